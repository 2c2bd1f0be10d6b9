package obvavia.naturephotoeditor.activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.DrawableLoader;
import unnamed.EditAdapter;
import unnamed.EditorCallback;
import unnamed.EraseView;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.MoveZoomTouchListener;
import unnamed.NeonState;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.ToolAdapter;
import unnamed.TouchBlocker;

/**
 * Single screen for all editing tools. onClick dispatches on the view id, and the apply button
 * (ivRight) uses currentTool to pick which tool's finishing step runs.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler,
        ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {

    /**
     * Static, so it is shared by every instance and stays referenced while the class is loaded.
     */
    public static Bitmap sharedBitmap = null;
    public static int adjustProgress = 0;
    public EraseView drawView;
    public ImageView ratio4x3Icon;
    public TextView rotateNeonLabel;
    public LinearLayout brightnessButton;
    public ImageView contrastIcon;
    public LinearLayout fixedRatioTab;
    public ImageView ratio9x16Icon;
    public TextView flipNeonLabel;
    public LinearLayout contrastButton;
    public FirebaseAnalytics firebaseAnalytics;
    public ImageView darknessIcon;
    public LinearLayout distortCurvePanel;
    public ImageView ratio16x9Icon;
    public TextView blurLabel;
    public LinearLayout sharpenButton;
    public ImageView brightnessIcon;
    public LinearLayout fixedRatioIcon;
    public ImageView ivFreeCrop;
    public TextView labelText;
    public LinearLayout temperatureButton;
    public ImageView highlightIcon;
    public LinearLayout borderTab;
    public CropImageView cropView;
    public ToolAdapter controller1;
    public LinearLayout temperatureInButton;
    public ImageView shadowIcon;
    public LinearLayout borderTabContainer;
    public RelativeLayout cropPanel;
    public LinearLayout highlightButton;
    public ImageView sharpenIcon;
    public RelativeLayout mainLayout;
    public LinearLayout bottomToolsLayout;
    public LinearLayout shadowButton;
    public int selectedIndex;
    public ImageView temperatureIcon;
    public ImageView temperatureInIcon;
    public RelativeLayout eraseSheet;
    public TextView textPreview;
    public LinearLayout insideCutLayout;
    public LinearLayout outsideCutLayout;
    public TextView outsideCutText;
    public TextView insideCutLabel;
    public TextView contrastText;
    public ImageView mirror1Button;
    public TextView darknessText;
    public ImageView maskImage;
    public TextView brightnessText;
    public ImageView alphaIcon;
    public ImageViewTouch imageTouchView;
    public TextView highlightText;
    public ImageView colorIcon;
    public TextView toolTitleText;
    public ImageView topSaveIcon;
    public TextView shadowText;
    public ImageView brushIcon;
    public ImageView previewImage;
    public TextView sharpenText;
    public ImageView blurSeekBar;
    public ImageView effectPreviewImage;
    public TextView temperatureText;
    public ImageView filterIcon;
    public TextView adjustTitleText;
    public Bitmap backgroundBitmap;
    public TextView temperatureInText;
    public ImageView effectIcon;
    public TextView cropTitleText;
    public ImageView eraseIcon2;
    public TextView backgroundLabel2;
    public ImageView mirror9Button;
    public TextView mirrorTitleText;
    public RecyclerView brushRecycler;
    public ImageView saveButton;
    public TextView galleryLabel;
    public ImageView mirror10Button;
    public RelativeLayout bottomBarLayout;
    public TextView colorLabel2;
    public ImageView adjustIcon;
    public RelativeLayout adjustPanel2;
    public TextView loadingText;
    public LinearLayout eraseProgressLayout;
    public LinearLayout backgroundOptionsLayout;
    public ImageView mirror12Button;
    public ImageView circleButton;
    public ImageView infoButton;
    public ImageView applyButton2;
    public LinearLayout frameLayout;
    public ImageView mirror13Button;
    public ImageView alignButton;
    public RelativeLayout aiLayout;
    public LinearLayout colorOptionsLayout;
    public ImageView filterColorIcon;
    public RecyclerView colorRecycler;
    public Bitmap editedBitmap;
    public LinearLayout blurAmountPanel;
    public ImageView frameIcon;
    public EditAdapter editAdapter;
    public RecyclerView fontList;
    public ViewFlipper viewFlipper;
    public LinearLayout moveZoomControlsLayout;
    public int canvasHeight;
    public ImageView actionIcon;
    public LinearLayout extraOptionsLayout;
    public LinearLayout bgEraseLayout;
    public int canvasWidth;
    public LinearLayout autoEraserLayout;
    public MirrorView brushView;
    public EditText textInput;
    public ImageView fitImage;
    public LinearLayout restoreLayout;
    public MosaicView mosaicView;
    public LinearLayout bottomBar;
    public LinearLayout neonLayout;
    public RecyclerView stickerRecycler;
    public LinearLayout lassoLayout;
    public LinearLayout rotateLayout;
    public LinearLayout textOptionsLayout;
    public LinearLayout cutoutInfoView;
    public ImageView eraserIcon;
    public LinearLayout freeCropButton;
    public SeekBar brushSizeSeekBar;
    public RelativeLayout adjustPanel5;
    public LinearLayout mosaicOptionsLayout;
    public ImageView backgroundEraseIcon;
    public ImageView cropCloseButton;
    public ImageView backButton;
    public LinearLayout neonInfoView;
    public ImageView autoEraserIcon;
    public SeekBar offsetSeekBar;
    public ImageView cropDoneButton;
    public LinearLayout saveOptionsLayout;
    public ImageView restoreIcon;
    public RelativeLayout angleRadioLayout;
    public ImageView cropRotateButton;
    public RelativeLayout effectPanel;
    public LinearLayout cutoutInfoLayout;
    public ImageView filterImage;
    public LinearLayout angleRadioLabel;
    public RelativeLayout canvasLayout2;
    public RelativeLayout stickerPanel;
    public ImageView blurOffsetPanel;
    public LinearLayout angleRadioIcon;
    public LinearLayout editPanelLayout;
    public Bitmap currentBitmap;
    public TextView eraserLabel;
    public LinearLayout ratio4_3Layout;
    public LinearLayout adjustLayout3;
    public Bitmap originalBitmap2;
    public Bitmap sourceBitmap;
    public boolean hasEdits;
    public TextView bgEraseLabel;
    public LinearLayout ratio9_16Layout;
    public LinearLayout textColorPanel;
    public TextView autoEraserLabel;
    public LinearLayout optionsContainer;
    public LinearLayout filterPanel3;
    public TextView otherTabPanel;
    public LinearLayout adjustLayout4;
    public BottomSheetBehavior bottomSheet;
    public TextView borderSizePanel;
    public ImageView rotateNeonIcon;
    public LinearLayout backgroundLayout;
    public TextView angleText;
    public ImageView flipNeonIcon;
    public LinearLayout colorLayout2;
    public String currentTool;
    public LinearLayout bgButtonsLayout;
    public ImageView ratio1x1Icon;
    public ImageView zoomNeonIcon;
    public LinearLayout folderContainer;
    public ImageView eraseModeIcon;
    public ImageView ratio3x4Icon;
    public ImageView resetNeonIcon;
    public LinearLayout darknessButton;
    /**
     * Controls the save path in ivSave. hasEdits, by contrast, controls the discard prompt on crop
     * close.
     */
    public boolean hasEdits2 = false;
    public boolean cropActionTaken;
    /**
     * Set to 1 by every crop-ratio button.
     */
    public int cropEnabled;
    public final ToneCurveView.CurveListener toneCurveListener;
    /**
     * A Boolean object with no initialiser. It is null until a crop or apply tap sets it, so
     * unboxing it earlier throws.
     */
    public Boolean changed;
    public int brushSize;
    /**
     * Running total of the rotate tool in degrees: 0, -90, -180 and so on.
     */
    public int rotationDegrees;
    public int adjustMode;
    public int adjustLeft;

    @Override
    public void onClick(View view) {
        // A new Bundle is made on every click; only the save case fills and logs it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {




            case R.id.ivCropRotate:
                hasEdits2 = true;
                // Marks the image as edited so a later save goes through startLoading rather than
                // the save dialog.
                cropView.t0(CropImageView.e.ROTATE_M90D);
                // Event names are built from the class name plus resource entry names. Renaming a
                // view id in XML changes the logged name, and getResourceEntryName throws
                // Resources.NotFoundException for an id that is not a resource. Several cases log
                // a different view's id from the tapped one, as written.
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(cropRotateButton.getId()));
                break;

            case R.id.ivCropClose:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(cropCloseButton.getId()));
                // Both flags are written before the branch, so they hold whether the dialog or the
                // direct close follows.
                cropActionTaken = true;
                changed = false;
                // hasEdits is set by every mirror, reset, rotate and erase-mode tap. Once it is
                // true, closing the crop view asks before discarding; otherwise it closes at once.
                if (hasEdits) {
                    showDiscardDialog();
                } else {
                    closeCropView();
                }
                break;

            case R.id.ivCropDone:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(cropDoneButton.getId()));
                cropActionTaken = true;
                changed = true;
                currentBitmap = cropView.getCroppedBitmap();
                // getCroppedBitmap may return null. Then nothing is saved, yet cropActionTaken and
                // changed are already set, and currentBitmap is left null.
                if (currentBitmap != null) {
                    saveImageAsync();
                }
                break;

            case R.id.ivBack:{
                // Both the back and cancel buttons go through onBackPressed, so they follow the
                // same path as the system back key.
                Log.e("backtest","onClick: ivBack");
                onBackPressed();
                break;
            }
            case R.id.ivCancel:{
                Log.e("backtest","onClick: ivCancel");
                onBackPressed();
                break;
            }
            // Mirror mode numbers as set in this switch: ivMirror2 -> 0, 1 -> 1, 12 and 3 -> 2, 4
            // -> 3, 5 -> 4, 6 -> 5, 8 -> 6, 7 -> 7, 9 -> 8, 10 -> 9, 11 -> 10, 13 -> 12, 14 -> 13,
            // 15 -> 14. Mode 11 is set by no button here. The highlighted view for ivMirror2..8,
            // 11, 14 and 15 is the field named in that case, whatever its name says.
            case R.id.ivMirror1: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror1Button.getId()));
                // All swatch backgrounds are cleared first, so only the tapped one ends up
                // highlighted.
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror1Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(1);
                // Any drag state is cleared before the relayout, so the new mode starts from a
                // fresh layout.
                brushView.dragging = false;
                // Uses the stored canvasWidth and canvasHeight. These must be set before a mirror
                // button can be tapped.
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror10: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror10Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror10Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(9);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror11: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(adjustIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                adjustIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(10);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror12: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror12Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror12Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(2);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror13: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror13Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror13Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(12);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror14: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(filterColorIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                filterColorIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(13);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror15: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(frameIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                frameIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(14);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }

            case R.id.ivMirror2: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(maskImage.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                maskImage.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(0);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror3: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(alphaIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                alphaIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(2);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror4: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(colorIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                colorIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(3);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror5: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(brushIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                brushIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(4);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror6: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(blurSeekBar.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                blurSeekBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(5);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror7: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(filterIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                filterIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(7);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror8: {
                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(effectIcon.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                effectIcon.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(6);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror9: {

                AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror9Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror9Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(8);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivSave:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(saveButton.getId()));
                disableChildFocus();
                // hasEdits2 picks the save path. Any rotate, reset, erase-mode or AI action sets
                // it, and then a save collects garbage and starts loading. With no such edit, the
                // save dialog is shown instead.
                if (hasEdits2 == true) {
                    // Requests a garbage collection before the heavy save work so large released
                    // bitmaps can be reclaimed first. The VM is free to ignore the request.
                    System.gc();
                    startLoading();
                } else {
                    showSaveDialog();
                }

                // The analytics event is logged on both save paths, after the branch has started.
                bundle.putString("es_save_btn", "es_save_press");
                firebaseAnalytics.logEvent("es_save_npe", bundle);


                break;

            case R.id.ivRight:
                changed = true;
                aiLayout.setVisibility(View.GONE);
                // infoButton is null-checked here; the other views in this branch are used
                // directly and must already be bound.
                if (infoButton != null) {
                    infoButton.setVisibility(View.GONE);
                }
                adjustPanel5.setVisibility(View.GONE);
                // currentTool is compared by reference, so it must hold the very AppConfig.TOOL_*
                // constant object. An equal string built at runtime would match no branch, and the
                // tap would fall through to break.
                if (currentTool == AppConfig.TOOL_CROP) {
                    currentBitmap = cropView.getCroppedBitmap();
                    if (currentBitmap != null) {
                        saveImageAsync();
                    }
                    // Branches that return skip the break below. The effect is the same, since
                    // nothing follows the switch.
                    return;
                } else if (currentTool == AppConfig.TOOL_INSTA) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    // When the remote flag is on, only the interstitial is shown and finishEditing
                    // is not called here. Finishing on that path has to come from the ad flow.
                    if (AppHelper.remoteConfig.getBoolean("insta_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "InstaEditView", true);
                    else
                        finishEditing();
                    return;
                } else if (currentTool == AppConfig.TOOL_ERASE) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    showEraseTool();
                } else if (currentTool == AppConfig.TOOL_CUTOUT) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    resetState();
                } else if (currentTool == AppConfig.TOOL_BACKGROUND) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    captureDrawing();
                } else if (currentTool == AppConfig.TOOL_ADJUST) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("adjust_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "AdjustEditView", true);
                    else
                        resetToOriginal();
                    return;
                } else if (currentTool == AppConfig.TOOL_MIRROR) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    finishMirror();
                } else if (currentTool == AppConfig.TOOL_FIT) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    showFittedImage();
                } else if (currentTool == AppConfig.TOOL_BRUSH) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("brush_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "BrushEditView", true);
                    else
                        cancelSplashEdits();
                    return;
                } else if (currentTool == AppConfig.TOOL_RGB) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("rgb_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "RgbEditView", true);
                    else
                        fitBitmapToView();
                    return;
                } else if (currentTool == AppConfig.TOOL_NEON) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    finishNeon();
                } else if (currentTool == AppConfig.TOOL_MOSAIC) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    finishMosaic();
                } else if (currentTool == AppConfig.TOOL_STICKER) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("sticker_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "StickerEditView", true);
                    else
                        finishSticker();
                    return;
                } else if (currentTool == AppConfig.TOOL_EFFECT) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("effect_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "EffectEditView", true);
                    else
                        finishEffect();
                    return;
                } else if (currentTool == AppConfig.TOOL_TEXT) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    finishText();
                } else if (currentTool == AppConfig.TOOL_FILTER) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    applyEffectOnUiThread();
                } else if (currentTool == AppConfig.TOOL_BLUR) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("blur_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "BlurEditView", true);
                    else
                        finishBlur();
                } else if (currentTool == AppConfig.TOOL_EDIT) {
                    AppHelper.logClick(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    toggleEditPanel();
                }

                // Branches without a return, including blur, whose ad path also skips finishBlur
                // here, end up at this break.
                break;

            case R.id.llRatio16_9:
                // All ratio icons are reset before the selected drawable is set, so only one ratio
                // shows as selected.
                tintToolIcons2();
                ratio16x9Icon.setImageDrawable(DrawableLoader.getDrawable(getResources(), R.drawable.ic_16_9_select,getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.d.RATIO_16_9);
                // Every ratio button, free crop included, sets cropEnabled to 1 and shows the crop
                // panel.
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(optionsContainer.getId()));


                break;
            case R.id.llRatio1_1:
                tintToolIcons2();
                ratio1x1Icon.setImageDrawable(DrawableLoader.getDrawable(getResources(), R.drawable.ic_1_1_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.d.SQUARE);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(angleRadioLabel.getId()));

                break;
            case R.id.llRatio9_16:
                tintToolIcons2();
                ratio9x16Icon.setImageDrawable(DrawableLoader.getDrawable(getResources(), R.drawable.ic_9_16_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.d.RATIO_9_16);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(ratio9_16Layout.getId()));


                break;
            case R.id.llRatio3_4:
                tintToolIcons2();
                ratio3x4Icon.setImageDrawable(DrawableLoader.getDrawable(getResources(), R.drawable.ic_3_4_select,getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.d.RATIO_3_4);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(angleRadioIcon.getId()));

                break;
            case R.id.llRatio4_3:
                tintToolIcons2();
                ratio4x3Icon.setImageDrawable(DrawableLoader.getDrawable(getResources(), R.drawable.ic_4_3_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.d.RATIO_4_3);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(ratio4_3Layout.getId()));

                break;
            case R.id.llFreeCrop:
                tintToolIcons2();
                ivFreeCrop.setImageDrawable(DrawableLoader.getDrawable(getResources(), R.drawable.ic_freecrop_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.d.FREE);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(freeCropButton.getId()));



                break;

            case R.id.llReset:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cutoutview) + "_" + getResources().getResourceEntryName(freeCropButton.getId()));
                hasEdits2 = true;
                hasEdits = true;
                // Views are removed from both layouts and the image is cleared before
                // updateOnUiThread redraws, so nothing from the previous state stays on screen.
                mainLayout.removeAllViews();

                angleRadioLayout.removeAllViews();

                imageTouchView.setImageBitmap(null);

                updateOnUiThread();


                break;

            case R.id.cutoutInfoClose:
                cutoutInfoLayout.setVisibility(View.GONE);
                break;
            case R.id.infoCutoutClose:
                cutoutInfoView.setVisibility(View.GONE);
                break;
            case R.id.neonInfoClose:
                neonInfoView.setVisibility(View.GONE);
                break;
            case R.id.llRotate:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cutoutview) + "_" + getResources().getResourceEntryName(rotateLayout.getId()));
                hasEdits2 = true;
                hasEdits = true;
                mainLayout.removeAllViews();
                angleRadioLayout.removeAllViews();
                // Each tap subtracts 90 and the value is never wrapped. After four taps it reads
                // -360, not 0, so code reading rotationDegrees must reduce it modulo 360 itself.
                rotationDegrees = rotationDegrees - 90;

                // Both bitmaps are turned by -90. currentBitmap is then rebuilt from
                // originalBitmap2 in the branch below, so the displayed copy is always scaled from
                // the rotated source and never from an earlier scaled copy.
                currentBitmap = rotateBitmap(currentBitmap, -90);
                originalBitmap2 = rotateBitmap(originalBitmap2, -90);
                imageTouchView.setImageBitmap(null);

                Bitmap originalBitmap = this.originalBitmap2;
                // Fit the rotated source inside imageTouchView while keeping its aspect ratio. If
                // the width ratio is larger, the image is width-bound and width is pinned;
                // otherwise height is pinned. Example: a 2000x1000 source in a 1000x1500 view
                // gives 2.0 > 0.67, so the result is 1000 x (1000*1000/2000) = 1000x500. A
                // 1000x2000 source gives 1.0 < 1.33, so it becomes (1500*1000/2000) x 1500 =
                // 750x1500. The integer divisions truncate. The view must already be laid out,
                // because a zero width or height makes the ratios meaningless.
                if (((double) originalBitmap.getWidth()) / ((double) imageTouchView.getWidth()) > ((double) originalBitmap.getHeight()) / ((double) imageTouchView.getHeight())) {
                    this.currentBitmap = BitmapScaler.scale(originalBitmap, imageTouchView.getWidth(), (imageTouchView.getWidth() * originalBitmap.getHeight()) / originalBitmap.getWidth(), true);
                } else {
                    this.currentBitmap = BitmapScaler.scale(originalBitmap, (imageTouchView.getHeight() * originalBitmap.getWidth()) / originalBitmap.getHeight(), imageTouchView.getHeight(), true);
                }

                updateOnUiThread();

                break;
            case R.id.llBrightness:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(brightnessButton.getId()));
                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    // All adjust icons are reset before the chosen one is tinted, so only one
                    // shows the accent colour.
                    tintAdjustIcons();
                    brightnessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    brightnessText.setTextColor(getResources().getColor(R.color.colorAccent));
                    // adjustMode values set here: 1 brightness, 2 contrast, 3 sharpen, 4
                    // highlight, 5 shadow, 6 temperature, 7 darkness, 8 temperature-in.
                    adjustMode = 1;

                    // Each adjust button passes its own stored value to the slider label, so the
                    // label shows what was last set for that property. brightness -> adjustScale,
                    // contrast -> adjustShiftX, sharpen -> adjustTop, highlight -> adjustShiftY,
                    // shadow -> adjustLeft, temperature -> adjustRight, darkness ->
                    // adjustRotation, temperature-in -> adjustBottom.
                    updateSliderLabel(adjustScale);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llContrast:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(contrastButton.getId()));


                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    contrastIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    contrastText.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 2;

                    updateSliderLabel(adjustShiftX);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llChangeSharpen:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(sharpenButton.getId()));


                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    sharpenIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    sharpenText.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 3;

                    updateSliderLabel(adjustTop);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llChangeHighlight:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(highlightButton.getId()));


                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    highlightIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    highlightText.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 4;


                    updateSliderLabel(adjustShiftY);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llChangeShadow:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(shadowButton.getId()));


                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    shadowIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    shadowText.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 5;

                    updateSliderLabel(adjustLeft);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llDarkness:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(darknessButton.getId()));


                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    darknessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    darknessText.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 7;


                    updateSliderLabel(adjustRotation);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llChangeTemperaturein:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(temperatureInButton.getId()));


                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    temperatureInIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    temperatureInText.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 8;
                    updateSliderLabel(adjustBottom);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llChangeTemperature:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(temperatureButton.getId()));


                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    temperatureIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    temperatureText.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 6;

                    updateSliderLabel(adjustRight);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llBackground:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(backgroundLayout.getId()));


                resetLabelColors();
                backgroundLabel2.setTextColor(getResources().getColor(R.color.colorPrimary));
                // 3 is BottomSheetBehavior.STATE_EXPANDED. Each of the three background tabs
                // expands the sheet and shows exactly one of the three option panels.
                bottomSheet.setState(3);
                backgroundOptionsLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                colorOptionsLayout.setVisibility(View.GONE);

                break;
            case R.id.llColor:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(colorLayout2.getId()));


                resetLabelColors();
                colorLabel2.setTextColor(getResources().getColor(R.color.colorPrimary));
                bottomSheet.setState(3);
                backgroundOptionsLayout.setVisibility(View.GONE);
                colorOptionsLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                break;
            case R.id.llGallery:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(folderContainer.getId()));


                resetLabelColors();
                galleryLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                bottomSheet.setState(3);
                backgroundOptionsLayout.setVisibility(View.GONE);
                colorOptionsLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.llTextText:
                bottomBar.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.VISIBLE);
                // Focus must be on textInput before showSoftInput, which only shows the keyboard
                // for the focused view.
                textInput.requestFocus();
                textInput.setText("");
                textInput.setTextColor(getResources().getColor(R.color.colorPrimary));
                textInput.setText("");
                // alignButton tag 1 goes with the centre-alignment icon and circleButton tag 0
                // with the plain circle icon. Code that reads these tags expects the pair set
                // together.
                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.ic_centertextalignment);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.ic_circle);
                // A zero radius removes any shadow left from the previous text.
                textInput.setShadowLayer(0f, 0f, 0f, Color.WHITE);
                // Default colour, font and empty text are applied, so each new text starts from
                // the same style.
                applyTextStyle("#FB6F63", AppConfig.DEFAULT_FONT, "");
                fontList.setVisibility(View.VISIBLE);
                actionIcon.setVisibility(View.VISIBLE);
                // A new horizontal layout manager is set on every tap, before the font list
                // adapter is set up.
                fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                setupFontList();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

                // The image stops taking clicks while text entry is open.
                setImageClickable(false);

                break;
            case R.id.lyt_eraser:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(blurAmountPanel.getId()));


                eraseProgressLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                // Posted to canvasLayout2 so it runs after the pending layout pass, when the
                // canvas container has its measured height. Run synchronously right after the
                // panel switch, the height could still be 0.
                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getAdjustPanel(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        // The panel takes the bitmap's aspect ratio at the container's height.
                        // Example: an 800x1200 bitmap in a 1500 px tall container gives
                        // 800/1200*1500 = 1000 px wide. The float is truncated, so 999.9 becomes
                        // 999. currentBitmap must be non-null with a non-zero height when this
                        // runs.
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getAdjustPanel(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });


                eraserLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                eraserIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);

                // Eraser, auto-eraser and restore do not touch mainLayout's listener, so one set
                // earlier by move/zoom stays attached.
                drawView.setTouchEnabled(true);
                // drawView mode numbers as set in this switch: 0 background erase and move/zoom, 1
                // eraser, 2 auto-eraser, 3 lasso, 4 restore.
                drawView.setMODE(1);
                drawView.invalidate();
                distortCurvePanel.setVisibility(View.VISIBLE);
                fixedRatioIcon.setVisibility(View.GONE);
                fixedRatioTab.setVisibility(View.GONE);
                moveZoomControlsLayout.setVisibility(View.GONE);

                eraseModeIcon.setVisibility(View.GONE);


                slideUp(eraseSheet);
                break;
            case R.id.lyt_autoeraser:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(autoEraserLayout.getId()));


                eraseProgressLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getAdjustPanel(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getAdjustPanel(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                autoEraserLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                autoEraserIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);
                drawView.setTouchEnabled(true);

                drawView.setMODE(2);
                drawView.invalidate();
                distortCurvePanel.setVisibility(View.GONE);

                // Only auto-eraser shows fixedRatioIcon, and only lasso shows fixedRatioTab; every
                // other erase mode hides both.
                fixedRatioIcon.setVisibility(View.VISIBLE);
                fixedRatioTab.setVisibility(View.GONE);

                eraseModeIcon.setVisibility(View.GONE);


                slideUp(eraseSheet);


                break;
            case R.id.lyt_bg:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(bgEraseLayout.getId()));


                eraseProgressLayout.setVisibility(View.VISIBLE);


                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();


                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getAdjustPanel(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getAdjustPanel(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                bgEraseLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                backgroundEraseIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.VISIBLE);

                drawView.setTouchEnabled(true);
                distortCurvePanel.setVisibility(View.GONE);
                fixedRatioIcon.setVisibility(View.GONE);
                fixedRatioTab.setVisibility(View.GONE);

                moveZoomControlsLayout.setVisibility(View.GONE);

                // Removes a move/zoom listener left on mainLayout so background-erase touches
                // reach drawView.
                mainLayout.setOnTouchListener(null);
                drawView.setMODE(0);
                drawView.invalidate();


                eraseModeIcon.setVisibility(View.GONE);


                slideUp(eraseSheet);


                break;


            case R.id.lyt_restore:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(restoreLayout.getId()));


                eraseProgressLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getAdjustPanel(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getAdjustPanel(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                otherTabPanel.setTextColor(getResources().getColor(R.color.colorPrimary));
                restoreIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);

                drawView.setTouchEnabled(true);
                distortCurvePanel.setVisibility(View.VISIBLE);

                fixedRatioIcon.setVisibility(View.GONE);
                fixedRatioTab.setVisibility(View.GONE);


                drawView.setMODE(4);
                drawView.invalidate();

                // Only restore shows eraseModeIcon; all other erase modes hide it.
                eraseModeIcon.setVisibility(View.VISIBLE);

                slideUp(eraseSheet);


                break;
            case R.id.lyt_movezoom:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(moveZoomLayout.getId()));


                eraseProgressLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();


                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getAdjustPanel(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getAdjustPanel(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                borderSizePanel.setTextColor(getResources().getColor(R.color.colorPrimary));
                filterImage.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);

                // Must be false here; with drawView still taking touches, it would consume
                // gestures before mainLayout's move/zoom listener.
                drawView.setTouchEnabled(false);
                distortCurvePanel.setVisibility(View.GONE);

                moveZoomControlsLayout.setVisibility(View.GONE);


                fixedRatioIcon.setVisibility(View.GONE);
                fixedRatioTab.setVisibility(View.GONE);

                // In move/zoom mode drawView stops taking touches and mainLayout gets a fresh
                // MoveZoomTouchListener, so gestures move the layout instead of drawing.
                MoveZoomTouchListener moveZoomTouchListener = new MoveZoomTouchListener();

                mainLayout.setOnTouchListener(moveZoomTouchListener);


                drawView.setMODE(0);
                drawView.invalidate();

                eraseModeIcon.setVisibility(View.GONE);

                slideUp(eraseSheet);


                break;

            case R.id.lyt_lasso:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(lassoLayout.getId()));


                eraseProgressLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();


                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getAdjustPanel(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getAdjustPanel(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                angleText.setTextColor(getResources().getColor(R.color.colorPrimary));
                blurOffsetPanel.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);
                // Lasso shows borderTab and its container so the inside/outside cut choice is
                // reachable.
                borderTab.setVisibility(View.VISIBLE);

                borderTabContainer.setVisibility(View.VISIBLE);
                distortCurvePanel.setVisibility(View.GONE);
                fixedRatioIcon.setVisibility(View.GONE);
                moveZoomControlsLayout.setVisibility(View.GONE);
                fixedRatioTab.setVisibility(View.VISIBLE);

                drawView.setTouchEnabled(true);
                // Lasso also removes the move/zoom listener and turns drawView touches back on
                // before switching to mode 3.
                mainLayout.setOnTouchListener(null);
                mainLayout.setTouchscreenBlocksFocus(false);

                drawView.setMODE(3);
                drawView.invalidate();


                eraseModeIcon.setVisibility(View.GONE);

                slideUp(eraseSheet);


                break;
            case R.id.inside_cut_lay:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(insideCutLayout.getId()));


                outsideCutText.setTextColor(getResources().getColor(R.color.effect_card));
                insideCutLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                borderTab.setVisibility(View.VISIBLE);

                // Lasso cut direction. The two cut buttons swap label colours and set this flag in
                // opposite ways.
                drawView.setInsideCut(true);

                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                break;
            case R.id.outside_cut_lay:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(outsideCutLayout.getId()));


                insideCutLabel.setTextColor(getResources().getColor(R.color.effect_card));
                outsideCutText.setTextColor(getResources().getColor(R.color.colorPrimary));
                borderTab.setVisibility(View.VISIBLE);
                drawView.setInsideCut(false);

                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                break;

            case R.id.rl_ai:

                // Taps are ignored unless adjustProgress is 0. It is static, so every instance of
                // this activity shares its value.
                if (adjustProgress == 0) {
                    hasEdits2 = true;
                    // Sets hasEdits2 before starting the task, so a save made while it runs takes
                    // the loading path.
                    new PrepareBitmapTask().execute();
                }
                break;

            case R.id.rvErase:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(bottomBarLayout.getId()));


                eraseIcon2.setImageResource(R.drawable.blur_selected_restore);
                // The same drawable is passed for both image arguments, with the SHADER type. The
                // mosaic is then switched to erase against currentBitmap.
                Mosaic.MosaicItem mosaicItem = new Mosaic.MosaicItem(R.drawable.mosaic_3,
                        R.drawable.mosaic_3,
                        Mosaic.MosaicType.SHADER);
                mosaicView.setMosaicItem(mosaicItem);
                mosaicView.setMosaicItemErase(currentBitmap);

                break;
            case R.id.rvFlipNeon:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(filterPanel3.getId()));


                tintToolIcons3();
                flipNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                flipNeonLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                // Listeners from the previous neon mode are removed first, so a drag on
                // controller1 or angleRadioLayout no longer acts in the old mode.
                controller1.setOnTouchListener(null);
                angleRadioLayout.setOnTouchListener(null);
                // The neon transforms run only once a neon bitmap exists. Until then the tap just
                // changes the highlighted icon and removes the touch listeners.
                if (NeonState.neonBitmap != null) {
                    controller1.clear();
                    imageTouchView.setImageBitmap(null);
                    // Only the displayed bitmap is flipped; NeonState.neonBitmap is left as it
                    // was. A later rotate or reset, which start from the neon source, will not
                    // carry this flip.
                    currentBitmap = flipBitmapHorizontal(currentBitmap);
                    scaleBitmapToFit();
                }

                break;
            case R.id.rvRotateNeon:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(adjustLayout4.getId()));


                tintToolIcons3();
                rotateNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                rotateNeonLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                controller1.setOnTouchListener(null);
                angleRadioLayout.setOnTouchListener(null);

                if (NeonState.neonBitmap != null) {
                    controller1.clear();
                    imageTouchView.setImageBitmap(null);
                    brushSize = 90;
                    currentBitmap = rotateBitmap(currentBitmap, 90);
                    // The neon source itself is rotated and becomes currentBitmap. Later rotate
                    // taps therefore start from NeonState.neonBitmap, and the image is rescaled
                    // from that full bitmap each time.
                    NeonState.neonBitmap = rotateBitmap(NeonState.neonBitmap, -90.0F);
                    currentBitmap = NeonState.neonBitmap;
                    // Same width-bound or height-bound test as the rotate tool. Example: a
                    // 1200x800 bitmap in a 1000x1500 view gives 1.2 > 0.53, so it is scaled to
                    // 1000 x (1000*800/1200) = 1000x666.
                    if ((double) currentBitmap.getWidth() / imageTouchView.getWidth() > (double) currentBitmap.getHeight() / imageTouchView.getHeight()) {
                        currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), imageTouchView.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
                    } else {
                        currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
                    }
                    scaleBitmapToFit();
                }


                break;


            case R.id.rvResetNeon:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(adjustLayout3.getId()));


                tintToolIcons3();

                resetNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                labelText.setTextColor(getResources().getColor(R.color.colorPrimary));
                controller1.setOnTouchListener(null);
                angleRadioLayout.setOnTouchListener(null);
                // Reset clears the backgrounds of the zoom and reset panels before the image is
                // refit.
                textColorPanel.setBackgroundResource(0);
                adjustLayout3.setBackgroundResource(0);
                if (null != NeonState.neonBitmap) {
                    imageTouchView.setImageBitmap(null);
                    controller1.clear();
                    scaleBitmapToFit();
                }


                break;
            case R.id.rvZoomNeon:
                AppHelper.logClick(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(textColorPanel.getId()));


                tintToolIcons3();
                zoomNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                blurLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                angleRadioLayout.setVisibility(View.VISIBLE);
                adjustLayout3.setBackgroundResource(0);
                if (null != NeonState.neonBitmap) {
                    imageTouchView.setImageBitmap(null);
                    controller1.setOnTouchListener(null);
                    // Zoom mode leaves controller1 without a listener and puts a TouchBlocker on
                    // angleRadioLayout. Any other neon button removes it again.
                    angleRadioLayout.setOnTouchListener(new TouchBlocker());
                }
                break;

            default:
                break;
        }
    }
}
