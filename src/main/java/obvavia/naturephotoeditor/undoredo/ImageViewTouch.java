/*
 * Shows a picture through a two-part image matrix: fit() first maps the drawable's full size,
 * centred, into the view, then applies the user's zoom matrix on top in view coordinates. Touches
 * feed a scale detector, which multiplies the zoom, and a gesture detector, which pans it or
 * resets it on a double tap. Each gesture, new bitmap or size change rebuilds the matrix through
 * fit().
 */
package obvavia.naturephotoeditor.undoredo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The editor's photo view: the picture is shown fitted and centred; two fingers zoom it (up to
 * four times), one finger moves the zoomed picture, and a double tap fits it again.
 */
public class ImageViewTouch extends AppCompatImageView {
    public static final float MAX_ZOOM = 4f;
    /**
     * Zoom and pan in view pixels, applied after the fitted base; zoomScale keeps its total scale,
     * since the matrix mixes scale with translation.
     */
    private final Matrix zoom = new Matrix();
    private float zoomScale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean scaleEnabled = true, doubleTapEnabled = true;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix set in fit() only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total zoom to 1..MAX_ZOOM and turns it back into a step: at zoomScale
                // 3 with a pinch factor of 1.5, 4.5 clamps to 4 and the step is 4/3, so zoomScale
                // ends at 4; pinching in at 1 gives a step of 1.
                float factor = Math.max(1f, Math.min(MAX_ZOOM, zoomScale * detector.getScaleFactor())) / zoomScale;
                zoomScale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fit();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent first, MotionEvent now, float dx, float dy) {
                // Panning only happens while zoomed in; at scale 1 drags are consumed and ignored.
                if (zoomScale > 1f) {
                    zoom.postTranslate(-dx, -dy);
                    fit();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (!doubleTapEnabled) {
                    return false;
                }
                zoom.reset();
                zoomScale = 1f;
                fit();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Whether two fingers zoom the picture. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Whether a double tap fits the picture again. */
    public void setDoubleTapEnabled(boolean enabled) {
        doubleTapEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Returning true claims the touch from its first down event, so the detectors keep
        // receiving the moves and the second tap.
        return true;
    }

    /** The picture fitted and centred in the view, then zoomed. */
    private void fit() {
        // Before layout the width is 0, and with no drawable there is no size to fit, so nothing
        // is set; onSizeChanged and setImageBitmap call this again once both exist.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(zoom);
        setImageMatrix(matrix);
    }
}
