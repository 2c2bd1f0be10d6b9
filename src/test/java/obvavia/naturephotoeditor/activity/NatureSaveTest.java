/*
 * Robolectric tests open the save screen, the creations list and the picture viewer the way the
 * app does, starting from the home screen. Each test writes one-colour JPEGs into the external
 * Pictures folder named by AppConfig.FOLDER_NAME and then checks a pixel on screen, so the colour
 * shows which file landed in which place. Sharing is checked through the intents the shadows
 * record. Deleting is checked through the file system, the adapter's count and the latest dialog
 * or toast. AppRun's file-provider roots are reset around every test.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import obvavia.naturephotoeditor.splashexit.activity.ImageShowActivity;
import obvavia.naturephotoeditor.splashexit.activity.MyCreationActivity;
import obvavia.naturephotoeditor.splashexit.activity.SaveActivity;
import unnamed.AlbumAdapter;
import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nature-frame editor's save screen, its list of creations and the picture viewer it opens. */
@RunWith(RobolectricTestRunner.class)
public class NatureSaveTest {
    /**
     * Every helper and test goes through this path, so a file written by saved() is the one the
     * creations list scans.
     */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/" + AppConfig.FOLDER_NAME);
    }

    @Before
    @After
    public void forgetFileProviderRoots() {
        AppRun.forgetFileProviderRoots();
    }

    /** A saved JPEG in one colour, as the editor writes them (well over the 1 KB the list asks for). */
    static File saved(String name, int color) throws Exception {
        folder().mkdirs();
        // The picture is 400 by 300 pixels at JPEG quality 100, which keeps the file above 1 KB.
        // The test at 104 also checks that the preview keeps the 400-pixel width.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        File file = new File(folder(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // If a file came out at 1024 bytes or less, the creations list would drop it and every
        // count and position below would shift. This check makes that fail here instead.
        assertTrue(file.length() > 1024);
        return file;
    }

    static int colorOf(ImageView view) {
        // Each picture has one colour, so any pixel will do. The cast fails if the view holds
        // anything but a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(10, 10);
    }

    static void assertColor(int expected, int actual) {
        NatureEditorTest.assertColor(expected, actual);
    }

    /** Home, then the save screen as the nature-frame editor opens it on its saved picture. */
    static SaveActivity openSave(File picture) {
        HomeActivity home = HomeActivityTest.startHome(true);
        // The data is the bare absolute path parsed as a Uri with no scheme, the same form the
        // editor hands the save screen.
        return (SaveActivity) AppRun.open(new Intent(home, SaveActivity.class).setData(Uri.parse(picture.getAbsolutePath())));
    }

    static MyCreationActivity openCreations() {
        HomeActivityTest.startHome(true);
        // The list is started from the application context rather than from home. The 50 ms of
        // idle time lets rows and thumbnails fill before tests read them.
        MyCreationActivity creations = (MyCreationActivity) AppRun.open(new Intent(RuntimeEnvironment.getApplication(), MyCreationActivity.class));
        AppRun.idle(50);
        return creations;
    }

    static AlbumAdapter.ViewHolder row(MyCreationActivity creations, int position) {
        // Returns null for a position that is not laid out, so callers only ask for the first few
        // rows.
        return (AlbumAdapter.ViewHolder) creations.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void saveScreenPreviewsThePictureUnderItsTitleWithABannerThatStaysEmpty() throws Exception {
        SaveActivity save = openSave(saved("a.jpg", Color.RED));
        assertEquals(save.getString(R.string.savephoto), ((TextView) save.findViewById(R.id.toolbarTitle)).getText().toString());
        ImageView preview = save.findViewById(R.id.ivSharePhoto);
        assertColor(Color.RED, colorOf(preview));
        assertEquals(400, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        // share_banner is on: an AdMob banner in its place, which loads nothing
        FrameLayout container = save.findViewById(R.id.ad_view_container);
        // share_banner puts an AdView in the container, but it has no children and logs that no ad
        // loaded.
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(0, ((AdView) container.getChildAt(0)).getChildCount());
        assertTrue(ShadowLog.getLogsForTag("AdView").stream().anyMatch(l -> l.msg.endsWith("no ad loaded")));
    }

    @Test
    public void saveScreenSharesToAnAppOrTheChooserAndHomeReturnsOk() throws Exception {
        File picture = saved("a.jpg", Color.RED);
        SaveActivity save = openSave(picture);
        // With activity checking on, a start that nothing resolves throws. Facebook is not
        // registered, so the first button falls through to its toast.
        shadowOf(save.getApplication()).checkActivities(true);
        save.findViewById(R.id.ivShare1).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(save.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(save.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        save.findViewById(R.id.ivShare2).performClick();
        Intent sent = shadowOf(save).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("obvavia.naturephotoeditor.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/a.jpg"));

        // Checking is turned off again so the chooser start is recorded whatever it resolves to.
        shadowOf(save.getApplication()).checkActivities(false);
        save.findViewById(R.id.ivShareMore).performClick();
        Intent chooser = shadowOf(save).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the same FileProvider stream that went to WhatsApp.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        save.findViewById(R.id.ivHome).performClick();
        assertTrue(save.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
    }

    @Test
    public void creationsListThePicturesOverOneKilobyteNewestNameFirst() throws Exception {
        // Only three of these five files should be listed. IMG_3.png counts even though it is a
        // PNG, IMG_4.jpg is empty and so under 1 KB, and notes.txt is 2048 bytes but not a
        // picture. In newest-name-first order the list is IMG_3, IMG_2, IMG_1.
        saved("IMG_1.jpg", Color.RED);
        saved("IMG_2.jpg", Color.GREEN);
        saved("IMG_3.png", Color.BLUE);
        new FileOutputStream(new File(folder(), "IMG_4.jpg")).close();
        new FileOutputStream(new File(folder(), "notes.txt")).write(new byte[2048]);
        MyCreationActivity creations = openCreations();
        assertEquals(3, creations.adapter.getItemCount());
        // imagePaths is a static list on the activity, read here without an instance.
        assertTrue(MyCreationActivity.imagePaths.get(0).endsWith("IMG_3.png"));
        assertTrue(MyCreationActivity.imagePaths.get(2).endsWith("IMG_1.jpg"));
        // Row 0 is blue and row 1 is green, which matches the sorted order of IMG_3 then IMG_2.
        assertColor(Color.BLUE, colorOf(row(creations, 0).photo));
        assertColor(Color.GREEN, colorOf(row(creations, 1).photo));

        creations.backButton.performClick();
        assertTrue(creations.isFinishing());
    }

    @Test
    public void aCreationOpensInTheViewer() throws Exception {
        saved("IMG_1.jpg", Color.RED);
        saved("IMG_2.jpg", Color.GREEN);
        MyCreationActivity creations = openCreations();
        // In descending order row 1 is IMG_1, so the viewer should show red. clickedIndex is
        // static and records the tapped position.
        row(creations, 1).photo.performClick();
        assertEquals(1, MyCreationActivity.clickedIndex);
        Intent show = shadowOf(creations).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), show.getComponent().getClassName());
        ImageShowActivity viewer = (ImageShowActivity) AppRun.open(show);
        assertColor(Color.RED, colorOf(viewer.imageView));
    }

    @Test
    public void aCreationIsSharedThroughTheChooser() throws Exception {
        saved("IMG_1.jpg", Color.RED);
        MyCreationActivity creations = openCreations();
        // With only IMG_1 saved, row 0 is that file, and its path must come back in the provider
        // URI.
        row(creations, 0).share.performClick();
        Intent chooser = shadowOf(creations).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("obvavia.naturephotoeditor.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/IMG_1.jpg"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFileAndItsRow() throws Exception {
        File kept = saved("IMG_1.jpg", Color.RED);
        File deleted = saved("IMG_2.jpg", Color.GREEN);
        MyCreationActivity creations = openCreations();
        // Row 0 is IMG_2, the green file. Cancel must close the dialog and leave both the file and
        // the count of 2.
        row(creations, 0).delete.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Zero idle time lets work posted by the button click run before the checks.
        AppRun.idle(0);
        assertFalse(ask.isShowing());
        assertTrue(deleted.exists());
        assertEquals(2, creations.adapter.getItemCount());

        // Confirming removes IMG_2, and IMG_1 moves up to row 0. After 50 ms its red thumbnail
        // should be showing there.
        row(creations, 0).delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals(1, creations.adapter.getItemCount());
        AppRun.idle(50);
        assertColor(Color.RED, colorOf(row(creations, 0).photo));

        // Deleting the last picture leaves the list empty, which the activity reports with a
        // toast.
        row(creations, 0).delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(0);
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNativeBannerFailsToLoadAndItsPlaceStaysEmpty() throws Exception {
        MyCreationActivity creations = openCreations();
        // The native ad failure is logged under the activity's own TAG, and nothing is added to
        // its container.
        assertTrue(ShadowLog.getLogsForTag(creations.TAG).stream().anyMatch(l -> l.msg.equals("Native ad failed to load: No fill")));
        assertEquals(0, ((FrameLayout) creations.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }
}
