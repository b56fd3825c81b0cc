package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsCustomer;
import com.talvoria.justbilling.orm.VU_RPT_SAL_HourlySales;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TaxSummary;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

public class BL_RPT_Management {
    public static ArrayList<VU_SAL_SalesInvoice> getRptSalesSummaryData4Report(Context context,
                                                                                String fromDate, String toDate, SQLiteDatabase db) {

        ArrayList<VU_SAL_SalesInvoice> arrSalesSummary = null;

        boolean isLocalDatabase = db == null;

        try {
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            String strSQL = "SELECT * FROM VU_SAL_SalesInvoices " +
                    "WHERE InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'";

            strSQL = strSQL.replace("@FromDate@", fromDate);
            strSQL = strSQL.replace("@ToDate@", toDate);

            arrSalesSummary =
                    (ArrayList<VU_SAL_SalesInvoice>) DBOperations.executeSQL(context, strSQL, VU_SAL_SalesInvoice.class, db);
            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // A caller that supplied the database gets the failure back
            if(!isLocalDatabase)
                throw rethrow$(e);
        }
        finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return arrSalesSummary;
    }

    public static ArrayList<VU_RPT_SAL_HourlySales> getRptHourlySalesData4Graph(Context context,
                                                                                String fromDate, String toDate, SQLiteDatabase db) {

        ArrayList<VU_RPT_SAL_HourlySales> arrHourlySales = null;

        boolean isLocalDatabase = db == null;

        try {
            String strSQL = "SELECT SalesInterval AS Interval, SUM(NetReceivable) AS Amount, COUNT(1) AS [Count]\n" +
                    "FROM (\n" +
                    "SELECT NetReceivable, CASE WHEN SalesHour >= 12 THEN StartTime || '.00 PM' ELSE StartTime || '.00 AM' END || ' - ' || CASE WHEN SalesHour+1 = 24 THEN EndTime || '.00 AM' \nELSE CASE WHEN SalesHour+1 >= 12 THEN EndTime || '.00 PM' \nELSE EndTime || '.00 AM' END END AS SalesInterval, SalesHour\n" +
                    "FROM (\n" +
                    "SELECT NetReceivable, SalesHour,\n" +
                    "CASE WHEN SalesHour > 12 THEN SalesHour - 12 ELSE CASE SalesHour WHEN 0 THEN 12 ELSE SalesHour END END AS StartTime,\n" +
                    "CASE WHEN SalesHour > 12 THEN SalesHour - 11 ELSE CASE SalesHour WHEN 12 THEN 1 ELSE SalesHour + 1 END END AS EndTime\n" +
                    "FROM (\n" +
                    "SELECT SAL_SalesInvoices.NetReceivable, CAST(STRFTIME('%H', SAL_SalesInvoices.InvoiceDate) AS INTEGER) AS SalesHour\n" +
                    "FROM SAL_SalesInvoices\n" +
                    "WHERE SAL_SalesInvoices.InvoiceDate BETWEEN '@FromDate@ 00:00:00' AND '@ToDate@ 23:59:59'\n" +
                    ") AS Source) AS Format ORDER BY SalesHour) AS Result\n" +
                    "GROUP BY SalesInterval ORDER BY SalesHour";

            strSQL = strSQL.replace("@FromDate@", fromDate);
            strSQL = strSQL.replace("@ToDate@", toDate);

            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            arrHourlySales =
                    (ArrayList<VU_RPT_SAL_HourlySales>) DBOperations.executeSQL(context, strSQL, VU_RPT_SAL_HourlySales.class, db);
            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // A caller that supplied the database gets the failure back
            if(!isLocalDatabase)
                throw rethrow$(e);
        }
        finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return arrHourlySales;
    }

    public static ArrayList<VU_RPT_SAL_TaxSummary> getRptTaxSummaryData4Report(Context context,
                                                                               ArrayList<String> arrSalesInvoiceNo, ArrayList<String> arrSalesReturnNo, SQLiteDatabase db) {

        ArrayList<VU_RPT_SAL_TaxSummary> arrTaxSummary = null;

        boolean isLocalDatabase = db == null;

        try {
            String strSQL = "SELECT TaxName, SUM(Tax) AS Amount FROM (\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoices.TaxID1) AS TaxName, Tax1 AS Tax FROM SAL_SalesInvoices WHERE IFNULL(Tax1, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoices.TaxID2) AS TaxName, Tax2 FROM SAL_SalesInvoices WHERE IFNULL(Tax2, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoices.TaxID3) AS TaxName, Tax3 FROM SAL_SalesInvoices WHERE IFNULL(Tax3, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoiceLines.Tax1ID) AS TaxName, LineTax1 FROM SAL_SalesInvoiceLines WHERE IFNULL(LineTax1, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoiceLines.Tax2ID) AS TaxName, LineTax2 FROM SAL_SalesInvoiceLines WHERE IFNULL(LineTax2, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_SalesInvoiceLines.Tax3ID) AS TaxName, LineTax3 FROM SAL_SalesInvoiceLines WHERE IFNULL(LineTax3, 0) > 0 AND SalesInvoiceNo IN (" + TextUtils.join(",", arrSalesInvoiceNo) + ")\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwards.TaxID1) AS TaxName, TaxRefund1 * -1 FROM SAL_ReturnInwards WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(TaxRefund1, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwards.TaxID2) AS TaxName, TaxRefund2 * -1 FROM SAL_ReturnInwards WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(TaxRefund2, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwards.TaxID3) AS TaxName, TaxRefund3 * -1 FROM SAL_ReturnInwards WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(TaxRefund3, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwardLines.Tax1ID) AS TaxName, LineTax1 * -1 FROM SAL_ReturnInwardLines WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(LineTax1, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwardLines.Tax2ID) AS TaxName, LineTax2 * -1 FROM SAL_ReturnInwardLines WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(LineTax2, 0) > 0\n" +
                    "UNION ALL\n" +
                    "SELECT (SELECT TaxName FROM COM_TaxRateMaster WHERE TaxID = SAL_ReturnInwardLines.Tax3ID) AS TaxName, LineTax3 * -1 FROM SAL_ReturnInwardLines WHERE ReturnInwardNo IN (" + TextUtils.join(",", arrSalesReturnNo) + ") AND IFNULL(LineTax3, 0) > 0\n" +
                    ") AS TaxSummary\n" +
                    "GROUP BY TaxName\n" +
                    "ORDER BY SUM(Tax) DESC";

            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            arrTaxSummary =
                    (ArrayList<VU_RPT_SAL_TaxSummary>) DBOperations.executeSQL(context, strSQL, VU_RPT_SAL_TaxSummary.class, db);
            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // A caller that supplied the database gets the failure back
            if(!isLocalDatabase)
                throw rethrow$(e);
        }
        finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return arrTaxSummary;
    }

    // Get End of Day Operating Expenses by user
    public static ArrayList<VU_ACC_OperatingExpense> getEODOperatingExpenses(String fromDate, String toDate, String expensesCreatedUser, SQLiteDatabase db) {
        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<VU_ACC_OperatingExpense> operatingExpenses = new ArrayList<>();
        boolean isLocalDatabase = db == null;

        try {
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(db);
            }

            String query;

            if(!ValidationHelper.isNullOrEmpty(expensesCreatedUser)) {
                query = "SELECT Ledger, SUM(ExpenseAmount) AS ExpenseAmount, SUM(NetPayable) AS NetPayable, " +
                        "SUM(CurrentDue) AS CurrentDue, SUM(Rounding) AS Rounding, " +
                        "SUM(IFNULL(Tax1,0)) + SUM(IFNULL(Tax2,0)) + SUM(IFNULL(Tax3,0)) AS Tax FROM VU_ACC_OperatingExpenses " +
                        "WHERE ExpenseDate Between '"+ fromDate + "' AND '"+ toDate + "' AND " + expensesCreatedUser + " " +
                        "GROUP BY Ledger";
            } else {
                query = "SELECT Ledger, SUM(ExpenseAmount) AS ExpenseAmount, SUM(NetPayable) AS NetPayable, " +
                        "SUM(CurrentDue) AS CurrentDue, SUM(Rounding) AS Rounding, " +
                        "SUM(IFNULL(Tax1,0)) + SUM(IFNULL(Tax2,0)) + SUM(IFNULL(Tax3,0)) AS Tax FROM VU_ACC_OperatingExpenses " +
                        "WHERE ExpenseDate Between '"+ fromDate + "' AND '"+ toDate + "'  " +
                        "GROUP BY Ledger";
            }

            operatingExpenses =
                    (ArrayList<VU_ACC_OperatingExpense>) DBOperations.executeSQL(context, query, VU_ACC_OperatingExpense.class, db);

            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return operatingExpenses;
    }

    // Get End of Day Number of Operating Expense by user
    public static int getEODNumberOfExpenses(String fromDate, String toDate, String expensesCreatedUser, SQLiteDatabase db) {
        Context context = JustBillingApplication.instance().getApplicationContext();
        boolean isLocalDatabase = db == null;
        int numberOfExpenses = 0;

        try {
            if(db == null){
                db = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(db);
            }

            String condition = "";

            if(!ValidationHelper.isNullOrEmpty(expensesCreatedUser))
                condition += " AND " + expensesCreatedUser;

            String query = "SELECT SUM(count) FROM(" +
                            "SELECT COUNT(ExpenseVoucherNo) as count, Ledger FROM VU_ACC_OperatingExpenses " +
                            "WHERE ExpenseDate BETWEEN '"+ fromDate + "' AND '"+ toDate + "'" + condition +
                            " GROUP BY LEDGER" +
                        ")";

            String strNumber = DBOperations.getExecuteScalar(context, query, db);
            numberOfExpenses = Integer.parseInt(strNumber);

            if(isLocalDatabase)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if(isLocalDatabase && db != null)
                DBOperations.endTransaction(db);
        }

        return numberOfExpenses;
    }

    public static ArrayList<VU_CRM_LoyaltyPointsCustomer> getRptAvailableLoyaltyPoints(Context context) {
        ArrayList<VU_CRM_LoyaltyPointsCustomer> arrLoyaltyPointsCustomers = null;

        try {
            String strSource = "VU_CRM_LoyaltyPointsBalanceNew l WHERE AvailableAmount > 0";
            String strSelectColumns = "CustomerName,(SELECT LoyaltyType FROM VU_CRM_Customers WHERE CustomerID=l.CustomerID) AS LoyaltyType,AmountEarned,AmountRedeemed,AvailableAmount,l.CustomerID IN (SELECT CustomerID FROM VU_CRM_Customers WHERE ((BusinessType= 'B2B' AND Phone <> '0000000000') OR (BusinessType= 'B2C' AND Mobile <> '0000000000')))";

            arrLoyaltyPointsCustomers =
                    (ArrayList<VU_CRM_LoyaltyPointsCustomer>) DBOperations.getData(context, strSource, strSelectColumns, null, null, null,
                            VU_CRM_LoyaltyPointsCustomer.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return arrLoyaltyPointsCustomers;
    }
}
