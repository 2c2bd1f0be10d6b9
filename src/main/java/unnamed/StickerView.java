package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layer over the photo: a picture or a rendered text, in a view that fills its parent and draws
 * the layer where the user puts it. Focus is the selection flag: a focused layer shows its frame
 * and corner handles. One finger on the layer selects and moves it; on a layer focused before the
 * touch (the editors focus a layer that a touch hits before passing the touch on) the top-left
 * handle deletes it, the top-right one flips it and the bottom-right one scales and turns
 * it. The bottom-left handle is the host's (edit). Touches elsewhere pass on to the views below.
 * A text layer keeps its text, colour, font, alignment and shadow, so that it can be edited again;
 * a colourable layer (a text, not a sticker) can be recoloured.
 */
public class StickerView extends View {
    private static final int NONE = 0, MOVE = 1, SCALE_TURN = 2;
    /** Whether the layer is a text, which can take another colour. */
    private final boolean colorable;
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private Bitmap mBitmap, stickerBitmap;
    private boolean placePending, edit;
    private int stickerWidth, stickerHeight;
    private String sPath, text = "", color, font;
    private Integer align, circle;
    private int gesture = NONE;
    private float lastX, lastY;
    /**
     * Focused while the current event is handed on, or by the touch going on: its handles wait for
     * the next touch.
     */
    private boolean justSelected;

    public StickerView(Context context, boolean colorable) {
        super(context);
        this.colorable = colorable;
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.rgb(0xFF, 0x6F, 0x00));
    }

    /** Shows this picture; place puts it in the middle of the view, else it keeps the layer's place. */
    public void setBitmap(Bitmap bitmap, boolean place) {
        mBitmap = bitmap;
        placePending = place;
        invalidate();
    }

    public void attachBitmap(Bitmap bitmap, boolean place) {
        setBitmap(bitmap, place);
    }

    public void setmBitmap(Bitmap bitmap) {
        setBitmap(bitmap, false);
    }

    /** The layer's source picture, kept to scale it again. */
    public Bitmap getStickerBitmap() {
        return stickerBitmap;
    }

    public void setStickerBitmap(Bitmap bitmap) {
        stickerBitmap = bitmap;
    }

    public void setStickerWidth(int width) {
        stickerWidth = width;
    }

    public void setStickerHeight(int height) {
        stickerHeight = height;
    }

    /** The file the layer's picture came from. */
    public String getsPath() {
        return sPath;
    }

    public void setsPath(String path) {
        sPath = path;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setAlign(Integer align) {
        this.align = align;
    }

    public void setCircle(Integer circle) {
        this.circle = circle;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getFont() {
        return font;
    }

    public Integer getAlign() {
        return align;
    }

    public Integer getCircle() {
        return circle;
    }

    public boolean isColorable() {
        return colorable;
    }

    /** Paints every visible pixel of the layer in this colour, keeping its transparency. */
    public void applyColor(int color) {
        Bitmap recoloured = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(recoloured).drawBitmap(mBitmap, 0, 0, paint);
        setBitmap(recoloured, false);
    }

    /** Marks the text layer that the text panel is editing. */
    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /** Whether this is the text layer being edited. */
    public boolean isTextSticker() {
        return edit;
    }

    /** The layer's bounds in this view. */
    public RectF getContentRect() {
        RectF rect = new RectF();
        if (mBitmap != null) {
            rect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    public boolean hitTopLeft(float x, float y) {
        return hitCorner(0, x, y);
    }

    public boolean hitTopRight(float x, float y) {
        return hitCorner(1, x, y);
    }

    public boolean hitBottomRight(float x, float y) {
        return hitCorner(2, x, y);
    }

    public boolean hitBottomLeft(float x, float y) {
        return hitCorner(3, x, y);
    }

    /** The layer's corners in this view, clockwise from the top left: x0, y0, x1, y1... */
    private float[] corners() {
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean hitCorner(int corner, float x, float y) {
        if (mBitmap == null) {
            return false;
        }
        float[] points = corners();
        return Math.hypot(x - points[corner * 2], y - points[corner * 2 + 1]) <= handleRadius * 1.5;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        if (placePending && getWidth() > 0) {
            placePending = false;
            float scale = Math.min(1f, Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isFocusable()) {
            float[] p = corners();
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[next * 2], p[next * 2 + 1], framePaint);
                canvas.drawCircle(p[i * 2], p[i * 2 + 1], handleRadius, handlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        boolean selected = isFocusable() && !justSelected;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (selected && hitTopLeft(x, y)) {
                    post(() -> ((ViewGroup) getParent()).removeView(this));
                    return true;
                } else if (selected && hitTopRight(x, y)) {
                    Matrix flip = new Matrix();
                    flip.setScale(-1, 1);
                    setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), flip, true), false);
                    return true;
                } else if (selected && hitBottomRight(x, y)) {
                    gesture = SCALE_TURN;
                } else if (getContentRect().contains(x, y)) {
                    gesture = MOVE;
                    select();
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gesture == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (gesture == SCALE_TURN) {
                    RectF bounds = getContentRect();
                    float cx = bounds.centerX(), cy = bounds.centerY();
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.max(1, Math.hypot(lastX - cx, lastY - cy)));
                    double turn = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate((float) turn, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                gesture = NONE;
                justSelected = false;
                return true;
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        if (focusable && !isFocusable()) {
            justSelected = true;
            post(() -> justSelected = false);
        }
        super.setFocusable(focusable);
    }

    /** Selects this layer and deselects the others beside it. */
    private void select() {
        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof StickerView) {
                parent.getChildAt(i).setFocusable(false);
                parent.getChildAt(i).invalidate();
            }
        }
        setFocusable(true);
    }
}
