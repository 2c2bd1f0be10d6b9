/*
 * Robolectric tests of the home screen. Each test starts the app through AppRun.start and then
 * drives it with clicks, key events and simulated time. startHome first sets the remote config
 * default that chooses between the custom tab bar and the TabLayout with its pager, so each test
 * picks the layout it sees. Counters in RemoteConfig, the tooltip state and the rated flag carry
 * over between starts within one test, and later starts rely on them.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AppHelper;
import unnamed.DiscoverFragment;
import unnamed.EditFragment;
import unnamed.RateDialog;
import unnamed.RemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    public static HomeActivity startHome(boolean customTabs) {
        // The default must be set before AppRun.start, because the screen reads it while it is
        // created: true gives customTabLayout, false gives tabLayout with the pager.
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("homescreen_ui_v667", customTabs));
        return (HomeActivity) AppRun.start();
    }

    /** The controller that runs the screen's lifecycle, as the system does. */
    static ActivityController<HomeActivity> controller(HomeActivity home) {
        // Reads the private field of the activity's shadow, so the test can pause, resume or get
        // the current instance the way the system would.
        return ReflectionHelpers.getField(shadowOf(home), "controller");
    }

    static boolean shown(Fragment f) {
        // A fragment that is still in the manager but hidden counts as not shown, which is how the
        // custom tabs switch between Edit and Discover.
        return f.isAdded() && !f.isHidden();
    }

    @Test
    public void launchGoesThroughSplashToHomeAndCountsIt() {
        Activity first = startHome(true);
        assertTrue(first instanceof HomeActivity);
        // The count starts at 1 on the first start and rises to 2 on the second, so it persists
        // across starts within one test.
        assertEquals(1, RemoteConfig.getInstance().getSessionCount());
        // the process lifecycle reached MyApplication.onMoveToForeground: the app-open ad was asked for
        assertTrue(ShadowLog.getLogsForTag("AppHelper").stream().anyMatch(l -> l.msg.startsWith("app_open")));
        AppRun.start();
        assertEquals(2, RemoteConfig.getInstance().getSessionCount());
    }

    @Test
    public void customTabsSwitchFragmentsAndTheTooltipShowsUntilDiscoverIsOpened() {
        HomeActivity home = startHome(true);
        assertEquals(View.VISIBLE, home.customTabLayout.getVisibility());
        assertEquals(View.GONE, home.tabLayout.getVisibility());
        assertTrue(home.editFragment instanceof EditFragment && shown(home.editFragment));
        assertEquals(Color.BLACK, home.editTextView.getCurrentTextColor());

        // The tooltip is only expected after the 1000 ms of simulated time have passed.
        AppRun.idle(1000);
        assertTrue(home.discoverTooltip.isShowing());
        home.discoverScreen.performClick();
        AppRun.idle(0);
        assertTrue(home.discoverFragment instanceof DiscoverFragment && shown(home.discoverFragment));
        assertFalse(shown(home.editFragment));
        assertEquals(View.VISIBLE, home.discoverLine.getVisibility());
        assertEquals(View.GONE, home.editLine.getVisibility());
        assertEquals(Color.BLACK, home.discoverTextView.getCurrentTextColor());
        assertEquals(Color.GRAY, home.editTextView.getCurrentTextColor());
        assertFalse(home.discoverTooltip.isShowing());

        home.editScreen.performClick();
        AppRun.idle(0);
        assertTrue(shown(home.editFragment));
        assertFalse(shown(home.discoverFragment));

        // restarted, as a turn of the device does: the two tabs that come back are used, not added again
        home.recreate();
        AppRun.idle(0);
        HomeActivity restarted = controller(home).get();
        // Exactly two tab fragments must exist. If they had been added again on recreate, the
        // manager would hold four.
        assertEquals(2, restarted.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EditFragment || f instanceof DiscoverFragment).count());
        assertTrue(shown(restarted.editFragment));

        // Discover was opened earlier in this test, so a fresh home screen no longer creates the
        // tooltip at all, not even after the same 1000 ms wait.
        HomeActivity again = startHome(true);
        AppRun.idle(1000);
        assertNull(again.discoverTooltip);
    }

    @Test
    public void tabLayoutTurnsThePager() {
        HomeActivity home = startHome(false);
        assertEquals(View.VISIBLE, home.tabLayout.getVisibility());
        assertEquals(View.GONE, home.customTabLayout.getVisibility());
        assertEquals(2, home.tabLayout.getTabCount());
        assertEquals("Edit", home.tabLayout.getTabAt(0).getText().toString());
        assertEquals("My Work", home.tabLayout.getTabAt(1).getText().toString());
        assertEquals(2, home.viewPager.getAdapter().getCount());
        TabLayout.Tab myWork = home.tabLayout.getTabAt(1);
        myWork.view.performClick();
        AppRun.idle(0);
        assertEquals(1, home.viewPager.getCurrentItem());
        // back from another screen: the pager stays on My Work
        controller(home).pause().resume();
        AppRun.idle(0);
        assertEquals(1, home.viewPager.getCurrentItem());
    }

    @Test
    public void rateDialogFollowsTheThresholdsAndStopsOnceRated() {
        startHome(true);
        // Fresh counters are below both remote thresholds, so no rate dialog appears.
        AppRun.idle(1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof RateDialog);

        // Sets the save and session counters exactly to the remote thresholds, so the next start
        // meets both and the dialog shows.
        RemoteConfig.getInstance().setSaveCount((int) AppHelper.remoteConfig.getLong("photo_save_sessions"));
        RemoteConfig.getInstance().setSessionCount((int) AppHelper.remoteConfig.getLong("app_rateus_sessions"));
        HomeActivity home = startHome(true);
        AppRun.idle(1500);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        rate.findViewById(R.id.btnRateNow).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        // Rate Now opens the store page through a market URI and sets the rated flag.
        assertEquals("market://details?id=obvavia.naturephotoeditor", store.getDataString());
        assertTrue(RemoteConfig.getInstance().hasRated());

        // Clears the record of dialogs, so the null check below only sees what the third start
        // shows; once rated, it shows nothing.
        ShadowDialog.reset();
        startHome(true);
        AppRun.idle(1500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backTwiceWithinTwoSecondsMovesTheAppToTheBackground() {
        HomeActivity home = startHome(true);
        // The first back press is sent as a real key down and up pair. It only shows the toast and
        // leaves the task in front.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(home).isTaskMovedToBack());

        // 2100 ms is past the two-second window, so this press counts as a first press again and
        // shows a second toast.
        AppRun.idle(2100);
        home.onBackPressed();
        assertFalse(shadowOf(home).isTaskMovedToBack());
        assertEquals(2, ShadowToast.shownToastCount());

        // Only 500 ms after the previous press, so this one moves the task to the back without
        // finishing the activity.
        AppRun.idle(500);
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }
}
