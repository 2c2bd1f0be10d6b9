/*
 * Swirls a packed ARGB pixel array by inverse mapping. Each output pixel samples the source point
 * turned about the centre, by an angle that falls linearly from primaryLevel degrees at the centre
 * to zero at the radius. The setters only store values, which take effect at the next applyTo.
 */
package unnamed;

/**
 * Swirl on packed ARGB pixels round a centre (0..1 of the picture): the primary level turns the
 * middle (degrees), the secondary level widens the turning area (percent of the picture).
 */
public class DistortionFilter {
    public float centerX = 0.5f;
    public float centerY = 0.5f;
    public int primaryLevel = 30;
    public int secondaryLevel = 50;

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setPrimaryLevel(int level) {
        primaryLevel = level;
    }

    public void setSecondaryLevel(int level) {
        secondaryLevel = level;
    }

    public int[] applyTo(int[] pixels, int width, int height) {
        float cx = centerX * width, cy = centerY * height;
        // For a 400 by 300 picture with secondaryLevel 50, the radius is 150 pixels; the floor of
        // 1 keeps it positive when the level is 0.
        float radius = Math.max(1, Math.min(width, height) * secondaryLevel / 100f);
        double turn = Math.toRadians(primaryLevel);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = x - cx, dy = y - cy;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // With primaryLevel 30, a pixel halfway out from the centre turns by 15 degrees.
                double angle = distance < radius ? turn * (1 - distance / radius) : 0;
                double cos = Math.cos(angle), sin = Math.sin(angle);
                // Rotates (dx, dy) by the angle, then clamps to the picture so that samples past
                // the edge repeat the border pixels.
                int sx = (int) Math.max(0, Math.min(width - 1, Math.round(cx + dx * cos - dy * sin)));
                int sy = (int) Math.max(0, Math.min(height - 1, Math.round(cy + dx * sin + dy * cos)));
                // pixels must hold width times height entries in row order; the result goes into a
                // new array and the input is left unchanged.
                out[y * width + x] = pixels[sy * width + sx];
            }
        }
        return out;
    }
}
