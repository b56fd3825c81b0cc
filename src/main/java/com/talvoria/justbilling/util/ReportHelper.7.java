package com.talvoria.justbilling.util;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import java.util.ArrayList;

/**
 * Builds the HTML for product stock reports, covering batch-number and serial-number stock lists.
 */
public class ReportHelper {

    // SECTION: Product Stock Report

    public static String getProductBatchStockReportData(Context context, ArrayList<VU_INV_ProductBatchNo> productStockList, VU_RPT_INV_ProductStock productStock){
        // Fills ProductStockReport.html with one row per batch. The template may come back null,
        // so every later step guards against that. @totalstock@ counts list entries, not
        // quantities: three batches holding 5, 5 and 2 units show 3.
        String template = readTemplate(context, "ProductStockReport.html");
        String productSubDetail = "";
        // A non-null productStock adds a one-row header table naming the product. Without it, the
        // @ProductsubDetail@ marker is replaced with nothing.
        if(productStock != null){
            String productSubDetailHeaderRow = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, productStock.getProduct()) +
                    "        </td></tr></table>\n";

            productSubDetail = productSubDetailHeaderRow;
        }else{
            if(template != null){
                template = template.replace("@ProductsubDetail@", "");
            }else{
                template = "";
            }
        }



        // A missing template yields an empty report body
        String report = (template != null ? template : "").replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_batch_title))
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_batch_productcode_title))
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_batch_no, productStockList.size()))
                .replace("@ProductsubDetail@", productSubDetail);

        // Rows are inserted only after the title markers are filled, so batch text is never
        // scanned for them. @stockSubtitle@ is filled last and so also applies to any matching
        // text in the rows.
        if(!productStockList.isEmpty()){

            StringBuilder sb = new StringBuilder();
            // Each entry becomes a two-cell row, with the batch number on the left and the
            // quantity on the right, in list order.
            for(VU_INV_ProductBatchNo productStockdata: productStockList){
                sb.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n" +
                         productStockdata.getBatchNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n" +
                        productStockdata.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }


            report = report.replace("@ReportLines@", sb.toString());
        }
        report = report.replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock));

        return report;

    }

    public static String getProductSerialStockReportData(Context context, ArrayList<VU_INV_ProductSerialNo> productStockList, VU_RPT_INV_ProductStock productStock) {
        String template = readTemplate(context, "ProductStockReport.html");
        String productSubDetail = "";
        // Same product header as the batch report. Without productStock, the marker is replaced
        // with nothing.
        if (productStock != null) {
            String productSubDetailHeaderRow = "<table style=\"width: 100%; border: 1px solid #CDCDCD;\"><tr style=\"border: 0px solid #CDCDCD; background-color: #ffffff; height: 30px;\">\n" +
                    "        <td style=\"border: 0px solid #CDCDCD; font-weight: bold; padding-left: 5px; \">\n" +
                    context.getResources().getString(R.string.rpt_product, productStock.getProduct()) +
                    "        </td></tr></table>\n";

            productSubDetail = productSubDetailHeaderRow;
        } else {
            if (template != null) {
                template = template.replace("@ProductsubDetail@", "");
            } else {
                template = "";
            }
        }


        // A missing template yields an empty report body
        String report = (template != null ? template : "").replace("@Productstocktitle@", context.getResources().getString(R.string.rpt_product_stock_serial_title))
                .replace("@ProductSubtitle@", context.getResources().getString(R.string.rpt_serial_productcode_title))
                .replace("@totalstock@", context.getResources().getString(R.string.rpt_total_no_of_serial_no, productStockList.size()))
                .replace("@ProductsubDetail@", productSubDetail);

        // As in the batch report, rows go in after the titles and before @stockSubtitle@, so only
        // that last marker can touch row text.
        if (!productStockList.isEmpty()) {

            StringBuilder sb = new StringBuilder();
            for (VU_INV_ProductSerialNo productStockdata : productStockList) {
                sb.append(" <tr style=\"border: 0px solid #CDCDCD;   height: 30px;\">\n" +
                        "                   <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: left;padding-top: 5px; font-weight: bold; padding-right: 5px; \">\n" +
                        productStockdata.getSerialNo() +
                        "                    </td>\n" +
                        "                    <td style=\"border: 0px solid #CDCDCD;width: 50%; text-align: right; padding-top: 5px; font-weight: bold; padding-right: 5px;\">\n" +
                        productStockdata.getQuantity() +
                        "                    </td>\n" +
                        "                   </tr>");
            }


            report = report.replace("@ReportLines@", sb.toString());
        }
        report = report.replace("@stockSubtitle@", context.getResources().getString(R.string.rpt_stock));

        return report;
    }

}
