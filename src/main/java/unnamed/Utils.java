/*
 * Holds two static helpers: a pass-through for stored strings and a conversion from dp to pixels.
 */
package unnamed;

import android.content.Context;

public class Utils {

    /**
     * Returns its argument unchanged: the value stays in the form it was stored in, and the app
     * ships no decoder for it.
     */
    public static String decodeString(String value) {
        return value;
    }

    /**
     * Converts density-independent pixels to pixels for this context's screen, rounded to the
     * nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        // Example: 10 dp at density 2.625 is 26.25, which rounds to 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
