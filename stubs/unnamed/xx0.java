package unnamed;

import android.view.MotionEvent;

/** Stand-in for the sticker library's FlipHorizontallyEvent (not served; see pg3): mirrors the sticker. */
public class xx0 implements vm.Event {
    @Override
    public void onActionUp(pg3 view, MotionEvent event) {
        view.flipCurrentSticker();
    }
}
