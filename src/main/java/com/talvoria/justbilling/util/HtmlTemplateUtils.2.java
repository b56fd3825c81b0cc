package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.enumerators.Enumerators.HtmlTemplateTitle;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class HtmlTemplateUtils   {
    private static Context _Context;


    // Fills the quotation template with the product rows grouped by department, the tax summary and the totals.
    private static String getProductDataQuotation(Context context, String title, String content, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines, VU_SAL_SalesQuotationReceipt invoiceHeader) {
        // The static field keeps the context of the most recent call. Every call overwrites it.
        _Context=context;
        HashMap<String, ArrayList<Object>> units = new HashMap<>();
        String currencySymbol = invoiceHeader.getSymbol();
        StringBuilder invoiceLinesStrBuilder= new StringBuilder();
        // The total lines come from the header alone. They are built before the line loop and do
        // not depend on it.
        String totalLinesForSavingsAndTotalQty = getTotalLinesI(context, invoiceHeader, currencySymbol);

        StringBuilder taxSummaryLines= new StringBuilder();
        ArrayList<TaxSummary> taxSummaries = new ArrayList<>();
        BigDecimal grandTotal = BigDecimal.ZERO;
        // The quotation method compares titles case-sensitively, while the order method uses
        // equalsIgnoreCase here and for the General check.
        boolean shouldDisplayMRP = title.equals(HtmlTemplateTitle.WithMRP.getValue());
        double total_qty = 0;
        if (invoiceLines != null && !invoiceLines.isEmpty()) {
            for (int i = 0; i < invoiceLines.size(); ++i) {
                VU_SAL_SalesQuotationReceiptLine tmpElem = invoiceLines.get(i);
                String unitName = tmpElem.getDepartment();


                // Lines are grouped by department. A null department becomes a single null key,
                // which HashMap permits, and gets no heading row.
                ArrayList<Object> invoiceLinesPerUnit;
                if (units.get(unitName) == null)
                    invoiceLinesPerUnit = new ArrayList<>();
                else
                    invoiceLinesPerUnit = units.get(unitName);

                // The list is non-null here because of the branch above. The assert is only a
                // marker, since Android does not enforce assertions at runtime.
                assert invoiceLinesPerUnit != null;
                invoiceLinesPerUnit.add(tmpElem);
                // Putting the list back is required for a newly created list. For an existing one,
                // it just rebinds the same instance.
                units.put(unitName, invoiceLinesPerUnit);
                // Quantity is summed over every line, whatever the title, and later formatted into
                // @TotalQuantity@.
                total_qty = total_qty + tmpElem.getQuantity();
                int savings = tmpElem.getLineDiscount().intValue();
            }


            if (!units.isEmpty()) {

                String invoiceLine;
                String discountLine;
                String discountLine1;
                String discountLineTotal;
                String taxLineTotal;
                // HashMap key order is unspecified, so department groups print in no guaranteed
                // order. Lines inside one department keep their input order.
                ArrayList<String> unitNames = new ArrayList<>(units.keySet());

                for (int i = 0; i < unitNames.size(); ++i) {
                    String invoiceLineUnit = "";
                    String unitName = unitNames.get(i);

                    ArrayList<Object> aUnit = units.get(unitName);

                    if (!ValidationHelper.isNullOrEmpty(unitNames.get(i)))
                        invoiceLineUnit = "<tr><td style=\"text-align: left;padding-left: 5px;\"><b>" + unitName + "</b></td></tr>";

                    assert aUnit != null;
                    if (!aUnit.isEmpty()) {

                        // The double cast through Object is required because ArrayList<Object>
                        // cannot be cast straight to a typed list. It holds because only receipt
                        // lines of this type are ever added to the map.
                        for (VU_SAL_SalesQuotationReceiptLine iLine : (ArrayList<VU_SAL_SalesQuotationReceiptLine>) (Object) aUnit) {
                            // Only the exact General title accumulates grandTotal. In the other
                            // branch, the MRP cell falls back to the unit price when MRP is null
                            // or equals BigDecimal.ZERO. BigDecimal.equals also compares scale, so
                            // an MRP of 0.00 is not treated as zero and is printed as is.
                            if (title.equals(HtmlTemplateTitle.General.getValue())) {

                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getGeneralUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";
                                grandTotal = grandTotal.add(iLine.getLinePrice());


                            } else

                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())
                                        + (shouldDisplayMRP ? getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getMaxRetailPrice() != null && !iLine.getMaxRetailPrice().equals(BigDecimal.ZERO)? iLine.getMaxRetailPrice(): iLine.getUnitPrice(), currencySymbol)) : "")
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";



                            // Discount amount = unit price × quantity × percentage / 100. For
                            // example, 12.50 × 2 × 10/100 = 2.50. Dividing by 100 always
                            // terminates, so divide() without a MathContext cannot throw for
                            // non-terminating decimals here.
                            discountLine = getDiscountLinesInchInternal(context, iLine.getDiscountName(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLine1 = getDiscountLinesInchInternal(context, iLine.getDiscountName2(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage2().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLineTotal = getDiscountLinesInchInternal(context, iLine.getDiscountName3(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage3().divide(BigDecimal.valueOf(100))), currencySymbol);
                            // The generic line discount is shown only when all three named
                            // discount rows came back empty. It is printed as an absolute value,
                            // so a line discount of -3 appears as 3.
                            if (ValidationHelper.isNullOrEmpty(discountLine) && ValidationHelper.isNullOrEmpty(discountLine1) && ValidationHelper.isNullOrEmpty(discountLineTotal)) {
                                if(iLine.getLineDiscount().abs().doubleValue()>0) {
                                    discountLine = getDiscountLinesInchInternal(context, "Line Discount ", iLine.getLineDiscount().abs(), currencySymbol);
                                }
                            }
                            taxLineTotal = getTaxLinesInchInternal(context, iLine.getTax1Name(), iLine.getLineTax1(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax2Name(), iLine.getLineTax2(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax3Name(), iLine.getLineTax3(), currencySymbol);

                            // A tax with a zero amount still gets a summary entry, because the
                            // check is >= 0. Negative amounts, null amounts and unnamed taxes are
                            // left out. The line price is passed as the taxable base.
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax1Name()) && iLine.getLineTax1()!=null && iLine.getLineTax1().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax1Name(), iLine.getTax1Rate(),iLine.getLineTax1(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax2Name()) && iLine.getLineTax2()!=null && iLine.getLineTax2().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax2Name(), iLine.getTax2Rate(),iLine.getLineTax2(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax3Name()) && iLine.getLineTax3()!=null && iLine.getLineTax3().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax3Name(), iLine.getTax3Rate(),iLine.getLineTax3(), iLine.getLinePrice());
                            }

                            // The department heading is appended before every line of the
                            // department, not once per group. A title that matches none of these
                            // branches adds no rows at all.
                            if (title.equals(HtmlTemplateTitle.ProfDeptSum.getValue())) {
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                            }
                            else if(title.equals(HtmlTemplateTitle.General2.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }

                            else if(title.equals(HtmlTemplateTitle.ProfSum.getValue()) || title.equals(HtmlTemplateTitle.General.getValue()))
                                invoiceLinesStrBuilder.append(invoiceLine);
                            else if(title.equals(HtmlTemplateTitle.ProfDept.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                            else if(title.equals(HtmlTemplateTitle.Prof.getValue()) || title.contains(HtmlTemplateTitle.WithMRP.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                        }
                    }
                }

//get total tax 
                if (CustomizationHelper.isNovaStoreBuild()) {
                    // In this build, header-level taxes are appended only when the line-level
                    // summary already holds a named first entry. Otherwise the summary stays empty
                    // or unnamed and the section is dropped below.
                    if(!taxSummaries.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName())) {
                        if (invoiceHeader.getTax1() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax2() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax3() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
                        }
                    }
                } else {
                    // In other builds, each non-null header tax is appended, using the header's
                    // total taxable amount as its base instead of a line price.
                    if (invoiceHeader.getTax1() != null) {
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
                    // One row per summary entry, in the order addTaxSummary left them: line taxes
                    // first, then any header taxes.
                    taxSummaryLines.append(getTaxLinesInch(context, taxSummary.getTaxName(), taxSummary.getTax(), currencySymbol));
                }

            }
        }

        String template;
        // When the first summary entry has no tax name, the whole tax section is blanked even if
        // later entries are named. Replacing the placeholder together with its trailing colon also
        // removes the colon from the output.
        if (!taxSummaries.isEmpty() && ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName()))
        {
            template = content.replace("@TaxSummarySubtitle@:", "");
            template = template.replace("@TaxSummaryLines@", "");
        }
        else if(taxSummaries.isEmpty()) {
            template = content.replace("@TaxSummarySubtitle@:", "");
            template = template.replace("@TaxSummaryLines@", "");
        }
        else{
            template = content.replace("@TaxSummarySubtitle@:", context.getString(R.string.rpt_tax_summary));
            template = template.replace("@TaxSummaryLines@", taxSummaryLines.toString());
        }

        // contains() lets every title that includes the General value fill the total. grandTotal
        // only grows for the exact General title, so other matching titles print a zero total.
        if (title.contains(HtmlTemplateTitle.General.getValue())) {
            // The Total row is formatted with a null currency symbol, unlike the tax summary rows.
            template = template.replace("@TotalAmount@", getTaxLinesInch(context, "Total", grandTotal, null));
        }
        // The savings placeholder is always blanked in the quotation template.
        template = template.replace("@Savings@","");
        String str = "" + ValueFormatter.convertToDecimalValue(total_qty);
        template = template.replace("@TotalQuantity@", str);
        // The line rows are inserted only after the tax and total placeholders are replaced.
        // Placeholder text inside product or department names is therefore not substituted by
        // those earlier replacements.
        template = template.replace("@InvoiceLines@",invoiceLinesStrBuilder.toString());
        template = template.replace("@TotalLines@",totalLinesForSavingsAndTotalQty);

        return template;
    }

    // Fills the order template with the product rows grouped by department, the tax summary and the totals.
    private static String getProductDataOrder(Context context, String title, String content, ArrayList<VU_SAL_SalesOrderLineReceipts> invoiceLines, VU_SAL_SalesOrderReceipts invoiceHeader) {
        _Context=context;
        HashMap<String, ArrayList<Object>> units = new HashMap<>();

        String currencySymbol = invoiceHeader.getSymbol();
        StringBuilder invoiceLinesStrBuilder= new StringBuilder();
        String totalLinesForSavingsAndTotalQty = getTotalLinesI(context, invoiceHeader, currencySymbol);
        StringBuilder taxSummaryLines= new StringBuilder();
        ArrayList<TaxSummary> taxSummaries = new ArrayList<>();
        boolean shouldDisplayMRP=title.equalsIgnoreCase(HtmlTemplateTitle.WithMRP.getValue());

        BigDecimal grandTotal = BigDecimal.ZERO;
        double total_qty = 0;
        if (invoiceLines != null && !invoiceLines.isEmpty()) {
            for (int i = 0; i < invoiceLines.size(); ++i) {
                VU_SAL_SalesOrderLineReceipts tmpElem = invoiceLines.get(i);
                String unitName = tmpElem.getDepartment();


                ArrayList<Object> invoiceLinesPerUnit;
                if (units.get(unitName) == null)
                    invoiceLinesPerUnit = new ArrayList<>();
                else
                    invoiceLinesPerUnit = units.get(unitName);

                assert invoiceLinesPerUnit != null;
                invoiceLinesPerUnit.add(tmpElem);
                units.put(unitName, invoiceLinesPerUnit);

                total_qty = total_qty + tmpElem.getQuantity();

            }


            if (!units.isEmpty()) {
                String invoiceLine;
                String discountLine;
                String discountLine1;
                String discountLineTotal;
                String taxLineTotal;
                ArrayList<String> unitNames = new ArrayList<>(units.keySet());


                for (int i = 0; i < unitNames.size(); ++i) {
                    String invoiceLineUnit = "";
                    String unitName = unitNames.get(i);
                    ArrayList<Object> aUnit = units.get(unitName);
                    if (!ValidationHelper.isNullOrEmpty(unitNames.get(i)))
                        invoiceLineUnit = "<tr><td style=\"text-align: left;padding-left: 5px;\"><b>" + unitName + "</b></td></tr>";
                    assert aUnit != null;
                    if (!aUnit.isEmpty()) {

                        for (VU_SAL_SalesOrderLineReceipts iLine : (ArrayList<VU_SAL_SalesOrderLineReceipts>) (Object) aUnit) {
                            if (title.equalsIgnoreCase(HtmlTemplateTitle.General.getValue())) {

                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getGeneralUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";
                                grandTotal = grandTotal.add(iLine.getLinePrice());


                            } else
                                invoiceLine = "<tr><td style=\"text-align: left;padding-left: 5px;\">" + getProductName(iLine) + "</td>"
                                        + getProductRowInch(iLine.getQuantity() + " " + iLine.getUnit())

                                        + (shouldDisplayMRP ? getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getMaxRetailPrice() != null && !iLine.getMaxRetailPrice().equals(BigDecimal.ZERO) ? iLine.getMaxRetailPrice() : iLine.getUnitPrice(), currencySymbol)) : "")

                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,getUnitPriceLine(iLine), currencySymbol))
                                        + getProductRowInch(ValueFormatter.convertToCurrencyString(context,iLine.getExtendedPrice(), currencySymbol))
                                        + "</tr>";

                            discountLine = getDiscountLinesInchInternal(context, iLine.getDiscountName(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLine1 = getDiscountLinesInchInternal(context, iLine.getDiscountName2(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage2().divide(BigDecimal.valueOf(100))), currencySymbol);
                            discountLineTotal = getDiscountLinesInchInternal(context, iLine.getDiscountName3(), iLine.getUnitPrice().multiply(BigDecimal.valueOf(iLine.getQuantity())).multiply(iLine.getPercentage3().divide(BigDecimal.valueOf(100))), currencySymbol);
                            if (ValidationHelper.isNullOrEmpty(discountLine) && ValidationHelper.isNullOrEmpty(discountLine1) && ValidationHelper.isNullOrEmpty(discountLineTotal)) {
                                if(iLine.getLineDiscount().abs().doubleValue()>0) {
                                    discountLine = getDiscountLinesInchInternal(context, "Line Discount ", iLine.getLineDiscount().abs(), currencySymbol);
                                }
                            }
                            taxLineTotal = getTaxLinesInchInternal(context, iLine.getTax1Name(), iLine.getLineTax1(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax2Name(), iLine.getLineTax2(), currencySymbol) +
                                    getTaxLinesInchInternal(context, iLine.getTax3Name(), iLine.getLineTax3(), currencySymbol);

                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax1Name()) && iLine.getLineTax1()!=null && iLine.getLineTax1().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax1Name(), iLine.getTax1Rate(),iLine.getLineTax1(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax2Name()) && iLine.getLineTax2()!=null && iLine.getLineTax2().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax2Name(), iLine.getTax2Rate(),iLine.getLineTax2(), iLine.getLinePrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(iLine.getTax3Name()) && iLine.getLineTax3()!=null && iLine.getLineTax3().compareTo(BigDecimal.ZERO)>=0) {
                                addTaxSummary(taxSummaries, iLine.getTax3Name(), iLine.getTax3Rate(),iLine.getLineTax3(), iLine.getLinePrice());
                            }

                            if (title.equals(HtmlTemplateTitle.ProfDeptSum.getValue())) {
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                            }
                            else if(title.equals(HtmlTemplateTitle.General2.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }

                            else if(title.equals(HtmlTemplateTitle.ProfSum.getValue()) || title.equals(HtmlTemplateTitle.General.getValue()))
                                invoiceLinesStrBuilder.append(invoiceLine);
                            else if(title.equals(HtmlTemplateTitle.ProfDept.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLineUnit);
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                            else if(title.equals(HtmlTemplateTitle.Prof.getValue()) || title.contains(HtmlTemplateTitle.WithMRP.getValue())){
                                invoiceLinesStrBuilder.append(invoiceLine);
                                invoiceLinesStrBuilder.append(discountLine);
                                invoiceLinesStrBuilder.append(discountLine1);
                                invoiceLinesStrBuilder.append(discountLineTotal);
                                invoiceLinesStrBuilder.append(taxLineTotal);
                            }
                        }
                    }
                }

            }
        }
//get total tax

                if (CustomizationHelper.isNovaStoreBuild()) {
                    // Unlike the quotation method, this block sits outside the line checks.
                    // Non-null header taxes can therefore still produce a tax summary for an order
                    // with no lines.
                    if(!taxSummaries.isEmpty() && !ValidationHelper.isNullOrEmpty(taxSummaries.get(0).getTaxName())) {
                        if (invoiceHeader.getTax1() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName1(), invoiceHeader.getTaxRate1(), invoiceHeader.getTax1(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax2() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName2(), invoiceHeader.getTaxRate2(), invoiceHeader.getTax2(), invoiceHeader.getTotalTaxable());
                        }
                        if (invoiceHeader.getTax3() != null) {
                            addTaxSummary(taxSummaries, invoiceHeader.getTaxName3(), invoiceHeader.getTaxRate3(), invoiceHeader.getTax3(), invoiceHeader.getTotalTaxable());
                        }
                    }
                } else {
                    if (invoiceHeader.getTax1() != null) {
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
                    taxSummaryLines.append(getTaxLinesInch(context, taxSummary.getTaxName(), taxSummary.getTax(), currencySymbol));
                }


        String template;
        // Only an empty summary hides the section here. A summary whose first entry has no name is
        // still printed.
        if(taxSummaries.isEmpty())
        {
            template = content.replace("@TaxSummarySubtitle@:", "");
            template = template.replace("@TaxSummaryLines@", "");
        }
        else {
            template = content.replace("@TaxSummarySubtitle@", context.getString(R.string.rpt_tax_summary));
            template = template.replace("@TaxSummaryLines@", taxSummaryLines.toString());
        }
        if (title.contains(HtmlTemplateTitle.General.getValue())) {

            template = template.replace("@TotalAmount@", getTaxLinesInch(context, "Total", grandTotal, null));
        }


        String str = "" + ValueFormatter.convertToDecimalValue(total_qty);
        template = template.replace("@TotalQuantity@", str);
        template = template.replace("@InvoiceLines@",invoiceLinesStrBuilder.toString());
        template = template.replace("@TotalLines@",totalLinesForSavingsAndTotalQty);
        // The savings placeholder is always blanked in the order template as well.
        template = template.replace("@Savings@","");



        return template;
    }


}
