/*
 * Counts one more session on each launch and gives the ad scheduler a deadline 40 seconds ahead.
 * It then forwards straight to HomeActivity without setting any layout.
 */
package obvavia.naturephotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

import unnamed.AdScheduler;
import unnamed.BaseActivity;
import unnamed.AppHelper;
import unnamed.RemoteConfig;

public class SplashActivity extends BaseActivity {
    public AdScheduler adScheduler;
    public Integer launchCount;
    public static boolean launched = false;
    
    public Long timeoutMillis = 40000L;

    public final void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        // launched is therefore true only between its set in onCreate and this reset.
        launched = false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.logScreen(this, getClass().getSimpleName());
        adScheduler = AdScheduler.getInstance();
        launchCount = RemoteConfig.getInstance().getSessionCount() + 1;
        RemoteConfig.getInstance().setSessionCount(launchCount);
        Log.e("SpalshActivity", "Counter: " + launchCount);
        // The deadline is absolute wall-clock milliseconds, for example now 1,000 plus 40,000
        // gives 41,000.
        adScheduler.setDeadline(new Date().getTime() + timeoutMillis);
        launched = true;
        openHome();
        finish();
    }
}
