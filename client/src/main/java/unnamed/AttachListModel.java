package unnamed;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.JList;

/**
 * The names of the chat's attachments, shown in the toolbar's list.
 */
class AttachListModel extends AbstractListModel<Object> {

    private final JList list;
    private final Vector names;

    AttachListModel(RoomEditorViewContainer container, JList list, Vector names) {
        this.list = list;
        this.names = names;
    }

    public int getSize() {
        return names.size();
    }

    public Object getElementAt(int i) {
        return names.get(i);
    }

    /** Shows the names as they are now. */
    final void refresh() {
        fireContentsChanged(this, 0, Math.max(names.size() - 1, 0));
        list.revalidate();
        list.repaint();
    }
}
