/*
 * Shows a read-only preview of one sales order inside a host screen and offers the next actions on
 * it. onCreateView runs processIntent to read the arguments, then initializeViewWithEvents to bind
 * views and the next/edit button, then bindData to load the order header and lines and fill
 * totals, items, customer, dates and status, and finally showInvoiceIcon and showLocationMap. When
 * an invoice number is passed, totals, due amount and payment breakup come from that invoice
 * instead of the order. Fields such as salesOrderType, ordeSourceCode, lat, lng, Altmobile and
 * orderId are written by bindData and read by the later steps and click handlers, so that call
 * order must be kept. Navigation away clears or reuses the shared cart in ObjectHolder and starts
 * the matching activity. A second group of helpers prepares the shared cart and payment for
 * invoicing, checks stock or batch/serial data, and opens the payment screen.
 */
package com.talvoria.justbilling.transaction.order_history;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.CheckProductStockTask;
import com.talvoria.justbilling.async_tasks.PrintReportTask;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.home.AppHome;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.CustomerProductDiscount;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.transaction.BatchSerialQuotationViewAdapter;
import com.talvoria.justbilling.transaction.PreviewActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.transaction.billing_entry.BillingCustomerEntryActivity;
import com.talvoria.justbilling.transaction.billing_table_selection_entry.TableSelectionActivity;
import com.talvoria.justbilling.transaction.estimation_history.QuotationActivity;
import com.talvoria.justbilling.transaction.gas_station.GasStationBillingActivity;
import com.talvoria.justbilling.transaction.invoice_history.InvoiceActivity;
import com.talvoria.justbilling.transaction.payment.PaymentActivity;
import com.talvoria.justbilling.transaction.payment.PaymentBreakupAdapterForInvPreview;
import com.talvoria.justbilling.util.BillHelper;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.HtmlTemplateUtils;
import com.talvoria.justbilling.util.LollipopFixedWebView;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class OrderPreviewFragment extends Fragment {

    /**
     * Map link built by showLocationMap from lat and lng; the link, copy and share handlers read
     * this field when clicked, not when registered.
     */
    private String final_path = "";
    LinearLayout llAltNumber,ll_bottom_bar, llewaybill, llCustomer, llAgent, llCustomerAddress, share, copy, imgInvoice, llimageBtnNext, llShowAllItems, llOrderInstructions, llVocherDate, llCancelledStatus;
    LinearLayout llParent, llremark, llOrderSource;
    /**
     * Invoice number passed as "INVOICENOCreated"; when null or empty, bindData computes totals
     * from the order, otherwise it reads header, lines and payments of this invoice.
     */
    private String INVOICENOCreated;
    RelativeLayout rlInvoice, rlDueAmt;
    private RelativeLayout rlRootBillHistory;
    RecyclerView rvPayments, rvSoldItemsListAdapter;
    View duev2, duev1;
    ImageView imgFreq;
    Context context;
    String conversionFrom = "";
    String salesOrderType = "";
    ImageView imgShowDrop;
    /**
     * True while the phone item list is collapsed to its first three lines; each tap on
     * llShowAllItems flips it and rebuilds the list.
     */
    private boolean isShowAllItemClicked = true;
    TextView URLPATHTXT,txtaltNumber;
    final String SOTypeCode = "";
    LinearLayout ll_root_bill_preview;
    private TextView tvTotal, tvDiscounts, tvTaxes, tvGrandTotal, tvInstructions, tvCustomerType, tvCustomerAddress,
             tvCustomerName, tvCustomerNumber, tvInvoiceNumber, llCancel, remark,
            tvInvoice, tvAgentName, tvDateTimeMixed, tv_allItems, 
            tvNextOrder, tvVocherDate, tvPayment,tvDueAmt, tvItemsCount1, tvItemsCount;
    /**
     * Sales order number taken from the loaded header; recallOrder skips reopening when it is
     * "-1", and it is passed to the host when converting to an invoice.
     */
    public String orderId;
    /**
     * Kept as text, not numbers: the location row is shown only when both differ from the literal
     * "0.0", and an empty Altmobile keeps the alternate number row hidden.
     */
    private String lat="0.0",lng="0.0", Altmobile="";
    /**
     * from equal to "masters" hides the bottom bar and skips the paid-amount loop; salesInvoiceNo
     * holds the order number passed as "INVOICENO" and keys the order header, lines and printing.
     */
    private String from = "", salesInvoiceNo;
    /**
     * Set by processIntent only when "INVOICENO" is present; initializeViewWithEvents and
     * onBackButtonPressed both read it, so that argument is needed for this screen to open.
     */
    private Enumerators.RecallFrom recallFrom;
    /**
     * Copied into the cart's opening amount before payment, in both
     * updateCustomerDiscountsAndConcessionTaxDiscountsRemove and saveInvoice.
     */
    private BigDecimal customerAmount;
    /**
     * Defaults that onCreateView replaces with the sizes returned by UiHelper.getTextSize.
     */
    int smallLength = 30;
    int largeLength = 45;
    /**
     * Starts true, so the invoice icon stays hidden unless the arguments pass "dontShowInvoice" as
     * false.
     */
    boolean dontShowInvoice = true;
    /**
     * Set true by bindData when the order status is present and not NEW; handed to the host's
     * convertToInvoice call.
     */
    private boolean isInvoiceExists = false;
    /**
     * Order source code from the header; together with salesOrderType it decides whether the
     * delivery-location and alternate number rows appear.
     */
    private String ordeSourceCode = "";

    /**
     * Sets up the delivery-location row: visibility by order source and type, the map link text,
     * and the click, copy and share handlers.
     */
    private void showLocationMap(){

        // When either value is null, neither row is touched and the layout's own visibility stays,
        // but the link and handlers below are still set.
        if(ordeSourceCode !=null && salesOrderType !=null) {

            // Only online-source orders (source "ECOM" or "MP") that are home deliveries can show
            // the location and alternate number; any other combination hides both rows.
            if ((ordeSourceCode.equalsIgnoreCase("ECOM") || ordeSourceCode.equalsIgnoreCase("MP")) && salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {

                // The check is a string match, so a stored "0" or "0.00" counts as a real
                // coordinate and shows the row.
                if (!lat.equalsIgnoreCase("0.0") && !lng.equalsIgnoreCase("0.0")) {
                    llParent.setVisibility(View.VISIBLE);

                }

                // For these online delivery orders the instructions text is disabled, not hidden.
                if (tvInstructions != null)
                    tvInstructions.setEnabled(false);

                // The alternate number row only becomes visible here; it is never set visible for
                // other order types.
                if(!Altmobile.isEmpty())
                    llAltNumber.setVisibility(View.VISIBLE);
            }
            else{
                // Explicitly hides both rows so a layout that shows them by default does not leak
                // into non-delivery orders.
                llAltNumber.setVisibility(View.GONE);
                llParent.setVisibility(View.GONE);
            }
        }

        // Built even when the row is hidden; for example lat "12.9" and lng "77.6" give a link
        // ending in "q=loc:12.9,77.6".
        final_path = "http://maps.google.com/maps?q=loc:"+lat+","+lng;
        URLPATHTXT.setText(final_path);
        txtaltNumber.setText(Altmobile);

        // Tapping the link text opens it through an ACTION_VIEW intent in NavigationToMap.
        URLPATHTXT.setOnClickListener(view -> {

            NavigationToMap(final_path);

        });

        // Puts the map link on the system clipboard as plain text and confirms with a short toast.
        copy.setOnClickListener(view -> {

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text",final_path);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, "Copied!", Toast.LENGTH_SHORT).show();

        });


        // share to other application --------------------

        share.setOnClickListener(view -> {

            // Offers the map link to any app that accepts plain-text ACTION_SEND, wrapped in a
            // chooser titled "Share via".
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = final_path;
            String shareSub = "Google Maps";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

        });

    }

    /**
     * Sets visibility of the invoice icon and the edit button from arguments, task permissions and
     * role, then wires the invoice button click.
     */
    private void showInvoiceIcon(){


        // The invoice icon shows only when all three hold: dontShowInvoice is false, the user may
        // add invoices, and the logged role is not waiter.
        if (!dontShowInvoice) {
            if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Invoices.name(), Enumerators.EventAction.Add.getValue())) {

                if (!new SecurityContext(context).getLoggedUserAppRole().equals(Enumerators.JBRoles.Role_Waiter)) {
                    imgInvoice.setVisibility(View.VISIBLE);
                } else {
                    imgInvoice.setVisibility(View.GONE);
                }
            } else {
                imgInvoice.setVisibility(View.GONE);
            }
        } else {
            imgInvoice.setVisibility(View.GONE);
        }

        // Without order edit permission the button becomes INVISIBLE, which keeps its space in the
        // layout, unlike GONE used for the invoice icon.
        if (BL_UMX_Management.isUserCanDoTask(Enumerators.AppUserTaskCodes.APP_Orders.name(), Enumerators.EventAction.Edit.getValue())) {
            llimageBtnNext.setVisibility(View.VISIBLE);
        } else {
            llimageBtnNext.setVisibility(View.INVISIBLE);
        }

        // The handler chooses by the button's current label: bindData relabels it to edit_order
        // for home-delivery orders, which reopens the order; any other label asks the host to
        // convert to an invoice.
        rlInvoice.setOnClickListener(v -> {
            if (tvInvoice.getText().toString().equalsIgnoreCase(getResources().getString(R.string.edit_order))) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.txt_edit), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());
                recallOrder(v);
            } else {
                // Conversion happens only when the host activity is a PreviewActivity; inside
                // another host the tap does nothing.
                if (context instanceof PreviewActivity)
                    ((PreviewActivity) context).convertToInvoice(orderId, isInvoiceExists,imgInvoice,"Order");
            }

        });

    }

    /**
     * Loads the order by salesInvoiceNo and fills every data view; it also sets the fields that
     * showInvoiceIcon, showLocationMap and the click handlers read later.
     */
    private void bindData() {
        VU_SAL_SalesOrderReceipts orderHeader;
        // Starts as an empty receipt so the address logic has an object to read; lookups below may
        // replace it with null, which is handled further down.
        VU_CRM_CustomerReceipt objCustomer = new VU_CRM_CustomerReceipt();


        // Only the first returned header is used; an empty or null result leaves orderHeader null.
        ArrayList<VU_SAL_SalesOrderReceipts> arrOrderHeader = BL_SAL_Management.getSalesReceiptOrders(context, salesInvoiceNo);
        BL_UMX_Management.getBranchReceiptSettings(context, null);
        if (arrOrderHeader != null && !arrOrderHeader.isEmpty()) {
            orderHeader = arrOrderHeader.get(0);

            // Any status other than null or NEW marks the order as already having an invoice.
            if (!(orderHeader.getStatusCode() == null || orderHeader.getStatusCode().equals(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue()))) {
                isInvoiceExists = true;
            }
            salesOrderType = orderHeader.getSalesOrderType();
            ordeSourceCode = orderHeader.getOrderSourceCode();
            // Missing coordinates fall back to "0.0" and a missing alternate phone to empty,
            // matching the checks in showLocationMap.
            lat = orderHeader.getShippingLatitude() !=null ?orderHeader.getShippingLatitude(): "0.0";
            lng = orderHeader.getShippingLongitude() !=null ?orderHeader.getShippingLongitude(): "0.0";
            Altmobile = orderHeader.getAltPhoneNo() !=null ?orderHeader.getAltPhoneNo(): "";
            orderId = orderHeader.getSalesOrderNo();

            // With a linked customer, a missing delivery address is filled from the customer's
            // billing address, or the complete address when billing is empty.
            if (!ValidationHelper.isNullOrEmpty(orderHeader.getCustomerID())) {
                objCustomer = BL_CRM_Management.getCustomerDetailsReceipt(context, orderHeader.getCustomerID());

                if (ValidationHelper.isNullOrEmpty(orderHeader.getDeliveryAddress())) {
                    if (objCustomer != null) {
                        orderHeader.setDeliveryAddress(!ValidationHelper.isNullOrEmpty(objCustomer.getBillingAddress()) ? objCustomer.getBillingAddress() : objCustomer.getCompleteAddress());
                    }
                    // For home delivery the receipt is replaced by the home-delivery lookup for
                    // this order, and its complete address becomes the delivery address shown
                    // later; that lookup's result is used without a null check.
                    if (objCustomer != null && Enumerators.SalesOrderType.HOMEDELIVERY.getValue().equals(orderHeader.getSalesOrderType())) {
                        objCustomer = BL_CRM_Management.getCustomerDetailsReceiptForHomeDelivery(context, orderHeader.getCustomerID(), orderHeader.getSalesOrderNo());
                        objCustomer.setDeliveryAddress(objCustomer.getCompleteAddress());
                    }
                } else {
                    // When the order carries its own delivery address, the shipping address is
                    // copied onto the customer receipt so the address block below shows it.
                    if (objCustomer != null && orderHeader.getShippingAddress() != null) {
                        objCustomer.setDeliveryAddress(orderHeader.getShippingAddress());
                    }
                }


            } else if (!ValidationHelper.isNullOrEmpty(orderHeader.getCustomerMobile())) {
                // No customer ID but one of these two fixed mobile strings: an empty customer
                // receipt is used, so no address or customer details come from it.
                if(orderHeader.getCustomerMobile().equals("0000000000")||orderHeader.getCustomerMobile().equals("1111111111")){
                    objCustomer = new VU_CRM_CustomerReceipt();
                }
            }

        } else {
            // A missing order leaves orderHeader null; the order path's requireNonNull and the
            // getSalesOrderNo call below both throw in that case.
            orderHeader = null;
        }
        ArrayList<VU_SAL_SalesOrderLineReceipts> arrSales = BL_SAL_Management.getSalesReceiptOrderLines(context, salesInvoiceNo);
        BL_UMX_Management.getMyBranchDetails(context, null);

        // Home-delivery orders relabel both buttons; the edit_order label on tvInvoice is what
        // makes the rlInvoice click reopen the order.
        if(salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())){
            tvNextOrder.setText(getResources().getString(R.string.next_order));
            tvInvoice.setText(getResources().getString(R.string.edit_order));
        }

        // No invoice number means the order's own lines and header supply the totals and no
        // payment label is shown.
        if (INVOICENOCreated == null || INVOICENOCreated.isEmpty()) {
            tvPayment.setVisibility(View.GONE);
            VU_SAL_SalesOrderReceipts orderInvoice;
            // Taxes are summed over the tax summaries built from the order lines and header.
            ArrayList<TaxSummary> taxSummary = HtmlTemplateUtils.getTaxSummaries(arrSales, orderHeader);

            BigDecimal TotalLineTax = new BigDecimal(0);

            if (!taxSummary.isEmpty()) {
                for (int i = 0; i < taxSummary.size(); i++) {
                    TotalLineTax = TotalLineTax.add(taxSummary.get(i).getTax());
                }
            }

            BigDecimal grandTotal, netReceivable, discOnTotal;

            BigDecimal Total = new BigDecimal(0);
            BigDecimal TotalDiscount = new BigDecimal(0);

            if (arrSales != null && !arrSales.isEmpty()) {
                for (VU_SAL_SalesOrderLineReceipts receiptLine : arrSales) {
                    Total = Total.add(receiptLine.getUnitPrice().multiply(BigDecimal.valueOf(receiptLine.getQuantity())));
                    // All three line discount slots are added when present; null slots are
                    // skipped.
                    if (receiptLine.getLineDiscount() != null) {
                        TotalDiscount = TotalDiscount.add(receiptLine.getLineDiscount());
                    }
                    if (receiptLine.getLineDiscount2() != null) {
                        TotalDiscount = TotalDiscount.add(receiptLine.getLineDiscount2());
                    }
                    if (receiptLine.getLineDiscount3() != null) {
                        TotalDiscount = TotalDiscount.add(receiptLine.getLineDiscount3());
                    }
                }
            }

            // The order path cannot continue without a header; this throws NullPointerException
            // when the lookup found none.
            Objects.requireNonNull(orderHeader);
            orderInvoice = orderHeader;

            discOnTotal = orderInvoice.getDiscountOnTotal() != null ? orderInvoice.getDiscountOnTotal() : BigDecimal.ZERO;

            // The header's discount on total is negated and added, e.g. line discounts 10 and
            // discount on total 5 give 10 + (-5) = 5.
            TotalDiscount = TotalDiscount.add(discOnTotal.multiply(new BigDecimal(-1)));
            netReceivable = orderInvoice.getNetReceivable();

            tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, Total)));
            tvDiscounts.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, TotalDiscount)));
            tvTaxes.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, TotalLineTax)));
            // Negative net receivable is shown as zero, e.g. -12 becomes 0; zero or positive
            // values are shown as they are.
            grandTotal = netReceivable.compareTo(new BigDecimal(0)) == -1 ? new BigDecimal(0.0) : netReceivable;
            tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, (grandTotal))));

        } else {

            VU_SAL_SalesInvoiceReceipt invoiceHeader;
            // Invoice path: header, payment lines and invoice lines are all looked up by the
            // created invoice number.
            ArrayList<VU_SAL_SalesInvoiceReceipt> arrInvoiceHeader = BL_SAL_Management.getSalesReceiptInvoices(context, INVOICENOCreated);

            ArrayList<VU_ACC_PaymentLineReceipt> paymentLines = BL_FRM_Management.getVUPaymentLinesReceipt(context, Enumerators.TransactionType.SALES_INVOICE.getValue(), INVOICENOCreated);
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> arrInvoiceLines = BL_SAL_Management.getSalesReceiptInvoiceLines(context, INVOICENOCreated);
            if (arrInvoiceHeader != null && !arrInvoiceHeader.isEmpty()) {
                invoiceHeader = arrInvoiceHeader.get(0);
                // Totals, discounts and taxes come from the invoice here, overriding any
                // order-based values.
                bindInvoiceData(invoiceHeader, arrInvoiceLines);
                if (!from.equalsIgnoreCase("masters")) {

                    if ((paymentLines != null && !paymentLines.isEmpty())) {

                        BigDecimal mTotalPaidAmt = new BigDecimal(0);
                        for (int i = 0; i < paymentLines.size(); i++) {
                            if (paymentLines.get(i).getPaymentModeCode() != null && paymentLines.get(i).getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue()) && paymentLines.get(i).getTenderedAmount() != null && paymentLines.get(i).getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                mTotalPaidAmt = mTotalPaidAmt.add(paymentLines.get(i).getTenderedAmount());
                            } else {
                                mTotalPaidAmt = mTotalPaidAmt.add(paymentLines.get(i).getTransactionAmount());
                            }
                        }

                        if (mTotalPaidAmt.compareTo(invoiceHeader.getNetReceivable()) <= 0) {

                        } else if (mTotalPaidAmt.compareTo(invoiceHeader.getNetReceivable()) > 0) {
                        }
                    } else {
                        if (invoiceHeader.getCurrentDue() != null) {
                            invoiceHeader.getCurrentDue().compareTo(BigDecimal.ZERO);
                        }
                    }
                }

                // A positive redeemed amount is shown as an extra payment line labelled "Redeem"
                // with currency "INR"; the minus sign is stripped from its text, so -40 and 40
                // both show as 40.
                if(invoiceHeader.getRedeemAmountValue() !=null && invoiceHeader.getRedeemAmountValue().compareTo(BigDecimal.ZERO)>0){

                    VU_ACC_PaymentLineReceipt paymentBreakUp = new VU_ACC_PaymentLineReceipt();
                    paymentBreakUp.setTransactionAmount(new BigDecimal(invoiceHeader.getRedeemAmountValue().toString().replace("-","")));
                    paymentBreakUp.setPaymentMode("Redeem");
                    paymentBreakUp.setCurrencyCode("INR");
                    // A null payment list is created here so the redeem line can still be shown.
                    if(paymentLines == null){
                        paymentLines = new ArrayList<>();
                    }
                    paymentLines.add(paymentBreakUp);
                }

            } else {
                invoiceHeader = null;
            }

            // The invoice path needs the invoice header; this throws NullPointerException when
            // none was found.
            Objects.requireNonNull(invoiceHeader);
            // The due row and its divider appear only when the current due is above zero.
            if (invoiceHeader.getCurrentDue() != null && invoiceHeader.getCurrentDue().compareTo(BigDecimal.ZERO) > 0) {
               rlDueAmt.setVisibility(View.VISIBLE);
                duev2.setVisibility(View.VISIBLE);
                tvDueAmt.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, invoiceHeader.getCurrentDue())));
            }

            // Payment lines, including any redeem line added above, fill the payment breakup list;
            // with none, the payment label is hidden.
            if ((paymentLines != null && !paymentLines.isEmpty())) {

                duev1.setVisibility(View.VISIBLE);
                PaymentBreakupAdapterForInvPreview paymentBreakupAdapter = new PaymentBreakupAdapterForInvPreview(paymentLines, context);

                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                rvPayments.setLayoutManager(llm);
                rvPayments.setAdapter(paymentBreakupAdapter);

            } else {
                tvPayment.setVisibility(View.GONE);
            }
        }

        // Both item count views show the number of order lines; with no lines neither count nor
        // list is filled.
        if (arrSales != null && !arrSales.isEmpty()) {
            tvItemsCount.setText("" + arrSales.size());
            tvItemsCount1.setText("" + arrSales.size());

            // Phones show at most three lines at first with a toggle; tablets always show every
            // line.
            if (!isTablet(context)) {
                // Condition to show only 3 items
                if (arrSales.size() > 3) {
                    // More than three lines: the toggle appears and the list starts collapsed,
                    // matching isShowAllItemClicked starting true.
                    llShowAllItems.setVisibility(View.VISIBLE);
                    showAllItems(arrSales, false);
                } else
                {
                    llShowAllItems.setVisibility(View.GONE);
                    showAllItems(arrSales, true);
                }

                // toggle between showing all items and only the first three
                llShowAllItems.setOnClickListener(view -> {
                    // Expanding shows every line with the up arrow and "minimize" text; collapsing
                    // returns to three lines with the down arrow and "show all" text.
                    if (isShowAllItemClicked) {
                        isShowAllItemClicked = false;
                        showAllItems(arrSales, true);
                        imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_up));
                        tv_allItems.setText(getString(R.string.txt_minimize));
                    } else {
                        isShowAllItemClicked = true;
                        showAllItems(arrSales, false);
                        imgShowDrop.setBackground(getResources().getDrawable(R.drawable.ic_icons_drop_down_down));
                        tv_allItems.setText(getString(R.string.show_all_items));
                    }
                });

            } else {
                // Tablets show the full list and the toggle is not wired.
                showAllItems(arrSales, true);
            }
        }

        // Dereferences orderHeader, so a missing order fails here even on the invoice path.
        tvInvoiceNumber.setText("Order# " + orderHeader.getSalesOrderNo());

        // Cancelled status and remarks are read from the shared cart in ObjectHolder, not from the
        // loaded order header.
        if (ObjectHolder.getCart(context).getStatusCode() != null && ObjectHolder.getCart(context).getStatusCode().equals(StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue())) {
            tvInvoiceNumber.setTextColor(Color.RED);
            llCancelledStatus.setVisibility(View.VISIBLE);
            llCancel.setText(R.string.cancelled);
            llCancel.setTextColor(Color.RED);

            if (ObjectHolder.getCart(context).getRemarks() != null) {
                llremark.setVisibility(View.VISIBLE);
                remark.setText(ObjectHolder.getCart(context).getRemarks());
            }
        }

        // Shows the creation date and time joined by " | ".
        tvDateTimeMixed.setText(ValueFormatter.formatInvoiceDate(orderHeader.getCreatedDate()) + " | " + ValueFormatter.formatInvoiceTime(orderHeader.getCreatedDate()));


        if (!ValidationHelper.isNullOrEmpty(orderHeader.getAgentName())) {
            tvAgentName.setText(orderHeader.getAgentName());
            llAgent.setVisibility(View.VISIBLE);
        } else {
            llAgent.setVisibility(View.GONE);
        }


        // A due date row is shown only for "POS" orders; the header's due date is used first, then
        // the cart's due date.
        if(orderHeader.getOrderSourceCode() !=null && orderHeader.getOrderSourceCode().trim().equalsIgnoreCase("POS")){
            if(orderHeader.getDueDate() != null){
                tvVocherDate.setText(ValueFormatter.formatInvoiceDate(orderHeader.getDueDate())+" | "+ValueFormatter.formatInvoiceTime(orderHeader.getDueDate()));
                llVocherDate.setVisibility(View.VISIBLE);
                // The row is hidden again when the due date formats to today's date, so only other
                // days are shown.
                if( ValueFormatter.formatInvoiceDate(orderHeader.getDueDate()).equals( ValueFormatter.formatInvoiceDate(new Date())) ){
                    llVocherDate.setVisibility(View.GONE);
                }
            }
            else if(ObjectHolder.getCart(getActivity()).getDueDate() != null){

                tvVocherDate.setText(ValueFormatter.formatInvoiceDate(ObjectHolder.getCart(getActivity()).getDueDate())+" | "+ValueFormatter.formatInvoiceTime(ObjectHolder.getCart(getActivity()).getDueDate()));
                llVocherDate.setVisibility(View.VISIBLE);
                if( ValueFormatter.formatInvoiceDate(ObjectHolder.getCart(getActivity()).getDueDate()).equals( ValueFormatter.formatInvoiceDate(new Date())) ){
                    llVocherDate.setVisibility(View.GONE);
                }
            }
            else{
                llVocherDate.setVisibility(View.GONE);
            }

        }
        else
        {
            llVocherDate.setVisibility(View.GONE);
        }

        // A customer lookup that returned null is replaced by an empty receipt so the address
        // checks below can run.
        if (objCustomer == null) {
            objCustomer = new VU_CRM_CustomerReceipt();
        }

        // Address is shown only for home delivery, using delivery address first, then billing
        // address, then complete address; any other case hides the address block.
        if (!ValidationHelper.isNullOrEmpty(objCustomer.getDeliveryAddress()) && salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {
            tvCustomerAddress.setText("" + objCustomer.getDeliveryAddress());

        } else if (!ValidationHelper.isNullOrEmpty(objCustomer.getBillingAddress()) && salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {
            tvCustomerAddress.setText("" + objCustomer.getBillingAddress());

        } else if (!ValidationHelper.isNullOrEmpty(objCustomer.getCompleteAddress()) && salesOrderType.equalsIgnoreCase(Enumerators.SalesOrderType.HOMEDELIVERY.getValue())) {
            tvCustomerAddress.setText("" + objCustomer.getCompleteAddress());
        } else {
            llCustomerAddress.setVisibility(View.GONE);
        }

        // Order particulars appear as instructions only when present and non-empty.
        if (orderHeader.getParticulars() != null && !orderHeader.getParticulars().isEmpty()) {
            llOrderInstructions.setVisibility(View.VISIBLE);
            tvInstructions.setText("" + orderHeader.getParticulars());
        } else {
            llOrderInstructions.setVisibility(View.GONE);
        }

        // The customer is looked up again here to fill the name, phone, frequency image and
        // loyalty type.
        if (!ValidationHelper.isNullOrEmpty(orderHeader.getCustomerID())) {
            VU_CRM_CustomerReceipt customerReceipt = BL_CRM_Management.getCustomerDetailsReceipt(context, orderHeader.getCustomerID());
            if (customerReceipt != null) {
                UiHelper.setFreqCustomerImage(imgFreq, customerReceipt);
                // A customer named exactly "Anonymous Customer" keeps the customer block hidden,
                // though its name and number are still set.
                if (!customerReceipt.getCustomerName().equals("Anonymous Customer")) {
                    llCustomer.setVisibility(View.VISIBLE);
                } else {
                    llCustomer.setVisibility(View.GONE);
                }

                tvCustomerName.setText(customerReceipt.getCustomerName());
                // Phone is preferred over mobile; when both are null the number view keeps its
                // previous text.
                if (customerReceipt.getPhone() != null) {
                    tvCustomerNumber.setText(customerReceipt.getPhone());
                } else if (customerReceipt.getMobile() != null) {
                    tvCustomerNumber.setText(customerReceipt.getMobile());
                }

                // Loyalty type text gets a trailing space and is set only when a type is found.
                CRM_LoyaltyType loyaltyType = BL_CRM_Management.getLoyaltyType(context, customerReceipt.getLoyaltyTypeID(), null);
                if (loyaltyType != null)
                    tvCustomerType.setText(loyaltyType.getLoyaltyType() + " ");
            } else {
                llCustomer.setVisibility(View.GONE);
            }
        } else {
            llCustomer.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the totals views from an invoice the same way the order path does, with TCS counted as
     * tax; arrInvoiceLines must be non-null.
     */
    private void bindInvoiceData(VU_SAL_SalesInvoiceReceipt invoiceHeader, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> arrInvoiceLines) {
        BigDecimal TotalLineTax;
        ArrayList<TaxSummary> taxSummary = HtmlTemplateUtils.getTaxSummaries(arrInvoiceLines, invoiceHeader);
        TotalLineTax = new BigDecimal(0);
        if (!taxSummary.isEmpty()) {
            for (int i = 0; i < taxSummary.size(); i++) {
                TotalLineTax = TotalLineTax.add(taxSummary.get(i).getTax());
            }
        }

        BigDecimal grandTotal, netReceivable, tcsAmount, discOnTotal;

        tcsAmount = invoiceHeader.getTCSAmount();
        // TCS is added to the tax total only when positive, e.g. line taxes 36 and TCS 2 show 38.
        if (tcsAmount != null && tcsAmount.compareTo(BigDecimal.ZERO) > 0) {
            TotalLineTax = TotalLineTax.add(tcsAmount);
        }

        BigDecimal Total = new BigDecimal(0);
        BigDecimal TotalDiscount = new BigDecimal(0);
        // Gross total and line discounts are summed exactly as in the order path of bindData.
        if (!arrInvoiceLines.isEmpty()) {
            for (VU_SAL_SalesInvoiceLinesReceipt receiptLine : arrInvoiceLines) {
                Total = Total.add(receiptLine.getUnitPrice().multiply(BigDecimal.valueOf(receiptLine.getQuantity())));
                if (receiptLine.getLineDiscount() != null) {
                    TotalDiscount = TotalDiscount.add(receiptLine.getLineDiscount());
                }
                if (receiptLine.getLineDiscount2() != null) {
                    TotalDiscount = TotalDiscount.add(receiptLine.getLineDiscount2());
                }
                if (receiptLine.getLineDiscount3() != null) {
                    TotalDiscount = TotalDiscount.add(receiptLine.getLineDiscount3());
                }
            }
        }

        // A missing discount on total counts as zero; it is negated before being added to the
        // discounts, as in bindData.
        discOnTotal = invoiceHeader.getDiscountOnTotal() != null ? invoiceHeader.getDiscountOnTotal() : BigDecimal.ZERO;
        TotalDiscount = TotalDiscount.add(discOnTotal.multiply(new BigDecimal(-1)));
        netReceivable = invoiceHeader.getNetReceivable();

        tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, Total)));
        tvDiscounts.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, TotalDiscount)));
        tvTaxes.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, TotalLineTax)));
        // Negative net receivable is shown as zero.
        grandTotal = netReceivable.compareTo(new BigDecimal(0)) == -1 ? new BigDecimal(0.0) : netReceivable;
        tvGrandTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, (grandTotal))));

    }

    /**
     * Merges one tax amount into a list keyed by tax name; only the first entry with the same name
     * is updated, and a new entry is added when no name matches.
     */
    public static void addTaxSummary(ArrayList<TaxSummary> taxSummaries, String taxName, double taxRate, BigDecimal amount, BigDecimal taxableAmount) {
        boolean isTaxAdded = false;
        for (int i = 0; i < taxSummaries.size(); i++) {
            TaxSummary taxSummary = taxSummaries.get(i);
            // Same name and equal taxable amount (BigDecimal compare, so 100 equals 100.00): tax
            // and rate are added, taxable kept, e.g. (rate 9, taxable 100, tax 9) plus (9, 100, 9)
            // gives rate 18, tax 18, taxable 100.
            if (taxSummary.getTaxName().equals(taxName) && taxSummary.getTaxableAmount().compareTo(taxableAmount) == 0) {
                taxSummary.setTax(taxSummary.getTax().add(amount));
                taxSummary.setTaxRate(taxSummary.getTaxRate() + taxRate);
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount());
                isTaxAdded = true;
                break;
            } else if (taxSummary.getTaxName().equals(taxName) && (taxSummary.getTaxableAmount().compareTo(taxableAmount) > 0 || taxSummary.getTaxableAmount().compareTo(taxableAmount) < 0)) {
                taxSummary.setTax(taxSummary.getTax().add(amount));
                taxSummary.setTaxRate(taxSummary.getTaxRate());
                taxSummary.setTaxableAmount(taxSummary.getTaxableAmount().add(taxableAmount));
                isTaxAdded = true;
                break;
            }
        }
        // No entry with this name exists, so a fresh summary carrying all four values is appended.
        if (false == isTaxAdded) {
            TaxSummary newTaxSummary = new TaxSummary();
            newTaxSummary.setTax(amount);
            newTaxSummary.setTaxName(taxName);
            newTaxSummary.setTaxRate(taxRate);
            newTaxSummary.setTaxableAmount(taxableAmount);
            taxSummaries.add(newTaxSummary);
        }
    }

    /**
     * Builds and shows an "Order Cleared" dialog with net receivable, payment breakup, balance due
     * and change to return for a given invoice.
     */
    private void showAlertDialog(VU_SAL_SalesInvoiceReceipt orderHeader, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLines) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertLayout = layoutInflater.inflate(R.layout.dialog_order_cleared, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(alertLayout);
        AlertDialog alert = alertDialogBuilder.create();
        // Transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back and outside taps do not close it; only the change-processed row dismisses it.
        alert.setCancelable(false);
        Log.d("showAlertDialog", "121212");
        TextView text_net_receivable = alertLayout.findViewById(R.id.txt_net_receivable);
        text_net_receivable.setText("Order Cleared!");
        TextView text_LLPyment = alertLayout.findViewById(R.id.tvPayment);
        TextView text_totalText = alertLayout.findViewById(R.id.tvTotalText);
        TextView text_lblDue = alertLayout.findViewById(R.id.lblDue);
        TextView text_tvPaidText = alertLayout.findViewById(R.id.tvPaidText);
        TextView text_tvDash = alertLayout.findViewById(R.id.tvDash);
        TextView text_tvItemsCount = alertLayout.findViewById(R.id.tvItemsCount);
        TextView text_tvChange = alertLayout.findViewById(R.id.tvChange);
        TextView text_tvReturnAmount = alertLayout.findViewById(R.id.tvReturnAmount);
        TextView text_tvTotal = alertLayout.findViewById(R.id.tvTotal);
        TextView text_tvPaidAmount = alertLayout.findViewById(R.id.tvPaidAmount);
        LinearLayout text_llReturnToCustomer = alertLayout.findViewById(R.id.llReturnToCustomer);
        LinearLayout text_llChangeProcessed = alertLayout.findViewById(R.id.llChangeProcessed);
        RecyclerView text_rvPayments = alertLayout.findViewById(R.id.rvPayments);

        if ((paymentLines != null && !paymentLines.isEmpty())) {
            PaymentBreakupAdapterForInvPreview paymentBreakupAdapter = new PaymentBreakupAdapterForInvPreview(paymentLines, context);
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            text_rvPayments.setLayoutManager(llm);
            text_rvPayments.setAdapter(paymentBreakupAdapter);
        } else {
            text_LLPyment.setVisibility(View.GONE);
        }

        TextView tvCurrencySymbol = alertLayout.findViewById(R.id.tvCurrencySymbol);
        String currencyCode = JustBillingApplication.getJbContext().getCurrencyCode();
        // A currency code of "-1" is replaced by "INR" before the symbol lookup.
        if (!ValidationHelper.isNullOrEmpty(currencyCode) && currencyCode != null && currencyCode.equals("-1")) {
            currencyCode = "INR";
        }
        tvCurrencySymbol.setText(BL_APP_Management.getCurrencySymbol(context, currencyCode, null));

        text_tvItemsCount.setText(salesInvoiceLines.size() + "");
        // Both fields start at the full net receivable; they are overwritten below when a balance
        // remains due.
        text_tvTotal.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, orderHeader.getNetReceivable())));
        text_tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, orderHeader.getNetReceivable())));

        BigDecimal tenderedAmount = new BigDecimal("0.00"), paidAmount = new BigDecimal("0.00"), cashPaidAmount = new BigDecimal("0.00");


        // Paid sums every line's transaction amount; tendered and cash-paid sum only cash lines,
        // giving the change calculation below.
        if (paymentLines != null && !paymentLines.isEmpty()) {
            for (int i = 0; i < paymentLines.size(); i++) {
                if (paymentLines.get(i).getPaymentModeCode() != null && paymentLines.get(i).getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())) {
                    tenderedAmount = tenderedAmount.add(paymentLines.get(i).getTenderedAmount());
                    cashPaidAmount = cashPaidAmount.add(paymentLines.get(i).getTransactionAmount());
                }
                paidAmount = paidAmount.add(paymentLines.get(i).getTransactionAmount());
            }
        }

        // Balance due goes through a double only for the sign check, e.g. net 500 and paid 300
        // give 200, which switches labels to balance due and shows 200.
        double netReceivableMinusCronPaidAmt = Double.parseDouble(String.valueOf(orderHeader.getNetReceivable().subtract(paidAmount)));

        if (netReceivableMinusCronPaidAmt > 0) {
            text_lblDue.setText(getResources().getString(R.string.balance_due));
            text_tvPaidText.setText(getResources().getString(R.string.due_amount));

            text_net_receivable.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, orderHeader.getNetReceivable().subtract(paidAmount))));
            text_tvPaidAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, orderHeader.getNetReceivable().subtract(paidAmount))));
        }

        // Change is cash tendered minus cash paid, e.g. 500 tendered for 450 shows 50; zero or
        // less hides the return-to-customer row.
        double tenderedAmountMinusCashPaidAmt = Double.parseDouble(String.valueOf(tenderedAmount.subtract(cashPaidAmount)));

        if (tenderedAmountMinusCashPaidAmt > 0) {
            text_tvReturnAmount.setText(ValueFormatter.convertCurrencyFonts(ValueFormatter.convertToCurrencyString(context, tenderedAmount.subtract(cashPaidAmount))));
            text_tvDash.setVisibility(View.GONE);
        } else {
            text_llReturnToCustomer.setVisibility(View.GONE);
            text_tvReturnAmount.setVisibility(View.GONE);
        }

        AlertDialog finalAlert = alert;
        text_llChangeProcessed.setOnClickListener(v -> {
            finalAlert.dismiss();
        });

        // Runs after layout so the payment list can be measured; its height is capped at a quarter
        // of the screen, e.g. on a 2000 px screen 320 stays 320 and 700 becomes 500.
        text_rvPayments.post(() -> {
            text_rvPayments.measure(0, 0);

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenHeight = displayMetrics.heightPixels;

            int RATIO = (int) (0.25 * screenHeight);
            int maxHeight = RATIO;

            int heightToSet = text_rvPayments.getMeasuredHeight() < maxHeight ? text_rvPayments.getMeasuredHeight() : RATIO;

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) text_rvPayments.getLayoutParams();
            layoutParams.height = heightToSet;
            layoutParams.gravity = Gravity.CENTER;
            text_rvPayments.setLayoutParams(layoutParams);
        });

        alert.show();
    }

    /**
     * Reapplies customer-based discounts to every cart item for the cart's customer, sets the
     * opening amount, and recalculates when TCS applies.
     */
    private void updateCustomerDiscountsAndConcessionTaxDiscountsRemove() {
        CRM_Customer customer = ObjectHolder.getCart(context).getObjCustomer();
        ArrayList<CartItem> arrCartItems = ObjectHolder.getCart(context).getAllCartItems();
        if (customer != null) {
            // Concession customers only get each item flagged as concession applied; discount
            // rates are left as they are.
            if (customer.isConcessionApplicable()) {
                for (int i = 0; i < arrCartItems.size(); i++) {
                    arrCartItems.get(i).setCustomerConsessionAppplied(true);
                }
            } else {
                for (int i = 0; i < arrCartItems.size(); i++) {
                    CartItem cartItem = arrCartItems.get(i);
                    CustomerProductDiscount CustomerProductDiscounts;
                    // Each item looks up a customer product discount; when found it sets the rule
                    // rate and ID, clears any fixed amount, and adds the scheme discount as the
                    // second discount when present.
                    CustomerProductDiscounts = BL_SAL_Management.getCustomerProductDiscounts
                            (customer.getWebCustomerID(),
                                    customer.getCustomerID(),
                                    cartItem.getProductCode(),
                                    null);
                    if (CustomerProductDiscounts != null) {
                        cartItem.setDiscountRate(CustomerProductDiscounts.getDiscountRulePercentage().doubleValue());
                        cartItem.setDiscountRuleID(CustomerProductDiscounts.getDiscountRuleID());
                        cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                        if (CustomerProductDiscounts.getSchemeDiscountRuleID() != null) {
                            cartItem.setDiscountRate2(CustomerProductDiscounts.getSchemeDiscountRulePercentage().doubleValue());
                            cartItem.setDiscountRuleID2(CustomerProductDiscounts.getSchemeDiscountRuleID());

                        }
                        cartItem.setCustomerDiscountAppplied(true);
                    } else {
                        // Without a customer discount, items that carried a customer discount or
                        // concession fall back to the product's own discount from the price list,
                        // or to no discount, and lose the second and third discounts.
                        if (cartItem.isCustomerDiscountAppplied() || cartItem.isCustomerConsessionAppplied()) {
                            VU_INV_ProductForBilling invProduct = BL_SAL_Management.getProduct(JustBillingApplication.instance(), cartItem.getProductCode(), JustBillingApplication.getJbContext().getPriceListCode(), null);
                            if(invProduct != null && invProduct.getDiscountRuleID() != null) {
                                cartItem.setDiscountRate(invProduct.getDiscountPercentage());
                                cartItem.setDiscountRuleID(invProduct.getDiscountRuleID());

                            }else{
                                cartItem.setDiscountRate(0d);
                                cartItem.setDiscountRuleID(null);
                                cartItem.setFixedAmountDiscount(BigDecimal.ZERO);
                            }
                            cartItem.setDiscountRate2(0d);
                            cartItem.setDiscountRuleID2(null);
                            cartItem.setDiscountRate3(0d);
                            cartItem.setDiscountRuleID3(null);
                            cartItem.setCustomerDiscountAppplied(false);
                        }
                    }
                }
            }
        }

        // set opening amount and recalculate if tcs applicable--------------------------------
        ObjectHolder.getCart(context).setOpeningAmount(customerAmount);

        // The whole cart is recalculated only when TCS applies, so the new opening amount feeds
        // into TCS.
        if (BL_UMX_Management.isTcsApplicable(context)) {
            ObjectHolder.getCart(context).recalculateCart(context, null, true);
        }
    }

    /**
     * Prepares the shared cart and payment for invoicing, then either checks stock or opens the
     * payment screen.
     */
    private void proceedToPayment(){

        // update discounts and concessions applied as per customer
        updateCustomerDiscountsAndConcessionTaxDiscountsRemove();


        // Removes the first loyalty entry from the payment breakup, if one exists, and stores the
        // changed payment back in ObjectHolder.
        Payment payment = ObjectHolder.getPaymentDetails(context);

        // to check the loyalty payment mode exists or not and if exists then removing from payment breakup
        int loyaltyPosition = -1;
        for (int i = 0; i < payment.getPaymentBreakup().size(); i++) {
            PaymentBreakup paymentDetailBreakup = payment.getPaymentBreakup().get(i);
            if (paymentDetailBreakup.getPaymentMode().equals(Enumerators.PaymentMode.LOYALTY)) {
                loyaltyPosition = i;
                break;
            }
        }
        if (loyaltyPosition > -1) {
            payment.removePaymentBreakup(context, loyaltyPosition);
            ObjectHolder.setPaymentDetails(payment);
        }

        // check stock before billing in cloud mode-------------------------------------------

        if (JustBillingApplication.getJbContext().isCloud() && BL_APP_Management.checkInventoryBeforeBilling(context, null)) {
            // In cloud mode with stock checks on, items that allow negative stock are skipped; if
            // every item allows it, payment opens directly without a stock check.
            ArrayList<CartItem> arrProductForStockCheck = new ArrayList<>();
            ArrayList<CartItem> arrProductForStockNoNeedCheck = ObjectHolder.getCart(context).getAllCartItems();

            for (int arr = 0; arr < arrProductForStockNoNeedCheck.size(); arr++) {
                CartItem cartItem = arrProductForStockNoNeedCheck.get(arr);

                if (cartItem.isAllowNegativeStock()) {
                    continue;
                }
                arrProductForStockCheck.add(cartItem);
            }
            if (!arrProductForStockCheck.isEmpty()) {
                // The stock check runs as an async task; this branch does not call saveInvoice
                // itself.
                checkProductStock(arrProductForStockCheck);
            } else {
                saveInvoice();
            }
        } else {
            saveInvoice();
        }

    }

    /**
     * Marks the shared payment as a sales invoice, sets the cart's opening amount, and opens the
     * payment screen while finishing this one.
     */
    private void saveInvoice() {
        // In cloud mode with online billing and no internet, it returns before touching the
        // payment details.
        if ((JustBillingApplication.getJbContext().isCloud() && BL_APP_Management.isBillingOnline(context, null) && !UiHelper.checkInternet(context))) {
            return;
        }

        Payment payment_detail = ObjectHolder.getPaymentDetails(context);
        payment_detail.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);

        payment_detail.getCart().setOpeningAmount(customerAmount);
        ObjectHolder.setPaymentDetails(payment_detail);

        Intent payment = new Intent(context, PaymentActivity.class);

        UiHelper.startActivityWithFinish(getActivity(), payment);
    }

    private void checkProductStock(ArrayList<CartItem> arrProductForStockCheck) {
        // The host must be a PreviewActivity, since the context is cast to one for the task.
        CheckProductStockTask checkProductStockTask = new CheckProductStockTask((PreviewActivity) context, arrProductForStockCheck, BillingCustomerEntryActivity.class);
        checkProductStockTask.execute();
    }

    /**
     * Shows the batch/serial items in a dialog; Save checks every item and, for the OrdertoInvoice
     * label, proceeds to payment before closing.
     */
    private void showBatchSerialAlert(ArrayList<CartItem> products, Enumerators.EventLabel label) {
        BatchSerialQuotationViewAdapter adapter = new BatchSerialQuotationViewAdapter(products);
        View view = getLayoutInflater().inflate(R.layout.layout_batch_serial_estimation, null);

        RecyclerView recyclerBatchSerialDetails;

        recyclerBatchSerialDetails = view.findViewById(R.id.rcv_batch_serial_quotation_view);

        recyclerBatchSerialDetails.setLayoutManager(new LinearLayoutManager(context));
        recyclerBatchSerialDetails.setAdapter(adapter);

        adapter.notifyDataSetChanged();
        EffiaCustomAlertDialog.showCustomPositiveNegativeDialog(context,
                null, getString(R.string.msg_please_provide_batch_serial_data),
                0, getString(R.string.text_save),
                (v, customDialog) -> {
                    // Invalid data keeps the dialog open and shows a toast; other labels only
                    // close the dialog when the data is valid.
                    if (isBatchSerialDataValid(products)) {
                        if (Enumerators.EventLabel.OrdertoInvoice.equals(label)) {
                            proceedToPayment();
                        }
                        customDialog.dismiss();
                    } else {
                        Toast.makeText(context, getString(R.string.msg_please_provide_batch_serial_data), Toast.LENGTH_SHORT).show();
                    }
                },
                getString(R.string.Cancel),
                (v, customDialog) -> {
                    customDialog.dismiss();
                }, 0, 0, view);
    }

    /**
     * Returns false at the first item whose selections do not match its quantity; items managed by
     * neither code pass, and an empty list returns true.
     */
    private boolean isBatchSerialDataValid(ArrayList<CartItem> batchSerialCartItems) {
        for (CartItem cartItem: batchSerialCartItems) {
            if ("S".equals(cartItem.getProductManageByCode())) {
                // Serial-managed items need exactly one selected serial number per unit of
                // quantity.
                if (cartItem.getSelectedSerialNos().size() != cartItem.getQuantity()) {
                    return false;
                }
            } else if ("B".equals(cartItem.getProductManageByCode())) {
                ArrayList<VU_INV_ProductBatchNo> batchNoList = cartItem.getSelectedBatchNos();
                // Batch-managed items need selected batch quantities that sum to the item
                // quantity, e.g. quantity 3 with batches 1 and 2 passes, while 1 and 1 fails.
                BigDecimal count = BigDecimal.ZERO;
                for (VU_INV_ProductBatchNo productBatch: batchNoList) {
                    count = count.add(BigDecimal.valueOf(productBatch.getSelectedQuantity()));
                }
                if (count.compareTo(BigDecimal.valueOf(cartItem.getQuantity())) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    void showSnackBar(String message, Enumerators.MessageType messageType) {
        // Shows the message on the root preview layout with the given message type.
        UiHelper.showSnackBarMessage(ll_root_bill_preview, message, 0, messageType);
    }


    /**
     * Collects cart items managed by serial ("S") or batch ("B"); returns null, not an empty list,
     * when the cart is missing or empty or none qualify.
     */
    ArrayList<CartItem> getBatchSerialProducts() {
        if (ObjectHolder.getCart(context) != null && ObjectHolder.getCart(context).getAllCartItems() != null && !ObjectHolder.getCart(context).getAllCartItems().isEmpty()) {
            ArrayList<CartItem> products = new ArrayList<>();
            for (CartItem cartItem: ObjectHolder.getCart(context).getAllCartItems()) {
                if ("S".equals(cartItem.getProductManageByCode()) || "B".equals(cartItem.getProductManageByCode())) {
                    products.add(cartItem);
                }
            }
            if (!products.isEmpty()) {
                return products;
            }
        }
        return null;
    }

    /**
     * Rebuilds the line list with a new adapter and layout manager on each call, showing every
     * line or only the first three.
     */
    private void showAllItems(ArrayList<VU_SAL_SalesOrderLineReceipts> arrInvoiceMains, boolean isAll) {
        if (isAll) {
            // show all items
            OrderSoldItemListAdapter salesLineAdapter = new OrderSoldItemListAdapter(arrInvoiceMains, context);
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(llm);
            rvSoldItemsListAdapter.setAdapter(salesLineAdapter);
            salesLineAdapter.notifyDataSetChanged();
        } else {
            // show only the first three items

            ArrayList<VU_SAL_SalesOrderLineReceipts> arrInvoiceMains2 = new ArrayList<>();
            for (int i = 0; i < arrInvoiceMains.size(); i++) {
                // Stops after index 2, so at most three lines are copied into the short list.
                if (i > 2) {
                    break;
                }
                arrInvoiceMains2.add(arrInvoiceMains.get(i));
            }

            OrderSoldItemListAdapter salesLineAdapter = new OrderSoldItemListAdapter(arrInvoiceMains2, context);
            LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvSoldItemsListAdapter.setLayoutManager(llm);
            rvSoldItemsListAdapter.setAdapter(salesLineAdapter);
            salesLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the fragment arguments into fields; the arguments bundle must be present.
     */
    private void processIntent() {
        Bundle intent = getArguments();
        if (intent.containsKey("INVOICENO")) {
            salesInvoiceNo = intent.getString("INVOICENO");
            String recallFrom = intent.getString("RECALLFROM");

            // A missing, empty or literal "null" value maps to NONE; any other value must be an
            // exact enum name, or valueOf throws IllegalArgumentException.
            if (!(recallFrom != null && !recallFrom.isEmpty() && !recallFrom.equalsIgnoreCase("null"))) {
                this.recallFrom = Enumerators.RecallFrom.NONE;
            } else {
                this.recallFrom = Enumerators.RecallFrom.valueOf(recallFrom);
            }
        }

        if (intent.containsKey("TROLLEY_NO")) {
            intent.getString("TROLLEY_NO");
        }

        if (intent.containsKey("INVOICENOCreated")) {
            INVOICENOCreated = intent.getString("INVOICENOCreated");
        }

        if (intent.containsKey("from")) {
            from = intent.getString("from");
        }

        // Overrides the default of true, which decides whether showInvoiceIcon may show the
        // invoice icon.
        if (intent.containsKey("dontShowInvoice")) {
            dontShowInvoice = intent.getBoolean("dontShowInvoice");
        }

        if (intent.containsKey("conversionFrom")) {
            conversionFrom = intent.getString("conversionFrom");
        }

    }

    /**
     * Leaves the preview for the right screen, checked in order: quote conversion, table service,
     * gas station, then by where the preview was opened from.
     */
    public void onBackButtonPressed() {
        if (conversionFrom != null && conversionFrom.equalsIgnoreCase("Quote")) {
            ObjectHolder.clearCart(context);
            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, QuotationActivity.class));
        } else if (salesOrderType.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
            SecurityContext securityContext = new SecurityContext(getActivity());
            Enumerators.JBRoles role = securityContext.getLoggedUserAppRole();
            Intent intent;
            if (Constants.IS_CLICK_FROM_DASHBOARD && role.equals(Enumerators.JBRoles.Role_Waiter)) {
                intent = new Intent(context, AppHome.class);
            } else {
                intent = new Intent(context, TableSelectionActivity.class);
            }
            // Both targets get the "DineInMenu" extra set to "T", and the host is cast to
            // PreviewActivity to finish it.
            intent.putExtra("DineInMenu", "T");
            startActivity(intent);
            ((PreviewActivity) context).finish();
        } else if (JustBillingApplication.getJbContext().isGasStation()) {
            ObjectHolder.clearCart(context);
            UiHelper.startActivityWithFinish(getActivity(), new Intent(context, GasStationBillingActivity.class));
        } else {
            // Each case clears the cart; quote cases go to quotations, collection just finishes,
            // invoice and order history go back to their lists.
            switch (recallFrom) {
                case ORDERFROMQUOTE:
                case QUOTEFROMHISTORY:
                case INVOICEFROMQUOTE:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(context, QuotationActivity.class));
                    break;

                case INVOICEFROMCOLLECTION:
                    ObjectHolder.clearCart(context);
                    UiHelper.finishActivity(getActivity());
                    break;

                case INVOICEFROMHISTORY:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(context, InvoiceActivity.class));
                    break;

                case ORDERFROMHISTORY:
                    ObjectHolder.clearCart(context);
                    UiHelper.startActivityWithFinish(getActivity(), new Intent(context, OrderActivity.class));
                    break;

                case NONE:
                default:
                    ObjectHolder.clearCart(context);
                    // The default clears the cart, resets it to sales-order billing, and opens
                    // billing with "RESET" while clearing the activity stack.
                    ObjectHolder.getCart(context).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                    ObjectHolder.getCart(context).resetSalesOrderType(context);
                    UiHelper.startActivityWithAllClear(getActivity(), new Intent(context, BillingActivity.class).putExtra("RESET", true));
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view to analytics each time the fragment resumes.
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(getActivity(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView;
        // Portrait orientation, or the "ONLY_MOBILE_PREVIEW" flag set true, uses the portrait
        // layout; otherwise the landscape one is used.
        if (UiHelper.isOrientationPortrait(getActivity())
                || (getArguments().containsKey("ONLY_MOBILE_PREVIEW")
                && getArguments().getBoolean("ONLY_MOBILE_PREVIEW"))) {

            containerView = inflater.inflate(R.layout.activity_order_preview_portrait, container, false);
        } else {
            containerView = inflater.inflate(R.layout.activity_order_preview_landscape, container, false);
        }

        // context must be set first, since every later step and handler reads it.
        context = getActivity();
        smallLength = UiHelper.getTextSize(context, true);
        largeLength = UiHelper.getTextSize(context, false);
        // processIntent must run before view setup, which reads from, recallFrom and
        // conversionFrom; views must exist before bindData fills them.
        processIntent();
        initializeViewWithEvents(containerView);

        bindData();

        // set invoice icon visible or gone according to user permissions; the waiter role can't create invoices
        showInvoiceIcon();

        // show location of customer for online home delivery orders--------------

        showLocationMap();

        // The invoice icon and map setup run after bindData, because they read orderId,
        // salesOrderType, ordeSourceCode, lat, lng and Altmobile that it sets.
        return containerView;
    }

    /**
     * Finds every view used elsewhere, then sets the next button's label from the arguments and
     * wires its click.
     */
    private void initializeViewWithEvents(View containerView) {
        ll_bottom_bar = (LinearLayout) containerView.findViewById(R.id.ll_bottom_bar);
        URLPATHTXT   = containerView.findViewById(R.id.URLPATH);
        copy         = containerView.findViewById(R.id.copyFrom);
        share        = containerView.findViewById(R.id.ll_share);
        llParent      = containerView.findViewById(R.id.ll_parent);
        llOrderSource=containerView.findViewById(R.id.llOrderSource);
        llAltNumber = containerView.findViewById(R.id.ll_altNumber);
        txtaltNumber = containerView.findViewById(R.id.txt_altNumber);
        LollipopFixedWebView webReport = containerView.findViewById(R.id.wbv_report_viewer);
        tvInvoice = containerView.findViewById(R.id.tvInvoice);
        rlInvoice = containerView.findViewById(R.id.rlInvoice);
        tvItemsCount1 = containerView.findViewById(R.id.tvItemsCount1);

        rlRootBillHistory = containerView.findViewById(R.id.rl_root_bill_history);
        tvInvoiceNumber = containerView.findViewById(R.id.tvInvoiceNumber);
        llCancel = containerView.findViewById(R.id.llCancel);
        llCancelledStatus = containerView.findViewById(R.id.llCancelledStatus);
        llremark = containerView.findViewById(R.id.llremark);
        rlDueAmt = containerView.findViewById(R.id.rlDueAmt);
        duev2 = containerView.findViewById(R.id.duev2);
        duev1 = containerView.findViewById(R.id.duev1);
        tvDueAmt = containerView.findViewById(R.id.tvDueAmt);
        imgFreq = containerView.findViewById(R.id.imgFreq);
        tvItemsCount     = containerView.findViewById(R.id.tvItemsCount);
        tvNextOrder = containerView.findViewById(R.id.tvNextOrder);
        tvPayment = containerView.findViewById(R.id.tvPayment);

        tvDateTimeMixed = containerView.findViewById(R.id.tvDateTimeMixed);
        llCustomer = containerView.findViewById(R.id.llCustomer);
        llAgent = containerView.findViewById(R.id.llAgent);
        llOrderInstructions = containerView.findViewById(R.id.llOrderInstructions);
        llCustomerAddress = containerView.findViewById(R.id.llCustomerAddress);
        llewaybill = containerView.findViewById(R.id.ll_eway_bill);
        llShowAllItems = containerView.findViewById(R.id.llShowAllItems);
        llVocherDate = containerView.findViewById(R.id.llVocherDate);
        imgInvoice = containerView.findViewById(R.id.imgInvoice);
        ll_root_bill_preview = containerView.findViewById(R.id.ll_root_bill_preview);
        tvCustomerName = containerView.findViewById(R.id.tvCustomerName);
        TextView tvEWBNo = containerView.findViewById(R.id.tvEwayBillNumber);
        tvVocherDate = containerView.findViewById(R.id.tvVocherDate);
        tvCustomerType = containerView.findViewById(R.id.tvCustomerType);
        tvTotal = containerView.findViewById(R.id.tvTotal);

        tvInstructions = containerView.findViewById(R.id.tvInstructions);
        tvCustomerAddress = containerView.findViewById(R.id.tvCustomerAddress);
        tvDiscounts = containerView.findViewById(R.id.tvDiscounts);
        tvTaxes = containerView.findViewById(R.id.tvTaxes);
        tvGrandTotal = containerView.findViewById(R.id.tvGrandTotal);
        tvCustomerNumber = containerView.findViewById(R.id.tvCustomerNumber);
        tvAgentName = containerView.findViewById(R.id.tvAgentName);
        imgShowDrop = containerView.findViewById(R.id.imgShowDrop);
        rvSoldItemsListAdapter = containerView.findViewById(R.id.rvSoldItemsListAdapter);
        rvPayments = containerView.findViewById(R.id.rvPayments);
        tv_allItems = containerView.findViewById(R.id.tv_allItems);
        remark = containerView.findViewById(R.id.remark);
        llimageBtnNext = containerView.findViewById(R.id.imageBtnNext);

        // Previews opened from "masters" hide the whole bottom action bar.
        if (from.equalsIgnoreCase("masters")) {
            ll_bottom_bar.setVisibility(View.GONE);
        }

        // Previews opened from order or quote history label the button "next" instead of the
        // default label.
        if(recallFrom.equals(Enumerators.RecallFrom.ORDERFROMHISTORY) || recallFrom.equals(Enumerators.RecallFrom.QUOTEFROMHISTORY))
            tvNextOrder.setText(getResources().getString(R.string.next_btn));

        // Quote conversions label it as edit order, which wins over the history label set above.
        if (conversionFrom.equalsIgnoreCase("Quote")) {
            tvNextOrder.setText(getResources().getString(R.string.edit_order));
        }

        // The click chooses by the button's label: edit_order reopens the order through
        // recallOrder, and any other label goes through onBackButtonPressed.
        containerView.findViewById(R.id.rlNextOrder).setOnClickListener(v -> {

            if (tvNextOrder.getText().toString().equalsIgnoreCase(getResources().getString(R.string.edit_order))) {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getActivity().getResources().getString(R.string.txt_edit), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());
                recallOrder(v);
            } else {
                GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.next_bill), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.InvoicePreviewActivity.getValue());
                onBackButtonPressed();
            }

        });

    }


    // open the location URL in a map app

    private void NavigationToMap(String uri) {
        // Opens the given link with any app that handles ACTION_VIEW for it.
        Intent i = new Intent(Intent.ACTION_VIEW,
                Uri.parse(uri));
        startActivity(i);
    }


    private boolean isOrderNotRecalled() {
        // Asks the business layer whether this order's status is still pending, meaning it can
        // still be edited.
        return BL_SAL_Management.isOrderStatusPending(getActivity(), orderId);
    }

    /**
     * Reopens a pending order in billing with RECALLORDER, SALESORDERNO and ConversionFrom extras;
     * non-pending orders show a warning instead.
     */
    private void recallOrder(View v) {

        if (isOrderNotRecalled()) {
            // An order number of "-1" does nothing, with no message.
            if (!orderId.equals("-1")) {
                Intent intent = new Intent(getActivity(), BillingActivity.class);
                ObjectHolder.getCart(getActivity()).setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
                intent.putExtra("RECALLORDER", true);
                intent.putExtra("SALESORDERNO", orderId);
                intent.putExtra("ConversionFrom",conversionFrom);
                UiHelper.startActivityWithFinish(getActivity(), intent);
            }
        } else {
            UiHelper.showSnackBarMessage(v, getString(R.string.invoice_created_for_order), 0, Enumerators.MessageType.Warning);
        }
    }

    /**
     * Prints the order by salesInvoiceNo; an empty or "-1" number shows a warning snackbar
     * instead.
     */
    public void printOrder() {
        if (ValidationHelper.isNullOrEmpty(salesInvoiceNo) || salesInvoiceNo.equals("-1")) {
            UiHelper.showSnackBarMessage(rlRootBillHistory, getString(R.string.no_order_to_export), -1, Enumerators.MessageType.Warning);
        } else {
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(), getResources().getString(R.string.print), Enumerators.EventAction.ButtonsClick.getValue(), Enumerators.AnalyticsScreenName.OrderActivity.getValue());

            // Non-Wifi printers use PrintReportTask with the configured printer type; Wifi
            // printers go through the print-with-preview path.
            if (!BL_APP_Management.getConfiguredType(getActivity())
                    .equals(Enumerators.PrinterType.Wifi)) {
                new PrintReportTask(getActivity(), salesInvoiceNo, Enumerators.DocumentType.Order, BL_APP_Management.getConfiguredType(getActivity()), rlRootBillHistory).execute();
            } else {
                BillHelper.printBillWithPreview(getActivity(), salesInvoiceNo,Enumerators.DocumentType.Order);
            }

        }
    }

    public boolean isTablet(Context context) {
        // The masked screen size equal to 4 is SCREENLAYOUT_SIZE_XLARGE; either extra-large or
        // large counts as a tablet.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
