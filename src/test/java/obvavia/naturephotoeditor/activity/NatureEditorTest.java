/*
 * Robolectric tests of the frame editor. Each test goes through home and opens EditActivity on a
 * two-colour cut-out, then drives its panels (frames, effects, stickers, captions, text, adjust
 * sliders, watermark, save) with clicks, menu items, seek bar listeners and touches sent through
 * the activity. Helpers read back what the views show: the bitmap in an ImageView, the StickerView
 * layers over the photo with their private pictures, and drawn snapshots of views. Filter and save
 * work is awaited with waitFor, and colours are compared per channel with a tolerance, since
 * filtering and JPEG saving shift values slightly.
 */
package obvavia.naturephotoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activities.EditActivity;
import obvavia.naturephotoeditor.activities.EraseActivity;
import obvavia.naturephotoeditor.splashexit.activity.SaveActivity;
import unnamed.AppConfig;
import unnamed.ColorAdapter;
import unnamed.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nature-frame editor (activities.EditActivity), opened as EraseActivity opens it, on a phone-shaped screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class NatureEditorTest {
    /** A cut-out as EraseActivity hands it on: 640 x 320, left half red, right half blue, in the cache file and the static picture. */
    static Uri cutout() throws Exception {
        // The 2:1 shape matters: on the 320 dp wide screen the editor narrows it to 320 x 160. The
        // red and blue halves let the saved picture be checked at known points.
        Bitmap picture = Bitmap.createBitmap(640, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        new Canvas(picture).drawRect(320, 0, 640, 320, paint(Color.BLUE));
        // The editor reads this file through the returned file Uri, so it must be written before
        // the intent is sent.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), AppConfig.imageFileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EraseActivity.sourceBitmap = picture;
        return Uri.fromFile(file);
    }

    static EditActivity openEditor() throws Exception {
        HomeActivity home = HomeActivityTest.startHome(true);
        // The intent carries the cut-out's Uri as its data, as EraseActivity would pass it.
        EditActivity editor = (EditActivity) AppRun.open(new Intent(home, EditActivity.class).setData(cutout()));
        // The photo is decoded in the background, so the test waits for photoBitmap before
        // touching any panel.
        AppRun.await(0, () -> editor.photoBitmap != null);
        assertNotNull(editor.photoBitmap);
        AppRun.idle(100);
        // forget what was started before (the app's own screens) so the tests see the editor's
        while (shadowOf(editor).getNextStartedActivityForResult() != null) {
            shadowOf(editor).getNextStartedActivity();
        }
        return editor;
    }

    static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /**
     * Only valid while the view holds a BitmapDrawable; any other drawable makes the cast throw
     * ClassCastException.
     */
    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void tapItem(RecyclerView list, int position) {
        // Idling first lets the list lay out its rows. findViewHolderForAdapterPosition returns
        // null for a row that is not laid out, which would throw here.
        AppRun.idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(50);
    }

    /** Waits for the editor's background work (its AsyncTasks) until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // AppRun.await returns whether the condition came true, so a wait that never succeeds
        // fails the test instead of passing silently.
        assertTrue(AppRun.await(0, done));
    }

    /** The layers over the photo, bottom first. */
    static List<StickerView> layers(EditActivity editor) {
        List<StickerView> layers = new ArrayList<>();
        for (int i = 0; i < editor.photoLayout.getChildCount(); i++) {
            // Other children of photoLayout are skipped, so an index in this list is not a child
            // index.
            if (editor.photoLayout.getChildAt(i) instanceof StickerView) {
                layers.add((StickerView) editor.photoLayout.getChildAt(i));
            }
        }
        return layers;
    }

    /** The picture a layer shows (the view keeps it to itself). */
    static Bitmap picture(StickerView layer) throws Exception {
        // mBitmap is private to StickerView, so reflection is the only way to read the picture the
        // layer draws.
        Field field = StickerView.class.getDeclaredField("mBitmap");
        field.setAccessible(true);
        return (Bitmap) field.get(layer);
    }

    /** Draws the photo area once, which places new layers, and returns what it shows. */
    static Bitmap draw(View view) {
        // The view must already be laid out: with a width or height of 0, createBitmap throws
        // IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** A tap (or, with a move, a drag) through the editor's own touch handling, at points of the photo area. */
    static void touch(EditActivity editor, float x, float y, float toX, float toY) {
        int[] at = new int[2];
        // The window position of photoLayout turns the given points, which are relative to the
        // photo area, into the window coordinates the activity receives.
        editor.photoLayout.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Events go to the activity's dispatchTouchEvent rather than to a view, so the editor's
        // own routing of touches to its layers is exercised.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        // A move is only sent when the end point differs, so a tap stays a plain down and up with
        // no drag.
        if (toX != x || toY != y) {
            editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
        }
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        AppRun.idle(10);
    }

    static void tap(EditActivity editor, float x, float y) {
        touch(editor, x, y, x, y);
    }

    static void slide(SeekBar bar, int progress) {
        // setProgress alone reports the change as not coming from the user, so the listener is
        // also called with fromUser true and then told the drag ended, as a finger would.
        bar.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    static void assertColor(int expected, int actual) {
        // Checks blue, green and red (shifts 0, 8, 16), each within 12, and ignores alpha. For
        // example, 0x2E7D32 matches a read of 0x307A30, since the channel gaps are 2, 3 and 2.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 255, (actual >> shift) & 255, 12);
        }
    }

    /** In the toolbar's picture, the button shows white strokes on the bar's colour: its light pixels fill under 60% of their box. */
    static void assertShowsASymbol(View bar, View button) {
        Bitmap shot = draw(bar);
        int[] in = new int[2], at = new int[2];
        bar.getLocationInWindow(in);
        button.getLocationInWindow(at);
        int light = 0, left = shot.getWidth(), right = -1, top = shot.getHeight(), bottom = -1;
        // The button's box inside the bar's snapshot is its window position minus the bar's.
        for (int x = at[0] - in[0]; x < at[0] - in[0] + button.getWidth(); x++) {
            for (int y = at[1] - in[1]; y < at[1] - in[1] + button.getHeight(); y++) {
                // Only the red channel is tested. Over 200 counts as light, which white strokes
                // pass.
                if (Color.red(shot.getPixel(x, y)) > 200) {
                    light++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // A solid light block fills its whole bounding box and fails. For example, strokes in a 20
        // x 20 box must light more than 20 and fewer than 240 pixels.
        assertTrue(light + " light pixels", light > 20 && light < 0.6 * (right - left + 1) * (bottom - top + 1));
    }

    @Test
    public void toolbarCancelSaveAndDoneShowTheirSymbolOrWord() throws Exception {
        EditActivity editor = openEditor();
        Toolbar bar = editor.findViewById(R.id.toolbar);
        View cancel = null;
        // The loop keeps the last ImageButton child, taken as the navigation (cancel) button.
        // Without one it stays null and the check throws.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                cancel = bar.getChildAt(i);
            }
        }
        assertShowsASymbol(bar, cancel);
        assertShowsASymbol(bar, bar.findViewById(R.id.menu_save));
        // Entering the adjust panel swaps the save item's icon for doneIcon, which must still read
        // as a symbol.
        editor.adjustButton.performClick();
        AppRun.idle(10);
        assertEquals(editor.doneIcon, editor.saveMenuItem.getIcon());
        assertShowsASymbol(bar, bar.findViewById(R.id.menu_save));
    }

    @Test
    public void framesComeFromTheBackgroundsAndTheFirstIsTheDefault() throws Exception {
        EditActivity editor = openEditor();
        // the photo narrowed to the screen's width, the full copy as read
        assertEquals(320, editor.screenSize);
        // The 640 x 320 cut-out narrowed to 320 across keeps its 2:1 ratio: 320 / 2 = 160.
        assertEquals(160, editor.photoBitmap.getHeight());
        assertEquals(640, editor.previewBitmap.getWidth());
        assertEquals(editor.photoBitmap, shown(editor.photoOverlayImage));
        // With no choice made yet, the first background (green) is already the frame.
        assertColor(0x2E7D32, shown(editor.frameImage).getPixel(5, 5));
        editor.frameButton.performClick();
        assertEquals(editor.getString(R.string.frames), editor.titleView.getText().toString());
        // Three backgrounds are listed. Tapping the second one changes both the shown frame and
        // backgroundBitmap to its blue.
        assertEquals(3, editor.selectRecycler.getAdapter().getItemCount());
        tapItem(editor.selectRecycler, 1);
        assertColor(0x1565C0, shown(editor.frameImage).getPixel(5, 5));
        assertColor(0x1565C0, editor.backgroundBitmap.getPixel(5, 5));
    }
    @Test
    public void effectsPutTheChosenLookupTableOnThePhotoOrTheFrame() throws Exception {
        EditActivity editor = openEditor();
        editor.effectButton.performClick();
        AppRun.idle(100);
        assertEquals(View.VISIBLE, editor.imageEffectLayout.getVisibility());
        assertEquals(3, editor.selectRecycler.getAdapter().getItemCount());

        // the photo first: the warm table, shown through the photo's own filter pass
        Bitmap before = shown(editor.photoOverlayImage);
        tapItem(editor.selectRecycler, 1);
        assertEquals("effects/thumb_effect_00002.jpg", editor.currentEffect);
        // The chosen effect is the first filter of the group on the GPU view: a lookup filter with
        // a 512-wide table.
        GPUImageLookupFilter warm = (GPUImageLookupFilter) ((GPUImageFilterGroup) editor.gpuImageView.getFilter()).getFilters().get(0);
        assertEquals(512, warm.getBitmap().getWidth());
        assertColor(0x1E0000, warm.getBitmap().getPixel(0, 0));
        // The comparison is by identity: the test waits until the ImageView holds a new Bitmap
        // object from the filter pass.
        waitFor(() -> shown(editor.photoOverlayImage) != before);
        // The filter pass runs on the full-size previewBitmap (640 wide), not the 320-wide
        // on-screen copy.
        assertEquals(editor.previewBitmap.getWidth(), shown(editor.photoOverlayImage).getWidth());

        // then the frame: the cool table on the background picture
        editor.bgEffectButton.performClick();
        // The background toggle moves the check mark, and from then on effects apply to the frame
        // image.
        assertEquals(View.VISIBLE, editor.bgEffectCheck.getVisibility());
        assertEquals(View.GONE, editor.imageEffectCheck.getVisibility());
        Bitmap frame = shown(editor.frameImage);
        tapItem(editor.selectRecycler, 2);
        GPUImageLookupFilter cool = (GPUImageLookupFilter) ((GPUImageFilterGroup) editor.gpuImageView.getFilter()).getFilters().get(0);
        assertColor(0x00001E, cool.getBitmap().getPixel(0, 0));
        waitFor(() -> shown(editor.frameImage) != frame);
        // The frame result keeps backgroundBitmap's width, so the frame is filtered at its own
        // size.
        assertEquals(editor.backgroundBitmap.getWidth(), shown(editor.frameImage).getWidth());

        // the first entry is no effect
        tapItem(editor.selectRecycler, 0);
        // The exact class is compared, so any GPUImageFilter subclass, such as a lookup filter,
        // fails: entry 0 means no effect.
        assertEquals(GPUImageFilter.class, editor.gpuImageView.getFilter().getClass());
    }

    @Test
    public void stickersAndCaptionsComeFromTheirFoldersAsLayersHalfTheScreenWide() throws Exception {
        EditActivity editor = openEditor();
        editor.emojiButton.performClick();
        assertEquals(3, editor.selectRecycler.getAdapter().getItemCount());
        tapItem(editor.selectRecycler, 0);
        StickerView sticker = layers(editor).get(0);
        assertEquals("stickers/sticker_1.png", sticker.getTag());
        assertFalse(sticker.isColorable());
        // Half of the 320-wide screen: 160.
        assertEquals(160, picture(sticker).getWidth());
        // placed in the middle of the photo area
        Bitmap shot = draw(editor.photoLayout);
        // Drawing once places the new layer. The centre of the photo area then shows the sticker
        // picture's pixel at (80, 80).
        assertColor(picture(sticker).getPixel(80, 80), shot.getPixel(editor.photoLayout.getWidth() / 2, editor.photoLayout.getHeight() / 2));

        editor.captionButton.performClick();
        assertEquals(editor.getString(R.string.captions), editor.titleView.getText().toString());
        assertEquals(2, editor.selectRecycler.getAdapter().getItemCount());
        tapItem(editor.selectRecycler, 1);
        StickerView caption = layers(editor).get(1);
        assertEquals("texts/text_2.png", caption.getTag());
        assertTrue(caption.isColorable());
        // 360 x 120 fitted to 160 across
        assertEquals(160, picture(caption).getWidth());
        // 360 x 120 scaled to 160 across gives 120 × 160 / 360 = 53.3, kept as 53.
        assertEquals(53, picture(caption).getHeight());
    }

    @Test
    public void addTextTakesItsColourFontAlignmentAndShadowAndEditsAgain() throws Exception {
        EditActivity editor = openEditor();
        editor.textButton.performClick();
        AppRun.idle(50);
        // editMode 1 is the text panel, and 0 (checked after saving) is no panel.
        assertEquals(1, editor.editMode);
        assertEquals(View.VISIBLE, editor.textLayout1.getVisibility());
        editor.textInput.setText("Hello");
        assertEquals("Hello", editor.textPreview.getText().toString());

        editor.findViewById(R.id.ivChangeColor).performClick();
        // Entry 2 of the colour row is #e60012, applied to the preview at once.
        tapItem(editor.textRecycler, 2);
        assertEquals("#e60012", editor.textColor);
        assertEquals(Color.parseColor("#e60012"), editor.textPreview.getCurrentTextColor());
        editor.findViewById(R.id.ivChangeFont).performClick();
        tapItem(editor.textRecycler, 0);
        assertEquals("fonts/Roboto-Light.ttf", editor.fontPath);
        // One press of the align button gives left gravity, stored on the layer as align 2 and on
        // the button's tag.
        editor.alignButton.performClick();
        assertEquals(Gravity.LEFT, editor.textPreview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The circle button gives the preview a 1.6 shadow radius, stored on the layer as circle
        // 1.
        editor.circleButton.performClick();
        assertEquals(1.6f, editor.textPreview.getShadowRadius(), 0.01f);

        // Saving from the text panel closes it and adds the text as a new layer carrying the text,
        // colour, font, align and circle values.
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        assertEquals(0, editor.editMode);
        assertEquals(View.GONE, editor.textLayout1.getVisibility());
        StickerView text = layers(editor).get(0);
        assertEquals("Hello", text.getText());
        assertEquals("#e60012", text.getColor());
        assertEquals("fonts/Roboto-Light.ttf", text.getFont());
        assertEquals(Integer.valueOf(2), text.getAlign());
        assertEquals(Integer.valueOf(1), text.getCircle());
        Bitmap rendered = picture(text);
        boolean red = false;
        // The scan stops at the first pixel of exactly #e60012, which shows the text was drawn in
        // the chosen colour.
        for (int x = 0; x < rendered.getWidth() && !red; x++) {
            for (int y = 0; y < rendered.getHeight() && !red; y++) {
                red = rendered.getPixel(x, y) == Color.parseColor("#e60012");
            }
        }
        assertTrue(red);

        // select it, then its edit handle opens the text panel on it
        draw(editor.photoLayout);
        RectF box = text.getContentRect();
        // A tap inside an unselected layer selects it; the test uses isFocusable as the sign of
        // selection.
        tap(editor, box.centerX(), box.centerY());
        assertTrue(text.isFocusable());
        // The bottom-left corner is the edit handle. It reopens the panel with the layer's saved
        // values.
        tap(editor, box.left, box.bottom);
        assertEquals(1, editor.editMode);
        assertEquals(editor.getString(R.string.edittext), editor.titleView.getText().toString());
        assertEquals("Hello", editor.textInput.getText().toString());
        assertEquals(2, editor.alignButton.getTag());
        editor.textInput.setText("Hi");
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // Saving an edit changes the same layer rather than adding a second one.
        assertEquals(1, layers(editor).size());
        assertEquals("Hi", text.getText());
    }

    @Test
    public void layersAreRecolouredResizedFlippedAndDeletedByTheirHandles() throws Exception {
        EditActivity editor = openEditor();
        editor.captionButton.performClick();
        tapItem(editor.selectRecycler, 0);
        StickerView caption = layers(editor).get(0);
        draw(editor.photoLayout);
        RectF box = caption.getContentRect();
        // a tap on the unselected layer's delete corner selects it and keeps it
        tap(editor, box.left + 4, box.top + 4);
        assertTrue(caption.isFocusable());
        assertEquals(1, layers(editor).size());

        // edit on a picture layer: the colour row, and a colour paints the caption
        tap(editor, box.left, box.bottom);
        // A picture layer has no text, so its edit handle opens the colour row in the select list
        // instead of the text panel.
        assertTrue(editor.selectRecycler.getAdapter() instanceof ColorAdapter);
        tapItem(editor.selectRecycler, 2);
        Bitmap recoloured = picture(caption);
        for (int x = 0; x < recoloured.getWidth(); x++) {
            for (int y = 0; y < recoloured.getHeight(); y++) {
                // Only fully opaque pixels are checked. Partly transparent edge pixels may mix
                // with the background.
                if (Color.alpha(recoloured.getPixel(x, y)) == 255) {
                    assertEquals(0xe60012, recoloured.getPixel(x, y) & 0xFFFFFF);
                }
            }
        }

        // flip: the picture mirrored
        tap(editor, box.right, box.top);
        Bitmap flipped = picture(caption);
        // Mirroring maps column x to width − 1 − x, so x = 10 ends up at width − 11 and x = 40 at
        // width − 41.
        assertEquals(recoloured.getPixel(10, 26), flipped.getPixel(flipped.getWidth() - 11, 26));
        assertEquals(recoloured.getPixel(40, 20), flipped.getPixel(flipped.getWidth() - 41, 20));

        // resize: the bottom-right handle dragged outward
        touch(editor, box.right, box.bottom, box.right + 40, box.bottom + 13);
        assertTrue(caption.getContentRect().width() > box.width() * 1.3f);

        // delete
        RectF grown = caption.getContentRect();
        // The rect is taken again after resizing, because the delete corner has moved with the
        // grown layer.
        tap(editor, grown.left, grown.top);
        AppRun.idle(10);
        assertEquals(0, layers(editor).size());
    }

    @Test
    public void adjustBuildsOneFilterPerSliderAndBackRestoresTheLastDone() throws Exception {
        EditActivity editor = openEditor();
        editor.adjustButton.performClick();
        // editMode 3 is the adjust panel. It opens on exposure with the slider at 6.
        assertEquals(3, editor.editMode);
        assertEquals(View.VISIBLE, editor.sliderLayout.getVisibility());
        assertEquals(editor.getString(R.string.editexposure), editor.titleView.getText().toString());
        assertEquals(6, editor.adjustSeekBar.getProgress());
        slide(editor.adjustSeekBar, 9);
        assertEquals(9, editor.exposure);
        // The label reads 3 at progress 9, three steps above the starting 6.
        assertEquals("3", editor.sliderValueView.getText().toString());

        int[] buttons = {R.id.ivChangeContrast, R.id.ivChangeSharpen, R.id.ivChangeHighlight, R.id.ivChangeShadow, R.id.ivChangeTemperature, R.id.ivChangeVignette};
        for (int button : buttons) {
            editor.findViewById(button).performClick();
            // Each button switches the slider to its own setting. Setting it to 2 makes that
            // setting's filter part of the group.
            slide(editor.adjustSeekBar, 2);
        }
        assertEquals(editor.getString(R.string.editvignette), editor.titleView.getText().toString());
        List<Class<?>> kinds = new ArrayList<>();
        for (GPUImageFilter filter : ((GPUImageFilterGroup) editor.gpuImageView.getFilter()).getFilters()) {
            kinds.add(filter.getClass());
        }
        // highlight and shadow share one filter
        assertEquals(List.of(GPUImageExposureFilter.class, GPUImageSaturationFilter.class, GPUImageSharpenFilter.class,
                GPUImageHighlightShadowFilter.class, GPUImageWhiteBalanceFilter.class, GPUImageVignetteFilter.class), kinds);

        shadowOf(editor).clickMenuItem(R.id.menu_save);
        assertEquals(0, editor.editMode);
        assertEquals(View.GONE, editor.sliderLayout.getVisibility());
        // Done copies the working exposure into savedExposure. A later back press restores the
        // working value from it.
        assertEquals(9, editor.savedExposure);

        editor.adjustButton.performClick();
        slide(editor.adjustSeekBar, 12);
        // Back inside the panel discards the change to 12 and returns exposure to the saved 9
        // instead of closing the editor.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(9, editor.exposure);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theWatermarkOffersAVideoThatNeverComesSoTheWatermarkStays() throws Exception {
        EditActivity editor = openEditor();
        // the tooltip points at it once
        assertTrue(editor.getSharedPreferences("tooltip_sequences", 0).getBoolean("SunsetPhoneEditor App", false));
        assertFalse(editor.rewardedAd.isLoaded());
        assertFalse(editor.rewardPending);

        editor.watermarkButton.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // With no rewarded video loaded, Yes only shows a toast and leaves the offer open.
        offer.findViewById(R.id.btn_yes).performClick();
        assertEquals("video is not available at the moment", ShadowToast.getTextOfLatestToast());
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btn_no).performClick();
        assertFalse(offer.isShowing());
        // The reward was never earned, so the watermark button stays visible.
        assertFalse(editor.rewardEarned);
        assertEquals(View.VISIBLE, editor.watermarkButton.getVisibility());
    }

    @Test
    public void saveAsksForStorageThenWritesTheFramedPictureAndOpensTheSaveScreen() throws Exception {
        EditActivity editor = openEditor();
        shadowOf(editor).clickMenuItem(R.id.menu_save);
        // The first save only asks for storage permission with request code 102 and writes
        // nothing.
        assertEquals(102, shadowOf(editor).getLastRequestedPermission().requestCode);
        // the system's permission screen, no save yet
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer the request itself, so the grant is set and the result is
        // sent to the editor by hand.
        editor.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picture is written in the background. The save screen starts only after that, so the
        // test waits for it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        File saved = new File(save.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/" + AppConfig.FOLDER_NAME).getAbsolutePath(), saved.getParent());
        assertTrue(saved.getName().endsWith(".jpg"));
        // the square: the frame, the photo fitted across it, the watermark in its corner
        Bitmap picture;
        try (FileInputStream in = new FileInputStream(saved)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The picture is a 320 square: the 320 x 160 photo fitted across the frame, red left and
        // blue right along the middle row.
        assertEquals(320, picture.getWidth());
        assertEquals(320, picture.getHeight());
        assertColor(0x2E7D32, picture.getPixel(5, 5));
        assertColor(Color.RED, picture.getPixel(80, 160));
        assertColor(Color.BLUE, picture.getPixel(240, 160));
        // The watermark sits at the bottom right. The channel tolerance also absorbs the JPEG
        // loss.
        assertColor(Color.BLACK, picture.getPixel(300, 315));

        // A RESULT_OK from the save screen makes the editor finish.
        shadowOf(editor).receiveResult(save, Activity.RESULT_OK, null);
        assertTrue(editor.isFinishing());
    }
}
