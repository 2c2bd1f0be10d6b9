/*
 * Walks the picture in square cells, first averaging each cell's colour and then writing that
 * colour inside a round dot and black outside it, keeping each pixel's own alpha.
 */
package unnamed;

/**
 * Colour dots on packed ARGB pixels: square cells of the level's size, each shown as a round dot
 * of its average colour on black. The cell offsets (0..1 of a cell) place the dot's centre.
 */
public class ColorGridEffect {
    public float cellX = 0.5f;
    public float cellY = 0.5f;
    public int level = 20;

    public void setCellX(float cellX) {
        this.cellX = cellX;
    }

    public void setCellY(float cellY) {
        this.cellY = cellY;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int[] apply(int[] pixels, int width, int height) {
        // Levels below 2 still give 2-pixel cells.
        int cell = Math.max(2, level);
        float radius = cell / 2f;
        int[] out = new int[pixels.length];
        for (int top = 0; top < height; top += cell) {
            for (int left = 0; left < width; left += cell) {
                // Cells on the right and bottom edges are cut off at the picture's border and
                // averaged over only their own pixels.
                int x1 = Math.min(width, left + cell), y1 = Math.min(height, top + cell);
                long r = 0, g = 0, b = 0;
                int count = (x1 - left) * (y1 - top);
                for (int y = top; y < y1; y++) {
                    for (int x = left; x < x1; x++) {
                        int p = pixels[y * width + x];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                int colour = (int) ((r / count) << 16 | (g / count) << 8 | (b / count));
                // The dot's centre and radius use the full cell size even in a cut-off cell; with
                // level 20 and offsets of 0.5 the centre is 10 pixels into the cell and the radius
                // is 10.
                float centreX = left + cellX * cell, centreY = top + cellY * cell;
                for (int y = top; y < y1; y++) {
                    for (int x = left; x < x1; x++) {
                        // Measured from each pixel's centre, hence the 0.5.
                        float dx = x + 0.5f - centreX, dy = y + 0.5f - centreY;
                        boolean inDot = dx * dx + dy * dy <= radius * radius;
                        out[y * width + x] = (pixels[y * width + x] & 0xff000000) | (inDot ? colour : 0);
                    }
                }
            }
        }
        return out;
    }
}
