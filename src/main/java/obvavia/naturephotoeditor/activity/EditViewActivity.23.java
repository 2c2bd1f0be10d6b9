package obvavia.naturephotoeditor.activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BitmapPixels;
import unnamed.BitmapScaler;
import unnamed.BlurEffect;
import unnamed.ColorChooser;
import unnamed.ColorCompat;
import unnamed.ColorEffect;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.PixelateEffect;
import unnamed.ProgressHandler;
import unnamed.RemoteConfig;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SketchEffect;
import unnamed.SliderListener;
import unnamed.StickerView;

/**
 * Editor screen for one photo. It registers itself in the static instance field and in
 * AppConfig.editActivity, so those references point at the most recently created editor.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler,
        ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener,
        ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener,
        ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener,
        PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener,
        SeekListener.ShareListener {


    public Bitmap tempBitmapA, tempBitmapB, tempBitmapC;

    public String outputPath;

    public Bitmap cachedBitmap3;

    public String currentTool;
    public static BitmapShader shader1;
    public boolean hasEdits2 = false;
    public Handler uiHandler;
    public Handler handler = new Handler();
    public boolean active;
    public String currentMode;

    public boolean hasEdits;
    public Boolean hasOverlay;
    public final int maxCount;
    public static EditViewActivity instance;
    public Bitmap currentBitmap, filteredBitmap;
    public RelativeLayout canvasLayout, canvasLayout2;
    public TextView adjustTitle, colorLabel, shadowTextView, alignTextView, addTextView;
    public TextView titleText;
    public int selectedIndex2;
    public int[] pixelBuffer;
    public int imageWidth, imageHeight;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public LinearLayout adjustLayout3;
    public FrameLayout canvasFrame;
    public int screenHeight;
    public LinearLayout effectPanel;
    public ImageView addImageView, colorImageView, fontStyleIcon;
    public RecyclerView stickerRecycler;
    public ImageView circleButton, alignButton;
    public LinearLayout mainToolsLayout, mainToolsLayout2, bottomBar, colorLayout, textLayout, blurLayout, brushControlPanel,
            colorControlPanel, lassoLayout;
    public LinearLayout toolsLayout;
    public EditText  textInput;
    public RelativeLayout textPanel, adjustLayout, adjustPanel2, blurPanel3, effectPanel2, colorPanelRelative;
    public RecyclerView toolRecycler;
    public String filePath, fileName;
    public ImageViewTouch imageTouchView;
    public ImageView backButton, backIcon;
    public ImageView blurIcon, cropRotateButton, blendImage, temperatureIcon;
    public ImageView backgroundPreview;
    public RelativeLayout adContainer, adLayout;
    public ImageButton closeButton;
    public SeekBar sizeSeekBar, alphaSeekBar, strengthSeekBar;
    public ArrayList<String> pathList;
    public AnimationDrawable loadingAnimation;
    public AdHelper adHelper;
    public boolean changed;
    public Marker actionListener;
    public int intensityLevel;

    public FirebaseAnalytics mFirebaseAnalytics;
    public List<TouchListener> touchListeners;

    /**
     * Receives raw touch events. Entries are collected in touchListeners, which onCreate creates
     * only if it is still null.
     */
    public interface TouchListener {
        void handleTouch(MotionEvent event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_edit_layout);
        active = true;
        AppFlags.enabled = false;
        if (!isNetworkAvailable(getApplicationContext())) {
            Toast.makeText(EditViewActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // Set before initViews so code that reaches the activity through the static instance
        // during setup sees this one.
        instance = EditViewActivity.this;
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);
        screenHeight = m.heightPixels;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AppConfig.editActivity = EditViewActivity.this;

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
            Bitmap bitmap = BitmapLoader.decodeSampled(getApplicationContext(), new int[]{1440, 1440}, filePath);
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
                currentBitmap = getSplashView(EditViewActivity.this).render(currentBitmap);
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
            paint.setColor(ColorCompat.getColor(getApplicationContext(), R.color.test_color));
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
        currentBitmap = canvasLayout.getDrawingCache();
        // Scales the captured canvas to fit the image view and keep its aspect ratio. Example: a
        // 1080 x 1920 capture in a 1000 x 1000 view gives ratios 1.08 and 1.92, so the height is
        // fitted and the width becomes 1000 * 1080 / 1920 = 562 (integer division).
        double widthRatio = currentBitmap.getWidth() / (double) imageTouchView.getWidth();
        double heightRatio = currentBitmap.getHeight() / (double) imageTouchView.getHeight();
        if (widthRatio > heightRatio) {
            currentBitmap = BitmapScaler.createScaled(currentBitmap, imageTouchView.getWidth(),
                    imageTouchView.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapScaler.createScaled(currentBitmap, imageTouchView.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(),
                    imageTouchView.getHeight(), true);
        }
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
                        AppHelper.getInstance().refresh();
                        handler.postDelayed(this, 1000L);
                        new AdLoader(getApplicationContext());
                    } else {
                        Log.e("tag", "fetched.....");
                        AppHelper.getInstance().refresh();
                        showBannerAd();
                        new AdLoader(getApplicationContext());
                    }
                }
            };
            handler.post(run);
            //check every second whether the remote config is fetched
        } else {
            AppHelper.getInstance().refresh();
            showBannerAd();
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
            Bitmap bitmap = BitmapLoader.decode(this, filePath);
            // The longer side is scaled to selectedIndex2 / 4 using integer division. Example:
            // selectedIndex2 = 1080 gives 270, so an 800 x 600 image becomes 270 x 202.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                stickerView.setBitmap(BitmapScaler.resize(bitmap,
                        selectedIndex2 / 4, bitmap.getHeight() * (selectedIndex2 / 4) / bitmap.getWidth()), true);
            } else {
                stickerView.setBitmap(BitmapScaler.resize(bitmap,
                        bitmap.getWidth() * (selectedIndex2 / 4) / bitmap.getHeight(), (selectedIndex2 / 4)), true);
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
                effect1.setCenterX(progressToFraction(50));
                effect1.setCenterY(progressToFraction(50));
                effect1.setLevel(brightness);
                if (null != bitmap) {

                    try {
                        // pixelBuffer, imageWidth and imageHeight are fields, so every attempt
                        // overwrites them even if it then fails.
                        pixelBuffer = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        try {
                            int[] pixels = effect1.filter(pixelBuffer, imageWidth, imageHeight);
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
                effect2.setCenterX(progressToFraction(50));
                effect2.setCenterY(progressToFraction(50));
                effect2.setBrightness(progressToBrightness(brightness));
                effect2.setIntensity(intensityLevel);
                if (null != bitmap) {
                    try {
                        pixelBuffer = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        try {
                            int[] pixels = effect2.filter(pixelBuffer, imageWidth, imageHeight);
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
                effect3.setCenterX(progressToFraction(50));
                effect3.setCenterY(progressToFraction(50));
                effect3.setLevel(brightness);
                if (null != bitmap) {
                    try {
                        pixelBuffer = BitmapPixels.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        try {
                            int[] pixels = effect3.filter(pixelBuffer, imageWidth, imageHeight);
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
                            int[] pixels = effect4.filter(pixelBuffer, imageWidth, imageHeight);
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
        if (bottomBar.getVisibility() == View.VISIBLE) {
            hasEdits2 = true;
            hasEdits = true;
            hideKeyboard();
            bottomBar.setVisibility(View.GONE);
            adjustLayout.setVisibility(View.VISIBLE);

            colorPanelRelative.setVisibility(View.VISIBLE);

            currentTool = AppConfig.textTool;
            commitEditedText();
            setImageClickable(true);

        } else {
            restoreAfterSave();
            effectPanel2.setVisibility(View.GONE);
            blurPanel3.setVisibility(View.GONE);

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
                currentBitmap = BitmapScaler.createScaled(convertedBitmap, imageTouchView.getWidth(),
                        imageTouchView.getWidth() * convertedBitmap.getHeight() / convertedBitmap.getWidth(), true);
            } else {
                currentBitmap = BitmapScaler.createScaled(convertedBitmap, imageTouchView.getHeight() * convertedBitmap.getWidth() / convertedBitmap.getHeight(),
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
                            if (((StickerView) canvasLayout.getChildAt(i)).isEditing()) {
                                isEdit = true;
                                ((StickerView) canvasLayout.getChildAt(i)).setEdit(false);
                                ((StickerView) canvasLayout.getChildAt(i)).setText(outputPath);
                                ((StickerView) canvasLayout.getChildAt(i)).setColor(filePath);
                                ((StickerView) canvasLayout.getChildAt(i)).setFont(fileName);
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
            stickerView.setColor(filePath);
            stickerView.setFont(fileName);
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
}
