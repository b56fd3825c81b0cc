/*
 * Shows a read-only preview of one goods received note, picked by the number passed in the
 * fragment arguments. onCreateView picks a portrait or landscape layout, then runs three steps in
 * a fixed order: processIntent reads the arguments into fields, initializeViewWithEvents binds the
 * view fields, and bindData queries the note, its lines and the linked transfer-out record to fill
 * them. That order matters because bindData reads both the note number and the bound views. On
 * phones the item list is cut to three rows with an expand and collapse toggle. The Next button
 * clears the shared cart and starts GRNEntryActivity.
 */
package com.talvoria.justbilling.transaction.good_received_note;

import android.app.Activity;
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

import androidx.annotation.NonNull;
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
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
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
import java.util.Objects;

public class GoodsReceivedPreviewFragment extends Fragment {

    /**
     * Set from getActivity() in onCreateView, before any helper below uses it.
     */
    Context context;
    /**
     * Defaults to empty so the equalsIgnoreCase check in initializeViewWithEvents never sees null
     * unless the "from" argument itself holds null; the value "masters" hides the bottom bar.
     */
    String from = "";

    EffiaEditText edtDescription;

    /**
     * These starting values are replaced in onCreateView by UiHelper.getTextSize, the small size
     * first and then the large one.
     */
    int smallLength = 30;
    int largeLength = 45;

    LinearLayout llCustomer, llAgent, llPayments, llFeedBack, llShowAllItems, llTotals, imgShare, llVocherDate, llewaybill;
    RecyclerView rvSoldItemsListAdapter, rvPayments;
    View duev1, duev2;
    RelativeLayout rlDueAmt;
    ImageView imgShowDrop, imgFreq, imgSkip;
    /**
     * Holds the action the next tap on llShowAllItems will take: true means the next tap expands
     * to every line, false means it collapses to three.
     */
    private boolean isShowAllItemClicked=true;
    private TextView tvInvoiceNumber;
    private TextView tvDateTimeMixed;
    private TextView tvGrnStoNumber, tvGrnRequisitionNumber;
    private TextView tvShipToBranch;
    private TextView tvRequestedToBranch;
    /**
     * Note number read from the INVOICENO argument; it stays null when that key is absent, and
     * bindData then queries with the text null.
     */
    private String salesInvoiceNo;
    private TextView tv_allItems;
    private CardView imgCustomerFeedbackHappy, imgCustomerFeedbackNeutral, imgCustomerFeedbackSad;
    /**
     * Bound in initializeViewWithEvents and used only by printWithPreview, so printing must wait
     * until the view has been created.
     */
    private LollipopFixedWebView wbvReportViewer;

    public GoodsReceivedPreviewFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = null;
        // getArguments() must be non-null here and in processIntent. A true ONLY_MOBILE_PREVIEW
        // flag forces the portrait layout even when the device is in landscape.
        if (UiHelper.isOrientationPortrait(getActivity())
                || (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {
            view = inflater.inflate(R.layout.activity_goods_preview_portrait, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_goods_preview_land, container, false);
        }

        // The context must be set before the text sizes are read, because UiHelper.getTextSize and
        // every later helper use it.
        context = getActivity();
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);

        // processIntent must run first: initializeViewWithEvents reads from, and bindData reads
        // salesInvoiceNo.
        processIntent();

        initializeViewWithEvents(view);

        // bindData writes into the TextView fields, so it has to run after
        // initializeViewWithEvents has bound them.
        bindData(view);

        return view;
    }

    /**
     * Masks the screen-size bits out of the configuration and counts a match with 4 or with
     * SCREENLAYOUT_SIZE_LARGE as a tablet; any smaller size class returns false.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    private void bindData(View containerView) {

        Activity activity = getActivity();
        // Builds a filter that selects the header rows whose GRN column equals the note number
        // from the arguments.
        String whereCondition = "GRN = '" + salesInvoiceNo + "'";

        ArrayList<VU_PUR_PurchaseGoodsReceived> vu_pgr = BL_PUR_Management.getPurchaseGoodsReceivedList(activity, whereCondition, null, 1, 0);
        PUR_PurchaseGoodsReceived pgrItem = null;

        // When the query returns no row, pgrItem stays null, so both the item list and the header
        // block below are skipped and the views keep their layout text.
        if (vu_pgr != null && !vu_pgr.isEmpty()) {
            pgrItem = vu_pgr.get(0);
            //Show GRN items
            ArrayList<VU_PUR_PurchaseGoodsReceivedLines> grnLines = BL_PUR_Management.getPurchaseGoodsReceivedLines(getActivity(), salesInvoiceNo);

            if (grnLines != null && !grnLines.isEmpty()) {
                TextView tvItemsCount, tvItemsCount1;
                tvItemsCount = (TextView) containerView.findViewById(R.id.tvItemsCount);
                tvItemsCount1 = (TextView) containerView.findViewById(R.id.tvItemsCount1);

                // Both count views get the full line count, even when the phone list below shows
                // only three rows.
                tvItemsCount.setText(grnLines.size() + "");
                tvItemsCount1.setText(grnLines.size() + "");

                // On tablets the whole list is always shown and no toggle is wired. On phones a
                // note with more than three lines starts collapsed. For example, with five lines
                // three rows show, the first tap shows all five and sets the label to minimize,
                // and the next tap goes back to three.
                if (!isTablet(context)) {
                    if (grnLines.size() > 3) {
                        llShowAllItems.setVisibility(View.VISIBLE);
                        showAllItems(grnLines, false);
                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(grnLines, true);
                    }

                    // The listener captures grnLines, so every toggle rebuilds the adapter from
                    // this same list without querying again.
                    llShowAllItems.setOnClickListener(v -> {
                        if (isShowAllItemClicked) {
                            isShowAllItemClicked = false;
                            showAllItems(grnLines, true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                            tv_allItems.setText(getString(R.string.txt_minimize));
                        } else {
                            isShowAllItemClicked = true;
                            showAllItems(grnLines, false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                            tv_allItems.setText(getString(R.string.show_all_items));
                        }
                    });

                } else {
                    showAllItems(grnLines, true);
                }
            }
        }

        if (pgrItem != null) {
            // Looks up the transfer-out record that shares this note's TransferOrderNo; only its
            // first row supplies the requested-to branch and the requisition number.
            ArrayList<VU_PUR_TransferOut> stoOut = BL_PUR_Management.getTransferOutList(getActivity(), "TransferOrderNo = '" + pgrItem.getTransferOrderNo() + "'", null);

            if (stoOut != null && !stoOut.isEmpty()) {
                // The branch text is the name, with the address added on a second line only when
                // the address is not null or empty.
                UMX_UserOrgBranch branchDetailsFromUserOrgID = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, stoOut.get(0).getUserOrgBranchID(), null);
                String branchName = branchDetailsFromUserOrgID.getBranchName();
                if (!ValidationHelper.isNullOrEmpty(branchDetailsFromUserOrgID.getAddress()))
                    branchName = branchName + "\n" + branchDetailsFromUserOrgID.getAddress();

                tvRequestedToBranch.setText(branchName);
                tvGrnRequisitionNumber.setText(stoOut.get(0).getRequisitionOrderNo());
            }

            tvInvoiceNumber.setText(context.getString(R.string.title_grn) + "# " + pgrItem.getGRN());
            // Date and time come from the same GoodsReceivedDate value and are joined as "date |
            // time".
            tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(pgrItem.getGoodsReceivedDate()) + " | " + ValueFormatter.formatInvoiceTime(pgrItem.getGoodsReceivedDate()));
            tvGrnStoNumber.setText(pgrItem.getTransferOrderNo());

            BL_APP_Management.getOrganizationDetails(context);
            BL_UMX_Management.getMyBranchDetails(context, null);

            UMX_UserOrgBranch UMX_UserOrgBranch = null;
            // The branch is looked up only for a positive UserOrgBranchID; otherwise the reference
            // stays null and requireNonNull below throws NullPointerException, so a header row is
            // expected to carry a positive branch ID.
            if (pgrItem.getUserOrgBranchID() > 0)
                UMX_UserOrgBranch = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, pgrItem.getUserOrgBranchID(), null);

            Objects.requireNonNull(UMX_UserOrgBranch);
            String branchName = UMX_UserOrgBranch.getBranchName();
            if (!ValidationHelper.isNullOrEmpty(UMX_UserOrgBranch.getAddress()))
                branchName = branchName + "\n" + UMX_UserOrgBranch.getAddress();

            tvShipToBranch.setText(branchName);
        }
    }

    /**
     * Merges one tax amount into a running summary keyed by tax name. Only the first entry with
     * the same name is updated, and the loop stops there. With an equal taxable amount, tax and
     * rate are added: GST 100/9/9 plus GST 100/9/9 gives tax 18, rate 18, taxable 100. With a
     * different amount, tax and taxable amount are added and the rate is kept: adding 200/18/9 to
     * 100/9/9 gives tax 27, taxable 300, rate 9. A name not yet present adds a new entry.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummary, String taxName, double taxRate, BigDecimal tax, BigDecimal taxableAmount) {
        boolean addNew = true;
        for (int i = 0; i < taxSummary.size(); i++) {
            if (taxSummary.get(i).getTaxName().equals(taxName) && taxSummary.get(i).getTaxableAmount().compareTo(taxableAmount) == 0) {
                TaxSummary ts = taxSummary.get(i);

                ts.setTax(ts.getTax().add(tax));
                ts.setTaxRate(ts.getTaxRate() + taxRate);
                ts.setTaxableAmount(ts.getTaxableAmount());
                addNew = false;
                break;
            } else if (taxSummary.get(i).getTaxName().equals(taxName) && (taxSummary.get(i).getTaxableAmount().compareTo(taxableAmount) > 0 || taxSummary.get(i).getTaxableAmount().compareTo(taxableAmount) < 0)) {
                TaxSummary ts = taxSummary.get(i);

                ts.setTax(ts.getTax().add(tax));
                ts.setTaxRate(ts.getTaxRate());
                ts.setTaxableAmount(ts.getTaxableAmount().add(taxableAmount));
                addNew = false;
                break;
            }
        }

        if (addNew) {
            TaxSummary newTaxSummary = new TaxSummary();
            newTaxSummary.setTax(tax);
            newTaxSummary.setTaxName(taxName);
            newTaxSummary.setTaxRate(taxRate);
            newTaxSummary.setTaxableAmount(taxableAmount);
            taxSummary.add(newTaxSummary);
        }
    }
    private void showAlertDialog(VU_SAL_SalesInvoiceReceipt inv,
                                 ArrayList<VU_ACC_PaymentLineReceipt> paymentLines,
                                 ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLines) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PaymentBreakupAdapterForInvPreview breakupAdapter = null;
        View alertDialogView = inflater.inflate(R.layout.dialog_invoice_cleared, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(alertDialogView);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can't be dismissed by back or an outside tap; the llChangeProcessed listener
        // below is the way to close it.
        alertDialog.setCancelable(false);

        TextView tvDash, txtNetReceivable, lblDue, tvItemsCount , tvChange , tvPaidText ;
        TextView tvTotal, tvPaidAmount, tvPayment, tvReturnAmount;
        TextView tvCurrencySymbol = alertDialogView.findViewById(R.id.tvCurrencySymbol);
        // A stored currency code of "-1" is replaced by INR before the symbol is looked up; any
        // other value, including empty or null, is passed on unchanged.
        String currency = (JustBillingApplication.getJbContext()).getCurrencyCode();
        if(!ValidationHelper.isNullOrEmpty(currency)
                && currency.equals("-1"))
            currency = "INR";

        tvCurrencySymbol.setText(BL_APP_Management.getCurrencySymbol(context, currency , null));
        txtNetReceivable = alertDialogView.findViewById(R.id.txt_net_receivable);
        lblDue = alertDialogView.findViewById(R.id.lblDue);
        tvPaidText = alertDialogView.findViewById(R.id.tvPaidText);
        tvDash = alertDialogView.findViewById(R.id.tvDash);

        tvPayment = alertDialogView.findViewById(R.id.tvPayment);
        tvItemsCount = alertDialogView.findViewById(R.id.tvItemsCount);
        tvChange = alertDialogView.findViewById(R.id.tvChange);
        tvReturnAmount = alertDialogView.findViewById(R.id.tvReturnAmount);
        tvTotal = alertDialogView.findViewById(R.id.tvTotal);
        tvPaidAmount = alertDialogView.findViewById(R.id.tvPaidAmount);

        LinearLayout llReturnToCustomer = alertDialogView.findViewById(R.id.llReturnToCustomer);
        RecyclerView rvPayments = alertDialogView.findViewById(R.id.rvPayments);
        LinearLayout llChangeProcessed = alertDialogView.findViewById(R.id.llChangeProcessed);

        // With no payment lines the RecyclerView gets no adapter and the payment header is hidden.
        if (paymentLines != null && !paymentLines.isEmpty()) {
            breakupAdapter = new PaymentBreakupAdapterForInvPreview(paymentLines, context);
            rvPayments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            rvPayments.setAdapter(breakupAdapter);
        } else {
            tvPayment.setVisibility(View.GONE);
        }

        // salesInvoiceLines must be non-null, since its size is read without a check.
        tvItemsCount.setText(salesInvoiceLines.size() + "");

        // A positive current due switches both labels to the due wording and shows the due in both
        // amount views. At zero or below, the paid view shows the net receivable, and the total
        // view shows the net receivable in every case.
        if (inv.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            lblDue.setText(getResources().getString(R.string.balance_due));
            tvPaidText.setText(getResources().getString(R.string.due_amount));
            txtNetReceivable.setText(ValueFormatter
                    .convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, inv.getCurrentDue())));
            tvPaidAmount.setText(ValueFormatter
                    .convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, inv.getCurrentDue())));
        } else {
            tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter
                    .convertToCurrencyString(context,
                    inv.getNetReceivable())));
        }

        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,
                inv.getNetReceivable())));

        BigDecimal cashTendered = new BigDecimal("0.00"), totalPaid = new BigDecimal("0.00"),
                cashTransactionAmount = new BigDecimal("0.00");

        // Only CASH lines add to tendered and to cash transaction amounts. Every line adds its
        // transaction amount to totalPaid, and lines with a null mode code count only there.
        if (paymentLines != null) {
            for (int j = 0; j < paymentLines.size(); j++) {
                if (paymentLines.get(j).getPaymentModeCode() != null && paymentLines.get(j)
                        .getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())) {

                    cashTendered = cashTendered.add(paymentLines.get(j).getTenderedAmount());
                    cashTransactionAmount = cashTransactionAmount.add(paymentLines.get(j).getTransactionAmount());
                }
                totalPaid = totalPaid.add(paymentLines.get(j).getTransactionAmount());
            }
        }

        // Change is cash tendered minus cash transaction amount. For example, 500 tendered against
        // 430 shows 70 to return, hides the dash and sets the button to the change text. Zero or
        // less hides the return row and shows proceed.
        if (Double.parseDouble(String.valueOf(cashTendered.subtract(cashTransactionAmount))) > 0) {
            tvReturnAmount.setText(ValueFormatter.convertCurrencyFonts(
                    ValueFormatter.convertToCurrencyString(context,
                    cashTendered.subtract(cashTransactionAmount))));
            tvDash.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.change_n_processed));
        } else {
            llReturnToCustomer.setVisibility(View.GONE);
            tvReturnAmount.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.proceed));
        }

        final AlertDialog dialogToShow = alertDialog;
        llChangeProcessed.setOnClickListener(v -> dialogToShow.dismiss());

        // Posting delays the sizing until the RecyclerView is attached, so measure returns its
        // content height.
        rvPayments.post(() -> {
            rvPayments.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Calculate max height as 25% of the screen height
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);

            // Use the measured height, capped at the max height
            int heightToSet = (rvPayments.getMeasuredHeight() < maxHeight) ? rvPayments.getMeasuredHeight() : maxHeight;

            // Use LinearLayout.LayoutParams since RecyclerView's parent is LinearLayout
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvPayments.getLayoutParams();
            layoutParams.height = heightToSet;
            layoutParams.gravity = Gravity.CENTER;
            rvPayments.setLayoutParams(layoutParams);
        });

        final AlertDialog dialog = dialogToShow;
        dialog.show();
    }


    /**
     * Each call builds a new adapter and layout manager and replaces the old ones. A closed list
     * copies only indices 0 to 2, so at most three rows show; lists of three or fewer show in full
     * either way.
     */
    private void showAllItems(ArrayList<VU_PUR_PurchaseGoodsReceivedLines> grnLines, boolean isOpen) {
        GoodsSoldItemListAdapter soldItemsListAdapter;

        if (isOpen) {
            soldItemsListAdapter = new GoodsSoldItemListAdapter(grnLines, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemsListAdapter);
            soldItemsListAdapter.notifyDataSetChanged();
        } else {
            ArrayList<VU_PUR_PurchaseGoodsReceivedLines> list =new ArrayList<VU_PUR_PurchaseGoodsReceivedLines>();
            for (int i = 0; i < grnLines.size(); i++) {
                if(i <= 2)
                    list.add(grnLines.get(i));
            }

            soldItemsListAdapter = new GoodsSoldItemListAdapter(list, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemsListAdapter);
            soldItemsListAdapter.notifyDataSetChanged();
        }
    }

    private void processIntent() {
        Bundle bundle = getArguments();
        // salesInvoiceNo is set only when INVOICENO is present.
        if (bundle.containsKey("INVOICENO")) {
            salesInvoiceNo = bundle.getString("INVOICENO");
            Enumerators.RecallFrom recallFrom = Enumerators.RecallFrom.NONE;

            String reRecallFrom = bundle.getString("RECALLFROM");
            // A non-empty RECALLFROM must name an Enumerators.RecallFrom constant, or valueOf
            // throws IllegalArgumentException.
            if (reRecallFrom != null && !reRecallFrom.isEmpty())
                recallFrom = Enumerators.RecallFrom.valueOf(reRecallFrom);
        }

        // The from field keeps its empty default when the key is absent.
        if (bundle.containsKey("from")) {
            from = bundle.getString("from");
        }
    }

    public void onBackButtonPressed() {
        // The shared cart held by ObjectHolder is cleared before GRN entry starts, so the new
        // entry screen does not pick up items from earlier.
        ObjectHolder.clearCart(context);
        Intent intent = new Intent(context, GRNEntryActivity.class);
        UiHelper.startActivityWithAllClear(getActivity(), intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so analytics gets a screen view each time the fragment returns to
        // the foreground, sent under the InvoicePreviewActivity screen name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }


    /**
     * Puts all three feedback cards back to the white_80 background, clears their tags and enables
     * them, so that no feedback choice stays marked as selected.
     */
    void resetSelection() {
        imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white_80));
        imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white_80));
        imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white_80));
        imgCustomerFeedbackHappy.setTag(null);
        imgCustomerFeedbackNeutral.setTag(null);
        imgCustomerFeedbackSad.setTag(null);
        imgCustomerFeedbackHappy.setEnabled(true);
        imgCustomerFeedbackNeutral.setEnabled(true);
        imgCustomerFeedbackSad.setEnabled(true);
    }


    private void initializeViewWithEvents(View containerView) {

        wbvReportViewer = containerView.findViewById(R.id.wbv_report_viewer);
        LinearLayout llBottomBar = containerView.findViewById(R.id.ll_bottom_bar);
        LollipopFixedWebView wbv_report_viewer = (LollipopFixedWebView) containerView.findViewById(R.id.wbv_report_viewer);
        RelativeLayout rl_root_bill_history = (RelativeLayout) containerView.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = containerView.findViewById(R.id.tvInvoiceNumber);
        rlDueAmt = containerView.findViewById(R.id.rlDueAmt);
        duev2 = containerView.findViewById(R.id.duev2);
        duev1 = containerView.findViewById(R.id.duev1);
        TextView tvDueAmt = containerView.findViewById(R.id.tvDueAmt);
        imgFreq = containerView.findViewById(R.id.imgFreq);
        edtDescription = containerView.findViewById(R.id.edt_description);
        tvShipToBranch = containerView.findViewById(R.id.tvShipToBranch);
        tvRequestedToBranch = containerView.findViewById(R.id.tvRequestedToBranch);
        TextView tvSoldItems = containerView.findViewById(R.id.tvSoldItems);
        TextView tvPayment = containerView.findViewById(R.id.tvPayment);
        tvDateTimeMixed = containerView.findViewById(R.id.tvDateTimeMixed);
        TextView tvInvoiceNext = containerView.findViewById(R.id.tvInvoiceNext);
        TextView tvSkipInv = containerView.findViewById(R.id.tvSkipInv);
        llCustomer = containerView.findViewById(R.id.llCustomer);
        llAgent = containerView.findViewById(R.id.llAgent);
        llewaybill = containerView.findViewById(R.id.ll_eway_bill);
        llPayments = containerView.findViewById(R.id.llPayments);
        llFeedBack = containerView.findViewById(R.id.llFeedBack);
        llTotals = containerView.findViewById(R.id.llTotals);
        imgShare = containerView.findViewById(R.id.imgShare);
        llShowAllItems = containerView.findViewById(R.id.llShowAllItems);
        llVocherDate = containerView.findViewById(R.id.llVocherDate);
        TextView tvCustomerName = containerView.findViewById(R.id.tvCustomerName);
        TextView tvEwayBillNumber = containerView.findViewById(R.id.tvEwayBillNumber);
        TextView tvVocherDate = containerView.findViewById(R.id.tvVocherDate);
        TextView tvCustomerType = containerView.findViewById(R.id.tvCustomerType);
        TextView tvTotal = containerView.findViewById(R.id.tvTotal);
        TextView tvDiscounts = containerView.findViewById(R.id.tvDiscounts);
        TextView tvTaxes = containerView.findViewById(R.id.tvTaxes);
        TextView tvGrandTotal = containerView.findViewById(R.id.tvGrandTotal);
        TextView tvCustomerNumber = containerView.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = containerView.findViewById(R.id.tvAgentName);
        imgShowDrop = containerView.findViewById(R.id.imgShowDrop);
        imgSkip = containerView.findViewById(R.id.imgSkip);
        rvSoldItemsListAdapter = containerView.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = containerView.findViewById(R.id.rvPayments);
        tv_allItems = containerView.findViewById(R.id.tv_allItems);
        imgCustomerFeedbackHappy = containerView.findViewById(R.id.image_view_customer_feedback_happy_1);
        imgCustomerFeedbackNeutral = containerView.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = containerView.findViewById(R.id.image_view_customer_feedback_sad_1);
        tvGrnStoNumber = containerView.findViewById(R.id.tv_grn_sto_no);
        tvGrnRequisitionNumber = containerView.findViewById(R.id.tv_grn_rqtn_no);

        // Depends on processIntent having already set from; the "masters" check ignores case and
        // hides the whole bottom bar.
        if (from.equalsIgnoreCase("masters")) {
            llBottomBar.setVisibility(View.GONE);
        }
        RelativeLayout rlNext = containerView.findViewById(R.id.rlNext);

        // The Next button leaves the preview through onBackButtonPressed, which clears the cart
        // and starts GRN entry again.
        rlNext.setOnClickListener(clickView -> onBackButtonPressed());
        // The description field's length limit comes from ViewHelper.setMaxLength, called with the
        // keys CRM_Feedback and Description.
        ViewHelper.setMaxLength(context,edtDescription, "CRM_Feedback", "Description");
    }

    /**
     * Passes the receipt HTML to BillHelper with the web view bound during view creation; calling
     * this before onCreateView passes a null view.
     */
    void printWithPreview(String receiptHTML) {
        BillHelper.printBillWithPreview(context, wbvReportViewer, receiptHTML);
    }

}
