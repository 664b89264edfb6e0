/*
 * Starts the client and holds its shared state. main loads the settings and the feature flags,
 * registers a ClientAppContext under the naming context's app-context name, and shows the login
 * dialog on the event thread. LoginDialog then calls signedIn, which fills the static user,
 * session, mainFrame and buddyPanel fields that chat windows and the app context read later.
 * showOptions and showTopics build dialogs over mainFrame and reload buddyPanel, so they expect
 * signedIn to have run first.
 */
package com.meltatra.im.client;

import com.sun.im.desktop.MessengerAppContext;
import com.sun.im.desktop.util.MNamingContext;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import unnamed.BuddyPanel;
import unnamed.ClientAppContext;
import unnamed.ClientResources;
import unnamed.Config;
import unnamed.LoginDialog;
import unnamed.Settings;

/**
 * The client program: reads the settings, binds the application context and shows the login dialog.
 */
public class iIM {

    /**
     * Set once in main and bound for the beans; ChatFrame casts it to ClientAppContext to report
     * sent messages.
     */
    public static MessengerAppContext appContext;
    /** The signed-in user and the session to the server; the main window once signed in. */
    public static String user;
    public static PrintWriter session;
    public static JFrame mainFrame;
    public static BuddyPanel buddyPanel;

    public static void main(String[] args) throws Exception {
        // Settings must be loaded before Config, whose flags read them, and before the login
        // dialog reads its defaults.
        Settings.load();
        Config.load();
        appContext = new ClientAppContext();
        MNamingContext.bind(MNamingContext.NAME_APPCONTEXT, appContext);
        // The dialog is built on the event thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new LoginDialog().setVisible(true);
            }
        });
    }

    /** Opens the main window for the user signed in on that session. */
    public static void signedIn(String userId, PrintWriter out) {
        user = userId;
        session = out;
        buddyPanel = new BuddyPanel();
        mainFrame = new JFrame(userId);
        // Closing the main window ends the whole program, not just this frame.
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().add(buddyPanel);
        mainFrame.setSize(300, 450);
        mainFrame.setVisible(true);
    }

    /** A dialog with the settings of that section; Save stores them and the main window follows. */
    public static void showOptions(String section) {
        // Modal, so setVisible at the end blocks until Save or a close disposes the dialog.
        final JDialog d = new JDialog(mainFrame, ClientResources.bundle.getString("Options_title"), true);
        // Kept in the order Settings.keys returned them; Save writes each field back under its
        // key.
        final Map<String, JTextField> fields = new LinkedHashMap<String, JTextField>();
        JPanel p = new JPanel(new GridLayout(0, 2, 4, 4));
        for (String key : Settings.keys(section + ".")) {
            fields.put(key, new JTextField(Settings.get(key), 25));
            p.add(new JLabel(key));
            p.add(fields.get(key));
        }
        JButton save = new JButton(ClientResources.bundle.getString("Options_save"));
        save.addActionListener(e -> {
            for (Map.Entry<String, JTextField> f : fields.entrySet())
                Settings.set(f.getKey(), f.getValue().getText());
            try {
                Settings.save();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(d, ex.toString());
            }
            // A failed save only shows a message; the dialog still closes and the buddy panel
            // still reloads.
            d.dispose();
            buddyPanel.reload();
        });
        d.getContentPane().add(p);
        d.getContentPane().add(save, BorderLayout.SOUTH);
        d.pack();
        d.setLocationRelativeTo(mainFrame);
        d.setVisible(true);
    }

    /** A window that lists the user's news topics. */
    public static void showTopics() {
        JDialog d = new JDialog(mainFrame, ClientResources.bundle.getString("Topics_title"));
        d.getContentPane().add(new JScrollPane(new JList<String>(Settings.list("roster.topics"))));
        d.setSize(250, 200);
        d.setLocationRelativeTo(mainFrame);
        d.setVisible(true);
    }
}
