/*
 * Shows a read-only preview of one saved quotation, loaded by the number passed in the fragment
 * arguments. onCreateView runs a fixed sequence: it reads the arguments, binds the views, fills
 * them from the quotation header, its lines and its payment lines, then hands the bill held in
 * ObjectHolder to delivery. The order matters because view setup reads the parsed arguments, and
 * data binding both writes into the bound views and can override visibility set during setup. Back
 * and Next both clear the shared cart and pick the next screen from the recall source. Printing
 * sends the quotation either to an async report task or to a preview print, depending on the
 * configured printer type.
 */
package com.talvoria.justbilling.transaction.estimation_history;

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
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.payment.PaymentBreakupAdapterForInvPreview;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class QuotationPreviewFragment extends Fragment {
    /**
     * Host activity, set at the start of onCreateView; every business-logic lookup and adapter in
     * this fragment uses it.
     */
    Context context;
    /**
     * Quotation number from the INVOICENO argument; it is the key for the header, line and payment
     * queries and for printing.
     */
    public String salesInvoiceNo;
    public String trolleyNo;
    /**
     * Quotation number taken from the loaded header in bindData and passed to the
     * convert-to-invoice action.
     */
    String quoteId;
    /**
     * Parsed from the RECALLFROM argument; it decides where back navigation goes and whether the
     * Next button is relabelled.
     */
    private Enumerators.RecallFrom recallFrom;

    private TextView tvCustomerName, tvItemsCount, tvItemsCount1, tvDateTimeMixed, tvInvoiceNumber, tvCustomerAddress, tvCustomerNumber,
            tvCustomerType, tvTotal, tvDiscounts, tvTaxes, tvGrandTotal;
    ImageView imgFreq, imgShowDrop;
    LinearLayout ll_root_bill_preview, llCustomer, llAgent, llOrderInstructions, llCustomerAddress, llewaybill,imgInvoice,
            llShowAllItems, llVocherDate;
    /**
     * Starting values only; onCreateView replaces both with sizes from UiHelper.getTextSize.
     */
    int smallLength = 30;
    int largeLength = 45;
    RecyclerView rvSoldItemsListAdapter, rvPayments;
    /**
     * Set from the "from" argument; the value "masters" hides the bottom action bar.
     */
    public String from = "";
    private RelativeLayout rlRootBillHistory;
    private LollipopFixedWebView wbvReportViewer;
    BigDecimal customerAmount;
    /**
     * True means the next tap on the show-all row expands the list; the click listener flips it on
     * each tap.
     */
    private boolean isShowAllItemClicked = true;
    private TextView tv_allItems;

    /**
     * Landscape uses the landscape layout unless ONLY_MOBILE_PREVIEW is true. Portrait always uses
     * the portrait layout. The calls after inflation must keep their order, since each one depends
     * on state set by the one before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        if (!UiHelper.isOrientationPortrait(getActivity())) {
            if (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW")) {
                view = inflater.inflate(R.layout.activity_quotation_preview_portrait, container, false);
            } else {
                view = inflater.inflate(R.layout.activity_quotation_preview_landscape, container, false);
            }
        } else {
            view = inflater.inflate(R.layout.activity_quotation_preview_portrait, container, false);
        }
        // context must be assigned before the text-size lookups and every later call that passes
        // it along.
        context = getActivity();
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);
        // Arguments are parsed first because initializeViewWithEvents reads from and recallFrom,
        // and bindData queries by salesInvoiceNo.
        processIntent();
        initializeViewWithEvents(view);
        bindData();
        // Runs after binding, so any dialog opens over an already filled preview.
        processAutoPrint();
        return view;
    }

    /**
     * Masks the size bits of screenLayout; 4 is the value of SCREENLAYOUT_SIZE_XLARGE, so large
     * and xlarge screens both count as tablets.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Loads the header, customer, lines and payment lines for salesInvoiceNo, then fills the
     * totals, customer and address blocks and sets the visibility of the invoice button.
     */
    private void bindData() {
        VU_SAL_SalesQuotationReceipt invoiceDetails = null;
        VU_CRM_CustomerReceipt customerDetails = new VU_CRM_CustomerReceipt();
        ArrayList<VU_SAL_SalesQuotationReceipt> arrSalesInvoices = BL_SAL_Management
                .getSalesReceiptQuotations(context, salesInvoiceNo);
        BL_UMX_Management.getBranchReceiptSettings(context, null);
        // Only the first header row returned is used.
        if (arrSalesInvoices != null && !arrSalesInvoices.isEmpty()) {
            invoiceDetails = arrSalesInvoices.get(0);
            quoteId = invoiceDetails.getQuotationNo();
            // A customer ID on the quotation takes this branch, which works out a delivery address
            // from the header and the customer record.
            if (!ValidationHelper.isNullOrEmpty(invoiceDetails.getCustomerID())) {
                customerDetails = BL_CRM_Management.getCustomerDetailsReceipt(context, invoiceDetails
                        .getCustomerID());
                // With no delivery address stored, the header takes the customer's billing
                // address, or the complete address when the billing address is empty. For home
                // delivery, the customer's delivery address becomes the complete address only when
                // a delivery area is set; otherwise it becomes an empty string.
                if (ValidationHelper.isNullOrEmpty(invoiceDetails.getDeliveryAddress())) {
                    if (customerDetails != null) {
                        String tv2 = (!ValidationHelper.isNullOrEmpty(customerDetails.getBillingAddress()) ? customerDetails.getBillingAddress() : customerDetails.getCompleteAddress());
                        invoiceDetails.setDeliveryAddress(tv2);
                    }
                    if (customerDetails != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(invoiceDetails.getSalesOrderType())) {
                        String drliveryStreet = ValidationHelper.isNullOrEmpty(invoiceDetails.getDeliveryArea()) ? "" : customerDetails.getCompleteAddress();
                        customerDetails.setDeliveryAddress(drliveryStreet);
                    }
                } else {
                    // A stored delivery address is prefixed with the delivery area and a space. An
                    // empty area still leaves the space, giving for example " 12 Main St".
                    String drliveryStreet = ValidationHelper.isNullOrEmpty(invoiceDetails.getDeliveryArea()) ? "" : invoiceDetails.getDeliveryArea();
                    if (customerDetails != null) {
                        customerDetails.setDeliveryAddress(drliveryStreet + " " + invoiceDetails.getDeliveryAddress());
                    }
                }
            } else if (!ValidationHelper.isNullOrEmpty(invoiceDetails.getCustomerMobile()) && (invoiceDetails.getCustomerMobile().equals("0000000000") || invoiceDetails.getCustomerMobile().equals("1111111111"))) {
                customerDetails = new VU_CRM_CustomerReceipt();
            }
        }
        ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines = BL_SAL_Management.getSalesQuotationReceiptLines(context, salesInvoiceNo);
        BL_UMX_Management.getMyBranchDetails(context, null);
        // Payment lines are looked up under the sales-invoice transaction type with the quotation
        // number. The adapter is attached only when some lines exist, so rvPayments gets no
        // adapter otherwise.
        ArrayList<VU_ACC_PaymentLineReceipt> paymentLines = BL_FRM_Management.getVUPaymentLinesReceipt(context, Enumerators.TransactionType.SALES_INVOICE.getValue(), salesInvoiceNo);

        if (paymentLines != null && !paymentLines.isEmpty()) {
            PaymentBreakupAdapterForInvPreview paymentBreakupAdapter = new PaymentBreakupAdapterForInvPreview(paymentLines, context);
            LinearLayoutManager mLinearlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvPayments.setLayoutManager(mLinearlayoutManager);
            rvPayments.setAdapter(paymentBreakupAdapter);
        }
        // The same line count goes to both count labels, since either may be the one present in
        // the inflated layout.
        if (invoiceLines != null && !invoiceLines.isEmpty()) {
            tvItemsCount.setText(invoiceLines.size() + "");
            tvItemsCount1.setText(invoiceLines.size() + "");

            // On phones, more than three lines start collapsed and show the expand row; three or
            // fewer show every line and hide the row. Tablets always show every line and never get
            // the toggle.
            if (!isTablet(context)) {
                if(invoiceLines.size() > 3) {
                    llShowAllItems.setVisibility(View.VISIBLE);
                    showAllItems(invoiceLines, false);
                }else {
                    llShowAllItems.setVisibility(View.GONE);
                    showAllItems(invoiceLines, true);
                }

                // Each tap flips isShowAllItemClicked, rebuilds the list in full or in collapsed
                // form, and swaps the arrow icon and label to match.
                llShowAllItems.setOnClickListener(view -> {
                    if(isShowAllItemClicked){
                        isShowAllItemClicked = false;
                        showAllItems(invoiceLines, true);
                        imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                        tv_allItems.setText(getString(R.string.txt_minimize));
                    }else{
                        isShowAllItemClicked = true;
                        showAllItems(invoiceLines, false);
                        imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                        tv_allItems.setText(getString(R.string.show_all_items));
                    }
                });
            }else{
                showAllItems(invoiceLines, true);
            }
        }

        // The tax total is the sum of each summary's tax amount; an empty summary list leaves it
        // at zero.
        ArrayList<TaxSummary> taxSummaries = HtmlTemplateUtils.getTaxSummaries(invoiceLines, invoiceDetails);
        BigDecimal taxTotal = new BigDecimal(0);
        if (!taxSummaries.isEmpty()) {
            for (int itr = 0; itr < taxSummaries.size(); itr++) {
                taxTotal = taxTotal.add(taxSummaries.get(itr).getTax());
            }
        }
        // The subtotal is unit price times quantity per line, before any discount. For lines of
        // 100 x 2 and 50 x 1 it is 250. Up to three line discounts per line are summed, and null
        // ones are skipped.
        BigDecimal subtotal = new BigDecimal(0);
        BigDecimal itemDiscount = new BigDecimal(0);
        if (invoiceLines != null && !invoiceLines.isEmpty()) {
            for (VU_SAL_SalesQuotationReceiptLine line : invoiceLines) {
                subtotal = subtotal.add(line.getUnitPrice().multiply(BigDecimal.valueOf(line.getQuantity())));
                if (line.getLineDiscount() != null) {
                    itemDiscount = itemDiscount.add(line.getLineDiscount());
                }
                if (line.getLineDiscount2() != null) {
                    itemDiscount = itemDiscount.add(line.getLineDiscount2());
                }
                if (line.getLineDiscount3() != null) {
                    itemDiscount = itemDiscount.add(line.getLineDiscount3());
                }
            }
        }
        // A missing bill-level discount counts as zero.
        BigDecimal billLevelDiscount = (invoiceDetails.getDiscountOnTotal() != null ? invoiceDetails
                .getDiscountOnTotal() : BigDecimal.ZERO);
        // Discounts shown equal the item discounts minus the bill-level discount. For example,
        // item discounts of 10 and a bill discount of 5 display as 5.
        BigDecimal discounts = itemDiscount.add((billLevelDiscount).multiply(new BigDecimal(-1)));
        // The grand total comes from the header's net receivable rather than from the subtotal,
        // discount and tax computed above.
        BigDecimal totalAmount = invoiceDetails.getNetReceivable();

        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, subtotal)));
        tvDiscounts.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, discounts)));
        tvTaxes.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, taxTotal)));
        // A negative net receivable is shown as zero.
        totalAmount = totalAmount.compareTo(new BigDecimal(0)) == -1 ? new BigDecimal(0.00) : totalAmount;
        tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, totalAmount)));
        tvInvoiceNumber.setText(getResources().getString(R.string.estimate_hash) + invoiceDetails.getQuotationNo());
        // Date and time both come from the created date and are joined with " | ".
        tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(invoiceDetails.getCreatedDate()) + " | " + ValueFormatter.formatInvoiceTime(invoiceDetails.getCreatedDate()));
        // For home-delivery orders the address shown is the first non-empty of delivery, complete
        // and billing address. For any order type, the customer's plain address is used next. If
        // none applies, the whole address row is hidden.
        if (!ValidationHelper.isNullOrEmpty(customerDetails.getDeliveryAddress()) &&
                invoiceDetails.getSalesOrderType().equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue()))
            tvCustomerAddress.setText(customerDetails.getDeliveryAddress() + "");
        else if (!ValidationHelper.isNullOrEmpty(customerDetails.getCompleteAddress()) &&
                invoiceDetails.getSalesOrderType().equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue()))
            tvCustomerAddress.setText(customerDetails.getCompleteAddress() + "");
        else if (!ValidationHelper.isNullOrEmpty(customerDetails.getBillingAddress()) &&
                invoiceDetails.getSalesOrderType().equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue()))
            tvCustomerAddress.setText(customerDetails.getBillingAddress() + "");
        else if (customerDetails != null && !ValidationHelper.isNullOrEmpty(customerDetails.getAddress()))
            tvCustomerAddress.setText(customerDetails.getAddress() + "");
        else {
            llCustomerAddress.setVisibility(View.GONE);
        }
        // The order-instructions row is hidden in every case in this preview.
        llOrderInstructions.setVisibility(View.GONE);

        // The customer record is fetched again by ID to fill the customer block. The block stays
        // hidden when there is no ID or the lookup returns nothing.
        if (!ValidationHelper.isNullOrEmpty(invoiceDetails.getCustomerID())) {
            VU_CRM_CustomerReceipt tempCustomerDetails = BL_CRM_Management.getCustomerDetailsReceipt(context,
                    invoiceDetails.getCustomerID());
            if (tempCustomerDetails != null) {
                UiHelper.setFreqCustomerImage(imgFreq, tempCustomerDetails);
                // The block is hidden only when the name is the anonymous placeholder and both
                // mobile and contact number are all zeros.
                if (tempCustomerDetails.getCustomerName().equals("Anonymous Customer") &&
                        tempCustomerDetails.getMobile().equals("0000000000") && tempCustomerDetails.getContactNo().equals("0000000000")) {
                    llCustomer.setVisibility(View.GONE);
                } else {
                    llCustomer.setVisibility(View.VISIBLE);
                }
                tvCustomerName.setText(tempCustomerDetails.getCustomerName());
                // Phone is preferred over mobile. When both are null, the number label keeps its
                // layout text.
                if(tempCustomerDetails.getPhone() != null){
                    tvCustomerNumber.setText(tempCustomerDetails.getPhone());
                } else if(tempCustomerDetails.getMobile() != null) {
                    tvCustomerNumber.setText(tempCustomerDetails.getMobile());
                }
                // The loyalty type name is shown only when one is found for the customer's loyalty
                // type ID.
                CRM_LoyaltyType loyaltyTypes = BL_CRM_Management.getLoyaltyType(context, tempCustomerDetails.getLoyaltyTypeID(), null);
                if (loyaltyTypes != null) {
                    tvCustomerType.setText(loyaltyTypes.getLoyaltyType());
                }
            } else {
                llCustomer.setVisibility(View.GONE);
            }
        } else {
            llCustomer.setVisibility(View.GONE);
        }

        // Home-delivery quotations never show the convert-to-invoice button. For other types it is
        // shown only with both menu access and Add permission on the invoices task. Because
        // bindData runs after setup, this result overrides the visibility set in
        // initializeViewWithEvents.
        if(invoiceDetails.getSalesOrderType() != null &&
                invoiceDetails.getSalesOrderType().equals(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())){
            imgInvoice.setVisibility(View.GONE);
        } else {
            if(BL_UMX_Management.isUserAccessMenu(getActivity(), Enumerators.AppUserTaskCodes.APP_Invoices.name()) &&
                    BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue())){
                imgInvoice.setVisibility(View.VISIBLE);
            } else {
                imgInvoice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Merges one tax entry into the list in place, matching on tax name with the first match
     * winning. An equal taxable amount adds the tax and the rate: two 9% entries on 100 give 18%,
     * with their taxes added. A different taxable amount adds the tax and the taxable amount but
     * keeps the rate. With no match, a new entry is appended.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaries, String taxNAme,
                                     double taxRate, BigDecimal tax, BigDecimal taxableAmount) {
        boolean taxNameExists = false;
        for (int j = 0; j < taxSummaries.size(); j++) {
            TaxSummary ts = taxSummaries.get(j);
            if (ts.getTaxName().equals(taxNAme) && ts.getTaxableAmount().compareTo(taxableAmount) == 0) {
                ts.setTax(ts.getTax().add(tax));
                ts.setTaxRate(ts.getTaxRate() + taxRate);
                ts.setTaxableAmount(ts.getTaxableAmount());
                taxNameExists = true;
                break;
            } else if (ts.getTaxName().equals(taxNAme) && (ts.getTaxableAmount().compareTo(taxableAmount) > 0 || ts.getTaxableAmount().compareTo(taxableAmount) < 0)) {
                ts.setTax(ts.getTax().add(tax));
                ts.setTaxRate(ts.getTaxRate());
                ts.setTaxableAmount(ts.getTaxableAmount().add(taxableAmount));
                taxNameExists = true;
                break;
            }
        }
        if (!taxNameExists) {
            TaxSummary taxs = new TaxSummary();
            taxs.setTax(tax);
            taxs.setTaxName(taxNAme);
            taxs.setTaxRate(taxRate);
            taxs.setTaxableAmount(taxableAmount);
            taxSummaries.add(taxs);
        }
    }

    /**
     * true binds every line; false binds only the first three (indices 0 to 2). Each call builds a
     * fresh adapter and layout manager rather than updating the existing ones.
     */
    private void showAllItems(ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines, boolean show){
        if (show){
            QuotationSoldItemListAdapter billItemsListAdapter = new QuotationSoldItemListAdapter(invoiceLines, context);
            LinearLayoutManager mLinearlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(mLinearlayoutManager);
            rvSoldItemsListAdapter.setAdapter(billItemsListAdapter);
            billItemsListAdapter.notifyDataSetChanged();
        }else{
            ArrayList<VU_SAL_SalesQuotationReceiptLine> list = new ArrayList<>();
            for(int i = 0; i < invoiceLines.size(); i++){
                if(i <= 2) {
                    list.add(invoiceLines.get(i));
                }
            }
            QuotationSoldItemListAdapter billItemsListAdapter = new QuotationSoldItemListAdapter(list, context);
            LinearLayoutManager mLinearlayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(mLinearlayoutManager);
            rvSoldItemsListAdapter.setAdapter(billItemsListAdapter);
            billItemsListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment arguments. recallFrom is set only inside the INVOICENO branch, and the
     * view setup that follows reads it.
     */
    private void processIntent() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("INVOICENO")) {
            salesInvoiceNo = bundle.getString("INVOICENO");

            String recallFromVal = bundle.getString("RECALLFROM");
            // A null, empty or literal "null" value maps to NONE. Any other value goes through
            // Enum.valueOf, which throws IllegalArgumentException for a name that is not a
            // constant.
            if (recallFromVal != null && !recallFromVal.isEmpty() && !recallFromVal.equalsIgnoreCase("null")) {
                recallFrom = Enumerators.RecallFrom.valueOf(recallFromVal);
            } else {
                recallFrom = Enumerators.RecallFrom.NONE;
            }
        }

        if (bundle.containsKey("TROLLEY_NO")) {
            trolleyNo = bundle.getString("TROLLEY_NO");
        }

        if (bundle.containsKey("from")){
            from = bundle.getString("from");
        }
    }

    /**
     * Every path clears the shared cart before leaving. Gas-station mode always returns to its own
     * billing screen regardless of recallFrom.
     */
    public void onBackButtonPressed() {
        if (JustBillingApplication.getJbContext().isGasStation()) {
            ObjectHolder.clearCart(context);
            UiHelper.startActivityWithFinish(getActivity(), new Intent(context,
                    GasStationBillingActivity.class));
        } else {
            switch (recallFrom) {
                // All three quotation flows return to the quotation list.
                case ORDERFROMQUOTE:
                case INVOICEFROMQUOTE:
                case QUOTEFROMHISTORY:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(context,
                            QuotationActivity.class));
                    break;

                // When opened from a collection, the activity just finishes and goes back to its
                // caller.
                case INVOICEFROMCOLLECTION:
                    ObjectHolder.clearCart(context);
                    UiHelper.finishActivity(getActivity());
                    break;

                case INVOICEFROMHISTORY:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(context,
                            InvoiceActivity.class));

                    break;

                // The mode is set after clearing the cart so that the fresh cart opens the billing
                // screen in quotation mode. The RESET extra is passed to BillingActivity along
                // with it.
                default:
                    ObjectHolder.clearCart(context);
                    ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(context,
                            BillingActivity.class).putExtra("RESET", true));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view to analytics under the invoice-preview screen name.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    /**
     * Binds the views into fields and wires the Next and convert actions. It must run after
     * processIntent because it reads from and recallFrom.
     */
    private void initializeViewWithEvents(View convertView) {

        wbvReportViewer = convertView.findViewById(R.id.wbv_report_viewer);

        LollipopFixedWebView wbvReportViewer = convertView.findViewById(R.id.wbv_report_viewer);
        RelativeLayout rlInvoice = convertView.findViewById(R.id.rlInvoice);
        tvItemsCount1 = convertView.findViewById(R.id.tvItemsCount1);
        rlRootBillHistory = convertView.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = convertView.findViewById(R.id.tvInvoiceNumber);
        imgFreq = convertView.findViewById(R.id.imgFreq);
        tvItemsCount = convertView.findViewById(R.id.tvItemsCount);
        tvDateTimeMixed = convertView.findViewById(R.id.tvDateTimeMixed);
        TextView tvNextEstimate = convertView.findViewById(R.id.tvNextEstimate);
        llCustomer = convertView.findViewById(R.id.llCustomer);
        llAgent = convertView.findViewById(R.id.llAgent);
        llOrderInstructions = convertView.findViewById(R.id.llOrderInstructions);
        llCustomerAddress = convertView.findViewById(R.id.llCustomerAddress);
        llewaybill = convertView.findViewById(R.id.ll_eway_bill);
        llShowAllItems = convertView.findViewById(R.id.llShowAllItems);
        llVocherDate = convertView.findViewById(R.id.llVocherDate);
        imgInvoice = convertView.findViewById(R.id.imgInvoice);
        ll_root_bill_preview = convertView.findViewById(R.id.ll_root_bill_preview);
        tvCustomerName = convertView.findViewById(R.id.tvCustomerName);
        TextView tvEwayBillNumber = convertView.findViewById(R.id.tvEwayBillNumber);
        TextView tvVocherDate = convertView.findViewById(R.id.tvVocherDate);
        tvCustomerType = convertView.findViewById(R.id.tvCustomerType);
        tvTotal = convertView.findViewById(R.id.tvTotal);
        TextView tvInstructions = convertView.findViewById(R.id.tvInstructions);
        tvCustomerAddress = convertView.findViewById(R.id.tvCustomerAddress);
        tvDiscounts = convertView.findViewById(R.id.tvDiscounts);
        tvTaxes = convertView.findViewById(R.id.tvTaxes);
        tvGrandTotal = convertView.findViewById(R.id.tvGrandTotal);
        tvCustomerNumber = convertView.findViewById(R.id.tvCustomerNumber);
        TextView tvAgentName = convertView.findViewById(R.id.tvAgentName);
        imgShowDrop = convertView.findViewById(R.id.imgShowDrop);
        rvSoldItemsListAdapter = convertView.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = convertView.findViewById(R.id.rvPayments);
        tv_allItems = convertView.findViewById(R.id.tv_allItems);
        LinearLayout ll_bottom_bar = convertView.findViewById(R.id.ll_bottom_bar);
        // Opened from masters, the preview has no bottom actions.
        if (from.equalsIgnoreCase("masters")){
            ll_bottom_bar.setVisibility(View.GONE);
        }
        // When recalled from history, the Next button gets the "next" label instead of the
        // layout's default text.
        if (recallFrom.equals(Enumerators.RecallFrom.QUOTEFROMHISTORY)){
            tvNextEstimate.setText(getResources().getString(R.string.next_btn));
        }
        // The invoice button is shown here for non-waiter users with Add permission on invoices.
        // bindData may hide it again afterwards.
        if (!new SecurityContext(context).getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter) &&
                BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(),
                        Enumerators.EventAction.Add.getValue())) {
            imgInvoice.setVisibility(View.VISIBLE);
        }
        RelativeLayout rlNext = convertView.findViewById(R.id.rlNext);
        // Next runs the same navigation as the back button.
        rlNext.setOnClickListener(v -> onBackButtonPressed());
        // Conversion only happens when the host is PreviewActivity. It uses quoteId, which
        // bindData has already set by the time the user can tap.
        rlInvoice.setOnClickListener(v -> {
            if(context instanceof PreviewActivity){
                ((PreviewActivity)context).convertToInvoice(quoteId, false, imgInvoice, "Quote");
            }
        });
    }

    /**
     * An empty number or "-1" shows a warning snackbar instead of printing. Non-Wifi printers get
     * an async PrintReportTask with the configured type. Wifi logs a print-button event and then
     * prints through the preview path.
     */
    public void printQuote() {
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceNo) && !salesInvoiceNo.equals("-1")) {
            if (!BL_APP_Management.getConfiguredType(getActivity()).equals(Enumerators.PrinterType.Wifi)) {
                new PrintReportTask(getActivity(), salesInvoiceNo, Enumerators.DocumentType.Quotation, BL_APP_Management
                        .getConfiguredType(getActivity()), rlRootBillHistory).execute();
            } else {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources()
                        .getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(),
                        Enumerators.AnalyticsScreenName.QuotationActivity.getValue());
                BillHelper.printBillWithPreview(getActivity(), salesInvoiceNo, Enumerators.DocumentType.Quotation);
            }
        } else {
            UiHelper.showSnackBarMessage(rlRootBillHistory, getString(R.string.no_quotation_to_export), -1, Enumerators
                    .MessageType.Warning);
        }
    }

    /**
     * Renders the given quotation into the web view bound in initializeViewWithEvents.
     */
    void printWithPreview(String salesInvoiceNo) {
        BillHelper.printBillWithPreview(context, wbvReportViewer, salesInvoiceNo);
    }

    /**
     * Passes the bill stored in ObjectHolder to BillHelper.deliverBill. Email counts as applicable
     * when any configured delivery option has value 1.
     */
    private void processAutoPrint() {
        Payment paymentDetails = ObjectHolder.getPaymentDetails(context);
        BillHelper billHelper = ObjectHolder.getBillHelper(getActivity());

        boolean isEmailApplicable = false;
        for (Enumerators.InvoiceDeliveryOption option : BL_APP_Management.getInvoiceDeliveryMethods(
                JustBillingApplication.instance().getApplicationContext(), null)) {
            if (option.getValue() == 1) {
                isEmailApplicable = true;
                break;
            }
        }

        // The prompt path needs both email delivery and a bill number on the stored payment;
        // anything else goes straight to delivery with false as the last argument.
        if (isEmailApplicable && paymentDetails.getBillNo() != null) {
            // The customized build checked by CustomizationHelper skips the dialog and delivers
            // with true as the last argument.
            if(CustomizationHelper.isSathapanaBuild()){
                billHelper.deliverBill(paymentDetails, false, getActivity(), true);
            } else {
                // The dialog cannot be cancelled by tapping outside it. "Yes" delivers with false
                // as the last argument and "No" delivers with true, and each closes the dialog
                // before delivering.
                EffiaCustomAlertDialog.createDialog(getActivity(), "Go Paperless - Go Green",
                        "Do you want to proceed without print?", false, 0, "Yes",
                        (view, dialog) -> {
                            dialog.dismiss();
                            billHelper.deliverBill(paymentDetails, false, getActivity(), false);
                        }, "No", (view, dialog) -> {
                            dialog.dismiss();
                            billHelper.deliverBill(paymentDetails, false, getActivity(), true);
                        }, null, null, 0, 0, 0, null);
            }
        } else {
            billHelper.deliverBill(paymentDetails, false, getActivity(), false);
        }
    }
}
