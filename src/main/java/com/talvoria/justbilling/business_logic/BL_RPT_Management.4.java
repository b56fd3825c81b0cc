package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.ProductSummaryReportData;
import com.talvoria.justbilling.orm.SAL_ReturnInward;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_RPT_ACC_TopExpenses;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Date;

/*
 * The same database connection is passed all the way down the call stack (nested method calls).
 * The method will not commit or rollback the transaction if the database connection was provided by the caller and not by itself (if database == null).
 * In other words, commit, rollback or any other termination action on the transaction is done only in the method that created the database connection.
 * The basic principle to follow is: 
 * 			- the same method that begins the transaction should end it.
 */
public class BL_RPT_Management {
	public static SAL_ReturnInward getEODSalesReturns(String startDate, String endDate,
			String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		SQLiteDatabase db = database;
		SAL_ReturnInward data = new SAL_ReturnInward();
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			String sql = "";
			sql = "SELECT SUM(IFNULL(SAL_ReturnInwards.SubTotal,0)) AS SubTotal, SUM(IFNULL(SAL_ReturnInwards.DiscountOnTotalRecovered, 0)) AS DiscountOnTotalRecovered, SUM(IFNULL(SAL_ReturnInwards.TaxRefund1, 0)) + " +
					"SUM(IFNULL(SAL_ReturnInwards.TaxRefund2, 0))+  SUM(IFNULL(SAL_ReturnInwards.TaxRefund3, 0)) AS ItemTaxRefund, SUM(IFNULL( SAL_ReturnInwards.NetPayable,0)) AS NetPayable, "
				  + " SUM(Depreciation) AS Depreciation,  SUM( IFNULL(SAL_ReturnInwards.Rounding, 0)) * (-1) Rounding,SUM(IFNULL(SAL_ReturnInwards.OnAccountAmount, 0)) AS OnAccountAmount  FROM SAL_ReturnInwards "
				  + " WHERE  SAL_ReturnInwards.ReturnInwardDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate) + " AND  " + DatabaseUtils.sqlEscapeString(endDate) + " ";
	        sql += !ValidationHelper.isNullOrEmpty(createdUser) ? " AND " + createdUser : createdUser;
		    data = (SAL_ReturnInward)DBOperations.executeSQL(context, sql, SAL_ReturnInward.class, db).get(0);

		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		return data;
	}
	
	public static ArrayList<VU_SAL_ReturnInwardLine> getEODSalesReturnLines(String startDate, String endDate,
			String createdUser, SQLiteDatabase database) {
		Context context = JustBillingApplication.instance().getApplicationContext();
		SQLiteDatabase db = database;
		ArrayList<VU_SAL_ReturnInwardLine> data = new ArrayList<VU_SAL_ReturnInwardLine>();
		
	try {
		if (database == null) {
			db = DBManagement.getInstance(context).getWritableDatabase();
		    DBOperations.beginTransaction(db);
		}
		  String sql = "SELECT ProductCode,Product, SUM(TotalQuantity) AS Quantity, SUM(DiscountRecovered) AS DiscountRecovered,"
		 			+ " SUM(TaxRefund) AS LineTax1, SUM(RetunPrice) AS ReturnAmount \n"
		 			+ "FROM(\n"
		 			+ "SELECT L.ProductCode, P.Product, (CAST(L.Quantity AS DECIMAL(20, 3))) AS [TotalQuantity],"
		 			+ " (CAST(L.DiscountRecovered AS DECIMAL(20, 2))) AS [DiscountRecovered],"
		 			+ " (CAST(L.LineTax1 AS DECIMAL(20, 2))) + (CAST(L.LineTax2 AS DECIMAL(20, 2)))+ (CAST(L.LineTax3 AS DECIMAL(20, 2))) AS [TaxRefund],"
		 			+ " CASE WHEN I.TaxInclusive='Y' THEN (IFNULL(L.UnitPrice,0)* IFNULL(L.Quantity,0)) -(CAST(L.LineTax1 AS DECIMAL(20, 2)))-(CAST(L.LineTax2 AS DECIMAL(20, 2)))-(CAST(L.LineTax3 AS DECIMAL(20, 2)))"
		 			+ " ELSE  (IFNULL(L.UnitPrice,0)* IFNULL(L.Quantity,0)) END AS RetunPrice \n"
		 			+ "FROM SAL_ReturnInwardLines AS L\n"
					+ "INNER JOIN SAL_ReturnInwards AS H ON L.ReturnInwardNo = H.ReturnInwardNo\n"
					+ "INNER JOIN INV_Products AS P ON L.ProductCode = P.ProductCode\n"
					+ "LEFT OUTER JOIN SAL_SalesInvoiceLines AS I ON H.SalesInvoiceNo = I.SalesInvoiceNo AND L.ProductCode=I.ProductCode AND IFNULL(L.VariantCode,'') = IFNULL(I.VariantCode,'')\n"
					+ "WHERE  H.ReturnInwardDate BETWEEN" 
					+ " " + DatabaseUtils.sqlEscapeString(startDate) + " AND  " + DatabaseUtils.sqlEscapeString(endDate) + " ";
		       sql +=  !ValidationHelper.isNullOrEmpty(createdUser) ? " AND L." + createdUser : createdUser;
		       sql +=  ")  AS ReturnInwardLines" 
		           + " GROUP BY ProductCode,Product";
		       data = DBOperations.executeSQL(context, sql, VU_SAL_ReturnInwardLine.class, db);
	    if (database == null) {
		    DBOperations.setTransactionSuccessful(db);
	    }
	} catch (Exception ex) {
        LogHelper.writeLog(ex, null);
	} finally {
		if (database == null && db != null) {
		    DBOperations.endTransaction(db);
		}
	}
	return data;
	}

	public static ArrayList<SAL_SalesInvoice> getRptSalesInvoiceData4Report(Context context, String startDate, String endDate, SQLiteDatabase database){
		ArrayList<SAL_SalesInvoice> data = null;
		SQLiteDatabase db = database;
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			String whereClause = "CreatedDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate + " 00:00:00") + " AND " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59");
			data = (ArrayList<SAL_SalesInvoice>)DBOperations.getData(context, "SAL_SalesInvoices", null, whereClause, null, null , SAL_SalesInvoice.class, db);
		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);

			if (database != null) {
			    throw ex;
			}
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		
		return data;
	}
	public static ArrayList<SAL_ReturnInward> getRptSalesReturnData4Report(Context context, String startDate, String endDate, SQLiteDatabase database){
		ArrayList<SAL_ReturnInward> data = null;
		SQLiteDatabase db = database;
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			String whereClause = "CreatedDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate + " 00:00:00") + " AND " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59");
			data = (ArrayList<SAL_ReturnInward>)DBOperations.getData(context, "SAL_ReturnInwards", null, whereClause, null, null , SAL_ReturnInward.class, db);
		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);

			if (database != null) {
			    throw ex;
			}
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		
		return data;
	}

	public static ArrayList<ProductSummaryReportData> getRptProductSummaryReportByAgentData(Context context, String AgentID,Date startDate,Date endDate) {
		String startDate2 = ValueFormatter.formatDateTime(startDate);
		String endDate2 = ValueFormatter.formatDateTime(endDate);
		Log.e("from"+startDate2,"to"+endDate2);
		
		String sql = "SELECT InvoiceDate,ProductCode,Product,COUNT(SalesInvoiceNo) AS NoOfInvoices,SUM(Quantity) AS Quantity,SUM(IFNULL(LineDiscount,0)) AS TotalDiscount, SUM(IFNULL(LineTax1,0)) AS Tax1, SUM(IFNULL(LineTax2,0)) AS Tax2, SUM(IFNULL(LineTax3,0)) AS Tax3,SUM(ExtendedPrice) AS TotalAmount "
					+ "FROM (SELECT InvoiceDate AS InvoiceDate,SalesInvoiceNo,ProductCode,(CASE WHEN IFNULL(Variant,'')='' THEN Product ELSE (Product||'-'||Variant) END) AS Product,"
					+ "SUM(CAST(Quantity AS DECIMAL(20,3))) AS Quantity,SUM(CAST(LineDiscount AS DECIMAL(20,2))) AS [LineDiscount],SUM(CAST(LineTax1 AS DECIMAL(20,2))) as [LineTax1],sum(CAST(LineTax2 AS DECIMAL(20,2))) AS [LineTax2],SUM(CAST(LineTax3 AS DECIMAL(20,2)))"
					+ " AS [LineTax3], SUM(CAST(ExtendedPrice AS DECIMAL(20,3))) AS ExtendedPrice FROM VU_RPT_PaymentSummaryByAgent WHERE NOT PartnerID IS NULL AND StatusCode <> 'SAL_SalesHeaderLines.Cancelled'"
					+ " AND VU_RPT_PaymentSummaryByAgent.SalesInvoiceNo NOT IN (SELECT VU_SAL_SalesInvoices.SalesInvoiceNo FROM VU_SAL_SalesInvoices \n"
					+ " WHERE VU_SAL_SalesInvoices.StatusCode NOT IN ('SAL_SalesInvoices.InvoiceDispatchedPaymentDue','SAL_SalesInvoices.PaymentDoneCompleted','SAL_SalesInvoices.Completed')"
					+ " AND VU_RPT_PaymentSummaryByAgent.SalesInvoiceNo = VU_SAL_SalesInvoices.SalesInvoiceNo)"
					+ " AND VU_RPT_PaymentSummaryByAgent.PartnerID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AgentID)) + " "
					+ "AND Date(InvoiceDate) BETWEEN " + DatabaseUtils.sqlEscapeString(String.valueOf(startDate2)) + " and " + DatabaseUtils.sqlEscapeString(String.valueOf(endDate2)) + " GROUP BY DATE(InvoiceDate),SalesInvoiceNo,ProductCode,Product,IFNULL(Variant,'')) SalesByCategory" 
					+ " WHERE SalesByCategory.Quantity<>0"
					+ " GROUP BY DATE(InvoiceDate),ProductCode,Product";
			
			ArrayList<ProductSummaryReportData> data = (ArrayList<ProductSummaryReportData>)DBOperations.executeSQL(context, sql, ProductSummaryReportData.class, null);
			return data;
	}

	public static ArrayList<VU_RPT_ACC_TopExpenses> getRptTopExpenseData4Graph(Context context, 
			String startDate, String endDate, SQLiteDatabase database) {
		ArrayList<VU_RPT_ACC_TopExpenses> data = null;
		SQLiteDatabase db = database;
		try {
			if (database == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
			    DBOperations.beginTransaction(db);
			}
			String sql = "SELECT Ledger, SUM(NetPayable) As ExpenseAmount, COUNT(1) AS [Count]" +
						 "\nFROM VU_ACC_OperatingExpenses" + 
						 "\nWHERE ExpenseDate BETWEEN " + DatabaseUtils.sqlEscapeString(startDate + " 00:00:00") +
						 " AND " + DatabaseUtils.sqlEscapeString(endDate + " 23:59:59") + 
						 "\nGROUP BY Ledger" + 
						 "\nORDER BY SUM(NetPayable) DESC" + 
						 "\nLIMIT 10";

			data = DBOperations.executeSQL(context, sql, VU_RPT_ACC_TopExpenses.class, null);
		    if (database == null) {
			    DBOperations.setTransactionSuccessful(db);
		    }
		} catch (Exception ex) {
            LogHelper.writeLog(ex, null);

			if (database != null) {
			    throw ex;
			}
		} finally {
			if (database == null && db != null) {
			    DBOperations.endTransaction(db);
			}
		}
		
		return data;
	}
}
