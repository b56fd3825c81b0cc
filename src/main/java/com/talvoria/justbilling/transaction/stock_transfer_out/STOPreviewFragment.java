/*
 * Shows a read-only preview of one stock transfer out: its number, date and time, requisition
 * number, source and destination branches, and its line items. onCreateView reads the arguments,
 * binds the views, then loads the transfer and its lines through BL_PUR_Management and fills the
 * screen. On phones the item list starts collapsed to three rows and a toggle switches between
 * three and all rows. The class also merges tax summaries, builds a payment-cleared dialog from a
 * sales receipt, and prints through a web view.
 */
package com.talvoria.justbilling.transaction.stock_transfer_out;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.transaction.payment.PaymentBreakupAdapterForInvPreview;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The fields are shared state filled by initializeViewWithEvents and processIntent and then read
 * by bindData and the click handlers. They are valid only after onCreateView has run.
 */
public class STOPreviewFragment extends Fragment {

    private TextView tvDateTimeMixed;
    /**
     * Set from the "from" argument and compared case-insensitively with "masters" to hide the
     * bottom bar. It stays empty when the key is absent.
     */
    String from = "";
    /**
     * True while the phone item list is collapsed, so the next tap on the toggle expands it.
     */
    private boolean isShowAllItemClicked = true;
    Context context;
    EffiaEditText edtDescription;
    private LollipopFixedWebView wbvReportViewer;
    RelativeLayout rlDueAmt;
    private TextView tvInvoiceNumber;
    ImageView imgSkip, imgFreq, imgShowDrop;
    /**
     * Holds the transfer order number taken from the INVOICENO argument. It is used both as the
     * filter value for the header query and as the key for the line query.
     */
    private String salesInvoiceNo;
    RecyclerView rvPayments;
    private CardView imgCustomerFeedbackHappy, imgCustomerFeedbackNeutral, imgCustomerFeedbackSad;
    View duev2, duev1;

    private TextView tv_allItems;
    LinearLayout imgShare, llAgent, llCustomer, llPayments, llFeedBack, llTotals, llShowAllItems, llewaybill, llVocherDate;
    /**
     * Start values only; onCreateView replaces both with the sizes returned by
     * UiHelper.getTextSize.
     */
    int smallLength = 30, largeLength = 45;
    private TextView tvShipToBranch,tvStoRequisitionNumber;
    private TextView tvRequestedToBranch;
    RecyclerView rvSoldItemsListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = null;
        // getArguments() is dereferenced here and in processIntent, so the fragment must be
        // created with an arguments bundle. Portrait orientation or a true ONLY_MOBILE_PREVIEW
        // flag selects the portrait layout. Any other case inflates the landscape layout.
        if (UiHelper.isOrientationPortrait(getActivity()) || (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW")) ) {
            v = inflater.inflate(R.layout.activity_sto_preview_portrait, container, false);
        } else {
            v = inflater.inflate(R.layout.activity_sto_preview_land, container, false);
        }
        context = getActivity();

        //getting the global variables smallFontSize and largeFontSize
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);

        // processIntent must run before initializeViewWithEvents, because that method reads from
        // to decide whether to hide the bottom bar.
        processIntent();

        initializeViewWithEvents(v);

        // Runs last because it needs both the bound views and salesInvoiceNo.
        bindData(v);
        return v;
    }

    /**
     * Returns true when the masked screen size equals either 4 or SCREENLAYOUT_SIZE_LARGE; any
     * other size counts as a phone. bindData uses this to decide whether to collapse the item
     * list.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    private void bindData(View v) {
        // Builds the filter by putting salesInvoiceNo inside single quotes, and uses only the
        // first row returned. If the list is null or empty, transferOut stays null and the whole
        // header section below is skipped.
        ArrayList<VU_PUR_TransferOut> lstSalesInvoiceReceipt = BL_PUR_Management.getTransferOutList(getActivity(), "TransferOrderNo = '" + salesInvoiceNo + "'", null);
        VU_PUR_TransferOut transferOut = null;
        if (lstSalesInvoiceReceipt != null && !lstSalesInvoiceReceipt.isEmpty()) {
            transferOut = lstSalesInvoiceReceipt.get(0);

            // Lines are fetched only when a header row was found. An empty or null line list
            // leaves both count views and the list unchanged.
            final ArrayList<VU_PUR_TransferOutLine> TransferOutLinesReceipt = BL_PUR_Management.getTransferOutLines(getActivity(), salesInvoiceNo);
            if (TransferOutLinesReceipt != null && !TransferOutLinesReceipt.isEmpty()) {
                TextView tvItemsCountArrow = v.findViewById(R.id.tvItemsCount);
                TextView tvItemsCount = v.findViewById(R.id.tvItemsCount1);
                tvItemsCountArrow.setText("" + TransferOutLinesReceipt.size());
                tvItemsCount.setText("" + TransferOutLinesReceipt.size());

                // on phones only the first items are listed until the list is expanded
                if (!isTablet(context)) {
                    // With more than three lines the list starts with the first three rows and the
                    // toggle is shown. With three or fewer, all rows are shown and the toggle is
                    // hidden. For example, five lines show rows 0 to 2 at first.
                    if (TransferOutLinesReceipt.size() > 3 ){
                        llShowAllItems.setVisibility(View.VISIBLE);
                        showAllItems(TransferOutLinesReceipt,false);
                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(TransferOutLinesReceipt,true);
                    }

                    // Each tap flips isShowAllItemClicked and rebuilds the adapter. With five
                    // lines, the first tap shows all five, sets the up arrow and the minimize
                    // text. The next tap returns to three rows with the down arrow and the
                    // show-all text.
                    llShowAllItems.setOnClickListener(v1 -> {
                        if(isShowAllItemClicked){
                            isShowAllItemClicked = false;
                            showAllItems(TransferOutLinesReceipt,true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                            tv_allItems.setText(getString(R.string.txt_minimize));
                        }else{
                            isShowAllItemClicked = true;
                            showAllItems(TransferOutLinesReceipt,false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                            tv_allItems.setText(getString(R.string.show_all_items));
                        }
                    });
                } else {
                    // On tablets the list always shows every line and the toggle gets no listener.
                    showAllItems(TransferOutLinesReceipt,true);
                }

            }

        }

        if (transferOut != null) {

            tvInvoiceNumber.setText(context.getString(R.string.sto_txt) + "# " + transferOut.getTransferOrderNo());

            // Date and time both come from TransferOrderDate, formatted separately and joined with
            // " | ".
            tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(transferOut.getTransferOrderDate()) + " | " + ValueFormatter.formatInvoiceTime(transferOut.getTransferOrderDate()));

            tvStoRequisitionNumber.setText(transferOut.getRequisitionOrderNo());

            BL_APP_Management.getOrganizationDetails(context);
            BL_UMX_Management.getMyBranchDetails(context,null);
            // The destination branch is always looked up from ShipOrgBranchID.
            UMX_UserOrgBranch branchTo = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, transferOut.getShipOrgBranchID(), null);
            UMX_UserOrgBranch brachFrom = null;
            if (transferOut.getUserOrgBranchID() >0) {
                brachFrom = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, transferOut.getUserOrgBranchID(), null);
            }

            // The source branch is looked up only for a positive ID. A zero or negative ID, or a
            // failed lookup, leaves that branch text empty.

            String fromBuff = brachFrom != null ? brachFrom.getBranchName() : "";
            if(brachFrom != null && !ValidationHelper.isNullOrEmpty(brachFrom.getAddress())){
                fromBuff = fromBuff+"\n"+brachFrom.getAddress();
            }

            String toBuff = branchTo != null ? branchTo.getBranchName() : "";
            if(branchTo != null && !ValidationHelper.isNullOrEmpty(branchTo.getAddress())){
                toBuff = toBuff+"\n"+branchTo.getAddress();
            }

            // The destination text goes to tvShipToBranch and the source text goes to
            // tvRequestedToBranch.
            tvShipToBranch.setText(toBuff);
            tvRequestedToBranch.setText(fromBuff);
        }
    }

    /**
     * Merges one tax amount into a caller-owned list in place. Only the first entry with the same
     * name is updated, then the loop breaks. A new entry is appended when no name matches.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummary, String taxName, double taxRate, BigDecimal taxCollected, BigDecimal assessableValue) {
        boolean folderExists = false;
        for (int i = 0; i < taxSummary.size(); i++) {
            TaxSummary tax = taxSummary.get(i);
            // Same name and equal taxable amount means compareTo returns zero, so scale is ignored
            // (100.0 equals 100.00). Tax and rate are added and the taxable amount is kept. For
            // example, an entry {tax 5, rate 5, taxable 100} plus (rate 9, tax 9, taxable 100)
            // becomes {14, 14, 100}.
            if (tax.getTaxName().equals(taxName) && tax.getTaxableAmount().compareTo(assessableValue) == 0) {
                tax.setTax(tax.getTax().add(taxCollected));
                tax.setTaxRate(tax.getTaxRate() + taxRate);
                tax.setTaxableAmount(tax.getTaxableAmount());

                folderExists = true;
                break;
            } else if (tax.getTaxName().equals(taxName) && (tax.getTaxableAmount().compareTo(assessableValue) > 0 || tax.getTaxableAmount().compareTo(assessableValue) < 0)) {
                tax.setTax(tax.getTax().add(taxCollected));
                tax.setTaxRate(tax.getTaxRate());
                tax.setTaxableAmount(tax.getTaxableAmount().add(assessableValue));
                folderExists = true;
                break;
            }

        }
        if (!folderExists) {
            TaxSummary newTaxSummary = new TaxSummary();
            newTaxSummary.setTax(taxCollected);
            newTaxSummary.setTaxName(taxName);
            newTaxSummary.setTaxRate(taxRate);
            newTaxSummary.setTaxableAmount(assessableValue);
            taxSummary.add(newTaxSummary);
        }
    }

    /**
     * Builds and shows a non-cancelable dialog that summarises a sales receipt and its payments.
     * billReceipt and salesInvoiceLinesReceipts are dereferenced without checks, so both must be
     * non-null. paymentLinesReceipt may be null.
     */
    void showAlertDialog(VU_SAL_SalesInvoiceReceipt billReceipt,
                         ArrayList<VU_ACC_PaymentLineReceipt> paymentLinesReceipt,
                         ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLinesReceipts) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.dialog_invoice_cleared, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(popupView);
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertD.setCancelable(false);
        TextView tvCurrencySymbol = popupView.findViewById(R.id.tvCurrencySymbol);
        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        // A currency code of "-1" is replaced with "INR" before the symbol lookup. Any other code
        // is passed through unchanged.
        if (!ValidationHelper.isNullOrEmpty(currencyCode) && currencyCode != null && currencyCode.equals("-1")) {
            currencyCode = "INR";
        }
        String symbol = BL_APP_Management.getCurrencySymbol(context, currencyCode, null);
        tvCurrencySymbol.setText(symbol);
        TextView txtNetReceivable = popupView.findViewById(R.id.txt_net_receivable);

        TextView lblDue = popupView.findViewById(R.id.lblDue);
        TextView tvTotalText = popupView.findViewById(R.id.tvTotalText);
        TextView tvPaidText = popupView.findViewById(R.id.tvPaidText);

        TextView tvDash = popupView.findViewById(R.id.tvDash);
        TextView tvPayment = popupView.findViewById(R.id.tvPayment);
        TextView tvItemsCount = popupView.findViewById(R.id.tvItemsCount);
        TextView tvChange = popupView.findViewById(R.id.tvChange);
        TextView tvReturnAmount = popupView.findViewById(R.id.tvReturnAmount);
        TextView tvTotal = popupView.findViewById(R.id.tvTotal);
        TextView tvPaidAmount = popupView.findViewById(R.id.tvPaidAmount);

        LinearLayout llReturnToCustomer = popupView.findViewById(R.id.llReturnToCustomer);
        LinearLayout llChangeProcessed = popupView.findViewById(R.id.llChangeProcessed);

        RecyclerView rvPayments = popupView.findViewById(R.id.rvPayments);

        // Without payment lines the adapter is never set and the payment heading is hidden.
        if (paymentLinesReceipt != null && !paymentLinesReceipt.isEmpty()) {
            PaymentBreakupAdapterForInvPreview paymentAdapter = new PaymentBreakupAdapterForInvPreview(paymentLinesReceipt, context);
            rvPayments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvPayments.setAdapter(paymentAdapter);
        } else
            tvPayment.setVisibility(View.GONE);

        tvItemsCount.setText("" + salesInvoiceLinesReceipts.size());

        // A positive current due switches both labels to the due wording and shows the due amount
        // twice. Otherwise the paid amount shows the net receivable. The total always shows the
        // net receivable.
        if (billReceipt.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            lblDue.setText(getResources().getString(R.string.balance_due));
            tvPaidText.setText(getResources().getString(R.string.due_amount));
            txtNetReceivable.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, billReceipt.getCurrentDue())));
            tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, billReceipt.getCurrentDue())));
        } else
            tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, billReceipt.getNetReceivable())));

        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, billReceipt.getNetReceivable())));


        // Only CASH lines add their tendered amount to cashReceived and their transaction amount
        // to cashApplied. Every line adds its transaction amount to cashPassedFor.
        BigDecimal cashReceived = new BigDecimal("0.00"), cashPassedFor = new BigDecimal("0.00"), cashApplied = new BigDecimal("0.00");
        if (paymentLinesReceipt != null) {
            for (int i = 0; i < paymentLinesReceipt.size(); i++) {
                if (paymentLinesReceipt.get(i).getPaymentModeCode() != null && paymentLinesReceipt.get(i).getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())) {
                    cashReceived = cashReceived.add(paymentLinesReceipt.get(i).getTenderedAmount());
                    cashApplied = cashApplied.add(paymentLinesReceipt.get(i).getTransactionAmount());
                }
                cashPassedFor = cashPassedFor.add(paymentLinesReceipt.get(i).getTransactionAmount());
            }
        }
        double returnAmount = 0.0;
        // The change is cashReceived minus cashApplied. For example, 500 tendered in cash against
        // 430 applied gives 70. That shows the return amount, hides the dash and sets the
        // change-processed label. A result of zero or less hides the return rows and shows proceed
        // instead.
        returnAmount = Double.parseDouble(String.valueOf(cashReceived.subtract(cashApplied)));
        if (returnAmount > 0) {
            tvReturnAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, cashReceived.subtract(cashApplied))));
            tvDash.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.change_n_processed));
        } else {
            llReturnToCustomer.setVisibility(View.GONE);
            tvReturnAmount.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.proceed));
        }
        final AlertDialog finalAlertD = alertD;
        // Since setCancelable(false) is set, tapping this row is the only path in this code that
        // closes the dialog.
        llChangeProcessed.setOnClickListener(v -> {
            finalAlertD.dismiss();
        });

        // Posted so the sizing runs after the dialog's views are attached. The list is measured
        // unconstrained, then its height is capped at a quarter of the screen height. For example,
        // on a 2000 px screen the cap is 500, so 320 stays 320 and 800 becomes 500.
        rvPayments.post(() -> {
            // measure the payment list
            rvPayments.measure(0, 0);
            // 25 %  of screen
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
            int finalHeight = rvPayments.getMeasuredHeight() < maxHeight
                    ? rvPayments.getMeasuredHeight() : maxHeight;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rvPayments.getLayoutParams();
            lp.height = finalHeight;
            lp.gravity = Gravity.CENTER;
            rvPayments.setLayoutParams(lp);
        });

        alertD.show();

    }

    /**
     * Each call builds a new adapter and layout manager rather than updating the existing ones.
     * showAll passes the full list; otherwise a copy of the first rows is passed.
     */
    private void showAllItems(ArrayList<VU_PUR_TransferOutLine> TransferOutLinesReceipt, boolean showAll) {

        if(showAll) {
            STOSoldItemListAdapter adapter = new STOSoldItemListAdapter(TransferOutLinesReceipt, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }else {

            ArrayList<VU_PUR_TransferOutLine> dataList = new ArrayList<>();

            // The loop stops at index 2 or at the list end, whichever comes first. That gives at
            // most three rows, and fewer when the list is shorter.
            for (int i = 0; (i <TransferOutLinesReceipt.size() && i<=2); i ++ ){
               //only the first 3 items
                dataList.add(TransferOutLinesReceipt.get(i));
            }

            STOSoldItemListAdapter adapter = new STOSoldItemListAdapter(dataList, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the arguments bundle. salesInvoiceNo is set only when INVOICENO is present, so
     * bindData depends on that key.
     */
    private void processIntent() {

        final Bundle bundle = getArguments();
        if (bundle.containsKey("INVOICENO")) {
            this.salesInvoiceNo = bundle.getString("INVOICENO");
            String strRecallFrom = bundle.getString("RECALLFROM");

            if(strRecallFrom != null && !strRecallFrom.isEmpty()){
                // A non-empty RECALLFROM value must match an enum constant name exactly, or
                // valueOf throws IllegalArgumentException.
                Enumerators.RecallFrom recallFrom =  Enumerators.RecallFrom.valueOf(strRecallFrom);
            } else {
                Enumerators.RecallFrom recallFrom =  Enumerators.RecallFrom.NONE;
            }
        }

        if (bundle.containsKey("from")){
            from = bundle.getString("from");
        }
    }

    /**
     * The cart held in ObjectHolder is cleared on every call. Only when isFinish is true does it
     * open StockTransferActivity through UiHelper.startActivityWithAllClear.
     */
    public void onBackButtonPressed(boolean isFinish) {
        ObjectHolder.clearCart(context);
        if (isFinish) {
            UiHelper.startActivityWithAllClear(getActivity(), new Intent(context, StockTransferActivity.class));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view on every resume, not just the first, under the
        // InvoicePreviewActivity screen name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());


    }

    /**
     * Returns all three feedback cards to the white_80 background, clears their tags and enables
     * them again, so no choice remains selected.
     */
    void resetSelection() {
        imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_80));
        imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_80));
        imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white_80));
        imgCustomerFeedbackHappy.setTag(null);
        imgCustomerFeedbackNeutral.setTag(null);
        imgCustomerFeedbackSad.setTag(null);
        imgCustomerFeedbackHappy.setEnabled(true);
        imgCustomerFeedbackNeutral.setEnabled(true);
        imgCustomerFeedbackSad.setEnabled(true);
    }

    /**
     * Binds the layout's views to the fields used later by bindData, showAllItems and the dialogs.
     * Views kept only in locals are looked up but not used after this method.
     */
    private void initializeViewWithEvents(View v) {
        // The field must be assigned here, because printWithPreview reads it. The same-named local
        // below does not set it.
        wbvReportViewer = v.findViewById(R.id.wbv_report_viewer);
        LinearLayout ll_bottom_bar = v.findViewById(R.id.ll_bottom_bar);
        LollipopFixedWebView wbvReportViewer = v.findViewById(R.id.wbv_report_viewer);
        RelativeLayout rl_root_bill_history = v.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = v.findViewById(R.id.tvInvoiceNumber);
        rlDueAmt = v.findViewById(R.id.rlDueAmt);
        duev2 = v.findViewById(R.id.duev2);
        duev1 = v.findViewById(R.id.duev1);
        TextView tvDueAmt = v.findViewById(R.id.tvDueAmt);
        imgFreq = v.findViewById(R.id.imgFreq);
        edtDescription = v.findViewById(R.id.edt_description);
        tvShipToBranch = v.findViewById(R.id.tvShipToBranch);
        tvRequestedToBranch = v.findViewById(R.id.tvRequestedToBranch);
        TextView tvSoldItems = v.findViewById(R.id.tvSoldItems);
        TextView tvPayment = v.findViewById(R.id.tvPayment);
        tvDateTimeMixed = v.findViewById(R.id.tvDateTimeMixed);
        TextView tvInvoiceNext = v.findViewById(R.id.tvInvoiceNext);
        TextView tvSkipInv = v.findViewById(R.id.tvSkipInv);
        llCustomer = v.findViewById(R.id.llCustomer);
        llAgent = v.findViewById(R.id.llAgent);
        llewaybill = v.findViewById(R.id.ll_eway_bill);
        llPayments = v.findViewById(R.id.llPayments);
        llFeedBack = v.findViewById(R.id.llFeedBack);
        llTotals = v.findViewById(R.id.llTotals);
        imgShare = v.findViewById(R.id.imgShare);
        llShowAllItems = v.findViewById(R.id.llShowAllItems);
        llVocherDate = v.findViewById(R.id.llVocherDate);
        TextView tvCustomerName = v.findViewById(R.id.tvCustomerName);
        TextView tvEwayBillNumber = v.findViewById(R.id.tvEwayBillNumber);
        TextView tvVocherDate = v.findViewById(R.id.tvVocherDate);
        TextView tvCustomerType = v.findViewById(R.id.tvCustomerType);
        TextView tvTotal = v.findViewById(R.id.tvTotal);
        TextView tvDiscounts = v.findViewById(R.id.tvDiscounts);
        TextView tvTaxes = v.findViewById(R.id.tvTaxes);
        TextView tvGrandTotal = v.findViewById(R.id.tvGrandTotal);
        TextView tvCustomerNumber = v.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = v.findViewById(R.id.tvAgentName);
        imgShowDrop = v.findViewById(R.id.imgShowDrop);
        imgSkip = v.findViewById(R.id.imgSkip);
        rvSoldItemsListAdapter = v.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = v.findViewById(R.id.rvPayments);
        tv_allItems = v.findViewById(R.id.tv_allItems);
        imgCustomerFeedbackHappy = v.findViewById(R.id.image_view_customer_feedback_happy_1);
        imgCustomerFeedbackNeutral = v.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = v.findViewById(R.id.image_view_customer_feedback_sad_1);

        tvStoRequisitionNumber = v.findViewById(R.id.tv_sto_rqtn_no);

        // Opening from "masters" hides the bottom bar and with it the next button.
        if (from.equalsIgnoreCase("masters")) {
            ll_bottom_bar.setVisibility(View.GONE);
        }

        RelativeLayout rlNext = v.findViewById(R.id.rlNext);
        // The next button clears the cart and returns to StockTransferActivity.
        rlNext.setOnClickListener(v1 -> {
            onBackButtonPressed(true);


        });
        // Applies the length limit for the CRM_Feedback Description setting to the description
        // field.
        ViewHelper.setMaxLength(context, edtDescription, "CRM_Feedback", "Description");

    }

    /**
     * Delegates to BillHelper with the web view bound in initializeViewWithEvents, so this must be
     * called only after onCreateView.
     */
    void printWithPreview(String reportType){
        BillHelper.printBillWithPreview(context, wbvReportViewer, reportType);
    }

}
