package obvavia.naturephotoeditor.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * The mosaic tool's canvas: the picture, and strokes over it that show the mosaic item's picture
 * (the photo blurred or in blocks, setMosaicItemErase) or, for a pattern, the pattern. The brush
 * size takes effect when updateBrush is called. combine puts the strokes on a picture.
 */
public class MosaicView extends BrushDrawingView {
    public Bitmap imageBitmap;
    public Mosaic.MosaicItem mosaicItem;
    public float pendingSize = 25;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        invalidate();
    }

    public void setMosaicItem(Mosaic.MosaicItem item) {
        mosaicItem = item;
        setPattern(item.type == Mosaic.MosaicType.SHADER && item.shader != 0
                ? BitmapFactory.decodeResource(getResources(), item.shader) : null);
        setMode(pattern == null ? MODE_ERASE : MODE_PAINT);
    }

    /** The picture that the strokes show. */
    public void setMosaicItemErase(Bitmap bitmap) {
        setItemErase(bitmap);
        setMode(MODE_ERASE);
    }

    public void setBrushBitmapSize(int size) {
        pendingSize = size;
    }

    public void updateBrush() {
        setBrushSize(pendingSize);
    }

    /** The edited picture with the strokes on it. */
    public Bitmap combine(Bitmap edited, Bitmap mosaic) {
        Bitmap source = eraseBitmap;
        if (mosaic != null) {
            setItemErase(mosaic);
        }
        Bitmap result = drawOn(edited);
        setItemErase(source);
        return result;
    }

    /** Drops every stroke. */
    public void reset() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        super.onDraw(canvas);
    }
}
