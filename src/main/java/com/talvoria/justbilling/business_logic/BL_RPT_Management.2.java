package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderReceipts;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

public class BL_RPT_Management {

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. AB'C
     * becomes AB''C. Null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * whereClause is inserted into the query as given, so any literal inside it must already be
     * escaped. Failures are logged, not thrown, and give null.
     */
    public static ArrayList<VU_SAL_SalesInvoice> getRptSalesInvoices(Context context, String whereClause) {
        ArrayList<VU_SAL_SalesInvoice> result = null;

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_SalesInvoices",
                    null, whereClause, null, null, VU_SAL_SalesInvoice.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Reads the same view as getRptSalesInvoices but maps each row to VU_SAL_SalesInvoiceReceipt.
     */
    public static ArrayList<VU_SAL_SalesInvoiceReceipt> getRptSalesInvoicesReceipt(Context context, String whereClause) {
        ArrayList<VU_SAL_SalesInvoiceReceipt> result = null;

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_SalesInvoices",
                    null, whereClause, null, null, VU_SAL_SalesInvoiceReceipt.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    public static ArrayList<VU_SAL_SalesOrderReceipts> getRptSalesOrders(Context context, String whereClause) {
        ArrayList<VU_SAL_SalesOrderReceipts> result = null;

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_SalesOrders",
                    null, whereClause, null, null, VU_SAL_SalesOrderReceipts.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Looks up a branch by ID and returns the first match, or null. When a database is supplied,
     * the caller owns its transaction, and this method neither begins nor ends one.
     */
    public static UMX_UserOrgBranch getRptBranchDetailsFromUserOrgID(Context context, int userOrgBranchID, SQLiteDatabase sqLiteDatabase) {
        ArrayList<UMX_UserOrgBranch> result = null;
        UMX_UserOrgBranch userOrgBranch = null;
        SQLiteDatabase db = sqLiteDatabase;
        try {
            // A transaction is opened only on a database this method opened itself.
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            result = DBOperations.getData(context,
                    "UMX_UserOrgBranches",
                    null, "UserOrgBranchID='" + userOrgBranchID + "'", null, null, UMX_UserOrgBranch.class, db);

            if (result != null && !result.isEmpty()) {
                userOrgBranch = result.get(0);
            }

            // Only the transaction begun here is marked successful. The finally block then commits
            // it, or rolls it back if this line was never reached.
            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // The caller owns the supplied database's transaction, so the failure is passed on
            if (sqLiteDatabase != null) {
                throw rethrow$(e);
            }
        } finally {
            // db can still be null if getWritableDatabase threw, so it is checked before ending
            // the transaction.
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return userOrgBranch;
    }


    public static ArrayList<VU_PUR_PurchaseInvoiceLine> getPurchaseInvoiceLines(Context context, String purchaseInvoiceNo) {
        ArrayList<VU_PUR_PurchaseInvoiceLine> result = null;
        // Quotes are doubled because the invoice number is placed inside a quoted literal.
        String escapedInvoiceNo = purchaseInvoiceNo == null ? null : purchaseInvoiceNo.replace("'", "''");

        try {
            result = DBOperations.getData(context,
                    "VU_PUR_PurchaseInvoiceLineS",
                    null, "PurchaseInvoiceNo = '" + escapedInvoiceNo + "' ", null, null, VU_PUR_PurchaseInvoiceLine.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Returns the cash received against invoices between the two dates, inclusive, as the scalar
     * text. SUM over no matching rows yields SQL NULL.
     */
    public static String getRptEODCashCollected(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        String eodCashCollected = null;
        SQLiteDatabase db = sqLiteDatabase;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // The dates are compared as quoted text, so they must use the same format as the
            // stored TransactionDate values for the range to hold.
            String sql = "SELECT SUM(TransactionAmount) AS CashInHand FROM ACC_PaymentLines" +
                    " WHERE TransactionTypeCode='INVOICE' AND " +
                    "PaymentModeCode='CASH' " +
                    "AND TransactionDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "'" +
                    (ValidationHelper.isNullOrEmpty(condition) ? condition : " AND " + condition);

            eodCashCollected = DBOperations.getExecuteScalar(context, sql, db);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return eodCashCollected;
    }


    /**
     * Builds one row of end-of-day invoice totals for DUE and COMPLETED invoices whose InvoiceDate
     * falls within the inclusive BETWEEN range. If the query throws, the empty object created
     * below is returned, never null.
     */
    public static VU_SAL_SalesInvoice getEODSalesInvoice(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        VU_SAL_SalesInvoice eodSalesInvoice = new VU_SAL_SalesInvoice();
        SQLiteDatabase db = sqLiteDatabase;
        ArrayList<VU_SAL_SalesInvoice> result = null;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }


            String sql = "SELECT IFNULL(SUM(I.SubTotal),0) AS SubTotal, IFNULL(SUM((I.NetReceivable - COALESCE(PaymentSummary.PaymentAmount, 0))),0) AS CurrentDue, " +
                    "\nIFNULL(SUM(I.DiscountOnTotal),0) + IFNULL(SUM(I.RedeemAmountValue),0) AS DiscountOnTotal, IFNULL(SUM(I.ItemTax), 0) AS TotalTax , " +
                    "\nIFNULL(SUM(I.NetReceivable),0) AS NetReceivable , IFNULL(SUM(I.Adjustment),0)*(-1) AS Adjustment , IFNULL(SUM(I.Rounding), 0)*(-1) AS Rounding " +
                    "\nFROM SAL_SalesInvoices AS I LEFT OUTER JOIN " +
                    "(    SELECT VoucherNo, SUM(IFNULL(TransactionAmount,0)) AS PaymentAmount" +
                    "\n    FROM ACC_PaymentLines" +
                    "    WHERE TransactionTypeCode = 'INVOICE'" +
                    "    GROUP BY VoucherNo) AS PaymentSummary ON I.SalesInvoiceNo = PaymentSummary.VoucherNo " +
                    "WHERE  I.StatusCode IN " +
                    "('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "')" +
                    " AND I.InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    (ValidationHelper.isNullOrEmpty(condition) ? condition : " AND " + condition);

            result = DBOperations.executeSQL(context,
                    sql, VU_SAL_SalesInvoice.class, db);

            // An aggregate query with no GROUP BY always returns exactly one row, even when no
            // invoice matches. The IFNULL wrappers then turn every total into 0.
            eodSalesInvoice = result.get(0);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return eodSalesInvoice;
    }


    public static ArrayList<VU_SAL_ReturnInwardLine> getSalesReturnLines(Context context, String returnInwardNo) {
        ArrayList<VU_SAL_ReturnInwardLine> result = null;
        // Quotes are doubled because the return number is placed inside a quoted literal.
        String escapedReturnInwardNo = returnInwardNo == null ? null : returnInwardNo.replace("'", "''");

        try {
            result = DBOperations.getData(context,
                    "VU_SAL_ReturnInwardLines",
                    null, "ReturnInwardNo='" + escapedReturnInwardNo + "'", null, null, VU_SAL_ReturnInwardLine.class, null);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * Sums sales tax per tax name for DUE and COMPLETED invoices in the date range. It collects
     * the three header tax slots and the three line tax slots, and leaves out cancelled lines. If
     * the query throws, the empty list created here is returned.
     */
    public static ArrayList<TaxSummary> getEODSalesTaxSummary(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        ArrayList<TaxSummary> taxSummary = new ArrayList<TaxSummary>();
        SQLiteDatabase db = sqLiteDatabase;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // The line-level selects join H and L, so the condition is qualified with H. to name
            // the header column. The condition must therefore begin with a header column name. The
            // header-only selects read a single table and use it unqualified.
            String headerCondition = !ValidationHelper.isNullOrEmpty(condition) ? " AND H." + condition : "";
            String invoiceCondition = !ValidationHelper.isNullOrEmpty(condition) ? " AND " + condition : condition;

            String sql = "SELECT COM_TaxRateMaster.TaxName, InvoiceTaxes.Tax FROM( \n" +
                    "SELECT T.TaxID,IFNULL(SUM(T.Tax),0) AS Tax FROM\n" +
                    "(SELECT IFNULL(Tax1,0) AS Tax, TaxID1 AS TaxID \n" +
                    "FROM SAL_SalesInvoices" +
                    " WHERE TaxID1 IS NOT NULL " +
                    " AND StatusCode IN " +
                    "  ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    invoiceCondition +

                    "UNION ALL\n" +

                    "SELECT IFNULL(Tax2,0) AS Tax, TaxID2 AS TaxID \n" +
                    "FROM SAL_SalesInvoices WHERE TaxID2 IS NOT NULL " +
                    " AND StatusCode IN " +
                    " ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    invoiceCondition +

                    " UNION ALL\n" +

                    "SELECT IFNULL(Tax3,0) AS Tax, TaxID3 AS TaxID \n" +
                    "FROM SAL_SalesInvoices WHERE TaxID3 IS NOT NULL " +
                    " AND StatusCode IN " +
                    "  ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " +
                    invoiceCondition +

                    " UNION ALL\n" +

                    "SELECT L.LineTax1 AS Tax, L.Tax1ID AS TaxID \n" +
                    "FROM SAL_SalesInvoices AS H\n" +
                    "INNER JOIN SAL_SalesInvoiceLines AS L ON H.SalesInvoiceNo=L.SalesInvoiceNo\n" +
                    "WHERE L.Tax1ID IS NOT NULL AND L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode IN " +
                    " ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND H.InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " + headerCondition +

                    " UNION ALL\n" +

                    "SELECT L.LineTax2 AS Tax, L.Tax2ID AS TaxID \n" +
                    "FROM SAL_SalesInvoices AS H\n" +
                    "INNER JOIN SAL_SalesInvoiceLines AS L ON H.SalesInvoiceNo=L.SalesInvoiceNo\n" +
                    "WHERE L.Tax2ID IS NOT NULL AND L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode IN " +
                    " ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND H.InvoiceDate BETWEEN '" + DateFrom + "' AND '" + DateTo + "' " + headerCondition +

                    " UNION ALL\n" +

                    "SELECT L.LineTax3 AS Tax, L.Tax3ID AS TaxID \n" +
                    "FROM SAL_SalesInvoices AS H\n" +
                    "INNER JOIN SAL_SalesInvoiceLines AS L ON H.SalesInvoiceNo=L.SalesInvoiceNo\n" +
                    "WHERE L.Tax3ID IS NOT NULL AND L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode IN" +
                    "  ('" + StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue() + "','" +
                    StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "') " +
                    " AND H.InvoiceDate BETWEEN " +
                    "    '" + DateFrom + "' AND '" + DateTo + "' " + headerCondition +
                    ") AS T GROUP BY T.TaxID\n" +
                    ") AS InvoiceTaxes \n" +
                    "INNER JOIN COM_TaxRateMaster ON COM_TaxRateMaster.TaxID=InvoiceTaxes.TaxID";

            taxSummary = DBOperations.executeSQL(context, sql, TaxSummary.class, db);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return taxSummary;
    }

    /**
     * Sums TCSAmount per tax name over invoices in the date range. The condition is qualified with
     * L. because L is the alias of SAL_SalesInvoices here. The status codes are written as
     * literals in this query.
     */
    public static ArrayList<TaxSummary> getEODSalesTCSSummary(String DateFrom, String DateTo, String condition, SQLiteDatabase sqLiteDatabase) {
        DateFrom = escapeLiteral(DateFrom);
        DateTo = escapeLiteral(DateTo);
        ArrayList<TaxSummary> taxSummary = new ArrayList<TaxSummary>();
        SQLiteDatabase db = sqLiteDatabase;

        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (db == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            String sql = "SELECT TaxName, SUM(TCSAmount) AS Tax\n" +
                    "FROM COM_TaxRateMaster\n" +
                    "INNER JOIN SAL_SalesInvoices AS L ON COM_TaxRateMaster.TaxID = L.TCSTaxID\n" +
                    "WHERE StatusCode IN " +
                    "('SAL_SalesInvoices.InvoiceDispatchedPaymentDue','SAL_SalesInvoices.PaymentDoneCompleted')\n" +
                    "AND InvoiceDate BETWEEN'" + DateFrom + "' AND '" + DateTo + "'" +
                    (ValidationHelper.isNullOrEmpty(condition) ? condition : " AND L." + condition) +
                    "GROUP BY TaxName";

            taxSummary = DBOperations.executeSQL(context, sql, TaxSummary.class, db);

            if (sqLiteDatabase == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }

        return taxSummary;
    }
}
