package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HtmlTemplateUtils {

    /**
     * Fills the fixed labels of a receipt template. Only "ord", "inv" and "est" get type-specific
     * labels. Any other ID falls through to the shared replacements, and a null ID throws
     * NullPointerException at the switch.
     */
    public static String getStaticFieldInchDataReplaced(Context context, String htmlFile, String invoiceTypeID) {
        SecurityContext securityCtx = new SecurityContext(context);
        SYS_ApplicationPreference preference;
        switch (invoiceTypeID) {
            case "ord":
                // Removing "@CurrentDueSubtitle@ :" with its separator drops the label and colon
                // together; a template written as "@CurrentDueSubtitle@:" keeps the placeholder.
                // "@CurrentDue@" is not a substring of it, so the order of these two replacements
                // does not matter.
                htmlFile = htmlFile.replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_order))
                        .replace("@InvoiceNoSubtitle@", context.getString(R.string.template_subtitle_order_no))
                        .replace("@Payments@", "")
                        .replace("@PaymentModes@", "")
                        .replace("@CurrentDue@", "")
                        .replace("@CurrentDueSubtitle@ :", "");
                break;
            case "inv":
                // Invoices replace only the number label here, so @InvoiceSubtitle@, @Payments@,
                // @PaymentModes@ and the due placeholders stay in place.
                htmlFile = htmlFile.replace("@InvoiceNoSubtitle@", context.getString(R.string.invoice_no));
                break;
            case "est":
                htmlFile = htmlFile.replace("@InvoiceSubtitle@", context.getString(R.string.template_subtitle_estimation))
                        .replace("@InvoiceNoSubtitle@", context.getString(R.string.template_subtitle_estimation_no))
                        .replace("@Payments@", "")
                        .replace("@PaymentModes@", "")
                        .replace("@CurrentDueSubtitle@ :", "")
                        .replace("@CurrentDue@", "");
                break;
        }
        htmlFile = htmlFile.replace("@DateSubtitle@", context.getString(R.string.date))
                .replace("@OrderTypeSubtitle@", context.getString(R.string.type))
                .replace("@ProductSubtitle@", context.getString(R.string.product))
                .replace("@QuantitySubtitle@", context.getString(R.string.template_subtitle_qty))
                .replace("@PriceSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.template_subtitle_price)))
                .replace("@AmountSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.amount)))
                .replace("@MRPSubtitle@",  ValueFormatter.appendCurrencySymbol(context, "MRP"))
                .replace("@NetAmountSubtitle@", "Net Amount")
                .replace("@TotalProductSubtitle@", "Total No. of Products/Services")
                .replace("@TotalQuantitySubtitle@", "Total Quantity");
        preference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'UpcomingOffer'", null);
        // A value that is null, empty or only whitespace counts as unset and clears the caption.
        if (preference != null && preference.getParameterValue() != null && !"".equals(preference.getParameterValue().trim())) {
            // If the stored text already uses double breaks, each CRLF also becomes a double break
            // so spacing stays even; otherwise it becomes a single break. A bare "\n" is left as
            // is.
            if (preference.getParameterValue().contains("<br><br>")) {
                htmlFile = htmlFile.replace("@Caption@", preference.getParameterValue().replace("\r\n", "<br><br>"));
            } else {
                htmlFile = htmlFile.replace("@Caption@", preference.getParameterValue().replace("\r\n", "<br>"));
            }
        } else {
            htmlFile = htmlFile.replace("@Caption@", "");
        }
        // The settings object is dereferenced directly; when the flag is off, every credit
        // placeholder is cleared.
        if (BL_UMX_Management.getBranchReceiptSettings(context, null).isShowGeneratedByUser()) {
            // The user ID follows the label on a new line only when it is not null or empty.
            htmlFile = htmlFile.replace("@PoweredBy@", context.getString(R.string.powered_by) + " " + CustomizationHelper.getAppName(context))
                    .replace("@CreatedBy@", ValidationHelper.isNullOrEmpty(securityCtx.getLoggedUserID()) ? context.getString(R.string.generated_by_text) : context.getString(R.string.generated_by_text) + "\n" + securityCtx.getLoggedUserID());
        } else {
            htmlFile = htmlFile.replace("@GeneratedBy@", "")
                    .replace("@CreatedBy@", "")
                    .replace("@PoweredBy@", "");
        }
        return htmlFile;
    }

    /**
     * Rows are emitted in a fixed order: total, discount, the three taxes, rounding, adjustment.
     * Unused tax slots with empty names yield no row.
     */
    private static String getTotalLinesI(Context context, VU_SAL_SalesQuotationReceipt quotation, String template) {
        String result;

        result = getTaxLinesInchSummary(context, "Total", quotation.getSubTotal(), template);
        // intValue() truncates, so a discount of 0.50 gives 0 and gets no row, while -5 gives a
        // row; the same holds for the other two builders.
        if (quotation.getDiscountOnTotal() != null && quotation.getDiscountOnTotal().intValue() != 0) {
            result += getTaxLinesInchSummary(context, "Discount on Total", quotation.getDiscountOnTotal(), template);
        }
        result += getTaxLinesInchSummary(context, quotation.getTaxName1(), quotation.getTax1(), template);
        result += getTaxLinesInchSummary(context, quotation.getTaxName2(), quotation.getTax2(), template);
        result += getTaxLinesInchSummary(context, quotation.getTaxName3(), quotation.getTax3(), template);
        // Only an integer part above zero adds the row: 0.40 truncates to 0 and negative rounding
        // never shows.
        if (quotation.getRounding() != null && quotation.getRounding().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Rounding", quotation.getRounding(), template);
        }
        if (quotation.getAdjustment() != null && quotation.getAdjustment().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Adjustment", quotation.getAdjustment(), template);
        }
        return result;
    }

    /**
     * The same row order as the quotation version, with the TCS row placed between the taxes and
     * the rounding.
     */
    private static String getTotalLinesI(Context context, VU_SAL_SalesInvoiceReceipt invoice, String template, String invType) {
        String result;

        result = getTaxLinesInchSummary(context, "Total", invoice.getSubTotal(), template);
        if (invoice.getDiscountOnTotal() != null && invoice.getDiscountOnTotal().intValue() != 0) {
            result += getTaxLinesInchSummary(context, "Discount on Total", invoice.getDiscountOnTotal(), template);
        }
        result += getTaxLinesInchSummary(context, invoice.getTaxName1(), invoice.getTax1(), template);
        result += getTaxLinesInchSummary(context, invoice.getTaxName2(), invoice.getTax2(), template);
        result += getTaxLinesInchSummary(context, invoice.getTaxName3(), invoice.getTax3(), template);
        // No TCS line for templates whose name contains "General".
        if (!(invType.contains("General")) && BL_UMX_Management.isTcsApplicable(context) && invoice.getTCSAmount().doubleValue() > 0) {
            result += getTaxLinesInchSummary(context, invoice.getTcsTaxName(), invoice.getTCSAmount(), template);
        }
        if (invoice.getRounding() != null && invoice.getRounding().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Rounding", invoice.getRounding(), template);
        }
        if (invoice.getAdjustment() != null && invoice.getAdjustment().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Adjustment", invoice.getAdjustment(), template);
        }
        return result;
    }

    private static String getTotalLinesI(Context context, VU_SAL_SalesOrderReceipts order, String template) {
        String result;

        result = getTaxLinesInchSummary(context, "Total", order.getSubTotal(), template);
        if (order.getDiscountOnTotal() != null && order.getDiscountOnTotal().intValue() != 0) {
            result += getTaxLinesInchSummary(context, "Discount on Total", order.getDiscountOnTotal(), template);
        }
        result += getTaxLinesInchSummary(context, order.getTaxName1(), order.getTax1(), template);
        result += getTaxLinesInchSummary(context, order.getTaxName2(), order.getTax2(), template);
        result += getTaxLinesInchSummary(context, order.getTaxName3(), order.getTax3(), template);
        if (order.getRounding() != null && order.getRounding().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Rounding", order.getRounding(), template);
        }
        if (order.getAdjustment() != null && order.getAdjustment().intValue() > 0) {
            result += getTaxLinesInchSummary(context, "Adjustment", order.getAdjustment(), template);
        }
        return result;
    }

    /**
     * A null or empty name suppresses the row, whatever the value. The value itself is passed to
     * the formatter unchecked.
     */
    private static String getTaxLinesInchSummary(Context context, String name, BigDecimal value, String template) {
        if (ValidationHelper.isNullOrEmpty(name)) {
            return "";
        } else {
            return "<tr><td style=\"text-align: right; font-weight: bold;\">" + name + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, value, template) + "</td></tr>";
        }
    }

    /**
     * The row is dropped if either the title or the value is null or empty. The alignment string
     * is used for both cells.
     */
    private static String getHtmlA4Row(Context context, String title, String value, String alignment) {
        String result;
        if (ValidationHelper.isNullOrEmpty(title) || ValidationHelper.isNullOrEmpty(value)) {
            result = "";
        } else {
            result = "<tr><td style=\"text-align: " + alignment + "; font-weight: bold;\">" + title + ":</td><td style=\"text-align: " + alignment + ";\">" + value + "</td></tr>";
        }
        return result;
    }

    /**
     * Returns true as soon as any header tax ID or any line tax ID is GST/VAT registered. Header
     * IDs are checked before line IDs. A null or unrecognised header returns false.
     */
    public static boolean getIsVATOrGSTRegistered(Context context, Object header, Object lines) {
        boolean gstApplied = false;
        if (header instanceof VU_SAL_SalesInvoiceReceipt) {
            VU_SAL_SalesInvoiceReceipt invoice = (VU_SAL_SalesInvoiceReceipt) header;
            // Unchecked cast: a list of the wrong element type fails with ClassCastException only
            // when the loop reads an element. A null list throws here if no header tax matched.
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines = (ArrayList<VU_SAL_SalesInvoiceLinesReceipt>) lines;
            if (BL_SAL_Management.isGstOrVatRegistered(context, invoice.getTaxID1()) || BL_SAL_Management.isGstOrVatRegistered(context, invoice.getTaxID2()) || BL_SAL_Management.isGstOrVatRegistered(context, invoice.getTaxID3())) {
                gstApplied = true;
            } else {
                for (VU_SAL_SalesInvoiceLinesReceipt line : invoiceLines) {
                    // Each line checks tax 1, then 2, then 3, and stops at the first hit. A hit on
                    // tax 3 ends the loop at the top of the next pass.
                    if (gstApplied) {
                        break;
                    } else {
                        gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax1ID());
                        if (gstApplied) {
                            break;
                        } else {
                            gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax2ID());
                            if (gstApplied) {
                                break;
                            } else {
                                gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax3ID());
                            }
                        }
                    }
                }
            }
        } else if (header instanceof VU_SAL_SalesOrderReceipts) {
            VU_SAL_SalesOrderReceipts order = (VU_SAL_SalesOrderReceipts) header;
            ArrayList<VU_SAL_SalesOrderLineReceipts> orderLines = (ArrayList<VU_SAL_SalesOrderLineReceipts>) lines;
            if (BL_SAL_Management.isGstOrVatRegistered(context, order.getTaxID1()) || BL_SAL_Management.isGstOrVatRegistered(context, order.getTaxID2()) || BL_SAL_Management.isGstOrVatRegistered(context, order.getTaxID3())) {
                gstApplied = true;
            } else {
                for (VU_SAL_SalesOrderLineReceipts line : orderLines) {
                    if (gstApplied) {
                        break;
                    } else {
                        gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax1ID());
                        if (gstApplied) {
                            break;
                        } else {
                            gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax2ID());
                            if (gstApplied) {
                                break;
                            } else {
                                gstApplied = BL_SAL_Management.isGstOrVatRegistered(context, line.getTax3ID());
                            }
                        }
                    }
                }
            }
        } else if (header instanceof VU_SAL_SalesQuotationReceipt) {
            VU_SAL_SalesQuotationReceipt estimate = (VU_SAL_SalesQuotationReceipt) header;
            ArrayList<VU_SAL_SalesQuotationReceiptLine> estimateLines = (ArrayList<VU_SAL_SalesQuotationReceiptLine>) lines;
            // For quotations only the header's TaxID1 is checked, and the lines are never read.
            if (BL_SAL_Management.isGstOrVatRegistered(context, estimate.getTaxID1())) {
                gstApplied = true;
            }
        }
        return gstApplied;
    }

    /**
     * Only this overload accepts a null header. In all three overloads a null lines list throws at
     * the loop.
     */
    public static ArrayList<TaxSummary> getTaxSummaries(ArrayList<VU_SAL_SalesOrderLineReceipts> lines, VU_SAL_SalesOrderReceipts header) {
        ArrayList<TaxSummary> returnList = new ArrayList<>();
        // A header tax is listed only when its amount is non-null and strictly positive; zero or
        // negative amounts are skipped.
        if (header != null && header.getTax1() != null && header.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName1(), header.getTaxRate1(), header.getTax1(), header.getTotalTaxable());
        }
        if (header != null && header.getTax2() != null && header.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName2(), header.getTaxRate2(), header.getTax2(), header.getTotalTaxable());
        }
        if (header != null && header.getTax3() != null && header.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName3(), header.getTaxRate3(), header.getTax3(), header.getTotalTaxable());
        }

        // Line taxes are added even at zero (>= 0), unlike header taxes, which need a value above
        // zero. Line taxes use LinePrice as their base, header taxes use TotalTaxable. Header
        // entries always come before line entries.
        for (VU_SAL_SalesOrderLineReceipts line : lines) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        return returnList;
    }

    /**
     * The header is dereferenced without a null check, unlike the sales order overload.
     */
    public static ArrayList<TaxSummary> getTaxSummaries(ArrayList<VU_SAL_SalesQuotationReceiptLine> lines, VU_SAL_SalesQuotationReceipt header) {
        ArrayList<TaxSummary> returnList = new ArrayList<>();
        if (header.getTax1() != null && header.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName1(), header.getTaxRate1(), header.getTax1(), header.getTotalTaxable());
        }
        if (header.getTax2() != null && header.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName2(), header.getTaxRate2(), header.getTax2(), header.getTotalTaxable());
        }
        if (header.getTax3() != null && header.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName3(), header.getTaxRate3(), header.getTax3(), header.getTotalTaxable());
        }

        for (VU_SAL_SalesQuotationReceiptLine line : lines) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        return returnList;
    }

    /**
     * The same rules as the other overloads: positive header taxes first, then every named line
     * tax at zero or above.
     */
    public static ArrayList<TaxSummary> getTaxSummaries(ArrayList<VU_PUR_PurchaseInvoiceLine> lines, VU_PUR_PurchaseInvoice header) {
        ArrayList<TaxSummary> returnList = new ArrayList<>();
        if (header.getTax1() != null && header.getTax1().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName1(), header.getTaxRate1(), header.getTax1(), header.getTotalTaxable());
        }
        if (header.getTax2() != null && header.getTax2().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName2(), header.getTaxRate2(), header.getTax2(), header.getTotalTaxable());
        }
        if (header.getTax3() != null && header.getTax3().compareTo(BigDecimal.ZERO) > 0) {
            addTaxSummary(returnList, header.getTaxName3(), header.getTaxRate3(), header.getTax3(), header.getTotalTaxable());
        }

        for (VU_PUR_PurchaseInvoiceLine line : lines) {
            if (!ValidationHelper.isNullOrEmpty(line.getTax1Name()) && line.getLineTax1() != null && line.getLineTax1().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax1Name(), line.getTax1Rate(), line.getLineTax1(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax2Name()) && line.getLineTax2() != null && line.getLineTax2().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax2Name(), line.getTax2Rate(), line.getLineTax2(), line.getLinePrice());
            }

            if (!ValidationHelper.isNullOrEmpty(line.getTax3Name()) && line.getLineTax3() != null && line.getLineTax3().compareTo(BigDecimal.ZERO) >= 0) {
                addTaxSummary(returnList, line.getTax3Name(), line.getTax3Rate(), line.getLineTax3(), line.getLinePrice());
            }
        }
        return returnList;
    }

}
