/*
 * Tests of messenger beans loaded onto the button bar from the mbean.comm setting, and of the
 * application context they call. Because the beans are named by class, the test shares data with
 * them only through the static url, seen and Toggle.listener fields. The Push bean's action
 * exercises user preferences, properties, display names, alerts and showURL, and reports failures
 * through the container it was handed; other tests cover the alert popup and per-user message
 * listeners.
 */
package unnamed;

import static org.junit.Assert.*;

import com.meltatra.im.client.iIM;
import com.sun.im.desktop.MessengerActionListener;
import com.sun.im.desktop.MessengerAppContext;
import com.sun.im.desktop.MessengerBeanFactory;
import com.sun.im.desktop.MessengerContainer;
import com.sun.im.desktop.MessengerEventListener;
import com.sun.im.desktop.MessengerException;
import com.sun.im.desktop.MessengerItemListener;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;

import org.junit.Test;

/** Messenger beans on the button bar, and the application context they use. */
public class PluginTest extends ClientTestSupport {

    /**
     * Push reads this at click time, so the test sets it before each click.
     */
    static String url;
    static final List<String> seen = new ArrayList<String>();

    public static class Push implements MessengerBeanFactory {
        private MessengerContainer container;
        private final MessengerActionListener listener = new MessengerActionListener() {
            public void actionPerformed(ActionEvent e) {
                MessengerAppContext ctx = MessengerAppContext.getAppContext();
                try {
                    // The preference is written before it is read back into seen, so the last word
                    // of the entry is the value just set.
                    ctx.setUserPreference(ctx.getUserId(), "color", "blue");
                    seen.add(ctx.getUserId() + " " + ctx.getProperty("login.host") + " " + ctx.getDisplayName("bob")
                        + " " + ctx.getUserPreference(ctx.getUserId(), "color", null));
                    ctx.displayAlert("Hello", "from push", "information");
                    ctx.showURL(url, "hello window");
                } catch (MessengerException ex) {
                    container.outputError("push: " + ex.getMessage());
                }
            }
        };

        /**
         * The container is kept so that the action can report a MessengerException through it.
         */
        public MessengerEventListener getEventListener(MessengerContainer c) {
            container = c;
            return listener;
        }

        public String getText() {
            return "Push";
        }

        public Icon getIcon() {
            return null;
        }

        public String getToolTip() {
            return "push tip";
        }
    }

    /**
     * Returns an item listener instead of an action listener; the test expects a toggle button for
     * it, whose selection the listener mirrors.
     */
    public static class Toggle extends Push {
        static final MessengerItemListener listener = new MessengerItemListener() {
        };

        public MessengerEventListener getEventListener(MessengerContainer c) {
            return listener;
        }

        public String getText() {
            return "Toggle";
        }
    }

    public static class Silent extends Push {
        /**
         * A null listener, for which the test expects no button.
         */
        public MessengerEventListener getEventListener(MessengerContainer c) {
            return null;
        }

        public String getText() {
            return "Silent";
        }
    }

    private BuddyButtonPanel openBar() throws Exception {
        // Four class names with spaces after the commas; Settings.list splits such a value into
        // trimmed names, and the unknown no.such.Bean must not stop the bar from being built.
        start(SAMPLE + "login.host=im.test\nmbean.comm=unnamed.PluginTest$Push, unnamed.PluginTest$Toggle,"
            + " unnamed.PluginTest$Silent, no.such.Bean\n");
        return onEdt(() -> {
            iIM.signedIn("alice", iIM.session);
            return iIM.buddyPanel.buttonPanel;
        });
    }

    @Test
    public void beansGetButtonsAndReachTheAppContext() throws Exception {
        BuddyButtonPanel bar = openBar();
        // A key with no value yields null rather than an empty array.
        assertNull("no beans named", BeanManager.getFactories("mbean.none"));
        assertNull(button(bar, "Silent"));
        AbstractButton push = button(bar, "Push");
        assertEquals("push tip", push.getToolTipText());

        JToggleButton toggle = (JToggleButton) button(bar, "Toggle");
        run(toggle::doClick);
        assertTrue(Toggle.listener.isSelected());
        run(toggle::doClick);
        assertFalse(Toggle.listener.isSelected());

        File page = dir.newFile("page.html");
        url = page.toURI().toString();
        seen.clear();
        run(push::doClick);
        assertEquals("alice im.test Bob Builder blue", seen.get(0));
        // Reloading from the file shows that the preference was saved, not just held in memory.
        Settings.load();
        assertEquals("the preference is saved", "blue", iIM.appContext.getUserPreference("alice", "color", null));
        JFrame shown = waitFor(JFrame.class, f -> "hello window".equals(f.getName()));
        assertEquals(page.toURI().toURL(), find(shown, JEditorPane.class, p -> true).getPage());

        // A string that is not a URL makes showURL fail, and the message reaches an error pane
        // through outputError with the "push: " prefix; the click is queued because that pane is
        // modal.
        url = "not a url";
        clickLater(push);
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("push: java.net.MalformedURLException"));
    }

    @Test
    public void alertPopupHidesItselfAndClosesOnAClick() throws Exception {
        start(SAMPLE);
        run(() -> iIM.appContext.displayAlert("Title", "Message", "warning"));
        FloatingPopupWindow popup = waitFor(FloatingPopupWindow.class, w -> true);
        assertTrue(find(popup, JLabel.class, l -> true).getText().contains("Title"));
        // After 300 ms, the popup is expected at width 200 with its right edge within 50 px of the
        // screen's right side.
        Thread.sleep(300);
        assertEquals(200, popup.getWidth());
        assertTrue(popup.getX() + popup.getWidth() > Toolkit.getDefaultToolkit().getScreenSize().width - 50);
        // Dropping displayTime to 0 lets the popup hide itself; the loop waits up to 2.5 seconds.
        popup.displayTime = 0;
        for (int i = 0; i < 50 && onEdt(popup::isShowing); i++)
            Thread.sleep(50);
        assertFalse(onEdt(popup::isShowing));

        run(() -> iIM.appContext.displayAlert("Again", "Message", "warning"));
        // The predicate skips the first popup, which may still exist after hiding.
        FloatingPopupWindow again = waitFor(FloatingPopupWindow.class, w -> w != popup);
        run(() -> again.dispatchEvent(new MouseEvent(again, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        assertFalse(onEdt(again::isShowing));
    }

    @Test
    public void messageListenersHearTheirUserOrAll() throws Exception {
        start(SAMPLE);
        List<String> bobs = new ArrayList<String>(), all = new ArrayList<String>();
        iIM.appContext.addMessageListener("bob", (to, m) -> bobs.add(to + ": " + m));
        iIM.appContext.addMessageListener((to, m) -> all.add(to + ": " + m));
        run(() -> {
            ChatFrame f = new ChatFrame(new ChatContext("chat", new String[] { "bob", "carol" }));
            f.container.getEditor().getTextPane().setText("hi");
            f.send.doClick();
        });
        // The bob listener hears only bob, while the general one hears each recipient in order.
        assertEquals("[bob: hi]", bobs.toString());
        assertEquals("[bob: hi, carol: hi]", all.toString());
    }
}
