package com.talvoria.justbilling.util;

import android.content.Context;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Objects;

public class HtmlTemplateUtils {

    public static class A4A5Helper {
        // Builds one table row: particulars, quantity with unit, unit price and line amount
        private static <T> String getProductRowA4Professional(Context context, T receiptLine, String currSymbol) {
            String particulars = "";
            double quantity = 0;
            String unitPrice = "";
            BigDecimal receiptLineVal = BigDecimal.ZERO;

            if (receiptLine instanceof VU_SAL_SalesInvoiceLinesReceipt) {
                VU_SAL_SalesInvoiceLinesReceipt recLineInvoice = (VU_SAL_SalesInvoiceLinesReceipt) receiptLine;

                addTaxes(recLineInvoice);
                receiptLineVal = recLineInvoice.getLinePrice();
                // unitPrice holds the formatted quantity plus unit. It fills the quantity column,
                // not the price column.
                unitPrice = ValueFormatter.convertToDecimalValue(recLineInvoice.getQuantity()) + " " + recLineInvoice.getUnit();

                final String itemInst = recLineInvoice.getInstructions();
                particulars = getProductName(recLineInvoice);

                // Only null instructions are skipped. An empty string still appends the Spec
                // label.
                if (itemInst!=null) particulars += "<br>" + "<b>Spec:</b>" + itemInst;

                quantity = recLineInvoice.getQuantity();

            } else if (receiptLine instanceof VU_SAL_SalesQuotationReceiptLine) {
                VU_SAL_SalesQuotationReceiptLine recLineQuotation = (VU_SAL_SalesQuotationReceiptLine) receiptLine;

                addTaxes(recLineQuotation);
                receiptLineVal = recLineQuotation.getLinePrice();
                unitPrice = ValueFormatter.convertToDecimalValue(recLineQuotation.getQuantity()) + " " + recLineQuotation.getUnit();

                final String itemInst = recLineQuotation.getInstructions();

                particulars = getProductName(recLineQuotation);
                if (itemInst!=null) particulars += "<br>" + "<b>Spec:</b>" + itemInst;

                quantity = recLineQuotation.getQuantity();

            } else if (receiptLine instanceof VU_SAL_SalesOrderLineReceipts) {

                VU_SAL_SalesOrderLineReceipts recLineOrder = (VU_SAL_SalesOrderLineReceipts) receiptLine;

                addTaxes(recLineOrder);
                receiptLineVal = recLineOrder.getLinePrice();
                unitPrice = ValueFormatter.convertToDecimalValue(recLineOrder.getQuantity()) + " " + recLineOrder.getUnit();

                final String itemInst = recLineOrder.getInstructions();

                particulars = getProductName(recLineOrder);

                if (itemInst!=null) particulars += "<br>" + "<b>Spec:</b>" + itemInst;

                quantity = recLineOrder.getQuantity();
            }

            // Price is the line value divided by quantity, cut to currency precision with
            // RoundingMode.DOWN, never rounded up. For example 100.00 over quantity 3 at precision
            // 2 gives 33.33. A zero quantity makes the division throw ArithmeticException. So does
            // a receiptLine of none of the three types, since quantity then stays 0.
            return "<tr>" +
                    //Particulars
                    getProductRowLeftAligned(particulars) +
                    //Quantity
                    getProductRowRightAligned(unitPrice) +
                    //Price
                    getProductRowCenterAligned(ValueFormatter.convertToCurrencyString(context,
                            receiptLineVal.divide(BigDecimal.valueOf(quantity),
                                    ValueFormatter.getCurrencyPrecision(), RoundingMode.DOWN), currSymbol)) +
                    //Base amount
                    getProductRowRightAligned(ValueFormatter.convertToCurrencyString(context, receiptLineVal, currSymbol)) +
                    "</tr>";
        }

        // GST values as per format >> (tax1GlCode - cgst : 2490, sgst : 2500, igst : 2520 , ugst : 2530 )
        private static <T> HashMap<String, HashMap<Double, BigDecimal>> getGSTTaxValues(T invoiceLinesReceipt) {
            // Every key starts with one 0 to ZERO entry, so callers always find CGST, SGST and
            // IGST present with exactly one entry each. Lines of other types, or lines that fail
            // isProperGst, come back with these zeros. There is no UGST key; code 2530 is
            // collected under SGST.
            HashMap<String, HashMap<Double, BigDecimal>> taxValues = new HashMap<>();
            HashMap<Double, BigDecimal> cgst = new HashMap<>();
            HashMap<Double, BigDecimal> sgst = new HashMap<>();
            HashMap<Double, BigDecimal> igst = new HashMap<>();
            cgst.put(0d, BigDecimal.ZERO);
            sgst.put(0d, BigDecimal.ZERO);
            igst.put(0d, BigDecimal.ZERO);
            taxValues.put("CGST", cgst);
            taxValues.put("SGST", sgst);
            taxValues.put("IGST", igst);

            if (invoiceLinesReceipt instanceof VU_SAL_SalesInvoiceLinesReceipt) {
                VU_SAL_SalesInvoiceLinesReceipt vuSalSalesInvoiceLinesReceipt = (VU_SAL_SalesInvoiceLinesReceipt) invoiceLinesReceipt;

                // Values are copied only when isProperGst accepts the three GL codes together.
                // Otherwise the zero placeholders stay.
                if (isProperGst(vuSalSalesInvoiceLinesReceipt.getTax1GLCode(),
                        vuSalSalesInvoiceLinesReceipt.getTax2GLCode(), vuSalSalesInvoiceLinesReceipt.getTax3GLCode())) {
                    assignValues(vuSalSalesInvoiceLinesReceipt, taxValues);
                }
            } else if (invoiceLinesReceipt instanceof VU_SAL_SalesOrderLineReceipts) {
                VU_SAL_SalesOrderLineReceipts vuSalSalesInvoiceLinesReceipt = (VU_SAL_SalesOrderLineReceipts) invoiceLinesReceipt;

                if (isProperGst(vuSalSalesInvoiceLinesReceipt.getTax1GLCode(),
                        vuSalSalesInvoiceLinesReceipt.getTax2GLCode(), vuSalSalesInvoiceLinesReceipt.getTax3GLCode())) {
                    assignValues(vuSalSalesInvoiceLinesReceipt, taxValues);
                }
            } else if (invoiceLinesReceipt instanceof VU_SAL_SalesQuotationReceiptLine) {
                VU_SAL_SalesQuotationReceiptLine vuSalSalesInvoiceLinesReceipt = (VU_SAL_SalesQuotationReceiptLine) invoiceLinesReceipt;

                if (isProperGst(vuSalSalesInvoiceLinesReceipt.getTax1GLCode(),
                        vuSalSalesInvoiceLinesReceipt.getTax2GLCode(), vuSalSalesInvoiceLinesReceipt.getTax3GLCode())) {
                    assignValues(vuSalSalesInvoiceLinesReceipt, taxValues);
                }
            }
            
            // The returned maps are new on each call. Nothing here is shared between lines.
            return taxValues;
        }

        private static void assignValues(VU_SAL_SalesOrderLineReceipts vuSalSalesInvoiceLinesReceipt,
                                         HashMap<String, HashMap<Double, BigDecimal>> taxValues) {
            // Index 0 fills CGST, index 2 fills IGST, and indexes 1 and 3 both fill SGST.
            String[] taxGlCodes = {"2490", "2500", "2520", "2530"};

            // The three tax slots are checked in order 1, 2, 3. Each match clears its map before
            // putting, so a later slot with the same code replaces an earlier one. Every map keeps
            // a single rate-to-amount entry.
            String tax1GLCode = vuSalSalesInvoiceLinesReceipt.getTax1GLCode();

            if (!ValidationHelper.isNullOrEmpty(tax1GLCode)) {
                // A zero rate never replaces the 0 placeholder for CGST or IGST.
                if (taxGlCodes[0].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    // Clearing first drops the 0 placeholder so the map holds only the real rate.
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[2].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[1].equalsIgnoreCase(tax1GLCode) || (taxGlCodes[3].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
            }

            // Same matching as slot 1, using the tax2 rate and line tax.
            String tax2GlCode = vuSalSalesInvoiceLinesReceipt.getTax2GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax2GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax2GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
            }

            // Same matching as slot 1, using the tax3 rate and line tax. Being checked last, it
            // wins over slots 1 and 2.
            String tax3GlCode = vuSalSalesInvoiceLinesReceipt.getTax3GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax3GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax3GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
            }
        }

        /**
         * Quotation-line version of the overload above. The matching, clearing and slot order are
         * identical, so a change to one overload must be repeated in the other.
         */
        private static void assignValues(VU_SAL_SalesQuotationReceiptLine vuSalSalesInvoiceLinesReceipt,
                                         HashMap<String, HashMap<Double, BigDecimal>> taxValues) {
            String[] taxGlCodes = {"2490", "2500", "2520", "2530"};

            String tax1GLCode = vuSalSalesInvoiceLinesReceipt.getTax1GLCode();

            // A null or empty GL code skips the slot entirely. The map keeps whatever an earlier
            // slot or the placeholder left.
            if (!ValidationHelper.isNullOrEmpty(tax1GLCode)) {
                if (taxGlCodes[0].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[2].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
                if (taxGlCodes[1].equalsIgnoreCase(tax1GLCode) || (taxGlCodes[3].equalsIgnoreCase(tax1GLCode) && vuSalSalesInvoiceLinesReceipt.getTax1Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax1Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax1());
                }
            }

            String tax2GlCode = vuSalSalesInvoiceLinesReceipt.getTax2GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax2GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax2GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax2GlCode) && vuSalSalesInvoiceLinesReceipt.getTax2Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax2Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax2());
                }
            }

            // Checked last, so its match overrides slots 1 and 2 for the same tax kind.
            String tax3GlCode = vuSalSalesInvoiceLinesReceipt.getTax3GLCode();
            if (!ValidationHelper.isNullOrEmpty(tax3GlCode)) {
                //check for CGST
                if (taxGlCodes[0].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("CGST")).clear();
                    taxValues.get("CGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for IGST
                if (taxGlCodes[2].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0) {
                    Objects.requireNonNull(taxValues.get("IGST")).clear();
                    taxValues.get("IGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
                //check for SGST
                if (taxGlCodes[1].equalsIgnoreCase(tax3GlCode) || (taxGlCodes[3].equalsIgnoreCase(tax3GlCode) && vuSalSalesInvoiceLinesReceipt.getTax3Rate() != 0)) {
                    Objects.requireNonNull(taxValues.get("SGST")).clear();
                    taxValues.get("SGST").put(vuSalSalesInvoiceLinesReceipt.getTax3Rate(), vuSalSalesInvoiceLinesReceipt.getLineTax3());
                }
            }
        }

    }
}
