package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.StateOfSupply;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.*;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.modules.FRMService;
import com.talvoria.justbilling.service_layer.modules.INVService;
import com.talvoria.justbilling.service_layer.modules.SALService;
import com.talvoria.justbilling.transaction.order_history.SalesOrderDownloadListener;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sales (SAL) business logic: storing and recalling invoices, orders, quotations, delivery notes
 * and their payment lines; returns, refunds and exchanges; kitchen order tickets; recall lists;
 * discounts, promo codes, price lists, taxes, tax groups and rounding; sales order types and
 * templates; histories, counts, totals and trends for the dashboard; cloud deletes, uploads and
 * downloads of sales documents.
 */
public class BL_SAL_Management {

    /*--------------------------------------------------------------------------------------------*/
    /* Helpers. New SQL takes its values as parameters: scalars bind them through rawQuery; row   */
    /* lists go through DBOperations' reflection mapping, so each '?' is replaced by an escaped   */
    /* literal first. Where clauses handed in by callers are used as they are.                   */
    /*--------------------------------------------------------------------------------------------*/

    private static String bindArgs(String sql, Object... args) {
        // Replaces each '?' in turn with the next argument written as a SQL literal, for SQL that
        // DBOperations runs itself and so cannot take bound parameters. Numbers go in bare, dates
        // through ValueFormatter.formatDateTime and then quoted, null as NULL, and anything else
        // as a quoted, escaped string. For example, "A = ? AND B = ?" with ("x'y", 5) gives "A =
        // 'x''y' AND B = 5". The scan does not look at quotes, so the SQL must hold no '?' inside
        // its own literals. A '?' past the last argument stays as it is, and extra arguments are
        // ignored.
        if (args == null || args.length == 0) return sql;
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // argIndex only moves forward, so the placeholders are filled strictly left to right
            // in argument order.
            if (c == '?' && argIndex < args.length) {
                Object arg = args[argIndex++];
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

    /**
     * Maps a full SELECT into rows of cls through DBOperations' reflection mapping, after bindArgs
     * has put the arguments in as literals. A failure is logged with the raw SQL and gives an
     * empty list, so callers can loop over the result without a null check but cannot tell an
     * error from an empty result.
     */
    private static <T> ArrayList<T> queryList(Context context, String sql, Class<T> cls, SQLiteDatabase db, Object... args) {
        ArrayList<T> list = null;
        try {
            // A null context falls back to the application context, so the static helpers work
            // from code that has no Activity.
            list = DBOperations.executeSQL(context != null ? context : appContext(), bindArgs(sql, args), cls, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, sql);
        }
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * Returns the first mapped row or null. The whole list is built before the first row is taken,
     * so SQL without its own LIMIT still reads every matching row.
     */
    private static <T> T queryFirst(Context context, String sql, Class<T> cls, SQLiteDatabase db, Object... args) {
        ArrayList<T> list = queryList(context, sql, cls, db, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Rows of a table or view filtered by a caller's where clause (null = all rows). */
    private static <T> ArrayList<T> select(Context context, String table, String where, String orderBy, Class<T> cls, SQLiteDatabase db) {
        // An empty where clause is passed as null so DBOperations reads every row. Errors are
        // logged with the where clause and give an empty list, as in queryList.
        ArrayList<T> list = null;
        try {
            list = DBOperations.getData(context != null ? context : appContext(), table, null,
                    ValidationHelper.isNullOrEmpty(where) ? null : where, orderBy, null, cls, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, where);
        }
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * Paged variant for the history screens. The caller's where clause is used as it is, so it
     * must already be valid SQL.
     */
    private static <T> ArrayList<T> select(Context context, String table, String where, String orderBy, int limit, int offset, Class<T> cls, SQLiteDatabase db) {
        // A limit of zero or less means no paging: the unpaged overload is used and the offset is
        // ignored.
        if (limit <= 0) return select(context, table, where, orderBy, cls, db);
        ArrayList<T> list = null;
        try {
            list = DBOperations.getData(context != null ? context : appContext(), table, null,
                    ValidationHelper.isNullOrEmpty(where) ? null : where, orderBy, null, limit, offset, cls, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, where);
        }
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * Returns the first column of the first row as a string, or null when there is no row, the
     * value is SQL NULL or the query fails. Unlike queryList it binds real parameters through
     * rawQuery, each argument as its String.valueOf text, so no quoting is needed. The cursor is
     * always closed in finally.
     */
    private static String scalar(Context context, String sql, SQLiteDatabase db, Object... args) {
        String value = null;
        Cursor cursor = null;
        try {
            // A database passed in is used as it is, so reads made inside a caller's transaction
            // see that transaction's writes that are not yet committed; storeSalesDocument depends
            // on this for its existence checks and kitchen ticket numbers.
            SQLiteDatabase database = db != null ? db : DBManagement.getInstance(context != null ? context : appContext()).getWritableDatabase();
            String[] params = new String[args == null ? 0 : args.length];
            for (int i = 0; i < params.length; i++) {
                params[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
            cursor = database.rawQuery(sql, params);
            // A NULL first column is treated the same as no row, so SUMs without IFNULL give null
            // and not "0".
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getString(0);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, sql);
        } finally {
            if (cursor != null) cursor.close();
        }
        return value;
    }

    /**
     * Returns the first column of every row as strings, in cursor order, with the same binding and
     * closing as scalar; on failure it returns the rows read so far, which may be none.
     */
    private static ArrayList<String> scalarList(Context context, String sql, SQLiteDatabase db, Object... args) {
        ArrayList<String> values = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = db != null ? db : DBManagement.getInstance(context != null ? context : appContext()).getWritableDatabase();
            String[] params = new String[args == null ? 0 : args.length];
            for (int i = 0; i < params.length; i++) {
                params[i] = args[i] == null ? null : String.valueOf(args[i]);
            }
            cursor = database.rawQuery(sql, params);
            while (cursor != null && cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, sql);
        } finally {
            if (cursor != null) cursor.close();
        }
        return values;
    }

    /**
     * Unlike the read helpers it catches nothing: a failed statement throws to the caller, and
     * this is what lets the transactional methods give up their whole unit of work. Arguments are
     * bound by execSQL.
     */
    private static void execute(Context context, String sql, SQLiteDatabase db, Object... args) {
        SQLiteDatabase database = db != null ? db : DBManagement.getInstance(context != null ? context : appContext()).getWritableDatabase();
        // execSQL gets an empty array for a null argument array so statements without placeholders
        // can be run with no arguments.
        database.execSQL(sql, args == null ? new Object[0] : args);
    }

    /**
     * True when the first column of the first row is a positive number; it is meant for COUNT(1)
     * queries, where 0 and no row both mean false.
     */
    private static boolean exists(Context context, String sql, SQLiteDatabase db, Object... args) {
        return ValueFormatter.convertToInt(scalar(context, sql, db, args)) > 0;
    }

    /**
     * The application object's context, the fallback when a helper is called with a null context.
     */
    private static Context appContext() {
        return JustBillingApplication.instance().getApplicationContext();
    }

    /**
     * Quoted, escaped literal for where clauses built by concatenation; null becomes the
     * empty-string literal, so a null key matches rows whose column is the empty string and not
     * rows where it is NULL.
     */
    private static String literal(String value) {
        return DatabaseUtils.sqlEscapeString(value == null ? "" : value);
    }

    /**
     * Null amounts count as zero, so the header and line setters and the BigDecimal arithmetic
     * never receive null.
     */
    private static BigDecimal nz(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }

    /** Copies every same-named field of the same type (class and one superclass level, as the ORM reads). */
    private static <T> T copyFields(Object source, T target) {
        // Copies fields by name between unrelated row classes, such as an invoice header into an
        // order or quotation row. Source fields are gathered from the source's whole class chain
        // up to Object; each is matched to the nearest same-named field in the target's chain. A
        // null source or target returns the target untouched.
        if (source == null || target == null) return target;
        ArrayList<Field> sourceFields = new ArrayList<>();
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) sourceFields.add(f);
        }
        for (Field sf : sourceFields) {
            // Static fields and fields whose name starts with '$' are never copied.
            if (Modifier.isStatic(sf.getModifiers()) || sf.getName().startsWith("$")) continue;
            Field tf = null;
            // The target chain is searched from its own class upward and stops at the first hit,
            // so a field declared in a subclass wins over a same-named one in its superclass.
            for (Class<?> c = target.getClass(); c != null && c != Object.class && tf == null; c = c.getSuperclass()) {
                try {
                    tf = c.getDeclaredField(sf.getName());
                } catch (NoSuchFieldException ignored) {
                }
            }
            // Final or static target fields are skipped, and the types must be exactly equal: an
            // int field does not receive an Integer, nor a String field a Date. Such fields keep
            // the value the target already had.
            if (tf == null || Modifier.isStatic(tf.getModifiers()) || Modifier.isFinal(tf.getModifiers())) continue;
            if (!tf.getType().equals(sf.getType())) continue;
            try {
                sf.setAccessible(true);
                tf.setAccessible(true);
                // A failure on one field is swallowed and the remaining fields are still copied,
                // so a partly copied object is possible and gives no sign of it.
                tf.set(target, sf.get(source));
            } catch (Exception ignored) {
            }
        }
        return target;
    }

    /**
     * The device ID stamped as CreatedByDeviceID and ModifiedByDeviceID; any failure reading it
     * gives null instead of stopping the save.
     */
    private static String deviceID() {
        try {
            return JustBillingApplication.getJbContext().getDeviceID();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Both dates are kept when both are given; they are not checked for format. If either is
     * blank, both are replaced by the last week: from is today minus seven days and to is today,
     * as yyyy-MM-dd on the device clock, so the BETWEEN in the callers covers eight calendar days.
     */
    private static String[] dateRange(String fromDate, String toDate) {
        if (ValidationHelper.isNullOrEmpty(fromDate) || ValidationHelper.isNullOrEmpty(toDate)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Calendar from = Calendar.getInstance();
            from.add(Calendar.DATE, -7);
            fromDate = format.format(from.getTime());
            toDate = format.format(Calendar.getInstance().getTime());
        }
        return new String[]{fromDate, toDate};
    }

    /**
     * A SYS_ApplicationPreferences value by parameter code; null when the code has no row, which
     * callers read as "not set".
     */
    private static String preference(Context context, String parameterCode, SQLiteDatabase db) {
        return scalar(context, "SELECT ParameterValue FROM SYS_ApplicationPreferences WHERE ParameterCode = ?", db, parameterCode);
    }

    /** Payment mode enum for a stored mode code (stored as getValue(), toString() or with '-' for '_'). */
    private static Enumerators.PaymentMode paymentModeFromCode(String code) {
        // Tries each mode in declaration order and returns the first whose name, whose name with
        // '-' for '_', or whose getValue() equals the code, ignoring case. Unknown codes and null
        // give null, and loadPaymentBreakups drops such lines.
        if (code == null) return null;
        for (Enumerators.PaymentMode mode : Enumerators.PaymentMode.values()) {
            if (code.equalsIgnoreCase(mode.toString()) || code.equalsIgnoreCase(mode.toString().replace("_", "-"))
                    || code.equalsIgnoreCase(String.valueOf(mode.getValue()))) {
                return mode;
            }
        }
        return null;
    }

    /**
     * The code stored in PaymentModeCode: every mode yields its getValue(), the same value
     * paymentModeFromCode accepts when the lines are read back.
     */
    private static String paymentModeCode(Enumerators.PaymentMode mode) {
        switch (mode) {
            case CASH:
            case CARD:
            case VOUCHER:
            case CHEQUE:
            case BANK:
            case LOYALTY:
                return mode.getValue();
            default:
                return mode.getValue();
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Payment lines                                                                              */
    /*--------------------------------------------------------------------------------------------*/

    /**
     * Stores one payment line. The detail record of its mode (card, voucher, cheque, gateway or
     * bank transfer; at most one is given) is stored first and its key linked on the line.
     * Returns the line's primary key.
     */
    public static String storePaymentLines(Context context, ACC_PaymentLine paymentLine, ACC_PaymentByCard paymentByCard,
                                           ACC_PaymentByVoucher paymentByVoucher, ACC_PaymentByCheque paymentByCheque,
                                           ACC_PaymentByGateway paymentByGateway, ACC_PaymentByBankTransfer paymentByBankTransfer,
                                           SQLiteDatabase db) throws Exception {
        // isManaged: a database from the caller means the caller owns the transaction, and this
        // method must neither begin, commit nor end it.
        boolean isManaged = db != null;
        String primaryKey = null;
        try {
            // Without a caller database the method opens the writable database and runs one
            // transaction of its own around the detail row and the line.
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Detail rows are stored before the line because the line keeps their keys (CardID,
            // GiftVoucherID, ChequeID, GatewayTransactionID, BankTransferID); each
            // BL_PUR_Management helper returns the key that is then set on the line. More than one
            // detail given means more than one is stored and linked.
            if (paymentByCard != null)
                paymentLine.setCardID(BL_PUR_Management.storePaymentByCard(context, db, paymentByCard));
            if (paymentByVoucher != null)
                paymentLine.setGiftVoucherID(BL_PUR_Management.storePaymentByCoupon(context, db, paymentByVoucher));
            if (paymentByCheque != null)
                paymentLine.setChequeID(BL_PUR_Management.storePaymentByCheque(context, db, paymentByCheque));
            if (paymentByGateway != null)
                paymentLine.setGatewayTransactionID(BL_PUR_Management.storePaymentByGateway(context, db, paymentByGateway));
            if (paymentByBankTransfer != null)
                paymentLine.setBankTransferID(BL_PUR_Management.storePaymentByBankTransfer(context, paymentByBankTransfer, db));
            // A missing transaction date is set to now; the line object passed in is changed in
            // place.
            if (paymentLine.getTransactionDate() == null)
                paymentLine.setTransactionDate(ValueFormatter.getCurrentDate());
            // storeData's reply carries the new key as PrimaryKey; a reply without it leaves the
            // returned key null while the line may still have been written.
            JSONObject result = DBOperations.storeData(context, "ACC_PaymentLines", ValueFormatter.convertObjectToMap(paymentLine), db);
            if (result != null && result.has("PrimaryKey"))
                primaryKey = result.getString("PrimaryKey");
            if (!isManaged)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // In a caller's transaction the error is rethrown so the whole document can be given
            // up; in its own transaction it is logged and null is returned, with the transaction
            // ended unmarked.
            if (isManaged) throw ex;
        } finally {
            // Only a transaction begun in this call is ended here; a caller's transaction stays
            // open.
            if (!isManaged && db != null)
                DBOperations.endTransaction(db);
        }
        return primaryKey;
    }

    /** Deletes the card, cheque, voucher, bank-transfer and gateway rows of a document's payment lines. */
    private static void deletePaymentDetails(Context context, String voucherNo, String transactionTypeCode, SQLiteDatabase db) throws Exception {
        // Each delete picks detail rows through the keys the voucher's payment lines hold, so this
        // must run before the payment lines themselves are deleted: afterwards the subqueries
        // would match nothing and the detail rows would remain. %s names the key column on
        // ACC_PaymentLines.
        String payments = " IN (SELECT %s FROM ACC_PaymentLines WHERE VoucherNo = ? AND TransactionTypeCode = ?)";
        execute(context, "DELETE FROM ACC_PaymentByCards WHERE CardID" + String.format(payments, "CardID"), db, voucherNo, transactionTypeCode);
        execute(context, "DELETE FROM ACC_PaymentByCheques WHERE ChequeID" + String.format(payments, "ChequeID"), db, voucherNo, transactionTypeCode);
        execute(context, "DELETE FROM ACC_PaymentByVoucher WHERE GiftVoucherID" + String.format(payments, "GiftVoucherID"), db, voucherNo, transactionTypeCode);
        execute(context, "DELETE FROM ACC_PaymentByBankTransfer WHERE BankTransferID" + String.format(payments, "BankTransferID"), db, voucherNo, transactionTypeCode);
        // The gateway table's own key column is TransactionID, while the payment line holds it as
        // GatewayTransactionID.
        execute(context, "DELETE FROM ACC_PaymentByGateway WHERE TransactionID" + String.format(payments, "GatewayTransactionID"), db, voucherNo, transactionTypeCode);
    }

    /**
     * Turns the payment breakups into payment lines of a voucher, in the way storePurchaseInvoice
     * does for purchases: cash is capped at what the other modes leave of the net amount, notes
     * and advances carry their number on the line, card-like terminals fill a card record, and
     * wallets and gateways a gateway record. ON ACCOUNT is credit, not a payment, and stores
     * nothing.
     */
    private static void storePaymentBreakups(Context context, Payment payment, String voucherNo, String transactionTypeCode,
                                             BigDecimal netAmount, boolean replaceExisting, SQLiteDatabase db) throws Exception {
        // A null payment stores nothing and leaves any earlier payment lines in place, even with
        // replaceExisting set.
        if (payment == null) return;
        SecurityContext securityContext = new SecurityContext(context);
        // replaceExisting removes the voucher's earlier payment lines, detail rows first, so
        // saving an invoice again replaces its payments instead of adding to them.
        // storeCustomerDuePayment passes false, adding new lines to what the invoice already
        // holds.
        if (replaceExisting) {
            deletePaymentDetails(context, voucherNo, transactionTypeCode, db);
            DBOperations.deleteData(context, "ACC_PaymentLines", "VoucherNo = " + literal(voucherNo)
                    + " AND TransactionTypeCode = " + literal(transactionTypeCode), db);
        }
        // First pass: nonCash sums every breakup that is neither cash nor on account and has an
        // amount, including zero or negative ones; the cash cap below is measured against it.
        BigDecimal nonCash = BigDecimal.ZERO;
        for (PaymentBreakup breakup : payment.getPaymentBreakup()) {
            if (breakup.getAmount() != null && breakup.getPaymentMode() != Enumerators.PaymentMode.CASH
                    && breakup.getPaymentMode() != Enumerators.PaymentMode.ONACCOUNT)
                nonCash = nonCash.add(breakup.getAmount());
        }
        for (PaymentBreakup breakup : payment.getPaymentBreakup()) {
            Enumerators.PaymentMode mode = breakup.getPaymentMode();
            // Breakups with no mode, no amount, an amount of zero or less, or mode ON ACCOUNT
            // produce no line at all.
            if (mode == null || breakup.getAmount() == null || breakup.getAmount().compareTo(BigDecimal.ZERO) <= 0
                    || mode == Enumerators.PaymentMode.ONACCOUNT)
                continue;
            ACC_PaymentLine line = new ACC_PaymentLine();
            line.setIPAddress(securityContext.getIP());
            line.setVoucherNo(voucherNo);
            line.setTransactionTypeCode(transactionTypeCode);
            line.setTransactionDate(payment.getPaymentDate() != null ? payment.getPaymentDate() : ValueFormatter.getCurrentDate());
            // The reference is the breakup's transaction ID, or else its breakup line ID as text;
            // the detail row below copies the same reference, which ties the two together.
            line.setTransactionReferenceID(!ValidationHelper.isNullOrEmpty(breakup.getTransactionID())
                    ? breakup.getTransactionID() : String.valueOf(breakup.getBreakupLineID()));
            line.setTransactionAmount(breakup.getAmount());
            // TenderedAmount keeps the full amount handed over, even when the booked
            // TransactionAmount of a cash line is capped below it.
            line.setTenderedAmount(breakup.getAmount());
            line.setCurrencyCode(breakup.getCurrencyCode());
            line.setConversionRate(breakup.getCurrencyRate());
            // The mode is stored as getValue() through paymentModeCode, the form
            // paymentModeFromCode reads back on recall.
            line.setPaymentModeCode(paymentModeCode(mode));
            ACC_PaymentByCard card = null;
            ACC_PaymentByVoucher voucher = null;
            ACC_PaymentByCheque cheque = null;
            ACC_PaymentByGateway gateway = null;
            ACC_PaymentByBankTransfer bank = null;
            switch (mode) {
                case CASH:
                    // The change handed back is not part of the payment: a cash line books at most what the
                    // other modes and the cash lines before it leave of the net amount.
                    if (netAmount != null) {
                        // Example: net 1000, a card of 600 and cash of 500 give nonCash 600 and
                        // cashDue 400, so the cash line books 400 while its TenderedAmount stays
                        // 500. nonCash then becomes 1000, and a second cash line would book 0. If
                        // non-cash alone exceeds the net, cashDue is negative and the cash line
                        // books 0. With netAmount null, as for due payments, cash is never capped.
                        BigDecimal cashDue = netAmount.subtract(nonCash);
                        if (breakup.getAmount().compareTo(cashDue) > 0)
                            line.setTransactionAmount(cashDue.max(BigDecimal.ZERO));
                        // The cash just booked joins nonCash, so each later cash line sees only
                        // what is still left of the net amount.
                        nonCash = nonCash.add(line.getTransactionAmount());
                    }
                    break;
                // Credit and debit notes and advances keep their document number or ID on the line
                // itself and get no detail row.
                case CREDITNOTE:
                    line.setCreditNoteNo(breakup.getCreditNoteNo());
                    break;
                case DEBITNOTE:
                    line.setDebitNoteNo(breakup.getDebitNoteNo());
                    break;
                case ADVANCE_RECEIVED:
                    line.setAdvanceReceivedID(breakup.getAdvanceReceivedID());
                    break;
                case ADVANCE_PAID:
                    line.setAdvancePaidID(breakup.getAdvancePaidID());
                    break;
                case LOYALTY:
                    // A sale's redeem is stored once, as the invoice's RedeemAmountValue, which its readers add to the payments.
                    if (Enumerators.TransactionType.SALES_INVOICE.getValue().equals(transactionTypeCode) && nz(payment.getRedeemAmount()).signum() > 0)
                        continue;
                    break;
                case CARD:
                case MSWIPE:
                case NORRORA:
                case PAXA920:
                case BP50:
                case BP5000:
                case ONGOMPOS:
                    // Card and the card-terminal modes share one card row; the card number text
                    // goes through ValueFormatter.convertToInt before it is stored.
                    card = new ACC_PaymentByCard();
                    card.setCardNo(ValueFormatter.convertToInt(breakup.getCardNumber()));
                    card.setCardTransactionNo(breakup.getCardTransactionNo());
                    // Every detail row takes the line's booked amount, so a detail row never shows
                    // more than the line it belongs to.
                    card.setAmount(line.getTransactionAmount());
                    card.setTransactionReferenceID(line.getTransactionReferenceID());
                    card.setCardTypeID(breakup.getCardTypeID());
                    break;
                case VOUCHER:
                    voucher = new ACC_PaymentByVoucher();
                    if (breakup.getVoucherType() != null)
                        voucher.setVoucherTypeCode(breakup.getVoucherType().getValue());
                    voucher.setAmount(line.getTransactionAmount());
                    // The voucher number, cheque number and bank transfer reference all come from
                    // the breakup's card-number field, which serves as the general reference
                    // entry.
                    voucher.setGiftVoucherNo(breakup.getCardNumber());
                    voucher.setTransactionReferenceID(line.getTransactionReferenceID());
                    break;
                case CHEQUE:
                    cheque = new ACC_PaymentByCheque();
                    cheque.setAmount(line.getTransactionAmount());
                    cheque.setChequeNo(breakup.getCardNumber());
                    cheque.setBankName(breakup.getBankName());
                    cheque.setOrgBankAccountNo(breakup.getOrgBankAccountNo());
                    // A cheque without a date is dated now.
                    cheque.setChequeDate(breakup.getChequeDate() != null ? breakup.getChequeDate() : ValueFormatter.getCurrentDate());
                    cheque.setTransactionReferenceID(line.getTransactionReferenceID());
                    break;
                case BANK:
                    bank = new ACC_PaymentByBankTransfer();
                    bank.setAmount(line.getTransactionAmount());
                    bank.setOrgBankAccountNo(breakup.getOrgBankAccountNo());
                    bank.setBankName(breakup.getBankName());
                    bank.setPaymentReferenceNo(breakup.getCardNumber());
                    bank.setTransactionReferenceID(line.getTransactionReferenceID());
                    break;
                default:
                    // Every mode not named above, such as wallets, gateways and QR code, is stored
                    // as a gateway row named by its mode code.
                    gateway = new ACC_PaymentByGateway();
                    gateway.setPaymentGatewayMode(paymentModeCode(mode));
                    gateway.setAmount(line.getTransactionAmount());
                    gateway.setTransactionReferenceID(line.getTransactionReferenceID());
                    break;
            }
            // Each line is stored with the same database as the document, so in a caller's
            // transaction an exception from any line gives up the whole save.
            storePaymentLines(context, line, card, voucher, cheque, gateway, bank, db);
        }
    }

    /** Payment breakups rebuilt from the stored payment lines of a voucher. */
    private static void loadPaymentBreakups(Context context, Payment payment, String transactionTypeCode, String voucherNo, SQLiteDatabase db) {
        // The breakups are cleared first, so a recall replaces what the payment held instead of
        // adding to it.
        payment.clearPaymentBreakup();
        // Lines are read in TransactionLineID order, so the breakups come back in the order they
        // were stored.
        ArrayList<ACC_PaymentLine> lines = queryList(context,
                "SELECT * FROM ACC_PaymentLines WHERE TransactionTypeCode = ? AND VoucherNo = ? ORDER BY TransactionLineID",
                ACC_PaymentLine.class, db, transactionTypeCode, voucherNo);
        for (ACC_PaymentLine line : lines) {
            Enumerators.PaymentMode mode = paymentModeFromCode(line.getPaymentModeCode());
            if (mode == null) continue;
            // Each line takes its ID from payment.getPaymentBreakupLineID() at the moment it is
            // added.
            int lineID = payment.getPaymentBreakupLineID();
            // Credit notes and advances go through their own setters, which carry the note number
            // or advance ID. Every other mode keeps only its amount and mode, with the stored
            // reference as its transaction ID; card, cheque and gateway details are not read back.
            if (mode == Enumerators.PaymentMode.CREDITNOTE) {
                payment.setPaymentBreakupCreditNote(context, lineID, line.getTransactionAmount(), true, line.getCreditNoteNo(), true);
            } else if (mode == Enumerators.PaymentMode.ADVANCE_RECEIVED) {
                payment.setPaymentBreakupAdvanceReceived(context, lineID, line.getTransactionAmount(), true, line.getAdvanceReceivedID(), true);
            } else if (mode == Enumerators.PaymentMode.ADVANCE_PAID) {
                payment.setPaymentBreakupAdvancePaid(context, lineID, line.getTransactionAmount(), true, line.getAdvancePaidID(), true);
            } else {
                payment.setPaymentBreakup(lineID, null, line.getTransactionAmount(), mode, true, null, null);
                PaymentBreakup breakup = payment.getPaymentBreakup(lineID);
                if (breakup != null) breakup.setTransactionID(line.getTransactionReferenceID());
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Invoices, orders and quotations                                                            */
    /*--------------------------------------------------------------------------------------------*/

    private enum SalesDocument {
        /**
         * Table and key names of each stored document kind, so one store and one load path serve
         * all three. lineParentKey is the column of the line table that holds the header's number.
         */
        INVOICE("SAL_SalesInvoices", "SalesInvoiceNo", "SAL_SalesInvoiceLines", "SalesInvoiceLineID", "SalesInvoiceNo"),
        ORDER("SAL_SalesOrders", "SalesOrderNo", "SAL_SalesOrderLines", "SalesOrderLineID", "SalesOrderNo"),
        QUOTATION("SAL_SalesQuotations", "QuotationNo", "SAL_SalesQuotationLines", "QuotationLineID", "QuotationNo");

        /**
         * table and key: the header table and its number column; lineTable and lineKey: the line
         * table and its line ID column.
         */
        final String table, key, lineTable, lineKey, lineParentKey;

        SalesDocument(String table, String key, String lineTable, String lineKey, String lineParentKey) {
            this.table = table;
            this.key = key;
            this.lineTable = lineTable;
            this.lineKey = lineKey;
            this.lineParentKey = lineParentKey;
        }
    }

    /** The invoice header the cart describes; orders and quotations copy it field by field. */
    private static SAL_SalesInvoice buildHeader(Context context, Payment payment, Cart cart, SQLiteDatabase db) {
        // Always builds an invoice object, even for orders and quotations. The status, dates,
        // numbers and creating device are filled in later by storeSalesDocument; this method takes
        // only what the cart and payment describe.
        SAL_SalesInvoice header = new SAL_SalesInvoice();
        header.setStatusCode(cart.getStatusCode());
        header.setSalesOrderNo(cart.getSalesOrderNo());
        header.setQuotationNo(cart.getQuotationNo());
        header.setDispatchNo(cart.getDispatchNo());
        header.setPartnerID(cart.getPartnerID());
        if (cart.getObjCustomer() != null)
            header.setCustomerID(cart.getObjCustomer().getCustomerID());
        if (cart.getTable() != null) {
            header.setTableID(cart.getTable().getTableID());
            header.setNoOfGuests(cart.getTable().getNoOfGuests());
        }
        header.setSOTypeCode(cart.getSOTypeCode());
        // The currency comes from the CurrencyCode preference and not from the cart, so each
        // document stores the currency set at the time of saving.
        header.setCurrencyCode(preference(context, "CurrencyCode", db));
        header.setSubTotal(nz(cart.getSubTotal()));
        header.setItemTax(nz(cart.getItemTax()));
        header.setItemDiscount(nz(cart.getItemDiscount()));
        header.setDiscountRuleID(cart.getDiscountRuleID());
        header.setDiscountOnTotal(nz(cart.getDiscountOnTotal()));
        // The header's discount rate is the cart's override rate.
        header.setDiscountRate(cart.getOverrideDiscountRate());
        if (cart.getObjHeaderStateOfSupply() != null) {
            header.setOutSideState(cart.getObjHeaderStateOfSupply().isOutSideState());
            header.setHeaderStateIDOfSupply(cart.getObjHeaderStateOfSupply().getStateOfSupplyID());
        }
        if (cart.getObjHeaderTaxGroupInfo() != null)
            header.setHeaderTaxGroupID(cart.getObjHeaderTaxGroupInfo().getTaxGroupID());
        header.setTaxID1(cart.getTaxID1());
        header.setTaxID2(cart.getTaxID2());
        header.setTaxID3(cart.getTaxID3());
        header.setTaxRate1(cart.getTaxRate1());
        header.setTaxRate2(cart.getTaxRate2());
        header.setTaxRate3(cart.getTaxRate3());
        header.setTax1(nz(cart.getTax1()));
        header.setTax2(nz(cart.getTax2()));
        header.setTax3(nz(cart.getTax3()));
        header.setTCSTaxID(cart.getTcstaxID());
        header.setTCSTaxRate(cart.getTcstaxRate());
        header.setTCSAmount(nz(cart.getTcsTax()));
        header.setTCSApplicableAmount(nz(cart.getTcsTaxableAmount()));
        header.setTotalTaxable(nz(cart.getTotalTaxable()));
        header.setAdjustment(nz(cart.getAdjustment()));
        // Orders and quotations pass no payment, so their redeem amount is always zero.
        header.setRedeemAmountValue(payment != null ? nz(payment.getRedeemAmount()) : BigDecimal.ZERO);
        header.setRedeemProcessedBy(cart.getRedeemProcessedBy());
        header.setRounding(nz(cart.getRounding()));
        header.setRoundingMethodID(cart.getRoundingMethodID());
        header.setNetReceivable(nz(cart.getNetReceivable()));
        header.setParticulars(cart.getParticulars());
        header.setDueDate(cart.getDueDate());
        header.setPriceListID(cart.getPriceListID());
        header.setDeliveryAddress(cart.getDeliveryAddress());
        header.setDeliveryArea(cart.getDeliveryArea());
        header.setPaymentTermsID(cart.getPaymentTermID());
        header.setLatitude(cart.getLatitude());
        header.setLongitude(cart.getLongitude());
        // A non-empty e-way bill number on the payment wins over the one on the cart.
        header.setEWayBillNo(payment != null && !ValidationHelper.isNullOrEmpty(payment.getEWayBillNo()) ? payment.getEWayBillNo() : cart.getEWayBillNo());
        header.setModifiedByDeviceID(deviceID());
        // ModifiedFrom "A" marks a row as changed on this device, which pendingUploadFilter
        // selects for upload; synced saves switch it to "C" afterwards.
        header.setModifiedFrom("A");
        return header;
    }

    /**
     * One invoice line from a cart item; order, quotation and return lines are copied from it by
     * copyFields, so a field set here reaches them only if those classes have a field of the same
     * name and type.
     */
    private static SAL_SalesInvoiceLine buildLine(CartItem item, String statusCode) {
        SAL_SalesInvoiceLine line = new SAL_SalesInvoiceLine();
        line.setID(item.getID());
        line.setProductCode(item.getProductCode());
        line.setVariantCode(item.getVariantCode());
        // A line without its own description is described by the product name.
        line.setDescription(item.getDescription() != null ? item.getDescription() : item.getProduct());
        line.setQuantity(item.getQuantity());
        line.setUnitCode(item.getUnitCode());
        line.setStatusCode(statusCode);
        line.setPriceListID(item.getPriceListID());
        line.setUnitPrice(nz(item.getUnitPrice()));
        line.setLinePrice(nz(item.getLinePrice()));
        line.setLineTax1(nz(item.getLineTax1()));
        line.setLineTax2(nz(item.getLineTax2()));
        line.setLineTax3(nz(item.getLineTax3()));
        // Tax IDs, rates and the group are set only when the item has tax group info; otherwise
        // they stay unset on the line.
        if (item.getLineTaxGroupInfo() != null) {
            line.setTax1ID(item.getLineTaxGroupInfo().getTax1ID());
            line.setTax2ID(item.getLineTaxGroupInfo().getTax2ID());
            line.setTax3ID(item.getLineTaxGroupInfo().getTax3ID());
            line.setTax1Rate(item.getLineTaxGroupInfo().getTax1Rate());
            line.setTax2Rate(item.getLineTaxGroupInfo().getTax2Rate());
            line.setTax3Rate(item.getLineTaxGroupInfo().getTax3Rate());
            line.setLineTaxGroupID(item.getLineTaxGroupInfo().getTaxGroupID());
        }
        if (item.getLineStateOfSupply() != null)
            line.setLineStateIDOfSupply(item.getLineStateOfSupply().getStateOfSupplyID());
        line.setDiscountRuleID(item.getDiscountRuleID());
        line.setDiscountRuleID2(item.getDiscountRuleID2());
        line.setDiscountRuleID3(item.getDiscountRuleID3());
        line.setLineDiscount(nz(item.getLineDiscount()));
        line.setLineDiscount2(nz(item.getLineDiscount2()));
        line.setLineDiscount3(nz(item.getLineDiscount3()));
        line.setDiscountRate(item.getDiscountRate());
        line.setExtendedPrice(nz(item.getExtendedPrice()));
        line.setTaxInclusive(item.isTaxInclusive());
        line.setFixedPrice(item.isFixedPrice());
        line.setBinLocationID(item.getBinLocationID());
        line.setInstructions(item.getInstruction());
        line.setItemsSerialNos(item.getItemsSerialNos());
        line.setApplicableParentQuantity(item.getParentQuantity());
        // The parent line ID is stored as text and left null when the item's parent ID is zero or
        // less.
        line.setParentLineID(item.getParentLineID() > 0 ? String.valueOf(item.getParentLineID()) : null);
        line.setProductPartnerID(item.getPartnerID());
        return line;
    }

    /** Posts a stock movement for a sales document line. */
    private static void postStock(Context context, String flow, double quantity, String transactionType, String voucherNo,
                                  String lineID, Date voucherDate, SAL_SalesInvoiceLine line, SQLiteDatabase db) throws Exception {
        // A quantity of zero or less posts nothing, so callers pass the size of the change and
        // choose the direction through the flow.
        if (quantity <= 0) return;
        // The stock row carries the document's date as voucher date and now as its own transaction
        // date.
        BL_INV_Management.updateProductStock(context, flow, quantity,
                BL_INV_Management.createInventoryStock(transactionType, voucherNo, lineID, voucherDate, line.getProductCode(),
                        ValueFormatter.getCurrentDate(), line.getVariantCode(), line.getBinLocationID()), db);
    }

    /**
     * Stores a sales document built from the cart: the header (a new number comes from
     * storeData's PrimaryKey; a cart that already holds a stored number rewrites it), then the
     * lines (stored lines no longer in the cart are removed), stock, kitchen order tickets and,
     * for invoices, the payment lines. Returns the document number, or "-1" on failure.
     */
    private static String storeSalesDocument(Context context, SalesDocument kind, Payment payment, Cart cart, boolean isSync,
                                             boolean isFromDeliveryNote, SQLiteDatabase db) throws Exception {
        // Same ownership rule as storePaymentLines: a caller's database keeps the caller's
        // transaction, null opens one here and commits it only after the header, lines, stock,
        // tickets and payments are all stored.
        boolean isManaged = db != null;
        String documentNo = "";
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // existingNo is the number the cart already holds for this kind; an invoice made from
            // an order carries an order number but no invoice number, so it is still stored as a
            // new invoice.
            String existingNo = kind == SalesDocument.INVOICE ? cart.getSalesInvoiceNo()
                    : kind == SalesDocument.ORDER ? cart.getSalesOrderNo() : cart.getQuotationNo();
            // A rewrite needs that number to exist in the table; a number that is set but not
            // stored is treated as new, and the row gets a fresh number from storeData.
            boolean isRewrite = !ValidationHelper.isNullOrEmpty(existingNo)
                    && exists(context, "SELECT COUNT(1) FROM " + kind.table + " WHERE " + kind.key + " = ?", db, existingNo);

            // A customer typed in while billing rides in the cart unsaved ("-1"): it is stored with the document.
            CRM_Customer billed = cart.getObjCustomer();
            if (billed != null && "-1".equals(billed.getCustomerID())
                    && !ValidationHelper.isNullOrEmpty("B2B".equals(billed.getBusinessType()) ? billed.getPhone() : billed.getMobile())) {
                // The customer is saved inside the same transaction; a B2B customer needs a phone
                // and others a mobile. If saving fails, the ID stays "-1" and the document is
                // still stored.
                MethodReturn saved = BL_CRM_Management.saveCustomer(context, billed, null, isSync, false, db);
                if (saved.getIsSuccess()) billed.setCustomerID(String.valueOf(saved.getPrimaryKey()));
            }
            SAL_SalesInvoice invoice = buildHeader(context, payment, cart, db);
            String status = cart.getStatusCode();
            // A blank status becomes the NEW status of the document's own kind.
            if (ValidationHelper.isNullOrEmpty(status)) {
                status = kind == SalesDocument.INVOICE ? StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue()
                        : kind == SalesDocument.ORDER ? StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue()
                        : StatusProvider.SalesQuotationStatusCode.NEW.getValue();
            }
            invoice.setStatusCode(status);
            // A rewrite keeps the date already stored, so editing an old bill does not move it to
            // today; a new document takes the cart's invoice date or now.
            Date documentDate = cart.getInvoiceDate() != null ? cart.getInvoiceDate() : ValueFormatter.getCurrentDate();
            if (isRewrite) {
                Date storedDate = ValueFormatter.formatDateTime(scalar(context, "SELECT "
                        + (kind == SalesDocument.INVOICE ? "InvoiceDate" : kind == SalesDocument.ORDER ? "OrderDate" : "QuotationDate")
                        + " FROM " + kind.table + " WHERE " + kind.key + " = ?", db, existingNo));
                if (storedDate != null) documentDate = storedDate;
            } else {
                // Only a new document records the creating device; on a rewrite that column is
                // removed from the map below so the stored creator stays.
                invoice.setCreatedByDeviceID(deviceID());
            }
            invoice.setInvoiceDate(documentDate);
            // Synced saves are marked "C" so they are not picked up for upload again.
            if (isSync) invoice.setModifiedFrom("C");

            Object header;
            if (kind == SalesDocument.INVOICE) {
                // A new invoice has no number yet; it is removed from the map below so storeData
                // assigns one.
                invoice.setSalesInvoiceNo(isRewrite ? existingNo : null);
                // On a rewrite the web numbers are read back from the stored row, since the header
                // built from the cart carries none and would otherwise lose its link to the cloud
                // copy.
                if (isRewrite)
                    invoice.setWebSalesInvoiceNo(ValueFormatter.convertToInt(scalar(context, "SELECT WebSalesInvoiceNo FROM SAL_SalesInvoices WHERE SalesInvoiceNo = ?", db, existingNo)));
                if (isFromDeliveryNote && ValidationHelper.isNullOrEmpty(invoice.getDispatchNo()))
                    invoice.setDispatchNo(cart.getDispatchNo());
                // Loyalty is added for invoices saved on this device that are not on hold;
                // storeLoyalty receives the stored number on a rewrite so it adds only what
                // changed.
                if (!isSync && !status.equals(StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue()))
                    storeLoyalty(context, invoice, isRewrite ? existingNo : null, db);
                header = invoice;
            } else if (kind == SalesDocument.ORDER) {
                // Orders and quotations are the invoice header copied by field name, with their
                // own number and date set afterwards.
                SAL_SalesOrder order = copyFields(invoice, new SAL_SalesOrder());
                order.setSalesOrderNo(isRewrite ? existingNo : null);
                order.setOrderDate(documentDate);
                if (isRewrite)
                    order.setWebSalesOrderNo(ValueFormatter.convertToInt(scalar(context, "SELECT WebSalesOrderNo FROM SAL_SalesOrders WHERE SalesOrderNo = ?", db, existingNo)));
                header = order;
            } else {
                SAL_SalesQuotation quotation = copyFields(invoice, new SAL_SalesQuotation());
                quotation.setQuotationNo(isRewrite ? existingNo : null);
                quotation.setQuotationDate(documentDate);
                if (isRewrite)
                    quotation.setWebQuotationNo(ValueFormatter.convertToInt(scalar(context, "SELECT WebQuotationNo FROM SAL_SalesQuotations WHERE QuotationNo = ?", db, existingNo)));
                header = quotation;
            }
            Map<String, String> headerMap = ValueFormatter.convertObjectToMap(header);
            // A rewrite keeps the stored number in the map, and storeData writes over that row; a
            // new document leaves the number out so storeData's PrimaryKey supplies it.
            if (isRewrite) headerMap.remove("CreatedByDeviceID");
            if (!isRewrite) headerMap.remove(kind.key);
            JSONObject headerResult = DBOperations.storeData(context, kind.table, headerMap, db);
            // A header without a key throws into the catch below: "-1" is returned, or the error
            // is rethrown inside a caller's transaction, so no lines are stored under a missing
            // number.
            if (headerResult == null || ValidationHelper.isNullOrEmpty(headerResult.optString("PrimaryKey")))
                throw new IllegalStateException("The " + kind.table + " header could not be stored");
            documentNo = isRewrite ? existingNo : headerResult.getString("PrimaryKey");
            // The cart's header ID becomes storeData's AutoIncrementFieldValue when the reply has
            // one, else it keeps its old value.
            cart.setHeaderID(headerResult.optInt("AutoIncrementFieldValue", cart.getHeaderID()));
            // The cart now holds the number, so saving the same cart again rewrites this document
            // instead of adding another.
            if (kind == SalesDocument.INVOICE) cart.setSalesInvoiceNo(documentNo);
            else if (kind == SalesDocument.ORDER) cart.setSalesOrderNo(documentNo);
            else cart.setQuotationNo(documentNo);

            // Stored lines and whether stock was already posted for this voucher.
            String stockType = kind == SalesDocument.INVOICE ? Enumerators.TransactionType.SALES_INVOICE.getValue()
                    : Enumerators.TransactionType.SALES_ORDER.getValue();
            // Orders and quotations post stock as SALES_ORDER, invoices as SALES_INVOICE. The
            // stored lines are read with the line key aliased as SalesInvoiceLineID, so one class
            // maps the lines of all three tables; both maps are keyed by line ID.
            Map<String, Double> storedQuantities = new HashMap<>();
            Map<String, SAL_SalesInvoiceLine> storedLines = new HashMap<>();
            if (isRewrite) {
                for (SAL_SalesInvoiceLine stored : queryList(context, "SELECT " + kind.lineKey + " AS SalesInvoiceLineID, ProductCode, VariantCode, BinLocationID, Quantity FROM "
                        + kind.lineTable + " WHERE " + kind.lineParentKey + " = ?", SAL_SalesInvoiceLine.class, db, documentNo)) {
                    storedQuantities.put(stored.getSalesInvoiceLineID(), stored.getQuantity());
                    storedLines.put(stored.getSalesInvoiceLineID(), stored);
                }
            }
            // stockPosted: whether any stock row exists for this voucher number, matched on the
            // number alone; only then does a rewrite post differences instead of full quantities.
            boolean stockPosted = isRewrite && exists(context, "SELECT COUNT(1) FROM INV_InventoryStock WHERE VoucherNo = ?", db, documentNo);
            // The hold test uses the invoice HOLD code for every kind.
            boolean isHold = status.equals(StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue());
            boolean postsStock;
            // Quotations and held documents never move stock; orders move it only when the
            // INVENTORY_FROM_ORDER preference is Y.
            if (kind == SalesDocument.QUOTATION || isHold) {
                postsStock = false;
            } else if (kind == SalesDocument.ORDER) {
                postsStock = "Y".equalsIgnoreCase(preference(context, "INVENTORY_FROM_ORDER", db));
            } else {
                // An invoice made from an order that already moved the stock does not move it again.
                postsStock = ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo())
                        || !"Y".equalsIgnoreCase(preference(context, "INVENTORY_FROM_ORDER", db));
            }
            // Synced documents never move stock here, whatever the rules above decided.
            if (isSync) postsStock = false;

            // Every line is stored with the ORDERINPROCESS line status, whatever the header
            // status.
            String lineStatus = StatusProvider.SalesHeaderLineStatusCode.ORDERINPROCESS.getValue();
            ArrayList<String> keptLineIDs = new ArrayList<>();
            // kitchenQuantities keeps cart order, so ticket lines follow the order of the cart;
            // kitchenDepartments groups them into tickets.
            Map<String, Double> kitchenQuantities = new LinkedHashMap<>();
            Map<String, String> kitchenDepartments = new HashMap<>();
            for (CartItem item : cart.getAllCartItems()) {
                SAL_SalesInvoiceLine line = buildLine(item, lineStatus);
                // Orders and quotations both keep their line ID in the item's SalesOrderLineID;
                // recall of a quotation puts its line ID there too.
                String itemLineID = kind == SalesDocument.INVOICE ? item.getSalesInvoiceLineID() : item.getSalesOrderLineID();
                // A line counts as stored only if its ID is among this document's own stored
                // lines; an item that carries an ID from another document, such as an order line
                // being invoiced, becomes a new line here.
                boolean isStoredLine = !ValidationHelper.isNullOrEmpty(itemLineID) && storedQuantities.containsKey(itemLineID);
                Object lineObject;
                if (kind == SalesDocument.INVOICE) {
                    line.setSalesInvoiceNo(documentNo);
                    line.setSalesInvoiceLineID(isStoredLine ? itemLineID : null);
                    lineObject = line;
                } else if (kind == SalesDocument.ORDER) {
                    SAL_SalesOrderLine orderLine = copyFields(line, new SAL_SalesOrderLine());
                    orderLine.setSalesOrderNo(documentNo);
                    orderLine.setSalesOrderLineID(isStoredLine ? itemLineID : null);
                    lineObject = orderLine;
                } else {
                    SAL_SalesQuotationLine quotationLine = copyFields(line, new SAL_SalesQuotationLine());
                    quotationLine.setQuotationNo(documentNo);
                    quotationLine.setQuotationLineID(isStoredLine ? itemLineID : null);
                    lineObject = quotationLine;
                }
                Map<String, String> lineMap = ValueFormatter.convertObjectToMap(lineObject);
                // New lines leave out the key column so storeData assigns one; OldQuantity is
                // never written to the line table.
                if (!isStoredLine) lineMap.remove(kind.lineKey);
                lineMap.remove("OldQuantity");
                JSONObject lineResult = DBOperations.storeData(context, kind.lineTable, lineMap, db);
                // lineID is the stored ID for a rewrite, or storeData's PrimaryKey for a new line;
                // a failed store can leave it null or empty.
                String lineID = isStoredLine ? itemLineID : (lineResult != null ? lineResult.optString("PrimaryKey") : null);
                keptLineIDs.add(lineID);
                if (kind == SalesDocument.INVOICE) {
                    // The item gets its line IDs back, so the next save of this cart matches the
                    // same lines instead of adding new ones.
                    item.setSalesInvoiceLineID(lineID);
                    item.setSalesInvoiceNo(documentNo);
                } else if (kind == SalesDocument.ORDER) {
                    item.setSalesOrderLineID(lineID);
                }
                if (postsStock) {
                    // Example: a stored line of 3 changed to 5 with stock already posted posts 2
                    // out; changed to 1, it posts 2 in. With no stock posted before, previous is 0
                    // and the whole 5 goes out.
                    double previous = isStoredLine && stockPosted ? storedQuantities.get(itemLineID) : 0;
                    double difference = item.getQuantity() - previous;
                    if (difference > 0)
                        postStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(), difference, stockType, documentNo, lineID, documentDate, line, db);
                    else if (difference < 0)
                        postStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(), -difference, stockType, documentNo, lineID, documentDate, line, db);
                }
                // sent sums QuantityIn of every kitchen ticket line already made for this line;
                // quotations and lines without an ID make no tickets.
                if (kind != SalesDocument.QUOTATION && !ValidationHelper.isNullOrEmpty(lineID)) {
                    double sent = ValueFormatter.convertToDouble(scalar(context, "SELECT IFNULL(SUM(QuantityIn), 0) FROM SR_KitchenOrderLines WHERE "
                            + (kind == SalesDocument.INVOICE ? "SalesInvoiceLineID" : "SalesOrderLineID") + " = ?", db, lineID));
                    // An invoice made from an order: what the order already sent to the kitchen counts too.
                    if (kind == SalesDocument.INVOICE && !ValidationHelper.isNullOrEmpty(item.getSalesOrderLineID()))
                        sent += ValueFormatter.convertToDouble(scalar(context, "SELECT IFNULL(SUM(QuantityIn), 0) FROM SR_KitchenOrderLines WHERE SalesOrderLineID = ?",
                                db, item.getSalesOrderLineID()));
                    // Only the unsent remainder goes to a new ticket: 4 ordered with 3 sent makes
                    // a ticket line of 1. A quantity lowered below what was sent makes nothing.
                    if (item.getQuantity() - sent > 0) {
                        kitchenQuantities.put(lineID, item.getQuantity() - sent);
                        kitchenDepartments.put(lineID, item.getDepartmentID() == null ? "" : item.getDepartmentID());
                    }
                }
            }
            // Stored lines that left the cart are removed, and their stock comes back.
            for (Map.Entry<String, SAL_SalesInvoiceLine> stored : storedLines.entrySet()) {
                // Stored lines whose IDs were not written in this save have left the cart.
                if (keptLineIDs.contains(stored.getKey())) continue;
                // Their stock comes back only when this document moves stock and stock had already
                // been posted for it.
                if (postsStock && stockPosted)
                    postStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(), stored.getValue().getQuantity(), stockType,
                            documentNo, stored.getKey(), documentDate, stored.getValue(), db);
                // The removed line is deleted by its line key after its stock has been returned.
                DBOperations.deleteData(context, kind.lineTable, kind.lineKey + " = " + literal(stored.getKey()), db);
            }

            // Kitchen order tickets for what has not yet gone to the kitchen (QSR only).
            if (kind != SalesDocument.QUOTATION && !isSync && JustBillingApplication.getJbContext().isQSR() && !kitchenQuantities.isEmpty()) {
                createKitchenOrders(context, kind == SalesDocument.INVOICE, kitchenQuantities, kitchenDepartments, db);
            }

            // Payment lines are replaced on every save, and the invoice's net receivable caps the
            // cash lines.
            if (kind == SalesDocument.INVOICE && payment != null) {
                storePaymentBreakups(context, payment, documentNo, Enumerators.TransactionType.SALES_INVOICE.getValue(),
                        invoice.getNetReceivable(), true, db);
                // An invoice made from an order or a quotation closes it.
                if (!ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo()) && !isHold) {
                    // The invoiced order is set to COMPLETED with ModifiedFrom 'A', so the change
                    // goes up on the next order upload.
                    execute(context, "UPDATE SAL_SalesOrders SET StatusCode = ?, ModifiedFrom = 'A' WHERE SalesOrderNo = ?", db,
                            StatusProvider.SalesOrderHeaderStatusCode.COMPLETED.getValue(), cart.getSalesOrderNo());
                    // the order's tickets, now the invoice's, leave the kitchen display (cloud QSR)
                    if (!isSync && JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isQSR())
                        com.talvoria.justbilling.service_layer.modules.KOTHubService.RemoveKOTFromDisplayForInvoice(context, documentNo);
                }
                // The invoiced quotation is set to APPROVED, so getListForRecall no longer offers
                // it.
                if (!ValidationHelper.isNullOrEmpty(cart.getQuotationNo()) && !isHold)
                    execute(context, "UPDATE SAL_SalesQuotations SET StatusCode = ?, ModifiedFrom = 'A' WHERE QuotationNo = ?", db,
                            StatusProvider.SalesQuotationStatusCode.APPROVED.getValue(), cart.getQuotationNo());
            }
            // An order made from a quotation approves it whatever the order's own status, held or
            // not.
            if (kind == SalesDocument.ORDER && !ValidationHelper.isNullOrEmpty(cart.getQuotationNo())) {
                execute(context, "UPDATE SAL_SalesQuotations SET StatusCode = ?, ModifiedFrom = 'A' WHERE QuotationNo = ?", db,
                        StatusProvider.SalesQuotationStatusCode.APPROVED.getValue(), cart.getQuotationNo());
            }
            if (!isManaged)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            // "-1" tells the callers of the public store methods that the document was not stored.
            documentNo = "-1";
            LogHelper.writeLog(ex, null);
            if (isManaged) throw ex;
        } finally {
            if (!isManaged && db != null)
                DBOperations.endTransaction(db);
        }
        return documentNo;
    }

    private static void createKitchenOrders(Context context, boolean isInvoice, Map<String, Double> quantities,
                                            Map<String, String> departments, SQLiteDatabase db) throws Exception {
        // One ticket per department within this call: lines of the same department share the
        // ticket made for the first of them, and a blank department forms one group stored with a
        // null DepartmentID.
        Map<String, String> ticketByDepartment = new HashMap<>();
        for (Map.Entry<String, Double> entry : quantities.entrySet()) {
            String department = departments.get(entry.getKey());
            String kot = ticketByDepartment.get(department);
            if (kot == null) {
                SR_KitchenOrder kitchenOrder = new SR_KitchenOrder();
                kitchenOrder.setDepartmentID(ValidationHelper.isNullOrEmpty(department) ? null : department);
                kitchenOrder.setKOTTime(ValueFormatter.getCurrentDate());
                kitchenOrder.setPrinted(false);
                kitchenOrder.setCompleted(false);
                // Each ticket takes its display number as it is created; the read goes through the
                // same database, so the next ticket sees this one and gets the following number.
                kitchenOrder.setKOTDisplayNo(String.valueOf(nextKOTDisplayNo(context, db)));
                Map<String, String> map = ValueFormatter.convertObjectToMap(kitchenOrder);
                // The KOT key is left out so storeData assigns it, and its PrimaryKey then ties
                // the lines to the ticket.
                map.remove("KOT");
                JSONObject result = DBOperations.storeData(context, "SR_KitchenOrders", map, db);
                kot = result != null ? result.optString("PrimaryKey") : null;
                // A ticket that fails to store skips this line, and the next line of the same
                // department tries to create the ticket again.
                if (ValidationHelper.isNullOrEmpty(kot)) continue;
                ticketByDepartment.put(department, kot);
            }
            SR_KitchenOrderLine kitchenOrderLine = new SR_KitchenOrderLine();
            kitchenOrderLine.setKOT(kot);
            if (isInvoice) kitchenOrderLine.setSalesInvoiceLineID(entry.getKey());
            else kitchenOrderLine.setSalesOrderLineID(entry.getKey());
            kitchenOrderLine.setQuantityIn(entry.getValue());
            kitchenOrderLine.setQuantityOut(0);
            Map<String, String> lineMap = ValueFormatter.convertObjectToMap(kitchenOrderLine);
            // The line's own key is left out so storeData assigns it.
            lineMap.remove("KitchenOrderLineID");
            DBOperations.storeData(context, "SR_KitchenOrderLines", lineMap, db);
        }
    }

    /**
     * The display number of the next ticket: one more than today's last, restarting at the
     * KOT_RESETNO preference when it is set.
     */
    private static int nextKOTDisplayNo(Context context, SQLiteDatabase db) {
        // last is the highest display number among today's tickets, by the local date of KOTTime,
        // read as integers so "10" sorts above "9".
        int last = ValueFormatter.convertToInt(scalar(context,
                "SELECT MAX(CAST(KOTDisplayNo AS INTEGER)) FROM SR_KitchenOrders WHERE DATE(KOTTime) = DATE('now', 'localtime')", db));
        int start = ValueFormatter.convertToInt(preference(context, "KOT_RESETNO", db));
        // Example: today's last is 12 with KOT_RESETNO 1, giving max(12, 0) + 1 = 13; no tickets
        // today with KOT_RESETNO 100 gives max(0, 99) + 1 = 100. Without the preference, each day
        // starts at 1.
        return Math.max(last, start > 0 ? start - 1 : 0) + 1;
    }

    /**
     * What a sale earns under the customer's loyalty rule (a point for each OrderAmountPerPoint not
     * paid from loyalty, worth RedeemAmountPerPoint, from MinInvoiceAmount on) goes on the invoice
     * beside what it redeemed, and both are added to the customer; a rewritten invoice that was not
     * held adds only what changed since it was stored.
     */
    private static void storeLoyalty(Context context, SAL_SalesInvoice invoice, String storedNo, SQLiteDatabase db) throws Exception {
        // Invoices without a customer earn and redeem nothing.
        if (ValidationHelper.isNullOrEmpty(invoice.getCustomerID())) return;
        BigDecimal redeemed = nz(invoice.getRedeemAmountValue());
        // Only what was not paid from loyalty earns points.
        BigDecimal paid = nz(invoice.getNetReceivable()).subtract(redeemed);
        BigDecimal earned = BigDecimal.ZERO;
        com.talvoria.justbilling.orm.CRM_LoyaltyRule rule = BL_CRM_Management.getCustomerLoyaltyRule(context, invoice.getCustomerID(), db);
        // Example: net 1050 with 50 redeemed leaves 1000 paid; with 100 per point, 1 per point and
        // a 500 minimum, it earns 1000 / 100 = 10 points, rounded down, times 1 = 10. A rule
        // missing either amount, a non-positive amount per point, nothing paid or a net below the
        // minimum earns 0.
        if (rule != null && rule.getOrderAmountPerPoint() != null && rule.getOrderAmountPerPoint().signum() > 0
                && rule.getRedeemAmountPerPoint() != null && paid.signum() > 0
                && nz(invoice.getNetReceivable()).compareTo(nz(rule.getMinInvoiceAmount())) >= 0)
            earned = paid.divide(rule.getOrderAmountPerPoint(), 0, RoundingMode.DOWN).multiply(rule.getRedeemAmountPerPoint());
        // The invoice stores the full earned value, while the customer below receives only the
        // change.
        invoice.setEarnedAmountValue(earned);
        // The stored values are taken off only when the stored invoice was not on hold, since a
        // held invoice never added anything; its first save that is not held adds the full values.
        // Example: stored earned 8, now 10, adds 2.
        if (storedNo != null && !StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue().equals(
                scalar(context, "SELECT StatusCode FROM SAL_SalesInvoices WHERE SalesInvoiceNo = ?", db, storedNo))) {
            earned = earned.subtract(ValueFormatter.convertToBigDecimal(scalar(context, "SELECT EarnedAmountValue FROM SAL_SalesInvoices WHERE SalesInvoiceNo = ?", db, storedNo)));
            redeemed = redeemed.subtract(ValueFormatter.convertToBigDecimal(scalar(context, "SELECT RedeemAmountValue FROM SAL_SalesInvoices WHERE SalesInvoiceNo = ?", db, storedNo)));
        }
        // A deduction can make either added value negative, which lowers the customer's totals.
        execute(context, "UPDATE CRM_Customers SET AmountEarned = IFNULL(AmountEarned, 0) + ?, AmountRedeemed = IFNULL(AmountRedeemed, 0) + ? WHERE CustomerID = ?",
                db, earned.toPlainString(), redeemed.toPlainString(), invoice.getCustomerID());
    }

    /**
     * Stores the invoice of the payment's cart with its payment lines.
     *
     * @param isSync             true when the invoice comes from the cloud (no stock, no KOT, stored as synced)
     * @param isFromDeliveryNote true when a delivery note is being invoiced
     * @return the invoice number, "-1" on failure
     */
    public static String storeSalesInvoice(Context context, Payment payment, boolean isSync, SQLiteDatabase db, boolean isFromDeliveryNote) throws Exception {
        // The cart comes from the payment, so the payment must carry one.
        return storeSalesDocument(context, SalesDocument.INVOICE, payment, payment.getCart(), isSync, isFromDeliveryNote, db);
    }

    /**
     * Orders store no payment lines; a quotation the cart carries is marked approved.
     */
    public static String storeSalesOrder(Context context, Cart cart, boolean isSync, SQLiteDatabase db) throws Exception {
        return storeSalesDocument(context, SalesDocument.ORDER, null, cart, isSync, false, db);
    }

    /**
     * Quotations move no stock, make no kitchen tickets and store no payment lines.
     */
    public static String storeSalesQuotation(Context context, Cart cart, SQLiteDatabase db, boolean isSync) throws Exception {
        return storeSalesDocument(context, SalesDocument.QUOTATION, null, cart, isSync, false, db);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Recall: a stored invoice, order or quotation back into the payment's cart                  */
    /*--------------------------------------------------------------------------------------------*/

    private static Payment loadSalesDocument(Context context, SalesDocument kind, String documentNo, Payment payment, SQLiteDatabase db) {
        // Errors are logged and the payment returned as far as it was filled, so a failed recall
        // can leave a partly loaded cart.
        try {
            // A null payment or number returns at once without touching anything.
            if (payment == null || documentNo == null) return payment;
            Cart cart = payment.getCart();
            VU_SAL_SalesInvoice header;
            ArrayList<VU_SAL_SalesInvoiceLine> lines = new ArrayList<>();
            if (kind == SalesDocument.INVOICE) {
                header = queryFirst(context, "SELECT * FROM VU_SAL_SalesInvoices WHERE SalesInvoiceNo = ?", VU_SAL_SalesInvoice.class, db, documentNo);
                lines = queryList(context, "SELECT * FROM VU_SAL_SalesInvoiceLines WHERE SalesInvoiceNo = ? ORDER BY ID", VU_SAL_SalesInvoiceLine.class, db, documentNo);
            } else if (kind == SalesDocument.ORDER) {
                // Orders and quotations are read into the invoice view by field name, their date
                // moved into InvoiceDate and their line IDs into SalesInvoiceLineID, so the rest
                // of the method handles all three alike.
                VU_SAL_SalesOrder order = queryFirst(context, "SELECT * FROM VU_SAL_SalesOrders WHERE SalesOrderNo = ?", VU_SAL_SalesOrder.class, db, documentNo);
                header = order == null ? null : copyFields(order, new VU_SAL_SalesInvoice());
                if (order != null) header.setInvoiceDate(order.getOrderDate());
                for (VU_SAL_SalesOrderLine orderLine : queryList(context, "SELECT * FROM VU_SAL_SalesOrderLines WHERE SalesOrderNo = ? ORDER BY ID",
                        VU_SAL_SalesOrderLine.class, db, documentNo)) {
                    VU_SAL_SalesInvoiceLine line = copyFields(orderLine, new VU_SAL_SalesInvoiceLine());
                    line.setSalesInvoiceLineID(orderLine.getSalesOrderLineID());
                    lines.add(line);
                }
            } else {
                VU_SAL_SalesQuotation quotation = queryFirst(context, "SELECT * FROM VU_SAL_SalesQuotations WHERE QuotationNo = ?", VU_SAL_SalesQuotation.class, db, documentNo);
                header = quotation == null ? null : copyFields(quotation, new VU_SAL_SalesInvoice());
                if (quotation != null) header.setInvoiceDate(quotation.getQuotationDate());
                for (VU_SAL_SalesQuotationLine quotationLine : queryList(context, "SELECT * FROM VU_SAL_SalesQuotationLines WHERE QuotationNo = ? ORDER BY ID",
                        VU_SAL_SalesQuotationLine.class, db, documentNo)) {
                    VU_SAL_SalesInvoiceLine line = copyFields(quotationLine, new VU_SAL_SalesInvoiceLine());
                    line.setSalesInvoiceLineID(quotationLine.getQuotationLineID());
                    lines.add(line);
                }
            }
            // No matching header leaves the payment and cart as they were.
            if (header == null) return payment;

            // Only an invoice recall sets the transaction type; orders and quotations keep
            // whatever type the payment already had.
            if (kind == SalesDocument.INVOICE) {
                payment.setTransactionType(Enumerators.TransactionType.SALES_INVOICE);
                cart.setSalesInvoiceNo(documentNo);
                cart.setSalesOrderNo(header.getSalesOrderNo());
                cart.setQuotationNo(header.getQuotationNo());
                cart.setDispatchNo(header.getDispatchNo());
                cart.setEWayBillNo(header.getEWayBillNo());
                payment.setEWayBillNo(header.getEWayBillNo());
            } else if (kind == SalesDocument.ORDER) {
                cart.setSalesOrderNo(documentNo);
                cart.setQuotationNo(header.getQuotationNo());
            } else {
                cart.setQuotationNo(documentNo);
            }
            payment.setBillNo(documentNo);
            payment.setCurrencyCode(header.getCurrencyCode());

            // The customer is read from the current customer table, so changes to the customer
            // since the bill was saved show in the recall.
            if (!ValidationHelper.isNullOrEmpty(header.getCustomerID())) {
                CRM_Customer customer = queryFirst(context, "SELECT * FROM CRM_Customers WHERE CustomerID = ?", CRM_Customer.class, db, header.getCustomerID());
                if (customer != null) cart.recallCustomer(customer, db, false);
            }
            if (!ValidationHelper.isNullOrEmpty(header.getTableID())) {
                VU_SR_TableCurrentStatus table = queryFirst(context, "SELECT * FROM VU_SR_TableCurrentStatus WHERE TableID = ?", VU_SR_TableCurrentStatus.class, db, header.getTableID());
                if (table != null) cart.setTable(table);
            }
            // The state of supply comes from the customer's current state, but the stored
            // out-of-state flag replaces the computed one.
            StateOfSupply stateOfSupply = getStateOfSupply(context, header.getCustomerID(), Enumerators.AccountType.Customer, db);
            stateOfSupply.setOutSideState(header.isOutSideState());
            // Tax group info is built from the current rules and then overwritten with the stored
            // IDs, rates and names, so a recalled bill keeps the taxes it was saved with even
            // after the rules change.
            TaxGroupInfo headerTaxGroup = getTaxGroupInfo(context, header.getHeaderTaxGroupID(), stateOfSupply.getStateOfSupplyID(), header.isOutSideState(), true, db);
            headerTaxGroup.setTax1ID(header.getTaxID1());
            headerTaxGroup.setTax2ID(header.getTaxID2());
            headerTaxGroup.setTax3ID(header.getTaxID3());
            headerTaxGroup.setTax1Rate(header.getTaxRate1());
            headerTaxGroup.setTax2Rate(header.getTaxRate2());
            headerTaxGroup.setTax3Rate(header.getTaxRate3());
            headerTaxGroup.setTax1Name(header.getTaxName1());
            headerTaxGroup.setTax2Name(header.getTaxName2());
            headerTaxGroup.setTax3Name(header.getTaxName3());
            headerTaxGroup.setTcsTaxID(header.getTCSTaxID());
            headerTaxGroup.setTcsTaxRate(header.getTCSTaxRate());
            headerTaxGroup.setTcsTaxName(header.getTcsTaxName());
            cart.setObjHeaderStateOfSupply(stateOfSupply);
            cart.setObjHeaderTaxGroupInfo(headerTaxGroup);

            cart.setHeaderID(header.getID());
            cart.setCreatedByDeviceID(header.getCreatedByDeviceID());
            cart.setInvoiceDate(header.getInvoiceDate());
            cart.setSOTypeCode(header.getSOTypeCode());
            // A held invoice comes back as a new one; other statuses are kept.
            if (StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue().equals(header.getStatusCode()))
                cart.setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.NEW.getValue());
            else
                cart.setStatusCode(header.getStatusCode());
            cart.setPartnerID(header.getPartnerID());
            cart.setPriceListID(header.getPriceListID());
            cart.setRoundingMethodID(header.getRoundingMethodID());
            cart.setDiscountRuleID(header.getDiscountRuleID());
            cart.setParticulars(header.getParticulars());
            cart.setDeliveryAddress(header.getDeliveryAddress());
            cart.setDeliveryArea(header.getDeliveryArea());
            cart.setPaymentTermID(header.getPaymentTermsID());
            cart.setDueDate(header.getDueDate());
            cart.setLatitude(header.getLatitude());
            cart.setLongitude(header.getLongitude());
            cart.setRedeemProcessedBy(header.getRedeemProcessedBy());
            // The stored redeem amount goes back to the payment, where it is added below as a
            // loyalty line.
            payment.setRedeemAmount(header.getRedeemAmountValue());

            cart.setSubTotal(nz(header.getSubTotal()));
            cart.setItemTax(nz(header.getItemTax()));
            cart.setItemDiscount(nz(header.getItemDiscount()));
            cart.setDiscountOnTotal(nz(header.getDiscountOnTotal()));
            cart.setTaxID1(header.getTaxID1());
            cart.setTaxID2(header.getTaxID2());
            cart.setTaxID3(header.getTaxID3());
            cart.setTaxRate1(header.getTaxRate1());
            cart.setTaxRate2(header.getTaxRate2());
            cart.setTaxRate3(header.getTaxRate3());
            cart.setTax1(nz(header.getTax1()));
            cart.setTax2(nz(header.getTax2()));
            cart.setTax3(nz(header.getTax3()));
            cart.setTcstaxID(header.getTCSTaxID());
            cart.setTcstaxRate(header.getTCSTaxRate());
            cart.setTcsTax(nz(header.getTCSAmount()));
            cart.setTcsTaxableAmount(nz(header.getTCSApplicableAmount()));
            // The stored TCS taxable amount also fills the optional taxable amount.
            cart.setTcsTaxableOptionalAmount(nz(header.getTCSApplicableAmount()));
            cart.setTotalTaxable(nz(header.getTotalTaxable()));
            cart.setAdjustment(nz(header.getAdjustment()));
            cart.setRounding(nz(header.getRounding()));
            cart.setNetReceivable(nz(header.getNetReceivable()));
            cart.setOverrideInvoiceTax1();
            cart.setOverrideInvoiceTax2();
            cart.setOverrideInvoiceTax3();
            cart.setOverrideInvoiceTcsTax();
            cart.setRecallMode();
            cart.setOverrideDiscountRate(header.getDiscountRate());
            // A stored discount rate restores a rate override; otherwise a positive discount on
            // total restores an amount override. Example: rate 0 with 150 off the total sets an
            // override of 150.
            if (header.getDiscountRate() > 0) {
                cart.setOverrideInvoiceDiscount(true);
            } else if (nz(header.getDiscountOnTotal()).compareTo(BigDecimal.ZERO) > 0) {
                cart.setOverrideInvoiceDiscount(true);
                cart.setOverrideDiscountAmount(header.getDiscountOnTotal());
            }

            // The cart's items are cleared first, so the recall replaces the cart's contents.
            cart.getAllCartItems().clear();
            Enumerators.TransactionType lineType = kind == SalesDocument.INVOICE ? Enumerators.TransactionType.SALES_INVOICE : Enumerators.TransactionType.SALES_ORDER;
            for (VU_SAL_SalesInvoiceLine line : lines) {
                // Each line is rebuilt on the header's state of supply and the line's own price
                // list.
                CartItem item = new CartItem(stateOfSupply, line.getPriceListID(), line.getProductCode(), line.getVariantCode(), false);
                // Line tax groups are rebuilt like the header's: current rule first, then the
                // stored IDs, rates and names written over it.
                TaxGroupInfo lineTaxGroup = getTaxGroupInfo(context, line.getLineTaxGroupID(), stateOfSupply.getStateOfSupplyID(), header.isOutSideState(), true, db);
                lineTaxGroup.setTax1ID(line.getTax1ID());
                lineTaxGroup.setTax2ID(line.getTax2ID());
                lineTaxGroup.setTax3ID(line.getTax3ID());
                lineTaxGroup.setTax1Rate(line.getTax1Rate());
                lineTaxGroup.setTax2Rate(line.getTax2Rate());
                lineTaxGroup.setTax3Rate(line.getTax3Rate());
                lineTaxGroup.setTax1Name(line.getTax1Name());
                lineTaxGroup.setTax2Name(line.getTax2Name());
                lineTaxGroup.setTax3Name(line.getTax3Name());
                item.setLineTaxGroupInfo(lineTaxGroup);
                item.setID(line.getID());
                // Invoice items get invoice line IDs; orders and quotations put their line ID in
                // SalesOrderLineID, where storeSalesDocument looks for it on the next save.
                if (kind == SalesDocument.INVOICE) {
                    item.setSalesInvoiceLineID(line.getSalesInvoiceLineID());
                    item.setSalesInvoiceNo(documentNo);
                } else {
                    item.setSalesOrderLineID(line.getSalesInvoiceLineID());
                }
                item.setProductCode(line.getProductCode());
                item.setVariantCode(line.getVariantCode());
                item.setVariant(line.getVariant());
                item.setProduct(line.getProduct());
                item.setDescription(line.getDescription() != null ? line.getDescription() : line.getProduct());
                item.setQuantity(line.getQuantity());
                item.setUnitCode(line.getUnitCode());
                item.setUnit(line.getUnit());
                item.setUnitPrice(nz(line.getUnitPrice()));
                item.setLinePrice(nz(line.getLinePrice()));
                item.setLineTax1(nz(line.getLineTax1()));
                item.setLineTax2(nz(line.getLineTax2()));
                item.setLineTax3(nz(line.getLineTax3()));
                item.setDiscountRuleID(line.getDiscountRuleID());
                item.setDiscountRuleID2(line.getDiscountRuleID2());
                item.setDiscountRuleID3(line.getDiscountRuleID3());
                item.setLineDiscount(nz(line.getLineDiscount()));
                item.setLineDiscount2(nz(line.getLineDiscount2()));
                item.setLineDiscount3(nz(line.getLineDiscount3()));
                // The stored line discount is also set as the item's fixed amount discount.
                item.setFixedAmountDiscount(nz(line.getLineDiscount()));
                item.setDiscountRate(line.getDiscountRate());
                item.setExtendedPrice(nz(line.getExtendedPrice()));
                item.setTaxInclusive(line.isTaxInclusive());
                item.setFixedPrice(line.isFixedPrice());
                item.setBinLocationID(line.getBinLocationID());
                item.setInstruction(line.getInstructions());
                item.setItemsSerialNos(line.getItemsSerialNos());
                item.setCategoryCode(line.getCategoryCode());
                item.setDepartmentID(line.getDepartmentID());
                item.setDepartment(line.getDepartment());
                item.setPhotoPath(line.getPhotoPath());
                item.setPriceListID(line.getPriceListID());
                item.setPartnerID(line.getProductPartnerID());
                // The final unit price is the extended price over the quantity to 10 places,
                // half-even: 250 over 2 gives 125. A quantity of zero or less, or an extended
                // price of zero or less, falls back to the stored unit price.
                if (line.getQuantity() > 0 && nz(line.getExtendedPrice()).compareTo(BigDecimal.ZERO) > 0)
                    item.setFinalUnitPrice(nz(line.getExtendedPrice()).divide(BigDecimal.valueOf(line.getQuantity()), 10, RoundingMode.HALF_EVEN));
                else
                    item.setFinalUnitPrice(nz(line.getUnitPrice()));
                // Product flags come from the current product table; a product no longer present
                // leaves them at the item's defaults.
                VU_INV_Product product = queryFirst(context, "SELECT * FROM VU_INV_Products WHERE ProductCode = ?", VU_INV_Product.class, db, line.getProductCode());
                if (product != null) {
                    item.setAllowNegativeStock(product.isAllowNegativeStock());
                    item.setAllowFractionalQuantity(product.isAllowFractionalQuantity());
                    item.setContraProductCode(product.getContraProductCode());
                    item.setProductManageByCode(product.getProductManageByCode());
                    if (ValidationHelper.isNullOrEmpty(item.getUnit())) item.setUnit(product.getUnit());
                }
                // Quotations hold no batch or serial numbers; order lines look theirs up as
                // SALES_ORDER.
                if (kind != SalesDocument.QUOTATION) {
                    ArrayList<VU_INV_ProductSerialNo> serials = BL_INV_Management.getBatchSerialData(context, VU_INV_ProductSerialNo.class, lineType, documentNo, line.getSalesInvoiceLineID(), false, db);
                    if (serials != null && !serials.isEmpty()) {
                        for (VU_INV_ProductSerialNo serial : serials) serial.setSelected(true);
                        item.getSerialNos().addAll(serials);
                    }
                    ArrayList<VU_INV_ProductBatchNo> batches = BL_INV_Management.getBatchSerialData(context, VU_INV_ProductBatchNo.class, lineType, documentNo, line.getSalesInvoiceLineID(), false, db);
                    if (batches != null && !batches.isEmpty()) {
                        for (VU_INV_ProductBatchNo batch : batches) {
                            // Each batch is restored selected, with its lot size set to the
                            // quantity stored on it.
                            batch.setLotSize(batch.getQuantity());
                            batch.setSelected(true);
                        }
                        item.getBatchNos().addAll(batches);
                    }
                }
                cart.getAllCartItems().add(item);
            }
            if (kind == SalesDocument.INVOICE) {
                // The redeem amount, not stored as a payment line, is appended as a LOYALTY
                // breakup after the stored lines.
                loadPaymentBreakups(context, payment, Enumerators.TransactionType.SALES_INVOICE.getValue(), documentNo, db);
                // the redeem, stored as RedeemAmountValue, is the loyalty line it was paid with
                if (nz(payment.getRedeemAmount()).signum() > 0)
                    payment.setPaymentBreakup(payment.getPaymentBreakupLineID(), null, payment.getRedeemAmount(), Enumerators.PaymentMode.LOYALTY, true, null, null);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return payment;
    }

    public static Payment getInvoiceDetails(Context context, String salesInvoiceNo, Payment payment, SQLiteDatabase db) {
        return loadSalesDocument(context, SalesDocument.INVOICE, salesInvoiceNo, payment, db);
    }

    public static Payment getOrderDetails(Context context, String salesOrderNo, Payment payment, SQLiteDatabase db) {
        return loadSalesDocument(context, SalesDocument.ORDER, salesOrderNo, payment, db);
    }

    public static Payment getQuotationDetails(Context context, String quotationNo, Payment payment, SQLiteDatabase db) {
        return loadSalesDocument(context, SalesDocument.QUOTATION, quotationNo, payment, db);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Taxes, tax groups, state of supply                                                         */
    /*--------------------------------------------------------------------------------------------*/

    public static COM_TaxRateMaster getTaxInfo(Context context, String taxID, SQLiteDatabase db) {
        // A blank tax ID gives null without a query.
        if (ValidationHelper.isNullOrEmpty(taxID)) return null;
        return queryFirst(context, "SELECT * FROM COM_TaxRateMaster WHERE TaxID = ?", COM_TaxRateMaster.class, db, taxID);
    }

    public static ArrayList<COM_TaxRateMaster> getTaxDetails(Context context) {
        // Active taxes only, sorted by name, read with the default database.
        return select(context, "COM_TaxRateMaster", "[Active] = 'Y'", "TaxName", COM_TaxRateMaster.class, null);
    }

    public static ArrayList<COM_TaxRateMaster> getTaxDetails(Context context, String whereClause, SQLiteDatabase db) {
        return select(context, "COM_TaxRateMaster", whereClause, "TaxName", COM_TaxRateMaster.class, db);
    }

    public static ArrayList<COM_TaxGroup> getTaxGroupDetails(Context context, String whereClause, SQLiteDatabase db) {
        return select(context, "COM_TaxGroups", whereClause, "TaxGroupName", COM_TaxGroup.class, db);
    }

    public static COM_TaxRule getTaxRuleDetails(Context context, String whereClause, SQLiteDatabase db) {
        ArrayList<COM_TaxRule> rules = select(context, "COM_TaxRules", whereClause, null, COM_TaxRule.class, db);
        return rules.isEmpty() ? null : rules.get(0);
    }

    /** Local tax ID of a server tax ID. */
    public static String getTaxID(Context context, int webTaxID, SQLiteDatabase db) {
        // Server IDs of zero or less mean no server row and give null.
        if (webTaxID <= 0) return null;
        return scalar(context, "SELECT TaxID FROM COM_TaxRateMaster WHERE WebTaxID = ?", db, webTaxID);
    }

    public static String getTaxGroupID(Context context, int webTaxGroupID, SQLiteDatabase db) {
        if (webTaxGroupID <= 0) return null;
        return scalar(context, "SELECT TaxGroupID FROM COM_TaxGroups WHERE WebTaxGroupID = ?", db, webTaxGroupID);
    }

    public static boolean deleteTaxRule(Context context, String taxRuleID, SQLiteDatabase db) {
        // The ID is quoted with literal; a null ID matches rows whose key is the empty string.
        return DBOperations.deleteData(context, "COM_TaxRules", "TaxRuleID = " + literal(taxRuleID), db);
    }

    /** A GST setup is one with a GST tax (GST/CGST/SGST/IGST) among the tax rates. */
    public static boolean isGSTCompliant(Context context, SQLiteDatabase db) {
        // Tax types are compared in upper case; any one matching rate makes the setup count.
        return exists(context, "SELECT COUNT(1) FROM COM_TaxRateMaster WHERE UPPER(TaxType) IN ('GST', 'CGST', 'SGST', 'IGST', 'UTGST')", db);
    }

    /** Whether the tax is a GST or VAT kind, so the receipt shows a tax invoice layout. */
    public static boolean isGstOrVatRegistered(Context context, String taxID) {
        // A blank tax ID gives false without a query.
        if (ValidationHelper.isNullOrEmpty(taxID)) return false;
        String type = scalar(context, "SELECT UPPER(TaxType) FROM COM_TaxRateMaster WHERE TaxID = ?", null, taxID);
        // Any tax type containing GST or VAT counts, such as CGST or a type named VAT.
        return type != null && (type.contains("GST") || type.contains("VAT"));
    }

    /**
     * The account's state of supply: the customer's or supplier's state when it has one, else the
     * branch's; out of state when the account's state differs from the branch's.
     */
    public static StateOfSupply getStateOfSupply(Context context, String accountID, Enumerators.AccountType accountType, SQLiteDatabase db) {
        // Without a cart an unsaved customer ("-1") has no state, so the branch's state is used.
        return getStateOfSupply(context, accountID, accountType, null, db);
    }

    public static StateOfSupply getStateOfSupply(Context context, String accountID, Enumerators.AccountType accountType, Cart cart, SQLiteDatabase db) {
        StateOfSupply stateOfSupply = new StateOfSupply();
        // The branch's state comes from the application context, taken as an integer.
        int branchState = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getStateID());
        int accountState = 0;
        try {
            // An unsaved customer ("-1") takes its state from the customer object riding in the
            // cart.
            if ("-1".equals(accountID) && cart != null && cart.getObjCustomer() != null) {
                accountState = cart.getObjCustomer().getStateID();
            } else if (!ValidationHelper.isNullOrEmpty(accountID)) {
                // Suppliers and customers are looked up in their own tables by the local ID.
                if (accountType == Enumerators.AccountType.Supplier)
                    accountState = ValueFormatter.convertToInt(scalar(context, "SELECT StateID FROM PUR_Suppliers WHERE SupplierID = ?", db, accountID));
                else
                    accountState = ValueFormatter.convertToInt(scalar(context, "SELECT StateID FROM CRM_Customers WHERE CustomerID = ?", db, accountID));
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        // Example: branch state 29 and customer state 27 give state 27, out of state; a customer
        // without a state gives 29, within state. Out of state also needs a known branch state.
        stateOfSupply.setStateOfSupplyID(accountState > 0 ? accountState : branchState);
        stateOfSupply.setOutSideState(accountState > 0 && branchState > 0 && accountState != branchState);
        return stateOfSupply;
    }

    /**
     * The taxes of a tax group for a state of supply: the rule for the state, else the group's
     * rule with no state, giving the within-state or the outside-state taxes.
     */
    public static TaxGroupInfo getTaxGroupInfo(Context context, String taxGroupID, int stateOfSupplyID, boolean isOutSideState,
                                              boolean isPurchase, SQLiteDatabase db) {
        // An info object always comes back; with no group, no rule or no taxes it holds only the
        // state fields.
        TaxGroupInfo info = new TaxGroupInfo();
        info.setStateOfSupplyID(stateOfSupplyID);
        info.setOutSideState(isOutSideState);
        if (ValidationHelper.isNullOrEmpty(taxGroupID)) return info;
        info.setTaxGroupID(taxGroupID);
        // A rule for the exact state comes before the group's rule without a state, because the
        // ORDER BY puts a non-zero StateID first.
        COM_TaxRule rule = queryFirst(context, "SELECT * FROM COM_TaxRules WHERE TaxGroupID = ? AND (StateID = ? OR IFNULL(StateID, 0) = 0) ORDER BY IFNULL(StateID, 0) DESC",
                COM_TaxRule.class, db, taxGroupID, stateOfSupplyID);
        if (rule == null) return info;
        // The out-of-state flag chooses which three tax IDs of the rule apply.
        String[] ids = isOutSideState
                ? new String[]{rule.getOutsideStateTaxID1(), rule.getOutsideStateTaxID2(), rule.getOutsideStateTaxID3()}
                : new String[]{rule.getWithinStateTaxID1(), rule.getWithinStateTaxID2(), rule.getWithinStateTaxID3()};
        // A blank or unknown ID gives null and leaves that tax slot empty.
        COM_TaxRateMaster tax1 = getTaxInfo(context, ids[0], db);
        COM_TaxRateMaster tax2 = getTaxInfo(context, ids[1], db);
        COM_TaxRateMaster tax3 = getTaxInfo(context, ids[2], db);
        if (tax1 != null) {
            info.setTax1ID(tax1.getTaxID());
            info.setTax1Name(tax1.getTaxName());
            info.setTax1Rate(tax1.getTaxRate());
        }
        if (tax2 != null) {
            info.setTax2ID(tax2.getTaxID());
            info.setTax2Name(tax2.getTaxName());
            info.setTax2Rate(tax2.getTaxRate());
        }
        if (tax3 != null) {
            info.setTax3ID(tax3.getTaxID());
            info.setTax3Name(tax3.getTaxName());
            info.setTax3Rate(tax3.getTaxRate());
        }
        return info;
    }

    /**
     * TCS on a sale, worked out as the cart does it: above the applicability threshold, counting
     * the customer's amount already billed (customerAmount). Keys: tcsTaxableAmount, tcsTax,
     * tcstaxID and tcstaxRate (tcstaxID stays null when no TCS applies).
     */
    public static Map<String, Object> calculateTcsTax(Context context, CRM_Customer customer, BigDecimal customerAmount, Cart cart) {
        // The defaults mean no TCS, and they are what callers get on any early return or failure.
        Map<String, Object> values = new HashMap<>();
        values.put("tcsTaxableAmount", BigDecimal.ZERO);
        values.put("tcsTax", BigDecimal.ZERO);
        values.put("tcstaxID", null);
        values.put("tcstaxRate", 0d);
        try {
            // No customer, no cart, or TCS switched off means no TCS.
            if (customer == null || cart == null || !BL_UMX_Management.isTcsApplicable(context)) return values;
            // A customer with neither a mobile nor a phone gets no TCS.
            if (customer.getMobile() == null && customer.getPhone() == null) return values;
            BigDecimal threshold = BL_UMX_Management.getTCSApplicabilityAmount(context);
            if (threshold == null) threshold = BigDecimal.ZERO;
            // The taxable base is the cart's total taxable plus its three header taxes.
            BigDecimal taxable = nz(cart.getTotalTaxable()).add(nz(cart.getTax1())).add(nz(cart.getTax2())).add(nz(cart.getTax3()));
            COM_TaxRateMaster rate = null;
            // B2C customers get the identified rate when either identity number is present, B2B
            // customers only with the PAN; other business types get no rate, so only the taxable
            // amount is set.
            if ("B2C".equalsIgnoreCase(customer.getBusinessType())) {
                rate = BL_UMX_Management.getTCSRateIdentification(context,
                        !(ValidationHelper.isNullOrEmpty(customer.getAadhaarNumber()) && ValidationHelper.isNullOrEmpty(customer.getPAN())));
            } else if ("B2B".equalsIgnoreCase(customer.getBusinessType())) {
                rate = BL_UMX_Management.getTCSRateIdentification(context, !ValidationHelper.isNullOrEmpty(customer.getPAN()));
            }
            // Example: threshold 1000, already billed 800 and this bill 500 makes 1300, so 300 is
            // taxable. Already billed 1200 makes the whole 500 taxable; already billed 300 with
            // this bill 500 stays under and returns the defaults.
            BigDecimal opening = nz(customerAmount);
            BigDecimal tcsTaxable;
            if (opening.compareTo(threshold) > 0) tcsTaxable = taxable;
            else if (opening.add(taxable).compareTo(threshold) > 0) tcsTaxable = opening.add(taxable).subtract(threshold);
            else return values;
            values.put("tcsTaxableAmount", tcsTaxable);
            // Without a rate the taxable amount is still reported, while tax stays zero and the
            // tax ID null.
            if (rate != null) {
                // The tax is the rate times the taxable amount over 100, then rounded through the
                // currency formatting; 1 percent of 300 gives 3.
                BigDecimal tax = ValueFormatter.convertToBigDecimal(ValueFormatter.convertToCurrencywithoutSymbol(context,
                        BigDecimal.valueOf(rate.getTaxRate()).multiply(tcsTaxable).divide(BigDecimal.valueOf(100), 10, RoundingMode.HALF_EVEN)));
                values.put("tcsTax", tax);
                values.put("tcstaxID", rate.getTaxID());
                values.put("tcstaxRate", rate.getTaxRate());
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return values;
    }

    public static MethodReturn deleteCloudTax(Context context, COM_TaxRateMaster taxRate) {
        // Rows never uploaded (web ID of zero or less) have nothing to delete in the cloud and
        // count as success.
        if (taxRate == null || taxRate.getWebTaxID() <= 0) return success();
        // The service call runs inside guard, so an exception becomes a failed result with its
        // message.
        return guard(() -> SALService.DeleteTaxRate(context, taxRate));
    }

    public static MethodReturn deleteCloudTaxGroup(Context context, COM_TaxGroup taxGroup) {
        if (taxGroup == null || taxGroup.getWebTaxGroupID() <= 0) return success();
        // The tax group delete posts its payload to the rate-group delete address through
        // postDelete.
        return guard(() -> postDelete(context, ServiceCallHelper.getDeleteTaxGroupXML(context, taxGroup),
                com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper.DeleteTaxRateGroup));
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Cloud delete plumbing                                                                      */
    /*--------------------------------------------------------------------------------------------*/

    private interface CloudCall {
        /**
         * A cloud call that may throw; guard turns its outcome into a MethodReturn.
         */
        MethodReturn call() throws Exception;
    }

    /**
     * A result marked successful, for deletes that need no cloud call.
     */
    private static MethodReturn success() {
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(true);
        return methodReturn;
    }

    /**
     * An exception is logged and returned as failure with its message; a null result becomes a
     * fresh MethodReturn.
     */
    private static MethodReturn guard(CloudCall call) {
        try {
            MethodReturn methodReturn = call.call();
            return methodReturn != null ? methodReturn : new MethodReturn();
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            MethodReturn methodReturn = new MethodReturn();
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            return methodReturn;
        }
    }

    /** Posts a delete payload; only the reply value "true" is success, as in SALService. */
    private static MethodReturn postDelete(Context context, String payload, String url) throws Exception {
        // An empty payload returns a fresh result without any network call.
        MethodReturn methodReturn = new MethodReturn();
        if (ValidationHelper.isNullOrEmpty(payload)) return methodReturn;
        com.talvoria.justbilling.businessobjects.PostMethodReturn reply = com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper
                .postData(context, new java.net.URL(url), payload, false);
        // Only a reply value of exactly "true" marks success; any other value copies the reply's
        // message, and no reply leaves the fresh result.
        if (reply != null && !ValidationHelper.isNullOrEmpty(reply.getReturnValue())) {
            if ("true".equals(reply.getReturnValue())) methodReturn.setIsSuccess(true);
            else methodReturn.setMessage(reply.getMessage());
        }
        return methodReturn;
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Discounts and promo codes                                                                  */
    /*--------------------------------------------------------------------------------------------*/

    public static ArrayList<VU_SAL_DiscountRule> getDiscountDetails(Context context, String whereClause, SQLiteDatabase db) {
        // Reads the rules table into the view class, sorted by discount name.
        return select(context, "SAL_DiscountRules", whereClause, "DiscountName", VU_SAL_DiscountRule.class, db);
    }

    public static SAL_DiscountRule getDiscountRule(Context context, String discountRuleID, SQLiteDatabase db) {
        // A blank ID gives null without a query.
        if (ValidationHelper.isNullOrEmpty(discountRuleID)) return null;
        return queryFirst(context, "SELECT * FROM SAL_DiscountRules WHERE DiscountRuleID = ?", SAL_DiscountRule.class, db, discountRuleID);
    }

    public static SAL_DiscountRule getDiscountRule(String columnName, String value, SQLiteDatabase db) {
        // The column name is put into the SQL as it is and the value quoted, so the column must
        // come from code, never from user input.
        ArrayList<SAL_DiscountRule> rules = select(null, "SAL_DiscountRules", columnName + " = " + literal(value), null, SAL_DiscountRule.class, db);
        return rules.isEmpty() ? null : rules.get(0);
    }

    public static String getDiscountRuleID(Context context, int webDiscountRuleID, SQLiteDatabase db) {
        // Server IDs of zero or less give null.
        if (webDiscountRuleID <= 0) return null;
        return scalar(context, "SELECT DiscountRuleID FROM SAL_DiscountRules WHERE WebDiscountRuleID = ?", db, webDiscountRuleID);
    }

    public static ArrayList<SAL_DiscountRule> getDiscountRules(String whereClause, SQLiteDatabase db) {
        return select(null, "SAL_DiscountRules", whereClause, "DiscountName", SAL_DiscountRule.class, db);
    }

    public static ArrayList<SAL_DiscountRule> getDiscountRulesOnSearch(String whereClause) {
        return getDiscountRules(whereClause, null);
    }

    public static ArrayList<SAL_DiscountRule> getDiscountRates(Context context, String whereClause, String orderBy, SQLiteDatabase db) {
        // The caller chooses the sort order; null leaves the order to the database.
        return select(context, "SAL_DiscountRules", whereClause, orderBy, SAL_DiscountRule.class, db);
    }

    /** The active rule of the given kind (invoice or volume) whose promo code matches, ignoring case. */
    public static SAL_DiscountRule getDiscountForPromoCode(Context context, String promoCode, Enumerators.DiscountRuleType ruleType, SQLiteDatabase db) {
        if (ValidationHelper.isNullOrEmpty(promoCode)) return null;
        // The promo code is trimmed, and both it and the rule type's name are compared in upper
        // case; inactive rules never match.
        return queryFirst(context, "SELECT * FROM SAL_DiscountRules WHERE UPPER(PromoCode) = UPPER(?) AND UPPER(RuleTypeCode) = UPPER(?) AND [Active] = 'Y'",
                SAL_DiscountRule.class, db, promoCode.trim(), ruleType.name());
    }

    /** Value left on a gift voucher: its amount less what payments have already drawn from it. */
    public static BigDecimal getCouponApplicableAmount(Context context, String couponCode, SQLiteDatabase db) {
        // A voucher not in SAL_GiftVouchers counts as worth zero.
        BigDecimal amount = ValueFormatter.convertToBigDecimal(scalar(context, "SELECT Amount FROM SAL_GiftVouchers WHERE GiftVoucherNo = ?", db, couponCode));
        BigDecimal used = ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(SUM(Amount), 0) FROM ACC_PaymentByVoucher WHERE GiftVoucherNo = ?", db, couponCode));
        BigDecimal left = nz(amount).subtract(nz(used));
        // Example: a voucher of 500 with 320 already used leaves 180; use beyond the amount gives
        // 0, never a negative value.
        return left.compareTo(BigDecimal.ZERO) > 0 ? left : BigDecimal.ZERO;
    }

    public static MethodReturn deleteCloudDiscount(Context context, SAL_DiscountRule discountRule) {
        // Rules never uploaded count as success without a call.
        if (discountRule == null || discountRule.getWebDiscountRuleID() <= 0) return success();
        return guard(() -> SALService.DeleteDiscountRule(context, discountRule));
    }

    public static SAL_CustomerDiscounts getCustomerDiscount(String whereClause, SQLiteDatabase db) {
        // The first matching row or null.
        ArrayList<SAL_CustomerDiscounts> list = select(null, "SAL_CustomerDiscounts", whereClause, null, SAL_CustomerDiscounts.class, db);
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<String> getCustomerDiscountsProducts(String whereClause, SQLiteDatabase db) {
        // Product codes of the matching rows, in query order.
        ArrayList<String> codes = new ArrayList<>();
        for (SAL_CustomerDiscounts discount : select(null, "SAL_CustomerDiscounts", whereClause, null, SAL_CustomerDiscounts.class, db)) {
            codes.add(discount.getProductCode());
        }
        return codes;
    }

    public static ArrayList<VU_SAL_CustomerDiscounts> getSearchVUCustomerDiscounts(String whereClause, SQLiteDatabase db) {
        return select(null, "SAL_CustomerDiscounts", whereClause, null, VU_SAL_CustomerDiscounts.class, db);
    }

    /** The discount and scheme discount set for a customer (local or web ID) on a product. */
    public static CustomerProductDiscount getCustomerProductDiscounts(int webCustomerID, String customerID, String productCode, SQLiteDatabase db) {
        // The customer matches by local ID or by web ID as text. Left joins keep a row whose rules
        // are missing, with their percentages and names null and SalesQuantity 0.
        return queryFirst(null, "SELECT cd.DiscountRuleID, cd.SchemeDiscountRuleID, d1.Percentage AS DiscountRulePercentage, d1.DiscountName,"
                        + " d2.Percentage AS SchemeDiscountRulePercentage, d2.DiscountName AS SchemeDiscountName, CAST(IFNULL(d2.SalesQuantity, 0) AS INTEGER) AS SalesQuantity"
                        + " FROM SAL_CustomerDiscounts cd LEFT JOIN SAL_DiscountRules d1 ON d1.DiscountRuleID = cd.DiscountRuleID"
                        + " LEFT JOIN SAL_DiscountRules d2 ON d2.DiscountRuleID = cd.SchemeDiscountRuleID"
                        + " WHERE (cd.CustomerID = ? OR cd.CustomerID = ?) AND cd.ProductCode = ?",
                CustomerProductDiscount.class, db, customerID, String.valueOf(webCustomerID), productCode);
    }

    public static MethodReturn deleteCloudCustomerDiscount(Context context, SAL_CustomerDiscounts customerDiscounts) {
        // custid carries the customer's web id, as the upload sends it (the row keeps the local customer's id)
        customerDiscounts.setCustomerid(scalar(context, "SELECT WebCustomerID FROM CRM_Customers WHERE CustomerID = ? OR WebCustomerID = ?", null, customerDiscounts.getCustomerid(), customerDiscounts.getCustomerid()));
        return guard(() -> SALService.deleteCustomerDiscount(context, customerDiscounts));
    }

    public static ArrayList<CRM_LoyaltyType> getLoyaltyTypes(Context context, String columns, String whereClause, SQLiteDatabase db) {
        ArrayList<CRM_LoyaltyType> list = null;
        try {
            // The caller picks the columns; null and an empty result both give an empty list.
            list = DBOperations.getData(context, "CRM_LoyaltyTypes", columns, whereClause, null, null, CRM_LoyaltyType.class, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return list != null ? list : new ArrayList<CRM_LoyaltyType>();
    }

    public static VU_COM_PaymentTerms getVU_PaymentTerms(String paymentTermsID, SQLiteDatabase db) {
        // A blank ID gives null; the payment term's discount comes from its rule through a left
        // join.
        if (ValidationHelper.isNullOrEmpty(paymentTermsID)) return null;
        return queryFirst(null, "SELECT pt.*, dr.Percentage, dr.DiscountName FROM COM_PaymentTerms pt LEFT JOIN SAL_DiscountRules dr"
                + " ON dr.DiscountRuleID = pt.PTermDiscountRuleID WHERE pt.PaymentTermsID = ?", VU_COM_PaymentTerms.class, db, paymentTermsID);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Price lists, rounding, payment modes, units                                                */
    /*--------------------------------------------------------------------------------------------*/

    public static INV_ProductPriceList getPriceList(Context context, String whereClause) {
        // The first matching price list or null.
        ArrayList<INV_ProductPriceList> list = select(context, "INV_ProductPriceLists", whereClause, null, INV_ProductPriceList.class, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ArrayList<INV_ProductPriceList> getPriceListsForBilling(Context context) {
        // Sales price lists that are applicable; a null Applicable counts as Y.
        return select(context, "INV_ProductPriceLists", "[SalesPriceList] = 'Y' AND IFNULL([Applicable], 'Y') = 'Y'", "PriceListName", INV_ProductPriceList.class, null);
    }

    /** The price list a price list selection rule picks for now, or null when no rule applies. */
    public static String getPriceListCodeFromSelectionRule(Context context, SQLiteDatabase db) {
        // Null when the selection rule picks nothing or picks the price list already in use.
        String defaultCode = JustBillingApplication.getJbContext().getPriceListCode();
        String code = BL_INV_Management.getPriceListCodeFromSelectionRule(db);
        if (ValidationHelper.isNullOrEmpty(code) || code.equals(defaultCode)) return null;
        return code;
    }

    /** Puts the billing price list back to the one the rules and preferences apply. */
    public static void resetPriceList(Context context, SQLiteDatabase db) {
        try {
            // Only a non-blank code replaces the price list in the application context; otherwise
            // it stays as it was.
            String code = BL_INV_Management.getAppliedDefaultPriceListCode(context, db);
            if (!ValidationHelper.isNullOrEmpty(code))
                JustBillingApplication.getJbContext().setPriceListCode(code);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static VU_INV_ProductPriceListItem getProductPriceForCurrentPriceList(Context context, String productCode, String priceListCode, SQLiteDatabase db) {
        // Price of a product on one price list, by its code.
        return queryFirst(context, "SELECT * FROM VU_INV_ProductPriceListItems WHERE ProductCode = ? AND PriceListCode = ?",
                VU_INV_ProductPriceListItem.class, db, productCode, priceListCode);
    }

    public static COM_RoundingMethod getRoundingMethodInfo(Context context, int roundingMethodID, SQLiteDatabase db) {
        return queryFirst(context, "SELECT * FROM COM_RoundingMethods WHERE RoundingMethodID = ?", COM_RoundingMethod.class, db, roundingMethodID);
    }

    public static COM_RoundingMethod getRoundingMethodInfo(Context context, String roundingMethodID, SQLiteDatabase db) {
        // The ID text goes through convertToInt before the lookup.
        return getRoundingMethodInfo(context, ValueFormatter.convertToInt(roundingMethodID), db);
    }

    public static ArrayList<COM_RoundingMethod> getRoundingMethods(Context context, String whereClause, String orderBy, SQLiteDatabase db) {
        return select(context, "COM_RoundingMethods", whereClause, orderBy, COM_RoundingMethod.class, db);
    }

    public static ArrayList<ACC_PaymentMode> getPaymentModes(Context context, String whereClause, SQLiteDatabase db) {
        // Payment modes in their screen order, SeqNo.
        return select(context, "ACC_PaymentModes", whereClause, "SeqNo", ACC_PaymentMode.class, db);
    }

    /**
     * Active wallet and gateway modes (mode type GATEWAY or WALLET); with isQRCodePayment only the
     * QR code mode.
     */
    public static ArrayList<ACC_PaymentMode> getGatewayWalletPaymentModes(Context context, String whereClause, boolean isQRCodePayment, SQLiteDatabase db) {
        // Only active modes of the gateway or wallet type.
        String filter = "[Active] = 'Y' AND UPPER(PaymentModeTypeCode) IN ('GATEWAY', 'WALLET')";
        // The QR code filter compares with the enum's name, not its getValue().
        if (isQRCodePayment) filter += " AND PaymentModeCode = " + literal(Enumerators.PaymentMode.QRCODE.toString());
        // The caller's clause is ANDed in parentheses, so its own ORs cannot widen the filter.
        if (!ValidationHelper.isNullOrEmpty(whereClause)) filter += " AND (" + whereClause + ")";
        return select(context, "ACC_PaymentModes", filter, "SeqNo", ACC_PaymentMode.class, db);
    }

    public static ArrayList<INV_MeasurementUnit> getUnits(Context context, String whereClause, SQLiteDatabase db) {
        return select(context, "INV_MeasurementUnits", whereClause, null, INV_MeasurementUnit.class, db);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Sales order types, settings and templates (SYS_ApplicationPreferences)                     */
    /*--------------------------------------------------------------------------------------------*/

    public static String getActiveSOTypeFilter(Context context) {
        // Every caller gets the same filter on active sales order types.
        return "[Active] = 'Y'";
    }

    public static ArrayList<SAL_SalesOrderType> getSalesOrderType(Context context, String whereClause, SQLiteDatabase db) {
        return select(context, "SAL_SalesOrderTypes", whereClause, null, SAL_SalesOrderType.class, db);
    }

    public static SAL_SalesOrderType getSalesOrderType(String columnName, String value, SQLiteDatabase db) {
        ArrayList<SAL_SalesOrderType> list = select(null, "SAL_SalesOrderTypes", columnName + " = " + literal(value), null, SAL_SalesOrderType.class, db);
        return list.isEmpty() ? null : list.get(0);
    }

    public static SAL_SalesOrderType getDefaultSalesOrderType(Context context, SQLiteDatabase db) {
        // The type marked default; if several are marked, the first row read.
        return getSalesOrderType("[Default]", "Y", db);
    }

    public static ArrayList<VU_SAL_SalesOrderType> getSalesDefinition(Context context, String whereClause, SQLiteDatabase db) {
        return select(context, "VU_SAL_SalesOrderTypes", whereClause, null, VU_SAL_SalesOrderType.class, db);
    }

    public static MethodReturn saveSalesOrderSettings(Context context, Map<String, ?> values, SQLiteDatabase db) {
        // Saves one sales order type row from a column map; values become strings, null kept as
        // null.
        MethodReturn methodReturn = new MethodReturn();
        try {
            Map<String, String> columns = new LinkedHashMap<>();
            for (Map.Entry<String, ?> entry : values.entrySet())
                columns.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            JSONObject result = DBOperations.storeData(context, "SAL_SalesOrderTypes", columns, db);
            // A reply without IsSuccess counts as success; only a null reply or an explicit false
            // is failure.
            methodReturn.setIsSuccess(result != null && result.optBoolean("IsSuccess", true));
            if (result != null) {
                methodReturn.setPrimaryKey(result.optString("PrimaryKey"));
                methodReturn.setMessage(result.optString("Message"));
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
        }
        return methodReturn;
    }

    public static MethodReturn saveSalesOrderTypes(Context context, SAL_SalesOrderType salesOrderType, SQLiteDatabase db, boolean isSync) {
        Map<String, String> map = ValueFormatter.convertObjectToMap(salesOrderType);
        // A downloaded row is marked "C" so it is not sent back on upload.
        if (isSync) map.put("ModifiedFrom", "C");
        return saveSalesOrderSettings(context, map, db);
    }

    /** A QSR install bills for take away, table service and home delivery; table service is the default. */
    public static void updateSOTypeForQSR(Context context, SQLiteDatabase db) {
        try {
            // Every row is updated: the three QSR types are activated, other types keep their
            // Active flag, and table service becomes the only default.
            execute(context, "UPDATE SAL_SalesOrderTypes SET [Active] = CASE WHEN SOTypeCode IN ('TAKEAWAY', 'TABLESERVICE', 'HOMEDELIVERY') THEN 'Y' ELSE [Active] END,"
                    + " [Default] = CASE WHEN SOTypeCode = 'TABLESERVICE' THEN 'Y' ELSE 'N' END", db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    private static boolean savePreference(Context context, SYS_ApplicationPreference preference, SQLiteDatabase db) {
        try {
            // A null preference or a blank parameter code saves nothing and reports false.
            if (preference == null || ValidationHelper.isNullOrEmpty(preference.getParameterCode())) return false;
            if (exists(context, "SELECT COUNT(1) FROM SYS_ApplicationPreferences WHERE ParameterCode = ?", db, preference.getParameterCode())) {
                // An existing code is updated in place; its group changes only when one is given,
                // and ModifiedFrom 'A' marks it for upload.
                execute(context, "UPDATE SYS_ApplicationPreferences SET ParameterValue = ?, ModifiedDate = ?, ModifiedFrom = 'A'"
                                + (ValidationHelper.isNullOrEmpty(preference.getPreferenceGroup()) ? "" : ", PreferenceGroup = " + literal(preference.getPreferenceGroup()))
                                + " WHERE ParameterCode = ?", db,
                        preference.getParameterValue(), ValueFormatter.formatDateTime(ValueFormatter.getCurrentDate()), preference.getParameterCode());
                return true;
            }
            // A new code is inserted from the whole object.
            JSONObject result = DBOperations.storeData(context, "SYS_ApplicationPreferences", ValueFormatter.convertObjectToMap(preference), db);
            return result != null && result.optBoolean("IsSuccess", true);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return false;
        }
    }

    public static MethodReturn savePricingRuleSettings(Context context, SYS_ApplicationPreference preference, SQLiteDatabase db) {
        // Saves one preference row and reports only whether it was saved.
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(savePreference(context, preference, db));
        return methodReturn;
    }

    public static MethodReturn saveInvoiceDelivery(Context context, SYS_ApplicationPreference preference, SQLiteDatabase db) {
        // Invoice delivery settings are stored as a single preference row.
        return savePricingRuleSettings(context, preference, db);
    }

    public static MethodReturn saveInvoiceTemplate(Context context, SYS_ApplicationPreference preference, SQLiteDatabase db) {
        return savePricingRuleSettings(context, preference, db);
    }

    public static MethodReturn saveOrderTemplate(Context context, SYS_ApplicationPreference preference, SQLiteDatabase db) {
        return savePricingRuleSettings(context, preference, db);
    }

    public static MethodReturn saveQuotationTemplate(Context context, SYS_ApplicationPreference preference, SQLiteDatabase db) {
        return savePricingRuleSettings(context, preference, db);
    }

    public static MethodReturn saveTemplateValues(Context context, SYS_ApplicationPreference preference, SQLiteDatabase db) {
        // Template values are stored as a single preference row as well.
        return savePricingRuleSettings(context, preference, db);
    }

    /** Links a modifier product to a product (INV_ProductModifiers); isSync marks a downloaded row. */
    public static MethodReturn saveProductModifiersSourceDetails(Context context, INV_ProductModifiers productModifiers, SQLiteDatabase db, boolean isSync) {
        MethodReturn methodReturn = new MethodReturn();
        try {
            // Rows saved on the device are marked 'A'; synced rows keep the ModifiedFrom they came
            // with.
            if (!isSync) productModifiers.setModifiedFrom("A");
            // A row without an organisation takes the user's organisation.
            if (ValidationHelper.isNullOrEmpty(productModifiers.getOrgID()))
                productModifiers.setOrgID(JustBillingApplication.getJbContext().getUserOrgID());
            Map<String, String> map = ValueFormatter.convertObjectToMap(productModifiers);
            // ID zero or less leaves the key out so storeData assigns one.
            if (productModifiers.getID() <= 0) map.remove("ID");
            JSONObject result = DBOperations.storeData(context, "INV_ProductModifiers", map, db);
            methodReturn.setIsSuccess(result != null && result.optBoolean("IsSuccess", true));
            if (result != null) methodReturn.setPrimaryKey(result.optString("PrimaryKey"));
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            // During sync the failure is rethrown, so the download that called this can give up
            // its whole batch.
            if (isSync) throw new IllegalStateException(ex);
        }
        return methodReturn;
    }

    public static ArrayList<SYS_ApplicationPreference> getTemplateName(Context context, String whereClause, SQLiteDatabase db) {
        return select(context, "SYS_ApplicationPreferences", whereClause, null, SYS_ApplicationPreference.class, db);
    }

    public static ArrayList<SYS_ApplicationPreference> getInvoiceDeliveryInformation(Context context, String whereClause, SQLiteDatabase db) {
        return select(context, "SYS_ApplicationPreferences", whereClause, null, SYS_ApplicationPreference.class, db);
    }

    /** The template preferences of each document kind (TemplateName, OrderTemplateName...). */
    public static ArrayList<SYS_ApplicationPreference> getConfiguredBillTemplates(Context context, SQLiteDatabase db) {
        // Every preference whose code ends in TemplateName, plus TemplateSize.
        return select(context, "SYS_ApplicationPreferences", "ParameterCode LIKE '%TemplateName' OR ParameterCode = 'TemplateSize'", "ParameterCode", SYS_ApplicationPreference.class, db);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Document upload settings per transaction type                                              */
    /*--------------------------------------------------------------------------------------------*/

    public static boolean IsDocumentUpload(Context context, Enumerators.TransactionType transactionType, SQLiteDatabase db) {
        // True when the transaction type has document upload switched on.
        return exists(context, "SELECT COUNT(1) FROM COM_TransactionTypes WHERE TransactionTypeCode = ? AND DocumentUploadEnabled = 'Y'", db, transactionType.getValue());
    }

    public static int getNumberOfDocumentsByInt(Context context, String transactionTypeCode, SQLiteDatabase db) {
        // The number of documents allowed for the type.
        return ValueFormatter.convertToInt(scalar(context, "SELECT NoOfDocuments FROM COM_TransactionTypes WHERE TransactionTypeCode = ?", db, transactionTypeCode));
    }

    public static ArrayList<COM_TransactionTypes> getTransactionTypesForDocumentUpload(Context context, SQLiteDatabase db) {
        // Transaction types that allow documents to be uploaded.
        return select(context, "COM_TransactionTypes", "AllowUploadDocument = 'Y'", "TransactionType", COM_TransactionTypes.class, db);
    }

    public static void updateUploadDocuments(Context context, Map<String, String> values, SQLiteDatabase db) {
        try {
            String code = values.get("TransactionTypeCode");
            // Only keys present in the map are written, so one call can change either setting
            // alone.
            if (values.containsKey("DocumentUploadEnabled"))
                execute(context, "UPDATE COM_TransactionTypes SET DocumentUploadEnabled = ? WHERE TransactionTypeCode = ?", db, values.get("DocumentUploadEnabled"), code);
            if (values.containsKey("NoOfDocuments"))
                execute(context, "UPDATE COM_TransactionTypes SET NoOfDocuments = ? WHERE TransactionTypeCode = ?", db, values.get("NoOfDocuments"), code);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Tables and table types                                                                     */
    /*--------------------------------------------------------------------------------------------*/

    public static SR_Table getTable(String columnName, String value, SQLiteDatabase db) {
        // The column name goes into the SQL as it is and the value is quoted.
        ArrayList<SR_Table> list = select(null, "SR_Tables", columnName + " = " + literal(value), null, SR_Table.class, db);
        return list.isEmpty() ? null : list.get(0);
    }

    public static ArrayList<VU_SR_Table> getVUTables(String whereClause, SQLiteDatabase db) {
        return select(null, "VU_SR_Tables", whereClause, "SequenceNo", VU_SR_Table.class, db);
    }

    public static ArrayList<VU_SR_Table> getVUTablesOnSearch(String searchText) {
        // A null search text becomes '%%', which matches every row with a non-null value in a
        // searched column.
        String like = "%" + (searchText == null ? "" : searchText) + "%";
        return queryList(null, "SELECT * FROM VU_SR_Tables WHERE TableNo LIKE ? OR TableType LIKE ? OR Description LIKE ? ORDER BY SequenceNo",
                VU_SR_Table.class, null, like, like, like);
    }

    public static SR_TableType getTableType(String columnName, String value, SQLiteDatabase db) {
        ArrayList<SR_TableType> list = select(null, "SR_TableTypes", columnName + " = " + literal(value), null, SR_TableType.class, db);
        return list.isEmpty() ? null : list.get(0);
    }

    public static String getTableTypeCellValue(String columnToReturn, String columnToFilter, String filterValue, SQLiteDatabase db) {
        // Both column names go into the SQL as they are; only the filter value is bound.
        return scalar(null, "SELECT " + columnToReturn + " FROM SR_TableTypes WHERE " + columnToFilter + " = ?", db, filterValue);
    }

    public static ArrayList<SR_TableType> getTableTypes(String whereClause, SQLiteDatabase db) {
        return select(null, "SR_TableTypes", whereClause, "TableType", SR_TableType.class, db);
    }

    public static ArrayList<SR_TableType> getTableTypesOnSearch(String searchText) {
        String like = "%" + (searchText == null ? "" : searchText) + "%";
        return queryList(null, "SELECT * FROM SR_TableTypes WHERE TableType LIKE ? OR Description LIKE ? ORDER BY TableType", SR_TableType.class, null, like, like);
    }

    public static String saveTableType(SR_TableType tableType, SQLiteDatabase db) {
        // Saved on the device, so marked 'A' for upload.
        tableType.setModifiedFrom("A");
        return BL_Common.saveData("SR_TableTypes", ValueFormatter.convertObjectToMap(tableType), db);
    }

    public static boolean deleteTableType(String columnName, String value, SQLiteDatabase db) {
        // Uses the application context; the value is quoted.
        return DBOperations.deleteData(appContext(), "SR_TableTypes", columnName + " = " + literal(value), db);
    }

    public static MethodReturn deleteCloudTable(Context context, VU_SR_Table table) {
        // Tables never uploaded count as success.
        if (table == null || table.getWebTableID() <= 0) return success();
        return guard(() -> SALService.DeleteTable(context, table));
    }

    public static MethodReturn deleteCloudTableType(Context context, SR_TableType tableType) {
        if (tableType == null || tableType.getWebTableTypeID() <= 0) return success();
        return guard(() -> SALService.DeleteTableType(context, tableType));
    }

    public static MethodReturn deleteCloudDepartment(Context context, COM_Department department) {
        // Departments never uploaded count as success.
        if (department == null || department.getWebDepartmentID() <= 0) return success();
        return guard(() -> SALService.deleteCloudDepartment(context, department));
    }

    public static ArrayList<VU_SR_TableCurrentStatus> getRestaurantTableCurrentStatus(Context context, String whereClause, String orderBy, SQLiteDatabase db) {
        return select(context, "VU_SR_TableCurrentStatus", whereClause, orderBy, VU_SR_TableCurrentStatus.class, db);
    }

    /** One row per table (a table with several open orders shows once). */
    public static ArrayList<VU_SR_TableCurrentStatus> getRestaurantTableCurrentStatusWithGroupBy(Context context, String whereClause, String orderBy, SQLiteDatabase db) {
        ArrayList<VU_SR_TableCurrentStatus> list = null;
        try {
            // Grouped by TableID, so a table with several open orders appears once.
            list = DBOperations.getData(context, "VU_SR_TableCurrentStatus", null, whereClause, orderBy, "TableID", VU_SR_TableCurrentStatus.class, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return list != null ? list : new ArrayList<VU_SR_TableCurrentStatus>();
    }

    /** Moves an open order to another table. */
    public static boolean changeOrderTable(Context context, String salesOrderNo, String tableID, SQLiteDatabase db) {
        try {
            // A failed update is logged and reported as false; no stock or ticket changes.
            execute(context, "UPDATE SAL_SalesOrders SET TableID = ?, ModifiedFrom = 'A', ModifiedDate = ? WHERE SalesOrderNo = ?", db,
                    tableID, ValueFormatter.formatDateTime(ValueFormatter.getCurrentDate()), salesOrderNo);
            return true;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return false;
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Categories, bin locations, products for billing                                            */
    /*--------------------------------------------------------------------------------------------*/

    public static String getCateIdBasedOnWebCateId(Context context, String webCategoryID, SQLiteDatabase db) {
        // The local category ID of a server category ID, or null.
        return scalar(context, "SELECT CategoryID FROM INV_ProductCategories WHERE WebCategoryID = ?", db, webCategoryID);
    }

    public static String getWebCateIdBasedOnCateId(Context context, String categoryID, SQLiteDatabase db) {
        return scalar(context, "SELECT WebCategoryID FROM INV_ProductCategories WHERE CategoryID = ?", db, categoryID);
    }

    public static String getParentCateIdBasedOnCateId(Context context, String categoryID, SQLiteDatabase db) {
        return scalar(context, "SELECT ParentCategoryID FROM INV_ProductCategories WHERE CategoryID = ?", db, categoryID);
    }

    /** The billing strip's categories: "All" (CategoryID "0", every product) first, then those with a product on a sales price list. */
    public static ArrayList<VU_INV_ProductCategory> getProductCategoriesToBill(Context context, SQLiteDatabase db) {
        // Only categories with at least one product on a price list.
        ArrayList<VU_INV_ProductCategory> list = queryList(context, "SELECT * FROM VU_INV_ProductCategories WHERE CategoryID IN (SELECT DISTINCT CategoryID FROM VU_INV_ProductPriceListItems)"
                + " ORDER BY Category", VU_INV_ProductCategory.class, db);
        VU_INV_ProductCategory all = new VU_INV_ProductCategory();
        all.setCategoryID("0");
        all.setCategory("All");
        // The "All" entry is put at the front after sorting, so it stays first.
        list.add(0, all);
        return list;
    }

    public static String getBinLocationID(Context context, int webBinLocationID, SQLiteDatabase db) {
        // Server IDs of zero or less give null.
        if (webBinLocationID <= 0) return null;
        return scalar(context, "SELECT BinLocationID FROM INV_BinLocations WHERE WebBinLocationID = ?", db, webBinLocationID);
    }

    public static ArrayList<VU_INV_ProductForBilling> getProductsForBilling(Context context, String whereClause, String orderBy, int limit, int offset, SQLiteDatabase db) {
        // Grouped by product and price list, so one row comes back for each.
        return getProductsForBilling(context, whereClause, orderBy, "ProductCode,PriceListID", limit, offset, db);
    }

    public static ArrayList<VU_INV_ProductForBilling> getProductsForBilling(Context context, String whereClause, String orderBy, String groupBy,
                                                                           int limit, int offset, SQLiteDatabase db) {
        ArrayList<VU_INV_ProductForBilling> list = null;
        try {
            // A limit of zero or less reads every row.
            if (limit > 0)
                list = DBOperations.getData(context, "VU_INV_ProductPriceListItems", null, whereClause, orderBy, groupBy, limit, offset, VU_INV_ProductForBilling.class, db);
            else
                list = DBOperations.getData(context, "VU_INV_ProductPriceListItems", null, whereClause, orderBy, groupBy, VU_INV_ProductForBilling.class, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return list != null ? list : new ArrayList<VU_INV_ProductForBilling>();
    }

    public static VU_INV_ProductForBilling getProduct(Context context, String productCode, String priceListCode, SQLiteDatabase db) {
        // A blank product code gives null.
        if (ValidationHelper.isNullOrEmpty(productCode)) return null;
        return queryFirst(context, "SELECT * FROM VU_INV_ProductPriceListItems WHERE ProductCode = ? AND PriceListCode = ?",
                VU_INV_ProductForBilling.class, db, productCode, priceListCode);
    }

    /**
     * Gas station products on the branch price list: fuels (product type F) for billing, or,
     * when redeeming, the products whose price stays within the amount the customer may redeem.
     */
    public static ArrayList<VU_INV_ProductForBilling> getJBGProductForBilling(Context context, boolean isRedeem, BigDecimal maxRedeemAmount,
                                                                             String searchClause, SQLiteDatabase db) {
        // Always limited to the branch's current price list.
        StringBuilder filter = new StringBuilder("PriceListCode = ").append(literal(JustBillingApplication.getJbContext().getPriceListCode()));
        // When billing, only products of type F; when redeeming, products priced at or below the
        // redeem amount, and all of them when no amount is given.
        if (!isRedeem) filter.append(" AND ProductCode IN (SELECT ProductCode FROM INV_Products WHERE ProductTypeCode = 'F')");
        else if (maxRedeemAmount != null) filter.append(" AND UnitPrice <= ").append(maxRedeemAmount.toPlainString());
        // The caller's search clause is ANDed in parentheses.
        if (!ValidationHelper.isNullOrEmpty(searchClause)) filter.append(" AND (").append(searchClause).append(")");
        return getProductsForBilling(context, filter.toString(), "Product", "ProductCode,PriceListID", 0, 0, db);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Deletes and status changes                                                                 */
    /*--------------------------------------------------------------------------------------------*/

    /**
     * Records a deleted row in COM_DeletedEntities, so the delete reaches the cloud on the next
     * upload. Rows never uploaded (no web ID) need no record.
     */
    public static void storeDeleteRemarks(Context context, String pkColumn, String tableName, String pkValue, String webID,
                                          Date voucherDate, BigDecimal voucherAmount, String remarks, SQLiteDatabase db) {
        // Failures are only logged, so a delete still goes through when its record cannot be
        // stored.
        try {
            COM_DeletedEntity deletedEntity = new COM_DeletedEntity();
            deletedEntity.setTableName(tableName);
            deletedEntity.setPKColumn(pkColumn);
            deletedEntity.setPKValue(pkValue);
            deletedEntity.setWebID(webID);
            deletedEntity.setRemarks(remarks);
            // The record carries the DELETED status, and the voucher date and amount given by the
            // caller.
            deletedEntity.setStatusCode(StatusProvider.DeletedEntityStatusCode.DELETED.getValue());
            deletedEntity.setVoucherDate(voucherDate);
            deletedEntity.setVoucherAmount(voucherAmount);
            Map<String, String> map = ValueFormatter.convertObjectToMap(deletedEntity);
            // DeleteID is left out so storeData assigns it.
            map.remove("DeleteID");
            DBOperations.storeData(context, "COM_DeletedEntities", map, db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Any status code given is written, with ModifiedFrom 'A' for upload.
     */
    public static boolean changeOrderStatus(Context context, String salesOrderNo, String statusCode, SQLiteDatabase db) {
        try {
            execute(context, "UPDATE SAL_SalesOrders SET StatusCode = ?, ModifiedFrom = 'A', ModifiedDate = ? WHERE SalesOrderNo = ?", db,
                    statusCode, ValueFormatter.formatDateTime(ValueFormatter.getCurrentDate()), salesOrderNo);
            return true;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return false;
        }
    }

    /** Cancels an order: the status and the remarks change, and stock it took comes back. */
    public static boolean cancelOrder(Context context, String salesOrderNo, String remarks, SQLiteDatabase db) {
        // Unlike the store methods, a failure inside a caller's transaction is logged and returned
        // as false instead of being rethrown.
        boolean isManaged = db != null;
        boolean done = false;
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            execute(context, "UPDATE SAL_SalesOrders SET StatusCode = ?, Remarks = ?, ModifiedFrom = 'A', ModifiedDate = ? WHERE SalesOrderNo = ?", db,
                    StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue(), remarks,
                    ValueFormatter.formatDateTime(ValueFormatter.getCurrentDate()), salesOrderNo);
            // Every line of the order gets the cancelled line status.
            execute(context, "UPDATE SAL_SalesOrderLines SET StatusCode = ? WHERE SalesOrderNo = ?", db,
                    StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue(), salesOrderNo);
            // Stock comes back only when stock rows exist for the order's number.
            if (exists(context, "SELECT COUNT(1) FROM INV_InventoryStock WHERE VoucherNo = ?", db, salesOrderNo)) {
                Date orderDate = ValueFormatter.formatDateTime(scalar(context, "SELECT OrderDate FROM SAL_SalesOrders WHERE SalesOrderNo = ?", db, salesOrderNo));
                // Each line's full quantity comes back in, dated with the order's date.
                for (SAL_SalesInvoiceLine line : queryList(context, "SELECT SalesOrderLineID AS SalesInvoiceLineID, ProductCode, VariantCode, BinLocationID, Quantity"
                        + " FROM SAL_SalesOrderLines WHERE SalesOrderNo = ?", SAL_SalesInvoiceLine.class, db, salesOrderNo)) {
                    postStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(), line.getQuantity(),
                            Enumerators.TransactionType.SALES_ORDER.getValue(), salesOrderNo, line.getSalesInvoiceLineID(), orderDate, line, db);
                }
            }
            done = true;
            if (!isManaged) DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (!isManaged && db != null) DBOperations.endTransaction(db);
        }
        return done;
    }

    /** Deletes an invoice from this device: lines, payment lines, header; stock it took comes back. */
    public static boolean deleteSalesInvoice(Context context, String salesInvoiceNo, String reason, SQLiteDatabase db) {
        // Invoices reverse their stock in and remove their sales invoice payment lines.
        return deleteSalesDocument(context, "SAL_SalesInvoices", "SalesInvoiceNo", "WebSalesInvoiceNo", "InvoiceDate", "NetReceivable",
                "SAL_SalesInvoiceLines", "SalesInvoiceLineID", Enumerators.TransactionType.SALES_INVOICE.getValue(),
                Enumerators.InventoryStockFlow.CountIN.getValue(), salesInvoiceNo, reason, db);
    }

    /** Deletes an order from this device: lines, header; stock it took comes back. */
    public static boolean deleteSalesOrder(Context context, String salesOrderNo, String reason, SQLiteDatabase db) {
        // Orders reverse their stock in.
        return deleteSalesDocument(context, "SAL_SalesOrders", "SalesOrderNo", "WebSalesOrderNo", "OrderDate", "NetReceivable",
                "SAL_SalesOrderLines", "SalesOrderLineID", Enumerators.TransactionType.SALES_ORDER.getValue(),
                Enumerators.InventoryStockFlow.CountIN.getValue(), salesOrderNo, reason, db);
    }

    /** Deletes a quotation from this device: lines and header (a quotation moves no stock). */
    public static boolean deleteSalesQuotation(Context context, String quotationNo, String reason, SQLiteDatabase db) {
        // Quotations pass no transaction type, so no stock or payment lines are touched.
        return deleteSalesDocument(context, "SAL_SalesQuotations", "QuotationNo", "WebQuotationNo", "QuotationDate", "NetReceivable",
                "SAL_SalesQuotationLines", "QuotationLineID", null, null, quotationNo, reason, db);
    }

    /** Deletes a return from this device: lines, refund lines, header; the stock it brought back goes out again. */
    public static boolean deleteReturnInward(Context context, String returnInwardNo, String reason, SQLiteDatabase db) {
        // Returns send back out the stock they brought in and remove their refund lines.
        return deleteSalesDocument(context, "SAL_ReturnInwards", "ReturnInwardNo", "WebReturnInwardNo", "ReturnInwardDate", "NetPayable",
                "SAL_ReturnInwardLines", "ReturnInwardLineID", Enumerators.TransactionType.RETURN_INWARD.getValue(),
                Enumerators.InventoryStockFlow.CountOUT.getValue(), returnInwardNo, reason, db);
    }

    /**
     * Local delete of a sales document, as BL_PUR_Management.deletePurchaseInvoice does it for
     * purchases: the stock posted for the voucher is reversed line by line (reverseFlow), the
     * payment lines of the voucher and their detail rows go, then the lines and the header, and
     * the delete is recorded with the reason for the sync. True when no document matches.
     */
    private static boolean deleteSalesDocument(Context context, String table, String key, String webColumn, String dateColumn,
                                               String amountColumn, String lineTable, String lineKey, String transactionType,
                                               String reverseFlow, String documentNo, String reason, SQLiteDatabase db) {
        // A failure inside a caller's transaction is logged and returned as false, not rethrown.
        boolean isManaged = db != null;
        // deleted starts true, so a number that matches no document reports success.
        boolean deleted = true;
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            if (exists(context, "SELECT COUNT(1) FROM " + table + " WHERE " + key + " = ?", db, documentNo)) {
                // The web ID, date and amount are read before the delete, for the deletion record.
                String webID = scalar(context, "SELECT " + webColumn + " FROM " + table + " WHERE " + key + " = ?", db, documentNo);
                Date documentDate = ValueFormatter.formatDateTime(scalar(context, "SELECT " + dateColumn + " FROM " + table + " WHERE " + key + " = ?", db, documentNo));
                BigDecimal amount = ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(" + amountColumn + ", 0) FROM " + table + " WHERE " + key + " = ?", db, documentNo));
                if (transactionType != null) {
                    // Stock is reversed only when stock rows exist for both the number and the
                    // type. Each line's full quantity is reversed with reverseFlow, and lines of
                    // zero or less are skipped.
                    if (exists(context, "SELECT COUNT(1) FROM INV_InventoryStock WHERE VoucherNo = ? AND TransactionTypeCode = ?", db, documentNo, transactionType)) {
                        for (SAL_SalesInvoiceLine line : queryList(context, "SELECT " + lineKey + " AS SalesInvoiceLineID, ProductCode, VariantCode, BinLocationID, Quantity FROM "
                                + lineTable + " WHERE " + key + " = ?", SAL_SalesInvoiceLine.class, db, documentNo)) {
                            if (line.getQuantity() <= 0) continue;
                            BL_INV_Management.updateProductDeleteStock(context, reverseFlow, line.getQuantity(),
                                    BL_INV_Management.createInventoryStock(transactionType, documentNo, line.getSalesInvoiceLineID(), documentDate,
                                            line.getProductCode(), ValueFormatter.getCurrentDate(), line.getVariantCode(), line.getBinLocationID()), db);
                        }
                    }
                    // Detail rows before payment lines, since the detail deletes find their rows
                    // through the lines.
                    deletePaymentDetails(context, documentNo, transactionType, db);
                    execute(context, "DELETE FROM ACC_PaymentLines WHERE VoucherNo = ? AND TransactionTypeCode = ?", db, documentNo, transactionType);
                }
                // Lines go before the header.
                execute(context, "DELETE FROM " + lineTable + " WHERE " + key + " = ?", db, documentNo);
                execute(context, "DELETE FROM " + table + " WHERE " + key + " = ?", db, documentNo);
                // The header is checked again, so deleted reports whether the row is really gone.
                deleted = !exists(context, "SELECT COUNT(1) FROM " + table + " WHERE " + key + " = ?", db, documentNo);
                // A deletion record is written only when a reason is given; a missing web ID is
                // sent as "0".
                if (deleted && !ValidationHelper.isNullOrEmpty(reason))
                    storeDeleteRemarks(context, key, table, documentNo, webID == null ? "0" : webID, documentDate, amount, reason, db);
            }
            if (!isManaged) DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            deleted = false;
            LogHelper.writeLog(ex, null);
        } finally {
            if (!isManaged && db != null) DBOperations.endTransaction(db);
        }
        return deleted;
    }

    public static boolean doesInvoiceExists(Context context, String salesOrderNo, SQLiteDatabase db) {
        // True when any invoice points at the order.
        return exists(context, "SELECT COUNT(1) FROM SAL_SalesInvoices WHERE SalesOrderNo = ?", db, salesOrderNo);
    }

    public static boolean isInvoiceExistForOrder(Context context, String salesOrderNo) {
        return doesInvoiceExists(context, salesOrderNo, null);
    }

    public static boolean isInvoiceExistForEstimation(Context context, String quotationNo) {
        // True when any invoice points at the quotation.
        return exists(context, "SELECT COUNT(1) FROM SAL_SalesInvoices WHERE QuotationNo = ?", null, quotationNo);
    }

    public static boolean isOrderExistForEstimation(Context context, String quotationNo) {
        // Cancelled orders do not count.
        return exists(context, "SELECT COUNT(1) FROM SAL_SalesOrders WHERE QuotationNo = ? AND StatusCode <> ?", null,
                quotationNo, StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue());
    }

    public static boolean isReturnExistForInvoice(Context context, String salesInvoiceNo) {
        // True when any return points at the invoice.
        return exists(context, "SELECT COUNT(1) FROM SAL_ReturnInwards WHERE SalesInvoiceNo = ?", null, salesInvoiceNo);
    }

    /** An order is pending until it is completed or cancelled. */
    public static boolean isOrderStatusPending(Context context, String salesOrderNo) {
        // A missing number is not pending, and neither is an order without a status, since NOT IN
        // is never true for NULL.
        return exists(context, "SELECT COUNT(1) FROM SAL_SalesOrders WHERE SalesOrderNo = ? AND StatusCode NOT IN (?, ?)", null, salesOrderNo,
                StatusProvider.SalesOrderHeaderStatusCode.COMPLETED.getValue(), StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue());
    }

    /** An invoice is pending while payment is due or it is held. */
    public static boolean isInvoiceStatusPending(Context context, String salesInvoiceNo) {
        // Due and held invoices count as pending.
        return exists(context, "SELECT COUNT(1) FROM SAL_SalesInvoices WHERE SalesInvoiceNo = ? AND StatusCode IN (?, ?)", null, salesInvoiceNo,
                StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue(), StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue());
    }

    public static boolean isHomeDeliveryOrder(Context context, String salesOrderNo) {
        // Home delivery is the HOMEDELIVERY order type.
        return exists(context, "SELECT COUNT(1) FROM SAL_SalesOrders WHERE SalesOrderNo = ? AND SOTypeCode = 'HOMEDELIVERY'", null, salesOrderNo);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Histories and receipts                                                                     */
    /*--------------------------------------------------------------------------------------------*/

    public static ArrayList<VU_SAL_SalesInvoice> getSalesInvoices(Context context, String salesInvoiceNo) {
        // Rows of the invoice view for one number.
        return queryList(context, "SELECT * FROM VU_SAL_SalesInvoices WHERE SalesInvoiceNo = ?", VU_SAL_SalesInvoice.class, null, salesInvoiceNo);
    }

    /** One page of the invoice history: a search on number, customer or phone, a status and an agent. */
    public static ArrayList<VU_SAL_SalesInvoice> getSalesInvoices(Context context, String searchText, String statusCode, String agentID, int limit, int offset) {
        // The search text becomes '%text%' inlined by bindArgs, so '%' or '_' typed by the user
        // act as wildcards. Status and agent filters are added only when given.
        String like = "%" + (searchText == null ? "" : searchText) + "%";
        StringBuilder where = new StringBuilder(bindArgs("(SalesInvoiceNo LIKE ? OR IFNULL(CustomerName, '') LIKE ? OR IFNULL(CustomerMobile, '') LIKE ?)", like, like, like));
        if (!ValidationHelper.isNullOrEmpty(statusCode)) where.append(bindArgs(" AND StatusCode = ?", statusCode));
        if (!ValidationHelper.isNullOrEmpty(agentID)) where.append(bindArgs(" AND PartnerID = ?", agentID));
        // Newest first, paged when limit is positive.
        return select(context, "VU_SAL_SalesInvoices", where.toString(), "InvoiceDate DESC", limit, offset, VU_SAL_SalesInvoice.class, null);
    }

    public static ArrayList<VU_SAL_SalesInvoice> getSalesInvoicebyCustomerID(Context context, String customerID) {
        // All of a customer's invoices, newest first.
        return queryList(context, "SELECT * FROM VU_SAL_SalesInvoices WHERE CustomerID = ? ORDER BY InvoiceDate DESC", VU_SAL_SalesInvoice.class, null, customerID);
    }

    public static ArrayList<VU_SAL_SalesInvoiceLine> getSalesInvoiceLines(Context context, String salesInvoiceNo) {
        // Lines in their stored order, ID.
        return queryList(context, "SELECT * FROM VU_SAL_SalesInvoiceLines WHERE SalesInvoiceNo = ? ORDER BY ID", VU_SAL_SalesInvoiceLine.class, null, salesInvoiceNo);
    }

    public static VU_SAL_SalesInvoiceLine getSalesInvoiceLine(Context context, String salesInvoiceNo, String productCode, String variantCode, SQLiteDatabase db) {
        // A blank variant matches lines whose variant is null or empty.
        if (ValidationHelper.isNullOrEmpty(variantCode))
            return queryFirst(context, "SELECT * FROM VU_SAL_SalesInvoiceLines WHERE SalesInvoiceNo = ? AND ProductCode = ? AND IFNULL(VariantCode, '') = ''",
                    VU_SAL_SalesInvoiceLine.class, db, salesInvoiceNo, productCode);
        return queryFirst(context, "SELECT * FROM VU_SAL_SalesInvoiceLines WHERE SalesInvoiceNo = ? AND ProductCode = ? AND VariantCode = ?",
                VU_SAL_SalesInvoiceLine.class, db, salesInvoiceNo, productCode, variantCode);
    }

    public static ArrayList<VU_SAL_SalesOrder> getSalesOrders(Context context, String salesOrderNo) {
        return queryList(context, "SELECT * FROM VU_SAL_SalesOrders WHERE SalesOrderNo = ?", VU_SAL_SalesOrder.class, null, salesOrderNo);
    }

    public static ArrayList<VU_SAL_SalesOrder> getSalesOrders(Context context, String searchText, String statusCode, String agentID, int limit, int offset) {
        // Same search as the invoice history, on order numbers.
        String like = "%" + (searchText == null ? "" : searchText) + "%";
        StringBuilder where = new StringBuilder(bindArgs("(SalesOrderNo LIKE ? OR IFNULL(CustomerName, '') LIKE ? OR IFNULL(CustomerMobile, '') LIKE ?)", like, like, like));
        if (!ValidationHelper.isNullOrEmpty(statusCode)) where.append(bindArgs(" AND StatusCode = ?", statusCode));
        if (!ValidationHelper.isNullOrEmpty(agentID)) where.append(bindArgs(" AND PartnerID = ?", agentID));
        return select(context, "VU_SAL_SalesOrders", where.toString(), "OrderDate DESC", limit, offset, VU_SAL_SalesOrder.class, null);
    }

    public static ArrayList<VU_SAL_SalesQuotation> getSalesQuotations(Context context, String searchText, String statusCode, int limit, int offset) {
        // Same search on quotations; quotations have no agent filter.
        String like = "%" + (searchText == null ? "" : searchText) + "%";
        StringBuilder where = new StringBuilder(bindArgs("(QuotationNo LIKE ? OR IFNULL(CustomerName, '') LIKE ? OR IFNULL(CustomerMobile, '') LIKE ?)", like, like, like));
        if (!ValidationHelper.isNullOrEmpty(statusCode)) where.append(bindArgs(" AND StatusCode = ?", statusCode));
        return select(context, "VU_SAL_SalesQuotations", where.toString(), "QuotationDate DESC", limit, offset, VU_SAL_SalesQuotation.class, null);
    }

    public static ArrayList<VU_SAL_SalesQuotation> getEstimationList(Context context, String whereClause, String orderBy, int limit, int offset) {
        // The caller gives the where clause and the order.
        return select(context, "VU_SAL_SalesQuotations", whereClause, orderBy, limit, offset, VU_SAL_SalesQuotation.class, null);
    }

    public static ArrayList<VU_SAL_ReturnInward> getReturnInwards(Context context, String searchText, String statusCode, int limit, int offset) {
        // Searches the return number, the invoice it was made against and the customer name.
        String like = "%" + (searchText == null ? "" : searchText) + "%";
        StringBuilder where = new StringBuilder(bindArgs("(ReturnInwardNo LIKE ? OR IFNULL(SalesInvoiceNo, '') LIKE ? OR IFNULL(CustomerName, '') LIKE ?)", like, like, like));
        if (!ValidationHelper.isNullOrEmpty(statusCode)) where.append(bindArgs(" AND StatusCode = ?", statusCode));
        return select(context, "VU_SAL_ReturnInwards", where.toString(), "ReturnInwardDate DESC", limit, offset, VU_SAL_ReturnInward.class, null);
    }

    public static ArrayList<VU_SAL_ReturnInward> getSalesReturnList(Context context, String whereClause) {
        // The caller's where clause, newest first.
        return select(context, "VU_SAL_ReturnInwards", whereClause, "ReturnInwardDate DESC", VU_SAL_ReturnInward.class, null);
    }

    public static ArrayList<VU_SAL_ReturnInward> getSalesReturns(Context context, String returnInwardNo) {
        return queryList(context, "SELECT * FROM VU_SAL_ReturnInwards WHERE ReturnInwardNo = ?", VU_SAL_ReturnInward.class, null, returnInwardNo);
    }

    public static ArrayList<VU_SAL_ReturnInwardLine> getSalesReturnLines(Context context, String returnInwardNo) {
        return queryList(context, "SELECT * FROM VU_SAL_ReturnInwardLines WHERE ReturnInwardNo = ? ORDER BY ID", VU_SAL_ReturnInwardLine.class, null, returnInwardNo);
    }

    public static ArrayList<VU_SAL_SalesInvoiceReceipt> getSalesReceiptInvoices(Context context, String salesInvoiceNo) {
        // The invoice view mapped into the receipt class.
        return queryList(context, "SELECT * FROM VU_SAL_SalesInvoices WHERE SalesInvoiceNo = ?", VU_SAL_SalesInvoiceReceipt.class, null, salesInvoiceNo);
    }

    public static ArrayList<VU_SAL_SalesInvoiceLinesReceipt> getSalesReceiptInvoiceLines(Context context, String salesInvoiceNo) {
        // The receipt line view, in line order.
        return queryList(context, "SELECT * FROM VU_SAL_SalesInvoiceLineReceipt WHERE SalesInvoiceNo = ? ORDER BY ID", VU_SAL_SalesInvoiceLinesReceipt.class, null, salesInvoiceNo);
    }

    public static ArrayList<VU_SAL_SalesOrderReceipts> getSalesReceiptOrders(Context context, String salesOrderNo) {
        return queryList(context, "SELECT * FROM VU_SAL_SalesOrders WHERE SalesOrderNo = ?", VU_SAL_SalesOrderReceipts.class, null, salesOrderNo);
    }

    public static ArrayList<VU_SAL_SalesOrderLineReceipts> getSalesReceiptOrderLines(Context context, String salesOrderNo) {
        return queryList(context, "SELECT * FROM VU_SAL_SalesOrderLineReceipts WHERE SalesOrderNo = ? ORDER BY ID", VU_SAL_SalesOrderLineReceipts.class, null, salesOrderNo);
    }

    public static ArrayList<VU_SAL_SalesQuotationReceipt> getSalesReceiptQuotations(Context context, String quotationNo) {
        return queryList(context, "SELECT * FROM VU_SAL_SalesQuotations WHERE QuotationNo = ?", VU_SAL_SalesQuotationReceipt.class, null, quotationNo);
    }

    public static ArrayList<VU_SAL_SalesQuotationReceiptLine> getSalesQuotationReceiptLines(Context context, String quotationNo) {
        return queryList(context, "SELECT * FROM VU_SAL_SalesQuotationLines WHERE QuotationNo = ? ORDER BY ID", VU_SAL_SalesQuotationReceiptLine.class, null, quotationNo);
    }

    private static String customerEmail(Context context, String table, String keyColumn, String documentNo) {
        // The table and key column go into the SQL as they are. Null when the document has no
        // customer or the customer has no e-mail.
        return scalar(context, "SELECT c.Email FROM " + table + " d INNER JOIN CRM_Customers c ON c.CustomerID = d.CustomerID WHERE d." + keyColumn + " = ?",
                null, documentNo);
    }

    public static String getCustomerEmailForOrderNo(Context context, String salesOrderNo) {
        return customerEmail(context, "SAL_SalesOrders", "SalesOrderNo", salesOrderNo);
    }

    public static String getCustomerEmailForQuotationNo(Context context, String quotationNo) {
        return customerEmail(context, "SAL_SalesQuotations", "QuotationNo", quotationNo);
    }

    public static String getCustomerEmailForSalesInvoiceNo(Context context, String salesInvoiceNo) {
        return customerEmail(context, "SAL_SalesInvoices", "SalesInvoiceNo", salesInvoiceNo);
    }

    public static String getCustomerEmailForSalesReturnNo(Context context, String returnInwardNo) {
        // A return's customer is found through the invoice it was made against.
        return scalar(context, "SELECT c.Email FROM SAL_ReturnInwards r INNER JOIN SAL_SalesInvoices i ON i.SalesInvoiceNo = r.SalesInvoiceNo"
                + " INNER JOIN CRM_Customers c ON c.CustomerID = i.CustomerID WHERE r.ReturnInwardNo = ?", null, returnInwardNo);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Recall lists and pending orders                                                            */
    /*--------------------------------------------------------------------------------------------*/

    /**
     * Documents that can be recalled to the billing screen: held invoices (isInvoice), open
     * quotations (isQuotation), held purchase invoices (isPurchase), or else open orders.
     * isReturn lists the completed invoices a return can be made against.
     */
    public static ArrayList<SAL_SalesHeader> getListForRecall(Context context, ArrayList<SAL_SalesHeader> headers, boolean isInvoice, boolean isReturn,
                                                             boolean isQuotation, boolean isPurchase, String filterCondition, String orderBy, SQLiteDatabase db) {
        // The flags are checked in the order purchase, quotation, invoice or return, order, so the
        // first true flag decides.
        String source;
        String status;
        if (isPurchase) {
            source = "SELECT v.*, v.PurchaseInvoiceNo AS HeaderNo, v.InvoiceDate AS HeaderDate, v.NetPayable AS NetReceivable, v.WebPurchaseInvoiceNo AS HeaderWebNo FROM VU_PUR_PurchaseInvoices v";
            // Held purchase invoices are matched by their literal status code.
            status = bindArgs("StatusCode = ?", "PUR_PurchaseInvoices.Hold");
        } else if (isQuotation) {
            source = "SELECT v.*, v.QuotationNo AS HeaderNo, v.QuotationDate AS HeaderDate, v.WebQuotationNo AS HeaderWebNo, v.CustomerMobile AS PhoneNumber FROM VU_SAL_SalesQuotations v";
            status = bindArgs("StatusCode <> ?", StatusProvider.SalesQuotationStatusCode.APPROVED.getValue());
        } else if (isInvoice || isReturn) {
            source = "SELECT v.*, v.SalesInvoiceNo AS HeaderNo, v.InvoiceDate AS HeaderDate, v.WebSalesInvoiceNo AS HeaderWebNo, v.CustomerMobile AS PhoneNumber FROM VU_SAL_SalesInvoices v";
            // Returns can be made against any invoice that is not held or cancelled; the invoice
            // recall lists held invoices only.
            status = isReturn
                    ? bindArgs("StatusCode NOT IN (?, ?)", StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue(), StatusProvider.SalesInvoiceHeaderStatusCode.CANCELLED.getValue())
                    : bindArgs("StatusCode = ?", StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue());
        } else {
            source = "SELECT v.*, v.SalesOrderNo AS HeaderNo, v.OrderDate AS HeaderDate, v.WebSalesOrderNo AS HeaderWebNo, v.CustomerMobile AS PhoneNumber FROM VU_SAL_SalesOrders v";
            status = bindArgs("StatusCode NOT IN (?, ?)", StatusProvider.SalesOrderHeaderStatusCode.COMPLETED.getValue(),
                    StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue());
        }
        // The source is wrapped in a subquery so the aliases HeaderNo and HeaderDate can be used
        // in the filter and the ordering; the default order is newest first.
        String sql = "SELECT * FROM (" + source + ") WHERE " + status
                + (ValidationHelper.isNullOrEmpty(filterCondition) || filterCondition.trim().isEmpty() ? "" : " AND (" + filterCondition + ")")
                + (ValidationHelper.isNullOrEmpty(orderBy) ? " ORDER BY HeaderDate DESC" : " ORDER BY " + orderBy);
        // Rows come from different views but map into one header class through the aliases.
        ArrayList<SAL_SalesHeader> rows = queryList(context, sql, SAL_SalesHeader.class, db);
        // The recall screens and the billing screen tell the documents apart by this type.
        Enumerators.DocumentType type = isPurchase ? Enumerators.DocumentType.LocalPurchase : isQuotation ? Enumerators.DocumentType.Quotation
                : isInvoice || isReturn ? Enumerators.DocumentType.Invoice : Enumerators.DocumentType.Order;
        for (SAL_SalesHeader row : rows) row.setDocumentType(type);
        // With a list given, it is emptied and refilled in place, so adapters holding it see the
        // new rows.
        if (headers == null) return rows;
        headers.clear();
        headers.addAll(rows);
        return headers;
    }

    public static ArrayList<SAL_SalesHeader> getListForReturn(Context context, String filterCondition, String orderBy, SQLiteDatabase db) {
        return getListForRecall(context, null, false, true, false, false, filterCondition, orderBy, db);
    }

    /**
     * Orders (from online sources) waiting for confirmation: they come without a status, and
     * confirming sets NEW (rejecting CANCELLED), so they leave the list.
     */
    public static ArrayList<VU_SAL_SalesOrder> getOrdersToConfirm(Context context, SQLiteDatabase db, String filterCondition) {
        // Orders with a null or empty status only; confirming them gives them a status and takes
        // them off the list.
        String where = "IFNULL(StatusCode, '') = ''"
                + (ValidationHelper.isNullOrEmpty(filterCondition) ? "" : " AND (" + filterCondition + ")");
        return select(context, "VU_SAL_SalesOrders", where, "OrderDate DESC", VU_SAL_SalesOrder.class, db);
    }

    /** Open table-service orders. */
    public static ArrayList<VU_SAL_SalesOrder> getOrdersToRecallDineIn(Context context, SQLiteDatabase db, String filterCondition) {
        // Open table-service orders, oldest first.
        String where = bindArgs("SOTypeCode = 'TABLESERVICE' AND StatusCode NOT IN (?, ?)", StatusProvider.SalesOrderHeaderStatusCode.COMPLETED.getValue(),
                StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue())
                // callers hand the condition in with its leading " AND "
                + (ValidationHelper.isNullOrEmpty(filterCondition) ? "" : filterCondition);
        return select(context, "VU_SAL_SalesOrders", where, "OrderDate", VU_SAL_SalesOrder.class, db);
    }

    public static ArrayList<VU_SAL_SalesOrder> getPendingHomeDeliveryOrders(Context context, SQLiteDatabase db) {
        // Orders out for delivery are no longer pending.
        String where = bindArgs("SOTypeCode = 'HOMEDELIVERY' AND StatusCode NOT IN (?, ?, ?)", StatusProvider.SalesOrderHeaderStatusCode.COMPLETED.getValue(),
                StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue(), StatusProvider.SalesOrderHeaderStatusCode.OUTFORDELIVERY.getValue());
        return select(context, "VU_SAL_SalesOrders", where, "OrderDate", VU_SAL_SalesOrder.class, db);
    }

    /** Total and delivery area of the selected orders (numbers come in as SQL literals). */
    public static ArrayList<VU_SAL_SalesOrder> getSelectedOrderValue(Context context, ArrayList<String> salesOrderNoLiterals, SQLiteDatabase db) {
        // An empty or null list returns an empty result without a query.
        if (salesOrderNoLiterals == null || salesOrderNoLiterals.isEmpty()) return new ArrayList<>();
        // The numbers go in as they are, so each must already be a quoted literal. One row comes
        // back, with the summed net and the largest delivery area.
        return queryList(context, "SELECT SUM(NetReceivable) AS NetReceivable, MAX(DeliveryArea) AS DeliveryArea FROM SAL_SalesOrders WHERE SalesOrderNo IN ("
                + TextUtils.join(",", salesOrderNoLiterals) + ")", VU_SAL_SalesOrder.class, db);
    }

    /** Delivered invoices whose payment is still due. */
    public static ArrayList<VU_SAL_SalesInvoice> getCollectionDispatchPayment(Context context, String filterCondition, SQLiteDatabase db) {
        // Due invoices with a dispatch number, in the caller's filter.
        String where = bindArgs("StatusCode = ? AND IFNULL(DispatchNo, '') <> ''", StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue())
                + (ValidationHelper.isNullOrEmpty(filterCondition) ? "" : " AND (" + filterCondition + ")");
        return select(context, "VU_SAL_SalesInvoices", where, "InvoiceDate", VU_SAL_SalesInvoice.class, db);
    }

    /** What a customer still owes: the net of due invoices less what was paid on them. */
    public static BigDecimal getTotalDueForCustomer(Context context, String customerID, SQLiteDatabase db) {
        // Example: a due invoice of 1000 with 400 paid and one of 500 with nothing paid give 1100.
        // Invoices with other statuses add nothing.
        return ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(SUM(i.NetReceivable - IFNULL((SELECT SUM(p.TransactionAmount) FROM ACC_PaymentLines p"
                        + " WHERE p.VoucherNo = i.SalesInvoiceNo AND p.TransactionTypeCode = ?), 0)), 0) FROM SAL_SalesInvoices i WHERE i.CustomerID = ? AND i.StatusCode = ?", db,
                Enumerators.TransactionType.SALES_INVOICE.getValue(), customerID, StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue()));
    }

    /**
     * Books a customer's due payment on an install that is not cloud: each paid line goes to the
     * customer's due invoices oldest first, as payment lines of those invoices, and an invoice paid
     * in full is completed. Returns whether anything was booked.
     */
    public static boolean storeCustomerDuePayment(Context context, String customerID, Payment payment) {
        // Always runs its own transaction on the writable database.
        String invoiceType = Enumerators.TransactionType.SALES_INVOICE.getValue();
        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        boolean booked = false;
        DBOperations.beginTransaction(db);
        try {
            // Due invoices oldest first, by date and then number, with NetReceivable reused to
            // hold what is still owed.
            ArrayList<VU_SAL_SalesInvoice> invoices = queryList(context, "SELECT i.SalesInvoiceNo, i.NetReceivable - IFNULL((SELECT SUM(p.TransactionAmount)"
                            + " FROM ACC_PaymentLines p WHERE p.VoucherNo = i.SalesInvoiceNo AND p.TransactionTypeCode = ?), 0) AS NetReceivable"
                            + " FROM SAL_SalesInvoices i WHERE i.CustomerID = ? AND i.StatusCode = ? ORDER BY i.InvoiceDate, i.SalesInvoiceNo",
                    VU_SAL_SalesInvoice.class, db, invoiceType, customerID, StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
            ArrayList<VU_SAL_SalesInvoice> paidInvoices = new ArrayList<>();
            for (PaymentBreakup breakup : payment.getPaymentBreakup()) {
                // paid is kept so the breakup can be put back; amount is what this breakup still
                // has to place.
                BigDecimal paid = breakup.getAmount(), amount = nz(paid);
                try {
                    for (VU_SAL_SalesInvoice invoice : invoices) {
                        // Example: a breakup of 700 against dues of 400 and 500 books 400 on the
                        // first and 300 on the second, leaving 200 owed; the first becomes
                        // COMPLETED and the second stays DUE.
                        BigDecimal portion = amount.min(nz(invoice.getNetReceivable()));
                        // On-account breakups and invoices already cleared take nothing.
                        if (portion.signum() <= 0 || breakup.getPaymentMode() == Enumerators.PaymentMode.ONACCOUNT) continue;
                        // Each portion is stored through a payment of its own holding only this
                        // breakup; a null net means cash is not capped, and replaceExisting false
                        // keeps the invoice's earlier lines.
                        Payment part = new Payment(payment.getCart());
                        part.setPaymentDate(payment.getPaymentDate());
                        part.getPaymentBreakup().add(breakup);
                        // The breakup's amount is set to the portion only while it is stored.
                        breakup.setAmount(portion);
                        storePaymentBreakups(context, part, invoice.getSalesInvoiceNo(), invoiceType, null, false, db);
                        // The invoice's amount owed goes down, so the next breakup sees only what
                        // is left.
                        invoice.setNetReceivable(invoice.getNetReceivable().subtract(portion));
                        amount = amount.subtract(portion);
                        if (!paidInvoices.contains(invoice)) paidInvoices.add(invoice);
                    }
                } finally {
                    // finally restores the caller's breakup amount even when storing fails.
                    breakup.setAmount(paid);
                }
            }
            // Each invoice touched is set to COMPLETED when nothing is owed, else kept DUE, with
            // ModifiedFrom 'A' so it goes up on the next upload.
            for (VU_SAL_SalesInvoice invoice : paidInvoices) {
                execute(context, "UPDATE SAL_SalesInvoices SET StatusCode = ?, ModifiedFrom = 'A', ModifiedDate = ? WHERE SalesInvoiceNo = ?", db,
                        (invoice.getNetReceivable().signum() <= 0 ? StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED
                                : StatusProvider.SalesInvoiceHeaderStatusCode.DUE).getValue(),
                        ValueFormatter.formatDateTime(ValueFormatter.getCurrentDate()), invoice.getSalesInvoiceNo());
            }
            // Nothing booked, for example only on-account breakups or no dues, reports false.
            booked = !paidInvoices.isEmpty();
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            booked = false;
        } finally {
            DBOperations.endTransaction(db);
        }
        return booked;
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Kitchen order tickets                                                                      */
    /*--------------------------------------------------------------------------------------------*/

    public static ArrayList<VU_SR_KitchenOrder> getKOTListForInvoice(Context context, String salesInvoiceNo, SQLiteDatabase db) {
        // Tickets of an invoice, oldest first.
        return queryList(context, "SELECT * FROM VU_SR_KitchenOrders WHERE SalesInvoiceNo = ? ORDER BY KOTTime", VU_SR_KitchenOrder.class, db, salesInvoiceNo);
    }

    public static ArrayList<VU_SR_KitchenOrder> getKOTListForOrder(Context context, String salesOrderNo, SQLiteDatabase db) {
        // Tickets of an order, oldest first.
        return queryList(context, "SELECT * FROM VU_SR_KitchenOrders WHERE SalesOrderNo = ? ORDER BY KOTTime", VU_SR_KitchenOrder.class, db, salesOrderNo);
    }

    public static ArrayList<VU_SR_KitchenOrder> getKOTListForKOTNo(Context context, String kot) {
        return queryList(context, "SELECT * FROM VU_SR_KitchenOrders WHERE KOT = ?", VU_SR_KitchenOrder.class, null, kot);
    }

    public static ArrayList<VU_SR_KitchenOrderLineItemsPending> getKotDetailsForKOTNo(Context context, String kot) {
        // All lines of one ticket.
        return queryList(context, "SELECT * FROM VU_SR_KitchenOrderLineItemsPending WHERE KOT = ?", VU_SR_KitchenOrderLineItemsPending.class, null, kot);
    }

    public static ArrayList<VU_SR_KitchenOrderLineItemsPending> getPendingKOTLinesByKOT(Context context, String kot) {
        // Lines the kitchen has not fully served.
        return queryList(context, "SELECT * FROM VU_SR_KitchenOrderLineItemsPending WHERE KOT = ? AND QuantityIn > QuantityOut",
                VU_SR_KitchenOrderLineItemsPending.class, null, kot);
    }

    public static void updateKOTPrintStatus(Context context, String kot, boolean isPrinted, SQLiteDatabase db) {
        try {
            // Printed is stored as Y or N.
            execute(context, "UPDATE SR_KitchenOrders SET Printed = ? WHERE KOT = ?", db, isPrinted ? "Y" : "N", kot);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /** Marks every ticket of an order (and of its invoice) completed, its lines fully served. */
    public static void updateKOTCompleted(Context context, String salesOrderNo, boolean isCompleted, SQLiteDatabase db) {
        // Errors are logged only; nothing is rethrown.
        try {
            // the tickets still open leave the kitchen display (cloud QSR) before they are marked
            if (isCompleted && JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isQSR())
                com.talvoria.justbilling.service_layer.modules.KOTHubService.RemoveKOTFromDisplay(context, salesOrderNo);
            // The order's tickets are found through ticket lines that point at one of its order
            // lines.
            String lines = "SELECT SalesOrderLineID FROM SAL_SalesOrderLines WHERE SalesOrderNo = ?";
            // Marking sets every such ticket, including tickets that also hold other lines;
            // passing false clears only Completed and leaves the served quantities.
            execute(context, "UPDATE SR_KitchenOrders SET Completed = ? WHERE KOT IN (SELECT KOT FROM SR_KitchenOrderLines WHERE SalesOrderLineID IN (" + lines + "))", db,
                    isCompleted ? "Y" : "N", salesOrderNo);
            // Completing also marks every line of the order as fully served.
            if (isCompleted)
                execute(context, "UPDATE SR_KitchenOrderLines SET QuantityOut = QuantityIn WHERE SalesOrderLineID IN (" + lines + ")", db, salesOrderNo);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /** Whether any ticket of the order has been completed by the kitchen. */
    public static boolean isKOTClearedForOrder(Context context, String salesOrderNo, SQLiteDatabase db) {
        // True when any of the order's tickets is completed or any of its lines has been served in
        // part.
        return exists(context, "SELECT COUNT(1) FROM SR_KitchenOrders k INNER JOIN SR_KitchenOrderLines l ON l.KOT = k.KOT"
                + " INNER JOIN SAL_SalesOrderLines o ON o.SalesOrderLineID = l.SalesOrderLineID WHERE o.SalesOrderNo = ? AND (k.Completed = 'Y' OR l.QuantityOut > 0)", db, salesOrderNo);
    }

    /** Whether the kitchen has already served more of the item than the given quantity. */
    public static boolean isKOTClearedForCartItem(Context context, CartItem cartItem, double quantity, SQLiteDatabase db) {
        // A null item counts as not cleared.
        if (cartItem == null) return false;
        double served = 0;
        // Served is what went out plus, for completed tickets, what was still open on them; e.g. a
        // line of 3 with 1 out counts 1, or 3 once its ticket is completed. Order and invoice
        // tickets of the item add up.
        if (!ValidationHelper.isNullOrEmpty(cartItem.getSalesOrderLineID()))
            served += ValueFormatter.convertToDouble(scalar(context, "SELECT IFNULL(SUM(l.QuantityOut), 0) + IFNULL(SUM(CASE WHEN k.Completed = 'Y' THEN l.QuantityIn - l.QuantityOut ELSE 0 END), 0)"
                    + " FROM SR_KitchenOrderLines l INNER JOIN SR_KitchenOrders k ON k.KOT = l.KOT WHERE l.SalesOrderLineID = ?", db, cartItem.getSalesOrderLineID()));
        if (!ValidationHelper.isNullOrEmpty(cartItem.getSalesInvoiceLineID()))
            served += ValueFormatter.convertToDouble(scalar(context, "SELECT IFNULL(SUM(l.QuantityOut), 0) + IFNULL(SUM(CASE WHEN k.Completed = 'Y' THEN l.QuantityIn - l.QuantityOut ELSE 0 END), 0)"
                    + " FROM SR_KitchenOrderLines l INNER JOIN SR_KitchenOrders k ON k.KOT = l.KOT WHERE l.SalesInvoiceLineID = ?", db, cartItem.getSalesInvoiceLineID()));
        // True only when more was served than the quantity given.
        return served > quantity;
    }

    /** The customer order queue screen: tickets still in the kitchen, by display number. */
    public static ArrayList<VU_SR_CustomerOrderQueue> getAllQueue(Context context, SQLiteDatabase db) {
        // Tickets not completed, one row per display number, in ticket time order.
        return queryList(context, "SELECT KOTDisplayNo AS DisplayNo, SalesOrderType, TableNo FROM VU_SR_KitchenOrders WHERE IFNULL(Completed, 'N') <> 'Y'"
                + " GROUP BY KOTDisplayNo ORDER BY KOTTime", VU_SR_CustomerOrderQueue.class, db);
    }

    /** The order queue kept in the cloud, since the start of today. */
    public static ArrayList<VU_SR_CustomerOrderQueue> getCustomerOrderQueue(Context context) {
        // The cloud queue for today's date; a null reply gives an empty list.
        ArrayList<VU_SR_CustomerOrderQueue> queue = SALService.DownloadCustomerOrderQueue(context, ValueFormatter.getCurrentDateOnly());
        return queue != null ? queue : new ArrayList<VU_SR_CustomerOrderQueue>();
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Returns, refunds and exchanges                                                             */
    /*--------------------------------------------------------------------------------------------*/

    /**
     * The products of an invoice that can still be returned, with the returnable quantity (sold
     * less already returned) as SalesQuantity.
     */
    public static ArrayList<VU_INV_ProductForBilling> getReturnInvoiceProducts(Context context, String salesInvoiceNo, String categoryID, String sortBy,
                                                                              String searchClause, SQLiteDatabase db) {
        // SalesQuantity is the sold quantity and ReturnQuantity what is left to return. Returns
        // are matched by invoice, product and variant, not by line: sold 5 with returns of 2 and 1
        // leaves 2.
        StringBuilder sql = new StringBuilder("SELECT p.*, l.SalesInvoiceLineID, l.Quantity AS SalesQuantity, l.UnitPrice, l.LinePrice, l.ExtendedPrice, l.LineDiscount,"
                + " l.Quantity - IFNULL((SELECT SUM(r.Quantity) FROM SAL_ReturnInwardLines r INNER JOIN SAL_ReturnInwards h ON h.ReturnInwardNo = r.ReturnInwardNo"
                + " WHERE h.SalesInvoiceNo = l.SalesInvoiceNo AND r.ProductCode = l.ProductCode AND IFNULL(r.VariantCode, '') = IFNULL(l.VariantCode, '')), 0) AS ReturnQuantity"
                + " FROM SAL_SalesInvoiceLines l INNER JOIN VU_INV_ProductDisplay p ON p.ProductCode = l.ProductCode WHERE l.SalesInvoiceNo = ")
                .append(literal(salesInvoiceNo));
        // Category "0" is the All entry and adds no filter.
        if (!ValidationHelper.isNullOrEmpty(categoryID) && !"0".equals(categoryID)) sql.append(" AND p.CategoryID = ").append(literal(categoryID));
        // The caller's search clause is ANDed in parentheses.
        if (!ValidationHelper.isNullOrEmpty(searchClause)) sql.append(" AND (").append(searchClause).append(")");
        // One row per invoice line.
        sql.append(" GROUP BY l.SalesInvoiceLineID");
        if (!ValidationHelper.isNullOrEmpty(sortBy)) sql.append(" ORDER BY ").append(sortBy);
        return queryList(context, sql.toString(), VU_INV_ProductForBilling.class, db);
    }

    /** Serial or batch numbers sold with a product on the invoice being returned. */
    public static <T> ArrayList<T> getReturnBatchSerials(Context context, Class<T> cls, String productCode, String variantCode, String salesInvoiceNo, SQLiteDatabase db) {
        // Every invoice line of the product is searched; a blank variant takes all its variants.
        ArrayList<T> result = new ArrayList<>();
        for (SAL_SalesInvoiceLine line : queryList(context, "SELECT SalesInvoiceLineID, ProductCode, VariantCode FROM SAL_SalesInvoiceLines WHERE SalesInvoiceNo = ? AND ProductCode = ?",
                SAL_SalesInvoiceLine.class, db, salesInvoiceNo, productCode)) {
            if (!ValidationHelper.isNullOrEmpty(variantCode) && !variantCode.equals(line.getVariantCode())) continue;
            ArrayList<T> rows = BL_INV_Management.getBatchSerialData(context, cls, Enumerators.TransactionType.SALES_INVOICE, salesInvoiceNo, line.getSalesInvoiceLineID(), false, db);
            if (rows != null) result.addAll(rows);
        }
        return result;
    }

    /**
     * Stores a sales return of the payment's cart against an invoice: the return header and
     * lines, the stock coming back, and the refund as payment lines (cash, or the customer's
     * wallet). Keys of the result: IsSuccess ("true"/"false"), billNo (the return number) and
     * Message.
     */
    public static HashMap<String, String> processRefund(Context context, String salesInvoiceNo, Payment payment, boolean isWallet, boolean isSync, SQLiteDatabase db) {
        // IsSuccess stays "false" until everything is stored.
        HashMap<String, String> result = new HashMap<>();
        result.put("IsSuccess", "false");
        // A failure inside a caller's transaction is logged and reported in the map, not rethrown,
        // so the caller must check IsSuccess.
        boolean isManaged = db != null;
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Stores the return header, lines and stock before the refund.
            String returnNo = storeReturn(context, salesInvoiceNo, payment, isSync, false, db);
            // No return number is a failure, and with its own transaction nothing is kept.
            if (ValidationHelper.isNullOrEmpty(returnNo)) throw new IllegalStateException("The return could not be stored");
            Cart cart = payment.getCart();
            // The refund is the cart's return amount, or its net receivable when none is set.
            BigDecimal refund = cart.getReturnAmount() != null ? cart.getReturnAmount() : nz(cart.getNetReceivable());
            Payment refundPayment = new Payment(cart);
            refundPayment.setPaymentBreakup(1, null, refund, isWallet ? Enumerators.PaymentMode.WALLET : Enumerators.PaymentMode.CASH, true, null, null);
            // The refund is passed as the net, so the cash line is never capped below it.
            storePaymentBreakups(context, refundPayment, returnNo, Enumerators.TransactionType.RETURN_INWARD.getValue(), refund, true, db);
            if (!isManaged) DBOperations.setTransactionSuccessful(db);
            result.put("IsSuccess", "true");
            result.put("billNo", returnNo);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            result.put("Message", ex.getMessage());
        } finally {
            if (!isManaged && db != null) DBOperations.endTransaction(db);
        }
        return result;
    }

    /**
     * Stores the return side of an exchange: the returned products of the cart go back against
     * the old invoice, linked to the new invoice the exchange was billed on.
     */
    public static HashMap<String, String> processExchange(Context context, String salesInvoiceNo, Payment payment, boolean isWallet, boolean isSync, SQLiteDatabase db) {
        // Opens no transaction itself, so whether the return's rows are stored together rests on
        // the database the caller passes. No refund lines are stored.
        HashMap<String, String> result = new HashMap<>();
        result.put("IsSuccess", "false");
        try {
            // storeReturn with exchange status links the return to the new invoice.
            String returnNo = storeReturn(context, salesInvoiceNo, payment, isSync, true, db);
            if (!ValidationHelper.isNullOrEmpty(returnNo)) {
                result.put("IsSuccess", "true");
                result.put("billNo", returnNo);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            result.put("Message", ex.getMessage());
        }
        return result;
    }

    private static String storeReturn(Context context, String salesInvoiceNo, Payment payment, boolean isSync, boolean isExchange, SQLiteDatabase db) throws Exception {
        // The returned items are the cart's return list when it has any, else all cart items.
        Cart cart = payment.getCart();
        ArrayList<CartItem> returned = cart.getLstReturnProducts() != null && !cart.getLstReturnProducts().isEmpty()
                ? cart.getLstReturnProducts() : cart.getAllCartItems();
        SAL_ReturnInward header = new SAL_ReturnInward();
        header.setSalesInvoiceNo(salesInvoiceNo);
        header.setReturnInwardDate(ValueFormatter.getCurrentDate());
        // Exchanges and refunds store different completed statuses.
        header.setStatusCode(isExchange ? StatusProvider.ReturnInvoiceHeaderStatusCode.ProductExchangedCompleted.getValue()
                : StatusProvider.ReturnInvoiceHeaderStatusCode.PaymentCompleted.getValue());
        // Only an exchange records the new invoice number.
        header.setExchangeSalesInvoiceNo(isExchange ? cart.getExchangeSaleInvoiceNo() : null);
        BigDecimal subTotal = BigDecimal.ZERO, tax1 = BigDecimal.ZERO, tax2 = BigDecimal.ZERO, tax3 = BigDecimal.ZERO, itemDiscount = BigDecimal.ZERO;
        // Example: lines of 600 and 400 with 100 item discount and taxes of 45 + 45 give subtotal
        // 1000, item discount 100 and item tax refund 90.
        for (CartItem item : returned) {
            subTotal = subTotal.add(nz(item.getLinePrice()));
            tax1 = tax1.add(nz(item.getLineTax1()));
            tax2 = tax2.add(nz(item.getLineTax2()));
            tax3 = tax3.add(nz(item.getLineTax3()));
            itemDiscount = itemDiscount.add(nz(item.getLineDiscount()));
        }
        header.setSubTotal(subTotal);
        // Header tax refunds come from the cart's header taxes, while the item tax refund sums the
        // lines.
        header.setTaxRefund1(nz(cart.getTax1()));
        header.setTaxRefund2(nz(cart.getTax2()));
        header.setTaxRefund3(nz(cart.getTax3()));
        header.setTaxID1(cart.getTaxID1());
        header.setTaxID2(cart.getTaxID2());
        header.setTaxID3(cart.getTaxID3());
        header.setTaxRate1(cart.getTaxRate1());
        header.setTaxRate2(cart.getTaxRate2());
        header.setTaxRate3(cart.getTaxRate3());
        header.setItemTaxRefund(tax1.add(tax2).add(tax3));
        header.setItemDiscountRecovered(itemDiscount);
        header.setDiscountOnTotalRecovered(nz(cart.getDiscountRecovered()));
        header.setLoyaltyAmountRecovered(nz(cart.getLoyaltyAmountRecovered()));
        // Total taxable is the subtotal less item discounts.
        header.setTotalTaxable(subTotal.subtract(itemDiscount));
        header.setRounding(BigDecimal.ZERO);
        // Net payable is the cart's return amount when set; otherwise, with 50 discount recovered,
        // the example above gives 1000 - 100 - 50 + 90 = 940.
        header.setNetPayable(cart.getReturnAmount() != null ? cart.getReturnAmount()
                : subTotal.subtract(itemDiscount).subtract(nz(cart.getDiscountRecovered())).add(tax1).add(tax2).add(tax3));
        header.setReturnAll(false);
        // Currency from the CurrencyCode preference, as for invoices.
        header.setCurrencyCode(preference(context, "CurrencyCode", db));
        if (cart.getObjHeaderStateOfSupply() != null) {
            header.setOutSideState(cart.getObjHeaderStateOfSupply().isOutSideState());
            header.setHeaderStateIDOfSupply(cart.getObjHeaderStateOfSupply().getStateOfSupplyID());
        }
        if (cart.getObjHeaderTaxGroupInfo() != null) header.setHeaderTaxGroupID(cart.getObjHeaderTaxGroupInfo().getTaxGroupID());
        header.setCreatedByDeviceID(deviceID());
        header.setModifiedByDeviceID(deviceID());
        // Synced returns are marked "C" so they are not uploaded again.
        header.setModifiedFrom(isSync ? "C" : "A");
        Map<String, String> headerMap = ValueFormatter.convertObjectToMap(header);
        // The number is left out so storeData assigns it.
        headerMap.remove("ReturnInwardNo");
        JSONObject headerResult = DBOperations.storeData(context, "SAL_ReturnInwards", headerMap, db);
        String returnNo = headerResult != null ? headerResult.optString("PrimaryKey") : null;
        // Without a number no lines are stored and null comes back; processRefund then fails.
        if (ValidationHelper.isNullOrEmpty(returnNo)) return null;
        // The invoice's date becomes the stock voucher date, or now when it cannot be read.
        Date invoiceDate = ValueFormatter.formatDateTime(scalar(context, "SELECT InvoiceDate FROM SAL_SalesInvoices WHERE SalesInvoiceNo = ?", db, salesInvoiceNo));
        for (CartItem item : returned) {
            // Items with zero or less are not returned.
            if (item.getQuantity() <= 0) continue;
            SAL_SalesInvoiceLine built = buildLine(item, StatusProvider.ReturnInvoiceLineStatusCode.Returned.getValue());
            // The line is copied from an invoice line built for it; its return amount is that
            // line's extended price.
            SAL_ReturnInwardLine line = copyFields(built, new SAL_ReturnInwardLine());
            line.setReturnAmount(built.getExtendedPrice());
            Map<String, String> lineMap = ValueFormatter.convertObjectToMap(line);
            // Number, product, variant, quantity and status are put in the map directly, so they
            // are set whatever copyFields carried over.
            lineMap.put("ReturnInwardNo", returnNo);
            lineMap.put("ProductCode", item.getProductCode());
            lineMap.put("VariantCode", item.getVariantCode());
            lineMap.put("Quantity", String.valueOf(item.getQuantity()));
            lineMap.put("StatusCode", StatusProvider.ReturnInvoiceLineStatusCode.Returned.getValue());
            lineMap.remove("ReturnInwardLineID");
            JSONObject lineResult = DBOperations.storeData(context, "SAL_ReturnInwardLines", lineMap, db);
            String lineID = lineResult != null ? lineResult.optString("PrimaryKey") : null;
            // Stock comes back in unless the return is synced.
            if (!isSync)
                postStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(), item.getQuantity(),
                        Enumerators.TransactionType.RETURN_INWARD.getValue(), returnNo, lineID, invoiceDate != null ? invoiceDate : ValueFormatter.getCurrentDate(), built, db);
        }
        return returnNo;
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Advances and expenses paid through the payment screen                                      */
    /*--------------------------------------------------------------------------------------------*/

    /** Stores an advance received from the cart's customer and its payment lines; returns its ID. */
    public static String storePaymentForAdvanceReceived(Context context, Payment payment, SQLiteDatabase db) throws Exception {
        // As storePaymentLines: a caller's database is joined and failures rethrown, else the
        // method runs its own transaction and returns null on failure.
        boolean isManaged = db != null;
        String id = null;
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            Cart cart = payment.getCart();
            // The advance is the total paid in the breakups, not counting credit.
            BigDecimal amount = payment.getTotalPaidInBreakupWithoutCredit();
            ACC_AdvanceReceived advance = new ACC_AdvanceReceived();
            advance.setAdvanceDate(payment.getPaymentDate() != null ? payment.getPaymentDate() : ValueFormatter.getCurrentDate());
            advance.setReferenceDate(payment.getVoucherDate());
            advance.setReferenceNo(payment.getVoucherNo());
            // The account is the cart's customer; without one it stays unset.
            if (cart.getObjCustomer() != null) advance.setAccountID(cart.getObjCustomer().getCustomerID());
            advance.setNetReceivable(amount);
            advance.setBalanceAmount(amount);
            advance.setRemarks(cart.getRemarks());
            advance.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            advance.setCreatedByDeviceID(deviceID());
            advance.setModifiedByDeviceID(deviceID());
            advance.setModifiedFrom("A");
            Map<String, String> map = ValueFormatter.convertObjectToMap(advance);
            map.remove("AdvanceReceivedID");
            // ReferenceNo is removed and added back only when the voucher number is non-empty, so
            // an empty one writes no value.
            map.remove("ReferenceNo");
            if (!ValidationHelper.isNullOrEmpty(payment.getVoucherNo())) map.put("ReferenceNo", payment.getVoucherNo());
            JSONObject result = DBOperations.storeData(context, "ACC_AdvanceReceived", map, db);
            id = result != null ? result.optString("PrimaryKey") : null;
            if (ValidationHelper.isNullOrEmpty(id)) throw new IllegalStateException("The advance could not be stored");
            // The advance's ID is the voucher of its payment lines.
            storePaymentBreakups(context, payment, id, Enumerators.TransactionType.ADVANCE_RECEIVED.getValue(), amount, true, db);
            if (!isManaged) DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            id = null;
            LogHelper.writeLog(ex, null);
            if (isManaged) throw ex;
        } finally {
            if (!isManaged && db != null) DBOperations.endTransaction(db);
        }
        return id;
    }

    /** Stores an advance paid to the cart's supplier and its payment lines; returns its ID. */
    public static String storePaymentForAdvancePaid(Context context, Payment payment, SQLiteDatabase db) throws Exception {
        boolean isManaged = db != null;
        String id = null;
        try {
            if (!isManaged) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            Cart cart = payment.getCart();
            // As for advances received, the amount is the total paid without credit.
            BigDecimal amount = payment.getTotalPaidInBreakupWithoutCredit();
            ACC_AdvancePaid advance = new ACC_AdvancePaid();
            advance.setAdvanceDate(payment.getPaymentDate() != null ? payment.getPaymentDate() : ValueFormatter.getCurrentDate());
            advance.setReferenceDate(payment.getVoucherDate());
            // The account is the cart's supplier.
            advance.setAccountID(cart.getSupplierID());
            advance.setNetPayable(amount);
            advance.setBalanceAmount(amount);
            advance.setRemarks(cart.getRemarks());
            advance.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            advance.setCreatedByDeviceID(deviceID());
            advance.setModifiedByDeviceID(deviceID());
            advance.setModifiedFrom("A");
            Map<String, String> map = ValueFormatter.convertObjectToMap(advance);
            map.remove("AdvancePaidID");
            map.remove("ReferenceNo");
            if (!ValidationHelper.isNullOrEmpty(payment.getVoucherNo())) map.put("ReferenceNo", payment.getVoucherNo());
            JSONObject result = DBOperations.storeData(context, "ACC_AdvancePaid", map, db);
            id = result != null ? result.optString("PrimaryKey") : null;
            if (ValidationHelper.isNullOrEmpty(id)) throw new IllegalStateException("The advance could not be stored");
            storePaymentBreakups(context, payment, id, Enumerators.TransactionType.ADVANCE_PAID.getValue(), amount, true, db);
            if (!isManaged) DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            id = null;
            LogHelper.writeLog(ex, null);
            if (isManaged) throw ex;
        } finally {
            if (!isManaged && db != null) DBOperations.endTransaction(db);
        }
        return id;
    }

    /** Stores the payment lines of the expense voucher the payment carries. */
    public static void storePaymentForOperatingExpense(Context context, Payment payment, SQLiteDatabase db) throws Exception {
        ACC_OperatingExpense expense = payment.getAcc_operatingExpense();
        // The voucher is the expense's number, or else the payment's bill number.
        String voucherNo = expense != null && !ValidationHelper.isNullOrEmpty(expense.getExpenseVoucherNo()) ? expense.getExpenseVoucherNo() : payment.getBillNo();
        // Without a voucher number nothing is stored.
        if (ValidationHelper.isNullOrEmpty(voucherNo)) return;
        // The net is the expense's net payable, or the cart's net receivable without an expense.
        storePaymentBreakups(context, payment, voucherNo, Enumerators.TransactionType.OPR_EXPENSE.getValue(),
                expense != null ? expense.getNetPayable() : payment.getCart().getNetReceivable(), true, db);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Dashboard totals, counts and trends                                                        */
    /*--------------------------------------------------------------------------------------------*/

    private static final String NOT_HELD_OR_CANCELLED = "StatusCode NOT IN ('SAL_SalesInvoices.Hold', 'SAL_SalesInvoices.Cancelled')";

    /**
     * NOT_HELD_OR_CANCELLED leaves out held and cancelled invoices, and also invoices with no
     * status, since NOT IN is never true for NULL. A blank user ID totals every user's invoices.
     */
    public static BigDecimal getTotalSalesAmount(Context context, String userID) {
        if (ValidationHelper.isNullOrEmpty(userID))
            return ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(SUM(NetReceivable), 0) FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED, null));
        return ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(SUM(NetReceivable), 0) FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED
                + " AND CreatedBy = ?", null, userID));
    }

    /** Sales in a date range (yyyy-MM-dd, both ends included); a user ID limits it to that user's invoices. */
    public static BigDecimal getTotalSalesAmount(Context context, String userID, String fromDate, String toDate) {
        // Both ends of the range are included, on the date part of InvoiceDate.
        String[] range = dateRange(fromDate, toDate);
        if (ValidationHelper.isNullOrEmpty(userID))
            return ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(SUM(NetReceivable), 0) FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED
                    + " AND DATE(InvoiceDate) BETWEEN ? AND ?", null, range[0], range[1]));
        return ValueFormatter.convertToBigDecimal(scalar(context, "SELECT IFNULL(SUM(NetReceivable), 0) FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED
                + " AND DATE(InvoiceDate) BETWEEN ? AND ? AND CreatedBy = ?", null, range[0], range[1], userID));
    }

    /**
     * Counts invoices the way the total above sums them.
     */
    public static int getTotalSalesCount(Context context, String userID, String fromDate, String toDate) {
        String[] range = dateRange(fromDate, toDate);
        if (ValidationHelper.isNullOrEmpty(userID))
            return ValueFormatter.convertToInt(scalar(context, "SELECT COUNT(1) FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED
                    + " AND DATE(InvoiceDate) BETWEEN ? AND ?", null, range[0], range[1]));
        return ValueFormatter.convertToInt(scalar(context, "SELECT COUNT(1) FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED
                + " AND DATE(InvoiceDate) BETWEEN ? AND ? AND CreatedBy = ?", null, range[0], range[1], userID));
    }

    /**
     * Every invoice that is not held or cancelled, at any date.
     */
    public static int getInvoiceCount(Context context, SQLiteDatabase db) {
        return ValueFormatter.convertToInt(scalar(context, "SELECT COUNT(1) FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED, db));
    }

    /**
     * Orders without a status are not counted, since NOT IN is never true for NULL.
     */
    public static int getPendingSalesOrders(Context context) {
        return ValueFormatter.convertToInt(scalar(context, "SELECT COUNT(1) FROM SAL_SalesOrders WHERE StatusCode NOT IN (?, ?)", null,
                StatusProvider.SalesOrderHeaderStatusCode.COMPLETED.getValue(), StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue()));
    }

    /**
     * Cancelled orders only.
     */
    public static int getTotalCancelledOrders(Context context) {
        return ValueFormatter.convertToInt(scalar(context, "SELECT COUNT(1) FROM SAL_SalesOrders WHERE StatusCode = ?", null,
                StatusProvider.SalesOrderHeaderStatusCode.CANCELLED.getValue()));
    }

    /**
     * Due and held invoices.
     */
    public static int getTotalPendingInvoices(Context context) {
        return ValueFormatter.convertToInt(scalar(context, "SELECT COUNT(1) FROM SAL_SalesInvoices WHERE StatusCode IN (?, ?)", null,
                StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue(), StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue()));
    }

    /** Top ten customers by sales. */
    public static ArrayList<VU_RPT_SAL_TopCustomers> getSaleTrend(Context context, SQLiteDatabase db) {
        // Grouped by customer ID, so invoices without a customer form one group named ''.
        return queryList(context, "SELECT IFNULL(c.CustomerName, '') AS CustomerName, COUNT(1) AS NoOfInvoice, SUM(i.NetReceivable) AS TotalAmount"
                + " FROM SAL_SalesInvoices i LEFT JOIN CRM_Customers c ON c.CustomerID = i.CustomerID WHERE i." + NOT_HELD_OR_CANCELLED
                + " GROUP BY i.CustomerID ORDER BY TotalAmount DESC LIMIT 10", VU_RPT_SAL_TopCustomers.class, db);
    }

    /** Top ten expense ledgers. */
    public static ArrayList<VU_RPT_ACC_TopExpenses> getExpensesTrend(Context context, SQLiteDatabase db) {
        // Grouped by ledger, largest first.
        return queryList(context, "SELECT Ledger, SUM(NetPayable) AS ExpenseAmount, COUNT(1) AS Count FROM VU_ACC_OperatingExpenses"
                + " GROUP BY Ledger ORDER BY ExpenseAmount DESC LIMIT 10", VU_RPT_ACC_TopExpenses.class, db);
    }

    public static ArrayList<VU_RPT_SAL_SalesSummary> getSalesSummaryReport(Context context, SQLiteDatabase db) {
        // One row: invoice count, total, amount paid on those invoices and what is still due.
        return queryList(context, "SELECT COUNT(1) AS TotalNoOfInvoice, IFNULL(SUM(i.NetReceivable), 0) AS TotalSalesAmount,"
                + " IFNULL(SUM(IFNULL((SELECT SUM(p.TransactionAmount) FROM ACC_PaymentLines p WHERE p.VoucherNo = i.SalesInvoiceNo AND p.TransactionTypeCode = ?), 0)), 0) AS PaidAmount,"
                + " IFNULL(SUM(i.NetReceivable), 0) - IFNULL(SUM(IFNULL((SELECT SUM(p.TransactionAmount) FROM ACC_PaymentLines p WHERE p.VoucherNo = i.SalesInvoiceNo AND p.TransactionTypeCode = ?), 0)), 0) AS DueAmount"
                + " FROM SAL_SalesInvoices i WHERE i." + NOT_HELD_OR_CANCELLED, VU_RPT_SAL_SalesSummary.class, db,
                Enumerators.TransactionType.SALES_INVOICE.getValue(), Enumerators.TransactionType.SALES_INVOICE.getValue());
    }

    /**
     * A blank user ID adds no filter; alias prefixes the column for joined queries.
     */
    private static String userFilter(String alias, String userID) {
        // The user ID is quoted with literal.
        return ValidationHelper.isNullOrEmpty(userID) ? "" : " AND " + alias + "CreatedBy = " + literal(userID);
    }

    /** Sales per month between the two dates. */
    public static ArrayList<VU_RPT_SAL_SalesTrend> getSalesInvoiceTrend(Context context, String userID, String fromDate, String toDate, int months) {
        // One row per year and month in the range, oldest first.
        String[] range = dateRange(fromDate, toDate);
        return queryList(context, "SELECT CAST(STRFTIME('%Y', InvoiceDate) AS INTEGER) AS Year, CAST(STRFTIME('%m', InvoiceDate) AS INTEGER) AS Month,"
                + " COUNT(1) AS NoOfInvoice, SUM(NetReceivable) AS TotalAmount FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED
                + " AND DATE(InvoiceDate) BETWEEN ? AND ?" + userFilter("", userID)
                + " GROUP BY Year, Month ORDER BY Year, Month", VU_RPT_SAL_SalesTrend.class, null, range[0], range[1]);
    }

    /** Sales per day of month, or per month interval for the half-year view (days = -180). */
    public static ArrayList<VU_RPT_SAL_SalesTrend> getSalesInvoiceTrendNew(Context context, String userID, String fromDate, String toDate, int days) {
        // A days value of -180 gives one row per year and month; any other value gives one row per
        // day.
        String[] range = dateRange(fromDate, toDate);
        String group = days == -180 ? "CAST(STRFTIME('%m', InvoiceDate) AS INTEGER)" : "CAST(STRFTIME('%d', InvoiceDate) AS INTEGER)";
        return queryList(context, "SELECT CAST(STRFTIME('%Y', InvoiceDate) AS INTEGER) AS Year, CAST(STRFTIME('%m', InvoiceDate) AS INTEGER) AS Month,"
                + " CAST(STRFTIME('%d', InvoiceDate) AS INTEGER) AS Days, " + group + " AS MonthInterval, COUNT(1) AS NoOfInvoice, SUM(NetReceivable) AS TotalAmount"
                + " FROM SAL_SalesInvoices WHERE " + NOT_HELD_OR_CANCELLED + " AND DATE(InvoiceDate) BETWEEN ? AND ?" + userFilter("", userID)
                + " GROUP BY " + (days == -180 ? "Year, MonthInterval" : "DATE(InvoiceDate)") + " ORDER BY DATE(InvoiceDate)", VU_RPT_SAL_SalesTrend.class, null, range[0], range[1]);
    }

    /** Sales per day over the last week. */
    public static ArrayList<VU_RPT_SAL_SalesTrend> getSalesInvoiceTrendNewDayWise(Context context, String userID, String fromDate, String toDate, int days) {
        // Always passes -6, so the result is always one row per day.
        return getSalesInvoiceTrendNew(context, userID, fromDate, toDate, -6);
    }

    public static ArrayList<VU_RPT_PUR_PurchaseTrend> getPurchaseInvoiceTrendNewDayWise(Context context, String userID, String fromDate, String toDate, int days) {
        // A days value of -180 groups by month number alone, so the same month of two years shares
        // a row; other values give one row per day.
        String[] range = dateRange(fromDate, toDate);
        String group = days == -180 ? "CAST(STRFTIME('%m', InvoiceDate) AS INTEGER)" : "CAST(STRFTIME('%d', InvoiceDate) AS INTEGER)";
        return queryList(context, "SELECT CAST(STRFTIME('%d', InvoiceDate) AS INTEGER) AS Days, " + group + " AS MonthInterval, SUM(NetPayable) AS TotalAmount"
                + " FROM PUR_PurchaseInvoices WHERE StatusCode <> 'PUR_PurchaseInvoices.Hold' AND DATE(InvoiceDate) BETWEEN ? AND ?" + userFilter("", userID)
                + " GROUP BY " + (days == -180 ? "MonthInterval" : "DATE(InvoiceDate)") + " ORDER BY DATE(InvoiceDate)", VU_RPT_PUR_PurchaseTrend.class, null, range[0], range[1]);
    }

    public static ArrayList<VU_RPT_ACC_TopExpenses> getTopExpenseNewDayWise(Context context, String userID, String fromDate, String toDate) {
        // Top ten ledgers in the range, largest first.
        String[] range = dateRange(fromDate, toDate);
        return queryList(context, "SELECT Ledger, SUM(NetPayable) AS ExpenseAmount, COUNT(1) AS Count FROM VU_ACC_OperatingExpenses"
                + " WHERE DATE(ExpenseDate) BETWEEN ? AND ?" + userFilter("", userID) + " GROUP BY Ledger ORDER BY ExpenseAmount DESC LIMIT 10",
                VU_RPT_ACC_TopExpenses.class, null, range[0], range[1]);
    }

    /** Products sold on the invoices of a sales person (agent) between two dates. */
    public static ArrayList<VU_RPT_SAL_ProductsSoldBySalesPerson> getProductsSoldBySalesPerson(Context context, String salesPersonID, String fromDate, String toDate) {
        // Rows of one salesperson, matched by PartnerID, in the range.
        String[] range = dateRange(fromDate, toDate);
        return queryList(context, "SELECT SalesInvoiceNo, InvoiceDate, Salesperson, ProductCode, Product, TotalQuantity, TotalAmount"
                + " FROM VU_RPT_NoOfProductsSoldBySalesPerson WHERE PartnerID = ? AND DATE(InvoiceDate) BETWEEN ? AND ?",
                VU_RPT_SAL_ProductsSoldBySalesPerson.class, null, salesPersonID, range[0], range[1]);
    }

    /** Fuel already billed today to a customer, from the cloud (gas stations). */
    public static void getDailySalesQuantity(Activity activity, int webCustomerID, String productCode, AsyncTaskCompleteListener<String> listener) {
        // The result reaches the listener asynchronously.
        SALService.getDailySalesQuantity(activity, webCustomerID, productCode, listener);
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Delivery notes                                                                             */
    /*--------------------------------------------------------------------------------------------*/

    /** Stores a delivery note (dispatch) and returns its number, or null. */
    public static String storeDeliveryNote(Context context, SAL_DeliveryNote deliveryNote, SQLiteDatabase db) {
        // A missing date becomes now and a blank status becomes InTransit.
        try {
            if (deliveryNote.getDispatchDate() == null) deliveryNote.setDispatchDate(ValueFormatter.getCurrentDate());
            if (ValidationHelper.isNullOrEmpty(deliveryNote.getStatusCode()))
                deliveryNote.setStatusCode(StatusProvider.DeliveryNoteStatusCode.InTransit.getValue());
            // A note without a number is new: its number is left out for storeData and it records
            // the creating device.
            boolean isNew = ValidationHelper.isNullOrEmpty(deliveryNote.getDispatchNo());
            if (isNew) deliveryNote.setCreatedByDeviceID(deviceID());
            deliveryNote.setModifiedByDeviceID(deviceID());
            deliveryNote.setModifiedFrom("A");
            Map<String, String> map = ValueFormatter.convertObjectToMap(deliveryNote);
            // An existing note keeps its creating device.
            if (isNew) map.remove("DispatchNo");
            else map.remove("CreatedByDeviceID");
            JSONObject result = DBOperations.storeData(context, "SAL_DeliveryNotes", map, db);
            // No reply gives null.
            if (result == null) return null;
            // A new note takes storeData's PrimaryKey, which is written back onto the object.
            String dispatchNo = isNew ? result.optString("PrimaryKey") : deliveryNote.getDispatchNo();
            deliveryNote.setDispatchNo(dispatchNo);
            return ValidationHelper.isNullOrEmpty(dispatchNo) ? null : dispatchNo;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return null;
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /* Cloud: deletes, uploads and downloads of sales documents                                   */
    /*--------------------------------------------------------------------------------------------*/

    public static MethodReturn deleteCloudInvoice(Context context, int webSalesInvoiceNo, Date invoiceDate, BigDecimal netReceivable, String remarks, String transactionTypeCode) {
        // Invoices never uploaded count as success.
        if (webSalesInvoiceNo <= 0) return success();
        return guard(() -> SALService.UploadDeletedTransaction(context,
                ServiceCallHelper.getDeleteInvoiceXML(context, webSalesInvoiceNo, invoiceDate, netReceivable, remarks, transactionTypeCode)));
    }

    /**
     * Orders never uploaded count as success.
     */
    public static MethodReturn deleteCloudOrder(Context context, int webSalesOrderNo, Date orderDate, BigDecimal netReceivable, String remarks) {
        if (webSalesOrderNo <= 0) return success();
        return guard(() -> SALService.UploadDeletedTransaction(context,
                ServiceCallHelper.getDeleteOrderXML(context, webSalesOrderNo, orderDate, netReceivable, remarks)));
    }

    /**
     * Quotations never uploaded count as success.
     */
    public static MethodReturn deleteCloudQuotation(Context context, int webQuotationNo, Date quotationDate, BigDecimal netReceivable, String remarks) {
        if (webQuotationNo <= 0) return success();
        return guard(() -> SALService.UploadDeletedTransaction(context,
                ServiceCallHelper.getDeleteQuotationXML(context, webQuotationNo, quotationDate, netReceivable, remarks)));
    }

    /**
     * Selects rows due for upload: rows never uploaded (web number 0) and rows changed on the
     * device.
     */
    private static String pendingUploadFilter(String webColumn, String holdStatus, Date lastSyncTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastSyncTime != null ? lastSyncTime : new Date(0));
        // A hold status, when given, keeps held rows back.
        String filter = holdStatus == null ? "1 = 1" : "StatusCode <> " + literal(holdStatus);
        // With a real last sync time, only device changes since then are sent. A missing time is
        // taken as the epoch (1970), and it and years up to 1900 send every device change.
        if (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
            return filter + " AND ((ModifiedDate >= " + literal(ValueFormatter.formatDateTimeInMillisecond(lastSyncTime)) + " AND ModifiedFrom = 'A') OR " + webColumn + " = 0)";
        return filter + " AND (ModifiedFrom = 'A' OR " + webColumn + " = 0)";
    }

    /**
     * Loads the detail rows linked from the payment lines; lineIdKind picks the ID column, and any
     * unknown kind reads the bank transfer ID.
     */
    private static <T> ArrayList<T> detailRows(Context context, String table, String idColumn, ArrayList<VU_ACC_PaymentLine> lines, String lineIdKind, Class<T> cls) {
        ArrayList<String> ids = new ArrayList<>();
        for (VU_ACC_PaymentLine line : lines) {
            int id = "Card".equals(lineIdKind) ? line.getCardID() : "Voucher".equals(lineIdKind) ? line.getGiftVoucherID()
                    : "Cheque".equals(lineIdKind) ? line.getChequeID() : "Gateway".equals(lineIdKind) ? line.getGatewayTransactionID() : line.getBankTransferID();
            // IDs of zero or less are not linked and are skipped.
            if (id > 0) ids.add(String.valueOf(id));
        }
        // No IDs means no query.
        if (ids.isEmpty()) return new ArrayList<>();
        // The IDs are integers put into the IN list as they are.
        return queryList(context, "SELECT * FROM " + table + " WHERE " + idColumn + " IN (" + TextUtils.join(",", ids) + ")", cls, null);
    }

    /** Uploads the invoices changed since the last upload, with lines, payments and tickets. */
    public static void uploadInvoice(Context context) {
        // Errors are logged, and the sync time is left as it was.
        try {
            Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "SAL_SalesInvoices", false);
            // Held invoices are left out; the rest go oldest first.
            ArrayList<VU_SAL_SalesInvoice> invoices = select(context, "VU_SAL_SalesInvoices",
                    pendingUploadFilter("WebSalesInvoiceNo", StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue(), lastSyncTime),
                    "CreatedDate ASC", VU_SAL_SalesInvoice.class, null);
            if (invoices.isEmpty()) return;
            // The sync start time is taken before uploading, so changes made during the upload are
            // picked up next time.
            String syncTime = BL_APP_Management.updateSyncStartTime("SAL_SalesInvoices", Enumerators.SyncType.UPLOAD, 0L);
            boolean allUploaded = true;
            for (VU_SAL_SalesInvoice invoice : invoices) {
                String no = invoice.getSalesInvoiceNo();
                ArrayList<VU_SAL_SalesInvoiceLine> lines = getSalesInvoiceLines(context, no);
                ArrayList<VU_ACC_PaymentLine> payments = queryList(context, "SELECT * FROM VU_ACC_PaymentLines WHERE VoucherNo = ? AND TransactionTypeCode = ?",
                        VU_ACC_PaymentLine.class, null, no, Enumerators.TransactionType.SALES_INVOICE.getValue());
                ArrayList<String> modes = new ArrayList<>();
                ArrayList<VU_ACC_PaymentLine> paid = new ArrayList<>();
                ArrayList<VU_ACC_PaymentLine> advances = new ArrayList<>();
                ArrayList<VU_ACC_PaymentLine> creditNotes = new ArrayList<>();
                // Every mode goes into modes; lines are sorted into advances, credit notes and the
                // rest.
                for (VU_ACC_PaymentLine line : payments) {
                    modes.add(line.getPaymentModeCode());
                    if (Enumerators.PaymentMode.ADVANCE_RECEIVED.toString().equals(line.getPaymentModeCode())) advances.add(line);
                    else if (Enumerators.PaymentMode.CREDITNOTE.toString().equals(line.getPaymentModeCode())) creditNotes.add(line);
                    else paid.add(line);
                }
                ArrayList<VU_SR_KitchenOrder> kitchenOrders = getKOTListForInvoice(context, no, null);
                ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLines = queryList(context,
                        "SELECT * FROM VU_SR_KitchenOrderLines WHERE SalesInvoiceLineID IN (SELECT SalesInvoiceLineID FROM SAL_SalesInvoiceLines WHERE SalesInvoiceNo = ?)",
                        VU_SR_KitchenOrderLine.class, null, no);
                // Empty batch and serial lists are sent.
                int webNo = SALService.UploadSalesInvoice(context, invoice, lines,
                        detailRows(context, "ACC_PaymentByCards", "CardID", payments, "Card", VU_ACC_PaymentByCard.class),
                        detailRows(context, "ACC_PaymentByVoucher", "GiftVoucherID", payments, "Voucher", VU_ACC_PaymentByVoucher.class),
                        detailRows(context, "ACC_PaymentByCheques", "ChequeID", payments, "Cheque", VU_ACC_PaymentByCheque.class),
                        detailRows(context, "ACC_PaymentByGateway", "TransactionID", payments, "Gateway", VU_ACC_PaymentByGateway.class),
                        detailRows(context, "ACC_PaymentByBankTransfer", "BankTransferID", payments, "Bank", VU_ACC_PaymentByBankTransfer.class),
                        kitchenOrders, kitchenOrderLines,
                        new ArrayList<com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo>(),
                        new ArrayList<com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo>(),
                        modes, paid, advances, creditNotes);
                if (webNo > 0) {
                    // The web number is written with ModifiedFrom 'C', so the invoice is not
                    // selected again until it changes on the device.
                    execute(context, "UPDATE SAL_SalesInvoices SET WebSalesInvoiceNo = ?, ModifiedFrom = 'C' WHERE SalesInvoiceNo = ?", null, webNo, no);
                } else {
                    allUploaded = false;
                }
            }
            // The completion time is moved only when every invoice went up, so failures are
            // retried from the same point.
            if (allUploaded)
                BL_APP_Management.updateSyncCompleteTime(context, "SAL_SalesInvoices", Enumerators.SyncType.UPLOAD, syncTime);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /** Uploads the orders changed since the last upload, with lines and tickets. */
    public static void uploadOrder(Context context) {
        try {
            Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "SAL_SalesOrders", false);
            // Orders have no hold filter; all pending rows go, oldest first.
            ArrayList<VU_SAL_SalesOrder> orders = select(context, "VU_SAL_SalesOrders", pendingUploadFilter("WebSalesOrderNo", null, lastSyncTime),
                    "CreatedDate ASC", VU_SAL_SalesOrder.class, null);
            if (orders.isEmpty()) return;
            String syncTime = BL_APP_Management.updateSyncStartTime("SAL_SalesOrders", Enumerators.SyncType.UPLOAD, 0L);
            boolean allUploaded = true;
            for (VU_SAL_SalesOrder order : orders) {
                String no = order.getSalesOrderNo();
                ArrayList<VU_SAL_SalesOrderLine> lines = queryList(context, "SELECT * FROM VU_SAL_SalesOrderLines WHERE SalesOrderNo = ? ORDER BY ID",
                        VU_SAL_SalesOrderLine.class, null, no);
                ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLines = queryList(context,
                        "SELECT * FROM VU_SR_KitchenOrderLines WHERE SalesOrderLineID IN (SELECT SalesOrderLineID FROM SAL_SalesOrderLines WHERE SalesOrderNo = ?)",
                        VU_SR_KitchenOrderLine.class, null, no);
                // Lines, tickets and ticket lines go with each order; batch and serial lists are
                // sent empty.
                int webNo = SALService.UploadSalesOrder(context, order, lines, getKOTListForOrder(context, no, null), kitchenOrderLines,
                        new ArrayList<com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo>(),
                        new ArrayList<com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo>());
                if (webNo > 0) {
                    execute(context, "UPDATE SAL_SalesOrders SET WebSalesOrderNo = ?, ModifiedFrom = 'C' WHERE SalesOrderNo = ?", null, webNo, no);
                } else {
                    allUploaded = false;
                }
            }
            // As for invoices, the completion time moves only when everything went up.
            if (allUploaded)
                BL_APP_Management.updateSyncCompleteTime(context, "SAL_SalesOrders", Enumerators.SyncType.UPLOAD, syncTime);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * One upload call per document kind, given the payment lines already read for it with their
     * modes and amounts side by side.
     */
    private interface DocumentUpload<T> {
        /** Sends one document with its payment lines; returns its web number (0 or less when not stored). */
        int upload(T document, String no, ArrayList<VU_ACC_PaymentLine> payments, ArrayList<String> modes, ArrayList<BigDecimal> amounts);
    }

    /** Uploads the documents of one table changed since the last upload, as uploadInvoice does, and stores their web numbers. */
    private static <T> void uploadDocuments(Context context, String table, String noColumn, String webColumn, Enumerators.TransactionType type,
                                            Class<T> cls, java.util.function.Function<T, String> number, DocumentUpload<T> upload) {
        // Rows are read from the table's view, VU_ plus the table name.
        try {
            Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, table, false);
            ArrayList<T> documents = select(context, "VU_" + table, pendingUploadFilter(webColumn, null, lastSyncTime), "CreatedDate ASC", cls, null);
            if (documents.isEmpty()) return;
            String syncTime = BL_APP_Management.updateSyncStartTime(table, Enumerators.SyncType.UPLOAD, 0L);
            boolean allUploaded = true;
            for (T document : documents) {
                String no = number.apply(document);
                // A null type means the document has no payment lines to read.
                ArrayList<VU_ACC_PaymentLine> payments = type == null ? new ArrayList<>() : queryList(context,
                        "SELECT * FROM VU_ACC_PaymentLines WHERE VoucherNo = ? AND TransactionTypeCode = ?", VU_ACC_PaymentLine.class, null, no, type.getValue());
                ArrayList<String> modes = new ArrayList<>();
                ArrayList<BigDecimal> amounts = new ArrayList<>();
                for (VU_ACC_PaymentLine line : payments) {
                    modes.add(line.getPaymentModeCode());
                    amounts.add(line.getTransactionAmount());
                }
                // A web number of zero or less counts as not uploaded.
                int webNo = upload.upload(document, no, payments, modes, amounts);
                if (webNo > 0) {
                    // The web number is stored with ModifiedFrom 'C'.
                    execute(context, "UPDATE " + table + " SET " + webColumn + " = ?, ModifiedFrom = 'C' WHERE " + noColumn + " = ?", null, webNo, no);
                } else {
                    allUploaded = false;
                }
            }
            if (allUploaded)
                BL_APP_Management.updateSyncCompleteTime(context, table, Enumerators.SyncType.UPLOAD, syncTime);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, table);
        }
    }

    /** Uploads the sales returns changed since the last upload, with lines and refunds. */
    public static void uploadSalesReturn(Context context) {
        // Returns go up with their lines and refund modes and amounts; batch and serial lists are
        // empty.
        uploadDocuments(context, "SAL_ReturnInwards", "ReturnInwardNo", "WebReturnInwardNo", Enumerators.TransactionType.RETURN_INWARD,
                VU_SAL_ReturnInward.class, VU_SAL_ReturnInward::getReturnInwardNo, (ret, no, payments, modes, amounts) ->
                        SALService.UploadSalesReturn(context, ret, getSalesReturnLines(context, no), new ArrayList<>(), new ArrayList<>(), modes, amounts));
    }

    /** Uploads the quotations changed since the last upload, with lines. */
    public static void uploadQuotation(Context context) {
        // Quotations have no payments; only the lines go with them.
        uploadDocuments(context, "SAL_SalesQuotations", "QuotationNo", "WebQuotationNo", null,
                VU_SAL_SalesQuotation.class, VU_SAL_SalesQuotation::getQuotationNo, (quotation, no, payments, modes, amounts) ->
                        SALService.UploadSalesQuotation(context, quotation, queryList(context,
                                "SELECT * FROM VU_SAL_SalesQuotationLines WHERE QuotationNo = ? ORDER BY ID", VU_SAL_SalesQuotationLine.class, null, no)));
    }

    /** Uploads the advances received changed since the last upload, with their payments. */
    public static void uploadAdvanceReceived(Context context) {
        // Advances received go up with payment lines and detail rows.
        uploadDocuments(context, "ACC_AdvanceReceived", "AdvanceReceivedID", "WebAdvanceReceivedID", Enumerators.TransactionType.ADVANCE_RECEIVED,
                VU_ACC_AdvanceReceived.class, VU_ACC_AdvanceReceived::getAdvanceReceivedID, (advance, no, payments, modes, amounts) ->
                        FRMService.UploadAdvanceReceived(context, advance, payments,
                                detailRows(context, "ACC_PaymentByCards", "CardID", payments, "Card", VU_ACC_PaymentByCard.class),
                                detailRows(context, "ACC_PaymentByVoucher", "GiftVoucherID", payments, "Voucher", VU_ACC_PaymentByVoucher.class),
                                detailRows(context, "ACC_PaymentByCheques", "ChequeID", payments, "Cheque", VU_ACC_PaymentByCheque.class),
                                detailRows(context, "ACC_PaymentByGateway", "TransactionID", payments, "Gateway", VU_ACC_PaymentByGateway.class),
                                detailRows(context, "ACC_PaymentByBankTransfer", "BankTransferID", payments, "Bank", VU_ACC_PaymentByBankTransfer.class),
                                modes, amounts));
    }

    /** Uploads the advances paid changed since the last upload, with their payments. */
    public static void uploadAdvancePaid(Context context) {
        // Advances paid go up the same way.
        uploadDocuments(context, "ACC_AdvancePaid", "AdvancePaidID", "WebAdvancePaidID", Enumerators.TransactionType.ADVANCE_PAID,
                VU_ACC_AdvancePaid.class, VU_ACC_AdvancePaid::getAdvancePaidID, (advance, no, payments, modes, amounts) ->
                        FRMService.UploadAdvancePaid(context, advance, payments,
                                detailRows(context, "ACC_PaymentByCards", "CardID", payments, "Card", VU_ACC_PaymentByCard.class),
                                detailRows(context, "ACC_PaymentByVoucher", "GiftVoucherID", payments, "Voucher", VU_ACC_PaymentByVoucher.class),
                                detailRows(context, "ACC_PaymentByCheques", "ChequeID", payments, "Cheque", VU_ACC_PaymentByCheque.class),
                                detailRows(context, "ACC_PaymentByGateway", "TransactionID", payments, "Gateway", VU_ACC_PaymentByGateway.class),
                                detailRows(context, "ACC_PaymentByBankTransfer", "BankTransferID", payments, "Bank", VU_ACC_PaymentByBankTransfer.class),
                                modes, amounts));
    }

    /** Uploads the home-delivery dispatches changed since the last upload. */
    public static void uploadDeliveryNote(Context context) {
        // Delivery notes go up alone.
        uploadDocuments(context, "SAL_DeliveryNotes", "DispatchNo", "WebDispatchNo", null,
                VU_SAL_DeliveryNote.class, VU_SAL_DeliveryNote::getDispatchNo, (note, no, payments, modes, amounts) -> SALService.UploadDeliveryNote(context, note));
    }

    /** Uploads the credit notes changed since the last upload. */
    public static void uploadCreditNote(Context context) {
        // Credit notes go up alone.
        uploadDocuments(context, "ACC_CreditNotes", "CreditNoteNo", "WebCreditNoteNo", null,
                VU_ACC_CreditNote.class, VU_ACC_CreditNote::getCreditNoteNo, (note, no, payments, modes, amounts) -> FRMService.UploadCreditNote(context, note));
    }

    /** Uploads the operating expenses changed since the last upload, with their payments. */
    public static void uploadExpense(Context context) {
        // Expenses also send their attached file's name and image.
        uploadDocuments(context, "ACC_OperatingExpenses", "ExpenseVoucherNo", "WebExpenseVoucherNo", Enumerators.TransactionType.OPR_EXPENSE,
                VU_ACC_OperatingExpense.class, VU_ACC_OperatingExpense::getExpenseVoucherNo, (expense, no, payments, modes, amounts) ->
                        FRMService.UploadExpense(context, expense, payments,
                                detailRows(context, "ACC_PaymentByCards", "CardID", payments, "Card", VU_ACC_PaymentByCard.class),
                                detailRows(context, "ACC_PaymentByVoucher", "GiftVoucherID", payments, "Voucher", VU_ACC_PaymentByVoucher.class),
                                detailRows(context, "ACC_PaymentByCheques", "ChequeID", payments, "Cheque", VU_ACC_PaymentByCheque.class),
                                detailRows(context, "ACC_PaymentByGateway", "TransactionID", payments, "Gateway", VU_ACC_PaymentByGateway.class),
                                detailRows(context, "ACC_PaymentByBankTransfer", "BankTransferID", payments, "Bank", VU_ACC_PaymentByBankTransfer.class),
                                modes, amounts, expense.getFileName(), expense.getImageString()));
    }

    /**
     * Downloads the orders the cloud holds for this branch (orders placed elsewhere, e.g. online)
     * and stores those not yet here, then tells the listener.
     */
    public static void downloadSalesTransactionForOrder(Context context, String tableName, SalesOrderDownloadListener listener) {
        // The listener is called after the loop even when the download failed.
        try {
            ArrayList<SAL_EntityDownload> entities = SALService.DownloadSalesTransaction(context, tableName);
            if (entities != null) {
                for (SAL_EntityDownload entity : entities) {
                    int webNo = entity.getPrimaryKey();
                    // Web numbers of zero or less, and orders already here, are skipped.
                    if (webNo <= 0 || exists(context, "SELECT COUNT(1) FROM SAL_SalesOrders WHERE WebSalesOrderNo = ?", null, webNo)) continue;
                    com.talvoria.justbilling.service_layer.payloads.UploadSalesOrder data = SALService.GetSalesOrderData(context, webNo);
                    if (data == null || data.getSalesOrder() == null) continue;
                    // Each order is stored in its own transaction, so one failure does not stop
                    // the others.
                    storeDownloadedOrder(context, data.getSalesOrder(), data.getSalesOrderLines());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        if (listener != null) listener.onDownloadComplete();
    }

    /**
     * Always runs its own transaction; failures are logged.
     */
    private static void storeDownloadedOrder(Context context, VU_SAL_SalesOrder downloaded, ArrayList<VU_SAL_SalesOrderLine> downloadedLines) {
        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        DBOperations.beginTransaction(db);
        try {
            SAL_SalesOrder order = copyFields(downloaded, new SAL_SalesOrder());
            // The customer maps to the local customer with that web ID, or null.
            order.setCustomerID(localID(context, "CRM_Customers", "CustomerID", "WebCustomerID", downloaded.getWebCustomerID(), db));
            // The order's reference number becomes its local number, or else the downloaded
            // number.
            String localNo = !ValidationHelper.isNullOrEmpty(downloaded.getReferenceNo()) ? downloaded.getReferenceNo() : downloaded.getSalesOrderNo();
            order.setSalesOrderNo(localNo);
            order.setModifiedFrom("C");
            Map<String, String> map = ValueFormatter.convertObjectToMap(order);
            // The cloud's audit values go into the Cloud columns.
            map.put("CloudCreatedBy", downloaded.getCreatedBy());
            map.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(downloaded.getCreatedDate()));
            map.put("CloudModifiedBy", downloaded.getModifiedBy());
            map.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(downloaded.getModifiedDate()));
            JSONObject result = DBOperations.storeData(context, "SAL_SalesOrders", map, db);
            // storeData's key is used only when no number was set.
            String orderNo = ValidationHelper.isNullOrEmpty(localNo) && result != null ? result.optString("PrimaryKey") : localNo;
            if (downloadedLines != null) {
                for (VU_SAL_SalesOrderLine downloadedLine : downloadedLines) {
                    SAL_SalesOrderLine line = copyFields(downloadedLine, new SAL_SalesOrderLine());
                    line.setSalesOrderNo(orderNo);
                    // A line with a reference number keeps it as its ID; others get a new one.
                    line.setSalesOrderLineID(!ValidationHelper.isNullOrEmpty(downloadedLine.getReferenceNo()) ? downloadedLine.getReferenceNo() : null);
                    Map<String, String> lineMap = ValueFormatter.convertObjectToMap(line);
                    if (line.getSalesOrderLineID() == null) lineMap.remove("SalesOrderLineID");
                    lineMap.remove("OldQuantity");
                    DBOperations.storeData(context, "SAL_SalesOrderLines", lineMap, db);
                }
            }
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            DBOperations.endTransaction(db);
        }
    }

    /** The local key of the row of table whose web column holds webID (null for none or no such row). */
    private static String localID(Context context, String table, String keyColumn, String webColumn, int webID, SQLiteDatabase db) {
        // Web IDs of zero or less give null without a query.
        return webID > 0 ? scalar(context, "SELECT " + keyColumn + " FROM " + table + " WHERE " + webColumn + " = ?", db, webID) : null;
    }

    /**
     * Downloads the documents of one table the cloud holds for this branch (a re-install's transactions):
     * sales documents by the sales entity index, advances and expenses by the FRM download, each fetched
     * by its web number and stored with its lines and payments unless it is already here.
     */
    public static void downloadSalesTransaction(Context context, String tableName) {
        try {
            ArrayList<Integer> webNos = new ArrayList<>();
            // Sales tables go by the sales entity index; advances and expenses by the FRM
            // download.
            if (tableName.startsWith("SAL_")) {
                ArrayList<SAL_EntityDownload> entities = SALService.DownloadSalesTransaction(context, tableName);
                if (entities != null) for (SAL_EntityDownload entity : entities) webNos.add(entity.getPrimaryKey());
            } else if ("ACC_AdvanceReceived".equals(tableName)) {
                ArrayList<ACC_AdvanceReceived> rows = FRMService.DownloadFRMInformation(context, tableName, false, ACC_AdvanceReceived.class);
                if (rows != null) for (ACC_AdvanceReceived row : rows) webNos.add(row.getWebAdvanceReceivedID());
            } else if ("ACC_AdvancePaid".equals(tableName)) {
                ArrayList<ACC_AdvancePaid> rows = FRMService.DownloadFRMInformation(context, tableName, false, ACC_AdvancePaid.class);
                if (rows != null) for (ACC_AdvancePaid row : rows) webNos.add(row.getWebAdvancePaidID());
            } else if ("ACC_OperatingExpenses".equals(tableName)) {
                ArrayList<ACC_OperatingExpense> rows = FRMService.DownloadFRMInformation(context, tableName, false, ACC_OperatingExpense.class);
                if (rows != null) for (ACC_OperatingExpense row : rows) webNos.add(row.getWebExpenseVoucherNo());
            }
            for (int webNo : webNos) {
                // Web numbers of zero or less are skipped; each document is stored on its own.
                if (webNo > 0) storeDownloadedDocument(context, tableName, webNo);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, tableName);
        }
    }

    private static void storeDownloadedDocument(Context context, String tableName, int webNo) {
        // Web number column of the table; any table not named, including expenses, uses
        // WebExpenseVoucherNo.
        String webColumn = "SAL_SalesInvoices".equals(tableName) ? "WebSalesInvoiceNo" : "SAL_ReturnInwards".equals(tableName) ? "WebReturnInwardNo"
                : "SAL_SalesQuotations".equals(tableName) ? "WebQuotationNo" : "SAL_DeliveryNotes".equals(tableName) ? "WebDispatchNo"
                : "ACC_AdvanceReceived".equals(tableName) ? "WebAdvanceReceivedID" : "ACC_AdvancePaid".equals(tableName) ? "WebAdvancePaidID" : "WebExpenseVoucherNo";
        // A document already here is left untouched.
        if (exists(context, "SELECT COUNT(1) FROM " + tableName + " WHERE " + webColumn + " = ?", null, webNo)) return;
        // Each document runs its own transaction; an early return in the switch ends it without
        // marking success.
        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        DBOperations.beginTransaction(db);
        try {
            switch (tableName) {
                case "SAL_SalesInvoices": {
                    com.talvoria.justbilling.service_layer.payloads.UploadSalesInvoice data = SALService.GetSalesInvoiceData(context, webNo);
                    if (data == null || data.getSalesHeader() == null) return;
                    SAL_SalesInvoice invoice = copyFields(data.getSalesHeader(), new SAL_SalesInvoice());
                    // Customer and partner map to local rows by web ID, or null.
                    invoice.setCustomerID(localID(context, "CRM_Customers", "CustomerID", "WebCustomerID", data.getSalesHeader().getWebCustomerID(), db));
                    invoice.setPartnerID(localID(context, "CRM_Partners", "PartnerID", "WebPartnerID", data.getSalesHeader().getWebPartnerID(), db));
                    // The invoice keeps its number; lines get new IDs.
                    String no = storeDownloadedRow(context, tableName, invoice, null, db);
                    for (VU_SAL_SalesInvoiceLine downloaded : data.getSalesInvoiceLine() == null ? new ArrayList<VU_SAL_SalesInvoiceLine>() : data.getSalesInvoiceLine()) {
                        SAL_SalesInvoiceLine line = copyFields(downloaded, new SAL_SalesInvoiceLine());
                        line.setSalesInvoiceNo(no);
                        storeDownloadedRow(context, "SAL_SalesInvoiceLines", line, "SalesInvoiceLineID", db);
                    }
                    ArrayList<VU_ACC_PaymentLine> payments = new ArrayList<>();
                    // Payments come from the cash, advance and credit note lists.
                    for (ArrayList<VU_ACC_PaymentLine> kind : java.util.Arrays.asList(data.getFRM_PaymentByCash(), data.getAdvanceReceived(), data.getPaymentByCreditNote()))
                        if (kind != null) payments.addAll(kind);
                    for (VU_ACC_PaymentLine downloaded : payments) {
                        ACC_PaymentLine line = new ACC_PaymentLine();
                        line.setPaymentModeCode(downloaded.getPaymentModeCode());
                        line.setTransactionAmount(downloaded.getTransactionAmount());
                        line.setTransactionDate(downloaded.getTransactionDate());
                        line.setTransactionReferenceID(downloaded.getTransactionReferenceID());
                        line.setCreditNoteNo(downloaded.getCreditNoteNo());
                        line.setAdvanceReceivedID(downloaded.getAdvanceReceivedID());
                        storeDownloadedPayment(context, line, no, Enumerators.TransactionType.SALES_INVOICE, db);
                    }
                    break;
                }
                case "SAL_ReturnInwards": {
                    com.talvoria.justbilling.service_layer.payloads.UploadReturnInvoice data = SALService.GetSalesReturnData(context, webNo);
                    if (data == null || data.getReturnInward() == null) return;
                    SAL_ReturnInward ret = copyFields(data.getReturnInward(), new SAL_ReturnInward());
                    // The return is linked to the local invoice with that web number.
                    ret.setSalesInvoiceNo(localID(context, "SAL_SalesInvoices", "SalesInvoiceNo", "WebSalesInvoiceNo", data.getReturnInward().getWebSalesInvoiceNo(), db));
                    String no = storeDownloadedRow(context, tableName, ret, null, db);
                    for (VU_SAL_ReturnInwardLine downloaded : data.getReturnInwardLines() == null ? new ArrayList<VU_SAL_ReturnInwardLine>() : data.getReturnInwardLines()) {
                        SAL_ReturnInwardLine line = copyFields(downloaded, new SAL_ReturnInwardLine());
                        line.setReturnInwardNo(no);
                        storeDownloadedRow(context, "SAL_ReturnInwardLines", line, "ReturnInwardLineID", db);
                    }
                    // Refunds are rebuilt from the modes and amounts.
                    storeDownloadedPayments(context, no, Enumerators.TransactionType.RETURN_INWARD, data.getPaymentModes(), data.getPaymentByCash(), db);
                    break;
                }
                case "SAL_SalesQuotations": {
                    com.talvoria.justbilling.service_layer.payloads.UploadSalesQuotation data = SALService.GetSalesQuotationData(context, webNo);
                    if (data == null || data.getSalesQuotation() == null) return;
                    SAL_SalesQuotation quotation = copyFields(data.getSalesQuotation(), new SAL_SalesQuotation());
                    quotation.setCustomerID(localID(context, "CRM_Customers", "CustomerID", "WebCustomerID", data.getSalesQuotation().getWebCustomerID(), db));
                    String no = storeDownloadedRow(context, tableName, quotation, null, db);
                    for (VU_SAL_SalesQuotationLine downloaded : data.getSalesQuotationLines() == null ? new ArrayList<VU_SAL_SalesQuotationLine>() : data.getSalesQuotationLines()) {
                        SAL_SalesQuotationLine line = copyFields(downloaded, new SAL_SalesQuotationLine());
                        line.setQuotationNo(no);
                        storeDownloadedRow(context, "SAL_SalesQuotationLines", line, "QuotationLineID", db);
                    }
                    break;
                }
                case "SAL_DeliveryNotes": {
                    com.talvoria.justbilling.service_layer.payloads.UploadDeliveryNotes data = SALService.GetSalesDispatchData(context, webNo);
                    if (data == null || data.getDeliveryNote() == null) return;
                    SAL_DeliveryNote note = copyFields(data.getDeliveryNote(), new SAL_DeliveryNote());
                    // The partner maps to the local row by web ID.
                    note.setPartnerID(localID(context, "CRM_Partners", "PartnerID", "WebPartnerID", data.getDeliveryNote().getWebPartnerID(), db));
                    storeDownloadedRow(context, tableName, note, null, db);
                    break;
                }
                case "ACC_AdvanceReceived": {
                    com.talvoria.justbilling.service_layer.payloads.UploadAdvanceReceived data = FRMService.GetAdvanceReceivedData(context, webNo);
                    if (data == null || data.getAdvanceReceived() == null) return;
                    ACC_AdvanceReceived advance = copyFields(data.getAdvanceReceived(), new ACC_AdvanceReceived());
                    // The advance's account is the local customer.
                    advance.setAccountID(localID(context, "CRM_Customers", "CustomerID", "WebCustomerID", data.getAdvanceReceived().getWebCustomerID(), db));
                    String no = storeDownloadedRow(context, tableName, advance, null, db);
                    storeDownloadedPayments(context, no, Enumerators.TransactionType.ADVANCE_RECEIVED, data.getPaymentMode(), data.getCashList(), db);
                    break;
                }
                case "ACC_AdvancePaid": {
                    com.talvoria.justbilling.service_layer.payloads.UploadAdvancePaid data = FRMService.GetAdvancePaidData(context, webNo);
                    if (data == null || data.getAdvancePaid() == null) return;
                    ACC_AdvancePaid advance = copyFields(data.getAdvancePaid(), new ACC_AdvancePaid());
                    // The advance's account is the local supplier.
                    advance.setAccountID(localID(context, "PUR_Suppliers", "SupplierID", "WebSupplierID", data.getAdvancePaid().getWebSupplierID(), db));
                    String no = storeDownloadedRow(context, tableName, advance, null, db);
                    storeDownloadedPayments(context, no, Enumerators.TransactionType.ADVANCE_PAID, data.getPaymentMode(), data.getCashList(), db);
                    break;
                }
                default: {
                    com.talvoria.justbilling.service_layer.payloads.UploadOperatingExpenses data = FRMService.GetOperatingExpenseData(context, webNo);
                    if (data == null || data.getOperatingExpense() == null) return;
                    // Expenses keep their number and store their payments.
                    String no = storeDownloadedRow(context, tableName, copyFields(data.getOperatingExpense(), new ACC_OperatingExpense()), null, db);
                    storeDownloadedPayments(context, no, Enumerators.TransactionType.OPR_EXPENSE, data.getPaymentMode(), data.getCashList(), db);
                    break;
                }
            }
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, tableName);
        } finally {
            DBOperations.endTransaction(db);
        }
    }

    /**
     * Stores one downloaded row as synced (ModifiedFrom 'C'), created when it was, and returns its key; a
     * line (keyColumn given) gets a new key here, a document keeps its number.
     */
    private static String storeDownloadedRow(Context context, String table, Object row, String keyColumn, SQLiteDatabase db) throws Exception {
        // Synced row: a line loses its key so storeData assigns one, and a document keeps its
        // number.
        Map<String, String> map = ValueFormatter.convertObjectToMap(row);
        if (keyColumn != null) map.remove(keyColumn);
        map.remove("OldQuantity");
        // ModifiedFrom is replaced only when the map has that column.
        if (map.containsKey("ModifiedFrom")) map.put("ModifiedFrom", "C");
        // The cloud creation date is kept in CloudCreatedDate.
        if (map.get("CreatedDate") != null) map.put("CloudCreatedDate", map.get("CreatedDate"));
        JSONObject result = DBOperations.storeData(context, table, map, db);
        String key = result != null ? result.optString("PrimaryKey") : null;
        // No key throws, so the document's transaction ends without being marked successful.
        if (ValidationHelper.isNullOrEmpty(key)) throw new IllegalStateException("The downloaded " + table + " row could not be stored");
        return key;
    }

    /**
     * The voucher number and type are set, and no detail rows are stored.
     */
    private static void storeDownloadedPayment(Context context, ACC_PaymentLine line, String voucherNo, Enumerators.TransactionType type, SQLiteDatabase db) throws Exception {
        line.setVoucherNo(voucherNo);
        line.setTransactionTypeCode(type.getValue());
        storePaymentLines(context, line, null, null, null, null, null, db);
    }

    /** Payment lines from the modes and amounts a document's payload carries side by side. */
    private static void storeDownloadedPayments(Context context, String voucherNo, Enumerators.TransactionType type, ArrayList<String> modes,
                                                ArrayList<BigDecimal> amounts, SQLiteDatabase db) throws Exception {
        // Stops at the shorter list: 3 modes and 2 amounts make 2 lines.
        for (int i = 0; modes != null && amounts != null && i < modes.size() && i < amounts.size(); i++) {
            ACC_PaymentLine line = new ACC_PaymentLine();
            line.setPaymentModeCode(modes.get(i));
            line.setTransactionAmount(amounts.get(i));
            storeDownloadedPayment(context, line, voucherNo, type, db);
        }
    }
}
