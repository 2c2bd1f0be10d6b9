/*
 * Clips everything the image view draws to a rounded rectangle that covers the whole view. The
 * outline is rebuilt on every draw from the current width, height and cornerRadius, so size
 * changes and radius changes show up on the next redraw.
 */
package obvavia.naturephotoeditor.glitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundRectCornerImageView extends ImageView {
    public Path clipPath;
    public float cornerRadius = 8.0f;
    public RectF bounds;


    public RoundRectCornerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPath();
    }

    public final void initPath() {
        this.clipPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        this.bounds = new RectF(0.0f, 0.0f,(float) getWidth(),(float) getHeight());
        // Without the reset, each draw would add another rounded rectangle to the outline left
        // from the last frame.
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        // The clip is set before super.onDraw so that the image itself is cut to the rounded
        // shape.
        canvas.clipPath(this.clipPath);
        super.onDraw(canvas);
    }
}
