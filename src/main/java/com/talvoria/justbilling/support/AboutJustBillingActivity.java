/*
 * Shows the website given by CustomizationHelper in a zoomable, JavaScript-enabled WebView under a
 * toolbar titled like the About screen. initializeView must run before loadWebView because it
 * assigns the WebView field. loadWebView opens a loading dialog and starts the load only when a
 * connection is found, and the WebViewClient closes that dialog when the page finishes. With no
 * connection nothing is loaded and no dialog appears.
 */
package com.talvoria.justbilling.support;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;

public class AboutJustBillingActivity extends AppCompatActivity {

    // fields
    private LollipopFixedWebView wbVw_about_just_billing;
    private ProgressDialog _dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_about_just_billing);

        initializeView();
        loadWebView();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void initializeView() {
        wbVw_about_just_billing = findViewById(R.id.web_view_about_just_billing);
        WebSettings webSettings = wbVw_about_just_billing.getSettings();
        webSettings.setDisplayZoomControls(true);
        webSettings.setSupportZoom(true);
        wbVw_about_just_billing.invokeZoomPicker();
        webSettings.setJavaScriptEnabled(true);

        webSettings = wbVw_about_just_billing.getSettings();
        webSettings.setJavaScriptEnabled(true);

        wbVw_about_just_billing.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                // _dialog is assigned in loadWebView before loadUrl, so it is set by the time a
                // load started there finishes.
                UiHelper.hideLoading(AboutJustBillingActivity.this,_dialog);
            }

        });

        // Toolbar setup failures are logged instead of thrown, so the page can still load without
        // an action bar.
        try{

            Toolbar toolbar = findViewById(R.id.toolbar_about_just_billing);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }

            // Read after setSupportActionBar so the title and up arrow go on the toolbar when one
            // was found.
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setTitle(getResources().getString(R.string.nav_menu_about));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

        } catch (Exception e){
            LogHelper.writeLog(e,null);
        }
    }
    private void loadWebView () {
        boolean isInternet = UiHelper.checkInternet(AboutJustBillingActivity.this);

        if(isInternet) {

            _dialog = UiHelper.showLoading(this, getString(R.string.loading), null);
            wbVw_about_just_billing.loadUrl(CustomizationHelper.getWebsite());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the same screen name as AboutActivity.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.AboutActivity.getValue());
    }
}
