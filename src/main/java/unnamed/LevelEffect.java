/*
 * For each pixel, the neighbours within the radius are sorted into 16 bins by the sum of their
 * red, green and blue. The bin holding the most pixels wins, with ties going to the lower bin. The
 * output is that bin's mean colour, with the pixel's own alpha. A level of 0 or below still uses a
 * radius of 1.
 */
package unnamed;

/**
 * Oil paint on packed ARGB pixels: each pixel takes the average colour of the most common
 * brightness level among its neighbours; the level is the brush's radius in pixels.
 */
public class LevelEffect {
    public static final int LEVELS = 16;
    public int level = 2;

    public void setLevel(int level) {
        this.level = level;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int radius = Math.max(1, level);
        int[] out = new int[pixels.length];
        int[] count = new int[LEVELS];
        long[] red = new long[LEVELS], green = new long[LEVELS], blue = new long[LEVELS];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                java.util.Arrays.fill(count, 0);
                java.util.Arrays.fill(red, 0);
                java.util.Arrays.fill(green, 0);
                java.util.Arrays.fill(blue, 0);
                // The window is clipped at the edges: a radius of 2 covers 5 x 5 pixels inside the
                // picture but only 3 x 3 at a corner.
                for (int ny = Math.max(0, y - radius); ny <= Math.min(height - 1, y + radius); ny++) {
                    for (int nx = Math.max(0, x - radius); nx <= Math.min(width - 1, x + radius); nx++) {
                        int p = pixels[ny * width + nx];
                        int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                        // The sum is at most 765, and 765 * 16 / 768 = 15, so the highest bin
                        // index is 15 and stays inside the arrays.
                        int bin = (r + g + b) * LEVELS / 768;
                        count[bin]++;
                        red[bin] += r;
                        green[bin] += g;
                        blue[bin] += b;
                    }
                }
                int best = 0;
                for (int i = 1; i < LEVELS; i++) {
                    if (count[i] > count[best]) {
                        best = i;
                    }
                }
                // n is at least 1, because the pixel itself always lies in its own window, so the
                // winning bin is never empty.
                int n = count[best];
                out[y * width + x] = (pixels[y * width + x] & 0xff000000) | (int) (red[best] / n) << 16 | (int) (green[best] / n) << 8 | (int) (blue[best] / n);
            }
        }
        return out;
    }
}
