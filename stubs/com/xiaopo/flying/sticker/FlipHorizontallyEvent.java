package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Stand-in for the sticker library's FlipHorizontallyEvent (not served; see StickerView): mirrors the sticker. */
public class FlipHorizontallyEvent implements BitmapStickerIcon.Event {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
