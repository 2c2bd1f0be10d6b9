package unnamed;

import android.view.MotionEvent;

/**
 * Stand-in for the sticker library's ZoomIconEvent (not served; see pg3): the finger's distance
 * from the sticker's centre scales it and its angle turns it.
 */
public class gc4 implements vm.Event {
    @Override
    public void onActionDown(pg3 view, MotionEvent event) {
    }

    @Override
    public void onActionMove(pg3 view, MotionEvent event) {
        view.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(pg3 view, MotionEvent event) {
        if (view.listener != null && view.getCurrentSticker() != null) {
            view.listener.f(view.getCurrentSticker());
        }
    }
}
