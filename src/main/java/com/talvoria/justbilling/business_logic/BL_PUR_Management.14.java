/*
 * Reads purchase-side product lists and supplier records from the local SQLite database. Every
 * method follows one pattern. When given a database, it uses that database and lets any failure
 * propagate. When given null, it opens a writable database, wraps the read in its own transaction,
 * logs and swallows any exception, and returns null. The product methods first get the supplier's
 * product count: a non-zero count restricts the query to the supplier view, and zero offers the
 * whole price list. Text values are spliced into SQL after doubling single quotes.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_Supplier;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

public class BL_PUR_Management 
{
    /**
     * Builds a WHERE clause from the price list, optional categories and search text, and pages
     * through results with limitRows and fromRow. The selected columns add constant discount
     * fields to each row: a null rule, a null name and a zero percentage.
     */
    public static ArrayList<VU_INV_ProductForBilling> getPurchaseProducts(String categoryID, Context context, int priceListID, String supplierID,
                                                                          String searchText, String configurableProductID, String orderBy, int limitRows, int fromRow, SQLiteDatabase db)
    {
    	ArrayList<VU_INV_ProductForBilling> arrProduct = null;
    	SQLiteDatabase database = db;
    	
    	try
    	{    	
    		// A null db means this method owns the transaction. A caller-supplied database is
    		// never committed or ended here.
    		if(database == null)
    		{
    			database = DBManagement.getInstance(context).getWritableDatabase();
        		DBOperations.beginTransaction(database);
    		}
    		
    		// A count of zero switches to the unfiltered price-list view in the else branch.
    		int supplierProductCount = getProductCount4Supplier(context, supplierID);
    		
	    	String condition = "";
	    	String categoryCondition = "";
	    	// Null, empty, -1 and 0 all mean no category filter. A '#'-separated list becomes an
	    	// OR group: for example, "3#7" yields AND (CategoryID = '3' OR CategoryID = '7').
	    	if(!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("-1") && !categoryID.equals("0"))            
	        {
	    		if(categoryID.contains("#"))
	    		{
	    			String[] strArr = categoryID.split("#");

	    			for(int i=0; i<strArr.length; i++)
	    			{
	    				if(i == 0)
	    					categoryCondition = " AND (CategoryID = '" + escapeLiteral(strArr[i]) + "'";
	    				else
	    					categoryCondition += " OR CategoryID = '" + escapeLiteral(strArr[i]) + "'";
	    			}

	    			categoryCondition += ")";
	    		}
	    		else
	    		{
	    			categoryCondition = " AND CategoryID = '" + escapeLiteral(categoryID) + "'";
	    		}
	        }
	    	
	    	String groupBy = "ProductCode, PriceListID";
	    	
	    	if(supplierProductCount != 0)
	    	{
	    		// PriceListID is an int, so it is concatenated unquoted. SupplierID and the
	    		// category values are quoted after escaping.
	    		condition = "Active='Y' AND PriceListID ="+priceListID + " AND SupplierID = '"+escapeLiteral(supplierID)+"'" + categoryCondition;
		        
		        // In the supplier branch the search text must equal the product code exactly,
		        // unlike the LIKE match on code or name in the other branch.
		        if(!ValidationHelper.isNullOrEmpty(searchText))
		        {
		            condition += " AND ProductCode='" + searchText.replace("'", "''") + "'";
		        }
		        
		        // A configurable product id adds VariantCode to the grouping, so each variant
		        // stays a separate row instead of collapsing into one row per code and price list.
		        if(!ValidationHelper.isNullOrEmpty(configurableProductID))
		        {
		            groupBy = "ProductCode,VariantCode,PriceListID ";
		        }
		        
				arrProduct = (ArrayList<VU_INV_ProductForBilling>)DBOperations.getData(context, "VU_PUR_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
		            condition, orderBy, groupBy, limitRows, fromRow, VU_INV_ProductForBilling.class,database);
	    	}
	    	else
	    	{
	    		// Supplier has no products assigned: offer all non-manufactured products of the price list
	    		condition = "Active='Y' AND PriceListID ="+priceListID + categoryCondition;
		        
	    		if(!ValidationHelper.isNullOrEmpty(searchText))
		        {
		            condition = condition.concat(" AND ( ProductCode LIKE '%" + searchText.replace("'", "''")
		                    + "%' OR Product LIKE '%" + searchText.replace("'", "''") + "%')");
		        }
	    		
	    		// The IS NULL test is needed because in SQL a NULL ProcurementMethodCode makes !=
	    		// 'MAKE' unknown, which would drop those products.
	    		condition += " AND (ProcurementMethodCode != 'MAKE' OR ProcurementMethodCode IS NULL)";
	    		
		        if(!ValidationHelper.isNullOrEmpty(configurableProductID))
		        {
		            groupBy = "ProductCode,VariantCode,PriceListID ";
		        }
		        
	    		arrProduct = (ArrayList<VU_INV_ProductForBilling>)DBOperations.getData(context, "VU_INV_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
			            condition, orderBy, groupBy, limitRows, fromRow, VU_INV_ProductForBilling.class, database);
	    	}
    		
    		// Only a transaction opened here is marked successful.
    		if(db == null)
    			DBOperations.setTransactionSuccessful(database);
    	}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
    		
    		// With a caller database the error is rethrown so the caller can abandon its own
    		// transaction. Otherwise the method returns whatever arrProduct held, null unless the
    		// query had already finished.
    		if(db != null)
    			throw e;
    	}
    	finally
    	{
    		// database is still null if opening it threw, so endTransaction is skipped in that
    		// case.
    		if(db == null && database != null)
    			DBOperations.endTransaction(database);
    	}
        return arrProduct;
    }
    
    /**
     * Quick search that always returns at most the first 50 rows from offset 0, with no ordering.
     * Unlike getPurchaseProducts, both branches match code or name with LIKE: for example, "ab"
     * finds any product whose code or name contains ab.
     */
    public static ArrayList<VU_INV_ProductForBilling> getPurchaseProductsSearch(Context context, int priceListID, String supplierID,
            String searchText, SQLiteDatabase db)
    {
		ArrayList<VU_INV_ProductForBilling> arrProduct = null;
		SQLiteDatabase database = db;
		// Records whether the transaction was opened here. It is always equal to db == null, which
		// the catch and finally blocks test instead.
		boolean dbcreatedhere = false;
		
		try
		{    	
			if(database == null)
			{
				database = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(database);
				dbcreatedhere = true;
			}
			
			int supplierProductCount = getProductCount4Supplier(context, supplierID);
	        String selection;
	       	String orderBy = null, groupBy=null;
	       	
	        if(supplierProductCount != 0)
	        {
	            selection = "Active='Y' AND PriceListID ="+priceListID + " AND SupplierID = '" +escapeLiteral(supplierID)+"'";
	            if(!ValidationHelper.isNullOrEmpty(searchText))
	            {
	                selection = selection.concat(" AND ( ProductCode LIKE '%" + searchText.replace("'", "''")
	                        + "%' OR Product LIKE '%" + searchText.replace("'", "''") + "%')");
	            }
	            arrProduct = (ArrayList<VU_INV_ProductForBilling>)DBOperations.getData(context, "VU_PUR_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
	                    selection, orderBy, groupBy, 50, 0, VU_INV_ProductForBilling.class, database);
	        }
	        else
	        {
	            // Supplier has no products assigned: search all products of the price list
	            selection = "Active='Y' AND PriceListID ="+priceListID;
	            if(!ValidationHelper.isNullOrEmpty(searchText))
	            {
	                selection = selection.concat(" AND ( ProductCode LIKE '%" + searchText.replace("'", "''")
	                        + "%' OR Product LIKE '%" + searchText.replace("'", "''") + "%')");
	            }
	            // Collapses the all-products result to one row per ProductCode and PriceListID.
	            // The HAVING clause keeps every group, since each group has at least one row.
	            groupBy =" ProductCode,PriceListID HAVING COUNT(*) >= 1";
	            arrProduct = (ArrayList<VU_INV_ProductForBilling>)DBOperations.getData(context, "VU_INV_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
	                    selection, orderBy, groupBy, 50, 0, VU_INV_ProductForBilling.class,database);
	        }

	        if(dbcreatedhere)
	        	DBOperations.setTransactionSuccessful(database);
	        
		}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
			
			if(db != null)
				throw e;
		}
		finally
		{
			if(db == null && database != null)
				DBOperations.endTransaction(database);
		}
    
        return arrProduct;
    }
    
    /**
     * Returns PUR_Supplier rows matching the caller's raw selection and sortOrder. The selection
     * is used as given, so quoting any values inside it is the caller's job.
     */
    public static ArrayList<PUR_Supplier> getSupplierDetails(Context context, String selection, String sortOrder, SQLiteDatabase db)
    {        
		ArrayList<PUR_Supplier> compList = null;
    	SQLiteDatabase database = db;
    	boolean dbcreatedhere = false;
		
		try
    	{
    		if(database == null)
    		{
    			database = DBManagement.getInstance(context).getWritableDatabase();
        		DBOperations.beginTransaction(database);
        		dbcreatedhere = true;
    		}
       
    		compList = (ArrayList<PUR_Supplier>)DBOperations.getData(context, "PUR_Suppliers", null, selection, sortOrder, null, PUR_Supplier.class, database);
    		
    		if(dbcreatedhere)
    			DBOperations.setTransactionSuccessful(database);
    		
    	}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
        	
        	if(db != null)
        		throw e;
    	}
    	finally
    	{
    		if(db == null && database != null)
    			DBOperations.endTransaction(database);
    	}
    	
        return compList;
    }
    
    /**
     * Runs the same PUR_Suppliers query as getSupplierDetails but maps each row to
     * VU_PUR_Supplier, with the same transaction and error handling.
     */
    public static ArrayList<VU_PUR_Supplier> getSupplierDetailsforUpload(Context context, String selection, String sortOrder, SQLiteDatabase db)
    {        
		ArrayList<VU_PUR_Supplier> compList = null;
    	SQLiteDatabase database = db;
    	boolean dbcreatedhere = false;
		
		try
    	{
    		if(database == null)
    		{
    			database = DBManagement.getInstance(context).getWritableDatabase();
        		DBOperations.beginTransaction(database);
        		dbcreatedhere = true;
    		}
       
    		compList = (ArrayList<VU_PUR_Supplier>) DBOperations.getData(context, "PUR_Suppliers", null, selection, sortOrder, null, VU_PUR_Supplier.class, database);
    		
    		if(dbcreatedhere)
    			DBOperations.setTransactionSuccessful(database);
    		
    	}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
        	
        	if(db != null)
        		throw e;
    	}
    	finally
    	{
    		if(db == null && database != null)
    			DBOperations.endTransaction(database);
    	}
    	
        return compList;
    }
    
    /**
     * Doubles every single quote so a value can sit inside a '...' SQL literal: for example,
     * O'Neil becomes O''Neil. Null passes through unchanged.
     */
    private static String escapeLiteral(String value)
    {
    	return value == null ? null : value.replace("'", "''");
    }
}
