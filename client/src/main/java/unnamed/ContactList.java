package unnamed;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * The user's contacts and, on the second tab, conference rooms, from the settings.
 */
public class ContactList extends JPanel {

    final JList<String> primaryView = new JList<String>();
    final JList<String> secondaryView = new JList<String>();
    final JTabbedPane tabs = new JTabbedPane();
    private final BuddyPanel parent;

    ContactList(BuddyPanel parent) {
        super(new BorderLayout());
        this.parent = parent;
        tabs.addTab(ClientResources.bundle.getString("ContactList_contacts"), new JScrollPane(primaryView));
        tabs.addTab(ClientResources.bundle.getString("ContactList_rooms"), new JScrollPane(secondaryView));
        add(tabs);
        DoubleClickListener l = new DoubleClickListener(this);
        primaryView.addMouseListener(l);
        secondaryView.addMouseListener(l);
        reload();
    }

    final void reload() {
        primaryView.setListData(Settings.list("roster.contacts"));
        secondaryView.setListData(Settings.list("roster.rooms"));
    }

    /** Opens a chat with the selected contacts, as the Chat button does. */
    static void openPrimarySelection(ContactList c) {
        c.parent.prepareForLaunch();
        c.parent.chat();
    }

    /** Enters the selected room, as the Enter button does. */
    static void openSecondarySelection(ContactList c) {
        openPrimarySelection(c);
    }
}
