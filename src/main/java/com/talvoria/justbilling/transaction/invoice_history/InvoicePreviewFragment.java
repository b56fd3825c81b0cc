/*
 * Shows a saved sales invoice as an on-screen receipt and then routes the user back to the screen
 * they came from, with an optional customer-feedback step in between. onCreateView picks a
 * portrait or landscape layout, reads the arguments, binds views, loads the invoice, payment
 * lines, customer and QR codes through the business-logic classes, and then decides whether to
 * show the map section and the feedback form. bindData fills the fields salesOrderType, lat, lng,
 * Altmobile, ordeSourceCode and invoiceStatus, which showLocationMap, checkShowHideInvoiceFeedback
 * and the button handlers read, so that call order must be kept. The label of tvInvoiceNext works
 * as a mode flag: the Next and back handlers compare it with string resources to choose between
 * submitting feedback, entering feedback mode and navigating away. Navigation clears the shared
 * cart held by ObjectHolder and starts an activity chosen by recallFrom, or the gas-station
 * billing screen when the app runs in that mode.
 */
package com.talvoria.justbilling.transaction.invoice_history;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.barcode.zxing.core.DisplayUtils;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.effia_custom_controls.EffiaEditText;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.CRM_Feedback;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.QR_Code;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.order_history.OrderActivity;
import com.talvoria.justbilling.transaction.payment.PaymentBreakupAdapterForInvPreview;
import com.talvoria.justbilling.transaction.return_history.ReturnInwardActivity;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.PrintHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.talvoria.justbilling.util.ViewHelper;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;

public class InvoicePreviewFragment extends Fragment {
    /**
     * Both rows start hidden. rlDueAmt is shown only when the invoice has a positive current due,
     * and rlExcahnge only when its adjustment is positive.
     */
    RelativeLayout rlDueAmt, rlExcahnge;
    private RelativeLayout rlNext, rlRootBillHistory;
    private ImageView qr1Image, qr2Image;
    private TextView qr1Name, qr2Name;
    TextView URLPATHTXT;
    EffiaEditText edtDescription;
    private TextView tvSoldItems, tvPayment, tvInvoiceNext, tvSkipInv, tvDueAmt,
            tvAdjustments, tvDateTimeMixed, tvEwayBillNumber,
            tvCustomerName, tvDiscounts, tvTaxes, tvTotal, tvGrandTotal, tvInvoiceNumber, tvAgentName, tvVocherDate, tvCustomerType,
    tvCustomerNumber, tv_allItems, tvCustomerAddress;
    LinearLayout llCustomer, llAgent, llPayments, llFeedBack, llShowAllItems, llewaybill, imgShare, share, copy, llVocherDate, llAltNumber;
    TextView txtaltNumber;
    LinearLayout llTotals, llCustomerAddress, llParent;
    /**
     * Set from the "INVOICENO" argument and used as the key for every invoice, line, payment and
     * print lookup. It stays null if that argument is absent.
     */
    private String salesInvoiceNo;
    /**
     * The value "masters" hides the bottom button bar and blocks the feedback step in
     * checkShowHideInvoiceFeedback. It also skips the payment-total pass in bindData.
     */
    String from = "";
    /**
     * lat and lng keep the text "0.0" unless the invoice has shipping coordinates. showLocationMap
     * compares them as strings against "0.0", so only that exact text counts as unset.
     */
    private String lat = "0.0";
    private String lng = "0.0";
    /**
     * The alternate phone from the invoice, or "" when there is none. An empty value hides the
     * alternate-number row for home deliveries.
     */
    private String Altmobile = "";
    /**
     * The map query URL built in showLocationMap. The open, copy and share listeners read this
     * field when they are clicked, not when they are created.
     */
    private String final_path = "";
    /**
     * The order source code of the invoice's linked sales order. "ECOM" or "MP", compared without
     * case, blocks every path that enters feedback mode.
     */
    private String ordeSourceCode = "";
    private String salesOrderType = "";
    Context context;

    ImageView imgShowDrop, imgSkip, imgFreq;
    View duev1, duev2;
    LinearLayout qr1RootLl, qr2RootLl;
    RecyclerView rvSoldItemsListAdapter, rvPayments;
    /**
     * Set by processIntent. It picks the Next label in initializeViewWithEvents and the
     * destination screen in onBackButtonPressed.
     */
    private Enumerators.RecallFrom recallFrom;
    private CardView imgCustomerFeedbackHappy, imgCustomerFeedbackNeutral,
            imgCustomerFeedbackSad;

    RatingBar ratingBar;
    /**
     * Becomes "due" in bindData when the current due is above zero. That value keeps the fragment
     * out of feedback mode.
     */
    String invoiceStatus = "";

      /**
       * Both values are replaced in onCreateView with sizes from UiHelper.getTextSize for the host
       * activity.
       */
      int smallLength = 30;
    int largeLength = 45;

    /**
     * Set true in bindData when any payment line has the QRCODE mode code. Only then are the
     * stored QR images loaded and shown.
     */
    private boolean isPaymentDonebyQRCode = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;

        // getArguments() must not be null here. A true "ONLY_MOBILE_PREVIEW" argument forces the
        // portrait layout even when the device is in landscape.
        if (UiHelper.isOrientationPortrait(getActivity()) || (getArguments().containsKey("ONLY_MOBILE_PREVIEW") && getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))){

            rootView = inflater.inflate(R.layout.activity_invoice_preview_portrait, container, false);
        }
        else {
            rootView = inflater.inflate(R.layout.activity_invoice_preview_land, container, false);
        }

        // The host activity is stored as the Context used by every lookup, formatter and toast in
        // this class.
        context = getActivity();
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);

        processIntent();
        initializeViewWithEvents(rootView);
        bindData(rootView);
        showLocationMap();
        checkShowHideInvoiceFeedback();


        return rootView;
    }

    /**
     * Enters feedback mode only when every one of these checks passes in turn: invoice delivery is
     * not set to NONE, the show-feedback-after-bill setting is on, the screen was not opened from
     * "masters", the invoice has no due, and the order source is neither "ECOM" nor "MP".
     */
    private void checkShowHideInvoiceFeedback() {

        // The delivery-method list is read from app settings. It is assumed to be non-null, and
        // any list that contains NONE turns feedback off whatever the other options are.
        ArrayList<Enumerators.InvoiceDeliveryOption> selectedInvoiceDeliveryMethods = BL_APP_Management.getInvoiceDeliveryMethods(context, null);

        if (!selectedInvoiceDeliveryMethods.contains(Enumerators.InvoiceDeliveryOption.NONE)) {

            if (BL_APP_Management.getShowFeedbackAfterBill(context, null)) {

                if (!from.equalsIgnoreCase("masters")) {

                    if (!invoiceStatus.equalsIgnoreCase("due")
                            && !ordeSourceCode.equalsIgnoreCase("ECOM")
                            && !ordeSourceCode.equalsIgnoreCase("MP")) {
                        showFeedbackView();
                    }
                }
            }
        }

    }


    /**
     * Masks the screen-size bits of the configuration and compares them with the size buckets.
     * LARGE or XLARGE counts as a tablet, while SMALL, NORMAL and UNDEFINED do not.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Fills the receipt from the database. It loads the first matching invoice header, its lines
     * and payment lines, then resolves the customer address, due, payments, item list, totals,
     * customer card, header fields, the Next button handler and the QR codes. When no invoice row
     * is found, nothing is bound and rlNext gets no click listener.
     */
    private void bindData(View rootView) {
        VU_SAL_SalesInvoiceReceipt vu_sal_salesInvoiceReceipt = null;
        VU_CRM_CustomerReceipt customerDetailsReceipt = new VU_CRM_CustomerReceipt();


        // Only the first row of the returned list is used as the invoice header. A null or empty
        // result skips the whole data block below.
        ArrayList<VU_SAL_SalesInvoiceReceipt> vu_sal_salesInvoiceReceipts = BL_SAL_Management.getSalesReceiptInvoices(context, salesInvoiceNo);

        if (vu_sal_salesInvoiceReceipts != null && !vu_sal_salesInvoiceReceipts.isEmpty()) {

            vu_sal_salesInvoiceReceipt = vu_sal_salesInvoiceReceipts.get(0);
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLineReceipts = BL_SAL_Management.getSalesReceiptInvoiceLines(context, salesInvoiceNo);


            BL_UMX_Management.getMyBranchDetails(context, null);

            // Payment lines are fetched by the sales-invoice transaction type and the invoice
            // number. The result may be null, and the redeem step below handles that case.
            ArrayList<VU_ACC_PaymentLineReceipt> vu_acc_paymentLineReceiptss = BL_FRM_Management.getVUPaymentLinesReceiptForInvoice(context,
                    Enumerators.TransactionType.SALES_INVOICE.getValue(),
                    salesInvoiceNo);

            // A positive loyalty redeem amount is added as a synthetic payment line with mode text
            // "Redeem" and currency "INR". For example, a redeem of 50.00 adds a line of 50.00.
            // That line has no payment mode code, so the cash and QR checks below skip it, and the
            // payment total counts its transaction amount.
            if (vu_sal_salesInvoiceReceipt.getRedeemAmountValue() != null &&
                    vu_sal_salesInvoiceReceipt.getRedeemAmountValue().compareTo(BigDecimal.ZERO) > 0) {

                VU_ACC_PaymentLineReceipt vu_acc_paymentLineReceipt = new VU_ACC_PaymentLineReceipt();
                vu_acc_paymentLineReceipt.setTransactionAmount(new BigDecimal(vu_sal_salesInvoiceReceipt.getRedeemAmountValue().toString().replace("-", "")));
                vu_acc_paymentLineReceipt.setPaymentMode("Redeem");
                vu_acc_paymentLineReceipt.setCurrencyCode("INR");

                // The payment list may come back null. It is created here so the synthetic redeem
                // line has somewhere to go.
                if (vu_acc_paymentLineReceiptss == null) {

                    vu_acc_paymentLineReceiptss = new ArrayList<VU_ACC_PaymentLineReceipt>();
                }

                vu_acc_paymentLineReceiptss.add(vu_acc_paymentLineReceipt);
            }

            salesOrderType = vu_sal_salesInvoiceReceipt.getSalesOrderType();
            // The order source code comes from the first order receipt for the invoice's sales
            // order number. It falls back to "" when that field is null, which keeps the
            // equalsIgnoreCase checks free of null values.
            if (vu_sal_salesInvoiceReceipt.getSalesOrderNo() != null) {
                ArrayList<VU_SAL_SalesOrderReceipts> salesOrderReceipts = BL_SAL_Management.getSalesReceiptOrders(context,
                        vu_sal_salesInvoiceReceipt.getSalesOrderNo());
                if (salesOrderReceipts != null && salesOrderReceipts.size() > 0) {
                    ordeSourceCode = salesOrderReceipts.get(0).getOrderSourceCode() != null ? salesOrderReceipts.get(0).getOrderSourceCode() : "";
                }
            }

            // These copies let showLocationMap run after bindData without touching the invoice
            // object again.
            lat = vu_sal_salesInvoiceReceipt.getShippingLatitude() != null ? vu_sal_salesInvoiceReceipt.getShippingLatitude(): "0.0";

            lng = vu_sal_salesInvoiceReceipt.getShippingLongitude() != null ? vu_sal_salesInvoiceReceipt.getShippingLongitude() : "0.0";

            Altmobile = vu_sal_salesInvoiceReceipt.getAltPhoneNo() != null ? vu_sal_salesInvoiceReceipt.getAltPhoneNo() : "";

            // With a customer ID, the customer receipt is loaded and used to work out the delivery
            // address. Without one, only the fixed-mobile check further down applies.
            if (!ValidationHelper.isNullOrEmpty(vu_sal_salesInvoiceReceipt.getCustomerID())) {
                customerDetailsReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, vu_sal_salesInvoiceReceipt.getCustomerID());

                // An empty delivery address on the invoice is filled from the customer's billing
                // address, or from the customer's complete address when the billing address is
                // empty.
                if (ValidationHelper.isNullOrEmpty(vu_sal_salesInvoiceReceipt.getDeliveryAddress())) {

                    if (customerDetailsReceipt != null) {
                        vu_sal_salesInvoiceReceipt.setDeliveryAddress(ValidationHelper.isNullOrEmpty(customerDetailsReceipt.getBillingAddress())
                                ? customerDetailsReceipt.getCompleteAddress() : customerDetailsReceipt.getBillingAddress());
                    }

                    // For home delivery, the customer receipt is replaced with the one tied to
                    // this invoice. Its complete address becomes the delivery address shown below.
                    if(customerDetailsReceipt!=null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(vu_sal_salesInvoiceReceipt.getSalesOrderType())) {

                        customerDetailsReceipt = BL_CRM_Management.getCustomerDetailsReceiptForHomeDeliveryForInvoice(
                                context, vu_sal_salesInvoiceReceipt.getCustomerID(), vu_sal_salesInvoiceReceipt.getSalesInvoiceNo());
                        customerDetailsReceipt.setDeliveryAddress(customerDetailsReceipt.getCompleteAddress());
                    }
                } else {
                    // An existing delivery address gets the delivery area in front with a bare
                    // comma. For example, area "North" and address "12 Main St" become "North,12
                    // Main St".
                    String deliveryArea = ValidationHelper.isNullOrEmpty(vu_sal_salesInvoiceReceipt.getDeliveryArea()) ? "" : vu_sal_salesInvoiceReceipt.getDeliveryArea();
                    if (customerDetailsReceipt != null) {

                        if (!ValidationHelper.isNullOrEmpty(deliveryArea)) {

                            customerDetailsReceipt.setDeliveryAddress(deliveryArea + "," + vu_sal_salesInvoiceReceipt.getDeliveryAddress());
                        } else {
                            customerDetailsReceipt.setDeliveryAddress(vu_sal_salesInvoiceReceipt.getDeliveryAddress());
                        }
                    }


                }

                ArrayList<VU_SAL_SalesOrderReceipts> salesOrderList = BL_SAL_Management.getSalesReceiptOrders(context, salesInvoiceNo);
                VU_SAL_SalesOrderReceipts vu_sal_salesOrderReceipt;
                if (salesOrderList != null && !salesOrderList.isEmpty()) {
                    vu_sal_salesOrderReceipt = salesOrderList.get(0);
                } else {
                    vu_sal_salesOrderReceipt = null;
                }

                // The address row is shown only for home-delivery orders. The first non-empty
                // choice wins: delivery address, then area plus billing address joined with no
                // separator, then complete address. Any other order type, or all three empty,
                // hides the row.
                if (!ValidationHelper.isNullOrEmpty(customerDetailsReceipt.getDeliveryAddress()) && salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {

                    tvCustomerAddress.setText(customerDetailsReceipt.getDeliveryAddress());

                } else if (!ValidationHelper.isNullOrEmpty(customerDetailsReceipt.getBillingAddress()) && salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {

                    if (!ValidationHelper.isNullOrEmpty(customerDetailsReceipt.getArea())) {


                        tvCustomerAddress.setText(customerDetailsReceipt.getArea() + customerDetailsReceipt.getBillingAddress());
                    } else {
                        tvCustomerAddress.setText("" + customerDetailsReceipt.getBillingAddress());
                    }

                } else if (!ValidationHelper.isNullOrEmpty(customerDetailsReceipt.getCompleteAddress()) && salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {

                    tvCustomerAddress.setText("" + customerDetailsReceipt.getCompleteAddress());

                } else {
                    llCustomerAddress.setVisibility(View.GONE);
                }

            } else {
                // Without a customer ID, a mobile number that matches either of these two fixed
                // ten-digit values resets the customer receipt to a new, empty object.
                if (!ValidationHelper.isNullOrEmpty(vu_sal_salesInvoiceReceipt.getCustomerMobile())) {
                    if (vu_sal_salesInvoiceReceipt.getCustomerMobile().equals("0000000000")
                            || vu_sal_salesInvoiceReceipt.getCustomerMobile().equals("1111111111")) {
                        customerDetailsReceipt = new VU_CRM_CustomerReceipt();
                    }
                }

            }

            // A positive current due shows the due row and its divider and marks invoiceStatus as
            // "due". A null or zero due leaves the row hidden.
            if (vu_sal_salesInvoiceReceipt.getCurrentDue() != null && vu_sal_salesInvoiceReceipt.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {

                invoiceStatus = "due";
                rlDueAmt.setVisibility(View.VISIBLE);
                duev2.setVisibility(View.VISIBLE);
                tvDueAmt.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, vu_sal_salesInvoiceReceipt.getCurrentDue())));

            }


            // Payment lines, including any redeem line, are listed vertically. With none at all,
            // the "Payment" heading is hidden.
            if (vu_acc_paymentLineReceiptss != null && !vu_acc_paymentLineReceiptss.isEmpty()) {

                duev1.setVisibility(View.VISIBLE);
                PaymentBreakupAdapterForInvPreview adapter = new PaymentBreakupAdapterForInvPreview(vu_acc_paymentLineReceiptss, context);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvPayments.setLayoutManager(layoutManager);
                rvPayments.setAdapter(adapter);
            } else {
                tvPayment.setVisibility(View.GONE);
            }


            // Items are shown only when the invoice has lines. The same count goes into both the
            // header and the footer label.
            if (invoiceLineReceipts != null && !invoiceLineReceipts.isEmpty()) {

                TextView tvItemsCount = rootView.findViewById(R.id.tvItemsCount);
                TextView tvItemsCountFooter = rootView.findViewById(R.id.tvItemsCount1);

                tvItemsCount.setText("" + invoiceLineReceipts.size());
                tvItemsCountFooter.setText("" + invoiceLineReceipts.size());

                // On phones, more than three lines start collapsed to the first three and show a
                // toggle. Three or fewer are all shown and the toggle is hidden. Tablets always
                // get the full list.
                if (!isTablet(context)) {

                    if (invoiceLineReceipts.size() > 3) {
                        llShowAllItems.setVisibility(View.VISIBLE);

                        showAllItems(invoiceLineReceipts, false);
                    } else {
                        llShowAllItems.setVisibility(View.GONE);
                        showAllItems(invoiceLineReceipts, true);
                    }

                    // isShowAllItemClicked starts true, which stands for the collapsed state. The
                    // first click sets it false, shows every line, flips the arrow up and shows
                    // the minimize text. The next click collapses the list again.
                    llShowAllItems.setOnClickListener((mView) -> {
                        if (isShowAllItemClicked) {
                            isShowAllItemClicked = false;
                            showAllItems(invoiceLineReceipts, true);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                            tv_allItems.setText(getString(R.string.txt_minimize));
                        } else {
                            isShowAllItemClicked = true;
                            showAllItems(invoiceLineReceipts, false);
                            imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                            tv_allItems.setText(getString(R.string.show_all_items));
                        }
                    });


                } else {
                    showAllItems(invoiceLineReceipts, true);
                }

            }

            // Total tax is the sum of every tax-summary amount built from the lines and header. An
            // empty summary list gives zero.
            ArrayList<TaxSummary> taxSummaryList = HtmlTemplateUtils.getTaxSummaries(invoiceLineReceipts, vu_sal_salesInvoiceReceipt);

            BigDecimal totalTax = new BigDecimal(0);
            if (!taxSummaryList.isEmpty()) {
                for (int i = 0; i < taxSummaryList.size(); i++) {
                    totalTax = totalTax.add(taxSummaryList.get(i).getTax());
                }
            }

            // The TCS amount is added from the cart currently held by ObjectHolder, not read from
            // this invoice's records.
            if (ObjectHolder.getCart(context).getTcsTax() != null) {
                totalTax = totalTax.add(ObjectHolder.getCart(context).getTcsTax());
            }

            // total is the gross of unit price times quantity over all lines, before any discount.
            // For example, 100 × 2 plus 50 × 1 gives 250.
            BigDecimal total = new BigDecimal(0);
            BigDecimal totalDiscount = new BigDecimal(0);

            if (!invoiceLineReceipts.isEmpty()) {

                for (VU_SAL_SalesInvoiceLinesReceipt vu_sal_salesInvoiceLinesReceipt : invoiceLineReceipts) {

                    total = total.add(vu_sal_salesInvoiceLinesReceipt.getUnitPrice().multiply(BigDecimal.valueOf(vu_sal_salesInvoiceLinesReceipt.getQuantity())));

                    // All three line-discount fields are summed, and any that are null are
                    // skipped.
                    if (vu_sal_salesInvoiceLinesReceipt.getLineDiscount() != null) {

                        totalDiscount = totalDiscount.add(vu_sal_salesInvoiceLinesReceipt.getLineDiscount());

                    }
                    if (vu_sal_salesInvoiceLinesReceipt.getLineDiscount2() != null) {

                        totalDiscount = totalDiscount.add(vu_sal_salesInvoiceLinesReceipt.getLineDiscount2());

                    }
                    if (vu_sal_salesInvoiceLinesReceipt.getLineDiscount3() != null) {

                        totalDiscount = totalDiscount.add(vu_sal_salesInvoiceLinesReceipt.getLineDiscount3());

                    }

                }

            }

            // The invoice-level discount is negated and then added. Line discounts of 10 with
            // discountOnTotal -5 give 15, while discountOnTotal 5 gives 5. A null value counts as
            // zero.
            BigDecimal discountOnTotal = vu_sal_salesInvoiceReceipt.getDiscountOnTotal() != null ? vu_sal_salesInvoiceReceipt.getDiscountOnTotal() : BigDecimal.ZERO;

            totalDiscount = totalDiscount.add(discountOnTotal.multiply(new BigDecimal(-1)));

            tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, total)));
            tvDiscounts.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, totalDiscount)));
            tvTaxes.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, totalTax)));

             // The net receivable is assumed to be non-null. A negative value is shown as zero, so
             // the grand total never displays below zero.
             BigDecimal NetReceivable =vu_sal_salesInvoiceReceipt.getNetReceivable();

            NetReceivable = NetReceivable.compareTo(new BigDecimal(0)) == -1 ? new BigDecimal(0.0) : NetReceivable;
            tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, NetReceivable)));

            // The adjustment (exchange) row appears only for a positive adjustment. It starts
            // hidden, so nothing else is needed for zero or null.
            BigDecimal exchdue = vu_sal_salesInvoiceReceipt.getAdjustment();
            if (exchdue != null && exchdue.compareTo(new BigDecimal(0)) > 0) {
                rlExcahnge.setVisibility(View.VISIBLE);
                tvAdjustments.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, exchdue)));
            }

            ArrayList<VU_ACC_PaymentLineReceipt> vu_acc_paymentLineReceipts = vu_acc_paymentLineReceiptss;

            if (!from.equalsIgnoreCase("masters")) {

                if (vu_acc_paymentLineReceipts != null && !vu_acc_paymentLineReceipts.isEmpty()) {
                    // Cash lines with a positive tendered amount count what was handed over, and
                    // all other lines count the transaction amount. For example, cash of 90 paid
                    // with 100 tendered adds 100.
                    BigDecimal totalPayment = new BigDecimal(0);
                    for (int i = 0; i < vu_acc_paymentLineReceipts.size(); i++) {
                        VU_ACC_PaymentLineReceipt vu_acc_paymentLineReceipt = vu_acc_paymentLineReceipts.get(i);

                        if (vu_acc_paymentLineReceipt.getPaymentModeCode() != null && vu_acc_paymentLineReceipt.getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())&&
                                vu_acc_paymentLineReceipt.getTenderedAmount()!=null && vu_acc_paymentLineReceipt.getTenderedAmount().compareTo(BigDecimal.ZERO)>0) {

                            totalPayment = totalPayment.add(vu_acc_paymentLineReceipts.get(i).getTenderedAmount());
                        } else {

                            totalPayment = totalPayment.add(vu_acc_paymentLineReceipts.get(i).getTransactionAmount());

                        }

                    }

                    if (totalPayment.compareTo(vu_sal_salesInvoiceReceipt.getNetReceivable()) <= 0) {

                    } else if (totalPayment.compareTo(vu_sal_salesInvoiceReceipt.getNetReceivable()) > 0) {
                    }
                } else {
                    if (vu_sal_salesInvoiceReceipt.getCurrentDue() != null) {
                        if (vu_sal_salesInvoiceReceipt.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
                        } else {
                        }
                    }
                }
            }
            // Any single QR-mode payment line is enough to turn on the QR-code display below.
            // Lines with a null mode code are ignored.
            if (vu_acc_paymentLineReceipts != null && !vu_acc_paymentLineReceipts.isEmpty()) {
                for (int i = 0; i < vu_acc_paymentLineReceipts.size(); i++) {
                    if (vu_acc_paymentLineReceipts.get(i).getPaymentModeCode() != null && vu_acc_paymentLineReceipts.get(i).getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue())) {
                        isPaymentDonebyQRCode = true;
                    }
                }
            }


            // Check the customer exists or not
            if (!ValidationHelper.isNullOrEmpty(vu_sal_salesInvoiceReceipt.getCustomerID())) {

                // The customer is fetched again here. This replaces the address-adjusted object
                // from above, and this fresh copy is the one the feedback handler later captures.
                customerDetailsReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, vu_sal_salesInvoiceReceipt.getCustomerID());
                if (customerDetailsReceipt != null) {

                    UiHelper.setFreqCustomerImage(imgFreq, customerDetailsReceipt);


                    // The exact name "Anonymous Customer" hides the customer card. Every other
                    // name shows it with the name filled in.
                    if (!customerDetailsReceipt.getCustomerName().equals("Anonymous Customer")) {
                        llCustomer.setVisibility(View.VISIBLE);
                    } else {
                        llCustomer.setVisibility(View.GONE);
                    }
                    tvCustomerName.setText(customerDetailsReceipt.getCustomerName());
                    // A phone number is preferred over a mobile number. If both are null, the
                    // number label keeps its layout text.
                    if (customerDetailsReceipt.getPhone() != null) {
                        tvCustomerNumber.setText(customerDetailsReceipt.getPhone());
                    } else {
                        if (customerDetailsReceipt.getMobile() != null) {
                            tvCustomerNumber.setText(customerDetailsReceipt.getMobile());

                        }

                    }
                    // The loyalty type label is set only when the customer's loyalty type ID
                    // resolves to a record.
                    CRM_LoyaltyType loyaltyType = BL_CRM_Management.getLoyaltyType(context, customerDetailsReceipt.getLoyaltyTypeID(), null);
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

        // The header fields are filled only when an invoice was found. Otherwise this block is
        // skipped and the layout defaults remain.
        if (vu_sal_salesInvoiceReceipt != null) {
            tvInvoiceNumber.setText(context.getString(R.string.invoice) + "# " + vu_sal_salesInvoiceReceipt.getSalesInvoiceNo());

            // The date and time line prefers the creation timestamp and falls back to the invoice
            // date when no creation date is stored.
            if (vu_sal_salesInvoiceReceipt.getCreatedDate() != null) {
                tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(vu_sal_salesInvoiceReceipt.getCreatedDate())
                        + " | " + ValueFormatter.formatInvoiceTime(vu_sal_salesInvoiceReceipt.getCreatedDate()));
            } else {
                tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(vu_sal_salesInvoiceReceipt.getInvoiceDate())
                        + " | " + ValueFormatter.formatInvoiceTime(vu_sal_salesInvoiceReceipt.getInvoiceDate()));
            }


            // The e-way bill row is shown only when a number is present and hidden otherwise.
            if (!ValidationHelper.isNullOrEmpty(vu_sal_salesInvoiceReceipt.getEWayBillNo())) {

                tvEwayBillNumber.setText(vu_sal_salesInvoiceReceipt.getEWayBillNo());
                llewaybill.setVisibility(View.VISIBLE);

            } else {
                llewaybill.setVisibility(View.GONE);

            }

            if (!ValidationHelper.isNullOrEmpty(vu_sal_salesInvoiceReceipt.getAgentName())) {
                tvAgentName.setText(vu_sal_salesInvoiceReceipt.getAgentName());
                llAgent.setVisibility(View.VISIBLE);
            } else {
                llAgent.setVisibility(View.GONE);

            }
            // The voucher date row is shown only when the invoice date falls on a different
            // formatted day than the creation date. For example, both on the same day at different
            // times hides the row.
            if (vu_sal_salesInvoiceReceipt.getInvoiceDate() != null) {
                tvVocherDate.setText(ValueFormatter.formatVocherDateDate(vu_sal_salesInvoiceReceipt.getInvoiceDate()));
                llVocherDate.setVisibility(View.VISIBLE);

                if (vu_sal_salesInvoiceReceipt.getCreatedDate() != null &&
                        ValueFormatter.formatInvoiceDate(vu_sal_salesInvoiceReceipt.getInvoiceDate())
                                .equals(ValueFormatter.formatInvoiceDate(vu_sal_salesInvoiceReceipt.getCreatedDate()))) {
                    llVocherDate.setVisibility(View.GONE);
                }
            } else {
                llVocherDate.setVisibility(View.GONE);

            }


            // Effectively final copies, so the click lambda below can capture the customer and
            // invoice as they are at the end of binding.
            VU_CRM_CustomerReceipt finalCustomerDetailsReceipt = customerDetailsReceipt;
            VU_SAL_SalesInvoiceReceipt finalVu_sal_salesInvoiceReceipt = vu_sal_salesInvoiceReceipt;
            // What the Next button does depends on its current label. With the submit-feedback
            // label it validates and saves a feedback record. With any other label it either
            // enters feedback mode or navigates back through onBackButtonPressed.
            rlNext.setOnClickListener(v -> {

                if (tvInvoiceNext.getText().toString().trim().equals(getResources().getString(R.string.submit_feedback))) {
                    try {
                        // The description must be non-blank after trimming. Otherwise a toast asks
                        // for feedback text and nothing is saved.
                        if (edtDescription.getText().toString().trim().length() > 0 && !ValidationHelper.isNullOrEmpty(edtDescription.getText().toString().trim())) {
                            if (ratingBar.getRating() > 0) {
                                //Hide softKeyBoard
                                UiHelper.hideSoftKeyboard(getActivity());
                                // A new record with ID 0 is saved as an open feedback item linked
                                // to this invoice number.
                                CRM_Feedback crm_feedback = new CRM_Feedback();
                                crm_feedback.setID(0);
                                int score = 0;
                                try {
                                    // Math.round on the float rating rounds half up to an int. For
                                    // example, 3.5 stars is stored as 4.
                                    score = Math.round(ratingBar.getRating());
                                } catch (NumberFormatException ex) {

                                    Log.e("exp", ">>>" + ex.getLocalizedMessage());

                                }

                                // The subject for B2C customers is "Feedback from" plus the first
                                // name, with the last name added when it exists. Other business
                                // types use the organization name. A null customer leaves the
                                // customer ID and subject unset.
                                if (finalCustomerDetailsReceipt != null) {
                                    crm_feedback.setCustomerID(finalCustomerDetailsReceipt.getCustomerID());
                                    crm_feedback.setSubject(finalCustomerDetailsReceipt.getBusinessType().equals("B2C") ?
                                            !ValidationHelper.isNullOrEmpty(finalCustomerDetailsReceipt.getLastName()) ? "Feedback from " + finalCustomerDetailsReceipt.getFirstName() + " " + finalCustomerDetailsReceipt.getLastName() : "Feedback from " + finalCustomerDetailsReceipt.getFirstName()
                                            : "Feedback from " + finalCustomerDetailsReceipt.getOrganization());
                                }
                                crm_feedback.setDescription(edtDescription.getText().toString());
                                crm_feedback.setScore(score);
                                crm_feedback.setFeedbackDate(ValueFormatter.getCurrentDate());
                                crm_feedback.setSalesInvoiceNo(finalVu_sal_salesInvoiceReceipt.getSalesInvoiceNo());
                                crm_feedback.setStatusCode(StatusProvider.FeedbackStatusCode.Open.getValue());


                                // Success and failure both show a toast and then call
                                // onBackButtonPressed. By then the label is submit-feedback, so
                                // that call navigates away directly.
                                MethodReturn methodReturn = BL_CRM_Management.saveFeedback(context, crm_feedback, null);
                                if (methodReturn != null && methodReturn.getIsSuccess()) {
                                    Toast.makeText(context, getResources().getString(R.string.customer_feedback_save_success), Toast.LENGTH_LONG).show();
                                    onBackButtonPressed();
                                } else {
                                    Toast.makeText(context, getResources().getString(R.string.customer_feedback_save_failure), Toast.LENGTH_LONG).show();
                                    onBackButtonPressed();
                                }
                            } else {

                                // A rating of zero is rejected with a dialog, and the dialog's OK
                                // button only dismisses it.
                                EffiaCustomAlertDialog.showOKDialog(getActivity(), getString(R.string.warning_title), getString(R.string.please_rate_us), false, 0,
                                        (v1, dialog) -> {
                                            dialog.dismiss();
                                        });
                            }
                        } else {

                            Toast.makeText(context, getResources().getString(R.string.feedback_empty), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception ex) {

                        UiHelper.showMessage(context, ex.getMessage(), Toast.LENGTH_LONG);

                    }
                } else {

                    //Check if feedback enabled or not
                    if (BL_APP_Management.getShowFeedbackAfterBill(context, null) &&
                            !invoiceStatus.equalsIgnoreCase("due")
                            && !ordeSourceCode.equalsIgnoreCase("ECOM")
                            && !ordeSourceCode.equalsIgnoreCase("MP")) {
                        // Unlike checkShowHideInvoiceFeedback, this check does not look at the
                        // invoice delivery methods or the from value.
                        showFeedbackView();
                    } else {

                        GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                                getResources().getString(R.string.next_bill),
                                Enumerators.EventAction.ButtonsClick.getValue(),
                                Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
                        onBackButtonPressed();
                    }
                }

            });

            // READ QR CODE

            if(isPaymentDonebyQRCode) {
                // Every stored QR code row is read. A row whose QRNo matches QR1 or QR2 fills that
                // slot's name and image, decoded from base64 into a bitmap. Rows with any other
                // number are ignored.
                ArrayList<QR_Code> qrCodeArrayList = DBOperations.getData(getActivity(), "QR_Codes", null, null, null, null, QR_Code.class, null);
                if (qrCodeArrayList != null) {

                    for (QR_Code qrCode : qrCodeArrayList) {

                        if (qrCode.getQRNo().equals(Enumerators.QRCodeTypes.QR1.getValue())) {

                            qr1RootLl.setVisibility(View.VISIBLE);
                            qr1Name.setText(qrCode.getQRImageName());

                            Bitmap qrImageBitMap =  ImageHelper.convertBase64ToBitmap(qrCode.getQRImage());
                            qr1Image.setImageBitmap(qrImageBitMap);

                            if (UiHelper.isOrientationPortrait(getActivity()))
                            {
                                // The slot is made square, with width equal to height, using
                                // DisplayUtils.getHeight with argument 2 in portrait and 3 in
                                // landscape.
                                qr1RootLl.getLayoutParams().height = DisplayUtils.getHeight(context, 2);
                                qr1RootLl.getLayoutParams().width = DisplayUtils.getHeight(context, 2);

                            } else
                            {
                                qr1RootLl.getLayoutParams().height = DisplayUtils.getHeight(context, 3);
                                qr1RootLl.getLayoutParams().width = DisplayUtils.getHeight(context, 3);

                            }
                            // The layout-param fields were changed in place, so a layout pass is
                            // requested to apply the new size.
                            qr1Image.requestLayout();

                        } else if (qrCode.getQRNo().equals(Enumerators.QRCodeTypes.QR2.getValue())) {

                            qr2RootLl.setVisibility(View.VISIBLE);
                            qr2Name.setText(qrCode.getQRImageName());

                            Bitmap qrImageBitMap =  ImageHelper.convertBase64ToBitmap(qrCode.getQRImage());
                            qr2Image.setImageBitmap(qrImageBitMap);

                            if (UiHelper.isOrientationPortrait(getActivity()))
                            {
                                qr2RootLl.getLayoutParams().height = DisplayUtils.getHeight(context, 2);
                                qr2RootLl.getLayoutParams().width = DisplayUtils.getHeight(context, 2);

                            } else {
                                qr2RootLl.getLayoutParams().height = DisplayUtils.getHeight(context, 3);
                                qr2RootLl.getLayoutParams().width = DisplayUtils.getHeight(context, 3);
                            }

                            // Same resize step as for the first QR slot, applied to the second.
                            qr2Image.requestLayout();

                        }
                    }
                }
            }
        }
    }

    /**
     * Switches the screen into feedback mode. Next becomes submit-feedback, and the print button's
     * label becomes skip, which makes rlPrint call onBackButtonPressed. Receipt sections are
     * hidden and the feedback form is shown. Phones also hide the item list, while tablets keep
     * it.
     */
    private void showFeedbackView() {

        tvInvoiceNext.setText(getResources().getString(R.string.submit_feedback));
        tvSkipInv.setText(getResources().getString(R.string.skip_));
        imgShare.setVisibility(View.VISIBLE);

        llAgent.setVisibility(View.GONE);
        llCustomer.setVisibility(View.GONE);
        llVocherDate.setVisibility(View.GONE);
        llewaybill.setVisibility(View.GONE);
        llShowAllItems.setVisibility(View.GONE);
        llTotals.setVisibility(View.GONE);
        llPayments.setVisibility(View.GONE);
        llParent.setVisibility(View.GONE);
        llAltNumber.setVisibility(View.GONE);

        if (!UiHelper.isTablet(getActivity()))
        {
            tvSoldItems.setVisibility(View.GONE);
            rvSoldItemsListAdapter.setVisibility(View.GONE);
        }

        llFeedBack.setVisibility(View.VISIBLE);
        llCustomerAddress.setVisibility(View.GONE);
        rlDueAmt.setVisibility(View.GONE);
        // The skip button gets the close icon while feedback mode is active.
        imgSkip.setImageDrawable(getResources().getDrawable(R.drawable.icons_close_white));
    }

    /**
     * true means the phone item list is collapsed to three rows. The show-all toggle flips this
     * flag on each click.
     */
    private boolean isShowAllItemClicked = true;

    /**
     * Merges one tax amount into a running summary list and changes the list in place. Only the
     * first entry with the same tax name is touched, because both branches below cover every
     * taxable amount and then break. An entry is appended only when no name matches.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaryList, String taxName, double taxRate, BigDecimal taxAmount, BigDecimal salesAmount) {


        boolean isAlreadyDone = false;
        for (int i = 0; i < taxSummaryList.size(); i++) {
            TaxSummary taxSummary = taxSummaryList.get(i);
            // Same name and equal taxable amount: tax and rate are both summed. For example, CGST
            // at 9 on 100 with tax 9, merged with the same values, gives rate 18, tax 18 and
            // taxable 100.
            if (taxSummary.getTaxName().equals(taxName) && taxSummary.getTaxableAmount().compareTo(salesAmount) == 0) {
                taxSummary.setTax(taxSummary.getTax().add(taxAmount));
                taxSummary.setTaxRate(taxSummary.getTaxRate() + taxRate);
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount());
                isAlreadyDone = true;
                break;
            } else if (taxSummary.getTaxName().equals(taxName)
                    && (taxSummary.getTaxableAmount().compareTo(salesAmount) > 0 ||
                    (taxSummary.getTaxableAmount().compareTo(salesAmount) < 0))) {
                taxSummary.setTax(taxSummary.getTax().add(taxAmount));
                taxSummary.setTaxRate(taxSummary.getTaxRate());
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount().add(salesAmount));
                isAlreadyDone = true;
                break;
            }

        }
        // No entry with this tax name exists yet, so a new summary is appended with the given
        // values.
        if (!isAlreadyDone) {
            TaxSummary taxSummary = new TaxSummary();
            taxSummary.setTax(taxAmount);
            taxSummary.setTaxName(taxName);
            taxSummary.setTaxRate(taxRate);
            taxSummary.setTaxableAmount(salesAmount);
            taxSummaryList.add(taxSummary);

        }


    }

    /**
     * Builds a non-cancelable "invoice cleared" dialog with a transparent background. It shows the
     * payment breakdown, item count, total, paid or due amount and any change to return. Only the
     * proceed or change row dismisses it.
     */
    private void showAlertDialog(VU_SAL_SalesInvoiceReceipt vu_sal_salesInvoiceReceipt,
                                 ArrayList<VU_ACC_PaymentLineReceipt> vu_acc_paymentLineReceipts,
                                 ArrayList<VU_SAL_SalesInvoiceLinesReceipt> vu_sal_salesInvoiceLinesReceipts) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View v = inflater.inflate(R.layout.dialog_invoice_cleared, null);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new
                androidx.appcompat.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(v);
        androidx.appcompat.app.AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setCancelable(false);

        final TextView mtvCurrencySymbol = (TextView) v.findViewById(R.id.tvCurrencySymbol);
        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();

        // A currency code of "-1" from the application context is treated as "INR" before the
        // currency symbol is looked up.
        if (!ValidationHelper.isNullOrEmpty(currencyCode) && currencyCode != null && currencyCode.equals("-1")) {

            currencyCode = "INR";

        }

        mtvCurrencySymbol.setText(BL_APP_Management.getCurrencySymbol(context, currencyCode, null));

        final TextView tvNetRecievable = (TextView) v.findViewById(R.id.txt_net_receivable);
        final TextView tvLblDue = (TextView) v.findViewById(R.id.lblDue);
        final TextView tvPaidText = (TextView) v.findViewById(R.id.tvPaidText);
        final TextView tvDash = (TextView) v.findViewById(R.id.tvDash);
        final TextView tvPayment = (TextView) v.findViewById(R.id.tvPayment);
        final TextView tvItemsCount = (TextView) v.findViewById(R.id.tvItemsCount);
        final TextView tvChange = (TextView) v.findViewById(R.id.tvChange);
        final TextView tvReturnAmount = (TextView) v.findViewById(R.id.tvReturnAmount);
        final TextView tvTotal = (TextView) v.findViewById(R.id.tvTotal);
        final TextView tvPaidAmount = (TextView) v.findViewById(R.id.tvPaidAmount);
        final LinearLayout llReturn = v.findViewById(R.id.llReturnToCustomer);
        final LinearLayout llChangePro = v.findViewById(R.id.llChangeProcessed);

        final RecyclerView rvPaymentBreakUps = (RecyclerView) v.findViewById(R.id.rvPayments);

        if (vu_acc_paymentLineReceipts != null && !vu_acc_paymentLineReceipts.isEmpty()) {

            PaymentBreakupAdapterForInvPreview adapter = new PaymentBreakupAdapterForInvPreview(vu_acc_paymentLineReceipts, context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvPaymentBreakUps.setLayoutManager(layoutManager);
            rvPaymentBreakUps.setAdapter(adapter);
        } else {

            tvPayment.setVisibility(View.GONE);
        }
        tvItemsCount.setText("" + vu_sal_salesInvoiceLinesReceipts.size());


        // The current due must be non-null here. A positive due relabels the amount as balance
        // due. Otherwise the net receivable is shown as the paid amount.
        if (vu_sal_salesInvoiceReceipt.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {

            tvLblDue.setText(getResources().getString(R.string.balance_due));
            tvPaidText.setText(getResources().getString(R.string.due_amount));
            tvNetRecievable.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,
                    vu_sal_salesInvoiceReceipt.getCurrentDue())));

            tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,
                    vu_sal_salesInvoiceReceipt.getCurrentDue())));

        } else {

            tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context,
                    vu_sal_salesInvoiceReceipt.getNetReceivable())));
        }
        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, vu_sal_salesInvoiceReceipt.getNetReceivable())));

        // Over the cash lines, tendered amounts go into returnAmount and transaction amounts go
        // into returnamtCash. paidAmount sums transaction amounts over every line.
        BigDecimal returnAmount = new BigDecimal("0.00");
        BigDecimal paidAmount = new BigDecimal("0.00");
        BigDecimal returnamtCash = new BigDecimal("0.00");
        if (vu_acc_paymentLineReceipts != null) {
            for (int i = 0; i < vu_acc_paymentLineReceipts.size(); i++) {
                if (vu_acc_paymentLineReceipts.get(i).getPaymentModeCode() != null &&
                        vu_acc_paymentLineReceipts.get(i).getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())) {

                    returnAmount = returnAmount.add(vu_acc_paymentLineReceipts.get(i).getTenderedAmount());
                    returnamtCash = returnamtCash.add(vu_acc_paymentLineReceipts.get(i).getTransactionAmount());
                }
                paidAmount = paidAmount.add(vu_acc_paymentLineReceipts.get(i).getTransactionAmount());
            }
        }


        // The change is tendered minus charged cash. For example, 500 tendered on a cash line of
        // 430 shows 70 and the change-processed text. Zero or a negative result hides the return
        // row and the button reads proceed.
        if ((Double.parseDouble(String.valueOf(returnAmount.subtract(returnamtCash)))) > 0) {
            tvReturnAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, returnAmount.subtract(returnamtCash))));
            tvDash.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.change_n_processed));
        } else {
            llReturn.setVisibility(View.GONE);
            tvReturnAmount.setVisibility(View.GONE);
            tvChange.setText(getString(R.string.proceed));
        }


        androidx.appcompat.app.AlertDialog finalDialog = dialog;
        llChangePro.setOnClickListener((mview) -> {

            finalDialog.dismiss();
        });

        // Cap the payment list height at a quarter of the screen
        rvPaymentBreakUps.post(() -> {

            // This runs in post so the view is attached first. measure(0, 0) uses unspecified
            // specs to get the list's natural height, which is then capped at a quarter of the
            // screen: on a 2000px screen, 320 stays 320 and 800 becomes 500.
            rvPaymentBreakUps.measure(0, 0);
            int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.25);
            int newHeight = (rvPaymentBreakUps.getMeasuredHeight() < maxHeight) ? rvPaymentBreakUps.getMeasuredHeight() : maxHeight;

            // The cast assumes the RecyclerView's parent in dialog_invoice_cleared is a
            // LinearLayout. With any other parent it throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvPaymentBreakUps.getLayoutParams();
            layoutParams.height = newHeight;
            layoutParams.gravity = Gravity.CENTER;
            rvPaymentBreakUps.setLayoutParams(layoutParams);
        });

        dialog.show();

    }

    /**
     * Rebinds the item RecyclerView each time with a new adapter and layout manager. true passes
     * the full list, and false passes a new list holding only the first three lines.
     */
    private void showAllItems(ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLineReceipts, boolean isSHowAll) {
        if (isSHowAll) {
            InvoiceSoldItemListAdapter adapter = null;

            adapter = new InvoiceSoldItemListAdapter(invoiceLineReceipts, context);
            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {

            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> vu_sal_salesInvoiceLinesReceipts = new ArrayList<VU_SAL_SalesInvoiceLinesReceipt>();

            for (int i = 0; i < invoiceLineReceipts.size(); i++) {
                if (i <= 2) {
                    vu_sal_salesInvoiceLinesReceipts.add(invoiceLineReceipts.get(i));
                }
            }

            InvoiceSoldItemListAdapter adapter = null;

            adapter = new InvoiceSoldItemListAdapter(vu_sal_salesInvoiceLinesReceipts, context);
            RecyclerView.LayoutManager layoutManager =
                    new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(layoutManager);
            rvSoldItemsListAdapter.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * getArguments() must not be null. When "INVOICENO" is present, "RECALLFROM" must also be
     * present and either empty, which maps to NONE, or an exact enum constant name, or valueOf
     * throws IllegalArgumentException. initializeViewWithEvents reads recallFrom, so callers need
     * to pass INVOICENO.
     */
    private void processIntent() {
        Bundle bundle = getArguments();
        if (bundle.containsKey("INVOICENO")) {
            salesInvoiceNo = bundle.getString("INVOICENO");

            String recallName = bundle.getString("RECALLFROM");
            if (!recallName.isEmpty()) {
                recallFrom = Enumerators.RecallFrom.valueOf(recallName);
            } else {
                recallFrom = Enumerators.RecallFrom.NONE;
            }


        }

        // Without a "from" argument the field stays "", so the "masters" checks stay false.
        if (bundle.containsKey("from")) {

            from = bundle.getString("from");

        }
    }


    /**
     * Handles every exit path. While the Next label still equals next_bill and feedback is
     * allowed, it switches to feedback mode instead of leaving. Otherwise it clears the cart and
     * opens the screen matched to recallFrom, or the gas-station billing screen when that mode is
     * on.
     */
    public void onBackButtonPressed() {
        if (tvInvoiceNext.getText().toString().equals(getResources().getString(R.string.next_bill))) {

            if (BL_APP_Management.getShowFeedbackAfterBill(context, null) &&
                    !invoiceStatus.equalsIgnoreCase("due")
                    && !ordeSourceCode.equalsIgnoreCase("ECOM")
                    && !ordeSourceCode.equalsIgnoreCase("MP")) {

                // Same switch as showFeedbackView, except that the map section and the
                // alternate-number row keep their current visibility.
                tvInvoiceNext.setText(getResources().getString(R.string.submit_feedback));
                tvSkipInv.setText(getResources().getString(R.string.skip_));
                imgShare.setVisibility(View.VISIBLE);

                llAgent.setVisibility(View.GONE);
                llCustomer.setVisibility(View.GONE);
                llVocherDate.setVisibility(View.GONE);
                rlDueAmt.setVisibility(View.GONE);
                llewaybill.setVisibility(View.GONE);
                llShowAllItems.setVisibility(View.GONE);
                llTotals.setVisibility(View.GONE);
                llPayments.setVisibility(View.GONE);

                if (!UiHelper.isTablet(getActivity()))
                {
                    tvSoldItems.setVisibility(View.GONE);
                    rvSoldItemsListAdapter.setVisibility(View.GONE);
                }

                llFeedBack.setVisibility(View.VISIBLE);
                llCustomerAddress.setVisibility(View.GONE);
                rlDueAmt.setVisibility(View.GONE);
                imgSkip.setImageDrawable(getResources().getDrawable(R.drawable.icons_close_white));

            } else {

                // Gas-station mode takes priority over recallFrom and always returns to the
                // gas-station billing screen.
                if (JustBillingApplication.getJbContext().isGasStation()) {

                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(context, GasStationBillingActivity.class));

                } else {

                    // Each case below clears the cart before leaving, except the table-service
                    // branch of INVOICEFROMORDER, which first reads the cart's sales-order type.
                    switch (recallFrom) {
                        case ORDERFROMHISTORY:

                            ObjectHolder.clearCart(context);
                            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, OrderActivity.class));

                            break;

                        case INVOICEFROMORDER:
                            // A table-service order returns to table selection, with the dine-in
                            // and go-home extras, so the next table can be picked.
                            if (ObjectHolder.getCart(context).getSOTypeCode() != null && !ObjectHolder.getCart(context).getSOTypeCode().isEmpty() && ObjectHolder.getCart(context).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {

                                Enumerators.JBRoles role = new SecurityContext(getActivity()).getLoggedUserAppRole();
                                Intent tableSelectionIntent;
                                // A waiter who came from the dashboard is sent to the home screen
                                // instead of table selection.
                                if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter)) {

                                    tableSelectionIntent = new Intent(context, AppHome.class);
                                } else {
                                    tableSelectionIntent = new Intent(context, TableSelectionActivity.class);

                                }

                                tableSelectionIntent.putExtra("DineInMenu", "T");
                                tableSelectionIntent.putExtra("NeedToGoHome", "T");

                                // The context is cast to PreviewActivity, so this branch requires
                                // that activity as host or it throws ClassCastException.
                                UiHelper.startActivityWithAllClear((PreviewActivity) context, tableSelectionIntent);

                            } else {


                                // The mode and type are set after clearCart, so the cleared cart
                                // opens billing in sales-order mode. The all-clear start with
                                // RESET resets the billing screen.
                                ObjectHolder.clearCart(context);
                                ObjectHolder.getCart(context).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                                ObjectHolder.getCart(context).resetSalesOrderType(context);
                                UiHelper.startActivityWithAllClear(getActivity(), new Intent(context, BillingActivity.class).putExtra("RESET", true));

                            }

                            break;

                        case QUOTEFROMHISTORY:

                            ObjectHolder.clearCart(context);
                            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, QuotationActivity.class));

                            break;

                        case ORDERFROMQUOTE:


                            ObjectHolder.clearCart(context);
                            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, QuotationActivity.class));
                            break;

                        case INVOICEFROMQUOTE:

                            // startActivityWithoutFinish keeps this screen on the back stack. The
                            // isFromQuotation extra tells billing the invoice came from a
                            // quotation, and the cart is set to quotation mode.
                            ObjectHolder.clearCart(getActivity());
                            
                            ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                            ObjectHolder.getCart(getActivity()).resetSalesOrderType(getActivity());
                            Intent intent = new Intent(getActivity(), BillingActivity.class);
                            intent.putExtra("isFromQuotation", true);
                            UiHelper.startActivityWithoutFinish(getActivity(), intent);

                            break;

                        case INVOICEFROMHISTORY:
                        case INVOICEFROMHISTORYDIRECT:

                            ObjectHolder.clearCart(context);
                            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, InvoiceActivity.class));

                            break;

                        // Invoices opened from collections just close the host activity and go
                        // back to whatever screen lies beneath it.
                        case INVOICEFROMCOLLECTION:

                            ObjectHolder.clearCart(context);
                            UiHelper.finishActivity(getActivity());
                            break;

                        case RETURNFROMHISTORY:


                            ObjectHolder.clearCart(context);
                            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, ReturnInwardActivity.class));

                            break;

                        // NONE and any other value land here, returning to a reset billing screen
                        // with the back stack cleared.
                        default:

                            ObjectHolder.clearCart(context);
                            UiHelper.startActivityWithAllClear(getActivity(), new Intent(context, BillingActivity.class).putExtra("RESET", true));

                    }
                }

            }

        } else {


            // Reached when the Next label is anything other than next_bill, for example in
            // feedback mode or after relabelling by recallFrom. It navigates directly with the
            // same case mapping as above.
            if (JustBillingApplication.getJbContext().isGasStation()) {

                ObjectHolder.clearCart(context);
                UiHelper.startActivityWithFinish(getActivity(), new Intent(context, GasStationBillingActivity.class));

            } else {

                switch (recallFrom) {
                    case ORDERFROMHISTORY:

                        ObjectHolder.clearCart(context);
                        UiHelper.startActivityWithFinish(getActivity(), new Intent(context, OrderActivity.class));

                        break;

                    // Same table-service and waiter routing as the branch above. The cart is kept
                    // here and cleared only on the non-table path.
                    case INVOICEFROMORDER:


                        if (ObjectHolder.getCart(context).getSOTypeCode() != null && !ObjectHolder.getCart(context).getSOTypeCode().isEmpty() && ObjectHolder.getCart(context).getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {

                            Enumerators.JBRoles role = new SecurityContext(getActivity()).getLoggedUserAppRole();
                            Intent tableSelectionIntent;
                            if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter)) {

                                tableSelectionIntent = new Intent(context, AppHome.class);
                            } else {
                                tableSelectionIntent = new Intent(context, TableSelectionActivity.class);

                            }

                            tableSelectionIntent.putExtra("DineInMenu", "T");
                            tableSelectionIntent.putExtra("NeedToGoHome", "T");

                            // As above, this cast requires PreviewActivity as the hosting
                            // activity.
                            UiHelper.startActivityWithAllClear((PreviewActivity) context, tableSelectionIntent);

                        } else {


                            ObjectHolder.clearCart(context);
                            ObjectHolder.getCart(context).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                            ObjectHolder.getCart(context).resetSalesOrderType(context);
                            UiHelper.startActivityWithAllClear(getActivity(), new Intent(context, BillingActivity.class).putExtra("RESET", true));

                        }


                        break;

                    case QUOTEFROMHISTORY:

                        ObjectHolder.clearCart(context);
                        UiHelper.startActivityWithFinish(getActivity(), new Intent(context, QuotationActivity.class));

                        break;

                    // Opens billing on top of this screen without finishing it, with the cart
                    // reset to quotation mode.
                    case INVOICEFROMQUOTE:

                        ObjectHolder.clearCart(getActivity());
                        ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESQUOTATION);
                        ObjectHolder.getCart(getActivity()).resetSalesOrderType(getActivity());
                        Intent intent = new Intent(getActivity(), BillingActivity.class);
                        intent.putExtra("isFromQuotation", true);
                        UiHelper.startActivityWithoutFinish(getActivity(), intent);

                        break;

                    case ORDERFROMQUOTE:

                        ObjectHolder.clearCart(context);
                        UiHelper.startActivityWithFinish(getActivity(), new Intent(context, QuotationActivity.class));
                        break;


                    case INVOICEFROMHISTORY:
                    case INVOICEFROMHISTORYDIRECT:

                        ObjectHolder.clearCart(context);
                        UiHelper.startActivityWithFinish(getActivity(), new Intent(context, InvoiceActivity.class));

                        break;

                    // Clears the cart and finishes the host, returning to the collection screen
                    // underneath.
                    case INVOICEFROMCOLLECTION:

                        ObjectHolder.clearCart(context);
                        UiHelper.finishActivity(getActivity());
                        break;

                    case RETURNFROMHISTORY:

                        ObjectHolder.clearCart(context);
                        UiHelper.startActivityWithFinish(getActivity(), new Intent(context, ReturnInwardActivity.class));

                        break;

                    // Fallback for NONE and any unlisted value: a reset billing screen with the
                    // back stack cleared.
                    default:

                        ObjectHolder.clearCart(context);
                        UiHelper.startActivityWithAllClear(getActivity(), new Intent(context, BillingActivity.class).putExtra("RESET", true));

                }

            }

        }


    }

    @Override
    public void onResume() {
        // The screen view is reported to analytics on every resume, not just on first creation.
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    /**
     * Resets all three feedback cards to the unselected colour, with tags cleared and enabled.
     * Each card's click handler calls this first, so only the clicked card ends up highlighted and
     * tagged.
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


    /**
     * Looks up every view used elsewhere and must run before bindData. It also hides the bottom
     * bar for "masters", sets the Next label from recallFrom and wires the print or skip button
     * and the feedback cards.
     */
    private void initializeViewWithEvents(View rootView) {


        LollipopFixedWebView wbvReportViewer = rootView.findViewById(R.id.wbv_report_viewer);

        LinearLayout ll_bottom_bar = rootView.findViewById(R.id.ll_bottom_bar);

        ratingBar = rootView.findViewById(R.id.ratingBar);
        // The rating starts at zero, so submitting feedback requires the user to choose a rating
        // first.
        ratingBar.setRating(0);

        URLPATHTXT = rootView.findViewById(R.id.URLPATH);
        tvCustomerAddress = rootView.findViewById(R.id.tvCustomerAddress);
        llCustomerAddress = rootView.findViewById(R.id.llCustomerAddress);
        copy = rootView.findViewById(R.id.copyFrom);
        share = rootView.findViewById(R.id.ll_share);
        llParent = rootView.findViewById(R.id.ll_parent);
        llAltNumber = rootView.findViewById(R.id.ll_altNumber);
        txtaltNumber = rootView.findViewById(R.id.txt_altNumber);


        wbvReportViewer = (LollipopFixedWebView) rootView.findViewById(R.id.wbv_report_viewer);
        rlRootBillHistory = (RelativeLayout) rootView.findViewById(R.id.rl_root_bill_history);
        rlExcahnge = (RelativeLayout) rootView.findViewById(R.id.rlExcahnge);

        tvInvoiceNumber = (TextView) rootView.findViewById(R.id.tvInvoiceNumber);
        tvAdjustments = (TextView) rootView.findViewById(R.id.tvAdjustments);
        rlDueAmt = rootView.findViewById(R.id.rlDueAmt);
        duev2 = rootView.findViewById(R.id.duev2);
        duev1 = rootView.findViewById(R.id.duev1);

        tvDueAmt = rootView.findViewById(R.id.tvDueAmt);

        imgFreq = rootView.findViewById(R.id.imgFreq);
        edtDescription = rootView.findViewById(R.id.edt_description);
        tvSoldItems = rootView.findViewById(R.id.tvSoldItems);
        tvPayment = rootView.findViewById(R.id.tvPayment);
        tvDateTimeMixed = rootView.findViewById(R.id.tvDateTimeMixed);
        tvInvoiceNext = rootView.findViewById(R.id.tvInvoiceNext);
        tvSkipInv = rootView.findViewById(R.id.tvSkipInv);
        llCustomer = rootView.findViewById(R.id.llCustomer);
        llAgent = rootView.findViewById(R.id.llAgent);
        llewaybill = rootView.findViewById(R.id.ll_eway_bill);
        llPayments = rootView.findViewById(R.id.llPayments);
        llFeedBack = rootView.findViewById(R.id.llFeedBack);

        llTotals = rootView.findViewById(R.id.llTotals);

        imgShare = rootView.findViewById(R.id.imgShare);

        llShowAllItems = rootView.findViewById(R.id.llShowAllItems);
        llVocherDate = rootView.findViewById(R.id.llVocherDate);
        tvCustomerName = rootView.findViewById(R.id.tvCustomerName);
        tvEwayBillNumber = rootView.findViewById(R.id.tvEwayBillNumber);
        rlNext = rootView.findViewById(R.id.rlNext);
        RelativeLayout rlPrint = rootView.findViewById(R.id.rlPrint);
        tvVocherDate = rootView.findViewById(R.id.tvVocherDate);
        tvCustomerType = rootView.findViewById(R.id.tvCustomerType);
        tvTotal = rootView.findViewById(R.id.tvTotal);
        tvDiscounts = rootView.findViewById(R.id.tvDiscounts);
        tvTaxes = rootView.findViewById(R.id.tvTaxes);
        tvGrandTotal = rootView.findViewById(R.id.tvGrandTotal);
        tvCustomerNumber = rootView.findViewById(R.id.tvCustomerNumber);
        tvAgentName = rootView.findViewById(R.id.tvAgentName);

        imgShowDrop = rootView.findViewById(R.id.imgShowDrop);
        imgSkip = rootView.findViewById(R.id.imgSkip);
        rvSoldItemsListAdapter = rootView.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = rootView.findViewById(R.id.rvPayments);

        tv_allItems = rootView.findViewById(R.id.tv_allItems);

        qr1Name = rootView.findViewById(R.id.qr1Name);
        qr2Name = rootView.findViewById(R.id.qr2Name);

        qr1RootLl = rootView.findViewById(R.id.qr1RootLl);
        qr2RootLl = rootView.findViewById(R.id.qr2RootLl);

        qr1Image = rootView.findViewById(R.id.qr1Image);
        qr2Image = rootView.findViewById(R.id.qr2Image);


        imgCustomerFeedbackHappy = (CardView) rootView.findViewById(R.id.image_view_customer_feedback_happy_1);
        imgCustomerFeedbackNeutral = (CardView) rootView.findViewById(R.id.image_view_customer_feedback_neutral_1);
        imgCustomerFeedbackSad = (CardView) rootView.findViewById(R.id.image_view_customer_feedback_sad_1);



        if (from.equalsIgnoreCase("masters")) {

            ll_bottom_bar.setVisibility(View.GONE);
        }

        // The share icon shows only when a printer is configured. Feedback mode later makes it
        // visible regardless of this check.
        if(PrintHelper.isPrinterConfigured(context)){
            imgShare.setVisibility(View.VISIBLE);
        }else {
            imgShare.setVisibility(View.GONE);
        }


        // recallFrom must not be null here. Histories and returns get the generic next label,
        // orders and quotes get their own labels, and other values keep the label from the layout.
        // That layout label then decides whether onBackButtonPressed offers feedback.
        if (recallFrom.equals(Enumerators.RecallFrom.ORDERFROMHISTORY) ||
                recallFrom.equals(Enumerators.RecallFrom.QUOTEFROMHISTORY) ||
                recallFrom.equals(Enumerators.RecallFrom.INVOICEFROMHISTORY) ||
                recallFrom.equals(Enumerators.RecallFrom.INVOICEFROMHISTORYDIRECT)) {

            tvInvoiceNext.setText(getResources().getString(R.string.next_btn));
        } else if (recallFrom.equals(Enumerators.RecallFrom.INVOICEFROMORDER)) {

            // A build check in CustomizationHelper shows close instead of next-order for invoices
            // made from orders.
            if (CustomizationHelper.isSathapanaBuild()) {
                tvInvoiceNext.setText(getResources().getString(R.string.close));
            } else {
                tvInvoiceNext.setText(getResources().getString(R.string.next_order));
            }
        } else if (recallFrom.equals(Enumerators.RecallFrom.INVOICEFROMQUOTE)) {

            tvInvoiceNext.setText(getResources().getString(R.string.next_estimate));
        } else if (recallFrom.equals(Enumerators.RecallFrom.RETURNFROMHISTORY)) {



            tvInvoiceNext.setText(getResources().getString(R.string.next_btn));
        }


        // The description length is capped using ViewHelper with the CRM_Feedback table and
        // Description column names.
        ViewHelper.setMaxLength(context, edtDescription, "CRM_Feedback", "Description");

        rlPrint.setOnClickListener(v -> {

            // In feedback mode this button is labelled skip and leaves the screen. The Next label
            // is then submit-feedback, so onBackButtonPressed navigates away at once.
            if (tvSkipInv.getText().toString().trim().equals(getResources().getString(R.string.skip_))) {
                onBackButtonPressed();
            } else {
                // A null, empty or "-1" invoice number shows a no-invoice warning instead of
                // printing.
                if (!ValidationHelper.isNullOrEmpty(salesInvoiceNo) && !salesInvoiceNo.equals("-1")) {

                    GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print),
                            Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoiceActivity.getValue());

                    Enumerators.PrinterType printerType = BL_APP_Management.getConfiguredType(getActivity());
                    // BP5000 printers are handled as Bluetooth. Every type except Wifi prints
                    // through PrintReportTask on the root view, while Wifi goes through the
                    // preview print in BillHelper.
                    if (printerType == Enumerators.PrinterType.BP5000)
                        printerType = Enumerators.PrinterType.Bluetooth;

                    if (!printerType.equals(Enumerators.PrinterType.Wifi))
                        new PrintReportTask(getActivity(), salesInvoiceNo, Enumerators.DocumentType.Invoice, printerType, rlRootBillHistory).execute();
                    else
                        BillHelper.printBillWithPreview(getActivity(), salesInvoiceNo, Enumerators.DocumentType.Invoice);

                } else {

                    UiHelper.showSnackBarMessage(rlRootBillHistory, getString(R.string.no_invoice_to_export), Snackbar.LENGTH_SHORT, Enumerators.MessageType.Warning);

                }
            }
        });


        // Only the happy card is tagged before any click. Neutral and sad get their tags only when
        // tapped.
        imgCustomerFeedbackHappy.setTag(Enumerators.FeedbackScore.HAPPY);
        imgCustomerFeedbackHappy.setOnClickListener(view -> {

            resetSelection();

            imgCustomerFeedbackHappy.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            imgCustomerFeedbackHappy.setTag(Enumerators.FeedbackScore.HAPPY);

        });

        imgCustomerFeedbackNeutral.setOnClickListener(view -> {

            resetSelection();

            imgCustomerFeedbackNeutral.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            imgCustomerFeedbackNeutral.setTag(Enumerators.FeedbackScore.NEUTRAL);
        });

        imgCustomerFeedbackSad.setOnClickListener(view -> {

            resetSelection();

            imgCustomerFeedbackSad.setCardBackgroundColor(ContextCompat.getColor(context, R.color.white));
            imgCustomerFeedbackSad.setTag(Enumerators.FeedbackScore.SAD);
        });

    }

    /**
     * Shows the map and alternate-number rows only for home-delivery orders. The map row also
     * needs both coordinates to differ from "0.0", and the number row needs a non-empty alternate
     * phone. It then wires the open, copy and share actions.
     */
    private void showLocationMap() {

        if (salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {

            if (!lat.equalsIgnoreCase("0.0") && !lng.equalsIgnoreCase("0.0")) {
                llParent.setVisibility(View.VISIBLE);
            } else {
                llParent.setVisibility(View.GONE);
            }

            if (!Altmobile.isEmpty()) {
                llAltNumber.setVisibility(View.VISIBLE);
            } else {
                llAltNumber.setVisibility(View.GONE);
            }

        } else {
            llAltNumber.setVisibility(View.GONE);
            llParent.setVisibility(View.GONE);
        }


        // The URL is built even when the map row is hidden. For example, lat "12.5" and lng "77.1"
        // produce a query ending in "loc:12.5,77.1".
        final_path = "http://maps.google.com/maps?q=loc:" + lat + "," + lng;

        URLPATHTXT.setText(final_path);
        txtaltNumber.setText(Altmobile);
        URLPATHTXT.setOnClickListener((view) -> {
            NavigationToMap(final_path);

        });

        // Copies the map URL to the clipboard as plain text and confirms with a short toast.
        copy.setOnClickListener((v) -> {

            ClipboardManager clipboard = (ClipboardManager)
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", final_path);

            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show();
        });

        // Sends the map URL as plain text through the system share chooser, with a fixed subject
        // line.
        share.setOnClickListener((v) -> {

            Intent shareintent = new Intent(Intent.ACTION_SEND);
            shareintent.setType("text/plain");
            final String myshareBody = final_path;
            shareintent.putExtra(Intent.EXTRA_SUBJECT, "Google Maps");
            shareintent.putExtra(Intent.EXTRA_TEXT, myshareBody);
            startActivity(Intent.createChooser(shareintent, "Share via"));

        });

    }


    /**
     * Opens the URL with ACTION_VIEW. If no installed app can handle it, startActivity throws
     * ActivityNotFoundException.
     */
    private void NavigationToMap(String final_path) {
        Uri uri = Uri.parse(final_path);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

}
