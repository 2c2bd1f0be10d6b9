package unnamed;

import android.graphics.PointF;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * A colour preset of the filter strip: GPUImage's tone curve filter with one curve for red, green
 * and blue each and one for all three (in that order; points from 0 to 1), shown at an intensity
 * from 0 (the picture as it is) to 1 (the full curves). Each point moves towards the diagonal as
 * the intensity drops.
 */
public class FilterPreset extends GPUImageToneCurveFilter {
    private final List<? extends List<PointF>> curves;
    private float intensity;

    public FilterPreset(List<? extends List<PointF>> curves) {
        this.curves = curves;
        setIntensity(1);
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
        setRedControlPoints(scaled(curves.get(0)));
        setGreenControlPoints(scaled(curves.get(1)));
        setBlueControlPoints(scaled(curves.get(2)));
        setRgbCompositeControlPoints(scaled(curves.get(3)));
    }

    private PointF[] scaled(List<PointF> curve) {
        PointF[] points = new PointF[curve.size()];
        for (int i = 0; i < points.length; i++) {
            PointF p = curve.get(i);
            points[i] = new PointF(p.x, p.x + (p.y - p.x) * intensity);
        }
        return points;
    }
}
