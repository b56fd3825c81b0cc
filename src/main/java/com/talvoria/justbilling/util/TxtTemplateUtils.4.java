package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators.PaymentMode;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds the plain-text sections of a printed receipt: payments, item totals, savings and footer.
 * Each section is sized by printerSize. Rows are joined with "\n", and two-part rows use the "@);"
 * separator.
 */
public class TxtTemplateUtils {

    /**
     * Payment section for a sales receipt. Lines are grouped by payment mode through
     * addPaymentSummary, then each summary becomes one row. Cash may add tendered and change rows,
     * and a QR marker may follow.
     */
    private static StringBuilder getPaymentLines(Context context, int printerSize, VU_SAL_SalesInvoiceReceipt salesInvoice, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines) {

        boolean enableQRPrint = false;
        StringBuilder result = new StringBuilder();
        StringBuilder paymentBuilder = new StringBuilder();

        if (paymentLines != null && !paymentLines.isEmpty()) {

            ArrayList<PaymentSummary> paymentSummaries = new ArrayList<>();

            // Add all payment modes
            for (VU_ACC_PaymentLineReceipt paymentLine : paymentLines) {

                // A switch on a String throws NullPointerException when the code is null. Codes
                // with no case here add nothing, so those payments never reach the printed list.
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
                    // NovaPay falls through to CARD and is printed under the card payment mode.
                    // The purchase overload has no NovaPay case.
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
                    case "QRCODE":
                        addPaymentSummary(paymentSummaries, PaymentMode.QRCODE.getValue(), paymentLine.getTransactionAmount());
                        // Only a QRCODE line sets the flag. The QR marker below also needs the
                        // app-level QR setting.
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
                }
            }

            // Print all payments
            paymentBuilder.append(context.getResources().getString(R.string.btn_payment)).append(":").append("\n");

            for (int idx = 0; idx < paymentSummaries.size(); idx++) {
                PaymentSummary summary = paymentSummaries.get(idx);
                // Text before "@);" and text after it are passed together to getTextAlignLeftRight
                // as the left and right parts of one printed row.
                paymentBuilder.append(getTextAlignLeftRight(summary.getPaymentType() + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, summary.getTransactionAmount()), printerSize));

                // CASH
                if (summary.getPaymentType().equals("CASH")) {
                    // Tendered amount and change print only when the tendered amount is above
                    // zero. Change is tendered minus this summary's amount, e.g. tendered 500.00
                    // on 420.00 prints change 80.00.
                    if (paymentLines.get(idx).getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                        paymentBuilder.append(getTextAlignLeftRight("  Tendered Amount@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, paymentLines.get(idx).getTenderedAmount()), printerSize));
                        paymentBuilder.append(getTextAlignLeftRight("  Change@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, paymentLines.get(idx).getTenderedAmount().subtract(summary.getTransactionAmount())), printerSize));
                    }
                }
            }
        } else {
            // invoice not paid.
            paymentBuilder.append(context.getResources().getString(R.string.btn_payment)).append(":").append("\n");
            // intValue() drops the fraction before the zero test, so a receivable of 0.75 or -0.40
            // counts as zero and no due line is printed.
            if (salesInvoice.getNetReceivable() != null && salesInvoice.getNetReceivable().intValue() != 0) {
                paymentBuilder.append(getTextAlignLeftRight("Due Amount@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, salesInvoice.getNetReceivable()), printerSize));
            }
            // This test is the same as the one above, so the "Due" line is printed exactly when
            // the "Due Amount" line is.
            if (salesInvoice.getNetReceivable() != null && salesInvoice.getNetReceivable().intValue() != 0) {
                paymentBuilder.append(getTextAlignLeftRight("Due@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, salesInvoice.getNetReceivable()), printerSize));
            }
        }
        result.append(paymentBuilder).append("\n");

        //  QR Code
        boolean isQRCodePaymentModeEnabled = BL_APP_Management.isQRCodePaymentModeEnabled(context);
        // The marker is emitted once, however many QRCODE lines there are, and only when both
        // conditions hold.
        if (isQRCodePaymentModeEnabled && enableQRPrint){
            // The marker is left as literal text in the receipt and followed by a blank line.
            result.append("@QRCodePrint@");
        }

        result.append("\n");
        return result;
    }

    /**
     * Payment section for a purchase invoice. It mirrors the sales version but has no QRCODE or
     * NovaPay case and prints no tendered or change rows. The due amount comes from getNetPayable.
     */
    private static StringBuilder getPaymentLines(Context context, int printerSize, VU_PUR_PurchaseInvoice salesInvoice, ArrayList<ACC_PaymentLine> paymentLines) {
        StringBuilder result = new StringBuilder();
        StringBuilder paymentBuilder = new StringBuilder();

        if (paymentLines != null && !paymentLines.isEmpty()) {

            ArrayList<PaymentSummary> paymentSummaries = new ArrayList<>();

            // Add all payment modes
            for (ACC_PaymentLine paymentLine : paymentLines) {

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

            for (int idx = 0; idx < paymentSummaries.size(); idx++) {
                PaymentSummary summary = paymentSummaries.get(idx);
                paymentBuilder.append(getTextAlignLeftRight(summary.getPaymentType() + "@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, summary.getTransactionAmount()), printerSize));
            }
        } else {
            // invoice not paid.
            paymentBuilder.append(context.getResources().getString(R.string.btn_payment)).append(":").append("\n");
            // The same integer truncation applies, so a payable below 1 in magnitude prints no due
            // line.
            if (salesInvoice.getNetPayable() != null && salesInvoice.getNetPayable().intValue() != 0) {
                paymentBuilder.append(getTextAlignLeftRight("Due Amount@);" + ValueFormatter.convertToCurrencywithoutSymbol(context, salesInvoice.getNetPayable()), printerSize));
            }
        }
        result.append(paymentBuilder).append("\n");
        return result;
    }

    /**
     * Qty is an Object and is concatenated into the row, so its string form is what prints.
     */
    private static StringBuilder getTotalCountItems(Context context, int printerSize, int invoicelinesCount, Object Qty) {
        StringBuilder result = new StringBuilder();
        // The count label is split across two printed lines. "Total No. of" shares a row with the
        // count, and "Products/Services:" follows on its own line.
        String salesInsoiceLinesCount = "Total No. of@);" + invoicelinesCount;
        result.append(getTextAlignLeftRight(salesInsoiceLinesCount, printerSize));
        result.append("Products/Services:").append("\n");
        // The label is the resource text up to its first colon, e.g. "Qty: " gives "Qty". A
        // resource without a colon makes indexOf return -1, and substring then throws.
        result.append(getTextAlignLeftRight(context.getString(R.string.txt_total_quanity).substring(0, context.getString(R.string.txt_total_quanity).indexOf(":")) + "@);" + Qty, printerSize));
        return result;
    }

    /**
     * Savings box framed by dashed lines. It is printed only when there is a discount on total or
     * the summed line discounts are non-zero, otherwise only the optional blank line is returned.
     */
    private static StringBuilder getTotalSavings(Context context, int printerSize, VU_SAL_SalesInvoiceReceipt salesInvoice, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLines) {

        StringBuilder result = new StringBuilder();
        double totalLineDiscount = 0;

        if (salesInvoiceLines != null && !salesInvoiceLines.isEmpty()) {
            // This blank line is added whenever there are invoice lines, even if no savings block
            // follows.
            result.append("\n");

            for (int i = 0; i < salesInvoiceLines.size(); i++) {
                // Every line must have a non-null discount. The sum is kept as a double and
                // converted with BigDecimal.valueOf when printed.
                totalLineDiscount = totalLineDiscount + salesInvoiceLines.get(i).getLineDiscount().doubleValue();
            }

        }

        // compareTo ignores scale, so a stored 0.00 discount counts as zero here. Control then
        // falls to the line-discount branch.
        if (salesInvoice.getDiscountOnTotal() != null && salesInvoice.getDiscountOnTotal().compareTo(BigDecimal.ZERO) != 0) {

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
     * Footer section. The generated-by block appears only when the branch receipt setting allows
     * it. The issue date and "E & OE" rows are always appended.
     */
    private static StringBuilder getGeneratedBy(Context context, int printerSize, String printerWidth, VU_UMX_UserOrgBranch uuobdetails, Date issueDate) {
        // The security context is only read when the generated-by block is shown.
        SecurityContext securityContext = new SecurityContext(context);
        int dotCount = printerSize;
        StringBuilder result = new StringBuilder();

        boolean showGeneratedByUser = BL_UMX_Management.getBranchReceiptSettings(context, null).isShowGeneratedByUser();
        if (showGeneratedByUser) {

            result.append(getTextAlignCenterDot(context.getString(R.string.generated_by_text), dotCount, printerWidth))
                    .append(getTextAlignCenterDot(securityContext.getLoggedUserID(), dotCount -= 1, printerWidth))
                    .append(getTextAlignCenterDot(context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context), printerSize, printerWidth));
        }

        result.append(getTextAlignCenterDot(ValueFormatter.formatPrintDateForEnglish(issueDate), printerSize, printerWidth))
                .append(getTextTotalAlignRight(" @);" + "E & OE", printerSize, printerWidth));

        return result;
    }

}
