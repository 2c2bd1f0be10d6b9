package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;

/**
 * Applies a set of tone curves to a picture on the CPU: each channel goes through the master
 * curve (index 3), then through its own curve (0 red, 1 green, 2 blue).
 */
public class CurveProcessor {

    /** Returns a new bitmap; the control points are one list per curve, as ToneCurveView gives. */
    public static Bitmap applyCurve(Bitmap source, ArrayList<ArrayList<CurvePoint>> controlPoints) {
        int[][] lut = new int[4][];
        for (int c = 0; c < 4; c++) {
            ToneCurve curve = new ToneCurve();
            curve.reset();
            if (c < controlPoints.size() && controlPoints.get(c).size() >= 2) {
                curve.points.clear();
                for (CurvePoint point : controlPoints.get(c)) {
                    curve.addPoint(new CurvePoint(point.x, point.y));
                }
            }
            float[] values = curve.getValues();
            lut[c] = new int[256];
            for (int i = 0; i < 256; i++) {
                lut[c][i] = Math.round(values[i] * 255f);
            }
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = BitmapPixels.getPixels(source);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = Color.argb(Color.alpha(p), lut[0][lut[3][Color.red(p)]], lut[1][lut[3][Color.green(p)]], lut[2][lut[3][Color.blue(p)]]);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
