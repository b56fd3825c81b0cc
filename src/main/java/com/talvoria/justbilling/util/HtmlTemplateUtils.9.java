package com.talvoria.justbilling.util;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class HtmlTemplateUtils {

    private static Context _Context;

    /**
     * Builds the purchase invoice HTML from templateContent. purchaseInvoiceLines must not be
     * null: its size() is read below, even though the line renderer itself accepts null.
     */
    public static String getPurchaseInvoice(
            Context context,
            VU_PUR_PurchaseInvoice invoiceHeader,
            ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseInvoiceLines,
            ArrayList<ACC_PaymentLine> paymentLines,
            ArrayList<SYS_ApplicationPreference> preferences,
            VU_UMX_UserOrgBranch branch,
            String templateContent,
            String templateName) {

        String temp = templateContent;

        String custText = "";
        // An organization named "Anonymous Customer" (any case) gets no bold name row.
        if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getOrganization()) && !invoiceHeader.getOrganization().equalsIgnoreCase("Anonymous Customer")) {
            custText = getCustomerRowBold(invoiceHeader.getOrganization());
        }

        String address = getFieldValue(context.getString(R.string.address), invoiceHeader.getDeliveryAddress());
        String gstin = getFieldValue(context.getString(R.string.gstin), invoiceHeader.getGSTNo());
        String phoneText = "";
        // The landline takes priority over the mobile number.
        if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getPhone())) {
            phoneText = invoiceHeader.getPhone();
        } else if (!ValidationHelper.isNullOrEmpty(invoiceHeader.getMobile())) {
            phoneText = invoiceHeader.getMobile();
        }
        // An all-zero ten-digit number counts as no phone at all.
        if (ValidationHelper.isNullOrEmpty(phoneText) || phoneText.equalsIgnoreCase("0000000000"))
            phoneText = "";
        // The label is added only when a number remains, so an empty phone adds no label.
        if (!ValidationHelper.isNullOrEmpty(phoneText)) phoneText = getFieldValue(context.getString(R.string.phone_number), phoneText);

        String email = getFieldValue(context.getString(R.string.email), invoiceHeader.getEmail());
        if (!ValidationHelper.isNullOrEmpty(address))
            address = splitEqual(address);

        custText = "<br>" + getCustomerRowBold("<br>"+custText) + getCustomerRow(address) + getCustomerRow(phoneText) + getCustomerRow(email)  + getCustomerRow(gstin);

        String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
        String subtitle = context.getString(R.string.template_subtitle_local_purchase).toLowerCase();
        // Capitalises only the first letter, e.g. "abc def" becomes "Abc def". An empty resource
        // string would make substring(0, 1) throw.
        temp=temp.replace("@InvoiceSubtitle@", subtitle.substring(0, 1).toUpperCase() + subtitle.substring(1));

        // The line HTML is inserted before the header tokens below are replaced. Any later token
        // text inside product names or units is therefore substituted as well.
        temp = getProductDataInvoice(context, templateName, temp, purchaseInvoiceLines, paymentLines, invoiceHeader);

        // String.replace throws NullPointerException for a null replacement, so the invoice number
        // must be set.
        temp=temp.replace("@SalesInvoiceNo@", invoiceHeader.getPurchaseInvoiceNo());
        temp=temp.replace("@Date@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getInvoiceDate()));

        if(!ValidationHelper.isNullOrEmpty(invoiceHeader.getPOTypeCode())){
            temp=temp.replace("@OrderType@", invoiceHeader.getPOTypeCode());
        }else {
            temp=temp.replace("@OrderType@", "");
        }

        String currencyStr = ValueFormatter.convertToCurrencyString(context, invoiceHeader.getNetPayable(), currSymbol);
        temp=temp.replace("@NetAmount@", currencyStr);
        temp=temp.replace("@TotalProduct@", "" + purchaseInvoiceLines.size());
        temp=temp.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(invoiceHeader.getCreatedDate()));

        // intValue() truncates, so a due of 0.75 counts as zero and the due line is blanked.
        if(invoiceHeader.getCurrentDue()!=null&&invoiceHeader.getCurrentDue().intValue()>0){
            currencyStr = ValueFormatter.convertToCurrencyString(context, invoiceHeader.getCurrentDue(), currSymbol);
            temp=temp.replace("@CurrentDue@", currencyStr);
            temp=temp.replace("@CurrentDueSubtitle@", context.getString(R.string.hint_current_due));
        }else {
            temp = temp.replace("@CurrentDue@", "");
            // The match includes " :" so the label separator disappears with the token. A template
            // spacing it differently keeps the raw token.
            temp = temp.replace("@CurrentDueSubtitle@ :", "");
        }
        temp=temp.replace("@HeaderLines@", getCompanyDetails(context,   true));
        temp=temp.replace("@CustomerDetails@", custText);
        temp=temp.replace("@NetAmountSubtitle@", "Grand Total");
        temp=temp.replace("@ProductSubtitle@", context.getString(R.string.product)+"/Service");

        String key = "inv";
        temp = getStaticFieldInchDataReplaced(context, temp, key);
        return temp;
    }

private static String getProductDataInvoice(
            Context context,
            String templateName,
            String temp,
            ArrayList<VU_PUR_PurchaseInvoiceLine> quotationLine,
            ArrayList<ACC_PaymentLine> paymentLines,
            VU_PUR_PurchaseInvoice quotationHeader) {

    // Keeps the context of the most recent call in the static field.
    _Context = context;

    HashMap<String, ArrayList<VU_PUR_PurchaseInvoiceLine>> groups = new HashMap<String, ArrayList<VU_PUR_PurchaseInvoiceLine>>();

    String currSymbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);
    StringBuilder products = new StringBuilder();
    double totalQty = 0;

    String totalLines = getTotalLinesP(context, quotationHeader, currSymbol);

    ArrayList<TaxSummary> taxSummaryArrayList = new ArrayList<>();

    if (quotationLine != null && !quotationLine.isEmpty()) {

        // All lines are collected in a single group under the null key
        for (int i = 0; i < quotationLine.size(); i++) {

            VU_PUR_PurchaseInvoiceLine purchaseInvoiceLine = quotationLine.get(i);
            String key = null;
            if (groups.get(key) == null) {
                ArrayList<VU_PUR_PurchaseInvoiceLine> groupLine = new ArrayList<>();
                groupLine.add(purchaseInvoiceLine);
                groups.put(key, groupLine);
            } else {
                ArrayList<VU_PUR_PurchaseInvoiceLine> groupLine = groups.get(key);
                groupLine.add(purchaseInvoiceLine);
                groups.put(key, groupLine);
            }

            // Quantities are summed as double across all lines, e.g. 1.5 + 2 gives 3.5 for
            // @TotalQuantity@.
            totalQty += purchaseInvoiceLine.getQuantity();

        }

        if (!groups.isEmpty()) {
            // Every line sits under the single null key, so this list has exactly one entry. Rows
            // therefore come out in input order.
            ArrayList<String> keys = new ArrayList<>(groups.keySet());

            for (int i = 0; i < keys.size(); i++) {

                ArrayList<VU_PUR_PurchaseInvoiceLine> invoiceLines = groups.get(keys.get(i));

                if (invoiceLines != null && !invoiceLines.isEmpty()) {

                    for (int j = 0; j < invoiceLines.size(); j++) {

                        VU_PUR_PurchaseInvoiceLine salesLine = invoiceLines.get(j);
                        String productTempData = "";

                        productTempData = "<tr><td style=\"text-align: left;padding-left: 5px;\">"
                                + HtmlTemplateUtils.getProductName(salesLine) + "</td>";
                        productTempData += getProductRowInch(ValueFormatter.convertToDecimalValue(salesLine.getQuantity()) + " " + salesLine.getUnit());
                        productTempData += getProductRowInch(ValueFormatter.convertToCurrencyString(context, getUnitPriceLine( salesLine), currSymbol));//unit price

                        productTempData += getProductRowInch(ValueFormatter.convertToCurrencyString(context, salesLine.getExtendedPrice(), currSymbol));//line total
                        productTempData += "</tr>";
                        String tempLine = "";

                        if (salesLine.getLineDiscount().abs().negate().doubleValue() > 0) {
                            tempLine = getDiscountLinesInchInternal(context,"Line Discount ", salesLine.getLineDiscount().abs().negate(), currSymbol);
                        }
                        tempLine += getTaxLinesInchInternal(context,salesLine.getTax1Name(), salesLine.getLineTax1(), currSymbol);
                        tempLine += getTaxLinesInchInternal(context,salesLine.getTax2Name(), salesLine.getLineTax2(), currSymbol);
                        tempLine += getTaxLinesInchInternal(context,salesLine.getTax3Name(), salesLine.getLineTax3(), currSymbol);
                        // A tax is summarised only when it has a name and a non-negative amount.
                        // Zero amounts are kept; negative or null ones are left out.
                        if (!ValidationHelper.isNullOrEmpty(salesLine.getTax1Name()) && salesLine.getLineTax1() != null && salesLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {

                            addTaxSummary(taxSummaryArrayList, salesLine.getTax1Name(), salesLine.getTax1Rate(), salesLine.getLineTax1(), salesLine.getLinePrice());

                        }

                        if (!ValidationHelper.isNullOrEmpty(salesLine.getTax2Name()) && salesLine.getLineTax2() != null && salesLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {

                            addTaxSummary(taxSummaryArrayList, salesLine.getTax2Name(), salesLine.getTax2Rate(), salesLine.getLineTax2(), salesLine.getLinePrice());

                        }

                        if (!ValidationHelper.isNullOrEmpty(salesLine.getTax3Name()) && salesLine.getLineTax3() != null && salesLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {

                            addTaxSummary(taxSummaryArrayList, salesLine.getTax3Name(), salesLine.getTax3Rate(), salesLine.getLineTax3(), salesLine.getLinePrice());

                        }
                        products.append(productTempData);
                        products.append(tempLine);

                    }

                }

            }
        }
    }

        // Any exception while adding the header taxes is logged and swallowed. The remaining taxes
        // in the block are skipped, but rendering continues.
        try {

            if(CustomizationHelper.isNovaStoreBuild()) {
                // Here header taxes are added only when line taxes were collected and the first
                // one is named.
                if (taxSummaryArrayList != null && !taxSummaryArrayList.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaryArrayList.get(0).getTaxName())) {
                    if (quotationHeader.getTax1() != null)
                        addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName1(), quotationHeader.getTaxRate1(), quotationHeader.getTax1(), quotationHeader.getTotalTaxable());

                    if (quotationHeader.getTax2() != null)
                        addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName2(), quotationHeader.getTaxRate2(), quotationHeader.getTax2(), quotationHeader.getTotalTaxable());

                    if (quotationHeader.getTax3() != null)
                        addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName3(), quotationHeader.getTaxRate3(), quotationHeader.getTax3(), quotationHeader.getTotalTaxable());

                }
            }else {
                if (quotationHeader.getTax1() != null)
                    addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName1(), quotationHeader.getTaxRate1(), quotationHeader.getTax1(), quotationHeader.getTotalTaxable());

                if (quotationHeader.getTax2() != null)
                    addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName2(), quotationHeader.getTaxRate2(), quotationHeader.getTax2(), quotationHeader.getTotalTaxable());

                if (quotationHeader.getTax3() != null)
                    addTaxSummary(taxSummaryArrayList, quotationHeader.getTaxName3(), quotationHeader.getTaxRate3(), quotationHeader.getTax3(), quotationHeader.getTotalTaxable());
            }
        }catch (Exception e){
            Log.e("exp",">>>"+e.getLocalizedMessage());
        }

        // These tokens are filled here rather than by the caller, so a template must contain them
        // for the values to appear.
        temp = temp.replace("@TotalQuantity@", "" + ValueFormatter.convertToDecimalValue(totalQty));
        temp = temp.replace("@InvoiceLines@", products.toString());

        temp = temp.replace("@TotalLines@", totalLines);
        String payments = "";

        if (paymentLines != null && !paymentLines.isEmpty()) {
            ArrayList<PaymentSummary> paymentSummaryList = new ArrayList<>();
            for (ACC_PaymentLine paymentLine : paymentLines) {
                // Switching on a null mode code throws NullPointerException. Codes are matched
                // exactly and case-sensitively, and codes not listed are dropped from the summary
                // without any error.
                switch (paymentLine.getPaymentModeCode()) {
                    case "CASH":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.CASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CARD":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.CARD.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BANK":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BANK.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "CHEQUE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.CHEQUE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ZEEPAY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.ZEEPAY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BP5000":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BP5000.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BP50":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BP50.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODACASH":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.VODACASH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    // The hyphenated code maps to the underscored constant name.
                    case "E-ZWICH":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.E_ZWICH.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "G-MONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.G_MONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MTNMOBILEMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.MTNMOBILEMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AADHAARPAYMENT":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.AADHAARPAYMENT.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.AIRTELMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VODAFONE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.VODAFONE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "AIRTELTIGOMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.AIRTELTIGOMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "FREECHARGE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.FREECHARGE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "MOBIKWIK":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.MOBIKWIK.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "VOUCHER":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.VOUCHER.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "ADVANCE_PAID":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.ADVANCE_PAID.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "DEBITNOTE":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.DEBITNOTE.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "OLAMONEY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.OLAMONEY.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "INSTAMOJO":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.INSTAMOJO.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "PAYTM":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.PAYTM.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "GHQR":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.GHQR.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "BHIM":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.BHIM.getValue(), paymentLine.getTransactionAmount());
                        break;
                    case "GPAY":
                        paymentSummaryList = ReceiptHelper.addPaymentSummary(paymentSummaryList, Enumerators.PaymentMode.GPAY.getValue(), paymentLine.getTransactionAmount());
                        break;


                }
            }

            payments +="<tr><td style=\"text-align: left; font-weight: bold;\">";
            payments +=context.getString(R.string.template_subtitle_payment_modes) + "</td>";
            payments += "<td style=\"text-align: left;\"></td></tr>";


            // One row per entry returned by addPaymentSummary, in the order that list holds them.
            for (int k = 0; k < paymentSummaryList.size(); k++) {
                PaymentSummary paymentSummary=paymentSummaryList.get(k);
                payments += "<tr>";
                payments += "\n<td style='text-align: left; font-weight: bold;'>" + paymentSummary.getPaymentType() + "</td>";
                payments += "<td style='text-align: left;'>" + ValueFormatter.convertToCurrencyString(context, paymentSummary.getTransactionAmount()) + "</td>";
                payments += "</tr>";
            }


            temp = temp.replace("@PaymentModes@", payments);
            temp = temp.replace("@PaymentModes@", "");
        }else if(quotationHeader.getNetPayable().compareTo(BigDecimal.ZERO)==0){
            payments ="";
        } else {
            // Without payment lines and with a non-zero net payable, the whole amount is shown as
            // a single "On Account" row.
            payments = "";
            payments +="<tr>" +
                    "\n<td style=\"text-align: left; font-weight: bold;\">";
            payments += context.getString(R.string.template_subtitle_payment_modes)+ "</td>\n";
            payments += "<td style=\"text-align: left;\">";
            payments += "</td>\n";

            payments += "</tr>";
            payments += "<tr>";
            payments += "<td style='text-align: left; font-weight: bold;'>" + "On Account" + "</td>";
            payments += "<td style='text-align: left;'>" + ValueFormatter.convertToCurrencyString(context, quotationHeader.getNetPayable()) + "</td>";

            payments += "</tr>";


        }
        if (!ValidationHelper.isNullOrEmpty("")) {

            temp = temp.replace("@Payments@", "<br>Payments: ");

            temp = temp.replace("@PaymentModes@", payments);
        }else {
            temp = temp.replace("@Payments@", "");
            temp = temp.replace("@PaymentModes@", "");
        }

        return temp;
    }

    /**
     * Builds the summary rows under the item table in a fixed order: sub total, discount, the
     * three header taxes, TCS, then rounding.
     */
    private static String getTotalLinesP(Context context, VU_PUR_PurchaseInvoice quotationHeader, String currSymbol) {
        String totalLines = "";
        BigDecimal tcsAmount = quotationHeader.getTCSAmount();
        String tcsTaxname = null;
        BigDecimal tcsValue = null;
        // The TCS name is read only when an amount exists, so a name without an amount is ignored.
        if (tcsAmount != null) {
            tcsValue =quotationHeader.getTCSAmount();
            tcsTaxname = quotationHeader.getTcsTaxName();
        }
        // Sub Total is always passed, whatever its value.
        totalLines += getTaxLinesInchSummary(context,"Sub Total", quotationHeader.getSubTotal(), currSymbol);
        // intValue() truncates, so a discount of 0.40 is hidden while one of -2.50 is shown.
        totalLines += (quotationHeader.getDiscountOnTotal() != null && quotationHeader.getDiscountOnTotal().intValue() != 0) ? getTaxLinesInchSummary(context,"Discount on Total", quotationHeader.getDiscountOnTotal(), currSymbol) : "";
        totalLines += getTaxLinesInchSummary(context,quotationHeader.getTaxName1(), quotationHeader.getTax1(), currSymbol);
        totalLines += getTaxLinesInchSummary(context,quotationHeader.getTaxName2(), quotationHeader.getTax2(), currSymbol);
        totalLines += getTaxLinesInchSummary(context,quotationHeader.getTaxName3(), quotationHeader.getTax3(), currSymbol);
        // Shown only when both amount and name exist; the name gets " :" appended as its label.
        totalLines += tcsValue != null && tcsTaxname != null ? getTaxLinesInchSummary(context,tcsTaxname + " :", tcsValue, currSymbol) : "";
        // Only a rounding of at least 1 after truncation is shown, so 0.40 or -0.30 is left out.
        totalLines += (quotationHeader.getRounding() != null && quotationHeader.getRounding().intValue() > 0) ? getTaxLinesInchSummary(context,"Rounding", quotationHeader.getRounding(), currSymbol) : "";
        return totalLines;
    }

}
