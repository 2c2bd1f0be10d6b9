package unnamed;

import android.graphics.Bitmap;

/**
 * Picture-wide effects on bitmaps.
 */
public class EffectUtils {
    /**
     * Ripples: each pixel is moved along the line to the centre (centreX, centreY) by a sine of
     * its distance from it; frequency is in waves per pixel of distance, the amplitude a tenth of
     * a wave.
     */
    public static Bitmap applyPattern(Bitmap bitmap, int centreX, int centreY, float frequency) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = BitmapPixels.getPixels(bitmap);
        int[] out = new int[pixels.length];
        double amplitude = 0.1 / frequency;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = x - centreX, dy = y - centreY;
                double distance = Math.sqrt(dx * dx + dy * dy);
                double shift = distance == 0 ? 0 : amplitude * Math.sin(2 * Math.PI * frequency * distance) / distance;
                int sx = (int) Math.round(x + dx * shift), sy = (int) Math.round(y + dy * shift);
                sx = Math.max(0, Math.min(width - 1, sx));
                sy = Math.max(0, Math.min(height - 1, sy));
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
