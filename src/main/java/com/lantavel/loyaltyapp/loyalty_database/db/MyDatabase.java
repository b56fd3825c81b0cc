/*
 * Creates and rebuilds the SQLite schema for the loyalty data through Android's SQLiteOpenHelper.
 * onCreate runs five CREATE statements taken from table classes. onUpgrade derives each table's
 * name from those same statements, drops the tables and calls onCreate, so any version change
 * discards all stored rows. The constructor passes its version straight to the helper, which
 * decides which callback runs.
 */
package com.lantavel.loyaltyapp.loyalty_database.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.database.LastTransactionUpdateTable;
import com.database.ReceiptTable;
import com.lantavel.loyaltyapp.loyalty_database.tables.Issuance;
import com.lantavel.loyaltyapp.loyalty_database.tables.ProgramDefination;
import com.lantavel.loyaltyapp.loyalty_database.tables.TransactionCount;

public class MyDatabase extends SQLiteOpenHelper {

    public static SQLiteDatabase s_db;
    public static final int DATABASE_VERSION=1;

    public static final  String DATABASE_NAME="LOYALTY_DB.db";

    public MyDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version)
    {
        super(context, name, factory, version);

    }
    /**
     * All five statements share one try, so a SQLException from one skips the statements after it;
     * the error is only printed and onCreate returns normally.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try{

            db.execSQL(ProgramDefination.PROGRAM_DEFINATION_TABLE);
            db.execSQL(Issuance.ISSUANCE_TABLE);
            db.execSQL(TransactionCount.TRANSACTION_RECORD_TABLE);
            db.execSQL(ReceiptTable.USER_RECEIPT_TABLE);
            db.execSQL(LastTransactionUpdateTable.LAST_TRANSACTION_DETAILS_TABLE);

        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop order matches create order; IF EXISTS keeps a drop from failing when an earlier
        // onCreate never created that table.
        db.execSQL("DROP TABLE IF EXISTS " + tableName(ProgramDefination.PROGRAM_DEFINATION_TABLE));
        db.execSQL("DROP TABLE IF EXISTS " + tableName(Issuance.ISSUANCE_TABLE));
        db.execSQL("DROP TABLE IF EXISTS " + tableName(TransactionCount.TRANSACTION_RECORD_TABLE));
        db.execSQL("DROP TABLE IF EXISTS " + tableName(ReceiptTable.USER_RECEIPT_TABLE));
        db.execSQL("DROP TABLE IF EXISTS " + tableName(LastTransactionUpdateTable.LAST_TRANSACTION_DETAILS_TABLE));

        onCreate(db);


    }

    /**
     * Returns the last whitespace-separated word before the first '(' of a CREATE statement:
     * "CREATE TABLE IF NOT EXISTS orders (id ..." yields "orders". A statement with no '(' makes
     * indexOf return -1, and substring then throws.
     */
    private static String tableName(String createSql) {
        String head = createSql.substring(0, createSql.indexOf('(')).trim();
        String[] words = head.split("\\s+");
        return words[words.length - 1];
    }
}
