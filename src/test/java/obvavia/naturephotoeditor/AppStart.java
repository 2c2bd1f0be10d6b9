package obvavia.naturephotoeditor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/**
 * The start (README): with the content server's stand-in on this machine, runs the app from its
 * launcher until a screen stays, prints which one and writes its screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ContentServer server = AppRun.contentServer();
        try {
            Activity screen = AppRun.start();
            AppRun.idle(2000);
            System.out.println("Reached " + screen.getClass().getName() + "; screenshot " + AppRun.screenshot(screen, "start").getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
