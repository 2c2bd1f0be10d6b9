package obvavia.naturephotoeditor.activity;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.util.ArrayList;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.splash.splash.SplashView;

import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.ActivityListener;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapPixels;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.DistortionFilter;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FilterStore;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.TextStyleAdapter;
import unnamed.gpuFiltersModel;

public class EditViewActivity extends BaseActivity implements EditorCallback,
        ProgressHandler, View.OnClickListener, ColorChooser.PickerListener,
        ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener,
        ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener,
        FrameCallback.FrameListener, PhotoCallback, BackPressListener,
        FilterCallback.FilterListener, ResultListener, SliderListener.SplashListener, SeekListener.ShareListener, DialogCallback.DialogListener, ActivityListener {
    public LinearLayout adjustLayout4;
    public ArrayList<Bitmap> bitmapHistory;
    public LinearLayout blurPanel;
    public LinearLayout effect6Layout;
    public LinearLayout toolOptionsLayout;
    public LinearLayout textOptionsLayout;
    public TextView headerLabel;
    public SplashView splashView;
    public Bitmap editedBitmap2;
    public LinearLayout eraseLayout;
    public TextView statusLabel;
    public TextView valueLabel;
    public Bitmap overlayBitmap;
    public int[] pixelBuffer;
    public ImageButton actionButton;
    public ImageView circleButton;
    public ImageView alignButton;
    public RecyclerView toolRecycler;
    public RecyclerView fontList;
    /**
     * -1 means no effect; 0 to 3 choose which seek bars setupSeekBars wires. Also used as a
     * position in FilterStore's filterList.
     */
    public int selectedFilterIndex;
    public ImageView actionIcon;
    public LinearLayout aiLayout2;
    public jp.co.cyberagent.android.gpuimage.b gpuImage;
    public FrameLayout canvasFrame;
    public EditText textInput;
    public SeekBar strengthSeekBar;
    public ImageView previewImage;
    public SeekBar angleSeekBar;
    public SeekBar radiusSeekBar;
    public ImageView cropIcon;
    public RelativeLayout canvasLayout2;
    public ImageView doneIcon;
    public SeekBar distanceSeekBar;
    public Bitmap currentBitmap;
    public SeekBar blurSeekBar3;
    public boolean hasEdits;
    public SeekBar contrastSeekBar2;
    public LinearLayout colorPanel;
    public LinearLayout fontAddLayout;
    public SeekBar blurSizeSeekBar;
    public LinearLayout rotationLayout;
    public Bitmap cachedBitmap;
    public LinearLayout distanceLayout;
    public TextStyleAdapter textStyleAdapter;
    public LinearLayout adjustPanel7;
    public boolean hasEdits2 = false;
    /**
     * -1 means no history saved yet; saveHistoryState makes the first slot 0.
     */
    public int historyIndex = -1;
    public Bitmap adjustedBitmap2;
    public final ToneCurveView.ToneCurveListener toneCurveListener;
    public final String[] fontNames;
    public boolean hasOverlay;
    public float imageAspectRatio;

    public interface TouchListener {
        void handleTouch(MotionEvent motionEvent);
    }

    /**
     * onPreExecute runs on the UI thread before doInBackground, so the editor mode is loaded
     * before the bitmap is handed to displayBitmap off the main thread.
     */
    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            EditViewActivity.displayBitmap(EditViewActivity.this, currentBitmap);
            return currentBitmap;
        }

        @Override
        public void onPreExecute() {
            loadEditorMode();
        }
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
        applyTextStyle("#FB6F63", AppConfig.defaultFont, "");
        fontList.setVisibility(View.VISIBLE);
        actionIcon.setVisibility(View.VISIBLE);
        // Orientation 0 is horizontal.
        fontList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        loadFontStyles();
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
            bitmapHistory.add(currentBitmap.copy(currentBitmap.getConfig(), true));
        } catch (OutOfMemoryError error) {
            bitmapHistory.get(1).recycle();
            bitmapHistory.remove(1);
            bitmapHistory.add(currentBitmap.copy(currentBitmap.getConfig(), true));
        }
    }

    public void showSplashPreview() {
        hasEdits2 = true;
        hasEdits = true;
        aiLayout2.setVisibility(View.VISIBLE);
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
        gpuFiltersModel filtersModel = new gpuFiltersModel();
        if (selectedFilterIndex != -1) {
            filtersModel.addFilter(FilterStore.createFilter(FilterStore.instance.filterList.get(selectedFilterIndex)));
        }
        gpuImage = new jp.co.cyberagent.android.gpuimage.b(getApplicationContext());
        gpuImage.s(currentBitmap);
        gpuImage.p(filtersModel);
        gpuImage.o();
        // The image is set through runOnUiThread, so this method may be called from a worker
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getCropIcon(EditViewActivity.this).setImageBitmap(getGpuImage(EditViewActivity.this).j());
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
            blurPanel.setVisibility(View.GONE);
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
        if (historyIndex + 1 < bitmapHistory.size()) {
            historyIndex++;
        } else {
            historyIndex = bitmapHistory.size() - 1;
        }
        return bitmapHistory.get(historyIndex).copy(bitmapHistory.get(historyIndex).getConfig(), true);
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

}
