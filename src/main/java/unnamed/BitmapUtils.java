package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obvavia.naturephotoeditor.collage.collage.CollageView;

/**
 * Pictures of the collage: drawn at a given width, and saved; and the app's drawable pictures
 * decoded at full size or no larger than a view needs.
 */
public class BitmapUtils {
    /**
     * The collage (background and pieces, not the stickers) drawn anew at this width, its height in
     * the view's proportion, so that the saved picture is sharper than the screen.
     */
    public static Bitmap captureView(CollageView view, int width) {
        float scale = (float) width / view.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, Math.round(view.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        view.drawCollage(canvas);
        return bitmap;
    }

    /** Saves the picture as a PNG in the editors' folder under Pictures; null if it can't be written. */
    public static File saveBitmap(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + AppConfig.FOLDER_NAME);
        folder.mkdirs();
        File file = new File(folder, "Collage_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Sampled down by powers of two while still at least width x height. */
    public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
