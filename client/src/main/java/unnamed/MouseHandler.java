package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a popup closes it.
 */
class MouseHandler extends MouseAdapter {

    private final FloatingPopupWindow window;

    MouseHandler(FloatingPopupWindow window) {
        this.window = window;
    }

    public void mouseClicked(MouseEvent e) {
        window.close();
    }
}
