package com.talvoria.justbilling.util;

import android.content.Context;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import java.util.ArrayList;

public class HtmlTemplateUtils {

    /**
     * Builds one PaymentBreakup per payment for the receipt. Cash, ONGOMPOS and ONGOWALLET lines
     * are added straight from their line amount. Card, gateway, cheque, bank transfer and voucher
     * lines are first collected as IDs and then read from their own tables. Breakups therefore
     * come out in this order: direct modes in line order, then cards, gateways, cheques, bank
     * transfers and vouchers.
     */
    public static ArrayList<PaymentBreakup> getPaymentCards(Context context, ArrayList<ACC_PaymentLine> paymentLines) {
        ArrayList<PaymentBreakup> paymentBreakups = new ArrayList<>();
        ArrayList<String> cardIDs = new ArrayList<>();
        ArrayList<String> gateWayIDs = new ArrayList<>();
        ArrayList<String> cheques = new ArrayList<>();
        ArrayList<String> bankTransferIDs = new ArrayList<>();
        ArrayList<String> voucherIDs = new ArrayList<>();
        // A null or empty line list skips every query and returns an empty list.
        if (paymentLines != null && !paymentLines.isEmpty()) {


            for (int i = 0; i < paymentLines.size(); i++) {
                ACC_PaymentLine paymentByCard = paymentLines.get(i);
                // Every branch compares the stored mode code of the same line. A line whose code
                // matches no branch adds no breakup and no ID.
                if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.CARD.getValue()))
                    cardIDs.add(String.valueOf(paymentByCard.getCardID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.CHEQUE.getValue()))
                    cheques.add(String.valueOf(paymentByCard.getChequeID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.BANK.name()))
                    bankTransferIDs.add(String.valueOf(paymentByCard.getBankTransferID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.VOUCHER.getValue()))
                    voucherIDs.add(String.valueOf(paymentByCard.getGiftVoucherID()));
                else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue())) {
                    // Direct modes have no detail table, so the breakup carries no reference
                    // number and no bank fields.
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getTransactionAmount(), Enumerators.PaymentMode.CASH, true, null, null);
                } else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOMPOS.getValue())) {
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getTransactionAmount(), Enumerators.PaymentMode.ONGOMPOS, true, null, null);
                } else if (paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOWALLET.getValue())) {
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getTransactionAmount(), Enumerators.PaymentMode.ONGOWALLET, true, null, null);
                } else if (    // get the transactionID of the gateway
                        paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.PAYTM.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.MOBIKWIK.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.FREECHARGE.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.OLAMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.BHIM.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.AADHAARPAYMENT.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.GPAY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.VODACASH.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.G_MONEY.name().replace("_", "-"))
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.ZEEPAY.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.VODAFONE.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.GHQR.name())
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.E_ZWICH.name().replace("_","-"))
                                || paymentByCard.getPaymentModeCode().equals(Enumerators.PaymentMode.INSTAMOJO.name())
                ) {

                    // Only the gateway transaction ID is kept here. The mode that is shown comes
                    // from the gateway row read further down, not from this line's code.
                    gateWayIDs.add(String.valueOf(paymentByCard.getGatewayTransactionID()));
                }
            }

            // The guard keeps the query from being built as "CardID IN ()", which is not valid
            // SQL. With card IDs "5" and "9" the filter reads "CardID IN (5,9)".
            if (!cardIDs.isEmpty()) {
                ArrayList<ACC_PaymentByCard> paymentByCards = DBOperations.getData(context, "ACC_PaymentByCards", null, "CardID IN (" + TextUtils.join(",", cardIDs) + ")", null, null, ACC_PaymentByCard.class, null);
                if (paymentByCards != null && !paymentByCards.isEmpty()) {
                    // One breakup per card row returned. Rows come from the table, so the amount
                    // is the card row's amount, not the line's transaction amount.
                    for (int i = 0; i < paymentByCards.size(); i++) {
                        ACC_PaymentByCard paymentByCard = paymentByCards.get(i);
                        int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                        Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, String.valueOf(paymentByCard.getCardNo()), paymentByCard.getAmount(), Enumerators.PaymentMode.CARD, true, null, null);

                    }
                }
            }

            // Gateway rows are matched on TransactionID, the value collected from
            // getGatewayTransactionID above.
            if (!gateWayIDs.isEmpty()) {
                ArrayList<ACC_PaymentByGateway> paymentByGateways = DBOperations.getData(context, "ACC_PaymentByGateway", null, "TransactionID IN (" + TextUtils.join(",", gateWayIDs) + ")", null, null, ACC_PaymentByGateway.class, null);

                for (int i = 0; i < paymentByGateways.size(); i++) {
                    ACC_PaymentByGateway paymentByGateway = paymentByGateways.get(i);
                    String paymentGatewayMode = paymentByGateway.getPaymentGatewayMode();
                    // stored gateway modes use '-' where the enum names use '_'
                    if (paymentGatewayMode.equals("G-MONEY"))
                        paymentGatewayMode = "G_MONEY";
                    if (paymentGatewayMode.equals("E-ZWICH"))
                        paymentGatewayMode = "E_ZWICH";
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    // findByValue receives the underscore form restored just above. That mapping
                    // and the replace("_", "-") checks in the first loop have to change together,
                    // or G-MONEY and E-ZWICH payments will not match.
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, String.valueOf(paymentByGateway.getTransactionID()), paymentByGateway.getAmount(), Enumerators.PaymentMode.findByValue(paymentGatewayMode), true, null, null);

                }
            }


            // Cheques carry no reference number, but they pass the bank name and the org account
            // number on to the breakup.
            if (!cheques.isEmpty()) {
                ArrayList<ACC_PaymentByCheque> paymentByCards = DBOperations.getData(context, "ACC_PaymentByCheques", null, "ChequeID IN (" + TextUtils.join(",", cheques) + ")", null, null, ACC_PaymentByCheque.class, null);
                for (int i = 0; i < paymentByCards.size(); i++) {
                    ACC_PaymentByCheque paymentByCard = paymentByCards.get(i);
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, null, paymentByCard.getAmount(), Enumerators.PaymentMode.CHEQUE, true, paymentByCard.getBankName(), paymentByCard.getOrgBankAccountNo());
                }
            }
            // Bank transfers pass the payment reference plus the bank fields.
            if (!bankTransferIDs.isEmpty()) {
                ArrayList<ACC_PaymentByBankTransfer> paymentByCards = DBOperations.getData(context, "ACC_PaymentByBankTransfer", null, "BankTransferID IN (" + TextUtils.join(",", bankTransferIDs) + ")", null, null, ACC_PaymentByBankTransfer.class, null);
                for (int i = 0; i < paymentByCards.size(); i++) {
                    ACC_PaymentByBankTransfer paymentByCard = paymentByCards.get(i);
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, paymentByCard.getPaymentReferenceNo(), paymentByCard.getAmount(), Enumerators.PaymentMode.BANK, true, paymentByCard.getBankName(), paymentByCard.getOrgBankAccountNo());
                }
            }
            // Vouchers use the gift voucher number as their reference.
            if (!voucherIDs.isEmpty()) {
                ArrayList<ACC_PaymentByVoucher> paymentByCards = DBOperations.getData(context, "ACC_PaymentByVoucher", null, "GiftVoucherID IN (" + TextUtils.join(",", voucherIDs) + ")", null, null, ACC_PaymentByVoucher.class, null);
                for (int i = 0; i < paymentByCards.size(); i++) {
                    ACC_PaymentByVoucher paymentByCard = paymentByCards.get(i);
                    int breakUpLineID = getPaymentBreakupLineID(paymentBreakups);
                    Payment.paymentModeBreakupLines(paymentBreakups, breakUpLineID, paymentByCard.getGiftVoucherNo(), paymentByCard.getAmount(), Enumerators.PaymentMode.VOUCHER, true, null, null);
                }
            }
        }
        return paymentBreakups;
    }

    /**
     * Returns one more than the largest breakup line ID already in the list, so each new breakup
     * gets a fresh ID even if the IDs have gaps. An empty list gives 1. IDs 1 and 3 give 4. Each
     * call scans the whole list.
     */
    public static int getPaymentBreakupLineID(ArrayList<PaymentBreakup> paymentBreakups) {
        int ID = 0;
        for (int i = 0; i < paymentBreakups.size(); i++) {
            PaymentBreakup paymentBreakup = paymentBreakups.get(i);
            if (paymentBreakup.getBreakupLineID() > ID)
                ID = paymentBreakup.getBreakupLineID();
        }
        return ID + 1;
    }

    public static String getReportTemplate(Context context, ArrayList<VU_SAL_SalesInvoiceReceipt> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoiceLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    /**
     * Uses the shared template but removes its "Detail View" text.
     */
    public static String getReportComplementarySalesTemplate(Context context, ArrayList<VU_RPT_ComplementarySales> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = complementarySalesinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData).replace("Detail View", "");

        return htmlcontent;
    }

    public static String getReportCancelOrderAnalysisTemplate(Context context, ArrayList<VU_RPT_CancelledOrderAnalysis> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");
        // The title is filled in before the line rows go into the template.
        htmlcontent = htmlcontent.replace("@title@", context.getResources().getString(R.string.rpt_cancel_order_analysis));
        String lineData = cancelledOrderAnalysisData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData).replace("Detail View", "");

        return htmlcontent;
    }

    public static String getSerialExpiryReportTemplate(Context context, ArrayList<VU_RPT_SerialExpiry> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = serialExpiryLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getBatchExpiryReportTemplate(Context context, ArrayList<VU_RPT_BatchExpiry> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = batchExpiryLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getReportOrderTemplate(Context context, ArrayList<VU_SAL_SalesOrderReceipts> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoiceOrderLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getReportReturnOrderTemplate(Context context, ArrayList<VU_SAL_ReturnInward> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoiceReturnOrderLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    public static String getReportPurchaseInvoiceTemplate(Context context, ArrayList<VU_PUR_PurchaseInvoice> invoiceReceiptArrayList) {
        String htmlcontent = ReceiptHelper.readTemplate(context, "detailInvoiceReport.html");

        String lineData = invoicePurchaseInvoiceLinesData(context, invoiceReceiptArrayList, htmlcontent);

        htmlcontent = htmlcontent.replace("@invoiceLines@", lineData);

        return htmlcontent;
    }

    /**
     * Builds the sales invoice table as one table row that wraps an inner table. The header has 15
     * cells and every product row also has 15, in the same order. A column added or moved in one
     * place must be added or moved in the other.
     */
    private static String invoiceLinesData(Context context, ArrayList<VU_SAL_SalesInvoiceReceipt> invoiceReceipts, String templateContent) {
        String data =
                "" +
                        " <tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "" +
                        "" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">";
        // header row
        data = data.concat(contentAppendData("Invoice Date"));
        data = data.concat(contentAppendData("Product Code"));
        data = data.concat(contentAppendp("Product")); //ProductName
        data = data.concat(contentAppendData("Category"));

        data = data.concat(contentAppendData("Unit"));
        data = data.concat(contentAppendData("Unit Price"));
        data = data.concat(contentAppendData("Quantity")); //Quantity
        data = data.concat(contentAppendData("Line Price"));

        data = data.concat(contentAppendData("Line Discount"));
        data = data.concat(contentAppendData("Line Discount2"));
        data = data.concat(contentAppendData("Line Discount3"));

        data = data.concat(contentAppendData("LineTax1"));
        data = data.concat(contentAppendData("LineTax2"));
        data = data.concat(contentAppendData("LineTax3"));

        data = data.concat(contentAppendData("Extended Price"));

        data = data.concat(" </tr>");
        // Each invoice gets a full-width title row with its number, followed by its lines. An
        // empty receipt list leaves only the header row.
        for (VU_SAL_SalesInvoiceReceipt invoiceReceipt : invoiceReceipts) {
            String invoiceHeader =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Sales Invoice No.:" + invoiceReceipt.getSalesInvoiceNo() +
                            "        </th>" +
                            "                </tr>\n";
            // Lines are fetched with one query per invoice number, so the query count grows with
            // the number of invoices.
            ArrayList<VU_SAL_SalesInvoiceLinesReceipt> salesInvoiceLinesReceiptArrayList = BL_RPT_Management
                    .getRptSalesReceiptInvoiceLines(context, invoiceReceipt.getSalesInvoiceNo());
            // The invoice title row is added only after its lines are fetched, and always goes
            // above them.
            data = data.concat(invoiceHeader);
            for (VU_SAL_SalesInvoiceLinesReceipt invoiceLine : salesInvoiceLinesReceiptArrayList) {
                // The row tag is opened here and closed after the Extended Price cell. All 15
                // cells in between belong to this one row.
                data = data.concat("<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">"); //ProductLine
                data = data.concat(contentAppendData(ValueFormatter.formatTemplateDatePrint(invoiceLine.getInvoiceDate())));
                data = data.concat(contentAppendData(invoiceLine.getProductCode()));
                data = data.concat(contentAppendp(invoiceLine.getProduct()));
                // A missing category is shown as "-" rather than left blank. The other text cells
                // are passed on unchanged.
                data = data.concat(contentAppendData(invoiceLine.getCateGory() == null ? "-" : invoiceLine.getCateGory()));
                data = data.concat(contentAppendData(invoiceLine.getUnit()));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getUnitPrice())));
                data = data.concat(contentAppendData(String.valueOf(invoiceLine.getQuantity()))); //Quantity
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLinePrice())));//LinePrice

                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineDiscount())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineDiscount2())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineDiscount3())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax1())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax2())));
                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getLineTax3())));

                data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceLine.getExtendedPrice())));//Extended Price
                data = data.concat(" </tr>");
            }

        }

        // Closes the inner table, its cell and its wrapping row, in the reverse of the order they
        // were opened at the top of the method.
        data = "".concat(data.concat("</table> </td> </tr>"));

        return data;
    }

    /**
     * Complementary sales table with three columns: product code, product and quantity. Header and
     * row use the same helper for each column. There is one row per record and no grouping title
     * row.
     */
    private static String complementarySalesinesData(Context context, ArrayList<VU_RPT_ComplementarySales> invoiceReceipts, String templateContent) {
        String data =
                "" +
                        " <tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "" +
                        "" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">";
        // header row
        data = data.concat(contentAppendData("Product Code"));
        data = data.concat(contentAppendp("Product")); //ProductName
        data = data.concat(contentAppendData("Quantity")); //Quantity

        data = data.concat(" </tr>");
        for (VU_RPT_ComplementarySales invoiceReceipt : invoiceReceipts) {
            data = data.concat("<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">"); //ProductLine
            data = data.concat(contentAppendData(invoiceReceipt.getProductCode()));
            data = data.concat(contentAppendp(invoiceReceipt.getProduct()));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.getQuantity()))); //Quantity
            data = data.concat(" </tr>");

        }

        // Uses the same closing sequence as invoiceLinesData, so the fragment fits the same
        // placeholder.
        data = "".concat(data.concat("</table> </td> </tr>"));

        return data;
    }


    /**
     * Cancelled order table with ten columns. The header and each order row list them in the same
     * order: order number, the two dates, product code, product, order type, the three quantities
     * and price.
     */
    private static String cancelledOrderAnalysisData(Context context, ArrayList<VU_RPT_CancelledOrderAnalysis> invoiceReceipts, String templateContent) {
        String data =
                "" +
                        " <tr>\n" +
                        "<td>\n" +
                        "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n" +
                        "" +
                        "" +
                        "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">";
        // header row
        data = data.concat(contentAppendData("Order No"));
        data = data.concat(contentAppendData("Order Date"));
        data = data.concat(contentAppendData("Created Date"));
        data = data.concat(contentAppendData("Product Code"));
        data = data.concat(contentAppendp("Product")); //ProductName
        data = data.concat(contentAppendp("Sales Order Type"));
        data = data.concat(contentAppendData("Ordered Qty"));
        data = data.concat(contentAppendData("Cancelled Qty"));
        data = data.concat(contentAppendData("Quantity")); //Quantity
        data = data.concat(contentAppendData("Price"));

        data = data.concat(" </tr>");
        for (VU_RPT_CancelledOrderAnalysis invoiceReceipt : invoiceReceipts) {
            data = data.concat("<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">"); //ProductLine
            data = data.concat(contentAppendData(invoiceReceipt.OrderNo));
            data = data.concat(contentAppendData(ValueFormatter.formatPrintDate(invoiceReceipt.OrderDate)));
            data = data.concat(contentAppendData(ValueFormatter.formatPrintDate(invoiceReceipt.CreatedDate)));
            // In the row, product code and product go through contentAppenWithLineBreakup, while
            // the header uses contentAppendData and contentAppendp for those columns.
            data = data.concat(contentAppenWithLineBreakup(invoiceReceipt.ProductCode));
            data = data.concat(contentAppenWithLineBreakup(invoiceReceipt.Product));
            data = data.concat(contentAppendp(invoiceReceipt.SalesOrderType));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.OrderedQuantity)));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.CancelledQuantity)));
            data = data.concat(contentAppendData(String.valueOf(invoiceReceipt.Quantity))); //Quantity
            data = data.concat(contentAppendData(ValueFormatter.convertToCurrencyString(context, invoiceReceipt.Price)));
            data = data.concat(" </tr>");

            // The remarks row spans all columns and is placed directly under the order row it
            // belongs to.
            String invoiceHeader =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Remarks :" + invoiceReceipt.Remarks +
                            "        </th>" +
                            "                </tr>\n";
            // It is added only when Remarks is neither null nor empty, so orders without remarks
            // take a single row.
            if (!TextUtils.isEmpty(invoiceReceipt.Remarks))
                data = data.concat(invoiceHeader);
        }

        data = "".concat(data.concat("</table> </td> </tr>"));

        return data;
    }


}
