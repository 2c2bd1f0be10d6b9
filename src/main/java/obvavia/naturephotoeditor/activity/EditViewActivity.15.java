package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.xw.repo.BubbleSeekBar;
import java.util.ArrayList;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.mosaic.MosaicView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AdjustView;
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
import unnamed.EditorCallback;
import unnamed.EffectManager;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.GlitchData;
import unnamed.GlitchEffect;
import unnamed.GlitchItem;
import unnamed.GlitchRenderer;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;

public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public ImageView backIcon;
    public ImageView saveButton;
    public AdjustView adjustView;
    public boolean adjusting;
    public RelativeLayout adContainer;
    public ImageViewTouch imageTouchView;
    public ImageView addImageView;
    public ImageView backgroundIcon;
    public Boolean changed;
    public LinearLayout bottomViewLayout;
    public RelativeLayout contentLayout;
    public LinearLayout optionsContainer;
    public RelativeLayout adjustPanel6;
    public FrameLayout canvasFrame;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public LinearLayout bottomLayout2;
    public int canvasWidth;
    public ImageView resetNeonIcon;
    public LinearLayout mainToolsLayout;
    public RelativeLayout mainLayout2;
    public RelativeLayout adjustLayout;
    public TextView titleText2;
    public TextView rotateNeonLabel;
    public TextView flipNeonLabel;
    public LinearLayout effect6Layout;
    public TextView blurLabel;
    public TextView labelText;
    public TextView labelOne;
    public Bitmap currentBitmap;
    public LinearLayout brushSizePanel;
    public String currentTool;
    public SeekBar intensitySeek;
    public TextView contrastLabel;
    public TextView darkLabel;
    public EffectManager effectManager;
    public GlitchEffect currentEffect;
    public GlitchRenderer glitchRenderer;
    public RecyclerView filterRecycler;
    public LinearLayout bottomBar;
    public BubbleSeekBar sizeSeekBar;
    public BubbleSeekBar primarySeekBar;
    public ImageView actionIcon;
    public ImageView zoomNeonIcon;
    public LinearLayout rotateLayout;
    public ImageView backgroundPreview;
    public ImageView rotateNeonIcon;
    public ImageView flipNeonIcon;
    public LinearLayout freeCropButton;
    public RelativeLayout adLayout;
    public MosaicView mosaicView;
    public RelativeLayout adjustLayout2;
    public RecyclerView toolRecycler;
    public RelativeLayout aiLayout;
    public LinearLayout brushSettingsPanel;
    public LinearLayout aiLayout2;
    public FrameLayout imageFrame;
    public RelativeLayout canvasLayout;
    public ImageView sourceImage;
    public LinearLayout toolOptionsLayout;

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
                    if (((double) currentBitmap.getWidth()) / getImageContainer(EditViewActivity.this).getWidth() > ((double) currentBitmap.getHeight()) / getImageContainer(EditViewActivity.this).getHeight()) {
                        // The other side uses integer division and truncates, e.g. 1000 * 1001 /
                        // 2000 = 500.
                        currentBitmap = BitmapScaler.scale(currentBitmap, getImageContainer(EditViewActivity.this).getWidth(), (getImageContainer(EditViewActivity.this).getWidth() * currentBitmap.getHeight()) / currentBitmap.getWidth(), true);
                    } else {
                        currentBitmap = BitmapScaler.scale(currentBitmap, (getImageContainer(EditViewActivity.this).getHeight() * currentBitmap.getWidth()) / currentBitmap.getHeight(), getImageContainer(EditViewActivity.this).getHeight(), true);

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
        glitchRenderer = new GlitchRenderer(getApplicationContext());
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        LinearLayout panelView = (LinearLayout) getLayoutInflater().inflate(R.layout.glitchview, null);
        bottomViewLayout.addView(panelView);
        bottomLayout2 = (LinearLayout) findViewById(R.id.seekbarlay);
        primarySeekBar = (BubbleSeekBar) findViewById(R.id.seekY);
        sizeSeekBar = (BubbleSeekBar) findViewById(R.id.seekIntense);
        primarySeekBar.getConfigBuilder().b(10.0f).c(0.0f).d(0.0f).a();
        sizeSeekBar.getConfigBuilder().b(10.0f).c(0.0f).d(0.0f).a();
        sizeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.k() {
            @Override
            public void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Slider progress only applies when the selected effect name matches
                // case-insensitively. Any other name leaves the effect unchanged. Progress is
                // divided by 10, so 7 gives 0.7f.
                if (getSelectedEffectName(EditViewActivity.this) != null && ("RGB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GR Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RG Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)))) {
                    // sizeSeekBar drives intensity and primarySeekBar drives the Y value for the
                    // same three effect families.
                    getCurrentEffect(EditViewActivity.this).setRgbIntensity(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                } else if (getSelectedEffectName(EditViewActivity.this) != null && "Noise".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this))) {
                    getCurrentEffect(EditViewActivity.this).setNoiseIntensity(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                } else if (getSelectedEffectName(EditViewActivity.this) != null && "Flicker".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this))) {
                    getCurrentEffect(EditViewActivity.this).setFlickerIntensity(((float) progress) / 10.0f);
                    applyEffect(EditViewActivity.this, getCurrentEffect(EditViewActivity.this), getSelectedEffectName(EditViewActivity.this));
                }
            }

            @Override
            public void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // Logs the activity name, the layout entry name and the slider's id entry name,
                // joined by underscores.
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.glitchview) + "_" + getResources().getResourceEntryName(getSizeSeekBar2(EditViewActivity.this).getId()));
            }

            @Override
            public void c(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        primarySeekBar.setOnProgressChangedListener(new BubbleSeekBar.k() {
            @Override
            public void a(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                if (getSelectedEffectName(EditViewActivity.this) != null && ("RGB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RB Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "GR Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)) || "RG Glitch".equalsIgnoreCase(getSelectedEffectName(EditViewActivity.this)))) {
                    getCurrentEffect(EditViewActivity.this).setRgbY(((float) progress) / 10.0f);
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
            public void b(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + getResources().getResourceEntryName(R.layout.glitchview) + "_" + getResources().getResourceEntryName(getStrengthSeekBar(EditViewActivity.this).getId()));
            }

            @Override
            public void c(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });
        effectManager = EffectManager.getInstance();
        // Prefers the effect already selected and otherwise uses the default. If getInstance
        // returns null, currentEffect keeps whatever value it had before.
        if (effectManager != null) {
            if (EffectManager.getSelectedEffect() != null) {
                currentEffect = EffectManager.getSelectedEffect();
            } else {
                currentEffect = effectManager.getDefaultEffect();
            }
        }
        Handler handler = new Handler();
        // The effect list is filled 300 ms later on this thread's looper. Until then the glitch
        // list view has not been passed to setGlitchListView.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<GlitchItem> items = GlitchData.getGlitchItems();
                EffectAdapter effectAdapter = new EffectAdapter(items, "glitch");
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
}
