/*
 * Shows a read-only preview of one sales return, looked up by the number passed in the "INVOICENO"
 * argument. onCreateView runs in a fixed order: it reads the arguments, binds the views and their
 * click handlers, then fills them from the return, its lines, its payment lines and the customer
 * on the original sale. The same return can be printed through the share button or printReturn. On
 * phones a long item list starts collapsed to three rows and can be toggled. The next button
 * switches the screen into a feedback step first, when that setting is on, before it resets the
 * return flow.
 */
package com.talvoria.justbilling.transaction.return_history;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.transaction.payment.PaymentBreakupAdapterForExpense;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ReturnsPreviewFragment extends Fragment {

    private LollipopFixedWebView wbvReportViewer;
    /**
     * tvGrandTotal gets either the on-account amount or the net payable, and tv_allItems holds the
     * label of the show-all toggle.
     */
    private TextView tvInvoiceNumber, tvDateTimeMixed, tvGrandTotal, tv_allItems;
    private RelativeLayout rlRootBillHistory;
    /**
     * Bound to the same view id as wbvReportViewer, so both fields point at the single WebView
     * that bindData loads.
     */
    private LollipopFixedWebView wbvInvoiceDetail;
    private TextView tvSoldItems, tvPayment, tvSkipInv, tvInvoiceNext, tvCustomerType, tvCustomerNumber, tvCustomerName;
    /**
     * Starts as an empty string so the case-insensitive "masters" check in
     * initializeViewWithEvents works when no "from" argument is given.
     */
    String from = "";
    LinearLayout llAgent, llewaybill, llShowAllItems, llCustomer, llFeedBack, llVocherDate, imgShare, llPayments, llTotals;
    EffiaEditText edtDescription;
    RecyclerView rvSoldItemsListAdapter, rvPayments;
    private CardView imgCustomerFeedbackHappy;
    private CardView imgCustomerFeedbackNeutral;
    private CardView imgCustomerFeedbackSad;
    /**
     * Stays null when the arguments carry no "INVOICENO". bindData then loads an empty page, and
     * both print paths show the warning snackbar.
     */
    private String salesInvoiceNo;
    ImageView imgFreq, imgSkip, imgShowDrop;
    Context context;
    /**
     * These defaults are replaced in onCreateView by sizes from UiHelper.getTextSize, for the
     * short and the long form.
     */
    int smallLength = 30;
    int largeLength = 45;
    View duev1, duev2;
    RelativeLayout rlDueAmt;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // The landscape layout is used only when the device is not in portrait and
        // "ONLY_MOBILE_PREVIEW" is absent or false. Any other case gets the portrait layout.
        // getArguments() must not be null here or in processIntent.
        if (!UiHelper.isOrientationPortrait(getActivity()) && (!getArguments().containsKey("ONLY_MOBILE_PREVIEW") || !getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {
            view = inflater.inflate(R.layout.activity_returns_preview_land, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_returns_preview_portrait, container, false);
        }
        // context must be set before the text sizes are read and before binding, because every
        // later step passes it on.
        context = getActivity();
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);
        // processIntent must run first, because initializeViewWithEvents reads from and bindData
        // reads salesInvoiceNo. Views must be bound before bindData writes to them.
        processIntent();
        initializeViewWithEvents(view);
        bindData(view);
        return view;
    }

    public boolean isTablet(Context context) {
        // Reads the size bits of screenLayout. Both the literal and the LARGE constant count as a
        // tablet, and on a tablet the item list is never collapsed.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    private void bindData(View view) {

        if (!ValidationHelper.isNullOrEmpty(salesInvoiceNo)) {
            // The preview HTML is merged for the Return document type with the Wifi printer type,
            // the same path the Wifi print option later previews.
            String invoiceHtml = ReceiptHelper.mergeTemplateWithData(context, salesInvoiceNo, Enumerators.PrinterType.Wifi, Enumerators.DocumentType.Return);
            wbvReportViewer.loadDataWithBaseURL(null, invoiceHtml, "text/html", "utf-8", null);
        } else {
            wbvReportViewer.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }

        VU_SAL_ReturnInward returnInward = null;
        // Only the first return found for the number is shown, and every later step runs only
        // inside this branch.
        ArrayList<VU_SAL_ReturnInward> returnInwards = BL_SAL_Management.getSalesReturns(context, salesInvoiceNo);
        if (returnInwards != null && !returnInwards.isEmpty()) {
            returnInward = returnInwards.get(0);
            ArrayList<VU_SAL_ReturnInwardLine> returnInwardLines = BL_SAL_Management.getSalesReturnLines(context, salesInvoiceNo);
            ArrayList<ACC_PaymentLine> paymentLines = BL_FRM_Management.getPaymentLines(context, Enumerators.TransactionType.RETURN_INWARD.getValue(), salesInvoiceNo);
            BigDecimal grandTotal = new BigDecimal(0);
            // A positive on-account amount becomes the grand total and is shown as an extra
            // "Wallet credit" payment line. For example, an on-account amount of 250 shows a total
            // of 250 plus a 250 wallet row. A null or zero amount falls back to the net payable.
            if (returnInward.getOnAccountAmount() != null && returnInward.getOnAccountAmount().compareTo((new BigDecimal(0))) > 0) {
                grandTotal = returnInward.getOnAccountAmount();
                ACC_PaymentLine paymentLine = new ACC_PaymentLine();
                paymentLine.setTransactionAmount(grandTotal);
                paymentLine.setPaymentModeCode("Wallet credit");
                paymentLines.add(paymentLine);
            } else {
                grandTotal = returnInward.getNetPayable();
            }
            tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, grandTotal)));
            // With payment rows, duev1 is hidden and the rows are listed. With none, the payment
            // heading is hidden.
            if (paymentLines != null && !paymentLines.isEmpty()) {
                duev1.setVisibility(View.GONE);
                PaymentBreakupAdapterForExpense paymentBreakupAdapterForExpense = new PaymentBreakupAdapterForExpense(paymentLines, context);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvPayments.setLayoutManager(linearLayoutManager);
                rvPayments.setAdapter(paymentBreakupAdapterForExpense);
            } else {
                tvPayment.setVisibility(View.GONE);
            }

            if (returnInwardLines != null && !returnInwardLines.isEmpty()) {
                TextView tvItemsCount = view.findViewById(R.id.tvItemsCount);
                TextView tvItemsCount1 = view.findViewById(R.id.tvItemsCount1);
                // The line count is written to two views, since each layout variant may show a
                // different one.
                tvItemsCount.setText(returnInwardLines.size() + "");
                tvItemsCount1.setText(returnInwardLines.size() + "");
                if (!isTablet(context)) {
                    // On phones more than three lines start collapsed to the first three, with the
                    // toggle shown. Three or fewer are listed in full and the toggle stays hidden.
                    if (returnInwardLines.size() > 3) {
                        llShowAllItems.setVisibility(View.VISIBLE);
                        showAllItems(returnInwardLines, false);

                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(returnInwardLines, true);

                    }

                    // isShowAllItemClicked starts true, so the first tap expands the list, shows
                    // the up arrow and switches the label to minimize. The next tap collapses it
                    // back to three rows.
                    llShowAllItems.setOnClickListener(view1 -> {
                        if (isShowAllItemClicked) {
                            isShowAllItemClicked = false;
                            showAllItems(returnInwardLines, true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                            tv_allItems.setText(getString(R.string.txt_minimize));
                        } else {
                            isShowAllItemClicked = true;
                            showAllItems(returnInwardLines, false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                            tv_allItems.setText(getString(R.string.show_all_items));

                        }
                    });
                } else {
                    // Tablets always list every line and register no toggle.
                    showAllItems(returnInwardLines, true);
                }
            }

            VU_SAL_SalesInvoiceReceipt invoiceReceipt = null;
            // The customer comes from the original sale, found by the return's sales invoice
            // number, not from the return itself.
            ArrayList<VU_SAL_SalesInvoiceReceipt> invoices = BL_SAL_Management.getSalesReceiptInvoices(context, returnInward.getSalesInvoiceNo());
            if (invoices != null && !invoices.isEmpty()) {
                invoiceReceipt = invoices.get(0);
            }
            // If no receipt exists for that sales invoice, the customer block is hidden.
            if (invoiceReceipt != null && !ValidationHelper.isNullOrEmpty(invoiceReceipt.getCustomerID())) {
                VU_CRM_CustomerReceipt vu_crm_customerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, invoiceReceipt.getCustomerID());

                if (vu_crm_customerReceipt != null) {
                    UiHelper.setFreqCustomerImage(imgFreq, vu_crm_customerReceipt);
                    // The name is written in every case, but the block is shown only for customers
                    // whose name is not "Anonymous Customer".
                    if (!vu_crm_customerReceipt.getCustomerName().equals("Anonymous Customer")) {
                        llCustomer.setVisibility(View.VISIBLE);
                    } else {
                        llCustomer.setVisibility(View.GONE);
                    }
                    tvCustomerName.setText(vu_crm_customerReceipt.getCustomerName());
                    // Phone wins over mobile. If both are null, the number view keeps whatever
                    // text it had.
                    if (vu_crm_customerReceipt.getPhone() != null) {
                        tvCustomerNumber.setText(vu_crm_customerReceipt.getPhone());
                    }
                    else if (vu_crm_customerReceipt.getMobile() != null) {
                        tvCustomerNumber.setText(vu_crm_customerReceipt.getMobile());
                    }
                    //Load loyalty type

                    CRM_LoyaltyType loyaltyType = BL_CRM_Management.getLoyaltyType(context, vu_crm_customerReceipt.getLoyaltyTypeID(), null);
                    // The loyalty label is set only when a loyalty type is found for the
                    // customer's type id.
                    if (loyaltyType != null) {
                        tvCustomerType.setText(loyaltyType.getLoyaltyType());
                    }
                } else {
                    llCustomer.setVisibility(View.GONE);
                }
            } else {
                llCustomer.setVisibility(View.GONE);
            }
        }
        // The header is written only when a return was found.
        if (returnInward != null) {
            tvInvoiceNumber.setText(context.getString(R.string.txt_return) + "# " + returnInward.getReturnInwardNo());

            // Date and time both come from the return's created date, joined by " | ".
            tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(returnInward.getCreatedDate()) + " | " + ValueFormatter.formatInvoiceTime(returnInward.getCreatedDate()));
        }

    }

    /**
     * Merges one tax entry into the running list by tax name, and only the first entry with the
     * same name is changed. With the same name and an equal taxable amount, the tax values and the
     * rates are added and the taxable amount is kept. For example, GST 9% on 100 with tax 9, added
     * twice, gives rate 18 and tax 18 on 100. With the same name and a different taxable amount,
     * the tax and the taxable amounts are added and the rate is kept. Any name not yet in the list
     * is appended as a new entry.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSumrys, String taxName, double taxRate, BigDecimal taxValue, BigDecimal taxabaleAmt) {
        TaxSummary item;
        boolean isNew = true;
        for (int i = 0; i < taxSumrys.size(); i++) {
            item = taxSumrys.get(i);
            //taxable amount and tax name are same OR
            if (item.getTaxName().equals(taxName) && item.getTaxableAmount().compareTo(taxabaleAmt) == 0) {
                isNew = false;
                item.setTax(item.getTax().add(taxValue));
                item.setTaxRate(item.getTaxRate() + taxRate);
                item.setTaxableAmount(item.getTaxableAmount());
                break;
            }
            // Tax name are same & new Taxable amount is greater than the taxable amount present in list OR
            // Tax name  are same & new Taxable amount is less than the taxable amount present in list.
            else if (item.getTaxName().equals(taxName) && (item.getTaxableAmount().compareTo(taxabaleAmt) > 0 || item.getTaxableAmount().compareTo(taxabaleAmt) < 0)) {
                isNew = false;
                item.setTax(item.getTax().add(taxValue));
                item.setTaxRate(item.getTaxRate());
                item.setTaxableAmount(item.getTaxableAmount().add(taxabaleAmt));
                break;
            }
        }

        if (isNew) {
            item = new TaxSummary();
            item.setTax(taxValue);
            item.setTaxName(taxName);
            item.setTaxRate(taxRate);
            item.setTaxableAmount(taxabaleAmt);
            taxSumrys.add(item);
        }
    }

    /**
     * Rebuilds the adapter and layout manager on every call instead of changing the shown list in
     * place. With isShowAll false, only indexes 0 to 2 are copied, so five lines show three.
     */
    private void showAllItems(ArrayList<VU_SAL_ReturnInwardLine> returnInwardLines, boolean isShowAll) {
        ReturnSoldItemListAdapter soldItemListAdapter;
        LinearLayoutManager linearLayoutManager;
        if (isShowAll) {
            soldItemListAdapter = new ReturnSoldItemListAdapter(returnInwardLines, context);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(linearLayoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemListAdapter);
            soldItemListAdapter.notifyDataSetChanged();
        } else {
            ArrayList<VU_SAL_ReturnInwardLine> newList = new ArrayList<>();
            for (int i = 0; i < returnInwardLines.size(); i++) {
                if (i <= 2) {
                    newList.add(returnInwardLines.get(i));
                }
            }
            soldItemListAdapter = new ReturnSoldItemListAdapter(newList, context);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(linearLayoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemListAdapter);
            soldItemListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the toggle's state for the phone list. True means the next tap will expand the list.
     */
    private boolean isShowAllItemClicked = true;

    private void processIntent() {
        Bundle extras = getArguments();

        // salesInvoiceNo is read only when "INVOICENO" is present. The "RECALLFROM" value is read
        // in the same branch.
        if (extras.containsKey("INVOICENO")) {
            salesInvoiceNo = extras.getString("INVOICENO");
            String recallFromType = extras.getString("RECALLFROM");
            if (recallFromType != null && !recallFromType.isEmpty()) {
                Enumerators.RecallFrom.valueOf(recallFromType);
            } else {
                Enumerators.RecallFrom recallfrom = Enumerators.RecallFrom.NONE;
            }
        }
        if (extras.containsKey("from")) {
            from = extras.getString("from");
        }
    }

    /**
     * Works in two steps. When the next label still reads next bill and the feedback setting is
     * on, the first call relabels both buttons, hides every detail section and shows the feedback
     * block. Once relabelled, the check no longer matches, so the next call clears the cart and
     * restarts ReturnInwardActivity with RESET.
     */
    public void onBackButtonPressed() {
        if (tvInvoiceNext.getText().toString().equals(getResources().getString(R.string.next_bill)) && (BL_APP_Management.getShowFeedbackAfterBill(context, null))) {
            tvInvoiceNext.setText(getResources().getString(R.string.submit_feedback));
            tvSkipInv.setText(getResources().getString(R.string.skip_feedback));

            llAgent.setVisibility(View.GONE);
            llCustomer.setVisibility(View.GONE);
            llVocherDate.setVisibility(View.GONE);
            llewaybill.setVisibility(View.GONE);
            llShowAllItems.setVisibility(View.GONE);
            llTotals.setVisibility(View.GONE);
            llPayments.setVisibility(View.GONE);
            tvSoldItems.setVisibility(View.GONE);
            rvSoldItemsListAdapter.setVisibility(View.GONE);
            llFeedBack.setVisibility(View.VISIBLE);

            imgSkip.setImageDrawable(getResources().getDrawable(R.drawable.icons_close_white));
        } else {
            // The cart is cleared before the activity is replaced, so the restarted return screen
            // begins empty.
            ObjectHolder.clearCart(context);
            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, ReturnInwardActivity.class).putExtra("RESET", true));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is reported under the invoice preview screen name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    /**
     * Puts all three feedback cards back to the dimmed colour, clears their score tags and enables
     * them, so at most one card is highlighted and tagged afterwards.
     */
    private void resetSelection() {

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

    private void initializeViewWithEvents(View view) {

        wbvReportViewer = view.findViewById(R.id.wbv_report_viewer);
        // The bottom bar is kept only as a local, to hide it for the masters entry point.
        LinearLayout ll_bottom_bar = view.findViewById(R.id.ll_bottom_bar);
        wbvInvoiceDetail = view.findViewById(R.id.wbv_report_viewer);
        rlRootBillHistory = view.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = view.findViewById(R.id.tvInvoiceNumber);
        rlDueAmt = view.findViewById(R.id.rlDueAmt);
        duev2 = view.findViewById(R.id.duev2);
        duev1 = view.findViewById(R.id.duev1);
        TextView tvDueAmt = view.findViewById(R.id.tvDueAmt);
        imgFreq = view.findViewById(R.id.imgFreq);

        edtDescription = view.findViewById(R.id.edt_description);
        tvSoldItems = view.findViewById(R.id.tvSoldItems);
        tvPayment = view.findViewById(R.id.tvPayment);
        tvDateTimeMixed = view.findViewById(R.id.tvDateTimeMixed);
        tvInvoiceNext = view.findViewById(R.id.tvInvoiceNext);
        tvSkipInv = view.findViewById(R.id.tvSkipInv);
        llCustomer = view.findViewById(R.id.llCustomer);
        llAgent = view.findViewById(R.id.llAgent);
        llewaybill = view.findViewById(R.id.ll_eway_bill);
        llPayments = view.findViewById(R.id.llPayments);
        llFeedBack = view.findViewById(R.id.llFeedBack);
        llTotals = view.findViewById(R.id.llTotals);
        imgShare = view.findViewById(R.id.imgShare);
        llShowAllItems = view.findViewById(R.id.llShowAllItems);
        llVocherDate = view.findViewById(R.id.llVocherDate);
        tvCustomerName = view.findViewById(R.id.tvCustomerName);
        TextView tvEwayBill = view.findViewById(R.id.tvEwayBillNumber);
        TextView tvVocherDate = view.findViewById(R.id.tvVocherDate);
        tvCustomerType = view.findViewById(R.id.tvCustomerType);
        TextView tvTotal = view.findViewById(R.id.tvTotal);
        TextView tvDiscounts = view.findViewById(R.id.tvDiscounts);
        TextView tvTaxes = view.findViewById(R.id.tvTaxes);
        tvGrandTotal = view.findViewById(R.id.tvGrandTotal);
        tvCustomerNumber = view.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = view.findViewById(R.id.tvAgentName);
        imgShowDrop = view.findViewById(R.id.imgShowDrop);
        imgSkip = view.findViewById(R.id.imgSkip);

        rvSoldItemsListAdapter = view.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = view.findViewById(R.id.rvPayments);
        tv_allItems = view.findViewById(R.id.tv_allItems);

        imgCustomerFeedbackHappy = view.findViewById(R.id.image_view_customer_feedback_happy_1);
        imgCustomerFeedbackNeutral = view.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = view.findViewById(R.id.image_view_customer_feedback_sad_1);

        // Opened from masters, the screen is view-only, with no next, share or print bar.
        if (from.equalsIgnoreCase("masters")) {
            ll_bottom_bar.setVisibility(View.GONE);
        }

        RelativeLayout rlNext = view.findViewById(R.id.rlNext);
        // The next button and the back handling share one path, so both go through the feedback
        // step.
        rlNext.setOnClickListener(v -> onBackButtonPressed());

        // The feedback description length is capped by the limit configured for CRM_Feedback
        // Description.
        ViewHelper.setMaxLength(context, edtDescription, "CRM_Feedback", "Description");
        RelativeLayout rlShare = view.findViewById(R.id.rlShare);
        rlShare.setOnClickListener(view1 -> {
            // In feedback mode this button reads skip feedback and leaves the screen through
            // onBackButtonPressed, which then takes the reset branch. Otherwise it prints.
            if (tvSkipInv.getText().toString().trim().equals(getResources().getString(R.string.skip_feedback))) {
                onBackButtonPressed();
            } else {
                // "-1" is rejected the same as an empty or null number, and shows the no-invoice
                // warning.
                if (!ValidationHelper.isNullOrEmpty(salesInvoiceNo) &&
                        !salesInvoiceNo.equals("-1")) {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
                    {
                        Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(getActivity());
                        // BP5000 is printed through the Bluetooth path. Every non-Wifi type goes
                        // to PrintReportTask with the Return document type, and Wifi opens a
                        // preview of the loaded WebView.
                        if (printerType == Enumerators.PrinterType.BP5000)
                            printerType = Enumerators.PrinterType.Bluetooth;
                        if (!printerType.equals(Enumerators.PrinterType.Wifi)) {
                            new PrintReportTask(getActivity(), salesInvoiceNo, Enumerators.DocumentType.Return, printerType, rlRootBillHistory).execute();
                        } else {
                            BillHelper.printBillWithPreview(getActivity(), wbvInvoiceDetail, salesInvoiceNo);
                        }
                    }
                } else {
                    UiHelper.showSnackBarMessage(rlRootBillHistory, getString(R.string.no_invoice_to_export), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
                }
            }
        });

        // Happy is tagged before any tap, so it carries a score until another card is picked and
        // resetSelection clears it.
        imgCustomerFeedbackHappy.setTag(Enumerators.FeedbackScore.HAPPY);
        // Each card handler clears all three cards first and then highlights and tags only the
        // tapped one. The tag holds the chosen score.
        imgCustomerFeedbackHappy.setOnClickListener(e -> {
            resetSelection();
            imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            imgCustomerFeedbackHappy.setTag(Enumerators.FeedbackScore.HAPPY);
        });

        imgCustomerFeedbackNeutral.setOnClickListener(e -> {
            resetSelection();
            imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            imgCustomerFeedbackNeutral.setTag(Enumerators.FeedbackScore.NEUTRAL);
        });

        imgCustomerFeedbackSad.setOnClickListener(e -> {
            resetSelection();
            imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            imgCustomerFeedbackSad.setTag(Enumerators.FeedbackScore.SAD);
        });

    }

    /**
     * Same printer routing and Return document type as the share button. The Wifi case previews
     * the loaded receipt WebView.
     */
    public void printReturn() {
        // Uses the same checks and routing as the share button, so a change to one should be
        // matched in the other.
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceNo) &&
                !salesInvoiceNo.equals("-1")) {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());
            {

                Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(getActivity());
                if (printerType == Enumerators.PrinterType.BP5000)
                    printerType = Enumerators.PrinterType.Bluetooth;
                if (!printerType.equals(Enumerators.PrinterType.Wifi)) {
                    new PrintReportTask(getActivity(), salesInvoiceNo, Enumerators.DocumentType.Return, printerType, rlRootBillHistory).execute();
                } else {
                    BillHelper.printBillWithPreview(getActivity(), wbvInvoiceDetail, salesInvoiceNo);
                }
            }
        } else {
            UiHelper.showSnackBarMessage(rlRootBillHistory, getString(R.string.no_invoice_to_export), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);
        }
    }

    void printWithPreview(String salesInvoiceNo) {
        // Prints the number passed in rather than the field, through the same WebView that
        // bindData loaded, using the stored context instead of the activity.
        BillHelper.printBillWithPreview(context, wbvReportViewer, salesInvoiceNo);
    }
}
