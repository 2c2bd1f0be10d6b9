/*
 * Robolectric tests for the collage editor. openCollage opens it the way the collage gallery does,
 * with photo paths under KEY_DATA_RESULT, and waits until each photo sits in a puzzle piece. Most
 * checks read pixels at fractions of the puzzle view from a software drawing made by shot, so they
 * test what is drawn rather than internal fields. The pieces take the photos in the order they
 * load, so tests compare against colorOf instead of assuming red is on the left. Static state such
 * as FilterStore.filters and the remote-config defaults is set by the tests themselves before they
 * open the collage. The tests cover layout, border, ratio, filter, sticker, text, background, the
 * per-piece tools, saving and leaving.
 */
package obvavia.naturephotoeditor.collage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.xiaopo.flying.sticker.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.activity.EditActivityTest;
import obvavia.naturephotoeditor.activity.HomeActivityTest;
import obvavia.naturephotoeditor.activity.InAppGalleryActivity;
import obvavia.naturephotoeditor.activity.ShareActivity;
import obvavia.naturephotoeditor.collage.collage.CollageView;
import obvavia.naturephotoeditor.collage.simplecropview.CropImageView;
import obvavia.naturephotoeditor.compose.ShareCompose;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.EditDialogFragment;
import unnamed.EditMode;
import unnamed.FilterPreset;
import unnamed.FilterStore;
import unnamed.TextInfoSticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {
    /**
     * The second photo's colour; because the photos are PNGs it reads back exactly.
     */
    static final int GREEN = Color.rgb(0, 200, 0);

    /** A PNG photo in one colour. */
    static File solid(int color, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The name comes from the colour, so two photos in the same colour share one file and the
        // later write replaces it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "solid_" + Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel keeps the exact colour; the quality argument does
            // not matter for PNG.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The message names what was awaited, so a failed wait says which step never happened.
        assertTrue(what, AppRun.await(10, done));
    }

    /**
     * Starts the app to Home and opens the collage as the collage gallery does, on these photos, and
     * waits until they are in their pieces.
     */
    static CollageActivity openCollage(File... photos) throws Exception {
        // as on a device, where the merged manifest's provider hands Picasso its context
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every collage opens over a freshly started Home.
        Intent intent = new Intent(HomeActivityTest.startHome(true), CollageActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) {
            paths.add(photo.getAbsolutePath());
        }
        // The paths go in the order given, but piece order still follows loading, as colorOf
        // notes.
        intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
        CollageActivity collage = (CollageActivity) AppRun.open(intent);
        // Photos load asynchronously, so this waits until the piece count equals the number of
        // photos.
        waitFor("pieces", () -> collage.puzzleView.getPuzzlePieces().size() == photos.length);
        return collage;
    }

    /** Red on the left, green on the right, side by side. */
    static CollageActivity redAndGreen() throws Exception {
        return openCollage(solid(Color.RED, 400, 400), solid(GREEN, 400, 400));
    }

    /** The colour of piece i's photo (the pieces take the photos in the order they load). */
    static int colorOf(CollageActivity collage, int i) {
        // For a one-colour photo, pixel (0, 0) is the colour of the whole piece.
        return ((BitmapDrawable) collage.puzzleView.getPuzzlePieces().get(i).getDrawable()).getBitmap().getPixel(0, 0);
    }

    static Bitmap shot(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** The collage's pixel at this part of its width and height. */
    static int pixel(CollageActivity collage, float x, float y) {
        Bitmap shot = shot(collage.puzzleView);
        // Fractions from 0 to 1 map onto width−1 and height−1, so 1 stays inside the bitmap; for
        // example 0.5 across 1000 pixels gives x = 499.
        return shot.getPixel((int) (x * (shot.getWidth() - 1)), (int) (y * (shot.getHeight() - 1)));
    }

    static void click(RecyclerView list, int position) {
        // The list is measured and laid out within 2000×400 so it has a size and binds rows,
        // because findViewHolderForAdapterPosition returns null for a position that has no bound
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.scrollToPosition(position);
        // Idling lets the scroll and binding run before the holder is looked up, and after the
        // click lets its work run.
        AppRun.idle(0);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(0);
    }

    static void tool(CollageActivity collage, EditMode mode) {
        // A tool's position is its index in ToolAdapter.TOOLS; a mode not in that list gives -1,
        // and the holder lookup then fails.
        click(collage.toolsRecycler, Arrays.asList(unnamed.ToolAdapter.TOOLS).indexOf(mode));
    }

    static void tap(View view, float x, float y, long time) {
        // Down and up come 20 ms apart at the same point; two taps whose times are 100 ms apart,
        // such as 1000 and 1100, form a double tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle(0);
    }

    static EditDialogFragment textEntry(CollageActivity collage) {
        AppRun.idle(0);
        // This is null when no text entry is showing, which the back test relies on.
        return (EditDialogFragment) collage.getSupportFragmentManager().findFragmentByTag(EditDialogFragment.TAG);
    }

    /** Types the text in the entry, in the entry's colour of this index, and clicks Done. */
    static void enterText(CollageActivity collage, String text, int color) {
        // color is the index of a swatch in the entry's colour row, not a colour value.
        View entry = textEntry(collage).requireView();
        ((EditText) entry.findViewById(R.id.etAddText)).setText(text);
        ((ViewGroup) entry.findViewById(R.id.llTextColors)).getChildAt(color).performClick();
        entry.findViewById(R.id.tvTextDone).performClick();
        AppRun.idle(0);
    }

    @Test
    public void opensThePhotosSideBySideAndAnotherLayoutStacksThem() throws Exception {
        CollageActivity collage = redAndGreen();
        // The two colours are compared as a set because which piece gets which photo depends on
        // loading.
        assertEquals(Set.of(Color.RED, GREEN), Set.of(colorOf(collage, 0), colorOf(collage, 1)));
        assertEquals(colorOf(collage, 0), pixel(collage, 0.25f, 0.5f));
        assertEquals(colorOf(collage, 1), pixel(collage, 0.75f, 0.5f));
        // The centre falls in the white gap between the two pieces.
        assertEquals(Color.WHITE, pixel(collage, 0.5f, 0.5f));

        tool(collage, EditMode.LAYOUT);
        // Layout 1 stacks the pieces, putting the first on top and the second below.
        click(collage.layoutsRecycler, 1);
        assertEquals(colorOf(collage, 0), pixel(collage, 0.5f, 0.25f));
        assertEquals(colorOf(collage, 1), pixel(collage, 0.5f, 0.75f));
        collage.findViewById(R.id.imgSaveLayout).performClick();
        // Saving the layout keeps the very object the view now uses and returns to NONE mode.
        assertSame(collage.puzzleView.getPuzzleLayout(), collage.savedPuzzleLayout);
        assertEquals(EditMode.NONE, collage.currentMode);
    }

    @Test
    public void borderSetsTheGapsAndCornersAndBackPutsThemBack() throws Exception {
        CollageActivity collage = redAndGreen();
        // Points 15 and 40 pixels in from the edge, written as fractions of the width so pixel can
        // take them.
        float edge = 15f / collage.puzzleView.getWidth(), corner = 40f / collage.puzzleView.getWidth();
        int left = colorOf(collage, 0);
        // Before the tool is used, the photo reaches both the point 15 pixels in and the corner
        // point 40 pixels in.
        assertEquals(left, pixel(collage, edge, 0.5f));
        assertEquals(left, pixel(collage, corner, corner));

        tool(collage, EditMode.BORDER);
        // Padding 30 turns the point 15 pixels in white, while the photo still covers 40 pixels in
        // at mid height.
        collage.paddingSeekBar.setProgress(30);
        assertEquals(Color.WHITE, pixel(collage, edge, 0.5f));
        assertEquals(left, pixel(collage, corner, 0.5f));
        // Radian 60 rounds the corner enough that the point 40 pixels in on both axes turns white.
        collage.radianSeekBar.setProgress(60);
        assertEquals(Color.WHITE, pixel(collage, corner, corner));

        // Back cancels the border tool, putting padding back to 6 and radian back to 15.
        collage.onBackPressed();
        assertEquals(6f, collage.puzzleView.getPiecePadding(), 0);
        assertEquals(15f, collage.puzzleView.getPieceRadian(), 0);
        assertEquals(left, pixel(collage, edge, 0.5f));
    }

    @Test
    public void ratioReshapesTheCollage() throws Exception {
        CollageActivity collage = redAndGreen();
        // The collage starts square.
        assertEquals(collage.puzzleView.getWidth(), collage.puzzleView.getHeight());
        tool(collage, EditMode.RATIO);
        click(collage.ratioRecycler, Arrays.asList(unnamed.RatioAdapter.RATIOS).indexOf(unnamed.RatioAdapter.RATIOS[7]));
        AppRun.idle(100);
        // 0.02 allows for whole-pixel rounding of the width and height.
        assertEquals(16f / 9, (float) collage.puzzleView.getWidth() / collage.puzzleView.getHeight(), 0.02f);
        collage.findViewById(R.id.imgSaveLayout).performClick();
        // Saving keeps the 16:9 ratio as the collage's aspect ratio.
        assertEquals(16f / 9, collage.aspectRatio.getRatio(), 0.001f);
    }

    @Test
    public void filterGoesOnEveryPieceAndBackTakesItOff() throws Exception {
        // the collage gallery builds the presets from Filters.json as it opens
        List<PointF> same = Arrays.asList(new PointF(0, 0), new PointF(1, 1));
        // A single preset with four point lists, each just (0,0) and (1,1); the strip shows one
        // entry for it.
        FilterStore.filters = new ArrayList<>(List.of(new FilterPreset(Arrays.asList(same, same, same, same))));
        CollageActivity collage = redAndGreen();
        tool(collage, EditMode.FILTER);
        // The strip gets its adapter asynchronously once the presets are ready.
        waitFor("filter strip", () -> collage.filtersRecycler.getAdapter() != null);
        // The drawables are copied before filtering, so the list holds the originals to compare
        // against later.
        List<Drawable> before = new ArrayList<>(collage.originalPieceDrawables);
        click(collage.filtersRecycler, 0);
        // The wait is on piece 1; by then piece 0 must hold a new drawable as well.
        waitFor("filtered", () -> collage.puzzleView.getPuzzlePieces().get(1).getDrawable() != before.get(1));
        assertNotSame(before.get(0), collage.puzzleView.getPuzzlePieces().get(0).getDrawable());

        collage.findViewById(R.id.imgCloseFilter).performClick();
        // Closing the filter puts back the very drawable objects the pieces had before.
        assertSame(before.get(0), collage.puzzleView.getPuzzlePieces().get(0).getDrawable());
        assertSame(before.get(1), collage.puzzleView.getPuzzlePieces().get(1).getDrawable());
    }

    @Test
    public void aPackTabShowsThePacksStickersFromTheContentServerAndATapAddsOne() throws Exception {
        // The server runs for this test only and is stopped in finally.
        ContentServer server = AppRun.contentServer();
        try {
            CollageActivity collage = redAndGreen();
            tool(collage, EditMode.STICKER);
            // The pack's image is saved under the app's sticker folder.
            File diamond = new File(collage.getDir("sticker", 0), "StickerImage/pack_diamond.png");
            // The pack is ready once its image is on disk and the helper lists two stickers.
            waitFor("the pack", () -> diamond.exists() && AdLoader.adHelper.getStickers().size() == 2);
            // Tab 1 is the pack's tab, and it shows the pack's two stickers.
            click(collage.findViewById(R.id.recycler_tab_layout), 1);
            assertEquals(2, collage.stickerRecycler.getAdapter().getItemCount());
            click(collage.stickerRecycler, 1);
            assertEquals(1, collage.puzzleView.getStickers().size());
            Bitmap layer = collage.puzzleView.getStickerBitmap();
            // The middle of the sticker layer shows the pack sticker's colour.
            assertEquals(Color.rgb(128, 0, 200), layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2));
        } finally {
            server.stop();
        }
    }

    @Test
    public void stickerGoesOnTheCollageAtTheOpacitySet() throws Exception {
        CollageActivity collage = redAndGreen();
        tool(collage, EditMode.STICKER);
        ViewGroup pager = collage.findViewById(R.id.sticker_viewpaper);
        // The first pager page's list holds the stickers shipped with the app.
        RecyclerView assets = pager.getChildAt(0).findViewById(R.id.rv);
        click(assets, 0);
        assertEquals(1, collage.puzzleView.getStickers().size());
        assertEquals(View.VISIBLE, collage.stickerOpacitySeekBar.getVisibility());
        // A new sticker starts fully opaque at 255.
        assertEquals(255, collage.stickerOpacitySeekBar.getProgress());
        collage.stickerOpacitySeekBar.setProgress(100);
        // Setting the seek bar to 100 sets the sticker's alpha to 100, and the drawn layer has
        // that alpha at its middle.
        assertEquals(100, collage.puzzleView.getStickers().get(0).getAlpha());
        Bitmap layer = collage.puzzleView.getStickerBitmap();
        assertEquals(100, Color.alpha(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));

        // Saving leaves the tool and keeps the sticker.
        collage.findViewById(R.id.imgSaveSticker).performClick();
        assertEquals(EditMode.NONE, collage.currentMode);
        assertEquals(1, collage.puzzleView.getStickers().size());
    }

    @Test
    public void theTextEntryShowsEachOfItsSixColoursWholeAndEachColoursItsText() throws Exception {
        CollageActivity collage = redAndGreen();
        for (int i = 0; i < EditDialogFragment.COLORS.length; i++) {
            // The text tool is reopened on each pass, and each pass adds one sticker, so sticker i
            // is the text entered with colour i.
            tool(collage, EditMode.TEXT);
            View swatch = ((ViewGroup) textEntry(collage).requireView().findViewById(R.id.llTextColors)).getChildAt(i);
            Rect shown = new Rect();
            assertTrue(swatch.getGlobalVisibleRect(shown));
            // The swatch's visible width equals its full width, so none of it is cut off.
            assertEquals(swatch.getWidth(), shown.width());
            enterText(collage, "Hello", i);
            // Each COLORS entry is a string that Color.parseColor reads.
            assertEquals(Color.parseColor(EditDialogFragment.COLORS[i]), ((TextInfoSticker) collage.puzzleView.getStickers().get(i)).getTextInfo().color);
        }
    }

    @Test
    public void textIsAddedAndADoubleTapEditsIt() throws Exception {
        CollageActivity collage = redAndGreen();
        tool(collage, EditMode.TEXT);
        enterText(collage, "Hello", 0);
        Sticker text = collage.puzzleView.getStickers().get(0);
        assertEquals("Hello", ((TextInfoSticker) text).getTextInfo().text);

        PointF middle = text.center();
        // Two taps 100 ms apart at the sticker's centre form a double tap, which reopens the entry
        // filled with the sticker's text.
        tap(collage.puzzleView, middle.x, middle.y, 1000);
        tap(collage.puzzleView, middle.x, middle.y, 1100);
        assertEquals("Hello", ((EditText) textEntry(collage).requireView().findViewById(R.id.etAddText)).getText().toString());
        enterText(collage, "World", 0);
        // Editing replaces the sticker's text without adding a second sticker.
        assertEquals(1, collage.puzzleView.getStickers().size());
        assertEquals("World", ((TextInfoSticker) collage.puzzleView.getStickers().get(0)).getTextInfo().text);
    }

    @Test
    public void backInTheTextEntryClosesItAndStaysOnTheCollage() throws Exception {
        CollageActivity collage = redAndGreen();
        tool(collage, EditMode.TEXT);
        View field = textEntry(collage).requireView().findViewById(R.id.etAddText);
        // Back is sent through onKeyPreIme, down and then up, the way it reaches a field while the
        // keyboard is up.
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppRun.idle(0);
        // The entry is gone, no leave dialog is showing, and the collage stays open.
        assertNull(textEntry(collage));
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave == null || !leave.isShowing());
        assertFalse(collage.isFinishing());
    }

    @Test
    public void backgroundIsAColourAGradientOrABlurredPiece() throws Exception {
        CollageActivity collage = redAndGreen();
        tool(collage, EditMode.BACKGROUND);
        // Colour 1 makes the gap black and sets background mode 0.
        click(collage.bgColorRecycler, 1);
        assertEquals(Color.BLACK, pixel(collage, 0.5f, 0.5f));
        assertEquals(0, collage.puzzleView.getBackgroundResourceMode());

        collage.radianTab.performClick();
        click(collage.bgGradientRecycler, 0);
        assertTrue(collage.puzzleView.getBackground() instanceof GradientDrawable);

        collage.blurTab.performClick();
        // The blur is made asynchronously and is ready once the background is a BitmapDrawable.
        click(collage.bgBlurRecycler, 0);
        waitFor("blurred", () -> collage.puzzleView.getBackground() instanceof BitmapDrawable);
        // the blur of a one-colour photo is that colour
        assertEquals(colorOf(collage, 0), pixel(collage, 0.5f, 0.5f));

        collage.findViewById(R.id.imgSaveBackground).performClick();
        // Saving the background records that it is a blur.
        assertTrue(collage.backgroundState.isBlur);
    }

    @Test
    public void pieceToolsTurnFlipCropFilterAndReplaceThePiece() throws Exception {
        // The test starts with no filter presets in the static store.
        FilterStore.filters = null;
        File photo = EditActivityTest.photo(600, 400);
        // The same 600×400 photo fills both pieces; the asserts show it drawn red on the left and
        // blue on the right of each piece.
        CollageActivity collage = openCollage(photo, photo);
        CollageView view = collage.puzzleView;
        // A tap at the centre of the left piece selects it and switches to PIECE mode.
        tap(view, view.getWidth() / 4f, view.getHeight() / 2f, 0);
        assertEquals(EditMode.PIECE, collage.currentMode);
        assertSame(view.getPuzzlePieces().get(0), view.getHandlingPiece());
        assertEquals(Color.RED, pixel(collage, 0.15f, 0.5f));
        assertEquals(Color.BLUE, pixel(collage, 0.35f, 0.5f));

        // Control 4 mirrors the piece, swapping its red and blue halves.
        click(collage.pieceControlRecycler, 4);
        assertEquals(Color.BLUE, pixel(collage, 0.15f, 0.5f));
        assertEquals(Color.RED, pixel(collage, 0.35f, 0.5f));
        // Control 3 turns the piece so that blue is on top and red is below.
        click(collage.pieceControlRecycler, 3);
        assertEquals(Color.BLUE, pixel(collage, 0.15f, 0.3f));
        assertEquals(Color.BLUE, pixel(collage, 0.35f, 0.3f));
        assertEquals(Color.RED, pixel(collage, 0.25f, 0.7f));

        Drawable before = view.getHandlingPiece().getDrawable();
        click(collage.pieceControlRecycler, 1);
        Dialog crop = ShadowDialog.getLatestDialog();
        CropImageView cropView = crop.findViewById(R.id.cropView);
        // Moving the frame's right edge to half the bitmap width keeps only the left half; after
        // Done the asserts show a new drawable that is red all over.
        cropView.frame.right = cropView.bitmap.getWidth() / 2f;
        crop.findViewById(R.id.tvDialogDone).performClick();
        assertNotSame(before, view.getHandlingPiece().getDrawable());
        assertEquals(Color.RED, pixel(collage, 0.15f, 0.5f));
        assertEquals(Color.RED, pixel(collage, 0.35f, 0.5f));

        // Control 0 opens the in-app gallery, marked with the collage as its source.
        click(collage.pieceControlRecycler, 0);
        Intent gallery = shadowOf(collage).getNextStartedActivity();
        assertEquals(InAppGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(AppConfig.SOURCE_COLLAGE, gallery.getStringExtra(AppConfig.EXTRA_SOURCE));
        // the gallery hands the picked photo back (Robolectric's MediaStore shadow decodes it blank, so no pixels here)
        Drawable cropped = view.getHandlingPiece().getDrawable();
        // The picked photo is handed back through the static instance, which must be this collage.
        CollageActivity.getInstance().startLoadImage(solid(Color.BLUE, 300, 300).getAbsolutePath());
        waitFor("replaced", () -> view.getHandlingPiece().getDrawable() != cropped);
    }

    @Test
    public void pieceFilterShowsThePreviewsAndDoneReplacesThePiece() throws Exception {
        List<PointF> same = Arrays.asList(new PointF(0, 0), new PointF(1, 1));
        FilterStore.filters = new ArrayList<>(List.of(new FilterPreset(Arrays.asList(same, same, same, same))));
        CollageActivity collage = redAndGreen();
        tap(collage.puzzleView, collage.puzzleView.getWidth() / 4f, collage.puzzleView.getHeight() / 2f, 0);
        Drawable before = collage.puzzleView.getHandlingPiece().getDrawable();
        int left = colorOf(collage, 0);
        click(collage.pieceControlRecycler, 2);
        // The filter dialog is built asynchronously, so this waits until the newest dialog holds
        // the preview row.
        waitFor("filter dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.llDialogFilters) != null);
        Dialog filter = ShadowDialog.getLatestDialog();
        ViewGroup previews = filter.findViewById(R.id.llDialogFilters);
        // There is one preview for each preset in the store.
        assertEquals(1, previews.getChildCount());
        previews.getChildAt(0).performClick();
        filter.findViewById(R.id.tvDialogDone).performClick();
        assertNotSame(before, collage.puzzleView.getHandlingPiece().getDrawable());
        // After Done the piece has a new drawable, but with this preset its colour is unchanged.
        assertEquals(left, pixel(collage, 0.25f, 0.5f));
    }

    static Intent save(CollageActivity collage, boolean compose) throws Exception {
        // The flag picks which share screen opens; the save runs until the collage finishes, and
        // the started intent is returned.
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("compose_sharescreen_collage", compose));
        collage.saveButton.performClick();
        waitFor("saved", collage::isFinishing);
        return shadowOf(collage).getNextStartedActivity();
    }

    @Test
    public void saveWritesTheCollageWithItsStickersAndOpensTheShareScreenTheFlagNames() throws Exception {
        CollageActivity collage = redAndGreen();
        tool(collage, EditMode.TEXT);
        enterText(collage, "Hi", 1);
        // The text tool is closed before saving.
        collage.findViewById(R.id.imgSaveText).performClick();
        Intent share = save(collage, false);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
        // The saved picture is 1920 pixels wide.
        assertEquals(1920, saved.getWidth());
        // At a quarter of the height the left and right quarters show the two photos, and the
        // middle shows the white gap.
        assertEquals(colorOf(collage, 0), saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 4));
        assertEquals(colorOf(collage, 1), saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 4));
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 4));
        // the black text over the middle comes from the sticker layer
        int textPixels = 0;
        // Counting black pixels along the middle row shows the text layer was drawn into the file.
        for (int x = 0; x < saved.getWidth(); x++) {
            textPixels += saved.getPixel(x, saved.getHeight() / 2) == Color.BLACK ? 1 : 0;
        }
        assertTrue(textPixels > 10);

        Intent compose = save(redAndGreen(), true);
        // With the flag on, the compose share screen opens, and the file it names is not empty.
        assertEquals(ShareCompose.class.getName(), compose.getComponent().getClassName());
        assertTrue(new File(compose.getData().getPath()).length() > 0);
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStays() throws Exception {
        CollageActivity collage = redAndGreen();
        // a file where the pictures folder should be
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + File.separator + AppConfig.FOLDER_NAME);
        folder.getParentFile().mkdirs();
        // An empty file is created at the pictures folder's path, so that folder cannot be made.
        new FileOutputStream(folder).close();
        collage.saveButton.performClick();
        waitFor("said", () -> "Couldn't save photo, error".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save shows its toast, leaves the collage open, makes the save button clickable
        // again and hides the loader.
        assertFalse(collage.isFinishing());
        assertTrue(collage.saveButton.isClickable());
        assertEquals(View.GONE, collage.loadingLayout.getVisibility());
    }

    @Test
    public void backOnTheCollageAsksBeforeLeaving() throws Exception {
        CollageActivity collage = redAndGreen();
        collage.onBackPressed();
        Dialog discard = ShadowDialog.getLatestDialog();
        assertTrue(discard.isShowing());
        // Cancel in the leave dialog keeps the collage open.
        discard.findViewById(R.id.tvCancel).performClick();
        assertFalse(collage.isFinishing());
        collage.onBackPressed();
        // Leave finishes the collage, and the puzzle view is still set afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLeave).performClick();
        assertTrue(collage.isFinishing());
        assertNotNull(collage.puzzleView);
    }
}
