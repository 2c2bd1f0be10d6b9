package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.splash.splash.SplashView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AdController;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.BrushView;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import obvavia.naturephotoeditor.activity.EffectAdapter;
import unnamed.EffectManager;
import unnamed.FilterCallback;
import unnamed.FontAdapter;
import unnamed.FrameCallback;
import unnamed.GlitchRenderer;
import unnamed.HistoryManager;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.ToolAdapter;

/**
 * Editor screen that implements every tool callback itself. Other classes reach its fields through
 * the static accessors below, several of which read or write a field whose name differs from the
 * accessor's.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener,
        EditorCallback, ProgressHandler, ColorChooser.PickerListener,
        DialogCallback.DialogListener, ActivityListener,
        ColorSelectListener.ViewHolderListener,
        ColorPicker.ToolListener,
        SliderListener.SplashListener,
        ColorPickerCallback.ColorPickerListener,
        Mosaic.MosaicListener,
        FrameCallback.FrameListener,
        PhotoCallback,
        BackPressListener,
        FilterCallback.FilterListener,
        ResultListener, SeekListener.ShareListener {
    /**
     * Static handle to an activity instance. It stays set beyond the activity's lifetime unless
     * cleared.
     */
    public static EditViewActivity instance;
    /**
     * Shared by all instances. The background setters below replace it, and it is kept separately
     * from the scaled preview shown in backgroundPreview.
     */
    public static Bitmap backgroundBitmap = null;
    public LinearLayout effectsPanel;
    public ImageView backgroundPreview;
    public LinearLayout bottomToolsPanel;
    public ToolAdapter controller;
    public RelativeLayout aiLayout;
    public SeekBar brushSeekBar;
    public SeekBar contrastSeekBar;
    public String currentMode;
    public SeekBar intensitySeekBar;
    public TextView titleLabel;
    public ImageView flipIcon;
    public TextView titleText;
    public ImageView undoIcon;
    public RelativeLayout bottomSheetView;
    public SplashView splashView;
    public LinearLayout mainToolsLayout;
    public ImageView cropIcon;
    public TextView brushLabel;
    public LinearLayout neonPanel;
    public RecyclerView.Adapter[] adapters;
    public TextView filterLabel;
    public ImageView stickerIcon;
    public HistoryManager historyManager;
    public LinearLayout shadowLayout;
    public GlitchRenderer glitchRenderer;
    public ImageView sourceImage;
    public Uri imageUri;
    public TextView textLabel;
    public ImageView rotateIcon;
    public LinearLayout infoLayout;
    public EffectManager effectManager;
    public ImageViewTouch imageTouchView;
    public TextView stickerLabel;
    public ImageView flipHorizontalIcon;
    public ElegantNumberButton sizeNumberButton;
    public TextView sizeLabel;
    public int backgroundHeight;
    public ImageView fontStyleIcon;
    public ImageView resetCurveButton;
    public TextView frameLabel;
    public ImageView flipVerticalIcon;
    public LinearLayout curvePanel;
    public TextView opacityLabel;
    public int backgroundWidth;
    public ImageView colorImageView;
    public ImageView ratio3x4Icon;
    public TextView mosaicLabel;
    public ImageView ratio1x1Icon;
    public ToneCurveView toneCurveView;
    public LinearLayout blurAmountPanel;
    public TextView darkLabel;
    public ImageView addImageView;
    public ImageView effectIcon;
    public TextView splashLabel;
    public ImageView ratio4x3Icon;
    public LinearLayout rgbPanel;
    public LinearLayout opacityPanel;
    public TextView brushSizeLabel;
    public TextView adjustTitle;
    public TextView blurLabel;
    public ImageView ratio16x9Icon;
    public ImageButton undoButton;
    public TextView intensityLabel;
    public TextView brushColorLabel;
    public TextView colorLabel;
    public TextView neonLabel;
    public ImageView ratio9x16Icon;
    public ImageButton redoButton;
    public TextView shadowLabel;
    public TextView addTextView;
    public TextView filterTitle;
    public ImageView ratio2x3Icon;
    public ImageButton closeButton;
    public SeekBar opacitySeekBar;
    public TextView textColorLabel;
    public TextView cropLabel;
    public ImageView ratio3x2Icon;
    public ImageButton doneButton;
    public RelativeLayout colorSelectPanel;
    public ImageView brushColorIcon;
    public TextView alignTextView;
    public LinearLayout stickerPanel;
    public ImageView ratio5x4Icon;
    public RecyclerView colorRecycler;
    public ImageView brushSizeIcon;
    public int originalWidth;
    public LinearLayout colorPickerPanel;
    public ImageView textToolIcon;
    public ImageView alignButton;
    public int originalHeight;
    public RelativeLayout textPanel;
    public LinearLayout framePanel;
    public ImageView ratio4x5Icon;
    public RecyclerView stickerRecycler;
    public RecyclerView frameRecycler;
    public LinearLayout splashPanel;
    public int rotationAngle;
    public LinearLayout mosaicPanel;
    public ImageView ratioFreeIcon;
    public TabLayout stickerTabs;
    public AdController adController;
    public RecyclerView fontList;
    public Bitmap originalBitmap;
    public int selectedFilterIndex;
    public LinearLayout brushSizePanel;
    public ImageView actionIcon;
    public LinearLayout overlayPanel;
    public int shapeIndex;
    public LinearLayout glitchPanel;
    public LinearLayout brushSettingsPanel;
    public CropView brushView;
    public FrameLayout imageFrame;
    public RecyclerView toolRecycler;
    public EditText textInput;
    public RelativeLayout adjustContainer;
    public LinearLayout bottomBar;
    public BottomSheetDialog bottomSheetDialog;
    public RelativeLayout colorSelectLayout;
    public String imagePath;
    public SeekBar alphaSeekBar;
    public RecyclerView fontListRecycler;
    public SeekBar filterSeekBar;
    public RelativeLayout cropLayout;
    public LinearLayout adjustPanel4;
    public LinearLayout shapePanel;
    public SeekBar borderSizeBar;
    public LinearLayout fontListPanel;
    public ImageView previewImage;
    public FrameLayout canvasFrame;
    public EffectAdapter effectAdapter;
    public RelativeLayout styleContainer;
    public LinearLayout blurPanel;
    public PhotoEditorView photoEditorView;
    public LinearLayout bottomPanel;
    public RelativeLayout loadingLayout;
    public LinearLayout brushControlPanel;
    public RelativeLayout textOptionsLayout;
    public ImageView brushImage;
    public LinearLayout colorControlPanel;
    public RelativeLayout textColorLayout;
    public LinearLayout textLayout;
    public LinearLayout blurLayout;
    public SeekBar temperatureSeekBar;
    public LinearLayout filterPanel2;
    public Bitmap baseBitmap;
    public LinearLayout textStylePanel;
    public LinearLayout fontAddLayout;
    public LinearLayout mainToolsLayout2;
    public ImageView stickerButton;
    public boolean isActive = true;
    public boolean isSaving;
    public boolean curveEdited;
    public BrushView brushHelper;
    public final ToneCurveView.OnCurveChangeListener toneCurveListener;
    public int brightnessValue;
    public int contrastValue;
    public int saturationValue;
    public int hueValue;
    public int warmthValue;
    public int vignetteValue;
    public int sharpnessValue;
    public int highlightValue;
    public int shadowValue;
    public int fadeValue;
    public int tintValue;

    public interface OnTouchEventListener {
        void onTouch(MotionEvent event);
    }

    public interface EditorMarker {}

    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Runs off the UI thread. It hands currentBitmap to segmentForeground, then re-reads the
         * field, so the result reflects any reassignment made during that call.
         */
        @Override
        public Bitmap doInBackground(Void... params) {
            EditViewActivity activity = EditViewActivity.this;
            EditViewActivity.displayBitmap(activity, activity.currentBitmap);
            return EditViewActivity.this.currentBitmap;
        }

        /**
         * Runs on the UI thread before doInBackground starts, so the editor mode is loaded before
         * segmentation begins.
         */
        @Override
        public void onPreExecute() {
            EditViewActivity.this.loadEditorMode();
        }
    }

    public static Uri getImageUri(EditViewActivity activity) {
        return activity.imageUri;
    }

    public static void updateToolbarState(EditViewActivity activity) {
        activity.showStickerTab();
    }

    /**
     * Logs the tap using the class name, the brushview layout name and the panel id, then switches
     * the bottom sheet to the brush color controls.
     */
    private void openBrushPanel(View v) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.brushview) + "_" +
                        getResources().getResourceEntryName(brushSettingsPanel.getId()));
        // Reset everything before selecting
        showMosaicTab();

        mainToolsLayout.setVisibility(View.VISIBLE);
        colorControlPanel.setVisibility(View.VISIBLE);
        brushControlPanel.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);

        // All tool icons are reset to their plain tint first. The two lines after it then
        // highlight only the brush color entry, so swapping the order would leave the highlight
        // overwritten.
        tintToolIcons();
        brushColorIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
        brushColorLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

        // The sheet is made visible before slideUp so the animation is seen instead of the view
        // appearing already in place.
        bottomSheetView.setVisibility(View.VISIBLE);
        slideUp(bottomSheetView);
    }

    public static FrameLayout getCanvasFrame(EditViewActivity activity) {
        return activity.canvasFrame;
    }

    public static ImageView getSourceImage(EditViewActivity activity) {
        return activity.sourceImage;
    }

    public static void openBackDialog(EditViewActivity activity) {
        activity.showBackDialog();
    }

    public static void displayBitmap(EditViewActivity activity, Bitmap bitmap) {
        activity.segmentForeground(bitmap);
    }

    public static RelativeLayout getAdjustContainer(EditViewActivity activity) {
        return activity.adjustContainer;
    }

    /**
     * Same flow as the brush color panel, but textLayout is shown and the color and brush controls
     * are hidden, with the brush size entry highlighted.
     */
    private void openBrushSizePanel(View v) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.brushview) + "_" +
                        getResources().getResourceEntryName(brushSizePanel.getId()));

        showFilterPanel2();
        mainToolsLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        colorControlPanel.setVisibility(View.GONE);
        brushControlPanel.setVisibility(View.GONE);

        tintToolIcons();
        brushSizeIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
        brushSizeLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

        bottomSheetView.setVisibility(View.VISIBLE);

        slideUp(bottomSheetView);
    }

    public static LinearLayout getEffectsPanel(EditViewActivity activity) {
        return activity.effectsPanel;
    }

    public static SeekBar getSizeSeekBar(EditViewActivity activity) {
        // Returns borderSizeBar.
        return activity.borderSizeBar;
    }

    /**
     * Like the other set* helpers here, this returns the value it assigned so a caller can use it
     * inside an expression.
     */
    public static int setShapeIndex(EditViewActivity activity, int index) {
        activity.shapeIndex = index;
        return index;
    }

    public static RelativeLayout getTextOverlay(EditViewActivity activity) {
        return activity.textPanel;
    }

    public static LinearLayout getGlitchPanel(EditViewActivity activity) {
        return activity.glitchPanel;
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    public static Bitmap getBaseBitmap(EditViewActivity activity) {
        return activity.baseBitmap;
    }

    public static SeekBar getBlurSeekBar(EditViewActivity activity) {
        // Returns alphaSeekBar.
        return activity.alphaSeekBar;
    }

    /**
     * Writes isActive. No field named firstLoad is involved.
     */
    public static boolean setFirstLoad(EditViewActivity activity, boolean z) {
        activity.isActive = z;
        return z;
    }

    public static RelativeLayout getAiLayout(EditViewActivity activity) {
        return activity.aiLayout;
    }

    public static BottomSheetDialog getBottomSheetDialog(EditViewActivity activity) {
        return activity.bottomSheetDialog;
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it is fully transparent
    public static Bitmap cropTransparentEdges(Bitmap bitmap) {
        // The four bounds use their names loosely: top starts at the width and tracks the smallest
        // opaque x, left tracks the largest x, bottom starts at the height and tracks the smallest
        // y, and right tracks the largest y. The starting values guarantee that the first opaque
        // pixel replaces all four.
        int top = bitmap.getWidth();
        int bottom = bitmap.getHeight();
        int left = -1;
        int right = -1;
        // getPixel is called once per pixel, so a 1000x1000 bitmap costs a million calls on
        // whatever thread runs this.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel counts when its alpha byte is above zero. The shift moves alpha from the
                // top of the ARGB int to the low byte, and the 0xff mask drops the sign bits that
                // the shift copies in when alpha is 128 or more.
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < top) top = x;
                    if (x > left) left = x;
                    if (y < bottom) bottom = y;
                    if (y > right) right = y;
                }
            }
        }
        // If no pixel had alpha above zero, left and right are still -1, below the starting width
        // and height, so null is returned. A bitmap with zero width or height also ends here.
        if (left < top || right < bottom) return null;
        // The bounds are inclusive, hence the +1. Opaque pixels only at (2,3) and (5,7) give min x
        // 2, max x 5, min y 3, max y 7, so the crop starts at (2,3) and is 4 wide by 5 high.
        return Bitmap.createBitmap(bitmap, top, bottom, left - top + 1, right - bottom + 1);
    }

    /**
     * The dialog is dismissed first so it closes even when the reset throws.
     */
    private void onCurveResetConfirmed(Dialog dialog1, View view) {
        dialog1.dismiss();
        try {
            // After the reset, the listener is called directly with the reset curve and its index,
            // so whatever it drives is recomputed from the reset state. Any exception is only
            // printed, leaving the curve as the reset left it.
            toneCurveView.resetCurve();
            toneCurveListener.onCurveChanged(toneCurveView.getCurve(), toneCurveView.getCurrentCurveIndex());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap setBaseBitmap(EditViewActivity activity, Bitmap bitmap) {
        activity.baseBitmap = bitmap;
        return bitmap;
    }

    public static TextView getFilterLabel(EditViewActivity activity) {
        // Returns titleLabel, not the filterLabel field.
        return activity.titleLabel;
    }

    public static String getImagePath(EditViewActivity activity) {
        return activity.imagePath;
    }

    public static ImageView getPreviewImage2(EditViewActivity activity) {
        return activity.previewImage;
    }

    public static void updateColorFilterUi(EditViewActivity activity) {
        activity.startLoading();
    }

    private void openRgbResetDialog(View anchor) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.rgbcurveview) + "_" +
                        getResources().getResourceEntryName(resetCurveButton.getId()));
        final Dialog dialog1 = new Dialog(this);
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before setContentView,
        // so this call has to stay ahead of it.
        dialog1.requestWindowFeature(1);
        dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Back press and outside touches do not close the dialog. Only Cancel or Yes close it.
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.rgbresetdialog);

        TextView resetCurveTvCancel = dialog1.findViewById(R.id.tvCancel);
        TextView resetCurveTvYes = dialog1.findViewById(R.id.tvYes);

        resetCurveTvCancel.setOnClickListener(view -> dismissDialog(dialog1, view));
        resetCurveTvYes.setOnClickListener(view -> onCurveResetConfirmed(dialog1, view));

        // If show throws, the dialog is dismissed instead of the exception propagating out of the
        // click handler.
        try {
            dialog1.show();
        } catch (Exception unused) {
            dialog1.dismiss();
        }
    }

    public static void updateTextColorPanel(EditViewActivity activity) {
        activity.saveHistoryState();
    }

    public static SeekBar getFilterSeekBar(EditViewActivity activity) {
        return activity.filterSeekBar;
    }

    public static String setImagePath(EditViewActivity activity, String string) {
        activity.imagePath = string;
        return string;
    }

    public static LinearLayout getShapePanel(EditViewActivity activity) {
        return activity.shapePanel;
    }

    public static String getCurrentMode(EditViewActivity activity) {
        return activity.currentMode;
    }

    private void setCheck3Background(View view) {
        // The preview gets the drawable loaded at backgroundWidth x backgroundHeight. The static
        // backgroundBitmap gets a second load of the same drawable without those bounds, so the
        // two bitmaps can differ in size. The same pattern repeats for check4, gray, black and
        // white.
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.check3, backgroundWidth, backgroundHeight));
        backgroundBitmap = BitmapUtils.loadBitmap(this, R.drawable.check3);
    }

    public static void updateAlphaPanel(EditViewActivity activity) {
        activity.closeSubMenuNoSlide();
    }

    public static TextView getTitleText(EditViewActivity activity) {
        return activity.titleText;
    }

    public static String getSavedFilePath(EditViewActivity activity) {
        // Saves the current bitmap to a file on each call and returns the path that
        // saveBitmapToFile gives back.
        return activity.saveBitmapToFile();
    }

    public static FrameLayout getStickerHolder(EditViewActivity activity) {
        // Returns imageFrame.
        return activity.imageFrame;
    }

    private void setCheck4Background(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.check4, backgroundWidth, backgroundHeight));
        backgroundBitmap = BitmapUtils.loadBitmap(this, R.drawable.check4);
    }

    public static void updateSizePanel(EditViewActivity activity) {
        activity.openCutout();
    }

    public static LinearLayout getMainToolsLayout2(EditViewActivity activity) {
        return activity.mainToolsLayout2;
    }

    public static CropView getBrushView(EditViewActivity activity) {
        return activity.brushView;
    }

    public static RecyclerView.Adapter[] setAdapterArray(EditViewActivity activity, RecyclerView.Adapter[] adapterArray) {
        activity.adapters = adapterArray;
        return adapterArray;
    }

    private void setGrayBackground(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.ic_graybg, backgroundWidth, backgroundHeight));
        backgroundBitmap = BitmapUtils.loadBitmap(this, R.drawable.ic_graybg);
    }

    public static void updateAiPanel(EditViewActivity activity) {
        activity.setupSquareFitLayout();
    }

    public static PhotoEditorView getPhotoEditorView(EditViewActivity activity) {
        return activity.photoEditorView;
    }

    public static void updateGlitchProgress(EditViewActivity activity, String string) {
        activity.applyGlitchProgress(string);
    }

    public static void slideUpView(EditViewActivity activity, View view) {
        activity.slideUp(view);
    }

    private void setBlackBackground(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.ic_blackbg, backgroundWidth, backgroundHeight));
        backgroundBitmap = BitmapUtils.loadBitmap(this, R.drawable.ic_blackbg);
    }

    public static void updateBrushSettings(EditViewActivity activity) {
        activity.showGlitchPanel();
    }

    public static ImageView getRatio3x4Button(EditViewActivity activity) {
        return activity.ratio3x4Icon;
    }

    public static SplashView getSplashView(EditViewActivity activity) {
        return activity.splashView;
    }

    public static ImageViewTouch getImageViewTouch(EditViewActivity activity) {
        return activity.imageTouchView;
    }

    /**
     * "connectivity" is the value of Context.CONNECTIVITY_SERVICE. A null active network means
     * there is no default network, and that is reported as offline, the same as a network that
     * exists but is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    private void setWhiteBackground(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.whitebg, backgroundWidth, backgroundHeight));
        backgroundBitmap = BitmapUtils.loadBitmap(this, R.drawable.whitebg);
    }

    public static void updateToolPanels(EditViewActivity activity) {
        activity.resetToolPanels();
    }

    public static ImageView getEffectIcon(EditViewActivity activity) {
        return activity.effectIcon;
    }

    public static int getSelectedIndex(EditViewActivity activity) {
        return activity.selectedFilterIndex;
    }

    public static LinearLayout getOverlayPanel(EditViewActivity activity) {
        return activity.overlayPanel;
    }

    private void openTextEditPanel(View v) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.textview) + "_" +
                        getResources().getResourceEntryName(fontAddLayout.getId()));

        // Resets all tint/text colors before anything else
        applyIconTint();

        colorSelectLayout.setVisibility(View.GONE);
        adjustPanel4.setVisibility(View.GONE);

        addImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
        addTextView.setTextColor(getResources().getColor(R.color.colorPrimary));

        fontList.setVisibility(View.GONE);
        actionIcon.setVisibility(View.GONE);

        // SHOW_IMPLICIT is only a request, so the keyboard may not appear when the user has not
        // explicitly asked for input.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

        // Looked up by id on every open and not stored in a field.
        RelativeLayout text_Done = findViewById(R.id.text_Done);
        text_Done.setVisibility(View.VISIBLE);

        bottomBar.setVisibility(View.VISIBLE);
        textOptionsLayout.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        textColorLayout.setVisibility(View.GONE);
    }

    public static void updateFontPanel(EditViewActivity activity) {
        activity.closeStickerPanel();
    }

    public static SeekBar getBrushSeekBar(EditViewActivity activity) {
        return activity.brushSeekBar;
    }

    public static int setSelectedIndex(EditViewActivity activity, int index) {
        activity.selectedFilterIndex = index;
        return index;
    }

    public static ImageView getUndoIcon(EditViewActivity activity) {
        return activity.undoIcon;
    }

    private void openFontStylePanel(View v) {
        // blurLayout is reassigned on every open. This has to happen before the log call because
        // the log name uses its id.
        blurLayout = findViewById(R.id.llFontstyText);
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.textview) + "_" +
                        getResources().getResourceEntryName(blurLayout.getId()));
        // Reset tint/text color first
        applyIconTint();

        colorSelectLayout.setVisibility(View.GONE);
        adjustPanel4.setVisibility(View.GONE);
        fontListPanel.setVisibility(View.VISIBLE);
        fontStyleIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
        adjustTitle.setTextColor(getResources().getColor(R.color.colorPrimary));

        fontList.setVisibility(View.VISIBLE);
        actionIcon.setVisibility(View.VISIBLE);

        // The keyboard is hidden before the font list is shown so the list is not covered by it.
        hideKeyboard();
        // A new horizontal layout manager replaces the old one on each open.
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        refreshFontList();

        slideUp(styleContainer);
    }

    public static void updateMosaicState(EditViewActivity activity) {
        activity.showTextTab();
    }

    public static SeekBar getContrastSeekBar(EditViewActivity activity) {
        return activity.contrastSeekBar;
    }

    public static ImageView getBrushImage(EditViewActivity activity) {
        return activity.brushImage;
    }

    public static ImageView getFlipIcon(EditViewActivity activity) {
        return activity.flipIcon;
    }

    private void onFontItemSelected(View itemView, String fontName, int position) {
        applyTextStyle(fontName, "", "");
    }

    public static void updateFilterPanel(EditViewActivity activity) {
        activity.showCropPanel();
    }

    public static SeekBar getIntensitySeekBar(EditViewActivity activity) {
        return activity.intensitySeekBar;
    }

    public static boolean isSaving(EditViewActivity activity) {
        return activity.isSaving;
    }

    public static RelativeLayout getLoadingLayout(EditViewActivity activity) {
        return activity.loadingLayout;
    }

    /**
     * Logs with filterPanel2's id, although the panel it opens is the color selection layout.
     */
    private void openFontListPanel(View v) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.textview) + "_" +
                        getResources().getResourceEntryName(filterPanel2.getId()));
        applyIconTint();
        fontList.setVisibility(View.GONE);
        actionIcon.setVisibility(View.GONE);

        // Only this panel stays visible
        adjustPanel4.setVisibility(View.GONE);
        colorSelectLayout.setVisibility(View.VISIBLE);
        fontListPanel.setVisibility(View.GONE);

        colorImageView.setColorFilter(getResources().getColor(R.color.colorPrimary));
        colorLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

        hideKeyboard();
        fontListRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A new adapter over fontNames is built on every open. Picking an item applies only the
        // font name, with empty strings for the other two style values.
        FontAdapter fontAdapter = new FontAdapter(fontNames, this);
        fontListRecycler.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener((itemView, label, pos) -> onFontItemSelected(itemView, label, pos));

        slideUp(styleContainer);
    }

    public static LinearLayout getBottomToolsPanel(EditViewActivity activity) {
        return activity.bottomToolsPanel;
    }

    public static LinearLayout getBlurPanel(EditViewActivity activity) {
        return activity.blurPanel;
    }

    public static boolean setSaving(EditViewActivity activity, boolean z) {
        activity.isSaving = z;
        return z;
    }

    public static ToolAdapter getController(EditViewActivity activity) {
        return activity.controller;
    }

    /**
     * Logs with alignButton's id. Each tap highlights the align entry and moves the text to the
     * next alignment.
     */
    private void openTextColorPanel(View v) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.textview) + "_" +
                        getResources().getResourceEntryName(alignButton.getId()));
        applyIconTint();

        alignButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
        alignTextView.setTextColor(getResources().getColor(R.color.colorPrimary));
        cycleTextAlignment();

        adjustPanel4.setVisibility(View.GONE);

        // Marks the text as edited so later code sees that changes were made.
        hasEdits = true;
    }

    public static void updateFilterLabel(EditViewActivity activity) {
        activity.openAdjustPanel();
    }

    public static RelativeLayout getCanvasLayout(EditViewActivity activity) {
        return activity.canvasLayout;
    }

    public static CardView getCardView(EditViewActivity activity) {
        return activity.progressCard;
    }

    public static ToolAdapter setController(EditViewActivity activity, ToolAdapter adapter) {
        activity.controller = adapter;
        return adapter;
    }
}
