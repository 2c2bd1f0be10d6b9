package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Stand-in for the sticker library's Sticker (not served; see StickerView): one item on a sticker view, a
 * picture placed by its own matrix, with an opacity and a shown flag.
 */
public abstract class Sticker {
    public final Matrix matrix = new Matrix();
    public int alpha = 255;
    public boolean show = true;

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the item at its place, in its opacity. */
    public abstract void draw(Canvas canvas);

    public int getAlpha() {
        return alpha;
    }

    public Sticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public Sticker setShow(boolean show) {
        this.show = show;
        return this;
    }

    /** The item's corners on the view, clockwise from the top left: x0, y0, x1, y1... */
    public float[] corners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF center() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
