/*
 * Callback type through which editor state changes arrive as StateEvent objects.
 */
package unnamed;

public interface RoomEditorListener {

    void handleStateEvent(StateEvent e);
}
