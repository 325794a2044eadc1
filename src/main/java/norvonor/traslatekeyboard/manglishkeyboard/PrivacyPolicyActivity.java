/*
 * Shows the privacy policy in a WebView: the web page when ConnectivityChecker reports a network,
 * otherwise a copy bundled in the assets, with a progress dialog until the page finishes. Both the
 * back key and the on-screen back image go through onBackPressed, which sets GlobalFlags.count to
 * 0 before finishing.
 */
package norvonor.traslatekeyboard.manglishkeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import app.theme.GlobalFlags;

public class PrivacyPolicyActivity extends Activity {
    ProgressDialog loadingDialog;
    WebView webView;
    ImageView backButton;

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PrivacyPolicyActivity.this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Position 0 is MainActivity's sticker screen, so its back handling afterwards acts as if
        // that screen is current.
        GlobalFlags.count = 0;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadingDialog = new ProgressDialog(this,R.style.MyAlertDialogStyle);
        loadingDialog.setMessage("Please wait...");
        // A tap outside or the back key can dismiss the dialog while the page loads.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);

        backButton = findViewById(R.id.fback);
        webView = findViewById(R.id.webView1);

        backButton.setOnClickListener(new BackClickListener());
        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Dismisses the dialog once either page finishes loading.
                loadingDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors appear as a short toast with the WebView's description.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });

        // Only this check picks the source: online loads the remote page, offline the asset copy
        // followed by a toast.
        if (ConnectivityChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            loadingDialog.show();
            try {
                webView.loadUrl("http://apps-blog.example/2018/03/privacy-policy.html");
            } catch (Exception e) {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }
    }
}
