package obvavia.naturephotoeditor.activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.snackbar.Snackbar;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.BitmapUtils;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.CropCallback;
import unnamed.CropState;
import unnamed.DialogCallback;
import unnamed.DrawView;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.SeekListener;
import unnamed.SliderListener;

/**
 * Main editor screen that answers the callbacks of its tools and panels. checkerBitmap,
 * undoRedoPressed and historyState are static, so every instance of this activity shares them.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback,
        ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener,
        ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener,
        ColorPickerCallback.ColorPickerListener, obvavia.naturephotoeditor.mosaic.Mosaic.MosaicListener,
        FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener,
        CropCallback, SeekListener.ShareListener {
    public static Bitmap checkerBitmap = null;
    public static boolean undoRedoPressed = true;
    public static int historyState = 0;
    public DrawView drawView;
    public ImageView checkerBackground;
    public LinearLayout lassoCutLayout;
    public LinearLayout offsetSeekLayout;
    public Bitmap eraseSourceBitmap;
    public LinearLayout thresholdSeekLayout;
    public int selectedIndex;
    public LinearLayout offsetSeekbarLayout;
    public LinearLayout lassoLayout;
    public RelativeLayout mainRelLayout;
    public SeekBar offsetSeekBar;
    public TextView labelText;
    public SeekBar radiusSeekBar;
    public SeekBar thresholdSeekBar;
    public RelativeLayout seekContainer;
    public SeekBar offsetSeekBar1;
    public SeekBar offsetSeekBar2;
    public LinearLayout insideCutLayout;
    public LinearLayout outsideCutLayout;
    public TextView outsideText;
    public TextView insideText;
    public LinearLayout optionsLayout;
    public ImageViewTouch imageViewTouch;
    public TextView statusText;
    public LinearLayout infoLayout;
    public ImageView previewImageView;
    public TextView firstTabText;
    public ImageView editImageView;
    public TextView secondTabText;
    public TextView thirdTabText;
    public LinearLayout undoRedoLayout;
    public ImageView infoButton;
    public RelativeLayout eraseApplyLayout;
    public RelativeLayout titleBar;
    public RecyclerView toolRecyclerView;
    public RelativeLayout toolbarLayout;
    public LinearLayout eraserLayout;
    public TextView titleText;
    public LinearLayout zoomLayout;
    public LinearLayout bgLayout;
    public LinearLayout bottomMenuLayout;
    public ImageView overlayImageView;
    public LinearLayout autoEraserLayout;
    public FrameLayout frameContainer;
    public RecyclerView optionRecyclerView;
    public LinearLayout restoreLayout;
    public LinearLayout moveZoomLayout;
    public LinearLayout lassoButtonLayout;
    public LinearLayout bottomPanel;
    public RelativeLayout adjustLayout;
    public LinearLayout closeViewLayout;
    public ImageView eraserIcon;
    public RelativeLayout eraseContainer;
    public ImageView eraseUndoButton;
    public ImageView infoCloseButton;
    public ImageView bgIcon;
    public CropState cropStateView;
    public FrameLayout editFrame;
    public int selectedItem;
    public ImageView eraseRedoButton;
    public ImageView autoEraserIcon;
    public com.isseiaoki.simplecropview.CropImageView cropImageView;
    public ImageView restoreIcon;
    public RelativeLayout cropContainer;
    public ImageView moveZoomIcon;
    public ImageView lassoIcon;
    public TextView descriptionText;
    public Bitmap currentBitmap;
    public TextView eraserText;
    public TextView bgText;
    public SeekBar intensitySeekBar;
    public TextView autoEraserText;
    public TextView restoreText;
    public TextView moveZoomText;
    public TextView lassoText;
    public String currentTool;
    public LinearLayout bgButtonsLayout;
    public long lastClickTime;
    public boolean eraseEnabled;
    public boolean isEdited;
    public boolean isProcessing;
    public boolean isFinished;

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
            if (CropState.cropPoints.size() == 0) {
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
            mainRelLayout.setVisibility(View.VISIBLE);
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
            zoomLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lytForZoom);
            bgLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_bg);
            autoEraserLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_autoeraser);
            restoreLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_restore);
            moveZoomLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_movezoom);
            lassoButtonLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lyt_lasso);
            insideCutLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.inside_cut_lay);
            outsideCutLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.outside_cut_lay);
            outsideText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tvoutside);
            insideText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tvinside);
            eraserLayout.setOnClickListener(this);
            bgLayout.setOnClickListener(this);
            autoEraserLayout.setOnClickListener(this);
            restoreLayout.setOnClickListener(this);
            moveZoomLayout.setOnClickListener(this);
            lassoButtonLayout.setOnClickListener(this);
            eraserIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_eraser);
            bgIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_bg);
            autoEraserIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_autoeraser);
            restoreIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_restore);
            moveZoomIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_movezoom);
            lassoIcon = (ImageView) findViewById(obvavia.naturephotoeditor.R.id.iv_lasso);
            eraserText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_eraser);
            bgText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_bg);
            autoEraserText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_autoeraser);
            restoreText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_restore);
            moveZoomText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_movezoom);
            lassoText = (TextView) findViewById(obvavia.naturephotoeditor.R.id.tv_lasso);
            bgButtonsLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.bg_buttons);
            thresholdSeekLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lay_threshold_seek);
            offsetSeekLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lay_offset_seek);
            lassoCutLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lay_lasso_cut);
            offsetSeekbarLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.offset_seekbar_lay);
            lassoLayout = (LinearLayout) findViewById(obvavia.naturephotoeditor.R.id.lytForLasso);
            mainRelLayout = (RelativeLayout) findViewById(obvavia.naturephotoeditor.R.id.main_rel);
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
            checkerBitmap = BitmapUtils.decodeBitmap(this, obvavia.naturephotoeditor.R.drawable.check4);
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
            int backgroundHeight = heightPixels - BitmapUtils.dpToPx(this, 120);
            // -1 is MATCH_PARENT for both width and height. CENTER_CROP then fills the view and
            // trims the overflow.
            checkerBackground.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            checkerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The checker bitmap is decoded at the screen width and the reduced height, so it is
            // not decoded at full resource size for the background.
            checkerBackground.setImageBitmap(BitmapUtils.decodeScaledBitmap(this,
                    obvavia.naturephotoeditor.R.drawable.check4, widthPixels, backgroundHeight));
            checkerBitmap = BitmapUtils.decodeBitmap(this, obvavia.naturephotoeditor.R.drawable.check4);
            bottomPanel.setVisibility(View.VISIBLE);
            // This value is overwritten below by the scaled capture of editFrame, which is what
            // the eraser finally works on.
            eraseSourceBitmap = currentBitmap;
            bottomPanel.setVisibility(View.VISIBLE);
            slideUp(bottomPanel);
            // Fit the captured frame into the touch view while keeping its aspect ratio
            if ((double) (currentBitmap = captureBlurMask(editFrame)).getWidth() / imageViewTouch.getWidth()
                    > (double) currentBitmap.getHeight() / imageViewTouch.getHeight()) {
                currentBitmap = BitmapScaler.scaleBitmap(currentBitmap, imageViewTouch.getWidth(),
                        imageViewTouch.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
            } else {
                // Here the height is the binding side. For a 1000x2000 capture in a 1000x1000
                // view, it scales to (1000*1000/2000) x 1000 = 500x1000.
                currentBitmap = BitmapScaler.scaleBitmap(currentBitmap,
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
            int backgroundHeight1 = heightPixels - BitmapUtils.dpToPx(this, 120);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            // editFrame is made to fill its RelativeLayout parent before the eraser bitmap is set.
            editFrame.setLayoutParams(params);
            checkerBackground.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            checkerBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkerBackground.setImageBitmap(BitmapUtils.decodeScaledBitmap(this,
                    obvavia.naturephotoeditor.R.drawable.check4, widthPixels1, backgroundHeight1));
            checkerBitmap = BitmapUtils.decodeBitmap(this, obvavia.naturephotoeditor.R.drawable.check4);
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
}
