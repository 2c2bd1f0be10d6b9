/*
 * Runs a screen where the user erases parts of the bitmap held in the static sourceBitmap, then
 * crops the result and passes it on. onCreate reads the fromEdit extra and calls findViews. After
 * layout, findViews builds two stacked EraseView layers in loadBitmap and wires the buttons and
 * sliders in setupEditor. Each tool click in onClick clears the toolbar highlight and slider
 * panels, then sets the erase view's mode, touch handling and matching slider. Save waits seven
 * seconds, crops the view's final bitmap with cropToContent and stores it back in sourceBitmap,
 * then either writes a PNG and opens EditActivity or returns RESULT_OK.
 */
package obvavia.naturephotoeditor.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import obvavia.naturephotoeditor.R;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.BitmapScaler;
import unnamed.EraseView;
import unnamed.ZoomTouchListener;

public class EraseActivity extends BaseActivity implements OnClickListener {
    public ImageView autoIcon;
    public TextView autoText;
    public FrameLayout bottomLayer;
    /**
     * Read from the fromEdit intent extra. At save time it chooses between writing a file and
     * opening EditActivity, or returning a result to the caller.
     */
    public boolean cameFromEdit;
    public LinearLayout offsetSeekLayout;
    public LinearLayout thresholdSeekLayout;
    public ImageView backIcon;
    public FirebaseAnalytics mFirebaseAnalytics;
    public LinearLayout autoLayout;
    public SeekBar autoOffsetSeekBar;
    /**
     * Top layer the user draws on. It is created in loadBitmap, so it stays null until the posted
     * layout runnable has run, which is why the slider listeners check it for null.
     */
    public static EraseView eraseView;
    public static boolean isBusy;
    /**
     * Image in and out: the runnable posted in findViews reads it as the picture to edit, and save
     * overwrites it with the cropped result.
     */
    public static Bitmap sourceBitmap;
    public ImageView manualIcon;
    public TextView manualText;
    public LinearLayout manualLayout;
    public SeekBar manualOffsetSeekBar;
    public RelativeLayout mainLayout;
    /**
     * Second layer placed under eraseView in mode 5 with touch off. The restore tool is the only
     * one that makes it visible; every other tool and save hide it.
     */
    public static EraseView maskView;

    public ImageView redoIcon;
    public SeekBar radiusSeekBar;
    public ImageView restoreIcon;
    public TextView restoreText;
    public LinearLayout restoreLayout;
    /**
     * Kept in a field so onDestroy can cancel the delayed save runnable.
     */
    public Handler saveHandler;
    public ImageView saveIcon;
    public SeekBar thresholdSeekBar;
    public ImageView undoIcon;
    public LinearLayout zoomLayout;
    public ImageView zoomIcon;
    public TextView zoomText;

    /**
     * Returns the smallest sub-bitmap holding every pixel whose ARGB value is not exactly
     * Color.TRANSPARENT (0), so a pixel with zero alpha but nonzero color bits still counts as
     * content. It reads all width times height pixels with getPixel and keeps, for each edge, the
     * distance to the nearest such pixel.
     */
    public static Bitmap cropToContent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = imgWidth;
        int smallY = imgHeight;
        int largeX = imgWidth;
        int largeY = imgHeight;

        // Find the smallest margins around the non-transparent pixels
        for (int i=0; i<imgWidth; i++){
            for (int j=0; j<imgHeight; j++){
                if (bmp.getPixel(i,j)!=Color.TRANSPARENT) {
                    if (i < smallX) smallX = i;
                    // largeX and largeY are distances from the right and bottom edges, computed as
                    // size minus index. They start at full size, and any counted pixel shrinks
                    // them to at least 1.
                    if (imgWidth - i < largeX) largeX = imgWidth - i;
                    if (j < smallY) smallY = j;
                    if (imgHeight - j < largeY) largeY = imgHeight - j;
                }
            }
        }
        Log.d( "gfg", "left:"+smallX +" right:"+largeX +" top:"+smallY +" bottom:"+largeY);
        // The farthest opaque column is imgWidth - largeX, and it is part of the content.
        int widthCut = imgWidth - smallX - largeX + 1;
        // Example: width 10, height 8, with content in columns 3 to 6 and rows 2 to 4, gives
        // smallX 3, largeX 4, smallY 2 and largeY 4. So widthCut is 10-3-4+1 = 4 and heightCut is
        // 8-2-4+1 = 3, exactly the covered columns and rows.
        int heightCut = imgHeight - smallY - largeY + 1;
        // If no pixel is opaque, the margins stay at full size and widthCut becomes 1 - imgWidth.
        // createBitmap then throws, the catch swallows it, and the uncropped bitmap is returned.
        try{
            bmp = Bitmap.createBitmap(bmp, smallX , smallY, widthCut,  heightCut);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return bmp;
    }

    /**
     * Binds every toolbar, slider and container view, then defers the bitmap load, because
     * loadBitmap sizes mainRelParent from its measured width and height.
     */
    public final void findViews() {
        backIcon = (ImageView) findViewById(R.id.ivBack);
        saveIcon = (ImageView) findViewById(R.id.ivSave);
        zoomLayout = (LinearLayout) findViewById(R.id.llZoom);
        restoreLayout = (LinearLayout) findViewById(R.id.llRestore);
        autoLayout = (LinearLayout) findViewById(R.id.llAuto);
        manualLayout = (LinearLayout) findViewById(R.id.llManual);
        redoIcon = (ImageView) findViewById(R.id.ivRedo);
        undoIcon = (ImageView) findViewById(R.id.ivUndo);
        offsetSeekLayout = (LinearLayout) findViewById(R.id.llOffsetSeek);
        radiusSeekBar = (SeekBar) findViewById(R.id.radiusSeekBar);
        manualOffsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar);
        thresholdSeekLayout = (LinearLayout) findViewById(R.id.llThresholdSeek);
        thresholdSeekBar = (SeekBar) findViewById(R.id.thresholdSeekBar);
        autoOffsetSeekBar = (SeekBar) findViewById(R.id.offsetSeekBar1);
        restoreIcon = (ImageView) findViewById(R.id.ivRestore);
        restoreText = (TextView) findViewById(R.id.tvRestore);
        zoomIcon = (ImageView) findViewById(R.id.ivZoom);
        zoomText = (TextView) findViewById(R.id.tvZoom);
        autoIcon = (ImageView) findViewById(R.id.ivAuto);
        autoText = (TextView) findViewById(R.id.tvAuto);
        manualIcon = (ImageView) findViewById(R.id.ivManual);
        manualText = (TextView) findViewById(R.id.tvManual);
        bottomLayer = (FrameLayout) findViewById(R.id.flBootmLayer);
        mainLayout = (RelativeLayout) findViewById(R.id.mainRel);


        // Posting to the view puts the runnable on the UI queue, so it runs after the layout has
        // been measured and the container sizes are known.
        mainLayout.post(new Runnable() {
            @Override
            public void run() {
                // Without a usable bitmap (null or zero-sized), the screen shows a toast and
                // closes instead of building editor views.
                if (sourceBitmap != null && sourceBitmap.getWidth() > 0 && sourceBitmap.getHeight() > 0) {
                    loadBitmap(sourceBitmap);
                    setupEditor();
                    return;
                }
                Toast.makeText(EraseActivity.this.getApplicationContext(), "No Image Found", Toast.LENGTH_SHORT).show();
                EraseActivity.this.finish();
            }
        });
    }

    /**
     * Paints all four tool icons and labels white. Each tool click calls this first and then
     * recolors only its own pair with custom_main, so one tool at most looks selected.
     */
    public final void resetToolIcons() {
        manualIcon.setColorFilter(getResources().getColor(R.color.white));
        manualText.setTextColor(getResources().getColor(R.color.white));
        autoIcon.setColorFilter(getResources().getColor(R.color.white));
        autoText.setTextColor(getResources().getColor(R.color.white));
        restoreIcon.setColorFilter(getResources().getColor(R.color.white));
        restoreText.setTextColor(getResources().getColor(R.color.white));
        zoomIcon.setColorFilter(getResources().getColor(R.color.white));
        zoomText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides both slider panels. Tools call it before showing their own panel, so at most one panel
     * is visible.
     */
    public final void hideSeekLayouts() {
        offsetSeekLayout.setVisibility(View.GONE);
        thresholdSeekLayout.setVisibility(View.GONE);
    }


    /**
     * Builds a fresh pair of EraseView layers for the bitmap, replacing any views already in
     * mainLayout, and puts the sliders back at their starting positions.
     */
    public final void loadBitmap(final Bitmap bitmap) {
        eraseView = new EraseView(EraseActivity.this);
        maskView = new EraseView(EraseActivity.this);
        eraseView.setImageBitmap(BitmapScaler.scale(bitmap, bitmap.getWidth(), bitmap.getHeight(), true));
        eraseView.setTouchEnabled(false);
        // Mode 0 with touch off matches the view state the zoom tool sets, though without its zoom
        // listener.
        eraseView.setMODE(0);
        eraseView.invalidate();
        // Under the listeners' formulas these positions mean offset 500-300 = 200, radius 18+10 =
        // 28 and threshold 20+10 = 30.
        manualOffsetSeekBar.setProgress(500);
        radiusSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout mainRelParent = (RelativeLayout) findViewById(R.id.mainRelParent);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(mainRelParent.getWidth(), mainRelParent.getHeight());
        // Clearing first keeps a reload from stacking old layers, and the container's scale is put
        // back to 1.
        mainLayout.removeAllViews();
        mainLayout.setScaleX(1.0f);
        mainLayout.setScaleY(1.0f);
        // maskView is added before eraseView, so inside the RelativeLayout it is drawn underneath.
        mainLayout.addView(maskView);
        mainLayout.addView(eraseView);
        mainRelParent.setLayoutParams(param);
        maskView.setMODE(5);
        maskView.setTouchEnabled(false);
        eraseView.invalidate();
        maskView.setVisibility(View.GONE);
    }

    /**
     * Routes every button to onClick and turns slider positions into view settings. Both offset
     * sliders share one listener, so either of them drives the same offset.
     */
    public final void setListeners() {
        backIcon.setOnClickListener(this);
        saveIcon.setOnClickListener(this);
        zoomLayout.setOnClickListener(this);
        restoreLayout.setOnClickListener(this);
        autoLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        redoIcon.setOnClickListener(this);
        undoIcon.setOnClickListener(this);
        OnSeekBarChangeListener oSeekChangeListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraseView != null) {
                    // Offset is progress minus 300, so a progress of 300 means zero offset. The
                    // tool clicks set progress to getOffset() + 300, the inverse, so the slider
                    // reflects the current offset.
                    eraseView.setOffset(progress - 300);
                    eraseView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        autoOffsetSeekBar.setOnSeekBarChangeListener(oSeekChangeListener);
        manualOffsetSeekBar.setOnSeekBarChangeListener(oSeekChangeListener);
        radiusSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraseView != null) {
                    // Radius is progress plus 10, so at progress 0 the brush radius is 10.
                    eraseView.setRadius(progress + 10);
                    eraseView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        thresholdSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (eraseView != null) {
                    // Threshold is progress plus 10. No invalidate follows, so this change alone
                    // triggers no redraw.
                    eraseView.setThreshold(seekBar.getProgress() + 10);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Called only after loadBitmap, once eraseView exists. The listeners are attached then, and
     * the toolbar starts with no tool highlighted.
     */
    public final void setupEditor() {
        setListeners();
        resetToolIcons();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1025 is the request code used when save launches EditActivity. A successful edit passes
        // OK up the chain and closes this screen too.
        if (resultCode == RESULT_OK && requestCode == 1025) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * A back press first closes an open slider panel. Only when neither panel is visible does it
     * finish the screen.
     */
    @Override
    public void onBackPressed() {
        if (offsetSeekLayout.getVisibility() == View.VISIBLE || thresholdSeekLayout.getVisibility() == View.VISIBLE) {
            offsetSeekLayout.setVisibility(View.GONE);
            thresholdSeekLayout.setVisibility(View.GONE);
            return;
        }
        finish();
    }

    /**
     * Logs a Firebase Analytics event for each button, then acts on it. The tool cases call
     * eraseView without a null check, so they expect loadBitmap to have run.
     */
    @Override
    public void onClick(View view) {

        final ProgressDialog progressDialog;
        Bundle params = new Bundle();

        switch (view.getId()) {
            case R.id.ivBack:
                params.putString("ers_cancel_btn", "cancel_press");
                mFirebaseAnalytics.logEvent("ers_cancel", params);

                resetToolIcons();
                hideSeekLayouts();
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
                // Both slider panels were hidden just above, so onBackPressed reaches finish here.
                onBackPressed();
                return;

            case R.id.ivUndo:
                params.putString("ers_undo_btn", "undo_press");
                mFirebaseAnalytics.logEvent("ers_undo", params);

                final ProgressDialog progressDialog1 = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                progressDialog1.setCancelable(false);
                // The undo itself runs on the UI thread because it changes a view. The worker
                // thread only keeps the non-cancelable dialog up for about 500 ms, then dismisses
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EraseActivity.eraseView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog1.dismiss();
                    }
                }).start();
                return;

            case R.id.ivRedo:
                params.putString("ers_redo_btn", "redo_press");
                mFirebaseAnalytics.logEvent("ers_redo", params);

                progressDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                progressDialog.setCancelable(false);
                // Same pattern as undo: the redo runs on the UI thread while the worker holds the
                // dialog for about 500 ms.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EraseActivity.eraseView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.ivSave:
                params.putString("ers_done_btn", "done_press");
                mFirebaseAnalytics.logEvent("ers_done", params);

                progressDialog = ProgressDialog.show(this, "", "Image is saving...", true);
                progressDialog.setCancelable(false);

                // The Handler is created on the UI thread, so the runnable also runs there, after
                // a fixed 7000 ms in which the dialog cannot be cancelled. onDestroy drops it if
                // the screen closes first.
                saveHandler = new Handler();
                saveHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (eraseView != null) {
                            resetToolIcons();
                            hideSeekLayouts();
                            // The result replaces the static sourceBitmap, so a caller that reads it
                            // later gets the cropped image.
                            sourceBitmap = eraseView.getFinalBitmap();
                            sourceBitmap = cropToContent(sourceBitmap);

                            if (!EraseActivity.this.cameFromEdit) {
                                // The PNG always goes to the same cache file name, so each save
                                // overwrites the previous one.
                                File file = new File(EraseActivity.this.getCacheDir(), AppConfig.imageFileName);
                                try {
                                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                    // PNG is lossless, so the quality value 100 does not change
                                    // the output.
                                    sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                    FileOutputStream fo = new FileOutputStream(file);
                                    try {
                                        fo.write(bytes.toByteArray());
                                        fo.flush();
                                    } finally {
                                        // close runs even if write or flush throws. The exception
                                        // still reaches the outer catch.
                                        fo.close();
                                    }
                                } catch (Exception e) {
                                    Log.i("Photos to Collage", e.getMessage());
                                    EraseActivity.isBusy = false;
                                    progressDialog.dismiss();
                                    Toast.makeText(EraseActivity.this.getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // This Uri is built only after the write above succeeded.
                                Uri imageUri = Uri.fromFile(file);
                                if (maskView != null) {
                                    maskView.setVisibility(View.GONE);
                                }
                                EraseActivity.isBusy = false;

                                progressDialog.dismiss();
                                // Request code 1025 lets onActivityResult recognize EditActivity's
                                // result and close this screen as well.
                                EraseActivity.this.startActivityForResult(new Intent(
                                        EraseActivity.this, EditActivity.class)
                                        .setData(imageUri), 1025);
                            } else {
                                if (maskView != null) {
                                    maskView.setVisibility(View.GONE);
                                }
                                EraseActivity.isBusy = false;

                                progressDialog.dismiss();
                                // When opened from the edit screen, only RESULT_OK is returned.
                                // The image travels back through the static sourceBitmap.
                                EraseActivity.this.setResult(RESULT_OK);
                                EraseActivity.this.finish();
                            }
                        }
                    }
                }, 7000);
                return;

            // Manual tool: syncs the offset slider to the view's current offset and clears the
            // container's touch listener so touches reach eraseView. It then switches eraseView to
            // mode 1.
            case R.id.llManual:
                params.putString("ers_brush_btn", "brush_press");
                mFirebaseAnalytics.logEvent("ers_brush", params);

                resetToolIcons();
                hideSeekLayouts();
                manualIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                manualText.setTextColor(getResources().getColor(R.color.custom_main));
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
                manualOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(1);
                eraseView.invalidate();
                if (offsetSeekLayout.getVisibility() == View.GONE) {
                    offsetSeekLayout.setVisibility(View.VISIBLE);
                    // bringToFront raises the panel above its siblings so it stays visible and
                    // touchable over them.
                    offsetSeekLayout.bringToFront();
                    return;
                }
                offsetSeekLayout.setVisibility(View.GONE);
                return;

            // Auto tool: same setup as the manual tool, but it uses the auto offset slider, shows
            // the threshold panel and switches to mode 2.
            case R.id.llAuto:
                params.putString("ers_magic_brush_btn", "magic_brush_press");
                mFirebaseAnalytics.logEvent("ers_magic_brush", params);

                resetToolIcons();
                hideSeekLayouts();
                autoIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                autoText.setTextColor(getResources().getColor(R.color.custom_main));
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
                autoOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                if (thresholdSeekLayout.getVisibility() == View.GONE) {
                    thresholdSeekLayout.setVisibility(View.VISIBLE);
                    thresholdSeekLayout.bringToFront();
                } else {
                    thresholdSeekLayout.setVisibility(View.GONE);
                }
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(2);
                eraseView.invalidate();
                return;

            // Zoom tool: eraseView stops taking touches and the container gets a
            // ZoomTouchListener, so gestures go to that listener instead of editing. Mode 0
            // matches the state loadBitmap starts in.
            case R.id.llZoom:
                params.putString("ers_zoom_btn", "zoom_press");
                mFirebaseAnalytics.logEvent("ers_zoom", params);

                resetToolIcons();
                hideSeekLayouts();
                zoomIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                zoomText.setTextColor(getResources().getColor(R.color.custom_main));
                if (maskView != null) {
                    maskView.setVisibility(View.GONE);
                }
                eraseView.setTouchEnabled(false);
                mainLayout.setOnTouchListener(new ZoomTouchListener());
                eraseView.setMODE(0);
                eraseView.invalidate();
                return;

            // Restore tool: the only tool that shows maskView under eraseView. It shares the
            // manual offset slider and switches eraseView to mode 4.
            case R.id.llRestore:
                params.putString("ers_restr_brush_btn", "restr_brush_press");
                mFirebaseAnalytics.logEvent("ers_restr_brush", params);

                resetToolIcons();
                hideSeekLayouts();
                restoreIcon.setColorFilter(getResources().getColor(R.color.custom_main));
                restoreText.setTextColor(getResources().getColor(R.color.custom_main));
                if (maskView != null) {
                    maskView.setVisibility(View.VISIBLE);
                }
                manualOffsetSeekBar.setProgress(eraseView.getOffset() + 300);
                if (offsetSeekLayout.getVisibility() == View.GONE) {
                    offsetSeekLayout.setVisibility(View.VISIBLE);
                } else {
                    offsetSeekLayout.setVisibility(View.GONE);
                }
                eraseView.setTouchEnabled(true);
                mainLayout.setOnTouchListener(null);
                eraseView.setMODE(4);
                eraseView.invalidate();
                return;

            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // A missing fromEdit extra counts as false, which makes save write a file and open
        // EditActivity rather than return to the caller.
        this.cameFromEdit = getIntent().getBooleanExtra("fromEdit", false);
        findViews();
    }

    /**
     * Removes the pending save runnable, if any, so it cannot crop, write a file or start
     * EditActivity after this screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveHandler != null) {
            saveHandler.removeCallbacksAndMessages(null);
        }
    }


}
