package obvavia.naturephotoeditor.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.ColorPickerView;
import unnamed.DialogHelper;
import unnamed.EditorCallback;
import unnamed.EffectItem;
import unnamed.FilterAdapter;
import unnamed.FrameAdapter;
import unnamed.ItemAdapter;
import unnamed.PhotoCallback;
import unnamed.PickerDialog;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.ScreenLogger;
import unnamed.ShareHelper;
import unnamed.SplashHelper;
import unnamed.StickerView;
import unnamed.ToolAdapter;
import unnamed.TouchHelper;

public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, PickerDialog.PickerListener, DialogHelper.DialogListener, ActivityListener,
        ItemAdapter.ViewHolderListener, ToolAdapter.ToolListener, SplashHelper.SplashListener, ColorPickerView.ColorPickerListener, MosaicView.MosaicListener, FrameAdapter.FrameListener, PhotoCallback,
        BackPressListener, FilterAdapter.FilterListener, ResultListener, ShareHelper.ShareListener {

    /**
     * Static, so its value is shared by all instances of this activity for the life of the
     * process.
     */
    public static boolean firstLaunch = true;
    public int selectedIndex2;
    public LinearLayout mainToolsLayout;
    public List<TouchListener> touchListeners;
    public SeekBar opacitySeekBar;
    public TextView titleLabel;
    public ImageView backIcon;
    public LinearLayout toolOptionsLayout;
    public ImageViewTouch imageTouchView;
    public ImageView rightIcon;
    public ImageView saveButton;
    public ImageButton closeButton;
    public SeekBar contrastSeekBar;
    public ImageView circleButton;
    public ImageView infoButton;
    public ImageView highlightDot;
    public ImageView alignButton;
    public RelativeLayout adjustLayout;
    public RecyclerView stickerRecycler;
    public RelativeLayout bottomBar;
    public EffectItem effectAdapter;
    public LinearLayout bottomViewLayout2;
    public TextView titleText2;
    public ImageView bottomIcon7;
    public RelativeLayout canvasLayout;
    public FrameLayout canvasFrame;
    public RecyclerView textFontRecycler;
    public EditText textInput;
    public RelativeLayout textPanel;
    public LinearLayout mainLayout2;
    public LinearLayout rotateLayout;
    public LinearLayout bottomViewLayout;
    public RelativeLayout adContainer;
    public LinearLayout freeCropButton;
    public com.isseiaoki.simplecropview.CropImageView cropImageView;
    public RelativeLayout adjustPanel6;
    public RelativeLayout angleRadioLayout;
    public RelativeLayout adjustLayout2;
    public LinearLayout cutoutInfoLayout;
    public ImageView sourceImage;
    public ImageView cutoutInfoCloseButton;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap currentBitmap;
    public Bitmap originalBitmap2;
    public boolean hasEdits2;
    public Bitmap backupBitmap2;
    public RecyclerView backgroundRecycler;
    /**
     * Set on each ACTION_DOWN when a sticker was hit, and read on the following ACTION_UP.
     */
    public boolean hasChanges;
    public String currentTool;
    public long lastClickTime;
    public boolean hasEdits = false;
    public boolean adjusting;
    public boolean hasOverlay;
    public boolean backgroundMode;

    public interface TouchListener {
        void handleTouch(MotionEvent event);
    }

    public final void openCutout() {
        String resourceEntryName = getResources().getResourceEntryName(R.layout.cutoutview);
        ScreenLogger.logScreen(this, resourceEntryName);
        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        bottomBar.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Cutout));
        adjusting = false;
        backgroundMode = true;
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // The cutout controls only become reachable through findViewById after this layout is
        // added to bottomViewLayout, so the lookups that follow must stay after addView.
        LinearLayout cutoutLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.cutoutview, null);
        bottomViewLayout.addView(cutoutLayout);
        rotateLayout = (LinearLayout) findViewById(R.id.llRotate);
        rotateLayout.setOnClickListener(this);
        freeCropButton = (LinearLayout) findViewById(R.id.llReset);
        freeCropButton.setOnClickListener(this);
        cropImageView = (com.isseiaoki.simplecropview.CropImageView) findViewById(R.id.cropImageView);
        cropImageView.O();
        cutoutInfoLayout = (LinearLayout) findViewById(R.id.cutoutInfoView);
        cutoutInfoLayout.setOnClickListener(this);
        cutoutInfoCloseButton = (ImageView) findViewById(R.id.cutoutInfoClose);
        cutoutInfoCloseButton.setOnClickListener(this);
        infoButton = (ImageView) findViewById(R.id.ivInfo);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditViewActivity.getInfoLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
            }
        });

        // The cutout hint is shown only the first time
        if (getSharedPreferences("String", 0).getString("pos", "null").equals("Done")) {
            cutoutInfoLayout.setVisibility(View.GONE);
        } else {
            // The flag is saved before the hint is shown, so the hint counts as seen even if the
            // user leaves at once.
            SharedPreferences.Editor edit2 = getSharedPreferences("String", 0).edit();
            edit2.putString("pos", "Done");
            edit2.apply();
            cutoutInfoLayout.setVisibility(View.VISIBLE);
        }
        currentTool = AppConfig.CUTOUT_TOOL;
        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.VISIBLE);
        angleRadioLayout.setVisibility(View.VISIBLE);
        slideUp(canvasFrame);
        imageTouchView.setVisibility(View.GONE);
        // Both copies keep the unscaled bitmap, because currentBitmap is replaced by a scaled copy
        // just below.
        originalBitmap2 = currentBitmap;
        backupBitmap2 = originalBitmap2;
        setFitImageMode();
        // Fits the bitmap inside imageTouchView while keeping its aspect ratio. A 2000x1000 bitmap
        // in a 1000x1000 view has a width ratio of 2.0 and a height ratio of 1.0, so it becomes
        // 1000x500.
        if (((double) currentBitmap.getWidth()) / ((double) imageTouchView.getWidth()) > ((double) currentBitmap.getHeight()) / ((double) imageTouchView.getHeight())) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (int) (((double) (imageTouchView.getWidth() * currentBitmap.getHeight())) / ((double) currentBitmap.getWidth())), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (int) (((double) (imageTouchView.getHeight() * currentBitmap.getWidth())) / ((double) currentBitmap.getHeight())), imageTouchView.getHeight(), true);
        }
        applyOverlayImage();
    }


    public final void hideKeyboard() {
        try {
            // With no focused view there is no window token, so nothing is hidden.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void applyCurrentBitmap() {
        restoreAfterSave();
        slideUp(canvasFrame);
        sourceImage.getDrawingCache();
        // sourceImage must hold a BitmapDrawable, otherwise this cast throws.
        currentBitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
        // Same aspect-preserving fit as in openCutout, applied to the image now held by
        // sourceImage.
        if (((double) currentBitmap.getWidth()) / ((double) imageTouchView.getWidth()) > ((double) currentBitmap.getHeight()) / ((double) imageTouchView.getHeight())) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (int) (((double) (imageTouchView.getWidth() * currentBitmap.getHeight())) / ((double) currentBitmap.getWidth())), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (int) (((double) (imageTouchView.getHeight() * currentBitmap.getWidth())) / ((double) currentBitmap.getHeight())), imageTouchView.getHeight(), true);
        }
        imageTouchView.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.VISIBLE);
        resetEditLayout();
    }


    public final void updateOnUiThread() {
        try {
            // Callers may run on a worker thread; hideBottomAdjust always runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EditViewActivity.this.hideBottomAdjust();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        new TouchHelper();
        // Every registered listener sees every event, before sticker hit-testing and before normal
        // dispatch. touchListeners must not be null.
        for (TouchListener touchListener : this.touchListeners) {
            touchListener.handleTouch(motionEvent);
        }
        if (motionEvent.getAction() == 0) {
            this.hasChanges = false;
            // Converts the event into canvasLayout coordinates, which sticker hit tests expect.
            int x = ((int) motionEvent.getX()) - AppConfig.getViewLeft(this.canvasLayout);
            int y = ((int) motionEvent.getY()) - AppConfig.getViewTop(this.canvasLayout);
            // Walks children from last to first, so the sticker drawn on top is tested first.
            for (int childCount = this.canvasLayout.getChildCount() - 1; childCount >= 0; childCount--) {
                try {
                    if (this.canvasLayout.getChildAt(childCount) instanceof StickerView) {
                        StickerView stickerView = (StickerView) this.canvasLayout.getChildAt(childCount);
                        // A hit on a control icon only counts if the sticker already has focus,
                        // and it ends the search.
                        if (stickerView.isOnDeleteIcon((float) x, (float) y) && stickerView.isFocusable()) {
                            this.hasChanges = true;
                            break;
                        } else if (stickerView.isOnFlipIcon((float) x, (float) y) && stickerView.isFocusable()) {
                            this.hasChanges = true;
                            break;
                        } else if (stickerView.isOnEditIcon((float) x, (float) y) && stickerView.isFocusable()) {
                            // Reopen the text sticker in the text editor
                            this.hasChanges = true;
                            stickerView.setEdit(true);
                            this.hasEdits = true;
                            this.hasEdits2 = true;
                            this.hasChanges = true;
                            stickerView.setEdit(true);
                            this.mainLayout2.setVisibility(View.VISIBLE);
                            this.textInput.setVisibility(View.VISIBLE);
                            int count = this.canvasLayout.getChildCount();
                            ArrayList arrayList = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                // Texts are compared by reference, so only stickers sharing this
                                // exact String instance are removed, the tapped one included.
                                // After removal, indexes past the new end return null and fail the
                                // instanceof check in the outer loop.
                                if ((this.canvasLayout.getChildAt(i) instanceof StickerView) && stickerView.getText() == ((StickerView) this.canvasLayout.getChildAt(i)).getText()) {
                                    arrayList.add(this.canvasLayout.getChildAt(i));
                                }
                            }
                            for (int i = 0; i < arrayList.size(); i++) {
                                this.canvasLayout.removeView((View) arrayList.get(i));
                            }
                            this.alignButton.setTag(Integer.valueOf(stickerView.getAlign()));
                            this.textInput.requestFocus();
                            // Align tag values: 1 is centre (gravity 17), 2 is left (gravity 3), 3
                            // is right (gravity 5).
                            if (this.alignButton.getTag().equals(Integer.valueOf(1))) {
                                this.textInput.setGravity(17);
                                this.alignButton.setImageResource(R.drawable.ic_centertextalignment);
                            } else if (this.alignButton.getTag().equals(Integer.valueOf(2))) {
                                this.textInput.setGravity(3);
                                this.alignButton.setImageResource(R.drawable.ic_alignleft);
                            } else if (this.alignButton.getTag().equals(Integer.valueOf(3))) {
                                this.textInput.setGravity(5);
                                this.alignButton.setImageResource(R.drawable.ic_alignright);
                            }
                            this.circleButton.setTag(Integer.valueOf(stickerView.getCircle()));
                            // Circle tag 0 clears the text shadow. Tag 1 adds a white shadow (-1)
                            // with radius 1.6 and a 4,4 offset.
                            if (this.circleButton.getTag().equals(Integer.valueOf(0))) {
                                this.circleButton.setImageResource(R.drawable.ic_circle);
                                this.textInput.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
                            } else if (this.circleButton.getTag().equals(Integer.valueOf(1))) {
                                this.circleButton.setImageResource(R.drawable.ic_circle);
                                this.textInput.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
                            }
                            applyTextStyle(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                            ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.textInput, 1);
                        } else if (stickerView.isOnResizeIcon((float) x, (float) y) && stickerView.isFocusable()) {
                            this.hasChanges = true;
                            break;
                        } else if (stickerView.getContentRect().contains((float) x, (float) y)) {
                            this.hasChanges = true;
                            if (!stickerView.isFocusable()) {
                                disableChildFocus();
                                stickerView.setFocusable(true);
                                stickerView.bringToFront();
                            }
                            // Restarts the 300 ms window only when it is not already running or
                            // has expired. A second tap within 300 ms leaves lastClickTime
                            // unchanged.
                            if (!this.hasOverlay || System.currentTimeMillis() - this.lastClickTime > 300) {
                                this.hasOverlay = true;
                                this.lastClickTime = System.currentTimeMillis();
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception on one child is logged, and the loop goes on with the next
                    // child.
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        }
        if (motionEvent.getAction() == 1 && this.backgroundRecycler != null) {
            // The exempt area spans the height of backgroundRecycler, from x 0 to selectedIndex2.
            Rect rect = new Rect(0, this.backgroundRecycler.getTop(), this.selectedIndex2, this.backgroundRecycler.getTop() + this.backgroundRecycler.getHeight());
            // When a touch lifts outside that area and the matching down touched no sticker, every
            // sticker loses focus.
            if (!this.hasChanges && !rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                disableChildFocus();
            }
        }
        // Always passes the event on, so child views still receive it after this handling.
        return super.dispatchTouchEvent(motionEvent);
    }
}
