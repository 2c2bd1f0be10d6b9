/*
 * Loads the photo named by the launching intent's data path, shows it in a GPU filter view over a
 * chosen background, and lets the user stack adjustments, a lookup-table effect, stickers,
 * captions, typed text and a blur brush before rendering the square backLayout to a JPEG.
 * ImageLoadTask delivers two bitmaps to applyLoadedImages, which only then builds the views in
 * initViews, so no editing control exists until loading ends. editMode picks which sub-editor the
 * back key and the toolbar menu close. Each adjustment change funnels into applyFilters, which
 * rebuilds one GPUImage filter group and hands it to FilterApplyTask for the overlay or background
 * image. Firebase Analytics logs each button press; Remote Config flags decide whether the
 * rewarded video and the post-save interstitial are offered.
 */
package obvavia.naturephotoeditor.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import me.grantland.widget.AutofitTextView;

import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.splashexit.activity.SaveActivity;

import unnamed.AppConfig;
import unnamed.AssetAdapter;
import unnamed.BaseActivity;
import unnamed.BitmapLoader;
import unnamed.BitmapScaler;
import unnamed.BitmapUtils;
import unnamed.BlockTouchListener;
import unnamed.ColorAdapter;
import unnamed.DensityUtil;
import unnamed.DisplayUtils;
import unnamed.FastBlur;
import unnamed.FontAdapter;
import unnamed.StickerView;
import unnamed.TooltipContent;
import unnamed.TooltipOptions;
import unnamed.TooltipPrompt;
import unnamed.TooltipSequence;

/**
 * All editor state lives in fields shared by anonymous listeners, the AsyncTask subclasses and the
 * menu and key handlers, all of which run their UI work on the main thread; the private static
 * helpers further down only forward to these members.
 */
public class EditActivity extends BaseActivity {
    public AssetAdapter assetAdapter;
    /**
     * Background currently chosen for the frame; it is held apart from frameImage's content so
     * that applyEffectToPreview can filter it into frameImage when the background effect toggle is
     * active.
     */
    public Bitmap backgroundBitmap;
    public RelativeLayout backLayout;
    /**
     * Most recent output of BlurStampTask; it is only pushed into the GPU view and the photo
     * overlay when the blur mode is confirmed from the toolbar in onOptionsItemSelected.
     */
    public Bitmap blurredBitmap;
    public RelativeLayout blurLayout;

    public AutofitTextView textPreview;
    public String[] assetNames;
    /**
     * Hex colors handed to ColorAdapter both by the text color button and by the palette opened
     * from a sticker's bottom-left corner; each entry is later fed to Color.parseColor, so it must
     * keep the #rrggbb form.
     */
    public String[] colorPalette = {"#ffffff", "#000000", "#e60012", "#499157", "#f44444", "#d38f23", "#0099cc", "#f9d1fa",
            "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55", "#00cc9e", "#cc5200",
            "#8b00cc", "#cc008b", "#a3cc00"};

    public ColorAdapter colorAdapter;
    public LinearLayout controlLayout;
    public AssetAdapter effectAdapter;
    /**
     * Asset path of the font most recently applied through updateTextStyle; it is copied onto a
     * text overlay when the text editor is confirmed.
     */
    public String fontPath;
    public String[] fontNames;

    public GPUImageView gpuImageView;
    /**
     * Brush shape for the blur tool, scaled in initViews to two fifths of screenSize per side;
     * applyBlurAtTouch uses half its size to center the stamp on the finger.
     */
    public Bitmap maskBitmap;
    /**
     * Gate for the blur brush: BlurStampTask clears it before computing and sets it again
     * afterwards, so touches arriving while a stamp is in progress are dropped instead of queuing
     * more tasks.
     */
    public boolean maskEnabled;
    public RelativeLayout photoLayout;
    /**
     * First bitmap from ImageLoadTask, narrowed to at most screenSize pixels wide; it seeds the
     * GPU view and is the source the blur brush blurs and clamps against.
     */
    public Bitmap photoBitmap;
    public RewardedAd rewardedAd;
    public RelativeLayout sliderLayout;
    /**
     * Set by the first tap on an overlay's content; a second tap within 300 ms while it is still
     * set opens the text editor in dispatchTouchEvent.
     */
    public boolean tapPending = false;
    public RecyclerView textRecycler;
    public String textColor;
    public String textContent;
    public EditText textInput;
    public TextView titleView;
    public Drawable doneIcon, saveIcon;
    public FirebaseAnalytics analytics;
    public RecyclerView selectRecycler;
    public LinearLayout changeLayout;
    public FirebaseRemoteConfig remoteConfig;
    public ImageView photoOverlayImage;
    public ImageView photoImage;

    public InterstitialAd interstitialAd;
    public ImageView frameImage, adjustButton, effectButton, frameButton, captionButton, emojiButton, blurButton, textButton, alignButton, circleButton,
            watermarkButton;
    public RelativeLayout textLayout1;
    public SeekBar adjustSeekBar;
    /**
     * Second bitmap from ImageLoadTask, loaded within the same 1440 box but not narrowed;
     * applyEffectToPreview filters it into photoOverlayImage, and an OK result from request 1023
     * replaces it.
     */
    public Bitmap previewBitmap;
    /**
     * Set by onUserEarnedReward before the ad's close callback runs, which reads it to decide
     * between hiding the watermark button and offering the video again.
     */
    public boolean rewardEarned;
    public boolean rewardPending;
    public String savedPath;
    public boolean saving;
    /**
     * Filled by DisplayUtils.getScreenMetric in onCreate before loading starts; it is the side of
     * the square backLayout and the base for sticker, brush and slider geometry.
     */
    public int screenSize;
    public MenuItem saveMenuItem;

    /**
     * Sub-editor currently open: 0 idle, 1 text editor, 2 blur layer, 3 adjustment slider, as read
     * by onKeyDown and onOptionsItemSelected; 0 is the default field value.
     */
    public int editMode;
    public LinearLayout bgEffectPanel, imageEffectPanel;
    public RelativeLayout bgEffectLayout, imageEffectLayout;
    public ImageView imageEffectButton, bgEffectButton, bgEffectCheck, imageEffectCheck;
    /**
     * At most one of these two flags is 1 once a toggle has been pressed; while both are 0,
     * applyEffectToPreview behaves as if the image toggle were chosen.
     */
    public int imageEffectSelected;
    public int bgEffectSelected;
    public ImageView blurTouchView;
    /**
     * Millisecond clock value of the first tap that set tapPending.
     */
    public long lastTapTime;
    /**
     * Finger position on blurTouchView, overwritten by applyBlurAtTouch with the clamped top-left
     * corner of the brush stamp before BlurStampTask receives it.
     */
    public int touchX;
    public int touchY;
    public ImageView highlightButton, shadowButton, temperatureButton, vignetteButton, contrastButton, exposureButton, sharpenButton;
    /**
     * Which value the slider edits: 0 none, 1 exposure, 2 saturation, 3 sharpen, 4 highlight, 5
     * shadow, 6 temperature, 7 vignette; the same numbering is used in initSlider,
     * updateSliderProgress and updateAdjustmentLabel.
     */
    public int activeAdjustment;
    /**
     * Slider units: exposure and temperature are neutral at 6, the slider middle, while the rest
     * are neutral at 0; applyFilters leaves out any filter whose value is neutral.
     */
    public int exposure = 6, saturation = 0;
    /**
     * Asset path of the selected effect thumbnail; the starting name is the one applyFilters
     * treats as no lookup effect.
     */
    public String currentEffect = "thumb_effect_00001";
    public int highlight = 0;
    /**
     * Committed copies of the adjustment values: confirming adjustment mode copies the live values
     * in here, while cancelling or pressing back copies them back out and reapplies the filters.
     */
    public int savedSaturation = 0, savedExposure = 6, savedHighlight = 0;
    public int shadow = 0, sharpen = 0, temperature = 6;
    public int savedShadow = 0, savedSharpen = 0, savedTemperature = 6;
    public int vignette = 0;
    public int savedVignette = 0;
    public TextView sliderValueView;
    /**
     * Geometry from initSlider: the screen midpoint, the pixel distance between adjacent slider
     * ticks and the thumb side; updateSliderProgress uses all three to place the value label over
     * the thumb.
     */
    public int sliderCenterX;
    public int sliderStepPx;
    public int thumbSize;
    /**
     * Set during ACTION_DOWN when the press hits any focused overlay handle or any overlay's
     * content; on ACTION_UP a false value leads to all overlays losing focus.
     */
    public boolean textTouched;
    public int toolbarColor;
    public int toolbarTextColor;
    public String titleText;

    /**
     * Receives the bitmap a FilterApplyTask produced, on the main thread in onPostExecute, so
     * implementations may touch views directly.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Prepares toolbar colors, the title and the two menu icons, then builds the toolbar; an
     * earlier titleText is kept if non-empty. Each icon is mutated before tinting so its color
     * filter stays on this instance rather than on a drawable state shared with other users of the
     * resource.
     */
    @SuppressLint("PrivateResource")
    public final void setupToolbarResources(Intent intent) {
        this.toolbarColor = ContextCompat.getColor(this, R.color.colorPrimary);
        this.toolbarTextColor = ContextCompat.getColor(this, R.color.toolbar_widget);
        this.titleText = !TextUtils.isEmpty(this.titleText) ? this.titleText : getResources().getString(R.string.editphoto);
        this.doneIcon = ContextCompat.getDrawable(this, R.drawable.ic_done);
        this.doneIcon.mutate();
        this.doneIcon.setColorFilter(this.toolbarTextColor, PorterDuff.Mode.SRC_ATOP);
        this.saveIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_save);
        this.saveIcon.mutate();
        this.saveIcon.setColorFilter(this.toolbarTextColor, PorterDuff.Mode.SRC_ATOP);
        setupToolbar();
    }

    /**
     * Needs the colors and titleText set first by setupToolbarResources. The text goes into the
     * custom toolbarTitle view with the app font, and the action bar's own title is switched off
     * so only one title shows; the navigation icon is the tinted cross.
     */
    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.toolbarTextColor);
        this.titleView = toolbar.findViewById(R.id.toolbarTitle);
        this.titleView.setTextColor(this.toolbarTextColor);
        this.titleView.setText(this.titleText);
        this.titleView.setTypeface(Typeface.createFromAsset(getAssets(), AppConfig.defaultFont));
        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ic_cross4).mutate();
        toolbarCancelDrawable.setColorFilter(this.toolbarTextColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCancelDrawable);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Fetches and activates Remote Config values for this activity; until activation completes,
     * getBoolean for "editor_reward" and "editor_save_int" returns the defaults set in onCreate.
     */
    public final void initRemoteConfig() {
        this.remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    task.getResult().booleanValue();
                }
            }
        });
    }

    /**
     * Only plays the rewarded video when it has finished loading; otherwise it just logs. Its
     * close handler requests the next ad at once, so the offer can be repeated after a failed or
     * skipped view.
     */
    public final void showRewardedAd() {
        if (this.rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdClosed() {
                    EditActivity.loadRewardedAd(EditActivity.this);
                    // After the video closes, a new ad is requested. The watermark button is hidden if
                    // the reward callback fired; otherwise the offer dialog appears again.
                    if (rewardEarned) {
                        watermarkButton.setVisibility(View.GONE);
                    } else {
                        showWatermarkDialog();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                }

                @Override
                public void onRewardedAdOpened() {
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Runs before onRewardedAdClosed, which is what lets the close handler see the
                    // earned reward.
                    rewardEarned = true;
                }
            };
            this.rewardedAd.show(this, adCallback);
            return;
        }
        Log.d("TAG", "The rewarded ad wasn't loaded yet.");
    }

    /**
     * Returns the smallest sub-bitmap holding every pixel with non-zero alpha, or null when all
     * pixels are fully transparent. Every pixel is read through getPixel, so cost grows with width
     * times height. Example: a 100x80 bitmap whose only visible pixels span x 10 to 19 and y 5 to
     * 9 yields a 10x5 crop taken at (10, 5).
     */
    public Bitmap cropToContent(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Bounds start inverted (min at the size, max at -1) so the first visible pixel sets all
        // four; if they stay inverted, no pixel was visible.
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // getPixel returns a packed ARGB int, so shifting right 24 bits and masking with
                // 255 isolates the alpha byte.
                int alpha = (bmp.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        // The +1 turns inclusive min and max coordinates into a width and height: min 10 and max
        // 19 give 10 columns.
        if ((maxX >= minX) && (maxY >= minY)) return Bitmap.createBitmap(bmp, minX, minY, maxX - minX + 1, maxY - minY + 1);
        else
        return null;
    }

    /**
     * Shows a one-step tooltip sequence pointing at watermarkButton and closing when tapped, so
     * watermarkButton must be assigned before this runs, as onCreate does.
     */
    public void showWatermarkTooltip() {
        new TooltipOptions().setDelay(500L);
        TooltipSequence tooltipSequence = new TooltipSequence(this, "SunsetPhoneEditor App");
        TooltipContent content = TooltipContent.create(this);
        content.setPadding(30);
        content.setColor(Color.parseColor("#446fc6"));
        content.setText("Click here to <b>Remove Watermark</b>");
        TooltipPrompt.Builder tooltipBuilder = new TooltipPrompt.Builder(this);
        tooltipBuilder.setTarget(this.watermarkButton);
        tooltipBuilder.setContent(content);
        tooltipBuilder.setGap(30);
        tooltipBuilder.setMargin(10);
        tooltipBuilder.setDismissOnTap(true);
        tooltipBuilder.setMaskColor(getResources().getColor(R.color.tooltip_mask));
        tooltipSequence.addPrompt(tooltipBuilder.build());
        tooltipSequence.start();
    }

    /**
     * Creates the interstitial with the unit id from resources; it loads nothing by itself, so
     * loadInterstitialAd must follow, as in onCreate.
     */
    public final void initInterstitialAd(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter_second));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After the ad closes, a new interstitial request is made so the next save can show
                // one.
                EditActivity.loadInterstitialAd(EditActivity.this);
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }


            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }

    /**
     * Does nothing if the interstitial was never created or has not loaded yet, so a save can go
     * on without an ad.
     */
    public final void showInterstitialAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Builds every editing view and listener; applyLoadedImages calls it only after both bitmaps
     * exist, because it reads photoBitmap and screenSize. The listeners depend on fields assigned
     * further down in this method, such as textLayout1 and alignButton, so all of them must be set
     * before any click can happen.
     */
    public final void initViews() {
        this.photoLayout = findViewById(R.id.rlPhoto);
        this.backLayout = findViewById(R.id.rlBack);
        // Makes the composition area a screenSize square; rule 13 is
        // RelativeLayout.CENTER_IN_PARENT. This square is what saveEditedPhoto captures.
        RelativeLayout.LayoutParams hvglp = new RelativeLayout.LayoutParams(this.screenSize, this.screenSize);
        hvglp.addRule(13);
        this.backLayout.setLayoutParams(hvglp);
        this.gpuImageView = findViewById(R.id.gpuView);
        this.gpuImageView.setImage(this.photoBitmap);

        this.photoImage = findViewById(R.id.ivPhoto);
        this.photoOverlayImage = findViewById(R.id.ivPhoto1);
        // Effect toggles start styled as if the image toggle were chosen, matching
        // applyEffectToPreview's fallback to the photo overlay while neither flag is set.
        this.imageEffectLayout = findViewById(R.id.rlPhotoEffect1);
        this.bgEffectLayout = findViewById(R.id.rlPhotoEffect2);
        this.imageEffectLayout.setBackground(getResources().getDrawable(R.drawable.effect_select_bg));
        this.bgEffectLayout.setBackgroundColor(getResources().getColor(R.color.ucrop_color_default_logo_black));

        this.imageEffectPanel = findViewById(R.id.overlay1);
        this.bgEffectPanel = findViewById(R.id.overlay2);
        this.imageEffectPanel.setVisibility(View.VISIBLE);
        this.bgEffectPanel.setVisibility(View.GONE);
        this.bgEffectPanel.setBackgroundColor(getResources().getColor(R.color.white));

        this.imageEffectCheck = findViewById(R.id.ivEffectCheck1);
        this.bgEffectCheck = findViewById(R.id.ivEffectCheck2);
        this.imageEffectCheck.setVisibility(View.VISIBLE);
        this.bgEffectCheck.setVisibility(View.GONE);

        this.imageEffectButton = findViewById(R.id.ivEffect1);
        this.bgEffectButton = findViewById(R.id.ivEffect2);

        this.imageEffectButton.setImageBitmap(this.photoBitmap);
        // Selecting the image toggle points applyEffectToPreview at photoOverlayImage and
        // previewBitmap; the mirror listener below points it at frameImage and backgroundBitmap.
        this.imageEffectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_img_filter_btn", "img_filter_press");
                analytics.logEvent("editor_img_filter", bundle);
                imageEffectSelected = 1;
                bgEffectSelected = 0;
                imageEffectPanel.setVisibility(View.VISIBLE);
                bgEffectPanel.setVisibility(View.GONE);
                bgEffectPanel.setBackgroundColor(getResources().getColor(R.color.white));
                imageEffectCheck.setVisibility(View.VISIBLE);
                bgEffectCheck.setVisibility(View.GONE);
                imageEffectLayout.setBackground(getResources().getDrawable(R.drawable.effect_select_bg));
                bgEffectLayout.setBackgroundColor(getResources().getColor(R.color.ucrop_color_default_logo_black));
            }
        });
        this.bgEffectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_bg_filter_btn", "bg_filter_press");
                analytics.logEvent("editor_bg_filter", bundle);
                imageEffectSelected = 0;
                bgEffectSelected = 1;
                bgEffectPanel.setVisibility(View.VISIBLE);
                imageEffectPanel.setVisibility(View.GONE);
                imageEffectPanel.setBackgroundColor(getResources().getColor(R.color.white));
                bgEffectCheck.setVisibility(View.VISIBLE);
                imageEffectCheck.setVisibility(View.GONE);
                bgEffectLayout.setBackground(getResources().getDrawable(R.drawable.effect_select_bg));
                imageEffectLayout.setBackgroundColor(getResources().getColor(R.color.ucrop_color_default_logo_black));
            }

        });

        // Both toggles stay hidden until the effect button reveals them; every other tool button
        // hides them again, and setAssetItemListener ignores clicks while the image toggle is
        // shown.
        this.imageEffectLayout.setVisibility(View.GONE);
        this.bgEffectLayout.setVisibility(View.GONE);

        this.photoOverlayImage.setImageBitmap(this.photoBitmap);
        this.photoOverlayImage.setOnTouchListener(new BlockTouchListener());

        // Brush mask used by the blur tool
        this.maskBitmap = BitmapLoader.loadFromResource(this, new int[]{300, 300}, R.drawable.ic_mask);
        // Brush side is two fifths of the screen: with screenSize 1080 the mask becomes 432x432,
        // and applyBlurAtTouch shifts each stamp by 216 pixels to center it.
        this.maskBitmap = BitmapScaler.scale(this.maskBitmap, (this.screenSize * 2) / 5, (this.screenSize * 2) / 5, true);
        this.maskEnabled = true;

        this.selectRecycler = findViewById(R.id.rvSelect);

        this.frameImage = findViewById(R.id.ivFrame);
        // The default background is loaded twice: once for display in frameImage and once as
        // backgroundBitmap, the input the background effect toggle filters.
        this.frameImage.setImageBitmap(BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, "backgrounds/nature_bg_0001.jpg"));
        this.backgroundBitmap = BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, "backgrounds/nature_bg_0001.jpg");
        this.bgEffectButton.setImageBitmap(backgroundBitmap);

        this.selectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.frameButton = findViewById(R.id.icFrame);
        // Clicking this button lists the background assets; choosing one replaces the frame
        // through setAssetItemListener.
        this.frameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_bg_btn", "bg_press");
                analytics.logEvent("editor_bg", bundle);
                imageEffectLayout.setVisibility(View.GONE);
                bgEffectLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.frames));
                EditActivity.loadBackgrounds(EditActivity.this);
            }
        });

        this.adjustButton = findViewById(R.id.icAdjust);
        // Enters adjustment mode (editMode 3) on exposure, restoring the slider to the stored
        // value. The other tool buttons are made unclickable until done or back leaves the mode,
        // and the menu icon turns into the done icon, which requires onCreateOptionsMenu to have
        // run.
        this.adjustButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_adjustment_btn", "adjustment_press");
                analytics.logEvent("editor_adjustment", bundle);
                imageEffectLayout.setVisibility(View.GONE);
                bgEffectLayout.setVisibility(View.GONE);
                editMode = 3;
                activeAdjustment = 1;
                updateSliderProgress(exposure);
                updateAdjustmentLabel();
                changeLayout.setVisibility(View.VISIBLE);
                sliderLayout.setVisibility(View.VISIBLE);
                saveMenuItem.setIcon(doneIcon);
                setButtonsClickable(false);
            }
        });

        this.effectButton = findViewById(R.id.icEffect);
        // Shows both effect toggles and fills the list with effect thumbnails; activeAdjustment is
        // reset so no slider value is tied to this screen.
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_filter_btn", "filter_press");
                analytics.logEvent("editor_filter", bundle);
                imageEffectLayout.setVisibility(View.VISIBLE);
                bgEffectLayout.setVisibility(View.VISIBLE);
                activeAdjustment = 0;
                titleView.setText(getResources().getString(R.string.effects));
                EditActivity.loadEffects(EditActivity.this);
            }
        });

        this.emojiButton = findViewById(R.id.icHeart);
        this.emojiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_emojis_btn", "emojis_press");
                analytics.logEvent("editor_emojis", bundle);
                imageEffectLayout.setVisibility(View.GONE);
                bgEffectLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.stickers));
                EditActivity.loadStickers(EditActivity.this);
            }
        });

        this.captionButton = findViewById(R.id.icAbc);
        this.captionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_text_quotes_btn", "text_quotes_press");
                analytics.logEvent("editor_text_quotes", bundle);
                imageEffectLayout.setVisibility(View.GONE);
                bgEffectLayout.setVisibility(View.GONE);
                titleView.setText(getResources().getString(R.string.captions));
                EditActivity.loadTexts(EditActivity.this);
            }
        });
        this.textButton = findViewById(R.id.icText);
        // Opens a fresh text editor in editMode 1 with center alignment (tag 1) and no shadow (tag
        // 0). The preview and input are cleared first because applyTextStyle skips empty strings,
        // so its empty text argument would not clear them; white and the default font are then
        // applied.
        this.textButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_add_text_btn", "add_text_press");
                analytics.logEvent("editor_add_text", bundle);
                imageEffectLayout.setVisibility(View.GONE);
                bgEffectLayout.setVisibility(View.GONE);
                editMode = 1;
                titleView.setText(getResources().getString(R.string.addtext));
                textLayout1.setVisibility(View.VISIBLE);
                textRecycler.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                textPreview.setText("");
                textInput.setText("");

                alignButton.setTag(1);
                alignButton.setImageResource(R.drawable.ic_centertextalignment);
                circleButton.setTag(0);
                circleButton.setImageResource(R.drawable.ic_circle);
                textPreview.setShadowLayer(0, 0, 0, Color.WHITE);

                setButtonsClickable(false);
                applyTextStyle(EditActivity.this, "#ffffff", AppConfig.defaultFont, "");
                ((InputMethodManager) getSystemService("input_method")).showSoftInput(textInput, 1);
                saveMenuItem.setIcon(doneIcon);
            }
        });

        this.blurButton = findViewById(R.id.icBlur);
        // Runs the current filter chain in the background; the callback crops
        // EraseActivity.sourceBitmap to its visible pixels and opens EraseActivity with request
        // 1023 only when that field is non-null. onActivityResult takes the returned image.
        this.blurButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_eraser_btn", "eraser_press");
                analytics.logEvent("editor_eraser", bundle);
                imageEffectLayout.setVisibility(View.GONE);
                bgEffectLayout.setVisibility(View.GONE);
                FilterApplyTask filterApplyTask = new FilterApplyTask(new BitmapCallback() {

                    public void onBitmapReady(Bitmap bitmap) {
                        if (EraseActivity.sourceBitmap != null) {
                            EraseActivity.sourceBitmap = cropToContent(EraseActivity.sourceBitmap);
                            startActivityForResult(new Intent(EditActivity.this, EraseActivity.class).putExtra("fromEdit", true), 1023);
                        }
                    }
                });
                filterApplyTask.execute(new GPUImage[]{gpuImageView.getGPUImage()});
            }
        });

        // ----------------------------------------Text-------------------------------------------
        this.textLayout1 = findViewById(R.id.rlText);
        this.textRecycler = findViewById(R.id.rvText);
        this.textPreview = findViewById(R.id.aflText);
        this.textInput = findViewById(R.id.edText);
        ImageView changeTextButton = findViewById(R.id.ivChangeText);
        // Returns the text panel from a font or color list to the typing field and raises the
        // keyboard.
        changeTextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_txt_add_btn", "txt_add_press");
                analytics.logEvent("editor_txt_add", bundle);
                imageEffectLayout.setVisibility(View.GONE);
                bgEffectLayout.setVisibility(View.GONE);
                textRecycler.setVisibility(View.GONE);
                textInput.setVisibility(View.VISIBLE);
                textInput.requestFocus();
                ((InputMethodManager) getSystemService("input_method")).showSoftInput(textInput, 1);
            }
        });
        this.textInput.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        // Mirrors each edit into textPreview at once; the preview, not the EditText, is what gets
        // rasterized when the text is confirmed.
        this.textInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                textPreview.setText(charSequence.toString());
            }
        });
        ImageView fontButton = findViewById(R.id.ivChangeFont);
        // Swaps the typing field for a horizontal font list; the keyboard is hidden first so it
        // does not cover the list. A chosen font changes only the typeface, since applyTextStyle
        // skips the empty color and text.
        fontButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_txt_font_btn", "txt_font_press");
                analytics.logEvent("editor_txt_font", bundle);
                textRecycler.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                EditActivity.hideKeyboard(EditActivity.this);
                textRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                EditActivity.loadFonts(EditActivity.this);
            }
        });
        ImageView colorButton = findViewById(R.id.ivChangeColor);
        // Shows the palette in place of the typing field; picking a color changes only the text
        // color.
        colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_txt_color_btn", "txt_color_press");
                analytics.logEvent("editor_txt_color", bundle);
                textRecycler.setVisibility(View.VISIBLE);
                textInput.setVisibility(View.GONE);
                EditActivity.hideKeyboard(EditActivity.this);
                textRecycler.setLayoutManager(new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ColorAdapter colorPaletteAdapter = new ColorAdapter(EditActivity.getColorPalette(EditActivity.this), EditActivity.this);
                textRecycler.setAdapter(colorPaletteAdapter);
                colorPaletteAdapter.setOnColorClickListener(new ColorAdapter.ColorListener() {
                    public void onColorSelected(View view, String color, int position) {
                        applyTextStyle(EditActivity.this, color, "", "");
                    }
                });
            }
        });

        this.alignButton = findViewById(R.id.ivAlign);
        // Steps the alignment tag through center, left and right; the tag is later stored on the
        // overlay.
        this.alignButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_txt_align_btn", "txt_align_press");
                analytics.logEvent("editor_txt_align", bundle);
                EditActivity.cycleTextAlign(EditActivity.this);
            }
        });

        this.circleButton = findViewById(R.id.ivCircle);
        // Toggles the white shadow on the preview text; the 0 or 1 tag is stored on the overlay
        // when text is confirmed.
        this.circleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_txt_shadow_btn", "txt_shadow_press");
                analytics.logEvent("editor_txt_shadow", bundle);
                EditActivity.toggleTextShadow(EditActivity.this);
            }
        });

        // ---------------------------------------Blurring----------------------------------------------------
        this.blurLayout = findViewById(R.id.rlBlur);
        this.blurTouchView = findViewById(R.id.ivBlur);
        // Every touch on the blur layer, down, move or up, records the raw position and requests a
        // stamp; returning true consumes the event so move events keep arriving.
        this.blurTouchView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchX = (int) motionEvent.getX();
                touchY = (int) motionEvent.getY();
                EditActivity.applyBlurAtTouch(EditActivity.this);
                return true;
            }
        });

        // ---------------------------------------Adjustments----------------------------------------------------
        this.exposureButton = findViewById(R.id.ivChangeExposure);
        this.contrastButton = findViewById(R.id.ivChangeContrast);
        this.sharpenButton = findViewById(R.id.ivChangeSharpen);
        this.temperatureButton = findViewById(R.id.ivChangeTemperature);
        this.highlightButton = findViewById(R.id.ivChangeHighlight);
        this.shadowButton = findViewById(R.id.ivChangeShadow);
        this.vignetteButton = findViewById(R.id.ivChangeVignette);
        this.controlLayout = findViewById(R.id.llControl);
        this.changeLayout = findViewById(R.id.llChange);

        this.sliderLayout = findViewById(R.id.rlSlider);
        this.adjustSeekBar = findViewById(R.id.sbSlider);
        this.sliderValueView = findViewById(R.id.tvSlider);
        // Must run after sliderLayout, adjustSeekBar and sliderValueView are found, since it adds
        // tick views to the layout and attaches the seek bar listener.
        initSlider();

        // Each adjustment button picks its activeAdjustment index, moves the slider and label to
        // that value's stored setting and retitles the toolbar; nothing is re-rendered until the
        // slider is released.
        this.exposureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_exposure_btn", "exposure_press");
                analytics.logEvent("editor_exposure", bundle);
                activeAdjustment = 1;
                updateSliderProgress(exposure);
                updateAdjustmentLabel();
            }

        });
        this.contrastButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_contrast_btn", "contrast_press");
                analytics.logEvent("editor_contrast", bundle);
                activeAdjustment = 2;
                updateSliderProgress(saturation);
                updateAdjustmentLabel();
            }
        });
        this.sharpenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_sharpen_btn", "sharpen_press");
                analytics.logEvent("editor_sharpen", bundle);
                activeAdjustment = 3;
                updateSliderProgress(sharpen);
                updateAdjustmentLabel();
            }
        });
        this.highlightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_highlight_btn", "highlight_press");
                analytics.logEvent("editor_highlight", bundle);
                activeAdjustment = 4;
                updateSliderProgress(highlight);
                updateAdjustmentLabel();
            }
        });
        this.shadowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_shadow_btn", "shadow_press");
                analytics.logEvent("editor_shadow", bundle);
                activeAdjustment = 5;
                updateSliderProgress(shadow);
                updateAdjustmentLabel();
            }
        });
        this.temperatureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("editor_temperature_btn", "temperature_press");
                analytics.logEvent("editor_temperature", bundle);
                activeAdjustment = 6;
                updateSliderProgress(temperature);
                updateAdjustmentLabel();
            }
        });
        this.vignetteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                activeAdjustment = 7;
                updateSliderProgress(vignette);
                updateAdjustmentLabel();
            }
        });
    }

    /**
     * Styles the seek bar thumb, draws 13 tick dots under it and wires the listener. Dragging only
     * moves the value label; the value is stored and the filters rebuilt once, on release, which
     * keeps GPU work to one render per drag. Any exception is swallowed, leaving the slider partly
     * set up.
     */
    public final void initSlider() {
        try {
            Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slidersmall);
            this.thumbSize = DensityUtil.dpToPx(this, 30.0f);
            this.adjustSeekBar.setThumb(new BitmapDrawable(getResources(), BitmapScaler.scale(thumbBitmap, this.thumbSize, this.thumbSize, true)));
            int y = this.thumbSize + (this.thumbSize / 3);
            int x = this.thumbSize - ((this.thumbSize / 3) / 2);
            this.sliderCenterX = this.screenSize / 2;
            // Thirteen ticks leave twelve equal gaps across the width minus two thumbs. Example:
            // screenSize 1080 and a 90 px thumb give a step of (1080 - 180) / 12 = 75, dots 30 px
            // wide at y 120, and x positions 75, 150 and so on up to 975.
            this.sliderStepPx = (this.screenSize - (this.thumbSize * 2)) / 12;
            // One tick mark per slider step
            for (int i = 0; i < 13; i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.thumbSize / 3, this.thumbSize / 3);
                params.setMargins(x, y, 0, 0);
                ImageView dotView = new ImageView(this);
                dotView.setLayoutParams(params);
                dotView.setImageBitmap(thumbBitmap);
                this.sliderLayout.addView(dotView);
                x += this.sliderStepPx;
            }
            this.adjustSeekBar.bringToFront();
            this.adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Ignores programmatic changes such as updateSliderProgress's own setProgress, so
                // moving the slider from code does not loop back here.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        EditActivity.updateSliderProgress(EditActivity.this, progress);
                    }
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Release is the only point where the slider value is written into the active
                // adjustment field and the whole filter chain is rebuilt.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (activeAdjustment == 1) {
                        exposure = seekBar.getProgress();
                    } else if (activeAdjustment == 2) {
                        saturation = seekBar.getProgress();
                    } else if (activeAdjustment == 3) {
                        sharpen = seekBar.getProgress();
                    } else if (activeAdjustment == 4) {
                        highlight = seekBar.getProgress();
                    } else if (activeAdjustment == 5) {
                        shadow = seekBar.getProgress();
                    } else if (activeAdjustment == 6) {
                        temperature = seekBar.getProgress();
                    } else if (activeAdjustment == 7) {
                        vignette = seekBar.getProgress();
                    }
                    EditActivity.updateSliderProgress(EditActivity.this, seekBar.getProgress());
                    EditActivity.applyFilters(EditActivity.this);
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Saving needs write access to external storage; a result other than 0 (PERMISSION_GRANTED)
     * asks for it with request code 102, and onRequestPermissionsResult calls this method again
     * once it is granted.
     */
    public final void saveAndExport() {
        Bundle bundle = new Bundle();
        bundle.putString("editor_save_btn", "save_press");
        this.analytics.logEvent("editor_save", bundle);
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            requestPermissionWithRationale("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale), 102);
        } else {
            new SaveImageTask().execute();
        }
    }

    /**
     * Adds a new text overlay filling photoLayout, with its top and bottom aligned to R.id.image
     * (rules 6 and 8 are ALIGN_TOP and ALIGN_BOTTOM). It records the editor's color, font, text,
     * alignment and shadow tags so dispatchTouchEvent can refill the editor later; both tags must
     * hold Integer values for the casts.
     */
    public final void addNewTextOverlay(Bitmap bitmap) {
        StickerView newTextView = new StickerView(this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(8, R.id.image);
        params.addRule(6, R.id.image);
        this.photoLayout.addView(newTextView, params);
        newTextView.setBitmap(bitmap, true);
        newTextView.setTag("text");
        newTextView.setColor(this.textColor);
        newTextView.setFont(this.fontPath);
        newTextView.setText(this.textContent);
        newTextView.setAlign((Integer) this.alignButton.getTag());
        newTextView.setCircle((Integer) this.circleButton.getTag());
    }

    /**
     * Lists assets/fonts and prefixes each name with "fonts/" so FontAdapter and
     * Typeface.createFromAsset get full asset paths. If the listing fails with fontNames still
     * null, no adapter is set.
     */
    public final void loadFonts() {
        try {
            this.fontNames = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.fontNames != null) {
            for (int i = 0; i < this.fontNames.length; i++) {
                this.fontNames[i] = "fonts/" + this.fontNames[i];
            }
            FontAdapter fontAdapter = new FontAdapter(this.fontNames, this);
            this.textRecycler.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.Listener() {
                public void onItemClick(View view, String fontPath) {
                    applyTextStyle(EditActivity.this, "", fontPath, "");
                }
            });
        }
    }

    /**
     * Decodes the image file off the main thread and returns a two-slot array, the width-limited
     * bitmap first and the 1440-bounded one second; any failure leaves null slots, which
     * applyLoadedImages treats as an unusable image.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap[]> {
        public final String filePath;
        public final int maxWidth;

        public ImageLoadTask(String filePath, int maxWidth) {
            this.filePath = filePath;
            this.maxWidth = maxWidth;
        }

        public Bitmap[] doInBackground(Void... voids) {
            Bitmap[] results = new Bitmap[]{null, null};
            try {
                Bitmap previewScaled = BitmapLoader.loadScaled(MyApplication.appContext, new int[]{1440, 1440}, new File(this.filePath).getAbsolutePath());
                Bitmap full = BitmapLoader.loadScaled(MyApplication.appContext, new int[]{1440, 1440}, new File(this.filePath).getAbsolutePath());
                if (previewScaled != null && previewScaled.getWidth() > this.maxWidth) {
                    // Keeps the aspect ratio while narrowing to maxWidth: a 1440x960 decode with
                    // maxWidth 1080 becomes 1080 by 960 * 1080 / 1440 = 720. Images already no
                    // wider than maxWidth pass through unchanged.
                    previewScaled = BitmapScaler.scale(previewScaled, this.maxWidth, (previewScaled.getHeight() * this.maxWidth) / previewScaled.getWidth(), true);
                }
                results[0] = previewScaled;
                results[1] = full;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        public void onPreExecute() {
            showProgress();
        }

        /**
         * Runs on the main thread, so it can build views through applyLoadedImages right after
         * hiding the progress indicator.
         */
        public void onPostExecute(Bitmap[] bitmaps) {
            hideProgress();
            EditActivity.applyLoadedImages(EditActivity.this, bitmaps[0], bitmaps[1]);
        }
    }

    /**
     * Either bitmap missing ends the activity with a toast. Otherwise the fields are set before
     * initViews, which reads photoBitmap, and the background list is shown as the starting tool.
     */
    public final void applyLoadedImages(Bitmap preview, Bitmap full) {
        if (preview == null || full == null) {
            try {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        this.photoBitmap = preview;
        this.previewBitmap = full;
        initViews();
        loadBackgrounds();
    }

    /**
     * Fills the shared list with assets/texts entries as full paths; their clicks go through
     * setAssetItemListener, which treats names containing "text_" as text stickers.
     */
    public final void loadTexts() {
        try {
            this.assetNames = getAssets().list("texts");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (this.assetNames != null) {
            List<String> fullAssetPaths = new ArrayList();
            for (String assetName : this.assetNames) {
                fullAssetPaths.add("texts/" + assetName);
            }
            this.assetNames = (String[]) fullAssetPaths.toArray(new String[fullAssetPaths.size()]);
            this.assetAdapter = new AssetAdapter(this.assetNames, this);
            this.selectRecycler.setAdapter(this.assetAdapter);
            setAssetItemListener();
        }
    }

    /**
     * Keeps only assets/effects names containing "thumb_". The adapter is created on the list's
     * next global layout, and the listener removes itself first so it runs only once per call; the
     * API level check picks the removal method available on the device.
     */
    public final void loadEffects() {
        try {
            this.assetNames = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.assetNames != null) {
            List<String> fullAssetPaths = new ArrayList();
            for (String assetName : this.assetNames) {
                if (assetName.contains("thumb_")) {
                    fullAssetPaths.add("effects/" + assetName);
                }
            }
            this.assetNames = (String[]) fullAssetPaths.toArray(new String[fullAssetPaths.size()]);
            this.selectRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        selectRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        selectRecycler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Effects use effectAdapter rather than assetAdapter, so their clicks reach
                    // setEffectSelectionListener instead of the sticker and background dispatcher.
                    EditActivity.this.effectAdapter = new AssetAdapter(assetNames, EditActivity.this);
                    EditActivity.this.selectRecycler.setAdapter(EditActivity.this.effectAdapter);
                    setEffectSelectionListener();
                }
            });
        }
    }

    /**
     * Lists assets/stickers as full paths; names containing "sticker_" become overlays, while
     * "snap_" names are loaded without stripping "thumb_".
     */
    public final void loadStickers() {
        try {
            this.assetNames = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.assetNames != null) {
            List<String> fullAssetPaths = new ArrayList();
            for (String assetName : this.assetNames) {
                fullAssetPaths.add("stickers/" + assetName);
            }
            this.assetNames = (String[]) fullAssetPaths.toArray(new String[fullAssetPaths.size()]);
            this.assetAdapter = new AssetAdapter(this.assetNames, this);
            this.selectRecycler.setAdapter(this.assetAdapter);
            setAssetItemListener();
        }
    }

    /**
     * Lists assets/backgrounds as full paths; this is also the list applyLoadedImages shows first.
     * The log lines bracket the listing and adapter setup.
     */
    public final void loadBackgrounds() {
        Log.d("MEMORY_CHECK", "loadFrame start");
        try {
            this.assetNames = getAssets().list("backgrounds");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (this.assetNames != null) {
            List<String> fullAssetPaths = new ArrayList();
            for (String assetName : this.assetNames) {
                fullAssetPaths.add("backgrounds/" + assetName);
            }
            this.assetNames = (String[]) fullAssetPaths.toArray(new String[fullAssetPaths.size()]);
            this.assetAdapter = new AssetAdapter(this.assetNames, this);
            this.selectRecycler.setAdapter(this.assetAdapter);
            setAssetItemListener();
        }
        Log.d("MEMORY_CHECK", "loadFrame finish");
    }

    /**
     * Routes a clicked asset path by substring, the first match winning: "nature_bg_" replaces the
     * frame, "sticker_" and "text_" add overlays, "snap_" adds an unscaled-source overlay, and
     * anything else is ignored. Clicks are dropped while the text panel, blur layer or image
     * effect toggle is visible.
     */
    public final void setAssetItemListener() {
        this.assetAdapter.setOnItemClickListener(new AssetAdapter.Listener() {
            public void onItemClick(View view, String path) {
                if (EditActivity.this.textLayout1.getVisibility() == View.GONE && EditActivity.this.blurLayout.getVisibility() == View.GONE && EditActivity.this.imageEffectLayout.getVisibility() == View.GONE) {
                    if (path.contains("nature_bg_")) {
                        EditActivity.setFrameBackground(EditActivity.this, path);
                    } else if (path.contains("sticker_")) {
                        EditActivity.addStickerOverlay(EditActivity.this, path);
                    } else if (path.contains("text_")) {
                        EditActivity.addTextSticker(EditActivity.this, path);
                    } else if (path.contains("snap_")) {
                        EditActivity.addSnapOverlay(EditActivity.this, path);
                    }
                }
            }
        });
    }

    /**
     * Accepts only effect thumbnails and only while neither the text panel nor the blur layer is
     * showing; the choice is stored and the full chain rebuilt, so slider adjustments are kept
     * alongside the new effect.
     */
    public final void setEffectSelectionListener() {
        this.effectAdapter.setOnItemClickListener(new AssetAdapter.Listener() {
            public void onItemClick(View view, String filterId) {
                if (EditActivity.this.textLayout1.getVisibility() == View.GONE && EditActivity.this.blurLayout.getVisibility() == View.GONE && filterId.contains("thumb_effect_")) {
                    EditActivity.setCurrentEffect(EditActivity.this, filterId);
                    EditActivity.applyFilters(EditActivity.this);
                }
            }
        });
    }

    /**
     * Replaces the frame; like initViews, it loads the asset twice, once for display and once as
     * the input for the background effect toggle's thumbnail and filtering.
     */
    public final void setFrameBackground(String path) {
        this.frameImage.setImageBitmap(BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, path));
        this.backgroundBitmap = BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, path);
        this.bgEffectButton.setImageBitmap(backgroundBitmap);
    }

    /**
     * Scales the longer side to half the screen and keeps the ratio: with screenSize 1080, a
     * 512x256 image becomes 540x270 and a 256x512 one becomes 270x540. The multiplication happens
     * before the integer division, which keeps rounding loss small.
     */
    public final void addSnapOverlay(String assetPath) {
        StickerView snapView = new StickerView(this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(8, R.id.image);
        params.addRule(6, R.id.image);
        this.photoLayout.addView(snapView, params);
        Bitmap snapBitmap = BitmapLoader.loadFromAsset(this, new int[]{512, 512}, assetPath);
        if (snapBitmap.getWidth() >= snapBitmap.getHeight()) {
            snapBitmap = BitmapScaler.scale(snapBitmap, this.screenSize / 2, (this.screenSize / 2) * snapBitmap.getHeight() / snapBitmap.getWidth(), true);
        } else {
            snapBitmap = BitmapScaler.scale(snapBitmap, ((this.screenSize / 2) * snapBitmap.getWidth()) / snapBitmap.getHeight(), this.screenSize / 2, true);
        }
        snapView.setBitmap(snapBitmap, true);
        snapView.setTag(assetPath);
    }

    /**
     * The list shows thumbnails, so "thumb_" is removed from the path to load the full sticker
     * within a 720 box; the tag keeps the thumbnail path. Scaling follows the same half-screen
     * rule as addSnapOverlay.
     */
    public final void addStickerOverlay(String assetPath) {
        StickerView stickerView = new StickerView(this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(8, R.id.image);
        params.addRule(6, R.id.image);
        this.photoLayout.addView(stickerView, params);
        Bitmap stickerBitmap = BitmapLoader.loadFromAsset(this, new int[]{720, 720}, assetPath.replace("thumb_", ""));
        if (stickerBitmap.getWidth() >= stickerBitmap.getHeight()) {
            stickerBitmap = BitmapScaler.scale(stickerBitmap, this.screenSize / 2, (this.screenSize / 2) * stickerBitmap.getHeight() / stickerBitmap.getWidth(), true);
        } else {
            stickerBitmap = BitmapScaler.scale(stickerBitmap, ((this.screenSize / 2) * stickerBitmap.getWidth()) / stickerBitmap.getHeight(), this.screenSize / 2, true);
        }
        stickerView.setBitmap(stickerBitmap, true);
        stickerView.setTag(assetPath);
    }

    /**
     * Same loading and half-screen scaling as addStickerOverlay, but the StickerView is created
     * with its boolean flag true, as typed-text overlays are.
     */
    public final void addTextSticker(String assetPath) {
        StickerView textStickerView = new StickerView(this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.addRule(8, R.id.image);
        params.addRule(6, R.id.image);
        this.photoLayout.addView(textStickerView, params);
        Bitmap textStickerBitmap = BitmapLoader.loadFromAsset(this, new int[]{720, 720}, assetPath.replace("thumb_", ""));
        if (textStickerBitmap.getWidth() >= textStickerBitmap.getHeight()) {
            textStickerBitmap = BitmapScaler.scale(textStickerBitmap, this.screenSize / 2, (this.screenSize / 2) * textStickerBitmap.getHeight() / textStickerBitmap.getWidth(), true);
        } else {
            textStickerBitmap = BitmapScaler.scale(textStickerBitmap, ((this.screenSize / 2) * textStickerBitmap.getWidth()) / textStickerBitmap.getHeight(), this.screenSize / 2, true);
        }
        textStickerView.setBitmap(textStickerBitmap, true);
        textStickerView.setTag(assetPath);
    }

    /**
     * Turns the touch point into the top-left corner of the brush stamp and starts a
     * BlurStampTask, unless a stamp is already running. Example: a 432 px mask and a touch at
     * (500, 300) give (284, 84); a touch at (100, 100) clamps to (0, 0).
     */
    public final void applyBlurAtTouch() {
        if (this.touchX != -1 && this.touchY != -1 && this.maskEnabled) {
            this.touchX -= this.maskBitmap.getWidth() / 2;
            this.touchY -= this.maskBitmap.getHeight() / 2;
            if (this.touchX < 0) {
                this.touchX = 0;
            }
            if (this.touchY < 0) {
                this.touchY = 0;
            }
            // A corner past the bitmap's right or bottom edge is pulled back to ten pixels inside
            // it.
            if (this.touchX > this.photoBitmap.getWidth()) {
                this.touchX = this.photoBitmap.getWidth() - 10;
            }
            if (this.touchY > this.photoBitmap.getHeight()) {
                this.touchY = this.photoBitmap.getHeight() - 10;
            }
            new BlurStampTask(this.touchX, this.touchY).execute();
        }
    }

    /**
     * While no editor panel is open, a press picks the topmost StickerView under the finger and a
     * release outside every overlay removes focus. Until initViews has assigned the three panels,
     * events are not passed to super at all and false is returned.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        RelativeLayout layout = this.textLayout1;
        boolean handled = false;
        if (layout != null && this.blurLayout != null && this.changeLayout != null) {
            if (layout.getVisibility() == View.GONE && this.blurLayout.getVisibility() == View.GONE && this.changeLayout.getVisibility() == View.GONE) {
                // Action 0 is ACTION_DOWN; coordinates are moved into photoLayout's space with the
                // offsets from AppConfig so they can be tested against overlay hit areas.
                if (ev.getAction() == 0) {
                    this.textTouched = false;
                    int localX = (int) ev.getX() - AppConfig.getViewOffsetX(this.photoLayout);
                    int localY = (int) ev.getY() - AppConfig.getViewOffsetY(this.photoLayout);
                    // Topmost overlay first
                    for (int i2 = this.photoLayout.getChildCount() - 1; i2 >= 0; i2--) {
                        try {
                            if (this.photoLayout.getChildAt(i2) instanceof StickerView) {
                                StickerView currentOverlay = (StickerView) this.photoLayout.getChildAt(i2);
                                float x = localX;
                                float y = localY;
                                // A hit on the top-left, top-right or bottom-right handle of a
                                // focused overlay only marks the press as consumed and stops; the
                                // StickerView's own touch handling deals with it after super
                                // dispatch.
                                if (currentOverlay.hitTopLeft(x, y) && currentOverlay.isFocusable()) {
                                    this.textTouched = true;
                                    break;
                                }
                                if (currentOverlay.hitTopRight(x, y) && currentOverlay.isFocusable()) {
                                    this.textTouched = true;
                                    break;
                                }
                                // Bottom-left handle: an overlay without text gets a color palette
                                // in the shared list, and a chosen color recolors the first child
                                // that is both focused and colorable. An overlay with text reopens
                                // the editor filled with its stored alignment, shadow, color, font
                                // and text.
                                if (currentOverlay.hitBottomLeft(x, y) && currentOverlay.isFocusable()) {
                                    this.textTouched = true;
                                    if (currentOverlay.getText().equals("")) {
                                        this.colorAdapter = new ColorAdapter(this.colorPalette, this);
                                        this.selectRecycler.setAdapter(this.colorAdapter);
                                        this.colorAdapter.setOnColorClickListener(new ColorAdapter.ColorListener() {
                                            public void onColorSelected(View view, String color, int position) {
                                                for (int i = 0; i < EditActivity.this.photoLayout.getChildCount(); i++) {
                                                    try {
                                                        if ((EditActivity.this.photoLayout.getChildAt(i) instanceof StickerView)) {
                                                            if (((StickerView) EditActivity.this.photoLayout.getChildAt(i)).isFocusable() && ((StickerView) EditActivity.this.photoLayout.getChildAt(i)).isColorable()) {
                                                                ((StickerView) EditActivity.this.photoLayout.getChildAt(i)).applyColor(Color.parseColor(color));
                                                                break;
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        this.titleView.setText(getResources().getString(R.string.edittext));
                                        this.editMode = 1;
                                        currentOverlay.setEdit(true);
                                        this.saveMenuItem.setIcon(this.doneIcon);
                                        this.textLayout1.setVisibility(View.VISIBLE);
                                        this.textRecycler.setVisibility(View.GONE);
                                        this.textInput.setVisibility(View.VISIBLE);
                                        this.alignButton.setTag(currentOverlay.getAlign());
                                        this.textInput.requestFocus();
                                        // Gravity 17, 3 and 5 are Gravity.CENTER, LEFT and RIGHT,
                                        // matching alignment tags 1, 2 and 3 as in cycleTextAlign.
                                        if (this.alignButton.getTag().equals(1)) {
                                            this.textPreview.setGravity(17);
                                            this.alignButton.setImageResource(R.drawable.ic_centertextalignment);
                                        } else if (this.alignButton.getTag().equals(2)) {
                                            this.textPreview.setGravity(3);
                                            this.alignButton.setImageResource(R.drawable.ic_alignleft);
                                        } else if (this.alignButton.getTag().equals(3)) {
                                            this.textPreview.setGravity(5);
                                            this.alignButton.setImageResource(R.drawable.ic_alignright);
                                        }

                                        this.circleButton.setTag(currentOverlay.getCircle());
                                        if (this.circleButton.getTag().equals(0)) {
                                            this.circleButton.setImageResource(R.drawable.ic_circle);
                                            this.textPreview.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                        } else if (this.circleButton.getTag().equals(1)) {
                                            this.circleButton.setImageResource(R.drawable.ic_circlepressed);
                                            this.textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                        }
                                        // Restores the overlay's values into the preview and
                                        // input; any empty value is skipped, leaving what the
                                        // editor already held.
                                        updateTextStyle(currentOverlay.getColor(), currentOverlay.getFont(), currentOverlay.getText());
                                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.textInput, 1);
                                    }
                                    break;
                                } else {
                                    if (currentOverlay.hitBottomRight(x, y) && currentOverlay.isFocusable()) {
                                        this.textTouched = true;
                                        break;
                                    }
                                    // A press inside the content area focuses this overlay alone
                                    // and brings it to the top of photoLayout before the
                                    // double-tap check runs.
                                    if (currentOverlay.getContentRect().contains(x, y)) {
                                        this.textTouched = true;
                                        if (!currentOverlay.isFocusable()) {
                                            unfocusAllTexts();
                                            currentOverlay.setFocusable(true);
                                            currentOverlay.bringToFront();
                                        }
                                        // Second tap within 300 ms opens the text editor
                                        if (tapPending && System.currentTimeMillis() - lastTapTime <= 300L) {
                                            tapPending = false;
                                            if (!currentOverlay.getText().equals("")) {
                                                this.titleView.setText(getResources().getString(R.string.edittext));
                                                this.editMode = 1;
                                                currentOverlay.setEdit(true);
                                                this.saveMenuItem.setIcon(this.doneIcon);
                                                this.textLayout1.setVisibility(View.VISIBLE);
                                                this.textRecycler.setVisibility(View.GONE);
                                                this.textInput.setVisibility(View.VISIBLE);
                                                this.alignButton.setTag(currentOverlay.getAlign());
                                                this.textInput.requestFocus();
                                                if (this.alignButton.getTag().equals(1)) {
                                                    this.textPreview.setGravity(17);
                                                    this.alignButton.setImageResource(R.drawable.ic_centertextalignment);
                                                } else if (this.alignButton.getTag().equals(2)) {
                                                    this.textPreview.setGravity(3);
                                                    this.alignButton.setImageResource(R.drawable.ic_alignleft);
                                                } else if (this.alignButton.getTag().equals(3)) {
                                                    this.textPreview.setGravity(5);
                                                    this.alignButton.setImageResource(R.drawable.ic_alignright);
                                                }

                                                this.circleButton.setTag(currentOverlay.getCircle());
                                                if (this.circleButton.getTag().equals(0)) {
                                                    this.circleButton.setImageResource(R.drawable.ic_circle);
                                                    this.textPreview.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                                } else if (this.circleButton.getTag().equals(1)) {
                                                    this.circleButton.setImageResource(R.drawable.ic_circlepressed);
                                                    this.textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                                }
                                                updateTextStyle(currentOverlay.getColor(), currentOverlay.getFont(), currentOverlay.getText());
                                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.textInput, 1);
                                            }
                                        } else {
                                            // First tap, or a tap after the 300 ms window:
                                            // remember when it happened so the next one can count
                                            // as a double tap.
                                            tapPending = true;
                                            lastTapTime = System.currentTimeMillis();
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e122) {
                            Log.i("Photos to Collage", e122.getMessage());
                        }
                    }
                }
                // Action 1 is ACTION_UP. A release that touched no overlay unfocuses all of them,
                // except when the color palette is showing and the release lands in the list's row
                // band, so picking a color keeps the target focused.
                if (ev.getAction() == 1) {
                    Rect colorRect = new Rect(0, this.selectRecycler.getTop(), this.screenSize, this.selectRecycler.getTop() + this.selectRecycler.getHeight());
                    if (!this.textTouched) {
                        if (this.selectRecycler.getAdapter() != this.colorAdapter) {
                            unfocusAllTexts();
                        } else if (!colorRect.contains((int) ev.getX(), (int) ev.getY())) {
                            unfocusAllTexts();
                        }
                    }
                }
            }
            // Exceptions thrown during child dispatch are swallowed and the event counts as
            // unhandled.
            try {
                handled = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
            }
        }
        return handled;
    }

    /**
     * Ends edit state on every StickerView child; used when the text editor is left without
     * committing.
     */
    public final void deselectAllTexts() {
        for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
            try {
                if (this.photoLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) this.photoLayout.getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Drops focus from every StickerView child; focus decides which overlay the palette recolors
     * and whose handles react in dispatchTouchEvent.
     */
    public final void unfocusAllTexts() {
        for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
            try {
                if (this.photoLayout.getChildAt(i) instanceof StickerView) {
                    this.photoLayout.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Save folder under the external storage root's Pictures directory, named by
     * AppConfig.folderName; if building that path throws, the folder goes directly under the root
     * instead.
     */
    public final String getSaveDirectoryPath() {
        try {
            return Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + AppConfig.folderName;
        } catch (Exception e) {
            return Environment.getExternalStorageDirectory() + File.separator + AppConfig.folderName;
        }
    }

    /**
     * Registers the written file by path in the "_data" column as a JPEG, so gallery apps can list
     * it without a rescan.
     */
    public final void insertImageIntoMediaStore(String savedImagePath) {
        ContentValues values = new ContentValues();
        values.put("_data", savedImagePath);
        values.put("mime_type", "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Captures backLayout's drawing cache as the finished picture and writes it as a
     * maximum-quality JPEG; returns the file path, or an empty string on failure, which
     * SaveImageTask reports as an error. It reads views, so it must run on the main thread.
     */
    public final String saveEditedPhoto() {
        Bitmap bitmap;
        String savedImagePath = "";
        try {
            // Effect toggles are hidden first so they do not appear in the captured image; they
            // are shown again only after the bitmap has been encoded.
            this.imageEffectButton.setVisibility(View.GONE);
            this.bgEffectButton.setVisibility(View.GONE);
            this.imageEffectLayout.setVisibility(View.GONE);
            this.bgEffectLayout.setVisibility(View.GONE);
            this.backLayout.setDrawingCacheEnabled(true);
            // 1048576 is View.DRAWING_CACHE_QUALITY_HIGH.
            this.backLayout.setDrawingCacheQuality(1048576);
            bitmap = this.backLayout.getDrawingCache();
            // File name is an eight-digit yyyyMMdd date followed by the millisecond clock and
            // ".jpg", so two saves in the same day still get distinct names.
            String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
            File myDir = new File(getSaveDirectoryPath());
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                this.imageEffectButton.setVisibility(View.VISIBLE);
                this.bgEffectButton.setVisibility(View.VISIBLE);
                File file = new File(myDir.getAbsolutePath() + File.separator + timeStamp);
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                try {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                } finally {
                    fo.close();
                }
                savedImagePath = myDir.getAbsolutePath() + File.separator + timeStamp;
                try {
                    insertImageIntoMediaStore(savedImagePath);
                } catch (Exception e1) {
                    Log.i("Photos to Collage", e1.getMessage());
                }
                // The cache is turned off only after the bytes are written, since the captured
                // bitmap belongs to that cache.
                this.backLayout.setDrawingCacheEnabled(false);
                this.photoImage.setImageBitmap(null);

            } catch (Exception e2) {
                Log.i("Photos to Collage", e2.getMessage());
            } catch (Throwable th) {
                this.backLayout.setDrawingCacheEnabled(false);
                this.photoImage.setImageBitmap(null);
                return "";
            }
        } catch (Exception ignored) {
            return "";
        }
        return savedImagePath;
    }

    /**
     * Closes the soft keyboard for whichever view holds focus; with no focused view there is
     * nothing to hide.
     */
    public final void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Static forwarders like this one let listeners and tasks reach the activity's members through
     * EditActivity.this.
     */
    private static void hideKeyboard(EditActivity activity) {
        activity.hideKeyboard();
    }

    private static void loadFonts(EditActivity activity) {
        activity.loadFonts();
    }

    /**
     * Toggles the seven tool buttons and photoLayout together; sub-editors switch them off on
     * entry and back on when left. The watermark button is not included.
     */
    public final void setButtonsClickable(boolean active) {
        this.frameButton.setClickable(active);
        this.effectButton.setClickable(active);
        this.emojiButton.setClickable(active);
        this.textButton.setClickable(active);
        this.captionButton.setClickable(active);
        this.blurButton.setClickable(active);
        this.adjustButton.setClickable(active);
        this.photoLayout.setClickable(active);
    }

    private static String getSavedPath(EditActivity activity) {
        return activity.savedPath;
    }

    private static void setSaving(EditActivity activity, boolean saving) {
        activity.saving = saving;
    }

    private static void setSavedPath(EditActivity activity, String path) {
        activity.savedPath = path;
    }

    private static Bitmap getBlurredBitmap(EditActivity activity) {
        return activity.blurredBitmap;
    }

    private static Bitmap getPhotoBitmap(EditActivity activity) {
        return activity.photoBitmap;
    }

    private static Bitmap getMaskBitmap(EditActivity activity) {
        return activity.maskBitmap;
    }

    private static void setBlurredBitmap(EditActivity activity, Bitmap bitmap) {
        activity.blurredBitmap = bitmap;
    }

    private static ImageView getBlurTouchView(EditActivity activity) {
        return activity.blurTouchView;
    }

    private static void setMaskEnabled(EditActivity activity, boolean isEnabled) {
        activity.maskEnabled = isEnabled;
    }

    private static FirebaseRemoteConfig getRemoteConfig(EditActivity activity) {
        return activity.remoteConfig;
    }

    private static RewardedAd getRewardedAd(EditActivity activity) {
        return activity.rewardedAd;
    }

    private static void loadTexts(EditActivity activity) {
        activity.loadTexts();
    }

    private static String[] getColorPalette(EditActivity activity) {
        return activity.colorPalette;
    }

    /**
     * Cycles the alignment tag center (1) to left (2) to right (3) and back to center, updating
     * gravity and icon in step; any other tag value changes nothing.
     */
    public final void cycleTextAlign() {
        if (this.alignButton.getTag().equals(1)) {
            this.textPreview.setGravity(3);
            this.alignButton.setImageResource(R.drawable.ic_alignleft);
            this.alignButton.setTag(2);
        } else if (this.alignButton.getTag().equals(2)) {
            this.textPreview.setGravity(5);
            this.alignButton.setImageResource(R.drawable.ic_alignright);
            this.alignButton.setTag(3);
        } else if (this.alignButton.getTag().equals(3)) {
            this.textPreview.setGravity(17);
            this.alignButton.setImageResource(R.drawable.ic_centertextalignment);
            this.alignButton.setTag(1);
        }
    }

    private static void cycleTextAlign(EditActivity activity) {
        activity.cycleTextAlign();
    }

    /**
     * Flips the shadow tag between 0 and 1; a shadow radius of 0 removes the shadow layer, while
     * tag 1 adds a white shadow of radius 1.6 offset 4 px right and down.
     */
    public final void toggleTextShadow() {
        if (this.circleButton.getTag().equals(0)) {
            this.circleButton.setImageResource(R.drawable.ic_circlepressed);
            this.circleButton.setTag(1);
            this.textPreview.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
        } else if (this.circleButton.getTag().equals(1)) {
            this.circleButton.setTag(0);
            this.circleButton.setImageResource(R.drawable.ic_circle);
            this.textPreview.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
        }
    }

    private static void toggleTextShadow(EditActivity activity) {
        activity.toggleTextShadow();
    }

    private static void setCurrentEffect(EditActivity activity, String assetName) {
        activity.currentEffect = assetName;
    }

    private static FirebaseAnalytics getAnalytics(EditActivity activity) {
        return activity.analytics;
    }

    /**
     * Forwarder whose empty-string arguments mean leave that attribute unchanged, as
     * updateTextStyle explains.
     */
    private static void applyTextStyle(EditActivity activity, String color, String font, String text) {
        activity.updateTextStyle(color, font, text);
    }

    /**
     * Applies only the non-empty arguments: ("#000000", "", "") changes the color and keeps text
     * and font. Text goes to both the preview and the input, and the chosen color and font are
     * stored in textColor and fontPath for later commit onto an overlay.
     */
    public final void updateTextStyle(String color, String font, String text) {
        if (!text.equals("")) {
            this.textPreview.setText(text);
            this.textInput.setText(text);
            this.textContent = text;
        }
        if (!color.equals("")) {
            this.textPreview.setTextColor(Color.parseColor(color));
            this.textColor = color;
        }
        if (!font.equals("")) {
            this.textPreview.setTypeface(Typeface.createFromAsset(getAssets(), font));
            this.fontPath = font;
        }
    }

    private static void loadBackgrounds(EditActivity activity) {
        activity.loadBackgrounds();
    }

    private static void setFrameBackground(EditActivity activity, String path) {
        activity.setFrameBackground(path);
    }

    private static void loadStickers(EditActivity activity) {
        activity.loadStickers();
    }

    private static void addStickerOverlay(EditActivity activity, String path) {
        activity.addStickerOverlay(path);
    }

    private static void addTextSticker(EditActivity activity, String path) {
        activity.addTextSticker(path);
    }

    private static void loadEffects(EditActivity activity) {
        activity.loadEffects();
    }

    private static void loadInterstitialAd(EditActivity activity) {
        activity.loadInterstitialAd();
    }

    private static void showInterstitialAd(EditActivity activity) {
        activity.showInterstitialAd();
    }

    private static void applyLoadedImages(EditActivity activity, Bitmap preview, Bitmap full) {
        activity.applyLoadedImages(preview, full);
    }

    private static void addSnapOverlay(EditActivity activity, String path) {
        activity.addSnapOverlay(path);
    }

    private static void applyBlurAtTouch(EditActivity activity) {
        activity.applyBlurAtTouch();
    }

    private static String requestSaveEditedPhoto(EditActivity activity) {
        return activity.saveEditedPhoto();
    }

    private static void loadRewardedAd(EditActivity activity) {
        activity.loadRewardedAd();
    }

    /**
     * Requests a new interstitial if one was created; the close listener from initInterstitialAd
     * calls this again after each showing.
     */
    public final void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * A new RewardedAd is built only when none exists or the current one has not loaded, so a
     * ready ad is never thrown away; rewardPending is cleared whether loading succeeds or fails.
     */
    public final void loadRewardedAd() {
        if (this.rewardedAd == null || !this.rewardedAd.isLoaded()) {
            this.rewardedAd = new RewardedAd(this, getString(R.string.admob_reward));
            this.rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                public void onRewardedAdFailedToLoad(int loadAdError) {
                    rewardPending = false;
                }

                public void onRewardedAdLoaded() {
                    rewardPending = false;
                }
            });
        }
    }

    /**
     * Renders the GPUImage's current filter chain, as set by applyFilters, into a still image view
     * in the background. The image toggle or no toggle filters previewBitmap into
     * photoOverlayImage; the background toggle filters backgroundBitmap into frameImage.
     */
    public final void applyEffectToPreview() {
        GPUImage gpuImage = this.gpuImageView.getGPUImage();
        // Local adapter from the callback to an ImageView, so FilterApplyTask can stay static and
        // free of activity fields.
        class ImageViewTarget implements BitmapCallback {
            final ImageView imageView;

            ImageViewTarget(ImageView imageView) {
                this.imageView = imageView;
            }

            public void onBitmapReady(Bitmap bitmap) {
                this.imageView.setImageBitmap(bitmap);
            }
        }

        if (this.imageEffectSelected == 1) {
            FilterApplyTask clearFilterTask = new FilterApplyTask(new ImageViewTarget(this.photoOverlayImage), this.previewBitmap);
            GPUImage[] gpuImages = new GPUImage[1];
            gpuImages[0] = gpuImage;
            clearFilterTask.execute(gpuImages);
        } else if (this.bgEffectSelected == 1) {
            new FilterApplyTask(new ImageViewTarget(this.frameImage), this.backgroundBitmap).execute(new GPUImage[]{gpuImage});
        } else {
            new FilterApplyTask(new ImageViewTarget(this.photoOverlayImage), this.previewBitmap).execute(new GPUImage[]{gpuImage});
        }
    }

    /**
     * Logs the watermark press and opens the watch-video offer.
     */
    class WatermarkClickListener implements View.OnClickListener {
        WatermarkClickListener() {
        }

        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("editor_wtrmark_btn", "wtrmark_press");
            EditActivity.getAnalytics(EditActivity.this).logEvent("editor_wtrmark", bundle);
            EditActivity.this.showWatermarkDialog();
        }
    }

    class DismissClickListener implements View.OnClickListener {
        final Dialog dialog;

        DismissClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("editor_wtrmark_no_btn", "wtrmark_no_press");
            EditActivity.getAnalytics(EditActivity.this).logEvent("editor_wtrmark_no", bundle);
            this.dialog.dismiss();
        }
    }

    /**
     * Plays the video only when Remote Config's "editor_reward" flag is on and the ad has loaded,
     * and closes the dialog only in that case; otherwise the dialog stays open with a toast.
     */
    class WatchVideoClickListener implements View.OnClickListener {
        final Dialog dialog;

        WatchVideoClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("editor_wtrmark_watch_btn", "wtrmark_watch_press");
            EditActivity.getAnalytics(EditActivity.this).logEvent("editor_wtrmark_watch", bundle);
            if (EditActivity.getRemoteConfig(EditActivity.this).getBoolean("editor_reward")) {
                if (EditActivity.getRewardedAd(EditActivity.this).isLoaded()) {
                    EditActivity.this.showRewardedAd();
                    this.dialog.dismiss();
                } else {
                    Toast.makeText(EditActivity.this, "video is not available at the moment", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(EditActivity.this, "video is not available at the moment", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Title-less dialog with a decline button that just dismisses and a watch button that may
     * start the rewarded video; the rewarded close handler reopens it if no reward was earned.
     */
    public void showWatermarkDialog() {
        Dialog myDialog = new Dialog(this, R.style.RewDialog);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.watermark_dialog);
        Button btnWatch = (Button) myDialog.findViewById(R.id.btn_yes);
        ((Button) myDialog.findViewById(R.id.btn_no)).setOnClickListener(new DismissClickListener(myDialog));
        btnWatch.setOnClickListener(new WatchVideoClickListener(myDialog));
        myDialog.show();
    }

    /**
     * Request 1023 comes from the blur button's EraseActivity launch and request 1025 from
     * SaveImageTask's SaveActivity launch; results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1023) {
                // The erased image replaces the GPU view's source, previewBitmap and the overlay,
                // so later filter passes start from it.
                this.gpuImageView.setImage(EraseActivity.sourceBitmap);
                this.gpuImageView.requestRender();
                this.previewBitmap = EraseActivity.sourceBitmap;
                this.photoOverlayImage.setImageBitmap(EraseActivity.sourceBitmap);
                return;
            } else if (requestCode == 1025) {
                // A confirmed save screen closes the editor too and passes RESULT_OK back to this
                // activity's caller.
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                return;
            }
        }
    }

    /**
     * Sets the order of startup: window flags before setContentView, then analytics, Remote Config
     * and ad loading, then the toolbar and screen size, and last the background image load. The
     * launching intent must carry a data Uri whose path names a readable image file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MEMORY_CHECK", "oncreate start");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        this.analytics = FirebaseAnalytics.getInstance(this);

        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        // Remote values are fetched at most once per hour, and the bundled XML defaults answer
        // until a fetch activates.
        configSettingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings build = configSettingsBuilder.build();
        this.remoteConfig.setConfigSettingsAsync(build);
        this.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        initRemoteConfig();

        loadRewardedAd();

        initInterstitialAd(this);
        loadInterstitialAd();

        this.watermarkButton = (ImageView) findViewById(R.id.add_Water_mark);
        showWatermarkTooltip();

        this.watermarkButton.setOnClickListener(new WatermarkClickListener());

        Intent intent = getIntent();
        setupToolbarResources(intent);
        // screenSize must be known before ImageLoadTask starts, because it caps the first bitmap's
        // width.
        this.screenSize = DisplayUtils.getScreenMetric(this);
        showProgress();
        new ImageLoadTask(intent.getData().getPath(), this.screenSize).execute(new Void[0]);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Keeps the save item so sub-editors can swap its icon between save and done; those handlers
     * assume the menu has already been created.
     */
    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity, menu);
        this.saveMenuItem = menu.findItem(R.id.menu_save);
        this.saveMenuItem.setIcon(this.saveIcon);
        return true;
    }

    /**
     * Key code 4 is KEYCODE_BACK. In a sub-editor, back cancels it and returns without calling
     * super, so the press only closes that editor; when idle it finishes the activity and then
     * lets super handle the key too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (this.editMode == 0) {
                finish();
            } else if (this.editMode == 1) {
                // Leaving the text editor by back keeps overlays as they were and only clears
                // their edit state.
                deselectAllTexts();
                this.editMode = 0;
                this.textLayout1.setVisibility(View.GONE);
                this.titleView.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
                this.saveMenuItem.setIcon(this.saveIcon);
                return false;
            } else if (this.editMode == 2) {
                this.editMode = 0;
                this.blurLayout.setVisibility(View.GONE);
                this.blurTouchView.setVisibility(View.GONE);
                this.titleView.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
                this.saveMenuItem.setIcon(this.saveIcon);
                return false;
            } else if (this.editMode == 3) {
                // Back in adjustment mode throws away uncommitted slider values and re-renders
                // with the saved ones, the same as cancelling from the toolbar.
                this.exposure = this.savedExposure;
                this.saturation = this.savedSaturation;
                this.highlight = this.savedHighlight;
                this.shadow = this.savedShadow;
                this.sharpen = this.savedSharpen;
                this.temperature = this.savedTemperature;
                this.vignette = this.savedVignette;
                applyFilters();
                this.editMode = 0;
                this.activeAdjustment = 0;
                this.controlLayout.setVisibility(View.VISIBLE);
                this.selectRecycler.setVisibility(View.VISIBLE);
                this.changeLayout.setVisibility(View.GONE);
                this.sliderLayout.setVisibility(View.GONE);
                this.titleView.setText(getResources().getString(R.string.editphoto));
                setButtonsClickable(true);
                this.saveMenuItem.setIcon(this.saveIcon);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The background step does nothing; the capture in onPostExecute reads views, so it has to
     * happen on the main thread. onPreExecute and onPostExecute bracket it with the saving flag.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        public String doInBackground(Void... params) {
            return "";
        }

        public void onPreExecute() {
            EditActivity.setSaving(EditActivity.this, true);
        }

        public void onPostExecute(String s) {
            EditActivity.setSavedPath(EditActivity.this, EditActivity.requestSaveEditedPhoto(EditActivity.this));
            EditActivity.setSaving(EditActivity.this, false);
            // An empty path means saveEditedPhoto failed. Otherwise SaveActivity opens with the
            // file path as its data, under request 1025, and the "editor_save_int" flag decides
            // whether an interstitial is shown on top.
            if (EditActivity.getSavedPath(EditActivity.this).equals("")) {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else if (EditActivity.getRemoteConfig(EditActivity.this).getBoolean("editor_save_int")) {
                Intent saveIntent = new Intent(EditActivity.this, SaveActivity.class);
                saveIntent.setData(Uri.parse(EditActivity.getSavedPath(EditActivity.this)));
                EditActivity.this.startActivityForResult(saveIntent, 1025);
                EditActivity.showInterstitialAd(EditActivity.this);
            } else {
                Intent saveIntent = new Intent(EditActivity.this, SaveActivity.class);
                saveIntent.setData(Uri.parse(EditActivity.getSavedPath(EditActivity.this)));
                EditActivity.this.startActivityForResult(saveIntent, 1025);
            }
        }
    }

    /**
     * Each editMode handles the toolbar differently: idle saves or exits, and each sub-editor
     * treats the save item as done and any other item as cancel, then returns to idle and restores
     * the save icon.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.editMode == 0) {
            if (item.getItemId() == R.id.menu_save) {
                saveAndExport();
            } else if (item.getItemId() == android.R.id.home) {
                finish();
            }
        } else if (this.editMode == 1) {
            if (item.getItemId() == R.id.menu_save) {
                // Confirming text renders the preview through its drawing cache; createBitmap
                // copies it, so the bitmap outlives the cache being turned off on the next line.
                this.textContent = this.textPreview.getText().toString();
                if (!this.textContent.equals("")) {
                    this.textPreview.setDrawingCacheEnabled(true);
                    this.textPreview.setDrawingCacheQuality(1048576);
                    Bitmap textBitmap = Bitmap.createBitmap(this.textPreview.getDrawingCache());
                    this.textPreview.setDrawingCacheEnabled(false);
                    boolean textExists = false;
                    for (int i = 0; i < this.photoLayout.getChildCount(); i++) {
                        try {
                            if (this.photoLayout.getChildAt(i) instanceof StickerView) {
                                // The first child whose isTextSticker() is true receives the new
                                // text, style and bitmap; a new overlay is added only when no such
                                // child exists. Empty text commits nothing.
                                if (((StickerView) this.photoLayout.getChildAt(i)).isTextSticker()) {
                                    textExists = true;
                                    ((StickerView) this.photoLayout.getChildAt(i)).setEdit(false);
                                    ((StickerView) this.photoLayout.getChildAt(i)).setText(this.textContent);
                                    ((StickerView) this.photoLayout.getChildAt(i)).setColor(this.textColor);
                                    ((StickerView) this.photoLayout.getChildAt(i)).setFont(this.fontPath);
                                    ((StickerView) this.photoLayout.getChildAt(i)).setAlign((Integer) this.alignButton.getTag());
                                    ((StickerView) this.photoLayout.getChildAt(i)).setCircle((Integer) this.circleButton.getTag());
                                    ((StickerView) this.photoLayout.getChildAt(i)).setBitmap(textBitmap, false);
                                    textExists = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Photos to Collage", e.getMessage());
                        }
                    }
                    if (!textExists) {
                        addNewTextOverlay(textBitmap);
                    }
                }
            } else if (item.getItemId() == android.R.id.home) {
                deselectAllTexts();
            }
            this.textLayout1.setVisibility(View.GONE);
            this.editMode = 0;
            this.titleView.setText(getResources().getString(R.string.editphoto));
            setButtonsClickable(true);
            hideKeyboard();
        } else if (this.editMode == 2) {
            // Confirming blur makes the stamped bitmap the new source of the GPU view and the
            // overlay; cancelling just hides the blur layer.
            if (item.getItemId() == R.id.menu_save) {
                this.gpuImageView.setImage(this.blurredBitmap);
                this.photoOverlayImage.setImageBitmap(this.blurredBitmap);
            }
            this.blurLayout.setVisibility(View.GONE);
            this.blurTouchView.setVisibility(View.GONE);
            this.editMode = 0;
            this.titleView.setText(getResources().getString(R.string.editphoto));
            setButtonsClickable(true);
        } else if (this.editMode == 3) {
            // Done commits the live adjustment values as the new saved set; any other item rolls
            // them back and re-renders.
            if (item.getItemId() == R.id.menu_save) {
                this.savedExposure = this.exposure;
                this.savedSaturation = this.saturation;
                this.savedHighlight = this.highlight;
                this.savedShadow = this.shadow;
                this.savedSharpen = this.sharpen;
                this.savedTemperature = this.temperature;
                this.savedVignette = this.vignette;
            } else {
                this.exposure = this.savedExposure;
                this.saturation = this.savedSaturation;
                this.highlight = this.savedHighlight;
                this.shadow = this.savedShadow;
                this.sharpen = this.savedSharpen;
                this.temperature = this.savedTemperature;
                this.vignette = this.savedVignette;
                applyFilters();
            }
            this.controlLayout.setVisibility(View.VISIBLE);
            this.selectRecycler.setVisibility(View.VISIBLE);
            this.changeLayout.setVisibility(View.GONE);
            this.sliderLayout.setVisibility(View.GONE);
            this.editMode = 0;
            this.activeAdjustment = 0;
            this.titleView.setText(getResources().getString(R.string.editphoto));
            setButtonsClickable(true);
        }
        this.saveMenuItem.setIcon(this.saveIcon);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request 102, the storage request from saveAndExport, is handled here; a grant (result
     * 0) retries the save, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 102) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == 0) {
            saveAndExport();
        }
    }

    private static void applyFilters(EditActivity activity) {
        activity.applyFilters();
    }

    /**
     * Rebuilds the whole filter group from the current values each time, in the fixed order
     * exposure, saturation, sharpen, highlight and shadow, white balance, vignette, then lookup
     * effect. Values at neutral add no filter, and with nothing added a plain pass-through filter
     * resets the view. Both paths refresh the still preview through applyEffectToPreview.
     */
    public final void applyFilters() {
        try {
            boolean hasFilter = false;
            GPUImageFilterGroup filters = new GPUImageFilterGroup();
            if (this.exposure != 6) {
                GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter();
                // The value passed here is -(exposure - 6) * 0.1, so it falls as the slider
                // rises. Slider 12 gives -0.6 and slider 0 gives 0.6. The neutral 6 would give 0.0,
                // but that case is skipped above.
                exposureFilter.setExposure(1.0f - ((((float) (this.exposure - 6)) * 0.1f) + 1.0f));
                filters.addFilter(exposureFilter);
                hasFilter = true;
            }
            if (this.saturation != 0) {
                GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter();
                // Saturation 0 is skipped, so the factor starts above 1: slider 3 gives 1.3.
                saturationFilter.setSaturation(1.0f + (((float) this.saturation) * 0.1f));
                filters.addFilter(saturationFilter);
                hasFilter = true;
            }
            if (this.sharpen != 0) {
                GPUImageSharpenFilter sharpnessFilter = new GPUImageSharpenFilter();
                // Sharpness is a tenth of the slider: slider 4 gives 0.4.
                sharpnessFilter.setSharpness(((float) this.sharpen) * 0.1f);
                filters.addFilter(sharpnessFilter);
                hasFilter = true;
            }
            // Highlight and shadow share one filter, added when either is non-zero: highlight 5
            // gives highlights 1 - 0.4 = 0.6, shadow 5 gives shadows 0.4.
            if (this.highlight != 0 || this.shadow != 0) {
                float highlightIntensity = 1.0f - (((float) this.highlight) * 0.08f);
                GPUImageHighlightShadowFilter highlightShadowFilter = new GPUImageHighlightShadowFilter();
                highlightShadowFilter.setHighlights(highlightIntensity);
                highlightShadowFilter.setShadows(((float) this.shadow) * 0.08f);
                filters.addFilter(highlightShadowFilter);
                hasFilter = true;
            }
            if (this.temperature != 6) {
                float kelvin;
                // Below neutral each step lowers the temperature by 200 and above it raises it by
                // 400, around 5000: slider 3 gives 4400, slider 9 gives 6200.
                if (this.temperature < 6) {
                    kelvin = 5000.0f + (((float) (this.temperature - 6)) * 200.0f);
                } else {
                    kelvin = 5000.0f + (((float) (this.temperature - 6)) * 400.0f);
                }
                GPUImageWhiteBalanceFilter whiteBalanceFilter = new GPUImageWhiteBalanceFilter();
                whiteBalanceFilter.setTemperature(kelvin);
                filters.addFilter(whiteBalanceFilter);
                hasFilter = true;
            }
            if (this.vignette != 0) {
                // Black vignette centered on the image, starting at 0.3; slider 20 moves the end
                // to 1 - 0.2 = 0.8.
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 1.0f - (((float) this.vignette) * 0.01f));
                filters.addFilter(vignetteFilter);
                hasFilter = true;
            }
            if (!this.currentEffect.contains("thumb_effect_00001")) {
                GPUImageTwoInputFilter lutFilter = new GPUImageLookupFilter();
                // The lookup image sits next to its thumbnail: "thumb_" is removed and "jpg"
                // becomes "png", so "effects/thumb_effect_00005.jpg" loads
                // "effects/effect_00005.png" within a 512 box.
                lutFilter.setBitmap(BitmapLoader.loadFromAsset(this, new int[]{512, 512}, this.currentEffect.replace("thumb_", "").replace("jpg", "png")));
                filters.addFilter(lutFilter);
                hasFilter = true;
            }
            if (hasFilter) {
                this.gpuImageView.setFilter(filters);
                this.gpuImageView.requestRender();
                applyEffectToPreview();
                return;
            }
            this.gpuImageView.setFilter(new GPUImageFilter());
            this.gpuImageView.requestRender();
            applyEffectToPreview();

        } catch (Exception ignored) {

        }

    }

    private static void updateSliderProgress(EditActivity activity, int progress) {
        activity.updateSliderProgress(progress);
    }

    /**
     * Moves the seek bar and its value label. Exposure and temperature show their offset from the
     * neutral 6 (progress 8 shows "2"); the others show the raw value. Example for the label
     * margin: with center 540, thumb 90 and step 75, progress 8 gives 540 - 90 + 2 * 75 = 600.
     */
    public final void updateSliderProgress(int progress) {
        try {
            this.adjustSeekBar.setProgress(progress);
            if (this.activeAdjustment == 1) {
                this.sliderValueView.setText(String.valueOf(progress - 6));
            } else if (this.activeAdjustment == 2) {
                this.sliderValueView.setText(String.valueOf(progress));
            } else if (this.activeAdjustment == 3) {
                this.sliderValueView.setText(String.valueOf(progress));
            } else if (this.activeAdjustment == 4) {
                this.sliderValueView.setText(String.valueOf(progress));
            } else if (this.activeAdjustment == 5) {
                this.sliderValueView.setText(String.valueOf(progress));
            } else if (this.activeAdjustment == 6) {
                this.sliderValueView.setText(String.valueOf(progress - 6));
            } else if (this.activeAdjustment == 7) {
                this.sliderValueView.setText(String.valueOf(progress));
            }
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) this.sliderValueView.getLayoutParams();
            textParams.setMargins((this.sliderCenterX - this.thumbSize) + ((progress - 6) * this.sliderStepPx), DensityUtil.dpToPx(this, 5.0f), 0, 0);
            this.sliderValueView.setLayoutParams(textParams);
        } catch (Exception ignored) {

        }
    }

    /**
     * Titles the toolbar after the active adjustment; index 2, which drives the saturation filter,
     * uses R.string.editcontrast, and index 0 leaves the title unchanged.
     */
    public final void updateAdjustmentLabel() {
        try {
            if (this.activeAdjustment == 1) {
                this.titleView.setText(getResources().getString(R.string.editexposure));
            } else if (this.activeAdjustment == 2) {
                this.titleView.setText(getResources().getString(R.string.editcontrast));
            } else if (this.activeAdjustment == 3) {
                this.titleView.setText(getResources().getString(R.string.editsharpen));
            } else if (this.activeAdjustment == 4) {
                this.titleView.setText(getResources().getString(R.string.edithightlightsave));
            } else if (this.activeAdjustment == 5) {
                this.titleView.setText(getResources().getString(R.string.editshadowsave));
            } else if (this.activeAdjustment == 6) {
                this.titleView.setText(getResources().getString(R.string.edittemperature));
            } else if (this.activeAdjustment == 7) {
                this.titleView.setText(getResources().getString(R.string.editvignette));
            }
        } catch (Exception ignored) {

        } catch (OutOfMemoryError error) {

        }
    }

    /**
     * Produces a filtered bitmap off the main thread from the GPUImage passed as the first execute
     * argument; being static, it holds only its callback and optional source bitmap.
     */
    public static class FilterApplyTask extends AsyncTask<GPUImage, Void, Bitmap> {
        public final Bitmap blendBitmap;
        public final BitmapCallback callback;

        public FilterApplyTask(BitmapCallback callback) {
            this(callback, null);
        }

        public FilterApplyTask(BitmapCallback callback, Bitmap blendBitmap) {
            this.callback = callback;
            this.blendBitmap = blendBitmap;
        }

        public Bitmap doInBackground(GPUImage... gpuImages) {
            // With no blend bitmap, the first argument's filtered picture is returned directly.
            if (this.blendBitmap == null) {
                return gpuImages[0].getBitmapWithFilterApplied();
            }
            try {
                // With a source bitmap, the GPUImage's current filter is applied to that bitmap;
                // if that throws, the unfiltered source is handed to the callback instead.
                return gpuImages[0].getBitmapWithFilterApplied(this.blendBitmap);
            } catch (Exception e) {
                return this.blendBitmap;
            }
        }

        public void onPostExecute(Bitmap bitmap) {
            this.callback.onBitmapReady(bitmap);
        }
    }

    /**
     * Computes one blur stamp at the clamped corner position in the background, with the brush
     * disabled for the duration.
     */
    public class BlurStampTask extends AsyncTask<Void, Void, Bitmap> {
        public int x;
        public int y;

        public BlurStampTask(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void onPreExecute() {
            EditActivity.setMaskEnabled(EditActivity.this, false);
        }

        /**
         * Blurs all of photoBitmap anew and draws the BitmapUtils.createMask result from
         * photoBitmap and the brush over it at (x, y), so blurredBitmap holds only this latest
         * stamp. The Canvas needs a mutable blur result; any exception returns null.
         */
        public Bitmap doInBackground(Void... voidArr) {
            try {
                Bitmap createMask = BitmapUtils.createMask(EditActivity.getPhotoBitmap(EditActivity.this), EditActivity.getMaskBitmap(EditActivity.this), this.x, this.y);
                EditActivity.setBlurredBitmap(EditActivity.this, FastBlur.blur(EditActivity.getPhotoBitmap(EditActivity.this), 8));
                new Canvas(EditActivity.getBlurredBitmap(EditActivity.this)).drawBitmap(createMask, (float) this.x, (float) this.y, new Paint());
                createMask.recycle();
                return EditActivity.getBlurredBitmap(EditActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Shows the result on the blur layer, even a null one, and re-enables the brush for the
         * next touch.
         */
        public void onPostExecute(Bitmap bitmap) {
            EditActivity.getBlurTouchView(EditActivity.this).setImageBitmap(bitmap);
            EditActivity.setMaskEnabled(EditActivity.this, true);
        }
    }
}
