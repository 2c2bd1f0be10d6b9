package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the touches of a view from the views under it.
 */
public class TouchBlocker implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
