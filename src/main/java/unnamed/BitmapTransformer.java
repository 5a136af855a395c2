/*
 * Declares a single operation that maps a source bitmap to a transformed bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapTransformer {

    Bitmap transform(Bitmap source);
}
