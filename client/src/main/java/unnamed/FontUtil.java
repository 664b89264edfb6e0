/*
 * Changes only a component's font size, keeping its family and style.
 */
package unnamed;

import java.awt.Component;

class FontUtil {

    static void setFontSize(Component c, float size) {
        c.setFont(c.getFont().deriveFont(size));
    }
}
