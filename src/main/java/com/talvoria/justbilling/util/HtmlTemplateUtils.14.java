package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HtmlTemplateUtils {

    public static class A4A5Helper {

        //generic function
        static <T> String getTotalLinesAGST(Context context, T receiptsView, BigDecimal totalTaxable, BigDecimal tax1, BigDecimal tax2,
                                            BigDecimal tax3, BigDecimal totalDiscount, boolean isA4, boolean isIxBillsTemplate) {
            // Builds the totals rows of the GST receipt as one HTML string. Works for invoice,
            // order and quotation views; any other type yields zero amounts, an empty symbol and a
            // total of "0".
            BigDecimal totalTax = tax1.add(tax2).add(tax3);
            String symbol = "";
            String tcsTaxName = "";
            String tax1Name = context.getString(R.string.template_subtitle_cgst), tax2Name, tax3Name = context.getString(R.string.template_subtitle_igst);
            // The second tax label depends on the template: UTGST for the IX Bills layout, SGST
            // otherwise. The first label is always CGST and the third always IGST.
            if (isIxBillsTemplate)
                tax2Name = context.getString(R.string.template_subtitle_utgst);
            else
                tax2Name = context.getString(R.string.template_subtitle_sgst);
            BigDecimal adjustment = BigDecimal.ZERO;
            String total = "0";
            BigDecimal totalAmount = BigDecimal.ZERO, totalSavings = BigDecimal.ZERO;
            BigDecimal tcsAmount = BigDecimal.ZERO;
            ArrayList<TaxSummary> taxSummaryArrayList = new ArrayList<>();
            StringBuilder taxStringBuilder = new StringBuilder();
            String tcsLine = "";

            if (receiptsView instanceof VU_SAL_SalesInvoiceReceipt) {
                VU_SAL_SalesInvoiceReceipt salesInvoiceReceipt = (VU_SAL_SalesInvoiceReceipt) receiptsView;
                symbol = salesInvoiceReceipt.getSymbol();
                totalAmount = salesInvoiceReceipt.getNetReceivable();

                // Savings = Discount on Total + negated total discount
                totalSavings = salesInvoiceReceipt.getDiscountOnTotal().add(totalDiscount.abs().negate());
                // Only invoices carry TCS and a tax summary. For orders and quotations these stay
                // zero or empty, so those rows are never produced.
                tcsTaxName = salesInvoiceReceipt.getTcsTaxName();
                tcsAmount = salesInvoiceReceipt.getTCSAmount();
                adjustment = salesInvoiceReceipt.getAdjustment();
                if (salesInvoiceReceipt.getTax1() != null) {
                    totalTax = totalTax.add(salesInvoiceReceipt.getTax1());
                }
                if (salesInvoiceReceipt.getTax2() != null) {
                    totalTax = totalTax.add(salesInvoiceReceipt.getTax2());
                }
                if (salesInvoiceReceipt.getTax3() != null) {
                    totalTax = totalTax.add(salesInvoiceReceipt.getTax3());
                }
                    // TCS counts toward the Total Tax row only when the TCS setting is on. A null
                    // TCS amount is skipped.
                    if (BL_UMX_Management.isTcsApplicable(context)) {
                        if (salesInvoiceReceipt.getTCSAmount() != null) {
                            totalTax = totalTax.add((salesInvoiceReceipt.getTCSAmount()));
                        }
                    }
                //logic to generate tax summary string builder
                if (salesInvoiceReceipt.getTax1() != null && salesInvoiceReceipt.getTax1().compareTo(BigDecimal.ZERO) > 0) {
                    // A summary entry is added only for a component strictly above zero. A null or
                    // zero tax produces no summary row.
                    addTaxSummary(taxSummaryArrayList, salesInvoiceReceipt.getTaxName1(), salesInvoiceReceipt.getTaxRate1(),
                            salesInvoiceReceipt.getTax1(), salesInvoiceReceipt.getTotalTaxable());
                }
                if (salesInvoiceReceipt.getTax2() != null && salesInvoiceReceipt.getTax2().compareTo(BigDecimal.ZERO) > 0) {
                    addTaxSummary(taxSummaryArrayList, salesInvoiceReceipt.getTaxName2(), salesInvoiceReceipt.getTaxRate2(),
                            salesInvoiceReceipt.getTax2(), salesInvoiceReceipt.getTotalTaxable());
                }
                if (salesInvoiceReceipt.getTax3() != null && salesInvoiceReceipt.getTax3().compareTo(BigDecimal.ZERO) > 0) {
                    addTaxSummary(taxSummaryArrayList, salesInvoiceReceipt.getTaxName3(), salesInvoiceReceipt.getTaxRate3(),
                            salesInvoiceReceipt.getTax3(), salesInvoiceReceipt.getTotalTaxable());
                }
                // The two-decimal string feeds only the amount-in-words row on A4. For example,
                // 1234.5 becomes "1234.50".
                total = String.format("%.2f", salesInvoiceReceipt.getNetReceivable());
            } else if (receiptsView instanceof VU_SAL_SalesOrderReceipts) {
                // Orders and quotations leave totalSavings at zero, so the Total Savings row is
                // always omitted for them.
                VU_SAL_SalesOrderReceipts salesOrderReceipts = (VU_SAL_SalesOrderReceipts) receiptsView;
                symbol = salesOrderReceipts.getSymbol();
                totalAmount = salesOrderReceipts.getNetReceivable();
                adjustment = salesOrderReceipts.getAdjustment();

                if (salesOrderReceipts.getTax1() != null) {
                    totalTax = totalTax.add(salesOrderReceipts.getTax1());
                }
                if (salesOrderReceipts.getTax2() != null) {
                    totalTax = totalTax.add(salesOrderReceipts.getTax2());
                }
                if (salesOrderReceipts.getTax3() != null) {
                    totalTax = totalTax.add(salesOrderReceipts.getTax3());
                }
                total = String.format("%.2f", salesOrderReceipts.getNetReceivable());
            } else if (receiptsView instanceof VU_SAL_SalesQuotationReceipt) {
                VU_SAL_SalesQuotationReceipt salesQuotationReceipt = (VU_SAL_SalesQuotationReceipt) receiptsView;
                symbol = salesQuotationReceipt.getSymbol();
                totalAmount = salesQuotationReceipt.getNetReceivable();
                adjustment = salesQuotationReceipt.getAdjustment();

                if (salesQuotationReceipt.getTax1() != null) {
                    totalTax = totalTax.add(salesQuotationReceipt.getTax1());
                }
                if (salesQuotationReceipt.getTax2() != null) {
                    totalTax = totalTax.add(salesQuotationReceipt.getTax2());
                }
                if (salesQuotationReceipt.getTax3() != null) {
                    totalTax = totalTax.add(salesQuotationReceipt.getTax3());
                }
                total = String.format("%.2f", salesQuotationReceipt.getNetReceivable());
            }
            //concat above tax strings all the way
            for (TaxSummary taxSummary : taxSummaryArrayList) {
                // A missing tax name becomes an empty label rather than a null in the HTML.
                String taxName = "";
                if (ValidationHelper.isNullOrEmpty(taxSummary.getTaxName()))
                    taxName = "";
                else
                    taxName = taxSummary.getTaxName();
                taxStringBuilder.append(getTotalLineA4(context, taxName, taxSummary.getTax(), symbol));
            }
            if (BL_UMX_Management.isTcsApplicable(context)) {
                // TCS must be strictly positive to get a row. Zero or negative amounts add
                // nothing.
                if (tcsAmount != null && tcsAmount.doubleValue() > 0) {
                    String taxLabel = "";
                    if (ValidationHelper.isNullOrEmpty(tax3Name))
                        taxLabel = "";
                    else
                        taxLabel = "" + tcsTaxName;
                    tcsLine = getTotalLineA4(context, taxLabel, tcsAmount, symbol);
                }
            }

            // Row order is fixed. The A4-only rows are before-tax, the three tax rows, Total Tax,
            // after-tax and amount in words; the compact layout keeps only the remaining rows.
            // Total Discount is always shown negative: 20 or -20 both print as -20. Discount and
            // savings rows are dropped when intValue() is zero, so 0.75 truncates to 0 and is
            // hidden. Adjustment uses doubleValue(), so 0.5 still shows. After tax is totalTaxable
            // + totalTax, for example 1000 + 180 = 1180. Savings is discountOnTotal minus
            // |totalDiscount|, printed as its absolute value. For example, -50 and 20 give -70,
            // shown as 70.
            return (isA4 ? getTotalLineA4(context, "Total Amount Before Tax", totalTaxable, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, ValidationHelper.isNullOrEmpty(tax1Name) ? "" : "Add: " + tax1Name, tax1, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, ValidationHelper.isNullOrEmpty(tax2Name) ? "" : "Add: " + tax2Name, tax2, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, ValidationHelper.isNullOrEmpty(tax3Name) ? "" : "Add: " + tax3Name, tax3, symbol) : "") +
                    tcsLine +
                    taxStringBuilder +
                    (totalDiscount.abs().negate().intValue() == 0 ? "" : getTotalLineA4(context, "Total Discount", totalDiscount.abs().negate(), symbol)) +
                    (isA4 ? getTotalLineA4(context, "Total Tax", totalTax, symbol) : "") +
                    (isA4 ? getTotalLineA4(context, "Total Amount After Tax", totalTaxable.add(totalTax), symbol) : "") +
                    ((adjustment != null && adjustment.doubleValue() != 0) ? (getTotalLineA4(context, "Adjustment", adjustment, symbol)) : "") +
                    (isA4 ? "<tr><td colspan=\"2\">" + ValueFormatter.numberToText(total) + "</td> </tr>" : "") +
                    getTotalLineA4(context, "Grand Total", totalAmount, symbol) +
                    (totalSavings.intValue() == 0 ? "" : getTotalLineA4(context, "Total Savings", totalSavings.abs(), symbol));
        }


        //generic function
        static <T> String getTotalLinesA4StanA5Prof(Context context, T receiptsView, BigDecimal totalDiscount) {

            // Builds the totals rows for the A4 standard and A5 professional layouts from the
            // receipt's own tax names and amounts.
            BigDecimal subTotal = BigDecimal.ZERO;
            BigDecimal adjustment = BigDecimal.ZERO, rounding = BigDecimal.ZERO, discountOnTotal = BigDecimal.ZERO;
            BigDecimal tax1 = BigDecimal.ZERO, tax2 = BigDecimal.ZERO, tax3 = BigDecimal.ZERO;
            String symbol = "";
            String tcsTaxName = "";
            BigDecimal tcsAmount = BigDecimal.ZERO;
            String tax1Name = "", tax2Name = "", tax3Name = "";


            if (receiptsView instanceof VU_SAL_SalesInvoiceReceipt) {
                VU_SAL_SalesInvoiceReceipt salesInvoiceReceipt = (VU_SAL_SalesInvoiceReceipt) receiptsView;

                subTotal = salesInvoiceReceipt.getSubTotal();
                adjustment = salesInvoiceReceipt.getAdjustment();
                rounding = salesInvoiceReceipt.getRounding();
                discountOnTotal = salesInvoiceReceipt.getDiscountOnTotal();

                // The line-level discount is merged only for invoices, and only when it is
                // non-null. The result is forced to be non-positive. For example, discountOnTotal
                // -50 with totalDiscount 20 gives 70, which becomes -70. When totalDiscount is
                // null, the stored value is used with its own sign.
                if (totalDiscount != null) {
                    discountOnTotal = discountOnTotal.abs().add(totalDiscount);
                    if (discountOnTotal.doubleValue() > 0)
                        discountOnTotal = BigDecimal.valueOf(0 - discountOnTotal.doubleValue());
                }

                symbol = salesInvoiceReceipt.getSymbol();
                tax1 = salesInvoiceReceipt.getTax1();
                tax2 = salesInvoiceReceipt.getTax2();
                tax3 = salesInvoiceReceipt.getTax3();
                tcsAmount = salesInvoiceReceipt.getTCSAmount();

                tax1Name = salesInvoiceReceipt.getTaxName1();
                tax2Name = salesInvoiceReceipt.getTaxName2();
                tax3Name = salesInvoiceReceipt.getTaxName3();
                tcsTaxName = salesInvoiceReceipt.getTcsTaxName();
            } else if (receiptsView instanceof VU_SAL_SalesQuotationReceipt) {
                // Quotations and orders ignore totalDiscount and take discountOnTotal as stored.
                VU_SAL_SalesQuotationReceipt salesQuotationReceipt = (VU_SAL_SalesQuotationReceipt) receiptsView;
                subTotal = salesQuotationReceipt.getSubTotal();
                adjustment = salesQuotationReceipt.getAdjustment();
                rounding = salesQuotationReceipt.getRounding();
                discountOnTotal = salesQuotationReceipt.getDiscountOnTotal();

                symbol = salesQuotationReceipt.getSymbol();
                tax1 = salesQuotationReceipt.getTax1();
                tax2 = salesQuotationReceipt.getTax2();
                tax3 = salesQuotationReceipt.getTax3();

                tax1Name = salesQuotationReceipt.getTaxName1();
                tax2Name = salesQuotationReceipt.getTaxName2();
                tax3Name = salesQuotationReceipt.getTaxName3();

            } else if (receiptsView instanceof VU_SAL_SalesOrderReceipts) {
                VU_SAL_SalesOrderReceipts salesOrderReceipts = (VU_SAL_SalesOrderReceipts) receiptsView;
                subTotal = salesOrderReceipts.getSubTotal();
                adjustment = salesOrderReceipts.getAdjustment();
                rounding = salesOrderReceipts.getRounding();
                discountOnTotal = salesOrderReceipts.getDiscountOnTotal();

                symbol = salesOrderReceipts.getSymbol();
                tax1 = salesOrderReceipts.getTax1();
                tax2 = salesOrderReceipts.getTax2();
                tax3 = salesOrderReceipts.getTax3();

                tax1Name = salesOrderReceipts.getTaxName1();
                tax2Name = salesOrderReceipts.getTaxName2();
                tax3Name = salesOrderReceipts.getTaxName3();
            }

            // tcsAmount is set only in the invoice branch, so other receipt types never get a TCS
            // row.
            String tcsLine = "";
            if (BL_UMX_Management.isTcsApplicable(context)) {
                if (tcsAmount != null && tcsAmount.doubleValue() > 0) {
                    tcsLine = getTotalLinesA5Prof(context, tcsTaxName, tcsAmount, symbol);
                }
            }

            // Sub Total and Discount on Total are always rendered, even when zero. Adjustment and
            // rounding are hidden when they are null or their integer part is zero. The TCS row
            // comes before the tax rows here. Each tax row is always emitted, with an empty label
            // when its name is null or empty.
            return (getTotalLinesA5Prof(context, "Sub Total :", subTotal, symbol)) +
                    ((adjustment == null || adjustment.intValue() == 0) ? "" : getTotalLinesA5Prof(context, "Adjustment :", adjustment, symbol)) +
                    ((rounding == null || rounding.intValue() == 0) ? "" : getTotalLinesA5Prof(context, "Rounding :", rounding, symbol)) +
                    (getTotalLinesA5Prof(context, "Discount on Total :", discountOnTotal, symbol)) +
                    tcsLine +
                    (getTotalLinesA5Prof(context, ValidationHelper.isNullOrEmpty(tax1Name) ? "" : tax1Name + " :", tax1, symbol)) +
                    (getTotalLinesA5Prof(context, ValidationHelper.isNullOrEmpty(tax2Name) ? "" : tax2Name + " :", tax2, symbol)) +
                    (getTotalLinesA5Prof(context, ValidationHelper.isNullOrEmpty(tax3Name) ? "" : tax3Name + " :", tax3, symbol));

        }

    }

}
