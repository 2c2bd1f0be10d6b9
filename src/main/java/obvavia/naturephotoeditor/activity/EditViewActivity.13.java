package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.nio.Buffer;
import java.nio.IntBuffer;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.MosaicHelper;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditTool;
import unnamed.EditorCallback;
import unnamed.EditorView;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.ShareDialog;
import unnamed.SliderListener;
import unnamed.ToolAdapter;

/**
 * Editor screen that implements many callback interfaces; adjustProgress is static, so its value
 * is shared by every instance.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, MosaicHelper.Callback, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, ShareDialog.ShareListener {
    public static int adjustProgress = 0;
    public EditorView editorView;
    public ImageView overlayView;
    public int selectedIndex;
    public LinearLayout optionsLayout;
    public TextView labelText;
    public TextView hintText;
    public ImageViewTouch mainImageView;
    public ImageView previewImage;
    public TextView infoText;
    public ImageView editIcon;
    public RecyclerView toolsRecycler;
    public ImageView secondaryIcon;
    public Bitmap tempBitmap;
    public EditTool currentTool;
    public RecyclerView optionsRecycler;
    public TextView titleText;
    public RecyclerView itemsRecycler;
    public ImageView frameImage;
    public FrameLayout bottomPanel;
    public LinearLayout bottomView;
    public RelativeLayout mainLayout;
    public Bitmap currentBitmap;
    public String editMode;
    public ImageView maskImage;
    public boolean backgroundMode;

    // Blends the second bitmap onto a copy of the first, channel by channel; returns the first bitmap on failure.
    public Bitmap blendBitmaps(Bitmap bitmap, Bitmap bitmap2, float f) {
        try {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap copy2 = bitmap2.copy(Bitmap.Config.ARGB_8888, false);
            IntBuffer allocate = IntBuffer.allocate(copy.getWidth() * copy.getHeight());
            copy.copyPixelsToBuffer(allocate);
            ((Buffer) allocate).rewind();
            IntBuffer allocate2 = IntBuffer.allocate(copy2.getWidth() * copy2.getHeight());
            copy2.copyPixelsToBuffer(allocate2);
            ((Buffer) allocate2).rewind();
            IntBuffer allocate3 = IntBuffer.allocate(copy.getWidth() * copy.getHeight());
            ((Buffer) allocate3).rewind();
            // The loop length comes from the first bitmap, so the second needs at least as many
            // pixels; otherwise the read runs out, the exception is caught and the input bitmap
            // comes back unchanged.
            while (allocate3.position() < allocate3.limit()) {
                int overlayPixel = allocate2.get();
                int basePixel = allocate.get();
                int overlayRed = Color.red(overlayPixel);
                int overlayGreen = Color.green(overlayPixel);
                int overlayBlue = Color.blue(overlayPixel);
                int baseRed = Color.red(basePixel);
                int baseGreen = Color.green(basePixel);
                int baseBlue = Color.blue(basePixel);
                // f is read as a percentage for alpha, e.g. f = 50 gives (int)(255 * 50) / 100 =
                // 127.
                allocate3.put(Color.argb(((int) (255.0f * f)) / 100, blendChannel(overlayRed, baseRed, f), blendChannel(overlayGreen, baseGreen, f), blendChannel(overlayBlue, baseBlue, f)));
            }
            ((Buffer) allocate3).rewind();
            copy.copyPixelsFromBuffer(allocate3);
            // copy2 is a private read-only copy and is not returned, so it can be released here.
            copy2.recycle();
            // On success the result is a new bitmap; on either failure path it is the same object
            // that was passed in.
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    public void resetState() {
        restoreAfterSave();
        loadEditorMode();
        // Taken from the editor view before that view is hidden below.
        this.currentBitmap = this.editorView.getFinalBitmap();
        // Resetting the static value affects every instance, not only this one.
        adjustProgress = 0;
        this.maskImage.setImageBitmap(null);
        if (this.backgroundMode) {
            this.editIcon.setVisibility(View.GONE);
            this.overlayView.setImageBitmap(null);
            this.bottomView.removeAllViews();
            this.editorView.setVisibility(View.GONE);
            this.titleText.setText("Background");
            // The old container's children are cleared first, then the field is re-bound to the
            // view with this id.
            this.bottomView = (LinearLayout) findViewById(R.id.rlBottomView);
            setSourceBitmap2(this.currentBitmap);
            hideProgress();
            initBackgroundTools();
            return;
        }
        this.editIcon.setVisibility(View.GONE);
        slideUp(this.bottomPanel);
        this.editorView.setVisibility(View.GONE);
        this.overlayView.setImageBitmap(null);
        hideProgress();
        this.mainImageView.setVisibility(View.VISIBLE);
        this.mainImageView.setImageBitmap(this.currentBitmap);
        this.maskImage.setImageBitmap(null);
        this.editMode = AppConfig.defaultMode;
        resetEditLayout();
    }

    // Scales the current bitmap to fit the canvas and shows it in a new view sized to match.
    public final void scaleBitmapToFit() {
        // The try only covers posting the task; exceptions inside run() are not caught here.
        try {
            // Posting defers the work until after layout, when the canvas size is known.
            this.mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    EditViewActivity.this.hideProgress();
                    // Compares the width ratio with the height ratio so the limiting side fills
                    // the canvas. For example, a 2000x1000 bitmap on a 1000x1000 canvas gives 2.0
                    // > 1.0, so it is scaled to 1000x500.
                    if (((double) EditViewActivity.this.currentBitmap.getWidth()) / EditViewActivity.getCanvasLayout(EditViewActivity.this).getWidth() > ((double) EditViewActivity.this.currentBitmap.getHeight()) / EditViewActivity.getCanvasLayout(EditViewActivity.this).getHeight()) {
                        EditViewActivity editViewActivity = EditViewActivity.this;
                        // Integer division truncates the derived height.
                        editViewActivity.currentBitmap = BitmapScaler.scaleBitmap(editViewActivity.currentBitmap, EditViewActivity.getCanvasLayout(editViewActivity).getWidth(), (EditViewActivity.getCanvasLayout(EditViewActivity.this).getWidth() * EditViewActivity.this.currentBitmap.getHeight()) / EditViewActivity.this.currentBitmap.getWidth(), true);
                    } else {
                        EditViewActivity editViewActivity2 = EditViewActivity.this;
                        editViewActivity2.currentBitmap = BitmapScaler.scaleBitmap(editViewActivity2.currentBitmap, (EditViewActivity.getCanvasLayout(editViewActivity2).getHeight() * EditViewActivity.this.currentBitmap.getWidth()) / EditViewActivity.this.currentBitmap.getHeight(), EditViewActivity.getCanvasLayout(EditViewActivity.this).getHeight(), true);
                    }
                    // Old views are removed before the new holder is added, so only one holder is
                    // shown.
                    EditViewActivity.getBlurPanel(EditViewActivity.this).removeAllViews();
                    // Both containers take the scaled bitmap's exact size, so they line up with
                    // the image.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) EditViewActivity.getStickerHolder(EditViewActivity.this).getLayoutParams();
                    layoutParams.height = EditViewActivity.this.currentBitmap.getHeight();
                    layoutParams.width = EditViewActivity.this.currentBitmap.getWidth();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    EditViewActivity.getStickerHolder(EditViewActivity.this).setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) EditViewActivity.getBlurPanel(EditViewActivity.this).getLayoutParams();
                    layoutParams2.height = EditViewActivity.this.currentBitmap.getHeight();
                    layoutParams2.width = EditViewActivity.this.currentBitmap.getWidth();
                    EditViewActivity.getBlurPanel(EditViewActivity.this).setLayoutParams(layoutParams2);
                    EditViewActivity editViewActivity3 = EditViewActivity.this;
                    EditViewActivity.setStyleHolder(EditViewActivity.this, new ToolAdapter(editViewActivity3, editViewActivity3.currentBitmap));
                    EditViewActivity.getBlurPanel(EditViewActivity.this).addView(EditViewActivity.getStyleHolder(EditViewActivity.this));
                    EditViewActivity.getStyleHolder(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getStyleHolder(EditViewActivity.this).initialize();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
