package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.UploadInstantTask;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_CustomerPaymentHistory;
import com.talvoria.justbilling.orm.VU_SUP_Frequent_Supplier;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

public class BL_CRM_Management {

	public static ArrayList<VU_SUP_Frequent_Supplier> getVUSUPFrequentSuppliers(
			String where) {
		String sql = "SELECT  COUNT(1) AS RepeatedCount,I.SupplierID, "
				+ "IFNULL(C.Organization, '')  AS SupplierName,"
				+ "\n        IFNULL(C.Phone, '') AS Phone,"
				+ "IFNULL(C.Email, '') AS Email,"
				+ "\n        IFNULL(C.Businesstype, '') AS Businesstype,"
				+ " IFNULL(C.Active, '') AS Active"
				+ "\n        FROM PUR_PurchaseInvoices I INNER JOIN PUR_Suppliers C ON I.SupplierID = C.SupplierID \n"
				+ (!TextUtils.isEmpty(where) ? "Where " + where : "")
				+ "        GROUP BY I.SupplierID HAVING COUNT(1) > 1 ORDER BY COUNT(1) DESC LIMIT 5";

		return BL_Common.getList(sql, VU_SUP_Frequent_Supplier.class, null);
	}

	public static VU_CRM_Customer getVUCustomer(String column, String value,
			SQLiteDatabase db) {
		String condition = "IFNULL([Mobile], '') <> '0000000000'";
		String where = String.format("SELECT * FROM VU_CRM_Customers WHERE %s",
				!ValidationHelper.isNullOrEmpty(column)
						&& !ValidationHelper.isNullOrEmpty(value) ? column
						+ "=" + "'" + value + "'" + " AND " + condition
						: condition);
		return BL_Common.getData(where, VU_CRM_Customer.class, db);
	}

	public static ArrayList<VU_CRM_Customer> getCustomerOnSearch(String token,
			String customerType) {
		// single quotes are doubled so the search text stays inside the SQL literal
		String searchToken = token != null ? token.replace("'", "''") : null;
		String typeLiteral = customerType != null ? customerType.replace("'", "''") : null;
		String where = "(CustomerName NOT LIKE '%Anonymous Customer%' AND CustomerName LIKE '%"
				+ searchToken
				+ "%' OR Mobile NOT LIKE '%0000000000%' AND Mobile LIKE '%"
				+ searchToken
				+ "%' OR Phone NOT LIKE '%Anonymous Customer%' AND Phone LIKE '%"
				+ searchToken + "%' )";

		if (JustBillingApplication.getJbContext().isAgentLogin()) {
			CRM_Agent agent = getAgent("AgentUserID", JustBillingApplication
					.getJbContext().getLoggedUserID(), null);
			if (agent != null
					&& !ValidationHelper.isNullOrEmpty(agent.getZoneID())) {
				where = where
						+ " AND EXISTS (SELECT 1 FROM VU_CRM_AgentCustomers WHERE VU_CRM_AgentCustomers.CustomerID=VU_CRM_Customers.CustomerID AND VU_CRM_AgentCustomers.PartnerID='"
						+ String.valueOf(agent.getPartnerID()).replace("'", "''")
						+ "'  AND VU_CRM_Customers.BusinessType ='"
						+ typeLiteral + "')";
			}
		}

		return getVUCustomers(!ValidationHelper.isNullOrEmpty(customerType) ? where
				+ " AND BusinessType = '" + typeLiteral + "'" : where, null);
	}

	public static String saveCustomer(CRM_Customer customer,
			ArrayList<VU_COM_DocumentReference> listDocumentReference,
			ArrayList<VU_COM_DocumentReference> deletedRefDocList,
			SQLiteDatabase externalDB) {
		Context context = JustBillingApplication.instance()
				.getApplicationContext();
		SQLiteDatabase db = null;
		String customerID = null;
		try {
			db = externalDB != null ? externalDB : DBManagement.getInstance(
					context).getWritableDatabase();
			if (externalDB == null)
				DBOperations.beginTransaction(db);

			if (customer.getCreditLimit() == null) {
				customer.setCreditLimit(BigDecimal.ZERO);
			}

			if (customer.getCurrentDue() == null) {
				customer.setCurrentDue(BigDecimal.ZERO);
			}
			Map<String, String> dbParams = ValueFormatter
					.convertObjectToMap(customer);

			if (dbParams.containsKey("OwnerOrgBranchID")
					&& "0".equals(dbParams.get("OwnerOrgBranchID"))) {
				dbParams.remove("OwnerOrgBranchID");
			}
			if (dbParams.containsKey("LoyaltyTypeID")
					&& "0".equals(dbParams.get("LoyaltyTypeID"))) {
				dbParams.remove("LoyaltyTypeID");
			}
			if (dbParams.containsKey("SegmentID")
					&& "0".equals(dbParams.get("SegmentID"))) {
				dbParams.remove("SegmentID");
			}

			if (dbParams.containsKey("StatusCode")
					&& "0".equals(dbParams.get("StatusCode"))) {
				dbParams.remove("StatusCode");
			}

			if (dbParams.containsKey("Photo")
					&& "0".equals(dbParams.get("Photo"))) {
				dbParams.remove("Photo");
			}

			if (dbParams.containsKey("CityID")
					&& "0".equals(dbParams.get("CityID"))) {
				dbParams.remove("CityID");
			}
			if (dbParams.containsKey("StateID")
					&& "0".equals(dbParams.get("StateID"))) {
				dbParams.remove("StateID");
			}

			if (dbParams.containsKey("ZoneID")
					&& "0".equals(dbParams.get("ZoneID"))) {
				dbParams.remove("ZoneID");
			}

			if (dbParams.containsKey("CountryCode")
					&& "0".equals(dbParams.get("CountryCode"))) {
				dbParams.remove("CountryCode");
			}

			customerID = BL_Common.saveData("CRM_Customers", dbParams, db);

			if (!ValidationHelper.isNullOrEmpty(customerID)
					&& !"-1".equals(customerID)) {

				if (customer.getWebCustomerID() <= 0) {
					try {
						if (BL_APP_Management.isBillingOnline(context, null))
							new UploadInstantTask().execute();
					} catch (Exception e) {
						LogHelper.writeLog(e, null);
					}
				}
			}

			if (!ValidationHelper.isNullOrEmpty(customerID)
					&& !"-1".equals(customerID)) {
				BL_COM_Management.saveDocuments(listDocumentReference, db,
						customerID);

				deleteDocumentReferences(deletedRefDocList, context, db);

				if (externalDB == null)
					DBOperations.setTransactionSuccessful(db);
			} else {
				DBOperations.endTransaction(db);
			}

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		} finally {
			if (externalDB == null && db != null)
				DBOperations.endTransaction(db);
		}
		return customerID;
	}

	private static void deleteDocumentReferences(
			ArrayList<VU_COM_DocumentReference> deletedRefDocList,
			Context context, SQLiteDatabase db) {
		if (deletedRefDocList != null && !deletedRefDocList.isEmpty()) {
			for (VU_COM_DocumentReference comDocumentReference : deletedRefDocList) {
				if (comDocumentReference.getDocumentID() != 0
						&& comDocumentReference.getDocumentReferenceID() != 0) {
					String deletedComDocumentReferenceID = String
							.valueOf(comDocumentReference
									.getDocumentReferenceID());
					String deletedWebComDocumentReferenceID = String
							.valueOf(comDocumentReference
									.getWebDocumentReferenceID());
					String deletedComDocumentID = String
							.valueOf(comDocumentReference.getDocumentID());
					boolean isRowDeleted = BL_COM_Management.deleteDocumentReference(
							"[DocumentReferenceID]",
							deletedComDocumentReferenceID, db);
					if (isRowDeleted) {
						isRowDeleted = BL_COM_Management.deleteDocument(
								"[DocumentID]", deletedComDocumentID, db);
						if (isRowDeleted) {
							if (comDocumentReference
									.getWebDocumentReferenceID() != 0) {
								BL_SAL_Management.storeDeleteRemarks(
										context,
										"DocumentReferenceID",
										"COM_DocumentReferences",
										deletedComDocumentReferenceID,
										deletedWebComDocumentReferenceID,
										ValueFormatter.getCurrentDate(),
										BigDecimal.ZERO,
										deletedWebComDocumentReferenceID, db);
							}
						}
					}
					if (!isRowDeleted) {
						DBOperations.endTransaction(db);
						break;
					}
				}
			}
		}
	}

	public static MethodReturn savePhoto(Context context, CRM_Customer customer, String expensesImagePath,
			String customerID, SQLiteDatabase externalDB) throws Exception {
		MethodReturn methodReturn = new MethodReturn();
		String downloadedFileExtention = FileHelper.getExtensionFromDownloadURL(
				expensesImagePath, customer.getPhoto());
		SQLiteDatabase db = null;
		try {
			db = externalDB != null ? externalDB : DBManagement.getInstance(
					context).getWritableDatabase();

			if (externalDB == null)
				DBOperations.beginTransaction(db);

			customer.setModifiedFrom("A");

			boolean isImageSaved = false;
			if (!ValidationHelper.isNullOrEmpty(expensesImagePath)) {
				File imageToSave = new File(expensesImagePath);
				if (imageToSave.exists()) {
					File imageTargetDirectory = new File(
							Constants.CUSTOMER_IMAGE_FILE_PATH);
					boolean isDirectoryCreated = true;
					if (!imageTargetDirectory.isDirectory()
							&& !imageTargetDirectory.exists()) {
						isDirectoryCreated = imageTargetDirectory.mkdirs();
					}
					String targetFilePath = "";
					String targetFileName = "";
					if (isDirectoryCreated) {
						File noMediaFile = new File(imageTargetDirectory
								+ "/.nomedia");
						if (!noMediaFile.exists()) {
							noMediaFile.createNewFile();
						}
						Bitmap realImage = BitmapFactory
								.decodeFile(imageToSave.getAbsolutePath());

						targetFileName = customerID.replace("/", "_")
								+ downloadedFileExtention;

						targetFilePath = Constants.CUSTOMER_IMAGE_FILE_PATH + targetFileName;

						if (realImage != null) {
							FileOutputStream fos = null;
							BufferedOutputStream bos = null;

							try {
								fos = new FileOutputStream(targetFilePath);
								bos = new BufferedOutputStream(fos);

								realImage.compress(Bitmap.CompressFormat.PNG, 100, bos);

								bos.flush();
								bos.close();
								fos.close();
								isImageSaved = true;
							} catch (Exception e) {
								isImageSaved = false;
								LogHelper.writeLog(e, null);
							}

							finally {
								try {
									bos.flush();
									bos.close();
									fos.close();
								} catch (Exception e) {
									LogHelper.writeLog(e, null);
								}
							}
						}else if (downloadedFileExtention.contains("pdf")) {
							// a PDF can't be decoded as a bitmap, so only an empty target file is written
							FileOutputStream fos = null;
							BufferedOutputStream bos = null;

							try {
								fos = new FileOutputStream(targetFilePath);
								bos = new BufferedOutputStream(fos);

								bos.flush();
								bos.close();
								fos.close();
								isImageSaved = true;
							} catch (Exception e) {
								isImageSaved = false;
								LogHelper.writeLog(e, null);
							}

							finally {
								try {
									bos.flush();
									bos.close();
									fos.close();
								} catch (Exception e) {
									LogHelper.writeLog(e, null);
								}
							}
						}
					}

					if (isImageSaved) {
						Map<String, String> dbParams = null;
						COM_Document comDocument = new COM_Document();
						comDocument.setFilePath(targetFilePath);
						comDocument
								.setFileExt(downloadedFileExtention);
						comDocument.setFileName(targetFileName);
						dbParams = ValueFormatter.convertObjectToMap(comDocument);
						int comDocumentID = DBOperations.storeData(
								context, "COM_Documents", dbParams, db)
								.getInt("PrimaryKey");
						if (comDocumentID > 0) {
							String where = String.format(
									"CustomerID = '%s'", customerID);
							DBOperations.updateDataForSync(context,
									"CRM_Customers", "Photo",
									String.valueOf(comDocumentID), where, db);

							// Deleting Image
							imageToSave
									.delete();
						}
					}
				}
			}

			if (externalDB == null)
				DBOperations.setTransactionSuccessful(db);
			methodReturn.setIsSuccess(true);
		} catch (Exception e) {
			methodReturn.setIsSuccess(false);
			methodReturn.setMessage(e.getMessage());
			LogHelper.writeLog(e, null);

			if (externalDB != null)
				throw e;

		} finally {
			if (externalDB == null && db != null)
				DBOperations.endTransaction(db);
		}

		return methodReturn;
	}

	public static String getCustomerCellValue(String column, String where,
			String value, SQLiteDatabase db) {
		String condition = ValidationHelper.isNullOrEmpty(where) ? "" : String
				.format(" WHERE %s = '%s'", where, value);
		return BL_Common.getValue(
				String.format("SELECT %s FROM CRM_Customers %s", column,
						condition), db);
	}

	public static boolean deleteCustomer(String column, String value,
			SQLiteDatabase db) {
		return BL_Common
				.deleteData("CRM_Customers", String
						.format("%s = '%s'", column, value), db);
	}

	public static VU_CRM_CustomerPaymentHistory getVUCustomerPaymentHistory(
			String column, String value, SQLiteDatabase db) {
		return BL_Common
				.getData(
						String
								.format(
										"SELECT * FROM VU_CRM_CustomerPaymentHistory WHERE %s = '%s'",
										column, value),
						VU_CRM_CustomerPaymentHistory.class, db);
	}

}
