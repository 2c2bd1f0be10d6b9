package obvavia.naturephotoeditor.activity;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.xw.repo.BubbleSeekBar;
import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import me.grantland.widget.AutofitTextView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.AppHelper;
import unnamed.AdLoader;
import unnamed.BitmapLoader;
import unnamed.MaskHelper;
import unnamed.BaseActivity;
import unnamed.DrawableHelper;
import unnamed.ActivityListener;
import unnamed.ResultListener;
import unnamed.BitmapHolder;
import unnamed.PhotoCallback;
import unnamed.DialogCallback;
import unnamed.FontItem;
import unnamed.GpuFilter;
import unnamed.BackPressListener;
import unnamed.SeekListener;
import unnamed.ToolAdapter;
import unnamed.EditorCallback;
import unnamed.ColorChooser;
import unnamed.MultiTouchListener;
import unnamed.ColorPickerCallback;
import unnamed.FilterCatalog;
import unnamed.FilterCallback;
import unnamed.SpiralItem;
import unnamed.FrameCallback;
import unnamed.ColorPicker;
import unnamed.BackgroundItem;
import unnamed.ProgressHandler;
import unnamed.SliderListener;
import unnamed.ColorSelectListener;
import unnamed.EffectItem;
import unnamed.EditorState;

public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, obvavia.naturephotoeditor.mosaic.Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {

    public static final String TAG = EditViewActivity.class.getSimpleName();
    public Context appContext;
    public BubbleSeekBar sizeBubbleSeekBar;
    public ImageViewTouch imageTouchView;
    public GPUImageView gpuImageView;
    public TextView titleText;
    public ImageView toolIcon;
    public TextView shadowTextView;
    public ImageView circleButton;
    public ImageView blendImage;
    public RecyclerView fontList;
    public Bitmap croppedBitmap;
    public SeekBar progressBar;
    public ImageView actionIcon;
    public com.google.android.material.bottomsheet.a bottomSheetDialog;
    public LinearLayout toolsLayout;
    public int toolIndex;
    public SeekBar amountSeekBar;
    public LinearLayout eraseLayout;
    public AutofitTextView autofitTitle;
    public RelativeLayout textPanel;
    public LinearLayout optionsLayout;
    public CropView brushView;
    public SeekBar amplitudeSeekBar;
    public FrameLayout canvasFrame;
    public RelativeLayout editorPanel;
    public LinearLayout adjustLayout;
    public MosaicView mosaicView;
    public SeekBar brightnessSeekBar2;
    public ColorChooser panelController;
    public LinearLayout bottomBar;
    public com.google.android.material.bottomsheet.a backDialog;
    public RelativeLayout colorSelectLayout;
    public LinearLayout effectsLayout;
    public obvavia.naturephotoeditor.utils.MosaicView mosaicOverlayView;
    public SeekBar blurSeekBar2;
    public ArrayList<String> pathList;
    public ImageView overlayImage;
    public LinearLayout adjustPanel4;
    public ImageView previewImageView;
    public RelativeLayout effectPanel2;
    public LinearLayout fontListPanel;
    public LinearLayout bottomPanel;
    public ImageView sourceImage;
    public RelativeLayout blurPanel3;
    public Bitmap currentBitmap;
    public LinearLayout actionsLayout;
    public boolean hasEdits;
    public ImageView compareImageView;
    public LinearLayout menuLayout;
    public boolean busy = false;
    public int currentMode;
    public String selectedPath;
    public int selectedIndex;

    /**
     * Runs the GPU filter held by a GPUImage object off the UI thread and hands the result to the
     * callback on the UI thread.
     */
    public static class ApplyFilterTask extends AsyncTask<jp.co.cyberagent.android.gpuimage.b, Void, Bitmap> {
        public final BitmapCallback callback;
        public final Bitmap bitmap;

        public ApplyFilterTask(BitmapCallback callback, Bitmap bitmap) {
            this.callback = callback;
            this.bitmap = bitmap;
        }

        @Override
        public Bitmap doInBackground(jp.co.cyberagent.android.gpuimage.b... gpuImages) {
            // A null argument array skips filtering and returns the input bitmap unchanged. A
            // non-null array must hold at least one element, since only index 0 is read.
            if (gpuImages != null) {
                Bitmap source = bitmap;
                // With no input bitmap, j() is called instead of k(); its result goes straight to
                // the callback.
                if (source == null) {
                    return gpuImages[0].j();
                }
                try {
                    return gpuImages[0].k(source);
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
        actionIcon.setVisibility(View.GONE);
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
        return editViewActivity.previewImageView;
    }

    // Scales the bitmap so that its longer side is 200 px.
    public static Bitmap scaleToThumbnail(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int targetWidth = 200;
        int targetHeight;
        // Example: 800x600 gives 200x150 and 600x800 gives 150x200. A square image takes the else
        // branch and becomes 200x200. Integer division truncates, so 1000x4 yields a height of 0,
        // which createScaledBitmap rejects with IllegalArgumentException.
        if (width > height) {
            targetHeight = height * 200 / width;
        } else {
            targetWidth = width * 200 / height;
            targetHeight = 200;
        }
        // filter=false selects nearest-neighbour sampling rather than bilinear.
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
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
        bottomBar.setVisibility(View.VISIBLE);
        blurPanel3.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) effectPanel2.getLayoutParams()).addRule(2, R.id.lyt_bottom_tool);
    }

    public static void callShowToolPanel(EditViewActivity editViewActivity) {
        editViewActivity.showToolPanel();
    }

    public static LinearLayout getMenuLayout(EditViewActivity editViewActivity) {
        return editViewActivity.menuLayout;
    }

    public static int getCurrentMode(EditViewActivity editViewActivity) {
        return editViewActivity.currentMode;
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
            jp.co.cyberagent.android.gpuimage.b gPUImageFilter = gpuImageView.getGPUImage();
            new ApplyFilterTask(new BitmapImageTarget(this, sourceImage), currentBitmap).execute(new jp.co.cyberagent.android.gpuimage.b[]{gPUImageFilter});
        }
    }

    public static boolean isBusy(EditViewActivity editViewActivity) {
        return editViewActivity.busy;
    }

    public static String getSelectedPath(EditViewActivity editViewActivity) {
        return editViewActivity.selectedPath;
    }

    public static int setCurrentMode(EditViewActivity editViewActivity, int i) {
        editViewActivity.currentMode = i;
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

    public static int getSelectedIndex(EditViewActivity editViewActivity) {
        return editViewActivity.selectedIndex;
    }

    private void showAdjustedPreview() {
        flipIcon.setImageBitmap(cachedBitmap2);
    }

    public static boolean setLoading(EditViewActivity editViewActivity, boolean z) {
        editViewActivity.isLoading = z;
        return z;
    }

    public static EffectItem getCurrentEffect(EditViewActivity editViewActivity) {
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
        for (int i = 0; i < ToolAdapter.points.size(); i++) {
            path.lineTo(ToolAdapter.points.get(i).x, ToolAdapter.points.get(i).y);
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

    public static void applyEffect(EditViewActivity editViewActivity, EffectItem effect, String str) {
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
        EditorState.applyingFilter = true;
        jp.co.cyberagent.android.gpuimage.b gPUImageFilter = new jp.co.cyberagent.android.gpuimage.b(getApplicationContext());
        gPUImageFilter.p((GpuFilter) FilterCatalog.getFilters().get(position));
        sourceImage.setImageBitmap(gPUImageFilter.k(currentBitmap));
        EditorState.applyingFilter = false;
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
        return editViewActivity.smudgeImageView;
    }

    /**
     * All four background handlers follow one pattern. The preview gets a copy scaled to
     * previewWidth x availableHeight, while sharedBitmap keeps the full decoded drawable.
     */
    private void applyCheckBackground(View view) {
        backgroundPreview.setImageBitmap(DrawableHelper.decodeScaled(this, R.drawable.check3, previewWidth, availableHeight));
        sharedBitmap = DrawableHelper.decode(this, R.drawable.check3);
    }

    public static void callResetCropPanel(EditViewActivity editViewActivity) {
        editViewActivity.resetCropPanel();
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
        backgroundPreview.setImageBitmap(DrawableHelper.decodeScaled(this, R.drawable.check4, previewWidth, availableHeight));
        sharedBitmap = DrawableHelper.decode(this, R.drawable.check4);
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
        backgroundPreview.setImageBitmap(DrawableHelper.decodeScaled(this, R.drawable.ic_graybg, previewWidth, availableHeight));
        sharedBitmap = DrawableHelper.decode(this, R.drawable.ic_graybg);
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
        return editViewActivity.glowImageView;
    }

    private void applyBlackBackground(View view) {
        backgroundPreview.setImageBitmap(DrawableHelper.decodeScaled(this, R.drawable.ic_blackbg, previewWidth, availableHeight));
        sharedBitmap = DrawableHelper.decode(this, R.drawable.ic_blackbg);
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
        backgroundPreview.setImageBitmap(DrawableHelper.decodeScaled(this, R.drawable.whitebg, previewWidth, availableHeight));
        sharedBitmap = DrawableHelper.decode(this, R.drawable.whitebg);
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
        setSourceBitmap(BitmapHolder.bitmap);
        tempBitmap = captureMaskedBitmap(editorPreviewCanvas);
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
        return editViewActivity.targetHeight;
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
        editViewActivity.targetHeight = i;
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
            frontBitmap = BitmapLoader.loadBitmap(appContext, spiralName);
            originalBitmap = BitmapLoader.loadBitmap(appContext, file2.getAbsolutePath());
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
        return editViewActivity.cropIndex;
    }
}
