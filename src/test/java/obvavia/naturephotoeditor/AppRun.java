package obvavia.naturephotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import unnamed.AdLoader;
import unnamed.AppHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device does: the manifest's start-up provider, then the launcher activity,
 * then each activity that the one before starts.
 */
public class AppRun {
    /** Starts the app from its launcher and returns the screen that stays. */
    public static Activity start() {
        // view animations run as on a device (Robolectric's own runner never ends a repeating one)
        ShadowView.setUseRealViewAnimations(true);
        Robolectric.setupContentProvider(InitializationProvider.class);
        Activity app = Robolectric.buildActivity(Activity.class).get();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        while (screen.isFinishing()) {
            screen = next(screen);
        }
        return screen;
    }

    /**
     * Starts the content server's stand-in (stubs/server) on a free port of this machine, serving
     * stubs/server/content, and points the app's setting at it; the caller stops it.
     */
    public static ContentServer contentServer() throws IOException {
        ContentServer server = ContentServer.start(new File("stubs/server/content"), 0);
        AppHelper.remoteConfig.setDefaultsAsync(Map.of(AdLoader.SERVER_KEY, server.url()));
        return server;
    }

    /** Opens the activity that this one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return open(intent);
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            idle(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper's tasks due within this many milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets the app's background work run until the condition holds, or for 20 s at most, running
     * the main looper's tasks due within this many milliseconds at each step; true if it holds.
     */
    public static boolean await(long stepMillis, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            idle(stepMillis);
        }
        return done.getAsBoolean();
    }

    /**
     * FileProvider keeps each authority's roots in a static map, which outlives a test's folders
     * (Robolectric keeps the class loader): tests that share files forget them.
     */
    public static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    public static File screenshot(Activity screen, String name) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/" + name + ".png");
        try (FileOutputStream o = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return out;
    }
}
