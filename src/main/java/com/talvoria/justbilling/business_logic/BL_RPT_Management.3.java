package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.TaxSummary;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLinesReceipt;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrderLineReceipts;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

public class BL_RPT_Management {

	public static ArrayList<VU_SAL_SalesOrderLineReceipts> getSalesReportOrderLines(Context context, String salesOrderNo) {
		ArrayList<VU_SAL_SalesOrderLineReceipts> data = null;
		try {
			String column = "ProductCode,(CASE WHEN IFNULL(Variant,'')='' THEN Product ELSE (Product||'-'||Variant) END) AS Product," +
					"IFNULL(VariantCode,'') AS VariantCode,IFNULL(Variant,'') AS Variant,IFNULL(HSNCode,'') AS HSNCode,OrderDate,Unit,Quantity,MaxRetailPrice,UnitPrice,LinePrice," +
                    "ExtendedPrice,DiscountName,DiscountName2,DiscountName3,Percentage,Percentage2,Percentage3, IFNULL(LineTax1,0) AS LineTax1, IFNULL(LineTax2,0) AS LineTax2, IFNULL(LineTax3,0) AS LineTax3, IFNULL(LineDiscount,0) as LineDiscount, " +
                    "IFNULL(DepartmentID,'') AS DepartmentID, IFNULL(Department,'') AS Department,IFNULL(Tax1ID,'') AS Tax1ID,IFNULL(Tax1Name,'') AS Tax1Name," +
                    "IFNULL(Tax1Rate,0) AS Tax1Rate,IFNULL(Tax2ID,'') AS Tax2ID,IFNULL(Tax2Name,'') AS Tax2Name,IFNULL(Tax2Rate,0) AS Tax2Rate," +
                    "IFNULL(Tax3ID,'') AS Tax3ID,IFNULL(Tax3Name,'') AS Tax3Name,IFNULL(Tax3Rate,0) AS Tax3Rate,LineStateIDOfSupply,LineTaxGroupID ,Remarks," +
					"Tax1GLCode,Tax2GLCode,Tax3GLCode,ProductPartnerID,Category AS CateGory";
			// quotes in the value are doubled so it stays inside the SQL literal
			String safeSalesOrderNo = salesOrderNo == null ? null : salesOrderNo.replace("'", "''");
			String where = "SalesOrderNo='"+safeSalesOrderNo+"' AND StatusCode <> '"+StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue()+"'";

			data = (ArrayList<VU_SAL_SalesOrderLineReceipts>) DBOperations.getData(context, "VU_SAL_SalesOrderLineReceipts", column, where, null, null, VU_SAL_SalesOrderLineReceipts.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	public static ArrayList<ACC_PaymentLine> getEODSalesInvoicePaymentLines(String fromDate, String toDate, String createdUser,SQLiteDatabase database ) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		ArrayList<ACC_PaymentLine> data = new ArrayList<>();
		SQLiteDatabase localdatabase = null;
		try {
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}

			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			String sql = "SELECT PaymentModeCode, SUM(TransactionAmount) AS TransactionAmount " +
					"FROM VU_ACC_PaymentLinesForInvoice WHERE TransactionDate BETWEEN   '" + fromDate + "' AND '" + toDate + "' AND TransactionTypeCode='INVOICE' "
					+ ((!ValidationHelper.isNullOrEmpty(createdUser))  ? (" AND " + createdUser) : createdUser)
					+ " GROUP BY PaymentModeCode";
			data = (ArrayList<ACC_PaymentLine>) DBOperations.executeSQL(context, sql, ACC_PaymentLine.class,localdatabase);
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return data;
	}

	public static ArrayList<VU_SAL_SalesInvoiceLinesReceipt> getRptSalesReceiptInvoiceLines(Context context, String salesInvoiceNo) {
		ArrayList<VU_SAL_SalesInvoiceLinesReceipt> data = null;
		try {
			String column = "*, SUM(Quantity) AS Quantity, SUM(LinePrice) AS LinePrice, SUM(ExtendedPrice) AS ExtendedPrice,Category As CateGory";
			// quotes in the value are doubled so it stays inside the SQL literal
			String safeSalesInvoiceNo = salesInvoiceNo == null ? null : salesInvoiceNo.replace("'", "''");
			String where = "SalesInvoiceNo = '" + safeSalesInvoiceNo + "' AND StatusCode <> '" + StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue()+"'";
			String groupBy = "ProductCode,VariantCode, UnitPrice, Tax1ID, Tax2ID, Tax3ID, DiscountRuleID";
			data = (ArrayList<VU_SAL_SalesInvoiceLinesReceipt>) DBOperations.getData(context, "VU_SAL_SalesInvoiceLineReceipt", column, where, null, groupBy, VU_SAL_SalesInvoiceLinesReceipt.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	public static int getEODNumberOfSalesInvoices(String fromDate, String toDate, String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		int count = 0;
		SQLiteDatabase localdatabase = null;
		try {
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}
			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			String sql = "SELECT COUNT(SalesInvoiceNo) FROM SAL_SalesInvoices WHERE InvoiceDate BETWEEN '" + fromDate + "' AND '" + toDate + "' AND StatusCode <> 'SAL_SalesInvoices.Hold'"
					+ ((!ValidationHelper.isNullOrEmpty(createdUser))  ? (" AND " + createdUser) : createdUser);
			count = Integer.parseInt(DBOperations.getExecuteScalar(context, sql,localdatabase ));
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return count;
	}
	
	public static ArrayList<SYS_ApplicationPreference> getSystemApplicationPreferences(Context context) {
		ArrayList<SYS_ApplicationPreference> data = null;
		try {
			String where = "ParameterCode IN ('Organization','BranchName', 'ORG_TINNo','ORG_VAT','ORG_ServiceTaxNo','ORG_GSTNo','Website','ORG_CompleteAddress','ORG_Email','ORG_Phone','ORG_SecondaryPhone','UpcomingOffer')";
			data = (ArrayList<SYS_ApplicationPreference>) DBOperations.getData(context, "SYS_ApplicationPreferences", null, where, "ParameterCode", null, SYS_ApplicationPreference.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	public static ArrayList<VU_SAL_SalesInvoiceLine> getEODSalesInvoiceLines(String fromDate, String toDate, String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		ArrayList<VU_SAL_SalesInvoiceLine> data = new ArrayList<>();
		SQLiteDatabase localdatabase = null;
		try {
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}
			String where = (ValidationHelper.isNullOrEmpty(createdUser)) ? createdUser : (" AND L."+createdUser);
			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			
			String sql = "SELECT ProductCode, Product, SUM(TotalQuantity) AS Quantity, SUM(LineDiscount) AS LineDiscount, SUM(LineTax) AS LineTax, SUM(LinePrice) AS LinePrice \n" + 
					"FROM ( \n" + 
					"SELECT L.ProductCode ,P.Product, CAST(L.Quantity AS DECIMAL(20, 3)) AS [TotalQuantity], CAST(L.LineDiscount AS DECIMAL(20, 2)) AS [LineDiscount], \n" + 
					"CAST(L.LineTax1 AS DECIMAL(20, 2)) +CAST(L.LineTax2 AS DECIMAL(20, 2)) + CAST(L.LineTax3 AS DECIMAL(20, 2)) AS [LineTax], \n" + 
					"CASE WHEN TaxInclusive='Y' THEN (IFNULL(UnitPrice,0)*IFNULL(Quantity,0)) -(CAST(LineTax1 AS DECIMAL(20, 2)))-(CAST(LineTax2 AS DECIMAL(20, 2)))-(CAST(LineTax3 AS DECIMAL(20, 2))) \n" + 
					"ELSE (IFNULL(UnitPrice,0)*IFNULL(Quantity,0)) END AS LinePrice \n" + 
					"FROM SAL_SalesInvoiceLines AS L\n" + 
					"INNER JOIN SAL_SalesInvoices AS H ON L.SalesInvoiceNo = H.SalesInvoiceNo\n" + 
					"INNER JOIN INV_Products AS P ON L.ProductCode = P.ProductCode\n" +
					"WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' \n" +
					"AND H.StatusCode IN   ('"+StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue()+"','"+
					StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue()+"') " + 
					" AND H.InvoiceDate BETWEEN '"+fromDate+"' AND '"+toDate+"' " + where + ") AS InvoiceLines GROUP BY ProductCode,Product";
			
			data = (ArrayList<VU_SAL_SalesInvoiceLine>) DBOperations.executeSQL(context, sql, VU_SAL_SalesInvoiceLine.class,localdatabase);
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return data;
	}

	public static ArrayList<ACC_PaymentLine> getPaymentLinesByVoucherNo(Context context, String voucherNo) {
		ArrayList<ACC_PaymentLine> data = null;
		try {
			// quotes in the value are doubled so it stays inside the SQL literal
			String safeVoucherNo = voucherNo == null ? null : voucherNo.replace("'", "''");
			String where = "VoucherNo = '"+safeVoucherNo+"'";
			data = (ArrayList<ACC_PaymentLine>) DBOperations.getData(context, "ACC_PaymentLines", null, where, null, null, ACC_PaymentLine.class, null);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return data;
	}

	public static ArrayList<TaxSummary> getEODReturnsTaxSummary(String fromDate, String toDate, String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		ArrayList<TaxSummary> data = new ArrayList<>();
		SQLiteDatabase localdatabase = null;
		try {
			if (database == null) {
				DBManagement management = DBManagement.getInstance(context);
				localdatabase = management.getWritableDatabase();
				DBOperations.beginTransaction(localdatabase);
			}else{
				localdatabase = database;
			}
			String where = (ValidationHelper.isNullOrEmpty(createdUser)) ? createdUser : (" AND "+createdUser);
			fromDate = escapeLiteral(fromDate);
			toDate = escapeLiteral(toDate);
			
			String sql ="SELECT COM_TaxRateMaster.TaxName, TaxRates.Tax FROM(\n" + 
					"SELECT T.TaxID,IFNULL(SUM(T.Tax),0) AS Tax FROM\n" + 
					"(SELECT IFNULL(TaxRefund1,0) AS Tax, TaxID1 AS TaxID \n FROM SAL_ReturnInwards " +
					" WHERE TaxID1 IS NOT NULL AND ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					"UNION ALL\n" +
					"SELECT IFNULL(TaxRefund2,0) AS Tax, TaxID2 AS TaxID \n" + 
					"FROM SAL_ReturnInwards " +
					" WHERE TaxID2 IS NOT NULL AND ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					" UNION ALL\n" + 
					"SELECT IFNULL(TaxRefund3,0) AS Tax, TaxID3 AS TaxID \n" + 
					"FROM SAL_ReturnInwards " +
					" WHERE TaxID3 IS NOT NULL AND ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where +
					" UNION ALL\n" + 
					"SELECT  IFNULL(SAL_ReturnInwardLines.LineTax1,0) AS Tax,SAL_ReturnInwardLines.Tax1ID AS TaxID\n" + 
					"FROM SAL_ReturnInwardLines\n" + 
					"INNER JOIN SAL_ReturnInwards ON SAL_ReturnInwardLines.ReturnInwardNo = SAL_ReturnInwards.ReturnInwardNo\n" + 
					"WHERE  SAL_ReturnInwardLines.Tax1ID IS NOT NULL AND  SAL_ReturnInwards.ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					" UNION ALL\n" + 
					"SELECT  IFNULL(SAL_ReturnInwardLines.LineTax2,0) AS Tax,SAL_ReturnInwardLines.Tax2ID AS TaxID\n" + 
					"FROM SAL_ReturnInwardLines\n" + 
					"INNER JOIN SAL_ReturnInwards ON SAL_ReturnInwardLines.ReturnInwardNo = SAL_ReturnInwards.ReturnInwardNo\n" + 
					"WHERE  SAL_ReturnInwardLines.Tax2ID IS NOT NULL AND  SAL_ReturnInwards.ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					" UNION ALL\n" + 
					"SELECT  IFNULL(SAL_ReturnInwardLines.LineTax3,0) AS Tax,SAL_ReturnInwardLines.Tax3ID AS TaxID\n" + 
					"FROM SAL_ReturnInwardLines\n" + 
					"INNER JOIN SAL_ReturnInwards ON SAL_ReturnInwardLines.ReturnInwardNo = SAL_ReturnInwards.ReturnInwardNo\n" + 
					"WHERE  SAL_ReturnInwardLines.Tax3ID IS NOT NULL AND  SAL_ReturnInwards.ReturnInwardDate BETWEEN '"+fromDate+"' AND '"+toDate+"' "+where+
					") AS T GROUP BY T.TaxID\n" + 
					")AS TaxRates INNER JOIN COM_TaxRateMaster ON COM_TaxRateMaster.TaxID=TaxRates.TaxID";
			
			data = (ArrayList<TaxSummary>) DBOperations.executeSQL(context, sql, TaxSummary.class,localdatabase);
			if (database == null) {
				DBOperations.setTransactionSuccessful(localdatabase);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}finally {
			if (database == null) {
				if (localdatabase != null){
					DBOperations.endTransaction(localdatabase);
				}
			}
		}
		return data;
	}


	public static ArrayList<SAL_SalesInvoice> getMinInvoiceDate(Context context){

		ArrayList<SAL_SalesInvoice> listMinInvDate = null;

		try {
			String sql ="select MIN(InvoiceDate) AS InvoiceDate from SAL_SalesInvoices";
			listMinInvDate = (ArrayList<SAL_SalesInvoice>) DBOperations.executeSQL(context, sql, SAL_SalesInvoice.class,null);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return listMinInvDate;
	}

	// quotes in the value are doubled so it stays inside the SQL literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
