package unnamed;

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
 * stickers (hg3) over what it draws itself. A touch on a sticker selects it (handling sticker) and
 * drags it; the selected one shows a frame and its corner handles (vm), whose events delete, flip
 * or scale and turn it; a second tap soon after the first asks for an edit. While locked, touches
 * pass through to the view's own handling.
 * The listener b reports, by letter: a clicked, b added, c touched outside any sticker, d flipped,
 * e touched down, f zoom finished, g touch down (x, y), h double-tapped (edit), i deleted,
 * j touch moved (x, y), k drag finished, l touch up (x, y).
 */
public class pg3 extends FrameLayout {
    private static final int NONE = 0, DRAG = 1, ICON = 2;
    public final List<hg3> stickers = new ArrayList<>();
    public List<vm> icons = new ArrayList<>();
    public hg3 handlingSticker, lastHandlingSticker;
    public boolean locked, iconsEnabled;
    public b listener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private vm activeIcon;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    private final Matrix downMatrix = new Matrix();
    private long lastTapTime;
    private hg3 lastTapSticker;

    public interface b {
        void a(hg3 sticker);

        void b(hg3 sticker);

        void c();

        void d(hg3 sticker);

        void e(hg3 sticker);

        void f(hg3 sticker);

        void g(float x, float y);

        void h(hg3 sticker);

        void i(hg3 sticker);

        void j(float x, float y);

        void k(hg3 sticker);

        void l(float x, float y);
    }

    public pg3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        iconRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    /** Adds the sticker in the middle of the view, at most half the view's size, and selects it. */
    public void addSticker(hg3 sticker) {
        float scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        setHandlingSticker(sticker);
        if (listener != null) {
            listener.b(sticker);
        }
    }

    public List<hg3> getStickers() {
        return stickers;
    }

    public hg3 getCurrentSticker() {
        return handlingSticker;
    }

    public void setHandlingSticker(hg3 sticker) {
        handlingSticker = sticker;
        if (sticker != null) {
            lastHandlingSticker = sticker;
        }
        invalidate();
    }

    public hg3 getLastHandlingSticker() {
        return lastHandlingSticker;
    }

    /** Shows every sticker again, also one hidden while it was edited. */
    public void refreshStickers() {
        for (hg3 sticker : stickers) {
            sticker.x(true);
        }
        invalidate();
    }

    public void setStickersLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setIcons(List<vm> icons) {
        this.icons = icons;
    }

    public void setStickerIconsEnabled(boolean enabled) {
        iconsEnabled = enabled;
    }

    public void setOnStickerOperationListener(b listener) {
        this.listener = listener;
    }

    public b getOnStickerOperationListener() {
        return listener;
    }

    public void removeCurrentSticker() {
        hg3 sticker = handlingSticker;
        if (sticker != null) {
            stickers.remove(sticker);
            setHandlingSticker(null);
            if (listener != null) {
                listener.i(sticker);
            }
        }
    }

    public void flipCurrentSticker() {
        if (handlingSticker != null) {
            handlingSticker.matrix.preScale(-1, 1, handlingSticker.getWidth() / 2f, handlingSticker.getHeight() / 2f);
            invalidate();
            if (listener != null) {
                listener.d(handlingSticker);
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
                for (vm icon : icons) {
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
        for (hg3 sticker : stickers) {
            if (sticker.show) {
                sticker.draw(canvas);
            }
        }
    }

    private vm findIcon(float x, float y) {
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

    private hg3 findSticker(float x, float y) {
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
                    listener.g(x, y);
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
                hg3 touched = findSticker(x, y);
                setHandlingSticker(touched);
                if (touched == null) {
                    mode = NONE;
                    if (listener != null) {
                        listener.c();
                    }
                    return false;
                }
                mode = DRAG;
                if (listener != null) {
                    listener.e(touched);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.j(x, y);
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
                    listener.l(x, y);
                }
                if (mode == ICON && activeIcon.event != null) {
                    activeIcon.event.onActionUp(this, event);
                } else if (mode == DRAG && handlingSticker != null && listener != null) {
                    if (Math.hypot(x - downX, y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        boolean second = handlingSticker == lastTapSticker && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
                        lastTapSticker = second ? null : handlingSticker;
                        lastTapTime = event.getEventTime();
                        if (second) {
                            listener.h(handlingSticker);
                        } else {
                            listener.a(handlingSticker);
                        }
                    } else {
                        listener.k(handlingSticker);
                    }
                }
                boolean handled = mode != NONE;
                mode = NONE;
                return handled;
            default:
                mode = NONE;
                return false;
        }
    }
}
