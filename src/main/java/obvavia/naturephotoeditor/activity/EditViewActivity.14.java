package obvavia.naturephotoeditor.activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.RecyclerView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ColorSelectListener;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.ActivityListener;
import unnamed.ResultListener;
import unnamed.BitmapScaler;
import unnamed.PhotoCallback;
import unnamed.DialogCallback;
import unnamed.BackPressListener;
import unnamed.SeekListener;
import unnamed.EditorCallback;
import unnamed.ColorChooser;
import unnamed.ColorPickerCallback;
import unnamed.AppConfig;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.ColorPicker;
import unnamed.ProgressHandler;
import unnamed.EraserView;
import unnamed.AppHelper;
import unnamed.SliderListener;

/**
 * The activity is itself the click listener for the eraser tool layouts, the cut layouts and the
 * info views registered in setupEraseView.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {

    public final static String PREF_NAME = "String";
    public static final String PREF_KEY = "pos";

    /**
     * Static fields outlive any single activity instance and are shared by every instance.
     * sharedBitmap is reassigned each time the erase view is set up.
     */
    public static Bitmap sharedBitmap = null;
    public static boolean firstLaunch = true;
    public static int adjustProgress = 0;
    public EraserView drawView;
    public ImageView backgroundPreview;
    public LinearLayout lassoCutLayout;
    public LinearLayout fixedRatioTab;
    public Bitmap adjustedBitmap;
    public LinearLayout distortCurvePanel;
    public int selectedIndex;
    public LinearLayout borderTab;
    public LinearLayout borderTabContainer;
    public RelativeLayout mainLayout;
    public SeekBar borderSizeBar;
    public TextView headerText;
    public SeekBar contrastSeekBar;
    public SeekBar intensitySeekBar;
    public RelativeLayout eraseSheet;
    public SeekBar intensitySeek;
    public SeekBar brightnessSeekBar;
    public LinearLayout insideCutLayout;
    public LinearLayout toolOptionsLayout;
    public LinearLayout outsideCutLayout;
    public TextView insideCutLabel;
    public TextView insideCutText;
    public LinearLayout toolbarLayout;
    public ImageViewTouch imageTouchView;
    public LinearLayout bottomToolsLayout;
    public ImageView saveButton;
    public LinearLayout eraseProgressLayout;
    public ImageView okButton;
    public ImageView infoButton;
    public ImageView backButton;
    public RelativeLayout aiLayout;
    public RelativeLayout mainToolsLayout;
    public ImageView shareButton;
    public RecyclerView toolRecycler;
    public RelativeLayout bottomLayout;
    public LinearLayout blurAmountPanel;
    public LinearLayout mosaicLayout;
    public RecyclerView fontList;
    public ViewFlipper editFlipper;
    public TextView titleText2;
    public LinearLayout moveZoomControlsLayout;
    public LinearLayout bgEraseLayout;
    public ImageView filterColorIcon;
    public LinearLayout autoEraserLayout;
    public FrameLayout canvasFrame;
    public LinearLayout restoreLayout;
    public LinearLayout moveZoomLayout;
    public LinearLayout lassoLayout;
    public LinearLayout bottomViewLayout;
    public RelativeLayout adjustPanel5;
    public LinearLayout cutoutInfoLayout;
    public ImageView eraserIcon;
    public RelativeLayout adjustPanel6;
    public ImageView previewImage;
    public ImageView infoCloseImage;
    public ImageView backgroundEraseIcon;
    public ImageView backgroundImage;
    public ImageView autoEraserIcon;
    public RelativeLayout adjustLayout5;
    public ImageView restoreIcon;
    public RelativeLayout adjustLayout4;
    public ImageView moveZoomIcon;
    public ImageView sourceImage;
    public ImageView blurOffsetPanel;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public Bitmap currentBitmap;
    public TextView eraserLabel;
    public TextView bgEraseLabel;
    public TextView autoEraserLabel;
    public TextView otherTabPanel;
    public TextView borderTabPanel;
    public TextView borderSizePanel;
    public String currentTool;
    public LinearLayout bgButtonsLayout;
    public boolean adjusting;
    public int toolIndex;
    public int panelIndex;
    public int stepIndex;
    public int modeIndex;
    public int optionIndex;

    /**
     * This switches the screen into erase mode. It inflates the eraser tools into rlBottomView,
     * wires the undo/redo buttons, the seek bars and the background buttons, and scales
     * currentBitmap to fit imageTouchView. It then hides imageTouchView and shows drawView. Each
     * call adds another inflated eraser layout to the bottom view.
     */
    public final void setupEraseView() {
        String tmpl = getResources().getResourceEntryName(R.layout.eraseview);
        AppHelper.logScreen(this, tmpl);
        mainToolsLayout.setVisibility(View.VISIBLE);
        // This rule is stored on the params and takes effect on the next layout pass.
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        bottomLayout.setVisibility(View.GONE);
        adjustLayout4.setVisibility(View.VISIBLE);
        adjustLayout5.setVisibility(View.VISIBLE);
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
        previewImage = findViewById(R.id.iv_erase_undo);
        backgroundImage = findViewById(R.id.iv_erase_redo);

        previewImage.setOnClickListener(new View.OnClickListener() {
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

        backgroundImage.setOnClickListener(new View.OnClickListener() {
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

        eraseProgressLayout = findViewById(R.id.ll_undo_redo);

        blurAmountPanel = findViewById(R.id.lyt_eraser);
        moveZoomControlsLayout = findViewById(R.id.lytForZoom);

        bgEraseLayout = findViewById(R.id.lyt_bg);
        autoEraserLayout = findViewById(R.id.lyt_autoeraser);

        restoreLayout = findViewById(R.id.lyt_restore);
        moveZoomLayout = findViewById(R.id.lyt_movezoom);

        lassoLayout = findViewById(R.id.lyt_lasso);

        insideCutLayout = findViewById(R.id.inside_cut_lay);
        outsideCutLayout = findViewById(R.id.outside_cut_lay);
        insideCutLabel = findViewById(R.id.tvoutside);
        insideCutText = findViewById(R.id.tvinside);

        insideCutLayout.setOnClickListener(this);
        outsideCutLayout.setOnClickListener(this);

        blurAmountPanel.setOnClickListener(this);
        bgEraseLayout.setOnClickListener(this);
        autoEraserLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        moveZoomLayout.setOnClickListener(this);
        lassoLayout.setOnClickListener(this);

        eraserIcon = findViewById(R.id.iv_eraser);
        backgroundEraseIcon = findViewById(R.id.iv_bg);
        autoEraserIcon = findViewById(R.id.iv_autoeraser);
        restoreIcon = findViewById(R.id.iv_restore);
        moveZoomIcon = findViewById(R.id.iv_movezoom);
        blurOffsetPanel = findViewById(R.id.iv_lasso);

        eraserLabel = findViewById(R.id.tv_eraser);
        bgEraseLabel = findViewById(R.id.tv_bg);
        autoEraserLabel = findViewById(R.id.tv_autoeraser);
        otherTabPanel = findViewById(R.id.tv_restore);
        borderTabPanel = findViewById(R.id.tv_movezoom);
        borderSizePanel = findViewById(R.id.tv_lasso);

        bgButtonsLayout = findViewById(R.id.bg_buttons);

        distortCurvePanel = findViewById(R.id.lay_threshold_seek);
        fixedRatioTab = findViewById(R.id.lay_offset_seek);
        lassoCutLayout = findViewById(R.id.lay_lasso_cut);

        borderTab = findViewById(R.id.offset_seekbar_lay);
        borderTabContainer = findViewById(R.id.lytForLasso);
        mainLayout = findViewById(R.id.main_rel);

        eraseSheet = findViewById(R.id.rel_seek_container);
        borderSizeBar = findViewById(R.id.offset_seekbar);
        contrastSeekBar = findViewById(R.id.radius_seekbar);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
        intensitySeekBar = findViewById(R.id.threshold_seekbar);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

        intensitySeek = findViewById(R.id.offset_seekbar1);
        brightnessSeekBar = findViewById(R.id.offset_seekbar2);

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

        borderSizeBar.setOnSeekBarChangeListener(seekBarChangeListener);
        intensitySeek.setOnSeekBarChangeListener(seekBarChangeListener);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        ImageButton btnTrans = findViewById(R.id.trans_button);
        ImageButton btnGray = findViewById(R.id.gray_button);
        ImageButton btnWhite = findViewById(R.id.white_button);
        ImageButton btnGray2 = findViewById(R.id.tans_gray_button);
        ImageButton btnBlack = findViewById(R.id.black_button);

        sharedBitmap = BitmapUtils.decodeResource(this, R.drawable.check4);
        contrastSeekBar = findViewById(R.id.radius_seekbar);
        // setOnSeekBarChangeListener keeps one listener per bar, so this replaces the one set
        // above. From here on, only this listener is active on the radius bar.
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

        intensitySeekBar = findViewById(R.id.threshold_seekbar);
        // This replaces the earlier threshold listener, so the logging version below is the one in
        // effect.
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

        cutoutInfoLayout = findViewById(R.id.rlCloseView);
        cutoutInfoLayout.setOnClickListener(this);
        infoCloseImage = findViewById(R.id.infoCutoutClose);
        infoCloseImage.setOnClickListener(this);

        // The cutout info panel is shown only the first time
        if (getSharedPreferences(PREF_NAME, 0).getString(PREF_KEY, "null").equals("Done")) {
            cutoutInfoLayout.setVisibility(View.GONE);
        } else {
            // The flag is written before the panel is shown, so only the first call finds the key
            // missing and sees the panel. Any stored value other than "Done", including the
            // default "null", shows it again.
            SharedPreferences.Editor editor = getSharedPreferences(PREF_NAME, 0).edit();
            editor.putString(PREF_KEY, "Done");
            editor.apply();
            cutoutInfoLayout.setVisibility(View.VISIBLE);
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
        int availableHeight = displayHeight - BitmapUtils.dpToPx(EditViewActivity.this, margin);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundPreview.setLayoutParams(layoutParams);
        backgroundPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap scaledBitmap = BitmapUtils.decodeSampledResource(this, R.drawable.check4, displayWidth, availableHeight);
        backgroundPreview.setImageBitmap(scaledBitmap);
        sharedBitmap = BitmapUtils.decodeResource(this, R.drawable.check4);
        bottomViewLayout.setVisibility(ImageView.VISIBLE);
        // adjustedBitmap refers to the same scaled object as currentBitmap, not a separate copy.
        adjustedBitmap = currentBitmap;

        slideDown((View) eraseSheet);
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
        hideAllPanels();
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
        refreshEditor();
    }
}
