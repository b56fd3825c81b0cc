/*
 * Stores and reads loyalty card issuance rows in the ISSUANCE table, one row per customer card
 * with its program type, visit and value counters and a required flag. Every method works through
 * the static MyDatabase.s_db handle, which the other table classes share. So open(), or another
 * class that sets s_db, must run before the static insert, update and lookup methods. Updates and
 * lookups are keyed by card number. Lookups read the first matching row and return its fields as
 * text, joined by a pipe when there are several, or the literal NOT EXISTS when no row matches.
 */
package com.lantavel.loyaltyapp.loyalty_database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lantavel.loyaltyapp.loyalty_database.db.MyDatabase;

public class Issuance {

	// TABLES CREATION FIELD

	private final Context context; 
	/**
	 * Static, so each new Issuance replaces it; deleteAll calls getWritableDatabase on it and
	 * needs an Issuance to have been constructed first.
	 */
	private static MyDatabase myDatabase;

	/**
	 * programtype points at PROG_DEFINATION.progtype; SQLite checks that link only when foreign
	 * key enforcement is switched on for the connection.
	 */
	public static String ISSUANCE_TABLE = "create table ISSUANCE "
			+ "(id integer primary key autoincrement, "
			+ "customername text NOT NULL, "
			+ "cardnumber text NOT NULL, "
			+ "programtype text NOT NULL, "
			+ "visit int, "
			+ "value int, "
			+ "isrequired text NOT NULL, "
			+ "FOREIGN KEY(programtype) REFERENCES PROG_DEFINATION(progtype));";

	/**
	 * These names must match the columns in ISSUANCE_TABLE, because they key both the
	 * ContentValues and the where clauses below.
	 */
	public static final String KEY_CUSTNAME = "customername";
	public static final String KEY_CARDNUMBER = "cardnumber";
	public static final String KEY_PROGRAMTYPE = "programtype";
	public static final String KEY_VISIT = "visit";
	public static final String KEY_VALUE = "value";
	public static final String KEY_ISREQUIRED = "isrequired";

	public Issuance(Context c)
	{
		context = c;
		// Uses the same file name and version as ProgramDefination and TransactionCount, so all
		// three classes work on one database.
		myDatabase = new MyDatabase(context, "LOYALTY_DB.db", null, 1);
	}

	// open the database
	public Issuance open() throws SQLException {
		// Sets the shared static handle that every static method here reads; returning this allows
		// new Issuance(c).open() in one expression.
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		return this;
	}

	// close the database
	public void close() {
		// Closes the shared handle, so the other table classes that read MyDatabase.s_db are
		// affected too, until one of them fetches a handle again.
		MyDatabase.s_db.close();
	}
	
	public SQLiteDatabase getDatabaseInstance()
	{
		return MyDatabase.s_db;
	}

	/**
	 * Returns the new row id, or -1 when the insert fails, for example when a NOT NULL column is
	 * given null.
	 */
	public static long insertIssuance(String custname, String cardnumber,
			String programtype, int visit, int value, String isrequired) {
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CUSTNAME, custname);
		initialValues.put(KEY_CARDNUMBER, cardnumber);
		initialValues.put(KEY_PROGRAMTYPE, programtype);
		initialValues.put(KEY_VISIT, visit);
		initialValues.put(KEY_VALUE, value);
		initialValues.put(KEY_ISREQUIRED, isrequired);
		
		return MyDatabase.s_db.insert("ISSUANCE", null, initialValues);
	}
	
	/**
	 * Despite the name this is an update: it overwrites value on every row with this card number,
	 * since cardnumber is not unique in the schema. It returns the number of rows changed, which
	 * is 0 for an unknown card.
	 */
	public static long insertValue(int value, String cardnumber)
	{
		ContentValues editValues = new ContentValues();
		editValues.put(KEY_VALUE, value);
		String where = new String(KEY_CARDNUMBER + "=?");
		return MyDatabase.s_db.update("ISSUANCE", editValues, where, new String[] { cardnumber });
	}
	
	/**
	 * Same pattern as insertValue, applied to the visit column.
	 */
	public static long insertVisit(int visit, String cardnumber)
	{
		ContentValues editValues = new ContentValues();
		editValues.put(KEY_VISIT, visit);
		String where = new String(KEY_CARDNUMBER + "=?");
		return MyDatabase.s_db.update("ISSUANCE", editValues, where, new String[] { cardnumber });
	}
	
	/**
	 * Both counters change in a single UPDATE statement, so they are written together.
	 */
	public static long insertVisitValue(int visit, int value, String cardnumber)
	{
		ContentValues editValues = new ContentValues();
		editValues.put(KEY_VISIT, visit);
		editValues.put(KEY_VALUE, value);
		String where = new String(KEY_CARDNUMBER + "=?");
		return MyDatabase.s_db.update("ISSUANCE", editValues, where, new String[] { cardnumber });
	}

	/**
	 * The result is either a program type or the literal NOT EXISTS, so callers compare against
	 * that text.
	 */
	public static String checkCard(String cardnum) {
		
		String[] keys = { "programtype" };
		// A null projection selects every column, and each column is then found by name, so the
		// result does not depend on column order.
		Cursor c1 = MyDatabase.s_db.query("ISSUANCE", null, KEY_CARDNUMBER + "=?",
				new String[] { cardnum }, null, null, null);
		
		if (c1.getCount() < 1) // Card Not Exist
		{
			c1.close(); // Cursor leak if not closed
			return "NOT EXISTS";
		}

		c1.moveToFirst();
		String values = new String();
		values = c1.getString(c1.getColumnIndex(keys[0]));
		c1.close();
		return values;
	}
	
	/**
	 * Returns an open cursor over every issuance row with all columns except id; the caller must
	 * close it.
	 */
	public Cursor getInfo() {

		return MyDatabase.s_db.query("ISSUANCE", new String[] {
				KEY_CUSTNAME,
				KEY_CARDNUMBER,
				KEY_PROGRAMTYPE,
				KEY_VISIT,
				KEY_VALUE,
				KEY_ISREQUIRED}, null, null, null, null,
				null, null);
	}
	
	/**
	 * Returns the visit column of the first row for the card as text, for example "3", or NOT
	 * EXISTS.
	 */
	public static String getAllVisits(String cardnum) {
		
		String[] keys = { KEY_VISIT };
		Cursor c1 = MyDatabase.s_db.query("ISSUANCE", null, KEY_CARDNUMBER + "=?",
				new String[] { cardnum }, null, null, null);
		
		if (c1.getCount() < 1) // Card Not Exist
		{
			c1.close(); // Cursor leak if not closed
			return "NOT EXISTS";
		}

		c1.moveToFirst();
		String values = new String();
		values = c1.getString(c1.getColumnIndex(keys[0]));
		c1.close();
		return values;
	}
	
	/**
	 * Returns the value column of the first row for the card as text, or NOT EXISTS.
	 */
	public static String getAllValue(String cardnum) {
		
		String[] keys = { KEY_VALUE };
		Cursor c1 = MyDatabase.s_db.query("ISSUANCE", null, KEY_CARDNUMBER + "=?",
				new String[] { cardnum }, null, null, null);
		
		if (c1.getCount() < 1) // Card Not Exist
		{
			c1.close(); // Cursor leak if not closed
			return "NOT EXISTS";
		}

		c1.moveToFirst();
		String values = new String();
		values = c1.getString(c1.getColumnIndex(keys[0]));
		c1.close();
		return values;
	}

	/**
	 * Joins visit and value of the first matching row with a pipe: visit 3 and value 250 give
	 * "3|250", and callers split on | to get both back.
	 */
	public static String getAllVisitValue(String cardnum) {
		
		String[] keys = { KEY_VISIT, KEY_VALUE };
		Cursor c1 = MyDatabase.s_db.query("ISSUANCE", null, KEY_CARDNUMBER + "=?",
				new String[] { cardnum }, null, null, null);
		
		if (c1.getCount() < 1) // Card Not Exist
		{
			c1.close(); // Cursor leak if not closed
			return "NOT EXISTS";
		}

		c1.moveToFirst();
		String values = new String();
		values = c1.getString(c1.getColumnIndex(keys[0])) + "|" + c1.getString(c1.getColumnIndex(keys[1]));
		c1.close();
		return values;
	}
	
	/**
	 * Type GOLD, visit 2 and value 40 give "GOLD|2|40". Visit is read with getInt and the other
	 * two with getString.
	 */
	public static String getProType(String cardnum) {
		
		String[] keys = { KEY_PROGRAMTYPE, KEY_VISIT, KEY_VALUE };
		Cursor c1 = MyDatabase.s_db.query("ISSUANCE", null, KEY_CARDNUMBER + "=?",
				new String[] { cardnum }, null, null, null);
		
		if (c1.getCount() < 1) // Card Not Exist
		{
			c1.close(); // Cursor leak if not closed
			return "NOT EXISTS";
		}

		c1.moveToFirst();
		String ProType = new String();
		ProType = c1.getString(c1.getColumnIndex(keys[0]));
		
		int visit = c1.getInt(c1.getColumnIndex(keys[1]));
		String pvalue = c1.getString(c1.getColumnIndex(keys[2]));
		c1.close();
		
		String values = ProType + "|" + visit + "|" + pvalue;
		
		return values;
	}

	/**
	 * Deletes the issuance records of the given card number.
	 */
	public static void deleteAll(String cardno) {
		// Fetches the handle from the helper before deleting, so this method does not depend on an
		// earlier open(). Every row with the card number is removed.
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		MyDatabase.s_db.delete("ISSUANCE", KEY_CARDNUMBER + "=?", new String[] { cardno });
	}
}
