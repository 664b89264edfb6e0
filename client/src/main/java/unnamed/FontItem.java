/*
 * Wraps a font family name; toString lets a combo box show the name.
 */
package unnamed;

class FontItem {

    private final String family;

    FontItem(String family) {
        this.family = family;
    }

    String getFamily() {
        return family;
    }

    public String toString() {
        return family;
    }
}
