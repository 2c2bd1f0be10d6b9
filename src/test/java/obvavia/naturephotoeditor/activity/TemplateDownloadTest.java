/*
 * Tests for the template screen reached from Home's edit fragment, fed by a ContentServer running
 * on this machine. The grid lists the templates shipped with the app and then the server's zips. A
 * tapped server template opens the in-app gallery in template mode and then the template editor,
 * whose glitch effects each change the photo. A missing zip tapped while offline shows the
 * no-connection layout, and try-again reloads the grid once online. The loader stays up until the
 * catalogue answers. Before each test, setUp prepares the device photos through a GalleryTest
 * instance and takes a running server; tearDown stops that server.
 */
package obvavia.naturephotoeditor.activity;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;
import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AdLoader;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.TemplateAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The templates from the content server (its stand-in on this machine), reached from Home; the
 * device's photos are GalleryTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloadTest {
    final GalleryTest device = new GalleryTest();
    ContentServer server;

    @Before
    public void setUp() throws Exception {
        device.setUp();
        // The server is kept so that tearDown can stop it.
        server = AppRun.contentServer();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so no server outlives its test.
        server.stop();
    }

    /** The template list, once the content is loaded. */
    static TemplateActivity templates() throws Exception {
        // The screen is opened from a freshly started Home, through the templates button of its
        // edit fragment.
        TemplateActivity templates = (TemplateActivity) GalleryTest.entry(GalleryTest.home().editFragment, R.id.btnTemplates);
        // The loader turning GONE marks the catalogue as loaded; a second of idle time then passes
        // before the screen is handed back.
        GalleryTest.waitFor(() -> templates.loaderLayout.getVisibility() == View.GONE);
        AppRun.idle(1000);
        return templates;
    }

    /**
     * Names come out in the adapter's order, which is the order the grid shows.
     */
    static List<String> names(TemplateActivity templates) {
        List<String> names = new ArrayList<>();
        ((TemplateAdapter) templates.templateList.getAdapter()).templates.forEach(t -> names.add(t.name));
        return names;
    }

    @Test
    public void onlineTheGridShowsTheShippedTemplatesAndTheServers() throws Exception {
        TemplateActivity templates = templates();
        // The two shipped JSON templates come first, followed by the server's zips.
        assertEquals(Arrays.asList("template_portrait.json", "template_retro.json", "autumn.zip", "winter.zip"), names(templates));
    }

    @Test
    public void aServerTemplateDownloadsThenOpensTheGalleryInTemplateModeAndTheEditorWhereEachGlitchChangesThePhoto() throws Exception {
        device.subjectPhoto();
        TemplateActivity templates = templates();
        // autumn.zip is already in the zip folder before any tap, so loading the grid downloads
        // the server's zips.
        assertTrue(new File(AdLoader.zipFolder(templates), "autumn.zip").exists());
        // Position 2 is autumn.zip, going by the order asserted in the first test.
        GalleryTest.tap(templates.templateList, 2);
        InAppGalleryActivity gallery = (InAppGalleryActivity) AppRun.next(templates);
        // The gallery opens in MODE_X, and its static getPosition holds the chosen template's file
        // name.
        assertEquals(AppConfig.MODE_X, gallery.pickerType);
        assertEquals("autumn.zip", InAppGalleryActivity.getPosition());

        GalleryTest.tap(gallery.recyclerView, 1);
        // The editor is opened from the intent that the gallery started for a result.
        EditTemplateActivity editor = EditTemplateActivityTest.open(shadowOf(gallery).getNextStartedActivityForResult().intent);
        assertEquals("autumn", editor.templateName);
        assertEquals("1:1", editor.ratio);
        // The editor lists its layers in this order: the leaf image first, then the photo.
        assertEquals(Arrays.asList("leaf.png", "photo.png"), Arrays.asList(editor.layers.get(0).getPath(), editor.layers.get(1).getPath()));

        // RGB, Noise and Flicker each change the photo, each its own way
        Bitmap plain = EditTemplateActivityTest.sticker(editor, "photo.png").getStickerBitmap();
        // The glitch button opens the glitch strip, and a short idle lets it bind before items are
        // picked.
        editor.glitchButton.performClick();
        AppRun.idle(100);
        // Glitch items 1, 6 and 7 are applied in turn, each to the plain photo.
        Bitmap rgb = GalleryTest.glitch(editor, 1), noise = GalleryTest.glitch(editor, 6), flicker = GalleryTest.glitch(editor, 7);
        assertEquals(Arrays.asList("Noise", "Flicker"), Arrays.asList(editor.glitchItems.get(6).getName(), editor.glitchItems.get(7).getName()));
        for (Bitmap look : Arrays.asList(rgb, noise, flicker)) {
            assertFalse(look.sameAs(plain));
        }
        // Every pair of results must differ, so no two effects give the same picture.
        assertFalse(rgb.sameAs(noise) || rgb.sameAs(flicker) || noise.sameAs(flicker));
    }

    @Test
    public void offlineAMissingTemplateShowsNoConnectionAndTryAgainOnlineReloadsTheGrid() throws Exception {
        TemplateActivity templates = templates();
        File winter = new File(AdLoader.zipFolder(templates), "winter.zip");
        // Deleting winter.zip means a tap on it has to download it again.
        assertTrue(winter.delete());
        ConnectivityManager connectivity = templates.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be put back later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Position 3 is winter.zip.
        GalleryTest.tap(templates.templateList, 3);
        assertEquals(View.VISIBLE, templates.noConnectionLayout.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        templates.tryAgainButton.performClick();
        // Try-again with the network back hides the no-connection layout once the zip has
        // downloaded again.
        GalleryTest.waitFor(() -> templates.noConnectionLayout.getVisibility() == View.GONE);
        assertTrue(winter.exists());
        // After the reload the grid again holds all four templates.
        assertEquals(4, names(templates).size());
    }

    @Test
    public void theLoaderShowsWhileTheCatalogLoadsAndHidesAfter() throws Exception {
        // Port 0 picks a free port, and the socket is never accepted from, so a request to it
        // connects but gets no answer.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // a server that takes the request and does not answer yet
            AppHelper.remoteConfig.setDefaultsAsync(Map.of(AdLoader.SERVER_KEY, "http://localhost:" + silent.getLocalPort() + "/"));
            TemplateActivity templates = (TemplateActivity) GalleryTest.entry(GalleryTest.home().editFragment, R.id.btnTemplates);
            AppRun.idle(1000);
            // One second in, the catalogue request is still pending, so the loader is still
            // showing.
            assertEquals(View.VISIBLE, templates.loaderLayout.getVisibility());
            // the next load asks the content server
            AppHelper.remoteConfig.setDefaultsAsync(Map.of(AdLoader.SERVER_KEY, server.url()));
            // Closing the socket ends the pending request, and the wait below needs the grid
            // filled from the server address set just above.
            silent.close();
            GalleryTest.waitFor(() -> names(templates).size() == 4 && templates.loaderLayout.getVisibility() == View.GONE);
        }
    }
}
