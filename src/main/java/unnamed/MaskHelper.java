package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Keeps a picture only where a mask is drawn (the mask's alpha), at width x height.
 */
public class MaskHelper {
    public static Bitmap applyMask(Context context, Bitmap source, Bitmap mask, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mask, null, new android.graphics.Rect(0, 0, width, height), null);
        Paint in = new Paint();
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, in);
        return result;
    }
}
