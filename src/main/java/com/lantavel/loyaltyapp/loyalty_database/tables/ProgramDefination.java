/*
 * Manages loyalty program definitions in the PROG_DEFINATION table: type, description, visit and
 * value targets, a program code and a from and to date. Like the other table classes it reads and
 * writes the shared static MyDatabase.s_db. Some methods refresh that handle from the class's
 * static helper first, and the rest expect open() or getDatabaseInstance() to have run. Rows are
 * found by id, by description or by program code. Single-row lookups return pipe-joined text or
 * NOT EXISTS, list queries return cursors the caller must close, and updateProgram and
 * deleteProgram both key on progcode.
 */
package com.lantavel.loyaltyapp.loyalty_database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lantavel.loyaltyapp.loyalty_database.db.MyDatabase;

import java.util.HashMap;
import java.util.Set;

public class ProgramDefination {

	// TABLES CREATION FIELD

	private final Context context; 
	/**
	 * Set by the constructor; the static methods that call getWritableDatabase on it need a
	 * ProgramDefination to have been built first.
	 */
	private static MyDatabase myDatabase;

	/**
	 * progtype is the column that ISSUANCE.programtype refers to. Dates are stored as text, so
	 * their format is whatever callers pass in.
	 */
	public static String PROGRAM_DEFINATION_TABLE = "create table "
			+ " PROG_DEFINATION( "
			+ "id integer primary key autoincrement, "
			+ "progtype text NOT NULL, "
			+ "progdesc text NOT NULL, "
			+ "visit int, value int, "
			+ "progcode text Not null, "
			+ " fromdate text NOT NULL, "
			+ "todate text NOT NULL"
			+ ");";
	

	/**
	 * Column names used by every query and ContentValues below; they must match
	 * PROGRAM_DEFINATION_TABLE.
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_PROGTYPE = "progtype";
	public static final String KEY_PROGDESC = "progdesc";
	public static final String KEY_VISIT = "visit";
	public static final String KEY_VALUE = "value";
	public static final String KEY_PROGCODE="progcode";
	public static final String KEY_FROMDATE = "fromdate";
	public static final String KEY_TODATE = "todate";

	// PUBLIC CONSTRUCTOR
	public ProgramDefination(Context c)
	{
		context = c;
		myDatabase = new MyDatabase(context, "LOYALTY_DB.db", null, 1);
	}

	// open the database
	public SQLiteDatabase open() throws SQLException {
		// Stores the handle in the shared static field and also returns it, so callers can pass it
		// to the methods that take a db argument.
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		MyDatabase.s_db = myDatabase.getReadableDatabase();
		
		return MyDatabase.s_db;
	}

	// close the database
	public void close() {
		MyDatabase.s_db.close();
	}
	
	/**
	 * Static counterpart of open() for callers without an instance; it still needs the constructor
	 * to have set myDatabase.
	 */
	public static SQLiteDatabase getDatabaseInstance()
	{
		
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		MyDatabase.s_db = myDatabase.getReadableDatabase();
		
		return MyDatabase.s_db;
	}

	/**
	 * value arrives as a float although the column is declared int. Returns the new row id, or -1
	 * on failure.
	 */
	public static long insertProgramDefination(String progtype, String progdesc,
			int visit, float value, String fromdate, String todate, String ProgramCode) {

		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PROGTYPE, progtype);
		initialValues.put(KEY_PROGDESC, progdesc);
		initialValues.put(KEY_VISIT, visit);
		initialValues.put(KEY_VALUE, value);
		initialValues.put(KEY_FROMDATE, fromdate);
		initialValues.put(KEY_TODATE, todate);
		initialValues.put(KEY_PROGCODE, ProgramCode);
		
		return MyDatabase.s_db.insert("PROG_DEFINATION", null, initialValues);
	}
	/**
	 * Generic insert into any table. Each map key must be a column of that table and each value
	 * must be non-null, because it is turned into text with toString before being stored. The row
	 * id is not returned.
	 */
	public static void insert(HashMap<String,Object> info,String table)
	{
		MyDatabase.s_db=myDatabase.getWritableDatabase();
		Set<String> key=info.keySet();
		ContentValues v=new ContentValues();
		for(Object ob:key)
		{
			String name=ob.toString();
			v.put(name, info.get(name).toString());
		}
		MyDatabase.s_db.insert(table, null, v);
	}

	public Cursor getInfo() {

		return MyDatabase.s_db.query("PROG_DEFINATION", new String[] {
				KEY_PROGTYPE,
				KEY_PROGDESC,
				KEY_VISIT,
				KEY_VALUE,
				KEY_FROMDATE,
				KEY_TODATE
							}, null, null, null, null,
				null, null);
	}
	

	// Return a Cursor positioned on the program with the given id
	
	public static Cursor getUser(long ID) throws SQLException {

		// ID is a long, so the concatenated selection holds only digits. Passing true as the first
		// argument makes the query distinct, dropping duplicate result rows.
		Cursor mCursor =
				MyDatabase.s_db.query(true, "PROG_DEFINATION", new String[] {

				KEY_PROGTYPE,

				KEY_VISIT, KEY_VALUE ,KEY_PROGDESC}, KEY_ID
						+ "=" + ID, null, null, null, null, null);
		// With no match the cursor is empty and moveToFirst returns false, so callers check
		// getCount before reading.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		
		return mCursor;

	}
	
	// Return type, visit, value and description of the program with the given id
	

	public static String checkUsername(String id) {
		
		// For type GOLD, visit 5, value 100 and description Free coffee the result is
		// GOLD|5|100|Free coffee. A description that contains | adds a field when callers split
		// the result.
		String[] keys = { KEY_PROGTYPE, KEY_VISIT, KEY_VALUE, KEY_PROGDESC };
		Cursor c1 = MyDatabase.s_db.query("PROG_DEFINATION", null, KEY_ID + "=?",
				new String[] { id }, null, null, null);
		
		if (c1.getCount() < 1) // Program Not Exist
		{
			c1.close(); // Cursor leak if not closed
			return "NOT EXISTS";
		}

		c1.moveToFirst();
		String Progtype = new String();
		String Value = new String();
		String ProgDesc = new String();
		
		Progtype = c1.getString(c1.getColumnIndex(keys[0]));
		
		int Visit = c1.getInt(c1.getColumnIndex(keys[1]));
		Value = c1.getString(c1.getColumnIndex(keys[2]));
		ProgDesc = c1.getString(c1.getColumnIndex(keys[3]));
		c1.close();
		
		String values = Progtype + "|" + Visit + "|" + Value + "|" + ProgDesc;
		
		return values;
	}
	
	/**
	 * Lists each program's description, dates and code through the shared handle.
	 */
	public Cursor display(SQLiteDatabase db) {
		
		String[] columns1 =
			{
				KEY_PROGDESC,
				KEY_FROMDATE,
				KEY_TODATE,
				KEY_PROGCODE,
				KEY_TODATE
			};
		
		Cursor cc1 = MyDatabase.s_db.query("PROG_DEFINATION",columns1,
				null,null, null, null, null);
				
				return cc1;
		
	}

	/**
	 * Cursor over type, description and code of every program; the caller closes it.
	 */
	public static Cursor displayProgram(SQLiteDatabase db) {
		
		String[] columns1 =
			{
				KEY_PROGTYPE,
				KEY_PROGDESC,
				KEY_PROGCODE
			};
		Cursor cc1 = MyDatabase.s_db.query("PROG_DEFINATION",columns1,
				null,null, null, null, null);
				return cc1;
		
	}
	
	/**
	 * Selects the rows whose progcode matches; an unknown code gives an empty cursor.
	 */
	public static Cursor getProgramDetail(SQLiteDatabase db,String ProgCode) {
		
		String[] columns1 = new String[] { KEY_PROGTYPE,KEY_PROGDESC,KEY_VALUE,KEY_VISIT,KEY_PROGCODE,KEY_TODATE,KEY_FROMDATE };
			Cursor cc1 = MyDatabase.s_db.query("PROG_DEFINATION",columns1,KEY_PROGCODE + "=?",
					new String[] { ProgCode }, null, null, null);
					return cc1;
			
		}
	
	/**
	 * Finds a program by its description and returns type and description joined by a pipe, for
	 * example GOLD|Free coffee, or NOT EXISTS. If descriptions repeat, only the first match is
	 * used.
	 */
	public static String  getProType(String progdesc) {
		
		String[] keys = { KEY_PROGTYPE,KEY_PROGDESC};
		Cursor c1 = MyDatabase.s_db.query("PROG_DEFINATION", null, KEY_PROGDESC + "=?",
				new String[] { progdesc }, null, null, null);
		
		if (c1.getCount() < 1) // Program Not Exist
		{
			c1.close(); // Cursor leak if not closed
			return "NOT EXISTS";
		}

		c1.moveToFirst();
		String ProType = new String();
		ProType = c1.getString(c1.getColumnIndex(keys[0]));
		
		String pdesc= c1.getString(c1.getColumnIndex(keys[1]));
		c1.close();
		
		String values = ProType + "|" + pdesc ;
		
		return values;
	}
	
	/**
	 * The table name is concatenated into the SQL, so it must be a plain table name such as
	 * PROG_DEFINATION. Returns every row and column.
	 */
	public static Cursor getAllData(String tableName)
	{
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		return MyDatabase.s_db.rawQuery("Select * from " + tableName, null);
	}
	
	
	/**
	 * One row per program holding only the description, so the cursor's getCount is the number of
	 * programs.
	 */
	public static Cursor getProDescCount(SQLiteDatabase db) 
	{
		
		String[] columns1 =
			
			{
			KEY_PROGDESC,
			
				};
		
		Cursor c = MyDatabase.s_db.query("PROG_DEFINATION",columns1,
				null,null, null, null, null);
				return c;

		
	}
	/**
	 * Returns all columns of programs with this code; an empty cursor means the code is not in
	 * use.
	 */
	public static Cursor checkProgramCode(String ProgramCode) {

		Cursor c = MyDatabase.s_db.query("PROG_DEFINATION",null,
				KEY_PROGCODE+ "=?", new String[] {ProgramCode }, null, null, null);
		return c;

	}
	public void deleteProgram(String progCode)
	{
		
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		
		// Removes every row carrying this program code.
		MyDatabase.s_db.delete("PROG_DEFINATION",KEY_PROGCODE+" =?" ,new String[]{progCode});
		
	}
	
	
	/**
	 * Overwrites every field of the rows with code pCode. progcode is set to pCode again, so this
	 * method cannot change a program's code. Returns the number of rows updated, which is 0 for an
	 * unknown code.
	 */
	public long updateProgram(String progType, String ProgDesc, int Visit, float Value,
	String fromDate,String toDate,String pCode)
	{
		
	
	
		ContentValues editValues = new ContentValues();
		editValues.put(KEY_PROGTYPE, progType);
		editValues.put(KEY_PROGDESC, ProgDesc);
		editValues.put(KEY_VISIT, Visit);
		editValues.put(KEY_VALUE, Value);
		editValues.put(KEY_FROMDATE, fromDate);
		
		editValues.put(KEY_TODATE, toDate);
		editValues.put(KEY_PROGCODE, pCode);
		
		
		MyDatabase.s_db = myDatabase.getWritableDatabase();
		String where = new String(KEY_PROGCODE + "=?");
		long t = MyDatabase.s_db.update("PROG_DEFINATION", editValues, where,
				new String[] { pCode });
				
		return t;
}

}
