/*
 * Pixelates packed ARGB ints into a new array, leaving the input untouched. A grid starts where
 * the offsets pull it back by part of a cell. Each cell's channels are averaged, and the average
 * fills every pixel of that cell.
 */
package unnamed;

/**
 * Pixelate on packed ARGB pixels: square cells of the level's size in pixels, each filled with
 * its average colour. The offsets (0..1 of a cell) shift the grid.
 */
public class PixelateEffect {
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
        int cell = Math.max(2, level);
        int[] out = new int[pixels.length];
        // The start is zero or negative: level 10 with offsetX 0.3 gives -3, so the first column
        // spans -3..6 and is clipped to 0..6, seven pixels wide.
        int startX = -Math.round(offsetX * cell) % cell;
        int startY = -Math.round(offsetY * cell) % cell;
        for (int top = startY; top < height; top += cell) {
            for (int left = startX; left < width; left += cell) {
                int x0 = Math.max(0, left), y0 = Math.max(0, top);
                int x1 = Math.min(width, left + cell), y1 = Math.min(height, top + cell);
                // Sums are longs and alpha uses an unsigned shift; integer division truncates, so
                // channel values 255 and 0 average to 127.
                long a = 0, r = 0, g = 0, b = 0;
                int count = (x1 - x0) * (y1 - y0);
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        int p = pixels[y * width + x];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                int colour = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        out[y * width + x] = colour;
                    }
                }
            }
        }
        return out;
    }
}
