package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyRule;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Date;

/**
 * Static lookups on the CRM tables and views. With a caller's database, each method joins the
 * caller's transaction and rethrows failures. With a null database, it opens its own writable
 * database and transaction, logs any failure and returns null.
 */
public class BL_CRM_Management {

	/***
	 * Method to search any unique record for Customer where Mobile = @param mobileNo if found
	 * then returns its details else returns null
	 * 
	 * @param context           : Context
	 * @param mobileNo          : Mobile No to be searched
	 * @param database          : SQLiteDatabase
	 * 
	 * @return VU_CRM_Customer : unique details if found else null
	 * 
	 */
	public static VU_CRM_Customer searchCustomerByMobile(Context context, String mobileNo,
	                                                     SQLiteDatabase database) {
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		// quotes are doubled so the value stays inside the SQL string literal
		String filter = "Mobile = '" + (mobileNo == null ? null : mobileNo.replace("'", "''")) + "'";
		try {
			// A null database means this method owns the transaction: it begins it here and must
			// end it in finally.
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			list = DBOperations.getData(context, "VU_CRM_Customers", null, filter,
			                            null, null, VU_CRM_Customer.class, sqdb);
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			// Rethrown only when the caller owns the transaction, so the caller can abandon it.
			// With its own transaction, setTransactionSuccessful is skipped and the method returns
			// null instead.
			if (database != null) {
				// Rethrowing a caught Exception compiles without a throws clause only while
				// nothing in the try block throws a checked exception.
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		// Only the first matching row is returned. Null means either no match or a logged failure
		// on an owned transaction.
		return (list != null && !list.isEmpty()) ? list.get(0) : null;
	}

	/***
	 * Method to get default loyalty from table CRM_LoyaltyTypes
	 * @param context           : Context
	 * @param database          : SQLiteDatabase
	 * @return CRM_LoyaltyType : default loyalty if found else null
	 */
	public static CRM_LoyaltyType getDefaultLoyalty(Context context, SQLiteDatabase database) {
		CRM_LoyaltyType loyalty = null;
		SQLiteDatabase sqdb = null;
		// Default is bracketed because it is an SQL keyword.
		String Filter = "[Default]='Y'";
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			ArrayList<CRM_LoyaltyType> types = (ArrayList<CRM_LoyaltyType>)
					DBOperations.getData(context, "CRM_LoyaltyTypes", null,
					                     Filter, null, null, CRM_LoyaltyType.class, sqdb);
			// If several types have Default = 'Y', the first row returned wins.
			if (types != null && !types.isEmpty()) {
				loyalty = types.get(0);
			}
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null && sqdb != null) {
				DBOperations.endTransaction(sqdb);
			}
		}
		return loyalty;
	}

	/**
	 * method that returns the customer or null from the table View VU_CRM_Customers
	 *
	 * @param context : Context
	 * @param filter : String
	 * @param database : SQLiteDatabase
	 * @return VU_CRM_Customer
	 * @see VU_CRM_Customer
	 */
	public static VU_CRM_Customer getCustomer(Context context, String filter,
	                                          SQLiteDatabase database) {
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			list = DBOperations.getData(context, "VU_CRM_Customers", null, filter,
			                            null,null, VU_CRM_Customer.class, sqdb);
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		return (list != null && !list.isEmpty()) ? list.get(0) : null;
	}

	/***
	 * Method to retrieve details of a Customer from a list of records satisfying the conditions
	 * on table View VU_CRM_Customers
	 * 
	 * @param context           : Context
	 * @param filter            : Filter Condition
	 * @param order 			: Order by of select query
	 * @param database          : SQLiteDatabase
	 * @return 	ArrayList<VU_CRM_Customer>
	 * 
	 */
	public static ArrayList<VU_CRM_Customer> getCustomerDetails(Context context, String filter,
			String order, SQLiteDatabase database) {
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		String Filter;
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			// Rows whose Mobile is the ten-zero placeholder are always hidden. A null Mobile
			// becomes '' and is kept. A caller filter containing OR needs its own parentheses,
			// because AND binds tighter and would otherwise apply only to its last term.
			if(ValidationHelper.isNullOrEmpty(filter))
				Filter = "IFNULL([Mobile], '') <> '0000000000'" ;
			else
				Filter = filter+ " AND IFNULL([Mobile], '') <> '0000000000'" ;

			// The filter and order are placed into the SQL as given, so any values inside them
			// must already be quoted and escaped by the caller.
			list = DBOperations.getData(context, "VU_CRM_Customers", null,
					Filter, order,null, VU_CRM_Customer.class, sqdb);
			if (database == null) {

				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		return list;
	}


	/***
	 * Method to retrieve details of all default column from a list of records satisfying the conditions
	 * on the given table for billing screen
	 *
	 * @param context           : Context
	 * @param tablename         : TableName
	 * @param filter            : Filter Condition
	 * @param limit    		    : Limiting rows conditions
	 * @param offset     		: offset of a record
	 * @return 	ArrayList<VU_CRM_Customer>
	 *
	 */
	public static ArrayList<VU_CRM_Customer> getCustomerDetailsForBilling(Context context, String tablename,
	                                                                      String filter, int limit, int offset) {
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		try {
			sqdb = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqdb);
			// Only these columns are read, so the other fields of each VU_CRM_Customer stay unset.
			String selectedColumns ="CustomerName,Mobile,Phone,Email,BillingAddress,CompleteAddress,BusinessType";
			// Sorting by name gives limit and offset a fixed row order to page through. The
			// tablename and filter go into the SQL as given.
			list = DBOperations.getData(context, tablename, selectedColumns, filter, "CustomerName ASC ",null,limit,offset, VU_CRM_Customer.class, sqdb);
			DBOperations.setTransactionSuccessful(sqdb);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			// The owned transaction is always ended, whether or not the query succeeded.
			if (sqdb != null) DBOperations.endTransaction(sqdb);
		}
		return list;
	}

	/***
	 * Method to retrieve details of all default column from a list of records satisfying the conditions
	 * on Master screen
	 *
	 * @param context           : Context
	 * @param filter            : Filter Condition
	 * @param order             : Order by of select query
	 * @param limit    		    : Limiting rows conditions
	 * @param offset     		: offset of a record
	 * @return 	ArrayList<VU_CRM_Customer>
	 *
	 */
	public static ArrayList<VU_CRM_Customer> getCustomerDetailsForMasterScreen(Context context,
	                                                                           String filter, String order,
	                                                                           int limit, int offset) {
		ArrayList<VU_CRM_Customer> list = null;
		SQLiteDatabase sqdb = null;
		String Filter;
		try {
			sqdb = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqdb);
			// Same placeholder-mobile exclusion and parenthesis rule as getCustomerDetails.
			if(ValidationHelper.isNullOrEmpty(filter))
				Filter = "IFNULL([Mobile], '') <> '0000000000'" ;
			else
				Filter = filter+ " AND IFNULL([Mobile], '') <> '0000000000'" ;

			list = DBOperations.getData(context, "VU_CRM_Customers", null,
					Filter, order,null, limit, offset, VU_CRM_Customer.class, sqdb);
			DBOperations.setTransactionSuccessful(sqdb);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (sqdb != null) DBOperations.endTransaction(sqdb);
		}
		return list;
	}

	/***
	 * Method to retrieve payment details of a Customer from a list of records satisfying the conditions
	 * on table View VU_CRM_CustomerPaymentHistory
	 * 
	 * @param context                  : Context
	 * @param filter                   :String 
	 * @param database                 : SQLiteDatabase
	 * @return VU_CRM_CustomerPaymentHistory
	 * 
	 */
	public static VU_CRM_CustomerPaymentHistory getCustomerPaymentDetails(Context context,
	                                                                      String filter, SQLiteDatabase database){
		ArrayList<VU_CRM_CustomerPaymentHistory> list = null;
		SQLiteDatabase sqdb = null;
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			list = DBOperations.getData(context, "VU_CRM_CustomerPaymentHistory",
			                            null, filter, null,null,
			                            VU_CRM_CustomerPaymentHistory.class, sqdb);
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null) {
				if (sqdb != null) DBOperations.endTransaction(sqdb);
			}
		}
		return (list != null && !list.isEmpty()) ? list.get(0) : null;
	}


	/**
	 *  method to get customer detail from mobile number from the table CRM_Customers
	 * @param context : Context
	 * @param phone   : String
	 * @return CRM_Customer
	 */
	public static CRM_Customer getCustomerFromMobile(Context context, String phone) {
		ArrayList<CRM_Customer> customers = null;
		SQLiteDatabase sqdb = null;
		try {
			sqdb = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqdb);
			// quotes are doubled so the value stays inside the SQL string literal
			String safePhone = phone == null ? null : phone.replace("'", "''");
			// The value is matched against either column. If several customers match, the first
			// row returned is used.
			String filter =  "Phone = '" + safePhone + "'"
					+ " OR Mobile = '" + safePhone + "'";
			customers = (ArrayList<CRM_Customer>) DBOperations.getData(context,
			                                                          "CRM_Customers",
			                                                          null, filter, null,null,
			                                                          CRM_Customer.class, sqdb);
			DBOperations.setTransactionSuccessful(sqdb);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (sqdb != null) DBOperations.endTransaction(sqdb);
		}
		return customers != null && !customers.isEmpty() ? customers.get(0) : null;
	}

	/**
	 * method to get customer loyalty rule from table CRM_LoyaltyRules based on loyalty type of
	 * customer and valid add ons. If no valid rule is found then the customer's loyalty type is
	 * searched in types table and returned as rule
	 * @param context : Context
	 * @param customerID : String
	 * @param database : SQLiteDatabase
	 * @return CRM_LoyaltyRule
	 */
	public static CRM_LoyaltyRule getCustomerLoyaltyRule(Context context, String customerID,
	                                                     SQLiteDatabase database) {
		CRM_LoyaltyRule rule = null;
		SQLiteDatabase sqdb = null;
		// Taken once, so every window check below compares against the same instant.
		Date date = ValueFormatter.getCurrentDateTime();
		try {
			if (database == null) {
				sqdb = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(sqdb);
			} else {
				sqdb = database;
			}
			// quotes are doubled so the value stays inside the SQL string literal
			String safeCustomerID = customerID == null ? null : customerID.replace("'", "''");
			//rules of the customer's loyalty type or add ons with priority above 1
			String filter = "(LoyaltyTypeID = (SELECT LoyaltyTypeID FROM CRM_Customers WHERE CustomerID = '" +
					safeCustomerID + "') OR IsAddOn = 'Y') AND Priority > 1";
			// Sorted by Priority DESC, so each loop below takes the highest-priority rule that
			// qualifies. Rules with Priority 1 or lower are never loaded. For example, with valid
			// rules of priority 5 and 3, the priority 5 rule wins.
			ArrayList<CRM_LoyaltyRule> rules = (ArrayList<CRM_LoyaltyRule>) DBOperations.
					getData(context, "CRM_LoyaltyRules", null,
					        filter, "Priority DESC",
					        null, CRM_LoyaltyRule.class, sqdb);
			//filter for the customer's loyalty type in types table
			String filtertype = "LoyaltyTypeID = (SELECT LoyaltyTypeID FROM CRM_Customers WHERE CustomerID = '" +
					safeCustomerID + "')";
			// The customer's own loyalty types are loaded up front, in the same transaction, for
			// the fallback below.
			ArrayList<CRM_LoyaltyType> types = (ArrayList<CRM_LoyaltyType>) DBOperations.
					getData(context, "CRM_LoyaltyTypes", null,
					        filtertype, "Priority DESC", null,
					        CRM_LoyaltyType.class, sqdb);
// Rule list will be in descending sort.
			if (rules != null && !rules.isEmpty()) {
				//add on has top priority. check if any add on is valid else proceed as normal

				for (int i = 0; i < rules.size(); i++) {
					// An add-on is chosen before any other rule, regardless of priority. Its
					// window includes the start but excludes the end instant.
					CRM_LoyaltyRule rule1 = rules.get(i);
					//take the add on whose start/end dates cover current date
					if (rule1.isAddOn() && rule1.getStartDateTime().compareTo(date) <= 0
							&& rule1.getEndDateTime().compareTo(date) > 0) {
						rule = rule1;
						break;
					}
				}
				if (rule == null) {
					// No add-on applies, so take the first rule in priority order whose window
					// covers now. Here both ends are inclusive, and a missing date leaves that
					// side open. For example, a start date with no end date applies from the start
					// onward.
					for (int i = 0; i < rules.size(); i++) {
						CRM_LoyaltyRule rule1 = rules.get(i);
						if (rule1.getStartDateTime() != null && rule1.getEndDateTime() != null) {
							//both start and end dates are set
							if (rule1.getStartDateTime().compareTo(date) <= 0 &&
									rule1.getEndDateTime().compareTo(date) >= 0) {
								rule = rule1;
								break;
							}
						} else if (rule1.getStartDateTime() != null && rule1.getEndDateTime() == null) { //start date is set not end date
							if (rule1.getStartDateTime().compareTo(date) <= 0) {
								rule = rule1;
								break;
							}
						} else {
							// start date is not set
							if ((rule1.getStartDateTime() == null && rule1.getEndDateTime() == null) ||
							    (rule1.getStartDateTime() == null && rule1.getEndDateTime() != null
									     && rule1.getEndDateTime().compareTo(date) >= 0)) {
								rule = rule1;
								break;
							}
						}
					}
				}
			}
			// Fallback: the first loyalty type whose window covers now, using the same open-ended
			// rules, is converted into a CRM_LoyaltyRule.
			if (rule == null) { //if no valid rule is found check in customer types as default
				for (int i = 0; i < types.size(); i++) {
					CRM_LoyaltyType loyaltyType = types.get(i);
					if (loyaltyType.getStartDateTime() != null && loyaltyType.getEndDateTime() != null) {
						//both start and end dates are set
						if (loyaltyType.getStartDateTime().compareTo(date) <= 0 && loyaltyType.getEndDateTime().compareTo(date) >= 0) {
							rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
							break;
						}
					} else if (loyaltyType.getStartDateTime() != null && loyaltyType.getEndDateTime() == null) { //start date is set not end date
						if (loyaltyType.getStartDateTime().compareTo(date) <= 0) {
							rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
							break;
						}
					} else {
						// start date is not set
						if (loyaltyType.getStartDateTime() == null && loyaltyType.getEndDateTime() == null) {
							rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
							break;
						} else if (loyaltyType.getStartDateTime() == null && loyaltyType.getEndDateTime() != null) {
							//end date is not before current date
							if (loyaltyType.getEndDateTime().compareTo(date) >= 0) {
								rule = (CRM_LoyaltyRule) ValueFormatter.castObjectSourceToTarget(loyaltyType, new CRM_LoyaltyRule());
								break;
							}
						}
					}
				}
			}
			// Only reached when no lookup or conversion threw, so an owned transaction is marked
			// successful only after the whole selection finished.
			if (database == null) {
				DBOperations.setTransactionSuccessful(sqdb);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if (database != null) {
				throw e;
			}
		} finally {
			if (database == null && sqdb != null) {
				DBOperations.endTransaction(sqdb);
			}
		}
		// Null when neither a rule nor a type covers the current instant, or when an owned
		// transaction failed.
		return rule;
	}

}
