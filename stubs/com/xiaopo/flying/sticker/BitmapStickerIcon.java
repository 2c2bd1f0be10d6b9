package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * Stand-in for the sticker library's BitmapStickerIcon (not served; see StickerView): a handle drawn at
 * one corner of the selected sticker (gravity 0 top left, 1 top right, 2 bottom left, 3 bottom
 * right) that runs its event when touched.
 */
public class BitmapStickerIcon {
    public final Drawable drawable;
    public final int gravity;
    public final String name;
    public Event event;
    /** Where the handle was drawn last, on the view. */
    public float x, y;

    /** What a handle does with the touch that starts on it. */
    public interface Event {
        default void onActionDown(StickerView view, MotionEvent event) {
        }

        default void onActionMove(StickerView view, MotionEvent event) {
        }

        void onActionUp(StickerView view, MotionEvent event);
    }

    public BitmapStickerIcon(Drawable drawable, int gravity, String name) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.name = name;
    }

    public void setIconEvent(Event event) {
        this.event = event;
    }
}
