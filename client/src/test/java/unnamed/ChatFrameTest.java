/*
 * JUnit tests that open a chat window for bob on the event thread and drive its editor, toolbar,
 * emoticon menu, attachment button, Send button and closing. Each test first calls openChat, which
 * loads settings and caches the frame, its editor container and its text pane in fields that the
 * helpers and assertions share. Work on the event thread goes through run and onEdt, and flush
 * waits for queued updates before the checks.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.FileDialog;
import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/** The chat window: formatting, emoticons, attachments, Send and closing. */
public class ChatFrameTest extends ClientTestSupport {

    private ChatFrame frame;
    private RoomEditorViewContainer c;
    private JTextPane pane;

    /**
     * This must run before any other helper here, since it fills frame, c and pane; start also
     * redirects the session into sent.
     */
    private void openChat(String settings) throws Exception {
        start(settings);
        frame = onEdt(() -> {
            ChatFrame f = new ChatFrame(new ChatContext("chat", new String[] { "bob" }));
            f.setVisible(true);
            return f;
        });
        c = frame.container;
        pane = c.getEditor().getTextPane();
    }

    private AttributeSet at(int p) {
        return ((StyledDocument) pane.getDocument()).getCharacterElement(p).getAttributes();
    }

    @Test
    public void toolbarFormatsTheTextAndFollowsTheCaret() throws Exception {
        openChat(SAMPLE);
        run(() -> pane.setText("hello world"));
        // Polls up to 100 times, 50 ms apart (about five seconds), until the pane owns focus,
        // asking for focus again each round.
        for (int i = 0; i < 100 && !onEdt(pane::isFocusOwner); i++) {
            run(pane::requestFocusInWindow);
            Thread.sleep(50);
        }
        run(() -> {
            // Offsets 6 to 11 cover "world", so index 7 ('o') gets bold, size 18 and Serif, while
            // index 2 in "hello" stays plain.
            pane.select(6, 11);
            c.boldButton.doClick();
            c.fontSizeCombo.setSelectedItem("18");
            c.fontFamilyCombo.setSelectedIndex(FontList.indexOf(FontList.fonts, "Serif"));
        });
        assertTrue(StyleConstants.isBold(at(7)));
        assertFalse(StyleConstants.isBold(at(2)));
        assertEquals(18, StyleConstants.getFontSize(at(7)));
        assertEquals("Serif", StyleConstants.getFontFamily(at(7)));

        RoomEditorListener other = e -> { };
        run(() -> {
            c.addEditorListener(other);
            c.removeEditorListener(other);
        });
        // Caret 2 follows "he", so the character before it (index 1) is plain text at size 12;
        // caret 9 lies inside "world", whose formatting the toolbar must then show.
        run(() -> pane.setCaretPosition(2));
        assertFalse(c.boldButton.isSelected());
        assertEquals("12", c.fontSizeCombo.getSelectedItem());
        run(() -> pane.setCaretPosition(9));
        assertTrue(c.boldButton.isSelected());
        assertEquals("18", c.fontSizeCombo.getSelectedItem());
        assertEquals("Serif", c.fontFamilyCombo.getSelectedItem().toString());
    }

    @Test
    public void emoticonMenuPutsItsKeyAtTheCaret() throws Exception {
        openChat(SAMPLE);
        run(() -> {
            pane.setText("hi ");
            pane.setCaretPosition(3);
        });
        // Two rounds insert the first emoticon's key twice after "hi ", each at the caret left by
        // the previous insert, which gives "hi :-):-)".
        for (int round = 0; round < 2; round++) {
            run(c.smileyButton::doClick);
            EmoticonPopupMenu menu = find(frame.getLayeredPane(), EmoticonPopupMenu.class, m -> m.isShowing());
            assertEquals(EmoticonRegistry.getCount(), menu.getComponentCount());
            run(() -> {
                RoomEditorViewContainer.getEmoticonItemsOf(c)[0].menuItem.doClick();
                menu.setVisible(false);
            });
        }
        assertEquals("hi :-):-)", pane.getText());
    }

    /** Answers the attach file dialog with that file, or cancels it when null. */
    private void chooseFile(File f) throws Exception {
        // The file dialog is modal, so the click is queued and the test thread waits for the
        // dialog instead of blocking.
        clickLater(c.attachButton);
        FileDialog d = waitFor(FileDialog.class, x -> true);
        run(() -> {
            // Hiding the dialog with a null file counts as a cancel, while a file and its
            // directory count as a choice.
            d.setDirectory(f == null ? null : f.getParent());
            d.setFile(f == null ? null : f.getName());
            d.setVisible(false);
        });
        flush();
    }

    @Test
    public void attachmentIsChosenCancelledAndRemoved() throws Exception {
        openChat(SAMPLE);
        File notes = dir.newFile("notes.txt");
        chooseFile(null);
        assertNull(c.attachmentName);

        chooseFile(notes);
        assertEquals("notes.txt", c.attachmentName);
        assertTrue(c.attachList.isVisible());
        assertEquals("Remove the attachment notes.txt", c.attachButton.getToolTipText());

        // The first confirmation is answered No and the attachment stays; the second is answered
        // Yes, which removes the attachment and hides the list.
        clickLater(c.attachButton);
        assertEquals("Remove the attachment notes.txt?", answer(JOptionPane.NO_OPTION));
        flush();
        assertEquals("notes.txt", c.attachmentName);
        clickLater(c.attachButton);
        answer(JOptionPane.YES_OPTION);
        flush();
        assertNull(c.attachmentName);
        assertFalse(c.attachList.isVisible());
    }

    @Test
    public void attachmentsCanBeTurnedOff() throws Exception {
        openChat(SAMPLE + "attachmentsEnabled=false\n");
        assertNull(c.attachButton.getParent());
    }

    @Test
    public void sendWritesTheSessionAndTheTranscriptAndClears() throws Exception {
        openChat(SAMPLE);
        run(() -> {
            // The first click finds an empty editor and adds nothing to sent, so sent holds one
            // line: the command, the recipient, the text and the attachment name.
            frame.send.doClick();
            pane.setText("hi there");
            c.attachmentName = "notes.txt";
            c.attachmentData = new byte[1];
            frame.send.doClick();
        });
        flush();
        assertEquals("CHAT bob hi there [attachment notes.txt]" + System.lineSeparator(), sent.toString());
        assertEquals("alice: hi there\n", frame.transcript.getText());
        assertEquals("", pane.getText());
        assertNull(c.attachmentName);
    }

    @Test
    public void transcriptWithAMaxLengthKeepsTheNewestText() throws Exception {
        // With a max length of 20: after "alice: one\n" (11 chars) and "alice: two\n" (22 in
        // total), the text is cut by 2 down to 20 before "alice: three\n" is added, leaving 33
        // characters that start at "ice: one".
        openChat(SAMPLE + "chat.transcriptMaxLength=20\n");
        for (String text : new String[] { "one", "two", "three" })
            run(() -> {
                pane.setText(text);
                frame.send.doClick();
            });
        flush();
        // before each append the oldest text goes, down to the max length
        assertEquals("ice: one\nalice: two\nalice: three\n", frame.transcript.getText());
    }

    @Test
    public void closingReleasesTheEditorListeners() throws Exception {
        openChat(SAMPLE);
        run(frame::dispose);
        flush();
        // After dispose, the editor must no longer be a caret listener of the pane, and the action
        // handler must no longer be a listener of the bold button.
        assertFalse(Arrays.asList(pane.getCaretListeners()).contains(c.getEditor()));
        assertFalse(Arrays.asList(c.boldButton.getActionListeners()).contains(c.actionHandler));
    }
}
