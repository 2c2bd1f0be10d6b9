/*
 * Makes the bulge by inverse mapping: each output pixel takes the source pixel on the same ray
 * from the centre, at a distance scaled by a factor. Inside a radius of half the shorter side,
 * that factor shrinks towards the centre.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Bulge: the picture swelled round a centre (cx, cy in pixels); strength is how much the middle
 * grows.
 */
public class DistortEffect {
    public static Bitmap apply(Bitmap bitmap, int cx, int cy, float strength) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = BitmapPixels.getPixels(bitmap);
        int[] out = new int[pixels.length];
        float radius = Math.min(width, height) / 2f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx, dy = y - cy;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                // With strength 0.05, a pixel at the centre gets a factor of 1 - 0.5 = 0.5, so it
                // samples from half as far out and the middle is magnified; at the radius the
                // factor reaches 1 and meets the unchanged area.
                float factor = distance < radius ? 1f - strength * 10f * (1f - distance / radius) : 1f;
                // Clamping sends samples that fall off the picture to the nearest edge pixel.
                int sx = Math.max(0, Math.min(width - 1, Math.round(cx + dx * factor)));
                int sy = Math.max(0, Math.min(height - 1, Math.round(cy + dy * factor)));
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
