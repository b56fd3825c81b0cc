/*
 * Reads, saves and deletes advance-paid and advance-received records, with one half for each that
 * mirrors the other and differs only in table, view and transaction type. Reads build SQL text and
 * pass it to BL_Common or BL_APP_Management, and saves turn the object into a column map for
 * BL_Common.saveData. A delete first removes the payment lines whose voucher number and
 * transaction type match the advance, along with at most one linked payment-detail row per line.
 * It then removes the advance row, inside the caller's transaction or inside one it opens itself.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.util.ArrayList;

public class BL_ACC_Management {
    /**
     * String.valueOf turns null into the text null, and sqlEscapeString wraps the result in single
     * quotes and doubles any quote inside, e.g. O'Brien becomes 'O''Brien'.
     */
    private static String quoteValue(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    //#region Advance Paid
    public static ArrayList<VU_ACC_AdvancePaid> getVUAdvancePaid(String where, SQLiteDatabase sqlitedb) {
        // The where text is inserted exactly as given, so it must already be a valid SQL
        // condition; null or empty drops the WHERE and selects every row of the view.
        String strQuery = String.format("SELECT * FROM VU_ACC_AdvancePaid %s",
                ValidationHelper.isNullOrEmpty(where) ? "" : String.format(" WHERE %s", where));

        return BL_Common.getList(strQuery, VU_ACC_AdvancePaid.class, sqlitedb);
    }

    public static String saveAdvancePaid(ACC_AdvancePaid dbObject, SQLiteDatabase sqlitedb) {
        return BL_Common.saveData("ACC_AdvancePaid", ValueFormatter.convertObjectToMap(dbObject), sqlitedb);
    }

    public static ACC_AdvancePaid getAdvancePaid(String columnName, String value, SQLiteDatabase sqlitedb) {
        // Only the value is quoted and the column name goes in raw, e.g. AdvancePaidID and 12 give
        // SELECT * FROM ACC_AdvancePaid WHERE AdvancePaidID = '12'.
        String sql = String.format("SELECT * FROM ACC_AdvancePaid WHERE %s = %s", columnName, quoteValue(value));
        return BL_Common.getData(sql, ACC_AdvancePaid.class, sqlitedb);
    }

    public static String getAdvancePaidCellValue(String fildName, String filtrColumnName, String filtrColumnValue, SQLiteDatabase sqlitedb) {
        // With an empty filter column the query has no WHERE, so it reads the field across the
        // whole table rather than for one row.
        String strQuery = String.format("SELECT %s FROM ACC_AdvancePaid %s", fildName ,
                ValidationHelper.isNullOrEmpty(filtrColumnName) ? "" : String.format(" WHERE %s = %s",filtrColumnName, quoteValue(filtrColumnValue)));

        return BL_APP_Management.getValue(strQuery, sqlitedb);
    }

    public static ArrayList<VU_ACC_AdvancePaid> getVUAdvancePaidOnSearch(String where) {
        // Passes null for the database handle, so this search never runs inside a caller's
        // transaction.
        return getVUAdvancePaid(where, null);
    }

    public static boolean deleteAdvancePaid(String advancePaidID, SQLiteDatabase sqlitedb) {
        boolean isSuccess = false;
        String strQuery;
        ArrayList<ACC_PaymentLine> ACC_PaymentLines;
        Context appContext = JustBillingApplication.instance().getApplicationContext();
        // A null handle means this method owns the work: it opens the writable database, enables
        // foreign keys, begins a transaction and later ends it. With a caller's handle nothing is
        // begun, committed or ended here.
        boolean isForNewTrans = (sqlitedb == null);

        try {
            if (isForNewTrans == true) {
                sqlitedb = DBManagement.getInstance(appContext).getWritableDatabase();
                sqlitedb.setForeignKeyConstraintsEnabled(true);
                sqlitedb.beginTransaction();
            }

            // The advance ID is matched against VoucherNo, and the type code keeps paid lines
            // apart from received lines that share the same voucher number.
            strQuery = String.format("VoucherNo=%s AND TransactionTypeCode='%s'",
                    quoteValue(advancePaidID), Enumerators.TransactionType.ADVANCE_PAID.getValue());

            ACC_PaymentLines = DBOperations.getData(appContext, "ACC_PaymentLines", null, strQuery, null, null, ACC_PaymentLine.class, sqlitedb);
            // Each line deletes its own row and then at most one detail row, checked in the order
            // card, cheque, gift voucher, bank transfer, gateway; e.g. CardID 0 and ChequeID 7
            // delete only cheque 7.
            for (ACC_PaymentLine line : ACC_PaymentLines) {
                //Delete ACC_PaymentLines
                DBOperations.deleteData(appContext, "ACC_PaymentLines", String.format("TransactionLineID='%s'", line.getTransactionLineID()), sqlitedb);

                //Delete the linked payment details
                if (line.getCardID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByCards", String.format("CardID='%s'", line.getCardID()), sqlitedb);
                else if (line.getChequeID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByCheques", String.format("ChequeID='%s'", line.getChequeID()), sqlitedb);
                else if (line.getGiftVoucherID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByVoucher", String.format("GiftVoucherID='%s'", line.getGiftVoucherID()), sqlitedb);
                else if (line.getBankTransferID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByBankTransfer", String.format("BankTransferID='%s'", line.getBankTransferID()), sqlitedb);
                else if (line.getGatewayTransactionID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByGateway", String.format("TransactionID='%s'", line.getGatewayTransactionID()), sqlitedb);
            }
            // The advance row goes last, after its dependent lines, and isSuccess reflects only
            // this final delete.
            isSuccess = DBOperations.deleteData(appContext, "ACC_AdvancePaid", String.format("AdvancePaidID= %s",quoteValue(advancePaidID)), sqlitedb);

            // The transaction is marked successful only when this method opened it and every
            // delete ran without throwing.
            if (isForNewTrans)
                DBOperations.setTransactionSuccessful(sqlitedb);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // In an owned transaction the exception is logged and swallowed, so the method returns
            // false and the transaction ends unmarked. With a caller's transaction it is logged
            // and rethrown so the caller sees the failure.
            if (isForNewTrans == false)
                throw e;
        } finally {
            // sqlitedb stays null if getWritableDatabase threw, and then there is no transaction
            // to end.
            if (isForNewTrans && sqlitedb != null)
                DBOperations.endTransaction(sqlitedb);
        }

        return isSuccess;
    }

    //#endregion

    //#region Advance Received
    public static ArrayList<VU_ACC_AdvanceReceived> getVUAdvanceReceived(String where, SQLiteDatabase sqlitedb) {
        // Same where rules as the advance-paid view query: the text is inserted verbatim, and
        // empty returns all rows.
        String strQuery = String.format("SELECT * FROM VU_ACC_AdvanceReceived %s",
                ValidationHelper.isNullOrEmpty(where) ? "" : String.format(" WHERE %s", where));

        return BL_Common.getList(strQuery, VU_ACC_AdvanceReceived.class, sqlitedb);
    }

    public static String saveAdvanceReceived(ACC_AdvanceReceived dbObject, SQLiteDatabase sqlitedb) {
        return BL_Common.saveData("ACC_AdvanceReceived", ValueFormatter.convertObjectToMap(dbObject), sqlitedb);
    }

    public static ACC_AdvanceReceived getAdvanceReceived(String columnName, String value, SQLiteDatabase sqlitedb) {
        // As with the paid lookup, the column name is raw and only the value is quoted.
        String sql = String.format("SELECT * FROM ACC_AdvanceReceived WHERE %s = %s", columnName, quoteValue(value));
        return BL_Common.getData(sql, ACC_AdvanceReceived.class, sqlitedb);
    }

    public static String getAdvanceReceivedCellValue(String fildName, String filtrColumnName, String filtrColumnValue, SQLiteDatabase sqlitedb) {
        // An empty filter column drops the WHERE here as well.
        String strQuery = String.format("SELECT %s FROM ACC_AdvanceReceived %s", fildName ,
                ValidationHelper.isNullOrEmpty(filtrColumnName) ? "" : String.format(" WHERE %s = %s",filtrColumnName, quoteValue(filtrColumnValue)));

        return BL_APP_Management.getValue(strQuery, sqlitedb);
    }

    public static ArrayList<VU_ACC_AdvanceReceived> getAdvanceReceivedOnSearch(String where) {
        // Runs without a caller's transaction, passing null for the handle.
        return getVUAdvanceReceived(where, null);
    }

    public static boolean deleteAdvanceReceived(String advanceReceivedID, SQLiteDatabase sqlitedb) {
        boolean isSuccess = false;
        String strQuery;
        ArrayList<ACC_PaymentLine> ACC_PaymentLines;
        Context appContext = JustBillingApplication.instance().getApplicationContext();
        // Transaction ownership follows the same rule as deleteAdvancePaid: a null handle opens,
        // commits and ends a transaction here.
        boolean isForNewTrans = (sqlitedb == null);

        try {
            if (isForNewTrans == true) {
                sqlitedb = DBManagement.getInstance(appContext).getWritableDatabase();
                sqlitedb.setForeignKeyConstraintsEnabled(true);
                sqlitedb.beginTransaction();
            }

            // The ADVANCE_RECEIVED type code limits the lines to this advance kind, even when a
            // paid advance uses the same voucher number.
            strQuery = String.format("VoucherNo=%s AND TransactionTypeCode='%s'",
                    quoteValue(advanceReceivedID), Enumerators.TransactionType.ADVANCE_RECEIVED.getValue());

            ACC_PaymentLines = DBOperations.getData(appContext, "ACC_PaymentLines", null, strQuery, null, null, ACC_PaymentLine.class, sqlitedb);
            for (ACC_PaymentLine line : ACC_PaymentLines) {
                //Delete ACC_PaymentLines
                DBOperations.deleteData(appContext, "ACC_PaymentLines", String.format("TransactionLineID='%s'", line.getTransactionLineID()), sqlitedb);

                //Delete the linked payment details
                if (line.getCardID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByCards", String.format("CardID='%s'", line.getCardID()), sqlitedb);
                else if (line.getChequeID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByCheques", String.format("ChequeID='%s'", line.getChequeID()), sqlitedb);
                else if (line.getGiftVoucherID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByVoucher", String.format("GiftVoucherID='%s'", line.getGiftVoucherID()), sqlitedb);
                else if (line.getBankTransferID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByBankTransfer", String.format("BankTransferID='%s'", line.getBankTransferID()), sqlitedb);
                else if (line.getGatewayTransactionID() > 0)
                    DBOperations.deleteData(appContext, "ACC_PaymentByGateway", String.format("TransactionID='%s'", line.getGatewayTransactionID()), sqlitedb);
            }
            // The received advance row is removed after its payment lines and their detail rows.
            isSuccess = DBOperations.deleteData(appContext, "ACC_AdvanceReceived", String.format("AdvanceReceivedID= %s",quoteValue(advanceReceivedID)), sqlitedb);

            if (isForNewTrans)
                DBOperations.setTransactionSuccessful(sqlitedb);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // This is rethrown only when the caller owns the transaction; otherwise it is
            // swallowed and false is returned.
            if (isForNewTrans == false)
                throw e;
        } finally {
            // Ends only a transaction this method began and actually opened.
            if (isForNewTrans && sqlitedb != null)
                DBOperations.endTransaction(sqlitedb);
        }

        return isSuccess;
    }
    //#endregion
}
