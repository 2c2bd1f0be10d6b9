/*
 * Robolectric tests cover the saved-work grid, the paging picture viewer and editing a saved
 * picture, all reached from HomeActivity's Edit page or its My Work tab. Before each test the
 * saved folder is emptied and READ_MEDIA_IMAGES is granted, and AppRun's file-provider roots are
 * reset before and after. Pictures are small one-colour PNGs, or one made green and exported by
 * the editor, and the grid lists them newest name first. Each screen is checked by the colour it
 * shows, so a colour gives away which file sits at which position. The pager is driven with
 * synthetic swipes and read by drawing the whole window. The last tests open the editor's Filter
 * tool on a saved picture, with FilterPresets cleared first.
 */
package obvavia.naturephotoeditor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AppConfig;
import unnamed.FilterFragment;
import unnamed.FilterPresets;
import unnamed.ImageGridAdapter;
import unnamed.MyWorkFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedWorkTest {
    static File folder() {
        // Environment.DIRECTORY_PICTURES is "Pictures", so this is the same folder NatureSaveTest
        // writes to.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + AppConfig.FOLDER_NAME);
    }

    @Before
    public void noSavedWorkYet() {
        // listFiles returns null while the folder does not exist yet, and the loop's null check
        // covers that first run. A subfolder that still has files inside would survive, because
        // File.delete fails on a directory that is not empty.
        File[] files = folder().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        // granted: the screen lists at once and asks for nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    @Before
    @After
    public void forgetFileProviderRoots() {
        AppRun.forgetFileProviderRoots();
    }

    /** A picture in one colour, written where the editor saves. */
    static File saved(String name, int color) throws Exception {
        folder().mkdirs();
        // PNG is lossless, so colours read back exactly and the tests can compare them with
        // assertEquals.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A photo edited to green and saved through the editor; returns the saved file. */
    static File savedByTheEditor() throws Exception {
        // Opens the editor in saved mode on a 600 by 800 picture, turns it green, exports it and
        // waits until the editor finishes. The saved file is taken from the data path of the
        // activity the editor started next. If the editor started nothing, that call returns null
        // and this helper throws.
        EditActivity editor = EditActivityTest.openEditor(AppConfig.MODE_SAVED, 600, 800);
        EditActivityTest.edit(editor, Color.GREEN);
        editor.exportBtn.performClick();
        EditActivityTest.waitUntilFinishing(editor);
        return new File(shadowOf(editor).getNextStartedActivity().getData().getPath());
    }

    /** From the app's start to the saved work: the Edit page's entry, or the My Work page's under the tab bar. */
    static CreationActivity openSavedWork(boolean customTabs) {
        HomeActivity home = HomeActivityTest.startHome(customTabs);
        Fragment page = home.editFragment;
        // Without the custom tabs, the second tab is tapped. The zero idle lets the page switch
        // run before MyWorkFragment is looked up by its type.
        if (!customTabs) {
            home.tabLayout.getTabAt(1).view.performClick();
            AppRun.idle(0);
            page = home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyWorkFragment).findFirst().get();
        }
        page.getView().findViewById(R.id.btnMyWork).performClick();
        // Returns the CreationActivity that the btnMyWork click started from home.
        return (CreationActivity) AppRun.next(home);
    }

    /** Home, the saved work, then a tap on the picture at this place in the grid. */
    static ImageViewActivity openPicture(int position) {
        return openPicture(openSavedWork(true), position);
    }

    static ImageViewActivity openPicture(CreationActivity creation, int position) {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null.
        creation.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        return (ImageViewActivity) AppRun.next(creation);
    }

    static int thumbColor(CreationActivity creation, int position) {
        ImageView thumb = ((ImageGridAdapter.ViewHolder) creation.recyclerView.findViewHolderForAdapterPosition(position)).thumb;
        return ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(2, 2);
    }

    /** The colour in the middle of the pager on the screen, after the frames that let its scroll settle. */
    static int shownColor(ImageViewActivity viewer) {
        // The window is drawn 60 times with 16 ms of idle time between draws, about 960 ms, so a
        // pager scroll can settle before the final draw is sampled.
        View screen = viewer.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            screen.draw(new Canvas(shot));
            AppRun.idle(16);
        }
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        // getLocationInWindow gives the pager's offset in the window. For example, a pager at (0,
        // 150) that is 480 by 600 pixels is sampled at (240, 450).
        viewer.viewPager.getLocationInWindow(at);
        return shot.getPixel(at[0] + viewer.viewPager.getWidth() / 2, at[1] + viewer.viewPager.getHeight() / 2);
    }

    static void swipe(View view, float fromX, float toX) {
        // Sends a down event, ten moves 10 ms apart and an up event at 110 ms, all at mid-height.
        // For a 1000-pixel view swiped from 0.8 to 0.1 of its width, the moves land at 730, 660,
        // and so on down to 100.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void listsTheSavedPicturesInThreeColumnsOrSaysThereAreNone() throws Exception {
        // With nothing saved yet, the grid is hidden and the empty image and text are shown.
        CreationActivity none = openSavedWork(false);
        assertEquals(View.GONE, none.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, none.noImageView.getVisibility());
        assertEquals(View.VISIBLE, none.noImageTextView.getVisibility());
        assertEquals(none.getString(R.string.no_creation), none.noImageTextView.getText().toString());

        // The editor's export must land in the same folder the grid reads.
        File fromEditor = savedByTheEditor();
        assertEquals(folder().getAbsolutePath(), fromEditor.getParent());
        saved("IMAGE_0001.png", Color.RED);
        saved("IMAGE_0002.png", Color.BLUE);
        saved("IMAGE_0003.png", Color.YELLOW);
        CreationActivity four = openSavedWork(false);
        assertEquals(View.VISIBLE, four.recyclerView.getVisibility());
        assertEquals(View.GONE, four.noImageView.getVisibility());
        assertEquals(View.GONE, four.noImageTextView.getVisibility());
        // Four pictures are checked in a grid of three columns.
        assertEquals(3, ((GridLayoutManager) four.recyclerView.getLayoutManager()).getSpanCount());
        RecyclerView grid = four.recyclerView;
        assertEquals(4, grid.getAdapter().getItemCount());
        // the newest name first: the editor's picture, then 0003, 0002, 0001
        assertEquals(Color.GREEN, thumbColor(four, 0));
        assertEquals(Color.YELLOW, thumbColor(four, 1));
        assertEquals(Color.RED, thumbColor(four, 3));
        // three in the first row, the fourth under the first
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals(first.getTop(), grid.getLayoutManager().findViewByPosition(2).getTop());
        assertTrue(grid.getLayoutManager().findViewByPosition(2).getLeft() > grid.getLayoutManager().findViewByPosition(1).getLeft());
        assertEquals(first.getLeft(), grid.getLayoutManager().findViewByPosition(3).getLeft());
        // The fourth cell starts exactly at the first cell's bottom, so there is no gap between
        // rows.
        assertEquals(first.getBottom(), grid.getLayoutManager().findViewByPosition(3).getTop());
    }

    @Test
    public void savedWorkAsksForThePhotosAndAGrantListsThem() throws Exception {
        saved("a.png", Color.RED);
        // Denying overrides the grant from setup. The screen then asks for the permission and sets
        // no adapter.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CreationActivity asking = openSavedWork(true);
        assertNull(asking.recyclerView.getAdapter());
        // a grant starts the screen again: Robolectric's controller holds the new one
        ActivityController<?> screen = ReflectionHelpers.getField(shadowOf(asking), "controller");
        // Grants the request. The controller's get() then returns the recreated screen, which now
        // lists the single red picture.
        GalleryTest.answer(asking, true);
        CreationActivity creation = (CreationActivity) screen.get();
        assertEquals(1, creation.recyclerView.getAdapter().getItemCount());
        assertEquals(Color.RED, thumbColor(creation, 0));
    }

    @Test
    public void aTapOpensThatPictureAndSwipingMovesBetweenThem() throws Exception {
        // In newest-name-first order this gives c (blue), b (green), a (red), so position 1 is
        // green.
        saved("a.png", Color.RED);
        saved("b.png", Color.GREEN);
        saved("c.png", Color.BLUE);
        ImageViewActivity viewer = openPicture(1);
        assertEquals(1, viewer.getIntent().getIntExtra("pos", -1));
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(Color.GREEN, shownColor(viewer));

        int width = viewer.viewPager.getWidth();
        // A leftward swipe moves to page 2, which is red. A second leftward swipe stays on page 2
        // because it is the last. Two rightward swipes go back to page 0, which is blue.
        swipe(viewer.viewPager, width * 0.8f, width * 0.1f);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals(Color.RED, shownColor(viewer));
        swipe(viewer.viewPager, width * 0.8f, width * 0.1f);
        assertEquals(2, viewer.viewPager.getCurrentItem());
        swipe(viewer.viewPager, width * 0.1f, width * 0.8f);
        swipe(viewer.viewPager, width * 0.1f, width * 0.8f);
        assertEquals(0, viewer.viewPager.getCurrentItem());
        assertEquals(Color.BLUE, shownColor(viewer));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndThePageAndBackTheGridHasTheRest() throws Exception {
        File kept = saved("a.png", Color.RED);
        File deleted = saved("b.png", Color.GREEN);
        // Sorted by name descending, these are b (green), a (red), 0 (blue), so position 0 is the
        // file that gets deleted.
        saved("0.png", Color.BLUE);
        CreationActivity creation = openSavedWork(true);
        ActivityController<?> grid = ReflectionHelpers.getField(shadowOf(creation), "controller");
        ImageViewActivity viewer = openPicture(creation, 0);
        // The grid is paused and stopped while the viewer is on top, and restarted at 477. That
        // lets the grid reload its list when it comes back.
        grid.pause().stop();
        assertEquals(Color.GREEN, shownColor(viewer));

        viewer.deleteLayout.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(viewer.getString(R.string.deletmsg), ((android.widget.TextView) ask.findViewById(R.id.tvmsg)).getText().toString());
        ask.findViewById(R.id.tvCancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(deleted.exists());
        // Cancel leaves the file in place and keeps all three pages.
        assertEquals(3, viewer.pagerAdapter.getCount());

        viewer.deleteLayout.performClick();
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.tvDelete).performClick();
        assertFalse(ask.isShowing());
        // After a confirmed delete, the file is gone and the page list and uris both shrink to 2.
        // The next picture, a (red), now shows at the same position.
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(2, viewer.pagerAdapter.getCount());
        assertEquals(2, viewer.uris.size());
        assertEquals(Color.RED, shownColor(viewer));
        // the page beside it shows the picture that now stands there
        swipe(viewer.viewPager, viewer.viewPager.getWidth() * 0.8f, viewer.viewPager.getWidth() * 0.1f);
        assertEquals(Color.BLUE, shownColor(viewer));

        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        grid.restart().resume();
        // The count is checked before any idle time, so the reload must happen during restart and
        // resume. The thumbnails need the zero idle first.
        assertEquals(2, creation.recyclerView.getAdapter().getItemCount());
        AppRun.idle(0);
        assertEquals(Color.RED, thumbColor(creation, 0));
        assertEquals(Color.BLUE, thumbColor(creation, 1));
    }

    @Test
    public void shareSendsThePictureThroughTheChooserWithAFileProviderUri() throws Exception {
        File shared = saved("a.png", Color.RED);
        saved("b.png", Color.BLUE);
        // b sorts first, so position 1 is a.png.
        ImageViewActivity viewer = openPicture(1);
        viewer.shareLayout.performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // This authority differs from the "provider" authority used by the save screen in
        // NatureSaveTest, so the two screens share through different providers.
        assertEquals("obvavia.naturephotoeditor.fileprovider", stream.getAuthority());
        // the provider hands out the picture shown: a.png, the second from the newest name
        ProviderInfo provider = viewer.getPackageManager().resolveContentProvider(stream.getAuthority(), PackageManager.GET_META_DATA);
        // Builds the FileProvider from the manifest entry so the content resolver can answer the
        // query. Its name and size must match the saved file.
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        try (Cursor file = viewer.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(shared.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(shared.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void editOpensTheEditorWithThatPictureAndNoTool() throws Exception {
        File fromEditor = savedByTheEditor();
        // The editor's export is the only saved picture, so it sits at position 0.
        ImageViewActivity viewer = openPicture(0);
        viewer.editLayout.performClick();
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(fromEditor.getAbsolutePath(), edit.getStringExtra("URI"));
        EditActivity editor = (EditActivity) AppRun.open(edit);
        // The editor is ready once its history holds the loaded picture.
        AppRun.await(0, () -> !editor.history.isEmpty());
        assertEquals(Color.GREEN, EditActivityTest.shown(editor).getPixel(2, 2));
        AppRun.idle(300);
        // After 300 ms no tool fragment is open, the main layout shows and the progress bar is
        // hidden.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.framelayout));
        assertEquals(View.VISIBLE, editor.mainLayout.getVisibility());
        assertEquals(View.GONE, editor.main_progress.getVisibility());
    }

    /** Home, the saved work, a picture, Edit, then the editor's Filter tool, where no gallery has run. */
    static FilterFragment savedWorksFilter() throws Exception {
        // Presets are cleared so the Filter tool has to build them itself.
        FilterPresets.presets = null;
        saved("a.png", Color.GREEN);
        ImageViewActivity viewer = openPicture(0);
        viewer.editLayout.performClick();
        EditActivity editor = (EditActivity) AppRun.next(viewer);
        AppRun.await(0, () -> !editor.history.isEmpty());
        FilterFragment filter = (FilterFragment) EditorToolsTest.fromStrip(editor, R.id.llFilter);
        // Waits until the filter list has drawn at least one row, then returns the fragment. The
        // assertion fails if no row appears.
        assertTrue(AppRun.await(10, () -> ((RecyclerView) filter.getView().findViewById(R.id.rvFilter)).getChildCount() > 0));
        return filter;
    }

    static void pick(FilterFragment filter, int position) {
        ((RecyclerView) filter.getView().findViewById(R.id.rvFilter)).getChildAt(position).performClick();
        // The 100 ms of idle time lets the chosen filter be applied before the caller checks it.
        AppRun.idle(100);
    }

    @Test
    public void editorsFilterBuildsItsPresetsFromFiltersJsonAndAppliesOne() throws Exception {
        FilterFragment filter = savedWorksFilter();
        EditActivity editor = (EditActivity) filter.requireActivity();
        // Filters.json's edit_filter, as the gallery builds them
        assertEquals(4, ((RecyclerView) filter.getView().findViewById(R.id.rvFilter)).getAdapter().getItemCount());
        pick(filter, 1);
        // The selected preset is the same object held in FilterPresets at that position, not a
        // copy.
        assertSame(FilterPresets.presets.get(1), filter.selectedPreset);
        EditorToolsTest.click(filter, R.id.toolApply);
        assertNull(EditorToolsTest.tool(editor));
        // Applying closes the tool and adds one step to the history that already holds the loaded
        // picture, giving 2.
        assertEquals(2, editor.history.size());
    }

    @Test
    public void aCancelledIntensityLeavesThePresetAsItWas() throws Exception {
        FilterFragment filter = savedWorksFilter();
        EditActivity editor = (EditActivity) filter.requireActivity();
        pick(filter, 1);
        // Progress 40 gives intensity 0.4, which is progress divided by 100.
        filter.sbFilter.setProgress(40);
        assertEquals(0.4f, filter.selectedPreset.getIntensity(), 0.001f);
        EditorToolsTest.click(filter, R.id.toolCancel);

        // After Cancel the tool is reopened and the same preset is picked again. Progress 100 and
        // intensity 1 show that the cancelled 0.4 did not stay on the shared preset.
        filter = (FilterFragment) EditorToolsTest.fromStrip(editor, R.id.llFilter);
        pick(filter, 1);
        assertEquals(100, filter.sbFilter.getProgress());
        assertEquals(1f, filter.selectedPreset.getIntensity(), 0.001f);
    }
}
