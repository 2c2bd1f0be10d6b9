/*
 * Robolectric tests for the settings screen, which is reached from Home's settings button. They
 * cover quick repeated taps, the result sent back on leaving, the language picker and how Home's
 * labels follow it, and the privacy, more-apps, rate and version rows. The helpers openSettings
 * and pickLanguage each wait one second before their click, the same pause the first test needs
 * before a second tap takes effect. The rate row's visibility comes from the enable_setting_rateus
 * remote-config default, which is set before the screen is opened.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import obvavia.naturephotoeditor.AppRun;
import obvavia.naturephotoeditor.R;
import unnamed.AppHelper;
import unnamed.RateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /** Home, a second after the start, with Settings opened from its button. */
    static SettingActivity openSettings(HomeActivity home) {
        // A full second passes before the click; the first test shows that a tap 600 ms after the
        // last one starts nothing.
        AppRun.idle(1000);
        home.settingButton.performClick();
        // The cast fails with ClassCastException if Home's button started anything other than the
        // settings screen.
        return (SettingActivity) AppRun.next(home);
    }

    static void pickLanguage(SettingActivity settings, int position) {
        AppRun.idle(1000);
        settings.languageLayout.performClick();
        // The list is looked up in the most recent dialog, so the language dialog must be the last
        // one shown when this runs.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_item);
        // position is the row index in the dialog's list, counted from 0.
        shadowOf(list).performItemClick(position);
    }

    @Test
    public void settingsOpensOnceForQuickTapsAndBackReturnsOk() {
        HomeActivity home = HomeActivityTest.startHome(true);
        SettingActivity settings = openSettings(home);
        // This is only 600 ms after openSettings' click, so the tap below falls inside the
        // quick-tap window.
        AppRun.idle(600);
        home.settingButton.performClick();
        // null here means the second tap started no activity at all.
        assertNull(shadowOf(home).getNextStartedActivity());

        // After a full second, the back button's click is taken.
        AppRun.idle(1000);
        settings.backButton.performClick();
        assertTrue(settings.isFinishing());
        // Leaving through the back button finishes the screen with RESULT_OK for Home.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void chosenLanguageIsKeptAndHomeFollowsItOnResume() {
        HomeActivity home = HomeActivityTest.startHome(true);
        SettingActivity settings = openSettings(home);
        // Row 3 is the fourth language; the asserts show the screen's own labels switch to it at
        // once.
        pickLanguage(settings, 3);
        assertEquals("Langue", settings.languageText.getText().toString());
        assertEquals("Paramètres", settings.settingText.getText().toString());

        // the dialog opens again on the saved choice and keeps it
        AppRun.idle(1000);
        // Reopening the picker must not change the label, so the saved choice is kept.
        settings.languageLayout.performClick();
        assertEquals("Langue", settings.languageText.getText().toString());
        // The dialog is dismissed so it does not stay as the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        settings.onBackPressed();
        // onResume is called by hand; the asserts then check that Home re-reads the saved language
        // for its own labels.
        home.onResume();
        assertEquals("Modifier", home.editTextView.getText().toString());
        assertEquals("Découvrir", home.discoverTextView.getText().toString());
    }

    @Test
    public void policyMoreAppsRateUsAndVersion() {
        // The default is set before the screen opens, and with false the rate row is hidden.
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("enable_setting_rateus", false));
        SettingActivity settings = openSettings(HomeActivityTest.startHome(true));
        assertEquals(View.GONE, settings.rateLayout.getVisibility());
        // The version row is the word Version, a tab, then the version name.
        assertEquals("Version\t1.0", settings.versionText.getText().toString());

        AppRun.idle(1000);
        settings.privacyLayout.performClick();
        PrivacyPolicyActivity policy = (PrivacyPolicyActivity) AppRun.next(settings);
        // The web view's last loaded address shows which page the privacy row opens.
        assertEquals("https://policy.example/?m=1", shadowOf(policy.webView).getLastLoadedUrl());
        policy.backButton.performClick();
        assertTrue(policy.isFinishing());

        AppRun.idle(1000);
        settings.moreAppLayout.performClick();
        // The more-apps row starts a plain ACTION_VIEW on a store URI for this app's own package
        // id.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=obvavia.naturephotoeditor", store.getDataString());

        // With the flag true the row must show, and this is checked on a new Home and settings
        // screen opened after the change.
        AppHelper.remoteConfig.setDefaultsAsync(Map.of("enable_setting_rateus", true));
        settings = openSettings(HomeActivityTest.startHome(true));
        assertEquals(View.VISIBLE, settings.rateLayout.getVisibility());
        AppRun.idle(1000);
        settings.rateLayout.performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // A tap on the visible rate row shows a RateDialog.
        assertTrue(rate instanceof RateDialog && rate.isShowing());
    }
}
