package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.MosaicAdapter;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;
import obvavia.naturephotoeditor.splash.splash.SplashView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActionAdapter;
import unnamed.ActivityHelper;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.AssetBitmapLoader;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.ColorAdapter;
import unnamed.DialogHelper;
import unnamed.EditItem;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FilterListener;
import unnamed.ItemAdapter;
import unnamed.MenuHelper;
import unnamed.MosaicEditor;
import unnamed.MultiTouchListener;
import unnamed.PhotoCallback;
import unnamed.PickerAdapter;
import unnamed.ProgressHandler;
import unnamed.ResourceHelper;
import unnamed.ResultHelper;
import unnamed.SplashAdapter;
import unnamed.SplashMask;
import unnamed.ViewHelper;

/**
 * Editor screen that switches between tool panels such as background, blur and mosaic. All of its
 * listener roles are implemented on this one activity.
 */
public class EditViewActivity extends BaseActivity implements
        View.OnClickListener,
        EditorCallback,
        ProgressHandler,
        DialogHelper.Listener,
        ActivityHelper.Listener,
        FilterCallback,
        ActionAdapter.Listener,
        ItemAdapter.Listener,
        ViewHelper.Listener,
        PickerAdapter.Listener,
        MosaicAdapter.Listener,
        SplashAdapter.Listener,
        PhotoCallback,
        BackPressListener,
        ResultHelper.Listener,
        FilterListener,
        MenuHelper.Listener {

    public ImageView ratio4x3Icon;
    public ImageView backgroundPreview;
    public ImageView ratio9x16Icon;
    public ImageView ratio16x9Icon;
    public ImageView freeCropIcon;
    public String selectedText;
    public View bottomView;
    public RecyclerView mRecyclerView;
    public int currentIndex;
    public LinearLayout straightLineLayout;
    public TextView tvGalleryFoldername;
    public Bitmap loadedBitmap;
    public ImageView shapeIcon;
    public SeekBar adjustSeekBar;
    public TextView shapeText;
    public LinearLayout ll_gallery_folders_view;
    public ImageView compareIcon;
    public LinearLayout DrawLayout;
    public ImageView drawIcon;
    public TextView drawText;
    public CoordinatorLayout coordinatorLayout;
    public Bitmap maskBitmap;
    public SplashView splashView;
    public ImageView ivBgIcon;
    public LinearLayout mainToolsLayout;
    public SeekBar seekBar3;
    public RecyclerView mRecyclerView1;
    public LinearLayout eraseLayout1;
    public ImageView ivMirror1;
    public ImageView ivBrush1;
    public SplashMask splashMask;
    public ImageView ivColorPrimary2;
    public ImageViewTouch imageTouchView;
    public ImageView ivFill2;
    public ElegantNumberButton editNumberBtn;
    public ImageView ivEraser2;
    public ImageView ivDrawerShape2;
    public ImageView ivDrawer2;
    public ImageView ivOpacity2;
    public TextView toolNameText;
    public TextView sizeText;
    public ImageView closeIcon;
    public TextView tvBackground;
    public ImageView ivRotate2;
    public TextView valueText;
    public TextView hintText;
    public RecyclerView toolRecycler;
    public ImageView btnOk;
    public TextView tvGallery;
    public ImageView ivFlip2;
    public ImageButton backButton;
    public TextView tvColor;
    public ImageView ivCrop2;
    public LinearLayout llMainlayoutBottom;
    public ImageView mirror12Button;
    public LinearLayout llGallerylayout;
    public ImageView mirror13Button;
    public LinearLayout optionsLayout;
    public RelativeLayout adjustLayout2;
    public LinearLayout llColorlayout;
    public ImageView ivFilterColor2;
    public RelativeLayout mainLayout2;
    public ImageView frameIcon;
    public EditItem selectedItem;
    public TextView titleText;
    public LinearLayout llGallerylayout1;
    public LinearLayout mainToolsLayout2;
    public ImageView ivSplashUndo;
    public FrameLayout mainLayout;
    public EditText inputText;
    public ImageView ivSplashRedo;
    public LinearLayout bottomViewLayout;
    public RelativeLayout adContainer;
    public FrameLayout imageFrame;
    public MosaicEditor brushView;
    public ImageView stickerIcon;
    public PhotoEditorView bitmap2;
    public RelativeLayout adjustPanel6;
    public RelativeLayout adjustLayout;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap originalBitmap;
    public SeekBar sizeSeekBar;
    public boolean cropIconsReset;
    public RecyclerView filterRecycler;
    public ImageView imageView;
    public ImageView blurIcon2;
    public RelativeLayout canvas_rel;
    public BottomSheetBehavior bottomSheetBehavior;
    public ImageView ivToolAspect;
    public LinearLayout backgroundlayout;
    public ImageView fitCropIcon;
    public LinearLayout colorlayout;
    public String mTag;
    public ImageView ratio1x1Icon;
    public LinearLayout gallerylayout;
    public ImageView ratio3x4Icon;
    public boolean firstLaunch = true;
    public boolean hasEdits = false;
    public boolean busy = false;
    public int selectedPosition = -1;
    public boolean isActive;
    public boolean isErasedMode;
    public int toolIndex;
    public boolean toolChanged;

    public interface MotionEventListener {
        void onMotionEvent(MotionEvent event);
    }

    /**
     * Applies a GPUImage filter off the main thread and hands the result back on the main thread.
     * Only the first GPUImage argument is used. If no argument array is given, the source bitmap
     * comes back unfiltered.
     */
    public static class ApplyFilterTask extends AsyncTask<GPUImage, Void, Bitmap> {

        public final BitmapCallback callback;
        public final Bitmap sourceBitmap;

        public ApplyFilterTask(BitmapCallback bitmapCallback, Bitmap bitmap) {
            this.callback = bitmapCallback;
            this.sourceBitmap = bitmap;
        }

        @Override
        public Bitmap doInBackground(GPUImage... images) {
            if (images != null) {
                // With no source bitmap, the filter runs on whatever image the GPUImage already
                // holds.
                if (this.sourceBitmap == null) {
                    return images[0].getBitmapWithFilterApplied();
                }
                // Any failure while filtering the source falls back to the untouched source. The
                // callback therefore gets a bitmap even when filtering fails.
                try {
                    return images[0].getBitmapWithFilterApplied(this.sourceBitmap);
                } catch (Exception unused) {
                }
            }
            return this.sourceBitmap;
        }

        /**
         * AsyncTask runs this on the main thread, so the callback may touch views directly.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            this.callback.onBitmapReady(bitmap);
        }
    }

    /**
     * Receives either the filtered bitmap or the unfiltered source when filtering could not run.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Opens the background panel. It inflates its controls, scales originalBitmap to the view, and
     * shows the bitmap as a movable layer over the background canvas inside a bottom sheet.
     */
    public final void showBackgroundPanel() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.backgroundview));
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.mainToolsLayout2.setVisibility(View.GONE);
        this.bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.llMainView);
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        this.titleText.setText(getResources().getString(R.string.Background));
        AdLoader.enabled = false;
        this.isActive = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // The panel is appended to the bottom container rather than replacing what is already
        // there.
        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.backgroundview, null);
        this.bottomViewLayout.addView(inflate);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.bottomView = findViewById(R.id.bottom_sheet);
        this.canvas_rel = (RelativeLayout) findViewById(R.id.bg_main_rel);
        this.gallerylayout = (LinearLayout) findViewById(R.id.llGallery);
        this.gallerylayout.setOnClickListener(this);
        this.colorlayout = (LinearLayout) findViewById(R.id.llColor);
        this.colorlayout.setOnClickListener(this);
        this.backgroundlayout = (LinearLayout) findViewById(R.id.llBackground);
        this.backgroundlayout.setOnClickListener(this);
        this.tvBackground = (TextView) findViewById(R.id.tvBackground);
        this.tvGallery = (TextView) findViewById(R.id.tvGallery);
        this.tvColor = (TextView) findViewById(R.id.tvColor);
        this.llMainlayoutBottom = (LinearLayout) findViewById(R.id.llMainlayoutBottom);
        this.llGallerylayout = (LinearLayout) findViewById(R.id.llGallerylayout);
        this.llColorlayout = (LinearLayout) findViewById(R.id.llColorlayout);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.rvSelectBottom);
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvColorSelect);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(this.folderNames, getApplicationContext());
        recyclerView.setAdapter(colorAdapter);
        this.tvGalleryFoldername = (TextView) findViewById(R.id.tvGalleryFoldername);
        this.ll_gallery_folders_view = (LinearLayout) findViewById(R.id.ll_gallery_folders_view);
        // Captured once so the lambda and anonymous listeners below can all reach this activity.
        EditViewActivity activity = this;
        colorAdapter.setOnColorClickListener((view, str, i) -> activity.onFilterItemSelected(view, str, i));
        // Fits the bitmap inside the view while keeping its aspect ratio. Whichever side is
        // relatively larger is set to the view's size, and the other side follows from it. For
        // example, a 2000x1000 bitmap in a 1000x1500 view gives ratios 2.0 and 0.67. Width wins,
        // so the result is 1000 x (1000*1000/2000) = 500. The bitmap can be shrunk or enlarged.
        // The view must already be laid out, because a width or height of zero makes these ratios
        // meaningless.
        if (((double) this.originalBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.originalBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            // The product is formed before the integer division, so truncation happens only once.
            // Every later edit in this panel works on this view-sized copy, because it replaces
            // originalBitmap.
            this.originalBitmap = BitmapScaler.scale(this.originalBitmap, this.imageTouchView.getWidth(), (this.originalBitmap.getHeight() * this.imageTouchView.getWidth()) / this.originalBitmap.getWidth(), true);
        } else {
            this.originalBitmap = BitmapScaler.scale(this.originalBitmap, (this.imageTouchView.getHeight() * this.originalBitmap.getWidth()) / this.originalBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        initGallery();
        // The tag is set before the gallery refresh and image load that follow.
        this.mTag = AppConfig.TAG_BACKGROUND;
        refreshLayout();
        loadGalleryImages(null);
        setupGridLayout();
        this.ivBgIcon = (ImageView) findViewById(R.id.ivIcon);
        this.ivBgIcon.setImageResource(R.drawable.ic_arrowdown);
        this.ivBgIcon.setColorFilter(getResources().getColor(R.color.black));
        this.tvGalleryFoldername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onFolderLabelClick(view);
            }
        });
        this.ivBgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onFolderIconClick(view);
            }
        });
        // The ad container and the OK button stay hidden while this panel is open.
        this.adContainer.setVisibility(View.GONE);
        this.btnOk.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.backgroundPreview.setVisibility(View.VISIBLE);
        this.bottomView.setVisibility(View.VISIBLE);
        // The touch view is hidden and a new movable ImageView takes its place on the background
        // canvas, carrying the scaled bitmap.
        this.imageTouchView.setVisibility(View.GONE);
        this.imageView = new ImageView(this);
        this.imageView.setImageBitmap(this.originalBitmap);
        // -2 is WRAP_CONTENT, so the view takes the scaled bitmap's own size.
        this.imageView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.imageView.setOnTouchListener(new MultiTouchListener());
        this.canvas_rel.addView(this.imageView);
        this.canvas_rel.setVisibility(View.VISIBLE);
        this.coordinatorLayout.setVisibility(View.VISIBLE);
        slideUp(this.mainLayout);
        // The sheet takes a third of the screen height and peeks at a fifth. For example, a 2000
        // px screen gives a height of 666 and a peek of 400.
        int i = getResources().getDisplayMetrics().heightPixels;
        int i2 = i / 5;
        int i3 = i / 3;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.bottomView.getLayoutParams();
        layoutParams.height = i3;
        this.bottomView.setLayoutParams(layoutParams);
        this.bottomSheetBehavior = BottomSheetBehavior.from(this.bottomView);
        this.bottomSheetBehavior.setPeekHeight(i2, true);
        this.bottomSheetBehavior.H0(4);
        this.bottomSheetBehavior.H0(3);
        this.bottomSheetBehavior.v0(true);
        this.bottomSheetBehavior.x0(true);
        this.bottomSheetBehavior.A0(true);
        this.bottomSheetBehavior.u0(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float f) {
                // While dragging or settling, snap to expanded, half-expanded or collapsed by slide offset
                if (EditViewActivity.getBottomSheet(EditViewActivity.this).j0() == 2 || EditViewActivity.getBottomSheet(EditViewActivity.this).j0() == 1) {
                    // The slide offset is split into three disjoint bands: 0.66 and above,
                    // strictly between 0.33 and 0.66, and 0.33 and below. Exactly one branch
                    // fires, and an offset of exactly 0.66 or 0.33 falls into the outer band.
                    double d = (double) f;
                    if (d >= 0.66d) {
                        EditViewActivity.getBottomSheet(EditViewActivity.this).H0(3);
                    }
                    if (d > 0.33d && d < 0.66d) {
                        EditViewActivity.getBottomSheet(EditViewActivity.this).H0(6);
                    }
                    if (d <= 0.33d) {
                        EditViewActivity.getBottomSheet(EditViewActivity.this).H0(4);
                    }
                }
            }

            @Override
            public void onStateChanged(View view, int i) {
                // Logged on every state change, including the changes triggered from inside this
                // callback.
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.backgroundview) + "_touchBottomsheet");
                // A hidden sheet is brought back to half-expanded
                if (i == 5) {
                    EditViewActivity.getBottomSheet(EditViewActivity.this).H0(6);
                }
            }
        });
    }

    /**
     * Resets every crop tool to its default icon and tint, and flags the reset.
     */
    public void tintToolIcons2() {
        this.cropIconsReset = true;
        this.blurIcon2.setColorFilter(getResources().getColor(R.color.iconcolor));
        this.ivToolAspect.setColorFilter(getResources().getColor(R.color.iconcolor));
        this.fitCropIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        this.freeCropIcon.setImageDrawable(ResourceHelper.getDrawable(getResources(), R.drawable.ic_freecrop, getApplicationContext().getTheme()));
        this.ratio1x1Icon.setImageDrawable(ResourceHelper.getDrawable(getResources(), R.drawable.ic_1_1, getApplicationContext().getTheme()));
        this.ratio3x4Icon.setImageDrawable(ResourceHelper.getDrawable(getResources(), R.drawable.ic_3_4, getApplicationContext().getTheme()));
        this.ratio4x3Icon.setImageDrawable(ResourceHelper.getDrawable(getResources(), R.drawable.ic_4_3, getApplicationContext().getTheme()));
        this.ratio9x16Icon.setImageDrawable(ResourceHelper.getDrawable(getResources(), R.drawable.ic_9_16, getApplicationContext().getTheme()));
        this.ratio16x9Icon.setImageDrawable(ResourceHelper.getDrawable(getResources(), R.drawable.ic_16_9, getApplicationContext().getTheme()));
    }

    /**
     * Commits the blur splash: the result replaces originalBitmap and is shown in the touch view.
     * The splash view is then hidden and emptied.
     */
    public void applySplashChanges() {
        restoreAfterSave();
        slideUp(this.mainLayout);
        // The splash view is sized to the bitmap before the splash is rendered, so the result
        // matches the bitmap's pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) splashView.getLayoutParams();
        layoutParams.height = originalBitmap.getHeight();
        layoutParams.width = originalBitmap.getWidth();
        splashView.setLayoutParams(layoutParams);
        // The splash is composited into originalBitmap before clearSplash runs below. Clearing
        // first would lose the effect.
        this.originalBitmap = splashView.createSplashBitmap(this.originalBitmap);
        this.imageTouchView.setImageBitmap(this.originalBitmap);
        this.imageTouchView.setVisibility(View.VISIBLE);
        this.splashView.setVisibility(View.GONE);
        // Clears the preview so it no longer shows the pre-splash image.
        this.backgroundPreview.setImageBitmap(null);
        this.splashView.clearSplash();
        this.llGallerylayout1.setVisibility(View.GONE);
        resetEditLayout();
    }

    /**
     * Only delegates to waitForFetchThenStart.
     */
    public void refreshLayout() {
        waitForFetchThenStart();
    }

    /**
     * Opens the blur panel. It inflates the splash controls, scales originalBitmap to the view,
     * loads the first blur mask and hides the touch view.
     */
    public final void showBlurPanel() {
        AppHelper.logScreen(this, "blurview");
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        this.titleText.setText(getResources().getString(R.string.Blur));
        this.isActive = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.splashview, null);
        this.bottomViewLayout.addView(inflate);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.llGallerylayout1 = (LinearLayout) findViewById(R.id.ll_undo_redo);
        this.ivSplashUndo = (ImageView) findViewById(R.id.iv_splash_undo);
        this.ivSplashRedo = (ImageView) findViewById(R.id.iv_splash_redo);
        this.ivSplashUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_blurview_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDrawIcon(EditViewActivity.this).getId()));
                EditViewActivity.getSplashView(EditViewActivity.this).undo();
            }
        });
        this.ivSplashRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_blurview_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getRedoIcon(EditViewActivity.this).getId()));
                EditViewActivity.getSplashView(EditViewActivity.this).redo();
            }
        });
        // Uses the same aspect-fit rule as the background panel. For example, a 1000x3000 bitmap
        // in a 1000x1500 view gives ratios 1.0 and 2.0. Height wins, so the result is
        // (1500*1000/3000) = 500 x 1500.
        if (((double) this.originalBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.originalBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            this.originalBitmap = BitmapScaler.scale(this.originalBitmap, this.imageTouchView.getWidth(), (this.originalBitmap.getHeight() * this.imageTouchView.getWidth()) / this.originalBitmap.getWidth(), true);
        } else {
            this.originalBitmap = BitmapScaler.scale(this.originalBitmap, (this.imageTouchView.getHeight() * this.originalBitmap.getWidth()) / this.originalBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.mTag = AppConfig.TAG_BLUR;
        this.adContainer.setVisibility(View.GONE);
        this.btnOk.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        // Runs only after the bitmap has been rescaled and the tag set.
        slideUp(this.mainLayout);
        this.splashView = (SplashView) findViewById(R.id.splashView);
        this.splashView.setVisibility(View.VISIBLE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.seekBar3 = (SeekBar) findViewById(R.id.brushIntensity);
        this.seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Adds 25 to the progress so the brush is never smaller than 25. For example,
                // progress 0 gives 25 and progress 100 gives 125.
                EditViewActivity.getSplashView(EditViewActivity.this).setBrushBitmapSize(i + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_blurview_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBrushSeekBar(EditViewActivity.this).getId()));
            }

            // The size updates live while dragging. The brush itself is rebuilt once, when the
            // finger lifts.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EditViewActivity.getSplashView(EditViewActivity.this).refreshBrush();
            }
        });
        this.editNumberBtn = (ElegantNumberButton) findViewById(R.id.cvBlurNumber);
        this.straightLineLayout = (LinearLayout) findViewById(R.id.llShape);
        this.shapeIcon = (ImageView) findViewById(R.id.ivShape);
        this.shapeText = (TextView) findViewById(R.id.shape);
        this.DrawLayout = (LinearLayout) findViewById(R.id.llDraw);
        this.drawIcon = (ImageView) findViewById(R.id.ivDraw);
        this.drawText = (TextView) findViewById(R.id.draw);
        // Must be set before the adapter below is built, because the adapter receives this flag at
        // construction.
        this.isErasedMode = false;
        // The mask and its shadow are loaded as a pair, each requested at 1440x1440, and
        // registered together as one splash mask.
        SplashMask mask = this.splashMask = new SplashMask(AssetBitmapLoader.load(getApplicationContext(), new int[]{1440, 1440}, "blur/icons/blur_1_mask.webp"), AssetBitmapLoader.load(getApplicationContext(), new int[]{1440, 1440}, "blur/icons/blur_1_shadow.webp"));
        this.splashView.addSplashMask(mask);
        this.splashView.setCurrentSplashMode(0);
        this.eraseLayout1 = (LinearLayout) findViewById(R.id.rvEraseLayout);
        this.mRecyclerView1 = (RecyclerView) findViewById(R.id.rvSplashView);
        this.mRecyclerView1.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        this.mRecyclerView1.setAdapter(new SplashAdapter(getApplicationContext(), this, this.isErasedMode));
        this.splashView.refreshDrawableState();
        // 2 is View.LAYER_TYPE_HARDWARE, so the splash view draws into an offscreen hardware
        // layer.
        this.splashView.setLayerType(2, null);
        this.mRecyclerView1.setVisibility(View.VISIBLE);
        this.eraseLayout1.setVisibility(View.GONE);
        setupPreviewImages();
        // The touch view is hidden last, once the splash view and its controls are ready.
        this.imageTouchView.setVisibility(View.GONE);
    }

    /**
     * Sets every tool button's background back to white.
     */
    public void resetSwatchBackgrounds() {
        this.ivMirror1.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivBrush1.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivColorPrimary2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivFill2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivEraser2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivDrawerShape2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivDrawer2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivOpacity2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivRotate2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivFlip2.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivCrop2.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror12Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror13Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.ivFilterColor2.setBackgroundColor(getResources().getColor(R.color.white));
        this.frameIcon.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Applies the mosaic brush result to originalBitmap, shows it in the touch view and empties
     * the bottom container.
     */
    public void cancelSplashEdits() {
        restoreAfterSave();
        slideUp(this.mainLayout);
        // Brush strokes are flattened onto the mosaic view's current bitmap before clearAllViews
        // discards them. Reversing the order would drop the strokes.
        this.originalBitmap = this.brushView.getDrawingView().drawOn(this.bitmap2.getCurrentBitmap());
        this.bitmap2.setVisibility(View.GONE);
        this.brushView.clearAllViews();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
        // -1 is MATCH_PARENT, so the frame goes back to filling its parent.
        layoutParams.height = -1;
        layoutParams.width = -1;
        this.imageTouchView.setImageBitmap(this.originalBitmap);
        this.imageTouchView.setVisibility(View.VISIBLE);
        this.mainToolsLayout.setVisibility(View.GONE);
        // Removes every view inflated into the bottom container, including panels added by the
        // show methods.
        this.bottomViewLayout.removeAllViews();
        resetEditLayout();
    }

    /**
     * Only delegates to waitForFetchThenStart.
     */
    public void refreshPanels() {
        waitForFetchThenStart();
    }
}
