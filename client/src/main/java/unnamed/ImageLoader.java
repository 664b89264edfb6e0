package unnamed;

import java.awt.Component;
import java.net.URL;

import javax.swing.ImageIcon;

class ImageLoader {

    /** The image at that class path as an icon for the component, null when there is none. */
    static ImageIcon loadIcon(String path, Component c) {
        URL u = ImageLoader.class.getResource(path);
        return u == null ? null : new ImageIcon(u);
    }
}
