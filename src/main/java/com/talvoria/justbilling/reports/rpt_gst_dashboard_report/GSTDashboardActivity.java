/*
 * Shows a GST computation dashboard web page inside a WebView for a chosen month or quarter of a
 * chosen year. onCreate reads the domain, branch and admin role from the application context,
 * takes credentials from the first user with that role, sets up the visible web view and a second
 * off-screen web view used only for downloads, then fills the three spinners and preselects the
 * current month and year. Each spinner's selection listener turns the chosen period into
 * yyyy-MM-dd from/to dates, builds a query string and an auth header, and loads the page. The
 * shared isLoading flag blocks a new load until onPageFinished clears it. Page console messages
 * are treated as file names, loaded into the download view, and its download listener hands them
 * to DownloadManager.
 */
package com.talvoria.justbilling.reports.rpt_gst_dashboard_report;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaSpinner;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class GSTDashboardActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Captured once in onCreate and reused by every URL and header built later; userID and
     * password keep null when no user matches the role, and String.format then writes the text
     * "null" into the query.
     */
    String orgCode,orgID,userOrgBranchID,roleCode,userID,password;
    EffiaCustomSpinner spnMonth,spnQuarter,spnYear;
    LollipopFixedWebView webView;
    ProgressDialog dialog;
    /**
     * Filled at the end of onCreate from the display metrics and sent as the wdth parameter; it
     * holds 0 until then.
     */
    int width;
    /**
     * Set true when a load starts and back to false in onPageFinished; while it is true, new
     * spinner selections build their URL but skip loading it.
     */
    boolean isLoading = false;
    /**
     * Never added to the layout; it exists only so that loading a file URL into it fires the
     * DownloadListener set in setViewEvents.
     */
    LollipopFixedWebView dwbv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_gst_dashboard);

        //region Instances
        this.toolbar = (Toolbar)findViewById(R.id.toolbar_gst_dashboard);
        spnMonth = (EffiaCustomSpinner)findViewById(R.id.spn_month);
        spnQuarter = (EffiaCustomSpinner)findViewById(R.id.spn_quarter);
        spnYear = (EffiaCustomSpinner)findViewById(R.id.spn_year);
        webView = (LollipopFixedWebView)findViewById(R.id.web_gst_dashboard);
        // Created in code rather than found in the layout, so it is never visible to the user.
        dwbv = new LollipopFixedWebView(this);
        //endregion

        //region Toolbar
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            final ActionBar abar = getSupportActionBar();
            if (abar != null) {
                abar.setDisplayHomeAsUpEnabled(true);
                String title = this.getResources().getString(R.string.gst_dashboard_title);
                abar.setTitle(title);
            }
        }
        //endregion

        //region Set Org code,Role code,UserID,Password,orgID
        orgCode = JustBillingApplication.getJbContext().getDomain();
        userOrgBranchID = JustBillingApplication.getJbContext().getUserOrgBranchID();
        roleCode = JustBillingApplication.getJbContext().getAdminRoleCode();
        // The filter is built by string concatenation with the role code; only the first matching
        // user's ID and password are used.
        ArrayList<UMX_User> users = BL_UMX_Management.getUserDetails(this, "RoleCode='" + roleCode + "'",
                null, null);
        // Reset before the lookup so an empty or null result leaves userID null rather than
        // holding an older value.
        this.userID = null;
        if (users != null && !users.isEmpty()) {
            userID = users.get(0).getUserID();
            password = users.get(0).getPassword();
        }
        SecurityContext _securityContext = new SecurityContext(this);
        // The org ID comes from SecurityContext instead of the application context and is turned
        // into a string for the query.
        orgID = String.valueOf(_securityContext.getOrgID());
        //endregion

        //region WebView Zoom Property
        webView.getSettings().setDisplayZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // Zoom controls are enabled before the page loads, so reports wider than the screen can be
        // scaled by the user.
        webView.invokeZoomPicker();
        //endregion

        //region JavaScript Allow
        webView.getSettings().setJavaScriptEnabled(true);

        //endregion

        //region WebChromeClient

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                String downloadURL = String.format("https://%s%s/Temp/%s",orgCode,CustomizationHelper.getGSTDownloadURL(),cm.message());
                // Clearing the download view's cache makes a repeated file name fetch the server's
                // current copy.
                dwbv.clearCache(true);
                dwbv.loadUrl(downloadURL);
                return true;
            }
        });

        //endregion

        //region Bind Spinner
        bindSpinners();
        //endregion

        //region SetEvents
        setViewEvents();
        //endregion

        // Screen width in dp, sent with the dashboard URL
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Display metrics are in physical pixels; UiHelper converts them to dp before the width
        // goes into the URL.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = (int) UiHelper.convertPixelsToDp(displayMetrics.widthPixels,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //GoogleAnalytics
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(GSTDashboardActivity.this,Enumerators.AnalyticsScreenName.GSTDashboardActivity.getValue());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this activity; the call still passes to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onCreate after bindSpinners, so the spinners already hold their data when these
     * listeners are attached.
     */
    public void setViewEvents(){

        //region Set DownloadManager

        dwbv.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Fires when the off-screen download view receives a URL it can't display as a
                // page, and queues it as a system download.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Get File Name
                String[] filename = url.split("/");
                filename = filename[filename.length - 1].split("/");
                String file = filename[filename.length - 1];
                // The file is saved in the shared Downloads folder under that name, and a
                // notification is shown once it completes.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, file);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        //endregion

        //region SPN Change

        spnMonthBlock();

        spnQuarterBlock();

        // A year change reloads the page for whichever period is already chosen, checking the
        // month first and the quarter only when the month is "-1".
        spnYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData yearData = (SpinnerData) spnYear.getSelectedItem();
                if (yearData != null) {
                    String year = yearData.getValue();
                    // Year values come from getSpinnerDataForYear and are all numeric, so this
                    // parse succeeds for any entry in that list.
                    int _year = Integer.parseInt(year);
                    String month = ((SpinnerData) spnMonth.getSelectedItem()).getValue();
                    int _month = Integer.parseInt(month);
                    String quarter = ((SpinnerData) spnQuarter.getSelectedItem()).getValue();
                    int _quarter = Integer.parseInt(quarter);
                    String URL = "";
                    HashMap<String, String> headers = new HashMap<>();
                    // The month and quarter listeners each reset the other spinner to "-1", so
                    // usually only one of these branches applies; when both are set, the month
                    // wins.
                    if (_month != -1) {
                        String fromDate = getFirstDateOfMonth(_month, _year);
                        String toDate = getLastDateOfMonth(_month, _year);
                        URL = String.format("%sdn=%s&brid=%s&rc=%s&un=%s&od=%s&frmDt=%s&toDt=%s&Is4mAndroid=true&wdth=%s",
                                getGSTDashboardURL().replace("@domain@", orgCode),
                                orgCode, userOrgBranchID, roleCode, userID, orgID, fromDate, toDate, width);
                        // A static token encrypts the user ID, and the header value is the
                        // encrypted ID and the password joined by a colon.
                        String token = BL_APP_Management.getStaticToken(GSTDashboardActivity.this, null);
                        String userToken = EncryptionHelper.doEncryptForServiceCall(userID, token);
                        headers = new HashMap<>();
                        headers.put("justbilling", String.format("%s:%s", userToken, password));
                    } else if (_quarter != -1) {
                        String fromDate = getFirstDateOfQuarter(_quarter, _year);
                        String toDate = getLastDateOfQuarter(_quarter, _year);
                        URL = String.format("%sdn=%s&brid=%s&rc=%s&un=%s&od=%s&frmDt=%s&toDt=%s&Is4mAndroid=true&wdth=%s",
                                getGSTDashboardURL().replace("@domain@", orgCode),
                                orgCode, userOrgBranchID, roleCode, userID, orgID, fromDate, toDate, width);
                        String token = BL_APP_Management.getStaticToken(GSTDashboardActivity.this, null);
                        String userToken = EncryptionHelper.doEncryptForServiceCall(userID, token);
                        headers = new HashMap<>();
                        headers.put("justbilling", String.format("%s:%s", userToken, password));
                    }
                    // With no connection, only a message is shown and the current page stays as it
                    // is.
                    if (NetworkHelper.isConnectedToInternet(GSTDashboardActivity.this)) {
                        // Guards against overlapping loads; a selection made while a page is
                        // loading is dropped, not queued.
                        if (!isLoading) {
                            isLoading = true;
                            dialog = UiHelper.showLoading(GSTDashboardActivity.this,
                                    getString(R.string.loading), null);
                            // The cache is cleared before each load so the server recomputes the
                            // report for the new dates.
                            webView.clearCache(true);
                            webView.loadUrl(URL, headers);
                            // Hides the web view until onPageFinished shows it again, so the old
                            // period's figures are not visible during the load.
                            showHideView(false);
                        }
                    } else
                        UiHelper.showMessage(GSTDashboardActivity.this,
                                getResources().getString(R.string.msg_no_internet),
                                Toast.LENGTH_LONG);
                    // WebView Client
                    final ProgressDialog finalDialog = dialog;
                    // The WebViewClient is replaced on every selection, and only the newest one
                    // receives onPageFinished.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            UiHelper.hideLoading(GSTDashboardActivity.this, finalDialog);
                            isLoading = false;
                            showHideView(true);
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //endregion

    }

    /**
     * Reacts only to a real quarter; the "-1" value that the month listener writes into this
     * spinner is ignored, so clearing it does not trigger a load.
     */
    private void spnQuarterBlock() {
        spnQuarter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData quarterData = (SpinnerData) spnQuarter.getSelectedItem();
                if (quarterData != null && !quarterData.getValue().equals("-1")) {
                    // Clearing the month makes later year changes take the quarter branch of the
                    // year listener.
                    EffiaSpinner.setSpinnerValue(GSTDashboardActivity.this,spnMonth,"-1");
                    String quarter = quarterData.getValue();
                    int _quarter = Integer.parseInt(quarter);
                    String year = ((SpinnerData) spnYear.getSelectedItem()).getValue();
                    int _year = Integer.parseInt(year);
                    // For quarter 2 of year Y this gives Y-04-01 to Y-06-30.
                    String fromDate = getFirstDateOfQuarter(_quarter, _year);
                    String toDate = getLastDateOfQuarter(_quarter, _year);
                    final String URL = String.format("%sdn=%s&brid=%s&rc=%s&un=%s&od=%s&frmDt=%s&toDt=%s&Is4mAndroid=true&wdth=%s",
                            getGSTDashboardURL().replace("@domain@", orgCode),
                            orgCode, userOrgBranchID, roleCode, userID, orgID, fromDate, toDate, width);
                    String token = BL_APP_Management.getStaticToken(GSTDashboardActivity.this, null);
                    String userToken = EncryptionHelper.doEncryptForServiceCall(userID, token);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("justbilling", String.format("%s:%s", userToken, password));
                    // Same online check, isLoading guard and dialog handling as the year listener,
                    // written out in place rather than through itemSelectedContBlock.
                    if (NetworkHelper.isConnectedToInternet(GSTDashboardActivity.this)) {
                        if (!isLoading) {
                            isLoading = true;
                            dialog = UiHelper.showLoading(GSTDashboardActivity.this,
                                    getString(R.string.loading), null);
                            webView.clearCache(true);
                            webView.loadUrl(URL, headers);
                            showHideView(false);
                        }
                    } else
                        UiHelper.showMessage(GSTDashboardActivity.this,
                                getResources().getString(R.string.msg_no_internet),
                                Toast.LENGTH_LONG);
                    final ProgressDialog finalDialog = dialog;
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Hide Loading Dialog
                            UiHelper.hideLoading(GSTDashboardActivity.this, finalDialog);
                            isLoading = false;
                            showHideView(true);
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Mirrors the quarter listener for months: "-1" is ignored, and a real month clears the
     * quarter before loading.
     */
    private void spnMonthBlock() {
        spnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SpinnerData monthData = (SpinnerData) spnMonth.getSelectedItem();
                if (monthData != null && !monthData.getValue().equals("-1")) {
                    // Clearing the quarter makes later year changes take the month branch of the
                    // year listener.
                    EffiaSpinner.setSpinnerValue(GSTDashboardActivity.this,spnQuarter,"-1");
                    String month = monthData.getValue();
                    int _month = Integer.parseInt(month);
                    String year = ((SpinnerData) spnYear.getSelectedItem()).getValue();
                    int _year = Integer.parseInt(year);
                    // For month 2 of year Y this gives Y-02-01 and Y-02-28, or Y-02-29 in a leap
                    // year.
                    String fromDate = getFirstDateOfMonth(_month, _year);
                    String toDate = getLastDateOfMonth(_month, _year);
                    final String URL = String.format("%sdn=%s&brid=%s&rc=%s&un=%s&od=%s&frmDt=%s&toDt=%s&Is4mAndroid=true&wdth=%s",
                            getGSTDashboardURL().replace("@domain@", orgCode),
                            orgCode, userOrgBranchID, roleCode, userID, orgID, fromDate, toDate, width);
                    String token = BL_APP_Management.getStaticToken(GSTDashboardActivity.this, null);
                    String userToken = EncryptionHelper.doEncryptForServiceCall(userID, token);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("justbilling", String.format("%s:%s", userToken, password));
                    // Loading is handed to the shared step, which applies the online check and
                    // isLoading guard.
                    itemSelectedContBlock(URL,headers);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Starts a load of URL with headers when online and idle, shows a loading dialog, hides the
     * web view, and installs the client that undoes both once the page finishes.
     */
    private void itemSelectedContBlock(String URL,HashMap<String, String> headers){
        if (NetworkHelper.isConnectedToInternet(GSTDashboardActivity.this)) {
            if (!isLoading) {
                isLoading = true;
                dialog = UiHelper.showLoading(GSTDashboardActivity.this,
                        getString(R.string.loading), null);
                webView.clearCache(true);
                webView.loadUrl(URL,headers);
                showHideView(false);
            }
        } else
            UiHelper.showMessage(GSTDashboardActivity.this,
                    getResources().getString(R.string.msg_no_internet),
                    Toast.LENGTH_LONG);
        final ProgressDialog finalDialog = dialog;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hide Loading Dialog
                UiHelper.hideLoading(GSTDashboardActivity.this, finalDialog);
                isLoading = false;
                showHideView(true);
            }
        });
    }

    /**
     * The parameter shadows the isLoading field; true makes the web view visible and false sets it
     * to GONE so it takes no space.
     */
    private void showHideView(Boolean isLoading) {
        if (isLoading) {
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the three lists and binds them; only the year spinner is bound with true as its
     * fourth argument.
     */
    public void bindSpinners(){

        ArrayList<SpinnerData> monthData = getSpinnerDataForMonth();
        ArrayList<SpinnerData> quarterData = getSpinnerDataForQuarter();
        ArrayList<SpinnerData> yearData = getSpinnerDataForYear();

        spnMonth.bindSpinner(this,spnMonth,monthData,false,false);
        spnQuarter.bindSpinner(this,spnQuarter,quarterData,false,false);
        spnYear.bindSpinner(this,spnYear,yearData,true,false);

        // Set Spinner Selected Value
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so adding 1 matches the "1" to "12" values of the month
        // list; January's 0 becomes "1".
        EffiaSpinner.setSpinnerValue(this,spnMonth,String.valueOf(month+1));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The current year is always in the list because the list is built around it. No quarter
        // is preselected here.
        EffiaSpinner.setSpinnerValue(this,spnYear,String.valueOf(year));

    }

    /**
     * Values are the month numbers "1" to "12" with no zero padding; the date helpers add the
     * padding.
     */
    private ArrayList<SpinnerData> getSpinnerDataForMonth(){

        ArrayList<SpinnerData> spinnerData = new ArrayList<SpinnerData>();

        for (int i =1;i<=12;i++){
            SpinnerData data = new SpinnerData();
            data.setValue(i + "");
            switch (i){
                case 1:
                    data.setDisplay("January");
                    break;
                case 2:
                    data.setDisplay("February");
                    break;
                case 3:
                    data.setDisplay("March");
                    break;
                case 4:
                    data.setDisplay("April");
                    break;
                case 5:
                    data.setDisplay("May");
                    break;
                case 6:
                    data.setDisplay("June");
                    break;
                case 7:
                    data.setDisplay("July");
                    break;
                case 8:
                    data.setDisplay("August");
                    break;
                case 9:
                    data.setDisplay("September");
                    break;
                case 10:
                    data.setDisplay("October");
                    break;
                case 11:
                    data.setDisplay("November");
                    break;
                case 12:
                    data.setDisplay("December");
                    break;
            }
            spinnerData.add(data);
        }

        return spinnerData;
    }

    /**
     * Values are "1" to "4", and each label names the three months that getFirstDateOfQuarter and
     * getLastDateOfQuarter turn into dates.
     */
    private ArrayList<SpinnerData> getSpinnerDataForQuarter(){
        ArrayList<SpinnerData> spinnerData = new ArrayList<SpinnerData>();

        for (int i =1;i<=4;i++){
            SpinnerData data = new SpinnerData();
            data.setValue(i + "");

            switch (i){
                case 1:
                    data.setDisplay("January - March");
                    break;
                case 2:
                    data.setDisplay("April - June");
                    break;
                case 3:
                    data.setDisplay("July - September");
                    break;
                case 4:
                    data.setDisplay("October - December");
                    break;
            }
            spinnerData.add(data);
        }

        return spinnerData;
    }

    /**
     * Gives 21 entries, from ten years before the current year to ten years after, inclusive.
     */
    private ArrayList<SpinnerData> getSpinnerDataForYear(){
        ArrayList<SpinnerData> spinnerData = new ArrayList<SpinnerData>();

        int todayYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear = todayYear - 10;
        int endYear = todayYear + 10;

        for (int i =startYear;i<=endYear;i++){
            SpinnerData data = new SpinnerData();
            data.setValue(i + "");
            data.setDisplay(String.valueOf(i));
            spinnerData.add(data);
        }

        return spinnerData;
    }

    private String getGSTDashboardURL() {
        return CustomizationHelper.getJBCloudURL() +
                "Modules/FRM/FRM_GSTComputation.aspx?";
    }

    private String getFirstDateOfMonth(int _month,int _year){
        // Months below 10 get a leading zero, so month 3 of year Y becomes "Y-03-01".
        String month = _month < 10 ? "0" + _month : String.valueOf(_month);
        // Date Ex:- "yyyy-MM-dd"
        return _year + "-" + month + "-" + "01";
    }

    private String getLastDateOfMonth(int _month,int _year){
        String month = _month < 10 ? "0" + _month : String.valueOf(_month);
        String lastDay = null;
        // Months 4, 6, 9 and 11 are not listed and fall through to the default of 30; February
        // depends on isLeapYear.
        switch (_month){
            case 1:
                lastDay = "31";
                break;
            case 3:
                lastDay = "31";
                break;
            case 5:
                lastDay = "31";
                break;
            case 7:
                lastDay = "31";
                break;
            case 8:
                lastDay = "31";
                break;
            case 10:
                lastDay = "31";
                break;

            case 12:
                lastDay = "31";
                break;

            case 2:
                lastDay = isLeapYear(_year) ? "29" : "28";
                break;

            default:
                lastDay = "30";
        }
        // Date Ex:- "yyyy-MM-dd"
        return _year + "-" + month + "-" + lastDay;
    }

    /**
     * Applies the rule in three steps: divisible by 4, but not by 100, unless divisible by 400.
     * With 8 the first two steps give true; with 100 the second makes it false and the third
     * leaves it false; with 400 the second gives false and the third turns it true.
     */
    private boolean isLeapYear(int _year){
        boolean isLeapYear;

        isLeapYear = (_year % 4 == 0);
        isLeapYear = isLeapYear && (_year % 100 != 0);
        isLeapYear = isLeapYear || (_year % 400 == 0);

        return isLeapYear;
    }

    /**
     * Quarter n starts in month 3n-2, written with a leading zero, always on day 01.
     */
    private String getFirstDateOfQuarter(int _quarter,int _year){
        String month = null;
        switch (_quarter){
            case 1:
                month = "01";
                break;
            case 2:
                month = "04";
                break;
            case 3:
                month = "07";
                break;
            case 4:
                month = "10";
                break;
        }
        // Date Ex:- "yyyy-MM-dd"
        return _year + "-" + month + "-" + "01";
    }

    /**
     * No quarter ends in February, so the end days are fixed and need no leap year check; quarter
     * 4 of year Y ends Y-12-31.
     */
    private String getLastDateOfQuarter(int _quarter,int _year){
        String month = null;
        String lastDay = null;
        switch (_quarter){
            case 1:
                month = "03";
                lastDay = "31";
                break;
            case 2:
                month = "06";
                lastDay = "30";
                break;
            case 3:
                month = "09";
                lastDay = "30";
                break;
            case 4:
                month = "12";
                lastDay = "31";
                break;
        }
        // Date Ex:- "yyyy-MM-dd"
        return _year + "-" + month + "-" + lastDay;
    }
}
