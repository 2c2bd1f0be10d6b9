package obvavia.naturephotoeditor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.splash.splash.SplashView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BitmapScaler;
import unnamed.BrushController;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditState;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FolderInfo;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.SplashImages;
import unnamed.StickerAdapter;
import unnamed.ToolAdapter;

/**
 * Editor screen that swaps tool panels (neon crop, splash, mosaic, brush) into the shared bottom
 * area. The busyFlag field decides how finishEditMode leaves the current tool.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public static ImageView frontImageView;
    public TextView rotateNeonLabel;
    public TextView flipNeonLabel;
    public TextView blurLabel;
    public TextView labelText;
    public RecyclerView filterList;
    public LinearLayout bottomLayout;
    public LinearLayout shapeLayout;
    public LinearLayout neonListLayout;
    public ImageView shapeIcon;
    public RecyclerView cutoutRecycler;
    public TextView shapeLabel;
    public LinearLayout drawLayout;
    public SeekBar adjustSeekBar;
    public ImageView drawIcon;
    public ImageView undoIcon;
    public TextView drawLabel;
    public ImageView flipIcon;
    public SplashView splashView;
    public LinearLayout optionsLayout;
    public ImageView previewImageView;
    public SeekBar brushIntensitySeekBar;
    public Bitmap mosaicSourceBitmap;
    public RecyclerView splashRecycler;
    public boolean cropReady;
    public Bitmap editedBitmap;
    public LinearLayout eraseLayout;
    public ImageView canvasImage;
    public SplashImages effectRenderer;
    public HorizontalScrollView neonAnimScroll;
    public LinearLayout mainToolsLayout2;
    public ImageViewTouch imageTouchView;
    public ElegantNumberButton blurNumberButton;
    public ImageView saveButton;
    public ImageButton closeButton;
    public ImageView infoButton;
    public RelativeLayout headerLayout;
    public RecyclerView effectRecycler;
    public Bitmap backupBitmap;
    public RelativeLayout adjustPanel6;
    public ImageView overlayImageView;
    public LinearLayout brushModePanel;
    public TextView titleText2;
    public LinearLayout brushSizePanel;
    public LinearLayout aiLayout2;
    public LinearLayout editToolsLayout;
    public LinearLayout brushSettingsPanel;
    public ImageView backIcon;
    public FrameLayout canvasFrame;
    public RecyclerView stickerRecycler;
    public ImageView ivSplashRedo;
    public MosaicView mosaicView;
    public RecyclerView mosaicList;
    public RelativeLayout toolContainerLayout;
    public SeekBar filterSeekBar;
    public LinearLayout bottomViewLayout;
    public SeekBar opacitySeekBar;
    public RelativeLayout adContainer;
    public LinearLayout menuLayout;
    public SeekBar brushSeekBar;
    public RelativeLayout bannerLayout;
    public LinearLayout panelLayout;
    public FrameLayout imageFrame;
    public BrushController brushView2;
    public LinearLayout neonInfoView;
    public RelativeLayout toolHeaderLayout;
    public ImageView neonInfoClose;
    public RelativeLayout angleRadioLayout;
    public RelativeLayout adjustLayout2;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap currentBitmap;
    public SeekBar sizeSeekBar;
    public LinearLayout adjustLayout3;
    public RelativeLayout adLayout;
    public boolean hasEdits;
    public LinearLayout actionLayout;
    public LinearLayout filterPanel3;
    public LinearLayout adjustLayout4;
    public ImageView rotateNeonIcon;
    public ImageView flipNeonIcon;
    public String currentTool;
    public ImageView zoomNeonIcon;
    public ImageView resetNeonIcon;
    public boolean hasEdits2 = false;
    public boolean adjusting;
    public boolean eraseMode;
    public boolean busyFlag;

    /**
     * Callback for raw touch events forwarded from a view.
     */
    public interface TouchListener {
        void handleTouch(MotionEvent mEvent);
    }

    /**
     * Opens the neon/crop tool. The panel layout is inflated and added to bottomViewLayout on
     * every call. finishEditMode removes it again, so panels do not stack.
     */
    public final void setupNeonPanel() {
        AppHelper.trackScreen(this, getResources().getResourceEntryName(R.layout.neonview));
        headerLayout.setVisibility(View.VISIBLE);
        // Keeps the content area above the bottom bar while the tool panel is shown.
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        adjustPanel6.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        toolHeaderLayout.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Crop));
        adjusting = false;
        bottomViewLayout = findViewById(R.id.rlBottomView);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.neonview, null);
        LinearLayout layout = (LinearLayout) view;
        // The findViewById lookups below search the window, so the inflated panel must be attached
        // first or they return null.
        bottomViewLayout.addView(layout);
        adjustLayout3 = findViewById(R.id.rvResetNeon);
        adjustLayout3.setOnClickListener(this);
        actionLayout = findViewById(R.id.rvZoomNeon);
        actionLayout.setOnClickListener(this);
        filterPanel3 = findViewById(R.id.rvFlipNeon);
        filterPanel3.setOnClickListener(this);
        adjustLayout4 = findViewById(R.id.rvRotateNeon);
        adjustLayout4.setOnClickListener(this);

        adjustLayout3.setBackgroundResource(0);
        actionLayout.setBackgroundResource(0);
        filterPanel3.setBackgroundResource(0);
        adjustLayout4.setBackgroundResource(0);
        rotateNeonIcon = findViewById(R.id.ivRotateNeon);
        flipNeonIcon = findViewById(R.id.ivFlipNeon);
        zoomNeonIcon = findViewById(R.id.ivZoomNeon);
        resetNeonIcon = findViewById(R.id.ivResetNeon);
        rotateNeonLabel = findViewById(R.id.tvRotateNeon);
        flipNeonLabel = findViewById(R.id.tvFlipNeon);
        blurLabel = findViewById(R.id.tvZoomNeon);
        labelText = findViewById(R.id.tvResetNeon);
        bottomLayout = findViewById(R.id.ll_frame_opacity_seekbar);
        // neonListLayout and mainToolsLayout2 are looked up by the same id, so both fields refer
        // to the same view.
        neonListLayout = findViewById(R.id.llRecyclerViewNeon);
        adjustSeekBar = findViewById(R.id.sbFrameOpacity);
        filterList = findViewById(R.id.recycler_main_menu);
        frontImageView = findViewById(R.id.setfront);
        undoIcon = findViewById(R.id.setback);
        canvasImage = findViewById(R.id.iv_face);
        flipIcon = findViewById(R.id.setimg);
        cutoutRecycler = findViewById(R.id.recycler_sticker);
        neonAnimScroll = findViewById(R.id.llanimNeon);
        mainToolsLayout2 = findViewById(R.id.llRecyclerViewNeon);
        AdLoader.adVisible = false;

        neonInfoView = findViewById(R.id.neonInfoView);
        neonInfoView.setOnClickListener(this);
        neonInfoClose = findViewById(R.id.neonInfoClose);
        neonInfoClose.setOnClickListener(this);

        // The info view is shown only the first time the neon panel opens
        if (getSharedPreferences("String", Context.MODE_PRIVATE).getString("pos", "null").equals("Done2")) {
            neonInfoView.setVisibility(View.GONE);
        } else {
            SharedPreferences.Editor edit2 = getSharedPreferences("String", Context.MODE_PRIVATE).edit();
            edit2.putString("pos", "Done2");
            edit2.apply();
            neonInfoView.setVisibility(View.VISIBLE);
        }

        infoButton = findViewById(R.id.ivInfo);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditViewActivity.getEffectsPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
            }
        });

        currentTool = AppConfig.TOOL_NEON;
        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);

        // Makes finishEditMode take the crop branch instead of flattening the frame into a bitmap.
        busyFlag = true;

        bottomViewLayout.setVisibility(View.VISIBLE);
        imageFrame.setVisibility(View.VISIBLE);
        imageTouchView.setVisibility(View.GONE);
        angleRadioLayout.setVisibility(View.VISIBLE);
        angleRadioLayout.removeAllViews();
        imageTouchView.setVisibility(View.GONE);
        neonAnimScroll.setVisibility(View.VISIBLE);
        neonListLayout.setVisibility(View.GONE);
        adjustSeekBar.setVisibility(View.GONE);

        // Both fields point at the same Bitmap object as currentBitmap; no copy is made.
        backupBitmap = EditState.sourceBitmap = currentBitmap;
        scaleBitmapToFit();
        slideUp(canvasFrame);
    }

    /**
     * Only requests collection; the runtime may ignore it. Finalization runs first so objects
     * freed by finalizers can be reclaimed in the same pass.
     */
    public final void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Merges the mosaic edit into currentBitmap and returns to the main image view. mosaicView is
     * reset only after combine has produced the result.
     */
    public void commitCroppedImage() {
        restoreAfterSave();
        slideUp(canvasFrame);
        currentBitmap = mosaicView.combine(editedBitmap, mosaicSourceBitmap);
        mosaicView.setVisibility(View.GONE);
        imageTouchView.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.VISIBLE);
        mosaicView.reset();
        resetEditLayout();
    }

    /**
     * Switches the brush tool to draw mode, with the first sticker selected and the size reset to
     * 20.
     */
    public void showBrushOptions() {
        this.hasEdits = true;
        this.filterSeekBar.setVisibility(View.VISIBLE);
        this.stickerRecycler.setVisibility(View.VISIBLE);
        this.stickerRecycler.h1(0);
        StickerAdapter stickerAdapter = (StickerAdapter) this.stickerRecycler.getAdapter();
        // The adapter may not be set yet; selection and redraw are then skipped.
        if (stickerAdapter != null) {
            stickerAdapter.setSelectedPosition(0);
        }
        if (stickerAdapter != null) {
            stickerAdapter.notifyDataSetChanged();
        }
        this.brushSeekBar.setVisibility(View.GONE);
        this.mosaicList.setVisibility(View.GONE);
        this.brushSettingsPanel.setBackgroundResource(0);
        this.brushSizePanel.setBackgroundResource(0);
        this.brushView2.setMode(1);
        this.brushView2.setBrushEnabled(true);
        this.filterSeekBar.setProgress(20);
    }

    /**
     * Opens the splash tool. Like the neon panel, its layout is inflated into bottomViewLayout on
     * each call and must be removed when leaving.
     */
    public final void setupSplashPanel() {
        AppHelper.trackScreen(this, getResources().getResourceEntryName(R.layout.splashview));
        headerLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        adjustPanel6.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        toolHeaderLayout.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
        titleText2.setText(getResources().getString(R.string.Splash));
        adjusting = false;
        bottomViewLayout = findViewById(R.id.rlBottomView);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.splashview, null);
        LinearLayout layout = (LinearLayout) view;
        bottomViewLayout.addView(layout);
        aiLayout2 = findViewById(R.id.ll_undo_redo);
        backIcon = findViewById(R.id.iv_splash_undo);
        ivSplashRedo = findViewById(R.id.iv_splash_redo);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event name has the form "<ActivityName>_splashview_<view id name>".
                String eventName = EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(EditViewActivity.getUndoView(EditViewActivity.this).getId());
                AppHelper.logEvent(EditViewActivity.this, eventName);
                EditViewActivity.getSplashView(EditViewActivity.this).undo();
            }
        });
        ivSplashRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String eventName = EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(EditViewActivity.getRedoView(EditViewActivity.this).getId());
                AppHelper.logEvent(EditViewActivity.this, eventName);
                EditViewActivity.getSplashView(EditViewActivity.this).redo();
            }
        });
        currentTool = AppConfig.TOOL_SPLASH;
        splashView = findViewById(R.id.splashView);
        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.VISIBLE);
        splashView.setVisibility(View.VISIBLE);
        brushIntensitySeekBar = findViewById(R.id.brushIntensity);
        brushIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Offset keeps the brush from reaching zero size: progress 0 gives 25, progress
                // 100 gives 125.
                EditViewActivity.getSplashView(EditViewActivity.this).setBrushBitmapSize(progress + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                String eventName = EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(EditViewActivity.getBrushIntensityBar(EditViewActivity.this).getId());
                AppHelper.logEvent(EditViewActivity.this, eventName);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brush size changes are committed once, when the finger lifts, not on every
                // progress step.
                EditViewActivity.getSplashView(EditViewActivity.this).commitBrush();
            }
        });
        blurNumberButton = findViewById(R.id.cvBlurNumber);
        shapeLayout = findViewById(R.id.llShape);
        shapeIcon = findViewById(R.id.ivShape);
        shapeLabel = findViewById(R.id.shape);
        drawLayout = findViewById(R.id.llDraw);
        drawIcon = findViewById(R.id.ivDraw);
        drawLabel = findViewById(R.id.draw);
        // Read by the FrameCallback constructor below, so it must be set before the adapter is
        // created.
        eraseMode = true;

        eraseLayout = findViewById(R.id.rvEraseLayout);
        splashView.setCurrentSplashMode(0);
        splashRecycler = findViewById(R.id.rvSplashView);
        splashRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        splashRecycler.setAdapter(new FrameCallback(getApplicationContext(), this, eraseMode));
        effectRenderer = new SplashImages(BitmapLoader.loadFromAssets(getApplicationContext(), new int[]{1440, 1440}, "splash/icons/mask1.webp"), BitmapLoader.loadFromAssets(getApplicationContext(), new int[]{1440, 1440}, "splash/icons/frame1.webp"));
        splashView.setSplashImages(effectRenderer);
        splashView.refreshDrawableState();
        // 2 is View.LAYER_TYPE_HARDWARE.
        splashView.setLayerType(2, null);
        splashRecycler.setVisibility(View.VISIBLE);
        eraseLayout.setVisibility(View.GONE);
        applyPreviewImages();
        eraseMode = true;
        imageTouchView.setVisibility(View.GONE);
    }

    /**
     * Groups gallery images by their containing folder path. It counts pictures per folder and
     * keeps one sample image path for each.
     */
    public final ArrayList<FolderInfo> findGalleryFolders() {
        ArrayList folderList = new ArrayList();
        ArrayList uniqueFolderPaths = new ArrayList();
        // The "_data" column holds the file path that the folder path is cut from.
        String[] projection = {"_data", "_display_name", "bucket_display_name", "bucket_id"};
        String orderBy = "bucket_display_name DESC";
        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);
        try {
            if (cursor != null) {
                cursor.moveToFirst();
            }
            do {
                FolderInfo folder = new FolderInfo();
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow("bucket_display_name"));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // Cuts the path just after the last "<bucket>/". For example,
                // "/storage/emulated/0/DCIM/Camera/a.jpg" with bucket "Camera" gives
                // "/storage/emulated/0/DCIM/Camera/". Folders are keyed by this path, so two
                // buckets with the same display name in different places stay separate.
                String commonFolderPath = imagePath.substring(0, imagePath.lastIndexOf(folderName + "/")) + folderName + "/";
                if (!uniqueFolderPaths.contains(commonFolderPath)) {
                    uniqueFolderPaths.add(commonFolderPath);
                    folder.setPath(commonFolderPath);
                    folder.setFolderName(folderName);
                    folder.setImagePath(imagePath);
                    folder.addPicture();
                    folderList.add(folder);
                } else {
                    // A repeated folder gets the path of the latest row as its sample image, so
                    // with this sort order the last row seen wins.
                    for (int i = 0; i < folderList.size(); i++) {
                        if (((FolderInfo) folderList.get(i)).getPath().equals(commonFolderPath)) {
                            ((FolderInfo) folderList.get(i)).setImagePath(imagePath);
                            ((FolderInfo) folderList.get(i)).addPicture();
                        }
                    }
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int j = 0; j < folderList.size(); j++) {
            Log.d("picture folders", ((FolderInfo) folderList.get(j)).getFolderName() + " and path = " + ((FolderInfo) folderList.get(j)).getPath() + " " + ((FolderInfo) folderList.get(j)).getPictureCount());
        }

        return folderList;
    }

    /**
     * Leaves the current tool. With busyFlag set, it starts the crop if crop points exist.
     * Otherwise it flattens imageFrame into currentBitmap and returns to the main tool list.
     */
    public void finishEditMode() {
        try {
            slideUp(canvasFrame);
            editToolsLayout.setVisibility(View.GONE);
            bottomViewLayout.setVisibility(View.VISIBLE);
            if (busyFlag) {
                if (EditState.sourceBitmap != null) {
                    // The crop starts from index 0 in mode 1 of the shared EditState.
                    EditState.currentIndex = 0;
                    EditState.mode = 1;
                    imageFrame.setVisibility(View.VISIBLE);
                    // With no crop points the user stays in the neon tool. The early return also
                    // skips clearing angleRadioLayout at the end.
                    if (ToolAdapter.cropPoints.size() == 0) {
                        // -1 is Snackbar.LENGTH_SHORT.
                        Snackbar s = Snackbar.make(imageFrame, "Please Crop it", -1);
                        View sbView = s.getView();
                        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        s.show();
                        currentTool = AppConfig.TOOL_NEON;
                        saveButton.setVisibility(View.GONE);
                        slideUp(canvasFrame);
                        bottomViewLayout.setVisibility(View.VISIBLE);
                        headerLayout.setVisibility(View.VISIBLE);
                        adContainer.setVisibility(View.GONE);
                        adjustPanel6.setVisibility(View.GONE);
                        infoButton.setVisibility(View.VISIBLE);
                        editToolsLayout.setVisibility(View.GONE);
                        return;
                    }
                    cropReady = ToolAdapter.isCropReady();
                    canvasImage.setVisibility(View.VISIBLE);
                    undoIcon.setVisibility(View.VISIBLE);
                    frontImageView.setVisibility(View.VISIBLE);
                    flipIcon.setVisibility(View.VISIBLE);
                    neonAnimScroll.setVisibility(View.GONE);
                    angleRadioLayout.setVisibility(View.GONE);
                    infoButton.setVisibility(View.GONE);
                    startCrop();
                    forceGc();
                }
            } else {
                restoreAfterSave();
                // The frame must already be laid out. A zero width or height makes createBitmap
                // throw, and the outer catch swallows it, leaving the UI partly switched.
                currentBitmap = Bitmap.createBitmap(imageFrame.getWidth(), imageFrame.getHeight(), Bitmap.Config.ARGB_8888);
                if (((double) currentBitmap.getWidth() / imageFrame.getWidth()) > ((double) currentBitmap.getHeight() / imageFrame.getHeight())) {
                    currentBitmap = BitmapScaler.scale(currentBitmap, imageFrame.getWidth(), imageFrame.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
                } else {
                    currentBitmap = BitmapScaler.scale(currentBitmap, imageFrame.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), imageFrame.getHeight(), true);
                }
                Canvas canvas = new Canvas(currentBitmap);
                // Drawing the frame captures all of its stacked layers into the single bitmap.
                imageFrame.draw(canvas);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageFrame.getLayoutParams();
                // -1 is MATCH_PARENT, restoring the frame to full size after the tool.
                params.height = -1;
                params.width = -1;
                imageTouchView.setVisibility(View.VISIBLE);
                imageTouchView.setImageBitmap(currentBitmap);
                canvasImage.setVisibility(View.GONE);
                angleRadioLayout.setVisibility(View.GONE);
                undoIcon.setVisibility(View.GONE);
                frontImageView.setVisibility(View.GONE);
                flipIcon.setVisibility(View.GONE);
                // Drops the layer bitmaps so forceGc below can reclaim them.
                undoIcon.setImageBitmap(null);
                frontImageView.setImageBitmap(null);
                flipIcon.setImageBitmap(null);
                canvasImage.setImageBitmap(null);
                slideUp(canvasFrame);
                forceGc();
                adContainer.setVisibility(View.VISIBLE);
                currentTool = AppConfig.TOOL_MAIN;
                saveButton.setVisibility(View.VISIBLE);
                // Removes the inflated tool panel; without this the next setup call would add a
                // second panel.
                bottomViewLayout.removeAllViews();
                editToolsLayout.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                resetEditLayout();
            }
            angleRadioLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the brush tool to erase mode, with the size reset to 20. It marks both edit flags.
     */
    public final void showOpacityOptions() {
        hasEdits2 = true;
        hasEdits = true;
        brushSeekBar.setVisibility(View.VISIBLE);
        mosaicList.setVisibility(View.GONE);
        brushModePanel.setBackgroundResource(0);
        brushSettingsPanel.setBackgroundResource(0);
        brushSizePanel.setBackgroundResource(0);
        brushView2.enableErase();
        brushSeekBar.setProgress(20);
    }
}
