package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/** Stand-in for the sticker library's DeleteIconEvent (not served; see StickerView): removes the sticker. */
public class DeleteIconEvent implements BitmapStickerIcon.Event {
    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
