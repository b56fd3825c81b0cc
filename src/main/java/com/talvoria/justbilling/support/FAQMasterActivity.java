/*
 * Shows the FAQ page in a WebView with a loading dialog that stays until a page finishes, and
 * keeps links the page opens inside the same WebView.
 */
package com.talvoria.justbilling.support;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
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
 * Class for view the FAQs of the subscribed product (CustomizationHelper.getFAQURL followed by the
 * subscription product code).
 */
public class FAQMasterActivity extends AppCompatActivity {

    ProgressDialog dialog;
    private LollipopFixedWebView web_view_faq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_faq_master);
        // initializeView must run first because it assigns web_view_faq, which loadWebView
        // dereferences.
        initializeView();
        loadWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no item reaches the superclass handling.
        return true;
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "FAQ");
    }

    private void initializeView() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar_faq);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getResources().getString(R.string.txt_support_faqs));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception error) {
            // A toolbar failure is only logged, so the WebView below is still set up.
            LogHelper.writeLog(error, null);
        }

        web_view_faq = findViewById(R.id.web_view_faq);
        web_view_faq.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs for later links, passing the same dialog that loadWebView created
                // before the first load.
                UiHelper.hideLoading(FAQMasterActivity.this, dialog);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void loadWebView() {
        // load url only if internet connection exists
        if (UiHelper.checkInternet(this)) {
            // Assigned before loadUrl so that onPageFinished sees the dialog it has to hide.
            dialog = UiHelper.showLoading(this, getString(R.string.loading), null);
            String productCode = JustBillingApplication.getJbContext().getSubscriptionProductCode();
            // The product code is appended with no separator, and a null code loads the bare FAQ
            // URL. Without internet nothing is loaded and no dialog is created.
            web_view_faq.loadUrl(CustomizationHelper.getFAQURL() + (productCode != null ? productCode : ""));
        }
    }
}
