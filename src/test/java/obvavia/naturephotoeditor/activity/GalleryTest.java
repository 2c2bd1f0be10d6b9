/*
 * Tests the pickers reached from Home: the photo gallery, the collage gallery, the template list
 * and the glitch feature screen, each followed into the screen it opens. Photo rows come from
 * Media, a provider registered under the media store authority that answers from a static list;
 * setUp writes three PNG files, adds their rows, grants the read permission and resets shared
 * static state. The entry, tap and AppRun.next helpers step from screen to screen, and answer
 * replays the system's reply to a permission request. Static holders such as
 * FilterPresets.presets, FilterStore.filters and the gallery's thumbnail lists carry across
 * screens, so tests null them and wait for their rebuild.
 */
package obvavia.naturephotoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.Application;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;


import com.karumi.dexter.DexterActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.collage.CollageActivity;
import obvavia.naturephotoeditor.collage.collage.CollageView;
import obvavia.naturephotoeditor.collagegallery.CollageGalleryActivity;
import obvavia.naturephotoeditor.extra.ActivityBannerFeature;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.EditMode;
import unnamed.FilterPreset;
import unnamed.FilterPresets;
import unnamed.FilterStore;
import unnamed.GlitchFragment;
import unnamed.ImagePicker;
import unnamed.ToolAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The galleries, the template list and the feature screen, reached from Home as a user does. The
 * device's photos come from a stand-in media store provider (Robolectric has none).
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /** The media store's images: its rows, filtered by "_data like ?" and sorted as the galleries ask. */
    public static class Media extends ContentProvider {
        /**
         * Static, so every provider instance sees the rows that photo adds; setUp clears it before
         * each test.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<ContentValues> found = new ArrayList<>();
            // as on a device: the photos of the device only with the permission to read them
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                return new MatrixCursor(projection);
            }
            for (ContentValues row : rows) {
                // Any non-null selection is taken as a path match on args[0] with the % signs
                // removed, so an argument %/Camera/% keeps rows whose _data contains /Camera/.
                if (selection == null || row.getAsString("_data").contains(args[0].replace("%", ""))) {
                    found.add(row);
                }
            }
            // Only two sort keys are known; anything not starting with datetaken sorts by folder
            // name. The order is always descending.
            String column = sortOrder.startsWith("datetaken") ? "datetaken" : "bucket_display_name";
            // datetaken is stored as five-digit text, so text order equals number order: 00003,
            // 00002, 00001 gives a.png, c.png, b.png.
            found.sort(Comparator.comparing((ContentValues row) -> row.getAsString(column)).reversed());
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : found) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column the row lacks yields null in that cell.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Context context;
    /**
     * Written in setUp: two in the Camera folder and one in Screenshots.
     */
    File camera1, camera2, screenshot;

    /** A photo file in one colour, in a folder (bucket) of the device, taken at this time. */
    File photo(String bucket, String name, int color, long taken) throws Exception {
        // A 120 x 90 picture of one colour.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return photo(bucket, name, bitmap, taken);
    }

    File photo(String bucket, String name, Bitmap bitmap, long taken) throws Exception {
        // Kept under DCIM/<bucket>/ so the folder name appears in the path that Media matches on.
        File file = new File(context.getFilesDir(), "DCIM/" + bucket + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("bucket_display_name", bucket);
        // Rows of one bucket share an id because it comes from the folder name's hash.
        row.put("bucket_id", bucket.hashCode());
        // Zero-padded to five digits so Media's text sort keeps numeric order.
        row.put("datetaken", String.format("%05d", taken));
        row.put("_size", file.length());
        Media.rows.add(row);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Media.rows.clear();
        // the template list of an earlier test's run
        AdLoader.data = null;
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Routes the app's media store queries to Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Taken times 3, 1 and 2 make the newest-first order a.png, c.png, b.png that the tests
        // expect after the camera tile.
        camera1 = photo("Camera", "a.png", 0xffff0000, 3);
        camera2 = photo("Camera", "b.png", 0xff00ff00, 1);
        screenshot = photo("Screenshots", "c.png", 0xff0000ff, 2);
        InAppGalleryActivity.setReady(true);
        // FileProvider's static roots outlive the folders of an earlier test (the camera's file)
        AppRun.forgetFileProviderRoots();
        // The photos-app row flag defaults to on; tests that need it off set it themselves.
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("gallery_google_photos", true));
    }

    static HomeActivity home() {
        return HomeActivityTest.startHome(true);
    }

    static Activity entry(Fragment page, int id) {
        // Clicks the button on the Home page and returns the screen that click started.
        page.getView().findViewById(id).performClick();
        return AppRun.next(page.getActivity());
    }

    /** Taps the item at this position of a laid-out list. */
    static void tap(RecyclerView list, int position) {
        // A recycler view creates its item views only once measured and laid out; without this the
        // lookup below finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppRun.idle(0);
    }

    static List<String> paths(InAppGalleryActivity gallery) {
        List<String> paths = new ArrayList<>();
        // The camera tile has no path, so these lists start with null.
        gallery.mediaItems.forEach(item -> paths.add(item.getPath()));
        return paths;
    }

    static List<String> folderRows(LinearLayout rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each folder row reads as name:count, for example Camera:2.
            names.add(((TextView) row.findViewById(R.id.iv_rowfolderlist_name)).getText() + ":"
                    + ((TextView) row.findViewById(R.id.iv_rowfolderlist_imagessize)).getText());
        }
        return names;
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Fails the test if the condition does not become true within AppRun.await's limit.
        assertTrue(AppRun.await(10, done));
    }

    /** The screen asked for the photo permission under request 100: the system's answer, through the shadow application. */
    static void answer(Activity screen, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The screens under test ask for the photo permission with request code 100 and that
        // single permission.
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(request.requestedPermissions));
        if (grant) {
            // Granted in the shadow application first, so Media's permission check passes when the
            // screen queries again.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // 0 is PackageManager.PERMISSION_GRANTED and -1 PERMISSION_DENIED.
        screen.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{grant ? 0 : -1});
        AppRun.idle(0);
    }

    @Test
    public void editAPhotoAsksForThePhotosUntilGrantedAndItsPhotoOpensInTheEditorWithNoCard() throws Exception {
        shadowOf((Application) context).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HomeActivity home = home();
        // Nulled so the wait below sees this gallery build the presets again.
        FilterPresets.presets = null;
        InAppGalleryActivity gallery = (InAppGalleryActivity) entry(home.editFragment, R.id.btnEditPhoto);
        answer(gallery, false);
        // the camera alone
        assertEquals(Arrays.asList((String) null), paths(gallery));
        // The second gallery opens only after the first has finished its presets.
        waitFor(() -> FilterPresets.presets != null);

        InAppGalleryActivity again = (InAppGalleryActivity) entry(home.editFragment, R.id.btnEditPhoto);
        answer(again, true);
        // After the grant: the camera tile, then the photos newest first.
        assertEquals(Arrays.asList(null, camera1.getPath(), screenshot.getPath(), camera2.getPath()), paths(again));
        // Position 1 is the newest photo, a.png.
        tap(again.recyclerView, 1);
        EditActivity editor = (EditActivity) AppRun.open(shadowOf(again).getNextStartedActivityForResult().intent);
        waitFor(() -> !editor.history.isEmpty());
        AppRun.idle(300);
        assertEquals(View.GONE, editor.main_progress.getVisibility());
        // No tool fragment is open in the editor for a plain photo edit.
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.framelayout));
    }

    @Test
    public void collageAsksForThePhotosAndAGrantListsThem() throws Exception {
        shadowOf((Application) context).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CollageGalleryActivity gallery = (CollageGalleryActivity) entry(home().editFragment, R.id.btnCollage);
        // Before the answer only the camera tile is listed.
        assertEquals(1, gallery.imageList.size());
        answer(gallery, true);
        // The camera tile plus the three photos.
        assertEquals(4, gallery.galleryRecycler.getAdapter().getItemCount());
        assertEquals(camera1.getPath(), gallery.imageList.get(1).getPath());
    }

    @Test
    public void galleryShowsThePhotosNewestFirstAndByFolder() throws Exception {
        InAppGalleryActivity gallery = (InAppGalleryActivity) entry(home().editFragment, R.id.btnEditPhoto);
        // The Edit Photo route opens the gallery in MODE_I.
        assertEquals(AppConfig.MODE_I, gallery.pickerType);
        assertEquals(R.drawable.ic_camera, gallery.mediaItems.get(0).getIconRes());
        assertEquals(Arrays.asList(null, camera1.getPath(), screenshot.getPath(), camera2.getPath()), paths(gallery));

        // Tapping the folder name swaps the photo grid for the folder list.
        gallery.folderNameText.performClick();
        assertEquals(View.VISIBLE, gallery.folderListView.getVisibility());
        assertEquals(View.GONE, gallery.recyclerView.getVisibility());
        // no photos app here: no row for it, whatever the flag says
        assertEquals(Arrays.asList("Recent:3", "Screenshots:1", "Camera:2"), folderRows(gallery.folderContainer));

        // Child 2 is the Camera row: the grid keeps the camera tile and then Camera's two photos,
        // newest first.
        gallery.folderContainer.getChildAt(2).performClick();
        assertEquals("Camera", gallery.folderNameText.getText().toString());
        assertEquals(View.VISIBLE, gallery.recyclerView.getVisibility());
        assertEquals(Arrays.asList(null, camera1.getPath(), camera2.getPath()), paths(gallery));

        gallery.arrowIcon.performClick();
        // Child 0, Recent, brings back the camera tile and all three photos.
        gallery.folderContainer.getChildAt(0).performClick();
        assertEquals(4, gallery.mediaItems.size());

        // the folder list opened and shut again leaves each tile on its own photo
        gallery.folderNameText.performClick();
        gallery.folderNameText.performClick();
        // a photo goes to the editor with no tool open
        tap(gallery.recyclerView, 2);
        Intent edit = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(screenshot.getPath(), edit.getStringExtra("URI"));
        assertEquals(AppConfig.MODE_I, edit.getStringExtra(AppConfig.EXTRA_EDIT_MODE));
        EditActivity editor = (EditActivity) AppRun.open(edit);
        waitFor(() -> !editor.history.isEmpty());
        assertNull(editor.getSupportFragmentManager().findFragmentById(R.id.framelayout));
    }

    @Test
    public void googlePhotosRowShowsWithTheFlagAndTheAppAndItsPickGoesToTheEditor() throws Exception {
        ComponentName photos = new ComponentName("com.google.android.apps.photos", "com.google.android.apps.photos.Picker");
        PackageInfo info = new PackageInfo();
        info.packageName = photos.getPackageName();
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(photos);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(photos, launcher);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(photos, pick);

        HomeActivity home = home();
        // Set after Home has started and before the gallery opens, so this gallery sees the flag
        // off.
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("gallery_google_photos", false));
        FilterPresets.presets = null;
        InAppGalleryActivity gallery = (InAppGalleryActivity) entry(home.editFragment, R.id.btnEditPhoto);
        // a second gallery opened while the first still builds its presets would read built filters as curves
        waitFor(() -> FilterPresets.presets != null);
        gallery.folderNameText.performClick();
        assertEquals(Arrays.asList("Recent:3", "Screenshots:1", "Camera:2"), folderRows(gallery.folderContainer));

        // With the flag on, the photos-app row comes second, after Recent, and pushes the folder
        // rows down one place.
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("gallery_google_photos", true));
        gallery = (InAppGalleryActivity) entry(home.editFragment, R.id.btnEditPhoto);
        gallery.folderNameText.performClick();
        List<String> rows = folderRows(gallery.folderContainer);
        assertEquals("Google Photos", rows.get(1).split(":")[0]);
        assertEquals(Arrays.asList("Screenshots:1", "Camera:2"), rows.subList(2, 4));

        gallery.folderContainer.getChildAt(1).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(gallery).getNextStartedActivityForResult();
        // The pick is sent only to the photos app's package, as GET_CONTENT for request 1001.
        assertEquals(1001, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(photos.getPackageName(), picker.intent.getPackage());

        // The picked file's path reaches the editor in the URI extra.
        shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(camera2)));
        Intent edit = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(camera2.getPath(), edit.getStringExtra("URI"));
    }

    @Test
    public void cameraTileTakesAPhotoThatTheEditorOpens() throws Exception {
        InAppGalleryActivity gallery = (InAppGalleryActivity) entry(home().editFragment, R.id.btnEditPhoto);
        // Position 0 is the camera tile: it asks for a capture and passes an output location.
        tap(gallery.recyclerView, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // the camera app writes the photo where it was asked to
        File taken = ImagePicker.getCameraFile(gallery);
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffff00);
        try (FileOutputStream out = new FileOutputStream(taken)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent edit = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(Uri.fromFile(taken).toString(), edit.getStringExtra("URI"));
        EditActivity editor = (EditActivity) AppRun.open(edit);
        waitFor(() -> !editor.history.isEmpty());
        // The editor's bitmap keeps the photo's 4:3 shape, 80 / 60 = 1.33, within 0.02.
        assertEquals(80f / 60f, (float) editor.currentBitmap.getWidth() / editor.currentBitmap.getHeight(), 0.02f);
    }

    /** Home's Discover page: the glitch feature screen with its start card. */
    static ActivityBannerFeature glitchFeature() {
        HomeActivity home = home();
        // Opens the Discover page, whose first entry must be Glitch.
        home.discoverScreen.performClick();
        AppRun.idle(0);
        LinearLayout entries = home.discoverFragment.getView().findViewById(R.id.llEntries);
        assertEquals("Glitch", ((TextView) entries.getChildAt(0)).getText().toString());
        entries.getChildAt(0).performClick();
        return (ActivityBannerFeature) AppRun.next(home);
    }

    @Test
    public void featureScreenAsksThePermissionAndItsGalleryOpensTheTool() throws Exception {
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // the glitch route's switch off: EditActivity's variant (EditViewRouteTest has the other)
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("editview_glitch", false));
        // The finally puts the flag back so tests run after this one see the default route.
        try {
            openGlitchInEditActivity();
        } finally {
            AppHelper.remoteConfig.setDefaultsAsync(Map.of("editview_glitch", true));
        }
    }

    void openGlitchInEditActivity() throws Exception {
        ActivityBannerFeature feature = glitchFeature();
        // The glitch entry opens the feature screen with the glitch banner type and a single
        // slide.
        assertEquals(AppConfig.glitch, feature.bannerType);
        assertEquals("Glitch", feature.titleView.getText().toString());
        assertEquals(1, ((android.view.ViewGroup) feature.findViewById(R.id.slider)).getChildCount());

        // granted already: Dexter reports at once
        feature.findViewById(R.id.cardStartEdit).performClick();
        AppRun.idle(0);
        // The feature screen finishes itself and opens the gallery in MODE_L.
        assertTrue(feature.isFinishing());
        InAppGalleryActivity gallery = (InAppGalleryActivity) AppRun.next(feature);
        assertEquals(AppConfig.MODE_L, gallery.pickerType);

        tap(gallery.recyclerView, 1);
        Intent edit = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The gallery passes MODE_GLITCH, and the editor opens the glitch fragment once it has
        // loaded.
        assertEquals(AppConfig.MODE_GLITCH, edit.getStringExtra(AppConfig.EXTRA_EDIT_MODE));
        EditActivity editor = (EditActivity) AppRun.open(edit);
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof GlitchFragment);
    }

    @Test
    public void featureScreenSendsAPermanentDenialToTheAppSettings() {
        // With the permission denied, the start card goes through Dexter's own screen, which asks
        // for the permission.
        shadowOf((Application) context).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityBannerFeature feature = glitchFeature();
        feature.findViewById(R.id.cardStartEdit).performClick();
        DexterActivity dexter = (DexterActivity) AppRun.next(feature);
        AppRun.idle(0);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES), Arrays.asList(request.requestedPermissions));
        // A -1 result is a denial; the feature screen stays open and shows a dialog.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        AppRun.idle(0);
        assertTrue(!feature.isFinishing());

        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(feature).getNextStartedActivityForResult();
        // Skips any other screens started before, stopping at the app settings intent.
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(open.intent.getAction())) {
            open = shadowOf(feature).getNextStartedActivityForResult();
        }
        // The settings screen is opened for request 101 on this app's package URI.
        assertEquals(101, open.requestCode);
        assertEquals(Uri.fromParts("package", context.getPackageName(), null), open.intent.getData());
    }

    @Test
    public void templateListOpensTheGalleryInTemplateModeAndItsPhotoTheTemplateEditor() throws Exception {
        TemplateActivity templates = (TemplateActivity) entry(home().editFragment, R.id.btnTemplates);
        RecyclerView list = templates.templateList;
        // The template list has two templates; the idle gives their items time to load before the
        // tap.
        assertEquals(2, list.getAdapter().getItemCount());
        AppRun.idle(1000);
        tap(list, 0);
        InAppGalleryActivity gallery = (InAppGalleryActivity) AppRun.next(templates);
        // Tapping the first template opens the gallery in MODE_X, with the template's asset path
        // kept in the gallery's static position.
        assertEquals(AppConfig.MODE_X, gallery.pickerType);
        assertEquals("assets/template_portrait.json", InAppGalleryActivity.getPosition());

        tap(gallery.recyclerView, 1);
        Intent edit = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // In template mode a picked photo goes to the template editor instead of the photo editor.
        assertEquals(EditTemplateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(camera1.getPath(), edit.getStringExtra("URI"));
        EditTemplateActivity editor = EditTemplateActivityTest.open(edit);
        assertNotNull(editor.layers);
        // The editor keeps only the file name of the asset path.
        assertEquals("template_portrait.json", editor.asset_name);
    }

    static final int[] QUARTERS = {Color.RED, Color.GREEN, Color.BLUE, Color.DKGRAY};

    /** The newest photo: a subject (red, green, blue and grey quarters) on white. */
    void subjectPhoto() throws Exception {
        Bitmap subject = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        subject.eraseColor(Color.WHITE);
        for (int x = 60; x < 140; x++) {
            for (int y = 35; y < 115; y++) {
                // Quarter index is column plus twice row: x = 100, y = 80 gives (100 - 60) / 40 +
                // 2 * ((80 - 35) / 40) = 1 + 2 = 3, dark grey.
                subject.setPixel(x, y, QUARTERS[(x - 60) / 40 + 2 * ((y - 35) / 40)]);
            }
        }
        // Taken at 9, later than any setUp photo, so it is the first photo after the camera tile.
        photo("Camera", "subject.png", subject, 9);
    }

    /**
     * Home, Templates, the portrait template, then in the gallery the newest photo, the subject.
     * Returns the template editor on it.
     */
    EditTemplateActivity templateEditor() throws Exception {
        subjectPhoto();
        TemplateActivity templates = (TemplateActivity) entry(home().editFragment, R.id.btnTemplates);
        AppRun.idle(1000);
        tap(templates.templateList, 0);
        InAppGalleryActivity gallery = (InAppGalleryActivity) AppRun.next(templates);
        tap(gallery.recyclerView, 1);
        return EditTemplateActivityTest.open(shadowOf(gallery).getNextStartedActivityForResult().intent);
    }

    /** Pixels within a few steps of this colour (the saved file is a JPEG). */
    static int near(Bitmap bitmap, int color) {
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // The summed RGB difference, alpha ignored, must be under 40: a JPEG red of (250,
                // 5, 3) gives 5 + 5 + 3 = 13 and counts.
                found += Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 40 ? 1 : 0;
            }
        }
        return found;
    }

    @Test
    public void templateDoneSavesThePhotosSubjectOnTheTemplatesBackground() throws Exception {
        EditTemplateActivity editor = templateEditor();
        // The template's ground colour, read from the background image's top-left pixel.
        int ground = ((BitmapDrawable) editor.background_iv.getDrawable()).getBitmap().getPixel(0, 0);
        editor.doneButton.performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
        // the corner that no layer covers is the template's ground, and the subject is the photo's
        assertEquals(1, near(Bitmap.createBitmap(saved, 2, saved.getHeight() - 3, 1, 1), ground));
        for (int quarter : QUARTERS) {
            // Each of the four subject colours must survive in more than 300 pixels of the saved
            // picture.
            assertTrue(near(saved, quarter) > 300);
        }
    }

    static Bitmap glitch(EditTemplateActivity editor, int position) {
        // Scrolling and idling first makes sure the item at this position has a bound holder to
        // click.
        editor.glitchRecycler.scrollToPosition(position);
        AppRun.idle(100);
        editor.glitchRecycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.filter_type).performClick();
        // The same x and y settings for every glitch, so only the glitch type differs between
        // results.
        editor.xSeekBar.setProgress(5);
        editor.ySeekBar.setProgress(3);
        return EditTemplateActivityTest.sticker(editor, "photo.png").getStickerBitmap();
    }

    @Test
    public void eachTemplateGlitchChangesThePhotoItsOwnWayAndNoneTakesItOff() throws Exception {
        EditTemplateActivity editor = templateEditor();
        Bitmap plain = EditTemplateActivityTest.sticker(editor, "photo.png").getStickerBitmap();
        editor.glitchButton.performClick();
        AppRun.idle(100);
        List<Bitmap> looks = new ArrayList<>();
        // Positions 1 to 7 must each differ from the plain photo and from every earlier result,
        // compared pixel by pixel with sameAs.
        for (int position = 1; position < 8; position++) {
            Bitmap look = glitch(editor, position);
            assertFalse(editor.glitchItems.get(position).getName(), look.sameAs(plain));
            for (Bitmap other : looks) {
                assertFalse(editor.glitchItems.get(position).getName(), look.sameAs(other));
            }
            looks.add(look);
        }
        assertEquals("Flicker", editor.glitchItems.get(7).getName());
        // Position 0 leaves the photo as it was.
        assertTrue(glitch(editor, 0).sameAs(plain));
    }

    @Test
    public void afterAReplaceTheCollagesFilterShowsTheCollagesPresetsByName() throws Exception {
        CollageGalleryActivity gallery = (CollageGalleryActivity) entry(home().editFragment, R.id.btnCollage);
        // Photos at positions 1 and 2 become the collage's two pieces.
        tap(gallery.galleryRecycler, 1);
        tap(gallery.galleryRecycler, 2);
        gallery.findViewById(R.id.tvSelectImgs).performClick();
        // Sets up Picasso's provider before the collage screen loads its pieces.
        Robolectric.setupContentProvider(PicassoProvider.class);
        CollageActivity collage = (CollageActivity) AppRun.next(gallery);
        tapLeftPiece(collage.puzzleView);
        // The first piece control opens the photo gallery to replace the selected piece.
        tap(collage.pieceControlRecycler, 0);
        // the editors' gallery builds the editors' presets as it opens
        FilterPresets.presets = null;
        InAppGalleryActivity replace = (InAppGalleryActivity) AppRun.next(collage);
        // The photo editors' four presets, built by the replace gallery.
        waitFor(() -> FilterPresets.presets != null && FilterPresets.presets.size() == 4);
        tap(replace.recyclerView, 1);

        tap(collage.toolsRecycler, Arrays.asList(ToolAdapter.TOOLS).indexOf(EditMode.FILTER));
        waitFor(() -> collage.filtersRecycler.getAdapter() != null);
        // Laid out so that every filter item has a holder to read.
        collage.filtersRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        collage.filtersRecycler.layout(0, 0, 1080, 400);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < collage.filtersRecycler.getAdapter().getItemCount(); i++) {
            // The second child of each filter item holds its name.
            names.add(((TextView) ((ViewGroup) collage.filtersRecycler.findViewHolderForAdapterPosition(i).itemView).getChildAt(1)).getText().toString());
        }
        // The collage's own two presets, not the photo editors' four.
        assertEquals(Arrays.asList("Vivid", "Sepia"), names);
    }

    /** Taps the left one of the collage's two pieces once both are in. */
    static void tapLeftPiece(CollageView view) throws Exception {
        // Waits for both pieces to load; the tap lands at a quarter of the width and half the
        // height, the middle of the left piece.
        waitFor(() -> view.getPuzzlePieces().size() == 2);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, view.getWidth() / 4f, view.getHeight() / 2f, 0));
        AppRun.idle(0);
    }

    @Test
    public void collageGalleryTakesTwoToNinePhotosForTheCollage() throws Exception {
        CollageGalleryActivity gallery = (CollageGalleryActivity) entry(home().editFragment, R.id.btnCollage);
        // the folder list opened and shut again leaves the camera tile first
        gallery.folderNameText.performClick();
        gallery.folderNameText.performClick();
        assertEquals(R.drawable.ic_camera, gallery.imageList.get(0).getIconRes());
        tap(gallery.galleryRecycler, 1);
        // One photo picked: one selected thumbnail and a count of 1.
        assertEquals(1, gallery.selectedItemsLayout.getChildCount());
        assertEquals("1 Images", gallery.totalImageText.getText().toString());
        gallery.findViewById(R.id.tvSelectImgs).performClick();
        // With fewer than two photos, Select only shows a toast and starts nothing.
        assertEquals("Please select at lease 2 images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        tap(gallery.galleryRecycler, 2);
        tap(gallery.galleryRecycler, 3);
        // Three picked; removing the first, a.png, leaves the screenshot and b.png.
        gallery.selectedItemsLayout.getChildAt(0).findViewById(R.id.ivRemove).performClick();
        assertEquals(2, gallery.selectedItemsLayout.getChildCount());
        assertEquals("2 Images", gallery.totalImageText.getText().toString());

        gallery.findViewById(R.id.tvSelectImgs).performClick();
        Intent collage = shadowOf(gallery).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(Arrays.asList(screenshot.getPath(), camera2.getPath()), collage.getStringArrayListExtra(CollageGalleryActivity.KEY_DATA_RESULT));
        // the collage opens on them, and its piece's Replace comes back through the gallery
        Robolectric.setupContentProvider(PicassoProvider.class);
        CollageActivity collageScreen = (CollageActivity) AppRun.open(collage);
        CollageView view = collageScreen.puzzleView;
        tapLeftPiece(view);
        Drawable before = view.getHandlingPiece().getDrawable();
        tap(collageScreen.pieceControlRecycler, 0);
        InAppGalleryActivity replace = (InAppGalleryActivity) AppRun.next(collageScreen);
        // The collage's Replace opens the gallery in MODE_H, which closes as soon as a photo is
        // picked and hands it to the piece.
        assertEquals(AppConfig.MODE_H, replace.pickerType);
        tap(replace.recyclerView, 1);
        assertTrue(replace.isFinishing());
        waitFor(() -> view.getHandlingPiece().getDrawable() != before);


        for (int i = 0; i < 7; i++) {
            // Tapping the same photo again adds it again: 2 + 7 = 9.
            tap(gallery.galleryRecycler, 1);
        }
        assertEquals(9, gallery.selectedItems.size());
        tap(gallery.galleryRecycler, 1);
        // A tenth pick is refused with a toast, and the count stays at 9.
        assertEquals(9, gallery.selectedItems.size());
        assertEquals("Limit 9 images", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleriesBuildTheFilterPresetsAndAPickTheEffectThumbnails() throws Exception {
        FilterPresets.presets = null;
        InAppGalleryActivity gallery = (InAppGalleryActivity) entry(home().editFragment, R.id.btnEditPhoto);
        // The first of the editors' four presets is read through reflection to check its curve
        // points.
        waitFor(() -> FilterPresets.presets != null && FilterPresets.presets.size() == 4);
        // "warm" of edit_filter: red lifted to 0.62 and blue lowered to 0.38 at the middle
        FilterPreset warm = FilterPresets.presets.get(0);
        PointF[] red = ReflectionHelpers.getField(warm, "redControlPoints");
        PointF[] blue = ReflectionHelpers.getField(warm, "blueControlPoints");
        assertEquals(0.62f, red[1].y, 0.001f);
        assertEquals(0.38f, blue[1].y, 0.001f);

        // Nulled so the wait sees the thumbnails built by the pick that follows.
        InAppGalleryActivity.detailBitmaps = null;
        tap(gallery.recyclerView, 1);
        waitFor(() -> InAppGalleryActivity.detailBitmaps != null && InAppGalleryActivity.detailBitmaps.size() == 4);
        // The asserted count of thumbnails per effect group.
        assertEquals(33, InAppGalleryActivity.effectBitmaps.size());
        assertEquals(4, InAppGalleryActivity.brushBitmaps.size());
        assertEquals(33, InAppGalleryActivity.popBitmaps.size());
        assertEquals(11, InAppGalleryActivity.artBitmaps.size());
        assertEquals(4, InAppGalleryActivity.sketchBitmaps.size());
        // thumbnails 200 pixels on the long side
        assertEquals(200, InAppGalleryActivity.effectBitmaps.get(0).getWidth());

        // the collage gallery's presets: collage_filter, apart from the editors'
        FilterStore.filters = null;
        entry(home().editFragment, R.id.btnCollage);
        waitFor(() -> FilterStore.filters != null && FilterStore.filters.size() == 2);
        assertEquals(4, FilterPresets.presets.size());
    }
}
