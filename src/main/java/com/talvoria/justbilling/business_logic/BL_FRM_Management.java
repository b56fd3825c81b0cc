/*
 * Keeps the finance records of the local SQLite store: expense vouchers with an optional image
 * document, the payment lines filed under any voucher, advance and note balances, card type
 * lookups, and the cloud calls that delete uploaded records or settle a customer's dues. Most
 * queries go through four private helpers. List and single-row reads fill each '?' with an escaped
 * literal and reflect the rows into ORM classes. Scalar reads bind strings through rawQuery, and
 * updates bind through execSQL. Storing and deleting an expense voucher takes an optional
 * database: when the caller passes one the work joins the caller's transaction, otherwise the
 * method opens, commits and ends its own. Read failures are logged and come back as empty lists,
 * null rows or null scalars rather than exceptions.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLineReceipt;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.modules.FRMService;
import com.talvoria.justbilling.service_layer.modules.SALService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Finance (FRM) business logic: operating expenses, advances paid and received, credit and debit
 * notes, card types, the payment lines stored against any voucher, their cloud deletes and the
 * customer due payments sent to the cloud.
 */
public class BL_FRM_Management {

    /*--------------------------------------------------------------------------------------------*/
    /* Query helpers. Values always travel as parameters: scalars bind them through rawQuery, and */
    /* row lists, which go through DBOperations' reflection mapping, have each '?' replaced by an */
    /* escaped literal before the SQL is handed on.                                               */
    /*--------------------------------------------------------------------------------------------*/

    private static String bindArgs(String sql, Object... args) {
        // With no arguments the SQL passes on unchanged, including any '?' characters it contains.
        if (args == null || args.length == 0) return sql;
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // Each '?' takes the next argument in order, and once the arguments run out any
            // remaining '?' is copied as it is. Numbers go in unquoted. Dates go in as
            // ValueFormatter date-time text, and everything else as String.valueOf; both of these
            // are quoted and escaped by DatabaseUtils. For example "No = ? AND Code = ?" with
            // "O'K" and 5 becomes "No = 'O''K' AND Code = 5".
            if (c == '?' && argIndex < args.length) {
                Object arg = args[argIndex++];
                // A null argument becomes the keyword NULL, and in SQLite "= NULL" matches no row,
                // so a null filter value finds nothing.
                if (arg == null) sb.append("NULL");
                else if (arg instanceof Number) sb.append(arg.toString());
                else if (arg instanceof Date) sb.append(DatabaseUtils.sqlEscapeString(ValueFormatter.formatDateTime((Date) arg)));
                else sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(arg)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static <T> ArrayList<T> queryList(Context context, String sql, Class<T> cls, SQLiteDatabase db, Object... args) {
        ArrayList<T> list = null;
        try {
            // Binding happens before DBOperations sees the SQL; on failure the log records the
            // template with its '?' markers, not the bound text.
            list = DBOperations.executeSQL(context, bindArgs(sql, args), cls, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, sql);
        }
        // Callers never get null, so a failed query and an empty result both arrive as an empty
        // list and cannot be told apart.
        return list != null ? list : new ArrayList<T>();
    }

    private static <T> T queryFirst(Context context, String sql, Class<T> cls, SQLiteDatabase db, Object... args) {
        ArrayList<T> list = queryList(context, sql, cls, db, args);
        // Only the first row is used; where the SQL has no ORDER BY, that is whichever row SQLite
        // yields first.
        return list.isEmpty() ? null : list.get(0);
    }

    private static String scalar(Context context, String sql, SQLiteDatabase db, Object... args) {
        String value = null;
        Cursor cursor = null;
        try {
            // The caller's database is used when given, so the read sees writes still uncommitted
            // in the caller's transaction; otherwise it opens the shared writable database.
            SQLiteDatabase database = db != null ? db : DBManagement.getInstance(context).getWritableDatabase();
            String[] params = new String[args == null ? 0 : args.length];
            for (int i = 0; i < params.length; i++) {
                // rawQuery binds only strings, so a number argument is bound as its text and a
                // null stays null.
                params[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
            cursor = database.rawQuery(sql, params);
            // The result is null for no row, for a NULL first column or after an exception, and
            // the numeric converters below receive that null.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getString(0);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, sql);
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        return value;
    }

    /**
     * Unlike the readers, this helper catches nothing, so errors reach the caller; the balance
     * setters below catch and log them.
     */
    private static void execute(Context context, String sql, SQLiteDatabase db, Object... args) {
        SQLiteDatabase database = db != null ? db : DBManagement.getInstance(context).getWritableDatabase();
        // execSQL binds the Object arguments itself, and an empty array stands in when none were
        // given.
        database.execSQL(sql, args == null ? new Object[0] : args);
    }

    private static String[] defaultRange(String fromDate, String toDate) {
        // Like the purchase totals: no range means the last seven days up to today.
        if (ValidationHelper.isNullOrEmpty(fromDate) || ValidationHelper.isNullOrEmpty(toDate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Calendar from = Calendar.getInstance();
            // The start is now minus seven days and the end is today; BETWEEN includes both ends,
            // so the default covers eight calendar dates.
            from.add(Calendar.DATE, -7);
            fromDate = format.format(from.getTime());
            // Both ends are yyyy-MM-dd so they compare as text with the output of SQLite's DATE().
            toDate = format.format(Calendar.getInstance().getTime());
        }
        return new String[]{fromDate, toDate};
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Operating expenses                                                                         */
    /*--------------------------------------------------------------------------------------------*/

    /**
     * Stores an expense voucher. A picked image is saved as a COM_Documents row first and linked by
     * DocumentID. The voucher number is returned as the primary key of the result.
     */
    public static MethodReturn storeOperatingExpenses(Context context, ACC_OperatingExpense operatingExpense, String imageFilePath, SQLiteDatabase db) {
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(false);
        // isManaged means the caller owns the transaction and its commit, and this method only
        // writes.
        boolean isManaged = db != null;
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                // Its own transaction makes the document row and the expense row commit together
                // or not at all.
                DBOperations.beginTransaction(db);
            }
            if (!ValidationHelper.isNullOrEmpty(imageFilePath)) {
                File file = new File(imageFilePath);
                COM_Document document = new COM_Document();
                document.setFilePath(imageFilePath);
                document.setFileName(file.getName());
                // The extension keeps its dot: "bill.jpg" gives ".jpg", "a.b.png" gives ".png",
                // and a name with no dot gives "".
                int dot = file.getName().lastIndexOf('.');
                document.setFileExt(dot >= 0 ? file.getName().substring(dot) : "");
                String documentID = BL_COM_Management.saveDocument(document, db);
                // If saving the document yields no ID, the expense keeps whatever DocumentID it
                // already had and is still stored.
                if (!ValidationHelper.isNullOrEmpty(documentID)) {
                    operatingExpense.setDocumentID(ValueFormatter.convertToInt(documentID));
                    operatingExpense.setImageModifiedFrom("A");
                }
            }
            // An empty voucher number means insert, and storeData then returns the new key as
            // PrimaryKey.
            boolean isNew = ValidationHelper.isNullOrEmpty(operatingExpense.getExpenseVoucherNo());
            if (isNew) {
                // Creator device and voucher date are set only on insert so an edit keeps the
                // originals, while a missing expense date is filled on both paths.
                operatingExpense.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
                if (operatingExpense.getExpenseVoucherDate() == null)
                    operatingExpense.setExpenseVoucherDate(ValueFormatter.getCurrentDate());
            }
            if (operatingExpense.getExpenseDate() == null)
                operatingExpense.setExpenseDate(ValueFormatter.getCurrentDate());
            operatingExpense.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            operatingExpense.setModifiedFrom("A");
            Map<String, String> map = ValueFormatter.convertObjectToMap(operatingExpense);
            // The column is dropped on update so the map cannot write over the stored creating
            // device.
            if (!isNew) map.remove("CreatedByDeviceID");
            // The entry's "0" (no tax chosen) is stored as no tax: the expense print and the tax
            // report read a tax only where its ID is set.
            for (String taxID : new String[]{"TaxID1", "TaxID2", "TaxID3"}) {
                if ("0".equals(map.get(taxID))) map.put(taxID, null);
            }
            JSONObject result = DBOperations.storeData(context, "ACC_OperatingExpenses", map, db);
            // A missing IsSuccess counts as success, but an empty PrimaryKey counts as failure
            // even on update. On update the existing voucher number is kept and the returned key
            // is not used.
            if (result != null && result.optBoolean("IsSuccess", true) && !ValidationHelper.isNullOrEmpty(result.optString("PrimaryKey"))) {
                String voucherNo = isNew ? result.getString("PrimaryKey") : operatingExpense.getExpenseVoucherNo();
                operatingExpense.setExpenseVoucherNo(voucherNo);
                methodReturn.setPrimaryKey(voucherNo);
                methodReturn.setIsSuccess(true);
            } else if (result != null) {
                methodReturn.setMessage(result.optString("Message"));
            }
            // Commit is marked only on success, and the finally block ends the transaction either
            // way, so a failure or exception also rolls back the document row saved above.
            if (!isManaged && methodReturn.getIsSuccess())
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
        } finally {
            // A database supplied by the caller is never ended here; its transaction stays open
            // for the caller.
            if (!isManaged && db != null)
                DBOperations.endTransaction(db);
        }
        return methodReturn;
    }

    /**
     * Deletes an expense voucher and its payment lines; a voucher already uploaded is recorded in
     * the deleted-transaction log first so the cloud copy goes too.
     */
    public static MethodReturn deleteOperatingExpenses(Context context, String expenseVoucherNo, String remarks, SQLiteDatabase db) {
        // Success starts false, so an unknown voucher number returns failure with no message and
        // nothing is committed.
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(false);
        boolean isManaged = db != null;
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // The read runs on the same database and transaction as the deletes that follow.
            ACC_OperatingExpense expense = queryFirst(context, "SELECT * FROM ACC_OperatingExpenses WHERE ExpenseVoucherNo = ?", ACC_OperatingExpense.class, db, expenseVoucherNo);
            if (expense != null) {
                // Only an uploaded voucher (web number above zero) gets a deleted-transaction
                // entry. It is written before the rows go, while its date, amount and web number
                // can still be read.
                if (expense.getWebExpenseVoucherNo() > 0) {
                    BL_SAL_Management.storeDeleteRemarks(context, "ExpenseVoucherNo", "ACC_OperatingExpenses", expenseVoucherNo,
                            String.valueOf(expense.getWebExpenseVoucherNo()), expense.getExpenseVoucherDate(), expense.getNetPayable(), remarks, db);
                }
                // Payment lines are shared by every voucher type, so the filter pins both the
                // voucher number and the operating-expense type code. The values are escaped into
                // the text because deleteData takes a plain clause.
                String voucherFilter = "VoucherNo = " + DatabaseUtils.sqlEscapeString(expenseVoucherNo)
                        + " AND TransactionTypeCode = " + DatabaseUtils.sqlEscapeString(Enumerators.TransactionType.OPR_EXPENSE.getValue());
                // Lines are removed before the voucher. This delete's result is not checked; only
                // the voucher delete decides success.
                DBOperations.deleteData(context, "ACC_PaymentLines", voucherFilter, db);
                methodReturn.setIsSuccess(DBOperations.deleteData(context, "ACC_OperatingExpenses",
                        "ExpenseVoucherNo = " + DatabaseUtils.sqlEscapeString(expenseVoucherNo), db));
            }
            if (!isManaged && methodReturn.getIsSuccess())
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            methodReturn.setMessage(ex.getMessage());
        } finally {
            if (!isManaged && db != null)
                DBOperations.endTransaction(db);
        }
        return methodReturn;
    }

    public static VU_ACC_OperatingExpense getOperatingExpense(Context context, String expenseVoucherNo, SQLiteDatabase db) {
        // Reads the view rather than the table, giving null when the voucher is missing.
        return queryFirst(context, "SELECT * FROM VU_ACC_OperatingExpenses WHERE ExpenseVoucherNo = ?", VU_ACC_OperatingExpense.class, db, expenseVoucherNo);
    }

    public static ArrayList<VU_ACC_OperatingExpense> getOperatingExpenses(Context context, String columns, String whereClause, String orderBy, SQLiteDatabase db) {
        ArrayList<VU_ACC_OperatingExpense> list = null;
        try {
            // Columns, filter and order are passed straight to DBOperations.getData; a failure is
            // logged and gives an empty list.
            list = DBOperations.getData(context, "VU_ACC_OperatingExpenses", columns, whereClause, orderBy, null, VU_ACC_OperatingExpense.class, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return list != null ? list : new ArrayList<VU_ACC_OperatingExpense>();
    }

    public static int getWebExpenseVoucherNo(Context context, String expenseVoucherNo) {
        // Runs outside any transaction; a missing voucher hands null to
        // ValueFormatter.convertToInt.
        return ValueFormatter.convertToInt(scalar(context, "SELECT WebExpenseVoucherNo FROM ACC_OperatingExpenses WHERE ExpenseVoucherNo = ?", null, expenseVoucherNo));
    }

    /** Total of all expense vouchers. */
    public static BigDecimal getTotalExpense(Context context) {
        // IFNULL makes an empty table give 0 rather than NULL.
        return ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(SUM(NetPayable), 0) FROM ACC_OperatingExpenses", null));
    }

    /** Total of the expense vouchers dated within the range (yyyy-MM-dd, both ends included). */
    public static BigDecimal getTotalExpense(Context context, String fromDate, String toDate) {
        String[] range = defaultRange(fromDate, toDate);
        // DATE() drops the time part of ExpenseDate, so a voucher late on the end day still
        // counts; with fromDate equal to toDate, every voucher of that one day is summed.
        return ValueFormatter.convertToBigDecimal(scalar(context,
                "SELECT IFNULL(SUM(NetPayable), 0) FROM ACC_OperatingExpenses WHERE DATE(ExpenseDate) BETWEEN ? AND ?", null, range[0], range[1]));
    }

    public static int getTotalExpenseCount(Context context, String fromDate, String toDate) {
        String[] range = defaultRange(fromDate, toDate);
        // Uses the same range and default as the ranged total, so the count and the amount
        // describe the same vouchers.
        return ValueFormatter.convertToInt(scalar(context,
                "SELECT COUNT(1) FROM ACC_OperatingExpenses WHERE DATE(ExpenseDate) BETWEEN ? AND ?", null, range[0], range[1]));
    }

    public static MethodReturn deleteCloudExpense(Context context, int expenseWebNo, String remarks) {
        MethodReturn methodReturn = new MethodReturn();
        // Success is the starting value, so a skipped call reports success.
        methodReturn.setIsSuccess(true);
        try {
            // A voucher never uploaded has nothing to delete in the cloud.
            if (expenseWebNo > 0) {
                // The service's MethodReturn replaces the local one, message included.
                methodReturn = FRMService.DeleteOperatingExpense(context, expenseWebNo, remarks);
            }
        } catch (Exception ex) {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
        return methodReturn;
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Payment lines                                                                              */
    /*--------------------------------------------------------------------------------------------*/

    public static ArrayList<ACC_PaymentLine> getPaymentLines(Context context, String transactionTypeCode, String voucherNo) {
        // Lines come back in TransactionLineID order; an unknown voucher gives an empty list.
        return queryList(context, "SELECT * FROM ACC_PaymentLines WHERE TransactionTypeCode = ? AND VoucherNo = ? ORDER BY TransactionLineID",
                ACC_PaymentLine.class, null, transactionTypeCode, voucherNo);
    }

    public static ArrayList<ACC_PaymentLine> getPaymentLinesForPurchase(Context context, String transactionTypeCode, String purchaseInvoiceNo) {
        // The purchase invoice number serves as the voucher number in the same query.
        return getPaymentLines(context, transactionTypeCode, purchaseInvoiceNo);
    }

    public static ArrayList<VU_ACC_PaymentLineReceipt> getVUPaymentLinesReceipt(Context context, String transactionTypeCode, String voucherNo) {
        // The LEFT JOIN keeps a line whose mode code has no ACC_PaymentModes row, with PaymentMode
        // left null.
        return queryList(context, "SELECT L.*, M.PaymentMode FROM VU_ACC_PaymentLines L LEFT JOIN ACC_PaymentModes M ON M.PaymentModeCode = L.PaymentModeCode WHERE L.TransactionTypeCode = ? AND L.VoucherNo = ? ORDER BY L.TransactionLineID",
                VU_ACC_PaymentLineReceipt.class, null, transactionTypeCode, voucherNo);
    }

    public static ArrayList<VU_ACC_PaymentLineReceipt> getVUPaymentLinesReceiptForInvoice(Context context, String transactionTypeCode, String salesInvoiceNo) {
        // Sales invoices read their own view, with the same filter and order as the other receipt
        // lookups.
        return queryList(context, "SELECT * FROM VU_ACC_PaymentLinesForInvoice WHERE TransactionTypeCode = ? AND VoucherNo = ? ORDER BY TransactionLineID",
                VU_ACC_PaymentLineReceipt.class, null, transactionTypeCode, salesInvoiceNo);
    }

    public static ArrayList<VU_ACC_PaymentLineReceipt> getVUPaymentLinesReceiptForPurchase(Context context, String transactionTypeCode, String purchaseInvoiceNo) {
        // The purchase invoice number serves as the voucher number in the receipt query above.
        return getVUPaymentLinesReceipt(context, transactionTypeCode, purchaseInvoiceNo);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Advances, credit and debit notes                                                           */
    /*--------------------------------------------------------------------------------------------*/

    public static ACC_AdvancePaid getAdvancePaidDetails(Context context, String advancePaidID, String supplierID, SQLiteDatabase db) {
        // Without a supplier the ID alone decides. With one, the row must also carry that
        // AccountID, or the result is null.
        if (ValidationHelper.isNullOrEmpty(supplierID))
            return queryFirst(context, "SELECT * FROM ACC_AdvancePaid WHERE AdvancePaidID = ?", ACC_AdvancePaid.class, db, advancePaidID);
        return queryFirst(context, "SELECT * FROM ACC_AdvancePaid WHERE AdvancePaidID = ? AND AccountID = ?", ACC_AdvancePaid.class, db, advancePaidID, supplierID);
    }

    public static ACC_AdvanceReceived getAdvanceReceivedDetails(Context context, String advanceReceivedID, String customerID, SQLiteDatabase db) {
        // Same rule as the advance-paid lookup, matching the customer against AccountID.
        if (ValidationHelper.isNullOrEmpty(customerID))
            return queryFirst(context, "SELECT * FROM ACC_AdvanceReceived WHERE AdvanceReceivedID = ?", ACC_AdvanceReceived.class, db, advanceReceivedID);
        return queryFirst(context, "SELECT * FROM ACC_AdvanceReceived WHERE AdvanceReceivedID = ? AND AccountID = ?", ACC_AdvanceReceived.class, db, advanceReceivedID, customerID);
    }

    public static ACC_CreditNote getCreditNoteDetails(Context context, String creditNoteNo, String customerID, SQLiteDatabase db) {
        // Credit notes match the customer against CustomerID instead of AccountID.
        if (ValidationHelper.isNullOrEmpty(customerID))
            return queryFirst(context, "SELECT * FROM ACC_CreditNotes WHERE CreditNoteNo = ?", ACC_CreditNote.class, db, creditNoteNo);
        return queryFirst(context, "SELECT * FROM ACC_CreditNotes WHERE CreditNoteNo = ? AND CustomerID = ?", ACC_CreditNote.class, db, creditNoteNo, customerID);
    }

    public static ACC_DebitNote getDebitNoteDetails(Context context, String debitNoteNo, String supplierID, SQLiteDatabase db) {
        // Debit notes match the supplier against SupplierID.
        if (ValidationHelper.isNullOrEmpty(supplierID))
            return queryFirst(context, "SELECT * FROM ACC_DebitNotes WHERE DebitNoteNo = ?", ACC_DebitNote.class, db, debitNoteNo);
        return queryFirst(context, "SELECT * FROM ACC_DebitNotes WHERE DebitNoteNo = ? AND SupplierID = ?", ACC_DebitNote.class, db, debitNoteNo, supplierID);
    }

    /** Local advance-paid ID for the server's advance ID (downloads carry the web ID). */
    public static String getAdvancePaidID(Context context, String webAdvancePaidID, SQLiteDatabase db) {
        // When no local row carries the web ID, the web ID itself is returned, so the result is
        // never null for a non-null input.
        String id = scalar(context, "SELECT AdvancePaidID FROM ACC_AdvancePaid WHERE WebAdvancePaidID = ?", db, webAdvancePaidID);
        return id != null ? id : webAdvancePaidID;
    }

    /** Local debit note number for the server's debit note number. */
    public static String getDebitNoteNo(Context context, String webDebitNoteNo, SQLiteDatabase db) {
        // Same fallback: with no local match the web number comes back unchanged.
        String no = scalar(context, "SELECT DebitNoteNo FROM ACC_DebitNotes WHERE WebDebitNoteNo = ?", db, webDebitNoteNo);
        return no != null ? no : webDebitNoteNo;
    }

    public static int getWebAdvancePaidID(Context context, String advancePaidID, SQLiteDatabase db) {
        // Reverse of getAdvancePaidID; an unknown local ID hands null to convertToInt.
        return ValueFormatter.convertToInt(scalar(context, "SELECT WebAdvancePaidID FROM ACC_AdvancePaid WHERE AdvancePaidID = ?", db, advancePaidID));
    }

    public static int getWebDebitNoteNo(Context context, String debitNoteNo, SQLiteDatabase db) {
        return ValueFormatter.convertToInt(scalar(context, "SELECT WebDebitNoteNo FROM ACC_DebitNotes WHERE DebitNoteNo = ?", db, debitNoteNo));
    }

    /**
     * Applies (isApplied = true) or gives back (false) an amount against the balance of an advance
     * paid to a supplier, when a payment line using it is added to or removed from a payment.
     */
    public static void setAdvancePaidBalanceAmount(Context context, BigDecimal amount, String advancePaidID, boolean isApplied, SQLiteDatabase db) {
        try {
            // A null amount or an empty ID changes nothing.
            if (amount == null || ValidationHelper.isNullOrEmpty(advancePaidID)) return;
            // Applying subtracts and giving back adds: a balance of 500 with 200 applied becomes
            // 300, and giving the 200 back restores 500. IFNULL treats a missing balance as 0, so
            // applying 200 to it gives -200.
            BigDecimal signed = isApplied ? amount.negate() : amount;
            // The amount is bound as a double, so the BigDecimal value reaches SQLite through
            // double precision.
            execute(context, "UPDATE ACC_AdvancePaid SET BalanceAmount = IFNULL(BalanceAmount, 0) + ? WHERE AdvancePaidID = ?", db,
                    signed.doubleValue(), advancePaidID);
        } catch (Exception ex) {
            // A failed update is only logged, so the caller's transaction carries on with the
            // balance unchanged.
            LogHelper.writeLog(ex, null);
        }
    }

    /** Same as setAdvancePaidBalanceAmount for an advance received from a customer. */
    public static void setAdvanceReceivedBalanceAmount(Context context, BigDecimal amount, String advanceReceivedID, boolean isApplied, SQLiteDatabase db) {
        try {
            if (amount == null || ValidationHelper.isNullOrEmpty(advanceReceivedID)) return;
            BigDecimal signed = isApplied ? amount.negate() : amount;
            // Same sign rule and IFNULL handling as the advance-paid balance.
            execute(context, "UPDATE ACC_AdvanceReceived SET BalanceAmount = IFNULL(BalanceAmount, 0) + ? WHERE AdvanceReceivedID = ?", db,
                    signed.doubleValue(), advanceReceivedID);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /** Applies or gives back an amount against the due of a credit note or debit note. */
    public static void setNoteDueAmount(Context context, BigDecimal amount, Enumerators.PaymentMode noteType, String noteNo, boolean isApplied, SQLiteDatabase db) {
        try {
            if (amount == null || ValidationHelper.isNullOrEmpty(noteNo) || noteType == null) return;
            BigDecimal signed = isApplied ? amount.negate() : amount;
            // Only credit and debit notes are handled; any other mode returns without touching a
            // row.
            if (noteType == Enumerators.PaymentMode.CREDITNOTE) {
                execute(context, "UPDATE ACC_CreditNotes SET CurrentDue = IFNULL(CurrentDue, 0) + ? WHERE CreditNoteNo = ?", db, signed.doubleValue(), noteNo);
            } else if (noteType == Enumerators.PaymentMode.DEBITNOTE) {
                execute(context, "UPDATE ACC_DebitNotes SET CurrentDue = IFNULL(CurrentDue, 0) + ? WHERE DebitNoteNo = ?", db, signed.doubleValue(), noteNo);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static MethodReturn deleteCloudAdvancePaid(Context context, ACC_AdvancePaid advancePaid, String remarks) {
        // No advance, or one never uploaded, yields a null payload, so no service call is made and
        // success is returned.
        return deleteCloudTransaction(advancePaid == null || advancePaid.getWebAdvancePaidID() <= 0 ? null
                : ServiceCallHelper.getDeleteAdvancePaidXML(context, advancePaid, remarks), context);
    }

    public static MethodReturn deleteCloudAdvanceReceived(Context context, ACC_AdvanceReceived advanceReceived, String remarks) {
        // Same rule using the received advance's web ID.
        return deleteCloudTransaction(advanceReceived == null || advanceReceived.getWebAdvanceReceivedID() <= 0 ? null
                : ServiceCallHelper.getDeleteAdvanceReceivedXML(context, advanceReceived, remarks), context);
    }

    private static MethodReturn deleteCloudTransaction(String payload, Context context) {
        MethodReturn methodReturn = new MethodReturn();
        // Starts as success so that an empty payload reports success without a call.
        methodReturn.setIsSuccess(true);
        try {
            // Nothing uploaded yet means nothing to delete in the cloud.
            if (!ValidationHelper.isNullOrEmpty(payload)) {
                // The service result replaces the local one.
                methodReturn = SALService.UploadDeletedTransaction(context, payload);
            }
        } catch (Exception ex) {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
        return methodReturn;
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Card types                                                                                 */
    /*--------------------------------------------------------------------------------------------*/

    /** Card type ID whose name matches the type reported by a terminal (VISA, MASTER...), or 0. */
    public static int getCardTypeID(Context context, String cardType) {
        // Empty input returns 0 without a query.
        if (ValidationHelper.isNullOrEmpty(cardType)) return 0;
        // An exact, case-insensitive match on the trimmed name is tried first.
        String id = scalar(context, "SELECT CardTypeID FROM ACC_CreditCardTypes WHERE UPPER(CardType) = UPPER(?)", null, cardType.trim());
        // The fallback matches containment either way: "VISA DEBIT" finds type "VISA", and
        // "MASTER" finds "MASTERCARD". With several matches, the first row SQLite returns wins.
        if (id == null)
            id = scalar(context, "SELECT CardTypeID FROM ACC_CreditCardTypes WHERE UPPER(?) LIKE '%' || UPPER(CardType) || '%' OR UPPER(CardType) LIKE '%' || UPPER(?) || '%'",
                    null, cardType.trim(), cardType.trim());
        return ValueFormatter.convertToInt(id);
    }

    /** Card type of the ONGO prepaid cards read by the BP5000 reader. */
    public static int getCardTypeIDForOngoPrepaid(Context context) {
        // "ONGO" goes through the same exact-then-containment matching.
        return getCardTypeID(context, "ONGO");
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Customer due payment in the cloud                                                          */
    /*--------------------------------------------------------------------------------------------*/

    /**
     * Pays a customer's dues in the cloud with the first payment breakup, in the same way as the
     * supplier counterpart in BL_PUR_Management.
     */
    public static MethodReturn payInvoiceForCustomerForCloud(Context context, int customerID, Payment payment) {
        MethodReturn mr = new MethodReturn();
        // Success starts false, so a payment that sends nothing returns failure with no message.
        mr.setIsSuccess(false);
        try {
            // Only the first breakup is sent; any further breakups are ignored.
            if (payment != null && payment.getPaymentBreakup() != null && !payment.getPaymentBreakup().isEmpty()) {
                PaymentBreakup paymentBreakup = payment.getPaymentBreakup().get(0);
                // A null, zero or negative amount sends nothing.
                if (paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                    // A null payment mode makes the switch throw, and the catch reports that as a
                    // failure.
                    switch (paymentBreakup.getPaymentMode()) {
                        case CASH:
                            mr = FRMService.CustomerDuePaymentByCash(context, paymentBreakup.getAmount(), customerID);
                            break;
                        case CARD:
                            ACC_PaymentByCard paymentByCard = new ACC_PaymentByCard();
                            // The card number is converted to an int, and the breakup line ID
                            // serves as the transaction reference.
                            paymentByCard.setCardNo(ValueFormatter.convertToInt(paymentBreakup.getCardNumber()));
                            paymentByCard.setAmount(paymentBreakup.getAmount());
                            paymentByCard.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
                            paymentByCard.setCardTypeID(paymentBreakup.getCardTypeID());
                            mr = FRMService.CustomerDuePaymentByCard(context, paymentByCard, customerID);
                            break;
                        case CHEQUE:
                            ACC_PaymentByCheque paymentByCheque = new ACC_PaymentByCheque();
                            paymentByCheque.setAmount(paymentBreakup.getAmount());
                            // The cheque number travels in the breakup's card number field.
                            paymentByCheque.setChequeNo(paymentBreakup.getCardNumber());
                            paymentByCheque.setBankName(paymentBreakup.getBankName());
                            paymentByCheque.setOrgBankAccountNo(paymentBreakup.getOrgBankAccountNo());
                            paymentByCheque.setChequeDate(paymentBreakup.getChequeDate());
                            paymentByCheque.setCreatedDate(ValueFormatter.getCurrentDate());
                            paymentByCheque.setModifiedDate(ValueFormatter.getCurrentDate());
                            paymentByCheque.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
                            mr = FRMService.CustomerDuePaymentByCheque(context, paymentByCheque, customerID);
                            break;
                        case CREDITNOTE:
                            ACC_CreditNote creditNote = new ACC_CreditNote();
                            creditNote.setNetPayable(paymentBreakup.getAmount());
                            creditNote.setCreditNoteNo(paymentBreakup.getCreditNoteNo());
                            creditNote.setCreatedDate(ValueFormatter.getCurrentDate());
                            creditNote.setModifiedDate(ValueFormatter.getCurrentDate());
                            // The cloud identifies the note by its web number, looked up locally
                            // from the note number, while the amount rides in NetPayable.
                            creditNote.setWebCreditNoteNo(ValueFormatter.convertToInt(scalar(context,
                                    "SELECT WebCreditNoteNo FROM ACC_CreditNotes WHERE CreditNoteNo = ?", null, paymentBreakup.getCreditNoteNo())));
                            mr = FRMService.CustomerDuePaymentByCreditNote(context, creditNote, customerID);
                            break;
                        case ADVANCE_RECEIVED:
                            ACC_AdvanceReceived advanceReceived = new ACC_AdvanceReceived();
                            // The amount to settle is carried in BalanceAmount.
                            advanceReceived.setBalanceAmount(paymentBreakup.getAmount());
                            advanceReceived.setAdvanceReceivedID(paymentBreakup.getAdvanceReceivedID());
                            advanceReceived.setCreatedDate(ValueFormatter.getCurrentDate());
                            advanceReceived.setModifiedDate(ValueFormatter.getCurrentDate());
                            advanceReceived.setWebAdvanceReceivedID(ValueFormatter.convertToInt(scalar(context,
                                    "SELECT WebAdvanceReceivedID FROM ACC_AdvanceReceived WHERE AdvanceReceivedID = ?", null, paymentBreakup.getAdvanceReceivedID())));
                            mr = FRMService.CustomerDuePaymentByAdvanceReceived(context, advanceReceived, customerID);
                            break;
                        default:
                            // Wallets and gateways settle through the wallet endpoint.
                            ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                            // The enum's text names the gateway. The reference is the gateway
                            // transaction ID, or the breakup line ID when that is empty.
                            paymentByGateway.setPaymentGatewayMode(paymentBreakup.getPaymentMode().toString());
                            paymentByGateway.setAmount(paymentBreakup.getAmount());
                            paymentByGateway.setTransactionReferenceID(ValidationHelper.isNullOrEmpty(paymentBreakup.getTransactionID())
                                    ? String.valueOf(paymentBreakup.getBreakupLineID()) : paymentBreakup.getTransactionID());
                            mr = FRMService.PaymentByWallet4SalesInvoices(context, paymentByGateway, customerID);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            // mr may already be the service's object, and it is marked failed with the exception's
            // message.
            mr.setIsSuccess(false);
            mr.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
        return mr;
    }
}
