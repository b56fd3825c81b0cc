/*
 * Shows a saved requisition order as a read-only preview. onCreateView picks a portrait or
 * landscape layout, reads the order number and caller from the fragment arguments, caches the
 * views and wires the Next button, then loads the header and lines through BL_PUR_Management into
 * the title, date, branch labels and item list. The arguments must be read before the views are
 * set up, because the bottom bar's visibility depends on the "from" value, and the views must be
 * cached before data is bound. Beside this flow sit a tax-summary merge helper, a payment summary
 * dialog, a feedback reset and a print delegate.
 */
package com.talvoria.justbilling.transaction.requisition_order;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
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
 * Fragment that previews one requisition order, identified by the INVOICENO argument, and leads
 * back to billing or to the requisition order screen.
 */
public class RequisitionOrderPreviewFragment extends Fragment{
    // Context to be referred every where
    Context context;
    /**
     * Caller tag from the "from" argument; it starts as an empty string so the equalsIgnoreCase
     * check in initializeViewWithEvents works when the argument is absent.
     */
    String from="";

    // Lollipop fixed web view control to show reports before printing
    private LollipopFixedWebView wbvReportViewer;

    // Text view to show the requisition order Number
    private TextView tvInvoiceNumber;
    private TextView tvDateTimeMixed;

    LinearLayout llVocherDate, llCustomer, llAgent, llewaybill, llShowAllItems,
            llPayments, llFeedBack, llTotals;
    ImageView imgShowDrop, imgSkip;
    private TextView tv_allItems;
    EffiaEditText edtDescription;
    RecyclerView rvSoldItemsListAdapter;
    RecyclerView rvPayments;

    RelativeLayout rlDueAmt;
    View duev2,duev1;

    ImageView imgFreq;
    LinearLayout imgShare;
    /**
     * Argument keys read by processIntent: the order number to preview and the recall origin name.
     */
    private static final String COMPLETE_BILL_NUMBER = "INVOICENO";
    private static final String RECALL_FROM_ORIGIN = "RECALLFROM";
    private String salesInvoiceNo;
    /**
     * Collapse state of the item list on phones; true means the list is collapsed, so the first
     * tap on "show all" expands it.
     */
    private boolean isShowAllItemClicked = true;
    private CardView imgCustomerFeedbackHappy;
    private CardView imgCustomerFeedbackNeutral;
    private CardView imgCustomerFeedbackSad;
    private TextView tvRequestedToBranch ;
    private TextView tvShipToBranch ;
    /**
     * Default text lengths, replaced in onCreateView by UiHelper.getTextSize before any view is
     * bound.
     */
    int smallLength = 30;
    int largeLength = 45;
    /**
     * Counts as a tablet when the masked screen size class equals 4 or SCREENLAYOUT_SIZE_LARGE;
     * any other size class returns false. A tablet always gets the full item list with no toggle.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    // Initialization on creation of the view
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The landscape layout is used only when the device is not in portrait and
        // ONLY_MOBILE_PREVIEW is absent or false; a true flag forces the portrait layout even in
        // landscape. getArguments() must be non-null here.
        View view = null;
        if (!UiHelper.isOrientationPortrait(getActivity()) && (!getArguments().containsKey("ONLY_MOBILE_PREVIEW") || !getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {
            view = inflator.inflate(R.layout.activity_requisition_preview_land, container, false);
        } else {
            view = inflator.inflate(R.layout.activity_requisition_preview_portrait, container, false);
        }

        // context must be set before initializeViewWithEvents and bindData, which both pass it to
        // helpers and adapters.
        context = getActivity(); // setting up the context
        smallLength = UiHelper.getTextSize(context,true);
        largeLength = UiHelper.getTextSize(context,false);
        // Must run before initializeViewWithEvents, which reads the "from" field this sets.
        processIntent(); // Read the requisition order number from the arguments

        // Initialize the view of the requisition order preview with events
        initializeViewWithEvents(view);
        // Load the requisition order into the views
        bindData(view);

        return view;
    }
    /**
     * Fills the preview from the database: the header comes from the first row of a query filtered
     * on the order number, and the lines from a separate lookup by the same number. When no header
     * is found the title, date and branch labels keep their layout text; when no lines are found
     * the item count and list stay untouched.
     */
    private void bindData(View view){
        VU_PUR_RequisitionOrder header=null;
        // The filter is built by putting salesInvoiceNo between single quotes inside the where
        // text.
        ArrayList<VU_PUR_RequisitionOrder> requisitionOrders = BL_PUR_Management.getRequisitionOrderDetails(context, "RequisitionOrderNo = '" + salesInvoiceNo + "'", null, 1, 0);
        if (requisitionOrders != null && !requisitionOrders.isEmpty()){
            header=requisitionOrders.get(0);
            ArrayList<VU_PUR_RequisitionOrderLine> requisitionOrderLines=BL_PUR_Management.getRequisitionOrderLines(context,salesInvoiceNo);
            if (requisitionOrderLines != null && !requisitionOrderLines.isEmpty()) {
                TextView tvItemsCount=view.findViewById(R.id.tvItemsCount);
                TextView tvItemsCount1=view.findViewById(R.id.tvItemsCount1);
                // The count appears in both count views, since either may be the one visible in
                // the inflated layout.
                tvItemsCount.setText(""+requisitionOrderLines.size());
                tvItemsCount1.setText(""+requisitionOrderLines.size());

                if(!isTablet(context)){
                    // On a phone, more than three lines starts collapsed with the toggle shown;
                    // for example five lines show the first three and the toggle. Three or fewer
                    // lines show in full and the toggle is hidden.
                    if (requisitionOrderLines.size() > 3) {
                        llShowAllItems.setVisibility(View.VISIBLE);
                        showAllItems(requisitionOrderLines, false);
                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(requisitionOrderLines, true);
                    }

                    // Each tap flips isShowAllItemClicked and rebuilds the list, switching the
                    // arrow icon and the label between "minimize" and "show all items".
                    llShowAllItems.setOnClickListener(view1 -> {
                        if (isShowAllItemClicked) {
                            isShowAllItemClicked = false;
                            showAllItems(requisitionOrderLines, true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                            tv_allItems.setText(getString(R.string.txt_minimize));

                        } else {
                            isShowAllItemClicked = true;
                            showAllItems(requisitionOrderLines, false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                            tv_allItems.setText(getString(R.string.show_all_items));

                        }


                    });
                }else {
                    showAllItems(requisitionOrderLines, true);
                }
            }
        }

        if (header!=null) {
            // Title shows the order label, "# " and the order number; the date line joins the
            // formatted date and time of the same timestamp with " | ".
            tvInvoiceNumber.setText(context.getString(R.string.requisition_order)+"# "+header.getRequisitionOrderNo());
            tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(header.getRequisitionOrderDate()) + " | " + ValueFormatter.formatInvoiceTime(header.getRequisitionOrderDate()));

            UMX_UserOrgBranch shipToBranchDetails=null;
            BL_APP_Management.getOrganizationDetails(context);
            BL_UMX_Management.getMyBranchDetails(context, null);
            // The ship-to branch is always looked up from the header's ship branch ID, while the
            // requested-to branch below is looked up only for a positive ID.
            shipToBranchDetails =BL_UMX_Management.getBranchDetailsFromUserOrgID(context,header.getShipOrgBranchID(),null);
            UMX_UserOrgBranch requestedToBranch =null;

            if (header.getUserOrgBranchID() > 0)
                requestedToBranch = BL_UMX_Management.getBranchDetailsFromUserOrgID(context, header.getUserOrgBranchID(), null);

            // requestedToBranch stays null unless the header has a positive UserOrgBranchID and a
            // branch is found for it. In that case the requested-to label keeps its layout text.
            // A branch shows its name, with the address on a second line only when the address is
            // non-empty.
            if (requestedToBranch != null && requestedToBranch.getAddress()!=null && !ValidationHelper.isNullOrEmpty(requestedToBranch.getAddress()))
                tvRequestedToBranch.setText(requestedToBranch.getBranchName() + "\n" + requestedToBranch.getAddress());
            else if (requestedToBranch != null)
                tvRequestedToBranch.setText(requestedToBranch.getBranchName());
            // The ship-to label shows the branch name, with the address on a second line only when
            // the address is non-empty.
            if (shipToBranchDetails.getAddress()!=null && !ValidationHelper.isNullOrEmpty(shipToBranchDetails.getAddress()))
                tvShipToBranch.setText(shipToBranchDetails.getBranchName() + "\n" + shipToBranchDetails.getAddress());
            else
                tvShipToBranch.setText(shipToBranchDetails.getBranchName());
        }
    }

    // Adds the tax to an existing entry with the same tax name, or appends a new entry
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaryList, String taxName, double rate, BigDecimal tax,BigDecimal taxableAmount) {
        // Merges into the first entry whose tax name matches; only one entry is ever updated per
        // call because the loop breaks on the first match.
        boolean found = false;
        for (int i = 0; i < taxSummaryList.size(); i++) {
            TaxSummary tS = taxSummaryList.get(i);

            // Same name and equal taxable amount (compareTo, so 100.0 and 100.00 are equal): the
            // tax and the rate are both added, for example two 9% entries on 100 give one entry at
            // rate 18 with both tax amounts summed.
            if (tS.getTaxName().equals(taxName) && tS.getTaxableAmount().compareTo(taxableAmount)==0) {
                tS.setTax(tS.getTax().add(tax));
                tS.setTaxRate(tS.getTaxRate()+rate);
                tS.setTaxableAmount(tS.getTaxableAmount());
                found = true;
                break;
            } else if (tS.getTaxName().equals(taxName) && (tS.getTaxableAmount().compareTo(taxableAmount)>0 || tS.getTaxableAmount().compareTo(taxableAmount)<0)){
                tS.setTax(tS.getTax().add(tax));
                tS.setTaxRate(tS.getTaxRate());
                tS.setTaxableAmount(tS.getTaxableAmount().add(taxableAmount));
                found = true;
                break;
            }
        }

        // No entry with this tax name exists, so a new entry is appended with the given values
        // unchanged.
        if (!found) {
            TaxSummary taxSummary = new TaxSummary();
            taxSummary.setTax(tax);
            taxSummary.setTaxName(taxName);
            taxSummary.setTaxRate(rate);
            taxSummary.setTaxableAmount(taxableAmount);
            taxSummaryList.add(taxSummary);
        }
    }


    /**
     * Builds and shows a summary dialog for a sales invoice: item count, total, due or paid
     * amount, payment breakup and cash change. billHeader and billItemList must be non-null;
     * paymentsBreakup may be null or empty, in which case the payment label is hidden and totals
     * stay zero.
     */
    void showAlertDialog(VU_SAL_SalesInvoiceReceipt billHeader, ArrayList<VU_ACC_PaymentLineReceipt> paymentsBreakup, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> billItemList) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View compactDialogLayout = inflater.inflate(R.layout.dialog_invoice_cleared, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(compactDialogLayout);
        AlertDialog dialog = builder.create();
        // Transparent window background so only the inflated card's own shape is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back press and outside taps do not close it; only the
        // llChangeProcessed click below dismisses it.
        dialog.setCancelable(false);

        TextView tvCurrencySymbol = (TextView)compactDialogLayout.findViewById(R.id.tvCurrencySymbol);
        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        // A stored currency code of "-1" is replaced with "INR" before the symbol is looked up.
        if(currencyCode != null && currencyCode.equals("-1") && !ValidationHelper.isNullOrEmpty(currencyCode))
            currencyCode = "INR";
        tvCurrencySymbol.setText(BL_APP_Management.getCurrencySymbol(context, currencyCode,null));

        // Labels related to invoice and to print them
        final TextView txtNetReceivable = (TextView) compactDialogLayout.findViewById(R.id.txt_net_receivable);
        final TextView lblDue = (TextView) compactDialogLayout.findViewById(R.id.lblDue);
        final TextView tvTotalText = (TextView) compactDialogLayout.findViewById(R.id.tvTotalText);
        final TextView tvPaidText = (TextView) compactDialogLayout.findViewById(R.id.tvPaidText);
        final TextView tvDash = (TextView) compactDialogLayout.findViewById(R.id.tvDash);
        final TextView tvPayment = (TextView) compactDialogLayout.findViewById(R.id.tvPayment);
        final TextView tvItemsCount = (TextView) compactDialogLayout.findViewById(R.id.tvItemsCount);
        final TextView tvChange = (TextView) compactDialogLayout.findViewById(R.id.tvChange);
        final TextView tvReturnAmount = (TextView) compactDialogLayout.findViewById(R.id.tvReturnAmount);
        final TextView tvTotal = (TextView) compactDialogLayout.findViewById(R.id.tvTotal);
        final TextView tvPaidAmount = (TextView) compactDialogLayout.findViewById(R.id.tvPaidAmount);
        LinearLayout llReturnToCustomer = (LinearLayout) compactDialogLayout.findViewById(R.id.llReturnToCustomer);
        LinearLayout llChangeProcessed = (LinearLayout) compactDialogLayout.findViewById(R.id.llChangeProcessed);
        RecyclerView rvPayments = (RecyclerView) compactDialogLayout.findViewById(R.id.rvPayments);

        if(paymentsBreakup!=null && !paymentsBreakup.isEmpty()){
            PaymentBreakupAdapterForInvPreview paymentBreakupAdapter=new PaymentBreakupAdapterForInvPreview(paymentsBreakup,context);
            rvPayments.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            rvPayments.setAdapter(paymentBreakupAdapter);
        }else{
            tvPayment.setVisibility(View.GONE);
        }

        tvItemsCount.setText(""+billItemList.size());
        // A positive current due switches both labels to the due wording and shows the due amount
        // in the large and small fields; zero or negative due shows the net receivable as the paid
        // amount.
        if (billHeader.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
            lblDue.setText(getResources().getString(R.string.balance_due));
            tvPaidText.setText(getResources().getString(R.string.due_amount));
            txtNetReceivable.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, billHeader.getCurrentDue())));
            tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,billHeader.getCurrentDue())));
        } else {
            tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,billHeader.getNetReceivable())));
        }
        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,billHeader.getNetReceivable())));

        BigDecimal cashTendered = new BigDecimal("0.00");
        BigDecimal totalPaid = new BigDecimal("0.00");
        BigDecimal cashTransaction = new BigDecimal("0.00");
        // Cash lines add to both the tendered and transaction sums; every line, cash or not, adds
        // its transaction amount to totalPaid.
        if(paymentsBreakup!=null){
            for (int i = 0; i < paymentsBreakup.size(); i++) {
                if(paymentsBreakup.get(i).getPaymentModeCode() != null &&
                        paymentsBreakup.get(i).getPaymentModeCode()
                                .equals(Enumerators.PaymentMode.CASH.getValue())){
                    cashTendered = cashTendered.add(paymentsBreakup.get(i).getTenderedAmount());
                    cashTransaction = cashTransaction.add(paymentsBreakup.get(i).getTransactionAmount());
                }
                totalPaid = totalPaid.add(paymentsBreakup.get(i).getTransactionAmount());
            }
        }

        // Change is cash tendered minus cash charged; for example 500 tendered against 420 charged
        // gives 80, which is shown with the change-processed label. Zero or less hides the return
        // rows and the button reads proceed.
        double amountToReturn = Double.parseDouble(String.valueOf(cashTendered.subtract(cashTransaction)));
        if(amountToReturn > 0) {
            tvReturnAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, cashTendered.subtract(cashTransaction))));
            tvDash.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.change_n_processed));
        }else{
            llReturnToCustomer.setVisibility(View.GONE);
            tvReturnAmount.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.proceed));
        }

        AlertDialog finalDialog = dialog;
        llChangeProcessed.setOnClickListener(view -> {
            finalDialog.dismiss();
        });


        // Runs after the dialog lays out the list, measuring it unconstrained and capping its
        // height at a quarter of the screen; on a 2000px screen a list measuring 320 keeps 320
        // while one measuring 800 is clamped to 500. The list's layout params must be LinearLayout
        // params for the cast to work.
        rvPayments.post(() -> {
            rvPayments.measure(0, 0);
            double maxheight = getResources().getDisplayMetrics().heightPixels*0.25;

            int recyclerviewLayoutHeight = (int) maxheight;

            if(rvPayments.getMeasuredHeight() < maxheight)
                recyclerviewLayoutHeight = rvPayments.getMeasuredHeight();

            LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) rvPayments.getLayoutParams();
            llParams.height = recyclerviewLayoutHeight;
            llParams.gravity = Gravity.CENTER;
            rvPayments.setLayoutParams(llParams);
        });
        dialog.show();
    }


    /**
     * Binds a new adapter on every call: true shows every line, false only the first three, so a
     * two-line list shows both lines either way.
     */
    private void showAllItems(ArrayList<VU_PUR_RequisitionOrderLine> billItemList, boolean b) {
        if (b) {
            RequisitionSoldItemListAdapter soldItemsRecyclerAdapter = new RequisitionSoldItemListAdapter(billItemList, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemsRecyclerAdapter);
            soldItemsRecyclerAdapter.notifyDataSetChanged();
        } else {
            ArrayList<VU_PUR_RequisitionOrderLine> threeItemsList = new ArrayList<>();

            for (int i = 0; i < billItemList.size(); i++) {
                // Indices 0, 1 and 2 are kept, so the collapsed list holds at most three lines.
                if (i <= 2) {
                    threeItemsList.add(billItemList.get(i));

                }

            }
            RequisitionSoldItemListAdapter soldItemsRecyclerAdapter = new RequisitionSoldItemListAdapter(threeItemsList, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemsRecyclerAdapter);
            soldItemsRecyclerAdapter.notifyDataSetChanged();

        }


    }

    // Read the order number, recall origin and caller from the fragment arguments
    private void processIntent() {
        // getArguments() must be non-null; a missing INVOICENO leaves salesInvoiceNo null for the
        // query in bindData.
        Bundle bundle;
        bundle = getArguments();
        if (bundle.containsKey(COMPLETE_BILL_NUMBER)) { // get the parameters
            salesInvoiceNo = bundle.getString(COMPLETE_BILL_NUMBER);
            String recallFrom=bundle.getString(RECALL_FROM_ORIGIN);
            if (recallFrom!=null &&!recallFrom.isEmpty()){
                // valueOf throws IllegalArgumentException when the recall origin is not the exact
                // name of a RecallFrom constant.
                Enumerators.RecallFrom eRecallFrom=Enumerators.RecallFrom.valueOf(recallFrom);
            }
            else{
                recallFrom= Enumerators.RecallFrom.NONE.name();
            }
        }
        if (bundle.containsKey("from")){
            from=bundle.getString("from");
        }
    }

    /**
     * When you press the back button, clears the cart and goes to the requisition order screen
     */
    public void onBackButtonPressed() {
        // The cart is cleared before the requisition order screen starts and this activity
        // finishes.
        ObjectHolder.clearCart(context);
        UiHelper.startActivityWithFinish(getActivity(), new Intent(context, RequisitionOrderActivity.class));

    }

    // send the analytics of the current fragment
    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes it reports a screen view under the InvoicePreviewActivity
        // screen name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    /**
     * Returns all three feedback cards to the unselected state: white_80 background, no tag and
     * enabled, so any of them can be picked again.
     */
    void resetSelection(){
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
     * This method is used to initialize all variables with their respective views.
     * This method also initializes event handlers to handle events.
     */

    // initialise the view
    private void initializeViewWithEvents(View view) {
        // Caches every view the other methods use; it must run before bindData, showAllItems and
        // printWithPreview, which read these fields.
        wbvReportViewer = (LollipopFixedWebView) view.findViewById(R.id.wbv_report_viewer);
        LinearLayout ll_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);

        // Constructing the variables from view
        // Web view to show the report to print and print
        wbvReportViewer = (LollipopFixedWebView) view.findViewById(R.id.wbv_report_viewer);

        RelativeLayout rlRootBillHistory = (RelativeLayout) view.findViewById(R.id.rl_root_bill_history);

        // Title
        tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);
        rlDueAmt = (RelativeLayout) view.findViewById(R.id.rlDueAmt);
        duev2 = view.findViewById(R.id.duev2);
        duev1 = view.findViewById(R.id.duev1);
        TextView tvDueAmt = (TextView) view.findViewById(R.id.tvDueAmt);

        imgFreq = view.findViewById(R.id.imgFreq);

        edtDescription = view.findViewById(R.id.edt_description);

        tvShipToBranch = view.findViewById(R.id.tvShipToBranch);
        tvRequestedToBranch = view.findViewById(R.id.tvRequestedToBranch);

        TextView tvSoldItems = view.findViewById(R.id.tvSoldItems);
        TextView tvPayment = view.findViewById(R.id.tvPayment);
        tvDateTimeMixed = (TextView) view.findViewById(R.id.tvDateTimeMixed);

        TextView tvInvoiceNext = view.findViewById(R.id.tvInvoiceNext);
        TextView tvSkipInv = view.findViewById(R.id.tvSkipInv);

        llCustomer = view.findViewById(R.id.llCustomer);
        llAgent = view.findViewById(R.id.llAgent);
        llewaybill = view.findViewById(R.id.ll_eway_bill);
        llPayments = view.findViewById(R.id.llPayments);
        llFeedBack = view.findViewById(R.id.llFeedBack);
        llTotals = view.findViewById(R.id.llTotals);


        imgShare = view.findViewById(R.id.imgShare);
        llShowAllItems = view.findViewById(R.id.llShowAllItems);

        llVocherDate = view.findViewById(R.id.llVocherDate);

        TextView tvCustomerName = view.findViewById(R.id.tvCustomerName);
        TextView tvEwayBillNumber = view.findViewById(R.id.tvEwayBillNumber);
        TextView tvVocherDate = view.findViewById(R.id.tvVocherDate);

        TextView tvCustomerType = view.findViewById(R.id.tvCustomerType);
        TextView tvTotal = view.findViewById(R.id.tvTotal);
        TextView tvDiscounts = view.findViewById(R.id.tvDiscounts);
        TextView tvTaxes = view.findViewById(R.id.tvTaxes);
        TextView tvGrandTotal = view.findViewById(R.id.tvGrandTotal);
        TextView tvCustomerNumber = view.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = view.findViewById(R.id.tvAgentName);

        imgShowDrop = view.findViewById(R.id.imgShowDrop);
        imgSkip = view.findViewById(R.id.imgSkip);

        rvSoldItemsListAdapter = view.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = view.findViewById(R.id.rvPayments);

        tv_allItems = view.findViewById(R.id.tv_allItems);

        imgCustomerFeedbackHappy = view.findViewById(R.id.image_view_customer_feedback_happy_1);
        imgCustomerFeedbackNeutral = view.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = view.findViewById(R.id.image_view_customer_feedback_sad_1);
        // When opened with from set to "masters" in any letter case, the bottom bar with the Next
        // action is hidden.
        if (from.equalsIgnoreCase("masters")) ll_bottom_bar.setVisibility(View.GONE);

        // Caps the description box at the length defined for CRM_Feedback.Description.
        ViewHelper.setMaxLength(context,edtDescription,"CRM_Feedback","Description");

        view.findViewById(R.id.rlNext).setOnClickListener(view1 -> {

                try {
                    // Next clears the back stack and opens billing, passing RESET and
                    // BACK_TO_PRODUCTSTOCKREPORT both true only when that argument is present and
                    // true, otherwise both false.
                    if (getArguments().containsKey("BACK_TO_PRODUCTSTOCKREPORT") && getArguments().getBoolean("BACK_TO_PRODUCTSTOCKREPORT")) {
                        UiHelper.startActivityWithAllClear(getActivity(),
                                new Intent(context, BillingActivity.class).putExtra("RESET", true)
                                        .putExtra("BACK_TO_PRODUCTSTOCKREPORT", true));
                    } else {
                        UiHelper.startActivityWithAllClear(getActivity(),
                                new Intent(context, BillingActivity.class).putExtra("RESET", false)
                                        .putExtra("BACK_TO_PRODUCTSTOCKREPORT", false));
                    }
                }
                catch(Exception e)
                {
                    // Any exception while starting billing is logged under the "Exception" tag and
                    // the preview stays on screen.
                    Log.e("Exception",e.getMessage());
                }
        });
    }

    /**
     * Renders the given bill into the cached report web view for printing, so it needs
     * initializeViewWithEvents to have run first.
     */
    void printWithPreview(String billNumber) {
        BillHelper.printBillWithPreview(context, wbvReportViewer, billNumber);
    }
}
