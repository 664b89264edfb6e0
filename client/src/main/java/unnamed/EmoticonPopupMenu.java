/*
 * Shows the emoticon popup at a point given in the invoker's coordinates.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

class EmoticonPopupMenu extends JPopupMenu {

    final void showAt(Component invoker, Point p) {
        show(invoker, p.x, p.y);
    }
}
