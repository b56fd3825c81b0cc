/*
 * Builds a diagnostics screen that shows sync times, database size, RAM, storage, app data usage
 * and server reachability, then lists maintenance actions in a RecyclerView. onCreate inflates the
 * layout, looks up the views in initializeViews and only then calls bindData, which fills the
 * values and builds the ListItemData rows. Taps come back through onClick, which sends each row to
 * a dialog, a log viewer, another settings activity or the patch flow. Some values arrive later
 * through callbacks: the connectivity check, the pre-Oreo package size and the patch lookup each
 * write their result to the UI when it is ready.
 */
package com.talvoria.justbilling.settings.diagnoise;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.GenericAsyncTask;
import com.talvoria.justbilling.async_tasks.ShareOrViewLogTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.ListItemData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.settings.AppMaintanceActivity;
import com.talvoria.justbilling.settings.BackupRestoreActivity;
import com.talvoria.justbilling.settings.ClearDataActivity;
import com.talvoria.justbilling.settings.SyncExceptionReportActivity;
import com.talvoria.justbilling.settings.audit.AuditLogActivity;
import com.talvoria.justbilling.util.CommunicationHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.DataAndStorageUsageHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.NetworkHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as its own adapter click listener, so DiagnosticsRecyclerAdapter reports every row or
 * sub-option tap back to onClick here.
 */
public class DiagnosticsActivity extends AppCompatActivity implements DiagnosticsRecyclerAdapter.ItemClickListener {

    private RecyclerView rcvDiagnostics;
    /**
     * Defaults to false and is true only when the launching intent has a "FromDeparture" extra set
     * to true.
     */
    boolean isFromDeparture = false;
    /**
     * Written by the log task's openLog step and read by its viewLog step, so both steps share the
     * same log text.
     */
    private String logFileText = null;
    private TextView last_download, last_upload, avail_memory, avg_mem_use, internal_storage, database_size, total_data_usage, serverConnectivity, pending_invoice_sync;
    private AlertDialog errorLogsDialog = null;
    /**
     * The doubled single quote in this pattern prints a literal apostrophe before the two-digit
     * year, and a pipe separates the date from the time.
     */
    final SimpleDateFormat reqSimpleDateFormat = new SimpleDateFormat("dd MMM ''yy | HH:mm:ss", Locale.getDefault());
    /**
     * Parses the stored last-download and last-upload strings, so those strings must use this
     * day-month-year pattern to be reformatted.
     */
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault());
    private LinearLayout llRoot;
    /**
     * Lets the patch task's background step pass its result to onPostExecute, which runs later.
     */
    private boolean isApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_diagnostics);
        initializeViews();
        // bindData needs the TextViews and RecyclerView that initializeViews looks up, so the two
        // calls must stay in this order.
        bindData();
    }

    @Override
    public void onBackPressed() {
        // Back presses go to UiHelper.finishActivity instead of the default behaviour, the same
        // call used for the toolbar home item.
        UiHelper.finishActivity(this);
    }
    private void initializeViews() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.title_activity_diagnostics));
        ((ImageView) findViewById(R.id.img_back)).setOnClickListener(view -> onBackPressed());
        avail_memory = findViewById(R.id.avail_memory);
        last_download = findViewById(R.id.last_download);
        avg_mem_use = findViewById(R.id.avg_mem_use);
        last_upload = findViewById(R.id.last_upload);
        internal_storage = findViewById(R.id.internal_storage);
        total_data_usage = findViewById(R.id.total_data_usage);
        database_size = findViewById(R.id.db_size);
        serverConnectivity = findViewById(R.id.serverConnectivity);
        findViewById(R.id.llDiagnosticHeader).setVisibility(View.VISIBLE);
        rcvDiagnostics = findViewById(R.id.rcv_diagnostics);
        // Defaults to false when the extra is missing.
        isFromDeparture = getIntent().hasExtra("FromDeparture") && getIntent().getBooleanExtra("FromDeparture", false);
        llRoot = findViewById(R.id.ll_root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.DiagnosticsActivity.getValue());
    }

    private void bindData() {
        ArrayList<ListItemData> listItem = new ArrayList<>();
        Date d = null, s = null;

        // When no download time is stored, the label keeps its layout text.
        if (!TextUtils.isEmpty((JustBillingApplication.getJbContext().getLastDownloadTime()))) {
            try {
                // If the stored string does not match simpleDateFormat, parse throws, s stays null
                // and the raw stored string is shown unchanged.
                s = simpleDateFormat.parse(JustBillingApplication.getJbContext().getLastDownloadTime());
            } catch (Exception ex) {
                Log.e("exp", ">>>" + ex.getLocalizedMessage());
            }
            if (s != null)
                last_download.setText(reqSimpleDateFormat.format(s));
            else
                last_download.setText(JustBillingApplication.getJbContext().getLastDownloadTime());
        }
        // Uses the same parse-or-fall-back logic as the download time above.
        if (!TextUtils.isEmpty((JustBillingApplication.getJbContext().getLastUploadTime()))) {
            try {
                d = simpleDateFormat.parse(JustBillingApplication.getJbContext().getLastUploadTime());
            } catch (Exception ex) {
                Log.e("exp", ">>>" + ex.getLocalizedMessage());
            }
            if (d != null) {
                last_upload.setText(reqSimpleDateFormat.format(d));
            } else
                last_upload.setText(JustBillingApplication.getJbContext().getLastUploadTime());
        }

        File database = getDatabasePath(CustomizationHelper.getDBName());
        // Uses integer division, so the size is cut to whole megabytes before formatting: a
        // 5,767,168-byte file gives 5 and shows as "5.0 MB".
        long bytes = database.length() / 1024 / 1024;
        DecimalFormat decimalFormat = new DecimalFormat("#0.0 MB");
        String dbSize = decimalFormat.format(bytes) + " " + getString(R.string.used);
        database_size.setText(dbSize);
        DecimalFormat decimalFormat1 = new DecimalFormat("#0.0 MB");
        // The free and used RAM figures are formatted as they come from DataAndStorageUsageHelper,
        // so they are expected to already be in megabytes.
        avail_memory.setText(decimalFormat1.format(DataAndStorageUsageHelper.getMemoryInfo(this, Enumerators.RAMUsage.MemoryFree)));
        avg_mem_use.setText(decimalFormat1.format(DataAndStorageUsageHelper.getMemoryInfo(this, Enumerators.RAMUsage.MemoryUsed)));
        // On Oreo and later the helper returns the size directly. On older releases the reflective
        // path below fills total_data_usage later, from its callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            total_data_usage.setText(decimalFormat1.format(DataAndStorageUsageHelper.getPackageSizeInfo(this, "cloud.talvoria.justbillingstd")));
        else {
            getPackageSizeBelowO(this, "cloud.talvoria.justbillingstd");
        }
        // Internal free space is shown only when external storage is not removable; otherwise the
        // label keeps its layout text.
        if (!Environment.isExternalStorageRemovable()) {
            internal_storage.setText(new DecimalFormat("#0.00 GB").format(DataAndStorageUsageHelper.getAvailableMemorySize(Enumerators.MemoryType.Internal)) + " " + getString(R.string.available));
        }
        // A separate row for external free space is added only when external storage is a real
        // volume, not emulated on internal storage.
        if (!Environment.isExternalStorageEmulated()) {
            ListItemData inventoryData = new ListItemData();
            inventoryData.setDisplay(getString(R.string.available_external_memory));
            inventoryData.setValue(new DecimalFormat("#0.00 GB").format(DataAndStorageUsageHelper.getAvailableMemorySize(Enumerators.MemoryType.External)));
            listItem.add(inventoryData);
        }
        // The share sub-option text set here is the value onClick matches to decide between
        // emailing device info and sharing logs.
        ListItemData deviceInfoData = new ListItemData();
        deviceInfoData.setDisplay(getString(R.string.show_device_info));
        deviceInfoData.setImgIcon(ContextCompat.getDrawable(this, R.drawable.ic_device_information));
        deviceInfoData.setSubOption(getString(R.string.btn_share));
        deviceInfoData.setUnderlined(true);
        listItem.add(deviceInfoData);
        ListItemData logData = new ListItemData();
        logData.setDisplay(getString(R.string.title_error_logs));
        logData.setImgIcon(ContextCompat.getDrawable(this, R.drawable.ic_logs));
        logData.setSubOption(getString(R.string.share_log));
        logData.setUnderlined(true);
        listItem.add(logData);
        ListItemData listItemData = new ListItemData();
        listItemData.setDisplay(getString(R.string.audit_trail));
        listItemData.setImgIcon(ContextCompat.getDrawable(this, R.drawable.ic_diagnostics_audit_trail));
        listItemData.setValue("");
        listItemData.setUnderlined(true);
        // The tag gives onClick a fixed key for this row, since its display text is a translatable
        // string.
        listItemData.setTag("AuditTrail");
        listItem.add(listItemData);
        // Cloud mode controls whether the clear-data row is offered further down.
        boolean isServer = JustBillingApplication.getJbContext().isCloud();
        // The sync exception log row is not offered in gas station mode.
        if (!JustBillingApplication.getJbContext().isGasStation()) {
            ListItemData viewSyncData = new ListItemData();
            viewSyncData.setDisplay(getString(R.string.app_maintenance_sync_logs));
            viewSyncData.setImgIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_sync_exception));
            viewSyncData.setValue("");
            viewSyncData.setUnderlined(true);
            listItem.add(viewSyncData);
        }
        listItemData = new ListItemData();
        listItemData.setDisplay(getString(R.string.back_up_now));
        listItemData.setImgIcon(ContextCompat.getDrawable(this, R.drawable.ic_icons_schedule_dark));
        listItemData.setUnderlined(true);
        listItemData.setTag("BackUp");
        listItem.add(listItemData);
        ListItemData maintenance = new ListItemData();
        maintenance.setDisplay(getString(R.string.app_maintenance));
        maintenance.setImgIcon(ContextCompat.getDrawable(this, R.drawable.ic_icons_settings_dark));
        maintenance.setUnderlined(true);
        listItem.add(maintenance);
        ListItemData applyPatch = new ListItemData();
        applyPatch.setDisplay(getString(R.string.app_maintenance_apply_patch));
        applyPatch.setImgIcon(ContextCompat.getDrawable(this, R.drawable.ic_apply_patch));
        applyPatch.setValue("");
        applyPatch.setUnderlined(true);
        listItem.add(applyPatch);
        // Clear data is offered only on non-cloud setups that are also not in gas station mode.
        if (!isServer) {
            // Append clear data button
            if (!JustBillingApplication.getJbContext().isGasStation()) {
                ListItemData clearData = new ListItemData();
                clearData.setDisplay(getString(R.string.clear_data_header));
                clearData.setUnderlined(true);
                clearData.setImgIcon(getResources().getDrawable(R.drawable.ic_delete_dark_ico));
                listItem.add(clearData);
            }
        }
        // The result arrives later through the callback. A null result counts as not connected,
        // because Boolean.TRUE.equals returns false for null.
        NetworkHelper.checkServerConnectivity(this, this, false, isConnected -> serverConnectivity.setText(getString(Boolean.TRUE.equals(isConnected) ? R.string.server_connected : R.string.server_not_connected)));
        // The adapter is built only after every conditional row has been added, so the list order
        // is exactly the order of the add calls above.
        DiagnosticsRecyclerAdapter adapter = new DiagnosticsRecyclerAdapter(listItem, this);
        rcvDiagnostics.setLayoutManager(new LinearLayoutManager(this));
        rcvDiagnostics.setAdapter(adapter);
    }


    /**
     * Calls PackageManager's hidden getPackageSizeInfo through reflection, because the method is
     * not in the public SDK. Any reflection failure is only logged, and total_data_usage then
     * keeps its layout text.
     */
    public void getPackageSizeBelowO(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // A one-element array lets the anonymous observer write the total, because captured locals
        // must be effectively final.
        final long[] totalSize = {0};
        try {
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfo.invoke(pm, packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                    // Adds data, cache and code sizes for the package passed in.
                    totalSize[0] = pStats.dataSize + pStats.cacheSize + pStats.codeSize;
                    // Divides by one million with integer division, so 12,345,678 bytes shows as
                    // "12.0 MB" in decimal megabytes, unlike the 1024-based database size.
                    total_data_usage.setText(new DecimalFormat("#0.0 MB").format(totalSize[0] / 1000000));

                }
            });
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException |
                InvocationTargetException e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            UiHelper.finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view, int position, boolean isViewHolder) {
        // False means a sub-option link inside a row was tapped. True means the row itself was
        // tapped, and its view tag is compared with the display strings and tags set in bindData.
        if (!isViewHolder) {
            String tag = (String) view.getTag();
            // The device information is built for every sub-option tap, even when the tap leads to
            // sharing logs.
            String deviceInformationDetails = getDeviceInformation();
            String accountID = JustBillingApplication.getJbContext().getDomainAccountID();
            // Share device information via email
            if (tag.equals(getString(R.string.btn_share)) && !ValidationHelper.isNullOrEmpty(deviceInformationDetails))
                CommunicationHelper.sendEmail(this, CustomizationHelper.getSupportEmailAddress(), getString(R.string.device_info) + "(" + accountID + ")", deviceInformationDetails, null);
            else
                LogHelper.shareLogs(this);
        } else if (view.getTag().equals(getString(R.string.show_device_info)))
            showDialog();
        else // View error logs
            if (view.getTag().equals(getString(R.string.title_error_logs))) {
                // View error logs(crash logs)
                showLogViewTypesPopup();
            } else if (view.getTag().equals(getString(R.string.app_maintenance))) {
                // Open app maintenance
                showAppMaintenance();
            } else if (view.getTag().equals("AuditTrail")) {
                // Open audit trail
                showAuditTrail();
            } else if (view.getTag().equals("BackUp")) {
                // Open backup and restore
                startActivity(new Intent(this, BackupRestoreActivity.class));
            } else if (view.getTag().equals(getString(R.string.app_maintenance_sync_logs))) {
                // The row tag is compared with display strings in this chain, so changing a row's
                // display text in bindData also changes which branch matches.
                UiHelper.startActivityWithoutFinish(this, new Intent(this, SyncExceptionReportActivity.class));
            } else if (view.getTag().equals(getString(R.string.app_maintenance_apply_patch))) {
                // Show loading screen
                ProgressDialog dialog = UiHelper.showLoading(this, getString(R.string.checking_for_patch), null);
                // The loading dialog stays up across the network lookup and, when a patch exists,
                // through applying it. Each path ends by hiding the dialog.
                SubscriptionService.getPatchForDevice(this, result -> {
                    // A null or empty result means no patch is available for this device.
                    if (!ValidationHelper.isNullOrEmpty(result)) {
                        dialog.setMessage(getString(R.string.applying_patch));
                        // Execute async task for patch
                        new GenericAsyncTask() {
                            @Override
                            public void doInBackground() {
                                // Runs off the main thread. The result goes into the isApplied
                                // field because onPostExecute reads it afterwards.
                                isApplied = BL_APP_Management.applyServerPatch(DiagnosticsActivity.this, result);
                            }

                            @Override
                            public void onPostExecute() {
                                // Shows success or failure based on the value doInBackground
                                // stored.
                                if (isApplied) {
                                    UiHelper.showMessage(DiagnosticsActivity.this, getResources().getString(R.string.patch_applied), 0);
                                } else
                                    UiHelper.showMessage(DiagnosticsActivity.this, getResources().getString(R.string.patch_error), 0);
                                // Hide loading view
                                dialog.hide();
                            }
                        }.execute();
                    } else {
                        // Hide loading view
                        dialog.hide();
                        // The lambda's this is the activity, because lambdas do not create their
                        // own this.
                        UiHelper.showMessage(this, getResources().getString(R.string.no_patch_found), 0);
                    }
                });
            } else if (view.getTag().equals(getString(R.string.clear_data_header))) {
                clearData();
            }
    }

    private void clearData() {
        // Opened without finishing this activity, so going back from clear data returns here.
        UiHelper.startActivityWithoutFinish(this, new Intent(this, ClearDataActivity.class));
    }

    // Show audit trail
    private void showAuditTrail() {
        // Also keeps this activity on the back stack.
        UiHelper.startActivityWithoutFinish(this, new Intent(this, AuditLogActivity.class));
    }

    // Show app maintenance
    private void showAppMaintenance() {
        // Keeps this screen on the back stack so the user returns here.
        UiHelper.startActivityWithoutFinish(this, new Intent(this, AppMaintanceActivity.class));
    }

    //View log popup
    private void showLogViewPopup() {
        // Any exception while building the viewer is written to the app log instead of reaching
        // the caller.
        try {

            final View errorLogView = LayoutInflater.from(this).inflate(R.layout.view_error_logs, null);
            final LollipopFixedWebView textView = errorLogView.findViewById(R.id.txt_detail_webview);
            // No cache and no JavaScript: the viewer only shows static HTML built from the
            // exception log.
            textView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            textView.getSettings().setJavaScriptEnabled(false);
            // Use a software layer except on PAX devices
            if (!JustBillingApplication.getJbContext().isPaxDevice())
                textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.share_log), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.DiagnosticsActivity.getValue());
            // openLog reads the exception log and viewLog renders it into the WebView. Both steps
            // are run by ShareOrViewLogTask after task.execute.
            ShareOrViewLogTask task = new ShareOrViewLogTask(DiagnosticsActivity.this, R.string.sharing_report) {
                @Override
                public void openLog() {
                    logFileText = LogHelper.readLog(Enumerators.LogType.Exception);
                }

                @Override
                public void viewLog() {
                    {
                        if (!ValidationHelper.isNullOrEmpty(logFileText)) {
                            // The replace targets the two-character text backslash-n, not a real
                            // newline, turning those escapes into HTML line breaks inside a
                            // small-font body.
                            String mainLogText = "<html><body><font size=\"2\">" + logFileText.replace("\\n", "<br/>") + "</font></body></html>";
                            textView.clearCache(true);
                            // A null base URL together with a text/html, UTF-8 payload loads the
                            // string directly without fetching anything.
                            textView.loadDataWithBaseURL(null, mainLogText, "text/html", "utf-8", null);
                        }
                    }
                }
            };
            task.execute();
            // The inflated view becomes the dialog body with a single OK button, and the handle is
            // kept in errorLogsDialog.
            errorLogsDialog = EffiaCustomAlertDialog.createDialog(this, this.getResources().getString(R.string.title_error_logs), null, true, 0, getString(R.string.Ok), null, null, null, null, null, 0, 0, 0, errorLogView);
            // The progress indicator is shown after this and hidden once the WebView finishes a
            // page. If logFileText is empty nothing is loaded, so the indicator stays visible.
            textView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    errorLogView.findViewById(R.id.progressView).setVisibility(View.GONE);
                }
            });
            errorLogView.findViewById(R.id.progressView).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    // Error log options popup (view or clear)
    private void showLogViewTypesPopup() {
        try {
            // The View button opens the viewer only if the exception log file exists; otherwise it
            // shows a message. Either way the options dialog closes.
            errorLogsDialog = EffiaCustomAlertDialog.createDialog(this, this.getResources().getString(R.string.title_error_logs), this.getResources().getString(R.string.msg_error_logs), true, 0, getString(R.string.btn_view), (view, dialog) -> {
                if (LogHelper.isLogFileExist(Enumerators.LogType.Exception)) {
                    showLogViewPopup();
                    dialog.dismiss();
                } else {
                    UiHelper.showMessage(this, getString(R.string.no_logs_to_view), 0);
                    dialog.dismiss();
                }
            }, getString(R.string.app_maintenance_clear_log), (view, dialog) ->
            {
                // The preference log is deleted only if deleting the exception log returned true,
                // because && stops early. If either delete fails, the "no logs" snackbar is shown.
                if (LogHelper.deleteLog(Enumerators.LogType.Exception) && LogHelper.deleteLog(Enumerators.LogType.Preference)) {
                    UiHelper.showSnackBarMessage(llRoot, getString(R.string.msg_logs_cleared), 0, Enumerators.MessageType.Success);
                    dialog.dismiss();
                } else
                    UiHelper.showSnackBarMessage(llRoot, getString(R.string.no_logs), 0, Enumerators.MessageType.Success);
                dialog.dismiss();
            }, null, null, 0, 0, 0, null);
            // getWindow can be null, so it is checked before the keyboard is kept hidden for this
            // dialog.
            if (errorLogsDialog.getWindow() != null)
                errorLogsDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    // Build device information text
    private String getDeviceInformation() {
        // Stays null if the package lookup fails. Both callers treat null or empty as having no
        // device info and do nothing with it.
        String deviceInfo = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // The androidOS() text is appended right after the manufacturer with no separator
            // added here. RAM is total memory in MB, and the API version is the fixed literal 5.3
            // followed by the package versionCode.
            deviceInfo = "Device ID: " + JustBillingApplication.getJbContext().getDeviceID() + "\nModel: " + Build.MODEL + "\nManufacturer: " + Build.MANUFACTURER + JustBillingApplication.getJbContext().androidOS() + "\nRAM: " + new DecimalFormat("#0.0 MB").format(DataAndStorageUsageHelper.getMemoryInfo(DiagnosticsActivity.this, Enumerators.RAMUsage.MemoryTotal)) + "\nAPI Version: " + 5.3 + " [build " + pInfo.versionCode + "]";
            // The software version line is added only when versionName is present.
            deviceInfo = deviceInfo + (ValidationHelper.isNullOrEmpty(version) ? "" : "\nSoftware Version: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.writeLog(e, null);
        }
        return deviceInfo;
    }

    private void showDialog() {
        String deviceInfo = getDeviceInformation();
        // No dialog is shown when device info could not be built.
        if (ValidationHelper.isNullOrEmpty(deviceInfo))
            return;

        // Show alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(CustomizationHelper.getAppLogo(this));
        builder.setTitle(R.string.device_info);
        builder.setMessage(deviceInfo);
        builder.setPositiveButton(getString(R.string.close), (di, i) -> di.dismiss());
        AlertDialog alert11 = builder.create();
        // The button and title are styled in the show listener, because the dialog creates those
        // views only when it is shown.
        alert11.setOnShowListener(dialog -> {
            Button b = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
            UiHelper.setAlertDialogButtonStyle(this, b, false);
            // The title view is looked up by the framework's internal "alertTitle" id, since
            // AlertDialog has no public getter for it.
            TextView title = alert11.findViewById(this.getResources().getIdentifier("alertTitle", "id", "android"));
            UiHelper.setAlertDialogTextStyle(this, title, true);
        });
        alert11.show();
    }

}
