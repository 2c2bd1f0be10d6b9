package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;

/**
 * A piece's crop: the piece's picture under a free crop frame; Done hands the framed part on,
 * Cancel keeps the piece as it is.
 */
public class CropDialog {
    public interface OnCropListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public static Dialog show(Activity activity, OnCropListener listener, Bitmap picture) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_collage_crop);
        CropImageView cropView = dialog.findViewById(R.id.cropView);
        cropView.setCropMode(CropImageView.CropMode.FREE);
        cropView.setImageBitmap(picture);
        dialog.findViewById(R.id.tvDialogCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tvDialogDone).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onBitmapReady(cropView.getCroppedBitmap());
        });
        dialog.show();
        return dialog;
    }
}
