/*
 * Displays the subscription agreement in a WebView under a toolbar whose up arrow, like the system
 * back button, finishes the activity through UiHelper. onCreate first wires the toolbar, reads an
 * optional Lang extra and installs a WebViewClient, and then loadWebView shows a loading dialog
 * and loads the agreement page only when the internet check passes. The client hides the dialog
 * when a page finishes, keeps followed links inside the same WebView and shows an alert naming the
 * certificate problem on SSL errors.
 */
package com.talvoria.justbilling.support;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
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

/**
 * Class for view Terms of Service
 */
public class TermsOfServiceActivity extends AppCompatActivity {

    /**
     * Set by loadWebView and hidden by the client in onPageFinished; it stays null when there is
     * no connection.
     */
    ProgressDialog dialog;
    private LollipopFixedWebView web_view_terms_of_service;
    /**
     * Defaults to "en" and is replaced by the Lang intent extra when one is passed.
     */
    private String lang = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_terms_of_service);
        initializeView();
        loadWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true only keeps the options menu enabled.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Errors in handling are logged rather than thrown, and the method returns true for every
        // item, so every selection counts as handled.
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackButtonPressed();
                    break;
            }
        } catch (Exception error) {
            LogHelper.writeLog(error, null);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Both the up arrow and the system back button end here.
     */
    private void onBackButtonPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view named TermsOfService each time the activity resumes.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "TermsOfService");
    }

    private void initializeView() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_terms_of_service);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.subscription_agreement));
                // Shows the up arrow that onOptionsItemSelected handles as android.R.id.home.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

        } catch (Exception error) {
            LogHelper.writeLog(error, null);
        }
        // Without the extra, lang stays "en".
        if (getIntent() != null && getIntent().hasExtra("Lang")) {
            lang = getIntent().getStringExtra("Lang");
        }

        web_view_terms_of_service = (LollipopFixedWebView) findViewById(R.id.web_view_terms_of_service);

        // The client must be installed before loadWebView runs, or the dialog would never be
        // hidden and links would leave this WebView.
        web_view_terms_of_service.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                UiHelper.hideLoading(TermsOfServiceActivity.this, dialog);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Stays empty for any primary error other than the six listed, so the alert then
                // shows no text.
                String message = "";
                if (error.getPrimaryError() == SslError.SSL_DATE_INVALID
                        || error.getPrimaryError() == SslError.SSL_EXPIRED
                        || error.getPrimaryError() == SslError.SSL_IDMISMATCH
                        || error.getPrimaryError() == SslError.SSL_INVALID
                        || error.getPrimaryError() == SslError.SSL_NOTYETVALID
                        || error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                    if (error.getPrimaryError() == SslError.SSL_DATE_INVALID) {
                        message = "The date of the certificate is invalid";
                    } else if (error.getPrimaryError() == SslError.SSL_INVALID) {
                        message = "A generic error occurred";
                    } else if (error.getPrimaryError() == SslError.SSL_EXPIRED) {
                        message = "The certificate has expired";
                    } else if (error.getPrimaryError() == SslError.SSL_IDMISMATCH) {
                        message = "Hostname mismatch";
                    } else if (error.getPrimaryError() == SslError.SSL_NOTYETVALID) {
                        message = "The certificate is not yet valid";
                    } else if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                        message = "The certificate authority is not trusted";
                    }
                }
                // The alert only offers cancel, which just dismisses it.
                final AlertDialog.Builder builder = new AlertDialog.Builder(TermsOfServiceActivity.this);
                builder.setMessage(message);
                builder.setNegativeButton("cancel", (dialog, which) -> dialog.dismiss());
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });


    }

    private void loadWebView() {
        // load url only if internet connection exists
        if (UiHelper.checkInternet(this)) {

            // Shown before loading starts and hidden in onPageFinished.
            dialog = UiHelper.showLoading(this,
                    getString(R.string.loading),
                    null);

            // Passing true also deletes disk cache files, so the page is fetched fresh on each
            // visit.
            web_view_terms_of_service.clearCache(true);

            // Only the store build flagged by CustomizationHelper picks the page by language;
            // every other build loads the shared agreement page.
            if (CustomizationHelper.isNovaStoreBuild()) {

                // Either condition is enough: lang "Bahasa" from the extra, or an app language
                // code of "id" in any letter case.
                if (lang.equals("Bahasa") || JustBillingApplication.getJbContext().getLanguageCode().equalsIgnoreCase("id")) {

                    web_view_terms_of_service.loadUrl("");
                } else {
                    web_view_terms_of_service.loadUrl("https://billing-vendor.example/subscription-agreement/");

                }
            } else {
                web_view_terms_of_service.loadUrl("https://billing-vendor.example/subscription-agreement/");

            }

        }
    }
}
