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
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.ArrayList;
import java.util.List;
import obvavia.naturephotoeditor.mosaic.Mosaic;

import unnamed.BackPressListener;
import unnamed.BackgroundAdapter;
import unnamed.BaseActivity;
import unnamed.ActivityListener;
import unnamed.ColorChooser;
import unnamed.ColorPicker;
import unnamed.ColorPickerCallback;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorAssets;
import unnamed.EditorCallback;
import unnamed.FilterCallback;
import unnamed.FrameAdapter;
import unnamed.FrameCallback;
import unnamed.OverlayAdapter;
import unnamed.PatternAdapter;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultListener;
import unnamed.SeekListener;
import unnamed.SliderListener;
import unnamed.StickerAdapter;
import unnamed.TextureAdapter;

public class EditViewActivity extends BaseActivity implements View.OnClickListener,
        EditorCallback, ProgressHandler,
        ColorChooser.PickerListener, DialogCallback.DialogListener,
        ActivityListener,
        ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener,
        SliderListener.SplashListener,
        ColorPickerCallback.ColorPickerListener,
        Mosaic.MosaicListener,
        FrameCallback.FrameListener, PhotoCallback, BackPressListener, FilterCallback.FilterListener,
        ResultListener, SeekListener.ShareListener {
    public LinearLayout toolsLayout;
    public ArrayList<Bitmap> historyBitmaps;
    public TextView titleText;
    public FirebaseAnalytics analytics;
    public int selectedTab;
    public String outputPath;
    public String filePath;
    public String fileName;
    public int selectedIndex;
    public List<EditItem> editItems;
    public ImageView effectView;
    public TextView textOverlay;
    public RelativeLayout editorLayout;
    public RecyclerView toolRecycler;
    public RecyclerView itemRecycler;
    public TabLayout tabLayout;
    public SeekBar sizeSeekBar;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public ColorChooser panelController;
    public LinearLayout seekBarLayout;
    public ImageView previewImage;
    public ImageView mainImage;
    public LinearLayout bottomLayout;
    public TextView headerText;
    /**
     * Starts at -1, one before the first index of historyBitmaps.
     */
    public int historyIndex = -1;

    // Shows the loading card for a short moment, then refreshes the editor view.
    public class ApplyResultTask extends AsyncTask<String, Integer, Boolean> {
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        /**
         * Always yields null, so onPostExecute gets a null Boolean; unboxing it would throw.
         */
        public Boolean doInBackground(String[] strArr) {
            try {
                // Keeps the loading card on screen for about 50 ms before the refresh.
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            // The refresh runs on the UI thread, after the card is hidden.
            refreshEditorView(EditViewActivity.this);
            super.onPostExecute(bool);
        }
    }

    /**
     * Shows the loading card while pending edits are applied, then hides it.
     */
    public class ApplyEditsTask extends AsyncTask<String, Integer, Boolean> {
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        public Boolean doInBackground(String[] strArr) {
            try {
                // Runs on the worker thread, before the 50 ms pause.
                applyPendingEdits(EditViewActivity.this);
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(bool);
        }
    }

    /**
     * Same card pattern as ApplyEditsTask, with setupSeekBars as the background step.
     */
    public class ApplyEffectTask extends AsyncTask<String, Integer, Boolean> {
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        public Boolean doInBackground(String[] strArr) {
            try {
                setupSeekBars();
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(bool);
        }
    }

    /**
     * Same card pattern, with setupTabControls as the background step.
     */
    public class ApplyLevelTask extends AsyncTask<String, Integer, Boolean> {
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        public Boolean doInBackground(String[] strArr) {
            try {
                setupTabControls();
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            super.onPostExecute(bool);
        }
    }

    /**
     * Shows the loading card briefly, then restores the filter once the card is gone.
     */
    public class ResultTask extends AsyncTask<String, Integer, Boolean> {
        public void onPreExecute() {
            getCardView(EditViewActivity.this).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        public Boolean doInBackground(String[] strArr) {
            try {
                Thread.sleep(50);
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public void onPostExecute(Boolean bool) {
            getCardView(EditViewActivity.this).setVisibility(View.GONE);
            // Called after the card is hidden, on the UI thread.
            restoreFilter();
            super.onPostExecute(bool);
        }
    }

    // Builds the gallery adapters on the UI thread once the (empty) background step is done.
    public class GalleryInitTask extends AsyncTask<Object, Void, Void> {
        public void onPreExecute() {
            super.onPreExecute();
            // Called here and again in onPostExecute, so it runs twice per execution.
            loadEditorMode();
        }

        public Void doInBackground(Object[] objArr) {
            return null;
        }

        public void onPostExecute(Void voidVar) {
            setupEffectGallery();
            loadEditorMode();
            // The adapters are built from the static InAppGalleryActivity lists as they are at
            // this moment. The array order is frames, patterns, stickers, backgrounds, overlays,
            // textures; reordering changes which adapter sits at each index.
            setAdapterArray(EditViewActivity.this, new RecyclerView.Adapter[]{new FrameAdapter(EditorAssets.frames.items, InAppGalleryActivity.frameThumbs, getApplicationContext()), new PatternAdapter(InAppGalleryActivity.patternItems, InAppGalleryActivity.patternThumbs, getApplicationContext()), new StickerAdapter(EditorAssets.stickers.items, InAppGalleryActivity.stickerThumbs, getApplicationContext()), new BackgroundAdapter(EditorAssets.backgrounds.items, InAppGalleryActivity.backgroundThumbs, getApplicationContext()), new OverlayAdapter(InAppGalleryActivity.overlayItems, InAppGalleryActivity.overlayThumbs, getApplicationContext()), new TextureAdapter(InAppGalleryActivity.textureItems, InAppGalleryActivity.textureThumbs, getApplicationContext())});
            refreshViews(EditViewActivity.this);
            refreshStickerTabs(EditViewActivity.this);
            // Progress is hidden only after the adapters and views are in place.
            hideProgress();
        }
    }

}
