package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_RPT_SAL_ProductsSoldBySalesPerson;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary_New;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ReportHelper {

    /**
     * Adds left padding only, so the text sits centred and nothing is added after it. Integer
     * division rounds down: width 32 and "TOTAL" (5 chars) gives 27 / 2 = 13 spaces. Input wider
     * than width gets no padding and is not cut.
     */
    private static String printInCenter(String input, int width) {
        StringBuilder spaces = new StringBuilder();
        int spaceNum = (width - input.length()) / 2;
        for (int i = 0; i < spaceNum; i++) {
            spaces.append(" ");
        }
        return spaces.append(input).toString();
    }

    /**
     * Left-pads to exactly width characters: width 32 and "12.50" gives 27 spaces and then the
     * text. Input at or over width is returned as is, not truncated.
     */
    private static String printInRight(String input, int width) {
        StringBuilder spaces = new StringBuilder();
        int spaceNum = width - input.length();
        for (int i = 0; i < spaceNum; i++) {
            spaces.append(" ");
        }
        return spaces + input;
    }

    /**
     * Falls back to TWOINCH when the TemplateSize preference is missing, empty or matches none of
     * the three values. The match is an exact, case-sensitive equals against each enum value.
     */
    private static Enumerators.PrinterPageSize getCurrentPageSize(Context context) {
        Enumerators.PrinterPageSize _printerPageSize = Enumerators.PrinterPageSize.TWOINCH;
        SYS_ApplicationPreference ap = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'TemplateSize'", null);
        if (ap != null && !ValidationHelper.isNullOrEmpty(ap.getParameterValue())) {
            if (ap.getParameterValue().equals(Enumerators.PrinterPageSize.TWOINCH.getValue()))
                _printerPageSize = Enumerators.PrinterPageSize.TWOINCH;
            else if (ap.getParameterValue().equals(Enumerators.PrinterPageSize.THREEINCH.getValue()))
                _printerPageSize = Enumerators.PrinterPageSize.THREEINCH;
            else if (ap.getParameterValue().equals(Enumerators.PrinterPageSize.THREEPOINTFIVEINCH.getValue()))
                _printerPageSize = Enumerators.PrinterPageSize.THREEPOINTFIVEINCH;
        }
        return _printerPageSize;
    }

    /**
     * Formats an empty string padded to width spaces, then swaps every space for dotType. Width 4
     * with "-" gives "----". A dotType of n characters makes the result width * n long.
     */
    private static String generateDotLineString(int width, String dotType) {
        return String.format("%1$" + (width - 0) + "s", "").replace(" ", dotType);
    }


    /**
     * Produces one "Sales Person:" header row per salesperson, then that person's product rows.
     * The quantity and amount totals cover every group, not each group.
     */
    public static String getSalesPersonByProductReportData(Context context, String SalesPersonID, String FromDate, String ToDate){
        String _template = readTemplate(context, "SalesPersonByProductReport.html");
        ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> rptSalesSummeryBySalesPerson = BL_SAL_Management.getProductsSoldBySalesPerson(context, SalesPersonID, FromDate, ToDate);
        HashMap<String, ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson>> groupingSales = new HashMap<>();
        int totalQtySum = 0;
        BigDecimal totalAmountSum = BigDecimal.ZERO;

        // Salesperson is read through compareTo, so every row needs a non-null Salesperson for
        // this sort.
        Collections.sort(rptSalesSummeryBySalesPerson, new Comparator<VU_RPT_SAL_ProductsSoldBySalesPerson>() {
            @Override
            public int compare(VU_RPT_SAL_ProductsSoldBySalesPerson arg0, VU_RPT_SAL_ProductsSoldBySalesPerson arg1) {
                return arg0.Salesperson.compareTo(arg1.Salesperson);
            }
        });

        // Groups rows by salesperson name. A name's list is created the first time the name
        // appears, and later rows with the same name append to it in list order.
        for(VU_RPT_SAL_ProductsSoldBySalesPerson p : rptSalesSummeryBySalesPerson) {
            String salesPerson = p.Salesperson;
            ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> foundRptSale = groupingSales.get(salesPerson);
            if(foundRptSale == null) {
                foundRptSale = new ArrayList<>();
            }

            foundRptSale.add(p);
            groupingSales.put(salesPerson, foundRptSale);
        }
        if(!groupingSales.isEmpty()) {
            // Group order follows HashMap key iteration, not the sorted order of the rows.
            ArrayList<String> rptSaleList = new ArrayList<>(groupingSales.keySet());
            StringBuilder sbRptData = new StringBuilder();
            for(int i=0;i<rptSaleList.size();i++){
                String salesPerson = rptSaleList.get(i);
                // A null or empty key prints as a blank name instead of "null".
                sbRptData.append("<tr><td colspan=\"10\" align=\"left\">Sales Person: ").append(ValidationHelper.isNullOrEmpty(salesPerson) ? "" : salesPerson).append("</td></tr>");
                ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> rptSalesSummeryBySalesPerson1 = groupingSales.get(salesPerson);

                ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> filteredList = rptSalesSummeryBySalesPerson1;
                if(filteredList != null && !filteredList.isEmpty()) {
                    for(VU_RPT_SAL_ProductsSoldBySalesPerson item : filteredList){
                        sbRptData.append("<tr>\n" +
                                " <td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.SalesInvoiceNo).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.formatPrintDate(item.InvoiceDate)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.ProductCode).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.Product).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(item.TotalQuantity).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 74px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalAmount)).append("\n" +
                                " </td>\n");
                        sbRptData.append(" </tr>");

                        // Totals build up across all groups. The int quantity sum wraps if the
                        // combined quantities pass Integer.MAX_VALUE.
                        totalAmountSum = totalAmountSum.add(item.TotalAmount);
                        totalQtySum += item.TotalQuantity;
                    }
                }
            }
            // A missing template becomes "", so the following replace calls run on an empty string
            // and never on null.
            _template = _template != null ? _template
                    .replace("@ReportLines@", sbRptData.toString()) : "";
            _template = _template
                    .replace("@GrandTotalQuantity@", "Total Quantity : " + totalQtySum);
            _template = _template
                    .replace("@GrandTotalAmount@", "Grand Total : " + ValueFormatter.convertTo2DecimalString(context, totalAmountSum));
        }
        return _template;
    }

    public static String getSalesPersonBySalesReportData(Context context, String SalesPersonID, String FromDate, String ToDate){
        String _template = readTemplate(context, "SalesPersonBySalesReport.html");
        ArrayList<VU_RPT_SAL_SalesSummary_New> rptSalesSummeryBySalesPerson = BL_RPT_Management.getRptSalesSummeryBySalesPerson(context, SalesPersonID, FromDate, ToDate);
        HashMap<String, ArrayList<VU_RPT_SAL_SalesSummary_New>> groupingSales = new HashMap<>();

        for(VU_RPT_SAL_SalesSummary_New p : rptSalesSummeryBySalesPerson) {
            String salesPerson = p.AgentName;
            ArrayList<VU_RPT_SAL_SalesSummary_New> foundRptSale = groupingSales.get(salesPerson);
            if(foundRptSale == null) {
                foundRptSale = new ArrayList<>();
            }

            foundRptSale.add(p);
            groupingSales.put(salesPerson, foundRptSale);
        }
        if(!groupingSales.isEmpty()) {
            // Agents come out in HashMap key order. Within each agent, rows keep the order
            // returned by getRptSalesSummeryBySalesPerson.
            ArrayList<String> rptSaleList = new ArrayList<>(groupingSales.keySet());
            StringBuilder sbRptData = new StringBuilder();
            for(int i=0;i<rptSaleList.size();i++){
                String salesPerson = rptSaleList.get(i);
                ArrayList<VU_RPT_SAL_SalesSummary_New> rptSalesSummeryBySalesPerson1 = groupingSales.get(salesPerson);

                ArrayList<VU_RPT_SAL_SalesSummary_New> filteredList = rptSalesSummeryBySalesPerson1;
                if(filteredList != null && !filteredList.isEmpty()) {

                    for(VU_RPT_SAL_SalesSummary_New item : filteredList){
                        sbRptData.append("<tr>\n" +
                                " <td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.SalesInvoiceNo).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.formatPrintDate(item.InvoiceDate)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(item.CustomerName).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.SubTotal)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:left;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalDiscount)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalTax)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.TotalAmount)).append("\n" +
                                " </td>\n");
                        sbRptData.append("\t\t<td style=\"width : 52px;border: 1px solid #CDCDCD; padding:5px;text-align:right;font-size:15px;\">\n" +
                                " ").append(" ").append(ValueFormatter.convertTo2DecimalString(context, item.CurrentDue)).append("\n" +
                                " </td>\n");
                        sbRptData.append(" </tr>");
                    }
                }
            }
            // Turns a null template into "" so a caller always gets a string.
            _template = _template != null ? _template
                    .replace("@ReportLines@", sbRptData.toString()) : "";
        }
        return _template;
    }


    /**
     * listData must be non-null, because size() is called on it before any check.
     */
    public static String getProductStockReportData(Context context, ArrayList<VU_RPT_INV_ProductStock> listData){
        String _template = readTemplate(context, "ProductStockReport.html");
        // This is the number of rows (products), not a sum of quantities. For example, 3 products
        // holding 10 units each give 3. It fills rpt_total_no_of_prod.
        int totalBalanceQty = listData.size();
        // This report has no product header block, so the placeholder is removed.
        _template = _template != null ? _template
                .replace("@ProductsubDetail@", "") : "";
        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock)) : "";
        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_product_productcode_title)) : "";
        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_prod,totalBalanceQty)) : "";
        // With an empty list, @ReportLines@ is left in the template as is.
        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();
            for (VU_RPT_INV_ProductStock item : listData) {
                sbRptData.append(" \n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n" +
                        item.getProduct() +
                        "        </td>\n" +
                        "        <td style=\"border: 0px solid #CDCDCD;  text-align: right; padding-right: 5px;font-weight: bold;\">\n" +
                        item.getQuantity() +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; \">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold;font-size:12px; padding-left: 5px;\">\n" +
                        "(" + item.getProductCode() + ")" +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    ");
            }
            String textToPrint = sbRptData.toString();
            // No null check is needed here, because the ternaries above already turned a null
            // template into "".
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }
        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";

        return _template;
    }

    /**
     * headerInfo is dereferenced without a check, so it must be non-null here. The batch and
     * serial variants accept null.
     */
    public static String getProductVariantStockReportData(Context context, ArrayList<VU_RPT_INV_ProductStock> listData, VU_RPT_INV_ProductStock headerInfo){
        String _template = readTemplate(context, "ProductStockReport.html");
        // Counts variant rows, not units in stock.
        int totalBalanceQty = listData.size();
        // Header block naming the parent product. It goes into @ProductsubDetail@ in the shared
        // ProductStockReport.html template.
        String subDetail =   "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                context.getResources().getString(R.string.rpt_product, headerInfo.getProduct()) +
                "        </td></tr></table>\n";

        // All four stock reports share one template. Only the title, column subtitle, count text
        // and header block differ between them.
        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_variant_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_variant_productcode_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductsubDetail@", subDetail) : "";

        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_variant,totalBalanceQty)) : "";

        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();
            for (VU_RPT_INV_ProductStock item : listData) {
                sbRptData.append(" \n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px;\">\n" +
                        item.getVariant() +
                        "        </td>\n" +
                        "        <td style=\"border: 0px solid #CDCDCD;  text-align: right; padding-right: 5px;font-weight: bold;\">\n" +
                        item.getQuantity() +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; \">\n" +
                        "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; font-size:12px;padding-left: 5px;\">\n" +
                        "(" + item.getVariantCode() + ")" +
                        "        </td>\n" +
                        "    </tr>\n" +
                        "    ");
            }
            String textToPrint = sbRptData.toString();
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }

        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";
        return _template;
    }

    /**
     * headerInfo may be null. In that case the product/variant header block is left out and only
     * the batch rows are listed.
     */
    public static String getProductVariantBatchStockReportData(Context context, ArrayList<VU_INV_ProductBatchNo> listData, VU_RPT_INV_ProductStock headerInfo){
        String _template = readTemplate(context, "ProductStockReport.html");
        String subDetail ="";
        // Counts batch rows, not the sum of their quantities.
        int totalBalanceQty = listData.size();
        if(headerInfo != null) {
            subDetail = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, headerInfo.getProduct()) +
                    "        </td></tr>\n" +
                    "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD;  text-align: left; padding-left: 5px;font-weight: bold; \">\n" +
                    context.getResources().getString(R.string.rpt_variant_text, headerInfo.getVariant()) +
                    "        </td>\n"+
                    "    </tr></table>";
        }
        else {
            // With no header, the placeholder is cleared here. The later replace with an empty
            // subDetail then finds nothing to change.
            _template = _template != null ? _template
                    .replace("@ProductsubDetail@", "") : "";
        }

        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_batch_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_batch_productcode_title)) : "";

        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_batch_no,totalBalanceQty)) : "";

        // Inserts the product and variant header built above. When headerInfo is null, subDetail
        // is "" and the placeholder is already gone.
        _template = _template != null ? _template
                .replace("@ProductsubDetail@",subDetail) : "";

        // With an empty list, @ReportLines@ is left in the template.
        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();

            for (VU_INV_ProductBatchNo item : listData) {
                sbRptData.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n"
                        + item.getBatchNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n"
                        + item.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }
            String textToPrint = sbRptData.toString();
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }

        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";
        return _template;
    }

    /**
     * Works the same way as the batch report, but lists serial numbers. headerInfo may be null,
     * and the header block is then omitted.
     */
    public static String getProductVariantSerialStockReportData(Context context, ArrayList<VU_INV_ProductSerialNo> listData, VU_RPT_INV_ProductStock headerInfo){
        String _template = readTemplate(context, "ProductStockReport.html");
        String subDetail ="";
        // Counts serial-number rows, not the sum of their quantities.
        int totalBalanceQty = listData.size();
        if(headerInfo != null) {
            subDetail = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, headerInfo.getProduct()) +
                    "        </td></tr>\n" +
                    "    <tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD;  text-align: left; padding-left: 5px;font-weight: bold; \">\n" +
                    context.getResources().getString(R.string.rpt_variant_text, headerInfo.getVariant()) +
                    "        </td>\n"+
                    "    </tr></table>";
        }
        else {
            _template = _template != null ? _template
                    .replace("@ProductsubDetail@", "") : "";
        }

        _template = _template != null ? _template
                .replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_serial_title)) : "";

        _template = _template != null ? _template
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_serial_productcode_title)) : "";

        _template = _template != null ? _template
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_serial_no,totalBalanceQty)) : "";

        // Fills the header block when headerInfo was given. Otherwise the placeholder was already
        // cleared in the else branch.
        _template = _template != null ? _template
                .replace("@ProductsubDetail@",subDetail) : "";

        if(!listData.isEmpty()) {
            StringBuilder sbRptData = new StringBuilder();

            for (VU_INV_ProductSerialNo item : listData) {
                sbRptData.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n"
                        + item.getSerialNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n"
                        + item.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }
            String textToPrint = sbRptData.toString();
            _template = _template
                    .replace("@ReportLines@", textToPrint);
        }

        // Runs after the rows are inserted. Whether the rows placeholder is filled or not,
        // @stockSubtitle@ is always replaced.
        _template = _template != null ? _template
                .replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock)) : "";
        return _template;
    }

}
