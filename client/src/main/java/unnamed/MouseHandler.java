package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a popup closes it, then runs onClose, when given.
 */
class MouseHandler extends MouseAdapter {

    private final FloatingPopupWindow window;
    private final Runnable onClose;

    MouseHandler(FloatingPopupWindow window, Runnable onClose) {
        this.window = window;
        this.onClose = onClose;
    }

    public void mouseClicked(MouseEvent e) {
        window.close();
        if (onClose != null)
            onClose.run();
    }
}
