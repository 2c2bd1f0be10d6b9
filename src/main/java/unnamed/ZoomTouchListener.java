package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans its view with one finger and zooms it with two (pinch), by moving and scaling the view.
 */
public class ZoomTouchListener implements View.OnTouchListener {
    private float lastX, lastY, lastSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(view, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(view, event);
                    if (lastSpan > 0) {
                        float scale = view.getScaleX() * span / lastSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    lastSpan = span;
                } else {
                    if (!Float.isNaN(lastX)) {
                        view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                        view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastSpan = 0;
                // the finger that stays pans from where it next moves
                lastX = Float.NaN;
                break;
            default:
                break;
        }
        return true;
    }

    /** The fingers' distance on the screen: the event's points are in the scaled view's own units. */
    private static float span(View view, MotionEvent event) {
        return view.getScaleX() * (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
