package obvavia.naturephotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.splash.splash.SplashView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AdController;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapEffects;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.CurveProcessor;
import unnamed.DialogCallback;
import unnamed.DrawingView;
import unnamed.EditorCallback;
import unnamed.EditorItem;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.StickerItem;

/**
 * Photo editor screen hosting the crop, splash, blur background, text, sticker, mosaic, filter and
 * adjust panels. Each panel is opened by a setup method and closed by a close method that returns
 * to MODE_NONE.
 */
public class EditViewActivity extends BaseActivity
        implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    /**
     * Static fields are shared by every instance of this activity and outlive it. A later instance
     * sees the previous values until they are overwritten.
     */
    public static Bitmap sourceBitmap;
    public static ImageView frontImageView;
    public static Bitmap tempBitmap;
    public static BitmapShader blurShader;
    /**
     * Shared between instances; closeSplashPanel puts it back to 0.
     */
    public static int adjustProgress = 0;
    public DrawingView drawView;
    public ImageView baseImage;
    public TextView folderNameLabel;
    public ImageView cropIcon;
    public ImageView ratioPreview;
    public int currentIndex;
    public String textColor;
    public CropImageView cropView;
    public TextView amplitudeText;
    public String fontPath;
    public View adjustContainer;
    public String textValue;
    public TextView distanceText;
    public RecyclerView bottomRecycler;
    public LinearLayout folderLayout;
    public TextView backgroundLabel;
    public ArrayList<EditorItem> itemList;
    public String openMode;
    public ImageView sourceImage;
    public LinearLayout hueLayout;
    public RecyclerView borderList;
    public FilterCallback borderAdapter;
    public ImageView backgroundFitIcon;
    public LinearLayout otherTab;
    public SeekBar opacitySeekBar;
    public TextView titleText;
    public ImageView colorIcon;
    public RecyclerView folderList;
    public ImageView drawIcon;
    public TextView titleLabel;
    public ImageView eraseIcon;
    public CoordinatorLayout coordinatorView;
    public ImageView backgroundIcon;
    public RelativeLayout adContainer;
    public ImageView flipIcon;
    public SplashView splashView;
    public LinearLayout filterPanel;
    public ImageView undoIcon;
    public Bitmap originalBitmap;
    public ImageView eraseModeIcon;
    public ImageView backButton;
    public TextView borderLabel;
    public Uri imageUri;
    public ImageViewTouch imageTouchView;
    public ImageView highlightDot;
    public ImageView exposureDot;
    public ToneCurveView toneCurveView;
    public GPUImageView gpuImageView;
    public LinearLayout headerLayout;
    public ImageView saveButton;
    public SeekBar adjustSeekBar;
    public ImageView overlayImage;
    public LinearLayout backgroundLayout;
    public RelativeLayout editPanelLayout;
    public RelativeLayout doneBarLayout;
    public RecyclerView colorList;
    public RelativeLayout mainBarLayout;
    public RecyclerView fontList;
    public LinearLayout mainToolsLayout;
    public RelativeLayout canvasLayout;
    public CropView brushView;
    public FrameLayout bottomPanel;
    public EditText textInput;
    public ArrayList<String> pathList;
    public LinearLayout optionLayout;
    public RelativeLayout bottomLayout;
    public RelativeLayout adLayout;
    public RelativeLayout textEditLayout;
    public FrameLayout canvasFrame;
    public RelativeLayout bgMainLayout;
    public ImageView blurBackground;
    public ImageView previewImage;
    public SeekBar distanceSeekBar;
    public LinearLayout blendPanel;
    public LinearLayout brushLayout;
    public Bitmap currentBitmap;
    public boolean adjusting;
    public SeekBar blurSeekBar;
    public LinearLayout colorLayout;
    public RelativeLayout toolbarLayout;
    public boolean hasEdits;
    public LinearLayout folderListLayout;
    public LinearLayout textLayout;
    public RecyclerView stickerRecycler;
    public RecyclerView toolRecycler;
    public RelativeLayout blurPanel;
    public LinearLayout shapeLayout;
    public LinearLayout bottomViewLayout;
    public DialogCallback filterAdapter;
    public LinearLayout borderTabLayout;
    public LinearLayout backgroundPanel;
    public String currentMode;
    public ImageView colorPreview;
    public ImageView drawOverlay;
    public LinearLayout backgroundTab;
    public boolean applied = false;
    public boolean changed;
    public AdController adController;
    public ArrayList assetList;
    public final String[] fontNames;
    public Boolean changed1;
    public boolean isLoading;
    public boolean objectSelected;
    public final int maxCount;
    public Matrix transformMatrix;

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
            String mode = openMode;
            if (mode != null && mode.equals(AppConfig.MODE_EXTERNAL)) {
                headerLayout.setVisibility(View.GONE);
                String currentOpenMode = openMode;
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
                String currentOpenMode = openMode;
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
        slideUp(bottomPanel);
        optionLayout.setVisibility(View.GONE);
        optionLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditorLayout();
    }

    public void loadBanner() {
        // Premium users get no banner.
        if (!MyApplication.isPremium) {
            AdLoader.getInstance().loadBanner(this, "EditViewBanner");
            AdLoader.getInstance().showBanner(this, Boolean.TRUE);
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
        AdLoader.logEvent(this,
                getClass().getSimpleName() + "_"
                + getResources().getResourceEntryName(obvavia.naturephotoeditor.R.layout.instaview) + "_"
                + getResources().getResourceEntryName(backgroundLayout.getId()) + "_" + position);
        // Three cases: a color value, the item named "Blur", or a drawable resource. Only the
        // resource branch hides blurBackground. The color branch leaves its visibility as it was,
        // and the Blur branch leaves the frame background as it was.
        if (item.isColor) {
            canvasFrame.setBackgroundColor(item.value);
        } else if (item.name.equals("Blur")) {
            blurBackground.setVisibility(View.VISIBLE);
        } else {
            canvasFrame.setBackgroundResource(item.value);
            blurBackground.setVisibility(View.GONE);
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
                setPreviewBitmap(bitmap);
                hideProgress();
                Bitmap loadedBitmap = this.currentBitmap;
                if (loadedBitmap != null) {
                    setPreviewBitmap3(loadedBitmap);
                    baseImage.setImageBitmap(this.currentBitmap);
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
        slideUp(bottomPanel);
        adjustProgress = 0;
        optionLayout.setVisibility(View.GONE);
        drawView.setVisibility(View.GONE);
        ImageView overlay = this.overlayImage;
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
        // Drops the view's reference to the base bitmap.
        baseImage.setImageBitmap(null);
        drawOverlay.setVisibility(View.GONE);
        optionLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        objectSelected = false;
        textEditLayout.setVisibility(View.GONE);
        resetEditorLayout();
    }

    public final void setupAdjustSeekBar() {
        try {
            // Brought to front so the bar draws above the overlay images and receives touches
            // first.
            adjustSeekBar.bringToFront();
            adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                    AdLoader.logEvent(EditViewActivity.this,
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

    public void setupStickerList() {
        AppHelper.listUpdated = true;
        // Horizontal strip. The adapter receives the screen width in pixels, for example 1080 on a
        // 1080-pixel-wide display.
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        DialogCallback adapter = filterAdapter = new DialogCallback(this, widthPixels);
        stickerRecycler.setAdapter(adapter);
        filterAdapter.setListener(this);
        EditViewActivity activity = this;
        filterAdapter.setItemCallback((view, name, item, index) -> activity.applySticker(view, name, item, index));
    }

    public void setupCrop() {
        try {
            if (currentBitmap != null) {
                // Posted so the crop view gets the bitmap only after the current UI pass.
                // currentBitmap is checked again inside because it can change before the runnable
                // runs.
                cropView.post(new Runnable() {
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
        slideUp(bottomPanel);
        optionLayout.setVisibility(View.GONE);
        optionLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditorLayout();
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
        previewImage.setImageBitmap(null);
        mainToolsLayout.setVisibility(View.VISIBLE);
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
                applyBitmapEffect(bitmap);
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
    public void closeBackgroundPanel() {
        slideUp(bottomPanel);
        previewImage.setImageBitmap(null);
        blurBackground.setImageBitmap(null);
        baseImage.setImageBitmap(null);
        optionLayout.setVisibility(View.GONE);
        canvasFrame.setBackgroundColor(0);
        optionLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditorLayout();
    }

    public void applyToneCurve() {
        toneCurveView.getCurve();
        toneCurveView.getCurrentCurveIndex();
        adController.update();
        // The curve is applied to currentBitmap each time, not to the last preview, so repeated
        // curve edits do not compound.
        previewImage.setImageBitmap(CurveProcessor.applyCurve(currentBitmap, (ArrayList) toneCurveView.getControlPointsSerializable()));
    }

    /**
     * A null bitmap keeps the previous preview.
     */
    public void showPreviewBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        }
    }

    public void setupBlurBackground() {
        try {
            String mode = openMode;
            if (mode != null && mode.equals(AppConfig.MODE_NONE)) {
                hideProgress();
            } else {
                loadEditorMode();
            }
            if (currentBitmap != null) {
                hideProgress();
                previewImage.setImageBitmap(currentBitmap);
                // The blurred copy, with radius 5.0, fills the background behind the sharp
                // preview.
                blurBackground.setImageBitmap(BitmapEffects.blur(currentBitmap, 5.0F));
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
        slideUp(bottomPanel);
        optionLayout.setVisibility(View.GONE);
        optionLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditorLayout();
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
        mainToolsLayout.setVisibility(View.VISIBLE);
        View panel = this.optionLayout;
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
        AdLoader.logEvent(this,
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
                setPreviewBitmap(bitmap);
                hideProgress();
                Bitmap loadedBitmap = this.currentBitmap;
                if (loadedBitmap != null) {
                    setPreviewBitmap3(loadedBitmap);
                    baseImage.setImageBitmap(this.currentBitmap);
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
        slideUp(bottomPanel);
        optionLayout.setVisibility(View.GONE);
        // removeView does nothing if brushView is not a child, so closing twice is harmless.
        canvasLayout.removeView(brushView);
        optionLayout.removeAllViews();
        currentMode = AppConfig.MODE_NONE;
        resetEditorLayout();
    }
}
