/*
 * A three-colour value object whose public fields carry the JSON round trip; Gson reads and writes
 * the fields, not the getters.
 */
package unnamed;

/**
 * The theme colours, stored as JSON under the "colorStore" preference and read back by Gson, so
 * the field names are the JSON keys. Each value is an ARGB colour int.
 */
public class ColorScheme {

    /**
     * Gson can fill this class without a no-argument constructor. A key missing from the stored
     * JSON leaves its field at 0, which as ARGB is fully transparent black.
     */
    public int statusBarColor;

    // The colour of the selected bottom tab's icon and text.
    public int selectedColor;

    public int tabIndicatorColor;

    public ColorScheme(int statusBarColor, int selectedColor, int tabIndicatorColor) {
        this.statusBarColor = statusBarColor;
        this.selectedColor = selectedColor;
        this.tabIndicatorColor = tabIndicatorColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getTabIndicatorColor() {
        return tabIndicatorColor;
    }
}
