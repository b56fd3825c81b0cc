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

public class TxtTemplateUtils {

    /**
     * Overwritten by each of the three get*TemplateContent methods before anything else runs, so
     * it always holds the printer type of the most recent call, whichever document that was.
     */
    public static String mPrinterType = "";

    /**
     * Package-private and empty: all members are static and are used without an instance.
     */
    TxtTemplateUtils() {

    }

    public static String getInvoiceTemplateContent(Context context, String printerType, int printSize, Enumerators.printerInvoiceTemplate printerTemplateType, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch orgBranch, VU_SAL_SalesInvoiceReceipt invoiceHeader, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines) {

        StringBuilder lstrbBuilder = new StringBuilder();
        mPrinterType = printerType;
        // The General template builds the whole receipt elsewhere and returns early. mPrinterType
        // is set just before this so that path sees it too. Payment lines are not passed on that
        // path.
        if (printerTemplateType.getValue().equals(Enumerators.printerInvoiceTemplate.General.getValue())) {
            return TxtTemplateUtils.getGenInvoiceTemplateContent(context, printerType, printSize, printerTemplateType, customer, orgBranch, invoiceHeader, invoiceLines);
        }

        TxtTemplateUtils.fillInBranchDetails(context, printSize, lstrbBuilder, orgBranch);
        lstrbBuilder.append(generateDotLineString(printSize, "-"));
        lstrbBuilder.append("\n");
        lstrbBuilder.append("\n");

        //Invoice title
        boolean isSupplyOrInvoice = HtmlTemplateUtils.getIsVATOrGSTRegistered(context, invoiceHeader, invoiceLines);
        // Registered for VAT/GST: composite GST prints "bill of supply", otherwise "tax invoice".
        // Not registered: the plain invoice subtitle is used.
        String invoiceTitle = isSupplyOrInvoice ? BL_APP_Management.isCompositeGSTApplicable(context, null) ? context.getString(R.string.txt_bill_of_supply) : context.getString(R.string.tax_invoice) : context.getString(R.string.template_subtitle_invoice);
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

        Enumerators.PrinterPageSize printerPageSize = ReceiptHelper.getPrinterPageSize();
        // Place of Supply needs all three conditions: a two-inch page, a BillingPlus build and a
        // non-empty branch state. The state comes from the branch, not from the customer.
        if (printerPageSize.equals(Enumerators.PrinterPageSize.TWOINCH) && CustomizationHelper.isBillingPlusBuild() && !ValidationHelper.isNullOrEmpty(orgBranch.getState())) {
            lstrbBuilder.append(getTextLeftAlign("Place of Supply: " + orgBranch.getState(), printSize));
            lstrbBuilder.append("\n");
        }

        //Customer details
        TxtTemplateUtils.fillInCustomerDetails(context, customer, printSize, lstrbBuilder, invoiceHeader.getCustomerPhone(), invoiceHeader.getCustomerName());
        lstrbBuilder.append("\n");

        //Item table column names
        lstrbBuilder.append("STEP");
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
        // Only invoices print payment lines and total savings; the order and estimation receipts
        // below leave both out.
        lstrbBuilder.append(TxtTemplateUtils.getPaymentLines(context, printSize, invoiceHeader, paymentLines));

        //Total number of products & qty
        Double totalQty = 0.0;
        for (VU_SAL_SalesInvoiceLinesReceipt vu_sal_salesInvoiceLinesReceipt : invoiceLines) {
            totalQty += vu_sal_salesInvoiceLinesReceipt.getQuantity();
        }
        lstrbBuilder.append(TxtTemplateUtils.getTotalCountItems(context, printSize, invoiceLines.size(), ValueFormatter.convertToDecimalValue(totalQty)));

        // General2 adds the exchange-rate block between the item totals and the closing sections.
        // The match ignores case, unlike the General check above.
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

    public static String getOrderTemplateContent(Context context, String printerType, int printSize, Enumerators.printerOrderTemplate printerTemplateType, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch orgBranch, VU_SAL_SalesOrderReceipts orderHeader, ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines) {

        StringBuilder lstrbBuilder = new StringBuilder();
        mPrinterType = printerType;
        // The General order template skips everything below. Order receipts have no payment-lines
        // or savings section.
        if (printerTemplateType.getValue().equals(Enumerators.printerOrderTemplate.General.getValue())) {
            return TxtTemplateUtils.getGenOrderTemplateContent(context, printerType, printSize, printerTemplateType, customer, orgBranch, orderHeader, orderLines);
        }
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
        // Compared by value string against the invoice template enum, not the order enum, so the
        // MRP header is chosen only when this order template's value equals ProfessionalWithMRP's
        // value.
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
        for (VU_SAL_SalesOrderLineReceipts vu_sal_salesOrderLineReceipts : orderLines) {
            totalQty += vu_sal_salesOrderLineReceipts.getQuantity();
        }
        lstrbBuilder.append(TxtTemplateUtils.getTotalCountItems(context, printSize, orderLines.size(), ValueFormatter.convertToDecimalValue(totalQty)));

        if (printerTemplateType.getValue().equalsIgnoreCase(Enumerators.printerOrderTemplate.General2.getValue())) {
            getGeneral2ExchangeRate(context, lstrbBuilder, printSize, printerType);
        }

        //Thank you offer
        TxtTemplateUtils.getThankYou(printSize, lstrbBuilder, printerType);
        //Generated by
        lstrbBuilder.append(TxtTemplateUtils.getGeneratedBy(context, printSize, printerType, orgBranch, orderHeader.getCreatedDate()));

        return lstrbBuilder.toString();
    }

    public static String getEstimationTemplateContent(Context context, String printerType, int printSize, Enumerators.printerQuotationTemplate printerTemplateType, VU_CRM_CustomerReceipt customer, VU_UMX_UserOrgBranch orgBranch, VU_SAL_SalesQuotationReceipt quotationHeader, ArrayList<VU_SAL_SalesQuotationReceiptLine> quotationLines) {
        mPrinterType = printerType;
        StringBuilder stringBuilder = new StringBuilder();

        // The General quotation template is built entirely by getGenQuotationTemplateContent.
        // mPrinterType is assigned before this check, so it is set on that path as well.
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
        // As with orders, the quotation template is matched against the invoice enum's
        // ProfessionalWithMRP value string.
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
        for (VU_SAL_SalesQuotationReceiptLine vu_sal_salesQuotationReceiptLine : quotationLines) {
            totalQty += vu_sal_salesQuotationReceiptLine.getQuantity();
        }
        stringBuilder.append(TxtTemplateUtils.getTotalCountItems(context, printSize, quotationLines.size(), ValueFormatter.convertToDecimalValue(totalQty)));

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
     * The ExchangeCurrencyCode preference is dereferenced without a null check, so it must exist
     * whenever ExchangeRate does. An empty rate counts as 1, and a non-numeric rate makes
     * Double.parseDouble throw. Example: amount 100 at rate 0.5 prints 50 in the exchange
     * currency.
     */
    public static void getGeneral2ExchangeAmount(Context context, StringBuilder lstrbBuilder, BigDecimal amount, int printSize, String printerType) {
        SYS_ApplicationPreference exchangeCurrencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference exChangeRateObj = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);
        if (exChangeRateObj != null && exChangeRateObj.getParameterValue() != null) {

            String strAmount = ValueFormatter.convertToCurrencywithoutSymbol(context, amount.multiply(BigDecimal.valueOf(exChangeRateObj.getParameterValue().isEmpty() ? 1 : Double.parseDouble(exChangeRateObj.getParameterValue()))));
            // The ":@);" sequence is kept verbatim for getTextAlignLeftRight. The exchange-rate
            // row in getGeneral2ExchangeRate uses the same "@);" sequence.
            String total = "Net Amount(" + exchangeCurrencyCode.getParameterValue() + "):" + "@" + ");" + strAmount;
            lstrbBuilder.append(getTextAlignLeftRight(total, printSize));
        }
    }

    /**
     * Prints nothing unless the ExchangeRate preference exists with a non-null value. The leading
     * "\n" is appended only in that case.
     */
    public static void getGeneral2ExchangeRate(Context context, StringBuilder stringBuilder, int printSize, String printerType) {

        SYS_ApplicationPreference exchangeCurrencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference exChangeRateObj = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);
        if (exChangeRateObj != null && exChangeRateObj.getParameterValue() != null) {
            String companyCurrencySymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
            SYS_ApplicationPreference currencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null);
            // An empty stored rate falls back to 1, and the double is concatenated as is. Example:
            // an empty rate gives "1.00 <code> = 1.0"; a rate of 82.5 gives "1.00 <code> = 82.5".
            double exchangeRate = exChangeRateObj.getParameterValue().isEmpty() ? 1 : Double.parseDouble(exChangeRateObj.getParameterValue());
            String exChange_Value = "";
            if (currencyCode != null && currencyCode.getParameterValue() != null) {
                exChange_Value = "1.00" + " " + currencyCode.getParameterValue() + " = " + (exchangeRate);
            } else {
                // Without a CurrencyCode preference, only one unit in the company currency symbol
                // is shown and the rate itself is not printed.
                exChange_Value = ValueFormatter.convertToCurrencyString(context, new BigDecimal(1), companyCurrencySymbol);
            }
            stringBuilder.append("\n");

            // The page size is taken from the TemplateSize preference here, not from
            // ReceiptHelper. A missing, empty or unrecognised value leaves the default of TWOINCH.
            SYS_ApplicationPreference templateSizeObj = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TemplateSize'", null);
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

            // The two-inch layout prints the label and the value as separate left-aligned pieces.
            // Wider pages put both on one row split by getTextAlignLeftRight.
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
     * A customer record takes priority, and each of its fields prints only when non-empty. The
     * name and phone from the document header are used only when the record is null.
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
            // A mobile of exactly "0000000000" counts as no mobile, so the landline from getPhone
            // is printed instead when present. In either branch a non-empty alternate phone is
            // joined after a "/".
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

            if (!ValidationHelper.isNullOrEmpty(customerName)) {
                stringBuilder.append(getTextLeftAlign(customerName, printSize));
                stringBuilder.append("\n");
            }
            // Unlike every other row this one appends no newline of its own. The caller's
            // following "\n" ends it, so with a null customer and a phone there is no blank line
            // before the item table.
            if (!ValidationHelper.isNullOrEmpty(customerPhone)) {
                String mobile = context.getResources().getString(R.string.phone) + ": " + customerPhone;
                stringBuilder.append(getTextLeftAlign(mobile, printSize));

            }
        }
    }

    private static StringBuilder getThankYou(int printSize, StringBuilder stringBuilder, String printerType) {

        // Reads the preference through the application context rather than a caller's context. The
        // builder passed in is filled in place; callers ignore the returned reference.
        SYS_ApplicationPreference upcomingOfferObj = BL_APP_Management.getSYSAppPreference(JustBillingApplication.instance().getApplicationContext(), "ParameterCode = 'UpcomingOffer'", null);
        // A null, empty or whitespace-only offer prints nothing, but the newline and dashed
        // separator below are still appended.
        if (upcomingOfferObj != null && upcomingOfferObj.getParameterValue() != null && !"".equals(upcomingOfferObj.getParameterValue().trim())) {
            String upcomingOfferDetail = upcomingOfferObj.getParameterValue();
            // When the offer text contains "<br><br>", only those double breaks become newlines
            // and any single "<br>" is printed as it stands. Otherwise every single "<br>" becomes
            // a newline. In both cases "\r\n" is then normalised to "\n".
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

}
