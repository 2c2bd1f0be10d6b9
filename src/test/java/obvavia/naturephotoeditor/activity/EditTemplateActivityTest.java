/*
 * Robolectric tests that launch the template editor the way the gallery does and check it through
 * its public fields and dispatched touches. Each launch writes a fresh photo PNG (a red square on
 * white, or plain white), can pack the portrait template asset into an AES-encrypted zip, and
 * starts the editor with the photo path, the template mode and "pos". open waits until the editor
 * has built its layers or shown a dialog, then draws one frame before any assertion runs. Static
 * state on EditTemplateActivity and FilterPresets (templateEditor, tempDirPath, savedBitmap,
 * presets) carries over between launches, so a test that needs a fresh value sets it itself.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AppConfig;
import unnamed.FilterPreset;
import unnamed.FilterPresets;
import unnamed.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The template editor, opened as the gallery opens it: the photo under "URI", the mode, and "pos"
 * naming the template (an asset, or the absolute path of a template zip).
 */
@RunWith(RobolectricTestRunner.class)
public class EditTemplateActivityTest {
    /**
     * Passed as "pos", this names a bundled asset template, where the other tests pass the
     * absolute path of a zip.
     */
    static final String PORTRAIT = "assets/template_portrait.json";

    /** A red square on white (a subject the segmentation finds), or plain white (none). */
    static File photo(Context context, boolean subject) throws Exception {
        // The clip of 60..140 by 40..120 makes an 80 by 80 red square around (100, 80), so the
        // bitmap's centre pixel and the cutout's centre both fall inside the red.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (subject) {
            Canvas canvas = new Canvas(bitmap);
            canvas.clipRect(60, 40, 140, 120);
            canvas.drawColor(Color.RED);
        }
        // The two kinds get different names, so a plain photo never overwrites a subject photo; a
        // second call of the same kind overwrites the first.
        File file = new File(context.getCacheDir(), subject ? "subject.png" : "plain.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixels stay exactly RED and WHITE, which the exact-colour
            // checks in count and getPixel depend on.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The portrait template as a downloaded zip: jakobin.json and its pictures, under this password. */
    static String templateZip(Context context, String name, String password) throws Exception {
        String json;
        try (InputStream in = context.getAssets().open("template_portrait.json")) {
            // Dropping the "template_art/" prefix makes the JSON refer to pictures at the zip's
            // root, which is where the loop below stores them.
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("template_art/", "");
        }
        File file = new File(context.getDir("templates", 0), "zip/" + name + ".zip");
        file.getParentFile().mkdirs();
        // Deleting first makes the zip start empty. Without it, a second "summer" in the same test
        // would add entries to the zip left by the first.
        file.delete();
        // One ZipParameters object is reused and only the entry name changes, so every entry, the
        // JSON included, is AES-encrypted under the same password; a zip built with a different
        // password therefore can't be read.
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        try (ZipFile zip = new ZipFile(file, password.toCharArray())) {
            parameters.setFileNameInZip("jakobin.json");
            zip.addStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), parameters);
            for (String picture : new String[]{"bg.png", "sun.png", "banner.png"}) {
                parameters.setFileNameInZip(picture);
                zip.addStream(context.getAssets().open("template_art/" + picture), parameters);
            }
        }
        return file.getAbsolutePath();
    }

    static Intent intent(Context context, String pos, boolean subject) throws Exception {
        Intent intent = new Intent(context, EditTemplateActivity.class);
        // The photo is rewritten on every call, so each launch reads a file that matches its
        // subject flag.
        intent.putExtra("URI", photo(context, subject).getAbsolutePath());
        intent.putExtra(AppConfig.EXTRA_LAUNCH_MODE, AppConfig.MODE_TEMPLATE);
        intent.putExtra("pos", pos);
        return intent;
    }

    /** Opens the editor after the app's start and waits until its template is laid out. */
    static EditTemplateActivity open(Intent intent) throws Exception {
        // Clearing the shadow's dialogs means getLatestDialog only sees dialogs from this launch,
        // so the wait below can't end early on a dialog left by an earlier launch.
        ShadowDialog.reset();
        EditTemplateActivity editor = (EditTemplateActivity) AppRun.open(intent);
        // Waits for whichever comes first: the layer list being built, or a dialog such as the
        // invalid-template or no-subject one.
        AppRun.await(50, () -> editor.layers != null || ShadowDialog.getLatestDialog() != null);
        AppRun.idle(500);
        // the first frame, as the screen draws it
        editor.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(editor.getWindow().getDecorView().getWidth(), editor.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888)));
        return editor;
    }

    static EditTemplateActivity open(String pos, boolean subject) throws Exception {
        // The intent's context comes from starting the home screen first, so every launch by pos
        // goes through the app's start.
        return open(intent(HomeActivityTest.startHome(true), pos, subject));
    }

    static StickerView sticker(EditTemplateActivity editor, String path) {
        for (int i = 0; i < editor.rlview.getChildCount(); i++) {
            View child = editor.rlview.getChildAt(i);
            // A null path matches the layer that has no path (the portrait template's banner);
            // otherwise the path must match exactly.
            if (child instanceof StickerView && (path == null ? ((StickerView) child).getsPath() == null : path.equals(((StickerView) child).getsPath()))) {
                return (StickerView) child;
            }
        }
        // Throwing an AssertionError fails the calling test and names the missing layer, rather
        // than returning null into later asserts.
        throw new AssertionError("no layer " + path);
    }

    /**
     * Only exact ARGB matches are counted, so blended or partly transparent pixels never count;
     * the 200 by 150 photo gives 30000 pixels.
     */
    static int count(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) Arrays.stream(pixels).filter(p -> p == color).count();
    }

    /** A touch at a point of rlview, sent to the screen as a finger does. */
    static void touch(EditTemplateActivity editor, int action, float x, float y) {
        int[] at = new int[2];
        // Adding rlview's origin in the window turns the rlview-local point into the window
        // coordinates that dispatchTouchEvent expects.
        editor.rlview.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0));
    }

    static void slide(SeekBar bar, int progress) {
        // Replays a finger drag: start, change and stop reach the registered listener in that
        // order, with fromUser true, so code that acts only on user changes or on the stop still
        // runs.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void opensATemplateWithThePhotosSubjectInItsLayersOrSaysWhyNot() throws Exception {
        // The zip template's save name is "1:1", so the root frame must come out square, and its
        // JSON must be extracted into the editor's temp directory.
        Context app = HomeActivityTest.startHome(true);
        EditTemplateActivity editor = open(intent(app, templateZip(app, "summer", "<TEMPLATE_ZIP_PASSWORD>"), true));
        assertEquals("1:1", EditTemplateActivity.templateEditor.getSettings().getSaveName());
        assertEquals(editor.rootFrame.getWidth(), editor.rootFrame.getHeight());
        assertTrue(new File(EditTemplateActivity.getTempDirPath(), "jakobin.json").exists());
        assertEquals(3, editor.layers.size());
        // the first layer is the template's own view, with its picture from the zip
        assertSame(editor.rlview, editor.layers.get(0).getContainer().getParent());
        assertNotNull(editor.layers.get(0).getImage());
        // the subject, cut out, is the photo layer: red inside, transparent where the white was
        Bitmap subject = sticker(editor, "photo.png").getStickerBitmap();
        // The subject was cut out, so the centre keeps the photo's red and the corner, once white,
        // is transparent.
        assertEquals(Color.RED, subject.getPixel(subject.getWidth() / 2, subject.getHeight() / 2));
        assertEquals(Color.TRANSPARENT, subject.getPixel(2, 2));
        assertNotNull(sticker(editor, null));

        // a template that can't be read (its zip under another password) shows the invalid-template dialog
        editor = open(intent(app, templateZip(app, "locked", "another"), true));
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertTrue(invalid.isShowing());
        // tvDiscard on the invalid-template dialog finishes the editor.
        invalid.findViewById(R.id.tvDiscard).performClick();
        assertTrue(editor.isFinishing());

        // a plain photo has no subject: its dialog offers to leave
        editor = open(PORTRAIT, false);
        Dialog noSubject = ShadowDialog.getLatestDialog();
        assertTrue(noSubject.isShowing());
        // The no-subject dialog offers both choices; rlSave is the one that leaves.
        assertNotNull(noSubject.findViewById(R.id.rlNotSave));
        noSubject.findViewById(R.id.rlSave).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void layersAreSelectedMovedAndDoubleTapped() throws Exception {
        EditTemplateActivity editor = open(PORTRAIT, true);
        StickerView photo = sticker(editor, "photo.png");
        StickerView banner = sticker(editor, null);
        RectF body = photo.getContentRect();
        // Five pixels below the top of the photo's content rect is inside the photo layer, away
        // from its centre.
        float x = body.centerX(), y = body.top + 5;

        // Down, move and up drag the photo by (20, 10). The asserts expect its content rect to
        // move by the same amounts to within half a pixel, with only the photo focusable.
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        // Taken from the first down, so the next tap's time can be compared against it.
        long firstTap = editor.lastTapTime;
        touch(editor, MotionEvent.ACTION_MOVE, x + 20, y + 10);
        touch(editor, MotionEvent.ACTION_UP, x + 20, y + 10);
        assertTrue(photo.isFocusable());
        assertFalse(banner.isFocusable());
        assertEquals(body.left + 20, photo.getContentRect().left, 0.5);
        assertEquals(body.top + 10, photo.getContentRect().top, 0.5);
        // a second tap within 300 ms is the double tap: the window it opened stays
        touch(editor, MotionEvent.ACTION_DOWN, x + 20, y + 10);
        touch(editor, MotionEvent.ACTION_UP, x + 20, y + 10);
        assertTrue(editor.doubleTapPending);
        assertEquals(firstTap, editor.lastTapTime);

        // the template's own layer is dragged by its body, and keeps where it was dropped
        RelativeLayout sun = editor.layers.get(0).getContainer();
        // A point 5 pixels in from the right and top edges of layer 0's container, so the down
        // lands on its body.
        float sx = sun.getX() + sun.getWidth() - 5, sy = sun.getY() + 5;
        int left = ((RelativeLayout.LayoutParams) sun.getLayoutParams()).leftMargin;
        touch(editor, MotionEvent.ACTION_DOWN, sx, sy);
        assertEquals(View.VISIBLE, editor.layers.get(0).getResizeButton().getVisibility());
        touch(editor, MotionEvent.ACTION_MOVE, sx - 30, sy + 12);
        // Idling between the move and the up lets any posted layout work run before the drop.
        AppRun.idle(20);
        touch(editor, MotionEvent.ACTION_UP, sx - 30, sy + 12);
        // A drag of -30 in x must lower the left margin by exactly 30, and the layer's stored
        // positionX must follow the view's x.
        assertEquals(left - 30, ((RelativeLayout.LayoutParams) sun.getLayoutParams()).leftMargin);
        assertEquals(sun.getX(), editor.layers.get(0).getPositionX(), 0.5);

        // a tap on no layer deselects them
        touch(editor, MotionEvent.ACTION_DOWN, 2, editor.rlview.getHeight() - 2);
        touch(editor, MotionEvent.ACTION_UP, 2, editor.rlview.getHeight() - 2);
        assertFalse(photo.isFocusable());
    }

    @Test
    public void adjustFilterAndGlitchChangeThePicture() throws Exception {
        // diagonal is the identity curve, while inverted maps 0 to 1 and 1 to 0. Preset 0 leaves
        // all four curves as identity; preset 1 inverts only the first curve.
        List<PointF> diagonal = Arrays.asList(new PointF(0, 0), new PointF(1, 1));
        List<PointF> inverted = Arrays.asList(new PointF(0, 1), new PointF(1, 0));
        // The list is replaced before the editor opens, so the filter list it builds shows these
        // two presets.
        FilterPresets.presets = new ArrayList<>(Arrays.asList(new FilterPreset(Arrays.asList(diagonal, diagonal, diagonal, diagonal)),
                new FilterPreset(Arrays.asList(inverted, diagonal, diagonal, diagonal))));
        EditTemplateActivity editor = open(PORTRAIT, true);

        // Adjust: each tool's slider adds its GPU filter, with the value the slider gives
        editor.adjustButton.performClick();
        assertEquals(View.VISIBLE, editor.adjustPanel.getVisibility());
        // The eight tools each get 18. Brightness and darkness each add an exposure filter,
        // highlight and shadow share one highlight/shadow filter, and the two temperature tools
        // each add a white balance filter, giving the seven filters checked below.
        int[] tools = {R.id.llBrightness, R.id.llContrast, R.id.llDarkness, R.id.llHighlight, R.id.llShadow, R.id.llSharpen, R.id.llTemperaturePlus, R.id.llTemperatureMinus};
        for (int tool : tools) {
            editor.findViewById(tool).performClick();
            slide(editor.sliderSeekBar, 18);
        }
        assertEquals(18, EditTemplateActivity.templateEditor.getSettings().getTempMinus());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivTemperatureDOTin).getVisibility());
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) editor.gpuImageView.getFilter()).getFilters();
        assertEquals(Arrays.asList(GPUImageExposureFilter.class, GPUImageExposureFilter.class, GPUImageContrastFilter.class, GPUImageSharpenFilter.class,
                GPUImageHighlightShadowFilter.class, GPUImageWhiteBalanceFilter.class, GPUImageWhiteBalanceFilter.class), filters.stream().map(Object::getClass).collect(java.util.stream.Collectors.toList()));
        // The expected values are what slider 18 gives each tool: exposure 1.3 and 0.9, contrast
        // 1.2, temperature 7400 and 4600.
        assertEquals(1.3f, (float) ReflectionHelpers.getField(filters.get(0), "exposure"), 1e-4);
        assertEquals(0.9f, (float) ReflectionHelpers.getField(filters.get(1), "exposure"), 1e-4);
        assertEquals(1.2f, (float) ReflectionHelpers.getField(filters.get(2), "contrast"), 1e-4);
        assertEquals(7400f, (float) ReflectionHelpers.getField(filters.get(5), "temperature"), 1e-2);
        assertEquals(4600f, (float) ReflectionHelpers.getField(filters.get(6), "temperature"), 1e-2);
        editor.doneButton.performClick();
        assertEquals(View.VISIBLE, editor.mainLayout.getVisibility());
        // a discarded change goes back to the value that the tool had when the panel opened
        editor.adjustButton.performClick();
        editor.findViewById(R.id.llContrast).performClick();
        slide(editor.sliderSeekBar, 27);
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.discard).performClick();
        assertEquals(18, EditTemplateActivity.templateEditor.getSettings().getContrast());

        // Filter: a preset is applied and kept, and its intensity slider pulls its curves back
        editor.filterButton.performClick();
        // Idling lets the recycler bind its rows; findViewHolderForAdapterPosition returns null
        // for an unbound row.
        AppRun.idle(100);
        editor.filterRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        FilterPreset inverting = FilterPresets.presets.get(1);
        assertSame(inverting, EditTemplateActivity.templateEditor.getSettings().getFilter());
        assertEquals(View.VISIBLE, editor.rlFilterSlider.getVisibility());
        // At 40 the intensity is 0.4. The red curve's first point goes from the preset's y of 1
        // toward the identity's 0 and lands at 0.4, so intensity 0.4 keeps 40% of the preset's
        // change from identity.
        slide(editor.sbFilter, 40);
        assertEquals(0.4f, inverting.getIntensity(), 1e-4);
        PointF[] red = ReflectionHelpers.getField(inverting, "redControlPoints");
        assertEquals(0.4f, red[0].y, 1e-4);
        assertEquals("40", editor.tvFilterSlider.getText().toString());
        editor.doneButton.performClick();

        // Glitch: a channel glitch pulls red and blue apart by the X/Y strength; NONE takes it off
        Bitmap plain = sticker(editor, "photo.png").getStickerBitmap();
        editor.glitchButton.performClick();
        AppRun.idle(100);
        editor.glitchRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.filter_type).performClick();
        assertEquals(View.VISIBLE, editor.seekbarLayout.getVisibility());
        // The X and Y bars are set directly rather than through slide, and the settings must
        // already hold X = 5 afterwards.
        editor.xSeekBar.setProgress(5);
        editor.ySeekBar.setProgress(3);
        assertEquals("RGB Glitch", EditTemplateActivity.templateEditor.getSettings().getGlitchName());
        assertEquals(5, EditTemplateActivity.templateEditor.getSettings().getXIntensity());
        Bitmap glitched = sticker(editor, "photo.png").getStickerBitmap();
        // Shifting the channels apart breaks up the exact red, so more than 100 red pixels must be
        // gone.
        assertTrue(count(glitched, Color.RED) < count(plain, Color.RED) - 100);
        // The recycler is scrolled before each row is looked up, so that the row is bound and not
        // null.
        editor.glitchRecycler.scrollToPosition(6);
        AppRun.idle(100);
        editor.glitchRecycler.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.filter_type).performClick();
        editor.xSeekBar.setProgress(6);
        Bitmap noisy = sticker(editor, "photo.png").getStickerBitmap();
        assertTrue(count(noisy, Color.RED) < count(plain, Color.RED) / 2);
        editor.glitchRecycler.scrollToPosition(0);
        AppRun.idle(100);
        // Row 0 is NONE. It hides the strength bars and must give back exactly the baseline red
        // count.
        editor.glitchRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.filter_type).performClick();
        assertEquals(View.GONE, editor.seekbarLayout.getVisibility());
        assertEquals(count(plain, Color.RED), count(sticker(editor, "photo.png").getStickerBitmap(), Color.RED));
    }

    @Test
    public void doneRendersToTheShareScreenSaveClearsTheTemplateAndBackAsksFirst() throws Exception {
        Context app = HomeActivityTest.startHome(true);
        EditTemplateActivity editor = open(intent(app, templateZip(app, "summer", "<TEMPLATE_ZIP_PASSWORD>"), true));
        // The folder is captured before done, so that what done leaves inside it can still be
        // read.
        File extracted = new File(EditTemplateActivity.getTempDirPath());
        editor.doneButton.performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The rendered picture goes to the share screen as the intent's data path, and must be as
        // wide as rlview.
        Bitmap rendered = BitmapFactory.decodeStream(new FileInputStream(share.getData().getPath()));
        assertEquals(editor.rlview.getWidth(), rendered.getWidth());
        assertTrue(editor.isFinishing());
        // Done writes the template back into jakobin.json, keeping its three layers.
        JSONObject exported = new JSONObject(new String(Files.readAllBytes(new File(extracted, "jakobin.json").toPath()), StandardCharsets.UTF_8));
        assertEquals(3, exported.getJSONObject("template").getJSONArray("layers").length());

        editor = open(intent(app, templateZip(app, "summer", "<TEMPLATE_ZIP_PASSWORD>"), true));
        assertTrue(extracted.isDirectory());
        // Saving removes the extracted folder without blocking, so the test waits for it to vanish
        // and still expects the share screen.
        editor.saveButton.performClick();
        AppRun.await(10, () -> !extracted.exists());
        assertFalse(extracted.exists());
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // with an edit made, back asks first: cancel stays, discard leaves; an asset template,
        // which has no extracted folder, is done too
        for (boolean discard : new boolean[]{false, true}) {
            // Clearing tempDirPath makes each asset-template run start with no extracted folder
            // left over from the zip runs.
            EditTemplateActivity.tempDirPath = null;
            editor = open(PORTRAIT, true);
            editor.adjustButton.performClick();
            editor.findViewById(R.id.llContrast).performClick();
            // A contrast change confirmed with done counts as an edit, so back must ask first with
            // the bottom sheet.
            slide(editor.sliderSeekBar, 9);
            editor.doneButton.performClick();
            editor.onBackPressed();
            BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            sheet.findViewById(discard ? R.id.discard : R.id.cancel).performClick();
            assertFalse(sheet.isShowing());
            assertEquals(discard, editor.isFinishing());
            if (!discard) {
                // After cancel the editor still works: done goes on to the share screen.
                editor.doneButton.performClick();
                assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void aTemplateOfAnotherTypeHandsThePictureToTheEditor() throws Exception {
        // The retro template is of another type, so the editor hands the picture on to
        // EditActivity in template mode and finishes.
        EditTemplateActivity editor = open("assets/template_retro.json", true);
        Intent handOn = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), handOn.getComponent().getClassName());
        assertEquals(AppConfig.MODE_TEMPLATE, handOn.getStringExtra(AppConfig.EXTRA_LAUNCH_MODE));
        assertTrue(editor.isFinishing());
        // The picture is handed over through a static field and is not cut out: its red centre and
        // white pixels both remain.
        Bitmap handed = EditTemplateActivity.savedBitmap;
        assertNotNull(handed);
        assertEquals(Color.RED, handed.getPixel(handed.getWidth() / 2, handed.getHeight() / 2));
        assertNotEquals(0, count(handed, Color.WHITE));

        // the editor takes the picture that was handed on
        EditActivity next = (EditActivity) AppRun.open(handOn);
        // EditActivity has taken the picture once its history is no longer empty.
        AppRun.await(0, () -> !next.history.isEmpty());
        // The picture is fitted to mainImage's width and keeps its colours: red at the centre,
        // white at the corner.
        assertEquals(next.mainImage.getWidth(), next.currentBitmap.getWidth());
        assertEquals(Color.RED, next.currentBitmap.getPixel(next.currentBitmap.getWidth() / 2, next.currentBitmap.getHeight() / 2));
        assertEquals(Color.WHITE, next.currentBitmap.getPixel(2, 2));
        // with no card over it
        assertEquals(View.GONE, next.main_progress.getVisibility());
    }
}
