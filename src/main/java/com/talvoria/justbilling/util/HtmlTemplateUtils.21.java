package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class HtmlTemplateUtils {
    public static class A4A5Helper {
        public static String getA5ProfessionalA4StandardTemplate(Context context, VU_SAL_SalesOrderReceipts orderHeader, VU_CRM_CustomerReceipt customerHeader, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines, String templateHtml) {
            String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            String content = setProductsDataStandard(context, templateHtml, orderLines, orderHeader)
                    .replace("@SalesInvoiceNo@", orderHeader.getSalesOrderNo()).replace("@Date@", ValueFormatter.formatTemplateDatePrint(orderHeader.getOrderDate()))
                    .replace("@OrderType@", !ValidationHelper.isNullOrEmpty(orderHeader.getSalesOrderType()) ? orderHeader.getSalesOrderType() : "")
                    .replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(orderHeader.getCreatedDate()))
                    .replace("@TotalProductCount@", !orderLines.isEmpty() ? "" + orderLines.size() : "")
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, orderHeader.getNetReceivable(), currSymbol))
                    .replace("@TotalAmountInWords@", ValueFormatter.numberToText(String.format("%.2f", orderHeader.getNetReceivable())))
                    .replace("@HeaderLines@", getCompanyDetails(context, false))
                    .replace("@PhoneNo@", getCustomerMobileNo(orderHeader.getCustomerPhone(), customerHeader))
                    .replace("@CustomerDetails@", getCustomerDetails(context, customerHeader))
                    .replace("@Name@", ValidationHelper.isNullOrEmpty(orderHeader.getCustomerName()) ? (ValidationHelper.isNullOrEmpty(customerHeader.getCustomerName()) ? "" : customerHeader.getCustomerName()) : orderHeader.getCustomerName());
            // With no due date, the subtitle is removed together with its trailing colon, so the
            // label does not print on its own.
            return replaceA4StanA5ProfStaticContent(context,
                    orderHeader.getDueDate() != null && !orderHeader.getDueDate().toString().isEmpty() ? content.replace("@DueDateSubtitle@", context.getString(R.string.due_date)).replace("@DueDate@", ValueFormatter.formatTemplateDatePrint(orderHeader.getDueDate()))
                            : content.replace("@DueDateSubtitle@:", "").replace("@DueDate@", ""),
                    "ord");
        }

        public static String getA5ProfessionalA4StandardTemplate(Context context, VU_SAL_SalesInvoiceReceipt invoiceHeader, VU_CRM_CustomerReceipt customerHeader,
                                                                 ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, String templateHtml) {
            String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            // Tax-registered invoices get "bill of supply" under composite GST and "tax invoice"
            // otherwise. All other invoices get the plain invoice subtitle.
            String content = setProductsDataStandard(context, templateHtml, invoiceLines, paymentLines, invoiceHeader)
                    .replace("@InvoiceSubtitle@", getIsVATOrGSTRegistered(context, invoiceHeader, invoiceLines) ? context.getString(BL_APP_Management.isCompositeGSTApplicable(context, null) ? R.string.txt_bill_of_supply : R.string.tax_invoice) : context.getString(R.string.template_subtitle_invoice))
                    .replace("@SalesInvoiceNo@", invoiceHeader.getSalesInvoiceNo()).replace("@Date@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getInvoiceDate()))
                    .replace("@OrderType@", !ValidationHelper.isNullOrEmpty(invoiceHeader.getSalesOrderType()) ? invoiceHeader.getSalesOrderType() : "")
                    .replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getCreatedDate()))
                    .replace("@TotalProductCount@", !invoiceLines.isEmpty() ? "" + invoiceLines.size() : "")
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, invoiceHeader.getNetReceivable(), currSymbol));
            // Current due is shown only when positive. Otherwise its subtitle, colon included, and
            // its value are both removed.
            content = (invoiceHeader.getCurrentDue().doubleValue() > 0) ? content.replace("@CurrentDue@", ValueFormatter.convertToCurrencyString(context, invoiceHeader.getCurrentDue(), currSymbol)) : content.replace("@CurrentDueSubtitle@:", "").replace("@CurrentDue@", "");
            // Amount in words is built from the net receivable at two decimals; for example,
            // 1234.5 is passed as "1234.50".
            content = content.replace("@TotalAmountInWords@", ValueFormatter.numberToText(String.format("%.2f", invoiceHeader.getNetReceivable())))
                    .replace("@HeaderLines@", getCompanyDetails(context, false));
            content = ValidationHelper.isNullOrEmpty(invoiceHeader.getAgentName()) ? content.replace("@AgentNameSubtitle@:", "").replace("@AgentName@", "") : content.replace("@AgentNameSubtitle@", context.getString(R.string.agent_name)).replace("@AgentName@", invoiceHeader.getAgentName());
            // The replacement consumes the colon, so it is added back after the localized label.
            content = ValidationHelper.isNullOrEmpty(invoiceHeader.getEWayBillNo()) ? content.replace("@EwayBillNoSubtitle@:", "").replace("@EwayBill@", "") : content.replace("@EwayBillNoSubtitle@:", context.getString(R.string.delivery_eway_bill_no) + ":").replace("@EwayBill@", invoiceHeader.getEWayBillNo());
            // Only the empty case removes the subtitle and colon here.
            content = ValidationHelper.isNullOrEmpty(invoiceHeader.getVehicleNo()) ? content.replace("@VehicleNoSubtitle@:", "").replace("@VehicleNo@", "") : content.replace("@VehicleNo@", invoiceHeader.getVehicleNo());
            // Due date precedence is the estimated delivery date, printed as stored and not
            // reformatted, then the due date, then the invoice date.
            return replaceA4StanA5ProfStaticContent(context, content
                    .replace("@DueDate@", invoiceHeader.getEstimatedDeliveryDate() != null ? invoiceHeader.getEstimatedDeliveryDate() : ValueFormatter.formatTemplateDatePrint(invoiceHeader.getDueDate() == null ? invoiceHeader.getInvoiceDate() : invoiceHeader.getDueDate()))
                    .replace("@CustomerDetails@", HtmlTemplateUtils.getCustomerDetails(context, customerHeader))
                    .replace("@PhoneNo@", getCustomerMobileNo(invoiceHeader.getCustomerPhone(), customerHeader))
                    .replace("@Name@", ValidationHelper.isNullOrEmpty(invoiceHeader.getCustomerName()) ? (ValidationHelper.isNullOrEmpty(customerHeader.getCustomerName()) ? "" : customerHeader.getCustomerName()) : invoiceHeader.getCustomerName()),
                    "inv");
        }

        /**
         * Phone precedence is mobile, then phone, then empty. A mobile of ten zeros counts as
         * absent. The invoice's own phone is used only when there is no customer record.
         */
        private static String getCustomerMobileNo(String salesInvoicePhone, VU_CRM_CustomerReceipt customerHeader) {
            if (customerHeader != null) {
                if (!ValidationHelper.isNullOrEmpty(customerHeader.getMobile()) && (customerHeader.getMobile() != null) && !customerHeader.getMobile().equals("0000000000")) {
                    // A non-null alternate phone is appended after a slash.
                    return customerHeader.getAltPhone() != null ? customerHeader.getMobile() + "/" + customerHeader.getAltPhone() : customerHeader.getMobile();
                } else if (!ValidationHelper.isNullOrEmpty(customerHeader.getPhone())) {
                    return customerHeader.getAltPhone() != null ? customerHeader.getPhone() + "/" + customerHeader.getAltPhone() : customerHeader.getPhone();
                } else {
                    return "";
                }
            } else {
                return ValidationHelper.isNullOrEmpty(salesInvoicePhone) ? "" : salesInvoicePhone;
            }
        }

        /**
         * An empty value produces no cell at all rather than an empty cell, so a row with blank
         * fields has fewer columns than the header.
         */
        private static String getProductRowRightAligned(String A5ProfStanValue) {
            return ValidationHelper.isNullOrEmpty(A5ProfStanValue) ? "" : "<td style=\"text-align: right;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A5ProfStanValue + "</td>";
        }

        private static String getProductRowLeftAligned(String A4ProfStanValue) {
            return ValidationHelper.isNullOrEmpty(A4ProfStanValue) ? "" : "<td style=\"text-align: left;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A4ProfStanValue + "</td>";
        }

        private static String getProductRowCenterAligned(String A4ProfStanValue) {
            return ValidationHelper.isNullOrEmpty(A4ProfStanValue) ? "" : "<td style=\"text-align: center;padding-left: 5px;font-size: 10px\" valign=\"top\">" + A4ProfStanValue + "</td>";
        }

        /**
         * Opens the tax summary table and its header row but leaves the table open for the tax
         * rows that follow. Column order is name, taxable amount, rate, tax.
         */
        private static String getTaxLinesHeading(Context context) {
            return "<h3>" + context.getString(R.string.rpt_tax_summary) + "</h3><table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000\">" +
                    "<tr style=\"border: 1px solid #000000; background-color: #f1f1f1; height: 30px;\">" +
                    "<td style=\"border: 1px solid #000000;width: 11%; font-size: 15px; font-weight: bold; padding-left: 5px\">" + context.getString(R.string.tax_name) + "</td>" +
                    "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.taxable_amount) + "</td>" +
                    "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.tax_rate) + "</td>" +
                    "<td style=\"border: 1px solid #000000;width: 11%; text-align: right; font-size: 15px; font-weight: bold; padding-right: 5px;\">" + context.getString(R.string.tax) + "</td></tr>";
        }

        /**
         * Cells must stay in the same order as the heading columns.
         */
        private static String getTaxLinesA4Standard(Context context, TaxSummary summary, String currencySymbol) {
            return ("<tr>" + getTaxLinesA4Standard(summary.getTaxName()) +
                    getTaxLinesA4Standard(context, summary.getTaxableAmount(), currencySymbol) +
                    getTaxLinesA4Standard(Double.valueOf(summary.getTaxRate())) +
                    getTaxLinesA4Standard(context, summary.getTax(), currencySymbol)
                    + "</tr>");
        }

        private static String getTaxLinesA4Standard(String tabNo) {
            return "<td style=\"border: 1px solid #000000;text-align: left;padding-left: 5px;font-size: 15px\" valign=\"top\">" +
                    (ValidationHelper.isNullOrEmpty(tabNo) ? "" : tabNo) + "</td>";
        }

        /**
         * A null rate prints as 0.0. Rates print as plain Double text, such as 18.0, with no
         * percent sign.
         */
        private static String getTaxLinesA4Standard(Double tabNo) {
            return "<td style=\"border: 1px solid #000000;text-align: right;padding-left: 5px;font-size: 15px\" valign=\"top\">" +
                    (tabNo == null ? 0.0 : tabNo) + "</td>";
        }

        /**
         * A null amount prints 0.0 without the currency symbol. Other amounts go through the
         * currency formatter.
         */
        private static String getTaxLinesA4Standard(Context context, BigDecimal taxAmount, String currencySymbol) {
            return "<td style=\"border: 1px solid #000000;text-align: right;padding-left: 5px;font-size: 15px\" valign=\"top\">" +
                    (taxAmount == null ? (Object) 0.0 : ValueFormatter.convertToCurrencyString(context, taxAmount, currencySymbol)) + "</td>";
        }

        /**
         * Builds one product row for an invoice, quotation or order line. Any other type yields a
         * row of defaults with quantity 0. Quantity must be non-zero, because the unit price
         * divides by it and BigDecimal division by zero throws.
         */
        private static <T> String getProductRowA4StandardA5Professional(Context context, T invoiceOrderRefundLine, String currencySymbol) {

            String specialInstruction = "";
            double quantity = 0;
            String unit = "";
            BigDecimal grossAmount = BigDecimal.ZERO;
            BigDecimal discount = BigDecimal.ZERO;
            // Tax cells default to "0" for line types not handled below.
            String tax1 = "0";
            String tax2 = "0";
            String tax3 = "0";
            BigDecimal taxes = BigDecimal.ZERO;
            BigDecimal netAmount = BigDecimal.ZERO;
            String productName = "";

            if (invoiceOrderRefundLine instanceof VU_SAL_SalesInvoiceLinesReceipt) {
                VU_SAL_SalesInvoiceLinesReceipt invoiceLine = (VU_SAL_SalesInvoiceLinesReceipt) invoiceOrderRefundLine;

                taxes = addTaxes(invoiceLine);
                // Gross is the pre-tax, pre-discount amount: extended price 118, taxes 18 and
                // discount 10 give 110. Here the discount is added with its sign, while quotations
                // and orders add its absolute value.
                grossAmount = invoiceLine.getExtendedPrice().subtract(taxes).add(invoiceLine.getLineDiscount());
                quantity = invoiceLine.getQuantity();
                discount = invoiceLine.getLineDiscount();
                unit = ValueFormatter.convertToDecimalValue(invoiceLine.getQuantity()) + " " + invoiceLine.getUnit();
                specialInstruction = invoiceLine.getInstructions();
                productName = getProductName(invoiceLine);
                // Instructions are appended under the product name with a bold "Spec:" label, so
                // they share the name's cell.
                if (specialInstruction != null)
                    productName += "<br><b>Spec:</b>" + specialInstruction;
                netAmount = invoiceLine.getExtendedPrice();
                // Each tax cell shows the amount, with the tax name on a second line only when a
                // name exists.
                tax1 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) ? "<br>" + invoiceLine.getTax1Name() : "");
                tax2 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) ? "<br>" + invoiceLine.getTax2Name() : "");
                tax3 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) ? "<br>" + invoiceLine.getTax3Name() : "");

            } else if (invoiceOrderRefundLine instanceof VU_SAL_SalesQuotationReceiptLine) {
                VU_SAL_SalesQuotationReceiptLine invoiceLine = (VU_SAL_SalesQuotationReceiptLine) invoiceOrderRefundLine;

                taxes = addTaxes(invoiceLine);
                // Quotations and orders add the absolute discount, so a discount stored as
                // negative still raises gross above the pre-tax price.
                grossAmount = invoiceLine.getExtendedPrice().subtract(taxes).add(invoiceLine.getLineDiscount().abs());
                quantity = invoiceLine.getQuantity();
                discount = invoiceLine.getLineDiscount();
                unit = ValueFormatter.convertToDecimalValue(invoiceLine.getQuantity()) + " " + invoiceLine.getUnit();
                specialInstruction = invoiceLine.getInstructions();
                productName = getProductName(invoiceLine);
                if (specialInstruction != null)
                    productName += "<br><b>Spec:</b>" + specialInstruction;
                netAmount = invoiceLine.getExtendedPrice();
                tax1 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) ? "<br>" + invoiceLine.getTax1Name() : "");
                tax2 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) ? "<br>" + invoiceLine.getTax2Name() : "");
                tax3 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) ? "<br>" + invoiceLine.getTax3Name() : "");

            } else if (invoiceOrderRefundLine instanceof VU_SAL_SalesOrderLineReceipts) {
                VU_SAL_SalesOrderLineReceipts invoiceLine = (VU_SAL_SalesOrderLineReceipts) invoiceOrderRefundLine;

                taxes = addTaxes(invoiceLine);
                grossAmount = invoiceLine.getExtendedPrice().subtract(taxes).add(invoiceLine.getLineDiscount().abs());
                discount = invoiceLine.getLineDiscount();
                quantity = invoiceLine.getQuantity();
                unit = ValueFormatter.convertToDecimalValue(invoiceLine.getQuantity()) + " " + invoiceLine.getUnit();
                specialInstruction = invoiceLine.getInstructions();
                productName = getProductName(invoiceLine);
                if (specialInstruction != null)
                    productName += "<br><b>Spec:</b>" + specialInstruction;
                // The last column shows the extended price unchanged, with tax and discount
                // already applied.
                netAmount = invoiceLine.getExtendedPrice();
                tax1 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) ? "<br>" + invoiceLine.getTax1Name() : "");
                tax2 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) ? "<br>" + invoiceLine.getTax2Name() : "");
                tax3 = ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3(), currencySymbol) + (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) ? "<br>" + invoiceLine.getTax3Name() : "");

            }

            // Unit price is shown before tax and discount
            return ("<tr>" +
                    getProductRowLeftAligned(productName) +
                    getProductRowRightAligned(unit) +
                    getProductRowCenterAligned(ValueFormatter.convertToCurrencyString(context, grossAmount.divide(BigDecimal.valueOf(quantity), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN), currencySymbol)) +
                    getProductRowCenterAligned(ValueFormatter.convertToCurrencyString(context, discount.abs().negate(), currencySymbol)) +
                    getProductRowRightAligned(tax1) +
                    getProductRowRightAligned(tax2) +
                    getProductRowRightAligned(tax3) +
                    getProductRowRightAligned(ValueFormatter.convertToCurrencyString(context, netAmount, currencySymbol)) +
                    "</tr>");
        }
    }
}
