package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;

import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.ActivityListener;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.ToolAdapter;

/**
 * Editor screen that serves as the listener for every tool panel. Which tool is open is tracked by
 * currentTool, and back presses are routed on it.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public boolean adjusting;
    public ImageView backButton2, cancelButton;
    public LinearLayout bottomToolsPanel, colorLayout, actionLayout;
    public String currentTool;
    public Boolean changed;
    public boolean hasEdits;
    public AnimationDrawable loadingAnimation;
    public SeekBar progressBar, adjustSeekBar;
    public RecyclerView toolRecycler, borderList;
    public ToolAdapter controller;
    public LinearLayout neonInfoView, cutoutInfoLayout, bottomLayout, toolOptionsLayout;
    public RecyclerView filterList;

    public ArrayList assetList;
    public Bitmap frontBitmap, originalBitmap;
    public RecyclerView filterRecycler2;
    public RecyclerView cutoutRecycler;
    public HorizontalScrollView neonAnimScroll;
    public ImageView flipIcon, undoIcon;

    public TextView blurLabel;

    public TextView labelText;

    public ImageView canvasImage;


    /**
     * Posts to the UI thread, so any thread may call this. setVisibility(0) is View.VISIBLE. The
     * try only covers posting the Runnable; exceptions inside run() are not caught here.
     */
    public void loadEditorMode() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCardView(EditViewActivity.this).setVisibility(0);
                    // FLAG_NOT_TOUCHABLE: block touches while loading
                    getWindow().setFlags(16, 16);
                }
            });
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Order matters. Overlays are handled first, then a pending-edits dialog, then the open tool.
     * The activity only closes when none of these apply.
     */
    @Override
    public void onBackPressed() {
        // Cleared on every back press, including presses that only close an overlay.
        changed = Boolean.valueOf(false);
        Log.e("backtest", "onBackPressed: ");
        try {
            AnimationDrawable animationDrawable = this.loadingAnimation;
            // These three blocks run whenever loadingAnimation is non-null. They hide their panels
            // before the visibility checks below, so with an animation present those checks find
            // the panels already GONE and handling falls through to the tool branch.
            if (animationDrawable != null && this.bottomToolsPanel != null) {
                animationDrawable.stop();
                this.bottomToolsPanel.setVisibility(View.GONE);
                Log.e("backtest", "onBackPressed: animationDrawable!=null && rlCloseView!=null");
            }
            AnimationDrawable animationDrawable2 = this.loadingAnimation;
            if (animationDrawable2 != null && this.neonInfoView != null) {
                animationDrawable2.stop();
                this.neonInfoView.setVisibility(View.GONE);
                Log.e("backtest", "onBackPressed: animationDrawable!=null && neonInfoView!=null");
            }
            AnimationDrawable animationDrawable3 = this.loadingAnimation;
            if (animationDrawable3 != null && this.cutoutInfoLayout != null) {
                animationDrawable3.stop();
                this.cutoutInfoLayout.setVisibility(View.GONE);
                Log.e("backtest", "onBackPressed: animationDrawable!=null && cutoutInfoView!=null");
            }
            // Only one overlay is closed per back press, checked in this priority order: bottom
            // tools, neon info, cutout info.
            if (this.bottomToolsPanel != null && this.bottomToolsPanel.getVisibility() == View.VISIBLE) {
                this.bottomToolsPanel.setVisibility(View.GONE);
                Log.e("backtest", "onBackPressed: rlCloseView!=null && rlCloseView.getVisibility()==View.VISIBLE)");
            } else if (this.neonInfoView != null && this.neonInfoView.getVisibility() == View.VISIBLE) {
                this.neonInfoView.setVisibility(View.GONE);
                Log.e("backtest", "onBackPressed: neonInfoView!=null && neonInfoView.getVisibility()==View.VISIBLE)");
            } else if (this.cutoutInfoLayout != null && this.cutoutInfoLayout.getVisibility() == View.VISIBLE) {
                this.cutoutInfoLayout.setVisibility(View.GONE);
                Log.e("backtest", "onBackPressed: cutoutInfoView!=null && cutoutInfoView.getVisibility()==View.VISIBLE");
            } else {
                // Set before the dialog and tool dispatch, so it stays true whichever branch runs.
                this.adjusting = true;
                // With unsaved edits, the dialog takes over. The cancel button stays disabled, and
                // the method returns before the tool branches and the trailing gc.
                if (this.hasEdits) {
                    Log.e("backtest", "onBackPressed: isEdited");
                    this.cancelButton.setEnabled(false);
                    showBackDialog();
                    System.gc();
                    return;
                }
                String str = this.currentTool;
                // These are reference comparisons with ==. A tool only matches when currentTool
                // holds the same AppConfig constant object; an equal string built elsewhere falls
                // through to closing the activity. A null currentTool also falls through.
                if (str == AppConfig.CROP) {
                    hideCropPanel();
                    // The event name is the class name, the layout entry name and the back
                    // button's id entry name, joined by underscores. For example,
                    // "EditViewActivity_cropview_" followed by that id name.
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                } else if (str == AppConfig.INSTA) {
                    resetAllEdits();
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.instaview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                } else if (str == AppConfig.CUTOUT) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cutoutview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    hideCropEditors();
                } else if (str == AppConfig.BACKGROUND) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeBackgroundPanel();
                } else if (str == AppConfig.ADJUST) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    resetAdjustments();
                } else if (str == AppConfig.FILTER) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.filterview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeSubMenuNoSlide();
                } else if (str == AppConfig.BRUSH) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.brushview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    hideEditPanels();
                } else if (str == AppConfig.RGB_CURVE) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.rgbcurveview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    hideAdjustPanel();
                } else if (str == AppConfig.MOSAIC) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    hideStickerPanel();
                } else if (str == AppConfig.ERASE) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeSubMenuWithSlide();
                } else if (str == AppConfig.NEON) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    removeStickers();
                } else if (str == AppConfig.STICKER) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.stickerview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeStickerPanel();
                } else if (str == AppConfig.GLITCH) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.glitchview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeSubMenuDefault();
                } else if (str == AppConfig.EFFECT) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.effectview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeEffectPanel();
                } else if (str == AppConfig.MIRROR) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeStickerMenu();
                } else if (str == AppConfig.SPLASH) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.splashview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeSplashTool();
                } else if (str == AppConfig.SPLASH_RESTORE) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.splashview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    restoreOriginal();
                } else if (str == AppConfig.TEXT) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.textview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    hideEditorPanels();
                } else {
                    System.gc();
                    super.onBackPressed();
                }
                // Runs after each tool-specific close, and also after super.onBackPressed() in the
                // fallback branch.
                System.gc();
            }
        } catch (Exception ex2) {
            Log.e("backtest", "onBackPressed: catchhhhh");
            ex2.printStackTrace();
        }
    }

    /**
     * Shows the card view while setupTabControls runs off the UI thread, then hides it.
     */
    public class ApplyLevelTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strArr) {
            // setupTabControls and the 50 ms sleep run on the background thread. The sleep keeps
            // the card visible at least that long after setupTabControls returns.
            try {
                EditViewActivity.this.setupTabControls();
                Thread.sleep(50);
                // Always returns null, including after an exception, so onPostExecute always
                // receives null.
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean bool) {
            // Runs on the UI thread whether or not doInBackground failed, so the card is always
            // hidden again.
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(bool);
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, so the card is already showing
            // while setupTabControls runs.
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }
}
