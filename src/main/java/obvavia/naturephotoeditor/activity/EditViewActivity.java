package obvavia.naturephotoeditor.activity;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.xw.repo.BubbleSeekBar;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import me.grantland.widget.AutofitTextView;
import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.EffectAdapter;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.MosaicItem;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.splash.splash.SplashView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;
import unnamed.ActivityListener;
import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.ArtisticAdapter;
import unnamed.AspectRatio;
import unnamed.AverageBlur;
import unnamed.BackPressListener;
import unnamed.BackgroundAdapter;
import unnamed.BackgroundItem;
import unnamed.BaseActivity;
import unnamed.BitmapEffects;
import unnamed.BitmapLoader;
import unnamed.BitmapPixels;
import unnamed.BitmapScaler;
import unnamed.BitmapSizeUtils;
import unnamed.BitmapUtils;
import unnamed.BlurAdapter;
import unnamed.BlurEffect;
import unnamed.BrushEditor;
import unnamed.CircleIconUtils;
import unnamed.ColorAdapter;
import unnamed.ColorChooser;
import unnamed.ColorEffect;
import unnamed.ColorListAdapter;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.CurveProcessor;
import unnamed.CutoutFragment;
import unnamed.DensityUtil;
import unnamed.DialogCallback;
import unnamed.DisplayUtils;
import unnamed.DistortAdapter;
import unnamed.DistortEffect;
import unnamed.DistortionFilter;
import unnamed.DrawPathView;
import unnamed.EditState;
import unnamed.EditorAssets;
import unnamed.EditorCallback;
import unnamed.EditorRegistry;
import unnamed.EffectData;
import unnamed.EffectLists;
import unnamed.EraseView;
import unnamed.FastBlur;
import unnamed.FilterCallback;
import unnamed.FilterPresets;
import unnamed.FilterPreviewAdapter;
import unnamed.FolderInfo;
import unnamed.FolderPhoto;
import unnamed.FontAdapter;
import unnamed.FontItem;
import unnamed.FrameAdapter;
import unnamed.FrameCallback;
import unnamed.FxAdapter;
import unnamed.GalleryConfig;
import unnamed.GlitchCatalog;
import unnamed.GlitchEffect;
import unnamed.GlitchItem;
import unnamed.GlitchProcessor;
import unnamed.HistoryManager;
import unnamed.ImageCache;
import unnamed.MagicBrushAdapter;
import unnamed.MaskHelper;
import unnamed.MirrorMode;
import unnamed.MosaicBitmaps;
import unnamed.MultiTouchListener;
import unnamed.OverlayAdapter;
import unnamed.PaperAdapter;
import unnamed.PatternAdapter;
import unnamed.PhotoCallback;
import unnamed.PixelateEffect;
import unnamed.PopArtAdapter;
import unnamed.ProgressHandler;
import unnamed.RemoteConfig;
import unnamed.ResultEvent;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.ShadowFilter;
import unnamed.ShapeAdapter;
import unnamed.SketchEffect;
import unnamed.SliderListener;
import unnamed.SpiralItem;
import unnamed.SplashMask;
import unnamed.StickerAdapter;
import unnamed.StickerAssets;
import unnamed.StickerItem;
import unnamed.StickerTabPopulator;
import unnamed.StickerView;
import unnamed.TextureAdapter;
import unnamed.ToolType;
import unnamed.TouchBlocker;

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
    /*
     * State that the parts' accessors read and write but that no part declared: the effect tool's
     * stored levels, the blur mask's source and size, the glitch list, the tools' extra panels.
     */
    public int colorIndex;
    public int fontIndex;
    public int scaleValue;
    public int shiftX;
    public int shiftY;
    public int tabIndex;
    public RecyclerView spiralList;
    public RecyclerView frameList;
    public LinearLayout stickerLayout;
    public LinearLayout borderLayout;
    public LinearLayout ratioLayout;
    public TextView labelTwo;
    public SeekBar blurFxSeekBar;
    public SeekBar specularSeekBar;
    public BubbleSeekBar opacityBubbleSeekBar;
    public ImageView borderImageView;
    public ImageView blurImageView;
    public Bitmap maskSourceBitmap;
    public Bitmap cachedBitmap2;
    public int maskWidth;
    public int maskHeight;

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
    public DrawPathView controller;
    public RelativeLayout aiLayout;
    public SeekBar brushSeekBar;
    public SeekBar radiusSeekBar;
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
    public GlitchProcessor glitchRenderer;
    public ImageView sourceImage;
    public Uri imageUri;
    public TextView textLabel;
    public ImageView rotateIcon;
    public LinearLayout infoLayout;
    public EditorRegistry effectManager;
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
    public LinearLayout eraserLayout;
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
    public ImageView undoButton;
    public TextView intensityLabel;
    public TextView brushColorLabel;
    public TextView colorLabel;
    public TextView neonLabel;
    public ImageView ratio9x16Icon;
    public ImageView redoButton;
    public TextView shadowLabel;
    public TextView addTextView;
    public TextView filterTitle;
    public ImageView ratio2x3Icon;
    public ImageButton closeButton;
    public SeekBar opacitySeekBar;
    public TextView textColorLabel;
    public TextView cropLabel;
    public ImageView ratio3x2Icon;
    public ImageView doneButton;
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
    public AppHelper adController;
    public RecyclerView fontList;
    public Bitmap originalBitmap;
    public int selectedFilterIndex;
    public LinearLayout brushSizePanel;
    public ImageView fontIconLine;
    public LinearLayout overlayPanel;
    public int shapeIndex;
    public LinearLayout glitchPanel;
    public LinearLayout brushSettingsPanel;
    public CropView brushView;
    public FrameLayout imageFrame;
    public RecyclerView toolRecycler;
    public EditText textInput;
    public RelativeLayout adjustContainer;
    public LinearLayout fontAddLayout;
    public BottomSheetDialog bottomSheetDialog;
    public RelativeLayout colorSelectLayout;
    public String imagePath;
    public SeekBar alphaSeekBar;
    public RecyclerView fontListRecycler;
    public SeekBar filterSeekBar;
    public RelativeLayout cropLayout;
    public LinearLayout adjustPanel4;
    public LinearLayout shapePanel;
    public SeekBar offsetSeekBar;
    public LinearLayout fontListPanel;
    public FrameLayout canvasFrame;
    public RelativeLayout styleContainer;
    public LinearLayout blurPanel;
    public PhotoEditorView photoEditorView;
    public LinearLayout bottomPanel;
    public RelativeLayout loadingLayout;
    public LinearLayout brushControlPanel;
    public LinearLayout textOptionsLayout;
    public ImageView brushImage;
    public LinearLayout colorControlPanel;
    public RelativeLayout textColorLayout;
    public LinearLayout textLayout;
    public LinearLayout blurLayout;
    public SeekBar temperatureSeekBar;
    public LinearLayout filterPanel2;
    public Bitmap baseBitmap;
    public LinearLayout textStylePanel;
    public LinearLayout mainToolsLayout2;
    public ImageView stickerButton;
    public boolean isActive = true;
    public boolean isSaving;
    public boolean curveEdited;
    public BrushEditor brushHelper;
    public final ToneCurveView.ToneCurveListener toneCurveListener;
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

    public static final String TAG = EditViewActivity.class.getSimpleName();
    public Context appContext;
    public BubbleSeekBar sizeBubbleSeekBar;
    public GPUImageView gpuImageView;
    public ImageView toolIcon;
    public TextView shadowTextView;
    public ImageView circleButton;
    public ImageView blendImage;
    public Bitmap croppedBitmap;
    public SeekBar progressBar;
    public LinearLayout toolsLayout;
    public int toolIndex;
    public SeekBar amountSeekBar;
    public LinearLayout eraseLayout;
    public AutofitTextView autofitTitle;
    public LinearLayout optionsLayout;
    public SeekBar amplitudeSeekBar;
    public RelativeLayout editorPanel;
    public RelativeLayout adjustLayout;
    public MosaicView mosaicView;
    public SeekBar brightnessSeekBar2;
    public ColorChooser panelController;
    public BottomSheetDialog backDialog;
    public LinearLayout effectsLayout;
    public obvavia.naturephotoeditor.utils.MosaicView mosaicOverlayView;
    public SeekBar blurSeekBar2;
    public ArrayList<String> pathList;
    public ImageView overlayImage;
    public RelativeLayout colorPanelRelative;
    public Bitmap currentBitmap;
    public LinearLayout actionsLayout;
    public boolean hasEdits;
    public LinearLayout menuLayout;
    public boolean busy = false;
    public int position;
    public String selectedPath;
    public int selectedIndex;
    public static Bitmap sharedBitmap = null;
    public MLImageSegmentationAnalyzer segmentationAnalyzer;
    public ArrayList<Bitmap> historyBitmaps;
    public TextView borderLabel;
    public Bitmap adjustedBitmap;
    public int lastIndex;
    public int lastTouchIndex;
    public TextView folderNameLabel;
    public LinearLayout folderLayout;
    public RecyclerView folderList;
    public TextView beautyLabel;
    public ImageView folderArrow;
    public TextView labelThree;
    public String[] stickerFolders;
    public TextView amplitudeText;
    public TextView bottomLabel1;
    public TextView bottomLabel2;
    public TextView bottomLabel3;
    public TextView blurLabel2;
    public ImageView bottomIcon1;
    public RelativeLayout adjustPanel2;
    public ImageView bottomIcon2;
    public ImageView bottomIcon3;
    public ImageView bottomIcon4;
    public RecyclerView effectRecycler;
    public RecyclerView fontList2;
    public TabLayout tabLayout;
    public AspectRatio effectAdapter;
    public LinearLayout undoRedoLayout;
    public GPUImage gpuImage;
    public ImageView compareImageView;
    public RecyclerView mosaicList;
    public LinearLayout bottomViewLayout;
    public ImageView eraserIcon;
    public ImageView backgroundEraseIcon;
    public SeekBar borderSeekBar;
    public BrushEditor brushView2;
    public LinearLayout shadowButton;
    public ImageView autoEraserIcon;
    public ImageView restoreIcon;
    public ImageView filterImage;
    public SeekBar blurSeekBar;
    public ImageView lassoIcon;
    public RelativeLayout adLayout;
    public TextView eraserLabel;
    public TextView autoEraserLabel;
    public LinearLayout colorLayout;
    public ImageView imageView;
    public RecyclerView stickerRecycler2;
    public TextView bgEraseLabel;
    public RecyclerView colorList;
    public RelativeLayout canvas_rel;
    public BottomSheetBehavior bottomSheet;
    public TextView moveZoomText;
    public TextView adjustTitle2;
    public TextView restoreText;
    public LinearLayout adjustPanel3;
    public String currentTool;
    public LinearLayout bottomBarLayout3;
    public LinearLayout colorLayout2;
    public ImageView colorPreview;
    public LinearLayout adjustPanel7;
    public ImageView blurIcon;
    public LinearLayout folderLayout2;
    public TextView labelText2;
    public ImageView eraseModeIcon;
    public LinearLayout blurOffsetLayout;
    public boolean hasEdits2 = false;
    /**
     * -1 marks an empty history; see updateUndoRedoIcons.
     */
    public int historyIndex = -1;
    public final String[] fontNames;
    public int adjustMode;
    public int adjustLeft;
    public int adjustTop;
    public int adjustRight;
    public int adjustBottom;
    public int adjustScale;
    public int adjustRotation;
    public int adjustShiftX;
    public int adjustShiftY;
    public boolean canUndo;
    public boolean canRedo;
    public boolean backgroundMode;
    public Matrix imageMatrix;
    public int shadowAlpha;
    public static Bitmap sourceBitmap;
    public static ImageView spiralFrontImage;
    /**
     * Static, so the value outlives this activity instance. Undo and redo set it to true before
     * loading the editor mode.
     */
    public static boolean firstLaunch = true;
    public static int savedPosition = 0;
    public int currentIndex;
    public CropImageView cropView;
    public RelativeLayout mainLayout;
    public RecyclerView backgroundRecycler;
    public LinearLayout filterLayout;
    public ArrayList<View> addedViews;
    public int selectedIndex2;
    public TextView headerText;
    public LinearLayout filterPanel;
    public TextView subtitleText;
    public ArrayList<FolderPhoto> filterItems;
    public RecyclerView neonRecycler;
    public LinearLayout radiusLayout;
    public LinearLayout folderListLayout;
    public FilterCallback spiralAdapter;
    public LinearLayout sidePanel;
    public ImageView spiralBackImage;
    public Bitmap frontBitmap;
    public LinearLayout amplitudeLayout;
    public LinearLayout bottomLayout;
    public LinearLayout brushControlsLayout;
    public TextView valueText;
    public Bitmap spiralBackBitmap;
    public TextView toolNameText;
    public Bitmap spiralFrontBitmap;
    public int availableHeight;
    public ImageView backButtonImage;
    public LinearLayout extraToolPanel;
    public int previewWidth;
    public ImageView colorIcon2;
    public ImageView backButton2;
    public ImageView saveButton;
    public ImageView cancelButton;
    public ImageView cropGuideImage;
    public ImageView applyButton2;
    public LinearLayout mosaicLayout;
    public ImageView previewIcon;
    public RelativeLayout mainLayout2;
    public TextView titleText2;
    public RecyclerView bottomRecycler;
    public LinearLayout bottomBarLayout2;
    public RelativeLayout canvasLayout;
    public RelativeLayout adContainer;
    public RelativeLayout adjustPanel5;
    public CropImageView cropImageView;
    public RelativeLayout blurPanel2;
    public RelativeLayout adjustPanel6;
    public RelativeLayout angleRadioLayout;
    public RelativeLayout adjustLayout2;
    public RelativeLayout canvasLayout2;
    public HorizontalScrollView mainScroll;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap workingBitmap;
    public LinearLayout seekBarLayout;
    public LinearLayout splashLayout;
    public Bitmap savedBitmap;
    public RecyclerView filterList;
    public ImageView eraseIcon;
    public CardView progressCard;
    public RelativeLayout layoutContainer;
    public ArrayList assetList;
    public boolean cropPending;
    public ArrayList<Bitmap> bitmapList;
    public FirebaseAnalytics mFirebaseAnalytics;
    public String outputPath;
    public String fileName;
    public int currentPosition;
    public ImageView closeImage;
    public ImageView previewImage;
    public ImageView doneImage;
    public RecyclerView recyclerView;
    public BubbleSeekBar sizeSeekBar;
    public LinearLayout frameLayout;
    public SeekBar strengthSeekBar;
    public ImageView undoImage;
    public ImageView redoImage;
    public RelativeLayout.LayoutParams layoutParams;
    public ImageView compareImage;
    public Bitmap effectPreview;
    public Boolean changed;
    public static ImageView frontImageView;
    public static Bitmap tempBitmap;
    public static BitmapShader blurShader;
    /**
     * Shared between instances; closeSplashPanel puts it back to 0.
     */
    public static int adjustProgress = 0;
    public EraseView drawView;
    public ImageView ratioPreview;
    public String textColor;
    public String fontPath;
    public String textValue;
    public TextView distanceText;
    public TextView backgroundLabel;
    public LinearLayout hueLayout;
    public RecyclerView borderList;
    public FilterCallback borderAdapter;
    public ImageView backgroundFitIcon;
    public LinearLayout otherTab;
    public ImageView colorIcon;
    public ImageView drawIcon;
    public CoordinatorLayout coordinatorView;
    public ImageView backgroundIcon;
    public ImageView backButton;
    public ImageView highlightDot;
    public ImageView exposureDot;

    public RelativeLayout headerLayout;
    public LinearLayout backgroundLayout;
    public RelativeLayout editPanelLayout;
    public RelativeLayout doneBarLayout;
    public RelativeLayout mainBarLayout;
    public RelativeLayout textEditLayout;
    public RelativeLayout bgMainLayout;
    public SeekBar distanceSeekBar;
    public LinearLayout blendPanel;
    public LinearLayout brushLayout;
    public boolean adjusting;
    public RelativeLayout toolbarLayout;
    public LinearLayout shapeLayout;
    public DialogCallback filterAdapter;
    public LinearLayout borderTabLayout;
    public LinearLayout backgroundPanel;
    public ImageView drawOverlay;
    public LinearLayout backgroundTab;
    public boolean applied = false;
    public Boolean changed1;
    public boolean isLoading;
    public boolean objectSelected;
    public Matrix transformMatrix;
    public LinearLayout brightnessButton;
    public ImageView contrastIcon;
    public LinearLayout contrastButton;
    public ImageView darkIcon;
    public LinearLayout sharpenButton;
    public ImageView brightnessIcon;
    public LinearLayout temperatureButton;
    public ImageView highlightIcon;
    public LinearLayout temperatureInButton;
    public ImageView shadowIcon;
    public LinearLayout highlightButton;
    public ImageView sharpenIcon;
    public ImageView temperatureIcon;
    public LinearLayout bottomAdjustLayout;
    public ImageView temperatureInIcon;
    public RecyclerView cutoutRecycler;
    public ImageView contrastDot;
    public ImageView darkDot;
    public RelativeLayout containerLayout;
    public EffectAdapter bottomAdapter;
    public TextView infoText;
    public SeekBar brushSize;
    public ImageView shadowDot;
    public LinearLayout actionLayout;
    public ImageView sharpenDot;
    public ImageView temperatureDot;
    public Bitmap editedBitmap;
    public ImageView temperatureInDot;
    public TextView contrastLabel;
    public RecyclerView filterRecycler2;
    public TextView brightnessLabel;
    public LinearLayout textColorPanel;
    public TextView highlightLabel;
    public TextView sharpenLabel;
    public ImageView closeIcon;
    public TextView temperatureLabel;
    public TextView adjustTitle3;
    public Bitmap cachedBitmap;
    public TextView temperatureInLabel;
    public ImageView eraseIcon2;
    public int activeTool;
    public int lastSelectedIndex;
    public int fontColorIndex;
    public ImageView backButton3;
    public int loadCount;
    public SeekBar offsetSeekBar1;
    public AdHelper adHelper;
    public LinearLayout colorPanel;
    public LinearLayout darknessButton;
    public boolean eraseMode;
    public boolean busyFlag;
    public ImageView freeCropIcon;
    public String selectedText;
    public View bottomView;
    public RecyclerView mRecyclerView;
    public TextView tvGalleryFoldername;
    public Bitmap loadedBitmap;
    public ImageView shapeIcon;
    public SeekBar adjustSeekBar;
    public TextView shapeLabel;
    public LinearLayout ll_gallery_folders_view;
    public ImageView compareIcon;
    public LinearLayout drawLayout;
    public TextView drawLabel;
    public CoordinatorLayout coordinatorLayout;
    public Bitmap maskBitmap;
    public ImageView ivBgIcon;
    public SeekBar brushIntensitySeekBar;
    public RecyclerView splashRecycler;
    public ImageView mirror1Button;
    public ImageView mirror2Button;
    public SplashMask splashMask;
    public ImageView mirror3Button;
    public ImageView mirror4Button;
    public ElegantNumberButton blurNumberButton;
    public ImageView mirror5Button;
    public ImageView mirror6Button;
    public ImageView mirror7Button;
    public ImageView mirror8Button;
    public TextView sizeText;
    public TextView tvBackground;
    public ImageView mirror9Button;
    public TextView hintText;
    public TextView tvGallery;
    public ImageView mirror10Button;
    public TextView tvColor;
    public ImageView mirror11Button;
    public LinearLayout llMainlayoutBottom;
    public ImageView mirror12Button;
    public LinearLayout llGallerylayout;
    public ImageView mirror13Button;
    public LinearLayout llColorlayout;
    public ImageView mirror14Button;
    public ImageView mirror15Button;
    public ImageView ivSplashUndo;
    public EditText inputText;
    public ImageView ivSplashRedo;
    public boolean cropIconsReset;
    public RecyclerView filterRecycler;
    public ImageView blurIcon2;
    public ImageView ivToolAspect;
    public LinearLayout backgroundlayout;
    public ImageView fitCropIcon;
    public LinearLayout colorlayout;
    public LinearLayout gallerylayout;
    public int selectedPosition = -1;
    public boolean isErasedMode;
    public boolean toolChanged;

    public TextView statusText;

    public ConstraintLayout rootLayout;

    public ImageView drawIcon2;

    public boolean isEdited;

    public TextView subHeaderText;

    public LinearLayout magicUndoRedoLayout;

    public TextView leftLabel;

    public ImageView magicUndoIcon;

    public TextView rightLabel;

    public ImageView magicRedoIcon;

    public ImageView frameImage;

    public Bitmap cachedBitmap3;

    public ImageView stickerImage;

    public ImageView backgroundImage;

    public ImageView maskImage;

    public ImageView shadowImage;

    public ImageView effectImage;

    public ImageView optionIcon;

    public int brushMode;

    public int lastProgress;
    public RelativeLayout cropPanel;
    public LinearLayout toolOptionsLayout;
    public LinearLayout adjustPanel;
    public LinearLayout cropPanel2;
    public ImageButton backToolButton;
    public ImageButton greenButton;
    public ImageButton applyButton;
    public TextView progressText;
    public RecyclerView colorRecycler2;
    public ImageView doneIcon;
    public LinearLayout splashToolsLayout;
    public ImageView editIcon;
    public LinearLayout freeCropButton;
    public ImageView cropCloseButton;
    public ImageView cropDoneButton;
    public ImageView cropRotateButton;
    public LinearLayout angleRadioLabel;
    public LinearLayout angleRadioIcon;
    public LinearLayout ratio4_3Layout;
    public LinearLayout ratio9_16Layout;
    public LinearLayout effectLayout;
    public LinearLayout ratio16_9Layout;
    public static Bitmap checkerBitmap = null;
    public static boolean undoRedoPressed = true;
    public static int historyState = 0;
    public ImageView checkerBackground;
    public LinearLayout lassoCutLayout;
    public LinearLayout offsetSeekLayout;
    public Bitmap eraseSourceBitmap;
    public LinearLayout thresholdSeekLayout;
    public LinearLayout offsetSeekbarLayout;
    public LinearLayout lassoLayout;
    public TextView labelText;
    public SeekBar thresholdSeekBar;
    public RelativeLayout seekContainer;
    public SeekBar offsetSeekBar2;
    public LinearLayout insideCutLayout;
    public LinearLayout outsideCutLayout;
    public TextView outsideText;
    public TextView insideCutText;
    public ImageViewTouch imageViewTouch;
    public TextView firstTabText;
    public ImageView editImageView;
    public TextView secondTabText;
    public TextView thirdTabText;
    public ImageView infoButton;
    public RelativeLayout eraseApplyLayout;
    public RelativeLayout titleBar;
    public RecyclerView toolRecyclerView;
    public LinearLayout moveZoomControlsLayout;
    public LinearLayout bgEraseLayout;
    public LinearLayout bottomMenuLayout;
    public ImageView overlayImageView;
    public LinearLayout autoEraserLayout;
    public FrameLayout frameContainer;
    public RecyclerView optionRecyclerView;
    public LinearLayout restoreLayout;
    public LinearLayout moveZoomLayout;
    public LinearLayout lassoButtonLayout;
    public LinearLayout closeViewLayout;
    public RelativeLayout eraseContainer;
    public ImageView eraseUndoButton;
    public ImageView infoCloseButton;
    public DrawPathView cropStateView;
    public FrameLayout editFrame;
    public int selectedItem;
    public ImageView eraseRedoButton;
    public RelativeLayout cropContainer;
    public ImageView moveZoomIcon;
    public TextView descriptionText;
    public TextView lassoText;
    public LinearLayout bgButtonsLayout;
    public long lastClickTime;
    public boolean eraseEnabled;
    public boolean isProcessing;
    public boolean isFinished;
    public List<TouchListener> touchListeners;
    public ImageView backIcon;
    public ImageView rightIcon;
    public LinearLayout bottomViewLayout2;
    public ImageView bottomIcon7;
    public RecyclerView textFontRecycler;
    public LinearLayout rotateLayout;
    public LinearLayout cutoutInfoLayout;
    public ImageView cutoutInfoCloseButton;
    public Bitmap originalBitmap2;
    public Bitmap backupBitmap2;
    /**
     * Set on each ACTION_DOWN when a sticker was hit, and read on the following ACTION_UP.
     */
    public boolean hasChanges;
    public boolean hasOverlay;
    public RecyclerView toolsRecycler;
    public ImageView secondaryIcon;
    public RecyclerView optionsRecycler;
    public RecyclerView itemsRecycler;

    public final static String PREF_NAME = "String";
    public static final String PREF_KEY = "pos";
    public LinearLayout bottomToolsLayout;
    public ImageView okButton;
    public ImageView shareButton;
    public ViewFlipper editFlipper;
    public ImageView filterColorIcon;
    public int panelIndex;
    public int stepIndex;
    public int modeIndex;
    public int optionIndex;
    public DrawPathView adjustView;
    public RelativeLayout contentLayout;
    public LinearLayout optionsContainer;
    public LinearLayout bottomLayout2;
    public int canvasWidth;
    public ImageView resetNeonIcon;
    public TextView rotateNeonLabel;
    public TextView flipNeonLabel;
    public LinearLayout effect6Layout;
    public TextView labelOne;
    public GlitchEffect currentEffect;
    public LinearLayout bottomBar;
    public BubbleSeekBar primarySeekBar;
    public ImageView actionIcon;
    public ImageView zoomNeonIcon;
    public ImageView rotateNeonIcon;
    public ImageView flipNeonIcon;
    public LinearLayout toolsFooter;
    public ImageView borderIcon;
    public String nameImage;
    public LinearLayout editOptionsLayout;
    public String resOfImage;
    public LinearLayout frameOptionsLayout;
    public String albumName;
    public LinearLayout extraOptionsLayout;
    public int screenHeight;
    public LinearLayout footerLayout;
    public LinearLayout backgroundListLayout;
    public RecyclerView recyclerList;
    public ImageView blurImage;
    public TextView borderSizeText;
    public LinearLayout ratioTab;
    public TextView messageText;
    public ImageView actionImage;
    public ImageView thumbImage;
    public LinearLayout previewContainer;
    public ImageView toolsImage;
    public ImageView selectedImage;
    public TextView ratioText;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, the main
     * thread, so the polling runnable runs on the UI thread.
     */
    public Handler handler = new Handler();
    public RecyclerView shapeList;
    public ImageView brushHandle;
    public HorizontalScrollView neonAnimScroll;
    public SplashMask effectRenderer;
    public LinearLayout bottomContainer;
    public RelativeLayout discardTextView;
    public RelativeLayout saveTextView;
    public ImageView canvasImage;
    public Bitmap blurredBitmap;
    public LinearLayout panelLayout;
    public Bitmap mosaicSourceBitmap;
    public int previousPosition;
    public ImageView mosaicUndoButton;
    public ImageView mosaicRedoButton;
    public ImageView mosaicEraseIcon;
    public RecyclerView mosaicRecycler;
    public RelativeLayout mosaicEraseLayout;
    public ViewFlipper mirrorFlipper;
    public int canvasHeight;
    public RelativeLayout saveLayout;
    public RelativeLayout notSaveLayout;
    public Marker actionListener;
    public LinearLayout settingsLayout;
    public Bitmap resultBitmap;
    public Handler uiHandler = new Handler();
    public LinearLayout neonListLayout;
    public boolean cropReady;
    public Bitmap backupBitmap;
    /** The picture as the sticker tool found it; apply gives the result back at its size. */
    public Bitmap stickerBaseBitmap;
    public LinearLayout brushModePanel;
    public LinearLayout editToolsLayout;
    public RelativeLayout toolContainerLayout;
    public RelativeLayout bannerLayout;
    public LinearLayout neonInfoView;
    public ImageView neonInfoClose;
    public LinearLayout adjustLayout3;
    public LinearLayout filterPanel3;
    public LinearLayout adjustLayout4;

    public RelativeLayout editorRootLayout;
    public TextView toolLabel;
    /**
     * Pixels of the last bitmap that applyEffect read for blur or shadow. Each such call
     * overwrites it.
     */
    public int[] pixelsCache;
    public int imageWidth;
    public int imageHeight;
    public RecyclerView itemRecycler;
    public int fontSizePx;
    /**
     * The last result that applyEffect produced. It is kept even after a later call falls back to
     * returning its input.
     */
    public Bitmap filteredBitmap;
    public Bitmap finalBitmap;
    public RelativeLayout loadingOverlay;
    public RelativeLayout errorOverlay;
    public LinearLayout extraLayout;
    public AnimationDrawable loadingAnimation;
    public ImageView cropRotate;
    public ImageView cropApply;
    public ImageView mosaicUndo;
    public LinearLayout brushPanelLayout;
    public LinearLayout fontAddLayout2;
    public boolean isImageLoaded;
    public LinearLayout fixedRatioIcon;
    public TextView textPreview;
    public TextView toolTitleText;
    public ImageView topSaveIcon;
    public ImageView effectPreviewImage;
    public TextView adjustTitleText;
    public TextView cropTitleText;
    public TextView backgroundLabel2;
    public TextView mirrorTitleText;
    public RecyclerView brushRecycler;
    public TextView galleryLabel;
    public RelativeLayout bottomBarLayout;
    public TextView colorLabel2;
    public TextView loadingText;
    public LinearLayout backgroundOptionsLayout;
    public LinearLayout colorOptionsLayout;
    public ViewFlipper viewFlipper;
    public ImageView fitImage;
    public LinearLayout neonLayout;
    public SeekBar brushSizeSeekBar;
    public LinearLayout mosaicOptionsLayout;
    public LinearLayout saveOptionsLayout;
    public RelativeLayout effectPanel;
    public TextView angleText;
    public LinearLayout folderContainer;
    public boolean cropActionTaken;
    /**
     * Set to 1 by every crop-ratio button.
     */
    public int cropEnabled;
    public int neonAngle;
    /**
     * Running total of the rotate tool in degrees: 0, -90, -180 and so on.
     */
    public int rotationDegrees;
    public Bitmap tempBitmapA;
    public Bitmap tempBitmapB;
    public Bitmap tempBitmapC;
    public static BitmapShader shader1;
    public boolean active;
    public int[] pixelBuffer;
    public String filePath;
    public int intensityLevel;
    public TextView headerLabel;
    public Bitmap editedBitmap2;
    public TextView statusLabel;
    public TextView valueLabel;
    public Bitmap overlayBitmap;
    public ImageButton actionButton;
    public SeekBar angleSeekBar;
    public SeekBar blurSeekBar3;
    public SeekBar contrastSeekBar2;
    public SeekBar blurSizeSeekBar;
    public LinearLayout rotationLayout;
    public LinearLayout distanceLayout;
    public FontAdapter textStyleAdapter;
    public Bitmap adjustedBitmap2;
    public float imageAspectRatio;
    public LinearLayout distortLayout1;
    public LinearLayout blurPanel4;
    public SeekBar intensitySeekBar2;
    public SeekBar sharpenSeekBar;
    public SeekBar exposureBar;
    public SeekBar contrastBar;
    public FirebaseAnalytics analytics;
    public ImageButton menuButton;
    public LinearLayout colorPickerContainer;
    public LinearLayout rightSideContainer;
    public float scaleFactor;
    public Matrix imageMatrix2;
    public Matrix mirrorYMatrix;

    /**
     * WrongConstant is suppressed because visibilities are passed as raw ints: 0 is View.VISIBLE
     * and 8 is View.GONE.
     */
    @SuppressLint({"WrongConstant"})
    public final void applyGlitchEffect(GlitchEffect glitch, final String s) {
        // "NONE" resets the effect and hides the controls, while every other known name shows the
        // slider row and both bars. Names are compared ignoring case, and since they all differ,
        // at most one branch runs.
        if (s != null && "NONE".equalsIgnoreCase(s)) {
            glitch.reset();
            this.bottomLayout2.setVisibility(View.GONE);
            this.primarySeekBar.setVisibility(View.GONE);
            this.sizeSeekBar.setVisibility(View.GONE);
        } else if (s != null && "RGB Glitch".equalsIgnoreCase(s)) {
            glitch.applyGlitch(s);
            this.bottomLayout2.setVisibility(View.VISIBLE);
            this.primarySeekBar.setVisibility(View.VISIBLE);
            this.sizeSeekBar.setVisibility(View.VISIBLE);
        } else if (s != null && "GB Glitch".equalsIgnoreCase(s)) {
            glitch.applyGlitch(s);
            this.bottomLayout2.setVisibility(View.VISIBLE);
            this.primarySeekBar.setVisibility(View.VISIBLE);
            this.sizeSeekBar.setVisibility(View.VISIBLE);
        } else if (s != null && "RG Glitch".equalsIgnoreCase(s)) {
            glitch.applyGlitch(s);
            this.bottomLayout2.setVisibility(View.VISIBLE);
            this.primarySeekBar.setVisibility(View.VISIBLE);
            this.sizeSeekBar.setVisibility(View.VISIBLE);
        } else if (s != null && "RB Glitch".equalsIgnoreCase(s)) {
            glitch.applyGlitch(s);
            this.bottomLayout2.setVisibility(View.VISIBLE);
            this.primarySeekBar.setVisibility(View.VISIBLE);
            this.sizeSeekBar.setVisibility(View.VISIBLE);
        } else if (s != null && "GR Glitch".equalsIgnoreCase(s)) {
            glitch.applyGlitch(s);
            this.bottomLayout2.setVisibility(View.VISIBLE);
            this.primarySeekBar.setVisibility(View.VISIBLE);
            this.sizeSeekBar.setVisibility(View.VISIBLE);
        }
        if (s != null && "Noise".equalsIgnoreCase(s)) {
            glitch.applyNoise(s);
            this.bottomLayout2.setVisibility(View.VISIBLE);
            this.primarySeekBar.setVisibility(View.VISIBLE);
            this.sizeSeekBar.setVisibility(View.VISIBLE);
        }
        if (s != null && "Flicker".equalsIgnoreCase(s)) {
            glitch.applyNoise(s);
            this.bottomLayout2.setVisibility(View.VISIBLE);
            this.primarySeekBar.setVisibility(View.VISIBLE);
            this.sizeSeekBar.setVisibility(View.VISIBLE);
        }
        // Rendering always starts from currentBitmap, so effects don't stack across selections. A
        // null or unknown name still renders, with the effect left unchanged.
        this.sourceImage.setImageBitmap(this.glitchRenderer.process(this.getApplicationContext(), glitch, this.currentBitmap));
    }
    public int displayHeight;
    public int displayWidth;
    public LinearLayout angleLayout;
    public int selectedTab;
    public ImageView effectView;
    public TextView textOverlay;
    public RelativeLayout editorLayout;
    public ImageView mainImage;

    public interface Marker {}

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

    /**
     * Runs the GPU filter held by a GPUImage object off the UI thread and hands the result to the
     * callback on the UI thread.
     */
    public static class ApplyFilterTask extends AsyncTask<GPUImage, Void, Bitmap> {
        public final BitmapCallback callback;
        public final Bitmap bitmap;

        public ApplyFilterTask(BitmapCallback callback, Bitmap bitmap) {
            this.callback = callback;
            this.bitmap = bitmap;
        }

        @Override
        public Bitmap doInBackground(GPUImage... gpuImages) {
            // A null argument array skips filtering and returns the input bitmap unchanged. A
            // non-null array must hold at least one element, since only index 0 is read.
            if (gpuImages != null) {
                Bitmap source = bitmap;
                // With no input bitmap, j() is called instead of k(); its result goes straight to
                // the callback.
                if (source == null) {
                    return gpuImages[0].getBitmapWithFilterApplied();
                }
                try {
                    return gpuImages[0].getBitmapWithFilterApplied(source);
                } catch (Exception e) {
                    return bitmap;
                }
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            callback.onBitmapReady(bmp);
        }
    }

    /**
     * Shows the card view while prepareEditor runs on a worker thread, then hides it. The result
     * is always null, so onPostExecute must not unbox its argument.
     */
    public class PrepareTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strArr) {
            try {
                prepareEditor(EditViewActivity.this);
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(bool);
        }

        @Override
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * The background step is only a 50 ms pause. refreshEditorView runs afterwards on the UI
     * thread, once the card view has been visible for at least that long.
     */
    public class ApplyResultTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strArr) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            // The card view is hidden first, so it is already gone while the refresh runs.
            refreshEditorView(EditViewActivity.this);
            super.onPostExecute(bool);
        }

        @Override
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Same pattern as ApplyResultTask, but restoreFilter is what runs on the UI thread after the
     * pause.
     */
    public class ResultTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strArr) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            restoreFilter();
            super.onPostExecute(bool);
        }

        @Override
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * setupTabControls runs here on the worker thread, not the UI thread. Anything it does must
     * therefore be allowed off the UI thread.
     */
    public class ApplyLevelTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strArr) {
            try {
                setupTabControls();
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(bool);
        }

        @Override
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class ApplyEffectTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... strings) {
            // Any exception is swallowed. onPostExecute still runs and hides the card, and success
            // is always null because null is returned.
            try {
                EditViewActivity.this.setupSeekBars();
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(success);
        }

        @Override
        public void onPreExecute() {
            // The card stays visible for the whole background step plus the 50 ms sleep.
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class ApplyEditsTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        public Boolean doInBackground(String... strings) {
            try {
                EditViewActivity.applyPendingEdits(EditViewActivity.this);
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Boolean success) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(success);
        }

        @Override
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class PopArtTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            try {
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            // applyPopArt runs on the main thread here, after the card has been hidden.
            EditViewActivity.applyPopArt(EditViewActivity.this);
            super.onPostExecute(aBoolean);
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Receives either the filtered bitmap or the unfiltered source when filtering could not run.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface TouchListener {
        void handleTouch(MotionEvent motionEvent);
    }

    public class GlitchAdapter extends RecyclerView.Adapter<GlitchAdapter.GlitchViewHolder>
    {
        public CardView selectedCard;
        /**
         * 200000 lies beyond any real position, so no card starts selected. An appliedPosition of
         * 0 marks the first item as applied at the start.
         */
        public int selectedPosition = 200000;
        public int appliedPosition = 0;
        /**
         * Icons are picked by adapter position, so the list must hold at most eight effects or
         * binding throws ArrayIndexOutOfBoundsException.
         */
        public int[] glitchIcons = new int[] { R.drawable.glitch1, R.drawable.glitch2, R.drawable.glitch3, R.drawable.glitch4, R.drawable.glitch5, R.drawable.glitch6, R.drawable.glitch7, R.drawable.glitch8 };
        public final ArrayList<GlitchItem> effects;
        public String title;

        public GlitchAdapter(final ArrayList<GlitchItem> list, final String title) {
            this.effects = list;
            this.title = title;
        }

        private void onGlitchItemClicked(final GlitchViewHolder glitchViewHolder, final GlitchItem glitchItem, final View view) {
            AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.glitchview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getStrengthSeekBar(EditViewActivity.this).getId()));
            // The name is made unclickable while the effect is applied and clickable again at the
            // end.
            glitchViewHolder.nameText.setClickable(false);
            EditViewActivity.setBusy(EditViewActivity.this, true);
            if (glitchItem.isEnabled()) {
                final CardView selectedCard = this.selectedCard;
                if (selectedCard != null) {
                    selectedCard.setSelected(false);
                }
                glitchViewHolder.cardView.setSelected(true);
                this.selectedCard = glitchViewHolder.cardView;
                this.selectedPosition = glitchViewHolder.getAdapterPosition();
                EditViewActivity.setSelectedPath(EditViewActivity.this, glitchItem.getName());
                EditViewActivity.setFontName(EditViewActivity.this, EditViewActivity.getSelectedPath(EditViewActivity.this));
                EditViewActivity.applyEffect(EditViewActivity.this, EditViewActivity.getCurrentEffect(EditViewActivity.this), glitchItem.getName());
            }
            final CardView selectedCard2 = this.selectedCard;
            if (selectedCard2 != null) {
                selectedCard2.setSelected(false);
            }
            glitchViewHolder.cardView.setSelected(true);
            this.selectedCard = glitchViewHolder.cardView;
            this.selectedPosition = glitchViewHolder.getAdapterPosition();
            EditViewActivity.setSelectedPath(EditViewActivity.this, glitchItem.getName());
            // Resetting first means the newly chosen effect starts from its default settings
            // rather than the previous one's.
            EditViewActivity.getCurrentEffect(EditViewActivity.this).reset();
            EditViewActivity.setFontName(EditViewActivity.this, EditViewActivity.getSelectedPath(EditViewActivity.this));
            EditViewActivity.applyEffect(EditViewActivity.this, EditViewActivity.getCurrentEffect(EditViewActivity.this), glitchItem.getName());
            this.appliedPosition = glitchViewHolder.getAdapterPosition();
            // Rebinding every row moves the applied marker and the selection highlight to the new
            // position.
            this.notifyDataSetChanged();
            glitchViewHolder.nameText.setClickable(true);
        }

        @Override
        @SuppressLint({ "WrongConstant" })
        public void onBindViewHolder(final GlitchViewHolder glitchViewHolder, final int n) {
            final int t = glitchViewHolder.getAdapterPosition();
            final GlitchItem glitchItem = this.effects.get(t);
            glitchViewHolder.nameText.setText(glitchItem.getName());
            // Both the highlight and the applied marker are set on each bind, because holders are
            // reused and keep their last state.
            if (this.selectedPosition == t) {
                glitchViewHolder.cardView.setSelected(true);
            }
            else {
                glitchViewHolder.cardView.setSelected(false);
            }
            glitchViewHolder.iconView.setImageResource(this.glitchIcons[t]);
            if (this.appliedPosition == t) {
                glitchViewHolder.selectedIcon.setVisibility(View.VISIBLE);
            }
            else {
                glitchViewHolder.selectedIcon.setVisibility(View.GONE);
                // Attaches the click listener only for rows that aren't the applied one.
                glitchViewHolder.iconView.setOnClickListener(view -> this.onGlitchItemClicked(glitchViewHolder, glitchItem, view));
            }
        }

        @Override
        public GlitchViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
            return new GlitchViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.template_glitch_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return this.effects.size();
        }

        public class GlitchViewHolder extends RecyclerView.ViewHolder
        {
            public CardView cardView;
            public TextView nameText;
            public ImageView iconView;
            public ImageView selectedIcon;

            public GlitchViewHolder(final View view) {
                super(view);
                this.cardView = (CardView)view.findViewById(R.id.selectionrelative);
                this.nameText = (TextView)view.findViewById(R.id.filter_name);
                this.iconView = (ImageView)view.findViewById(R.id.filter_type);
                this.selectedIcon = (ImageView)view.findViewById(R.id.ivSelEffect);
            }
        }
    }

    public class CropView extends View
    {
        public int activeHandleIndex;
        public int horizontalMode;
        public RectF cropRect;
        public RectF maskRect;
        public RectF innerRect;
        public RectF outerRect;
        public RectF frameRect;
        public RectF anchorHandleRect;
        public RectF cornerRect;
        public RectF clipRect;
        public Bitmap mOverlayBitmap;
        public boolean flipX;
        public boolean flipY;
        public MirrorMode bottomLeftHandle;
        public MirrorMode bottomRightHandle;
        public Bitmap mFrameBitmap;
        public MirrorMode bottomHandle;
        public MirrorMode bottomMirrorMode;
        public MirrorMode rotatedHalfMode;
        public RectF fullRect;
        public MirrorMode edgeHandle;
        public RectF extraRect;
        public MirrorMode fullMode;
        public RectF boundsRect;
        public MirrorMode rightMode;
        public RectF fitRectAlt;
        public MirrorMode cornerHandle;
        public MirrorMode quadTopMode;
        public MirrorMode quadMidBottomMode;
        public MirrorMode horizontalModeB;
        public MirrorMode centerHandle;
        public MirrorMode quadLeftMode;
        public MirrorMode leftMirrorMode;
        public MirrorMode anchorHandle;
        public MirrorMode gripHandle;
        public MirrorMode fitCenterMode;
        public MirrorMode fullModeBottom;
        public MirrorMode horizontalModeA;
        public float startScale;
        public float startAngle;
        public RectF rightRect2;
        public RectF previewRect;
        public RectF leftRect;
        public RectF fitRect;
        public RectF fitRectVertical;
        public RectF bottomLeftRect;
        public RectF bottomRect;
        public int lastPointer;
        public int mode = 0;
        public boolean dragging = false;
        public int backgroundColorRes = R.color.imgview_bg;
        public Matrix baseMatrix = new Matrix();
        public Matrix mirrorMatrixY = new Matrix();
        public Matrix inverseMatrix = new Matrix();
        public final Matrix baseMatrix2 = new Matrix();
        public Paint paint = new Paint();
        public MirrorMode[] handles = new MirrorMode[20];
        /**
         * Flag 1 is Paint.ANTI_ALIAS_FLAG.
         */
        public Paint fillPaint = new Paint(1);
        /**
         * Field initializers run before the constructor body, so currentBitmap must be non-null
         * when a CropView is created. Its size is captured once here.
         */
        public int bitmapWidth = EditViewActivity.this.currentBitmap.getWidth();
        public int bitmapHeight = EditViewActivity.this.currentBitmap.getHeight();

        public CropView(final Context context, final int n, final int n2) {
            super(context);
            // The three outer matrices must exist before construction, because resetMatrices
            // rebuilds them in place.
            this.resetMatrices(n, n2);
            this.computeRectsWide(n, n2);
            this.computeRectsFit(n, n2);
            this.computeRectsTall(n, n2);
            this.initModes();
            this.paint.setAntiAlias(true);
            this.paint.setFilterBitmap(true);
            this.paint.setDither(true);
            this.fillPaint.setColor(this.getResources().getColor(R.color.black));
        }

        private void loadScaledBitmap(final Bitmap currentBitmap) {
            if (currentBitmap != null) {
                // Both target sizes use the holder's width, so the result is square, e.g. a holder
                // 1080 px wide gives 1080x1080. Filtering is off, so scaling picks nearest pixels
                // without smoothing. A null bitmap leaves everything unchanged.
                EditViewActivity.this.currentBitmap = Bitmap.createScaledBitmap(currentBitmap, EditViewActivity.getStickerHolder(EditViewActivity.this).getWidth(), EditViewActivity.getStickerHolder(EditViewActivity.this).getWidth(), false);
                EditViewActivity.getImageViewTouch(EditViewActivity.this).setImageBitmap(EditViewActivity.this.currentBitmap);
            }
        }

        public final void resetMatrices(final int n, final int n2) {
            this.baseMatrix2.reset();
            EditViewActivity.this.imageMatrix2.reset();
            // Scaling and then translating gives x' = n - x, a horizontal mirror within width n:
            // with n at 1000, x 200 maps to 800. Swapping the order would give -(x + n) and push
            // the image off the canvas.
            EditViewActivity.this.imageMatrix2.postScale(-1.0f, 1.0f);
            EditViewActivity.this.imageMatrix2.postTranslate((float)n, 0.0f);
            EditViewActivity.this.mirrorYMatrix.reset();
            // Mirrors vertically in the same way: y' = n2 - y.
            EditViewActivity.this.mirrorYMatrix.postScale(1.0f, -1.0f);
            EditViewActivity.this.mirrorYMatrix.postTranslate(0.0f, (float)n2);
            EditViewActivity.this.transformMatrix.reset();
            // Flipping both axes is a 180° rotation about the centre of an n by n2 area.
            EditViewActivity.this.transformMatrix.postScale(-1.0f, -1.0f);
            EditViewActivity.this.transformMatrix.postTranslate((float)n, (float)n2);
        }
        public RectF rightRect;
        public MirrorMode reversedStripMode;
        public MirrorMode dragHandle;
        public RectF bottomRightRect;
        public int sideTouchMode;

        public CropView(Context context) {
            super(context);
        }

        /**
         * The index must be 0..19. getCurrentMirrorMode, onDraw and clampOffset all use it on
         * handles without a range check.
         */
        public void setCurrentMode(int index) {
            mode = index;
        }

        /**
         * Must run after the three computeRects methods. Each MirrorMode is given the rect objects
         * and touch modes that exist at this moment, and every layout replaces those rects with
         * new objects.
         */
        public final void initModes() {
            RectF rectf = fitRectAlt;
            RectF rectf2 = cropRect;
            RectF rectf3 = bottomRightRect;
            Matrix matrix = EditViewActivity.this.imageMatrix2;
            this.fullMode = new MirrorMode(4, rectf, rectf2, rectf2, rectf3, rectf3, matrix, baseMatrix2, matrix, horizontalMode, fullRect);
            RectF rectf4 = fitRectAlt;
            RectF rectf5 = cropRect;
            RectF rectf6 = frameRect;
            Matrix matrix2 = EditViewActivity.this.imageMatrix2;
            this.fitCenterMode = new MirrorMode(4, rectf4, rectf5, rectf6, rectf5, rectf6, matrix2, matrix2, baseMatrix2, horizontalMode, fullRect);
            RectF rectf7 = fitRectAlt;
            RectF rectf8 = bottomRightRect;
            RectF rectf9 = rightRect;
            Matrix matrix3 = EditViewActivity.this.imageMatrix2;
            this.edgeHandle = new MirrorMode(4, rectf7, rectf8, rectf9, rectf8, rectf9, matrix3, matrix3, baseMatrix2, horizontalMode, fullRect);
            this.dragHandle = new MirrorMode(4, fitRectAlt, cropRect, cropRect, cropRect, cropRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode, fullRect);
            // In the right column the touch mode is 4 when the source has horizontal slack, which
            // makes clampOffset invert dx. With vertical slack it is 0.
            this.cornerHandle = new MirrorMode(4, fitRectAlt, rightRect, rightRect, rightRect, rightRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode == 0 ? 0 : 4, fullRect);
            // In the bottom row the mode is 1 (plain horizontal) with horizontal slack, otherwise
            // 3, which inverts dy.
            this.rightMode = new MirrorMode(4, fitRectAlt, bottomRightRect, bottomRightRect, bottomRightRect, bottomRightRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode == 1 ? 1 : 3, fullRect);
            // In the diagonal cell the drag is inverted along whichever axis can move: 3 for
            // vertical slack, 4 for horizontal.
            this.bottomLeftHandle = new MirrorMode(4, fitRectAlt, frameRect, frameRect, frameRect, frameRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.mirrorYMatrix, EditViewActivity.this.transformMatrix, horizontalMode == 0 ? 3 : 4, fullRect);
            this.quadTopMode = new MirrorMode(2, fitRect, leftRect, leftRect, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            // computeRectsWide sets sideTouchMode only to 1 or 5. The right half therefore gets 5
            // (vertical, not flip-inverted) or 4 (horizontal, dx inverted).
            this.quadMidBottomMode = new MirrorMode(2, fitRect, rightRect2, rightRect2, EditViewActivity.this.imageMatrix2, sideTouchMode == 0 ? 0 : sideTouchMode == 5 ? 5 : 4, boundsRect);
            this.centerHandle = new MirrorMode(2, fitRectVertical, bottomLeftRect, bottomLeftRect, EditViewActivity.this.mirrorYMatrix, lastPointer, extraRect);
            // computeRectsFit sets lastPointer only to 0 or 6. The bottom half therefore gets 6
            // (horizontal, not flip-inverted) or 3 (vertical, dy inverted).
            this.quadLeftMode = new MirrorMode(2, fitRectVertical, bottomRect, bottomRect, EditViewActivity.this.mirrorYMatrix, lastPointer == 1 ? 1 : lastPointer == 6 ? 6 : 3, extraRect);
            this.horizontalModeB = new MirrorMode(2, fitRect, leftRect, rightRect2, EditViewActivity.this.imageMatrix, sideTouchMode, boundsRect);
            this.gripHandle = new MirrorMode(2, fitRectVertical, bottomLeftRect, bottomRect, EditViewActivity.this.imageMatrix, lastPointer, extraRect);
            this.rotatedHalfMode = new MirrorMode(2, fitRect, leftRect, leftRect, EditViewActivity.this.transformMatrix, sideTouchMode, boundsRect);
            this.bottomHandle = new MirrorMode(2, fitRectVertical, bottomLeftRect, bottomLeftRect, EditViewActivity.this.transformMatrix, lastPointer, extraRect);
            this.bottomMirrorMode = new MirrorMode(4, clipRect, innerRect, outerRect, previewRect, maskRect, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, baseMatrix2, sideTouchMode, boundsRect);
            this.leftMirrorMode = new MirrorMode(4, clipRect, innerRect, previewRect, previewRect, innerRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            this.horizontalModeA = new MirrorMode(4, clipRect, outerRect, maskRect, outerRect, maskRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            this.bottomRightHandle = new MirrorMode(4, clipRect, innerRect, outerRect, outerRect, innerRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            this.reversedStripMode = new MirrorMode(4, clipRect, maskRect, previewRect, previewRect, maskRect, baseMatrix2, EditViewActivity.this.imageMatrix2, EditViewActivity.this.imageMatrix2, sideTouchMode, boundsRect);
            // The array position is the mode number passed to setCurrentMode. Positions 0-3 and
            // 8-11 are two-part layouts; the rest are four-part.
            MirrorMode[] modes = handles;
            modes[0] = quadTopMode;
            modes[1] = quadMidBottomMode;
            modes[2] = centerHandle;
            modes[3] = quadLeftMode;
            modes[4] = dragHandle;
            modes[5] = cornerHandle;
            modes[6] = rightMode;
            modes[7] = bottomLeftHandle;
            modes[8] = horizontalModeB;
            modes[9] = gripHandle;
            modes[10] = rotatedHalfMode;
            modes[11] = bottomHandle;
            modes[12] = fullMode;
            modes[13] = fitCenterMode;
            modes[14] = edgeHandle;
            modes[15] = quadLeftMode;
            modes[16] = leftMirrorMode;
            modes[17] = horizontalModeA;
            modes[18] = bottomRightHandle;
            modes[19] = reversedStripMode;
        }

        // Two halves side by side, plus four vertical strips.
        public final void computeRectsWide(int width, int height) {
            float viewWidth = width;
            EditViewActivity activity = EditViewActivity.this;
            float scale = activity.scaleFactor;
            float aspect = activity.imageAspectRatio;
            // Example: a 1080 px wide view with scale 1 and aspect 1 gives a 1080 px tall frame
            // and two 540 px halves.
            float frameHeight = scale / aspect * viewWidth;
            float halfWidth = viewWidth / 2.0f;
            float viewHeight = height;
            float srcLeft = 0.0f;
            float left;
            // If the frame is taller than the view, it is fitted to the view height and centred
            // horizontally. left becomes the side margin.
            if (frameHeight > viewHeight) {
                float fittedHalf = aspect / scale * viewHeight / 2.0f;
                left = halfWidth - fittedHalf;
                halfWidth = fittedHalf;
                frameHeight = viewHeight;
            } else {
                left = 0.0f;
            }
            // The frame is centred vertically, then shifted by lastTouchIndex. Example: 1500 px
            // view, 1080 px frame, offset 0 gives top 210.
            float top = activity.lastTouchIndex + (viewHeight - frameHeight) / 2.0f;
            float srcRight = bitmapWidth;
            float srcBottom = bitmapHeight;
            float middle = halfWidth + left;
            float bottom = frameHeight + top;
            this.leftRect = new RectF(left, top, middle, bottom);
            float right = halfWidth + middle;
            this.rightRect2 = new RectF(middle, top, right, bottom);
            this.boundsRect = new RectF(left, top, right, bottom);
            this.sideTouchMode = 1;
            int bmpWidth = bitmapWidth;
            EditViewActivity activity1 = EditViewActivity.this;
            float aspect1 = activity1.imageAspectRatio;
            int bmpHeight = bitmapHeight;
            float scale1 = activity1.scaleFactor;
            float bmpWidthF = bmpWidth;
            float srcTop;
            // The source crop is chosen to match one half cell, whose width:height is
            // aspect/(2*scale). Example: a 1000x800 bitmap with aspect 1 and scale 1 gives a 400
            // px wide crop from x 300 to 700 at full height.
            if (bmpHeight * aspect1 <= scale1 * 2.0f * bmpWidthF) {
                srcLeft = (bmpWidthF - aspect1 / scale1 * bmpHeight / 2.0f) / 2.0f;
                srcRight = aspect1 / scale1 * bmpHeight / 2.0f + srcLeft;
                srcTop = 0.0f;
            } else {
                srcTop = (bmpHeight - bmpWidth * 2 * (scale1 / aspect1)) / 2.0f;
                // With a vertical crop, the slack is in height, so drags move the source up and
                // down (mode 5) instead of sideways (mode 1).
                this.sideTouchMode = 5;
                srcBottom = bmpWidth * 2 * (scale1 / aspect1) + srcTop;
            }
            this.fitRect = new RectF(srcLeft, srcTop, srcRight, srcBottom);
            // clipRect is the left half of fitRect. The four-strip modes draw this narrower source
            // into each quarter-width strip, which keeps the strip proportions.
            this.clipRect = new RectF(srcLeft, srcTop, (srcRight - srcLeft) / 2.0f + srcLeft, srcBottom);
            float quarterWidth = halfWidth / 2.0f;
            float x1 = quarterWidth + left;
            this.innerRect = new RectF(left, top, x1, bottom);
            float x2 = quarterWidth + x1;
            this.outerRect = new RectF(x1, top, x2, bottom);
            float x3 = quarterWidth + x2;
            this.previewRect = new RectF(x2, top, x3, bottom);
            this.maskRect = new RectF(x3, top, quarterWidth + x3, bottom);
        }

        // Two by two grid.
        public final void computeRectsTall(int width, int height) {
            float viewWidth = width;
            EditViewActivity activity = EditViewActivity.this;
            float scale = activity.scaleFactor;
            float aspect = activity.imageAspectRatio;
            // Each grid cell is half the view width, with height scale/aspect times that width.
            // Example: 1080 px width, scale 1, aspect 1 gives 540x540 cells.
            float cellHeight = scale / aspect * viewWidth / 2.0f;
            float cellWidth = viewWidth / 2.0f;
            float viewHeight = height;
            float srcLeft = 0.0f;
            float left;
            if (cellHeight > viewHeight) {
                float fittedWidth = aspect / scale * viewHeight / 2.0f;
                left = cellWidth - fittedWidth;
                cellHeight = viewHeight;
                cellWidth = fittedWidth;
            } else {
                left = 0.0f;
            }
            float top = activity.lastTouchIndex + (viewHeight - cellHeight * 2.0f) / 2.0f;
            float srcRight = bitmapWidth;
            float srcBottom = bitmapHeight;
            float middleX = cellWidth + left;
            float middleY = cellHeight + top;
            this.cropRect = new RectF(left, top, middleX, middleY);
            float right = cellWidth + middleX;
            this.rightRect = new RectF(middleX, top, right, middleY);
            float bottom = cellHeight + middleY;
            this.bottomRightRect = new RectF(left, middleY, middleX, bottom);
            this.frameRect = new RectF(middleX, middleY, right, bottom);
            this.fullRect = new RectF(left, top, right, bottom);
            EditViewActivity activity1 = EditViewActivity.this;
            float aspect1 = activity1.imageAspectRatio;
            int bmpHeight = bitmapHeight;
            float scale1 = activity1.scaleFactor;
            int bmpWidth = bitmapWidth;
            float bmpWidthF = bmpWidth;
            float srcTop;
            // The crop matches a cell's width:height of aspect/scale. horizontalMode records which
            // axis has slack: 1 means horizontal, 0 means vertical. initModes reads it.
            if (bmpHeight * aspect1 <= scale1 * bmpWidthF) {
                srcLeft = (bmpWidthF - aspect1 / scale1 * bmpHeight) / 2.0f;
                srcRight = aspect1 / scale1 * bmpHeight + srcLeft;
                this.horizontalMode = 1;
                srcTop = 0.0f;
            } else {
                srcTop = (bmpHeight - bmpWidthF * (scale1 / aspect1)) / 2.0f;
                srcBottom = bmpWidth * (scale1 / aspect1) + srcTop;
                this.horizontalMode = 0;
            }
            this.fitRectAlt = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        }

        // Two halves one above the other.
        public final void computeRectsFit(int width, int height) {
            float viewWidth = width;
            EditViewActivity activity = EditViewActivity.this;
            float scale = activity.scaleFactor;
            float aspect = activity.imageAspectRatio;
            // Each half spans the full width and is scale/aspect*width/2 tall. Example: 1080 px
            // width with scale 1 and aspect 1 gives two 1080x540 halves.
            float cellHeight = scale / aspect * viewWidth / 2.0f;
            float viewHeight = height;
            float srcLeft = 0.0f;
            float left;
            if (cellHeight > viewHeight) {
                float fittedWidth = aspect / scale * viewHeight / 2.0f;
                left = viewWidth / 2.0f - fittedWidth;
                cellHeight = viewHeight;
                viewWidth = fittedWidth;
            } else {
                left = 0.0f;
            }
            float top = activity.lastTouchIndex + (viewHeight - cellHeight * 2.0f) / 2.0f;
            float right = viewWidth + left;
            float middleY = cellHeight + top;
            this.bottomLeftRect = new RectF(left, top, right, middleY);
            float bottom = cellHeight + middleY;
            this.bottomRect = new RectF(left, middleY, right, bottom);
            this.extraRect = new RectF(left, top, right, bottom);
            int bmpWidth = bitmapWidth;
            float srcRight = bmpWidth;
            int bmpHeight = bitmapHeight;
            float srcBottom = bmpHeight;
            this.lastPointer = 0;
            EditViewActivity activity1 = EditViewActivity.this;
            float aspect1 = activity1.imageAspectRatio;
            float scale1 = activity1.scaleFactor;
            float bmpWidthF = bmpWidth;
            float srcTop;
            // The crop matches a half's width:height of 2*aspect/scale. lastPointer 6 marks
            // horizontal slack; 0 marks vertical.
            if (aspect1 * 2.0f * bmpHeight > scale1 * bmpWidthF) {
                srcTop = (bmpHeight - scale1 / aspect1 * bmpWidth / 2.0f) / 2.0f;
                srcBottom = scale1 / aspect1 * bmpWidth / 2.0f + srcTop;
            } else {
                srcLeft = (bmpWidthF - bmpHeight * 2 * (aspect1 / scale1)) / 2.0f;
                this.lastPointer = 6;
                srcRight = bmpHeight * 2 * (aspect1 / scale1) + srcLeft;
                srcTop = 0.0f;
            }
            this.fitRectVertical = new RectF(srcLeft, srcTop, srcRight, srcBottom);
        }

        public final void drawMirrored(Canvas canvas, Bitmap bitmap, MirrorMode mirrorMode, Matrix matrix) {
            try {
                // Every later part sets its own mirror matrix and then post-concatenates the view
                // matrix. The mirror is therefore applied in content coordinates before the view
                // shift; reversing the order would mirror around the screen origin instead.
                canvas.setMatrix(matrix);
                canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.firstDst, paint);
                baseMatrix.set(mirrorMode.secondMatrix);
                baseMatrix.postConcat(matrix);
                canvas.setMatrix(baseMatrix);
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.secondDst, paint);
                    }
                }
                if (mirrorMode.partCount == 4) {
                    mirrorMatrixY.set(mirrorMode.thirdMatrix);
                    mirrorMatrixY.postConcat(matrix);
                    canvas.setMatrix(mirrorMatrixY);
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.thirdDst, paint);
                        }
                    }
                    inverseMatrix.set(mirrorMode.fourthMatrix);
                    inverseMatrix.postConcat(matrix);
                    canvas.setMatrix(inverseMatrix);
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            canvas.drawBitmap(bitmap, mirrorMode.getSourceRect(), mirrorMode.fourthDst, paint);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public MirrorMode getCurrentMirrorMode() {
            return handles[mode];
        }

        // Moves the source rect by the drag offset, inverted for mirrored halves and kept inside the bitmap.
        public void clampOffset(RectF rectF, float dx, float dy) {
            // Touch modes 1, 4 and 6 move the source horizontally; 0, 3 and 5 move it vertically.
            // Any other value ignores the drag.
            int touchMode = handles[mode].touchMode;
            if (touchMode != 1 && touchMode != 4 && touchMode != 6) {
                if (touchMode == 0 || touchMode == 3 || touchMode == 5) {
                    if (touchMode == 3) {
                        dy *= -1.0f;
                    }
                    // flipY is set when the touch started in the top half of the display, so
                    // dragging there runs the opposite way. Mode 5 is exempt from this.
                    if (flipY && touchMode != 5) {
                        dy *= -1.0f;
                    }
                    float top = rectF.top;
                    // The source rect is kept inside the bitmap. Example: top 10 with dy -30
                    // limits dy to -10, so top lands on 0.
                    if (top + dy < 0.0f) {
                        dy = -top;
                    }
                    int height = bitmapHeight;
                    float bottom = rectF.bottom;
                    float limit = height;
                    if (bottom + dy >= limit) {
                        dy = limit - bottom;
                    }
                    rectF.top = top + dy;
                    rectF.bottom = bottom + dy;
                }
            } else {
                if (touchMode == 4) {
                    dx *= -1.0f;
                }
                // flipX is set when the touch started in the left half of the display. Mode 6 is
                // exempt from this.
                if (flipX && touchMode != 6) {
                    dx *= -1.0f;
                }
                float left = rectF.left;
                if (left + dx < 0.0f) {
                    dx = -left;
                }
                int width = bitmapWidth;
                float right = rectF.right;
                float limit = width;
                if (right + dx >= limit) {
                    dx = limit - right;
                }
                rectF.left = left + dx;
                rectF.right = right + dx;
            }
        }

        public void layoutAll(int width, int height, boolean invalidate) {
            // The rects must be rebuilt before initModes, because it captures them along with
            // horizontalMode, sideTouchMode and lastPointer.
            resetMatrices(width, height);
            computeRectsWide(width, height);
            computeRectsFit(width, height);
            computeRectsTall(width, height);
            initModes();
            if (invalidate) {
                postInvalidate();
            }
        }

        // Renders the current mirror mode at export size, hands the result on, then restores the on-screen layout.
        public void exportMirrored(int width, int height) {
            // Example: if getMaxSize returned 2160 for a 1080x1500 view, scale is 2 and rendering
            // happens at 2160x3000.
            float scale = (float) BitmapSizeUtils.getMaxSize() / Math.min(width, height);
            EditViewActivity activity = EditViewActivity.this;
            float currentScale = activity.scaleFactor;
            if (currentScale > activity.imageAspectRatio) {
                scale /= currentScale;
            }
            // This also catches NaN from a zero-size view and falls back to screen size.
            if (!(scale > 0.0f)) {
                scale = 1.0f;
            }
            int scaledWidth = Math.round(width * scale);
            int scaledHeight = Math.round(height * scale);
            // Saved before layoutAll rebuilds every mode. The rect is in bitmap pixels, so it
            // still fits after the view is resized.
            RectF rectF = handles[mode].getSourceRectF();
            layoutAll(scaledWidth, scaledHeight, false);
            int outWidth = Math.round(EditViewActivity.getBrushView(EditViewActivity.this).getCurrentMirrorMode().bounds.width());
            int outHeight = Math.round(EditViewActivity.getBrushView(EditViewActivity.this).getCurrentMirrorMode().bounds.height());
            // Both output sides are rounded down to even values. Example: 1081 becomes 1080.
            if (outWidth % 2 == 1) {
                outWidth--;
            }
            if (outHeight % 2 == 1) {
                outHeight--;
            }
            Bitmap bitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Matrix matrix = new Matrix();
            matrix.reset();
            // Shifts the scaled layout by half of the trimmed margins so the centred mirror area
            // lands on the output bitmap.
            matrix.postTranslate(-(scaledWidth - outWidth) / 2.0f, -(scaledHeight - outHeight) / 2.0f);
            MirrorMode mirrorMode = handles[mode];
            // Re-applies the user's dragged source position to the freshly built mode.
            mirrorMode.setSourceRectF(rectF);
            EditViewActivity activity1 = EditViewActivity.this;
            Bitmap edited = activity1.editedBitmap2;
            if (edited == null) {
                drawMirrored(canvas, activity1.currentBitmap, mirrorMode, matrix);
            } else {
                drawMirrored(canvas, edited, mirrorMode, matrix);
            }
            // The overlay is drawn only while dragging is set. The frame below is always drawn;
            // both are stretched over the mode's bounds.
            if (dragging) {
                if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled()) {
                    canvas.setMatrix(matrix);
                    canvas.drawBitmap(mOverlayBitmap, null, handles[mode].bounds, paint);
                }
            }
            if (mFrameBitmap != null && !mFrameBitmap.isRecycled()) {
                canvas.setMatrix(matrix);
                canvas.drawBitmap(mFrameBitmap, null, handles[mode].bounds, paint);
            }
            CropView view = this;
            // The finished bitmap is handed to loadScaledBitmap on the UI thread.
            EditViewActivity.this.runOnUiThread(() -> view.loadScaledBitmap(bitmap));
            // Flag 1 is POP_BACK_STACK_INCLUSIVE, which pops the whole back stack.
            EditViewActivity.this.getSupportFragmentManager().popBackStack(null, 1);
            EditViewActivity.resetShadowState(EditViewActivity.this);
            // Restores the on-screen layout and dragged position; without this the view would stay
            // at export size.
            layoutAll(width, height, false);
            handles[mode].setSourceRectF(rectF);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The background is filled first, so any area outside the mirror bounds shows this
            // color.
            canvas.drawColor(getResources().getColor(backgroundColorRes));
            // When an edited bitmap exists it is drawn instead of the original, through the same
            // source rects.
            if (editedBitmap2 == null) {
                drawMirrored(canvas, currentBitmap, handles[mode], baseMatrix2);
            } else {
                drawMirrored(canvas, editedBitmap2, handles[mode], baseMatrix2);
            }
            if (dragging) {
                if (mOverlayBitmap != null && !mOverlayBitmap.isRecycled()) {
                    canvas.setMatrix(baseMatrix2);
                    canvas.drawBitmap(mOverlayBitmap, null, handles[mode].bounds, paint);
                }
            }
            if (mFrameBitmap != null && !mFrameBitmap.isRecycled()) {
                canvas.setMatrix(baseMatrix2);
                canvas.drawBitmap(mFrameBitmap, null, handles[mode].bounds, paint);
            }
            super.onDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            // Action 0 is ACTION_DOWN and action 2 is ACTION_MOVE. startAngle and startScale hold
            // the last touch x and y.
            switch (motionEvent.getAction()) {
                default: {
                    break;
                }
                case 2: {
                    // Only the change since the previous event is applied, then syncSourceRect
                    // runs after the source rect changes.
                    clampOffset(handles[mode].getSourceRectF(), x - startAngle, y - startScale);
                    handles[mode].syncSourceRect();
                    startAngle = x;
                    startScale = y;
                    break;
                }
                case 0: {
                    // The half of the display where the touch starts decides the flipX and flipY
                    // inversion for the whole drag.
                    flipX = x < displayWidth / 2;
                    flipY = y < displayHeight / 2;
                    startAngle = x;
                    startScale = y;
                }
            }
            postInvalidate();
            // Always returns true so that move events keep arriving after the down event.
            return true;
        }
    }

    /**
     * Decodes the image at `path`, or takes the template bitmap when `path` is null, on a
     * background thread. It then installs the bitmap on the main thread, scales it to the view,
     * and opens the panel for the current mode name.
     */
    public class ImageLoader {
        public final String path;
        public Bitmap bitmap;
        public Handler handler;
        public ExecutorService executor;

        public ImageLoader(String path) {
            this.path = path;
            // Each loader owns its own single-thread executor, so loads started by one loader run
            // one at a time in order.
            this.executor = Executors.newSingleThreadExecutor();
            this.handler = new Handler(Looper.getMainLooper());
        }

        public void loadImage() {
            if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_PREVIEW)) {
                loadEditorMode();
            } else {
                loadEditorMode();
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A null path means the bitmap comes from the template editor
                    if (path == null) {
                        ImageLoader.this.bitmap = EditTemplateActivity.savedBitmap;
                    } else {
                        Bitmap bitmap;
                        try {
                            // A decode failure is turned into a null bitmap, which the main-thread
                            // block handles.
                            bitmap = BitmapLoader.load(EditViewActivity.this, new File(path).getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            bitmap = null;
                        }
                        ImageLoader.this.bitmap = bitmap;
                    }
                    // The handler already posts to the main looper. runOnUiThread therefore runs
                    // the block at once rather than queuing it again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EditViewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_PREVIEW)) {
                                                hideProgress();
                                            }
                                            // This `bitmap` is the loader's field, written on the
                                            // executor thread before this post. The local variable
                                            // in the worker is out of scope here. Null means the
                                            // load failed: the previous currentBitmap stays on
                                            // screen and no mode panel is opened.
                                            if (bitmap == null) {
                                                getImageViewTouch(outerActivity()).setImageBitmap(currentBitmap);
                                                Toast.makeText(EditViewActivity.this, "This image is not saved", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            // The base bitmap is set at full size first. It is
                                            // then scaled separately at the end of this block with
                                            // the same fit rule, so both bitmaps end up at the
                                            // view-fitted size.
                                            currentBitmap = bitmap;
                                            setBaseBitmap(outerActivity(), currentBitmap);
                                            // Fit the bitmap into the image view keeping its aspect ratio
                                            if (((double) currentBitmap.getWidth()) / ((double) getImageViewTouch(EditViewActivity.this).getWidth()) > ((double) currentBitmap.getHeight()) / ((double) getImageViewTouch(EditViewActivity.this).getHeight())) {
                                                currentBitmap = BitmapScaler.scale(currentBitmap, getImageViewTouch(EditViewActivity.this).getWidth(), (getImageViewTouch(EditViewActivity.this).getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
                                            } else {
                                                currentBitmap = BitmapScaler.scale(currentBitmap, (getImageViewTouch(EditViewActivity.this).getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), getImageViewTouch(EditViewActivity.this).getHeight(), true);
                                            }
                                            getImageViewTouch(EditViewActivity.this).setImageBitmap(currentBitmap);
                                            updateTextColorPanel(EditViewActivity.this);
                                            // Each mode opens its editor and hides progress 200 ms
                                            // later. If no branch matches, progress stays as it
                                            // is.
                                            if (currentBitmap != null) {
                                                if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_ALPHA)) {
                                                    updateAlphaPanel(EditViewActivity.this);
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgress();
                                                        }
                                                    }, 200);
                                                } else if (getCurrentMode(EditViewActivity.this) == null || !getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_SIZE)) {
                                                    if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_STICKER)) {
                                                        refreshStickerList(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_GLITCH)) {
                                                        updateBrushSettings(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_TOOLBAR)) {
                                                        updateToolbarState(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_FONT)) {
                                                        updateFontPanel(EditViewActivity.this);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_MOSAIC)) {
                                                        updateMosaicState(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_CROP)) {
                                                        // Open the panel 100 ms after the bitmap is set,
                                                        // then hide progress 200 ms after that.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                updateFilterPanel(EditViewActivity.this);
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideProgress();
                                                                    }
                                                                }, 200);
                                                            }
                                                        }, 100);

                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_FILTER_LABEL)) {
                                                        updateFilterLabel(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_ADJUST)) {
                                                        openAdjustEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_BLUR)) {
                                                        openBlurEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_ERASE)) {
                                                        // The busy flag stops a second erase open while one
                                                        // is in progress. The 100 ms delay lets the scaled
                                                        // bitmap reach the view first.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (currentBitmap != null) {
                                                                    if (!isBusy(EditViewActivity.this)) {
                                                                        setBusy(EditViewActivity.this, true);
                                                                        // Clear any previous action listener before the
                                                                        // erase editor starts.
                                                                        actionListener = null;
                                                                        try {
                                                                            setPanelActive(EditViewActivity.this, true);
                                                                            openEraseEditor(EditViewActivity.this);
                                                                            new Handler().postDelayed(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    hideProgress();
                                                                                }
                                                                            }, 200);
                                                                        } catch (Exception e) {
                                                                            try {
                                                                                e.printStackTrace();
                                                                            } catch (Exception e2) {
                                                                                e2.printStackTrace();
                                                                            }
                                                                        }
                                                                    }
                                                                    // This reset runs 1500 ms later whether or not this
                                                                    // call set the flag. An erase request that arrives
                                                                    // while busy is dropped but still clears the flag.
                                                                    new Handler().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            setBusy(EditViewActivity.this, false);
                                                                        }
                                                                    }, 1500);
                                                                } else {
                                                                    Toast.makeText(EditViewActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }, 100);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_DRAW)) {
                                                        openDrawEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_TEXT)) {
                                                        openTextEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) != null && getCurrentMode(EditViewActivity.this).equals(AppConfig.MODE_FRAME)) {
                                                        openFrameEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getCurrentMode(EditViewActivity.this) == null && getPosition(EditViewActivity.this) != -1) {
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                updateFilterPanel(EditViewActivity.this);
                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        hideProgress();
                                                                    }
                                                                }, 200);
                                                            }
                                                        }, 100);
                                                    }
                                                } else {
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            updateSizePanel(EditViewActivity.this);
                                                            new Handler().postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    hideProgress();
                                                                }
                                                            }, 200);
                                                        }
                                                    }, 100);
                                                }
                                            } else {
                                                Toast.makeText(EditViewActivity.this, "please wait image not load, It has large size!", Toast.LENGTH_SHORT).show();
                                            }
                                            // Same fit rule as for currentBitmap. It runs after
                                            // the mode branch is chosen, so panels opened
                                            // synchronously above still see the unscaled base
                                            // bitmap. Delayed ones see the scaled one.
                                            if (((double) getBaseBitmap(EditViewActivity.this).getWidth()) / ((double) getImageViewTouch(EditViewActivity.this).getWidth()) > ((double) getBaseBitmap(EditViewActivity.this).getHeight()) / ((double) getImageViewTouch(EditViewActivity.this).getHeight())) {
                                                setBaseBitmap(outerActivity(), BitmapScaler.scale(getBaseBitmap(EditViewActivity.this), getImageViewTouch(EditViewActivity.this).getWidth(), (getImageViewTouch(EditViewActivity.this).getWidth() * getBaseBitmap(EditViewActivity.this).getHeight()) / getBaseBitmap(EditViewActivity.this).getWidth(), true));
                                            } else {
                                                setBaseBitmap(outerActivity(), BitmapScaler.scale(getBaseBitmap(EditViewActivity.this), (getImageViewTouch(EditViewActivity.this).getHeight() * getBaseBitmap(EditViewActivity.this).getWidth()) / getBaseBitmap(EditViewActivity.this).getHeight(), getImageViewTouch(EditViewActivity.this).getHeight(), true));
                                            }
                                            // Requests a collection after the scaled copies
                                            // replace the full-size bitmaps.
                                            System.gc();
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        } catch (OutOfMemoryError e4) {
                                            Toast.makeText(EditViewActivity.this, "" + e4, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }

        /**
         * Gives the inner runnables a name for the enclosing activity where
         * `EditViewActivity.this` is not spelled out.
         */
        final EditViewActivity outerActivity() {
            return EditViewActivity.this;
        }
    }

    /**
     * Trims the transparent border from currentBitmap and stores the result in the image cache. If
     * cropping throws, the uncropped bitmap is returned. If only the store throws, the cropped one
     * is returned.
     */
    public class CropApplyTask extends AsyncTask<Void, Integer, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            Bitmap bitmapRef = null;
            try {
                bitmapRef = currentBitmap;
                bitmapRef = cropTransparentEdges(bitmapRef);
                ImageCache.store(EditViewActivity.this, bitmapRef);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmapRef;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            try {
                hideProgress();
                // Replace the working bitmap before an ad is shown, so it is in place when control
                // returns.
                currentBitmap = bitmap;
                // A remote config flag picks an interstitial for this screen; otherwise the
                // regular ad is shown.
                if (AppHelper.remoteConfig.getBoolean("crop_done_tm_inter")) {
                    AppHelper.getInstance().showInterstitial(EditViewActivity.this, "CropEditView", Boolean.TRUE);
                } else {
                    showAd();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Saves through the activity's image path state. onPreExecute marks a first load and shows the
     * progress card. onPostExecute reads the path from the current font name and clears the
     * first-load flag.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        public String doInBackground(Void... voids) {
            return "";
        }

        @Override
        public void onPreExecute() {
            try {
                loadEditorMode();
                getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
                setFirstLoad(EditViewActivity.this,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String result) {
            try {

                setImagePath(EditViewActivity.this,getSavedFilePath(EditViewActivity.this));
                setFirstLoad(EditViewActivity.this,false);
                hideProgress();
                // An empty path means the save failed. The path must be non-null here, because
                // equals is called on it.
                if (getImagePath(EditViewActivity.this).equals("")) {
                    Toast.makeText(EditViewActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the share screen with the saved path as data. Its result returns under
                    // request code 1025.
                    Intent intent = new Intent(EditViewActivity.this, ShareActivity.class);
                    intent.setData(Uri.parse(getImagePath(EditViewActivity.this)));
                    startActivityForResult(intent, 1025);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds the gallery adapters on the UI thread once the (empty) background step is done.
    public class GalleryInitTask extends AsyncTask<Object, Void, Void> {
        public void onPreExecute() {
            super.onPreExecute();
            // Called here and again in onPostExecute, so it runs twice per execution.
            loadEditorMode();
        }

        public Void doInBackground(Object[] objArr) {
            return null;
        }

        public void onPostExecute(Void voidVar) {
            setupEffectGallery();
            loadEditorMode();
            // The adapters are built from the static InAppGalleryActivity lists as they are at
            // this moment. The array order is frames, patterns, stickers, backgrounds, overlays,
            // textures; reordering changes which adapter sits at each index.
            setAdapterArray(EditViewActivity.this, new RecyclerView.Adapter[]{new FrameAdapter(EditorAssets.frames.items, InAppGalleryActivity.frameThumbs, getApplicationContext()), new PatternAdapter(InAppGalleryActivity.patternItems, InAppGalleryActivity.patternThumbs, getApplicationContext()), new StickerAdapter(EditorAssets.stickers.items, InAppGalleryActivity.stickerThumbs, getApplicationContext()), new BackgroundAdapter(EditorAssets.backgrounds.items, InAppGalleryActivity.backgroundThumbs, getApplicationContext()), new OverlayAdapter(InAppGalleryActivity.overlayItems, InAppGalleryActivity.overlayThumbs, getApplicationContext()), new TextureAdapter(InAppGalleryActivity.textureItems, InAppGalleryActivity.textureThumbs, getApplicationContext())});
            callSetupEffectAdapter(EditViewActivity.this);
            refreshStickerTabs(EditViewActivity.this);
            // Progress is hidden only after the adapters and views are in place.
            hideProgress();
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
        bottomIcon2.setColorFilter(getResources().getColor(R.color.colorPrimary));
        bottomLabel3.setTextColor(getResources().getColor(R.color.colorPrimary));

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
        bottomIcon3.setColorFilter(getResources().getColor(R.color.colorPrimary));
        bottomLabel2.setTextColor(getResources().getColor(R.color.colorPrimary));

        bottomSheetView.setVisibility(View.VISIBLE);

        slideUp(bottomSheetView);
    }

    public static LinearLayout getEffectsPanel(EditViewActivity activity) {
        return activity.effectsPanel;
    }

    public static SeekBar getSizeSeekBar(EditViewActivity activity) {
        // Returns borderSizeBar.
        return activity.offsetSeekBar;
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
        return activity.sourceImage;
    }

    public static void updateColorFilterUi(EditViewActivity activity) {
        activity.startLoading();
    }

    private void openRgbResetDialog(View anchor) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_" +
                        getResources().getResourceEntryName(R.layout.rgbcurveview) + "_" +
                        getResources().getResourceEntryName(blurIcon.getId()));
        final Dialog dialog1 = new Dialog(this);
        // Window features must be requested before setContentView, so this call has to stay
        // ahead of it.
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        activity.closeFilterPanel();
    }

    public static TextView getTitleText(EditViewActivity activity) {
        return activity.titleText;
    }

    public static String getSavedFilePath(EditViewActivity activity) {
        // Saves the current bitmap to a file on each call and returns the path that
        // saveBitmapToFile gives back.
        return activity.saveInvertedImage();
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
        activity.resetEditLayout();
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
        fontIconLine.setVisibility(View.GONE);

        // SHOW_IMPLICIT is only a request, so the keyboard may not appear when the user has not
        // explicitly asked for input.
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

        // Looked up by id on every open and not stored in a field.
        RelativeLayout text_Done = findViewById(R.id.text_Done);
        text_Done.setVisibility(View.VISIBLE);

        fontAddLayout.setVisibility(View.VISIBLE);
        fontListPanel.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        colorSelectLayout.setVisibility(View.GONE);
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
        fontIconLine.setVisibility(View.VISIBLE);

        // The keyboard is hidden before the font list is shown so the list is not covered by it.
        hideKeyboard();
        // A new horizontal layout manager replaces the old one on each open.
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setupFontList();

        slideUp(styleContainer);
    }

    public static void updateMosaicState(EditViewActivity activity) {
        activity.showTextTab();
    }

    public static SeekBar getContrastSeekBar(EditViewActivity activity) {
        return activity.radiusSeekBar;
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
        fontIconLine.setVisibility(View.GONE);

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
        ColorAdapter fontAdapter = new ColorAdapter(fontNames, this);
        fontListRecycler.setAdapter(fontAdapter);
        fontAdapter.setOnColorClickListener((itemView, label, pos) -> onFontItemSelected(itemView, label, pos));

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

    public static DrawPathView getController(EditViewActivity activity) {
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

    public static DrawPathView setController(EditViewActivity activity, DrawPathView adapter) {
        activity.controller = adapter;
        return adapter;
    }

    /**
     * Logs an event named "<class>_<textview layout>_<circleButton id name>". It then hides the
     * text sub-panels, tints the circle button and shadow label with colorPrimary, toggles the
     * shadow and marks the image as edited. getResourceEntryName throws
     * Resources.NotFoundException if circleButton has no resource id.
     */
    private void openTextTool(View view) {
        String name = getClass().getSimpleName();
        Resources resources;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(name);
        stringBuilder.append("_");
        resources = getResources();
        stringBuilder.append(resources.getResourceEntryName(R.layout.textview));
        stringBuilder.append("_");
        stringBuilder.append(resources.getResourceEntryName(circleButton.getId()));
        AppHelper.logEvent(this, stringBuilder.toString());
        applyIconTint();
        adjustPanel4.setVisibility(View.GONE);
        colorSelectLayout.setVisibility(View.GONE);
        fontListPanel.setVisibility(View.GONE);
        fontList.setVisibility(View.GONE);
        fontIconLine.setVisibility(View.GONE);
        resources = getResources();
        circleButton.setColorFilter(resources.getColor(R.color.colorPrimary));
        shadowTextView.setTextColor(resources.getColor(R.color.colorPrimary));
        toggleShadow();
        hasEdits = true;
    }

    public static void callShowBlurPanel(EditViewActivity editViewActivity) {
        editViewActivity.showBlurPanel();
    }

    /**
     * Static accessors and setters that take the activity as an argument. Each setter returns the
     * value it stored.
     */
    public static BubbleSeekBar getSizeBubbleSeekBar(EditViewActivity editViewActivity) {
        return editViewActivity.sizeBubbleSeekBar;
    }

    public static SeekBar getProgressBar(EditViewActivity editViewActivity) {
        return editViewActivity.progressBar;
    }

    public static ImageView getPreviewImageView(EditViewActivity editViewActivity) {
        return editViewActivity.undoButton;
    }

    // Scales the bitmap so that its longer side is 200 px.
    public static Bitmap scaleToThumbnail(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetWidth = 200;
        int adjustShiftY;
        // Example: 800x600 gives 200x150 and 600x800 gives 150x200. A square image takes the else
        // branch and becomes 200x200. Integer division truncates, so 1000x4 yields a height of 0,
        // which createScaledBitmap rejects with IllegalArgumentException.
        if (width > height) {
            adjustShiftY = height * 200 / width;
        } else {
            targetWidth = width * 200 / height;
            adjustShiftY = 200;
        }
        // filter=false selects nearest-neighbour sampling rather than bilinear.
        return Bitmap.createScaledBitmap(bitmap, targetWidth, adjustShiftY, false);
    }

    /**
     * Logs "<class>_<textview layout>_<blendImage id name>" and shows the bottom bar and its
     * panels. It then adds layout rule 2 (RelativeLayout.ABOVE) so effectPanel2 sits above
     * lyt_bottom_tool.
     */
    private void showBottomTools(View view) {
        String name = getClass().getSimpleName();
        Resources resources;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(name);
        stringBuilder.append("_");
        resources = getResources();
        stringBuilder.append(resources.getResourceEntryName(R.layout.textview));
        stringBuilder.append("_");
        stringBuilder.append(resources.getResourceEntryName(blendImage.getId()));
        AppHelper.logEvent(this, stringBuilder.toString());
        fontAddLayout.setVisibility(View.VISIBLE);
        colorPanelRelative.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) textPanel.getLayoutParams()).addRule(2, R.id.lyt_bottom_tool);
    }

    public static void callShowToolPanel(EditViewActivity editViewActivity) {
        editViewActivity.restoreBottomBar();
    }

    public static LinearLayout getMenuLayout(EditViewActivity editViewActivity) {
        return editViewActivity.menuLayout;
    }

    public static int getPosition(EditViewActivity editViewActivity) {
        return editViewActivity.position;
    }

    public static ImageView getOverlayImage(EditViewActivity editViewActivity) {
        return editViewActivity.overlayImage;
    }

    /**
     * Does nothing when no bitmap is loaded. Otherwise the filter set on gpuImageView is applied
     * to currentBitmap in the background, and the result is shown in sourceImage.
     */
    private void applyFilterPreview() {
        if (currentBitmap != null) {
            GPUImage gPUImageFilter = gpuImageView.getGPUImage();
            new ApplyFilterTask(new BitmapImageTarget(this, sourceImage), currentBitmap).execute(new GPUImage[]{gPUImageFilter});
        }
    }

    public static boolean isBusy(EditViewActivity editViewActivity) {
        return editViewActivity.busy;
    }

    public static String getSelectedPath(EditViewActivity editViewActivity) {
        return editViewActivity.selectedPath;
    }

    public static int setPosition(EditViewActivity editViewActivity, int i) {
        editViewActivity.position = i;
        return i;
    }

    public static void callSetupEffectAdapter(EditViewActivity editViewActivity) {
        editViewActivity.setupEffectAdapter();
    }

    private void showOriginalImage() {
        imageTouchView.setImageBitmap(croppedBitmap);
    }

    public static boolean setBusy(EditViewActivity editViewActivity, boolean z) {
        editViewActivity.busy = z;
        return z;
    }

    public static String setSelectedPath(EditViewActivity editViewActivity, String path) {
        editViewActivity.selectedPath = path;
        return path;
    }

    public static SeekBar getAmountSeekBar(EditViewActivity editViewActivity) {
        return editViewActivity.amountSeekBar;
    }

    private void showAdjustedPreview() {
        flipIcon.setImageBitmap(cachedBitmap2);
    }

    public static boolean setLoading(EditViewActivity editViewActivity, boolean z) {
        editViewActivity.isLoading = z;
        return z;
    }

    public static GlitchEffect getCurrentEffect(EditViewActivity editViewActivity) {
        return editViewActivity.currentEffect;
    }

    public static SeekBar getAmplitudeSeekBar(EditViewActivity editViewActivity) {
        return editViewActivity.amplitudeSeekBar;
    }

    public static int getLastIndex(EditViewActivity editViewActivity) {
        return editViewActivity.lastIndex;
    }

    // Draws the traced points with a blur mask and combines the result with the source bitmap.
    private void applyBlurMask() {
        int width = maskSourceBitmap.getWidth();
        int height = maskSourceBitmap.getHeight();
        maskSourceBitmap.getPixels(new int[width * height], 0, width, 0, 0, width, height);
        // The mask canvas is maskWidth x maskHeight, not the source size, and uses the source
        // bitmap's config.
        Bitmap bitmap = Bitmap.createBitmap(maskWidth, maskHeight, maskSourceBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // A 40 px NORMAL blur softens the drawn edge on both its inner and outer side.
        paint.setMaskFilter(new BlurMaskFilter(40.0f, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        // The path has no moveTo, so it starts at (0,0) and its first segment runs from there to
        // the first point. With no points, nothing is drawn.
        Path path = new Path();
        for (int i = 0; i < DrawPathView.points.size(); i++) {
            path.lineTo(DrawPathView.points.get(i).x, DrawPathView.points.get(i).y);
        }
        System.out.println(new StringBuilder().append("points"));
        // Paint's default style is FILL, so the area enclosed by the path is filled with blurred
        // edges rather than stroked.
        canvas.drawPath(path, paint);
        // cachedBitmap2 keeps the masked result that the preview shows. cachedBitmap is built from
        // it with Bitmap.createBitmap.
        cachedBitmap = Bitmap.createBitmap(cachedBitmap2 = MaskHelper.applyMask(appContext, maskSourceBitmap, bitmap, width, height));
        // The view is updated through runOnUiThread, so this method can be called from a worker
        // thread.
        runOnUiThread(() -> showAdjustedPreview());
    }

    public static void callShowBrushPanel(EditViewActivity editViewActivity) {
        editViewActivity.showBrushPanel();
    }

    public static void applyEffect(EditViewActivity editViewActivity, GlitchEffect effect, String str) {
        editViewActivity.applyGlitchEffect(effect, str);
    }

    public static SeekBar getBrightnessSeekBar2(EditViewActivity editViewActivity) {
        return editViewActivity.brightnessSeekBar2;
    }

    public static int setLastIndex(EditViewActivity editViewActivity, int i) {
        editViewActivity.lastIndex = i;
        return i;
    }

    /**
     * Logs the tapped position, then filters currentBitmap synchronously on the calling thread.
     * EditorState.applyingFilter is set to true just before the filter runs and back to false
     * right after. position must be a valid index into FilterCatalog.getFilters(), and that entry
     * must be a GpuFilter.
     */
    private void applyFilterAt(View view, int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.filterview) + "_" + getResources().getResourceEntryName(filterRecycler.getId()) + "_" + position);
        hasEdits = true;
        loadEditorMode();
        EditState.applyingFilter = true;
        GPUImage gPUImageFilter = new GPUImage(getApplicationContext());
        gPUImageFilter.setFilter((GPUImageFilter) FilterPresets.getPresets().get(position));
        sourceImage.setImageBitmap(gPUImageFilter.getBitmapWithFilterApplied(currentBitmap));
        EditState.applyingFilter = false;
        hideProgress();
    }

    public static void callShowCurveEditor(EditViewActivity editViewActivity) {
        editViewActivity.showCurveEditor();
    }

    public static BubbleSeekBar getOpacityBubbleSeekBar(EditViewActivity editViewActivity) {
        return editViewActivity.opacityBubbleSeekBar;
    }

    public static SeekBar getBlurSeekBar2(EditViewActivity editViewActivity) {
        return editViewActivity.blurSeekBar2;
    }

    public static ImageView getSmudgeImageView(EditViewActivity editViewActivity) {
        return editViewActivity.highlightDot;
    }

    /**
     * All four background handlers follow one pattern. The preview gets a copy scaled to
     * previewWidth x availableHeight, while sharedBitmap keeps the full decoded drawable.
     */
    private void applyCheckBackground(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.check3, previewWidth, availableHeight));
        sharedBitmap = BitmapUtils.loadBitmap(this, R.drawable.check3);
    }

    public static void callResetCropPanel(EditViewActivity editViewActivity) {
        editViewActivity.closeCropPanel();
    }

    public static LinearLayout getDistanceLayout(EditViewActivity editViewActivity) {
        return editViewActivity.distanceLayout;
    }

    public static ImageView getBackgroundPreview(EditViewActivity editViewActivity) {
        return editViewActivity.backgroundPreview;
    }

    public static int getFontIndex(EditViewActivity editViewActivity) {
        return editViewActivity.fontIndex;
    }

    private void applyCheckBackgroundAlt(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.check4, previewWidth, availableHeight));
        sharedBitmap = BitmapUtils.loadBitmap(this, R.drawable.check4);
    }

    public static void callShowFilterPanel(EditViewActivity editViewActivity) {
        editViewActivity.showFilterPanel();
    }

    public static TextView getDistanceText(EditViewActivity editViewActivity) {
        return editViewActivity.distanceText;
    }

    public static int getScaleValue(EditViewActivity editViewActivity) {
        return editViewActivity.scaleValue;
    }

    public static int setFontIndex(EditViewActivity editViewActivity, int fontIndex) {
        editViewActivity.fontIndex = fontIndex;
        return fontIndex;
    }

    private void applyGrayBackground(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.ic_graybg, previewWidth, availableHeight));
        sharedBitmap = BitmapUtils.loadBitmap(this, R.drawable.ic_graybg);
    }

    /**
     * Animates the view's height from i to i2 over 200 ms, and each frame is applied by
     * setAnimatedHeight. The set only carries the interpolator, which it applies to its single
     * animator.
     */
    public static void animateViewHeight(final View view, int i, int i2) {
        ValueAnimator duration = ValueAnimator.ofInt(new int[]{i, i2}).setDuration(200);
        duration.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                EditViewActivity.setAnimatedHeight(view, valueAnimator);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(duration);
        animatorSet.start();
    }

    public static int getCurrentPosition(EditViewActivity editViewActivity) {
        return editViewActivity.currentPosition;
    }

    public static TextView getHeaderText(EditViewActivity editViewActivity) {
        return editViewActivity.headerText;
    }

    public static int setScaleValue(EditViewActivity editViewActivity, int i) {
        editViewActivity.scaleValue = i;
        return i;
    }

    public static ImageView getGlowImageView(EditViewActivity editViewActivity) {
        return editViewActivity.sharpenDot;
    }

    private void applyBlackBackground(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.ic_blackbg, previewWidth, availableHeight));
        sharedBitmap = BitmapUtils.loadBitmap(this, R.drawable.ic_blackbg);
    }

    public static LinearLayout getColorLayout(EditViewActivity editViewActivity) {
        return editViewActivity.colorLayout;
    }

    public static TextView getSubtitleText(EditViewActivity editViewActivity) {
        return editViewActivity.subtitleText;
    }

    public static SeekBar getRadiusSeekBar(EditViewActivity editViewActivity) {
        return editViewActivity.radiusSeekBar;
    }

    public static int getColorIndex(EditViewActivity editViewActivity) {
        return editViewActivity.colorIndex;
    }

    private void applyWhiteBackground(View view) {
        backgroundPreview.setImageBitmap(BitmapUtils.loadScaledBitmap(this, R.drawable.whitebg, previewWidth, availableHeight));
        sharedBitmap = BitmapUtils.loadBitmap(this, R.drawable.whitebg);
    }

    public static LinearLayout getShapeLayout(EditViewActivity editViewActivity) {
        return editViewActivity.shapeLayout;
    }

    public static LinearLayout getRadiusLayout(EditViewActivity editViewActivity) {
        return editViewActivity.radiusLayout;
    }

    public static int getShiftY(EditViewActivity editViewActivity) {
        return editViewActivity.shiftY;
    }

    public static int setColorIndex(EditViewActivity editViewActivity, int i) {
        editViewActivity.colorIndex = i;
        return i;
    }

    /**
     * Order matters here. The masked capture of editorPreviewCanvas is taken and trimmed before
     * imageTouchView is cleared and hidden. Failures in showNeonTool are logged and do not undo
     * the reset.
     */
    private void resetEditor() {
        setSourceBitmap(EditState.sourceBitmap);
        tempBitmap = captureMaskedBitmap(controller);
        canvasImage.setImageBitmap(tempBitmap);
        tempBitmap = cropTransparentEdges(tempBitmap);
        imageTouchView.setImageBitmap(null);
        imageTouchView.setVisibility(View.GONE);
        scaleBitmapToFit();
        hideProgress();
        try {
            showNeonTool();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LinearLayout getBorderLayout(EditViewActivity editViewActivity) {
        return editViewActivity.borderLayout;
    }

    public static LinearLayout getRatioLayout(EditViewActivity editViewActivity) {
        return editViewActivity.ratioLayout;
    }

    public static int setShiftY(EditViewActivity editViewActivity, int i) {
        editViewActivity.shiftY = i;
        return i;
    }

    public static ImageView getBorderImageView(EditViewActivity editViewActivity) {
        return editViewActivity.borderImageView;
    }

    public static EditViewActivity getInstance() {
        return instance;
    }

    /**
     * Uses only the local copy at <background dir>/BgImage/<bgThumbSmall>. If that file is
     * missing, AdLoader.notifyUnavailable is called and nothing is fetched.
     */
    private void loadBackground(View view, String bgThumbSmall, BackgroundItem bgModel, final int bgPosition) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(backgroundRecycler.getId()) + "_" + bgPosition);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getNamedDir("background"));
        stringBuilder.append("/BgImage/");
        stringBuilder.append(bgThumbSmall);
        File file = new File(stringBuilder.toString());
        if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            hasEdits2 = true;
            loadPreview(absolutePath);
        } else {
            AdLoader.notifyUnavailable(this);
        }
    }

    public static RecyclerView getSpiralList(EditViewActivity editViewActivity) {
        return editViewActivity.spiralList;
    }

    public static LinearLayout getBrushLayout(EditViewActivity editViewActivity) {
        return editViewActivity.brushLayout;
    }

    public static SeekBar getSpecularSeekBar(EditViewActivity editViewActivity) {
        return editViewActivity.specularSeekBar;
    }

    public static int getTargetHeight(EditViewActivity editViewActivity) {
        return editViewActivity.adjustShiftY;
    }

    /**
     * Tries the local file first. If it is missing and a network is available,
     * waitForFetchThenStart is called; otherwise AdLoader.notifyUnavailable is called.
     */
    private void loadBackgroundOnline(View view, String bgThumbSmall, BackgroundItem bgModel, final int bgPosition) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(backgroundRecycler.getId()) + "_" + bgPosition);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getNamedDir("background"));
        stringBuilder.append("/BgImage/");
        stringBuilder.append(bgThumbSmall);
        File file = new File(stringBuilder.toString());
        if (file.exists()) {
            String absolutePath = file.getAbsolutePath();
            hasEdits2 = true;
            loadPreview(absolutePath);
            return;
        }
        if (isNetworkAvailable(getApplicationContext())) {
            waitForFetchThenStart();
            return;
        }
        AdLoader.notifyUnavailable(this);
    }

    public static LinearLayout getFilterLayout(EditViewActivity editViewActivity) {
        return editViewActivity.filterLayout;
    }

    public static boolean setBackgroundSet(EditViewActivity editViewActivity, boolean z) {
        editViewActivity.hasEdits2 = z;
        return z;
    }

    public static int getShiftX(EditViewActivity editViewActivity) {
        return editViewActivity.shiftX;
    }

    public static int setTargetHeight(EditViewActivity editViewActivity, int i) {
        editViewActivity.adjustShiftY = i;
        return i;
    }

    /**
     * Looks for <font dir>/<fontName>. Only the font path is passed to applyTextStyle, and the
     * other two arguments are empty. A missing file follows the same fetch-or-notify rule as
     * loadBackgroundOnline.
     */
    private void loadFont(View view, String fontName, FontItem font, final int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.textview) + "_" + getResources().getResourceEntryName(fontList.getId()) + "_" + position);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getNamedDir("font"));
        stringBuilder.append("/");
        stringBuilder.append(fontName);
        File file = new File(stringBuilder.toString());
        if (file.exists()) {
            applyTextStyle("", file.getAbsolutePath(), "");
            return;
        }
        if (isNetworkAvailable(getApplicationContext())) {
            waitForFetchThenStart();
            return;
        }
        AdLoader.notifyUnavailable(this);
    }

    public static LinearLayout getStickerLayout(EditViewActivity editViewActivity) {
        return editViewActivity.stickerLayout;
    }

    public static TextView getLabelOne(EditViewActivity editViewActivity) {
        return editViewActivity.labelOne;
    }

    public static int setShiftX(EditViewActivity editViewActivity, int i) {
        editViewActivity.shiftX = i;
        return i;
    }

    public static ImageView getBlurImageView(EditViewActivity editViewActivity) {
        return editViewActivity.blurImageView;
    }

    private void loadSpiral(View view, String spiralName, SpiralItem spiralModel, final int spiralPosition) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(cutoutRecycler.getId()));
        File spiralDir = getNamedDir("spiral");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(spiralDir);
        stringBuilder.append("/SpiralImage/");
        stringBuilder.append(spiralName);
        File file = new File(stringBuilder.toString());
        // The back layer's name is made by replacing every "spiral" in the name, so "spiral3.png"
        // becomes "spiralback3.png". The front file path is built before this replacement.
        spiralName = spiralName.replace("spiral", "spiralback");
        stringBuilder = new StringBuilder();
        stringBuilder.append(spiralDir);
        stringBuilder.append("/SpiralImage/");
        stringBuilder.append(spiralName);
        File file2 = new File(stringBuilder.toString());
        // Both layers must exist locally. If either one is missing, neither is loaded.
        if (file.exists() && file2.exists()) {
            spiralName = file.getAbsolutePath();
            // spiralName is reused here to hold the front file's absolute path.
            frontBitmap = BitmapLoader.load(appContext, spiralName);
            originalBitmap = BitmapLoader.load(appContext, file2.getAbsolutePath());
            undoIcon.setImageBitmap(originalBitmap);
            frontImageView.setImageBitmap(frontBitmap);
            // Only undoIcon, which shows the back layer, gets a multi-touch listener here.
            undoIcon.setOnTouchListener(new MultiTouchListener());
        } else if (isNetworkAvailable(getApplicationContext())) {
            waitForFetchThenStart();
        } else {
            AdLoader.notifyUnavailable(this);
        }
    }

    public static RecyclerView getFrameList(EditViewActivity editViewActivity) {
        return editViewActivity.frameList;
    }

    public static TextView getLabelTwo(EditViewActivity editViewActivity) {
        return editViewActivity.labelTwo;
    }

    public static SeekBar getBlurFxSeekBar(EditViewActivity editViewActivity) {
        return editViewActivity.blurFxSeekBar;
    }

    public static int getCropIndex(EditViewActivity editViewActivity) {
        return editViewActivity.adjustLeft;
    }

    private void applySticker(View view, String stickerName, StickerItem stickerItem, int i) {
        // The event name joins class, layout and view entry names with the position.
        // getResourceEntryName throws NotFoundException if the view id has no resource name.
        AppHelper.logEvent(this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.stickerview) + "_" + getResources().getResourceEntryName(stickerRecycler2.getId()) + "_" + i);
        File namedDir = getNamedDir("sticker");
        // Only a sticker already present under StickerImage is added and marks the edit; otherwise
        // nothing is applied here, and the network check picks the next step.
        File file = new File(namedDir + "/StickerImage/" + stickerName);
        if (file.exists()) {
            String filename = file.getAbsolutePath();
            hasEdits2 = true;
            addStickerFromPath(filename);
            return;
        }
        if (!EditViewActivity.isNetworkAvailable(getApplicationContext())) {
            AdLoader.notifyUnavailable(this);
        } else {
            waitForFetchThenStart();
        }
    }

    public static TextView getStatusLabel(EditViewActivity a) { return a.labelText2; }
    public static TextView getToolbarLabel(EditViewActivity a) { return a.labelThree; }
    public static void applyPendingEdits(EditViewActivity a) { a.applyGpuFilter2(); }
    /**
     * Stores the level in adjustLeft, which applyAdjustments uses as the shadows amount, and
     * returns it so the call can sit inside an expression.
     */
    public static int setShadowLevel(EditViewActivity a, int v) { a.adjustLeft = v; return v; }
    private void onFolderSelected(ArrayList itemList, int i, View view) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(folderList.getId()) + "_" + "selectFolder");
        loadEditorMode();
        folderArrow.setImageResource(R.drawable.ic_arrowdown);
        folderArrow.setColorFilter(getResources().getColor(R.color.black));
        folderLayout.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Elements must be FolderInfo, and i must be a valid index into a non-empty list. A
        // null or empty list skips loading, but the edit flag is still set and progress still
        // hidden.
        if (itemList != null && itemList.size() > 0) {
            folderNameLabel.setText("" + ((FolderInfo) itemList.get(i)).getFolderName());
            loadGalleryImages(((FolderInfo) itemList.get(i)).getPath());
            setupGridLayout();
        }
        hasEdits = true;
        hideProgress();
    }
    public static ImageView getColorPreview(EditViewActivity a) { return a.colorPreview; }
    public static TextView getOpacityLabel(EditViewActivity a) { return a.amplitudeText; }
    public static GPUImage getGpuImage(EditViewActivity a) { return a.gpuImage; }
    public static void refreshStickerTabs(EditViewActivity a) { a.setupStickerList(); }
    private void applyFont(View view, String fontName, FontItem fontItem, int i) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.textview) + "_" + getResources().getResourceEntryName(fontList.getId()) + "_" + i);
        File namedDir = getNamedDir("font");
        File file = new File(namedDir + "/" + fontName);
        // A missing font file applies nothing, and only the ad is shown.
        if (file.exists()) {
            applyTextStyle("", file.getAbsolutePath(), "");
            return;
        }
        AdLoader.notifyUnavailable(EditViewActivity.this);
    }

    @Override
    public void onMosaicSelected(MosaicItem mosaic, int position) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.brushview) + "_" + getResources().getResourceEntryName(mosaicList.getId()) + "_" + position);
        hasEdits2 = true;
        hasEdits = true;
        brushView2.setMosaic(mosaic);
    }

    public final void applyGpuFilter() {
        GPUImageFilterGroup filterList = new GPUImageFilterGroup();
        // With -1 the group stays empty. A new GPUImage is built from currentBitmap on every call.
        if (selectedFilterIndex != -1) {
            filterList.addFilter(FilterPresets.getPresets().get(selectedFilterIndex));
        }

        gpuImage = new GPUImage(getApplicationContext());
        gpuImage.setImage(currentBitmap);
        gpuImage.setFilter(filterList);
        gpuImage.requestRender();
        sourceImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }

    // Draws the traced path with a blurred edge, then keeps the current bitmap only inside it.
    public Bitmap captureMaskedBitmap(View background) {
        Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path path = new Path();
        // The path has no moveTo, so it starts at (0,0) and its first segment runs from the origin
        // to the first point. With no points nothing is drawn, and the result is fully
        // transparent.
        for (int i = 0; i < DrawPathView.points.size(); i++) {
            path.lineTo(DrawPathView.points.get(i).x, DrawPathView.points.get(i).y);
        }
        // The default fill style fills the area enclosed by the points. The 40px blur feathers its
        // edge, and that soft edge becomes the mask alpha.
        canvas.drawPath(path, paint);
        // SRC_IN keeps bitmap pixels only where the mask has alpha, scaled by it. The bitmap is
        // drawn unscaled at (0,0), so the points must be in the same coordinates as currentBitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(currentBitmap, 0, 0, paint);
        return bmOverlay;
    }

    public final void updateUndoRedoIcons() {
        try {
            // Index 0 holds the first state and cannot be undone past. historyIndex -1 means the
            // history is empty. Redo is allowed while entries exist after the index.
            // historyBitmaps must be non-null, because only NotFoundException is caught.
            if (historyIndex > 0) {
                undoButton.setImageDrawable(getResources().getDrawable(R.drawable.undo_selected_ic));
                canUndo = true;
            } else {
                undoButton.setImageDrawable(getResources().getDrawable(R.drawable.undo_ic));
                canUndo = false;
            }
            if (historyIndex + 1 < historyBitmaps.size()) {
                redoButton.setImageDrawable(getResources().getDrawable(R.drawable.redo_selected_ic));
                canRedo = true;
            } else {
                redoButton.setImageDrawable(getResources().getDrawable(R.drawable.redo_ic));
                canRedo = false;
            }
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        }
    }

    public void restoreFilter() {
        if (selectedFilterIndex != -1) {
            applyFilter(selectedFilterIndex);
        }
    }

    public final void updateAdjustTitle() {
        try {
            // Modes outside 1..8 leave the title text as it was.
            int i = adjustMode;
            if (i == 1) {
                adjustTitle2.setText(getResources().getString(R.string.editexposure));
            } else if (i == 2) {
                adjustTitle2.setText(getResources().getString(R.string.editcontrast));
            } else if (i == 3) {
                adjustTitle2.setText(getResources().getString(R.string.editsharpen));
            } else if (i == 4) {
                adjustTitle2.setText(getResources().getString(R.string.edithightlightsave));
            } else if (i == 5) {
                adjustTitle2.setText(getResources().getString(R.string.editshadowsave));
            } else if (i == 6) {
                adjustTitle2.setText(getResources().getString(R.string.edittemperature));
            } else if (i == 7) {
                adjustTitle2.setText(getResources().getString(R.string.editdark));
            } else if (i == 8) {
                adjustTitle2.setText(getResources().getString(R.string.edittemperature));
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void resetAdjustments() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        bottomViewLayout.removeAllViews();
        // Zeroing all eight levels makes the next applyAdjustments fall back to the pass-through
        // filter.
        adjustLeft = 0;
        adjustTop = 0;
        adjustRight = 0;
        adjustBottom = 0;
        adjustScale = 0;
        adjustRotation = 0;
        adjustShiftX = 0;
        adjustShiftY = 0;
        currentTool = AppConfig.TOOL_NONE;
        resetEditLayout();
    }

    // Builds one filter group from the adjustment levels; with no level set a pass-through filter is used.
    public final void applyAdjustments() {
        try {
            boolean applyFlag = false;
            // Filters are added in a fixed order: exposure from adjustRotation, exposure from
            // adjustScale, contrast, sharpen, highlight/shadow, then the two temperature filters.
            // Each filter has its own try, so one that throws is left out while the rest still
            // apply.
            GPUImageFilterGroup filterList = new GPUImageFilterGroup();
            int i = adjustRotation;
            if (i != 0) {
                applyFlag = true;
                try {
                    // Integer division makes the level step every 9 units. For example,
                    // adjustRotation 18 gives 18/9 = 2, then 1 + (-8 * 0.1) = 0.2, and 1.5 - 0.2 =
                    // 1.3 exposure. Any level from 1 to 8 gives 1.1, and -9 gives 1.0.
                    float f2 = 1.5f - ((float) (1.0f + (((float) (-6 - (i / 9))) * 0.1f)));
                    GPUImageExposureFilter ef = new GPUImageExposureFilter();
                    ef.setExposure(f2);
                    filterList.addFilter(ef);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (adjustScale != 0) {
                applyFlag = true;
                try {
                    // Steps every 14 units by integer division. For example, adjustScale 28 gives
                    // 2, then 1 + 0.2 = 1.2, and 2 - 1.2 = 0.8 exposure. Levels from 1 to 13 give
                    // 1.0.
                    float f2 = 2.0f - (1.0f + (((float) (adjustScale / 14)) * 0.1f));
                    GPUImageExposureFilter ef = new GPUImageExposureFilter();
                    ef.setExposure(f2);
                    filterList.addFilter(ef);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (adjustShiftX != 0) {
                applyFlag = true;
                // Float division, so there is no stepping: adjustShiftX 9 gives contrast 1.1 and
                // -9 gives 0.9.
                float f3 = 1.0f + (((float) adjustShiftX) / 9.0f) * 0.1f;
                try {
                    GPUImageContrastFilter cf = new GPUImageContrastFilter();
                    cf.setContrast(f3);
                    filterList.addFilter(cf);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (adjustTop != 0) {
                applyFlag = true;
                // adjustTop 18 gives sharpen 0.2, and -9 gives -0.1.
                float f4 = (((float) adjustTop) / 9.0f) * 0.1f;
                try {
                    GPUImageSharpenFilter sf = new GPUImageSharpenFilter();
                    sf.setSharpness(f4);
                    filterList.addFilter(sf);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            // Highlights and shadows share one filter, so both are set even when only one level is
            // non-zero. The untouched side stays at its neutral value: highlights 1.0, shadows
            // 0.0.
            if (adjustShiftY != 0 || adjustLeft != 0) {
                applyFlag = true;
                // adjustShiftY 9 gives highlights 1 - 0.08 = 0.92, and adjustLeft 9 gives shadows
                // 0.08.
                float f5 = 1.0f - (((float) adjustShiftY) / 9.0f) * 0.08f;
                try {
                    float f6 = (((float) adjustLeft) / 9.0f) * 0.08f;
                    Log.e("tag", "tmphl = " + f5);
                    Log.e("tag", "tmpsd = " + f6);
                    GPUImageHighlightShadowFilter hsf = new GPUImageHighlightShadowFilter();
                    hsf.setHighlights(f5);
                    hsf.setShadows(f6);
                    filterList.addFilter(hsf);
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
            if (adjustRight != 0) {
                applyFlag = true;
                try {
                    // The step size is 200 below level 6 and 400 from 6 on, so the value jumps at
                    // the switch. For example, adjustRight 45 gives 5 and 7000 + 1000 = 8000,
                    // while 54 gives 6 and 7000 + 2400 = 9400. Levels from 1 to 8 give 7000.
                    float newTempValue = adjustRight / 9 < 6 ? 7000.0f + ((float) ((adjustRight / 9) * 200)) : 7000.0f + ((float) ((adjustRight / 9) * 400));
                    GPUImageWhiteBalanceFilter tf = new GPUImageWhiteBalanceFilter();
                    tf.setTemperature(newTempValue);
                    filterList.addFilter(tf);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            if (adjustBottom != 0) {
                applyFlag = true;
                try {
                    // For example, adjustBottom 18 gives 2 and 5000 - 400 = 4600. A negative level
                    // moves the value above 5000.
                    float newTempValue = 5000.0f + ((float) ((-(adjustBottom / 9)) * 200));
                    GPUImageWhiteBalanceFilter tf = new GPUImageWhiteBalanceFilter();
                    tf.setTemperature(newTempValue);
                    filterList.addFilter(tf);
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            if (applyFlag) {
                try {
                    gpuImageView.setFilter(filterList);
                    gpuImageView.requestRender();
                } catch (Exception e8) {
                    e8.printStackTrace();
                }

                try {
                    refreshOnUi();
                } catch (Exception e9) {
                    e9.printStackTrace();
                }
            } else {
                // With every level at zero, the pass-through filter replaces the group set by an
                // earlier call, so the view returns to the unadjusted image.
                gpuImageView.setFilter(new GPUImageFilter());
                gpuImageView.requestRender();
                try {
                    refreshOnUi();
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleShadow() {
        // The tag must be an Integer 0 or 1. equals compares it with a boxed Integer, so a tag of
        // any other type or value matches neither branch and nothing changes. A null tag throws
        // here.
        if (circleButton.getTag().equals(0)) {
            circleButton.setImageResource(R.drawable.ic_circle);
            circleButton.setTag(1);
            // Colour -1 is opaque white. A radius of 0 in the else branch removes the shadow
            // layer.
            textInput.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
        } else if (circleButton.getTag().equals(1)) {
            circleButton.setTag(0);
            circleButton.setImageResource(R.drawable.ic_circle);
            textInput.setShadowLayer(0, 0, 0, -1);
        }
    }

    @Override
    public void onColorSelected(String str, int i) {
        // currentTool is compared by reference, so it must hold the AppConfig constant itself and
        // not an equal string built elsewhere.
        if (currentTool == AppConfig.TOOL_COLOR) {
            AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.instaview) + "_" + getResources().getResourceEntryName(colorRecycler2.getId()) + "_" + i);
            if (str.startsWith("#")) {
                sourceImage.setBackgroundColor(Color.parseColor(str));
                // Any visible colour gets a 3dp padding so the background shows as a border around
                // the image. Fully transparent, or a value without "#", ends with no padding.
                if (!str.equals("#00000000")) {
                    int i3 = DensityUtil.dpToPx(getApplicationContext(), 3);
                    sourceImage.setPadding(i3, i3, i3, i3);
                    return;
                }

            } else {
                sourceImage.setBackgroundColor(Color.parseColor("#00000000"));
            }

            sourceImage.setPadding(0, 0, 0, 0);
        }
        if (currentTool == AppConfig.TOOL_BRUSH) {
            AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.brushview) + "_" + getResources().getResourceEntryName(stickerRecycler.getId()) + "_" + i);
            hasEdits2 = true;
            hasEdits = true;
            // The string is parsed unchecked here; Color.parseColor throws
            // IllegalArgumentException for a value it cannot read.
            brushView2.setBrushColor(Color.parseColor(str));
        }
    }

    public void closeBackgroundPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.VISIBLE);
        backgroundPreview.setImageBitmap(null);
        backgroundPreview.setBackgroundColor(0);
        // The sheet is hidden before the preview view is removed and the tool is reset to none.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomViewLayout.removeAllViews();
        canvas_rel.setVisibility(View.GONE);
        canvas_rel.removeView(imageView);
        currentTool = AppConfig.TOOL_NONE;
        backgroundMode = false;
        resetEditLayout();
    }

    public void hideProgress() {
        try {
            // Posted to the UI thread so this can be called from background work. The card and
            // window's not-touchable flag are reset together.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCardView(EditViewActivity.this).setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tintToolIcons() {
        bottomIcon1.setColorFilter(getResources().getColor(R.color.black));
        bottomIcon2.setColorFilter(getResources().getColor(R.color.black));
        bottomIcon3.setColorFilter(getResources().getColor(R.color.black));
        bottomIcon4.setColorFilter(getResources().getColor(R.color.black));
        bottomLabel1.setTextColor(getResources().getColor(R.color.black));
        bottomLabel2.setTextColor(getResources().getColor(R.color.black));
        bottomLabel3.setTextColor(getResources().getColor(R.color.black));
        blurLabel2.setTextColor(getResources().getColor(R.color.black));
    }

    public void closeStickerPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        // Animation stops before the view is hidden, and the AI layout comes back once the tool is
        // cleared.
        this.splashView.clearAnimation();
        this.splashView.setVisibility(View.GONE);
        this.backgroundPreview.setImageBitmap(null);
        this.bottomViewLayout.removeAllViews();
        this.currentTool = AppConfig.TOOL_NONE;
        this.undoRedoLayout.setVisibility(View.VISIBLE);
        resetEditLayout();
    }

    public final void setupStickerList() {
        // stickerFolders must be non-null, since Arrays.asList throws on a null array.
        new StickerTabPopulator(
                effectRecycler,
                tabLayout,
                Collections.unmodifiableList(new ArrayList<>(Arrays.asList(stickerFolders))),
                false).populate();
    }

    public void resetTextColors() {
        lassoText.setTextColor(Color.parseColor("#000000"));
        eraserLabel.setTextColor(Color.parseColor("#000000"));
        autoEraserLabel.setTextColor(Color.parseColor("#000000"));
        bgEraseLabel.setTextColor(Color.parseColor("#000000"));
        moveZoomText.setTextColor(Color.parseColor("#000000"));
        restoreText.setTextColor(Color.parseColor("#000000"));
        eraserIcon.setColorFilter(Color.parseColor("#000000"));
        backgroundEraseIcon.setColorFilter(Color.parseColor("#000000"));
        autoEraserIcon.setColorFilter(Color.parseColor("#000000"));
        restoreIcon.setColorFilter(Color.parseColor("#000000"));
        filterImage.setColorFilter(Color.parseColor("#000000"));
        lassoIcon.setColorFilter(Color.parseColor("#000000"));
    }

    @Override
    public void onSpiralItemClick(View view, int index) {
        // The selection is updated before loading, so it moves even if an asset fails to load.
        spiralAdapter.setSelectedPosition(index);
        if (index != 0) {
            // Elements are read as String file names. The same name is looked up under spiral/back
            // and spiral/front, so both folders must hold a file of that name.
            String name = (String) assetList.get(index);
            String backPath = "spiral/back/" + name;
            String frontPath = "spiral/front/" + name;
            spiralBackBitmap = BitmapLoader.loadFromAsset(appContext, new int[]{1440, 1440}, backPath);
            spiralFrontBitmap = BitmapLoader.loadFromAsset(appContext, new int[]{1440, 1440}, frontPath);
            spiralBackImage.setImageBitmap(spiralBackBitmap);
            spiralFrontImage.setImageBitmap(spiralFrontBitmap);
        } else {
            // The first item clears the spiral overlay
            spiralBackImage.setImageResource(0);
            spiralFrontImage.setImageResource(0);
            spiralBackBitmap = null;
            spiralFrontBitmap = null;
        }
        // A new MultiTouchListener is attached on every click, including after clearing, and
        // replaces the previous one. Only the back image receives touches.
        spiralBackImage.setOnTouchListener(new MultiTouchListener());
    }

    public void closeBrushTool() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        // The brush is reset before its views are hidden, so reopening the tool starts from a
        // clean brush.
        brushView2.reset();
        photoEditorView.setVisibility(View.GONE);
        // Removing the tool's controls leaves an empty bottom area for whichever tool opens next.
        bottomViewLayout.removeAllViews();
        brushControlsLayout.setVisibility(View.GONE);
        // The picture as it was before the tool fitted it to its view.
        currentBitmap = cachedBitmap3;
        // Back to MODE_NONE, so the undo and redo buttons stop routing to the brush.
        currentTool = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    public final void setupEffectAdapter() {
        // Arrays.asList returns a fixed-size list backed by adapters. Later writes to the array's
        // slots show through in the adapter's list.
        effectRecycler.setAdapter(new ShapeAdapter(getApplicationContext(), Arrays.asList(adapters)));
    }

    public final void setFitImageMode() {
        // FIT_IMAGE sizes the crop frame to the image's own aspect ratio.
        cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
    }

    public void hideCropPanel() {
        slideUp(canvasFrame);
        cropView.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.GONE);
        // The crop controls are dropped so the next tool builds its own.
        bottomViewLayout.removeAllViews();
        // Resetting the tool sends undo and redo back to their radius and amplitude branches.
        currentTool = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    public final void setupTabs() {
        for (String folder : stickerFolders) {
            // One tab per sticker folder, in array order. An empty array leaves the tab layout
            // without tabs.
            tabLayout.addTab(tabLayout.newTab().setText(folder));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The event name joins the class name, the effectview layout entry name, "_tb" and
                // the value taken from the tab. Only this callback logs; the other two do nothing.
                final String res = EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.effectview) + "_tb" + tab.getPosition();
                AppHelper.logEvent(EditViewActivity.this, res);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public final void setFreeCropMode() {
        // Free mode places no fixed aspect ratio on the crop frame.
        cropView.setCropMode(CropImageView.CropMode.FREE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        // If the extras are absent, pos defaults to 0 and the mode string is null.
        position = getIntent().getIntExtra("pos", 0);
        currentMode = getIntent().getStringExtra(AppConfig.EXTRA_MODE);
        Log.e("tag", "mode - " + currentMode);

        progressCard = (CardView) findViewById(R.id.progressBarr);
        textPanel = (RelativeLayout) findViewById(R.id.textLayout);
        historyManager = new HistoryManager(this);
        selectedIndex2 = DisplayUtils.getScreenMetric(this);
        gpuImageView = (GPUImageView) findViewById(R.id.gpuView);
        backgroundPreview = (ImageView) findViewById(R.id.ivBackgroung);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        previewWidth = dm.widthPixels;
        // The space left for the image after 120 dp is reserved for bars. For example, a screen
        // 1920 px tall at density 3 gives 1920 - 360 = 1560 px.
        availableHeight = screenHeight - DensityUtil.dpToPx(this, 120);

        canvasLayout2 = (RelativeLayout) findViewById(R.id.rlView);

        // This is rlView's own params object, not a copy. Changes to it take effect on that view
        // at the next layout.
        bottomLayoutParams = (RelativeLayout.LayoutParams) canvasLayout2.getLayoutParams();

        adjustPanel5 = (RelativeLayout) findViewById(R.id.checkedForErase);

        adContainer = (RelativeLayout) findViewById(R.id.checked);

        mainLayout = (RelativeLayout) findViewById(R.id.main_rel);

        aiLayout = (RelativeLayout) findViewById(R.id.rl_ai);
        aiLayout.setOnClickListener(this);
        filterList = (RecyclerView) findViewById(R.id.rvSelect);
        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        pathList = new ArrayList<>();
        // The labels reach the tool bar adapter in this order. Reordering them changes which label
        // sits at each position.
        pathList.add(getResources().getString(R.string.Crop));
        pathList.add(getResources().getString(R.string.Fit));
        pathList.add(getResources().getString(R.string.Cutout));
        pathList.add(getResources().getString(R.string.Background));
        pathList.add(getResources().getString(R.string.Adjust));
        pathList.add(getResources().getString(R.string.Filter));
        pathList.add(getResources().getString(R.string.Magic_Brush));
        pathList.add(getResources().getString(R.string.RGB_Curve));
        pathList.add(getResources().getString(R.string.Mosaic));
        pathList.add(getResources().getString(R.string.Erase));
        pathList.add(getResources().getString(R.string.Neon));
        pathList.add(getResources().getString(R.string.Sticker));
        pathList.add(getResources().getString(R.string.glitch));
        pathList.add(getResources().getString(R.string.Effect));
        pathList.add(getResources().getString(R.string.Mirror));
        pathList.add(getResources().getString(R.string.Splash));
        pathList.add(getResources().getString(R.string.Blur));
        pathList.add(getResources().getString(R.string.Text));

        mainToolsLayout2 = (LinearLayout) findViewById(R.id.mainToolLayout);
        canvasFrame = (FrameLayout) findViewById(R.id.bottomView);
        bottomRecycler = (RecyclerView) findViewById(R.id.rvConstraintTools);
        bottomRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        panelController = new ColorChooser(this, true, pathList);
        bottomRecycler.setAdapter(panelController);

        adLayout = (RelativeLayout) findViewById(R.id.rlAdView);
        adjustLayout = (RelativeLayout) findViewById(R.id.lyt_bottom_tool);

        mainLayout2 = (RelativeLayout) findViewById(R.id.rvTitle);
        titleText2 = (TextView) findViewById(R.id.txtBottom);

        backButton2 = (ImageView) findViewById(R.id.ivBack);
        backButton2.setOnClickListener(this);

        saveButton = (ImageView) findViewById(R.id.ivSave);
        saveButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.ivDone);

        cancelButton = (ImageView) findViewById(R.id.ivCancel);
        cancelButton.setOnClickListener(this);
        applyButton2 = (ImageView) findViewById(R.id.ivRight);
        applyButton2.setOnClickListener(this);

        backButtonImage = (ImageView) findViewById(R.id.ivOldImage);
        colorIcon2 = (ImageView) findViewById(R.id.ivEraseBeforeAfter);

        imageTouchView = (ImageViewTouch) findViewById(R.id.ivMainImage);
        mainScroll = (HorizontalScrollView) findViewById(R.id.llMain);
        bottomBarLayout2 = (LinearLayout) findViewById(R.id.llMainlayout);

        layoutContainer = (RelativeLayout) findViewById(R.id.rvLayout);
        canvasLayout = (RelativeLayout) findViewById(R.id.rlPhoto);
        sourceImage = (ImageView) findViewById(R.id.instaImageView);

        imageFrame = (FrameLayout) findViewById(R.id.wrapInstagram);
        blurPanel = (LinearLayout) findViewById(R.id.llNeonCut);

        blurPanel2 = (RelativeLayout) findViewById(R.id.main_rel_parent);

        angleRadioLayout = (RelativeLayout) findViewById(R.id.cropIt);

        redoButton = (ImageView) findViewById(R.id.ivRedo);

        undoButton = (ImageView) findViewById(R.id.ivUndo);
        adjustPanel6 = (RelativeLayout) findViewById(R.id.rvRedo);
        adjustLayout2 = (RelativeLayout) findViewById(R.id.rvUndo);

        // Undo: dispatched to the tool that is currently open
        adjustLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History undo is posted to the UI thread because it changes views. The worker
                // then sleeps 500 ms, so hideProgress is called only after that wait, whether or
                // not the sleep was interrupted.
                if (currentTool == AppConfig.MODE_HISTORY) {
                    firstLaunch = true;
                    loadEditorMode();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getHistoryManager(EditViewActivity.this).undo();
                                    }
                                });
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hideProgress();
                        }
                    }).start();
                } else if (currentTool == AppConfig.MODE_BRUSH) {
                    // For the brush tool, undo clears the brush view and redo calls show on it.
                    getBrushController(EditViewActivity.this).undo();
                } else if (currentTool == AppConfig.MODE_MOSAIC) {
                    getMosaicView(EditViewActivity.this).undo();
                } else if (currentTool == AppConfig.MODE_SPLASH) {
                    getSplashView(EditViewActivity.this).undo();
                } else {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(getAdjustLayout2(EditViewActivity.this).getId()));
                    // When no listed tool is open, undo logs the radius layout's id name and
                    // applies the radius only if it changed.
                    if (hasRadiusChanged(EditViewActivity.this)) {
                        applyRadius(EditViewActivity.this);
                    }
                }
            }
        });

        // Redo: dispatched to the tool that is currently open
        adjustPanel6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as undo, calling redo on the history manager instead.
                if (currentTool == AppConfig.MODE_HISTORY) {
                    firstLaunch = true;
                    loadEditorMode();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getHistoryManager(EditViewActivity.this).redo();
                                    }
                                });
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hideProgress();
                        }
                    }).start();
                } else if (currentTool == AppConfig.MODE_BRUSH) {
                    getBrushController(EditViewActivity.this).redo();
                } else if (currentTool == AppConfig.MODE_MOSAIC) {
                    getMosaicView(EditViewActivity.this).redo();
                } else if (currentTool == AppConfig.MODE_SPLASH) {
                    getSplashView(EditViewActivity.this).redo();
                } else {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(getAdjustPanel6(EditViewActivity.this).getId()));
                    // When no listed tool is open, redo logs the amplitude layout's id name and
                    // applies the amplitude only if it changed.
                    if (hasAmplitudeChanged(EditViewActivity.this)) {
                        applyAmplitude(EditViewActivity.this);
                    }
                }
            }
        });
        // History starts empty each time the views are set up.
        historyBitmaps = new ArrayList<>();
        updateUndoRedoIcons();

        try {
            backButtonImage.setOnTouchListener((v, event) -> handleLeftTouch(v, event));
            colorIcon2.setOnTouchListener((v, event) -> handleRightTouch(v, event));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeExtraToolPanel() {
        slideUp(canvasFrame);
        extraToolPanel.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.GONE);
        // The extra tool's controls are removed so the next tool starts with an empty bottom area.
        bottomViewLayout.removeAllViews();
        currentTool = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    public void initGallery() {
        folderList = (RecyclerView) findViewById(R.id.rvGallery);
        folderLayout = folderListLayout = (LinearLayout) findViewById(R.id.ll_gallery_folders);
        // The device's folders, each shown by its sample picture; a tap shows that folder's photos.
        ArrayList<FolderInfo> folders = findGalleryFolders();
        ArrayList<BackgroundItem> samples = new ArrayList<>();
        for (FolderInfo folder : folders) {
            samples.add(new BackgroundItem(new File(folder.imagePath)));
        }
        SliderListener folderAdapter = new SliderListener(this, samples);
        folderAdapter.setOnItemClick((view, name, item, position) -> onFolderSelected(folders, position, view));
        folderList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        folderList.setAdapter(folderAdapter);
        filterItems = new ArrayList<>();
    }

    public void setupGalleryAdapter() {
        // isGrid is static, so the grid setting stays in effect for every later user of
        // GalleryConfig in this process.
        GalleryConfig.isGrid = true;
        // Three columns, scrolling vertically.
        backgroundRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false));
        SliderListener adapter = new SliderListener(this);
        backgroundRecycler.setAdapter(adapter);
        adapter.setListener(this);
        // Item clicks load the chosen background through loadBackgroundOnline with the clicked
        // view, path, item and position.
        adapter.setOnItemClick((view, path, item, pos) -> loadBackgroundOnline(view, path, item, pos));
    }

    @Override
    public void onSpiralSelected(String fileName, SpiralItem item, int index) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(neonRecycler.getId()) + "_" + index);
        try {
            File dir = getNamedDir("spiral");
            File frontFile = new File(dir + "/SpiralImage/" + fileName);
            // Every occurrence of "spiral" in the name is replaced, so "spiral_3.png" pairs with
            // "spiralback_3.png". The pair is applied only when both files exist. Otherwise the
            // current overlay stays and nothing is reported.
            String backName = fileName.replace("spiral", "spiralback");
            File backFile = new File(dir + "/SpiralImage/" + backName);
            if (frontFile.exists() && backFile.exists()) {
                spiralFrontBitmap = BitmapLoader.load(appContext, frontFile.getAbsolutePath());
                spiralBackBitmap = BitmapLoader.load(appContext, backFile.getAbsolutePath());
                spiralBackImage.setImageBitmap(spiralBackBitmap);
                spiralFrontImage.setImageBitmap(spiralFrontBitmap);
                spiralBackImage.setOnTouchListener(new MultiTouchListener());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Crops the bitmap to the bounds of its non-transparent pixels; null if it has none
    public Bitmap trimTransparent(Bitmap bitmap) {
        // The bounds start inverted, with left at the width and right at -1, so the first
        // non-transparent pixel sets all four. If none is found, right stays below left and the
        // method returns null.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Alpha is the top byte of the pixel. The shift is arithmetic and sign-extends, so
                // the mask is needed: 0x80FFFFFF >> 24 gives 0xFFFFFF80, and & 0xff leaves 128.
                // Any alpha above zero counts as content.
                if ((bitmap.getPixel(x, y) >> 24 & 0xff) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }
        if (right >= left && bottom >= top) {
            // The bounds are inclusive, hence the +1: content in columns 3 through 7 gives a width
            // of 5. Every pixel is read with getPixel, so the cost grows with width times height.
            return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
        }
        return null;
    }

    public void closeRatioCrop() {
        slideUp(canvasFrame);
        cropImageView.setVisibility(View.GONE);
        angleRadioLayout.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.GONE);
        bottomViewLayout.removeAllViews();
        // Closing falls back to savedBitmap, so the working result is discarded and no crop stays
        // pending.
        currentBitmap = savedBitmap;
        cropPending = false;
        currentTool = AppConfig.MODE_NONE;
        // The cut's view (drawView) is checked for null here because this method can run while it
        // is still unset, before any cut.
        if (drawView != null) {
            drawView.setVisibility(View.GONE);
        }
        resetEditLayout();
    }

    public void setupEffectGallery() {
        // The adapter instance is not kept. Only the listener registered next, through a static
        // setter on the class, ties taps back to this activity.
        new FxAdapter(EffectLists.fx.codes, InAppGalleryActivity.effectBitmaps, getApplicationContext());
        // Listeners are set through static methods on each adapter class, not on the instance just
        // built. Calling this method again registers a new listener for every category.
        FxAdapter.setOnItemClickListener(new FxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The event name joins the runtime class name, the layout entry name and the
                // category with the tapped position. For example, position 3 logs
                // "EditViewActivity_effectview_Fx_3".
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Fx_" + position);
                // Fx, PopArt, Artistic and Paper taps hide all eight option panels. Only the Blur
                // and Distort listeners show one of them.
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                // The tapped position is stored before getSelectedEffect is read, so
                // setCurrentIndex receives the value reported after the new position is in place.
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // prepareEditor runs on a worker thread while the progress card is shown.
                EditViewActivity.this.new PrepareTask().execute();

            }
        });
        new BlurAdapter(InAppGalleryActivity.brushCodes, InAppGalleryActivity.brushBitmaps, this.getApplicationContext());
        BlurAdapter.setOnItemClickListener(new BlurAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Blur_" + position);
                // Here the state is set before the panels change, and getSelectedIndex is read
                // only after the new position has been stored.
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // Only selected indices 0 to 3 change the panels and the preview. Any other value
                // leaves both as they were, but SeekBarSetupTask below still runs.
                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 0) {
                    // Each branch makes exactly one of the eight option panels visible and hides
                    // the other seven. It then renders a preview of currentBitmap into the crop
                    // icon.
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.effectPreview = EditViewActivity.this.applyEffect(0, 2, EditViewActivity.this.currentBitmap);
                    // A null result leaves the crop icon showing its previous image.
                    if (EditViewActivity.this.effectPreview != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.effectPreview);
                    }
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 1) {
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.effectPreview = EditViewActivity.this.applyEffect(1, 5, EditViewActivity.this.currentBitmap);
                    if (EditViewActivity.this.effectPreview != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.effectPreview);
                    }
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 2) {
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.effectPreview = EditViewActivity.this.applyEffect(2, 2, EditViewActivity.this.currentBitmap);
                    if (EditViewActivity.this.effectPreview != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.effectPreview);
                    }
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 3) {
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.effectPreview = EditViewActivity.this.applyEffect(3, 20, EditViewActivity.this.currentBitmap);
                    if (EditViewActivity.this.effectPreview != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.effectPreview);
                    }
                }

                // This runs after any preview above, whatever the selected index.
                EditViewActivity.this.new ApplyEffectTask().execute();
            }
        });
        new PopArtAdapter(EffectLists.popArt.codes, InAppGalleryActivity.popBitmaps, this.getApplicationContext());
        PopArtAdapter.setOnItemClickListener(new PopArtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_PopArt_" + position);
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // PopArtTask does no image work off the main thread. It only waits 50 ms, then
                // hides the progress card and applies pop art in onPostExecute.
                EditViewActivity.this.new PopArtTask().execute();

                // Clear the selection shown in the Fx list.
                FxAdapter fxAdapter = new FxAdapter();
                fxAdapter.lastCheckedPos = -1;
                fxAdapter.refresh();
            }
        });
        new ArtisticAdapter(EffectLists.artistic.codes, InAppGalleryActivity.artBitmaps, this.getApplicationContext());
        ArtisticAdapter.setOnItemClickListener(new ArtisticAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Artistic_" + position);
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // Artistic taps hand the work to PendingEditsTask instead of rendering a preview
                // on the main thread.
                EditViewActivity.this.new ApplyEditsTask().execute();

            }
        });
        new PaperAdapter(InAppGalleryActivity.sketchCodes, InAppGalleryActivity.sketchBitmaps, this.getApplicationContext());
        PaperAdapter.setOnItemClickListener(new PaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Paper_" + position);
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // The flag is committed to the "pref" file and then read back from the same file.
                // setSaving receives the stored value, and PaperEffectTask starts only while
                // isSaving reports false.
                SharedPreferences.Editor editor = EditViewActivity.this.getSharedPreferences("pref", 0)
                        .edit();
                editor.putBoolean("paper_effect", false);
                editor.commit();
                SharedPreferences preferences = EditViewActivity.this.getSharedPreferences("pref", 0);
                EditViewActivity.setSaving(EditViewActivity.this, preferences.getBoolean("paper_effect", true));
                if (!EditViewActivity.isSaving(EditViewActivity.this)) {
                    // A new task instance is created on each qualifying tap, since an AsyncTask
                    // can be executed only once.
                    EditViewActivity.this.new ResultTask().execute();

                }
            }
        });
        new DistortAdapter(InAppGalleryActivity.detailCodes, InAppGalleryActivity.detailBitmaps, this.getApplicationContext());
        DistortAdapter.setOnItemClickListener(new DistortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Distort_" + position);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // As in the blur listener, indices 0 to 3 each make one panel visible and hide the
                // rest. Other values change nothing here, but DistortEffectTask below still
                // starts.
                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 0) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    // The result goes to the icon without a null check, and
                    // ImageView.setImageBitmap(null) clears the icon.
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyEffect2(0, 50, EditViewActivity.this.currentBitmap));
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 1) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyEffect2(1, 50, EditViewActivity.this.currentBitmap));
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 2) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyEffect2(2, 50, EditViewActivity.this.currentBitmap));
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 3) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyEffect2(3, 20, EditViewActivity.this.currentBitmap));
                }

                // This starts for every tapped position, after any preview above has been drawn.
                EditViewActivity.this.new ApplyLevelTask().execute();

            }
        });
    }

    /**
     * Font picks are routed to loadFont. hasEdits marks the panel as changed so the done flow
     * treats it as an edit.
     */
    public void setupFontList() {
        AppHelper.listUpdated = true;
        fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SeekListener fontAdapter = new SeekListener(this);
        fontList.setAdapter(fontAdapter);
        fontList.invalidate();
        fontAdapter.setListener(this);
        hasEdits = true;
        EditViewActivity activity = this;
        fontAdapter.setItemCallback((view, name, item, index) -> activity.loadFont(view, name, item, index));
    }

    /**
     * Two sources: in external mode the path comes from the intent's data. Otherwise it comes from
     * a "URI" extra, falling back to the data string. Exceptions while reading the intent are
     * printed and swallowed, leaving no image loaded.
     */
    public void loadImageFromIntent() {
        try {
            String mode = currentMode;
            if (mode != null && mode.equals(AppConfig.MODE_EXTERNAL)) {
                headerLayout.setVisibility(View.GONE);
                String currentOpenMode = currentMode;
                if (currentOpenMode != null && currentOpenMode.equals(AppConfig.MODE_NONE)) {
                    loadEditorMode();
                } else {
                    hideProgress();
                }
                Intent intent = getIntent();
                // runOnUiThread runs at once when already on the UI thread, otherwise it queues
                // the load there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new ImageLoader(intent.getData().getPath()).loadImage();
                    }
                });
            } else {
                BaseBundle extras = getIntent().getExtras();
                if (extras.containsKey("URI")) {
                    if (extras.containsKey("URI")) {
                        imageUri = Uri.parse(extras.getString("URI"));
                    } else {
                        Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                    }
                }
                String currentOpenMode = currentMode;
                if (currentOpenMode != null && currentOpenMode.equals(AppConfig.MODE_NONE)) {
                    loadEditorMode();
                } else {
                    hideProgress();
                }
                // Deferred with post so the load runs after the current UI pass, once
                // imageTouchView is attached.
                imageTouchView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without a passed URI the image comes from the intent's data string
                        if (EditViewActivity.getImageUri(EditViewActivity.this) == null) {
                            new ImageLoader(getIntent().getDataString()).loadImage();
                        } else {
                            new ImageLoader(EditViewActivity.getImageUri(EditViewActivity.this).getPath()).loadImage();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every close method follows the same order: slide the panel away, clear the option views, set
     * MODE_NONE, then reset the layout.
     */
    public void closeEffectPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        bottomViewLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    public void loadBanner() {
        // Premium users get no banner.
        if (!MyApplication.isAdFree) {
            AppHelper.getInstance().loadBanner(this, "EditViewBanner");
            AppHelper.getInstance().showBanner(this, Boolean.TRUE);
        }
    }

    /**
     * Skipped while loading. The listener and item callback are attached before refresh so
     * refreshed items report picks.
     */
    public void setupBorderList() {
        if (!isLoading) {
            AppHelper.listUpdated = true;
            FilterCallback adapter = borderAdapter = new FilterCallback(this);
            borderList.setAdapter(adapter);
            borderAdapter.setListener(this);
            EditViewActivity activity = this;
            borderAdapter.setItemCallback((view, name, item, index) -> activity.loadSpiral(view, name, item, index));
            borderAdapter.refresh();
        }
    }

    @Override
    public void onBackgroundSelected(ColorPicker.BackgroundItem item, int position) {
        // The event name is class name, layout entry name, view entry name and position, joined by
        // "_". Position 3 gives EditViewActivity_instaview_<view entry>_3.
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_"
                + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.instaview) + "_"
                + getResources().getResourceEntryName(backgroundTab.getId()) + "_" + position);
        // Three cases: a color value, the item named "Blur", or a drawable resource. Only the
        // resource branch hides blurBackground. The color branch leaves its visibility as it was,
        // and the Blur branch leaves the frame background as it was.
        if (item.isColor) {
            canvasFrame.setBackgroundColor(item.value);
        } else if (item.name.equals("Blur")) {
            backgroundPreview.setVisibility(View.VISIBLE);
        } else {
            canvasFrame.setBackgroundResource(item.value);
            backgroundPreview.setVisibility(View.GONE);
        }
        // Copies canvasFrame's current pixel size onto canvasLayout. Before the first layout pass
        // both sizes are 0.
        canvasLayout.getLayoutParams().height = canvasFrame.getHeight();
        canvasLayout.getLayoutParams().width = canvasFrame.getWidth();
        canvasFrame.invalidate();
    }

    /**
     * Needs currentBitmap. Without it the activity shows a toast and finishes. Loading state is
     * cleared only on the success path.
     */
    public void setupSplash() {
        try {
            Bitmap bitmap = this.currentBitmap;
            if (bitmap != null) {
                setPreviewBitmap2(bitmap);
                hideProgress();
                Bitmap loadedBitmap = this.currentBitmap;
                if (loadedBitmap != null) {
                    setPreviewBitmap3(loadedBitmap);
                    backgroundPreview.setImageBitmap(this.currentBitmap);
                    // splashView gets a derived bitmap, while baseImage keeps the unmodified one
                    // underneath.
                    splashView.setImageBitmap(BitmapEffects.createSplashBitmap(this.currentBitmap));
                } else {
                    Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                    finish();
                }
                setLoadingState(false);
            } else {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the static adjustProgress so the next panel starts from 0. It hides and clears every
     * splash overlay and drops the selection before the common layout reset.
     */
    public void closeSplashPanel() {
        slideUp(canvasFrame);
        adjustProgress = 0;
        bottomViewLayout.setVisibility(View.GONE);
        splashView.setVisibility(View.GONE);
        ImageView overlay = this.overlayImage;
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        // Drops the view's reference to the base bitmap.
        backgroundPreview.setImageBitmap(null);
        bottomViewLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        objectSelected = false;
        undoRedoLayout.setVisibility(View.GONE);
        resetEditLayout();
    }

    public final void setupAdjustSeekBar() {
        try {
            // Brought to front so the bar draws above the overlay images and receives touches
            // first.
            opacitySeekBar.bringToFront();
            opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Only user drags are applied live, so a programmatic setProgress on this bar
                    // does not re-run the adjustment.
                    if (fromUser) {
                        EditViewActivity.applySeekValue(EditViewActivity.this, progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    // Marks tracking as started before logging the touch.
                    EditViewActivity.setTrackingState(EditViewActivity.this, true);
                    AppHelper.logEvent(EditViewActivity.this,
                            EditViewActivity.this.getClass().getSimpleName() + "_"
                            + EditViewActivity.this.getResources()
                            .getResourceEntryName(obvavia.naturephotoeditor.R.layout.adjustview) + "_"
                            + EditViewActivity.this.getResources()
                            .getResourceEntryName(EditViewActivity.getSeekBar(EditViewActivity.this).getId()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    // Each adjust mode stores its value and shows its overlay only when the value is non-zero
                    if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 1) {
                        EditViewActivity.setCropSize(EditViewActivity.this, bar.getProgress());
                        // Each mode stores the released position first, then shows its overlay
                        // only when the stored value is non-zero. Releasing at 0 hides that mode's
                        // overlay.
                        if (EditViewActivity.getCropSize(EditViewActivity.this) == 0) {
                            EditViewActivity.getMaskImageView(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getMaskImageView(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 2) {
                        EditViewActivity.setCurrentIndex2(EditViewActivity.this, bar.getProgress());
                        if (EditViewActivity.getCurrentIndex2(EditViewActivity.this) == 0) {
                            EditViewActivity.getCenterImageView(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getCenterImageView(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 3) {
                        EditViewActivity.setPanelHeight(EditViewActivity.this, bar.getProgress());
                        if (EditViewActivity.getPanelHeight(EditViewActivity.this) == 0) {
                            EditViewActivity.getGlowImageView(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getGlowImageView(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 4) {
                        EditViewActivity.setTargetHeight(EditViewActivity.this, bar.getProgress());
                        if (EditViewActivity.getTargetHeight(EditViewActivity.this) == 0) {
                            EditViewActivity.getSmudgeImageView(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getSmudgeImageView(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 5) {
                        EditViewActivity.setShadowLevel(EditViewActivity.this, bar.getProgress());
                        if (EditViewActivity.getCropIndex(EditViewActivity.this) == 0) {
                            EditViewActivity.getPreviewImage(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getPreviewImage(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 6) {
                        EditViewActivity.setCurrentIndex3(EditViewActivity.this, bar.getProgress());
                        if (EditViewActivity.getCurrentIndex(EditViewActivity.this) == 0) {
                            EditViewActivity.getBlurImage(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getBlurImage(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 7) {
                        EditViewActivity.setBorderIndex(EditViewActivity.this, bar.getProgress());
                        if (EditViewActivity.getBorderIndex(EditViewActivity.this) == 0) {
                            EditViewActivity.getBorderView(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getBorderView(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else if (EditViewActivity.getSelectedIndex2(EditViewActivity.this) == 8) {
                        EditViewActivity.setFolderIndex(EditViewActivity.this, bar.getProgress());
                        if (EditViewActivity.getFolderIndex(EditViewActivity.this) == 0) {
                            EditViewActivity.getFolderView(EditViewActivity.this).setVisibility(View.GONE);
                        } else {
                            EditViewActivity.getFolderView(EditViewActivity.this).setVisibility(View.VISIBLE);
                        }
                    }
                    // The released value is applied once more after it is stored, then the state
                    // is refreshed. A selected index outside 1 to 8 stores nothing but is still
                    // applied.
                    EditViewActivity.applySeekValue(EditViewActivity.this, bar.getProgress());
                    EditViewActivity.refreshSeekState(EditViewActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupStickerStrip() {
        AppHelper.listUpdated = true;
        // Horizontal strip. The adapter receives the screen width in pixels, for example 1080 on a
        // 1080-pixel-wide display.
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        DialogCallback adapter = filterAdapter = new DialogCallback(this, widthPixels);
        stickerRecycler.setAdapter(adapter);
        filterAdapter.setListener(this);
        EditViewActivity activity = this;
        filterAdapter.setOnStickerClickListener((view, name, item, index) -> activity.applySticker(view, name, item, index));
    }

    public void setupCrop() {
        try {
            if (currentBitmap != null) {
                // Posted so the crop view gets the bitmap only after the current UI pass.
                // currentBitmap is checked again inside because it can change before the runnable
                // runs.
                cropImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditViewActivity.this.hideProgress();
                        EditViewActivity activity = EditViewActivity.this;
                        if (activity.currentBitmap != null) {
                            EditViewActivity.getCropImageView(activity).setImageBitmap(EditViewActivity.this.currentBitmap);
                            // FREE mode leaves the crop rectangle's aspect ratio unlocked.
                            EditViewActivity.getCropImageView(EditViewActivity.this).setCropMode(CropImageView.CropMode.FREE);
                        } else {
                            Toast.makeText(activity, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                            EditViewActivity.this.finish();
                        }
                    }
                });
            } else {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeCropPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        bottomViewLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    /**
     * Empty strings mean "leave unchanged". A failure stops every later step: a color string that
     * Color.parseColor rejects, or a font file that cannot be read, throws, so later parts are not
     * applied. hasEdits is already true by then. Null arguments also end up in the catch.
     */
    public final void applyTextStyle(String colorCode, String fontFile, String text) {
        hasEdits = true;
        try {
            if (!text.equals("")) {
                textInput.setText(text);
                textInput.setText(text);
                textValue = text;
            }
            if (!colorCode.equals("")) {
                textInput.setTextColor(Color.parseColor(colorCode));
                textColor = colorCode;
            }
            if (!fontFile.equals("")) {
                textInput.setTypeface(Typeface.createFromFile(fontFile));
                fontPath = fontFile;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen to the main tool view and shows currentBitmap again in imageTouchView. It
     * clears adjusting, hasEdits and changed1, so call it last when closing a panel.
     */
    public void resetEditorLayout() {
        sourceImage.setImageBitmap(null);
        mainToolsLayout2.setVisibility(View.VISIBLE);
        toolbarLayout.setVisibility(View.VISIBLE);
        editPanelLayout.setVisibility(View.GONE);
        imageTouchView.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // These casts require canvasFrame and canvasLayout to sit in RelativeLayouts and
        // imageTouchView in a FrameLayout. Otherwise a ClassCastException is thrown.
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
        // Width and height go back to MATCH_PARENT, undoing the fixed sizes copied in
        // onBackgroundSelected. Rules such as CENTER_IN_PARENT added in setupBlurBackground are
        // not removed here.
        frameParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        frameParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams canvasParams = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
        canvasParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        canvasParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) imageTouchView.getLayoutParams();
        imageParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        imageParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        saveButton.setVisibility(View.VISIBLE);
        adjusting = false;
        hasEdits = false;
        changed1 = Boolean.FALSE;
        doneBarLayout.setVisibility(View.GONE);
        mainBarLayout.setVisibility(View.VISIBLE);
    }

    public void setupEffect() {
        try {
            Bitmap bitmap = this.currentBitmap;
            if (bitmap != null) {
                showPreviewBitmap(bitmap);
            } else {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the preview, blur and base bitmaps. Color 0 makes the frame background fully
     * transparent.
     */
    public void resetAllEdits() {
        slideUp(canvasFrame);
        sourceImage.setImageBitmap(null);
        backgroundPreview.setImageBitmap(null);
        backgroundPreview.setImageBitmap(null);
        bottomViewLayout.setVisibility(View.GONE);
        canvasFrame.setBackgroundColor(0);
        bottomViewLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    public void applyToneCurve() {
        toneCurveView.getCurve();
        toneCurveView.getCurrentCurveIndex();
        adController.refreshAds();
        // The curve is applied to currentBitmap each time, not to the last preview, so repeated
        // curve edits do not compound.
        sourceImage.setImageBitmap(CurveProcessor.applyCurve(currentBitmap, (ArrayList) toneCurveView.getControlPointsSerializable()));
    }

    /**
     * A null bitmap keeps the previous preview.
     */
    public void showPreviewBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            sourceImage.setImageBitmap(bitmap);
        }
    }

    public void setupBlurBackground() {
        try {
            String mode = currentMode;
            if (mode != null && mode.equals(AppConfig.MODE_NONE)) {
                hideProgress();
            } else {
                loadEditorMode();
            }
            if (currentBitmap != null) {
                hideProgress();
                sourceImage.setImageBitmap(currentBitmap);
                // The blurred copy, with radius 5.0, fills the background behind the sharp
                // preview.
                backgroundPreview.setImageBitmap(FastBlur.blur(currentBitmap, 5));
                setPreviewBitmap3(currentBitmap);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) canvasFrame.getLayoutParams();
                // CENTER_IN_PARENT stays on canvasFrame after this panel closes, because
                // resetEditorLayout only resets width and height.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                canvasFrame.setLayoutParams(layoutParams);
            } else {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeFilterPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        bottomViewLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    /**
     * Unlike resetEditorLayout, this marks the edit as applied and changed, and leaves the done
     * and main bars as they are.
     */
    public void restoreEditorState() {
        adjusting = false;
        hasEdits = false;
        changed = true;
        applied = true;
        saveButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        mainToolsLayout2.setVisibility(View.VISIBLE);
        View panel = this.bottomViewLayout;
        // The panel stays visible only when currentMode is the same reference as
        // AppConfig.MODE_PANEL.
        if (panel != null && currentMode != AppConfig.MODE_PANEL) {
            panel.setVisibility(View.GONE);
        }
        disableChildFocus();
    }

    public final void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    @Override
    public void onStickerSelected(String name, StickerItem item, int position) {
        AppHelper.logEvent(this,
                getClass().getSimpleName() + "_"
                + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.stickerview) + "_"
                + getResources().getResourceEntryName(stickerRecycler.getId()) + "_" + position);
        try {
            // Set before the lookup, so the panel counts as edited even when the sticker is not
            // loaded.
            hasEdits = true;
            // Stickers are read from <sticker dir>/StickerImage/<name>. Only the directory's
            // existence is checked before adding; without it a toast is shown and nothing is
            // added.
            File stickerDir = getNamedDir("sticker");
            File folder = new File(stickerDir + "/");
            if (folder.exists()) {
                addStickerFromPath(folder.getAbsolutePath() + "/StickerImage/" + name);
                return;
            }
            Toast.makeText(getApplicationContext(), "Image is not load yet", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupSplashOverlay() {
        try {
            Bitmap bitmap = this.currentBitmap;
            if (bitmap != null) {
                setPreviewBitmap2(bitmap);
                hideProgress();
                Bitmap loadedBitmap = this.currentBitmap;
                if (loadedBitmap != null) {
                    setPreviewBitmap3(loadedBitmap);
                    backgroundPreview.setImageBitmap(this.currentBitmap);
                    Bitmap overlay = BitmapEffects.createSplashOverlay(this.currentBitmap);
                    // A null overlay leaves whatever splashView already shows.
                    if (overlay != null) {
                        splashView.setImageBitmap(overlay);
                    }
                }
                setLoadingState(false);
            } else {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public void closeMosaicPanel() {
        slideUp(canvasFrame);
        bottomViewLayout.setVisibility(View.GONE);
        // removeView does nothing if brushView is not a child, so closing twice is harmless.
        canvasLayout.removeView(brushView);
        bottomViewLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditLayout();
    }

    public void hideEditorPanels() {
        slideUp(mainToolsLayout2);
        slideUp(this.canvasFrame);
        textPanel.setVisibility(View.GONE);
        textPanel.setVisibility(View.GONE);

        // Remove all StickerViews from the canvasLayout
        int childCount = canvasLayout.getChildCount();
        // Stickers are collected first and removed afterwards, because removing during the index
        // loop would shift later children and skip some.
        List<View> stickerViewsToRemove = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = canvasLayout.getChildAt(i);
            if (child instanceof StickerView) {
                stickerViewsToRemove.add(child);
            }
        }
        for (View stickerView : stickerViewsToRemove) {
            canvasLayout.removeView(stickerView);
        }
        textPanel.removeAllViews();
        currentTool = AppConfig.MODE_MAIN;
        // currentTool is set to MODE_MAIN before the main layout is restored.
        resetEditLayout();
    }

    /**
     * Recycles and removes every history entry from index to the end, so the list ends with
     * exactly index entries. An index at or past the size does nothing. Any exception stops the
     * loop and leaves the remaining entries in the list, including the one that failed.
     */
    public final void recycleBitmapsFrom(int index) {
        try {
            // The index stays fixed because each remove shifts the next entry down into that slot.
            while (index < this.historyBitmaps.size()) {
                this.historyBitmaps.get(index).recycle();
                this.historyBitmaps.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupFilterAdapter() {
        // Does nothing while busyFlag is set.
        if (!busyFlag) {
            adHelper = AdLoader.adHelper;
            borderAdapter = new FilterCallback(this, adHelper.getBorders());
            borderList.setAdapter(borderAdapter);
            borderAdapter.setListener(this);
            borderAdapter.setOnItemClick((view, name, item, position) -> loadSpiral(view, name, item, position));
            borderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackgroundSelected(String name, BackgroundItem item, int position) {
        try {
            AppHelper.logEvent(this, this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(backgroundRecycler.getId()) + "_" + position);

            File outputDir = this.getNamedDir("background");
            File bgDir = new File(outputDir + "/BgImage");
            // Runs whether or not the background folder exists.
            loadEditorMode();
            // Only the BgImage folder is checked; the named file inside it is not checked.
            if (bgDir.exists()) {
                String path = bgDir.getAbsolutePath() + "/" + name;
                hasEdits2 = true;
                hasEdits = true;
                loadPreview(path);
                hideProgress();
            } else {
                Toast.makeText(this.getApplicationContext(), "Image is not load yet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off focus on every StickerView on the canvas.
     */
    public final void disableChildFocus() {
        try {
            for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                // The per-child try lets one failing child leave the others processed.
                try {
                    if (canvasLayout.getChildAt(i) instanceof StickerView) {
                        canvasLayout.getChildAt(i).setFocusable(false);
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
     * Only stores the flag in eraseMode; nothing is shown or hidden here.
     */
    public void setLoadingState(boolean show) {
        this.eraseMode = show;
    }

    // Fits the ratio into the canvas height and the given width.
    public final int[] computeFitSize(AspectRatio item, Point canvasSize) {
        int h = blurPanel2.getHeight();
        if (item.getWidth() > item.getHeight()) {
            int scaledW = (int) (item.getRatio() * h);
            int maxW = canvasSize.x;
            if (scaledW < maxW) {
                return new int[]{scaledW, h};
            }
            return new int[]{maxW, (int) (maxW / item.getRatio())};
        }
        int scaledH = (int) (canvasSize.x / item.getRatio());
        if (scaledH > h) {
            return new int[]{(int) (h * item.getRatio()), h};
        }
        return new int[]{canvasSize.x, scaledH};
    }

    /**
     * Returns a new bitmap and leaves the source untouched. Filtering is off, so pixels are
     * sampled without smoothing.
     */
    public Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
    }

    public void setupHorizontalList() {
        this.adHelper = AdLoader.adHelper;
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        this.stickerRecycler2.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(), 0, false));
        int widthPixels = this.getResources().getDisplayMetrics().widthPixels;
        // With no filters, the method returns before an adapter is set, and the list keeps
        // whatever adapter it had.
        if (this.adHelper.getStickers() == null || this.adHelper.getStickers().size() == 0) {
            return;
        }
        this.filterAdapter = new DialogCallback(this, this.adHelper.getStickers(), widthPixels);
        this.stickerRecycler2.setAdapter(this.filterAdapter);
        this.filterAdapter.setListener(this);
        this.filterAdapter.setOnStickerClickListener((view, name, item, position) -> applySticker(view, name, item, position));
    }

    @Override
    public void onMosaicItemSelected(Mosaic.MosaicItem mosaicItem, int position) {
        AppHelper.logEvent(this, this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(mosaicRecycler.getId()) + "_" + position);
        hasEdits2 = true;
        hasEdits = true;
        fitBitmapToView2();
        // For BLUR and MOSAIC, a SHADER item is set before the erase layer is built from
        // editedBitmap, and then the chosen item replaces it. Other types skip both steps and only
        // set the chosen item. editedBitmap must be non-null for these two types.
        if (mosaicItem.type == Mosaic.MosaicType.BLUR) {
            Mosaic.MosaicItem shaderItem = new Mosaic.MosaicItem(R.drawable.mosaic_3, R.drawable.mosaic_3, Mosaic.MosaicType.SHADER);
            mosaicView.setMosaicItem(shaderItem);
            mosaicView.setMosaicItemErase(FastBlur.blur(editedBitmap, 10));
        } else if (mosaicItem.type == Mosaic.MosaicType.MOSAIC) {
            Mosaic.MosaicItem shaderItem = new Mosaic.MosaicItem(R.drawable.mosaic_3, R.drawable.mosaic_3, Mosaic.MosaicType.SHADER);
            mosaicView.setMosaicItem(shaderItem);
            mosaicView.setMosaicItemErase(MosaicBitmaps.create(editedBitmap));
        }
        mosaicView.setMosaicItem(mosaicItem);
        mosaicEraseIcon.setImageResource(R.drawable.blur_restore);
    }

    /**
     * loadCount is incremented on every call, even if a later step throws.
     */
    public void setSourceBitmap2(Bitmap bitmap) {
        layoutContainer.setVisibility(View.VISIBLE);
        loadCount = loadCount + 1;
        try {
            currentBitmap = bitmap;
            saveHistoryState();
            updateUndoRedoIcons();
            try {
                // croppedBitmap and currentBitmap now hold the same Bitmap instance, so recycling
                // one also recycles the other.
                croppedBitmap = bitmap;
                // showOriginalImage touches views, so it is posted to the UI thread; on the UI
                // thread it runs at once.
                runOnUiThread(() -> showOriginalImage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetToOriginal() {
        restoreAfterSave();
        slideUp(canvasFrame);
        sourceImage.getDrawingCache();
        // Assumes sourceImage holds a BitmapDrawable; any other drawable throws
        // ClassCastException, which is not caught here.
        currentBitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
        imageTouchView.setImageBitmap(currentBitmap);
        sourceImage.setVisibility(View.GONE);
        imageTouchView.setVisibility(View.VISIBLE);
        // Clears every adjust offset so that the next adjust session starts from zero.
        adjustLeft = adjustTop = adjustRight = adjustBottom = adjustScale = adjustRotation = adjustShiftX = adjustShiftY = 0;
        resetEditLayout();
    }

    public final void updateSliderLabel(int value) {
        try {
            opacitySeekBar.setProgress(value);
            // The cast assumes the label's parent is a RelativeLayout; any other parent throws,
            // and the catch below swallows it.
            ViewGroup.MarginLayoutParams item = (RelativeLayout.LayoutParams) adjustTitle2.getLayoutParams();
            // The left margin moves the label with the slider: activeTool - lastSelectedIndex +
            // (value - 6) * fontColorIndex. For example, with 100, 20 and 8 and a value of 10, the
            // margin is 80 + 32 = 112. A value of 6 places the label at activeTool -
            // lastSelectedIndex.
            item.setMargins(activeTool - lastSelectedIndex + ((value - 6) * fontColorIndex), DensityUtil.dpToPx(this, 5.0f), 0, 0);
            adjustTitle2.setLayoutParams(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openAdjustPanel() {
        AppHelper.logScreen(this, this.getResources().getResourceEntryName(R.layout.adjustview));
        adjustLayout.setVisibility(View.VISIBLE);
        // Rule 2 is RelativeLayout.ABOVE, placing this layout above bottomView.
        bottomLayoutParams.addRule(2, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Adjust));
        adjusting = false;

        // The adjust layout is inflated into rlBottomView before the lookups below, because every
        // view they find comes from that layout.
        bottomViewLayout = findViewById(R.id.rlBottomView);
        LinearLayout item = (LinearLayout) this.getLayoutInflater().inflate(R.layout.adjustview, null);
        bottomViewLayout.addView(item);
        bottomViewLayout.setVisibility(View.VISIBLE);
        bottomAdjustLayout = findViewById(R.id.llBottomAdjust);
        adjustTitle2 = findViewById(R.id.tvSlider);
        opacitySeekBar = findViewById(R.id.sbSlider);

        adjustPanel2 = findViewById(R.id.rlSlider);

        darknessButton = findViewById(R.id.llDarkness);
        darknessButton.setOnClickListener(this);
        brightnessButton = findViewById(R.id.llBrightness);
        brightnessButton.setOnClickListener(this);
        contrastButton = findViewById(R.id.llContrast);
        contrastButton.setOnClickListener(this);
        sharpenButton = findViewById(R.id.llChangeSharpen);
        sharpenButton.setOnClickListener(this);
        temperatureButton = findViewById(R.id.llChangeTemperature);
        temperatureButton.setOnClickListener(this);
        temperatureInButton = findViewById(R.id.llChangeTemperaturein);
        temperatureInButton.setOnClickListener(this);
        highlightButton = findViewById(R.id.llChangeHighlight);
        highlightButton.setOnClickListener(this);
        shadowButton = findViewById(R.id.llChangeShadow);
        shadowButton.setOnClickListener(this);
        contrastIcon = findViewById(R.id.ivChangeContrast);
        darkIcon = findViewById(R.id.ivChangeDark);
        brightnessIcon = findViewById(R.id.ivChangeExposure);
        highlightIcon = findViewById(R.id.ivChangeHighlight);
        shadowIcon = findViewById(R.id.ivChangeShadow);
        sharpenIcon = findViewById(R.id.ivChangeSharpen);
        temperatureIcon = findViewById(R.id.ivChangeTemperature);
        temperatureInIcon = findViewById(R.id.ivChangeTemperaturein);
        contrastLabel = findViewById(R.id.tvChangeContrast);
        darkLabel = findViewById(R.id.tvChangeDark);
        brightnessLabel = findViewById(R.id.tvChangeExposure);
        highlightLabel = findViewById(R.id.tvChangeHighlight);
        shadowLabel = findViewById(R.id.tvChangeShadow);
        sharpenLabel = findViewById(R.id.tvChangeSharpen);
        temperatureLabel = findViewById(R.id.tvChangeTemperature);
        temperatureInLabel = findViewById(R.id.tvChangeTemperaturein);
        contrastDot = findViewById(R.id.ivContrastDOT);
        darkDot = findViewById(R.id.ivDarkDOT);
        exposureDot = findViewById(R.id.ivExposureDOT);
        highlightDot = findViewById(R.id.ivHighlightDOT);
        shadowDot = findViewById(R.id.ivShadowDOT);
        sharpenDot = findViewById(R.id.ivSharpenDOT);
        temperatureDot = findViewById(R.id.ivTemperatureDOT);
        temperatureInDot = findViewById(R.id.ivTemperatureDOTin);
        setupAdjustSeekBar();
        // Scales to fit along the side with the larger bitmap-to-view ratio, keeping the aspect
        // ratio. For example, a 2000x1000 bitmap in a 1000x1000 view becomes 1000x500, with
        // integer division truncating. The view must already be laid out, because a zero width or
        // height yields a zero-sized target.
        if ((double) this.currentBitmap.getWidth() / this.imageTouchView.getWidth() > (double) this.currentBitmap.getHeight() / this.imageTouchView.getHeight()) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.currentTool = AppConfig.MODE_ADJUST;
        this.adContainer.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        slideUp(this.canvasFrame);
        // The no-argument Handler posts to the calling thread's looper, so the panel is shown 300
        // ms later, after the canvas slide rather than together with it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getAdjustPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                slideUpView(EditViewActivity.this, getAdjustPanel(EditViewActivity.this));
            }
        }, 300L);
        this.sourceImage.setVisibility(View.VISIBLE);
        this.sourceImage.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams item2 = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
        // The frame takes the scaled bitmap's exact pixel size, so the frame and the image match.
        item2.height = this.currentBitmap.getHeight();
        item2.width = this.currentBitmap.getWidth();
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT, and -1 is RelativeLayout.TRUE.
        item2.addRule(13, -1);
        this.imageFrame.setLayoutParams(item2);

    }

    public void tintAdjustIcons() {
        this.darkIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.contrastIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.brightnessIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.highlightIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.shadowIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.sharpenIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.temperatureIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.temperatureInIcon.setColorFilter(this.getResources().getColor(R.color.iconcolor));
        this.darkLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.contrastLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.brightnessLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.highlightLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.shadowLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.sharpenLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.temperatureLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
        this.temperatureInLabel.setTextColor(this.getResources().getColor(R.color.iconcolor));
    }

    public void captureDrawing() {
        restoreAfterSave();
        slideUp(canvasFrame);
        imageFrame.invalidate();
        imageFrame.setDrawingCacheEnabled(true);
        // The cache is copied before it is disabled, because disabling the drawing cache releases
        // the cached bitmap.
        currentBitmap = Bitmap.createBitmap(imageFrame.getDrawingCache());
        backgroundMode = false;
        imageFrame.setDrawingCacheEnabled(false);
        canvas_rel.removeView(imageView);
        canvas_rel.setVisibility(View.GONE);
        imageTouchView.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.VISIBLE);
        sourceImage.setEnabled(false);
        imageTouchView.setVisibility(View.VISIBLE);
        bottomSheet.setState(5);
        backgroundPreview.setImageBitmap(null);
        // Color 0 is fully transparent.
        backgroundPreview.setBackgroundColor(0);
        mainToolsLayout2.setVisibility(View.VISIBLE);
        resetEditLayout();
    }

    public void initRecyclerViews() {
        // filterRecycler2 and filterList refer to the same RecyclerView.
        this.filterRecycler2 = this.filterList;
        this.filterRecycler2.setNestedScrollingEnabled(false);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL.
        this.filterRecycler2.setLayoutManager(new LinearLayoutManager(this.appContext, 0, false));
        this.bottomAdapter = new EffectAdapter(this.getApplicationContext().getApplicationContext());
        this.bottomAdapter.setListener(this);
        this.filterRecycler2.setAdapter(this.bottomAdapter);
        this.bottomAdapter.setItems(EffectData.getAll());
        this.bottomAdapter.notifyDataSetChanged();

        // borderList is an alias of cutoutRecycler, so the adapter set up in setupFilterAdapter is
        // shown in cutoutRecycler.
        this.borderList = this.cutoutRecycler;
        this.borderList.setNestedScrollingEnabled(false);
        this.borderList.setLayoutManager(new LinearLayoutManager(this.appContext, 0, false));
        this.refreshPanels();
    }

    /**
     * Opens the background panel. It inflates its controls, scales originalBitmap to the view, and
     * shows the bitmap as a movable layer over the background canvas inside a bottom sheet.
     */
    public final void showBackgroundPanel() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.backgroundview));
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.mainToolsLayout2.setVisibility(View.GONE);
        this.bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.llMainView);
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        this.titleText2.setText(getResources().getString(R.string.Background));
        AdLoader.pending = false;
        this.adjusting = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // The panel is appended to the bottom container rather than replacing what is already
        // there.
        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.backgroundview, null);
        this.bottomViewLayout.addView(inflate);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.bottomView = findViewById(R.id.bottom_sheet);
        this.canvas_rel = (RelativeLayout) findViewById(R.id.bg_main_rel);
        this.gallerylayout = (LinearLayout) findViewById(R.id.llGallery);
        this.gallerylayout.setOnClickListener(this);
        this.colorlayout = (LinearLayout) findViewById(R.id.llColor);
        this.colorlayout.setOnClickListener(this);
        this.backgroundlayout = (LinearLayout) findViewById(R.id.llBackground);
        this.backgroundlayout.setOnClickListener(this);
        this.tvBackground = (TextView) findViewById(R.id.tvBackground);
        this.tvGallery = (TextView) findViewById(R.id.tvGallery);
        this.tvColor = (TextView) findViewById(R.id.tvColor);
        this.llMainlayoutBottom = (LinearLayout) findViewById(R.id.llMainlayoutBottom);
        this.llGallerylayout = (LinearLayout) findViewById(R.id.llGallerylayout);
        this.llColorlayout = (LinearLayout) findViewById(R.id.llColorlayout);
        // The tabs (onClick, resetLabelColors) name these views so.
        this.backgroundLayout = this.backgroundlayout;
        this.colorLayout2 = this.colorlayout;
        this.folderContainer = this.gallerylayout;
        this.backgroundLabel2 = this.tvBackground;
        this.colorLabel2 = this.tvColor;
        this.galleryLabel = this.tvGallery;
        this.backgroundOptionsLayout = this.llMainlayoutBottom;
        this.colorOptionsLayout = this.llColorlayout;
        this.frameLayout = this.llGallerylayout;
        this.mRecyclerView = (RecyclerView) findViewById(R.id.rvSelectBottom);
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvColorSelect);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4, GridLayoutManager.VERTICAL, false));
        ColorAdapter colorAdapter = new ColorAdapter(this.fontNames, getApplicationContext());
        recyclerView.setAdapter(colorAdapter);
        this.folderNameLabel = this.tvGalleryFoldername = (TextView) findViewById(R.id.tvGalleryFoldername);
        this.ll_gallery_folders_view = (LinearLayout) findViewById(R.id.ll_gallery_folders_view);
        // Captured once so the lambda and anonymous listeners below can all reach this activity.
        EditViewActivity activity = this;
        colorAdapter.setOnColorClickListener((view, str, i) -> activity.onFilterItemSelected(view, str, i));
        // Fits the bitmap inside the view while keeping its aspect ratio. Whichever side is
        // relatively larger is set to the view's size, and the other side follows from it. For
        // example, a 2000x1000 bitmap in a 1000x1500 view gives ratios 2.0 and 0.67. Width wins,
        // so the result is 1000 x (1000*1000/2000) = 500. The bitmap can be shrunk or enlarged.
        // The view must already be laid out, because a width or height of zero makes these ratios
        // meaningless.
        if (((double) this.currentBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.currentBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            // The product is formed before the integer division, so truncation happens only once.
            // Every later edit in this panel works on this view-sized copy, because it replaces
            // originalBitmap.
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.currentBitmap.getHeight() * this.imageTouchView.getWidth()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        initGallery();
        // The tag is set before the gallery refresh and image load that follow.
        this.currentTool = AppConfig.TAG_BACKGROUND;
        refreshLayout();
        loadGalleryImages(null);
        setupGridLayout();
        this.folderArrow = this.ivBgIcon = (ImageView) findViewById(R.id.ivIcon);
        this.ivBgIcon.setImageResource(R.drawable.ic_arrowdown);
        this.ivBgIcon.setColorFilter(getResources().getColor(R.color.black));
        this.tvGalleryFoldername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onFolderLabelClick(view);
            }
        });
        this.ivBgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onFolderIconClick(view);
            }
        });
        // The ad container and the OK button stay hidden while this panel is open.
        this.adContainer.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.backgroundPreview.setVisibility(View.VISIBLE);
        this.bottomView.setVisibility(View.VISIBLE);
        // The touch view is hidden and a new movable ImageView takes its place on the background
        // canvas, carrying the scaled bitmap.
        this.imageTouchView.setVisibility(View.GONE);
        this.imageView = new ImageView(this);
        this.imageView.setImageBitmap(this.currentBitmap);
        // -2 is WRAP_CONTENT, so the view takes the scaled bitmap's own size.
        this.imageView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        this.imageView.setOnTouchListener(new MultiTouchListener());
        this.canvas_rel.addView(this.imageView);
        this.canvas_rel.setVisibility(View.VISIBLE);
        this.coordinatorLayout.setVisibility(View.VISIBLE);
        slideUp(this.mainLayout);
        // The sheet takes a third of the screen height and peeks at a fifth. For example, a 2000
        // px screen gives a height of 666 and a peek of 400.
        int i = getResources().getDisplayMetrics().heightPixels;
        int i2 = i / 5;
        int i3 = i / 3;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.bottomView.getLayoutParams();
        layoutParams.height = i3;
        this.bottomView.setLayoutParams(layoutParams);
        this.bottomSheet = BottomSheetBehavior.from(this.bottomView);
        this.bottomSheet.setPeekHeight(i2, true);
        this.bottomSheet.setState(4);
        this.bottomSheet.setState(3);
        this.bottomSheet.setHideable(true);
        this.bottomSheet.setDraggable(true);
        this.bottomSheet.setSkipCollapsed(true);
        this.bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float f) {
                // While dragging or settling, snap to expanded, half-expanded or collapsed by slide offset
                if (EditViewActivity.getBottomSheet(EditViewActivity.this).getState() == 2 || EditViewActivity.getBottomSheet(EditViewActivity.this).getState() == 1) {
                    // The slide offset is split into three disjoint bands: 0.66 and above,
                    // strictly between 0.33 and 0.66, and 0.33 and below. Exactly one branch
                    // fires, and an offset of exactly 0.66 or 0.33 falls into the outer band.
                    double d = (double) f;
                    if (d >= 0.66d) {
                        EditViewActivity.getBottomSheet(EditViewActivity.this).setState(3);
                    }
                    if (d > 0.33d && d < 0.66d) {
                        EditViewActivity.getBottomSheet(EditViewActivity.this).setState(6);
                    }
                    if (d <= 0.33d) {
                        EditViewActivity.getBottomSheet(EditViewActivity.this).setState(4);
                    }
                }
            }

            @Override
            public void onStateChanged(View view, int i) {
                // Logged on every state change, including the changes triggered from inside this
                // callback.
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.backgroundview) + "_touchBottomsheet");
                // A hidden sheet is brought back to half-expanded
                if (i == 5) {
                    EditViewActivity.getBottomSheet(EditViewActivity.this).setState(6);
                }
            }
        });
    }

    /**
     * Resets every crop tool to its default icon and tint, and flags the reset.
     */
    public void tintToolIcons2() {
        this.cropIconsReset = true;
        this.blurIcon2.setColorFilter(getResources().getColor(R.color.iconcolor));
        this.ivToolAspect.setColorFilter(getResources().getColor(R.color.iconcolor));
        this.fitCropIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        this.freeCropIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_freecrop, getApplicationContext().getTheme()));
        this.ratio1x1Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_1_1, getApplicationContext().getTheme()));
        this.ratio3x4Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_3_4, getApplicationContext().getTheme()));
        this.ratio4x3Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_4_3, getApplicationContext().getTheme()));
        this.ratio9x16Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_9_16, getApplicationContext().getTheme()));
        this.ratio16x9Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_16_9, getApplicationContext().getTheme()));
    }

    /**
     * Commits the blur splash: the result replaces originalBitmap and is shown in the touch view.
     * The splash view is then hidden and emptied.
     */
    public void applySplashChanges() {
        restoreAfterSave();
        slideUp(this.mainLayout);
        // The splash view is sized to the bitmap before the splash is rendered, so the result
        // matches the bitmap's pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) splashView.getLayoutParams();
        layoutParams.height = currentBitmap.getHeight();
        layoutParams.width = currentBitmap.getWidth();
        splashView.setLayoutParams(layoutParams);
        // The splash is composited into originalBitmap before clearSplash runs below. Clearing
        // first would lose the effect.
        this.currentBitmap = splashView.createSplashBitmap(this.currentBitmap);
        this.imageTouchView.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.VISIBLE);
        this.splashView.setVisibility(View.GONE);
        // Clears the preview so it no longer shows the pre-splash image.
        this.backgroundPreview.setImageBitmap(null);
        this.splashView.reset();
        this.undoRedoLayout.setVisibility(View.GONE);
        resetEditLayout();
    }

    /**
     * Only delegates to waitForFetchThenStart.
     */
    public void refreshLayout() {
        waitForFetchThenStart();
    }

    /**
     * Opens the blur panel. It inflates the splash controls, scales originalBitmap to the view,
     * loads the first blur mask and hides the touch view.
     */
    public final void showBlurPanel() {
        AppHelper.logScreen(this, "blurview");
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        this.titleText2.setText(getResources().getString(R.string.Blur));
        this.adjusting = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.splashview, null);
        this.bottomViewLayout.addView(inflate);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.undoRedoLayout = (LinearLayout) findViewById(R.id.ll_undo_redo);
        this.ivSplashUndo = (ImageView) findViewById(R.id.iv_splash_undo);
        this.ivSplashRedo = (ImageView) findViewById(R.id.iv_splash_redo);
        this.ivSplashUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_blurview_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDrawIcon(EditViewActivity.this).getId()));
                EditViewActivity.getSplashView(EditViewActivity.this).undo();
            }
        });
        this.ivSplashRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_blurview_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getRedoIcon(EditViewActivity.this).getId()));
                EditViewActivity.getSplashView(EditViewActivity.this).redo();
            }
        });
        // Uses the same aspect-fit rule as the background panel. For example, a 1000x3000 bitmap
        // in a 1000x1500 view gives ratios 1.0 and 2.0. Height wins, so the result is
        // (1500*1000/3000) = 500 x 1500.
        if (((double) this.currentBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.currentBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.currentBitmap.getHeight() * this.imageTouchView.getWidth()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.currentTool = AppConfig.TAG_BLUR;
        this.adContainer.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        // Runs only after the bitmap has been rescaled and the tag set.
        slideUp(this.mainLayout);
        this.splashView = (SplashView) findViewById(R.id.splashView);
        this.splashView.setVisibility(View.VISIBLE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.brushIntensitySeekBar = (SeekBar) findViewById(R.id.brushIntensity);
        this.brushIntensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Adds 25 to the progress so the brush is never smaller than 25. For example,
                // progress 0 gives 25 and progress 100 gives 125.
                EditViewActivity.getSplashView(EditViewActivity.this).setBrushBitmapSize(i + 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_blurview_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBrushSeekBar(EditViewActivity.this).getId()));
            }

            // The size updates live while dragging. The brush itself is rebuilt once, when the
            // finger lifts.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EditViewActivity.getSplashView(EditViewActivity.this).refreshDrawableState();
            }
        });
        this.blurNumberButton = (ElegantNumberButton) findViewById(R.id.cvBlurNumber);
        this.shapeLayout = (LinearLayout) findViewById(R.id.llShape);
        this.shapeIcon = (ImageView) findViewById(R.id.ivShape);
        this.shapeLabel = (TextView) findViewById(R.id.shape);
        this.drawLayout = (LinearLayout) findViewById(R.id.llDraw);
        this.drawIcon = (ImageView) findViewById(R.id.ivDraw);
        this.drawLabel = (TextView) findViewById(R.id.draw);
        // Must be set before the adapter below is built, because the adapter receives this flag at
        // construction.
        this.isErasedMode = false;
        // The mask and its shadow are loaded as a pair, each requested at 1440x1440, and
        // registered together as one splash mask.
        SplashMask mask = this.splashMask = new SplashMask(BitmapLoader.loadFromAsset(getApplicationContext(), new int[]{1440, 1440}, "blur/icons/blur_1_mask.webp"), BitmapLoader.loadFromAsset(getApplicationContext(), new int[]{1440, 1440}, "blur/icons/blur_1_shadow.webp"));
        this.splashView.addSplashMask(mask);
        this.splashView.setCurrentSplashMode(0);
        this.eraseLayout = (LinearLayout) findViewById(R.id.rvEraseLayout);
        this.splashRecycler = (RecyclerView) findViewById(R.id.rvSplashView);
        this.splashRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
        this.splashRecycler.setAdapter(new FrameCallback(getApplicationContext(), this, this.isErasedMode));
        this.splashView.refreshDrawableState();
        // 2 is View.LAYER_TYPE_HARDWARE, so the splash view draws into an offscreen hardware
        // layer.
        this.splashView.setLayerType(2, null);
        this.splashRecycler.setVisibility(View.VISIBLE);
        this.eraseLayout.setVisibility(View.GONE);
        setupPreviewImages();
        // The touch view is hidden last, once the splash view and its controls are ready.
        this.imageTouchView.setVisibility(View.GONE);
    }

    /**
     * Sets every tool button's background back to white.
     */
    public void resetSwatchBackgrounds() {
        this.mirror1Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror2Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror3Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror4Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror5Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror6Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror7Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror8Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror9Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror10Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror11Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror12Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror13Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror14Button.setBackgroundColor(getResources().getColor(R.color.white));
        this.mirror15Button.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Applies the mosaic brush result to originalBitmap, shows it in the touch view and empties
     * the bottom container.
     */
    public void cancelSplashEdits() {
        restoreAfterSave();
        slideUp(this.mainLayout);
        // Brush strokes are flattened onto the mosaic view's current bitmap before clearAllViews
        // discards them. Reversing the order would drop the strokes.
        this.currentBitmap = this.brushView2.getDrawingView().drawOn(this.photoEditorView.getCurrentBitmap());
        this.photoEditorView.setVisibility(View.GONE);
        this.brushView2.clearAllViews();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
        // -1 is MATCH_PARENT, so the frame goes back to filling its parent.
        layoutParams.height = -1;
        layoutParams.width = -1;
        this.imageTouchView.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.VISIBLE);
        this.mainToolsLayout.setVisibility(View.GONE);
        // Removes every view inflated into the bottom container, including panels added by the
        // show methods.
        this.bottomViewLayout.removeAllViews();
        resetEditLayout();
    }

    /**
     * Only delegates to waitForFetchThenStart.
     */
    public void refreshPanels() {
        waitForFetchThenStart();
    }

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
                    setupEraseView();
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + toolType.name().toLowerCase());
                    break;

                case NEON:
                    setupNeonPanel();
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
                    setupSplashPanel();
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
        brushControlsLayout = mainToolsLayout = findViewById(obvavia.naturephotoeditor.R.id.lyt_undo_redo);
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

        colorLayout = findViewById(obvavia.naturephotoeditor.R.id.llEraser);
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
        ColorListAdapter colorAdapter = new ColorListAdapter(getApplicationContext(), this);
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
        colorLayout.setOnClickListener(view -> showOpacityOptions());

        adjustPanel3.setOnClickListener(view -> showBrushOptions());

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
        if ((double) currentBitmap.getWidth() / (double) canvasLayout2.getWidth() > (double) currentBitmap.getHeight() / (double) canvasLayout2.getHeight()) {
            // The width ratio is the larger one, so width is the limiting side. For example, a
            // 2000x1000 bitmap in a 1000x1000 container becomes 1000 wide and 1000*1000/2000 = 500
            // tall. The integer division truncates any fraction.
            currentBitmap = BitmapScaler.scale(currentBitmap, canvasLayout2.getWidth(), (canvasLayout2.getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
        } else {
            // Height is the limiting side here. For example, a 1000x2000 bitmap in a 1000x1000
            // container becomes 1000*1000/2000 = 500 wide and 1000 tall.
            currentBitmap = BitmapScaler.scale(currentBitmap, (canvasLayout2.getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), canvasLayout2.getHeight(), true);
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
        canvasLayout2.post(new Runnable() {
            @Override
            public void run() {

                if ((double) currentBitmap.getWidth() / (double) (getFitLayout(EditViewActivity.this).getWidth()) > (double) currentBitmap.getHeight() / (double) (getFitLayout(EditViewActivity.this).getHeight())) {
                    currentBitmap = BitmapScaler.scale(currentBitmap, getFitLayout(EditViewActivity.this).getWidth(), (getFitLayout(EditViewActivity.this).getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
                } else {
                    currentBitmap = BitmapScaler.scale(currentBitmap, (getFitLayout(EditViewActivity.this).getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), getFitLayout(EditViewActivity.this).getHeight(), true);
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
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), imageTouchView.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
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
        restoreBottomBar();
    }

    @Override
    public void onEffectSelected(AspectRatio effectAdapterVar, int i) {
        this.hasEdits = true;
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.instaview) + "_" + getResources().getResourceEntryName(this.colorRecycler2.getId()) + "_" + i);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        this.effectAdapter = effectAdapterVar;
        // Index 0 is applied as the width and index 1 as the height.
        int[] computeFitSize = computeFitSize(effectAdapterVar, point);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
        layoutParams.height = computeFitSize[1];
        layoutParams.width = computeFitSize[0];
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        layoutParams.addRule(13);
        this.imageFrame.setLayoutParams(layoutParams);
    }

    public final void showCropPanel() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.cropview));
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        // 2 is RelativeLayout.ABOVE, which keeps the editing area above the bottom view.
        this.bottomLayoutParams.addRule(2, R.id.bottomView);
        this.adjusting = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // The crop layout has to be added to rlBottomView before the findViewById calls below can
        // find its views.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.cropview, null);
        this.bottomViewLayout.addView(linearLayout);
        this.cropView = (CropImageView) findViewById(R.id.cropImageViewCrop);

        cropView.prepare();

        this.cropView.setCropMode(CropImageView.CropMode.FREE);

        this.cropRotateButton = (ImageView) findViewById(R.id.ivCropRotate);
        this.cropRotateButton.setOnClickListener(this);
        this.cropCloseButton = (ImageView) findViewById(R.id.ivCropClose);
        this.cropCloseButton.setOnClickListener(this);
        this.cropDoneButton = (ImageView) findViewById(R.id.ivCropDone);
        this.cropDoneButton.setOnClickListener(this);
        this.angleRadioLabel = (LinearLayout) findViewById(R.id.llRatio1_1);
        this.angleRadioLabel.setOnClickListener(this);
        this.angleRadioIcon = (LinearLayout) findViewById(R.id.llRatio3_4);
        this.angleRadioIcon.setOnClickListener(this);
        this.ratio4_3Layout = (LinearLayout) findViewById(R.id.llRatio4_3);
        this.ratio4_3Layout.setOnClickListener(this);
        this.ratio9_16Layout = (LinearLayout) findViewById(R.id.llRatio9_16);
        this.ratio9_16Layout.setOnClickListener(this);
        this.ratio16_9Layout = (LinearLayout) findViewById(R.id.llRatio16_9);
        this.ratio16_9Layout.setOnClickListener(this);
        this.freeCropButton = (LinearLayout) findViewById(R.id.llFreeCrop);
        this.freeCropButton.setOnClickListener(this);
        this.blurIcon2 = (ImageView) findViewById(R.id.ivHandCropCrop);
        this.ivToolAspect = (ImageView) findViewById(R.id.ivSimpleCrop);
        this.fitCropIcon = (ImageView) findViewById(R.id.ivFitCrop);
        this.ratio1x1Icon = (ImageView) findViewById(R.id.iv1_1);
        this.ratio3x4Icon = (ImageView) findViewById(R.id.iv3_4);
        this.ratio4x3Icon = (ImageView) findViewById(R.id.iv4_3);
        this.ratio9x16Icon = (ImageView) findViewById(R.id.iv9_16);
        this.ratio16x9Icon = (ImageView) findViewById(R.id.iv16_9);
        this.freeCropIcon = (ImageView) findViewById(R.id.ivFreeCrop);
        // Free crop starts as the selected ratio, which matches the FREE crop mode set above.
        this.freeCropIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_freecrop_select,  getApplicationContext().getTheme()));
        this.cropPanel = (RelativeLayout) findViewById(R.id.rlSimpleCropCrop);
        setFreeCropMode();
        // currentTool records which tool panel is open.
        this.currentTool = AppConfig.TOOL_CROP;
        this.saveButton.setVisibility(View.GONE);
        this.adContainer.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.cropView.setVisibility(View.VISIBLE);
        slideUp(this.canvasFrame);
        this.imageTouchView.setVisibility(View.GONE);
        setupCropView();
    }

    public final void startLoading() {
        // A fresh task is created on each call. Any exception from starting it is only printed,
        // and nothing reports the failure to the caller.
        try {
            new SaveImageTask().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyCurve() {
        restoreAfterSave();
        this.adjustPanel.setVisibility(View.GONE);
        this.sourceImage.getDrawingCache();
        this.currentBitmap = ((BitmapDrawable) this.sourceImage.getDrawable()).getBitmap();
        // Fit currentBitmap to imageTouchView while keeping its aspect ratio. For a 2000x1000
        // bitmap in a 1000x1000 view, 2.0 > 1.0, so it is scaled to 1000x500. Integer division
        // truncates the computed side. imageTouchView must already be laid out, or the target size
        // comes out as 0.
        if (((double) this.currentBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.currentBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        slideUp(this.canvasFrame);
        this.imageTouchView.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.VISIBLE);
        resetEditLayout();
    }

    public void resizeImageToFit(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int i = displayMetrics.widthPixels;
            int i2 = displayMetrics.heightPixels;
            float f = getResources().getDisplayMetrics().density;
            // The usable area is the screen minus 10dp of width and 180dp of height. For a
            // 1080x1920 screen at density 3 this gives 1050x1380.
            int i3 = i - ((int) (10.0f * f));
            int i4 = i2 - ((int) (f * 180.0f));
            Bitmap fitBitmap;
            // Grow or shrink in 10% steps until the image fits the available area.
            if (width < i3 && height < i4) {
                // Growth stops once width reaches i3 - 20 or height reaches i4. The last 10% step
                // can carry one side past that bound. Truncating to int on each step can also
                // shift the aspect ratio slightly.
                while (width < i3 - 20 && height < i4) {
                    width = (int) (width * 1.1d);
                    height = (int) (height * 1.1d);
                }
                fitBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            } else {
                // Shrinking continues until both sides are within i3 by i4.
                while (width > i3 || height > i4) {
                    width = (int) (width * 0.9d);
                    height = (int) (height * 0.9d);
                }
                fitBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            Bitmap previewBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            this.backgroundPreview.setImageBitmap(previewBitmap);

            // The canvas, image frame and preview are all set to fitBitmap's size so the three
            // stay aligned.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.canvasLayout.getLayoutParams();
            layoutParams.height = fitBitmap.getHeight();
            layoutParams.width = fitBitmap.getWidth();
            this.canvasLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.imageFrame.getLayoutParams();
            layoutParams2.height = fitBitmap.getHeight();
            layoutParams2.width = fitBitmap.getWidth();
            this.imageFrame.setLayoutParams(layoutParams2);

            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) this.backgroundPreview.getLayoutParams();
            layoutParams3.height = fitBitmap.getHeight();
            layoutParams3.width = fitBitmap.getWidth();
            this.backgroundPreview.setLayoutParams(layoutParams3);

            this.canvasLayout.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSplashSelected(Bitmap splashItem, int i) {
        AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.splashview) + "_" + getResources().getResourceEntryName(this.splashRecycler.getId()) + "_" + i);
        // Position 0 only shows the preview. It returns before the edit flags are set, so choosing
        // it alone does not mark the image as edited.
        if (i == 0) {
            showSplashPreview();
            return;
        }
        this.hasEdits2 = true;
        this.hasEdits = true;
        this.undoRedoLayout.setVisibility(View.GONE);
        this.splashView.setSplashItem(splashItem);
        this.hasEdits2 = true;
        this.hasEdits = true;
        this.splashView.setCurrentSplashMode(0);
        this.splashRecycler.setVisibility(View.VISIBLE);
        this.eraseLayout.setVisibility(View.GONE);
        this.splashView.refreshDrawableState();
        this.splashView.invalidate();
        // Posted so that it runs after the next layout pass. Before that pass the container can
        // still report a width or height of 0.
        this.canvasLayout2.post(new Runnable() {
            @Override
            public void run() {
                int i;
                int i2;
                // Fit the bitmap inside the container while keeping its aspect ratio. Here i ends
                // up as the height and i2 as the width. For a 2000x1000 bitmap in a 1000x800
                // container, 2.0 > 1.25, so width is 1000 and height is 1000*1000/2000 = 500.
                if (((double) EditViewActivity.this.currentBitmap.getWidth()) / ((double) EditViewActivity.getContainerLayout(EditViewActivity.this).getWidth()) > ((double) EditViewActivity.this.currentBitmap.getHeight()) / ((double) EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight())) {
                    i = (EditViewActivity.getContainerLayout(EditViewActivity.this).getWidth() * EditViewActivity.this.currentBitmap.getHeight()) / EditViewActivity.this.currentBitmap.getWidth();
                    i2 = EditViewActivity.getContainerLayout(EditViewActivity.this).getWidth();
                } else {
                    i = EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight();
                    i2 = (EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight() * EditViewActivity.this.currentBitmap.getWidth()) / EditViewActivity.this.currentBitmap.getHeight();
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) EditViewActivity.getStickerHolder(EditViewActivity.this).getLayoutParams();
                layoutParams.height = i;
                layoutParams.width = i2;
                // -1 is RelativeLayout.TRUE, so this centres the sticker holder in its parent.
                layoutParams.addRule(13, -1);
                EditViewActivity.getStickerHolder(EditViewActivity.this).setLayoutParams(layoutParams);
                // One LayoutParams instance is given to both splashView and backgroundPreview.
                // They always get the same size, and a later change to one instance's fields
                // reaches both views.
                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) EditViewActivity.getSplashView(EditViewActivity.this).getLayoutParams();
                layoutParams2.height = i;
                layoutParams2.width = i2;
                EditViewActivity.getSplashView(EditViewActivity.this).setLayoutParams(layoutParams2);
                EditViewActivity.getBackgroundPreview(EditViewActivity.this).setLayoutParams(layoutParams2);
            }
        });
    }

    public final void showCurveEditor() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.rgbcurveview));
        this.adjustLayout.setVisibility(View.VISIBLE);
        this.bottomLayoutParams.addRule(2, R.id.bottomView);
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        this.titleText2.setText(getResources().getString(R.string.RGB_Curve));
        this.adjusting = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.rgbcurveview, null);
        this.bottomViewLayout.addView(linearLayout);
        this.toneCurveView = (ToneCurveView) findViewById(R.id.toneCurveView);
        this.adjustPanel = (LinearLayout) findViewById(R.id.curveView);
        this.cropPanel2 = (LinearLayout) findViewById(R.id.llMainlayoutCurve);
        this.blurIcon = (ImageView) findViewById(R.id.ivReset);
        // The reset button opens a confirmation dialog rather than resetting directly.
        this.blurIcon.setOnClickListener(view -> openRgbResetDialog(view));
        this.applyButton = (ImageButton) findViewById(R.id.adjustRed);
        this.greenButton = (ImageButton) findViewById(R.id.adjustGreen);
        this.backToolButton = (ImageButton) findViewById(R.id.adjustBlue);
        this.closeButton = (ImageButton) findViewById(R.id.adjustRGB);
        // Same aspect-preserving fit as in applyCurve. It has to happen before sourceImage shows
        // currentBitmap below.
        if (((double) this.currentBitmap.getWidth()) / ((double) this.imageTouchView.getWidth()) > ((double) this.currentBitmap.getHeight()) / ((double) this.imageTouchView.getHeight())) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.currentTool = AppConfig.TOOL_CURVE;
        this.adContainer.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        this.adjustPanel.setVisibility(View.VISIBLE);
        this.toneCurveView.setVisibility(View.VISIBLE);
        this.sourceImage.setVisibility(View.VISIBLE);
        this.sourceImage.setImageBitmap(this.currentBitmap);
        this.imageTouchView.setVisibility(View.GONE);
        this.canvasLayout2.post(new Runnable() {
            @Override
            public void run() {
                // This is the aspect ratio, not a width. The holder takes the container's full
                // height and a width scaled from it. For example, a 1200x800 bitmap (1.5) in a
                // container 600 tall gives a holder 900 wide. The container width is not checked
                // here.
                float width = ((float) EditViewActivity.this.currentBitmap.getWidth()) / ((float) EditViewActivity.this.currentBitmap.getHeight());

                int height = (int) (width * ((float) EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight()));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) EditViewActivity.getStickerHolder(EditViewActivity.this).getLayoutParams();
                layoutParams.height = EditViewActivity.getContainerLayout(EditViewActivity.this).getHeight();
                layoutParams.width = height;
                layoutParams.addRule(13, -1);
                EditViewActivity.getStickerHolder(EditViewActivity.this).setLayoutParams(layoutParams);
            }
        });
        slideUp(this.canvasFrame);
        bindClickListeners();
        CircleIconUtils.setIcons(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_original,  getTheme()), ResourcesCompat.getDrawable(getResources(), R.drawable.circle_add, getTheme()), 20);
        // The listener must be attached before the starting curve is chosen, so it can observe
        // that choice.
        this.toneCurveView.setListenter(this.toneCurveListener);
        this.toneCurveView.setCurrentCurve(3);
        // The combined RGB button starts out marked as selected.
        this.closeButton.setSelected(true);
    }

    public final void setImageClickable(boolean setSelected) {
        // Any failure here, such as canvasLayout not yet being bound, is only printed.
        try {
            this.canvasLayout.setClickable(setSelected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches into the eraser UI when eraseEnabled is set, and otherwise falls back to editor
     * mode. The eraser needs crop points; if there are none, the user is sent to the crop tool and
     * the method returns early.
     */
    public void showEraseTool() {
        if (eraseEnabled) {
            bottomMenuLayout.setVisibility(View.GONE);
            adjustLayout.setVisibility(View.GONE);
            // Erasing needs a cropped image first
            if (DrawPathView.cropPoints.size() == 0) {
                // A duration of -1 is Snackbar.LENGTH_SHORT. The text color -1 is opaque white
                // (0xFFFFFFFF).
                Snackbar snackbar = Snackbar.make(cropContainer, "Please Crop it", -1);
                ((TextView) snackbar.getView().findViewById(obvavia.naturephotoeditor.R.id.snackbar_text))
                        .setTextColor(-1);
                snackbar.show();
                // When the crop is missing, the crop tool's panel is shown in place of the eraser.
                // currentTool is switched to crop so later handlers act for cropping.
                slideUp(bottomPanel);
                currentTool = AppConfig.TOOL_CROP;
                editImageView.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);
                return;
            }
            toolbarLayout.setVisibility(View.GONE);
            // The old panel content is cleared before eraseview is inflated, so only the eraser
            // controls remain in bottomPanel.
            bottomPanel.removeAllViews();
            bottomMenuLayout.setVisibility(View.INVISIBLE);
            LinearLayout layout = (LinearLayout) getLayoutInflater()
                    .inflate(obvavia.naturephotoeditor.R.layout.eraseview, null);
            bottomPanel.addView(layout);
            mainLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            titleText.setText("Eraser");
            eraseApplyLayout.setVisibility(View.VISIBLE);
            eraseApplyLayout.setEnabled(true);
            eraseApplyLayout.setAlpha(1.0F);
            // These lookups only succeed after the eraseview layout has been added to bottomPanel.
            // findViewById searches the attached hierarchy, so moving them above addView would
            // return null.
            undoRedoLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.ll_undo_redo);
            eraserLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_eraser);
            moveZoomControlsLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lytForZoom);
            bgEraseLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_bg);
            autoEraserLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_autoeraser);
            restoreLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_restore);
            moveZoomLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_movezoom);
            lassoButtonLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_lasso);
            insideCutLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.inside_cut_lay);
            outsideCutLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.outside_cut_lay);
            outsideText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tvoutside);
            insideCutText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tvinside);
            eraserLayout.setOnClickListener(this);
            bgEraseLayout.setOnClickListener(this);
            autoEraserLayout.setOnClickListener(this);
            restoreLayout.setOnClickListener(this);
            moveZoomLayout.setOnClickListener(this);
            lassoButtonLayout.setOnClickListener(this);
            eraserIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_eraser);
            backgroundEraseIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_bg);
            autoEraserIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_autoeraser);
            restoreIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_restore);
            moveZoomIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_movezoom);
            lassoIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_lasso);
            eraserLabel = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_eraser);
            bgEraseLabel = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_bg);
            autoEraserLabel = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_autoeraser);
            restoreText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_restore);
            moveZoomText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_movezoom);
            lassoText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_lasso);
            bgButtonsLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.bg_buttons);
            thresholdSeekLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lay_threshold_seek);
            offsetSeekLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lay_offset_seek);
            lassoCutLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lay_lasso_cut);
            offsetSeekbarLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.offset_seekbar_lay);
            lassoLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lytForLasso);
            mainLayout = (RelativeLayout) findViewById(obvavia.naturephotoeditor.R.id.main_rel);
            seekContainer = (RelativeLayout) findViewById(obvavia.naturephotoeditor.R.id.rel_seek_container);
            offsetSeekBar = (SeekBar) findViewById(obvavia.naturephotoeditor.R.id.offset_seekbar);
            eraseUndoButton = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_erase_undo);
            eraseRedoButton = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_erase_redo);
            eraseUndoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view5) {
                    // The event name is the class simple name, the eraseview layout entry name and
                    // the preview view's entry name, joined by underscores. getResourceEntryName
                    // throws if the preview view has no resource id.
                    AppHelper.logEvent(EditViewActivity.this,
                            EditViewActivity.this.getClass().getSimpleName() + "_"
                            + EditViewActivity.this.getResources()
                            .getResourceEntryName(obvavia.naturephotoeditor.R.layout.eraseview) + "_"
                            + EditViewActivity.this.getResources()
                            .getResourceEntryName(EditViewActivity.getPreviewImage2(EditViewActivity.this).getId()));
                    // undoRedoPressed is set before the work is posted, so the flag is already
                    // true when undo() runs.
                    EditViewActivity.undoRedoPressed = true;
                    EditViewActivity.this.showProgress();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // undo() touches views, so it is posted to the UI thread. The
                                // background thread exists only to hold the progress indicator.
                                EditViewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EditViewActivity.getDrawView(EditViewActivity.this).undo();
                                        // historyState 1 disables the undo panel and dims it to
                                        // 0.3 alpha. Any other value leaves it enabled at full
                                        // alpha. The check runs right after undo(), so it sees the
                                        // state as it stands after undo() returns.
                                        if (EditViewActivity.historyState == 1) {
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setEnabled(false);
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setAlpha(0.3F);
                                        } else {
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setEnabled(true);
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setAlpha(1.0F);
                                        }
                                    }
                                });
                                // Keeps the progress indicator up for about half a second after
                                // the undo is posted. hideProgress still runs if the sleep is
                                // interrupted, because the catch does not return.
                                Thread.sleep(500L);
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                            EditViewActivity.this.hideProgress();
                        }
                    }).start();
                }
            });
            eraseRedoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view5) {
                    AppHelper.logEvent(EditViewActivity.this,
                            EditViewActivity.this.getClass().getSimpleName() + "_"
                            + EditViewActivity.this.getResources()
                            .getResourceEntryName(obvavia.naturephotoeditor.R.layout.eraseview) + "_"
                            + EditViewActivity.this.getResources()
                            .getResourceEntryName(EditViewActivity.getPreviewImage2(EditViewActivity.this).getId()));
                    // Set before redo is posted, as for undo.
                    EditViewActivity.undoRedoPressed = true;
                    EditViewActivity.this.showProgress();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EditViewActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        EditViewActivity.getDrawView(EditViewActivity.this).redo();
                                        // Uses the same enable and dim rule as undo, checked right
                                        // after redo().
                                        if (EditViewActivity.historyState == 1) {
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setEnabled(false);
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setAlpha(0.3F);
                                        } else {
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setEnabled(true);
                                            EditViewActivity.getUndoPanel(EditViewActivity.this).setAlpha(1.0F);
                                        }
                                    }
                                });
                                // Uses the same half-second hold as undo; hideProgress runs even
                                // after an exception.
                                Thread.sleep(500L);
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                            EditViewActivity.this.hideProgress();
                        }
                    }).start();
                }
            });
            (radiusSeekBar = (SeekBar) findViewById(obvavia.naturephotoeditor.R.id.radius_seekbar))
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (EditViewActivity.getDrawView(EditViewActivity.this) != null) {
                        // The radius is the progress plus 2. Progress 0 gives radius 2, and
                        // progress 50 gives 52, so a non-negative progress never yields a radius
                        // below 2.
                        EditViewActivity.getDrawView(EditViewActivity.this).setRadius(progress + 2);
                        EditViewActivity.getDrawView(EditViewActivity.this).invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}

                @Override
                public void onStopTrackingTouch(SeekBar bar) {}
            });
            (thresholdSeekBar = (SeekBar) findViewById(obvavia.naturephotoeditor.R.id.threshold_seekbar))
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    if (EditViewActivity.getDrawView(EditViewActivity.this) != null) {
                        // The threshold is the progress plus 10, so progress 0 gives 10. It is set
                        // and applied only when the finger lifts, not on every progress step.
                        EditViewActivity.getDrawView(EditViewActivity.this).setThreshold(bar.getProgress() + 10);
                        EditViewActivity.getDrawView(EditViewActivity.this).applyThreshold();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}
            });
            offsetSeekBar1 = (SeekBar) findViewById(obvavia.naturephotoeditor.R.id.offset_seekbar1);
            offsetSeekBar2 = (SeekBar) findViewById(obvavia.naturephotoeditor.R.id.offset_seekbar2);
            SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (EditViewActivity.getDrawView(EditViewActivity.this) != null) {
                        // The offset is the progress minus 150. Progress 150 gives 0, progress 0
                        // gives -150 and progress 200 gives +50.
                        EditViewActivity.getDrawView(EditViewActivity.this).setOffset(progress - 150);
                        EditViewActivity.getDrawView(EditViewActivity.this).invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}

                @Override
                public void onStopTrackingTouch(SeekBar bar) {}
            };
            // One listener instance drives all three offset bars, so moving any of them sets the
            // same offset on drawView.
            offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
            offsetSeekBar1.setOnSeekBarChangeListener(offsetListener);
            offsetSeekBar2.setOnSeekBarChangeListener(offsetListener);
            insideCutLayout.setOnClickListener(this);
            outsideCutLayout.setOnClickListener(this);
            View view = (ImageButton) findViewById(obvavia.naturephotoeditor.R.id.trans_button);
            View view1 = (ImageButton) findViewById(obvavia.naturephotoeditor.R.id.tans_gray_button);
            View view2 = (ImageButton) findViewById(obvavia.naturephotoeditor.R.id.white_button);
            View view3 = (ImageButton) findViewById(obvavia.naturephotoeditor.R.id.gray_button);
            View view4 = (ImageButton) findViewById(obvavia.naturephotoeditor.R.id.black_button);
            // This decoded checker bitmap is later replaced by the ones decoded below. The last
            // assignment is the one that stays.
            checkerBitmap = BitmapUtils.loadBitmap(this, obvavia.naturephotoeditor.R.drawable.check4);
            (radiusSeekBar = (SeekBar) findViewById(obvavia.naturephotoeditor.R.id.radius_seekbar))
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    if (EditViewActivity.getDrawView(EditViewActivity.this) != null) {
                        EditViewActivity.getDrawView(EditViewActivity.this).setRadius(progress + 2);
                        EditViewActivity.getDrawView(EditViewActivity.this).invalidate();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}

                @Override
                public void onStopTrackingTouch(SeekBar bar) {}
            });
            (thresholdSeekBar = (SeekBar) findViewById(obvavia.naturephotoeditor.R.id.threshold_seekbar))
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    if (EditViewActivity.getDrawView(EditViewActivity.this) != null) {
                        EditViewActivity.getDrawView(EditViewActivity.this).setThreshold(bar.getProgress() + 10);
                        EditViewActivity.getDrawView(EditViewActivity.this).applyThreshold();
                    }
                }

                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {}

                @Override
                public void onStartTrackingTouch(SeekBar bar) {}
            });
            EditViewActivity activity = this;
            // The background buttons route to separate handlers: transparent checker, alternate
            // checker, gray, black and white.
            view.setOnClickListener(view5 -> activity.applyCheckBackground(view5));
            view1.setOnClickListener(view5 -> activity.applyCheckBackgroundAlt(view5));
            view3.setOnClickListener(view5 -> activity.applyGrayBackground(view5));
            view4.setOnClickListener(view5 -> activity.applyBlackBackground(view5));
            view2.setOnClickListener(view5 -> activity.applyWhiteBackground(view5));
            (closeViewLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.rlCloseView))
                    .setOnClickListener(this);
            (infoCloseButton = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.infoCutoutClose))
                    .setOnClickListener(this);
            // The cutout info view is shown only the first time
            if (getSharedPreferences("String", 0).getString("pos", "null").equals("Done")) {
                closeViewLayout.setVisibility(View.GONE);
            } else {
                SharedPreferences.Editor editor = getSharedPreferences("String", 0).edit();
                editor.putString("pos", "Done");
                editor.apply();
                closeViewLayout.setVisibility(View.VISIBLE);
            }
            (infoButton = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.ivInfo))
                    .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditViewActivity.getBottomToolsPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                }
            });
            infoButton.setVisibility(View.VISIBLE);
            currentTool = AppConfig.TOOL_ERASER;
            setupDrawView();
            editImageView.setVisibility(View.GONE);
            eraseContainer.setVisibility(View.VISIBLE);
            drawView.setVisibility(View.VISIBLE);
            imageViewTouch.setVisibility(View.GONE);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightPixels = metrics.heightPixels;
            int widthPixels = metrics.widthPixels;
            // The checker background height is the screen height minus 120dp. For example, 1920px
            // at density 3.0 gives 1920 - 360 = 1560px.
            int backgroundHeight = heightPixels - DensityUtil.dpToPx(this, 120);
            // -1 is MATCH_PARENT for both width and height. CENTER_CROP then fills the view and
            // trims the overflow.
            checkerBackground.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            checkerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The checker bitmap is decoded at the screen width and the reduced height, so it is
            // not decoded at full resource size for the background.
            checkerBackground.setImageBitmap(BitmapUtils.loadScaledBitmap(this,
                    obvavia.naturephotoeditor.R.drawable.check4, widthPixels, backgroundHeight));
            checkerBitmap = BitmapUtils.loadBitmap(this, obvavia.naturephotoeditor.R.drawable.check4);
            bottomPanel.setVisibility(View.VISIBLE);
            // This value is overwritten below by the scaled capture of editFrame, which is what
            // the eraser finally works on.
            eraseSourceBitmap = currentBitmap;
            bottomPanel.setVisibility(View.VISIBLE);
            slideUp(bottomPanel);
            // Fit the captured frame into the touch view while keeping its aspect ratio
            if ((double) (currentBitmap = captureBlurMask(editFrame)).getWidth() / imageViewTouch.getWidth()
                    > (double) currentBitmap.getHeight() / imageViewTouch.getHeight()) {
                currentBitmap = BitmapScaler.scale(currentBitmap, imageViewTouch.getWidth(),
                        imageViewTouch.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
            } else {
                // Here the height is the binding side. For a 1000x2000 capture in a 1000x1000
                // view, it scales to (1000*1000/2000) x 1000 = 500x1000.
                currentBitmap = BitmapScaler.scale(currentBitmap,
                        imageViewTouch.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(),
                        imageViewTouch.getHeight(), true);
            }
            // From here on eraseSourceBitmap and currentBitmap refer to the same scaled capture.
            eraseSourceBitmap = currentBitmap;
            // The crop views are hidden and cropContainer is emptied, so only the draw view and
            // the checker background remain visible while erasing.
            cropImageView.setVisibility(View.GONE);
            cropStateView.setVisibility(View.GONE);
            imageViewTouch.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.VISIBLE);
            cropContainer.removeAllViews();
            editImageView.setVisibility(View.GONE);
            // setupDrawView runs again after currentBitmap has been replaced by the scaled
            // capture.
            setupDrawView();
            currentTool = AppConfig.TOOL_ERASER;
            DisplayMetrics metrics1 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics1);
            int widthPixels1 = metrics1.widthPixels;
            // Reuses heightPixels from the first metrics read, with the same 120dp subtracted.
            int backgroundHeight1 = heightPixels - DensityUtil.dpToPx(this, 120);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            // editFrame is made to fill its RelativeLayout parent before the eraser bitmap is set.
            editFrame.setLayoutParams(params);
            checkerBackground.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            checkerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkerBackground.setImageBitmap(BitmapUtils.loadScaledBitmap(this,
                    obvavia.naturephotoeditor.R.drawable.check4, widthPixels1, backgroundHeight1));
            checkerBitmap = BitmapUtils.loadBitmap(this, obvavia.naturephotoeditor.R.drawable.check4);
            // The scaled capture is handed on last, after the views and background are in place.
            setSourceBitmap2(currentBitmap);
            return;
        }
        // When eraseEnabled is false, the editor layout is loaded and reset in place of the
        // eraser.
        loadEditorMode();
        resetEditLayout();
    }

    /**
     * Resets all three tab labels to black. Any highlight has to be applied after this call, or it
     * is overwritten.
     */
    public void resetTabTextColors() {
        firstTabText.setTextColor(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
        secondTabText.setTextColor(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
        thirdTabText.setTextColor(getResources().getColor(obvavia.naturephotoeditor.R.color.black));
    }

    public final void openCutout() {
        String resourceEntryName = getResources().getResourceEntryName(R.layout.cutoutview);
        AppHelper.logScreen(this, resourceEntryName);
        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Cutout));
        adjusting = false;
        backgroundMode = true;
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // The cutout controls only become reachable through findViewById after this layout is
        // added to bottomViewLayout, so the lookups that follow must stay after addView.
        LinearLayout cutoutLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.cutoutview, null);
        bottomViewLayout.addView(cutoutLayout);
        rotateLayout = (LinearLayout) findViewById(R.id.llRotate);
        rotateLayout.setOnClickListener(this);
        freeCropButton = (LinearLayout) findViewById(R.id.llReset);
        freeCropButton.setOnClickListener(this);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.prepare();
        cutoutInfoLayout = (LinearLayout) findViewById(R.id.cutoutInfoView);
        cutoutInfoLayout.setOnClickListener(this);
        cutoutInfoCloseButton = (ImageView) findViewById(R.id.cutoutInfoClose);
        cutoutInfoCloseButton.setOnClickListener(this);
        infoButton = (ImageView) findViewById(R.id.ivInfo);
        infoButton.setVisibility(View.VISIBLE);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditViewActivity.getInfoLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
            }
        });

        // The cutout hint is shown only the first time
        if (getSharedPreferences("String", 0).getString("pos", "null").equals("Done")) {
            cutoutInfoLayout.setVisibility(View.GONE);
        } else {
            // The flag is saved before the hint is shown, so the hint counts as seen even if the
            // user leaves at once.
            SharedPreferences.Editor edit2 = getSharedPreferences("String", 0).edit();
            edit2.putString("pos", "Done");
            edit2.apply();
            cutoutInfoLayout.setVisibility(View.VISIBLE);
        }
        currentTool = AppConfig.CUTOUT_TOOL;
        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);
        cropImageView.setVisibility(View.VISIBLE);
        angleRadioLayout.setVisibility(View.VISIBLE);
        aiLayout.setVisibility(View.VISIBLE);
        slideUp(canvasFrame);
        imageTouchView.setVisibility(View.GONE);
        // Both copies keep the unscaled bitmap, because currentBitmap is replaced by a scaled copy
        // just below.
        originalBitmap2 = currentBitmap;
        savedBitmap = backupBitmap2 = originalBitmap2;
        setFitImageMode();
        // Fits the bitmap inside imageTouchView while keeping its aspect ratio. A 2000x1000 bitmap
        // in a 1000x1000 view has a width ratio of 2.0 and a height ratio of 1.0, so it becomes
        // 1000x500.
        if (((double) currentBitmap.getWidth()) / ((double) imageTouchView.getWidth()) > ((double) currentBitmap.getHeight()) / ((double) imageTouchView.getHeight())) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (int) (((double) (imageTouchView.getWidth() * currentBitmap.getHeight())) / ((double) currentBitmap.getWidth())), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (int) (((double) (imageTouchView.getHeight() * currentBitmap.getWidth())) / ((double) currentBitmap.getHeight())), imageTouchView.getHeight(), true);
        }
        setupCrop();
    }

    public final void hideKeyboard() {
        try {
            // With no focused view there is no window token, so nothing is hidden.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyCurrentBitmap() {
        restoreAfterSave();
        slideUp(canvasFrame);
        sourceImage.getDrawingCache();
        // sourceImage must hold a BitmapDrawable, otherwise this cast throws.
        currentBitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
        // Same aspect-preserving fit as in openCutout, applied to the image now held by
        // sourceImage.
        if (((double) currentBitmap.getWidth()) / ((double) imageTouchView.getWidth()) > ((double) currentBitmap.getHeight()) / ((double) imageTouchView.getHeight())) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (int) (((double) (imageTouchView.getWidth() * currentBitmap.getHeight())) / ((double) currentBitmap.getWidth())), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (int) (((double) (imageTouchView.getHeight() * currentBitmap.getWidth())) / ((double) currentBitmap.getHeight())), imageTouchView.getHeight(), true);
        }
        imageTouchView.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.VISIBLE);
        resetEditLayout();
    }

    public final void updateOnUiThread() {
        try {
            // Callers may run on a worker thread; hideBottomAdjust always runs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EditViewActivity.this.setupCrop();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every registered listener sees every event, before sticker hit-testing and before normal
        // dispatch. touchListeners must not be null.
        for (TouchListener touchListener : this.touchListeners) {
            touchListener.handleTouch(motionEvent);
        }
        if (motionEvent.getAction() == 0) {
            this.hasChanges = false;
            // Converts the event into canvasLayout coordinates, which sticker hit tests expect.
            int x = ((int) motionEvent.getX()) - AppConfig.getViewOffsetX(this.canvasLayout);
            int y = ((int) motionEvent.getY()) - AppConfig.getViewOffsetY(this.canvasLayout);
            // Walks children from last to first, so the sticker drawn on top is tested first.
            for (int childCount = this.canvasLayout.getChildCount() - 1; childCount >= 0; childCount--) {
                try {
                    if (this.canvasLayout.getChildAt(childCount) instanceof StickerView) {
                        StickerView stickerView = (StickerView) this.canvasLayout.getChildAt(childCount);
                        // A hit on a control icon only counts if the sticker already has focus,
                        // and it ends the search.
                        if (stickerView.hitTopLeft((float) x, (float) y) && stickerView.isFocusable()) {
                            this.hasChanges = true;
                            break;
                        } else if (stickerView.hitTopRight((float) x, (float) y) && stickerView.isFocusable()) {
                            this.hasChanges = true;
                            break;
                        } else if (stickerView.hitBottomLeft((float) x, (float) y) && stickerView.isFocusable()) {
                            // Reopen the text sticker in the text editor
                            this.hasChanges = true;
                            stickerView.setEdit(true);
                            this.hasEdits = true;
                            this.hasEdits2 = true;
                            this.hasChanges = true;
                            stickerView.setEdit(true);
                            this.mainLayout2.setVisibility(View.VISIBLE);
                            this.textInput.setVisibility(View.VISIBLE);
                            int count = this.canvasLayout.getChildCount();
                            ArrayList arrayList = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                // Texts are compared by reference, so only stickers sharing this
                                // exact String instance are removed, the tapped one included.
                                // After removal, indexes past the new end return null and fail the
                                // instanceof check in the outer loop.
                                if ((this.canvasLayout.getChildAt(i) instanceof StickerView) && stickerView.getText() == ((StickerView) this.canvasLayout.getChildAt(i)).getText()) {
                                    arrayList.add(this.canvasLayout.getChildAt(i));
                                }
                            }
                            for (int i = 0; i < arrayList.size(); i++) {
                                this.canvasLayout.removeView((View) arrayList.get(i));
                            }
                            this.alignButton.setTag(Integer.valueOf(stickerView.getAlign()));
                            this.textInput.requestFocus();
                            // Align tag values: 1 is centre (gravity 17), 2 is left (gravity 3), 3
                            // is right (gravity 5).
                            if (this.alignButton.getTag().equals(Integer.valueOf(1))) {
                                this.textInput.setGravity(17);
                                this.alignButton.setImageResource(R.drawable.ic_centertextalignment);
                            } else if (this.alignButton.getTag().equals(Integer.valueOf(2))) {
                                this.textInput.setGravity(3);
                                this.alignButton.setImageResource(R.drawable.ic_alignleft);
                            } else if (this.alignButton.getTag().equals(Integer.valueOf(3))) {
                                this.textInput.setGravity(5);
                                this.alignButton.setImageResource(R.drawable.ic_alignright);
                            }
                            this.circleButton.setTag(Integer.valueOf(stickerView.getCircle()));
                            // Circle tag 0 clears the text shadow. Tag 1 adds a white shadow (-1)
                            // with radius 1.6 and a 4,4 offset.
                            if (this.circleButton.getTag().equals(Integer.valueOf(0))) {
                                this.circleButton.setImageResource(R.drawable.ic_circle);
                                this.textInput.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
                            } else if (this.circleButton.getTag().equals(Integer.valueOf(1))) {
                                this.circleButton.setImageResource(R.drawable.ic_circle);
                                this.textInput.setShadowLayer(1.6f, 4.0f, 4.0f, -1);
                            }
                            applyTextStyle(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                            ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.textInput, 1);
                        } else if (stickerView.hitBottomRight((float) x, (float) y) && stickerView.isFocusable()) {
                            this.hasChanges = true;
                            break;
                        } else if (stickerView.getContentRect().contains((float) x, (float) y)) {
                            this.hasChanges = true;
                            if (!stickerView.isFocusable()) {
                                disableChildFocus();
                                stickerView.setFocusable(true);
                                stickerView.bringToFront();
                            }
                            // Restarts the 300 ms window only when it is not already running or
                            // has expired. A second tap within 300 ms leaves lastClickTime
                            // unchanged.
                            if (!this.hasOverlay || System.currentTimeMillis() - this.lastClickTime > 300) {
                                this.hasOverlay = true;
                                this.lastClickTime = System.currentTimeMillis();
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception on one child is logged, and the loop goes on with the next
                    // child.
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        }
        if (motionEvent.getAction() == 1 && this.backgroundRecycler != null) {
            // The exempt area spans the height of backgroundRecycler, from x 0 to selectedIndex2.
            Rect rect = new Rect(0, this.backgroundRecycler.getTop(), this.selectedIndex2, this.backgroundRecycler.getTop() + this.backgroundRecycler.getHeight());
            // When a touch lifts outside that area and the matching down touched no sticker, every
            // sticker loses focus.
            if (!this.hasChanges && !rect.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                disableChildFocus();
            }
        }
        // Always passes the event on, so child views still receive it after this handling.
        return super.dispatchTouchEvent(motionEvent);
    }

    // Blends the second bitmap onto a copy of the first, channel by channel; returns the first bitmap on failure.
    public Bitmap blendBitmaps(Bitmap bitmap, Bitmap bitmap2, float f) {
        try {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap copy2 = bitmap2.copy(Bitmap.Config.ARGB_8888, false);
            IntBuffer allocate = IntBuffer.allocate(copy.getWidth() * copy.getHeight());
            copy.copyPixelsToBuffer(allocate);
            ((Buffer) allocate).rewind();
            IntBuffer allocate2 = IntBuffer.allocate(copy2.getWidth() * copy2.getHeight());
            copy2.copyPixelsToBuffer(allocate2);
            ((Buffer) allocate2).rewind();
            IntBuffer allocate3 = IntBuffer.allocate(copy.getWidth() * copy.getHeight());
            ((Buffer) allocate3).rewind();
            // The loop length comes from the first bitmap, so the second needs at least as many
            // pixels; otherwise the read runs out, the exception is caught and the input bitmap
            // comes back unchanged.
            while (allocate3.position() < allocate3.limit()) {
                int overlayPixel = allocate2.get();
                int basePixel = allocate.get();
                int overlayRed = Color.red(overlayPixel);
                int overlayGreen = Color.green(overlayPixel);
                int overlayBlue = Color.blue(overlayPixel);
                int baseRed = Color.red(basePixel);
                int baseGreen = Color.green(basePixel);
                int baseBlue = Color.blue(basePixel);
                // f is read as a percentage for alpha, e.g. f = 50 gives (int)(255 * 50) / 100 =
                // 127.
                allocate3.put(Color.argb(((int) (255.0f * f)) / 100, blendChannel(overlayRed, baseRed, f), blendChannel(overlayGreen, baseGreen, f), blendChannel(overlayBlue, baseBlue, f)));
            }
            ((Buffer) allocate3).rewind();
            copy.copyPixelsFromBuffer(allocate3);
            // copy2 is a private read-only copy and is not returned, so it can be released here.
            copy2.recycle();
            // On success the result is a new bitmap; on either failure path it is the same object
            // that was passed in.
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    public void resetState() {
        restoreAfterSave();
        loadEditorMode();
        // Taken from the editor view before that view is hidden below.
        this.currentBitmap = this.drawView.getFinalBitmap();
        // Resetting the static value affects every instance, not only this one.
        adjustProgress = 0;
        this.backgroundPreview.setImageBitmap(null);
        if (this.backgroundMode) {
            this.colorIcon2.setVisibility(View.GONE);
            this.sourceImage.setImageBitmap(null);
            this.bottomViewLayout.removeAllViews();
            this.drawView.setVisibility(View.GONE);
            this.titleText2.setText("Background");
            // The old container's children are cleared first, then the field is re-bound to the
            // view with this id.
            this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
            setSourceBitmap2(this.currentBitmap);
            hideProgress();
            showBackgroundPanel();
            return;
        }
        this.colorIcon2.setVisibility(View.GONE);
        slideUp(this.canvasFrame);
        this.drawView.setVisibility(View.GONE);
        this.sourceImage.setImageBitmap(null);
        hideProgress();
        this.imageTouchView.setVisibility(View.VISIBLE);
        this.imageTouchView.setImageBitmap(this.currentBitmap);
        this.backgroundPreview.setImageBitmap(null);
        this.currentMode = AppConfig.defaultMode;
        resetEditLayout();
    }

    // Scales the current bitmap to fit the canvas and shows it in a new view sized to match.
    public final void scaleBitmapToFit() {
        // The try only covers posting the task; exceptions inside run() are not caught here.
        try {
            // Posting defers the work until after layout, when the canvas size is known.
            this.mainLayout.post(new Runnable() {
                @Override
                public void run() {
                    EditViewActivity.this.hideProgress();
                    // Compares the width ratio with the height ratio so the limiting side fills
                    // the canvas. For example, a 2000x1000 bitmap on a 1000x1000 canvas gives 2.0
                    // > 1.0, so it is scaled to 1000x500.
                    if (((double) EditViewActivity.this.currentBitmap.getWidth()) / EditViewActivity.getCanvasLayout(EditViewActivity.this).getWidth() > ((double) EditViewActivity.this.currentBitmap.getHeight()) / EditViewActivity.getCanvasLayout(EditViewActivity.this).getHeight()) {
                        EditViewActivity editViewActivity = EditViewActivity.this;
                        // Integer division truncates the derived height.
                        editViewActivity.currentBitmap = BitmapScaler.scale(editViewActivity.currentBitmap, EditViewActivity.getCanvasLayout(editViewActivity).getWidth(), (EditViewActivity.getCanvasLayout(EditViewActivity.this).getWidth() * EditViewActivity.this.currentBitmap.getHeight()) / EditViewActivity.this.currentBitmap.getWidth(), true);
                    } else {
                        EditViewActivity editViewActivity2 = EditViewActivity.this;
                        editViewActivity2.currentBitmap = BitmapScaler.scale(editViewActivity2.currentBitmap, (EditViewActivity.getCanvasLayout(editViewActivity2).getHeight() * EditViewActivity.this.currentBitmap.getWidth()) / EditViewActivity.this.currentBitmap.getHeight(), EditViewActivity.getCanvasLayout(EditViewActivity.this).getHeight(), true);
                    }
                    // Old views are removed before the new holder is added, so only one holder is
                    // shown.
                    EditViewActivity.getBlurPanel(EditViewActivity.this).removeAllViews();
                    // Both containers take the scaled bitmap's exact size, so they line up with
                    // the image.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) EditViewActivity.getStickerHolder(EditViewActivity.this).getLayoutParams();
                    layoutParams.height = EditViewActivity.this.currentBitmap.getHeight();
                    layoutParams.width = EditViewActivity.this.currentBitmap.getWidth();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    EditViewActivity.getStickerHolder(EditViewActivity.this).setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) EditViewActivity.getBlurPanel(EditViewActivity.this).getLayoutParams();
                    layoutParams2.height = EditViewActivity.this.currentBitmap.getHeight();
                    layoutParams2.width = EditViewActivity.this.currentBitmap.getWidth();
                    EditViewActivity.getBlurPanel(EditViewActivity.this).setLayoutParams(layoutParams2);
                    EditViewActivity editViewActivity3 = EditViewActivity.this;
                    EditViewActivity.setController(EditViewActivity.this, new DrawPathView(editViewActivity3, editViewActivity3.currentBitmap));
                    EditViewActivity.getBlurPanel(EditViewActivity.this).addView(EditViewActivity.getController(EditViewActivity.this));
                    EditViewActivity.getController(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getController(EditViewActivity.this).initialize();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This switches the screen into erase mode. It inflates the eraser tools into rlBottomView,
     * wires the undo/redo buttons, the seek bars and the background buttons, and scales
     * currentBitmap to fit imageTouchView. It then hides imageTouchView and shows drawView. Each
     * call adds another inflated eraser layout to the bottom view.
     */
    public final void setupEraseView() {
        String tmpl = getResources().getResourceEntryName(R.layout.eraseview);
        AppHelper.logScreen(this, tmpl);
        adjustLayout.setVisibility(View.VISIBLE);
        // This rule is stored on the params and takes effect on the next layout pass.
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Erase));
        adjusting = false;

        bottomViewLayout = findViewById(R.id.rlBottomView);
        // Inflating with a null parent drops the root's XML layout parameters; the view gets
        // default ones when it is added below.
        LinearLayout eraserTools = (LinearLayout) getLayoutInflater().inflate(R.layout.eraseview, null);

        aiLayout.setVisibility(View.VISIBLE);
        aiLayout.setEnabled(true);
        aiLayout.setAlpha(1f);

        // The eraser views are looked up with findViewById only after this addView, since they are
        // not in the activity hierarchy before it.
        bottomViewLayout.addView(eraserTools);
        mainLayout.setVisibility(View.VISIBLE);
        mainLayout.setClickable(false);
        eraseUndoButton = findViewById(R.id.iv_erase_undo);
        eraseRedoButton = findViewById(R.id.iv_erase_redo);

        eraseUndoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // firstLaunch is reset to true before every undo and redo.
                firstLaunch = true;
                loadEditorMode();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDrawView(EditViewActivity.this).undo();
                                    // The undo panel is dimmed to 0.3 and disabled only while
                                    // adjustProgress is 1. Any other value re-enables it at full
                                    // opacity.
                                    if (adjustProgress == 1) {
                                        getUndoPanel(EditViewActivity.this).setEnabled(false);
                                        getUndoPanel(EditViewActivity.this).setAlpha(0.3f);
                                    } else {
                                        getUndoPanel(EditViewActivity.this).setEnabled(true);
                                        getUndoPanel(EditViewActivity.this).setAlpha(1f);
                                    }
                                }
                            });
                            // The progress indicator stays up for 500 ms after the undo is posted.
                            // If the sleep is interrupted, the exception is caught and
                            // hideProgress still runs on this background thread.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        hideProgress();
                    }
                }).start();
            }
        });

        eraseRedoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLaunch = true;
                loadEditorMode();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    getDrawView(EditViewActivity.this).redo();
                                    // This uses the same enable rule as the undo handler after a
                                    // redo.
                                    if (adjustProgress == 1) {
                                        getUndoPanel(EditViewActivity.this).setEnabled(false);
                                        getUndoPanel(EditViewActivity.this).setAlpha(0.3f);
                                    } else {
                                        getUndoPanel(EditViewActivity.this).setEnabled(true);
                                        getUndoPanel(EditViewActivity.this).setAlpha(1f);
                                    }
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        hideProgress();
                    }
                }).start();
            }
        });

        undoRedoLayout = findViewById(R.id.ll_undo_redo);

        eraserLayout = findViewById(R.id.lyt_eraser);
        moveZoomControlsLayout = findViewById(R.id.lytForZoom);

        bgEraseLayout = findViewById(R.id.lyt_bg);
        autoEraserLayout = findViewById(R.id.lyt_autoeraser);

        restoreLayout = findViewById(R.id.lyt_restore);
        moveZoomLayout = findViewById(R.id.lyt_movezoom);

        lassoButtonLayout = findViewById(R.id.lyt_lasso);

        insideCutLayout = findViewById(R.id.inside_cut_lay);
        outsideCutLayout = findViewById(R.id.outside_cut_lay);
        outsideText = findViewById(R.id.tvoutside);
        insideCutText = findViewById(R.id.tvinside);

        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);

        eraserLayout.setOnClickListener(this);
        bgEraseLayout.setOnClickListener(this);
        autoEraserLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        moveZoomLayout.setOnClickListener(this);
        lassoButtonLayout.setOnClickListener(this);

        eraserIcon = findViewById(R.id.iv_eraser);
        backgroundEraseIcon = findViewById(R.id.iv_bg);
        autoEraserIcon = findViewById(R.id.iv_autoeraser);
        restoreIcon = findViewById(R.id.iv_restore);
        moveZoomIcon = findViewById(R.id.iv_movezoom);
        lassoIcon = findViewById(R.id.iv_lasso);

        eraserLabel = findViewById(R.id.tv_eraser);
        bgEraseLabel = findViewById(R.id.tv_bg);
        autoEraserLabel = findViewById(R.id.tv_autoeraser);
        restoreText = findViewById(R.id.tv_restore);
        moveZoomText = findViewById(R.id.tv_movezoom);
        lassoText = findViewById(R.id.tv_lasso);
        // The move/zoom and lasso tabs name these views so.
        filterImage = moveZoomIcon;
        angleText = lassoText;
        fixedRatioIcon = findViewById(R.id.lay_autoeraser);
        eraseModeIcon = findViewById(R.id.iv_restore_mode);

        bgButtonsLayout = findViewById(R.id.bg_buttons);

        thresholdSeekLayout = findViewById(R.id.lay_threshold_seek);
        offsetSeekLayout = findViewById(R.id.lay_offset_seek);
        lassoCutLayout = findViewById(R.id.lay_lasso_cut);

        offsetSeekbarLayout = findViewById(R.id.offset_seekbar_lay);
        lassoLayout = findViewById(R.id.lytForLasso);
        mainLayout = findViewById(R.id.main_rel);

        seekContainer = findViewById(R.id.rel_seek_container);
        offsetSeekBar = findViewById(R.id.offset_seekbar);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getDrawView(EditViewActivity.this) != null) {
                    // Adding 2 keeps the brush radius at 2 or more when the bar is at 0.
                    getDrawView(EditViewActivity.this).setRadius(progress + 2);
                    getDrawView(EditViewActivity.this).invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getDrawView(EditViewActivity.this) != null) {
                    // The threshold is applied only when the drag ends, not on every progress
                    // step. Progress 0 maps to a threshold of 10.
                    getDrawView(EditViewActivity.this).setThreshold(seekBar.getProgress() + 10);
                    getDrawView(EditViewActivity.this).applyThreshold();
                }
            }
        });

        offsetSeekBar1 = findViewById(R.id.offset_seekbar1);
        offsetSeekBar2 = findViewById(R.id.offset_seekbar2);

        SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getDrawView(EditViewActivity.this) != null) {
                    // The offset is centred on progress 150: progress 0 gives -150 and progress
                    // 150 gives 0.
                    getDrawView(EditViewActivity.this).setOffset(progress - 150);
                    getDrawView(EditViewActivity.this).invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The event name is built from the id of getSizeSeekBar, not from the bar being
                // touched. All three bars sharing this listener therefore log the same name.
                String name = EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.eraseview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getSizeSeekBar(EditViewActivity.this).getId());
                AppHelper.logEvent(EditViewActivity.this, name);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        offsetSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        offsetSeekBar1.setOnSeekBarChangeListener(seekBarChangeListener);
        offsetSeekBar2.setOnSeekBarChangeListener(seekBarChangeListener);

        ImageButton btnTrans = findViewById(R.id.trans_button);
        ImageButton btnGray = findViewById(R.id.gray_button);
        ImageButton btnWhite = findViewById(R.id.white_button);
        ImageButton btnGray2 = findViewById(R.id.tans_gray_button);
        ImageButton btnBlack = findViewById(R.id.black_button);

        sharedBitmap = BitmapUtils.loadBitmap(this, R.drawable.check4);
        radiusSeekBar = findViewById(R.id.radius_seekbar);
        // setOnSeekBarChangeListener keeps one listener per bar, so this replaces the one set
        // above. From here on, only this listener is active on the radius bar.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getDrawView(EditViewActivity.this) != null) {
                    getDrawView(EditViewActivity.this).setRadius(progress + 2);
                    getDrawView(EditViewActivity.this).invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                String name = EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.eraseview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getContrastSeekBar(EditViewActivity.this).getId());
                AppHelper.logEvent(EditViewActivity.this, name);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thresholdSeekBar = findViewById(R.id.threshold_seekbar);
        // This replaces the earlier threshold listener, so the logging version below is the one in
        // effect.
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                String name = EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.eraseview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getSaturationSeekBar(EditViewActivity.this).getId());
                AppHelper.logEvent(EditViewActivity.this, name);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getDrawView(EditViewActivity.this) != null) {
                    getDrawView(EditViewActivity.this).setThreshold(seekBar.getProgress() + 10);
                    getDrawView(EditViewActivity.this).applyThreshold();
                }
            }
        });

        closeViewLayout = findViewById(R.id.rlCloseView);
        bottomToolsPanel = closeViewLayout;
        closeViewLayout.setOnClickListener(this);
        infoCloseButton = findViewById(R.id.infoCutoutClose);
        infoCloseButton.setOnClickListener(this);

        // The cutout info panel is shown only the first time
        if (getSharedPreferences(PREF_NAME, 0).getString(PREF_KEY, "null").equals("Done")) {
            closeViewLayout.setVisibility(View.GONE);
        } else {
            // The flag is written before the panel is shown, so only the first call finds the key
            // missing and sees the panel. Any stored value other than "Done", including the
            // default "null", shows it again.
            SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, 0).edit();
            editor.putString(PREF_KEY, "Done");
            editor.apply();
            closeViewLayout.setVisibility(View.VISIBLE);
        }

        infoButton = findViewById(R.id.ivInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBottomToolsPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
            }
        });
        infoButton.setVisibility(View.VISIBLE);

        // Each button swaps the background shown behind the erased image.
        btnTrans.setOnClickListener(v -> setCheck3Background(v));
        btnGray2.setOnClickListener(v -> setCheck4Background(v));
        btnGray.setOnClickListener(v -> setGrayBackground(v));
        btnBlack.setOnClickListener(v -> setBlackBackground(v));
        btnWhite.setOnClickListener(v -> setWhiteBackground(v));

        // This fits the bitmap inside imageTouchView while keeping its aspect ratio. If the bitmap
        // is relatively wider, it is fitted to the view width, otherwise to the view height. For
        // example, a 2000x1000 bitmap in a 1000x1000 view gives 2.0 > 1.0, so it is scaled to 1000
        // x 500. The integer division truncates the other side. The view must already be measured,
        // because a zero view size gives a zero target size.
        if (((double) currentBitmap.getWidth()) / ((double) imageTouchView.getWidth()) > ((double) currentBitmap.getHeight()) / ((double) imageTouchView.getHeight())) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (imageTouchView.getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (imageTouchView.getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
        }

        slideUp(canvasFrame);
        currentTool = AppConfig.eraseTool;
        setupDrawView();
        saveButton.setVisibility(View.GONE);
        adjustPanel5.setVisibility(View.GONE);
        adjustPanel6.setVisibility(View.VISIBLE);
        drawView.setVisibility(View.VISIBLE);
        imageTouchView.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        EditViewActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        int margin = 120;
        // This is the display height minus 120 dp converted by dpToPx. For example, a 2000 px
        // display at density 3 gives 2000 - 360 = 1640 px. The preview bitmap is decoded sampled
        // to this size, while sharedBitmap below is decoded without sampling.
        int availableHeight = displayHeight - DensityUtil.dpToPx(EditViewActivity.this, margin);
        backgroundWidth = displayWidth;
        backgroundHeight = availableHeight;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundPreview.setLayoutParams(layoutParams);
        backgroundPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap scaledBitmap = BitmapUtils.loadScaledBitmap(this, R.drawable.check4, displayWidth, availableHeight);
        backgroundPreview.setImageBitmap(scaledBitmap);
        sharedBitmap = BitmapUtils.loadBitmap(this, R.drawable.check4);
        bottomViewLayout.setVisibility(ImageView.VISIBLE);
        // adjustedBitmap refers to the same scaled object as currentBitmap, not a separate copy.
        adjustedBitmap = currentBitmap;

        slideDown((View) seekContainer);
    }

    // Blends one colour channel; a blend value of 255 is returned unchanged
    public final int blendChannel(int base, int blend, float amount) {
        float blendValue = blend;
        // The shift count is (int)(amount * 8) / 100, because division binds tighter than the
        // shift, so amount 50 gives 400 / 100 = 4 and base is multiplied by 16. Any amount below
        // 12.5 gives a shift of 0. For example, base 10, blend 215 and amount 50 give 160 / 40 =
        // 4. The result is capped at 255.
        return (int) (blendValue != 255.0F ? Math.min(255.0F, ((long) (float) base << (int) (amount * 8.0F) / 100) / (255.0F - blendValue))
                : blendValue);
    }

    /**
     * This leaves erase mode. It rescales the bitmap held by sourceImage to fit imageTouchView and
     * shows it there in place of sourceImage.
     */
    public void restoreImageFromPreview() {
        restoreAfterSave();
        slideUp(canvasFrame);
        sourceImage.getDrawingCache();
        // sourceImage must hold a BitmapDrawable, or this cast throws.
        currentBitmap = ((BitmapDrawable) sourceImage.getDrawable()).getBitmap();
        // This is the same aspect-fit rule used in setupEraseView, applied to the bitmap taken
        // from sourceImage.
        if (((double) currentBitmap.getWidth()) / ((double) imageTouchView.getWidth()) > ((double) currentBitmap.getHeight()) / ((double) imageTouchView.getHeight())) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (imageTouchView.getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (imageTouchView.getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
        }
        imageTouchView.setVisibility(View.VISIBLE);
        imageTouchView.setImageBitmap(currentBitmap);
        sourceImage.setVisibility(View.GONE);
        resetEditLayout();
    }

    /**
     * Scales currentBitmap to fit inside the image container with its aspect ratio kept, then
     * sizes the sticker holder, mosaic overlay and mosaic view to the scaled bitmap so all layers
     * line up pixel for pixel.
     */
    public final void fitBitmapToView2() {
        try {
            // Layout params may only be changed on the UI thread. When called on the UI thread the
            // Runnable runs at once and the catch below covers it; from another thread it is
            // posted, and exceptions thrown inside it are not caught here.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Scale the bitmap to fit the container while keeping its aspect ratio
                    if (((double) currentBitmap.getWidth()) / getContainerLayout(EditViewActivity.this).getWidth() > ((double) currentBitmap.getHeight()) / getContainerLayout(EditViewActivity.this).getHeight()) {
                        // The other side uses integer division and truncates, e.g. 1000 * 1001 /
                        // 2000 = 500.
                        currentBitmap = BitmapScaler.scale(currentBitmap, getContainerLayout(EditViewActivity.this).getWidth(), (getContainerLayout(EditViewActivity.this).getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
                    } else {
                        currentBitmap = BitmapScaler.scale(currentBitmap, (getContainerLayout(EditViewActivity.this).getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), getContainerLayout(EditViewActivity.this).getHeight(), true);

                    }
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getStickerHolder(EditViewActivity.this).getLayoutParams();
                    params.height = currentBitmap.getHeight();
                    params.width = currentBitmap.getWidth();
                    // 13 is RelativeLayout.CENTER_IN_PARENT and -1 is RelativeLayout.TRUE, so the
                    // holder is centered in its parent.
                    params.addRule(13, -1);
                    getStickerHolder(EditViewActivity.this).setLayoutParams(params);
                    FrameLayout.LayoutParams paramstouch = (FrameLayout.LayoutParams) getMosaicOverlay(EditViewActivity.this).getLayoutParams();
                    paramstouch.height = currentBitmap.getHeight();
                    paramstouch.width = currentBitmap.getWidth();
                    getMosaicOverlay(EditViewActivity.this).setLayoutParams(paramstouch);
                    FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) getMosaicView(EditViewActivity.this).getLayoutParams();
                    temp.height = currentBitmap.getHeight();
                    temp.width = currentBitmap.getWidth();
                    getMosaicView(EditViewActivity.this).setLayoutParams(temp);
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Opens the filter panel and shows the photo as a fitted, non-zoomable preview in sourceImage
     * instead of imageTouchView.
     */
    public final void showFilterPanel() {
        AppHelper.logScreen(EditViewActivity.this, getResources().getResourceEntryName(R.layout.filterview));
        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Filter));
        adjusting = false;
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // A new filterview is inflated on every call; resetEditLayout removes it again unless the
        // mode is a sticky or keep-panel mode.
        LinearLayout panelView = (LinearLayout) getLayoutInflater().inflate(R.layout.filterview, null);
        bottomViewLayout.addView(panelView);
        // Must follow addView, because rvFilter only exists in the hierarchy once the panel is
        // attached.
        filterRecycler = (RecyclerView) findViewById(R.id.rvFilter);

        // Fits the bitmap to imageTouchView's current size, so that view must already be laid out
        // with non-zero dimensions. It is measured here before it is hidden below.
        if (((double) currentBitmap.getWidth()) / imageTouchView.getWidth() > ((double) currentBitmap.getHeight()) / imageTouchView.getHeight()) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (imageTouchView.getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (imageTouchView.getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), imageTouchView.getHeight(), true);

        }
        currentTool = AppConfig.MODE_FILTER;
        saveButton.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);
        sourceImage.setVisibility(View.VISIBLE);
        sourceImage.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.GONE);
        slideUp(canvasFrame);
        loadFilterList();
    }

    /**
     * Each call starts a new thread, so applyBlurMask runs off the UI thread and calls made in
     * quick succession are not serialized.
     */
    public void applyBlurMaskAsync() {
        new Thread(() -> applyBlurMask()).start();
    }

    /**
     * Flattens everything drawn in imageFrame into a new currentBitmap and returns to the main
     * editing layout.
     */
    public void finishEditing() {
        restoreAfterSave();
        slideUp(canvasFrame);
        // Bitmap.createBitmap throws if imageFrame has zero width or height, so the frame must be
        // laid out before this runs.
        currentBitmap = Bitmap.createBitmap(imageFrame.getWidth(), imageFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(currentBitmap);
        imageFrame.draw(canvas);
        // Runs after the draw above, so the snapshot still includes the frame's background color.
        imageFrame.setBackgroundColor(Color.TRANSPARENT);
        imageTouchView.setVisibility(View.VISIBLE);
        sourceImage.setVisibility(View.GONE);
        imageTouchView.setImageBitmap(currentBitmap);
        sourceImage.setPadding(0, 0, 0, 0);
        sourceImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        backgroundIcon.setVisibility(View.GONE);
        backgroundPreview.setBackgroundColor(Color.TRANSPARENT);
        // Runs last because it installs the new currentBitmap in imageTouchView and resets the
        // mode and layout params.
        resetEditLayout();
    }

    public void tintToolIcons3() {
        rotateNeonIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        flipNeonIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        zoomNeonIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        resetNeonIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        rotateNeonLabel.setTextColor(getResources().getColor(R.color.black));
        flipNeonLabel.setTextColor(getResources().getColor(R.color.black));
        blurLabel.setTextColor(getResources().getColor(R.color.black));
        labelText.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Opens the glitch panel: two sliders tune the selected effect, a list of effects is filled
     * shortly afterward, and the photo is shown fitted in sourceImage.
     */
    public final void showGlitchPanel() {
        AppHelper.logScreen(EditViewActivity.this, getResources().getResourceEntryName(R.layout.glitchview));
        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.glitch));
        adjusting = false;
        glitchRenderer = new GlitchProcessor(getApplicationContext());
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        LinearLayout panelView = (LinearLayout) getLayoutInflater().inflate(R.layout.glitchview, null);
        bottomViewLayout.addView(panelView);
        bottomLayout2 = (LinearLayout) findViewById(R.id.seekbarlay);
        primarySeekBar = (BubbleSeekBar) findViewById(R.id.seekY);
        sizeSeekBar = (BubbleSeekBar) findViewById(R.id.seekIntense);
        primarySeekBar.getConfigBuilder().max(10.0f).min(0.0f).progress(0.0f).build();
        sizeSeekBar.getConfigBuilder().max(10.0f).min(0.0f).progress(0.0f).build();
        sizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Slider progress only applies when the selected effect name matches
                // case-insensitively. Any other name leaves the effect unchanged. Progress is
                // divided by 10, so 7 gives 0.7f.
                if (getSelectedEffectName(EditViewActivity.this) != null && ("RGB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GR Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RG Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)))) {
                    // sizeSeekBar drives intensity and primarySeekBar drives the Y value for the
                    // same three effect families.
                    getCurrentEffect(EditViewActivity.this).setChannelX(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                } else if (getSelectedEffectName(EditViewActivity.this) != null && "Noise".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this))) {
                    getCurrentEffect(EditViewActivity.this).setNoiseX(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                } else if (getSelectedEffectName(EditViewActivity.this) != null && "Flicker".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this))) {
                    getCurrentEffect(EditViewActivity.this).setFlickerX(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Logs the activity name, the layout entry name and the slider's id entry name,
                // joined by underscores.
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.glitchview) + "_" + getResources().getResourceEntryName(getSizeSeekBar2(EditViewActivity.this).getId()));
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        primarySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                if (getSelectedEffectName(EditViewActivity.this) != null && ("RGB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GR Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RG Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)))) {
                    getCurrentEffect(EditViewActivity.this).setChannelY(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                } else if (getSelectedEffectName(EditViewActivity.this) != null && "Noise".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this))) {
                    getCurrentEffect(EditViewActivity.this).setNoiseY(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                } else if (getSelectedEffectName(EditViewActivity.this) != null && "Flicker".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this))) {
                    getCurrentEffect(EditViewActivity.this).setFlickerY(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                }
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.glitchview) + "_" + getResources().getResourceEntryName(getStrengthSeekBar(EditViewActivity.this).getId()));
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        effectManager = EditorRegistry.getInstance();
        // Prefers the effect already selected and otherwise uses the default. If getInstance
        // returns null, currentEffect keeps whatever value it had before.
        if (effectManager != null) {
            if (EditorRegistry.getCached() != null) {
                currentEffect = EditorRegistry.getCached();
            } else {
                currentEffect = effectManager.createDefault();
            }
        }
        Handler handler = new Handler();
        // The effect list is filled 300 ms later on this thread's looper. Until then the glitch
        // list view has not been passed to setGlitchListView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<GlitchItem> items = GlitchCatalog.load();
                GlitchAdapter effectAdapter = new GlitchAdapter(items, "glitch");
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.glitchRecydlerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(effectAdapter);
                setGlitchListView(EditViewActivity.this, recyclerView);
            }
        }, 300);
        // Same aspect-fit scaling as in showFilterPanel, based on imageTouchView's measured size.
        if (((double) currentBitmap.getWidth()) / imageTouchView.getWidth() > ((double) currentBitmap.getHeight()) / imageTouchView.getHeight()) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), (imageTouchView.getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, (imageTouchView.getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
        }
        currentTool = AppConfig.MODE_GLITCH;
        bottomViewLayout.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        slideUp(canvasFrame);
        sourceImage.setVisibility(View.VISIBLE);
        sourceImage.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.GONE);
        // Sizes imageFrame to the scaled bitmap and centers it, so the frame matches the preview
        // exactly.
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) imageFrame.getLayoutParams();
        frameParams.height = currentBitmap.getHeight();
        frameParams.width = currentBitmap.getWidth();
        frameParams.addRule(13, -1);
        imageFrame.setLayoutParams(frameParams);
    }

    /**
     * Restores the main editing layout with currentBitmap in imageTouchView and returns to the
     * main mode unless the current mode is one that persists.
     */
    public void resetEditLayout() {
        Log.e("tag", "featuremode = " + currentTool);
        adjustLayout.setVisibility(View.GONE);
        aiLayout.setVisibility(View.GONE);
        mainLayout2.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.VISIBLE);
        aiLayout.setVisibility(View.GONE);
        // Locked mode keeps the save button and ad container hidden and does not clear the bottom
        // panel.
        if (currentTool == AppConfig.MODE_LOCKED) {
            saveButton.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            currentTool = AppConfig.MODE_LOCKED;
        } else if (currentTool != AppConfig.MODE_STICKY_PANEL && currentTool != AppConfig.MODE_KEEP_PANEL && bottomViewLayout != null) {
            bottomViewLayout.removeAllViews();
        }
        imageTouchView.setDoubleTapEnabled(true);
        imageTouchView.setScaleEnabled(true);
        sourceImage.setImageBitmap(null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageFrame.getLayoutParams();
        // -1 is MATCH_PARENT; these undo the fixed sizes set while a panel was open.
        layoutParams.height = -1;
        layoutParams.width = -1;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
        layoutParams2.height = -1;
        layoutParams2.width = -1;

        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) imageTouchView.getLayoutParams();
        layoutParams3.height = -1;
        layoutParams3.width = -1;
        imageTouchView.setImageBitmap(currentBitmap);
        // Retained, sticky-panel and locked modes survive the reset; every other mode becomes
        // MODE_MAIN.
        if (currentTool == AppConfig.MODE_RETAINED || currentTool == AppConfig.MODE_STICKY_PANEL || currentTool == AppConfig.MODE_LOCKED) {
        } else {
            currentTool = AppConfig.MODE_MAIN;
        }

        setSourceBitmap2(currentBitmap);
        // Marks the image as having no pending changes after the reset.
        changed = false;
        refreshEditorViews();
    }

    /**
     * Puts currentBitmap back into imageTouchView; it does nothing when currentBitmap is null.
     */
    public final void restoreBitmap() {
        try {
            if (currentBitmap != null) {
                imageTouchView.setImageBitmap(currentBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupSquareFitLayout() {
        String resourceEntryName = getResources().getResourceEntryName(R.layout.instaview);
        AppHelper.logScreen(this, resourceEntryName);
        this.adjustLayout.setVisibility(View.VISIBLE);
        // Rule 2 is RelativeLayout.ABOVE, which keeps the content above the bottom view.
        this.bottomLayoutParams.addRule(2, R.id.bottomView);
        this.mainLayout2.setVisibility(View.GONE);
        this.adjustLayout2.setVisibility(View.VISIBLE);
        this.adjustPanel6.setVisibility(View.VISIBLE);
        this.titleText2.setText(getResources().getString(R.string.squarefit));
        this.adjusting = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // Inflating with a null parent drops the root's layout_ attributes, and addView then
        // applies LinearLayout defaults. Each call adds another copy of this layout to the bottom
        // view.
        LinearLayout instaLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.instaview, (ViewGroup) null);
        this.bottomViewLayout.addView(instaLayout);
        ColorSelectListener colorSelectListener = new ColorSelectListener(true);
        colorSelectListener.setListener(this);
        hideProgress();
        // These lookups run after addView, so ids that belong to the inflated layout can be found.
        this.colorRecycler = (RecyclerView) findViewById(R.id.fixed_ratio_list);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a horizontally scrolling list.
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.colorRecycler.setAdapter(colorSelectListener);
        // Square fit starts at a 1:1 ratio.
        this.effectAdapter = new AspectRatio(1, 1);
        this.backgroundListLayout = (LinearLayout) findViewById(R.id.rv_background);
        this.recyclerList = (RecyclerView) findViewById(R.id.recycler_background);
        this.blurImage = (ImageView) findViewById(R.id.blurView);
        this.recyclerList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.recyclerList.setAdapter(new ColorPicker(getApplicationContext(), this));
        this.backgroundListLayout.setVisibility(View.GONE);
        this.backgroundTab = (LinearLayout) findViewById(R.id.llBackgroundFit);
        this.ratioTab = (LinearLayout) findViewById(R.id.llRatio);
        this.borderTabLayout = (LinearLayout) findViewById(R.id.llBorder);
        this.colorRecycler2 = (RecyclerView) findViewById(R.id.rv_colors);
        this.blendPanel = (LinearLayout) findViewById(R.id.ll_colors);
        this.otherTab = (LinearLayout) findViewById(R.id.ll_other);
        this.previewContainer = (LinearLayout) findViewById(R.id.instagramPadding);
        this.toolsImage = (ImageView) findViewById(R.id.ivRatio);
        this.ratioText = (TextView) findViewById(R.id.ratio);
        this.backgroundLabel = (TextView) findViewById(R.id.background);
        this.backgroundIcon = (ImageView) findViewById(R.id.ivBackgroundFit);
        this.borderSizeText = (TextView) findViewById(R.id.txtBorderText);
        this.borderIcon = (ImageView) findViewById(R.id.ivBorder);
        this.borderLabel = (TextView) findViewById(R.id.border);
        this.ratioTab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The event name is the class name, the layout entry name and the tapped view's id
                // name joined with underscores.
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getRatioButton(EditViewActivity.this).getId()));
                EditViewActivity.setPanelOpen(EditViewActivity.this, true);
                EditViewActivity.setOptionChanged(EditViewActivity.this, true);
                EditViewActivity.getOptionsPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                EditViewActivity.getRatioList(EditViewActivity.this).setVisibility(View.VISIBLE);
                EditViewActivity.getBackgroundPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBorderPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBorderColorList(EditViewActivity.this).setVisibility(View.GONE);
                // The chosen tab is tinted colorPrimary while the other two are reset to black and
                // lose their background, so only one tab looks selected.
                EditViewActivity.getRatioLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getRatioIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBackgroundIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setBackgroundResource(0);
                EditViewActivity.getBorderLabel(EditViewActivity.this).setBackgroundResource(0);
                // The ratio panel opens to one eighth of the screen height. For example, a height
                // of 1920 gives 240.
                EditViewActivity.animateViewHeight(EditViewActivity.getOptionsPanel(EditViewActivity.this), EditViewActivity.getOptionsPanel(EditViewActivity.this).getHeight(), EditViewActivity.this.screenHeight / 8);
            }
        });
        this.borderTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBorderButton(EditViewActivity.this).getId()));
                EditViewActivity.setPanelOpen(EditViewActivity.this, true);
                EditViewActivity.setOptionChanged(EditViewActivity.this, true);
                EditViewActivity.getOptionsPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBorderPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                EditViewActivity.getBorderColorList(EditViewActivity.this).setVisibility(View.VISIBLE);
                EditViewActivity.getRatioList(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBackgroundPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBorderLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBorderIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setBackgroundResource(0);
                EditViewActivity.getRatioLabel(EditViewActivity.this).setBackgroundResource(0);
                // The border panel is animated toward one sixth of the screen height (1920 gives
                // 320), but it starts from the options panel's current height, not its own.
                EditViewActivity.animateViewHeight(EditViewActivity.getBorderPanel(EditViewActivity.this), EditViewActivity.getOptionsPanel(EditViewActivity.this).getHeight(), EditViewActivity.this.screenHeight / 6);
            }
        });
        this.backgroundTab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBackgroundButton(EditViewActivity.this).getId()));
                EditViewActivity.setPanelOpen(EditViewActivity.this, true);
                EditViewActivity.setOptionChanged(EditViewActivity.this, true);
                EditViewActivity.getRatioList(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBackgroundPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                EditViewActivity.getOptionsPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                EditViewActivity.getBorderPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBorderColorList(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBackgroundIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getRatioLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioLabel(EditViewActivity.this).setBackgroundResource(0);
                EditViewActivity.getBorderLabel(EditViewActivity.this).setBackgroundResource(0);
                // The background panel opens to one tenth of the screen height. For example, a
                // height of 1920 gives 192.
                EditViewActivity.animateViewHeight(EditViewActivity.getOptionsPanel(EditViewActivity.this), EditViewActivity.getOptionsPanel(EditViewActivity.this).getHeight(), EditViewActivity.this.screenHeight / 10);
            }
        });
        this.colorRecycler2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.colorRecycler2.setAdapter(new ColorListAdapter(getApplicationContext(), this, true));
        // The label is seeded from the seek bar's current progress so it matches before the first
        // change.
        this.borderSizeText.setText("" + ((SeekBar) findViewById(R.id.paddingInsta)).getProgress());
        ((SeekBar) findViewById(R.id.paddingInsta)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is applied directly as pixel padding on all four sides. invalidate
                // forces a redraw with the new border.
                EditViewActivity.getPaddedImage(EditViewActivity.this).setPadding(progress, progress, progress, progress);
                EditViewActivity.getPaddedImage(EditViewActivity.this).invalidate();
                EditViewActivity.getBorderSizeText(EditViewActivity.this).setText("" + progress);
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_touchSeekbarForBorderSize");
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // With adjustViewBounds set, the view resizes to keep the drawable's aspect ratio.
        this.sourceImage.setAdjustViewBounds(true);
        this.currentTool = AppConfig.TOOL_SQUARE_FIT;
        this.adContainer.setVisibility(View.GONE);
        this.blurImage.setVisibility(View.VISIBLE);
        this.imageTouchView.setVisibility(View.GONE);
        this.sourceImage.setVisibility(View.VISIBLE);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Square canvas as wide as the screen
        int screenWidth = point.x;
        // Fresh LayoutParams replace any rules set earlier on this view. Both sides use the
        // display width.
        this.imageFrame.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        this.bottomViewLayout.setVisibility(View.VISIBLE);
        slideUp(this.canvasFrame);
        this.saveButton.setVisibility(View.GONE);
        setupBlurBackground();
    }

    public void loadImageWhenReady() {
        // This proceeds as soon as any one of the six static gallery lists is non-null; only when
        // all six are null does it wait.
        if (InAppGalleryActivity.effectBitmaps == null && InAppGalleryActivity.brushBitmaps == null && InAppGalleryActivity.popBitmaps == null && InAppGalleryActivity.artBitmaps == null && InAppGalleryActivity.sketchBitmaps == null && InAppGalleryActivity.detailBitmaps == null) {
            // Check again every second until any of the gallery bitmaps is available
            Runnable runnable = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (InAppGalleryActivity.effectBitmaps == null && InAppGalleryActivity.brushBitmaps == null && InAppGalleryActivity.popBitmaps == null && InAppGalleryActivity.artBitmaps == null && InAppGalleryActivity.sketchBitmaps == null && InAppGalleryActivity.detailBitmaps == null) {
                        // The runnable re-posts itself and so keeps polling at one-second
                        // intervals for as long as every list stays null.
                        EditViewActivity.this.handler.postDelayed(this, 1000L);
                    } else {
                        // An AsyncTask instance can execute only once, so every path builds a new
                        // GalleryInitTask.
                        new GalleryInitTask().execute(new Object[0]);
                    }
                }
            };
            // The first check runs on the next message-loop turn instead of after a one-second
            // delay.
            this.handler.post(runnable);
        } else {
            new GalleryInitTask().execute(new Object[0]);
        }
    }

    public void showFittedImage() {
        restoreAfterSave();
        slideUp(this.canvasFrame);
        this.sourceImage.getDrawingCache();
        // This expects the source view to hold a BitmapDrawable; any other drawable type fails
        // this cast.
        this.currentBitmap = ((BitmapDrawable) this.sourceImage.getDrawable()).getBitmap();
        // Fit the bitmap into the touch view, keeping its aspect ratio
        double widthRatio = (double) this.currentBitmap.getWidth() / this.imageTouchView.getWidth();
        double height = this.currentBitmap.getHeight();
        double height2 = this.imageTouchView.getHeight();
        // The dimension that overflows the view by the larger factor is pinned to the view, and
        // the other follows the bitmap's aspect ratio. For example, a 2000x1000 bitmap in a
        // 1000x1000 view gives 2.0 > 1.0, so the result is 1000 x (1000*1000/2000) = 1000x500.
        // Equal ratios fall to the else branch, which gives the same size.
        if (widthRatio > height / height2) {
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            // Height is pinned here. For example, a 1000x2000 bitmap in a 1000x1000 view gives
            // 1000x(1000*1000/2000)... that is, width 1000*1000/2000 = 500 and height 1000. The
            // multiply comes before the integer divide, so the result is truncated only once.
            this.currentBitmap = BitmapScaler.scale(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.imageTouchView.setImageBitmap(this.currentBitmap);
        this.mainToolsLayout.setVisibility(View.GONE);
        // The source view is hidden and the touch view shown, so only the scaled copy is visible.
        this.sourceImage.setVisibility(View.GONE);
        this.imageTouchView.setVisibility(View.VISIBLE);
        resetEditLayout();
    }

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
                        closeRatioCrop();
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
                        EditViewActivity.this.closeFilterPanel();
                    } else if (currentTool == AppConfig.BRUSH) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.brushview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("brush_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "BrushEditView", true);
                        } else {
                            closeBrushTool();
                        }
                    } else if (currentTool == AppConfig.RGB_CURVE) {
                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.rgbcurveview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("rgb_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "RgbEditView", true);
                        } else {
                            closeFilterPanel();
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
                            hideEditorPanels();
                        }
                    } else if (currentTool == AppConfig.GLITCH) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.glitchview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        closeCropPanel();
                    } else if (currentTool == AppConfig.EFFECT) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        if (AppHelper.remoteConfig.getBoolean("effect_discard_tm_inter")) {
                            AppHelper.getInstance().showInterstitial(EditViewActivity.this, "EffectEditView", true);
                        } else {
                            closeEffectPanel();
                        }
                    } else if (currentTool == AppConfig.MIRROR) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.mirrorview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        closeMosaicPanel();
                    } else if (currentTool == AppConfig.SPLASH) {

                        AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.splashview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getDiscardView(EditViewActivity.this).getId()));
                        closeSplashPanel();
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
        titleText2.setText(getResources().getString(R.string.Mirror));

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
        canvasHeight = metrics.heightPixels;
        canvasWidth = metrics.widthPixels;
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Fall back to the display size when the metrics report nothing usable
        if (canvasWidth <= 0) {
            canvasWidth = width;
        }
        if (canvasHeight <= 0) {
            canvasHeight = height;
        }
        // On API 26 and above, the canvas layout's own size replaces the screen size. A view that
        // has not been laid out yet reports 0 for both.
        if (Build.VERSION.SDK_INT > 25) {
            canvasHeight = canvasLayout.getHeight();
            canvasWidth = canvasLayout.getWidth();
        }

        brushView = new CropView(this, canvasWidth, canvasHeight);
        brushView.setCurrentMode(1);
        canvasLayout.addView(brushView);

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
        if (FilterPresets.getPresets() == null) {
            // Poll until the filter list has been prepared
            final Runnable r = new Runnable() {

                @Override
                public void run() {
                    if (FilterPresets.getPresets() == null) {
                        // The runnable re-posts itself every second and stops only once
                        // getFilters() returns non-null; until then the progress indicator stays
                        // visible.
                        uiHandler.postDelayed(this, 1000L);
                        return;
                    }
                    hideProgress();
                    blurredBitmap = scaleToThumbnail(currentBitmap);
                    // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false means the items
                    // are not in reverse order.
                    getFilterRecycler(EditViewActivity.this).setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
                    FilterPreviewAdapter adapter = new FilterPreviewAdapter(getApplicationContext(), FilterPresets.getPresets(), blurredBitmap);
                    getFilterRecycler(EditViewActivity.this).setAdapter(adapter);
                    // The callback and click listener are set through static FilterAdapter
                    // methods, so the most recent registration is the one that receives clicks.
                    FilterPreviewAdapter.attachActivity(null);
                    FilterPreviewAdapter.setOnFilterClickListener((view, position) -> {

                        AppHelper.logEvent(EditViewActivity.this,
                                EditViewActivity.this.getClass().getSimpleName() + "_" +
                                        getResources().getResourceEntryName(R.layout.filterview) + "_" + getResources().getResourceEntryName(getFilterRecycler(EditViewActivity.this).getId()) + "_" + position);
                        setAdjustingState(EditViewActivity.this, true);
                        showProgress();
                        // The flag is raised only while the filter is rendered synchronously on
                        // the UI thread below.
                        EditState.applyingFilter = true;
                        GPUImage filterImage = new GPUImage(getApplicationContext());
                        filterImage.setFilter((GPUImageFilter) FilterPresets.getPresets().get(position));
                        getFilterPreviewImage(EditViewActivity.this).setImageBitmap(filterImage.getBitmapWithFilterApplied(currentBitmap));
                        EditState.applyingFilter = false;

                        hideProgress();
                    });
                }

            };
            uiHandler.post(r);
        } else {
            hideProgress();
            blurredBitmap = scaleToThumbnail(currentBitmap);
            filterRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));

            FilterPreviewAdapter adapter = new FilterPreviewAdapter(getApplicationContext(), FilterPresets.getPresets(), blurredBitmap);
            filterRecycler.setAdapter(adapter);
            FilterPreviewAdapter.attachActivity(null);
            FilterPreviewAdapter.setOnFilterClickListener((view, position) -> applyFilterAt(view, position));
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

        titleText2.setText(getResources().getString(R.string.Mosaic));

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
        brushView.exportMirrored(canvasWidth, canvasHeight);
        canvasLayout.removeView(brushView);

        canvasLayout.removeView(brushView);
        canvasLayout.removeView(brushView);

        resetEditLayout();
    }

    /**
     * Marks the image as edited and resets the colour strip to its first entry. Brush mode 2 is
     * set, and the colour slider starts at 20.
     */
    public void showFilterPanel2() {
        hasEdits2 = true;
        hasEdits = true;

        filterSeekBar.setVisibility(View.VISIBLE);
        stickerRecycler.setVisibility(View.VISIBLE);

        ColorAdapter adapter = (ColorAdapter) stickerRecycler.getAdapter();
        if (adapter != null) adapter.setSelectedPosition(0);
        stickerRecycler.scrollToPosition(0);
        if (adapter != null) adapter.notifyDataSetChanged();

        brushSeekBar.setVisibility(View.GONE);
        brushSettingsPanel.setBackgroundResource(0);
        adjustPanel3.setBackgroundResource(0);
        brushView2.setMode(2);
        brushView2.setBrushEnabled(true);

        filterSeekBar.setProgress(20);
    }

    /**
     * Opens the neon/crop tool. The panel layout is inflated and added to bottomViewLayout on
     * every call. finishEditMode removes it again, so panels do not stack.
     */
    public final void setupNeonPanel() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.neonview));
        adjustLayout.setVisibility(View.VISIBLE);
        // Keeps the content area above the bottom bar while the tool panel is shown.
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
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
        // The zoom button and the editor's tool strip, as the cut's step (startCrop, finishEditMode) names them.
        textColorPanel = actionLayout;
        editToolsLayout = mainToolsLayout = mainToolsLayout2;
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
        // neonListLayout is looked up twice by the same id (the tool strip, mainToolsLayout2, is
        // not this view).
        neonListLayout = findViewById(R.id.llRecyclerViewNeon);
        adjustSeekBar = findViewById(R.id.sbFrameOpacity);
        borderList = findViewById(R.id.recycler_main_menu);
        frontImageView = findViewById(R.id.setfront);
        undoIcon = findViewById(R.id.setback);
        canvasImage = findViewById(R.id.iv_face);
        flipIcon = findViewById(R.id.setimg);
        cutoutRecycler = findViewById(R.id.recycler_sticker);
        neonAnimScroll = findViewById(R.id.llanimNeon);
        neonListLayout = findViewById(R.id.llRecyclerViewNeon);
        AdLoader.pending = false;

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
                neonInfoView.setVisibility(View.VISIBLE);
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
        this.stickerRecycler.scrollToPosition(0);
        ColorListAdapter stickerAdapter = (ColorListAdapter) this.stickerRecycler.getAdapter();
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
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.splashview));
        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
        titleText2.setText(getResources().getString(R.string.Splash));
        adjusting = false;
        bottomViewLayout = findViewById(R.id.rlBottomView);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.splashview, null);
        LinearLayout layout = (LinearLayout) view;
        bottomViewLayout.addView(layout);
        undoRedoLayout = findViewById(R.id.ll_undo_redo);
        ivSplashUndo = findViewById(R.id.iv_splash_undo);
        ivSplashRedo = findViewById(R.id.iv_splash_redo);
        ivSplashUndo.setOnClickListener(new View.OnClickListener() {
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
                EditViewActivity.getSplashView(EditViewActivity.this).refreshDrawableState();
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
        effectRenderer = new SplashMask(BitmapLoader.loadFromAsset(getApplicationContext(), new int[]{1440, 1440}, "splash/icons/mask1.webp"), BitmapLoader.loadFromAsset(getApplicationContext(), new int[]{1440, 1440}, "splash/icons/frame1.webp"));
        splashView.addSplashMask(effectRenderer);
        splashView.refreshDrawableState();
        // 2 is View.LAYER_TYPE_HARDWARE.
        splashView.setLayerType(2, null);
        splashRecycler.setVisibility(View.VISIBLE);
        eraseLayout.setVisibility(View.GONE);
        setupSplash();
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
                    if (DrawPathView.cropPoints.size() == 0) {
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
                        adjustLayout.setVisibility(View.VISIBLE);
                        adContainer.setVisibility(View.GONE);
                        mainLayout2.setVisibility(View.GONE);
                        infoButton.setVisibility(View.VISIBLE);
                        editToolsLayout.setVisibility(View.GONE);
                        return;
                    }
                    cropReady = DrawPathView.isCropReady();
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
                blurPanel.removeAllViews();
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
        adjustPanel3.setBackgroundResource(0);
        brushSettingsPanel.setBackgroundResource(0);
        brushSizePanel.setBackgroundResource(0);
        brushView2.enableErase();
        brushSeekBar.setProgress(20);
    }

    /*** Saves the current image and returns the saved file path ***/
    public final String saveInvertedImage() {
        Bitmap invertedBitmap;
        String fileName;
        File galleryDir;
        try {
            // This writes currentBitmap as it stands; nothing changes its pixels before saving.
            invertedBitmap = currentBitmap;
            fileName = "IMAGE_" + createTimestampName() + ".jpg";
            galleryDir = new File(getPicturesPath());
            if (!galleryDir.exists()) {
                galleryDir.mkdirs();
            }
        } catch (Exception e) {
            // An empty string is the failure result throughout this method. Callers must treat ""
            // as "nothing was saved".
            return "";
        }
        String savedPath = "";
        try {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
                invertedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                File imageFile = new File(galleryDir.getAbsolutePath() + File.separator + fileName);
                imageFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                fileOutputStream.write(imageBytes);
                fileOutputStream.flush();
                fileOutputStream.close();
                savedPath = galleryDir.getAbsolutePath() + File.separator + fileName;
                try {
                    // If registering the file with the media store fails, the save still counts.
                    // The file stays on disk and its path is still returned.
                    insertImageIntoMediaStore(savedPath);
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
                canvasLayout.setDrawingCacheEnabled(false);
                return savedPath;
            } catch (Exception e) {
                // Control goes on to the final return. savedPath is assigned only after the file
                // is closed, so a failed write returns "".
                Log.i("Photos to Collage", e.getMessage());
            } catch (Throwable t) {
                // errors such as running out of memory give up on the save
                canvasLayout.setDrawingCacheEnabled(false);
                return "";
            }
            return savedPath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills filterItems with image paths from the media store, newest first by DATE_TAKEN. A null
     * folderPath keeps the unfiltered query.
     */
    public void loadGalleryImages(String folderPath) {
        try {
            // The list is cleared before querying. If the query fails, the list is left empty, or
            // partly filled if the failure happens mid-loop.
            filterItems.clear();

            // Query all images, newest first
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    null,
                    null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            // Restrict the query to the given folder path
            if (folderPath != null) {
                // This replaces the first cursor with a folder-filtered one. Its projection
                // includes DATA, which the loop below reads with getColumnIndexOrThrow.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE},
                        MediaStore.Images.Media.DATA + " like ? ",
                        new String[]{"%" + folderPath + "%"},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
            }

            // A null cursor throws here. The catch below only prints it, so filterItems stays
            // empty.
            while (cursor.moveToNext()) {

                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                FolderPhoto folderPhotos1 = new FolderPhoto();
                folderPhotos1.setPath(path);
                filterItems.add(folderPhotos1);
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the sticker panel. It fits currentBitmap to the canvas and shows it in sourceImage in
     * place of the touch view.
     */
    public final void showStickerTab() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.stickerview));
        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Sticker));
        adjusting = false;
        // The sticker layout is added to rlBottomView on every call. Views inside it can only be
        // found after this addView.
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        @SuppressLint("WrongViewCast") LinearLayout stickerView = (LinearLayout) getLayoutInflater().inflate(R.layout.stickerview, null);
        bottomViewLayout.addView(stickerView);
        stickerRecycler2 = findViewById(R.id.rvSticker);
        EditState.active = false;
        stickerBaseBitmap = currentBitmap;

        // The axis whose ratio is larger limits the fit. The canvas must already be measured with
        // a non-zero size for these ratios to mean anything.
        double widthRatio2 = (double) currentBitmap.getWidth() / canvasLayout2.getWidth();
        double heightRatio2 = (double) currentBitmap.getHeight() / canvasLayout2.getHeight();

        // Example: a 2000x1000 bitmap on a 1000x1000 canvas gives ratios 2.0 and 1.0. So the width
        // becomes 1000 and the height 1000*1000/2000 = 500. Integer division truncates any
        // fraction.
        if (widthRatio2 > heightRatio2) {
            currentBitmap = BitmapScaler.scale(currentBitmap, canvasLayout2.getWidth(), canvasLayout2.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, canvasLayout2.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), canvasLayout2.getHeight(), true);
        }
        currentTool = AppConfig.STICKER;
        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);

        slideUp(canvasFrame);
        sourceImage.setVisibility(View.VISIBLE);
        sourceImage.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.GONE);
        // Posted so the fit uses the container size at run time, after the visibility changes
        // above have been applied. The layout that the synchronous fit saw may differ.
        canvasLayout2.post(new Runnable() {
            @Override
            public void run() {
                double widthRatio = (double) currentBitmap.getWidth() / getCanvasContainer(EditViewActivity.this).getWidth();
                double heightRatio = (double) currentBitmap.getHeight() / getCanvasContainer(EditViewActivity.this).getHeight();
                if (widthRatio > heightRatio) {
                    currentBitmap = BitmapScaler.scale(currentBitmap, getCanvasContainer(EditViewActivity.this).getWidth(), getCanvasContainer(EditViewActivity.this).getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);

                } else {
                    currentBitmap = BitmapScaler.scale(currentBitmap, getCanvasContainer(EditViewActivity.this).getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), getCanvasContainer(EditViewActivity.this).getHeight(), true);
                }

                RelativeLayout.LayoutParams fl_params2;

                // The image container is sized exactly to the fitted bitmap and centred. Its
                // bounds then match the image, not the whole canvas.
                fl_params2 = (RelativeLayout.LayoutParams) getStickerHolder(EditViewActivity.this).getLayoutParams();
                fl_params2.height = currentBitmap.getHeight();
                fl_params2.width = currentBitmap.getWidth();
                fl_params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                getStickerHolder(EditViewActivity.this).setLayoutParams(fl_params2);

            }
        });
        stickerRecycler2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));

        waitForFetchThenStart();
        // The list: the stickers that come with the app, beside a downloaded pack's.
        StickerAssets.addTo(this, AdLoader.adHelper.getStickers());
        setupHorizontalList();

    }

    /**
     * Starts mosaic brushing with the first mosaic item selected and the brush active.
     */
    public final void showMosaicTab() {
        // Both flags are set on entry. Opening the tab counts as an edit even if nothing is
        // painted.
        hasEdits2 = true;
        hasEdits = true;
        filterSeekBar.setVisibility(View.VISIBLE);
        alphaSeekBar.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(20);
        stickerRecycler.setVisibility(View.GONE);
        brushSeekBar.setVisibility(View.GONE);
        mosaicList.setVisibility(View.VISIBLE);
        adjustPanel3.setBackgroundResource(0);
        brushSizePanel.setBackgroundResource(0);
        // This needs at least one mosaic item, or get(0) throws. Index 0 here must match the
        // adapter selection set just below.
        brushView2.setMosaicItem((MosaicItem) MagicBrushAdapter.getMosaicItems(getApplicationContext()).get(0));
        brushView2.setMode(3);
        brushView2.setActive(true);
        ((MagicBrushAdapter) mosaicList.getAdapter()).setSelectedPosition(0);
        mosaicList.scrollToPosition(0);
        ((MagicBrushAdapter) mosaicList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Builds the text editing panel from a freshly inflated layout, wires its buttons, and fits
     * currentBitmap to the touch view.
     */
    public final void showTextTab() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.textview));

        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.llMainView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Text));

        adjusting = false;
        textPanel = (RelativeLayout) findViewById(R.id.textLayout);
        // Old children are removed first, so reopening the tab does not stack a second copy of the
        // text layout.
        textPanel.removeAllViews();
        EditState.active = false;

        @SuppressLint("WrongViewCast") RelativeLayout textView = (RelativeLayout) getLayoutInflater().inflate(R.layout.textview, null);
        textPanel.addView(textView);
        textPanel.setVisibility(View.VISIBLE);

        // These lookups must come after addView, because the ids belong to the layout just
        // inflated.
        styleContainer = (RelativeLayout) findViewById(R.id.textSubView);
        fontAddLayout = findViewById(R.id.rlTextText);
        bottomPanel = (LinearLayout) findViewById(R.id.llOptionText);
        colorPanelRelative = (RelativeLayout) findViewById(R.id.llBottomText);
        fontStyleIcon = (ImageView) findViewById(R.id.ivTextStyleText);
        colorImageView = (ImageView) findViewById(R.id.ivTextColorText);
        addImageView = (ImageView) findViewById(R.id.ivTextAddText);
        adjustTitle = (TextView) findViewById(R.id.tvTextStyleText);
        colorLabel = (TextView) findViewById(R.id.tvTextColorText);
        addTextView = (TextView) findViewById(R.id.tvTextAddText);
        shadowTextView = (TextView) findViewById(R.id.tvTextShadowText);
        alignTextView = (TextView) findViewById(R.id.tvTextAlignText);
        fontList = (RecyclerView) findViewById(R.id.rvTextText);
        fontIconLine = (ImageView) findViewById(R.id.ivLine);
        fontListRecycler = (RecyclerView) findViewById(R.id.textColor);
        colorSelectLayout = (RelativeLayout) findViewById(R.id.lytColor);
        adjustPanel4 = (LinearLayout) findViewById(R.id.lytForShadow);
        fontListPanel = (LinearLayout) findViewById(R.id.lytForText);
        autofitTitle = (AutofitTextView) findViewById(R.id.aflTextText);
        textInput = (EditText) findViewById(R.id.edTextText);
        extraLayout = (LinearLayout) findViewById(R.id.llTextText);
        extraLayout.setOnClickListener(this);
        adjustLayout = (RelativeLayout) findViewById(R.id.lyt_bottom_tool);
        adjustLayout.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DisplayMetrics dm1 = displayMetrics;
        int heightt = dm1.heightPixels / 14;

        slideUp(styleContainer);
        fontAddLayout2 = (LinearLayout) findViewById(R.id.llFontAddText);
        findViewById(R.id.llFontAddText).setOnClickListener(view -> openTextEditPanel(view));

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + "Roboto-Light.ttf");
        textInput.setTypeface(face);
        textInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        findViewById(R.id.llFontstyText).setOnClickListener(view -> openFontStylePanel(view));

        bottomPanel.setVisibility(View.GONE);
        colorPanelRelative.setVisibility(View.GONE);
        filterPanel2 = (LinearLayout) findViewById(R.id.llFontColorText);
        findViewById(R.id.llFontColorText).setOnClickListener(view -> openFontListPanel(view));

        alignButton = (ImageView) findViewById(R.id.ivAlignText);
        alignButton.setOnClickListener(view -> openTextColorPanel(view));
        circleButton = (ImageView) findViewById(R.id.ivCircleText);
        circleButton.setOnClickListener(view -> openTextTool(view));
        blendImage = (ImageView) findViewById(R.id.textDone);
        blendImage.setOnClickListener(view -> showBottomTools(view));

        findViewById(R.id.textCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setTextEditFinished(EditViewActivity.this, true);
                EditViewActivity.this.adjustLayout.setVisibility(View.GONE);
                getTextOverlay(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.this.hideEditorPanels();
            }
        });
        findViewById(R.id.ivTextCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setTextEditFinished(EditViewActivity.this, true);
                EditViewActivity.this.adjustLayout.setVisibility(View.GONE);
                getTextOverlay(EditViewActivity.this).setVisibility(View.GONE);
                // When existing text is being edited, cancel returns to the canvas. Otherwise it
                // closes the editor panels entirely.
                if (isEditingText(EditViewActivity.this)) {
                    refreshCanvasState(EditViewActivity.this);
                } else {
                    EditViewActivity.this.hideEditorPanels();
                }
            }
        });

        findViewById(R.id.ivTextRight).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setTextEditFinished(EditViewActivity.this, true);
                EditViewActivity.this.toggleEditPanel();
            }
        });
        // The same aspect fit as the sticker tab, against imageTouchView. That view must have been
        // laid out, or its width and height are 0.
        double widthRatio = (double) currentBitmap.getWidth() / imageTouchView.getWidth();
        double heightRatio = (double) currentBitmap.getHeight() / imageTouchView.getHeight();
        if (widthRatio > heightRatio) {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getWidth(), imageTouchView.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.scale(currentBitmap, imageTouchView.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
        }
        currentTool = AppConfig.TEXT;
        adContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        showTextEditor();
        fontAddLayout.setVisibility(View.VISIBLE);
        textPanel.setVisibility(View.VISIBLE);
        // The canvas is sized to the fitted bitmap, so it covers exactly the image area.
        RelativeLayout.LayoutParams fl_params2 = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
        fl_params2.width = currentBitmap.getWidth();
        fl_params2.height = currentBitmap.getHeight();
        canvasLayout.setLayoutParams(fl_params2);
        slideDown(mainToolsLayout2);
        slideUp(this.canvasFrame);
    }

    /**
     * Returns a filtered copy for modes 0 to 3. It returns the input itself for other modes, or
     * when every attempted effect fails. It may overwrite pixelsCache, imageWidth, imageHeight and
     * filteredBitmap as it goes.
     */
    public Bitmap applyEffect(int mode, int transformationType, Bitmap bitmap) {
        // A mode whose effect fails falls through to the next effect
        switch (mode) {
            // With a null bitmap, no case returns, and control runs through to the final return
            // null.
            case 0: {
                AverageBlur averageBlur = new AverageBlur();
                averageBlur.setLevel(transformationType);
                if (bitmap != null) {
                    try {
                        pixelsCache = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        int[] blurPixels = averageBlur.apply(pixelsCache, imageWidth, imageHeight);
                        // Offset 0 with stride imageWidth means the rows are packed back to back.
                        // The array must hold imageWidth * imageHeight values.
                        filteredBitmap = Bitmap.createBitmap(blurPixels, 0, imageWidth, imageWidth, imageHeight, bitmap.getConfig());
                        return filteredBitmap;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                }
            }
            case 1: {
                if (bitmap != null) {
                    try {
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        filteredBitmap = DistortEffect.apply(bitmap, imageHeight / 2, imageHeight / 2, 0.04F);
                        return filteredBitmap;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }

                }
            }
            case 2: {
                if (bitmap != null) {
                    try {
                        GPUImageFilterGroup blurGroup = new GPUImageFilterGroup();
                        GPUImageBoxBlurFilter filterBlur = new GPUImageBoxBlurFilter(transformationType);
                        blurGroup.addFilter(filterBlur);
                        GPUImage processor = new GPUImage(getApplicationContext());
                        processor.setImage(bitmap);
                        processor.setFilter(blurGroup);
                        processor.requestRender();
                        filteredBitmap = processor.getBitmapWithFilterApplied();
                        return filteredBitmap;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Mode 3 goes straight to the shadow filter below. It is also where modes 0 to 2 end
            // up when they fail.
            case 3:
                break;
            // An unknown mode returns the input unchanged and touches none of the cached fields.
            default:
                return bitmap;
        }
        if (bitmap != null) {
            try {
                pixelsCache = BitmapPixels.getPixels(bitmap);
                ShadowFilter shadow = new ShadowFilter();
                shadow.setAmountX(progressToFraction(50));
                shadow.setAmountY(progressToFraction(50));
                shadow.setLevel(transformationType);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                int[] shadowPixels = shadow.apply(pixelsCache, imageWidth, imageHeight);
                filteredBitmap = Bitmap.createBitmap(shadowPixels, 0, imageWidth, imageWidth, imageHeight, bitmap.getConfig());
                return filteredBitmap;
            } catch (Exception e1) {
                e1.printStackTrace();
                // The shadow filter is the last fallback. On failure the caller gets back the same
                // bitmap it passed in.
                return bitmap;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return bitmap;
            }

        }
        return bitmap;
    }

    public final void saveImageAsync() {
        try {
            // loadEditorMode runs before the task starts. The catch covers only these two calls,
            // not errors raised later inside the task.
            loadEditorMode();
            new CropApplyTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, so any thread may call this. The try only covers posting the
     * Runnable; exceptions inside run() are not caught here.
     */
    public void loadEditorMode() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
                    // FLAG_NOT_TOUCHABLE: block touches while loading
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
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
                    closeRatioCrop();
                } else if (str == AppConfig.BACKGROUND) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeBackgroundPanel();
                } else if (str == AppConfig.ADJUST) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    resetAdjustments();
                } else if (str == AppConfig.FILTER) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.filterview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeFilterPanel();
                } else if (str == AppConfig.BRUSH) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.brushview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeBrushTool();
                } else if (str == AppConfig.RGB_CURVE) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.rgbcurveview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeFilterPanel();
                } else if (str == AppConfig.MOSAIC) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    hideStickerPanel();
                } else if (str == AppConfig.ERASE) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeEffectPanel();
                } else if (str == AppConfig.NEON) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    restoreOriginal();
                } else if (str == AppConfig.STICKER) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.stickerview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    hideEditorPanels();
                } else if (str == AppConfig.GLITCH) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.glitchview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeCropPanel();
                } else if (str == AppConfig.EFFECT) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.effectview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeEffectPanel();
                } else if (str == AppConfig.MIRROR) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeMosaicPanel();
                } else if (str == AppConfig.SPLASH) {
                    AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.splashview) + "_" + getResources().getResourceEntryName(this.backButton2.getId()));
                    closeSplashPanel();
                } else if (str == AppConfig.BLUR) {
                    closeStickerPanel();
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

    @Override
    public void onClick(View view) {
        // A new Bundle is made on every click; only the save case fills and logs it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            case R.id.ivCropRotate:
                hasEdits2 = true;
                // Marks the image as edited so a later save goes through startLoading rather than
                // the save dialog.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                // Event names are built from the class name plus resource entry names. Renaming a
                // view id in XML changes the logged name, and getResourceEntryName throws
                // Resources.NotFoundException for an id that is not a resource. Several cases log
                // a different view's id from the tapped one, as written.
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(cropRotateButton.getId()));
                break;

            case R.id.ivCropClose:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(cropCloseButton.getId()));
                // Both flags are written before the branch, so they hold whether the dialog or the
                // direct close follows.
                cropActionTaken = true;
                changed = false;
                // hasEdits is set by every mirror, reset, rotate and erase-mode tap. Once it is
                // true, closing the crop view asks before discarding; otherwise it closes at once.
                if (hasEdits) {
                    showBackDialog();
                } else {
                    hideCropPanel();
                }
                break;

            case R.id.ivCropDone:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(cropDoneButton.getId()));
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
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror1Button.getId()));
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
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror10Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror10Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(9);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror11: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror11Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror11Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(10);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror12: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror12Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror12Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(2);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror13: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror13Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror13Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(12);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror14: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror14Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror14Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(13);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror15: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror15Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror15Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(14);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }

            case R.id.ivMirror2: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror2Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror2Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(0);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror3: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror3Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror3Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(2);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror4: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror4Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror4Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(3);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror5: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror5Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror5Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(4);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror6: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror6Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror6Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(5);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror7: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror7Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror7Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(7);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror8: {
                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror8Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror8Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(6);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivMirror9: {

                AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mirrorview) + "_" + getResources().getResourceEntryName(mirror9Button.getId()));
                resetSwatchBackgrounds();
                hasEdits = true;
                mirror9Button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                brushView.setCurrentMode(8);
                brushView.dragging = false;
                brushView.layoutAll(canvasWidth, canvasHeight, true);
                break;
            }
            case R.id.ivSave:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(saveButton.getId()));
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
                mFirebaseAnalytics.logEvent("es_save_npe", bundle);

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
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    // When the remote flag is on, only the interstitial is shown and finishEditing
                    // is not called here. Finishing on that path has to come from the ad flow.
                    if (AppHelper.remoteConfig.getBoolean("insta_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "InstaEditView", true);
                    else
                        finishEditing();
                    return;
                } else if (currentTool == AppConfig.TOOL_ERASE) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    resetState();
                } else if (currentTool == AppConfig.TOOL_CUTOUT) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    resetState();
                } else if (currentTool == AppConfig.TOOL_BACKGROUND) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    captureDrawing();
                } else if (currentTool == AppConfig.TOOL_ADJUST) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("adjust_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "AdjustEditView", true);
                    else
                        resetToOriginal();
                    return;
                } else if (currentTool == AppConfig.TOOL_MIRROR) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    hideMirrorPanel();
                } else if (currentTool == AppConfig.TOOL_FIT) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    showFittedImage();
                } else if (currentTool == AppConfig.TOOL_BRUSH) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("brush_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "BrushEditView", true);
                    else
                        cancelSplashEdits();
                    return;
                } else if (currentTool == AppConfig.TOOL_RGB) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("rgb_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "RgbEditView", true);
                    else
                        applyCurve();
                    return;
                } else if (currentTool == AppConfig.TOOL_NEON) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    finishEditMode();
                } else if (currentTool == AppConfig.TOOL_MOSAIC) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    commitCroppedImage();
                } else if (currentTool == AppConfig.TOOL_STICKER) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("sticker_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "StickerEditView", true);
                    else
                        captureCanvasToImage();
                    return;
                } else if (currentTool == AppConfig.TOOL_EFFECT) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("effect_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "EffectEditView", true);
                    else
                        finishEffect();
                    return;
                } else if (currentTool == AppConfig.TOOL_TEXT) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    toggleEditPanel();
                } else if (currentTool == AppConfig.TOOL_FILTER) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    applyEffectOnUiThread();
                } else if (currentTool == AppConfig.TOOL_BLUR) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    if (AppHelper.remoteConfig.getBoolean("blur_done_tm_inter"))
                        AppHelper.getInstance().showInterstitial(this, "BlurEditView", true);
                    else
                        applySplashChanges();
                } else if (currentTool == AppConfig.TOOL_EDIT) {
                    AppHelper.logEvent(this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(applyButton2.getId()));
                    toggleEditPanel();
                } else if (currentTool == AppConfig.MODE_FILTER || currentTool == AppConfig.MODE_GLITCH) {
                    resetToOriginal();
                }

                // Branches without a return, including blur, whose ad path also skips finishBlur
                // here, end up at this break.
                break;

            case R.id.llRatio16_9:
                // All ratio icons are reset before the selected drawable is set, so only one ratio
                // shows as selected.
                tintToolIcons2();
                ratio16x9Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_16_9_select,getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                // Every ratio button, free crop included, sets cropEnabled to 1 and shows the crop
                // panel.
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(ratio16_9Layout.getId()));

                break;
            case R.id.llRatio1_1:
                tintToolIcons2();
                ratio1x1Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_1_1_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.CropMode.SQUARE);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(angleRadioLabel.getId()));

                break;
            case R.id.llRatio9_16:
                tintToolIcons2();
                ratio9x16Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_9_16_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(ratio9_16Layout.getId()));

                break;
            case R.id.llRatio3_4:
                tintToolIcons2();
                ratio3x4Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_3_4_select,getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(angleRadioIcon.getId()));

                break;
            case R.id.llRatio4_3:
                tintToolIcons2();
                ratio4x3Icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_4_3_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(ratio4_3Layout.getId()));

                break;
            case R.id.llFreeCrop:
                tintToolIcons2();
                freeCropIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_freecrop_select, getApplicationContext().getTheme()));
                cropView.setCropMode(CropImageView.CropMode.FREE);
                cropEnabled = 1;
                cropPanel.setVisibility(View.VISIBLE);
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cropview) + "_" + getResources().getResourceEntryName(freeCropButton.getId()));

                break;

            case R.id.llReset:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cutoutview) + "_" + getResources().getResourceEntryName(freeCropButton.getId()));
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
                closeViewLayout.setVisibility(View.GONE);
                break;
            case R.id.neonInfoClose:
                neonInfoView.setVisibility(View.GONE);
                break;
            case R.id.llRotate:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.cutoutview) + "_" + getResources().getResourceEntryName(rotateLayout.getId()));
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
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(brightnessButton.getId()));
                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    // All adjust icons are reset before the chosen one is tinted, so only one
                    // shows the accent colour.
                    tintAdjustIcons();
                    brightnessIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    brightnessLabel.setTextColor(getResources().getColor(R.color.colorAccent));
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
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(contrastButton.getId()));

                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    contrastIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    contrastLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 2;

                    updateSliderLabel(adjustShiftX);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llChangeSharpen:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(sharpenButton.getId()));

                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    sharpenIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    sharpenLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 3;

                    updateSliderLabel(adjustTop);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llChangeHighlight:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(highlightButton.getId()));

                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    highlightIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    highlightLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 4;

                    updateSliderLabel(adjustShiftY);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llChangeShadow:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(shadowButton.getId()));

                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    shadowIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    shadowLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 5;

                    updateSliderLabel(adjustLeft);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llDarkness:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(darknessButton.getId()));

                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    darkIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    darkLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 7;

                    updateSliderLabel(adjustRotation);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llChangeTemperaturein:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(temperatureInButton.getId()));

                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    temperatureInIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    temperatureInLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 8;
                    updateSliderLabel(adjustBottom);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llChangeTemperature:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.adjustview) + "_" + getResources().getResourceEntryName(temperatureButton.getId()));

                try {
                    this.adjustPanel2.setVisibility(View.VISIBLE);
                    tintAdjustIcons();
                    temperatureIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    temperatureLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    adjustMode = 6;

                    updateSliderLabel(adjustRight);
                    updateAdjustTitle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llBackground:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(backgroundLayout.getId()));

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
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(colorLayout2.getId()));

                resetLabelColors();
                colorLabel2.setTextColor(getResources().getColor(R.color.colorPrimary));
                bottomSheet.setState(3);
                backgroundOptionsLayout.setVisibility(View.GONE);
                colorOptionsLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                break;
            case R.id.llGallery:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.backgroundview) + "_" + getResources().getResourceEntryName(folderContainer.getId()));

                resetLabelColors();
                galleryLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                bottomSheet.setState(3);
                backgroundOptionsLayout.setVisibility(View.GONE);
                colorOptionsLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.llTextText:
                fontAddLayout.setVisibility(View.VISIBLE);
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
                fontIconLine.setVisibility(View.VISIBLE);
                // A new horizontal layout manager is set on every tap, before the font list
                // adapter is set up.
                fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                setupFontList();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);

                // The image stops taking clicks while text entry is open.
                setImageClickable(false);

                break;
            case R.id.lyt_eraser:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(eraserLayout.getId()));

                undoRedoLayout.setVisibility(View.VISIBLE);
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
                                (FrameLayout.LayoutParams) getDrawView(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        // The panel takes the bitmap's aspect ratio at the container's height.
                        // Example: an 800x1200 bitmap in a 1500 px tall container gives
                        // 800/1200*1500 = 1000 px wide. The float is truncated, so 999.9 becomes
                        // 999. currentBitmap must be non-null with a non-zero height when this
                        // runs.
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getDrawView(EditViewActivity.this).setLayoutParams(layoutParams);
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
                thresholdSeekLayout.setVisibility(View.VISIBLE);
                fixedRatioIcon.setVisibility(View.GONE);
                offsetSeekLayout.setVisibility(View.GONE);
                moveZoomControlsLayout.setVisibility(View.GONE);

                eraseModeIcon.setVisibility(View.GONE);

                slideUp(seekContainer);
                break;
            case R.id.lyt_autoeraser:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(autoEraserLayout.getId()));

                undoRedoLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getDrawView(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getDrawView(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                autoEraserLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                autoEraserIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);
                drawView.setTouchEnabled(true);

                drawView.setMODE(2);
                drawView.invalidate();
                thresholdSeekLayout.setVisibility(View.GONE);

                // Only auto-eraser shows fixedRatioIcon, and only lasso shows fixedRatioTab; every
                // other erase mode hides both.
                fixedRatioIcon.setVisibility(View.VISIBLE);
                offsetSeekLayout.setVisibility(View.GONE);

                eraseModeIcon.setVisibility(View.GONE);

                slideUp(seekContainer);

                break;
            case R.id.lyt_bg:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(bgEraseLayout.getId()));

                undoRedoLayout.setVisibility(View.VISIBLE);

                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getDrawView(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getDrawView(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                bgEraseLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                backgroundEraseIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.VISIBLE);

                drawView.setTouchEnabled(true);
                thresholdSeekLayout.setVisibility(View.GONE);
                fixedRatioIcon.setVisibility(View.GONE);
                offsetSeekLayout.setVisibility(View.GONE);

                moveZoomControlsLayout.setVisibility(View.GONE);

                // Removes a move/zoom listener left on mainLayout so background-erase touches
                // reach drawView.
                mainLayout.setOnTouchListener(null);
                drawView.setMODE(0);
                drawView.invalidate();

                eraseModeIcon.setVisibility(View.GONE);

                slideUp(seekContainer);

                break;

            case R.id.lyt_restore:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(restoreLayout.getId()));

                undoRedoLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getDrawView(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getDrawView(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                restoreText.setTextColor(getResources().getColor(R.color.colorPrimary));
                restoreIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);

                drawView.setTouchEnabled(true);
                thresholdSeekLayout.setVisibility(View.VISIBLE);

                fixedRatioIcon.setVisibility(View.GONE);
                offsetSeekLayout.setVisibility(View.GONE);

                drawView.setMODE(4);
                drawView.invalidate();

                // Only restore shows eraseModeIcon; all other erase modes hide it.
                eraseModeIcon.setVisibility(View.VISIBLE);

                slideUp(seekContainer);

                break;
            case R.id.lyt_movezoom:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(moveZoomLayout.getId()));

                undoRedoLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getDrawView(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getDrawView(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                lassoText.setTextColor(getResources().getColor(R.color.colorPrimary));
                filterImage.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);

                // Must be false here; with drawView still taking touches, it would consume
                // gestures before mainLayout's move/zoom listener.
                drawView.setTouchEnabled(false);
                thresholdSeekLayout.setVisibility(View.GONE);

                moveZoomControlsLayout.setVisibility(View.GONE);

                fixedRatioIcon.setVisibility(View.GONE);
                offsetSeekLayout.setVisibility(View.GONE);

                // In move/zoom mode drawView stops taking touches and mainLayout gets a fresh
                // MoveZoomTouchListener, so gestures move the layout instead of drawing.
                MultiTouchListener moveZoomTouchListener = new MultiTouchListener();

                mainLayout.setOnTouchListener(moveZoomTouchListener);

                drawView.setMODE(0);
                drawView.invalidate();

                eraseModeIcon.setVisibility(View.GONE);

                slideUp(seekContainer);

                break;

            case R.id.lyt_lasso:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(lassoButtonLayout.getId()));

                undoRedoLayout.setVisibility(View.VISIBLE);
                hasEdits2 = true;
                hasEdits = true;

                resetTextColors();

                canvasLayout2.post(new Runnable() {
                    public void run() {
                        // Compute the new scaled width based on the current image's aspect ratio
                        final float newWidth = (float) currentBitmap.getWidth() / currentBitmap.getHeight() * getCanvasContainer(EditViewActivity.this).getHeight();

                        // Get layout parameters for the adjust panel and update its dimensions
                        final FrameLayout.LayoutParams layoutParams =
                                (FrameLayout.LayoutParams) getDrawView(EditViewActivity.this).getLayoutParams();
                        layoutParams.height = getCanvasContainer(EditViewActivity.this).getHeight();
                        layoutParams.width = (int) newWidth;

                        // Apply the modified layout parameters to the adjust panel
                        getDrawView(EditViewActivity.this).setLayoutParams(layoutParams);
                    }

                });

                angleText.setTextColor(getResources().getColor(R.color.colorPrimary));
                lassoIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                bgButtonsLayout.setVisibility(View.GONE);
                // Lasso shows borderTab and its container so the inside/outside cut choice is
                // reachable.
                offsetSeekbarLayout.setVisibility(View.VISIBLE);

                lassoLayout.setVisibility(View.VISIBLE);
                thresholdSeekLayout.setVisibility(View.GONE);
                fixedRatioIcon.setVisibility(View.GONE);
                moveZoomControlsLayout.setVisibility(View.GONE);
                offsetSeekLayout.setVisibility(View.VISIBLE);

                drawView.setTouchEnabled(true);
                // Lasso also removes the move/zoom listener and turns drawView touches back on
                // before switching to mode 3.
                mainLayout.setOnTouchListener(null);
                mainLayout.setTouchscreenBlocksFocus(false);

                drawView.setMODE(3);
                drawView.invalidate();

                eraseModeIcon.setVisibility(View.GONE);

                slideUp(seekContainer);

                break;
            case R.id.inside_cut_lay:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(insideCutLayout.getId()));

                insideCutText.setTextColor(getResources().getColor(R.color.effect_card));
                outsideText.setTextColor(getResources().getColor(R.color.colorPrimary));

                offsetSeekbarLayout.setVisibility(View.VISIBLE);

                // Lasso cut direction. The two cut buttons swap label colours and set this flag in
                // opposite ways.
                drawView.setInsideCut(true);

                insideCutLayout.clearAnimation();
                outsideCutLayout.clearAnimation();
                break;
            case R.id.outside_cut_lay:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.eraseview) + "_" + getResources().getResourceEntryName(outsideCutLayout.getId()));

                outsideText.setTextColor(getResources().getColor(R.color.effect_card));
                insideCutText.setTextColor(getResources().getColor(R.color.colorPrimary));
                offsetSeekbarLayout.setVisibility(View.VISIBLE);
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
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.mosaicview) + "_" + getResources().getResourceEntryName(mosaicEraseLayout.getId()));

                mosaicEraseIcon.setImageResource(R.drawable.blur_selected_restore);
                // The same drawable is passed for both image arguments, with the SHADER type. The
                // mosaic is then switched to erase against currentBitmap.
                Mosaic.MosaicItem mosaicItem = new Mosaic.MosaicItem(R.drawable.mosaic_3,
                        R.drawable.mosaic_3,
                        Mosaic.MosaicType.SHADER);
                mosaicView.setMosaicItem(mosaicItem);
                mosaicView.setMosaicItemErase(currentBitmap);

                break;
            case R.id.rvFlipNeon:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(filterPanel3.getId()));

                tintToolIcons3();
                flipNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                flipNeonLabel.setTextColor(getResources().getColor(R.color.colorPrimary));

                // Listeners from the previous neon mode are removed first, so a drag on
                // controller1 or angleRadioLayout no longer acts in the old mode.
                controller.setOnTouchListener(null);
                angleRadioLayout.setOnTouchListener(null);
                // The neon transforms run only once a neon bitmap exists. Until then the tap just
                // changes the highlighted icon and removes the touch listeners.
                if (EditState.sourceBitmap != null) {
                    controller.clear();
                    imageTouchView.setImageBitmap(null);
                    // Only the displayed bitmap is flipped; NeonState.neonBitmap is left as it
                    // was. A later rotate or reset, which start from the neon source, will not
                    // carry this flip.
                    currentBitmap = flipBitmapHorizontal(currentBitmap);
                    scaleBitmapToFit();
                }

                break;
            case R.id.rvRotateNeon:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(adjustLayout4.getId()));

                tintToolIcons3();
                rotateNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                rotateNeonLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                controller.setOnTouchListener(null);
                angleRadioLayout.setOnTouchListener(null);

                if (EditState.sourceBitmap != null) {
                    controller.clear();
                    imageTouchView.setImageBitmap(null);
                    neonAngle = 90;
                    currentBitmap = rotateBitmap(currentBitmap, 90);
                    // The neon source itself is rotated and becomes currentBitmap. Later rotate
                    // taps therefore start from NeonState.neonBitmap, and the image is rescaled
                    // from that full bitmap each time.
                    EditState.sourceBitmap = rotateBitmap(EditState.sourceBitmap, -90.0F);
                    currentBitmap = EditState.sourceBitmap;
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
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(adjustLayout3.getId()));

                tintToolIcons3();

                resetNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                labelText.setTextColor(getResources().getColor(R.color.colorPrimary));
                controller.setOnTouchListener(null);
                angleRadioLayout.setOnTouchListener(null);
                // Reset clears the backgrounds of the zoom and reset panels before the image is
                // refit.
                textColorPanel.setBackgroundResource(0);
                adjustLayout3.setBackgroundResource(0);
                if (null != EditState.sourceBitmap) {
                    imageTouchView.setImageBitmap(null);
                    controller.clear();
                    scaleBitmapToFit();
                }

                break;
            case R.id.rvZoomNeon:
                AppHelper.logEvent(EditViewActivity.this, getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.neonview) + "_" + getResources().getResourceEntryName(textColorPanel.getId()));

                tintToolIcons3();
                zoomNeonIcon.setColorFilter(getResources().getColor(R.color.colorPrimary));
                blurLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                angleRadioLayout.setVisibility(View.VISIBLE);
                adjustLayout3.setBackgroundResource(0);
                if (null != EditState.sourceBitmap) {
                    imageTouchView.setImageBitmap(null);
                    controller.setOnTouchListener(null);
                    // Zoom mode leaves controller1 without a listener and puts a TouchBlocker on
                    // angleRadioLayout. Any other neon button removes it again.
                    angleRadioLayout.setOnTouchListener(new TouchBlocker());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_edit_layout);
        active = true;
        AppFlags.pending = false;
        if (!isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(EditViewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Set before initViews so code that reaches the activity through the static instance
        // during setup sees this one.
        instance = EditViewActivity.this;
        appContext = getApplicationContext();
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);
        screenHeight = m.heightPixels;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppConfig.currentActivity = EditViewActivity.this;

        if (touchListeners == null) {
            touchListeners = new ArrayList<TouchListener>();
        }

        new AdLoader(getApplicationContext());
        adHelper = AdLoader.adHelper;
        try {
            // Recycles a bitmap left in this field before views are built. The try covers
            // initViews too, so a failure there is only logged and the screen stays
            // half-initialised.
            if (null != currentBitmap) {
                currentBitmap.recycle();
                currentBitmap = null;
                System.gc();
            }

            initViews();
            loadImageFromIntent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after initViews and loadImageFromIntent so the layouts it hides are assigned. A
        // null mode or the default mode keeps the normal toolbars.
        if (currentMode != null && !currentMode.equals(AppConfig.defaultMode)) {
            mainToolsLayout2.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            loadEditorMode();
        }
    }

    @Override
    public void onDestroy() {
        System.gc();
        actionListener = null;
        super.onDestroy();
        // Called after super.onDestroy. Bitmaps handed to views must not be used once this runs.
        recycleBitmapsFrom(0);
        Runtime.getRuntime().gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. If the remote config is not fetched yet, this starts the
        // one-second poll again that onStop cancelled.
        waitForFetchThenStart();
        active = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Cleared after super has written into it. Nothing saved here, including view state,
        // reaches a recreated activity.
        outstate.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also cancels the remote-config poll posted on this handler. Without this it would keep
        // rescheduling itself while stopped.
        handler.removeCallbacksAndMessages(null);  // Remove pending callbacks
        uiHandler.removeCallbacksAndMessages(null);
        active = false;
    }

    public final void loadPreview(String filePath) {
        try {
            // The decode is bounded by a 1440 x 1440 request. Any failure is only logged and the
            // previous preview stays.
            Bitmap bitmap = BitmapLoader.loadScaled(getApplicationContext(), new int[]{1440, 1440}, filePath);
            backgroundPreview.setBackgroundColor(Color.TRANSPARENT);
            backgroundPreview.setImageBitmap(bitmap);
            resizeImageToFit(bitmap);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public final String createTimestampName() {
        // Produces a 15-character name, for example yyyyMMdd_HHmmss gives eight date digits, an
        // underscore and six time digits. It uses the default locale and the current time.
        return new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(Calendar.getInstance().getTime());
    }

    /**
     * Runs on the UI thread.
     */
    public void applyEffectOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreAfterSave();
                slideUpView(EditViewActivity.this, getCanvasFrame(EditViewActivity.this));
                // The splash overlay is rendered into currentBitmap before it is hidden and reset
                // below. Swapping that order would render an already-cleared overlay.
                currentBitmap = getSplashView(EditViewActivity.this).createSplashBitmap(currentBitmap);
                getImageViewTouch(EditViewActivity.this).setImageBitmap(currentBitmap);

                getImageViewTouch(EditViewActivity.this).setVisibility(View.VISIBLE);

                getSplashView(EditViewActivity.this).setVisibility(View.GONE);
                getBackgroundPreview(EditViewActivity.this).setImageBitmap(null);
                getSplashView(EditViewActivity.this).reset();
                getTextFontPanel(EditViewActivity.this).setVisibility(View.GONE);
                resetEditLayout();
            }
        });
    }

    public final void insertImageIntoMediaStore(String imagePath) {

        try {
            ContentValues values = new ContentValues();
            // The file is registered by its DATA path as a JPEG regardless of its real format. A
            // failed insert is only logged.
            values.put(MediaStore.Images.Media.DATA, imagePath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public Bitmap createShaderBitmap(Bitmap bitmap1) {
        Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        // The static shader tiles an unmodified copy of the input and is replaced on every call.
        // The tinted bitmap returned below is a separate copy.
        shader1 = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());
        Canvas canvas2 = new Canvas(bitmap2);
        Paint paint = new Paint();
        if (Build.VERSION.SDK_INT >= 23) {
            paint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.test_color));
        } else paint.setColor(Color.parseColor("#00FF0B"));
        // Set after the color, so it replaces that color's own alpha: 100 of 255 is about 39 %
        // opacity over the image.
        paint.setAlpha(100);
        canvas2.drawBitmap(bitmap1, 0, 0, null);
        canvas2.drawPaint(paint);
        return bitmap2;
    }

    public void captureCanvasToImage() {
        restoreAfterSave();
        slideUp(canvasFrame);
        canvasLayout.setDrawingCacheEnabled(true);
        canvasLayout.buildDrawingCache();
        // The picture's frame (imageFrame, sized to the picture) with the stickers over it.
        currentBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache(), imageFrame.getLeft(), imageFrame.getTop(), imageFrame.getWidth(), imageFrame.getHeight());
        // Back to the size the picture had before the tool, not fitted to the photo view, which is
        // smaller while the tool's panel shows.
        currentBitmap = BitmapScaler.scale(currentBitmap, stickerBaseBitmap.getWidth(), stickerBaseBitmap.getHeight(), true);
        imageTouchView.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.VISIBLE);

        int count = canvasLayout.getChildCount();
        // Stickers are collected first and removed in a second loop. Removing while walking by
        // index would shift later children down and skip some of them.
        List<View> children2 = new ArrayList<View>();
        for (int i = 0; i < count; i++) {
            if (canvasLayout.getChildAt(i) instanceof StickerView) {
                children2.add(canvasLayout.getChildAt(i));
            }
        }
        for (int i = 0; i < children2.size(); i++) {
            canvasLayout.removeView(children2.get(i));
        }
        resetEditLayout();
        System.gc();

    }

    public void waitForFetchThenStart() {
        // Polls once a second until the remote config is fetched. Each attempt refreshes AppHelper
        // and builds a new AdLoader; the banner is shown only once the fetch has completed.
        if (!RemoteConfig.getInstance().isFetched()) {
            final Runnable run = new Runnable() {
                @Override
                public void run() {
                    if (!RemoteConfig.getInstance().isFetched()) {
                        Log.e("tag", "not fetched.....");
                        AppHelper.getInstance().refreshAds();
                        handler.postDelayed(this, 1000L);
                        new AdLoader(getApplicationContext());
                    } else {
                        Log.e("tag", "fetched.....");
                        AppHelper.getInstance().refreshAds();
                        loadBanner();
                        new AdLoader(getApplicationContext());
                    }
                }
            };
            handler.post(run);
            //check every second whether the remote config is fetched
        } else {
            AppHelper.getInstance().refreshAds();
            loadBanner();
            new AdLoader(getApplicationContext());
        }

    }

    public final void addStickerFromPath(String filePath) {
        try {
            StickerView stickerView = new StickerView(getApplicationContext(), false);
            // The sticker host takes the size of currentBitmap. If currentBitmap is null, the
            // exception comes before addView, so nothing is added.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (currentBitmap.getWidth(), currentBitmap.getHeight());
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            canvasLayout.addView(stickerView, params);
            Bitmap bitmap = BitmapLoader.load(this, filePath);
            // The longer side is scaled to selectedIndex2 / 4 using integer division. Example:
            // selectedIndex2 = 1080 gives 270, so an 800 x 600 image becomes 270 x 202.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                stickerView.setBitmap(BitmapScaler.scale(bitmap,
                        selectedIndex2 / 4, bitmap.getHeight() * (selectedIndex2 / 4) / bitmap.getWidth(), true), true);
            } else {
                stickerView.setBitmap(BitmapScaler.scale(bitmap,
                        bitmap.getWidth() * (selectedIndex2 / 4) / bitmap.getHeight(), (selectedIndex2 / 4), true), true);
            }
            // The source path is kept as the view tag so the sticker can be traced back to its
            // file.
            stickerView.setTag(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the effect for the given type; when an effect cannot be applied,
     * the next one in order is tried.
     */
    public Bitmap applyEffect2(int type, int brightness, Bitmap bitmap) {
        SketchEffect effect1;
        // Cases have no break. When a case cannot produce a result (null bitmap, exception or
        // OutOfMemoryError), control falls into the next case with the same input. A type outside
        // 0 to 3, or a null bitmap, returns the input unchanged.
        switch (type) {
            case 0:
                effect1 = new SketchEffect();
                effect1.setOffsetX(progressToFraction(50));
                effect1.setOffsetY(progressToFraction(50));
                effect1.setLevel(brightness);
                if (null != bitmap) {

                    try {
                        // pixelBuffer, imageWidth and imageHeight are fields, so every attempt
                        // overwrites them even if it then fails.
                        pixelBuffer = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        try {
                            int[] pixels = effect1.apply(pixelBuffer, imageWidth, imageHeight);
                            filteredBitmap = Bitmap.createBitmap(pixels, 0, imageWidth, imageWidth, imageHeight, bitmap.getConfig());
                            return filteredBitmap;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            case 1:
                BlurEffect effect2 = new BlurEffect();
                effect2.setOffsetX(progressToFraction(50));
                effect2.setOffsetY(progressToFraction(50));
                effect2.setHue(progressToBrightness(brightness));
                effect2.setIntensity(intensityLevel);
                if (null != bitmap) {
                    try {
                        pixelBuffer = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        try {
                            int[] pixels = effect2.apply(pixelBuffer, imageWidth, imageHeight);
                            filteredBitmap = Bitmap.createBitmap(pixels, 0, imageWidth, imageWidth, imageHeight, bitmap.getConfig());
                            return filteredBitmap;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            case 2:
                PixelateEffect effect3 = new PixelateEffect();
                effect3.setOffsetX(progressToFraction(50));
                effect3.setOffsetY(progressToFraction(50));
                effect3.setLevel(brightness);
                if (null != bitmap) {
                    try {
                        pixelBuffer = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        try {
                            int[] pixels = effect3.apply(pixelBuffer, imageWidth, imageHeight);
                            filteredBitmap = Bitmap.createBitmap(pixels, 0, imageWidth, imageWidth, imageHeight, currentBitmap.getConfig());
                            return filteredBitmap;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            case 3:
                ColorEffect effect4 = new ColorEffect();
                effect4.setLevel(brightness);
                if (null != bitmap) {
                    try {
                        pixelBuffer = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        try {
                            int[] pixels = effect4.apply(pixelBuffer, imageWidth, imageHeight);
                            filteredBitmap = Bitmap.createBitmap(pixels, 0, imageWidth, imageWidth, imageHeight, currentBitmap.getConfig());
                            return filteredBitmap;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // Case 3 is the last one, so an out-of-memory filter here returns the
                            // original bitmap instead of falling through.
                            return bitmap;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
        }
        return bitmap;
    }

    /**
     * Switches between the text editing panel and the canvas.
     */
    public void toggleEditPanel() {
        // The visibility of the bottom bar decides the direction. Visible means text editing is
        // being finished and the adjust panels are opened; otherwise the canvas is flattened back
        // into the image view.
        if (fontAddLayout.getVisibility() == View.VISIBLE) {
            hasEdits2 = true;
            hasEdits = true;
            hideKeyboard();
            fontAddLayout.setVisibility(View.GONE);
            adjustLayout.setVisibility(View.VISIBLE);

            colorPanelRelative.setVisibility(View.VISIBLE);

            currentTool = AppConfig.textTool;
            commitEditedText();
            setImageClickable(true);

        } else {
            restoreAfterSave();
            textPanel.setVisibility(View.GONE);
            colorPanelRelative.setVisibility(View.GONE);

            adjustLayout.setVisibility(View.GONE);

            slideUp(mainToolsLayout2);
            slideUp(canvasFrame);
            disableChildFocus();

            canvasLayout.setDrawingCacheEnabled(true);
            canvasLayout.buildDrawingCache();
            // The new bitmap is blank when it is scaled. The layout is drawn onto the scaled
            // result afterwards, and the stickers are then removed because they are now part of
            // the image.
            currentBitmap = Bitmap.createBitmap(canvasLayout.getWidth(),
                    canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Bitmap convertedBitmap = currentBitmap;
            double widthRatio = convertedBitmap.getWidth() / (double) imageTouchView.getWidth();
            double heightRatio = convertedBitmap.getHeight() / (double) imageTouchView.getHeight();
            if (widthRatio > heightRatio) {
                currentBitmap = BitmapScaler.scale(convertedBitmap, imageTouchView.getWidth(),
                        imageTouchView.getWidth() * convertedBitmap.getHeight() / convertedBitmap.getWidth(), true);
            } else {
                currentBitmap = BitmapScaler.scale(convertedBitmap, imageTouchView.getHeight() * convertedBitmap.getWidth() / convertedBitmap.getHeight(),
                        imageTouchView.getHeight(), true);
            }
            Canvas canvas = new Canvas(currentBitmap);
            canvasLayout.draw(canvas);
            imageTouchView.setImageBitmap(currentBitmap);
            int count = canvasLayout.getChildCount();
            List<View> children2 = new ArrayList<View>();
            for (int i = 0; i < count; i++) {
                if (canvasLayout.getChildAt(i) instanceof StickerView) {
                    children2.add(canvasLayout.getChildAt(i));
                }
            }
            for (int i = 0; i < children2.size(); i++) {
                canvasLayout.removeView(children2.get(i));
            }
            resetEditLayout();
        }
    }

    public void commitEditedText() {
        try {
            outputPath = textInput.getText().toString();
            // Empty text adds or changes nothing, and outputPath keeps the empty string.
            if (!outputPath.equals("")) {
                textInput.setDrawingCacheEnabled(true);
                textInput.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
                Bitmap bitmap = Bitmap.createBitmap(textInput.getDrawingCache());
                textInput.setDrawingCacheEnabled(false);
                boolean isEdit = false;

                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    try {

                        if (canvasLayout.getChildAt(i) instanceof StickerView) {

                            // Only the first sticker found in editing state is updated; break
                            // stops the search. An exception on one child is logged and the loop
                            // goes on to the next child.
                            if (((StickerView) canvasLayout.getChildAt(i)).isTextSticker()) {
                                isEdit = true;
                                ((StickerView) canvasLayout.getChildAt(i)).setEdit(false);
                                ((StickerView) canvasLayout.getChildAt(i)).setText(outputPath);
                                ((StickerView) canvasLayout.getChildAt(i)).setColor(textColor);
                                ((StickerView) canvasLayout.getChildAt(i)).setFont(fontPath);
                                ((StickerView) canvasLayout.getChildAt(i)).setAlign((Integer) alignButton.getTag());
                                ((StickerView) canvasLayout.getChildAt(i)).setCircle((Integer) circleButton.getTag());
                                ((StickerView) canvasLayout.getChildAt(i)).setBitmap(bitmap, false);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        Log.i("Photos to Collage", ex.getMessage());
                    }
                }
                // No sticker was being edited, so the text becomes a new layer instead.
                if (!isEdit) {
                    addTextLayer(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text layers fill the parent and are tagged "text" so they can be told apart from image
     * stickers, which carry their file path.
     */
    public final void addTextLayer(Bitmap bitmap) {
        try {
            StickerView stickerView = new StickerView(EditViewActivity.this, true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
            canvasLayout.addView(stickerView, params);
            stickerView.setBitmap(bitmap, true);
            stickerView.setTag("text");
            stickerView.setColor(textColor);
            stickerView.setFont(fontPath);
            stickerView.setText(outputPath);
            stickerView.setAlign((Integer) alignButton.getTag());
            stickerView.setCircle((Integer) circleButton.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void applyFilter(int index) {
        switch (index) {
            case 0:
                // Each case runs the same chain: desaturate, invert the result, blur that, then
                // blend it with the desaturated image. The cases differ only in the parameter
                // values. Intermediate bitmaps are kept in tempBitmapA to C. The factor 1f * 100f
                // / 100f is just 1f, and 100f * 100f / 100f is 100f.
                showPreviewBitmap(filteredBitmap = blendBitmaps(
                        tempBitmapC = blurBitmap(
                                tempBitmapB = invertBitmap(
                                        tempBitmapA = desaturateBitmap(currentBitmap, 1f * 100f / 100f), 1f), 1f),
                        tempBitmapA, 100f));
                break;

            case 1:
                showPreviewBitmap(filteredBitmap = blendBitmaps(
                        tempBitmapC = blurBitmap(
                                tempBitmapB = invertBitmap(
                                        tempBitmapA = desaturateBitmap(currentBitmap, 1f * 100f / 100f), 100f), 100f),
                        tempBitmapA, 100f));
                break;

            case 2:
                showPreviewBitmap(filteredBitmap = blendBitmaps(
                        tempBitmapC = blurBitmap(
                                tempBitmapB = invertBitmap(
                                        tempBitmapA = desaturateBitmap(currentBitmap, 100f * 100f / 100f), 100f), 100f),
                        tempBitmapA, 100f));
                break;

            case 3:
                showPreviewBitmap(filteredBitmap = blendBitmaps(
                        tempBitmapC = blurBitmap(
                                tempBitmapB = invertBitmap(
                                        tempBitmapA = desaturateBitmap(currentBitmap, 1f * 100f / 100f), 100f), 1f),
                        tempBitmapA, 100f));
                break;

            default:
                // Only indexes 0 to 3 are valid; anything else throws instead of leaving the
                // preview unchanged.
                throw new IllegalStateException("Unexpected value: " + index);
        }
    }

    public void applyIconTint() {
        // Applies the same resource color to every text-panel icon and label.
        fontStyleIcon.setColorFilter(getResources().getColor(R.color.iconcolor));
        addImageView.setColorFilter(getResources().getColor(R.color.iconcolor));
        colorImageView.setColorFilter(getResources().getColor(R.color.iconcolor));
        circleButton.setColorFilter(getResources().getColor(R.color.iconcolor));
        alignButton.setColorFilter(getResources().getColor(R.color.iconcolor));
        adjustTitle.setTextColor(getResources().getColor(R.color.iconcolor));
        colorLabel.setTextColor(getResources().getColor(R.color.iconcolor));
        shadowTextView.setTextColor(getResources().getColor(R.color.iconcolor));
        alignTextView.setTextColor(getResources().getColor(R.color.iconcolor));
        addTextView.setTextColor(getResources().getColor(R.color.iconcolor));
    }

    public void showTextEditor() {
        textInput.setVisibility(View.VISIBLE);
        textInput.setVisibility(View.VISIBLE);
        // Focus comes before the soft keyboard request below, because showSoftInput only acts on
        // the focused view.
        textInput.requestFocus();
        textInput.setText("");
        textInput.setTextColor(getResources().getColor(R.color.colorPrimary));
        textInput.setText("");
        // Resets to the centre state that cycleTextAlignment expects as tag 1.
        alignButton.setTag(1);
        alignButton.setImageResource(R.drawable.ic_centertextalignment);
        circleButton.setTag(0);
        circleButton.setImageResource(R.drawable.ic_circle);
        // Radius 0 removes any shadow left from earlier text.
        textInput.setShadowLayer(0, 0, 0, -1);
        applyTextStyle("#FB6F63", AppConfig.DEFAULT_FONT, "");
        fontList.setVisibility(View.VISIBLE);
        fontIconLine.setVisibility(View.VISIBLE);
        // Orientation 0 is horizontal.
        fontList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        setupFontList();
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(textInput, 1);
        // Image taps are turned off while text is being entered.
        setImageClickable(false);
    }

    /**
     * Distances come from the view's current height; before layout that is 0 and the animation
     * shows no movement.
     */
    public final void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0.0f, (float) view.getHeight()).start();
    }

    public final void slideUp(View from) {
        ObjectAnimator.ofFloat(from, "translationY", (float) from.getHeight(), 0.0f).start();
    }

    /**
     * Moves the history to a new slot and stores a mutable copy of the current bitmap, so later
     * edits to currentBitmap never change the saved entry. On OutOfMemoryError the entry at
     * position 1 is dropped and the one at position 0 is kept. That branch needs at least two
     * entries in the list.
     */
    public final void saveHistoryState() {
        try {
            // Pre-increment: the index moves before the call, so recycleBitmapsFrom gets the new
            // slot. Starting from -1, the first save uses slot 0.
            recycleBitmapsFrom(++historyIndex);
            historyBitmaps.add(currentBitmap.copy(currentBitmap.getConfig(), true));
        } catch (OutOfMemoryError error) {
            historyBitmaps.get(1).recycle();
            historyBitmaps.remove(1);
            historyBitmaps.add(currentBitmap.copy(currentBitmap.getConfig(), true));
        }
    }

    public void showSplashPreview() {
        hasEdits2 = true;
        hasEdits = true;
        undoRedoLayout.setVisibility(View.VISIBLE);
        splashView.refreshDrawableState();
        // 1 is View.LAYER_TYPE_SOFTWARE.
        splashView.setLayerType(1, null);
        splashView.setCurrentSplashMode(1);
        eraseLayout.setVisibility(View.VISIBLE);
        splashView.invalidate();
        // Posted so the sizing runs from the view queue after the pending layout pass. Read
        // earlier, the canvas width and height can still be 0.
        canvasLayout2.post(new Runnable() {
            @Override
            public void run() {
                // Fit the bitmap inside the canvas while keeping its aspect ratio.
                int cropped = 0, opacity = 0;
                // Ratio of bitmap size to canvas size on each axis. The larger ratio decides which
                // side fills the canvas. Bitmap 2000x1000 on a 1000x1000 canvas gives 2.0 against
                // 1.0, so the width is 1000 and the height is 1000*1000/2000 = 500.
                double v2 = (double) currentBitmap.getWidth() / (double) ((double) getCanvasLayout(EditViewActivity.this).getWidth());
                double v3 = (double) currentBitmap.getHeight() / (double) ((double) getCanvasLayout(EditViewActivity.this).getHeight());
                if (v2 > v3) {
                    // Multiply before dividing so integer division loses the least. The product of
                    // two pixel sizes must stay below Integer.MAX_VALUE.
                    opacity = (currentBitmap.getHeight() * getCanvasLayout(EditViewActivity.this).getWidth()) / currentBitmap.getWidth();
                    cropped = (getCanvasLayout(EditViewActivity.this).getWidth());
                } else {
                    opacity = (getCanvasLayout(EditViewActivity.this).getHeight());
                    cropped = (currentBitmap.getWidth() * getCanvasLayout(EditViewActivity.this).getHeight()) / currentBitmap.getHeight();
                }

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) getStickerHolder(EditViewActivity.this).getLayoutParams();
                rl.height = opacity;
                rl.width = cropped;
                // -1 is RelativeLayout.TRUE.
                rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                getStickerHolder(EditViewActivity.this).setLayoutParams(rl);

                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) getSplashView(EditViewActivity.this).getLayoutParams();
                fl.height = opacity;
                fl.width = cropped;
                getSplashView(EditViewActivity.this).setLayoutParams(fl);
                // The background preview gets the same params object as the splash view, so both
                // always end up the same size.
                getBackgroundPreview(EditViewActivity.this).setLayoutParams(fl);
            }
        });
    }

    @SuppressLint("NewApi")
    public final Bitmap blurBitmap(Bitmap bitmap, float radius) {
        try {
            RenderScript rs = RenderScript.create(getApplicationContext());
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // Example: 40 gives 25*40/100 = 10.0. Values of 0 or below, or above 100, fall outside
            // the (0, 25] range the script accepts; that throws and lands in the catch.
            script.setRadius((25.0f * radius) / 100.0f);
            script.setInput(input);
            // Output is always ARGB_8888, whatever the input config.
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation allocationOut = Allocation.createFromBitmap(rs, output);
            script.forEach(allocationOut);
            allocationOut.copyTo(output);
            rs.destroy();
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * An index of -1 leaves the filter model empty. Any other value must be a valid position in
     * FilterStore's filterList.
     */
    public final void applyGpuFilter2() {
        applyGpuFilter2(selectedFilterIndex == -1 ? null : FilterPresets.buildArtFilter(FilterPresets.ArtPresets.presets.get(selectedFilterIndex)));
    }

    /** The tapped effect's filter (the artistic row's, or the pop art row's) on the picture; null: none. */
    public final void applyGpuFilter2(GPUImageFilter filter) {
        GPUImageFilterGroup filtersModel = new GPUImageFilterGroup();
        if (filter != null) {
            filtersModel.addFilter(filter);
        }
        gpuImage = new GPUImage(getApplicationContext());
        gpuImage.setImage(currentBitmap);
        gpuImage.setFilter(filtersModel);
        gpuImage.requestRender();
        // The image is set through runOnUiThread, so this method may be called from a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCropIcon(EditViewActivity.this).setImageBitmap(getGpuImage(EditViewActivity.this).getBitmapWithFilterApplied());
            }
        });
    }

    public File getNamedDir(String name) {
        // Mode 0 is Context.MODE_PRIVATE. getDir creates the directory if it does not exist.
        return getApplicationContext().getDir(name, 0);
    }

    public void setPreviewBitmap2(Bitmap bitmap) {
        editedBitmap2 = bitmap;
    }

    /**
     * amount is a percentage: 100 leaves colours unchanged, 0 gives greyscale, and above 100
     * oversaturates. The input bitmap is only read; a new ARGB_8888 bitmap is returned.
     */
    public final Bitmap desaturateBitmap(Bitmap bitmap, float amount) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(amount / 100.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        return output;
    }

    /**
     * Each branch wires the bars for one selectedFilterIndex. Work happens only in
     * onStopTrackingTouch, so an effect is computed once per drag, not on every progress step. At
     * progress 0 the unmodified currentBitmap is shown even though the effect was already
     * computed.
     */
    public void setupSeekBars() {
        if (selectedFilterIndex == 0) {
            angleSeekBar.setMax(12);
            angleSeekBar.setProgress(2);
            angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    adjustedBitmap2 = applyEffect(0, seekBar.getProgress(),
                            currentBitmap);

                    if (seekBar.getProgress() == 0) {
                        if (currentBitmap != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                        }
                    } else {
                        if (adjustedBitmap2 != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);

                        }
                    }
                }
            });
        }
        else if (selectedFilterIndex == 1) {
            radiusSeekBar.setMax(15);
            radiusSeekBar.setProgress(2);
            radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    adjustedBitmap2 = applyEffect(1, seekBar.getProgress(),
                            currentBitmap);

                    if (seekBar.getProgress() == 0) {
                        if (currentBitmap != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                        }
                    } else {
                        if (adjustedBitmap2 != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                        }
                    }
                }
            });
        }
        else if (selectedFilterIndex == 2) {
            blurSizeSeekBar.setMax(7);
            blurSizeSeekBar.setProgress(2);
            blurSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    adjustedBitmap2 = applyEffect(2, seekBar.getProgress(),
                            currentBitmap);

                    if (seekBar.getProgress() == 0) {
                        if (currentBitmap != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                        }
                    } else {
                        if (adjustedBitmap2 != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                        }
                    }
                }
            });
        }
        else if (selectedFilterIndex == 3) {
            distanceSeekBar.setMax(65);
            distanceSeekBar.setProgress(5);
            distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    // The event name joins the activity's simple class name, the layout entry name
                    // and the bar's id entry name with underscores. getResourceEntryName throws if
                    // the id has no resource name.
                    AppHelper.logEvent(EditViewActivity.this,
                            EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getIntensitySeekBar(EditViewActivity.this).getId()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    DistortionFilter universeDistortion = new DistortionFilter();

                    universeDistortion.setCenterX(progressToFraction(50));
                    universeDistortion.setCenterY(progressToFraction(50));
                    universeDistortion.setPrimaryLevel(seekBar.getProgress());
                    if (currentBitmap != null) {
                        try {

                            int widthOfscreen = currentBitmap.getWidth();
                            int heightOfScreen = currentBitmap.getHeight();

                            // Rows are read back with stride equal to the width, so applyTo must
                            // return at least width*height packed pixels. The result keeps
                            // currentBitmap's config.
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            adjustedBitmap2 = Bitmap.createBitmap(universeDistortion.applyTo(pixelBuffer, widthOfscreen, heightOfScreen), 0, widthOfscreen, widthOfscreen, heightOfScreen, currentBitmap.getConfig());

                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);

                                }
                            } else {
                                if (adjustedBitmap2 != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Progress is set before the max. setProgress clamps to the max in force at that
            // moment, so with a layout max below 5 the bar would start lower.
            blurSeekBar3.setProgress(5);
            blurSeekBar3.setMax(10);
            blurSeekBar3.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                            AppHelper.logEvent(EditViewActivity.this,
                                    EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getEffectSeekBar(EditViewActivity.this).getId()));
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                            adjustedBitmap2 = applyEffect(3, seekBar.getProgress(),
                                    currentBitmap);

                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                                }
                            } else {
                                if (adjustedBitmap2 != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                                }
                            }
                        }
                    });
            // No max or starting progress is set here, so this bar keeps the values from its
            // layout. It drives the secondary distortion level, where the other distortion bar
            // drives the primary one.
            contrastSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    AppHelper.logEvent(EditViewActivity.this,
                            EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(getDistortionSeekBar(EditViewActivity.this).getId()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    DistortionFilter universeDistortion = new DistortionFilter();
                    universeDistortion.setCenterX(progressToFraction(50));
                    universeDistortion.setCenterY(progressToFraction(50));
                    universeDistortion.setSecondaryLevel(seekBar.getProgress());
                    if (currentBitmap != null) {
                        try {

                            int widthOfscreen = currentBitmap.getWidth();
                            int heightOfScreen = currentBitmap.getHeight();

                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            adjustedBitmap2 = Bitmap.createBitmap(universeDistortion.applyTo(pixelBuffer, widthOfscreen, heightOfScreen), 0, widthOfscreen, widthOfscreen, heightOfScreen, currentBitmap.getConfig());

                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);

                                }
                            } else {
                                if (adjustedBitmap2 != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // No effect selected: hide the effect panels and show the plain bitmap.
        if (selectedFilterIndex == -1) {
            adjustPanel7.setVisibility(View.GONE);
            adjustLayout4.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            effect6Layout.setVisibility(View.GONE);
            if (currentBitmap != null) {
                cropIcon.setImageBitmap(currentBitmap);
            }
        }
    }

    /**
     * Steps forward one entry when a later one exists, otherwise stays on the last entry. With 3
     * entries, index 1 becomes 2, and index 2 stays 2. The list must not be empty, or get(-1)
     * throws. The caller gets a mutable copy, never the stored bitmap.
     */
    public final Bitmap redoBitmap() {
        if (historyIndex + 1 < historyBitmaps.size()) {
            historyIndex++;
        } else {
            historyIndex = historyBitmaps.size() - 1;
        }
        return historyBitmaps.get(historyIndex).copy(historyBitmaps.get(historyIndex).getConfig(), true);
    }

    /**
     * The tag holds the current alignment: 1 centre, 2 left, 3 right, each with its matching icon.
     * Each call moves to the next one. Tags are compared as Integer, so any other tag value, or a
     * String tag, changes nothing.
     */
    public final void cycleTextAlignment() {
        if (alignButton.getTag().equals(1)) {
            textInput.setGravity(Gravity.LEFT);
            alignButton.setImageResource(R.drawable.ic_alignleft);
            alignButton.setTag(2);
        } else if (alignButton.getTag().equals(2)) {
            textInput.setGravity(Gravity.RIGHT);
            alignButton.setImageResource(R.drawable.ic_alignright);
            alignButton.setTag(3);
        } else if (alignButton.getTag().equals(3)) {
            textInput.setGravity(Gravity.CENTER);
            alignButton.setImageResource(R.drawable.ic_centertextalignment);
            alignButton.setTag(1);
        }
    }

    /**
     * Each colour channel becomes 255 minus itself, and alpha is scaled by alpha/100. Red 200
     * becomes 55. An opaque pixel with alpha 50 ends at about 128.
     */
    public final Bitmap invertBitmap(Bitmap bitmap, float alpha) {
        ColorMatrix matrix = new ColorMatrix(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, alpha / 100.0f, 0});
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        Bitmap inverted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inverted);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return inverted;
    }

    // Shows the panel of the selected effect and wires up its seek bars.
    public void setupTabControls() {
        // Read once, so every panel and listener below is set up for the same index even if the
        // field changes during the call.
        int iSelectedFilterIndex = this.selectedFilterIndex;
        // These two defaults are reset on every call, whatever the index. Calling this again
        // discards the earlier positions of these bars.
        this.progressBar.setProgress(100);
        this.brightnessSeekBar2.setProgress(45);
        // Indices 0 to 3 each show one panel and hide the other three. Any other value changes no
        // visibility but still applies the progress defaults.
        if (iSelectedFilterIndex == 0) {
            this.distortLayout1.setVisibility(View.VISIBLE);
            this.blurPanel4.setVisibility(View.GONE);
            this.overlayPanel.setVisibility(View.GONE);
            this.bottomBarLayout3.setVisibility(View.GONE);
            this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The event name joins the simple class name, the layout entry name and the id
                    // entry name of the returned view with underscores, e.g.
                    // "EditViewActivity_effectview_" followed by that id name.
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getOpacitySeekBar(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // setTabIndex runs after the render, so effects that read getTabIndex only see
                    // this value on their next release.
                    adjustedBitmap2 = applyEffect2(0, seekBar.getProgress(), currentBitmap);
                    setTabIndex(EditViewActivity.this, seekBar.getProgress());
                    // At progress 0 the unmodified currentBitmap is shown. adjustedBitmap2 still
                    // holds whatever applyEffect2 returned for 0.
                    if (seekBar.getProgress() == 0) {
                        if (currentBitmap != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                        }
                    } else if (adjustedBitmap2 != null) {
                        getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                    }
                }

                // Nothing happens while dragging. The effect renders only in onStopTrackingTouch,
                // once per gesture.
                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
            this.brightnessSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBlurSeekBar2(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    SketchEffect sketchBlurEffect = new SketchEffect();
                    sketchBlurEffect.setOffsetX(progressToFraction(50));
                    sketchBlurEffect.setOffsetY(progressToFraction(50));
                    // The value progressBar stored through setTabIndex comes first; this slider's
                    // own level, set last, is the one that renders.
                    sketchBlurEffect.setLevel(EditViewActivity.getTabIndex(EditViewActivity.this));
                    sketchBlurEffect.setLevel(seekBar.getProgress());
                    if (currentBitmap != null) {
                        try {
                            // pixelBuffer is refilled from currentBitmap on every release, so each
                            // render starts from currentBitmap and not from the previous preview.
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            // createBitmap reads width*height ints from offset 0 with a row stride
                            // of width, so render must return at least that many. For example, a
                            // 1000x800 image needs 800,000 ints, about 3.2 MB. A shorter array
                            // throws IllegalArgumentException, which is caught below and leaves
                            // the preview unchanged.
                            adjustedBitmap2 = Bitmap.createBitmap(sketchBlurEffect.apply(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                                }
                            } else if (adjustedBitmap2 != null) {
                                getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        }
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
            this.amplitudeSeekBar.setProgress(35);
            this.amplitudeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getContrastSeekBar2(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    SketchEffect sketchModeEffect = new SketchEffect();
                    sketchModeEffect.setOffsetX(progressToFraction(50));
                    sketchModeEffect.setOffsetY(progressToFraction(50));
                    sketchModeEffect.setLevel(seekBar.getProgress());
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(sketchModeEffect.apply(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                                }
                            } else if (adjustedBitmap2 != null) {
                                getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        }
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
            this.amountSeekBar.setProgress(25);
            this.amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getSaturationSeekBar2(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    SketchEffect sketchRotateEffect = new SketchEffect();
                    sketchRotateEffect.setOffsetX(progressToFraction(50));
                    sketchRotateEffect.setOffsetY(progressToFraction(50));
                    // As in the soft sketch, this slider's own level is set last and renders.
                    sketchRotateEffect.setLevel(EditViewActivity.getTabIndex(EditViewActivity.this));
                    sketchRotateEffect.setLevel(seekBar.getProgress());
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(sketchRotateEffect.apply(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                                }
                            } else if (adjustedBitmap2 != null) {
                                getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        }
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
        }
        if (iSelectedFilterIndex == 1) {
            this.distortLayout1.setVisibility(View.GONE);
            this.blurPanel4.setVisibility(View.VISIBLE);
            this.overlayPanel.setVisibility(View.GONE);
            this.bottomBarLayout3.setVisibility(View.GONE);
            // The max is only set here and never restored, so blurSeekBar2 stays capped at 60
            // after another index is selected.
            this.blurSeekBar2.setMax(60);
            this.blurSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getVignetteSeekBar(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // setLastIndex runs after the render, so the blur on sharpenSeekBar picks this
                    // value up on its next release.
                    adjustedBitmap2 = applyEffect2(1, seekBar.getProgress(), currentBitmap);
                    setLastIndex(EditViewActivity.this, seekBar.getProgress());
                    if (seekBar.getProgress() == 0) {
                        if (currentBitmap != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                        }
                    } else if (adjustedBitmap2 != null) {
                        getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
            this.sharpenSeekBar.setProgress(100);
            this.sharpenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getHueSeekBar(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The progress is stored before getColorIndex reads it back on the next lines,
                    // so the radius is always this release's value.
                    setColorIndex(EditViewActivity.this, seekBar.getProgress());
                    BlurEffect blurEffect = new BlurEffect();
                    blurEffect.setOffsetX(progressToFraction(50));
                    blurEffect.setOffsetY(progressToFraction(50));
                    blurEffect.setIntensity(getColorIndex(EditViewActivity.this));
                    // Brightness comes from the value blurSeekBar2 stored through setLastIndex.
                    // The output therefore changes with where that slider was last released.
                    blurEffect.setHue(progressToBrightness(getLastIndex(EditViewActivity.this)));
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(blurEffect.apply(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                                }
                            } else if (adjustedBitmap2 != null) {
                                getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        }
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
        }
        if (iSelectedFilterIndex == 2) {
            this.distortLayout1.setVisibility(View.GONE);
            this.blurPanel4.setVisibility(View.GONE);
            this.overlayPanel.setVisibility(View.VISIBLE);
            this.bottomBarLayout3.setVisibility(View.GONE);
            this.exposureBar.setProgress(100);
            this.exposureBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getWarmthSeekBar(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    adjustedBitmap2 = applyEffect2(2, seekBar.getProgress(), currentBitmap);
                    setFontIndex(EditViewActivity.this, seekBar.getProgress());
                    if (seekBar.getProgress() == 0) {
                        if (currentBitmap != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                        }
                    } else if (adjustedBitmap2 != null) {
                        getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
            this.contrastBar.setProgress(25);
            this.contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getVignetteSeekBarAlt(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    PixelateEffect sketchPixelateEffect = new PixelateEffect();
                    sketchPixelateEffect.setOffsetX(progressToFraction(50));
                    sketchPixelateEffect.setOffsetY(progressToFraction(50));
                    // The value exposureBar last stored through setFontIndex comes first; this
                    // slider's own level, set last, is the block size that renders.
                    sketchPixelateEffect.setLevel(getFontIndex(EditViewActivity.this));
                    sketchPixelateEffect.setLevel(seekBar.getProgress());
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(sketchPixelateEffect.apply(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
                            if (seekBar.getProgress() == 0) {
                                if (currentBitmap != null) {
                                    getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                                }
                            } else if (adjustedBitmap2 != null) {
                                getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        } catch (OutOfMemoryError outOfMemoryError) {
                            outOfMemoryError.printStackTrace();
                        }
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
        }
        // This is set outside the index checks, so the range 0..15 and the progress of 5 are
        // applied for every index, not only for 3.
        this.intensitySeekBar2.setMax(15);
        this.intensitySeekBar2.setProgress(5);
        if (iSelectedFilterIndex == 3) {
            this.distortLayout1.setVisibility(View.GONE);
            this.blurPanel4.setVisibility(View.GONE);
            this.overlayPanel.setVisibility(View.GONE);
            this.bottomBarLayout3.setVisibility(View.VISIBLE);
            this.intensitySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Unlike the other bars, this one logs no tracking event.
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The stored value of this bar is not kept anywhere else. Only applyEffect2
                    // sees it.
                    adjustedBitmap2 = applyEffect2(3, seekBar.getProgress(), currentBitmap);
                    if (seekBar.getProgress() == 0) {
                        if (currentBitmap != null) {
                            getCropIcon(EditViewActivity.this).setImageBitmap(currentBitmap);
                        }
                    } else if (adjustedBitmap2 != null) {
                        getCropIcon(EditViewActivity.this).setImageBitmap(adjustedBitmap2);
                    }
                }

                public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                }
            });
        }
    }

    public final void animateSlideIn(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), android.R.anim.slide_in_left));
    }

    // Crops away the fully transparent border around the bitmap's content
    public final Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, so a 1000x1000 bitmap needs 4 MB here. A pixel counts as
        // content whenever its int is nonzero, so only pixels with every channel at 0 are treated
        // as empty.
        int[] iArr = new int[(bitmap.getWidth() * bitmap.getHeight())];
        bitmap.getPixels(iArr, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // If no pixel is nonzero, every scan ends without a hit. Left and top stay 0, width and
        // height keep the full size, and the whole bitmap is returned.
        int left = 0;
        // Scans column by column from the left. The first column holding any nonzero pixel becomes
        // left.
        leftScan:
        for (int column = 0; column < bitmap.getWidth(); column++) {
            for (int row = 0; row < bitmap.getHeight(); row++) {
                if (iArr[(bitmap.getWidth() * row) + column] != 0) {
                    left = column;
                    break leftScan;
                }
            }
        }
        int top = 0;
        topScan:
        for (int row = 0; row < bitmap.getHeight(); row++) {
            // Starts at left because the columns before it were already found to be all zero.
            for (int column = left; column < bitmap.getWidth(); column++) {
                if (iArr[(bitmap.getWidth() * row) + column] != 0) {
                    top = row;
                    break topScan;
                }
            }
        }
        rightScan:
        for (int column = (int) (bitmap.getWidth() - 0.5); column >= left; column--) {
            for (int row = (int) (bitmap.getHeight() - 0.5); row >= top; row--) {
                if (iArr[(bitmap.getWidth() * row) + column] != 0) {
                    width = column;
                    break rightScan;
                }
            }
        }
        // Scans inward from the bottom edge in the same way, limited to columns from left onward.
        bottomScan:
        for (int row = (int) (bitmap.getHeight() - 0.5); row >= top; row--) {
            for (int column = (int) (bitmap.getWidth() - 0.5); column >= left; column--) {
                if (iArr[(bitmap.getWidth() * row) + column] != 0) {
                    height = row;
                    break bottomScan;
                }
            }
        }
        return Bitmap.createBitmap(bitmap, left, top, width - left, height - top);
    }

    public final void applyGpuFilter3() {
        GPUImageFilterGroup basicFilter = new GPUImageFilterGroup();
        // -1 means no filter is selected, and the group is then applied empty.
        int i = this.selectedFilterIndex;
        if (i != -1) {
            basicFilter.addFilter(FilterPresets.buildEffectFilter(FilterPresets.EffectPresets.presets.get(i)));
        }
        // Builds a fresh GPUImage from the current bitmap on every call.
        this.gpuImage = new GPUImage(this.getApplicationContext());
        this.gpuImage.setImage(this.currentBitmap);
        this.gpuImage.setFilter(basicFilter);
        this.gpuImage.requestRender();
        // Views may only be changed on the UI thread, so the filtered result is posted there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EditViewActivity.getCropIcon(EditViewActivity.this)
                        .setImageBitmap(EditViewActivity.getGpuImage(EditViewActivity.this).getBitmapWithFilterApplied());
            }
        });
    }

    public final Bitmap getPreviousBitmap() {
        // Steps back one entry but never below 0, so repeated undo keeps returning the oldest
        // bitmap. An empty history list makes get(0) throw IndexOutOfBoundsException.
        int i = this.historyIndex;
        if (i - 1 >= 0) {
            this.historyIndex = i - 1;
        } else {
            this.historyIndex = 0;
        }
        // Returns a mutable copy, so edits made to it leave the stored history entry unchanged.
        return this.historyBitmaps.get(this.historyIndex).copy(this.historyBitmaps.get(this.historyIndex).getConfig(), true);
    }

    public void setEnabledOnUi(final TextView textView, final int n, final ImageView imageView, final int n2, final boolean b) {
        // Sets the enabled state on the UI thread, because views can't be changed from other
        // threads.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setEnabled(b);
            }
        });
    }

    /**
     * Effect values are shown at ten times their size on both bars, e.g. an amount of 2.5 shows as
     * 25. Matching ignores case. A null or unlisted type leaves both bars unchanged.
     */
    public final void applyGlitchProgress(String glitchType) {
        if (glitchType != null
            && ("RGB Glitch".equalsIgnoreCase(glitchType)
            || "GB Glitch".equalsIgnoreCase(glitchType)
            || "RB Glitch".equalsIgnoreCase(glitchType)
            || "GR Glitch".equalsIgnoreCase(glitchType)
            || "RG Glitch".equalsIgnoreCase(glitchType))) {
            sizeSeekBar.setProgress(currentEffect.getChannelX() * 10.0F);
            primarySeekBar.setProgress(currentEffect.getChannelY() * 10.0F);
        } else if (glitchType != null && "Noise".equalsIgnoreCase(glitchType)) {
            sizeSeekBar.setProgress(currentEffect.getNoiseX() * 10.0F);
            primarySeekBar.setProgress(currentEffect.getNoiseY() * 10.0F);
        } else if (glitchType != null && "Flicker".equalsIgnoreCase(glitchType)) {
            sizeSeekBar.setProgress(currentEffect.getFlickerX() * 10.0F);
            primarySeekBar.setProgress(currentEffect.getFlickerY() * 10.0F);
        }
    }

    // Applies the selected font when its file is present in the font folder
    @Override
    public void onFontSelected(final String selectedFontS, FontItem fontItem, final int a) {
        // The event name joins the class name, the layout entry name, the list id entry name and
        // the tapped position, separated by "_".
        AppHelper.logEvent(this, this.getClass().getSimpleName() + "_" + this.getResources().getResourceEntryName(R.layout.textview) + "_" + this.getResources().getResourceEntryName(this.fontList.getId()) + "_" + a);
        try {
            final File namedDir = this.getNamedDir("font");
            final StringBuilder append = new StringBuilder();
            append.append(namedDir);
            append.append("/");
            append.append(selectedFontS);
            // The font file is looked up by name directly inside the font folder. Any exception
            // along the way is printed and the text style is left as it was.
            final File file = new File(append.toString());
            if(file.exists()) {
                this.applyTextStyle("", file.getAbsolutePath(), "");
            } else {
                AdLoader.notifyUnavailable(this.appContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadGlitchTemplates() {
        // Stores AdLoader.helper in adHelper before the check. With no items or an empty list, the
        // recycler keeps whatever adapter it had.
        if ((this.adHelper = AdLoader.adHelper).getItems() != null && this.adHelper.getItems().size() != 0) {
            final SliderListener sliderAdapter = new SliderListener(this, this.adHelper.getItems());
            bottomRecycler.setAdapter(sliderAdapter);
            sliderAdapter.setSplashListener(this);
            sliderAdapter.setOnItemClickListener((backgroundView, backgroundName, backgroundAsset, backgroundItem) -> loadBackground(backgroundView, backgroundName, backgroundAsset, backgroundItem));
        }
    }

    public final void refreshOnUi() {
        try {
            // runOnUiThread runs the task at once when already on the UI thread, so only then do
            // exceptions from applyFilterPreview reach this catch. Otherwise only failures to post
            // do.
            this.runOnUiThread(this::applyFilterPreview);
        }
        catch (Exception rex) {
            try {
                rex.printStackTrace();
            }
            catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    // Draws the current bitmap through a blurred mask built from the traced path points
    public final Bitmap captureBlurMask(final View view) {
        try {
            // A view with zero width or height makes createBitmap throw. That exception lands in
            // the catch and yields null, as does running out of memory.
            Bitmap mutableBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mutableBitmap);
            Paint maskPaint = new Paint();
            // A radius of 40 px feathers the mask edge, so the cut-out fades out instead of ending
            // sharply.
            maskPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
            maskPaint.setAntiAlias(true);
            // With no moveTo the path begins at (0,0), so the first segment runs from the top-left
            // corner to the first point.
            Path maskPath = new Path();
            for (int i = 0; i < DrawPathView.points.size(); i++) {
                maskPath.lineTo(DrawPathView.points.get(i).x, DrawPathView.points.get(i).y);
            }
            canvas.drawPath(maskPath, maskPaint);
            // SRC_IN keeps bitmap pixels only where the mask has alpha, scaled by that alpha. The
            // bitmap is drawn unscaled at the origin, so its pixels line up with view coordinates
            // one to one.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(this.currentBitmap, 0.0f, 0.0f, maskPaint);
            return mutableBitmap;
        } catch (Exception | OutOfMemoryError ignore) {
            return null;
        }
    }

    public void setPreviewBitmap3(Bitmap b) {
        editedBitmap = b;
    }

    public float progressToBrightness(int progress) {
        // 157 is the neutral point: progress 157 gives 0, 257 gives 1.0 and 57 gives -1.0.
        return (float) (progress - 157) / 100.0f;
    }

    @Override
    public void onTextAdded(StickerView textProperties) {
    }

    public final boolean hasBitmap(Bitmap bitmap) {
        return bitmap != null;
    }

    @Override
    public void onTextClicked(StickerView textProperties, int position) {
    }

    @Override
    public void onTextEditEnd(int position) {
    }

    @Override
    public void onTextEditStart(StickerView textProperties, int position) {
    }

    @Override
    public void onTextStyleChanged(FontItem textStyleExtractor) {
    }

    @Override
    public void onTextRemoved(StickerView textProperties) {
    }

    public float progressToScale(int progress) {
        // Progress 0 gives scale 1.0 (original size) and 100 gives 2.0.
        return (float) (progress + 100) / 100.0f;
    }

    public float progressToFraction(int progress) {
        // Progress 50 gives 0.5.
        return (float) progress / 100.0f;
    }
    /**
     * The text tool's colours (fontNames is the colour row of the text and background panels), the
     * ads, and the RGB curve's listener.
     */
    public EditViewActivity() {
        fontNames = new String[]{"#f1948a", "#e74c3c", "#DC143C", "#FF0000", "#bb8fce", "#8e44ad", "#6c3483", "#FF00FF",
            "#3498db", "#2874a6", "#1b4f72", "#0000FF", "#73c6b6", "#16a085", "#117a65", "#0b5345", "#ffffff",
            "#d7dbdd", "#bdc3c7", "#909497", "#626567", "#000000", "#239b56", "#186a3b", "#f8c471", "#f39c12",
            "#FFA500", "#FFFF00", "#7e5109", "#e59866", "#d35400", "#a04000", "#6e2c00", "#808b96", "#2c3e50",
            "#212f3d", "#17202a"};
        adController = AppHelper.getInstance();
        adjusting = true;
        // the mirror's matrices (CropView): flipped across x, across y, and both
        imageMatrix = new Matrix();
        imageMatrix2 = new Matrix();
        mirrorYMatrix = new Matrix();
        transformMatrix = new Matrix();
        // the mirror's frame: 1:1 until a ratio is chosen
        scaleFactor = 1f;
        imageAspectRatio = 1f;
        // The RGB curve: each change of the curve is applied to the picture (applyToneCurve).
        toneCurveListener = new ToneCurveView.ToneCurveListener() {
            @Override
            public Bitmap getSourceBitmap() {
                return currentBitmap;
            }

            @Override
            public void onCurveChanged(float[] curveValues, int curveIndex) {
                applyToneCurve();
            }

            @Override
            public void onDrawComplete() {
            }
        };
    }

    /*
     * Accessors that the parts call and that no part declared. Each reads or writes the field that
     * the calling part means under that name.
     */
    public static LinearLayout getAdjustPanel(EditViewActivity a) {
        return a.bottomAdjustLayout;
    }

    public static RelativeLayout getAdjustLayout2(EditViewActivity a) {
        return a.adjustLayout2;
    }

    public static RelativeLayout getAdjustPanel6(EditViewActivity a) {
        return a.adjustPanel6;
    }

    public static BottomSheetDialog getBackDialog(EditViewActivity a) {
        return a.backDialog;
    }

    public static ImageView getBackIcon(EditViewActivity a) {
        return a.cancelButton;
    }

    public static RelativeLayout getDiscardView(EditViewActivity a) {
        return a.discardTextView;
    }

    public static RelativeLayout getToolOptionsLayout(EditViewActivity a) {
        return a.aiLayout;
    }

    public static LinearLayout getBackgroundButton(EditViewActivity a) {
        return a.backgroundTab;
    }

    public static LinearLayout getRatioButton(EditViewActivity a) {
        return a.ratioTab;
    }

    public static LinearLayout getBorderButton(EditViewActivity a) {
        return a.borderTabLayout;
    }

    public static LinearLayout getOptionsPanel(EditViewActivity a) {
        return a.otherTab;
    }

    public static RecyclerView getRatioList(EditViewActivity a) {
        return a.colorRecycler;
    }

    public static LinearLayout getBackgroundPanel(EditViewActivity a) {
        return a.backgroundListLayout;
    }

    public static LinearLayout getBorderPanel(EditViewActivity a) {
        return a.previewContainer;
    }

    public static RecyclerView getBorderColorList(EditViewActivity a) {
        return a.colorRecycler2;
    }

    public static TextView getRatioLabel(EditViewActivity a) {
        return a.ratioText;
    }

    public static ImageView getRatioIcon(EditViewActivity a) {
        return a.toolsImage;
    }

    public static TextView getBackgroundLabel(EditViewActivity a) {
        return a.backgroundLabel;
    }

    public static ImageView getBackgroundIcon(EditViewActivity a) {
        return a.backgroundIcon;
    }

    public static TextView getBorderLabel(EditViewActivity a) {
        return a.borderLabel;
    }

    public static ImageView getBorderIcon(EditViewActivity a) {
        return a.borderIcon;
    }

    public static TextView getBorderSizeText(EditViewActivity a) {
        return a.borderSizeText;
    }

    public static ImageView getPaddedImage(EditViewActivity a) {
        return a.sourceImage;
    }

    public static boolean setPanelOpen(EditViewActivity a, boolean open) {
        a.hasEdits2 = open;
        return open;
    }

    public static boolean setOptionChanged(EditViewActivity a, boolean changed) {
        a.hasEdits = changed;
        return changed;
    }

    /** The effect tool's four blur panels and four distort panels. */
    public static LinearLayout getBlurStrengthPanel(EditViewActivity a) {
        return a.adjustPanel7;
    }

    public static LinearLayout getBrightnessPanel(EditViewActivity a) {
        return a.adjustLayout4;
    }

    public static LinearLayout getFilterPanel(EditViewActivity a) {
        return a.filterPanel;
    }

    public static LinearLayout getPrimaryLayout(EditViewActivity a) {
        return a.effect6Layout;
    }

    public static LinearLayout getSidebarLayout(EditViewActivity a) {
        return a.distortLayout1;
    }

    public static LinearLayout getInsideCutLayout(EditViewActivity a) {
        return a.blurPanel4;
    }

    public static LinearLayout getBottomBarLayout(EditViewActivity a) {
        return a.bottomBarLayout3;
    }

    /** The effect tool's preview. */
    public static ImageView getCropIcon(EditViewActivity a) {
        return a.cropIcon;
    }

    public static int setEffectIndex(EditViewActivity a, int index) {
        a.selectedIndex = index;
        return index;
    }

    public static int getSelectedEffect(EditViewActivity a) {
        return a.selectedIndex;
    }

    public static int setCurrentIndex(EditViewActivity a, int index) {
        a.selectedFilterIndex = index;
        return index;
    }

    public static boolean setMaskEnabled(EditViewActivity a, boolean enabled) {
        a.hasEdits = enabled;
        return enabled;
    }

    public static int getTabIndex(EditViewActivity a) {
        return a.tabIndex;
    }

    public static int setTabIndex(EditViewActivity a, int index) {
        a.tabIndex = index;
        return index;
    }

    /** Runs the effect row's GPU filter on the picture. */
    public static void prepareEditor(EditViewActivity a) {
        a.applyGpuFilter3();
    }

    public static void applyPopArt(EditViewActivity a) {
        a.applyGpuFilter2(FilterPresets.buildPopFilter(FilterPresets.PopPresets.presets.get(a.selectedFilterIndex)));
    }

    public static void refreshEditorView(EditViewActivity a) {
        a.restoreBitmap();
    }

    /** The effect tool's bars, as their listeners log them. */
    public static SeekBar getOpacitySeekBar(EditViewActivity a) {
        return a.progressBar;
    }

    public static SeekBar getContrastSeekBar2(EditViewActivity a) {
        return a.amplitudeSeekBar;
    }

    public static SeekBar getSaturationSeekBar2(EditViewActivity a) {
        return a.amountSeekBar;
    }

    public static SeekBar getHueSeekBar(EditViewActivity a) {
        return a.blurSeekBar2;
    }

    public static SeekBar getVignetteSeekBar(EditViewActivity a) {
        return a.intensitySeekBar2;
    }

    public static SeekBar getVignetteSeekBarAlt(EditViewActivity a) {
        return a.sharpenSeekBar;
    }

    public static SeekBar getWarmthSeekBar(EditViewActivity a) {
        return a.exposureBar;
    }

    public static SeekBar getDistortionSeekBar(EditViewActivity a) {
        return a.contrastSeekBar2;
    }

    public static SeekBar getEffectSeekBar(EditViewActivity a) {
        return a.blurSeekBar3;
    }

    /** The adjust tool: its slider, the selected adjustment and the level of each. */
    public static SeekBar getSeekBar(EditViewActivity a) {
        return a.opacitySeekBar;
    }

    public static int getSelectedIndex2(EditViewActivity a) {
        return a.adjustMode;
    }

    public static int setCropSize(EditViewActivity a, int level) {
        a.adjustScale = level;
        return level;
    }

    public static int getCropSize(EditViewActivity a) {
        return a.adjustScale;
    }

    public static int setCurrentIndex2(EditViewActivity a, int level) {
        a.adjustShiftX = level;
        return level;
    }

    public static int getCurrentIndex2(EditViewActivity a) {
        return a.adjustShiftX;
    }

    public static int setPanelHeight(EditViewActivity a, int level) {
        a.adjustTop = level;
        return level;
    }

    public static int getPanelHeight(EditViewActivity a) {
        return a.adjustTop;
    }

    public static int setCurrentIndex3(EditViewActivity a, int level) {
        a.adjustRight = level;
        return level;
    }

    public static int getCurrentIndex(EditViewActivity a) {
        return a.adjustRight;
    }

    public static int setBorderIndex(EditViewActivity a, int level) {
        a.adjustRotation = level;
        return level;
    }

    public static int getBorderIndex(EditViewActivity a) {
        return a.adjustRotation;
    }

    public static int setFolderIndex(EditViewActivity a, int level) {
        a.adjustBottom = level;
        return level;
    }

    public static int getFolderIndex(EditViewActivity a) {
        return a.adjustBottom;
    }

    /** The dot that marks an adjustment as set, one per adjustment. */
    public static ImageView getMaskImageView(EditViewActivity a) {
        return a.exposureDot;
    }

    public static ImageView getCenterImageView(EditViewActivity a) {
        return a.contrastDot;
    }

    public static ImageView getPreviewImage(EditViewActivity a) {
        return a.shadowDot;
    }

    public static ImageView getBlurImage(EditViewActivity a) {
        return a.temperatureDot;
    }

    public static ImageView getBorderView(EditViewActivity a) {
        return a.darkDot;
    }

    public static ImageView getFolderView(EditViewActivity a) {
        return a.temperatureInDot;
    }

    /** The slider's value becomes the selected adjustment's level and is shown on the picture. */
    public static void applySeekValue(EditViewActivity a, int value) {
        switch (a.adjustMode) {
            case 1: a.adjustScale = value; break;
            case 2: a.adjustShiftX = value; break;
            case 3: a.adjustTop = value; break;
            case 4: a.adjustShiftY = value; break;
            case 5: a.adjustLeft = value; break;
            case 6: a.adjustRight = value; break;
            case 7: a.adjustRotation = value; break;
            case 8: a.adjustBottom = value; break;
            default: return;
        }
        a.applyAdjustments();
    }

    public static void refreshSeekState(EditViewActivity a) {
        a.updateAdjustTitle();
    }

    public static boolean setTrackingState(EditViewActivity a, boolean tracking) {
        a.hasEdits = tracking;
        return tracking;
    }

    /** The brush tool's controller, undo and redo buttons and bars. */
    public static BrushEditor getBrushController(EditViewActivity a) {
        return a.brushView2;
    }

    public static BrushEditor setBrushController(EditViewActivity a, BrushEditor editor) {
        a.brushView2 = editor;
        return editor;
    }

    public static ImageView getBrushUndoIcon(EditViewActivity a) {
        return a.drawIcon2;
    }

    public static ImageView getBrushRedoIcon(EditViewActivity a) {
        return a.eraseIcon;
    }

    public static ImageView getMagicUndoIcon(EditViewActivity a) {
        return a.magicUndoIcon;
    }

    public static ImageView getStickersIcon(EditViewActivity a) {
        return a.magicRedoIcon;
    }

    public static SeekBar getColorIcon(EditViewActivity a) {
        return a.filterSeekBar;
    }

    public static SeekBar getEraseSizeSeekBar(EditViewActivity a) {
        return a.brushSeekBar;
    }

    public static TextView getTitleText2(EditViewActivity a) {
        return a.titleText;
    }

    /** The area that a tool fits the picture into, and the holder of the fitted picture. */
    public static RelativeLayout getFitLayout(EditViewActivity a) {
        return a.canvasLayout2;
    }

    public static RelativeLayout getCanvasContainer(EditViewActivity a) {
        return a.canvasLayout2;
    }

    public static RelativeLayout getContainerLayout(EditViewActivity a) {
        return a.canvasLayout2;
    }

    /** The splash and blur tools' undo and redo buttons. */
    public static ImageView getDrawIcon(EditViewActivity a) {
        return a.ivSplashUndo;
    }

    public static ImageView getRedoIcon(EditViewActivity a) {
        return a.ivSplashRedo;
    }

    public static ImageView getUndoView(EditViewActivity a) {
        return a.ivSplashUndo;
    }

    public static ImageView getRedoView(EditViewActivity a) {
        return a.ivSplashRedo;
    }

    public static SeekBar getBrushIntensityBar(EditViewActivity a) {
        return a.brushIntensitySeekBar;
    }

    public static LinearLayout getTextFontPanel(EditViewActivity a) {
        return a.undoRedoLayout;
    }

    /** The eraser's canvas and its undo/redo row. */
    public static EraseView getDrawView(EditViewActivity a) {
        return a.drawView;
    }

    public static LinearLayout getUndoPanel(EditViewActivity a) {
        return a.undoRedoLayout;
    }

    public static SeekBar getSaturationSeekBar(EditViewActivity a) {
        return a.thresholdSeekBar;
    }

    public static BottomSheetBehavior getBottomSheet(EditViewActivity a) {
        return a.bottomSheet;
    }

    public static CropImageView getCropImageView(EditViewActivity a) {
        return a.cropImageView;
    }

    public static LinearLayout getInfoLayout(EditViewActivity a) {
        return a.cutoutInfoLayout;
    }

    public static ImageView getFilterPreviewImage(EditViewActivity a) {
        return a.sourceImage;
    }

    public static RecyclerView getFilterRecycler(EditViewActivity a) {
        return a.filterRecycler;
    }

    public static HistoryManager getHistoryManager(EditViewActivity a) {
        return a.historyManager;
    }

    public static obvavia.naturephotoeditor.utils.MosaicView getMosaicOverlay(EditViewActivity a) {
        return a.mosaicOverlayView;
    }

    public static MosaicView getMosaicView(EditViewActivity a) {
        return a.mosaicView;
    }

    public static ImageView getMosaicUndoButton(EditViewActivity a) {
        return a.mosaicUndoButton;
    }

    public static ImageView getMosaicRedoButton(EditViewActivity a) {
        return a.mosaicRedoButton;
    }

    /** The glitch tool's chosen effect and bars. */
    public static String getSelectedEffectName(EditViewActivity a) {
        return a.selectedPath;
    }

    public static String setFontName(EditViewActivity a, String name) {
        a.selectedPath = name;
        return name;
    }

    public static BubbleSeekBar getSizeSeekBar2(EditViewActivity a) {
        return a.sizeSeekBar;
    }

    public static BubbleSeekBar getStrengthSeekBar(EditViewActivity a) {
        return a.primarySeekBar;
    }

    public static RecyclerView setGlitchListView(EditViewActivity a, RecyclerView list) {
        a.toolRecycler = list;
        return list;
    }

    /** With no tool open, undo and redo step through the picture's history. */
    public static boolean hasRadiusChanged(EditViewActivity a) {
        return a.canUndo;
    }

    public static void applyRadius(EditViewActivity a) {
        a.historyManager.undo();
    }

    public static boolean hasAmplitudeChanged(EditViewActivity a) {
        return a.canRedo;
    }

    public static void applyAmplitude(EditViewActivity a) {
        a.historyManager.redo();
    }

    public static boolean setEditing(EditViewActivity a, boolean editing) {
        a.hasEdits = editing;
        return editing;
    }

    public static void restoreMainMenu(EditViewActivity a) {
        a.mainToolsLayout2.setVisibility(View.VISIBLE);
    }

    public static boolean setAdjustingState(EditViewActivity a, boolean applying) {
        a.hasEdits = applying;
        return applying;
    }

    public static boolean setPanelActive(EditViewActivity a, boolean active) {
        a.eraseEnabled = active;
        return active;
    }

    public static void saveImage(EditViewActivity a) {
        a.startLoading();
    }

    public static boolean resetShadowState(EditViewActivity a) {
        a.brushView.dragging = false;
        return false;
    }

    /** The text tool: whether a placed text is being edited again, and leaving its editing. */
    public static boolean isEditingText(EditViewActivity a) {
        for (int i = 0; i < a.canvasLayout.getChildCount(); i++) {
            if (a.canvasLayout.getChildAt(i) instanceof StickerView && ((StickerView) a.canvasLayout.getChildAt(i)).isTextSticker()) {
                return true;
            }
        }
        return false;
    }

    public static void refreshCanvasState(EditViewActivity a) {
        a.toggleEditPanel();
    }

    public static boolean setTextEditFinished(EditViewActivity a, boolean finished) {
        a.hasEdits2 = finished;
        return finished;
    }

    /** The launch modes' tools (ImageLoader). */
    public static void openAdjustEditor(EditViewActivity a) {
        a.openAdjustPanel();
    }

    public static void openBlurEditor(EditViewActivity a) {
        a.showBlurPanel();
    }

    public static void openDrawEditor(EditViewActivity a) {
        a.showBrushPanel();
    }

    public static void openEraseEditor(EditViewActivity a) {
        a.setupEraseView();
    }

    public static void openFrameEditor(EditViewActivity a) {
        a.setupSquareFitLayout();
    }

    public static void openTextEditor(EditViewActivity a) {
        a.showTextTab();
    }

    public static void refreshStickerList(EditViewActivity a) {
        a.showStickerTab();
    }

    /** Each frame of animateViewHeight. */
    public static void setAnimatedHeight(View view, ValueAnimator animator) {
        view.getLayoutParams().height = (int) animator.getAnimatedValue();
        view.requestLayout();
    }

    @Override
    public void onResult(ResultEvent event) {
    }

    @Override
    public void showProgress() {
        loadEditorMode();
    }

    /** A tool's result is in: the save button and the ad show again, and the picture counts as edited. */
    public void restoreAfterSave() {
        saveButton.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
        hasEdits2 = true;
    }

    /** The folder under Pictures that the editor saves to. */
    public String getPicturesPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + AppConfig.FOLDER_NAME;
    }

    /** After the cut: the regular ad (none here), then the crop tool closes on the cut picture. */
    public void showAd() {
        AppHelper.getInstance().showInterstitial(this, "CropEditView", false);
        restoreAfterSave();
        hideCropPanel();
    }

    public void setupCropView() {
        cropView.setImageBitmap(currentBitmap);
    }

    /** The eraser's canvas, over the picture in its frame. */
    public void setupDrawView() {
        if (drawView == null) {
            drawView = new EraseView(this);
            imageFrame.addView(drawView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        drawView.setImageBitmap(currentBitmap);
        drawView.setMODE(1);
        drawView.setTouchEnabled(true);
    }

    /** The RGB curve's channel buttons: red, green, blue, and all three. */
    public void bindClickListeners() {
        ImageButton[] channels = {applyButton, greenButton, backToolButton, closeButton};
        for (int i = 0; i < channels.length; i++) {
            final int curve = i;
            channels[i].setOnClickListener(v -> {
                for (ImageButton channel : channels) {
                    channel.setSelected(channel == v);
                }
                toneCurveView.setCurrentCurve(curve);
            });
        }
    }

    /** The blur tool's picture: sharp inside the mask, blurred round it. */
    public void setupPreviewImages() {
        splashView.setImageBitmap(currentBitmap);
        splashView.greyBitmap = FastBlur.blur(currentBitmap, 10);
        splashView.invalidate();
    }

    /** The background tool's gallery: the pictures of the chosen folder; a tap puts one behind. */
    public void setupGridLayout() {
        ArrayList<BackgroundItem> photos = new ArrayList<>();
        for (FolderPhoto photo : filterItems) {
            photos.add(new BackgroundItem(new File(photo.getPath())));
        }
        SliderListener adapter = new SliderListener(this, photos);
        adapter.setOnItemClick((view, name, item, position) -> loadPreview(item.file.getAbsolutePath()));
        mRecyclerView.setAdapter(adapter);
    }

    /** The background tool's colour grid: the colour goes behind the picture. */
    public void onFilterItemSelected(View view, String colorCode, int position) {
        hasEdits = true;
        backgroundPreview.setImageBitmap(null);
        backgroundPreview.setBackgroundColor(Color.parseColor(colorCode));
    }

    /** The gallery's folder name or arrow: the folder list opens. */
    public void onFolderLabelClick(View view) {
        folderArrow.setImageResource(R.drawable.ic_arrowup);
        folderLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    public void onFolderIconClick(View view) {
        onFolderLabelClick(view);
    }

    /** The background tool's three tabs, back to plain. */
    public void resetLabelColors() {
        backgroundLabel2.setTextColor(getResources().getColor(R.color.black));
        colorLabel2.setTextColor(getResources().getColor(R.color.black));
        galleryLabel.setTextColor(getResources().getColor(R.color.black));
    }

    /** The effect tool's preview becomes the picture. */
    public void finishEffect() {
        restoreAfterSave();
        slideUp(canvasFrame);
        if (cropIcon.getDrawable() instanceof BitmapDrawable) {
            currentBitmap = ((BitmapDrawable) cropIcon.getDrawable()).getBitmap();
        }
        cropIcon.setVisibility(View.GONE);
        resetEditLayout();
    }

    /** The mosaic tool closes without its strokes. */
    public void hideStickerPanel() {
        mosaicView.reset();
        mosaicView.setVisibility(View.GONE);
        closeFilterPanel();
    }

    /** The eraser closes without its strokes. */
    public void resetAdjustState() {
        if (drawView != null) {
            drawView.setVisibility(View.GONE);
        }
        closeEffectPanel();
    }

    /** The neon tool closes and its layers are cleared. */
    public void restoreOriginal() {
        undoIcon.setImageBitmap(null);
        frontImageView.setImageBitmap(null);
        canvasImage.setImageBitmap(null);
        blurPanel.removeAllViews();
        closeCropPanel();
    }

    /**
     * The neon tool after the cut: the spirals to put round it (a tap: onSpiralItemClick, under the
     * names that it reads); Done flattens the picture, the spiral and the cut (finishEditMode).
     */
    public void showNeonTool() {
        // The tool is loaded (onToolSelected set isLoading), so the spiral list is built.
        isLoading = false;
        setupBorderList();
        spiralAdapter = borderAdapter;
        assetList = borderAdapter.names;
        neonRecycler = borderList;
        spiralBackImage = undoIcon;
        spiralFrontImage = frontImageView;
        neonListLayout.setVisibility(View.VISIBLE);
        currentTool = AppConfig.TOOL_NEON;
        busyFlag = false;
    }

    /** Holding the compare button shows the picture as it was loaded. */
    public boolean handleLeftTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageTouchView.setImageBitmap(baseBitmap);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            imageTouchView.setImageBitmap(currentBitmap);
        }
        return true;
    }

    /** Holding the eraser's compare button shows the picture before erasing. */
    public boolean handleRightTouch(View view, MotionEvent event) {
        if (drawView != null) {
            drawView.setVisibility(event.getAction() == MotionEvent.ACTION_DOWN ? View.INVISIBLE : View.VISIBLE);
        }
        return true;
    }

    /** The effect tool: its rows of effects and their bars, over the picture's preview. */
    public final void showEffectPanel() {
        AppHelper.logScreen(this, getResources().getResourceEntryName(R.layout.effectview));
        adjustLayout.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Effect));
        adjusting = false;
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        bottomViewLayout.addView(getLayoutInflater().inflate(R.layout.effectview, null));
        adjustPanel7 = findViewById(R.id.llBlurStrength);
        adjustLayout4 = findViewById(R.id.llBrightnessPanel);
        filterPanel = findViewById(R.id.llFilterPanel);
        effect6Layout = findViewById(R.id.llPrimary);
        distortLayout1 = findViewById(R.id.llSidebar);
        blurPanel4 = findViewById(R.id.llInsideCut);
        overlayPanel = findViewById(R.id.llOverlay);
        bottomBarLayout3 = findViewById(R.id.llBottomBar);
        angleSeekBar = findViewById(R.id.sbAngle);
        radiusSeekBar = findViewById(R.id.sbRadius);
        blurSizeSeekBar = findViewById(R.id.sbBlurSize);
        distanceSeekBar = findViewById(R.id.sbDistance);
        blurSeekBar3 = findViewById(R.id.sbBlurDistance);
        contrastSeekBar2 = findViewById(R.id.sbDistanceSecond);
        progressBar = findViewById(R.id.sbSketch);
        brightnessSeekBar2 = findViewById(R.id.sbSketchSoft);
        amplitudeSeekBar = findViewById(R.id.sbSketchMode);
        amountSeekBar = findViewById(R.id.sbSketchRotate);
        blurSeekBar2 = findViewById(R.id.sbZoomBlur);
        intensitySeekBar2 = findViewById(R.id.sbZoomBrightness);
        sharpenSeekBar = findViewById(R.id.sbPixelate);
        exposureBar = findViewById(R.id.sbPixelateSize);
        contrastBar = findViewById(R.id.sbPixelateLevel);
        cropIcon = findViewById(R.id.ivEffectPreview);
        setupEffectGallery();
        RecyclerView[] rows = {findViewById(R.id.rvFx), findViewById(R.id.rvBlurFx), findViewById(R.id.rvPopArt),
                findViewById(R.id.rvArtistic), findViewById(R.id.rvPaper), findViewById(R.id.rvDistort)};
        RecyclerView.Adapter[] adapters = {new FxAdapter(EffectLists.fx.codes, InAppGalleryActivity.effectBitmaps, this),
                new BlurAdapter(InAppGalleryActivity.brushCodes, InAppGalleryActivity.brushBitmaps, this),
                new PopArtAdapter(EffectLists.popArt.codes, InAppGalleryActivity.popBitmaps, this),
                new ArtisticAdapter(EffectLists.artistic.codes, InAppGalleryActivity.artBitmaps, this),
                new PaperAdapter(InAppGalleryActivity.sketchCodes, InAppGalleryActivity.sketchBitmaps, this),
                new DistortAdapter(InAppGalleryActivity.detailCodes, InAppGalleryActivity.detailBitmaps, this)};
        for (int i = 0; i < rows.length; i++) {
            rows[i].setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rows[i].setAdapter(adapters[i]);
        }
        // The rows of extras under their tabs (one per assets' folder, in the adapters' order),
        // built by GalleryInitTask once the gallery's effect pictures are ready.
        effectRecycler = findViewById(R.id.effectRecycler);
        tabLayout = findViewById(R.id.tabLayout);
        stickerFolders = new String[]{"frames", "patterns", "stickers", "backgrounds", "overlays", "textures"};
        loadImageWhenReady();
        currentTool = AppConfig.TOOL_EFFECT;
        saveButton.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);
        cropIcon.setVisibility(View.VISIBLE);
        cropIcon.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.GONE);
        slideUp(canvasFrame);
    }

    /**
     * The cutout's AI button (rl_ai, through PrepareBitmapTask): the subject is separated from the
     * picture by the segmentation (CutoutFragment.segment), and the cut subject goes into the
     * erase view, whose picture the cutout's Done takes (resetState).
     */
    public void segmentForeground(Bitmap bitmap) {
        CutoutFragment.segment(bitmap, segmentation -> {
            hideProgress();
            if (segmentation != null && segmentation.getForeground() != null) {
                currentBitmap = segmentation.getForeground();
                setupDrawView();
                drawView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * After resetEditLayout: the picture shown again in the photo view, the tool strip back (as
     * resetEditorLayout shows it), and the strip's taps open tools again (each tool's panel clears
     * adjusting while it is open).
     */
    public void refreshEditorViews() {
        restoreBitmap();
        updateUndoRedoIcons();
        imageTouchView.setVisibility(View.VISIBLE);
        mainToolsLayout2.setVisibility(View.VISIBLE);
        adjusting = true;
    }

}
