package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.COM_SMSTemplate;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Static queries behind reports and end-of-day summaries. Where a method takes a database, a
 * non-null one means the caller owns the transaction. With null, the method opens the database and
 * begins, commits and ends its own transaction.
 */
public class BL_RPT_Management {

    /**
     * Returns ZERO when the customer has no balance row. Errors are logged and not thrown.
     */
    public static BigDecimal getCustomerWalletAmount(Context context, String customerId) {
        BigDecimal loyaltyWalletAmount = BigDecimal.ZERO;
        SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
        try {
            String strSQL = "";
            String[] selectionArgs = null;
            if (!ValidationHelper.isNullOrEmpty(customerId)) {
                strSQL = "SELECT AvailableAmount FROM VU_CRM_LoyaltyPointsBalanceNew WHERE CustomerID=?";
                selectionArgs = new String[]{customerId};
            }
            DBOperations.beginTransaction(database);
            Cursor cursor = database.rawQuery(strSQL, selectionArgs);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Each row overwrites the amount, so with several rows the last one read wins.
                    do {
                        {
                            String columnName = "AvailableAmount";
                            int columnIndex = cursor.getColumnIndex(columnName);
                            if (columnIndex >= 0) {
                                double dbValue = cursor.getDouble(columnIndex);
                                // valueOf goes through Double.toString, so a stored 12.5 becomes
                                // 12.5 rather than the full binary expansion of the double.
                                BigDecimal value = BigDecimal.valueOf(dbValue);
                                loyaltyWalletAmount = value;
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            DBOperations.setTransactionSuccessful(database);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            DBOperations.endTransaction(database);
        }
        return loyaltyWalletAmount;
    }

    /**
     * Returns a condition on CreatedBy for the roles listed below, and an empty string for every
     * other role, meaning no user filter. The fragment has no leading AND; callers add it.
     */
    public static String getCreatedByForEOD(){
        String createdUser="";
        Context context = JustBillingApplication.instance().getApplicationContext();
        SecurityContext secCon = new SecurityContext(context);
        Enumerators.JBRoles role =  secCon.getLoggedUserAppRole();
        if (role.equals( Enumerators.JBRoles.Role_RetailCashier)
                || role.equals( Enumerators.JBRoles.Role_QSRCashier)
                || role.equals( Enumerators.JBRoles.Role_QSRChef)
                || role.equals(Enumerators.JBRoles.Role_GasStationCashier)
                || role.equals(Enumerators.JBRoles.Role_DistributionCashier)
                || role.equals(Enumerators.JBRoles.Role_DistributionAgent)
                || role.equals(Enumerators.JBRoles.Role_GasStationAdmin)) {
            // The id is quoted by sqlEscapeString, so an id of 7 yields CreatedBy = '7'.
            createdUser = "CreatedBy = " + DatabaseUtils.sqlEscapeString(String.valueOf(secCon.getLoggedUserID()));
        }
        return createdUser;
    }

    /**
     * Sums expense tax per tax ID over the date range, inclusive at both ends. Returns an empty
     * list on error.
     */
    public static ArrayList<TaxSummary> getEODOperatingExpensesTax(String fromDate,
                                                                          String toDate,
                                                                          String createdUser,
                                                                          SQLiteDatabase database) {

        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<TaxSummary> taxSummary = new ArrayList<>();
        boolean databaseProvided = database != null;
        try {
            if (database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // AND is prefixed only when there is a condition, so an empty filter leaves each WHERE
            // clause ending at the date range.
            if(!ValidationHelper.isNullOrEmpty(createdUser)) {
                createdUser = " AND " + createdUser;
            }
            String fromValue = DatabaseUtils.sqlEscapeString(fromDate);
            String toValue = DatabaseUtils.sqlEscapeString(toDate);
            // An expense carries up to three tax slots. Each slot is summed per its own tax ID,
            // and the outer query adds the slots together: TaxID1=5 with 10 and TaxID2=5 with 4
            // give one row of 14. UNION ALL matters here, since UNION would drop a slot whose row
            // equals another slot's, such as two rows of 10 for the same tax.
            taxSummary = DBOperations.executeSQL(context,
                    "SELECT MAX(TaxName) AS TaxName, SUM(Tax) AS Tax FROM (  " +
                            "SELECT MAX(TaxName1) AS TaxName, SUM(IFNULL(Tax1,0)) AS Tax, TaxID1 AS TaxID FROM VU_ACC_OperatingExpenses " +
                            "WHERE TaxID1 IS NOT NULL  AND VU_ACC_OperatingExpenses.ExpenseVoucherDate BETWEEN " + fromValue + " AND " + toValue + " " + createdUser + " GROUP BY TaxID1  " +
                            "UNION ALL  SELECT MAX(TaxName2) AS TaxName, SUM(IFNULL(Tax2,0)) AS Tax, TaxID2 FROM VU_ACC_OperatingExpenses " +
                            "WHERE TaxID2 IS NOT NULL  AND VU_ACC_OperatingExpenses.ExpenseVoucherDate BETWEEN " + fromValue + " AND " + toValue + " " + createdUser + " GROUP BY TaxID2  " +
                            "UNION ALL  SELECT MAX(TaxName3) TaxName , SUM(IFNULL(Tax3,0)) Tax, TaxID3 FROM VU_ACC_OperatingExpenses " +
                            "WHERE TaxID3 IS NOT NULL  AND VU_ACC_OperatingExpenses.ExpenseVoucherDate BETWEEN " + fromValue + " AND " + toValue + " " + createdUser + " GROUP BY TaxID3  )AS TaxRates " +
                            "GROUP BY TaxID", TaxSummary.class, database);

            // Commit only a transaction this method began. A caller's transaction is left for the
            // caller to finish.
            if(!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if(!databaseProvided && database!= null) {
                DBOperations.endTransaction(database);
            }
        }
        return taxSummary;
    }

    /**
     * Sums payment lines of type OPR_EXPENSE and RETURNIN per payment mode over the inclusive date
     * range. Returns an empty list on error.
     */
    public static ArrayList<ACC_PaymentLine> getEODPaymentDisbursement(String fromDate,
                                                                       String toDate,
                                                                       String createdUser,
                                                                       SQLiteDatabase database) {

        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<ACC_PaymentLine> paymentLines = new ArrayList<>();
        boolean databaseProvided = database != null;
        String strSQL = null;
        try {
            if (database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            if (ValidationHelper.isNullOrEmpty(createdUser)) {
                strSQL = "SELECT PaymentModeCode, SUM(TransactionAmount) AS TransactionAmount FROM ACC_PaymentLines " +
                        " WHERE TransactionDate Between " + DatabaseUtils.sqlEscapeString(fromDate) + " AND " + DatabaseUtils.sqlEscapeString(toDate) +
                        " AND  TransactionTypeCode IN('OPR_EXPENSE','RETURNIN') " +
                        " GROUP BY PaymentModeCode";
            } else {
                // createdUser is inserted as is, so it must already be a complete, escaped
                // condition such as the one from getCreatedByForEOD.
                strSQL = "SELECT PaymentModeCode, SUM(TransactionAmount) AS TransactionAmount FROM ACC_PaymentLines " +
                        " WHERE TransactionDate Between " + DatabaseUtils.sqlEscapeString(fromDate) + " AND " + DatabaseUtils.sqlEscapeString(toDate) + " AND " + createdUser +
                        " AND TransactionTypeCode IN('OPR_EXPENSE','RETURNIN') " +
                        " GROUP BY PaymentModeCode";

            }
            paymentLines = DBOperations.executeSQL(context, strSQL, ACC_PaymentLine.class, database);


            if (!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (!databaseProvided && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return paymentLines;
    }
    /**
     * Lists active products other than type F, lowest quantity first. On error it returns null
     * when it owns the transaction and rethrows when the caller does.
     */
    public static ArrayList<VU_RPT_INV_ProductStock> getRptProductStockReport(Context context, SQLiteDatabase database,String binLocationID) {
        ArrayList<VU_RPT_INV_ProductStock> productsList = null;
        boolean databaseProvided = database != null;
        String strSQL = null;
        try {
            if (database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            if (JustBillingApplication.getJbContext().isCloud()) {
                // In cloud mode binLocationID must not be null. The whole string is escaped as one
                // literal, so the IN list matches a single bin ID.
                if (!binLocationID.isEmpty()) {
                    strSQL = "SELECT S.Product AS Product,S.ProductCode AS ProductCode, Cast(IFNULL(SUM(S.StockinHand), 0) \n" +
                            "as REAL) AS Quantity,S.ProductManageByCode AS ProductManageByCode,\n" +
                            "(SELECT AllowFractionalQuantity from INV_MeasurementUnits WHERE UnitCode = P.UnitCode) as AllowFractionalQuantity, \n" +
                            "(CASE WHEN P.ProductTypeCode = 'M' THEN '1' ELSE '0' END) AS isMatrixProduct,(CASE WHEN P.ProductManageByCode <> '' THEN 1 ELSE 0 END) \n" +
                            "AS isBatchSerialProduct " +
                            "FROM VU_INV_Products4AdjustmentBinWise\n" +
                            " AS S INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode" +
                            " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                            " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo" +
                            " INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE S.BinLocationID IN (" + DatabaseUtils.sqlEscapeString(binLocationID) + ") AND\n" +
                            "S.Active='Y' AND P.ProductTypeCode NOT IN('F')" +
                            " GROUP BY P.ProductCode, P.Product,P.ProductTypeCode,P.ProductManageByCode Order By Quantity ASC";
                } else {
                    // Without a bin, the view without bin-wise grouping is used and no bin filter
                    // applies.
                    strSQL = "SELECT S.Product AS Product,S.ProductCode AS ProductCode, Cast(IFNULL(SUM(S.StockinHand), 0) \n" +
                            "as REAL) AS Quantity,S.ProductManageByCode AS ProductManageByCode,\n" +
                            "(SELECT AllowFractionalQuantity from INV_MeasurementUnits WHERE UnitCode = P.UnitCode) as AllowFractionalQuantity, \n" +
                            "(CASE WHEN P.ProductTypeCode = 'M' THEN '1' ELSE '0' END) AS isMatrixProduct,(CASE WHEN P.ProductManageByCode <> '' THEN 1 ELSE 0 END) \n" +
                            "AS isBatchSerialProduct\n" +
                            "FROM VU_INV_Products4Adjustment \n" +
                            "AS S INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode" +
                            " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode" +
                            " WHERE \nS.Active='Y' AND P.ProductTypeCode NOT IN('F')" +
                            " GROUP BY P.ProductCode, P.Product,P.ProductTypeCode,P.ProductManageByCode Order By Quantity ASC";
                }
            }
            else
            {
                // The outer join keeps products with no stock row; their Quantity is NULL and
                // sorts first. Matrix and batch flags are always 0 in this mode.
                strSQL= "SELECT INV_Products.ProductCode, INV_Products.ProductManageByCode ,INV_Products.Product, VU_INV_ProductStockInHandBinwseFree.StockInHand AS Quantity,\n" +
                        "                        (SELECT AllowFractionalQuantity from INV_MeasurementUnits WHERE UnitCode = INV_Products.UnitCode) as AllowFractionalQuantity\n" +
                        "                        , 0 AS isMatrixProduct,0 AS isBatchSerialProduct FROM INV_Products\n " +
                        "                        LEFT OUTER JOIN VU_INV_ProductStockInHandBinwseFree ON INV_Products.ProductCode = VU_INV_ProductStockInHandBinwseFree.ProductCode " +
                        " \n" +
                        "                        Where INV_Products.Active = 'Y' AND INV_Products.ProductTypeCode NOT IN('F')\n" +
                        "                        GROUP BY INV_Products.ProductCode, INV_Products.Product Order By Quantity ASC";
        }
            productsList = DBOperations.executeSQL(context, strSQL, VU_RPT_INV_ProductStock.class, null);
            if (!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // The caller owns the transaction, so it has to see the failure
            if (databaseProvided) {
                throw rethrow$(ex);
            }
        } finally {
            if (!databaseProvided && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productsList;
    }
    /**
     * Reads the API_REQUEST_TOKEN preference. A missing row or empty value yields the fixed
     * literal below, so null is returned only after a logged error.
     */
    public static String getRptStaticToken(Context context, SQLiteDatabase database){
        String token = null;
        boolean databaseProvided = database != null;
        try {
            if(database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            ArrayList<SYS_ApplicationPreference> preferences = DBOperations.getData(context,
                    "SYS_ApplicationPreferences",
                    null,
                    "ParameterCode = 'API_REQUEST_TOKEN'",
                    null,
                    null,
                    SYS_ApplicationPreference.class,
                    database);
            if(preferences != null
                    && !preferences.isEmpty()
                    && !ValidationHelper.isNullOrEmpty(preferences.get(0).getParameterValue())) {
                token = preferences.get(0).getParameterValue();
            }
            else {
                token = "YOUR_API_REQUEST_TOKEN";
            }
            if(!databaseProvided) {
                DBOperations.setTransactionSuccessful(database);
            }
        }
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // The caller owns the transaction, so it has to see the failure
            if (databaseProvided) {
                throw rethrow$(ex);
            }
        } finally {
            if(!databaseProvided && database!= null) {
                DBOperations.endTransaction(database);
            }
        }
        return token;
    }
    /**
     * Always opens and ends its own transaction, since the database argument is replaced before
     * use. Returns the first matching template, or null when none matches or on error.
     */
    public static COM_SMSTemplate getRptSMSTemplate(Context context,String smsTemplateCode, SQLiteDatabase database){
        COM_SMSTemplate smsTemplate = null;
        try {
            database = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(database);
            ArrayList<COM_SMSTemplate> templates = DBOperations.getData(context,
                    "COM_SMSTemplates",
                    null,
                    "SMSTemplateCode = " + DatabaseUtils.sqlEscapeString(smsTemplateCode),
                    null,
                    null,
                    COM_SMSTemplate.class,
                    database);
            if(templates != null
                    && !templates.isEmpty()) {
                smsTemplate = templates.get(0);
            }
            DBOperations.setTransactionSuccessful(database);
        }
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if(database!= null) {
                DBOperations.endTransaction(database);
            }
        }
        return smsTemplate;
    }

}
