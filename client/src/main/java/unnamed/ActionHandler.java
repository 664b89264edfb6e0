/*
 * Routes each toolbar event of a chat editor by its source. The size combo runs the container's
 * font-size-N action on the editor's text pane, and the family combo applies the chosen family.
 * The format buttons, smiley and attach go to the container's handlers. Any other source is
 * matched against the emoticon menu items, and a match inserts that item's key at the caret.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JTextPane;

/**
 * The chat editor's toolbar: font size and family, bold/italic/underline, smiley, attach and the emoticons.
 */
class ActionHandler implements ActionListener {

    private final RoomEditorViewContainer container;

    ActionHandler(RoomEditorViewContainer container) {
        this.container = container;
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Fetched before the branch because both the size case and the emoticon case need the
        // pane.
        JTextPane pane = RoomEditorViewContainer.getEditorOf(container).getTextPane();
        if (source == container.fontSizeCombo) {
            // For a selected item 14 the name is font-size-14; the action map must hold an action
            // under that name for each combo entry.
            String name = "font-size-" + container.fontSizeCombo.getSelectedItem();
            ((Action) RoomEditorViewContainer.getActionMap(container).get(name))
                .actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, name));
            container.onFontSizeChanged(e);
        } else if (source == container.fontFamilyCombo) {
            RoomEditorViewContainer.applyFontFamilyOf(container);
            container.onFontFamilyChanged(e);
        } else if (source == container.boldButton || source == container.italicButton
            || source == container.underlineButton) {
            container.onFormatAction(e);
        } else if (source == container.smileyButton) {
            container.onEmoticonButton(e);
        } else if (source == container.attachButton) {
            container.onAttachButton(e);
        } else if (RoomEditorViewContainer.getEmoticonItemsOf(container) != null) {
            for (EmoticonItem item : RoomEditorViewContainer.getEmoticonItemsOf(container))
                if (source == item.menuItem)
                    RoomEditorViewContainer.getEditorOf(container).insertItem(item.key, pane.getCaretPosition(), "emoticon");
        }
    }
}
