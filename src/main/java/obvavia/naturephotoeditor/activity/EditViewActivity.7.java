package obvavia.naturephotoeditor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.AspectRatio;
import unnamed.BackPressListener;
import unnamed.BackgroundItem;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.BlurMaker;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.DimenUtils;
import unnamed.EditorCallback;
import obvavia.naturephotoeditor.activity.EffectAdapter;
import unnamed.EffectData;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.MosaicMaker;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.StickerView;

/**
 * Editor screen with adjust, mosaic, background and filter tools.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    // Editor state
    public ImageView backgroundPreview;
    public LinearLayout brightnessButton;
    /**
     * Entries are recycled by recycleBitmapsFrom, so a bitmap that is still displayed must not be
     * left in the trimmed range.
     */
    public ArrayList<Bitmap> historyBitmaps;
    public ImageView contrastIcon;
    public LinearLayout contrastButton;
    public ImageView darkIcon;
    public LinearLayout sharpenButton;
    public ImageView brightnessIcon;
    public int selectedIndex;
    public LinearLayout temperatureButton;
    public ImageView highlightIcon;
    public LinearLayout temperatureInButton;
    public ImageView shadowIcon;
    public RecyclerView filterList;
    public Context appContext;
    public LinearLayout highlightButton;
    public ImageView sharpenIcon;
    public LinearLayout shadowButton;
    public ImageView temperatureIcon;
    public LinearLayout bottomAdjustLayout;
    public ImageView temperatureInIcon;
    public RecyclerView cutoutRecycler;
    public ImageView backButton;
    public RecyclerView borderList;
    public FilterCallback borderAdapter;
    public ImageView darkDot;
    public RelativeLayout containerLayout;
    public EffectAdapter bottomAdapter;
    public TextView infoText;
    public ImageView exposureDot;
    public SeekBar brushSize;
    public ImageView highlightDot;
    public ImageView ratioPreview;
    public LinearLayout actionLayout;
    public ImageView cropIcon;
    public ImageView foregroundView;
    public Bitmap editedBitmap;
    public ImageView temperatureInDot;
    public TextView contrastLabel;
    public RecyclerView filterRecycler2;
    public TextView darkLabel;
    public TextView brightnessLabel;
    public LinearLayout textColorPanel;
    public Bitmap backgroundBitmap;
    public ImageViewTouch imageTouchView;
    public TextView highlightLabel;
    public ImageView eraseIcon;
    public TextView shadowLabel;
    public ImageView flipIcon;
    public ImageView colorIcon;
    public ImageView addImageView;
    public TextView sharpenLabel;
    public ImageView brushImage;
    public ImageView closeIcon;
    public GPUImageView gpuImageView;
    public TextView temperatureLabel;
    public TextView adjustTitle3;
    public TextView titleText;
    public Bitmap cachedBitmap;
    public TextView temperatureInLabel;
    public ImageView eraseIcon2;
    public RecyclerView colorRecycler;
    public ImageView saveButton;
    public SeekBar opacitySeekBar;
    public RelativeLayout adjustPanel2;
    public int activeTool;
    public int lastSelectedIndex;
    public RelativeLayout adjustLayout;
    public RecyclerView stickerRecycler;
    public int fontColorIndex;
    public RelativeLayout mainLayout2;
    public Bitmap croppedBitmap;
    public TextView titleText2;
    public LinearLayout mainToolsLayout;
    public ImageView backButton3;
    public RelativeLayout canvasLayout;
    public FrameLayout canvasFrame;
    public RecyclerView toolRecycler;
    public MosaicView mosaicView;
    public LinearLayout bottomBar;
    public com.google.android.material.bottomsheet.a bottomSheetDialog;
    public LinearLayout bottomViewLayout;
    public RelativeLayout adContainer;
    public RelativeLayout effectPanel2;
    public FrameLayout imageFrame;
    public int loadCount;
    public RelativeLayout layoutContainer;
    public RelativeLayout adjustPanel6;
    public LinearLayout brushLayout;
    public RelativeLayout adjustLayout2;
    public ImageView sourceImage;
    public SeekBar intensitySeek;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap currentBitmap;
    public SeekBar distanceSeekBar;
    public LinearLayout brushControlPanel;
    public boolean hasEdits;
    public LinearLayout stickerPanel;
    public RecyclerView backgroundRecycler;
    public AdHelper adHelper;
    public ImageView ivPreview;
    public RecyclerView stickerRecycler2;
    public RelativeLayout bgMainLayout;
    public BottomSheetBehavior bottomSheet;
    public TextView adjustTitle2;
    public DialogCallback filterAdapter;
    public LinearLayout colorPanel;
    public RelativeLayout blurPanel2;
    public String currentTool;
    public LinearLayout darknessButton;
    public boolean hasEdits2 = false;
    public boolean adjusting;
    public boolean eraseMode;
    public final String[] fontNames;
    public boolean busyFlag;
    public int adjustLeft;
    public int adjustRight;
    public int adjustTop;
    public int adjustBottom;
    public int adjustScale;
    public int adjustRotation;
    public int adjustShiftX;
    public int adjustShiftY;
    public boolean backgroundMode;
    public Matrix imageMatrix;

    public void hideEditorPanels() {
        slideUp(mainToolsLayout);
        slideUp(this.canvasFrame);
        effectPanel2.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        effectPanel2.setVisibility(View.GONE);

        // Remove all StickerViews from the canvasLayout
        int childCount = canvasLayout.getChildCount();
        // Stickers are collected first and removed afterwards, because removing during the index
        // loop would shift later children and skip some.
        List<View> stickerViewsToRemove = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                stickerViewsToRemove.add(child);
            }
        }
        for (View stickerView : stickerViewsToRemove) {
            canvasLayout.removeView(stickerView);
        }
        effectPanel2.removeAllViews();
        currentTool = AppConfig.MODE_MAIN;
        // currentTool is set to MODE_MAIN before the main layout is restored.
        restoreMainLayout();
    }

    /**
     * Recycles and removes every history entry from index to the end, so the list ends with
     * exactly index entries. An index at or past the size does nothing. Any exception stops the
     * loop and leaves the remaining entries in the list, including the one that failed.
     */
    public final void recycleBitmapsFrom(int index) {
        try {
            // The index stays fixed because each remove shifts the next entry down into that slot.
            while (index < this.historyBitmaps.size()) {
                this.historyBitmaps.get(index).recycle();
                this.historyBitmaps.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupFilterAdapter() {
        // Does nothing while busyFlag is set.
        if (!busyFlag) {
            adHelper = AdLoader.current;
            borderAdapter = new FilterCallback(this, adHelper.getBorders());
            borderList.setAdapter(borderAdapter);
            borderAdapter.setListener(this);
            borderAdapter.setOnItemClick((view, name, item, position) -> onBorderItemClick(view, name, item, position));
            borderAdapter.t();
        }
    }

    @Override
    public void onBackgroundSelected(String name, BackgroundItem item, int position) {
        try {
            AppHelper.trackEvent(this, this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(backgroundRecycler.getId()) + "_" + position);

            File outputDir = this.getNamedDir("background");
            File bgDir = new File(outputDir + "/BgImage");
            // Runs whether or not the background folder exists.
            loadEditorMode();
            // Only the BgImage folder is checked; the named file inside it is not checked.
            if (bgDir.exists()) {
                String path = bgDir.getAbsolutePath() + "/" + name;
                hasEdits2 = true;
                hasEdits = true;
                loadPreview(path);
                hideProgress();
            } else {
                Toast.makeText(this.getApplicationContext(), "Image is not load yet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off focus on every StickerView on the canvas.
     */
    public final void disableChildFocus() {
        try {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                // The per-child try lets one failing child leave the others processed.
                try {
                    if (canvasLayout.getChildAt(i) instanceof StickerView) {
                        canvasLayout.getChildAt(i).setFocusable(false);
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the flag in eraseMode; nothing is shown or hidden here.
     */
    public void setLoadingState(boolean show) {
        this.eraseMode = show;
    }

    // Fits the ratio into the canvas height and the given width.
    public final int[] computeFitSize(AspectRatio item, Point canvasSize) {
        int h = blurPanel2.getHeight();
        if (item.getX() > item.getY()) {
            int scaledW = (int) (item.getValue() * h);
            int maxW = canvasSize.x;
            if (scaledW < maxW) {
                return new int[]{scaledW, h};
            }
            return new int[]{maxW, (int) (maxW / item.getValue())};
        }
        int scaledH = (int) (canvasSize.x / item.getValue());
        if (scaledH > h) {
            return new int[]{(int) (h * item.getValue()), h};
        }
        return new int[]{canvasSize.x, scaledH};
    }

    /**
     * Returns a new bitmap and leaves the source untouched. Filtering is off, so pixels are
     * sampled without smoothing.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    public void setupHorizontalList() {
        this.adHelper = AdLoader.current;
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        this.stickerRecycler2.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), 0, false));
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        // With no filters, the method returns before an adapter is set, and the list keeps
        // whatever adapter it had.
        if (this.adHelper.getFilters() == null || this.adHelper.getFilters().size() == 0) {
            return;
        }
        this.filterAdapter = new DialogCallback(this, this.adHelper.getFilters(), widthPixels);
        this.stickerRecycler2.setAdapter(this.filterAdapter);
        this.filterAdapter.setListener(this);
        this.filterAdapter.setOnItemClick((view, name, item, position) -> onFilterItemClick(view, name, item, position));
    }

    @Override
    public void onMosaicItemSelected(Mosaic.MosaicItem mosaicItem, int position) {
        AppHelper.trackEvent(this, this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(colorRecycler.getId()) + "_" + position);
        hasEdits2 = true;
        hasEdits = true;
        prepareMosaicView();
        // For BLUR and MOSAIC, a SHADER item is set before the erase layer is built from
        // editedBitmap, and then the chosen item replaces it. Other types skip both steps and only
        // set the chosen item. editedBitmap must be non-null for these two types.
        if (mosaicItem.type == Mosaic.MosaicType.BLUR) {
            Mosaic.MosaicItem shaderItem = new Mosaic.MosaicItem(R.drawable.mosaic_3, R.drawable.mosaic_3, Mosaic.MosaicType.SHADER);
            mosaicView.setMosaicItem(shaderItem);
            mosaicView.setMosaicItemErase(BlurMaker.create(editedBitmap));
        } else if (mosaicItem.type == Mosaic.MosaicType.MOSAIC) {
            Mosaic.MosaicItem shaderItem = new Mosaic.MosaicItem(R.drawable.mosaic_3, R.drawable.mosaic_3, Mosaic.MosaicType.SHADER);
            mosaicView.setMosaicItem(shaderItem);
            mosaicView.setMosaicItemErase(MosaicMaker.create(editedBitmap));
        }
        mosaicView.setMosaicItem(mosaicItem);
        eraseIcon2.setImageResource(R.drawable.blur_restore);
    }

    /**
     * loadCount is incremented on every call, even if a later step throws.
     */
    public void setSourceBitmap2(Bitmap bitmap) {
        layoutContainer.setVisibility(View.VISIBLE);
        loadCount = loadCount + 1;
        try {
            currentBitmap = bitmap;
            saveHistoryState();
            updateUndoRedoIcons();
            try {
                // croppedBitmap and currentBitmap now hold the same Bitmap instance, so recycling
                // one also recycles the other.
                croppedBitmap = bitmap;
                // showOriginalImage touches views, so it is posted to the UI thread; on the UI
                // thread it runs at once.
                runOnUiThread(() -> showOriginalImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetToOriginal() {
        restoreAfterSave();
        slideUp(canvasFrame);
        sourceImage.getDrawingCache();
        // Assumes sourceImage holds a BitmapDrawable; any other drawable throws
        // ClassCastException, which is not caught here.
        currentBitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
        imageTouchView.setImageBitmap(currentBitmap);
        sourceImage.setVisibility(View.GONE);
        imageTouchView.setVisibility(View.VISIBLE);
        // Clears every adjust offset so that the next adjust session starts from zero.
        adjustLeft = adjustTop = adjustRight = adjustBottom = adjustScale = adjustRotation = adjustShiftX = adjustShiftY = 0;
        resetEditLayout();
    }

    public final void updateSliderLabel(int value) {
        try {
            opacitySeekBar.setProgress(value);
            // The cast assumes the label's parent is a RelativeLayout; any other parent throws,
            // and the catch below swallows it.
            ViewGroup.MarginLayoutParams item = (RelativeLayout.LayoutParams) adjustTitle2.getLayoutParams();
            // The left margin moves the label with the slider: activeTool - lastSelectedIndex +
            // (value - 6) * fontColorIndex. For example, with 100, 20 and 8 and a value of 10, the
            // margin is 80 + 32 = 112. A value of 6 places the label at activeTool -
            // lastSelectedIndex.
            item.setMargins(activeTool - lastSelectedIndex + ((value - 6) * fontColorIndex), DimenUtils.dpToPx(this, 5.0f), 0, 0);
            adjustTitle2.setLayoutParams(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openAdjustPanel() {
        AppHelper.trackScreen(this, this.getResources().getResourceEntryName(R.layout.adjustview));
        adjustLayout.setVisibility(View.VISIBLE);
        // Rule 2 is RelativeLayout.ABOVE, placing this layout above bottomView.
        bottomLayoutParams.addRule(2, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Adjust));
        adjusting = false;

        // The adjust layout is inflated into rlBottomView before the lookups below, because every
        // view they find comes from that layout.
        bottomViewLayout = findViewById(R.id.rlBottomView);
        LinearLayout item = (LinearLayout) this.getLayoutInflater().inflate(R.layout.adjustview, null);
        bottomViewLayout.addView(item);
        bottomViewLayout.setVisibility(View.VISIBLE);
        bottomAdjustLayout = findViewById(R.id.llBottomAdjust);
        adjustTitle2 = findViewById(R.id.tvSlider);
        opacitySeekBar = findViewById(R.id.sbSlider);

        adjustPanel2 = findViewById(R.id.rlSlider);

        darknessButton = findViewById(R.id.llDarkness);
        darknessButton.setOnClickListener(this);
        brightnessButton = findViewById(R.id.llBrightness);
        brightnessButton.setOnClickListener(this);
        contrastButton = findViewById(R.id.llContrast);
        contrastButton.setOnClickListener(this);
        sharpenButton = findViewById(R.id.llChangeSharpen);
        sharpenButton.setOnClickListener(this);
        temperatureButton = findViewById(R.id.llChangeTemperature);
        temperatureButton.setOnClickListener(this);
        temperatureInButton = findViewById(R.id.llChangeTemperaturein);
        temperatureInButton.setOnClickListener(this);
        highlightButton = findViewById(R.id.llChangeHighlight);
        highlightButton.setOnClickListener(this);
        shadowButton = findViewById(R.id.llChangeShadow);
        shadowButton.setOnClickListener(this);
        contrastIcon = findViewById(R.id.ivChangeContrast);
        darkIcon = findViewById(R.id.ivChangeDark);
        brightnessIcon = findViewById(R.id.ivChangeExposure);
        highlightIcon = findViewById(R.id.ivChangeHighlight);
        shadowIcon = findViewById(R.id.ivChangeShadow);
        sharpenIcon = findViewById(R.id.ivChangeSharpen);
        temperatureIcon = findViewById(R.id.ivChangeTemperature);
        temperatureInIcon = findViewById(R.id.ivChangeTemperaturein);
        contrastLabel = findViewById(R.id.tvChangeContrast);
        darkLabel = findViewById(R.id.tvChangeDark);
        brightnessLabel = findViewById(R.id.tvChangeExposure);
        highlightLabel = findViewById(R.id.tvChangeHighlight);
        shadowLabel = findViewById(R.id.tvChangeShadow);
        sharpenLabel = findViewById(R.id.tvChangeSharpen);
        temperatureLabel = findViewById(R.id.tvChangeTemperature);
        temperatureInLabel = findViewById(R.id.tvChangeTemperaturein);
        backButton = findViewById(R.id.ivContrastDOT);
        darkDot = findViewById(R.id.ivDarkDOT);
        exposureDot = findViewById(R.id.ivExposureDOT);
        highlightDot = findViewById(R.id.ivHighlightDOT);
        ratioPreview = findViewById(R.id.ivShadowDOT);
        cropIcon = findViewById(R.id.ivSharpenDOT);
        foregroundView = findViewById(R.id.ivTemperatureDOT);
        temperatureInDot = findViewById(R.id.ivTemperatureDOTin);
        setupAdjustSeekBar();
        // Scales to fit along the side with the larger bitmap-to-view ratio, keeping the aspect
        // ratio. For example, a 2000x1000 bitmap in a 1000x1000 view becomes 1000x500, with
        // integer division truncating. The view must already be laid out, because a zero width or
        // height yields a zero-sized target.
        if ((double) this.currentBitmap.getWidth() / this.imageTouchView.getWidth() > (double) this.currentBitmap.getHeight() / this.imageTouchView.getHeight()) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.currentTool = AppConfig.MODE_ADJUST;
        this.adContainer.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        slideUp(this.canvasFrame);
        // The no-argument Handler posts to the calling thread's looper, so the panel is shown 300
        // ms later, after the canvas slide rather than together with it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdjustPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                showPanel(EditViewActivity.this, getAdjustPanel(EditViewActivity.this));
            }
        }, 300L);
        this.sourceImage.setVisibility(View.VISIBLE);
        this.sourceImage.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams item2 = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
        // The frame takes the scaled bitmap's exact pixel size, so the frame and the image match.
        item2.height = this.currentBitmap.getHeight();
        item2.width = this.currentBitmap.getWidth();
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, and -1 is RelativeLayout.TRUE.
        item2.addRule(13, -1);
        this.imageFrame.setLayoutParams(item2);

    }

    public void tintAdjustIcons() {
        this.darkIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.contrastIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.brightnessIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.highlightIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.shadowIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.sharpenIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.temperatureIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.temperatureInIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.darkLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.contrastLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.brightnessLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.highlightLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.shadowLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.sharpenLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.temperatureLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.temperatureInLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
    }

    public void captureDrawing() {
        restoreAfterSave();
        slideUp(canvasFrame);
        imageFrame.invalidate();
        imageFrame.setDrawingCacheEnabled(true);
        // The cache is copied before it is disabled, because disabling the drawing cache releases
        // the cached bitmap.
        currentBitmap = Bitmap.createBitmap(imageFrame.getDrawingCache());
        backgroundMode = false;
        imageFrame.setDrawingCacheEnabled(false);
        bgMainLayout.removeView(ivPreview);
        bgMainLayout.setVisibility(View.GONE);
        imageTouchView.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.VISIBLE);
        sourceImage.setEnabled(false);
        imageTouchView.setVisibility(View.VISIBLE);
        bottomSheet.H0(5);
        backgroundPreview.setImageBitmap(null);
        // Color 0 is fully transparent.
        backgroundPreview.setBackgroundColor(0);
        mainToolsLayout.setVisibility(View.VISIBLE);
        resetEditLayout();
    }

    public void initRecyclerViews() {
        // filterRecycler2 and filterList refer to the same RecyclerView.
        this.filterRecycler2 = this.filterList;
        this.filterRecycler2.setNestedScrollingEnabled(false);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        this.filterRecycler2.setLayoutManager(new LinearLayoutManager(this.appContext, 0, false));
        this.bottomAdapter = new EffectAdapter(this.getApplicationContext().getApplicationContext());
        this.bottomAdapter.setListener(this);
        this.filterRecycler2.setAdapter(this.bottomAdapter);
        this.bottomAdapter.setItems(EffectData.getAll());
        this.bottomAdapter.t();

        // borderList is an alias of cutoutRecycler, so the adapter set up in setupFilterAdapter is
        // shown in cutoutRecycler.
        this.borderList = this.cutoutRecycler;
        this.borderList.setNestedScrollingEnabled(false);
        this.borderList.setLayoutManager(new LinearLayoutManager(this.appContext, 0, false));
        this.refreshPanels();
    }

}
