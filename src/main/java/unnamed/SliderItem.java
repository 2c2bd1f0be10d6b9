package unnamed;

import android.graphics.drawable.Drawable;

/**
 * A sample picture of the feature screen's slider.
 */
public class SliderItem {
    public final Drawable image;

    public SliderItem(Drawable image) {
        this.image = image;
    }
}
