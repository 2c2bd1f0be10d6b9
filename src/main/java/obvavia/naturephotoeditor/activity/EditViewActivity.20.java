package obvavia.naturephotoeditor.activity;
import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.MosaicController;
import obvavia.naturephotoeditor.mosaic.MosaicItem;
import obvavia.naturephotoeditor.mosaic.PhotoEditorView;
import obvavia.naturephotoeditor.undoredo.ImageViewTouch;

import unnamed.AdController;
import unnamed.AverageBlur;
import unnamed.BackgroundPanel;
import unnamed.BaseActivity;
import unnamed.BitmapResizer;
import unnamed.BlurLevelFilter;
import unnamed.ColorAdapter;
import unnamed.Constants;
import unnamed.DistortEffect;
import unnamed.EditorActionListener;
import unnamed.EditorFlags;
import unnamed.EditorListener;
import unnamed.EffectFilterGroup;
import unnamed.FilterListener;
import unnamed.FolderPhoto;
import unnamed.FontAdapter;
import unnamed.FrameListener;
import unnamed.HistoryManager;
import unnamed.ImagePickListener;
import unnamed.LayerListener;
import unnamed.MenuDialog;
import unnamed.MosaicAdapter;
import unnamed.MosaicBrush;
import unnamed.OverlayPanel;
import unnamed.PickerDialog;
import unnamed.PixelUtils;
import unnamed.ScreenLogger;
import unnamed.ShadowFilter;
import unnamed.StickerPanel;
import unnamed.StyleAdapter;
import unnamed.ToolAdapter;

/**
 * The single editor screen. It takes callbacks from every tool panel itself, so those listener
 * methods all share the public fields below as the editor's state.
 */
public class EditViewActivity extends BaseActivity implements View.OnClickListener, EditorListener,
        EditorActionListener, ToolAdapter.Listener, StickerPanel.Callback, FilterListener, ColorAdapter.Listener, FontAdapter.Listener,
        BackgroundPanel.Callback, PickerDialog.Listener, MosaicController.Listener, StyleAdapter.Listener, ImagePickListener, LayerListener,
        OverlayPanel.Callback, FrameListener, MenuDialog.Listener {

    public RelativeLayout editorRootLayout;
    public ArrayList<FolderPhoto> filterItems;
    public RecyclerView toolRecycler;
    public LinearLayout toolsLayout;
    public TextView toolLabel;
    public HistoryManager historyManager;
    public ImageView previewImage;
    public LinearLayout saveLayout;
    public ImageViewTouch imageTouchView;
    public ImageView fontStyleIcon;
    public ImageView colorImageView;
    public ImageView addImageView;
    public TextView adjustTitle;
    public TextView colorLabel;
    /**
     * Pixels of the last bitmap that applyEffect read for blur or shadow. Each such call
     * overwrites it.
     */
    public int[] pixelsCache;
    public TextView addTextView;
    public ImageView actionIcon;
    public int imageWidth;
    public TextView shadowTextView;
    public int imageHeight;
    public RelativeLayout adContainer;
    public TextView alignTextView;
    public ImageView circleButton;
    public int fontColorIndex;
    public ImageView alignButton;
    public RelativeLayout adjustLayoutMain;
    public RecyclerView itemRecycler;
    public LinearLayout colorPanel;
    public ImageView saveButton;
    public int fontSizePx;
    public RelativeLayout mainLayout2;
    /**
     * The last result that applyEffect produced. It is kept even after a later call falls back to
     * returning its input.
     */
    public Bitmap filteredBitmap;
    public LinearLayout adjustPanel3;
    public RecyclerView fontList;
    public Bitmap finalBitmap;
    public TextView titleText2;
    public int canvasHeight;
    public LinearLayout brushSizePanel;
    public ImageView fontIconLine;
    public com.google.android.material.bottomsheet.a bottomSheetDialog;
    public LinearLayout mainToolsLayout2;
    public AutofitTextView autofitTitle;
    public RelativeLayout loadingOverlay;
    public RelativeLayout canvasLayout;
    public FrameLayout canvasFrame;
    public RecyclerView stickerRecycler;
    public EditText textInput;
    public RelativeLayout errorOverlay;
    public RecyclerView mosaicList;
    public LinearLayout fontAddLayout;
    public RelativeLayout colorSelectLayout;
    public SeekBar filterSeekBar;
    public LinearLayout extraLayout;
    public RecyclerView fontListRecycler;
    public AnimationDrawable loadingAnimation;
    public LinearLayout bottomBar;
    public LinearLayout bottomViewLayout;
    public SeekBar alphaSeekBar;
    public RelativeLayout mainToolsLayout;
    public LinearLayout adjustPanel4;
    public SeekBar brightnessSeekBar;
    public RelativeLayout textPanel;
    public SeekBar brushSeekBar;
    public LinearLayout fontListPanel;
    public MosaicBrush brushView2;
    public ImageView cropRotate;
    public RelativeLayout styleContainer;
    public PhotoEditorView photoEditorView;
    public ImageView cropApply;
    public LinearLayout bottomPanel;
    public RelativeLayout adjustPanel6;
    public ImageView mosaicUndo;
    public RelativeLayout colorPanelRelative;
    public RelativeLayout adjustLayout2;
    public ImageView sourceImage;
    public LinearLayout mosaicLayout;
    public RelativeLayout canvasLayout2;
    public RelativeLayout bottomToolsLayout;
    public RelativeLayout.LayoutParams bottomLayoutParams;
    public LinearLayout brushPanelLayout;
    /**
     * The working image. The tab methods replace it with a copy fitted to their canvas, so later
     * steps work at canvas size, not the picked image's full resolution.
     */
    public Bitmap currentBitmap;
    public LinearLayout filterPanel2;
    public boolean hasEdits;
    public LinearLayout fontAddLayout2;
    public RecyclerView stickerRecycler2;
    public String currentTool;
    public boolean hasEdits2 = false;
    public boolean adjusting;
    public AdController adController;
    public final String[] fontNames;
    public boolean isImageLoaded;
    public int activeTool;

    /*** Saves the current image and returns the saved file path ***/
    public final String saveInvertedImage() {
        Bitmap invertedBitmap;
        String fileName;
        File galleryDir;
        try {
            // This writes currentBitmap as it stands; nothing changes its pixels before saving.
            invertedBitmap = currentBitmap;
            fileName = "IMAGE_" + createTimestampName() + ".jpg";
            galleryDir = new File(getPicturesPath());
            if (!galleryDir.exists()) {
                galleryDir.mkdirs();
            }
        } catch (Exception e) {
            // An empty string is the failure result throughout this method. Callers must treat ""
            // as "nothing was saved".
            return "";
        }
        String savedPath = "";
        try {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value of 100 here.
                invertedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                File imageFile = new File(galleryDir.getAbsolutePath() + File.separator + fileName);
                imageFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                fileOutputStream.write(imageBytes);
                fileOutputStream.flush();
                fileOutputStream.close();
                savedPath = galleryDir.getAbsolutePath() + File.separator + fileName;
                try {
                    // If registering the file with the media store fails, the save still counts.
                    // The file stays on disk and its path is still returned.
                    insertImageIntoMediaStore(savedPath);
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
                canvasLayout.setDrawingCacheEnabled(false);
                return savedPath;
            } catch (Exception e) {
                // Control goes on to the final return. savedPath is assigned only after the file
                // is closed, so a failed write returns "".
                Log.i("Photos to Collage", e.getMessage());
            } catch (Throwable t) {
                // errors such as running out of memory give up on the save
                canvasLayout.setDrawingCacheEnabled(false);
                return "";
            }
            return savedPath;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills filterItems with image paths from the media store, newest first by DATE_TAKEN. A null
     * folderPath keeps the unfiltered query.
     */
    public void loadGalleryImages(String folderPath) {
        try {
            // The list is cleared before querying. If the query fails, the list is left empty, or
            // partly filled if the failure happens mid-loop.
            filterItems.clear();

            // Query all images, newest first
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    fontNames,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            // Restrict the query to the given folder path
            if (folderPath != null) {
                // This replaces the first cursor with a folder-filtered one. Its projection
                // includes DATA, which the loop below reads with getColumnIndexOrThrow.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DISPLAY_NAME,
                                MediaStore.Images.Media.SIZE},
                        MediaStore.Images.Media.DATA + " like ? ",
                        new String[]{"%" + folderPath + "%"},
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
            }

            // A null cursor throws here. The catch below only prints it, so filterItems stays
            // empty.
            while (cursor.moveToNext()) {

                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                FolderPhoto folderPhotos1 = new FolderPhoto();
                folderPhotos1.setPath(path);
                filterItems.add(folderPhotos1);
            }

            cursor.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the sticker panel. It fits currentBitmap to the canvas and shows it in sourceImage in
     * place of the touch view.
     */
    public final void showStickerTab() {
        ScreenLogger.logScreen(this, getResources().getResourceEntryName(R.layout.stickerview));
        adjustLayoutMain.setVisibility(View.VISIBLE);
        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.bottomView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Sticker));
        adjusting = false;
        // The sticker layout is added to rlBottomView on every call. Views inside it can only be
        // found after this addView.
        bottomViewLayout = (LinearLayout) findViewById(R.id.rlBottomView);
        @SuppressLint("WrongViewCast") LinearLayout stickerView = (LinearLayout) getLayoutInflater().inflate(R.layout.stickerview, null);
        bottomViewLayout.addView(stickerView);
        stickerRecycler2 = findViewById(R.id.rvSticker);
        EditorFlags.active = false;

        // The axis whose ratio is larger limits the fit. The canvas must already be measured with
        // a non-zero size for these ratios to mean anything.
        double widthRatio2 = (double) currentBitmap.getWidth() / canvasLayout2.getWidth();
        double heightRatio2 = (double) currentBitmap.getHeight() / canvasLayout2.getHeight();

        // Example: a 2000x1000 bitmap on a 1000x1000 canvas gives ratios 2.0 and 1.0. So the width
        // becomes 1000 and the height 1000*1000/2000 = 500. Integer division truncates any
        // fraction.
        if (widthRatio2 > heightRatio2) {
            currentBitmap = BitmapResizer.resize(currentBitmap, canvasLayout2.getWidth(), canvasLayout2.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapResizer.resize(currentBitmap, canvasLayout2.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), canvasLayout2.getHeight(), true);
        }
        currentTool = Constants.STICKER;
        mainToolsLayout.setVisibility(View.GONE);
        actionIcon.setVisibility(View.GONE);
        bottomViewLayout.setVisibility(View.VISIBLE);

        slideUp(canvasFrame);
        sourceImage.setVisibility(View.VISIBLE);
        sourceImage.setImageBitmap(currentBitmap);
        imageTouchView.setVisibility(View.GONE);
        // Posted so the fit uses the container size at run time, after the visibility changes
        // above have been applied. The layout that the synchronous fit saw may differ.
        canvasLayout2.post(new Runnable() {
            @Override
            public void run() {
                double widthRatio = (double) currentBitmap.getWidth() / getCanvasContainer(EditViewActivity.this).getWidth();
                double heightRatio = (double) currentBitmap.getHeight() / getCanvasContainer(EditViewActivity.this).getHeight();
                if (widthRatio > heightRatio) {
                    currentBitmap = BitmapResizer.resize(currentBitmap, getCanvasContainer(EditViewActivity.this).getWidth(), getCanvasContainer(EditViewActivity.this).getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);

                } else {
                    currentBitmap = BitmapResizer.resize(currentBitmap, getCanvasContainer(EditViewActivity.this).getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), getCanvasContainer(EditViewActivity.this).getHeight(), true);
                }

                RelativeLayout.LayoutParams fl_params2;

                // The image container is sized exactly to the fitted bitmap and centred. Its
                // bounds then match the image, not the whole canvas.
                fl_params2 = (RelativeLayout.LayoutParams) getImageContainer(EditViewActivity.this).getLayoutParams();
                fl_params2.height = currentBitmap.getHeight();
                fl_params2.width = currentBitmap.getWidth();
                fl_params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                getImageContainer(EditViewActivity.this).setLayoutParams(fl_params2);

            }
        });
        stickerRecycler2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));

        waitForFetchThenStart();


    }


    /**
     * Starts mosaic brushing with the first mosaic item selected and the brush active.
     */
    public final void showMosaicTab() {
        // Both flags are set on entry. Opening the tab counts as an edit even if nothing is
        // painted.
        hasEdits2 = true;
        hasEdits = true;
        filterSeekBar.setVisibility(View.VISIBLE);
        alphaSeekBar.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(20);
        stickerRecycler.setVisibility(View.GONE);
        brushSeekBar.setVisibility(View.GONE);
        mosaicList.setVisibility(View.VISIBLE);
        adjustPanel3.setBackgroundResource(0);
        brushSizePanel.setBackgroundResource(0);
        // This needs at least one mosaic item, or get(0) throws. Index 0 here must match the
        // adapter selection set just below.
        brushView2.setMosaicItem((MosaicItem) MosaicAdapter.getMosaicItems(getApplicationContext()).get(0));
        brushView2.setMode(3);
        brushView2.setActive(true);
        ((MosaicAdapter) mosaicList.getAdapter()).setSelectedPosition(0);
        mosaicList.h1(0);
        ((MosaicAdapter) mosaicList.getAdapter()).t();
    }


    /**
     * Builds the text editing panel from a freshly inflated layout, wires its buttons, and fits
     * currentBitmap to the touch view.
     */
    public final void showTextTab() {
        ScreenLogger.logScreen(this, getResources().getResourceEntryName(R.layout.textview));

        bottomLayoutParams.addRule(RelativeLayout.ABOVE, R.id.llMainView);
        mainLayout2.setVisibility(View.GONE);
        adjustLayout2.setVisibility(View.VISIBLE);
        adjustPanel6.setVisibility(View.VISIBLE);
        titleText2.setText(getResources().getString(R.string.Text));

        adjusting = false;
        textPanel = (RelativeLayout) findViewById(R.id.textLayout);
        // Old children are removed first, so reopening the tab does not stack a second copy of the
        // text layout.
        textPanel.removeAllViews();
        EditorFlags.active = false;

        @SuppressLint("WrongViewCast") RelativeLayout textView = (RelativeLayout) getLayoutInflater().inflate(R.layout.textview, null);
        textPanel.addView(textView);
        textPanel.setVisibility(View.VISIBLE);

        // These lookups must come after addView, because the ids belong to the layout just
        // inflated.
        styleContainer = (RelativeLayout) findViewById(R.id.textSubView);
        fontAddLayout = findViewById(R.id.rlTextText);
        bottomPanel = (LinearLayout) findViewById(R.id.llOptionText);
        colorPanelRelative = (RelativeLayout) findViewById(R.id.llBottomText);
        fontStyleIcon = (ImageView) findViewById(R.id.ivTextStyleText);
        colorImageView = (ImageView) findViewById(R.id.ivTextColorText);
        addImageView = (ImageView) findViewById(R.id.ivTextAddText);
        adjustTitle = (TextView) findViewById(R.id.tvTextStyleText);
        colorLabel = (TextView) findViewById(R.id.tvTextColorText);
        addTextView = (TextView) findViewById(R.id.tvTextAddText);
        shadowTextView = (TextView) findViewById(R.id.tvTextShadowText);
        alignTextView = (TextView) findViewById(R.id.tvTextAlignText);
        fontList = (RecyclerView) findViewById(R.id.rvTextText);
        fontIconLine = (ImageView) findViewById(R.id.ivLine);
        fontListRecycler = (RecyclerView) findViewById(R.id.textColor);
        colorSelectLayout = (RelativeLayout) findViewById(R.id.lytColor);
        adjustPanel4 = (LinearLayout) findViewById(R.id.lytForShadow);
        fontListPanel = (LinearLayout) findViewById(R.id.lytForText);
        autofitTitle = (AutofitTextView) findViewById(R.id.aflTextText);
        textInput = (EditText) findViewById(R.id.edTextText);
        extraLayout = (LinearLayout) findViewById(R.id.llTextText);
        extraLayout.setOnClickListener(this);
        bottomToolsLayout = (RelativeLayout) findViewById(R.id.lyt_bottom_tool);
        bottomToolsLayout.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        DisplayMetrics dm1 = displayMetrics;
        int heightt = dm1.heightPixels / 14;

        slideUp(styleContainer);
        fontAddLayout2 = (LinearLayout) findViewById(R.id.llFontAddText);
        findViewById(R.id.llFontAddText).setOnClickListener(view -> openTextEditPanel(view));

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + "Roboto-Light.ttf");
        textInput.setTypeface(face);
        textInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        findViewById(R.id.llFontstyText).setOnClickListener(view -> openFontStylePanel(view));


        bottomPanel.setVisibility(View.GONE);
        colorPanelRelative.setVisibility(View.GONE);
        filterPanel2 = (LinearLayout) findViewById(R.id.llFontColorText);
        findViewById(R.id.llFontColorText).setOnClickListener(view -> openFontListPanel(view));

        alignButton = (ImageView) findViewById(R.id.ivAlignText);
        alignButton.setOnClickListener(view -> openTextColorPanel(view));
        circleButton = (ImageView) findViewById(R.id.ivCircleText);
        circleButton.setOnClickListener(view -> openTextTool(view));
        saveButton = (ImageView) findViewById(R.id.textDone);
        saveButton.setOnClickListener(view -> showBottomTools(view));

        findViewById(R.id.textCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setTextEditFinished(EditViewActivity.this, true);
                EditViewActivity.this.bottomToolsLayout.setVisibility(View.GONE);
                getTextOverlay(EditViewActivity.this).setVisibility(View.GONE);
                EditViewActivity.this.hideEditorPanels();
            }
        });
        findViewById(R.id.ivTextCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setTextEditFinished(EditViewActivity.this, true);
                EditViewActivity.this.bottomToolsLayout.setVisibility(View.GONE);
                getTextOverlay(EditViewActivity.this).setVisibility(View.GONE);
                // When existing text is being edited, cancel returns to the canvas. Otherwise it
                // closes the editor panels entirely.
                if (isEditingText(EditViewActivity.this)) {
                    refreshCanvasState(EditViewActivity.this);
                } else {
                    EditViewActivity.this.hideEditorPanels();
                }
            }
        });

        findViewById(R.id.ivTextRight).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setTextEditFinished(EditViewActivity.this, true);
                EditViewActivity.this.toggleEditPanel();
            }
        });
        // The same aspect fit as the sticker tab, against imageTouchView. That view must have been
        // laid out, or its width and height are 0.
        double widthRatio = (double) currentBitmap.getWidth() / imageTouchView.getWidth();
        double heightRatio = (double) currentBitmap.getHeight() / imageTouchView.getHeight();
        if (widthRatio > heightRatio) {
            currentBitmap = BitmapResizer.resize(currentBitmap, imageTouchView.getWidth(), imageTouchView.getWidth() * currentBitmap.getHeight() / currentBitmap.getWidth(), true);
        } else {
            currentBitmap = BitmapResizer.resize(currentBitmap, imageTouchView.getHeight() * currentBitmap.getWidth() / currentBitmap.getHeight(), imageTouchView.getHeight(), true);
        }
        currentTool = Constants.TEXT;
        mainToolsLayout.setVisibility(View.GONE);
        actionIcon.setVisibility(View.GONE);
        showTextEditor();
        fontAddLayout.setVisibility(View.VISIBLE);
        textPanel.setVisibility(View.VISIBLE);
        // The canvas is sized to the fitted bitmap, so it covers exactly the image area.
        RelativeLayout.LayoutParams fl_params2 = (RelativeLayout.LayoutParams) canvasLayout.getLayoutParams();
        fl_params2.width = currentBitmap.getWidth();
        fl_params2.height = currentBitmap.getHeight();
        canvasLayout.setLayoutParams(fl_params2);
        slideDown(mainToolsLayout2);
        slideUp(this.canvasFrame);
    }


    /**
     * Returns a filtered copy for modes 0 to 3. It returns the input itself for other modes, or
     * when every attempted effect fails. It may overwrite pixelsCache, imageWidth, imageHeight and
     * filteredBitmap as it goes.
     */
    public Bitmap applyEffect(int mode, int transformationType, Bitmap bitmap) {
        // A mode whose effect fails falls through to the next effect
        switch (mode) {
            // With a null bitmap, no case returns, and control runs through to the final return
            // null.
            case 0: {
                AverageBlur averageBlur = new AverageBlur();
                averageBlur.setLevel(transformationType);
                if (bitmap != null) {
                    try {
                        pixelsCache = PixelUtils.getPixels(bitmap);
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        int[] blurPixels = averageBlur.apply(pixelsCache, imageWidth, imageHeight);
                        // Offset 0 with stride imageWidth means the rows are packed back to back.
                        // The array must hold imageWidth * imageHeight values.
                        filteredBitmap = Bitmap.createBitmap(blurPixels, 0, imageWidth, imageWidth, imageHeight, bitmap.getConfig());
                        return filteredBitmap;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                }
            }
            case 1: {
                if (bitmap != null) {
                    try {
                        imageWidth = bitmap.getWidth();
                        imageHeight = bitmap.getHeight();
                        filteredBitmap = DistortEffect.apply(bitmap, imageHeight / 2, imageHeight / 2, 0.04F);
                        return filteredBitmap;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }

                }
            }
            case 2: {
                if (bitmap != null) {
                    try {
                        EffectFilterGroup blurGroup = new EffectFilterGroup();
                        BlurLevelFilter filterBlur = new BlurLevelFilter(transformationType);
                        blurGroup.addFilter(filterBlur);
                        jp.co.cyberagent.android.gpuimage.b processor = new jp.co.cyberagent.android.gpuimage.b(getApplicationContext());
                        processor.s(bitmap);
                        processor.p(blurGroup);
                        processor.o();
                        filteredBitmap = processor.j();
                        return filteredBitmap;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (OutOfMemoryError e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Mode 3 goes straight to the shadow filter below. It is also where modes 0 to 2 end
            // up when they fail.
            case 3:
                break;
            // An unknown mode returns the input unchanged and touches none of the cached fields.
            default:
                return bitmap;
        }
        if (bitmap != null) {
            try {
                pixelsCache = PixelUtils.getPixels(bitmap);
                ShadowFilter shadow = new ShadowFilter();
                shadow.setAmountX(progressToFraction(50));
                shadow.setAmountY(progressToFraction(50));
                shadow.setLevel(transformationType);
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                int[] shadowPixels = shadow.apply(pixelsCache, imageWidth, imageHeight);
                filteredBitmap = Bitmap.createBitmap(shadowPixels, 0, imageWidth, imageWidth, imageHeight, bitmap.getConfig());
                return filteredBitmap;
            } catch (Exception e1) {
                e1.printStackTrace();
                // The shadow filter is the last fallback. On failure the caller gets back the same
                // bitmap it passed in.
                return bitmap;
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                return bitmap;
            }

        }
        return bitmap;
    }

    public final void saveImageAsync() {
        try {
            // loadEditorMode runs before the task starts. The catch covers only these two calls,
            // not errors raised later inside the task.
            loadEditorMode();
            new CropApplyTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
