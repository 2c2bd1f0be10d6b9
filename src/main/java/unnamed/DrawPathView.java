package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The neon tool's cut-out: the picture, and the outline that the finger draws round the part to
 * keep. The outline's points (in the picture's pixels, the view being sized to the picture) are
 * kept for the cut, which needs at least three.
 */
public class DrawPathView extends View {
    public static final ArrayList<Point> points = new ArrayList<>();
    public static final ArrayList<Point> cropPoints = points;
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();

    public DrawPathView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public static boolean isCropReady() {
        return points.size() > 2;
    }

    /** Starts a new outline. */
    public void initialize() {
        clear();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void clear() {
        points.clear();
        path.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX(), y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clear();
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            path.close();
        }
        points.add(new Point(x, y));
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }
}
