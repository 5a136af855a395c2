/*
 * A fallback scheme built fresh on every call, so a caller can change its public fields without
 * affecting later defaults.
 */
package unnamed;

/**
 * The colours used while no scheme is stored under "colorStore".
 */
public class DefaultColors {

    public static ColorScheme getDefault() {
        // A dark status bar with one accent for the selected tab and the tab indicator.
        return new ColorScheme(0xFF212121, 0xFFFF5722, 0xFFFF5722);
    }
}
