package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.splash.splash.SplashView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.ActivityListener;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.CurveHelper;
import unnamed.CircleIconUtils;
import unnamed.DialogCallback;
import unnamed.DrawableUtils;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.InstaItem;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.SplashItem;

/**
 * Main editing screen. Each tool inflates its own panel into rlBottomView, hides the save button
 * and ad container, and records itself in currentTool.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener  {
    /**
     * Being static, this value is shared by all instances and outlives a single activity within
     * the process.
     */
    public static int adjustProgress = 0;
    public ImageView ratio4x3Icon;
    public ImageView backgroundPreview;
    public ImageView ratio9x16Icon;
    public ImageView ratio16x9Icon;
    public ImageView freeCropIcon;
    public CropImageView cropView;
    public RelativeLayout cropPanel;
    public ImageView previewIcon;
    public SplashView splashView;
    public LinearLayout toolOptionsLayout;
    public RecyclerView splashRecycler;
    public LinearLayout eraseLayout;
    public TextView titleText;
    public TextView subtitleText;
    public ImageViewTouch imageTouchView;
    public ImageView blurIcon;
    public LinearLayout adjustPanel;
    public ImageView compareIcon;
    public ToneCurveView toneCurveView;
    public GPUImageView gpuImageView;
    public LinearLayout cropPanel2;
    public ImageButton backToolButton;
    public ImageButton greenButton;
    public ImageView saveButton;
    public ImageButton closeButton;
    public ImageButton applyButton;
    public ImageView stickerIcon;
    public TextView progressText;
    public LinearLayout filterLayout;
    public RecyclerView colorRecycler2;
    public ImageView closeIcon;
    public ImageView doneIcon;
    public LinearLayout colorLayout;
    public ImageView colorIcon;
    public RelativeLayout adjustLayout;
    public RecyclerView filterRecycler;
    public RelativeLayout mainLayout2;
    public InstaItem effectAdapter;
    public TextView titleText2;
    public LinearLayout splashToolsLayout;
    public ImageView editIcon;
    public RelativeLayout canvasLayout;
    public FrameLayout canvasFrame;
    public RecyclerView frameRecycler;
    public SeekBar opacitySeekBar;
    public LinearLayout bottomViewLayout;
    public RelativeLayout adContainer;
    public LinearLayout freeCropButton;
    public FrameLayout imageFrame;
    public ImageView cropCloseButton;
    public SeekBar sizeSeekBar;
    public ImageView cropDoneButton;
    public RelativeLayout adjustPanel6;
    public ImageView cropRotateButton;
    public RelativeLayout adjustLayout2;
    public LinearLayout angleRadioLabel;
    public ImageView sourceImage;
    public RelativeLayout canvasLayout2;
    public LinearLayout angleRadioIcon;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap currentBitmap;
    public LinearLayout ratio4_3Layout;
    public boolean hasEdits;
    public LinearLayout ratio9_16Layout;
    public CurveHelper curveHelper;
    public LinearLayout effectLayout;
    public LinearLayout ratio16_9Layout;
    public ImageView blurIcon2;
    public ImageView ivToolAspect;
    public ImageView fitCropIcon;
    public String currentTool;
    public ImageView ratio1x1Icon;
    public ImageView ratio3x4Icon;
    /**
     * Both edit flags are set to true when a splash item is applied. Only hasEdits is set when an
     * effect is chosen.
     */
    public boolean hasEdits2 = false;
    public boolean adjusting;
    public final ToneCurveView.ToneCurveListener toneCurveListener;
    public int adjustTop;

    public interface TouchListener {
        void handleTouch(MotionEvent motionEvent);
    }

    public interface Marker {
    }

    // Applies the GPU filter to the source bitmap off the UI thread; falls back to the source on failure.
    public static class ApplyFilterTask extends AsyncTask<GPUImage, Void, Bitmap> {
        public final BitmapCallback callback;
        public final Bitmap sourceBitmap;

        public ApplyFilterTask(BitmapCallback callback, Bitmap sourceBitmap) {
            this.callback = callback;
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public Bitmap doInBackground(GPUImage... filters) {
            // Only the first GPUImage is used. With no array, the source comes back unfiltered.
            // With no source bitmap, the filter renders its own image. If filtering throws, the
            // unfiltered source is returned instead.
            if (filters != null) {
                Bitmap source = this.sourceBitmap;
                if (source == null) {
                    return filters[0].getBitmapWithFilterApplied();
                }
                try {
                    return filters[0].getBitmapWithFilterApplied(source);
                } catch (Exception e) {
                    return this.sourceBitmap;
                }
            }
            return this.sourceBitmap;
        }

        @Override
        public void onPostExecute(Bitmap resultBitmap) {
            this.callback.onBitmapReady(resultBitmap);
        }
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Returns currentBitmap after displayBitmap has run with it.
     */
    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            EditViewActivity.displayBitmap(EditViewActivity.this, EditViewActivity.this.currentBitmap);
            return EditViewActivity.this.currentBitmap;
        }

        /**
         * Runs on the main thread before doInBackground, so loadEditorMode always happens first.
         */
        @Override
        public void onPreExecute() {
            EditViewActivity.this.loadEditorMode();
        }
    }

    @Override
    public void onEffectSelected(InstaItem effectAdapterVar, int i) {
        this.hasEdits = true;
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.instaview) + "_" + getResources().getResourceEntryName(this.colorRecycler2.getId()) + "_" + i);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        this.effectAdapter = effectAdapterVar;
        // Index 0 is applied as the width and index 1 as the height.
        int[] computeFitSize = computeFitSize(effectAdapterVar, point);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
        layoutParams.height = computeFitSize[1];
        layoutParams.width = computeFitSize[0];
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        layoutParams.addRule(13);
        this.imageFrame.setLayoutParams(layoutParams);
    }

    public final void showCropPanel() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.cropview));
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        // 2 is RelativeLayout.ABOVE, which keeps the editing area above the bottom view.
        this.bottomLayoutParams.addRule(2, R.id.bottomView);
        this.adjusting = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // The crop layout has to be added to rlBottomView before the findViewById calls below can
        // find its views.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.cropview, null);
        this.bottomViewLayout.addView(linearLayout);
        this.cropView = (CropImageView) findViewById(R.id.cropImageViewCrop);

        cropView.prepare();

        this.cropView.setCropMode(CropImageView.CropMode.FREE);

        this.cropRotateButton = (ImageView) findViewById(R.id.ivCropRotate);
        this.cropRotateButton.setOnClickListener(this);
        this.cropCloseButton = (ImageView) findViewById(R.id.ivCropClose);
        this.cropCloseButton.setOnClickListener(this);
        this.cropDoneButton = (ImageView) findViewById(R.id.ivCropDone);
        this.cropDoneButton.setOnClickListener(this);
        this.angleRadioLabel = (LinearLayout) findViewById(R.id.llRatio1_1);
        this.angleRadioLabel.setOnClickListener(this);
        this.angleRadioIcon = (LinearLayout) findViewById(R.id.llRatio3_4);
        this.angleRadioIcon.setOnClickListener(this);
        this.ratio4_3Layout = (LinearLayout) findViewById(R.id.llRatio4_3);
        this.ratio4_3Layout.setOnClickListener(this);
        this.ratio9_16Layout = (LinearLayout) findViewById(R.id.llRatio9_16);
        this.ratio9_16Layout.setOnClickListener(this);
        this.ratio16_9Layout = (LinearLayout) findViewById(R.id.llRatio16_9);
        this.ratio16_9Layout.setOnClickListener(this);
        this.freeCropButton = (LinearLayout) findViewById(R.id.llFreeCrop);
        this.freeCropButton.setOnClickListener(this);
        this.blurIcon2 = (ImageView) findViewById(R.id.ivHandCropCrop);
        this.ivToolAspect = (ImageView) findViewById(R.id.ivSimpleCrop);
        this.fitCropIcon = (ImageView) findViewById(R.id.ivFitCrop);
        this.ratio1x1Icon = (ImageView) findViewById(R.id.iv1_1);
        this.ratio3x4Icon = (ImageView) findViewById(R.id.iv3_4);
        this.ratio4x3Icon = (ImageView) findViewById(R.id.iv4_3);
        this.ratio9x16Icon = (ImageView) findViewById(R.id.iv9_16);
        this.ratio16x9Icon = (ImageView) findViewById(R.id.iv16_9);
        this.freeCropIcon = (ImageView) findViewById(R.id.ivFreeCrop);
        // Free crop starts as the selected ratio, which matches the FREE crop mode set above.
        this.freeCropIcon.setImageDrawable(DrawableUtils.loadDrawable(getResources(), R.drawable.ic_freecrop_select,  getApplicationContext().getTheme()));
        this.cropPanel = (RelativeLayout) findViewById(R.id.rlSimpleCropCrop);
        setFreeCropMode();
        // currentTool records which tool panel is open.
        this.currentTool = AppConfig.TOOL_CROP;
        this.saveButton.setVisibility(View.GONE);
        this.adContainer.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.cropView.setVisibility(View.VISIBLE);
        slideUp(this.canvasFrame);
        this.imageTouchView.setVisibility(View.GONE);
        setupCropView();
    }

    public final void startLoading() {
        // A fresh task is created on each call. Any exception from starting it is only printed,
        // and nothing reports the failure to the caller.
        try {
            new SaveImageTask().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyCurve() {
        closeToolPanel();
        this.adjustPanel.setVisibility(View.GONE);
        this.sourceImage.getDrawingCache();
        this.currentBitmap = ((BitmapDrawable) this.sourceImage.getDrawable()).getBitmap();
        // Fit currentBitmap to imageTouchView while keeping its aspect ratio. For a 2000x1000
        // bitmap in a 1000x1000 view, 2.0 > 1.0, so it is scaled to 1000x500. Integer division
        // truncates the computed side. imageTouchView must already be laid out, or the target size
        // comes out as 0.
        if (((double) this.currentBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.currentBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        slideUp(this.canvasFrame);
        this.imageTouchView.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.VISIBLE);
        restoreMainView();
    }

    public void resizeImageToFit(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int i = displayMetrics.widthPixels;
            int i2 = displayMetrics.heightPixels;
            float f = getResources().getDisplayMetrics().density;
            // The usable area is the screen minus 10dp of width and 180dp of height. For a
            // 1080x1920 screen at density 3 this gives 1050x1380.
            int i3 = i - ((int) (10.0f * f));
            int i4 = i2 - ((int) (f * 180.0f));
            Bitmap fitBitmap;
            // Grow or shrink in 10% steps until the image fits the available area.
            if (width < i3 && height < i4) {
                // Growth stops once width reaches i3 - 20 or height reaches i4. The last 10% step
                // can carry one side past that bound. Truncating to int on each step can also
                // shift the aspect ratio slightly.
                while (width < i3 - 20 && height < i4) {
                    width = (int) (width * 1.1d);
                    height = (int) (height * 1.1d);
                }
                fitBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } else {
                // Shrinking continues until both sides are within i3 by i4.
                while (width > i3 || height > i4) {
                    width = (int) (width * 0.9d);
                    height = (int) (height * 0.9d);
                }
                fitBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            Bitmap previewBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            this.backgroundPreview.setImageBitmap(previewBitmap);

            // The canvas, image frame and preview are all set to fitBitmap's size so the three
            // stay aligned.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.canvasLayout.getLayoutParams();
            layoutParams.height = fitBitmap.getHeight();
            layoutParams.width = fitBitmap.getWidth();
            this.canvasLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
            layoutParams2.height = fitBitmap.getHeight();
            layoutParams2.width = fitBitmap.getWidth();
            this.imageFrame.setLayoutParams(layoutParams2);

            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) this.backgroundPreview.getLayoutParams();
            layoutParams3.height = fitBitmap.getHeight();
            layoutParams3.width = fitBitmap.getWidth();
            this.backgroundPreview.setLayoutParams(layoutParams3);

            this.canvasLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashSelected(SplashItem splashItem, int i) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.splashview) + "_" + getResources().getResourceEntryName(this.splashRecycler.getId()) + "_" + i);
        // Position 0 only shows the preview. It returns before the edit flags are set, so choosing
        // it alone does not mark the image as edited.
        if (i == 0) {
            showSplashPreview();
            return;
        }
        this.hasEdits2 = true;
        this.hasEdits = true;
        this.splashToolsLayout.setVisibility(View.GONE);
        this.splashView.setSplashItem(splashItem);
        this.hasEdits2 = true;
        this.hasEdits = true;
        this.splashView.setCurrentSplashMode(0);
        this.splashRecycler.setVisibility(View.VISIBLE);
        this.eraseLayout.setVisibility(View.GONE);
        this.splashView.refreshDrawableState();
        this.splashView.invalidate();
        // Posted so that it runs after the next layout pass. Before that pass the container can
        // still report a width or height of 0.
        this.canvasLayout2.post(new Runnable() {
            @Override
            public void run() {
                int i;
                int i2;
                // Fit the bitmap inside the container while keeping its aspect ratio. Here i ends
                // up as the height and i2 as the width. For a 2000x1000 bitmap in a 1000x800
                // container, 2.0 > 1.25, so width is 1000 and height is 1000*1000/2000 = 500.
                if (((double) EditViewActivity.this.currentBitmap.getWidth()) / ((double) EditViewActivity.getContainerLayout(EditViewActivity.this).getWidth()) > ((double) EditViewActivity.this.currentBitmap.getHeight()) / ((double) EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight())) {
                    i = (EditViewActivity.getContainerLayout(EditViewActivity.this).getWidth() * EditViewActivity.this.currentBitmap.getHeight()) / EditViewActivity.this.currentBitmap.getWidth();
                    i2 = EditViewActivity.getContainerLayout(EditViewActivity.this).getWidth();
                } else {
                    i = EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight();
                    i2 = (EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight() * EditViewActivity.this.currentBitmap.getWidth()) / EditViewActivity.this.currentBitmap.getHeight();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) EditViewActivity.getStickerHolder(EditViewActivity.this).getLayoutParams();
                layoutParams.height = i;
                layoutParams.width = i2;
                // -1 is RelativeLayout.TRUE, so this centres the sticker holder in its parent.
                layoutParams.addRule(13, -1);
                EditViewActivity.getStickerHolder(EditViewActivity.this).setLayoutParams(layoutParams);
                // One LayoutParams instance is given to both splashView and backgroundPreview.
                // They always get the same size, and a later change to one instance's fields
                // reaches both views.
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) EditViewActivity.getSplashView(EditViewActivity.this).getLayoutParams();
                layoutParams2.height = i;
                layoutParams2.width = i2;
                EditViewActivity.getSplashView(EditViewActivity.this).setLayoutParams(layoutParams2);
                EditViewActivity.getBackgroundPreview(EditViewActivity.this).setLayoutParams(layoutParams2);
            }
        });
    }

    public final void showCurveEditor() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.rgbcurveview));
        this.adjustLayout.setVisibility(View.VISIBLE);
        this.bottomLayoutParams.addRule(2, R.id.bottomView);
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        this.titleText2.setText(getResources().getString(R.string.RGB_Curve));
        this.adjusting = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.rgbcurveview, null);
        this.bottomViewLayout.addView(linearLayout);
        this.toneCurveView = (ToneCurveView) findViewById(R.id.toneCurveView);
        this.adjustPanel = (LinearLayout) findViewById(R.id.curveView);
        this.cropPanel2 = (LinearLayout) findViewById(R.id.llMainlayoutCurve);
        this.curveHelper = new CurveHelper(getApplicationContext());
        this.blurIcon = (ImageView) findViewById(R.id.ivReset);
        // The reset button opens a confirmation dialog rather than resetting directly.
        this.blurIcon.setOnClickListener(view -> openRgbResetDialog(view));
        this.applyButton = (ImageButton) findViewById(R.id.adjustRed);
        this.greenButton = (ImageButton) findViewById(R.id.adjustGreen);
        this.backToolButton = (ImageButton) findViewById(R.id.adjustBlue);
        this.closeButton = (ImageButton) findViewById(R.id.adjustRGB);
        // Same aspect-preserving fit as in applyCurve. It has to happen before sourceImage shows
        // currentBitmap below.
        if (((double) this.currentBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.currentBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.currentTool = AppConfig.TOOL_CURVE;
        this.adContainer.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.adjustPanel.setVisibility(View.VISIBLE);
        this.toneCurveView.setVisibility(View.VISIBLE);
        this.sourceImage.setVisibility(View.VISIBLE);
        this.sourceImage.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.GONE);
        this.canvasLayout2.post(new Runnable() {
            @Override
            public void run() {
                // This is the aspect ratio, not a width. The holder takes the container's full
                // height and a width scaled from it. For example, a 1200x800 bitmap (1.5) in a
                // container 600 tall gives a holder 900 wide. The container width is not checked
                // here.
                float width = ((float) EditViewActivity.this.currentBitmap.getWidth()) / ((float) EditViewActivity.this.currentBitmap.getHeight());

                int height = (int) (width * ((float) EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight()));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) EditViewActivity.getStickerHolder(EditViewActivity.this).getLayoutParams();
                layoutParams.height = EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight();
                layoutParams.width = height;
                layoutParams.addRule(13, -1);
                EditViewActivity.getStickerHolder(EditViewActivity.this).setLayoutParams(layoutParams);
            }
        });
        slideUp(this.canvasFrame);
        bindClickListeners();
        CircleIconUtils.setIcons(DrawableUtils.loadDrawable(getResources(), R.drawable.circle_original,  getTheme()), DrawableUtils.loadDrawable(getResources(), R.drawable.circle_add, getTheme()), 20);
        // The listener must be attached before the starting curve is chosen, so it can observe
        // that choice.
        this.toneCurveView.setListenter(this.toneCurveListener);
        this.toneCurveView.setCurrentCurve(3);
        // The combined RGB button starts out marked as selected.
        this.closeButton.setSelected(true);
    }

    public final void setImageClickable(boolean setSelected) {
        // Any failure here, such as canvasLayout not yet being bound, is only printed.
        try {
            this.canvasLayout.setClickable(setSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
