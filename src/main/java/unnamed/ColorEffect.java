package unnamed;

/**
 * Poster colours on packed ARGB pixels: each channel is cut to a few flat levels; a higher level
 * gives fewer, bolder colours.
 */
public class ColorEffect {
    public int level = 20;

    public void setLevel(int level) {
        this.level = level;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int steps = Math.max(2, 12 - level / 10);
        int[] out = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            out[i] = (p & 0xff000000) | cut((p >> 16) & 0xff, steps) << 16 | cut((p >> 8) & 0xff, steps) << 8 | cut(p & 0xff, steps);
        }
        return out;
    }

    private static int cut(int value, int steps) {
        return Math.round(Math.round(value * (steps - 1) / 255f) * 255f / (steps - 1));
    }
}
