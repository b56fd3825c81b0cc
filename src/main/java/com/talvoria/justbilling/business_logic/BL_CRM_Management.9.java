package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerReceipt;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsBalance;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @description	CRM business rules management
 */
public class BL_CRM_Management {

	/**
	 * @description	Get Vehicle Fuel Capacity
	 */
	public static double getVehicleFuelCapacity(Context appContext, String vehicleType) {
		SQLiteDatabase db = null;
		double parameterValue = 0.00;
		SYS_ApplicationPreference sysPrefObj;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			// Any vehicleType other than the three names below falls back to ThreeWheeler. A null
			// vehicleType throws in the switch, and 0.00 is returned.
			Enumerators.VehicleType enVehicleType = Enumerators.VehicleType.ThreeWheeler;
			
			switch (vehicleType) {
				case "TwoWheeler":	enVehicleType = Enumerators.VehicleType.TwoWheeler;		break;
				case "ThreeWheeler": enVehicleType = Enumerators.VehicleType.ThreeWheeler;	break;
				case "FourWheeler": enVehicleType = Enumerators.VehicleType.FourWheeler;	break;
			}
			
			// The parameter code is the enum name itself, for example "TwoWheeler".
			sysPrefObj = 
					BL_APP_Management.getSYSAppPreference(appContext, 
							"ParameterCode='" + enVehicleType.toString() + "'", db);
			if (sysPrefObj != null) {
				parameterValue = ValueFormatter.convertToDouble(sysPrefObj.getParameterValue());
			}
			
			// The transaction is marked successful only after the lookup completes without an
			// exception.
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception ex) {
			// Errors are logged and swallowed, so a failure and a missing preference row both
			// return 0.00.
			LogHelper.writeLog(ex, null);
		} finally {
			if (db != null) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning..
		return parameterValue;
	}
	
	/**
	 * @description	Get Vehicle Daily Fuel Consumption
	 */
	public static double getVehicleDailyFuelConsumption(Context appContext, String vehicleType) {
		SQLiteDatabase db = null;
		double parameterValue = 0.00;
		SYS_ApplicationPreference sysPrefObj;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			Enumerators.VehicleType enVehicleType = Enumerators.VehicleType.ThreeWheeler;
			
			switch (vehicleType) {
				case "TwoWheeler":	enVehicleType = Enumerators.VehicleType.TwoWheeler;		break;
				case "ThreeWheeler": enVehicleType = Enumerators.VehicleType.ThreeWheeler;	break;
				case "FourWheeler": enVehicleType = Enumerators.VehicleType.FourWheeler;	break;
			}
			
			// The daily limit row uses the enum name plus "_DAILY_LIMIT", for example
			// "FourWheeler_DAILY_LIMIT".
			sysPrefObj = 
					BL_APP_Management.getSYSAppPreference(appContext, 
							"ParameterCode='" + enVehicleType.toString() + "_DAILY_LIMIT'", db);
			if (sysPrefObj != null) {
				parameterValue = ValueFormatter.convertToDouble(sysPrefObj.getParameterValue());
			}
			
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		} finally {
			if (db != null) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning..
		return parameterValue;
	}
	
	/**
	 * @description	Check if Credit Limit exceeds for given Customer
	 */
	public static Boolean isCustomerLimitExceeded(Context appContext, String customerId, BigDecimal newBillAmt) {
		SQLiteDatabase db = null;
		ArrayList<VU_CRM_Customer>	dataList = null;
		boolean result = false;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			dataList = 
					(ArrayList<VU_CRM_Customer>) 
						DBOperations.getData(appContext, 
								"VU_CRM_Customers", 
								null, 
								"[CustomerID] = '" + String.valueOf(customerId).replace("'", "''") + "'", 
								null, 
								null, 
								VU_CRM_Customer.class, 
								db);
			
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (db != null) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Only the first matching customer row is read; a missing customer or a failed read counts
		// as not exceeded.
		if (dataList != null && !dataList.isEmpty()) {
			// A credit limit of zero or less means no limit applies, so the result is false.
			if (dataList.get(0).getCreditLimit().compareTo(BigDecimal.ZERO) > 0) {
				// Reaching the limit counts as exceeding it: limit 1000, due 700 and new bill 300
				// give 1000 <= 1000, which is true.
				BigDecimal limit = newBillAmt.add(dataList.get(0).getCurrentDue());
				result = (dataList.get(0).getCreditLimit().compareTo(limit) <= 0);
				return result;
			}
		}
		
		// Returning..
		return false;
	}
	
	/**
	 * @description	Get Loyalty Points Balance
	 */
	public static VU_CRM_LoyaltyPointsBalance getLoyaltyPointsBalance(Context appContext, String customerID) {
		SQLiteDatabase db = null;
		ArrayList<VU_CRM_LoyaltyPointsBalance>	dataList = null;
		
		try {
			db = DBManagement.getInstance(appContext).getWritableDatabase();
			DBOperations.beginTransaction(db);
			
			dataList = (ArrayList<VU_CRM_LoyaltyPointsBalance>) 
					DBOperations.getData(appContext, 
						"VU_CRM_LoyaltyPointsBalance", 
						null, 
						"CustomerID='" + String.valueOf(customerID).replace("'", "''") + "'", 
						null, 
						null, 
						VU_CRM_LoyaltyPointsBalance.class, 
						db);
			
			DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			DBOperations.endTransaction(db);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning..
		return null;
	}
	
	/**
	 * @description	Get customer segments
	 */
	public static ArrayList<CRM_CustomerSegment> getCustomerSegments(Context appContext, 
			String whereCondition, 
			String orderBy,
			SQLiteDatabase db) {
		// A db passed in belongs to the caller, who begins, commits and ends the transaction; only
		// a connection opened here gets its own transaction.
		boolean _localTxn = (db == null);
		ArrayList<CRM_CustomerSegment> dataList = null;
		
		try {
			// checking
			if (db == null) {
				db = DBManagement.getInstance(appContext).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			
			// Execution
			dataList = 
					(ArrayList<CRM_CustomerSegment>) DBOperations.getData(appContext, 
							"CRM_CustomerSegments", 
							null, 
							whereCondition, 
							orderBy, 
							null, 
							CRM_CustomerSegment.class, 
							db);
			
			if (_localTxn) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception e) {
			// Errors are logged and null is returned, even inside a caller-owned transaction.
			LogHelper.writeLog(e, null);
		} finally {
			if (db != null && _localTxn) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning
		return dataList;
	}
	
	
	/**
	 * @description	Get customer details bind with Online web CustomerID
	 */
	public static CRM_Customer getCustomerFromWebCustomerID(Context appContext, int customerWebID, SQLiteDatabase db) {
		// When customerWebID is zero or negative no query runs and null is returned.
		boolean _localTxn = (db == null);
		CRM_Customer classObj = null;
		
		try {
			// checking
			if (db == null) {
				db = DBManagement.getInstance(appContext).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			
			// Execution
			if (customerWebID > 0) {
				ArrayList<CRM_Customer> dataList = 
						(ArrayList<CRM_Customer>) DBOperations.getData(appContext, 
								"CRM_Customers", 
								null, 
								"WebCustomerID='" + customerWebID + "'", 
								null, 
								null, 
								CRM_Customer.class, 
								db);
				
				// If several customers share a WebCustomerID, only the first row is returned.
				if (dataList != null && !dataList.isEmpty()) {
					// get only first record
					classObj = dataList.get(0);
				}
			}
			
			if (_localTxn) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (db != null && _localTxn) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning
		return classObj;
	}
	
	
	/**
	 * @description	Get All Agent Schedules
	 */
	public static ArrayList<VU_CRM_AgentSchedule> getAllAgentSchedules(Context appContext, 
			String whereCondition, 
			String orderBy,
			SQLiteDatabase db) {
		// A caller-owned db follows the same ownership rule as getCustomerSegments, except that
		// errors are passed back to the caller.
		boolean _localTxn = (db == null);
		ArrayList<VU_CRM_AgentSchedule> dataList = null;
		
		try {
			// checking
			if (db == null) {
				db = DBManagement.getInstance(appContext).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			
			// Execution
			dataList = (ArrayList<VU_CRM_AgentSchedule>) 
							DBOperations.getData(appContext, 
												"VU_CRM_AgentSchedules", 
												null, 
												whereCondition, 
												orderBy, 
												null, 
												VU_CRM_AgentSchedule.class, 
												db);
			
			if (_localTxn) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			// Inside a caller-owned transaction the failure goes back to the caller
			if (!_localTxn) {
				throw rethrow$(e);
			}
		} finally {
			if (db != null && _localTxn) {
				DBOperations.endTransaction(db);
			}
		}
		
		// Returning
		if (dataList != null && !dataList.isEmpty()) {
			return dataList;
		}
		else {
			// An empty result is returned as null, the same value a failed local read yields.
			return null;
		}
	}
	
	
	/**
	 * @description	Get Web FeedbackID
	 */
	public static int getWebFeedbackID(Activity currentActivity, String feedbackID) {
		StringBuilder sbQuery = new StringBuilder();
		
		// Preparing query
		sbQuery.append("SELECT WebFeedbackID ");
		sbQuery.append("FROM CRM_Feedback ");
		sbQuery.append("WHERE FeedbackID = ");
		sbQuery.append("'");
		// Single quotes are doubled so the ID stays inside the SQL string literal.
		sbQuery.append(String.valueOf(feedbackID).replace("'", "''"));
		sbQuery.append("'");
		
		int WebFeedbackID = 0; String dataString = "";
		
		try {
			dataString = DBOperations.getExecuteScalar(currentActivity, sbQuery.toString(), null);
			// A missing row, an empty value or an error all give 0.
			if (!ValidationHelper.isNullOrEmpty(dataString)) {
				WebFeedbackID = ValueFormatter.convertToInt(dataString);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		// Returning...
		return WebFeedbackID;
	}
	
	/**
	 * @description	Get Customer Details
	 */
	public static VU_CRM_Customer getCustomerDetails(Context appContext, String customerID) {
		ArrayList<VU_CRM_Customer> dataList = null;
		
		try {
			// No transaction is opened here; null is passed as the database handle.
			dataList = (ArrayList<VU_CRM_Customer>) 
							DBOperations.getData(appContext, 
									"VU_CRM_Customers", 
									null, 
									"CustomerID='" + String.valueOf(customerID).replace("'", "''") + "'", 
									null, 
									null, 
									VU_CRM_Customer.class, 
									null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		// Only the first matching row is returned; null means no match or a failed read.
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}
	/**
	 * @description	Get Customer Details for Receipts
	 */
	public static VU_CRM_CustomerReceipt getCustomerDetailsReceipt(Context appContext, String customerID) {
		ArrayList<VU_CRM_CustomerReceipt> dataList = null;
		
		try {
			dataList = (ArrayList<VU_CRM_CustomerReceipt>) 
					DBOperations.getData(appContext, 
							"VU_CRM_CustomerForReceipt", 
							null, 
							"CustomerID='" + String.valueOf(customerID).replace("'", "''") + "'", 
							null, 
							null, 
							VU_CRM_CustomerReceipt.class, 
							null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		// Only the first matching row is returned; null means no match or a failed read.
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}

	
	public static VU_CRM_CustomerReceipt getCustomerDetailsReceiptForHomeDelivery(Context appContext, String customerID,String salOrdId) {
		ArrayList<VU_CRM_CustomerReceipt> dataList = null;
		
		
		try {
			
			// The WHERE filter on O.SalesOrderNo turns the LEFT JOIN to SAL_SalesOrders into a
			// match requirement, so null is returned unless that order number belongs to this
			// customer. CompleteAddress puts a comma after each non-empty part and leaves empty
			// parts out, in the order door, street, delivery area, state, city, zip; door "12",
			// street empty, area "North", state "S", city "C", zip "600001" gives
			// "12,North,S,C,600001". CustomerName is first and last name for B2C and the
			// organization otherwise.
			String qry="SELECT" +
					" CRM_Customers.*," +
					"(CASE WHEN BusinessType='B2C' THEN IFNULL(FirstName,'') ||' '|| IFNULL(LastName,'') ELSE IFNULL(Organization,'') END) AS CustomerName,\n"+
					"(CASE WHEN BusinessType = 'B2C' THEN Mobile ELSE Phone END) AS ContactNo,"+
					"CRM_LoyaltyTypes.LoyaltyType," +
					"IFNULL(CRM_LoyaltyTypes.DiscountRuleID,'') AS DiscountRuleID,\n" +
					"(CASE IFNULL(CRM_Customers.DoorNo,'') WHEN  ''  THEN '' ELSE   CRM_Customers.DoorNo||','  END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.StreetName,'') WHEN  ''  THEN '' ELSE CRM_Customers.StreetName||','  END ) ||\n" +
					"(CASE IFNULL(O.DeliveryArea,'') WHEN  ''  THEN '' ELSE O.DeliveryArea||','  END ) ||\n" +
					"(CASE IFNULL(COM_StateMaster.State,'') WHEN '' THEN '' ELSE COM_StateMaster.State||',' END ) ||\n" +
					"(CASE IFNULL(COM_CityMaster.City,'') WHEN '' THEN '' ELSE COM_CityMaster.City||',' END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.ZipCode,'') WHEN  ''  THEN '' ELSE CRM_Customers.ZipCode END ) AS CompleteAddress,\n" +
					"COM_StateMaster.[State],COM_CityMaster.City,COM_StateMaster.StateCode,COM_ZoneMaster.Zone AS Zone\n"+
					"FROM CRM_Customers\n"+
					"LEFT OUTER JOIN CRM_LoyaltyTypes ON CRM_LoyaltyTypes.LoyaltyTypeID = CRM_Customers.LoyaltyTypeID\n"+
					"LEFT OUTER JOIN COM_StateMaster ON COM_StateMaster.StateID = CRM_Customers.StateID\n"+
					"LEFT OUTER JOIN COM_CityMaster ON COM_CityMaster.CityID = CRM_Customers.CityID\n"+
					"LEFT OUTER JOIN COM_ZoneMaster ON COM_ZoneMaster.ZoneID = CRM_Customers.ZoneID\n"+
					"LEFT OUTER JOIN  SAL_SalesOrders AS O ON  CRM_Customers.CustomerID = O.CustomerID "+
					"\n\n Where CRM_Customers.CustomerID = '"+String.valueOf(customerID).replace("'", "''")+"' AND O.SalesOrderNo='"+String.valueOf(salOrdId).replace("'", "''")+"'";
					
					// If several rows match, only the first is returned.
					dataList = BL_Common.getList(qry, VU_CRM_CustomerReceipt.class, null);
					
					
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}
	
	
	public static VU_CRM_CustomerReceipt getCustomerDetailsReceiptForHomeDeliveryForInvoice(Context appContext, String customerID,String salOrdId) {
		ArrayList<VU_CRM_CustomerReceipt> dataList = null;
		
		
		try {
			
			// Same query as the sales order variant, but joined to SAL_SalesInvoices, with
			// salOrdId matched against SalesInvoiceNo. The WHERE filter on O.SalesInvoiceNo means
			// null is returned unless that invoice belongs to this customer.
			String qry="SELECT" +
					" CRM_Customers.*," +
					"(CASE WHEN BusinessType='B2C' THEN IFNULL(FirstName,'') ||' '|| IFNULL(LastName,'') ELSE IFNULL(Organization,'') END) AS CustomerName,\n"+
					"(CASE WHEN BusinessType = 'B2C' THEN Mobile ELSE Phone END) AS ContactNo,"+
					"CRM_LoyaltyTypes.LoyaltyType," +
					"IFNULL(CRM_LoyaltyTypes.DiscountRuleID,'') AS DiscountRuleID,\n" +
					"(CASE IFNULL(CRM_Customers.DoorNo,'') WHEN  ''  THEN '' ELSE   CRM_Customers.DoorNo||','  END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.StreetName,'') WHEN  ''  THEN '' ELSE CRM_Customers.StreetName||','  END ) ||\n" +
					"(CASE IFNULL(O.DeliveryArea,'') WHEN  ''  THEN '' ELSE O.DeliveryArea||','  END ) ||\n" +
					"(CASE IFNULL(COM_StateMaster.State,'') WHEN '' THEN '' ELSE COM_StateMaster.State||',' END ) ||\n" +
					"(CASE IFNULL(COM_CityMaster.City,'') WHEN '' THEN '' ELSE COM_CityMaster.City||',' END ) ||\n" +
					"(CASE IFNULL(CRM_Customers.ZipCode,'') WHEN  ''  THEN '' ELSE CRM_Customers.ZipCode END ) AS CompleteAddress,\n" +
					"COM_StateMaster.[State],COM_CityMaster.City,COM_StateMaster.StateCode,COM_ZoneMaster.Zone AS Zone\n"+
					"FROM CRM_Customers\n"+
					"LEFT OUTER JOIN CRM_LoyaltyTypes ON CRM_LoyaltyTypes.LoyaltyTypeID = CRM_Customers.LoyaltyTypeID\n"+
					"LEFT OUTER JOIN COM_StateMaster ON COM_StateMaster.StateID = CRM_Customers.StateID\n"+
					"LEFT OUTER JOIN COM_CityMaster ON COM_CityMaster.CityID = CRM_Customers.CityID\n"+
					"LEFT OUTER JOIN COM_ZoneMaster ON COM_ZoneMaster.ZoneID = CRM_Customers.ZoneID\n"+
					"LEFT OUTER JOIN  SAL_SalesInvoices AS O ON  CRM_Customers.CustomerID = O.CustomerID "+
					"\n\n Where CRM_Customers.CustomerID = '"+String.valueOf(customerID).replace("'", "''")+"' AND O.SalesInvoiceNo='"+String.valueOf(salOrdId).replace("'", "''")+"'";
					
					dataList = BL_Common.getList(qry, VU_CRM_CustomerReceipt.class, null);
					
					
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		
		if (dataList != null && !dataList.isEmpty()) {
			return dataList.get(0);
		}
		
		// Returning...
		return null;
	}
	
	
	
	
}
