/*
 * A one-finger move shifts the view's translation by the raw screen movement since the last event.
 * A two-finger pinch multiplies the view's scale by the detector's factor. Every event is
 * consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Moves the touched view with one finger and scales it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {
    public float lastX, lastY;
    public ScaleGestureDetector scaleDetector;
    private boolean multiTouched;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector is made on the first touch, from the touched view's context.
        if (scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    view.setScaleX(view.getScaleX() * detector.getScaleFactor());
                    view.setScaleY(view.getScaleY() * detector.getScaleFactor());
                    return true;
                }
            });
        }
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            // After a pinch, the first one-finger event only records where the finger is, so the
            // view does not jump toward the point where the lifted finger was.
            if (event.getAction() == MotionEvent.ACTION_MOVE && !multiTouched) {
                view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            multiTouched = false;
        } else {
            multiTouched = true;
        }
        return true;
    }
}
