// Stand-in for the SimpleCropView crop view that the app carries under its own package (the
// library is served by no registry here): shows the picture with a crop frame that the finger
// moves or resizes, free or held to a ratio, rotates the picture, and cuts out the framed part.
package obvavia.naturephotoeditor.collage.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    public enum CropMode {
        FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        public final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    public static final float HANDLE = 48f;
    public Bitmap bitmap;
    public CropMode cropMode = CropMode.FREE;
    /** The frame, in the picture's pixels. */
    public RectF frame = new RectF();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** -1 moves the frame, 0..3 drags a corner (left-top, right-top, right-bottom, left-bottom). */
    public int dragging;
    public float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gets the view ready for a new picture: the frame is set again. */
    public void prepare() {
        resetFrame();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /** The framed part of the picture, as a new bitmap. */
    public Bitmap getCroppedBitmap() {
        int left = Math.round(frame.left), top = Math.round(frame.top);
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height())));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Width over height that the mode holds the frame to; 0 when free. */
    public float ratio() {
        switch (cropMode) {
            case FIT_IMAGE:
                return bitmap.getWidth() / (float) bitmap.getHeight();
            case SQUARE:
                return 1f;
            case RATIO_3_4:
                return 3f / 4f;
            case RATIO_4_3:
                return 4f / 3f;
            case RATIO_9_16:
                return 9f / 16f;
            case RATIO_16_9:
                return 16f / 9f;
            default:
                return 0f;
        }
    }

    /** The largest frame of the mode's ratio, centred; the whole picture when free. */
    public void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float ratio = ratio();
        float fw = w, fh = h;
        if (ratio > 0) {
            fw = Math.min(w, h * ratio);
            fh = fw / ratio;
        }
        frame.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        invalidate();
    }

    /** Picture-to-view scale, the picture fitted and centred. */
    public float scale() {
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2f;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2f;
        canvas.save();
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, bitmap.getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, bitmap.getWidth(), bitmap.getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, bitmap.getWidth(), frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3f / scale);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scale = scale();
        float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2f) / scale;
        float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2f) / scale;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.right, frame.bottom}, {frame.left, frame.bottom}};
            dragging = -1;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(corners[i][0] - x) * scale < HANDLE && Math.abs(corners[i][1] - y) * scale < HANDLE) {
                    dragging = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (dragging < 0) {
                float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, x - lastX));
                float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, y - lastY));
                frame.offset(dx, dy);
            } else {
                dragCorner(Math.max(0, Math.min(bitmap.getWidth(), x)), Math.max(0, Math.min(bitmap.getHeight(), y)));
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the dragged corner, the opposite one staying; a ratio takes the width as given. */
    public void dragCorner(float x, float y) {
        float anchorX = dragging == 0 || dragging == 3 ? frame.right : frame.left;
        float anchorY = dragging < 2 ? frame.bottom : frame.top;
        float w = Math.max(HANDLE, Math.abs(x - anchorX));
        float h = Math.max(HANDLE, Math.abs(y - anchorY));
        float ratio = ratio();
        if (ratio > 0) {
            float maxH = y < anchorY ? anchorY : bitmap.getHeight() - anchorY;
            h = Math.min(w / ratio, maxH);
            w = h * ratio;
        }
        float left = x < anchorX ? anchorX - w : anchorX;
        float top = y < anchorY ? anchorY - h : anchorY;
        frame.set(left, top, left + w, top + h);
    }
}
