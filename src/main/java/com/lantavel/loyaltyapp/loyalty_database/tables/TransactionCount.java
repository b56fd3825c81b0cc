/*
 * Keeps per-program counters in the TransactionCount table: a card count and a transaction count
 * for each program code. It shares the static MyDatabase.s_db handle with the other table classes.
 * The insert and read methods use whatever handle is current. The two update methods first fetch a
 * writable one from the static helper, which needs a TransactionCount to have been constructed.
 * Rows are read and updated by program code.
 */
package com.lantavel.loyaltyapp.loyalty_database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lantavel.loyaltyapp.loyalty_database.db.MyDatabase;

public class TransactionCount
{

	// TABLES CREATION FIELD

	private final Context context;
	private static MyDatabase myDatabase;

	/**
	 * progcode is declared int and tranact_count text, while the methods below store a String code
	 * and an int count; SQLite converts each value toward the declared column type where it can.
	 */
	public static String TRANSACTION_RECORD_TABLE = "create table "
			+ " TransactionCount(" + "id integer primary key autoincrement,"
			+ "progcode int Not null," + "cardcount int Not null,"
			+ "tranact_count text Not null" + ");";

	public static final String KEY_PROGCODE = "progcode";
	public static final String KEY_CARD_COUNT = "cardcount";
	public static final String KEY_TRANSACTION_COUNT = "tranact_count";

	// PUBLIC CONSTRUCTOR
	public TransactionCount(Context c)
	{
		context = c;
		myDatabase = new MyDatabase(context, "LOYALTY_DB.db", null, 1);
	}

	// open the database
	public SQLiteDatabase open() throws SQLException
	{
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		MyDatabase.s_db = myDatabase.getReadableDatabase();

		return MyDatabase.s_db;
	}

	// close the database
	public void close()
	{
		MyDatabase.s_db.close();
	}

	public static SQLiteDatabase getDatabaseInstance()
	{

		MyDatabase.s_db = myDatabase.getWritableDatabase();
		MyDatabase.s_db = myDatabase.getReadableDatabase();

		return MyDatabase.s_db;
	}

	/**
	 * Creates the counter row for a program. Nothing makes progcode unique, so two calls for one
	 * code give two rows, and the updates below then change both.
	 */
	public static long insertProgramDefination(int ccount, int tcount,
			String ProgramCode)
	{

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PROGCODE, ProgramCode);
		initialValues.put(KEY_CARD_COUNT, ccount);
		initialValues.put(KEY_TRANSACTION_COUNT, tcount);

		return MyDatabase.s_db.insert("TransactionCount", null, initialValues);
	}

	/**
	 * Cursor over the code and both counters of every program.
	 */
	public static Cursor getTransacList(SQLiteDatabase db)
	{

		String[] columns1 = { KEY_PROGCODE, KEY_CARD_COUNT,
				KEY_TRANSACTION_COUNT

		};
		Cursor cc1 = MyDatabase.s_db.query("TransactionCount", columns1, null,
				null, null, null, null, null);
		return cc1;

	}

	/**
	 * Counters for one program code; the cursor is empty when the code has no row.
	 */
	public static Cursor getParticular(SQLiteDatabase db, String ProgCode)
	{

		String[] columns1 = new String[] { KEY_CARD_COUNT,
				KEY_TRANSACTION_COUNT

		};
		Cursor cc1 = MyDatabase.s_db.query("TransactionCount", columns1,
				KEY_PROGCODE + "=?", new String[] { ProgCode }, null, null,
				null, null);
		return cc1;

	}

	/**
	 * Updates the transaction count of the given program code.
	 */
	public static long updateTransactionRecord(int count, String ProgCode)
	{

		// Writing progcode back with the same value leaves the key unchanged. The count replaces
		// the stored value rather than adding to it, so callers pass the new total. Returns the
		// number of rows updated.
		ContentValues editValues = new ContentValues();
		editValues.put(KEY_PROGCODE, ProgCode);

		editValues.put(KEY_TRANSACTION_COUNT, count);

		MyDatabase.s_db = myDatabase.getWritableDatabase();
		String where = new String(KEY_PROGCODE + "=?");
		long t = MyDatabase.s_db.update("TransactionCount", editValues, where,
				new String[] { ProgCode });

		return t;

	}

	/**
	 * Same pattern as updateTransactionRecord, setting cardcount instead.
	 */
	public static long updateCardRecord(int count, String ProgCode)
	{

		ContentValues editValues = new ContentValues();
		editValues.put(KEY_PROGCODE, ProgCode);

		editValues.put(KEY_CARD_COUNT, count);

		MyDatabase.s_db = myDatabase.getWritableDatabase();
		String where = new String(KEY_PROGCODE + "=?");
		long t = MyDatabase.s_db.update("TransactionCount", editValues, where,
				new String[] { ProgCode });

		return t;

	}

}
