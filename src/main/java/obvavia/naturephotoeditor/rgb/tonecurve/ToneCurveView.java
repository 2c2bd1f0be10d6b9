/*
 * Edits four tone curves by touch. Judging by the histogram colours in onDraw, indices 0 to 2 are
 * red, green and blue, and index 3 is a master curve applied to every channel. A drag moves, adds
 * or removes a control point on the current curve and reports the curve's values to the listener.
 * When the finger lifts, the 256-entry lookup tables of all four curves are refreshed, and a
 * background task counts the source image's pixels after they pass through those tables. onDraw
 * paints the histograms for the current curve into an offscreen bitmap and then draws the curve
 * over it. The listener supplies the source bitmap and receives curve changes and draw
 * completions.
 */
package obvavia.naturephotoeditor.rgb.tonecurve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;

import unnamed.AppHelper;
import unnamed.CurvePoint;
import unnamed.ToneCurve;
import unnamed.RgbCurveFragment;

public class ToneCurveView extends View {
    /**
     * This array is static, so every instance shares it, and each constructor call replaces it
     * with four new curves.
     */
    public static ToneCurve[] curves;
    public Bitmap sourceImage;
    public Bitmap histogramBitmap;
    /**
     * Selects which curve is edited and drawn, from 0 to 3. It starts at 3, and onDraw shows all
     * three channel histograms for that value.
     */
    public int currentCurve;
    public GestureDetector gestureDetector;
    public CurvePoint selectedPoint;
    /**
     * A value of -1 means no point is held by the current drag. It is reset when the finger lifts.
     */
    public int selectedIndex;
    /**
     * Once a point has been removed by a double tap or by dragging out of range, further moves are
     * ignored until the finger lifts.
     */
    public boolean pointRemoved;
    public boolean moved;
    public ToneCurveListener listener;
    public int[] redHistogram;
    public int[] greenHistogram;
    public int[] blueHistogram;
    public Path curvePath;
    /**
     * While this is true, every onDraw starts a HistogramTask. It is cleared only when a task
     * delivers a result.
     */
    public boolean histogramDirty;
    /**
     * Four rows of 256 lookup values, one row per curve, used by the histogram task. Multiplying
     * an entry by 255 must give a valid index from 0 to 255.
     */
    public float[][] curveValues;
    public int maxPoints;

    /**
     * Counts pixels into 768 bins. A null bitmap produces a null result.
     */
    public class HistogramTask extends AsyncTask<Bitmap, Void, int[]> {
        public HistogramTask() {
        }

        public int[] doInBackground(Bitmap... params) {
            Bitmap bitmap = params[0];
            if (bitmap == null) {
                return null;
            }
            // red bins 0-255, green bins 256-511, blue bins 512-767
            int[] histogram = new int[768];
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[(width * height)];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    int pixel = pixels[(width * y) + x];
                    // Each channel value goes through the master table (row 3) first and then
                    // through its own channel's table. If both tables hold i/255 at index i, a red
                    // value of 200 lands near bin 200. The offsets of 256 and 512 on the next two
                    // lines place green and blue in the second and third bands.
                    histogram[(int) (ToneCurveView.this.curveValues[0][(int) (ToneCurveView.this.curveValues[3][Color.red(pixel)] * 255.0f)] * 255.0f)] = histogram[(int) (ToneCurveView.this.curveValues[0][(int) (ToneCurveView.this.curveValues[3][Color.red(pixel)] * 255.0f)] * 255.0f)] + 1;
                    histogram[(int) (ToneCurveView.this.curveValues[1][(int) (ToneCurveView.this.curveValues[3][Color.green(pixel)] * 255.0f)] * 255.0f) + 256] = histogram[(int) (ToneCurveView.this.curveValues[1][(int) (ToneCurveView.this.curveValues[3][Color.green(pixel)] * 255.0f)] * 255.0f) + 256] + 1;
                    histogram[(int) (ToneCurveView.this.curveValues[2][(int) (ToneCurveView.this.curveValues[3][Color.blue(pixel)] * 255.0f)] * 255.0f) + 512] = histogram[(int) (ToneCurveView.this.curveValues[2][(int) (ToneCurveView.this.curveValues[3][Color.blue(pixel)] * 255.0f)] * 255.0f) + 512] + 1;
                }
            }
            return histogram;
        }

        /**
         * Runs on the UI thread and splits the three bands into the per-channel arrays. A null
         * result only triggers a redraw and leaves histogramDirty set.
         */
        public void onPostExecute(int[] newHistogram) {
            if (newHistogram == null) {
                ToneCurveView.this.invalidate();
                return;
            }
            System.arraycopy(newHistogram, 0, ToneCurveView.this.redHistogram, 0, 256);
            System.arraycopy(newHistogram, 256, ToneCurveView.this.greenHistogram, 0, 256);
            System.arraycopy(newHistogram, 512, ToneCurveView.this.blueHistogram, 0, 256);
            ToneCurveView.this.invalidate();
            // invalidate only schedules a redraw, so the flag is already false when that redraw
            // runs. The redraw therefore does not start another task.
            ToneCurveView.this.histogramDirty = false;
        }
    }

    public interface ToneCurveListener {
        Bitmap getSourceBitmap();

        void onCurveChanged(float[] curveValues, int curveIndex);

        void onDrawComplete();
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {
        }

        /**
         * Removes the point nearest the tap if it is within reach. Setting pointRemoved makes
         * onTouchEvent ignore the rest of that drag.
         */
        public boolean onDoubleTap(MotionEvent event) {
            PointF point = ToneCurveView.this.getPointFromEvent(event);
            int index = ToneCurveView.this.findNearestPointIndex(point.x, point.y);
            if (index >= 0) {
                ToneCurveView.curves[ToneCurveView.this.currentCurve].removePoint(index);
                ToneCurveView.this.pointRemoved = true;
                if (ToneCurveView.this.listener != null) {
                    ToneCurveView.this.listener.onCurveChanged(ToneCurveView.curves[ToneCurveView.this.currentCurve].getValues(), ToneCurveView.this.currentCurve);
                }
            }
            return true;
        }
    }

    /**
     * Asks the listener only while no image is cached. After the first non-null result, that
     * bitmap is reused.
     */
    private Bitmap getImage() {
        if (this.sourceImage == null && this.listener != null) {
            this.sourceImage = this.listener.getSourceBitmap();
        }
        return this.sourceImage;
    }

    /**
     * Scans every point in normalised 0 to 1 coordinates. The curve must have at least one point,
     * because point 0 is read unconditionally.
     */
    public int findNearestPointIndex(float x, float y) {
        ToneCurve curve = curves[this.currentCurve];
        int index = 0;
        float dist_x = curve.getPoint(0).x - x;
        float dist_y = curve.getPoint(0).y - y;
        double min_dist = Math.sqrt((double) ((dist_x * dist_x) + (dist_y * dist_y)));
        for (int i = 1; i < curve.getPointCount(); i++) {
            dist_x = curve.getPoint(i).x - x;
            dist_y = curve.getPoint(i).y - y;
            double tmpDist = Math.sqrt((double) ((dist_x * dist_x) + (dist_y * dist_y)));
            if (tmpDist < min_dist) {
                index = i;
                min_dist = tmpDist;
            }
        }
        // The distance is scaled by the view width and compared with 100 pixels. With a width of
        // 1000, a nearest point at distance 0.08 (80) is returned, while one at 0.15 (150) gives
        // -1. Once the curve has 10 or more points, the nearest point is always returned.
        if (min_dist * ((double) getWidth()) <= 100.0d || curve.getPointCount() >= 10) {
            return index;
        }
        return -1;
    }

    /**
     * Clamps the touch into the padded area and maps it to 0 to 1 on each axis. For example, with
     * a width of 500 and padding of 20, x = 260 gives (260 - 20) / 460, about 0.52, and x = 5
     * clamps to 20 and gives 0.
     */
    public PointF getPointFromEvent(MotionEvent event) {
        int pad = ToneCurve.getPadding();
        float x = event.getX() < ((float) pad) ? (float) pad : event.getX();
        float y = event.getY() < ((float) pad) ? (float) pad : event.getY();
        if (x > ((float) (getWidth() - pad))) {
            x = (float) (getWidth() - pad);
        }
        if (y > ((float) (getHeight() - pad))) {
            y = (float) (getHeight() - pad);
        }
        return new PointF((x - ((float) pad)) / ((float) (getWidth() - (pad * 2))), (y - ((float) pad)) / ((float) (getHeight() - (pad * 2))));
    }

    /**
     * Builds one filled outline on the baseline at histHeight. It rises at the first non-zero bin,
     * follows the height of each non-zero bin, and falls at the last one. Empty bins between
     * non-zero ones are skipped, so the outline bridges across them. A count equal to max reaches
     * the top, and larger counts rise past it.
     */
    public final void drawHistogram(Canvas canvas, int[] histogram, int color, PorterDuff.Mode mode, int max) {
        float histWidth = ((float) getWidth()) - (((float) ToneCurve.getPadding()) * 2.0f);
        float histHeight = ((float) getHeight()) - (((float) ToneCurve.getPadding()) * 2.0f);
        float histLeft = (float) ToneCurve.getPadding();
        float xStep = histWidth / ((float) histogram.length);
        float yStep = histHeight / ((float) max);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(6.0f);
        paint.setXfermode(new PorterDuffXfermode(mode));
        this.curvePath.reset();
        this.curvePath.moveTo(histLeft, histHeight);
        boolean inValue = false;
        float lastX = 0.0f;
        for (int i = 0; i < histogram.length; i++) {
            float val_x = (((float) i) * xStep) + histLeft;
            float val_y = ((float) histogram[i]) * yStep;
            if (val_y != 0.0f) {
                float valY = histHeight - val_y;
                if (!inValue) {
                    this.curvePath.lineTo(val_x, histHeight);
                    inValue = true;
                }
                this.curvePath.lineTo(val_x, valY);
                lastX = val_x;
            }
        }
        this.curvePath.lineTo(lastX, histHeight);
        // The outline runs along the baseline to x = histWidth, and close() then returns it to the
        // starting point.
        this.curvePath.lineTo(histWidth, histHeight);
        this.curvePath.close();
        canvas.drawPath(this.curvePath, paint);
    }

    /**
     * Only the current curve is reset. Its table is refreshed and the histogram is recomputed, but
     * the listener is not notified.
     */
    public void resetCurve() {
        curves[this.currentCurve].reset();
        this.curveValues[this.currentCurve] = curves[this.currentCurve].getValues();
        this.histogramDirty = true;
        invalidate();
    }

    public boolean isCurveEdited(int index) {
        return curves[index].isEdited();
    }

    public Bitmap getBitmapOfHistogram() {
        return this.histogramBitmap;
    }

    /**
     * Returns one list per curve, in index order, holding that curve's points.
     * setControlPointsSerializable reads this same shape back.
     */
    public Serializable getControlPointsSerializable() {
        int i = 0;
        int j;
        ArrayList<ArrayList<CurvePoint>> cp = new ArrayList<>();
        ToneCurve[] allCurves = curves;
        int count = allCurves.length;
        while (i < count) {
            ToneCurve curve = allCurves[i];
            ArrayList<CurvePoint> curvePoints = new ArrayList<>();
            for (j = 0; j < curve.getPointCount(); j++) {
                curvePoints.add(curve.getPoint(j));
            }
            cp.add(curvePoints);
            i++;
        }
        return cp;
    }

    public int getCurrentCurveIndex() {
        // Every call logs an event. The cast requires the view's context to be an Activity, and
        // any other context throws ClassCastException.
        AppHelper.logEvent((android.app.Activity) getContext(), getContext().getClass().getSimpleName() + "_" + RgbCurveFragment.class.getSimpleName() + "_" + "cvGraph");
        return this.currentCurve;
    }

    public float[] getCurve() {
        return curves[this.currentCurve].getValues();
    }

    /**
     * Allocates a new histogram bitmap on every draw, the full width and the height minus padding
     * at top and bottom.
     */
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.histogramBitmap = createBitmapSafely(canvas.getWidth(), canvas.getHeight() - (ToneCurve.getPadding() * 2), Bitmap.Config.ARGB_8888);
        Canvas histogramCanvas = new Canvas(this.histogramBitmap);
        Bitmap image = getImage();
        if (this.histogramDirty) {
            new HistogramTask().execute(new Bitmap[]{image});
        }
        // The highest count across all three channels is used, so every channel shares the same
        // vertical scale.
        int max = 0;
        for (int i = 0; i < this.redHistogram.length; i++) {
            if (this.redHistogram[i] > max) {
                max = this.redHistogram[i];
            }
            if (this.greenHistogram[i] > max) {
                max = this.greenHistogram[i];
            }
            if (this.blueHistogram[i] > max) {
                max = this.blueHistogram[i];
            }
        }
        if (image != null) {
            // cap the scale at three times the average bin height
            double d = (double) ((image.getWidth() * image.getHeight()) / this.redHistogram.length);
            Double.isNaN(d);
            int limit = (int) (3.0d * d);
            int current = max;
            max = limit;
            limit = current;
            max = Math.min(limit, max);
        }
        // Curve 3 shows all three histograms. Curves 0, 1 and 2 each show only their own channel.
        if (this.currentCurve == 3 || this.currentCurve == 0) {
            drawHistogram(histogramCanvas, this.redHistogram, Color.argb(64, 255, 0, 0), PorterDuff.Mode.SCREEN, max);
        }
        if (this.currentCurve == 3 || this.currentCurve == 1) {
            drawHistogram(histogramCanvas, this.greenHistogram, Color.argb(64, 0, 255, 0), PorterDuff.Mode.SCREEN, max);
        }
        if (this.currentCurve == 3 || this.currentCurve == 2) {
            drawHistogram(histogramCanvas, this.blueHistogram, Color.argb(64, 0, 0, 255), PorterDuff.Mode.SCREEN, max);
        }
        // The histogram is drawn below the top padding, and the current curve is drawn over it in
        // its own colour.
        canvas.drawBitmap(this.histogramBitmap, 0.0f, (float) ToneCurve.getPadding(), new Paint());
        curves[this.currentCurve].draw(canvas, ToneCurve.getCurveColor(this.currentCurve), getWidth(), getHeight(), true, this.moved);
        if (this.listener != null) {
            this.listener.onDrawComplete();
        }
    }

    /**
     * Returns null instead of throwing when memory runs out.
     */
    public static Bitmap createBitmapSafely(int width, int height, Bitmap.Config config) {
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Touches with more than one pointer are ignored. The gesture detector sees the event first,
     * so a double tap can set pointRemoved before the move logic runs.
     */
    public synchronized boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() != 1) {
            return true;
        }
        this.gestureDetector.onTouchEvent(event);
        PointF point = getPointFromEvent(event);
        float x = point.x;
        float y = point.y;
        // Action 1 is ACTION_UP. It ends the drag, refreshes the lookup tables of all four curves,
        // and marks the histogram for recomputation.
        if (event.getActionMasked() == 1) {
            this.selectedIndex = -1;
            this.selectedPoint = null;
            this.pointRemoved = false;
            this.moved = false;
            for (int i = 0; i < 4; i++) {
                this.curveValues[i] = curves[i].getValues();
            }
            this.histogramDirty = true;
            invalidate();
            return true;
        } else if (this.pointRemoved) {
            return true;
        } else {
            // Only ACTION_MOVE (2) continues past this point.
            if (event.getActionMasked() != 2) {
                return true;
            }
            this.moved = true;
            ToneCurve curve = curves[this.currentCurve];
            int newIndex = this.selectedIndex;
            // On the first move of a drag, the nearest point within reach is picked. If there is
            // none and the curve has fewer than maxPoints points, a new point is added at the
            // finger. If neither applies, nothing is held, and the next move tries again.
            if (this.selectedPoint == null) {
                newIndex = findNearestPointIndex(x, y);
                if (newIndex != -1) {
                    this.selectedPoint = curve.getPoint(newIndex);
                } else if (curve.getPointCount() < this.maxPoints) {
                    this.selectedPoint = new CurvePoint(x, y);
                    newIndex = curve.addPoint(this.selectedPoint);
                }
                this.selectedIndex = newIndex;
            }
            if (newIndex < 0) {
                return true;
            }
            // A position the curve accepts for this point moves it there. Otherwise the point is
            // removed, but only while more than two points remain.
            if (curve.isInRange(x, newIndex)) {
                curve.movePoint(newIndex, x, y);
            } else if (newIndex != -1 && curve.getPointCount() > 2) {
                curve.removePoint(newIndex);
                this.pointRemoved = true;
            }
            invalidate();
            // The listener receives the curve's values on each handled move, but the histogram
            // tables are refreshed only when the finger lifts.
            if (this.listener != null) {
                this.listener.onCurveChanged(curves[this.currentCurve].getValues(), this.currentCurve);
            }
            return true;
        }
    }

    /**
     * Merges rather than replaces. For each of the four curves, every saved point that compares
     * unequal to all existing points is added, and existing points are kept. The listener is told
     * only about curves whose point count changed. Any exception, such as a wrong type or fewer
     * than four lists, is swallowed, and curves processed before the failure keep their new
     * points. The histogram is not marked dirty.
     */
    public void setControlPointsSerializable(Serializable cp) {
        try {
            ArrayList<ArrayList<CurvePoint>> newCp = (ArrayList) cp;
            for (int i = 0; i < 4; i++) {
                ToneCurve curve = curves[i];
                int oldPoints = curve.getPointCount();
                ArrayList<CurvePoint> curveCp = (ArrayList) newCp.get(i);
                for (CurvePoint p : curveCp) {
                    boolean p_exists = false;
                    for (int j = 0; j < curve.getPointCount(); j++) {
                        if (curve.getPoint(j).compareTo(p) == 0) {
                            p_exists = true;
                            break;
                        }
                    }
                    if (!p_exists) {
                        curve.addPoint(p);
                    }
                }
                this.curveValues[i] = curve.getValues();
                if (curve.getPointCount() != oldPoints && this.listener != null) {
                    this.listener.onCurveChanged(this.curveValues[i], i);
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * The index must be 0 to 3, because it indexes curves directly.
     */
    public void setCurrentCurve(int index) {
        this.currentCurve = index;
        invalidate();
    }

    public void setListenter(ToneCurveListener listener) {
        this.listener = listener;
    }

    public ToneCurveView(Context context) {
        this(context, null);
    }

    /**
     * Replaces the shared static curves array and prepares per-instance state. The histogram
     * starts dirty, so the first draw computes it.
     */
    public ToneCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.curves = new ToneCurve[4];
        this.currentCurve = 3;
        this.selectedPoint = null;
        this.selectedIndex = -1;
        this.pointRemoved = false;
        this.moved = false;
        this.listener = null;
        this.redHistogram = new int[256];
        this.greenHistogram = new int[256];
        this.blueHistogram = new int[256];
        this.curvePath = new Path();
        this.histogramDirty = true;
        // Creates a float[4][256]. Each row is then replaced by the array from the matching
        // curve's getValues below.
        this.curveValues = (float[][]) Array.newInstance(Float.TYPE, new int[]{4, 256});
        this.maxPoints = 6;
        for (int i = 0; i < 4; i++) {
            curves[i] = new ToneCurve();
            curves[i].reset();
            this.curveValues[i] = curves[i].getValues();
        }
        this.gestureDetector = new GestureDetector(context, new GestureListener());
    }
}
