package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Picture helpers of the nature-frame editor's blur brush.
 */
public class BitmapUtils {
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
}
