/*
 * Edits a photo template: the template JSON comes from an app asset or from a password-protected
 * zip extracted under the files folder, the HMS ML analyzer cuts the subject out of the picture,
 * and the cutout and the other layers appear as StickerViews in rlview. The adjust, filter and
 * glitch panels each rebuild the photo layer from originalBitmap. The flags filterPending,
 * stickerPending and restorePending make one stage replay the others first. Choices are kept in
 * templateEditor's settings, which loading replays. Both loaders post their view work to the decor
 * view, so it runs after onCreate has bound the views.
 */
package obvavia.naturephotoeditor.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.xw.repo.BubbleSeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import obvavia.naturephotoeditor.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BitmapScaler;
import unnamed.ColorPickerCallback;
import unnamed.DensityUtil;
import unnamed.EditorRegistry;
import unnamed.EditorSettings;
import unnamed.FilterPreset;
import unnamed.FilterPreviewAdapter;
import unnamed.FilterPresets;
import unnamed.GlitchCatalog;
import unnamed.GlitchEffect;
import unnamed.GlitchItem;
import unnamed.GlitchProcessor;
import unnamed.LayerItem;
import unnamed.StickerContextProvider;
import unnamed.StickerView;
import unnamed.TemplateConfig;
import unnamed.TemplateEditor;

/**
 * Acts as the click listener for every toolbar, panel and tool button wired in bindViews, and as
 * the touch listener that drags and resizes layer containers in onTouch. It also receives filter
 * preview callbacks through FilterPreviewAdapter.
 */
public class EditTemplateActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FilterPreviewAdapter.FilterPreviewListener, ColorPickerCallback.ColorPickerListener {
    /**
     * Path part of the "URI" extra, set in onCreate. setupDisplay and the non-file branch of
     * loadTemplateFromIntent load the picture from this path.
     */
    public static String imagePath;
    /**
     * Set to "1.0" by both template readers, whichever source the template came from.
     */
    public static String templateVersion = "";
    /**
     * Set in onCreate and handed out by getInstance, so other screens can reach the running editor
     * through a static reference.
     */
    public static EditTemplateActivity instance;
    /**
     * Read only by setupDisplay, which falls back to it when imagePath is null.
     */
    public static Bitmap defaultBitmap;
    /**
     * Holds the working bitmap handed to EditActivity when the template type is not "template";
     * both loaders set it just before starting that activity.
     */
    public static Bitmap savedBitmap;
    /**
     * Set to 1 once segmentation returns a foreground bitmap.
     */
    public static int segmentationState;
    /**
     * Built by TemplateConfig.createEditor in loadJakobinJson or loadTemplateFromAssets. Its
     * settings object stores every adjust value, filter preset, glitch name and glitch intensity,
     * and the rebuild stages read from it rather than from the int fields below.
     */
    public static TemplateEditor templateEditor;
    /**
     * Folder under the app files directory named after the template. extractEncryptedZip or
     * onCreate sets it; Done exports into it, and ClearTempFilesTask deletes its files.
     */
    public static String tempDirPath;

    public FirebaseAnalytics mFirebaseAnalytics;
    public Context appContext;
    /**
     * The "pos" extra: a value containing "assets" selects the asset loader, and any other value
     * is treated as a zip path or file name.
     */
    public String sourcePosition;
    /**
     * Launch-mode extra compared with AppConfig.MODE_FILE and MODE_TEMPLATE in
     * loadTemplateFromIntent.
     */
    public String launchMode;
    /**
     * Working bitmap of the photo layer. Each rebuild stage resets it to originalBitmap when its
     * pending flag asks for it, and replaces it with previewBitmap after a stage has run.
     */
    public Bitmap currentBitmap;
    /**
     * Last stage output: applyStickerFilters and applyFilterPreset store their filtered render
     * here, and the callers then copy it into currentBitmap to chain the next stage.
     */
    public Bitmap previewBitmap;
    public DisplayMetrics displayMetrics;
    /**
     * Aspect string "w:h" read from template.editor.ratio in the template JSON. computeCanvasSize
     * and both loaders split it on ':' and parse both halves as ints, so any other form throws.
     */
    public String ratio;
    /**
     * Reassigned in several places: display pixels in onCreate, display height less 120dp in
     * setupDisplay, the ratio-fitted height in computeCanvasSize, and screenWidth scaled by the
     * ratio in the loaders.
     */
    public int screenHeight;
    /**
     * Width counterpart of screenHeight; the value left by computeCanvasSize is the one passed to
     * TemplateConfig.createEditor.
     */
    public int screenWidth;
    public ConstraintLayout rootLayout;
    public RelativeLayout rootView;
    /**
     * Container holding the layer StickerViews. Touch hit tests, the bitmap refresh loops and the
     * final capture in viewToBitmap all work on its children.
     */
    public RelativeLayout rlview;
    public LinearLayout mainLayout;
    public FrameLayout rootFrame;
    /**
     * File name of the asset template, derived from sourcePosition and reopened by
     * loadTemplateFromAssets and computeCanvasSize.
     */
    public String asset_name;
    /**
     * True from onCreate or onResume until onStop.
     */
    public boolean isActive;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main looper; setupFilterList polls through it.
     */
    public Handler mainHandler = new Handler();
    public final int delayMillis = 1000;
    public FilterPreviewAdapter filterAdapter;
    /**
     * Selects the adjustment the single slider edits: 1 exposure, 2 contrast, 3 sharpen, 4
     * highlight, 5 shadow, 6 warmer temperature, 7 darkness, 8 cooler temperature. setSliderValue,
     * updateSliderLabel and the release handler all branch on this same numbering.
     */
    public int sliderMode = 1;
    /**
     * The eight int fields from here on mirror the values applyAdjustFilters last read from the
     * settings, and the tool buttons refresh them before moving the slider.
     */
    public int shadowValue = 0;
    public int sharpenValue = 0;
    public int tempPlusValue = 0;
    public int tempMinusValue = 0;
    public int exposureValue = 0;
    public int darknessValue = 0;
    public int contrastValue = 0;
    public int highlightValue = 0;
    public String thumbEffectName = "thumb_effect_00001";
    public Uri imageUri;
    /**
     * Index of the newest entry in undoBitmaps. It starts at -1 so the first pre-increment in
     * pushUndoState points at slot 0.
     */
    public int undoIndex = -1;
    /**
     * Copies of currentBitmap pushed by pushUndoState; entries past undoIndex are recycled before
     * each push.
     */
    public ArrayList<Bitmap> undoBitmaps;
    /**
     * Screen size saved by computeCanvasSize before it fits the canvas to the ratio.
     */
    public int previousWidth;
    public int previousHeight;
    /**
     * Decor view width sampled on each ACTION_UP to build the filter-strip rectangle that does not
     * clear sticker focus.
     */
    public int viewWidth;
    /**
     * When true, applyGlitchEffect first rebuilds currentBitmap from originalBitmap with the
     * adjust and preset stages, because its input no longer matches what the other stages last
     * produced.
     */
    public boolean restorePending;
    /**
     * When true, applyAdjustFilters first rebuilds currentBitmap from originalBitmap with the
     * preset and glitch stages.
     */
    public boolean filterPending;
    /**
     * When true, applyFilterPreset first rebuilds currentBitmap from originalBitmap with the
     * glitch and adjust stages.
     */
    public boolean stickerPending;
    /**
     * Layer list the loops search for photo layers. loadLayers first fills it with the template's
     * layers and later replaces it with the layers of the editor that TemplateConfig.buildEditor
     * returns.
     */
    public ArrayList<LayerItem> layers;
    public EditorSettings editorSettings = null;
    /**
     * The template's own layer list, read by the same index as layers for each layer's maxWidth,
     * maxHeight and image, so both lists must line up index for index.
     */
    public ArrayList<LayerItem> layerItems;
    /**
     * Layer index parsed from the tag of the last touched sticker or container; handleTouchEvent
     * rewrites it for every sticker it visits.
     */
    public int touchedIndex;
    public int highlightedIndex = 0;
    /**
     * Segmentation result, set in segmentImage, that every rebuild restarts from, so stages do not
     * stack on already filtered pixels.
     */
    public Bitmap originalBitmap;
    /**
     * Analyzer created by segmentImage, kept here so stopSegmentation can stop it from the result
     * callbacks.
     */
    public MLImageSegmentationAnalyzer segmenter;
    /**
     * Holds the cutout prompt shown by showSaveDialog.
     */
    public Dialog progressDialog;
    public RelativeLayout saveOption;
    public RelativeLayout discardOption;
    public RelativeLayout centerLayout;
    public GPUImageView gpuImageView;
    public RelativeLayout editOptionBar;
    public CardView progressCard;
    public LinearLayout adjustButton;
    public LinearLayout glitchButton;
    public LinearLayout filterButton;
    public ImageView backButton;
    public ImageView doneButton;
    public CardView mainProgressCard;
    public ImageView background_iv;
    public RelativeLayout editContainer;
    public LinearLayout adjustPanel;
    public RelativeLayout filterPanel;
    public RelativeLayout glitchPanel;
    /**
     * Adapter for the glitch list; FilterAdapter is the inner class near the end of this activity.
     */
    public FilterAdapter glitchAdapter;
    public ArrayList<GlitchItem> glitchItems;
    public EditorRegistry editorRegistry;
    /**
     * Name of the glitch effect the X and Y sliders currently tune; the loaders restore it from
     * the settings.
     */
    public String glitchEffectName = "NONE";
    public RecyclerView glitchRecycler;
    /**
     * Renders a GlitchEffect onto a bitmap; the adjust and preset stages call it to replay a
     * stored glitch, and applyGlitchEffect calls it for each matching sticker.
     */
    public GlitchProcessor effectProcessor;
    /**
     * Glitch intensity sliders configured in bindViews for 0 to 10; their listeners store a tenth
     * of the value in glitchSource.
     */
    public BubbleSeekBar xSeekBar;
    public BubbleSeekBar ySeekBar;
    public TextView intensityX;
    public TextView intensityY;
    public LinearLayout seekbarLayout;
    public ImageView contrastIcon;
    public ImageView darknessIcon;
    public ImageView exposureIcon;
    public ImageView highlightIcon;
    public ImageView shadowIcon;
    public ImageView sharpenIcon;
    public ImageView temperatureIcon;
    public ImageView temperatureMinusIcon;
    public TextView contrastLabel;
    public TextView darknessLabel;
    public TextView exposureLabel;
    public TextView highlightLabel;
    public TextView shadowLabel;
    public TextView sharpenLabel;
    public TextView temperatureLabel;
    public TextView temperatureMinusLabel;
    public ImageView contrastDot;
    public ImageView darknessDot;
    public ImageView exposureDot;
    public ImageView highlightDot;
    public ImageView shadowDot;
    public ImageView sharpenDot;
    public ImageView temperatureDot;
    public ImageView temperatureMinusDot;
    public LinearLayout contrastButton;
    public LinearLayout brightnessButton;
    public LinearLayout darknessButton;
    public LinearLayout highlightButton;
    public LinearLayout shadowButton;
    public LinearLayout sharpenButton;
    public LinearLayout temperaturePlusButton;
    public LinearLayout temperatureMinusButton;
    /**
     * Effect instance the glitch sliders tune and applyGlitchEffect renders: the one cached by
     * EditorRegistry if present, else a new default. It stays null when EditorRegistry.getInstance
     * returns null.
     */
    public GlitchEffect glitchSource;
    public TextView titleText;
    public RelativeLayout titleBar;
    public RelativeLayout editTitleBar;
    public ImageView saveButton;
    public ImageView closeButton;
    /**
     * Effect last passed to applyGlitchEffect; the adjust and preset stages reuse it when they
     * replay the glitch.
     */
    public GlitchEffect glitchEffect;
    /**
     * Full template JSON text read by loadJakobinJson or loadTemplateFromAssets and handed to
     * TemplateConfig.createEditor.
     */
    public String templateJson;
    public Dialog errordialog;
    public RelativeLayout error_discard;
    /**
     * Zip file name before its first dot, used as the extraction folder name.
     */
    public String templateName;
    public SeekBar sliderSeekBar;
    public TextView sliderLabel;
    public RelativeLayout sliderContainer;
    public SeekBar sbFilter;
    public TextView tvFilterSlider;
    public RelativeLayout rlFilterSlider;
    /**
     * With sliderOffsetX and sliderStepX, places the slider label in setSliderValue: origin minus
     * offset is the label position at progress 6, and each step moves it by sliderStepX pixels.
     */
    public int sliderOriginX;
    public int sliderOffsetX;
    public int sliderStepX;
    /**
     * Set by a filter pick, a slider release or a glitch tap; while true, back opens the discard
     * sheet instead of leaving a panel directly.
     */
    public boolean hasPendingChanges = false;
    public BottomSheetDialog bottomSheet;
    public RelativeLayout discard;
    public RelativeLayout cancel;
    public RecyclerView filterRecycler;
    /**
     * Receivers of every touch that reaches the activity, fed by dispatchTouchEvent; onCreate
     * creates the list before registering handleTouchEvent.
     */
    public List<TouchListener> touchListeners;
    /**
     * The eight saved fields snapshot the adjust settings when the adjust panel opens, so
     * discarding from the sheet can put them back.
     */
    public int savedExposure;
    public int savedContrast;
    public int savedHighlight;
    public int savedDarkness;
    public int savedShadow;
    public int savedSharpen;
    public int savedTempPlus;
    public int savedTempMinus;
    /**
     * Whether the last ACTION_DOWN landed on a sticker; the following ACTION_UP clears focus only
     * when it did not.
     */
    public boolean stickerTouched;
    /**
     * With lastTapTime, records taps on a sticker body; a tap more than 300 ms after the recorded
     * one restarts the window.
     */
    public boolean doubleTapPending = false;
    public long lastTapTime;
    /**
     * Distance between the finger's raw position and the container's left/top margins at
     * ACTION_DOWN, kept so the container moves with the finger rather than jumping its corner to
     * it.
     */
    public int dragOffsetX;
    public int dragOffsetY;
    /**
     * Set once per resize gesture after the 2x padding has been taken off the start size, so the
     * subtraction happens a single time.
     */
    public boolean zoomAdjusted = false;
    /**
     * Raw finger position and container size at the start of a resize; each MOVE computes the new
     * size from these rather than from the previous MOVE.
     */
    public int zoomStartX = 0;
    public int zoomStartY = 0;
    public int zoomStartHeight = 0;
    public int zoomStartWidth = 0;

    /**
     * Scales the longer side to 200 px and the other by integer division, so 1200x800 becomes
     * 200x133 (800*200/1200 = 133.3, truncated); a square goes through the else branch and becomes
     * 200x200. A side shorter than 1/200 of the other truncates to 0, which
     * Bitmap.createScaledBitmap rejects with an IllegalArgumentException. Filtering is off, so
     * pixels are sampled without smoothing.
     */
    public static Bitmap scaleBitmapTo200(Bitmap original) {
        int width = original.getWidth();
        int height = original.getHeight();

        int newWidth, newHeight;

        if (width > height) {
            newWidth = 200;
            newHeight = height * 200 / width;
        } else {
            newWidth = width * 200 / height;
            newHeight = 200;
        }

        return Bitmap.createScaledBitmap(original, newWidth, newHeight, false);
    }

    /**
     * Returns the activity stored by the latest onCreate, or null before any has run.
     */
    public static EditTemplateActivity getInstance() {
        return instance;
    }

    /**
     * Thumbnail hook used by the delayed branch of setupFilterList; it gives the same 200 px
     * result as scaleBitmapTo200.
     */
    public static Bitmap scaleForThumb(Bitmap bitmap) {
        return scaleBitmapTo200(bitmap);
    }

    /**
     * Called by the filter list with a position that indexes FilterPresets.getPresets(). It logs
     * an event named class_recycler-id_position, renders the preset onto the photo layer, and
     * stores the preset in the settings so the adjust and glitch stages reapply it later.
     */
    private void onFilterItemSelected(View view, int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterRecycler.getId()) + "_" + position);
        applyFilterPreset((FilterPreset) FilterPresets.getPresets().get(position));
        templateEditor.getSettings().setFilterPreset((FilterPreset) FilterPresets.getPresets().get(position));
        hasPendingChanges = true;
    }

    /**
     * Memory-maps the whole file read-only and decodes it with the platform default charset. On
     * any exception before the content is decoded, the path string itself comes back, so callers
     * then parse the path as JSON and fail that parse rather than this read.
     */
    public static String readFileText(String path) {
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            FileChannel fileChannel = fis.getChannel();
            // The parameter is reused to hold the decoded text, which is why the catch branch
            // returns whichever value it holds at that point.
            path = Charset.defaultCharset().decode(fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, fileChannel.size())).toString();
            fis.close();
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * Static so ClearTempFilesTask can read the folder without holding the activity.
     */
    public static String getTempDirPath() {
        return tempDirPath;
    }

    /**
     * Renders currentBitmap through whatever filter the GPU view holds and stores it as
     * previewBitmap, then fits that render into every photo sticker's layer box.
     * applyAdjustFilters calls this after installing its filter group, so the stickers show the
     * same adjustments as the view.
     */
    public final void applyStickerFilters() {
        Bitmap filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied(currentBitmap);
        previewBitmap = filteredBitmap;
        // The index starts at the child count: getChildAt returns null there, which fails the
        // instanceof test, and the loop stops before child 0.
        for (int i = rlview.getChildCount(); i > 0; i--) {
            View bitmapView = rlview.getChildAt(i);
            if (bitmapView instanceof StickerView) {
                for (int size = 0; size < layers.size(); size++) {
                    // A layer counts as the photo layer when its path contains "photo.png" or
                    // ".jpg"; every refresh loop in this class uses this same test.
                    if (layers.get(size).getPath().contains("photo.png") || layers.get(size).getPath().contains(".jpg")) {
                        StickerView sticker = (StickerView) bitmapView;
                        // The == compares String references, so this matches only a sticker given
                        // the same path object, as addLayerView does through setsPath.
                        if (sticker.getsPath() == layers.get(size).getPath()) {
                            Bitmap bitmap_store;
                            // Fits while keeping the aspect: the side with the larger ratio to its
                            // bound is pinned. A 1000x500 render in a 400x400 box gives 2.5
                            // against 1.25, so it becomes 400 wide and 400*500/1000 = 200 high.
                            if ((double) filteredBitmap.getWidth() / layerItems.get(size).getMaxWidth() > (double) filteredBitmap.getHeight() / layerItems.get(size).getMaxHeight()) {
                                bitmap_store = BitmapScaler.scale(filteredBitmap, layerItems.get(size).getMaxWidth(), layerItems.get(size).getMaxWidth() * filteredBitmap.getHeight() / filteredBitmap.getWidth(), true);
                            } else {
                                bitmap_store = BitmapScaler.scale(filteredBitmap, layerItems.get(size).getMaxHeight() * filteredBitmap.getWidth() / filteredBitmap.getHeight(), layerItems.get(size).getMaxHeight(), true);
                            }
                            // The fitted bitmap is set through both setters, so the sticker's
                            // stored bitmap and its drawn bitmap stay the same object.
                            sticker.setStickerBitmap(bitmap_store);
                            sticker.setmBitmap(bitmap_store);
                        }
                    }
                }
            }
        }
        // Redraws the container so the replaced sticker bitmaps appear.
        rlview.invalidate();
    }

    /**
     * Paints all eight adjust icons and labels in the neutral icon colour; each tool button calls
     * this first and then tints its own icon and label with the accent colour, leaving only one
     * highlighted.
     */
    public void applyToolIconColor() {
        darknessIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        contrastIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        exposureIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        highlightIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        shadowIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        sharpenIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        temperatureIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        temperatureMinusIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        darknessLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        contrastLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        exposureLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        highlightLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        shadowLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        sharpenLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        temperatureLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        temperatureMinusLabel.setTextColor(getResources().getColor(R.color.iconcolor));
    }

    /**
     * Stops the analyzer kept in segmenter, ignoring the IOException that stop() declares; both
     * segmentation callbacks call this once they are done.
     */
    public final void stopSegmentation() {
        MLImageSegmentationAnalyzer analyzer = segmenter;
        if (analyzer != null) {
            try {
                analyzer.stop();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * A new analyzer is created on each call and stopped after its result. A null source
     * skips analysis and shows a toast.
     */
    public final void segmentImage(Bitmap src) {
        // The setting and the analyzer are rebuilt on each call and the analyzer is stored in the
        // field before analysis starts, so the callbacks below stop the one that produced their
        // result.
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory().setAnalyzerType(0).create();
        segmenter = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        if (isBitmapValid(src)) {
            MLFrame frame = new MLFrame.Creator().setBitmap(src).create();
            // Analysis runs asynchronously; one of the two listeners fires later, and the progress
            // card stays up until the success path hides it.
            segmenter.asyncAnalyseFrame(frame).addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation segmentation) {
                    if (segmentation != null && segmentation.getForeground() != null) {
                        // The foreground replaces the working bitmap before the emptiness test, so
                        // even a blank cutout continues into the layers.
                        currentBitmap = segmentation.getForeground();
                        // A freshly created bitmap of the same size and config has every pixel
                        // zero, so sameAs below compares the cutout with a fully transparent
                        // image.
                        Bitmap emptyBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), currentBitmap.getConfig());
                        // an empty foreground means no subject was found in the picture
                        if (currentBitmap.sameAs(emptyBitmap)) {
                            // Opens the cutout prompt; its save option finishes the activity, its
                            // other option only closes the prompt. Processing below goes on either
                            // way.
                            showSaveDialog();
                        }
                        segmentationState = 1;
                    }
                    // Set even when the result or its foreground is null; currentBitmap then still
                    // holds the picture passed in, so later stages start from the uncut picture.
                    originalBitmap = currentBitmap;
                    // Either branch hides the progress card and hands the cutout to
                    // setStickerPreview, which builds the template layers around it.
                    if (templateEditor.usesCutout() && templateEditor.getType().equals("template")) {
                        hideProgress();
                        setStickerPreview(currentBitmap);
                    } else {
                        hideProgress();
                        setStickerPreview(currentBitmap);
                    }
                    stopSegmentation();
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exc) {
                    // On failure only a toast appears: no layers are built and the analyzer is
                    // stopped.
                    showFailure();
                    stopSegmentation();
                }
            });
            return;
        }
        Toast.makeText(getApplicationContext(), "please_select_picture", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives every activity touch through the listener registered in onCreate. On ACTION_DOWN it
     * finds the top-most sticker under the finger, counting a corner handle only on a focused
     * sticker and the body on any sticker. On ACTION_UP a touch that hit no sticker and lies
     * outside the filter strip clears focus on every sticker.
     */
    public void handleTouchEvent(MotionEvent touchEvent) {
        if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
            stickerTouched = false;
            // Converts window coordinates to rlview coordinates by subtracting the container's
            // offsets, which is the space the sticker hit tests use.
            int tX = ((int) touchEvent.getX()) - AppConfig.getViewOffsetX(rlview);
            int tY = ((int) touchEvent.getY()) - AppConfig.getViewOffsetY(rlview);
            // Walks children from last to first, so the sticker drawn on top wins when stickers
            // overlap.
            for (int i = rlview.getChildCount() - 1; i >= 0; i--) {
                try {
                    if (rlview.getChildAt(i) instanceof StickerView) {
                        // Set from each sticker visited, hit or not, so after a miss it holds the
                        // tag of the last sticker visited, the lowest one in drawing order. A
                        // non-integer tag throws NumberFormatException, which the catch below logs
                        // before the loop moves to the next child.
                        touchedIndex = Integer.parseInt(rlview.getChildAt(i).getTag().toString());
                        StickerView currSticker = (StickerView) rlview.getChildAt(i);
                        // The four corner handles respond only on a focused sticker, so the first
                        // tap on a sticker selects it through the body test and only then do its
                        // handles work.
                        if (currSticker.hitTopLeft((float) tX, (float) tY) && currSticker.isFocusable()) {
                            stickerTouched = true;
                            break;
                        } else if (currSticker.hitTopRight((float) tX, (float) tY) && currSticker.isFocusable()) {
                            stickerTouched = true;
                            break;
                        } else if (currSticker.hitBottomRight((float) tX, (float) tY) && currSticker.isFocusable()) {
                            stickerTouched = true;
                            // Only the bottom-right handle switches the sticker into edit mode.
                            currSticker.setEdit(true);
                            break;
                        } else if (currSticker.hitBottomLeft((float) tX, (float) tY) && currSticker.isFocusable()) {
                            stickerTouched = true;
                            break;
                        } else if (currSticker.getContentRect().contains((float) tX, (float) tY)) {
                            // A body hit on an unfocused sticker removes focus from all others
                            // first, so at most one sticker is focused afterwards.
                            stickerTouched = true;
                            if (!currSticker.isFocusable()) {
                                clearFocus();
                                currSticker.setFocusable(true);
                            }
                            // Records a tap when none is pending or the previous one is older than
                            // 300 ms; a second tap within 300 ms leaves both fields unchanged.
                            // Either way the loop ends here.
                            if (!doubleTapPending || System.currentTimeMillis() - lastTapTime > 300) {
                                doubleTapPending = true;
                                lastTapTime = System.currentTimeMillis();
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                } catch (Exception exception3) {
                    Log.i("Photos to Collage", exception3.getMessage());
                }
            }
        }
        // ACTION_UP runs after the DOWN of the same gesture, so stickerTouched reflects where the
        // gesture started, not where it ended.
        if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
            viewWidth = getWindow().getDecorView().getWidth();
            // A full-width band at the filter list's top and height; releases inside it keep the
            // current sticker focused so picking a filter does not deselect it.
            Rect filterRect = new Rect(0, filterRecycler.getTop(), viewWidth, filterRecycler.getTop() + filterRecycler.getHeight());
            if (!stickerTouched && !filterRect.contains((int) touchEvent.getX(), (int) touchEvent.getY())) {
                clearFocus();
            }
        }
    }

    /**
     * Shown when segmentation fails.
     */
    public final void showFailure() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the filter list with one preview per preset, drawn on a 200 px thumbnail of the asset
     * "filter_thumb.png". If the presets are not yet loaded, the same setup is posted to the main
     * thread and retried every second until they are.
     */
    public void setupFilterList() {
        if (FilterPresets.getPresets() == null) {
            // presets are loaded elsewhere; poll until they are available
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because it also serves as the retry loop:
                    // each pass reposts itself until the list exists.
                    if (FilterPresets.getPresets() == null) {
                        mainHandler.postDelayed(this, 1000L);
                        return;
                    }
                    // If the asset cannot be opened, the IOException is printed and the adapter
                    // receives a null thumbnail.
                    Bitmap bitmap = null;
                    try {
                        try (InputStream thumbStream = getAssets().open("filter_thumb.png")) {
                            bitmap = BitmapFactory.decodeStream(thumbStream);
                        }
                        bitmap = scaleForThumb(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    hideProgress();
                    // The delayed branch does the same setup as the direct branch below, using the
                    // outer activity reference since this runs inside an anonymous Runnable.
                    filterAdapter = new FilterPreviewAdapter(EditTemplateActivity.this, FilterPresets.getPresets(), bitmap);
                    filterRecycler.setLayoutManager(new LinearLayoutManager(appContext, 0, false));
                    filterRecycler.setItemAnimator(new DefaultItemAnimator());
                    filterRecycler.setAdapter(filterAdapter);
                    FilterPreviewAdapter.attachActivity(EditTemplateActivity.this);
                    // The click callback is attached only for a non-empty preset list, so
                    // positions handed to onFilterItemSelected always index an existing preset.
                    if (!(FilterPresets.getPresets() == null || FilterPresets.getPresets().size() == 0)) {
                        FilterPreviewAdapter.setOnFilterClickListener((v, position) -> onFilterItemSelected(v, position));
                    }
                }
            });
            return;
        }
        Bitmap bitmap = null;
        try {
            try (InputStream thumbStream = getAssets().open("filter_thumb.png")) {
                bitmap = BitmapFactory.decodeStream(thumbStream);
            }
            bitmap = scaleBitmapTo200(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        hideProgress();
        // The adapter and the static attachActivity call both need the presets and the thumbnail,
        // so they come after decoding.
        filterAdapter = new FilterPreviewAdapter(this, FilterPresets.getPresets(), bitmap);
        filterRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setItemAnimator(new DefaultItemAnimator());
        filterRecycler.setAdapter(filterAdapter);
        FilterPreviewAdapter.attachActivity(this);
        if (!(FilterPresets.getPresets() == null || FilterPresets.getPresets().size() == 0)) {
            FilterPreviewAdapter.setOnFilterClickListener((v, position) -> onFilterItemSelected(v, position));
        }
    }

    /**
     * Runs on the zip loader's background thread. It resolves the zip path, opens the archive with
     * the password given in code, and extracts every entry into files-dir/templateName, which
     * becomes tempDirPath.
     */
    public final void extractEncryptedZip(String zipFilePath) {
        try {
            // The template list hands on a downloaded zip by its name in the templates' zip folder.
            if (!new File(zipFilePath).isAbsolute()) {
                zipFilePath = new File(AdLoader.zipFolder(appContext), zipFilePath).getPath();
            }
            // The zip4j ZipFile is only constructed here; reading and extraction happen in
            // extractAll, which is where a wrong password or damaged file raises ZipException.
            ZipFile zipFile = new ZipFile(zipFilePath, "<TEMPLATE_ZIP_PASSWORD>".toCharArray());
            String[] zipName = zipFilePath.split("/");
            // The last path segment up to its first dot names the folder: ".../zips/forest.v2.zip"
            // gives "forest".
            templateName = zipName[zipName.length - 1].split("\\.")[0];
            File tempDir = new File(appContext.getFilesDir().getAbsolutePath() + "/" + templateName);
            // Set before extraction, so even when extraction fails tempDirPath names an existing
            // but empty folder, and loadJakobinJson then finds no jakobin.json and opens the error
            // dialog.
            tempDirPath = appContext.getFilesDir().getAbsolutePath() + "/" + templateName;
            // mkdir creates only the last level, which works because the files directory already
            // exists; a folder left from an earlier run is reused.
            tempDir.mkdir();
            zipFile.extractAll(appContext.getFilesDir().getAbsolutePath() + "/" + templateName);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stretches to exactly maxWidth x maxHeight, ignoring the aspect: 300x100 into 150x150 uses
     * factors 0.5 and 1.5. addLayerView uses it for non-photo layers, which must fill their box.
     */
    public Bitmap scaleBitmapExact(Bitmap bitmap, int maxWidth, int maxHeight) {
        int origW = bitmap.getWidth();
        int origH = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) maxWidth / origW, (float) maxHeight / origH);
        return Bitmap.createBitmap(bitmap, 0, 0, origW, origH, matrix, false);
    }

    /**
     * Loads the user's picture into currentBitmap: from the intent's data path in MODE_FILE,
     * otherwise from imagePath. The load goes through runOnUiThread, which runs the action at once
     * when called on the main thread, as both loaders do, so currentBitmap is set when this
     * returns.
     */
    public void loadTemplateFromIntent() {
        try {
            // Progress shows only for MODE_TEMPLATE; the inner test repeats the else branch's
            // check.
            if (launchMode != null && launchMode.equals(AppConfig.MODE_FILE)) {
                if (launchMode == null || !launchMode.equals(AppConfig.MODE_TEMPLATE)) {
                    hideProgress();
                } else {
                    showProgress();
                }
                // Captured in a final local so the Runnable can read the data URI.
                final Intent launchIntent = getIntent();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadImageFromPath(launchIntent.getData().getPath());
                    }
                });
            } else {
                // Re-reads the "URI" extra that onCreate already parsed; with no extra, imageUri
                // keeps its earlier value and imagePath is used unchanged.
                BaseBundle extras = getIntent().getExtras();
                if (extras != null && extras.containsKey("URI")) {
                    imageUri = Uri.parse(extras.getString("URI"));
                } else {
                    Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                }
                if (launchMode == null || !launchMode.equals(AppConfig.MODE_TEMPLATE)) {
                    hideProgress();
                } else {
                    showProgress();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadImageFromPath(imagePath);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the template canvas from the ratio string, starting from 864x720 and replacing one
     * side. Each case makes canvasWidth:canvasHeight the two numbers in reverse order: "16:9"
     * gives 405x720 and "1:2" gives 864x432. Any other string keeps 864x720, and computeCanvasSize
     * may later override both with 960x720.
     */
    public void applyRatio(String ratio) {
        TemplateConfig.canvasHeight = 720.0f;
        TemplateConfig.canvasWidth = 864.0f;

        Log.e("tag", "ratio = " + ratio);

        // A switch on a String calls hashCode on it, so a null ratio throws NullPointerException
        // here.
        switch (ratio) {
            case "1:1":
                TemplateConfig.canvasWidth = 720.0f;
                break;
            case "1:2":
                TemplateConfig.canvasHeight = 432.0f;
                break;
            case "2:1":
                TemplateConfig.canvasWidth = 360.0f;
                break;
            case "2:3":
                TemplateConfig.canvasHeight = 576.0f;
                break;
            case "3:2":
                TemplateConfig.canvasWidth = 480.0f;
                break;
            case "3:4":
                TemplateConfig.canvasHeight = 648.0f;
                break;
            case "4:3":
                TemplateConfig.canvasWidth = 540.0f;
                break;
            case "16:9":
                TemplateConfig.canvasWidth = 405.0f;
                break;
            case "9:16":
                TemplateConfig.canvasHeight = 486.0f;
                break;
            default:
                break;
        }
    }

    /**
     * Loads the picture at path and fits it inside the display keeping the aspect, then pushes a
     * copy onto the undo stack. Exceptions are printed and swallowed, so a failed load leaves
     * currentBitmap null and pushes nothing.
     */
    public final void loadImageFromPath(String path) {
        try {
            currentBitmap = BitmapLoader.load(this, new File(path).getAbsolutePath());
            Display d = getWindowManager().getDefaultDisplay();
            int displayWidth = d.getWidth();
            int displayHeight = d.getHeight();
            // The side with the larger ratio to the display is pinned: 4000x3000 on a 1080x2340
            // display gives 3.70 against 1.28, so it becomes 1080 wide and 3000*1080/4000 = 810
            // high.
            if ((double) currentBitmap.getWidth() / displayWidth > (double) currentBitmap.getHeight() / displayHeight) {
                currentBitmap = BitmapScaler.scale(currentBitmap, displayWidth, currentBitmap.getHeight() * displayWidth / currentBitmap.getWidth(), true);
            } else {
                currentBitmap = BitmapScaler.scale(currentBitmap, currentBitmap.getWidth() * displayHeight / currentBitmap.getHeight(), displayHeight, true);
            }
            // Runs after scaling, so the undo copy is screen-sized rather than full resolution.
            pushUndoState();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height reserved below the canvas: the bottom bar, twice the edit-option bar and, when the
     * platform defines navigation_bar_height, the navigation bar. For example 150 + 2*60 + 126 =
     * 396 px. The views report 0 before layout, so this is meaningful only after the first layout
     * pass.
     */
    public final int computeBottomBarHeight() {
        int barTotal = ((RelativeLayout) findViewById(R.id.rlBottom)).getHeight() + 0 + ((RelativeLayout) findViewById(R.id.rlEditOption)).getHeight() * 2;
        // getIdentifier returns 0 when no such dimension exists, which the test below turns into
        // adding nothing.
        int navBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return navBarId > 0 ? barTotal + getResources().getDimensionPixelSize(navBarId) : barTotal;
    }

    public void loadJakobinJson() {
        // Reads the descriptor extracted from the zip. Without it the error dialog opens and
        // nothing is set, so ratio stays unset and the loader returns at its ratio check.
        File jakobinFile = new File(tempDirPath + "/jakobin.json");
        if (!jakobinFile.exists()) {
            showErrorDialog();
            return;
        }
        // Reading through readFileText means an unreadable file yields its path text, which then
        // fails the JSON parse below.
        templateJson = readFileText(jakobinFile.getAbsolutePath());
        templateVersion = "1.0";
        try {
            // Chained assignment: the same ratio string goes to TemplateConfig.ratioName and to
            // the field. A JSONException is only logged and leaves ratio at its previous value.
            TemplateConfig.ratioName = ratio = new JSONObject(templateJson).getJSONObject("template").getJSONObject("editor").getString("ratio");
        } catch (JSONException e) {
            Log.e("tag", "JsonException occure " + e);
        }
        // Order matters: applyRatio sets the canvas, computeCanvasSize may override it and fits
        // screenWidth, and only then is the editor created with that width.
        applyRatio(ratio);
        computeCanvasSize();
        templateEditor = TemplateConfig.createEditor(appContext, templateJson, ratio, screenWidth);
        // The editor's save name is the ratio string.
        templateEditor.getSettings().setSaveName(ratio);
    }

    /**
     * Builds one GPUImage filter group from the eight adjust values in the settings, installs it
     * on the GPU view, and renders the photo stickers through it. A zero value adds no filter;
     * when all eight are zero a plain GPUImageFilter replaces any earlier group so the look
     * resets. Values are read from the settings, so setSliderValue must have stored the slider
     * value first.
     */
    public void applyAdjustFilters() {
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                // With filterPending set, currentBitmap is rebuilt from originalBitmap with the
                // stored preset and glitch before the adjustments are applied on top. The check
                // repeats for each photo layer in the list.
                if ((layers.get(i).getPath().contains("photo.png") || layers.get(i).getPath().contains(".jpg")) && filterPending) {
                    currentBitmap = originalBitmap;
                    if (templateEditor.getSettings().getFilter() != null) {
                        applyFilterPreset(templateEditor.getSettings().getFilter());
                        currentBitmap = previewBitmap;
                    }
                    // getGlitchName returns a non-null name here even when none was picked, so
                    // this replays glitchEffect on each rebuild.
                    if (templateEditor.getSettings().getGlitchName() != null) {
                        currentBitmap = effectProcessor.process(this, glitchEffect, currentBitmap);
                    }
                    // After a rebuild the preset and glitch stages are both flagged, since their
                    // inputs have changed.
                    stickerPending = true;
                    restorePending = true;
                }
            }
        }
        try {
            Boolean filterApplied = Boolean.FALSE;
            // Filters are added in a fixed order: darkness exposure, exposure, contrast, sharpen,
            // highlight/shadow, warmer, cooler.
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            int darkness = templateEditor.getSettings().getDarkness();
            darknessValue = darkness;
            if (darkness != 0) {
                try {
                    filterApplied = Boolean.TRUE;
                    // With integer division q = darkness/9, this simplifies to 1.1 + 0.1*q:
                    // darkness 27 gives q = 3 and exposure 1.4, and any value from 1 to 8 gives q
                    // = 0 and exposure 1.1.
                    float exposurevalue = 1.5F - ((-6 - darkness / 9) * 0.1F + 1.0F);
                    GPUImageExposureFilter darknessExposure = new GPUImageExposureFilter();
                    darknessExposure.setExposure(exposurevalue);
                    filterGroup.addFilter(darknessExposure);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int exposure = templateEditor.getSettings().getExposure();
            exposureValue = exposure;
            if (exposure != 0) {
                try {
                    filterApplied = Boolean.TRUE;
                    // q = exposure/14 in integer division and the value is 1.0 - 0.1*q: exposure
                    // 28 gives 0.8, and any value from 1 to 13 gives 1.0.
                    float exposurevalue2 = 2.0F - (exposure / 14 * 0.1F + 1.0F);
                    GPUImageExposureFilter customExposure = new GPUImageExposureFilter();
                    customExposure.setExposure(exposurevalue2);
                    filterGroup.addFilter(customExposure);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int contrast = templateEditor.getSettings().getContrast();
            contrastValue = contrast;
            if (contrast != 0) {
                try {
                    filterApplied = Boolean.TRUE;
                    GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                    // Float division here: contrast 9 gives 1.1 and 18 gives 1.2, above the
                    // neutral 1.0.
                    contrastFilter.setContrast(contrast / 9.0F * 0.1F + 1.0F);
                    filterGroup.addFilter(contrastFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int sharpen = templateEditor.getSettings().getSharpen();
            sharpenValue = sharpen;
            if (sharpen != 0) {
                try {
                    filterApplied = Boolean.TRUE;
                    GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                    // Sharpness is contrast-like scaling without the offset: sharpen 9 gives 0.1.
                    sharpenFilter.setSharpness(sharpen / 9.0F * 0.1F);
                    filterGroup.addFilter(sharpenFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int shadow = templateEditor.getSettings().getShadow();
            shadowValue = shadow;
            // Highlight is read from the settings, like the other adjustments.
            int highlight = templateEditor.getSettings().getHighlight();
            highlightValue = highlight;
            // One filter carries both values, so it is added when either is non-zero, with the
            // other left at its neutral end.
            if (highlight != 0 || shadow != 0) {
                try {
                    filterApplied = Boolean.TRUE;
                    GPUImageHighlightShadowFilter highlightshadow = new GPUImageHighlightShadowFilter();
                    // Highlights fall from 1.0 by 0.08 per 9 steps (9 gives 0.92); shadows rise
                    // from 0.0 by the same rate (9 gives 0.08). 1.0 and 0.0 are the library
                    // filter's own defaults.
                    highlightshadow.setHighlights(1.0F - highlight / 9.0F * 0.08F);
                    highlightshadow.setShadows(shadow / 9.0F * 0.08F);
                    filterGroup.addFilter(highlightshadow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int tempPlus = templateEditor.getSettings().getTempPlus();
            tempPlusValue = tempPlus;
            if (tempPlus != 0) {
                try {
                    filterApplied = Boolean.TRUE;
                    // q = tempPlus/9 in integer division; the step per q is 200 below q = 6 and
                    // 400 from q = 6. So 27 gives 3*200 + 7000 = 7600, 45 gives 8000, and 54 jumps
                    // to 6*400 + 7000 = 9400.
                    int step = tempPlus / 9 < 6 ? 200 : 400;
                    float temperature = tempPlus / 9 * step + 7000.0F;
                    GPUImageWhiteBalanceFilter temp = new GPUImageWhiteBalanceFilter();
                    temp.setTemperature(temperature);
                    filterGroup.addFilter(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int tempMinus = templateEditor.getSettings().getTempMinus();
            tempMinusValue = tempMinus;
            if (tempMinus != 0) {
                try {
                    filterApplied = Boolean.TRUE;
                    // Cools from 5000 by 200 per q = tempMinus/9: 27 gives 5000 - 600 = 4400.
                    float temperature = -(tempMinus / 9) * 200 + 5000.0F;
                    GPUImageWhiteBalanceFilter temp2 = new GPUImageWhiteBalanceFilter();
                    temp2.setTemperature(temperature);
                    filterGroup.addFilter(temp2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The group goes on the GPU view first because applyStickerFilters renders through the
            // view's current filter.
            if (filterApplied) {
                try {
                    gpuImageView.setFilter(filterGroup);
                    gpuImageView.requestRender();
                    applyStickerFilters();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                filterPending = false;
                return;
            }
            // No adjustment set: an identity filter clears any earlier group and the stickers are
            // re-rendered plainly.
            gpuImageView.setFilter(new GPUImageFilter());
            gpuImageView.requestRender();
            try {
                applyStickerFilters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on the no-adjustment path or after an exception; the filter path clears the flag
        // and returns above.
        filterPending = false;
    }

    /**
     * Renders currentBitmap through preset with a separate GPUImage, so the GPU view's adjust
     * group is left as it is, then fits the result into every photo sticker's layer box. Any
     * exception in the rendering is dropped silently.
     */
    public final void applyFilterPreset(FilterPreset preset) {
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                // With stickerPending set, currentBitmap is rebuilt from originalBitmap with the
                // stored glitch and adjustments before the preset goes on top.
                if ((layers.get(i).getPath().contains("photo.png") || layers.get(i).getPath().contains(".jpg")) && stickerPending) {
                    currentBitmap = originalBitmap;
                    // Clearing restorePending first keeps the glitch stage from rebuilding again
                    // when its effect is replayed here.
                    if (templateEditor.getSettings().getGlitchName() != null) {
                        restorePending = false;
                        currentBitmap = effectProcessor.process(this, glitchEffect, currentBitmap);
                    }
                    if (templateEditor.getSettings().getExposure() != 0 || templateEditor.getSettings().getContrast() != 0 || templateEditor.getSettings().getHighlight() != 0 || templateEditor.getSettings().getDarkness() != 0 || templateEditor.getSettings().getShadow() != 0 || templateEditor.getSettings().getSharpen() != 0 || templateEditor.getSettings().getTempMinus() != 0 || templateEditor.getSettings().getTempPlus() != 0) {
                        // Cleared before the call so applyAdjustFilters does not rebuild from
                        // originalBitmap again, which would replay this preset inside its own
                        // rebuild.
                        filterPending = false;
                        applyAdjustFilters();
                        // applyAdjustFilters leaves its render in previewBitmap, which becomes the
                        // preset's input.
                        currentBitmap = previewBitmap;
                    }
                    // Both other stages are flagged because the photo now carries this preset and
                    // their next call must rebuild around it.
                    filterPending = true;
                    restorePending = true;
                }
            }
        }
        try {
            GPUImage mGPUImage = new GPUImage(getApplicationContext());
            mGPUImage.setFilter(preset);
            // The result is kept as previewBitmap so the caller can chain it into currentBitmap.
            Bitmap filteredTestBitmap = mGPUImage.getBitmapWithFilterApplied(currentBitmap);
            previewBitmap = filteredTestBitmap;
            for (int i2 = rlview.getChildCount(); i2 > 0; i2--) {
                View bitmapView = rlview.getChildAt(i2);
                if (bitmapView instanceof StickerView) {
                    for (int size = 0; size < layers.size(); size++) {
                        // Matches stickers by reference against each photo layer path, as in
                        // applyStickerFilters; the fit below is the same width-or-height pinning.
                        if ((layers.get(size).getPath().contains("photo.png") || layers.get(size).getPath().contains(".jpg")) && ((StickerView) bitmapView).getsPath() == layers.get(size).getPath()) {
                            Bitmap bitmap_store;
                            if ((double) filteredTestBitmap.getWidth() / layerItems.get(size).getMaxWidth() > (double) filteredTestBitmap.getHeight() / layerItems.get(size).getMaxHeight()) {
                                bitmap_store = BitmapScaler.scale(filteredTestBitmap, layerItems.get(size).getMaxWidth(), layerItems.get(size).getMaxWidth() * filteredTestBitmap.getHeight() / filteredTestBitmap.getWidth(), true);
                            } else {
                                bitmap_store = BitmapScaler.scale(filteredTestBitmap, layerItems.get(size).getMaxHeight() * filteredTestBitmap.getWidth() / filteredTestBitmap.getHeight(), layerItems.get(size).getMaxHeight(), true);
                            }
                            ((StickerView) bitmapView).setmBitmap(bitmap_store);
                            ((StickerView) bitmapView).setStickerBitmap(bitmap_store);
                        }
                    }
                }
            }
            rlview.invalidate();
        } catch (Exception e) {
        }
        // Cleared even when rendering failed, so the next call does not rebuild unless another
        // stage flags it again.
        stickerPending = false;
        System.gc();
    }

    public void hideProgress() {
        try {
            // Posted through runOnUiThread so the zip loader's background thread and the main
            // thread can both call it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressCard.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for cutout templates: loads imagePath, fits it into rootFrame's current size keeping
     * the aspect, and starts segmentation. With no usable picture it shows "No Image Found" and
     * finishes the activity.
     */
    public final void setupDisplay() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int hgt = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        // The screen height here excludes 120dp for the bars.
        screenHeight = hgt - DensityUtil.dpToPx(this, 120);

        // A null imagePath falls back to defaultBitmap; a failed load leaves currentBitmap null,
        // shows the large-image toast, and then reaches the finish below.
        if (imagePath != null) {
            Bitmap temp = BitmapLoader.load(this, new File(imagePath).getAbsolutePath());
            currentBitmap = temp;
            if (temp != null) {
                // Same pinning as elsewhere, against rootFrame's laid-out width and height.
                if ((double) temp.getWidth() / rootFrame.getWidth() > (double) currentBitmap.getHeight() / rootFrame.getHeight()) {
                    currentBitmap = BitmapScaler.scale(currentBitmap, rootFrame.getWidth(), rootFrame.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
                } else {
                    currentBitmap = BitmapScaler.scale(currentBitmap, rootFrame.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), rootFrame.getHeight(), true);
                }
            } else {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
            }
        } else {
            currentBitmap = defaultBitmap;
        }

        // Zero width or height counts as no picture.
        if (currentBitmap != null && currentBitmap.getWidth() > 0 && currentBitmap.getHeight() > 0) {
            segmentImage(currentBitmap);
        } else {
            Toast.makeText(getApplicationContext(), "No Image Found", Toast.LENGTH_SHORT).show();
            finish();
        }
        System.gc();
    }

    /**
     * Returns true only for parseable JSON with at least one key and a top-level "version" of
     * "1.0" or "2.0". Any JSONException ends the scan with the value reached so far: a missing
     * "version" or a "template" key whose value is not an object yields false. For example
     * {"version":"2.0","template":{}} gives true and {"version":"3.0"} gives false.
     */
    public boolean isValidTemplate(String passJson) {
        boolean isValidTemplate = false;
        try {
            JSONObject obj = new JSONObject(passJson);
            try {
                new JSONObject();
                // The result is recomputed for every key, but "version" is read from the top
                // level, so each pass gives the same answer unless a "template" key throws first.
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();

                    if (key.contains("template")) {
                        // The value is fetched only to confirm that it is a JSON object;
                        // getJSONObject throws otherwise.
                        obj.getJSONObject(key);
                    }

                    if (obj.getString("version").equals("1.0") || obj.getString("version").equals("2.0")) {
                        isValidTemplate = true;
                    } else {
                        isValidTemplate = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isValidTemplate;
    }

    /**
     * Asset counterpart of loadJakobinJson: reads the whole asset as UTF-8, takes the ratio, sets
     * the canvas, fits the screen size and builds templateEditor. An IOException is printed and
     * leaves templateEditor unset.
     */
    public void loadTemplateFromAssets() {
        try {
            InputStream is = getApplicationContext().getAssets().open(asset_name);
            // The buffer is sized from available() and filled with a single read.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            templateJson = new String(buffer, "UTF-8");
            templateVersion = "1.0";

            try {
                TemplateConfig.ratioName = ratio = new JSONObject(templateJson).getJSONObject("template").getJSONObject("editor").getString("ratio");
            } catch (JSONException e) {
                Log.e("tag", "JsonException occure " + e);
            }

            // Same order as loadJakobinJson: canvas from the ratio, then the screen fit, then the
            // editor built with the fitted width.
            applyRatio(ratio);
            computeCanvasSize();
            templateEditor = TemplateConfig.createEditor(appContext, templateJson, ratio, screenWidth);
            templateEditor.getSettings().setSaveName(ratio);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the single adjust slider. While dragging, each user change only stores the value
     * through setSliderValue; the image is re-rendered once, on release.
     */
    public final void setupSeekBarListener() {
        try {
            // Brought to the front so overlapping views do not take its touches.
            sliderSeekBar.bringToFront();
            sliderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic changes are ignored here, so the setProgress calls made by
                    // setSliderValue do not loop back.
                    if (fromUser) {
                        setSliderValue(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(sliderSeekBar.getId()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the slider marks the session as changed, so back asks before
                    // discarding.
                    hasPendingChanges = true;
                    if (sliderMode == 1) {
                        exposureValue = seekBar.getProgress();
                        // setSliderValue has already stored the dragged progress in the settings,
                        // so after a drag both sources agree; a release at 0 keeps 0 through the
                        // zero test.
                        if (templateEditor.getSettings().getExposure() != 0) {
                            exposureValue = templateEditor.getSettings().getExposure();
                        }
                        if (exposureValue == 0) {
                            // The dot marks a tool whose value is non-zero.
                            exposureDot.setVisibility(View.GONE);
                        } else {
                            exposureDot.setVisibility(View.VISIBLE);
                        }
                    } else if (sliderMode == 2) {
                        contrastValue = seekBar.getProgress();
                        if (templateEditor.getSettings().getContrast() != 0) {
                            contrastValue = templateEditor.getSettings().getContrast();
                        }
                        if (contrastValue == 0) {
                            contrastDot.setVisibility(View.GONE);
                        } else {
                            contrastDot.setVisibility(View.VISIBLE);
                        }
                    } else if (sliderMode == 3) {
                        sharpenValue = seekBar.getProgress();
                        Log.e("tag", "sharpen = " + sharpenValue);
                        if (templateEditor.getSettings().getSharpen() != 0) {
                            sharpenValue = templateEditor.getSettings().getSharpen();
                        }
                        if (sharpenValue == 0) {
                            sharpenDot.setVisibility(View.GONE);
                        } else {
                            sharpenDot.setVisibility(View.VISIBLE);
                        }
                    } else if (sliderMode == 4) {
                        highlightValue = seekBar.getProgress();
                        if (templateEditor.getSettings().getHighlight() != 0) {
                            highlightValue = templateEditor.getSettings().getHighlight();
                        }
                        if (highlightValue == 0) {
                            highlightDot.setVisibility(View.GONE);
                        } else {
                            highlightDot.setVisibility(View.VISIBLE);
                        }
                    } else if (sliderMode == 5) {
                        shadowValue = seekBar.getProgress();
                        if (templateEditor.getSettings().getShadow() != 0) {
                            shadowValue = templateEditor.getSettings().getShadow();
                        }
                        if (shadowValue == 0) {
                            shadowDot.setVisibility(View.GONE);
                        } else {
                            shadowDot.setVisibility(View.VISIBLE);
                        }
                    } else if (sliderMode == 6) {
                        tempPlusValue = seekBar.getProgress();
                        if (templateEditor.getSettings().getTempPlus() != 0) {
                            tempPlusValue = templateEditor.getSettings().getTempPlus();
                        }
                        if (tempPlusValue == 0) {
                            temperatureDot.setVisibility(View.GONE);
                        } else {
                            temperatureDot.setVisibility(View.VISIBLE);
                        }
                    } else if (sliderMode == 7) {
                        darknessValue = seekBar.getProgress();
                        if (templateEditor.getSettings().getDarkness() != 0) {
                            darknessValue = templateEditor.getSettings().getDarkness();
                        }
                        if (darknessValue == 0) {
                            darknessDot.setVisibility(View.GONE);
                        } else {
                            darknessDot.setVisibility(View.VISIBLE);
                        }
                    } else if (sliderMode == 8) {
                        tempMinusValue = seekBar.getProgress();
                        if (templateEditor.getSettings().getTempMinus() != 0) {
                            tempMinusValue = templateEditor.getSettings().getTempMinus();
                        }
                        if (tempMinusValue == 0) {
                            temperatureMinusDot.setVisibility(View.GONE);
                        } else {
                            temperatureMinusDot.setVisibility(View.VISIBLE);
                        }
                    }
                    // Stores the final value again and moves the label before rendering.
                    setSliderValue(seekBar.getProgress());
                    // The one re-render per gesture.
                    applyAdjustFilters();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The parameter hides the previewBitmap field. A null cutout only shows a toast; otherwise the
     * layers are built and the cutout goes into the first layer.
     */
    public final void setStickerPreview(Bitmap previewBitmap) {
        int count = 0;
        if (previewBitmap == null) {
            Toast.makeText(appContext, "Image not found", Toast.LENGTH_SHORT).show();
        } else {
            hideProgress();
            // Builds every layer view first, because the loop below writes into the layer's
            // ImageView, which exists only after building.
            loadLayers();
            // The count == 0 condition stops the loop after index 0, so only layer 0 can receive
            // the cutout, and only when its path names a photo.
            for (; count < layerItems.size() && count == 0; count++) {
                if (layerItems.get(count).getPath().contains("photo.png") || layerItems.get(count).getPath().contains(".jpg")) {
                    layerItems.get(count).setBitmap(previewBitmap);
                    layerItems.get(count).getImageView().setImageBitmap(previewBitmap);
                }
            }
        }
    }

    public void bindViews() {
        rootFrame = (FrameLayout) findViewById(R.id.fl_root_view1);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuView);
        titleText = (TextView) findViewById(R.id.txtTitle);
        titleBar = (RelativeLayout) findViewById(R.id.rvTitle);
        editTitleBar = (RelativeLayout) findViewById(R.id.rvEditTitle);
        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        closeButton.setOnClickListener(this);
        editContainer = (RelativeLayout) findViewById(R.id.ll1_1);
        editOptionBar = (RelativeLayout) findViewById(R.id.rlEditOption);
        mainProgressCard = (CardView) findViewById(R.id.main_progress);
        background_iv = (ImageView) findViewById(R.id.iv_background);
        progressCard = (CardView) findViewById(R.id.progressBarr);
        backButton = (ImageView) findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.ivDone);
        doneButton.setOnClickListener(this);
        adjustButton = (LinearLayout) findViewById(R.id.llAdjust);
        adjustButton.setOnClickListener(this);
        glitchButton = (LinearLayout) findViewById(R.id.llGlitch);
        glitchButton.setOnClickListener(this);
        filterButton = (LinearLayout) findViewById(R.id.llFilter);
        filterButton.setOnClickListener(this);
        // Created here because pushUndoState appends to it; the loaders' posted work, which loads
        // the picture, runs after bindViews.
        undoBitmaps = new ArrayList<>();
        adjustPanel = (LinearLayout) findViewById(R.id.rlBottomAdjust);
        filterPanel = (RelativeLayout) findViewById(R.id.rlBottomFilter);
        glitchPanel = (RelativeLayout) findViewById(R.id.rlBottomGlitch);
        darknessButton = (LinearLayout) findViewById(R.id.llDarkness);
        darknessButton.setOnClickListener(this);
        brightnessButton = (LinearLayout) findViewById(R.id.llBrightness);
        brightnessButton.setOnClickListener(this);
        contrastButton = (LinearLayout) findViewById(R.id.llContrast);
        contrastButton.setOnClickListener(this);
        sharpenButton = (LinearLayout) findViewById(R.id.llSharpen);
        sharpenButton.setOnClickListener(this);
        temperaturePlusButton = (LinearLayout) findViewById(R.id.llTemperaturePlus);
        temperaturePlusButton.setOnClickListener(this);
        temperatureMinusButton = (LinearLayout) findViewById(R.id.llTemperatureMinus);
        temperatureMinusButton.setOnClickListener(this);
        highlightButton = (LinearLayout) findViewById(R.id.llHighlight);
        highlightButton.setOnClickListener(this);
        shadowButton = (LinearLayout) findViewById(R.id.llShadow);
        shadowButton.setOnClickListener(this);
        contrastIcon = (ImageView) findViewById(R.id.ivChangeContrast);
        darknessIcon = (ImageView) findViewById(R.id.ivChangeDark);
        exposureIcon = (ImageView) findViewById(R.id.ivChangeExposure);
        highlightIcon = (ImageView) findViewById(R.id.ivChangeHighlight);
        shadowIcon = (ImageView) findViewById(R.id.ivChangeShadow);
        sharpenIcon = (ImageView) findViewById(R.id.ivChangeSharpen);
        temperatureIcon = (ImageView) findViewById(R.id.ivChangeTemperature);
        temperatureMinusIcon = (ImageView) findViewById(R.id.ivChangeTemperaturein);
        contrastLabel = (TextView) findViewById(R.id.tvChangeContrast);
        darknessLabel = (TextView) findViewById(R.id.tvChangeDark);
        exposureLabel = (TextView) findViewById(R.id.tvChangeExposure);
        highlightLabel = (TextView) findViewById(R.id.tvChangeHighlight);
        shadowLabel = (TextView) findViewById(R.id.tvChangeShadow);
        sharpenLabel = (TextView) findViewById(R.id.tvChangeSharpen);
        temperatureLabel = (TextView) findViewById(R.id.tvChangeTemperature);
        temperatureMinusLabel = (TextView) findViewById(R.id.tvChangeTemperaturein);
        contrastDot = (ImageView) findViewById(R.id.ivContrastDOT);
        darknessDot = (ImageView) findViewById(R.id.ivDarkDOT);
        exposureDot = (ImageView) findViewById(R.id.ivExposureDOT);
        highlightDot = (ImageView) findViewById(R.id.ivHighlightDOT);
        shadowDot = (ImageView) findViewById(R.id.ivShadowDOT);
        sharpenDot = (ImageView) findViewById(R.id.ivSharpenDOT);
        temperatureDot = (ImageView) findViewById(R.id.ivTemperatureDOT);
        temperatureMinusDot = (ImageView) findViewById(R.id.ivTemperatureDOTin);
        sliderSeekBar = (SeekBar) findViewById(R.id.sbAdjust);
        sliderContainer = (RelativeLayout) findViewById(R.id.rlSlider);
        sliderLabel = (TextView) findViewById(R.id.tvSlider);
        sbFilter = (SeekBar) findViewById(R.id.sbFilterSlider);
        rlFilterSlider = (RelativeLayout) findViewById(R.id.rlFilterSlider);
        tvFilterSlider = (TextView) findViewById(R.id.tvFilterSlider);
        filterRecycler = (RecyclerView) findViewById(R.id.rvFilters);
        glitchRecycler = (RecyclerView) findViewById(R.id.rvGlitch);
        seekbarLayout = (LinearLayout) findViewById(R.id.seekbarlay);
        ySeekBar = (BubbleSeekBar) findViewById(R.id.sbYIntensity);
        xSeekBar = (BubbleSeekBar) findViewById(R.id.sbXIntensity);
        // Both glitch sliders run from 0 to 10; the listeners store a tenth of the value and
        // updateGlitchSliders multiplies back by 10.
        ySeekBar.getConfigBuilder().max(10.0f).min(0.0f).progress(0.0f).build();
        xSeekBar.getConfigBuilder().max(10.0f).min(0.0f).progress(0.0f).build();
        intensityX = (TextView) findViewById(R.id.intensityX);
        intensityY = (TextView) findViewById(R.id.intensityY);
        editorRegistry = EditorRegistry.getInstance();
        // A cached effect from EditorRegistry wins, so glitch settings carried there are reused;
        // otherwise a default effect is created.
        if (editorRegistry != null) {
            if (EditorRegistry.getCached() != null) {
                glitchSource = EditorRegistry.getCached();
            } else {
                glitchSource = editorRegistry.createDefault();
            }
        }
    }

    /**
     * Returns external storage + /Pictures/ + AppConfig.FOLDER_NAME + "/"; the fallback path has
     * no Pictures level and no trailing separator.
     */
    public final String getSavePath() {
        try {
            String root = String.valueOf(Environment.getExternalStorageDirectory());
            String separator = File.separator;
            return root + separator + "Pictures" + separator + AppConfig.FOLDER_NAME + separator;
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory() + File.separator + AppConfig.FOLDER_NAME;
        }
    }

    /**
     * Sizes the canvas to the template ratio, then picks the canvas dimensions from the template's
     * validity. With a measured rootFrame and a landscape screen, it keeps the frame height and
     * scales the width; otherwise it looks for the tallest height that gives a whole-pixel width
     * fitting the screen. Both the centre layout and rootFrame receive the result.
     */
    public void computeCanvasSize() {
        int height = rootFrame.getMeasuredHeight();
        final RelativeLayout centerView = (RelativeLayout) findViewById(R.id.rl_center);
        // Landscape case: a 2340x1080 screen with a 900 px frame gives width 2340*900/1080 = 1950
        // and height 900.
        if (height != 0 && screenHeight <= screenWidth) {
            screenWidth = screenWidth * height / screenHeight;
            screenHeight = height;
        } else {
            previousWidth = screenWidth;
            previousHeight = screenHeight;
            // Starts from the decor height less the bottom bars, so both views must already be
            // laid out.
            screenHeight = getWindow().getDecorView().getHeight() - computeBottomBarHeight();
            // The first number is used as the width part and the second as the height part.
            String[] ratioValues = ratio.split(":");
            int widthh = 0;
            int w = Integer.parseInt(ratioValues[0]);
            int h = Integer.parseInt(ratioValues[1]);
            float integralPart = 1.0f;
            // shrink the height until it gives a whole-pixel width that fits the screen
            while (integralPart != 0.0f || widthh > screenWidth) {
                // Trace for "4:3", start height 1500, screen width 1080: 1500 gives 2000, whole
                // but too wide, so the search steps down one pixel at a time until 810 gives
                // exactly 1080.
                int currentHeight = screenHeight;
                float f = currentHeight * ((float) w / h);
                // The cast truncates, so integralPart is the fraction lost; 0 means the float
                // width is whole.
                widthh = (int) f;
                integralPart = f - widthh;
                // The decrement happens before the condition is checked, so the height that ended
                // the search is one higher.
                screenHeight = currentHeight - 1;
            }
            // Undoes that last decrement: in the trace, the loop exits with 809, and this restores
            // 810.
            screenHeight++;
            screenWidth = widthh;
            // Posted so the centre layout is resized on a later main-thread pass rather than
            // during the current layout work.
            centerView.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams param = centerView.getLayoutParams();
                    param.width = screenWidth;
                    param.height = screenHeight;
                    centerView.setGravity(17);
                    centerView.setLayoutParams(param);
                }
            });
        }
        // Asset templates are re-read from the asset; zip templates from the extracted
        // jakobin.json. An invalid template replaces the ratio canvas with 960x720.
        if (sourcePosition.contains("assets")) {
            String jsonString = null;
            try {
                InputStream is = getApplicationContext().getAssets().open(asset_name);
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                jsonString = new String(buffer, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isValidTemplate(jsonString)) {
                TemplateConfig.canvasWidth = 960.0f;
                TemplateConfig.canvasHeight = 720.0f;
            } else {
                // Both accepted versions, "1.0" and "2.0", set TemplateConfig.version to "1.0".
                TemplateConfig.version = "1.0";
            }
        } else if (!isValidTemplate(readFileText(new File(tempDirPath + "/jakobin.json").getAbsolutePath()))) {
            TemplateConfig.canvasWidth = 960.0f;
            TemplateConfig.canvasHeight = 720.0f;
        } else {
            TemplateConfig.version = "1.0";
        }
        // Re-stored after the validity check so TemplateConfig.ratioName matches the ratio used
        // for the size.
        TemplateConfig.ratioName = ratio;

        // rootFrame is resized directly, not through a post as the centre layout is.
        ViewGroup.LayoutParams params = rootFrame.getLayoutParams();
        params.width = screenWidth;
        params.height = screenHeight;
        rootFrame.setLayoutParams(params);
        rootFrame.invalidate();
    }

    /**
     * Recycles and removes every undo entry from index onward; remove shifts the rest down, so the
     * loop stays on the same index until the list is that short. An exception stops the sweep
     * midway.
     */
    public final void recycleBitmapsFrom(int index) {
        try {
            while (index < undoBitmaps.size()) {
                undoBitmaps.get(index).recycle();
                undoBitmaps.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void highlightLayer(int position) {
        // The loop condition limits this to layer 0, so highlightedIndex is 0 whenever layers is
        // non-empty.
        for (int i = 0; i < layers.size() && i == 0; i++) {
            highlightedIndex = i;
            // For the touched layer the selected background and the delete, flip and resize
            // handles appear; otherwise they are cleared and hidden.
            if (i != position) {
                layers.get(i).getContainer().getChildAt(0).setBackgroundColor(0);
                layers.get(i).getDeleteButton().setVisibility(View.INVISIBLE);
                layers.get(i).getFlipButton().setVisibility(View.INVISIBLE);
                layers.get(i).getResizeButton().setVisibility(View.INVISIBLE);
            } else {
                layers.get(i).getContainer().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                layers.get(i).getDeleteButton().setVisibility(View.VISIBLE);
                layers.get(i).getFlipButton().setVisibility(View.VISIBLE);
                layers.get(i).getResizeButton().setVisibility(View.VISIBLE);
            }
        }
        rlview.invalidate();
    }

    /**
     * Expects touchListeners to exist; onCreate creates it before the first registration.
     */
    public void registerTouchListener(TouchListener touchListener) {
        touchListeners.add(touchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each registered listener sees the event before the normal dispatch, whether or not a
        // child view consumes it.
        for (TouchListener touchListener : touchListeners) {
            touchListener.handleTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public final void clearFocus() {
        try {
            // Focus is how stickers mark selection here: handleTouchEvent only honours corner
            // handles on a focusable sticker.
            for (int i = rlview.getChildCount() - 1; i >= 0; i--) {
                rlview.getChildAt(i);
                try {
                    if (rlview.getChildAt(i) instanceof StickerView) {
                        // Only stickers are changed; other children of rlview keep their focus
                        // state.
                        rlview.getChildAt(i).setFocusable(false);
                    }
                } catch (Exception exception2) {
                    Log.i("Photos to Collage", exception2.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateSliderLabel() {
        try {
            // Modes 6 and 8 use the same label string; errors and OutOfMemoryError are ignored,
            // leaving the previous text.
            if (sliderMode == 1) {
                sliderLabel.setText(getResources().getString(R.string.editexposure));
            } else if (sliderMode == 2) {
                sliderLabel.setText(getResources().getString(R.string.editcontrast));
            } else if (sliderMode == 3) {
                sliderLabel.setText(getResources().getString(R.string.editsharpen));
            } else if (sliderMode == 4) {
                sliderLabel.setText(getResources().getString(R.string.edithightlightsave));
            } else if (sliderMode == 5) {
                sliderLabel.setText(getResources().getString(R.string.editshadowsave));
            } else if (sliderMode == 6) {
                sliderLabel.setText(getResources().getString(R.string.edittemperature));
            } else if (sliderMode == 7) {
                sliderLabel.setText(getResources().getString(R.string.editdark));
            } else if (sliderMode == 8) {
                sliderLabel.setText(getResources().getString(R.string.edittemperature));
            }
        } catch (Exception | OutOfMemoryError exe4) {
        }
    }

    /**
     * Paints every tool icon and label black; the adjust panel calls this when it opens, so no
     * tool looks chosen.
     */
    public final void resetIconColors() {
        exposureIcon.setColorFilter(getResources().getColor(R.color.black));
        exposureLabel.setTextColor(getResources().getColor(R.color.black));
        contrastIcon.setColorFilter(getResources().getColor(R.color.black));
        contrastLabel.setTextColor(getResources().getColor(R.color.black));
        highlightIcon.setColorFilter(getResources().getColor(R.color.black));
        highlightLabel.setTextColor(getResources().getColor(R.color.black));
        darknessIcon.setColorFilter(getResources().getColor(R.color.black));
        darknessLabel.setTextColor(getResources().getColor(R.color.black));
        shadowIcon.setColorFilter(getResources().getColor(R.color.black));
        shadowLabel.setTextColor(getResources().getColor(R.color.black));
        sharpenIcon.setColorFilter(getResources().getColor(R.color.black));
        sharpenLabel.setTextColor(getResources().getColor(R.color.black));
        temperatureIcon.setColorFilter(getResources().getColor(R.color.black));
        temperatureLabel.setTextColor(getResources().getColor(R.color.black));
        temperatureMinusIcon.setColorFilter(getResources().getColor(R.color.black));
        temperatureMinusLabel.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Shows the dot of each adjustment whose stored value is non-zero, so reopening the panel
     * marks the tools already in use.
     */
    public final void updateDots() {
        try {
            if (templateEditor.getSettings().getExposure() != 0) {
                exposureDot.setVisibility(View.VISIBLE);
            } else {
                exposureDot.setVisibility(View.GONE);
            }
            if (templateEditor.getSettings().getContrast() != 0) {
                contrastDot.setVisibility(View.VISIBLE);
            } else {
                contrastDot.setVisibility(View.GONE);
            }
            if (templateEditor.getSettings().getSharpen() != 0) {
                sharpenDot.setVisibility(View.VISIBLE);
            } else {
                sharpenDot.setVisibility(View.GONE);
            }
            if (templateEditor.getSettings().getHighlight() != 0) {
                highlightDot.setVisibility(View.VISIBLE);
            } else {
                highlightDot.setVisibility(View.GONE);
            }
            if (templateEditor.getSettings().getShadow() != 0) {
                shadowDot.setVisibility(View.VISIBLE);
            } else {
                shadowDot.setVisibility(View.GONE);
            }
            if (templateEditor.getSettings().getTempPlus() != 0) {
                temperatureDot.setVisibility(View.VISIBLE);
            } else {
                temperatureDot.setVisibility(View.GONE);
            }
            if (templateEditor.getSettings().getDarkness() != 0) {
                darknessDot.setVisibility(View.VISIBLE);
            } else {
                darknessDot.setVisibility(View.GONE);
            }
            if (templateEditor.getSettings().getTempMinus() != 0) {
                temperatureMinusDot.setVisibility(View.VISIBLE);
            } else {
                temperatureMinusDot.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the slider and its label to progress and stores the value as the setting for the
     * current sliderMode. Nothing is re-rendered here: applyAdjustFilters runs on slider release.
     */
    public final void setSliderValue(int progress) {
        try {
            // Programmatic, so the change listener's fromUser test ignores it and this method is
            // not re-entered.
            sliderSeekBar.setProgress(progress);
            // The cast requires the label's parent to be a RelativeLayout; a ClassCastException is
            // dropped by the empty catch, along with the value update.
            ViewGroup.MarginLayoutParams labelParams = (RelativeLayout.LayoutParams) sliderLabel.getLayoutParams();
            // Left margin = origin - offset + (progress - 6) * step; with origin 300, offset 20
            // and step 15, progress 10 gives 300 - 20 + 60 = 340 px. The top margin is 5dp.
            labelParams.setMargins(sliderOriginX - sliderOffsetX + (progress - 6) * sliderStepX, DensityUtil.dpToPx(this, 5.0f), 0, 0);
            sliderLabel.setLayoutParams(labelParams);
            TemplateEditor editor = templateEditor;
            // Before a template is loaded only the slider and label move.
            if (editor != null) {
                if (sliderMode == 1) {
                    editor.getSettings().setExposure(progress);
                } else if (sliderMode == 2) {
                    editor.getSettings().setContrast(progress);
                } else if (sliderMode == 3) {
                    editor.getSettings().setSharpen(progress);
                } else if (sliderMode == 4) {
                    editor.getSettings().setHighlight(progress);
                } else if (sliderMode == 5) {
                    editor.getSettings().setShadow(progress);
                } else if (sliderMode == 6) {
                    editor.getSettings().setTempPlus(progress);
                } else if (sliderMode == 7) {
                    editor.getSettings().setDarkness(progress);
                } else if (sliderMode == 8) {
                    editor.getSettings().setTempMinus(progress);
                }
            }
        } catch (Exception exception) {
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void tagLayers() {
        // Tags the container and its three handles with the layer index, which onTouch parses
        // back; the l == 0 condition limits this to layer 0.
        for (int l = 0; l < layers.size() && l == 0; l++) {
            layers.get(l).getContainer().setTag(Integer.valueOf(l));
            layers.get(l).getDeleteButton().setTag(Integer.valueOf(l));
            layers.get(l).getFlipButton().setTag(Integer.valueOf(l));
            layers.get(l).getResizeButton().setTag(Integer.valueOf(l));
        }
    }

    public final void showDiscardDialog() {
        // The sheet offers discard or cancel for changes in the open panel, or for leaving when no
        // panel is open.
        bottomSheet = new BottomSheetDialog(this, R.style.MyBottomSheetDialog);
        bottomSheet.setContentView(R.layout.backdialog);
        bottomSheet.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Touching outside cancels the sheet like the cancel option, but without its analytics
        // event.
        bottomSheet.setCanceledOnTouchOutside(true);
        bottomSheet.show();
        discard = (RelativeLayout) bottomSheet.findViewById(R.id.discard);
        cancel = (RelativeLayout) bottomSheet.findViewById(R.id.cancel);
        // Discard either leaves the editor or closes the open panel with its adjust changes rolled
        // back.
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name records which panel was open when discard was chosen.
                if (glitchPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(R.layout.backdialog) + "_" + getResources().getResourceEntryName(discard.getId()));
                } else if (filterPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterButton.getId()) + "_" + getResources().getResourceEntryName(R.layout.backdialog) + "_" + getResources().getResourceEntryName(discard.getId()));
                } else if (adjustPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(R.layout.backdialog) + "_" + getResources().getResourceEntryName(discard.getId()));
                }
                try {
                    // With no panel open, discard leaves the editor.
                    if (mainLayout.getVisibility() == View.VISIBLE) {
                        // Calls the platform's back handling directly, skipping this class's
                        // override so the sheet is not opened again.
                        EditTemplateActivity.super.onBackPressed();
                        finish();
                    } else {
                        // Closing the panel restores the main toolbar and hides every panel and
                        // the adjust slider.
                        mainLayout.setVisibility(View.VISIBLE);
                        sliderContainer.setVisibility(View.GONE);
                        adjustPanel.setVisibility(View.GONE);
                        filterPanel.setVisibility(View.GONE);
                        glitchPanel.setVisibility(View.GONE);
                        // roll back the adjustments changed since the adjust panel was opened
                        if (savedExposure != templateEditor.getSettings().getExposure()) {
                            // Restores the value from the snapshot taken when the adjust panel
                            // opened.
                            templateEditor.getSettings().setExposure(savedExposure);
                        }
                        if (savedContrast != templateEditor.getSettings().getContrast()) {
                            templateEditor.getSettings().setContrast(savedContrast);
                        }
                        if (savedHighlight != templateEditor.getSettings().getHighlight()) {
                            templateEditor.getSettings().setHighlight(savedHighlight);
                        }
                        if (savedDarkness != templateEditor.getSettings().getDarkness()) {
                            templateEditor.getSettings().setDarkness(savedDarkness);
                        }
                        if (savedShadow != templateEditor.getSettings().getShadow()) {
                            templateEditor.getSettings().setShadow(savedShadow);
                        }
                        if (savedSharpen != templateEditor.getSettings().getSharpen()) {
                            templateEditor.getSettings().setSharpen(savedSharpen);
                        }
                        if (savedTempPlus != templateEditor.getSettings().getTempPlus()) {
                            templateEditor.getSettings().setTempPlus(savedTempPlus);
                        }
                        if (savedTempMinus != templateEditor.getSettings().getTempMinus()) {
                            templateEditor.getSettings().setTempMinus(savedTempMinus);
                        }
                        // The settings are restored but nothing is re-rendered: the stickers get
                        // currentBitmap as it stands, fitted to each photo layer box, through
                        // setmBitmap only.
                        for (int i = rlview.getChildCount(); i > 0; i--) {
                            View bitmapView = rlview.getChildAt(i);
                            if (bitmapView instanceof StickerView) {
                                for (int i3 = 0; i3 < layers.size(); i3++) {
                                    if ((layers.get(i3).getPath().contains("photo.png") || layers.get(i3).getPath().contains(".jpg")) && ((StickerView) bitmapView).getsPath() == layers.get(i3).getPath()) {
                                        Bitmap bitmap;
                                        if ((double) currentBitmap.getWidth() / layerItems.get(i3).getMaxWidth() > (double) currentBitmap.getHeight() / layerItems.get(i3).getMaxHeight()) {
                                            bitmap = BitmapScaler.scale(currentBitmap, layerItems.get(i3).getMaxWidth(), layerItems.get(i3).getMaxWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
                                        } else {
                                            bitmap = BitmapScaler.scale(currentBitmap, layerItems.get(i3).getMaxHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), layerItems.get(i3).getMaxHeight(), true);
                                        }
                                        ((StickerView) bitmapView).setmBitmap(bitmap);
                                    }
                                }
                            }
                        }
                        rlview.invalidate();
                    }
                    // Hidden on both paths: the glitch sliders and the filter strength slider.
                    seekbarLayout.setVisibility(View.GONE);
                    rlFilterSlider.setVisibility(View.GONE);
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                }
                // Animations run even when the activity is finishing.
                slideUp(mainLayout);
                slideDown(adjustPanel);
                slideDown(filterPanel);
                slideDown(glitchPanel);
                editTitleBar.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                bottomSheet.cancel();
            }
        });
        // Cancel keeps every change and only closes the sheet after logging.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (glitchPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(R.layout.backdialog) + "_" + getResources().getResourceEntryName(cancel.getId()));
                } else if (filterPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterButton.getId()) + "_" + getResources().getResourceEntryName(R.layout.backdialog) + "_" + getResources().getResourceEntryName(cancel.getId()));
                } else if (adjustPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(R.layout.backdialog) + "_" + getResources().getResourceEntryName(cancel.getId()));
                }
                bottomSheet.cancel();
            }
        });
        bottomSheet.show();
    }

    public final void showErrorDialog() {
        // Shown when the template descriptor is missing; the only exit it offers finishes the
        // activity.
        errordialog = new Dialog(this, R.style.MyBottomSheetDialog);
        errordialog.setContentView(R.layout.error_dialog);
        errordialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // An outside touch does not close it.
        errordialog.setCanceledOnTouchOutside(false);
        errordialog.show();
        // Consumes the back key's release, so back does not dismiss the dialog; other keys go
        // through.
        errordialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
        error_discard = (RelativeLayout) errordialog.findViewById(R.id.tvDiscard);
        // Discard closes the dialog and finishes the activity.
        error_discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errordialog.cancel();
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        errordialog.show();
    }

    public final void showSaveDialog() {
        // Prompt shown when the cutout is fully transparent.
        progressDialog = new Dialog(this, R.style.MyBottomSheetDialog);
        progressDialog.setContentView(R.layout.dialog_cutout_image);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // An outside touch only closes it, the same as the rlNotSave option.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        saveOption = (RelativeLayout) progressDialog.findViewById(R.id.rlSave);
        discardOption = (RelativeLayout) progressDialog.findViewById(R.id.rlNotSave);
        // rlSave closes the prompt and finishes the activity.
        saveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.cancel();
                try {
                    progressDialog.cancel();
                    // Finishing here leaves the editor without building the layers.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // rlNotSave only closes the prompt; editing continues with the blank cutout.
        discardOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.cancel();
            }
        });
        progressDialog.show();
    }

    public void loadLayers() {
        // Builds the layer views from templateEditor and replays the stored adjustments, preset
        // and glitch onto the photo stickers. Nothing happens when the template has no layer list,
        // so layers keeps its previous value.
        layerItems = new ArrayList<>();
        TemplateEditor template_store = templateEditor;
        // template_store is the same object as templateEditor, so settings read through either
        // name are the same values.
        if (template_store.getLayers() != null) {
            ArrayList<LayerItem> layerList = new ArrayList<>();
            layers = layerList;
            // Both lists start with the same LayerItem objects, which keeps their indices aligned
            // for the box lookups in addLayerView.
            layerList.addAll(template_store.getLayers());
            layerItems.addAll(template_store.getLayers());
            editorSettings = new EditorSettings();
            // The new EditorSettings is replaced at once by the template's settings object, so
            // edits through editorSettings reach the template.
            editorSettings = template_store.getSettings();
            new TemplateEditor();
            Log.e("tag", "rlview_height = " + rlview.getHeight());
            Log.e("tag", "rlview_width = " + rlview.getWidth());
            // Passes rlview, the background view, the settings, the layers and the fitted screen
            // width; the returned editor's layers become the list searched later.
            TemplateEditor newtemplate = TemplateConfig.buildEditor(appContext, rlview, background_iv, editorSettings, layers, screenWidth);
            seekbarLayout.setVisibility(View.GONE);
            // Layer 0 is skipped: setStickerPreview puts the cutout into layer 0's ImageView
            // instead of a sticker.
            for (int l = 1; l < layers.size(); l++) {
                // Photo layers take the working bitmap before their view is made.
                if (layerList.get(l).getPath().contains("photo.png") || layerList.get(l).getPath().contains(".jpg")) {
                    layerList.get(l).setBitmap(currentBitmap);
                }
                // The view is built from the layer's image, with the layer index as the sticker's
                // tag.
                addLayerView(layers.get(l).getImage(), l);
            }
            // Resets the working bitmap so the replay below starts from the segmentation result.
            currentBitmap = originalBitmap;
            clearFocus();
            // From here on layers holds the rebuilt editor's layers, while layerItems keeps the
            // template's.
            layers = new ArrayList<>();
            layers.addAll(newtemplate.getLayers());
            editorSettings = new EditorSettings();
            editorSettings = newtemplate.getSettings();
            // Tags must be set after the switch so they refer to the rebuilt layers.
            tagLayers();
            // Adjustments are replayed first, and filterPending is flagged afterwards so the next
            // adjust change rebuilds with the preset and glitch.
            if (template_store.getSettings().getExposure() != 0 || template_store.getSettings().getContrast() != 0 || template_store.getSettings().getHighlight() != 0 || template_store.getSettings().getDarkness() != 0 || template_store.getSettings().getShadow() != 0 || template_store.getSettings().getSharpen() != 0 || template_store.getSettings().getTempMinus() != 0 || template_store.getSettings().getTempPlus() != 0) {
                applyAdjustFilters();
                filterPending = true;
            }
            // Chains the adjusted render into the preset step.
            if (previewBitmap != null) {
                currentBitmap = previewBitmap;
            }

            if (template_store.getSettings().getFilter() != null) {
                // Installing the preset on the GPU view replaces the adjust group set a moment
                // ago; the stickers still carry both, since the preset renders over the adjusted
                // bitmap.
                gpuImageView.setFilter(template_store.getSettings().getFilter());
                Bitmap filteredTestBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied(currentBitmap);
                previewBitmap = filteredTestBitmap;
                for (int i = rlview.getChildCount(); i > 0; i--) {
                    View bitmapView = rlview.getChildAt(i);
                    if (bitmapView instanceof StickerView) {
                        for (int i2 = 0; i2 < layers.size(); i2++) {
                            if (layers.get(i2).getPath().contains("photo.png") || layers.get(i2).getPath().contains(".jpg")) {
                                StickerView sticker = (StickerView) bitmapView;
                                if (sticker.getsPath() == layers.get(i2).getPath()) {
                                    Bitmap bitmap;
                                    if ((double) filteredTestBitmap.getWidth() / layerList.get(i2).getMaxWidth() > (double) filteredTestBitmap.getHeight() / layerList.get(i2).getMaxHeight()) {
                                        bitmap = BitmapScaler.scale(filteredTestBitmap, layerList.get(i2).getMaxWidth(), layerList.get(i2).getMaxWidth() * filteredTestBitmap.getHeight() / filteredTestBitmap.getWidth(), true);
                                    } else {
                                        bitmap = BitmapScaler.scale(filteredTestBitmap, layerList.get(i2).getMaxHeight() * filteredTestBitmap.getWidth() / filteredTestBitmap.getHeight(), layerList.get(i2).getMaxHeight(), true);
                                    }
                                    sticker.setmBitmap(bitmap);
                                    sticker.setStickerBitmap(bitmap);
                                    Log.e("tag", "getBitmap = " + sticker.getStickerBitmap());
                                }
                            }
                        }
                    }
                }
                rlview.invalidate();
                // Flags the preset stage so its next call rebuilds around the other stages.
                stickerPending = true;
            }
            // Chains the preset render into the glitch step.
            if (previewBitmap != null) {
                currentBitmap = previewBitmap;
            }
            // glitchEffectName was restored from the settings by the loader before this runs, so
            // the stored glitch is replayed.
            if (!template_store.getSettings().getGlitchName().isEmpty()) {
                // The glitch input is the adjusted and filtered bitmap.
                previewBitmap = currentBitmap;
                applyGlitchEffect(glitchSource, glitchEffectName);
                // Flagged so the next glitch change rebuilds from originalBitmap.
                restorePending = true;
            }
            seekbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posted through runOnUiThread, so the zip loader's background thread may call it.
     */
    public void showProgress() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressCard.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the glitch sliders to the stored intensity of the chosen effect, scaled by 10: a
     * channel value of 0.3 puts the slider at 3. Other names leave the sliders where they are, but
     * the number labels are refreshed either way.
     */
    public final void updateGlitchSliders(String effectName) {
        if (effectName != null && ("RGB Glitch".equalsIgnoreCase(effectName) || "GB Glitch".equalsIgnoreCase(effectName) || "RB Glitch".equalsIgnoreCase(effectName) || "GR Glitch".equalsIgnoreCase(effectName) || "RG Glitch".equalsIgnoreCase(effectName))) {
            ySeekBar.setProgress(glitchSource.getChannelY() * 10.0f);
            xSeekBar.setProgress(glitchSource.getChannelX() * 10.0f);
        } else if (effectName != null && "Noise".equalsIgnoreCase(effectName)) {
            ySeekBar.setProgress(glitchSource.getNoiseY() * 10.0f);
            xSeekBar.setProgress(glitchSource.getNoiseX() * 10.0f);
        } else if (effectName != null && "Flicker".equalsIgnoreCase(effectName)) {
            ySeekBar.setProgress(glitchSource.getFlickerY() * 10.0f);
            xSeekBar.setProgress(glitchSource.getFlickerX() * 10.0f);
        }
        // Labels show the slider values, not the stored fractions.
        intensityX.setText(String.valueOf(xSeekBar.getProgress()));
        intensityY.setText(String.valueOf(ySeekBar.getProgress()));
    }

    @Override
    public void onBackPressed() {
        // The panel title is cleared on every back press.
        titleText.setText("");
        // Pending changes always go through the discard sheet, whether a panel is open or not.
        if (hasPendingChanges) {
            if (glitchPanel.getVisibility() == View.VISIBLE) {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(backButton.getId()));
            } else if (filterPanel.getVisibility() == View.VISIBLE) {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterButton.getId()) + "_" + getResources().getResourceEntryName(backButton.getId()));
            } else if (adjustPanel.getVisibility() == View.VISIBLE) {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(backButton.getId()));
            }
            showDiscardDialog();
        } else {
            editTitleBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            // With no panel open, back leaves the editor.
            if (mainLayout.getVisibility() == View.VISIBLE) {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(backButton.getId()));
                // Platform back is called before finish, so both close the activity.
                super.onBackPressed();
                finish();
            } else {
                if (glitchPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(backButton.getId()));
                } else if (filterPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterButton.getId()) + "_" + getResources().getResourceEntryName(backButton.getId()));
                } else if (adjustPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(backButton.getId()));
                }
                // Closing a panel without pending changes restores the main toolbar.
                mainLayout.setVisibility(View.VISIBLE);
                sliderContainer.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                glitchPanel.setVisibility(View.GONE);
                slideUp(mainLayout);
                slideDown(adjustPanel);
                slideDown(filterPanel);
                slideDown(glitchPanel);
                // Refits currentBitmap into each photo sticker's box through setmBitmap only,
                // without re-rendering.
                for (int i = rlview.getChildCount(); i > 0; i--) {
                    View bitmapView = rlview.getChildAt(i);
                    if (bitmapView instanceof StickerView) {
                        for (int i2 = 0; i2 < layers.size(); i2++) {
                            if (layers.get(i2).getPath().contains("photo.png") || layers.get(i2).getPath().contains(".jpg")) {
                                StickerView sticker = (StickerView) bitmapView;
                                if (sticker.getsPath() == layers.get(i2).getPath()) {
                                    Bitmap bitmap;
                                    if ((double) currentBitmap.getWidth() / layerItems.get(i2).getMaxWidth() > (double) currentBitmap.getHeight() / layerItems.get(i2).getMaxHeight()) {
                                        bitmap = BitmapScaler.scale(currentBitmap, layerItems.get(i2).getMaxWidth(), layerItems.get(i2).getMaxWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
                                    } else {
                                        bitmap = BitmapScaler.scale(currentBitmap, layerItems.get(i2).getMaxHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), layerItems.get(i2).getMaxHeight(), true);
                                    }
                                    sticker.setmBitmap(bitmap);
                                }
                            }
                        }
                    }
                }
                rlview.invalidate();
                seekbarLayout.setVisibility(View.GONE);
                rlFilterSlider.setVisibility(View.GONE);
            }
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // The adjust slider listener is installed here, on every click, replacing the previous
        // one.
        setupSeekBarListener();
        // Each case below handles one of the views given this activity as click listener in
        // bindViews.
        switch (v.getId()) {
            case R.id.ivBack:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(closeButton.getId()));
                // Leaves without the discard sheet, even with pending changes.
                super.onBackPressed();
                finish();
                break;
            case R.id.ivClose:
                // Goes through this class's back handling, which may show the discard sheet.
                onBackPressed();
                break;
            case R.id.ivDone: {
                // The event name records which panel Done was pressed from.
                if (adjustPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(doneButton.getId()));
                } else if (filterPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterButton.getId()) + "_" + getResources().getResourceEntryName(doneButton.getId()));
                } else if (glitchPanel.getVisibility() == View.VISIBLE) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(doneButton.getId()));
                }
                // Progress is shown at the start and hidden at the end of this case.
                showProgress();
                File mExportedTemplateDirectory = new File(tempDirPath);
                // The panel checks below read only the three panels, which this line leaves
                // unchanged.
                mainLayout.setVisibility(View.VISIBLE);
                titleText.setText("");
                editTitleBar.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.GONE);
                // With no panel open, Done exports the template into tempDirPath, saves a capture
                // of rlview and closes the editor.
                if (adjustPanel.getVisibility() != View.VISIBLE && filterPanel.getVisibility() != View.VISIBLE && glitchPanel.getVisibility() != View.VISIBLE) {
                    if (mainLayout.getVisibility() == View.VISIBLE) {
                        // The export completes before the capture, and finish follows the capture.
                        TemplateConfig.exportTemplate(templateEditor, mExportedTemplateDirectory.getAbsolutePath());
                        viewToBitmap(rlview);
                        finish();
                    }
                } else {
                    // With a panel open, Done keeps the panel's result: each photo sticker's
                    // current bitmap becomes currentBitmap again, fitted to the layer box by the
                    // layer image's aspect.
                    for (int i = rlview.getChildCount(); i > 0; i--) {
                        View bitmapView = rlview.getChildAt(i);
                        if (bitmapView instanceof StickerView) {
                            for (int i2 = 0; i2 < layers.size(); i2++) {
                                if (layers.get(i2).getPath().contains("photo.png") || layers.get(i2).getPath().contains(".jpg")) {
                                    StickerView sticker = (StickerView) bitmapView;
                                    if (sticker.getsPath() == layers.get(i2).getPath()) {
                                        // The sticker bitmap already carries the panel's
                                        // adjustments, so it becomes the working bitmap.
                                        Bitmap stickerBitmap = sticker.getStickerBitmap();
                                        currentBitmap = stickerBitmap;
                                        Bitmap bitmap;
                                        // The pinned side is chosen from the layer image's
                                        // proportions, not from the sticker bitmap's.
                                        if ((double) layerItems.get(i2).getImage().getWidth() / layerItems.get(i2).getMaxWidth() > (double) layerItems.get(i2).getImage().getHeight() / layerItems.get(i2).getMaxHeight()) {
                                            bitmap = BitmapScaler.scale(stickerBitmap, layerItems.get(i2).getMaxWidth(), layerItems.get(i2).getMaxWidth() * layerItems.get(i2).getImage().getHeight() / layerItems.get(i2).getImage().getWidth(), true);
                                        } else {
                                            bitmap = BitmapScaler.scale(stickerBitmap, layerItems.get(i2).getMaxHeight() * layerItems.get(i2).getImage().getWidth() / layerItems.get(i2).getImage().getHeight(), layerItems.get(i2).getMaxHeight(), true);
                                        }
                                        currentBitmap = bitmap;
                                        sticker.setmBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    }
                    slideUp(mainLayout);
                    slideDown(adjustPanel);
                    slideDown(filterPanel);
                    slideDown(glitchPanel);
                }
                // Glitch sliders go back to 0 and every panel closes on both paths.
                xSeekBar.setProgress(0.0f);
                ySeekBar.setProgress(0.0f);
                seekbarLayout.setVisibility(View.GONE);
                sliderContainer.setVisibility(View.GONE);
                rlFilterSlider.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                glitchPanel.setVisibility(View.GONE);
                hideProgress();
                System.gc();
                break;
            }
            case R.id.ivSave:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(saveButton.getId()));
                // The background task deletes the template folder while the capture below runs on
                // the main thread.
                new ClearTempFilesTask().execute();
                // Saves rlview and opens ShareActivity without finishing this screen.
                viewToBitmap(rlview);
                break;
            case R.id.llAdjust:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()));
                AppHelper.logScreen(this, "rlBottomAdjust");
                titleText.setText(R.string.Adjust);
                titleBar.setVisibility(View.VISIBLE);
                editTitleBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.VISIBLE);
                filterPanel.setVisibility(View.GONE);
                glitchPanel.setVisibility(View.GONE);
                // Snapshot of all eight adjust values, used by the discard sheet to roll them
                // back.
                savedExposure = templateEditor.getSettings().getExposure();
                savedContrast = templateEditor.getSettings().getContrast();
                savedHighlight = templateEditor.getSettings().getHighlight();
                savedDarkness = templateEditor.getSettings().getDarkness();
                savedShadow = templateEditor.getSettings().getShadow();
                savedSharpen = templateEditor.getSettings().getSharpen();
                savedTempPlus = templateEditor.getSettings().getTempPlus();
                savedTempMinus = templateEditor.getSettings().getTempMinus();
                // All tools start black and unselected, and dots mark the tools already in use.
                resetIconColors();
                updateDots();
                slideDown(filterPanel);
                slideDown(glitchPanel);
                slideDown(mainLayout);
                slideUp(adjustPanel);
                break;
            case R.id.llBrightness:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(brightnessButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    exposureIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    exposureLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Brightness edits exposure, mode 1.
                    sliderMode = 1;
                    if (templateEditor != null) {
                        // The slider starts from the stored value so the label and dot match the
                        // image.
                        exposureValue = templateEditor.getSettings().getExposure();
                    }
                    // Moves the slider and label; it also stores the same value back, which
                    // changes nothing.
                    setSliderValue(exposureValue);
                    // Runs after sliderMode is set, because the label text depends on it.
                    updateSliderLabel();
                    break;
                } catch (Exception exception4) {
                    exception4.printStackTrace();
                    break;
                }
            case R.id.llContrast:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(contrastButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    contrastIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    contrastLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Contrast is mode 2; each tool case below follows the same tint, mode, read,
                    // move and label steps.
                    sliderMode = 2;
                    if (templateEditor != null) {
                        contrastValue = templateEditor.getSettings().getContrast();
                    }
                    setSliderValue(contrastValue);
                    updateSliderLabel();
                    break;
                } catch (Exception exception5) {
                    exception5.printStackTrace();
                    break;
                }
            case R.id.llDarkness:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(darknessButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    darknessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    darknessLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Darkness is mode 7, after the two temperature modes, even though it sits
                    // next to contrast in the layout.
                    sliderMode = 7;
                    if (templateEditor != null) {
                        darknessValue = templateEditor.getSettings().getDarkness();
                    }
                    setSliderValue(darknessValue);
                    updateSliderLabel();
                    break;
                } catch (Exception exception6) {
                    exception6.printStackTrace();
                    break;
                }
            case R.id.llFilter:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(filterButton.getId()));
                AppHelper.logScreen(this, "rlBottomFilter");
                titleText.setText(R.string.Filter);
                titleBar.setVisibility(View.VISIBLE);
                editTitleBar.setVisibility(View.GONE);
                // The filter strength slider starts hidden each time the filter panel opens.
                rlFilterSlider.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                glitchPanel.setVisibility(View.GONE);
                sliderContainer.setVisibility(View.GONE);
                filterPanel.setVisibility(View.VISIBLE);
                slideDown(adjustPanel);
                slideDown(glitchPanel);
                slideDown(mainLayout);
                slideUp(filterPanel);
                break;
            case R.id.llGlitch:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()));
                AppHelper.logScreen(this, "rlBottomGlitch");
                titleText.setText(R.string.glitch);
                titleBar.setVisibility(View.VISIBLE);
                editTitleBar.setVisibility(View.GONE);
                // The glitch sliders appear only when a named glitch other than "NONE" is stored.
                if (templateEditor.getSettings().getGlitchName().isEmpty()) {
                    seekbarLayout.setVisibility(View.GONE);
                } else if ("NONE".equals(templateEditor.getSettings().getGlitchName())) {
                    seekbarLayout.setVisibility(View.GONE);
                } else {
                    seekbarLayout.setVisibility(View.VISIBLE);
                }
                mainLayout.setVisibility(View.GONE);
                adjustPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                sliderContainer.setVisibility(View.GONE);
                glitchPanel.setVisibility(View.VISIBLE);
                // Set visible here, although the container above may be hidden.
                xSeekBar.setVisibility(View.VISIBLE);
                ySeekBar.setVisibility(View.VISIBLE);
                slideDown(filterPanel);
                slideDown(adjustPanel);
                slideDown(mainLayout);
                slideUp(glitchPanel);
                break;
            case R.id.llHighlight:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(highlightButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    highlightIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    highlightLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Highlight is mode 4.
                    sliderMode = 4;
                    if (templateEditor != null) {
                        highlightValue = templateEditor.getSettings().getHighlight();
                    }
                    setSliderValue(highlightValue);
                    updateSliderLabel();
                    break;
                } catch (Exception exception7) {
                    exception7.printStackTrace();
                    break;
                }
            case R.id.llShadow:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(shadowButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    shadowIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    shadowLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Shadow is mode 5.
                    sliderMode = 5;
                    if (templateEditor != null) {
                        shadowValue = templateEditor.getSettings().getShadow();
                    }
                    setSliderValue(shadowValue);
                    updateSliderLabel();
                    break;
                } catch (Exception exception8) {
                    exception8.printStackTrace();
                    break;
                }
            case R.id.llSharpen:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(sharpenButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    sharpenIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    sharpenLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Sharpen is mode 3.
                    sliderMode = 3;
                    if (templateEditor != null) {
                        sharpenValue = templateEditor.getSettings().getSharpen();
                    }
                    setSliderValue(sharpenValue);
                    updateSliderLabel();
                    break;
                } catch (Exception exception9) {
                    exception9.printStackTrace();
                    break;
                }
            case R.id.llTemperatureMinus:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(temperatureMinusButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    temperatureMinusIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    temperatureMinusLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Cooler temperature is mode 8.
                    sliderMode = 8;
                    if (templateEditor != null) {
                        tempMinusValue = templateEditor.getSettings().getTempMinus();
                    }
                    setSliderValue(tempMinusValue);
                    updateSliderLabel();
                    break;
                } catch (Exception exception10) {
                    exception10.printStackTrace();
                    break;
                }
            case R.id.llTemperaturePlus:
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(adjustButton.getId()) + "_" + getResources().getResourceEntryName(temperaturePlusButton.getId()));
                try {
                    applyToolIconColor();
                    sliderContainer.setVisibility(View.VISIBLE);
                    temperatureIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    temperatureLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Warmer temperature is mode 6.
                    sliderMode = 6;
                    if (templateEditor != null) {
                        tempPlusValue = templateEditor.getSettings().getTempPlus();
                    }
                    setSliderValue(tempPlusValue);
                    updateSliderLabel();
                    break;
                } catch (Exception exception11) {
                    exception11.printStackTrace();
                    break;
                }
            default:
                break;
        }
    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        // Analytics are obtained before the screen view event below.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppHelper.logScreen(this, getClass().getSimpleName());
        AppFlags.interstitialShown = false;
        isActive = true;
        // Stored before the loaders start, so later code can reach this activity through
        // getInstance.
        instance = this;
        appContext = this;
        // Decides which loader runs; an intent without "pos" leaves it null, and the contains call
        // below then throws.
        sourcePosition = getIntent().getStringExtra("pos");
        launchMode = getIntent().getStringExtra(AppConfig.EXTRA_LAUNCH_MODE);
        BaseBundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("URI")) {
            imageUri = Uri.parse(extras.getString("URI"));
        } else {
            Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
        }
        // The picture path for both loading paths comes from the "URI" extra parsed just above.
        imagePath = imageUri.getPath();
        mainLayout = (LinearLayout) findViewById(R.id.llMainlayout);
        rlview = (RelativeLayout) findViewById(R.id.rl_main_view);

        // Built before the loaders because their posted work may replay a glitch.
        effectProcessor = new GlitchProcessor(getApplicationContext());
        // A value containing "assets" selects the asset loader; anything else is a zip path or
        // name.
        if (sourcePosition.contains("assets")) {
            // The last path segment is the asset name, e.g. "templates/assets/forest.json" gives
            // "forest.json".
            asset_name = new File(sourcePosition).getName();
            // An asset template has no extracted folder: Done exports into, and Save clears, one of its name.
            tempDirPath = getFilesDir().getAbsolutePath() + "/" + asset_name.split("\\.")[0];
            // mkdir succeeds when the files directory exists and the folder is new; an existing
            // folder is reused.
            new File(tempDirPath).mkdir();
            // Constructing a loader starts its work on a background executor; its view work is
            // posted back and runs after onCreate returns.
            new AssetTemplateLoader();
        } else {
            // The zip loader extracts on its executor before posting to the main thread.
            new ZipTemplateLoader();
        }

        rootFrame = (FrameLayout) findViewById(R.id.fl_root_view1);
        // Binds every view and click listener; the loaders' posted work relies on these fields.
        bindViews();

        // Before layout the views report height 0, so these animations have no visible distance on
        // first start.
        slideUp(mainLayout);
        slideDown(adjustPanel);
        slideDown(filterPanel);
        slideDown(glitchPanel);
        rootLayout = (ConstraintLayout) findViewById(R.id.co__layout);
        rootView = (RelativeLayout) findViewById(R.id.rlView);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        // Copies the current constraints, changes the centre layout's dimension ratio, and applies
        // the result back.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootLayout);
        set.setDimensionRatio(centerLayout.getId(), "" + ratio);
        set.applyTo(rootLayout);
        // Reset to full display pixels; the loaders replace them with the fitted canvas size
        // later.
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Frees any bitmap left in the field, so the loaders start from an empty working bitmap.
        try {
            Bitmap bitmap = currentBitmap;
            if (bitmap != null) {
                bitmap.recycle();
                currentBitmap = null;
                System.gc();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Kept if it already exists, so listeners registered earlier survive.
        if (touchListeners == null) {
            touchListeners = new ArrayList<>();
        }
        // handleTouchEvent is the only listener registered here; it sees every touch through
        // dispatchTouchEvent.
        registerTouchListener(new TouchListener() {
            @Override
            public void handleTouch(MotionEvent event) {
                handleTouchEvent(event);
            }
        });

        // May finish at once or poll every second until the presets are loaded.
        setupFilterList();
        // The adapter reads one drawable per position, so GlitchCatalog.load must supply at most
        // eight items.
        glitchItems = GlitchCatalog.load();
        glitchAdapter = new FilterAdapter(glitchItems, appContext, "glitch");
        glitchRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        glitchRecycler.setItemAnimator(new DefaultItemAnimator());
        glitchRecycler.setAdapter(glitchAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag read elsewhere to tell whether the screen is in the foreground.
        isActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared in onStop, when the screen is no longer visible.
        isActive = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Views given this listener carry their layer index as tag; a non-integer tag throws
        // NumberFormatException here.
        touchedIndex = Integer.parseInt(v.getTag().toString());
        event.getX();
        event.getY();
        // Only single-finger gestures are handled; any other pointer count does nothing but still
        // consumes the event.
        if (event.getPointerCount() != 2 && event.getPointerCount() == 1) {
            // Container of the touched layer; the resize branch reads its layout params.
            View container = layers.get(touchedIndex).getContainer();
            // Dragging the layer body moves the container; dragging the zoom handle resizes it.
            if (v.getId() == R.id.mainview) {
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                // Masking with 0xff keeps the action code and drops the pointer-index bits.
                int action = event.getAction() & 0xff;
                if (action == MotionEvent.ACTION_DOWN) {
                    highlightLayer(touchedIndex);
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // Stores the finger's distance from the container's margins, so a drag
                    // starting at raw (500, 800) on margins (300, 600) keeps a (200, 200) offset.
                    dragOffsetX = x_cord - lParams.leftMargin;
                    dragOffsetY = y_cord - lParams.topMargin;
                } else if (action == MotionEvent.ACTION_UP) {
                    // Mode 0 layers show the selected background after the drag.
                    if (layers.get(touchedIndex).getMode() == 0) {
                        layers.get(touchedIndex).getContainer().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                    }
                    // The layer records the final on-screen position, used when the template is
                    // exported.
                    layers.get(touchedIndex).setPositionX(layers.get(touchedIndex).getContainer().getX());
                    layers.get(touchedIndex).setPositionY(layers.get(touchedIndex).getContainer().getY());
                } else if (action == MotionEvent.ACTION_MOVE) {
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    // New margins = finger position minus the stored offset.
                    layoutParams2.leftMargin = x_cord - dragOffsetX;
                    layoutParams2.topMargin = y_cord - dragOffsetY;
                    // Fixed right and bottom margins stop the container from being squeezed at the
                    // parent's edge.
                    layoutParams2.bottomMargin = layoutParams2.rightMargin = TemplateConfig.margin;
                    layers.get(touchedIndex).getContainer().setLayoutParams(layoutParams2);
                }
            } else if (v.getId() == R.id.zoom) {
                // Raw screen coordinates keep the deltas stable while the handle itself moves.
                int x_cord2 = (int) event.getRawX();
                int y_cord2 = (int) event.getRawY();
                int action2 = event.getAction() & 0xff;
                if (action2 == MotionEvent.ACTION_DOWN) {
                    // Each new resize gesture takes the padding off again.
                    zoomAdjusted = false;
                    zoomStartWidth = layers.get(touchedIndex).getContainer().getWidth();
                    zoomStartHeight = layers.get(touchedIndex).getContainer().getHeight();
                    zoomStartX = x_cord2;
                    zoomStartY = y_cord2;
                    highlightLayer(touchedIndex);
                } else if (action2 == MotionEvent.ACTION_UP) {
                    if (layers.get(touchedIndex).getMode() == 0) {
                        layers.get(touchedIndex).getContainer().getChildAt(0).setBackgroundResource(R.drawable.viewbg_normal);
                    }
                    layers.get(touchedIndex).setWidth(layers.get(touchedIndex).getContainer().getWidth());
                    layers.get(touchedIndex).setHeight(layers.get(touchedIndex).getContainer().getHeight());
                } else if (action2 == MotionEvent.ACTION_MOVE) {
                    // Padding on each side of the image inside the container, kept out of the
                    // aspect calculation.
                    int padding = (int) appContext.getResources().getDimension(R.dimen._20sdp);
                    RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    // Mode 0 resizes freely by the finger's delta on each axis.
                    if (layers.get(touchedIndex).getMode() == 0) {
                        // Free resize: each side grows or shrinks by the finger's delta from the
                        // start.
                        layoutParams3.width = zoomStartWidth + (x_cord2 - zoomStartX);
                        layoutParams3.height = zoomStartHeight + (y_cord2 - zoomStartY);
                    } else if (layers.get(touchedIndex).getMode() == 1) {
                        // A FIT_CENTER mode 1 layer keeps its image proportions; other mode 1
                        // layers resize freely.
                        if (ImageView.ScaleType.FIT_CENTER == layers.get(touchedIndex).getImageView().getScaleType()) {
                            // keep the aspect ratio, excluding the padding around the image
                            if (!zoomAdjusted) {
                                zoomAdjusted = true;
                                zoomStartWidth -= padding * 2;
                                zoomStartHeight -= padding * 2;
                            }
                            // Trace: a 240x180 container with 20 px padding starts from 200x140;
                            // deltas (50, 10) make 250 the new width.
                            int deltaX = x_cord2 - zoomStartX;
                            int deltaY = y_cord2 - zoomStartY;
                            // The larger delta leads; in the trace the height follows as 140 *
                            // 250/200 = 175, giving params 290x215 with the padding added back.
                            if (deltaX >= deltaY) {
                                int temWidth = deltaX + zoomStartWidth;
                                layoutParams3.width = temWidth + padding * 2;
                                // Float scaling avoids integer truncation of the proportion before
                                // multiplying.
                                layoutParams3.height = (int) (zoomStartHeight * ((float) temWidth / zoomStartWidth)) + padding * 2;
                            } else {
                                int temHeight = deltaY + zoomStartHeight;
                                layoutParams3.width = (int) (zoomStartWidth * ((float) temHeight / zoomStartHeight)) + padding * 2;
                                layoutParams3.height = temHeight + padding * 2;
                            }
                        } else {
                            // Non-FIT_CENTER mode 1 layers resize freely like mode 0.
                            layoutParams3.width = zoomStartWidth + (x_cord2 - zoomStartX);
                            layoutParams3.height = zoomStartHeight + (y_cord2 - zoomStartY);
                        }
                    }
                    // Same fixed margins as the drag branch, for the same reason.
                    layoutParams3.bottomMargin = layoutParams3.rightMargin = TemplateConfig.margin;
                    layers.get(touchedIndex).getContainer().setLayoutParams(layoutParams3);
                }
            }
            rlview.invalidate();
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public void slideDown(View view) {
        // Moves the view down by its own height from its resting place; a view not yet laid out
        // has height 0 and does not move.
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) view.getHeight()}).start();
    }

    public void slideUp(View view) {
        // Brings the view from one height below back to its resting place.
        ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) view.getHeight(), 0.0f}).start();
    }

    public void viewToBitmap(View view) {
        // Captures the view at its current size; a view of zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(returnedBitmap));
        // Files are named by local time to the second, so a second save within the same second
        // uses the same name and overwrites the file.
        String modifiedFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        try {
            String path = getSavePath();
            File dir = new File(path);
            // Creates the save folder and any missing parents on first use.
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            // The path is rebuilt from getSavePath, the same folder created above.
            String str = getSavePath() + modifiedFileName + ".png";
            FileOutputStream out = new FileOutputStream(str);
            // Quality 100 on an ARGB_8888 capture.
            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // ShareActivity receives the plain file path parsed as a URI, with no scheme.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.setData(Uri.parse(str));
            // Opened for a result under request code 1025.
            startActivityForResult(intent, 1025);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Adds one layer as a sticker sized to rlview. Non-photo layers are stretched to fill their
     * box exactly, and photo layers are fitted keeping their aspect and marked with their path, so
     * the refresh loops can find them. Exceptions are printed and the layer is skipped.
     */
    public final void addLayerView(Bitmap bitmap, int index) {
        try {
            // The context passes through StickerContextProvider.wrap before the view is created.
            StickerView imageView = new StickerView(StickerContextProvider.wrap(appContext), true);
            // Each sticker covers the whole container; its bitmap is positioned inside it.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(rlview.getWidth(), rlview.getHeight());
            relativeParams.addRule(8, R.id.image);
            relativeParams.addRule(6, R.id.image);
            // Added before the bitmap is set, so a failure below leaves an empty sticker in
            // rlview.
            rlview.addView(imageView, relativeParams);
            // The sticker's size comes from the unscaled source bitmap.
            imageView.setStickerWidth(bitmap.getWidth());
            imageView.setStickerHeight(bitmap.getHeight());
            Bitmap bitmap_store;
            // layerItems and layers are read by the same index, so the two lists must be aligned.
            if (!layerItems.get(index).getPath().contains("photo.png") && !layerItems.get(index).getPath().contains(".jpg")) {
                // Non-photo layers fill their box without keeping aspect: 300x100 into 150x150
                // stretches to 150x150.
                bitmap_store = scaleBitmapExact(bitmap, layers.get(index).getMaxWidth(), layers.get(index).getMaxHeight());
            } else {
                // Photo layers pin the side with the larger ratio, as in the other refresh loops.
                if ((double) bitmap.getWidth() / layerItems.get(index).getMaxWidth() > (double) bitmap.getHeight() / layerItems.get(index).getMaxHeight()) {
                    bitmap_store = BitmapScaler.scale(bitmap, layerItems.get(index).getMaxWidth(), layerItems.get(index).getMaxWidth() * bitmap.getHeight() / bitmap.getWidth(), true);
                } else {
                    bitmap_store = BitmapScaler.scale(bitmap, layerItems.get(index).getMaxHeight() * bitmap.getWidth() / bitmap.getHeight(), layerItems.get(index).getMaxHeight(), true);
                }
                // Only photo stickers get a stored sticker bitmap at creation; the later refresh
                // loops update it.
                imageView.setStickerBitmap(bitmap_store);
            }
            // The tag is the layer index, which handleTouchEvent parses back.
            imageView.setTag(Integer.valueOf(index));
            // Sets the bitmap the sticker draws.
            imageView.attachBitmap(bitmap_store, true);
            // setsPath gets the very String object from layerItems, which the == comparisons in
            // the refresh loops need in order to match.
            if (layerItems.get(index).getPath().contains("photo.png") || layerItems.get(index).getPath().contains(".jpg")) {
                imageView.setsPath(layerItems.get(index).getPath());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Appends a copy of currentBitmap after undoIndex, discarding any newer entries first. With
     * three entries and undoIndex 0, the pre-increment makes it 1, entries 1 and 2 are recycled,
     * and the copy becomes entry 1.
     */
    public final void pushUndoState() {
        try {
            // Pre-increment: the new entry lands at the advanced index once the list has been cut
            // to that length.
            recycleBitmapsFrom(++undoIndex);
            Bitmap bitmap = currentBitmap;
            // A mutable copy, so later changes to currentBitmap do not alter the saved state.
            undoBitmaps.add(bitmap.copy(bitmap.getConfig(), true));
        } catch (OutOfMemoryError e) {
            // Running out of memory with fewer than two entries gives up: the index points at the
            // last entry and nothing is added.
            if (undoBitmaps.size() < 2) {
                undoIndex = undoBitmaps.size() - 1;
                return;
            }
            // Otherwise entry 1 is freed, entry 0 stays as the base, and the copy is retried once;
            // a second OutOfMemoryError propagates.
            undoBitmaps.get(1).recycle();
            undoBitmaps.remove(1);
            // Keeps undoIndex aligned after one entry is removed.
            undoIndex--;
            Bitmap bitmap2 = currentBitmap;
            undoBitmaps.add(bitmap2.copy(bitmap2.getConfig(), true));
        }
    }

    @SuppressLint("WrongConstant")
    public final void applyGlitchEffect(GlitchEffect effect, String effectName) {
        // Configures effect for effectName and renders it onto every photo sticker. If
        // restorePending is set, currentBitmap is first rebuilt from originalBitmap with the
        // stored adjustments and preset. The two slider listeners call this on every change.
        if (layers != null) {
            for (int i = 0; i < layers.size(); i++) {
                if ((layers.get(i).getPath().contains("photo.png") || layers.get(i).getPath().contains(".jpg")) && restorePending) {
                    // The rebuild restarts from the segmentation result, so glitches do not stack
                    // on earlier glitches.
                    currentBitmap = originalBitmap;
                    if (templateEditor.getSettings().getExposure() != 0 || templateEditor.getSettings().getContrast() != 0 || templateEditor.getSettings().getHighlight() != 0 || templateEditor.getSettings().getDarkness() != 0 || templateEditor.getSettings().getShadow() != 0 || templateEditor.getSettings().getSharpen() != 0 || templateEditor.getSettings().getTempMinus() != 0 || templateEditor.getSettings().getTempPlus() != 0) {
                        // Cleared first so the adjust stage does not rebuild and replay this
                        // glitch inside its own call.
                        filterPending = false;
                        applyAdjustFilters();
                        currentBitmap = previewBitmap;
                    }
                    if (templateEditor.getSettings().getFilter() != null) {
                        // Same guard for the preset stage, which otherwise would rebuild and
                        // replay the glitch.
                        stickerPending = false;
                        applyFilterPreset(templateEditor.getSettings().getFilter());
                        currentBitmap = previewBitmap;
                    }
                    // Both other stages are flagged because the photo now carries the new glitch.
                    filterPending = true;
                    stickerPending = true;
                }
            }
        }

        // "NONE" resets the effect and hides its sliders; every other glitch shows them.
        if (effectName != null && "NONE".equalsIgnoreCase(effectName)) {
            // The sliders remain visible on every branch below except this one.
            effect.reset();
            seekbarLayout.setVisibility(View.GONE);
            xSeekBar.setVisibility(View.GONE);
            ySeekBar.setVisibility(View.GONE);
        } else if (effectName != null && "RGB Glitch".equalsIgnoreCase(effectName)) {
            // The five channel glitches share applyGlitch, with the name deciding which channels
            // shift; names match ignoring case.
            effect.applyGlitch(effectName);
            seekbarLayout.setVisibility(View.VISIBLE);
            xSeekBar.setVisibility(View.VISIBLE);
            ySeekBar.setVisibility(View.VISIBLE);
        } else if (effectName != null && "GB Glitch".equalsIgnoreCase(effectName)) {
            effect.applyGlitch(effectName);
            seekbarLayout.setVisibility(View.VISIBLE);
            xSeekBar.setVisibility(View.VISIBLE);
            ySeekBar.setVisibility(View.VISIBLE);
        } else if (effectName != null && "RG Glitch".equalsIgnoreCase(effectName)) {
            effect.applyGlitch(effectName);
            seekbarLayout.setVisibility(View.VISIBLE);
            xSeekBar.setVisibility(View.VISIBLE);
            ySeekBar.setVisibility(View.VISIBLE);
        } else if (effectName != null && "RB Glitch".equalsIgnoreCase(effectName)) {
            effect.applyGlitch(effectName);
            seekbarLayout.setVisibility(View.VISIBLE);
            xSeekBar.setVisibility(View.VISIBLE);
            ySeekBar.setVisibility(View.VISIBLE);
        } else if (effectName != null && "GR Glitch".equalsIgnoreCase(effectName)) {
            effect.applyGlitch(effectName);
            seekbarLayout.setVisibility(View.VISIBLE);
            xSeekBar.setVisibility(View.VISIBLE);
            ySeekBar.setVisibility(View.VISIBLE);
        }
        // Noise and Flicker are tested outside the chain above, so they are checked even after a
        // channel match.
        if (effectName != null && "Noise".equalsIgnoreCase(effectName)) {
            effect.applyNoise(effectName);
            seekbarLayout.setVisibility(View.VISIBLE);
            xSeekBar.setVisibility(View.VISIBLE);
            ySeekBar.setVisibility(View.VISIBLE);
        }
        if (effectName != null && "Flicker".equalsIgnoreCase(effectName)) {
            // Flicker is configured through applyNoise, the same call as Noise, with its own name.
            effect.applyNoise(effectName);
            seekbarLayout.setVisibility(View.VISIBLE);
            xSeekBar.setVisibility(View.VISIBLE);
            ySeekBar.setVisibility(View.VISIBLE);
        }

        // Same child walk as the other refresh loops: index 0 is not visited and the first index
        // returns null.
        for (int i2 = rlview.getChildCount(); i2 > 0; i2--) {
            View bitmapView = rlview.getChildAt(i2);
            if (bitmapView instanceof StickerView) {
                for (int i3 = 0; i3 < layers.size(); i3++) {
                    if (layers.get(i3).getPath().contains("photo.png") || layers.get(i3).getPath().contains(".jpg")) {
                        StickerView sticker = (StickerView) bitmapView;
                        if (sticker.getsPath() == layers.get(i3).getPath()) {
                            // The effect is re-rendered once per matching sticker, from the same
                            // currentBitmap each time.
                            Bitmap effectedBitmap = effectProcessor.process(this, effect, currentBitmap);
                            Bitmap bitmap;
                            // Same fit as the other stages: the side with the larger ratio is
                            // pinned.
                            if ((double) effectedBitmap.getWidth() / layerItems.get(i3).getMaxWidth() > (double) effectedBitmap.getHeight() / layerItems.get(i3).getMaxHeight()) {
                                bitmap = BitmapScaler.scale(effectedBitmap, layerItems.get(i3).getMaxWidth(), layerItems.get(i3).getMaxWidth() * effectedBitmap.getHeight() / effectedBitmap.getWidth(), true);
                            } else {
                                bitmap = BitmapScaler.scale(effectedBitmap, layerItems.get(i3).getMaxHeight() * effectedBitmap.getWidth() / effectedBitmap.getHeight(), layerItems.get(i3).getMaxHeight(), true);
                            }
                            sticker.setmBitmap(bitmap);
                            sticker.setStickerBitmap(bitmap);
                        }
                    }
                }
            }
        }
        // Remembered so the adjust and preset stages can replay this glitch when they rebuild.
        glitchEffect = effect;
        // Cleared so the next call goes straight to rendering unless another stage flags it again.
        restorePending = false;
    }

    public final boolean isBitmapValid(Bitmap bitmap) {
        // Only tests for null; an empty or recycled bitmap still counts as valid.
        return bitmap != null;
    }

    /**
     * Lists the glitch effects, each drawn with a fixed thumbnail by position. The entry at
     * toolsPosition shows the selection mark and gets no click listener; a tap on any other
     * enabled entry applies that effect and moves the mark there.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.GlitchViewHolder> {
        public CardView cardview_selection;
        /**
         * A value no position reaches, so no card starts selected.
         */
        public int selectedPosition = 200000;
        /**
         * Entry 0 starts marked as the applied effect.
         */
        public int toolsPosition = 0;
        /**
         * Binding reads this array by position, so the glitch list must not have more than 8
         * entries.
         */
        public int[] viewItems = {R.drawable.glitch1, R.drawable.glitch2, R.drawable.glitch3, R.drawable.glitch4, R.drawable.glitch5, R.drawable.glitch6, R.drawable.glitch7, R.drawable.glitch8};
        /**
         * Items shown; getItemCount and binding read from this list.
         */
        public ArrayList<GlitchItem> filters;
        public String id;

        /**
         * The context argument is not stored.
         */
        public FilterAdapter(ArrayList<GlitchItem> filters, Context context, String id) {
            this.filters = filters;
            this.id = id;
        }

        /**
         * Binds by getAdapterPosition rather than the passed index.
         */
        @Override
        @SuppressLint("WrongConstant")
        public void onBindViewHolder(GlitchViewHolder holder, int i) {
            // The position the adapter currently reports for this holder; it can differ from the
            // index argument while changes are pending.
            int holderId = holder.getAdapterPosition();
            GlitchItem item = filters.get(holderId);
            holder.filter_name.setText(item.getName());
            // Only the card whose position matches selectedPosition is selected.
            if (selectedPosition == holderId) {
                holder.cardview_selection.setSelected(true);
            } else {
                holder.cardview_selection.setSelected(false);
            }
            // The thumbnail comes from viewItems by position.
            holder.filter_type.setImageResource(viewItems[holderId]);
            // The marked entry returns before a listener is set, so tapping it does nothing.
            if (toolsPosition == holderId) {
                holder.ivSelEffect.setVisibility(View.VISIBLE);
                return;
            }
            holder.ivSelEffect.setVisibility(View.GONE);
            // Reads the holder's position at click time, since a rebind may have moved the item.
            holder.filter_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs class_recycler-id_position before any change.
                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchRecycler.getId()) + "_" + holder.getAdapterPosition());
                    // Set even for a disabled entry, which then returns without applying anything.
                    hasPendingChanges = true;
                    // Selection is recorded here and again below, giving the same result both
                    // times.
                    if (item.isEnabled()) {
                        if (cardview_selection != null) {
                            cardview_selection.setSelected(false);
                        }
                        holder.cardview_selection.setSelected(true);
                        cardview_selection = holder.cardview_selection;
                        selectedPosition = holder.getAdapterPosition();
                        // The name is both applied and stored, so the loaders can restore it.
                        glitchEffectName = item.getName();
                        if (templateEditor != null) {
                            templateEditor.getSettings().setGlitchName(item.getName());
                        }
                        updateGlitchSliders(glitchEffectName);
                    } else {
                        return;
                    }
                    // The repeated selection step lands on the same card as the block above.
                    if (cardview_selection != null) {
                        cardview_selection.setSelected(false);
                    }
                    holder.cardview_selection.setSelected(true);
                    cardview_selection = holder.cardview_selection;
                    selectedPosition = holder.getAdapterPosition();
                    glitchEffectName = item.getName();
                    // Starting from default values means a newly picked effect does not inherit
                    // another effect's intensities.
                    glitchSource.reset();
                    updateGlitchSliders(glitchEffectName);
                    // Renders the picked glitch onto the photo stickers.
                    applyGlitchEffect(glitchSource, item.getName());
                    if (templateEditor != null) {
                        templateEditor.getSettings().setGlitchName(item.getName());
                    }
                    // The mark moves to the applied entry, which loses its listener after the
                    // rebind.
                    toolsPosition = holder.getAdapterPosition();
                    // Rebinds every row, so the old card's mark and selection clear.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Inflates template_glitch_item for each row.
         */
        @Override
        public GlitchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GlitchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_glitch_item, parent, false));
        }

        /**
         * Row count follows the glitch list.
         */
        @Override
        public int getItemCount() {
            return filters.size();
        }

        /**
         * Holds the row's selection card, name label, thumbnail and applied mark.
         */
        public class GlitchViewHolder extends RecyclerView.ViewHolder {
            public CardView cardview_selection;
            public TextView filter_name;
            public ImageView filter_type;
            public ImageView ivSelEffect;

            /**
             * Looks up the four child views once per holder.
             */
            public GlitchViewHolder(View itemView) {
                super(itemView);
                cardview_selection = (CardView) itemView.findViewById(R.id.selectionrelative);
                filter_name = (TextView) itemView.findViewById(R.id.filter_name);
                filter_type = (ImageView) itemView.findViewById(R.id.filter_type);
                ivSelEffect = (ImageView) itemView.findViewById(R.id.ivSelEffect);
            }
        }
    }

    /**
     * Deletes the template's working folder in the background, showing progress before and hiding
     * it after.
     */
    public class ClearTempFilesTask extends AsyncTask<Object, Void, Void> {
        public ClearTempFilesTask() {
        }

        /**
         * Runs off the main thread, reading the folder path through the static getter.
         */
        @Override
        public Void doInBackground(Object... args) {
            // The folder is the one Done exports into.
            File f = new File(EditTemplateActivity.getTempDirPath());
            File file3 = new File(f.getAbsolutePath() + "/");
            Log.e("tag", "file3 = " + file3);
            // Nothing happens if the path is not a directory.
            if (file3.isDirectory()) {
                // Only entries directly inside the folder are deleted; File.delete fails on a
                // non-empty subfolder, and the folder then stays too.
                for (String str : file3.list()) {
                    new File(file3, str).delete();
                }
                // Succeeds only once the folder is empty.
                file3.delete();
            }
            return null;
        }

        /**
         * Runs on the main thread once deletion is done.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideProgress();
        }

        /**
         * Shows progress before the background work starts.
         */
        @Override
        public void onPreExecute() {
            showProgress();
            super.onPreExecute();
        }
    }

    /**
     * Receiver for activity-wide touches, fed by dispatchTouchEvent.
     */
    public interface TouchListener {
        void handleTouch(MotionEvent event);
    }

    /**
     * Loads a zip template: extraction on a single background thread, then the JSON, sizing,
     * slider wiring and picture loading on the main thread after layout. Depending on the template
     * type, it either stays here with the layers or hands the picture to EditActivity and
     * finishes.
     */
    public class ZipTemplateLoader {
        /**
         * Single-thread executor holding the one extraction task.
         */
        public ExecutorService executor = Executors.newSingleThreadExecutor();
        public Handler handler = new Handler(Looper.getMainLooper());

        public ZipTemplateLoader() {
            // Construction alone starts the work; onCreate keeps no reference to the loader.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // shutdown lets the running task finish and only refuses new tasks.
                    executor.shutdown();
                    // Safe from this background thread because showProgress posts to the main
                    // thread.
                    showProgress();
                    // Extraction blocks this thread until every entry is written or a ZipException
                    // ends it.
                    extractEncryptedZip(sourcePosition);
                    // Extraction finishes before this post, so tempDirPath and the extracted
                    // jakobin.json exist by the time loadJakobinJson reads them, unless extraction
                    // failed.
                    // through the window's view, so that it runs after the first layout pass; posted from the
                    // main thread, since a view's post from another thread while the window attaches can be lost
                    runOnUiThread(() -> getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress stays up while the layers are built; later steps hide it.
                            showProgress();
                            // Sets ratio, the canvas, the fitted screen size and templateEditor,
                            // or opens the error dialog when jakobin.json is missing.
                            loadJakobinJson();

                            // A missing descriptor or ratio stops the loader here with nothing
                            // else set up.
                            if (ratio == null) {
                                return;
                            }

                            // Expects "w:h" with two integers.
                            String[] ratioSplit = ratio.split(":");
                            // Integer arithmetic before the casts: screen width 1080 with "3:4"
                            // gives 1080*4/3 = 1440.
                            screenHeight = (int) (float) (screenWidth * Integer.parseInt(ratioSplit[1]) / Integer.parseInt(ratioSplit[0]));

                            // The X slider maps 0 to 10 onto a 0.0 to 1.0 intensity for the
                            // current effect family.
                            xSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                                @Override
                                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                    // Channel glitches, Noise and Flicker each store the value in
                                    // their own field, so switching effects keeps each family's
                                    // value.
                                    if (glitchEffectName != null && ("RGB Glitch".equalsIgnoreCase(glitchEffectName) || "GB Glitch".equalsIgnoreCase(glitchEffectName) || "RB Glitch".equalsIgnoreCase(glitchEffectName) || "GR Glitch".equalsIgnoreCase(glitchEffectName) || "RG Glitch".equalsIgnoreCase(glitchEffectName))) {
                                        // Slider 3 stores 0.3.
                                        glitchSource.setChannelX(i / 10.0f);
                                    } else if (glitchEffectName != null && "Noise".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setNoiseX(i / 10.0f);
                                    } else if (glitchEffectName != null && "Flicker".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setFlickerX(i / 10.0f);
                                    }
                                    // The label shows the slider integer.
                                    intensityX.setText(String.valueOf(i));
                                    // Stores the raw slider value, which the restore step below
                                    // feeds back to setProgress.
                                    if (templateEditor != null) {
                                        templateEditor.getSettings().setXIntensity(i);
                                    }
                                    // Re-renders on every change once a working bitmap exists.
                                    if (currentBitmap != null) {
                                        applyGlitchEffect(glitchSource, glitchEffectName);
                                    }
                                }

                                // Logs only when the finger lifts, so a drag produces one event.
                                @Override
                                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(xSeekBar.getId()));
                                }

                                @Override
                                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                }
                            });

                            // Same mapping for the Y intensity.
                            ySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                                @Override
                                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                    if (glitchEffectName != null && ("RGB Glitch".equalsIgnoreCase(glitchEffectName) || "GB Glitch".equalsIgnoreCase(glitchEffectName) || "RB Glitch".equalsIgnoreCase(glitchEffectName) || "GR Glitch".equalsIgnoreCase(glitchEffectName) || "RG Glitch".equalsIgnoreCase(glitchEffectName))) {
                                        glitchSource.setChannelY(i / 10.0f);
                                    } else if (glitchEffectName != null && "Noise".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setNoiseY(i / 10.0f);
                                    } else if (glitchEffectName != null && "Flicker".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setFlickerY(i / 10.0f);
                                    }
                                    if (templateEditor != null) {
                                        templateEditor.getSettings().setYIntensity(i);
                                    }
                                    intensityY.setText(String.valueOf(i));
                                    if (currentBitmap != null) {
                                        applyGlitchEffect(glitchSource, glitchEffectName);
                                    }
                                }

                                @Override
                                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(ySeekBar.getId()));
                                }

                                @Override
                                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                }
                            });
                            // Restores the stored glitch name and both intensities into the
                            // sliders.
                            if (templateEditor != null) {
                                // Restored before any layers are built, so loadLayers replays this
                                // glitch.
                                glitchEffectName = templateEditor.getSettings().getGlitchName();
                                // Setting progress may call the listeners above, which store the
                                // value back and re-render only if a bitmap exists.
                                ySeekBar.setProgress(templateEditor.getSettings().getYIntensity());
                                xSeekBar.setProgress(templateEditor.getSettings().getXIntensity());
                                intensityY.setText(String.valueOf(ySeekBar.getProgress()));
                                intensityX.setText(String.valueOf(xSeekBar.getProgress()));
                                // The filter strength slider starts at 100.
                                sbFilter.setProgress(100);
                            }
                            // "template" types stay in this editor; other types hand the picture
                            // to EditActivity.
                            if (templateEditor.getType().equals("template")) {
                                // Cutout templates go through segmentation, which builds the
                                // layers when it succeeds.
                                if (templateEditor.usesCutout()) {
                                    showProgress();
                                    // Loads imagePath into rootFrame's size and starts
                                    // segmentation.
                                    setupDisplay();
                                } else {
                                    // Loads the picture into currentBitmap without a cutout.
                                    loadTemplateFromIntent();
                                    showProgress();
                                }
                            } else {
                                // Loads the picture synchronously, since this runs on the main
                                // thread.
                                loadTemplateFromIntent();
                                // Handed over through a static field; this path passes the picture
                                // without replaying any stored effect.
                                savedBitmap = currentBitmap;
                                // EditActivity opens in MODE_TEMPLATE.
                                Intent intent = new Intent(EditTemplateActivity.this, EditActivity.class);
                                intent.putExtra(AppConfig.EXTRA_LAUNCH_MODE, AppConfig.MODE_TEMPLATE);
                                startActivity(intent);
                                // This editor closes once EditActivity has been started.
                                finish();
                            }
                        }
                    }));
                }
            });
        }
    }

    /**
     * Loads a template bundled as an app asset: nothing runs in the background except the
     * hand-off, so all the work happens in the post to the decor view. Otherwise it matches
     * ZipTemplateLoader, except that non-template types get their stored effects replayed before
     * the hand-off.
     */
    public class AssetTemplateLoader {
        public ExecutorService executor = Executors.newSingleThreadExecutor();
        public Handler handler = new Handler(Looper.getMainLooper());

        public AssetTemplateLoader() {
            // The executor only hops back to the main thread through the post below.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // shutdown lets this running task finish.
                    executor.shutdown();
                    // through the window's view, so that it runs after the first layout pass; posted from the
                    // main thread, since a view's post from another thread while the window attaches can be lost
                    runOnUiThread(() -> getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // Sets ratio, the canvas, the fitted screen size and templateEditor
                            // from the asset.
                            loadTemplateFromAssets();
                            // Without a ratio nothing else is set up.
                            if (ratio == null) {
                                return;
                            }

                            String[] ratioSplit = ratio.split(":");
                            // Same integer sizing as the zip loader: 1080 with "3:4" gives 1440.
                            screenHeight = (int) (float) (screenWidth * Integer.parseInt(ratioSplit[1]) / Integer.parseInt(ratioSplit[0]));
                            // Same X slider mapping as in ZipTemplateLoader.
                            xSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                                @Override
                                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                    if (glitchEffectName != null && ("RGB Glitch".equalsIgnoreCase(glitchEffectName) || "GB Glitch".equalsIgnoreCase(glitchEffectName) || "RB Glitch".equalsIgnoreCase(glitchEffectName) || "GR Glitch".equalsIgnoreCase(glitchEffectName) || "RG Glitch".equalsIgnoreCase(glitchEffectName))) {
                                        glitchSource.setChannelX(i / 10.0f);
                                    } else if (glitchEffectName != null && "Noise".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setNoiseX(i / 10.0f);
                                    } else if (glitchEffectName != null && "Flicker".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setFlickerX(i / 10.0f);
                                    }
                                    intensityX.setText(String.valueOf(i));
                                    if (templateEditor != null) {
                                        templateEditor.getSettings().setXIntensity(i);
                                    }
                                    if (currentBitmap != null) {
                                        applyGlitchEffect(glitchSource, glitchEffectName);
                                    }
                                }

                                @Override
                                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(xSeekBar.getId()));
                                }

                                @Override
                                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                }
                            });

                            // Same Y slider mapping.
                            ySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
                                @Override
                                public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                    if (glitchEffectName != null && ("RGB Glitch".equalsIgnoreCase(glitchEffectName) || "GB Glitch".equalsIgnoreCase(glitchEffectName) || "RB Glitch".equalsIgnoreCase(glitchEffectName) || "GR Glitch".equalsIgnoreCase(glitchEffectName) || "RG Glitch".equalsIgnoreCase(glitchEffectName))) {
                                        glitchSource.setChannelY(i / 10.0f);
                                    } else if (glitchEffectName != null && "Noise".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setNoiseY(i / 10.0f);
                                    } else if (glitchEffectName != null && "Flicker".equalsIgnoreCase(glitchEffectName)) {
                                        glitchSource.setFlickerY(i / 10.0f);
                                    }
                                    intensityY.setText(String.valueOf(i));
                                    if (templateEditor != null) {
                                        templateEditor.getSettings().setYIntensity(i);
                                    }
                                    if (currentBitmap != null) {
                                        applyGlitchEffect(glitchSource, glitchEffectName);
                                    }
                                }

                                @Override
                                public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
                                    AppHelper.logEvent(EditTemplateActivity.this, EditTemplateActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(glitchButton.getId()) + "_" + getResources().getResourceEntryName(ySeekBar.getId()));
                                }

                                @Override
                                public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                                }
                            });
                            // Restores the stored glitch name and intensities before any picture
                            // loads.
                            if (templateEditor != null) {
                                glitchEffectName = templateEditor.getSettings().getGlitchName();
                                ySeekBar.setProgress(templateEditor.getSettings().getYIntensity());
                                xSeekBar.setProgress(templateEditor.getSettings().getXIntensity());
                                intensityX.setText(String.valueOf(xSeekBar.getProgress()));
                                intensityY.setText(String.valueOf(ySeekBar.getProgress()));
                                sbFilter.setProgress(100);
                            }
                            // Same choice between this editor and EditActivity as in the zip
                            // loader.
                            if (templateEditor.getType().equals("template")) {
                                if (templateEditor.usesCutout()) {
                                    showProgress();
                                    setupDisplay();
                                } else {
                                    loadTemplateFromIntent();
                                    showProgress();
                                }
                            } else {
                                // For other types the stored adjustments, preset and glitch are
                                // replayed onto the picture before the hand-off.
                                loadTemplateFromIntent();
                                // Any non-zero adjustment triggers one render, after which the
                                // adjust stage is flagged.
                                if (templateEditor.getSettings().getExposure() != 0 || templateEditor.getSettings().getContrast() != 0 || templateEditor.getSettings().getHighlight() != 0 || templateEditor.getSettings().getDarkness() != 0 || templateEditor.getSettings().getShadow() != 0 || templateEditor.getSettings().getSharpen() != 0 || templateEditor.getSettings().getTempMinus() != 0 || templateEditor.getSettings().getTempPlus() != 0) {
                                    applyAdjustFilters();
                                    filterPending = true;
                                }
                                // Chains the adjusted render into the preset.
                                if (previewBitmap != null) {
                                    currentBitmap = previewBitmap;
                                }
                                // The preset goes on the GPU view and renders over the adjusted
                                // picture.
                                if (templateEditor.getSettings().getFilter() != null) {
                                    // Replaces any adjust group on the view with the preset.
                                    gpuImageView.setFilter(templateEditor.getSettings().getFilter());
                                    Bitmap filteredTestBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied(currentBitmap);
                                    previewBitmap = filteredTestBitmap;
                                    // Same sticker refresh walk as in loadLayers.
                                    for (int i = rlview.getChildCount(); i > 0; i--) {
                                        View bitmapView = rlview.getChildAt(i);
                                        if (bitmapView instanceof StickerView) {
                                            for (int i2 = 0; i2 < layers.size(); i2++) {
                                                if (layers.get(i2).getPath().contains("photo.png") || layers.get(i2).getPath().contains(".jpg")) {
                                                    StickerView sticker = (StickerView) bitmapView;
                                                    if (sticker.getsPath() == layers.get(i2).getPath()) {
                                                        Bitmap bitmap;
                                                        if ((double) filteredTestBitmap.getWidth() / layerItems.get(i2).getMaxWidth() > (double) filteredTestBitmap.getHeight() / layerItems.get(i2).getMaxHeight()) {
                                                            bitmap = BitmapScaler.scale(filteredTestBitmap, layerItems.get(i2).getMaxWidth(), layerItems.get(i2).getMaxWidth() * filteredTestBitmap.getHeight() / filteredTestBitmap.getWidth(), true);
                                                        } else {
                                                            bitmap = BitmapScaler.scale(filteredTestBitmap, layerItems.get(i2).getMaxHeight() * filteredTestBitmap.getWidth() / filteredTestBitmap.getHeight(), layerItems.get(i2).getMaxHeight(), true);
                                                        }
                                                        sticker.setmBitmap(bitmap);
                                                        sticker.setStickerBitmap(bitmap);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    rlview.invalidate();
                                    stickerPending = true;
                                }
                                // Chains the preset render into the glitch step.
                                if (previewBitmap != null) {
                                    currentBitmap = previewBitmap;
                                }
                                Log.e("tag", "flitch_id = " + templateEditor.getSettings().getGlitchName());
                                // The stored glitch name is replayed through glitchSource, the
                                // effect the sliders tune.
                                if (templateEditor.getSettings().getGlitchName() != null) {
                                    // Kept in glitchEffectName so the slider listeners act on the
                                    // same effect.
                                    glitchEffectName = templateEditor.getSettings().getGlitchName();
                                    applyGlitchEffect(glitchSource, glitchEffectName);
                                    // Flagged so a later glitch change would rebuild from
                                    // originalBitmap.
                                    restorePending = true;
                                }
                                // The handed-over bitmap carries every replayed effect.
                                savedBitmap = currentBitmap;
                                // Starts EditActivity in MODE_TEMPLATE, as the zip loader does.
                                Intent intent = new Intent(EditTemplateActivity.this, EditActivity.class);
                                intent.putExtra(AppConfig.EXTRA_LAUNCH_MODE, AppConfig.MODE_TEMPLATE);
                                startActivity(intent);
                                // Closes this editor once EditActivity has started.
                                finish();
                            }
                        }
                    }));
                }
            });
        }
    }
}
