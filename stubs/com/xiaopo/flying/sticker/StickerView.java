package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library's StickerView, which no registry here serves: a view that holds
 * stickers (Sticker) over what it draws itself. A touch on a sticker selects it (handling sticker) and
 * drags it; the selected one shows a frame and its corner handles (BitmapStickerIcon), whose events delete, flip
 * or scale and turn it; a second tap soon after the first asks for an edit. While locked, touches
 * pass through to the view's own handling.
 */
public class StickerView extends FrameLayout {
    private static final int NONE = 0, DRAG = 1, ICON = 2;
    public final List<Sticker> stickers = new ArrayList<>();
    /**
     * This list stays empty until setIcons is called, whereas the library's view makes delete,
     * zoom and flip handles in its constructor.
     */
    public List<BitmapStickerIcon> icons = new ArrayList<>();
    public Sticker handlingSticker, lastHandlingSticker;
    public boolean locked, iconsEnabled;
    public OnStickerOperationListener listener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private BitmapStickerIcon activeIcon;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    private final Matrix downMatrix = new Matrix();
    private long lastTapTime;
    private Sticker lastTapSticker;

    public interface OnStickerOperationListener {
        void onStickerClicked(Sticker sticker);

        void onStickerAdded(Sticker sticker);

        void onNoStickerTouched();

        void onStickerFlipped(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onTouchDown(float x, float y);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onTouchMove(float x, float y);

        void onStickerDragFinished(Sticker sticker);

        void onTouchUp(float x, float y);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        iconRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    /** Adds the sticker in the middle of the view, at most half the view's size, and selects it. */
    public void addSticker(Sticker sticker) {
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        setHandlingSticker(sticker);
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        if (sticker != null) {
            lastHandlingSticker = sticker;
        }
        invalidate();
    }

    public Sticker getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    /** Shows every sticker again, also one hidden while it was edited. */
    public void refreshStickers() {
        for (Sticker sticker : stickers) {
            sticker.setShow(true);
        }
        invalidate();
    }

    public void setStickersLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
    }

    public void setStickerIconsEnabled(boolean enabled) {
        iconsEnabled = enabled;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return listener;
    }

    public void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker != null) {
            stickers.remove(sticker);
            setHandlingSticker(null);
            if (listener != null) {
                listener.onStickerDeleted(sticker);
            }
        }
    }

    /**
     * The library's method takes a flip direction; this one only mirrors left to right about the
     * sticker's centre.
     */
    public void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            invalidate();
            if (listener != null) {
                listener.onStickerFlipped(handlingSticker);
            }
        }
    }

    /** Scales and turns the selected sticker about its centre as the finger moves from where it went down. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        handlingSticker.matrix.set(downMatrix);
        PointF c = handlingSticker.center();
        double startDistance = Math.max(1, Math.hypot(downX - c.x, downY - c.y));
        float scale = (float) (Math.hypot(event.getX() - c.x, event.getY() - c.y) / startDistance);
        double turn = Math.toDegrees(Math.atan2(event.getY() - c.y, event.getX() - c.x) - Math.atan2(downY - c.y, downX - c.x));
        handlingSticker.matrix.postScale(scale, scale, c.x, c.y);
        handlingSticker.matrix.postRotate((float) turn, c.x, c.y);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
        if (handlingSticker != null && !locked && stickers.contains(handlingSticker)) {
            float[] p = handlingSticker.corners();
            for (int i = 0; i < 4; i++) {
                int next = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[next * 2], p[next * 2 + 1], framePaint);
            }
            if (iconsEnabled) {
                int[] cornerOfGravity = {0, 1, 3, 2};
                for (BitmapStickerIcon icon : icons) {
                    int corner = cornerOfGravity[icon.gravity];
                    icon.x = p[corner * 2];
                    icon.y = p[corner * 2 + 1];
                    icon.drawable.setBounds((int) (icon.x - iconRadius), (int) (icon.y - iconRadius), (int) (icon.x + iconRadius), (int) (icon.y + iconRadius));
                    icon.drawable.draw(canvas);
                }
            }
        }
    }

    /** Draws the shown stickers, in the order they were added. */
    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            if (sticker.show) {
                sticker.draw(canvas);
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (!iconsEnabled || handlingSticker == null) {
            return null;
        }
        // the one drawn last is on top
        for (int i = icons.size() - 1; i >= 0; i--) {
            if (Math.hypot(x - icons.get(i).x, y - icons.get(i).y) <= iconRadius * 1.5) {
                return icons.get(i);
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).show && stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                if (listener != null) {
                    listener.onTouchDown(x, y);
                }
                activeIcon = findIcon(x, y);
                if (activeIcon != null) {
                    mode = ICON;
                    downMatrix.set(handlingSticker.matrix);
                    if (activeIcon.event != null) {
                        activeIcon.event.onActionDown(this, event);
                    }
                    return true;
                }
                Sticker touched = findSticker(x, y);
                setHandlingSticker(touched);
                if (touched == null) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onNoStickerTouched();
                    }
                    return false;
                }
                mode = DRAG;
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onTouchMove(x, y);
                }
                if (mode == ICON && activeIcon.event != null) {
                    activeIcon.event.onActionMove(this, event);
                } else if (mode == DRAG && handlingSticker != null) {
                    handlingSticker.matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return mode != NONE;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(x, y);
                }
                if (mode == ICON && activeIcon.event != null) {
                    activeIcon.event.onActionUp(this, event);
                } else if (mode == DRAG && handlingSticker != null && listener != null) {
                    if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        // In the library both taps report a click and the second also reports a
                        // double tap; here the second tap reports only the double tap.
                        boolean second = handlingSticker == lastTapSticker && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                        lastTapSticker = second ? null : handlingSticker;
                        lastTapTime = event.getEventTime();
                        if (second) {
                            listener.onStickerDoubleTapped(handlingSticker);
                        } else {
                            listener.onStickerClicked(handlingSticker);
                        }
                    } else {
                        listener.onStickerDragFinished(handlingSticker);
                    }
                }
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            // A second finger ends the gesture here, whereas the library pinches to scale and turn
            // the selected sticker with two fingers.
            default:
                mode = NONE;
                return false;
        }
    }
}
