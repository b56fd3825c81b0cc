package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Fills placeholder tokens in HTML receipt templates with company, customer, line and tax text.
 */
public class HtmlTemplateUtils {

    /**
     * Builds the printed item text in a fixed order: product, then "( variant )", then the HSN
     * code, then remarks after a space. Each suffix is added only when its value is neither null
     * nor empty. Any type not matched below yields an empty string.
     */
    public static <T> String getProductName(T type) {
        boolean b = ReceiptHelper.getPrinterPageSize().equals(Enumerators.PrinterPageSize.TWOINCH);
        String name = "";
        String variant;
        String hsnCode;
        String remarks;

        if (type instanceof VU_SAL_SalesInvoiceLinesReceipt) {
            name = ((VU_SAL_SalesInvoiceLinesReceipt) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesInvoiceLinesReceipt) type).getVariant())) {
                variant = ((VU_SAL_SalesInvoiceLinesReceipt) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesInvoiceLinesReceipt) type).getHSNCode())) {
                hsnCode = ((VU_SAL_SalesInvoiceLinesReceipt) type).getHSNCode();
                // The compact "(HSN-1234)" form is used only on a two-inch page in the
                // billing-plus build. Every other case gives " (1234 )", so "Soap( Red ) (1234 )"
                // on wider pages.
                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesInvoiceLinesReceipt) type).getRemarks())) {
                remarks = ((VU_SAL_SalesInvoiceLinesReceipt) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_SAL_SalesOrderLineReceipts) {
            VU_SAL_SalesOrderLineReceipts orderLine = (VU_SAL_SalesOrderLineReceipts) type;
            name = orderLine.getProduct();

            if (!ValidationHelper.isNullOrEmpty(orderLine.getVariant())) {
                variant = orderLine.getVariant();
                // Only here is a "-variant" suffix stripped from the product name before the
                // bracketed variant is added, so product "Shirt-L" with variant "L" prints "Shirt(
                // L )". Other line types would print "Shirt-L( L )". The contains test uses the
                // bare variant, but the replace needs the hyphenated form, so "Shirt L" is left as
                // is.
                if (name.contains(variant)) name = name.replace("-" + variant, "");
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(orderLine.getHSNCode())) {
                hsnCode = orderLine.getHSNCode();
                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(orderLine.getRemarks())) {
                remarks = orderLine.getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_SAL_SalesQuotationReceiptLine) {
            name = ((VU_SAL_SalesQuotationReceiptLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesQuotationReceiptLine) type).getVariant())) {
                variant = ((VU_SAL_SalesQuotationReceiptLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesQuotationReceiptLine) type).getHSNCode())) {
                hsnCode = ((VU_SAL_SalesQuotationReceiptLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_SalesQuotationReceiptLine) type).getRemarks())) {
                remarks = ((VU_SAL_SalesQuotationReceiptLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_PurchaseInvoiceLine) {
            name = ((VU_PUR_PurchaseInvoiceLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseInvoiceLine) type).getVariant())) {
                variant = ((VU_PUR_PurchaseInvoiceLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseInvoiceLine) type).getHSNCode())) {
                hsnCode = ((VU_PUR_PurchaseInvoiceLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseInvoiceLine) type).getRemarks())) {
                remarks = ((VU_PUR_PurchaseInvoiceLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_RequisitionOrderLine) {
            name = ((VU_PUR_RequisitionOrderLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_RequisitionOrderLine) type).getVariant())) {
                variant = ((VU_PUR_RequisitionOrderLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_RequisitionOrderLine) type).getHSNCode())) {
                hsnCode = ((VU_PUR_RequisitionOrderLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_RequisitionOrderLine) type).getRemarks())) {
                remarks = ((VU_PUR_RequisitionOrderLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_SAL_ReturnInwardLine) {
            name = ((VU_SAL_ReturnInwardLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_ReturnInwardLine) type).getVariant())) {
                variant = ((VU_SAL_ReturnInwardLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_ReturnInwardLine) type).getHSNCode())) {
                hsnCode = ((VU_SAL_ReturnInwardLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_SAL_ReturnInwardLine) type).getRemarks())) {
                remarks = ((VU_SAL_ReturnInwardLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_TransferOutLine) {
            name = ((VU_PUR_TransferOutLine) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_TransferOutLine) type).getVariant())) {
                variant = ((VU_PUR_TransferOutLine) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_TransferOutLine) type).getHSNCode())) {
                hsnCode = ((VU_PUR_TransferOutLine) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_TransferOutLine) type).getRemarks())) {
                remarks = ((VU_PUR_TransferOutLine) type).getRemarks();
                name = name + " " + remarks;
            }
        } else if (type instanceof VU_PUR_PurchaseGoodsReceivedLines) {
            name = ((VU_PUR_PurchaseGoodsReceivedLines) type).getProduct();

            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseGoodsReceivedLines) type).getVariant())) {
                variant = ((VU_PUR_PurchaseGoodsReceivedLines) type).getVariant();
                name = name + "( " + variant + " )";
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseGoodsReceivedLines) type).getHSNCode())) {
                hsnCode = ((VU_PUR_PurchaseGoodsReceivedLines) type).getHSNCode();

                if (b && CustomizationHelper.isBillingPlusBuild()) {
                    name = name + "(HSN-" + hsnCode + ")";
                } else {
                    name = name + " (" + hsnCode + " )";
                }
            }
            if (!ValidationHelper.isNullOrEmpty(((VU_PUR_PurchaseGoodsReceivedLines) type).getRemarks())) {
                remarks = ((VU_PUR_PurchaseGoodsReceivedLines) type).getRemarks();
                name = name + " " + remarks;
            }
        }
        return name;
    }

    /**
     * Sums up to three line taxes and skips any that are null. For example, 5 + null + 2.5 gives
     * 7.5. Only sales invoice, sales order and quotation lines are read; any other type returns
     * zero.
     */
    public static <T> BigDecimal addTaxes(T type) {
        BigDecimal taxes = new BigDecimal(0);
        if (type instanceof VU_SAL_SalesInvoiceLinesReceipt) {
            if (((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax1() != null) {
                taxes = taxes.add(((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax1());
            }
            if (((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax2() != null) {
                taxes = taxes.add(((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax2());
            }
            if (((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax3() != null) {
                taxes = taxes.add(((VU_SAL_SalesInvoiceLinesReceipt) type).getLineTax3());
            }
        } else if (type instanceof VU_SAL_SalesOrderLineReceipts) {
            if (((VU_SAL_SalesOrderLineReceipts) type).getLineTax1() != null) {
                taxes = taxes.add(((VU_SAL_SalesOrderLineReceipts) type).getLineTax1());
            }
            if (((VU_SAL_SalesOrderLineReceipts) type).getLineTax2() != null) {
                taxes = taxes.add(((VU_SAL_SalesOrderLineReceipts) type).getLineTax2());
            }
            if (((VU_SAL_SalesOrderLineReceipts) type).getLineTax3() != null) {
                taxes = taxes.add(((VU_SAL_SalesOrderLineReceipts) type).getLineTax3());
            }
        } else if (type instanceof VU_SAL_SalesQuotationReceiptLine) {
            if (((VU_SAL_SalesQuotationReceiptLine) type).getLineTax1() != null) {
                taxes = taxes.add(((VU_SAL_SalesQuotationReceiptLine) type).getLineTax1());
            }
            if (((VU_SAL_SalesQuotationReceiptLine) type).getLineTax2() != null) {
                taxes = taxes.add(((VU_SAL_SalesQuotationReceiptLine) type).getLineTax2());
            }
            if (((VU_SAL_SalesQuotationReceiptLine) type).getLineTax3() != null) {
                taxes = taxes.add(((VU_SAL_SalesQuotationReceiptLine) type).getLineTax3());
            }
        }
        return taxes;
    }

    public static String getInvoiceGeneralHTMLTemplate(Context context, VU_SAL_SalesInvoiceReceipt salesInvoiceReceipt, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLine, ArrayList<VU_ACC_PaymentLineReceipt> payments, String templateContent, String name) {
        // The column subtitles are filled in the raw template before the line data is merged. Any
        // periods are removed from the quantity label. String.replace swaps every occurrence of a
        // token, not just the first.
        String networkContent = getProductDataInvoice(context, name, templateContent.replace("@ProductSubtitle@", context.getString(R.string.lable_item_service)).replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty).replace(".", "")).replace("@UnitPriceSubtitle@", "Price").replace("@AmountSubtitle@", "Amount"), invoiceLine, payments, salesInvoiceReceipt);
        networkContent = networkContent.replace("@type@", context.getString(R.string.invoice_no) + ":" + salesInvoiceReceipt.getSalesInvoiceNo());
        networkContent = networkContent.replace("@HeaderLines@", getGeneralCompanyDetails(context, true, salesInvoiceReceipt.getCreatedDate()));
        networkContent = networkContent.replace("@footerTextLines@", getFooterDetails(context, true));
        // The placeholder must match the template text exactly. If it differs, the token is left
        // in the output unreplaced.
        networkContent = networkContent.replace("@cutomerLines@", getGCustomerDetails(context, customer, salesInvoiceReceipt.getEWayBillNo()));
        // The VAT portion runs last and receives the fully substituted page, so it sees the
        // header, footer and customer text already in place.
        networkContent = getVATPortion(context, networkContent, salesInvoiceReceipt, customer, invoiceLine);
        return networkContent;
    }

    public static String getOrderGeneralHTMLTemplate(Context context, VU_SAL_SalesOrderReceipts salesInvoiceReceipt, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesOrderLineReceipts> invoiceLine, String templateContent, String name) {
        String networkContent = getProductDataOrder(context, name, templateContent.replace("@ProductSubtitle@", context.getString(R.string.lable_item_service)).replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty).replace(".", "")).replace("@UnitPriceSubtitle@", "Price").replace("@AmountSubtitle@", "Amount"), invoiceLine, salesInvoiceReceipt);
        networkContent = networkContent.replace("@type@", context.getString(R.string.order_txt) + ":" + salesInvoiceReceipt.getSalesOrderNo());
        networkContent = networkContent.replace("@HeaderLines@", getGeneralCompanyDetails(context, true, salesInvoiceReceipt.getCreatedDate()));
        networkContent = networkContent.replace("@footerTextLines@", getFooterDetails(context, true));
        // Orders carry no e-way bill number, so that field receives an empty value.
        networkContent = networkContent.replace("@cutomerLines@", getGCustomerDetails(context, customer, null));
        networkContent = getVATPortion(context, networkContent, salesInvoiceReceipt, customer, invoiceLine);
        return networkContent;
    }

    public static String getEstimationGeneralHTMLTemplate(Context context, VU_SAL_SalesQuotationReceipt salesInvoiceReceipt, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLine, String templateContent, String name) {
        String networkContent = getProductDataQuotation(context, name, templateContent.replace("@ProductSubtitle@", context.getString(R.string.lable_item_service)).replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty).replace(".", "")).replace("@UnitPriceSubtitle@", "Price").replace("@AmountSubtitle@", "Amount"), invoiceLine, salesInvoiceReceipt);
        networkContent = networkContent.replace("@type@", context.getString(R.string.template_subtitle_estimation_no) + ":" + salesInvoiceReceipt.getQuotationNo());
        networkContent = networkContent.replace("@HeaderLines@", getGeneralCompanyDetails(context, true, salesInvoiceReceipt.getCreatedDate()));
        networkContent = networkContent.replace("@footerTextLines@", getFooterDetails(context, true));
        // Estimations carry no e-way bill number, so that field receives an empty value.
        networkContent = networkContent.replace("@cutomerLines@", getGCustomerDetails(context, customer, null));
        networkContent = getVATPortion(context, networkContent, salesInvoiceReceipt, customer, invoiceLine);
        return networkContent;
    }

    /**
     * Builds the customer block as HTML. The name, address and TIN each end with "<br>" only when
     * non-empty. The e-way bill field is appended last with no trailing break. The customer must
     * not be null.
     */
    public static String getGCustomerDetails(Context context, VU_CRM_CustomerReceipt customer, String ewayNo) {
        String customerAddressMsg;
        String customerName = "";
        // The placeholder name "Anonymous Customer" is blanked, matched case-insensitively, so
        // walk-in sales print an empty sold-to value.
        if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName()) && !customer.getCustomerName().equalsIgnoreCase("Anonymous Customer")) {
            customerName = customer.getCustomerName();
        }
        customerName = getFieldValue(context.getString(R.string.lable_sold_to), ValidationHelper.isNullOrEmpty(customerName) ? "" : customerName);
        customerAddressMsg = getFieldValue(context.getString(R.string.address), ValidationHelper.isNullOrEmpty(customer.getCompleteAddress()) ? "" : customer.getCompleteAddress());
        // The concession TIN line is built but not shown in the customer details
        getFieldValue(context.getString(R.string.lable_concession_tinno), ValidationHelper.isNullOrEmpty(customer.getConcessionTINNo()) ? "" : customer.getConcessionTINNo());
        String customerTINNo = getFieldValue(context.getString(R.string.tin_no), ValidationHelper.isNullOrEmpty(customer.getTINNo()) ? "" : customer.getTINNo());
        String ewayBillNo = getFieldValue(context.getString(R.string.delivery_eway_bill_no), ValidationHelper.isNullOrEmpty(ewayNo) ? "" : ewayNo);
        String complete = ValidationHelper.isNullOrEmpty(customerName) ? customerName : customerName + "<br>";
        complete = ValidationHelper.isNullOrEmpty(customerAddressMsg) ? complete : complete + customerAddressMsg + "<br>";
        complete = ValidationHelper.isNullOrEmpty(customerTINNo) ? complete : complete + customerTINNo + "<br>";
        complete = complete + ewayBillNo;
        return complete;
    }

    /**
     * Returns an empty string unless the customer has a concession. Otherwise it returns four
     * "<br>"-joined lines: concession TIN, ID number, discount and a signature label.
     */
    public static String getDiscountPortion(Context context, Object linesHeader, VU_CRM_CustomerReceipt customer) {

        if (!customer.isConcessionApplicable()) {
            return "";
        } else {
            BigDecimal discountTotal = BigDecimal.valueOf(0);
            String currencySymbol;
            currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);

            // A header of any other type leaves the discount at zero.
            if (linesHeader instanceof VU_SAL_SalesInvoiceReceipt) {
                VU_SAL_SalesInvoiceReceipt receipt = (VU_SAL_SalesInvoiceReceipt) linesHeader;
                receipt.getSubTotal();
                discountTotal = receipt.getDiscountOnTotal();
            } else if (linesHeader instanceof VU_SAL_SalesOrderReceipts) {
                VU_SAL_SalesOrderReceipts receipt = (VU_SAL_SalesOrderReceipts) linesHeader;
                receipt.getSubTotal();
                discountTotal = receipt.getDiscountOnTotal();
            } else if (linesHeader instanceof VU_SAL_SalesQuotationReceipt) {
                VU_SAL_SalesQuotationReceipt receipt = (VU_SAL_SalesQuotationReceipt) linesHeader;
                receipt.getSubTotal();
                discountTotal = receipt.getDiscountOnTotal();
            }
            // A missing TIN or ID prints as "-" so the row is never blank.
            String scPwdTinno = getFieldValue(context.getString(R.string.lable_sc_pwd_tin), ValidationHelper.isNullOrEmpty(customer.getConcessionTINNo()) ? "-" : customer.getConcessionTINNo());
            String scPwodIdno = getFieldValue(context.getString(R.string.lable_osca_id), (ValidationHelper.isNullOrEmpty(customer.getConcessionIDNo())) ? "-" : customer.getConcessionIDNo());
            String scPwdDiscount = getFieldValue(context.getString(R.string.lable_sc_pwd_discount), ValueFormatter.convertToCurrencyString(context, discountTotal, currencySymbol));
            // The signature label is given a colon and no value.
            String signature = context.getString(R.string.lable_sc_pwd_signature) + ":";
            String header = scPwdTinno + "<br>" + scPwodIdno + "<br>" + scPwdDiscount + "<br>" + signature;
            return header;
        }
    }
}
