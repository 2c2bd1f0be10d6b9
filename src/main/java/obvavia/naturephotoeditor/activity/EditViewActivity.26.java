package obvavia.naturephotoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.xw.repo.BubbleSeekBar;
import java.io.File;
import java.util.ArrayList;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;

import unnamed.ActivityListener;
import unnamed.AdHelper;
import unnamed.AdLoader;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.CropLayout;
import unnamed.DialogCallback;
import unnamed.DrawPathView;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FilterGroup;
import unnamed.FilterUtils;
import unnamed.FontItem;
import unnamed.FrameCallback;
import unnamed.GlitchEffect;
import unnamed.GlitchItem;
import unnamed.GlitchRenderer;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.TextProperties;
import unnamed.TextStyleItem;

public class EditViewActivity extends BaseActivity
        implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener,
        DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener,
        SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener,
        FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener,
        ResultListener, SeekListener.ShareListener {

    public ArrayList<Bitmap> historyBitmaps;
    public FirebaseAnalytics analytics;
    public Context appContext;
    public RecyclerView bottomRecycler;
    public LinearLayout colorLayout;
    public FilterCallback borderAdapter;
    public TextView titleLabel;
    public BubbleSeekBar primarySeekBar;
    public Bitmap editedBitmap;
    public BubbleSeekBar sizeSeekBar;
    public LinearLayout bottomLayout2;
    public TextView autoEraserLabel;
    public GlitchRenderer glitchRenderer;
    public Uri imageUri;
    public ImageView backButtonImage;
    public LinearLayout optionsContainer;
    public ImageButton menuButton;
    public SeekBar opacitySeekBar;
    public LinearLayout rotateLayout;
    public ImageView bottomIcon4;
    public RelativeLayout adContainer;
    public RecyclerView toolRecycler;
    public LinearLayout mainToolsLayout2;
    public RecyclerView fontList;
    public int selectedFilterIndex;
    public LinearLayout filterPanel;
    public GPUImage gpuImage;
    public FrameLayout canvasFrame;
    public RecyclerView stickerRecycler;
    public EditText textInput;
    public RelativeLayout textPanel;
    public ImageView zoomNeonIcon;
    public MosaicView mosaicView;
    public obvavia.naturephotoeditor.utils.MosaicView mosaicOverlayView;
    public AnimationDrawable loadingAnimation;
    public LinearLayout blendPanel;
    public LinearLayout backgroundPanel;
    public RelativeLayout adjustLayout;
    public LinearLayout shapeLayout;
    public DrawPathView adjustView;
    public ImageView sourceImage;
    public Bitmap currentBitmap;
    public SeekBar blurSeekBar;
    public SeekBar contrastSeekBar;
    public Bitmap backupBitmap;
    public AdHelper adHelper;
    public TextView adjustTitle;
    public LinearLayout colorPickerContainer;
    public LinearLayout mosaicPanel;
    public TextView darkLabel;
    public ImageView flipNeonIcon;
    public boolean hasOverlay;
    public ImageView resetNeonIcon;
    public GlitchEffect currentEffect;
    public ImageView ivSplashRedo;
    public LinearLayout rightSideContainer;
    public ImageView ratio3x4Icon;
    public long lastClickTime;
    public int historyIndex = -1;
    public final ToneCurveView.ToneCurveListener toneCurveListener;
    public final String[] fontNames;
    public boolean hasChanges;
    public Boolean changed;
    public float scaleFactor;
    public Matrix imageMatrix2;
    public Matrix mirrorYMatrix;
    public Matrix transformMatrix;

    /**
     * Runs loadEditorMode on the UI thread before the worker starts, then passes currentBitmap to
     * displayBitmap on the worker thread and returns that same bitmap.
     */
    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            EditViewActivity activity = EditViewActivity.this;
            EditViewActivity.displayBitmap(activity, activity.currentBitmap);
            return EditViewActivity.this.currentBitmap;
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.this.loadEditorMode();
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
        FilterGroup basicFilter = new FilterGroup();
        // -1 means no filter is selected, and the group is then applied empty.
        int i = this.selectedFilterIndex;
        if (i != -1) {
            basicFilter.addFilter(FilterUtils.createFilter(FilterUtils.filterSet.types.get(i)));
        }
        // Builds a fresh GPUImage from the current bitmap on every call.
        this.gpuImage = new GPUImage(this.getApplicationContext());
        this.gpuImage.s(this.currentBitmap);
        this.gpuImage.setFilter(basicFilter);
        this.gpuImage.o();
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
            sizeSeekBar.setProgress(currentEffect.getGlitchAmount() * 10.0F);
            primarySeekBar.setProgress(currentEffect.getGlitchOffset() * 10.0F);
        } else if (glitchType != null && "Noise".equalsIgnoreCase(glitchType)) {
            sizeSeekBar.setProgress(currentEffect.getNoiseAmount() * 10.0F);
            primarySeekBar.setProgress(currentEffect.getNoiseOffset() * 10.0F);
        } else if (glitchType != null && "Flicker".equalsIgnoreCase(glitchType)) {
            sizeSeekBar.setProgress(currentEffect.getFlickerAmount() * 10.0F);
            primarySeekBar.setProgress(currentEffect.getFlickerOffset() * 10.0F);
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
                AdLoader.onMissingFont(this.appContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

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
            this.bottomLayout2.setVisibility(8);
            this.primarySeekBar.setVisibility(8);
            this.sizeSeekBar.setVisibility(8);
        } else if (s != null && "RGB Glitch".equalsIgnoreCase(s)) {
            glitch.setGlitch(s);
            this.bottomLayout2.setVisibility(0);
            this.primarySeekBar.setVisibility(0);
            this.sizeSeekBar.setVisibility(0);
        } else if (s != null && "GB Glitch".equalsIgnoreCase(s)) {
            glitch.setGlitch(s);
            this.bottomLayout2.setVisibility(0);
            this.primarySeekBar.setVisibility(0);
            this.sizeSeekBar.setVisibility(0);
        } else if (s != null && "RG Glitch".equalsIgnoreCase(s)) {
            glitch.setGlitch(s);
            this.bottomLayout2.setVisibility(0);
            this.primarySeekBar.setVisibility(0);
            this.sizeSeekBar.setVisibility(0);
        } else if (s != null && "RB Glitch".equalsIgnoreCase(s)) {
            glitch.setGlitch(s);
            this.bottomLayout2.setVisibility(0);
            this.primarySeekBar.setVisibility(0);
            this.sizeSeekBar.setVisibility(0);
        } else if (s != null && "GR Glitch".equalsIgnoreCase(s)) {
            glitch.setGlitch(s);
            this.bottomLayout2.setVisibility(0);
            this.primarySeekBar.setVisibility(0);
            this.sizeSeekBar.setVisibility(0);
        }
        if (s != null && "Noise".equalsIgnoreCase(s)) {
            glitch.setNoise(s);
            this.bottomLayout2.setVisibility(0);
            this.primarySeekBar.setVisibility(0);
            this.sizeSeekBar.setVisibility(0);
        }
        if (s != null && "Flicker".equalsIgnoreCase(s)) {
            glitch.setFlicker(s);
            this.bottomLayout2.setVisibility(0);
            this.primarySeekBar.setVisibility(0);
            this.sizeSeekBar.setVisibility(0);
        }
        // Rendering always starts from currentBitmap, so effects don't stack across selections. A
        // null or unknown name still renders, with the effect left unchanged.
        this.sourceImage.setImageBitmap(this.glitchRenderer.render(this.getApplicationContext(), glitch, this.currentBitmap));
    }

    public void loadGlitchTemplates() {
        // Stores AdLoader.helper in adHelper before the check. With no items or an empty list, the
        // recycler keeps whatever adapter it had.
        if ((this.adHelper = AdLoader.helper).getItems() != null && this.adHelper.getItems().size() != 0) {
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
    public void onTextAdded(TextProperties textProperties) {
    }

    public final boolean hasBitmap(Bitmap bitmap) {
        return bitmap != null;
    }

    @Override
    public void onTextClicked(TextProperties textProperties, int position) {
    }

    @Override
    public void onTextEditEnd(int position) {
    }

    @Override
    public void onTextEditStart(TextProperties textProperties, int position) {
    }

    @Override
    public void onTextStyleChanged(TextStyleItem textStyleExtractor) {
    }

    @Override
    public void onTextRemoved(TextProperties textProperties) {
    }

    public float progressToScale(int progress) {
        // Progress 0 gives scale 1.0 (original size) and 100 gives 2.0.
        return (float) (progress + 100) / 100.0f;
    }

    public float progressToFraction(int progress) {
        // Progress 50 gives 0.5.
        return (float) progress / 100.0f;
    }

    public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.GlitchViewHolder>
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

        public EffectAdapter(final ArrayList<GlitchItem> list, final String title) {
            this.effects = list;
            this.title = title;
        }

        private void onGlitchItemClicked(final GlitchViewHolder glitchViewHolder, final GlitchItem glitchItem, final View view) {
            AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.glitchview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getStrengthSeekBar(EditViewActivity.this).getId()));
            // The name is made unclickable while the effect is applied and clickable again at the
            // end.
            glitchViewHolder.nameText.setClickable(false);
            EditViewActivity.setBusy(EditViewActivity.this, true);
            if (glitchItem.isAvailable()) {
                final CardView selectedCard = this.selectedCard;
                if (selectedCard != null) {
                    selectedCard.setSelected(false);
                }
                glitchViewHolder.cardView.setSelected(true);
                this.selectedCard = glitchViewHolder.cardView;
                this.selectedPosition = glitchViewHolder.t();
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
            this.selectedPosition = glitchViewHolder.t();
            EditViewActivity.setSelectedPath(EditViewActivity.this, glitchItem.getName());
            // Resetting first means the newly chosen effect starts from its default settings
            // rather than the previous one's.
            EditViewActivity.getCurrentEffect(EditViewActivity.this).reset();
            EditViewActivity.setFontName(EditViewActivity.this, EditViewActivity.getSelectedPath(EditViewActivity.this));
            EditViewActivity.applyEffect(EditViewActivity.this, EditViewActivity.getCurrentEffect(EditViewActivity.this), glitchItem.getName());
            this.appliedPosition = glitchViewHolder.t();
            // Rebinding every row moves the applied marker and the selection highlight to the new
            // position.
            this.notifyDataSetChanged();
            glitchViewHolder.nameText.setClickable(true);
        }

        @Override
        @SuppressLint({ "WrongConstant" })
        public void onBindViewHolder(final GlitchViewHolder glitchViewHolder, final int n) {
            final int t = glitchViewHolder.t();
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
                glitchViewHolder.selectedIcon.setVisibility(0);
            }
            else {
                glitchViewHolder.selectedIcon.setVisibility(8);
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
        public Bitmap overlayBitmap;
        public boolean flipX;
        public boolean flipY;
        public CropLayout bottomLeftHandle;
        public CropLayout bottomRightHandle;
        public Bitmap frameBitmap;
        public CropLayout bottomHandle;
        public CropLayout bottomMirrorMode;
        public CropLayout rotatedHalfMode;
        public RectF fullRect;
        public CropLayout edgeHandle;
        public RectF extraRect;
        public CropLayout fullMode;
        public RectF boundsRect;
        public CropLayout rightMode;
        public RectF fitRectAlt;
        public CropLayout cornerHandle;
        public CropLayout quadTopMode;
        public CropLayout quadMidBottomMode;
        public CropLayout horizontalModeB;
        public CropLayout centerHandle;
        public CropLayout quadLeftMode;
        public CropLayout leftMirrorMode;
        public CropLayout anchorHandle;
        public CropLayout gripHandle;
        public CropLayout fitCenterMode;
        public CropLayout fullModeBottom;
        public CropLayout horizontalModeA;
        public float startScale;
        public float startAngle;
        public RectF rightRect2;
        public RectF previewRect;
        public RectF leftRect;
        public RectF fitRect;
        public RectF fitRectVertical;
        public RectF bottomLeftRect;
        public RectF bottomRect;
        public int activePointer;
        public int mode = 0;
        public boolean dragging = false;
        public int backgroundColorRes = R.color.imgview_bg;
        public Matrix baseMatrix = new Matrix();
        public Matrix mirrorMatrixY = new Matrix();
        public Matrix inverseMatrix = new Matrix();
        public final Matrix baseMatrix2 = new Matrix();
        public Paint bitmapPaint = new Paint();
        public CropLayout[] handles = new CropLayout[20];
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
            this.bitmapPaint.setAntiAlias(true);
            this.bitmapPaint.setFilterBitmap(true);
            this.bitmapPaint.setDither(true);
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
    }
}
