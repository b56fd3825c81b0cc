package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLineItemsPending;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Objects;

public class TxtTemplateUtils {

    /**
     * Lists each payment on its own line under a localized heading. All cash entries are merged
     * into one line, placed where the first cash entry appears. For example, cash 100, card 40,
     * cash 50 prints "CASH 150" then "CARD 40". An empty list appends nothing, not even the
     * heading.
     */
    private static StringBuilder getPaymentModes(Context context, StringBuilder stringBuilder,
                                                 ArrayList<PaymentBreakup> paymentBreakups, int charsPerLine) {
        if (!paymentBreakups.isEmpty()) {
            stringBuilder.append(context.getResources().getString(R.string.sel_payment_buttons));
            stringBuilder.append(":");
            stringBuilder.append("\n");
        }

        // Cash has to be totalled in a separate pass before printing, because the single cash line
        // is written at the first cash entry's position.
        BigDecimal totalCashAmount = BigDecimal.ZERO;
        boolean cashPaymentPrinted = false;

        for (int i = 0; i < paymentBreakups.size(); i++) {
            PaymentBreakup pmntBr = paymentBreakups.get(i);
            if (pmntBr.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CASH.getValue())) {
                totalCashAmount = totalCashAmount.add(pmntBr.getAmount());
            }
        }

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

    public static StringBuilder generateKotTemplate(Context context, StringBuilder stringBuilder,
                                                    int charsPerLine, ArrayList<VU_SR_KitchenOrderLineItemsPending> kotPendingLines
            , ArrayList<VU_SR_KitchenOrder> kitchenOrders) {

        VU_SAL_SalesOrder salesOrder = null;
        VU_SAL_SalesInvoice salesInvoice = null;
        if (kitchenOrders != null && !kitchenOrders.isEmpty()) {
            // Only the first kitchen order is used. It is looked up by sales order number if one
            // is set, and otherwise by sales invoice number. At most one of salesOrder and
            // salesInvoice is ever filled.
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
        // Generating a ticket needs at least one kitchen order. A null or empty list throws
        // NullPointerException here, after the "KOT" heading and rule have already been appended
        // to the caller's builder.
        Objects.requireNonNull(selectedKitchenOrder);
        stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Date: " + ValueFormatter.formatPrintDateForEnglish(((VU_SR_KitchenOrder) selectedKitchenOrder).getKOTTime()), charsPerLine));
        stringBuilder.append("\n");

        if (!ValidationHelper.isNullOrEmpty(kitchenOrder.getCustomerName())) {
            stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Customer: " + kitchenOrder.getCustomerName(), charsPerLine));
            stringBuilder.append("\n");
        }


        // Mobile numbers equal to either of these two fixed values are left off the ticket.
        if (kitchenOrder.getCustomerMobile() != null) {
            boolean isCustomer = kitchenOrder.getCustomerMobile().equals("0000000000");
            boolean isDefaultCustomer = kitchenOrder.getCustomerMobile().equals("1111111111");
            if (!isDefaultCustomer && !isCustomer) {
                stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(context.getString(R.string.phone) + " :" + kitchenOrder.getCustomerMobile(), charsPerLine));
                stringBuilder.append("\n");
            }
        }

        // The department is printed only when its ID is non-empty and not "-1".
        if (!(ValidationHelper.isNullOrEmpty(kitchenOrder.getDepartmentID()) || kitchenOrder.getDepartmentID().equals("-1"))) {
            stringBuilder.append(TxtTemplateUtils.getTextLeftAlign(context.getString(R.string.txt_product_department) + " :" + kitchenOrder.getDepartment(), charsPerLine));
            stringBuilder.append("\n");
        }

        // Table service orders never show a due date. They show a table number instead, as handled
        // below.
        if (salesOrder != null && salesOrder.getDueDate() != null && !(kitchenOrder.getSOTypeCode().equals(Enumerators.SalesOrderType.TABLESERVICE.toString()))) {
            stringBuilder.append(TxtTemplateUtils.getTextLeftAlign("Due date: " + ValueFormatter.formatPrintDateTime(salesOrder.getDueDate()), charsPerLine));
            stringBuilder.append("\n");
        }

        // The sales order's table number takes precedence. The invoice is used only when no sales
        // order was found or it has no table number. In both cases the number is printed only for
        // table service.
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
        String KOTTerminalId = String.valueOf(kitchenOrder.getKOTDisplayNo());
        // "/" is checked before "-", so "T2/15-3" splits on "/" into terminal "T2" and number
        // "15-3". Only the first two parts are used: "A-B-C" gives terminal "A" and number "B".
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
        stringBuilder.append(TxtTemplateUtils.getTextAlignCenter("KOT-ID" + kotNOStr, charsPerLine));

        // "@);" separates the left part from the right part, the same as in every call to
        // getTextAlignLeftRight in this class.
        stringBuilder.append(TxtTemplateUtils.getTextAlignLeftRight("Item@);Qty", charsPerLine));
        stringBuilder.append(TxtTemplateUtils.generateDotLineString(charsPerLine, "-"));

        stringBuilder.append("\n");
        for (VU_SR_KitchenOrderLineItemsPending kotPendTrans : kotPendingLines) {

            // A cancelled line prints its remaining balance followed by an "item cancelled" note.
            // Any other line prints its balance and, if some quantity went out, a
            // cancelled-quantity note. For example, in 3 and out 1 prints 2 with "1 qty
            // cancelled".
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

        // The "generated by" footer appears only when the kitchen order records who created it.
        if (!ValidationHelper.isNullOrEmpty(kitchenOrder.getCreatedBy())) {
            stringBuilder.append(TxtTemplateUtils.getTextAlignCenter(context.getString(R.string.generated_by_text), charsPerLine));
            stringBuilder.append(TxtTemplateUtils.getTextAlignCenter(kitchenOrder.getCreatedBy(), charsPerLine));
            stringBuilder.append("\n");
        }

        return stringBuilder;
    }


    /**
     * Falls back to two-inch paper when the TemplateSize preference is missing, empty or matches
     * none of the known sizes.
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

    public static class ProductTxtReceipteModel {
        String qty;
        String item;
        String mrpPrice;
        String unitPrice;
        String amountPrice;
    }

    /**
     * Prints one label per unit of quantity. The "n/total" counter runs across all invoice lines,
     * so lines with quantities 2 and 1 give 1/3, 2/3, 3/3. Only the first kitchen order's invoice
     * number is used, so the list must not be empty.
     */
    public static StringBuilder generateStickerLableFormatTemplate(Context context, StringBuilder stringBuilder,
                                                                   int charsPerLine, ArrayList<VU_SR_KitchenOrder> kitchenOrders) {
        // The labels are laid out seven columns narrower than the given width; for example, 32
        // becomes 25.
        charsPerLine = charsPerLine - 7;

        ArrayList<VU_SAL_SalesInvoiceReceipt> salesInvoiceReceipt = BL_SAL_Management.getSalesReceiptInvoices(context, kitchenOrders.get(0).getSalesInvoiceNo());

        ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLine = BL_SAL_Management.getSalesReceiptInvoiceLines(context, kitchenOrders.get(0).getSalesInvoiceNo());

        VU_SAL_SalesInvoiceReceipt salesInvRcpt = salesInvoiceReceipt != null && !salesInvoiceReceipt.isEmpty() ? salesInvoiceReceipt.get(0) : null;

        double itemQty = 0;
        double totalQty = 0;

        for (VU_SAL_SalesInvoiceLinesReceipt salesInvLine : salesInvoiceLine) {
            totalQty += salesInvLine.getQuantity();
        }

        int countCurrent = 1;
        for (VU_SAL_SalesInvoiceLinesReceipt salesInvLine : salesInvoiceLine) {

            // One sticker per unit of quantity
            for (itemQty = 0; itemQty < salesInvLine.getQuantity(); itemQty++) {
                // If there is no receipt header, the invoice-number and counter line is left out,
                // but the counter still advances.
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
                stringBuilder.append("USB");
                countCurrent++;
            }
        }

        return stringBuilder;
    }


    /**
     * Returns null unless this is a NovaStore build and an ExchangeRate preference exists. An
     * empty rate counts as 1. The total is multiplied by the rate; for example, a total of 200 at
     * a rate of 0.5 prints 100, without a currency symbol.
     */
    public static String getGeneralExchangeRate(Context context, BigDecimal gt) {
        if (!CustomizationHelper.isNovaStoreBuild()) {
            return null;
        }

        SYS_ApplicationPreference currencyCode = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        SYS_ApplicationPreference currencyExchangeRate = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeRate'", null);
        if (currencyExchangeRate != null && currencyExchangeRate.getParameterValue() != null) {
            BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", null);
            double exCurRate = 1;

            if (!currencyExchangeRate.getParameterValue().isEmpty()) {
                exCurRate = Double.parseDouble(currencyExchangeRate.getParameterValue());
            }

            BigDecimal exRate = gt.multiply(BigDecimal.valueOf(exCurRate));

            StringBuilder totalStr = new StringBuilder().append(context.getString(R.string.total_));
            // If there is no exchange currency code, the label becomes "Total:" with no code and
            // no space before the amount.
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
     * Returns true only on a NovaStore build where the ExchangeCurrencyCode preference has a
     * value.
     */
    public static boolean checkGeneralExchangeCode(Context context) {
        if (!CustomizationHelper.isNovaStoreBuild()) {
            return false;
        }
        SYS_ApplicationPreference appPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'ExchangeCurrencyCode'", null);
        return appPref.getParameterValue() != null;
    }

}
