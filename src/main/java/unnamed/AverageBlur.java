package unnamed;

/**
 * Box blur on packed ARGB pixels: each pixel becomes the average of the square around it, the
 * level being the square's half side in pixels.
 */
public class AverageBlur {
    public int level = 2;

    public void setLevel(int level) {
        this.level = level;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int[] across = new int[pixels.length];
        int[] out = new int[pixels.length];
        FastBlur.boxBlur(pixels, across, width, height, Math.max(1, level), true);
        FastBlur.boxBlur(across, out, width, height, Math.max(1, level), false);
        return out;
    }
}
