/*
 * Shows a saved purchase invoice in read-only form and lets the user print it, leave feedback on
 * the supplier, or leave the screen. onCreateView inflates a portrait or landscape layout and
 * reads the fragment arguments in processIntent. It then looks up views and wires the print and
 * next handlers in initializeViewWithEvents, and fills everything in bindData. Those three steps
 * must run in that order, because each one reads fields set by the one before. The invoice number,
 * recallFrom, showPreview and pur_supplier are kept in fields so the click handlers can use them
 * later. The next button's label doubles as the screen's mode: while it reads submit_feedback,
 * both buttons act on the feedback form instead of navigating.
 */
package com.talvoria.justbilling.transaction.purchase_invoice;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.CRM_Feedback;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.payment.PaymentBreakupAdapterForInvPreview;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.PrintHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment hosted by a purchase invoice screen. The host is expected to call onBackButtonPressed,
 * which either switches into feedback mode or routes back to the screen the invoice was opened
 * from.
 */
public class PurchaseInvoicePreviewFragment extends Fragment {
    LinearLayout imgShare;
    RelativeLayout rlShare;
    RelativeLayout rlGrandTotal;
    RelativeLayout rl_Total;
    LinearLayout llAgent;
    private TextView tvAgentName;
    LinearLayout llewaybill;
    LinearLayout llCustomer;
    LinearLayout llVocherDate;
    LinearLayout llRefDate;
    LinearLayout llInDate;
    private TextView tvItemsCount;
    private TextView tvItemsCount1;
    private TextView tvPaymentDate;
    private TextView tvCustomerName ;
    private TextView tvVocherDate;
    private TextView tvGrandTotal;
    private TextView tv_Total;
    private TextView tvTaxes;
    private TextView tvDiscounts;
    private TextView tvTotal;
    private TextView tvInvoiceNext;
    private TextView tvSkipInv;
    private TextView tvDateTimeMixed;
    private TextView tvRefInvDate;
    private TextView tvInvoiceNumber;
    private TextView tvRefDate;
    private TextView tvEwayBillNumber;
    Context context;
    View view1;
    View view2;
    EffiaEditText edtDescription;
    RecyclerView rvSoldItemsListAdapter;
    private LinearLayout llPayments;
    LinearLayout llTotals;
    private TextView tvCustomerNumber;
    /**
     * Starts as an empty string so the equalsIgnoreCase("masters") check in
     * initializeViewWithEvents works when no "from" argument was passed.
     */
    private String from ="";
    private PUR_Supplier pur_supplier;
    /**
     * Defaults that onCreateView replaces with UiHelper.getTextSize results for the current
     * device.
     */
    int smallLength = 30;
    /**
     * Counterpart of smallLength, obtained with the "large" flag (false) in onCreateView.
     */
    int largeLength = 45;
    /**
     * Stays empty when no PurchaseTemplateName preference row exists; printing passes it through
     * HtmlTemplateUtils.getPurchaseTemplateName either way.
     */
    private String templateName = "";
    /**
     * Filled by processIntent from the RECALLFROM argument. Read by initializeViewWithEvents to
     * pick the next button label and by onBackButtonPressed to choose where to go.
     */
    private Enumerators.RecallFrom recallFrom;
    /**
     * Holds the INVOICENO argument, a purchase invoice number. It keys the invoice, line and
     * payment lookups, printing and the saved feedback record.
     */
    private String salesInvoiceNo;
    /**
     * Starts true and becomes false in bindData when the invoice still has a positive current due.
     * While false, neither button nor back press enters feedback mode.
     */
    boolean showPreview=true;
    RecyclerView rvPayments;
    private RelativeLayout rlRootBillHistory;
    private TextView tvSoldItems;
    ImageView imgSkip;
    ImageView imgShowDrop;
    LinearLayout llShowAllItems;
    LinearLayout llPaymentDate;
    private TextView tv_allItems;
    LinearLayout llFeedBack;
    RatingBar ratingBar;
    /**
     * True while the item list is collapsed to three rows, so the next tap on "show all" expands
     * it. Each tap flips the flag.
     */
    private boolean isShowAllItemClicked = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate the layout for the current orientation
        View convertView = null;
        // The portrait layout is also forced in landscape when ONLY_MOBILE_PREVIEW is present and
        // true. containsKey is checked first so a missing key falls back to the orientation test.
        if (UiHelper.isOrientationPortrait(getActivity()) || (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {
            convertView = inflater.inflate(R.layout.activity_purchase_invoice_preview_portrait, container, false);
        } else {
            convertView = inflater.inflate(R.layout.activity_purchase_invoice_preview_landscape, container, false);
        }
        // context must be set before processIntent and the later steps, since
        // initializeViewWithEvents and bindData pass it to every helper and adapter.
        context = getActivity();
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);
        // from intent
        processIntent();

        // Must run after processIntent because it reads from and recallFrom. It must also run
        // before bindData, which writes into the view fields assigned here.
        initializeViewWithEvents(convertView);

        // update UI
        ratingBar.setRating(0.0f);

        // now bind the data
        bindData();
        return convertView;
    }
    /**
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK and treats large and xlarge (the constant 4
     * is SCREENLAYOUT_SIZE_XLARGE) as tablets. Small and normal screens count as phones. bindData
     * uses this to decide whether the item list may be collapsed.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Loads the invoice header, its lines and the payments recorded against it, then fills counts,
     * totals, balance, supplier and dates. When no header row is found, every invoice-dependent
     * branch is skipped and only the supplier row is hidden.
     */
    private void bindData() {

        VU_PUR_PurchaseInvoice vuPurchaseInvoice = null;

        // Only the first returned header row is used. If the lookup gives null or an empty list,
        // vuPurchaseInvoice stays null and the later blocks guarded by it do nothing.
        ArrayList<VU_PUR_PurchaseInvoice> vuPurchaseInvoices = BL_PUR_Management.getPurchaseInvoices(context, this.salesInvoiceNo);
        if (vuPurchaseInvoices != null && vuPurchaseInvoices.isEmpty() == false) {
            vuPurchaseInvoice = vuPurchaseInvoices.get(0);
            ArrayList<VU_PUR_PurchaseInvoiceLine> vuPurchaseInvoiceLines = BL_PUR_Management.getPurchaseInvoiceLines(context, this.salesInvoiceNo);
            // Payments are fetched by transaction type PURCHASE_INVOICE plus the invoice number,
            // so receipts of other transaction types with the same number are not mixed in.
            ArrayList<VU_ACC_PaymentLineReceipt> vuPaymentLinesReceiptForPurchase = BL_FRM_Management.getVUPaymentLinesReceiptForPurchase(context, Enumerators.TransactionType.PURCHASE_INVOICE.getValue(), salesInvoiceNo);
            BL_APP_Management.getOrganizationDetails(context);
            BL_UMX_Management.getMyBranchDetails(context, null);
            // The payment section and its divider appear only when at least one payment row
            // exists. The payment date shown is taken from the first row only.
            if (vuPaymentLinesReceiptForPurchase != null && !vuPaymentLinesReceiptForPurchase.isEmpty()) {
                llPayments.setVisibility(View.VISIBLE);
                if(vuPaymentLinesReceiptForPurchase.get(0).getTransactionDate() != null) {
                    llPaymentDate.setVisibility(View.VISIBLE);
                    tvPaymentDate.setText(ValueFormatter.formatInvoiceDate(vuPaymentLinesReceiptForPurchase.get(0).getTransactionDate()));
                }else{
                    llPaymentDate.setVisibility(View.GONE);
                }
                PaymentBreakupAdapterForInvPreview paymentBreakupAdapter = new PaymentBreakupAdapterForInvPreview(vuPaymentLinesReceiptForPurchase, context);
                RecyclerView.LayoutManager LayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                rvPayments.setLayoutManager(LayoutManager);
                rvPayments.setAdapter(paymentBreakupAdapter);
                view1.setVisibility(View.VISIBLE);
            } else {
                llPayments.setVisibility(View.GONE);
                llPaymentDate.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
            // Both count views get the number of lines. On a phone, more than three lines starts
            // collapsed with a toggle; for example, 5 lines show "5" and three rows. Tablets
            // always get the full list with no toggle.
            if(vuPurchaseInvoiceLines != null &&!vuPurchaseInvoiceLines.isEmpty()){
                tvItemsCount.setText(vuPurchaseInvoiceLines.size()+ "");
                tvItemsCount1.setText(vuPurchaseInvoiceLines.size()+ "");
                if(!isTablet(context)) {
                    if (vuPurchaseInvoiceLines.size() > 3) {
                        llShowAllItems.setVisibility(View.VISIBLE);
                        showAllItems(vuPurchaseInvoiceLines, false);
                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(vuPurchaseInvoiceLines, true);
                    }
                    // The listener keeps the loaded line list, so expanding or collapsing rebuilds
                    // the adapter from the same rows without querying again. The arrow icon and
                    // label are swapped to match the new state.
                    llShowAllItems.setOnClickListener(view -> {
                        if (isShowAllItemClicked) {
                            isShowAllItemClicked = false;
                            showAllItems(vuPurchaseInvoiceLines, true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                            tv_allItems.setText(getString(R.string.txt_minimize));
                        } else {
                            isShowAllItemClicked = true;
                            showAllItems(vuPurchaseInvoiceLines, false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                            tv_allItems.setText(getString(R.string.show_all_items));
                        }
                    });
                }else{
                    showAllItems(vuPurchaseInvoiceLines, true);
                }

            }
            // Tax is the sum of the per-rate summaries built from lines and header, plus TCS only
            // when it is strictly positive. For example, summaries of 9.00 and 9.00 with a TCS of
            // 1.50 give 19.50. taxSummaries must not be null, since isEmpty is called on it
            // directly.
            ArrayList<TaxSummary> taxSummaries = HtmlTemplateUtils.getTaxSummaries(vuPurchaseInvoiceLines,vuPurchaseInvoice);
            BigDecimal tax = new BigDecimal(0);
            if(!taxSummaries.isEmpty()) {
                for (int index = 0; index < taxSummaries.size(); ++index) {
                    tax = tax.add(taxSummaries.get(index).getTax());
                }
            }
            if (vuPurchaseInvoice.getTCSAmount() != null) {
                if (vuPurchaseInvoice.getTCSAmount().compareTo(BigDecimal.ZERO) > 0) {
                    tax = tax.add(vuPurchaseInvoice.getTCSAmount());
                }
            }
            // total is the gross of unit price times quantity over all lines, before any discount.
            // For example, 100 x 2 plus 50 x 1 gives 250. Line discounts are summed separately for
            // the discounts row.
            BigDecimal total = new BigDecimal(0);
            BigDecimal totalLineDiscs = new BigDecimal(0);
            for (VU_PUR_PurchaseInvoiceLine line : vuPurchaseInvoiceLines) {
                total = total.add(line.getUnitPrice().multiply(BigDecimal.valueOf(line.getQuantity())));
                totalLineDiscs = totalLineDiscs.add(line.getLineDiscount());
            }
            tvTaxes.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, tax)));
            tv_Total.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,total)));
            // Shown discount = header DiscountOnTotal plus the summed line discounts. For example,
            // 10 on the total plus line discounts of 3 and 2 shows 15.
            tvDiscounts.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, vuPurchaseInvoice.getDiscountOnTotal().add(totalLineDiscs))));
            // The net total is taken as stored on the invoice, not recomputed from the figures
            // above, so it can differ from total minus discounts plus tax if the stored value
            // does.
            tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, vuPurchaseInvoice.getNetPayable())));
            BigDecimal balance = vuPurchaseInvoice.getCurrentDue();
            // A positive current due shows the balance row and sets showPreview false, which
            // blocks feedback mode. The divider view2 is shown only when the payments section is
            // visible, so it never separates empty space. A null or non-positive due hides the
            // balance row instead.
            if (balance!= null && Double.parseDouble(String.valueOf(balance)) > 0) {
                showPreview = false;
                tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, vuPurchaseInvoice.getCurrentDue())));
                view1.setVisibility(View.VISIBLE);
                if(llPayments.getVisibility() == View.GONE){
                    view2.setVisibility(View.GONE);
                }else{
                    view2.setVisibility(View.VISIBLE);
                }
            }else{
                rlGrandTotal.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }
        }
        // Supplier details are fetched only in cloud mode and only when the invoice loaded. The
        // customer row shows the supplier's organization and phone, and is hidden when there is no
        // supplier or no organization name.
        if (JustBillingApplication.getJbContext().isCloud() && vuPurchaseInvoice!=null) {
            // pur_supplier is kept in a field because the feedback handler later reads its ID and
            // short name. Outside cloud mode it stays null and feedback is saved without a
            // supplier.
            pur_supplier = BL_PUR_Management.getSupplier("SupplierID", vuPurchaseInvoice.getSupplierID(), null);
            if (pur_supplier != null && pur_supplier.getOrganization() != null) {
                llCustomer.setVisibility(View.VISIBLE);
                tvCustomerName.setText(pur_supplier.getOrganization());
                tvCustomerNumber.setText(pur_supplier.getPhone());
            } else {
                llCustomer.setVisibility(View.GONE);
            }
        } else {
            llCustomer.setVisibility(View.GONE);
        }
        if (vuPurchaseInvoice != null) {
            // The header line shows the purchase number, and the creation timestamp as "date |
            // time" using the app's formatters.
            tvInvoiceNumber.setText("Purchase# " + vuPurchaseInvoice.getPurchaseInvoiceNo());
            tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getCreatedDate()) + " | " + ValueFormatter.formatInvoiceTime(vuPurchaseInvoice.getCreatedDate()));
            // The e-way bill row is hidden first and shown again only for a non-empty supplier
            // reference number, which is what this row displays here.
            llewaybill.setVisibility(View.GONE);
            if(vuPurchaseInvoice.getSupplierReferenceNo() != null){
                if(!ValidationHelper.isNullOrEmpty(vuPurchaseInvoice.getSupplierReferenceNo())){
                    tvEwayBillNumber.setText(vuPurchaseInvoice.getSupplierReferenceNo());
                    llewaybill.setVisibility(View.VISIBLE);
                }else{
                    llewaybill.setVisibility(View.GONE);
                }
            }else{
                llewaybill.setVisibility(View.GONE);
            }
            // The invoice date goes in the agent row. Each date row below is hidden when its date
            // formats to the same string as today, so it only appears for dates on another day.
            if(vuPurchaseInvoice.getInvoiceDate()!= null) {
                tvAgentName.setText(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getInvoiceDate()));
                llAgent.setVisibility(View.VISIBLE);
                if(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getInvoiceDate()).equals(ValueFormatter.formatInvoiceDate(new Date()))){
                    llAgent.setVisibility(View.GONE);
                }
            }else{
                llAgent.setVisibility(View.GONE);
            }

            // The receiving date goes in the voucher row under the same "hide if today" rule.
            if(vuPurchaseInvoice.getReceivingDate()!= null) {
                tvVocherDate.setText(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getReceivingDate()));
                llVocherDate .setVisibility(View.VISIBLE);
                if(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getReceivingDate()).equals(ValueFormatter.formatInvoiceDate(new Date()))){
                    llVocherDate.setVisibility(View.GONE);
                }
            }else{
                llVocherDate.setVisibility(View.GONE);
            }
            // The supplier reference date uses formatVocherDateDate for display but
            // formatInvoiceDate for the today test. It is also hidden when the receiving date is
            // today, not only when its own date is.
            if(vuPurchaseInvoice.getSupplierReferenceDate()!= null) {
                tvRefInvDate.setText(ValueFormatter.formatVocherDateDate(vuPurchaseInvoice.getSupplierReferenceDate()));
                llInDate.setVisibility(View.VISIBLE);
                if(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getSupplierReferenceDate()).equals(ValueFormatter.formatInvoiceDate(new Date())) || ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getReceivingDate()).equals(ValueFormatter.formatInvoiceDate(new Date()))){
                    llInDate.setVisibility(View.GONE);
                }
            }else{
                llInDate.setVisibility(View.GONE);
            }
            // The reference date row follows the same pattern as the invoice and receiving date
            // rows.
            if(vuPurchaseInvoice.getReferenceDate()!= null) {
                tvRefDate.setText(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getReferenceDate()));
                llRefDate.setVisibility(View.VISIBLE);
                if(ValueFormatter.formatInvoiceDate(vuPurchaseInvoice.getReferenceDate()).equals(ValueFormatter.formatInvoiceDate(new Date()))){
                    llRefDate.setVisibility(View.GONE);
                }
            }else{
                llRefDate.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Merges a tax amount into a list of summaries keyed by tax name. The first entry with the
     * same name absorbs the amount, and only when no entry has that name is a new one appended.
     * Which fields change depends on whether the taxable amount matches, as traced below.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaries,String name,double rate,BigDecimal amount,BigDecimal taxableAmt){
        boolean flag = false;
        for(int i = 0;i<taxSummaries.size();++i)
        {
            TaxSummary current = taxSummaries.get(i);
            // Same name and equal taxable amount: tax and rate are added, taxable stays. For
            // example, {GST, rate 9, taxable 100, tax 9} plus (GST, 9, 9, 100) becomes rate 18,
            // tax 18, taxable 100.
            if(current.getTaxName().equals(name) && current.getTaxableAmount().compareTo(taxableAmt)==0)
            {
                flag = true;
                current.setTax(current.getTax().add(amount));
                current.setTaxRate(current.getTaxRate()+rate);
                current.setTaxableAmount(current.getTaxableAmount());
                break;
            }
            // Same name with any other taxable amount: tax and taxable amount are added, rate
            // kept. For example, {GST, 9, taxable 100, tax 9} plus (GST, 9, 18, 200) becomes tax
            // 27, taxable 300, rate 9. The two tests together cover every entry with a matching
            // name.
            if(current.getTaxName().equals(name) && (current.getTaxableAmount().compareTo(taxableAmt) > 0 || current.getTaxableAmount().compareTo(taxableAmt) < 0))
            {
                flag = true;
                current.setTax(current.getTax().add(amount));
                current.setTaxRate(current.getTaxRate());
                current.setTaxableAmount(current.getTaxableAmount().add(taxableAmt));
                break;
            }
        }
        // No entry had this name, so a new summary is appended carrying exactly the passed values.
        if(flag ==false)
        {
            TaxSummary newTax = new TaxSummary();
            newTax.setTax(amount);
            newTax.setTaxName(name);
            newTax.setTaxRate(rate);
            newTax.setTaxableAmount(taxableAmt);
            taxSummaries.add(newTax);
        }

    }

    /**
     * Rebuilds the item list with a fresh adapter and layout manager on each call, replacing
     * whatever was shown. isMoreItems true means show every line; false means show only the first
     * three.
     */
    private void showAllItems(ArrayList<VU_PUR_PurchaseInvoiceLine> vuPurchaseInvoiceLines, boolean isMoreItems) {
        if(isMoreItems){
            PurchaseInvoiceSoldItemListAdapter soldItemListAdapter = new PurchaseInvoiceSoldItemListAdapter(vuPurchaseInvoiceLines, context);
            RecyclerView.LayoutManager LayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(LayoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemListAdapter);
            soldItemListAdapter.notifyDataSetChanged();
        }else{
            // only the first three lines
            ArrayList<VU_PUR_PurchaseInvoiceLine> vu_purchaseInvoiceLines=new ArrayList<>();
            for(int i=0;i<vuPurchaseInvoiceLines.size();++i) {
                // Keeps indexes 0, 1 and 2. For example, 7 lines collapse to 3 rows, and a list of
                // 2 lines is copied whole.
                if(i<=2) {
                    vu_purchaseInvoiceLines.add(vuPurchaseInvoiceLines.get(i));
                }
            }
            PurchaseInvoiceSoldItemListAdapter soldItemListAdapter = new PurchaseInvoiceSoldItemListAdapter(vu_purchaseInvoiceLines, context);
            RecyclerView.LayoutManager LayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(LayoutManager);
            rvSoldItemsListAdapter.setAdapter(soldItemListAdapter);
            soldItemListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment arguments, which must be non-null. With INVOICENO present, RECALLFROM
     * must also be present. A non-empty RECALLFROM has to match an enum constant name exactly, or
     * Enumerators.RecallFrom.valueOf throws IllegalArgumentException. An empty one maps to NONE.
     */
    private void processIntent() {
        Bundle bundle_data = getArguments();
        if (bundle_data.containsKey("INVOICENO")) {
            this.salesInvoiceNo = bundle_data.getString("INVOICENO");

            String recallFrom = bundle_data.getString("RECALLFROM");
            if (!recallFrom.isEmpty()) {
                this.recallFrom = Enumerators.RecallFrom.valueOf(recallFrom);
            } else {
                this.recallFrom = Enumerators.RecallFrom.NONE;
            }
        }
        if (bundle_data.containsKey("TROLLEY_NO")) {
            String trolleyNo = bundle_data.getString("TROLLEY_NO");
        }
        // "from" overrides the empty default. The value "masters" hides the bottom action bar
        // later.
        if (bundle_data.containsKey("from")) {
            this.from = bundle_data.getString("from");
        }
    }
    /**
     * Called for back presses and after feedback handling. While the next label still reads
     * next_purchase and feedback is enabled, showPreview is true and the app is in cloud mode, it
     * switches the screen into feedback mode instead of leaving. Otherwise it navigates away
     * according to the app mode and recallFrom.
     */
    public void onBackButtonPressed() {
        // Feedback mode hides the detail sections and shows the rating form. The next label
        // becomes submit_feedback, so a later press of next or share acts on the form.
        if (tvInvoiceNext.getText().toString().equals(getResources().getString(R.string.next_purchase)) && (BL_APP_Management.getShowFeedbackAfterBill(context, null) && showPreview && JustBillingApplication.getJbContext().isCloud())){
            tvInvoiceNext.setText(getResources().getString(R.string.submit_feedback));
            tvSkipInv.setText(getResources().getString(R.string.skip_));
            imgShare.setVisibility(View.VISIBLE);
            llAgent.setVisibility(View.GONE);
            llCustomer.setVisibility(View.GONE);
            llVocherDate.setVisibility(View.GONE);
            llewaybill.setVisibility(View.GONE);
            llRefDate.setVisibility(View.GONE);
            llShowAllItems.setVisibility(View.GONE);
            llTotals.setVisibility(View.GONE);
            llPayments.setVisibility(View.GONE);
            // On tablets the item list stays visible beside the feedback form; on phones it is
            // hidden to make room.
            if(!UiHelper.isTablet(getActivity())) {
                tvSoldItems.setVisibility(View.GONE);
                rvSoldItemsListAdapter.setVisibility(View.GONE);
            }
            llPaymentDate.setVisibility(View.GONE);
            llFeedBack.setVisibility(View.VISIBLE);
            imgSkip.setImageDrawable(getResources().getDrawable(R.drawable.icons_close_white));
        }else {
            // Gas station mode overrides recallFrom. It clears the cart and always returns to gas
            // station billing.
            boolean flag = JustBillingApplication.getJbContext().isGasStation();
            if (flag) {
                ObjectHolder.clearCart(context);
                UiHelper.startActivityWithFinish(this.getActivity(), new Intent(context, GasStationBillingActivity.class));
                return;
            }
            // Routes back to the screen the invoice was opened from. Every listed case clears the
            // cart before leaving.
            switch (this.recallFrom) {
                case ORDERFROMQUOTE:
                case INVOICEFROMQUOTE:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(this.getActivity(), new Intent(context, QuotationActivity.class));
                    break;
                // Opened from a collection: the host activity is just finished, with no new screen
                // started.
                case INVOICEFROMCOLLECTION:
                    ObjectHolder.clearCart(context);
                    UiHelper.finishActivity(this.getActivity());
                    break;
                case INVOICEFROMHISTORY:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(this.getActivity(), new Intent(context, InvoiceActivity.class));
                    break;
                case PURCHASEINVOICEFROMHISTORY:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(this.getActivity(), new Intent(context, PurchaseInvoiceActivity.class));
                    break;
                // NONE and any unlisted origin open the purchase invoice screen with from=dash.
                // The cart is not cleared on this path.
                default:

                    UiHelper.startActivityWithFinish(this.getActivity(), new Intent(context, PurchaseInvoiceActivity.class).putExtra("from", "dash"));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is reported under the InvoicePreviewActivity analytics name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    /**
     * Looks up every view field from the inflated layout and sets bottom bar and print visibility.
     * It also loads the print template name, then attaches the share (print) and next handlers. It
     * depends on from, recallFrom and context already being set.
     */
    private void initializeViewWithEvents(View convertView) {
        LollipopFixedWebView wb=(LollipopFixedWebView)convertView.findViewById(R.id.wbv_report_viewer);
        rl_Total =(RelativeLayout)convertView.findViewById(R.id.rl_Total);
        tv_Total =(TextView)convertView.findViewById(R.id.tv_Total);
        tvInvoiceNumber=(TextView)convertView.findViewById(R.id.tvInvoiceNumber);
        imgSkip =(ImageView)convertView.findViewById(R.id.imgSkip);
        llFeedBack =(LinearLayout)convertView.findViewById(R.id.llFeedBack);
        tvSoldItems =(TextView)convertView.findViewById(R.id.tvSoldItems);
        llTotals =(LinearLayout)convertView.findViewById(R.id.llTotals);
        ratingBar =(RatingBar)convertView.findViewById(R.id.ratingBar);
        tvSkipInv =(TextView)convertView.findViewById(R.id.tvSkipInv);
        edtDescription =(EffiaEditText)convertView.findViewById(R.id.edt_description);
        tvInvoiceNext =(TextView)convertView.findViewById(R.id.tvInvoiceNext);
        rlShare =(RelativeLayout)convertView.findViewById(R.id.rlShare);
        tvItemsCount1 =(TextView)convertView.findViewById(R.id.tvItemsCount1);
        tvRefInvDate=(TextView)convertView.findViewById(R.id.tvRefInvDate);
        tvRefDate = (TextView)convertView.findViewById(R.id.tvRefDate);
        tvDateTimeMixed = (TextView)convertView.findViewById(R.id.tvDateTimeMixed);
        llCustomer=(LinearLayout)convertView.findViewById(R.id.llCustomer);
        rlGrandTotal=(RelativeLayout)convertView.findViewById(R.id.rlGrandTotal);
        view1=convertView.findViewById(R.id.view1);
        view2=convertView.findViewById(R.id.view2);
        llAgent=(LinearLayout)convertView.findViewById(R.id.llAgent);
        tvItemsCount=(TextView)convertView.findViewById(R.id.tvItemsCount);
        llewaybill=(LinearLayout)convertView.findViewById(R.id.ll_eway_bill);
        llInDate = (LinearLayout) convertView.findViewById(R.id.llInDate);
        llRefDate = (LinearLayout)convertView.findViewById(R.id.llRefDate);
        imgShare=(LinearLayout)convertView.findViewById(R.id.imgShare);
        llShowAllItems=(LinearLayout)convertView.findViewById(R.id.llShowAllItems);
        tv_allItems=(TextView)convertView.findViewById(R.id.tv_allItems);
        llPaymentDate=(LinearLayout)convertView.findViewById(R.id.llPaymentDate);
        tvPaymentDate=(TextView)convertView.findViewById(R.id.tvPaymentDate);
        llVocherDate = (LinearLayout)convertView.findViewById(R.id.llVocherDate);
        tvCustomerName=(TextView)convertView.findViewById(R.id.tvCustomerName);
        tvEwayBillNumber=(TextView)convertView.findViewById(R.id.tvEwayBillNumber);
        tvVocherDate=(TextView)convertView.findViewById(R.id.tvVocherDate);
        TextView tvCustomerType = (TextView)convertView.findViewById(R.id.tvCustomerType);
        tvTotal =(TextView)convertView.findViewById(R.id.tvTotal);
        tvDiscounts=(TextView)convertView.findViewById(R.id.tvDiscounts);
        tvTaxes=(TextView)convertView.findViewById(R.id.tvTaxes);
        tvGrandTotal =(TextView)convertView.findViewById(R.id.tvGrandTotal);
        tvCustomerNumber = (TextView)convertView.findViewById(R.id.tvCustomerNumber);
        tvAgentName=(TextView)convertView.findViewById(R.id.tvAgentName);
        imgShowDrop=(ImageView) convertView.findViewById(R.id.imgShowDrop);
        rvSoldItemsListAdapter = (RecyclerView)convertView.findViewById(R.id.rvSoldItemsListAdapter);
        llPayments = (LinearLayout)convertView.findViewById(R.id.llPayments);
        rvPayments = (RecyclerView)convertView.findViewById(R.id.rvPayments);

        this.rlRootBillHistory = (RelativeLayout) convertView.findViewById(R.id.rl_root_bill_history);
        LinearLayout ll_Bottom = (LinearLayout)convertView.findViewById(R.id.ll_bottom_bar);

        // Opened from masters: the bottom bar with print and next is hidden entirely.
        if(from.equalsIgnoreCase("masters")){
            ll_Bottom.setVisibility(View.GONE);
        }
        // The share button doubles as the print button, so it is shown only when a printer is
        // configured.
        if(PrintHelper.isPrinterConfigured(context)){
            imgShare.setVisibility(View.VISIBLE);
        }else{
            imgShare.setVisibility(View.GONE);
        }
        // The template name must be loaded here, before the share handler can run, because
        // printing reads it.
        updateTemplate();
        // From history the next button reads next_btn. onBackButtonPressed compares the label with
        // next_purchase to decide whether feedback mode may be entered.
        if (this.recallFrom.equals(Enumerators.RecallFrom.PURCHASEINVOICEFROMHISTORY)) {
            tvInvoiceNext.setText(context.getResources().getString(R.string.next_btn));
        }
        // In feedback mode this button acts as skip and hands over to onBackButtonPressed instead
        // of printing. Otherwise it prints the invoice by a path chosen from the configured
        // printer type.
        rlShare .setOnClickListener(view1 -> {
            if(tvInvoiceNext.getText().toString().trim().equals(getResources().getString(R.string.submit_feedback))){
                onBackButtonPressed();
                return;
            }
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.PurchaseInvoiceActivity.getValue());
            Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(getActivity());
            // BP5000 is treated as Bluetooth only for the Wifi test below. PrintReportTask still
            // receives the configured type fetched again.
            if(printerType == Enumerators.PrinterType.BP5000){
                printerType = Enumerators.PrinterType.Bluetooth;
            }
            // Non-Wifi printers go through the asynchronous PrintReportTask as a LocalPurchase
            // document.
            if (!printerType.equals(Enumerators.PrinterType.Wifi)) {
                new PrintReportTask(getActivity(), salesInvoiceNo, Enumerators.DocumentType.LocalPurchase, BL_APP_Management.getConfiguredType(getActivity()), rlRootBillHistory, HtmlTemplateUtils.getPurchaseTemplateName(templateName)).execute();
            } else {
                // For Wifi printers, the purchase template is merged with the invoice data into
                // HTML and loaded into a new off-screen web view. That view is then passed to the
                // print-with-preview flow.
                String html = ReceiptHelper.mergePurchaseInvoiceTemplateWithData(context, salesInvoiceNo, BL_APP_Management.getConfiguredType(getActivity()),Enumerators.DocumentType.LocalPurchase,HtmlTemplateUtils.getPurchaseTemplateName(templateName));
                LollipopFixedWebView webView = new LollipopFixedWebView(context);
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                printWithPreview(salesInvoiceNo, webView);
            }
        });
        RelativeLayout rlNext=(RelativeLayout)convertView.findViewById(R.id.rlNext);
        // In feedback mode this button validates and saves the feedback, then leaves through
        // onBackButtonPressed. Otherwise it either switches into feedback mode or leaves directly.
        rlNext .setOnClickListener(view12 -> {
            int rating = 0;
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.next_bill), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
            if(tvInvoiceNext.getText().toString().trim().equals(getResources().getString(R.string.submit_feedback))) {
                try {
                    // The description must be non-blank after trimming; an empty one only shows a
                    // toast and keeps the form open.
                    if (edtDescription.getText().toString().trim().length() > 0 && !ValidationHelper.isNullOrEmpty(edtDescription.getText().toString().trim())) {
                        // A zero rating opens a warning dialog instead of saving, so a score is
                        // always at least one star when saved.
                        if (ratingBar.getRating() > 0) {
                            UiHelper.hideSoftKeyboard(getActivity());
                            CRM_Feedback feedbacks = new CRM_Feedback();
                            feedbacks.setID(0);
                            try {
                                // Math.round turns the float rating into a whole score; for
                                // example, 3.5 stars is saved as 4.
                                rating = Math.round(ratingBar.getRating());
                            } catch (NumberFormatException e) {
                                Log.e("exp", ">>>" + e.getLocalizedMessage());
                            }

                            // select vendor organisation
                            if (pur_supplier != null) {
                                // A supplier ID and subject are set only when bindData found a
                                // supplier, which happens only in cloud mode.
                                feedbacks.setSupplierID(pur_supplier.getSupplierID());
                                feedbacks.setSubject("Feedback from " + pur_supplier.getShortName());
                            }
                            feedbacks.setDescription(edtDescription.getText().toString());
                            feedbacks.setScore(rating);
                            feedbacks.setFeedbackDate(ValueFormatter.getCurrentDate());
                            // The feedback is tied to this purchase invoice and saved with status
                            // Open and today's date.
                            feedbacks.setPurchaseInvoiceNo(salesInvoiceNo);
                            feedbacks.setStatusCode(StatusProvider.FeedbackStatusCode.Open.getValue());
                            MethodReturn methodReturn = BL_CRM_Management.saveFeedback(context, feedbacks, null);
                            // Both success and failure show a toast and then call
                            // onBackButtonPressed, so the user leaves the form either way.
                            if (methodReturn != null && methodReturn.getIsSuccess()) {
                                Toast.makeText(context, getResources().getString(R.string.customer_feedback_save_success), Toast.LENGTH_LONG).show();

                                onBackButtonPressed();
                            } else {
                                Toast.makeText(context, getResources().getString(R.string.customer_feedback_save_failure), Toast.LENGTH_LONG).show();
                                onBackButtonPressed();
                            }
                        } else {
                            EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.warning_title), getString(R.string.please_rate_us), false, 0, (dialogView, dialog) -> dialog.dismiss());
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.feedback_empty), Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    UiHelper.showMessage(context,e.getMessage(), Toast.LENGTH_LONG);
                }
            }else {
                // Uses the same three conditions as onBackButtonPressed but without the label
                // test, so from history this button can still enter feedback mode. Unlike the back
                // path, this also hides the supplier reference date row.
                if (BL_APP_Management.getShowFeedbackAfterBill(context, null) && showPreview && JustBillingApplication.getJbContext().isCloud()) {
                    tvInvoiceNext.setText(getResources().getString(R.string.submit_feedback));
                    tvSkipInv.setText(getResources().getString(R.string.skip_));
                    imgShare.setVisibility(View.VISIBLE);
                    llAgent.setVisibility(View.GONE);
                    llCustomer.setVisibility(View.GONE);
                    llVocherDate.setVisibility(View.GONE);
                    llewaybill.setVisibility(View.GONE);
                    llRefDate.setVisibility(View.GONE);
                    llInDate.setVisibility(View.GONE);
                    llShowAllItems.setVisibility(View.GONE);
                    llTotals.setVisibility(View.GONE);
                    llPayments.setVisibility(View.GONE);
                    if (!UiHelper.isTablet(getActivity())) {
                        tvSoldItems.setVisibility(View.GONE);
                        rvSoldItemsListAdapter.setVisibility(View.GONE);
                    }
                    llPaymentDate.setVisibility(View.GONE);
                    llFeedBack.setVisibility(View.VISIBLE);
                    imgSkip.setImageDrawable(getResources().getDrawable(R.drawable.icons_close_white));
                } else {
                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.next_bill), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
                    // This branch runs only when those conditions are false, so
                    // onBackButtonPressed goes straight to navigation.
                    onBackButtonPressed();
                }
            }
        });
    }

    /**
     * Reads the PurchaseTemplateName application preference and keeps the first row's value. With
     * no rows, templateName keeps its previous value.
     */
    private void updateTemplate() {
        ArrayList<SYS_ApplicationPreference> templateList = BL_SAL_Management.getTemplateName(getActivity(), "ParameterCode= 'PurchaseTemplateName'", null);
        if (templateList != null && !templateList.isEmpty()) {
            this.templateName = templateList.get(0).getParameterValue();
        }
    }
    /**
     * Hands the prepared web view and invoice number to BillHelper, which drives the print preview
     * from the host activity.
     */
    private void printWithPreview(String salesInvoiceNo,LollipopFixedWebView webView){
        BillHelper.printBillWithPreview(getActivity(), webView, salesInvoiceNo);
    }
}
