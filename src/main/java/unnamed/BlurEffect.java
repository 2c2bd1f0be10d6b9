package unnamed;

/**
 * Zoom blur on packed ARGB pixels: each pixel is averaged along the line towards the centre
 * (offsets, 0..1 of the picture); the intensity (0..100) sets how far the streaks reach. The hue,
 * an angle in radians, then turns the colours round the colour wheel.
 */
public class BlurEffect {
    public static final int SAMPLES = 8;
    public float offsetX = 0.5f;
    public float offsetY = 0.5f;
    public float hue;
    public int intensity = 50;

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int[] apply(int[] pixels, int width, int height) {
        float centreX = offsetX * width;
        float centreY = offsetY * height;
        float reach = intensity / 100f * 0.2f;
        float cos = (float) Math.cos(hue), sin = (float) Math.sin(hue);
        // hue rotation about the grey axis, keeping the luminance
        float[] m = {
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f};
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0;
                for (int s = 0; s < SAMPLES; s++) {
                    float t = reach * s / SAMPLES;
                    int sx = Math.round(x + (centreX - x) * t);
                    int sy = Math.round(y + (centreY - y) * t);
                    int p = pixels[sy * width + sx];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                float fr = r / (float) SAMPLES, fg = g / (float) SAMPLES, fb = b / (float) SAMPLES;
                int nr = clamp(m[0] * fr + m[1] * fg + m[2] * fb);
                int ng = clamp(m[3] * fr + m[4] * fg + m[5] * fb);
                int nb = clamp(m[6] * fr + m[7] * fg + m[8] * fb);
                out[y * width + x] = (pixels[y * width + x] & 0xff000000) | nr << 16 | ng << 8 | nb;
            }
        }
        return out;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
