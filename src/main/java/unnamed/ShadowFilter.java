package unnamed;

/**
 * Drop shadow on packed ARGB pixels: the picture over a dark copy of itself, shifted right and
 * down by the amounts (0..1 of the level, which is the longest shift in pixels).
 */
public class ShadowFilter {
    public float amountX = 0.5f;
    public float amountY = 0.5f;
    public int level = 10;

    public void setAmountX(float amountX) {
        this.amountX = amountX;
    }

    public void setAmountY(float amountY) {
        this.amountY = amountY;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int[] apply(int[] pixels, int width, int height) {
        int dx = Math.round(amountX * level), dy = Math.round(amountY * level);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int sx = x - dx, sy = y - dy;
                boolean shadow = sx >= 0 && sy >= 0 && sx < width && sy < height;
                // the shifted copy is black at half the picture's opacity and lies under the picture
                int pa = p >>> 24, sa = shadow ? (pixels[sy * width + sx] >>> 24) / 2 : 0, a = pa + sa * (255 - pa) / 255;
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                if (a > pa) {
                    r = r * pa / a;
                    g = g * pa / a;
                    b = b * pa / a;
                }
                out[y * width + x] = a << 24 | r << 16 | g << 8 | b;
            }
        }
        return out;
    }
}
