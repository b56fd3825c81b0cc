package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.lantavel.loyaltyapp.loyalty_database.db.MyDatabase;

/**
 * The last card transaction per terminal, one row per terminal id, in the loyalty database.
 */
public class LastTransactionUpdateTable {

    public static final String TABLE_NAME = "LastTransactionDetails";
    public static final String LAST_TRANSACTION_DETAILS_TABLE = "create table " + TABLE_NAME + "("
            + "id integer primary key autoincrement,"
            + "terminal_id text not null unique," + "rrn text," + "email text," + "ph_num text,"
            + "transaction_type text," + "amount text," + "merchant_name text," + "card_no text,"
            + "auth_code text," + "card_name text," + "merchant_id text," + "status text" + ");";

    private static final String[] COLUMNS = {"terminal_id", "rrn", "email", "ph_num", "transaction_type", "amount",
            "merchant_name", "card_no", "auth_code", "card_name", "merchant_id", "status"};

    private static MyDatabase myDatabase;

    public LastTransactionUpdateTable(Context context) {
        myDatabase = new MyDatabase(context, MyDatabase.DATABASE_NAME, null, MyDatabase.DATABASE_VERSION);
    }

    public LastTransactionUpdateTable open() throws SQLException {
        MyDatabase.s_db = myDatabase.getWritableDatabase();
        return this;
    }

    public void close() {
        MyDatabase.s_db.close();
    }

    private static ContentValues values(String... fields) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], fields[i]);
        }
        return values;
    }

    public long insertEntry(String terminalId, String rrn, String email, String phNum, String transactionType,
                            String amount, String merchantName, String cardNo, String authCode, String cardName,
                            String merchantId, String status) {
        return MyDatabase.s_db.insert(TABLE_NAME, null, values(terminalId, rrn, email, phNum, transactionType, amount,
                merchantName, cardNo, authCode, cardName, merchantId, status));
    }

    public int updateEntry(String terminalId, String rrn, String email, String phNum, String transactionType,
                           String amount, String merchantName, String cardNo, String authCode, String cardName,
                           String merchantId, String status) {
        return MyDatabase.s_db.update(TABLE_NAME, values(terminalId, rrn, email, phNum, transactionType, amount,
                merchantName, cardNo, authCode, cardName, merchantId, status), "terminal_id=?", new String[]{terminalId});
    }

    /** The terminal id when a row for it exists, else "". */
    public static String getSinlgeEntry(String terminalId) {
        try (Cursor cursor = MyDatabase.s_db.query(TABLE_NAME, new String[]{"terminal_id"}, "terminal_id=?",
                new String[]{terminalId}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }
}
