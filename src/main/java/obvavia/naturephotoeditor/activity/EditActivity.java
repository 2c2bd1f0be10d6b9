/*
 * Runs the photo editing screen. It loads one picture, fits it to the main image view and hands it
 * to tool fragments in R.id.framelayout, then takes each edited bitmap back through
 * onEditorResult. Each accepted bitmap is copied into history, and operationCounter marks the
 * entry on screen, so undo and redo always work on copies. lockActions blocks a second tool launch
 * and is cleared 1500 ms after each launch attempt. Typed text becomes StickerView layers that are
 * drawn onto the bitmap at save time, after which ShareActivity opens with the saved file's path.
 */
package obvavia.naturephotoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.AdLoader;
import unnamed.AdjustFragment;
import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.BackgroundFragment;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BitmapScaler;
import unnamed.BlurFragment;
import unnamed.BrushFragment;
import unnamed.ColorAdapter;
import unnamed.CropFragment;
import unnamed.CutoutFragment;
import unnamed.DisplayUtils;
import unnamed.EditorCallback;
import unnamed.EditorListener;
import unnamed.EffectFragment;
import unnamed.EraserFragment;
import unnamed.FilterFragment;
import unnamed.FlipFragment;
import unnamed.FontAdapter;
import unnamed.GlitchFragment;
import unnamed.InstaFitFragment;
import unnamed.MirrorFragment;
import unnamed.MosaicFragment;
import unnamed.NeonFragment;
import unnamed.ProgressHandler;
import unnamed.RemoteConfig;
import unnamed.ResultEvent;
import unnamed.RgbCurveFragment;
import unnamed.SplashFragment;
import unnamed.StickerFragment;
import unnamed.StickerView;
import unnamed.TextFragment;

/**
 * Acts as the click listener for every toolbar tile and button. It is also the callback target
 * that tools report to through the overridden onEditorResult, showFragmentLayout and onResult.
 * Most state is public, and the static accessors below read or write it on a given instance.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, EditorListener, EditorCallback, ProgressHandler {
    public static final String TAG = EditActivity.class.getSimpleName();

    /**
     * Set in onCreate, so it holds the most recently created instance of this screen.
     */
    public static EditActivity selfInstance;
    /**
     * Static record of the tool mode last requested. This class writes MODE_SAVED after a result
     * is applied or when save is pressed, and writes a tool's own mode just before opening the
     * text, sticker, background or neon tools.
     */
    public static String launchType;
    /**
     * Static hand-off for the bitmap to display. It is written before runOnUiThread, and the
     * posted runnable reads whatever value is current when it runs, so two quick posts both show
     * the later bitmap.
     */
    public static Bitmap sharedBitmap;

    /**
     * Progress card shown around tool launches. It is separate from progressBar, which
     * showProgress and hideProgress toggle while loading and saving.
     */
    public CardView main_progress;

    /**
     * Counts the edited bitmaps taken in by setEditedBitmap.
     */
    public int updateCount;

    /**
     * Index of the history entry currently shown. It is -1 until the first pushHistory raises it
     * to 0. Undo is enabled while it is above 0, and redo while some entry exists after it.
     */
    public int operationCounter = -1;

    /**
     * The intent's "pos" extra, or 0 when absent. Some tools receive it as their "pos" argument,
     * and -1 shows the "Pos Null" toast instead. When there is no edit mode, any other value opens
     * the cutout tool after loading.
     */
    public int mapLimitBuffer;

    /**
     * originalBitmap is the picture as loaded and is shown while the before/after button is held.
     * It is fitted to the view only after the launch tool is opened. currentBitmap is the working
     * image: tools receive it and results replace it.
     */
    public Bitmap originalBitmap, currentBitmap;

    /**
     * True from onCreate and onResume until onStop.
     */
    public boolean isActive;

    /**
     * isIdle is set true when a save starts and false when it ends. hasUnsavedChanges decides
     * between saving at once or asking first, and between the discard dialog or leaving on back.
     * lockActions is the busy flag that blocks overlapping tool launches.
     */
    public boolean isIdle = true, hasUnsavedChanges = false, lockActions = false;

    /**
     * Snapshots of every accepted bitmap, each made with copy(). Entries after operationCounter
     * form the redo branch, and they are recycled and removed when a new edit is pushed.
     */
    public ArrayList<Bitmap> history;

    /**
     * Path returned by saveBitmapToFile, or "" when the save failed; SaveImageTask branches on it.
     */
    public String savedPath;
    /**
     * Listeners that see every touch event before normal dispatch. They are added only through
     * addTouchListener.
     */
    public List<TouchEventListener> touchListeners;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Result of DisplayUtils.getScreenMetric for this activity, read once in initViews.
     */
    public int _sdkMetric;
    /**
     * Edit mode string from the intent's AppConfig.EXTRA_EDIT_MODE extra. It is null when the
     * extra is absent, so code here tests for null, or calls equals on a constant, before
     * comparing.
     */
    public String _appMode;
    /**
     * Uri parsed from the "URI" string extra. Its path is the file that LoadBitmapTask decodes.
     */
    public Uri imageBitmap;

    /**
     * Last text color, font asset path and content applied through applyTextStyle or read by
     * addTextToImage. All three are copied onto each text layer.
     */
    public String texColor;
    public String texFont;
    public String texContent;

    /**
     * 37 hex color strings for the color picker. Each must be a form Color.parseColor accepts,
     * because applyTextStyle parses the chosen one.
     */
    public String[] palette = {"#f1948a", "#e74c3c", "#DC143C", "#FF0000", "#bb8fce", "#8e44ad", "#6c3483", "#FF00FF",
            "#3498db", "#2874a6", "#1b4f72", "#0000FF", "#73c6b6", "#16a085", "#117a65", "#0b5345", "#ffffff",
            "#d7dbdd", "#bdc3c7", "#909497", "#626567", "#000000", "#239b56", "#186a3b", "#f8c471", "#f39c12",
            "#FFA500", "#FFFF00", "#7e5109", "#e59866", "#d35400", "#a04000", "#6e2c00", "#808b96", "#2c3e50",
            "#212f3d", "#17202a"};

    /**
     * Main-thread handler used only for the remote config poll, so
     * removeCallbacksAndMessages(null) can cancel that poll without affecting the one-off Handlers
     * created elsewhere.
     */
    public Handler handler = new Handler();

    /**
     * Interval in milliseconds between remote config checks in checkAdReady.
     */
    public final int hideDelayMs = 2000;

    public ImageView closeBtn;

    public RelativeLayout undoLayout;
    public ImageView exportBtn;

    public LinearLayout splashLayout;

    public RelativeLayout photoLayout;
    public ImageView doneBtn;

    public LinearLayout toolsLayout;
    public RecyclerView recycler;
    public RelativeLayout redoLayout;
    /**
     * Scrolling tool bar. onBackPressed and the done button make it visible again.
     */
    public HorizontalScrollView toolsPanel;
    /**
     * Loading and saving card bound to R.id.progressBarr. It is toggled from any thread through
     * showProgress and hideProgress.
     */
    public CardView progressBar;
    /**
     * Text typing panel. When it is visible, back closes it, and every tool launch hides it first.
     */
    public LinearLayout textLayout;
    public ImageView notifyBtn;
    /**
     * Editor area. It is hidden while a tool fragment is open and shown again by
     * showFragmentLayout, setEditedBitmap or back.
     */
    public RelativeLayout mainLayout;
    public RelativeLayout bottomLayout;
    /**
     * One picker strip shared by fonts and colors. Each picker button swaps in its own layout
     * manager and adapter, so only the last picker opened is shown.
     */
    public RecyclerView showRecycler;
    public LinearLayout blurLayout;
    /**
     * Input field whose every change is mirrored into textOutput.
     */
    public EditText typeInput;
    public LinearLayout instaFitLayout;
    /**
     * Text preview that addTextToImage snapshots into a layer bitmap.
     */
    public AutofitTextView textOutput;
    /**
     * Touch image view. Its laid-out width and height are the target size every bitmap is fitted
     * to.
     */
    public ImageViewTouch mainImage;
    public LinearLayout glitchLayout;
    public LinearLayout eraserLayout;
    public LinearLayout neonLayout;
    public LinearLayout cropLayout;
    public LinearLayout cutoutLayout;
    public LinearLayout flipLayout;
    public LinearLayout adjustLayout;
    public LinearLayout rgbCurveLayout;
    public LinearLayout filterLayout;
    public LinearLayout textToolLayout;
    public LinearLayout stickerLayout;
    public LinearLayout backgroundLayout;
    public LinearLayout brushLayout;
    public LinearLayout mosaicLayout;
    public LinearLayout effectLayout;
    public LinearLayout mirrorLayout;
    public LinearLayout pixelLayout;
    public ImageView redoBtn;
    public ImageView undoBtn;
    /**
     * Its Integer tag (1, 2 or 3) holds the alignment state that cycleTextAlignment steps through
     * and text layers receive.
     */
    public ImageView alignButton;
    /**
     * Its Integer tag (0 or 1) holds the shadow state that toggleTextShadowStyle flips and text
     * layers receive.
     */
    public ImageView circleButton;
    public ImageView doneTextButton;

    /**
     * Returns selfInstance, which is null before the first onCreate.
     */
    public static EditActivity getInstance() {
        return selfInstance;
    }

    /**
     * Sets up the screen. initViews must run before setupFromIntent, because setupFromIntent reads
     * the mode that initViews takes from the intent and posts loading onto mainImage. Both run
     * inside one try, so a failure still lets main_progress be looked up and set below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        AppHelper.logScreen(this, getClass().getSimpleName());
        isActive = true;

        AppFlags.isFirstRun = false;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Publishes this instance through two static fields, AppConfig.currentActivity and
        // selfInstance.
        AppConfig.currentActivity = this;
        // The list has no initializer at declaration. dispatchTouchEvent iterates it, so it must
        // exist before the first touch arrives.
        if (touchListeners == null)
            touchListeners = new ArrayList<>();
        selfInstance = this;

        try {
            if (currentBitmap != null) {
                currentBitmap.recycle();
                currentBitmap = null;
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initViews();

            setupFromIntent();

        } catch (Exception e) {
            e.printStackTrace();
        }

        main_progress = (CardView) findViewById(R.id.main_progress);
        // The main progress card starts visible unless the mode is MODE_SAVED. The tool-dispatch
        // code in LoadBitmapTask hides it once a tool opens, or at once when no tool is requested.
        if (_appMode != null && _appMode.equals(AppConfig.MODE_SAVED)) {
            main_progress.setVisibility(View.GONE);
        } else {
            main_progress.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Static accessors used throughout this class. Each reads or writes the field, or calls the
     * method, of the instance passed in. The setters return the value they store.
     */
    public static EditText getEditText(EditActivity MainActivity) {
        return MainActivity.typeInput;
    }

    public static AutofitTextView getTextView(EditActivity MainActivity) {
        return MainActivity.textOutput;
    }

    public static void updateToolsClickable(EditActivity MainActivity, boolean val) {
        MainActivity.updateToolsClickable(val);
    }

    public static ImageView getSaveButton(EditActivity MainActivity) {
        return MainActivity.exportBtn;
    }

    public static RelativeLayout getFragmentLayout(EditActivity MainActivity) {
        return MainActivity.mainLayout;
    }

    public static ImageView getBeforeAfterButton(EditActivity MainActivity) {
        return MainActivity.notifyBtn;
    }

    public static Bitmap getOriginalBitmap(EditActivity MainActivity) {
        return MainActivity.originalBitmap;
    }

    public static Bitmap setOriginalBitmap(EditActivity MainActivity, Bitmap bitmap) {
        return MainActivity.originalBitmap = bitmap;
    }

    public static Bitmap getCurrentBitmap(EditActivity MainActivity) {
        return MainActivity.currentBitmap;
    }

    public static Bitmap setCurrentBitmap(EditActivity MainActivity, Bitmap bitmap) {
        return MainActivity.currentBitmap = bitmap;
    }

    public static ImageViewTouch getMainImage(EditActivity MainActivity) {
        return MainActivity.mainImage;
    }

    public static Uri getImageUri(EditActivity MainActivity) {
        return MainActivity.imageBitmap;
    }

    public static CardView getProgressBar(EditActivity MainActivity) {
        return MainActivity.progressBar;
    }

    /**
     * Returns lockActions, which is true while a tool launch holds the busy flag.
     */
    public static boolean isBusy(EditActivity MainActivity) {
        return MainActivity.lockActions;
    }

    public static boolean setBusy(EditActivity MainActivity, boolean val) {
        return MainActivity.lockActions = val;
    }

    public static RecyclerView getFontRecycler(EditActivity MainActivity) {
        return MainActivity.showRecycler;
    }

    public static CardView getMainProgress(EditActivity MainActivity) {
        return MainActivity.main_progress;
    }

    public static void openFragment(EditActivity MainActivity, Fragment fragment) {
        MainActivity.showFragment(fragment);
    }

    public static boolean setHasUnsavedChanges(EditActivity MainActivity, boolean b) {
        return MainActivity.hasUnsavedChanges = b;
    }

    /**
     * Returns mapLimitBuffer, the "pos" extra; 0 when the intent had none.
     */
    public static int getPosition(EditActivity MainActivity) {
        return MainActivity.mapLimitBuffer;
    }

    public static void saveImageFromMenu(EditActivity MainActivity) {
        MainActivity.saveImage();
    }

    public static String getEditMode(EditActivity MainActivity) {
        return MainActivity._appMode;
    }

    public static void pushHistoryFromActivity(EditActivity MainActivity) {
        MainActivity.pushHistory();
    }

    public static boolean setIdle(EditActivity MainActivity, boolean b) {
        return MainActivity.isIdle = b;
    }

    public static String getSavedPath(EditActivity MainActivity) {
        return MainActivity.savedPath;
    }

    public static String setSavedPath(EditActivity MainActivity, String path) {
        return MainActivity.savedPath = path;
    }

    /**
     * Writes the file synchronously on the calling thread and returns its path, or "" on failure.
     */
    public static String exportBitmap(EditActivity MainActivity) {
        return MainActivity.saveBitmapToFile();
    }

    public static void hideKeyboard(EditActivity MainActivity) {
        MainActivity.hideKeyboard();
    }

    public static String[] getColorPalette(EditActivity MainActivity) {
        return MainActivity.palette;
    }

    public static void setTextStyle(EditActivity MainActivity, String color, String font, String content) {
        MainActivity.applyTextStyle(color, font, content);
    }

    public static void cycleTextAlign(EditActivity MainActivity) {
        MainActivity.cycleTextAlignment();
    }

    public static void toggleTextShadow(EditActivity MainActivity) {
        MainActivity.toggleTextShadowStyle();
    }

    public static LinearLayout getTextLayout(EditActivity MainActivity) {
        return MainActivity.textLayout;
    }

    /**
     * Toggles clicks on photoLayout, the layer that holds the photo and its StickerViews. Any
     * exception, for example photoLayout being null before initViews, is only logged.
     */
    public final void setPhotoClickable(boolean val) {
        try {
            photoLayout.setClickable(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePhotoClickable(EditActivity MainActivity, boolean val) {
        MainActivity.setPhotoClickable(val);
    }

    // Takes the edited bitmap back from a tool and optionally opens the next tool on it.
    @Override
    public void onEditorResult(final Bitmap result, final Boolean reopenTool, final Boolean openBackground,
            final Boolean openFilter, final Boolean openEffect, final Boolean openAdjust) {
        // runOnUiThread lets any thread call this. A null result is ignored. The Boolean flags are
        // unboxed, so reopenTool must be non-null, and so must each later flag that the if chain
        // reaches.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        try {
                            // setEditedBitmap recycles the previous working bitmap. result itself
                            // becomes currentBitmap, and a copy of it joins history.
                            setEditedBitmap(result);
                            setHasUnsavedChanges(EditActivity.this, true);
                            // The busy flag is cleared here so that the tool opened below is not
                            // refused by the flag the previous tool left set.
                            setBusy(EditActivity.this, false);

                            launchType = AppConfig.MODE_SAVED;

                            // Picks the follow-up tool in a fixed order: background, then filter,
                            // then effect, then adjust. If reopenTool is set and none of those is,
                            // the eraser opens with "Erase" 1.
                            if (reopenTool) {
                                if (openBackground) {
                                    // The progress card flashes for 100 ms while the background
                                    // tool is queued 10 ms out. openFragment then fits and locks
                                    // as showFragment always does.
                                    getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                        }
                                    }, 100);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            launchType = AppConfig.MODE_BACKGROUND;
                                            AdLoader.pending = false;

                                            Fragment frag = (Fragment) new BackgroundFragment();

                                            openFragment(EditActivity.this, frag);

                                        }

                                    }, 10);

                                } else if (openFilter) {
                                    getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                        }
                                    }, 100);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // This inline launch follows showFragment's steps, but
                                            // passes "pos" instead of the saved edit mode, and
                                            // shows the "Pos Null" toast when pos is -1.
                                            Fragment frag = (Fragment) new FilterFragment();

                                            if (getCurrentBitmap(EditActivity.this) != null) {
                                                if (!isBusy(EditActivity.this)) {
                                                    setBusy(EditActivity.this, true);
                                                    backListener = null;

                                                    // Fits the bitmap to mainImage; the side with the
                                                    // larger ratio to the view is the limiting one. A
                                                    // 4000x3000 bitmap in a 1080x1500 view gives 3.70 >
                                                    // 2.00, so it becomes 1080 wide and 1080*3000/4000 =
                                                    // 810 high. A 1000x2000 bitmap gives 0.93 < 1.33, so
                                                    // it becomes 1500*1000/2000 = 750 wide and 1500
                                                    // high. Integer division truncates the derived side.
                                                    if (((double) getCurrentBitmap(EditActivity.this).getWidth()
                                                            / (double) getMainImage(EditActivity.this).getWidth()) > ((double) getCurrentBitmap(EditActivity.this).getHeight()
                                                                    / (double) getMainImage(EditActivity.this).getHeight())) {
                                                        setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this),
                                                                getMainImage(EditActivity.this).getWidth(), getMainImage(EditActivity.this).getWidth()
                                                                        * getCurrentBitmap(EditActivity.this).getHeight() / getCurrentBitmap(EditActivity.this).getWidth(),
                                                                true));
                                                    } else {
                                                        setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this),
                                                                getMainImage(EditActivity.this).getHeight() * getCurrentBitmap(EditActivity.this).getWidth()
                                                                        / getCurrentBitmap(EditActivity.this).getHeight(),
                                                                getMainImage(EditActivity.this).getHeight(), true));
                                                    }
                                                    try {
                                                        if (getTextLayout(EditActivity.this).getVisibility() == View.VISIBLE) {
                                                            getTextLayout(EditActivity.this).setVisibility(View.GONE);
                                                        }
                                                        try {
                                                            FragmentManager fm = getSupportFragmentManager();
                                                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                            fragmentTransaction.replace(R.id.framelayout, frag);
                                                            fragmentTransaction.addToBackStack(null);
                                                            Bundle args = new Bundle();
                                                            args.putParcelable("URI", getCurrentBitmap(EditActivity.this));
                                                            if (getPosition(EditActivity.this) != -1) {
                                                                args.putInt("pos", getPosition(EditActivity.this));
                                                            } else {
                                                                Toast.makeText(EditActivity.this, "Pos Null", Toast.LENGTH_SHORT).show();
                                                            }
                                                            frag.setArguments(args);
                                                            fragmentTransaction.addToBackStack(null);
                                                            fragmentTransaction.commit();
                                                            getFragmentLayout(EditActivity.this).setVisibility(View.GONE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                // The busy flag is cleared 1500 ms later even when
                                                // this attempt was refused because the flag was
                                                // already set.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setBusy(EditActivity.this, false);
                                                    }
                                                }, 1500);

                                            } else {
                                                // currentBitmap stays null until LoadBitmapTask has
                                                // decoded the picture, so a tool requested earlier
                                                // only gets this toast.
                                                Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                    }, 10);

                                } else if (openEffect) {
                                    getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                        }
                                    }, 100);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Same inline launch as the filter branch, with
                                            // EffectFragment.
                                            Fragment frag = (Fragment) new EffectFragment();

                                            if (getCurrentBitmap(EditActivity.this) != null) {
                                                if (!isBusy(EditActivity.this)) {
                                                    setBusy(EditActivity.this, true);
                                                    backListener = null;

                                                    // Same fit to mainImage as in the filter branch.
                                                    if (((double) getCurrentBitmap(EditActivity.this).getWidth()
                                                            / (double) getMainImage(EditActivity.this).getWidth()) > ((double) getCurrentBitmap(EditActivity.this).getHeight()
                                                                    / (double) getMainImage(EditActivity.this).getHeight())) {
                                                        setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this), getMainImage(EditActivity.this).getWidth(),
                                                                getMainImage(EditActivity.this).getWidth() * getCurrentBitmap(EditActivity.this).getHeight() / getCurrentBitmap(EditActivity.this).getWidth(),
                                                                true));
                                                    } else {
                                                        setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this), getMainImage(EditActivity.this).getHeight()
                                                                * getCurrentBitmap(EditActivity.this).getWidth() / getCurrentBitmap(EditActivity.this).getHeight(),
                                                                getMainImage(EditActivity.this).getHeight(), true));
                                                    }
                                                    try {
                                                        if (getTextLayout(EditActivity.this).getVisibility() == View.VISIBLE) {
                                                            getTextLayout(EditActivity.this).setVisibility(View.GONE);
                                                        }
                                                        try {
                                                            FragmentManager fm = getSupportFragmentManager();
                                                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                            fragmentTransaction.replace(R.id.framelayout, frag);
                                                            fragmentTransaction.addToBackStack(null);
                                                            Bundle args = new Bundle();
                                                            args.putParcelable("URI", getCurrentBitmap(EditActivity.this));
                                                            if (getPosition(EditActivity.this) != -1) {
                                                                args.putInt("pos", getPosition(EditActivity.this));
                                                            } else {
                                                                Toast.makeText(EditActivity.this, "Pos Null", Toast.LENGTH_SHORT).show();
                                                            }
                                                            frag.setArguments(args);
                                                            fragmentTransaction.addToBackStack(null);
                                                            fragmentTransaction.commit();
                                                            getFragmentLayout(EditActivity.this).setVisibility(View.GONE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setBusy(EditActivity.this, false);
                                                    }
                                                }, 1500);

                                            } else {
                                                Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }, 10);

                                } else if (openAdjust) {
                                    getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                        }
                                    }, 100);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Same inline launch once more, with AdjustFragment.
                                            Fragment frag = (Fragment) new AdjustFragment();

                                            if (getCurrentBitmap(EditActivity.this) != null) {
                                                if (!isBusy(EditActivity.this)) {
                                                    setBusy(EditActivity.this, true);
                                                    backListener = null;

                                                    // Same fit to mainImage, so the adjust tool receives
                                                    // a bitmap the size it is shown at.
                                                    if (((double) getCurrentBitmap(EditActivity.this).getWidth()
                                                            / (double) getMainImage(EditActivity.this).getWidth()) > ((double) getCurrentBitmap(EditActivity.this).getHeight()
                                                                    / (double) getMainImage(EditActivity.this).getHeight())) {
                                                        setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this),
                                                                getMainImage(EditActivity.this).getWidth(), getMainImage(EditActivity.this).getWidth()
                                                                        * getCurrentBitmap(EditActivity.this).getHeight() / getCurrentBitmap(EditActivity.this).getWidth(),
                                                                true));
                                                    } else {
                                                        setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this),
                                                                getMainImage(EditActivity.this).getHeight() * getCurrentBitmap(EditActivity.this).getWidth()
                                                                        / getCurrentBitmap(EditActivity.this).getHeight(),
                                                                getMainImage(EditActivity.this).getHeight(), true));
                                                    }
                                                    try {
                                                        if (getTextLayout(EditActivity.this).getVisibility() == View.VISIBLE) {
                                                            getTextLayout(EditActivity.this).setVisibility(View.GONE);
                                                        }
                                                        try {
                                                            FragmentManager fm = getSupportFragmentManager();
                                                            FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                            fragmentTransaction.replace(R.id.framelayout, frag);
                                                            fragmentTransaction.addToBackStack(null);
                                                            Bundle args = new Bundle();
                                                            args.putParcelable("URI", getCurrentBitmap(EditActivity.this));
                                                            if (getPosition(EditActivity.this) != -1) {
                                                                args.putInt("pos", getPosition(EditActivity.this));
                                                            } else {
                                                                Toast.makeText(EditActivity.this, "Pos Null", Toast.LENGTH_SHORT).show();
                                                            }
                                                            frag.setArguments(args);
                                                            fragmentTransaction.addToBackStack(null);
                                                            fragmentTransaction.commit();
                                                            getFragmentLayout(EditActivity.this).setVisibility(View.GONE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setBusy(EditActivity.this, false);
                                                    }
                                                }, 1500);

                                            } else {
                                                Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }, 10);

                                } else {
                                    // The eraser opens on the working bitmap without fitting it
                                    // first and without the 10 ms delay. It gets "Erase" 1,
                                    // whereas the toolbar's eraser tile passes 0.
                                    Fragment frag = (Fragment) new EraserFragment();

                                    if (getCurrentBitmap(EditActivity.this) != null) {
                                        if (!isBusy(EditActivity.this)) {
                                            setBusy(EditActivity.this, true);
                                            backListener = null;
                                            try {
                                                if (getTextLayout(EditActivity.this).getVisibility() == View.VISIBLE) {
                                                    getTextLayout(EditActivity.this).setVisibility(View.GONE);
                                                }
                                                try {
                                                    FragmentManager fm = getSupportFragmentManager();
                                                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                    fragmentTransaction.replace(R.id.framelayout, frag);
                                                    fragmentTransaction.addToBackStack(null);
                                                    Bundle args = new Bundle();
                                                    if (getPosition(EditActivity.this) != -1) {
                                                        args.putInt("pos", getPosition(EditActivity.this));
                                                    } else {
                                                        Toast.makeText(EditActivity.this, "Pos Null", Toast.LENGTH_SHORT).show();
                                                    }
                                                    args.putParcelable("URI", getCurrentBitmap(EditActivity.this));
                                                    args.putInt("Erase", 1);
                                                    frag.setArguments(args);
                                                    fragmentTransaction.addToBackStack(null);
                                                    fragmentTransaction.commit();
                                                    getFragmentLayout(EditActivity.this).setVisibility(View.GONE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setBusy(EditActivity.this, false);
                                            }
                                        }, 1500);

                                    } else {
                                        Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }

                        } catch (OutOfMemoryError e) {
                            // An OutOfMemoryError while taking the result or copying it into
                            // history is logged, and the rest of this block, including any
                            // follow-up tool, is skipped.
                            e.printStackTrace();
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus. It does nothing when no view is
     * focused.
     */
    public final void hideKeyboard() {
        try {
            View view = EditActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts frag into R.id.framelayout on the back stack, with currentBitmap as its "URI"
     * parcelable and the edit mode MODE_SAVED. It then hides the editor area until
     * showFragmentLayout or back shows it again. It does not check the busy flag or fit the
     * bitmap; showFragment does both before calling it.
     */
    public void loadFragment(Fragment frag) {
        try {
            if (textLayout.getVisibility() == View.VISIBLE) {
                textLayout.setVisibility(View.GONE);
            }
            try {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.framelayout, frag);
                fragmentTransaction.addToBackStack(null);
                Bundle args = new Bundle();
                args.putParcelable("URI", currentBitmap);
                args.putString(AppConfig.EXTRA_EDIT_MODE, AppConfig.MODE_SAVED);
                frag.setArguments(args);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mainLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Local time as yyyyMMdd_HHmmss, 15 characters. File names therefore sort by time, but two
     * saves within the same second get the same name.
     */
    public final String getTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Moves operationCounter one entry forward and returns a mutable copy of that entry, so the
     * caller may later recycle it without touching history. In this class it is reached through
     * the redo button, which updateUndoRedoButtons enables only while operationCounter + 1 <
     * history.size().
     */
    public final Bitmap redoBitmap() {
        if (operationCounter + 1 <= history.size()) {
            operationCounter++;
        } else {
            operationCounter = history.size() - 1;
        }

        return history.get(operationCounter).copy(history.get(operationCounter).getConfig(), true);
    }

    /**
     * Steps back one entry, stopping at 0, and returns a copy for the same reason as redoBitmap.
     * With history [A, B, C] at index 2, two undos return copies of B and then A, and a third
     * still returns A.
     */
    public final Bitmap undoBitmap() {

        if (operationCounter - 1 >= 0) {
            operationCounter--;
        } else {
            operationCounter = 0;
        }

        return history.get(operationCounter).copy(history.get(operationCounter).getConfig(), true);
    }

    /**
     * Hides progressBar through runOnUiThread, so background work may call it directly.
     */
    public void hideProgress() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    getProgressBar(EditActivity.this).setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the "pos" and edit-mode extras, binds every view and wires the listeners. It must run
     * after setContentView and before setupFromIntent.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {

        mapLimitBuffer = getIntent().getIntExtra("pos", 0);
        _appMode = getIntent().getStringExtra(AppConfig.EXTRA_EDIT_MODE);


        // R.id.progressBarr is the loading card; main_progress is looked up separately in
        // onCreate.
        progressBar = (CardView) findViewById(R.id.progressBarr);

        _sdkMetric = DisplayUtils.getScreenMetric(this);


        closeBtn = (ImageView) findViewById(R.id.ivBack);
        closeBtn.setOnClickListener(this);

        exportBtn = (ImageView) findViewById(R.id.ivSave);
        exportBtn.setOnClickListener(this);

        doneBtn = (ImageView) findViewById(R.id.ivDone);
        doneBtn.setOnClickListener(this);

        notifyBtn = (ImageView) findViewById(R.id.ivBeforeAfter);

        mainImage = (ImageViewTouch) findViewById(R.id.ivMainImage);

        toolsPanel = (HorizontalScrollView) findViewById(R.id.llMain);

        toolsLayout = (LinearLayout) findViewById(R.id.llMainlayout);

        bottomLayout = (RelativeLayout) findViewById(R.id.llBottom);
        mainLayout = (RelativeLayout) findViewById(R.id.rvLayout);

        photoLayout = (RelativeLayout) findViewById(R.id.rlPhoto);

        // Every tool tile shares this activity's onClick, which switches on the view id, so each
        // tile registered here needs a case there.
        cropLayout = (LinearLayout) findViewById(R.id.llCrop);
        cropLayout.setOnClickListener(this);

        cutoutLayout = (LinearLayout) findViewById(R.id.llCutout);
        cutoutLayout.setOnClickListener(this);

        flipLayout = (LinearLayout) findViewById(R.id.llFlip);
        flipLayout.setOnClickListener(this);

        adjustLayout = (LinearLayout) findViewById(R.id.llAdjust);
        adjustLayout.setOnClickListener(this);

        rgbCurveLayout = (LinearLayout) findViewById(R.id.llRGBCurve);
        rgbCurveLayout.setOnClickListener(this);

        glitchLayout = (LinearLayout) findViewById(R.id.llGlitch);
        glitchLayout.setOnClickListener(this);

        filterLayout = (LinearLayout) findViewById(R.id.llFilter);
        filterLayout.setOnClickListener(this);

        eraserLayout = (LinearLayout) findViewById(R.id.llEraser);
        eraserLayout.setOnClickListener(this);

        textToolLayout = (LinearLayout) findViewById(R.id.llText);
        textToolLayout.setOnClickListener(this);

        stickerLayout = (LinearLayout) findViewById(R.id.llSticker);
        stickerLayout.setOnClickListener(this);

        backgroundLayout = (LinearLayout) findViewById(R.id.llBackground);
        backgroundLayout.setOnClickListener(this);

        brushLayout = (LinearLayout) findViewById(R.id.llBrush);
        brushLayout.setOnClickListener(this);

        mosaicLayout = (LinearLayout) findViewById(R.id.llMosaic);
        mosaicLayout.setOnClickListener(this);

        neonLayout = (LinearLayout) findViewById(R.id.llNeon);
        neonLayout.setOnClickListener(this);

        effectLayout = (LinearLayout) findViewById(R.id.llEffect);
        effectLayout.setOnClickListener(this);

        mirrorLayout = (LinearLayout) findViewById(R.id.llMirror);
        mirrorLayout.setOnClickListener(this);

        pixelLayout = (LinearLayout) findViewById(R.id.llPixel);
        pixelLayout.setOnClickListener(this);

        instaFitLayout = (LinearLayout) findViewById(R.id.llInstaFit);
        instaFitLayout.setOnClickListener(this);

        splashLayout = (LinearLayout) findViewById(R.id.llSplash);
        splashLayout.setOnClickListener(this);

        blurLayout = (LinearLayout) findViewById(R.id.llBlur);
        blurLayout.setOnClickListener(this);

        recycler = (RecyclerView) findViewById(R.id.rvSelect);
        // Horizontal sub-list below the tools. The done button and back hide it again.
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        redoBtn = (ImageView) findViewById(R.id.ivRedo);
        redoBtn.setOnClickListener(this);
        undoBtn = (ImageView) findViewById(R.id.ivUndo);
        undoBtn.setOnClickListener(this);

        redoLayout = (RelativeLayout) findViewById(R.id.rvRedo);
        undoLayout = (RelativeLayout) findViewById(R.id.rvUndo);

        // history must exist before updateUndoRedoButtons reads its size. With operationCounter at
        // -1, both buttons start disabled.
        history = new ArrayList<Bitmap>();
        updateUndoRedoButtons();


        // text typing panel
        textLayout = (LinearLayout) findViewById(R.id.rlText);
        showRecycler = (RecyclerView) findViewById(R.id.rvText);

        textOutput = (AutofitTextView) findViewById(R.id.aflText);

        typeInput = (EditText) findViewById(R.id.edText);

        ImageView fontButton = (ImageView) findViewById(R.id.ivChangeText);
        // Shows the input field again and asks for the keyboard. SHOW_IMPLICIT is an implicit
        // request, which the system may decline.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditText(EditActivity.this).setVisibility(View.VISIBLE);
                getEditText(EditActivity.this).requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


                inputMethodManager.showSoftInput(getEditText(EditActivity.this), InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // The input field always uses the bundled Roboto-Light font; a font the user picks goes
        // only to textOutput.
        typeInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + "Roboto-Light" + ".ttf"));

        // Copies every edit into textOutput, the preview that addTextToImage later turns into a
        // bitmap.
        typeInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                getTextView(EditActivity.this).setText(cs.toString());
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
            }

            public void afterTextChanged(Editable arg0) {
            }
        });


        ImageView btn_change_font = (ImageView) findViewById(R.id.ivChangeFont);
        btn_change_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFontRecycler(EditActivity.this).setVisibility(View.VISIBLE);
                hideKeyboard(EditActivity.this);

                // A fresh layout manager replaces whatever the color picker set, because both
                // pickers share this strip.
                getFontRecycler(EditActivity.this).setLayoutManager(new LinearLayoutManager(EditActivity.this,
                        LinearLayoutManager.HORIZONTAL, false));


                // The fonts in assets/fonts; picking one changes only the font.
                new AdLoader(getApplicationContext());
                try {
                    // getAssets().list returns bare file names, so each one gets the "fonts/"
                    // prefix that Typeface.createFromAsset needs in applyTextStyle. A failed
                    // listing is logged and leaves the strip without a new adapter.
                    String[] fonts = getAssets().list("fonts");
                    for (int i = 0; i < fonts.length; i++) fonts[i] = "fonts/" + fonts[i];
                    final FontAdapter fontAdapter = new FontAdapter(fonts, EditActivity.this);
                    getFontRecycler(EditActivity.this).setAdapter(fontAdapter);
                    fontAdapter.setOnItemClickListener((view, font) -> setTextStyle(EditActivity.this, "", font, ""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


        ImageView colorButton = (ImageView) findViewById(R.id.ivChangeColor);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFontRecycler(EditActivity.this).setVisibility(View.VISIBLE);
                hideKeyboard(EditActivity.this);
                getFontRecycler(EditActivity.this).setLayoutManager(new LinearLayoutManager(EditActivity.this,
                        LinearLayoutManager.HORIZONTAL, false));

                // The palette strings go to the adapter. A picked swatch passes empty font and
                // content, so applyTextStyle changes only the color.
                final ColorAdapter colorAdapter = new ColorAdapter(getColorPalette(EditActivity.this), EditActivity.this);
                getFontRecycler(EditActivity.this).setAdapter(colorAdapter);
                colorAdapter.setOnColorClickListener(new ColorAdapter.ColorListener() {
                    @Override
                    public void onColorSelected(View view, String colorCode, int position) {
                        setTextStyle(EditActivity.this, colorCode, "", "");
                    }
                });
            }
        });

        alignButton = (ImageView) findViewById(R.id.ivAlign);
        // Tag 1 is where the alignment cycle in cycleTextAlignment starts. Each text layer later
        // receives the tag value through setAlign.
        alignButton.setTag(1);
        alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleTextAlign(EditActivity.this);
            }
        });

        circleButton = (ImageView) findViewById(R.id.ivCircle);
        // Tag 0 means no shadow. toggleTextShadowStyle flips it, and each text layer receives the
        // value through setCircle.
        circleButton.setTag(0);
        circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTextShadow(EditActivity.this);
            }
        });

        doneTextButton = (ImageView) findViewById(R.id.ivAddtext);
        // Commits the typed text as a layer, then makes the photo and tools clickable again and
        // shows the save button and editor area.
        doneTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(EditActivity.this);
                getTextLayout(EditActivity.this).setVisibility(View.GONE);
                addTextToImage();
                updatePhotoClickable(EditActivity.this, true);
                updateToolsClickable(EditActivity.this, true);

                getSaveButton(EditActivity.this).setVisibility(View.VISIBLE);
                getFragmentLayout(EditActivity.this).setVisibility(View.VISIBLE);
            }
        });


        try {

            // shows the original image while the button is held down
            getBeforeAfterButton(EditActivity.this).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Logs an analytics event for every touch event that reaches the button, moves
                    // included, not just presses.
                    AppHelper.logEvent(EditActivity.this, EditActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(getBeforeAfterButton(EditActivity.this).getId()));
                    // Nothing changes on screen until a picture has loaded and originalBitmap is
                    // set.
                    if (getOriginalBitmap(EditActivity.this) != null) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            getBeforeAfterButton(EditActivity.this).setColorFilter(getResources().getColor(R.color.black));
                            getMainImage(EditActivity.this).setImageBitmap(getCurrentBitmap(EditActivity.this));
                        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            getBeforeAfterButton(EditActivity.this).setColorFilter(getResources().getColor(R.color.grey_light));
                            // Falls back to currentBitmap when originalBitmap has been recycled,
                            // because an ImageView cannot draw a recycled bitmap.
                            if (!getOriginalBitmap(EditActivity.this).isRecycled()) {
                                getMainImage(EditActivity.this).setImageBitmap(getOriginalBitmap(EditActivity.this));
                            } else {
                                getMainImage(EditActivity.this).setImageBitmap(getCurrentBitmap(EditActivity.this));
                            }
                        }
                    }
                    // Returning true consumes every event, so the button also receives the release
                    // that puts currentBitmap back.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and shows the banner unless MyApplication.isAdFree is set.
     */
    public void showBannerAd() {
        if (MyApplication.isAdFree) {
            return;
        }
        AppHelper.getInstance().loadBanner(this, "EditBanner");
        AppHelper.getInstance().showBanner(this, Boolean.TRUE);
    }


    /**
     * Asks before leaving with unsaved changes. The dialog cannot be cancelled by back or by
     * touching outside it, so only its two buttons close it; Leave finishes the activity without
     * saving.
     */
    public void showDiscardDialog() {
        final Dialog dialog = new Dialog(EditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.discarddialog);

        final TextView txt_cancel = (TextView) dialog.findViewById(R.id.tvCancel);
        final TextView txt_leave = (TextView) dialog.findViewById(R.id.tvLeave);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(EditActivity.this, EditActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.discarddialog) + "_" + getResources().getResourceEntryName(txt_cancel.getId()));
                dialog.dismiss();
            }
        });
        txt_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(EditActivity.this, EditActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.discarddialog) + "_" + getResources().getResourceEntryName(txt_leave.getId()));
                dialog.dismiss();
                try {
                    EditActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // show can throw when the activity's window is no longer valid; the dialog is then
        // dismissed instead.
        try {
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }


    /**
     * Applies only the non-empty arguments, so callers pass "" for the parts to keep; ("", font,
     * "") changes just the typeface. Text goes to both the preview and the input. Steps run in the
     * order text, color, font, so if parseColor or createFromAsset throws, earlier steps stay
     * applied and later ones are skipped.
     */
    public final void applyTextStyle(String color, String font, String text) {
        try {
            if (!text.equals("")) {
                textOutput.setText(text);
                typeInput.setText(text);
                texContent = text;
            }
            if (!color.equals("")) {
                textOutput.setTextColor(Color.parseColor(color));
                texColor = color;
            }


            if (!font.equals("")) {
                textOutput.setTypeface(Typeface.createFromAsset(getAssets(), font));
                texFont = font;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a tool on the working bitmap. With nothing loaded it only shows a toast. Otherwise, if
     * the busy flag is clear, it sets the flag, drops the previous tool's back listener, fits
     * currentBitmap to mainImage and calls loadFragment. The flag is cleared 1500 ms later whether
     * or not this call set it.
     */
    public final void showFragment(Fragment frag) {

        if (currentBitmap != null) {
            if (!lockActions) {
                lockActions = true;
                backListener = null;

                // Same fit as in LoadBitmapTask: the side whose ratio to the view is larger is set
                // to the view's size, and the other side keeps the aspect ratio.
                if (((double) currentBitmap.getWidth()
                        / (double) mainImage.getWidth()) > ((double) currentBitmap.getHeight()
                                / (double) mainImage.getHeight())) {
                    currentBitmap = BitmapScaler.scale(currentBitmap, mainImage.getWidth(),
                            mainImage.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(),
                            true);
                } else {
                    currentBitmap = BitmapScaler.scale(currentBitmap,
                            mainImage.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(),
                            mainImage.getHeight(), true);
                }

                loadFragment(frag);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockActions = false;
                }
            }, 1500);

        } else {
            Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recycling currentBitmap leaves history intact, because history holds copies and never the
     * working bitmap itself. The fresh copy from redoBitmap is then shown, and the buttons are
     * refreshed to match the new index.
     */
    public final void redo() {
        try {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = redoBitmap();
            showCurrentBitmap();
            updateUndoRedoButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Decides where the picture comes from. MODE_INTENT_PATH reads the intent's data Uri and hides
     * the crop, cutout, eraser and background tiles. Every other mode reads the "URI" string
     * extra.
     */
    public void setupFromIntent() {
        try {
            if (_appMode != null && _appMode.equals(AppConfig.MODE_INTENT_PATH)) {
                findViewById(R.id.llCrop).setVisibility(View.GONE);
                findViewById(R.id.llCutout).setVisibility(View.GONE);
                findViewById(R.id.llEraser).setVisibility(View.GONE);
                findViewById(R.id.llBackground).setVisibility(View.GONE);

                if (_appMode != null && _appMode.equals(AppConfig.MODE_SAVED)) {
                    showProgress();
                } else {
                    hideProgress();
                }

                final Intent intent = getIntent();

                // after the first layout, since the loaded photo is fitted to mainImage's size
                mainImage.post(new Runnable() {
                    public void run() {
                        // In this mode the intent's data must be non-null, because getData() is
                        // called inside the posted runnable, outside this method's try.
                        new LoadBitmapTask(intent.getData().getPath()).execute();
                    }
                });
            } else {
                Bundle extras = getIntent().getExtras();
                // Without a "URI" extra, imageBitmap stays null and the user is told the image
                // could not be handled, unless the template editor hands its picture on.
                if (extras != null && extras.containsKey("URI")) {
                    // The extra is read as a String and parsed into a Uri; only its getPath() is
                    // used later.
                    imageBitmap = Uri.parse(extras.getString("URI"));
                } else if (!AppConfig.MODE_TEMPLATE.equals(_appMode)) {
                    Toast.makeText(EditActivity.this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                }

                if (_appMode != null && _appMode.equals(AppConfig.MODE_SAVED)) {
                    showProgress();
                } else {
                    hideProgress();
                }

                // after the first layout, since the loaded photo is fitted to mainImage's size
                mainImage.post(new Runnable() {
                    public void run() {
                        new LoadBitmapTask(imageBitmap == null ? null : getImageUri(EditActivity.this).getPath()).execute();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors redo. It recycles the shown copy, takes a fresh copy from one entry back, shows it
     * and refreshes the buttons.
     */
    public final void undo() {
        try {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = undoBitmap();
            showCurrentBitmap();
            updateUndoRedoButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Confirmation that the save button shows when there are no unsaved changes. Save runs the
     * same saveImage path as a direct save.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(EditActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.customsavedialog);

        final TextView txt_cancel = (TextView) dialog.findViewById(R.id.tvCancel);
        final TextView txt_save = (TextView) dialog.findViewById(R.id.tvSave);

        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(EditActivity.this, EditActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.customsavedialog) + "_" + getResources().getResourceEntryName(txt_cancel.getId()));
                dialog.dismiss();
            }
        });
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(EditActivity.this, EditActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.customsavedialog) + "_" + getResources().getResourceEntryName(txt_save.getId()));
                dialog.dismiss();
                try {
                    saveImageFromMenu(EditActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            dialog.dismiss();
        }
    }

    /**
     * Builds <external storage>/Pictures/<AppConfig.FOLDER_NAME>; saveBitmapToFile creates the
     * folder if it is missing. The fallback, without the Pictures level, is used only if building
     * the first path throws.
     */
    public final String getSaveDirectory() {
        try {
            return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + AppConfig.FOLDER_NAME;
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory() + File.separator + AppConfig.FOLDER_NAME;
        }
    }

    /**
     * Recycles and removes every entry from startIndex to the end. remove shifts the next entry
     * down into startIndex, so the index never moves. With 5 entries and startIndex 2, entries 2,
     * 3 and 4 go and 2 remain; a startIndex at or past the size removes nothing. An exception
     * stops the loop partway and is logged.
     */
    public final void recycleHistoryFrom(int startIndex) {
        try {

            while (startIndex < history.size()) {
                history.get(startIndex).recycle();
                history.remove(startIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Listeners are kept in order of adding and called in that order.
     */
    public void addTouchListener(TouchEventListener v) {
        touchListeners.add(v);
    }




    /**
     * Makes every StickerView over the photo non-focusable; the save button calls this before
     * saving. A failure on one child is logged and the loop goes on.
     */
    public final void disableChildFocus() {
        try {
            for (int i = 0; i < photoLayout.getChildCount(); i++) {
                try {
                    if (photoLayout.getChildAt(i) instanceof StickerView) {

                        photoLayout.getChildAt(i).setFocusable(false);
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes currentBitmap to a timestamped file under getSaveDirectory and returns its absolute
     * path. It returns "" when the bitmap or file write fails, which SaveImageTask treats as
     * failure.
     * The text layers (StickerViews in photoLayout) are drawn on it first, where they stand over
     * the photo.
     */
    public final String saveBitmapToFile() {
        String imgPath = "";
        try {
            Bitmap bitmap = StickerFragment.drawLayers(currentBitmap, photoLayout);
            String imageName = "IMAGE_" + getTimestamp() + ".jpg";
            File destDir = new File(getSaveDirectory());

            // mkdirs creates Pictures and the app folder in one call. If the folder still cannot
            // be written, the write below throws and is handled there.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The whole image is encoded in memory first, as PNG at quality 100, and then
                // written in one call. PNG is lossless, so the quality value has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

                File destinationFile = new File(destDir.getAbsolutePath() + File.separator + imageName);
                // createNewFile returns false when a file of the same name exists;
                // FileOutputStream then overwrites that file.
                destinationFile.createNewFile();
                // try-with-resources closes the stream even when write throws.
                try (FileOutputStream fo = new FileOutputStream(destinationFile)) {
                    fo.write(bos.toByteArray());
                    fo.flush();
                }

                imgPath = destDir.getAbsolutePath() + File.separator + imageName;
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
                // imgPath is still "" here, because it is set only after the write succeeds, so a
                // failed write returns the empty string.
                return imgPath;
            }

            try {
                // A scan failure is logged and does not change the returned path.
                addToGallery(imgPath);
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }

            try {
                photoLayout.setDrawingCacheEnabled(false);
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
            return imgPath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Cycles the preview's gravity using alignButton's tag. Tag 1 sets LEFT and moves to 2, 2 sets
     * RIGHT and moves to 3, and 3 sets CENTER and returns to 1. After any tap, the tag names the
     * current gravity: 1 center, 2 left, 3 right.
     */
    public final void cycleTextAlignment() {
        if (alignButton.getTag().equals(1)) {
            textOutput.setGravity(android.view.Gravity.LEFT);
            alignButton.setImageResource(R.drawable.ic_alignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) {

            textOutput.setGravity(android.view.Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.ic_alignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {


            textOutput.setGravity(android.view.Gravity.CENTER);
            alignButton.setImageResource(R.drawable.ic_centertextalignment);
            alignButton.setTag(1);
        }
    }

    /**
     * Shows the editor area again after loadFragment or an inline launch has hidden it.
     */
    @Override
    public void showFragmentLayout() {
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets each button's icon, background and enabled state from operationCounter and the history
     * size. With 3 entries at index 1, both buttons are on; at index 2 only undo is on; with 1
     * entry at index 0, both are off.
     */
    public final void updateUndoRedoButtons() {
        try {
            if (operationCounter > 0) {
                undoBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo_select));
                undoLayout.setBackground(getResources().getDrawable(R.drawable.ic_undo_bg_select));
                undoBtn.setEnabled(true);
            } else {
                undoBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_undo));
                undoLayout.setBackground(getResources().getDrawable(R.drawable.ic_undo_bg));
                undoBtn.setEnabled(false);
            }


            if (operationCounter + 1 < history.size()) {
                redoBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo_select));
                redoLayout.setBackground(getResources().getDrawable(R.drawable.ic_redo_bg_select));
                redoBtn.setEnabled(true);
            } else {
                redoBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_redo));
                redoLayout.setBackground(getResources().getDrawable(R.drawable.ic_redo_bg));
                redoBtn.setEnabled(false);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips circleButton's tag between 0 and 1. Going from 0 to 1 adds a shadow of radius 1.6,
     * offset 4 px right and down, in color -1, which as an ARGB int is opaque white. Going from 1
     * to 0 sets radius 0, which removes the shadow. The icon is the same in both states.
     */
    public final void toggleTextShadowStyle() {
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.ic_circle);
            circleButton.setTag(1);
            textOutput.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
        } else if (circleButton.getTag().equals(1)) {

            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.ic_circle);
            textOutput.setShadowLayer(0.0f, 0.0f, 0.0f, -1);

        }
    }

    /**
     * Turns click handling on or off together for every tool tile and for save, undo and redo, and
     * long-clicks for the before/after button. The done-text button and back turn it on again.
     */
    public final void updateToolsClickable(boolean val) {
        cropLayout.setClickable(val);
        cutoutLayout.setClickable(val);
        flipLayout.setClickable(val);
        adjustLayout.setClickable(val);
        rgbCurveLayout.setClickable(val);
        glitchLayout.setClickable(val);
        filterLayout.setClickable(val);
        eraserLayout.setClickable(val);
        textToolLayout.setClickable(val);
        stickerLayout.setClickable(val);
        backgroundLayout.setClickable(val);
        brushLayout.setClickable(val);
        mosaicLayout.setClickable(val);
        neonLayout.setClickable(val);
        effectLayout.setClickable(val);
        mirrorLayout.setClickable(val);
        pixelLayout.setClickable(val);
        instaFitLayout.setClickable(val);
        splashLayout.setClickable(val);
        blurLayout.setClickable(val);
        exportBtn.setClickable(val);
        undoBtn.setClickable(val);
        redoBtn.setClickable(val);
        notifyBtn.setLongClickable(val);
    }

    /**
     * Back handler of the open tool. Every launch path sets it to null, so a tool that wants its
     * own back handling must register it after opening. While it is null, back pops the tool and
     * clears the busy flag.
     */
    public BackPressListener backListener;

    public void setBackListener(BackPressListener backListener) {
        this.backListener = backListener;
    }

    public interface BackPressListener {
        void handleBack();
    }

    /**
     * Receives each raw MotionEvent from dispatchTouchEvent before the view tree does.
     */
    public interface TouchEventListener {
        void onTouch2(MotionEvent event);
    }

    /**
     * Shows bitmap on mainImage from any thread; a null bitmap is ignored.
     */
    public void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                sharedBitmap = bitmap;

                runOnUiThread(new Runnable() {
                    public void run() {
                        if (sharedBitmap != null) {
                            getMainImage(EditActivity.this).setImageBitmap(sharedBitmap);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * currentBitmap is read inside the runnable, so the bitmap shown is the one current when the
     * runnable runs, not when this is called.
     */
    public final void showCurrentBitmap() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    showBitmap(getCurrentBitmap(EditActivity.this));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progressBar through runOnUiThread, so background work may call it directly.
     */
    public void showProgress() {
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    getProgressBar(EditActivity.this).setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // polls until the remote config is fetched, then shows the banner
    public void checkAdReady() {
        // Cancels any earlier poll first, so repeated onResume calls keep at most one poll
        // running.
        handler.removeCallbacksAndMessages(null);
        if (!RemoteConfig.getInstance().isFetched()) {
            Log.e("Firebase", "not fetched");
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.e("Firebase", "handler start");
                    if (!RemoteConfig.getInstance().isFetched()) {
                        Log.e("Firebase", "handler not fetched");
                        AppHelper.getInstance().refreshAds();
                        // Checks again every hideDelayMs, which is 2000 ms, refreshing ads on each
                        // try. onStop ends the loop through the same handler.
                        handler.postDelayed(this, hideDelayMs);
                    } else {
                        Log.e("Firebase", "handler fetched");
                        AppHelper.getInstance().refreshAds();
                        showBannerAd();
                    }
                }

            });
        } else {
            AppHelper.getInstance().refreshAds();
            Log.e("Firebase", "startfb fetched");
            showBannerAd();
        }
    }

    /**
     * Turns the preview text into a bitmap. It then updates the first text StickerView over the
     * photo or, if there is none, adds a new layer. Empty text adds nothing, and the current
     * texColor and texFont go with the text.
     */
    public void addTextToImage() {
        try {
            texContent = getTextView(EditActivity.this).getText().toString();

            if (!texContent.equals("")) {

                boolean isTextSelected = false;
                // The snapshot is taken while the drawing cache is on, because turning the cache
                // off right after discards it.
                getTextView(EditActivity.this).setDrawingCacheEnabled(true);
                getTextView(EditActivity.this).setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                Bitmap b = Bitmap.createBitmap(getTextView(EditActivity.this).getDrawingCache());
                getTextView(EditActivity.this).setDrawingCacheEnabled(false);

                // Only the first StickerView whose isTextSticker is true is updated; break leaves
                // any other text layers as they are.
                for (int i = 0; i < (photoLayout.getChildCount()); i++) {
                    try {
                        if (photoLayout.getChildAt(i) instanceof StickerView)
                            if (((StickerView) photoLayout.getChildAt(i)).isTextSticker()) {
                                isTextSelected = true;

                                ((StickerView) photoLayout.getChildAt(i)).setEdit(false);
                                ((StickerView) photoLayout.getChildAt(i)).setText(texContent);
                                ((StickerView) photoLayout.getChildAt(i)).setColor(texColor);
                                ((StickerView) photoLayout.getChildAt(i)).setFont(texFont);
                                ((StickerView) photoLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                                ((StickerView) photoLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());

                                ((StickerView) photoLayout.getChildAt(i)).setBitmap(b, false);

                                break;
                            }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }

                // No existing text layer was found, so addTextLayer adds a new one carrying the
                // same snapshot and style.
                if (!isTextSelected) {
                    addTextLayer(b);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(ResultEvent event) {

    }

    /**
     * Every registered listener sees the event first. The return value still comes from normal
     * dispatch, so listeners cannot consume events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (TouchEventListener listener : touchListeners) {
            listener.onTouch2(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Unwinds one level per press. It restores the tool bar if it was hidden, otherwise closes the
     * text panel, otherwise closes the open tool, and otherwise leaves the screen, showing the
     * discard dialog first when there are unsaved changes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (toolsLayout.getVisibility() == View.GONE || toolsPanel.getVisibility() == View.GONE) {
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(closeBtn.getId()));
                toolsLayout.setVisibility(View.VISIBLE);
                toolsPanel.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
                exportBtn.setVisibility(View.VISIBLE);
                doneBtn.setVisibility(View.GONE);
                exportBtn.setVisibility(View.VISIBLE);
                redoLayout.setVisibility(View.VISIBLE);
                undoLayout.setVisibility(View.VISIBLE);
            } else if (textLayout.getVisibility() == View.VISIBLE) {
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(closeBtn.getId()));
                textLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                updateToolsClickable(true);
            } else {

                // The last two levels run only when the framework fragment manager reports no back
                // stack entries; otherwise the press does nothing.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    if (getSupportFragmentManager().findFragmentById(R.id.framelayout) != null) {
                        if (backListener != null) {
                            backListener.handleBack();
                        } else {
                            // super.onBackPressed pops the tool's back stack entry. No tool
                            // remains to clear the busy flag or show the editor area, so both are
                            // done here.
                            super.onBackPressed();
                            lockActions = false;
                            mainLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(closeBtn.getId()));
                        if (hasUnsavedChanges) {
                            showDiscardDialog();
                        } else {
                            // With nothing unsaved, back leaves the screen without asking.
                            System.gc();
                            super.onBackPressed();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes every click registered with this in initViews. The default case throws for any other
     * id.
     */
    @Override
    public void onClick(View view) {
        // params is filled by each case for its own analytics event.
        Bundle params = new Bundle();
        switch (view.getId()) {


            case R.id.ivBack:
                onBackPressed();
                break;
            // Leaves a sub-list: it restores the tool bar and undo/redo, and hides rvSelect and
            // the done button itself.
            case R.id.ivDone:
                doneBtn.setVisibility(View.GONE);
                exportBtn.setVisibility(View.VISIBLE);
                toolsPanel.setVisibility(View.VISIBLE);
                recycler.setVisibility(View.GONE);
                redoLayout.setVisibility(View.VISIBLE);
                undoLayout.setVisibility(View.VISIBLE);
                break;

            // With unsaved changes the image is saved at once; otherwise the save dialog asks
            // first. disableChildFocus runs before either.
            case R.id.ivSave:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(exportBtn.getId()));
                disableChildFocus();
                launchType = AppConfig.MODE_SAVED;
                if (hasUnsavedChanges) {
                    System.gc();
                    saveImage();
                } else {
                    showSaveDialog();
                }

                params.putString("es_save_btn", "es_save_press");
                mFirebaseAnalytics.logEvent("es_save_npe", params);
                break;

            case R.id.ivRedo:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(redoBtn.getId()));
                redo();
                break;
            case R.id.ivUndo:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(undoBtn.getId()));
                undo();
                break;

            case R.id.llCrop:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(cropLayout.getId()));
                // Crop opens 100 ms later, and the card is hidden in the same runnable;
                // showFragment still refuses it if the busy flag is set by then.
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Fragment frag = (Fragment) new CropFragment();
                        openFragment(EditActivity.this, frag);
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_crop_btn", "es_crop_press");
                mFirebaseAnalytics.logEvent("es_crop_npe", params);
                break;


            case R.id.llCutout:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(cutoutLayout.getId()));
                // Cutout also opens 100 ms later, but without the progress card.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Fragment frag = (Fragment) new CutoutFragment();
                        openFragment(EditActivity.this, frag);
                    }
                }, 100);

                params.putString("es_cutout_btn", "es_cutout_press");
                mFirebaseAnalytics.logEvent("es_cutout_npe", params);
                break;

            case R.id.llAdjust:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                // Pattern shared by most tiles: show the card, open the tool at once through
                // showFragment, and hide the card 100 ms later.
                showFragment((Fragment) new AdjustFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_adjust_btn", "es_adjust_press");
                mFirebaseAnalytics.logEvent("es_adjust_npe", params);
                break;


            case R.id.llFilter:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment(new FilterFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);
                params.putString("es_filter_btn", "es_filter_press");
                mFirebaseAnalytics.logEvent("es_filter_npe", params);
                break;

            case R.id.llEraser:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(eraserLayout.getId()));
                // Inline launch like showFragment, but without fitting the bitmap, with "Erase" 0
                // and with no edit-mode argument. mainLayout is hidden 100 ms after the commit.
                Fragment frag = (Fragment) new EraserFragment();

                if (currentBitmap != null) {
                    if (!lockActions) {
                        lockActions = true;
                        backListener = null;
                        try {
                            if (textLayout.getVisibility() == View.VISIBLE) {
                                textLayout.setVisibility(View.GONE);
                            }
                            try {
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                fragmentTransaction.replace(R.id.framelayout, frag);
                                fragmentTransaction.addToBackStack(null);
                                Bundle args = new Bundle();
                                args.putParcelable("URI", currentBitmap);
                                args.putInt("Erase", 0);
                                frag.setArguments(args);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainLayout.setVisibility(View.GONE);
                                    }
                                }, 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockActions = false;
                        }
                    }, 1500);

                } else {
                    Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                }

                params.putString("es_eraser_btn", "es_eraser_press");
                mFirebaseAnalytics.logEvent("es_eraser_npe", params);

                break;
            case R.id.llText:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(textToolLayout.getId()));
                // The text, sticker, background and neon tiles also record their mode in
                // launchType and clear AdLoader.pending before opening.
                launchType = AppConfig.MODE_TEXT;
                AdLoader.pending = false;
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new TextFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_text_btn", "es_text_press");
                mFirebaseAnalytics.logEvent("es_text_npe", params);
                break;


            case R.id.llSticker:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(stickerLayout.getId()));
                launchType = AppConfig.MODE_STICKER;
                AdLoader.pending = false;
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new StickerFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_sticker_btn", "es_sticker_press");
                mFirebaseAnalytics.logEvent("es_sticker_npe", params);
                break;


            case R.id.llBackground:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backgroundLayout.getId()));
                launchType = AppConfig.MODE_BACKGROUND;
                AdLoader.pending = false;
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new BackgroundFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_bg_btn", "es_bg_press");
                mFirebaseAnalytics.logEvent("es_bg_npe", params);
                break;

            case R.id.llBrush:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(brushLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new BrushFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_brush_btn", "es_brush_press");
                mFirebaseAnalytics.logEvent("es_brush_npe", params);
                break;


            case R.id.llMosaic:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(mosaicLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new MosaicFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_mosaic_btn", "es_mosaic_press");
                mFirebaseAnalytics.logEvent("es_mosaic_npe", params);
                break;

            case R.id.llNeon:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(neonLayout.getId()));
                launchType = AppConfig.MODE_NEON;
                AdLoader.pending = false;
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new NeonFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_neon_btn", "es_neon_press");
                mFirebaseAnalytics.logEvent("es_neon_npe", params);
                break;

            case R.id.llEffect:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(effectLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                // Effect and flip open the same way but log no analytics event.
                showFragment((Fragment) new EffectFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                break;

            case R.id.llFlip:
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new FlipFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                break;
            case R.id.llMirror:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(mirrorLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new MirrorFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("ms_edit_btn", "ms_edit_press");
                mFirebaseAnalytics.logEvent("ms_edit_npe", params);
                break;
            // The pixel tile does nothing.
            case R.id.llPixel:
                break;

            case R.id.llRGBCurve:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(rgbCurveLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new RgbCurveFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_rgb_btn", "es_rgb_press");
                mFirebaseAnalytics.logEvent("es_rgb_npe", params);
                break;

            case R.id.llInstaFit:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(instaFitLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new InstaFitFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_fit_btn", "es_fit_press");
                mFirebaseAnalytics.logEvent("es_fit_npe", params);

                break;

            case R.id.llGlitch:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new GlitchFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_glitch_btn", "es_glitch_press");
                mFirebaseAnalytics.logEvent("es_glitch_npe", params);
                break;

            case R.id.llSplash:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(splashLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new SplashFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_splash_btn", "es_splash_press");
                mFirebaseAnalytics.logEvent("es_splash_npe", params);

                break;
            case R.id.llBlur:
                AppHelper.logEvent(EditActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(blurLayout.getId()));
                getMainProgress(EditActivity.this).setVisibility(View.VISIBLE);
                showFragment((Fragment) new BlurFragment());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                    }
                }, 100);

                params.putString("es_blur_btn", "es_blur_press");
                mFirebaseAnalytics.logEvent("es_blur_npe", params);
                break;
            default:
                // Reached only by a view given this listener outside initViews, since every id
                // registered there has a case.
                throw new IllegalStateException("Unexpected value: " + view.getId());


        }
    }

    /**
     * Drops the back listener and recycles every history copy through recycleHistoryFrom(0).
     */
    @Override
    public void onDestroy() {

        System.gc();
        backListener = null;

        super.onDestroy();
        recycleHistoryFrom(0);
        Runtime.getRuntime().gc();

    }

    /**
     * Restarts the remote config poll that onStop cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkAdReady();
        isActive = true;
    }

    /**
     * Clears the bundle right after super fills it, so no fragment or view state is saved for a
     * recreated activity.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Cancels the remote config poll and marks the screen inactive.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("EditActivity", "onStop");
        handler.removeCallbacksAndMessages(null);
        isActive = false;
    }

    public final void addToGallery(String imgPath) {
        try {
            // Since Android 10 the media store refuses a new row that names its file (_data): the
            // media scanner adds the saved file instead.
            MediaScannerConnection.scanFile(this, new String[]{imgPath}, new String[]{"image/jpeg"}, null);

        } catch (Exception e) {
            // A scan error is logged; the saved file stays on disk either way.
            e.printStackTrace();
        }
    }

    /**
     * Adds a full-size StickerView over the photo, aligned top and bottom to R.id.image and tagged
     * "text". It carries the current text style plus the align and shadow tags, so addTextToImage
     * can find and update it later.
     */
    public final void addTextLayer(Bitmap b) {
        try {
            StickerView stickerView = new StickerView(this, true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);

            photoLayout.addView(stickerView, params);

            stickerView.setBitmap(b, true);
            stickerView.setTag("text");
            stickerView.setColor(texColor);
            stickerView.setFont(texFont);
            stickerView.setText(texContent);
            stickerView.setAlign((Integer) alignButton.getTag());
            stickerView.setCircle((Integer) circleButton.getTag());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the redo branch and appends a copy of currentBitmap, which must be non-null. From [A,
     * B, C] at index 1, the counter becomes 2, C is recycled and removed, and the copy D gives [A,
     * B, D]. The first call starts from -1 and lands at index 0 on an empty list.
     */
    public final void pushHistory() {
        try {
            recycleHistoryFrom(++operationCounter);
            history.add(currentBitmap.copy(currentBitmap.getConfig(), true));
        } catch (OutOfMemoryError e) {

            // On OutOfMemoryError, the entry after the base at index 0 is dropped to make room,
            // and the copy is tried once more; a second failure propagates. With one entry or
            // none, nothing is added. The counter is then pinned to the last entry.
            if (history.size() > 1) {
                history.get(1).recycle();
                history.remove(1);
                history.add(currentBitmap.copy(currentBitmap.getConfig(), true));
            }
            operationCounter = history.size() - 1;
        }
    }

    /**
     * Makes result the working bitmap: the old one is recycled unless it already is, a copy of
     * result is pushed into history, and result is shown through sharedBitmap. The caller's object
     * itself becomes currentBitmap, not a copy.
     */
    public void setEditedBitmap(Bitmap result) {
        mainLayout.setVisibility(View.VISIBLE);
        updateCount += 1;
        try {
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
            }
            currentBitmap = result;
            pushHistory();
            updateUndoRedoButtons();

            try {
                sharedBitmap = result;
                runOnUiThread(new Runnable() {
                    public void run() {
                        getMainImage(EditActivity.this).setImageBitmap(sharedBitmap);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving starts in SaveImageTask; any exception while starting it is logged.
     */
    public final void saveImage() {
        try {
            new SaveImageTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the picture off the UI thread. Then, on the UI thread, it fits the working copy to
     * mainImage, records the first history entry, opens any tool the launch mode asks for, and
     * finally fits originalBitmap the same way.
     */
    public class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        public final String path;


        public LoadBitmapTask(String path) {
            this.path = path;
        }


        @Override
        public Bitmap doInBackground(Void... params) {
            Bitmap b = null;
            try {
                // The path comes from either the intent data or the "URI" extra, depending on the
                // mode chosen in setupFromIntent.
                // no path: the template editor hands its picture on in EditTemplateActivity.savedBitmap
                b = path == null ? EditTemplateActivity.savedBitmap : BitmapLoader.load(EditActivity.this, new File(path).getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception during loading leaves b null, which onPostExecute reports with a
            // toast.
            return b;
        }

        @Override
        public void onPreExecute() {
            // Shows progressBar only in MODE_SAVED, as setupFromIntent does; onPostExecute hides
            // it in every case.
            if (_appMode != null && _appMode.equals(AppConfig.MODE_SAVED)) {
                showProgress();
            } else {
                hideProgress();
            }
        }

        @Override
        public void onPostExecute(final Bitmap bitmap) {
            // onPostExecute already runs on the UI thread, so the runOnUiThread block below runs
            // at once.
            hideProgress();
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                                hideProgress();
                                if (bitmap == null) {
                                    getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                    Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Both fields point at the decoded bitmap until each is replaced
                                // by its fitted version.
                                setCurrentBitmap(EditActivity.this, bitmap);
                                setOriginalBitmap(EditActivity.this, bitmap);

                                // Same fit as the worked example in onEditorResult, so the working
                                // copy matches mainImage before it is shown or stored.
                                if (((double) getCurrentBitmap(EditActivity.this).getWidth()
                                        / (double) getMainImage(EditActivity.this).getWidth()) > ((double) getCurrentBitmap(EditActivity.this).getHeight()
                                                / (double) getMainImage(EditActivity.this).getHeight())) {
                                    setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this),
                                            getMainImage(EditActivity.this).getWidth(), getMainImage(EditActivity.this).getWidth()
                                            * getCurrentBitmap(EditActivity.this).getHeight() / getCurrentBitmap(EditActivity.this).getWidth(),
                                            true));
                                } else {
                                    setCurrentBitmap(EditActivity.this, BitmapScaler.scale(getCurrentBitmap(EditActivity.this),
                                            getMainImage(EditActivity.this).getHeight() * getCurrentBitmap(EditActivity.this).getWidth()
                                                    / getCurrentBitmap(EditActivity.this).getHeight(),
                                            getMainImage(EditActivity.this).getHeight(), true));
                                }
                                getMainImage(EditActivity.this).setImageBitmap(getCurrentBitmap(EditActivity.this));

                                // The fitted bitmap becomes history entry 0, the point where undo
                                // stops.
                                pushHistoryFromActivity(EditActivity.this);

                                // opens the tool that was requested when the editor was launched
                                if (getCurrentBitmap(EditActivity.this) != null) {
                                    // Each mode opens one tool and hides main_progress 200 ms
                                    // after openFragment. Cutout, crop, eraser and the no-mode
                                    // case wait a further 100 ms before opening. MODE_STICKER_ALT
                                    // opens StickerFragment under launchType MODE_STICKER.
                                    if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_NEON)) {

                                        launchType = AppConfig.MODE_NEON;
                                        AdLoader.pending = false;

                                        Fragment frag = (Fragment) new NeonFragment();

                                            openFragment(EditActivity.this, frag);
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                                }
                                            }, 200);

                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_CUTOUT)) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Fragment frag = (Fragment) new CutoutFragment();

                                                openFragment(EditActivity.this, frag);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                                    }
                                                }, 200);
                                            }

                                        }, 100);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_INSTA_FIT)) {
                                        Fragment frag = (Fragment) new InstaFitFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_GLITCH)) {
                                        Fragment frag = (Fragment) new GlitchFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_STICKER_ALT)) {
                                        launchType = AppConfig.MODE_STICKER;
                                        AdLoader.pending = false;
                                        Fragment frag = (Fragment) new StickerFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_EFFECT)) {
                                        Fragment frag = (Fragment) new EffectFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_TEXT)) {
                                        launchType = AppConfig.MODE_TEXT;
                                        AdLoader.pending = false;
                                        Fragment frag = (Fragment) new TextFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_CROP)) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Fragment frag = (Fragment) new CropFragment();

                                                openFragment(EditActivity.this, frag);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                                    }
                                                }, 200);
                                            }
                                        }, 100);

                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_ADJUST)) {
                                        Fragment frag = (Fragment) new AdjustFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_BLUR)) {
                                        Fragment frag = (Fragment) new BlurFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_BRUSH)) {
                                        Fragment frag = (Fragment) new BrushFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_ERASER)) {
                                        // The eraser launches inline with "Erase" 0 and
                                        // MODE_SAVED. It hides the editor area after 100 ms and
                                        // main_progress after 200 ms.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Fragment frag = (Fragment) new EraserFragment();

                                                if (getCurrentBitmap(EditActivity.this) != null) {
                                                    if (!isBusy(EditActivity.this)) {
                                                        setBusy(EditActivity.this, true);
                                                        backListener = null;
                                                        try {
                                                            if (getTextLayout(EditActivity.this).getVisibility() == View.VISIBLE) {
                                                                getTextLayout(EditActivity.this).setVisibility(View.GONE);
                                                            }
                                                            try {
                                                                FragmentManager fm = getSupportFragmentManager();
                                                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                                fragmentTransaction.replace(R.id.framelayout, frag);
                                                                fragmentTransaction.addToBackStack(null);
                                                                Bundle args = new Bundle();
                                                                args.putParcelable("URI", getCurrentBitmap(EditActivity.this));
                                                                args.putString(AppConfig.EXTRA_EDIT_MODE, AppConfig.MODE_SAVED);
                                                                args.putInt("Erase", 0);
                                                                frag.setArguments(args);
                                                                fragmentTransaction.addToBackStack(null);
                                                                fragmentTransaction.commit();
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        getFragmentLayout(EditActivity.this).setVisibility(View.GONE);
                                                                    }
                                                                }, 100);

                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                                                    }
                                                                }, 200);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            setBusy(EditActivity.this, false);
                                                        }
                                                    }, 1500);

                                                } else {
                                                    Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }, 100);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_RGB_CURVE)) {
                                        Fragment frag = (Fragment) new RgbCurveFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_SPLASH)) {
                                        Fragment frag = (Fragment) new SplashFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) != null && getEditMode(EditActivity.this).equals(AppConfig.MODE_FILTER)) {
                                        Fragment frag = (Fragment) new FilterFragment();

                                        openFragment(EditActivity.this, frag);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                            }
                                        }, 200);
                                    } else if (getEditMode(EditActivity.this) == null && getPosition(EditActivity.this) != -1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Fragment frag = (Fragment) new CutoutFragment();

                                                openFragment(EditActivity.this, frag);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                                    }
                                                }, 200);
                                            }
                                        }, 100);

                                    } else {
                                        // Any other mode opens nothing and just hides
                                        // main_progress.
                                        getMainProgress(EditActivity.this).setVisibility(View.GONE);
                                    }
                                } else {
                                    Toast.makeText(EditActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                }

                                // originalBitmap is fitted only now, after the tool is opened, so
                                // before/after shows it at the same size as the working image.
                                if (((double) getOriginalBitmap(EditActivity.this).getWidth() / (double) getMainImage(EditActivity.this).getWidth())
                                        > ((double) getOriginalBitmap(EditActivity.this).getHeight() / (double) getMainImage(EditActivity.this).getHeight())) {

                                    setOriginalBitmap(EditActivity.this, BitmapScaler.scale(getOriginalBitmap(EditActivity.this),
                                            getMainImage(EditActivity.this).getWidth(), getMainImage(EditActivity.this).getWidth()
                                            * getOriginalBitmap(EditActivity.this).getHeight() / getOriginalBitmap(EditActivity.this).getWidth(),
                                            true));

                                } else {

                                    setOriginalBitmap(EditActivity.this, BitmapScaler.scale(getOriginalBitmap(EditActivity.this),
                                            getMainImage(EditActivity.this).getHeight() * getOriginalBitmap(EditActivity.this).getWidth()
                                                    / getOriginalBitmap(EditActivity.this).getHeight(),
                                            getMainImage(EditActivity.this).getHeight(), true));
                                }

                                System.gc();


                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError E) {
                            // An OutOfMemoryError while fitting or copying is shown to the user as
                            // the error's own text.
                            Toast.makeText(EditActivity.this, "" + E, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }




    /**
     * Shows progressBar in onPreExecute, then writes the file in onPostExecute on the UI thread.
     * doInBackground does no work, and its "" result is not used.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {


        @Override
        public String doInBackground(Void... voids) {
            return "";
        }

        @Override
        public void onPreExecute() {
            try {
                showProgress();
                setIdle(EditActivity.this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // The save runs here, so the UI thread waits for the encode and the write.
                setSavedPath(EditActivity.this, exportBitmap(EditActivity.this));
                setIdle(EditActivity.this, false);
                hideProgress();

                // An empty path means saveBitmapToFile failed, so the user only gets a toast and
                // stays on this screen.
                if (getSavedPath(EditActivity.this).equals("")) {
                    Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
                } else {
                    // On success, ShareActivity receives the file path as its data Uri with
                    // request code 1025, and this screen finishes at once.
                    Intent main_intent = new Intent(EditActivity.this, ShareActivity.class);
                    main_intent.setData(Uri.parse(getSavedPath(EditActivity.this)));
                    startActivityForResult(main_intent, 1025);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
