package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on its view, so that none passes on to the views below.
 */
public class BlockTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
