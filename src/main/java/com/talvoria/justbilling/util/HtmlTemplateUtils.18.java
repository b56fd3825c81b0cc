package com.talvoria.justbilling.util;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationReceiptLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlTemplateUtils {
    /**
     * A null or empty countryCode is treated like "IND" when GST rows are built.
     */
    private static String countryCode = "";

    // A4 and A5 content builder class

    public static class A4A5Helper {

        /**
         * A null or empty line list yields no rows and a quantity of 0. The savings and payment
         * placeholders and the "Total Savings:" label are blanked, since this method has no values
         * for them.
         */
        private static String setProductsDataStandard(Context context, String content, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines, VU_SAL_SalesQuotationReceipt invoiceHeader) {

            StringBuilder productsBuilder = new StringBuilder();
            String symbol = invoiceHeader.getSymbol();

            // Quantities are summed as double, so fractional quantities carry through to the
            // count.
            double totalQuantity = 0;
            if (invoiceLines != null && !invoiceLines.isEmpty()) {
                for (int i = 0; i < invoiceLines.size(); i++) {
                    VU_SAL_SalesQuotationReceiptLine line = invoiceLines.get(i);
                    totalQuantity += line.getQuantity();
                    String productRow = getProductRowA4StandardA5Professional(context, line, symbol);
                    productsBuilder.append(productRow);
                }
            }
            return content.
                    replace("@TotalLines@", getTotalLinesA4StanA5Prof(context, invoiceHeader, null)).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@Savings@", "").
                    replace("Total Savings:", "").
                    replace("@PaymentModes@", "");
        }

        private static String setProductsDataGST(Context context, String content, ArrayList<VU_SAL_SalesQuotationReceiptLine> invoiceLines, VU_SAL_SalesQuotationReceipt invoiceHeader, boolean isA4) {
            StringBuilder productsBuilder = new StringBuilder();
            String symbol = invoiceHeader.getSymbol();

            BigDecimal totalAmount = new BigDecimal(0);
            BigDecimal discountValue = new BigDecimal(0);
            BigDecimal taxableAmount = new BigDecimal(0);

            BigDecimal cgstAmount = new BigDecimal(0);
            BigDecimal sgstAmount = new BigDecimal(0);
            BigDecimal igstAmount = new BigDecimal(0);

            BigDecimal totalAmountValue = new BigDecimal(0);
            double totalQuantity = 0;
            // When isSGST turns true, the UTGST subtitle is used. Each check runs only while it is
            // false, so once any tax GL code on any line matches, it stays true.
            boolean isSGST = false;

            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesQuotationReceiptLine line = invoiceLines.get(i);

                HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST = getGSTTaxValues(line);

                discountValue = discountValue.add(line.getLineDiscount());
                totalAmountValue = totalAmountValue.add(line.getExtendedPrice());

                // GL code 2530 switches the subtitle to UTGST
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax1GLCode()))
                    isSGST = line.getTax1GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax2GLCode()))
                    isSGST = line.getTax2GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax3GLCode()))
                    isSGST = line.getTax3GLCode().equalsIgnoreCase("2530");

                totalQuantity += line.getQuantity();

                BigDecimal totalTaxes = addTaxes(line);
                // abs().negate() makes the discount lower the item total whatever sign it is
                // stored with. For example, price 118, taxes 18 and a discount of 10 or -10 give
                // 90.
                BigDecimal itemTotal = line.getExtendedPrice().subtract(totalTaxes).add(line.getLineDiscount().abs().negate());
                totalAmount = totalAmount.add(itemTotal);

                taxableAmount = taxableAmount.add(itemTotal.add(line.getLineDiscount().abs().negate()));

                JSONObject taxObject = prepareTaxObject(taxValuesMapCGSTSGST);

                // If value1 is missing, none of the three totals change. If only a later key is
                // missing, the earlier totals have already been added.
                try {
                    cgstAmount = cgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value1")));
                    sgstAmount = sgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value2")));
                    igstAmount = igstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value3")));
                } catch (JSONException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
                // cgstAmount, sgstAmount and igstAmount are running totals here, so each row gets
                // the sums up to and including this line, not this line's own tax. The flag is
                // true when countryCode is null, empty or "IND".
                String productRow = getProductRowGST("" + (i + 1), line, context, symbol, taxObject, cgstAmount, sgstAmount, igstAmount, itemTotal, (ValidationHelper.isNullOrEmpty(countryCode) || countryCode.equalsIgnoreCase("IND")), isA4);
                productsBuilder.append(productRow);
            }

            String totalLinesAGST = getTotalLinesAGST(context, invoiceHeader, taxableAmount, cgstAmount, sgstAmount, igstAmount, discountValue, isA4, isSGST);

            // String.replace substitutes every occurrence, and each call also scans the text
            // inserted by the earlier calls. Reordering these calls changes the result if an
            // inserted fragment contains a later placeholder.
            content = content.replace("@SGSTSubtitle@", context.getString(isSGST ? R.string.template_subtitle_utgst : R.string.template_subtitle_sgst)).
                    replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, totalAmount, symbol)).
                    replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, discountValue.abs().negate(), symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, cgstAmount, symbol)).
                    replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, sgstAmount, symbol)).
                    replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, igstAmount, symbol)).
                    replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, totalAmountValue, symbol)).
                    replace("@TotalProduct@", "" + invoiceLines.size());

            // Formatting a BigDecimal with %.2f rounds half-up to two places, e.g. 1234.567
            // becomes "1234.57". The default locale chooses the decimal separator. requireNonNull
            // throws if numberToText returns null.
            String totalAmounts = String.format("%.2f", totalAmountValue);
            String netReceivableInWords = ValueFormatter.numberToText(totalAmounts);
            Objects.requireNonNull(netReceivableInWords);
            content = content.replace("@TotalAmountInWords@", netReceivableInWords);
            if (!isA4) {
                // On non-A4 layouts, @TotalTax@ is the sum of the three GST totals.
                BigDecimal gst = (cgstAmount.add(sgstAmount)).add(igstAmount);
                String gstAmt = ValueFormatter.convertToCurrencyString(context, gst, symbol);
                content = content.replace("@TotalTax@", gstAmt);
            }
            return content;
        }

        /**
         * Sales order overload. It follows the quotation rules except that the discount enters
         * itemTotal with its stored sign.
         */
        private static String setProductsDataGST(Context context, String content, ArrayList<VU_SAL_SalesOrderLineReceipts> invoiceLines, VU_SAL_SalesOrderReceipts invoiceHeader, boolean isA4) {
            StringBuilder productsBuilder = new StringBuilder();
            String symbol = invoiceHeader.getSymbol();

            BigDecimal totalAmount = new BigDecimal(0);
            BigDecimal discountValue = new BigDecimal(0);
            BigDecimal taxableAmount = new BigDecimal(0);

            BigDecimal cgstAmount = new BigDecimal(0);
            BigDecimal sgstAmount = new BigDecimal(0);
            BigDecimal igstAmount = new BigDecimal(0);

            BigDecimal totalAmountValue = new BigDecimal(0);
            double totalQuantity = 0;
            boolean isSGST = false;

            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesOrderLineReceipts line = invoiceLines.get(i);
                HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST = getGSTTaxValues(line);
                discountValue = discountValue.add(line.getLineDiscount());
                totalAmountValue = totalAmountValue.add(line.getExtendedPrice());

                // GL code 2530 switches the subtitle to UTGST
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax1GLCode()))
                    isSGST = line.getTax1GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax2GLCode()))
                    isSGST = line.getTax2GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax3GLCode()))
                    isSGST = line.getTax3GLCode().equalsIgnoreCase("2530");

                totalQuantity += line.getQuantity();
                BigDecimal totalTaxes = addTaxes(line);
                // The discount is added as stored, so it lowers the item total only when it is
                // stored as a negative amount.
                BigDecimal itemTotal = line.getExtendedPrice().subtract(totalTaxes).add(line.getLineDiscount());
                totalAmount = totalAmount.add(itemTotal);
                taxableAmount = taxableAmount.add(itemTotal.add(line.getLineDiscount().abs().negate()));

                JSONObject taxObject = prepareTaxObject(taxValuesMapCGSTSGST);
                try {
                    cgstAmount = cgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value1")));
                    sgstAmount = sgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value2")));
                    igstAmount = igstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value3")));
                } catch (JSONException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }

                String productRow = getProductRowGST("" + (i + 1), line, context, symbol, taxObject, cgstAmount, sgstAmount, igstAmount, itemTotal, (ValidationHelper.isNullOrEmpty(countryCode) || countryCode.equalsIgnoreCase("IND")), isA4);
                productsBuilder.append(productRow);
            }

            String totalLinesAGST = getTotalLinesAGST(context, invoiceHeader, taxableAmount, cgstAmount, sgstAmount, igstAmount, discountValue, isA4, isSGST);

            content = content.replace("@SGSTSubtitle@", context.getString(isSGST ? R.string.template_subtitle_utgst : R.string.template_subtitle_sgst)).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, totalAmount, symbol)).
                    replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, discountValue.abs().negate(), symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, cgstAmount, symbol)).
                    replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, sgstAmount, symbol)).
                    replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, igstAmount, symbol)).
                    replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, totalAmountValue, symbol)).
                    replace("@TotalProduct@", "" + invoiceLines.size());

            String totalAmounts = String.format("%.2f", totalAmountValue);
            String netReceivableInWords = ValueFormatter.numberToText(totalAmounts);
            Objects.requireNonNull(netReceivableInWords);
            content = content.replace("@TotalAmountInWords@", netReceivableInWords);
            if (!isA4) {
                BigDecimal gst = (cgstAmount.add(sgstAmount)).add(igstAmount);
                String gstAmt = ValueFormatter.convertToCurrencyString(context, gst, symbol);
                content = content.replace("@TotalTax@", gstAmt);
            }

            return content;
        }

        /**
         * Invoice overload. It also renders payment modes grouped by code and takes the amount in
         * words from the header.
         */
        private static String setProductsDataGST(Context context, String content, ArrayList<VU_SAL_SalesInvoiceLinesReceipt> invoiceLines, ArrayList<VU_ACC_PaymentLineReceipt> paymentLines, VU_SAL_SalesInvoiceReceipt invoiceHeader, boolean isA4) {
            StringBuilder productsBuilder = new StringBuilder();
            StringBuilder paymentBuilder = new StringBuilder();
            // The symbol comes from the application's currency code, while the quotation and order
            // overloads read it from the header.
            String symbol = BL_APP_Management.getCurrencySymbol(context, JustBillingApplication.getJbContext().getCurrencyCode(), null);

            BigDecimal totalAmount = new BigDecimal(0);
            BigDecimal discountValue = new BigDecimal(0);
            BigDecimal taxableAmount = new BigDecimal(0);

            BigDecimal cgstAmount = new BigDecimal(0);
            BigDecimal sgstAmount = new BigDecimal(0);
            BigDecimal igstAmount = new BigDecimal(0);

            BigDecimal totalAmountValue = new BigDecimal(0);
            BigDecimal totalTaxes = BigDecimal.ZERO;
            double totalQuantity = 0;
            boolean isSGST = false;

            for (int i = 0; i < invoiceLines.size(); i++) {
                VU_SAL_SalesInvoiceLinesReceipt line = invoiceLines.get(i);
                HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST = getGSTTaxValues(line);

                discountValue = discountValue.add(line.getLineDiscount());
                totalAmountValue = totalAmountValue.add(line.getExtendedPrice());

                // GL code 2530 switches the subtitle to UTGST
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax1GLCode()))
                    isSGST = line.getTax1GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax2GLCode()))
                    isSGST = line.getTax2GLCode().equalsIgnoreCase("2530");
                if (!isSGST && !ValidationHelper.isNullOrEmpty(line.getTax3GLCode()))
                    isSGST = line.getTax3GLCode().equalsIgnoreCase("2530");

                totalQuantity += line.getQuantity();
                totalTaxes = addTaxes(line);
                // The discount is added as stored, so it lowers the item total only when it is
                // stored as a negative amount.
                BigDecimal itemTotal = line.getExtendedPrice().subtract(totalTaxes).add(line.getLineDiscount());
                totalAmount = totalAmount.add(itemTotal);
                // Subtracting the discount cancels the one added to itemTotal, so taxableAmount
                // grows by price minus taxes, e.g. 118 - 18 = 100.
                taxableAmount = taxableAmount.add(itemTotal.subtract(line.getLineDiscount()));

                JSONObject taxObject = prepareTaxObject(taxValuesMapCGSTSGST);

                try {
                    cgstAmount = cgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value1")));
                    sgstAmount = sgstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value2")));
                    igstAmount = igstAmount.add(BigDecimal.valueOf(taxObject.getDouble("value3")));
                } catch (JSONException e) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }

                String productRow = getProductRowGST("" + (i + 1), line, context, symbol, taxObject, cgstAmount, sgstAmount, igstAmount, itemTotal, (ValidationHelper.isNullOrEmpty(countryCode) || countryCode.equalsIgnoreCase("IND")), isA4);
                productsBuilder.append(productRow);
            }

            content = content.replace("@SGSTSubtitle@", context.getString(isSGST ? R.string.template_subtitle_utgst : R.string.template_subtitle_sgst));
            String totalLinesAGST = getTotalLinesAGST(context, invoiceHeader, taxableAmount, cgstAmount, sgstAmount, igstAmount, discountValue, isA4, isSGST);
            content = content.replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalQuantityCount@", "" + ValueFormatter.convertToDecimalValue(totalQuantity)).
                    replace("@InvoiceLines@", productsBuilder.toString()).
                    replace("@TotalLines@", totalLinesAGST).
                    replace("@TotalAmountValue@", ValueFormatter.convertToCurrencyString(context, totalAmount, symbol)).
                    replace("@DiscountValue@", ValueFormatter.convertToCurrencyString(context, discountValue.abs().negate(), symbol)).
                    replace("@TotalTaxableAmount@", ValueFormatter.convertToCurrencyString(context, taxableAmount, symbol)).
                    replace("@CGSTAmount@", ValueFormatter.convertToCurrencyString(context, cgstAmount, symbol)).
                    replace("@SGSTAmount@", ValueFormatter.convertToCurrencyString(context, sgstAmount, symbol)).
                    replace("@IGSTAmount@", ValueFormatter.convertToCurrencyString(context, igstAmount, symbol)).
                    replace("@TotalAmount@", ValueFormatter.convertToCurrencyString(context, totalAmountValue, symbol)).
                    replace("@TotalProduct@", "" + invoiceLines.size());

            // The amount in words comes from the header's net receivable, not from the summed line
            // prices used for @TotalAmount@.
            String totalAmounts = String.format("%.2f", invoiceHeader.getNetReceivable());
            String netReceivableInWords = ValueFormatter.numberToText(totalAmounts);
            Objects.requireNonNull(netReceivableInWords);
            content = content.replace("@TotalAmountInWords@", netReceivableInWords);
            if (!isA4)
                content = content.replace("@TotalTax@", ValueFormatter.convertToCurrencyString(context, totalTaxes, symbol));

            boolean isQRCodePresent = false;
            // Group payment lines by payment mode code
            HashMap<String, VU_ACC_PaymentLineReceipt> paymentModeMap = new HashMap<>();
            // The first line seen for each payment mode code is kept in the map, and later lines
            // with that code are folded into it with setters. That object from paymentLines is
            // therefore changed in place. paymentLines must not be null.
            for (VU_ACC_PaymentLineReceipt paymentModeVo : paymentLines) {
                if(paymentModeMap.size()>0){
                    if(paymentModeMap.containsKey(paymentModeVo.getPaymentModeCode())) {
                        VU_ACC_PaymentLineReceipt temp = paymentModeMap.get(paymentModeVo.getPaymentModeCode());
                        // For CASH, when the kept line already has a positive tendered amount,
                        // only the tendered amount is accumulated. In every other case the
                        // transaction amount is added.
                        if (temp.getPaymentModeCode().equalsIgnoreCase("CASH")
                                && temp.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                            temp.setTenderedAmount(temp.getTenderedAmount().add(paymentModeVo.getTenderedAmount()));
                        } else {
                            temp.setTransactionAmount(temp.getTransactionAmount().add(paymentModeVo.getTransactionAmount()));
                        }
                        paymentModeMap.put(temp.getPaymentModeCode(), temp);
                    } else{
                        paymentModeMap.put(paymentModeVo.getPaymentModeCode(), paymentModeVo);
                    }
                }else{
                    paymentModeMap.put(paymentModeVo.getPaymentModeCode(), paymentModeVo);
                }
            }

            // HashMap key order is unspecified, so the order of payment modes on the receipt is
            // not fixed.
            for (String st: paymentModeMap.keySet()) {
                VU_ACC_PaymentLineReceipt paymentModeVo = paymentModeMap.get(st);
                // PAXA920 lines are printed under the CARD label.
                if (paymentModeVo.getPaymentModeCode().equals(Enumerators.PaymentMode.PAXA920.getValue())) {
                    paymentBuilder.append(getTaxLinesInch(context, Enumerators.PaymentMode.CARD.getValue(), paymentModeVo.getTransactionAmount(), symbol));
                } else {
                    paymentBuilder.append(getTaxLinesInch(context, paymentModeVo.getPaymentMode(), paymentModeVo.getTransactionAmount(), symbol));
                }

                if (paymentModeVo.getPaymentModeCode().equalsIgnoreCase("CASH")
                        && paymentModeVo.getTenderedAmount().compareTo(BigDecimal.ZERO) > 0) {
                    // Change is the tendered amount minus the transaction amount, e.g. 500
                    // tendered for 430 gives 70.
                    paymentBuilder.append(getTaxLinesInch(context, " Tendered Amount", paymentModeVo.getTenderedAmount(), symbol));
                    paymentBuilder.append(getTaxLinesInch(context, " Change", (paymentModeVo.getTenderedAmount().subtract(paymentModeVo.getTransactionAmount())), symbol));
                }

                if (paymentModeVo.getPaymentModeCode().equals(Enumerators.PaymentMode.QRCODE.getValue()))
                    isQRCodePresent = true;
            }

            // With no payment rows, both placeholders are blanked so that no empty subtitle is
            // shown.
            if (!ValidationHelper.isNullOrEmpty(paymentBuilder.toString())) {
                // Only when a QR code payment is present do the built rows pass through
                // mergePaymentQRCodes.
                if (isQRCodePresent) {
                    paymentBuilder = new StringBuilder(ReceiptHelper.mergePaymentQRCodes(context, paymentBuilder.toString()));
                }
                content = content.replace("@PaymentModes@", paymentBuilder.toString());
                content = content.replace("@PaymentsSubtitle@", "<br>" + context.getString(R.string.template_subtitle_payment_modes));
            } else {
                content = content.replace("@PaymentModes@", "");
                content = content.replace("@PaymentsSubtitle@", "");
            }

            return content;
        }

        /**
         * The map needs "CGST", "SGST" and "IGST" keys, each mapped to a non-empty rate map. A
         * missing key fails in requireNonNull and an empty map fails in get(0), and neither
         * exception is caught here. Only one rate per tax type is read. With several rates, the
         * HashMap gives no defined choice of which one.
         */
        private static JSONObject prepareTaxObject(HashMap<String, HashMap<Double, BigDecimal>> taxValuesMapCGSTSGST) {
            HashMap<Double, BigDecimal> cgstHashMap = taxValuesMapCGSTSGST.get("CGST");
            cgstHashMap = new HashMap<>(Objects.requireNonNull(cgstHashMap));

            HashMap<Double, BigDecimal> sgstHashMap = taxValuesMapCGSTSGST.get("SGST");
            sgstHashMap = new HashMap<>(Objects.requireNonNull(sgstHashMap));

            HashMap<Double, BigDecimal> igstHashMap = taxValuesMapCGSTSGST.get("IGST");
            igstHashMap = new HashMap<>(Objects.requireNonNull(igstHashMap));

            ArrayList<Double> listCGSTKeys = new ArrayList<>(cgstHashMap.keySet());
            ArrayList<Double> listSGSTKeys = new ArrayList<>(sgstHashMap.keySet());
            ArrayList<Double> listIGSTKeys = new ArrayList<>(igstHashMap.keySet());

            Double cgstRate = listCGSTKeys.get(0);
            Double sgstRate = listSGSTKeys.get(0);
            Double igstRate = listIGSTKeys.get(0);

            BigDecimal cgstValue = cgstHashMap.get(cgstRate);
            BigDecimal sgstValue = sgstHashMap.get(sgstRate);
            BigDecimal igstValue = igstHashMap.get(igstRate);

            JSONObject taxObject = new JSONObject();
            // A JSONException, such as one from a NaN or infinite rate, leaves the object partly
            // filled. The caller's getDouble then throws on the missing value, so that line adds
            // nothing more to the tax totals.
            try {
                taxObject.put("rate1", cgstRate);
                taxObject.put("rate2", sgstRate);
                taxObject.put("rate3", igstRate);

                Objects.requireNonNull(cgstValue);
                taxObject.put("value1", cgstValue.doubleValue());
                Objects.requireNonNull(sgstValue);
                taxObject.put("value2", sgstValue.doubleValue());
                Objects.requireNonNull(igstValue);
                taxObject.put("value3", igstValue.doubleValue());
            } catch (JSONException e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
            return taxObject;
        }

        private static String getProductRowItemGST(Context context, BigDecimal value, String symbol) {
            String item = ValueFormatter.convertToCurrencyString(context, value, symbol);
            return getProductRowItemGST(item);
        }

        /**
         * A null or empty item produces no cell at all, so the row loses a column rather than
         * showing a blank one.
         */
        private static String getProductRowItemGST(String item) {
            if (ValidationHelper.isNullOrEmpty(item)) return "";
            return "<td style=\"text-align: left;padding-left: 5px;border-right: 2px solid #000000\" >" + item + "</td>";
        }
    }
}
