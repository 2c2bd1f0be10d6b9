package obvavia.naturephotoeditor.activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.Mosaic;
import obvavia.naturephotoeditor.rgb.tonecurve.ToneCurveView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.ActivityListener;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.AspectRatio;
import unnamed.BackPressListener;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.ColorChooser;
import unnamed.ColorListAdapter;
import unnamed.ColorPicker;
import unnamed.ColorSelectListener;
import unnamed.DialogCallback;
import unnamed.EditorCallback;
import unnamed.EditorState;
import unnamed.FilterCallback;
import unnamed.FrameCallback;
import unnamed.PhotoCallback;
import unnamed.ProgressHandler;
import unnamed.ResultHandler;
import unnamed.SeekListener;
import unnamed.SelectionListener;
import unnamed.SliderView;

public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorCallback, ActivityListener, DialogCallback.DialogListener, ResultHandler.ResultListener, BackPressListener, ColorSelectListener.ViewHolderListener, ColorPicker.ToolListener, ColorChooser.ColorPickerCallback, SliderView.SliderListener, Mosaic.MosaicListener, FrameCallback.FrameListener, PhotoCallback, ProgressHandler, FilterCallback.FilterListener, SelectionListener, SeekListener.ShareListener {
    public EditorState mContext;
    public LinearLayout toolsFooter;
    public TextView blurLabel2;
    public ImageView blurImage2;
    public LinearLayout actionLayout;
    public ImageView adjustLayout2;
    public int currentPosition;
    public String nameImage;
    public LinearLayout editOptionsLayout;
    public TextView bottomLayout2;
    public String resOfImage;
    public LinearLayout frameOptionsLayout;
    public String albumName;
    public RelativeLayout contentLayout;
    public int currentIndex;
    public SeekBar sizeSeekBar;
    public LinearLayout extraOptionsLayout;
    public List<TouchListener> touchListeners;
    public int screenHeight;
    public ImageView previewImage;
    public LinearLayout footerLayout;
    public LinearLayout mainToolsLayout;
    public ImageViewTouch imageTouchView;
    public ImageView del;
    public RecyclerView colorRecycler;
    public LinearLayout backgroundListLayout;
    public RelativeLayout labelText;
    public RecyclerView recyclerList;
    public RelativeLayout blender;
    public AspectRatio effectAdapter;
    public TextView toolsTitle;
    public ImageView overlayImage;
    public FrameLayout canvasFrame;
    public RecyclerView toolsRecycler;
    public EditText inputText;
    public ImageView frameImage;
    public LinearLayout bottomViewLayout;
    public RelativeLayout frameAdContainer;
    public FrameLayout recyclerView;
    public RelativeLayout parentView;
    public SeekBar adjustSeekBar;
    public ImageView blurImage;
    public RelativeLayout foregroundTarget;
    public ImageView sourceImage;
    public LinearLayout backgroundTab;
    public RelativeLayout.LayoutParams params;
    public TextView borderTabPanel;
    public Bitmap currentBitmap;
    public TextView headerText;
    public LinearLayout ratioTab;
    public TextView subtitleText;
    public LinearLayout borderTabLayout;
    public TextView infoText;
    public LinearLayout blendPanel;
    public TextView messageText;
    public ImageView actionImage;
    public RecyclerView colorRecycler2;
    public TextView descriptionText;
    public LinearLayout otherTab;
    public TextView hintText;
    public ImageView thumbImage;
    public LinearLayout previewContainer;
    public String currentTool;
    public LinearLayout optionsLayout;
    public ImageView toolsImage;
    public ImageView selectedImage;
    public TextView ratioText;
    public int historyIndex = -1;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, the main
     * thread, so the polling runnable runs on the UI thread.
     */
    public Handler handler = new Handler();
    public boolean isDragging;
    public final ToneCurveView.CurveListener toneCurveListener;

    public class PrepareBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override // android.os.AsyncTask
        public Bitmap doInBackground(Void... params) {
            EditViewActivity editViewActivity = EditViewActivity.this;
            EditViewActivity.prepareBitmap(editViewActivity, editViewActivity.currentBitmap);
            // This returns the field as prepareBitmap left it, not a separate copy.
            return EditViewActivity.this.currentBitmap;
        }

        @Override // android.os.AsyncTask
        public void onPreExecute() {
            // This runs on the UI thread before doInBackground starts, so the editor mode is
            // entered before the bitmap work begins.
            EditViewActivity.this.enterEditorMode();
        }
    }

    public final void setupSquareFitLayout() {
        String resourceEntryName = getResources().getResourceEntryName(R.layout.instaview);
        AppHelper.logScreen(this, resourceEntryName);
        this.labelText.setVisibility(0);
        // Rule 2 is RelativeLayout.ABOVE, which keeps the content above the bottom view.
        this.params.addRule(2, R.id.bottomView);
        this.blender.setVisibility(8);
        this.foregroundTarget.setVisibility(0);
        this.parentView.setVisibility(0);
        this.toolsTitle.setText(getResources().getString(R.string.squarefit));
        this.isDragging = false;
        this.bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        // Inflating with a null parent drops the root's layout_ attributes, and addView then
        // applies LinearLayout defaults. Each call adds another copy of this layout to the bottom
        // view.
        LinearLayout instaLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.instaview, (ViewGroup) null);
        this.bottomViewLayout.addView(instaLayout);
        ColorSelectListener colorSelectListener = new ColorSelectListener(true);
        colorSelectListener.setListener(this);
        hideProgress();
        // These lookups run after addView, so ids that belong to the inflated layout can be found.
        this.colorRecycler = (RecyclerView) findViewById(R.id.fixed_ratio_list);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, giving a horizontally scrolling list.
        this.colorRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.colorRecycler.setAdapter(colorSelectListener);
        // Square fit starts at a 1:1 ratio.
        this.effectAdapter = new AspectRatio(1, 1);
        this.backgroundListLayout = (LinearLayout) findViewById(R.id.rv_background);
        this.recyclerList = (RecyclerView) findViewById(R.id.recycler_background);
        this.blurImage = (ImageView) findViewById(R.id.blurView);
        this.recyclerList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.recyclerList.setAdapter(new ColorPicker(getApplicationContext(), this));
        this.backgroundListLayout.setVisibility(8);
        this.backgroundTab = (LinearLayout) findViewById(R.id.llBackgroundFit);
        this.ratioTab = (LinearLayout) findViewById(R.id.llRatio);
        this.borderTabLayout = (LinearLayout) findViewById(R.id.llBorder);
        this.colorRecycler2 = (RecyclerView) findViewById(R.id.rv_colors);
        this.blendPanel = (LinearLayout) findViewById(R.id.ll_colors);
        this.otherTab = (LinearLayout) findViewById(R.id.ll_other);
        this.previewContainer = (LinearLayout) findViewById(R.id.instagramPadding);
        this.toolsImage = (ImageView) findViewById(R.id.ivRatio);
        this.ratioText = (TextView) findViewById(R.id.ratio);
        this.blurLabel2 = (TextView) findViewById(R.id.background);
        this.blurImage2 = (ImageView) findViewById(R.id.ivBackgroundFit);
        this.borderTabPanel = (TextView) findViewById(R.id.txtBorderText);
        this.adjustLayout2 = (ImageView) findViewById(R.id.ivBorder);
        this.bottomLayout2 = (TextView) findViewById(R.id.border);
        this.ratioTab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The event name is the class name, the layout entry name and the tapped view's id
                // name joined with underscores.
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getRatioButton(EditViewActivity.this).getId()));
                EditViewActivity.setPanelOpen(EditViewActivity.this, true);
                EditViewActivity.setOptionChanged(EditViewActivity.this, true);
                EditViewActivity.getOptionsPanel(EditViewActivity.this).setVisibility(0);
                EditViewActivity.getRatioList(EditViewActivity.this).setVisibility(0);
                EditViewActivity.getBackgroundPanel(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBorderPanel(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBorderColorList(EditViewActivity.this).setVisibility(8);
                // The chosen tab is tinted colorPrimary while the other two are reset to black and
                // lose their background, so only one tab looks selected.
                EditViewActivity.getRatioLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getRatioIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBackgroundIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setBackgroundResource(0);
                EditViewActivity.getBorderLabel(EditViewActivity.this).setBackgroundResource(0);
                // The ratio panel opens to one eighth of the screen height. For example, a height
                // of 1920 gives 240.
                EditViewActivity.animateViewHeight(EditViewActivity.getOptionsPanel(EditViewActivity.this), EditViewActivity.getOptionsPanel(EditViewActivity.this).getHeight(), EditViewActivity.this.screenHeight / 8);
            }
        });
        this.borderTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBorderButton(EditViewActivity.this).getId()));
                EditViewActivity.setPanelOpen(EditViewActivity.this, true);
                EditViewActivity.setOptionChanged(EditViewActivity.this, true);
                EditViewActivity.getOptionsPanel(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBorderPanel(EditViewActivity.this).setVisibility(0);
                EditViewActivity.getBorderColorList(EditViewActivity.this).setVisibility(0);
                EditViewActivity.getRatioList(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBackgroundPanel(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBorderLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBorderIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setBackgroundResource(0);
                EditViewActivity.getRatioLabel(EditViewActivity.this).setBackgroundResource(0);
                // The border panel is animated toward one sixth of the screen height (1920 gives
                // 320), but it starts from the options panel's current height, not its own.
                EditViewActivity.animateViewHeight(EditViewActivity.getBorderPanel(EditViewActivity.this), EditViewActivity.getOptionsPanel(EditViewActivity.this).getHeight(), EditViewActivity.this.screenHeight / 6);
            }
        });
        this.backgroundTab.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_" + EditViewActivity.this.getResources().getResourceEntryName(EditViewActivity.getBackgroundButton(EditViewActivity.this).getId()));
                EditViewActivity.setPanelOpen(EditViewActivity.this, true);
                EditViewActivity.setOptionChanged(EditViewActivity.this, true);
                EditViewActivity.getRatioList(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBackgroundPanel(EditViewActivity.this).setVisibility(0);
                EditViewActivity.getOptionsPanel(EditViewActivity.this).setVisibility(0);
                EditViewActivity.getBorderPanel(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBorderColorList(EditViewActivity.this).setVisibility(8);
                EditViewActivity.getBackgroundLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getBackgroundIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.colorPrimary));
                EditViewActivity.getRatioLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderLabel(EditViewActivity.this).setTextColor(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getBorderIcon(EditViewActivity.this).setColorFilter(EditViewActivity.this.getResources().getColor(R.color.black));
                EditViewActivity.getRatioLabel(EditViewActivity.this).setBackgroundResource(0);
                EditViewActivity.getBorderLabel(EditViewActivity.this).setBackgroundResource(0);
                // The background panel opens to one tenth of the screen height. For example, a
                // height of 1920 gives 192.
                EditViewActivity.animateViewHeight(EditViewActivity.getOptionsPanel(EditViewActivity.this), EditViewActivity.getOptionsPanel(EditViewActivity.this).getHeight(), EditViewActivity.this.screenHeight / 10);
            }
        });
        this.colorRecycler2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), 0, false));
        this.colorRecycler2.setAdapter(new ColorListAdapter(getApplicationContext(), this, true));
        // The label is seeded from the seek bar's current progress so it matches before the first
        // change.
        this.borderTabPanel.setText("" + ((SeekBar) findViewById(R.id.paddingInsta)).getProgress());
        ((SeekBar) findViewById(R.id.paddingInsta)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is applied directly as pixel padding on all four sides. invalidate
                // forces a redraw with the new border.
                EditViewActivity.getPaddedImage(EditViewActivity.this).setPadding(progress, progress, progress, progress);
                EditViewActivity.getPaddedImage(EditViewActivity.this).invalidate();
                EditViewActivity.getBorderSizeText(EditViewActivity.this).setText("" + progress);
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppHelper.logEvent(EditViewActivity.this, EditViewActivity.this.getClass().getSimpleName() + "_" + EditViewActivity.this.getResources().getResourceEntryName(R.layout.instaview) + "_touchSeekbarForBorderSize");
            }

            @Override // android.widget.SeekBar.OnSeekBarChangeListener
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // With adjustViewBounds set, the view resizes to keep the drawable's aspect ratio.
        this.sourceImage.setAdjustViewBounds(true);
        this.currentTool = AppConfig.TOOL_SQUARE_FIT;
        this.frameAdContainer.setVisibility(8);
        this.blurImage.setVisibility(0);
        this.imageTouchView.setVisibility(8);
        this.sourceImage.setVisibility(0);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Square canvas as wide as the screen
        int screenWidth = point.x;
        // Fresh LayoutParams replace any rules set earlier on this view. Both sides use the
        // display width.
        this.recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        this.bottomViewLayout.setVisibility(0);
        slideUp(this.canvasFrame);
        this.del.setVisibility(8);
        showBlurPreview();
    }

    public void loadImageWhenReady() {
        // This proceeds as soon as any one of the six static gallery lists is non-null; only when
        // all six are null does it wait.
        if (InAppGalleryActivity.effectBitmaps == null && InAppGalleryActivity.brushBitmaps == null && InAppGalleryActivity.popBitmaps == null && InAppGalleryActivity.artBitmaps == null && InAppGalleryActivity.sketchBitmaps == null && InAppGalleryActivity.detailBitmaps == null) {
            // Check again every second until any of the gallery bitmaps is available
            Runnable runnable = new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    if (InAppGalleryActivity.effectBitmaps == null && InAppGalleryActivity.brushBitmaps == null && InAppGalleryActivity.popBitmaps == null && InAppGalleryActivity.artBitmaps == null && InAppGalleryActivity.sketchBitmaps == null && InAppGalleryActivity.detailBitmaps == null) {
                        // The runnable re-posts itself and so keeps polling at one-second
                        // intervals for as long as every list stays null.
                        EditViewActivity.this.handler.postDelayed(this, 1000L);
                    } else {
                        // An AsyncTask instance can execute only once, so every path builds a new
                        // GalleryInitTask.
                        new GalleryInitTask().execute(new Object[0]);
                    }
                }
            };
            // The first check runs on the next message-loop turn instead of after a one-second
            // delay.
            this.handler.post(runnable);
        } else {
            new GalleryInitTask().execute(new Object[0]);
        }
    }

    public void showFittedImage() {
        restoreAfterSave();
        slideUp(this.canvasFrame);
        this.sourceImage.getDrawingCache();
        // This expects the source view to hold a BitmapDrawable; any other drawable type fails
        // this cast.
        this.currentBitmap = ((BitmapDrawable) this.sourceImage.getDrawable()).getBitmap();
        // Fit the bitmap into the touch view, keeping its aspect ratio
        double widthRatio = (double) this.currentBitmap.getWidth() / this.imageTouchView.getWidth();
        double height = this.currentBitmap.getHeight();
        double height2 = this.imageTouchView.getHeight();
        // The dimension that overflows the view by the larger factor is pinned to the view, and
        // the other follows the bitmap's aspect ratio. For example, a 2000x1000 bitmap in a
        // 1000x1000 view gives 2.0 > 1.0, so the result is 1000 x (1000*1000/2000) = 1000x500.
        // Equal ratios fall to the else branch, which gives the same size.
        if (widthRatio > height / height2) {
            this.currentBitmap = BitmapScaler.scaleBitmap(this.currentBitmap, this.imageTouchView.getWidth(), (this.imageTouchView.getWidth() * this.currentBitmap.getHeight()) / this.currentBitmap.getWidth(), true);
        } else {
            // Height is pinned here. For example, a 1000x2000 bitmap in a 1000x1000 view gives
            // 1000x(1000*1000/2000)... that is, width 1000*1000/2000 = 500 and height 1000. The
            // multiply comes before the integer divide, so the result is truncated only once.
            this.currentBitmap = BitmapScaler.scaleBitmap(this.currentBitmap, (this.imageTouchView.getHeight() * this.currentBitmap.getWidth()) / this.currentBitmap.getHeight(), this.imageTouchView.getHeight(), true);
        }
        this.imageTouchView.setImageBitmap(this.currentBitmap);
        this.mainToolsLayout.setVisibility(8);
        // The source view is hidden and the touch view shown, so only the scaled copy is visible.
        this.sourceImage.setVisibility(8);
        this.imageTouchView.setVisibility(0);
        resetEditLayout();
    }

    public static class ApplyFilterTask extends AsyncTask<GPUImage, Void, Bitmap> {
        public final BitmapCallback callback;
        public final Bitmap displayBitmap;

        @Override // android.os.AsyncTask
        public Bitmap doInBackground(GPUImage... gpuImages) {
            // A null array returns the input bitmap unchanged. An empty array, which is what
            // execute() with no arguments passes, still reaches gpuImages[0]. Only the first
            // GPUImage is ever used.
            if (gpuImages != null) {
                if (this.displayBitmap == null) {
                    // With no bitmap given, the filter is applied to the GPUImage's own image, and
                    // exceptions from it are not caught here.
                    return gpuImages[0].getBitmapWithFilterApplied();
                }
                try {
                    return gpuImages[0].getBitmapWithFilterApplied(this.displayBitmap);
                } catch (Exception e) {
                    // If filtering the given bitmap fails, the unfiltered input is handed back so
                    // the callback still receives an image.
                    return this.displayBitmap;
                }
            }
            return displayBitmap;
        }

        @Override // android.os.AsyncTask
        public void onPostExecute(Bitmap bitmap) {
            this.callback.onBitmapReady(bitmap);
        }

        public ApplyFilterTask(BitmapCallback bitmapCallback, Bitmap bitmap) {
            this.callback = bitmapCallback;
            this.displayBitmap = bitmap;
        }
    }
}
