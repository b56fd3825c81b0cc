package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Builds printable HTML for invoices, orders and quotations by filling template placeholders
 * with business data.
 */
public class HtmlTemplateUtils
{
    /**
     * Returns the pre-tax price per unit: (extended price + discount − named taxes) / quantity,
     * cut down to the currency precision. Example: extended 118.00, discount 10.00, tax 18.00,
     * quantity 3 gives 110 / 3 = 36.66 at two places. A null or unmatched line type returns zero,
     * and a zero quantity makes divide throw ArithmeticException.
     */
    public static <T> BigDecimal getUnitPriceLine(T lineData) {
        BigDecimal taxrate = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal unitprice = BigDecimal.ZERO;
        if (lineData instanceof VU_SAL_SalesOrderLineReceipts) {
            VU_SAL_SalesOrderLineReceipts data_line = (VU_SAL_SalesOrderLineReceipts) lineData;
            // A tax amount counts only when its name is non-empty, so an amount with a blank name
            // is left out. A named tax with a null amount makes BigDecimal.add throw.
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            // Discount is added back and tax taken off before dividing, so the result is per-unit
            // and before tax and discount.
            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
        } else if (lineData instanceof VU_SAL_SalesQuotationReceiptLine) {
            VU_SAL_SalesQuotationReceiptLine data_line = (VU_SAL_SalesQuotationReceiptLine) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);


        } else if (lineData instanceof VU_SAL_SalesInvoiceLinesReceipt) {

            VU_SAL_SalesInvoiceLinesReceipt data_line = (VU_SAL_SalesInvoiceLinesReceipt) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
        } else if (lineData instanceof VU_PUR_PurchaseInvoiceLine) {

            VU_PUR_PurchaseInvoiceLine data_line = (VU_PUR_PurchaseInvoiceLine) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().add(discount).subtract(taxrate)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN);
        }

        return unitprice;
    }
    /**
     * Same formula as getUnitPriceLine but rounds UP, so the example 110 / 3 gives 36.67 instead
     * of 36.66. Purchase invoice lines are not handled here and return zero.
     */
    public static <T> BigDecimal getGeneralUnitPriceLine(T lineData) {
        BigDecimal taxrate = BigDecimal.ZERO;
        BigDecimal discount = BigDecimal.ZERO;
        BigDecimal unitprice = BigDecimal.ZERO;
        if (lineData instanceof VU_SAL_SalesOrderLineReceipts) {
            VU_SAL_SalesOrderLineReceipts data_line = (VU_SAL_SalesOrderLineReceipts) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().subtract(taxrate).add(discount)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.UP);
        } else if (lineData instanceof VU_SAL_SalesQuotationReceiptLine) {
            VU_SAL_SalesQuotationReceiptLine data_line = (VU_SAL_SalesQuotationReceiptLine) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().subtract(taxrate).add(discount)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.UP);

        } else if (lineData instanceof VU_SAL_SalesInvoiceLinesReceipt) {
            VU_SAL_SalesInvoiceLinesReceipt data_line = (VU_SAL_SalesInvoiceLinesReceipt) lineData;
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax1Name())) {
                taxrate = taxrate.add(data_line.getLineTax1());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax2Name())) {
                taxrate = taxrate.add(data_line.getLineTax2());
            }
            if (!ValidationHelper.isNullOrEmpty(data_line.getTax3Name())) {
                taxrate = taxrate.add(data_line.getLineTax3());
            }
            if (data_line.getLineDiscount() != null && data_line.getLineDiscount().intValue() != 0) {
                discount = data_line.getLineDiscount();
            }

            unitprice = (data_line.getExtendedPrice().subtract(taxrate).add(discount)).divide(BigDecimal.valueOf(data_line.getQuantity()), ValueFormatter.getCurrencyPrecision(), RoundingMode.UP);
        }

        return unitprice;
    }
    /**
     * A right-aligned table cell for one product value, inserted without escaping.
     */
    private static String getProductRowInch(String value) {
        return "<td style=\"text-align: right;padding-left: 5px;\">" + value + "</td>";
    }
    /**
     * An empty label yields an empty string, so no row is emitted for an unused tax. The amount is
     * right-aligned in its own cell.
     */
    private static String getTaxLinesInch(Context context, String str, BigDecimal value, String currencySymbol) {
        if (ValidationHelper.isNullOrEmpty(str)) {
            return "";
        } else {
            return "<tr " + "><td style=\"text-align: left; padding-left: 5px;\">" + str + ":" + "</td>" + "<td style=\"text-align: right;" + "\">" + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) + "</td></tr>";
        }
    }
    /**
     * Same empty-label rule as the tax rows, but the amount is left-aligned.
     */
    private static String getPaymentLines(Context context, String str, BigDecimal value, String currencySymbol) {
        return ValidationHelper.isNullOrEmpty(str) ? "" :
                "<tr ><td style=\"text-align: left; padding-left: 5px;\">" + str + ":</td>" +
                        "<td style=\"text-align: left;\">" + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) +
                        "</td></tr>";
    }
    /**
     * Internal rows span three columns and are indented 15px. The label and amount share a single
     * cell.
     */
    private static String getDiscountLinesInchInternal(Context context, String str, BigDecimal value, String currencySymbol) {
        if (ValidationHelper.isNullOrEmpty(str)) {
            return "";
        } else {

            return "<tr><td colspan=\"3\" style=\"padding-left: 15px;\">" + str + ": " + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) + "</td>" +
                    "</tr>";
        }
    }
    /**
     * Like the discount row: spans three columns and is dropped when the label is empty.
     */
    private static String getTaxLinesInchInternal(Context context, String str, BigDecimal value, String currencySymbol) {
        if (ValidationHelper.isNullOrEmpty(str)) {
            return "";
        } else {
            return "<tr" + "><td colspan=\"3\"" + " style=\"padding-left: 15px;\">" + str + ": " + ValueFormatter.convertToCurrencyString(context, value, currencySymbol) + "</td>" +
                    "</tr>";
        }
    }
    public static String getQuotationHTMLTemplate(Context context, VU_SAL_SalesQuotationReceipt quotation, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesQuotationReceiptLine> quotationLineList, String htmlTemplate, String templateName) {
        String currencySymbol = quotation.getSymbol();

        // Product rows are filled first. The header, customer and static fields follow, and the
        // static-field pass runs last of all.
        htmlTemplate = getProductDataQuotation(context, templateName, htmlTemplate, quotationLineList, quotation).
                replace("@SalesInvoiceNo@", quotation.getQuotationNo()).
                replace("@Date@", ValueFormatter.formatTemplateDatePrint(quotation.getQuotationDate()));

        // A missing order type still clears the placeholder so it does not show in the print.
        if (!ValidationHelper.isNullOrEmpty(quotation.getSalesOrderType())) {
            htmlTemplate = htmlTemplate.replace("@OrderType@", quotation.getSalesOrderType());
        } else {
            htmlTemplate = htmlTemplate.replace("@OrderType@", "");
        }
        if (templateName.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General2.getValue())) {
            // The subtitle is filled only when the CurrencyCode preference has a value. Otherwise
            // @NetAmountSubtitle@ stays in the output.
            SYS_ApplicationPreference currencyCodePreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null);
            if (currencyCodePreference != null && currencyCodePreference.getParameterValue() != null) {
                htmlTemplate = htmlTemplate.replace("@NetAmountSubtitle@", "Net Amount(" + currencyCodePreference.getParameterValue() + ")");
            }
            htmlTemplate = updateGeneral2Template(context, htmlTemplate, quotation.getNetReceivable());
        }

        htmlTemplate = htmlTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, quotation.getNetReceivable(), currencySymbol)).
                replace("@TotalProduct@", "" + quotationLineList.size()).
                replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(quotation.getCreatedDate()));

        htmlTemplate = htmlTemplate.replace("@HeaderLines@", getCompanyDetails(context, true));
        htmlTemplate = htmlTemplate.replace("@CustomerDetails@", getCustomerDetails(context, customer));

        // The document kind key here is "est". Orders pass "ord" and invoices pass "inv".
        htmlTemplate = getStaticFieldInchDataReplaced(context, htmlTemplate, "est");

        return htmlTemplate;
    }
    public static String getOrderHTMLTemplate(Context context, VU_SAL_SalesOrderReceipts order, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLineList, String htmlTemplate, String templateName) {
        String currencySymbol = order.getSymbol();

        htmlTemplate = getProductDataOrder(context, templateName, htmlTemplate, orderLineList, order).
                replace("@SalesInvoiceNo@", order.getSalesOrderNo()).
                replace("@Date@", ValueFormatter.formatTemplateDatePrint(order.getOrderDate()));

        if (!ValidationHelper.isNullOrEmpty(order.getSalesOrderType())) {
            htmlTemplate = htmlTemplate.replace("@OrderType@", order.getSalesOrderType());
        } else {
            htmlTemplate = htmlTemplate.replace("@OrderType@", "");
        }

        htmlTemplate = htmlTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, order.getNetReceivable(), currencySymbol)).
                replace("@TotalProduct@", "" + orderLineList.size()).
                replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(order.getCreatedDate()));

        if (templateName.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General2.getValue())) {
            // Assumes the CurrencyCode preference exists. A null result throws here, before any
            // exchange-rate replacement.
            String currencyCodeName = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue();
            htmlTemplate = htmlTemplate.replace("@NetAmountSubtitle@", "Net Amount(" + currencyCodeName + ")");
            htmlTemplate = updateGeneral2Template(context, htmlTemplate, order.getNetReceivable());
        }

        htmlTemplate = htmlTemplate.replace("@HeaderLines@", getCompanyDetails(context, true));
        htmlTemplate = htmlTemplate.replace("@CustomerDetails@", getCustomerDetails(context, customer));

        htmlTemplate = getStaticFieldInchDataReplaced(context, htmlTemplate, "ord");

        return htmlTemplate;
    }
    // Fills the exchange-rate placeholders of the "General 2" template, or clears them when no rate is set.
    public static String updateGeneral2Template(Context context, String htmlTemplate, BigDecimal netReceivable) {
        SYS_ApplicationPreference exchangeCurrencyPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference exchangeRatePreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);

        if (exchangeRatePreference != null && exchangeRatePreference.getParameterValue() != null) {
            String exchangeCurrencySymbol = BL_APP_Management.getCurrencySymbol(context, exchangeCurrencyPreference.getParameterValue(), null);
            String currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            double exchangeRate;
            if (exchangeRatePreference.getParameterValue().isEmpty()) {
                exchangeRate = 1.0;
            } else {
                exchangeRate = Double.parseDouble(exchangeRatePreference.getParameterValue());
            }
            htmlTemplate = htmlTemplate.replace("@ExchangeRateSubtitle@", "Exchange Rate").
                    replace("@ExchangeRate@", ValueFormatter.convertToCurrencyString(context, new BigDecimal(1), currencySymbol) + " = " + exchangeCurrencySymbol + exchangeRate);
            String exchangedAmount = ValueFormatter.convertToCurrencywithoutSymbol(context, netReceivable.multiply(BigDecimal.valueOf(exchangeRate)));
            htmlTemplate = htmlTemplate.replace("@ExchangeCurrencyCodeSubtitle@", "Net Amount(" + exchangeCurrencyPreference.getParameterValue() + ")").
                    replace("@ExchangeCurrencyCode@", exchangeCurrencySymbol.concat(exchangedAmount));
        } else {
            // The code-subtitle placeholder is removed together with its trailing " :" so no stray
            // colon is left. It matches only that exact spacing in the template.
            htmlTemplate = htmlTemplate.replace("@ExchangeRateSubtitle@", "").replace("@ExchangeRate@", "").
                    replace("@ExchangeCurrencyCodeSubtitle@ :", "").replace("@ExchangeCurrencyCode@", "");
        }
        return htmlTemplate;
    }
    public static String getInvoiceHTMLTemplate(Context context, VU_SAL_SalesInvoiceReceipt invoice, VU_CRM_CustomerReceipt customer, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLineList, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, String htmlTemplate, String templateName) {
        // Invoices use the symbol of the application currency code, while quotations and orders
        // use the symbol stored on the document.
        String currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);

        boolean showVATReg = getIsVATOrGSTRegistered(context, invoice, invoiceLineList);
        // Registered invoices read "bill of supply" under composite GST and "tax invoice"
        // otherwise. Unregistered ones get the plain invoice subtitle.
        if (showVATReg)
            htmlTemplate = htmlTemplate.replace("@InvoiceSubtitle@", context.getString(BL_APP_Management.isCompositeGSTApplicable(context, null) ? R.string.txt_bill_of_supply : R.string.tax_invoice));
        else
            htmlTemplate = htmlTemplate.replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_invoice));

        String orderType = "";

        htmlTemplate = getProductDataInvoice(context, templateName, htmlTemplate, invoiceLineList, paymentLines, invoice).
                replace("@SalesInvoiceNo@", invoice.getSalesInvoiceNo()).
                replace("@Date@", ValueFormatter.formatTemplateDatePrint(invoice.getInvoiceDate()));

        if (!ValidationHelper.isNullOrEmpty(invoice.getSalesOrderType())) {
            orderType = invoice.getSalesOrderType();
            htmlTemplate = htmlTemplate.replace("@OrderType@", orderType);
        } else {
            htmlTemplate = htmlTemplate.replace("@OrderType@", "");
        }
        if (templateName.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General2.getValue())) {
            // Same precondition as for orders: the CurrencyCode preference must exist when the
            // General 2 template is used.
            String currencyCodeName = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue();
            htmlTemplate = htmlTemplate.replace("@NetAmountSubtitle@", "Net Amount(" + currencyCodeName + ")");
            htmlTemplate = updateGeneral2Template(context, htmlTemplate, invoice.getNetReceivable());
        }

        htmlTemplate = htmlTemplate.replace("@NetAmount@", ValueFormatter.convertToCurrencyString(context, invoice.getNetReceivable(), currencySymbol)).
                replace("@TotalProduct@", "" + invoiceLineList.size()).
                replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(invoice.getCreatedDate()));

        // The due and its subtitle are printed only when the due's integer value is above zero.
        // Otherwise the subtitle is removed along with its " :" separator.
        if (invoice.getCurrentDue() != null && invoice.getCurrentDue().intValue() > 0) {
            htmlTemplate = htmlTemplate.replace("@CurrentDue@", ValueFormatter.convertToCurrencyString(context, invoice.getCurrentDue(), currencySymbol)).replace("@CurrentDueSubtitle@", context.getString(R.string.hint_current_due));
        } else {
            htmlTemplate = htmlTemplate.replace("@CurrentDue@", "").replace("@CurrentDueSubtitle@ :", "");
        }

        htmlTemplate = htmlTemplate.replace("@TotalProductSubtitle@", "Total No. of Products/Services");
        htmlTemplate = htmlTemplate.replace("@TotalQuantitySubtitle@", "Total Quantity");


        htmlTemplate = htmlTemplate.replace("@HeaderLines@", getCompanyDetails(context, true));
        VU_UMX_UserOrgBranch branchDetail = BL_UMX_Management.getMyBranchDetails(context, null);
        String pos = "";

        if (!ValidationHelper.isNullOrEmpty(invoice.getEWayBillNo()))
            pos += "<tr><td>" + context.getString(R.string.delivery_eway_bill_no) + ": " + invoice.getEWayBillNo() + "<br></td></tr>";

        if (!ValidationHelper.isNullOrEmpty(invoice.getAgentName()))
            pos += "<tr><td>" + context.getString(R.string.agent_name) + ": " + invoice.getAgentName() + "<br></td></tr>";

        if (!ValidationHelper.isNullOrEmpty(invoice.getTableNo()))
            pos += "<tr><td>Table No: " + invoice.getTableNo() + "<br></td></tr>";

        boolean isTwoInchPrinter = ReceiptHelper.getPrinterPageSize().equals(Enumerators.PrinterPageSize.TWOINCH);
        // Short-circuit order matters: branchDetail.getState() is evaluated only for the
        // BillingPlus build on a two-inch printer. Only then must the branch lookup be non-null.
        if (CustomizationHelper.isBillingPlusBuild() && isTwoInchPrinter && !ValidationHelper.isNullOrEmpty(branchDetail.getState())) {
            pos += "<tr><td>Place of Supply: " + branchDetail.getState() + "<br></td></tr>";
        }
        // The extra rows (e-way bill, agent, table, place of supply) come before the customer
        // block. The <br> separator is added only when at least one row was produced.
        htmlTemplate = htmlTemplate.replace("@CustomerDetails@", (!ValidationHelper.isNullOrEmpty(pos) ? pos + "<br>" : "") + (getCustomerDetails(context, customer)));


        htmlTemplate = getStaticFieldInchDataReplaced(context, htmlTemplate, "inv");

        return htmlTemplate;
    }
}
