package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_RPT_SAL_PaymentSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesSummary;
import com.talvoria.justbilling.orm.VU_RPT_SAL_SalesTrend;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopCustomers;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopProducts;
import com.talvoria.justbilling.util.LogHelper;
import java.util.ArrayList;

public class BL_RPT_Management {

    /**
     * Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. it's becomes
     * it''s. A null value stays null.
     */
    private static String escapeSqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns sales and returns per payment mode for the date range. With a null db it opens the
     * database and runs its own transaction, and on error it logs and returns null. With a
     * caller's db the exception reaches the caller and the transaction is left for the caller to
     * end.
     */
    public static ArrayList<VU_RPT_SAL_PaymentSummary> getRptDailySalesByPaymentMode(Context context, String fromDate, String toDate, SQLiteDatabase db) {
        ArrayList<VU_RPT_SAL_PaymentSummary> result = null;
        boolean hasLocalTransaction = false;
        try {
            if (db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // RETURNIN amounts are negated so returns reduce their payment mode's total, e.g. a
            // 500 sale and a 100 return on one mode give Amount 400 and NoOfInvoices 2. The range
            // runs from 00:00:00 on fromDate to 23:59:59 on toDate, so both days are included. The
            // comparison is textual, so dates must use the same layout as TransactionDate.
            String sql = "SELECT ACC_PaymentModes.PaymentMode, COUNT(1) AS NoOfInvoices, SUM(CASE VU_ACC_PaymentLinesForInvoice.TransactionTypeCode WHEN 'RETURNIN' THEN VU_ACC_PaymentLinesForInvoice.TransactionAmount * -1 ELSE VU_ACC_PaymentLinesForInvoice.TransactionAmount END) AS Amount\n" +
                    "FROM VU_ACC_PaymentLinesForInvoice\n" +
                    "INNER JOIN ACC_PaymentModes ON VU_ACC_PaymentLinesForInvoice.PaymentModeCode = ACC_PaymentModes.PaymentModeCode\n" +
                    "INNER JOIN SAL_SalesInvoices ON VU_ACC_PaymentLinesForInvoice.VoucherNo = SAL_SalesInvoices.SalesInvoiceNo\n" +
                    "WHERE VU_ACC_PaymentLinesForInvoice.TransactionTypeCode IN ('" + Enumerators.TransactionType.RETURN_INWARD.getValue() + "','" + Enumerators.TransactionType.SALES_INVOICE.getValue() + "') AND VU_ACC_PaymentLinesForInvoice.TransactionDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "GROUP BY ACC_PaymentModes.PaymentMode";
            // String.replace throws NullPointerException on a null replacement, so a null date
            // fails here and goes through the catch below.
            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_PaymentSummary.class, db);

            // Only a transaction begun here is marked successful. A caller's transaction is
            // committed or rolled back by the caller.
            if (hasLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (!hasLocalTransaction) {
                throw rethrow$(ex);
            }
        } finally {
            // db is still null when getWritableDatabase threw, and then there is no transaction to
            // end.
            if (hasLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return result;
    }

    /**
     * Returns the first row of VU_INV_ProductCategories for the packaging code when
     * IsTypePackaging is true, otherwise for the delivery code. It returns null when the query
     * produced no list.
     */
    public static VU_INV_ProductCategory getRptPackagingandDeliveryCategory(Context context, boolean IsTypePackaging, SQLiteDatabase db) {
        VU_INV_ProductCategory result = null;
        ArrayList<VU_INV_ProductCategory> categoryCharge = null;
        boolean hasLocalTransaction = false;
        try {
            if (db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            String WhereClause = (IsTypePackaging ? "CategoryCode ='PKGCHRG'" : "CategoryCode ='DLVCHRG'");
            String[] WhereArgus = null;
            String GroupBy = null;
            categoryCharge = DBOperations.getData(context, "VU_INV_ProductCategories", null, WhereClause, WhereArgus, GroupBy, VU_INV_ProductCategory.class, db);
            if (hasLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Rethrows whenever a database was available, including one opened here
            if (db != null) {
                throw rethrow$(ex);
            }
        } finally {
            if (hasLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        if (categoryCharge != null) {
            result = categoryCharge.get(0);
        }
        return result;
    }

    /**
     * Top 10 products by total ExtendedPrice on completed invoices in the range, one row per
     * product and unit. The packaging and delivery categories are left out.
     */
    public static ArrayList<VU_RPT_SAL_TopProducts> getRptTopProductData4Graph(Context context, String fromDate, String toDate, String packagingCatID, String deliveryCatID, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_TopProducts> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            String sql = "SELECT INV_MeasurementUnits.Unit, INV_Products.Product, SUM(SAL_SalesInvoiceLines.Quantity) AS NoOfSold, SUM(SAL_SalesInvoiceLines.ExtendedPrice) AS TotalAmount\n" +
                    "FROM SAL_SalesInvoiceLines\n" +
                    "INNER JOIN SAL_SalesInvoices ON SAL_SalesInvoiceLines.SalesInvoiceNo = SAL_SalesInvoices.SalesInvoiceNo\n" +
                    "INNER JOIN INV_Products ON SAL_SalesInvoiceLines.ProductCode = INV_Products.ProductCode\n" +
                    "INNER JOIN INV_MeasurementUnits ON INV_Products.UnitCode = INV_MeasurementUnits.UnitCode\n" +
                    "WHERE SAL_SalesInvoiceLines.ProductCode IS NOT NULL AND SAL_SalesInvoices.StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' AND SAL_SalesInvoices.InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "AND IFNULL(CategoryID,'') NOT IN ('" + escapeSqlText(packagingCatID) + "' , '" + escapeSqlText(deliveryCatID) + "') GROUP BY INV_Products.Product, INV_MeasurementUnits.Unit\n" +
                    "ORDER BY SUM(SAL_SalesInvoiceLines.ExtendedPrice) DESC\n" +
                    "LIMIT 10";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_TopProducts.class, null);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    public static ArrayList<VU_RPT_SAL_TopCustomers> getRptTopCustomerData4Graph(Context context, String fromDate, String toDate, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_TopCustomers> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Rows are grouped by CustomerName, so different customers who share a name are added
            // together.
            String sql = "SELECT CustomerName, COUNT(1) AS NoOfInvoice, SUM(NetReceivable) AS TotalAmount\n" +
                    "FROM VU_SAL_SalesInvoices\n" +
                    "WHERE CustomerID IS NOT NULL AND [CustomerMobile] <> '0000000000' AND StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' AND InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "GROUP BY CustomerName\n" +
                    "ORDER BY SUM(NetReceivable) DESC\n" +
                    "LIMIT 10";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_TopCustomers.class, db);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    public static ArrayList<VU_RPT_SAL_SalesTrend> getRptSalesTrendData4Graph(Context context, String fromDate, String toDate, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_SalesTrend> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Monthly totals, newest year and month first. NEW and DUE invoices count as sales
            // here, not only COMPLETED ones. STRFTIME returns NULL for dates SQLite cannot parse,
            // and such rows fall into one NULL group.
            String sql =  "SELECT CAST(STRFTIME('%m', InvoiceDate) AS INT) AS [Month], CAST(STRFTIME('%Y', InvoiceDate) AS INT) AS [Year],\n" +
                    "COUNT(SalesInvoiceNo) as [NoOfInvoice],\n" +
                    "SUM(NetReceivable) as [TotalAmount]\n" +
                    "FROM SAL_SalesInvoices\n" +
                    "WHERE StatusCode in ('" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "') AND InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    "GROUP BY STRFTIME('%Y', InvoiceDate), STRFTIME('%m', InvoiceDate)" +
                    "ORDER BY CAST(STRFTIME('%Y', InvoiceDate) AS INT) DESC, CAST(STRFTIME('%m', InvoiceDate) AS INT) DESC";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_SalesTrend.class, db);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    public static ArrayList<VU_RPT_SAL_SalesSummary> getRptSalesSummaryData4Graph(Context context, String fromDate, String toDate, SQLiteDatabase db){
        ArrayList<VU_RPT_SAL_SalesSummary> result = null;
        boolean hasLocalTransaction = false;
        try{
            if(db == null) {
                hasLocalTransaction = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Returns a single summary row. Paid counts only COMPLETED, and due counts DUE and
            // NEW. Invoices with any other status add to the totals but to neither bucket.
            String sql = "SELECT COUNT(1) AS TotalNoOfInvoice,\n" +
                    "SUM(NetReceivable) AS TotalSalesAmount,\n" +
                    "AVG(NetReceivable) AS AvgSalesAmount,\n" +
                    "COUNT(1) / (1 + ROUND((JULIANDAY(MAX(InvoiceDate)) - JULIANDAY(MIN(InvoiceDate))) / 30)) AS AvgNoOfInvoicePerMonth,\n" +
                    "SUM(CASE WHEN StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' THEN 1 ELSE 0 END) AS PaidInvoice,\n" +
                    "SUM(CASE WHEN StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' THEN NetReceivable ELSE 0 END) AS PaidAmount,\n" +
                    "SUM(CASE WHEN StatusCode IN ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue() + "') THEN 1 ELSE 0 END) AS DueInvoice,\n" +
                    "SUM(CASE WHEN StatusCode IN ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" + StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue() + "') THEN NetReceivable ELSE 0 END) AS DueAmount\n" +
                    "FROM SAL_SalesInvoices\n" +
                    "WHERE InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'";

            sql = sql.replace("@FromDate@", escapeSqlText(fromDate));
            sql = sql.replace("@ToDate@", escapeSqlText(toDate));

            result = DBOperations.executeSQL(context, sql, VU_RPT_SAL_SalesSummary.class, db);

            if(hasLocalTransaction)
                DBOperations.setTransactionSuccessful(db);
        }catch(Exception ex){
            LogHelper.writeLog(ex, null);
            if(!hasLocalTransaction)
                throw rethrow$(ex);
        }
        finally{
            if(hasLocalTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }
}
