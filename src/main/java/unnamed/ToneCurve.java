package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;

/**
 * One tone curve: control points sorted by x in 0..1 space (y grows downwards, as on screen), and
 * the 256 output levels that a smooth curve through them gives. Index 0..2 of a curve set are red,
 * green and blue; 3 is the master curve.
 */
public class ToneCurve {
    public static final int PADDING = 20;
    public final ArrayList<CurvePoint> points = new ArrayList<>();

    public static int getPadding() {
        return PADDING;
    }

    public static int getCurveColor(int index) {
        switch (index) {
            case 0:
                return Color.RED;
            case 1:
                return Color.GREEN;
            case 2:
                return Color.BLUE;
            default:
                return Color.WHITE;
        }
    }

    /** Back to the straight line from black to white. */
    public void reset() {
        points.clear();
        points.add(new CurvePoint(0f, 1f));
        points.add(new CurvePoint(1f, 0f));
    }

    public int getPointCount() {
        return points.size();
    }

    public CurvePoint getPoint(int index) {
        return points.get(index);
    }

    /** Inserts the point in x order and returns its index. */
    public int addPoint(CurvePoint point) {
        int index = 0;
        while (index < points.size() && points.get(index).x < point.x) {
            index++;
        }
        points.add(index, point);
        return index;
    }

    /** A curve keeps its two ends. */
    public void removePoint(int index) {
        if (points.size() > 2) {
            points.remove(index);
        }
    }

    public void movePoint(int index, float x, float y) {
        CurvePoint point = points.get(index);
        point.x = Math.max(0f, Math.min(1f, x));
        point.y = Math.max(0f, Math.min(1f, y));
    }

    /** Whether x stays between the neighbours of the point at index. */
    public boolean isInRange(float x, int index) {
        boolean afterPrevious = index == 0 || x > points.get(index - 1).x;
        boolean beforeNext = index == points.size() - 1 || x < points.get(index + 1).x;
        return afterPrevious && beforeNext;
    }

    public boolean isEdited() {
        float[] values = getValues();
        for (int i = 0; i < 256; i++) {
            if (Math.abs(values[i] - i / 255f) > 0.002f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Output level 0..1 for each input level 0..255: a natural cubic spline through the points,
     * flat before the first point and after the last.
     */
    public float[] getValues() {
        int n = points.size();
        double[] xs = new double[n];
        double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            xs[i] = points.get(i).x;
            ys[i] = 1.0 - points.get(i).y;
        }
        // second derivatives of the spline (tridiagonal system, natural ends)
        double[] second = new double[n];
        double[] work = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (xs[i] - xs[i - 1]) / (xs[i + 1] - xs[i - 1]);
            double p = sig * second[i - 1] + 2.0;
            second[i] = (sig - 1.0) / p;
            double slope = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]) - (ys[i] - ys[i - 1]) / (xs[i] - xs[i - 1]);
            work[i] = (6.0 * slope / (xs[i + 1] - xs[i - 1]) - sig * work[i - 1]) / p;
        }
        for (int i = n - 2; i >= 0; i--) {
            second[i] = second[i] * second[i + 1] + work[i];
        }
        float[] values = new float[256];
        int segment = 0;
        for (int level = 0; level < 256; level++) {
            double x = level / 255.0;
            double y;
            if (x <= xs[0]) {
                y = ys[0];
            } else if (x >= xs[n - 1]) {
                y = ys[n - 1];
            } else {
                while (x > xs[segment + 1]) {
                    segment++;
                }
                double h = xs[segment + 1] - xs[segment];
                double a = (xs[segment + 1] - x) / h;
                double b = (x - xs[segment]) / h;
                y = a * ys[segment] + b * ys[segment + 1]
                        + ((a * a * a - a) * second[segment] + (b * b * b - b) * second[segment + 1]) * h * h / 6.0;
            }
            values[level] = (float) Math.max(0.0, Math.min(1.0, y));
        }
        return values;
    }

    /** Draws the curve inside the padded area; the control points too when asked. */
    public void draw(Canvas canvas, int color, int width, int height, boolean drawPoints, boolean moving) {
        float left = PADDING;
        float top = PADDING;
        float w = width - 2f * PADDING;
        float h = height - 2f * PADDING;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1f);
        canvas.drawRect(left, top, left + w, top + h, paint);
        if (moving) {
            canvas.drawLine(left, top + h, left + w, top, paint);
        }
        float[] values = getValues();
        Path path = new Path();
        for (int i = 0; i < 256; i++) {
            float x = left + w * i / 255f;
            float y = top + h * (1f - values[i]);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(4f);
        canvas.drawPath(path, paint);
        if (drawPoints) {
            paint.setStyle(Paint.Style.FILL);
            for (CurvePoint point : points) {
                canvas.drawCircle(left + w * point.x, top + h * point.y, 12f, paint);
            }
        }
    }
}
