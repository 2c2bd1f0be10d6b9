package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;

import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.BitmapPixels;
import unnamed.BlurEffect;
import unnamed.ActivityListener;
import unnamed.BackPressListener;
import unnamed.ColorPicker;
import unnamed.ColorChooser;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.PixelateEffect;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.ShareHelper;
import unnamed.SketchEffect;
import unnamed.SplashView;
import unnamed.ToolAdapter;
import unnamed.ViewHolderAdapter;

/**
 * Editor screen. It registers itself as the listener for its own views, dialogs and helpers, so
 * all of their callbacks arrive on this one instance.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ViewHolderAdapter.ViewHolderListener, ToolAdapter.ToolListener, SplashView.SplashListener, ColorPicker.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, ShareHelper.ShareListener {

    /**
     * Calls loadEditorMode on the UI thread, then displays currentBitmap from the background.
     */
    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voidArr) {
            displayBitmap(EditViewActivity.this, currentBitmap);
            // There is no onPostExecute override, so the returned bitmap reaches only the default
            // handler.
            return currentBitmap;
        }

        @Override
        public void onPreExecute() {
            // This runs on the UI thread before doInBackground starts.
            loadEditorMode();
        }
    }

    /**
     * Shows the loading card, loads the tools, then hides the card.
     */
    public class PrepareTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strArr) {
            try {
                loadTools(EditViewActivity.this);
                // The 50 ms pause keeps the card visible for at least that long between
                // onPreExecute and onPostExecute.
                Thread.sleep(50);
            } catch (Exception e) {
                // Failures are only printed. onPostExecute still runs and hides the card.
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
     * This task only pauses in the background. The card is shown, then hidden, and then the editor
     * view is refreshed.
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
            // The card is hidden before the refresh, so the refreshed view is not covered.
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
     * Same pause as the tasks above, followed by restoreFilter on the UI thread.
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
            // restoreFilter runs only after the card is gone.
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
     * Rebuilds the effect panel for selectedFilterIndex behind the loading card.
     */
    public class ApplyLevelTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strArr) {
            try {
                // Exceptions from setupTabControls are caught together with the sleep's and only
                // printed. The card is still hidden in onPostExecute.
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
            this.colorPanel2.setVisibility(View.GONE);
            this.bottomBarLayout3.setVisibility(View.GONE);
            this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The event name joins the simple class name, the layout entry name and the id
                    // entry name of the returned view with underscores, e.g.
                    // "EditViewActivity_effectview_" followed by that id name.
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getOpacitySeekBar(EditViewActivity.this).getId()));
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
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBlurSeekBar2(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    SketchEffect sketchBlurEffect = new SketchEffect();
                    sketchBlurEffect.setCenterX(progressToFraction(50));
                    sketchBlurEffect.setCenterY(progressToFraction(50));
                    // Amplitude comes from the value progressBar stored through setTabIndex on its
                    // last release, so this result depends on where that slider was left.
                    // Releasing progressBar alone does not rerun this effect.
                    sketchBlurEffect.setAmplitude(EditViewActivity.getTabIndex(EditViewActivity.this));
                    sketchBlurEffect.setFrequency(seekBar.getProgress());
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
                            adjustedBitmap2 = Bitmap.createBitmap(sketchBlurEffect.render(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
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
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getContrastSeekBar2(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    SketchEffect sketchModeEffect = new SketchEffect();
                    sketchModeEffect.setCenterX(progressToFraction(50));
                    sketchModeEffect.setCenterY(progressToFraction(50));
                    sketchModeEffect.setIntensity(progressToFraction(seekBar.getProgress()));
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(sketchModeEffect.render(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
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
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getSaturationSeekBar2(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    SketchEffect sketchRotateEffect = new SketchEffect();
                    sketchRotateEffect.setCenterX(progressToFraction(50));
                    sketchRotateEffect.setCenterY(progressToFraction(50));
                    sketchRotateEffect.setScale(progressToFraction(seekBar.getProgress()));
                    // Amplitude here is the same stored progressBar value, so the output depends
                    // on that slider as well as this one.
                    sketchRotateEffect.setAmplitude(EditViewActivity.getTabIndex(EditViewActivity.this));
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(sketchRotateEffect.render(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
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
            this.colorPanel2.setVisibility(View.GONE);
            this.bottomBarLayout3.setVisibility(View.GONE);
            // The max is only set here and never restored, so blurSeekBar2 stays capped at 60
            // after another index is selected.
            this.blurSeekBar2.setMax(60);
            this.blurSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getVignetteSeekBar(EditViewActivity.this).getId()));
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
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getHueSeekBar(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The progress is stored before getColorIndex reads it back on the next lines,
                    // so the radius is always this release's value.
                    setColorIndex(EditViewActivity.this, seekBar.getProgress());
                    BlurEffect blurEffect = new BlurEffect();
                    blurEffect.setCenterX(progressToFraction(50));
                    blurEffect.setCenterY(progressToFraction(50));
                    blurEffect.setRadius(getColorIndex(EditViewActivity.this));
                    // Brightness comes from the value blurSeekBar2 stored through setLastIndex.
                    // The output therefore changes with where that slider was last released.
                    blurEffect.setBrightness(progressToBrightness(getLastIndex(EditViewActivity.this)));
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(blurEffect.render(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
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
            this.colorPanel2.setVisibility(View.VISIBLE);
            this.bottomBarLayout3.setVisibility(View.GONE);
            this.exposureBar.setProgress(100);
            this.exposureBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getWarmthSeekBar(EditViewActivity.this).getId()));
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
                    AppHelper.trackEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.effectview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getVignetteSeekBarAlt(EditViewActivity.this).getId()));
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                    PixelateEffect sketchPixelateEffect = new PixelateEffect();
                    sketchPixelateEffect.setCenterX(progressToFraction(50));
                    sketchPixelateEffect.setCenterY(progressToFraction(50));
                    sketchPixelateEffect.setScale(progressToScale(seekBar.getProgress()));
                    // Block size comes from the value exposureBar last stored through
                    // setFontIndex. Moving exposureBar later does not rerun this effect.
                    sketchPixelateEffect.setBlockSize(getFontIndex(EditViewActivity.this));
                    if (currentBitmap != null) {
                        try {
                            pixelBuffer = BitmapPixels.getPixels(currentBitmap);
                            int width = currentBitmap.getWidth();
                            int height = currentBitmap.getHeight();
                            adjustedBitmap2 = Bitmap.createBitmap(sketchPixelateEffect.render(pixelBuffer, width, height), 0, width, width, height, currentBitmap.getConfig());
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
            this.colorPanel2.setVisibility(View.GONE);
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

    public RelativeLayout.LayoutParams bottomLayoutParams;
    /**
     * This is the source image for every effect. When it is null, the renders in the listeners are
     * skipped and nothing new is shown.
     */
    public Bitmap currentBitmap;

    public TextView adjustTitle2;
    public LinearLayout distortLayout1, blurPanel4, colorPanel2, bottomBarLayout3;
    public SeekBar progressBar, brightnessSeekBar2, intensitySeekBar2, sharpenSeekBar, exposureBar, angleSeekBar, radiusSeekBar, distanceSeekBar;
    public SeekBar amplitudeSeekBar, amountSeekBar, blurSeekBar2, blurSeekBar3, contrastSeekBar2, contrastBar;
    /**
     * Holds the last rendered preview. A failed render leaves the previous value in place.
     */
    public Bitmap adjustedBitmap2;
    public RecyclerView toolRecycler;
    /**
     * A scratch buffer shared by all listeners. It is overwritten on every release.
     */
    public int[] pixelBuffer;
    /**
     * Chooses which panel setupTabControls shows: 0 to 3.
     */
    public int selectedFilterIndex;
    public ImageView rotateNeonIcon;
    public boolean hasOverlay;
    public Boolean changed;
    public final ToneCurveView.ToneCurveListener toneCurveListener;
}
