/*
 * Runs the home screen in one of two layouts, chosen by the remote flag "homescreen_ui_v667". With
 * the flag on, a custom two-item bar swaps Edit and Discover fragments in a container; with it
 * off, a TabLayout is kept in two-way sync with a ViewPager. On every resume the language code
 * saved under "name" is passed to changeLanguage, which updates the resources, the labels and the
 * tabs only when the code differs from the static currentLanguage. The screen also opens the rate
 * dialog once remote thresholds are met, shows a first-time Discover tooltip, needs two BACK
 * presses to minimise, and debounces the settings button.
 */
package obvavia.naturephotoeditor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;
import com.skydoves.balloon.BalloonHighlightAnimation;

import java.util.Locale;

import obvavia.naturephotoeditor.R;
import unnamed.AppFlags;
import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.DiscoverFragment;
import unnamed.EditFragment;
import unnamed.HomePagerAdapter;
import unnamed.RateDialog;
import unnamed.RemoteConfig;
import unnamed.StartupTasks;

public class HomeActivity extends BaseActivity {
    /**
     * These fields are static, so they are shared by every instance and outlive a single activity;
     * changeLanguage compares its argument against currentLanguage.
     */
    public static String currentLanguage = "en", savedLanguage, prefsName, intentExtraKey;
    public static Locale locale;
    public String editLabel, myWorkLabel, discoverLabel;
    public ImageView settingButton;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public long lastSettingClickTime = 0;
    public FirebaseAnalytics firebaseAnalytics;

    public LinearLayout editScreen, discoverScreen, customTabLayout;
    public TextView editTextView, discoverTextView;
    public View editLine, discoverLine;
    public FrameLayout fragmentContainer;
    public Fragment editFragment, discoverFragment;
    public Balloon discoverTooltip;

    /**
     * The no-argument Handler binds to the looper of the constructing thread.
     */
    public Handler handler = new Handler();
    public long idleTimeoutMillis = 30000; // 30 seconds
    public final int exitIntervalMillis = 2000;
    public boolean exitArmed = false;       // true after first BACK press, waiting for second

    public HomeActivity() {
    }

    // Shows the rate dialog after a short delay unless it was already handled
    public final void showRateDialogIfNeeded() {
        // isFinishing() is checked when the delayed task runs, so no dialog opens on an activity
        // that closed during the second; hasRated() is also read at that moment.
        new Handler().postDelayed(() -> {
            if (!isFinishing() && !RemoteConfig.getInstance().hasRated()) {
                RateDialog rateDialog = new RateDialog(HomeActivity.this, false);
                rateDialog.show();
            }
        }, 1000); // 1 second delay
    }

    /**
     * Any fragment other than editFragment is treated as the Discover tab when styling the bar.
     * The transaction is applied when commit runs it on the main thread, not synchronously here.
     */
    public final void switchFragment(Fragment fragment) {
        if (fragment == editFragment) {
            // Tab 1 Selected
            editLine.setVisibility(View.VISIBLE);      // Show line under tab 1
            discoverLine.setVisibility(View.GONE);     // Hide line under tab 2

            editTextView.setTextColor(Color.BLACK);    // Highlight tab 1
            discoverTextView.setTextColor(Color.GRAY); // Dim tab 2
        } else {
            // Tab 2 Selected
            editLine.setVisibility(View.GONE);         // Hide line under tab 1
            discoverLine.setVisibility(View.VISIBLE);  // Show line under tab 2

            editTextView.setTextColor(Color.GRAY);     // Dim tab 1
            discoverTextView.setTextColor(Color.BLACK); // Highlight tab 2
        }

        FragmentManager fragmentManager = getSupportFragmentManager(); // Get FragmentManager
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Hiding every fragment the manager holds, restored ones included, leaves only the target
        // visible after show or add.
        for (Fragment f : fragmentManager.getFragments()) {  // Loop through active fragments
            fragmentTransaction.hide(f);  // Hide fragment
        }

        // Adding a fragment that is already added throws an IllegalStateException, so an added one
        // is only shown.
        if (fragment.isAdded()) {  // Check if fragment is already added
            fragmentTransaction.show(fragment);  // Show it if it's already added
        } else {
            fragmentTransaction.add(R.id.fragment_container, fragment);  // Add fragment if not added
        }

        fragmentTransaction.commit();  // Apply changes
    }

    // Change language
    public void changeLanguage(String languageCode) {
        // languageCode must be non-null; onResume passes the stored value, whose default is "en".
        if (!languageCode.equals(currentLanguage)) {
            // Example: with "en" in use and "fr" saved, the locale becomes fr, the labels are read
            // again, the tabs are rebuilt and "fr" is written back. Equal codes skip all of this,
            // so a resume with no language change does no work.
            currentLanguage = languageCode;
            locale = new Locale(languageCode);

            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            // Changing the live Configuration and passing it to updateConfiguration makes later
            // getString calls on these resources return text for the new locale, which is why the
            // labels are read only after this step.
            configuration.locale = locale;

            // Update the configuration
            resources.updateConfiguration(configuration, displayMetrics);

            // Update localized strings
            editLabel = getResources().getString(R.string.Edit);
            myWorkLabel = getResources().getString(R.string.MyWork);
            discoverLabel = getResources().getString(R.string.discover_home);

            // Update UI
            editTextView.setText(editLabel);
            discoverTextView.setText(discoverLabel);

            // Rebuilds the two TabLayout tabs even when the custom bar is showing. Adding the
            // first tab to an empty TabLayout selects it, so in the ViewPager layout the listener
            // from onCreate may log an event and move the pager back to page 0.
            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText(editLabel));
            tabLayout.addTab(tabLayout.newTab().setText(myWorkLabel));

            // Save the selected language in SharedPreferences
            SharedPreferences.Editor editor = getSharedPreferences(prefsName, MODE_PRIVATE).edit();
            // Saved under the same "name" key that onResume reads, with "en" as the default when
            // the key is missing.
            editor.putString("name", languageCode);
            editor.apply();
        }
    }

    @Override
    public void onBackPressed() {

        // A second press made while the flag is still set moves the task to the background; the
        // activity is not finished.
        if (exitArmed) {
            // --- Second BACK press within window ⇒ Minimise app ---
            moveTaskToBack(true);
            return;
        }

        // --- First BACK press ⇒ Arm / start window ---
        exitArmed = true;
        // Example: presses at 0 s and 1.5 s minimise the app; presses at 0 s and 2.5 s arm the
        // flag a second time and show the toast again.
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // After interval, disarm
        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                () -> exitArmed = false,
                exitIntervalMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen window flag is set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        AppHelper.logScreen(this, this.getClass().getSimpleName());

        // Obtain the FirebaseAnalytics instance
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        AppHelper.getInstance().initialize();

        customTabLayout = findViewById(R.id.llCustomTab);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        fragmentContainer = findViewById(R.id.fragment_container);
        editScreen = findViewById(R.id.llEditScreen);
        discoverScreen = findViewById(R.id.llDiscoverScreen);
        editTextView = findViewById(R.id.textView1);
        discoverTextView = findViewById(R.id.textView2);
        editLine = findViewById(R.id.editLine);
        discoverLine = findViewById(R.id.discoverLine);

        // Replaces the static language with the intent extra, which is null when the extra is
        // absent. In that case languageCode.equals(null) is false in changeLanguage, so the first
        // onResume applies the saved language.
        currentLanguage = getIntent().getStringExtra(intentExtraKey);

        editLabel = getResources().getString(R.string.Edit);
        myWorkLabel = getResources().getString(R.string.MyWork);
        discoverLabel = getResources().getString(R.string.discover_home);

        // The same flag is read again below to decide whether the Discover tooltip is built.
        if (AppHelper.remoteConfig.getBoolean("homescreen_ui_v667")) {
            customTabLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

            // These fresh instances are kept only when the fragment manager holds no fragment of
            // that type, so no duplicate is added to the container.
            editFragment = new EditFragment();
            discoverFragment = new DiscoverFragment();
            // After a restart the fragment manager has brought back the tabs that were added.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored instanceof EditFragment) {
                    editFragment = restored;
                } else if (restored instanceof DiscoverFragment) {
                    discoverFragment = restored;
                }
            }
            switchFragment(editFragment);
            AppHelper.logEvent(this, this.getClass().getSimpleName() + "_HomeScreenVarientOne");
        } else {
            customTabLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            tabLayout.removeAllTabs();
            tabLayout.addTab(tabLayout.newTab().setText(editLabel));
            tabLayout.addTab(tabLayout.newTab().setText(myWorkLabel));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            // Creating the pager adapter
            HomePagerAdapter pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    AppHelper.logEvent(HomeActivity.this, HomeActivity.this.getClass().getSimpleName() + "_" + HomeActivity.this.tabLayout.getTabAt(tab.getPosition()).getText());
                    HomeActivity.this.viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        // Show rate dialog once the session thresholds are reached
        if (RemoteConfig.getInstance().getPhotoSaveCount() >= AppHelper.remoteConfig.getLong("photo_save_sessions")
                && RemoteConfig.getInstance().getSessionCount() >= AppHelper.remoteConfig.getLong("app_rateus_sessions")
        ) {
            // Both counters must reach their remote thresholds. For example, with thresholds of 3
            // saves and 5 sessions, counts of 3 and 4 show no dialog.
            showRateDialogIfNeeded();
        }

        this.settingButton = findViewById(R.id.ivSetting);
        this.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(HomeActivity.this, HomeActivity.this.getClass().getSimpleName() + "_" + HomeActivity.this.getResources().getResourceEntryName(HomeActivity.this.settingButton.getId()));
                // The analytics event above is logged on every tap, but taps within 1000 ms of the
                // last accepted one stop here; taps at 0 s, 0.4 s and 1.2 s open settings at 0 s
                // and at 1.2 s.
                if (SystemClock.elapsedRealtime() - HomeActivity.this.lastSettingClickTime < 1000) {
                    return;
                }
                HomeActivity.this.lastSettingClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
                HomeActivity.this.startActivityForResult(intent, 1);

                Bundle bundle = new Bundle();
                bundle.putString("ms_menu_btn", "ms_menu_press");
                HomeActivity.this.firebaseAnalytics.logEvent("ms_menu_npe", bundle);
            }
        });

        Log.e("TAG", "onCreate: " + RemoteConfig.getInstance().getPhotoSaveCount());

        // The tooltip is created only under the custom layout and only until Discover has been
        // opened once; otherwise discoverTooltip stays null.
        if (AppHelper.remoteConfig.getBoolean("homescreen_ui_v667") && !RemoteConfig.getInstance().isDiscoverOpened()) {
            discoverTooltip = new Balloon.Builder(this)
                    .setText(getString(R.string.tooltip_discover))
                    .setArrowSize(10)
                    .setCornerRadius(4.0f)
                    .setPadding(10)
                    .setBackgroundColorResource(R.color.tooltip_clr)
                    .setBalloonAnimation(BalloonAnimation.FADE)
                    .setBalloonHighlightAnimation(BalloonHighlightAnimation.SHAKE)
                    .setDismissWhenLifecycleOnPause(false)
                    .setDismissWhenOverlayClicked(false)
                    .setDismissWhenClicked(true)
                    .build();
            Log.e("TAG", "onCreate ifff: " + RemoteConfig.getInstance().getPhotoSaveCount());
            // Posting the show one second later lets it run after the first layout pass, so the
            // balloon has a measured view to align to.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                discoverTooltip.showAlignBottom(discoverScreen);
            }, 1000); // Delay in milliseconds (1000ms = 1 second)
        }

        editScreen.setOnClickListener(v -> {
            switchFragment(editFragment);
            AppHelper.logEvent(HomeActivity.this, HomeActivity.this.getClass().getSimpleName() + "_" + HomeActivity.this.getResources().getResourceEntryName(HomeActivity.this.editScreen.getId()));
        });
        discoverScreen.setOnClickListener(v -> {
            // discoverTooltip is null only when the flag is off, and then discoverScreen sits
            // inside the hidden custom bar and cannot be clicked, or when Discover was already
            // opened, and then the first test short-circuits before the tooltip is touched.
            if (!RemoteConfig.getInstance().isDiscoverOpened() && discoverTooltip.isShowing()) {
                discoverTooltip.dismiss();
            }
            switchFragment(discoverFragment);
            // Recording the first opening stops the tooltip from being built on later launches.
            RemoteConfig.getInstance().setDiscoverOpened(true);
            AppHelper.logEvent(HomeActivity.this, HomeActivity.this.getClass().getSimpleName() + "_" + HomeActivity.this.getResources().getResourceEntryName(HomeActivity.this.discoverScreen.getId()));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AppFlags.pending = false;

        // "en" is used when no language was ever saved.
        savedLanguage = getSharedPreferences(prefsName, MODE_PRIVATE).getString("name", "en");
        // The saved language is applied when it differs from the one in use.
        changeLanguage(savedLanguage);

        // The StartupTasks instance is not kept, so whatever it does comes from its construction,
        // which repeats on each resume.
        new StartupTasks(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
