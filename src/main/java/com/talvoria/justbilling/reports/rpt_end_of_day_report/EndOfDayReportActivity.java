/*
 * Shows an end-of-day report for one date as HTML in a WebView, choosing the HTML template by
 * paper size. onCreate wires up the toolbar and views, then renders today's report with the A4
 * template. The filter dialog lets the user pick a date and a template and re-renders through
 * generateGraph. The fields templateContent, templateName and fromDate are shared state: the menu
 * shows share, print and message only once templateContent is non-null, and printing, sharing and
 * messaging use the current values of these fields.
 */
package com.talvoria.justbilling.reports.rpt_end_of_day_report;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.async_tasks.SendMessageReportTask;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomSpinner;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CustomKeyboard;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ReportHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EndOfDayReportActivity extends AppCompatActivity {
    private LollipopFixedWebView wbvReportViewer;
    private EffiaEditText edtFromDate;
    private LinearLayout llRootReport;
    private CardView cardview;
    /**
     * Default paper size. generateGraph matches it by substring, and the dialog's clear action
     * resets it to this value.
     */
    private String templateName = "A4 inch";
    /**
     * Stays null until generateGraph produces a report. onPrepareOptionsMenu uses it to decide
     * which actions to show, and sharing exports it as a PDF.
     */
    private String templateContent;
    /**
     * Selected report date kept as a formatted string. The dialog uses it to pre-fill the date
     * field, and PrintReportTask receives it.
     */
    private String fromDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_end_of_day_report);
        initializeView();
        // Null makes generateGraph fall back to the current date, so the first screen shows
        // today's report.
        generateGraph(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen counts as another screen view.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity straight away, unlike the Up arrow, which may show the rating
        // prompt first.
        UiHelper.finishActivity(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        int i = item.getItemId();

        if (i == android.R.id.home) {

            // The flag is read once into a local variable. On the first Up press the rating prompt
            // opens and the flag is set, but the activity does not finish on that press because
            // the second check still sees the old value. Later presses finish the activity.
            boolean showRateDialog = !JustBillingApplication.getJbContext().isStopTriggerOnRepCount();

            if (showRateDialog) {

                UiHelper.rateUsOnAppStore(this);
                JustBillingApplication.getJbContext().setStopTriggerOnRepCount(true);
            }

            if (!showRateDialog) {

                UiHelper.finishActivity(this);
            }
        } else if (i == R.id.action_share_report) {

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

            // The anonymous subclass supplies the export step that ShareReportTask runs. It
            // exports the HTML currently shown, titled with the report name.
            new ShareReportTask(this) {
                @Override
                public void shareReport() {
                    ReceiptHelper.exportEODToPdf(EndOfDayReportActivity.this, templateContent, EndOfDayReportActivity.this.getResources().getString(R.string.rpt_end_of_day), true);
                }
            }.execute();

        } else if (i == R.id.action_filter) {

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.filter), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

            showDateRangeSelection();

        } else if (i == R.id.action_print) {

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

            Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(this);

            // Only these printer types are sent to PrintReportTask. Any other configured type
            // shows a message asking the user to check the printer settings.
            if (printerType.equals(Enumerators.PrinterType.Bluetooth) || printerType.equals(Enumerators.PrinterType.NGX) || printerType.equals(Enumerators.PrinterType.FBB)
                    || printerType.equals(Enumerators.PrinterType.Dorvovan) || printerType.equals(Enumerators.PrinterType.Telpo)
                    || printerType.equals(Enumerators.PrinterType.Telpo900) || printerType.equals(Enumerators.PrinterType.Citizen) || printerType.equals(Enumerators.PrinterType.PT7003)
                    || printerType.equals(Enumerators.PrinterType.A920) || printerType.equals(Enumerators.PrinterType.TVS) || printerType.equals(Enumerators.PrinterType.SUNMI) || printerType.equals(Enumerators.PrinterType.Epson)) {

                // The task gets the template name and date string rather than the rendered HTML,
                // plus the root layout.
                new PrintReportTask(this, printerType, templateName, fromDate, llRootReport).execute();

            } else {

                UiHelper.showMessage(this, getString(R.string.check_printer_settings), 0);
            }
        } else if (i == R.id.action_message) {

            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.message), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.EndOfDayReportActivity.getValue());

            showMobileNumberEntryPopup();
        }

        // Every item, including home, also goes through the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem filterMenuItem = menu.findItem(R.id.action_filter);
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        MenuItem printerMenuItem = menu.findItem(R.id.action_print);
        MenuItem binMenuItem = menu.findItem(R.id.bin_loc);
        MenuItem messageMenuItem = menu.findItem(R.id.action_message);
        MenuItem createOrders = menu.findItem(R.id.action_create_req_order);
        MenuItem shareMenuItem = menu.findItem(R.id.action_share_report);

        // Share, print and message need a generated report, and message also needs a cloud setup.
        // The menu is refreshed through invalidateOptionsMenu each time generateGraph runs.
        if (templateContent != null) {

            shareMenuItem.setVisible(true);
            printerMenuItem.setVisible(true);
            messageMenuItem.setVisible(JustBillingApplication.getJbContext().isCloud());
        } else {

            shareMenuItem.setVisible(false);
            printerMenuItem.setVisible(false);
            messageMenuItem.setVisible(false);
        }

        // This activity shares the report menu layout with other reports, so it hides the items
        // that do not apply here.
        filterMenuItem.setVisible(true);
        searchMenuItem.setVisible(false);
        binMenuItem.setVisible(false);
        createOrders.setVisible(false);

        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void generateGraph(Date fromDate) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);

        // A null date means today. Both onCreate and the dialog's clear action rely on this.
        if (fromDate == null) {
            fromDate = ValueFormatter.getCurrentDate();
        }

        // Stores the date as a string so the filter dialog and print task can use it.
        this.fromDate = ValueFormatter.formatDate(fromDate);

        wbvReportViewer.setVisibility(View.VISIBLE);

        // Order matters because matching is by substring. "3.5 inch" contains "3", so it must be
        // tested before "3". For example, "3.5 inch" fails the "A4" test, passes the "3.5" test
        // and loads 3.5EndOfDay.html, while "2 inch" fails the first three tests and loads
        // 2EndOfDay.html.
        if (templateName.contains("A4")) {

            templateContent = ReportHelper.generateEndOfDayReport(this, "A4EndOfDay.html", fromDate);
        } else if (templateName.contains("3.5")) {

            templateContent = ReportHelper.generateEndOfDayReport(this, "3.5EndOfDay.html", fromDate);
        } else if (templateName.contains("3")) {

            templateContent = ReportHelper.generateEndOfDayReport(this, "3EndOfDay.html", fromDate);
        } else if (templateName.contains("2")) {

            templateContent = ReportHelper.generateEndOfDayReport(this, "2EndOfDay.html", fromDate);
        }

        // With content, the HTML is loaded with no base URL and the card is hidden. Without
        // content, the WebView is hidden and the card is shown instead. Either way, the menu is
        // rebuilt to match the new state of templateContent.
        if (!ValidationHelper.isNullOrEmpty(templateContent)) {

            wbvReportViewer.loadDataWithBaseURL(null, templateContent, "text/html", "UTF-8", null);
            cardview.setVisibility(View.GONE);
            invalidateOptionsMenu();
        } else {

            wbvReportViewer.setVisibility(View.GONE);
            cardview.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }
    }

    /**
     * Must run before generateGraph, which uses wbvReportViewer and cardview.
     */
    private void initializeView() {

        llRootReport = findViewById(R.id.ll_root_report);
        cardview = findViewById(R.id.card_view);

        wbvReportViewer = findViewById(R.id.wbv_report_viewer);

        // Set top menu
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar is optional. Without it, the title is set only if the theme provides an
        // action bar.
        if (toolbar != null) {

            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.rpt_end_of_day));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Reuses the date-range layout but hides the "to" date, keeping one date and a visible
     * template picker.
     */
    private void showDateRangeSelection() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.rpt_select_date_range, null);

        edtFromDate = view.findViewById(R.id.edt_from_date);
        edtFromDate.setHint(getString(R.string.date));
        EffiaEditText edtToDate = view.findViewById(R.id.edt_to_date);
        edtToDate.setVisibility(View.GONE);

        LinearLayout llTemplate = view.findViewById(R.id.ll_template);
        EffiaCustomSpinner spinnerTemplate = view.findViewById(R.id.spinner_templates);

        edtFromDate.clearFocus();
        edtFromDate.clearFocus();

        // The stored string is parsed to a Date and reformatted for display in the field.
        if (!ValidationHelper.isNullOrEmpty(fromDate)) {

            Date date = ValueFormatter.formatDateFiltersObject(fromDate);
            edtFromDate.setText(ValueFormatter.formatDt(date));
        }

        llTemplate.setVisibility(View.VISIBLE);

        // Each value and display text is the same as the strings generateGraph matches on, so the
        // selected value can be stored straight into templateName.
        List<String> templetList = Arrays.asList("A4 inch", "2 inch", "3 inch", "3.5 inch");

        ArrayList<SpinnerData> spinnerDataArrayList = new ArrayList<>();

        for (String s : templetList) {

            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setValue(s);
            spinnerData.setDisplay(s);
            spinnerDataArrayList.add(spinnerData);
        }

        spinnerTemplate.bindSpinner(this, spinnerTemplate, spinnerDataArrayList, true);

        if (!TextUtils.isEmpty(templateName)) {

            spinnerTemplate.setSpinnerValue(this, spinnerTemplate, templateName);
        }

        // The field cannot be focused or clicked, so the user cannot type a date into it directly.
        edtFromDate.setClickable(false);
        edtFromDate.setFocusable(false);

        // The three callbacks are OK, cancel and clear. OK and clear re-render the report, while
        // cancel only closes the dialog.
        EffiaCustomFilterDialog.showOkCancelClearDialog(this, getResources().getString(R.string.title_select_date), null, 0, (dialogInterface, dialog) -> {

            boolean validationSuccess = true;

            // fromDate is normally already set by the render in onCreate, so in practice an empty
            // field is what fails this check. The dialog then stays open with the error shown.
            if (ValidationHelper.isNullOrEmpty(fromDate) || edtFromDate.getText().toString().isEmpty()) {

                validationSuccess = false;
                edtFromDate.setError(getString(R.string.msg_select_date));
                edtFromDate.requestFocus();
            }

            if (validationSuccess) {

                // The field text is parsed and stored back as the date string, then turned into a
                // Date for generateGraph.
                fromDate = ValueFormatter.formatDateTime(ValueFormatter.formatddmmyyObject(edtFromDate.getText().toString()));
                Date date = ValueFormatter.formatDateFiltersObject(fromDate);

                // Must be set before generateGraph, which reads templateName to choose the
                // template file.
                templateName = spinnerTemplate.getDirectSelectedValue();

                generateGraph(date);

                dialog.dismiss();
            }
        }, (dialogInterface, dialog) -> dialog.dismiss(), (dialogInterface, dialog) -> {

            // Clear goes back to the defaults: the A4 template and today's date.
            templateName = "A4 inch";
            generateGraph(null);

            dialog.dismiss();
        }, view);
    }

    /**
     * Shows the message on a snackbar anchored to the report's root layout.
     */
    public void showSnackBar(String message, Enumerators.MessageType messageType) {

        UiHelper.showSnackBarMessage(llRootReport, message, 0, messageType);
    }

    private void showMobileNumberEntryPopup() {

        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.mobile_number_entry, null);

            EditText edtMobileNumber = view.findViewById(R.id.edt_mobile_number);
            // Passes a table name and a field name to ViewHelper, which sets the input length
            // limit for the phone field.
            ViewHelper.setMaxLength(this, edtMobileNumber, "CRM_Customers", "Phone");
            KeyboardView keyboardView = view.findViewById(R.id.effia_custom_keyPad);

            AlertDialog alertDialog = EffiaCustomAlertDialog.createDialog(this, getResources().getString(R.string.share_via), null, false
                    , 0, getString(R.string.Ok), (dialogInterface, dialog) -> {

                        // An empty number keeps the dialog open with an error. Otherwise the send
                        // task starts with the number and the dialog closes.
                        if (!ValidationHelper.isNullOrEmpty(edtMobileNumber.getText().toString())) {

                            new SendMessageReportTask(this, edtMobileNumber.getText().toString()).execute();

                            dialog.dismiss();
                        } else {

                            edtMobileNumber.setError(getString(R.string.message_phone_number_validation));
                            edtMobileNumber.requestFocus();
                        }
                    }, getString(R.string.Cancel), (dialogInterface, dialog) -> dialog.dismiss(), null, null, 0, 0, 0, view
            );

            // The on-screen keypad is attached to the dialog and bound to the number field.
            CustomKeyboard customKeyboard = new CustomKeyboard(this, keyboardView, R.layout.keyboard, alertDialog);
            customKeyboard.registerEditText(edtMobileNumber);

            if (alertDialog.getWindow() != null) {

                // Hiding the system soft input stops it from opening over the custom keypad.
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

        } catch (Exception e) {

            // Any failure while building the popup is logged and not passed on, so the report
            // screen stays open.
            LogHelper.writeLog(e, null);
        }
    }
}
