package obvavia.naturephotoeditor.mosaic;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * PhotoEditorView's drawing layer, sized to the picture: strokes in the brush colour (with a glow
 * in neon mode), in a pattern (magic brush, mosaic) or, erasing, in the picture itself
 * (setItemErase), so that an erase stroke shows the picture again. Strokes can be undone and
 * redone, and drawOn puts them on a picture.
 */
public class BrushDrawingView extends View {
    public static final int MODE_PAINT = 0, MODE_NEON = 1, MODE_ERASE = 2;
    public final List<Path> paths = new ArrayList<>(), undonePaths = new ArrayList<>();
    public final List<Paint> paints = new ArrayList<>(), undonePaints = new ArrayList<>();
    public Bitmap eraseBitmap, pattern;
    public int brushColor = 0xFFFF0000, mode;
    public float brushSize = 25;

    public BrushDrawingView(Context context) {
        super(context);
    }

    /** From a layout (EditViewActivity's mosaic view). */
    public BrushDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The picture that an erase stroke shows again. */
    public void setItemErase(Bitmap bitmap) {
        eraseBitmap = bitmap;
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    /** Strokes from now on paint this picture, tiled, instead of a colour. */
    public void setPattern(Bitmap bitmap) {
        pattern = bitmap;
    }

    public void setBrushSize(float size) {
        brushSize = size;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            invalidate();
        }
    }

    public final Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(brushSize);
        paint.setColor(brushColor);
        Bitmap shader = mode == MODE_ERASE ? eraseBitmap : pattern;
        if (shader != null) {
            paint.setShader(new BitmapShader(shader, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else if (mode == MODE_NEON) {
            paint.setMaskFilter(new BlurMaskFilter(brushSize / 2, BlurMaskFilter.Blur.SOLID));
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(x, y);
            paths.add(path);
            paints.add(newPaint());
            undonePaths.clear();
            undonePaints.clear();
        } else if (paths.isEmpty()) {
            return false;
        }
        paths.get(paths.size() - 1).lineTo(x, y);
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /**
     * A copy of the picture with the strokes on it: only the strokes, not what a subclass draws
     * under them on screen.
     */
    public Bitmap drawOn(Bitmap bitmap) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawStrokes(new Canvas(result));
        return result;
    }
}
