package com.talvoria.justbilling.util;

import android.content.Context;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import java.util.ArrayList;

/**
 * Builds HTML fragments for report templates. Each list builder returns one table row that holds a
 * nested table, so the template must already be inside an open table where the fragment is placed.
 */
public class HtmlTemplateUtils {



    /**
     * Emits a header row of 15 columns. Then, for each sales order, it emits a title row and one
     * row per order line. An empty list still returns the wrapped header row.
     */
    private static String invoiceOrderLinesData(Context cxt, ArrayList<VU_SAL_SalesOrderReceipts> invoiceReceipt ,String templateContent) {
        String htmlLines = "";

        // Opens a row and a cell and a nested table. tableEnd closes all three in reverse order,
        // so the two must be changed together.
        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // The header labels and the cells built in the loop below are matched by position only.
        // Adding, removing or moving a column means changing both places, or the values shift
        // under the wrong labels.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendData("Invoice Date")  + contentAppendData("Product Code") + contentAppendp("Product") + contentAppendData("Category") + contentAppendData("Unit") + contentAppendData("Unit Price") + contentAppendData("Quantity") + contentAppendData("Line Price") + contentAppendData("Line Discount") + contentAppendData("Line Discount2") + contentAppendData("Line Discount3") + contentAppendData("LineTax1") + contentAppendData("LineTax2") + contentAppendData("LineTax3") + contentAppendData("Extended Price") + " </tr>";

        for(VU_SAL_SalesOrderReceipts item : invoiceReceipt){

            // A colspan of 100 lets the title row stretch across every column, whatever the column
            // count.
            String orderInfo =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Order No.:" + item.getSalesOrderNo() +
                            "        </th>" +
                            "                </tr>\n";


             // Runs one line lookup for each order, so N orders cost N lookups.
             ArrayList<VU_SAL_SalesOrderLineReceipts> receiptLines =BL_RPT_Management.getSalesReportOrderLines(cxt,item.getSalesOrderNo());
             // The title row is added before its lines. An order that has no lines still shows its
             // title row.
             htmlLines += orderInfo;

            for (VU_SAL_SalesOrderLineReceipts lineItem : receiptLines) {
                htmlLines +=
                        "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                                contentAppendData(( ValueFormatter.formatTemplateDatePrint(lineItem.getOrderDate()))) +
                                contentAppendData((lineItem.getProductCode())) +
                                contentAppendp(lineItem.getProduct()) +
                                contentAppendData(((lineItem.getCateGory() == null ? "-": lineItem.getCateGory()))) +
                                contentAppendData((lineItem.getUnit())) +
                                contentAppendData((ValueFormatter.convertToCurrencyString(cxt,lineItem.getUnitPrice()))) +
                                contentAppendData(String.valueOf(lineItem.getQuantity())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLinePrice())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax1())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getExtendedPrice())) + " </tr>";
            }

        }
        // Final order: open the nested table, then the column header, then the order blocks, then
        // close.
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }
    /**
     * Same layout as the sales-order builder, keyed by return number. The three discount columns
     * hold the recovered discounts, and the last column is the return amount. Still 15 columns.
     */
    private static String invoiceReturnOrderLinesData(Context cxt, ArrayList<VU_SAL_ReturnInward> invoiceReceipt ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // Header positions must match the cell order in the loop below.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendData("Invoice Date")  + contentAppendData("Product Code") + contentAppendp("Product") + contentAppendData("Category") + contentAppendData("Unit") + contentAppendData("Unit Price") + contentAppendData("Quantity") + contentAppendData("Line Price") + contentAppendData("DiscountRecovered") + contentAppendData("DiscountRecovered2") + contentAppendData("DiscountRecovered3") + contentAppendData("LineTax1") + contentAppendData("LineTax2") + contentAppendData("LineTax3") + contentAppendData("Return Amount") + " </tr>";

        for(VU_SAL_ReturnInward item : invoiceReceipt){

            String orderInfo =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Return No.:" + item.getReturnInwardNo() +
                            "        </th>" +
                            "                </tr>\n";


            // Runs one return-line lookup for each return.
            ArrayList<VU_SAL_ReturnInwardLine> receiptLines =BL_RPT_Management.getSalesReturnLines(cxt,item.getReturnInwardNo());
            // The title row comes first, even when the return has no lines.
            htmlLines += orderInfo;

            for (VU_SAL_ReturnInwardLine lineItem : receiptLines) {
                htmlLines +=
                        "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                                contentAppendData(( ValueFormatter.formatTemplateDatePrint(lineItem.getReturnInwardDate()))) +
                                contentAppendData((lineItem.getProductCode())) +
                                contentAppendp(lineItem.getProduct()) +
                                contentAppendData(((lineItem.getCateGOry() == null ? "-": lineItem.getCateGOry()))) +
                                contentAppendData((lineItem.getUnit())) +
                                contentAppendData((ValueFormatter.convertToCurrencyString(cxt,lineItem.getUnitPrice()))) +
                                contentAppendData(String.valueOf(lineItem.getQuantity())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLinePrice())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getDiscountRecovered())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getDiscountRecovered2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getDiscountRecovered3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax1())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax2())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax3())) +
                                contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getReturnAmount())) + " </tr>";
            }

        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }

    /**
     * Purchase version of the same layout, with 13 columns. There is a single line discount rather
     * than three, so the header and the row both skip the second and third discounts.
     */
    private static String invoicePurchaseInvoiceLinesData(Context cxt, ArrayList<VU_PUR_PurchaseInvoice> invoiceReceipt ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendData("Invoice Date")  + contentAppendData("Product Code") + contentAppendp("Product") + contentAppendData("Category") + contentAppendData("Unit") + contentAppendData("Unit Price") + contentAppendData("Quantity") + contentAppendData("Line Price") + contentAppendData("Line Discount") + contentAppendData("LineTax1") + contentAppendData("LineTax2") + contentAppendData("LineTax3") + contentAppendData("Extended Price") + " </tr>";

        for(VU_PUR_PurchaseInvoice item : invoiceReceipt){

            String orderInfo =
                    " <tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">\n" +
                            "<th style = \"text-align: left; id=\"inv\" class=\"span\" colspan=\"100\" scope=\"colgroup\">\n" +
                            "            Purchase No.:" + item.getPurchaseInvoiceNo() +
                            "        </th>" +
                            "                </tr>\n";


            // Runs one line lookup for each purchase invoice.
            ArrayList<VU_PUR_PurchaseInvoiceLine> receiptLines =BL_RPT_Management.getPurchaseInvoiceLines(cxt,item.getPurchaseInvoiceNo());
            htmlLines += orderInfo;

            for (VU_PUR_PurchaseInvoiceLine lineItem : receiptLines) {
                htmlLines +=  "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                        contentAppendData(( ValueFormatter.formatTemplateDatePrint(lineItem.getCreatedDate())))  +
                        contentAppendData((lineItem.getProductCode())) +
                        contentAppendp((lineItem.getProduct())) +
                        contentAppendData(((lineItem.getCategory() == null ? "-": lineItem.getCategory()))) +
                        contentAppendData((lineItem.getUnit())) +
                        contentAppendData((ValueFormatter.convertToCurrencyString(cxt,lineItem.getUnitPrice()))) +
                        contentAppendData(String.valueOf(lineItem.getQuantity())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLinePrice())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineDiscount())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax1())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax2())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getLineTax3())) +
                        contentAppendData(ValueFormatter.convertToCurrencyString(cxt,lineItem.getExtendedPrice())) + " </tr>";
            }

        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }


    /**
     * Builds a flat 19-column table, one row per serial expiry record, with no title rows and no
     * extra lookups. It uses the 9px cell helper so the wider table fits.
     */
    private static String serialExpiryLinesData(Context cxt , ArrayList<VU_RPT_SerialExpiry> data ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // The header is split over two statements. Its labels must stay in step with the 19 cells
        // built in the loop below.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendDataFontSmall("SerialNo")  + contentAppendDataFontSmall("Exp.Days") + contentAppendDataFontSmall("Mft.Date") + contentAppendDataFontSmall("Exp.Date") + contentAppendDataFontSmall("Product") + contentAppendDataFontSmall("Pro.Code") + contentAppendDataFontSmall("Category") + contentAppendDataFontSmall("Variant") + contentAppendDataFontSmall("Sup.Name") + contentAppendDataFontSmall("Warr.Days") + contentAppendDataFontSmall("Cnt.Stock")+
                contentAppendDataFontSmall("SalePrice")+ contentAppendDataFontSmall("MRP")+contentAppendDataFontSmall("Pur.Price")+  contentAppendDataFontSmall("SalePrice(val)")+ contentAppendDataFontSmall("MRP(val)")+ contentAppendDataFontSmall("Pur.Price(val)")+contentAppendDataFontSmall("Sup.Ref.No")+contentAppendDataFontSmall("Inv.Date") +  " </tr>";

        for(VU_RPT_SerialExpiry item : data){

            htmlLines +=
                    "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                            contentAppendDataFontSmall((item.getSerialNo())) +
                            contentAppendDataFontSmall((item.getExpiryDays())) +
                            contentAppendDataFontSmall((item.getManufacturingDate())) +
                            contentAppendDataFontSmall((item.getExpirationDate())) +
                            contentAppendDataFontSmall((item.getProduct())) +
                            contentAppendDataFontSmall((item.getProductCode())) +
                            contentAppendDataFontSmall((item.getCategory())) +
                            contentAppendDataFontSmall((item.getVariant())) +
                            contentAppendDataFontSmall((item.getSupplierName()))+
                            contentAppendDataFontSmall((item.getWarrantyDays()))+
                            contentAppendDataFontSmall((item.getCurrentStock()))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getPurchasePrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnPurchasePrice())))+
                            contentAppendDataFontSmall((item.getSupplierReferenceNo()))+
                            contentAppendDataFontSmall((item.getInvoiceDate()))+

                            " </tr>";
        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }
    /**
     * Batch version of the serial expiry table, also 19 columns. The first column is the batch
     * number, and StockIn takes the place of the warranty-days column.
     */
    private static String batchExpiryLinesData(Context cxt , ArrayList<VU_RPT_BatchExpiry> data ,String templateContent) {
        String htmlLines = "";

        String tableStart = " <tr>\n" +
                "<td>\n" +
                "<table style=\"width: 100%;margin-bottom: -3px;margin-top: -2px;border-spacing: 0;border-collapse: collapse;border: 1px solid #CDCDCD;\">\n";
        String tableEnd = "</table> </td> </tr>";

        // Header labels must match the 19 cells in the loop by position.
        String linesStart =  "<tr style=\"border: 1px solid #CDCDCD; background-color: #f1f1f1; height: 30px;\">"  + contentAppendDataFontSmall("BatchNo")  + contentAppendDataFontSmall("Exp.Days") + contentAppendDataFontSmall("Mft.Date") + contentAppendDataFontSmall("Exp.Date") + contentAppendDataFontSmall("Product") + contentAppendDataFontSmall("Pro.Code") + contentAppendDataFontSmall("Category") + contentAppendDataFontSmall("Variant") + contentAppendDataFontSmall("Sup.Name") + contentAppendDataFontSmall("StockIn") +contentAppendDataFontSmall("Cnt.Stock" ) +
                contentAppendDataFontSmall("SalePrice")+ contentAppendDataFontSmall("MRP")+contentAppendDataFontSmall("Pur.Price")+  contentAppendDataFontSmall("SalePrice(val)")+ contentAppendDataFontSmall("MRP(val)")+ contentAppendDataFontSmall("Pur.Price(val)")+contentAppendDataFontSmall("Sup.Ref.No")+contentAppendDataFontSmall("Inv.Date") +  " </tr>";

        for(VU_RPT_BatchExpiry item : data){

            htmlLines +=
                    "<tr style=\"border: 1px solid #CDCDCD; height: 30px;margin-left: -15px;\">" +

                            contentAppendDataFontSmall((item.getBatchNo())) +
                            contentAppendDataFontSmall((item.getExpiryDays())) +
                            contentAppendDataFontSmall((item.getManufacturingDate())) +
                            contentAppendDataFontSmall((item.getExpirationDate())) +
                            contentAppendDataFontSmall((item.getProduct())) +
                            contentAppendDataFontSmall((item.getProductCode())) +
                            contentAppendDataFontSmall((item.getCategory())) +
                            contentAppendDataFontSmall((item.getVariant())) +
                            contentAppendDataFontSmall((item.getSupplierName()))+
                            contentAppendDataFontSmall((item.getStockIn()))+
                            contentAppendDataFontSmall((item.getCurrentStock()))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getPurchasePrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnSellingPrice())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnMRP())))+
                            contentAppendDataFontSmall((ValueFormatter.convertToCurrencyString(cxt,item.getSTKValueOnPurchasePrice())))+
                            contentAppendDataFontSmall((item.getSupplierReferenceNo()))+
                            contentAppendDataFontSmall((item.getInvoiceDate()))+

                            " </tr>";
        }
        return "".concat(tableStart.concat(linesStart.concat(htmlLines).concat(tableEnd)));


    }

    /**
     * Produces the same cell markup as contentAppendData. It is kept separate so the Product
     * column can be styled on its own.
     */
    private static String contentAppendp(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center; font-size: 10px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }

    /**
     * Sets max-width with word-wrap, so a long unbroken value wraps inside the cell instead of
     * widening the column.
     */
    private static String contentAppenWithLineBreakup(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center;max-width:40px;word-wrap:break-word; font-size: 10px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }

    /**
     * Standard 10px bold cell. Data is inserted as given. Through string concatenation a null
     * shows up as the text "null", which is why callers swap in "-" where they need a placeholder.
     */
    private static String contentAppendData(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center; font-size: 10px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }
    /**
     * Same as contentAppendData but uses a 9px font, for the wide expiry tables.
     */
    private static String contentAppendDataFontSmall(String Data) {
        return "<td style=\"border: 1px solid #CDCDCD;width: 20%; text-align: center; font-size: 9px; font-weight: bold; padding-right: 5px;\">\n" +
                "" + Data + "" +
                "</td>";
    }

    public static class A4A5Helper
    {

        private static String replaceStateValues(Context mContext, VU_CRM_CustomerReceipt paymentReceipt, String templateContent)
        {
            String state = "";
            String StateCodeNo = "-";
            COM_StateMaster stateMaster=null;
            // The branch details are read every time, even when the receipt's own state is the one
            // that gets used.
            VU_UMX_UserOrgBranch myBranchDetails= BL_UMX_Management.getMyBranchDetails(mContext, null);

            // A branch state ID of 0 means no state lookup is made, so stateMaster stays null and
            // the fallback does nothing.
            if(myBranchDetails.getBranchStateID()!=0) {
                stateMaster = BL_APP_Management.getStateDetails(mContext, myBranchDetails.getBranchStateID(), null);
            }

                if (paymentReceipt!=null)
            {
                // A receipt state code of 0 counts as "not set". For example, a code of 7 is
                // turned into the text "7" and used with the receipt's state name.
                if (paymentReceipt.getStateCode() != 0) {
                    StateCodeNo = paymentReceipt.getStateCode() + "";
                    state = paymentReceipt.getState();
                }
                else {
                    // With no branch state available, the defaults remain: "-" for the code and an
                    // empty name, and the empty name becomes "-" below.
                    if(stateMaster!=null) {
                        StateCodeNo = stateMaster.getStateCode();
                        state = stateMaster.getState();
                    }
                }
            }


            // String.replace swaps every occurrence of each placeholder. A null or empty value is
            // written as "-", so the placeholder never stays in the output.
            templateContent = templateContent.replace("@StateCodeNo@", !ValidationHelper.isNullOrEmpty(StateCodeNo) ? StateCodeNo : "-");
            templateContent = templateContent.replace("@State@", !ValidationHelper.isNullOrEmpty(state) ? state : "-");
            return templateContent;
        }


    }

}
