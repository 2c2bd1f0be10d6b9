/*
 * Robolectric tests that reach EditViewActivity as a user does: from HomeActivity through the
 * Discover tab, a banner feature screen and the in-app gallery, into the editor on the gallery's
 * newest photo. setUp prepares the GalleryTest device and grants the media permission before any
 * route runs. route performs the navigation and checks that the editor loaded the photo, and
 * glitch is the route through the first Discover entry. Each test then acts on the editor that
 * route returns, using helpers from EditViewActivityTest such as click, shown, waitFor, tool and
 * apply.
 */
package obvavia.naturephotoeditor.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.extra.ActivityBannerFeature;
import unnamed.AppConfig;
import unnamed.EditorAssets;
import unnamed.ToolType;

import static obvavia.naturephotoeditor.activity.EditViewActivityTest.click;
import static obvavia.naturephotoeditor.activity.EditViewActivityTest.shown;
import static obvavia.naturephotoeditor.activity.EditViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** EditViewActivity reached from the launcher as a user does, with the default remote flags. */
@RunWith(RobolectricTestRunner.class)
public class EditViewRouteTest {
    /**
     * The gallery test's fixture, used here only for its setUp and its context; route reaches the
     * home screen through GalleryTest's static helpers instead.
     */
    final GalleryTest device = new GalleryTest();

    @Before
    public void setUp() throws Exception {
        device.setUp();
        // Granted on the application before any route opens the gallery, which lists the device's
        // photos.
        shadowOf((Application) device.context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Home → Discover → the entry → Start editing → the gallery's newest photo (red, 120 × 90). */
    static EditViewActivity route(int entry, String mode) throws Exception {
        // The Discover tab is tapped and the looper idled so that the fragment's entry list exists
        // before an entry is clicked by its index.
        HomeActivity home = GalleryTest.home();
        home.discoverScreen.performClick();
        AppRun.idle(0);
        ((LinearLayout) home.discoverFragment.getView().findViewById(R.id.llEntries)).getChildAt(entry).performClick();
        // AppRun.next yields the activity that the given one started, so the cast checks that the
        // entry opened the banner feature screen.
        ActivityBannerFeature feature = (ActivityBannerFeature) AppRun.next(home);
        feature.findViewById(R.id.cardStartEdit).performClick();
        AppRun.idle(0);
        InAppGalleryActivity gallery = (InAppGalleryActivity) AppRun.next(feature);
        GalleryTest.tap(gallery.recyclerView, 1);
        // The gallery starts the editor for a result, so the intent is read from the shadow and
        // opened by hand, after checking its target and its mode extra.
        Intent edit = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(EditViewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(mode, edit.getStringExtra(AppConfig.EXTRA_MODE));
        EditViewActivity editor = (EditViewActivity) AppRun.open(edit);
        // The picture loads asynchronously; a non-empty history marks the first bitmap as in
        // place, and red at (5, 5) shows it is the gallery's photo.
        waitFor(() -> !editor.historyBitmaps.isEmpty());
        assertEquals(Color.RED, editor.currentBitmap.getPixel(5, 5));
        Bitmap photo = android.graphics.BitmapFactory.decodeFile(edit.getStringExtra("URI"));
        // Sizes may differ after the editor scales the picture, so only the aspect ratio is
        // compared, within 0.02: the 120 × 90 photo gives 1.333, so 400 × 300 passes and a square
        // fails.
        assertEquals((float) photo.getWidth() / photo.getHeight(), (float) editor.currentBitmap.getWidth() / editor.currentBitmap.getHeight(), 0.02f);
        return editor;
    }

    static EditViewActivity glitch() throws Exception {
        return route(0, AppConfig.MODE_L);
    }

    @Test
    public void cutoutRouteOpensTheEditorOnThePhotoWithItsToolAndTheLoadingCardGoes() throws Exception {
        // Entry 4 is the cutout route, whose intent carries MODE_J; the hidden progress card shows
        // the loading finished.
        EditViewActivity editor = route(4, AppConfig.MODE_J);
        assertSame(AppConfig.CUTOUT, editor.currentTool);
        assertEquals(View.GONE, editor.findViewById(R.id.progressBarr).getVisibility());
    }

    @Test
    public void glitchRouteOpensTheEditorOnThePhotoWithItsToolAndTheLoadingCardGoes() throws Exception {
        EditViewActivity editor = glitch();
        assertSame(AppConfig.MODE_GLITCH, editor.currentTool);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.glitchRecydlerview).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.progressBarr).getVisibility());
    }

    @Test
    public void compareShowsTheOriginalWhileHeld() throws Exception {
        EditViewActivity editor = glitch();
        // The glitch tool is cancelled first so that the tool strip is back; cropping to 1:1 and
        // applying gives a square bitmap.
        click(editor, R.id.ivCancel);
        EditViewActivityTest.tool(editor, ToolType.CROP);
        click(editor, R.id.llRatio1_1);
        Bitmap square = EditViewActivityTest.apply(editor);
        View compare = editor.findViewById(R.id.ivOldImage);
        assertTrue(compare.isShown());
        long t = SystemClock.uptimeMillis();
        // While ivOldImage is held, the original's 120:90 ratio shows instead of the square; after
        // release, the applied bitmap itself is shown again.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(120f / 90f, (float) shown(editor).getWidth() / shown(editor).getHeight(), 0.02f);
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(square, shown(editor));
    }

    /**
     * Relative luminance of an sRGB colour: each channel scaled to 0–1 and linearised (divided by
     * 12.92 at or below 0.03928, else ((c + 0.055) / 1.055)^2.4), then weighted 0.2126, 0.7152,
     * 0.0722; white gives 1.0, black 0.
     */
    static double luminance(int color) {
        double[] c = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] / 255 <= 0.03928 ? c[i] / 255 / 12.92 : Math.pow((c[i] / 255 + 0.055) / 1.055, 2.4);
        }
        return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
    }

    @Test
    public void toolTitleBarAndStripLabelsShow() throws Exception {
        EditViewActivity editor = glitch();
        // the tool's bar (cross, title, tick) in the screenshot, not the photo's area over it
        View bar = editor.findViewById(R.id.lyt_bottom_tool);
        assertTrue(bar.isShown());
        assertEquals("Glitch", ((TextView) editor.findViewById(R.id.txtBottom)).getText().toString());
        int[] at = new int[2];
        // getLocationInWindow gives the bar's window offset, so the pixel sampled three quarters
        // across and 4 px down lands inside the bar in the screenshot.
        bar.getLocationInWindow(at);
        File shot = AppRun.screenshot(editor, "editview_tool");
        int pixel = BitmapFactory.decodeFile(shot.getPath()).getPixel(at[0] + bar.getWidth() * 3 / 4, at[1] + 4);
        assertEquals(editor.getColor(R.color.colorPrimary), pixel);
        // The photo's area must start at or below the bar's bottom, otherwise it could cover the
        // bar sampled above.
        assertTrue(editor.findViewById(R.id.rlView).getTop() >= bar.getBottom());

        click(editor, R.id.ivCancel);
        RecyclerView strip = editor.findViewById(R.id.rvConstraintTools);
        assertTrue(strip.isShown());
        TextView label = (TextView) EditViewActivityTest.holder(strip, 0);
        int ground = ((ColorDrawable) editor.findViewById(R.id.bottomView).getBackground()).getColor();
        double light = luminance(label.getCurrentTextColor()), dark = luminance(ground);
        // Contrast ratio (lighter + 0.05) / (darker + 0.05) must reach 4.5; white text on black
        // gives 1.05 / 0.05 = 21.
        assertTrue((Math.max(light, dark) + 0.05) / (Math.min(light, dark) + 0.05) >= 4.5);
    }

    @Test
    public void effectToolShowsTheExtrasRowsUnderTheirTabs() throws Exception {
        EditViewActivity editor = glitch();
        click(editor, R.id.ivCancel);
        EditViewActivityTest.tool(editor, ToolType.EFFECT);
        // The adapter and all six tabs are set up after the tool opens, so the loop waits for
        // both.
        waitFor(() -> editor.effectRecycler.getAdapter() != null && editor.tabLayout.getTabCount() == 6);
        assertTrue(editor.tabLayout.isShown());
        // each tab shows its folder's row: the pictures that the gallery read from the assets
        List<List<Bitmap>> thumbs = Arrays.asList(InAppGalleryActivity.frameThumbs, InAppGalleryActivity.patternThumbs, InAppGalleryActivity.stickerThumbs,
                InAppGalleryActivity.backgroundThumbs, InAppGalleryActivity.overlayThumbs, InAppGalleryActivity.textureThumbs);
        // Expected item counts by tab index, in the same order as thumbs: frames, patterns,
        // stickers, backgrounds, overlays, textures.
        int[] counts = {1, 1, 3, 3, 1, 1};
        for (int i = 5; i >= 0; i--) {
            editor.tabLayout.getTabAt(i).select();
            AppRun.idle(200);
            // The row for tab i is the adapter item at position i; after selecting the tab, the
            // row must lie wholly within the recycler's height.
            RecyclerView row = (RecyclerView) editor.effectRecycler.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(row.isShown() && row.getTop() >= 0 && row.getBottom() <= editor.effectRecycler.getHeight());
            assertEquals(counts[i], row.getAdapter().getItemCount());
            View item = EditViewActivityTest.holder(row, 0);
            // An item shows its picture either as an ImageView drawable or as its background;
            // either way the bitmap must be the same instance that the gallery cached.
            Drawable picture = item instanceof ImageView ? ((ImageView) item).getDrawable() : item.getBackground();
            assertSame(thumbs.get(i).get(0), ((BitmapDrawable) picture).getBitmap());
        }
        assertEquals("stickers/sticker_1.png", EditorAssets.stickers.items.get(0));
        Bitmap sticker = InAppGalleryActivity.stickerThumbs.get(0);
        assertTrue(sticker.getWidth() <= 200 && sticker.getHeight() <= 200);
        // a tap selects the item
        RecyclerView frames = (RecyclerView) editor.effectRecycler.findViewHolderForAdapterPosition(0).itemView;
        EditViewActivityTest.holder(frames, 0).performClick();
        AppRun.idle(200);
        assertTrue(EditViewActivityTest.holder(frames, 0).isSelected());
    }

    @Test
    public void saveOpensTheShareScreenOnTheSavedPicture() throws Exception {
        EditViewActivity editor = glitch();
        // Save must start ShareActivity with a file path as its data; the decoded file must match
        // the applied result's width and red pixel.
        Bitmap result = EditViewActivityTest.apply(editor);
        click(editor, R.id.ivSave);
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
        assertEquals(result.getWidth(), saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(5, 5));
        assertTrue(AppRun.open(share) instanceof ShareActivity);
    }

    @Test
    public void backWithEditsAsksToDiscardThem() throws Exception {
        EditViewActivity editor = glitch();
        click(editor, R.id.ivCancel);
        // Taken after the glitch tool is cancelled, so the mirror edit and its discard can be
        // checked against this exact instance.
        Bitmap before = editor.currentBitmap;
        EditViewActivityTest.tool(editor, ToolType.MIRROR);
        click(editor, R.id.ivMirror2);
        editor.onBackPressed();
        AppRun.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.discard).performClick();
        AppRun.idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        // Discard keeps the editor open and returns to the bitmap from before the mirror, both as
        // current and as shown, with the tool strip back.
        assertSame(before, editor.currentBitmap);
        assertSame(before, shown(editor));
        assertTrue(editor.findViewById(R.id.rvConstraintTools).isShown());
    }
}
