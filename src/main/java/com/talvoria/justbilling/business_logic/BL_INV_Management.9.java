package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import org.json.JSONObject;

public class BL_INV_Management {
	/**
	 * Stores a serial number row for the logged-in user and returns its primary key, or "-1" when
	 * nothing was stored or an error was logged. When db is null, the method opens its own
	 * transaction. Otherwise it runs inside the caller's transaction and leaves commit and
	 * rollback to the caller.
	 */
	public static String saveProductSerialNo(INV_ProductSerialNo currentSerialNo, SQLiteDatabase db) {
		// This is true only when this method opened the database itself. Only then does it mark
		// the transaction successful and end it.
		boolean hasTransaction = false;
		String primaryKeyValue = "-1";
		final Context context = JustBillingApplication.instance().getApplicationContext();
		try {
			JSONObject result;
			String variantCodeCondition;
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();
				//Start Transaction
				DBOperations.beginTransaction(db);
			}
            if (ValidationHelper.isNullOrEmpty(currentSerialNo.getVariantCode())){
                // An empty variant code adds no variant filter, so a row for any variant of the
                // product can match.
                variantCodeCondition = "";
            } else{
                // Doubling single quotes keeps the value inside the SQL string literal, so O'Neil
                // becomes 'O''Neil'.
                variantCodeCondition = " AND VariantCode = '"+ currentSerialNo.getVariantCode().replace("'", "''") + "'";
            }
			// If a row with the same serial number and product (and variant, when one is set)
			// already exists, its SerialID is reused for the stored row.
			String serialID = DBOperations.getExecuteScalar(context, "SELECT SerialID FROM INV_ProductSerialNos WHERE SerialNo = '" + String.valueOf(currentSerialNo.getSerialNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(currentSerialNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (!ValidationHelper.isNullOrEmpty(serialID)) {
				currentSerialNo.setSerialID(serialID);
			}
			currentSerialNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
			currentSerialNo.setCreatedDate(new Date());
			Map<String, String> modifiedModel = ValueFormatter.convertObjectToMap(currentSerialNo);
			modifiedModel.put("ModifiedFrom", "A");
			// ReferenceID and VoucherLineID are taken out of the map so they are never written to
			// the table.
			modifiedModel.remove("ReferenceID");
			modifiedModel.remove("VoucherLineID");
			BL_APP_Management.updateAuditFields(modifiedModel , currentSerialNo);
			result = DBOperations.storeData(context, "INV_ProductSerialNos", modifiedModel, db);
			if(result != null && result.has("PrimaryKey")) {
				primaryKeyValue = String.valueOf(result.get("PrimaryKey"));
			}
			if (hasTransaction) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			// Errors are only logged. The caller sees "-1", and a transaction opened here ends
			// without being marked successful.
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return primaryKeyValue;
	}

	/**
	 * Stores a batch received from elsewhere and tags it with ModifiedFrom "C" instead of "A".
	 * Transaction handling and the "-1" result work as in saveProductSerialNo.
	 */
	public static String saveDownloadedProductBatchNo(INV_ProductBatchNo currentBatchNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		String primaryKeyValue = "-1";
		final Context context = JustBillingApplication.instance().getApplicationContext();

		try {
			JSONObject result;
			String variantCodeCondition;
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			// WebBatchID must be copied from the incoming BatchID before BatchID is replaced by
			// the local lookup below. With the order reversed, a local ID would be stored as the
			// web ID.
			currentBatchNo.setWebBatchID(ValueFormatter.convertToInt(currentBatchNo.getBatchID()));
			if (ValidationHelper.isNullOrEmpty(currentBatchNo.getVariantCode())){
				variantCodeCondition = "";
			} else{
				variantCodeCondition = " AND VariantCode = '"+ currentBatchNo.getVariantCode().replace("'", "''") + "'";
			}
			String batchID = DBOperations.getExecuteScalar(context, "SELECT BatchID FROM INV_ProductBatchNos WHERE BatchNo = '" + String.valueOf(currentBatchNo.getBatchNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(currentBatchNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (!ValidationHelper.isNullOrEmpty(batchID)) {
				currentBatchNo.setBatchID(batchID);
			} else {
				// An empty ReferenceID or "0" means there is no reference. Otherwise the
				// ReferenceID becomes the BatchID when no local batch matches.
				if (!ValidationHelper.isNullOrEmpty(currentBatchNo.getReferenceID()) && !currentBatchNo.getReferenceID().equals("0")) {
					currentBatchNo.setBatchID(currentBatchNo.getReferenceID());
                }
			}
			currentBatchNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
			currentBatchNo.setCreatedDate(new Date());
			Map<String, String> modifiedModel = ValueFormatter.convertObjectToMap(currentBatchNo);
			modifiedModel.put("ModifiedFrom", "C");
			modifiedModel.remove("ReferenceID");
			modifiedModel.remove("VoucherLineID");
			BL_APP_Management.updateAuditFields(modifiedModel , currentBatchNo);
			result = DBOperations.storeData(context, "INV_ProductBatchNos", modifiedModel, db);
			if(result.has("PrimaryKey")) {
				primaryKeyValue = String.valueOf(result.get("PrimaryKey"));
			}
			if (hasTransaction) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return primaryKeyValue;
	}

	/**
	 * Stores a batch row with no duplicate lookup. The caller is expected to have checked for an
	 * existing batch first.
	 */
	public static String saveProductBatchNo(INV_ProductBatchNo currentBatchNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		String primaryKeyValue = "-1";
		final Context context = JustBillingApplication.instance().getApplicationContext();

		try {
			JSONObject result;
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();
				//Start Transaction
				DBOperations.beginTransaction(db);
			}
			currentBatchNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
			currentBatchNo.setCreatedDate(new Date());
			Map<String, String> modifiedModel = ValueFormatter.convertObjectToMap(currentBatchNo);
			modifiedModel.put("ModifiedFrom", "A");
			modifiedModel.remove("ReferenceID");
			modifiedModel.remove("VoucherLineID");
			BL_APP_Management.updateAuditFields(modifiedModel , currentBatchNo);
			result = DBOperations.storeData(context, "INV_ProductBatchNos", modifiedModel, null);
			if(result != null && result.has("PrimaryKey")) {
				primaryKeyValue = String.valueOf(result.get("PrimaryKey"));
			}
			if (hasTransaction) {
				DBOperations.setTransactionSuccessful(db);
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return primaryKeyValue;
	}

	/**
	 * Sets batchNo's BatchID to the existing batch with the same batch number, product and
	 * variant, or creates that batch first. When running inside a caller's transaction, errors are
	 * rethrown so the caller can abandon the whole unit of work.
	 */
	public static void checkAndSaveBatchData(Context context, VU_INV_ProductBatchNo batchNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		try {
			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			String variantCodeCondition;
			if (ValidationHelper.isNullOrEmpty(batchNo.getVariantCode())) {
				variantCodeCondition = "";
			} else{
				variantCodeCondition = " AND VariantCode = '"+ batchNo.getVariantCode().replace("'", "''") + "'";
			}
			String batchID = DBOperations.getExecuteScalar(context, "SELECT BatchID FROM INV_ProductBatchNos WHERE BatchNo = '" + String.valueOf(batchNo.getBatchNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(batchNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (ValidationHelper.isNullOrEmpty(batchID)) {
				INV_ProductBatchNo productBatchNo = new INV_ProductBatchNo();
				productBatchNo.setBatchNo(batchNo.getBatchNo());
				productBatchNo.setProductCode(batchNo.getProductCode());
				productBatchNo.setVariantCode(batchNo.getVariantCode());
				if (!ValidationHelper.isNullOrEmpty(batchNo.getBatchID())) {
                    productBatchNo.setBatchID(batchNo.getBatchID());
                }

				// A selected quantity of 0 falls back to the view's LotSize.
				if (batchNo.getSelectedQuantity() == 0) {
					productBatchNo.setLotSize(batchNo.getLotSize());
				} else {
					productBatchNo.setLotSize(batchNo.getSelectedQuantity());
				}
				productBatchNo.setManufacturingDate(batchNo.getManufacturingDate());
				productBatchNo.setExpirationDate(batchNo.getExpirationDate());
				productBatchNo.setAdmissionDate(batchNo.getAdmissionDate());
				// This can return "-1" if the insert failed, and that value is then set on
				// batchNo.
				batchID = saveProductBatchNo(productBatchNo, db);
				batchNo.setBatchID(batchID);
			} else {
				batchNo.setBatchID(batchID);
			}

			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (!hasTransaction)
				throw ex;
		}
		finally {
			if (hasTransaction && db != null)
				DBOperations.endTransaction(db);
		}
	}

	/**
	 * Does the same as checkAndSaveBatchData, but for serial numbers.
	 */
	public static void checkAndSaveSerialData(Context context, VU_INV_ProductSerialNo serialNo, SQLiteDatabase db) {
		boolean hasTransaction = false;
		try {

			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			String variantCodeCondition;
			if (ValidationHelper.isNullOrEmpty(serialNo.getVariantCode())) {
				variantCodeCondition = "";
			} else{
				variantCodeCondition = " AND VariantCode = '"+ serialNo.getVariantCode().replace("'", "''") + "'";
			}
			String serialID = DBOperations.getExecuteScalar(context, "SELECT SerialID FROM INV_ProductSerialNos WHERE SerialNo = '" + String.valueOf(serialNo.getSerialNo()).replace("'", "''") + "' AND ProductCode = '"+ String.valueOf(serialNo.getProductCode()).replace("'", "''") +"' " + variantCodeCondition, db);
			if (ValidationHelper.isNullOrEmpty(serialID)) {
				INV_ProductSerialNo productSerialNo = new INV_ProductSerialNo();
				productSerialNo.setSerialNo(serialNo.getSerialNo());
				if (!ValidationHelper.isNullOrEmpty(serialNo.getSerialID())) {
                    productSerialNo.setSerialID(serialNo.getSerialID());
                }
				productSerialNo.setProductCode(serialNo.getProductCode());
				productSerialNo.setVariantCode(serialNo.getVariantCode());
				productSerialNo.setExpirationDate(serialNo.getExpirationDate());
				productSerialNo.setManufacturingDate(serialNo.getManufacturingDate());
				productSerialNo.setAdmissionDate(serialNo.getAdmissionDate());
				productSerialNo.setWarrantyStartDate(serialNo.getWarrantyStartDate());
				productSerialNo.setWarrantyEndDate(serialNo.getWarrantyEndDate());
				serialID = saveProductSerialNo(productSerialNo, db);
				serialNo.setSerialID(serialID);
			} else {
				serialNo.setSerialID(serialID);
			}

			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (!hasTransaction)
				throw ex;
		}
		finally {
			if (hasTransaction && db != null)
				DBOperations.endTransaction(db);
		}
	}

	/**
	 * Returns true when the product has at least one BOM marked Default = 'Y'. Returns false on
	 * any error.
	 */
	public static boolean checkDefaultBOM(Context context, String ProductCode, SQLiteDatabase db) {
		boolean hasTransaction = false;
		boolean hasDefaultBOM = false;
		try {

			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();

				//Start Transaction
				DBOperations.beginTransaction(db);
			}

			// Default is an SQL keyword, so the column name is bracketed.
			String count = DBOperations.getExecuteScalar(context, "SELECT COUNT(1) FROM INV_ProductBOM WHERE [Default]='Y' AND ProductCode='" + String.valueOf(ProductCode).replace("'", "''") + "'", db);
			// A null or non-numeric count throws here and ends up as false.
			if (Integer.valueOf(count) > 0) {
				hasDefaultBOM = true;
			} else {
				hasDefaultBOM = false;
			}
			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		finally {
			if (hasTransaction && db != null)
				DBOperations.endTransaction(db);
		}
		return hasDefaultBOM;
	}

	/**
	 * Deletes a bin location unless it has a bin type. Returns true only when a row was actually
	 * deleted.
	 */
	public static boolean deleteBinLocations(Context context, String binLocationID, SQLiteDatabase db) {
		boolean hasTransaction = false;
		boolean isOperationSuccessful = false;
		boolean isResultSuccessful = true;
		int webBinLocationID = 0;

		Date currentDate = ValueFormatter.getCurrentDate();
		try {

			if (db == null) {
				hasTransaction = true;
				//Write in the database
				db = DBManagement.getInstance(context).getWritableDatabase();
				// Foreign keys are switched on only for a connection this method opens. A
				// connection passed in by the caller keeps its own setting.
				db.setForeignKeyConstraintsEnabled(true);
				//Start Transaction
				DBOperations.beginTransaction(db);
			}
			String whereClause = "BinLocationID='" + String.valueOf(binLocationID).replace("'", "''") + "'";

			ArrayList<INV_BinLocation> binLocationList = DBOperations.getData(context, "INV_BinLocations", null, whereClause,null, null, INV_BinLocation.class, db);
			if (binLocationList != null && !binLocationList.isEmpty()) {
				webBinLocationID = binLocationList.get(0).getWebBinLocationID();
				// Bin locations that have a bin type are kept
				if (ValidationHelper.isNullOrEmpty(binLocationList.get(0).getBinType())) {
					isOperationSuccessful = DBOperations.deleteData(context, "INV_BinLocations", "BinLocationID='" + String.valueOf(binLocationID).replace("'", "''") + "'", db);
				}
			}

			// Outside cloud mode, a delete remark is recorded even when nothing was deleted. If
			// the bin location was not found, the web ID is recorded as "0".
			if (!JustBillingApplication.getJbContext().isCloud()) {
				BL_SAL_Management.storeDeleteRemarks(context, "BinLocationID", "INV_BinLocations", binLocationID, String.valueOf(webBinLocationID), currentDate, BigDecimal.ZERO, binLocationID, db);
			}

			if (isOperationSuccessful && isResultSuccessful) {
				isResultSuccessful = true;
			} else {
				isResultSuccessful = false;
			}

			if (hasTransaction)
				DBOperations.setTransactionSuccessful(db);

		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			isResultSuccessful = false;
			if (!hasTransaction)
				throw ex;
		}
		finally {
			if (hasTransaction && db != null) {
				DBOperations.endTransaction(db);
			}
		}
		return isResultSuccessful;
	}
}
