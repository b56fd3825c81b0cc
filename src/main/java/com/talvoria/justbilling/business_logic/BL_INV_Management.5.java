package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductBinLocation;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_ProductionHeaders;
import com.talvoria.justbilling.orm.VU_INV_ProductionLines;
import com.talvoria.justbilling.service_layer.modules.INVService;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class BL_INV_Management {

	/**
	 * Doubles each single quote so the value can sit inside a single-quoted SQL literal, e.g. A'1
	 * becomes A''1. A null value becomes the text "null".
	 */
	private static String escapeSqlValue(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Reads all bin locations. With a null db it opens its own transaction, commits it and ends
	 * it, and on failure logs and returns null. With a caller's db the caller owns the transaction
	 * and the error is passed back so the caller can abort it.
	 */
	public static ArrayList<INV_BinLocation> getAllBinLocation(Context context, SQLiteDatabase db) {
		ArrayList<INV_BinLocation> binLocations = null;
		boolean isNull = db == null;
		try {
			if (isNull) {
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}

			binLocations = (ArrayList<INV_BinLocation>) DBOperations.getData(context, "INV_BinLocations",
					null, null, null, null, INV_BinLocation.class, db);

			if (isNull) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			// Only a caller-supplied connection gets the exception; a self-owned one has already
			// been logged and is ended in finally.
			if (!isNull) {
				throw rethrow$(ex);
			}
		} finally {
			if (isNull && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return binLocations;
	}

	/**
	 * Stores one product bin location row. Transaction ownership works as in getAllBinLocation. On
	 * a failure with its own transaction it returns a MethodReturn that was never filled in.
	 */
	public static MethodReturn saveProductBinLocationDetails(Context context, INV_ProductBinLocation productBOM, SQLiteDatabase db, boolean fromDownload) throws Exception {
		MethodReturn result = new MethodReturn();

		boolean isNull = db == null;
		try{
			if(isNull) {
				db = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(db);
			}

			// Must run before the map is built, because the map is taken from the object's current
			// fields.
			if (fromDownload)
				productBOM.setModifiedFrom("C");
			Map<String, String> map = ValueFormatter.convertObjectToMap(productBOM);

			// Audit fields are adjusted only for rows coming from a download; local saves keep the
			// map as converted.
			if (fromDownload)
				BL_APP_Management.updateAuditFields(map, productBOM);

			JSONObject obj = DBOperations.storeData(context, "INV_ProductBinLocations", map, db);
			obj.getBoolean("IsSuccess");
			result.setIsSuccess(obj.getBoolean("IsSuccess"));
			result.setPrimaryKey(obj.get("PrimaryKey"));

			if(isNull) {
				DBOperations.setTransactionSuccessful(db);
			}
		}
		catch(Exception ex){
			LogHelper.writeLog(ex, null);
			if(!isNull) {
				throw ex;
			}
		}
		finally{
			if(isNull && db != null)
				DBOperations.endTransaction(db);
		}
		return result;
	}

	/**
	 * Uploads price list items that changed locally ('A') since the last upload, plus any never
	 * uploaded (WebPriceListItemID = 0). Errors are logged, not thrown.
	 */
	public static void uploadProductPriceListItem(final Context context) {
		Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductPriceListItems", false);
		final Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(lastSyncTime);

			String condition;
			// A year of 1970 or of 1900 and earlier means no usable last sync time, so every 'A'
			// row is taken whatever its date. Rows with WebPriceListItemID = 0 are included either
			// way.
			if(calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
				condition = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebPriceListItemID = 0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
			else
				condition = "ModifiedFrom = 'A' OR WebPriceListItemID = 0";

			ArrayList<VU_INV_ProductPriceListItem> productPriceListItems =
					(ArrayList<VU_INV_ProductPriceListItem>) DBOperations.getData(context,
							"VU_INV_ProductPriceListItems",
							"PriceListID,ProductCode,MaxRetailPrice,MinimumSellingPrice,UnitPrice,DiscountRuleID,TaxInclusive,FixedPrice,PriceListItemID,WebPriceListItemID,VariantCode,PriceListCode,DiscountName,WebDiscountRuleID,ModifiedBy,TaxGroupName,WebTaxGroupID",
							condition, null, null, VU_INV_ProductPriceListItem.class, null);

			if (productPriceListItems != null && !productPriceListItems.isEmpty()) {
				int count = 0;
				for (VU_INV_ProductPriceListItem inv_productPriceListItem : productPriceListItems) {

					// If the stored price list item has no discount rule, upload it without a discount
					INV_ProductPriceListItem actualItem = getProductPriceList("ProductCode ='" + escapeSqlValue(inv_productPriceListItem.getProductCode())
							+ "'AND PriceListID ='" + escapeSqlValue(inv_productPriceListItem.getPriceListID()) + "'", null);

					if (actualItem != null && actualItem.getDiscountRuleID() == null) {
						inv_productPriceListItem.setDiscountRuleID(null);
						inv_productPriceListItem.setDiscountName(null);
						inv_productPriceListItem.setWebDiscountRuleID(0);
					}

					//Setting the last sync start time for the table
					String syncStartTime = BL_APP_Management.updateSyncStartTime("INV_ProductPriceListItems", Enumerators.SyncType.UPLOAD, 0L);

					// The service takes these flags as "Y"/"N" text, not booleans.
					inv_productPriceListItem.setWebTaxInclusive(inv_productPriceListItem.isTaxInclusive() == true ? "Y":"N");
					inv_productPriceListItem.setWebFixedPrice(inv_productPriceListItem.isFixedPrice() == true ? "Y": "N");

					int webProductPriceListID = INVService.isUploadProductPriceListItems(context, inv_productPriceListItem);

					HashMap<String, String> map = new HashMap<String, String>();
					// Only a positive web ID counts as uploaded. Setting ModifiedFrom to 'C' and
					// storing the web ID takes the row out of both parts of the next upload
					// filter.
					if (webProductPriceListID > 0) {
						map.put("WebPriceListItemID", String.valueOf(webProductPriceListID));
						map.put("ModifiedFrom", "C");
						boolean result = DBOperations.updateDataForSync(context, "INV_ProductPriceListItems", map, "PriceListItemID='" + escapeSqlValue(inv_productPriceListItem.getPriceListItemID()) + "'", null);
						if (result)
							count++;
					}

					// The completion time is written only once the count of updated rows equals
					// the number selected.
					if(count == productPriceListItems.size())
						BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductPriceListItems", Enumerators.SyncType.UPLOAD, syncStartTime);
				}
			}
		} catch (Exception e2) {
			LogHelper.writeLog(e2, null);
		}
	}

	/**
	 * Uploads production headers with their lines and their serial and batch numbers, oldest first
	 * by CreatedDate. With nothing to upload it returns before any sync start time is recorded.
	 */
	public static void uploadProduction(final Context context) {
		Date lastSyncTime = null;
		String syncStartTime = null;
		Calendar calendar = Calendar.getInstance();
		try {
			lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductionHeaders", false);

			calendar.setTime(lastSyncTime);

			String condition = "";
			if(calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
				condition = String.format("((ModifiedFrom='A' and ModifiedDate>='%s' ) OR (WebProductionNo=0)) ", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
			else
				condition = "ModifiedFrom='A' OR WebProductionNo=0";

			// A one-element array lets the anonymous callbacks increment the counter, since
			// captured locals must be effectively final.
			final int[] count = new int[1];
			count[0] = 0;

			// Making the data list
			ArrayList<VU_INV_ProductionHeaders> invProductionHeaders =
					(ArrayList<VU_INV_ProductionHeaders>) DBOperations.getData(
							context, "VU_INV_ProductionHeaders",
							"ProductionNo,ID,WebProductionNo,ProductionDate,ProductCode,UnitCode,Quantity,MaterialCost,LaborCost,LoadingCost,WastageCost,OverheadCost,UnitPrice,BinLocationID,ModifiedBy",
							condition, "CreatedDate ASC", null, VU_INV_ProductionHeaders.class, null);
			if (invProductionHeaders == null)
				return;
			if (invProductionHeaders.isEmpty())
				return;


			syncStartTime = BL_APP_Management.updateSyncStartTime("INV_ProductionHeaders", Enumerators.SyncType.UPLOAD, 0L);

			for (final VU_INV_ProductionHeaders invProductionHeader : invProductionHeaders) {
				// A failure on one header is logged and the loop moves on to the next header.
				try {
					ArrayList<VU_INV_ProductionLines> invProductionLines =
							(ArrayList<VU_INV_ProductionLines>) DBOperations.
									getData(context,
											"VU_INV_ProductionLines",
											"ID,ProductionLineID,ProductionNo,ProductCode,UnitCode,Quantity,CostPrice,UnitPrice,BinLocationID,ModifiedBy",
											"ProductionNo = '" + escapeSqlValue(invProductionHeader.getProductionNo()) + "'",
											null, null, VU_INV_ProductionLines.class, null);

					final ArrayList<UploadProductSerialNo> listOfSerialNo = new ArrayList<>();
					final ArrayList<UploadProductBatchNo> listOfBatchNo = new ArrayList<>();

					// Header-level serial and batch numbers are looked up with the ProductionNo as
					// both the voucher and the line key. Each is then given VoucherLineID "0" to
					// tie it to the header, not to a line.
					ArrayList<UploadProductSerialNo> invProductMasterSerialNos = getBatchSerialData(context, UploadProductSerialNo.class,
							Enumerators.TransactionType.PRODUCTION, invProductionHeader.getProductionNo(), invProductionHeader.getProductionNo(), false, null);
					for (UploadProductSerialNo serialNo : invProductMasterSerialNos) {
						serialNo.setVoucherLineID("0");
					}
					listOfSerialNo.addAll(invProductMasterSerialNos);

					ArrayList<UploadProductBatchNo> invProductMasterBatchNos = getBatchSerialData(context, UploadProductBatchNo.class,
							Enumerators.TransactionType.PRODUCTION, invProductionHeader.getProductionNo(), invProductionHeader.getProductionNo(), false, null);
					for (UploadProductBatchNo batchNo : invProductMasterBatchNos) {
						batchNo.setVoucherLineID("0");
						// Header batches report their full quantity as the lot size.
						batchNo.setLotSize(batchNo.getQuantity());
					}
					listOfBatchNo.addAll(invProductMasterBatchNos);

					for (VU_INV_ProductionLines invProductionLine : invProductionLines) {

						ArrayList<UploadProductSerialNo> invProductSerialNos = getBatchSerialData(context, UploadProductSerialNo.class,
								Enumerators.TransactionType.PRODUCTION_LINE, invProductionHeader.getProductionNo(), invProductionLine.getProductionLineID(), false, null);
						listOfSerialNo.addAll(invProductSerialNos);

						ArrayList<UploadProductBatchNo> invProductBatchNos = getBatchSerialData(context, UploadProductBatchNo.class,
								Enumerators.TransactionType.PRODUCTION_LINE, invProductionHeader.getProductionNo() , invProductionLine.getProductionLineID(), false, null);
						for (UploadProductBatchNo batchNo : invProductBatchNos) {

							// Lot size takes the batch quantity
							batchNo.setLotSize(batchNo.getQuantity());

							batchNo.setQuantity(batchNo.getQuantity());
						}
						listOfBatchNo.addAll(invProductBatchNos);
					}

					INVService.uploadProduction(context, invProductionHeader, invProductionLines, listOfBatchNo, listOfSerialNo, new AsyncTaskCompleteListener<PostMethodReturn>() {

						@Override
						public void onTaskComplete(PostMethodReturn result) {
							// Local rows are changed only when the server returns a positive
							// production number. On failure they stay 'A' and are picked up by the
							// next upload.
							if (result != null && result.isSuccess()) {
								int webMasterDocID = ValueFormatter.convertToInt(result.getReturnValue());

								if (webMasterDocID > 0) {
									count[0] = count[0] + 1;
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("WebProductionNo", String.valueOf(webMasterDocID));
									map.put("ModifiedFrom", "C");
									DBOperations.updateDataForSync(context, "INV_ProductionHeaders",
											map, "ProductionNo = '" + escapeSqlValue(invProductionHeader.getProductionNo()) + "'", null);

									map = new HashMap<String, String>();
									map.put("ModifiedFrom", "C");
									// Stock movements posted by this production are marked 'C'
									// together with the header.
									DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", map,
											"VoucherNo ='" + escapeSqlValue(invProductionHeader.getProductionNo()) + "' AND TransactionTypeCode = '" + Enumerators.TransactionType.PRODUCTION.getValue() + "'", null);

									// Change modified from to C
									changeModifiedFrom(context, listOfBatchNo, listOfSerialNo);
								}

							}
						}
					});
				} catch (Exception e2) {
					LogHelper.writeLog(e2, null);
				}
				// Sync completion is recorded only when every selected header has been confirmed
				// with a positive web number.
				if (count[0] == invProductionHeaders.size())
					BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductionHeaders", Enumerators.SyncType.UPLOAD, syncStartTime);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
	}

	/**
	 * Uploads product BOMs with their inputs, following the same selection, ordering and
	 * completion rules as uploadProduction.
	 */
	public static void uploadProductBOM(final Context context) {
		Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductBOM", false);

		Calendar calendar = Calendar.getInstance();

		try{
			calendar.setTime(lastSyncTime);

			String condition = "";
			if(calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
				condition = String.format("((ModifiedFrom='A' and ModifiedDate>='%s' ) OR (WebProductBOMNo=0)) ", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
			else
				condition = "ModifiedFrom='A' OR WebProductBOMNo=0";

			final int[] count = new int[1];
			count[0] = 0;

			ArrayList<INV_ProductBOM> invProductBOMs =
					(ArrayList<INV_ProductBOM>) DBOperations.getData(
							context, "INV_ProductBOM", null,
							condition, "CreatedDate ASC", null, INV_ProductBOM.class, null);
			if (invProductBOMs == null)
				return;
			if (invProductBOMs.isEmpty())
				return;

			//Setting the last sync start time for the table
			String syncStartTime = BL_APP_Management.updateSyncStartTime("INV_ProductBOM", Enumerators.SyncType.UPLOAD, 0L);

			for (final INV_ProductBOM inv_productBOM : invProductBOMs) {
				try{
					ArrayList<INV_ProductBOMInputs> invProductBOMInputs =
							(ArrayList<INV_ProductBOMInputs>) DBOperations.
									getData(context,
											"INV_ProductBOMInputs",
											"ProductBOMNo,ProductCode,Quantity,PriceListID,Mandatory,ModifiedBy",
											"ProductBOMNo = '" + escapeSqlValue(inv_productBOM.getProductBOMNo()) + "'",
											null, null, INV_ProductBOMInputs.class, null);

					INVService.uploadBOM(context, inv_productBOM, invProductBOMInputs, new AsyncTaskCompleteListener<PostMethodReturn>() {
						@Override
						public void onTaskComplete(PostMethodReturn result) {
							if (result != null && result.isSuccess()) {
								int webProductBOMID = ValueFormatter.convertToInt(result.getReturnValue());

								// Only a positive web BOM number marks the BOM as uploaded. Its
								// inputs are not marked here.
								if (webProductBOMID > 0) {
									count[0] = count[0] + 1;
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("WebProductBOMNo", String.valueOf(webProductBOMID));
									map.put("ModifiedFrom", "C");
									DBOperations.updateDataForSync(context, "INV_ProductBOM",
											map, "ProductBOMNo = '" + escapeSqlValue(inv_productBOM.getProductBOMNo()) + "'", null);
								}
							}
						}
					});
				} catch (Exception e2) {
					LogHelper.writeLog(e2, null);
				}
				if (count[0] == invProductBOMs.size())
					BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductBOM", Enumerators.SyncType.UPLOAD, syncStartTime);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
	}

}
