/*
 * Robolectric tests that open EditActivity on a small synthetic photo, work each editing tool
 * through its own view, and check exact pixels of the result. The open helper writes the photo as
 * a PNG to the cache, starts the editor from Home with the path, a mode extra and "pos" 0, and
 * waits until the history holds the loaded picture. Strokes are fed as raw touch events, and
 * onView turns picture points into a tool view's points through that view's matrix. Each test
 * applies a tool through apply, which checks that exactly one history step is added, then undoes
 * that step. It then opens the tool again, by its launch mode or from the strip, to check that
 * cancel leaves the picture and the history untouched.
 */
package obvavia.naturephotoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.mosaic.BrushDrawingView;
import obvavia.naturephotoeditor.splash.splash.SplashView;
import unnamed.AdjustFragment;
import unnamed.AppConfig;
import unnamed.BackgroundFragment;
import unnamed.BrushFragment;
import unnamed.CutoutFragment;
import unnamed.EffectFragment;
import unnamed.EraseView;
import unnamed.EraserFragment;
import unnamed.FilterFragment;
import unnamed.MosaicFragment;
import unnamed.NeonFragment;
import unnamed.SplashFragment;
import unnamed.StickerFragment;
import unnamed.StickerView;

import static obvavia.naturephotoeditor.activity.EditorToolsTest.click;
import static obvavia.naturephotoeditor.activity.EditorToolsTest.fromStrip;
import static obvavia.naturephotoeditor.activity.EditorToolsTest.tool;
import static obvavia.naturephotoeditor.activity.EditorToolsTest.undo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's tools, each opened from the tool strip and from its launch mode on a
 * photo of 320x240 (the photo view's width, so the tools work on its own pixels).
 */
@RunWith(RobolectricTestRunner.class)
public class EditToolsTest {
    /**
     * The photo is as wide as the photo view, and open asserts that the loaded width equals W, so
     * every coordinate in these tests is a pixel of the photo itself.
     */
    static final int W = 320, H = 240, GREY = 0xFF808080, RED = Color.RED, BLUE = Color.BLUE;

    /** Left half red, right half blue. */
    static Bitmap halves() {
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        // The blue rectangle starts at x = 160, so columns 0 to 159 are red and 160 to 319 are
        // blue; for example (80, 120) is red and (170, 120) is blue.
        new Canvas(photo).drawRect(W / 2f, 0, W, H, blue);
        return photo;
    }

    /** A red square subject, 160x120, in the middle of a plain grey ground. */
    static Bitmap subject() {
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        Paint red = new Paint();
        red.setColor(RED);
        // The square covers x 80 to 239 and y 60 to 179, so its centre (160, 120) is red and a
        // corner spot such as (10, 10) stays grey.
        new Canvas(photo).drawRect(80, 60, 240, 180, red);
        return photo;
    }

    /** Opens the editor on the photo as the gallery does, and lets the launch mode's tool open. */
    static EditActivity open(String mode, Bitmap photo) throws Exception {
        // Every call writes the same cache file, so a second open in one test replaces the first
        // photo.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tool_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours the assertions compare come back exactly when the
            // editor decodes the file.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HomeActivity home = HomeActivityTest.startHome(true);
        // The mode may be null, as the cutout test passes it.
        EditActivity editor = (EditActivity) AppRun.open(new Intent(home, EditActivity.class)
                .putExtra("URI", file.getAbsolutePath()).putExtra(AppConfig.EXTRA_EDIT_MODE, mode).putExtra("pos", 0));
        // A non-empty history means the photo has been decoded and filed as the first step; no
        // tool can be driven before that.
        AppRun.await(0, () -> !editor.history.isEmpty());
        // The editor must not have rescaled the photo, or the picture coordinates used by the
        // assertions would point at the wrong pixels.
        assertEquals(W, editor.currentBitmap.getWidth());
        // Gives the launch mode's tool time to open over the editor.
        AppRun.idle(400);
        return editor;
    }

    /** A finger from one point to another, in the view's coordinates. */
    static void stroke(View view, float x1, float y1, float x2, float y2) {
        // Sends a down, four evenly spaced moves and an up, all at event time 0; from (60, 60) to
        // (100, 60) the moves land at x 70, 80, 90 and 100.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The view's point that shows this point of the picture. */
    static float[] onView(android.graphics.Matrix matrix, float x, float y) {
        // mapPoints overwrites the array in place, so the same array comes back holding the view
        // point.
        float[] p = {x, y};
        matrix.mapPoints(p);
        return p;
    }

    /** Applies the tool; its result is the editor's picture and a step of history. */
    static Bitmap apply(EditActivity editor, Fragment tool) {
        // The counter is read first so the added step can be checked; with counter 0 on a fresh
        // editor, applying gives counter 1 and a history of 2 entries, the original and the
        // result.
        int step = editor.operationCounter;
        // ivRight is looked up inside the tool's own view, so the tool must still be open and laid
        // out.
        tool.getView().findViewById(R.id.ivRight).performClick();
        Bitmap result = editor.currentBitmap;
        assertEquals(step + 1, editor.operationCounter);
        assertEquals(step + 2, editor.history.size());
        // The photo view must show the very object held in currentBitmap.
        assertSame(result, EditActivityTest.shown(editor));
        // Lets the tool's closing run before the caller inspects the editor again.
        AppRun.idle(100);
        return result;
    }

    /** Cancels the tool: it closes and the picture stays as it was. */
    static void cancel(EditActivity editor, Fragment tool) {
        // The picture and the history size are captured first, so the assertions can prove that
        // cancel changed neither.
        Bitmap before = editor.currentBitmap;
        int steps = editor.history.size();
        click(tool, R.id.ivCancel);
        // A null tool means no tool fragment is open any more.
        assertNull(tool(editor));
        assertEquals(View.VISIBLE, editor.mainLayout.getVisibility());
        assertSame(before, editor.currentBitmap);
        assertEquals(steps, editor.history.size());
    }

    @Test
    public void eraserErasesAndRestoresInItsSizeWithUndoAndRedo() throws Exception {
        EditActivity editor = open(AppConfig.MODE_SAVED, halves());
        EraserFragment eraser = (EraserFragment) fromStrip(editor, R.id.llEraser);
        // Opened from the strip, the eraser gets 0 under "Erase"; opened from the background tool
        // it gets 1.
        assertEquals(0, eraser.getArguments().getInt("Erase"));
        EraseView view = eraser.eraseView;
        // Picture points (60, 60) and (100, 60), both in the red half, turned into the erase
        // view's coordinates.
        float[] a = onView(view.matrix, 60, 60), b = onView(view.matrix, 100, 60);
        ((SeekBar) eraser.getView().findViewById(R.id.radius_seekbar)).setProgress(0);
        // Radius progress is 0, the smallest, so this stroke clears only a thin line along row 60.
        stroke(view, a[0], a[1], b[0], b[1]);
        Bitmap erased = view.getFinalBitmap();
        // (80, 60) lies on the stroke and turns transparent, while (80, 90), 30 rows below, stays
        // red at this radius.
        assertEquals(0, Color.alpha(erased.getPixel(80, 60)));
        assertEquals(RED, erased.getPixel(80, 90));
        ((SeekBar) eraser.getView().findViewById(R.id.radius_seekbar)).setProgress(50);
        // With progress 50 the same stroke is wide enough to reach row 90.
        stroke(view, a[0], a[1], b[0], b[1]);
        assertEquals(0, Color.alpha(view.getFinalBitmap().getPixel(80, 90)));

        // Undo removes only the wide stroke: row 90 is red again, while the thin line on row 60
        // stays erased.
        view.undo();
        assertEquals(RED, view.getFinalBitmap().getPixel(80, 90));
        assertEquals(0, Color.alpha(view.getFinalBitmap().getPixel(80, 60)));
        view.redo();
        assertEquals(0, Color.alpha(view.getFinalBitmap().getPixel(80, 90)));
        // After tv_restore, strokes bring back the photo's pixels; a single tap at (60, 60) with
        // the smallest radius restores that spot.
        click(eraser, R.id.tv_restore);
        ((SeekBar) eraser.getView().findViewById(R.id.radius_seekbar)).setProgress(0);
        stroke(view, a[0], a[1], a[0], a[1]);
        assertEquals(RED, view.getFinalBitmap().getPixel(60, 60));

        // The applied result keeps the erasing at (90, 60) and the restoring at (60, 60).
        Bitmap result = apply(editor, eraser);
        assertNull(tool(editor));
        assertEquals(View.VISIBLE, editor.mainLayout.getVisibility());
        assertEquals(0, Color.alpha(result.getPixel(90, 60)));
        assertEquals(RED, result.getPixel(60, 60));
        undo(editor);
        assertEquals(RED, EditActivityTest.shown(editor).getPixel(90, 60));

        // The eraser's launch mode opens the eraser straight away, without the strip.
        EditActivity launched = open(AppConfig.MODE_ERASER, halves());
        Fragment tool = tool(launched);
        assertTrue(tool instanceof EraserFragment);
        // Raw view coordinates are enough here, because cancel throws this stroke away.
        stroke(((EraserFragment) tool).eraseView, 150, 100, 170, 100);
        cancel(launched, tool);
    }

    @Test
    public void brushDrawsInItsColourSizeAndMagicPatternAndErases() throws Exception {
        EditActivity editor = open(AppConfig.MODE_SAVED, halves());
        BrushFragment brush = (BrushFragment) fromStrip(editor, R.id.llBrush);
        BrushDrawingView view = brush.brushDrawingView;
        // The brush view is as wide as the photo, so its coordinates are picture coordinates and
        // no matrix is needed.
        assertEquals(W, view.getWidth());
        RecyclerView colors = brush.getView().findViewById(R.id.rvColorBush);
        // Picks the colour at adapter position 5, whose value is asserted after applying.
        colors.findViewHolderForAdapterPosition(5).itemView.performClick();
        ((SeekBar) brush.getView().findViewById(R.id.brushSize)).setProgress(10);
        // A size-10 line along row 40, from x 20 to 140, in the chosen colour.
        stroke(view, 20, 40, 140, 40);
        // In magic mode the stroke paints a pattern, here along row 132 across both halves.
        click(brush, R.id.tvMagic);
        stroke(view, 20, 132, 300, 132);
        // Erase mode removes the part of the row-40 line from x 20 to 60; undo then redo leaves
        // that erasing in place.
        click(brush, R.id.tvErase);
        stroke(view, 20, 40, 60, 40);
        view.undo();
        view.redo();

        Bitmap result = apply(editor, brush);
        // (100, 40) is on the line; (100, 55), 15 rows below, is outside a size-10 line; (40, 40)
        // lies in the erased part, so the last two show the photo's red.
        assertEquals(0xFF00C853, result.getPixel(100, 40));
        assertEquals(RED, result.getPixel(100, 55));
        assertEquals(RED, result.getPixel(40, 40));
        // The magic stroke shows its pattern colour at (132, 132).
        assertEquals(0xFFFFD600, result.getPixel(132, 132));
        undo(editor);
        assertEquals(RED, EditActivityTest.shown(editor).getPixel(100, 40));

        EditActivity launched = open(AppConfig.MODE_BRUSH, halves());
        Fragment tool = tool(launched);
        assertTrue(tool instanceof BrushFragment);
        stroke(((BrushFragment) tool).brushDrawingView, 20, 40, 140, 40);
        cancel(launched, tool);
    }

    @Test
    public void mosaicPaintsBlocksAndPatternsAndErasesThem() throws Exception {
        // one-pixel stripes, red and blue
        Bitmap stripes = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // Even columns are red and odd columns blue, so two neighbours differ unless a mosaic
        // block covers them.
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                stripes.setPixel(x, y, x % 2 == 0 ? RED : BLUE);
            }
        }
        EditActivity editor = open(AppConfig.MODE_SAVED, stripes);
        MosaicFragment mosaic = (MosaicFragment) fromStrip(editor, R.id.llMosaic);
        BrushDrawingView view = mosaic.brushDrawingView;
        // The default mosaic along row 120, from x 100 to 220.
        stroke(view, 100, 120, 220, 120);
        ViewGroup items = mosaic.getView().findViewById(R.id.rvMosaic);
        // The fourth child of the list picks a pattern in place of plain blocks.
        items.getChildAt(3).performClick();
        stroke(view, 20, 36, 300, 36);
        // Erase mode then clears the pattern from x 20 to 40 on row 36.
        click(mosaic, R.id.rvErase);
        stroke(view, 20, 36, 40, 36);
        view.undo();
        view.redo();

        Bitmap result = apply(editor, mosaic);
        // a 16-pixel block of the stroke is one colour
        for (int x = 161; x < 176; x++) {
            assertEquals(result.getPixel(160, 120), result.getPixel(x, 120));
        }
        // Row 200 was never stroked, so columns 160 and 161 keep their different stripes.
        assertNotEquals(result.getPixel(160, 200), result.getPixel(161, 200));
        // mosaic_3, the second pattern, is a square of its own colour
        assertEquals(0xFF6A1B9A, result.getPixel(100, 36));
        // The erased stretch shows the stripes again: column 30 is even and red, column 31 odd and
        // blue.
        assertEquals(RED, result.getPixel(30, 36));
        assertEquals(BLUE, result.getPixel(31, 36));
        undo(editor);
        // After undo, odd column 161 on row 120 is blue again, so the blocks are gone.
        assertEquals(BLUE, EditActivityTest.shown(editor).getPixel(161, 120));

        Fragment again = fromStrip(editor, R.id.llMosaic);
        stroke(((MosaicFragment) again).brushDrawingView, 100, 120, 220, 120);
        cancel(editor, again);
    }

    @Test
    public void splashGreysThePictureAndKeepsColourInTheShapeAndTheStrokes() throws Exception {
        EditActivity editor = open(AppConfig.MODE_SPLASH, halves());
        SplashFragment splash = (SplashFragment) tool(editor);
        SplashView view = splash.splashView;
        // the circle, 120 across, sits in the middle: the finger moves it 40 to the left
        float[] from = onView(view.matrix, 160, 120), to = onView(view.matrix, 120, 120);
        stroke(view, from[0], from[1], to[0], to[1]);
        // Switches from moving the shape to painting colour back by hand.
        click(splash, R.id.draw);
        // Two strokes from x 280 to 300 in the blue half: one on row 20 and one 100 view units
        // lower, which the assertions read at picture row 120.
        float[] a = onView(view.matrix, 280, 20), b = onView(view.matrix, 300, 20);
        stroke(view, a[0], a[1], b[0], b[1]);
        stroke(view, a[0], a[1] + 100, b[0], b[1] + 100);
        // Undo, redo, undo leaves only the first stroke, the one on row 20.
        view.undo();
        view.redo();
        view.undo();

        Bitmap result = apply(editor, splash);
        // After the move, the circle spans x 60 to 180 on row 120, so (80, 120) keeps its red and
        // (170, 120) its blue.
        assertEquals(RED, result.getPixel(80, 120));
        assertEquals(BLUE, result.getPixel(170, 120));
        // (200, 120) is outside the circle, so its three channels must be equal.
        int grey = result.getPixel(200, 120);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals(Color.red(grey), Color.green(grey));
        // The kept stroke restores blue at (290, 20); the undone stroke's spot (290, 120) stays
        // grey.
        assertEquals(BLUE, result.getPixel(290, 20));
        assertEquals(Color.red(result.getPixel(290, 120)), Color.blue(result.getPixel(290, 120)));
        undo(editor);
        assertEquals(BLUE, EditActivityTest.shown(editor).getPixel(200, 120));

        cancel(editor, fromStrip(editor, R.id.llSplash));
    }

    @Test
    public void stickersGoOnThePictureWhereTheyAreMovedScaledOrDeleted() throws Exception {
        EditActivity editor = open(AppConfig.MODE_STICKER_ALT, halves());
        StickerFragment stickers = (StickerFragment) tool(editor);
        FrameLayout frame = stickers.stickerFrame;
        ViewGroup items = stickers.getView().findViewById(R.id.rvSticker);
        // The first item's picture is kept, to be compared with the applied result.
        Bitmap first = ((BitmapDrawable) ((ImageView) items.getChildAt(0)).getDrawable()).getBitmap();
        // Each tap adds a sticker to the frame, above the child at index 0.
        items.getChildAt(0).performClick();
        items.getChildAt(1).performClick();
        AppRun.idle(50);
        // Draws the frame once onto a scratch bitmap before the stickers' content rectangles are
        // read.
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        StickerView red = (StickerView) frame.getChildAt(1), blue = (StickerView) frame.getChildAt(2);
        // the second sticker, selected, is deleted by its top-left handle
        RectF box = blue.getContentRect();
        blue.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.left, box.top, 0));
        AppRun.idle(0);
        // Only two children remain after the delete.
        assertEquals(2, frame.getChildCount());
        // the first one moves to the right and grows by its bottom-right handle
        box = red.getContentRect();
        // The drag runs 80 to the right from the content's centre.
        stroke(red, box.centerX(), box.centerY(), box.centerX() + 80, box.centerY());
        red.setFocusable(true);
        box = red.getContentRect();
        // The handle drag is 48 each way, and the new width must be twice the old within 2 pixels.
        stroke(red, box.right, box.bottom, box.right + 48, box.bottom + 48);
        RectF moved = red.getContentRect();
        assertEquals(box.width() * 2, moved.width(), 2);

        Bitmap result = apply(editor, stickers);
        // The picture is fitted and centred in the frame: scale is the smaller ratio, and left and
        // top are the margins; with a 320x480 frame, scale is 1, left 0 and top 120, so a centre
        // at (200, 300) is picture pixel (200, 180).
        float scale = Math.min((float) frame.getWidth() / W, (float) frame.getHeight() / H);
        float left = (frame.getWidth() - W * scale) / 2, top = (frame.getHeight() - H * scale) / 2;
        // The moved sticker's centre, mapped back into picture pixels, must show the first
        // sticker's pixel (48, 48).
        assertEquals(first.getPixel(48, 48), result.getPixel((int) ((moved.centerX() - left) / scale), (int) ((moved.centerY() - top) / scale)));
        assertEquals(RED, result.getPixel(5, 5));
        assertEquals(BLUE, result.getPixel(W - 5, H - 5));
        undo(editor);
        // After undo the spot under the sticker's centre is blue photo again, so the centre lies
        // in the right half.
        assertEquals(BLUE, EditActivityTest.shown(editor).getPixel((int) ((moved.centerX() - left) / scale), (int) ((moved.centerY() - top) / scale)));

        Fragment again = fromStrip(editor, R.id.llSticker);
        ((ViewGroup) again.getView().findViewById(R.id.rvSticker)).getChildAt(0).performClick();
        cancel(editor, again);
    }

    @Test
    public void textOpensTheTextPanelWhoseDonePutsTheTextOnThePicture() throws Exception {
        EditActivity editor = open(AppConfig.MODE_SAVED, halves());
        // Text opens a panel in the activity itself, not a tool fragment.
        editor.findViewById(R.id.llText).performClick();
        AppRun.idle(400);
        assertNull(tool(editor));
        assertEquals(View.VISIBLE, editor.textLayout.getVisibility());
        assertEquals(View.GONE, editor.mainLayout.getVisibility());
        // While the panel is up the crop entry is not clickable; done makes it clickable again.
        assertFalse(editor.findViewById(R.id.llCrop).isClickable());
        editor.typeInput.setText("Hi");
        editor.doneTextButton.performClick();
        AppRun.idle(50);
        assertEquals(View.VISIBLE, editor.mainLayout.getVisibility());
        assertTrue(editor.findViewById(R.id.llCrop).isClickable());
        // Done adds the text as the photo layout's last child, tagged "text".
        StickerView text = (StickerView) editor.photoLayout.getChildAt(editor.photoLayout.getChildCount() - 1);
        assertEquals("text", text.getTag());
        int layers = editor.photoLayout.getChildCount();
        // moved to the left, then saved: the file that the share screen gets shows it there, in its colour
        editor.photoLayout.draw(new Canvas(Bitmap.createBitmap(editor.photoLayout.getWidth(), editor.photoLayout.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF box = text.getContentRect();
        stroke(text, box.centerX(), box.centerY(), box.centerX() - 60, box.centerY());
        box = text.getContentRect();
        // Save in the export dialog finishes the editor, and assertSaved returns the written
        // picture.
        editor.exportBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        Bitmap saved = EditActivityTest.assertSaved(EditActivityTest.waitUntilFinishing(editor), RED);
        // The picture spans the layout's width, so only this vertical margin separates picture
        // pixels from layout coordinates.
        float top = (editor.photoLayout.getHeight() - H) / 2f;
        int inks = 0, left = W, right = 0;
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                // Only pixels exactly in the text's colour count as ink, and each must fall inside
                // the text's box once shifted down by the margin.
                if (saved.getPixel(x, y) == editor.textOutput.getCurrentTextColor()) {
                    assertTrue(box.contains(x, y + top));
                    inks++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        // More than 20 ink pixels, centred within 6 of the box's centre horizontally, show that
        // the text was saved where it was dragged.
        assertTrue(inks > 20);
        assertEquals(box.centerX(), (left + right) / 2f, 6);

        // the launch mode opens the panel empty; back closes it and adds nothing
        EditActivity launched = open(AppConfig.MODE_TEXT, halves());
        // The text-mode editor ends with one child fewer than layers, the text layer the first
        // editor added, since back discards the typed "Gone".
        assertEquals(View.VISIBLE, launched.textLayout.getVisibility());
        assertEquals("", launched.typeInput.getText().toString());
        launched.typeInput.setText("Gone");
        launched.onBackPressed();
        assertEquals(View.GONE, launched.textLayout.getVisibility());
        assertEquals(View.VISIBLE, launched.mainLayout.getVisibility());
        assertEquals(layers - 1, launched.photoLayout.getChildCount());
    }

    @Test
    public void cutoutSeparatesTheSubjectAndHandsItToTheBackgroundTool() throws Exception {
        // no mode, "pos" 0: the editor opens the cutout
        EditActivity editor = open(null, subject());
        CutoutFragment cutout = (CutoutFragment) tool(editor);
        AppRun.idle(0);
        // A hidden progress bar shows the cut has finished before applying.
        assertEquals(View.GONE, editor.progressBar.getVisibility());
        Bitmap subject = apply(editor, cutout);
        // The grey ground around the subject becomes transparent, and the red square is kept.
        assertEquals(0, Color.alpha(subject.getPixel(10, 10)));
        assertEquals(RED, subject.getPixel(160, 120));
        AppRun.idle(100);
        // Applying opens the background tool, which gets the cut subject as a Bitmap under "URI".
        Fragment background = tool(editor);
        assertTrue(background instanceof BackgroundFragment);
        assertEquals(0, Color.alpha(((Bitmap) background.getArguments().getParcelable("URI")).getPixel(10, 10)));

        EditActivity launched = open(AppConfig.MODE_CUTOUT, subject());
        assertTrue(tool(launched) instanceof CutoutFragment);
        // Cancel is checked for the cutout opened by its launch mode and again from the strip.
        cancel(launched, tool(launched));
        cancel(launched, fromStrip(launched, R.id.llCutout));
        // left before the cut comes: the progress goes all the same
        AppRun.idle(1500);
        // After pending work has run out, the cutout is opened once more.
        launched.findViewById(R.id.llCutout).performClick();
        // Runs main-looper tasks one at a time only until the tool's view exists, so the cut is
        // still pending.
        while (tool(launched) == null || tool(launched).getView() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, launched.progressBar.getVisibility());
        launched.onBackPressed();
        // After back and a short idle, the tool and its progress bar must both be gone.
        AppRun.idle(100);
        assertNull(tool(launched));
        assertEquals(View.GONE, launched.progressBar.getVisibility());
    }

    @Test
    public void backgroundPutsAColourOrGradientBehindTheSubjectAndHandsOnAsFlagged() throws Exception {
        // The cut subject is applied so that the background tool opens on it.
        EditActivity editor = open(AppConfig.MODE_CUTOUT, subject());
        apply(editor, tool(editor));
        AppRun.idle(100);
        BackgroundFragment background = (BackgroundFragment) tool(editor);

        // the eraser gets the subject alone and hands it back here
        click(background, R.id.tvEraser);
        EraserFragment eraser = (EraserFragment) tool(editor);
        assertEquals(1, eraser.getArguments().getInt("Erase"));
        // Picture point (100, 120) lies inside the red square; a tap there erases that spot of the
        // subject.
        float[] a = onView(eraser.eraseView.matrix, 100, 120);
        stroke(eraser.eraseView, a[0], a[1], a[0], a[1]);
        apply(editor, eraser);
        AppRun.idle(100);
        background = (BackgroundFragment) tool(editor);
        // The background tool's bitmap is the subject, with the tapped spot transparent.
        assertEquals(0, Color.alpha(background.bitmap.getPixel(100, 120)));

        RecyclerView colors = background.getView().findViewById(R.id.rvColorSelect);
        // Picks a colour, then the first gradient over it.
        colors.findViewHolderForAdapterPosition(5).itemView.performClick();
        ((ViewGroup) background.getView().findViewById(R.id.llGradient)).getChildAt(0).performClick();
        // The gradient runs top to bottom: the top row is nearly pure red and the bottom row
        // nearly pure blue.
        int top = background.result.getPixel(10, 0), bottom = background.result.getPixel(10, H - 1);
        assertTrue(Color.red(top) > 240 && Color.blue(top) < 15);
        assertTrue(Color.blue(bottom) > 240 && Color.red(bottom) < 15);
        // a picture from the gallery: the blue photo of the gallery's test covers the background
        new GalleryTest().setUp();
        // The gallery's photos are prepared as GalleryTest sets them up, and the gallery is asked
        // for with "Clue" set to "Background".
        click(background, R.id.tvGallery);
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals("Background", pick.getStringExtra("Clue"));
        InAppGalleryActivity gallery = (InAppGalleryActivity) AppRun.open(pick);
        // Tapping the third photo finishes the gallery and puts that picture behind the subject.
        GalleryTest.tap(gallery.recyclerView, 2);
        assertTrue(gallery.isFinishing());
        // (100, 120) is the spot erased earlier, so the gallery picture shows through there, while
        // (160, 120) is still subject.
        assertEquals(BLUE, background.result.getPixel(100, 120));
        assertEquals(RED, background.result.getPixel(160, 120));
        // Choosing the colour again replaces the gallery picture.
        colors.findViewHolderForAdapterPosition(5).itemView.performClick();
        Bitmap result = apply(editor, background);
        // The colour fills both the ground and the erased spot; the subject stays red.
        assertEquals(0xFF00C853, result.getPixel(10, 10));
        assertEquals(0xFF00C853, result.getPixel(100, 120));
        assertEquals(RED, result.getPixel(160, 120));
        undo(editor);
        // Undo goes back to the cut subject, whose ground is transparent.
        assertEquals(0, Color.alpha(EditActivityTest.shown(editor).getPixel(10, 10)));

        // Each button hands the subject on to the tool at the same index of next; back returns to
        // the editor before the next round.
        int[] buttons = {R.id.tvFilter, R.id.tvEffect, R.id.tvAdjust};
        Class<?>[] next = {FilterFragment.class, EffectFragment.class, AdjustFragment.class};
        for (int i = 0; i < 3; i++) {
            Fragment tool = fromStrip(editor, R.id.llBackground);
            assertTrue(tool instanceof BackgroundFragment);
            click(tool, buttons[i]);
            assertTrue(next[i].isInstance(tool(editor)));
            editor.onBackPressed();
            AppRun.idle(100);
        }
        cancel(editor, fromStrip(editor, R.id.llBackground));
    }

    @Test
    public void neonPutsTheSpiralBehindAndInFrontOfTheSubject() throws Exception {
        EditActivity editor = open(AppConfig.MODE_NEON, subject());
        NeonFragment neon = (NeonFragment) tool(editor);
        AppRun.idle(0);
        ViewGroup spirals = neon.getView().findViewById(R.id.llNeon);
        // The second child picks a spiral.
        spirals.getChildAt(1).performClick();
        Bitmap result = apply(editor, neon);
        // the back, a disc 240 across, shows round the subject; the front, a band 64 high, across it
        assertEquals(0xFFFF00FF, result.getPixel(60, 70));
        assertEquals(GREY, result.getPixel(10, 70));
        assertEquals(RED, result.getPixel(160, 70));
        assertEquals(0xFF00FFFF, result.getPixel(160, 120));
        undo(editor);
        assertEquals(RED, EditActivityTest.shown(editor).getPixel(160, 120));

        Fragment again = fromStrip(editor, R.id.llNeon);
        assertTrue(again instanceof NeonFragment);
        AppRun.idle(0);
        ((ViewGroup) again.getView().findViewById(R.id.llNeon)).getChildAt(1).performClick();
        // After a spiral is chosen, tvNeonNone removes it, so applying leaves the subject's red at
        // its centre.
        click(again, R.id.tvNeonNone);
        assertEquals(RED, apply(editor, again).getPixel(160, 120));
    }
}
