package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obvavia.naturephotoeditor.collage.collage.CollageView;

/**
 * Picture helpers: the app's drawable pictures decoded at full size or no larger than a view
 * needs, the nature-frame editor's blur-brush mask, and the collage drawn at a given width and
 * saved.
 */
public class BitmapUtils {
    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /** Sampled down by powers of two while still at least width x height. */
    public static Bitmap loadScaledBitmap(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = BitmapLoader.sampleSize(options, width, height);
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /** The part of the source under the mask put at (x, y), kept only where the mask is opaque; the mask's size. */
    public static Bitmap createMask(Bitmap source, Bitmap mask, int x, int y) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, -x, -y, null);
        Paint keep = new Paint();
        keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, keep);
        return result;
    }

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
}
