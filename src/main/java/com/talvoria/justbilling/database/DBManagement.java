/*
 * Keeps one SQLiteOpenHelper for the app database at schema version 183, and builds or migrates it
 * by running SQL scripts stored as app assets. Each script is read whole, split at "GO" line ends,
 * and each piece is run through execSQL. Errors are logged instead of thrown, so one failing
 * statement does not stop the rest. onCreate runs the schema, index, data and view scripts in that
 * order. onUpgrade runs one JB_PATCH_SCRIPT_<n> per version step, with a few steps also resetting
 * sync times or stock, then reruns the index and view scripts, clears the cache and records the
 * app version.
 */
package com.talvoria.justbilling.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PatchHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class DBManagement extends SQLiteOpenHelper {
	
	/**
	 * Any "GO" directly before a line break ends a statement, even at the end of a longer line, so
	 * a statement line must not end with those two letters.
	 */
	public static final String QuerySplitCriteria = "GO\n";
	
	private DBManagement(Context context) {
		// SQLiteOpenHelper compares 183 with the stored version and calls onCreate or onUpgrade to
		// match; raising it adds one patch step per new number.
		super(context, CustomizationHelper.getDBName(), null, 183);
	}
	
	private static DBManagement dbInstance = null;
	
	/**
	 * Only the first caller's context builds the helper; contexts passed on later calls are
	 * ignored.
	 */
	public static synchronized DBManagement getInstance(Context context) {
		if (dbInstance == null) {
			dbInstance = new DBManagement(context);
		}
		
		return dbInstance;
	}

	public static void createUpdateDatabaseFromScript(SQLiteDatabase db, String dbScriptName) { 
		InputStream raw = null;
		try {
			// Listing the asset root first lets a script with no asset, such as a version with no
			// patch, be skipped quietly instead of open() throwing.
			List<String> filesName = Arrays.asList(JustBillingApplication.instance().getAssets().list(""));
			if(filesName.contains(dbScriptName)) {
				raw = JustBillingApplication.instance().getAssets().open(dbScriptName);
			}
		} catch (IOException ex) {
			LogHelper.writeLog(ex, null);
		}
		StringBuilder Script = new StringBuilder();
		if (raw != null) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(raw));
				String line;
				while ((line = reader.readLine()) != null) {
				    // readLine strips line breaks, and adding "\n" back is what lets the split
				    // find "GO\n", including after the script's last line.
				    Script.append(line).append("\n");
				}
				reader.close();
				raw.close();
			} catch (IOException ex) {
				LogHelper.writeLog(ex, null);
			} finally {
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException ex) {
					LogHelper.writeLog(ex, null);
				}
			}
		}
		// Runs even when the asset was absent or unreadable, in which case the script is empty or
		// holds only what was read.
		secondBlock(Script, db);
	}
	
	/**
	 * Catches anything callBlock throws outside its per-statement handler, so a script never
	 * aborts onCreate or onUpgrade.
	 */
	private static void secondBlock(StringBuilder Script, SQLiteDatabase db) {
		try {
			callBlock(Script, db);
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
	}
	
	// Executes each "GO"-separated statement of the script; a failing statement is logged and skipped
	private static void callBlock(StringBuilder Script, SQLiteDatabase db) {
		// Example: "CREATE TABLE T(a);\nGO\nCREATE INDEX I ON T(a);\nGO\n" gives two statements,
		// because split drops the trailing empty string.
		String querries[] = Script.toString().split(QuerySplitCriteria);
		for (int i = 0; i < querries.length; i++) {
			try {
				// A lone "\n" appears when a blank line sits between two GO lines, and it is not
				// sent to SQLite.
				if (!querries[i].equals("\n")) {
					db.execSQL(querries[i]);
				}
			} catch (Exception ex) {
				LogHelper.writeLog(ex, querries[i]);
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Indexes, seed data and views depend on the tables the schema script creates, so this
		// order must hold.
		createUpdateDatabaseFromScript(db, "JB_SCHEMA_SCRIPT");
		createUpdateDatabaseFromScript(db, "JB_INDEX_SCRIPT");
		createUpdateDatabaseFromScript(db, "JB_DATA_SCRIPT");
		createUpdateDatabaseFromScript(db, "JB_VIEW_SCRIPT");
		// A positive account ID already held by the app context when the database is created marks
		// the install as a reinstall.
		if (ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID()) > 0) {
			JustBillingApplication.getJbContext().setReinstall(true);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			LogHelper.deleteLog(Enumerators.LogType.Exception);
			// Each version after the old one is applied in ascending order. Going from 181 to 183
			// runs step 182 and then step 183.
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				// Steps 118 and 119 reset one table's download sync time to 0 before that step's
				// patch runs.
				if (i == 118) {
					BL_APP_Management.clearDownloadSyncTime(JustBillingApplication.instance().getApplicationContext(), "INV_ProductPriceListItems", 0);
				} else if (i == 119) {
					BL_APP_Management.clearDownloadSyncTime(JustBillingApplication.instance().getApplicationContext(), "UMX_UserOrganizations", 0);
				}
				// Step 123 runs neither its patch script nor its extra actions unless the app
				// context reports a gas station.
				if (i == 123 && !JustBillingApplication.getJbContext().isGasStation()) {
					continue;
				}
				onUprgadeContiBlock(i, db);
			}
			// Index and view scripts rerun once after all patch steps, whatever range of versions
			// was crossed.
			createUpdateDatabaseFromScript(db, "JB_INDEX_SCRIPT");
			createUpdateDatabaseFromScript(db, "JB_VIEW_SCRIPT");
			CacheHelper.clearCache();
			PatchHelper.updateAppVersion(JustBillingApplication.instance().getApplicationContext());
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
	}
	
	private void onUprgadeContiBlock(int versionIndex, SQLiteDatabase db) {
		// For example, step 150 loads the asset JB_PATCH_SCRIPT_150, and a step with no such asset
		// executes nothing.
		createUpdateDatabaseFromScript(db, "JB_PATCH_SCRIPT_" + versionIndex);
		// Version-specific actions run after that step's patch script.
		if (versionIndex == 121) {
			BL_APP_Management.uploadBusinessOrganisationDetailsForV4600(db, JustBillingApplication.instance().getApplicationContext());
		}
		if (versionIndex == 143) {
			BL_INV_Management.resetProductStock(JustBillingApplication.instance().getApplicationContext(), null);
		}
		// Step 130 copies the price-list upload start time into its complete time, only for the
		// listed account and device IDs.
		if (versionIndex == 130 && (JustBillingApplication.getJbContext().getDomainAccountID().equalsIgnoreCase("10186178") && (JustBillingApplication.getJbContext().getDeviceID().equalsIgnoreCase("5203396fb8b78439") ||
					JustBillingApplication.getJbContext().getDeviceID().equalsIgnoreCase("5200f3a4fe14152b") || 
					JustBillingApplication.getJbContext().getDeviceID().equalsIgnoreCase("5200cf04c0c02511") ||
					JustBillingApplication.getJbContext().getDeviceID().equalsIgnoreCase("5200e1584ff31581")))) {
			JustBillingApplication.getJbContext().setSyncPreferenceString("SYNCCOMPLETETIME_UPLOAD_INV_ProductPriceListItems", 
					JustBillingApplication.getJbContext().getSyncPreferenceString("SYNCSTARTTIME_UPLOAD_INV_ProductPriceListItems"));
		}
	}
}
