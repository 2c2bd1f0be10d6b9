package unnamed;

import android.view.MotionEvent;

/** Stand-in for the sticker library's DeleteIconEvent (not served; see pg3): removes the sticker. */
public class ce0 implements vm.Event {
    @Override
    public void onActionUp(pg3 view, MotionEvent event) {
        view.removeCurrentSticker();
    }
}
