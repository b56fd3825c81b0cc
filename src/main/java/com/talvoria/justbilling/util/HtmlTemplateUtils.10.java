package com.talvoria.justbilling.util;

import android.content.Context;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HtmlTemplateUtils {

    /*
     * Fills the template with the operating expense, its payment modes and its tax rows.
     */
    public static String getExpenseInvoice(Context context, VU_ACC_OperatingExpense expense, ArrayList<ACC_PaymentLine> paymentLines, String templateContent, String templateName) {
        // Fills organization and branch details into the raw template, with no customer passed.
        // Every later step works on this result, not on templateContent.
        String orgAddress = ReceiptHelper.getOrganizationandCustomerDetailsforPDF(context, templateContent, null, BL_UMX_Management.getMyBranchDetails(context, null), BL_APP_Management.getOrganizationDetails(context));

        // The "inv" static field replacement runs on the already filled text, so later
        // placeholders must survive it.
        String html = HtmlTemplateUtils.getStaticFieldInchDataReplaced(context, orgAddress, "inv");

        html = html.replace("@voucherno@", "Voucher No.: " + expense.getExpenseVoucherNo());
        html = html.replace("@ExpenseDate@", "Expense Date: " + ValueFormatter.formatTemplateDatePrint(expense.getExpenseDate()));
        // The created date goes in without a label, unlike the voucher number and the expense
        // date.
        html = html.replace("@CreatedDate@", ValueFormatter.formatTemplateDatePrint(expense.getCreatedDate()));

        // An empty or null payee removes the placeholder, so no "Payment To:" label is left
        // hanging.
        if(ValidationHelper.isNullOrEmpty(expense.getPaymentTo())){
            html  = html.replace("@paymentTo@","");
        }else{
            html  = html.replace("@paymentTo@","Payment To:" + expense.getPaymentTo());
        }


        // The prefix check is case-sensitive. Only names beginning with exactly "A4" get the wide
        // layout, and that choice is repeated below for the line row and the payment table.
        if (templateName.startsWith("A4")) {
            html  = html.replace("@HeaderLines@", TemplateUtilsStatic.getCompanyDetails(context, false));
        }else{
            html  = html.replace("@HeaderLines@", TemplateUtilsStatic.getCompanyDetails(context, true));
        }


        StringBuilder linesBuilder = new StringBuilder();
        // Holds the separate tax rows. It stays empty for A4 templates, and its content decides
        // whether @TaxModes@ is shown.
        StringBuilder taxtBuilder =new StringBuilder();
        // A4 templates get one seven-cell row: details, amount, the three taxes, rounding and net
        // payable. The widths are 20 + 20 + 5 × 12 = 100%. Rounding goes in as the raw value,
        // while the other amounts go through the currency formatter.
        if(templateName.startsWith("A4")) {

            String line = "  <tr style=\"border: 1px solid #CDCDCD; background-color: #FFFFFF; height: 30px;\">\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%;color:black; font-size: 12px; font-weight: bold; padding-left: 5px;\">\n" +
                    expense.getExpenseDetails()+
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getExpenseAmount()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getTax1()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getTax2()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getTax3()) +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    expense.getRounding() +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding-left: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getNetPayable()) +
                    "                </td>\n" +
                    "            </tr>";

            linesBuilder.append(line);
        }else{
            // Narrow templates print only details and net payable in the line row. The taxes are
            // listed separately through @TaxModes@.
            String line = "  <tr style=\"border: 1px solid #CDCDCD; background-color: #FFFFFF; height: 30px;\">\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 20%;color:black; font-size: 12px; font-weight: bold; padding: 5px;\">\n" +
                    expense.getExpenseDetails() +
                    "                </td>\n" +
                    "                <td style=\"border: 1px solid #CDCDCD;width: 12%; color:black;font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                    ValueFormatter.convertToCurrencyString(context, expense.getNetPayable()) +
                    "                </td>\n" +
                    "            </tr>";

            linesBuilder.append(line);


            String tax1 ="";
            // The tax name lookup runs only when the expense carries this tax ID. The amount
            // beside it is printed as the raw number, not through the currency formatter.
            if(!ValidationHelper.isNullOrEmpty(expense.getTaxID1())){
                tax1=  tax1+"<tr>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        BL_SAL_Management.getTaxInfo(context,expense.getTaxID1(),null).getTaxName() +
                        "                                            </td>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        expense.getTax1() +
                        "                                            </td>\n" +
                        "                                        </tr>";
            }


            String tax2 ="";
            if(!ValidationHelper.isNullOrEmpty(expense.getTaxID2())){
                tax2=  tax2+"<tr>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        BL_SAL_Management.getTaxInfo(context,expense.getTaxID2(),null).getTaxName() +
                        "                                            </td>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        expense.getTax2() +
                        "                                            </td>\n" +
                        "                                        </tr>";
            }


            String tax3 ="";
            if(!ValidationHelper.isNullOrEmpty(expense.getTaxID3())){
                tax3=  tax3+"<tr>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        BL_SAL_Management.getTaxInfo(context,expense.getTaxID3(),null).getTaxName() +
                        "                                            </td>\n" +
                        "                                            <td style=\"border: 1px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding: 5px;\">\n" +
                        expense.getTax3() +
                        "                                            </td>\n" +
                        "                                        </tr>";
            }

            // A tax row is kept only when its amount is above zero. A tax ID with a zero or
            // negative amount prints nothing. An amount without a tax ID also prints nothing,
            // because that row string stayed empty.
            if(expense.getTax1().doubleValue() > 0){
                taxtBuilder.append(tax1);
            }
            if(expense.getTax2().doubleValue() > 0){
                taxtBuilder.append(tax2);
            }
            if(expense.getTax3().doubleValue() > 0){
                taxtBuilder.append(tax3);
            }
        }




        // @InvoiceLines@ always receives exactly one row built from the expense itself, never one
        // row per item.
        html = html.replace("@InvoiceLines@", linesBuilder.toString());



        StringBuilder paymentbuilder = new StringBuilder();
        // Breakups come from the payment lines passed in. An empty list leads to the "Net Payable"
        // wording further down.
        ArrayList<PaymentBreakup> list = getPaymentCards(context, paymentLines);
        // All cash payments are shown together as a single row
        BigDecimal amount = BigDecimal.ZERO;
        // The first pass only totals the cash entries. Cash entries of 100 and 50 later print as
        // one Cash row of 150, placed where the first cash entry appears in the list.
        for (int i = 0; i < list.size(); i++) {
            PaymentBreakup breakup = list.get(i);
            if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CASH.getValue())) {
                amount = amount.add(breakup.getAmount());
            }
        }

        // Makes sure the combined cash row is emitted at most once per document.
        boolean isCashPrinted = false;

        for (int i = 0; i < list.size(); i++) {
            PaymentBreakup breakup = list.get(i);
            // Starts empty, so a mode that matches none of the branches below adds nothing to the
            // table. A repeated cash entry also adds nothing.
            String payment = "";
            if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CARD.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.CARD.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "CardNo:" + breakup.getCardNumber() +
                        "                                                    </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CHEQUE.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.CHEQUE.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "BankName:" + breakup.getBankName() +
                        "                                                    </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.BANK.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.BANK.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "BankName:" + breakup.getBankName() +
                        "                                                    </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.VOUCHER.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.VOUCHER.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            }  else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.CASH.getValue())) {
                // Only the first cash entry emits the combined row. Every later cash entry appends
                // an empty string.
                if (isCashPrinted == false) {
                    if(amount.doubleValue() > 0) {
                        payment = "  <tr>\n" +
                                "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                                Enumerators.PaymentMode.CASH.getValue() +
                                "                                                    </td>\n" +
                                "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                                "                                                     </td>\n" +
                                "\n" +
                                "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                ValueFormatter.convertToCurrencyString(context, amount) +
                                "                                                    </td>\n" +
                                "                                                </tr>";

                    }
                    // The flag is set even when the cash total is zero or negative. In that case
                    // no cash row is printed at all, rather than one row per entry.
                    isCashPrinted = true;
                }
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.ONGOMPOS.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.ONGOMPOS.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.ONGOWALLET.getValue())) {
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        Enumerators.PaymentMode.ONGOWALLET.getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            } else if (breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.PAYTM.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.MOBIKWIK.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.FREECHARGE.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.AIRTELMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.OLAMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.BHIM.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.AADHAARPAYMENT.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.GPAY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.VODACASH.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.G_MONEY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.ZEEPAY.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.VODAFONE.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.GHQR.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.E_ZWICH.getValue()) ||
                    breakup.getPaymentMode().getValue().equals(Enumerators.PaymentMode.INSTAMOJO.getValue()) ) {
                // These modes share a single layout, so the row label is the mode's own value and
                // the Details cell is left blank.
                payment = "  <tr>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        breakup.getPaymentMode().getValue() +
                        "                                                    </td>\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                        "                                                     </td>\n" +
                        "\n" +
                        "                                                    <td style=\"border-left: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                        ValueFormatter.convertToCurrencyString(context, breakup.getAmount()) +
                        "                                                    </td>\n" +
                        "                                                </tr>";
            }

            paymentbuilder.append(payment);
        }

        // The wide payment table, used for A4 templates. Both this and the narrow variant are
        // always built around the same payment rows, and only one is inserted.
        String paymentmode = "<tr>\n" +
                "    <td>\n" +
                "        <table style=\"width: 100%;\">\n" +
                "            <tr>\n" +
                "                <td style=\"width: 70%;\">\n" +
                "\n" +
                "                    <table style=\"width: 100%;margin-bottom:10px;\">\n" +
                "                        <b>PaymentModes</b>\n" +
                "                        <tr>\n" +
                "                            <td>\n" +
                "                                <table style=\"width: 100%;border-collapse:collapse;\">\n" +
                "                                    <tr>\n" +
                "                                        <td style=\"width: auto;border-collapse:collapse;\">\n" +
                "\n" +
                "                                            <table style=\" border: 1px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                "                                                <tr>\n" +
                "                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                        Payment Mode\n" +
                "                                                    </td>\n" +
                "                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                        Details\n" +
                "                                                    </td>\n" +
                "\n" +
                "                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                        Amount\n" +
                "                                                    </td>\n" +
                "                                                </tr>\n" +
                paymentbuilder.toString() +
                "                                            </table>\n" +
                "                                        </td>\n" +
                "                                    </tr>\n" +
                "                                </table>\n" +
                "                            </td>\n" +
                "                        </tr>\n" +
                "                    </table>\n" +
                "                </td>\n" +
                "                <td style=\"width: 65%;\">\n" +
                "                    <table>\n" +
                "                        <tr>\n" +
                "                            <td></td>\n" +
                "                        </tr>\n" +
                "                    </table>\n" +
                "                </td>\n" +
                "            </tr>\n" +
                "        </table>\n" +
                "    </td>\n" +
                "</tr>";

        // The narrow payment table, used for every template whose name does not start with "A4".
        String paymentmodeNarrow = " <tr>\n" +
                "                    <td>\n" +
                "                        <table style=\"width: 70%;\">\n" +
                "                            <tr>\n" +
                "                                <td style=\"width: 70%;\">\n" +
                "\n" +
                "                                    <table style=\"width: 70%;margin-bottom:10px;\">\n" +
                "                                        <b>PaymentModes</b>\n" +
                "                                        <tr>\n" +
                "                                            <td>\n" +
                "                                                <table style=\"width: 100%;border-collapse:collapse;\">\n" +
                "                                                    <tr>\n" +
                "                                                        <td style=\"width: auto;border-collapse:collapse;\">\n" +
                "\n" +
                "                                                            <table style=\" border: 1px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                "                                                                <tr>\n" +
                "                                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                                        Payment Mode\n" +
                "                                                                    </td>\n" +
                "                                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: left; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                                        Details\n" +
                "                                                                    </td>\n" +
                "\n" +
                "                                                                    <td style=\"border: 1px solid #000000;width: 40%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                "                                                                        Amount\n" +
                "                                                                    </td>\n" +
                "                                                                </tr>\n" +
                paymentbuilder.toString() +
                "                                                            </table>\n" +
                "                                                        </td>\n" +
                "                                                    </tr>\n" +
                "                                                </table>\n" +
                "                                            </td>\n" +
                "                                        </tr>\n" +
                "                                    </table>\n" +
                "                                </td>\n" +
                "                            </tr>\n" +
                "                            <tr>\n" +
                "                                <td style=\"width: 0%;\">\n" +
                "                                    <table>\n" +
                "                                        <tr>\n" +
                "                                            <td></td>\n" +
                "                                        </tr>\n" +
                "                                    </table>\n" +
                "                                </td>\n" +
                "                            </tr>\n" +
                "                        </table>\n" +
                "                    </td>\n" +
                "                </tr>";

        // A non-empty list always prints the payment table, even when every row came out blank,
        // such as when the only payments are cash totalling zero. An empty list drops the block
        // entirely.
        if (!list.isEmpty()) {
            if (templateName.startsWith("A4")) {
                html = html.replace("@PaymentModes@", paymentmode);
            } else {
                html = html.replace("@PaymentModes@", paymentmodeNarrow);
            }
        } else {
            html = html.replace("@PaymentModes@", "");
            // With no payments listed, every literal "Net Paid" in the document is relabelled, so
            // the total reads as an amount payable. This is a plain text match across the whole
            // page, not a placeholder.
            html = html.replace("Net Paid","Net Payable");
        }


        String taxSpacer;
        // The spacer is a cell in the same row as the tax table, so it and the 50% tax cell
        // together fill the width.
        if (templateName.startsWith("2I")) {
            taxSpacer = "";
        } else {
            // Only templates whose name starts with "2I" get no spacer cell. Every other template
            // gets a 50% empty cell first, which pushes the tax table into the right half.
            html = html.replace("@PaymentModes@", paymentmodeNarrow);
            taxSpacer = " <td style=\"width: 50%;\"></td>";
        }

        String tax = " <tr>\n" +
                "                    <td>\n" +
                "                        <table style=\"width: 100%;\">\n" +
                "                            <tr>\n" +
                taxSpacer +
                "                                <td style=\"width: 50%;\">\n" +
                "                                    <table style=\" border: 1px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                taxtBuilder.toString()+
                "                                    </table>\n" +
                "                                </td>\n" +
                "                            </tr>\n" +
                "                        </table>\n" +
                "                    </td>\n" +
                "                </tr>";

        // Only non-A4 templates ever fill taxtBuilder. For A4 the taxes already sit in the line
        // row, and @TaxModes@ is always removed.
        if (!ValidationHelper.isNullOrEmpty(taxtBuilder.toString())) {
            html = html.replace("@TaxModes@", tax);
        } else {
            html = html.replace("@TaxModes@", "");
        }


        // Net Paid is the net payable minus what is still due. For example, a net payable of
        // 1000.00 with a current due of 250.00 prints 750.00.
        html = html.replace("@NetPaid@", ValueFormatter.convertToCurrencyString(context,
                expense.getNetPayable().subtract(expense.getCurrentDue())));
        // The Current Due box is added only when the due is above zero. Zero or a negative due
        // removes the placeholder. compareTo ignores scale, so 0.00 also counts as zero.
        html = html.replace("@CurrentDue@",expense.getCurrentDue().compareTo(new BigDecimal(0))>0?
                "<table style=\" border: 2px solid #000000;width: 100%;border-collapse:collapse; margin-top: 10px;border-spacing: 0;\">\n" +
                                        "                                        <tr>\n" +
                                        "                                            <td style=\"border: 2px solid #000000;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                        "                                                Current Due\n" +
                                        "                                            </td>\n" +
                                        "                                            <td style=\"border: 1px solid #CDCDCD;width: 15%; font-size: 12px; text-align: right; font-weight: bold; padding-right: 5px;\">\n" +
                                        "                                                " + ValueFormatter.convertToCurrencyString(context, expense.getCurrentDue()) +
                                        "\n" +
                                        "                                            </td>\n" +
                                        "                                        </tr>\n" +
                                        "\n" +
                                        "                                    </table>":"");


        return html;
    }


}
