package obvavia.naturephotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;

import unnamed.AdController;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.ActivityListener;
import unnamed.BitmapLoader;
import unnamed.BitmapScaler;
import unnamed.BackPressListener;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.ImageCache;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;

public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ProgressHandler, ColorChooser.PickerListener, DialogCallback.DialogListener, ActivityListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, SliderListener.SplashListener, ColorPickerCallback.ColorPickerListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener, ResultListener, SeekListener.ShareListener {
    public int selectedIndex;
    public LinearLayout autoEraserLayout;
    public ImageView autoEraserIcon;
    public ImageView backgroundEraseIcon;
    public LinearLayout bgEraseLayout;
    public TextView galleryLabel;
    public ElegantNumberButton blurNumberButton;
    public TextView colorLabel2;
    public LinearLayout moveZoomLayout;
    public TextView backgroundLabel2;
    public ToneCurveView toneCurveView;
    public TextView sharpenLabel;
    public TextView shadowLabel;
    public LinearLayout moveZoomControlsLayout;
    public TextView temperatureLabel;
    public TextView temperatureInLabel;
    public TextView highlightLabel;
    public ImageButton applyButton;
    public SeekBar blurSeekBar2;
    public RelativeLayout adjustPanel2;
    public TextView bottomLabel1;
    public ImageButton closeButton;
    public RelativeLayout bottomBarLayout;
    public LinearLayout restoreLayout;
    public LinearLayout lassoLayout;
    public LinearLayout cropPanel2;
    public LinearLayout adjustPanel;
    public RecyclerView toolRecycler;
    public LinearLayout toolsLayout;
    public ImageView restoreIcon;
    public int fontColorIndex;
    public Bitmap backupBitmap;
    public LinearLayout colorLayout;
    public SeekBar opacitySeekBar;
    public LinearLayout backgroundOptionsLayout;
    public SeekBar brightnessSeekBar2;
    public LinearLayout colorOptionsLayout;
    public LinearLayout angleLayout;
    public LinearLayout backgroundPanel;
    public SeekBar progressBar;
    public LinearLayout eraseLayout;
    public ImageView ivToolAspect;
    public Marker actionListener;
    public ImageView backgroundImage;
    public ImageView maskImage;
    public ImageView eraserIcon;
    public ImageView blurIcon2;
    public ImageView filterImage;
    public Bitmap currentBitmap;
    public ImageView temperatureInIcon;
    public ImageView blendImage;
    public LinearLayout frameLayout;
    public AdController adController;
    public final ToneCurveView.ToneCurveListener toneCurveListener;

    /**
     * Receives the filtered bitmap in onPostExecute, on the main thread.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Applies one GPUImage filter off the main thread and hands the result to the callback on the
     * main thread. The source bitmap is returned unchanged when no filter array is passed or when
     * filtering throws.
     */
    public static class ApplyFilterTask extends AsyncTask<jp.co.cyberagent.android.gpuimage.b, Void, Bitmap> {
        public final BitmapCallback callback;
        public final Bitmap sourceBitmap;

        public ApplyFilterTask(BitmapCallback callback, Bitmap sourceBitmap) {
            this.callback = callback;
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public Bitmap doInBackground(jp.co.cyberagent.android.gpuimage.b... filter) {
            if (filter == null) {
                return sourceBitmap;
            }
            // Without a source bitmap the filter renders its own image
            if (sourceBitmap == null) {
                return filter[0].j();
            }
            try {
                return filter[0].k(sourceBitmap);
            } catch (Exception e) {
                return sourceBitmap;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {
            callback.onBitmapReady(result);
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
            if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_PREVIEW)) {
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
                                            if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_PREVIEW)) {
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
                                                if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_ALPHA)) {
                                                    updateAlphaPanel(EditViewActivity.this);
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            hideProgress();
                                                        }
                                                    }, 200);
                                                } else if (getFontName(EditViewActivity.this) == null || !getFontName(EditViewActivity.this).equals(AppConfig.MODE_SIZE)) {
                                                    if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_STICKER)) {
                                                        refreshStickerList(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_BRUSH)) {
                                                        updateBrushSettings(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_TOOLBAR)) {
                                                        updateToolbarState(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_FONT)) {
                                                        updateFontPanel(EditViewActivity.this);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_MOSAIC)) {
                                                        updateMosaicState(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_FILTER)) {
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

                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_FILTER_LABEL)) {
                                                        updateFilterLabel(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_ADJUST)) {
                                                        openAdjustEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_BLUR)) {
                                                        openBlurEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_ERASE)) {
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
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_DRAW)) {
                                                        openDrawEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_TEXT)) {
                                                        openTextEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) != null && getFontName(EditViewActivity.this).equals(AppConfig.MODE_FRAME)) {
                                                        openFrameEditor(EditViewActivity.this);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                hideProgress();
                                                            }
                                                        }, 200);
                                                    } else if (getFontName(EditViewActivity.this) == null && getCurrentMode(EditViewActivity.this) != -1) {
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

    public interface TouchEventListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * Type of actionListener. It declares no methods.
     */
    public interface Marker {
    }

    /**
     * onPreExecute switches the editor mode on the main thread, before displayBitmap runs in
     * doInBackground.
     */
    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            displayBitmap(EditViewActivity.this, currentBitmap);
            return currentBitmap;
        }


        @Override
        public void onPreExecute() {
            loadEditorMode();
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
                bitmapRef = cropTransparentBorder(bitmapRef);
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
                if (AppHelper.config.isEnabled("crop_done_tm_inter")) {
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
     * Prepares the tool controls in the background while the progress card is visible. The Boolean
     * result is always null and is ignored by onPostExecute.
     */
    public class PrepareTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            try {
                prepareTools(EditViewActivity.this);
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public void onPostExecute(Boolean result) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            // Show the card before doInBackground starts. onPostExecute hides it again on the main
            // thread.
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Same card handling as PrepareTask, but sets up the tab controls. The result is always null.
     */
    public class ApplyLevelTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            try {
                setupTabControls();
                Thread.sleep(50);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public void onPostExecute(Boolean result) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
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

                setImagePath(EditViewActivity.this,getCurrentFontName(EditViewActivity.this));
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

}
