package unnamed;

import javax.swing.JMenuItem;

/**
 * An emoticon of the menu: its item and the key that it puts in the text.
 */
class EmoticonItem {

    JMenuItem menuItem;
    String key;
}
