package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.InventoryAdjustment;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_Adjustment;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_InventoryStockDetail;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.INV_StockAllocation;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stock, adjustment, price list and bin location writes. Each save method takes an optional open
 * database: with null it opens its own transaction, otherwise it joins the caller's.
 */
public class BL_INV_Management {
	/**
	 * Records a move of product.getQuantity() from fromBinID to toBinID. Returns the new
	 * allocation key, or null when the store gives no key or a step throws in an owned
	 * transaction.
	 */
	public static String saveStockAllocations(Context context, InventoryAdjustment product, String fromBinID,
			String toBinID, SQLiteDatabase db) throws Exception {
		String allocationID = null;
		// Only the method that began the transaction marks it successful and ends it; a joined
		// transaction is left to the caller.
		boolean createTransaction = (db == null);
		try {
			if (db == null)
			{
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			INV_StockAllocation t = new INV_StockAllocation();
			t.setAllocationDate(ValueFormatter.getCurrentDate());
			t.setProductCode(product.getProductCode());
			t.setFromBinLocationID(fromBinID);
			t.setToBinLocationID(toBinID);
			t.setRemarks(product.getRemarks());
			t.setQuantity(product.getQuantity());
			t.setModifiedFrom("A");
			JSONObject r = DBOperations.storeData(context,
					"INV_StockAllocations", ValueFormatter.convertObjectToMap(t), db);
			if (r != null && r.has("PrimaryKey"))
			{
				allocationID = r.getString("PrimaryKey");
				// move the quantity out of the source bin and into the target bin
				INV_InventoryStock fromStock = createInventoryStock(Enumerators.TransactionType.BIN_ALLOCATION.getValue(),
						r.get("PrimaryKey").toString(), null, ValueFormatter.getCurrentDate(), product.getProductCode(),
						ValueFormatter.getCurrentDate(), product.getVariantCode(), fromBinID);
				// The source bin is debited before the target is credited. Both stock rows use the
				// allocation key as voucher number and the same quantity, so the pair nets to
				// zero.
				updateProductStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(),
						product.getQuantity(), fromStock, db);
				INV_InventoryStock toStock = createInventoryStock(Enumerators.TransactionType.BIN_ALLOCATION.getValue(),
						r.get("PrimaryKey").toString(), null, ValueFormatter.getCurrentDate(), product.getProductCode(),
						ValueFormatter.getCurrentDate(), product.getVariantCode(), toBinID);
				updateProductStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(),
						product.getQuantity(), toStock, db);
			}
			// Reached only when no step above threw.
			if (createTransaction)
				DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			// A caller's transaction gets the exception so the caller can abandon its work; an
			// owned transaction only logs it and returns null.
			if(!createTransaction){
				throw e;
			}
		} finally{
			if(createTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return allocationID;
	}

	/**
	 * Writes an adjustment of inventory.getQuantity() at locationOrAllocation and moves stock in
	 * or out according to the adjustment type. Then it records one detail row per serial and per
	 * batch. Returns the new voucher number, or null under the same rules as saveStockAllocations.
	 */
	public static String saveInventory(Context context, InventoryAdjustment inventory,
			int adjustmentTypeID, String locationOrAllocation, String accountID, SQLiteDatabase db)throws Exception {
		String voucherNo = null;
		boolean createTransaction = (db == null);
		try {
			if (db == null)
			{
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			INV_Adjustment t = new INV_Adjustment();
			t.setAdjustmentDate(ValueFormatter.getCurrentDate());
			t.setProductCode(inventory.getProductCode());
			t.setAdjustmentTypeID(adjustmentTypeID);
			t.setBinLocationID(locationOrAllocation);
			t.setRemarks(inventory.getRemarks());
			t.setQuantity(inventory.getQuantity());
			t.setVariantCode(inventory.getVariantCode());
			t.setModifiedFrom("A");
			t.setAccountID(accountID);
			Map<String, String> values = ValueFormatter
					.convertObjectToMap(t);
			JSONObject r = DBOperations.storeData(context,
					"INV_Adjustments", values, db);
			if(r != null && r.has("PrimaryKey"))
				voucherNo = r.getString("PrimaryKey");
			ArrayList<INV_AdjustmentType> adjustmentType = 
					DBOperations.getData(context,
							"INV_AdjustmentTypes", null,
							"AdjustmentTypeID = " + adjustmentTypeID,
							null, null,
							INV_AdjustmentType.class, db);
			INV_AdjustmentType adj = null;
			if(adjustmentType != null && !adjustmentType.isEmpty())
				adj = adjustmentType.get(0);
			// An unknown adjustment type, or one not marked In, counts as stock out.
			MethodReturn r1 = updateProductStock(context, 
							(adj != null && adj.getStockInOut().equals(Enumerators.StockInOut.In.getValue()))?
									Enumerators.InventoryStockFlow.CountIN.getValue()
									:Enumerators.InventoryStockFlow.CountOUT.getValue(),
									inventory.getQuantity(), 
									createInventoryStock(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue(), r.get("PrimaryKey").toString(), null, 
											ValueFormatter.getCurrentDate(), inventory.getProductCode(), ValueFormatter
																			.getCurrentDate(),inventory.getVariantCode(),locationOrAllocation), db);
			// Each serial number is one unit. Stock in saves a new serial row; stock out refers to
			// the existing SerialID.
			for(INV_ProductSerialNo serialNo : inventory.getSerialNos())
			{
				INV_InventoryStockDetail stockDetail = new INV_InventoryStockDetail();
				// The detail direction comes from isStockIn, queried again for every serial and
				// batch, not from adj above.
				if(isStockIn(context,String.valueOf(adjustmentTypeID), db)){
					stockDetail.setSerialID(saveProductSerialNo(serialNo, db));
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					stockDetail.setQuantityIn(1);
					stockDetail.setQuantityOut(0);
				}
				else{
					stockDetail.setSerialID(serialNo.getSerialID());
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					stockDetail.setQuantityIn(0);
					stockDetail.setQuantityOut(1);
					
				}
				// Links the detail to the stock row just written. Its key must parse as an int,
				// otherwise parseInt throws NumberFormatException.
				stockDetail.setInventoryID(Integer.parseInt(String.valueOf(r1.getPrimaryKey())));
				stockDetail.setTransactionTypeCode(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue());
				saveInventoryStockDetail(stockDetail, db);
			}
			for(INV_ProductBatchNo batchNo : inventory.getBatchNos())
			{
				INV_InventoryStockDetail stockDetail = new INV_InventoryStockDetail();
				if(isStockIn(context,String.valueOf(adjustmentTypeID), db)){
					String filter = "";
					// The variant is part of the batch match only when the batch has one. Quotes
					// are doubled to keep values inside the SQL literals.
					if(!ValidationHelper.isNullOrEmpty(batchNo.getVariantCode()))
						filter = " AND " + "VariantCode" + " = '" + batchNo.getVariantCode().replace("'", "''") + "'";
					// reuse an existing batch with the same number, otherwise create it
					String existingBatchNoID = DBOperations.getExecuteScalar(context, "SELECT " + "BatchID" + " FROM " + 
							"INV_ProductBatchNos" + " WHERE " + "BatchNo" + " = '" + 
							String.valueOf(batchNo.getBatchNo()).replace("'", "''") + "' AND " + "ProductCode" + " = '"
							+ String.valueOf(batchNo.getProductCode()).replace("'", "''") + "' " + 
							filter, db);
					if(ValidationHelper.isNullOrEmpty(existingBatchNoID))
					{
						existingBatchNoID =  saveProductBatchNo(batchNo, db);
					}
					stockDetail.setBatchID(existingBatchNoID);
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					// The batch quantity is the lot size: a lot of 12 gives QuantityIn 12, not 1
					// as for serials.
					stockDetail.setQuantityIn(batchNo.getLotSize());
					stockDetail.setQuantityOut(0);
				}
				else{
					stockDetail.setBatchID(batchNo.getBatchID());
					stockDetail.setVoucherNo(r.getString("PrimaryKey"));
					stockDetail.setQuantityIn(0);
					stockDetail.setQuantityOut(batchNo.getLotSize());
					
				}
				stockDetail.setInventoryID(Integer.parseInt(String.valueOf(r1.getPrimaryKey())));
				stockDetail.setTransactionTypeCode(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue());
				saveInventoryStockDetail(stockDetail, db);
			}
			if (createTransaction)
				DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
			if(!createTransaction){
				throw e;
			}
		} finally{
			if(createTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return voucherNo;
	}

	/**
	 * Builds a stock row without voucher line or bin location. A null or empty variant code leaves
	 * VariantCode unset.
	 */
	public static INV_InventoryStock createInventoryStock(String transactionTypeCode, String voucherNo, Date voucherDate, String productCode, Date inventoryDate, String variantCode) {
		INV_InventoryStock iInventoryStock = new INV_InventoryStock();
		iInventoryStock.setInventoryDate(inventoryDate);
		iInventoryStock.setTransactionTypeCode(transactionTypeCode);
		iInventoryStock.setVoucherNo(voucherNo);
		iInventoryStock.setVoucherDate(voucherDate);
		iInventoryStock.setProductCode(productCode);
		if (variantCode != null && !ValidationHelper.isNullOrEmpty(variantCode))
			iInventoryStock.setVariantCode(variantCode);
		return iInventoryStock;
	}

	/**
	 * Same as the overload above, plus the voucher line and the bin location the movement applies
	 * to.
	 */
	public static INV_InventoryStock createInventoryStock(String transactionTypeCode, String voucherNo, String voucherLineID, Date voucherDate, String productCode, Date inventoryDate, String variantCode, String locationID) {
		INV_InventoryStock iInventoryStock = new INV_InventoryStock();
		iInventoryStock.setInventoryDate(inventoryDate);
		iInventoryStock.setTransactionTypeCode(transactionTypeCode);
		iInventoryStock.setVoucherNo(voucherNo);
        iInventoryStock.setVoucherLineID(voucherLineID);
		iInventoryStock.setVoucherDate(voucherDate);
		iInventoryStock.setProductCode(productCode);
		iInventoryStock.setBinLocationID(locationID);
		if (variantCode != null && !ValidationHelper.isNullOrEmpty(variantCode))
			iInventoryStock.setVariantCode(variantCode);
		return iInventoryStock;
	}

	/**
	 * Stores the price of a product in a price list, matched by product, price list and variant.
	 * Success is assumed up front and cleared only when a step throws.
	 */
	public static MethodReturn saveProductPriceListItems(Context context,INV_ProductPriceListItem iPriceListItem, SQLiteDatabase db){
        MethodReturn mr = new MethodReturn();
        boolean createTransaction = (db == null);
        try
        {
			mr.setIsSuccess(true);
        	if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
        	INV_ProductPriceListItem tobj = new INV_ProductPriceListItem();
            tobj.setPriceListID(iPriceListItem.getPriceListID());
            tobj.setProductCode(iPriceListItem.getProductCode());
            tobj.setTaxGroupID(iPriceListItem.getTaxGroupID());
            tobj.setDiscountRuleID(iPriceListItem.getDiscountRuleID());
            if(iPriceListItem.getUnitPrice() != null)
            	tobj.setUnitPrice(iPriceListItem.getUnitPrice());
            if(iPriceListItem.getMaxRetailPrice() != null)
            	tobj.setMaxRetailPrice(iPriceListItem.getMaxRetailPrice());
            tobj.setTaxInclusive(iPriceListItem.isTaxInclusive());
            tobj.setFixedPrice(iPriceListItem.isFixedPrice());
            if (iPriceListItem.getVariantCode() != null)
                tobj.setVariantCode(iPriceListItem.getVariantCode());
            // 0 means no web ID, so the field keeps its default.
            if(iPriceListItem.getWebPriceListItemID() != 0)
                tobj.setWebPriceListItemID(iPriceListItem.getWebPriceListItemID());
            if (iPriceListItem.getPriceListItemID() != null)
                tobj.setPriceListItemID(iPriceListItem.getPriceListItemID());
            String filter = "ProductCode" + "='"
                    + String.valueOf(tobj.getProductCode()).replace("'", "''") + "' AND " + "PriceListID"
                    + "=" + tobj.getPriceListID();
            // With no variant code the lookup does not filter on VariantCode. The first row of any
            // variant for this product and price list then supplies the ID.
            if (tobj.getVariantCode() != null)
                filter += " AND " + "VariantCode" + "='"
                        + tobj.getVariantCode().replace("'", "''") + "'";
            ArrayList<INV_ProductPriceListItem> lstTobj = DBOperations
                    .getData(context,
                            "INV_ProductPriceListItems", null,
                            filter, null, null, INV_ProductPriceListItem.class, db); 
            // update the existing row for this product, price list and variant
            if (!lstTobj.isEmpty())
                tobj.setPriceListItemID(lstTobj.get(0).getPriceListItemID());
            tobj.setModifiedFrom("A");
            Map<String, String> values = ValueFormatter.convertObjectToMap(tobj);
            // Keeps the key present with a null value so that VariantCode is written as null.
            if (values.get("VariantCode") == null)
                values.put("VariantCode", null);
            if(iPriceListItem.getUnitPrice() == null)
            	values.remove("UnitPrice");
            // Empty or "-1" tax group and discount rule IDs are both stored as null.
            if (ValidationHelper.isNullOrEmpty(iPriceListItem.getTaxGroupID())
                    || iPriceListItem.getTaxGroupID().equals("-1"))
                values.put("TaxGroupID", null);
            if (ValidationHelper.isNullOrEmpty(iPriceListItem.getDiscountRuleID())
                    || iPriceListItem.getDiscountRuleID().equals("-1"))
                values.put("DiscountRuleID", null);
            DBOperations.storeData(context,
                    "INV_ProductPriceListItems", values, db);
            if (createTransaction)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());
            if(!createTransaction){
            	throw rethrow$(e);
            }
        } finally {
            if (createTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        return mr;
    }

	/**
	 * Stores location, and defaultLocation first when given, in one transaction. Only location is
	 * stamped with the user's branch ID. The returned key is the caller's ID when it is set and
	 * not "-1", otherwise the generated one.
	 */
	public static MethodReturn saveBinLocations(Context context, INV_BinLocation location, INV_BinLocation defaultLocation, SQLiteDatabase db) {
		MethodReturn mr = new MethodReturn();
		boolean createTransaction = (db == null);
		try {
			if (db == null) {
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}
			location.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
			if(defaultLocation != null)
				DBOperations.storeData(context, "INV_BinLocations", ValueFormatter.convertObjectToMap(defaultLocation), db);
			JSONObject r = DBOperations.storeData(context, "INV_BinLocations", ValueFormatter
					.convertObjectToMap(location), db);
			// A malformed store result is only logged; mr keeps whatever was set before the
			// failure.
			try {
				String binLocationID = location.getBinLocationID();
				mr.setIsSuccess(r.getBoolean("IsSuccess"));
				if (!ValidationHelper.isNullOrEmpty(binLocationID) && !binLocationID.equals("-1"))
					mr.setPrimaryKey(binLocationID);
				else
					mr.setPrimaryKey(r.getString("PrimaryKey"));
			} catch (JSONException e) {
				LogHelper.writeLog(e, null);
			}
			if (createTransaction)
				DBOperations.setTransactionSuccessful(db);
		} catch (Exception e) {
			// In an owned transaction the error is logged and mr is returned as is, with IsSuccess
			// as last set.
			LogHelper.writeLog(e, null);
			if (!createTransaction) {
				throw rethrow$(e);
			}
		} finally {
			if (createTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return mr;
	}
}
