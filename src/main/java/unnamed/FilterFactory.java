package unnamed;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the filter preset of a tone curve view's curves.
 */
public class FilterFactory {
    /**
     * controlPoints: the curves' points in curve order (red, green, blue, master), in the view's
     * 0..1 space where y grows downwards.
     */
    public static FilterPreset createCurveFilter(ArrayList<ArrayList<CurvePoint>> controlPoints) {
        List<List<PointF>> curves = new ArrayList<>();
        for (ArrayList<CurvePoint> curve : controlPoints) {
            List<PointF> points = new ArrayList<>();
            for (CurvePoint point : curve) {
                points.add(new PointF(point.x, 1f - point.y));
            }
            curves.add(points);
        }
        return new FilterPreset(curves);
    }
}
