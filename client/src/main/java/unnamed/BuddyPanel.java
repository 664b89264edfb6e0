package unnamed;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * The main window's panel: the contact list and the button bar.
 */
public class BuddyPanel extends JPanel {

    final ContactList contactList;
    final BuddyButtonPanel buttonPanel;
    /** The selection kept by prepareForLaunch for the action that follows. */
    private List<String> selection = java.util.Collections.emptyList();

    public BuddyPanel() {
        super(new BorderLayout());
        contactList = new ContactList(this);
        buttonPanel = new BuddyButtonPanel(this);
        add(contactList, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
        contactList.tabs.addChangeListener(e -> buttonPanel.refresh());
        buttonPanel.refresh();
    }

    /** 0 while the contacts tab shows, 1 for the conference rooms. */
    final int getMode() {
        return contactList.tabs.getSelectedIndex();
    }

    final void prepareForLaunch() {
        selection = (getMode() == 0 ? contactList.primaryView : contactList.secondaryView).getSelectedValuesList();
    }

    /** Chat with the kept contacts, or enter the kept room in conference mode. */
    final void chat() {
        open(getMode() == 0 ? "chat" : "conference");
    }

    final void sendAlert() {
        open("alert");
    }

    final void sendPoll() {
        open("poll");
    }

    private void open(String kind) {
        if (!selection.isEmpty())
            new ChatFrame(new ChatContext(kind, selection.toArray(new String[0]))).setVisible(true);
    }

    /** Shows the contacts and rooms of the settings again, and the buttons that go with them. */
    public final void reload() {
        contactList.reload();
        buttonPanel.refresh();
    }
}
