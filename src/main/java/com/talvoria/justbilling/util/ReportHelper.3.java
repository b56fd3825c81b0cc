package com.talvoria.justbilling.util;
import android.content.Context;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.SAL_ReturnInward;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ReportHelper {
    /**
     * The map is replaced at the start of every call. Within a call it accumulates entries from
     * every section, and each later value pass sees all earlier keys.
     */
    private static Map<String, String> reportLabelAndValues;

    /**
     * Builds the end-of-day HTML report for the selected date. It fills the template's header
     * labels and then splices in separately built sections for payments, sales, returns, expenses
     * and disbursements. Every query is limited to the branch business-hours window and to the
     * createdBy value.
     */
    public static String generateEndOfDayReport(Context context, String jBReportTemplate, Date selectedDate){
        reportLabelAndValues = new HashMap<>();
        SecurityContext sCtx = new SecurityContext(context);
        ArrayList<String> saleItems = new ArrayList<>();
        ArrayList<String> returnItems = new ArrayList<>();
        ArrayList<String> expenseItems = new ArrayList<>();
        ArrayList<String> paymentCollections = new ArrayList<>();
        ArrayList<String> expensesPaymentLines = new ArrayList<>();

        BigDecimal totalSaleGross = BigDecimal.ZERO;
        BigDecimal totalSaleDiscount = BigDecimal.ZERO;

        BigDecimal returnGross = BigDecimal.ZERO;
        BigDecimal returnDiscount = BigDecimal.ZERO;

        BigDecimal totalExpensesDue = BigDecimal.ZERO;
        BigDecimal totalExpensesGross = BigDecimal.ZERO;
        BigDecimal totalNetExpenses = BigDecimal.ZERO;
        BigDecimal totalExpensesRounding = BigDecimal.ZERO;

        String branchName = "";
        String startHour = "";
        String endHour = "";

        // When no branch is found, branchName, startHour and endHour stay empty. The window
        // strings then hold only the date followed by a space, and the 00:00:00/23:59:59 defaults
        // are not applied.
        UMX_UserOrgBranch umxUserOrgBranch = BL_RPT_Management.getRptBranchDetailsFromUserOrgID(context,JustBillingApplication.getJbContext().getUserOrgBranchIDInInt(), null);

        if(umxUserOrgBranch != null){
            branchName = umxUserOrgBranch.getBranchName();
            startHour = umxUserOrgBranch.getBusinessHrsStart();
            endHour = umxUserOrgBranch.getBusinessHrsEnd();
            // Missing business hours default to the whole day, 00:00:00 to 23:59:59.
            startHour = ValidationHelper.isNullOrEmpty(startHour) ? "00:00:00" : startHour;
            endHour = ValidationHelper.isNullOrEmpty(endHour) ? "23:59:59" : endHour;
        }

        Date nextDay = new Date();
        // This is a fixed shift of 1000*60*60*24 = 86,400,000 ms, which fits in an int. It is
        // exactly 24 hours, not a calendar-day step.
        nextDay.setTime(selectedDate.getTime() + (1000 * 60 * 60 * 24));

        String startDateTime = ValueFormatter.formatDate(selectedDate) + " " +  startHour;
        // When ValueFormatter.validTodayTime accepts the pair, the window closes at endHour on the
        // selected date. Otherwise it closes at endHour on the next day. For example, selected
        // date D with hours 09:00:00 to 02:00:00 gives D 09:00:00 to D+1 02:00:00 when the pair is
        // rejected.
        String endDateTime = ValueFormatter.formatDate(ValueFormatter.validTodayTime(startHour, endHour) ? selectedDate : nextDay) + " " +  endHour;

        // The same createdBy value filters every end-of-day query below, so all sections cover the
        // same set of records.
        String createdBy = BL_RPT_Management.getCreatedByForEOD();
        String templateContent = readTemplate(context, jBReportTemplate);

        String cashCollected = BL_RPT_Management.getRptEODCashCollected(startDateTime, endDateTime, createdBy, null);
        reportLabelAndValues.put("@CashCollected@", (ValidationHelper.isNullOrEmpty(cashCollected) ? "0" : cashCollected));
        reportLabelAndValues.put("@BranchName@", umxUserOrgBranch != null ? branchName : "");
        reportLabelAndValues.put("@Date@", ValueFormatter.formatPrintDate(selectedDate));
        // The generated-by text uses the current time, not the selected report date.
        reportLabelAndValues.put("@GeneratedBy@", CustomizationHelper.getGeneratedByText(context, sCtx.getLoggedUserID(), new Date()));


        String generatedReport = null;
        // A null template leaves generatedReport null, and the method then returns null even when
        // sales, returns or expenses exist.
        if (templateContent != null) {
            // This first pass only has the header entries in the map: cash collected, branch, date
            // and generated-by. Section labels such as @PaymentDetails@ are not map keys yet, so
            // they stay in place and are spliced in at the end.
            generatedReport = replaceTemplateContentLabelWithValues(templateContent, reportLabelAndValues);
            // This subtitle is set after the value pass because it is a resource string, not a map
            // entry.
            generatedReport = generatedReport.replace("@EndOfDaySubtitle@", context.getString(R.string.template_subtitle_end_of_day));

        }

        // The "Payment Modes" and "Amount" headings are fixed English text, not string resources.
        String jbPartialTemplate = "<tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:900;\">\n" +
                "            @PaymentCollectionSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +

                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Payment Modes\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle;font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @PaymentCollectionLines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:0%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                    <tr>\n" +
                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                "                        @TotalPaymentReceivedSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalPaymentReceived@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>";
        // The subtitles go in before the value pass, so only the collection lines and totals come
        // from the map.
        jbPartialTemplate = jbPartialTemplate.replace("@PaymentCollectionSubtitle@", context.getString(R.string.template_subtitle_payment_grouped_by_tender));
        jbPartialTemplate = jbPartialTemplate.replace("@TotalPaymentReceivedSubtitle@", context.getString(R.string.template_subtitle_total_payment_received));
        // Each flag is assigned on every path of its section and decides whether that section
        // reaches the report.
        boolean hasPayments;
        boolean hasSales;
        boolean hasReturns;
        boolean hasExpenses;

        // This aggregated invoice header supplies current due, discount on total, rounding, net
        // receivable and adjustment. It is read in the payments and sales branches without a null
        // check.
        VU_SAL_SalesInvoice salesInvoiceHeader = BL_RPT_Management.getEODSalesInvoice(startDateTime, endDateTime, createdBy, null);

        // Regular tax and TCS summaries are merged into one list. TCS entries come after the tax
        // entries, so they print after them and are included in totalTax.
        ArrayList<TaxSummary> taxSummaryAll = BL_RPT_Management.getEODSalesTaxSummary(startDateTime, endDateTime, createdBy, null);
        taxSummaryAll.addAll(BL_RPT_Management.getEODSalesTCSSummary(startDateTime, endDateTime, createdBy, null));

        BigDecimal totalTax = BigDecimal.ZERO;
        StringBuilder saleTaxLines = new StringBuilder();

        // The optional total rows for discount, tax and rounding are left as labels and replaced
        // by a row or by nothing once the totals are known.
        String jbSalesPartialTemplate = "<tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @ProductSalesSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                "                <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 25%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                "                        @ItemSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @QuantitySubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @DiscountSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @TaxSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @SalesSubtitle@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                @Lines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalProductSalesSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalProductSales@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                @discountOnTotalTemplate@\n" +
                "                @totalTaxTemplate@\n" +
                "                @totalRoundingTemplate@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:60%;\"></td>\n" +
                "                    <td style=\"width:40%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalSalesSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalSales@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "   @SalesTaxDetails@ \n";

        // @SalesHeaderTaxes@ receives one row per tax entry.
        String jbPartialTaxTemplate = "    <tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @TaxSummarySubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Tax\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @SalesHeaderTaxes@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:00%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                    <tr>\n" +
                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                "@TotalTaxSubtitle@:</td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalTaxSummary@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>";

        // The tax summary section is only shown when there are sales taxes
        if (taxSummaryAll != null && !taxSummaryAll.isEmpty()) {
            // Only the subtitles are set here. @TotalTaxSummary@ stays a label and is filled by
            // the sales value pass.
            jbPartialTaxTemplate = jbPartialTaxTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            jbPartialTaxTemplate = jbPartialTaxTemplate.replace("@TaxSummarySubtitle@", context.getString(R.string.rpt_tax_summary));
            // The tax section must be spliced into the sales template before @SalesHeaderTaxes@ is
            // replaced below. With no taxes the label never enters, and that later replace changes
            // nothing.
            jbSalesPartialTemplate = jbSalesPartialTemplate.replace("@SalesTaxDetails@", jbPartialTaxTemplate);
        }else{
            jbSalesPartialTemplate = jbSalesPartialTemplate.replace("@SalesTaxDetails@", "");

        }

        // Each tax adds one name/amount row and adds its amount to totalTax, which is shown as the
        // tax summary total and as the sales tax row.
        for (TaxSummary existingTax : taxSummaryAll) {
            totalTax = totalTax.add(existingTax.getTax());
            saleTaxLines.append("<tr>\n").
                    append("   <tr>\n" +
                            "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">").
                    append(existingTax.getTaxName()).
                    append(":</td>\n");
            saleTaxLines.append( "    <td style=\"text-align:right;padding-right:5px;padding-top:0px;font-weight:bold; width:20%;\">\n" +
                    "        ").append(ValueFormatter.convertTo2DecimalString(context, existingTax.getTax())).append("\n").append(
                    "    </td>\n").append(
                    "</tr>");
            // Entries are keyed by tax name with an SI# prefix, kept apart from the RI# return and
            // EX# expense entries in the same map. Two taxes with the same name share one key, so
            // the later value wins while both rows still print.
            reportLabelAndValues.put("SI#" + existingTax.getTaxName(), ValueFormatter.convertTo2DecimalString(context, existingTax.getTax()));
        }

        reportLabelAndValues.put("@TotalTaxSummary@", ValueFormatter.convertTo2DecimalString(context, totalTax));

        jbSalesPartialTemplate = jbSalesPartialTemplate.replace("@SalesHeaderTaxes@", saleTaxLines.toString());

        // Keys ending in ";;" hold counts rather than template labels. The same pattern is used
        // for the payment, sales, return, expense and disbursement sizes.
        reportLabelAndValues.put("SaleTaxSize;;", "" + taxSummaryAll.size());
        //end of taxes template

        final ArrayList<ACC_PaymentLine> paymentCollectionTotal = BL_RPT_Management.getEODSalesInvoicePaymentLines(startDateTime, endDateTime, createdBy, null);

        // With no payment lines the payment section is dropped entirely, including any due amount.
        if (paymentCollectionTotal == null || paymentCollectionTotal.isEmpty()) {
            hasPayments = false;
            reportLabelAndValues.put("PaymentSize;;", "0");
        } else {
            BigDecimal paymentCollectedTotal = BigDecimal.ZERO;
            int index = 0;

            // index is declared outside the loop so that afterwards it equals the number of
            // payment lines. It then serves as the next free slot for the Due entry. For example,
            // two lines use getPaymentModeCode0 and 1, and Due goes to getPaymentModeCode2.
            for(index = 0; index < paymentCollectionTotal.size(); index++){
                ACC_PaymentLine paymentCollection = paymentCollectionTotal.get(index);
                reportLabelAndValues.put("getPaymentModeCode"+index,paymentCollection.getPaymentModeCode());
                reportLabelAndValues.put("getTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()));
                // The total adds each amount after truncateAmountToCurrencyDecimal, while each row
                // shows convertTo2DecimalString of the raw amount. The printed total is therefore
                // the sum of the truncated values.
                paymentCollectedTotal = paymentCollectedTotal.add(ValueFormatter.truncateAmountToCurrencyDecimal(context, paymentCollection.getTransactionAmount()));
                paymentCollections.add(
                        "<tr>\n" +
                                "<tr>\n" +
                                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                                paymentCollection.getPaymentModeCode() + ":</td>\n" +

                                "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                                ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()) +
                                "</td>\n" +
                                "</tr>"
                );

            }

            // Due is added only when the aggregated current due is positive, and only inside the
            // branch that has payment lines. It is shown as a row but never added to
            // paymentCollectedTotal.
            if(salesInvoiceHeader.getCurrentDue().doubleValue() > 0){
                reportLabelAndValues.put("getPaymentModeCode"+index,"Due");
                reportLabelAndValues.put("getTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getCurrentDue()));
            }

            if (salesInvoiceHeader.getCurrentDue().doubleValue() > 0) {
                paymentCollections.add(
                        "<tr>\n" +
                        "<tr>\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                        " Due:</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                        ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getCurrentDue()) +
                        "</td>\n" +
                        "</tr>"
                );


            }
            reportLabelAndValues.put("@TotalPaymentReceived@", ValueFormatter.convertTo2DecimalString(context, paymentCollectedTotal));
            reportLabelAndValues.put("@PaymentCollectionLines@", TextUtils.join("\r\n", paymentCollections));
            // PaymentSize counts rendered rows, so it is one more than the payment line count when
            // the Due row was added.
            reportLabelAndValues.put("PaymentSize;;", "" + paymentCollections.size());

            // This value pass runs only when payments exist. Otherwise jbPartialTemplate keeps its
            // labels, but it is not inserted.
            jbPartialTemplate = replaceTemplateContentLabelWithValues( jbPartialTemplate, reportLabelAndValues);
            hasPayments = true;
        }

        // The invoice count decides whether the sales section appears. The lines themselves are
        // fetched separately.
        int numberOfSales = BL_RPT_Management.getEODNumberOfSalesInvoices(startDateTime, endDateTime, createdBy, null);
        if (numberOfSales == 0) {
            hasSales = false;
            reportLabelAndValues.put("SalesSize;;", "0");
        } else {
            hasSales = true;
            ArrayList<VU_SAL_SalesInvoiceLine> rs = BL_RPT_Management.getEODSalesInvoiceLines(startDateTime, endDateTime, createdBy, null);
            // SalesSize counts the fetched lines, not the invoice count.
            reportLabelAndValues.put("SalesSize;;", "" + rs.size());
            for (int index = 0; index < rs.size(); index++) {
                VU_SAL_SalesInvoiceLine item = rs.get(index);
                String product = item.getProduct();
                String quantity = UiHelper.convertDoubleToDisplayString(item.getQuantity(), true);
                String lineDiscount = ValueFormatter.convertTo2DecimalString(context, item.getLineDiscount());
                String lineTax = ValueFormatter.convertTo2DecimalString(context, item.getLineTax());
                String linePrice = ValueFormatter.convertTo2DecimalString(context, item.getLinePrice());

                reportLabelAndValues.put("product" + index, product);
                reportLabelAndValues.put("quantity" + index,quantity);
                reportLabelAndValues.put("lineDiscount" + index,lineDiscount);
                reportLabelAndValues.put("lineTax" + index,lineTax);
                reportLabelAndValues.put("linePrice" + index,linePrice);

                // Gross sales is the sum of line prices. Discounts are summed separately and are
                // not subtracted from gross.
                totalSaleDiscount = totalSaleDiscount.add(item.getLineDiscount());
                totalSaleGross = totalSaleGross.add(item.getLinePrice());
                saleItems.add("<tr style=\"border: 1px solid #CDCDCD; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 25%; padding-left: 5px;vertical-align:middle;\">"+//ITEM
                        product+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//QUANTITY
                        quantity+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//DISCOUNT
                        lineDiscount+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//TAX
                        lineTax+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//SALES
                        linePrice+
                        "</td>\n"+
                        "</tr>");

            }

            reportLabelAndValues.put("@Lines@", TextUtils.join("\r\n", saleItems));
            reportLabelAndValues.put("@TotalProductSales@", ValueFormatter.convertTo2DecimalString(context, totalSaleGross));
            reportLabelAndValues.put("@TotalDiscount@", ValueFormatter.convertTo2DecimalString(context, totalSaleDiscount.add(salesInvoiceHeader.getDiscountOnTotal())));
            reportLabelAndValues.put("@TotalTax@", ValueFormatter.convertTo2DecimalString(context, totalTax));
            // Header rounding is sign-flipped for display, so -0.40 prints as 0.40. The rounding
            // row is inserted only when this flipped value is above zero, that is, when the stored
            // rounding is negative.
            reportLabelAndValues.put("@TotalRounding@", ValueFormatter.convertRoundingTo2DecimalString(context, salesInvoiceHeader.getRounding().multiply(BigDecimal.valueOf(-1.0))));
            // The net sales line is net receivable minus adjustment. For example, 1000.00 - 50.00
            // = 950.00.
            reportLabelAndValues.put("@TotalSales@", ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getNetReceivable().subtract(salesInvoiceHeader.getAdjustment())));
            reportLabelAndValues.put("@TotalDue@", ValueFormatter.convertTo2DecimalString(context, salesInvoiceHeader.getCurrentDue()));

            String jbTemplate = null;

            // jbTemplate is first assigned in this branch from jbSalesPartialTemplate, so this
            // step must stay ahead of the tax and rounding replacements that build on it.
            if (totalSaleDiscount.add(salesInvoiceHeader.getDiscountOnTotal()).doubleValue() > 0) {
                jbTemplate = jbSalesPartialTemplate.replace("@discountOnTotalTemplate@", "<tr>\n" +
                        "                    <td style=\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\">\n" +
                        "                        @TotalDiscountSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalDiscount@\n" +
                        "                    </td>\n" +
                        "                </tr>");
            }else{
                jbTemplate = jbSalesPartialTemplate.replace("@discountOnTotalTemplate@", "");
            }

            // totalTax includes the TCS entries, so TCS alone is enough to show the tax row.
            if(totalTax.doubleValue() > 0){
                jbTemplate = jbTemplate.replace("@totalTaxTemplate@", "<tr>\n" +
                        "                    <td style=\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\">" +
                        "                       @TotalTaxSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalTax@\n" +
                        "                    </td>\n" +
                        "                </tr>");
            }else{
                jbTemplate = jbTemplate.replace("@totalTaxTemplate@", "");
            }

            // Uses the same negation as the displayed value: zero or positive header rounding
            // hides the row.
            if (salesInvoiceHeader.getRounding().multiply(BigDecimal.valueOf(-1.0)).doubleValue() > 0) {
                jbTemplate = jbTemplate.replace("@totalRoundingTemplate@", "<tr>\n" +
                        "                    <td style=\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\">\n" +
                        "                        @TotalRoundingSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalRounding@\n" +
                        "                    </td>\n" +
                        "                </tr>");
            }else{
                jbTemplate = jbTemplate.replace("@totalRoundingTemplate@", "");
            }

            // Subtitles are substituted after the optional rows are inserted, because those rows
            // carry their own subtitle labels. A label that is absent from the template leaves the
            // string unchanged.
            jbTemplate = jbTemplate.replace("@ProductSalesSubtitle@", context.getString(R.string.sales));
            // The plural is formed by appending "s" to the resource string.
            jbTemplate = jbTemplate.replace("@ItemSubtitle@", context.getString(R.string.product) + "s");
            jbTemplate = jbTemplate.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            jbTemplate = jbTemplate.replace("@DiscountSubtitle@", context.getString(R.string.discount));
            jbTemplate = jbTemplate.replace("@TaxSubtitle@", context.getString(R.string.tax));
            jbTemplate = jbTemplate.replace("@SalesSubtitle@", context.getString(R.string.template_subtitle_sales));
            jbTemplate = jbTemplate.replace("@TotalProductSalesSubtitle@", context.getString(R.string.template_subtitle_total_gross_sales));
            jbTemplate = jbTemplate.replace("@TotalDiscountSubtitle@", context.getString(R.string.template_subtitle_total_discount));
            jbTemplate = jbTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            jbTemplate = jbTemplate.replace("@TotalRoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));

            jbTemplate = jbTemplate.replace("@TotalSalesSubtitle@", context.getString(R.string.total_sales));
            jbTemplate = jbTemplate.replace("@TotalGrossSalesSubtitle@", context.getString(R.string.template_subtitle_total_gross_sales));
            jbTemplate = jbTemplate.replace("@SummarySubtitle@", context.getString(R.string.template_subtitle_summary));

            jbTemplate = jbTemplate.replace("@TotalInvoiceDiscountSubtitle@", context.getString(R.string.template_subtitle_total_invoice_discount));
            jbTemplate = jbTemplate.replace("@NetSalesSubtitle@", context.getString(R.string.template_subtitle_net_sales));

            jbTemplate = jbTemplate.replace("@PriceSubtitle@", context.getString(R.string.template_subtitle_price));

            jbTemplate = jbTemplate.replace("@TotalDueSubtitle@", context.getString(R.string.total_due));
            jbTemplate = jbTemplate.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));


            jbTemplate = jbTemplate.replace("@TotalGrossReturnSubtitle@", context.getString(R.string.template_subtitle_total_gross_returns));
            // The value pass runs last, once every label is in place. It also fills
            // @TotalTaxSummary@ inside the spliced tax summary section.
            jbTemplate = replaceTemplateContentLabelWithValues(jbTemplate, reportLabelAndValues);
            // From here on jbSalesPartialTemplate holds the finished sales section that is
            // inserted into the report.
            jbSalesPartialTemplate = jbTemplate;
        }
        //Returns implementation
        String jbREturnPartialTemplate = "<tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @ReturnSalesSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                "                <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 25%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                "                        @ItemSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @QuantitySubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @DiscountSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @TaxSubtitle@\n" +
                "                    </td>\n" +
                "                    <td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                "                        @ReturnSubtitle@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "                @ReturnLines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalProductReturnSalesSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalProductReturnSales@\n" +
                "                    </td>\n" +
                "                </tr>\n"+
                "@totalDiscountRTemplate@"+
                "@totalTaxRTemplate@"+
                "@rounndingRTemplate@"+
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:60%;\"></td>\n" +
                "                    <td style=\"width:40%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">\n" +
                "                        @TotalReturnSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalReturns@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "   @ReturnTaxDetails@ \n";


        String jbReturnPartialTaxTemplate = "    <tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @TaxSummarySubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Tax\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @SalesHeaderTaxes@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:00%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                    <tr>\n" +
                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                "@TotalTaxSubtitle@:</td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalTaxSummary@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>";

        BigDecimal totalReturnTax = BigDecimal.ZERO;
        StringBuilder retSaleTaxLines = new StringBuilder();

        // The returns header is fetched before the lines are checked. It is reused for the Wallet
        // disbursement even when there are no return lines.
        ArrayList<TaxSummary> retTaxSummaryAll = BL_RPT_Management.getEODReturnsTaxSummary(startDateTime, endDateTime, createdBy, null);

        SAL_ReturnInward returnsTotal = BL_RPT_Management.getEODSalesReturns(startDateTime, endDateTime, createdBy, null);

        ArrayList<VU_SAL_ReturnInwardLine> returnLines = BL_RPT_Management.getEODSalesReturnLines(startDateTime, endDateTime, createdBy, null);
        // Unlike the other sections, no ReturnSize entry is written when there are no returns.
        if (returnLines == null || returnLines.isEmpty()) {
            hasReturns = false;
        } else {
            reportLabelAndValues.put("ReturnSize;;", "" + returnLines.size());
            for (int index = 0; index < returnLines.size(); index++) {
                VU_SAL_ReturnInwardLine item = returnLines.get(index);
                String product = item.getProduct();
                String quantity = UiHelper.convertDoubleToDisplayString(item.getQuantity(), true);
                String lineDiscount = ValueFormatter.convertTo2DecimalString(context, item.getDiscountRecovered());
                String lineTax = ValueFormatter.convertTo2DecimalString(context, item.getLineTax1());
                // The return column and the gross returns total both use getReturnAmount.
                String unitPrice = ValueFormatter.convertTo2DecimalString(context, item.getReturnAmount());

                reportLabelAndValues.put("productReturn" + index, product);
                reportLabelAndValues.put("quantityReturn" + index,quantity);
                reportLabelAndValues.put("lineDiscountReturn" + index,lineDiscount);
                reportLabelAndValues.put("lineTaxReturn" + index,lineTax);
                reportLabelAndValues.put("unitPriceReturn" + index,unitPrice);

                returnDiscount = returnDiscount.add(item.getDiscountRecovered());
                returnGross = returnGross.add(item.getReturnAmount());


                returnItems.add("<tr style=\"border: 1px solid #CDCDCD; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 25%; padding-left: 5px;vertical-align:middle;\">"+//ITEM
                        product+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//QUANTITY
                        quantity+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//Discount
                        lineDiscount+
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//TAX
                        lineTax +
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 15%; text-align: right; padding-right: 5px;vertical-align:middle\">"+//RETURN
                        unitPrice +
                        "</td>\n" +
                        "</tr>");

            }

            // The returns tax summary section is only shown when there are return taxes
            if (retTaxSummaryAll != null && !retTaxSummaryAll.isEmpty()) {
                // The map's @TotalTaxSummary@ entry already holds the sales tax total. Renaming
                // the label first makes the value pass fill this section with the returns total
                // instead of the sales figure.
                jbReturnPartialTaxTemplate = jbReturnPartialTaxTemplate.replace("@TotalTaxSummary@", "@TotalReturnTaxSummary@");

                jbReturnPartialTaxTemplate = jbReturnPartialTaxTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
                jbReturnPartialTaxTemplate = jbReturnPartialTaxTemplate.replace("@TaxSummarySubtitle@", context.getString(R.string.template_subtitle_returns_tax_summary));
                jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@ReturnTaxDetails@", jbReturnPartialTaxTemplate);
            }else{
                jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@ReturnTaxDetails@", "");

            }

            // The summary total sums these per-tax amounts. The return tax row uses
            // getItemTaxRefund from the header instead, so the two figures come from different
            // sources.
            for (TaxSummary existingTax : retTaxSummaryAll) {
                totalReturnTax = totalReturnTax.add(existingTax.getTax());
                retSaleTaxLines.append("<tr>\n").
                        append("    <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">").
                        append(existingTax.getTaxName()).
                        append(":</td>\n");
                retSaleTaxLines.append( "    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "        ").append(ValueFormatter.convertTo2DecimalString(context, existingTax.getTax())).append("\n").append(
                        "    </td>\n").append(
                        "</tr>");


                // RI# keys hold return taxes by name. A repeated name overwrites the earlier
                // entry.
                reportLabelAndValues.put("RI#" + existingTax.getTaxName(), ValueFormatter.convertTo2DecimalString(context, existingTax.getTax()));
            }

            reportLabelAndValues.put("ReturnTaxSize;;", "" + retTaxSummaryAll.size());

            jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@SalesHeaderTaxes@", retSaleTaxLines.toString());

            reportLabelAndValues.put("@ReturnLines@", TextUtils.join("\r\n", returnItems));
            reportLabelAndValues.put("@TotalProductReturnSales@", ValueFormatter.convertTo2DecimalString(context, returnGross));
            // Return discount = discounts recovered per line + header discount on total recovered.
            // For example, 4.00 + 1.00 = 5.00.
            reportLabelAndValues.put("@TotalReturnDiscount@", ValueFormatter.convertTo2DecimalString(context, returnDiscount.add(returnsTotal.getDiscountOnTotalRecovered())));
            reportLabelAndValues.put("@TotalReturnTax@", ValueFormatter.convertTo2DecimalString(context, returnsTotal.getItemTaxRefund()));
            // Same sign flip as sales rounding: the row shows only when the stored return rounding
            // is negative.
            reportLabelAndValues.put("@TotalReturnRounding@", ValueFormatter.convertRoundingTo2DecimalString(context, returnsTotal.getRounding().multiply(BigDecimal.valueOf(-1.0))));
            // Total returns = net payable + on-account amount. For example, 800.00 + 200.00 =
            // 1000.00, and the 200.00 also appears as the Wallet disbursement.
            reportLabelAndValues.put("@TotalReturns@", ValueFormatter.convertTo2DecimalString(context, returnsTotal.getNetPayable().add(returnsTotal.getOnAccountAmount())));

            reportLabelAndValues.put("@TotalReturnTaxSummary@", ValueFormatter.convertTo2DecimalString(context, totalReturnTax));
            jbREturnPartialTemplate = jbREturnPartialTemplate.replace("@SalesHeaderTaxes@", retSaleTaxLines.toString());
            String jbTemplate = null;

            // jbTemplate starts from this branch, so the discount step must come before the tax
            // and rounding steps.
            if (returnDiscount.add(returnsTotal.getDiscountOnTotalRecovered()).doubleValue() > 0) {
                // The escaped quotes written here rely on the final backslash removal to become
                // valid attributes.
                jbTemplate = jbREturnPartialTemplate.replace("@totalDiscountRTemplate@",
                        "    <tr>                                  <td style=\\\"text-align:right;font-weight:bold; padding-top:5px; width:80%;\\\">                               @TotalDiscountReturnSubtitle@:                                    </td>                                   <td style=\\\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\\\">                                      @TotalReturnDiscount@                                  </td>                              </tr>");
            }else{
                jbTemplate = jbREturnPartialTemplate.replace("@totalDiscountRTemplate@", "");
            }

            // The tax refund row is shown only for a positive item tax refund.
            if(returnsTotal.getItemTaxRefund().doubleValue() > 0){
                jbTemplate = jbTemplate.replace("@totalTaxRTemplate@",
                        " <tr style=\"text-align:right\">   <td style=\"text-align:right;font-weight:bold; padding-top:5px;width:80%;\">         @TotalReturnTaxSubtitle@: </td><td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">@TotalReturnTax@  </td> </tr>");
            }else{
                jbTemplate = jbTemplate.replace("@totalTaxRTemplate@","");
            }

            if(returnsTotal.getRounding().multiply(BigDecimal.valueOf(-1.0)).doubleValue() > 0){
                jbTemplate = jbTemplate.replace("@rounndingRTemplate@", " <tr> " +
                        "<td style=\\\"text-align:right;font-weight:bold;padding-top:5px; width:80%;\\\"> " +
                        "@TotalRoundingSubtitle@: " +
                        "</td> <td style=\\\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\\\"> " +
                        "@TotalReturnRounding@ " +
                        "</td> " +
                        "</tr> ");
            }else{
                jbTemplate = jbTemplate.replace("@rounndingRTemplate@","");
            }

            jbTemplate = jbTemplate.replace("@ReturnSalesSubtitle@", context.getString(R.string.template_subtitle_returns));
            jbTemplate = jbTemplate.replace("@ItemSubtitle@", context.getString(R.string.template_subtitle_item));
            jbTemplate = jbTemplate.replace("@QuantitySubtitle@", context.getString(R.string.quantity));
            jbTemplate = jbTemplate.replace("@SalesSubtitle@", context.getString(R.string.template_subtitle_sales));
            jbTemplate = jbTemplate.replace("@TotalProductReturnSalesSubtitle@", context.getString(R.string.template_subtitle_total_gross_sales));
            jbTemplate = jbTemplate.replace("@TotalDiscountReturnSubtitle@", context.getString(R.string.template_subtitle_return_discount));

            jbTemplate = jbTemplate.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));

            jbTemplate = jbTemplate.replace("@SummarySubtitle@", context.getString(R.string.template_subtitle_summary));

            jbTemplate = jbTemplate.replace("@TotalInvoiceDiscountSubtitle@", context.getString(R.string.template_subtitle_total_invoice_discount));
            jbTemplate = jbTemplate.replace("@NetSalesSubtitle@", context.getString(R.string.template_subtitle_net_sales));

            jbTemplate = jbTemplate.replace("@TotalExpensesRoundingSubtitle@", context.getString(R.string.template_subtitle_total_rounding));

            jbTemplate = jbTemplate.replace("@PaymentCollectionSubtitle@", context.getString(R.string.template_subtitle_payment_grouped_by_tender));
            jbTemplate = jbTemplate.replace("@TotalPaymentReceivedSubtitle@", context.getString(R.string.template_subtitle_total_payment_received));
            jbTemplate = jbTemplate.replace("@PriceSubtitle@", context.getString(R.string.template_subtitle_price));
            jbTemplate = jbTemplate.replace("@TaxSubtitle@", context.getString(R.string.tax));
            jbTemplate = jbTemplate.replace("@DiscountSubtitle@", context.getString(R.string.discount));

            jbTemplate = jbTemplate.replace("@TotalReturnSubtitle@", context.getString(R.string.template_total_returns));
            jbTemplate = jbTemplate.replace("@TotalReturnTaxSubtitle@", context.getString(R.string.expenses_tax_refund_subtitle));

            jbTemplate = jbTemplate.replace("@ProductSubtitle@", context.getString(R.string.template_subtitle_product));
            jbTemplate = jbTemplate.replace("@TotalProductSalesSubtitle@", context.getString(R.string.template_subtitle_total_net_sales));
            jbTemplate = jbTemplate.replace("@ReturnSubtitle@", context.getString(R.string.txt_return));
            jbTemplate = jbTemplate.replace("@TotalGrossReturnSubtitle@", context.getString(R.string.template_subtitle_total_gross_returns));
            jbTemplate = jbTemplate.replace("@TotalRoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));
            // Labels are substituted before the value pass, so that the map fills the totals and
            // lines last.
            jbTemplate = replaceTemplateContentLabelWithValues(jbTemplate, reportLabelAndValues);

            jbREturnPartialTemplate = jbTemplate;
            hasReturns = true;
        }


        //BEGIN EXPENSES PART

        ArrayList<String> ledgers = new ArrayList<>();
        ArrayList<VU_ACC_OperatingExpense> expensesArrayList = BL_RPT_Management.getEODOperatingExpenses(startDateTime, endDateTime, createdBy, null);
        String jbExpensesTemplate = null;

        if (expensesArrayList == null || expensesArrayList.isEmpty()) {
            hasExpenses = false;
            reportLabelAndValues.put("ExpenseSize;;", "0");
            // With no expenses, ExpenseSize is set to 0 and the expenses section is left out.
            ledgers.add("'0'");
        } else { //otherwise Expenses exists

            for(int index = 0; index < expensesArrayList.size(); index++){
                ACC_OperatingExpense _expense = expensesArrayList.get(index);
                // One quoted voucher number is collected per expense row.
                ledgers.add("'"+_expense.getExpenseVoucherNo()+"'");
            }

            for (int index = 0; index < expensesArrayList.size(); index++) {
                VU_ACC_OperatingExpense item = expensesArrayList.get(index);
                String ledger = item.getLedger();
                String currentDue = ValueFormatter.convertTo2DecimalString(context, item.getCurrentDue());
                String expenseAmount = ValueFormatter.convertTo2DecimalString(context, item.getExpenseAmount());
                String netPayable = ValueFormatter.convertTo2DecimalString(context, item.getNetPayable());


                reportLabelAndValues.put("Ledger" + index, ledger);
                reportLabelAndValues.put("CurrentDue" + index,currentDue);
                reportLabelAndValues.put("ExpenseAmount" + index,expenseAmount);
                reportLabelAndValues.put("NetPayable" + index,netPayable);


                totalExpensesDue = totalExpensesDue.add(item.getCurrentDue());
                totalExpensesGross = totalExpensesGross.add(item.getExpenseAmount());
                totalNetExpenses = totalNetExpenses.add(item.getNetPayable());
                // Rounding is summed with its sign and shown as an absolute value. For example,
                // -0.30 and +0.10 give -0.20, shown as 0.20; if they cancel to zero the rounding
                // row is hidden.
                totalExpensesRounding = totalExpensesRounding.add(item.getRounding());


                expenseItems.add("<tr style=\"border: 1px solid #CDCDCD; height: 30px;\">\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">"+//ITEM
                        ledger+
                        "</td>\n"+
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; text-align: right; padding-right: 5px;vertical-align:middle\">"+
                        expenseAmount+
                        "</td>\n"+
                        "</tr>");

            }

            String jTemplate = null;
            //start of replacing mid template tax&no tax

            final int numberOfExpenses = BL_RPT_Management.getEODNumberOfExpenses(startDateTime, endDateTime, createdBy, null);

            ArrayList<TaxSummary> taxTotal = BL_RPT_Management.getEODOperatingExpensesTax(startDateTime, endDateTime, createdBy, null);

            StringBuilder expTaxLines = new StringBuilder();
            BigDecimal ExpensesTaxTotal = BigDecimal.ZERO;
            // The two middle templates differ only in whether @ExpenseTaxDetails@ becomes a tax
            // summary section or an empty string.
            if (taxTotal != null && !taxTotal.isEmpty()) {
                String jbTemplateMid = "<tr> <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                        "@ExpensesSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                        "@ExpenseSalesSubtitle@\n" +
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                        "@ExpenseAmountSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseLines@\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style= \"text-align:left; vertical-align:middle;font-size: 12px; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalExpenseGrossSalesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalExpenseGross@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@totalTaxETemplate@\n" +

                        "@expenseRoundingETemplate@\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:5px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style=\"width:0%;\"></td>\n" +
                        "<td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                        "<tr>\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalNetExpensesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalNetExpenses@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseTaxDetails@ ";
                jbTemplateMid = jbTemplateMid.replace("@ExpenseTaxDetails@",
                        "    <tr>\n" +
                                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                                "            @TaxSummarySubtitle@\n" +
                                "        </td>\n" +
                                "    </tr>\n" +
                                "<tr>\n" +
                                "        <td>\n" +
                                "        \n" +
                                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                                "                   >\n" +
                                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                                "                        Tax\n" +
                                "                    </td>\n" +
                                "                    \n" +
                                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                                "                        Amount\n" +
                                "                    </td>\n" +
                                "                </tr>\n" +
                                "            </table>\n" +
                                "   \n" +
                                "   </tr>\n" +
                                "        </td>    <tr>\n" +
                                "        <td>\n" +
                                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                                "                @SalesHeaderTaxes@\n" +
                                "            </table>\n" +
                                "        </td>\n" +
                                "    </tr>\n" +
                                "    <tr>\n" +
                                "        <td>\n" +
                                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                                "                <tr>\n" +
                                "                    <td style=\"width:00%;\"></td>\n" +
                                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                                "                </tr>\n" +
                                "            </table>\n" +
                                "        </td>\n" +
                                "    </tr>\n" +
                                "    <tr>\n" +
                                "        <td>\n" +
                                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                                "                <tr>\n" +
                                "                    <tr>\n" +
                                "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                                "@TotalTaxSubtitle@:</td>\n" +
                                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                                "                        @TotalTaxSummary@\n" +
                                "                    </td>\n" +
                                "                </tr>\n" +
                                "            </table>\n" +
                                "        </td>\n" +
                                "    </tr>");
                // Same renaming as for returns: without it the expense tax section would be filled
                // with the sales @TotalTaxSummary@ value when the map is applied.
                jbTemplateMid = jbTemplateMid.replace("@TotalTaxSummary@", "@TotalExpensesTaxSummary@");
                jbTemplateMid = jbTemplateMid.replace("@TotalTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
                jbTemplateMid = jbTemplateMid.replace("@TaxSummarySubtitle@", context.getString(R.string.template_subtitle_expenses_tax_summary));
                jTemplate = jbTemplateMid;
            } else {
                String jbTemplateMidno = "<tr> <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                        "@ExpensesSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%; margin-top: 20px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; font-weight: bold; padding-left: 5px;vertical-align:middle;\">\n" +
                        "@ExpenseSalesSubtitle@\n" +
                        "</td>\n" +
                        "<td style=\"border: 1px solid #CDCDCD;width: 50%; text-align: right; font-weight: bold; padding-right: 5px;vertical-align:middle\">\n" +
                        "@ExpenseAmountSubtitle@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseLines@\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style= \"text-align:left; vertical-align:middle;font-size: 12px; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalExpenseGrossSalesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalExpenseGross@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@totalTaxETemplate@\n" +

                        "@expenseRoundingETemplate@\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:5px;width:100%;\">\n" +
                        "<tr>\n" +
                        "<td style=\"width:0%;\"></td>\n" +
                        "<td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "<tr>\n" +
                        "<td>\n" +
                        "<table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                        "<tr>\n" +
                        "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                        "@TotalNetExpensesSubtitle@:\n" +
                        "</td>\n" +
                        "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "@TotalNetExpenses@\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "</table>\n" +
                        "</td>\n" +
                        "</tr>\n" +
                        "@ExpenseTaxDetails@ ";

                jbTemplateMidno = jbTemplateMidno.replace("@ExpenseTaxDetails@","");
                jTemplate = jbTemplateMidno;
            }
            //end of replacing mid template tax&no tax

            for (TaxSummary existingTax : taxTotal) {
                // Each expense tax is added to the tax total and listed by name. EX# keys keep
                // these apart from the sales and return taxes.
                ExpensesTaxTotal = ExpensesTaxTotal.add(existingTax.getTax());
                expTaxLines.append("<tr>\n").
                        append("    <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">").
                        append(existingTax.getTaxName()).
                        append(":</td>\n");
                expTaxLines.append( "    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "        ").append(ValueFormatter.convertTo2DecimalString(context, existingTax.getTax())).append("\n").append(
                        "    </td>\n").append(
                        "</tr>");

                reportLabelAndValues.put("EX#" + existingTax.getTaxName(), ValueFormatter.convertTo2DecimalString(context, existingTax.getTax()));
            }
            reportLabelAndValues.put("ExpenseTaxSize;;", "" + taxTotal.size());
            // @SalesHeaderTaxes@ exists only in the taxed variant. In the other variant this
            // replace leaves the template unchanged.
            jTemplate = jTemplate.replace("@SalesHeaderTaxes@", expTaxLines.toString());

            reportLabelAndValues.put("@ExpenseLines@", TextUtils.join("\r\n", expenseItems));

            reportLabelAndValues.put("@TotalExpenseGross@", ValueFormatter.convertTo2DecimalString(context, totalExpensesGross));
            reportLabelAndValues.put("@TotalExpensesTaxSummary@", ValueFormatter.convertTo2DecimalString(context, ExpensesTaxTotal));
            reportLabelAndValues.put("@TotalNetExpenses@", ValueFormatter.convertTo2DecimalString(context, totalNetExpenses));
            // The absolute value is shown, matching the check that hides the row when the summed
            // rounding is zero.
            reportLabelAndValues.put("@TotalExpensesRounding@", ValueFormatter.convertRoundingTo2DecimalString(context, totalExpensesRounding.abs()));
            //Start of Payment Disbursed
            reportLabelAndValues.put("@ExpensesPaymentLines@", TextUtils.join("\r\n", expensesPaymentLines));

            reportLabelAndValues.put("@TotalDueExpenses@", ValueFormatter.convertTo2DecimalString(context, totalExpensesDue));

            String jbTemplate = null;

            // The expense tax row is added only for a positive tax total.
            if (ExpensesTaxTotal.doubleValue() > 0) {
                jbTemplate = jTemplate.replace("@totalTaxETemplate@", "    <tr>\n" +
                        "        <td>\n" +
                        "            <table style=\"margin-top:10px;width:100%;\">\n" +
                        "                <tr>\n" +
                        "                    <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                        "                        @TotalExpensesTaxSubtitle@:\n" +
                        "                    </td>\n" +
                        "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                        "                        @TotalExpensesTaxSummary@\n" +
                        "                    </td>\n" +
                        "                </tr>\n" +
                        "            </table>\n" +
                        "        </td>\n" +
                        "    </tr>\n");
            }else{
                jbTemplate = jTemplate.replace("@totalTaxETemplate@","");
            }
            // The rounding row is shown when the summed rounding is nonzero in either direction.
            if (totalExpensesRounding.abs().doubleValue() > 0) {
                jbTemplate = jbTemplate.replace("@expenseRoundingETemplate@", " <tr> <td> <table style=\"margin-top:10px;width:100%;\"> <tr> <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\"> @TotalExpensesRoundingSubtitle@: </td> <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\"> @TotalExpensesRounding@ </td> </tr> </table> </td> </tr> ");
            }else{
                jbTemplate = jbTemplate.replace("@expenseRoundingETemplate@","");
            }

            jbTemplate = jbTemplate.replace("@ExpensesSubtitle@", context.getString(R.string.txt_expenses));

            jbTemplate = jbTemplate.replace("@TotalNetExpensesSubtitle@", context.getString(R.string.expenses_netexpenses_subtitle));
            jbTemplate = jbTemplate.replace("@TotalExpenseGrossSalesSubtitle@", context.getString(R.string.expenses_expenses_gross_subtitle));
            jbTemplate = jbTemplate.replace("@ExpenseNetPayableSubtitle@", context.getString(R.string.expenses_net_payable_subtitle));

            jbTemplate = jbTemplate.replace("@ExpenseAmountSubtitle@", context.getString(R.string.amount));
            jbTemplate = jbTemplate.replace("@ExpenseCategorySubtitle@", context.getString(R.string.expense_ledger));
            jbTemplate = jbTemplate.replace("@ExpenseSalesSubtitle@", context.getString(R.string.expense_ledger));
            jbTemplate = jbTemplate.replace("@TotalExpensesPaymentReceivedSubtitle@", context.getString(R.string.expenses_total_payment_received));
            jbTemplate = jbTemplate.replace("@TotalDueExpensesSubtitle@", context.getString(R.string.expenses_total_due));
            jbTemplate = jbTemplate.replace("@TotalExpensesRoundingSubtitle@", context.getString(R.string.template_subtitle_rounding));

            jbTemplate = jbTemplate.replace("@TotalExpensesTaxSubtitle@", context.getString(R.string.template_subtitle_total_tax));
            // The value pass comes after every subtitle, so map values fill what is left.
            jbTemplate = replaceTemplateContentLabelWithValues(jbTemplate, reportLabelAndValues);
            jbTemplate = jbTemplate.replace("@ExpensesDetails@", jbTemplate);
            jbExpensesTemplate = jbTemplate;

            hasExpenses =  true;
            // Uses the separate count, not the size of the fetched list.
            reportLabelAndValues.put("ExpenseSize;;", ""+numberOfExpenses);
        }

        //END EXPENSES PART

        ///BEGIN OF Payment Disbursement

        String payDisbursement = "    <tr>\n" +
                "        <td style=\"padding:5px;padding-left:10px;text-align:left;font-size:16px;font-weight:bold;\">\n" +
                "            @PaymentDisbursedSubtitle@\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "<tr>\n" +
                "        <td>\n" +
                "        \n" +
                "         <table style= \"width: 100%; text-align:center;margin-top: 5px;border-spacing: 0;border-collapse: collapse;border: 1px solid #000000;\"\n" +
                "                   >\n" +
                "                <tr style=\"border: 1px solid #000000; background-color: #ffffff; height: 30px;\">\n" +
                "                    <td style=\" text-align:left; vertical-align:middle;font-size: 15px; font-weight: bold; padding-left: 5px;\">\n" +
                "                        Payment Modes\n" +
                "                    </td>\n" +
                "                    \n" +
                "                    <td style=\"text-align: right; vertical-align:middle; font-size: 15px; font-weight: bold; padding-right: 5px;\">\n" +
                "                        Amount\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "   \n" +
                "   </tr>\n" +
                "        </td>    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;\">\n" +
                "                @PaymentDisbursedLines@\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:5px;width:100%;\">\n" +
                "                <tr>\n" +
                "                    <td style=\"width:00%;\"></td>\n" +
                "                    <td style=\"width:100%; color: #000000; border-top: 1px solid;\"></td>\n" +
                "                </tr>\n" +
                "            </table>\n" +
                "        </td>\n" +
                "    </tr>\n" +
                "    <tr>\n" +
                "        <td>\n" +
                "            <table style=\"margin-top:10px;width:100%;margin-bottom:10px;\">\n" +
                "                <tr>\n" +
                "                   <td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">\n" +
                "                        @TotalPaymentDisbursedSubtitle@:\n" +
                "                    </td>\n" +
                "                    <td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">\n" +
                "                        @TotalPaymentDisbursed@\n" +
                "                    </td>\n" +
                "                </tr>\n" +
                "           </table>        </td>\n" +
                "    </tr>\n";
        payDisbursement = payDisbursement.replace("@TotalPaymentDisbursedSubtitle@", context.getString(R.string.template_total_payment_disbursed));
        payDisbursement = payDisbursement.replace("@PaymentDisbursedSubtitle@", context.getString(R.string.template_payment_disbursed));

        // Disbursements are fetched whatever the other sections contain. The result is iterated
        // without a null check.
        ArrayList<ACC_PaymentLine> arrayListCollectionTotal = BL_RPT_Management.getEODPaymentDisbursement(startDateTime, endDateTime, createdBy, null);

        BigDecimal paymentCollectedDisbursedTotal = BigDecimal.ZERO;
        // As with collections, index survives the loop and gives the Wallet entry the next free
        // key slot. Three disbursement lines put Wallet under getDisbursePaymentModeCode3.
        int index;
        for(index = 0; index < arrayListCollectionTotal.size(); index++){
            ACC_PaymentLine paymentCollection = arrayListCollectionTotal.get(index);
            reportLabelAndValues.put("getDisbursePaymentModeCode"+index,paymentCollection.getPaymentModeCode());
            reportLabelAndValues.put("getDisburseTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()));
            // As with collections, the total adds truncated amounts while the rows show the
            // two-decimal strings.
            paymentCollectedDisbursedTotal = paymentCollectedDisbursedTotal.add(ValueFormatter.truncateAmountToCurrencyDecimal(context, paymentCollection.getTransactionAmount()));
            expensesPaymentLines.add(
                    "<tr>\n" +
                            "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                            paymentCollection.getPaymentModeCode() + ":</td>\n" +
                            "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                            ValueFormatter.convertTo2DecimalString(context, paymentCollection.getTransactionAmount()) +
                            "</td>\n" +
                            "</tr>"
            );

        }

        // Amounts refunded to the wallet are listed as an extra disbursement line
        if (returnsTotal != null && (returnsTotal.getOnAccountAmount() != null)
                && (returnsTotal.getOnAccountAmount().compareTo(BigDecimal.ZERO)) > 0) {

            // The wallet amount is both listed and added to the disbursed total. The same
            // on-account amount is also part of the returns total.
            reportLabelAndValues.put("getDisbursePaymentModeCode"+index,"Wallet");
            reportLabelAndValues.put("getDisburseTransactionAmount"+index, ValueFormatter.convertTo2DecimalString(context, returnsTotal.getOnAccountAmount()));
            paymentCollectedDisbursedTotal = paymentCollectedDisbursedTotal.add(ValueFormatter.truncateAmountToCurrencyDecimal(context, returnsTotal.getOnAccountAmount()));
            expensesPaymentLines.add(
                    "<tr>\n" +
                            "<td style=\" text-align:left; vertical-align:middle;font-size: 12px;; font-weight: bold; padding-left: 5px;\">" +
                            "Wallet" + ":</td>\n" +
                            "<td style=\"text-align:right;padding-right:5px;padding-top:5px;font-weight:bold; width:20%;\">" +
                            ValueFormatter.convertTo2DecimalString(context, returnsTotal.getOnAccountAmount()) + "</td>\n" + "</tr>");


        }
        // DisbursedSize includes the Wallet row, while PaymentDisburseSize counts only the fetched
        // payment lines. They differ by one when a positive on-account amount exists.
        reportLabelAndValues.put("DisbursedSize;;", ""+expensesPaymentLines.size());
        reportLabelAndValues.put("PaymentDisburseSize;;", ""+arrayListCollectionTotal.size());
        reportLabelAndValues.put("@PaymentDisbursedLines@", TextUtils.join("\r\n", expensesPaymentLines));
        reportLabelAndValues.put("@TotalPaymentDisbursed@", ValueFormatter.convertTo2DecimalString(context, paymentCollectedDisbursedTotal));


        // Filled regardless of the flags. Whether it is used is decided when the report is
        // assembled.
        String disbursmntPart = replaceTemplateContentLabelWithValues(payDisbursement, reportLabelAndValues);


        // drawCount is read back from the DisbursedSize entry, so it counts rendered rows
        // including Wallet.
        final int drawCount =  ValueFormatter.convertToInt(reportLabelAndValues.get("DisbursedSize;;"));

        if (generatedReport != null) {
            // Each section string has already been through its own value pass, so it is inserted
            // as it is. A section whose flag is false collapses to an empty string.
            generatedReport = generatedReport.replace("@PaymentDetails@", hasPayments ? jbPartialTemplate : "");
            generatedReport = generatedReport.replace("@ProductSalesDetails@", hasSales ? jbSalesPartialTemplate : "");
            // The disbursement section appears only when there are expenses or returns and at
            // least one disbursement row, including the Wallet row. Disbursement lines on a day
            // with neither are left out.
            generatedReport = generatedReport.replace("@PaymentDisbursed@", ((hasExpenses || hasReturns) && drawCount != 0) ? disbursmntPart : "");
            generatedReport = generatedReport.replace("@ExpensesDetails@", hasExpenses ? jbExpensesTemplate : "");
            generatedReport = generatedReport.replace("@ReturnDetails@", hasReturns ? jbREturnPartialTemplate : "");

            // Several optional rows in the returns section are written with backslash-escaped
            // quotes, so the assembled HTML holds a backslash before each quote there. Stripping
            // every backslash here turns those into plain quotes. It also removes any backslash
            // that came from data, such as product, ledger or tax names.
            generatedReport = generatedReport.replace("\\", "");
        }

        // Payments or disbursements on their own do not produce a report. Without sales, expenses
        // or returns the result is null.
        return (hasSales || hasExpenses || hasReturns) ? generatedReport : null;
    }
}
