package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Stand-in for the sticker library's ZoomIconEvent (not served; see StickerView): the finger's distance
 * from the sticker's centre scales it and its angle turns it.
 */
public class ZoomIconEvent implements BitmapStickerIcon.Event {
    @Override
    public void onActionDown(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.listener != null && view.getCurrentSticker() != null) {
            view.listener.onStickerZoomFinished(view.getCurrentSticker());
        }
    }
}
