package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.xiaopo.flying.sticker.Sticker;

/**
 * A text as a sticker, drawn in its colour at 32 sp on one line; it keeps its TextInfo so that it
 * can be edited again.
 */
public class TextInfoSticker extends Sticker {
    private final TextInfo textInfo;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public TextInfoSticker(Context context, TextInfo textInfo) {
        this.textInfo = textInfo;
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.getTextBounds(textInfo.text, 0, textInfo.text.length(), bounds);
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    @Override
    public int getWidth() {
        return Math.max(1, bounds.width());
    }

    @Override
    public int getHeight() {
        return Math.max(1, bounds.height());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        paint.setColor(textInfo.color);
        paint.setAlpha(alpha * (textInfo.color >>> 24) / 255);
        canvas.drawText(textInfo.text, -bounds.left, -bounds.top, paint);
        canvas.restore();
    }
}
