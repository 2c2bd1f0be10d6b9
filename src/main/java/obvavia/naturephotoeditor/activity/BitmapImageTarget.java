/*
 * Takes a bitmap delivered through EditViewActivity's callback and shows it in the stored
 * ImageView. Any exception from setting the image is printed and not passed on.
 */
package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BitmapImageTarget implements EditViewActivity.BitmapCallback {
    public final ImageView imageView;
    public final EditViewActivity activity;

    public BitmapImageTarget(EditViewActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        try {
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
