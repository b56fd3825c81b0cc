/*
 * Shows the privacy policy web page inside the app, with a loading dialog covering the wait until
 * the page finishes. onCreate runs initializeView before loadWebView; that order matters because
 * initializeView attaches the web client that hides the dialog and reads the "Lang" extra that
 * loadWebView uses to pick a page. The web client keeps every link inside the same view. On a
 * certificate error it shows a dialog whose only outcomes cancel the load. Nothing is requested
 * and no dialog appears when there is no internet connection.
 */
package com.talvoria.justbilling.support;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;

public class PrivacyPolicyActivity extends AppCompatActivity {

    private LollipopFixedWebView wbvw_privacy_policy;
    /**
     * Defaults to "en" and is replaced only when the launching intent carries a "Lang" extra;
     * loadWebView compares it with "Bahasa".
     */
    private String lang = "en";
    /**
     * Created in loadWebView and hidden from onPageFinished, so the spinner stays up until the
     * page has fully loaded.
     */
    private ProgressDialog _dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_privacy_policy);
        initializeView();
        loadWebView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initializeView() {
        wbvw_privacy_policy = (LollipopFixedWebView) findViewById(R.id.web_view_privacy_policy);
        WebSettings settings = wbvw_privacy_policy.getSettings();
        settings.setDisplayZoomControls(true);
        settings.setSupportZoom(true);
        // Asks the view to show its zoom controls straight away; it relies on zoom support being
        // switched on in the two lines above.
        wbvw_privacy_policy.invokeZoomPicker();
        settings.setJavaScriptEnabled(true);
        wbvw_privacy_policy.getSettings().setDomStorageEnabled(true);
        wbvw_privacy_policy.getSettings().setJavaScriptEnabled(true);
        wbvw_privacy_policy.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                UiHelper.hideLoading(PrivacyPolicyActivity.this, _dialog);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Stays empty when the primary error is none of the six codes tested below, and
                // the dialog then shows no text.
                String message = "";

                if (error.getPrimaryError() == SslError.SSL_DATE_INVALID
                        || error.getPrimaryError() == SslError.SSL_EXPIRED
                        || error.getPrimaryError() == SslError.SSL_IDMISMATCH
                        || error.getPrimaryError() == SslError.SSL_INVALID
                        || error.getPrimaryError() == SslError.SSL_NOTYETVALID
                        || error.getPrimaryError() == SslError.SSL_UNTRUSTED) {

                    if (error.getPrimaryError() == SslError.SSL_DATE_INVALID)
                        message = "The date of the certificate is invalid";
                    else if (error.getPrimaryError() == SslError.SSL_INVALID)
                        message = "A generic error occurred";
                    else if (error.getPrimaryError() == SslError.SSL_EXPIRED)
                        message = "The certificate has expired";
                    else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH)
                        message = "Hostname mismatch";
                    else if (error.getPrimaryError() == SslError.SSL_NOTYETVALID)
                        message = "The certificate is not yet valid";
                    else if (error.getPrimaryError() == SslError.SSL_UNTRUSTED)
                        message = "The certificate authority is not trusted";
                }

                // Show the error to the user
                AlertDialog.Builder builder = new AlertDialog.Builder(PrivacyPolicyActivity.this);
                builder.setMessage(message);
                // Both the button and dismissing the dialog, with back or a tap outside, call
                // handler.cancel(), so the page load is abandoned in every case.
                builder.setNegativeButton("cancel", (dialog, which) -> {
                    handler.cancel();
                });
                builder.setOnCancelListener(dialog -> handler.cancel());
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in this same view and returns true, so the system never
                // passes the link to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // Must run before loadWebView, which reads lang to choose the page.
        if (getIntent() != null && getIntent().hasExtra("Lang"))
            lang = getIntent().getStringExtra("Lang");

        // Any failure while setting up the toolbar is logged instead of stopping the screen from
        // opening.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_privacy_policy);
            if (toolbar != null)
                setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setTitle(getResources().getString(R.string.title_activity_privacy_policy));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "PrivacyPolicy");
    }

    private void loadWebView() {
        // When offline nothing is loaded and _dialog stays unset.
        if (UiHelper.checkInternet(this)) {
            _dialog = UiHelper.showLoading(this, getString(R.string.loading), null);
            // Only the NovaStore build chooses between pages, using lang == "Bahasa" or an app
            // language code of "id" (compared without regard to case); other builds always load
            // the same page.
            if (CustomizationHelper.isNovaStoreBuild()) {
                if (lang.equals("Bahasa") || JustBillingApplication.getJbContext().getLanguageCode().equalsIgnoreCase("id"))
                    wbvw_privacy_policy.loadUrl("");
                else
                    wbvw_privacy_policy.loadUrl("https://vendor.example/home/privacy-policy/");
            } else
                wbvw_privacy_policy.loadUrl("https://vendor.example/home/privacy-policy/");
        }
    }
}
