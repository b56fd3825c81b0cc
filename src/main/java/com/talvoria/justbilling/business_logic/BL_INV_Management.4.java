package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.COM_TaxGroup;
import com.talvoria.justbilling.orm.INV_Adjustment;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductBarcode;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductBinLocation;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductModifiers;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductPriceListSelection;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.INV_ProductStock;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.INV_ProductVariantOptions;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_COM_Departments;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.service_layer.modules.INVService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business logic for inventory. This part downloads server rows for one inventory table into the
 * local SQLite database.
 */
public class BL_INV_Management {
    /**
     * Downloads one table by name, maps the server's web IDs to local IDs, and stores the rows in
     * a single transaction. A table name that is not listed does nothing. The completion time is
     * written only when every row was stored, so a partial download leaves it at its earlier
     * value.
     */
    public static void downloadProductInformation(final Context context, boolean isDemoDataDownload, String tableName, Activity activity, TextView txt_download_item, ProgressBar progressBar, int Progress, long serverDiffTime) {
        try {
            final String tempModuleDisplayName;
            switch (tableName) {
                case "INV_MeasurementUnits": {
                    tempModuleDisplayName = "units";

                    // The sync start time is recorded before the download. The returned value is
                    // what completion records, for this table and the download sync type.
                    String syncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_MeasurementUnit> InventoryUnitList = INVService.DownloadProductInformation(context, tableName,
                            INV_MeasurementUnit.class, isDemoDataDownload);

                    // An empty or null download still writes the completion time.
                    if (InventoryUnitList == null || InventoryUnitList.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                        return;
                    }

                    SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(database);
                    int downloadedCount = 0;
                    Map<String, String> unitMap;
                    for (INV_MeasurementUnit unitObj : InventoryUnitList) {
                        // Every downloaded unit is stored with ModifiedFrom "C". CloudOrgID is
                        // taken from the server's OrgID.
                        unitObj.setModifiedFrom("C");
                        unitMap = ValueFormatter.convertObjectToMap(unitObj);
                        try {
                            unitMap.put("CloudOrgID", String.valueOf(unitObj.getOrgID()));
                            BL_APP_Management.updateAuditFields(unitMap, unitObj);
                            JSONObject jsonResult = DBOperations.storeData(context, "INV_MeasurementUnits", unitMap, database);
                            // A null or failed store skips the count, so the completion time is
                            // not written.
                            if (jsonResult == null || !jsonResult.getBoolean("IsSuccess")) {
                                continue;
                            }
                            downloadedCount++;
                            if (progressBar != null && txt_download_item != null) {
                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + downloadedCount + "/" + InventoryUnitList.size(), Progress);
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    // The transaction is committed even when some rows failed. The rows that were
                    // stored are kept.
                    DBOperations.setTransactionSuccessful(database);
                    DBOperations.endTransaction(database);

                    if (downloadedCount == InventoryUnitList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                    }

                    break;
                }

                case "INV_ProductCategories": {
                    tempModuleDisplayName = "product categories";
                    String syncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    // Categories with a photo, linked to their documents after all categories are stored
                    ArrayList<Map<String, String>> productWithDocumentList = new ArrayList<>();
                    ArrayList<INV_ProductCategory> invProductCategories = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductCategory.class, isDemoDataDownload);

                    if (invProductCategories == null || invProductCategories.isEmpty())
                    {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                        return;
                    }

                    ArrayList<INV_ProductCategory> productCategoryList = reorderCategoryList(invProductCategories);

                    SQLiteDatabase database = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(database);
                    final ArrayList<INV_ProductCategory> finalProductCategoryList = productCategoryList;
                    int productCategoryDownloadedCount = 0;
                    try {
                        int PhotoID;
                        int i = 0;
                        ArrayList<SAL_DiscountRule> allDiscountRules = DBOperations.getData(context, "SAL_DiscountRules",
                                null, "WebDiscountRuleID<>0", null,
                                null, SAL_DiscountRule.class, database);

                        // The parent lookup is built once from categories already stored before
                        // this download. Categories stored by this loop are not added to it, so a
                        // parent ID resolves only against rows present when the loop started.
                        ArrayList<INV_ProductCategory> parentCategoryList = DBOperations.getData(context, "INV_ProductCategories",
                                null, "WebCategoryID<>0", null,
                                null, INV_ProductCategory.class, database);

                        ArrayList<COM_Department> allDepartments = DBOperations.getData(context, "COM_Departments",
                                null, "WebDepartmentID<>0", null,
                                null, COM_Department.class, database);

                        HashMap<String, String> discountRuleMap = new HashMap<>();
                        HashMap<String, String> parentCategoryMap = new HashMap<>();
                        HashMap<String, String> departmentMap = new HashMap<>();
                        Map<String, String> categoryMapValues;

                        // The keys are the web IDs as strings, so a server value such as "42" is
                        // looked up directly as the key "42". The values are the local IDs that
                        // replace it.
                        for (SAL_DiscountRule discountRule : allDiscountRules) {
                            discountRuleMap.put(String.valueOf(discountRule.getWebDiscountRuleID()), discountRule.getDiscountRuleID());
                        }
                        // getData may return null for the parent list, which is checked here. The
                        // discount rule and department lists are iterated without that check.
                        if (parentCategoryList != null && !parentCategoryList.isEmpty()) {
                            for (INV_ProductCategory category : parentCategoryList) {
                                parentCategoryMap.put(String.valueOf(category.getWebCategoryID()), category.getCategoryID());
                            }
                        }
                        for (COM_Department department : allDepartments) {
                            departmentMap.put(String.valueOf(department.getWebDepartmentID()), department.getDepartmentID());
                        }

                        INV_ProductCategory productCategory;
                        JSONObject jsonResult;
                        for (; i < finalProductCategoryList.size(); i++) {
                            productCategory = finalProductCategoryList.get(i);
                            // The server's photo ID is kept aside and the row is stored with Photo
                            // 0. The photo is linked only after a local document exists, in the
                            // pass after this loop.
                            PhotoID = productCategory.getPhoto();
                            productCategory.setPhoto(0);
                            productCategory.setModifiedFrom("C");
                            productCategory.setImageModifiedFrom("C");
                            // The server's CategoryID is kept as WebCategoryID. The local
                            // CategoryID becomes ReferenceNo when the server sends one other than
                            // empty or "0", and otherwise stays the server ID. For example,
                            // CategoryID "15" with ReferenceNo "7" is stored as WebCategoryID 15
                            // and CategoryID "7".
                            productCategory.setWebCategoryID(ValueFormatter.convertToInt(productCategory.getCategoryID()));
                            if (!ValidationHelper.isNullOrEmpty(productCategory.getReferenceNo()) && !productCategory.getReferenceNo().equals("0")) {
                                productCategory.setCategoryID(productCategory.getReferenceNo());
                            } else {
                                productCategory.setCategoryID(productCategory.getCategoryID());
                            }
                            if (!ValidationHelper.isNullOrEmpty(productCategory.getDiscountRuleID()) && !productCategory.getDiscountRuleID().equals("0")) {
                                if (discountRuleMap.containsKey(productCategory.getDiscountRuleID())) {
                                    productCategory.setDiscountRuleID(discountRuleMap.get(productCategory.getDiscountRuleID()));
                                } else {
                                    // This exception is thrown outside the per-category try, so
                                    // the catch around the whole loop takes it. That ends the loop
                                    // for all remaining categories and skips the photo linking as
                                    // well. The categories stored before it are still committed
                                    // below. The same applies to an unresolved parent category or
                                    // department.
                                    throw new Exception("Discount Rule ID not found");
                                }
                            }
                            // When no stored category has a web ID, the map is empty and the
                            // parent ID from the server is stored unchanged, without any lookup.
                            // When the map is not empty, an unknown parent ID ends the loop
                            // through the throw below.
                            if (!parentCategoryMap.isEmpty() && (!ValidationHelper.isNullOrEmpty(productCategory.getParentCategoryID()) && !productCategory.getParentCategoryID().equals("0"))) {
                                if (parentCategoryMap.containsKey(productCategory.getParentCategoryID())) {
                                    productCategory.setParentCategoryID(parentCategoryMap.get(productCategory.getParentCategoryID()));
                                } else {
                                    throw new Exception("Parent Category ID not found");
                                }
                            }
                            if (!ValidationHelper.isNullOrEmpty(productCategory.getDepartmentID()) && !productCategory.getDepartmentID().equals("0")) {
                                if (departmentMap.containsKey(productCategory.getDepartmentID())) {
                                    productCategory.setDepartmentID(departmentMap.get(productCategory.getDepartmentID()));
                                } else {
                                    throw new Exception("Department not found");
                                }
                            }
                            categoryMapValues = ValueFormatter.convertObjectToMap(productCategory);
                            categoryMapValues.put("CloudOrgID", String.valueOf(productCategory.getOrgID()));
                            BL_APP_Management.updateAuditFields(categoryMapValues, productCategory);
                            // Only the store is guarded here. A failed or rejected category is
                            // logged, is not counted, and still queues its photo below.
                            try {
                                jsonResult = DBOperations.storeData(context, "INV_ProductCategories", categoryMapValues, database);
                                if (jsonResult != null) {
                                    if (jsonResult.getBoolean("IsSuccess")) {
                                        productCategoryDownloadedCount++;
                                        if (progressBar != null && txt_download_item != null) {
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productCategoryDownloadedCount + "/" + finalProductCategoryList.size(), Progress);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }

                            if (PhotoID > 0) {
                                Map<String, String> productWithDocumentMap = new HashMap<>();
                                // The queued key is the local CategoryID after the ReferenceNo
                                // mapping, and it is later matched against the same objects.
                                productWithDocumentMap.put("CategoryID", String.valueOf(productCategory.getCategoryID()));
                                productWithDocumentMap.put("Photo", String.valueOf(PhotoID));
                                productWithDocumentList.add(productWithDocumentMap);
                            }
                        }
                        if (!productWithDocumentList.isEmpty()) {
                            for (Map<String, String> singleProductDocument : productWithDocumentList) {
                                String PhotoWebID = singleProductDocument.get("Photo");
                                if (!ValidationHelper.isNullOrEmpty(PhotoWebID)) {
                                    for (INV_ProductCategory productCategoryObj : finalProductCategoryList) {
                                        if (productCategoryObj.getCategoryID().equals(singleProductDocument.get("CategoryID"))) {
                                            COM_Document doc = null;
                                            // Documents are found by file path, built from the
                                            // category image folder, the web photo ID and ".png".
                                            // For example, photo 31 becomes the folder constant
                                            // followed by "31.png".
                                            String filePath = Constants.CATEGORY_IMAGE_FILE_PATH + PhotoWebID + ".png";
                                            ArrayList<COM_Document> documentObj = null;
                                            try {
                                                documentObj = DBOperations.getData(context, "COM_Documents",
                                                        "DocumentID", "FilePath=" + quoteSql(filePath), null,
                                                        null, COM_Document.class, database);
                                            } catch (Exception exception) {
                                                LogHelper.writeLog(exception, null);
                                            }
                                            // An already stored document is linked instead of downloading the image again
                                            if (documentObj != null && !documentObj.isEmpty() && documentObj.get(0).getDocumentID() > 0) {
                                                // When the stored DocumentID equals the web photo
                                                // ID, doc stays null and no update runs. The
                                                // category keeps the Photo value 0 it was stored
                                                // with, and no download is tried because of the
                                                // break.
                                                if (documentObj.get(0).getDocumentID() != ValueFormatter.convertToInt(PhotoWebID))
                                                    doc = documentObj.get(0);
                                                if (doc != null) {
                                                    try {
                                                        DBOperations.updateDataForSync(context, "INV_ProductCategories", "Photo", String.valueOf(doc.getDocumentID()), "CategoryID=" + quoteSql(singleProductDocument.get("CategoryID")), database);
                                                    } catch (Exception e) {
                                                        LogHelper.writeLog(e, null);
                                                    }
                                                }
                                                // The first matching category ends the search,
                                                // whether or not a link was written.
                                                break;
                                            }
                                            String path = BL_INV_Management.getRelativeDownloadFilePath(context, PhotoWebID);
                                            // An empty relative path means the image cannot be
                                            // fetched, so this photo is skipped and the category
                                            // keeps Photo 0.
                                            if (ValidationHelper.isNullOrEmpty(path)) {
                                                break;
                                            }
                                            // Paths of two characters or fewer are treated as
                                            // unusable, and nothing is downloaded.
                                            if ((path.length() > 2)) {
                                                // The folder argument is CATEGORY_IMAGE_FILE_PATH
                                                // without its last character. The full constant is
                                                // passed as well.
                                                String downloadFile = BL_INV_Management.downloadFile(context, path, PhotoWebID + ".png", Constants.CATEGORY_IMAGE_FILE_PATH.substring(0, Constants.CATEGORY_IMAGE_FILE_PATH.length() - 1), Constants.CATEGORY_IMAGE_FILE_PATH);
                                                if (!ValidationHelper.isNullOrEmpty(downloadFile)) {
                                                    doc = new COM_Document();
                                                    // For categories, FilePath is built from the folder
                                                    // returned by downloadFile. Products build it from
                                                    // the constant.
                                                    doc.setFilePath(downloadFile + PhotoWebID + ".png");
                                                    doc.setFileName(PhotoWebID + ".png");
                                                }
                                                if (doc != null) {
                                                    if (!ValidationHelper.isNullOrEmpty(doc.getFilePath())) {
                                                        try {
                                                            Map<String, String> docMap = ValueFormatter.convertObjectToMap(doc);
                                                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "COM_Documents", docMap, database);
                                                            // A null store result throws here, and the catch
                                                            // below only logs it. That leaves the category
                                                            // without a photo link.
                                                            if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                                                long PrimaryKey = STORE_DATA_RESULT.getLong("PrimaryKey");
                                                                // A PrimaryKey of -1 or less is taken as no row
                                                                // stored, so the category is not linked.
                                                                if ((PrimaryKey > -1)) {
                                                                    DBOperations.updateDataForSync(context, "INV_ProductCategories", "Photo", String.valueOf((int) PrimaryKey), "CategoryID=" + quoteSql(singleProductDocument.get("CategoryID")), database);
                                                                }
                                                            }
                                                        } catch (Exception exception) {
                                                            LogHelper.writeLog(exception, null);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                    // The transaction is committed even after the outer catch has taken an
                    // exception, so every category stored before the failure is kept.
                    DBOperations.setTransactionSuccessful(database);
                    DBOperations.endTransaction(database);

                    // The completion time is written only when every downloaded category was
                    // stored. Skipped or failed rows leave it unchanged.
                    if (productCategoryDownloadedCount == finalProductCategoryList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, syncTime);
                    }

                    break;
                }

                case "INV_Products": {
                    tempModuleDisplayName = "products";
                    String productTempSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    // Products with a photo, linked to their documents after all products are stored
                    ArrayList<Map<String, String>> forProductDocumentList = new ArrayList<>();
                    ArrayList<INV_Product> downloadedProductList = INVService.DownloadProductInformation(context,
                            tableName, INV_Product.class, isDemoDataDownload);

                    if (downloadedProductList == null || downloadedProductList.isEmpty())
                    {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTempSyncTime);
                        return;
                    }

                    ArrayList<INV_Product> allProductList = reorderProductList(downloadedProductList);

                    SQLiteDatabase localDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(localDb);
                    int singleProductDownloadedCount = 0;
                    final ArrayList<INV_Product> finalAllProductList = allProductList;
                    try {
                        ArrayList<VU_INV_ProductCategory> allProductCategory = BL_INV_Management.getAllProductCategories(context, localDb);
                        ArrayList<VU_INV_ProductBrand> brandList = BL_INV_Management.getProductBrands(context, null, null, localDb);
                        ArrayList<VU_COM_Departments> departmentsList = DBOperations.getData(context, "VU_COM_Departments",
                                null, "WebDepartmentID<>0", null,
                                null, VU_COM_Departments.class, localDb);

                        ArrayList<COM_TaxGroup> TaxGroupList = DBOperations.getData(context, "COM_TaxGroups",
                                null, "WebTaxGroupID<>0", null,
                                null, COM_TaxGroup.class, localDb);

                        INV_Product singleProduct;
                        int i = 0;
                        int PhotoID;
                        String categoryIdStr;

                        for (; i < finalAllProductList.size(); i++) {
                            try {
                                singleProduct = finalAllProductList.get(i);
                                PhotoID = singleProduct.getPhoto();
                                singleProduct.setPhoto(0);
                                singleProduct.setModifiedFrom("C");
                                singleProduct.setImageModifiedFrom("C");
                                // The category has no "0" exception, unlike brand and tax group.
                                // Any non-empty category ID, "0" included, must match a local
                                // category's web ID.
                                if (!ValidationHelper.isNullOrEmpty(singleProduct.getCategoryID())) {
                                    categoryIdStr = "";
                                    for (VU_INV_ProductCategory productCategory : allProductCategory) {
                                        if (String.valueOf(productCategory.getWebCategoryID()).equals(singleProduct.getCategoryID())) {
                                            categoryIdStr = String.valueOf(productCategory.getCategoryID());
                                            break;
                                        }
                                    }
                                    // This throw is inside the per-product try, so only this
                                    // product is skipped: it is not stored, not counted and its
                                    // photo is not queued. The loop continues with the next
                                    // product. Brand, department and tax group behave the same
                                    // way.
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Category not found");
                                    }
                                    singleProduct.setCategoryID(categoryIdStr);
                                }
                                // When no brands are stored locally, the server's brand ID is kept
                                // as sent, without any lookup.
                                if (brandList != null && !brandList.isEmpty() && (!ValidationHelper.isNullOrEmpty(singleProduct.getBrandID()) && !singleProduct.getBrandID().equals("0"))) {
                                    // The variable is reused to hold each resolved local ID:
                                    // brand, department and tax group.
                                    categoryIdStr = "";
                                    for (VU_INV_ProductBrand productBrand : brandList) {
                                        if (String.valueOf(productBrand.getWebBrandID()).equals(singleProduct.getBrandID())) {
                                            categoryIdStr = String.valueOf(productBrand.getBrandID());
                                            break;
                                        }
                                    }
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Brand not found");
                                    }
                                    singleProduct.setBrandID(categoryIdStr);
                                }
                                // The department check has no "0" exception, so "0" must match a
                                // department's web ID when departments exist.
                                if (departmentsList != null && !departmentsList.isEmpty() && !ValidationHelper.isNullOrEmpty(singleProduct.getDepartmentID())) {
                                    categoryIdStr = "";
                                    for (VU_COM_Departments department : departmentsList) {
                                        if (String.valueOf(department.getWebDepartmentID()).equals(singleProduct.getDepartmentID())) {
                                            categoryIdStr = String.valueOf(department.getDepartmentID());
                                            break;
                                        }
                                    }
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Department not found");
                                    }
                                    singleProduct.setDepartmentID(categoryIdStr);
                                }
                                if (TaxGroupList != null && !TaxGroupList.isEmpty() && (!ValidationHelper.isNullOrEmpty(singleProduct.getTaxGroupID()) && !singleProduct.getTaxGroupID().equals("0"))) {
                                    categoryIdStr = "";
                                    for (COM_TaxGroup productTaxGroup : TaxGroupList) {
                                        if (String.valueOf(productTaxGroup.getWebTaxGroupID()).equals(singleProduct.getTaxGroupID())) {
                                            categoryIdStr = String.valueOf(productTaxGroup.getTaxGroupID());
                                            break;
                                        }
                                    }
                                    if (ValidationHelper.isNullOrEmpty(categoryIdStr)) {
                                        throw new Exception("Tax Group not found");
                                    }
                                    singleProduct.setTaxGroupID(categoryIdStr);
                                }
                                try {
                                    // When the context is not cloud, a product's tax group is
                                    // cleared and ModifiedBy is set to "A" before saving.
                                    if (!JustBillingApplication.getJbContext().isCloud()) {
                                        if (!ValidationHelper.isNullOrEmpty(singleProduct.getTaxGroupID())) {
                                            singleProduct.setTaxGroupID(null);
                                            singleProduct.setModifiedBy("A");
                                        }
                                    }
                                    // The product is saved through saveProductDetails inside this
                                    // download's transaction. Only a non-null successful result
                                    // counts toward completion.
                                    MethodReturn mr = BL_INV_Management.saveProductDetails(context, singleProduct, 0, 0, null, null, null, false, false, localDb, true);
                                    if (mr != null) {
                                        if (mr.getIsSuccess()) {
                                            singleProductDownloadedCount++;
                                            if (progressBar != null && txt_download_item != null) {
                                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + singleProductDownloadedCount + "/" + finalAllProductList.size(), Progress);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    LogHelper.writeLog(e, null);
                                }
                                if (PhotoID > 0) {
                                    Map<String, String> productWithDocumentMap = new HashMap<>();
                                    // Products are queued by ProductCode, which the later update
                                    // uses to find the row.
                                    productWithDocumentMap.put("ProductCode", singleProduct.getProductCode());
                                    productWithDocumentMap.put("Photo", String.valueOf(PhotoID));
                                    forProductDocumentList.add(productWithDocumentMap);
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                        if (!forProductDocumentList.isEmpty()) {
                            Map<String, String> forReferenceRemoveMap;
                            for (Map<String, String> singleProductDocument : forProductDocumentList) {
                                String PhotoWebID = singleProductDocument.get("Photo");
                                if (!ValidationHelper.isNullOrEmpty(PhotoWebID)) {
                                    for (INV_Product productObj : finalAllProductList) {
                                        // The match uses the first product in the list with this
                                        // ProductCode. getProductCode must not be null here.
                                        if (productObj.getProductCode().equals(singleProductDocument.get("ProductCode"))) {
                                            COM_Document doc = null;
                                            String filePath = Constants.PRODUCT_IMAGE_FILE_PATH + PhotoWebID + ".png";
                                            ArrayList<COM_Document> documentObj = null;
                                            try {
                                                documentObj = DBOperations.getData(context, "COM_Documents",
                                                        "DocumentID", "FilePath=" + quoteSql(filePath), null,
                                                        null, COM_Document.class, localDb);
                                            } catch (Exception exception) {
                                                // A failed lookup leaves documentObj null, so the
                                                // image is downloaded and stored as a new document.
                                                LogHelper.writeLog(exception, null);
                                            }
                                            // An already stored document is linked instead of downloading the image again
                                            if (documentObj != null && !documentObj.isEmpty() && documentObj.get(0).getDocumentID() > 0) {
                                                // When the stored DocumentID equals the web photo
                                                // ID, no update runs and the product keeps Photo 0.
                                                if (documentObj.get(0).getDocumentID() != ValueFormatter.convertToInt(PhotoWebID))
                                                    doc = documentObj.get(0);
                                                if (doc != null) {
                                                    try {
                                                        // ModifiedFrom is set to "C" together with Photo, so
                                                        // the linked row keeps the same value every
                                                        // downloaded product is stored with.
                                                        forReferenceRemoveMap = new HashMap<>();
                                                        forReferenceRemoveMap.put("ModifiedFrom", "C");
                                                        forReferenceRemoveMap.put("Photo", String.valueOf(doc.getDocumentID()));
                                                        DBOperations.updateDataForSync(context, "INV_Products", forReferenceRemoveMap, "ProductCode=" + quoteSql(singleProductDocument.get("ProductCode")), localDb);
                                                    } catch (Exception e) {
                                                        LogHelper.writeLog(e, null);
                                                    }
                                                }
                                                break;
                                            }
                                            String path = BL_INV_Management.getRelativeDownloadFilePath(context, PhotoWebID);
                                            if (ValidationHelper.isNullOrEmpty(path)) {
                                                break;
                                            }
                                            if ((path.length() > 2)) {
                                                String downloadFile = BL_INV_Management.downloadFile(context, path, PhotoWebID + ".png",
                                                        Constants.PRODUCT_IMAGE_FILE_PATH.substring(0, Constants.PRODUCT_IMAGE_FILE_PATH.length() - 1),
                                                        Constants.PRODUCT_IMAGE_FILE_PATH);
                                                if (!ValidationHelper.isNullOrEmpty(downloadFile)) {
                                                    // A returned path must be longer than two characters
                                                    // before a document is created.
                                                    if (downloadFile.length() > 2) {
                                                        doc = new COM_Document();
                                                        // FilePath is built from the constant, so it matches
                                                        // the lookup path built above. WebDocumentID keeps
                                                        // the server's photo ID.
                                                        doc.setFilePath(Constants.PRODUCT_IMAGE_FILE_PATH + PhotoWebID + ".png");
                                                        doc.setFileName(PhotoWebID + ".png");
                                                        doc.setWebDocumentID(ValueFormatter.convertToInt(PhotoWebID));
                                                    }
                                                }
                                                if (doc != null) {
                                                    if (!ValidationHelper.isNullOrEmpty(doc.getFilePath())) {
                                                        JSONObject STORE_DATA_RESULT;
                                                        try {
                                                            Map<String, String> docMap = ValueFormatter.convertObjectToMap(doc);
                                                            STORE_DATA_RESULT = DBOperations.storeData(context, "COM_Documents", docMap, localDb);
                                                        } catch (Exception exception) {
                                                            LogHelper.writeLog(exception, null);
                                                            // A null result makes getBoolean below throw a
                                                            // NullPointerException, and the JSONException catch
                                                            // there does not take it. The catch around the whole
                                                            // case does, which ends the photo linking for every
                                                            // remaining product.
                                                            STORE_DATA_RESULT = null;
                                                        }
                                                        try {
                                                            if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                                                long PrimaryKey = STORE_DATA_RESULT.getLong("PrimaryKey");
                                                                // A PrimaryKey of -1 or less means no document row
                                                                // was stored, and the product is not linked.
                                                                if ((PrimaryKey > -1)) {
                                                                    forReferenceRemoveMap = new HashMap<>();
                                                                    forReferenceRemoveMap.put("ModifiedFrom", "C");
                                                                    forReferenceRemoveMap.put("Photo", String.valueOf((int) PrimaryKey));
                                                                    try {
                                                                        DBOperations.updateDataForSync(context, "INV_Products", forReferenceRemoveMap, "ProductCode=" + quoteSql(singleProductDocument.get("ProductCode")), localDb);
                                                                    } catch (Exception e) {
                                                                        LogHelper.writeLog(e, null);
                                                                    }
                                                                }
                                                            }
                                                        } catch (JSONException ex) {
                                                            LogHelper.writeLog(ex, null);
                                                        }
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogHelper.writeLog(e, null);
                    }
                    // The transaction is committed even after the outer catch has taken an
                    // exception, so products stored before it are kept.
                    if (localDb != null) {
                        DBOperations.setTransactionSuccessful(localDb);
                        DBOperations.endTransaction(localDb);
                    }
                    // The completion time is written only when every downloaded product was saved
                    // successfully.
                    if (singleProductDownloadedCount == finalAllProductList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTempSyncTime);
                    }
                    break;
                }

                case "INV_ProductModifiers": {
                    tempModuleDisplayName = "product modifiers";
                    String productModifierSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductModifiers> productModifiersArrayList = INVService.DownloadProductInformation(context, tableName,
                            INV_ProductModifiers.class, isDemoDataDownload);

                    if (productModifiersArrayList == null || productModifiersArrayList.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productModifierSyncTime);
                        return;
                    }

                    SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                    int downloadProductModifierCount = 0;

                    try {
                        for (INV_ProductModifiers productModifiers: productModifiersArrayList) {
                            productModifiers.setModifiedFrom("C");
                            // OrgID is replaced with the signed-in user's organisation before
                            // saving.
                            productModifiers.setOrgID(JustBillingApplication.getJbContext().getUserOrgID());
                            BL_SAL_Management.saveProductModifiersSourceDetails(context, productModifiers, db, true);
                            // Every modifier that returns without an exception counts as
                            // downloaded. The first exception ends the loop, so the count falls
                            // short and completion is not written.
                            downloadProductModifierCount++;
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                    DBOperations.setTransactionSuccessful(db);
                    DBOperations.endTransaction(db);

                    if (downloadProductModifierCount == productModifiersArrayList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, productModifierSyncTime);
                    }
                    break;
                }

                case "INV_ProductPriceLists": {
                    tempModuleDisplayName = "product price lists";
                    String priceListSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductPriceList> invProductPriceList = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductPriceList.class, isDemoDataDownload);

                    // A null list does not write the completion time, while an empty list does.
                    // This is the only table here that tells the two apart.
                    if (invProductPriceList == null || invProductPriceList.isEmpty()) {
                        if (invProductPriceList != null) {
                            BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                    Enumerators.SyncType.DOWNLOAD, priceListSyncTime);
                        }
                        return;
                    }

                    SQLiteDatabase priceListDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(priceListDb);

                    int priceListDownloadedCount = 0;

                    String defaultCurrencyCode;
                    // Price lists sent without a currency take the CurrencyCode application
                    // preference, which is read inside this transaction.
                    SYS_ApplicationPreference currencyCodeFilterData = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", priceListDb);
                    defaultCurrencyCode = null;

                    if (currencyCodeFilterData != null)
                    {
                        defaultCurrencyCode = currencyCodeFilterData.getParameterValue();
                    }

                    INV_ProductPriceList invProductPriceListData;

                    for (int i = 0; i < invProductPriceList.size(); i++)
                    {
                        invProductPriceListData = invProductPriceList.get(i);
                        if (ValidationHelper.isNullOrEmpty(invProductPriceListData.getCurrencyCode()))
                        {
                            invProductPriceListData.setCurrencyCode(defaultCurrencyCode);
                        }

                        // Demo price lists are always stored as applicable.
                        if (isDemoDataDownload)
                        {
                            invProductPriceListData.setApplicable(true);
                        }

                        // A price list still without a currency is skipped. It is not counted, so
                        // completion is not written.
                        if (!ValidationHelper.isNullOrEmpty(invProductPriceListData.getCurrencyCode()))
                        {
                            try {
                                Map<String, String> invProductPriceListMapData = ValueFormatter.convertObjectToMap(invProductPriceListData);
                                BL_APP_Management.updateAuditFields(invProductPriceListMapData, invProductPriceListData);
                                JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductPriceLists", invProductPriceListMapData, priceListDb);
                                if (STORE_DATA_RESULT != null) {
                                    if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                        priceListDownloadedCount++;
                                        if (progressBar != null && txt_download_item != null) {
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + priceListDownloadedCount + "/" + invProductPriceList.size(), Progress);
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                LogHelper.writeLog(ex, null);
                            }
                        }
                    }
                    DBOperations.setTransactionSuccessful(priceListDb);
                    DBOperations.endTransaction(priceListDb);
                    if (priceListDownloadedCount == invProductPriceList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, priceListSyncTime);
                    }
                    break;
                }

                case "INV_ProductPriceListItems": {
                    tempModuleDisplayName = "product price list items";

                    String priceListItemSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductPriceListItem> invProductPriceListItems = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductPriceListItem.class, isDemoDataDownload);

                    if (invProductPriceListItems == null || invProductPriceListItems.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, priceListItemSyncTime);
                        return;
                    }

                    SQLiteDatabase priceListItemsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(priceListItemsDb);

                    int priceListItemDownloadedCount = 0;
                    int totalItem = 0;
                    int i = 0;

                    INV_ProductPriceListItem productPriceListItems;
                    for (; i < invProductPriceListItems.size(); i++) {
                        productPriceListItems = invProductPriceListItems.get(i);
                        try {
                            // The server's PriceListItemID is kept as the web ID before the local
                            // ID is chosen.
                            productPriceListItems.setWebPriceListItemID(ValueFormatter.convertToInt(productPriceListItems.getPriceListItemID()));
                            String productCode = productPriceListItems.getProductCode();
                            String variantCode = productPriceListItems.getVariantCode();
                            // An item already stored for this product, variant and price list
                            // keeps its local ID. Otherwise the server's ID is used.
                            String PriceListItemID = checkPriceListItemId(context, productCode, variantCode, productPriceListItems.getPriceListID(), priceListItemsDb);

                            if (ValidationHelper.isNullOrEmpty(PriceListItemID))
                            {
                                productPriceListItems.setPriceListItemID(productPriceListItems.getPriceListItemID());
                            }
                            else
                            {
                                productPriceListItems.setPriceListItemID(PriceListItemID);
                            }
                            if (!ValidationHelper.isNullOrEmpty(productPriceListItems.getTaxGroupID()) && !productPriceListItems.getTaxGroupID().equals("0")) {
                                // Tax group and discount rule web IDs are converted to int and
                                // mapped to local IDs. An unknown one skips this item only.
                                String taxGroupID = BL_SAL_Management.getTaxGroupID(context, ValueFormatter.convertToInt(productPriceListItems.getTaxGroupID()), priceListItemsDb);
                                if (ValidationHelper.isNullOrEmpty(taxGroupID))
                                    throw new Exception("Tax Group not found");
                                else
                                    productPriceListItems.setTaxGroupID(taxGroupID);
                            }

                            if (!ValidationHelper.isNullOrEmpty(productPriceListItems.getDiscountRuleID()) && !productPriceListItems.getDiscountRuleID().equals("0")) {
                                String discountRuleID = BL_SAL_Management.getDiscountRuleID(context, ValueFormatter.convertToInt(productPriceListItems.getDiscountRuleID()), priceListItemsDb);
                                if (ValidationHelper.isNullOrEmpty(discountRuleID))
                                    throw new Exception("Discount Rules not found");
                                else
                                    productPriceListItems.setDiscountRuleID(discountRuleID);
                            }
                            if (productPriceListItems.getMinimumSellingPrice() != null) {
                                productPriceListItems.setMinimumSellingPrice(productPriceListItems.getMinimumSellingPrice());
                            }
                            if (!ValidationHelper.isNullOrEmpty(productPriceListItems.getVariantCode())) {
                                // Codes are trimmed for the variant check. A variant code that is
                                // not found skips this item.
                                if (IsVariantCodeExists(context, productPriceListItems.getProductCode().trim(), productPriceListItems.getVariantCode().trim(), null) == false)
                                    throw new Exception("Variant Code not found");
                            }

                            productPriceListItems.setModifiedFrom("C");
                            Map<String, String> productPriceListItemMap = ValueFormatter.convertObjectToMap(productPriceListItems);
                            BL_APP_Management.updateAuditFields(productPriceListItemMap, productPriceListItems);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductPriceListItems", productPriceListItemMap, priceListItemsDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    // totalItem and priceListItemDownloadedCount always move
                                    // together. One drives the text and the other drives
                                    // completion.
                                    totalItem++;
                                    priceListItemDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + totalItem + "/" + invProductPriceListItems.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    DBOperations.setTransactionSuccessful(priceListItemsDb);
                    DBOperations.endTransaction(priceListItemsDb);

                    if (priceListItemDownloadedCount == invProductPriceListItems.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, priceListItemSyncTime);
                    }
                    break;
                }

                case "INV_ProductTypes": {
                    tempModuleDisplayName = "product types";
                    String productTypesSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductType> invProductTypes = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductType.class, isDemoDataDownload);

                    if (invProductTypes == null || invProductTypes.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTypesSyncTime);
                        return;
                    }

                    SQLiteDatabase productTypeDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productTypeDb);

                    int productTypeDownloadedCount = 0;
                    int j = 0;

                    INV_ProductType productTypes;
                    for (; j < invProductTypes.size(); j++)
                    {
                        productTypes = invProductTypes.get(j);
                        try {
                            // Product types, price list selections, barcodes, variants and variant
                            // options are stored as sent, apart from the audit fields. No
                            // ModifiedFrom value is set on them.
                            Map<String, String> productTypeMap = ValueFormatter.convertObjectToMap(productTypes);
                            BL_APP_Management.updateAuditFields(productTypeMap, productTypes);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductTypes", productTypeMap, productTypeDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productTypeDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productTypeDownloadedCount + "/" + invProductTypes.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    DBOperations.setTransactionSuccessful(productTypeDb);
                    DBOperations.endTransaction(productTypeDb);

                    if (productTypeDownloadedCount == invProductTypes.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productTypesSyncTime);
                    }
                    break;
                }

                case "INV_ProductBOM": {
                    tempModuleDisplayName = "product BOMS";

                    String productBOMSSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    ArrayList<INV_ProductBOM> invProductBOM = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBOM.class, isDemoDataDownload);

                    if (invProductBOM == null || invProductBOM.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSSyncTime);
                        return;
                    }
                    // The existing BOMs are read before the transaction begins and are not
                    // refreshed during the loop.
                    ArrayList<INV_ProductBOM> allBomList = BL_INV_Management.getAllProductBOMS(context, null);

                    SQLiteDatabase productBOMSDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBOMSDb);

                    int productBOMSDownloadedCount = 0;
                    int j1 = 0;
                    INV_ProductBOM ProductBOMs;
                    for (; j1 < invProductBOM.size(); j1++)
                    {
                        ProductBOMs = invProductBOM.get(j1);
                        // ProductBOMNo from the server must parse as an int. This call is outside
                        // the per-row try, so a non-numeric value leaves the method through the
                        // outer catch.
                        ProductBOMs.setWebProductBOMNo(Integer.parseInt(ProductBOMs.getProductBOMNo()));

                        String newProductBOMNo = "";
                        // A BOM already downloaded before is found by its web number and keeps its
                        // local number. Otherwise the server's number is stored as the local one.
                        for (INV_ProductBOM bom : allBomList) {
                            if (ProductBOMs.getProductBOMNo().equals(String.valueOf(bom.getWebProductBOMNo()))) {
                                newProductBOMNo = bom.getProductBOMNo();
                                break;
                            }
                        }
                        if (!ValidationHelper.isNullOrEmpty(newProductBOMNo)) {
                            ProductBOMs.setProductBOMNo(newProductBOMNo);
                        }

                        try {
                            Map<String, String> productBOMSMap = ValueFormatter.convertObjectToMap(ProductBOMs);
                            // ModifiedFrom is put into the map, not onto the object, so it is set
                            // after the object is converted.
                            productBOMSMap.put("ModifiedFrom", "C");
                            BL_APP_Management.updateAuditFields(productBOMSMap, ProductBOMs);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBOM", productBOMSMap, productBOMSDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    // the progress text shows the count before this BOM
                                    String progressText = "Downloading " + tempModuleDisplayName + " " + productBOMSDownloadedCount + "/" + invProductBOM.size();
                                    productBOMSDownloadedCount++;
                                    UiHelper.setProgressBarText(activity, txt_download_item, progressBar, progressText, Progress);
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBOMSDb);
                    DBOperations.endTransaction(productBOMSDb);
                    if (productBOMSDownloadedCount == invProductBOM.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSSyncTime);
                    }
                    break;
                }

                case "INV_ProductBOMInputs": {
                    tempModuleDisplayName = "product BOMInputs";
                    String productBOMSInputSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBOMInputs> invProductBOMInputs = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBOMInputs.class, isDemoDataDownload);

                    if (invProductBOMInputs == null || invProductBOMInputs.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSInputSyncTime);
                        return;
                    }

                    // BOM inputs are linked through local BOMs read here. Inputs whose BOM number
                    // matches no local BOM's web number are skipped and not counted, so BOMs must
                    // be downloaded before their inputs for completion to be written.
                    ArrayList<INV_ProductBOM> allBOMSList = BL_INV_Management.getAllProductBOMS(context, null);
                    // This holds each distinct server BOM number once, in first-seen order, so
                    // each BOM's inputs are replaced in a single pass.
                    ArrayList<String> productBOMNoList = new ArrayList<>();
                    for (final INV_ProductBOMInputs singleBOMInputs : invProductBOMInputs) {
                        if (!productBOMNoList.contains((String) singleBOMInputs.getProductBOMNo())) {
                            productBOMNoList.add(singleBOMInputs.getProductBOMNo());
                        }
                    }

                    SQLiteDatabase productBOMInputsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBOMInputsDb);
                    int productBOMInputsDownloadedCount = 0;

                    for (String oldProductBOMNo : productBOMNoList) {
                        // Empty BOM numbers are skipped, and their inputs count against
                        // completion.
                        if (!ValidationHelper.isNullOrEmpty(oldProductBOMNo)) {
                            String newProductBOMNo = "";
                            for (INV_ProductBOM bom : allBOMSList) {
                                if (String.valueOf(bom.getWebProductBOMNo()).equals(oldProductBOMNo)) {
                                    newProductBOMNo = bom.getProductBOMNo();
                                    break;
                                }
                            }
                            if (ValidationHelper.isNullOrEmpty(newProductBOMNo))
                                continue;

                            // All local inputs of the BOM are deleted before the downloaded ones
                            // are stored. The server's list replaces the local one instead of
                            // merging with it.
                            DBOperations.deleteData(context, "INV_ProductBOMInputs", "ProductBOMNo='" + newProductBOMNo + "'", productBOMInputsDb);
                            for (INV_ProductBOMInputs singleProductBOMInputs : invProductBOMInputs) {
                                if (singleProductBOMInputs.getProductBOMNo().equals(oldProductBOMNo)) {
                                    // The object itself is changed to the local BOM number, so the
                                    // map built next carries the local number.
                                    singleProductBOMInputs.setProductBOMNo(newProductBOMNo);
                                    try {
                                        Map<String, String> singleProductBOMSInputsMap = ValueFormatter.convertObjectToMap(singleProductBOMInputs);
                                        singleProductBOMSInputsMap.put("ModifiedFrom", "C");
                                        BL_APP_Management.updateAuditFields(singleProductBOMSInputsMap, singleProductBOMInputs);
                                        JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBOMInputs", singleProductBOMSInputsMap, productBOMInputsDb);
                                        if (STORE_DATA_RESULT != null) {
                                            if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                                productBOMInputsDownloadedCount++;
                                                UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBOMInputsDownloadedCount + "/" + invProductBOMInputs.size(), Progress);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        LogHelper.writeLog(ex, null);
                                    }
                                }
                            }
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBOMInputsDb);
                    DBOperations.endTransaction(productBOMInputsDb);
                    if (productBOMInputsDownloadedCount == invProductBOMInputs.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBOMSInputSyncTime);
                    }
                    break;
                }

                case "INV_ProductPriceListSelection": {
                    tempModuleDisplayName = "product price list selections";
                    String productPriceListSelectionSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductPriceListSelection> invProductPriceListSelection = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductPriceListSelection.class, isDemoDataDownload);

                    if (invProductPriceListSelection == null || invProductPriceListSelection.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productPriceListSelectionSyncTime);
                        return;
                    }

                    SQLiteDatabase productPriceListSelectionDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productPriceListSelectionDb);

                    int productPriceListSelectionDownloadedCount = 0;

                    INV_ProductPriceListSelection invProductPriceListSelectionData;

                    for (int j2 = 0; j2 < invProductPriceListSelection.size(); j2++)
                    {
                        invProductPriceListSelectionData = invProductPriceListSelection.get(j2);

                        try {
                            Map<String, String> invProductPriceListSelectionMapData = ValueFormatter.convertObjectToMap(invProductPriceListSelectionData);
                            BL_APP_Management.updateAuditFields(invProductPriceListSelectionMapData, invProductPriceListSelectionData);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductPriceListSelection", invProductPriceListSelectionMapData, productPriceListSelectionDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productPriceListSelectionDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productPriceListSelectionDownloadedCount + "/" + invProductPriceListSelection.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productPriceListSelectionDb);
                    DBOperations.endTransaction(productPriceListSelectionDb);
                    if (productPriceListSelectionDownloadedCount == invProductPriceListSelection.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productPriceListSelectionSyncTime);
                    }
                    break;
                }

                case "INV_ProductBrands": {
                    tempModuleDisplayName = "product brands";
                    String productBrandSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBrand> invProductBrands = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBrand.class, isDemoDataDownload);

                    if (invProductBrands == null || invProductBrands.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBrandSyncTime);
                        return;
                    }

                    SQLiteDatabase productBrandDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBrandDb);

                    ArrayList<SAL_DiscountRule> allDiscountRules = DBOperations.getData(context, "SAL_DiscountRules",
                            null, "WebDiscountRuleID<>0", null,
                            null, SAL_DiscountRule.class, productBrandDb);

                    HashMap<String, String> discountRuleMap = new HashMap<>();

                    for (SAL_DiscountRule discountRule : allDiscountRules) {
                        discountRuleMap.put(String.valueOf(discountRule.getWebDiscountRuleID()), discountRule.getDiscountRuleID());
                    }

                    int productBrandDownloadedCount = 0;
                    int j3 = 0;

                    INV_ProductBrand productBrand;

                    for (; j3 < invProductBrands.size(); j3++)
                    {
                        productBrand = invProductBrands.get(j3);
                        productBrand.setModifiedFrom("C");
                        try {
                            // The server's BrandID is kept as WebBrandID. The local BrandID
                            // becomes ReferenceNo unless that is empty or "0".
                            productBrand.setWebBrandID(ValueFormatter.convertToInt(productBrand.getBrandID()));
                            if (!ValidationHelper.isNullOrEmpty(productBrand.getReferenceNo()) && !productBrand.getReferenceNo().equals("0")) {
                                productBrand.setBrandID(productBrand.getReferenceNo());
                            } else {
                                productBrand.setBrandID(productBrand.getBrandID());
                            }

                            // An unresolved discount rule throws inside the per-row try, so only
                            // this brand is skipped.
                            if (!ValidationHelper.isNullOrEmpty(productBrand.getDiscountRuleID()) && !productBrand.getDiscountRuleID().equals("0")) {
                                if (discountRuleMap.containsKey(productBrand.getDiscountRuleID())) {
                                    productBrand.setDiscountRuleID((String) discountRuleMap.get(productBrand.getDiscountRuleID()));
                                } else {
                                    throw new Exception("Brand not found");
                                }
                            }
                            Map<String, String> productBrandMap = ValueFormatter.convertObjectToMap(productBrand);
                            BL_APP_Management.updateAuditFields(productBrandMap, productBrand);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBrands", productBrandMap, productBrandDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productBrandDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBrandDownloadedCount + "/" + invProductBrands.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBrandDb);
                    DBOperations.endTransaction(productBrandDb);
                    if (productBrandDownloadedCount == invProductBrands.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBrandSyncTime);
                    }
                    break;
                }

                case "INV_ProductBarcodes": {
                    tempModuleDisplayName = "product bar codes";
                    String productBarcodesSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBarcode> invProductBarcodes = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductBarcode.class, isDemoDataDownload);

                    if (invProductBarcodes == null || invProductBarcodes.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBarcodesSyncTime);
                        return;
                    }

                    SQLiteDatabase productBarcodeDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBarcodeDb);

                    int productBarcodeDownloadedCount = 0;
                    int j4 = 0;

                    INV_ProductBarcode productBarcodes;
                    for (; j4 < invProductBarcodes.size(); j4++)
                    {
                        productBarcodes = invProductBarcodes.get(j4);
                        try {
                            Map<String, String> productBarcodeMap = ValueFormatter.convertObjectToMap(productBarcodes);
                            BL_APP_Management.updateAuditFields(productBarcodeMap, productBarcodes);

                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductBarcodes", productBarcodeMap, productBarcodeDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productBarcodeDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBarcodeDownloadedCount + "/" + invProductBarcodes.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBarcodeDb);
                    DBOperations.endTransaction(productBarcodeDb);

                    if (productBarcodeDownloadedCount == invProductBarcodes.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBarcodesSyncTime);
                    }
                    break;
                }

                case "INV_ProductVariants": {
                    tempModuleDisplayName = "product variants";
                    String productVariantsSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductVariant> invProductVariant = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductVariant.class, isDemoDataDownload);

                    if (invProductVariant == null || invProductVariant.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantsSyncTime);
                        return;
                    }

                    SQLiteDatabase productVariantsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productVariantsDb);

                    int productVariantsDownloadedCount = 0;
                    int j5 = 0;

                    INV_ProductVariant productVariant;
                    for (; j5 < invProductVariant.size(); j5++)
                    {
                        productVariant = invProductVariant.get(j5);
                        try {
                            Map<String, String> productVariantMap = ValueFormatter.convertObjectToMap(productVariant);
                            BL_APP_Management.updateAuditFields(productVariantMap, productVariant);

                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_ProductVariants", productVariantMap, productVariantsDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productVariantsDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productVariantsDownloadedCount + "/" + invProductVariant.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productVariantsDb);
                    DBOperations.endTransaction(productVariantsDb);

                    if (productVariantsDownloadedCount == invProductVariant.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantsSyncTime);
                    }
                    break;
                }

                case "INV_ProductVariantOptions": {
                    tempModuleDisplayName = "product variants";
                    String productVariantOptionSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductVariantOptions> invProductVariantOptions = INVService.DownloadProductInformation(context,
                            tableName, INV_ProductVariantOptions.class, isDemoDataDownload);

                    if (invProductVariantOptions == null || invProductVariantOptions.isEmpty())
                    {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantOptionSyncTime);
                        return;
                    }

                    SQLiteDatabase productVariantOptionDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productVariantOptionDb);

                    int productVariantOptionDownloadedCount = 0;
                    int j6 = 0;
                    INV_ProductVariantOptions invProductVariantOption;

                    for (; j6 < invProductVariantOptions.size(); j6++)
                    {
                        invProductVariantOption = invProductVariantOptions.get(j6);
                        try {
                            Map<String, String> productVariantOptionMap = ValueFormatter.convertObjectToMap(invProductVariantOption);
                            BL_APP_Management.updateAuditFields(productVariantOptionMap, invProductVariantOption);
                            JSONObject STORE_DATA_RESULT = DBOperations.storeData(context, "INV_productVariantOptions", productVariantOptionMap, productVariantOptionDb);
                            if (STORE_DATA_RESULT != null) {
                                if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                    productVariantOptionDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productVariantOptionDownloadedCount + "/" + invProductVariantOptions.size(), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }

                    DBOperations.setTransactionSuccessful(productVariantOptionDb);
                    DBOperations.endTransaction(productVariantOptionDb);

                    if (productVariantOptionDownloadedCount == invProductVariantOptions.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productVariantOptionSyncTime);
                    }
                    break;
                }

                case "INV_InventoryStock": {
                    tempModuleDisplayName = "inventory stock";
                    // While the reset task's stock download is marked as running, another call for
                    // this table does nothing, not even record a sync start time. Only a reset
                    // task sets the running flag and uses pages of 2000. A normal download uses
                    // pages of 1000 and does not set the flag.
                    if (!JustBillingApplication.getJbContext().isResetINV_InventoryStockServiceRunning()) {
                        int batchSize;
                        if (JustBillingApplication.getJbContext().isInventoryResetTask()) {
                            JustBillingApplication.getJbContext().setResetINV_InventoryStockServiceRunning(true);
                            batchSize = 2000;
                        } else {
                            batchSize = 1000;
                        }

                        final String productStockSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                                Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                        // The count is fetched with page 1 and size 1 and the same sync time as
                        // the pages. A count of 0 or less clears both context flags and returns
                        // without writing a completion time.
                        int totalRecord = INVService.DownloadProductStockCount(context, tableName, productStockSyncTime, isDemoDataDownload, 1, 1);
                        if (totalRecord <= 0) {
                            JustBillingApplication.getJbContext().setResetINV_InventoryStockServiceRunning(false);
                            JustBillingApplication.getJbContext().setInventoryResetTask(false);
                            return;
                        }

                        // startRow is a page number that grows by one per request, not a row
                        // offset. downloadedCount grows by batchSize and is only used to decide
                        // when to stop.
                        int startRow = 1;
                        int downloadedCount = 0;
                        // processedCount counts only the stock rows that passed the product,
                        // variant and bin location checks. It must reach totalRecord exactly for
                        // the downloaded quantities to be applied. One skipped row means none are
                        // applied.
                        int processedCount = 0;
                        try {
                            // The stock is downloaded page by page until all records are fetched
                            while (true) {
                                ArrayList<INV_ProductStock> invProductStock = INVService.DownloadProductStock(context, tableName, INV_ProductStock.class, productStockSyncTime, isDemoDataDownload, startRow, batchSize);

                                downloadedCount = downloadedCount + batchSize;
                                startRow = startRow + 1;
                                // Each page is stored in its own transaction. It is marked
                                // successful only when the whole page is stored without an
                                // exception, so a failing page does not affect pages already
                                // committed.
                                SQLiteDatabase productStockDb = DBManagement.getInstance(context).getWritableDatabase();
                                DBOperations.beginTransaction(productStockDb);
                                try {

                                    Map<String, String> productStockMap;
                                    String forCountWhereCondition;
                                    ArrayList<INV_ProductStock> CHK_PRODUCT_STOCK_RESULT;

                                    for (INV_ProductStock productStock : invProductStock) {
                                        // A stock row is stored only when its product exists
                                        // locally, its variant exists for that product when a
                                        // variant is given, and its web bin location maps to a
                                        // local bin with a positive web ID. Any other row is
                                        // skipped by continue and is not counted in
                                        // processedCount.
                                        if (ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, "SELECT COUNT(1) FROM INV_Products WHERE ProductCode=" + quoteSql(productStock.getProductCode()), productStockDb)) > 0) {
                                            forCountWhereCondition = "ProductCode=" + quoteSql(productStock.getProductCode());
                                            if (ValidationHelper.isNullOrEmpty(productStock.getVariantCode()) || ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, "SELECT COUNT(1) FROM INV_ProductVariants WHERE ProductCode=" + quoteSql(productStock.getProductCode()) + " AND VariantCode = " + quoteSql(productStock.getVariantCode()), productStockDb)) > 0) {
                                                if (!ValidationHelper.isNullOrEmpty(productStock.getVariantCode())) {
                                                    forCountWhereCondition += " AND VariantCode=" + quoteSql(productStock.getVariantCode());
                                                }
                                                if (!ValidationHelper.isNullOrEmpty(productStock.getBinLocationID())) {
                                                    if (!productStock.getBinLocationID().equals("0")) {
                                                        ArrayList<INV_BinLocation> binLocations = BL_INV_Management.getBinLocations(context, "WebBinLocationID=" + quoteSql(productStock.getBinLocationID()), null, productStockDb);
                                                        if (binLocations == null) {
                                                            continue;
                                                        } else if (binLocations.isEmpty()) {
                                                            continue;
                                                        } else if (binLocations.get(0).getWebBinLocationID() > 0) {
                                                            productStock.setBinLocationID(binLocations.get(0).getBinLocationID());
                                                            // The match includes the local bin location, so the
                                                            // same product and variant can hold a separate stock
                                                            // row per bin. A bin ID of "0" or empty adds no bin
                                                            // condition.
                                                            forCountWhereCondition += " AND IFNULL(BinLocationID,'')=" + quoteSql(productStock.getBinLocationID());
                                                        } else {
                                                            continue;
                                                        }
                                                    }
                                                }
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }

                                        CHK_PRODUCT_STOCK_RESULT = DBOperations.getData(context, "INV_ProductStock", "Quantity,ProductStockID", forCountWhereCondition, null, null, INV_ProductStock.class, productStockDb);
                                        // The downloaded quantity is parked in
                                        // LastDownloadedQuantity, and Quantity is reset to 0 and
                                        // then replaced by the local row's current Quantity when
                                        // one exists. Storing this row therefore keeps the local
                                        // stock as it was. The downloaded amount is only added
                                        // after the last page, by the bulk update below. For
                                        // example, with local Quantity 5 and a downloaded 3, the
                                        // row is stored as Quantity 5 and LastDownloadedQuantity
                                        // 3, and it becomes 8 and 0 after the final update.
                                        productStock.setLastDownloadedQuantity(productStock.getQuantity());
                                        productStock.setQuantity(0);
                                        if (CHK_PRODUCT_STOCK_RESULT != null) {
                                            if (!CHK_PRODUCT_STOCK_RESULT.isEmpty()) {
                                                productStock.setProductStockID(CHK_PRODUCT_STOCK_RESULT.get(0).getProductStockID());
                                                // The existing row's ProductStockID and ID are
                                                // carried into the map, so the store targets that
                                                // row and does not add a second one for the same
                                                // product, variant and bin.
                                                productStock.setID(CHK_PRODUCT_STOCK_RESULT.get(0).getID());
                                                productStock.setQuantity(CHK_PRODUCT_STOCK_RESULT.get(0).getQuantity());
                                            }
                                        }

                                        if (progressBar != null && txt_download_item != null) {
                                            // The text shows the count before this row is added,
                                            // so the first stored row displays 0.
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + processedCount + "/" + totalRecord, Progress);
                                        }
                                        processedCount++;

                                        productStockMap = ValueFormatter.convertObjectToMap(productStock);
                                        DBOperations.storeData(context, "INV_ProductStock", productStockMap, productStockDb);
                                    }
                                    DBOperations.setTransactionSuccessful(productStockDb);
                                } catch (Exception ex) {
                                    LogHelper.writeLog(ex, null);
                                } finally {
                                    DBOperations.endTransaction(productStockDb);
                                }
                                // The loop ends only once the record slots requested so far exceed
                                // the server count. With totalRecord 2500 and batchSize 1000, it
                                // reads pages 1, 2 and 3 and stops at 3000. With exactly 2000
                                // records it still asks for page 3, because 2000 is not greater
                                // than 2000, and stops after that at 3000.
                                if (downloadedCount > totalRecord) {
                                    if (processedCount != totalRecord) {
                                        // Not every record counted by the server was stored, so
                                        // the parked quantities are thrown away. No stock changes
                                        // and no completion time is written. The next stock
                                        // download starts from a LastDownloadedQuantity of 0 on
                                        // every row.
                                        DBOperations.updateData(context, "Update INV_ProductStock set LastDownloadedQuantity= 0", null);
                                    }
                                    else {
                                        try {
                                            // This runs once over the whole INV_ProductStock table
                                            // and adds every row's parked quantity into Quantity.
                                            // Rows that got nothing in this download add 0,
                                            // because IFNULL treats null as 0. It is issued
                                            // without the page database, so it is not part of any
                                            // page transaction.
                                            DBOperations.updateData(context, "Update INV_ProductStock set Quantity = IFNULL (Quantity,0)+IFNULL (LastDownloadedQuantity,0),LastDownloadedQuantity= 0", null);
                                            BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                                    Enumerators.SyncType.DOWNLOAD, productStockSyncTime);
                                        } catch (Exception e) {
                                            LogHelper.writeLog(e, null);
                                        } finally {
                                            // Clearing both flags here, on the complete path only,
                                            // lets the next stock download or reset task start.
                                            // The other exits that clear them are the empty count
                                            // above.
                                            JustBillingApplication.getJbContext().setResetINV_InventoryStockServiceRunning(false);
                                            JustBillingApplication.getJbContext().setInventoryResetTask(false);
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                        catch (Exception ex){
                            LogHelper.writeLog(ex, null);
                        }
                        // This is reached after the outer catch has logged an exception from the
                        // paging loop. The flags and the completion time are left as they were.
                        break;
                    }
                    // This is reached when the reset stock download is already running. Nothing is
                    // downloaded and no sync time is touched.
                    break;
                }
                case "INV_ProductSerialNos": {
                    String productSerialNosSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductSerialNo> invProductSerialNo = INVService.downloadProductSerialInformation(tableName, isDemoDataDownload);
                    if (invProductSerialNo == null || invProductSerialNo.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productSerialNosSyncTime);
                        return;
                    }
                    SQLiteDatabase productSerialNosDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productSerialNosDb);
                    int productSerialNosDownloadedCount = 0;
                    for (INV_ProductSerialNo productSerialNo : invProductSerialNo) {
                        String productSerialNoID;
                        try {
                            // The local quantity for the same serial, found by SerialID equal to
                            // the server's ReferenceID, is added to the downloaded quantity. For
                            // example, 2 held locally plus 1 downloaded stores 3. Only a positive
                            // local quantity is added.
                            double quantity = DBOperations.getExecuteScalarDouble(context, "SELECT Quantity FROM INV_ProductSerialNos WHERE SerialID = " + quoteSql(productSerialNo.getReferenceID()), productSerialNosDb);
                            if (quantity > 0) {
                                productSerialNo.setQuantity(productSerialNo.getQuantity() + quantity);
                            }
                            productSerialNoID = BL_INV_Management.saveDownloadedProductSerialNo(productSerialNo, productSerialNosDb);

                            // saveDownloadedProductSerialNo returns "-1" when nothing was stored.
                            // The result must not be null.
                            if (!productSerialNoID.equals("-1")) {
                                productSerialNosDownloadedCount++;
                                if (progressBar != null && txt_download_item != null) {
                                    UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading Product Serial No's " + String.valueOf(productSerialNosDownloadedCount) + "/" + String.valueOf(invProductSerialNo.size()), Progress);
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productSerialNosDb);
                    DBOperations.endTransaction(productSerialNosDb);
                    if (productSerialNosDownloadedCount == invProductSerialNo.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productSerialNosSyncTime);
                    }
                    break;
                }

                case "INV_ProductBatchNos": {
                    tempModuleDisplayName = "Batch Nos";
                    String productBatchNoSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBatchNo> invProductBatchNo = INVService.downloadProductBatchInformation(tableName, isDemoDataDownload);

                    if (invProductBatchNo == null || invProductBatchNo.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBatchNoSyncTime);
                        return;
                    }

                    SQLiteDatabase productBatchNoDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBatchNoDb);
                    int productBatchNoDownloadedCount = 0;

                    for (INV_ProductBatchNo productBatchNoData : invProductBatchNo)
                    {
                        String productBatchNoID;
                        try {
                            double quantity;
                            String variantCode;
                            if (ValidationHelper.isNullOrEmpty(productBatchNoData.getVariantCode())) {
                                variantCode = "";
                            }
                            else {
                                // Without a variant code, no variant condition is added, so the
                                // lookup matches the batch by WebBatchID and ProductCode across
                                // all variants.
                                variantCode = " AND VariantCode = " + quoteSql(productBatchNoData.getVariantCode());
                            }
                            quantity = DBOperations.getExecuteScalarDouble(context, "SELECT Quantity FROM INV_ProductBatchNos WHERE WebBatchID = " + quoteSql(productBatchNoData.getBatchID()) + " AND ProductCode = " +  quoteSql(productBatchNoData.getProductCode()) + " " + variantCode, productBatchNoDb);
                            // As with serial numbers, a positive stored quantity is added. For
                            // example, 4 stored plus 6 downloaded saves 10.
                            if (quantity > 0) {
                                productBatchNoData.setQuantity(productBatchNoData.getQuantity() + quantity);
                            }
                            productBatchNoID = BL_INV_Management.saveDownloadedProductBatchNo(productBatchNoData, productBatchNoDb);
                            if (!productBatchNoID.equals("-1")) {
                                productBatchNoDownloadedCount++;
                                if (progressBar != null && txt_download_item != null) {
                                    UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + productBatchNoDownloadedCount + "/" + invProductBatchNo.size(), Progress);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(productBatchNoDb);
                    DBOperations.endTransaction(productBatchNoDb);
                    if (productBatchNoDownloadedCount == invProductBatchNo.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBatchNoSyncTime);
                    }
                    break;
                }

                case "INV_Adjustments": {
                    tempModuleDisplayName = "adjustments";
                    String adjustmentsSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);

                    ArrayList<INV_Adjustment> invAdjustmentForDownload = INVService.DownloadAdjustments(context, tableName, INV_Adjustment.class, isDemoDataDownload);
                    if (invAdjustmentForDownload == null || invAdjustmentForDownload.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, adjustmentsSyncTime);
                        return;
                    }
                    SQLiteDatabase adjustmentsDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(adjustmentsDb);
                    int adjustmentsDownloadedCount = 0;
                    JSONObject STORE_DATA_RESULT;
                    for (INV_Adjustment invAdjustment : invAdjustmentForDownload) {
                        try {
                            if (!(ValidationHelper.isNullOrEmpty(invAdjustment.getBinLocationID()))) {
                                if (!(invAdjustment.getBinLocationID().equals("0"))) {
                                    // The web bin location must map to a local bin with a positive
                                    // web ID. Otherwise this adjustment is skipped. An ID of "0"
                                    // is kept as it is.
                                    final ArrayList<INV_BinLocation> binLocations = getBinLocations(context, "WebBinLocationID=" + quoteSql(invAdjustment.getBinLocationID()), null, adjustmentsDb);
                                    if (!(binLocations.isEmpty())) {
                                        if (binLocations.get(0).getWebBinLocationID() > 0) {
                                            invAdjustment.setBinLocationID(binLocations.get(0).getBinLocationID());
                                        } else {
                                            throw new Exception("BinLocation not found");
                                        }
                                    } else {
                                        throw new Exception("BinLocation not found");
                                    }
                                }
                            }

                            // The local AdjustmentID is the server's ReferenceNo, and it is used
                            // for the duplicate check below.
                            invAdjustment.setAdjustmentID(invAdjustment.getReferenceNo());
                            invAdjustment.setModifiedFrom("C");
                            final String forCountWhereCondition = "AdjustmentID = " + quoteSql(invAdjustment.getAdjustmentID());
                            String whereCondition = forCountWhereCondition;
                            if (!(ValidationHelper.isNullOrEmpty(invAdjustment.getBinLocationID()))) {
                                if (invAdjustment.getBinLocationID().equals("0") == false) {
                                    whereCondition += " AND IFNULL(BinLocationID,'')=" + quoteSql(invAdjustment.getBinLocationID());
                                }
                            }
                            final ArrayList<INV_Adjustment> CHK_INV_ADJUSTMENT_RESULT = DBOperations.getData(context, "INV_Adjustments", "AdjustmentID", whereCondition, null, null, INV_Adjustment.class, adjustmentsDb);
                            // An adjustment that is already stored only counts as downloaded
                            if (CHK_INV_ADJUSTMENT_RESULT == null || CHK_INV_ADJUSTMENT_RESULT.isEmpty()) {
                                final Map<String, String> invAdjustmentMap = ValueFormatter.convertObjectToMap(invAdjustment);

                                final ArrayList<INV_AdjustmentType> invAdjustmentTypes = DBOperations.getData(context, "INV_AdjustmentTypes",
                                        null, "AdjustmentTypeID = " + invAdjustment.getAdjustmentTypeID(),
                                        null, null, INV_AdjustmentType.class, adjustmentsDb);

                                final INV_AdjustmentType invAdjustmentType;
                                if (invAdjustmentTypes != null) {
                                    if (!invAdjustmentTypes.isEmpty()) {
                                        invAdjustmentType = invAdjustmentTypes.get(0);
                                    } else {
                                        invAdjustmentType = null;
                                    }
                                } else {
                                    invAdjustmentType = null;
                                }
                                final String inventoryStockFlow;
                                if (invAdjustmentType != null) {
                                    // An adjustment type marked In adds stock. Any other type, or
                                    // a type not stored locally, removes it.
                                    if (invAdjustmentType.getStockInOut().equals(Enumerators.StockInOut.In.getValue())) {
                                        inventoryStockFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                                    } else {
                                        inventoryStockFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                    }
                                } else {
                                    inventoryStockFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                }
                                // The adjustment is stored first because its PrimaryKey is the
                                // stock movement's reference. A result without PrimaryKey throws,
                                // which skips the stock update and the count for this row.
                                STORE_DATA_RESULT = DBOperations.storeData(context, "INV_Adjustments", invAdjustmentMap, adjustmentsDb);
                                // Stock is updated before IsSuccess is checked. The store must
                                // succeed for the stock change to be counted.
                                BL_INV_Management.updateProductStock(context, inventoryStockFlow, invAdjustment.getQuantity(),
                                        BL_INV_Management.createInventoryStock(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue(),
                                                STORE_DATA_RESULT.get("PrimaryKey").toString(), ValueFormatter.getCurrentDate(), invAdjustment.getProductCode(), ValueFormatter.getCurrentDate(), invAdjustment.getVariantCode()), adjustmentsDb);
                                if (STORE_DATA_RESULT != null) {
                                    if (STORE_DATA_RESULT.getBoolean("IsSuccess")) {
                                        adjustmentsDownloadedCount++;
                                        if (progressBar != null && txt_download_item != null) {
                                            UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading " + tempModuleDisplayName + " " + adjustmentsDownloadedCount + "/" + invAdjustmentForDownload.size(), Progress);
                                        }
                                    }
                                }
                            } else {
                                // An already stored adjustment counts toward completion without
                                // updating the progress text. Its stock is not applied again.
                                adjustmentsDownloadedCount++;
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    DBOperations.setTransactionSuccessful(adjustmentsDb);
                    DBOperations.endTransaction(adjustmentsDb);
                    if (adjustmentsDownloadedCount == invAdjustmentForDownload.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, adjustmentsSyncTime);
                    }
                    break;
                }

                case "INV_ProductBinLocations": {

                    tempModuleDisplayName = "bin location";
                    String productBinLocationSyncTime = BL_APP_Management.updateSyncStartTime(tableName,
                            Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductBinLocation> productBinLocationList = INVService.DownloadProductInformation(context, tableName,
                            INV_ProductBinLocation.class, isDemoDataDownload);

                    if (productBinLocationList == null || productBinLocationList.isEmpty()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBinLocationSyncTime);
                        return;
                    }
                    SQLiteDatabase productBinLocationDb = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(productBinLocationDb);
                    // Bin locations are read inside the transaction, and the local ID is matched
                    // by web ID.
                    ArrayList<INV_BinLocation> allBinLocation = BL_INV_Management.getAllBinLocation(context, productBinLocationDb);

                    int productBinLocationDownloadedCount = 0;
                    for (INV_ProductBinLocation productBinLocation : productBinLocationList) {
                        String newBinLocationId = "";
                        if (!ValidationHelper.isNullOrEmpty(productBinLocation.getBinLocationID())) {
                            for (INV_BinLocation binLocation : allBinLocation) {
                                if (String.valueOf(binLocation.getWebBinLocationID()).equals(productBinLocation.getBinLocationID())) {
                                    newBinLocationId = String.valueOf(binLocation.getBinLocationID());
                                    break;
                                }
                            }
                            if (ValidationHelper.isNullOrEmpty(newBinLocationId)) {
                                // This throw is outside the per-row try, so an unmatched bin
                                // location ends the method through the outer catch. The remaining
                                // rows and the completion time are skipped.
                                throw new Exception("BinLocationID not found");
                            } else {
                                productBinLocation.setBinLocationID(newBinLocationId);
                            }
                        }
                        try {
                            // A non-null successful result from saveProductBinLocationDetails
                            // counts toward completion.
                            MethodReturn mr = BL_INV_Management.saveProductBinLocationDetails(context, productBinLocation, productBinLocationDb, true);
                            if (mr != null) {
                                if (mr.getIsSuccess()) {
                                    productBinLocationDownloadedCount++;
                                    if (progressBar != null && txt_download_item != null) {
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading products " + String.valueOf(productBinLocationDownloadedCount) + "/" + String.valueOf(productBinLocationList.size()), Progress);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            LogHelper.writeLog(ex, null);
                        }
                    }
                    if(productBinLocationDb != null) {
                        DBOperations.setTransactionSuccessful(productBinLocationDb);
                        DBOperations.endTransaction(productBinLocationDb);
                    }
                    if (productBinLocationDownloadedCount == productBinLocationList.size()) {
                        BL_APP_Management.updateSyncCompleteTime(context, tableName,
                                Enumerators.SyncType.DOWNLOAD, productBinLocationSyncTime);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception that escapes a case ends the whole download for this table, and it is
            // only logged.
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * String.valueOf turns null into "null", and sqlEscapeString wraps the text in single quotes
     * and doubles inner quotes. For example, O'Neil becomes 'O''Neil' and null becomes 'null'.
     */
    private static String quoteSql(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
