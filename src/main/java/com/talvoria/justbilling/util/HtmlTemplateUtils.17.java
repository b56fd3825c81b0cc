package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class HtmlTemplateUtils {

    /**
     * Fills A4 and A5 receipt HTML templates by replacing @...@ placeholders with product rows,
     * totals, tax summaries, savings and payment rows. Strings are immutable, so each method
     * returns a new template and leaves the argument unchanged.
     */
    public static class A4A5Helper {
        /**
         * Builds an A4 professional order receipt. Per-line taxes are added up into a tax summary,
         * header taxes are added after them, and payment and savings placeholders are cleared.
         * orderLines must not be null.
         */
        private static String setProductsDataA4Professional(Context context, String template, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines, VU_SAL_SalesOrderReceipts orderHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            StringBuilder taxLines = new StringBuilder();
            String currency = orderHdrData.getSymbol();
            taxLines.append(HtmlTemplateUtils.getTaxLinesHeading(context));
            ArrayList<TaxSummary> taxSummary = new ArrayList<>();
            double totalQuantity = 0.0d;
            for (int i = 0; i < orderLines.size(); i++) {
                VU_SAL_SalesOrderLineReceipts orderLine = orderLines.get(i);
                totalQuantity += orderLine.getQuantity();
                htmlLines.append(HtmlTemplateUtils.getProductRowA4Professional(context, orderLine, currency));
                // A zero tax amount still counts because of the >= 0 test, so a named tax at zero
                // appears in the summary. Null or negative amounts are left out. The line price is
                // passed as the taxable base.
                if (!ValidationHelper.isNullOrEmpty(orderLine.getTax1Name()) && orderLine.getLineTax1() != null && orderLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax1Name(), orderLine.getTax1Rate(), orderLine.getLineTax1(), orderLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(orderLine.getTax2Name()) && orderLine.getLineTax2() != null && orderLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax2Name(), orderLine.getTax2Rate(), orderLine.getLineTax2(), orderLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(orderLine.getTax3Name()) && orderLine.getLineTax3() != null && orderLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderLine.getTax3Name(), orderLine.getTax3Rate(), orderLine.getLineTax3(), orderLine.getLinePrice());
                }
            }
            if (CustomizationHelper.isNovaStoreBuild()) {
                // In this build, header taxes are added only when the line taxes produced a first
                // entry that has a name. Otherwise the summary holds only what the lines added.
                if (!taxSummary.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                    if (orderHdrData.getTax1() != null) {
                        // Header taxes are added after all line taxes, with the header's total
                        // taxable amount as their base.
                        HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName1(), orderHdrData.getTaxRate1(), orderHdrData.getTax1(), orderHdrData.getTotalTaxable());
                    }
                    if (orderHdrData.getTax2() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName2(), orderHdrData.getTaxRate2(), orderHdrData.getTax2(), orderHdrData.getTotalTaxable());
                    }
                    if (orderHdrData.getTax3() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName3(), orderHdrData.getTaxRate3(), orderHdrData.getTax3(), orderHdrData.getTotalTaxable());
                    }
                }
            } else {
                if (orderHdrData.getTax1() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName1(), orderHdrData.getTaxRate1(), orderHdrData.getTax1(), orderHdrData.getTotalTaxable());
                }
                if (orderHdrData.getTax2() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName2(), orderHdrData.getTaxRate2(), orderHdrData.getTax2(), orderHdrData.getTotalTaxable());
                }
                if (orderHdrData.getTax3() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, orderHdrData.getTaxName3(), orderHdrData.getTaxRate3(), orderHdrData.getTax3(), orderHdrData.getTotalTaxable());
                }
            }
            Iterator<TaxSummary> it = taxSummary.iterator();
            while (it.hasNext()) {
                TaxSummary summary = it.next();
                taxLines.append(HtmlTemplateUtils.getTaxLinesA4Standard(context, summary, currency));
            }
            // Only the first entry's name is checked, so an unnamed first entry blanks the whole
            // summary even when later entries have names. The colon is part of the placeholder, so
            // it is removed together with the label.
            if (!taxSummary.isEmpty() && ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else if (taxSummary.isEmpty()) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else {
                template = template.replace("@TaxSummarySubtitle@:", context.getString(R.string.rpt_tax_summary)).replace("@TaxSummaryLines@", taxLines.toString());
            }
            // Orders carry no payments or savings, so those placeholders and the literal "Total
            // Savings:" label are always cleared.
            return template.replace("@TotalLines@", HtmlTemplateUtils.getTotalLinesA4Prof(context, orderHdrData, orderLines)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString()).replace("@Savings@", "").replace("Total Savings:", "").replace("@PaymentModes@", "");
        }

        /**
         * Builds an A4 professional invoice receipt with a tax summary, savings table and payment
         * rows grouped by mode code. invoiceLines and payments must not be null, and each payment
         * needs a non-null mode code.
         */
        private static String setProductsDataA4Professional(Context context, String template, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> payments, VU_SAL_SalesInvoiceReceipt invoiceHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            StringBuilder taxLines = new StringBuilder();
            StringBuilder paymentModes = new StringBuilder();
            // The currency comes from the app context's currency symbol here. The standard invoice
            // variant derives it from the currency code.
            String currency = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencySymbol(), null);
            boolean isQRCodePayment = false;
            BigDecimal totalDiscount = new BigDecimal(0);
            taxLines.append(HtmlTemplateUtils.getTaxLinesHeading(context));
            ArrayList<TaxSummary> taxSummary = new ArrayList<>();
            double totalQuantity = 0.0d;
            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesInvoiceLinesReceipt invoiceLine = invoiceLines.get(i);
                // Every line discount must be non-null, because BigDecimal.add throws
                // NullPointerException on null.
                totalDiscount = totalDiscount.add(invoiceLine.getLineDiscount());
                totalQuantity += invoiceLine.getQuantity();
                htmlLines.append(HtmlTemplateUtils.getProductRowA4Professional(context, invoiceLine, currency));
                if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax1Name()) && invoiceLine.getLineTax1() != null && invoiceLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax1Name(), invoiceLine.getTax1Rate(), invoiceLine.getLineTax1(), invoiceLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax2Name()) && invoiceLine.getLineTax2() != null && invoiceLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax2Name(), invoiceLine.getTax2Rate(), invoiceLine.getLineTax2(), invoiceLine.getLinePrice());
                }
                if (!ValidationHelper.isNullOrEmpty(invoiceLine.getTax3Name()) && invoiceLine.getLineTax3() != null && invoiceLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceLine.getTax3Name(), invoiceLine.getTax3Rate(), invoiceLine.getLineTax3(), invoiceLine.getLinePrice());
                }
            }
            if (CustomizationHelper.isNovaStoreBuild()) {
                if (!taxSummary.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                    if (invoiceHdrData.getTax1() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName1(), invoiceHdrData.getTaxRate1(), invoiceHdrData.getTax1(), invoiceHdrData.getTotalTaxable());
                    }
                    if (invoiceHdrData.getTax2() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName2(), invoiceHdrData.getTaxRate2(), invoiceHdrData.getTax2(), invoiceHdrData.getTotalTaxable());
                    }
                    if (invoiceHdrData.getTax3() != null) {
                        HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName3(), invoiceHdrData.getTaxRate3(), invoiceHdrData.getTax3(), invoiceHdrData.getTotalTaxable());
                    }
                }
            } else {
                if (invoiceHdrData.getTax1() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName1(), invoiceHdrData.getTaxRate1(), invoiceHdrData.getTax1(), invoiceHdrData.getTotalTaxable());
                }
                if (invoiceHdrData.getTax2() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName2(), invoiceHdrData.getTaxRate2(), invoiceHdrData.getTax2(), invoiceHdrData.getTotalTaxable());
                }
                if (invoiceHdrData.getTax3() != null) {
                    HtmlTemplateUtils.addTaxSummary(taxSummary, invoiceHdrData.getTaxName3(), invoiceHdrData.getTaxRate3(), invoiceHdrData.getTax3(), invoiceHdrData.getTotalTaxable());
                }
            }
            Iterator<TaxSummary> it = taxSummary.iterator();
            while (it.hasNext()) {
                TaxSummary summary = it.next();
                // Unlike the order variant, entries without a name get no row here.
                if (!ValidationHelper.isNullOrEmpty(summary.getTaxName())) {
                    taxLines.append(HtmlTemplateUtils.getTaxLinesA4Standard(context, summary, currency));
                }
            }
            if (!taxSummary.isEmpty() && ValidationHelper.isNullOrEmpty(taxSummary.get(0).getTaxName())) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else if (taxSummary.isEmpty()) {
                template = template.replace("@TaxSummarySubtitle@:", "").replace("@TaxSummaryLines@", "");
            } else {
                template = template.replace("@TaxSummarySubtitle@:", context.getString(R.string.rpt_tax_summary)).replace("@TaxSummaryLines@", taxLines.toString());
            }
            String updatedTemplate = template.replace("@TotalLines@", HtmlTemplateUtils.getTotalLinesA4Prof(context, invoiceHdrData, invoiceLines)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString());
            // intValue truncates the sum, so combined discounts under one whole unit, such as 0.40
            // plus 0.50, print no savings. The header discount only decides whether savings show;
            // the table receives just the line discount total, made positive.
            if (invoiceHdrData.getDiscountOnTotal().add(totalDiscount).intValue() > 0) {
                try {
                    // If building the table fails, the error is logged and the placeholder is
                    // blanked, so the rest of the receipt still renders.
                    updatedTemplate = updatedTemplate.replace("@Savings@", HtmlTemplateUtils.getTotalSavingsTable(context, totalDiscount.abs(), currency));
                } catch (Exception ex) {
                    updatedTemplate = updatedTemplate.replace("@Savings@", "");
                    LogHelper.writeLog(ex, null);
                }
            } else {
                // The literal label is removed by exact text, so the template must contain "Total
                // Savings:" spelled exactly this way.
                updatedTemplate = updatedTemplate.replace("Total Savings:", "").replace("@Savings@", "");
            }
            String updatedTemplate2 = updatedTemplate.replace("@TaxSummaryLines@", taxSummary.isEmpty() ? "" : taxLines.toString());
            // Group payment lines by payment mode code
            HashMap<String, VU_ACC_PaymentLineReceipt> groupedPayments = new HashMap<>();
            for (VU_ACC_PaymentLineReceipt paymentLine : payments) {
                if (groupedPayments.size() > 0) {
                    if (groupedPayments.containsKey(paymentLine.getPaymentModeCode())) {
                        VU_ACC_PaymentLineReceipt tempPayment = groupedPayments.get(paymentLine.getPaymentModeCode());
                        // The first line seen for each mode code becomes the accumulator and is
                        // changed in place, so the caller's payment objects are changed too. For
                        // cash with a positive tendered amount, only the tendered amount adds up
                        // and the transaction amount stays that of the first line. Every other
                        // mode adds up transaction amounts. Example: cash lines tendering 50 and
                        // 20 give a grouped tendered amount of 70.
                        if (tempPayment.getPaymentModeCode().equalsIgnoreCase("CASH") && tempPayment.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                            tempPayment.setTenderedAmount(tempPayment.getTenderedAmount().add(paymentLine.getTenderedAmount()));
                        } else {
                            tempPayment.setTransactionAmount(tempPayment.getTransactionAmount().add(paymentLine.getTransactionAmount()));
                        }
                        groupedPayments.put(tempPayment.getPaymentModeCode(), tempPayment);
                    } else {
                        groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                    }
                } else {
                    groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                }
            }
            // HashMap iteration order is unspecified, so payment rows need not follow the order of
            // the payment lines.
            Iterator<String> it2 = groupedPayments.keySet().iterator();
            while (it2.hasNext()) {
                VU_ACC_PaymentLineReceipt paymentLine2 = groupedPayments.get(it2.next());
                // This mode is printed under the card label instead of its own name.
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, Enumerators.PaymentMode.CARD.getValue(), paymentLine2.getTransactionAmount(), currency));
                } else {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, paymentLine2.getPaymentMode(), paymentLine2.getTransactionAmount(), currency));
                }
                // Change is the tendered amount minus the transaction amount. Example: 50 tendered
                // against 42.50 prints a change of 7.50.
                if (paymentLine2.getPaymentModeCode().equalsIgnoreCase("CASH") && paymentLine2.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Tendered Amount", paymentLine2.getTenderedAmount(), currency));
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Change", paymentLine2.getTenderedAmount().subtract(paymentLine2.getTransactionAmount()), currency));
                }
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue())) {
                    isQRCodePayment = true;
                }
            }
            if (!ValidationHelper.isNullOrEmpty(paymentModes.toString())) {
                // If any grouped mode is a QR code payment, the whole payment block goes through
                // mergePaymentQRCodes. Otherwise the rows are inserted as built. The subtitle
                // appears only when at least one row was built.
                return updatedTemplate2.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", (isQRCodePayment ? new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, paymentModes.toString())) : paymentModes).toString());
            }
            return updatedTemplate2.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
        }

        /**
         * Builds an A4 standard or A5 professional order receipt. There is no tax summary, and
         * savings and payments are always cleared.
         */
        private static String setProductsDataStandard(Context context, String template, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines, VU_SAL_SalesOrderReceipts orderHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            String currency = orderHdrData.getSymbol();
            double totalQuantity = 0.0d;
            // A null or empty line list still fills the template, with zero quantity and no
            // product rows.
            if (orderLines == null || orderLines.isEmpty()) {
                // Order totals receive a null discount, while the invoice variant passes the line
                // discount total.
                template = template.replace("@TotalLines@", HtmlTemplateUtils.getTotalLinesA4StanA5Prof(context, orderHdrData, null)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString()).replace("@Savings@", "").replace("Total Savings:", "").replace("@PaymentModes@", "");
            } else {
                for (int i = 0; i < orderLines.size(); i++) {
                    VU_SAL_SalesOrderLineReceipts invoiceLine = orderLines.get(i);
                    totalQuantity += invoiceLine.getQuantity();
                    htmlLines.append(HtmlTemplateUtils.getProductRowA4StandardA5Professional(context, invoiceLine, currency));
                }
                template = template.replace("@TotalLines@", HtmlTemplateUtils.getTotalLinesA4StanA5Prof(context, orderHdrData, null)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString()).replace("@Savings@", "").replace("Total Savings:", "").replace("@PaymentModes@", "");
            }
            return template;
        }

        /**
         * Builds an A4 standard or A5 professional invoice receipt. Savings are shown as a plain
         * currency value rather than a table, and payments are grouped by mode code.
         */
        private static String setProductsDataStandard(Context context, String template, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> payments, VU_SAL_SalesInvoiceReceipt invoiceHdrData) {
            StringBuilder htmlLines = new StringBuilder();
            StringBuilder paymentModes = new StringBuilder();
            String currency = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            boolean isQRCodePayment = false;
            BigDecimal totalDiscount = new BigDecimal(0);
            double totalQuantity = 0.0d;
            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesInvoiceLinesReceipt invoiceLine = invoiceLines.get(i);
                totalDiscount = totalDiscount.add(invoiceLine.getLineDiscount());
                totalQuantity += invoiceLine.getQuantity();
                htmlLines.append(HtmlTemplateUtils.getProductRowA4StandardA5Professional(context, invoiceLine, currency));
            }
            // This layout fills no tax summary placeholders.
            String updatedTemplate = template.replace("@TotalLines@", HtmlTemplateUtils.getTotalLinesA4StanA5Prof(context, invoiceHdrData, totalDiscount)).replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(Double.valueOf(totalQuantity))).replace("@InvoiceLines@", htmlLines.toString());
            // Savings are the absolute gap between the header discount and the absolute line
            // discount total. Example: a header discount of 10 with line discounts of -3 gives |10
            // - 3| = 7. A header discount of 5 with line discounts of 5 gives 0, and the label is
            // removed. A gap of 0.60 truncates to 0 and is also hidden.
            if (invoiceHdrData.getDiscountOnTotal().add(totalDiscount.abs().negate()).abs().intValue() != 0) {
                updatedTemplate = updatedTemplate.replace("@Savings@", ValueFormatter.convertToCurrencyString(context, invoiceHdrData.getDiscountOnTotal().add(totalDiscount.abs().negate()).abs()));
            } else {
                updatedTemplate = updatedTemplate.replace("Total Savings:", "").replace("@Savings@", "");
            }
            // Group payment lines by payment mode code
            HashMap<String, VU_ACC_PaymentLineReceipt> groupedPayments = new HashMap<>();
            for (VU_ACC_PaymentLineReceipt paymentLine : payments) {
                if (groupedPayments.size() > 0) {
                    if (groupedPayments.containsKey(paymentLine.getPaymentModeCode())) {
                        VU_ACC_PaymentLineReceipt tempPayment = groupedPayments.get(paymentLine.getPaymentModeCode());
                        // Same grouping as the A4 professional variant: the first line per mode
                        // code is changed in place, cash with a positive tendered amount adds up
                        // tendered amounts only, and other modes add up transaction amounts.
                        if (tempPayment.getPaymentModeCode().equalsIgnoreCase("CASH") && tempPayment.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                            tempPayment.setTenderedAmount(tempPayment.getTenderedAmount().add(paymentLine.getTenderedAmount()));
                        } else {
                            tempPayment.setTransactionAmount(tempPayment.getTransactionAmount().add(paymentLine.getTransactionAmount()));
                        }
                        groupedPayments.put(tempPayment.getPaymentModeCode(), tempPayment);
                    } else {
                        groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                    }
                } else {
                    groupedPayments.put(paymentLine.getPaymentModeCode(), paymentLine);
                }
            }
            Iterator<String> it = groupedPayments.keySet().iterator();
            while (it.hasNext()) {
                VU_ACC_PaymentLineReceipt paymentLine2 = groupedPayments.get(it.next());
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, Enumerators.PaymentMode.CARD.getValue(), paymentLine2.getTransactionAmount(), currency));
                } else {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, paymentLine2.getPaymentMode(), paymentLine2.getTransactionAmount(), currency));
                }
                if (paymentLine2.getPaymentModeCode().equalsIgnoreCase("CASH") && paymentLine2.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Tendered Amount", paymentLine2.getTenderedAmount(), currency));
                    paymentModes.append(HtmlTemplateUtils.getTaxLinesInch(context, " Change", paymentLine2.getTenderedAmount().subtract(paymentLine2.getTransactionAmount()), currency));
                }
                if (paymentLine2.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue())) {
                    isQRCodePayment = true;
                }
            }
            if (!ValidationHelper.isNullOrEmpty(paymentModes.toString())) {
                // Same rule as the A4 variant: one QR code payment routes the whole block through
                // mergePaymentQRCodes, and the subtitle appears only when rows exist.
                return updatedTemplate.replace("@PaymentsSubtitle@", "<br>Payments: ").replace("@PaymentModes@", (isQRCodePayment ? new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, paymentModes.toString())) : paymentModes).toString());
            }
            return updatedTemplate.replace("@PaymentsSubtitle@", "").replace("@PaymentModes@", "");
        }
    }
}
