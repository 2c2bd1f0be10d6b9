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
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size[0] && options.outHeight / (sample * 2) >= size[1]) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) size[0] / bitmap.getWidth(), (float) size[1] / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return BitmapScaler.scale(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /** A picture that the app carries (assets), fitted inside size[0] x size[1]; null if missing. */
    public static Bitmap loadFromAssets(Context context, int[] size, String asset) {
        try (InputStream in = context.getAssets().open(asset)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            float scale = Math.min((float) size[0] / bitmap.getWidth(), (float) size[1] / bitmap.getHeight());
            return scale >= 1 ? bitmap : BitmapScaler.scale(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
