package obvavia.naturephotoeditor.activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.BrushColorAdapter;
import unnamed.BrushEditor;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.ActivityListener;
import unnamed.ResultListener;
import unnamed.MagicBrushAdapter;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.SeekListener;
import unnamed.ToolType;
import unnamed.SliderListener;

public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public CropImageView cropView;

    public TextView statusText;

    public ConstraintLayout rootLayout;

    public TextView titleText;

    public TextView titleLabel;

    public RelativeLayout bottomSheetView;

    public LinearLayout mainToolsLayout;

    public ImageView drawIcon2;

    public TextView headerText;

    public boolean isEdited;

    public ImageView eraseIcon;

    public TextView subHeaderText;

    public LinearLayout magicUndoRedoLayout;

    public TextView leftLabel;

    public ImageView previewImage;

    public ImageView magicUndoIcon;

    public TextView rightLabel;

    public ImageView overlayImage;

    public ImageView magicRedoIcon;

    public ImageView frameImage;

    public Bitmap cachedBitmap3;

    public ImageViewTouch imageTouchView;

    public ImageView stickerImage;

    public ImageView backgroundImage;

    public ImageView maskImage;

    public TextView bottomLabel1;

    public ImageView shadowImage;

    public TextView bottomLabel2;

    public LinearLayout filterPanel;

    public TextView bottomLabel3;

    public ImageView effectImage;

    public TextView blurLabel2;

    public ImageView saveButton;

    public ImageView bottomIcon1;

    public RelativeLayout headerLayout;

    public ImageView bottomIcon2;

    public ImageView bottomIcon3;

    public ImageView bottomIcon4;

    public RelativeLayout adjustLayout;

    public LinearLayout colorLayout;

    public RelativeLayout mainLayout2;

    public LinearLayout adjustPanel3;

    public TextView titleText2;

    public LinearLayout brushSizePanel;

    public LinearLayout mainToolsLayout2;

    public LinearLayout brushSettingsPanel;

    public ImageView optionIcon;

    public FrameLayout canvasFrame;

    public RecyclerView stickerRecycler;

    public RecyclerView mosaicList;

    public SeekBar filterSeekBar;

    public LinearLayout bottomViewLayout;

    public SeekBar alphaSeekBar;

    public RelativeLayout adContainer;

    public SeekBar brushSeekBar;

    public BrushEditor brushView2;

    public PhotoEditorView photoEditorView;

    public RelativeLayout adjustPanel6;

    public LinearLayout brushControlPanel;

    public RelativeLayout adjustLayout2;

    public LinearLayout colorControlPanel;

    public RelativeLayout imageContainer;

    public LinearLayout textLayout;

    public RelativeLayout.LayoutParams bottomLayoutParams;

    public Bitmap currentBitmap;

    public boolean isLoading;

    public RelativeLayout adLayout;

    public String currentTool;

    public boolean adjusting;

    public int brushMode;

    public int lastProgress;

    public int selectedPosition;

    /**
     * Tool dispatch runs only while adjusting is true; showBrushPanel clears that flag, so further
     * tool taps are ignored until something sets it back. Each handled tool logs an event named
     * after the class and the lowercased tool, for example "EditViewActivity_crop".
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        new Bundle();

        if (!adjusting) {
            return;
        }

        // isLoading is set before the bitmap check, so it is true even when the toast branch runs
        // and no panel opens.
        isLoading = true;

        // A null currentBitmap means no tool panel opens; the user only gets the size toast.
        if (null != currentBitmap) {

            switch (toolType) {
                case CROP:
                    showCropPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case FIT:
                    setupSquareFitLayout();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case CUTOUT:
                    openCutout();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case BACKGROUND:
                    showBackgroundPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case ADJUST:
                    openAdjustPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case FILTER:
                    showFilterPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case BRUSH:
                    showBrushPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case RGB:
                    showCurveEditor();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case MOSAIC:
                    showMosaicPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case ERASER:
                    showEraserPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case NEON:
                    showNeonPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case STICKER:
                    showStickerTab();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case GLITCH:
                    showGlitchPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case EFFECT:
                    showEffectPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());

                    break;

                case MIRROR:
                    showMirrorPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case SPLASH:
                    showSplashPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case BLUR:
                    showBlurPanel();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case TEXT:
                    showTextTab();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                default:
                    break;
            }
        } else {
            Toast.makeText(getApplicationContext(), "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Swaps the bottom area for the brush layout, wires its controls, and shows the image in
     * photoEditorView at container size. Calling it again replaces the inflated layout rather than
     * stacking a second copy.
     */
    public final void showBrushPanel() {

        AppHelper.logScreen(this, getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview));
        adjustLayout.setVisibility(View.VISIBLE);
        // The rule is added on every call; the same anchor is set each time, so repeated calls
        // leave the layout unchanged.
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, obvavia.naturephotoeditor.R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(obvavia.naturephotoeditor.R.string.Magic_Brush));
        // Blocks onToolSelected while the brush panel is open.
        adjusting = false;

        bottomViewLayout = findViewById(obvavia.naturephotoeditor.R.id.rlBottomView);
        // Clearing first keeps only one brushview inside the bottom container across repeated
        // opens.
        bottomViewLayout.removeAllViews();
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(obvavia.naturephotoeditor.R.layout.brushview, null);
        bottomViewLayout.addView(layout);
        // These ids exist only inside the inflated brushview, so the lookups must come after
        // addView or they return null.
        textLayout = findViewById(obvavia.naturephotoeditor.R.id.lytForBrush);
        colorControlPanel = findViewById(obvavia.naturephotoeditor.R.id.lytForMagicBrush);
        brushControlPanel = findViewById(obvavia.naturephotoeditor.R.id.lytForEraser);
        adLayout.setVisibility(View.GONE);
        mainToolsLayout = findViewById(obvavia.naturephotoeditor.R.id.lyt_undo_redo);
        drawIcon2 = findViewById(obvavia.naturephotoeditor.R.id.iv_brush_undo);
        eraseIcon = findViewById(obvavia.naturephotoeditor.R.id.iv_brush_redo);

        drawIcon2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview) + "_" + getResources().getResourceEntryName(getBrushUndoIcon(EditViewActivity.this).getId()));
                        getBrushController(EditViewActivity.this).undo();
                    }
                });

        eraseIcon.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview) + "_" + getResources().getResourceEntryName(getBrushRedoIcon(EditViewActivity.this).getId()));
                        getBrushController(EditViewActivity.this).redo();
                    }
                });

        magicUndoRedoLayout = findViewById(obvavia.naturephotoeditor.R.id.lyt_magic_undo_redo);
        magicUndoIcon = findViewById(obvavia.naturephotoeditor.R.id.iv_magic_undo);
        magicRedoIcon = findViewById(obvavia.naturephotoeditor.R.id.iv_magic_redo);

        magicUndoIcon.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview) + "_" + getResources().getResourceEntryName(getMagicUndoIcon(EditViewActivity.this).getId()));
                        getBrushController(EditViewActivity.this).undo();
                    }
                });

        magicRedoIcon.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview) + "_" + getResources().getResourceEntryName(getStickersIcon(EditViewActivity.this).getId()));
                        getBrushController(EditViewActivity.this).redo();
                    }
                });

        titleText = findViewById(obvavia.naturephotoeditor.R.id.txtNeonBrush);
        titleLabel = findViewById(obvavia.naturephotoeditor.R.id.txtMagicBrush);
        bottomSheetView = findViewById(obvavia.naturephotoeditor.R.id.subView);
        slideDown(bottomSheetView);
        bottomLabel1 = findViewById(obvavia.naturephotoeditor.R.id.tvPencil);
        bottomLabel2 = findViewById(obvavia.naturephotoeditor.R.id.tvNeon);
        bottomLabel3 = findViewById(obvavia.naturephotoeditor.R.id.tvMagic);
        blurLabel2 = findViewById(obvavia.naturephotoeditor.R.id.tvErase);
        bottomIcon1 = findViewById(obvavia.naturephotoeditor.R.id.ivEraseBrush);
        bottomIcon2 = findViewById(obvavia.naturephotoeditor.R.id.ivMagic);
        bottomIcon3 = findViewById(obvavia.naturephotoeditor.R.id.ivNeon);
        bottomIcon4 = findViewById(obvavia.naturephotoeditor.R.id.ivPencil);

        filterPanel = findViewById(obvavia.naturephotoeditor.R.id.llEraser);
        brushSettingsPanel = findViewById(obvavia.naturephotoeditor.R.id.llMagic);
        adjustPanel3 = findViewById(obvavia.naturephotoeditor.R.id.llPencil);
        brushSizePanel = findViewById(obvavia.naturephotoeditor.R.id.llNeon);
        filterSeekBar = findViewById(obvavia.naturephotoeditor.R.id.brushSize);
        alphaSeekBar = findViewById(obvavia.naturephotoeditor.R.id.magicBrushSize);
        brushSeekBar = findViewById(obvavia.naturephotoeditor.R.id.eraseSizeBrush);
        photoEditorView = findViewById(obvavia.naturephotoeditor.R.id.photoEditorView);

        // colorLayout and filterPanel both refer to the same llEraser view, so the click listener
        // set here is the one that applies to it.
        colorLayout = findViewById(obvavia.naturephotoeditor.R.id.llEraser);
        stickerRecycler = findViewById(obvavia.naturephotoeditor.R.id.rvColorBush);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BrushColorAdapter colorAdapter = new BrushColorAdapter(getApplicationContext(), this);
        stickerRecycler.setAdapter(colorAdapter);
        mosaicList = findViewById(obvavia.naturephotoeditor.R.id.rvMagicBushBrush);
        mosaicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        MagicBrushAdapter mosaicAdapter = new MagicBrushAdapter(getApplicationContext(), this);
        mosaicList.setAdapter(mosaicAdapter);


        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Keeps a reference to the bitmap before the resizing below reassigns currentBitmap.
        // Moving this line after the scaling would store the scaled copy instead.
        cachedBitmap3 = currentBitmap;
        colorLayout.setOnClickListener(view -> openEraserPanel(view));

        adjustPanel3.setOnClickListener(view -> openPencilPanel(view));

        // The labels show the raw SeekBar progress, while the brush size actually set is 10 more;
        // see the listeners below.
        titleText.setText(String.valueOf(filterSeekBar.getProgress()));
        titleLabel.setText(String.valueOf(alphaSeekBar.getProgress()));


        brushSettingsPanel.setOnClickListener(view -> openBrushPanel(view));

        brushSizePanel.setOnClickListener(view -> openBrushSizePanel(view));


        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview) + "_" + getResources().getResourceEntryName(getEraseSizeSeekBar(EditViewActivity.this).getId()));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Eraser size takes the raw progress with no offset. The eraser is applied only
                // when the drag ends.
                getBrushController(EditViewActivity.this).setEraserSize(progress);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                getBrushController(EditViewActivity.this).applyEraser();
            }
        });


        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview) + "_" + getResources().getResourceEntryName(getColorIcon(EditViewActivity.this).getId()));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The minimum brush size is 10. For example, progress 0 gives 10 and progress 40
                // gives 50, while the label still reads 40.
                getBrushController(EditViewActivity.this).setBrushSize(10 + progress);
                getTitleText2(EditViewActivity.this).setText(String.valueOf(progress));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.brushview) + "_" + getResources().getResourceEntryName(getBlurSeekBar(EditViewActivity.this).getId()));
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same 10 + progress mapping as the other brush bar, and calls the same
                // setBrushSize.
                getBrushController(EditViewActivity.this).setBrushSize(10 + progress);
                getFilterLabel(EditViewActivity.this).setText(String.valueOf(progress));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Scale the bitmap to fit the container while keeping its aspect ratio
        if ((double) currentBitmap.getWidth() / (double) imageContainer.getWidth() > (double) currentBitmap.getHeight() / (double) imageContainer.getHeight()) {
            // The width ratio is the larger one, so width is the limiting side. For example, a
            // 2000x1000 bitmap in a 1000x1000 container becomes 1000 wide and 1000*1000/2000 = 500
            // tall. The integer division truncates any fraction.
            currentBitmap = BitmapScaler.scaleBitmap(currentBitmap, imageContainer.getWidth(), (imageContainer.getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
        } else {
            // Height is the limiting side here. For example, a 1000x2000 bitmap in a 1000x1000
            // container becomes 1000*1000/2000 = 500 wide and 1000 tall.
            currentBitmap = BitmapScaler.scaleBitmap(currentBitmap, (imageContainer.getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), imageContainer.getHeight(), true);
        }
        currentTool = AppConfig.TOOL_BRUSH;

        saveButton.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);
        photoEditorView.setVisibility(View.VISIBLE);
        imageTouchView.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);


        slideUp(canvasFrame);
        // This first controller is built right away. The posted runnable below builds another one
        // once the view has been resized to the bitmap.
        BrushEditor.Builder builder = new BrushEditor.Builder(this, photoEditorView);
        brushView2 = builder.setScalable(true).build();
        brushView2.setEditListener(this);
        photoEditorView.setImageSource(currentBitmap);
        showFilterPanel2();
        mainToolsLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        bottomSheetView.setVisibility(View.VISIBLE);
        // Neon starts highlighted in the accent colour and the other three modes start black.
        // Switching modes needs to keep exactly one entry highlighted.
        bottomIcon3.setColorFilter(getResources().getColor(obvavia.naturephotoeditor.R.color.colorAccent));
        bottomLabel2.setTextColor(getResources().getColor(obvavia.naturephotoeditor.R.color.colorAccent));
        bottomIcon4.setColorFilter(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
        bottomLabel1.setTextColor(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
        bottomIcon2.setColorFilter(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
        bottomLabel3.setTextColor(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
        bottomIcon1.setColorFilter(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
        blurLabel2.setTextColor(getResources().getColor(obvavia.naturephotoeditor.R.color.black));


        // Re-fit the bitmap once the container has been laid out
        imageContainer.post(new Runnable() {
            @Override
            public void run() {

                if ((double) currentBitmap.getWidth() / (double) (getFitLayout(EditViewActivity.this).getWidth()) > (double) currentBitmap.getHeight() / (double) (getFitLayout(EditViewActivity.this).getHeight())) {
                    currentBitmap = BitmapScaler.scaleBitmap(currentBitmap, getFitLayout(EditViewActivity.this).getWidth(), (getFitLayout(EditViewActivity.this).getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
                } else {
                    currentBitmap = BitmapScaler.scaleBitmap(currentBitmap, (getFitLayout(EditViewActivity.this).getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), getFitLayout(EditViewActivity.this).getHeight(), true);
                }
                // The sticker holder and the editor view are both sized to the bitmap's exact
                // pixels. Touch coordinates on the editor then match bitmap coordinates.
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) getStickerHolder(EditViewActivity.this).getLayoutParams();
                params1.height = currentBitmap.getHeight();
                params1.width = currentBitmap.getWidth();
                // -1 is RelativeLayout.TRUE, which centres the holder in its parent.
                params1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                getStickerHolder(EditViewActivity.this).setLayoutParams(params1);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getPhotoEditorView(EditViewActivity.this).getLayoutParams();
                params.height = currentBitmap.getHeight();
                params.width = currentBitmap.getWidth();
                getPhotoEditorView(EditViewActivity.this).setLayoutParams(params);
                // The controller is rebuilt after the layout params change, so it is created
                // against the resized editor view. It then replaces the one built earlier in
                // showBrushPanel.
                BrushEditor.Builder builder = new BrushEditor.Builder(EditViewActivity.this, getPhotoEditorView(EditViewActivity.this));
                setBrushController(EditViewActivity.this, builder.setScalable(true).build());
                getBrushController(EditViewActivity.this).setEditListener(EditViewActivity.this);
                // The image source is set last, after the view size and controller are in place.
                getPhotoEditorView(EditViewActivity.this).setImageSource(currentBitmap);
            }
        });

    }

    /**
     * Returns from a tool screen to the main editor. The current bitmap is refitted to
     * imageTouchView and the main controls are shown again.
     */
    public void restoreBottomBar() {
        restoreAfterSave();
        mainLayout2.setVisibility(View.VISIBLE);

        // The same fit rule applies as in showBrushPanel, this time against imageTouchView. The
        // larger of the two ratios picks the side that fills the view.
        double bitmapRatio = (double) currentBitmap.getWidth() / imageTouchView.getWidth();
        double imageViewRatio = (double) currentBitmap.getHeight() / imageTouchView.getHeight();

        if (bitmapRatio > imageViewRatio) {
            currentBitmap = BitmapScaler.scaleBitmap(currentBitmap, imageTouchView.getWidth(), imageTouchView.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scaleBitmap(currentBitmap, imageTouchView.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
        }

        // Clears the crop view's bitmap before it is hidden, so it no longer holds on to the
        // image.
        cropView.setImageBitmap(null);
        imageTouchView.setImageBitmap(currentBitmap);
        cropView.setVisibility(View.GONE);
        imageTouchView.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);

        slideUp(mainToolsLayout2);

        // The bottom container is torn down only when the current tool equals TOOL_BOTTOM_VIEW.
        // bottomViewLayout may be null if it was never assigned.
        if (null != bottomViewLayout && currentTool == AppConfig.TOOL_BOTTOM_VIEW) {
            slideUp(canvasFrame);
            bottomViewLayout.setVisibility(View.GONE);
            bottomViewLayout.removeAllViews();
        }

        // Runs after the bottom container has been cleared and the main controls are visible
        // again.
        resetEditLayout();
    }

    /**
     * Closing delegates entirely to closeCurrentTool.
     */
    public void handleClose() {
        closeCurrentTool();
    }


}
