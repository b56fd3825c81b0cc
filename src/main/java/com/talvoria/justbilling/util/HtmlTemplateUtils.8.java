package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Builds printable HTML documents from templates.
 */
public class HtmlTemplateUtils {

    /**
     * Fills in a purchase invoice template with header fields, invoice lines, tax rows and payment modes.
     */
    public static String getPurchaseInvoice(Context applicationContext, String htmlSourceCode, String filePath, VU_PUR_PurchaseInvoice purchaseInvoiceHeader, ArrayList<VU_PUR_PurchaseInvoiceLine> purchaseInvoiceLines, ArrayList<ACC_PaymentLine> accPaymentLineList, ArrayList<SYS_ApplicationPreference> applicationPreferenceList, VU_UMX_UserOrgBranch organizationBranch) {
        String mHtmlPreviewPDFContents = htmlSourceCode;
        StringBuilder documentLineSection = new StringBuilder();
        StringBuilder paymentHtml = new StringBuilder();
        double totalQuantity = 0;

        // Header placeholders are filled only when header, lines and preferences are all non-null.
        // Otherwise they stay in the output.
        if (purchaseInvoiceHeader != null && purchaseInvoiceLines != null && applicationPreferenceList != null) {
            // The currency-bearing subtitles use replace, which inserts text as is. replaceAll
            // reads its replacement as a regex replacement, where a dollar sign or backslash has
            // special meaning. The @ signs in the patterns are literal in a regex, so the
            // placeholder names match as plain text.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@InvoiceSubtitle@", applicationContext.getString(R.string.template_subtitle_invoice))
                    .replaceAll("@BillToSubtitle@", applicationContext.getString(R.string.template_subtitle_bill_no))
                    .replaceAll("@EmailSubtitle@", applicationContext.getString(R.string.email))
                    .replaceAll("@PhoneSubtitle@", applicationContext.getString(R.string.phone))
                    .replaceAll("@ShipToSubtitle@", applicationContext.getString(R.string.template_subtitle_ship_to))
                    .replaceAll("@ProductSubtitle@", applicationContext.getString(R.string.template_subtitle_product))
                    .replaceAll("@QuantitySubtitle@", applicationContext.getString(R.string.quantity))
                    .replace("@PriceSubtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.txt_unit_price)))
                    .replace("@AmountSubtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.amount)))
                    .replaceAll("@SubTotalSubtitle@", applicationContext.getString(R.string.template_subtitle_sub_total))
                    .replaceAll("@TCSTotalSubtitle@", purchaseInvoiceHeader.getTcsTaxName())
                    .replaceAll("@TotalTaxSubtitle@", applicationContext.getString(R.string.template_subtitle_total_tax))
                    .replaceAll("@GrandTotalSubtitle@", applicationContext.getString(R.string.template_subtitle_grand_total))
                    .replaceAll("@TaxSubtitle@", applicationContext.getString(R.string.tax))
                    .replaceAll("@DiscountSubtitle@", applicationContext.getString(R.string.discount))
                    .replaceAll("@SalesOrderTypeLabel@", applicationContext.getString(R.string.sales_order_type))
                    .replaceAll("@OrderType@", purchaseInvoiceHeader.getPOTypeCode())
                    .replaceAll("@SalesInvoiceNo@", purchaseInvoiceHeader.getPurchaseInvoiceNo())
                    .replaceAll("@InvoiceDate@", ValueFormatter.formatPrintDateForEnglish(purchaseInvoiceHeader.getInvoiceDate()))
                    .replace("@Tax1Subtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.tax1)))
                    .replace("@Tax2Subtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.tax2)))
                    .replace("@Tax3Subtitle@", ValueFormatter.appendCurrencySymbol(applicationContext, applicationContext.getString(R.string.tax3)));


            if (purchaseInvoiceHeader.getDueDate() != null) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DueDate@", ValueFormatter.formatPrintDateTime(purchaseInvoiceHeader.getDueDate()))
                        .replaceAll("@DueDateLabel@", applicationContext.getString(R.string.due_date));
            } else {
                // This branch also removes the colon after the label, so no stray colon is left,
                // while the filled branch keeps the template's colon. Discount and rounding
                // subtitles follow the same pattern.
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DueDateLabel@:", "")
                        .replaceAll("@DueDate@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getOrganization())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DearCustomerName@", purchaseInvoiceHeader.getOrganization())
                        .replaceAll("@CustomerName@", purchaseInvoiceHeader.getOrganization());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@DearCustomerName@", "")
                        .replaceAll("@CustomerName@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getDeliveryAddress())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerAddress@", applicationContext.getResources().getString(R.string.txt_address) + ": " + purchaseInvoiceHeader.getDeliveryAddress());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerAddress@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getVATNo())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerVATNo@", applicationContext.getResources().getString(R.string.vat_no) + ": " + purchaseInvoiceHeader.getVATNo());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerVATNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getGSTNo())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerGSTNo@", applicationContext.getResources().getString(R.string.gstin) + ": " + purchaseInvoiceHeader.getGSTNo());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerGSTNo@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getEmail())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerEmailId@", applicationContext.getResources().getString(R.string.email) + ": " + purchaseInvoiceHeader.getEmail());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerEmailId@", "");
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getPhone())) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerPhoneNo@", applicationContext.getResources().getString(R.string.phone) + ": " + purchaseInvoiceHeader.getPhone());
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@CustomerPhoneNo@", "");
            }

            // @TCStotal@ receives a full table row rather than a bare amount.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents
                    .replace("@HeaderLines@", TemplateUtilsStatic.getCompanyDetails(applicationContext, false))
                    .replace("@Subtotal@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getSubTotal()))
                    .replace("@TCStotal@", getHtmlA4Row(applicationContext, purchaseInvoiceHeader.getTcsTaxName(), ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTCSAmount()), "right"));

            // A zero or negative discount hides both the amount and its subtitle.
            if (purchaseInvoiceHeader.getDiscountOnTotal().doubleValue() > 0) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@InvoiceDiscount@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getDiscountOnTotal()))
                        .replaceAll("@TotalDiscountSubtitle@", applicationContext.getString(R.string.template_subtitle_total_discount));
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@InvoiceDiscount@", "")
                        .replaceAll("@TotalDiscountSubtitle@:", "");
            }

            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@TaxAmount@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTotalTax()))
                    .replace("@NetAmount@", ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getNetPayable()));

            // compareTo is used so a zero of any scale, such as 0.00, counts as zero.
            // BigDecimal.equals would treat 0.00 and 0 as different.
            if (purchaseInvoiceHeader.getRounding().compareTo(BigDecimal.ZERO) != 0) {
                // The stored rounding is shown with its sign flipped, so 0.25 is printed as a
                // negative amount.
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@Rounding@", ValueFormatter.convertRoundingToCurrencyString(applicationContext, purchaseInvoiceHeader.getRounding().negate()))
                        .replaceAll("@RoundingSubtitle@", applicationContext.getString(R.string.template_subtitle_rounding));
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@Rounding@", "")
                        .replaceAll("@RoundingSubtitle@:", "");
            }

            // Amount in words appears only when net payable is above zero and isNovaStoreBuild is
            // false. Otherwise the placeholder is removed.
            if (!CustomizationHelper.isNovaStoreBuild() && purchaseInvoiceHeader.getNetPayable().compareTo(BigDecimal.ZERO) > 0) {
                // With a BigDecimal argument, %.2f rounds half up and uses the default locale. So
                // 1234.565 becomes 1234.57, and the decimal separator that numberToText receives
                // follows the device locale.
                String netAmountStringValue = String.format("%.2f", purchaseInvoiceHeader.getNetPayable());
                netAmountStringValue = ValueFormatter.numberToText(netAmountStringValue);
                // Only an opening parenthesis is put in front of the words here.
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@NetAmountInWords@", "(" + netAmountStringValue);
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@NetAmountInWords@", "");
            }

            // Each tax with a name gets one row, and an empty or null name drops that row. With no
            // tax named, @TaxLines@ is cleared below.
            String taxLinesHtml = "";
            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getTaxName1())) {
                taxLinesHtml += "<tr><td style=\"text-align: right; font-weight: bold;\">" + purchaseInvoiceHeader.getTaxName1() + ":" + "</td>" +
                        "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTax1()) + "</td></tr>";
            }

            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getTaxName2())) {
                taxLinesHtml += "<tr><td style=\"text-align: right; font-weight: bold;\">" + purchaseInvoiceHeader.getTaxName2() + ":" + "</td>" +
                        "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTax2()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(purchaseInvoiceHeader.getTaxName3())) {
                taxLinesHtml += "<tr><td style=\"text-align: right; font-weight: bold;\">" + purchaseInvoiceHeader.getTaxName3() + ":" + "</td>" +
                        "<td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getTax3()) + "</td></tr>";
            }

            // @DueLine@ is always blanked in this document.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@DueLine@", "");
            if (!ValidationHelper.isNullOrEmpty(taxLinesHtml)) {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@TaxLines@", taxLinesHtml);
            } else {
                mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@TaxLines@", "");
            }
        }
        // This loop and everything after it run even when the header block was skipped. So
        // purchaseInvoiceLines must be non-null, and purchaseInvoiceHeader must be non-null
        // whenever there are no payment lines.
        for (VU_PUR_PurchaseInvoiceLine b : purchaseInvoiceLines) {
            // Adding the line discount back gives the amount before discount. The price column
            // shows that amount and the discount sits in its own column.
            BigDecimal priceWithOutTax = b.getLinePrice().add(b.getLineDiscount());
            // Unit price is the undiscounted line amount divided by quantity, kept to 10 places
            // with HALF_EVEN and then cut to currency decimals. Example: line price 90 plus
            // discount 10 over quantity 3 gives 33.3333333333, shown as 33.33 with two decimals. A
            // zero quantity makes divide throw ArithmeticException.
            BigDecimal unitPrice = priceWithOutTax.divide(BigDecimal.valueOf(b.getQuantity()), 10, RoundingMode.HALF_EVEN);
            unitPrice = ValueFormatter.truncateAmountToCurrencyDecimal(applicationContext, unitPrice);
            // Quantities are summed as double and printed with String.valueOf. So 3 units show as
            // 3.0, and fractional sums can carry binary error such as 0.30000000000000004.
            totalQuantity = totalQuantity + b.getQuantity();
            // Quotes in the unit code are doubled so the value stays inside the SQL literal
            ArrayList<INV_MeasurementUnit> unitsList = BL_SAL_Management.getUnits(applicationContext, "UnitCode='" + String.valueOf(b.getUnitCode()).replace("'", "''") + "'", null);
            // When no unit matches the code, fractional quantities are allowed by default.
            boolean allowFractionalPart = unitsList != null && !unitsList.isEmpty() ? unitsList.get(0).isAllowFractionalQuantity() : true;

            String variant = !ValidationHelper.isNullOrEmpty(b.getVariant()) ?
                    "(" + b.getVariant() + ")" : "";
            // HSN code and variant each appear in parentheses only when present. A tax name is
            // shown only when that tax's rate is above zero, and the discount column shows the
            // line discount negated.
            documentLineSection.append("<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; font-size: 12px; text-align: left;padding-left: 5px;\">")
                    .append(b.getProduct()).append(!ValidationHelper.isNullOrEmpty(b.getHSNCode()) ? "(" + b.getHSNCode() + ")" : "")
                    .append(variant)
                    .append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 9%; font-size: 12px; text-align: right;padding-right: 5px;\">")
                    .append(UiHelper.convertDoubleToDisplayString(b.getQuantity(), allowFractionalPart)).append(" ").append(b.getUnitCode()).append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, unitPrice)).append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineDiscount().negate())).append("</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineTax1())).append(b.getTax1Rate() > 0 ? " (" + b.getTax1Name() + ")</td>" : "</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineTax2())).append(b.getTax2Rate() > 0 ? " (" + b.getTax2Name() + ")</td>" : "</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getLineTax3())).append(b.getTax3Rate() > 0 ? " (" + b.getTax3Name() + ")</td>" : "</td>")
                    .append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; font-size: 12px; text-align: right;padding-right: 5px;\">").append(ValueFormatter.convertToCurrencywithoutSymbol(applicationContext, b.getExtendedPrice())).append("</td>")
                    .append(" </tr>");
        }

        // This counts lines, not distinct products, so two lines of the same product count as two.
        // The resource strings carry their own @QtyProd@ and @TotalQty@ placeholders, which are
        // filled before insertion.
        mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@TotalProduct@", applicationContext.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(purchaseInvoiceLines.size())))
                .replace("@TotalQuantity@", applicationContext.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(totalQuantity)));
        // With no invoice lines the @InvoiceLines@ placeholder is left in the output.
        if (!ValidationHelper.isNullOrEmpty(documentLineSection.toString())) { mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@InvoiceLines@", documentLineSection.toString()); }

        ArrayList<PaymentSummary> paymentMode = new ArrayList<>();
        if (accPaymentLineList != null && !accPaymentLineList.isEmpty()){
            for (ACC_PaymentLine a : accPaymentLineList) {
                String paymentType = a.getPaymentModeCode();
                // Codes not listed here add no row, and a null payment mode code makes the switch
                // throw NullPointerException. The hyphenated codes G-MONEY and E-ZWICH map to the
                // enum constants spelled with underscores.
                switch ( paymentType ) {
                    case "CASH":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.CASH.getValue(), a.getTransactionAmount());                 break;
                    case "CARD":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.CARD.getValue(), a.getTransactionAmount());                 break;
                    case "BANK":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BANK.getValue(), a.getTransactionAmount());               break;
                    case "MOBIKWIK":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.MOBIKWIK.getValue(), a.getTransactionAmount());        break;
                    case "DEBITNOTE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.DEBITNOTE.getValue(), a.getTransactionAmount());               break;
                    case "CHEQUE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.CHEQUE.getValue(), a.getTransactionAmount());                 break;
                    case "AADHAARPAYMENT":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.AADHAARPAYMENT.getValue(), a.getTransactionAmount());        break;
                    case "ADVANCE_PAID":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.ADVANCE_PAID.getValue(), a.getTransactionAmount());          break;
                    case "PAYTM":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.PAYTM.getValue(), a.getTransactionAmount());                 break;
                    case "VOUCHER":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.VOUCHER.getValue(), a.getTransactionAmount());               break;
                    case "BP50":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BP50.getValue(), a.getTransactionAmount());                 break;
                    case "GPAY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.GPAY.getValue(), a.getTransactionAmount());                 break;
                    case "BHIM":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BHIM.getValue(), a.getTransactionAmount());                 break;
                    case "BP5000":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.BP5000.getValue(), a.getTransactionAmount());               break;
                    case "GHQR":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.GHQR.getValue(), a.getTransactionAmount());                 break;
                    case "ZEEPAY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.ZEEPAY.getValue(), a.getTransactionAmount());               break;
                    case "INSTAMOJO":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.INSTAMOJO.getValue(), a.getTransactionAmount());            break;
                    case "FREECHARGE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.FREECHARGE.getValue(), a.getTransactionAmount());          break;
                    case "OLAMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.OLAMONEY.getValue(), a.getTransactionAmount());             break;
                    case "VODACASH":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.VODACASH.getValue(), a.getTransactionAmount());             break;
                    case "G-MONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.G_MONEY.getValue(), a.getTransactionAmount());             break;
                    case "VODAFONE":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.VODAFONE.getValue(), a.getTransactionAmount());             break;
                    case "E-ZWICH":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.E_ZWICH.getValue(), a.getTransactionAmount());          break;
                    case "AIRTELTIGOMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.AIRTELTIGOMONEY.getValue(), a.getTransactionAmount());          break;
                    case "MTNMOBILEMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.MTNMOBILEMONEY.getValue(), a.getTransactionAmount());          break;
                    case "AIRTELMONEY":
                        paymentMode = ReceiptHelper.addPaymentSummary(paymentMode, Enumerators.PaymentMode.AIRTELMONEY.getValue(), a.getTransactionAmount());          break;
                }
            }

            paymentHtml.append("<tr><td style=\"text-align: left; font-weight: bold;\">").append(applicationContext.getString(R.string.template_subtitle_payment_modes)).append("</td>")
                    .append("<td style=\"text-align: left;\"></td></tr>");

            for (int i = 0; i < paymentMode.size(); i++) {
                PaymentSummary paymentSummary = paymentMode.get(i);
                paymentHtml.append("<tr>\n" +
                        "<td style='text-align: left; font-weight: bold;'>").append(paymentSummary.getPaymentType()).append("</td>")
                        .append("<td style='text-align: left;'>").append(ValueFormatter.convertToCurrencyString(applicationContext, paymentSummary.getTransactionAmount())).append("</td>")
                        .append("</tr>");
            }

            // replace swaps every occurrence, so after this the placeholder is gone and the
            // replacement further down changes nothing on this path.
            mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@PaymentModes@", paymentHtml.toString()).replace("@PaymentModes@", "");
        } else if( purchaseInvoiceHeader.getNetPayable().compareTo(BigDecimal.ZERO)== 0 ){
            paymentHtml.append("");
        } else {
            // Without payment lines the whole net payable is listed under On Account. A negative
            // net payable also lands here.
            paymentHtml.append("<tr>\n" +
                    "<td style=\"text-align: left; font-weight: bold;\">").append(applicationContext.getString(R.string.template_subtitle_payment_modes)).append("</td>\n")
                    .append("<td style=\"text-align: left;\"></td>\n")
                    .append("</tr><tr>")
                    .append("<td style='text-align: left; font-weight: bold;'>").append("On Account").append("</td>")
                    .append("<td style='text-align: left;'>").append(ValueFormatter.convertToCurrencyString(applicationContext, purchaseInvoiceHeader.getNetPayable())).append("</td>")
                    .append("</tr>");
        }

        mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replace("@PaymentModes@", paymentHtml.toString()).replace("@PaymentModes@", "");
        // Organization and preference placeholders are filled after the body, with null as the
        // third argument.
        mHtmlPreviewPDFContents = ReceiptHelper.getOrganizationandCustomerDetailsforPDF(applicationContext, mHtmlPreviewPDFContents ,null, organizationBranch, applicationPreferenceList);
        String invoiceText = applicationContext.getString(R.string.template_subtitle_local_purchase).toLowerCase();
        // The title is lower-cased and then only its first letter raised, so LOCAL PURCHASE
        // becomes Local purchase.
        mHtmlPreviewPDFContents = mHtmlPreviewPDFContents.replaceAll("@Invoice@", invoiceText.substring(0, 1).toUpperCase() + invoiceText.substring(1))
                .replaceAll("@InvoiceNo@", applicationContext.getString(R.string.invoice_no))
                .replaceAll("@InvoiceDateLabel@", applicationContext.getString(R.string.invoice_date));
        return mHtmlPreviewPDFContents;
    }
}
