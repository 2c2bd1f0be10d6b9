/*
 * Shows a dialog where a piece's picture can be tried through each collage filter preset before it
 * is handed back. The preview's tag holds whichever bitmap is on screen: thumbnail taps replace
 * it, Done passes it to the listener, and Cancel only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.R;

/**
 * A piece's filter: the piece's picture above the previews of each filter preset; a preview shows
 * the picture through its filter, Done hands the shown picture on, Cancel keeps the piece as it is.
 */
public class FilterDialog {
    public interface OnFilterListener {
        void onBitmapEdited(Bitmap bitmap);
    }

    public static Dialog show(Activity activity, OnFilterListener listener, Bitmap picture, List<Bitmap> thumbnails) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_collage_filter);
        ImageView preview = dialog.findViewById(R.id.ivDialogPreview);
        preview.setImageBitmap(picture);
        preview.setTag(picture);
        LinearLayout strip = dialog.findViewById(R.id.llDialogFilters);
        int side = DensityUtil.dpToPx(activity, 64);
        for (int i = 0; i < thumbnails.size(); i++) {
            ImageView thumb = new ImageView(activity);
            thumb.setImageBitmap(thumbnails.get(i));
            // Thumbnail i is paired with preset i of FilterStore, so the thumbnails must be in the
            // store's order and no more numerous than its presets.
            FilterPreset preset = FilterStore.getFilters().get(i);
            thumb.setOnClickListener(v -> {
                GPUImage gpuImage = new GPUImage(activity);
                gpuImage.setFilter(preset);
                // Each tap filters the original picture, not the last result, so presets replace
                // one another instead of stacking.
                Bitmap filtered = gpuImage.getBitmapWithFilterApplied(picture);
                preview.setImageBitmap(filtered);
                preview.setTag(filtered);
            });
            strip.addView(thumb, new LinearLayout.LayoutParams(side, side));
        }
        dialog.findViewById(R.id.tvDialogCancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.tvDialogDone).setOnClickListener(v -> {
            dialog.dismiss();
            // If no thumbnail was tapped, the tag still holds the original picture, so Done
            // returns it unchanged.
            listener.onBitmapEdited((Bitmap) preview.getTag());
        });
        dialog.show();
        return dialog;
    }
}
