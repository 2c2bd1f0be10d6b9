/*
 * Robolectric tests that drive EditActivity through its own views and buttons. Each test starts
 * the app to Home, opens the editor on a generated PNG whose left half is red and right half blue,
 * and waits until loading adds the first history entry. The edit helper then feeds a one-colour
 * picture through onEditorResult as a tool would. Because the colours differ by side, a pixel near
 * the left edge shows which version the editor displays: red for the photo, the edit's colour
 * otherwise.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AppConfig;
import unnamed.ColorAdapter;
import unnamed.CropFragment;
import unnamed.CutoutFragment;
import unnamed.FontAdapter;
import unnamed.StickerView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    /** Writes a PNG photo of this size, left half red and right half blue. */
    public static File photo(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue covers x from width / 2 up: for an 800 px photo that is columns 400 to 799, so
        // pixels near the left edge stay red.
        new Canvas(photo).drawRect(width / 2f, 0, width, height, blue);
        // The size in the name keeps photos of different sizes apart in the cache folder.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Starts the app to Home, then opens the editor as the gallery does (the photo's path under
     * "URI", the mode, "pos" 0) and waits until the photo is loaded.
     */
    public static EditActivity openEditor(String mode, int width, int height) throws Exception {
        HomeActivity home = HomeActivityTest.startHome(true);
        Intent intent = new Intent(home, EditActivity.class)
                .putExtra("URI", photo(width, height).getAbsolutePath())
                .putExtra(AppConfig.EXTRA_EDIT_MODE, mode)
                .putExtra("pos", 0);
        EditActivity editor = (EditActivity) AppRun.open(intent);
        // await gives up after 20 s; the load is expected to add exactly one entry, the photo
        // itself, which undo later returns to.
        AppRun.await(0, () -> !editor.history.isEmpty());
        assertEquals(1, editor.history.size());
        return editor;
    }

    static Bitmap shown(EditActivity editor) {
        // Assumes the main image holds a BitmapDrawable, so tests can compare the exact bitmap
        // object shown.
        return ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
    }

    /** A picture of the editor's size in one colour, as a tool hands back. */
    static Bitmap edit(EditActivity editor, int color) {
        // Same size as the fitted bitmap, so it can take its place like any tool's result.
        Bitmap result = Bitmap.createBitmap(editor.currentBitmap.getWidth(), editor.currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        result.eraseColor(color);
        editor.onEditorResult(result, false, false, false, false, false);
        // Runs the tasks the result posts to the main looper, so the caller sees the new picture
        // and button states.
        AppRun.idle(0);
        return result;
    }

    static void touch(View view, int action) {
        // A single touch at (1, 1) with down and event time 0; only the action matters to the
        // callers.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    static EditActivity waitUntilFinishing(EditActivity editor) throws InterruptedException {
        AppRun.await(0, editor::isFinishing);
        return editor;
    }

    @Test
    public void opensThePhotoFittedToTheViewAndTheModeDecidesTheToolAndTheProgressCard() throws Exception {
        EditActivity wide = openEditor(AppConfig.MODE_SAVED, 800, 600);
        // An 800 x 600 photo fits the view's width and its height follows the 3 : 4 ratio, e.g.
        // 400 px wide gives 300 px, with 1 px allowed for rounding.
        assertEquals(wide.mainImage.getWidth(), wide.currentBitmap.getWidth());
        assertEquals(wide.mainImage.getWidth() * 600 / 800, wide.currentBitmap.getHeight(), 1);
        assertSame(wide.currentBitmap, shown(wide));
        assertEquals(Color.RED, wide.currentBitmap.getPixel(2, 100));
        assertEquals(Color.BLUE, wide.currentBitmap.getPixel(wide.currentBitmap.getWidth() - 3, 100));
        assertEquals(View.GONE, wide.main_progress.getVisibility());
        assertEquals(View.GONE, wide.progressBar.getVisibility());
        // In MODE_SAVED no tool fragment is opened, even after 300 ms.
        AppRun.idle(300);
        assertNull(wide.getSupportFragmentManager().findFragmentById(R.id.framelayout));
        // Opening also logs an EditBanner message under the AppHelper tag.
        assertTrue(ShadowLog.getLogsForTag("AppHelper").stream().anyMatch(l -> l.msg.startsWith("EditBanner")));

        EditActivity tall = openEditor(AppConfig.MODE_CROP, 300, 900);
        // A 300 x 900 photo is taller than wide, so it fits the height instead and its width is a
        // third of it.
        assertEquals(tall.mainImage.getHeight(), tall.currentBitmap.getHeight());
        assertEquals(tall.mainImage.getHeight() * 300 / 900, tall.currentBitmap.getWidth(), 1);
        assertEquals(tall.currentBitmap.getWidth(), tall.originalBitmap.getWidth());
        assertEquals(View.VISIBLE, tall.main_progress.getVisibility());
        // The crop fragment is only in place once 400 ms of main-looper tasks have run; until then
        // the progress card shows.
        AppRun.idle(400);
        Fragment crop = tall.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        assertTrue(crop instanceof CropFragment);
        // The crop tool receives the shown bitmap itself under "URI", and MODE_SAVED as its mode,
        // not the mode the editor was opened with.
        assertSame(tall.currentBitmap, crop.getArguments().getParcelable("URI"));
        assertEquals(AppConfig.MODE_SAVED, crop.getArguments().getString(AppConfig.EXTRA_EDIT_MODE));
        assertEquals(View.GONE, tall.mainLayout.getVisibility());
        assertEquals(View.GONE, tall.main_progress.getVisibility());

        // no mode, as the gallery sends with "pos": the cutout tool
        EditActivity plain = openEditor(null, 500, 500);
        AppRun.idle(400);
        assertTrue(plain.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof CutoutFragment);
    }

    @Test
    public void holdingCompareShowsTheOriginalUntilReleased() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_SAVED, 600, 800);
        Bitmap green = edit(editor, Color.GREEN);
        assertSame(green, shown(editor));

        // While the compare button is held the original photo replaces the edit; releasing brings
        // the same edit object back.
        touch(editor.notifyBtn, MotionEvent.ACTION_DOWN);
        assertSame(editor.originalBitmap, shown(editor));
        assertEquals(Color.RED, shown(editor).getPixel(2, 2));
        touch(editor.notifyBtn, MotionEvent.ACTION_UP);
        assertSame(green, shown(editor));
    }

    @Test
    public void undoAndRedoStepThroughTheHistoryAndTheirButtonsFollow() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_SAVED, 800, 600);
        // Right after loading, history holds only the photo, so both buttons start disabled.
        assertFalse(editor.undoBtn.isEnabled());
        assertFalse(editor.redoBtn.isEnabled());
        edit(editor, Color.GREEN);
        edit(editor, Color.YELLOW);
        assertTrue(editor.undoBtn.isEnabled());
        assertFalse(editor.redoBtn.isEnabled());

        editor.undoBtn.performClick();
        AppRun.idle(0);
        assertEquals(Color.GREEN, shown(editor).getPixel(2, 2));
        assertTrue(editor.undoBtn.isEnabled());
        assertTrue(editor.redoBtn.isEnabled());
        editor.undoBtn.performClick();
        AppRun.idle(0);
        // The second undo reaches the loaded photo, the first history entry, and undo turns off.
        assertEquals(Color.RED, shown(editor).getPixel(2, 2));
        assertFalse(editor.undoBtn.isEnabled());
        assertTrue(editor.redoBtn.isEnabled());
        editor.redoBtn.performClick();
        AppRun.idle(0);
        assertEquals(Color.GREEN, shown(editor).getPixel(2, 2));

        // a new edit drops the step that redo would have brought back
        edit(editor, Color.CYAN);
        // History now holds photo, green and cyan; yellow is gone.
        assertEquals(3, editor.history.size());
        assertFalse(editor.redoBtn.isEnabled());
        editor.undoBtn.performClick();
        AppRun.idle(0);
        // Undo from cyan goes back to green, the step before it.
        assertEquals(Color.GREEN, shown(editor).getPixel(2, 2));
    }

    @Test
    public void textPanelStylesTheTextAndDonePutsItOnThePicture() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_SAVED, 800, 600);
        // the text tool opens the panel
        editor.textLayout.setVisibility(View.VISIBLE);
        // Hidden while the text panel is open; Done below shows it again.
        editor.mainLayout.setVisibility(View.GONE);
        editor.typeInput.setText("Hello");
        // Text typed in the input is mirrored into the styled preview.
        assertEquals("Hello", editor.textOutput.getText().toString());

        editor.findViewById(R.id.ivChangeColor).performClick();
        AppRun.idle(50);
        assertTrue(editor.showRecycler.getAdapter() instanceof ColorAdapter);
        // Palette index 27 is yellow, as the next line checks; scrolling binds its holder, since
        // findViewHolderForAdapterPosition returns null for positions not laid out.
        int yellow = 27;
        assertEquals("#FFFF00", editor.palette[yellow]);
        editor.showRecycler.scrollToPosition(yellow);
        AppRun.idle(50);
        editor.showRecycler.findViewHolderForAdapterPosition(yellow).itemView.performClick();
        assertEquals(Color.YELLOW, editor.textOutput.getCurrentTextColor());

        // The align button cycles left, right, then back to centre.
        editor.alignButton.performClick();
        assertEquals(Gravity.LEFT, editor.textOutput.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        editor.alignButton.performClick();
        assertEquals(Gravity.RIGHT, editor.textOutput.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        editor.alignButton.performClick();
        assertEquals(Gravity.CENTER_HORIZONTAL, editor.textOutput.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The shadow button toggles between radius 1.6 and none, so the third click leaves it on
        // for the drawn text.
        editor.circleButton.performClick();
        assertEquals(1.6f, editor.textOutput.getShadowRadius(), 0.01);
        editor.circleButton.performClick();
        assertEquals(0f, editor.textOutput.getShadowRadius(), 0.01);
        editor.circleButton.performClick();

        Typeface before = editor.textOutput.getTypeface();
        editor.findViewById(R.id.ivChangeFont).performClick();
        AppRun.idle(50);
        assertTrue(editor.showRecycler.getAdapter() instanceof FontAdapter);
        // The first font in the list is Roboto Light, stored as its asset path.
        editor.showRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("fonts/Roboto-Light.ttf", editor.texFont);
        assertFalse(before.equals(editor.textOutput.getTypeface()));

        editor.doneTextButton.performClick();
        AppRun.idle(50);
        assertEquals(View.GONE, editor.textLayout.getVisibility());
        assertEquals(View.VISIBLE, editor.mainLayout.getVisibility());
        // Done adds the text as the newest child of photoLayout, a StickerView tagged "text".
        StickerView text = (StickerView) editor.photoLayout.getChildAt(editor.photoLayout.getChildCount() - 1);
        assertEquals("text", text.getTag());
        assertTrue(text.getContentRect().width() > 0);
        Bitmap screen = Bitmap.createBitmap(editor.photoLayout.getWidth(), editor.photoLayout.getHeight(), Bitmap.Config.ARGB_8888);
        editor.photoLayout.draw(new Canvas(screen));
        // The photo is pure red and blue, so a pixel with strong red and green and little blue can
        // only come from the yellow text.
        boolean yellowText = false;
        for (int x = 0; x < screen.getWidth() && !yellowText; x++) {
            for (int y = 0; y < screen.getHeight() && !yellowText; y++) {
                int p = screen.getPixel(x, y);
                yellowText = Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) < 80;
            }
        }
        assertTrue(yellowText);
    }

    @Test
    public void saveWritesAPngToPicturesAddsItToTheMediaStoreAndOpensShare() throws Exception {
        // no edits: the confirm dialog asks first
        EditActivity unedited = openEditor(AppConfig.MODE_SAVED, 600, 800);
        // An unedited picture asks before saving: Cancel closes the dialog and the editor stays,
        // while Save writes the file and finishes the editor.
        unedited.exportBtn.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tvCancel).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(unedited.isFinishing());
        unedited.exportBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSave).performClick();
        assertSaved(waitUntilFinishing(unedited), Color.RED);

        EditActivity edited = openEditor(AppConfig.MODE_SAVED, 800, 600);
        edit(edited, Color.GREEN);
        // Reset so that getLatestDialog reports only a dialog opened by this export.
        ShadowDialog.reset();
        edited.exportBtn.performClick();
        // With an edit, export saves straight away without a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertSaved(waitUntilFinishing(edited), Color.GREEN);
    }

    static Bitmap assertSaved(EditActivity editor, int leftColor) throws Exception {
        // Saving ends by starting ShareActivity with the saved file as the intent's data.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getData().getPath());
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + AppConfig.FOLDER_NAME);
        assertEquals(folder.getAbsolutePath(), saved.getParent());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(4, in.read(head));
        }
        // The first four bytes of the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        Bitmap picture = android.graphics.BitmapFactory.decodeStream(new FileInputStream(saved));
        // Saved at the width of the editor's fitted bitmap.
        assertEquals(editor.currentBitmap.getWidth(), picture.getWidth());
        assertEquals(leftColor, picture.getPixel(2, 2));
        // The saved path was passed to MediaScannerConnection.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        return picture;
    }

    @Test
    public void backWithUnsavedEditsAsksBeforeLeaving() throws Exception {
        EditActivity editor = openEditor(AppConfig.MODE_SAVED, 600, 800);
        edit(editor, Color.GREEN);
        // With an unsaved edit, back opens the discard dialog, and Cancel keeps the editor open.
        editor.onBackPressed();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        discard.findViewById(R.id.tvCancel).performClick();
        assertFalse(discard.isShowing());
        assertFalse(editor.isFinishing());

        // The close button opens a discard dialog too, and its Leave finishes the editor.
        editor.closeBtn.performClick();
        discard = ShadowDialog.getLatestDialog();
        discard.findViewById(R.id.tvLeave).performClick();
        assertTrue(editor.isFinishing());

        // nothing to lose: back leaves at once
        ShadowDialog.reset();
        // A fresh editor has only the loaded photo in its history, so back finishes it without a
        // dialog.
        EditActivity clean = openEditor(AppConfig.MODE_SAVED, 800, 600);
        clean.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(clean.isFinishing());
    }
}
