/*
 * Tests for the share screen that follows a save, opened through openShare on a PNG of a chosen
 * size whose path is the intent's data. Each open counts one more saved photo in RemoteConfig, and
 * the count carries over between opens in the same test. That is why the counts read 1 and then 2,
 * and why the rate-dialog test can step past its threshold. Whether the rate dialog shows depends
 * on the save count, the session count, the dontshow preference in mypref and the rated flag, and
 * the second test checks each of them in turn. The first test covers the preview, the full-screen
 * view, sharing to apps that are missing or present, the system chooser, and the home and back
 * buttons.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.MyApplication;
import obvavia.naturephotoeditor.R;
import unnamed.AppHelper;
import unnamed.RateDialog;
import unnamed.RemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /** Starts the app to Home and opens the share screen as the editor does, on a saved picture of this size. */
    static ShareActivity openShare(int width, int height) throws Exception {
        HomeActivity home = HomeActivityTest.startHome(true);
        File saved = EditActivityTest.photo(width, height);
        // The data is the file's absolute path parsed as a Uri, with no scheme, rather than a
        // content URI.
        return (ShareActivity) AppRun.open(new Intent(home, ShareActivity.class).setData(Uri.parse(saved.getAbsolutePath())));
    }

    static boolean adAsked(String placement) {
        // Only AppHelper's log lines are read, so this shows that an ad for the placement was
        // requested, not that one was shown.
        return ShadowLog.getLogsForTag("AppHelper").stream().anyMatch(l -> l.msg.startsWith(placement));
    }

    @Test
    public void showsTheSavedPictureSharesItAndReturnsHome() throws Exception {
        // With the app not ad-free, the screen requests its native ad.
        MyApplication.isAdFree = false;
        ShareActivity share = openShare(1440, 900);
        // One open gives a save count of 1.
        assertEquals(1, RemoteConfig.getInstance().getPhotoSaveCount());
        assertTrue(adAsked("ShareNative"));
        BitmapDrawable preview = (BitmapDrawable) share.savedPhotoButton.getDrawable();
        // The preview's longer side is brought to 720 and the ratio kept: 1440×900 halves to
        // 720×450.
        assertEquals(720, preview.getBitmap().getWidth());
        assertEquals(450, preview.getBitmap().getHeight());

        share.savedPhotoButton.performClick();
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        assertTrue(fullScreen.isShowing());
        // The full-screen dialog shows the very Bitmap object the screen saved, not a copy.
        assertEquals(share.savedBitmap, ((BitmapDrawable) ((ImageView) fullScreen.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
        fullScreen.dismiss();

        // no Facebook here: the screen says so
        shadowOf(share.getApplication()).checkActivities(true);
        share.facebookButton.performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        share.instagramButton.performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        share.whatsappButton.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("obvavia.naturephotoeditor.fileprovider", stream.getAuthority());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=obvavia.naturephotoeditor"));

        // Resolution checks are turned off again so the chooser can start with no activity
        // matching it.
        shadowOf(share.getApplication()).checkActivities(false); // the system's chooser
        share.moreButton.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent that carries the same content URI.
        assertEquals(stream, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        share.homeButton.performClick();
        // The home button starts Home and finishes the share screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());

        ShareActivity again = openShare(400, 1000);
        assertEquals(2, RemoteConfig.getInstance().getPhotoSaveCount());
        // For a portrait 400×1000 picture the height is the side brought to 720, so the width is
        // 400·720/1000 = 288, with 1 pixel allowed for rounding.
        assertEquals(400 * 720 / 1000, ((BitmapDrawable) again.savedPhotoButton.getDrawable()).getBitmap().getWidth(), 1);
        again.backButton.performClick();
        // The back button also goes to Home rather than just closing the screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    static boolean asksToRate(ShareActivity share) {
        // One and a half seconds pass before looking, which allows for the dialog appearing after
        // a delay.
        AppRun.idle(1500);
        // Only a showing RateDialog that belongs to this share screen counts, so dialogs left by
        // earlier screens do not.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RateDialog && ((RateDialog) d).activity == share && d.isShowing());
    }

    @Test
    public void rateDialogFollowsTheSaveCountTheSessionsAndTheDontShowChoice() throws Exception {
        // After the first save the dialog is not shown.
        ShareActivity first = openShare(500, 500);
        assertFalse(asksToRate(first));
        // Each later open reuses the first picture's data and counts as one more save.
        Intent again = new Intent(first, ShareActivity.class).setData(first.getIntent().getData());

        // the second save reaches photo_save_sessions
        assertEquals(2, AppHelper.remoteConfig.getLong("photo_save_sessions"));
        // On the second save, which matches photo_save_sessions, the dialog shows.
        assertTrue(asksToRate((ShareActivity) AppRun.open(again)));

        // The dontshow preference hides the dialog even though the save count is past the
        // threshold.
        first.getSharedPreferences("mypref", 0).edit().putBoolean("dontshow", true).apply();
        assertFalse(asksToRate((ShareActivity) AppRun.open(again)));

        // the sessions alone are enough, unless rated
        first.getSharedPreferences("mypref", 0).edit().putBoolean("dontshow", false).apply();
        // With the save count back at 0, a session count equal to app_rateus_sessions is enough on
        // its own to show the dialog.
        RemoteConfig.getInstance().setSaveCount(0);
        RemoteConfig.getInstance().setSessionCount((int) AppHelper.remoteConfig.getLong("app_rateus_sessions"));
        assertTrue(asksToRate((ShareActivity) AppRun.open(again)));
        // Once rated, the dialog stays hidden even with the session count still at the threshold.
        RemoteConfig.getInstance().setRated(true);
        assertFalse(asksToRate((ShareActivity) AppRun.open(again)));
    }
}
