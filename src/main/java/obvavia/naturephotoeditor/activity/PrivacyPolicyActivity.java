/*
 * Shows the privacy policy page full screen in a WebView with JavaScript enabled. The back icon
 * and the back key both log an event and then leave through the normal back handling.
 */
package obvavia.naturephotoeditor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import obvavia.naturephotoeditor.R;

import unnamed.AppHelper;
import unnamed.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {
    public WebView webView;
    public ImageView backButton;

    @Override
    public void onBackPressed() {
        // Event name is the class name, an underscore and "ivBack", the same for the icon and the
        // key.
        AppHelper.logEvent(this,getClass().getSimpleName()+"_"+getResources().getResourceEntryName(backButton.getId()));
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_policy);
        AppHelper.logScreen(this, getClass().getSimpleName());
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the icon through onBackPressed, so both paths log.
                onBackPressed();
            }
        });
        this.webView = (WebView) findViewById(R.id.webSnstPolicy);
        WebSettings webSettings = this.webView.getSettings();
        // The policy page's scripts run, and they may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.loadUrl("https://policy.example/?m=1");
    }
}
