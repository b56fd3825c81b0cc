/*
 * Runs the expense screens: a list pane, an entry form pane and a details pane, shown or hidden by
 * visibility according to orientation and device type. The list is loaded through
 * getOperatingExpenses, which builds an SQL filter from the date range, the search text and the
 * chosen ledger, and orders it by a sort key kept on the application context. Saving copies the
 * form's totals and taxes into the shared cart and rebuilds any stored payment breakdown into a
 * Payment. That Payment is parked in ObjectHolder before the payment screen opens. The selected
 * voucher number lives in a field and is mirrored into the saved state bundle.
 */
package com.talvoria.justbilling.transaction.expenses;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.DeleteExpenseTask;
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.async_tasks.ShareReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.GenericSearchItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.custom_events.JBEvent;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.databinding.ExpenseFilterLayoutBinding;
import com.talvoria.justbilling.databinding.LayoutLedgerSortBinding;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomFilterDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.ACC_ChartOfAccount;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment listener callback is implemented as an empty method, so entry fragment interactions
 * reach this activity through its public methods instead.
 */
public class ExpensesActivity extends AppCompatActivity implements ExpensesActivityEntryFragment.OnFragmentInteractionListener {

    /**
     * Request code for image results; redirect and the permission callback start the picker with
     * the literal 1, which equals this value, so onActivityResult handles their results.
     */
    private static final int INTENT_CAMERA = 1;
    /**
     * Bundle key under which the selected expense voucher number is saved and restored.
     */
    private static final String EXPENSE_VOUCHER_NO = "EXPENSE_VOUCHER_NO";
    private FrameLayout frmExpensesMaster, frmExpenseEntry, frmExpenseDetails;
    private ExpensesListFragment frgExpenseMaster;
    private ExpenseDetailsFragment frgExpenseDetails;
    private ExpensesActivityEntryFragment frgExpenseEntry;
    private Menu menu;
    /**
     * searchData is the list search text; null or empty adds no text condition to the filter.
     */
    private String expenseVoucherNo, filterCondition, searchData;
    private RelativeLayout rlRoot;
    private ArrayList<VU_ACC_OperatingExpense> expenses;
    /**
     * Last id passed to replaceFragment; saveExpenseDetails attaches the freshly uploaded image
     * path only when this is neither 1 nor 2, the two ids that bind an existing expense.
     */
    private int isEditImage;
    private boolean isPayAvailable = true;
    /**
     * Kept after onCreate; while it is non-null, getExpenseVoucherNo reads from it instead of from
     * the field, and getOperatingExpenses will not replace the restored selection.
     */
    private Bundle savedInstanceState;
    private AlertDialog alertDialog;
    private MenuItem menuSort, menufilter, menuSearch, menuShare, menuPrint;
    /**
     * Set from the "openNew" intent extra; when true the screen opens on an empty entry form
     * instead of the list.
     */
    boolean openNew = false;

    /**
     * cfromDate and ctoDate hold the range in ValueFormatter.formatDate form and go straight into
     * the BETWEEN clause; selectedLedger is the ledger chosen in the filter dialog.
     */
    private String selectedLedger, cfromDate, ctoDate;
    /**
     * The date texts exactly as typed in the filter dialog; empty means the dialog shows the
     * stored range reformatted instead.
     */
    private String selectedFromDate = "", selectedtToDate = "";
    public String templateName = "";
    /**
     * Refreshed from the stored sort key each time the sort dialog opens, so they match the order
     * currently applied to the list.
     */
    private boolean isLedgerAscending = false, isDateAscending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity properties are applied only on Android M and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            UiHelper.setActivityProperties(ExpensesActivity.this);
        // Restores the voucher number before initializeView, which may load the list and read the
        // current selection.
        if (savedInstanceState != null) {
            setExpenseVoucherNo(savedInstanceState.getString(EXPENSE_VOUCHER_NO));
        }
        // Must be stored before initializeView: getOperatingExpenses checks it and skips
        // auto-selecting the first expense when the activity is being recreated.
        this.savedInstanceState = savedInstanceState;

        setContentView(R.layout.activity_expences);
        initializeView();

        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onMessageEvent(JBEvent<GenericSearchItem> event) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_expences, menu);
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the image request that succeeded are decoded; every result, whatever
        // its code, is still forwarded to the list fragment below.
        if (requestCode == INTENT_CAMERA && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = null;

                // Above Android Q the result is either a small bitmap in the "data" extra or a
                // content URI. The first branch covers a null intent or extras without a URI;
                // otherwise the URI is decoded.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (data == null || (data.getExtras() != null && data.getData() == null)) {
                        Bundle extras = data != null ? data.getExtras() : null;
                        bitmap = extras != null ? (Bitmap) extras.get("data") : null;
                    } else {
                        Uri uri = data.getData();
                        try {
                            ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                            // A decode failure is only logged, leaving bitmap null so the generic
                            // error message is shown.
                            bitmap = ImageDecoder.decodeBitmap(source);
                        } catch (IOException e) {
                            Log.e("exp", ">>>" + e.getLocalizedMessage());
                        }

                    }
                } else {
                    // On Android Q and below decoding is delegated to ImageHelper, which also
                    // receives the result code.
                    bitmap = ImageHelper.getImageFromResult(ExpensesActivity.this, resultCode, data);
                }
                // The entry fragment gets the bitmap only when one was produced; any exception in
                // this block is logged and not shown.
                if (bitmap != null)
                    frgExpenseEntry.onImageIntent(bitmap, resultCode);
                else
                    UiHelper.showMessage(this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT);

            } catch (Exception ex) {
                LogHelper.writeLog(ex, "onActResult ExpenseAct");
            }
        }
        // Forwarded unconditionally so the list fragment can react to results it started itself.
        if (frgExpenseMaster != null) {
            frgExpenseMaster.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Caches the menu and its items so other methods can toggle them; this method is also
        // called directly after pane changes to re-run hideMenuItem.
        this.menu = menu;
        menuSort = this.menu.findItem(R.id.action_sort);
        menufilter = this.menu.findItem(R.id.action_expense_filter);
        menuSearch = this.menu.findItem(R.id.action_search);
        menuShare = this.menu.findItem(R.id.item_pdf);
        menuPrint = this.menu.findItem(R.id.item_print);
        hideMenuItem();
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled cases break to the super call at the end, except home, which returns at once.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackButtonPressed();
                return true;
            case R.id.action_search:
                // Focus moves to the list pane before the fragment toggles its search bar.
                frmExpensesMaster.requestFocus();
                if (frgExpenseMaster != null)
                    frgExpenseMaster.toggleSearch();
                break;
            case R.id.item_pdf:
                // An empty voucher number or "-1" means no expense is selected, so a warning is
                // shown instead of exporting.
                if (!ValidationHelper.isNullOrEmpty(getExpenseVoucherNo()) && !getExpenseVoucherNo().equals("-1")) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.btn_share), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ExpensesActivity.getValue());

                    // The task subclass supplies the export step; the PDF uses the expense
                    // template resolved from templateName.
                    new ShareReportTask(ExpensesActivity.this) {
                        @Override
                        public void shareReport() {
                            ReceiptHelper.exportToPdf(ExpensesActivity.this, getExpenseVoucherNo(), Enumerators.DocumentType.Expense, true, HtmlTemplateUtils.getExpenseTemplateName(templateName));
                        }
                    }.execute();
                } else {
                    UiHelper.showSnackBarMessage(frmExpenseDetails, getString(R.string.no_invoice_to_export), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                }
                break;
            case R.id.item_print_invoice:
            case R.id.item_print:
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ExpensesActivity.getValue());
                // Non-Wi-Fi printers print through a background task with the current voucher; a
                // Wi-Fi printer goes through the details fragment's print preview.
                if (!BL_APP_Management.getConfiguredType(ExpensesActivity.this).equals(Enumerators.PrinterType.Wifi)) {
                    new PrintReportTask(ExpensesActivity.this, getExpenseVoucherNo(), Enumerators.DocumentType.Expense, BL_APP_Management.getConfiguredType(ExpensesActivity.this), rlRoot, HtmlTemplateUtils.getExpenseTemplateName(templateName)).execute();
                } else {
                    frgExpenseDetails.printWithPreview(Enumerators.DocumentType.Expense);
                }
                break;
            case R.id.action_sort:
                openSortFilter();
                break;
            case R.id.action_expense_filter:
                showDateRangeSelection();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDateRangeSelection() {
        // Builds the filter dialog; the date fields are prefilled only once a range exists.
        ExpenseFilterLayoutBinding view = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.expense_filter_layout, null, false);
        // Typed text from the last accepted dialog wins; otherwise the stored range is parsed and
        // reformatted for display.
        if (cfromDate != null) {
            if (selectedFromDate.isEmpty()) {
                Date filteredDate = ValueFormatter.formatDateFiltersObject(cfromDate);
                String date = ValueFormatter.formatDt(filteredDate);
                view.edtFrom.setText(date);
            } else {
                view.edtFrom.setText(selectedFromDate);
            }
        }
        if (ctoDate != null) {
            if (selectedtToDate.isEmpty()) {
                Date filteredDate = ValueFormatter.formatDateFiltersObject(ctoDate);
                String date = ValueFormatter.formatDt(filteredDate);
                view.edtTo.setText(date);
            } else {
                view.edtTo.setText(selectedtToDate);
            }
        }

        // The ledger spinner lists chart-of-account rows whose LedgerTypeCode is 'OPR', and the
        // earlier choice is reselected when one exists.
        view.spnLedger.bindSpinner(this, view.spnLedger, "ACC_ChartOfAccounts", "Ledger", "Ledger", "LedgerTypeCode='OPR'", ACC_ChartOfAccount.class, false);
        if (!TextUtils.isEmpty(selectedLedger))
            view.spnLedger.setSpinnerValue(this, view.spnLedger, selectedLedger);

        EffiaCustomFilterDialog.showOkCancelClearDialog(this,
                getResources().getString(R.string.title_sel_date_range), null, 0,
                (v, alertDialog) -> {
                    // Regular OK button click handler

                    boolean noErrors = true;
                    // Both dates are parsed up front; the ordering check runs only when both
                    // parse, so an unparsable text passes that check.
                    Date cfromDateObj = ValueFormatter.formatddmmyyObject(view.edtFrom.getText().toString());
                    Date ctoDateObj = ValueFormatter.formatddmmyyObject(view.edtTo.getText().toString());
                    if (ValidationHelper.isNullOrEmpty(view.edtFrom.getText().toString())) {
                        view.edtFrom.setError(getString(R.string.msg_from_date));
                        view.edtFrom.requestFocus();
                        view.edtFrom.getParent().requestChildFocus(view.edtFrom, view.edtFrom);
                        noErrors = false;
                    } else if (ValidationHelper.isNullOrEmpty(view.edtTo.getText().toString())) {
                        view.edtTo.setError(getString(R.string.msg_to_date));
                        view.edtTo.requestFocus();
                        view.edtTo.getParent().requestChildFocus(view.edtTo, view.edtTo);
                        noErrors = false;
                    } else if (cfromDateObj != null && ctoDateObj != null && (cfromDateObj.getTime() > ctoDateObj.getTime())) {
                        view.edtTo.setError(getString(R.string.to_date_greater_from_date));
                        view.edtTo.requestFocus();
                        view.edtTo.getParent().requestChildFocus(view.edtTo, view.edtTo);
                        noErrors = false;
                    }
                    // On success the range, the typed texts and the ledger are committed together,
                    // then the list is reloaded unsorted.
                    if (noErrors) {
                        cfromDate = ValueFormatter.formatDate(cfromDateObj);
                        ctoDate = ValueFormatter.formatDate(ctoDateObj);
                        selectedFromDate = view.edtFrom.getText().toString();
                        selectedtToDate = view.edtTo.getText().toString();
                        selectedLedger = view.spnLedger.getDirectSelectedValue();
                        rebindMasterFragment(false);
                        alertDialog.dismiss();
                    }
                },
                (v, alertDialog) -> {
                    alertDialog.dismiss();
                }, (v, alertDialog) -> {
                    // Clear button click handler
                    setDefaultDateRange();
                    selectedLedger = "";
                    selectedFromDate = "";
                    selectedtToDate = "";
                    rebindMasterFragment(false);
                    alertDialog.dismiss();
                    // Always dismiss
                }, view.getRoot()
        );
    }

    /**
     * Builds the WHERE text for the expense view. Example: search "Joe's", range A to B, ledger
     * "Rent" gives "(ExpenseVoucherNo LIKE '%Joe''s%' OR Ledger LIKE '%Joe''s%' OR PaymentTo LIKE
     * '%Joe''s%') AND  date(ExpenseDate) BETWEEN 'A' AND 'B' AND Ledger = 'Rent'".
     */
    private String getFilterCondition() {
        String filter = "";
        if (!TextUtils.isEmpty(searchData)) {
            // Escape single quotes so the search text stays inside the SQL literal
            String search = searchData.replace("'", "''");
            filter = "(ExpenseVoucherNo LIKE '%" + search + "%' OR Ledger LIKE '%" + search + "%' OR PaymentTo LIKE '%" + search + "%') AND ";
        }

        // The date clause is always present, so callers must set cfromDate and ctoDate first, as
        // getOperatingExpenses does when reset is true.
        filter = filter + " date(ExpenseDate) BETWEEN '" + cfromDate + "' AND '" + ctoDate + "'";

        // A ledger of "-1" is treated like no ledger; any other value is trimmed and
        // quote-escaped.
        if (!TextUtils.isEmpty(selectedLedger) && !selectedLedger.equals("-1")) {
            filter = filter + " AND Ledger = '" + selectedLedger.trim().replace("'", "''") + "'";
        }

        return filter;
    }

    /**
     * The key is stored on the application context, so it also applies to later list loads until
     * onBackButtonPressed resets it.
     */
    private void doSortExpenses(String sortBy) {
        JustBillingApplication.getJbContext().setExpensesSortBy(sortBy);
        rebindMasterFragment(true);
    }

    /**
     * The range ends now and starts 30 days earlier; adding 0 days leaves the calendar unchanged
     * before the end date is read.
     */
    private void setDefaultDateRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, (0));
        Date toDate = cal.getTime();
        cal.add(Calendar.DATE, (-30));
        Date fromDate = cal.getTime();
        cfromDate = ValueFormatter.formatDate(fromDate);
        ctoDate = ValueFormatter.formatDate(toDate);
    }

    private void openSortFilter() {
        LayoutLedgerSortBinding view = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_ledger_sort, null, false);

        // Any stored key other than these two exact strings leaves both flags false, e.g. the
        // default "ExpenseDate DESC" makes the date option sort ascending on its first tap.
        isLedgerAscending = "Ledger ASC".equals(JustBillingApplication.getJbContext().getExpensesSortBy());
        isDateAscending = "ExpenseDate ASC".equals(JustBillingApplication.getJbContext().getExpensesSortBy());

        ledgerSortIcon(view);
        dateSortIcon(view);

        // Each tap flips its own flag and applies the matching key; for example isLedgerAscending
        // false becomes true and sorts by "Ledger ASC".
        view.llAmountSort.setOnClickListener(v -> {
            isLedgerAscending = !isLedgerAscending;
            doSortExpenses(isLedgerAscending ? "Ledger ASC" : "Ledger DESC");
            ledgerSortIcon(view);
            alertDialog.dismiss();
        });
        view.llOrderDateSort.setOnClickListener(v -> {
            isDateAscending = !isDateAscending;
            doSortExpenses(isDateAscending ? "ExpenseDate ASC" : "ExpenseDate DESC");
            dateSortIcon(view);
            alertDialog.dismiss();
        });

        // Assigned after the listeners are set, but they read the field only when tapped, so they
        // dismiss this dialog.
        alertDialog =
                EffiaCustomFilterDialog.showOnlyDialog(this,
                        getResources().getString(R.string.sorting),
                        null, 0,
                        view.getRoot()

                );

        alertDialog.show();
    }

    /**
     * The ledger row icon follows isLedgerAscending and must be refreshed after each flip.
     */
    private void ledgerSortIcon(LayoutLedgerSortBinding view) {
        if (isLedgerAscending) {
            view.icoAmountSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ztoa));
        } else {
            view.icoAmountSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_atoz));
        }
    }

    /**
     * The date row icon follows isDateAscending in the same way.
     */
    private void dateSortIcon(LayoutLedgerSortBinding view) {
        if (isDateAscending) {
            view.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ltof));
        } else {
            view.icoDateSort.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icons_sort_ftol));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the current voucher number, whichever source getExpenseVoucherNo uses, so
        // onCreate can restore it.
        savedInstanceState.putString(EXPENSE_VOUCHER_NO, getExpenseVoucherNo());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        onBackButtonPressed();
    }

    /**
     * Clearing or changing the search text reloads the list with the new filter but no sort
     * change.
     */
    public void clearSearch() {
        searchData = "";
        rebindMasterFragment(false);
    }

    public void performSearch(String searchText) {
        searchData = searchText;
        rebindMasterFragment(false);
    }

    /**
     * In landscape, or in portrait when the list pane is already showing, back opens the home
     * screen with the activity stack cleared.
     */
    private void onBackButtonPressed() {
        if (UiHelper.isOrientationLandscape(this)) {
            UiHelper.startActivityWithAllClear(ExpensesActivity.this, new Intent(ExpensesActivity.this, AppHome.class));
        } else if (frmExpenseEntry.getVisibility() == View.VISIBLE) {
            // The entry form is scrolled to its top before hiding, so it reopens at the first
            // field.
            frgExpenseEntry.scroll_expense.scrollTo(0, frgExpenseEntry.scroll_expense.getTop());
            UiHelper.setViewHidden(frmExpenseEntry);
            UiHelper.setViewVisible(frmExpensesMaster);
            // The menu is recalculated for the visible list pane, then share and print are hidden
            // explicitly.
            onPrepareOptionsMenu(menu);
            UiHelper.hideSoftKeyboard(this);
            menuShare.setVisible(false);
            menuPrint.setVisible(false);
        } else if (frmExpenseDetails.getVisibility() == View.VISIBLE) {
            UiHelper.setViewHidden(frmExpenseDetails);
            UiHelper.setViewVisible(frmExpensesMaster);
            onPrepareOptionsMenu(menu);
            UiHelper.hideSoftKeyboard(this);
            menuShare.setVisible(false);
            menuPrint.setVisible(false);
        } else {
            UiHelper.startActivityWithAllClear(ExpensesActivity.this, new Intent(ExpensesActivity.this, AppHome.class));
        }
        // Any stored sort is reset to "ExpenseDate DESC" after every back press, so the next visit
        // starts newest first.
        if (JustBillingApplication.getJbContext() != null && JustBillingApplication.getJbContext().getExpensesSortBy() != null && !ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getExpensesSortBy())) {
            JustBillingApplication.getJbContext().setExpensesSortBy("ExpenseDate DESC");
        }

    }

    /**
     * Runs only when the entry form validates; the built Payment reaches PaymentActivity through
     * ObjectHolder, not intent extras.
     */
    public void saveExpenseDetails() {
        UiHelper.hideSoftKeyboard(this);
        if (frgExpenseEntry.validateView()) {
            ACC_OperatingExpense accOperatingExpense = frgExpenseEntry.getFormValues();
            // A missing web voucher number is looked up from the current voucher, and kept only
            // when the lookup returns a positive number.
            if (accOperatingExpense.getWebExpenseVoucherNo() <= 0) {
                int webVoucherNo = BL_FRM_Management.getWebExpenseVoucherNo(ExpensesActivity.this, getExpenseVoucherNo());
                if (webVoucherNo > 0)
                    accOperatingExpense.setWebExpenseVoucherNo(webVoucherNo);
            }
            // The shared cart carries the expense amounts and three tax pairs; its net receivable
            // takes the expense's net payable and both subtotal and taxable take the expense
            // amount.
            Cart cart = ObjectHolder.getCart(ExpensesActivity.this);
            cart.setNetReceivable(accOperatingExpense.getNetPayable());
            cart.setSubTotal(accOperatingExpense.getExpenseAmount());
            cart.setTotalTaxable(accOperatingExpense.getExpenseAmount());
            cart.setTaxID1(accOperatingExpense.getTaxID1());
            cart.setTax1(accOperatingExpense.getTax1());
            cart.setTaxID3(accOperatingExpense.getTaxID3());
            cart.setTax3(accOperatingExpense.getTax3());
            cart.setTaxID2(accOperatingExpense.getTaxID2());
            cart.setTax2(accOperatingExpense.getTax2());
            ObjectHolder.setCart(cart);
            Payment paymentToSave = new Payment(cart);
            // Existing payment lines, found by the expense's own voucher number, are added before
            // the voucher number and transaction type are set.
            addPaymentLinesIfExist(accOperatingExpense, paymentToSave);
            paymentToSave.setVoucherNo(String.valueOf(accOperatingExpense.getExpenseVoucherNo()));
            paymentToSave.setTransactionType(Enumerators.TransactionType.OPR_EXPENSE);
            // Both dates default to now; the voucher date uses the expense voucher date and the
            // payment date uses the expense date when those are set.
            java.util.Date paymentDate = new java.util.Date();
            java.util.Date voucherDate = paymentDate;
            if (accOperatingExpense.getExpenseVoucherDate() != null)
                voucherDate = accOperatingExpense.getExpenseVoucherDate();
            if (accOperatingExpense.getExpenseDate() != null) paymentDate = accOperatingExpense.getExpenseDate();
            paymentToSave.setPaymentDate(paymentDate);
            paymentToSave.setVoucherDate(voucherDate);
            // Ids 1 and 2 bind an existing expense, so the uploaded image path is attached only
            // for a new entry.
            if (isEditImage != 1 && isEditImage != 2)
                paymentToSave.setExpenseImageFilePath(frgExpenseEntry.getUploadedImageFilePath());
            Intent intent = new Intent(ExpensesActivity.this, PaymentActivity.class);
            paymentToSave.setAcc_operatingExpense(accOperatingExpense);
            ObjectHolder.setPaymentDetails(paymentToSave);
            startActivity(intent);
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.text_save), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.ExpensesActivity.getValue());
        }
    }

    /**
     * Rebuilds the breakdown of an already saved expense. Cash, wallet, credit note and advance
     * lines are added during the first pass; card, cheque, bank, voucher and gateway lines only
     * collect IDs, whose detail rows are then fetched in bulk by type.
     */
    private void addPaymentLinesIfExist(ACC_OperatingExpense accOperatingExpense, Payment paymentToSave) {
        if (!ValidationHelper.isNullOrEmpty(accOperatingExpense.getExpenseVoucherNo())) {
            ArrayList<ACC_PaymentLine> accPaymentLines = BL_FRM_Management.getPaymentLines(this, Enumerators.TransactionType.OPR_EXPENSE.getValue(), accOperatingExpense.getExpenseVoucherNo());
            ArrayList<String> cardIDs = new ArrayList<>();
            ArrayList<String> chequeIDs = new ArrayList<>();
            ArrayList<String> bankIDs = new ArrayList<>();
            ArrayList<String> voucherIDs = new ArrayList<>();
            ArrayList<String> bankGatewayIDs = new ArrayList<>();
            ACC_PaymentLine accPaymentLine;
            // A null or empty result skips the loop, and with every ID list empty nothing is
            // queried.
            if (accPaymentLines != null && !accPaymentLines.isEmpty()) {
                for (int i = 0; i < accPaymentLines.size(); i++) {
                    accPaymentLine = accPaymentLines.get(i);
                    if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CARD.getValue())) {
                        cardIDs.add(String.valueOf(accPaymentLine.getCardID()));
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CHEQUE.getValue())) {
                        chequeIDs.add(String.valueOf(accPaymentLine.getChequeID()));
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BANK.getValue()) || "BANK".equals(accPaymentLine.getPaymentModeCode())) {
                        bankIDs.add(String.valueOf(accPaymentLine.getBankTransferID()));
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VOUCHER.getValue())) {
                        voucherIDs.add(String.valueOf(accPaymentLine.getGiftVoucherID()));
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())) {
                        paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), null, accPaymentLine.getTransactionAmount(), Enumerators.PaymentMode.CASH, true, null, null);
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOMPOS.getValue())) {
                        paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), null, accPaymentLine.getTransactionAmount(), Enumerators.PaymentMode.ONGOMPOS, true, null, null);
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOWALLET.getValue())) {
                        paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), null, accPaymentLine.getTransactionAmount(), Enumerators.PaymentMode.ONGOWALLET, true, null, null);
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CREDITNOTE.toString())) {
                        paymentToSave.setPaymentBreakupCreditNote(this, paymentToSave.getPaymentBreakupLineID(), accPaymentLine.getTransactionAmount(), true, accPaymentLine.getCreditNoteNo(), true);
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ADVANCE_RECEIVED.toString())) {
                        paymentToSave.setPaymentBreakupAdvanceReceived(this, paymentToSave.getPaymentBreakupLineID(), accPaymentLine.getTransactionAmount(), true, accPaymentLine.getAdvanceReceivedID(), true);
                    } else if (accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.PAYTM.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MOBIKWIK.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.FREECHARGE.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELMONEY.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.OLAMONEY.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BHIM.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AADHAARPAYMENT.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GPAY.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODACASH.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.G_MONEY.name().replace("_", "-"))
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ZEEPAY.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODAFONE.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GHQR.name())
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.E_ZWICH.name().replace("_", "-"))
                            || accPaymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.INSTAMOJO.name())) {
                        bankGatewayIDs.add(String.valueOf(accPaymentLine.getGatewayTransactionID()));
                    }
                }
            }
            if (!cardIDs.isEmpty()) {
                // The IDs are joined unquoted into an IN list, e.g. card IDs 4 and 9 give "CardID
                // IN (4,9)".
                ArrayList<ACC_PaymentByCard> accPaymentByCards = DBOperations.getData(this, "ACC_PaymentByCards", null, "CardID IN (" + TextUtils.join(",", cardIDs) + ")", null, null, ACC_PaymentByCard.class, null);
                if (accPaymentByCards != null && !accPaymentByCards.isEmpty()) {
                    ACC_PaymentByCard accPaymentByCard;
                    for (int i = 0; i < accPaymentByCards.size(); i++) {
                        accPaymentByCard = accPaymentByCards.get(i);
                        paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), String.valueOf(accPaymentByCard.getCardNo()), accPaymentByCard.getAmount(), Enumerators.PaymentMode.CARD, true, null, null);
                    }
                }
            }

            if (!bankGatewayIDs.isEmpty()) {
                // Unlike the card query, this result is not null-checked before the loop.
                ArrayList<ACC_PaymentByGateway> accPaymentByGateways = DBOperations.getData(this, "ACC_PaymentByGateway", null, "TransactionID IN (" + TextUtils.join(",", bankGatewayIDs) + ")", null, null, ACC_PaymentByGateway.class, null);
                ACC_PaymentByGateway accPaymentBank;
                for (int g = 0; g < accPaymentByGateways.size(); g++) {
                    accPaymentBank = accPaymentByGateways.get(g);
                    String paymentMode = accPaymentBank.getPaymentGatewayMode();
                    // Hyphenated stored modes are turned back into their underscore enum names so
                    // findByValue can resolve them.
                    if (paymentMode.equals("G-MONEY")) {
                        paymentMode = "G_MONEY";
                    }
                    if (paymentMode.equals("E-ZWICH")) {
                        paymentMode = "E_ZWICH";
                    }
                    paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), String.valueOf(accPaymentBank.getTransactionID()), accPaymentBank.getAmount(), Enumerators.PaymentMode.findByValue(paymentMode), true, null, null);
                }
            }


            if (!chequeIDs.isEmpty()) {
                // Cheque lines carry the bank name and account number along with the cheque number
                // and amount.
                ArrayList<ACC_PaymentByCheque> accPaymentByCheques = DBOperations.getData(this, "ACC_PaymentByCheques", null, "ChequeID IN (" + TextUtils.join(",", chequeIDs) + ")", null, null, ACC_PaymentByCheque.class, null);
                ACC_PaymentByCheque accPaymentByCheque;
                for (int i = 0; i < accPaymentByCheques.size(); i++) {
                    accPaymentByCheque = accPaymentByCheques.get(i);
                    paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), accPaymentByCheque.getChequeNo(), accPaymentByCheque.getAmount(), Enumerators.PaymentMode.CHEQUE, true, accPaymentByCheque.getBankName(), accPaymentByCheque.getOrgBankAccountNo());
                }
            }
            if (!bankIDs.isEmpty()) {
                // Bank transfers use the payment reference number as the breakup reference.
                ArrayList<ACC_PaymentByBankTransfer> accPaymentByBankTransfers = DBOperations.getData(this, "ACC_PaymentByBankTransfer", null, "BankTransferID IN (" + TextUtils.join(",", bankIDs) + ")", null, null, ACC_PaymentByBankTransfer.class, null);
                ACC_PaymentByBankTransfer accPaymentByBankTransfer;

                for (int i = 0; i < accPaymentByBankTransfers.size(); i++) {
                    accPaymentByBankTransfer = accPaymentByBankTransfers.get(i);
                    paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), accPaymentByBankTransfer.getPaymentReferenceNo(), accPaymentByBankTransfer.getAmount(), Enumerators.PaymentMode.BANK, true, accPaymentByBankTransfer.getBankName(), accPaymentByBankTransfer.getOrgBankAccountNo());
                }
            }

            if (!voucherIDs.isEmpty()) {
                ArrayList<ACC_PaymentByVoucher> accPaymentByVouchers = DBOperations.getData(this, "ACC_PaymentByVoucher", null, "GiftVoucherID IN (" + TextUtils.join(",", voucherIDs) + ")", null, null, ACC_PaymentByVoucher.class, null);
                ACC_PaymentByVoucher accPaymentByVoucher;
                for (int v = 0; v < accPaymentByVouchers.size(); v++) {
                    accPaymentByVoucher = accPaymentByVouchers.get(v);
                    paymentToSave.setPaymentBreakup(paymentToSave.getPaymentBreakupLineID(), accPaymentByVoucher.getGiftVoucherNo(), accPaymentByVoucher.getAmount(), Enumerators.PaymentMode.VOUCHER, true, null, null);
                    // Voucher types other than Own and ThirdParty leave the line's voucher type
                    // unset.
                    if (accPaymentByVoucher.getVoucherTypeCode().equals(Enumerators.GiftVoucherType.Own.getValue())) {
                        paymentToSave.setVoucherType(paymentToSave.getPaymentBreakupLineID() - 1, Enumerators.GiftVoucherType.Own);
                    } else if (accPaymentByVoucher.getVoucherTypeCode().equals(Enumerators.GiftVoucherType.ThirdParty.getValue())) {
                        paymentToSave.setVoucherType(paymentToSave.getPaymentBreakupLineID() - 1, Enumerators.GiftVoucherType.ThirdParty);
                    }
                }
            }
        }
    }

    private void initializeView() {
        //Initialize Toolbar
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_expenses);
        // The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected routes
        // to onBackButtonPressed.
        setSupportActionBar(toolBar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getResources().getString(R.string.txt_expenses));
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The template name must be loaded before any pane binds details or exports.
        updateTemplate();

        // The list fragment comes from the support fragment manager, while the entry and details
        // fragments come from the framework one.
        frgExpenseMaster = (ExpensesListFragment) getSupportFragmentManager().findFragmentById(R.id.frg_expense_master);
        frgExpenseEntry = (ExpensesActivityEntryFragment) getFragmentManager().findFragmentById(R.id.frg_expense_entry);
        frgExpenseDetails = (ExpenseDetailsFragment) getFragmentManager().findFragmentById(R.id.frg_expense_detail);

        frmExpensesMaster = (FrameLayout) findViewById(R.id.frm_expenses_master);
        frmExpenseEntry = (FrameLayout) findViewById(R.id.frm_expense_entry);
        frmExpenseDetails = (FrameLayout) findViewById(R.id.frm_expense_details);

        if (getIntent().hasExtra("openNew")) {
            openNew = getIntent().getBooleanExtra("openNew", false);
        }


        // On phones exactly one pane is made visible here: the entry form for openNew, otherwise
        // the list.
        if (!UiHelper.isTablet(this)) {
            if (openNew) {
                frmExpenseEntry.setVisibility(View.VISIBLE);
                setPayAvailable(true);
                // replaceFragment(3) resets the form; the voucher number is cleared after it so
                // nothing existing stays selected.
                replaceFragment(3);
                setExpenseVoucherNo("");
            } else {
                frmExpensesMaster.setVisibility(View.VISIBLE);
            }
        }

        rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        // Sets the default newest-first order when no sort key is stored yet.
        if (ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getExpensesSortBy())) {
            JustBillingApplication.getJbContext().setExpensesSortBy("ExpenseDate DESC");
        }
        // In landscape, openNew delegates to the list fragment's add button; otherwise the list
        // loads with the default range, showing details when expenses exist and the entry form
        // when none do.
        if (UiHelper.isOrientationLandscape(this)) {
            if (openNew) {
                if (frgExpenseMaster != null)
                    frgExpenseMaster.persformBtnAddExpenseClick();
            } else {
                if (!getOperatingExpenses(true).isEmpty()) {
                    UiHelper.setViewVisible(frmExpensesMaster);
                    UiHelper.setViewHidden(frmExpenseEntry);
                    UiHelper.setViewVisible(frmExpenseDetails);
                } else {
                    UiHelper.setViewVisible(frmExpensesMaster);
                    UiHelper.setViewVisible(frmExpenseEntry);
                    UiHelper.setViewHidden(frmExpenseDetails);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(ExpensesActivity.this, Enumerators.AnalyticsScreenName.ExpensesActivity.getValue());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFragmentInteraction() {
        // Override interaction method
    }

    private void updateTemplate() {
        // Only the first preference row is used; with no row templateName stays empty.
        ArrayList<SYS_ApplicationPreference> appPreferences = BL_SAL_Management.getTemplateName(this, "ParameterCode= 'ExpenseTemplateName'", null);
        if (appPreferences != null && !appPreferences.isEmpty()) {
            SYS_ApplicationPreference sysApplicationPreference = appPreferences.get(0);
            templateName = sysApplicationPreference.getParameterValue();
        }
    }

    /**
     * Loads the list with the current filter and sort and caches it in the expenses field, which
     * getOperatingExpense searches first.
     */
    public ArrayList<VU_ACC_OperatingExpense> getOperatingExpenses(boolean reset) {
        // reset true restores the default 30-day range before the filter is built.
        if (reset) setDefaultDateRange();
        filterCondition = getFilterCondition();
        String sortBy = JustBillingApplication.getJbContext().getExpensesSortBy();
        expenses = BL_FRM_Management.getOperatingExpenses(this, null, filterCondition, sortBy, null);
        // On a fresh start, not a recreation, the first expense of a reset load becomes the
        // selected voucher.
        if (expenses != null && !expenses.isEmpty() && reset && savedInstanceState == null)
            setExpenseVoucherNo(expenses.get(0).getExpenseVoucherNo());
        // Four or more expenses trigger the rate prompt once; the context flag stops later loads
        // repeating it.
        if (expenses != null && expenses.size() > 3 && !JustBillingApplication.getJbContext().isStopTriggerOnExpCount()) {
            UiHelper.rateUsOnAppStore(ExpensesActivity.this);
            JustBillingApplication.getJbContext().setStopTriggerOnExpCount(true);
        }

        return expenses;
    }

    public void deleteInvoice(VU_ACC_OperatingExpense VUAccOperatingExpense, String logUser, int position) {
        if (VUAccOperatingExpense != null) {
            // Deletion runs asynchronously by web voucher number; the analytics event is sent even
            // when no expense is given.
            new DeleteExpenseTask(ExpensesActivity.this, VUAccOperatingExpense.getWebExpenseVoucherNo(), position, logUser).execute();
        }
        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.dialog_delete), Enumerators.EventAction.Delete.getValue(), Enumerators.AnalyticsScreenName.ExpensesActivity.getValue());
    }

    public void afterExpenseDeleted(MethodReturn mr, int position, String logUser) {
        // On success the list fragment removes the row at the given position; on failure an
        // indefinite snackbar names the user.
        if (mr.getIsSuccess()) {
            frgExpenseMaster.deleteLiteExpenses(position, logUser);
        } else {
            showSnackBar(getString(R.string.msg_delete_failed) + " " + logUser, Enumerators.MessageType.Error);
        }
    }

    public boolean isPayAvailable() {
        return isPayAvailable;
    }

    public void setPayAvailable(boolean payAvailable) {
        this.isPayAvailable = payAvailable;
    }

    /**
     * Looks in the cached list first and falls back to a database query by voucher number.
     */
    public VU_ACC_OperatingExpense getOperatingExpense(String expenseVoucherNo) {
        VU_ACC_OperatingExpense vuAccOperatingExpense = null;
        boolean isEmpty = true;
        if (expenses != null && !expenses.isEmpty()) {
            for (int index = 0; index < expenses.size(); index++) {
                vuAccOperatingExpense = expenses.get(index);
                if (vuAccOperatingExpense.getExpenseVoucherNo().equals(expenseVoucherNo)) {
                    isEmpty = false;
                    break;
                }
            }
        }
        // When no cached row matches, the loop's last row is discarded and the database is
        // queried; a null voucher number becomes the text 'null' in the filter.
        if (isEmpty) {
            vuAccOperatingExpense = null;
            String filter = "ExpenseVoucherNo='" + (expenseVoucherNo == null ? null : expenseVoucherNo.replace("'", "''")) + "'";
            // This local list shadows the field, so the query result does not replace the cached
            // list.
            ArrayList<VU_ACC_OperatingExpense> expenses = BL_FRM_Management.getOperatingExpenses(this, null, filter, null, null);
            if (expenses != null && !expenses.isEmpty()) {
                vuAccOperatingExpense = expenses.get(0);
            }
        }
        return vuAccOperatingExpense;
    }

    public void bindDetailFragmentData() {
        // Details are bound only in landscape, where the details pane sits beside the list.
        if (UiHelper.isLandscape(this))
            frgExpenseDetails.bindData(templateName);
    }

    /**
     * id 1 binds the selected expense and shows details; id 2 binds it and shows the entry form;
     * any other id resets the form and shows it. Landscape always keeps the list visible, portrait
     * hides it.
     */
    public void replaceFragment(int id) {
        isEditImage = id;

        if (id == 1) {
            frgExpenseEntry.bindExistingExpense();
            frgExpenseDetails.bindData(templateName);
        } else if (id == 2) {
            frgExpenseEntry.bindExistingExpense();
            frgExpenseDetails.bindData(templateName);
        } else {
            frgExpenseEntry.resetEntryForm();
        }

        if (UiHelper.isOrientationLandscape(this)) {
            if (id == 1) {
                UiHelper.setViewVisible(frmExpensesMaster);
                UiHelper.setViewHidden(frmExpenseEntry);
                UiHelper.setViewVisible(frmExpenseDetails);
            } else if (id == 2) {
                UiHelper.setViewVisible(frmExpensesMaster);
                UiHelper.setViewVisible(frmExpenseEntry);
                UiHelper.setViewHidden(frmExpenseDetails);
            } else {
                UiHelper.setViewVisible(frmExpensesMaster);
                UiHelper.setViewVisible(frmExpenseEntry);
                UiHelper.setViewHidden(frmExpenseDetails);
            }
        } else {
            if (id == 1) {
                UiHelper.setViewHidden(frmExpensesMaster);
                UiHelper.setViewHidden(frmExpenseEntry);
                UiHelper.setViewVisible(frmExpenseDetails);
            } else if (id == 2) {
                UiHelper.setViewHidden(frmExpensesMaster);
                UiHelper.setViewVisible(frmExpenseEntry);
                UiHelper.setViewHidden(frmExpenseDetails);
            } else {
                UiHelper.setViewHidden(frmExpensesMaster);
                UiHelper.setViewVisible(frmExpenseEntry);
                UiHelper.setViewHidden(frmExpenseDetails);
            }
        }
        // The menu is refreshed only once it has been created, since hideMenuItem needs the cached
        // items.
        if (menu != null)
            onPrepareOptionsMenu(menu);
    }

    private void hideMenuItem() {
        // Landscape always shows sort, search and filter, and shows print and share only while
        // details are visible.
        if (UiHelper.isOrientationLandscape(this)) {
            menuSort.setVisible(true);
            menuSearch.setVisible(true);
            if (frmExpenseDetails.getVisibility() == View.VISIBLE) {
                menuPrint.setVisible(true);
                menuShare.setVisible(true);
                menufilter.setVisible(true);

            } else {
                menuPrint.setVisible(false);
                menuShare.setVisible(false);
                menufilter.setVisible(true);
            }
        } else {
            // Portrait starts with everything hidden: the list shows sort, search and filter, the
            // entry form shows none, and the details pane shows print and share.
            menuSort.setVisible(false);
            menuSearch.setVisible(false);
            menufilter.setVisible(false);
            menuPrint.setVisible(false);
            menuShare.setVisible(false);
            if (frmExpensesMaster.getVisibility() == View.VISIBLE) {
                menuSort.setVisible(true);
                menuSearch.setVisible(true);
                menufilter.setVisible(true);
            } else if (frmExpenseEntry.getVisibility() == View.VISIBLE) {
            } else {
                menuPrint.setVisible(true);
                menuShare.setVisible(true);
            }
        }
    }

    /**
     * While a saved bundle exists it takes precedence over the field, which is why
     * setExpenseVoucherNo writes to both.
     */
    public String getExpenseVoucherNo() {
        if (savedInstanceState != null) {
            return savedInstanceState.getString(EXPENSE_VOUCHER_NO);
        }
        return expenseVoucherNo;
    }

    public void setExpenseVoucherNo(String expenseVoucherNo) {
        this.expenseVoucherNo = expenseVoucherNo;
        if (savedInstanceState != null) {
            savedInstanceState.putString(EXPENSE_VOUCHER_NO, expenseVoucherNo);
        }
    }

    /**
     * Deletes synchronously by the current voucher number; an exception is logged and reported as
     * false, and the form is reset only on success.
     */
    public boolean deleteItem(String logUser) {
        MethodReturn mr = null;
        try {
            mr = BL_FRM_Management.deleteOperatingExpenses(this, getExpenseVoucherNo(), logUser, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        if (mr != null && mr.getIsSuccess()) {
            frgExpenseEntry.resetEntryForm();
            return mr.getIsSuccess();
        } else {
            return false;
        }
    }

    /**
     * With expenses remaining the form rebinds the selected one; with none it is reset, the list's
     * add button is hidden and the menu is recalculated.
     */
    public void rebindEntryOnDelete(boolean isEmpty) {
        if (!isEmpty) {
            frgExpenseEntry.bindExistingExpense();
        } else {
            if (UiHelper.isLandscape(ExpensesActivity.this))
                UiHelper.setViewVisible(frmExpenseEntry);
            setPayAvailable(true);
            frgExpenseEntry.resetEntryForm();
            frgExpenseMaster.hideAddButton();
            onPrepareOptionsMenu(menu);
        }
    }

    private void rebindMasterFragment(boolean isSort) {
        frgExpenseMaster.rebindExpenses(isSort);
    }

    public void showSnackBar(String message, Enumerators.MessageType messageType) {
        // The snackbar stays until dismissed, anchored to the root layout.
        UiHelper.showSnackBarMessage(rlRoot, message, Snackbar.LENGTH_INDEFINITE, messageType);
    }

    public void redirect() {
        // Uses request code 1 so the result reaches the INTENT_CAMERA branch of onActivityResult.
        startActivityForResult(ImageHelper.getPickImageIntent(ExpensesActivity.this), 1);
    }

    public void isShowDetail(boolean isShow) {
        frgExpenseDetails.isShowDetail(isShow);
    }

    public void setFirstItemSelected() {
        // Selects the first list row when one exists; an empty list falls back to back navigation.
        if (frgExpenseMaster.getExpenses() != null && !frgExpenseMaster.getExpenses().isEmpty()) {
            frgExpenseMaster.onItemClick(0);
        } else {
            onBackPressed();
        }
    }

    /**
     * Only request code 0 is handled, and an empty result or a single denial fails the whole request.
     * On success the image picker opens with code 1. On failure the rationale prompt is shown
     * again if the system still allows it, otherwise a permission alert.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == 0) {
            boolean isSetPermission = grantResults.length > 0;
            if (requestCode == 0) {
                for (int permission : grantResults) {
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        isSetPermission = false;
                        break;
                    }
                }
            }
            if (isSetPermission) {
                startActivityForResult(ImageHelper.getPickImageIntent(ExpensesActivity.this), 1);
            } else {
                // Only the camera permission is checked for a rationale, even when another
                // permission was the one denied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                    PermissionHelper.checkForCameraPermissions(ExpensesActivity.this, false);
                } else {
                    PermissionHelper.permissionAlert(this);
                }
            }
        }
    }
}
