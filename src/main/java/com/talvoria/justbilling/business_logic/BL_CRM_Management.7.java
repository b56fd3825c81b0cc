package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyType;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static CRM helpers. Each takes an optional database: when null, the method opens the writable
 * database and runs its own transaction, committing only if the work finishes; when given, it
 * works inside the caller's transaction and leaves commit and end to the caller.
 */
public class BL_CRM_Management {
	public static boolean deleteCustomer(Context callingActivity, String where, SQLiteDatabase db) {
		CRM_Customer customer;
		SQLiteDatabase database = null;
		String remarks = null;
		// Defaults keep the deletion record valid when nothing matched: note stays "0" and remarks
		// stays null.
		String note = "0";
		boolean isTransactionIssued = true;
		Date today = ValueFormatter.getCurrentDate();
		try {
			// Start transaction
			if(db == null){
				database = DBManagement.getInstance(callingActivity).getWritableDatabase();
				// SQLite cannot switch foreign keys on while a transaction is open, so the switch
				// is skipped when one is already running.
				if(database.inTransaction() == false){
					database.setForeignKeyConstraintsEnabled(true);
				}
				DBOperations.beginTransaction(database);
			}
			else{
				database = db;
			}
		
			ArrayList<CRM_Customer> list = DBOperations.getData(callingActivity, "CRM_Customers", null, where, null, null, CRM_Customer.class, database);
			if (list != null && ! list.isEmpty()) {
				// Only the first match is recorded, even though the delete below removes every row
				// matching where.
				customer = list.get(0);
				remarks = customer.getCustomerID();
				note = String.valueOf(customer.getWebCustomerID());
			}
			
			if (DBOperations.deleteData(callingActivity,"CRM_Customers", where, database)) {
				// Record the deletion when not running on the cloud
				if (JustBillingApplication.getJbContext().isCloud() == false) {
					BL_SAL_Management.storeDeleteRemarks(callingActivity, "CustomerID", "CRM_Customers", remarks, String.valueOf(note), today, BigDecimal.ZERO, String.valueOf(note), database);
				}
			}
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
			// True whenever no exception occurred, even if no row was deleted.
			return isTransactionIssued;
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				// A caller-owned transaction gets the exception back so the caller decides its
				// fate; a self-owned one is logged and reported as false.
				throw e;
			}
			return false;
		} finally {
			if(db == null && database != null){
				// Runs on every path, including the early returns, so only a transaction begun
				// here is ended here.
				DBOperations.endTransaction(database);
			}
		}
	}
	
	public static boolean deleteLoyaltyType(Context callingActivity,
			String LoyaltyTypeID, SQLiteDatabase db) {
		
		SQLiteDatabase database = null;
		boolean isTransactionIssued = true;
		
		try {
			// Start transaction
			if(db == null){
				database = DBManagement.getInstance(callingActivity).getWritableDatabase();
				database.setForeignKeyConstraintsEnabled(true);
				DBOperations.beginTransaction(database);
			}
			else{
				database = db;
			}
		
			// The id is inserted unquoted, so it must be a plain numeric literal. The delete
			// result is ignored, and true is returned even if no row matched.
			DBOperations.deleteData(callingActivity, "CRM_LoyaltyTypes", "LoyaltyTypeID="+ LoyaltyTypeID, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
			return false;
		} finally {
			if(db == null && database != null){
				DBOperations.endTransaction(database);
			}
		}
		
		return isTransactionIssued;
		
	}
	
	public static boolean DeleteAllSchedules4Agent(Context callingActivity, String PartnerID,
			SQLiteDatabase db) {
		SQLiteDatabase database = null;
		boolean isTransactionIssued = false;

		try {
			if (db == null) {
				database = DBManagement.getInstance(callingActivity).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}

			// Escape quotes so the value stays a string literal
			String partnerId = PartnerID == null ? null : PartnerID.replace("'", "''");
			DBOperations.deleteData(callingActivity, "CRM_AgentSchedules", "PartnerID= '" + partnerId + "'", db);

			// Set after the delete call whatever it removed; it stays false only when an exception
			// is caught.
			isTransactionIssued = true;

			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}

		return isTransactionIssued;
	}
	
	public static CRM_Agent getPartner(String loggedUserId, Context mContext){
		// Escape quotes so the value stays a string literal
		String userId = loggedUserId == null ? null : loggedUserId.replace("'", "''");
		ArrayList<CRM_Agent> partnerList =  DBOperations.getData(mContext, "CRM_Agents", null, "AgentUserID = '" + userId +"'", null, null, CRM_Agent.class, null);
		if(partnerList!=null && !partnerList.isEmpty()){
			return partnerList.get(0);
		}
		return null;	
	}
	
	public static CRM_Customer getAnonymousCustomer(Context mContext, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<VU_CRM_Customer> customerList = null;
		// The anonymous customer is the one whose Mobile is ten zeros. IFNULL turns a null Mobile
		// into an empty string, so null rows never match.
		String where = "IFNULL([Mobile], '') = '0000000000'";
		
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, com.talvoria.justbilling.orm.VU_CRM_Customer.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		
		// Null when nothing matched or the read failed; the first row wins if several match.
		if (customerList != null && !customerList.isEmpty()) {
			return customerList.get(0);
		}
		else{
			return null;
		}
	}
	
	public static CRM_LoyaltyType getLoyaltyType(Context mContext, int loyaltyTypeID, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<CRM_LoyaltyType> loyalytyTypeList = null;	
		// loyaltyTypeID is an int, so the clause always holds a bare number, e.g. "LoyaltyTypeID =
		// 7".
		String where = "LoyaltyTypeID = " + loyaltyTypeID;
		
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			loyalytyTypeList = DBOperations.getData(mContext, "CRM_LoyaltyTypes", null, where, null, null, com.talvoria.justbilling.orm.CRM_LoyaltyType.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		
		if (loyalytyTypeList != null && !loyalytyTypeList.isEmpty()) {
			return loyalytyTypeList.get(0);
		}
		else{
			return null;
		}
	
	}
	
	public static ArrayList<VU_CRM_FeedBack> getCustomerFeedback(Context mContext, String where, String sort, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<VU_CRM_FeedBack> feedBackBackList = null;
		
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			// where and sort are passed through as raw SQL. The result is null if the read failed
			// in a self-owned transaction.
			feedBackBackList = DBOperations.getData(mContext, "VU_CRM_FeedBack", null, where, sort, null, com.talvoria.justbilling.orm.VU_CRM_FeedBack.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		return feedBackBackList;
		
	}

	
	public static ArrayList<VU_CRM_LoyaltyType> getLoyaltyTypes(Context mContext, String where, String sort, SQLiteDatabase db){
		SQLiteDatabase database = null;
		ArrayList<VU_CRM_LoyaltyType> loyalytyTypeList = null;
		
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			loyalytyTypeList = DBOperations.getData(mContext, "VU_CRM_LoyaltyTypes", null, where, sort, null, com.talvoria.justbilling.orm.VU_CRM_LoyaltyType.class, database);
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}

			
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		return loyalytyTypeList;
	
	}
	
	
	public static VU_CRM_Customer getCustomerFromSearch(Context mContext, String where, SQLiteDatabase db) {
		// Never null: an empty VU_CRM_Customer comes back when nothing matches or the read fails,
		// so callers must check its fields.
		VU_CRM_Customer customerInfo = new VU_CRM_Customer();
		SQLiteDatabase database = null;

		try {
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}

			// Escape quotes so the value stays a string literal
			where = where == null ? null : where.replace("'", "''");
			where = "(CustomerName LIKE '%" + where + "%' OR Phone LIKE '%" + where + "%' OR Mobile LIKE '%" + where + "%') AND CustomerID <> '1001'";

			ArrayList<VU_CRM_Customer> customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, 100, 0, VU_CRM_Customer.class, database);

			if (customerList != null && !customerList.isEmpty()) {
				// Only the first row is used.
				customerInfo = (VU_CRM_Customer) customerList.get(0);
			}

			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
			

		}
		return customerInfo;
	}
	
	
	public static VU_CRM_Customer getExactCustomerFromSearch(Context mContext, String where, SQLiteDatabase db) {
		VU_CRM_Customer customerInfo = new VU_CRM_Customer();
		SQLiteDatabase database = null;

		try {
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}

			// Escape quotes so the value stays a string literal
			where = where == null ? null : where.replace("'", "''");
			where = "(CustomerName == '" + where + "' OR Phone == '" + where + "' OR Mobile == '" + where + "') AND CustomerID <> '1001'";

			ArrayList<VU_CRM_Customer> customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, 100, 0, VU_CRM_Customer.class, database);

			if (customerList != null && !customerList.isEmpty()) {
				customerInfo = (VU_CRM_Customer) customerList.get(0);
			}

			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}


		}
		return customerInfo;
	}

	public static VU_CRM_Customer getCustomerFromSearchJBG(Context mContext, String where, SQLiteDatabase db){
		VU_CRM_Customer customerInfo =  new VU_CRM_Customer();
		SQLiteDatabase database = null;	
	
		try{
			if (db == null) {
				database = DBManagement.getInstance(mContext).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			// Escape quotes so the value stays a string literal
			where = where == null ? null : where.replace("'", "''");
			where = "Mobile = '" + where + "'"; 
			
			ArrayList<VU_CRM_Customer> customerList = DBOperations.getData(mContext, "VU_CRM_Customers", null, where, null, null, com.talvoria.justbilling.orm.VU_CRM_Customer.class, database);
	
			if (customerList != null && !customerList.isEmpty()) {
				customerInfo = (VU_CRM_Customer) customerList.get(0);
			}
			
			if(db == null){
				DBOperations.setTransactionSuccessful(database);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (db != null) {
				throw e;
			}
		} finally {
			if (db == null && database != null) {
				DBOperations.endTransaction(database);
			}
		}
		return customerInfo;
	}

}
