package obvavia.naturephotoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import unnamed.BitmapPixels;
import unnamed.PixelateEffect;

/**
 * A preview of the mosaic under the mosaic tool's canvas: the source picture in the chosen effect
 * (GRID: square blocks).
 */
public class MosaicView extends View {
    public enum Effect {
        GRID
    }

    /** How a mosaic is laid: along a drawn path. */
    public enum Mode {
        PATH
    }

    public Effect effect = Effect.GRID;
    public Mode mode = Mode.PATH;
    public Bitmap preview;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] blocks = new PixelateEffect().apply(BitmapPixels.getPixels(bitmap), width, height);
        preview = Bitmap.createBitmap(blocks, width, height, Bitmap.Config.ARGB_8888);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (preview != null) {
            canvas.drawBitmap(preview, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
