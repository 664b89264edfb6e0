/*
 * Draws each attachment row as the default renderer does, plus the one attach icon loaded at
 * construction.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows an attachment's name with the attachment icon.
 */
class AttachCellRenderer extends DefaultListCellRenderer {

    private final Icon icon;

    AttachCellRenderer(RoomEditorViewContainer container, AttachListModel model) {
        // Loaded once and reused for every row; if the image is missing this is null and rows show
        // no icon.
        icon = ImageLoader.loadIcon("/com/meltatra/im/client/images/attach.gif", container);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
        super.getListCellRendererComponent(list, value, index, selected, focus);
        setIcon(icon);
        return this;
    }
}
