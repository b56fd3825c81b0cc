package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.PaymentSummary;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ReceiptHelper {

    // Generate PDF content for customer ledger.
    private static String getCustomerLedgerTemplate(Context context, VU_CRM_Customer cust, ArrayList<VU_SAL_SalesInvoice> salesInvoicesList,
                                                    ArrayList<SYS_ApplicationPreference> orgPreferences, UMX_UserOrgBranch branch,
                                                    String htmlContent) {

        htmlContent = htmlContent.replace("@CustomerLedger@", context.getString(R.string.title_customer_ledger));
        htmlContent = htmlContent.replace("@TotalOrderSubtitle@", context.getString(R.string.total_order_value));
        htmlContent = htmlContent.replace("@TotalPaymentReceivedSubtitle@", context.getString(R.string.template_subtitle_total_payment_received));
        htmlContent = htmlContent.replace("@TotalDueAmountSubtitle@", context.getString(R.string.total_due_amount));
        htmlContent = htmlContent.replace("@EmailSubtitle@", context.getString(R.string.email));
        htmlContent = htmlContent.replace("@PhoneSubtitle@", context.getString(R.string.phone));
        htmlContent = htmlContent.replace("@ShipToSubtitle@", context.getString(R.string.template_subtitle_ship_to));
        htmlContent = htmlContent.replace("@AddressSubtitle@", context.getString(R.string.txt_address));

        // When the customer or the preferences are null, only the subtitle labels above get filled
        // and every data token is left in the page. Past this check, salesInvoicesList must be
        // non-null because it is iterated directly.
        if (cust != null && orgPreferences != null)
        {
            StringBuilder itemLines = new StringBuilder();
            for (VU_SAL_SalesInvoice salesInvoice : salesInvoicesList) {
                itemLines.append("<tr> <td style=\"border: 1px solid #CDCDCD;width: 40%; text-align: left;padding-left: 5px;\">");
                itemLines.append(salesInvoice.getSalesInvoiceNo()); //Invoice No
                itemLines.append("</td>");
                itemLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">");
                itemLines.append(ValueFormatter.formatPrintDate(salesInvoice.getInvoiceDate())); //Invoice Date
                itemLines.append("</td>");
                itemLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">");
                itemLines.append(ValueFormatter.convertToCurrencyString(context, salesInvoice.getNetReceivable()));//Amount
                itemLines.append("</td>");
                itemLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right;padding-right: 5px;\">");
                itemLines.append(ValueFormatter.convertToCurrencyString(context, salesInvoice.getCurrentDue()));//DUE
                itemLines.append("</td>");
                itemLines.append(" </tr>");
            }

            // Totals come from two sources. The local path queries the customer's payment history,
            // and the cloud path reads the totals stored on the customer record. Both print 0 for
            // anything missing.
            if (!JustBillingApplication.getJbContext().isCloud()) {
                VU_CRM_CustomerPaymentHistory customerPaymentHistory = BL_CRM_Management.getCustomerPaymentDetails(context, "CustomerID='" + cust.getCustomerID() + "'", null);
                // History with no orders or a non-positive order value is treated like no history,
                // and all three totals print as zero.
                if (customerPaymentHistory != null && customerPaymentHistory.getTotalNoOfOrders() > 0 && customerPaymentHistory.getTotalOrderValue().compareTo(BigDecimal.ZERO) > 0) {
                    htmlContent = htmlContent.replace("@TotalOrderValue@", ValueFormatter.convertTo2DecimalString(context, customerPaymentHistory.getTotalOrderValue()));
                    // Payment received is derived as order value minus due. For example, 1000
                    // ordered with 250 due prints 750.
                    htmlContent = htmlContent.replace("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, customerPaymentHistory.getTotalOrderValue().subtract(customerPaymentHistory.getTotalDueAmount())));
                    htmlContent = htmlContent.replace("@TotalDueAmount@", ValueFormatter.convertTo2DecimalString(context, customerPaymentHistory.getTotalDueAmount()));
                } else {
                    htmlContent = htmlContent.replace("@TotalOrderValue@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO));
                    htmlContent = htmlContent.replace("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO));
                    htmlContent = htmlContent.replace("@TotalDueAmount@", ValueFormatter.convertTo2DecimalString(context, BigDecimal.ZERO));
                }
            } else {
                htmlContent = htmlContent.replace("@TotalOrderValue@", ValueFormatter.convertTo2DecimalString(context, cust.getTotalInvoiceAmount() != null ? cust.getTotalInvoiceAmount() : BigDecimal.ZERO));
                htmlContent = htmlContent.replace("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, cust.getTotalPaidAmount() != null ? cust.getTotalPaidAmount() : BigDecimal.ZERO));
                htmlContent = htmlContent.replace("@TotalDueAmount@", ValueFormatter.convertTo2DecimalString(context, cust.getCurrentDue() != null ? cust.getCurrentDue() : BigDecimal.ZERO));
            }
            // An empty invoice list builds no rows, so the whole table token is removed instead of
            // printing a header with no lines.
            if (!ValidationHelper.isNullOrEmpty(itemLines.toString())) {
                // The inserted table brings its own tokens (@InviceNoSubtitle@,
                // @InvoiceDateSubtitle@, @AmountSubtitle@, @DueSubtitle@, @ItemLines@). They exist
                // only after this replace, so the replacements below must stay after it, and the
                // spelling must match theirs exactly.
                htmlContent = htmlContent.replace("@CustomerLedgerLines@",
                        "<table style=\"width: 100%; margin-top: 20px; border-spacing: 0; border-collapse: collapse; border: 1px solid #CDCDCD;\">\n" +
                                "                <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 40%; font-weight: bold; padding-left: 5px;\">\n" +
                                "                        @InviceNoSubtitle@\n" +
                                "                    </td>\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        @InvoiceDateSubtitle@\n" +
                                "                    </td>\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        @AmountSubtitle@\n" +
                                "                    </td>\n" +
                                "                    <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        @DueSubtitle@\n" +
                                "                    </td>\n" +
                                "                </tr>\n" +
                                "                @ItemLines@\n" +
                                "            </table>");

                htmlContent = htmlContent.replace("@AmountSubtitle@", context.getString(R.string.amount));
                htmlContent = htmlContent.replace("@InviceNoSubtitle@", context.getString(R.string.title_invoice_no));
                htmlContent = htmlContent.replace("@InvoiceDateSubtitle@", context.getString(R.string.title_invoice_date));
                htmlContent = htmlContent.replace("@DueSubtitle@", context.getString(R.string.txt_due));

                // Rows go in after the header subtitles, so invoice text is not scanned for those
                // subtitle tokens.
                htmlContent = htmlContent.replace("@ItemLines@", itemLines.toString());
            } else {
                htmlContent = htmlContent.replace("@CustomerLedgerLines@", "");
            }

            // Organization and customer details are merged after the ledger body, then the invoice
            // header labels are filled.
            htmlContent = getOrganizationandCustomerDetailsforPDF(context, htmlContent, cust, branch, orgPreferences);
            htmlContent = htmlContent.replace("@Invoice@", context.getString(R.string.template_subtitle_invoice));
            htmlContent = htmlContent.replace("@InvoiceNo@", context.getString(R.string.invoice_no));
            htmlContent = htmlContent.replace("@InvoiceDateLabel@", context.getString(R.string.invoice_date));
        }

        return htmlContent;
    }


    // Merge the return template with the return details fetched from the database.
    private static String mergeReturnTemplateWithData(Context context, String returnId, Enumerators.PrinterType printerType, Enumerators.DocumentType printDocumentType) {
        StringBuilder productLines = new StringBuilder(), paymentModes = new StringBuilder();
        ArrayList<VU_SAL_ReturnInwardLine> returnInwardLineArrayList;
        ArrayList<ACC_PaymentLine> paymentLineArrayList;

        String htmlContent = readTemplate(context, printerType, printDocumentType);

        ArrayList<VU_SAL_ReturnInward> returnInwardArrayList = BL_SAL_Management.getSalesReturns(context, returnId);
        VU_SAL_ReturnInward returnInward = null;
        if (returnInwardArrayList != null && !returnInwardArrayList.isEmpty())
            returnInward = returnInwardArrayList.get(0);

        returnInwardLineArrayList = BL_SAL_Management.getSalesReturnLines(context, returnId);
        ArrayList<SYS_ApplicationPreference> preferences = BL_APP_Management.getOrganizationDetails(context);
        VU_UMX_UserOrgBranch branch = BL_UMX_Management.getMyBranchDetails(context, null);
        // Payments are looked up by the return-inward transaction type together with this return
        // id.
        paymentLineArrayList = BL_FRM_Management.getPaymentLines(context, Enumerators.TransactionType.RETURN_INWARD.getValue(), returnId);

        // The body is filled only when the template, the return record and the organization
        // preferences all exist. The organization details and return labels below are applied in
        // either case.
        if (htmlContent != null && returnInward != null && preferences != null) {
            htmlContent = htmlContent.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            htmlContent = htmlContent.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            htmlContent = htmlContent.replace("@PriceSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.txt_unit_price)));
            htmlContent = htmlContent.replace("@AmountSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.amount)));

            htmlContent = htmlContent.replace("@SubTotalSubtitle@", context.getString(R.string.template_subtitle_sub_total));
            htmlContent = htmlContent.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            htmlContent = htmlContent.replace("@TaxSubtitle@", context.getString(R.string.tax));
            htmlContent = htmlContent.replace("@GrandTotalSubtitle@", context.getString(R.string.expenses_net_payable_subtitle));
            htmlContent = htmlContent.replace("@DiscountSubtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.discount)));
            htmlContent = htmlContent.replace("@SalesReturnNo@", returnInward.getReturnInwardNo());
            htmlContent = htmlContent.replace("@ReturnDate@", ValueFormatter.formatPrintDate(returnInward.getReturnInwardDate()));

            htmlContent = htmlContent.replace("@Tax1Subtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.tax1)));
            htmlContent = htmlContent.replace("@Tax2Subtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.tax2)));
            htmlContent = htmlContent.replace("@Tax3Subtitle@", ValueFormatter.appendCurrencySymbol(context, context.getString(R.string.tax3)));

            htmlContent = htmlContent.replace("@Subtotal@", ValueFormatter.convertToCurrencyString(context, returnInward.getSubTotal()));
            // The printed net amount is net payable plus the on-account amount. For example, 400
            // paid back plus 100 kept on account prints 500.
            htmlContent = htmlContent.replace("@ReturnNetAmount@", ValueFormatter.convertToCurrencyString(context, returnInward.getNetPayable().add(returnInward.getOnAccountAmount())));

            if (returnInward.getRounding().compareTo(BigDecimal.ZERO) > 0) {
                htmlContent = htmlContent.replace("@RoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));
                // Positive rounding is printed negated, so 0.30 of rounding appears as a
                // deduction.
                htmlContent = htmlContent.replace("@Rounding@", ValueFormatter.convertRoundingToCurrencyString(context, returnInward.getRounding().negate()));
            } else {
                // In this branch the token is removed together with its trailing colon, so the
                // label disappears. A template that has no colon right after the token keeps the
                // raw token. A zero or negative rounding is never printed.
                htmlContent = htmlContent.replace("@RoundingSubtitle@:", "");
                htmlContent = htmlContent.replace("@Rounding@", "");
            }

            BigDecimal returnDiscount;
            // A total discount recovered above zero takes precedence over the discount-on-total
            // figure, and loyalty recovered is always added. For example, 20 recovered plus 5
            // loyalty prints 25.
            if (returnInward.getTotalDiscountRecovered().doubleValue() > 0) {
                returnDiscount = returnInward.getTotalDiscountRecovered().add(returnInward.getLoyaltyAmountRecovered());
            } else {
                returnDiscount = returnInward.getDiscountOnTotalRecovered().add(returnInward.getLoyaltyAmountRecovered());
            }

            if (returnDiscount.compareTo(BigDecimal.ZERO) > 0) {
                htmlContent = htmlContent.replace("@TotalDiscountSubtitle@", context.getString(R.string.template_subtitle_return_discount));
                htmlContent = htmlContent.replace("@ReturnDiscount@", ValueFormatter.convertToCurrencyString(context, returnDiscount));
            } else {
                htmlContent = htmlContent.replace("@ReturnDiscount@", "");
                htmlContent = htmlContent.replace("@TotalDiscountSubtitle@:", "");
            }

            // The amount in words comes from net payable when it is above zero, otherwise from the
            // on-account amount, otherwise it is blank. Only the fallback branch is wrapped in the
            // try block.
            if (returnInward.getNetPayable().compareTo(BigDecimal.ZERO) > 0) {
                htmlContent = htmlContent.replace("@NetAmountInWords@", "(" + ValueFormatter.numberToText(String.format("%.2f", returnInward.getNetPayable())) + ")");
            } else {
                try {
                    if (returnInward.getOnAccountAmount() != null && returnInward.getOnAccountAmount().compareTo(BigDecimal.ZERO) > 0) {
                        htmlContent = htmlContent.replace("@NetAmountInWords@", "(" + ValueFormatter.numberToText(String.format("%.2f", returnInward.getOnAccountAmount())) + ")");
                    } else {
                        htmlContent = htmlContent.replace("@NetAmountInWords@", "");
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            // The name is printed only when there is a usable contact number. A mobile of all
            // zeros or all ones counts as absent, and the phone field is the second choice.
            if (!ValidationHelper.isNullOrEmpty(returnInward.getCustomerName()) && !ValidationHelper.isNullOrEmpty(returnInward.getMobile()) && !returnInward.getMobile().equals("0000000000") && !returnInward.getMobile().equals("1111111111")) {
                htmlContent = htmlContent.replace("@CustomerName@", returnInward.getCustomerName());
            } else if (!ValidationHelper.isNullOrEmpty(returnInward.getCustomerName()) && !ValidationHelper.isNullOrEmpty(returnInward.getPhone())) {
                htmlContent = htmlContent.replace("@CustomerName@", returnInward.getCustomerName());
            } else {
                htmlContent = htmlContent.replace("@CustomerName@", "");
            }

            // Same preference as the name: the mobile first unless it is one of the two
            // placeholder numbers, then the phone, otherwise nothing.
            if (!ValidationHelper.isNullOrEmpty(returnInward.getMobile()) && !returnInward.getMobile().equals("0000000000") && !returnInward.getMobile().equals("1111111111")) {
                htmlContent = htmlContent.replace("@CustomerPhoneNo@", context.getString(R.string.phone) + ":" + returnInward.getMobile());
            } else if (!ValidationHelper.isNullOrEmpty(returnInward.getPhone())) {
                htmlContent = htmlContent.replace("@CustomerPhoneNo@", context.getString(R.string.phone) + ":" + returnInward.getPhone());
            } else {
                htmlContent = htmlContent.replace("@CustomerPhoneNo@", "");
            }

            //Tax Lines.
            String taxLines = "";
            // A tax row is added for each of the three tax slots that has a name, showing that
            // slot's refunded amount.
            if (!ValidationHelper.isNullOrEmpty(returnInward.getTaxName1())) {
                taxLines += "<tr><td style=\"text-align: right; font-weight: bold;\">" + returnInward.getTaxName1() + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, returnInward.getTaxRefund1()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(returnInward.getTaxName2())) {
                taxLines += "<tr><td style=\"text-align: right; font-weight: bold;\">" + returnInward.getTaxName2() + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, returnInward.getTaxRefund2()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(returnInward.getTaxName3())) {
                taxLines += "<tr><td style=\"text-align: right; font-weight: bold;\">" + returnInward.getTaxName3() + ":</td><td style=\"text-align: right;\">" + ValueFormatter.convertToCurrencyString(context, returnInward.getTaxRefund3()) + "</td></tr>";
            }
            if (!ValidationHelper.isNullOrEmpty(taxLines))
                htmlContent = htmlContent.replace("@TaxLines@", taxLines);
            else
                htmlContent = htmlContent.replace("@TaxLines@", "");

            BigDecimal netPrice;
            // The total is summed as a double and printed with String.valueOf, so 2 units print as
            // "2.0".
            double returnQty = 0;
            // returnInwardLineArrayList is iterated without a null check, so the line query must
            // return a list.
            for (VU_SAL_ReturnInwardLine returnInwardLine : returnInwardLineArrayList) {
                returnQty = returnQty + returnInwardLine.getQuantity();

                // Unit price is rebuilt as (line price + discount recovered) / quantity at 10
                // decimals, then truncated to the currency's decimals. For example, 90 + 10 over 3
                // units gives 33.3333333333, printed as 33.33 with two decimals. A zero quantity
                // makes this division throw ArithmeticException.
                netPrice = returnInwardLine.getLinePrice().add(returnInwardLine.getDiscountRecovered())
                        .divide(BigDecimal.valueOf(returnInwardLine.getQuantity()), 10, RoundingMode.HALF_EVEN);
                netPrice = ValueFormatter.truncateAmountToCurrencyDecimal(context, netPrice);
                String batchowner = !ValidationHelper.isNullOrEmpty(returnInwardLine.getVariant()) ? "(" + returnInwardLine.getVariant() + ")" : "";

                productLines.append("<tr> <td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: left;font-size: 12px;padding-left: 5px;\">");
                productLines.append(returnInwardLine.getProduct()).append(!ValidationHelper.isNullOrEmpty(returnInwardLine.getHSNCode()) ? "(" + returnInwardLine.getHSNCode() + ")" : "").append(batchowner); //Product
                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 10%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(UiHelper.convertDoubleToDisplayString(returnInwardLine.getQuantity(), true)).append(" ").append(returnInwardLine.getUnit());//qTY
                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right; font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, netPrice));//PRICE

                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 11%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                // Discount recovered is shown negated, as a deduction on the line.
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getDiscountRecovered().negate()));//Discount Recovered
                productLines.append("</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 9%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getLineTax1()));//Tax1
                // The tax name is appended only when that tax's rate is above zero.
                productLines.append(returnInwardLine.getTax1Rate() > 0 ? " (" + returnInwardLine.getTax1Name() + ")</td>" : "</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getLineTax2()));//Tax2
                productLines.append(returnInwardLine.getTax2Rate() > 0 ? " (" + returnInwardLine.getTax2Name() + ")</td>" : "</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getLineTax3()));//Tax3
                productLines.append(returnInwardLine.getTax3Rate() > 0 ? " (" + returnInwardLine.getTax3Name() + ")</td>" : "</td>");
                productLines.append(" <td style=\"border: 1px solid #CDCDCD;width: 12%; text-align: right;font-size: 12px;padding-right: 5px;\">");
                productLines.append(ValueFormatter.convertToCurrencywithoutSymbol(context, returnInwardLine.getReturnAmount()));//AMOUNT
                productLines.append("</td>");
                productLines.append(" </tr>");
            }

            // The product count is the number of return lines, not the sum of their quantities.
            htmlContent = htmlContent.replace("@TotalProduct@", context.getString(R.string.txt_total_product).replace("@QtyProd@", String.valueOf(returnInwardLineArrayList.size())));
            htmlContent = htmlContent.replace("@TotalQuantity@", context.getString(R.string.txt_total_quanity).replace("@TotalQty@", String.valueOf(returnQty)));

            // With no return lines, the @ReturnLines@ token is left in the page.
            if (!ValidationHelper.isNullOrEmpty(productLines.toString())) {
                htmlContent = htmlContent.replace("@ReturnLines@", productLines.toString());
            }

            // Only CASH and CREDITNOTE payment lines reach the summary, under fixed English
            // labels. Other mode codes are skipped.
            ArrayList<PaymentSummary> paymentCollectedSummary = new ArrayList<>();
            if (paymentLineArrayList != null && !paymentLineArrayList.isEmpty()) {
                for (ACC_PaymentLine accPaymentLine : paymentLineArrayList) {
                    switch (accPaymentLine.getPaymentModeCode()) {
                        case "CASH":
                            paymentCollectedSummary = addPaymentSummary(paymentCollectedSummary, "Cash", accPaymentLine.getTransactionAmount());
                            break;
                        case "CREDITNOTE":
                            paymentCollectedSummary = addPaymentSummary(paymentCollectedSummary, "Credit Note", accPaymentLine.getTransactionAmount());
                            break;
                        default:
                            break;
                    }
                }
            }

            // The payment-modes header row is always written, even when no mode follows.
            paymentModes.append("<tr><td style=\"text-align: left; font-weight: bold;\">").append(context.getString(R.string.template_subtitle_payment_modes)).append("</td>");
            paymentModes.append("<td style=\"text-align: left;\"></td></tr>");

            //Loop Modes and Amounts
            for (int i = 0; i < paymentCollectedSummary.size(); i++) {
                PaymentSummary paymentSummary = paymentCollectedSummary.get(i);
                paymentModes.append("<tr>\n");
                paymentModes.append("<td style='text-align: left; font-weight: bold;'>");
                paymentModes.append(paymentSummary.getPaymentType());
                paymentModes.append("</td>");
                paymentModes.append("<td style='text-align: left;'>");
                paymentModes.append(ValueFormatter.convertToCurrencyString(context, paymentSummary.getTransactionAmount()));
                paymentModes.append("</td>");
                paymentModes.append("</tr>");
            }

            returnInward.getLoyaltyAmountRecovered().compareTo(BigDecimal.ZERO);

            //On Account
            if (returnInward.getOnAccountAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentModes.append("<tr><td style='text-align: left; font-weight: bold;'>Wallet</td><td style='text-align: left;'>");
                paymentModes.append(ValueFormatter.convertToCurrencyString(context, returnInward.getOnAccountAmount()));
                paymentModes.append("</td>");
                paymentModes.append("</tr>");
            }

            htmlContent = htmlContent.replace("@PaymentModes@", paymentModes.toString());

        }
        // Passing a null customer limits this merge to organization and branch details.
        htmlContent = getOrganizationandCustomerDetailsforPDF(context, htmlContent, null, branch, preferences);
        htmlContent = htmlContent.replace("@Return@", context.getString(R.string.txt_return));
        htmlContent = htmlContent.replace("@ReturnNo@", context.getString(R.string.return_no));
        htmlContent = htmlContent.replace("@ReturnDateLabel@", context.getString(R.string.return_date));

        return htmlContent;
    }

}
