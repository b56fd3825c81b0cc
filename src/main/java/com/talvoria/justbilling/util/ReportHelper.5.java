package com.talvoria.justbilling.util;
import android.content.Context;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReportHelper {
    /**
     * Shared by every call. Before a report is built it must hold the count keys ("SalesSize;;"
     * and the rest) and the indexed line keys that the sections read.
     */
    private static Map<String, String> reportLabelAndValues;

    /**
     * Builds the plain-text end-of-day report from reportLabelAndValues. Sections come in this
     * order: header, sales, returns, expenses, disbursements, footer. currentPrinter and the
     * stored page size pick the column widths and headers.
     */
    public static String generateEndOfDayReportPrintFormat(Context context, Enumerators.PrinterType currentPrinter, Date fromDate) {
        SecurityContext secCont = new SecurityContext(context);

        Enumerators.PrinterPageSize  printerPageSize = getCurrentPageSize(context);

        StringBuilder saleGrpByTax = new StringBuilder();
        int totalSales, totalExpenses, totalReturn;
        // A section is printed only when its count is above zero.
        totalSales = ValueFormatter.convertToInt(reportLabelAndValues.get("SalesSize;;"));
        totalExpenses = ValueFormatter.convertToInt(reportLabelAndValues.get("ExpenseSize;;"));
        totalReturn = ValueFormatter.convertToInt(reportLabelAndValues.get("ReturnSize;;"));
        int xLen = 0;
        // These defaults stay wherever a branch does not override them. Three-inch layouts keep
        // this top header, and 3.5-inch layouts keep these payment and tax headers.
        String modeAmount = "Payment Modes                          Amount";
        String taxAmount = "Tax                                    Amount";


        String top = "Item   Qty.   Disc.   Tax  Sales  ";
        int prodNameLen = 0;
        int qtyLen = 0;
        int discLen = 0;
        int taxLen = 0;
        int rate = 0;
        String category = "Category                 Amount";
        boolean isBluetooth = currentPrinter.equals(Enumerators.PrinterType.Bluetooth);

        // Column widths and headers depend on the printer type and the paper size.
        if (isBluetooth ||
                currentPrinter.equals(Enumerators.PrinterType.Dorvovan) ||
                currentPrinter.equals(Enumerators.PrinterType.Citizen) ||
                currentPrinter.equals(Enumerators.PrinterType.A920)) {
            // Two-inch: 5+5+6+4+7 cells plus 4 spaces = 31 = xLen.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH){
                xLen = 31;
                prodNameLen = 5;
                qtyLen = 5;
                discLen = 6;
                taxLen = 4;
                rate = 7;
               modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEINCH){
                // Three-inch: 8+6+7+5+7 plus 4 = 37, within the 40 columns. top keeps the default
                // header.
                xLen = 40;
                prodNameLen = 8;
                qtyLen = 6;
                discLen = 7;
                taxLen = 5;
                rate = 7;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH){
                // 3.5-inch: 12+8+8+6+7 plus 4 = 45.
                xLen = 45;
                prodNameLen = 12;
                qtyLen = 8;
                discLen = 8;
                taxLen = 6;
                rate = 7;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            }else{
                // Unknown page size: all widths are 0 and the headers empty, so every cell is cut
                // to nothing and any wrapped name line is empty too.
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
            // Same widths as the other two-inch printers. FBB's two-space padding makes rows wider
            // than 31 unless the values fill their columns.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH){
                xLen = 31;
                prodNameLen = 5;
                qtyLen = 5;
                discLen = 6;
                taxLen = 4;
                rate = 7;
                modeAmount = "Payment Mode             Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEINCH){
                xLen = 40;
                prodNameLen = 8;
                qtyLen = 6;
                discLen = 7;
                taxLen = 5;
                rate = 7;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                // FBB at 3.5 inches is narrower: 10+8+8+6+6 plus 4 = 42.
                xLen = 42;
                prodNameLen = 10;
                qtyLen = 8;
                discLen = 8;
                taxLen = 6;
                rate = 6;
                top = "Item            Qty.       Disc.      Tax      Sales  ";
                category = "Expenses                                   Amount";
            }else{
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.NGX)) {
            // 5+4+6+4+7 plus 4 = 30.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.PT7003)) {
            // Same layout as NGX.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.SUNMI)) {
            // Same layout as NGX.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        } else if (currentPrinter.equals(Enumerators.PrinterType.TVS)) {
            // Same layout as NGX.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                prodNameLen = 5;
                xLen = 30;
                rate = 7;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                rate = 7;
                qtyLen = 6;
                xLen = 40;
                taxLen = 5;
                discLen = 7;
                prodNameLen = 8;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                rate = 7;
                qtyLen = 8;
                taxLen = 6;
                discLen = 8;
                prodNameLen = 12;
                xLen = 45;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            } else {
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }

        }else {
            // Any other printer type gets the NGX layout.
            if(printerPageSize == Enumerators.PrinterPageSize.TWOINCH){
                xLen = 30;
                prodNameLen = 5;
                modeAmount = "Payment Modes            Amount";
                taxAmount = "Tax                      Amount";
                qtyLen = 4;
                taxLen = 4;
                discLen = 6;
                rate = 7;
                top = "Item  Qty.  Disc.  Tax  Sales  ";
                category = "Category                 Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEINCH){
                xLen = 40;
                prodNameLen = 8;
                qtyLen = 6;
                discLen = 7;
                taxLen = 5;
                rate = 7;
                modeAmount = "Payment Modes               Amount";
                taxAmount = "Tax                          Amount";
                category = "Category                     Amount";
            }else if(printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH){
                xLen = 45;
                prodNameLen = 12;
                qtyLen = 8;
                discLen = 8;
                taxLen = 6;
                rate = 7;
                top = "Item         Qty.     Disc.    Tax    Sales  ";
                category = "Expenses                               Amount";
            }else{
                qtyLen = 0;
                taxLen = 0;
                discLen = 0;
                rate = 0;
                xLen = 0;
                prodNameLen = 0;
                modeAmount = "";
                taxAmount = "";
                top = "";
                category = "";
            }
        }

        String saleDotLine = generateDotLineString(xLen, "-");
        String saleEqualLine = generateDotLineString(xLen, "=");

        String saleinfo, saleLeftSection = "", finalSection = "";
        if (totalSales > 0) {
            {
                saleLeftSection = printInCenter(context.getString(R.string.rpt_end_of_day), xLen);
                printInCenter(JustBillingApplication.getJbContext().getUserBranchName(), xLen);

                String printDate = printInCenter(ValueFormatter.formatPrintDate(fromDate), xLen);
                String currentUserID = printInCenter(CustomizationHelper.getGeneratedByText(context, secCont.getLoggedUserID(), new Date()), xLen);
                // The dash rule under the column header is added only here. A report with returns
                // but no sales prints the returns header without a rule beneath it.
                top = top + "\n" + saleDotLine;

                List<String> salesList = new ArrayList<>();

                List<String> paymentList = new ArrayList<>();

                for (int i = 0; i < totalSales; i++) {
                    // product, quantity, lineDiscount, lineTax and linePrice must exist for each
                    // index 0..totalSales-1. A missing one makes the StringBuilder constructor
                    // throw NullPointerException.
                    final String productName = reportLabelAndValues.get("product" + i);
                    final String printableName = productName;
                    StringBuilder sb = new StringBuilder(printableName);
                    StringBuilder surName = new StringBuilder(reportLabelAndValues.get("product" + i));

                    final String printableQty = reportLabelAndValues.get("quantity" + i);
                    StringBuilder sbQty = new StringBuilder(printableQty);

                    final String printableDiscAmount = reportLabelAndValues.get("lineDiscount" + i);
                    StringBuilder sbDiscAmount = new StringBuilder(printableDiscAmount);

                    final String printableTaxAmount = reportLabelAndValues.get("lineTax" + i);
                    StringBuilder sbTaxAmount = new StringBuilder(printableTaxAmount);

                    final String printableNetAmount = reportLabelAndValues.get("linePrice" + i);
                    StringBuilder sbNetAmount = new StringBuilder(printableNetAmount);

                    // Each cell is cut to its column width or padded on the right, so the next
                    // column starts at a fixed position.
                    if (sb.length() > prodNameLen) {
                        sb.replace(prodNameLen, sb.length(), "");
                    } else {
                        for (int index = sb.length(); index < prodNameLen; index++) {
                            // FBB pads with two spaces per missing character, so a 3-character
                            // name in a 5-wide column becomes 7 wide. Returns and expenses always
                            // pad with one space.
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sb.append("  ");
                            } else {
                                sb.append(" ");
                            }
                        }
                    }
                    if (sbQty.length() > qtyLen) {
                        sbQty.replace(qtyLen, sbQty.length(), "");
                    } else {
                        for (int index = sbQty.length(); index < qtyLen; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbQty.append("  ");
                            } else {
                                sbQty.append(" ");
                            }
                        }
                    }
                    if (sbDiscAmount.length() > discLen) {
                        sbDiscAmount.replace(discLen, sbDiscAmount.length(), "");
                    } else {
                        for (int index = sbDiscAmount.length(); index < discLen; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbDiscAmount.append("  ");
                            } else {
                                sbDiscAmount.append(" ");
                            }
                        }
                    }
                    if (sbTaxAmount.length() > taxLen) {
                        sbTaxAmount.replace(taxLen, sbTaxAmount.length(), "");
                    } else {
                        for (int index = sbTaxAmount.length(); index < taxLen; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbTaxAmount.append("  ");
                            } else {
                                sbTaxAmount.append(" ");
                            }
                        }
                    }
                    if (sbNetAmount.length() > rate) {
                        sbNetAmount.replace(rate, sbNetAmount.length(), "");
                    } else {
                        for (int index = sbNetAmount.length(); index < rate; index++) {
                            if (currentPrinter.equals(Enumerators.PrinterType.FBB)) {
                                sbNetAmount.append("  ");
                            } else {
                                sbNetAmount.append(" ");
                            }
                        }
                    }
                    // Cells are joined by single spaces. On a two-inch Bluetooth page that gives
                    // 5+5+6+4+7 plus 4 separators = 31, matching xLen.
                    String newRow = sb + " " + sbQty + " " + sbDiscAmount + " " + sbTaxAmount + " " + sbNetAmount;
                    salesList.add(newRow);
                    // A name longer than its column gets a second line holding characters
                    // prodNameLen up to min(length, xLen), trimmed. Anything past xLen is dropped.
                    // Example: width 5, xLen 31 and a 40-character name print characters 0-4, then
                    // 5-30, and lose 31-39.
                    if (productName.length() > prodNameLen) {
                        int nextLen = productName.length() >= xLen ? xLen : productName.length();
                        String surItem = surName.substring(prodNameLen, nextLen).trim();
                        salesList.add(surItem);
                    }
                }
                String salesListTotal = printInRight("Total Product Value: " + reportLabelAndValues.get("@TotalProductSales@"), xLen);

                String totalDiscount = "";
                // Discount, tax and rounding lines are printed only when their total is positive.
                // Zero or negative totals are left out, and so is the newline that would follow
                // them.
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalDiscount@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalDiscount = printInRight("Total Discount: " + reportLabelAndValues.get("@TotalDiscount@"), xLen);
                }

                String totalTax = "";
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalTax@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalTax = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalTax@"), xLen);
                }

                String totalRounding = "";
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalRounding@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalRounding = printInRight("Rounding: " + reportLabelAndValues.get("@TotalRounding@"), xLen);
                }

                String salesTotal = printInRight("Total Sales: " + reportLabelAndValues.get("@TotalSales@"), xLen);

                String totalPaymentReceived = "";
                if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalPaymentReceived@")).compareTo(BigDecimal.ZERO) > 0) {
                    totalPaymentReceived = printInRight("Total Payment Received: " + reportLabelAndValues.get("@TotalPaymentReceived@"), xLen);
                }

                String taxTotalSummary = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalTaxSummary@"), xLen);

                // Per-tax lines come from every key starting with "SI#", printed with that prefix
                // stripped. Their order follows the map's iteration order.
                for (Map.Entry<String, String> entry : reportLabelAndValues.entrySet()) {
                    if (entry.getKey().startsWith("SI#")) {
                        saleGrpByTax.append(printInRight(entry.getKey().replace("SI#", "") + ": " + entry.getValue(), xLen));
                        saleGrpByTax.append("\n");
                    }
                }
                // Drops the trailing newline so the block joins the summary without a blank line.
                if (!ValidationHelper.isNullOrEmpty(saleGrpByTax.toString())) {
                    saleGrpByTax = new StringBuilder(saleGrpByTax.substring(0, saleGrpByTax.length() - 1));
                }

                // Integer.parseInt throws NumberFormatException on a missing or non-numeric value.
                // So "PaymentSize;;" and "SaleTaxSize;;" must be present whenever sales are
                // printed.
                int totalPayments = Integer.parseInt(reportLabelAndValues.get("PaymentSize;;"));

                for (int i = 0; i < totalPayments; i++) {
                    String paymentAmount = printInRight(reportLabelAndValues.get("getPaymentModeCode" + i) + ": " + reportLabelAndValues.get("getTransactionAmount" + i), xLen);
                    paymentList.add(paymentAmount);
                }
                saleLeftSection = saleLeftSection + "\n" + printInCenter(JustBillingApplication.getJbContext().getUserBranchName(), xLen) + "\n" + printDate + "\n\n";
                // This footer is replaced by the one from the expense block when expenses exist.
                finalSection = "\n\n" + currentUserID + "\n\n\n";
                String taxTotal = "";
                int saleTaxSize = Integer.parseInt(reportLabelAndValues.get("SaleTaxSize;;"));
                // The tax summary block appears only when "SaleTaxSize;;" is non-zero, even though
                // the SI# lines are collected either way.
                if (saleTaxSize != 0) {
                    taxTotal = saleEqualLine + "\n"
                            + "Sales Tax Summary" + "\n\n"
                            + taxAmount + "\n"
                            + saleGrpByTax + "\n"
                            + saleDotLine + "\n"
                            + taxTotalSummary;

                }
                String paymentListTotal = "";
                if (!TextUtils.isEmpty(totalPaymentReceived)) {
                    paymentListTotal = totalPaymentReceived + "\n";
                }

                String totalRoundingValue = "";
                if (!totalRounding.isEmpty()) {
                    totalRoundingValue = totalRounding + "\n";
                }

                String totalDiscountValue = "";
                if (!totalDiscount.isEmpty()) {
                    totalDiscountValue = totalDiscount + "\n";
                }

                String totalTaxValue = "";
                if (!totalTax.isEmpty()) {
                    totalTaxValue = totalTax + "\n";
                }


                saleinfo =
                        "Sales" + "\n"
                                + top + "\n"
                                + TextUtils.join("\n", salesList) + "\n"
                                + saleEqualLine + "\n"
                                + salesListTotal + "\n"
                                + totalDiscountValue
                                + totalTaxValue
                                + totalRoundingValue
                                + saleDotLine + "\n"
                                + salesTotal + "\n"
                                + taxTotal + "\n"
                                + saleEqualLine + "\n"
                                + "Payment Collection" + "\n"
                                + modeAmount + "\n\n"
                                + TextUtils.join("\n", paymentList) + "\n"
                                + saleDotLine + "\n"
                                + paymentListTotal
                                + saleDotLine + "\n";
            }
        }else {
            saleinfo = "";
        }
        String returnInfo = "";
        if(totalReturn>0){
            String taxSummary = context.getString(R.string.template_subtitle_returns_tax_summary);
            StringBuilder returnGrpTax = new StringBuilder();
            String totalPrdValue = printInRight("Total Product Value: " + reportLabelAndValues.get("@TotalProductReturnSales@"), xLen);
            String totalDiscount = "";
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalReturnDiscount@")).compareTo(BigDecimal.ZERO) > 0) {
                totalDiscount = printInRight("Total Discount Adjustment: " + reportLabelAndValues.get("@TotalReturnDiscount@"), xLen);
            }
            String totalTax = "";
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalReturnTax@")).compareTo(BigDecimal.ZERO) > 0) {
                totalTax = printInRight("Total Tax Refund: " + reportLabelAndValues.get("@TotalReturnTax@"), xLen);
            }

            String returnTotalRounding = "";
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalReturnRounding@")).compareTo(BigDecimal.ZERO) > 0) {
                returnTotalRounding = printInRight("Rounding: " + reportLabelAndValues.get("@TotalReturnRounding@"), xLen);
            }
            String returnsTotal = printInRight("Total Returns: " + reportLabelAndValues.get("@TotalReturns@"), xLen);
            String taxTotalSummary = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalReturnTaxSummary@"), xLen);
            for (Map.Entry<String, String> entry : reportLabelAndValues.entrySet()) {
                if (entry.getKey().startsWith("RI#")) {
                    returnGrpTax.append(printInRight(entry.getKey().replace("RI#", "") + ": " + entry.getValue(), xLen));
                    returnGrpTax.append("\n");
                }
            }
            if (!ValidationHelper.isNullOrEmpty(returnGrpTax.toString())) {
                returnGrpTax = new StringBuilder(returnGrpTax.substring(0, returnGrpTax.length() - 1));
            }
            String taxValue = "";
            // "ReturnTaxSize;;" also goes through Integer.parseInt, so it must be a numeric string
            // whenever returns are printed.
            int returnTax = Integer.parseInt(reportLabelAndValues.get("ReturnTaxSize;;"));
            if (returnTax != 0) {
                taxValue = saleEqualLine + "\n"
                        + taxSummary
                        + "\n" + taxAmount + "\n"
                        + returnGrpTax + "\n"
                        + saleDotLine + "\n"
                        + taxTotalSummary;
            }

            List<String> returnList = new ArrayList<>();

            for (int i = 0; i < totalReturn; i++) {
                // productReturn, quantityReturn, lineDiscountReturn, lineTaxReturn and
                // unitPriceReturn are required for each index 0..totalReturn-1.
                final String productReturn = reportLabelAndValues.get("productReturn" + i);
                final String printableReturnName = productReturn;
                StringBuilder sb = new StringBuilder(printableReturnName);
                StringBuilder surName = new StringBuilder(reportLabelAndValues.get("productReturn" + i));

                final String printableReturnQty = reportLabelAndValues.get("quantityReturn" + i);
                StringBuilder sbQty = new StringBuilder(printableReturnQty);

                final String printableReturnDiscAmount = reportLabelAndValues.get("lineDiscountReturn" + i);
                StringBuilder sbDiscAmount = new StringBuilder(printableReturnDiscAmount);

                final String printableReturnTaxAmount = reportLabelAndValues.get("lineTaxReturn" + i);
                StringBuilder sbTaxAmount = new StringBuilder(printableReturnTaxAmount);

                // The returns amount column shows unitPriceReturn, while the sales rows show
                // linePrice.
                final String printableReturnNetAmount = reportLabelAndValues.get("unitPriceReturn" + i);
                StringBuilder sbNetAmount = new StringBuilder(printableReturnNetAmount);

                if (sb.length() > prodNameLen) {
                    sb.replace(prodNameLen, sb.length(), "");
                } else {
                    for (int index = sb.length(); index < prodNameLen; index++) {
                        sb.append(" ");
                    }
                }
                if (sbQty.length() > qtyLen) {
                    sbQty.replace(qtyLen, sbQty.length(), "");
                } else {
                    for (int index = sbQty.length(); index < qtyLen; index++) {
                        sbQty.append(" ");
                    }
                }
                if (sbDiscAmount.length() > discLen) {
                    sbDiscAmount.replace(discLen, sbDiscAmount.length(), "");
                } else {
                    for (int index = sbDiscAmount.length(); index < discLen; index++) {
                        sbDiscAmount.append(" ");
                    }
                }
                if (sbTaxAmount.length() > taxLen) {
                    sbTaxAmount.replace(taxLen, sbTaxAmount.length(), "");
                } else {
                    for (int index = sbTaxAmount.length(); index < taxLen; index++) {
                        sbTaxAmount.append(" ");
                    }
                }
                if (sbNetAmount.length() > rate) {
                    sbNetAmount.replace(rate, sbNetAmount.length(), "");
                } else {
                    for (int index = sbNetAmount.length(); index < rate; index++) {
                        sbNetAmount.append(" ");
                    }
                }
                String newRow = sb + " " + sbQty + " " + sbDiscAmount + " " + sbTaxAmount+" " + sbNetAmount;
                returnList.add(newRow);
                if (productReturn.length() > prodNameLen) {
                    int nextLen = productReturn.length() >= xLen ? xLen : productReturn.length();
                    String surItem = surName.substring(prodNameLen, nextLen).trim();
                    returnList.add(surItem);
                }

            }
            // Reuses the sales header, renaming its "Sales" column heading to "Returns".
            returnInfo = "Returns" + "\n" + saleDotLine + "\n" + top.replace("Sales", "Returns") + "\n"
                    + TextUtils.join("\n", returnList) + "\n"
                    + saleEqualLine + "\n" + totalPrdValue + "\n"
                    + (TextUtils.isEmpty(totalDiscount) ? "" : totalDiscount + "\n")
                    + (TextUtils.isEmpty(totalTax) ? "" : totalTax + "\n")
                    + (TextUtils.isEmpty(returnTotalRounding) ? "" : returnTotalRounding + "\n")
                    + saleDotLine + "\n" + returnsTotal + "\n" + taxValue;
        }
        String expenseList = "";
        if (totalExpenses > 0) {
            int rate1 = 0;
            int prodNameLen1 = 0;
            // Expenses use their own two-column layout: name width, one space, then 6. That is
            // 24+1+6 = 31 on two-inch, 31+1+6 = 38 within 40 on three-inch, and 38+1+6 = 45 on
            // 3.5-inch. An unknown page size keeps xLen and category from above and leaves both
            // widths at 0.
            if (printerPageSize == Enumerators.PrinterPageSize.TWOINCH) {
                xLen = 31;
                category = "Category                 Amount";
                rate1 = 6;
                prodNameLen1 = 24;
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEINCH) {
                xLen = 40;
                category = "Category                     Amount";
                rate1 = 6;
                prodNameLen1 = 31;
            } else if (printerPageSize == Enumerators.PrinterPageSize.THREEPOINTFIVEINCH) {
                xLen = 45;
                category = "Category                               Amount";
                rate1 = 6;
                prodNameLen1 = 38;
            }

            String xpDotLine = generateDotLineString(xLen, "-");
            saleEqualLine = generateDotLineString(xLen, "=");

            String expenseListTotal, xpLeftSection, xpSaleTopSection;

            xpLeftSection = printInCenter(context.getString(R.string.rpt_end_of_day), xLen);
            String storeName = printInCenter(JustBillingApplication.getJbContext().getUserBranchName(), xLen);
            String printDate = printInCenter(ValueFormatter.formatPrintDate(fromDate), xLen);
            String currentUserID = printInCenter(CustomizationHelper.getGeneratedByText(context, secCont.getLoggedUserID(), new Date()), 31);

            List<String> expenseIndex = new ArrayList<>();
            for (int e = 0; e < totalExpenses; e++) {
                // Ledger and ExpenseAmount must exist for each index 0..totalExpenses-1.
                final String ledgerName = reportLabelAndValues.get("Ledger" + e);
                final String printableEleName = ledgerName;
                StringBuilder sb = new StringBuilder(printableEleName);
                StringBuilder surElement = new StringBuilder(reportLabelAndValues.get("Ledger" + e));

                final String printableAmount = reportLabelAndValues.get("ExpenseAmount" + e);
                StringBuilder sbRate = new StringBuilder(printableAmount);
                if (sb.length() > prodNameLen1) {
                    sb.replace(prodNameLen1, sb.length(), "");
                } else {
                    for (int index = sb.length(); index < prodNameLen1; index++) {
                        sb.append(" ");
                    }
                }

                if (sbRate.length() > rate1) {
                    sbRate.replace(rate1, sbRate.length(), "");
                } else {
                    for (int index = sbRate.length(); index < rate1; index++) {
                        sbRate.append(" ");
                    }
                }

                String newRows = sb + " " + sbRate;
                expenseIndex.add(newRows);
                // Ledger names wrap like product names: the second line runs from prodNameLen1 up
                // to xLen.
                if (ledgerName.length() > prodNameLen1) {
                    int nextLen = ledgerName.length() >= xLen ? xLen : ledgerName.length();
                    String surItem = surElement.substring(prodNameLen1, nextLen).trim();
                    expenseIndex.add(surItem);
                }
            }

            StringBuilder expGroupByTax = new StringBuilder();
            String totalExpenseGross = printInRight("Expenses Value: " + reportLabelAndValues.get("@TotalExpenseGross@"), xLen);
            String taxSummary = printInRight("Total Tax: " + reportLabelAndValues.get("@TotalExpensesTaxSummary@"), xLen);
            for (Map.Entry<String, String> entry : reportLabelAndValues.entrySet()) {
                if (entry.getKey().startsWith("EX#")) {
                    expGroupByTax.append(printInRight(entry.getKey().replace("EX#", "") + ": " + entry.getValue(), xLen));
                    expGroupByTax.append("\n");
                }
            }
            if (!ValidationHelper.isNullOrEmpty(expGroupByTax.toString())) {
                expGroupByTax = new StringBuilder(expGroupByTax.substring(0, expGroupByTax.length() - 1));
            }
            String totalExpense = printInRight("Total Expenses: " + reportLabelAndValues.get("@TotalNetExpenses@"), xLen);
            String expTotalValRounding = "";
            if (ValueFormatter.convertToBigDecimal(reportLabelAndValues.get("@TotalExpensesRounding@")).compareTo(BigDecimal.ZERO) > 0) {
                expTotalValRounding = printInRight("Total Rounding: " + reportLabelAndValues.get("@TotalExpensesRounding@"), xLen);
            }
            expenseListTotal = totalExpenseGross + "\n"
                    + taxSummary + "\n"
                    + (TextUtils.isEmpty(expTotalValRounding) ? "" : expTotalValRounding + "\n");

            String expReportValue = "";
            // "ExpenseTaxSize;;" must be numeric here as well. taxValue holds a count, not an
            // amount.
            int taxValue = Integer.parseInt(reportLabelAndValues.get("ExpenseTaxSize;;"));
            if (taxValue != 0) {
                // The taxAmount header used here comes from the sales layout chosen above.
                expReportValue = "\n" + saleEqualLine + "\n"
                        + "Expense Tax Summary" + "\n"
                        + taxAmount + "\n"
                        + expGroupByTax + "\n"
                        + xpDotLine + "\n"
                        + taxSummary;
            }

            xpSaleTopSection = category + "\n" + xpDotLine;
            // This runs after the sales block. When there are expenses, this header and the footer
            // below replace the ones built for sales.
            saleLeftSection = xpLeftSection + "\n" + storeName + "\n" + printDate + "\n\n";
            finalSection = "\n\n" + currentUserID + "\n\n\n";
            expenseList = "Expenses" + "\n" + xpDotLine + "\n" + xpSaleTopSection + "\n"
                    + TextUtils.join("\n", expenseIndex) + "\n"
                    + saleEqualLine + "\n"
                    + expenseListTotal
                    + xpDotLine + "\n"
                    + totalExpense + "\n"
                    + expReportValue;

        }

        // Stays null when there are no sales, returns or expenses. With no disbursements either,
        // the method returns null.
        String consolidatedExpenseList = null;
        if (totalSales > 0 || totalExpenses > 0 || totalReturn > 0) {
            consolidatedExpenseList = saleLeftSection;
        }
        if (totalSales > 0) {
            consolidatedExpenseList = consolidatedExpenseList + saleinfo;
        }
        if (totalReturn > 0) {
            // By this point saleEqualLine and xLen are the values rebuilt in the expense block
            // whenever there are expenses. So these separators, and the disbursement section
            // below, follow the expense widths: 31 rather than 30 on a two-inch NGX page.
            consolidatedExpenseList = consolidatedExpenseList + "\n" + saleEqualLine + "\n" +  returnInfo;
        }
        if (totalExpenses > 0) {
            consolidatedExpenseList = consolidatedExpenseList + "\n" + saleEqualLine + "\n" + expenseList;
        }


        // Disbursements print after all other sections. The count indexes
        // getDisbursePaymentModeCode and getDisburseTransactionAmount from 0 to n-1.
        int totalDisbursed = ValueFormatter.convertToInt(reportLabelAndValues.get("DisbursedSize;;"));

        if (totalDisbursed > 0) {
            consolidatedExpenseList = consolidatedExpenseList + "\n" + saleEqualLine + "\n";

            List<String> paymentList = new ArrayList<>();
            for (int i = 0; i < totalDisbursed; i++) {
                String paymentAmount = printInRight(reportLabelAndValues.get("getDisbursePaymentModeCode" + i) + ": " + reportLabelAndValues.get("getDisburseTransactionAmount" + i), xLen);
                paymentList.add(paymentAmount);
            }

            String paymentListTotal = printInRight("Payment Disbursed:" + reportLabelAndValues.get("@TotalPaymentDisbursed@"), xLen);
            String paymentListTop = "Payment Disbursed";

            consolidatedExpenseList = consolidatedExpenseList + paymentListTop + "\n" + TextUtils.join("\n", paymentList) + "\n" + saleEqualLine + "\n" + paymentListTotal;
        }

        // The footer with the generated-by line is added only when sales, returns or expenses
        // exist, not for disbursements alone.
        if (totalSales > 0 || totalExpenses > 0 || totalReturn > 0) {
            consolidatedExpenseList = consolidatedExpenseList + finalSection;
        }



        return consolidatedExpenseList;
    }

}
