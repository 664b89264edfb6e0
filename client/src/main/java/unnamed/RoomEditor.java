/*
 * Wraps a scrolling JTextPane and relays its events to RoomEditorListeners as StateEvents. Caret
 * moves become CARET_MOVED and attribute changes become ATTRIBUTES_CHANGED, while inserts and
 * removals fire nothing. It also reads and sets the font family and size through TextFormat and
 * StyledEditorKit, and inserts items such as emoticon keys as plain text. cleanup detaches it from
 * the pane and drops all listeners.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledEditorKit;

/**
 * The chat window's editor: a text pane that tells its listeners when the caret moves and when
 * the text's attributes change.
 */
public class RoomEditor extends JPanel implements CaretListener, DocumentListener {

    private final JTextPane textPane = new JTextPane();
    private final Vector<RoomEditorListener> listeners = new Vector<RoomEditorListener>();

    public RoomEditor(JFrame frame, RoomEditorViewContainer container, ChatContext context) {
        super(new BorderLayout());
        add(new JScrollPane(textPane));
        textPane.addCaretListener(this);
        textPane.getDocument().addDocumentListener(this);
    }

    public final void addRoomEditorListener(RoomEditorListener l) {
        listeners.add(l);
    }

    public final void removeRoomEditorListener(RoomEditorListener l) {
        listeners.remove(l);
    }

    private void fire(int type) {
        StateEvent e = new StateEvent(this, type);
        // Iterates over a copy, so a listener may add or remove listeners while the event is being
        // delivered.
        for (RoomEditorListener l : new Vector<RoomEditorListener>(listeners))
            l.handleStateEvent(e);
    }

    public final void caretUpdate(CaretEvent e) {
        fire(StateEvent.CARET_MOVED);
    }

    /**
     * Fires only for attribute changes to the document, such as applying bold; typed text arrives
     * through insertUpdate and fires nothing.
     */
    public final void changedUpdate(DocumentEvent e) {
        fire(StateEvent.ATTRIBUTES_CHANGED);
    }

    public final void insertUpdate(DocumentEvent e) {
    }

    public final void removeUpdate(DocumentEvent e) {
    }

    public final JTextPane getTextPane() {
        return textPane;
    }

    public final boolean requestDefaultFocus() {
        return textPane.requestFocusInWindow();
    }

    public final int getFontSize() {
        return TextFormat.getFontSize(textPane);
    }

    public final String getFontFamily() {
        return TextFormat.getFontFamily(textPane);
    }

    public final void setFontFamily(String family) {
        // With the pane as the event source, the action applies the family to the selection, or to
        // the input attributes when nothing is selected.
        new StyledEditorKit.FontFamilyAction(family, family)
            .actionPerformed(new ActionEvent(textPane, ActionEvent.ACTION_PERFORMED, family));
    }

    /** Releases the listeners, when the window closes. */
    public final void cleanup() {
        textPane.removeCaretListener(this);
        textPane.getDocument().removeDocumentListener(this);
        listeners.clear();
    }

    /** Pasting takes text only, so there is no pasted attachment to clear. */
    public final void clearPastedAttachment() {
    }

    /** Inserts the item's text at index; role says what it is (an emoticon, say). */
    public final void insertItem(Object item, int index, String role) {
        try {
            // Uses the pane's current input attributes, so the inserted text takes the formatting
            // at the caret; an index outside the document is only logged.
            textPane.getDocument().insertString(index, String.valueOf(item), textPane.getInputAttributes());
        } catch (BadLocationException e) {
            Config.log("RoomEditor.insertItem: " + role + " at " + index + ": " + e);
        }
    }
}
