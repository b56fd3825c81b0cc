package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.lantavel.loyaltyapp.loyalty_database.db.MyDatabase;

/**
 * Signed receipts waiting for upload, keyed by RRN, in the loyalty database. The receipt image is
 * kept as a Base64 string.
 */
public class ReceiptTable {

    public static final String TABLE_NAME = "UserReceipt";
    public static final String USER_RECEIPT_TABLE = "create table " + TABLE_NAME + "("
            + "id integer primary key autoincrement,"
            + "picture text," + "rrn text not null," + "email text," + "phone_no text," + "transaction_type text,"
            + "amount text," + "merchant_name text," + "card_no text," + "auth_code text," + "card_name text,"
            + "merchant_id text" + ");";

    /** The columns getSinlgeEntry joins with '|', in this order. */
    private static final String[] ENTRY_COLUMNS = {"rrn", "email", "phone_no", "transaction_type", "amount",
            "merchant_name", "card_no", "auth_code", "card_name", "merchant_id"};

    private final MyDatabase myDatabase;

    public ReceiptTable(Context context) {
        myDatabase = new MyDatabase(context, MyDatabase.DATABASE_NAME, null, MyDatabase.DATABASE_VERSION);
    }

    public ReceiptTable open() throws SQLException {
        MyDatabase.s_db = myDatabase.getWritableDatabase();
        return this;
    }

    public void close() {
        MyDatabase.s_db.close();
    }

    public long insertEntry(String picture, String rrn, String email, String phoneNo, String transactionType,
                            String amount, String merchantName, String cardNo, String authCode, String cardName,
                            String merchantId) {
        ContentValues values = new ContentValues();
        values.put("picture", picture);
        String[] fields = {rrn, email, phoneNo, transactionType, amount, merchantName, cardNo, authCode, cardName, merchantId};
        for (int i = 0; i < ENTRY_COLUMNS.length; i++) {
            values.put(ENTRY_COLUMNS[i], fields[i]);
        }
        return MyDatabase.s_db.insert(TABLE_NAME, null, values);
    }

    /** "rrn|email|phone|transaction|amount|merchant name|card no|auth code|card name|merchant id", or "" when none. */
    public String getSinlgeEntry(String rrn) {
        try (Cursor cursor = MyDatabase.s_db.query(TABLE_NAME, ENTRY_COLUMNS, "rrn=?", new String[]{rrn}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ENTRY_COLUMNS.length; i++) {
                if (i > 0) sb.append('|');
                sb.append(cursor.getString(i));
            }
            return sb.toString();
        }
    }

    public String getPictureString(String rrn) {
        try (Cursor cursor = MyDatabase.s_db.query(TABLE_NAME, new String[]{"picture"}, "rrn=?", new String[]{rrn}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public int deleteEntry(String rrn) {
        return MyDatabase.s_db.delete(TABLE_NAME, "rrn=?", new String[]{rrn});
    }
}
