/*
 * Builds plain-text receipts for fixed-width printers as single strings whose lines are padded
 * with spaces to a given character count. It covers sales invoices, orders, quotations, purchase
 * invoices, operating expenses, kitchen order tickets and per-item stickers. Each public builder
 * stores the printer type in the static mPrinterType, then appends sections in a fixed order:
 * branch header, document details, customer block, item table, amount and tax lines, payments,
 * counts, offer text and a generated-by footer. Most helpers join a left and a right part with the
 * separator "@);" and split them again to align them, and all padding goes through appendEmpty,
 * whose unit width depends on mPrinterType. The invoice, order and quotation builders hand the
 * General template to the simpler getGen...TemplateContent layouts, and tokens such as "STEP",
 * "@QRCodePrint@", "@QrCode@" and "USB" are written into the output as literal text.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.math.BigDecimal;
import java.util.ArrayList;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.ReceiptSettings;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import java.util.List;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators.PaymentMode;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import java.util.Date;
import android.text.TextUtils;
import android.util.Log;
import java.util.HashMap;
import java.util.Objects;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.RelativeSizeSpan;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLineItemsPending;

public class TxtTemplateUtils {


    /**
     * Printer type of the receipt being built, written by every public template builder before it
     * appends anything. appendEmpty, appendLine and getItemLine read it to choose their padding,
     * so it is state shared by all calls, and the value last written is the one every helper uses.
     * It must hold a non-null value before any padding helper runs, because those helpers call
     * equals on it.
     */
    public static String mPrinterType = "";

    /**
     * Package-private constructor; every member used to build receipts is static, so no instance
     * is needed.
     */
    TxtTemplateUtils() {

    }

    /**
     * Builds a sales invoice receipt for the non-General templates and returns it as one string;
     * printSize is the number of characters per line and goes to every alignment helper. Sections
     * follow in this order: branch header, dashed rule, title, number, date, type, optional
     * table/e-way bill/agent/place-of-supply rows, customer block, item table between "STEP"
     * markers, amount lines, tax summary, payments, item counts, optional exchange rate, savings,
     * offer text and footer.
     */
    public static String getInvoiceTemplateContent(Context context, String printerType, int printSize, Enumerators.printerInvoiceTemplate printerTemplateType, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch orgBranch, VU_SAL_SalesInvoiceReceipt invoiceHeader, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines) {

        StringBuilder lstrbBuilder = new StringBuilder();
        // Set before anything is appended, because appendEmpty and getItemLine choose their
        // spacing from mPrinterType; the General branch below also runs with this value already in
        // place.
        mPrinterType = printerType;
        // Template values are compared by their getValue() strings. The General template has its
        // own layout and returns early, so none of the sections below run for it.
        if (printerTemplateType.getValue().equals(Enumerators.printerInvoiceTemplate.General.getValue())) {
            return TxtTemplateUtils.getGenInvoiceTemplateContent(context, printerType, printSize, printerTemplateType, customer, orgBranch, invoiceHeader, invoiceLines);
        }

        // The branch header comes first: organisation name, branch name, address, phones, email
        // and tax numbers, each centred to printSize, as chosen by the receipt settings.
        TxtTemplateUtils.fillInBranchDetails(context, printSize, lstrbBuilder, orgBranch);
        lstrbBuilder.append(generateDotLineString(printSize, "-"));
        lstrbBuilder.append("\n");
        lstrbBuilder.append("\n");

        //Invoice title
        boolean isSupplyOrInvoice = HtmlTemplateUtils.getIsVATOrGSTRegistered(context, invoiceHeader, invoiceLines);
        // Title choice: when HtmlTemplateUtils reports VAT/GST registration for this invoice, the
        // composite-GST setting picks between the bill-of-supply and tax-invoice strings; without
        // registration the plain invoice subtitle is used.
        String invoiceTitle = isSupplyOrInvoice ? BL_APP_Management.isCompositeGSTApplicable(context, null) ? context.getString(R.string.txt_bill_of_supply) : context.getString(R.string.tax_invoice) : context.getString(R.string.template_subtitle_invoice);
        // getTextAlignCenterDot centres the title and, for the printer type it checks, prefixes a
        // '.' and narrows the line by one character.
        lstrbBuilder.append(getTextAlignCenterDot(invoiceTitle, printSize, printerType));
        lstrbBuilder.append("\n");

        //Invoice no
        lstrbBuilder.append(getTextLeftAlign("Invoice No: " + invoiceHeader.getSalesInvoiceNo(), printSize));
        lstrbBuilder.append("\n");

        //Invoice Date
        lstrbBuilder.append(getTextLeftAlign("Date: " + ValueFormatter.formatTemplateDatePrint(invoiceHeader.getInvoiceDate()), printSize));
        lstrbBuilder.append("\n");
        lstrbBuilder.append(getTextLeftAlign("Type: " + invoiceHeader.getSalesOrderType(), printSize));

        lstrbBuilder.append("\n");

        // Optional rows are written only when their value is non-empty, so a missing table number,
        // e-way bill number or agent leaves no blank line behind.
        if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getTableNo())) {
            lstrbBuilder.append(getTextLeftAlign("Table No.: " + invoiceHeader.getTableNo(), printSize));
            lstrbBuilder.append("\n");
        }


        if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getEWayBillNo())) {
            String eWayBillNo = context.getString(R.string.delivery_eway_bill_no) + ": " + invoiceHeader.getEWayBillNo();
            lstrbBuilder.append(getTextLeftAlign(eWayBillNo, printSize));
            lstrbBuilder.append("\n");
        }

        if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getAgentName())) {
            String agentName = context.getString(R.string.agent_name) + ": " + invoiceHeader.getAgentName();
            lstrbBuilder.append(getTextLeftAlign(agentName, printSize));
            lstrbBuilder.append("\n");
        }

        // The printer page size comes from ReceiptHelper, not from printSize, so the
        // place-of-supply row depends on the configured paper and not on the character count
        // passed in.
        Enumerators.PrinterPageSize printerPageSize = ReceiptHelper.getPrinterPageSize();
        // Place of supply prints only on two-inch paper, in the build that isBillingPlusBuild()
        // detects, and only when the branch state is set; orgBranch must be non-null whenever the
        // first two conditions hold, because getState() is then called on it.
        if (printerPageSize.equals(Enumerators.PrinterPageSize.TWOINCH) && CustomizationHelper.isBillingPlusBuild() && !ValidationHelper.isNullOrEmpty(orgBranch.getState())) {
            lstrbBuilder.append(getTextLeftAlign("Place of Supply: " + orgBranch.getState(), printSize));
            lstrbBuilder.append("\n");
        }

        //Customer details
        TxtTemplateUtils.fillInCustomerDetails(context, customer, printSize, lstrbBuilder, invoiceHeader.getCustomerPhone(), invoiceHeader.getCustomerName());
        lstrbBuilder.append("\n");

        //Item table column names
        lstrbBuilder.append("STEP");
        // ProfessionalWithMRP gets a five-column header and every other template four, matching
        // the column split productItemDetailsI uses for its rows.
        lstrbBuilder.append(getItemHeaderAlignment(printSize, printerTemplateType.getValue().equals(Enumerators.printerInvoiceTemplate.ProfessionalWithMRP.getValue())));
        lstrbBuilder.append(generateDotLineString(printSize, "-"));
        lstrbBuilder.append("\n");

        //Item table details
        lstrbBuilder.append(productItemDetailsI(context, printSize, printerTemplateType, invoiceLines));
        lstrbBuilder.append("STEP");
        //Payment details
        lstrbBuilder.append(getPaymentAmountLines(context, printSize, printerType, invoiceHeader, invoiceLines, printerTemplateType));

        //Individual tax and summary details
        lstrbBuilder.append(TxtTemplateUtils.getIndividualTaxSummaryLines(context, printSize, invoiceHeader, invoiceLines));
        // Payments are summed per mode; with no payment lines the net receivable is printed as
        // due.
        lstrbBuilder.append(TxtTemplateUtils.getPaymentLines(context, printSize, invoiceHeader, paymentLines));

        //Total number of products & qty
        Double totalQty = 0.0;
        // Quantities are summed for the counts row; lines of 2, 1.5 and 3 units give 6.5, which
        // convertToDecimalValue formats for printing.
        for (VU_SAL_SalesInvoiceLinesReceipt vu_sal_salesInvoiceLinesReceipt : invoiceLines) {
            totalQty += vu_sal_salesInvoiceLinesReceipt.getQuantity();
        }
        lstrbBuilder.append(TxtTemplateUtils.getTotalCountItems(context, printSize, invoiceLines.size(), ValueFormatter.convertToDecimalValue(totalQty)));

        // General2 adds an exchange-rate block after the counts; the template comparison here
        // ignores case.
        if (printerTemplateType.getValue().equalsIgnoreCase(Enumerators.printerInvoiceTemplate.General2.getValue())) {
            getGeneral2ExchangeRate(context, lstrbBuilder, printSize, printerType);
        }
        //total if save
        lstrbBuilder.append(TxtTemplateUtils.getTotalSavings(context, printSize, invoiceHeader, invoiceLines));
        //Thank you offer
        TxtTemplateUtils.getThankYou(printSize, lstrbBuilder, printerType);
        //Generated by
        lstrbBuilder.append(TxtTemplateUtils.getGeneratedBy(context, printSize, printerType, orgBranch, invoiceHeader.getCreatedDate()));

        return lstrbBuilder.toString();
    }

    /**
     * Order counterpart of getInvoiceTemplateContent, with the same layout but without the table,
     * e-way bill and agent rows, without payment lines and without the savings block. The General
     * order template is delegated to getGenOrderTemplateContent, and printSize is the number of
     * characters per line throughout.
     */
    public static String getOrderTemplateContent(Context context, String printerType, int printSize, Enumerators.printerOrderTemplate printerTemplateType, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch orgBranch, VU_SAL_SalesOrderReceipts orderHeader, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines) {

        StringBuilder lstrbBuilder = new StringBuilder();
        // Must precede every append because the padding helpers read mPrinterType.
        mPrinterType = printerType;
        // General returns its own simpler layout straight away.
        if (printerTemplateType.getValue().equals(Enumerators.printerOrderTemplate.General.getValue())) {
            return TxtTemplateUtils.getGenOrderTemplateContent(context, printerType, printSize, printerTemplateType, customer, orgBranch, orderHeader, orderLines);
        }
        // A single newline follows the rule here, where the invoice and quotation builders leave a
        // blank line.
        TxtTemplateUtils.fillInBranchDetails(context, printSize, lstrbBuilder, orgBranch);
        lstrbBuilder.append(generateDotLineString(printSize, "-"));
        lstrbBuilder.append("\n");

        //Order title
        lstrbBuilder.append(getTextAlignCenterDot(context.getString(R.string.order_txt), printSize, printerType));
        lstrbBuilder.append("\n");
        //Order no
        lstrbBuilder.append(getTextLeftAlign(context.getString(R.string.order_txt) + "no : " + orderHeader.getSalesOrderNo(), printSize));
        lstrbBuilder.append("\n");
        //Order Date
        lstrbBuilder.append(getTextLeftAlign("Date: " + ValueFormatter.formatTemplateDatePrint(orderHeader.getOrderDate()), printSize));
        lstrbBuilder.append("\n");
        //Order Type
        lstrbBuilder.append(getTextLeftAlign("Type: " + orderHeader.getSalesOrderType(), printSize));
        lstrbBuilder.append("\n");

        // The place-of-supply rule is the same as for invoices: two-inch paper, the
        // isBillingPlusBuild() check and a non-empty branch state.
        Enumerators.PrinterPageSize printerPageSize = ReceiptHelper.getPrinterPageSize();
        if (printerPageSize.equals(Enumerators.PrinterPageSize.TWOINCH) && CustomizationHelper.isBillingPlusBuild() && !ValidationHelper.isNullOrEmpty(orgBranch.getState())) {
            lstrbBuilder.append(getTextLeftAlign("Place of Supply: " + orgBranch.getState(), printSize));
            lstrbBuilder.append("\n");
        }

        //Customer details
        TxtTemplateUtils.fillInCustomerDetails(context, customer, printSize, lstrbBuilder, orderHeader.getCustomerPhone(), orderHeader.getCustomerName());
        lstrbBuilder.append("\n");

        //Item table column names
        lstrbBuilder.append("STEP");
        // The column header's four- or five-column split follows the template, as in
        // productItemDetailsO.
        lstrbBuilder.append(getItemHeaderAlignment(printSize, printerTemplateType.getValue().equals(Enumerators.printerInvoiceTemplate.ProfessionalWithMRP.getValue())));
        lstrbBuilder.append(generateDotLineString(printSize, "-"));
        lstrbBuilder.append("\n");

        //Item table details
        lstrbBuilder.append(TxtTemplateUtils.productItemDetailsO(context, printSize, printerTemplateType, orderLines));
        lstrbBuilder.append("STEP");
        //Amount details
        lstrbBuilder.append(getPaymentAmountLines(context, printSize, printerType, orderHeader, orderLines, printerTemplateType));

        //Individual tax and summary details
        lstrbBuilder.append(TxtTemplateUtils.getIndividualTaxSummaryLines(context, printSize, orderHeader, orderLines));

        //Total number of products & qty
        Double totalQty = 0.0;
        // Total quantity sums each line's quantity in list order; an empty order prints 0 products
        // and 0 quantity.
        for (VU_SAL_SalesOrderLineReceipts vu_sal_salesOrderLineReceipts : orderLines) {
            totalQty += vu_sal_salesOrderLineReceipts.getQuantity();
        }
        lstrbBuilder.append(TxtTemplateUtils.getTotalCountItems(context, printSize, orderLines.size(), ValueFormatter.convertToDecimalValue(totalQty)));

        // General2 order receipts get the exchange-rate block after the counts.
        if (printerTemplateType.getValue().equalsIgnoreCase(Enumerators.printerOrderTemplate.General2.getValue())) {
            getGeneral2ExchangeRate(context, lstrbBuilder, printSize, printerType);
        }

        //Thank you offer
        TxtTemplateUtils.getThankYou(printSize, lstrbBuilder, printerType);
        //Generated by
        lstrbBuilder.append(TxtTemplateUtils.getGeneratedBy(context, printSize, printerType, orgBranch, orderHeader.getCreatedDate()));

        return lstrbBuilder.toString();
    }

    /**
     * Quotation (estimation) counterpart of getInvoiceTemplateContent, using the estimation title
     * and number labels from resources. The General quotation template is delegated to
     * getGenQuotationTemplateContent; there are no payment lines and no savings block.
     */
    public static String getEstimationTemplateContent(Context context, String printerType, int printSize, Enumerators.printerQuotationTemplate printerTemplateType, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch orgBranch, VU_SAL_SalesQuotationReceipt quotationHeader, ArrayList<VU_SAL_SalesQuotationReceiptLine> quotationLines) {
        // Set first so every padding helper below sees this printer type.
        mPrinterType = printerType;
        StringBuilder stringBuilder = new StringBuilder();

        // General has its own layout and returns early.
        if (printerTemplateType.getValue().equals(Enumerators.printerQuotationTemplate.General.getValue())) {
            return TxtTemplateUtils.getGenQuotationTemplateContent(context, printerType, printSize, printerTemplateType, customer, orgBranch, quotationHeader, quotationLines);
        }
        TxtTemplateUtils.fillInBranchDetails(context, printSize, stringBuilder, orgBranch);
        stringBuilder.append(generateDotLineString(printSize, "-"));
        stringBuilder.append("\n");
        stringBuilder.append("\n");

        //Estimation title
        stringBuilder.append(getTextAlignCenterDot(context.getString(R.string.template_subtitle_estimation), printSize, printerType));
        stringBuilder.append("\n");
        //Estimation no
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.template_subtitle_estimation_no) + ": " + quotationHeader.getQuotationNo(), printSize));
        stringBuilder.append("\n");
        //Estimation Date
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.date) + ": " + ValueFormatter.formatTemplateDatePrint(quotationHeader.getQuotationDate()), printSize));
        stringBuilder.append("\n");
        //Estimation Type
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.type) + ": " + quotationHeader.getSalesOrderType(), printSize));
        stringBuilder.append("\n");

        // The place-of-supply rule is the same as for invoices and orders.
        Enumerators.PrinterPageSize printerPageSize = ReceiptHelper.getPrinterPageSize();
        if (printerPageSize.equals(Enumerators.PrinterPageSize.TWOINCH) && CustomizationHelper.isBillingPlusBuild() && !ValidationHelper.isNullOrEmpty(orgBranch.getState())) {
            stringBuilder.append(getTextLeftAlign("Place of Supply: " + orgBranch.getState(), printSize));
            stringBuilder.append("\n");
        }

        //Customer details
        TxtTemplateUtils.fillInCustomerDetails(context, customer, printSize, stringBuilder, quotationHeader.getCustomerPhone(), quotationHeader.getCustomerName());
        stringBuilder.append("\n");

        //Item table column names
        stringBuilder.append("STEP");
        stringBuilder.append(getItemHeaderAlignment(printSize, printerTemplateType.getValue().equals(Enumerators.printerInvoiceTemplate.ProfessionalWithMRP.getValue())));
        stringBuilder.append(generateDotLineString(printSize, "-"));
        stringBuilder.append("\n");

        //Item table details
        stringBuilder.append(TxtTemplateUtils.productItemDetailsE(context, printSize, printerTemplateType, quotationLines));
        stringBuilder.append("STEP");
        //Amount details
        stringBuilder.append(getPaymentAmountLines(context, printSize, printerType, quotationHeader, quotationLines, printerTemplateType));

        //Individual tax and summary details
        stringBuilder.append(TxtTemplateUtils.getIndividualTaxSummaryLines(context, printSize, quotationHeader, quotationLines));

        //Total number of products & qty
        Double totalQty = 0.0;
        // The quantity total is summed over all quotation lines, including lines with zero
        // quantity.
        for (VU_SAL_SalesQuotationReceiptLine vu_sal_salesQuotationReceiptLine : quotationLines) {
            totalQty += vu_sal_salesQuotationReceiptLine.getQuantity();
        }
        stringBuilder.append(TxtTemplateUtils.getTotalCountItems(context, printSize, quotationLines.size(), ValueFormatter.convertToDecimalValue(totalQty)));

        // General2 quotations get the exchange-rate block.
        if (printerTemplateType.getValue().equalsIgnoreCase(Enumerators.printerQuotationTemplate.General2.getValue())) {
            getGeneral2ExchangeRate(context, stringBuilder, printSize, printerType);
        }

        //Thank you offer
        TxtTemplateUtils.getThankYou(printSize, stringBuilder, printerType);
        //Generated by
        stringBuilder.append(TxtTemplateUtils.getGeneratedBy(context, printSize, printerType, orgBranch, quotationHeader.getCreatedDate()));

        return stringBuilder.toString();
    }

    /**
     * Appends the net amount converted into the exchange currency: amount times the ExchangeRate
     * preference, or times 1 when that preference is an empty string. Nothing is appended when the
     * rate preference or its value is null. The ExchangeCurrencyCode preference is read without a
     * null check, so it must exist whenever the rate exists; printerType is not read here.
     */
    public static void getGeneral2ExchangeAmount(Context context, StringBuilder lstrbBuilder, BigDecimal amount, int printSize, String printerType) {
        SYS_ApplicationPreference exchangeCurrencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference exChangeRateObj = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);
        if (exChangeRateObj != null && exChangeRateObj.getParameterValue() != null) {

            // Worked example: an amount of 250.00 with ExchangeRate "0.5" gives 125.00. A
            // non-empty rate must parse as a double, or Double.parseDouble throws
            // NumberFormatException.
            String strAmount = ValueFormatter.convertToCurrencywithoutSymbol(context, amount.multiply(BigDecimal.valueOf(exChangeRateObj.getParameterValue().isEmpty() ? 1 : Double.parseDouble(exChangeRateObj.getParameterValue()))));
            // The "@" and ");" pieces join into the "@);" separator, so getTextAlignLeftRight puts
            // "Net Amount(code):" at the left margin and the converted value at the right.
            String total = "Net Amount(" + exchangeCurrencyCode.getParameterValue() + "):" + "@" + ");" + strAmount;
            lstrbBuilder.append(getTextAlignLeftRight(total, printSize));
        }
    }

    /**
     * Appends an exchange-rate block when the ExchangeRate preference has a non-null value. Its
     * text reads "1.00 <CurrencyCode> = <rate>" followed by the exchange currency code; without a
     * CurrencyCode preference it falls back to one unit formatted with the company currency
     * symbol. The page size comes from the TemplateSize preference and defaults to two inch;
     * printerType is not read.
     */
    public static void getGeneral2ExchangeRate(Context context, StringBuilder stringBuilder, int printSize, String printerType) {

        SYS_ApplicationPreference exchangeCurrencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference exChangeRateObj = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);
        if (exChangeRateObj != null && exChangeRateObj.getParameterValue() != null) {
            String companyCurrencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            SYS_ApplicationPreference currencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null);
            // An empty rate string counts as 1; a rate of "3.65" with CurrencyCode "ABC" gives
            // "1.00 ABC = 3.65".
            double exchangeRate = exChangeRateObj.getParameterValue().isEmpty() ? 1 : Double.parseDouble(exChangeRateObj.getParameterValue());
            String exChange_Value = "";
            if (currencyCode != null && currencyCode.getParameterValue() != null) {
                exChange_Value = "1.00" + " " + currencyCode.getParameterValue() + " = " + (exchangeRate);
            } else {
                exChange_Value = ValueFormatter.convertToCurrencyString(context, new BigDecimal(1), companyCurrencySymbol);
            }
            // A newline separates this block from the counts above it.
            stringBuilder.append("\n");

            SYS_ApplicationPreference templateSizeObj = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TemplateSize'", null);
            // Missing or unrecognised TemplateSize values keep the two-inch default, the same rule
            // printerSize(context) applies.
            Enumerators.PrinterPageSize printerSize = Enumerators.PrinterPageSize.TWOINCH;
            if (templateSizeObj != null && !ValidationHelper.isNullOrEmpty(templateSizeObj.getParameterValue())) {

                if (templateSizeObj.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue())) {
                    printerSize = Enumerators.PrinterPageSize.TWOINCH;
                } else if (templateSizeObj.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue())) {
                    printerSize = Enumerators.PrinterPageSize.THREEINCH;
                } else if (templateSizeObj.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue())) {
                    printerSize = Enumerators.PrinterPageSize.THREEPOINTFIVEINCH;
                }
            }

            // On two-inch paper the label and the value go on separate left-aligned lines; wider
            // paper puts them on one line, with the value at the right margin through the "@);"
            // separator.
            if (printerSize.equals(Enumerators.PrinterPageSize.TWOINCH)) {
                stringBuilder.append(getAlignLeft("Exchange Rate"));
                stringBuilder.append(getAlignLeft(exChange_Value + " " + exchangeCurrencyCode.getParameterValue()));
            } else {
                String exchangeRateValue = "Exchange Rate @);" + exChange_Value + " " + exchangeCurrencyCode.getParameterValue();
                stringBuilder.append(getTextAlignLeftRight(exchangeRateValue, printSize));
            }
        }
    }

    /**
     * Appends the customer block. With a customer record it prints the name, address, phone,
     * email, GSTIN and TIN, each only when non-empty and each followed by a newline. Without a
     * record it prints only the customerName and customerPhone values taken from the document
     * header.
     */
    private static void fillInCustomerDetails(Context context, VU_CRM_CustomerReceipt customer, int printSize, StringBuilder stringBuilder, String customerPhone, String customerName) {

        if (null != customer) {

            if (!ValidationHelper.isNullOrEmpty(customer.getCustomerName())) {
                stringBuilder.append(getTextLeftAlign(customer.getCustomerName(), printSize));
                stringBuilder.append("\n");
            }
            if (!ValidationHelper.isNullOrEmpty(customer.getCompleteAddress())) {
                String address = context.getResources().getString(R.string.txt_address) + ": " + customer.getCompleteAddress();
                stringBuilder.append(getTextLeftAlign(address, printSize));
                stringBuilder.append("\n");
            }
            // The mobile number is preferred over the landline; a mobile of ten zeros counts as
            // missing, so the landline is used instead. When there is an alternate phone it is
            // joined after a '/', for example "Phone: 12345/67890".
            if (!ValidationHelper.isNullOrEmpty(customer.getMobile()) && (customer.getMobile() != null && (!customer.getMobile().equals("0000000000")))) {
                if (!ValidationHelper.isNullOrEmpty(customer.getAltPhone())) {
                    String mobile = context.getResources().getString(R.string.phone) + ": " + customer.getMobile() + "/" + customer.getAltPhone();
                    stringBuilder.append(getTextLeftAlign(mobile, printSize));
                    stringBuilder.append("\n");
                } else {
                    String mobile = context.getResources().getString(R.string.phone) + ": " + customer.getMobile();
                    stringBuilder.append(getTextLeftAlign(mobile, printSize));
                    stringBuilder.append("\n");
                }
            } else if (!ValidationHelper.isNullOrEmpty(customer.getPhone())) {
                if (!ValidationHelper.isNullOrEmpty(customer.getAltPhone())) {
                    String mobile = context.getResources().getString(R.string.phone) + ": " + customer.getPhone() + "/" + customer.getAltPhone();
                    stringBuilder.append(getTextLeftAlign(mobile, printSize));
                    stringBuilder.append("\n");
                } else {
                    String mobile = context.getResources().getString(R.string.phone) + ": " + customer.getPhone();
                    stringBuilder.append(getTextLeftAlign(mobile, printSize));
                    stringBuilder.append("\n");
                }
            }
            // Email, GSTIN and TIN rows each print only when their value is set.
            if (!ValidationHelper.isNullOrEmpty(customer.getEmail())) {
                String email = context.getResources().getString(R.string.email) + ": " + customer.getEmail();
                stringBuilder.append(getTextLeftAlign(email, printSize));
                stringBuilder.append("\n");
            }
            if (!ValidationHelper.isNullOrEmpty(customer.getGSTNo())) {
                String gstIn = context.getResources().getString(R.string.gstin) + ": " + customer.getGSTNo();
                stringBuilder.append(getTextLeftAlign(gstIn, printSize));
                stringBuilder.append("\n");
            }
            if (!ValidationHelper.isNullOrEmpty(customer.getTINNo())) {
                String TinNo = context.getResources().getString(R.string.tin_no) + ": " + customer.getTINNo();
                stringBuilder.append(getTextLeftAlign(TinNo, printSize));
                stringBuilder.append("\n");
            }

        } else {

            // Fallback for documents without a customer record: only the header's name and phone
            // are available.
            if (!ValidationHelper.isNullOrEmpty(customerName)) {
                stringBuilder.append(getTextLeftAlign(customerName, printSize));
                stringBuilder.append("\n");
            }
            // No newline follows the fallback phone row; the caller's own "\n" closes that line.
            if (!ValidationHelper.isNullOrEmpty(customerPhone)) {
                String mobile = context.getResources().getString(R.string.phone) + ": " + customerPhone;
                stringBuilder.append(getTextLeftAlign(mobile, printSize));

            }
        }
    }

    /**
     * Appends the UpcomingOffer preference text when it is non-blank, then a newline and a dashed
     * rule; the rule is added even when there is no offer. Preferences are read through the
     * application context rather than a caller's context. Returns the same builder it was given.
     */
    private static StringBuilder getThankYou(int printSize, StringBuilder stringBuilder, String printerType) {

        SYS_ApplicationPreference upcomingOfferObj = BL_APP_Management.getSYSAppPreference(JustBillingApplication.instance().getApplicationContext(), "ParameterCode = 'UpcomingOffer'", null);
        if (upcomingOfferObj != null && upcomingOfferObj.getParameterValue() != null && !"".equals(upcomingOfferObj.getParameterValue().trim())) {
            String upcomingOfferDetail = upcomingOfferObj.getParameterValue();
            // If the text contains "<br><br>", only those pairs become newlines and single "<br>"
            // tags stay; otherwise each "<br>" becomes a newline. For example "A<br><br>B<br>C"
            // becomes "A\nB<br>C". Windows line endings become "\n" in both cases.
            if (upcomingOfferObj.getParameterValue().contains("<br><br>")) {
                upcomingOfferDetail = upcomingOfferDetail.replace("<br><br>", "\n");
                upcomingOfferDetail = upcomingOfferDetail.replace("\r\n", "\n");
            } else {
                upcomingOfferDetail = upcomingOfferDetail.replace("<br>", "\n");
                upcomingOfferDetail = upcomingOfferDetail.replace("\r\n", "\n");
            }
            stringBuilder.append(upcomingOfferDetail);

        }
        stringBuilder.append("\n");
        stringBuilder.append(generateDotLineString(printSize, "-"));
        stringBuilder.append("\n");

        return stringBuilder;
    }



    /**
     * fill in branch details in receipt
     *
     * @param context                   activity context
     * @param printerCount              maximum char count in receipt
     * @param receiptHeader             receipt header build string builder
     * @param userOrganizationBranchObj organization branch detail
     */
    private static void fillInBranchDetails(Context context, final int printerCount, StringBuilder receiptHeader
            , final VU_UMX_UserOrgBranch userOrganizationBranchObj) {
        // The organisation-level GSTIN, printed only when the branch has none of its own.
        String oraganizationGstNo = null;
        // The receipt settings decide whether organisation and branch names appear and which
        // aliases replace them; settingsObj must be non-null because its getters are called
        // directly.
        ReceiptSettings settingsObj = BL_UMX_Management.getBranchReceiptSettings(context, null);
        List<SYS_ApplicationPreference> organizationInfo = BL_APP_Management
                .getOrganizationDetails(context);
        // Every organisation preference is scanned: the ORG_GSTNo value is remembered, and the
        // Organization value is centred as the heading when the settings allow, replaced by the
        // organisation alias when one is set. Each parameterCode must be non-null for the first
        // equals call.
        for (SYS_ApplicationPreference prefObj : organizationInfo) {
            String parameterCode = prefObj.getParameterCode();
            String parameterValue = prefObj.getParameterValue();
            if (parameterCode.equals("ORG_GSTNo")) {
                oraganizationGstNo = parameterValue;
            }
            if (!ValidationHelper.isNullOrEmpty(prefObj.getParameterCode()) && prefObj.getParameterCode().equals("Organization")) {
                if (!ValidationHelper.isNullOrEmpty(prefObj.getParameterValue())) {
                    if (settingsObj.isShowOrganizationName())
                        receiptHeader.append(getTextAlignCenter(ValidationHelper.isNullOrEmpty(settingsObj
                                .getOrganizationAlias()) ? prefObj.getParameterValue() : settingsObj.getOrganizationAlias()
                                , printerCount));
                }
            }


        }
        // For a null branch no branch lines print, and the organisation GSTIN fallback is skipped
        // as well.
        if (userOrganizationBranchObj != null) {


            // The branch alias, when set, replaces the real branch name, and only when the
            // settings enable branch names.
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getBranchName())) {
                if (settingsObj.isShowBranchName()) {
                    receiptHeader.append(getTextAlignCenter(ValidationHelper.isNullOrEmpty(settingsObj
                            .getBranchAlias()) ? userOrganizationBranchObj.getBranchName() : settingsObj.getBranchAlias()
                            , printerCount));
                }
            }
            // Address, phones, email, TIN, VAT and service-tax numbers each print centred, and
            // only when non-empty.
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getAddress()))
                receiptHeader.append(getTextAlignCenter(userOrganizationBranchObj.getAddress(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getPhone()))
                receiptHeader.append(getTextAlignCenter(context.getString(R.string.phone_number) + ": " + userOrganizationBranchObj.getPhone(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getOtherPhone()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.secondaryphone) + ": " + userOrganizationBranchObj.getOtherPhone(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getEmail()))
                receiptHeader.append(getTextAlignCenter(context.getString(R.string.email) + ": " + userOrganizationBranchObj.getEmail(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getTINNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.tin_no) + ": " + userOrganizationBranchObj.getTINNo(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getVATNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.vat_no) + ": " + userOrganizationBranchObj.getVATNo(), printerCount));
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getServiceTaxNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.st_no) + ": " + userOrganizationBranchObj.getServiceTaxNo(), printerCount));
            // The branch GSTIN takes precedence; the organisation's ORG_GSTNo prints only when the
            // branch value is empty.
            if (!ValidationHelper.isNullOrEmpty(userOrganizationBranchObj.getGSTNo()))
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.gstin) + ": " + userOrganizationBranchObj.getGSTNo(), printerCount));
            else if (!ValidationHelper.isNullOrEmpty(oraganizationGstNo)) {
                receiptHeader.append(getTextAlignCenter(context.getResources().getString(R.string.gstin) + ": " + oraganizationGstNo, printerCount));
            }
        }
    }



    /**
     * build the amount lines (totals, taxes, net amount) of an invoice receipt
     *
     * @param context        activity context
     * @param printerCount   maximum char count in receipt
     * @param printerType    text for printer type
     * @param receiptHeader  receipt header
     * @param receiptDetails receipt lines
     * @param enumTemplate   invoice template
     * @return amount lines of the receipt
     */
    private static StringBuilder getPaymentAmountLines(Context context, int printerCount, String printerType, VU_SAL_SalesInvoiceReceipt receiptHeader, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> receiptDetails, Enumerators.printerInvoiceTemplate enumTemplate) {
        // Sales-invoice amount block, every row right-aligned through getTextTotalAlignRight:
        // dashed rule, Total (the sub-total), optional discount, header taxes, TCS, rounding,
        // adjustment, a second rule, Net Amount and an optional Current Due.
        StringBuilder result = new StringBuilder();
        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        result.append(getTextTotalAlignRight("Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getSubTotal()), printerCount, printerType));

        // intValue() drops the fraction, so only discounts with a whole-unit part print: 0.75 is
        // skipped while -5.00 prints.
        if (receiptHeader.getDiscountOnTotal() != null && receiptHeader.getDiscountOnTotal().intValue() != 0) {
            result.append(getTextTotalAlignRight("Discount on Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getDiscountOnTotal()), printerCount, printerType));
        }

        // tax summary of the lines
        ArrayList<TaxSummary> taxSummeryList = new ArrayList<>();
        // Per-line taxes are merged into taxSummeryList by name through addTaxSummary; the tax
        // rows printed below come from the header fields.
        for (VU_SAL_SalesInvoiceLinesReceipt line : receiptDetails) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }


        StringBuilder taxStringBuilder = new StringBuilder();

        // Each header tax prints when it has a name and a non-null amount of zero or more, so a
        // named tax of 0.00 still shows.
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName1()) && receiptHeader.getTax1() != null) {
            if (receiptHeader.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName1() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax1()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName2()) && receiptHeader.getTax2() != null) {
            if (receiptHeader.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName2() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax2()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName3()) && receiptHeader.getTax3() != null) {
            if (receiptHeader.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName3() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax3()), printerCount, printerType));
            }
        }

        // TCS
        if (BL_UMX_Management.isTcsApplicable(context) && !enumTemplate.getValue().contains
                ("General")) {
            if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTcsTaxName()) && receiptHeader.getTCSAmount() != null) {
                if (receiptHeader.getTCSAmount().compareTo(BigDecimal.ZERO) >= 0) {
                    taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTcsTaxName() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTCSAmount()), printerCount, printerType));
                }
            }
        }
        // Header tax rows are collected separately and appended here, before rounding and
        // adjustment; the order and quotation overloads append them after those rows.
        result.append(taxStringBuilder);

        // Rounding and adjustment print only when their integer part is at least 1: 1.50 prints,
        // while 0.40 and -2.00 do not.
        if (receiptHeader.getRounding() != null && receiptHeader.getRounding().intValue() > 0)
            result.append(getTextTotalAlignRight("Rounding:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getRounding()), printerCount, printerType));
        if (receiptHeader.getAdjustment() != null && receiptHeader.getAdjustment().intValue() > 0)
            result.append(getTextTotalAlignRight("Adjustment:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getAdjustment()), printerCount, printerType));

        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        // General2 labels the net amount with the CurrencyCode preference and follows it with the
        // converted amount from getGeneral2ExchangeAmount; that preference must exist, because
        // getParameterValue() is called on it directly.
        if (enumTemplate.getValue().equalsIgnoreCase(Enumerators.printerInvoiceTemplate.General2.getValue())) {
            String netAmountLabel = "Net Amount(" + BL_APP_Management.getSYSAppPreference(context, "ParameterCode = " +
                    "'CurrencyCode'", null).getParameterValue() + "): ";
            result.append(getTextAlignLeftRight(netAmountLabel + " @);" + ValueFormatter
                    .convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount));
            getGeneral2ExchangeAmount(context, result, receiptHeader.getNetReceivable(), printerCount, printerType);
        } else {
            result.append(getTextTotalAlignRight("Net Amount : @);" + ValueFormatter
                    .convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()),
                    printerCount, printerType));
        }

        // Current due prints when its integer part is non-zero, either positive or negative.
        if (receiptHeader.getCurrentDue() != null && receiptHeader.getCurrentDue().intValue() != 0)
            result.append(getTextTotalAlignRight("Current Due: @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getCurrentDue()), printerCount, printerType));

        // The trailing blank line separates this block from the tax summary that the caller
        // appends next.
        result.append("\n");
        return result;
    }

    /**
     * build the amount lines (totals, taxes, net amount) of an order receipt
     *
     * @param context        activity context
     * @param printerCount   maximum char count in receipt
     * @param printerType    text for printer type
     * @param receiptHeader  receipt header
     * @param receiptDetails line information from summary
     * @param enumTemplate   order template
     * @return amount lines of the receipt
     */
    private static StringBuilder getPaymentAmountLines(Context context, final int printerCount,
                                                       String printerType, VU_SAL_SalesOrderReceipts receiptHeader, ArrayList<VU_SAL_SalesOrderLineReceipts> receiptDetails,
                                                       Enumerators.printerOrderTemplate enumTemplate) {
        // Order amount block. It differs from the invoice version in three ways: there is no TCS
        // row, rounding and adjustment come before the header tax rows, and there is no Current
        // Due row.
        StringBuilder result = new StringBuilder();
        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        result.append(getTextTotalAlignRight("Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getSubTotal()) , printerCount, printerType));
        if (receiptHeader.getDiscountOnTotal() != null && receiptHeader.getDiscountOnTotal().intValue() != 0) {
            result.append(getTextTotalAlignRight("Discount on Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getDiscountOnTotal()) , printerCount, printerType));
        }

        // tax summary of the header and the lines
        ArrayList<TaxSummary> taxSummeryList = new ArrayList<>();
        // Header taxes above zero are merged with the header's total taxable amount, and the line
        // taxes are then merged after them into the same list.
        if (receiptHeader.getTax1() != null && receiptHeader.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName1(), receiptHeader.getTaxRate1(), receiptHeader.getTax1(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax2() != null && receiptHeader.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName2(), receiptHeader.getTaxRate2(), receiptHeader.getTax2(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax3() != null && receiptHeader.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName3(), receiptHeader.getTaxRate3(), receiptHeader.getTax3(), receiptHeader.getTotalTaxable());
        }
        for (VU_SAL_SalesOrderLineReceipts line : receiptDetails) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        StringBuilder taxStringBuilder = new StringBuilder();
        // A named header tax prints when it is zero or more, so 0.00 still shows.
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName1()) && receiptHeader.getTax1() != null) {
            if (receiptHeader.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName1() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax1()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName2()) && receiptHeader.getTax2() != null) {
            if (receiptHeader.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName2() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax2()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName3()) && receiptHeader.getTax3() != null) {
            if (receiptHeader.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName3() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax3()), printerCount, printerType));
            }
        }

        // Rounding and adjustment print only from one whole unit upwards, and here they precede
        // the tax rows.
        if (receiptHeader.getRounding() != null && receiptHeader.getRounding().intValue() > 0)
            result.append(getTextTotalAlignRight("Rounding:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getRounding()), printerCount, printerType));
        if (receiptHeader.getAdjustment() != null && receiptHeader.getAdjustment().intValue() > 0)
            result.append(getTextTotalAlignRight("Adjustment:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getAdjustment()), printerCount, printerType));
        result.append(taxStringBuilder);

        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");

        // In General2, the net amount label carries the CurrencyCode preference value, which must
        // exist.
        if (enumTemplate.getValue().equalsIgnoreCase(Enumerators.printerOrderTemplate.General2.getValue())) {
            String netAmountLabel = "Net Amount(" + BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue() + "): ";
            result.append(getTextAlignLeftRight(netAmountLabel + " @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount));
            getGeneral2ExchangeAmount(context, result, receiptHeader.getNetReceivable(), printerCount, printerType);
        } else {
            // Other templates print "Net Amount:" right-aligned within the 12-character value
            // field.
            result.append(getTextTotalAlignRight("Net Amount: @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount, printerType));
        }

        result.append("\n");

        return result;
    }

    /*Template Quotation*/
    private static StringBuilder getPaymentAmountLines(Context context, final int printerCount,
                                                       String printerType, VU_SAL_SalesQuotationReceipt receiptHeader, ArrayList<VU_SAL_SalesQuotationReceiptLine> receiptDetails,
                                                       Enumerators.printerQuotationTemplate enumTemplate) {
        // Quotation amount block, built the same way as the order version: total, discount,
        // rounding, adjustment, header taxes, rule and net amount.
        StringBuilder result = new StringBuilder();
        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        result.append(getTextTotalAlignRight("Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getSubTotal()), printerCount, printerType));
        if (receiptHeader.getDiscountOnTotal() != null && receiptHeader.getDiscountOnTotal().intValue() != 0) {
            result.append(getTextTotalAlignRight("Discount on Total:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getDiscountOnTotal()), printerCount, printerType));
        }

        // tax summary of the header and the lines
        ArrayList<TaxSummary> taxSummeryList = new ArrayList<>();
        // Header taxes above zero merge first, then the line taxes of zero or more.
        if (receiptHeader.getTax1() != null && receiptHeader.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName1(), receiptHeader.getTaxRate1(), receiptHeader.getTax1(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax2() != null && receiptHeader.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName2(), receiptHeader.getTaxRate2(), receiptHeader.getTax2(), receiptHeader.getTotalTaxable());
        }
        if (receiptHeader.getTax3() != null && receiptHeader.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(taxSummeryList, receiptHeader.getTaxName3(), receiptHeader.getTaxRate3(), receiptHeader.getTax3(), receiptHeader.getTotalTaxable());
        }
        for (VU_SAL_SalesQuotationReceiptLine line : receiptDetails) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }
            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(taxSummeryList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }

        StringBuilder taxStringBuilder = new StringBuilder();

        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName1()) && receiptHeader.getTax1() != null) {
            if (receiptHeader.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName1() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax1()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName2()) && receiptHeader.getTax2() != null) {
            if (receiptHeader.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName2() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax2()), printerCount, printerType));
            }
        }
        if (!ValidationHelper.isNullOrEmpty(receiptHeader.getTaxName3()) && receiptHeader.getTax3() != null) {
            if (receiptHeader.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
                taxStringBuilder.append(getTextTotalAlignRight(receiptHeader.getTaxName3() + ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getTax3()), printerCount, printerType));
            }
        }

        // Rounding and adjustment come before the tax rows and need an integer part of at least 1
        // to print.
        if (receiptHeader.getRounding() != null && receiptHeader.getRounding().intValue() > 0)
            result.append(getTextTotalAlignRight("Rounding:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getRounding()), printerCount, printerType));
        if (receiptHeader.getAdjustment() != null && receiptHeader.getAdjustment().intValue() > 0)
            result.append(getTextTotalAlignRight("Adjustment:@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getAdjustment()), printerCount, printerType));
        result.append(taxStringBuilder);

        result.append(generateDotLineString(printerCount, "-"));
        result.append("\n");
        // General2 is detected by comparing template value strings, ignoring case.
        if (enumTemplate.getValue().equalsIgnoreCase(Enumerators.printerOrderTemplate.General2.getValue())) {
            String netAmountLabel = "Net Amount(" + BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null).getParameterValue() + "): ";
            result.append(getTextAlignLeftRight(netAmountLabel + " @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount));
            getGeneral2ExchangeAmount(context, result, receiptHeader.getNetReceivable(), printerCount, printerType);
        } else {
            result.append(getTextTotalAlignRight("Net Amount: @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, receiptHeader.getNetReceivable()), printerCount, printerType));
        }

        result.append("\n");

        return result;
    }



	/**
	 * Line: -----------------------------------------
	 *       Sub Total:								999.99
	 *       Discount on Total:						1,000,000.00
	 *       Rounding:								0.99
	 *       Adjustment:							1,000,000.00
	 *       Tax1:									999.99
	 *       Tax2:									1,000,000.00
	 *       Tax3:									999.99
	 *       	-----------------------------------------
	 *       Grand Total:							1,000,000.99
	 *
	 * @param header
	 *            : purchase invoice header
	 * @param lines
	 *            : purchase invoice lines
	 * @return lines formatted with totals
	 */
	private static StringBuilder getPaymentAmountLines(Context context, int charCount, String printerType,
													   VU_PUR_PurchaseInvoice header,
													   ArrayList<VU_PUR_PurchaseInvoiceLine> lines) {

		// Purchase-invoice amount block: Sub Total, optional discount, rounding, adjustment,
		// header taxes, a rule and a Grand Total taken from the net payable.
		StringBuilder lineBuilder = new StringBuilder();
		lineBuilder.append(generateDotLineString(charCount, "-"));
		lineBuilder.append("\n");

		lineBuilder.append(getTextTotalAlignRight("Sub Total:@);"
				+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getSubTotal()), charCount, printerType));

		// The discount prints when its integer part is non-zero.
		if (header.getDiscountOnTotal() != null &&  header.getDiscountOnTotal().intValue() != 0) {
			lineBuilder.append(getTextTotalAlignRight("Discount on Total:@);"
					+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getDiscountOnTotal()), charCount, printerType));
		}

		// taxList collects the header taxes first, then the per-line taxes, merged by name.
		ArrayList<TaxSummary> taxList = new ArrayList<>();

		//adding taxes of header
		if(header.getTax1() != null &&  header.getTax1().compareTo(BigDecimal.ZERO) > 0){
			addTaxSummary(taxList,header.getTaxName1(),header.getTaxRate1(),header.getTax1(),header.getTotalTaxable());
		}
		if(header.getTax2() != null &&  header.getTax2().compareTo(BigDecimal.ZERO) > 0){
			addTaxSummary(taxList,header.getTaxName2(),header.getTaxRate2(),header.getTax2(),header.getTotalTaxable());
		}
		if(header.getTax3() != null &&  header.getTax3().compareTo(BigDecimal.ZERO) > 0){
			addTaxSummary(taxList,header.getTaxName3(),header.getTaxRate3(),header.getTax3(),header.getTotalTaxable());
		}

		//adding taxes of each line
		for(VU_PUR_PurchaseInvoiceLine purchaseInvoiceLine : lines){

			if(!ValidationHelper.isNullOrEmpty(purchaseInvoiceLine.getTax1Name()) &&
					purchaseInvoiceLine.getLineTax1() != null &&  purchaseInvoiceLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0){
				addTaxSummary(taxList,purchaseInvoiceLine.getTax1Name(),purchaseInvoiceLine.getTax1Rate(),purchaseInvoiceLine.getLineTax1(), purchaseInvoiceLine.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(purchaseInvoiceLine.getTax2Name()) &&
					purchaseInvoiceLine.getLineTax2() != null &&  purchaseInvoiceLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0){
				addTaxSummary(taxList,purchaseInvoiceLine.getTax2Name(),purchaseInvoiceLine.getTax2Rate(),purchaseInvoiceLine.getLineTax2(), purchaseInvoiceLine.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(purchaseInvoiceLine.getTax3Name()) &&
					purchaseInvoiceLine.getLineTax3() != null &&  purchaseInvoiceLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0){
				addTaxSummary(taxList,purchaseInvoiceLine.getTax3Name(),purchaseInvoiceLine.getTax3Rate(),purchaseInvoiceLine.getLineTax3(), purchaseInvoiceLine.getLinePrice());
			}
		}

		//header tax lines
		StringBuilder taxLineBuilder = new StringBuilder();

		// Header tax rows need a name and a non-null amount of zero or more.
		if (!ValidationHelper.isNullOrEmpty(header.getTaxName1()) &&  header.getTax1() != null &&  header.getTax1().compareTo(BigDecimal.ZERO) >= 0) {
			taxLineBuilder.append(getTextTotalAlignRight(header.getTaxName1()
					+ ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, header.getTax1()), charCount, printerType));
		}

		if (!ValidationHelper.isNullOrEmpty(header.getTaxName2()) &&  header.getTax2() != null &&  header.getTax2().compareTo(BigDecimal.ZERO) >= 0) {
			taxLineBuilder.append(getTextTotalAlignRight(header.getTaxName2()
					+ ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, header.getTax2()), charCount, printerType));
		}

		if (!ValidationHelper.isNullOrEmpty(header.getTaxName3()) &&  header.getTax3() != null &&  header.getTax3().compareTo(BigDecimal.ZERO) >= 0) {
			taxLineBuilder.append(getTextTotalAlignRight(header.getTaxName3()
					+ ":@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, header.getTax3()), charCount, printerType));
		}

		//add rounding
		if (header.getRounding() != null && header.getRounding().intValue() > 0) {
			lineBuilder.append(getTextTotalAlignRight("Rounding:@);"
					+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getRounding()), charCount, printerType));
		}

		//add adjustment
		if(header.getAdjustment() != null && header.getAdjustment().intValue() > 0){
			lineBuilder.append(getTextTotalAlignRight("Adjustment:@);"
					+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getAdjustment()), charCount, printerType));
		}


		// The tax rows, rule and Grand Total are appended as one chain at the end, after rounding
		// and adjustment.
		lineBuilder.append(taxLineBuilder)
				.append(generateDotLineString(charCount, "-"))
				.append("\n")
				.append(getTextTotalAlignRight("Grand Total: @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, header.getNetPayable()), charCount, printerType))
				.append("\n");

		return lineBuilder;
	}

	/**
	 * Line formatted:
	 *                  Tax Summary:
	 *                    Regional:                    999.999
	 *                    Internal:               999.99999999
	 *
	 * @param billingReceipt
	 *            : receipt header
	 * @param billingLineReceiptSet
	 *            : receipt lines
	 * @return tax summary lines, empty if no tax was found
	 */
	private static StringBuilder getIndividualTaxSummaryLines(Context context, int charCount, VU_SAL_SalesInvoiceReceipt billingReceipt,
															  ArrayList<VU_SAL_SalesInvoiceLinesReceipt> billingLineReceiptSet) {
		// Builds the "Tax Summary" block. Line taxes are merged by name through addTaxSummary,
		// with each line's price as the taxable amount, and then the header taxes are merged in
		// with the header's total taxable. Here a line tax needs only a name and a non-null
		// amount, so negative amounts count too. When the list stays empty nothing is returned,
		// not even the heading.
		StringBuilder lineBuilder = new StringBuilder();

		ArrayList<TaxSummary> taxSummaryList = new ArrayList<>();

		// Each line may add up to three taxes; lines that share a tax name fold into one entry.
		for(VU_SAL_SalesInvoiceLinesReceipt billingLineReceipt : billingLineReceiptSet){

			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax1Name()) &&  billingLineReceipt.getLineTax1() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax1Name(),billingLineReceipt.getTax1Rate(),billingLineReceipt.getLineTax1(),billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax2Name()) &&  billingLineReceipt.getLineTax2() != null){

				addTaxSummary(taxSummaryList,billingLineReceipt.getTax2Name(),billingLineReceipt.getTax2Rate(),
						billingLineReceipt.getLineTax2(),
						billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax3Name()) &&  billingLineReceipt.getLineTax3() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax3Name(),billingLineReceipt.getTax3Rate(),
						billingLineReceipt.getLineTax3(),
						billingLineReceipt.getLinePrice());
			}
		}


		// Both branches merge the header taxes after all line taxes, so a header tax with the same
		// name as a line tax is added into that entry rather than listed again.
		if(CustomizationHelper.isNovaStoreBuild()){
			//nova store customization : only add header tax, if tax found on line level
			if(!taxSummaryList.isEmpty()  && !ValidationHelper.isNullOrEmpty(taxSummaryList.get(0).getTaxName()) ){
				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
				}
			}
		}else{
			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
			}
		}

		StringBuilder taxStringBuilder =  new StringBuilder();
		// The heading is the rpt_tax_summary resource followed by ':' on its own line.
		if(!taxSummaryList.isEmpty()) {
			taxStringBuilder.append(context.getResources().getString(R.string.rpt_tax_summary));
			taxStringBuilder.append(":");
			taxStringBuilder.append("\n");

			// Each entry prints its name on the left and its summed tax on the right; the rates
			// and taxable amounts kept by addTaxSummary are not printed.
			for (TaxSummary taxSummary : taxSummaryList) {
				taxStringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName()
						+ ": @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), charCount));
			}

			// A blank line closes the block so the payment lines start apart from it.
			lineBuilder.append(taxStringBuilder);
			lineBuilder.append("\n");
		}

		return lineBuilder;
	}

	/**
	 * Order version of the tax summary; the merge order and empty-list behaviour are the same as
	 * for invoices.
	 */
	private static StringBuilder getIndividualTaxSummaryLines(Context context, int charCount, VU_SAL_SalesOrderReceipts billingReceipt,
															  ArrayList<VU_SAL_SalesOrderLineReceipts> billingLineReceiptSet) {
		StringBuilder lineBuilder = new StringBuilder();

		ArrayList<TaxSummary> taxSummaryList = new ArrayList<>();

		for(VU_SAL_SalesOrderLineReceipts billingLineReceipt : billingLineReceiptSet){

			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax1Name()) &&  billingLineReceipt.getLineTax1() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax1Name(),billingLineReceipt.getTax1Rate(),billingLineReceipt.getLineTax1(),billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax2Name()) &&  billingLineReceipt.getLineTax2() != null){

				addTaxSummary(taxSummaryList,billingLineReceipt.getTax2Name(),billingLineReceipt.getTax2Rate(),
						billingLineReceipt.getLineTax2(),
						billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax3Name()) &&  billingLineReceipt.getLineTax3() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax3Name(),billingLineReceipt.getTax3Rate(),
						billingLineReceipt.getLineTax3(),
						billingLineReceipt.getLinePrice());
			}
		}

		// The flavour check from CustomizationHelper decides whether header taxes need a named
		// line tax first; in both cases they are merged after the line taxes.
		if(CustomizationHelper.isNovaStoreBuild()){
			//nova store customization : only add header tax, if tax found on line level
			if(!taxSummaryList.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaryList.get(0).getTaxName()) ){
				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
				}
			}
		}else{
			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
			}
		}

		StringBuilder taxStringBuilder =  new StringBuilder();
		if(!taxSummaryList.isEmpty()) {
			taxStringBuilder.append(context.getResources().getString(R.string.rpt_tax_summary));
			taxStringBuilder.append(":");
			taxStringBuilder.append("\n");

			for (TaxSummary taxSummary : taxSummaryList) {
				taxStringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName()
						+ ": @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), charCount));
			}

			lineBuilder.append(taxStringBuilder);
			lineBuilder.append("\n");
		}

		return lineBuilder;
	}

	/**
	 * Quotation version of the tax summary, identical in logic to the invoice and order versions.
	 */
	private static StringBuilder getIndividualTaxSummaryLines(Context context, int charCount, VU_SAL_SalesQuotationReceipt billingReceipt,
															  ArrayList<VU_SAL_SalesQuotationReceiptLine> billingLineReceiptSet) {
		StringBuilder lineBuilder = new StringBuilder();

		ArrayList<TaxSummary> taxSummaryList = new ArrayList<>();

		for(VU_SAL_SalesQuotationReceiptLine billingLineReceipt : billingLineReceiptSet){

			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax1Name()) &&  billingLineReceipt.getLineTax1() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax1Name(),billingLineReceipt.getTax1Rate(),billingLineReceipt.getLineTax1(),billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax2Name()) &&  billingLineReceipt.getLineTax2() != null){

				addTaxSummary(taxSummaryList,billingLineReceipt.getTax2Name(),billingLineReceipt.getTax2Rate(),
						billingLineReceipt.getLineTax2(),
						billingLineReceipt.getLinePrice());
			}
			if(!ValidationHelper.isNullOrEmpty(billingLineReceipt.getTax3Name()) &&  billingLineReceipt.getLineTax3() != null){
				addTaxSummary(taxSummaryList,billingLineReceipt.getTax3Name(),billingLineReceipt.getTax3Rate(),
						billingLineReceipt.getLineTax3(),
						billingLineReceipt.getLinePrice());
			}
		}

		// As in the other versions, header taxes are merged after the line taxes, and under the
		// checked flavour only when a named line tax exists.
		if(CustomizationHelper.isNovaStoreBuild()){
			//nova store customization : only add header tax, if tax found on line level
			if(!taxSummaryList.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaryList.get(0).getTaxName()) ){
				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
				}

				if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
					addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
				}
			}
		}else{
			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName1()) &&  billingReceipt.getTax1() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName1(),billingReceipt.getTaxRate1(),billingReceipt.getTax1(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName2()) &&  billingReceipt.getTax2() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName2(),billingReceipt.getTaxRate2(),billingReceipt.getTax2(),billingReceipt.getTotalTaxable());
			}

			if(!ValidationHelper.isNullOrEmpty(billingReceipt.getTaxName3()) &&  billingReceipt.getTax3() != null){
				addTaxSummary(taxSummaryList,billingReceipt.getTaxName3(),billingReceipt.getTaxRate3(),billingReceipt.getTax3(),billingReceipt.getTotalTaxable());
			}
		}

		StringBuilder taxStringBuilder =  new StringBuilder();
		if(!taxSummaryList.isEmpty()) {
			taxStringBuilder.append(context.getResources().getString(R.string.rpt_tax_summary));
			taxStringBuilder.append(":");
			taxStringBuilder.append("\n");

			for (TaxSummary taxSummary : taxSummaryList) {
				taxStringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName()
						+ ": @);"
						+ ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), charCount));
			}

			lineBuilder.append(taxStringBuilder);
			lineBuilder.append("\n");
		}

		return lineBuilder;
	}



    /**
     * Builds the payment block for a sales invoice. Each payment line is mapped by its mode code
     * to a PaymentMode label and summed per label by addPaymentSummary, keeping first-seen order;
     * codes the switch does not list are left out. With no payment lines it prints the net
     * receivable as due instead. A QR placeholder token is appended when a QRCODE line was seen
     * and the QR payment mode is enabled.
     */
    private static StringBuilder getPaymentLines(Context context, int printerSize, VU_SAL_SalesInvoiceReceipt salesInvoice, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines) {

        // Set only by a QRCODE payment line; it gates the QR token written at the end.
        boolean enableQRPrint = false;
        StringBuilder result = new StringBuilder();
        StringBuilder paymentBuilder = new StringBuilder();

        if (paymentLines != null && !paymentLines.isEmpty()) {

            ArrayList<PaymentSummary> paymentSummaries = new ArrayList<>();

            // Add all payment modes
            for (VU_ACC_PaymentLineReceipt paymentLine : paymentLines) {

                // getPaymentModeCode() must be non-null, because a switch on a null String throws
                // NullPointerException.
                switch (paymentLine.getPaymentModeCode()) {
                    case "BP50":
                        addPaymentSummary(paymentSummaries, PaymentMode.BP50.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BP5000":
                        addPaymentSummary(paymentSummaries, PaymentMode.BP5000.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "G-MONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.G_MONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    // Two codes fall through to one label, so their amounts sum into a single CARD
                    // row.
                    case "NovaPay":
                    case "CARD":
                        addPaymentSummary(paymentSummaries, PaymentMode.CARD.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "E-ZWICH":
                        addPaymentSummary(paymentSummaries, PaymentMode.E_ZWICH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "PAXA920":
                        addPaymentSummary(paymentSummaries, PaymentMode.PAXA920.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CASH":
                        // Cash
                        addPaymentSummary(paymentSummaries, PaymentMode.CASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MSwipe":
                        addPaymentSummary(paymentSummaries, PaymentMode.MSWIPE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "NORRORA":
                        addPaymentSummary(paymentSummaries, PaymentMode.NORRORA.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODAFONE":
                        addPaymentSummary(paymentSummaries, PaymentMode.VODAFONE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODACASH":
                        addPaymentSummary(paymentSummaries, PaymentMode.VODACASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BANK":
                        // Bank
                        addPaymentSummary(paymentSummaries, PaymentMode.BANK.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MTNMOBILEMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.MTNMOBILEMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ONGOMPOS":
                        addPaymentSummary(paymentSummaries, PaymentMode.ONGOMPOS.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ONGOWALLET":
                        addPaymentSummary(paymentSummaries, PaymentMode.ONGOWALLET.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "OLAMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.OLAMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELTIGOMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.AIRTELTIGOMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "ZEEPAY":
                        addPaymentSummary(paymentSummaries, PaymentMode.ZEEPAY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "INSTAMOJO":
                        addPaymentSummary(paymentSummaries, PaymentMode.INSTAMOJO.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ADVANCE_RECEIVED":
                        addPaymentSummary(paymentSummaries, PaymentMode.ADVANCE_RECEIVED.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CHEQUE":
                        addPaymentSummary(paymentSummaries, PaymentMode.CHEQUE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CREDITNOTE":
                        addPaymentSummary(paymentSummaries, PaymentMode.CREDITNOTE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.AIRTELMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "DEBITNOTE":
                        addPaymentSummary(paymentSummaries, PaymentMode.DEBITNOTE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    // Records that a QR payment exists; the placeholder token is written later
                    // only if the QR setting is also on.
                    case "QRCODE":
                        addPaymentSummary(paymentSummaries, PaymentMode.QRCODE.getValue(), paymentLine.getTransactionAmount());
                        enableQRPrint = true;
                        break;
                    case "AADHAARPAYMENT":
                        addPaymentSummary(paymentSummaries, PaymentMode.AADHAARPAYMENT.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "BHIM":
                        addPaymentSummary(paymentSummaries, PaymentMode.BHIM.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "GHQR":
                        addPaymentSummary(paymentSummaries, PaymentMode.GHQR.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "GPAY":
                        addPaymentSummary(paymentSummaries, PaymentMode.GPAY.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "PAYTM":
                        addPaymentSummary(paymentSummaries, PaymentMode.PAYTM.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "THAWANI_WALLET":
                        addPaymentSummary(paymentSummaries, PaymentMode.THAWANI_WALLET.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VOUCHER":
                        addPaymentSummary(paymentSummaries, PaymentMode.VOUCHER.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "MOBIKWIK":
                        addPaymentSummary(paymentSummaries, PaymentMode.MOBIKWIK.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "FREECHARGE":
                        addPaymentSummary(paymentSummaries, PaymentMode.FREECHARGE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "LOYALTYPOINTS":
                        // the redeem line ReceiptHelper adds, under its own name
                        addPaymentSummary(paymentSummaries, paymentLine.getPaymentMode(), paymentLine.getTransactionAmount());
                        break;
                }
            }

            // Print all payments
            paymentBuilder.append(context.getResources().getString(R.string.btn_payment)).append(":").append("\n");

            // Rows print in the order their labels were first seen, each with the label on the
            // left and the summed amount on the right.
            for (int idx = 0; idx < paymentSummaries.size(); idx++) {
                PaymentSummary summary = paymentSummaries.get(idx);
                paymentBuilder.append(getTextAlignLeftRight(summary.getPaymentType() + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, summary.getTransactionAmount()), printerSize));

                // CASH
                if (summary.getPaymentType().equals("CASH")) {
                    // Tendered amount and change print only when the tendered amount is above
                    // zero. The tendered amounts of the cash lines are summed; change is tendered
                    // minus this summary's amount, e.g. tendered 500.00 on 420.00 prints 80.00.
                    BigDecimal tendered = BigDecimal.ZERO;
                    // Tendered amounts are read from the raw payment lines, not from the
                    // summaries, and every CASH line's tendered value must be non-null for
                    // BigDecimal.add.
                    for (VU_ACC_PaymentLineReceipt paymentLine : paymentLines)
                        if ("CASH".equals(paymentLine.getPaymentModeCode())) tendered = tendered.add(paymentLine.getTenderedAmount());
                    if (tendered.compareTo(BigDecimal.ZERO) > 0) {
                        paymentBuilder.append(getTextAlignLeftRight("  Tendered Amount@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, tendered), printerSize));
                        paymentBuilder.append(getTextAlignLeftRight("  Change@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, tendered.subtract(summary.getTransactionAmount())), printerSize));
                    }
                }
            }
        } else {
            // invoice not paid.
            paymentBuilder.append(context.getResources().getString(R.string.btn_payment)).append(":").append("\n");
            // For unpaid invoices both labels print the same net receivable, and only when its
            // integer part is non-zero.
            if (salesInvoice.getNetReceivable() != null && salesInvoice.getNetReceivable().intValue() != 0) {
                paymentBuilder.append(getTextAlignLeftRight("Due Amount@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, salesInvoice.getNetReceivable()), printerSize));
            }
            if (salesInvoice.getNetReceivable() != null && salesInvoice.getNetReceivable().intValue() != 0) {
                paymentBuilder.append(getTextAlignLeftRight("Due@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, salesInvoice.getNetReceivable()), printerSize));
            }
        }
        // A blank line ends the payment block before the optional QR token.
        result.append(paymentBuilder).append("\n");

        //  QR Code
        boolean isQRCodePaymentModeEnabled = BL_APP_Management.isQRCodePaymentModeEnabled(context);
        // "@QRCodePrint@" is written as a literal token on its own, followed by a newline.
        if (isQRCodePaymentModeEnabled && enableQRPrint){
            result.append("@QRCodePrint@");
        }

        result.append("\n");
        return result;
    }

    /**
     * Purchase counterpart of getPaymentLines: it uses the same code-to-label mapping and
     * per-label summing for the listed codes, without tendered amount, change or QR handling.
     * Unpaid purchases show the net payable as due, and only when its integer part is non-zero.
     */
    private static StringBuilder getPaymentLines(Context context, int printerSize, VU_PUR_PurchaseInvoice salesInvoice, ArrayList<ACC_PaymentLine> paymentLines) {
        StringBuilder result = new StringBuilder();
        StringBuilder paymentBuilder = new StringBuilder();

        if (paymentLines != null && !paymentLines.isEmpty()) {

            ArrayList<PaymentSummary> paymentSummaries = new ArrayList<>();

            // Add all payment modes
            for (ACC_PaymentLine paymentLine : paymentLines) {

                // As in the sales version, a null mode code makes the switch throw, and codes that
                // are not listed contribute nothing.
                switch (paymentLine.getPaymentModeCode()) {
                    case "BP50":
                        addPaymentSummary(paymentSummaries, PaymentMode.BP50.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BP5000":
                        addPaymentSummary(paymentSummaries, PaymentMode.BP5000.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "G-MONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.G_MONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CARD":
                        addPaymentSummary(paymentSummaries, PaymentMode.CARD.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "E-ZWICH":
                        addPaymentSummary(paymentSummaries, PaymentMode.E_ZWICH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "PAXA920":
                        addPaymentSummary(paymentSummaries, PaymentMode.PAXA920.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CASH":
                        // Cash
                        addPaymentSummary(paymentSummaries, PaymentMode.CASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MSwipe":
                        addPaymentSummary(paymentSummaries, PaymentMode.MSWIPE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "NORRORA":
                        addPaymentSummary(paymentSummaries, PaymentMode.NORRORA.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODAFONE":
                        addPaymentSummary(paymentSummaries, PaymentMode.VODAFONE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODACASH":
                        addPaymentSummary(paymentSummaries, PaymentMode.VODACASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BANK":
                        // Bank
                        addPaymentSummary(paymentSummaries, PaymentMode.BANK.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MTNMOBILEMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.MTNMOBILEMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ONGOMPOS":
                        addPaymentSummary(paymentSummaries, PaymentMode.ONGOMPOS.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ONGOWALLET":
                        addPaymentSummary(paymentSummaries, PaymentMode.ONGOWALLET.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "OLAMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.OLAMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELTIGOMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.AIRTELTIGOMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "ZEEPAY":
                        addPaymentSummary(paymentSummaries, PaymentMode.ZEEPAY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "INSTAMOJO":
                        addPaymentSummary(paymentSummaries, PaymentMode.INSTAMOJO.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ADVANCE_RECEIVED":
                        addPaymentSummary(paymentSummaries, PaymentMode.ADVANCE_RECEIVED.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CHEQUE":
                        addPaymentSummary(paymentSummaries, PaymentMode.CHEQUE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CREDITNOTE":
                        addPaymentSummary(paymentSummaries, PaymentMode.CREDITNOTE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELMONEY":
                        addPaymentSummary(paymentSummaries, PaymentMode.AIRTELMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "DEBITNOTE":
                        addPaymentSummary(paymentSummaries, PaymentMode.DEBITNOTE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AADHAARPAYMENT":
                        addPaymentSummary(paymentSummaries, PaymentMode.AADHAARPAYMENT.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BHIM":
                        addPaymentSummary(paymentSummaries, PaymentMode.BHIM.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "GHQR":
                        addPaymentSummary(paymentSummaries, PaymentMode.GHQR.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "GPAY":
                        addPaymentSummary(paymentSummaries, PaymentMode.GPAY.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "PAYTM":
                        addPaymentSummary(paymentSummaries, PaymentMode.PAYTM.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "THAWANI_WALLET":
                        addPaymentSummary(paymentSummaries, PaymentMode.THAWANI_WALLET.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VOUCHER":
                        addPaymentSummary(paymentSummaries, PaymentMode.VOUCHER.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "MOBIKWIK":
                        addPaymentSummary(paymentSummaries, PaymentMode.MOBIKWIK.getValue(), paymentLine.getTransactionAmount());
                        break;

                    case "FREECHARGE":
                        addPaymentSummary(paymentSummaries, PaymentMode.FREECHARGE.getValue(), paymentLine.getTransactionAmount());
                        break;
                }
            }

            // Print all payments
            paymentBuilder.append(context.getResources().getString(R.string.btn_payment)).append(":").append("\n");

            // Each summed mode prints label-left and amount-right at the full printer width.
            for (int idx = 0; idx < paymentSummaries.size(); idx++) {
                PaymentSummary summary = paymentSummaries.get(idx);
                paymentBuilder.append(getTextAlignLeftRight(summary.getPaymentType() + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, summary.getTransactionAmount()), printerSize));
            }
        } else {
            // invoice not paid.
            paymentBuilder.append(context.getResources().getString(R.string.btn_payment)).append(":").append("\n");
            if (salesInvoice.getNetPayable() != null && salesInvoice.getNetPayable().intValue() != 0) {
                paymentBuilder.append(getTextAlignLeftRight("Due Amount@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, salesInvoice.getNetPayable()), printerSize));
            }
        }
        result.append(paymentBuilder).append("\n");
        return result;
    }

    /**
     * Appends the item count and the total quantity. The count row is "Total No. of" with the
     * count at the right margin, followed on its own line by "Products/Services:". The quantity
     * label is the txt_total_quanity resource cut before its first ':', so that resource must
     * contain a colon or substring(0, -1) throws. Qty is joined by string concatenation, so any
     * object prints through toString().
     */
    private static StringBuilder getTotalCountItems(Context context, int printerSize, int invoicelinesCount, Object Qty) {
        StringBuilder result = new StringBuilder();
        String salesInsoiceLinesCount = "Total No. of@);" + invoicelinesCount;
        result.append(getTextAlignLeftRight(salesInsoiceLinesCount, printerSize));
        result.append("Products/Services:").append("\n");
        result.append(getTextAlignLeftRight(context.getString(R.string.txt_total_quanity).substring(0, context.getString(R.string.txt_total_quanity).indexOf(":")) + "@);" + Qty, printerSize));
        return result;
    }

    /**
     * Adds a bold "Total Savings" block when the invoice has a discount on total or any line
     * discount. The amount is the absolute discount on total plus the sum of line discounts: a
     * discount on total of -20.00 with line discounts of 5.00 and 3.50 prints 28.50. Line
     * discounts are summed as double, and each line's getLineDiscount() must be non-null. When
     * there are lines, a newline is written even if no block follows.
     */
    private static StringBuilder getTotalSavings(Context context, int printerSize, VU_SAL_SalesInvoiceReceipt salesInvoice, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLines) {

        StringBuilder result = new StringBuilder();
        double totalLineDiscount = 0;

        if (salesInvoiceLines != null && !salesInvoiceLines.isEmpty()) {
            result.append("\n");

            for (int i = 0; i < salesInvoiceLines.size(); i++) {
                totalLineDiscount = totalLineDiscount + salesInvoiceLines.get(i).getLineDiscount().doubleValue();
            }

        }

        // A non-zero discount on total takes this branch even when every line discount is zero;
        // the else branch covers invoices with line discounts only.
        if (salesInvoice.getDiscountOnTotal() != null && salesInvoice.getDiscountOnTotal().compareTo(BigDecimal.ZERO) != 0) {

            // The label and the amount are separate bold, double-size pieces between two dashed
            // rules.
            result.append(generateDotLineString(printerSize, "-"))
                    .append("\n")
                    .append(boldTextSizeAppend("Total Savings: "))
                    .append(boldTextSizeAppend(ValueFormatter.convertToCurrencywithoutSymbol(context, salesInvoice.getDiscountOnTotal().abs().add(BigDecimal.valueOf(totalLineDiscount)))))
                    .append("\n")
                    .append(generateDotLineString(printerSize, "-"))
                    .append("\n");

        } else if (totalLineDiscount != 0) {

            result.append(generateDotLineString(printerSize, "-"))
                    .append("\n")
                    .append(boldTextSizeAppend("Total Savings: "))
                    .append(boldTextSizeAppend(ValueFormatter.convertToCurrencywithoutSymbol(context, BigDecimal.valueOf(totalLineDiscount))))
                    .append("\n")
                    .append(generateDotLineString(printerSize, "-"))
                    .append("\n");
        }

        return result;

    }

    /**
     * Appends the footer. When the receipt settings enable it, "generated by", the logged-in user
     * id and a powered-by line with the app name come first; then the issue date is centred and "E
     * & OE" is placed at the right margin. printerWidth is the printer type passed to the
     * dot-centring helpers; uuobdetails is not read.
     */
    private static StringBuilder getGeneratedBy(Context context, int printerSize, String printerWidth, VU_UMX_UserOrgBranch uuobdetails, Date issueDate) {
        SecurityContext securityContext = new SecurityContext(context);
        int dotCount = printerSize;
        StringBuilder result = new StringBuilder();

        boolean showGeneratedByUser = BL_UMX_Management.getBranchReceiptSettings(context, null).isShowGeneratedByUser();
        if (showGeneratedByUser) {

            // dotCount -= 1 is evaluated as an argument, so the user-id line is centred in
            // printSize - 1 characters (31 on a 32-character receipt), while the title and
            // powered-by lines use the full width.
            result.append(getTextAlignCenterDot(context.getString(R.string.generated_by_text), dotCount, printerWidth))
                    .append(getTextAlignCenterDot(securityContext.getLoggedUserID(), dotCount -= 1, printerWidth))
                    .append(getTextAlignCenterDot(context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context), printerSize, printerWidth));
        }

        // The "E & OE" row has a single space on the left of the separator, so
        // getTextTotalAlignRight pads it into its 12-character value field; at width 32 that gives
        // 19 leading pad units.
        result.append(getTextAlignCenterDot(ValueFormatter.formatPrintDateForEnglish(issueDate), printerSize, printerWidth))
                .append(getTextTotalAlignRight(" @);" + "E & OE", printerSize, printerWidth));

        return result;
    }

    /**
     * Appends indented detail rows under an invoice item. It prints each named discount with a
     * positive percentage, or a plain "Line Discount" row when no discount name is set, and then
     * each named tax with its line amount. Named discount amounts are recomputed as unit price ×
     * quantity × percentage / 100 rather than read from the line: unit 50.00, quantity 2 and 10%
     * print 10.00. Division by 100 always terminates, so BigDecimal.divide without a scale does
     * not throw here.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_SAL_SalesInvoiceLinesReceipt salesInvoiceLineModel, StringBuilder sb) {
        // Named discounts print only when the total line discount is positive; each percentage
        // getter is read only when its discount name is set.
        if (salesInvoiceLineModel.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName()) && salesInvoiceLineModel.getPercentage().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getDiscountName() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesInvoiceLineModel.getQuantity()))
                                .multiply((salesInvoiceLineModel.getPercentage().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName2()) && salesInvoiceLineModel.getPercentage2().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getDiscountName2() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesInvoiceLineModel.getQuantity()))
                                .multiply((salesInvoiceLineModel.getPercentage2().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName3()) && salesInvoiceLineModel.getPercentage3().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getDiscountName3() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesInvoiceLineModel.getQuantity()))
                                .multiply((salesInvoiceLineModel.getPercentage3().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }
        }
        // The unnamed fallback uses the absolute line discount, so it also prints for negative
        // values.
        if (ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName()) && ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName2()) && ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getDiscountName3()) && salesInvoiceLineModel.getLineDiscount().abs().doubleValue() > 0.0) {
            sb.append(getTextLeftAlign("  Line Discount : " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineDiscount().abs()), lineLength)).append("\n");
        }
        // A tax prints whenever its name is set, even when its line amount is 0.00.
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesInvoiceLineModel.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + salesInvoiceLineModel.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesInvoiceLineModel.getLineTax3()), lineLength)).append("\n");
        }
    }

    /**
     * Purchase lines carry a single discount row, labelled "Line Discount" because discountName is
     * never assigned, and printed from the negated amount: a line discount of 12.00 goes to the
     * formatter as -12.00. The tax rows follow the same rule as for sales lines.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_PUR_PurchaseInvoiceLine purchaseInvoiceLineModel, StringBuilder sb) {
        if (purchaseInvoiceLineModel.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            String discountName = null;

            sb.append(getTextLeftAlign("  " + (ValidationHelper.isNullOrEmpty(discountName) ? "Line Discount" : discountName) + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineDiscount().negate()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceLineModel.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + purchaseInvoiceLineModel.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceLineModel.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + purchaseInvoiceLineModel.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceLineModel.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + purchaseInvoiceLineModel.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, purchaseInvoiceLineModel.getLineTax3()), lineLength)).append("\n");
        }
    }

    /**
     * Quotation version of the item detail rows; it follows the same discount and tax rules as the
     * invoice version, including the recomputed percentage amounts.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_SAL_SalesQuotationReceiptLine salesQuotationInvoiceLineModel, StringBuilder sb) {
        if (salesQuotationInvoiceLineModel.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName()) && salesQuotationInvoiceLineModel.getPercentage().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getDiscountName() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesQuotationInvoiceLineModel.getQuantity()))
                                .multiply((salesQuotationInvoiceLineModel.getPercentage().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName2()) && salesQuotationInvoiceLineModel.getPercentage2().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getDiscountName2() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesQuotationInvoiceLineModel.getQuantity()))
                                .multiply((salesQuotationInvoiceLineModel.getPercentage2().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName3()) && salesQuotationInvoiceLineModel.getPercentage3().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getDiscountName3() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesQuotationInvoiceLineModel.getQuantity()))
                                .multiply((salesQuotationInvoiceLineModel.getPercentage3().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }
        }
        // With no discount names set, the absolute line discount prints as a single "Line
        // Discount" row.
        if (ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName()) && ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName2()) && ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getDiscountName3()) && salesQuotationInvoiceLineModel.getLineDiscount().abs().doubleValue() > 0.0) {
            sb.append(getTextLeftAlign("  Line Discount : " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineDiscount().abs()), lineLength)).append("\n");
        }

        if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesQuotationInvoiceLineModel.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + salesQuotationInvoiceLineModel.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesQuotationInvoiceLineModel.getLineTax3()), lineLength)).append("\n");
        }

    }

    /**
     * Order version of the item detail rows, with the same discount recomputation, fallback row
     * and tax rows as the invoice version.
     */
    private static void getTaxOfItem(Context mContext, int lineLength, VU_SAL_SalesOrderLineReceipts salesOrderLineReceipts, StringBuilder sb) {
        if (salesOrderLineReceipts.getLineDiscount().compareTo(BigDecimal.ZERO) > 0) {
            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName()) && salesOrderLineReceipts.getPercentage().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getDiscountName() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesOrderLineReceipts.getQuantity()))
                                .multiply((salesOrderLineReceipts.getPercentage().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName2()) && salesOrderLineReceipts.getPercentage2().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getDiscountName2() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesOrderLineReceipts.getQuantity()))
                                .multiply((salesOrderLineReceipts.getPercentage2().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName3()) && salesOrderLineReceipts.getPercentage3().doubleValue() > 0.0) {
                sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getDiscountName3() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getUnitPrice()
                                .multiply(BigDecimal.valueOf(salesOrderLineReceipts.getQuantity()))
                                .multiply((salesOrderLineReceipts.getPercentage3().divide(BigDecimal.valueOf(100))))
                        )
                        , lineLength))
                        .append("\n");
            }
        }
        // This fallback row prints only when none of the three discount names is set.
        if (ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName()) && ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName2()) && ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getDiscountName3()) && salesOrderLineReceipts.getLineDiscount().abs().doubleValue() > 0.0) {
            sb.append(getTextLeftAlign("  Line Discount : " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineDiscount().abs()), lineLength)).append("\n");
        }

        if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax1Name())) {
            sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getTax1Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineTax1()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax2Name())) {
            sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getTax2Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineTax2()), lineLength)).append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(salesOrderLineReceipts.getTax3Name())) {
            sb.append(getTextLeftAlign("  " + salesOrderLineReceipts.getTax3Name() + ": " + ValueFormatter.convertToCurrencywithoutSymbol(mContext, salesOrderLineReceipts.getLineTax3()), lineLength)).append("\n");
        }

    }
    /**
     * Writes the wrapped rows from getItemProductLine into sb: the item text padded to strLen,
     * then qty, optional mrp, unit price and amount, each right-aligned in colLen through
     * prefixSuffix. Before writing it may append a "STEP" marker once sb holds 1800 or more
     * characters: a marker is added if none exists yet, or if the text after the last marker is
     * itself 1800 or longer. For example, sb of 2500 characters whose last marker sits at 1000
     * leaves a 1500 tail, so no marker is added.
     */
    private static void getItemLine(Context mContext, List<HashMap<String, Object>> list,
                                    StringBuilder sb, int strLen, int colLen) {
        // Insert a "STEP" marker once the current chunk reaches 1800 characters
        try {
            if (sb.toString().length() >= 1800) {
                if (sb.toString().contains("STEP")) {
                    String[] arrayStep = sb.toString().split("STEP");
                    if (arrayStep[arrayStep.length - 1].length() >= 1800) {
                        sb.append("STEP");
                    }
                } else {
                    sb.append("STEP");
                }
            }
        } catch (Exception e) {
            // A failure during the marker check is only logged; the rows are still written.
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        // count is the row index within this item; tes pads before the mrp and unit columns and
        // tes1 before the amount column, and both stay 0 unless the printer-type check below sets
        // them.
        int count = 0;
        int tes = 0;
        int tes1 = 0;
        for (HashMap<String, Object> item : list) {
            // Telpo900 gets extra spacing before the price columns on the first row only
            if (mPrinterType.equals(Enumerators.PrinterType.Telpo900.getValue())) {
                tes = 2;
                if (count == 0) {
                    tes1 = 2;
                } else {
                    tes = 0;
                    tes1 = 0;
                }
            }

            if (item.containsKey("item")) {
                // An item piece of exactly "@" is printed as blank space of strLen width.
                if (!Objects.requireNonNull(item.get("item")).equals("@")) {
                    sb.append(item.get("item"));
                    sb.append(appendEmpty(strLen - String.valueOf(item.get("item")).length()));
                } else {
                    sb.append(appendEmpty(strLen));
                }
            }
            // A row with no qty piece still gets colLen of blank space so the later columns stay
            // aligned; the mrp column is written only when the row carries one.
            if (item.containsKey("qty")) {
                sb.append(appendEmpty(0).append(prefixSuffix(String.valueOf(item.get("qty")), colLen)));
            } else {
                sb.append(appendEmpty(colLen));
            }
            if (item.containsKey("mrp")) {
                if (item.containsKey("mrp")) {
                    sb.append(appendEmpty(tes).append(prefixSuffix(String.valueOf(item.get("mrp")), colLen)));
                } else {
                    sb.append(appendEmpty(colLen));
                }
            }
            if (item.containsKey("unit")) {
                sb.append(appendEmpty(tes).append(prefixSuffix(String.valueOf(item.get("unit")), colLen)));
            } else {
                sb.append(appendEmpty(colLen));
            }
            if (item.containsKey("amt")) {
                sb.append(appendEmpty(tes1).append(prefixSuffix(String.valueOf(item.get("amt")), colLen)));
            } else {
                sb.append(appendEmpty(colLen));
            }
            // Each wrapped row ends with its own newline, so one item can take several printed
            // rows.
            sb.append("\n");
            count++;
        }
    }

    /**
     * Mutable row holder used while merging wrapped column pieces: row n takes the n-th piece of
     * each column, and a field left null means that column is blank on that row.
     * getTextAlignLeftRightAlign reuses it with only item and amountPrice.
     */
    public static class ProductTxtReceipteModel {

        String item;
        String qty;
        String mrpPrice;
        String unitPrice;
        String amountPrice;
    }

    // Wraps each column's text to its column width and returns one map per printed row
    private static List<HashMap<String, Object>> getItemProductLine(String strItem,
                                                                    String strQty,
                                                                    String strLineUnit,
                                                                    String strMRP,
                                                                    String strUnitPrice,
                                                                    String strAmountPrice,
                                                                    String strHSNCode, String remarks,
                                                                    int length, boolean isMRP) {
        // The returned maps use the keys "item", "qty", "mrp", "unit" and "amt", which getItemLine
        // reads; strHSNCode is not used in building them.
        List<HashMap<String, Object>> listItem = new ArrayList<>();
        List<String> listTxtProduct = new ArrayList<>();
        List<String> listTxtQty = new ArrayList<>();
        List<String> listTxtUnitPrice = new ArrayList<>();
        List<String> listTxtMrp = new ArrayList<>();
        List<String> listTxtAmount = new ArrayList<>();
        String strRemarks = "";
        if (!ValidationHelper.isNullOrEmpty(remarks))
            strRemarks = remarks;
        // A trailing space on the item and a leading space on each number keep adjacent columns
        // from touching; qty carries its unit, so 2 and "kg" become " 2 kg".
        strItem = strItem + " ";
        strQty = " " + strQty + " " + strLineUnit;
        strMRP = " " + strMRP;
        strUnitPrice = " " + strUnitPrice;
        strAmountPrice = " " + strAmountPrice;
        // Column width is the length divided by the column count (5 with MRP, 4 without), with the
        // remainder given to the item column: length 42 with four columns gives colWidth 10 and
        // lastColWidth 12, while length 32 gives 8 and 8.
        int colNo = isMRP ? 5 : 4;
        int colWidth = length / colNo;
        int totalColWidth = colWidth * colNo;
        int lastColWidth = 0;
        if (totalColWidth == length)
            lastColWidth = colWidth;
        else {
            lastColWidth = length - totalColWidth + colWidth;
        }
        int productLen = strItem.length();
        int qtyLen = strQty.length();
        int unitPriceLen = strUnitPrice.length();
        int amountLen = strAmountPrice.length();
        int mrpLen = strMRP.length();
        int remarksLen = 0;
        if (strRemarks != null) {
            remarksLen = strRemarks.length();
        }
        // Text at least as long as its column is cut into pieces of exactly lastColWidth
        // characters plus a shorter tail: a 20-character name with lastColWidth 8 gives pieces of
        // 8, 8 and 4. A name exactly 8 long takes this branch too and yields a single piece.
        if (productLen >= lastColWidth) {
            boolean newLineOcc = false;
            StringBuilder itemStr = new StringBuilder();
            char[] charItem = strItem.toCharArray();
            int count = 0;
            for (int item = 0; item < productLen; item++) {
                count++;
                if (count < lastColWidth) {
                    itemStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtProduct.add(itemStr.append(charItem[item]).toString());
                    itemStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtProduct.add(itemStr.toString());
            }
        } else {
            listTxtProduct.add(strItem);
        }
        // Long remarks are cut the same way and added as extra item-column rows under the product
        // name pieces.
        if (remarksLen >= lastColWidth) {
            boolean newLineOcc = false;
            StringBuilder itemStr = new StringBuilder();
            if (strRemarks != null) {
                char[] charItem = strRemarks.toCharArray();
                int count = 0;
                for (int item = 0; item < remarksLen; item++) {
                    count++;
                    if (count < lastColWidth) {
                        itemStr.append(charItem[item]);
                        newLineOcc = true;
                    } else {
                        listTxtProduct.add(itemStr.append(charItem[item]).toString());
                        itemStr = new StringBuilder();
                        count = 0;
                        newLineOcc = false;
                    }
                }
            }
            if (newLineOcc) {
                listTxtProduct.add(itemStr.toString());
            }
        }
        // Qty, unit price, MRP and amount are cut at colWidth by the same rule, so a long amount
        // wraps onto later rows within its own column.
        if (qtyLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder qtyStr = new StringBuilder();
            char[] charItem = strQty.toCharArray();
            int count = 0;
            for (int item = 0; item < qtyLen; item++) {
                count++;
                if (count < colWidth) {
                    qtyStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtQty.add(qtyStr.append(charItem[item]).toString());
                    qtyStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtQty.add(qtyStr.toString());
            }
        } else {
            listTxtQty.add(strQty);
        }
        if (unitPriceLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder priceStr = new StringBuilder();
            char[] charItem = strUnitPrice.toCharArray();
            int count = 0;
            for (int item = 0; item < unitPriceLen; item++) {
                count++;
                if (count < colWidth) {
                    priceStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtUnitPrice.add(priceStr.append(charItem[item]).toString());
                    priceStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtUnitPrice.add(priceStr.toString());
            }
        } else {
            listTxtUnitPrice.add(strUnitPrice);
        }
        if (mrpLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder priceStr = new StringBuilder();
            char[] charItem = strMRP.toCharArray();
            int count = 0;
            for (int item = 0; item < mrpLen; item++) {
                count++;
                if (count < colWidth) {
                    priceStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtMrp.add(priceStr.append(charItem[item]).toString());
                    priceStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtMrp.add(priceStr.toString());
            }
        } else {
            listTxtMrp.add(strMRP);
        }
        if (amountLen >= colWidth) {
            boolean newLineOcc = false;
            StringBuilder priceStr = new StringBuilder();
            char[] charItem = strAmountPrice.toCharArray();
            int count = 0;
            for (int item = 0; item < amountLen; item++) {
                count++;
                if (count < colWidth) {
                    priceStr.append(charItem[item]);
                    newLineOcc = true;
                } else {
                    listTxtAmount.add(priceStr.append(charItem[item]).toString());
                    priceStr = new StringBuilder();
                    count = 0;
                    newLineOcc = false;
                }
            }
            if (newLineOcc) {
                listTxtAmount.add(priceStr.toString());
            }
        } else {
            listTxtAmount.add(strAmountPrice);
        }
        // Rows are assembled column by column: the n-th piece of each column goes on row n, and a
        // column with more pieces than the item column adds new rows.
        List<ProductTxtReceipteModel> listProductTxtReceipteModel = new ArrayList<>();
        for (int index = 0; index < listTxtProduct.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            txtReceipteModel.item = listTxtProduct.get(index);
            listProductTxtReceipteModel.add(txtReceipteModel);
        }
        for (int index = 0; index < listTxtQty.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).qty = listTxtQty.get(index);
            } else {
                txtReceipteModel.qty = listTxtQty.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        for (int index = 0; index < listTxtUnitPrice.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).unitPrice = listTxtUnitPrice.get(index);
            } else {
                txtReceipteModel.unitPrice = listTxtUnitPrice.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        for (int index = 0; index < listTxtMrp.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).mrpPrice = listTxtMrp.get(index);
            } else {
                txtReceipteModel.mrpPrice = listTxtMrp.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        for (int index = 0; index < listTxtAmount.size(); index++) {
            ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
            if ((listProductTxtReceipteModel.size() - 1) >= index) {
                listProductTxtReceipteModel.get(index).amountPrice = listTxtAmount.get(index);
            } else {
                txtReceipteModel.amountPrice = listTxtAmount.get(index);
                listProductTxtReceipteModel.add(txtReceipteModel);
            }
        }
        // Empty pieces leave their key out of the map, and getItemLine turns a missing column into
        // blank padding; "mrp" is added only when isMRP is set.
        for (int index = 0; index < listProductTxtReceipteModel.size(); index++) {
            HashMap<String, Object> productMap = new HashMap<>();
            ProductTxtReceipteModel product = listProductTxtReceipteModel.get(index);
            if (!TextUtils.isEmpty(product.item)) {
                productMap.put("item", product.item);
            }
            if (!TextUtils.isEmpty(product.qty)) {
                productMap.put("qty", product.qty);
            }
            if (isMRP) {
                if (!TextUtils.isEmpty(product.mrpPrice)) {
                    productMap.put("mrp", product.mrpPrice);
                }
            }
            if (!TextUtils.isEmpty(product.unitPrice)) {
                productMap.put("unit", product.unitPrice);
            }
            if (!TextUtils.isEmpty(product.amountPrice)) {
                productMap.put("amt", product.amountPrice);
            }
            listItem.add(productMap);
        }
        return listItem;
    }



    //#region Quotation Template Methods

    private static StringBuilder productItemDetailsE(Context context, int totalWidth, Enumerators.printerQuotationTemplate printerQuotationTemplate, ArrayList<VU_SAL_SalesQuotationReceiptLine> lines) {
        // Quotation item rows for each template. Lines are first reordered into orderedLine: lines
        // without a department go first in their original order, then each department in the order
        // it first appears, with its lines in original order. Departments A, -, B, A, - therefore
        // give -, -, A, A, B. Only the department and General templates print from orderedLine;
        // the others use the original order. If grouping throws, orderedLine falls back to the
        // original list.
        StringBuilder result = new StringBuilder();
        ArrayList<VU_SAL_SalesQuotationReceiptLine> orderedLine = new ArrayList<>();
        List<String> businessDept = new ArrayList<>();
        List<VU_SAL_SalesQuotationReceiptLine> nullDeptLine = new ArrayList<>();
        String currentDept = "";

        // Department Grouping //
        try {
            for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                if (!(businessDept.isEmpty())) {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        if (!(businessDept.contains((line.getDepartment())))) {
                            businessDept.add(line.getDepartment());
                        }
                    } else {
                        nullDeptLine.add(line);
                    }
                } else {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        businessDept.add(line.getDepartment());
                    } else {
                        nullDeptLine.add(line);
                    }
                }
            }

            // The lines without a department are added before any grouped ones.
            orderedLine.addAll(nullDeptLine);

            for (String lineDept : businessDept) {
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    if (lineDept.equals(line.getDepartment())) {
                        orderedLine.add(line);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            orderedLine.clear();
            orderedLine.addAll(lines);
        }
        // Department Grouping //

        switch (printerQuotationTemplate) {
            // Professional: four columns with discount and tax detail rows under each item.
            case Professional: {
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    // With totalWidth 42, one is 10 and leftAlignCount 12, the same split
                    // getItemProductLine uses, so the header and the rows line up.
                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            // ProfessionalWithMRP uses five columns, so widths are divided by 5 and isMRP is true.
            case ProfessionalWithMRP: {
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, true);

                    int one = (totalWidth / 5);
                    int tempTotal = (one * 5);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;

            }
            // The summary templates and General2 print item rows only, with no discount or tax
            // detail rows.
            case ProfessionalSummary:
            case General2: {
                for (VU_SAL_SalesQuotationReceiptLine line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
            // A department heading is printed whenever the department differs from the previous
            // line's. Lines without a department come first and leave currentDept empty, so the
            // first named department always gets a heading.
            case ProfessionalDepartment: {
                for (VU_SAL_SalesQuotationReceiptLine line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            // Same department grouping and headings as ProfessionalDepartment, but with no detail
            // rows under the items.
            case ProfessionalDepartmentSummary: {
                for (VU_SAL_SalesQuotationReceiptLine line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }
                }

                break;
            }
            // General reads its unit price from HtmlTemplateUtils.getGeneralUnitPriceLine and
            // prints the grouped order without headings or detail rows.
            case General: {
                for (VU_SAL_SalesQuotationReceiptLine line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getGeneralUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
        }

        return result;
    }

    //#endregion Quotation Template Methods

    //#region Order Template Methods

    private static StringBuilder productItemDetailsO(Context context, int totalWidth, Enumerators.printerOrderTemplate printerOrderTemplate, ArrayList<VU_SAL_SalesOrderLineReceipts> lines) {
        // Order item rows; this repeats the quotation method's department grouping and template
        // cases, with order lines in place of quotation lines.
        StringBuilder result = new StringBuilder();
        ArrayList<VU_SAL_SalesOrderLineReceipts> orderedLine = new ArrayList<>();
        List<String> businessDept = new ArrayList<>();
        List<VU_SAL_SalesOrderLineReceipts> nullDeptLine = new ArrayList<>();
        String currentDept = "";

        // Department Grouping //
        try {
            for (VU_SAL_SalesOrderLineReceipts line : lines) {
                if (!(businessDept.isEmpty())) {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        if (!(businessDept.contains((line.getDepartment())))) {
                            businessDept.add(line.getDepartment());
                        }
                    } else {
                        nullDeptLine.add(line);
                    }
                } else {
                    if (!(ValidationHelper.isNullOrEmpty(line.getDepartment()))) {
                        businessDept.add(line.getDepartment());
                    } else {
                        nullDeptLine.add(line);
                    }
                }
            }

            // Lines without a department lead, then the grouped departments follow.
            orderedLine.addAll(nullDeptLine);

            for (String lineDept : businessDept) {
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    if (lineDept.equals(line.getDepartment())) {
                        orderedLine.add(line);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            orderedLine.clear();
            orderedLine.addAll(lines);
        }
        // Department Grouping //

        switch (printerOrderTemplate) {
            // Professional prints the lines in original order with detail rows.
            case Professional: {
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()),
                                    hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            // Five columns for ProfessionalWithMRP.
            case ProfessionalWithMRP: {
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()),
                                    hscCode, lineRemark, totalWidth, true);

                    int one = (totalWidth / 5);
                    int tempTotal = (one * 5);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            // Row-only output for the summary templates and General2.
            case ProfessionalSummary:
            case General2: {
                for (VU_SAL_SalesOrderLineReceipts line : lines) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
            // Department headings appear on each change of department, as in the quotation
            // version.
            case ProfessionalDepartment: {
                for (VU_SAL_SalesOrderLineReceipts line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }

                    //Tax Details//
                    getTaxOfItem(context, totalWidth, line, result);
                    //Tax Details//
                }

                break;
            }
            case ProfessionalDepartmentSummary: {
                for (VU_SAL_SalesOrderLineReceipts line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    if (ValidationHelper.isNullOrEmpty(currentDept)) {
                        currentDept = line.getDepartment();
                        if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                            result.append(getTextLeftAlign(currentDept, totalWidth));
                            result.append("\n");
                        }

                        getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                    } else {
                        if (!(currentDept.equals(line.getDepartment()))) {
                            currentDept = line.getDepartment();
                            if (!(ValidationHelper.isNullOrEmpty(currentDept))) {
                                result.append(getTextLeftAlign(currentDept, totalWidth));
                                result.append("\n");
                            }

                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        } else {
                            getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                        }
                    }
                }

                break;
            }
            // General uses the general unit price and the grouped order.
            case General: {
                for (VU_SAL_SalesOrderLineReceipts line : orderedLine) {
                    String hscCode = line.getHSNCode();
                    String lineRemark = line.getRemarks();

                    List<HashMap<String, Object>> productTxtPrint = getItemProductLine
                            (HtmlTemplateUtils.getProductName(line), ValueFormatter.convertToDecimalValue(line.getQuantity()),
                                    line.getUnit(), ValueFormatter.convertToCurrencywithoutSymbol(context, line.getMaxRetailPrice()),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getGeneralUnitPriceLine(line)),
                                    ValueFormatter.convertToCurrencywithoutSymbol(context, line.getExtendedPrice()), hscCode, lineRemark, totalWidth, false);

                    int one = (totalWidth / 4);
                    int tempTotal = (one * 4);
                    int leftAlignCount = totalWidth == tempTotal ? one : totalWidth - (tempTotal) + one;

                    getItemLine(context, productTxtPrint, result, leftAlignCount, one);
                }

                break;
            }
        }

        return result;
    }

    //#endregion Order Template Methods





    private static StringBuilder productItemDetailsI(Context context, int TOTAL_LINE_LENGTH, Enumerators.printerInvoiceTemplate invoiceTemplate, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> vu_sal_salesInvoiceLines) {
        // Invoice item rows. Lines are grouped into temp the same way as in the order and
        // quotation versions: lines without a department first, then departments in first-seen
        // order. ProfessionalDepartment, ProfessionalDepartmentSummary and General print from
        // temp, the rest in original order.
        StringBuilder stringBuilder = new StringBuilder();
        ArrayList<VU_SAL_SalesInvoiceLinesReceipt> temp = new ArrayList<>();
        List<String> departments = new ArrayList<>();
        List<VU_SAL_SalesInvoiceLinesReceipt> withoutDepatLines = new ArrayList<>();
        // Lines without a department come first, then the lines grouped by department.
        try {
            for (VU_SAL_SalesInvoiceLinesReceipt line :
                    vu_sal_salesInvoiceLines) {
                if (!departments.isEmpty()) {
                    if (ValidationHelper.isNullOrEmpty(line.getDepartment())) {
                        withoutDepatLines.add(line);
                    } else if (!departments.contains(line.getDepartment())) {
                        departments.add(line.getDepartment());
                    }
                } else {
                    if (ValidationHelper.isNullOrEmpty(line.getDepartment())) {
                        withoutDepatLines.add(line);
                    } else {
                        departments.add(line.getDepartment());
                    }
                }
            }
            temp.addAll(withoutDepatLines);
            for (String department :
                    departments) {
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt :
                        vu_sal_salesInvoiceLines) {
                    if (department.equals(linesReceipt.getDepartment())) {

                        temp.add(linesReceipt);
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("exp", ">>>" + ex.getLocalizedMessage());
            temp.clear();
            temp.addAll(vu_sal_salesInvoiceLines);
        }
        // Professional, ProfessionalWithMRP and ProfessionalDepartment add getTaxOfItem rows;
        // General2, the summary templates and General print item rows only.
        switch (invoiceTemplate) {
            case Professional:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    // TOTAL_LINE_LENGTH 32 gives equalSpace 8 and an item column of 8; 42 gives 10
                    // and 12.
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                    getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
                }
                break;
            case ProfessionalWithMRP:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, true);
                    // Five equal columns for the MRP template, with the remainder going to the
                    // item column.
                    int equalSpace = TOTAL_LINE_LENGTH / 5;
                    int product = equalSpace * 5;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                    getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
                }
                break;
            case General2:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                }
                break;
            case ProfessionalDepartment:
                // pre_dep tracks the last department printed, so a heading appears only when the
                // department changes.
                String pre_dep = "";
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : temp) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    if (ValidationHelper.isNullOrEmpty(pre_dep)) {
                        pre_dep = linesReceipt.getDepartment();
                        if (!ValidationHelper.isNullOrEmpty(pre_dep)) {
                            stringBuilder.append(getTextLeftAlign(pre_dep, TOTAL_LINE_LENGTH));
                            stringBuilder.append("\n");
                        }


                        getItemLine(context, list, stringBuilder, product, equalSpace);

                    } else {

                        if (!pre_dep.equals(linesReceipt.getDepartment())) {
                            pre_dep = linesReceipt.getDepartment();
                            if (!ValidationHelper.isNullOrEmpty(pre_dep)) {
                                stringBuilder.append(getTextLeftAlign(pre_dep, TOTAL_LINE_LENGTH));
                                stringBuilder.append("\n");
                            }
                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        } else {

                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        }


                    }
                    getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
                }
                break;
            case ProfessionalSummary:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : vu_sal_salesInvoiceLines) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                }
                break;

            case ProfessionalDepartmentSummary:
                // The same heading logic as ProfessionalDepartment, with its own tracker and no
                // detail rows.
                String pre_dep1 = "";
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : temp) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    if (ValidationHelper.isNullOrEmpty(pre_dep1)) {
                        pre_dep1 = linesReceipt.getDepartment();
                        if (!ValidationHelper.isNullOrEmpty(pre_dep1)) {
                            stringBuilder.append(getTextLeftAlign(pre_dep1, TOTAL_LINE_LENGTH));
                            stringBuilder.append("\n");
                        }


                        getItemLine(context, list, stringBuilder, product, equalSpace);

                    } else {

                        if (!pre_dep1.equals(linesReceipt.getDepartment())) {
                            pre_dep1 = linesReceipt.getDepartment();
                            if (!ValidationHelper.isNullOrEmpty(pre_dep1)) {
                                stringBuilder.append(getTextLeftAlign(pre_dep1, TOTAL_LINE_LENGTH));
                                stringBuilder.append("\n");
                            }
                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        } else {

                            getItemLine(context, list, stringBuilder, product, equalSpace);
                        }


                    }

                }
                break;
            // General prints the grouped order using the general unit price.
            case General:
                for (VU_SAL_SalesInvoiceLinesReceipt linesReceipt : temp) {
                    String hsnCode = linesReceipt.getHSNCode();
                    String remark = linesReceipt.getRemarks();
                    String item = HtmlTemplateUtils.getProductName(linesReceipt);
                    String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
                    String unit = linesReceipt.getUnit();
                    String mrp = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getMaxRetailPrice());
                    String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getGeneralUnitPriceLine(linesReceipt));
                    String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
                    List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
                    int equalSpace = TOTAL_LINE_LENGTH / 4;
                    int product = equalSpace * 4;
                    if (product == TOTAL_LINE_LENGTH) {
                        product = equalSpace;
                    } else
                        product = TOTAL_LINE_LENGTH - product + equalSpace;
                    getItemLine(context, list, stringBuilder, product, equalSpace);
                }
                break;
        }
        return stringBuilder;
    }



    /**
     * Purchase item rows: always four columns with no MRP, and getTaxOfItem rows under each line;
     * invoiceTemplate is not consulted.
     */
    private static StringBuilder productItemDetailsP(Context context, int TOTAL_LINE_LENGTH, Enumerators.printerInvoiceTemplate invoiceTemplate, ArrayList<VU_PUR_PurchaseInvoiceLine> vu_pur_purchaseInvoiceLines) {
        StringBuilder stringBuilder = new StringBuilder();
        for (VU_PUR_PurchaseInvoiceLine linesReceipt : vu_pur_purchaseInvoiceLines) {
            String hsnCode = linesReceipt.getHSNCode();
            String remark = linesReceipt.getRemarks();
            String item = HtmlTemplateUtils.getProductName(linesReceipt);
            String qty = ValueFormatter.convertToDecimalValue(linesReceipt.getQuantity());
            String unit = linesReceipt.getUnit();
            String mrp = "";
            String unitPrice = ValueFormatter.convertToCurrencywithoutSymbol(context, HtmlTemplateUtils.getUnitPriceLine(linesReceipt));
            String linePrice = ValueFormatter.convertToCurrencywithoutSymbol(context, linesReceipt.getExtendedPrice());
            List<HashMap<String, Object>> list = getItemProductLine(item, qty, unit, mrp, unitPrice, linePrice, hsnCode, remark, TOTAL_LINE_LENGTH, false);
            int equalSpace = TOTAL_LINE_LENGTH / 4;
            int product = equalSpace * 4;
            if (product == TOTAL_LINE_LENGTH) {
                product = equalSpace;
            } else
                product = TOTAL_LINE_LENGTH - product + equalSpace;
            getItemLine(context, list, stringBuilder, product, equalSpace);
            getTaxOfItem(context, TOTAL_LINE_LENGTH, linesReceipt, stringBuilder);
        }
        return stringBuilder;
    }

    /**
     * Right-aligns value in a field of TOTAL_LINE_LENGTH pad units: "Qty" in 8 becomes five pad
     * units followed by "Qty". When the trimmed value is longer, the first TOTAL_LINE_LENGTH
     * characters are written, a newline follows, and the rest is right-aligned on the next line. A
     * pad unit is one space, or three for the printer type appendEmpty singles out.
     */
    private static StringBuilder prefixSuffix(String value, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        if (value.trim().length() > TOTAL_LINE_LENGTH) {
            String pre = value.substring(0, TOTAL_LINE_LENGTH);
            String post = value.substring(pre.length());
            stringBuilder.append(pre);
            stringBuilder.append("\n");
            stringBuilder.append(appendEmpty(TOTAL_LINE_LENGTH - post.length()));
            stringBuilder.append(post);
        } else {

            stringBuilder.append(appendEmpty(TOTAL_LINE_LENGTH - value.length()));
            stringBuilder.append(value);
        }
        return stringBuilder;
    }

    /**
     * Builds the item table's column header: "Product/Service", Qty, optional Mrp, Price and
     * Amount. The item column gets the width remainder the same way as the rows. When
     * "Product/Service" (15 characters) is wider than that column it is cut and the rest goes on
     * the next line: at width 32 the column is 8, giving "Product/" and then "Service". At width
     * 42 it is 12, giving "Product/Serv" and then "ice".
     */
    private static StringBuilder getItemHeaderAlignment(int TOTAL_LINE_LENGTH, boolean isMRP) {

        StringBuilder stringBuilder = new StringBuilder();
        int equalSpace = 0;
        int product = 0;

        if (isMRP) {
            equalSpace = TOTAL_LINE_LENGTH / 5;
            product = equalSpace * 5;
        } else {
            equalSpace = TOTAL_LINE_LENGTH / 4;
            product = equalSpace * 4;
        }

        if (product == TOTAL_LINE_LENGTH) {
            product = equalSpace;
        } else
            product = TOTAL_LINE_LENGTH - product + equalSpace;

        String item_name = "Product/Service";
        String qty = "Qty";
        String mrp = "Mrp";
        String price = "Price";
        String amount = "Amount";

        String name = "", remainName = "";
        if (item_name.length() > product) {
            name = item_name.substring(0, product);

            remainName = item_name.substring(name.length());

            stringBuilder.append(name);
            stringBuilder.append(appendEmpty(product - name.length()));
        } else {
            // A label that fits is right-aligned in the item column.
            stringBuilder.append(appendEmpty(product - item_name.length()));
            stringBuilder.append(item_name);
        }
        stringBuilder.append(prefixSuffix(qty, equalSpace));
        if (isMRP) {
            stringBuilder.append(prefixSuffix(mrp, equalSpace));
        }

        stringBuilder.append(prefixSuffix(price, equalSpace));
        stringBuilder.append(prefixSuffix(amount, equalSpace));
        stringBuilder.append("\n");
        // remainName is empty when the label fit, so this appends only a newline.
        stringBuilder.append(getAlignLeft(remainName));


        return stringBuilder;
    }

    private static StringBuilder emailAlignCenter(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder emailStringBuilder = new StringBuilder();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            String[] mails = text.split(" ");
            for (String mail :
                    mails) {
                int spaceLength = TOTAL_LINE_LENGTH - mail.trim().length();
                int equalSpace = spaceLength / 2;
                emailStringBuilder.append(appendEmpty(equalSpace));
                emailStringBuilder.append(mail);
                emailStringBuilder.append(appendEmpty(equalSpace));
                emailStringBuilder.append("\n");
            }

        }
        return emailStringBuilder;

    }

    /**
     * Right-aligns a "label@);value" pair at the line end, with the value right-aligned in a
     * 12-character field after the label. For the printer type it checks, the line starts with '.'
     * and the width shrinks by one. The text must contain "@);", or totals[1] is out of range;
     * empty text yields only the optional dot.
     */
    private static StringBuilder getTextTotalAlignRight(String text, int TOTAL_LINE_LENGTH, String printerType) {
        StringBuilder startEmpty = new StringBuilder();
        if (printerType != null) {
            if (printerType.equals(Enumerators.PrinterType.TVS.getValue())) {
                startEmpty.append(".");
                TOTAL_LINE_LENGTH--;
            }
        }
        StringBuilder textStringBuilder = new StringBuilder();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            String[] totals = text.split("@\\);");
            String delimeter = totals[0];
            int totalLength = TOTAL_LINE_LENGTH;
            String value = totals[1];
            // For "Total:@);1,250.00" at width 32 the result is 14 pad units, "Total:", 4 pad
            // units and then "1,250.00". Values of 12 characters or more get no gap after the
            // label.
            int valueLength = 12 - value.trim().length();
            String newDelimeterValue = delimeter + appendEmpty(valueLength) + value;

            int spaceLength = totalLength - newDelimeterValue.length();
            textStringBuilder.append(appendEmpty(spaceLength));
            textStringBuilder.append(newDelimeterValue);
            textStringBuilder.append("\n");

        }
        return startEmpty.append(textStringBuilder);
    }

    /**
     * Right-aligns plain text with no separator handling; empty text returns an empty builder and
     * no newline.
     */
    private static StringBuilder getTextTotalAlignRight(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder textStringBuilder = new StringBuilder();

        if (ValidationHelper.isNullOrEmpty(text)) {
            return textStringBuilder;
        }

        int spaceLength = 0;
        spaceLength = TOTAL_LINE_LENGTH - text.length();
        textStringBuilder.append(appendEmpty(spaceLength));
        textStringBuilder.append(text);
        textStringBuilder.append("\n");

        return textStringBuilder;
    }

    /**
     * Wraps text into rows of at most TOTAL_LINE_LENGTH characters joined by newlines, with no
     * trailing newline: 40 characters at width 32 give 32, a newline, then 8. Text exactly as wide
     * as the line stays on one row.
     */
    private static StringBuilder getTextLeftAlign(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        if (text.length() >= TOTAL_LINE_LENGTH) {
            StringBuilder temp = new StringBuilder();
            int index = 0;
            boolean isInstanceString = false;
            for (int i = 0; i < text.length(); i++) {
                index++;
                isInstanceString = true;
                if (index <= TOTAL_LINE_LENGTH) {
                    temp.append(text.charAt(i));
                } else {
                    stringBuilder.append(temp);
                    stringBuilder.append("\n");
                    temp = new StringBuilder();
                    temp.append(text.charAt(i));
                    // the carried character already fills the first place of the new line
                    index = 1;
                }
            }
            if (isInstanceString) {
                stringBuilder.append(temp);
            }
        } else
            stringBuilder.append(text);
        return stringBuilder;
    }

    /**
     * Places the part before "@);" at the left margin and the part after it at the right margin,
     * then ends the line: "Due@);420.00" at width 32 gives "Due", 23 pad units and "420.00". The
     * text must contain the separator. When the parts together are wider than the line they are
     * joined with no gap, and no wrapping is done.
     */
    private static StringBuilder getTextAlignLeftRight(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            String[] pairs = text.split("@\\);");
            int pairLength = TOTAL_LINE_LENGTH - (pairs[0].length() + pairs[1].length());
            String newTxt = pairs[0] + appendEmpty(pairLength) + pairs[1];
            int spaceLength = TOTAL_LINE_LENGTH - newTxt.length();
            stringBuilder.append(appendEmpty(spaceLength));
            stringBuilder.append(newTxt);
            stringBuilder.append("\n");
        }
        return stringBuilder;
    }

    /**
     * Two-column layout for long text: each part gets half the width, the left part wraps in
     * pieces of alignCount characters and the right part is right-aligned in its half through
     * prefixSuffix. At width 32, a 20-character detail splits into 16 and 4 across two rows, with
     * the amount on the first row. The text must contain "@);".
     */
    private static StringBuilder getTextAlignLeftRightAlign(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> pair1 = new ArrayList<>();
        List<String> pair2 = new ArrayList<>();
        List<HashMap<String, String>> orderPair = new ArrayList<>();
        if (!ValidationHelper.isNullOrEmpty(text)) {
            int alignCount = TOTAL_LINE_LENGTH / 2;
            String[] pairs = text.split("@\\);");
            String newTxt = pairs[0];
            int newAlignLength = newTxt.length();
            String newTxt1 = pairs[1];

            if (newAlignLength >= alignCount) {
                int index = 0;
                StringBuilder temp = new StringBuilder();
                boolean isAvailable = false;
                for (char ch :
                        newTxt.toCharArray()) {
                    index++;
                    if (index < alignCount) {
                        temp.append(ch);
                        isAvailable = true;
                    } else {
                        temp.append(ch);
                        pair1.add(temp.toString());
                        isAvailable = false;
                        temp = new StringBuilder();
                        index = 0;
                    }
                }
                if (isAvailable) {
                    pair1.add(temp.toString());
                }
            } else {
                pair1.add(newTxt);
            }
            if (newTxt1.length() >= alignCount) {
                int index = 0;
                StringBuilder temp = new StringBuilder();
                boolean isAvailable = false;
                for (char ch :
                        newTxt1.toCharArray()) {
                    index++;
                    if (index < alignCount) {
                        temp.append(ch);
                        isAvailable = true;
                    } else {
                        temp.append(ch);
                        pair2.add(temp.toString());
                        isAvailable = false;
                        temp = new StringBuilder();
                        index = 0;
                    }
                }
                if (isAvailable) {
                    pair2.add(temp.toString());
                }
            } else {
                pair2.add(newTxt1);
            }

            List<ProductTxtReceipteModel> txtReceipteModels = new ArrayList<>();
            for (int i = 0; i < pair1.size(); i++) {
                ProductTxtReceipteModel txtReceipteModel = new ProductTxtReceipteModel();
                txtReceipteModel.item = pair1.get(i);
                txtReceipteModels.add(txtReceipteModel);
            }
            for (int i = 0; i < pair2.size(); i++) {

                ProductTxtReceipteModel productTxtReceipteModel = new ProductTxtReceipteModel();
                if (txtReceipteModels.size() - 1 >= i) {
                    txtReceipteModels.get(i).amountPrice = pair2.get(i);
                } else {
                    productTxtReceipteModel.amountPrice = pair2.get(i);
                    txtReceipteModels.add(productTxtReceipteModel);
                }
            }
            for (int j = 0; j < txtReceipteModels.size(); j++) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                ProductTxtReceipteModel txtReceipteModel = txtReceipteModels.get(j);
                if (!TextUtils.isEmpty(txtReceipteModel.item)) {
                    stringHashMap.put("item", txtReceipteModel.item);
                }
                if (!TextUtils.isEmpty(txtReceipteModel.amountPrice)) {
                    stringHashMap.put("amt", txtReceipteModel.amountPrice);
                }
                orderPair.add(stringHashMap);

            }
            for (HashMap hashMap :
                    orderPair) {
                if (hashMap.containsKey("item")) {
                    if (!Objects.requireNonNull(hashMap.get("item")).equals("@")) {
                        stringBuilder.append(hashMap.get("item"));
                        stringBuilder.append(appendEmpty(alignCount - String.valueOf(hashMap.get("item")).length()));
                    } else {
                        stringBuilder.append(appendEmpty(alignCount));
                    }
                }
                if (hashMap.containsKey("amt")) {
                    StringBuilder newFixText = prefixSuffix(String.valueOf(hashMap.get("amt")), alignCount);
                    StringBuilder newAppendPadding = appendEmpty(0).append(newFixText);
                    stringBuilder.append(newAppendPadding);
                } else {
                    stringBuilder.append(appendEmpty(alignCount));
                }

                stringBuilder.append("\n");
            }
        }
        return stringBuilder;
    }

    /**
     * Centres text with equal padding on both sides and a trailing newline. When the text is
     * longer than the line, text starting with "Email:" is centred word by word; other text keeps
     * its first TOTAL_LINE_LENGTH characters on one row and centres the rest on the next. Empty
     * text gives an empty builder.
     */
    public static StringBuilder getTextAlignCenter(String text, int TOTAL_LINE_LENGTH) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        if (text.length() > TOTAL_LINE_LENGTH) {
            if (text.startsWith("Email:")) {
                stringBuilder.append(emailAlignCenter(text, TOTAL_LINE_LENGTH));
            } else {
                String pre = text.substring(0, TOTAL_LINE_LENGTH);
                stringBuilder.append(pre);
                stringBuilder.append("\n");
                String post = text.substring(pre.length());
                int spaceDividePairLength = TOTAL_LINE_LENGTH - post.length();
                int equalSpace = spaceDividePairLength / 2;
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append(post);
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append("\n");
            }
        } else {
            // The padding is halved with integer division, so odd slack leaves the row one unit
            // short: "KOT" at 32 gives 14 + 3 + 14 = 31.
            int spaceDividePairLength = TOTAL_LINE_LENGTH - text.length();
            int equalSpace = spaceDividePairLength / 2;
            stringBuilder.append(appendPrefixSuffixText(text.trim(), equalSpace));
        }

        return stringBuilder;
    }

    /**
     * Same centring as getTextAlignCenter; for the printer type it checks, it first writes '.' and
     * narrows the width by one, even when the text is empty. printerType must be non-null for the
     * equals call.
     */
    private static StringBuilder getTextAlignCenterDot(String text, int TOTAL_LINE_LENGTH, String printerType) {
        StringBuilder stringBuilder = new StringBuilder();
        if (printerType.equals(Enumerators.PrinterType.TVS.getValue())) {
            TOTAL_LINE_LENGTH--;
            stringBuilder.append(".");
        }
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        if (text.length() > TOTAL_LINE_LENGTH) {
            if (text.startsWith("Email:")) {
                stringBuilder.append(emailAlignCenter(text, TOTAL_LINE_LENGTH));
            } else {
                String pre = text.substring(0, TOTAL_LINE_LENGTH);
                stringBuilder.append(pre);
                stringBuilder.append("\n");
                String post = text.substring(pre.length());
                int spaceDividePairLength = TOTAL_LINE_LENGTH - post.length();
                int equalSpace = spaceDividePairLength / 2;
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append(post);
                stringBuilder.append(appendEmpty(equalSpace));
                stringBuilder.append("\n");
            }
        } else {
            int spaceDividePairLength = TOTAL_LINE_LENGTH - text.length();
            int equalSpace = spaceDividePairLength / 2;
            stringBuilder.append(appendPrefixSuffixText(text.trim(), equalSpace));
        }

        return stringBuilder;
    }

    /**
     * Returns length pad units; zero or negative lengths give an empty builder, which the
     * alignment helpers rely on when text fills or overflows the line.
     */
    private static StringBuilder appendEmpty(int length) {
        StringBuilder sb = new StringBuilder();
        String empty = mPrinterType.equals(Enumerators.PrinterType.Telpo900.getValue()) ? "   " : " ";
        for (int i = 0; i < length; i++) {
            sb.append(empty);
        }
        return sb;
    }

    /**
     * Returns length dash units, each doubled for the printer type that appendEmpty also widens.
     */
    private static StringBuilder appendLine(int length) {
        StringBuilder sb = new StringBuilder();
        String empty = mPrinterType.equals(Enumerators.PrinterType.Telpo900.getValue()) ? "--" : "-";
        for (int i = 0; i < length; i++) {
            sb.append(empty);
        }
        return sb;
    }

    /**
     * Appends the text and a newline with no width handling, so long text relies on the printer to
     * wrap.
     */
    private static StringBuilder getAlignLeft(String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(text);
        sb.append("\n");
        return sb;
    }

    /**
     * Surrounds text with equalSpace pad units on each side and ends the line; empty text gives an
     * empty builder.
     */
    private static StringBuilder appendPrefixSuffixText(String text, int equalSpace) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ValidationHelper.isNullOrEmpty(text)) {
            return stringBuilder;
        }
        stringBuilder.append(appendEmpty(equalSpace));

        stringBuilder.append(text);
        stringBuilder.append(appendEmpty(equalSpace));
        stringBuilder.append("\n");
        return stringBuilder;
    }

    /**
     * Wraps text in a SpannableStringBuilder with a bold span over its full length;
     * SPAN_INCLUSIVE_INCLUSIVE makes text inserted at either edge take the style too.
     */
    static SpannableStringBuilder boldTextAppending(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }
    /**
     * Marks text bold and at twice the relative size over its full length; the size span uses flag
     * 0, while the bold span is inclusive at both ends.
     */
    private static SpannableStringBuilder boldTextSizeAppend(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                        0, // start
                        text.length(), // end
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(2f),
                        0,
                        text.length(),
                        0);

        return builder;
    }
    /**
     * Returns size_ copies of string_ with no newline: size 5 and "-" give "-----". The formatter
     * builds size_ spaces, which are then replaced one by one.
     */
    private static String generateDotLineString(int size_,String string_)
    {
        String dotLine ="";
        String space = String.format("%1$"+(size_-0)+ "s", "");
        dotLine = space.replace(" ", string_);
        return dotLine;
    }
    /**
     * Merges a tax into the list by name. With the same name and taxable amount, the tax and the
     * rate are added: two 9% taxes on 100.00 become 18.00 at rate 18. With the same name but a
     * different taxable, the tax and the taxable are added and the rate is kept: 9.00 on 100.00
     * plus 18.00 on 200.00 give 27.00 on 300.00 at rate 9. A new name adds a new entry at the end.
     */
    private static void addTaxSummary(ArrayList<TaxSummary> mTaxSummaryList, String taxName, double taxRate, BigDecimal taxAmount, BigDecimal taxableAmount) {
        boolean found = false;
        for (int i = 0; i < mTaxSummaryList.size(); i++) {
            TaxSummary taxObj = mTaxSummaryList.get(i);
            // Existing entries must have a non-null name and taxable amount for these comparisons.
            if ((taxObj.getTaxName().equals(taxName)) && (taxObj.getTaxableAmount().compareTo(taxableAmount) == 0)) {
                taxObj.setTax(taxObj.getTax().add(taxAmount));
                taxObj.setTaxRate(taxObj.getTaxRate() + taxRate);
                taxObj.setTaxableAmount(taxObj.getTaxableAmount());
                found = true;
                break;
            } else if ((taxObj.getTaxName().equals(taxName)) && (taxObj.getTaxableAmount().compareTo(taxableAmount) > 0 || taxObj.getTaxableAmount().compareTo(taxableAmount) < 0)) {
                taxObj.setTax(taxObj.getTax().add(taxAmount));
                taxObj.setTaxRate(taxObj.getTaxRate());
                taxObj.setTaxableAmount(taxObj.getTaxableAmount().add(taxableAmount));
                found = true;
                break;
            }
        }
        if (!found) {
            TaxSummary lTaxSummaryObj = new TaxSummary();
            lTaxSummaryObj.setTax(taxAmount);
            lTaxSummaryObj.setTaxName(taxName);
            lTaxSummaryObj.setTaxRate(taxRate);
            lTaxSummaryObj.setTaxableAmount(taxableAmount);
            mTaxSummaryList.add(lTaxSummaryObj);
        }
    }
    /**
     * Sums transactionAmount into the entry whose payment type matches, or appends a new entry, so
     * the list keeps first-seen order with one row per type. Existing amounts must be non-null for
     * add.
     */
    private static void addPaymentSummary(ArrayList<PaymentSummary> mPaymentSummaryList, String paymentType, BigDecimal transactionAmount) {
        boolean found = false;
        for (int i = 0;i < mPaymentSummaryList.size(); i++) {
            PaymentSummary objPayment = mPaymentSummaryList.get(i);
            if (objPayment.getPaymentType().equals(paymentType)) {
                objPayment.setTransactionAmount(objPayment.getTransactionAmount().add(transactionAmount));
                found = true;
                break;
            }
        }
        if (!found) {
            PaymentSummary objPayment = new PaymentSummary();
            objPayment.setTransactionAmount(transactionAmount);
            objPayment.setPaymentType(paymentType);
            mPaymentSummaryList.add(objPayment);
        }
    }
    /**
     * Returns the characters per line for a printer type and page size from the Enumerators
     * line-size tables. For most types any page size other than TWOINCH uses the
     * three-and-a-half-inch value; only Bluetooth and the default branch tell THREEINCH apart. An
     * unrecognised page size gives 0 for Bluetooth and 31 in the default branch. The parameter
     * mPrinterType shadows the static field of the same name.
     */
    public static int getTotalQuotaByDevice(Enumerators.PrinterType mPrinterType, Enumerators.PrinterPageSize mPrinterPageSize) {
        int sumValue = 0;
        switch (mPrinterType) {
            case MSwipe:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.MSWIPE.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.MSWIPE.getValue();
                break;
            case A920:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.A920.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.A920.getValue();
                break;

            case Bluetooth:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Bluetooth.getValue() :
                                    mPrinterPageSize == Enumerators.PrinterPageSize.THREEINCH ?
                                            Enumerators.PrinterTypeLineSizeThreeINCH.Bluetooth.getValue() :
                                            mPrinterPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH ?
                                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Bluetooth.getValue() : 0;
                break;
            case NorroRa:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.NorroRa.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.NorroRa.getValue();
                break;
            case PT7003:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.PT7003.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.PT7003.getValue();
                break;
            case Dorvovan:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Dorvovan.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Dorvovan.getValue();
                break;
            case NGX:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.NGX.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.NGX.getValue();
                break;
            case SUNMI:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.SUNMI.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.SUNMI.getValue();
                break;
            case Citizen:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Citizen.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Citizen.getValue();
                break;
            case TVS:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.TVS.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.TVS.getValue();
                break;
            case BP5000:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.BP5000.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.BP5000.getValue();
                break;
            case Telpo:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Telpo.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Telpo.getValue();
                break;
            case Telpo900:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Telpo900.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Telpo900.getValue();
                break;
            case FBB:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.FBB.getValue() :
                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.FBB.getValue();
                break;
            // For this type THREEINCH and every other non-two-inch size resolve to the same
            // three-and-a-half-inch value.
            case Epson:
                sumValue = mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Epson.getValue() :
                                    mPrinterPageSize == Enumerators.PrinterPageSize.THREEINCH ?
                                            Enumerators.PrinterTypeLineSizeThreeFiveInch.Epson.getValue() :
                                                Enumerators.PrinterTypeLineSizeThreeFiveInch.Epson.getValue();
                break;
            // Printer types without their own case use the Bluetooth line sizes.
            default:
                sumValue =  mPrinterPageSize == Enumerators.PrinterPageSize.TWOINCH ?
                                Enumerators.PrinterTypeLineSizeTWOINCH.Bluetooth.getValue() :
                                    mPrinterPageSize == Enumerators.PrinterPageSize.THREEINCH ?
                                            Enumerators.PrinterTypeLineSizeThreeINCH.Bluetooth.getValue() :
                                            mPrinterPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH ?
                                                    Enumerators.PrinterTypeLineSizeThreeFiveInch.Bluetooth.getValue() : 31;
        }
        return sumValue;
    }
    /**
     * General invoice layout: a branch block with date and device id, the customer block, a
     * two-row column header, item rows, a total from summed line prices, the VAT breakdown with an
     * optional concession block, the invoice number near the end, then the offer text. customer
     * must be non-null, because setCustomerDetails and getVatPortionDetails call it directly;
     * invoiceTemplate is General here.
     */
    public static String getGenInvoiceTemplateContent(Context context, String printerType, int size, Enumerators.printerInvoiceTemplate invoiceTemplate,VU_CRM_CustomerReceipt customer,VU_UMX_UserOrgBranch branch, VU_SAL_SalesInvoiceReceipt header, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> lines) {
        StringBuilder stringBuilder = new StringBuilder();
        // Set before the branch block so that the padding follows this printer type.
        mPrinterType = printerType;
        getBranchDetails(context,size,stringBuilder,branch,header.getCreatedDate());
        stringBuilder.append("\n");
        setCustomerDetails(context,stringBuilder,header,customer);
        stringBuilder.append("\n");

        // The two-row header uses size/4 for every column, unlike the item rows, which give the
        // remainder to the item column.
        stringBuilder.append(getItemHeaderAlignment(size));
        String hLine = generateDotLineString(size,"-");
        stringBuilder.append(hLine);
        stringBuilder.append("\n");
        stringBuilder.append(productItemDetailsI(context,size,invoiceTemplate,lines));
        // The printed total is the sum of line extended prices, for example 120.00 + 80.50 =
        // 200.50, not the header's net receivable.
        BigDecimal total_amount = BigDecimal.ZERO;
        for(VU_SAL_SalesInvoiceLinesReceipt line_item : lines) {
            total_amount = total_amount.add(line_item.getExtendedPrice());
        }

        String total_label = context.getString(R.string.total);
        String totalLable =total_label + "@);" +ValueFormatter.convertToCurrencywithoutSymbol(context,total_amount);
        stringBuilder.append(getTextAlignLeftRight(totalLable,size));
        String row_line_2 = generateDotLineString(size,"-");
        stringBuilder.append(row_line_2);
        stringBuilder.append("\n");
        getVatPortionDetails(context,stringBuilder,size,customer,header,lines);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        // In this layout the invoice number comes after the VAT block rather than at the top.
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.invoice_no) + ":" + header.getSalesInvoiceNo(),size));
        stringBuilder.append("\n");
        stringBuilder.append(generateDotLineString(size,"-"));
        stringBuilder.append("\n");
        getFooterDetails(context,stringBuilder,size);

        return stringBuilder.toString();
    }
    /**
     * General order layout, identical to the general invoice one but with order lines and the
     * order number near the end; customer must be non-null.
     */
    public static String getGenOrderTemplateContent(Context context, String printerType, int size, Enumerators.printerOrderTemplate OrderTemplate, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch branch, VU_SAL_SalesOrderReceipts header, ArrayList<VU_SAL_SalesOrderLineReceipts> lines) {
        StringBuilder stringBuilder = new StringBuilder();
        mPrinterType = printerType;
        getBranchDetails(context,size,stringBuilder,branch,header.getCreatedDate());
        stringBuilder.append("\n");
        setCustomerDetails(context,stringBuilder,header,customer);
        stringBuilder.append("\n");
        stringBuilder.append(getItemHeaderAlignment(size));
        String hLine = generateDotLineString(size,"-");
        stringBuilder.append(hLine);
        stringBuilder.append("\n");
        stringBuilder.append(productItemDetailsO(context,size,OrderTemplate,lines));
        // The total is the sum of the order lines' extended prices.
        BigDecimal total_amount = BigDecimal.ZERO;
        for(VU_SAL_SalesOrderLineReceipts line_item : lines) {
            total_amount = total_amount.add(line_item.getExtendedPrice());
        }
        String total_label = context.getString(R.string.total);
        String totalLable =total_label + "@);" +ValueFormatter.convertToCurrencywithoutSymbol(context,total_amount);
        stringBuilder.append(getTextAlignLeftRight(totalLable,size));
        String row_line_2 = generateDotLineString(size,"-");
        stringBuilder.append(row_line_2);
        stringBuilder.append("\n");
        getVatPortionDetails(context,stringBuilder,size,customer,header,lines);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.order_txt) + ":" + header.getSalesOrderNo(),size));
        stringBuilder.append("\n");
        stringBuilder.append(generateDotLineString(size,"-"));
        stringBuilder.append("\n");
        getFooterDetails(context,stringBuilder,size);

        return stringBuilder.toString();
    }
    /**
     * General quotation layout, identical to the general invoice one but with quotation lines and
     * the estimation number near the end; customer must be non-null.
     */
    public static String getGenQuotationTemplateContent(Context context, String printerType, int size, Enumerators.printerQuotationTemplate quotationTemplate, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch branch, VU_SAL_SalesQuotationReceipt header, ArrayList<VU_SAL_SalesQuotationReceiptLine> lines) {
        StringBuilder stringBuilder = new StringBuilder();
        mPrinterType = printerType;
        getBranchDetails(context,size,stringBuilder,branch,header.getCreatedDate());
        stringBuilder.append("\n");
        setCustomerDetails(context,stringBuilder,header,customer);
        stringBuilder.append("\n");
        stringBuilder.append(getItemHeaderAlignment(size));
        String hLine = generateDotLineString(size,"-");
        stringBuilder.append(hLine);
        stringBuilder.append("\n");
        stringBuilder.append(productItemDetailsE(context,size,quotationTemplate,lines));
        // The total is the sum of the quotation lines' extended prices.
        BigDecimal total_amount = BigDecimal.ZERO;
        for(VU_SAL_SalesQuotationReceiptLine line_item : lines) {
            total_amount = total_amount.add(line_item.getExtendedPrice());
        }
        String total_label = context.getString(R.string.total);
        String totalLable =total_label + "@);" +ValueFormatter.convertToCurrencywithoutSymbol(context,total_amount);
        stringBuilder.append(getTextAlignLeftRight(totalLable,size));
        String row_line_2 = generateDotLineString(size,"-");
        stringBuilder.append(row_line_2);
        stringBuilder.append("\n");
        getVatPortionDetails(context,stringBuilder,size,customer,header,lines);
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign(context.getString(R.string.template_subtitle_estimation_no) + ":" + header.getQuotationNo(),size));
        stringBuilder.append("\n");
        stringBuilder.append(generateDotLineString(size,"-"));
        stringBuilder.append("\n");
        getFooterDetails(context,stringBuilder,size);

        return stringBuilder.toString();
    }
    /**
     * Two header rows of four right-aligned columns, each size / 4 wide: "Item/Qty/Unit/Total"
     * over "Service/ /Price/Amount". The remainder of size is not used, so at width 42 the header
     * spans 40 units.
     */
    private static StringBuilder getItemHeaderAlignment(int size) {
        StringBuilder stringBuilder = new StringBuilder();
        int divider = size / 4;
        stringBuilder.append(prefixSuffix("Item",divider));
        stringBuilder.append(prefixSuffix("Qty",divider));
        stringBuilder.append(prefixSuffix("Unit",divider));
        stringBuilder.append(prefixSuffix("Total",divider));

        stringBuilder.append("\n");
        stringBuilder.append(prefixSuffix("Service",divider));
        stringBuilder.append(prefixSuffix(" ",divider));
        stringBuilder.append(prefixSuffix("Price",divider));
        stringBuilder.append(prefixSuffix("Amount",divider));
        stringBuilder.append("\n");
        return stringBuilder;
    }

    /**
     * Appends the customer block for the general layouts, left-aligned with no width handling. A
     * name equal to "Anonymous Customer", ignoring case, is hidden. Address and TIN print when
     * set. The e-way bill number is added only when the header is a sales invoice.
     */
    private static void setCustomerDetails(Context context, StringBuilder stringBuilder,  Object header, VU_CRM_CustomerReceipt customerReceipt) {
        String customerName = "";
        if (!(ValidationHelper.isNullOrEmpty(customerReceipt.getCustomerName())) && !(customerReceipt.getCustomerName().equalsIgnoreCase("Anonymous Customer"))){
            customerName = customerReceipt.getCustomerName();
        }
        // Inside this guard the name is never empty, so the "-" fallback in the expression does
        // not come into play.
        if (!ValidationHelper.isNullOrEmpty(customerName)) {
            stringBuilder.append(getAlignLeft(context.getString(R.string.lable_sold_to) + ":" + (ValidationHelper.isNullOrEmpty(customerName) ? "-" : customerName)));
        }
        if(!ValidationHelper.isNullOrEmpty(customerReceipt.getCompleteAddress())) {
            stringBuilder.append(getAlignLeft(context.getString(R.string.address) + ":" + (ValidationHelper.isNullOrEmpty(customerReceipt.getCompleteAddress()) ? "-" : customerReceipt.getCompleteAddress())));
        }
        if(!ValidationHelper.isNullOrEmpty(customerReceipt.getTINNo())) {
            stringBuilder.append(getAlignLeft(context.getString(R.string.tin_no) + ":" + (ValidationHelper.isNullOrEmpty(customerReceipt.getTINNo()) ? "-" : customerReceipt.getTINNo())));
        }
        if(header instanceof VU_SAL_SalesInvoiceReceipt) {
            VU_SAL_SalesInvoiceReceipt lHeaderObj = ((VU_SAL_SalesInvoiceReceipt) header);
            if (!ValidationHelper.isNullOrEmpty(lHeaderObj.getEWayBillNo())) {
                stringBuilder.append(getAlignLeft(context.getString(R.string.delivery_eway_bill_no) + ": " + lHeaderObj.getEWayBillNo()));
            }
        }
    }
    /**
     * Appends the centred branch block for the general layouts. It holds the organisation name or
     * alias when enabled, then, for a non-null branch, the branch name or alias, TIN, address, the
     * document date and the device id from the application context. The date and device id print
     * only when the branch is non-null.
     */
    private static void getBranchDetails(Context context,int size, StringBuilder stringBuilder, VU_UMX_UserOrgBranch branch,Date date) {
        String organizationName = "";
        ReceiptSettings receiptSettings = BL_UMX_Management.getBranchReceiptSettings(context,null);
        ArrayList<SYS_ApplicationPreference> mbusinessOrgList = BL_APP_Management.getOrganizationDetails(context);
        for (SYS_ApplicationPreference organizationDetails : mbusinessOrgList) {
            String ParameterCode = organizationDetails.getParameterCode();
            String ParameterValue = organizationDetails.getParameterValue();
            // The heading condition needs the code to be "Organization" and its value to be
            // non-empty, as fillInBranchDetails also requires.
            if(!ValidationHelper.isNullOrEmpty(organizationDetails.getParameterCode()) && organizationDetails.getParameterCode().equals("Organization") && !ValidationHelper.isNullOrEmpty(organizationDetails.getParameterValue())){
                if (receiptSettings.isShowOrganizationName()) {
                    organizationName = ValidationHelper.isNullOrEmpty(receiptSettings.getOrganizationAlias()) ? organizationDetails.getParameterValue() : receiptSettings.getOrganizationAlias();
                    stringBuilder.append(getTextAlignCenter(organizationName,size));
                }
            }
        }
        if(!(branch == null)) {
            if (!ValidationHelper.isNullOrEmpty(branch.getBranchName()) && receiptSettings.isShowBranchName()) {
                String branchName = ValidationHelper.isNullOrEmpty(receiptSettings.getBranchAlias()) ? branch.getBranchName() : receiptSettings.getBranchAlias();
                stringBuilder.append(getTextAlignCenter(branchName,size));
            }
            if (!ValidationHelper.isNullOrEmpty(branch.getTINNo())) {
                stringBuilder.append(getTextAlignCenter(context.getResources().getString(R.string.tin_no) + ": " + branch.getTINNo(),size));
            }
            if (!ValidationHelper.isNullOrEmpty(branch.getAddress())) {
                stringBuilder.append(getTextAlignCenter(branch.getAddress(),size));
            }
            if (date != null) {
                stringBuilder.append(getTextAlignCenter(ValueFormatter.formatPrintDateForEnglish(date),size));
            }
            if (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getDeviceID())) {
                stringBuilder.append(getTextAlignCenter(JustBillingApplication.getJbContext().getDeviceID(),size));
            }
        }
    }


    /**
     * printerType here is the line width. Header and lines arrive as Object and are cast according
     * to the header's type, so the lines must be the matching ArrayList. Each line's three tax
     * amounts are summed to classify it: a positive total adds its price to VAT sales, otherwise
     * to VAT exempt. Tax payable comes from HtmlTemplateUtils' tax-group calculation, and amount
     * payable from the net receivable. A header of any other type leaves every figure at zero.
     */
    private static void getVatPortionDetails(Context context, StringBuilder stringBuilder, int printerType, VU_CRM_CustomerReceipt customerInvoice,
                                             Object vu_sal_receiptInvoice, Object vu_sal_receiptInvoiceLines) {
        BigDecimal taxSales = BigDecimal.ZERO, taxPayable = BigDecimal.ZERO, totalAmount = BigDecimal.ZERO, vatExempt = BigDecimal.ZERO,  subTotal= BigDecimal.ZERO;
        BigDecimal amountPayable = BigDecimal.ZERO, totalDiscount = BigDecimal.valueOf(0),totalDiscountOnProduct = BigDecimal.valueOf(0), subTotalCard = BigDecimal.ZERO, totalAmountCard = BigDecimal.ZERO;
        BigDecimal subTotalFractionCard = BigDecimal.ZERO, totalAmountFractionCard = BigDecimal.ZERO, descTotalReceipt = BigDecimal.ZERO;
        BigDecimal totalTax = BigDecimal.ZERO;
        if(vu_sal_receiptInvoice instanceof VU_SAL_SalesInvoiceReceipt){

            VU_SAL_SalesInvoiceReceipt receipt = (VU_SAL_SalesInvoiceReceipt)vu_sal_receiptInvoice;

            subTotal = receipt.getSubTotal();
            totalDiscount = receipt.getDiscountOnTotal();
            totalAmount = receipt.getRounding();
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> receiptLines = (ArrayList<VU_SAL_SalesInvoiceLinesReceipt>)vu_sal_receiptInvoiceLines;
            for (VU_SAL_SalesInvoiceLinesReceipt receiptLine : receiptLines) {
                // All three line tax amounts must be non-null for the chained add.
                BigDecimal totalTaxLine = (receiptLine.getLineTax1().add(receiptLine.getLineTax2())).add(receiptLine.getLineTax3());
                totalDiscountOnProduct = totalDiscountOnProduct.add(receiptLine.getLineDiscount());
                // Only tax-inclusive invoice lines are classified; the order and quotation
                // branches classify every line.
                if(receiptLine.isTaxInclusive()){

                    if(totalTaxLine.doubleValue() > 0){
                        taxSales = taxSales.add(receiptLine.getLinePrice());
                    }else{
                        vatExempt = vatExempt.add(receiptLine.getLinePrice());
                    }
                }




            }
            if (receipt.getTax1() != null) {
                BigDecimal lineTax1 = receipt.getTax1();
            } else {
                BigDecimal lineTax1 = BigDecimal.ZERO;
            }
            if (receipt.getTax2() != null) {
                BigDecimal lineTax2 = receipt.getTax2();
            } else {
                BigDecimal lineTax2 = BigDecimal.ZERO;
            }
            if (receipt.getTax3() != null) {
                BigDecimal lineTax3 = receipt.getTax3();
            } else {
                BigDecimal lineTax3 = BigDecimal.ZERO;
            }

            // Tax payable comes from the tax-group total for the lines, not from the header tax
            // fields.
            taxPayable = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupI(receiptLines));
            amountPayable = receipt.getNetReceivable();


        }else if(vu_sal_receiptInvoice instanceof VU_SAL_SalesOrderReceipts){
            VU_SAL_SalesOrderReceipts receipt = (VU_SAL_SalesOrderReceipts)vu_sal_receiptInvoice;

            subTotal = receipt.getSubTotal();
            totalDiscount = receipt.getDiscountOnTotal();
            totalAmount = receipt.getRounding();
            ArrayList<VU_SAL_SalesOrderLineReceipts> receiptLines = (ArrayList<VU_SAL_SalesOrderLineReceipts>)vu_sal_receiptInvoiceLines;
            for (VU_SAL_SalesOrderLineReceipts receiptLine : receiptLines) {
                BigDecimal totalTaxLine = (receiptLine.getLineTax1().add(receiptLine.getLineTax2())).add(receiptLine.getLineTax3());
                totalDiscountOnProduct = totalDiscountOnProduct.add(receiptLine.getLineDiscount());
                if(totalTaxLine.doubleValue() > 0){
                    taxSales = taxSales.add(receiptLine.getLinePrice());
                }else{
                    vatExempt = vatExempt.add(receiptLine.getLinePrice());
                }
            }
            if (receipt.getTax1() != null) {
                BigDecimal lineTax1 = receipt.getTax1();
            } else {
                BigDecimal lineTax1 = BigDecimal.ZERO;
            }
            if (receipt.getTax2() != null) {
                BigDecimal lineTax2 = receipt.getTax2();
            } else {
                BigDecimal lineTax2 = BigDecimal.ZERO;
            }
            if (receipt.getTax3() != null) {
                BigDecimal lineTax3 = receipt.getTax3();
            } else {
                BigDecimal lineTax3 = BigDecimal.ZERO;
            }

            taxPayable = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupO(receiptLines));
            amountPayable = receipt.getNetReceivable();

        }
        else if(vu_sal_receiptInvoice instanceof VU_SAL_SalesQuotationReceipt){
            VU_SAL_SalesQuotationReceipt receipt = (VU_SAL_SalesQuotationReceipt)vu_sal_receiptInvoice;

            subTotal = receipt.getSubTotal();
            totalDiscount = receipt.getDiscountOnTotal();
            totalAmount = receipt.getRounding();
            ArrayList<VU_SAL_SalesQuotationReceiptLine> receiptLines = (ArrayList<VU_SAL_SalesQuotationReceiptLine>)vu_sal_receiptInvoiceLines;
            for (VU_SAL_SalesQuotationReceiptLine receiptLine : receiptLines) {
                BigDecimal totalTaxLine = (receiptLine.getLineTax1().add(receiptLine.getLineTax2())).add(receiptLine.getLineTax3());
                totalDiscountOnProduct = totalDiscountOnProduct.add(receiptLine.getLineDiscount());
                if(totalTaxLine.doubleValue() > 0){
                    taxSales = taxSales.add(receiptLine.getLinePrice());
                }else{
                    vatExempt = vatExempt.add(receiptLine.getLinePrice());
                }
            }
            if (receipt.getTax1() != null) {
                BigDecimal lineTax1 = receipt.getTax1();
            } else {
                BigDecimal lineTax1 = BigDecimal.ZERO;
            }
            if (receipt.getTax2() != null) {
                BigDecimal lineTax2 = receipt.getTax2();
            } else {
                BigDecimal lineTax2 = BigDecimal.ZERO;
            }
            if (receipt.getTax3() != null) {
                BigDecimal lineTax3 = receipt.getTax3();
            } else {
                BigDecimal lineTax3 = BigDecimal.ZERO;
            }
            taxPayable = BigDecimal.valueOf(HtmlTemplateUtils.calculateTaxGroupQ(receiptLines));
            amountPayable = receipt.getNetReceivable();

        }

        // Each figure prints label-left and value-right at the line width; the labels come from
        // resources.
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_vat_Sales) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, taxSales), printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_vat_amount_12_per) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, taxPayable), printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_zero_rated) + "@);" + totalTax, printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_vat_exempt) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, vatExempt), printerType));
        stringBuilder.append(getTextAlignLeftRight(context.getString(R.string.lable_amt_payable) + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, amountPayable), printerType));

        stringBuilder.append(generateDotLineString(printerType, "-"));
        stringBuilder.append("\n");
        // The concession block prints only for customers with a concession; otherwise the method
        // ends after the dashed rule.
        if (!customerInvoice.isConcessionApplicable()) {
            return;
        } else {
            // A missing concession TIN prints as "-".
            stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_sc_pwd_tin) + ":" + ((ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionTINNo()))
                    ? "-" : customerInvoice.getConcessionTINNo()), printerType));
            stringBuilder.append("\n");

            // The concession ID number takes precedence; without it the PWD id is used, and "-"
            // appears when neither is set.
            if (ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionIDNo())) {
                if (!ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionPwdId())) {
                    stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_osca_id) + ":" + ((!ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionPwdId())) ? customerInvoice.getConcessionPwdId() : "-"), printerType));
                    stringBuilder.append("\n");
                } else {
                    stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_osca_id) + ":-", printerType));
                    stringBuilder.append("\n");
                }
            } else {
                stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_osca_id) + ":" + ((!ValidationHelper.isNullOrEmpty(customerInvoice.getConcessionIDNo())) ? customerInvoice.getConcessionIDNo() : "-"), printerType));
                stringBuilder.append("\n");
            }
            // The discount line adds the discount on total to the sum of line discounts and prints
            // the BigDecimal as it is, without currency formatting: 10 + 5.50 prints 15.50. The
            // discount on total must be non-null for add.
            stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_sc_pwd_discount) + ":" + (totalDiscount.add(totalDiscountOnProduct)), printerType));
            stringBuilder.append("\n");
            stringBuilder.append("\n");
            // A fixed row of dashes gives a space for the signature.
            stringBuilder.append(getTextLeftAlign(context.getString(R.string.lable_sc_pwd_signature) + ":------------", printerType));
            stringBuilder.append("\n");
        }
    }

    /**
     * Appends the UpcomingOffer text with the same "<br>" handling as getThankYou, then a newline.
     * The preference object must exist, because getParameterValue() is called on it without a null
     * check.
     */
    private static void getFooterDetails(Context context, StringBuilder stringBuilder, int printerType) {
        SYS_ApplicationPreference offer = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
        if (offer.getParameterValue() != null) {
            if (offer.getParameterValue().contains("<br><br>"))
                stringBuilder.append(offer.getParameterValue().replace("<br><br>", "\n").replace("\r\n", "\n"));
            else
                stringBuilder.append(offer.getParameterValue().replace("<br>", "\n").replace("\r\n", "\n"));
        }
        stringBuilder.append("\n");
    }

    /**
     * Appends header tax rows for the general layouts and always returns an empty string, so its
     * output is only what it writes into stringBuilder. Only a sales invoice header adds rows:
     * each header tax above zero, merged by name. Order and quotation headers sum their taxes into
     * tax but print nothing, and other types return at once.
     */
    static <T> String getTotalLinesGEN(Context context, StringBuilder stringBuilder, int printerType, T lineHeader) {

        BigDecimal tax = BigDecimal.ZERO;
        String currencySymbol = "";
        ArrayList<TaxSummary> taxList = new ArrayList<>();

        if (lineHeader instanceof VU_SAL_SalesInvoiceReceipt) {
            VU_SAL_SalesInvoiceReceipt inv = (VU_SAL_SalesInvoiceReceipt) lineHeader;
            currencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            if (inv.getTax1() != null)
                tax = tax.add(inv.getTax1());
            if (inv.getTax2() != null)
                tax = tax.add(inv.getTax2());
            if (inv.getTax3() != null)
                tax = tax.add(inv.getTax3());
            // Only positive header taxes enter taxList, merged with the header's total taxable.
            if (inv.getTax1() != null && inv.getTax1().compareTo(BigDecimal.ZERO) > 0)
                addTaxSummary(taxList, inv.getTaxName1(), inv.getTaxRate1(), inv.getTax1(), inv.getTotalTaxable());
            if (inv.getTax2() != null && inv.getTax2().compareTo(BigDecimal.ZERO) > 0)
                addTaxSummary(taxList, inv.getTaxName2(), inv.getTaxRate2(), inv.getTax2(), inv.getTotalTaxable());
            if (inv.getTax3() != null && inv.getTax3().compareTo(BigDecimal.ZERO) > 0)
                addTaxSummary(taxList, inv.getTaxName3(), inv.getTaxRate3(), inv.getTax3(), inv.getTotalTaxable());
        } else if (lineHeader instanceof VU_SAL_SalesOrderReceipts) {
            VU_SAL_SalesOrderReceipts inv = (VU_SAL_SalesOrderReceipts) lineHeader;
            currencySymbol = inv.getSymbol();
            if (inv.getTax1() != null)
                tax = tax.add(inv.getTax1());
            if (inv.getTax2() != null)
                tax = tax.add(inv.getTax2());
            if (inv.getTax3() != null)
                tax = tax.add(inv.getTax3());

        } else if (lineHeader instanceof VU_SAL_SalesQuotationReceipt) {
            VU_SAL_SalesQuotationReceipt inv = (VU_SAL_SalesQuotationReceipt) lineHeader;
            currencySymbol = inv.getSymbol();
            if (inv.getTax1() != null)
                tax = tax.add(inv.getTax1());
            if (inv.getTax2() != null)
                tax = tax.add(inv.getTax2());
            if (inv.getTax3() != null)
                tax = tax.add(inv.getTax3());
        } else {
            return "";
        }

        // Each merged tax prints name-left and amount-right at the given width.
        if(!taxList.isEmpty()){
            for(TaxSummary taxSummary:taxList){
                stringBuilder.append(getTextAlignLeftRight(taxSummary.getTaxName() + ": @);" + ValueFormatter.convertToCurrencywithoutSymbol(context, taxSummary.getTax()), printerType));
            }
            return "";
        }
        return "";

    }


    /**
     * Builds a purchase invoice receipt: branch header, title, purchase number, date and type, the
     * supplier block, an item table between "STEP" markers, the amount lines, payments, counts and
     * the footer. documentType is the printer type and printerWidth the characters per line;
     * sysAppPreferences, htmlMainTag and htmlTemplate are not read.
     */
    public static String getPurchaseInvoiceTemplate(Context context,String documentType,int printerWidth,
                                                    VU_PUR_PurchaseInvoice vu_pur_purInvoice,
                                                    ArrayList<VU_PUR_PurchaseInvoiceLine> vu_pur_purInvoiceLines,
                                                    ArrayList<ACC_PaymentLine> lines,
                                                    ArrayList<SYS_ApplicationPreference> sysAppPreferences,
                                                    VU_UMX_UserOrgBranch userOrgBranch, String htmlMainTag, String htmlTemplate,
                                                    Enumerators.printerInvoiceTemplate printerTemplateType) {
        //Fetch Organization Details

        StringBuilder stringBuilder = new StringBuilder();

        // Set before anything is appended, as in the sales builders.
        mPrinterType = documentType;

        fillInBranchDetails(context, printerWidth, stringBuilder, userOrgBranch);

        stringBuilder.append(generateDotLineString(printerWidth, "-")).append("\n").append("\n");
        StringBuilder invoiceType = new StringBuilder();
        // The title is the lowercased resource text with only its first letter capitalised: "LOCAL
        // PURCHASE" becomes "Local purchase". The resource must be non-empty for substring(0, 1).
        String mFinalType = context.getString(R.string.template_subtitle_local_purchase).toLowerCase();

        invoiceType.append(mFinalType.substring(0, 1).toUpperCase());
        invoiceType.append(mFinalType.substring(1));
        stringBuilder.append(getTextAlignCenterDot(invoiceType.toString(), printerWidth, documentType));
        stringBuilder.append("\n");
        // Invoice Details Header
        stringBuilder.append(getTextLeftAlign("Purchase No: " + vu_pur_purInvoice.getPurchaseInvoiceNo(), printerWidth));
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign("Date: " + ValueFormatter.formatTemplateDatePrint(vu_pur_purInvoice.getInvoiceDate()), printerWidth));
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign("Type: " + vu_pur_purInvoice.getPOTypeCode(), printerWidth));
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        //Customer Block
        String organization;
        // An empty organisation, or "Anonymous Customer" ignoring case, is hidden.
        if (ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getOrganization()) ||
                (vu_pur_purInvoice.getOrganization().equalsIgnoreCase("Anonymous Customer"))) {
            organization = "";

        } else {
            organization = vu_pur_purInvoice.getOrganization();
        }
        if (!ValidationHelper.isNullOrEmpty(organization)) {
            stringBuilder.append(getTextLeftAlign(organization, printerWidth));
            stringBuilder.append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getDeliveryAddress())) {
            StringBuilder addressMsg = new StringBuilder();


            addressMsg.append(context.getResources().getString(R.string.txt_address));
            addressMsg.append(": ");
            addressMsg.append(vu_pur_purInvoice.getDeliveryAddress());
            stringBuilder.append(getTextLeftAlign(addressMsg.toString(), printerWidth));

            stringBuilder.append("\n");
        }
        // A phone of ten zeros is treated as missing.
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getPhone())) {
            if(vu_pur_purInvoice.getPhone() != null && (!vu_pur_purInvoice.getPhone().equals("0000000000"))) {
                stringBuilder.append(getTextLeftAlign(context.getResources().getString(R.string.phone) + ": " + vu_pur_purInvoice.getPhone(), printerWidth));
                stringBuilder.append("\n");
            }
        }
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getEmail())) {
            stringBuilder.append(getTextLeftAlign(context.getResources().getString(R.string.email) + ": " + vu_pur_purInvoice.getEmail(), printerWidth));
            stringBuilder.append("\n");
        }
        if (!ValidationHelper.isNullOrEmpty(vu_pur_purInvoice.getGSTNo())) {
            stringBuilder.append(getTextLeftAlign(context.getResources().getString(R.string.gstin) + ": " + vu_pur_purInvoice.getGSTNo(), printerWidth));
            stringBuilder.append("\n");
        }
        // After a blank line, the chained appends below write the item table between "STEP"
        // markers, the purchase amount lines, a blank line and the purchase payment block.
        stringBuilder.append("\n");

        //Invoice Lines
        stringBuilder.append("STEP").append(getItemHeaderAlignment(printerWidth, false)).append(generateDotLineString(printerWidth, "-")).append("\n")
                .append(productItemDetailsP(context, printerWidth, printerTemplateType, vu_pur_purInvoiceLines)).append("STEP")
                .append(getPaymentAmountLines(context, printerWidth, documentType, vu_pur_purInvoice, vu_pur_purInvoiceLines))
                .append("\n")
                .append(getPaymentLines(context, printerWidth, vu_pur_purInvoice, lines));

        // Quantities are summed as double for the counts row; lines of 1.5 and 2 units give 3.5.
        double totQty = 0;
        for (VU_PUR_PurchaseInvoiceLine mLine : vu_pur_purInvoiceLines) {
            totQty = totQty + mLine.getQuantity();
        }
        stringBuilder.append(getTotalCountItems(context,printerWidth,vu_pur_purInvoiceLines.size(),
                ValueFormatter.convertToDecimalValue(totQty)));

        // A dashed rule separates the counts from the generated-by footer.
        stringBuilder.append(generateDotLineString(printerWidth, "-")).append("\n");
        stringBuilder.append(getGeneratedBy(context, printerWidth, documentType, userOrgBranch, vu_pur_purInvoice.getCreatedDate()));
        return stringBuilder.toString();
    }



    public static String getExpenseInvoice(Context context, VU_ACC_OperatingExpense vu_accsalesInvoiceReceipt,
                                           ArrayList<ACC_PaymentLine> lineList, String htmlMainTag, String htmlTemplate,
                                           String documentType, int singleLineDecoratorSize) {
        VU_UMX_UserOrgBranch userOrgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
        StringBuilder stringBuilder = new StringBuilder();

        // Set before the first append so that padding follows this printer type.
        mPrinterType = documentType;

        fillInBranchDetails(context, singleLineDecoratorSize, stringBuilder, userOrgBranch);


        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n").append("\n");
        stringBuilder.append(getTextAlignCenterDot("Operating Expenses", singleLineDecoratorSize, documentType));
        stringBuilder.append("\n");

        stringBuilder.append(getTextLeftAlign("Voucher No.: " + vu_accsalesInvoiceReceipt.getExpenseVoucherNo(), singleLineDecoratorSize));
        stringBuilder.append("\n");
        stringBuilder.append(getTextLeftAlign("Expense Date: " + ValueFormatter.formatTemplateDatePrint(vu_accsalesInvoiceReceipt.getExpenseDate()), singleLineDecoratorSize));
        stringBuilder.append("\n");
        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getPaymentTo())){
            stringBuilder.append(getTextLeftAlign("Payment To:" + vu_accsalesInvoiceReceipt.getPaymentTo(), singleLineDecoratorSize));
            stringBuilder.append("\n");
        }
        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n");
        // The column heading uses the same "@);" split as the data row below it.
        stringBuilder.append(getTextAlignLeftRight("Expense Details@);Expense Amount", singleLineDecoratorSize));
        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n");


        // Details wrap within the left half of the line and the amount is right-aligned in the
        // right half.
        stringBuilder.append(getTextAlignLeftRightAlign((vu_accsalesInvoiceReceipt.getExpenseDetails() + "@);" + vu_accsalesInvoiceReceipt.getExpenseAmount()), singleLineDecoratorSize));
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getTaxID1())){
            // Tax rows pass a null printer type, so no leading dot is added. Each tax name comes
            // from BL_SAL_Management.getTaxInfo, which must return an entry for the id, and the
            // raw tax value is joined after the separator.
            stringBuilder.append(getTextTotalAlignRight(BL_SAL_Management.getTaxInfo(context,vu_accsalesInvoiceReceipt.getTaxID1(),null).getTaxName() + "@);" + vu_accsalesInvoiceReceipt.getTax1(), singleLineDecoratorSize, null));
            stringBuilder.append("\n");
        }

        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getTaxID2())){
            stringBuilder.append(getTextTotalAlignRight(BL_SAL_Management.getTaxInfo(context,vu_accsalesInvoiceReceipt.getTaxID2(),null).getTaxName() + "@);" + vu_accsalesInvoiceReceipt.getTax2(), singleLineDecoratorSize, null));
            stringBuilder.append("\n");
        }
        if(!ValidationHelper.isNullOrEmpty(vu_accsalesInvoiceReceipt.getTaxID3())){
            stringBuilder.append(getTextTotalAlignRight(BL_SAL_Management.getTaxInfo(context,vu_accsalesInvoiceReceipt.getTaxID3(),null).getTaxName() + "@);" + vu_accsalesInvoiceReceipt.getTax3(), singleLineDecoratorSize, null));
            stringBuilder.append("\n");
        }
        stringBuilder.append("\n");
        stringBuilder.append("\n");

        // HtmlTemplateUtils groups the payment lines into breakups before they are printed.
        getPaymentModes(context, stringBuilder, HtmlTemplateUtils.getPaymentCards(context, lineList), singleLineDecoratorSize);
        stringBuilder.append(generateDotLineString(singleLineDecoratorSize, "-")).append("\n");
        // Signature line is 10 characters shorter than the paper width
        int signLineLength = singleLineDecoratorSize - 10;
        // Rule, label and rule are each right-aligned; at width 32 the rules are 22 dashes after
        // 10 pad units.
        stringBuilder.append(getTextTotalAlignRight(appendLine(signLineLength).toString(),singleLineDecoratorSize));
        stringBuilder.append(getTextTotalAlignRight("Authorized Sign",singleLineDecoratorSize));
        stringBuilder.append(getTextTotalAlignRight(appendLine(signLineLength).toString(),singleLineDecoratorSize));

        stringBuilder.append(getGeneratedBy(context, singleLineDecoratorSize, documentType, userOrgBranch, vu_accsalesInvoiceReceipt.getCreatedDate()));
        // "@QrCode@" is written as a literal token centred on its own line.
        stringBuilder.append(getTextAlignCenter("@QrCode@", singleLineDecoratorSize));

        return stringBuilder.toString();
    }

    /**
     * Appends one left-aligned row per payment breakup, with the mode value followed by the
     * formatted amount. Cash breakups are summed and printed once, at the position of the first
     * cash entry. The heading appears only when there is at least one breakup. Returns the builder
     * it was given.
     */
    private static StringBuilder getPaymentModes(Context context, StringBuilder stringBuilder,
                                                 ArrayList<PaymentBreakup> paymentBreakups, int charsPerLine) {
        if (!paymentBreakups.isEmpty()) {
            stringBuilder.append(context.getResources().getString(R.string.sel_payment_buttons));
            stringBuilder.append(":");
            stringBuilder.append("\n");
        }

        // The first pass totals every cash amount so the single cash row shows the whole sum.
        BigDecimal totalCashAmount = BigDecimal.ZERO;
        boolean cashPaymentPrinted = false;

        for (int i = 0; i < paymentBreakups.size(); i++) {
            PaymentBreakup pmntBr = paymentBreakups.get(i);
            if (pmntBr.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CASH.getValue())) {
                totalCashAmount = totalCashAmount.add(pmntBr.getAmount());
            }
        }

        // Card, cheque, bank and voucher rows use their enum labels; any other mode prints its own
        // value.
        for (int i = 0; i < paymentBreakups.size(); i++) {
            PaymentBreakup pmntBr = paymentBreakups.get(i);
            if (pmntBr.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CARD.getValue())) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(Enumerators.PaymentMode.CARD.getValue() + " " + ValueFormatter.convertToCurrencyString(context, pmntBr.getAmount()), charsPerLine));
                stringBuilder.append("\n");
            } else if (pmntBr.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CASH.getValue())) {
                if (!cashPaymentPrinted) {
                    stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(Enumerators.PaymentMode.CASH.getValue() + " " + ValueFormatter.convertToCurrencyString(context, totalCashAmount), charsPerLine));
                    stringBuilder.append("\n");
                    cashPaymentPrinted = true;
                }
            } else if (pmntBr.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CHEQUE.getValue())) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(Enumerators.PaymentMode.CHEQUE.getValue() + " " + ValueFormatter.convertToCurrencyString(context, pmntBr.getAmount()), charsPerLine));
                stringBuilder.append("\n");
            } else if (pmntBr.getPaymentMode().getValue().equals(Enumerators.PaymentMode.BANK.getValue())) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(Enumerators.PaymentMode.BANK.getValue() + " " + ValueFormatter.convertToCurrencyString(context, pmntBr.getAmount()), charsPerLine));
                stringBuilder.append("\n");
            } else if (pmntBr.getPaymentMode().getValue().equals(Enumerators.PaymentMode.VOUCHER.getValue())) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(Enumerators.PaymentMode.VOUCHER.getValue() + " " + ValueFormatter.convertToCurrencyString(context, pmntBr.getAmount()), charsPerLine));
                stringBuilder.append("\n");
            } else {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(pmntBr.getPaymentMode().getValue() + " " + ValueFormatter.convertToCurrencyString(context, pmntBr.getAmount()), charsPerLine));
                stringBuilder.append("\n");
            }
        }
        return stringBuilder;
    }

    /**
     * Builds a kitchen order ticket. The first kitchen order supplies the header fields, and the
     * linked sales order or invoice, looked up by number, supplies the due date and the table
     * number. The item rows come from kotPendingLines and show each product with its pending
     * quantity, plus cancellation and instruction notes. Returns the builder it was given.
     */
    public static StringBuilder generateKotTemplate(Context context, StringBuilder stringBuilder,
                                                    int charsPerLine, ArrayList<VU_SR_KitchenOrderLineItemsPending> kotPendingLines
            , ArrayList<VU_SR_KitchenOrder> kitchenOrders) {

        VU_SAL_SalesOrder salesOrder = null;
        VU_SAL_SalesInvoice salesInvoice = null;
        // The order number is preferred; the invoice number is used only when the kitchen order
        // has no sales order number.
        if (kitchenOrders != null && !kitchenOrders.isEmpty()) {
            if (kitchenOrders.get(0).getSalesOrderNo() != null) {
                ArrayList<VU_SAL_SalesOrder> salesOrders = BL_SAL_Management.getSalesOrders(context, kitchenOrders.get(0).getSalesOrderNo());
                if (salesOrders != null && !salesOrders.isEmpty()) {
                    salesOrder = salesOrders.get(0);
                }
            } else {
                ArrayList<VU_SAL_SalesInvoice> salesInvoices = BL_SAL_Management.getSalesInvoices(context, kitchenOrders.get(0).getSalesInvoiceNo());
                if (salesInvoices != null && !salesInvoices.isEmpty()) {
                    salesInvoice = salesInvoices.get(0);
                }
            }
        }

        VU_SR_KitchenOrder kitchenOrder = (kitchenOrders != null && !kitchenOrders.isEmpty()) ? kitchenOrders.get(0) : null;

        stringBuilder.append(TxtTemplateUtils.getTextAlignCenter("KOT", charsPerLine));
        stringBuilder.append(TxtTemplateUtils.generateDotLineString(charsPerLine, "-"));
        stringBuilder.append("\n");
        VU_SR_KitchenOrder selectedKitchenOrder = kitchenOrder;
        // kitchenOrders must be non-empty: after the title rows, a null kitchenOrder makes
        // requireNonNull throw NullPointerException.
        Objects.requireNonNull(selectedKitchenOrder);
        stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Date: " + ValueFormatter.formatPrintDateForEnglish(selectedKitchenOrder.getKOTTime()), charsPerLine));
        stringBuilder.append("\n");

        if (!ValidationHelper.isNullOrEmpty(kitchenOrder.getCustomerName())) {
            stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Customer: " + kitchenOrder.getCustomerName(), charsPerLine));
            stringBuilder.append("\n");
        }


        // Mobiles of ten zeros or ten ones are treated as placeholders and not printed.
        if (kitchenOrder.getCustomerMobile() != null) {
            boolean isCustomer = kitchenOrder.getCustomerMobile().equals("0000000000");
            boolean isDefaultCustomer = kitchenOrder.getCustomerMobile().equals("1111111111");
            if (!isDefaultCustomer && !isCustomer) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(context.getString(R.string.phone) + " :" + kitchenOrder.getCustomerMobile(), charsPerLine));
                stringBuilder.append("\n");
            }
        }

        // A department id of "-1" or an empty id means no department row.
        if (!(ValidationHelper.isNullOrEmpty(kitchenOrder.getDepartmentID()) || kitchenOrder.getDepartmentID().equals("-1"))) {
            stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(context.getString(R.string.txt_product_department) + " :" + kitchenOrder.getDepartment(), charsPerLine));
            stringBuilder.append("\n");
        }

        // Due dates are shown except for table-service orders; the SO type code must be non-null
        // for the equals call.
        if (salesOrder != null && salesOrder.getDueDate() != null && !(kitchenOrder.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()))) {
            stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Due date: " + ValueFormatter.formatPrintDateTime(salesOrder.getDueDate()), charsPerLine));
            stringBuilder.append("\n");
        }

        // The table number comes from the sales order when one was found, otherwise from the
        // invoice, and only for table service.
        if (salesOrder != null && salesOrder.getTableNo() != null) {
            if (kitchenOrder.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Table No: " + salesOrder.getTableNo(),
                        charsPerLine));
                stringBuilder.append("\n");
            }
        } else if (salesInvoice != null && salesInvoice.getTableNo() != null) {
            if (kitchenOrder.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Table No: " + salesInvoice.getTableNo(),
                        charsPerLine));
                stringBuilder.append("\n");
            }
        }


        stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Order type: " + kitchenOrder.getSalesOrderType(), charsPerLine));
        stringBuilder.append("\n");

        String[] split;
        String kotNOStr = "";
        // The display number is split at the first '/' or '-' into a terminal id and a KOT number:
        // "T1/25" gives terminal "T1" and KOT "25". A value with neither separator is all KOT
        // number, and the terminal id is left empty.
        String KOTTerminalId = String.valueOf(kitchenOrder.getKOTDisplayNo());
        if (KOTTerminalId.contains("/")) {
            // Split the string using "/" as the delimiter: terminal id, then KOT number
            split = KOTTerminalId.split("/");
            KOTTerminalId = split[0];
            kotNOStr = split[1];
        } else if (KOTTerminalId.contains("-")) {
            split = KOTTerminalId.split("-");
            KOTTerminalId = split[0];
            kotNOStr = split[1];
        } else {
            // No terminal id part: the whole display number is the KOT number
            kotNOStr = KOTTerminalId;
            KOTTerminalId = "";
        }

        stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Terminal ID : " + KOTTerminalId, charsPerLine));
        stringBuilder.append("\n");
        // "KOT-ID" is joined to the number with no separator, so KOT 25 prints as "KOT-ID25".
        stringBuilder.append(TxtTemplateUtils.getTextAlignCenter("KOT-ID" + kotNOStr, charsPerLine));

        stringBuilder.append(TxtTemplateUtils.getTextAlignLeftRight("Item@);Qty", charsPerLine));
        stringBuilder.append(TxtTemplateUtils.generateDotLineString(charsPerLine, "-"));

        stringBuilder.append("\n");
        for (VU_SR_KitchenOrderLineItemsPending kotPendTrans : kotPendingLines) {

            // Cancelled lines print their remaining quantity (in minus out) with an "item
            // cancelled" note; other lines print the same balance plus a note of the quantity
            // already cancelled when it is above zero.
            boolean isZeroQty = kotPendTrans.getStatusCode().equals(StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue());
            String temp_prdName = "";
            String temp_prdQty = "";
            double temp_cancelCnt = 0;
            if (isZeroQty) {
                temp_prdName = kotPendTrans.getProduct();
                temp_prdQty = UiHelper.convertDoubleToDisplayString((kotPendTrans.getQuantityIn() - kotPendTrans.getQuantityOut()), true);
                temp_cancelCnt = 0;
                isZeroQty = true;
            } else {
                temp_cancelCnt = kotPendTrans.getQuantityOut();
                temp_prdName = kotPendTrans.getProduct();
                double balanceQty = (kotPendTrans.getQuantityIn() - kotPendTrans.getQuantityOut());
                temp_prdQty = UiHelper.convertDoubleToDisplayString(balanceQty, true);

            }

            // The quantity is formatted, parsed back and formatted again, so UiHelper's display
            // string must parse as a double.
            stringBuilder.append(TxtTemplateUtils.getTextAlignLeftRight(temp_prdName + "@);" + UiHelper.convertDoubleToDisplayString(Double.parseDouble(temp_prdQty), true), charsPerLine));

            if (isZeroQty) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("  " + context.getString(R.string.item_cancelled), charsPerLine));
                stringBuilder.append("\n");
            } else if (temp_cancelCnt > 0) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("  " + UiHelper.convertDoubleToDisplayString(temp_cancelCnt, true) + " " + context.getString(R.string.qty_cancelled), charsPerLine));
                stringBuilder.append("\n");
            }

            if (!ValidationHelper.isNullOrEmpty(kotPendTrans.getInstructions())) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("  " + context.getString(R.string.instructions) + ": " + kotPendTrans.getInstructions(), charsPerLine));
                stringBuilder.append("\n");
            }

        }
        stringBuilder.append(TxtTemplateUtils.generateDotLineString(charsPerLine, "-"));
        stringBuilder.append("\n");

        // The creator rows print only when the kitchen order records who created it.
        if (!ValidationHelper.isNullOrEmpty(kitchenOrder.getCreatedBy())) {
            stringBuilder.append(TxtTemplateUtils.getTextAlignCenter(context.getString(R.string.generated_by_text), charsPerLine));
            stringBuilder.append(TxtTemplateUtils.getTextAlignCenter(kitchenOrder.getCreatedBy(), charsPerLine));
            stringBuilder.append("\n");
        }

        return stringBuilder;
    }


    /**
     * Reads the TemplateSize preference and maps it to a page size; a missing, empty or
     * unrecognised value gives TWOINCH.
     */
    public static Enumerators.PrinterPageSize printerSize(Context context) {

        SYS_ApplicationPreference appPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TemplateSize'", null);
        Enumerators.PrinterPageSize selectedSize = Enumerators.PrinterPageSize.TWOINCH;

        if (appPref != null && !ValidationHelper.isNullOrEmpty(appPref.getParameterValue())) {
            if (appPref.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue()))
                selectedSize = Enumerators.PrinterPageSize.TWOINCH;
            else if (appPref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue()))
                selectedSize = Enumerators.PrinterPageSize.THREEINCH;
            else if (appPref.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue()))
                selectedSize = Enumerators.PrinterPageSize.THREEPOINTFIVEINCH;
        }
        return selectedSize;
    }

    /**
     * Builds item stickers for the invoice behind the first kitchen order, one sticker per unit of
     * quantity. Each sticker shows "#<invoice no>" with a running "n/total" counter, the product
     * name and optional instructions, and ends with the literal "USB" token. kitchenOrders must be
     * non-empty, and the line lookup must return a non-null list.
     */
    public static StringBuilder generateStickerLableFormatTemplate(Context context, StringBuilder stringBuilder,
                                                                   int charsPerLine, ArrayList<VU_SR_KitchenOrder> kitchenOrders) {
        // Every sticker line is 7 characters narrower than the printer width.
        charsPerLine = charsPerLine - 7;

        ArrayList<VU_SAL_SalesInvoiceReceipt> salesInvoiceReceipt = BL_SAL_Management.getSalesReceiptInvoices(context, kitchenOrders.get(0).getSalesInvoiceNo());

        ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLine = BL_SAL_Management.getSalesReceiptInvoiceLines(context, kitchenOrders.get(0).getSalesInvoiceNo());

        VU_SAL_SalesInvoiceReceipt salesInvRcpt = salesInvoiceReceipt != null && !salesInvoiceReceipt.isEmpty() ? salesInvoiceReceipt.get(0) : null;

        double itemQty = 0;
        double totalQty = 0;

        // The denominator counts all units on the invoice; quantities of 2 and 1 give 3, labelled
        // 1/3, 2/3 and 3/3. It is cast to int when printed.
        for (VU_SAL_SalesInvoiceLinesReceipt salesInvLine : salesInvoiceLine) {
            totalQty += salesInvLine.getQuantity();
        }

        // countCurrent runs across all lines. A fractional quantity rounds the sticker count up,
        // because the loop runs while itemQty is below the quantity: 1.5 gives two stickers.
        int countCurrent = 1;
        for (VU_SAL_SalesInvoiceLinesReceipt salesInvLine : salesInvoiceLine) {

            // One sticker per unit of quantity
            for (itemQty = 0; itemQty < salesInvLine.getQuantity(); itemQty++) {
                // Without an invoice header the number-and-counter row is skipped, but the product
                // rows still print.
                if (salesInvRcpt != null) {
                    stringBuilder.append(TxtTemplateUtils.getTextAlignLeftRight("#" + salesInvRcpt.getSalesInvoiceNo() + "@);" + countCurrent + "/" + (int) totalQty, charsPerLine));
                }
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(salesInvLine.getProduct(), charsPerLine));
                stringBuilder.append("\n");

                if (!ValidationHelper.isNullOrEmpty(salesInvLine.getInstructions())) {
                    stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(salesInvLine.getInstructions(), charsPerLine));
                    stringBuilder.append("\n");
                }
                stringBuilder.append("\n");
                // "USB" is written as a literal token after each sticker.
                stringBuilder.append("USB");
                countCurrent++;
            }
        }

        return stringBuilder;
    }


    /**
     * Returns a "Total (<code>): <amount>" string with gt converted at the ExchangeRate
     * preference, or null. Null comes back outside the build flavour checked through
     * CustomizationHelper or when the rate is missing. An empty rate counts as 1, so gt 100.00 at
     * rate "0.5" gives 50.00. The ExchangeCurrencyCode preference must exist whenever the rate
     * does.
     */
    public static String getGeneralExchangeRate(Context context, BigDecimal gt) {
        if (!CustomizationHelper.isNovaStoreBuild()) {
            return null;
        }

        SYS_ApplicationPreference currencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference currencyExchangeRate = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);
        if (currencyExchangeRate != null && currencyExchangeRate.getParameterValue() != null) {
            // The CurrencyCode preference is fetched here, but its result is not used in building
            // the string.
            BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null);
            double exCurRate = 1;

            if (!currencyExchangeRate.getParameterValue().isEmpty()) {
                exCurRate = Double.parseDouble(currencyExchangeRate.getParameterValue());
            }

            BigDecimal exRate = gt.multiply(BigDecimal.valueOf(exCurRate));

            StringBuilder totalStr = new StringBuilder().append(context.getString(R.string.total_));
            // Without an exchange currency code value the label ends with ":" alone.
            if (currencyCode.getParameterValue() != null) {
                totalStr.append(" (" + currencyCode.getParameterValue() + "): ");
            } else {
                totalStr.append(":");
            }
            totalStr.append(ValueFormatter.convertToCurrencywithoutSymbol(context, exRate));
            return totalStr.toString();
        }

        return null;
    }

    /**
     * True only in the build flavour checked through CustomizationHelper and when the
     * ExchangeCurrencyCode preference has a value; that preference object must exist, because
     * getParameterValue() is called on it directly.
     */
    public static boolean checkGeneralExchangeCode(Context context) {
        if (!CustomizationHelper.isNovaStoreBuild()) {
            return false;
        }
        SYS_ApplicationPreference appPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        return appPref.getParameterValue() != null;
    }
}
