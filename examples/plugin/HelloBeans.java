/*
 * Two example beans for the desktop client, each a MessengerBeanFactory whose getEventListener
 * hands over the listener that the client puts behind its button. AlertBean's push listener reads
 * and raises a per-user click count, shows a popup and opens a local file as a URL, sending any
 * MessengerException to the container it was last given. ToggleBean registers a message listener
 * once, in its constructor, and that listener prints a sent message only while the bean's item
 * listener reports itself selected.
 */
import com.sun.im.desktop.MessengerActionListener;
import com.sun.im.desktop.MessengerAppContext;
import com.sun.im.desktop.MessengerBeanFactory;
import com.sun.im.desktop.MessengerContainer;
import com.sun.im.desktop.MessengerEventListener;
import com.sun.im.desktop.MessengerException;
import com.sun.im.desktop.MessengerItemListener;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;

/**
 * Example messenger beans, named in the client settings under mbean.comm as HelloBeans$AlertBean
 * and HelloBeans$ToggleBean.
 */
public class HelloBeans {

    /** A push button: greets the user in a popup, counts the clicks in a preference, shows README.md. */
    public static class AlertBean implements MessengerBeanFactory {
        /**
         * Set only by getEventListener; the catch in the click listener reports to whichever
         * container was passed last.
         */
        private MessengerContainer container;
        private final MessengerActionListener listener = new MessengerActionListener() {
            public void actionPerformed(ActionEvent e) {
                MessengerAppContext context = MessengerAppContext.getAppContext();
                String user = context.getUserId();
                try {
                    // The count is kept as a string preference named hello.clicks.
                    String clicks = context.getUserPreference(user, "hello.clicks", user);
                    // A missing preference (null) starts at 1; a stored "4" becomes 5, which is
                    // written back and shown as "click 5".
                    int n = clicks == null ? 1 : Integer.parseInt(clicks) + 1;
                    context.setUserPreference(user, "hello.clicks", String.valueOf(n));
                    context.displayAlert("Hello " + user, "click " + n + ", " + context.getDisplayName("bob"), "information");
                    // README.md is resolved against the process's working directory and turned
                    // into a file: URI string.
                    context.showURL(new File("README.md").toURI().toString(), "README at " + context.getProperty("login.host"));
                } catch (MessengerException ex) {
                    // The error's message goes to the hosting container instead of leaving the
                    // event handler.
                    container.outputError(ex.getMessage());
                }
            }
        };

        /**
         * Keeps the container for error output and returns the same listener whichever container
         * asks.
         */
        public MessengerEventListener getEventListener(MessengerContainer container) {
            this.container = container;
            return listener;
        }

        public String getText() {
            return "Hello";
        }

        public Icon getIcon() {
            return null;
        }

        public String getToolTip() {
            return "Say hello";
        }
    }

    /** A toggle button: while it is on, each message the user sends is printed. */
    public static class ToggleBean implements MessengerBeanFactory {
        /**
         * An empty subclass; its isSelected state is what the message listener in the constructor
         * checks before printing.
         */
        private final MessengerItemListener listener = new MessengerItemListener() {
        };

        public ToggleBean() {
            try {
                // Registered once for each ToggleBean built; the lambda prints its two arguments
                // as recipient and message text.
                MessengerAppContext.getAppContext().addMessageListener((to, message) -> {
                    if (listener.isSelected())
                        System.out.println("[watch] to " + to + ": " + message);
                });
            } catch (MessengerException e) {
                // When registration fails the bean is still built and still gives its button, but
                // nothing will be printed.
                System.err.println("[watch] " + e.getMessage());
            }
        }

        public MessengerEventListener getEventListener(MessengerContainer container) {
            return listener;
        }

        public String getText() {
            return "Watch";
        }

        public Icon getIcon() {
            return null;
        }

        public String getToolTip() {
            return "Print the messages you send";
        }
    }
}
