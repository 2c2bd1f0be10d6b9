/*
 * Drives the eraser screen under Robolectric: openFromEditor starts it from the editor and opens
 * the intent the editor sent, drag feeds touches into the erase view, and erased() reads back the
 * picture to check pixels in full-size picture coordinates. The helpers reach the screen through
 * EraseActivity's static eraseView, maskView and sourceBitmap, so they act on the most recently
 * opened eraser. The static editor field is set by openFromEditor so a later step can hand the
 * eraser's result back to it. Undo, redo and save finish later, so tests sleep or idle the looper
 * before asserting.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activities.EditActivity;
import obvavia.naturephotoeditor.activities.EraseActivity;
import unnamed.AppConfig;
import unnamed.EraseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The eraser of the nature-frame editor, opened from the editor's Eraser tool on its 640 x 320
 * cut-out (left half red, right half blue). In its 320-wide view the picture shows at half size,
 * from y = TOP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class EraseActivityTest {
    /** Where the picture's top shows in the eraser's view: (640 - 48 - 56 - 160) / 2. */
    static final int TOP = 188;

    /**
     * Set by openFromEditor and read back in the save test, which feeds the eraser's result to
     * this same editor.
     */
    static EditActivity editor;

    static EraseActivity openFromEditor() throws Exception {
        editor = NatureEditorTest.openEditor();
        editor.blurButton.performClick();
        // The eraser is started asynchronously after the click, so this polls until a
        // started-for-result intent shows up.
        NatureEditorTest.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        // Only peeked, not consumed: the save test later takes this same intent with
        // getNextStartedActivity.
        ShadowActivity.IntentForResult erase = shadowOf(editor).peekNextStartedActivityForResult();
        // The intent's text is the failure message, so a wrong request code shows what was
        // actually started.
        assertEquals(erase.intent.toString(), 1023, erase.requestCode);
        // The editor's route always sets this flag; the test that opens the eraser without it
        // covers the other save branch.
        assertTrue(erase.intent.getBooleanExtra("fromEdit", false));
        return open(erase.intent);
    }

    static EraseActivity open(Intent intent) {
        EraseActivity eraser = (EraseActivity) AppRun.open(intent);
        // Lets 50 ms of looper time pass so the erase view has its bitmap before any touch or
        // read.
        AppRun.idle(50);
        return eraser;
    }

    /** A finger on the eraser's view, from one point to another. */
    static void drag(float x, float y, float toX, float toY) {
        // Static on EraseActivity, so the touches go to whichever eraser was opened last.
        View view = EraseActivity.eraseView;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight evenly spaced moves, each 1 ms apart; from x = 40 to 120 the fourth lands at 40 +
        // 80 * 4 / 8 = 80.
        for (int i = 1; i <= 8; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 8, y + (toY - y) * i / 8, 0));
        }
        // The up comes 1 ms after the last move, at the drag's end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static Bitmap erased() {
        // The result is in picture coordinates (640 x 320 here), twice the view's scale.
        return EraseActivity.eraseView.getFinalBitmap();
    }

    /** Undo and redo run on the screen's thread behind a short progress dialog. */
    static void waitForTheDialog() throws InterruptedException {
        // A fixed wait on the test thread for the dialog's work, then a short idle so results
        // posted to the main looper land.
        Thread.sleep(700);
        AppRun.idle(10);
    }

    @Test
    public void manualEraseClearsUnderTheBrushOffsetAboveTheFingerAndUndoRedoIt() throws Exception {
        EraseActivity eraser = openFromEditor();
        // The view keeps the picture at full width although it shows it at half size.
        assertEquals(640, EraseActivity.eraseView.bitmap.getWidth());
        eraser.manualLayout.performClick();
        assertEquals(View.VISIBLE, eraser.offsetSeekLayout.getVisibility());
        eraser.manualOffsetSeekBar.setProgress(400);
        eraser.radiusSeekBar.setProgress(10);
        // Progress 400 on the offset bar reads back as an offset of 100 view pixels.
        assertEquals(100, EraseActivity.eraseView.getOffset());
        // the finger 100 px under the picture's middle row: the brush (radius 20 in the view) on that row
        drag(40, TOP + 80 + 100, 120, TOP + 80 + 100);
        // The brush row TOP + 80 in the view is picture row 80 * 2 = 160, and view x 40..120 is
        // picture x 80..240, so (160, 160) lies on the stroke.
        assertEquals(0, Color.alpha(erased().getPixel(160, 160)));
        // Radius 20 in the view is 40 in the picture: row 130 is 30 above the stroke and cleared,
        // row 90 is 70 above and kept; x = 20 lies left of the stroke's start at 80.
        assertEquals(0, Color.alpha(erased().getPixel(160, 130)));
        assertEquals(Color.RED, erased().getPixel(160, 90));
        assertEquals(Color.RED, erased().getPixel(20, 160));

        // Undo brings the red back at the stroke's centre; redo clears it again, each after its
        // dialog.
        eraser.undoIcon.performClick();
        waitForTheDialog();
        assertEquals(Color.RED, erased().getPixel(160, 160));
        eraser.redoIcon.performClick();
        waitForTheDialog();
        assertEquals(0, Color.alpha(erased().getPixel(160, 160)));
    }

    @Test
    public void autoEraseClearsTheTouchedAreaOfLikeColour() throws Exception {
        EraseActivity eraser = openFromEditor();
        eraser.autoLayout.performClick();
        assertEquals(View.VISIBLE, eraser.thresholdSeekLayout.getVisibility());
        // A tap in place at view (60, TOP + 40), picture (120, 80), inside the red half.
        drag(60, TOP + 40, 60, TOP + 40);
        Bitmap result = erased();
        // Both corners of the red half turn transparent while both corners of the blue half stay,
        // so the whole like-coloured area goes and nothing past it.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(0, Color.alpha(result.getPixel(319, 319)));
        assertEquals(Color.BLUE, result.getPixel(320, 0));
        assertEquals(Color.BLUE, result.getPixel(639, 319));
    }

    @Test
    public void restorePaintsTheErasedPictureBack() throws Exception {
        EraseActivity eraser = openFromEditor();
        eraser.manualLayout.performClick();
        drag(40, TOP + 80, 120, TOP + 80);
        assertEquals(0, Color.alpha(erased().getPixel(160, 160)));

        eraser.restoreLayout.performClick();
        assertEquals(View.VISIBLE, EraseActivity.maskView.getVisibility());
        // The restore drag covers picture x 120..200 on row 160, so (160, 160) turns red again
        // while (40, 160), erased by the first stroke, stays transparent.
        drag(60, TOP + 80, 100, TOP + 80);
        assertEquals(Color.RED, erased().getPixel(160, 160));
        assertEquals(0, Color.alpha(erased().getPixel(40, 160)));
    }

    @Test
    public void zoomPansWithOneFingerAndScalesWithTwo() throws Exception {
        EraseActivity eraser = openFromEditor();
        eraser.zoomLayout.performClick();
        View layout = eraser.mainLayout;
        long t = SystemClock.uptimeMillis();
        // In zoom mode the layout moves by the finger's travel: (100, 100) to (130, 80) gives a
        // translation of (30, -20).
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 130, 80, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 130, 80, 0));
        assertEquals(30, layout.getTranslationX(), 0.01);
        assertEquals(-20, layout.getTranslationY(), 0.01);
        // the picture is not erased by these touches
        assertEquals(Color.RED, erased().getPixel(160, 160));

        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        // through the screen, which hands the zoomed view the points in its own scaled units
        View screen = (View) layout.getParent();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger goes down with its index 1 packed into the action's pointer-index
        // bits.
        screen.dispatchTouchEvent(pinch(t + 40, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 50));
        screen.dispatchTouchEvent(pinch(t + 50, MotionEvent.ACTION_MOVE, fingers, 75));
        // The fingers move from 50 to 100 apart, so the scale becomes 100 / 50 = 2 on both axes.
        screen.dispatchTouchEvent(pinch(t + 60, MotionEvent.ACTION_MOVE, fingers, 100));
        assertEquals(2, layout.getScaleX(), 0.01);
        assertEquals(2, layout.getScaleY(), 0.01);
    }

    /**
     * Both fingers sit on row 100, the second one apart to the right; the event has two pointers,
     * no meta or button state and precision 1.
     */
    static MotionEvent pinch(long time, int action, MotionEvent.PointerProperties[] fingers, float apart) {
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 100;
        at[0].y = 100;
        at[1].x = 100 + apart;
        at[1].y = 100;
        return MotionEvent.obtain(time, time, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveHandsTheCroppedResultBackToTheEditor() throws Exception {
        EraseActivity eraser = openFromEditor();
        eraser.autoLayout.performClick();
        drag(60, TOP + 40, 60, TOP + 40);
        eraser.saveIcon.performClick();
        // Save completes between 6900 and 7100 ms of looper time: not yet finishing at the first
        // check, finishing after 200 ms more.
        AppRun.idle(6900);
        assertFalse(eraser.isFinishing());
        AppRun.idle(200);
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
        // cut to what is left: the blue half
        assertEquals(320, EraseActivity.sourceBitmap.getWidth());
        assertEquals(320, EraseActivity.sourceBitmap.getHeight());

        // Takes the eraser intent the editor started earlier and answers it, as the system would
        // on the eraser's return.
        Intent erase = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(erase, Activity.RESULT_OK, null);
        Bitmap shown = NatureEditorTest.shown(editor.photoOverlayImage);
        // The overlay shows EraseActivity.sourceBitmap itself, whose top-left is blue.
        assertEquals(EraseActivity.sourceBitmap, shown);
        assertEquals(Color.BLUE, shown.getPixel(0, 0));
    }

    @Test
    public void saveWithoutTheEditorWritesTheCutOutAndOpensTheEditorOnIt() throws Exception {
        HomeActivityTest.startHome(true);
        Bitmap picture = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // Sets the static input before opening, as no editor supplies it on this route: a 100 x 60
        // green picture.
        EraseActivity.sourceBitmap = picture;
        // nothing in the app opens the eraser this way: the intent carries no "fromEdit"
        EraseActivity eraser = open(new Intent(RuntimeEnvironment.getApplication(), EraseActivity.class));
        eraser.saveIcon.performClick();
        // Slightly longer than the editor route's save wait, so the file write and the editor
        // start are done.
        AppRun.idle(7100);
        ShadowActivity.IntentForResult edit = shadowOf(eraser).getNextStartedActivityForResult();
        assertEquals(EditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1025, edit.requestCode);
        // The cut-out is written to the cache directory under AppConfig.imageFileName and passed
        // to the editor as a file URI.
        File cutout = new File(eraser.getCacheDir(), AppConfig.imageFileName);
        assertEquals(Uri.fromFile(cutout), edit.intent.getData());
        assertTrue(cutout.length() > 0);

        EditActivity opened = (EditActivity) AppRun.open(edit.intent);
        NatureEditorTest.waitFor(() -> opened.photoBitmap != null);
        assertEquals(Color.GREEN, opened.photoBitmap.getPixel(50, 30));
        // Once the editor answers RESULT_OK, the eraser finishes with RESULT_OK as well.
        shadowOf(eraser).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertTrue(eraser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
    }
}
