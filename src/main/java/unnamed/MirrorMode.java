package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One layout of the mirror tool: the part of the photo shown (source), the two or four places it is
 * drawn, the mirror matrix of each copy after the first, how a drag moves the source (touchMode)
 * and the bounds of the whole layout.
 */
public class MirrorMode {
    public final int partCount;
    public final RectF sourceRectF;
    public final Rect sourceRect = new Rect();
    public final RectF firstDst, secondDst, thirdDst, fourthDst;
    public final Matrix secondMatrix, thirdMatrix, fourthMatrix;
    public final int touchMode;
    public final RectF bounds;

    public MirrorMode(int partCount, RectF source, RectF firstDst, RectF secondDst, RectF thirdDst, RectF fourthDst,
                      Matrix secondMatrix, Matrix thirdMatrix, Matrix fourthMatrix, int touchMode, RectF bounds) {
        this.partCount = partCount;
        this.sourceRectF = new RectF(source);
        this.firstDst = firstDst;
        this.secondDst = secondDst;
        this.thirdDst = thirdDst;
        this.fourthDst = fourthDst;
        this.secondMatrix = secondMatrix;
        this.thirdMatrix = thirdMatrix;
        this.fourthMatrix = fourthMatrix;
        this.touchMode = touchMode;
        this.bounds = bounds;
        syncSourceRect();
    }

    public MirrorMode(int partCount, RectF source, RectF firstDst, RectF secondDst, Matrix secondMatrix, int touchMode, RectF bounds) {
        this(partCount, source, firstDst, secondDst, null, null, secondMatrix, null, null, touchMode, bounds);
    }

    public Rect getSourceRect() {
        return sourceRect;
    }

    public RectF getSourceRectF() {
        return sourceRectF;
    }

    public void setSourceRectF(RectF rect) {
        sourceRectF.set(rect);
        syncSourceRect();
    }

    /** The pixel rect follows the float one after it moved. */
    public void syncSourceRect() {
        sourceRectF.round(sourceRect);
    }
}
