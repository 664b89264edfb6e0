package unnamed;

/**
 * The font families that the editor offers: Java's logical fonts, present everywhere.
 */
class FontList {

    static final FontItem[] fonts = { new FontItem("Dialog"), new FontItem("DialogInput"),
        new FontItem("Monospaced"), new FontItem("SansSerif"), new FontItem("Serif") };

    /** The index of the family in the list, -1 when it is not there. */
    static int indexOf(FontItem[] list, String family) {
        for (int i = 0; i < list.length; i++)
            if (list[i].getFamily().equals(family))
                return i;
        return -1;
    }
}
