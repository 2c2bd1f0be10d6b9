/*
 * Runs the settings screen: language picker, privacy policy, store page, rate dialog and app
 * version label. The row handlers share one lastClickTime, so any accepted tap blocks the others
 * for 1000 ms. Picking a language stores its list index under "pos" and its code under "name" in
 * the prefsName preferences, then setLanguage switches the resource locale and relabels every text
 * view. showLanguageDialog reapplies the saved index through loadSavedLanguage before showing the
 * list.
 */
package obvavia.naturephotoeditor.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import obvavia.naturephotoeditor.R;

import unnamed.AppHelper;
import unnamed.BaseActivity;
import unnamed.RateDialog;

public class SettingActivity extends BaseActivity {
    public LinearLayout languageLayout;
    public Dialog languageDialog;
    public String defaultLanguage = "en";
    public String currentLanguage;
    public Locale locale;
    /**
     * The order matters: selectLanguage maps index 0–6 to en, hi, pt, fr, es, in, ur, and that
     * index is what "pos" stores.
     */
    public ArrayList<String> languages = new ArrayList(Arrays.asList(new String[]{"English", "हिंदी", "Português", "français", "Español", "Indonesia", "گیلری"}));
    public ArrayAdapter<String> adapter;
    public int pos;
    public String name;
    /**
     * Time of the last accepted tap; back checks it but never updates it.
     */
    public long lastClickTime = 0;
    public String prefsName;
    public LinearLayout privacyLayout, moreAppLayout, rateLayout;
    public TextView policyText, languageText, settingText, versionText, rateText, moreAppText;
    public String versionName;
    public ImageView backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppHelper.getInstance().refreshAds();
        AppHelper.logScreen(this, getClass().getSimpleName());
        languageLayout = findViewById(R.id.llLanguage);
        privacyLayout = findViewById(R.id.llPrivacyPolicy);
        moreAppLayout = findViewById(R.id.llMoreApp);
        rateLayout = findViewById(R.id.llRateUs);
        policyText = findViewById(R.id.tvPolicy);
        languageText = findViewById(R.id.tvLanguage);
        settingText = findViewById(R.id.tvSetting);
        versionText = findViewById(R.id.tvAppVersionName);
        rateText = findViewById(R.id.tvRateUs);
        moreAppText = findViewById(R.id.tvMoreApp);
        // The rate row appears only when the remote flag enable_setting_rateus is true.
        if (AppHelper.remoteConfig.getBoolean("enable_setting_rateus")) {
            rateLayout.setVisibility(View.VISIBLE);
        } else {
            rateLayout.setVisibility(View.GONE);
        }
        PackageManager packageManager = getApplicationContext().getPackageManager();
        String packageName = getApplicationContext().getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = packageInfo.versionName;
        // The label is the localized "version" string, a tab, then the package's versionName;
        // setLanguage rebuilds it the same way.
        versionText.setText(getResources().getString(R.string.version) + "\t" + versionName);

        backButton = (ImageView) findViewById(R.id.ivBack);
        Intent intent = getIntent();
        defaultLanguage = intent.getStringExtra(currentLanguage);

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(SettingActivity.this,SettingActivity.this.getClass().getSimpleName()+"_"+getResources().getResourceEntryName(languageLayout.getId()));
                // A tap within 1000 ms of the last accepted tap on any row is ignored. One at
                // 10,500 ms after an accepted one at 10,000 ms is dropped; one at 11,000 ms goes
                // through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showLanguageDialog();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.logEvent(SettingActivity.this,SettingActivity.this.getClass().getSimpleName()+"_"+getResources().getResourceEntryName(backButton.getId()));

                // Back is blocked only for one second after another row was accepted, since it
                // does not reset the timer.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                onBackPressed();

            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(SettingActivity.this,SettingActivity.this.getClass().getSimpleName()+"_"+getResources().getResourceEntryName(privacyLayout.getId()));
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        moreAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                String packageName = getPackageName();
                try {
                    // The market: scheme needs a store app. Without one, ActivityNotFoundException
                    // falls back to the web page, and that second start is not guarded.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException ignored) {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.logEvent(SettingActivity.this,SettingActivity.this.getClass().getSimpleName()+"_"+getResources().getResourceEntryName(rateLayout.getId()));
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Skips the dialog once the activity is finishing, because its window may already
                // be going away.
                if (!isFinishing()) {
                    new RateDialog(SettingActivity.this, false).show();
                }
            }
        });
    }

    /**
     * Builds a new cancelable dialog on each call, with the languages list; tapping a row calls
     * selectLanguage with that row's index.
     */
    public void showLanguageDialog() {
        languageDialog = new Dialog(this);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        languageDialog.setCancelable(true);
        languageDialog.setContentView(R.layout.languagedialog);
        ListView listView = languageDialog.findViewById(R.id.list_item);
        adapter = new ArrayAdapter(this, R.layout.itemlist, R.id.text, languages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SharedPreferences.Editor editor = SettingActivity.this.getSharedPreferences(SettingActivity.this.prefsName, 0).edit();
                selectLanguage(position);
            }
        });
        // Reapplies the saved language before show(), so the dismiss inside selectLanguage runs
        // before this dialog is on screen.
        loadSavedLanguage();
        try {
            languageDialog.show();
        } catch (Exception e2) {
            languageDialog.dismiss();
        }
    }

    /**
     * Saves the index under "pos", applies the matching code, then closes the dialog. An index
     * outside 0–6 changes nothing.
     */
    public final void selectLanguage(int position) {
        SettingActivity settingActivity = this;
        SharedPreferences.Editor editor = getSharedPreferences(settingActivity.prefsName, 0).edit();
        switch (position) {
            case 0:
                editor.putInt("pos", 0);
                // apply writes asynchronously; the value is visible to later reads in this process
                // at once.
                editor.apply();
                setLanguage("en");
                languageDialog.dismiss();
                return;
            case 1:
                editor.putInt("pos", 1);
                editor.apply();
                setLanguage("hi");
                languageDialog.dismiss();
                return;
            case 2:
                editor.putInt("pos", 2);
                editor.apply();
                setLanguage("pt");
                languageDialog.dismiss();
                return;
            case 3:
                editor.putInt("pos", 3);
                editor.apply();
                setLanguage("fr");
                languageDialog.dismiss();
                return;
            case 4:
                editor.putInt("pos", 4);
                editor.apply();
                setLanguage("es");
                languageDialog.dismiss();
                return;
            case 5:
                editor.putInt("pos", 5);
                editor.apply();
                setLanguage("in");
                languageDialog.dismiss();
                return;
            case 6:
                editor.putInt("pos", 6);
                editor.apply();
                setLanguage("ur");
                languageDialog.dismiss();
                return;
            default:
                return;
        }
    }

    /**
     * Reads "name" (default "No name defined") and "pos" (default 0, English), then applies that
     * index as if it had just been picked.
     */
    public final void loadSavedLanguage() {
        SharedPreferences Intent = getSharedPreferences(this.prefsName, 0);
        this.name = Intent.getString("name", "No name defined");
        int saved = Intent.getInt("pos", 0);
        this.pos = saved;
        selectLanguage(saved);
    }

    /**
     * Does nothing when the code equals currentLanguage. Otherwise it sets the locale on this
     * activity's resource configuration, re-reads each label so the screen switches without a
     * restart, and stores the code under "name". For example, position 1 passes "hi", and the
     * labels are resolved for that locale.
     */
    public void setLanguage(String language) {
        if (!language.equals(this.currentLanguage)) {
            this.locale = new Locale(language);
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = this.locale;
            // updateConfiguration changes the Resources object in place, so the getString calls
            // that follow already use the new locale.
            resources.updateConfiguration(configuration, displayMetrics);
            String Language = getResources().getString(R.string.language);
            String TextMoreApp = getResources().getString(R.string.MoreApp);
            String setting = getResources().getString(R.string.setting);
            String policy = getResources().getString(R.string.policy);
            String rate = getResources().getString(R.string.rate);
            String version = getResources().getString(R.string.version);
            languageText.setText(Language);
            settingText.setText(setting);
            policyText.setText(policy);
            rateText.setText(rate);
            moreAppText.setText(TextMoreApp);
            versionText.setText(version + "\t" + versionName);
            SharedPreferences.Editor editor = getSharedPreferences(this.prefsName, 0).edit();
            editor.putString("name", language);
            editor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        // OK is reported to whichever screen started this one for a result.
        setResult(RESULT_OK);
        // Closes the screen after the result is set, skipping the superclass back handling.
        finish();
    }
}
