/*
 * Robolectric tests of the Compose share screen that opens after a collage is saved. openShare
 * starts the home screen, writes a test photo and opens ShareCompose with that file's path as the
 * intent data. find and click drive the screen through its Compose semantics tree, not through
 * Views. The File Provider roots are reset both before and after every test, so each test starts
 * from the same state whatever the previous one did.
 */
package obvavia.naturephotoeditor.compose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsPropertyKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.activity.EditActivityTest;
import obvavia.naturephotoeditor.activity.HomeActivity;
import obvavia.naturephotoeditor.activity.HomeActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareComposeTest {
    /** Opens the Compose share screen as the collage does after saving, on a picture of this size. */
    public static ShareCompose openShare(int width, int height) throws Exception {
        HomeActivity home = HomeActivityTest.startHome(true);
        // Per the assertion in the first test, this photo has a red left half and a blue right
        // half.
        File saved = EditActivityTest.photo(width, height);
        return (ShareCompose) AppRun.open(new Intent(home, ShareCompose.class).setData(Uri.parse(saved.getAbsolutePath())));
    }

    /**
     * Putting both annotations on one method runs it on entry and on exit of every test.
     */
    @Before
    @After
    public void forgetFileProviderRoots() {
        AppRun.forgetFileProviderRoots();
    }

    /** The screen's node that shows this text. */
    static SemanticsNode find(SemanticsNode node, String text) {
        // Checks the node's own properties before its children, so the search is depth-first and
        // an ancestor wins over its descendants.
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> entry : node.getConfig()) {
            // The Text property holds a list of strings, so its toString wraps them in brackets
            // and contains is needed, not equals; a longer label such as "More options" would also
            // match "More".
            if (entry.getKey().getName().equals("Text") && entry.getValue().toString().contains(text)) {
                return node;
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks what shows this text, as a tap does. */
    @SuppressWarnings("unchecked")
    public static void click(Activity screen, String text) {
        // Assumes the content frame's first child holds the Compose root as its own first child;
        // any other layout makes the casts fail.
        View compose = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        SemanticsNode node = find(((RootForTest) compose).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        assertNotNull(text, node);
        // Only actions on the node holding the text itself are run; if that node has no OnClick,
        // nothing happens and the call still returns normally.
        for (Map.Entry<? extends SemanticsPropertyKey<?>, ?> entry : node.getConfig()) {
            if (entry.getKey().getName().equals("OnClick")) {
                ((AccessibilityAction<Function0<Boolean>>) entry.getValue()).getAction().invoke();
            }
        }
        // Lets the work queued by the click run before the caller makes its assertions.
        AppRun.idle(0);
    }

    @Test
    public void showsTheSavedPictureAndHomeGoesHome() throws Exception {
        ShareCompose share = openShare(600, 400);
        View root = share.getWindow().getDecorView();
        // Draws the whole window, not just the photo, so the counts below include any toolbar or
        // buttons.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int red = 0, blue = 0;
        // Samples every 4th pixel in each direction and counts only exact red or blue. For
        // example, red = 500 passes only if blue is between 401 and 599.
        for (int y = 0; y < shot.getHeight(); y += 4) {
            for (int x = 0; x < shot.getWidth(); x += 4) {
                red += shot.getPixel(x, y) == Color.RED ? 1 : 0;
                blue += shot.getPixel(x, y) == Color.BLUE ? 1 : 0;
            }
        }
        // the photo, left half red and right half blue, fills the screen's width
        assertTrue(red > 100 && Math.abs(red - blue) < red / 5);

        click(share, "Home");
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void sharesToAnAppOrTheChooserAndMakeAnotherCloses() throws Exception {
        ShareCompose share = openShare(300, 300);
        // With checks on, Robolectric throws ActivityNotFoundException for an intent that no
        // installed activity handles. No Facebook app is installed here, so that share finds no
        // app.
        shadowOf(share.getApplication()).checkActivities(true);
        click(share, "Facebook");
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());

        // With checks off, the chooser intent is recorded rather than rejected, so it can be
        // inspected.
        shadowOf(share.getApplication()).checkActivities(false);
        click(share, "More");
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent as its EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", sent.getType());
        // The image must be handed out through the app's FileProvider authority, not as a raw file
        // path.
        assertEquals("obvavia.naturephotoeditor.fileprovider", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        click(share, "Make another");
        assertTrue(share.isFinishing());
    }
}
