/*
 * Keeps one shared instance whose getters and setters each read or write a single key in the
 * private "app_state" preferences. Keys never written read as 0 or false. Only the fetched flag is
 * held in memory, so it starts false in every new process.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import obvavia.naturephotoeditor.MyApplication;

/**
 * The app's own counters and one-time states, kept in SharedPreferences, and whether the remote
 * flags have been fetched in this process.
 */
public class RemoteConfig {
    public static final String PREFS = "app_state";
    private static RemoteConfig instance;
    private boolean fetched;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Looks the preferences up through MyApplication.appContext on every call, so that field must
     * be set before any getter or setter runs.
     */
    private SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getSessionCount() {
        return prefs().getInt("session_count", 0);
    }

    public void setSessionCount(Integer count) {
        // apply() writes to disk in the background, but later reads in this process already see
        // the new value.
        prefs().edit().putInt("session_count", count).apply();
    }

    public int getPhotoSaveCount() {
        return prefs().getInt("photo_save_count", 0);
    }

    public void setSaveCount(Integer count) {
        prefs().edit().putInt("photo_save_count", count).apply();
    }

    public boolean hasRated() {
        return prefs().getBoolean("rated", false);
    }

    public void setRated(boolean rated) {
        prefs().edit().putBoolean("rated", rated).apply();
    }

    public boolean isDiscoverOpened() {
        return prefs().getBoolean("discover_opened", false);
    }

    public void setDiscoverOpened(boolean opened) {
        prefs().edit().putBoolean("discover_opened", opened).apply();
    }

    public boolean isFetched() {
        return fetched;
    }

    public void setFetched(boolean fetched) {
        this.fetched = fetched;
    }
}
