/*
 * Hosts the collage editor. It loads the picked image paths into a CollageView shaped by a
 * CollageLayout, lets the user work through tool panels (layout, border, ratio, filter, sticker,
 * text, background) and per-piece tools, then flattens the result into a saved file and opens a
 * share screen. onToolSelected opens a panel, records currentMode and selectedMode, and snapshots
 * whatever view state the panel may change; that panel's save button keeps the change, while
 * onBackPressed or a close button restores the snapshot. Panels move by translationY animations,
 * and the collage area's bottom constraint is re-attached to whichever panel is open. Decoding,
 * blurring, thumbnails and saving run in AsyncTasks behind a touch-blocking loading overlay, and
 * two Handlers poll for filter data and remote config until ready, both cleared in onStop.
 */
package obvavia.naturephotoeditor.collage;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.InAppGalleryActivity;
import obvavia.naturephotoeditor.activity.ShareActivity;
import obvavia.naturephotoeditor.collage.collage.CollageLayout;
import obvavia.naturephotoeditor.collage.collage.CollageLayoutFactory;
import obvavia.naturephotoeditor.collage.collage.CollagePiece;
import obvavia.naturephotoeditor.collage.collage.CollageView;
import obvavia.naturephotoeditor.collage.sticker.adapter.RecyclerLayout;
import obvavia.naturephotoeditor.collage.sticker.adapter.StickerTabAdapter;
import obvavia.naturephotoeditor.compose.ShareCompose;

import org.wysaid.nativePort.CGENativeLibrary;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.AspectRatio;
import unnamed.BackgroundAdapter;
import unnamed.BitmapLoader;
import unnamed.BitmapUtils;
import unnamed.CropDialog;
import unnamed.DialogCallback;
import unnamed.DimensionUtils;
import unnamed.DensityUtil;
import unnamed.FastBlur;
import unnamed.EditDialogFragment;
import unnamed.EditIconEvent;
import unnamed.EditMode;
import unnamed.FilterAdapter;
import unnamed.FilterDialog;
import unnamed.FilterStore;
import unnamed.FilterUtils;
import unnamed.KeyboardHeightObserver;
import unnamed.KeyboardHeightProvider;
import unnamed.KeyboardHeightStore;
import unnamed.LayoutAdapter;
import unnamed.LayoutProvider;
import unnamed.OnFilterSelectedListener;
import unnamed.PieceToolAdapter;
import unnamed.RatioAdapter;
import unnamed.RemoteConfig;
import unnamed.StickerAssetAdapter;
import unnamed.StickerAssets;
import unnamed.StickerItem;
import unnamed.TextInfo;
import unnamed.TextInfoSticker;
import unnamed.ToolAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.exifinterface.media.ExifInterface;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

/**
 * The activity implements every adapter and dialog callback itself, so each adapter is handed this
 * instance as its listener. The static fields currentInstance and mainInstance keep a reference to
 * it, which is the case the StaticFieldLeak lint check reports.
 */
@SuppressLint("StaticFieldLeak")
public class CollageActivity extends CollageBaseActivity implements DialogCallback.DialogListener,
        ToolAdapter.OnToolSelectedListener, RatioAdapter.OnRatioSelectedListener,
        StickerAssetAdapter.OnStickerAssetSelectedListener, BackgroundAdapter.OnBackgroundSelectedListener,
        OnFilterSelectedListener, CropDialog.OnCropListener, FilterDialog.OnFilterListener,
        PieceToolAdapter.OnPieceToolSelectedListener, LayoutAdapter.OnLayoutSelectedListener {
    /**
     * Set at the end of onCreate and returned by getInstance; the STICKER branch of onToolSelected
     * writes stickerTag through it. Nothing here clears it, so it keeps pointing at the last
     * created instance.
     */
    public static CollageActivity currentInstance;
    public ToolAdapter toolAdapter;
    public PieceToolAdapter pieceControlAdapter;
    public KeyboardHeightProvider scrollHelper;
    public CollageView puzzleView;
    public ConstraintLayout puzzleLayout;
    public ConstraintLayout layoutPanel;
    public ConstraintLayout filterContainer;
    public ConstraintLayout filterPanel;
    public ConstraintLayout layoutControlPanel;
    public ConstraintLayout layoutControl;
    public ConstraintLayout textPanel;
    public ConstraintLayout stickerPanel;
    public ConstraintLayout saveControlLayout;
    public ConstraintLayout backgroundControl;
    public List<Bitmap> pieceBitmaps = new ArrayList<>();
    /**
     * Unfiltered piece drawables, captured the first time the filter tool opens while this list is
     * empty. ApplyFilterTask always filters from these, so a new filter replaces the old one
     * instead of stacking on it, and backing out of the filter tool copies them back onto the
     * pieces by index.
     */
    public List<Drawable> originalPieceDrawables = new ArrayList<>();
    public RecyclerView stickerRecycler;
    public RecyclerView toolsRecycler;
    public RecyclerView pieceControlRecycler;
    public RecyclerView layoutsRecycler;
    public RecyclerView ratioRecycler;
    public RecyclerView filtersRecycler;
    public RecyclerView bgColorRecycler;
    public RecyclerView bgBlurRecycler;
    public RecyclerView bgGradientRecycler;
    public String stickerTag;
    /**
     * Layout restored when a layout, border or ratio session is backed out. It is refreshed when
     * such a session opens or is saved, and its area count also caps how many images
     * loadPieceImages loads.
     */
    public CollageLayout savedPuzzleLayout;
    /**
     * Committed aspect ratio. It starts at 1:1 in onCreate and is re-applied through
     * onRatioSelected when a layout session is backed out.
     */
    public AspectRatio aspectRatio;
    /**
     * True from onCreate or onResume until onStop.
     */
    public boolean activeFlag;
    public RelativeLayout loadingLayout;
    /**
     * Which panel is open. onBackPressed switches on it to decide what to revert; NONE means no
     * panel is open, and back then asks whether to discard the collage.
     */
    public EditMode currentMode;
    /**
     * Paths passed in the launching Intent under "KEY_DATA_RESULT"; their count picks the starting
     * layout and the layout list.
     */
    public List<String> imagePaths;
    public TextView saveButton;
    /**
     * Radian and padding in force when the current layout session began, written back by
     * onBackPressed.
     */
    public float savedPieceRadian;
    public float savedPiecePadding;
    public LinearLayout borderPanel;
    public LinearLayout stickerListWrapper;
    /**
     * Supplies asset images to CGENativeLibrary by name. It is registered at the end of onCreate
     * through setLoadImageCallback.
     */
    public CGENativeLibrary.LoadImageCallback loadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            // try-with-resources closes the asset stream on both paths; a missing or unreadable
            // asset yields null instead of throwing.
            try (InputStream assetStream = getAssets().open(name)) {
                return BitmapFactory.decodeStream(assetStream);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            // Recycles the bitmap it is handed, which frees its pixels; nothing here may draw that
            // bitmap afterwards.
            bmp.recycle();
        }
    };
    /**
     * Shared by the padding and corner seek bars; each case is picked by the bar's view id.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                // Progress values go to the view unchanged, so the seek bar value is the padding
                // or radian itself, for example progress 6 sets padding 6.
                case R.id.sbBorder:
                    puzzleView.setPiecePadding(progress);
                    break;
                case R.id.sbBorderRadius:
                    puzzleView.setPieceRadian(progress);
                    break;
                default:
                    break;
            }
            // Redraws after every change so the pieces follow the thumb while it is dragged.
            puzzleView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.sbBorder:
                    // Event name is built from the class name and two resource entry names, for
                    // example "CollageActivity_lytBorder_sbBorder".
                    AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(getBorderPanel(CollageActivity.this).getId()) + "_" + getResources().getResourceEntryName(getPaddingSeekBar(CollageActivity.this).getId()));
                    break;
                case R.id.sbBorderRadius:
                    AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(getBorderPanel(CollageActivity.this).getId()) + "_" + getResources().getResourceEntryName(getRadianSeekBar(CollageActivity.this).getId()));
                    break;
                default:
                    break;
            }
            puzzleView.invalidate();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Holds every Picasso Target started in loadPieceImages until its bitmap arrives. Picasso
     * keeps Targets only weakly, so without this list a Target could be collected before its
     * callback runs.
     */
    public List<Target> pendingTargets = new ArrayList<>();
    /**
     * Keeps the sticker opacity seek bar in step with the touched sticker and opens the text
     * editor on a double-tapped text sticker.
     */
    public StickerView.OnStickerOperationListener stickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerClicked(Sticker sticker) {

        }

        @Override
        public void onStickerAdded(Sticker sticker) {
            // The sticker's alpha is written straight into the seek bar, and the seek bar's
            // listener in onCreate writes progress straight back, with no scaling either way.
            stickerOpacitySeekBar.setVisibility(View.VISIBLE);
            stickerOpacitySeekBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onNoStickerTouched() {

            // A touch that hits no sticker hides the opacity control, because the seek bar
            // listener would then have no current sticker to change.
            stickerOpacitySeekBar.setVisibility(View.GONE);
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {

            stickerOpacitySeekBar.setVisibility(View.VISIBLE);
            stickerOpacitySeekBar.setProgress(sticker.getAlpha());
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onTouchDown(float downX, float downY) {

        }

        @Override
        public void onStickerDoubleTapped(Sticker sticker) {
            // Only text stickers react to a double tap; drawable stickers ignore it.
            if (sticker instanceof TextInfoSticker) {
                // The sticker is hidden instead of removed while its text is edited, so cancelling
                // leaves it in place and refreshStickers can show it again.
                sticker.setShow(false);
                puzzleView.setHandlingSticker(null);
                textEditor = EditDialogFragment.showForEdit(CollageActivity.this, ((TextInfoSticker) sticker).getTextInfo());
                textEditorListener = new EditDialogFragment.OnTextEditListener() {
                    @Override
                    public void onCancel() {
                        puzzleView.refreshStickers();
                    }

                    @Override
                    public void onTextDone(TextInfo textInfo) {
                        // On done, the sticker returned by getLastHandlingSticker is swapped for a
                        // new TextInfoSticker built from the edited TextInfo, so the edit lands as
                        // a fresh sticker at the end of the list.
                        puzzleView.getStickers().remove(puzzleView.getLastHandlingSticker());
                        puzzleView.addSticker(new TextInfoSticker(CollageActivity.this, textInfo));
                    }
                };
                textEditor.setListener(textEditorListener);
            }
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            stickerOpacitySeekBar.setVisibility(View.GONE);
        }

        @Override
        public void onTouchMove(float downX, float downY) {

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        @Override
        public void onTouchUp(float downX, float downY) {

        }
    };
    /**
     * Text editor dialog currently shown, if any. The keyboard observer records keyboard height
     * only while this is non-null.
     */
    public EditDialogFragment textEditor;
    /**
     * Screen size in pixels, read in onCreate. screenWidth is also the square size Picasso resizes
     * each piece image to.
     */
    public int screenHeight = 0;
    public int screenWidth = 0;
    public EditDialogFragment.OnTextEditListener textEditorListener;
    public SeekBar paddingSeekBar;
    public SeekBar radianSeekBar;
    /**
     * Panel the save button currently confirms: 0 nothing (save the collage), 1
     * layout/border/ratio, 2 filter, 3 sticker, 4 text, 5 background. showSaveControl resets it to
     * 0.
     */
    public int selectedMode = 0;
    public ImageView addStickerButton;
    public LinearLayout addTextButton;
    public SeekBar stickerOpacitySeekBar;
    /**
     * Polls remote config every remoteConfigRetryMs (2000 ms) from waitForRemoteConfig; cleared in
     * onStop and at the start of each waitForRemoteConfig.
     */
    public Handler remoteConfigHandler = new Handler();
    public final int remoteConfigRetryMs = 2000;
    /**
     * Sticker pack taken from AdLoader.adHelper in loadStickerPack.
     */
    public AdHelper stickerCategory;
    public TextView layoutTab;
    public TextView borderTab;
    public TextView ratioTab;
    public TextView colorTab;
    public TextView radianTab;
    public TextView blurTab;
    /**
     * Snapshot of the committed background. It is taken when the background tool opens and
     * rewritten on save; onBackPressed rebuilds the background from it. isColor selects value as a
     * color, isBlur selects drawable, and neither means a gradient.
     */
    public BackgroundAdapter.BackgroundItem backgroundState;
    public ArrayList<String> mainToolNames;
    public ArrayList<String> pieceToolNames;
    /**
     * Handles the background and layout sub-tabs plus every panel's close and save buttons. Close
     * buttons revert through onBackPressed; save buttons keep the view state and refresh the
     * snapshots.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvBlur:
                    AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backgroundControl.getId()) + "_" + getResources().getResourceEntryName(getBlurTab(CollageActivity.this).getId()));
                    showBackgroundBlur();
                    break;
                case R.id.tvColor:
                    AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backgroundControl.getId()) + "_" + getResources().getResourceEntryName(getColorTab(CollageActivity.this).getId()));
                    showBackgroundColors();
                    break;
                case R.id.tvRadian:
                    AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backgroundControl.getId()) + "_" + getResources().getResourceEntryName(getRadianTab(CollageActivity.this).getId()));
                    showBackgroundGradients();
                    break;
                case R.id.tv_change_layout:
                    // The three tab views are toggled so only the active one stays visible.
                    getLayoutTab(CollageActivity.this).setVisibility(View.VISIBLE);
                    getBorderTab(CollageActivity.this).setVisibility(View.GONE);
                    getRatioTab(CollageActivity.this).setVisibility(View.GONE);
                    break;
                case R.id.tv_change_border:
                    getLayoutTab(CollageActivity.this).setVisibility(View.GONE);
                    getBorderTab(CollageActivity.this).setVisibility(View.VISIBLE);
                    getRatioTab(CollageActivity.this).setVisibility(View.GONE);
                    break;
                case R.id.tv_change_ratio:
                    getLayoutTab(CollageActivity.this).setVisibility(View.GONE);
                    getBorderTab(CollageActivity.this).setVisibility(View.GONE);
                    getRatioTab(CollageActivity.this).setVisibility(View.VISIBLE);
                    break;
                // Close buttons call showSaveControl, then onBackPressed, which reverts according
                // to currentMode. Each close button must therefore belong to the panel that
                // currentMode names.
                case R.id.imgCloseSticker:
                case R.id.imgCloseText:
                case R.id.imgCloseFilter:
                case R.id.imgCloseBackground:
                case R.id.imgCloseLayout:
                    showSaveControl();
                    onBackPressed();
                    break;
                // Keeps every sticker, clears the selection and locks stickers, so they are no
                // longer movable once collage touch is turned back on.
                case R.id.imgSaveSticker:
                    puzzleView.setHandlingSticker(null);
                    stickerOpacitySeekBar.setVisibility(View.GONE);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(stickerListWrapper);
                    slideDown(stickerPanel);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    currentMode = EditMode.NONE;
                    break;
                case R.id.imgSaveText:
                    puzzleView.setHandlingSticker(null);
                    puzzleView.setStickersLocked(true);
                    addTextButton.setVisibility(View.GONE);
                    slideDown(textPanel);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    currentMode = EditMode.NONE;
                    break;
                case R.id.imgSaveBackground:
                    slideDown(backgroundControl);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    // Re-attaches the collage area to the tool bar, undoing constrainPieceBelow
                    // from when the panel opened.
                    resetLayoutConstraints();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    // Background modes: 0 color, 1 gradient, 2 blur
                    if (puzzleView.getBackgroundResourceMode() == 0) {
                        backgroundState.isColor = true;
                        backgroundState.isBlur = false;
                        // The cast assumes mode 0 always comes with a ColorDrawable background.
                        // This holds where this activity sets mode 0: right after
                        // setBackgroundColor, or in the onBackPressed restore.
                        backgroundState.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                        backgroundState.drawable = null;
                    } else if (puzzleView.getBackgroundResourceMode() == 1) {
                        backgroundState.isColor = false;
                        backgroundState.isBlur = false;
                        // The gradient drawable itself is stored, so a later revert uses
                        // setBackground instead of a resource id, because drawable is non-null.
                        backgroundState.drawable = puzzleView.getBackground();
                    } else {
                        backgroundState.isColor = false;
                        backgroundState.isBlur = true;
                        backgroundState.drawable = puzzleView.getBackground();
                    }
                    currentMode = EditMode.NONE;
                    break;
                // Filtered drawables stay on the pieces. originalPieceDrawables is left as it was,
                // so a later filter session still starts from the first captured originals.
                case R.id.imgSaveFilter:
                    filterPanel.setAlpha(0);
                    filterContainer.setAlpha(0);
                    slideUp(toolsRecycler);
                    slideDown(filterPanel);
                    slideDown(filterContainer);
                    showSaveControl();
                    resetLayoutConstraints();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    currentMode = EditMode.NONE;
                    break;
                // Refreshing the layout, radian, padding and aspect snapshots here is what makes a
                // later back press leave this layout in place.
                case R.id.imgSaveLayout:
                    layoutControl.setAlpha(0);
                    slideUp(toolsRecycler);
                    slideDown(layoutControlPanel);
                    showSaveControl();
                    resetLayoutConstraints();
                    savedPuzzleLayout = puzzleView.getPuzzleLayout();
                    savedPieceRadian = puzzleView.getPieceRadian();
                    savedPiecePadding = puzzleView.getPiecePadding();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    aspectRatio = puzzleView.getAspectRatio();
                    currentMode = EditMode.NONE;
                    break;
                default:
                    break;
            }
        }
    };
    public final int pollDelayMs = 1000;
    public Handler uiHandler = new Handler();
    private boolean filterPollPending;

    /**
     * Static accessors over the given instance's fields; the anonymous listeners use them to build
     * event names.
     */
    public static LinearLayout getBorderPanel(CollageActivity collageActivity) {
        return collageActivity.borderPanel;
    }

    public static SeekBar getPaddingSeekBar(CollageActivity collageActivity) {
        return collageActivity.paddingSeekBar;
    }

    public static TextView getSaveButton(CollageActivity collageActivity) {
        return collageActivity.saveButton;
    }

    /**
     * Writes the mode and returns the same value, so a caller can assign and use it in one
     * expression.
     */
    public static int setSelectedMode(CollageActivity collageActivity, int i) {
        collageActivity.selectedMode = i;
        return i;
    }

    public static int getSelectedMode(CollageActivity collageActivity) {
        return collageActivity.selectedMode;
    }

    public static SeekBar getRadianSeekBar(CollageActivity collageActivity) {
        return collageActivity.radianSeekBar;
    }

    public static TextView getBlurTab(CollageActivity collageActivity) {
        return collageActivity.blurTab;
    }

    public static TextView getLayoutTab(CollageActivity collageActivity) {
        return collageActivity.layoutTab;
    }

    public static TextView getBorderTab(CollageActivity collageActivity) {
        return collageActivity.borderTab;
    }

    public static TextView getRatioTab(CollageActivity collageActivity) {
        return collageActivity.ratioTab;
    }

    public static TextView getColorTab(CollageActivity collageActivity) {
        return collageActivity.colorTab;
    }

    public static TextView getRadianTab(CollageActivity collageActivity) {
        return collageActivity.radianTab;
    }

    /**
     * Static entry used by the add-text button to open a new text editor.
     */
    public static void triggerOpenTextEditor(CollageActivity collageActivity) {
        collageActivity.openTextEditor();
    }

    public static CollageActivity getInstance() {
        return currentInstance;
    }

    /**
     * Click handler for stickers from a selected pack. The image is looked up in the app-private
     * "sticker" directory under StickerImage; if it is not there yet, nothing is added.
     */
    private void addDownloadedSticker(
            View anchorView,
            String imageFileName,
            StickerItem sticker,
            int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(stickerRecycler.getId()) + "_" + position);

        // getDir with MODE_PRIVATE returns the app's private folder of that name, creating it if
        // needed.
        File dir = getStickerDir("sticker");
        File imageFile = new File(dir + "/StickerImage/" + imageFileName);

        // Present file: decoded by BitmapLoader and added as a DrawableSticker at its natural
        // size.
        if (imageFile.exists()) {
            String imagePath = imageFile.getAbsolutePath();
            Bitmap bitmap = BitmapLoader.load(getApplicationContext(), imagePath);
            puzzleView.addSticker(new DrawableSticker((new BitmapDrawable(getResources(), bitmap))));
        } else {
            // Missing file: with no connection a dialog is shown; otherwise a toast is shown and a
            // new AdLoader is constructed.
            if (!AdLoader.isConnected(getApplicationContext())) {
                AdLoader.showConnectionDialog(this);
            } else {
                Toast.makeText(this, "Not Downloaded, Downloading in progress...", Toast.LENGTH_SHORT).show();
                new AdLoader(getApplicationContext());
            }
        }
    }

    /**
     * Click handler for the downloaded-stickers tab. A sticker is added only when both its
     * thumbnail in StickerThumbs and its image in StickerImage exist.
     */
    private void addStickerWithThumb(View anchorView, String imageFileName, StickerItem sticker, int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(stickerRecycler.getId()) + "_" + position);

        File dir = getStickerDir("sticker");
        File imageFile = new File(dir + "/StickerImage/" + imageFileName);
        File thumbFile = new File(dir + "/StickerThumbs/" + imageFileName);

        // A missing thumbnail or a missing image both take the same connectivity branch as in
        // addDownloadedSticker.
        if (thumbFile.exists()) {
            if (imageFile.exists()) {
                String imagePath = imageFile.getAbsolutePath();
                Bitmap bitmap = BitmapLoader.load(getApplicationContext(), imagePath);
                puzzleView.addSticker(new DrawableSticker((new BitmapDrawable(getResources(), bitmap))));
            } else {
                if (!AdLoader.isConnected(getApplicationContext())) {
                    AdLoader.showConnectionDialog(this);
                } else {
                    Toast.makeText(this, "Not Downloaded, Downloading in progress...", Toast.LENGTH_SHORT).show();
                    new AdLoader(getApplicationContext());
                }
            }
        } else {
            if (!AdLoader.isConnected(getApplicationContext())) {
                AdLoader.showConnectionDialog(this);
            } else {
                Toast.makeText(this, "Not Downloaded, Downloading in progress...", Toast.LENGTH_SHORT).show();
                new AdLoader(getApplicationContext());
            }
        }


    }

    /**
     * Permission result hook. When granted, it runs the same capture-and-save as the save button
     * with selectedMode 0; when denied, it does nothing.
     */
    @Override
    public void handlePermissionResult(boolean isGranted, String tag) {
        if (isGranted) {
            // Two layers are saved: a capture of the whole collage view and the sticker layer from
            // getStickerBitmap. SaveCollageTask draws the second over the first.
            Bitmap originalBitmap = BitmapUtils.captureView(puzzleView, 1920);
            Bitmap mainBitmap = puzzleView.getStickerBitmap();
            new CollageActivity.SaveCollageTask().execute(originalBitmap, mainBitmap);
        }
    }

    /**
     * Applies a tapped background preview immediately; the choice is only kept if the background
     * panel is saved, because back restores backgroundState.
     */
    @Override
    public void onBackgroundSelected(BackgroundAdapter.BackgroundItem bgItem, int adapterPosition) {
        // The item kind is decided in order: color flag first, then any drawable (blur source),
        // otherwise value is used as a gradient resource.
        if (bgItem.isColor) {
            //Color
            AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backgroundControl.getId()) + "_" + getResources().getResourceEntryName(bgColorRecycler.getId()) + "_" + adapterPosition);
            puzzleView.setBackgroundColor(bgItem.value);
            puzzleView.setBackgroundResourceMode(0);
        } else if (bgItem.drawable != null) {
            AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backgroundControl.getId()) + "_" + getResources().getResourceEntryName(bgBlurRecycler.getId()) + "_" + adapterPosition);
            //Blur
            puzzleView.setBackgroundResourceMode(2);
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                public void onPreExecute() {
                    setLoading(true);
                }

                @Override
                public Bitmap doInBackground(Void... voids) {
                    // Blur strength of 5 is passed to FastBlur; the source drawable must be a
                    // BitmapDrawable, as built from piece drawables in showBackgroundBlur.
                    int blurValue = 5;
                    return FastBlur.blur(((BitmapDrawable) bgItem.drawable).getBitmap(), blurValue);
                }

                @Override
                public void onPostExecute(Bitmap blurBitmap) {
                    setLoading(false);
                    // Back on the UI thread, the blurred bitmap becomes the view background and
                    // the overlay is lifted.
                    puzzleView.setBackground(new BitmapDrawable(getResources(), blurBitmap));
                }
            }.execute();
        } else {
            // For a gradient, value is a drawable resource id, not a color.
            AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backgroundControl.getId()) + "_" + getResources().getResourceEntryName(bgGradientRecycler.getId()) + "_" + adapterPosition);
            //Gradient
            puzzleView.setBackgroundResource(bgItem.value);
            puzzleView.setBackgroundResourceMode(1);
        }
    }

    /**
     * Asks before leaving when back is pressed with no panel open. The dialog cannot be cancelled
     * by outside taps or back, so one of its two buttons must be used.
     */
    public void showDiscardDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.discarddialog);
        TextView cancelBtn = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView leaveBtn = (TextView) dialog.findViewById(R.id.tvLeave);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.discarddialog) + "_" + getResources().getResourceEntryName(cancelBtn.getId()));
                dialog.dismiss();
            }
        });

        leaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.discarddialog) + "_" + getResources().getResourceEntryName(leaveBtn.getId()));
                // Leave dismisses first and then finishes the activity; any exception from finish
                // is only printed.
                dialog.dismiss();
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // If showing fails, the dialog is dismissed and the activity stays open.
        try {
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * Sticker click from an adapter that reports through the listener interface. Unlike the two
     * helpers above it has no connectivity check: a missing file always shows the toast and
     * constructs an AdLoader.
     */
    @Override
    public void onStickerSelected(String imageFileName, StickerItem sticker, int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(stickerRecycler.getId()) + "_" + position);

        File dir = getStickerDir("sticker");
        File imageFile = new File(dir + "/StickerImage/" + imageFileName);

        if (!imageFile.exists()) {
            Toast.makeText(this, "Not Downloaded, Downloading in progress...", Toast.LENGTH_SHORT).show();
            new AdLoader(getApplicationContext());
        }
        // Checked again after the download branch, so a file that exists when this line runs is
        // added straight away.
        if (imageFile.exists()) {
            String imagePath = imageFile.getAbsolutePath();
            Bitmap bitmap = BitmapLoader.load(getApplicationContext(), imagePath);
            puzzleView.addSticker(new DrawableSticker((new BitmapDrawable(getResources(), bitmap))));
        }
    }

    /**
     * Asset stickers arrive already decoded and are added without any file lookup.
     */
    @Override
    public void onStickerAssetSelected(Bitmap originalImageBitmap) {
        puzzleView.addSticker(new DrawableSticker((new BitmapDrawable(getResources(), originalImageBitmap))));
    }

    /**
     * Filters every piece from its original drawable; position indexes FilterStore.getFilters().
     */
    @Override
    public void onFilterSelected(int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filtersRecycler.getId()) + "_" + position);
        new ApplyFilterTask(position).execute();
    }

    /**
     * Installs the tapped layout while the layout panel is open; the change is kept only if the
     * panel is saved.
     */
    @Override
    public void onLayoutSelected(CollageLayout puzzleLayout, int index) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(layoutsRecycler.getId()) + "_" + index);
        // The layout put into the view is built by CollageLayoutFactory from the tapped item's
        // layout info, so the adapter's own instance is not the one installed.
        CollageLayout newPuzzleLayout = CollageLayoutFactory.createLayout(puzzleLayout.getLayoutInfo());
        puzzleLayout.setRadian(puzzleView.getPieceRadian());
        puzzleLayout.setPadding(puzzleView.getPiecePadding());
        // updateLayout re-applies the new layout to the view's existing pieces.
        puzzleView.updateLayout(newPuzzleLayout);

    }

    /**
     * Per-piece tool bar actions on the piece currently selected in the collage view.
     */
    @Override
    public void onPieceToolSelected(EditMode mode) {
        // Cases are EditMode ordinals
        switch (mode.ordinal()) {
            // Builds filter thumbnails of the selected piece in the background;
            // ExtractThumbnailTask then opens FilterDialog, whose result arrives in
            // onBitmapEdited.
            case 4:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + mode.name().toLowerCase());
                ExtractThumbnailTask extractThumbnailTask = new ExtractThumbnailTask();
                extractThumbnailTask.execute();
                break;
            case 19:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + mode.name().toLowerCase());
                // Turns the selected piece by 90 degrees on each tap.
                puzzleView.rotatePiece(90);
                break;
            case 20:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + mode.name().toLowerCase());
                puzzleView.flipPieceHorizontally();
                break;
            case 21:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + mode.name().toLowerCase());
                puzzleView.flipPieceVertically();
                break;
            case 22:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + mode.name().toLowerCase());
                // Opens the in-app gallery tagged with the collage source. The chosen path is
                // expected to come back through startLoadImage, which replaces the selected piece.
                Intent intent = new Intent(CollageActivity.this, InAppGalleryActivity.class);
                intent.putExtra(AppConfig.EXTRA_SOURCE, AppConfig.SOURCE_COLLAGE);

                startActivity(intent);
                break;
            case 6:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + mode.name().toLowerCase());
                try {
                    // Fails with an exception when no piece is selected or its drawable is not a
                    // BitmapDrawable; the catch only prints it, so the crop dialog is not shown.
                    Bitmap mainBitmap = ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap();
                    CropDialog.show(CollageActivity.this, CollageActivity.this, mainBitmap);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }


    }

    /**
     * Crop result replaces the selected piece's image.
     */
    @Override
    public void onBitmapReady(Bitmap resultCropBitmap) {
        puzzleView.replacePiece(resultCropBitmap, "");
    }

    /**
     * Filter dialog result replaces the selected piece's image.
     */
    @Override
    public void onBitmapEdited(Bitmap originalImageBitmap) {
        puzzleView.replacePiece(originalImageBitmap, "");

    }

    /**
     * Fits a ratio into the collage area. Landscape ratios start from the container height, others
     * from the screen width, and each shrinks the other side when it would overflow; the ratio is
     * treated as width over height.
     */
    public final int[] computeRatioSize(AspectRatio ratioCustom, Point screenSize) {
        int containerHeight = layoutPanel.getHeight();

        // Landscape case, for example 16:9 (1.778) with a 1200 px tall container and a 1080 px
        // screen: width 1200 × 1.778 = 2133 is not under 1080, so width becomes 1080 and height
        // 1080 / 1.778 = 607.
        if (ratioCustom.getWidth() > ratioCustom.getHeight()) {
            int newHeight = containerHeight;
            int calcWidth = (int) (newHeight * ratioCustom.getRatio());

            int newWidth;
            if (calcWidth < screenSize.x) {
                newWidth = calcWidth;
            } else {
                newWidth = screenSize.x;
                newHeight = (int) (newWidth / ratioCustom.getRatio());
            }

            return new int[]{newWidth, newHeight};
        } else {
            int newWidth = screenSize.x;
            int newHeight;
            // Portrait or square case, for example 9:16 (0.5625): 1080 / 0.5625 = 1920 exceeds a
            // 1200 px container, so the result is 1200 × 0.5625 = 675 by 1200. A 1:1 ratio gives
            // 1080, which fits, so the result is 1080 by 1080.
            int calcHeight = (int) (newWidth / ratioCustom.getRatio());

            if (calcHeight > containerHeight) {
                newWidth = (int) (containerHeight * ratioCustom.getRatio());
                newHeight = containerHeight;
            } else {
                newWidth = screenSize.x;
                newHeight = calcHeight;
            }

            return new int[]{newWidth, newHeight};
        }
    }


    /**
     * Opens the panel for a main tool. Each branch sets selectedMode to the code the save button
     * checks, shows the panel, and snapshots the state that back will restore.
     */
    @Override
    public void onToolSelected(EditMode currentMode) {
        this.currentMode = currentMode;
        switch (currentMode) {
            case FILTER:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + currentMode.name().toLowerCase());
                selectedMode = 2;
                filterContainer.setAlpha(1);
                // Originals are captured only while the list is empty, so re-entering the filter
                // tool keeps the first snapshot instead of capturing already-filtered drawables.
                if (originalPieceDrawables.isEmpty()) {
                    for (CollagePiece puzzlePiece : puzzleView.getPuzzlePieces()) {
                        originalPieceDrawables.add(puzzlePiece.getDrawable());
                    }
                }
                // The tool bar slides away now; the filter strip itself slides up in
                // PuzzleFilterLoadTask once previews are ready.
                loadFilterPreviews();

                slideDown(toolsRecycler);
                break;
            case TEXT:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + currentMode.name().toLowerCase());
                selectedMode = 4;
                textPanel.setAlpha(1);
                // Collage touch is turned off and stickers unlocked, so touches go to text
                // stickers instead of pieces.
                puzzleView.setTouchEnable(false);
                puzzleView.setStickersLocked(false);
                openTextEditor();
                slideDown(toolsRecycler);
                slideUp(textPanel);
                addTextButton.setVisibility(View.VISIBLE);
                break;
            case STICKER:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + currentMode.name().toLowerCase());
                selectedMode = 3;
                // Marks stickers as opened from the collage and clears packSelected;
                // loadStickerPack sets it again when a pack tab is chosen.
                getInstance().stickerTag = AppConfig.SOURCE_COLLAGE;
                AdLoader.packSelected = false;
                stickerPanel.setAlpha(1);
                puzzleView.setTouchEnable(false);
                slideDown(toolsRecycler);
                slideUp(stickerPanel);
                puzzleView.setStickersLocked(false);
                puzzleView.setTouchEnable(false);
                new AdLoader(getApplicationContext());
                break;
            case BACKGROUND:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + currentMode.name().toLowerCase());
                selectedMode = 5;
                backgroundControl.setAlpha(1);
                puzzleView.setStickersLocked(false);
                puzzleView.setTouchEnable(false);
                // Always opens on the color tab, with its selection cleared.
                showBackgroundColors();
                slideDown(toolsRecycler);
                slideUp(backgroundControl);
                // Pins the collage area's bottom to the top of the background panel, so the
                // collage shrinks above it instead of being covered.
                constrainPieceBelow(backgroundControl);
                // Snapshot for back. Mode 0 stores the color; mode 2, or a non-mode-0
                // ColorDrawable background, stores the drawable as blur; a GradientDrawable stores
                // the drawable as gradient. Any other background leaves the previous snapshot
                // unchanged.
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    backgroundState.isColor = true;
                    backgroundState.isBlur = false;
                    backgroundState.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                } else if (puzzleView.getBackgroundResourceMode() == 2 || puzzleView.getBackground() instanceof ColorDrawable) {
                    backgroundState.isBlur = true;
                    backgroundState.isColor = false;
                    backgroundState.drawable = puzzleView.getBackground();
                } else if (puzzleView.getBackground() instanceof GradientDrawable) {
                    backgroundState.isBlur = false;
                    backgroundState.isColor = false;
                    backgroundState.drawable = puzzleView.getBackground();
                }
                break;
            case LAYOUT:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + currentMode.name().toLowerCase());
                // Layout, border and ratio share selectedMode 1, the same snapshot and the same
                // panel; only the visible sub-view and tab differ.
                selectedMode = 1;
                layoutControlPanel.setAlpha(1);
                // Snapshot taken on entry so back can restore layout, ratio, radian and padding
                // together.
                savedPuzzleLayout = puzzleView.getPuzzleLayout();
                aspectRatio = puzzleView.getAspectRatio();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();
                // Both pickers scroll to the start and get selection -1, so no leftover choice
                // from an earlier session shows.
                layoutsRecycler.scrollToPosition(0);
                ((LayoutAdapter) layoutsRecycler.getAdapter()).setSelectedPosition(-1);
                layoutsRecycler.getAdapter().notifyDataSetChanged();

                ratioRecycler.scrollToPosition(0);
                ((RatioAdapter) ratioRecycler.getAdapter()).setSelectedPosition(-1);
                ratioRecycler.getAdapter().notifyDataSetChanged();

                showLayoutControls();
                slideUp(layoutControlPanel);
                slideDown(toolsRecycler);
                constrainPieceBelow(layoutControlPanel);
                puzzleView.setStickersLocked(false);
                puzzleView.setTouchEnable(false);
                layoutTab.setVisibility(View.VISIBLE);
                borderTab.setVisibility(View.GONE);
                ratioTab.setVisibility(View.GONE);
                break;
            case BORDER:
                // Same as the layout branch, except that showBorderControls also loads the current
                // radian and padding into the seek bars.
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + currentMode.name().toLowerCase());
                selectedMode = 1;
                layoutControlPanel.setAlpha(1);
                savedPuzzleLayout = puzzleView.getPuzzleLayout();
                aspectRatio = puzzleView.getAspectRatio();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();
                layoutsRecycler.scrollToPosition(0);
                ((LayoutAdapter) layoutsRecycler.getAdapter()).setSelectedPosition(-1);
                layoutsRecycler.getAdapter().notifyDataSetChanged();

                ratioRecycler.scrollToPosition(0);
                ((RatioAdapter) ratioRecycler.getAdapter()).setSelectedPosition(-1);
                ratioRecycler.getAdapter().notifyDataSetChanged();

                showBorderControls();
                slideUp(layoutControlPanel);
                slideDown(toolsRecycler);
                constrainPieceBelow(layoutControlPanel);
                puzzleView.setStickersLocked(false);
                puzzleView.setTouchEnable(false);
                layoutTab.setVisibility(View.GONE);
                borderTab.setVisibility(View.VISIBLE);
                ratioTab.setVisibility(View.GONE);
                break;
            case RATIO:
                // Same as the layout branch, with the ratio list shown instead.
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + currentMode.name().toLowerCase());
                selectedMode = 1;
                layoutControlPanel.setAlpha(1);
                savedPuzzleLayout = puzzleView.getPuzzleLayout();
                aspectRatio = puzzleView.getAspectRatio();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();
                layoutsRecycler.scrollToPosition(0);
                ((LayoutAdapter) layoutsRecycler.getAdapter()).setSelectedPosition(-1);
                layoutsRecycler.getAdapter().notifyDataSetChanged();

                ratioRecycler.scrollToPosition(0);
                ((RatioAdapter) ratioRecycler.getAdapter()).setSelectedPosition(-1);
                ratioRecycler.getAdapter().notifyDataSetChanged();

                showRatioControls();
                slideUp(layoutControlPanel);
                slideDown(toolsRecycler);
                constrainPieceBelow(layoutControlPanel);
                puzzleView.setStickersLocked(false);
                puzzleView.setTouchEnable(false);
                layoutTab.setVisibility(View.GONE);
                borderTab.setVisibility(View.GONE);
                ratioTab.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * The overlay stays up while FilterStore is polled every pollDelayMs (1000 ms). onStop clears
     * uiHandler, which also cancels this polling, and onResume starts it again.
     */
    public void loadFilterPreviews() {
        setLoading(true);
        if (FilterStore.getFilters() == null) {
            // Set while waiting so onResume can restart the poll that onStop cancelled.
            filterPollPending = true;

            Runnable remoteConfigLoader = new Runnable() {
                @Override
                public void run() {


                    // Re-posts itself every pollDelayMs while FilterStore is still empty; the
                    // first non-null read stops the loop and builds the previews.
                    if (FilterStore.getFilters() == null) {
                        // Not loaded yet, check again later
                        uiHandler.postDelayed(this, pollDelayMs);
                    } else {
                        filterPollPending = false;
                        setLoading(false);
                        PuzzleFilterLoadTask puzzleFilterLoadTask = new PuzzleFilterLoadTask();
                        puzzleFilterLoadTask.execute();
                    }
                }
            };
            // The first check runs on the next loop pass instead of waiting a full second.
            uiHandler.post(remoteConfigLoader);

            return;
        } else {
            // Data already present: the overlay comes down and the previews are built at once.
            filterPollPending = false;
            setLoading(false);
            PuzzleFilterLoadTask puzzleFilterLoadTask = new PuzzleFilterLoadTask();
            puzzleFilterLoadTask.execute();
        }

    }

    /**
     * Resizes the collage view to the chosen ratio inside layoutPanel. onBackPressed also calls it
     * with the saved ratio and position 0, which logs an event for position 0.
     */
    @Override
    public void onRatioSelected(AspectRatio aspectRatio, int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(ratioRecycler.getId()) + "_" + position);
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // Size comes from computeRatioSize, which reads layoutPanel's current height, so it must
        // run after layout.
        int[] ratioSize = computeRatioSize(aspectRatio, screenSize);

        // New layout params replace any previous constraints, so all four sides are connected
        // again below.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ratioSize[0], ratioSize[1]);
        puzzleView.setLayoutParams(params);

        // Update constraints
        ConstraintSet set = new ConstraintSet();
        // With all four sides tied to layoutPanel at margin 0, ConstraintLayout centers the
        // resized view in the panel.
        set.clone(layoutPanel);
        set.connect(puzzleView.getId(), ConstraintSet.TOP, layoutPanel.getId(), ConstraintSet.TOP, 0);
        set.connect(puzzleView.getId(), ConstraintSet.LEFT, layoutPanel.getId(), ConstraintSet.LEFT, 0);
        set.connect(puzzleView.getId(), ConstraintSet.BOTTOM, layoutPanel.getId(), ConstraintSet.BOTTOM, 0);
        set.connect(puzzleView.getId(), ConstraintSet.RIGHT, layoutPanel.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(layoutPanel);

        // The ratio is applied to the view after it is resized, so its pieces are laid out for the
        // new shape.
        puzzleView.setAspectRatio(aspectRatio);

    }

    /**
     * Returns the app-private directory of that name; getDir creates it if it does not exist.
     */
    public File getStickerDir(String folderName) {
        return getApplicationContext().getDir(folderName, Context.MODE_PRIVATE);
    }

    /**
     * Banner load is skipped when MyApplication.isAdFree is set.
     */
    public void loadBannerAd() {
        if (!MyApplication.isAdFree) {
            AppHelper.getInstance().loadBanner(CollageActivity.this, "CollageBanner");
        }

    }

    /**
     * Loads the images for the pieces through Picasso and adds them to the collage only after all
     * requested loads have finished.
     */
    public void loadPieceImages() {
        List<Bitmap> pieceImages = new ArrayList<>();

        int pieceCount;
        // Count is the smaller of images and layout areas. For example 5 images on a 4-area layout
        // load 4, and 2 images on a 3-area layout load 2.
        if (imagePaths.size() > savedPuzzleLayout.getAreaCount()) {
            // Show only fitting count
            pieceCount = savedPuzzleLayout.getAreaCount();
        } else {
            // Show available images
            pieceCount = imagePaths.size();
        }

        for (int i = 0; i < pieceCount; i++) {
            // Captured per Target so each callback compares against the same total.
            final int finalPieceCount = pieceCount;
            Target imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap result, Picasso.LoadedFrom from) {
                    Bitmap scaledBitmap;

                    // shortestSide is the width itself, so level is max(1, height / width).
                    // Because Picasso center-crops to a screenWidth square, level is 1 and the
                    // bitmap is used unscaled; a 1080 × 1620 result would give level 1.5 and scale
                    // to 720 × 1080.
                    float width = result.getWidth();
                    float height = result.getHeight();
                    float shortestSide = width;
                    float level = Math.max(width / shortestSide, height / shortestSide);

                    if (level > 1) {
                        int targetW = (int) (width / level);
                        int targetH = (int) (height / level);
                        scaledBitmap = Bitmap.createScaledBitmap(result, targetW, targetH, false);
                    } else {
                        scaledBitmap = result;
                    }

                    // Collect all the images
                    pieceImages.add(scaledBitmap);

                    // Pieces are added only after every requested load has arrived. If one load
                    // fails, onBitmapFailed does nothing and this count is never reached, so no pieces are
                    // added.
                    if (pieceImages.size() == finalPieceCount) {
                        // Fewer images than areas: images repeat round-robin. For 2 images on 3
                        // areas, j = 0, 1, 2 adds images 0, 1, 0.
                        if (imagePaths.size() < savedPuzzleLayout.getAreaCount()) {
                            for (int j = 0; j < savedPuzzleLayout.getAreaCount(); j++) {
                                puzzleView.addPiece(pieceImages.get(j % pieceImages.size()));
                            }
                        } else {
                            // Otherwise each loaded image fills one area, in arrival order.
                            puzzleView.addPieces(pieceImages);
                        }

                    }

                    // Delete target
                    pendingTargets.remove(this);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // Paths are turned into file URIs, and each piece is cropped to a screenWidth square
            // in RGB_565, which uses half the memory of ARGB_8888.
            Picasso.get()
                    .load("file:///" + imagePaths.get(i))
                    .resize(screenWidth, screenWidth)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(imageTarget);

            // The Target is stored after the load call; onBitmapLoaded removes it.
            pendingTargets.add(imageTarget);
        }

    }

    /**
     * Builds the filter preview strip once filter data is available and then slides it in.
     */
    public class PuzzleFilterLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            setLoading(true);


        }

        @SuppressLint("WrongThread")
        @Override
        public Void doInBackground(Void... actions) {

            // No background work: everything happens in onPostExecute on the UI thread.
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            try {
                setLoading(false);

                // Previews use the first piece's bitmap. If no piece exists yet, get(0) throws,
                // the catch prints it, and the strip stays hidden while the tool bar is already
                // down.
                filtersRecycler.setAdapter(new FilterAdapter(
                        CollageActivity.this,
                        getApplicationContext(),
                        Arrays.asList(FilterUtils.FILTER_NAMES),
                        FilterStore.getFilters(),
                        ((BitmapDrawable) puzzleView.getPuzzlePieces().get(0).getDrawable()).getBitmap()));


                // Show filter controls
                slideDown(toolsRecycler);
                slideUp(filterContainer);
                puzzleView.setStickersLocked(false);
                puzzleView.setTouchEnable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back handler shared by the back arrow and the close buttons; it reverts whatever the open
     * panel changed.
     */
    @Override
    public void onBackPressed() {
        // Logged on every back press, including those routed from close buttons.
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(findViewById(R.id.ivBack).getId()));
        // currentMode is only null before onCreate assigns NONE at its end; then the platform back
        // behavior runs.
        if (currentMode == null) {
            super.onBackPressed();
            return;
        }

        try {
            switch (currentMode) {
                case FILTER:
                    filterPanel.setAlpha(0);
                    slideDown(filterContainer);
                    slideUp(toolsRecycler);
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    // Originals are written back by index, so the list order must match
                    // getPuzzlePieces; any extra pieces keep their filtered drawables.
                    for (int i = 0; i < originalPieceDrawables.size(); i++) {
                        puzzleView
                                .getPuzzlePieces()
                                .get(i)
                                .setDrawable(originalPieceDrawables.get(i));
                    }

                    puzzleView.invalidate();
                    showSaveControl();
                    currentMode = EditMode.NONE;
                    break;
                case LAYOUT:
                case BORDER:
                case RATIO:
                    layoutControl.setAlpha(0);
                    slideDown(layoutControlPanel);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    resetLayoutConstraints();
                    // Layout is restored before padding and radian, so the saved values apply to
                    // the restored layout.
                    puzzleView.updateLayout(savedPuzzleLayout);
                    puzzleView.setPiecePadding(savedPiecePadding);
                    puzzleView.setPieceRadian(savedPieceRadian);
                    currentMode = EditMode.NONE;
                    Display display = getWindowManager().getDefaultDisplay();
                    Point screenSize = new Point();
                    display.getSize(screenSize);
                    // Re-sizes the view to the saved ratio through the same path as a ratio tap.
                    onRatioSelected(aspectRatio, 0);
                    puzzleView.setAspectRatio(aspectRatio);
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    break;
                case STICKER:

                    // Both branches close the panel; the first also clears every sticker on the
                    // view, including ones kept from earlier sticker sessions, and re-enables
                    // collage touch.
                    if (puzzleView.getStickers().size() > 0) {
                        puzzleView.getStickers().clear();
                        addStickerButton.setVisibility(View.GONE);
                        puzzleView.setHandlingSticker(null);
                        slideUp(stickerListWrapper);
                        slideDown(stickerPanel);
                        slideUp(toolsRecycler);
                        puzzleView.setStickersLocked(true);
                        puzzleView.setTouchEnable(true);
                        currentMode = EditMode.NONE;
                    } else {
                        slideUp(stickerListWrapper);
                        slideDown(stickerPanel);
                        addStickerButton.setVisibility(View.GONE);
                        puzzleView.setHandlingSticker(null);
                        slideUp(toolsRecycler);
                        puzzleView.setStickersLocked(true);
                        currentMode = EditMode.NONE;
                    }

                    showSaveControl();
                    break;
                case TEXT:
                    // Backing out of text clears every sticker on the view, not only text added in
                    // this session.
                    if (!puzzleView.getStickers().isEmpty()) {
                        puzzleView.getStickers().clear();
                        puzzleView.setHandlingSticker(null);
                    }
                    slideDown(textPanel);
                    addTextButton.setVisibility(View.GONE);
                    puzzleView.setHandlingSticker(null);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    puzzleView.setStickersLocked(true);
                    currentMode = EditMode.NONE;
                    puzzleView.setTouchEnable(true);
                    break;
                case BACKGROUND:
                    slideUp(toolsRecycler);
                    slideDown(backgroundControl);
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    // Rebuilt from backgroundState: a color by value, a blur by its drawable, a
                    // gradient by its drawable or, when that is null, by value as a resource id.
                    if (backgroundState.isColor) {
                        puzzleView.setBackgroundResourceMode(0);
                        puzzleView.setBackgroundColor(backgroundState.value);
                    } else if (backgroundState.isBlur) {
                        puzzleView.setBackgroundResourceMode(2);
                        puzzleView.setBackground(backgroundState.drawable);
                    } else {
                        puzzleView.setBackgroundResourceMode(1);
                        if (backgroundState.drawable != null)
                            puzzleView.setBackground(backgroundState.drawable);
                        else
                            puzzleView.setBackgroundResource(backgroundState.value);
                    }

                    showSaveControl();
                    resetLayoutConstraints();
                    currentMode = EditMode.NONE;
                    break;
                // Piece tools are closed: the bar's margin from onPieceSelected is reset and both
                // current and previous selections are cleared, so no piece stays highlighted.
                case PIECE:
                    slideDown(pieceControlRecycler);
                    slideUp(toolsRecycler);
                    showSaveControl();

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
                    params.bottomMargin = 0;
                    pieceControlRecycler.setLayoutParams(params);

                    currentMode = EditMode.NONE;
                    puzzleView.setHandlingPiece(null);
                    puzzleView.setPreviousHandlingPiece(null);
                    puzzleView.invalidate();
                    break;
                case NONE:
                    // With no panel open, back asks for confirmation instead of leaving.
                    showDiscardDialog();
                    break;
                default:
                    super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the editor: reads the image paths, wires every control to the listeners above, hides
     * the panels, and schedules piece loading after layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate but before setContentView, because window features must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_collage);

        AppHelper.getInstance().initialize();
        AppHelper.logScreen(this, getClass().getSimpleName());
        AppFlags.homeActive = false;
        activeFlag = true;

        stickerTag = AppConfig.SOURCE_COLLAGE;
        // Below API 26 the soft keyboard is told not to resize or pan the window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Order of these names is the order ToolAdapter shows them in.
        mainToolNames = new ArrayList<>();
        mainToolNames.add(getResources().getString(R.string.Layout));
        mainToolNames.add(getResources().getString(R.string.Border));
        mainToolNames.add(getResources().getString(R.string.Ratio));
        mainToolNames.add(getResources().getString(R.string.Filter));
        mainToolNames.add(getResources().getString(R.string.Sticker));
        mainToolNames.add(getResources().getString(R.string.Text));
        mainToolNames.add(getResources().getString(R.string.Background));

        //PieceToolNames
        pieceToolNames = new ArrayList<>();
        // Tools shown when a piece is selected; the actions behind them are dispatched in
        // onPieceToolSelected.
        pieceToolNames.add(getResources().getString(R.string.Replace));
        pieceToolNames.add(getResources().getString(R.string.Crop));
        pieceToolNames.add(getResources().getString(R.string.Filter));

        loadingLayout = (RelativeLayout) findViewById(R.id.loadingView);
        puzzleView = (CollageView) findViewById(R.id.puzzle_view);
        layoutPanel = (ConstraintLayout) findViewById(R.id.wrapPuzzleView);
        filterContainer = (ConstraintLayout) findViewById(R.id.filterLayout);
        filtersRecycler = (RecyclerView) findViewById(R.id.rvFilters);
        toolsRecycler = (RecyclerView) findViewById(R.id.rvConstraintTools);
        toolsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        toolAdapter = new ToolAdapter(this, true, mainToolNames);
        toolsRecycler.setAdapter(toolAdapter);

        pieceControlRecycler = (RecyclerView) findViewById(R.id.rvPieceControl);
        pieceControlRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pieceControlAdapter = new PieceToolAdapter(this, pieceToolNames);
        pieceControlRecycler.setAdapter(pieceControlAdapter);

        paddingSeekBar = (SeekBar) findViewById(R.id.sbBorder);
        stickerRecycler = (RecyclerView) findViewById(R.id.rvSticker);
        paddingSeekBar.setOnSeekBarChangeListener(seekBarListener);
        radianSeekBar = (SeekBar) findViewById(R.id.sbBorderRadius);
        radianSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // imagePaths must be present in the Intent; a missing extra makes size() throw here.
        imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        // Starting layout is the first one LayoutProvider offers for this image count.
        savedPuzzleLayout = LayoutProvider.getLayouts(imagePaths.size()).get(0);
        puzzleView.setPuzzleLayout(savedPuzzleLayout);
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        // Starting look: padding 6 and radian 15, which showBorderControls later reads into the
        // seek bars.
        puzzleView.setLineSize(6);
        puzzleView.setPiecePadding(6);
        puzzleView.setPieceRadian(15);
        puzzleView.setLineColor(ContextCompat.getColor(this, R.color.white));
        puzzleView.setSelectedLineColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setHandleBarColor(ContextCompat.getColor(this, R.color.colorAccent));
        puzzleView.setAnimateDuration(300);
        // Selecting a piece swaps the main tool bar for the piece tool bar and enters PIECE mode,
        // so back deselects the piece.
        puzzleView.setOnPieceSelectedListener(new CollageView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(CollagePiece puzzlePiece, int position) {
                AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(puzzleView.getId()) + "Selected");
                pieceControlRecycler.setAlpha(1);
                slideDown(toolsRecycler);
                slideUp(pieceControlRecycler);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
                // A 10 dp bottom margin is added while the piece bar is up; both deselect paths
                // set it back to 0.
                params.bottomMargin = DensityUtil.dpToPx(getApplicationContext(), 10);
                pieceControlRecycler.setLayoutParams(params);
                currentMode = EditMode.PIECE;
            }
        });
        // Deselecting reverses onPieceSelected and ends PIECE mode.
        puzzleView.setOnPieceUnSelectedListener(new CollageView.OnPieceUnselectedListener() {
            @Override
            public void onPieceUnselected() {
                AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(puzzleView.getId()) + "Unselected");
                slideDown(pieceControlRecycler);
                slideUp(toolsRecycler);
                showSaveControl();

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pieceControlRecycler.getLayoutParams();
                params.bottomMargin = 0;
                pieceControlRecycler.setLayoutParams(params);

                currentMode = EditMode.NONE;
            }
        });
        saveControlLayout = (ConstraintLayout) findViewById(R.id.saveControl);

        // Piece loading is posted so it runs after onCreate returns and the view is attached.
        puzzleView.post(new Runnable() {
            @Override
            public void run() {
                loadPieceImages();
            }
        });

        // Every panel's close and save buttons share toolbarClickListener, which dispatches on
        // view id.
        findViewById(R.id.imgCloseLayout).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgSaveLayout).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgCloseSticker).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgCloseFilter).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgCloseBackground).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgSaveSticker).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgCloseText).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgSaveText).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgSaveFilter).setOnClickListener
                (toolbarClickListener);
        findViewById(R.id.imgSaveBackground).setOnClickListener
                (toolbarClickListener);

        layoutControl = (ConstraintLayout) findViewById(R.id.layoutControl);
        filterPanel = (ConstraintLayout) findViewById(R.id.filterControl);
        layoutControlPanel = (ConstraintLayout) findViewById(R.id.changeLayoutLayout);
        borderPanel = (LinearLayout) findViewById(R.id.lytBorder);
        layoutTab = (TextView) findViewById(R.id.tv_change_layout);
        layoutTab.setOnClickListener(toolbarClickListener);
        borderTab = (TextView) findViewById(R.id.tv_change_border);
        borderTab.setOnClickListener(toolbarClickListener);
        ratioTab = (TextView) findViewById(R.id.tv_change_ratio);
        ratioTab.setOnClickListener(toolbarClickListener);
        colorTab = (TextView) findViewById(R.id.tvColor);
        colorTab.setOnClickListener(toolbarClickListener);
        radianTab = (TextView) findViewById(R.id.tvRadian);
        radianTab.setOnClickListener(toolbarClickListener);
        blurTab = (TextView) findViewById(R.id.tvBlur);
        blurTab.setOnClickListener(toolbarClickListener);

        LayoutAdapter layoutAdapter = new LayoutAdapter();
        layoutsRecycler = (RecyclerView) findViewById(R.id.rvLayouts);
        layoutsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        layoutsRecycler.setAdapter(layoutAdapter);

        // Layout list is for the same image count as the starting layout.
        layoutAdapter.setLayouts(LayoutProvider.getLayouts(imagePaths.size()), null);

        layoutAdapter.setListener(this);

        final RatioAdapter ratioAdapter = new RatioAdapter(true);

        ratioAdapter.setListener(this);
        ratioRecycler = (RecyclerView) findViewById(R.id.rvRatio);
        ratioRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ratioRecycler.setAdapter(ratioAdapter);

        textPanel = (ConstraintLayout) findViewById(R.id.textControl);
        addTextButton = (LinearLayout) findViewById(R.id.addNewText);
        // Shown only while the text panel is open; onToolSelected reveals it.
        addTextButton.setVisibility(View.GONE);
        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(addTextButton.getId()));
                puzzleView.setHandlingSticker(null);
                triggerOpenTextEditor(CollageActivity.this);
            }
        });

        stickerListWrapper = (LinearLayout) findViewById(R.id.wrapStickerList);
        ViewPager viewPager = findViewById(R.id.sticker_viewpaper);

        stickerPanel = (ConstraintLayout) findViewById(R.id.lytSticker);
        stickerOpacitySeekBar = (SeekBar) findViewById(R.id.sbStickerOpacity);
        // Hidden until a sticker is added or touched.
        stickerOpacitySeekBar.setVisibility(View.GONE);
        stickerOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker currentSticker =
                        puzzleView.getCurrentSticker();
                // Changes apply to the view's current sticker; with none selected the bar does
                // nothing.
                if (currentSticker != null) {
                    currentSticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(stickerPanel.getId()) + "_" + getResources().getResourceEntryName(stickerOpacitySeekBar.getId()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        saveButton = (TextView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(CollageActivity.this, CollageActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(saveButton.getId()));
                // With no panel open (mode 0) the button saves the collage and is disabled until
                // SaveCollageTask fails; otherwise it confirms the open panel exactly like that
                // panel's save button.
                if (selectedMode == 0) {
                    saveButton.setClickable(false);
                    Bitmap originalBitmap = BitmapUtils.captureView(puzzleView, 1920);
                    Bitmap mainBitmap = puzzleView.getStickerBitmap();
                    new CollageActivity.SaveCollageTask().execute(originalBitmap, mainBitmap);
                } else if (selectedMode == 1) {
                    selectedMode = 0;
                    layoutControl.setAlpha(0);
                    slideUp(toolsRecycler);
                    slideDown(layoutControlPanel);
                    showSaveControl();
                    resetLayoutConstraints();
                    savedPuzzleLayout = puzzleView.getPuzzleLayout();
                    savedPieceRadian = puzzleView.getPieceRadian();
                    savedPiecePadding = puzzleView.getPiecePadding();

                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    aspectRatio = puzzleView.getAspectRatio();
                    currentMode = EditMode.NONE;
                } else if (selectedMode == 2) {
                    selectedMode = 0;
                    filterPanel.setAlpha(0);
                    filterContainer.setAlpha(0);
                    slideUp(toolsRecycler);
                    slideDown(filterPanel);
                    slideDown(filterContainer);
                    showSaveControl();
                    resetLayoutConstraints();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    currentMode = EditMode.NONE;
                } else if (selectedMode == 3) {
                    selectedMode = 0;
                    puzzleView.setHandlingSticker(null);
                    stickerOpacitySeekBar.setVisibility(View.GONE);
                    addStickerButton.setVisibility(View.GONE);
                    slideUp(stickerListWrapper);
                    slideDown(stickerPanel);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    currentMode = EditMode.NONE;
                } else if (selectedMode == 4) {
                    selectedMode = 0;
                    puzzleView.setHandlingSticker(null);
                    puzzleView.setStickersLocked(true);
                    addTextButton.setVisibility(View.GONE);
                    slideDown(textPanel);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    currentMode = EditMode.NONE;

                } else if (selectedMode == 5) {
                    selectedMode = 0;
                    slideDown(backgroundControl);
                    slideUp(toolsRecycler);
                    showSaveControl();
                    resetLayoutConstraints();
                    puzzleView.setStickersLocked(true);
                    puzzleView.setTouchEnable(true);
                    if (puzzleView.getBackgroundResourceMode() == 0) {
                        backgroundState.isColor = true;
                        backgroundState.isBlur = false;
                        backgroundState.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                        backgroundState.drawable = null;
                    } else if (puzzleView.getBackgroundResourceMode() == 1) {
                        backgroundState.isColor = false;
                        backgroundState.isBlur = false;
                        backgroundState.drawable = puzzleView.getBackground();
                    } else {
                        backgroundState.isColor = false;
                        backgroundState.isBlur = true;
                        backgroundState.drawable = puzzleView.getBackground();
                    }
                    currentMode = EditMode.NONE;

                }

            }
        });

        // Tapping it hides itself and brings the sticker list back up.
        addStickerButton = (ImageView) findViewById(R.id.addNewSticker);
        addStickerButton.setVisibility(View.GONE);
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addStickerButton.setVisibility(View.GONE);
                slideUp(stickerListWrapper);
            }
        });


        // Icons shown around a selected sticker; each pairs a drawable, a position value and a tag
        // with the event its tap triggers.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_deleteicon),
                0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_resize),
                3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_flipicon),
                1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        // Rotate uses the same drawable, position value and ZoomIconEvent as zoom, so the two
        // differ only by tag.
        BitmapStickerIcon rotateIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_resize),
                3, "ROTATE");
        rotateIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.mipmap.ic_editicon),
                1, "EDIT");
        editIcon.setIconEvent(new EditIconEvent());


        // List order decides which icon is used when two share a position value.
        puzzleView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, rotateIcon));
        puzzleView.setStickerIconsEnabled(true);
        puzzleView.setOnStickerOperationListener(stickerListener);


        new AdLoader(getApplicationContext());
        //Set sticker view pager
        viewPager.setAdapter(new PagerAdapter() {

            // Pager has 13 fixed pages. Only page 0 gets an adapter here; stickers for the other
            // tabs go into stickerRecycler through the page listener.
            @Override
            public int getCount() {
                return 13;
            }


            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view.equals(object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page inflates a fresh horizontal list; destroyItem removes it from the
                // container again.
                View currentView = LayoutInflater.from(CollageActivity.this.getBaseContext())
                        .inflate(R.layout.sticker_items, null, false);
                RecyclerView stickerList = (RecyclerView) currentView.findViewById(R.id.rv);
                stickerList.setHasFixedSize(true);
                stickerList.setLayoutManager(new LinearLayoutManager(CollageActivity.this, LinearLayoutManager.HORIZONTAL, false));

                if (position == 0) {
                    stickerList.setAdapter(new StickerAssetAdapter(CollageActivity.this.getApplicationContext(), StickerAssets.getAll(), screenWidth, CollageActivity.this));
                }

                container.addView(currentView);
                return currentView;
            }
        });

        RecyclerLayout tabLayout = (RecyclerLayout) findViewById
                (R.id.recycler_tab_layout);
        tabLayout.setUpWithAdapter(new StickerTabAdapter(viewPager, getApplicationContext()));
        // A pack's tab lists the pack's stickers under the pages, the app's own tab every sticker downloaded.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position > 0) {
                    loadStickerPack();
                } else {
                    loadStickerList();
                }
            }
        });
        // Tab selection switches once a swipe passes half a page.
        tabLayout.setPositionThreshold(0.5f);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));


        backgroundControl = (ConstraintLayout) findViewById(R.id.bgLayout);

        puzzleLayout = (ConstraintLayout) findViewById(R.id.puzzle_layout);

        // Panels start transparent so they cannot be seen before the slideDown calls below move
        // them away; each tool sets alpha back to 1 when it opens.
        layoutControlPanel.setAlpha(0);
        layoutControl.setAlpha(0);
        filterPanel.setAlpha(0);
        stickerPanel.setAlpha(0);
        textPanel.setAlpha(0);
        filterContainer.setAlpha(0);
        backgroundControl.setAlpha(0);
        pieceControlRecycler.setAlpha(0);

        // Posted so the slides run after layout, when getHeight returns real sizes; run earlier, a
        // height of 0 would leave the panels in place.
        puzzleLayout.post(new Runnable() {
            @Override
            public void run() {


                slideDown(filterPanel);
                slideDown(layoutControl);
                slideDown(layoutControlPanel);
                slideDown(stickerPanel);
                slideDown(textPanel);
                slideDown(backgroundControl);
                slideDown(filterContainer);
                slideDown(pieceControlRecycler);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);


        // Keyboard height store starts at 0 each time the editor opens.
        KeyboardHeightStore.setHeight(getApplicationContext(), 0);
        scrollHelper = new KeyboardHeightProvider(this);
        scrollHelper.setObserver(new KeyboardHeightObserver() {
            @Override
            public void onHeightChanged(int scrollY, int oldScrollY) {
                // Negative readings are stored as a positive offset; later positive readings add
                // it. For example a reading of -48 stores offset 48, and a following 700 stores
                // height 748.
                if (scrollY < 0) {
                    KeyboardHeightStore.setOffset(getApplicationContext(), -scrollY);
                } else {
                    if (textEditor != null) {
                        KeyboardHeightStore.setHeight(getApplicationContext(), scrollY + KeyboardHeightStore.getOffset(getApplicationContext()));
                    }
                }
            }
        });
        setLoading(false);

        // Initial snapshot is plain white, matching mode 0, so backing out of the first background
        // session restores white.
        backgroundState = new BackgroundAdapter.BackgroundItem(Color.parseColor("#ffffff"), "", true);

        //Set background related recyclers
        //Colors
        bgColorRecycler = (RecyclerView) findViewById(R.id.rvBgColor);
        bgColorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bgColorRecycler.setHasFixedSize(true);
        bgColorRecycler.setAdapter(new BackgroundAdapter(getApplicationContext(), this));


        //Gradients
        bgGradientRecycler = (RecyclerView) findViewById(R.id.rvBgGradient);
        bgGradientRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bgGradientRecycler.setHasFixedSize(true);
        bgGradientRecycler.setAdapter(new BackgroundAdapter(getApplicationContext(), this, true));
        //Blur backgrounds
        bgBlurRecycler = (RecyclerView) findViewById(R.id.rvBgBlur);
        bgBlurRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Blur adapter is created later in showBackgroundBlur, from the pieces present at that
        // moment.
        bgBlurRecycler.setHasFixedSize(true);

        //Square requested
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize1 = new Point();
        display.getSize(screenSize1);
        // Collage view starts as a square of screen width, matching the 1:1 ratio set next.
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) puzzleView.getLayoutParams();
        params1.width = params1.height = screenSize1.x;
        puzzleView.setLayoutParams(params1);

        aspectRatio = new AspectRatio(1, 1);
        puzzleView.setAspectRatio(new AspectRatio(1, 1));

        // Static references are set last, once every field they expose has been assigned.
        mainInstance = this;
        currentMode = EditMode.NONE;
        CGENativeLibrary.setLoadImageCallback(loadImageCallback, null);
        currentInstance = this;


    }

    /**
     * Assigned in onCreate next to currentInstance and not read in this class.
     */
    public static CollageActivity mainInstance;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the collage view's resources; a failure is only printed.
            puzzleView.release();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restarts the remote-config wait and, if the filter poll was cut off by onStop, clears
     * uiHandler and starts the poll again.
     */
    @Override
    public void onResume() {
        super.onResume();
        waitForRemoteConfig();
        if (filterPollPending) {
            uiHandler.removeCallbacksAndMessages(null);
            loadFilterPreviews();
        }
        activeFlag = true;
    }

    /**
     * Fills the sticker list with the pack currently held by AdLoader.adHelper; a tap adds the
     * sticker through addDownloadedSticker.
     */
    public void loadStickerPack() {
        AdLoader.packSelected = true;


        // Uses whatever pack AdLoader currently holds as adHelper, and marks that a pack was
        // chosen. Entering the sticker tool clears packSelected again.
        stickerCategory = AdLoader.adHelper;
        DialogCallback stickerAdapter = new DialogCallback(this, stickerCategory.getStickers(), screenWidth);

        stickerRecycler.setLayoutManager(new LinearLayoutManager
                (CollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.setListener(this);
        stickerAdapter
                .setOnStickerClickListener((view,
                     imageFileName,
                     sticker,
                     position) -> addDownloadedSticker(view, imageFileName, sticker, position));
    }

    /**
     * Fills the sticker list with the adapter's own list of downloaded stickers; a tap adds a
     * sticker through addStickerWithThumb.
     */
    public void loadStickerList() {
        DialogCallback stickerAdapter = new DialogCallback(this, screenWidth);

        stickerRecycler.setLayoutManager(new LinearLayoutManager
                (CollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.setListener(this);
        stickerAdapter
                .setOnStickerClickListener((view,
                     imageFileName,
                     sticker,
                     position) -> addStickerWithThumb(view, imageFileName, sticker, position));
    }

    /**
     * Stops both polls so no runnable touches the activity while it is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("EditActivity", "onStop");
        remoteConfigHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        activeFlag = false;
    }

    /**
     * Pins the collage area's bottom back to the top of the main tool bar, undoing
     * constrainPieceBelow.
     */
    public void resetLayoutConstraints() {
        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleLayout);
        set.connect(layoutPanel.getId(), ConstraintSet.LEFT, puzzleLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(layoutPanel.getId(), ConstraintSet.BOTTOM, toolsRecycler.getId(), ConstraintSet.TOP, 0);
        set.connect(layoutPanel.getId(), ConstraintSet.RIGHT, puzzleLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleLayout);
    }

    /**
     * While loading, FLAG_NOT_TOUCHABLE stops the whole window from receiving touches, so nothing
     * can be tapped until the flag is cleared.
     */
    public void setLoading(boolean value) {
        if (value) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Animates from 0 to the view's own height, moving it down by that much. Animating a view that
     * has not been laid out yet, with height 0, does not move it.
     */
    public void slideDown(View v) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", 0, v.getHeight());
        anim.start();
    }

    /**
     * Animates from the view's height back to 0, the reverse of slideDown; the start value is set
     * even if the view was already up.
     */
    public void slideUp(View v) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "translationY", v.getHeight(), 0);
        anim.start();
    }

    /**
     * Ties the collage area's bottom to the given panel's top, keeping left and right on the
     * parent, so the collage sits above the open panel.
     */
    public final void constrainPieceBelow(View controlPanel) {
        ConstraintSet set = new ConstraintSet();
        set.clone(puzzleLayout);
        set.connect(layoutPanel.getId(), ConstraintSet.LEFT, puzzleLayout.getId(), ConstraintSet.LEFT, 0);
        set.connect(layoutPanel.getId(), ConstraintSet.BOTTOM, controlPanel.getId(), ConstraintSet.TOP, 0);
        set.connect(layoutPanel.getId(), ConstraintSet.RIGHT, puzzleLayout.getId(), ConstraintSet.RIGHT, 0);
        set.applyTo(puzzleLayout);
    }

    /**
     * Shows the save bar and resets selectedMode, so the save button saves the collage again.
     */
    public void showSaveControl() {
        saveControlLayout.setVisibility(View.VISIBLE);
        selectedMode = 0;
    }

    /**
     * Opens a new text editor; done adds a new TextInfoSticker. Cancelling with no stickers on the
     * view backs out of the text tool.
     */
    public final void openTextEditor() {
        textEditor = EditDialogFragment.show(this);
        textEditorListener = new EditDialogFragment.OnTextEditListener() {
            @Override
            public void onCancel() {
                if (puzzleView.getStickers().isEmpty()) {
                    onBackPressed();
                }
            }

            @Override
            public void onTextDone(TextInfo textInfo) {
                puzzleView.addSticker(new TextInfoSticker(getApplicationContext(), textInfo));
            }
        };
        textEditor.setListener(textEditorListener);
    }

    /**
     * Builds blur choices from the pieces' current drawables, so the choices follow replaced or
     * filtered pieces. The blur tab gets the primary color and the other tabs are reset.
     */
    public void showBackgroundBlur() {
        ArrayList<Drawable> pieceDrawables = new ArrayList<>();
        for (CollagePiece puzzlePiece : puzzleView.getPuzzlePieces()) {
            pieceDrawables.add(puzzlePiece.getDrawable());
        }
        BackgroundAdapter blurAdapter = new BackgroundAdapter(getApplicationContext(), this, pieceDrawables);
        blurAdapter.setSelectedPosition(-1);
        bgBlurRecycler.setAdapter(blurAdapter);
        bgBlurRecycler.setVisibility(View.VISIBLE);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        bgGradientRecycler.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        bgColorRecycler.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Selects the color tab: its list is shown from the start with no item marked, and the other
     * tabs and lists are reset.
     */
    public void showBackgroundColors() {
        bgColorRecycler.setVisibility(View.VISIBLE);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        bgColorRecycler.scrollToPosition(0);
        ((BackgroundAdapter) bgColorRecycler.getAdapter()).setSelectedPosition(-1);
        bgColorRecycler.getAdapter().notifyDataSetChanged();
        bgGradientRecycler.setVisibility(View.GONE);
        radianTab.setBackgroundResource(0);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        bgBlurRecycler.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    /**
     * Selects the gradient tab in the same way as the color tab.
     */
    public void showBackgroundGradients() {
        bgGradientRecycler.setVisibility(View.VISIBLE);
        radianTab.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        bgGradientRecycler.scrollToPosition(0);
        ((BackgroundAdapter) bgGradientRecycler.getAdapter()).setSelectedPosition(-1);
        bgGradientRecycler.getAdapter().notifyDataSetChanged();
        bgColorRecycler.setVisibility(View.GONE);
        colorTab.setBackgroundResource(0);
        colorTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
        bgBlurRecycler.setVisibility(View.GONE);
        blurTab.setBackgroundResource(0);
        blurTab.setTextColor(ContextCompat.getColor(this, R.color.unselected_color));
    }

    public void showLayoutControls() {
        layoutsRecycler.setVisibility(View.VISIBLE);
        borderPanel.setVisibility(View.GONE);
        ratioRecycler.setVisibility(View.GONE);
    }

    /**
     * Seek bars are loaded from the view's float values truncated to int, so for example 6.7 shows
     * as 6.
     */
    public void showBorderControls() {
        borderPanel.setVisibility(View.VISIBLE);

        layoutsRecycler.setVisibility(View.GONE);
        ratioRecycler.setVisibility(View.GONE);
        radianSeekBar.setProgress((int) puzzleView.getPieceRadian());
        paddingSeekBar.setProgress((int) puzzleView.getPiecePadding());

    }

    public void showRatioControls() {
        ratioRecycler.setVisibility(View.VISIBLE);
        layoutsRecycler.setVisibility(View.GONE);
        borderPanel.setVisibility(View.GONE);
    }

    /**
     * Pending polls are removed first, so repeated onResume calls never leave two loops running.
     */
    public void waitForRemoteConfig() {
        remoteConfigHandler.removeCallbacksAndMessages(null);
        // Wait until remote config is fetched
        if (!RemoteConfig.getInstance().isFetched()) {
            Log.e("Firebase", "not fetched");
            Runnable remoteConfigLoader = new Runnable() {
                @Override
                public void run() {
                    Log.e("Firebase", "handler start");

                    // Each unsuccessful check still calls refreshAds and retries after
                    // remoteConfigRetryMs.
                    if (!RemoteConfig.getInstance().isFetched()) {
                        Log.e("Firebase", "handler not fetched");
                        // Not fetched yet, check again later
                        AppHelper.getInstance().refreshAds();
                        remoteConfigHandler.postDelayed(this, remoteConfigRetryMs);
                    } else {
                        Log.e("Firebase", "handler fetched");
                        AppHelper.getInstance().refreshAds();
                        loadBannerAd();
                        new AdLoader(getApplicationContext());
                    }
                }
            };
            remoteConfigHandler.post(remoteConfigLoader);
        } else {
            AppHelper.getInstance().refreshAds();
            Log.e("Firebase", "startfb fetched");
            loadBannerAd();
            new AdLoader(getApplicationContext());
        }

    }

    /**
     * Loads the image at this path in the background and puts it into the selected piece.
     */
    public void startLoadImage(String imagePath) {
        LoadImageTask loadImageTask = new LoadImageTask();
        loadImageTask.execute(imagePath);
    }

    /**
     * Applies the filter at currentFilter to every original piece drawable and puts the results on
     * the pieces in the same order.
     */
    public class ApplyFilterTask extends AsyncTask<String, List<Bitmap>, List<Bitmap>> {
        public int currentFilter;

        public ApplyFilterTask(int filter) {
            currentFilter = filter;
        }

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(String... strings) {
            // No background work: the list returned here is ignored, and the filtering runs in
            // onPostExecute on the UI thread while the overlay is up.
            return new ArrayList<>();
        }

        @Override
        public void onPostExecute(List<Bitmap> filterBitmaps) {
            // pieceIndex pairs each original with the piece at the same position in
            // getPuzzlePieces.
            int pieceIndex = 0;
            for (Drawable pieceDrawable : originalPieceDrawables) {
                // One GPUImage per piece, each using the filter object stored at currentFilter in
                // FilterStore.
                GPUImage filterGPU = new GPUImage(getApplicationContext());
                filterGPU.setFilter(FilterStore.getFilters().get(currentFilter));
                Bitmap filteredBitmap = filterGPU.getBitmapWithFilterApplied(((BitmapDrawable) pieceDrawable).getBitmap());

                BitmapDrawable drawable = new BitmapDrawable(getResources(), filteredBitmap);

                // Anti-aliasing and bitmap filtering smooth the filtered bitmap when the view
                // scales it.
                drawable.setAntiAlias(true);
                drawable.setFilterBitmap(true);

                puzzleView.getPuzzlePieces().get(pieceIndex).setDrawable(drawable);
                pieceIndex++;
            }

            puzzleView.invalidate();
            setLoading(false);
        }
    }

    /**
     * Decodes a picked file, applies its EXIF orientation, caps it at 1280 px per side, and puts
     * it into the selected piece.
     */
    public class LoadImageTask extends AsyncTask<String, Bitmap, Bitmap> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            try {
                Uri source = Uri.fromFile(new File(strings[0]));

                // The file is read twice: once for the pixels and once for the EXIF orientation,
                // which defaults to 1 when the tag is absent.
                Bitmap bp = MediaStore.Images.Media.getBitmap(getContentResolver(), source);
                Bitmap rotatedBitmap;
                try (InputStream exifStream = getContentResolver().openInputStream(source)) {
                    rotatedBitmap = DimensionUtils.rotateBitmap(bp, new ExifInterface(exifStream).getAttributeInt("Orientation", 1));
                }
                float shortestSide = 1280;
                float width = rotatedBitmap.getWidth();
                float height = rotatedBitmap.getHeight();

                // level is the larger side over 1280. For example 4000 × 3000 gives level 3.125
                // and scales to 1280 × 960; 1000 × 800 gives level 0.78 and is returned unscaled.
                float level = Math.max(width / shortestSide, height / shortestSide);

                if (level > 1) {
                    int targetW = (int) (width / level);
                    int targetH = (int) (height / level);
                    return Bitmap.createScaledBitmap(rotatedBitmap, targetW, targetH, false);
                }

                return rotatedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any failure to read, rotate or scale returns null.
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmaps) {
            setLoading(false);

            puzzleView.replacePiece(bitmaps, "");
        }
    }

    /**
     * Makes a 100 × 100 thumbnail of the selected piece and its filter previews, then opens
     * FilterDialog on the full bitmap.
     */
    public class ExtractThumbnailTask extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @SuppressLint("WrongThread")
        @Override
        public List<Bitmap> doInBackground(Void... vs) {
            try {
                // A missing selection or a non-bitmap drawable throws here; the catch prints it
                // and returns null.
                Bitmap thumbnail = ThumbnailUtils.extractThumbnail(((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap(), 100, 100);

                return FilterUtils.createFilterThumbnails(thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(List<Bitmap> mainThumbnails) {
            setLoading(false);

            // Checked again because the piece may be deselected while the thumbnails are built;
            // with no piece or no thumbnails the dialog is not shown.
            if (puzzleView.getHandlingPiece() != null && mainThumbnails != null) {
                FilterDialog.show(CollageActivity.this, CollageActivity.this, ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap(), mainThumbnails);

            }
        }
    }

    /**
     * Flattens the collage and sticker layers into one bitmap, saves it, registers it with the
     * media scanner, and opens the share screen with its path.
     */
    public class SaveCollageTask extends AsyncTask<Bitmap, String, String> {
        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public String doInBackground(Bitmap... bitmaps) {
            Bitmap result = bitmaps[0];
            Bitmap bg = bitmaps[1];

            // Output takes the size of the view capture; the sticker layer is drawn stretched to
            // that same rectangle.
            Bitmap bitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            canvas.drawBitmap(result, null, new RectF(0, 0, result.getWidth(), result.getHeight()), null);
            canvas.drawBitmap(bg, null, new RectF(0, 0, result.getWidth(), result.getHeight()), null);

            // Both inputs are recycled once drawn, so the caller must not use them afterwards.
            result.recycle();
            bg.recycle();

            File file = BitmapUtils.saveBitmap(bitmap);

            // A null file from saveBitmap ends the task with null; onPostExecute then reports the
            // failure.
            if (file == null) return null;

            try {
                // Registers the saved file with MediaScannerConnection; the completion callback
                // does nothing.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });

                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            } finally {
                // The merged bitmap is recycled on every path out of this block, after the file
                // has been written.
                bitmap.recycle();
            }
        }

        @Override
        public void onPostExecute(String imagePath) {
            // Failure path: overlay down, save button enabled again and a toast shown; the user
            // stays in the editor.
            if (imagePath == null) {
                setLoading(false);
                saveButton.setClickable(true);
                Toast.makeText(CollageActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
                return;
            }
            // Remote config flag "compose_sharescreen_collage" picks ShareCompose or
            // ShareActivity. Both branches pass the saved path as the Intent data and finish this
            // activity.
            if (AppHelper.remoteConfig.getBoolean("compose_sharescreen_collage")) {
                setLoading(false);
                Intent shareIntent = new Intent(CollageActivity.this, ShareCompose.class);
                shareIntent.setData(Uri.parse(imagePath));
                saveButton.setClickable(true);
                startActivity(shareIntent);
                finish();
            } else {
                setLoading(false);
                Intent shareIntent = new Intent(CollageActivity.this, ShareActivity.class);
                shareIntent.setData(Uri.parse(imagePath));
                saveButton.setClickable(true);
                startActivity(shareIntent);
                finish();
            }
        }
    }
}
