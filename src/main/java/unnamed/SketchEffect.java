package unnamed;

import android.graphics.Bitmap;

/**
 * Pencil sketch on packed ARGB pixels: the grey picture divided by its blurred negative (colour
 * dodge). A higher level gives softer, wider strokes. A sketch looks the same everywhere, so the
 * offsets that callers give as its centre change nothing.
 */
public class SketchEffect {
    public float offsetX;
    public float offsetY;
    public int level = 10;

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int[] grey = new int[pixels.length];
        int[] negative = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int v = (((p >> 16) & 0xff) * 30 + ((p >> 8) & 0xff) * 59 + (p & 0xff) * 11) / 100;
            grey[i] = v;
            negative[i] = 0xff000000 | (255 - v) * 0x010101;
        }
        int radius = 1 + level / 10;
        Bitmap blurred = FastBlur.blur(Bitmap.createBitmap(negative, width, height, Bitmap.Config.ARGB_8888), radius);
        int[] soft = BitmapPixels.getPixels(blurred);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int n = soft[i] & 0xff;
            int v = n >= 255 ? 255 : Math.min(255, grey[i] * 255 / (255 - n));
            out[i] = (pixels[i] & 0xff000000) | v * 0x010101;
        }
        return out;
    }
}
