/*
 * Draws its children scaled by scale around the point pivotX, pivotY. The scale changes only
 * drawing and does not change the coordinates that touch events use.
 */
package obvavia.naturephotoeditor.pojoo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ZoomableRelativeLayout extends RelativeLayout {
    public float scale = 1.0f;
    public float pivotX;
    public float pivotY;

    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving before the scale and restoring after keeps the scale on child drawing only, so
        // the rest of this view's drawing is not scaled.
        canvas.save();
        canvas.scale(this.scale, this.scale, this.pivotX, this.pivotY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
