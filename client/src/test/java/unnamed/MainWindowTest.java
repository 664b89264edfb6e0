/*
 * Tests of the main window that iIM.signedIn builds from the sample roster: its contact and room
 * tabs, the button bar, the Options dialog that saves settings, and the Topics dialog. Chat
 * windows opened from the bar are found by their title with waitFor.
 */
package unnamed;

import static org.junit.Assert.*;

import com.meltatra.im.client.iIM;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/** The main window: contact list, button bar, Options and Topics. */
public class MainWindowTest extends ClientTestSupport {

    private BuddyPanel openMain() throws Exception {
        // Signs in on the event thread with the session that start installed, and returns the
        // panel that signedIn leaves in iIM.buddyPanel.
        return onEdt(() -> {
            iIM.signedIn("alice", iIM.session);
            return iIM.buddyPanel;
        });
    }

    private ChatFrame chatFor(String title) throws Exception {
        return waitFor(ChatFrame.class, f -> f.getTitle().equals(title));
    }

    @Test
    public void tabsSwitchTheBarAndButtonsOpenChats() throws Exception {
        start(SAMPLE);
        BuddyPanel p = openMain();
        BuddyButtonPanel bar = p.buttonPanel;
        // roster.contacts lists bob and carol, hence two rows.
        assertEquals(2, p.contactList.primaryView.getModel().getSize());
        assertEquals("Chat", bar.chatButton.getText());

        onEdt(() -> {
            // Both contacts are selected, so the alert window's title names both and its
            // recipients start with bob.
            p.contactList.primaryView.setSelectedIndices(new int[] { 0, 1 });
            p.prepareForLaunch();
            bar.alertButton.doClick();
            return null;
        });
        assertEquals("bob", chatFor("Alert: bob, carol").context.recipients[0]);

        onEdt(() -> {
            p.contactList.tabs.setSelectedIndex(1);
            return null;
        });
        assertEquals("Enter", bar.chatButton.getText());
        assertFalse(bar.alertButton.isVisible() || bar.pollButton.isVisible());
        onEdt(() -> {
            JList<String> rooms = p.contactList.secondaryView;
            rooms.setSelectedIndex(0);
            // A MOUSE_CLICKED event with a click count of 2 at (5, 5) acts as a double click on
            // the selected room.
            rooms.dispatchEvent(new MouseEvent(rooms, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            return null;
        });
        assertEquals("conference", chatFor("Conference: lobby@conference.localhost").context.kind);

        onEdt(() -> {
            p.contactList.tabs.setSelectedIndex(0);
            p.contactList.primaryView.setSelectedIndex(1);
            p.prepareForLaunch();
            bar.chatButton.doClick();
            return null;
        });
        chatFor("Chat: carol");
    }

    @Test
    public void flagsSetToFalseRemoveTheirButtons() throws Exception {
        // Every optional feature is turned off, yet the chat button must still show.
        start(SAMPLE + "alertEnabled=false\npollEnabled=false\noptionsEnabled=false\ntopicEnabled=false\n"
            + "startInChatMode=false\nconferenceEnabled=false\n");
        BuddyButtonPanel bar = openMain().buttonPanel;
        assertNull(bar.alertButton);
        assertNull(bar.pollButton);
        assertNull(button(bar, "Options"));
        assertNull(button(bar, "Topics"));
        assertTrue(bar.chatButton.isShowing());
    }

    @Test
    public void optionsSavesAndTheMainWindowFollows() throws Exception {
        start(SAMPLE);
        BuddyPanel p = openMain();
        clickLater(button(p.buttonPanel, "Options"));
        JDialog options = waitFor(JDialog.class, d -> "Options".equals(d.getTitle()));
        onEdt(() -> {
            // The field found by its current text holds roster.contacts; adding dave and saving
            // must grow the list to three and reach the file.
            find(options, JTextField.class, f -> f.getText().equals("bob,carol")).setText("bob,carol,dave");
            button(options, "Save").doClick();
            return null;
        });
        assertEquals(3, p.contactList.primaryView.getModel().getSize());
        assertTrue(new String(Files.readAllBytes(Paths.get(dir.getRoot().getPath(), "iim.properties")))
            .contains("roster.contacts=bob,carol,dave"));

        // The new folder has no iim.properties, and File.canWrite is false for a missing file, so
        // after reload the settings count as not editable.
        System.setProperty("iim.settings", dir.newFolder("elsewhere").getPath());
        onEdt(() -> {
            p.reload();
            return null;
        });
        assertFalse("Options is hidden when the settings cannot be written", button(p.buttonPanel, "Options").isVisible());
    }

    @Test
    public void topicsListsTheNewsTopics() throws Exception {
        start(SAMPLE);
        clickLater(button(openMain().buttonPanel, "Topics"));
        JDialog topics = waitFor(JDialog.class, d -> "News topics".equals(d.getTitle()));
        // roster.topics lists news first, so index 1 is the sport topic.
        assertEquals("sport@news.localhost", onEdt(() -> find(topics, JList.class, l -> true).getModel().getElementAt(1)));
    }
}
