package obvavia.naturephotoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.AssetBitmaps;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BrushView;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.CropToolView;
import unnamed.DeviceUtils;
import unnamed.DialogCallback;
import unnamed.DimenUtils;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FilterItem;
import unnamed.FrameCallback;
import unnamed.GalleryConfig;
import unnamed.MultiTouchListener;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.ShapeAdapter;
import unnamed.SliderListener;
import unnamed.SpiralAdapter;
import unnamed.SpiralItem;

/**
 * Single editor screen that hosts every tool. currentTool selects which tool the shared undo and
 * redo buttons act on, and the close methods set it back to MODE_NONE.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public static Bitmap sourceBitmap;
    public static ImageView spiralFrontImage;
    /**
     * Static, so the value outlives this activity instance. Undo and redo set it to true before
     * loading the editor mode.
     */
    public static boolean firstLaunch = true;
    public static int savedPosition = 0;
    public ImageView backgroundPreview;
    public ArrayList<Bitmap> historyBitmaps;
    public int currentIndex;
    public CropImageView cropView;
    public RecyclerView toolRecycler;
    public Context appContext;
    public RelativeLayout mainLayout;
    public RecyclerView backgroundRecycler;
    public LinearLayout filterLayout;
    public ArrayList<View> addedViews;
    public int selectedIndex2;
    public ImageView undoIcon;
    public TextView headerText;
    public LinearLayout filterPanel;
    public Bitmap originalBitmap;
    public ImageView blendImage;
    public TextView subtitleText;
    public ArrayList<FilterItem> filterItems;
    public RecyclerView neonRecycler;
    public String currentMode;
    public LinearLayout radiusLayout;
    public LinearLayout folderListLayout;
    public SpiralAdapter spiralAdapter;
    public LinearLayout sidePanel;
    public RecyclerView folderList;
    public ImageView spiralBackImage;
    public Bitmap frontBitmap;
    public int position;
    public LinearLayout amplitudeLayout;
    public LinearLayout bottomLayout;
    public LinearLayout brushControlsLayout;
    public TextView valueText;
    public Bitmap spiralBackBitmap;
    public TextView toolNameText;
    public Bitmap spiralFrontBitmap;
    public TextView titleText;
    public String[] stickerFolders;
    public RecyclerView.h[] adapters;
    public ImageViewTouch imageTouchView;
    public int availableHeight;
    public ImageView backButtonImage;
    public LinearLayout extraToolPanel;
    public int previewWidth;
    public ImageView colorIcon2;
    public GPUImageView gpuImageView;
    public LinearLayout colorLayout;
    public ImageView backButton2;
    public ImageView saveButton;
    public ImageButton closeButton;
    public ImageView doneButton;
    public ImageView cancelButton;
    public ImageView cropGuideImage;
    public ImageView applyButton2;
    public RelativeLayout aiLayout;
    public RelativeLayout adjustLayout;
    public RecyclerView effectRecycler;
    public RecyclerView colorRecycler;
    public LinearLayout mosaicLayout;
    public ImageView previewIcon;
    public RelativeLayout mainLayout2;
    public TabLayout tabLayout;
    public TextView titleText2;
    public RecyclerView bottomRecycler;
    public LinearLayout bottomBarLayout2;
    public LinearLayout mainToolsLayout2;
    public RelativeLayout canvasLayout;
    public FrameLayout canvasFrame;
    public EditText textInput;
    public RelativeLayout textLayout;
    public ColorChooser panelController;
    public ArrayList<String> pathList;
    public ImageView compareImageView;
    public LinearLayout bottomViewLayout;
    public RelativeLayout adContainer;
    public ImageView previewImageView;
    public RelativeLayout adjustPanel5;
    public CropToolView cropToolView;
    public FrameLayout imageFrame;
    public BrushView brushView;
    public com.isseiaoki.simplecropview.CropImageView ratioCropView;
    public RelativeLayout blurPanel2;
    public PhotoEditorView photoEditorView;
    public RelativeLayout adjustPanel6;
    public RelativeLayout angleRadioLayout;
    public RelativeLayout adjustLayout2;
    public ImageView sourceImage;
    public RelativeLayout canvasLayout2;
    public HorizontalScrollView mainScroll;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap workingBitmap;
    public SeekBar intensitySeekBar;
    public LinearLayout seekBarLayout;
    public LinearLayout splashLayout;
    public RelativeLayout adLayout;
    public Bitmap savedBitmap;
    public RecyclerView filterList;
    public ImageView eraseIcon;
    public CardView progressCard;
    public RelativeLayout layoutContainer;
    public String currentTool;
    public ArrayList assetList;
    public final String[] assetFolders;
    public boolean cropPending;
    public Matrix imageMatrix;

    public interface TouchCallback {
        void onTouch(MotionEvent event);
    }

    /**
     * Runs processImage off the UI thread and shows the progress card before it starts. The card
     * is hidden again afterwards even when processing throws, because the exception is only
     * printed.
     */
    public class ProcessImageTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            try {
                EditViewActivity.this.processImage();
                // The 50 ms sleep keeps the card visible briefly after processing finishes. The
                // null result is never read.
                Thread.sleep(50L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Same pattern as ProcessImageTask, but runs processEffect.
     */
    public class ProcessEffectTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            try {
                EditViewActivity.processEffect(EditViewActivity.this);
                Thread.sleep(50L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    @Override
    public void onSpiralItemClick(View view, int index) {
        // The selection is updated before loading, so it moves even if an asset fails to load.
        spiralAdapter.setSelectedPosition(index);
        if (index != 0) {
            // Elements are read as String file names. The same name is looked up under spiral/back
            // and spiral/front, so both folders must hold a file of that name.
            String name = (String) assetList.get(index);
            String backPath = "spiral/back/" + name;
            String frontPath = "spiral/front/" + name;
            spiralBackBitmap = AssetBitmaps.loadAsset(appContext, backPath);
            spiralFrontBitmap = AssetBitmaps.loadAsset(appContext, frontPath);
            spiralBackImage.setImageBitmap(spiralBackBitmap);
            spiralFrontImage.setImageBitmap(spiralFrontBitmap);
        } else {
            // The first item clears the spiral overlay
            spiralBackImage.setImageResource(0);
            spiralFrontImage.setImageResource(0);
            spiralBackBitmap = null;
            spiralFrontBitmap = null;
        }
        // A new MultiTouchListener is attached on every click, including after clearing, and
        // replaces the previous one. Only the back image receives touches.
        spiralBackImage.setOnTouchListener(new MultiTouchListener());
    }

    public void closeBrushTool() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        // The brush is reset before its views are hidden, so reopening the tool starts from a
        // clean brush.
        brushView.reset();
        photoEditorView.setVisibility(View.GONE);
        // Removing the tool's controls leaves an empty bottom area for whichever tool opens next.
        bottomViewLayout.removeAllViews();
        brushControlsLayout.setVisibility(View.GONE);
        // Back to MODE_NONE, so the undo and redo buttons stop routing to the brush.
        currentTool = AppConfig.MODE_NONE;
        restoreMainLayout();
    }

    public final void setupEffectAdapter() {
        // Arrays.asList returns a fixed-size list backed by adapters. Later writes to the array's
        // slots show through in the adapter's list.
        effectRecycler.setAdapter(new ShapeAdapter(getApplicationContext(), Arrays.asList(adapters)));
    }

    public final void setFitImageMode() {
        // FIT_IMAGE sizes the crop frame to the image's own aspect ratio.
        ratioCropView.setCropMode(com.isseiaoki.simplecropview.CropImageView.CropMode.FIT_IMAGE);
    }

    public void hideCropPanel() {
        slideUp(canvasFrame);
        cropView.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.GONE);
        // The crop controls are dropped so the next tool builds its own.
        bottomViewLayout.removeAllViews();
        // Resetting the tool sends undo and redo back to their radius and amplitude branches.
        currentTool = AppConfig.MODE_NONE;
        restoreMainLayout();
    }

    public final void setupTabs() {
        for (String folder : stickerFolders) {
            // One tab per sticker folder, in array order. An empty array leaves the tab layout
            // without tabs.
            tabLayout.e(tabLayout.A().r(folder));
        }
        tabLayout.d(new TabLayout.d() {
            @Override
            public void b(TabLayout.g tab) {
                // The event name joins the class name, the effectview layout entry name, "_tb" and
                // the value taken from the tab. Only this callback logs; the other two do nothing.
                final String res = EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.effectview) + "_tb" + tab.i();
                AppHelper.logEvent(EditViewActivity.this, res);
            }

            @Override
            public void a(TabLayout.g tab) {
            }

            @Override
            public void c(TabLayout.g tab) {
            }
        });
    }

    public final void setFreeCropMode() {
        // Free mode places no fixed aspect ratio on the crop frame.
        cropView.setCropMode(CropImageView.CropMode.FREE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        // If the extras are absent, pos defaults to 0 and the mode string is null.
        position = getIntent().getIntExtra("pos", 0);
        currentMode = getIntent().getStringExtra(AppConfig.EXTRA_MODE);
        Log.e("tag", "mode - " + currentMode);

        progressCard = (CardView) findViewById(R.id.progressBarr);
        selectedIndex2 = DeviceUtils.getDeviceType(this);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuView);
        backgroundPreview = (ImageView) findViewById(R.id.ivBackgroung);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        previewWidth = dm.widthPixels;
        // The space left for the image after 120 dp is reserved for bars. For example, a screen
        // 1920 px tall at density 3 gives 1920 - 360 = 1560 px.
        availableHeight = screenHeight - DimenUtils.dpToPx(this, 120);

        canvasLayout2 = (RelativeLayout) findViewById(R.id.rlView);

        // This is rlView's own params object, not a copy. Changes to it take effect on that view
        // at the next layout.
        bottomLayoutParams = (RelativeLayout.LayoutParams) canvasLayout2.getLayoutParams();

        adjustPanel5 = (RelativeLayout) findViewById(R.id.checkedForErase);

        adContainer = (RelativeLayout) findViewById(R.id.checked);

        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);

        aiLayout = (RelativeLayout) findViewById(R.id.rl_ai);
        aiLayout.setOnClickListener(this);
        filterList = (RecyclerView) findViewById(R.id.rvSelect);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        pathList = new ArrayList<>();
        // The labels reach the tool bar adapter in this order. Reordering them changes which label
        // sits at each position.
        pathList.add(getResources().getString(R.string.Crop));
        pathList.add(getResources().getString(R.string.Fit));
        pathList.add(getResources().getString(R.string.Cutout));
        pathList.add(getResources().getString(R.string.Background));
        pathList.add(getResources().getString(R.string.Adjust));
        pathList.add(getResources().getString(R.string.Filter));
        pathList.add(getResources().getString(R.string.Magic_Brush));
        pathList.add(getResources().getString(R.string.RGB_Curve));
        pathList.add(getResources().getString(R.string.Mosaic));
        pathList.add(getResources().getString(R.string.Erase));
        pathList.add(getResources().getString(R.string.Neon));
        pathList.add(getResources().getString(R.string.Sticker));
        pathList.add(getResources().getString(R.string.glitch));
        pathList.add(getResources().getString(R.string.Effect));
        pathList.add(getResources().getString(R.string.Mirror));
        pathList.add(getResources().getString(R.string.Splash));
        pathList.add(getResources().getString(R.string.Blur));
        pathList.add(getResources().getString(R.string.Text));

        mainToolsLayout2 = (LinearLayout) findViewById(R.id.mainToolLayout);
        canvasFrame = (FrameLayout) findViewById(R.id.bottomView);
        bottomRecycler = (RecyclerView) findViewById(R.id.rvConstraintTools);
        bottomRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        panelController = new ColorChooser(this, true, pathList);
        bottomRecycler.setAdapter(panelController);

        adLayout = (RelativeLayout) findViewById(R.id.rlAdView);
        adjustLayout = (RelativeLayout) findViewById(R.id.lyt_bottom_tool);

        mainLayout2 = (RelativeLayout) findViewById(R.id.rvTitle);
        titleText2 = (TextView) findViewById(R.id.txtBottom);

        backButton2 = (ImageView) findViewById(R.id.ivBack);
        backButton2.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.ivDone);

        cancelButton = (ImageView) findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(this);
        applyButton2 = (ImageView) findViewById(R.id.ivRight);
        applyButton2.setOnClickListener(this);

        backButtonImage = (ImageView) findViewById(R.id.ivOldImage);
        colorIcon2 = (ImageView) findViewById(R.id.ivEraseBeforeAfter);

        imageTouchView = (ImageViewTouch) findViewById(R.id.ivMainImage);
        mainScroll = (HorizontalScrollView) findViewById(R.id.llMain);
        bottomBarLayout2 = (LinearLayout) findViewById(R.id.llMainlayout);

        layoutContainer = (RelativeLayout) findViewById(R.id.rvLayout);
        canvasLayout = (RelativeLayout) findViewById(R.id.rlPhoto);
        sourceImage = (ImageView) findViewById(R.id.instaImageView);

        imageFrame = (FrameLayout) findViewById(R.id.wrapInstagram);

        blurPanel2 = (RelativeLayout) findViewById(R.id.main_rel_parent);

        angleRadioLayout = (RelativeLayout) findViewById(R.id.cropIt);

        compareImageView = (ImageView) findViewById(R.id.ivRedo);

        previewImageView = (ImageView) findViewById(R.id.ivUndo);
        adjustPanel6 = (RelativeLayout) findViewById(R.id.rvRedo);
        adjustLayout2 = (RelativeLayout) findViewById(R.id.rvUndo);

        // Undo: dispatched to the tool that is currently open
        adjustLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History undo is posted to the UI thread because it changes views. The worker
                // then sleeps 500 ms, so hideProgress is called only after that wait, whether or
                // not the sleep was interrupted.
                if (currentTool == AppConfig.MODE_HISTORY) {
                    firstLaunch = true;
                    loadEditorMode();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getHistoryManager(EditViewActivity.this).undo();
                                    }
                                });
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hideProgress();
                        }
                    }).start();
                } else if (currentTool == AppConfig.MODE_BRUSH) {
                    // For the brush tool, undo clears the brush view and redo calls show on it.
                    getBrushView(EditViewActivity.this).clear();
                } else if (currentTool == AppConfig.MODE_MOSAIC) {
                    getMosaicView(EditViewActivity.this).undo();
                } else if (currentTool == AppConfig.MODE_SPLASH) {
                    getSplashView(EditViewActivity.this).cancel();
                } else {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(getRadiusLayout(EditViewActivity.this).getId()));
                    // When no listed tool is open, undo logs the radius layout's id name and
                    // applies the radius only if it changed.
                    if (hasRadiusChanged(EditViewActivity.this)) {
                        applyRadius(EditViewActivity.this);
                    }
                }
            }
        });

        // Redo: dispatched to the tool that is currently open
        adjustPanel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as undo, calling redo on the history manager instead.
                if (currentTool == AppConfig.MODE_HISTORY) {
                    firstLaunch = true;
                    loadEditorMode();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getHistoryManager(EditViewActivity.this).redo();
                                    }
                                });
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hideProgress();
                        }
                    }).start();
                } else if (currentTool == AppConfig.MODE_BRUSH) {
                    getBrushView(EditViewActivity.this).show();
                } else if (currentTool == AppConfig.MODE_MOSAIC) {
                    getMosaicView(EditViewActivity.this).redo();
                } else if (currentTool == AppConfig.MODE_SPLASH) {
                    getSplashView(EditViewActivity.this).redo();
                } else {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(getAmplitudeLayout(EditViewActivity.this).getId()));
                    // When no listed tool is open, redo logs the amplitude layout's id name and
                    // applies the amplitude only if it changed.
                    if (hasAmplitudeChanged(EditViewActivity.this)) {
                        applyAmplitude(EditViewActivity.this);
                    }
                }
            }
        });
        // History starts empty each time the views are set up.
        historyBitmaps = new ArrayList<>();
        updateUndoRedoIcons();

        try {
            backButtonImage.setOnTouchListener((v, event) -> handleLeftTouch(v, event));
            colorIcon2.setOnTouchListener((v, event) -> handleRightTouch(v, event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeExtraToolPanel() {
        slideUp(canvasFrame);
        extraToolPanel.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.GONE);
        // The extra tool's controls are removed so the next tool starts with an empty bottom area.
        bottomViewLayout.removeAllViews();
        currentTool = AppConfig.MODE_NONE;
        restoreMainLayout();
    }

    public void initGallery() {
        folderList = (RecyclerView) findViewById(R.id.rvGallery);
        folderListLayout = (LinearLayout) findViewById(R.id.ll_gallery_folders);
        filterItems = new ArrayList<>();
    }

    public void setupGalleryAdapter() {
        // isGrid is static, so the grid setting stays in effect for every later user of
        // GalleryConfig in this process.
        GalleryConfig.isGrid = true;
        // Three columns, scrolling vertically.
        backgroundRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false));
        SliderListener adapter = new SliderListener(this);
        backgroundRecycler.setAdapter(adapter);
        adapter.setListener(this);
        // Item clicks load the chosen background through loadBackgroundOnline with the clicked
        // view, path, item and position.
        adapter.setOnItemClick((view, path, item, pos) -> loadBackgroundOnline(view, path, item, pos));
    }

    @Override
    public void onSpiralSelected(String fileName, SpiralItem item, int index) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(neonRecycler.getId()) + "_" + index);
        try {
            File dir = getAssetDir("spiral");
            File frontFile = new File(dir + "/SpiralImage/" + fileName);
            // Every occurrence of "spiral" in the name is replaced, so "spiral_3.png" pairs with
            // "spiralback_3.png". The pair is applied only when both files exist. Otherwise the
            // current overlay stays and nothing is reported.
            String backName = fileName.replace("spiral", "spiralback");
            File backFile = new File(dir + "/SpiralImage/" + backName);
            if (frontFile.exists() && backFile.exists()) {
                spiralFrontBitmap = BitmapLoader.load(appContext, frontFile.getAbsolutePath());
                spiralBackBitmap = BitmapLoader.load(appContext, backFile.getAbsolutePath());
                spiralBackImage.setImageBitmap(spiralBackBitmap);
                spiralFrontImage.setImageBitmap(spiralFrontBitmap);
                spiralBackImage.setOnTouchListener(new MultiTouchListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it has none
    public Bitmap trimTransparent(Bitmap bitmap) {
        // The bounds start inverted, with left at the width and right at -1, so the first
        // non-transparent pixel sets all four. If none is found, right stays below left and the
        // method returns null.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Alpha is the top byte of the pixel. The shift is arithmetic and sign-extends, so
                // the mask is needed: 0x80FFFFFF >> 24 gives 0xFFFFFF80, and & 0xff leaves 128.
                // Any alpha above zero counts as content.
                if ((bitmap.getPixel(x, y) >> 24 & 0xff) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        if (right >= left && bottom >= top) {
            // The bounds are inclusive, hence the +1: content in columns 3 through 7 gives a width
            // of 5. Every pixel is read with getPixel, so the cost grows with width times height.
            return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
        }
        return null;
    }

    public void closeRatioCrop() {
        slideUp(canvasFrame);
        ratioCropView.setVisibility(View.GONE);
        angleRadioLayout.setVisibility(View.GONE);
        cropToolView.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.GONE);
        bottomViewLayout.removeAllViews();
        // Closing falls back to savedBitmap, so the working result is discarded and no crop stays
        // pending.
        workingBitmap = savedBitmap;
        cropPending = false;
        currentTool = AppConfig.MODE_NONE;
        // cropGuideImage is checked for null here because this method can run while it is still
        // unset.
        if (cropGuideImage != null) {
            cropGuideImage.setVisibility(View.GONE);
        }
        restoreMainLayout();
    }
}
