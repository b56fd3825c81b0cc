package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_RPT_BatchExpiry;
import com.talvoria.justbilling.orm.VU_RPT_CancelledOrderAnalysis;
import com.talvoria.justbilling.orm.VU_RPT_ComplementarySales;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_RPT_SerialExpiry;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;
import lombok.SneakyThrows;

public class BL_RPT_Management {

    //#region GET RPT Data

    // Errors are logged; they are rethrown only when the caller owns the transaction
    @SneakyThrows
    public static ArrayList<SYS_ApplicationPreference> getRptSMSConfigData(Context context, SQLiteDatabase sqLiteDb) {
        ArrayList<SYS_ApplicationPreference> result = null;
        boolean externalTran=true;
        try {
            // A null sqLiteDb means this method opens and owns its own transaction.
            if(sqLiteDb==null)
            {
                externalTran=false;
                sqLiteDb = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDb);
            }
            // The codes are fixed literals, so no escaping is needed. A code with no row is simply
            // absent from the result.
            String paramCodes = "'SMSGatewayURL','SMS_REQUEST_METHOD','SMSGatewayUser','SMSGatewayPassword','SMS_SENDER_ID','Organization','APIKey'";
            String where = "ParameterCode IN (" + paramCodes + ")";
            result = (ArrayList<SYS_ApplicationPreference>) DBOperations.getData(context,
                    "SYS_ApplicationPreferences",
                    null,
                    where, null, null,
                    SYS_ApplicationPreference.class,sqLiteDb);
            // Only a transaction opened here is marked successful; a caller's transaction is left
            // for the caller to finish.
            if (!externalTran)
                DBOperations.setTransactionSuccessful(sqLiteDb);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (externalTran)
                throw ex;
        }
        finally {
            // Only a transaction opened here is ended. The null check covers a failure in
            // getWritableDatabase before sqLiteDb is set.
            if(!externalTran && sqLiteDb != null)
                DBOperations.endTransaction(sqLiteDb);
        }
        return result;
    }
    //#endregion GET RPT Data

    // for print variant report
    @SneakyThrows
    public static ArrayList<VU_RPT_INV_ProductStock> getRptProductStockVariantReport(Context context, String mProductCode, String binId, SQLiteDatabase sqLiteDb) {
        ArrayList<VU_RPT_INV_ProductStock> result = null;
        boolean externalTran=true;
        try {
            if(sqLiteDb==null)
            {
                externalTran=false;
                sqLiteDb = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDb);
            }
            // quotes are doubled so the values stay inside their SQL literals
            String productCodeValue = mProductCode == null ? null : mProductCode.replace("'", "''");
            String binIdValue = binId == null ? null : binId.replace("'", "''");
            String query = "";
            // A blank binId or "-1" means no bin, and the else branch then counts only stock with
            // no bin location. In this branch the bin test is in the WHERE clause, so a variant
            // with no stock row in that bin is left out rather than shown with 0.
            if (!ValidationHelper.isNullOrEmpty(binId) && !binId.equals("-1")) {
                query = "SELECT INV_ProductVariants.Variant,INV_ProductVariants.ProductCode,INV_ProductVariants.VariantCode, IFNULL(SUM(VU_INV_ProductStockInHandBinwsePro.StockInHand),0) as Quantity ,\n" +
                        "                    (SELECT INV_MeasurementUnits.AllowFractionalQuantity FROM INV_MeasurementUnits, INV_Products WHERE  INV_MeasurementUnits.UnitCode = INV_Products.UnitCode) as AllowFractionalQuantity,\n" +
                        "                     (SELECT Product FROM INV_Products where ProductCode = INV_ProductVariants.ProductCode) as Product\n" +
                        "                    FROM INV_ProductVariants\n" +
                        "                    LEFT OUTER JOIN VU_INV_ProductStockInHandBinwsePro ON VU_INV_ProductStockInHandBinwsePro.ProductCode = INV_ProductVariants.ProductCode\n" +
                        "                    AND VU_INV_ProductStockInHandBinwsePro.VariantCode = INV_ProductVariants.VariantCode\n" +
                        "                    Where INV_ProductVariants.ProductCode =  '" + productCodeValue + "' AND VU_INV_ProductStockInHandBinwsePro.BinLocationID = '" + binIdValue + "' GROUP BY INV_ProductVariants.VariantCode Order By INV_ProductVariants.VariantCode ASC";
            } else {
                // Here the bin test is part of the join, so every active variant of the product is
                // listed, and one without stock gets Quantity 0 through IFNULL.
                query = "SELECT INV_ProductVariants.Variant,INV_ProductVariants.ProductCode,INV_ProductVariants.VariantCode, IFNULL(SUM(VU_INV_ProductStockInHand.StockInHand),0) as Quantity ,\n" +
                        "                    (SELECT INV_MeasurementUnits.AllowFractionalQuantity FROM INV_MeasurementUnits, INV_Products WHERE  INV_MeasurementUnits.UnitCode = INV_Products.UnitCode) as AllowFractionalQuantity,\n" +
                        "                     (SELECT Product FROM INV_Products where ProductCode = INV_ProductVariants.ProductCode) as Product\n" +
                        "                    FROM INV_ProductVariants\n" +
                        "                    LEFT OUTER JOIN VU_INV_ProductStockInHand ON VU_INV_ProductStockInHand.ProductCode = INV_ProductVariants.ProductCode AND VU_INV_ProductStockInHand.BinLocationID IS NULL\n" +
                        "                    AND VU_INV_ProductStockInHand.VariantCode = INV_ProductVariants.VariantCode\n" +
                        "                    Where INV_ProductVariants.ProductCode =  '" + productCodeValue + "' AND INV_ProductVariants.Active = 'Y' GROUP BY INV_ProductVariants.VariantCode Order By INV_ProductVariants.VariantCode ASC";
            }
            result = (ArrayList<VU_RPT_INV_ProductStock>) DBOperations.executeSQL(context,
                    query,
                    VU_RPT_INV_ProductStock.class, null);
            if (!externalTran)
                DBOperations.setTransactionSuccessful(sqLiteDb);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (externalTran)
                throw e;
        } finally {
            if (!externalTran && sqLiteDb != null)
                DBOperations.endTransaction(sqLiteDb);
        }

        return result;
    }

    //ComplementorySales
    public static ArrayList<VU_RPT_ComplementarySales> getRptComplementorySalesReport(Context context,String FromDate, String ToDate) {
        ArrayList<VU_RPT_ComplementarySales> result = null;
        try {

            // Keeps lines that are not cancelled, from invoices in one of the three listed
            // statuses, within the date range. DATE() yields yyyy-mm-dd text, so FromDate and
            // ToDate must use that form to compare correctly. Grouping by LinePrice with HAVING
            // LinePrice=0 keeps only zero-price lines, so a product sold both priced and free
            // reports just its free quantity.
            String query = "SELECT ProductCode,(CASE WHEN IFNULL(Variant,'')='' THEN Product ELSE (Product||'-'||Variant) END) AS Product,Sum(Quantity) as Quantity FROM VU_SAL_SalesInvoiceLines WHERE StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND VU_SAL_SalesInvoiceLines.SalesInvoiceNo NOT IN (SELECT VU_SAL_SalesInvoices.SalesInvoiceNo FROM VU_SAL_SalesInvoices WHERE VU_SAL_SalesInvoices.StatusCode NOT IN ('SAL_SalesInvoices.InvoiceDispatchedPaymentDue','SAL_SalesInvoices.PaymentDoneCompleted','SAL_SalesInvoices.Completed') AND VU_SAL_SalesInvoiceLines.SalesInvoiceNo = VU_SAL_SalesInvoices.SalesInvoiceNo) AND DATE(InvoiceDate) >= '" + (FromDate == null ? null : FromDate.replace("'", "''")) + "' and DATE(InvoiceDate) <='" + (ToDate == null ? null : ToDate.replace("'", "''"))+"'"+" GROUP BY ProductCode,Product,LinePrice Having LinePrice=0 ORDER BY ProductCode asc";
            result = (ArrayList<VU_RPT_ComplementarySales>) DBOperations.executeSQL(context,
                    query,
                    VU_RPT_ComplementarySales.class, null);
        } catch (Exception e) {
            // Errors are only logged, so a null result means the query failed.
            LogHelper.writeLog(e, null);
        }

        return result;
    }
    //BatchExpiry
    public static ArrayList<VU_RPT_BatchExpiry> getBatchExpiryReport(SQLiteDatabase sqLiteDb, int pricelistitemid) {
        // Nothing is caught in this method, so query errors reach the caller.
        ArrayList<VU_RPT_BatchExpiry> result = null;
        StringBuilder query = new StringBuilder();
        // ExpiryDays rounds the days left to a whole number. For example, 2.6 days gives "3",
        // while 0.4 days rounds to 0 and gives "Expired". A missing expiration gives "NA".
        // julianday('now') is in UTC, and dates are shown as dd-mm-yyyy.
        query.append("SELECT P.Category AS Category,ProductPurchase.Organization AS SupplierName, B.ProductCode AS ProductCode,P.Product AS Product,IFNULL(V.Variant,'') AS Variant" +
                "\n,ProductPurchase.UnitPrice AS PurchasePrice,ProductSales.UnitPrice AS SellingPrice,ProductSales.MaxRetailPrice AS MRP,B.BatchNo AS BatchNo" +
                "\n,IFNULL(STRFTIME('%d-%m-%Y',B.ManufacturingDate), 'NA') As ManufacturingDate, IFNULL(STRFTIME('%d-%m-%Y',B.ExpirationDate), 'NA') AS ExpirationDate, B.LotSize AS StockIn, B.Quantity AS CurrentStock" +
                "\n,(CASE WHEN B.ExpirationDate IS NULL THEN 'NA' ELSE(CASE WHEN CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) > 0 THEN CAST(CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) AS TEXT) ELSE 'Expired' END) END) AS ExpiryDays" +
                "\n,ProductPurchase.UnitPrice * B.Quantity AS STKValueOnPurchasePrice, ProductSales.UnitPrice * B.Quantity AS STKValueOnSellingPrice, ProductSales.MaxRetailPrice* B.Quantity AS STKValueOnMRP" +
                "\n,IFNULL(ProductPurchase.SupplierReferenceNo, 'NA') AS SupplierReferenceNo, STRFTIME('%d-%m-%Y',ProductPurchase.InvoiceDate) AS InvoiceDate");
        query.append("\nFROM VU_INV_ProductBatchNoAvailableDetails B");
        query.append("\nINNER JOIN VU_INV_Products P ON P.ProductCode = B.ProductCode");
        query.append("\nLEFT OUTER JOIN INV_ProductVariants V ON IFNUll(V.VariantCode, '') = IFNUll(B.VariantCode, '')");
        query.append("\nLEFT OUTER JOIN (SELECT S.BatchID, H.Organization, L.ProductCode, L.UnitPrice, H.InvoiceDate, H.SupplierReferenceNo, IFNULL(L.VariantCode, '') AS VariantCode");
        query.append("\nFROM INV_InventoryStockDetails S");
        query.append("\nINNER JOIN PUR_PurchaseInvoiceLines L ON S.VoucherNo = L.PurchaseInvoiceNo AND S.VoucherLineID = L.PurchaseInvoiceLineID");
        query.append("\nINNER JOIN VU_PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo = L.PurchaseInvoiceNo");
        // Only purchase-invoice stock rows without a serial are used here. A batch that did not
        // come from a purchase invoice therefore gets null supplier, purchase price and purchase
        // stock value.
        query.append("\nWHERE S.TransactionTypeCode = 'PURCHASEINVOICE' AND S.SerialID IS NULL) AS ProductPurchase ON ProductPurchase.BatchID = B.BatchID AND IFNULL(ProductPurchase.VariantCode, '') = IFNULL(B.VariantCode, '')");
        // The id is an int, so it goes into the IN list unquoted. A batch with no item in that
        // price list gets null selling price, MRP and the stock values based on them.
        query.append("\nLEFT OUTER JOIN (SELECT ProductCode, MaxRetailPrice, UnitPrice, IFNULL(VariantCode,'') AS VariantCode FROM INV_ProductPriceListItems WHERE PriceListID IN (\n" + pricelistitemid + ")) AS ProductSales ON ProductSales.ProductCode = B.ProductCode AND IFNULL(ProductSales.VariantCode, '') = IFNULL(B.VariantCode, '')");


        result = (ArrayList<VU_RPT_BatchExpiry>) BL_Common.getList(
                query.toString(),
                VU_RPT_BatchExpiry.class, sqLiteDb);
        return result;
    }

    //PriceList
    @SneakyThrows
    public static INV_ProductPriceList getPriceListId(Context context, SQLiteDatabase sqLiteDb, String priceListCode) {
        ArrayList<INV_ProductPriceList> result = null;
        INV_ProductPriceList priceList = null;
        boolean externalTran = true;
        try {
            if (sqLiteDb == null) {
                externalTran = false;
                sqLiteDb = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDb);
            }
            // Quotes are doubled so the code stays inside its SQL literal.
            String where = "PriceListCode='" + (priceListCode == null ? null : priceListCode.replace("'", "''")) + "'";
            result = (ArrayList<INV_ProductPriceList>) DBOperations.getData(context, "INV_ProductPriceLists", null, where, null, null, INV_ProductPriceList.class, sqLiteDb);
            if (!externalTran)
                DBOperations.setTransactionSuccessful(sqLiteDb);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (externalTran)
                throw e;
        } finally {
            if (!externalTran && sqLiteDb != null)
                DBOperations.endTransaction(sqLiteDb);
        }
        // Returns the first matching price list. It returns null when none matches, or when the
        // read failed inside a transaction this method opened.
        if(result != null && !result.isEmpty()){
            priceList = result.get(0);
        }
        return priceList;
    }

    //SerialExpiry
    public static ArrayList<VU_RPT_SerialExpiry> getSerialExpiryReport(SQLiteDatabase sqLiteDb, int pricelistitemid) {
        ArrayList<VU_RPT_SerialExpiry> result = null;
        StringBuilder query = new StringBuilder();
        // ExpiryDays follows the same rounding as the batch report. WarrantyDays is 0 unless both
        // warranty dates are set, so 365.5 days between them gives 366. The stock values use a
        // quantity of 1 per serial row, not B.Quantity.
        query.append("SELECT P.Category AS Category,ProductPurchase.Organization AS SupplierName, B.ProductCode AS ProductCode,P.Product AS Product,IFNULL(V.Variant,'') AS Variant " +
                "\n,ProductPurchase.UnitPrice AS PurchasePrice,ProductSales.UnitPrice AS SellingPrice,ProductSales.MaxRetailPrice AS MRP,B.SerialNo AS SerialNo " +
                "\n,IFNULL(STRFTIME('%d-%m-%Y',B.ManufacturingDate), 'NA') As ManufacturingDate, IFNULL(STRFTIME('%d-%m-%Y',B.ExpirationDate), 'NA') AS ExpirationDate, B.Quantity AS CurrentStock " +
                "\n,(CASE WHEN B.ExpirationDate IS NULL THEN 'NA' ELSE(CASE WHEN CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) > 0 THEN CAST(CAST(Round(julianday(B.ExpirationDate) - julianday('now')) AS INTEGER) AS TEXT) ELSE 'Expired' END) END) AS ExpiryDays " +
                "\n,(CASE WHEN NOT B.WarrantyEndDate IS NULL AND NOT B.WarrantyStartDate IS NULL THEN CAST(Round(julianday(B.WarrantyEndDate) - julianday(B.WarrantyStartDate)) AS INTEGER) ELSE 0 END) AS WarrantyDays" +
                "\n,ProductPurchase.UnitPrice* 1 AS STKValueOnPurchasePrice, ProductSales.UnitPrice* 1 AS STKValueOnSellingPrice, ProductSales.MaxRetailPrice* 1 AS STKValueOnMRP " +
                "\n,IFNULL(ProductPurchase.SupplierReferenceNo, 'NA') AS SupplierReferenceNo, STRFTIME('%d-%m-%Y',ProductPurchase.InvoiceDate) AS InvoiceDate ");
        query.append("\nFROM VU_INV_ProductSerialNoAvailableDetails B ");
        query.append("\nINNER JOIN VU_INV_Products P ON P.ProductCode = B.ProductCode ");
        query.append("\nLEFT OUTER JOIN INV_ProductVariants V ON IFNUll(V.VariantCode, '') = IFNUll(B.VariantCode, '') ");
        query.append("\nLEFT OUTER JOIN (SELECT S.SerialID, H.Organization, L.ProductCode, L.UnitPrice, H.InvoiceDate, H.SupplierReferenceNo, IFNULL(L.VariantCode, '') AS VariantCode ");
        query.append("\nFROM INV_InventoryStockDetails S ");
        query.append("\nINNER JOIN PUR_PurchaseInvoiceLines L ON S.VoucherNo = L.PurchaseInvoiceNo AND S.VoucherLineID = L.PurchaseInvoiceLineID ");
        query.append("\nINNER JOIN VU_PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo = L.PurchaseInvoiceNo ");
        // Only purchase-invoice stock rows without a batch are used here. A serial that did not
        // come from a purchase invoice therefore gets null supplier and purchase price.
        query.append("\nWHERE S.TransactionTypeCode = 'PURCHASEINVOICE' AND S.BatchID IS NULL) AS ProductPurchase ON ProductPurchase.SerialID = B.SerialID AND IFNULL(ProductPurchase.VariantCode, '') = IFNULL(B.VariantCode, '') ");
        query.append("\nLEFT OUTER JOIN (SELECT ProductCode, MaxRetailPrice, UnitPrice, IFNULL(VariantCode,'') AS VariantCode FROM INV_ProductPriceListItems WHERE PriceListID IN ( \n" + pricelistitemid + ")) AS ProductSales ON ProductSales.ProductCode = B.ProductCode AND IFNULL(ProductSales.VariantCode, '') = IFNULL(B.VariantCode, '')");


        result = (ArrayList<VU_RPT_SerialExpiry>) BL_Common.getList(
                query.toString(),
                VU_RPT_SerialExpiry.class, sqLiteDb);

        return result;
    }

    //CancelledOrderAnalysis
    public static ArrayList<VU_RPT_CancelledOrderAnalysis> getRptCancelOrderAnalysisData(Context context, String filter, String orderBy) {
        ArrayList<VU_RPT_CancelledOrderAnalysis> result = null;
        try {

            // filter and orderBy are passed on unchanged as the WHERE and ORDER BY text, so any
            // values in them must already be escaped. Errors are logged and null is returned.
            result = (ArrayList<VU_RPT_CancelledOrderAnalysis>) DBOperations.getData(context, "VU_RPT_CancelledOrderAnalysis",
                    null,
                    filter, orderBy, null, VU_RPT_CancelledOrderAnalysis.class,null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

}
