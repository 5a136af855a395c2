package unnamed;

import android.widget.ImageView;

public enum ImageScaleMode {
    /**
     * Scale image to fit inside the borders of the layout.
     */
    FIT_INSIDE,
    /* crop image to fill area of layout */
    CROP;

    /**
     * The FIT_* types and CENTER_INSIDE keep the whole image inside the view. Every other scale
     * type, CENTER, CENTER_CROP and MATRIX included, maps to CROP.
     */
    public static ImageScaleMode fromImageView(ImageView view) {
        switch (view.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;
            default:
                return CROP;
        }
    }
}
