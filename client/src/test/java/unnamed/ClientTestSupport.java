/*
 * Base class for the Swing client tests. start writes the given settings into a temporary folder,
 * points the iim.settings property at it, loads them, and installs a fresh application context,
 * the user alice and a session writer whose output collects in sent. The static helpers run code
 * on the event dispatch thread and wait for it: onEdt and run block until the code finishes,
 * clickLater queues a click so that a modal dialog can open, waitFor and find locate windows and
 * components, and answer closes an option pane. After each test, every window is disposed.
 */
package unnamed;

import static org.junit.Assert.fail;

import com.meltatra.im.client.iIM;
import com.sun.im.desktop.util.MNamingContext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Sets up the client as iIM.main does, with settings in a temporary folder, and drives Swing from the tests. */
public abstract class ClientTestSupport {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    protected StringWriter sent = new StringWriter();

    protected static final String SAMPLE = "roster.contacts=bob,carol\nroster.rooms=lobby@conference.localhost\n"
        + "roster.topics=news@news.localhost,sport@news.localhost\nbob=Bob Builder\n";

    /** Loads these settings and signs "alice" in on a session that the test reads. */
    protected void start(String settings) throws Exception {
        Files.write(new File(dir.getRoot(), "iim.properties").toPath(), settings.getBytes());
        // Settings.getFile reads this property on each call, so later loads and saves, including
        // those the tests trigger, go to the temporary folder.
        System.setProperty("iim.settings", dir.getRoot().getPath());
        Settings.load();
        Config.load();
        iIM.appContext = new ClientAppContext();
        MNamingContext.bind(MNamingContext.NAME_APPCONTEXT, iIM.appContext);
        iIM.user = "alice";
        iIM.session = new PrintWriter(sent, true);
    }

    @After
    public void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    protected static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<T>();
        AtomicReference<Exception> x = new AtomicReference<Exception>();
        // invokeAndWait blocks until the task has run; an exception thrown by the callable is kept
        // and rethrown on the calling thread, so this helper must not itself be called on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                x.set(e);
            }
        });
        if (x.get() != null)
            throw x.get();
        return r.get();
    }

    protected static void run(Runnable r) throws Exception {
        onEdt(() -> {
            r.run();
            return null;
        });
    }

    /** Clicks the button later on the event thread, so that a modal dialog it opens does not block the test. */
    protected static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The first showing window that matches, waited for up to five seconds. */
    protected static <W extends Window> W waitFor(Class<W> type, Predicate<W> p) throws Exception {
        // 100 polls 50 ms apart give about five seconds; fail throws, so the final return is never
        // reached.
        for (int i = 0; i < 100; i++) {
            W w = onEdt(() -> {
                for (Window win : Window.getWindows())
                    if (type.isInstance(win) && win.isShowing() && p.test(type.cast(win)))
                        return type.cast(win);
                return null;
            });
            if (w != null)
                return w;
            Thread.sleep(50);
        }
        fail("no " + type.getSimpleName() + " showed");
        return null;
    }

    /** Answers the option pane that shows (OK/Yes is 0) and returns its message. */
    protected static String answer(int option) throws Exception {
        Dialog d = waitFor(Dialog.class, w -> find(w, JOptionPane.class, x -> true) != null);
        JOptionPane pane = find(d, JOptionPane.class, x -> true);
        onEdt(() -> {
            // Setting the value makes the option pane's dialog close, which also releases the
            // modal call that opened it.
            pane.setValue(option);
            return null;
        });
        return String.valueOf(pane.getMessage());
    }

    protected static boolean showingOptionPane() throws Exception {
        return onEdt(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && find(w, JOptionPane.class, x -> true) != null)
                    return true;
            return false;
        });
    }

    @SuppressWarnings("unchecked")
    protected static <C extends Component> C find(Container root, Class<C> type, Predicate<C> p) {
        // The search is depth-first: a child's subtree is searched before its later siblings, and
        // null means no match anywhere below root.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test((C) c))
                return (C) c;
            if (c instanceof Container) {
                C found = find((Container) c, type, p);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    protected static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** Lets queued event-thread work (such as DocumentOutput's appends) run. */
    protected static void flush() throws Exception {
        // An empty task queued after earlier event-thread work can only finish once that work has
        // run.
        onEdt(() -> null);
    }
}
