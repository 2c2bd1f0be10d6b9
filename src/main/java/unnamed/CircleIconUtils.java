package unnamed;

import android.graphics.drawable.Drawable;

/**
 * The icons of the RGB curve's points: a point, the point being added, and their size in dp.
 */
public class CircleIconUtils {
    public static Drawable pointIcon;
    public static Drawable addIcon;
    public static int size;

    public static void setIcons(Drawable point, Drawable add, int sizeDp) {
        pointIcon = point;
        addIcon = add;
        size = sizeDp;
    }
}
