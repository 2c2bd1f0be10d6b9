package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The eraser's canvas: shows the picture fitted to the view and, while touch is enabled, erases
 * it (mode 1) or paints the original back (mode 4) along the finger, in a circle of the set
 * radius, or (mode 2) erases the touched area of like colour: the pixels joined to the touched
 * one whose colour differs from it by at most the threshold, or (mode 3, lasso) erases inside or
 * outside the outline that the finger draws. The brush works the offset above the finger. Each
 * stroke can be undone and redone; mode 0 draws nothing.
 */
public class EraseView extends View {
    public Bitmap originalBitmap, bitmap;
    public int mode, radius = 28, offset, threshold = 30;
    public boolean touchEnabled, insideCut = true;
    public final List<Stroke> strokes = new ArrayList<>(), undone = new ArrayList<>();
    public final Matrix matrix = new Matrix(), inverse = new Matrix();

    public static class Stroke {
        public final Path path = new Path();
        public int mode, radius, threshold;
        public float x, y;
        public boolean insideCut;
    }

    public EraseView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap b) {
        originalBitmap = b;
        bitmap = b.copy(Bitmap.Config.ARGB_8888, true);
        strokes.clear();
        undone.clear();
        fit();
        invalidate();
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** The last auto-erase takes the threshold now set. */
    public void applyThreshold() {
        if (!strokes.isEmpty() && strokes.get(strokes.size() - 1).mode == 2) {
            strokes.get(strokes.size() - 1).threshold = threshold;
            replay();
        }
    }

    public void setInsideCut(boolean insideCut) {
        this.insideCut = insideCut;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            replay();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            replay();
        }
    }

    /** The picture as erased so far, at its own size. */
    public Bitmap getFinalBitmap() {
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public final void replay() {
        bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (Stroke stroke : strokes) {
            drawStroke(stroke);
        }
        invalidate();
    }

    public final void drawStroke(Stroke stroke) {
        if (stroke.mode == 2) {
            eraseLike(stroke);
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.radius * 2);
        if (stroke.mode == 3) {
            Path area = new Path(stroke.path);
            area.close();
            if (!stroke.insideCut) {
                area.setFillType(Path.FillType.INVERSE_WINDING);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            new Canvas(bitmap).drawPath(area, paint);
            return;
        }
        if (stroke.mode == 1) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        new Canvas(bitmap).drawPath(stroke.path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || bitmap == null || mode == 0) {
            return false;
        }
        float[] p = {event.getX(), event.getY() - offset};
        inverse.mapPoints(p);
        if (mode == 2) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Stroke stroke = new Stroke();
                stroke.mode = 2;
                stroke.threshold = threshold;
                stroke.x = p[0];
                stroke.y = p[1];
                strokes.add(stroke);
                undone.clear();
                drawStroke(stroke);
                invalidate();
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Stroke stroke = new Stroke();
            stroke.mode = mode;
            stroke.insideCut = insideCut;
            // the radius is in view pixels: the stroke takes the picture's scale
            stroke.radius = Math.max(1, Math.round(inverse.mapRadius(radius)));
            stroke.path.moveTo(p[0], p[1]);
            strokes.add(stroke);
            undone.clear();
        }
        strokes.get(strokes.size() - 1).path.lineTo(p[0], p[1]);
        // the lasso cuts when the finger lifts; the brushes draw as the finger moves
        if (mode != 3 || event.getAction() == MotionEvent.ACTION_UP) {
            drawStroke(strokes.get(strokes.size() - 1));
        }
        invalidate();
        return true;
    }

    /** Clears the pixels joined to the stroke's point whose colour is within its threshold of that point's. */
    public final void eraseLike(Stroke stroke) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), x = (int) stroke.x, y = (int) stroke.y;
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        if (Color.alpha(seed) == 0) {
            return;
        }
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        todo.add(y * w + x);
        seen[y * w + x] = true;
        while (!todo.isEmpty()) {
            int i = todo.poll(), c = pixels[i];
            if (Color.alpha(c) == 0 || Math.abs(Color.red(c) - Color.red(seed)) > stroke.threshold
                    || Math.abs(Color.green(c) - Color.green(seed)) > stroke.threshold || Math.abs(Color.blue(c) - Color.blue(seed)) > stroke.threshold) {
                continue;
            }
            pixels[i] = Color.TRANSPARENT;
            int px = i % w, py = i / w;
            int[] next = {px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1, py > 0 ? i - w : -1, py < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    todo.add(n);
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit();
    }

    /** Fits the picture inside the view, centred; touches are mapped back through the inverse. */
    public final void fit() {
        if (bitmap != null && getWidth() > 0) {
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            matrix.invert(inverse);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
