package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes picture files no larger than they will be shown, so that a big photo does not run the
 * app out of memory.
 */
public class BitmapLoader {
    /** The picture at the path, at most as large as the screen's longer side; null if it can't be read. */
    public static Bitmap load(Context context, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.max(metrics.widthPixels, metrics.heightPixels);
        return loadScaled(context, new int[]{side, side}, path);
    }

    /** The picture at the path, fitted inside size[0] x size[1] keeping its shape; null if it can't be read. */
    public static Bitmap loadScaled(Context context, int[] size, String path) {
        return fit(size, options -> decode(path, options));
    }

    /** The picture in the app's assets at this path, fitted inside size[0] x size[1]; null if it can't be read. */
    public static Bitmap loadFromAsset(Context context, int[] size, String assetPath) {
        return fit(size, options -> {
            try (InputStream in = context.getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** The drawable picture with this id, fitted inside size[0] x size[1]; null if it is no picture. */
    public static Bitmap loadFromResource(Context context, int[] size, int resId) {
        return fit(size, options -> BitmapFactory.decodeResource(context.getResources(), resId, options));
    }

    private interface Decoder {
        Bitmap decode(BitmapFactory.Options options);
    }

    /** Decodes no larger than needed, then scales down to fit inside size, keeping the shape. */
    private static Bitmap fit(int[] size, Decoder decoder) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decoder.decode(options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(options, size[0], size[1]);
        Bitmap bitmap = decoder.decode(options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) size[0] / bitmap.getWidth(), (float) size[1] / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return BitmapScaler.scale(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** The largest power of two that samples the decoded bounds down while still at least width x height. */
    static int sampleSize(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
