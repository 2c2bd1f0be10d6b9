package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Random;

/**
 * Draws a GlitchEffect onto a copy of a picture, on the CPU.
 * <ul>
 * <li>Channel glitch: the first named channel is taken from channelX * width / 20 px to the left
 * and channelY * height / 20 px up, the last named channel from as far to the right and down, and a
 * middle one (RGB's green) from as far to the left and down; a channel not named stays.</li>
 * <li>Noise: each row moves sideways by a random amount up to noiseY * width / 10 px, and each
 * pixel's colour by a random amount up to noiseX * 128. The random numbers start from the
 * picture's size, so the same picture gives the same noise.</li>
 * <li>Flicker: every other band of rows, a tenth of the height each, is lighter by flickerX * 255
 * and moves sideways by flickerY * width / 10 px.</li>
 * </ul>
 */
public class GlitchProcessor {
    public GlitchProcessor(Context context) {
    }

    public Bitmap process(Context context, GlitchEffect effect, Bitmap source) {
        if (effect == null || source == null) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] in = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        int[] out = in.clone();
        if (effect.getChannels() != null) {
            int dx = Math.round(effect.getChannelX() * w / 20);
            int dy = Math.round(effect.getChannelY() * h / 20);
            int last = effect.getChannels().length() - 1;
            for (int c = 0; c <= last; c++) {
                int mask = 0xff << shift(effect.getChannels().charAt(c));
                int sx = c == last ? dx : -dx, sy = c == 0 ? -dy : dy;
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        out[y * w + x] = out[y * w + x] & ~mask | in[clamp(y + sy, h) * w + clamp(x + sx, w)] & mask;
                    }
                }
            }
        }
        if (effect.isNoise()) {
            Random random = new Random(31L * w + h);
            int rowShift = Math.round(effect.getNoiseY() * w / 10);
            int amount = Math.round(effect.getNoiseX() * 128);
            for (int y = 0; y < h; y++) {
                int s = random.nextInt(2 * rowShift + 1) - rowShift;
                for (int x = 0; x < w; x++) {
                    int p = in[y * w + clamp(x + s, w)];
                    int n = random.nextInt(2 * amount + 1) - amount;
                    out[y * w + x] = Color.argb(Color.alpha(p), clamp(Color.red(p) + n, 256), clamp(Color.green(p) + n, 256), clamp(Color.blue(p) + n, 256));
                }
            }
        }
        if (effect.isFlicker()) {
            int band = Math.max(1, h / 10);
            int light = Math.round(effect.getFlickerX() * 255);
            int s = Math.round(effect.getFlickerY() * w / 10);
            for (int y = band; y < h; y += 2 * band) {
                for (int row = y; row < Math.min(h, y + band); row++) {
                    for (int x = 0; x < w; x++) {
                        int p = in[row * w + clamp(x - s, w)];
                        out[row * w + x] = Color.argb(Color.alpha(p), clamp(Color.red(p) + light, 256), clamp(Color.green(p) + light, 256), clamp(Color.blue(p) + light, 256));
                    }
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int shift(char channel) {
        return channel == 'R' ? 16 : channel == 'G' ? 8 : 0;
    }

    private static int clamp(int value, int size) {
        return Math.max(0, Math.min(size - 1, value));
    }
}
