package unnamed;

import com.meltatra.im.client.iIM;
import com.sun.im.desktop.MessengerAppContext;
import com.sun.im.desktop.MessengerException;
import com.sun.im.desktop.MessengerMessageListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * The client's application context, which messenger beans reach through MessengerAppContext.getAppContext().
 */
public class ClientAppContext extends MessengerAppContext {

    private final Hashtable<String, Vector<MessengerMessageListener>> userListeners =
        new Hashtable<String, Vector<MessengerMessageListener>>();
    private final Vector<MessengerMessageListener> listeners = new Vector<MessengerMessageListener>();

    public String getUserId() {
        return iIM.user;
    }

    /** The desktop properties are the client settings. */
    public String getProperty(String key) {
        return Settings.get(key);
    }

    public String getDisplayName(String usr) {
        return getProperty(usr);
    }

    /** Opens the page in a window named windowName. */
    public void showURL(String urlStr, String windowName) throws MessengerException {
        try {
            JEditorPane page = new JEditorPane(new URL(urlStr));
            page.setEditable(false);
            JFrame f = new JFrame(windowName);
            f.setName(windowName);
            f.getContentPane().add(new JScrollPane(page));
            f.setSize(600, 450);
            f.setVisible(true);
        } catch (Exception e) {
            throw new MessengerException(e.toString());
        }
    }

    public void setUserPreference(String userId, String key, String data) throws MessengerException {
        Settings.set("pref." + userId + "." + key, data);
        try {
            Settings.save();
        } catch (Exception e) {
            throw new MessengerException(e.toString());
        }
    }

    /** The preference that setUserPreference(userId, key, ...) stored; user is not part of the key. */
    public String getUserPreference(String userId, String key, String user) {
        return Settings.get("pref." + userId + "." + key);
    }

    public void addMessageListener(String user, MessengerMessageListener mml) {
        userListeners.computeIfAbsent(user, u -> new Vector<MessengerMessageListener>()).add(mml);
    }

    public void addMessageListener(MessengerMessageListener mml) {
        listeners.add(mml);
    }

    /** Tells the listeners of each recipient, and those of all, of a message sent. */
    final void messageSent(String[] recipients, String message) {
        for (String r : recipients) {
            for (MessengerMessageListener l : userListeners.getOrDefault(r, new Vector<MessengerMessageListener>()))
                l.messageSent(r, message);
            for (MessengerMessageListener l : listeners)
                l.messageSent(r, message);
        }
    }

    /** A popup near the screen's bottom right corner; iconType names an option pane icon (information, warning, error, question). */
    public void displayAlert(String title, String message, String iconType) {
        JLabel content = new JLabel("<html><b>" + title + "</b><br>" + message + "</html>",
            UIManager.getIcon("OptionPane." + iconType + "Icon"), JLabel.LEFT);
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        new FloatingPopupWindow(iIM.mainFrame, content, new Point(screen.width - 220, screen.height - 75),
            new Color(255, 255, 225));
    }
}
