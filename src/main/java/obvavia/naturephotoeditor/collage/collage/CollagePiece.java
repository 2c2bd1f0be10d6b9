package obvavia.naturephotoeditor.collage.collage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One picture of a collage, in the area of its index. It fills the area (centre crop), turned in
 * quarter turns, mirrored either way and moved by the finger as the user set.
 */
public class CollagePiece {
    private Drawable drawable;
    public int areaIndex;
    public float rotation;
    public boolean flipHorizontal, flipVertical;
    public float offsetX, offsetY;

    public CollagePiece(Drawable drawable, int areaIndex) {
        this.drawable = drawable;
        this.areaIndex = areaIndex;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Back to the picture as it came: not turned, mirrored or moved. */
    public void reset() {
        rotation = 0;
        flipHorizontal = flipVertical = false;
        offsetX = offsetY = 0;
    }

    private int width() {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : drawable.getIntrinsicWidth();
    }

    private int height() {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getHeight() : drawable.getIntrinsicHeight();
    }

    /** Maps the picture onto the area: mirrored and turned about its centre, then scaled to cover the area. */
    public Matrix matrixFor(RectF area) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(-width() / 2f, -height() / 2f);
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        matrix.postRotate(rotation);
        boolean sideways = Math.round(rotation / 90) % 2 != 0;
        float shownWidth = sideways ? height() : width(), shownHeight = sideways ? width() : height();
        float scale = Math.max(area.width() / shownWidth, area.height() / shownHeight);
        matrix.postScale(scale, scale);
        matrix.postTranslate(area.centerX() + offsetX, area.centerY() + offsetY);
        return matrix;
    }

    /** Draws the picture inside the area, whose corners are rounded by the radian. */
    public void draw(Canvas canvas, RectF area, float radian) {
        canvas.save();
        Path clip = new Path();
        clip.addRoundRect(area, radian, radian, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.concat(matrixFor(area));
        drawable.setBounds(0, 0, width(), height());
        drawable.draw(canvas);
        canvas.restore();
    }
}
