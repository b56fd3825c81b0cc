package com.talvoria.justbilling.util;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class HtmlTemplateUtils {
    private static Context _Context;

    /**
     * Fills the placeholders of one invoice template: product rows grouped by department, per-line
     * discounts and taxes, tax summary, totals, savings and payments. A null or empty line list
     * leaves the product rows empty, but every placeholder is still replaced.
     */
    private static String getProductDataInvoice(Context context, String templateTitleLabel, String currentTemplateContent,
                                                ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLineReceipts,
                                                ArrayList<VU_ACC_PaymentLineReceipt> paymentLineReceipts,
                                                VU_SAL_SalesInvoiceReceipt invoiceHeader) {
        // Every call overwrites the shared static context.
        _Context = context;
        // Lines are grouped by department. HashMap iteration order is unspecified, so departments
        // may print in any order; a null department is a valid key.
        HashMap<String, ArrayList<VU_SAL_SalesInvoiceLinesReceipt>> othersDepartmentItemsAndTotalPrice = new HashMap<>();

        String currencySymbol = BL_APP_Management.getCurrencySymbol(context,
                JustBillingApplication.getJbContext().getCurrencyCode(), null);

        StringBuilder outListProducts = new StringBuilder();
        StringBuilder outListPayments = new StringBuilder();

        //Total Lines Section
        String totalsString = getTotalLinesI(context, invoiceHeader, currencySymbol, templateTitleLabel);

        //Tax Summary Section
        StringBuilder taxSummaryString = new StringBuilder();
        ArrayList<TaxSummary> taxSummaries = new ArrayList<>();
        String taxSummaryTemplate;
        double totalLineDiscount = 0;

        // Case-insensitive match, so the MRP column and savings follow any casing of the title.
        boolean isWithMRPStyle = templateTitleLabel.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.WithMRP.getValue());
        BigDecimal totalMrpAmount = BigDecimal.ZERO;
        BigDecimal totalUnitPriceAmount = BigDecimal.ZERO;

        BigDecimal totalAmount = BigDecimal.ZERO;
        double totalQuantity = 0;

        if (invoiceLineReceipts != null && !invoiceLineReceipts.isEmpty()) {
            for (int i = 0; i < invoiceLineReceipts.size(); i++) {

                VU_SAL_SalesInvoiceLinesReceipt vuSalesInvoiceLinesReceipt = invoiceLineReceipts.get(i);
                // Every line needs a non-null MRP, unit price and line discount here, whatever the
                // template.
                totalMrpAmount = totalMrpAmount.add(vuSalesInvoiceLinesReceipt.getMaxRetailPrice()
                        .multiply(BigDecimal.valueOf(vuSalesInvoiceLinesReceipt.getQuantity())));
                totalUnitPriceAmount = totalUnitPriceAmount.add(vuSalesInvoiceLinesReceipt.getUnitPrice()
                        .multiply(BigDecimal.valueOf(vuSalesInvoiceLinesReceipt.getQuantity())));
                String key_department = vuSalesInvoiceLinesReceipt.getDepartment();
                ArrayList<VU_SAL_SalesInvoiceLinesReceipt> department_line_list = othersDepartmentItemsAndTotalPrice.get(key_department);
                if (department_line_list == null) {
                    department_line_list = new ArrayList<VU_SAL_SalesInvoiceLinesReceipt>();
                }
                department_line_list.add(vuSalesInvoiceLinesReceipt);
                othersDepartmentItemsAndTotalPrice.put(key_department, department_line_list);

                totalQuantity += vuSalesInvoiceLinesReceipt.getQuantity();

                totalLineDiscount += vuSalesInvoiceLinesReceipt.getLineDiscount().doubleValue();
            }

            if (!othersDepartmentItemsAndTotalPrice.isEmpty()) {
                // Keys are copied into a list for indexed access.
                ArrayList<String> departmentsKeys = new ArrayList<>(othersDepartmentItemsAndTotalPrice.keySet());
                for (int k = 0; k < departmentsKeys.size(); k++) {
                    boolean hasDepartmentName = false;
                    ArrayList<VU_SAL_SalesInvoiceLinesReceipt> itemsLines = othersDepartmentItemsAndTotalPrice.get(departmentsKeys.get(k));
                    String departmentName = "<tr><td style=\"text-align: left;padding-left: 5px;\">" +
                            "<b>" + departmentsKeys.get(k) + "</b>" +
                            "</td></tr>";
                    // A null or empty department name prints no department header row.
                    if (!ValidationHelper.isNullOrEmpty(departmentsKeys.get(k))) {
                        hasDepartmentName = true;
                    }
                    if (!itemsLines.isEmpty()) {
                        for (VU_SAL_SalesInvoiceLinesReceipt itemLine : itemsLines) {
                            //productNameHtml block
                            String productNameHtml;

                            // Only the General template adds extended prices into the Total row.
                            if (templateTitleLabel.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General.getValue())) {
                                productNameHtml =
                                        "<tr>" +
                                                "<td style=\"text-align: left;padding-left: 5px;\">" +
                                                getProductName(itemLine) +
                                                "</td>" +
                                                getProductRowInch(ValueFormatter.convertToDecimalValue(itemLine.getQuantity()) + " " + itemLine.getUnit()) +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        getGeneralUnitPriceLine(itemLine), currencySymbol)) +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        itemLine.getExtendedPrice(), currencySymbol)) +
                                                "</tr>";

                                totalAmount = totalAmount.add(itemLine.getExtendedPrice());
                            } else {
                                productNameHtml =
                                        "<tr>" +
                                                "<td style=\"text-align: left;padding-left: 5px;\">" +
                                                getProductName(itemLine) +
                                                "</td>" +
                                                getProductRowInch(ValueFormatter.convertToDecimalValue(itemLine.getQuantity()) + " " + itemLine.getUnit()) +
                                                (isWithMRPStyle ? getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        ((itemLine.getMaxRetailPrice() == null || itemLine.getMaxRetailPrice().equals(BigDecimal.ZERO))
                                                                ? itemLine.getUnitPrice()
                                                                : itemLine.getMaxRetailPrice()), currencySymbol)) : "") +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context,
                                                        getUnitPriceLine(itemLine), currencySymbol)) +
                                                getProductRowInch(ValueFormatter.convertToCurrencyString(context, itemLine.getExtendedPrice(), currencySymbol)) +
                                                "</tr>";
                            }
                            //discount block
                            String discount1 = getDiscountLinesInchInternal(context,
                                    itemLine.getDiscountName(), itemLine.getUnitPrice().multiply(BigDecimal.valueOf(itemLine.getQuantity()))
                                            .multiply(itemLine.getPercentage().divide(BigDecimal.valueOf(100))), currencySymbol);

                            String discount2 = getDiscountLinesInchInternal(context,
                                    itemLine.getDiscountName2(), itemLine.getUnitPrice().multiply(BigDecimal.valueOf(itemLine.getQuantity()))
                                            .multiply(itemLine.getPercentage2().divide(BigDecimal.valueOf(100))), currencySymbol);

                            String discount3 = getDiscountLinesInchInternal(context,
                                    itemLine.getDiscountName3(), itemLine.getUnitPrice().multiply(BigDecimal.valueOf(itemLine.getQuantity()))
                                            .multiply(itemLine.getPercentage3().divide(BigDecimal.valueOf(100))), currencySymbol);


                            // The plain line discount is shown only when no named discount
                            // produced a row, and then as an absolute amount.
                            if (ValidationHelper.isNullOrEmpty(discount1) &&
                                    ValidationHelper.isNullOrEmpty(discount2) &&
                                    ValidationHelper.isNullOrEmpty(discount3)) {
                                if (itemLine.getLineDiscount().abs().doubleValue() > 0) {
                                    discount1 = getDiscountLinesInchInternal(context, "Line Discount ",
                                            itemLine.getLineDiscount().abs(),
                                            currencySymbol);
                                }
                            }

                            String tax = getTaxLinesInchInternal(context, itemLine.getTax1Name(),
                                            itemLine.getLineTax1(), currencySymbol) +
                                    getTaxLinesInchInternal(context, itemLine.getTax2Name(),
                                            itemLine.getLineTax2(), currencySymbol) +
                                    getTaxLinesInchInternal(context, itemLine.getTax3Name(),
                                            itemLine.getLineTax3(), currencySymbol);

                            // Zero tax amounts are still summarized, so zero-rated taxes appear in
                            // the summary; null or negative amounts do not.
                            if (!ValidationHelper.isNullOrEmpty(itemLine.getTax1Name())
                                    && itemLine.getLineTax1() != null && itemLine.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                                addTaxSummary(taxSummaries, itemLine.getTax1Name(), itemLine.getTax1Rate(), itemLine.getLineTax1(), itemLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(itemLine.getTax2Name()) && itemLine.getLineTax2() != null
                                    && itemLine.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                                addTaxSummary(taxSummaries, itemLine.getTax2Name(), itemLine.getTax2Rate(), itemLine.getLineTax2(), itemLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(itemLine.getTax3Name()) && itemLine.getLineTax3() != null
                                    && itemLine.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                                addTaxSummary(taxSummaries, itemLine.getTax3Name(), itemLine.getTax3Rate(), itemLine.getLineTax3(), itemLine.getLinePrice());
                            }

                            // These comparisons are case-sensitive, unlike those at the MRP and
                            // General checks, and WithMRP matches any title containing it. A title
                            // matching none of these appends no rows.
                            if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.ProfDeptSum.getValue())) {
                                if (hasDepartmentName)
                                    outListProducts.append(departmentName);
                                outListProducts.append(productNameHtml);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.General2.getValue())) {
                                outListProducts.append(productNameHtml);
                                outListProducts.append(discount1);
                                outListProducts.append(discount2);
                                outListProducts.append(discount3);
                                outListProducts.append(tax);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.ProfSum.getValue())
                                    || templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.General.getValue())) {
                                outListProducts.append(productNameHtml);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.ProfDept.getValue())) {
                                if (hasDepartmentName)
                                    outListProducts.append(departmentName);
                                outListProducts.append(productNameHtml);
                                outListProducts.append(discount1);
                                outListProducts.append(discount2);
                                outListProducts.append(discount3);
                                outListProducts.append(tax);
                            } else if (templateTitleLabel.equals(Enumerators.HtmlTemplateTitle.Prof.getValue()) ||
                                    templateTitleLabel.contains(Enumerators.HtmlTemplateTitle.WithMRP.getValue())) {
                                outListProducts.append(productNameHtml);
                                outListProducts.append(discount1);
                                outListProducts.append(discount2);
                                outListProducts.append(discount3);
                                outListProducts.append(tax);
                            }
                        }
                    }
                }
            }
        }
        boolean addHeaderTaxes = true;
        // In this build, header taxes are added only after at least one line tax was summarized
        // and the first summary has a name.
        if (CustomizationHelper.isNovaStoreBuild()) {
            // Header taxes are only added when line taxes were already summarized
            addHeaderTaxes = !taxSummaries.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName());
        }

        if (addHeaderTaxes) {
            //Taxes summarized at header level
            if (invoiceHeader.getTax1() != null) {
                // Header taxes are summarized against the invoice's total taxable amount, after
                // the line taxes.
                addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
            }
            if (invoiceHeader.getTax2() != null) {
                addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
            }
            if (invoiceHeader.getTax3() != null) {
                addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
            }
        }

        for (TaxSummary taxSummary : taxSummaries) {
            taxSummaryString.append(getTaxLinesInch(context, taxSummary.getTaxName(), taxSummary.getTax(), currencySymbol));
        }

        // With no tax rows the subtitle token is removed together with its trailing colon;
        // otherwise only the token is replaced and the colon stays after the label.
        if (taxSummaryString.length() == 0) {
            taxSummaryTemplate = currentTemplateContent.replace("@TaxSummarySubtitle@:", "");
            taxSummaryTemplate = taxSummaryTemplate.replace("@TaxSummaryLines@", "");
        } else {
            taxSummaryTemplate = currentTemplateContent.replace("@TaxSummarySubtitle@", context.getString(R.string.rpt_tax_summary));
            taxSummaryTemplate = taxSummaryTemplate.replace("@TaxSummaryLines@", taxSummaryString.toString());
        }

        if (templateTitleLabel.equalsIgnoreCase(Enumerators.HtmlTemplateTitle.General.getValue())) {
            // The total row is formatted with a null currency symbol.
            String taxSubTotalStr = getTaxLinesInch(context, "Total", totalAmount, null);
            taxSummaryTemplate = taxSummaryTemplate.replace("@TotalAmount@", taxSubTotalStr);
        }
        //final replace
        taxSummaryTemplate = taxSummaryTemplate.replace("@TotalQuantity@", totalQuantity + "");
        taxSummaryTemplate = taxSummaryTemplate.replace("@InvoiceLines@", outListProducts.toString());

        taxSummaryTemplate = taxSummaryTemplate.replace("@TotalLines@", totalsString);

        if (isWithMRPStyle) {

            // Savings are the MRP total minus the unit price total, e.g. MRP 120 x 2 = 240 and
            // unit price 100 x 2 = 200 give 40.
            BigDecimal totalSavings = totalMrpAmount.subtract(totalUnitPriceAmount);

            if (totalSavings.compareTo(BigDecimal.ZERO) > 0) {

                // intValue() drops the fraction, so a discount on total between -1 and 1, such as
                // 0.50, counts as no discount here and in the branches below.
                if (invoiceHeader.getDiscountOnTotal() != null && invoiceHeader.getDiscountOnTotal().intValue() != 0) {

                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context,
                                    totalSavings.add(invoiceHeader.getDiscountOnTotal().abs().add(BigDecimal.valueOf(totalLineDiscount))),
                                    currencySymbol));
                } else {

                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context, totalSavings.add(BigDecimal.valueOf(totalLineDiscount).abs()), currencySymbol));
                }
            } else {
                if (invoiceHeader.getDiscountOnTotal() != null && invoiceHeader.getDiscountOnTotal().intValue() != 0) {

                    // Discount on total minus the summed line discounts, printed as an absolute
                    // value: -10 and 5 give |-15| = 15.
                    BigDecimal savings = invoiceHeader.getDiscountOnTotal().add(BigDecimal.valueOf(totalLineDiscount).negate());

                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context, savings.abs(), currencySymbol));
                } else {
                    taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                            getTotalSavingsTable(context, BigDecimal.valueOf(totalLineDiscount).abs(), currencySymbol));
                }
            }
        } else {
            if (invoiceHeader.getDiscountOnTotal() != null && invoiceHeader.getDiscountOnTotal().intValue() != 0) {

                BigDecimal savings = invoiceHeader.getDiscountOnTotal().add(BigDecimal.valueOf(totalLineDiscount).negate());

                taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                        getTotalSavingsTable(context, savings.abs(), currencySymbol));
            } else {
                taxSummaryTemplate = taxSummaryTemplate.replace("@Savings@",
                        getTotalSavingsTable(context, BigDecimal.valueOf(totalLineDiscount).abs(), currencySymbol));
            }
        }

        boolean isQrCode = false;


        // Merging payment methods
        HashMap<String, VU_ACC_PaymentLineReceipt> mergedPaymentLines = new HashMap<>();
        // Merge payments by payment code
        for (VU_ACC_PaymentLineReceipt paymentLine : paymentLineReceipts) {
            if (mergedPaymentLines.size() > 0) {
                //merge similar payments by code
                if (mergedPaymentLines.containsKey(paymentLine.getPaymentModeCode())) {
                    VU_ACC_PaymentLineReceipt temp = mergedPaymentLines.get(paymentLine.getPaymentModeCode());
                    // For cash with a positive tendered amount, only tendered amounts are summed;
                    // later lines' transaction amounts are not added. The first line of each code
                    // is kept and mutated in place.
                    if (temp.getPaymentModeCode().equalsIgnoreCase("CASH") && temp.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                        //in case of cash update only tendered amount
                        temp.setTenderedAmount(temp.getTenderedAmount().add(paymentLine.getTenderedAmount()));
                    } else {
                        //normal transaction
                        temp.setTransactionAmount(temp.getTransactionAmount().add(paymentLine.getTransactionAmount()));
                    }

                    mergedPaymentLines.put(temp.getPaymentModeCode(), temp);
                } else {
                    mergedPaymentLines.put(paymentLine.getPaymentModeCode(), paymentLine);
                }
            } else {
                mergedPaymentLines.put(paymentLine.getPaymentModeCode(), paymentLine);
            }
        }

        //Print payments
        for (String paymentCode : mergedPaymentLines.keySet()) {
            VU_ACC_PaymentLineReceipt temp = mergedPaymentLines.get(paymentCode);
            // This payment mode is printed under the card label.
            if (temp.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                outListPayments.append(getTaxLinesInch(context,
                        Enumerators.PaymentMode.CARD.getValue(), temp.getTransactionAmount(), currencySymbol));
            } else {
                outListPayments.append(getTaxLinesInch(context,
                        temp.getPaymentMode(), temp.getTransactionAmount(), currencySymbol));
            }

            if (temp.getPaymentModeCode().equalsIgnoreCase("CASH") && temp.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                outListPayments.append(getTaxLinesInch(context,
                        " Tendered Amount", temp.getTenderedAmount(), currencySymbol));
                // Change is tendered minus paid, e.g. 50.00 - 42.50 = 7.50.
                BigDecimal changeAmount = temp.getTenderedAmount().subtract(temp.getTransactionAmount());
                outListPayments.append(getTaxLinesInch(context,
                        " Change", changeAmount, currencySymbol));
            }

            if (temp.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue()))
                isQrCode = true;
        }

        if (!ValidationHelper.isNullOrEmpty(outListPayments.toString())) {
            // QR code rows are merged only after every payment row has been built.
            if (isQrCode) {
                // Merging QR codes
                outListPayments = new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, outListPayments.toString()));
            }
            // Payment labels are written only when at least one payment row was produced.
            taxSummaryTemplate = taxSummaryTemplate.replace("@Payments@", "<br>" + "Payments: ");
            taxSummaryTemplate = taxSummaryTemplate.replace("@PaymentModes@", outListPayments.toString());
        } else {
            taxSummaryTemplate = taxSummaryTemplate.replace("@Payments@", "");
            taxSummaryTemplate = taxSummaryTemplate.replace("@PaymentModes@", "");
        }

        return taxSummaryTemplate;
    }

    /**
     * Splits the text into two halves joined by "<br>", and an odd length gives the extra
     * character to the first half: "abcde" becomes "abc<br>de".
     */
    public static String splitEqual(String address) {
        String add = address;
        int length = add.length();

        int firstLength;
        if (length % 2 == 0) {
            firstLength = length / 2;
        } else {
            firstLength = (length + 1) / 2;
        }

        // (?s) lets "." match line breaks too, and \G cuts consecutive chunks of firstLength
        // characters. Since that is the larger half, there are at most two chunks. At least two
        // characters are needed, or first[1] does not exist.
        String first[] = add.split("(?s)(?<=\\G.{" + firstLength + "})");
        String start = first[0];
        String end = first[1];
        // Both halves are logged at error level.
        Log.e("add1: ", start);
        Log.e("add2: ", end);
        add = start + "<br>"
                + end;
        return add;
    }

    private static String getTotalSavingsTable(Context context, BigDecimal totalDiscount, String currSymbol) {
        String outString = "";
        // intValue() truncates, so a total under 1 in either sign, such as 0.75, prints no savings
        // table and yields an empty string; the sign is dropped before printing.
        if (totalDiscount != null && totalDiscount.intValue() != 0) {
            {
                outString += "<table style=\"width: 100%; border-bottom: 2px solid #000000; border-top: 2px solid #000000 \">"
                        + "<tr style=\"padding: 7px;\">"
                        + "<td style=\"text-align: left; font-size:13px; font-weight: bold;\">Total Savings: "
                        + ValueFormatter.convertToCurrencyString(context, totalDiscount.abs(), currSymbol)
                        + "</td>"
                        + "</tr>"
                        + "</table>";
            }
        }
        return outString;
    }

}
