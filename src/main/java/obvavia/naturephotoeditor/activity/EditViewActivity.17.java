package obvavia.naturephotoeditor.activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xw.repo.BubbleSeekBar;
import java.util.ArrayList;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.ActivityListener;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.EditorHelper;
import unnamed.EffectRenderer;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.GlitchRenderer;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;

/**
 * Editor screen that also serves as the listener for its many tool panels, pickers and dialogs.
 * The back dialog below branches on currentTool to choose what to log and which panel to close.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public TextView labelText;
    public TextView blurLabel;
    public EditorHelper editorHelper;
    public RecyclerView toolRecycler;
    public LinearLayout bottomLayout;
    public LinearLayout actionLayout;
    public LinearLayout optionsLayout;
    public RecyclerView shapeList;
    public RecyclerView filterRecycler;
    public SeekBar adjustSeekBar;
    public ImageView undoIcon;
    public ImageView flipIcon;
    public RecyclerView cutoutRecycler;
    public Bitmap originalBitmap;
    public BubbleSeekBar primarySeekBar;
    public Bitmap frontBitmap;
    public BubbleSeekBar sizeSeekBar;
    public ImageView brushHandle;
    public LinearLayout shapeLayout;
    public RecyclerView filterList;
    public GlitchRenderer glitchRenderer;
    public HorizontalScrollView neonAnimScroll;
    public EffectRenderer effectRenderer;
    public LinearLayout bottomContainer;
    public RecyclerView borderList;
    public BottomSheetDialog backDialog;
    public RelativeLayout discardTextView;
    public RelativeLayout saveTextView;
    public ImageView canvasImage;
    /**
     * Compared with == in the back dialog, so it must hold the AppConfig constant object itself.
     * An equal string built some other way matches no branch.
     */
    public String currentTool;
    public ArrayList assetList;


    /**
     * Shows a bottom sheet with two choices for the open tool. Discard logs an event, undoes or
     * closes that tool's panel, and returns to the main menu. The other choice only logs, closes
     * the sheet and hides the tool options row. A new dialog and new listeners are created on
     * every call.
     */
    public final void showBackDialog()
    {
        backDialog = new BottomSheetDialog(this, R.style.MyBottomSheetDialog);
        backDialog.setContentView(R.layout.backdialog);
        // Color 0 is fully transparent ARGB, so the window paints nothing behind the sheet's own
        // layout.
        ColorDrawable colorDrawable = new ColorDrawable(0);

        backDialog.getWindow().setBackgroundDrawable(colorDrawable);
        // A touch outside the sheet cancels it, which runs the OnCancelListener below.
        backDialog.setCanceledOnTouchOutside(true);
        backDialog.show();

        // Runs on every cancel path: outside touch, the back key, and the cancel() calls in both
        // button handlers. So the back icon is re-enabled however the sheet goes away.
        backDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.e("backtest", "setOnCancelListener: ");
                EditViewActivity.getBackIcon(EditViewActivity.this).setEnabled(true);
            }
        });


        // These ids must exist in the backdialog layout set above. Otherwise the lookup returns
        // null and setting the click listener throws.
        discardTextView = backDialog.findViewById(R.id.discard);
        saveTextView = backDialog.findViewById(R.id.cancel);

        discardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from logging or from a tool's close call is printed here. The
                // shared teardown after the try still runs. For example, getResourceEntryName
                // throws NotFoundException for a view with no id.
                try {
                    // One branch per tool, matched by reference. If no branch matches, nothing is
                    // logged or reset, but the shared teardown still runs.
                    if (currentTool == AppConfig.CROP) {

                        // The event name is the activity's simple name, the layout's entry name
                        // and the discard view's id entry name, joined with "_". For the crop tool
                        // that is "EditViewActivity_cropview_" followed by that id's name.
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.cropview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        // When this remote flag is true, only the interstitial is shown and
                        // hideCropPanel is not called from this handler. The other tools with a
                        // "_discard_tm_inter" flag follow the same pattern.
                        if (AppHelper.remoteConfig.getBoolean("crop_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "CropEditView", true);
                        } else {
                            EditViewActivity.this.hideCropPanel();
                        }
                    } else if (currentTool == AppConfig.INSTA) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("insta_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "InstaEditView", true);
                        } else {
                            EditViewActivity.this.resetAllEdits();
                        }
                    } else if (currentTool == AppConfig.CUTOUT) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.cutoutview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        hideCropEditors();
                    } else if (currentTool == AppConfig.BACKGROUND) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.backgroundview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        closeBackgroundPanel();
                    } else if (currentTool == AppConfig.ADJUST) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.adjustview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("adjust_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "AdjustEditView", true);
                        } else {
                            resetAdjustments();
                        }
                    } else if (currentTool == AppConfig.FILTER) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.filterview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        EditViewActivity.this.closeSubMenuNoSlide();
                    } else if (currentTool == AppConfig.BRUSH) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.brushview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("brush_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "BrushEditView", true);
                        } else {
                            hideEditPanels();
                        }
                    } else if (currentTool == AppConfig.RGB_CURVE) {
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.rgbcurveview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("rgb_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "RgbEditView", true);
                        } else {
                            hideAdjustPanel();
                        }
                    } else if (currentTool == AppConfig.MOSAIC) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.mosaicview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        hideStickerPanel();
                    } else if (currentTool == AppConfig.ERASE) {
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.eraseview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        resetAdjustState();
                    } else if (currentTool == AppConfig.NEON) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.neonview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        restoreOriginal();
                    } else if (currentTool == AppConfig.STICKER) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.stickerview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("sticker_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "StickerEditView", true);
                        } else {
                            removeStickers();
                        }
                    } else if (currentTool == AppConfig.GLITCH) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.glitchview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        closeSubMenuDefault();
                    } else if (currentTool == AppConfig.EFFECT) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("effect_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "EffectEditView", true);
                        } else {
                            closeSubMenuWithSlide();
                        }
                    } else if (currentTool == AppConfig.MIRROR) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.mirrorview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        closeStickerMenu();
                    } else if (currentTool == AppConfig.SPLASH) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        closeSplashTool();
                    } else if (currentTool == AppConfig.BLUR) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("blur_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "BlurEditView", true);
                        } else {
                            closeStickerPanel();
                        }
                    } else if (currentTool == AppConfig.TEXT) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.textview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        hideEditorPanels();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether or not a tool branch matched or threw. It clears the editing flag,
                // closes the sheet, re-enables the back icon and restores the main menu.
                EditViewActivity.setEditing(EditViewActivity.this, false);
                // cancel() also fires the OnCancelListener, so the back icon is enabled both there
                // and on the next line.
                EditViewActivity.getBackDialog(EditViewActivity.this).cancel();
                EditViewActivity.getBackIcon(EditViewActivity.this).setEnabled(true);
                EditViewActivity.restoreMainMenu(EditViewActivity.this);
            }
        });
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logging only; no tool state is reset here. Some tools build the event name from
                // the text overlay's id and others from the discard view's id. Any tool missing
                // from this chain logs nothing.
                if (currentTool == AppConfig.CROP) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.cropview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.INSTA) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.CUTOUT) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.cutoutview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.BACKGROUND) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.backgroundview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.ADJUST) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.adjustview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.FILTER) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.filterview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.BRUSH) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.brushview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.RGB_CURVE) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.rgbcurveview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.MOSAIC) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.mosaicview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.ERASE) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.eraseview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.NEON) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.neonview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.STICKER) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.stickerview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.GLITCH) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.glitchview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getTextOverlay(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.EFFECT) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.MIRROR) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.mirrorview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.SPLASH) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.BLUR) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                } else if (currentTool == AppConfig.TEXT) {

                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.textview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                }
                // The editing flag is left unchanged on this path, unlike discard. Only the sheet
                // closes, the back icon is re-enabled and the tool options row is hidden.
                EditViewActivity.getBackDialog(EditViewActivity.this).cancel();
                EditViewActivity.getBackIcon(EditViewActivity.this).setEnabled(true);
                getToolOptionsLayout(EditViewActivity.this).setVisibility(View.GONE);
            }
        });
        backDialog.show();
    }


}
