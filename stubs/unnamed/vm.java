package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * Stand-in for the sticker library's BitmapStickerIcon (not served; see pg3): a handle drawn at
 * one corner of the selected sticker (gravity 0 top left, 1 top right, 2 bottom left, 3 bottom
 * right) that runs its event when touched. F = setIconEvent.
 */
public class vm {
    public final Drawable drawable;
    public final int gravity;
    public final String name;
    public Event event;
    /** Where the handle was drawn last, on the view. */
    public float x, y;

    /** What a handle does with the touch that starts on it. */
    public interface Event {
        default void onActionDown(pg3 view, MotionEvent event) {
        }

        default void onActionMove(pg3 view, MotionEvent event) {
        }

        void onActionUp(pg3 view, MotionEvent event);
    }

    public vm(Drawable drawable, int gravity, String name) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.name = name;
    }

    public void F(Event event) {
        this.event = event;
    }
}
