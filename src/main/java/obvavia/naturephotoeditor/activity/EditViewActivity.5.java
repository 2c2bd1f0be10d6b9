package obvavia.naturephotoeditor.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import unnamed.AdjustPanel;
import unnamed.AppHelper;
import unnamed.ArtisticAdapter;
import unnamed.BackgroundCallback;
import unnamed.BaseActivity;
import unnamed.BlurAdapter;
import unnamed.BrushCallback;
import unnamed.ColorPanel;
import unnamed.CropPanel;
import unnamed.DistortAdapter;
import unnamed.DrawPanel;
import unnamed.EditorCallback;
import unnamed.EffectLists;
import unnamed.EffectPanel;
import unnamed.FramePanel;
import unnamed.FxAdapter;
import unnamed.OverlayCallback;
import unnamed.PanelController;
import unnamed.PaperAdapter;
import unnamed.PopArtAdapter;
import unnamed.SaveCallback;
import unnamed.ShapePanel;
import unnamed.StickerPanel;
import unnamed.TextPanel;
import unnamed.ToolCallback;
import unnamed.ToolState;

public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ToolCallback,
        ColorPanel.Listener, TextPanel.Listener, BrushCallback, AdjustPanel.Listener, FramePanel.Listener,
        CropPanel.Listener, EffectPanel.Listener, obvavia.naturephotoeditor.mosaic.MosaicPanel.Listener,
        StickerPanel.Listener, BackgroundCallback, OverlayCallback, ShapePanel.Listener, SaveCallback,
        DrawPanel.Listener {
    public ArrayList<Bitmap> bitmapList;
    public FirebaseAnalytics firebaseAnalytics;
    public LinearLayout toolsLayout;
    public String imagePath;
    public String outputPath;
    public String fileName;
    public int currentPosition;
    public LinearLayout optionsLayout;
    public List<EditItem> itemList;
    public ImageView closeImage;
    public LinearLayout menuLayout;
    public ImageView previewImage;
    public PanelController panelController;
    public TextView titleText;
    public ImageView doneImage;
    public ImageButton cancelButton;
    public RecyclerView recyclerView;
    public LinearLayout bottomLayout;
    public TabLayout tabLayout;
    public SeekBar sizeSeekBar;
    public SeekBar opacitySeekBar;
    public ToolManager toolManager;
    public SeekBar intensitySeekBar;
    public FrameLayout frameLayout;
    public SeekBar strengthSeekBar;
    public ImageView undoImage;
    public ImageView redoImage;
    public RelativeLayout.LayoutParams layoutParams;
    public Bitmap currentBitmap;
    public ImageView compareImage;
    public int lastIndex = -1;
    public Bitmap jpg;
    public boolean changed;
    public ToolState toolState;
    public final ToneCurveView.CurveListener curveListener;

    public interface EditListener {}

    // Applies the GPUImage filter to the given bitmap, or to GPUImage's own image when no bitmap is set.
    public static class FilterTask extends AsyncTask<GPUImage, Void, Bitmap> {
        public final BitmapCallback callback;
        public final Bitmap sourceBitmap;

        public FilterTask(BitmapCallback callback, Bitmap sourceBitmap) {
            this.callback = callback;
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public Bitmap doInBackground(GPUImage... gpuImages) {
            // Only the first GPUImage passed to execute is used. Without an argument array the
            // source bitmap is returned as it was, and that may be null.
            if (gpuImages != null) {
                Bitmap bitmap = this.sourceBitmap;
                if (bitmap == null) {
                    return gpuImages[0].getBitmapWithFilterApplied();
                }
                // A failure while filtering is caught, and the unfiltered source goes to the
                // callback in place of a result, so the callback still fires.
                try {
                    return gpuImages[0].getBitmapWithFilterApplied(bitmap);
                } catch (Exception e) {
                    return this.sourceBitmap;
                }
            }
            return this.sourceBitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            this.callback.onBitmapReady(bitmap);
        }
    }

    public class DisplayBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // displayBitmap runs on a worker thread, after loadEditorMode has finished on the main
            // thread. The bitmap returned is currentBitmap as read after that call.
            EditViewActivity.displayBitmap(EditViewActivity.this, EditViewActivity.this.currentBitmap);
            return EditViewActivity.this.currentBitmap;
        }

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground starts, so the editor
            // mode is loaded before the bitmap is displayed.
            EditViewActivity.this.loadEditorMode();
        }
    }

    public class PrepareEditorTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            // Exceptions are printed and swallowed, so onPostExecute still runs and hides the
            // progress card. If prepareEditor throws, the 50 ms wait is skipped.
            try {
                EditViewActivity.prepareEditor(EditViewActivity.this);
                // The progress card stays visible for at least 50 ms after prepareEditor returns.
                // The result is always null.
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // This is reached on success and after a caught exception alike, so the card never
            // stays on screen after this task.
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(aBoolean);
        }

        @Override
        public void onPreExecute() {
            // The card is shown on the main thread before the background work starts, and every
            // task below follows the same show-then-hide pattern.
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class SeekBarSetupTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            try {
                // setupSeekBars runs on a worker thread. Any exception it throws is printed, and
                // the card is still hidden afterwards.
                EditViewActivity.this.setupSeekBars();
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(aBoolean);
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class PopArtTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            try {
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            // applyPopArt runs on the main thread here, after the card has been hidden.
            EditViewActivity.applyPopArt(EditViewActivity.this);
            super.onPostExecute(aBoolean);
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public class PendingEditsTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... strings) {
            try {
                // applyPendingEdits runs on a worker thread behind the progress card. The same 50
                // ms wait applies, and failures are only printed.
                EditViewActivity.applyPendingEdits(EditViewActivity.this);
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(aBoolean);
        }

        @Override
        public void onPreExecute() {
            EditViewActivity.getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    public void setupEffectGallery() {
        // The adapter instance is not kept. Only the listener registered next, through a static
        // setter on the class, ties taps back to this activity.
        new FxAdapter(EffectLists.fx.codes, InAppGalleryActivity.effectBitmaps, getApplicationContext());
        // Listeners are set through static methods on each adapter class, not on the instance just
        // built. Calling this method again registers a new listener for every category.
        FxAdapter.setOnItemClickListener(new FxAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The event name joins the runtime class name, the layout entry name and the
                // category with the tapped position. For example, position 3 logs
                // "EditViewActivity_effectview_Fx_3".
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Fx_" + position);
                // Fx, PopArt, Artistic and Paper taps hide all eight option panels. Only the Blur
                // and Distort listeners show one of them.
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                // The tapped position is stored before getSelectedEffect is read, so
                // setCurrentIndex receives the value reported after the new position is in place.
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // prepareEditor runs on a worker thread while the progress card is shown.
                EditViewActivity.this.new PrepareEditorTask().execute();

            }
        });
        new BlurAdapter(InAppGalleryActivity.brushCodes, InAppGalleryActivity.brushBitmaps, this.getApplicationContext());
        BlurAdapter.setOnItemClickListener(new BlurAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Blur_" + position);
                // Here the state is set before the panels change, and getSelectedIndex is read
                // only after the new position has been stored.
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // Only selected indices 0 to 3 change the panels and the preview. Any other value
                // leaves both as they were, but SeekBarSetupTask below still runs.
                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 0) {
                    // Each branch makes exactly one of the eight option panels visible and hides
                    // the other seven. It then renders a preview of currentBitmap into the crop
                    // icon.
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.jpg = EditViewActivity.this.applyEffect(0, 2, EditViewActivity.this.currentBitmap);
                    // A null result leaves the crop icon showing its previous image.
                    if (EditViewActivity.this.jpg != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.jpg);
                    }
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 1) {
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.jpg = EditViewActivity.this.applyEffect(1, 5, EditViewActivity.this.currentBitmap);
                    if (EditViewActivity.this.jpg != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.jpg);
                    }
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 2) {
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.jpg = EditViewActivity.this.applyEffect(2, 2, EditViewActivity.this.currentBitmap);
                    if (EditViewActivity.this.jpg != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.jpg);
                    }
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 3) {
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.this.jpg = EditViewActivity.this.applyEffect(3, 20, EditViewActivity.this.currentBitmap);
                    if (EditViewActivity.this.jpg != null) {
                        EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.jpg);
                    }
                }

                // This runs after any preview above, whatever the selected index.
                EditViewActivity.this.new SeekBarSetupTask().execute();
            }
        });
        new PopArtAdapter(EffectLists.popArt.codes, InAppGalleryActivity.popBitmaps, this.getApplicationContext());
        PopArtAdapter.setOnItemClickListener(new PopArtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_PopArt_" + position);
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // PopArtTask does no image work off the main thread. It only waits 50 ms, then
                // hides the progress card and applies pop art in onPostExecute.
                EditViewActivity.this.new PopArtTask().execute();

                // Clear the selection shown in the Fx list.
                FxAdapter fxAdapter = new FxAdapter();
                fxAdapter.lastCheckedPos = -1;
                fxAdapter.refresh();
            }
        });
        new ArtisticAdapter(EffectLists.artistic.codes, InAppGalleryActivity.artBitmaps, this.getApplicationContext());
        ArtisticAdapter.setOnItemClickListener(new ArtisticAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Artistic_" + position);
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // Artistic taps hand the work to PendingEditsTask instead of rendering a preview
                // on the main thread.
                EditViewActivity.this.new PendingEditsTask().execute();

            }
        });
        new PaperAdapter(InAppGalleryActivity.sketchCodes, InAppGalleryActivity.sketchBitmaps, this.getApplicationContext());
        PaperAdapter.setOnItemClickListener(new PaperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Paper_" + position);
                EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // The flag is committed to the "pref" file and then read back from the same file.
                // setSaving receives the stored value, and PaperEffectTask starts only while
                // isSaving reports false.
                SharedPreferences.Editor editor = EditViewActivity.this.getSharedPreferences("pref", 0)
                        .edit();
                editor.putBoolean("paper_effect", false);
                editor.commit();
                SharedPreferences preferences = EditViewActivity.this.getSharedPreferences("pref", 0);
                EditViewActivity.setSaving(EditViewActivity.this, preferences.getBoolean("paper_effect", true));
                if (!EditViewActivity.isSaving(EditViewActivity.this)) {
                    // A new task instance is created on each qualifying tap, since an AsyncTask
                    // can be executed only once.
                    EditViewActivity.this.new PaperEffectTask().execute();

                }
            }
        });
        new DistortAdapter(InAppGalleryActivity.detailCodes, InAppGalleryActivity.detailBitmaps, this.getApplicationContext());
        DistortAdapter.setOnItemClickListener(new DistortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass()
                        .getSimpleName() + "_" + EditViewActivity.this.getResources()
                        .getResourceEntryName(R.layout.effectview) + "_Distort_" + position);
                EditViewActivity.setBackgroundSet(EditViewActivity.this, true);
                EditViewActivity.setMaskEnabled(EditViewActivity.this, true);
                EditViewActivity.setEffectIndex(EditViewActivity.this, position);
                EditViewActivity.setCurrentIndex(EditViewActivity.this, EditViewActivity.getSelectedEffect(EditViewActivity.this));
                // As in the blur listener, indices 0 to 3 each make one panel visible and hide the
                // rest. Other values change nothing here, but DistortEffectTask below still
                // starts.
                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 0) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    // The result goes to the icon without a null check, and
                    // ImageView.setImageBitmap(null) clears the icon.
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyDistortEffect(0, 50, EditViewActivity.this.currentBitmap));
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 1) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyDistortEffect(1, 50, EditViewActivity.this.currentBitmap));
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 2) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyDistortEffect(2, 50, EditViewActivity.this.currentBitmap));
                }

                if (EditViewActivity.getSelectedIndex(EditViewActivity.this) == 3) {
                    EditViewActivity.getSidebarLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getInsideCutLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getOverlayPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBottomBarLayout(EditViewActivity.this).setVisibility(View.VISIBLE);
                    EditViewActivity.getBlurStrengthPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getBrightnessPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getFilterPanel(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getPrimaryLayout(EditViewActivity.this).setVisibility(View.GONE);
                    EditViewActivity.getCropIcon(EditViewActivity.this).setImageBitmap(EditViewActivity.this.applyDistortEffect(3, 20, EditViewActivity.this.currentBitmap));
                }

                // This starts for every tapped position, after any preview above has been drawn.
                EditViewActivity.this.new DistortEffectTask().execute();

            }
        });
    }

}
