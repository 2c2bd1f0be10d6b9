package obvavia.naturephotoeditor.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import me.grantland.widget.AutofitTextView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BrushView;
import unnamed.ColorAdapter;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.EditorState;
import unnamed.FilterAdapter;
import unnamed.FilterCallback;
import unnamed.FilterList;
import unnamed.FrameCallback;
import unnamed.ImageFilter;
import unnamed.MosaicBitmaps;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;

/**
 * One activity hosts every editing tool. currentTool records which tool panel is open, and the
 * show methods swap the bottom area accordingly.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, FilterAdapter.Callback, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener
{
    public int selectedIndex;
    public LinearLayout toolsLayout;
    public SeekBar sizeSeekBar;
    public LinearLayout optionsLayout;
    public Bitmap blurredBitmap;
    public LinearLayout panelLayout;
    public TextView headerText;
    public RecyclerView filterRecycler;
    public Bitmap mosaicSourceBitmap;
    public Bitmap editedBitmap;
    public ImageView mirror1Button;
    public ImageView mirror2Button;
    public ImageView mirror3Button;
    public ImageViewTouch imageTouchView;
    public ImageView mirror4Button;
    public int currentPosition;
    public ImageView mirror5Button;
    public int previousPosition;
    public ImageView mosaicUndoButton;
    public ImageView mirror6Button;
    public ImageView mosaicRedoButton;
    public ImageView mirror7Button;
    public Bitmap backgroundBitmap;
    public ImageView mirror8Button;
    public ImageView mosaicEraseIcon;
    public ImageView mirror9Button;
    public RecyclerView mosaicRecycler;
    public ImageView saveButton;
    public ImageView mirror10Button;
    public RelativeLayout mosaicEraseLayout;
    public ImageView mirror11Button;
    public RelativeLayout headerLayout;
    public ImageView mirror12Button;
    public ImageView mirror13Button;
    public RelativeLayout adjustLayout;
    public ImageView mirror14Button;
    public RecyclerView frameRecycler;
    public RelativeLayout mainLayout2;
    public ImageView mirror15Button;
    public LinearLayout adjustPanel3;
    public ViewFlipper mirrorFlipper;
    public TextView titleText;
    public int screenHeight;
    public int screenWidth;
    public LinearLayout brushSettingsPanel;
    public AutofitTextView autofitTitle;
    public ImageView backIcon;
    public RelativeLayout canvasLayout;
    public GPUImage gpuImage;
    public MirrorView mirrorView;
    public FrameLayout canvasFrame;
    public RecyclerView colorRecycler;
    public MosaicView mosaicView;
    public RecyclerView fontListRecycler;
    public LinearLayout colorLayout;
    public BottomSheetDialog bottomSheetDialog;
    public RelativeLayout footerLayout;
    public obvavia.naturephotoeditor.utils.MosaicView mosaicOverlayView;
    public SeekBar colorSeekBar;
    public LinearLayout textOptionsLayout;
    public RelativeLayout saveLayout;
    public RecyclerView toolRecycler;
    public LinearLayout bottomViewLayout;
    public RelativeLayout adContainer;
    public RelativeLayout notSaveLayout;
    public SeekBar brushSeekBar;
    public Marker actionListener;
    public BrushView brushView;
    public RelativeLayout adjustPanel6;
    public RelativeLayout adjustLayout2;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap currentBitmap;
    public LinearLayout mainToolsLayout;
    public RelativeLayout adLayout;
    public Bitmap originalBitmap;
    public boolean hasEdits;
    public SeekBar opacitySeekBar;
    public LinearLayout settingsLayout;
    public LinearLayout textColorPanel;
    public Bitmap resultBitmap;
    public String currentTool;
    public ImageView previewImage;
    public boolean hasEdits2 = false;
    public boolean adjusting;
    public final ToneCurveView.ToneCurveListener toneCurveListener;
    public Handler uiHandler;
    public Matrix transformMatrix;

    /**
     * Opens the mirror tool and swaps in the mirror layout. Order matters here: the view sizes
     * must be settled before the MirrorView is built from them.
     */
    public final void showMirrorPanel() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.mirrorview));

        adjustLayout.setVisibility(View.VISIBLE);
        // The adjust area is kept above the bottom bar while a tool panel is open.
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.Mirror));

        adjusting = false;

        bottomViewLayout = findViewById(R.id.rlBottomView);
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.mirrorview, null);
        // addView appends, so the mirror layout is added to whatever the container already holds.
        bottomViewLayout.addView(view);

        currentTool = AppConfig.MIRROR;

        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);

        slideUp(canvasFrame);

        // Without a bitmap, the panel chrome above is already shown, but no MirrorView is added
        // and no mirror buttons get listeners.
        if (currentBitmap == null) {
            Toast toast = Toast.makeText(this, "Could not load the photo, please use another GALLERY app!", Toast.LENGTH_LONG);
            // Halving the default offsets pulls the toast nearer to the exact centre.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Fall back to the display size when the metrics report nothing usable
        if (screenWidth <= 0) {
            screenWidth = width;
        }
        if (screenHeight <= 0) {
            screenHeight = height;
        }
        // On API 26 and above, the canvas layout's own size replaces the screen size. A view that
        // has not been laid out yet reports 0 for both.
        if (Build.VERSION.SDK_INT > 25) {
            screenHeight = canvasLayout.getHeight();
            screenWidth = canvasLayout.getWidth();
        }

        mirrorView = new MirrorView(this, screenWidth, screenHeight);
        mirrorView.setCurrentMode(1);
        canvasLayout.addView(mirrorView);

        // bringToFront raises the flipper and title within their parents, so the MirrorView just
        // added to the canvas does not cover them.
        mirrorFlipper = findViewById(R.id.mirror_view_flipper);
        mirrorFlipper.bringToFront();
        findViewById(R.id.rvTitle).bringToFront();

        mirror1Button = findViewById(R.id.ivMirror1);
        mirror2Button = findViewById(R.id.ivMirror2);
        mirror3Button = findViewById(R.id.ivMirror3);
        mirror4Button = findViewById(R.id.ivMirror4);
        mirror5Button = findViewById(R.id.ivMirror5);
        mirror6Button = findViewById(R.id.ivMirror6);
        mirror7Button = findViewById(R.id.ivMirror7);
        mirror8Button = findViewById(R.id.ivMirror8);
        mirror9Button = findViewById(R.id.ivMirror9);
        mirror10Button = findViewById(R.id.ivMirror10);
        mirror11Button = findViewById(R.id.ivMirror11);
        mirror12Button = findViewById(R.id.ivMirror12);
        mirror13Button = findViewById(R.id.ivMirror13);
        mirror14Button = findViewById(R.id.ivMirror14);
        mirror15Button = findViewById(R.id.ivMirror15);

        // All fifteen buttons go to this activity's onClick, which has to tell them apart by view
        // id.
        mirror1Button.setOnClickListener(this);
        mirror2Button.setOnClickListener(this);
        mirror3Button.setOnClickListener(this);
        mirror4Button.setOnClickListener(this);
        mirror5Button.setOnClickListener(this);
        mirror6Button.setOnClickListener(this);
        mirror7Button.setOnClickListener(this);
        mirror8Button.setOnClickListener(this);
        mirror9Button.setOnClickListener(this);
        mirror10Button.setOnClickListener(this);
        mirror11Button.setOnClickListener(this);
        mirror12Button.setOnClickListener(this);
        mirror13Button.setOnClickListener(this);
        mirror14Button.setOnClickListener(this);
        mirror15Button.setOnClickListener(this);

        // On open, the first option is highlighted as selected.
        mirror1Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Fills the filter strip. Thumbnails come from createBlurredBitmap when the list had to be
     * waited for, and from scaleToThumbnail when it was already ready.
     */
    public void loadFilterList() {
        showProgress();
        if (FilterList.getFilters() == null) {
            // Poll until the filter list has been prepared
            final Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (FilterList.getFilters() == null) {
                        // The runnable re-posts itself every second and stops only once
                        // getFilters() returns non-null; until then the progress indicator stays
                        // visible.
                        uiHandler.postDelayed(this, 1000L);
                        return;
                    }
                    hideProgress();
                    blurredBitmap = createBlurredBitmap(currentBitmap);
                    // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false means the items
                    // are not in reverse order.
                    getFilterRecycler(EditViewActivity.this).setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
                    FilterAdapter adapter = new FilterAdapter(getApplicationContext(), FilterList.getFilters(), blurredBitmap);
                    getFilterRecycler(EditViewActivity.this).setAdapter(adapter);
                    // The callback and click listener are set through static FilterAdapter
                    // methods, so the most recent registration is the one that receives clicks.
                    FilterAdapter.setCallback(EditViewActivity.this);
                    FilterAdapter.setOnItemClickListener((view, position) -> {

                        AppHelper.logEvent(EditViewActivity.this,
                                EditViewActivity.this.getClass().getSimpleName() + "_" +
                                        getResources().getResourceEntryName(R.layout.filterview) + "_" + getResources().getResourceEntryName(getFilterRecycler(EditViewActivity.this).getId()) + "_" + position);
                        setAdjustingState(EditViewActivity.this, true);
                        showProgress();
                        // The flag is raised only while the filter is rendered synchronously on
                        // the UI thread below.
                        EditorState.isApplyingFilter = true;
                        GPUImage filterImage = new GPUImage(getApplicationContext());
                        filterImage.setFilter((ImageFilter) FilterList.getFilters().get(position));
                        getFilterPreviewImage(EditViewActivity.this).setImageBitmap(filterImage.getBitmapWithFilterApplied(currentBitmap));
                        EditorState.isApplyingFilter = false;

                        hideProgress();
                    });
                }

            };
            uiHandler.post(r);
        } else {
            hideProgress();
            blurredBitmap = scaleToThumbnail(currentBitmap);
            filterRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));

            FilterAdapter adapter = new FilterAdapter(getApplicationContext(), FilterList.getFilters(), blurredBitmap);
            filterRecycler.setAdapter(adapter);
            FilterAdapter.setCallback(EditViewActivity.this);
            FilterAdapter.setOnItemClickListener((view, position) -> applyFilterAt(view, position));
        }
    }

    public final void startCrop() {
        try {
            currentTool = AppConfig.CROP;
            mainToolsLayout.setClickable(false);
            textColorPanel.setClickable(false);
            // Mode 0 is Context.MODE_PRIVATE. The "iscrop" flag is written with apply(), which
            // saves asynchronously.
            SharedPreferences preferences = getSharedPreferences("pref_crop", 0);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("iscrop", true);
            editor.apply();

            showProgress();
            mainLayout2.setVisibility(View.GONE);
            // The editor is reset one second later while the progress indicator is up. Handler()
            // here binds to the looper of the thread that calls startCrop.
            new Handler().postDelayed(() -> resetEditor(), 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the bottom sheet that offers save or discard. It can also be dismissed by touching
     * outside.
     */
    public final void showSaveDialog() {
        bottomSheetDialog = new BottomSheetDialog(this, R.style.MyBottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.save_dialog);
        // ColorDrawable(0) is fully transparent, so only the sheet layout's own background is
        // drawn.
        bottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.show();

        saveLayout = bottomSheetDialog.findViewById(R.id.rlSave);
        notSaveLayout = bottomSheetDialog.findViewById(R.id.rlNotSave);

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both choices close the sheet first. A failed save is only printed, and the
                // dialog does not reappear.
                getBottomSheetDialog(EditViewActivity.this).cancel();
                try {
                    saveImage(EditViewActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        notSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomSheetDialog(EditViewActivity.this).cancel();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Opens the mosaic tool over the current photo. The first item is a blur mosaic, and undo/redo
     * act on mosaicView.
     */
    public final void showMosaicPanel() {

        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.mosaicview));

        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);

        titleText.setText(getResources().getString(R.string.Mosaic));

        adjusting = false;

        adLayout.setVisibility(View.GONE);

        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.mosaicview, null);

        bottomViewLayout.addView(view);
        mosaicOverlayView = findViewById(R.id.ivMainImageMosaic);
        mosaicOverlayView.setEffect(obvavia.naturephotoeditor.utils.MosaicView.Effect.GRID);
        mosaicOverlayView.setMode(obvavia.naturephotoeditor.utils.MosaicView.Mode.PATH);

        mosaicView = (MosaicView) findViewById(R.id.mosaicView);
        // The default item is a BLUR mosaic that uses the blue_mosaic drawable.
        mosaicView.setMosaicItem(new Mosaic.MosaicItem(R.drawable.blue_mosaic, 0, Mosaic.MosaicType.BLUR));

        mosaicRecycler = (RecyclerView) findViewById(R.id.rvMosaic);
        mosaicRecycler.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), 0, false));
        Mosaic mosaic = new Mosaic(this.getApplicationContext(), this);
        mosaicRecycler.setAdapter(mosaic);

        // The touch image view is hidden while the mosaic view is shown in its place.
        imageTouchView.setVisibility(View.GONE);
        mosaicUndoButton = (ImageView) findViewById(R.id.iv_mosaic_undo);
        mosaicRedoButton = (ImageView) findViewById(R.id.iv_mosaic_redo);

        mosaicUndoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this,
                        EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(getMosaicUndoButton(EditViewActivity.this).getId()));
                getMosaicView(EditViewActivity.this).undo();
            }
        });
        mosaicRedoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this,
                        EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(getMosaicRedoButton(EditViewActivity.this).getId()));
                getMosaicView(EditViewActivity.this).redo();
            }
        });

        mosaicEraseIcon = (ImageView) findViewById(R.id.ivMosaicErase);
        mosaicEraseIcon.setImageResource(R.drawable.blur_restore);
        mosaicEraseLayout = (RelativeLayout) findViewById(R.id.rvErase);
        mosaicEraseLayout.setOnClickListener(this);

        SeekBar mosaicSizeSeekBar = (SeekBar) findViewById(R.id.mosaicSize);
        mosaicSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The brush size is the slider value plus 25, so progress 0 gives 25 and progress
                // 50 gives 75; 25 is the smallest size this slider can set.
                getMosaicView(EditViewActivity.this).setBrushBitmapSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this,
                        EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(mosaicSizeSeekBar.getId()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The brush is rebuilt only when the drag ends, while onProgressChanged updates
                // the size on every step.
                getMosaicView(EditViewActivity.this).updateBrush();
            }
        });

        currentTool = AppConfig.MOSAIC;

        saveButton.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        mosaicView.setVisibility(View.VISIBLE);
        bottomViewLayout.setVisibility(View.VISIBLE);
        mosaicView.setVisibility(View.VISIBLE);

        slideUp(canvasFrame);

        // These are plain assignments, so backgroundBitmap, editedBitmap and currentBitmap all
        // refer to the same Bitmap object.
        backgroundBitmap = currentBitmap;
        mosaicOverlayView.setSourceBitmap(cropToContent(currentBitmap));

        editedBitmap = currentBitmap;

        fitBitmapToView2();

        setPreviewBitmap2(currentBitmap);
        setPreviewBitmap3(currentBitmap);

        mosaicView.setImageBitmap(editedBitmap);
        // MosaicBitmaps.create is called twice on the same source: one result is kept in
        // mosaicSourceBitmap and the other goes to the view as the erase source.
        mosaicSourceBitmap = MosaicBitmaps.create(editedBitmap);
        mosaicView.setMosaicItemErase(MosaicBitmaps.create(editedBitmap));
    }

    /**
     * The image is mirrored across its vertical axis, so the pixel at x = 0 ends up at x = width -
     * 1. A new bitmap is returned and filtering is on (true) for the scaled copy.
     */
    public Bitmap flipBitmapHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void hideMirrorPanel() {
        restoreAfterSave();
        slideUp(canvasFrame);
        // The export runs before the MirrorView is taken out of canvasLayout. It uses the width
        // and height that were chosen when the panel opened.
        mirrorView.exportMirrored(screenWidth, screenHeight);
        canvasLayout.removeView(mirrorView);

        canvasLayout.removeView(mirrorView);
        canvasLayout.removeView(mirrorView);

        resetEditLayout();
    }

    /**
     * Marks the image as edited and resets the colour strip to its first entry. Brush mode 2 is
     * set, and the colour slider starts at 20.
     */
    public void showFilterPanel2() {
        hasEdits2 = true;
        hasEdits = true;

        colorSeekBar.setVisibility(View.VISIBLE);
        colorRecycler.setVisibility(View.VISIBLE);

        ColorAdapter adapter = (ColorAdapter) colorRecycler.getAdapter();
        if (adapter != null) adapter.setSelectedPosition(0);
        colorRecycler.h1(0);
        if (adapter != null) adapter.t();

        brushSeekBar.setVisibility(View.GONE);
        brushSettingsPanel.setBackgroundResource(0);
        adjustPanel3.setBackgroundResource(0);
        brushView.setMode(2);
        brushView.setBrushEnabled(true);

        colorSeekBar.setProgress(20);
    }

    /**
     * Runs displayBitmap off the UI thread and returns the same currentBitmap reference it was
     * given.
     */
    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the UI thread, so the progress indicator appears before the
            // background work starts.
            showProgress();
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            displayBitmap(EditViewActivity.this, currentBitmap);

            return currentBitmap;
        }

    }
}
