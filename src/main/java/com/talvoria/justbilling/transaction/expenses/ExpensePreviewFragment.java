/*
 * Shows a read-only preview of one operating expense voucher and then hands the stored payment to
 * the bill delivery step. onCreateView picks a portrait or landscape layout and then runs four
 * steps in a fixed order. processIntent copies the fragment arguments into fields,
 * initializeViewWithEvents finds the views and wires the buttons, bindData loads the expense and
 * its payment lines into those views, and processAutoPrint delivers the bill. The order matters:
 * salesInvoiceNo keys the lookups, `from` decides whether the bottom bar shows, and every view
 * field must be found before bindData writes to it. A static helper, addTaxSummary, merges tax
 * amounts into a summary list by tax name.
 */
package com.talvoria.justbilling.transaction.expenses;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.transaction.payment.PaymentBreakupAdapterForExpense;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ExpensePreviewFragment extends Fragment {
    /**
     * Set in onCreateView to the hosting activity and used by every later lookup, formatter and
     * intent.
     */
    Context context;
    LinearLayout ll_root_bill_preview, llCustomer, llAgent, llOrderInstructions, llCustomerAddress, llewaybill, llShowAllItems, llVocherDate;
    private TextView tvCustomerAddress, tvGrandTotal, tvTaxes, tvTotal, tvDueAmt, tvVocherDate, tvDateTimeMixed, tvExpenseDetails, tvExpenseLedger
            , tvInvoiceNumber;
    ImageView imgShowDrop, imgFreq;
    /**
     * Voucher number taken from the INVOICENO argument; it keys both the expense and the
     * payment-line lookups in bindData and stays null when that argument is missing.
     */
    public String salesInvoiceNo;
    /**
     * Starts as an empty string, so the equalsIgnoreCase check in initializeViewWithEvents works
     * even when no "from" argument is given.
     */
    public String from = "";
    RecyclerView rvSoldItemsListAdapter, rvPayments;
    LinearLayout llPayments, imgInvoice;
    public String trolleyNo = "";
    View duev1, duev2;
    RelativeLayout rlDueAmt, rlTaxes, rlExcahnge;
    BigDecimal customerAmount;
    private TextView tv_Amount;
    /**
     * These defaults are overwritten in onCreateView by UiHelper.getTextSize before any other step
     * runs.
     */
    int smallLength = 30, largeLength = 45;
    String quoteId;
    String mTemplateName;
    /**
     * Read from the arguments and passed back to ExpensesActivity when the user leaves this
     * preview.
     */
    private boolean isOnAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView;
        // getArguments() must not be null here. The portrait layout is used in portrait
        // orientation, or when ONLY_MOBILE_PREVIEW is both present and true; otherwise the
        // landscape layout is used.
        if (UiHelper.isOrientationPortrait(getActivity()) || (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {
            convertView = inflater.inflate(R.layout.activity_expense_preview_portrait, container, false);
        } else {
            convertView = inflater.inflate(R.layout.activity_expense_preview_landscape, container, false);
        }

        context = getActivity();
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);
        // Arguments are read before the views are wired, because the bottom bar depends on `from`,
        // and before binding, because the lookup needs salesInvoiceNo.
        processIntent();
        initializeViewWithEvents(convertView);
        bindData();
        processAutoPrint();

        return convertView;
    }

    public boolean isTablet(Context context) {
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves only the size bucket, so this is
        // true for large or xlarge screens and false for small or normal ones.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    private void bindData() {
        // If no expense matches the voucher number, the method stops and the views keep the values
        // they were inflated with.
        VU_ACC_OperatingExpense vuAccOperatingExpense = BL_FRM_Management.getOperatingExpense(context, salesInvoiceNo, null);
        if (vuAccOperatingExpense == null) {
            return;
        }
        // Payment lines are fetched under the OPR_EXPENSE transaction type for the same voucher
        // number.
        ArrayList<ACC_PaymentLine> accPaymentLines = BL_FRM_Management.getPaymentLines(this.context, Enumerators.TransactionType.OPR_EXPENSE.getValue(), salesInvoiceNo);
        BL_UMX_Management.getMyBranchDetails(context, null);
        // The payment breakdown list and its divider are shown only when at least one payment line
        // exists; a null or empty result hides the section.
        if (accPaymentLines != null && !accPaymentLines.isEmpty()) {
            duev1.setVisibility(View.VISIBLE);
            llPayments.setVisibility(View.VISIBLE);
            PaymentBreakupAdapterForExpense obj_adapter = new PaymentBreakupAdapterForExpense(accPaymentLines, this.context);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
            rvPayments.setLayoutManager(mLayoutManager);
            rvPayments.setAdapter(obj_adapter);
        } else {
            llPayments.setVisibility(View.GONE);
        }

        // The due row appears only when the current due is strictly above zero; a null or zero due
        // leaves the row as the layout defines it.
        if (vuAccOperatingExpense.getCurrentDue() != null && vuAccOperatingExpense.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            rlDueAmt.setVisibility(View.VISIBLE);
            duev2.setVisibility(View.VISIBLE);
            // The label becomes "Due Amount" only when the payment list was returned but is empty;
            // a null list keeps the layout's label.
            if (accPaymentLines != null && accPaymentLines.isEmpty()) {
                tv_Amount.setText("Due Amount");
            }
            tvDueAmt.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, vuAccOperatingExpense.getCurrentDue())));
        }
        BigDecimal totalPrice = new BigDecimal(0);
        BigDecimal totalSavings = new BigDecimal(0);
        BigDecimal totalTax = new BigDecimal(0);

        // The subtotal is just the expense amount, with no tax added.
        totalPrice = totalPrice.add(vuAccOperatingExpense.getExpenseAmount());
        // Each of the three taxes is added only if it is non-null and not negative. For example,
        // tax1 = 5.00, tax2 = null and tax3 = -1.00 give a totalTax of 5.00.
        if (vuAccOperatingExpense.getTax1() != null && vuAccOperatingExpense.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
            totalTax = totalTax.add(vuAccOperatingExpense.getTax1());
        }
        if (vuAccOperatingExpense.getTax2() != null && vuAccOperatingExpense.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
            totalTax = totalTax.add(vuAccOperatingExpense.getTax2());
        }
        if (vuAccOperatingExpense.getTax3() != null && vuAccOperatingExpense.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
            totalTax = totalTax.add(vuAccOperatingExpense.getTax3());
        }
        // compareTo ignores scale, so a total of 0.00 also hides the taxes row.
        if (totalTax.compareTo(BigDecimal.ZERO) == 0) {
            rlTaxes.setVisibility(View.GONE);
        } else {
            rlTaxes.setVisibility(View.VISIBLE);
        }

        // The grand total comes straight from the stored net payable and is not computed from the
        // subtotal and taxes shown above it.
        BigDecimal totalAmountPaid = vuAccOperatingExpense.getNetPayable();

        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, totalPrice)));
        tvTaxes.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, totalTax)));
        tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, totalAmountPaid)));
        tvExpenseLedger.setText(vuAccOperatingExpense.getLedger());
        tvCustomerAddress.setText(vuAccOperatingExpense.getPaymentTo());
        tvVocherDate.setText(ValueFormatter.formatVocherDateDate(vuAccOperatingExpense.getExpenseVoucherDate()));
        // The voucher number is shown after the localized voucher label and "# ".
        tvInvoiceNumber.setText(getResources().getString(R.string.txt_voucher_number)+"# " + vuAccOperatingExpense.getExpenseVoucherNo());
        tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(vuAccOperatingExpense.getExpenseDate()));
        tvExpenseDetails.setText(vuAccOperatingExpense.getExpenseDetails());
        llOrderInstructions.setVisibility(View.GONE);

        // The separate voucher-date row is hidden when the created date and the voucher date
        // format to the same string, so they are compared only at formatInvoiceDate's precision.
        if (ValueFormatter.formatInvoiceDate(vuAccOperatingExpense.getCreatedDate()).equals(ValueFormatter.formatInvoiceDate(vuAccOperatingExpense.getExpenseVoucherDate()))) {
            llVocherDate.setVisibility(View.GONE);
        }

        // The customer section is always hidden in this expense preview.
        llCustomer.setVisibility(View.GONE);

    }

    /***
     * function to add the tax to a matching entry of the list, or append a new entry
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaryList, String taxName, double taxRate, BigDecimal tax, BigDecimal taxableAmount) {
        // The first entry with the same name absorbs the new amounts and stops the loop. If its
        // taxable amount is equal (compareTo, so 100.0 equals 100.00), tax and rate are added; for
        // a different amount, tax and taxable amount are added and the rate is kept. For example,
        // from {GST, 5, tax 5, taxable 100}, adding (GST, 5, 5, 100) gives rate 10, tax 10,
        // taxable 100, while adding (GST, 5, 10, 200) gives rate 5, tax 15, taxable 300. Entries
        // need non-null names and taxable amounts.
        boolean isTaxExist = false;
        for (int i = 0; i < taxSummaryList.size(); i++) {
            TaxSummary taxSummary = taxSummaryList.get(i);
            if (taxSummary.getTaxName().equals(taxName) && taxSummary.getTaxableAmount().compareTo(taxableAmount) == 0) {
                taxSummary.setTax(taxSummary.getTax().add(tax));
                taxSummary.setTaxRate(taxSummary.getTaxRate() + taxRate);
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount());
                isTaxExist = true;
                break;
            } else if (taxSummary.getTaxName().equals(taxName) &&
                    (taxSummary.getTaxableAmount().compareTo(taxableAmount) > 0 || taxSummary.getTaxableAmount().compareTo(taxableAmount) < 0)) {
                taxSummary.setTax(taxSummary.getTax().add(tax));
                taxSummary.setTaxRate(taxSummary.getTaxRate());
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount().add(taxableAmount));
                isTaxExist = true;
                break;
            }
        }
        // Only a tax name not yet in the list gets a new entry, built from the given values.
        if (!isTaxExist) {
            TaxSummary taxSummary = new TaxSummary();
            taxSummary.setTax(tax);
            taxSummary.setTaxName(taxName);
            taxSummary.setTaxRate(taxRate);
            taxSummary.setTaxableAmount(taxableAmount);
            taxSummaryList.add(taxSummary);
        }
    }

    private void processIntent() {
        // Fragment arguments must be present; this method calls containsKey on them without a null
        // check.
        Bundle bundle = getArguments();
            // The recall source and the on-account flag are read only when INVOICENO is present;
            // isOnAccount defaults to false when its key is missing.
            if (bundle.containsKey("INVOICENO")) {
            salesInvoiceNo = bundle.getString("INVOICENO");
            String recallFrom = bundle.getString("RECALLFROM");
                isOnAccount = bundle.getBoolean("isOnAccount", false);
            // The string "null" is treated like a missing value. Enum valueOf throws
            // IllegalArgumentException for any text that is not exactly the name of a RecallFrom
            // constant.
            if (recallFrom != null && !recallFrom.isEmpty() && !recallFrom.equalsIgnoreCase("null")) {
                Enumerators.RecallFrom.valueOf(recallFrom);
            } else {
                Enumerators.RecallFrom recallFromEnum = Enumerators.RecallFrom.NONE;
            }
        }
        // trolleyNo keeps its empty-string default when the key is absent.
        if (bundle.containsKey("TROLLEY_NO"))
            trolleyNo = bundle.getString("TROLLEY_NO");

        if (bundle.containsKey("from"))
            from = bundle.getString("from");
    }

    public void onBackButtonPressed() {
        // The cart held by ObjectHolder is cleared before returning to ExpensesActivity with the
        // same on-account flag.
        ObjectHolder.clearCart(context);
        Intent intent = new Intent(getActivity(), ExpensesActivity.class);
            intent.putExtra("isOnAccount", isOnAccount);
        UiHelper.startActivityWithFinish(getActivity(), intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reports a screen view under the InvoicePreviewActivity screen name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    private void initializeViewWithEvents(View convertView) {
        LollipopFixedWebView wbvReportViewer = (LollipopFixedWebView) convertView.findViewById(R.id.wbv_report_viewer);
        LollipopFixedWebView wbvNew = (LollipopFixedWebView) convertView.findViewById(R.id.wbv_report_viewer);

        RelativeLayout rlRootBillHistory = convertView.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = (TextView) convertView.findViewById(R.id.tvInvoiceNumber);
        tvExpenseDetails = (TextView) convertView.findViewById(R.id.tvExpenseDetails);
        imgFreq = (ImageView) convertView.findViewById(R.id.imgFreq);
        tv_Amount = (TextView) convertView.findViewById(R.id.tvAmount);
        TextView tvItemsCount = (TextView) convertView.findViewById(R.id.tvItemsCount);
        tvExpenseLedger = (TextView) convertView.findViewById(R.id.tvExpenseLedger);
        tvDateTimeMixed = (TextView) convertView.findViewById(R.id.tvDateTimeMixed);
        llCustomer = convertView.findViewById(R.id.llCustomer);
        llAgent = convertView.findViewById(R.id.llAgent);
        llOrderInstructions = (LinearLayout) convertView.findViewById(R.id.llOrderInstructions);
        llCustomerAddress = convertView.findViewById(R.id.llCustomerAddress);
        llewaybill = convertView.findViewById(R.id.ll_eway_bill);
        llShowAllItems = (LinearLayout) convertView.findViewById(R.id.llShowAllItems);
        llVocherDate = convertView.findViewById(R.id.llVocherDate);
        imgInvoice = convertView.findViewById(R.id.imgInvoice);
        ll_root_bill_preview = convertView.findViewById(R.id.ll_root_bill_preview);
        llPayments = convertView.findViewById(R.id.llPayments);
        tvDueAmt = convertView.findViewById(R.id.tvDueAmt);
         TextView tvCustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);
        TextView tvEwayBillNumber = (TextView) convertView.findViewById(R.id.tvEwayBillNumber);
        tvVocherDate = (TextView) convertView.findViewById(R.id.tvVocherDate);
        TextView tvCustomerType = (TextView) convertView.findViewById(R.id.tvCustomerType);
        tvTotal = (TextView) convertView.findViewById(R.id.tvTotal);
        TextView tvInstructions = (TextView) convertView.findViewById(R.id.tvInstructions);
        tvCustomerAddress = (TextView) convertView.findViewById(R.id.tvCustomerAddress);
        tvTaxes = (TextView) convertView.findViewById(R.id.tvTaxes);
        tvGrandTotal = (TextView) convertView.findViewById(R.id.tvGrandTotal);
        TextView tvCustomerNumber = (TextView) convertView.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = (TextView) convertView.findViewById(R.id.tvAgentName);
        imgShowDrop = convertView.findViewById(R.id.imgShowDrop);
        rvSoldItemsListAdapter = convertView.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = convertView.findViewById(R.id.rvPayments);
        LinearLayout btnNext = convertView.findViewById(R.id.btn_next);
        TextView tvAllItems = (TextView) convertView.findViewById(R.id.tv_allItems);
        duev2 = convertView.findViewById(R.id.duev2);
        duev1 = convertView.findViewById(R.id.duev1);
        rlTaxes = convertView.findViewById(R.id.rlTaxes);
        rlDueAmt = convertView.findViewById(R.id.rlDueAmt);
        RelativeLayout rlNext = convertView.findViewById(R.id.rlNext);
        RelativeLayout rlInvoice = convertView.findViewById(R.id.rlInvoice);

        // "Next" clears the cart and opens ExpensesActivity with openNew set to true, through
        // UiHelper.startActivityWithFinish.
        rlNext.setOnClickListener((View v) -> {
            ObjectHolder.clearCart(context);
            Intent intent = new Intent(context, ExpensesActivity.class);
            intent.putExtra("openNew", true);
            UiHelper.startActivityWithFinish(getActivity(), intent);
        });

        // The invoice button takes the same path as the back action.
        rlInvoice.setOnClickListener((View v) -> {
            onBackButtonPressed();
        });

        LinearLayout llBottomBar = convertView.findViewById(R.id.ll_bottom_bar);
        // The bottom bar is hidden only when the fragment was opened with from equal to "masters",
        // ignoring case.
        if (from.equalsIgnoreCase("masters")) {
            llBottomBar.setVisibility(View.GONE);
        } else {
            llBottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void processAutoPrint() {
        // Both the payment and the bill helper come from ObjectHolder; paymentDetails must be
        // non-null for the checks below.
        Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
        BillHelper billHelper = ObjectHolder.getBillHelper(getActivity());
        boolean canPrint = false;
        // Printing is considered possible when any configured invoice delivery option has the
        // value 1; the loop stops at the first match.
        for (Enumerators.InvoiceDeliveryOption e : BL_APP_Management.getInvoiceDeliveryMethods(JustBillingApplication.instance().getApplicationContext(), null)) {
            if (e.getValue() == 1) {
                canPrint = true;
                break;
            }
        }
        // With printing possible and a bill number set, the custom-build branch delivers with the
        // last flag set to true without asking. Otherwise a dialog asks first: "Yes" (proceed
        // without print) passes false and "No" passes true. In every other case, delivery runs
        // with false.
        if (canPrint && paymentDetails.getBillNo() != null) {
            if (CustomizationHelper.isSathapanaBuild()) {
                billHelper.deliverBill(paymentDetails, false, getActivity(), true);
            } else {
                EffiaCustomAlertDialog.createDialog(getActivity(), "Go Paperless - Go Green", "Do you want to proceed without print?", false, 0, "Yes", (v, dlg) -> {
                    dlg.dismiss();
                    billHelper.deliverBill(paymentDetails, false, getActivity(), false);
                }, "No", (v, dlg) -> {
                    dlg.dismiss();
                    billHelper.deliverBill(paymentDetails, false, getActivity(), true);
                }, null, null, 0, 0, 0, null);
            }
        } else {
            billHelper.deliverBill(paymentDetails, false, getActivity(), false);
        }
    }
}
