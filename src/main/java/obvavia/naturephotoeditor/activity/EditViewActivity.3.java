package obvavia.naturephotoeditor.activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.MosaicItem;
import obvavia.naturephotoeditor.splash.splash.SplashView;

import unnamed.ActivityListener;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.ArrayHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BrushView;
import unnamed.ColorPickerDialog;
import unnamed.ContrastFilter;
import unnamed.DialogHelper;
import unnamed.DimensionUtils;
import unnamed.EditorCallback;
import unnamed.EffectListAdapter;
import unnamed.ExposureFilter;
import unnamed.FilterAdapter;
import unnamed.FilterGroup;
import unnamed.FilterPresets;
import unnamed.FontItem;
import unnamed.FrameAdapter;
import unnamed.HighlightShadowFilter;
import unnamed.ItemAdapter;
import unnamed.ListHelper;
import unnamed.PassThroughFilter;
import unnamed.PhotoCallback;
import unnamed.PickerSheet;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.ShareHelper;
import unnamed.SharpenFilter;
import unnamed.SplashHelper;
import unnamed.StickerFolder;
import unnamed.StickerItem;
import unnamed.StickerTabPopulator;
import unnamed.TemperatureFilter;
import unnamed.ToolAdapter;
import unnamed.ToolMenu;

/**
 * Editor screen that receives callbacks from the editing panels, pickers, dialogs and adapters it
 * implements.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, PickerSheet.PickerListener, DialogHelper.DialogListener, ActivityListener, ItemAdapter.ViewHolderListener, ToolMenu.ToolListener, SplashHelper.SplashListener,
        ColorPickerDialog.ColorPickerListener, obvavia.naturephotoeditor.mosaic.MosaicAdapter.MosaicListener, FrameAdapter.FrameListener, PhotoCallback, BackPressListener, FilterAdapter.FilterListener, ResultListener, ShareHelper.ShareListener {
    public static EditViewActivity instance;
    public static final String TAG = EditViewActivity.class.getSimpleName();
    public static Bitmap sharedBitmap = null;
    public ImageView backgroundPreview;
    public TextView cropLabel;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;
    public ArrayList<Bitmap> historyBitmaps;
    public TextView frameLabel;
    public TextView borderLabel;
    public Bitmap adjustedBitmap;
    public TextView neonLabel;
    public int lastIndex;
    public ToolAdapter controller;
    public int lastTouchIndex;
    public TextView folderNameLabel;
    public LinearLayout folderLayout;
    public RecyclerView folderList;
    public TextView beautyLabel;
    public SplashView splashView;
    public ImageView folderArrow;
    public TextView labelThree;
    public String[] stickerFolders;
    public TextView amplitudeText;
    public TextView bottomLabel1;
    public GPUImageView gpuImageView;
    public TextView bottomLabel2;
    public TextView bottomLabel3;
    public TextView blurLabel2;
    public SeekBar progressBar;
    public ImageView bottomIcon1;
    public TextView blurLabel;
    public RelativeLayout adjustPanel2;
    public ImageView bottomIcon2;
    public ImageView bottomIcon3;
    public ImageView circleButton;
    public ImageView bottomIcon4;
    public RecyclerView effectRecycler;
    public RecyclerView fontList2;
    public TabLayout tabLayout;
    public EffectListAdapter effectAdapter;
    public LinearLayout textLayout;
    public RecyclerView fontList;
    /**
     * An int field starts at 0, not -1, so the first catalog filter counts as selected until this
     * is assigned. -1 means no filter.
     */
    public int selectedFilterIndex;
    public SeekBar radiusSeekBar;
    public LinearLayout aiLayout2;
    public GPUImage gpuImage;
    public FrameLayout canvasFrame;
    public RecyclerView stickerRecycler;
    public EditText textInput;
    public RelativeLayout textPanel;
    public ImageView compareImageView;
    public RecyclerView mosaicList;
    public ImageView redoButton;
    public LinearLayout bottomViewLayout;
    public ImageView undoButton;
    public ImageView eraserIcon;
    public SeekBar opacitySeekBar;
    public ImageView backgroundEraseIcon;
    public SeekBar borderSeekBar;
    public BrushView brushView2;
    public ImageView shadowButton;
    public ImageView autoEraserIcon;
    public ImageView restoreIcon;
    public ImageView filterImage;
    public SeekBar blurSeekBar;
    public ImageView previewImageView;
    public ImageView blurOffsetPanel;
    public LinearLayout blurLayout;
    public Bitmap currentBitmap;
    public TextView shadowTextView;
    public RelativeLayout adLayout;
    public boolean hasEdits;
    public TextView eraserLabel;
    public SeekBar amplitudeSeekBar;
    public TextView autoEraserLabel;
    public LinearLayout colorLayout;
    public ImageView ivPreview;
    public RecyclerView stickerRecycler2;
    public TextView bgEraseLabel;
    public RecyclerView colorList;
    public RelativeLayout bgMainLayout;
    public BottomSheetBehavior bottomSheet;
    public TextView borderTabPanel;
    public TextView adjustTitle2;
    public TextView otherTabPanel;
    public LinearLayout adjustPanel3;
    public String currentTool;
    public LinearLayout bottomBarLayout3;
    public LinearLayout colorLayout2;
    public ImageView colorPreview;
    public LinearLayout adjustPanel7;
    public ImageView blurIcon;
    public ImageView sourceImage;
    public LinearLayout folderLayout2;
    public TextView labelText2;
    public ImageView eraseModeIcon;
    public LinearLayout blurOffsetLayout;
    public boolean hasEdits2 = false;
    /**
     * -1 marks an empty history; see updateUndoRedoIcons.
     */
    public int historyIndex = -1;
    public final String[] fontNames;
    public int adjustMode;
    public int adjustLeft;
    public int adjustTop;
    public int adjustRight;
    public int adjustBottom;
    public int adjustScale;
    public int adjustRotation;
    public int adjustShiftX;
    public int adjustShiftY;
    public boolean canUndo;
    public boolean canRedo;
    public boolean backgroundMode;
    public Matrix imageMatrix;
    public int shadowAlpha;

    public class ApplyEffectTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... strings) {
            // Any exception is swallowed. onPostExecute still runs and hides the card, and success
            // is always null because null is returned.
            try {
                EditViewActivity.this.setupSeekBars();
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(success);
        }

        @Override
        public void onPreExecute() {
            // The card stays visible for the whole background step plus the 50 ms sleep.
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class ApplyEditsTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... strings) {
            try {
                EditViewActivity.applyPendingEdits(EditViewActivity.this);
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(success);
        }

        @Override
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class ApplyLevelTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... strings) {
            try {
                EditViewActivity.this.setupTabControls();
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(success);
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    private void applySticker(View view, String stickerName, StickerItem stickerItem, int i) {
        // The event name joins class, layout and view entry names with the position.
        // getResourceEntryName throws NotFoundException if the view id has no resource name.
        AppHelper.logEvent(this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.stickerview) + "_" + getResources().getResourceEntryName(stickerRecycler2.getId()) + "_" + i);
        File namedDir = getNamedDir("sticker");
        // Only a sticker already present under StickerImage is added and marks the edit; otherwise
        // nothing is applied here, and the network check picks the next step.
        File file = new File(namedDir + "/StickerImage/" + stickerName);
        if (file.exists()) {
            String filename = file.getAbsolutePath();
            hasEdits2 = true;
            addStickerFromPath(filename);
            return;
        }
        if (!EditViewActivity.isNetworkAvailable(getApplicationContext())) {
            AdLoader.showAd(this);
        } else {
            waitForFetchThenStart();
        }
    }

    public static TextView getStatusLabel(EditViewActivity a) { return a.labelText2; }
    public static TextView getToolbarLabel(EditViewActivity a) { return a.labelThree; }
    public static void applyPendingEdits(EditViewActivity a) { a.applyGpuFilter2(); }
    /**
     * Stores the level in adjustLeft, which applyAdjustments uses as the shadows amount, and
     * returns it so the call can sit inside an expression.
     */
    public static int setShadowLevel(EditViewActivity a, int v) { a.adjustLeft = v; return v; }
    private void onFolderSelected(ArrayList itemList, int i, View view) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(folderList.getId()) + "_" + "selectFolder");
        loadEditorMode();
        folderArrow.setImageResource(R.drawable.ic_arrowdown);
        folderArrow.setColorFilter(getResources().getColor(R.color.black));
        folderLayout.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);

        // Elements must be StickerFolder, and i must be a valid index into a non-empty list. A
        // null or empty list skips loading, but the edit flag is still set and progress still
        // hidden.
        if (itemList != null && itemList.size() > 0) {
            folderNameLabel.setText("" + ((StickerFolder) itemList.get(i)).getName());
            loadGalleryImages(((StickerFolder) itemList.get(i)).getPath());
            setupGridLayout();
        }
        hasEdits = true;
        hideProgress();
    }
    public static ImageView getColorPreview(EditViewActivity a) { return a.colorPreview; }
    public static TextView getOpacityLabel(EditViewActivity a) { return a.amplitudeText; }
    public static GPUImage getGpuImage(EditViewActivity a) { return a.gpuImage; }
    public static void refreshStickerTabs(EditViewActivity a) { a.setupStickerList(); }
    private void applyFont(View view, String fontName, FontItem fontItem, int i) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.textview) + "_" + getResources().getResourceEntryName(fontList.getId()) + "_" + i);
        File namedDir = getNamedDir("font");
        File file = new File(namedDir + "/" + fontName);
        // A missing font file applies nothing, and only the ad is shown.
        if (file.exists()) {
            applyTextStyle("", file.getAbsolutePath(), "");
            return;
        }
        AdLoader.showAd(EditViewActivity.this);
    }

    @Override
    public void onMosaicSelected(MosaicItem mosaic, int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.brushview) + "_" + getResources().getResourceEntryName(mosaicList.getId()) + "_" + position);
        hasEdits2 = true;
        hasEdits = true;
        brushView2.setMosaic(mosaic);
    }

    public final void applyGpuFilter() {
        FilterGroup filterList = new FilterGroup();
        // With -1 the group stays empty. A new GPUImage is built from currentBitmap on every call.
        if (selectedFilterIndex != -1) {
            filterList.addFilter(FilterPresets.createFilter(FilterPresets.Catalog.filters.get(selectedFilterIndex)));
        }

        gpuImage = new GPUImage(getApplicationContext());
        gpuImage.setImage(currentBitmap);
        gpuImage.setFilter(filterList);
        gpuImage.o();
        previewImageView.setImageBitmap(gpuImage.j());
    }

    // Draws the traced path with a blurred edge, then keeps the current bitmap only inside it.
    public Bitmap captureMaskedBitmap(View background) {
        Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The path has no moveTo, so it starts at (0,0) and its first segment runs from the origin
        // to the first point. With no points nothing is drawn, and the result is fully
        // transparent.
        for (int i = 0; i < ToolAdapter.points.size(); i++) {
            path.lineTo(ToolAdapter.points.get(i).x, ToolAdapter.points.get(i).y);
        }
        // The default fill style fills the area enclosed by the points. The 40px blur feathers its
        // edge, and that soft edge becomes the mask alpha.
        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the mask has alpha, scaled by it. The bitmap is
        // drawn unscaled at (0,0), so the points must be in the same coordinates as currentBitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(currentBitmap, 0, 0, paint);
        return bmOverlay;
    }

    public final void updateUndoRedoIcons() {
        try {
            // Index 0 holds the first state and cannot be undone past. historyIndex -1 means the
            // history is empty. Redo is allowed while entries exist after the index.
            // historyBitmaps must be non-null, because only NotFoundException is caught.
            if (historyIndex > 0) {
                undoButton.setImageDrawable(getResources().getDrawable(R.drawable.undo_selected_ic));
                canUndo = true;
            } else {
                undoButton.setImageDrawable(getResources().getDrawable(R.drawable.undo_ic));
                canUndo = false;
            }
            if (historyIndex + 1 < historyBitmaps.size()) {
                redoButton.setImageDrawable(getResources().getDrawable(R.drawable.redo_selected_ic));
                canRedo = true;
            } else {
                redoButton.setImageDrawable(getResources().getDrawable(R.drawable.redo_ic));
                canRedo = false;
            }
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        }
    }

    public void restoreFilter() {
        if (selectedFilterIndex != -1) {
            applyFilter(selectedFilterIndex);
        }
    }

    public final void updateAdjustTitle() {
        try {
            // Modes outside 1..8 leave the title text as it was.
            int i = adjustMode;
            if (i == 1) {
                adjustTitle2.setText(getResources().getString(R.string.editexposure));
            } else if (i == 2) {
                adjustTitle2.setText(getResources().getString(R.string.editcontrast));
            } else if (i == 3) {
                adjustTitle2.setText(getResources().getString(R.string.editsharpen));
            } else if (i == 4) {
                adjustTitle2.setText(getResources().getString(R.string.edithightlightsave));
            } else if (i == 5) {
                adjustTitle2.setText(getResources().getString(R.string.editshadowsave));
            } else if (i == 6) {
                adjustTitle2.setText(getResources().getString(R.string.edittemperature));
            } else if (i == 7) {
                adjustTitle2.setText(getResources().getString(R.string.editdark));
            } else if (i == 8) {
                adjustTitle2.setText(getResources().getString(R.string.edittemperature));
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void resetAdjustments() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        bottomViewLayout.removeAllViews();
        // Zeroing all eight levels makes the next applyAdjustments fall back to the pass-through
        // filter.
        adjustLeft = 0;
        adjustTop = 0;
        adjustRight = 0;
        adjustBottom = 0;
        adjustScale = 0;
        adjustRotation = 0;
        adjustShiftX = 0;
        adjustShiftY = 0;
        currentTool = AppConfig.TOOL_NONE;
        restoreMainLayout();
    }

    // Builds one filter group from the adjustment levels; with no level set a pass-through filter is used.
    public final void applyAdjustments() {
        try {
            boolean applyFlag = false;
            // Filters are added in a fixed order: exposure from adjustRotation, exposure from
            // adjustScale, contrast, sharpen, highlight/shadow, then the two temperature filters.
            // Each filter has its own try, so one that throws is left out while the rest still
            // apply.
            FilterGroup filterList = new FilterGroup();
            int i = adjustRotation;
            if (i != 0) {
                applyFlag = true;
                try {
                    // Integer division makes the level step every 9 units. For example,
                    // adjustRotation 18 gives 18/9 = 2, then 1 + (-8 * 0.1) = 0.2, and 1.5 - 0.2 =
                    // 1.3 exposure. Any level from 1 to 8 gives 1.1, and -9 gives 1.0.
                    float f2 = 1.5f - ((float) (1.0f + (((float) (-6 - (i / 9))) * 0.1f)));
                    ExposureFilter ef = new ExposureFilter();
                    ef.setValue(f2);
                    filterList.addFilter(ef);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (adjustScale != 0) {
                applyFlag = true;
                try {
                    // Steps every 14 units by integer division. For example, adjustScale 28 gives
                    // 2, then 1 + 0.2 = 1.2, and 2 - 1.2 = 0.8 exposure. Levels from 1 to 13 give
                    // 1.0.
                    float f2 = 2.0f - (1.0f + (((float) (adjustScale / 14)) * 0.1f));
                    ExposureFilter ef = new ExposureFilter();
                    ef.setValue(f2);
                    filterList.addFilter(ef);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (adjustShiftX != 0) {
                applyFlag = true;
                // Float division, so there is no stepping: adjustShiftX 9 gives contrast 1.1 and
                // -9 gives 0.9.
                float f3 = 1.0f + (((float) adjustShiftX) / 9.0f) * 0.1f;
                try {
                    ContrastFilter cf = new ContrastFilter();
                    cf.setValue(f3);
                    filterList.addFilter(cf);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (adjustTop != 0) {
                applyFlag = true;
                // adjustTop 18 gives sharpen 0.2, and -9 gives -0.1.
                float f4 = (((float) adjustTop) / 9.0f) * 0.1f;
                try {
                    SharpenFilter sf = new SharpenFilter();
                    sf.setValue(f4);
                    filterList.addFilter(sf);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            // Highlights and shadows share one filter, so both are set even when only one level is
            // non-zero. The untouched side stays at its neutral value: highlights 1.0, shadows
            // 0.0.
            if (adjustShiftY != 0 || adjustLeft != 0) {
                applyFlag = true;
                // adjustShiftY 9 gives highlights 1 - 0.08 = 0.92, and adjustLeft 9 gives shadows
                // 0.08.
                float f5 = 1.0f - (((float) adjustShiftY) / 9.0f) * 0.08f;
                try {
                    float f6 = (((float) adjustLeft) / 9.0f) * 0.08f;
                    Log.e("tag", "tmphl = " + f5);
                    Log.e("tag", "tmpsd = " + f6);
                    HighlightShadowFilter hsf = new HighlightShadowFilter();
                    hsf.setHighlights(f5);
                    hsf.setShadows(f6);
                    filterList.addFilter(hsf);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            if (adjustRight != 0) {
                applyFlag = true;
                try {
                    // The step size is 200 below level 6 and 400 from 6 on, so the value jumps at
                    // the switch. For example, adjustRight 45 gives 5 and 7000 + 1000 = 8000,
                    // while 54 gives 6 and 7000 + 2400 = 9400. Levels from 1 to 8 give 7000.
                    float newTempValue = adjustRight / 9 < 6 ? 7000.0f + ((float) ((adjustRight / 9) * 200)) : 7000.0f + ((float) ((adjustRight / 9) * 400));
                    TemperatureFilter tf = new TemperatureFilter();
                    tf.setValue(newTempValue);
                    filterList.addFilter(tf);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            if (adjustBottom != 0) {
                applyFlag = true;
                try {
                    // For example, adjustBottom 18 gives 2 and 5000 - 400 = 4600. A negative level
                    // moves the value above 5000.
                    float newTempValue = 5000.0f + ((float) ((-(adjustBottom / 9)) * 200));
                    TemperatureFilter tf = new TemperatureFilter();
                    tf.setValue(newTempValue);
                    filterList.addFilter(tf);
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            if (applyFlag) {
                try {
                    gpuImageView.setFilter(filterList);
                    gpuImageView.b();
                } catch (Exception e8) {
                    e8.printStackTrace();
                }

                try {
                    refreshOnUi();
                } catch (Exception e9) {
                    e9.printStackTrace();
                }
            } else {
                // With every level at zero, the pass-through filter replaces the group set by an
                // earlier call, so the view returns to the unadjusted image.
                gpuImageView.setFilter(new PassThroughFilter());
                gpuImageView.b();
                try {
                    refreshOnUi();
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleShadow() {
        // The tag must be an Integer 0 or 1. equals compares it with a boxed Integer, so a tag of
        // any other type or value matches neither branch and nothing changes. A null tag throws
        // here.
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.ic_circle);
            circleButton.setTag(1);
            // Colour -1 is opaque white. A radius of 0 in the else branch removes the shadow
            // layer.
            textInput.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.ic_circle);
            textInput.setShadowLayer(0, 0, 0, -1);
        }
    }

    @Override
    public void onColorSelected(String str, int i) {
        // currentTool is compared by reference, so it must hold the AppConfig constant itself and
        // not an equal string built elsewhere.
        if (currentTool == AppConfig.TOOL_COLOR) {
            AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.instaview) + "_" + getResources().getResourceEntryName(colorList.getId()) + "_" + i);
            if (str.startsWith("#")) {
                previewImageView.setBackgroundColor(Color.parseColor(str));
                // Any visible colour gets a 3dp padding so the background shows as a border around
                // the image. Fully transparent, or a value without "#", ends with no padding.
                if (!str.equals("#00000000")) {
                    int i3 = DimensionUtils.dpToPx(getApplicationContext(), 3);
                    previewImageView.setPadding(i3, i3, i3, i3);
                    return;
                }

            } else {
                previewImageView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            previewImageView.setPadding(0, 0, 0, 0);
        }
        if (currentTool == AppConfig.TOOL_BRUSH) {
            AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.brushview) + "_" + getResources().getResourceEntryName(stickerRecycler.getId()) + "_" + i);
            hasEdits2 = true;
            hasEdits = true;
            // The string is parsed unchecked here; Color.parseColor throws
            // IllegalArgumentException for a value it cannot read.
            brushView2.setBrushColor(Color.parseColor(str));
        }
    }

    public void closeBackgroundPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.VISIBLE);
        backgroundPreview.setImageBitmap(null);
        backgroundPreview.setBackgroundColor(0);
        // The sheet is hidden before the preview view is removed and the tool is reset to none.
        bottomSheet.H0(BottomSheetBehavior.STATE_HIDDEN);
        bottomViewLayout.removeAllViews();
        bgMainLayout.setVisibility(View.GONE);
        bgMainLayout.removeView(ivPreview);
        currentTool = AppConfig.TOOL_NONE;
        backgroundMode = false;
        restoreMainLayout();
    }

    public void hideProgress() {
        try {
            // Posted to the UI thread so this can be called from background work. The card and
            // window flag 16 are reset together.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCardView(EditViewActivity.this).setVisibility(View.GONE);
                    getWindow().clearFlags(16);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tintToolIcons() {
        bottomIcon1.setColorFilter(getResources().getColor(R.color.black));
        bottomIcon2.setColorFilter(getResources().getColor(R.color.black));
        bottomIcon3.setColorFilter(getResources().getColor(R.color.black));
        bottomIcon4.setColorFilter(getResources().getColor(R.color.black));
        bottomLabel1.setTextColor(getResources().getColor(R.color.black));
        bottomLabel2.setTextColor(getResources().getColor(R.color.black));
        bottomLabel3.setTextColor(getResources().getColor(R.color.black));
        blurLabel2.setTextColor(getResources().getColor(R.color.black));
    }

    public void closeStickerPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        // Animation stops before the view is hidden, and the AI layout comes back once the tool is
        // cleared.
        this.splashView.stopAnimation();
        this.splashView.setVisibility(View.GONE);
        this.backgroundPreview.setImageBitmap(null);
        this.bottomViewLayout.removeAllViews();
        this.currentTool = AppConfig.TOOL_NONE;
        this.aiLayout2.setVisibility(View.VISIBLE);
        restoreMainLayout();
    }

    public final void setupStickerList() {
        // stickerFolders must be non-null, since Arrays.asList throws on a null array.
        new StickerTabPopulator(
                effectRecycler,
                tabLayout,
                ListHelper.unmodifiable(ArrayHelper.copyList(Arrays.asList(stickerFolders))),
                false).populate();
    }

    public void resetTextColors() {
        shadowTextView.setTextColor(Color.parseColor("#000000"));
        eraserLabel.setTextColor(Color.parseColor("#000000"));
        autoEraserLabel.setTextColor(Color.parseColor("#000000"));
        bgEraseLabel.setTextColor(Color.parseColor("#000000"));
        borderTabPanel.setTextColor(Color.parseColor("#000000"));
        otherTabPanel.setTextColor(Color.parseColor("#000000"));
        eraserIcon.setColorFilter(Color.parseColor("#000000"));
        backgroundEraseIcon.setColorFilter(Color.parseColor("#000000"));
        autoEraserIcon.setColorFilter(Color.parseColor("#000000"));
        restoreIcon.setColorFilter(Color.parseColor("#000000"));
        filterImage.setColorFilter(Color.parseColor("#000000"));
        blurOffsetPanel.setColorFilter(Color.parseColor("#000000"));
    }

}
