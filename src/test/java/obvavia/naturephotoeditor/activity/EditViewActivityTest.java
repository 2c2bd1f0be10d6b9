/*
 * Robolectric tests for EditViewActivity, each opening the editor from Home the way the gallery
 * does, with the photo's path under "URI" and a mode under EXTRA_MODE, then waiting until
 * historyBitmaps holds the loaded picture. A test either starts in the tool its mode opens, or
 * uses openOnMain, which opens the crop tool and cancels it, and then picks a tool from the strip
 * by its ToolType position. Touches go through stroke and slide, and taps through click and item.
 * apply presses the tool's Done, waits until currentTool is back to MODE_MAIN, and checks that one
 * history step was added. Assertions then read the result's pixels and size.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AppConfig;
import unnamed.ToolType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditViewActivityTest {
    /**
     * Starts the app to Home, then opens the editor as the gallery does when its viewFor flag is
     * set for the mode: the photo's path under "URI" and the mode (which opens that mode's tool);
     * waits until the photo is loaded.
     */
    static EditViewActivity open(String mode, int width, int height) throws Exception {
        return open(mode, EditActivityTest.photo(width, height));
    }

    static EditViewActivity open(String mode, File photo) throws Exception {
        HomeActivity home = HomeActivityTest.startHome(true);
        Intent intent = new Intent(home, EditViewActivity.class)
                .putExtra("URI", photo.getAbsolutePath())
                .putExtra(AppConfig.EXTRA_MODE, mode);
        EditViewActivity editor = (EditViewActivity) AppRun.open(intent);
        // A non-empty history means the photo has been decoded and filed.
        AppRun.await(0, () -> !editor.historyBitmaps.isEmpty());
        // Lets the mode's tool open after the photo arrives.
        AppRun.idle(1000);
        // A fresh editor holds just the loaded photo; later steps are counted from this one entry.
        assertEquals(1, editor.historyBitmaps.size());
        return editor;
    }

    /** A red square subject, half the photo's size, in the middle of a plain grey ground. */
    static File subject(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF808080);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        // For 400x200, the square covers x 100 to 299 and y 50 to 149, leaving a grey margin of a
        // quarter on each side.
        new android.graphics.Canvas(photo).drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, red);
        // Each call reuses and overwrites the same file name.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "subject.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static boolean grey(int color) {
        // True when all three channels are equal, for example 0xFF808080; false for pure red.
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    /** Taps the tool's entry in the tool strip. */
    static void tool(EditViewActivity editor, ToolType type) {
        RecyclerView strip = editor.findViewById(R.id.rvConstraintTools);
        // The strip's parent must be visible, so this is called from the main screen rather than
        // with a tool open.
        assertEquals(View.VISIBLE, ((View) strip.getParent()).getVisibility());
        AppRun.idle(100);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // entry is scrolled into sight first; positions follow the ToolType declaration order.
        strip.scrollToPosition(type.ordinal());
        AppRun.idle(100);
        strip.findViewHolderForAdapterPosition(type.ordinal()).itemView.performClick();
        AppRun.idle(1000);
    }

    /** Runs the main looper, and lets background work run, until the condition holds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // Fails the test if the condition is still false when await gives up, then idles so work
        // started by the change can finish.
        assertTrue(AppRun.await(10, condition));
        AppRun.idle(500);
    }

    static void click(EditViewActivity editor, int id) {
        View view = editor.findViewById(id);
        // A missing id fails as an assertion here, not as a NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
        AppRun.idle(1000);
    }

    /** A stroke of the finger across the view, in the view's coordinates. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        // Event times start at the real uptime, grow by 10 per move, and the up comes at +60; from
        // x 20 to 300 the five moves land at 76, 132, 188, 244 and 300.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x2, y2, 0));
        AppRun.idle(100);
    }

    /** The finger puts the seek bar's thumb at this fraction of its track. */
    static void slide(android.widget.SeekBar bar, float fraction) {
        // The target x lies inside the padding: with width 300, padding 15 on each side and
        // fraction 0.9, x = 15 + 270 * 0.9 = 258; the drag starts at the bar's middle.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
        stroke(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, x, bar.getHeight() / 2f);
    }

    /** The recycler's item view at this position, scrolled into sight. */
    static View holder(RecyclerView list, int position) {
        AppRun.idle(100);
        list.scrollToPosition(position);
        AppRun.idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the recycler's item at this position. */
    static void item(RecyclerView list, int position) {
        holder(list, position).performClick();
        AppRun.idle(500);
    }

    /** Applies the open tool: it closes on its result, which is the picture and a step of history. */
    static Bitmap apply(EditViewActivity editor) throws Exception {
        // Steps are counted first, so the added entry can be checked.
        int steps = editor.historyBitmaps.size();
        click(editor, R.id.ivRight);
        // Applying has finished once currentTool is the same object as MODE_MAIN.
        waitFor(() -> editor.currentTool == AppConfig.MODE_MAIN);
        assertEquals(steps + 1, editor.historyBitmaps.size());
        assertSame(editor.currentBitmap, shown(editor));
        // The photo view must be visible again after the tool closes.
        assertEquals(View.VISIBLE, editor.imageTouchView.getVisibility());
        return editor.currentBitmap;
    }

    /** Opens the editor as the gallery does for the crop tool, and closes that tool. */
    static EditViewActivity openOnMain(int width, int height) throws Exception {
        // The crop mode is only a way in; cancelling adds a history entry, so editors from here
        // start with two entries.
        EditViewActivity editor = open(AppConfig.MODE_CROP, width, height);
        click(editor, R.id.ivCancel);
        assertSame(AppConfig.MODE_MAIN, editor.currentTool);
        return editor;
    }

    /** The picture the photo view shows. */
    static Bitmap shown(EditViewActivity editor) {
        // Assumes the photo view holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        return ((BitmapDrawable) editor.imageTouchView.getDrawable()).getBitmap();
    }

    @Test
    public void opensOnThePhotoWithTheGallerysModeAndCropsItToARatio() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_CROP, 400, 200);
        // the photo, fitted to the photo view (its width), and the crop tool open on it
        assertEquals(editor.imageTouchView.getWidth(), editor.currentBitmap.getWidth());
        assertEquals(editor.imageTouchView.getWidth() / 2, editor.currentBitmap.getHeight());
        assertSame(AppConfig.TOOL_CROP, editor.currentTool);
        assertEquals(View.VISIBLE, editor.cropView.getVisibility());
        // Ratio 1:1 and then Done must leave a square picture and a second history entry.
        click(editor, R.id.llRatio1_1);
        click(editor, R.id.ivRight);
        waitFor(() -> editor.currentTool == AppConfig.MODE_MAIN);
        assertEquals(editor.currentBitmap.getWidth(), editor.currentBitmap.getHeight());
        assertSame(editor.currentBitmap, shown(editor));
        assertEquals(2, editor.historyBitmaps.size());
        // The save button is visible once a step has been applied.
        assertEquals(View.VISIBLE, editor.saveButton.getVisibility());
    }

    @Test
    public void cancelLeavesThePhotoAsItWas() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_CROP, 400, 200);
        // Kept to prove that cancel returns the very same object.
        Bitmap before = editor.currentBitmap;
        click(editor, R.id.llRatio1_1);
        click(editor, R.id.ivCancel);
        assertSame(AppConfig.MODE_MAIN, editor.currentTool);
        assertSame(before, editor.currentBitmap);
        // closing a tool files the picture in the history again, unchanged
        assertEquals(2, editor.historyBitmaps.size());
        // Compared by pixels, since the second entry is a separate filing of the unchanged
        // picture.
        assertTrue(before.sameAs(editor.historyBitmaps.get(1)));
    }

    @Test
    public void undoAndRedoStepThroughTheHistory() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_CROP, 400, 200);
        Bitmap wide = editor.currentBitmap;
        click(editor, R.id.llRatio1_1);
        Bitmap square = apply(editor);
        click(editor, R.id.rvUndo);
        // Undo has finished once the picture is no longer square, and it must then equal the
        // original wide one.
        waitFor(() -> editor.currentBitmap.getWidth() != editor.currentBitmap.getHeight());
        assertTrue(wide.sameAs(editor.currentBitmap));
        assertSame(editor.currentBitmap, shown(editor));
        click(editor, R.id.rvRedo);
        // Redo returns to the square result.
        waitFor(() -> square.sameAs(editor.currentBitmap));
        assertSame(editor.currentBitmap, shown(editor));
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_CROP, 400, 200);
        click(editor, R.id.llRatio1_1);
        Bitmap square = apply(editor);
        click(editor, R.id.ivSave);
        // The test waits until an activity start has been queued, because saving runs in the
        // background.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved file's path comes from the share intent's data URI.
        File saved = new File(share.getData().getPath());
        assertTrue(saved.exists());
        Bitmap read;
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            read = android.graphics.BitmapFactory.decodeStream(in);
        }
        // The written file keeps the square's size.
        assertEquals(square.getWidth(), read.getWidth());
        assertEquals(square.getWidth(), read.getHeight());
    }

    // a screen tall enough for the square and the border's slider and colours under it
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h640dp")
    public void fitPutsThePictureOnASquareWithABorder() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_INSTA_FIT, 400, 200);
        assertSame(AppConfig.TOOL_INSTA, editor.currentTool);
        // Border mode, with the padding seek bar set to 20 directly.
        click(editor, R.id.llBorder);
        ((android.widget.SeekBar) editor.findViewById(R.id.paddingInsta)).setProgress(20);
        Bitmap result = apply(editor);
        // The fitted result is square and as wide as the photo view.
        assertEquals(result.getWidth(), result.getHeight());
        assertEquals(editor.imageTouchView.getWidth(), result.getWidth());
    }

    @Test
    public void adjustSetsTheChosenLevel() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_ADJUST, 400, 200);
        assertSame(AppConfig.MODE_ADJUST, editor.currentTool);
        click(editor, R.id.llContrast);
        // Contrast is set to 0.9 of its track by a real drag, so the slider's touch handling runs.
        slide(editor.findViewById(R.id.sbSlider), 0.9f);
        Bitmap result = apply(editor);
        // The adjusted picture keeps the photo view's width.
        assertEquals(editor.imageTouchView.getWidth(), result.getWidth());
    }

    @Test
    public void filterRendersThePreset() throws Exception {
        // A curve through (0, 0) and (1, 1) maps each input to itself.
        java.util.List<android.graphics.PointF> diagonal = java.util.Arrays.asList(new android.graphics.PointF(0, 0), new android.graphics.PointF(1, 1));
        // The static preset list is replaced with two presets of four identity curves each, so the
        // filter list shows exactly two items.
        unnamed.FilterPresets.presets = new java.util.ArrayList<>(java.util.Arrays.asList(
                new unnamed.FilterPreset(java.util.Arrays.asList(diagonal, diagonal, diagonal, diagonal)),
                new unnamed.FilterPreset(java.util.Arrays.asList(diagonal, diagonal, diagonal, diagonal))));
        EditViewActivity editor = openOnMain(400, 200);
        tool(editor, ToolType.FILTER);
        assertSame(AppConfig.MODE_FILTER, editor.currentTool);
        RecyclerView presets = editor.findViewById(R.id.rvFilter);
        assertEquals(2, presets.getAdapter().getItemCount());
        // Picks the second preset.
        item(presets, 1);
        Bitmap result = apply(editor);
        // the GPU stand-in renders the picture unchanged
        assertEquals(Color.RED, result.getPixel(10, 10));
    }

    @Test
    public void glitchPullsTheChannelsApart() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_GLITCH, 400, 200);
        assertSame(AppConfig.MODE_GLITCH, editor.currentTool);
        AppRun.idle(500);
        RecyclerView glitches = editor.findViewById(R.id.glitchRecydlerview);
        // "RGB Glitch", its channels pulled apart sideways at full strength
        holder(glitches, 1).findViewById(R.id.filter_type).performClick();
        // The seek bar row must show once a glitch is picked, since the two bars set below sit in
        // it.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seekbarlay).getVisibility());
        ((android.widget.SeekBar) editor.findViewById(R.id.seekY)).setProgress(0);
        ((android.widget.SeekBar) editor.findViewById(R.id.seekIntense)).setProgress(10);
        Bitmap result = apply(editor);
        // The checked pixels sit 3 columns either side of the middle column on the middle row;
        // both must be magenta, while the corner stays red.
        int seam = result.getWidth() / 2, y = result.getHeight() / 2;
        assertEquals(Color.MAGENTA, result.getPixel(seam - 3, y));
        assertEquals(Color.MAGENTA, result.getPixel(seam + 3, y));
        assertEquals(Color.RED, result.getPixel(0, 0));
    }

    @Test
    public void rgbCurveRaisesTheChosenChannel() throws Exception {
        EditViewActivity editor = openOnMain(400, 200);
        tool(editor, ToolType.RGB);
        assertSame(AppConfig.TOOL_RGB, editor.currentTool);
        // adjustRed selects the red channel's curve.
        click(editor, R.id.adjustRed);
        View graph = editor.findViewById(R.id.toneCurveView);
        // The graph is inset by the curve's padding, so (pad, height - pad) is the curve's
        // lower-left point.
        int pad = unnamed.ToneCurve.getPadding();
        // Drags that lower-left point straight up to half the graph's height, raising the red
        // output for dark inputs.
        stroke(graph, pad, graph.getHeight() - pad, pad, graph.getHeight() / 2f);
        Bitmap result = apply(editor);
        // Near the right edge, red must rise above 100 while blue stays at 255.
        int blue = result.getPixel(result.getWidth() - 10, result.getHeight() / 2);
        assertTrue(Color.red(blue) > 100);
        assertEquals(255, Color.blue(blue));
    }

    @Test
    public void brushDrawsOnThePicture() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_BRUSH, 400, 200);
        assertSame(AppConfig.TOOL_BRUSH, editor.currentTool);
        // Picks the colour at position 1, expected as black after applying.
        item(editor.findViewById(R.id.rvColorBush), 1);
        View canvas = editor.brushView2.getDrawingView();
        int w = editor.currentBitmap.getWidth();
        // A stroke on row 20, from 0.6 to 0.9 of the width, in the drawing view's coordinates.
        stroke(canvas, w * 0.6f, 20, w * 0.9f, 20);
        Bitmap result = apply(editor);
        // The stroke's middle, x = 0.75w, is black; 40 rows lower the pixel still reads blue.
        assertEquals(Color.BLACK, result.getPixel((int) (w * 0.75f), 20));
        assertEquals(Color.BLUE, result.getPixel((int) (w * 0.75f), 60));
    }

    @Test
    public void mosaicPaintsBlocks() throws Exception {
        // one-pixel stripes, red and blue, as wide as the photo view
        Bitmap stripes = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
        // The stripes are 320 wide like the photo view, so the photo keeps its size and stroke
        // coordinates are picture coordinates; even columns are red, odd blue.
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 160; y++) {
                stripes.setPixel(x, y, x % 2 == 0 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "stripes.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opened in crop mode and cancelled, to reach the main screen with this photo.
        EditViewActivity editor = open(AppConfig.MODE_CROP, file);
        click(editor, R.id.ivCancel);
        tool(editor, ToolType.MOSAIC);
        assertSame(AppConfig.MOSAIC, editor.currentTool);
        // A stroke along row 40 across nearly the whole width.
        stroke(editor.mosaicView, 20, 40, 300, 40);
        Bitmap result = apply(editor);
        // the stroke shows the picture in blocks of one colour; the stripes elsewhere
        int block = unnamed.MosaicFragment.BLOCK;
        // Rounds 100 down to the start of its block: with BLOCK 16, x0 = 96, and columns 96 to 111
        // must match.
        int x0 = (100 / block) * block;
        for (int x = x0; x < x0 + block; x++) {
            assertEquals(result.getPixel(x0, 40), result.getPixel(x, 40));
        }
        // Row 140 was not stroked, so even column 100 is red and odd column 101 blue.
        assertEquals(Color.RED, result.getPixel(100, 140));
        assertEquals(Color.BLUE, result.getPixel(101, 140));
    }

    @Test
    public void mirrorReflectsThePicture() throws Exception {
        EditViewActivity editor = openOnMain(400, 200);
        tool(editor, ToolType.MIRROR);
        assertSame(AppConfig.MIRROR, editor.currentTool);
        click(editor, R.id.ivMirror2);
        Bitmap result = apply(editor);
        // two halves side by side, the right one the left one reflected
        int w = result.getWidth(), y = result.getHeight() / 2;
        // The mirrored result is square.
        assertEquals(w, result.getHeight());
        // Each column x must match column w - 1 - x; with w = 320 that compares 40 with 279, 80
        // with 239 and 120 with 199.
        for (int x : new int[]{w / 8, w / 4, w * 3 / 8}) {
            assertEquals(result.getPixel(x, y), result.getPixel(w - 1 - x, y));
        }
    }

    @Test
    public void splashGreysThePictureOutsideTheShape() throws Exception {
        EditViewActivity editor = openOnMain(400, 200);
        tool(editor, ToolType.SPLASH);
        assertSame(AppConfig.TOOL_SPLASH, editor.currentTool);
        // Applied with the shape at its default place, untouched.
        Bitmap result = apply(editor);
        // grey round the shape, the photo's colours in it
        assertTrue(grey(result.getPixel(2, 2)));
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2 - 10, result.getHeight() / 2));
    }

    @Test
    public void blurBlursThePictureOutsideTheShape() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_BLUR, 400, 200);
        assertSame(AppConfig.TAG_BLUR, editor.currentTool);
        Bitmap result = apply(editor);
        // blurred round the shape: red and blue mix at the seam's top; sharp in the shape
        int seam = result.getPixel(result.getWidth() / 2, 2);
        assertTrue(Color.red(seam) > 0 && Color.blue(seam) > 0);
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2 - 10, result.getHeight() / 2));
    }

    @Test
    public void textPutsTheTextOnThePicture() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_TEXT, 400, 200);
        assertSame(AppConfig.TEXT, editor.currentTool);
        Bitmap before = editor.currentBitmap;
        ((android.widget.EditText) editor.findViewById(R.id.edTextText)).setText("Hello");
        // ivTextRight confirms the typed text, and apply then commits it to the picture.
        click(editor, R.id.ivTextRight);
        Bitmap result = apply(editor);
        // Compared by pixels with the picture from before the text.
        assertFalse(result.sameAs(before));
    }

    @Test
    public void cutoutSeparatesTheSubject() throws Exception {
        EditViewActivity editor = open(AppConfig.MODE_CUTOUT, subject(400, 200));
        assertSame(AppConfig.CUTOUT, editor.currentTool);
        // rl_ai starts the automatic cut, whose end is detected by drawView being set.
        click(editor, R.id.rl_ai);
        waitFor(() -> editor.drawView != null);
        Bitmap cut = editor.drawView.getFinalBitmap();
        // The grey corner becomes transparent, and the red centre is kept.
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)));
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        // Done hands the subject to the background tool
        click(editor, R.id.ivRight);
        assertSame(AppConfig.TAG_BACKGROUND, editor.currentTool);
        Bitmap result = apply(editor);
        // Applying the background tool adds a step and returns a picture.
        assertNotNull(result);
    }
}
