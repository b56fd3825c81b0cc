package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_StockAllocation;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_StockAllocation;
import com.talvoria.justbilling.orm.VU_InventoryStockDetails;
import com.talvoria.justbilling.service_layer.modules.INVService;
import com.talvoria.justbilling.util.ImageHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PredicateHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

// Inventory upload routines (stock transfers, stock allocations, brands, categories, products,
// bin locations and product images) and the helpers that order category and product lists.
public class BL_INV_Management {

    public static void uploadBrands(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductBrands", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            // A last-sync year of 1900 or earlier, or exactly 1970 (the year of epoch millisecond
            // 0), is treated as no earlier upload. Every row still marked 'A', or still without a
            // web ID, is then sent with no date limit.
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A' OR WebBrandID = 0";
            } else {
                // Only locally modified rows are limited by date. Rows whose WebBrandID is still 0
                // are selected on every run until the server returns an ID for them.
                filterCondition = "((ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ModifiedFrom='A') OR (WebBrandID=0))";
            }
            ArrayList<VU_INV_ProductBrand> unSyncedProductBrands = BL_INV_Management.getProductBrands(context, filterCondition, "BrandID,ID,WebBrandID,Brand,UserOrgBranchID,Manufacturer,DiscountRuleID,Description,ModifiedBy", null);
            if (unSyncedProductBrands != null && !unSyncedProductBrands.isEmpty()) {
                int syncedRecordCount = 0;
                // The value returned here is taken before any row is sent, and it is the one
                // stored as the completion time below.
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_ProductBrands", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_ProductBrand item : unSyncedProductBrands) {
                    String webProductBrandID = INVService.getUploadBrandWebID(context, item);
                    if (!ValidationHelper.isNullOrEmpty(webProductBrandID)) {
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("WebBrandID", webProductBrandID);
                        // Setting ModifiedFrom to 'C' takes the row out of the 'A' part of the
                        // filter. Together with a non-zero WebBrandID, this stops the row being
                        // sent again.
                        updateValues.put("ModifiedFrom", "C");
                        String selectionStatment = "BrandID = '" + item.getBrandID() + "'";
                        if (DBOperations.updateDataForSync(context, "INV_ProductBrands", updateValues, selectionStatment, null)) {
                            syncedRecordCount++;
                        }
                    }
                }
                // The completion time moves forward only when every selected row got a web ID and
                // was updated locally. One failure keeps the earlier time, so the next run selects
                // the same window again.
                if (syncedRecordCount == unSyncedProductBrands.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductBrands", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadCategories(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductCategories", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            String columntsToReturn = "CategoryID,ID,WebCategoryID,Category,UserOrgBranchID,CategoryTypeCode,CategoryCode,Photo,Description,ModifiedBy,ParentCategoryID,DiscountRuleID";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A' OR WebCategoryID = 0";
            } else {
                filterCondition = "((ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ModifiedFrom='A') OR (WebCategoryID=0))";
            }
            ArrayList<VU_INV_ProductCategory> unSyncedProductCategories = BL_INV_Management.getProductCategories(context, filterCondition, columntsToReturn, false, null);
            if (unSyncedProductCategories != null && !unSyncedProductCategories.isEmpty()) {
                int syncedRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_ProductCategories", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_ProductCategory item : unSyncedProductCategories) {
                    String strImageName = "";
                    String strImageBase64 = "";
                    int returnImageID = 0;
                    // An image is sent only when ImageModifiedFrom is "A". Otherwise the name and
                    // Base64 strings stay empty and the image ID stays 0.
                    if (!ValidationHelper.isNullOrEmpty(item.isImageModifiedFrom()) && item.isImageModifiedFrom().equals("A")) {
                        returnImageID = item.getPhoto();
                        String imageID = String.valueOf(item.getPhoto());
                        // A non-zero Photo with a stored path sends that file. Any other case
                        // encodes the camera drawable, located by its resource name.
                        if (returnImageID != 0 && !ValidationHelper.isNullOrEmpty(item.getPhotoPath())) {
                            strImageBase64 = ImageHelper.getBase64String(item.getPhotoPath());
                        } else {
                            strImageBase64 = ImageHelper.getBase64String(context.getResources().getResourceName(R.drawable.camera));
                        }
                        // The upload name is the local photo ID plus ".png", for example Photo 42
                        // gives "42.png".
                        strImageName = imageID + ".png";
                    }
                    // The service receives boolean flags as "Y"/"N" strings.
                    item.setWebActive(item.isActive() ? "Y" : "N");
                    String webProductCategoryID = INVService.getUploadCategoryWebID(context, item, strImageName, strImageBase64, returnImageID);
                    if (!ValidationHelper.isNullOrEmpty(webProductCategoryID)) {
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("WebCategoryID", String.valueOf(webProductCategoryID));
                        updateValues.put("ImageModifiedFrom", "C");
                        String selectionStatment = "CategoryID = '" + item.getCategoryID() + "'";
                        if (DBOperations.updateDataForSync(context, "INV_ProductCategories", updateValues, selectionStatment, null)) {
                            syncedRecordCount++;
                        }
                    }
                }
                if (syncedRecordCount == unSyncedProductCategories.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductCategories", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadProduct(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_Products", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            String columntsToReturn = "ProductTypeCode,WebCategoryID,CategoryID,ProductCode,ContraProductCode,Product,UnitCode,TaxGroupID,Description,ParentProductCode,ProductManageByCode,ProcurementMethodCode,ValuationMethodCode,DefaultPrice,DepositAmount,MyBranchProduct,ApplicableForAllBranch,HSNCode,AllowNegativeStock,ReturnAllowed,PurchaseItem,SalesItem,Active,DefaultDiscountRuleID,ModifiedBy,Brand,WebBrandID,WebDepartmentID";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A'";
            } else {
                // After the first upload this is an OR. Every row modified since the last sync is
                // sent whatever its ModifiedFrom, together with every row still marked 'A'.
                filterCondition = "(ModifiedDate >='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' OR  ModifiedFrom = 'A')";
            }
            ArrayList<VU_INV_Product> unSyncedProducts = DBOperations.getData(context, "VU_INV_Products", columntsToReturn, filterCondition, null, null, VU_INV_Product.class, null);
            // Reordered before sending so that each group built by hierarchyOfProduct goes out
            // together and in its returned order.
            unSyncedProducts = BL_INV_Management.reorderVUProductList(unSyncedProducts);
            if (unSyncedProducts != null && !unSyncedProducts.isEmpty()) {
                int syncedRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_Products", Enumerators.SyncType.UPLOAD, 0l);
                int webDefaultDiscountRuleID;
                for (VU_INV_Product item : unSyncedProducts) {
                    // Each product has its own try, so a failure skips only that product. The
                    // skipped product is not counted, which keeps the completion time from moving.
                    try {

                        boolean returnAllowed = item.isReturnAllowed();
                        String webReturnAllowed = (returnAllowed) ? "Y" : "N";
                        item.setWebReturnAllowed(webReturnAllowed);
                        item.setWebAllowNegativeStock((item.isAllowNegativeStock()) ? "Y" : "N");
                        item.setWebActive((item.isActive()) ? "Y" : "N");
                        item.setWebPurchaseItem((item.isPurchaseItem()) ? "Y" : "N");
                        item.setWebSalesItem((item.isSalesItem()) ? "Y" : "N");
                        // A missing discount-rule mapping must not block the product. A null or
                        // non-numeric WebDiscountRuleID makes parseInt throw, and only a positive
                        // ID is attached.
                        try {
                            if (!ValidationHelper.isNullOrEmpty(item.getDefaultDiscountRuleID())) {
                                String strQuery = "select WebDiscountRuleID from SAL_DiscountRules where DiscountRuleID = '" + item.getDefaultDiscountRuleID() + "'";
                                String webDiscountRuleID = DBOperations.getExecuteScalar(context, strQuery, null);
                                webDefaultDiscountRuleID = Integer.parseInt(webDiscountRuleID);
                                if (webDefaultDiscountRuleID > 0) {
                                    item.setWebDefaultDiscountRuleID(webDefaultDiscountRuleID);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("exp", ">>>" + e.getLocalizedMessage());
                        }

                        boolean isProductUploaded = INVService.isUploadProduct(context, item);
                        if (isProductUploaded) {
                            HashMap<String, String> updateValues = new HashMap<>();
                            updateValues.put("ModifiedFrom", "C");
                            String statement = "ProductCode = '" + item.getProductCode() + "'";
                            boolean isUpdated = DBOperations.updateDataForSync(context, "INV_Products", updateValues, statement, null);
                            if (isUpdated) {
                                syncedRecordCount += 1;
                            }
                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
                if (syncedRecordCount == unSyncedProducts.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_Products", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadBinLocation(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_BinLocations", false);
        Calendar calendar = Calendar.getInstance();
        try {
            String strCondition;
            calendar.setTime(syncTime);
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                strCondition = "ModifiedFrom = 'A' OR WebBinLocationID=0";
            } else {
                strCondition = "((ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ModifiedFrom='A') OR (WebBinLocationID=0))";
            }
            // Reads every column straight from the INV_BinLocations table rather than from a view.
            ArrayList<VU_INV_BinLocation> objBinLocations = DBOperations.getData(context, "INV_BinLocations", null, strCondition, null, null, VU_INV_BinLocation.class, null);
            if (objBinLocations != null && !objBinLocations.isEmpty()) {
                int syncedRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_BinLocations", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_BinLocation item : objBinLocations) {
                    // Active and Default go to the service as "Y"/"N".
                    item.setWebActive(item.isActive() ? "Y" : "N");
                    item.setWebDefault(item.isDefault() ? "Y" : "N");
                    String returnWebID = INVService.getUploadBinLocationWebID(context, item);
                    if (!ValidationHelper.isNullOrEmpty(returnWebID)) {
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("WebBinLocationID", String.valueOf(returnWebID));
                        updateValues.put("ModifiedFrom", "C");
                        String selectionStatment = "BinLocationID = '" + item.getBinLocationID() + "'";
                        if (DBOperations.updateDataForSync(context, "INV_BinLocations", updateValues, selectionStatment, null)) {
                            syncedRecordCount++;
                        }
                    }
                }
                if (syncedRecordCount == objBinLocations.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_BinLocations", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadProductImage(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductImages", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            String columntsToReturn = "PhotoPath,ProductCode,ImageModifiedFrom,Photo";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                // Products are selected here only by ImageModifiedFrom, so product data changes
                // alone never trigger an image upload.
                filterCondition = " ImageModifiedFrom = 'A'";
            } else {
                filterCondition = "ModifiedDate>='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' AND ImageModifiedFrom = 'A'";
            }
            ArrayList<VU_INV_Product> unSyncedProductList = DBOperations.getData(context, "VU_INV_Products", columntsToReturn, filterCondition, null, null, VU_INV_Product.class, null);
            if (unSyncedProductList != null && !unSyncedProductList.isEmpty()) {
                int syncedRecordCount = 0;
                // Only rows with a PhotoPath are counted. Rows without a path neither upload nor
                // stop the completion time from advancing.
                int totalSyncRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_ProductImages", Enumerators.SyncType.UPLOAD, 0l);
                for (VU_INV_Product item : unSyncedProductList) {
                    try {
                        if (!ValidationHelper.isNullOrEmpty(item.getPhotoPath())) {
                            totalSyncRecordCount += 1;
                            boolean isImageUploaded = INVService.isUploadProductImage(context, item);
                            if (isImageUploaded) {
                                syncedRecordCount += 1;
                                HashMap<String, String> updateValues = new HashMap<>();
                                updateValues.put("ImageModifiedFrom", "C");
                                String statement = "ProductCode = '" + item.getProductCode() + "'";
                                // A row counts as synced once the service accepts the image,
                                // whatever this local update returns.
                                DBOperations.updateDataForSync(context, "INV_Products", updateValues, statement, null);
                            } else {
                                // Thrown so that the per-row catch logs the failure. The row is
                                // not counted, so the completion time stays where it was.
                                throw new Exception("BL_INV_Management(669): Product image uploading unsuccessful");
                            }
                        } else if (item.getPhoto() == 0) {

                        }
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
                if (syncedRecordCount == totalSyncRecordCount) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductImages", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Empties webCategorys as a side effect: every entry is moved into the returned list. Rows
     * matched by ParentCategoryPredicate(true) come first, then their descendants level by level,
     * then any leftovers whose chain never reached one of those rows.
     */
    static ArrayList<INV_ProductCategory> reorderCategoryList(ArrayList<INV_ProductCategory> webCategorys) {
        Collection<INV_ProductCategory> temp = PredicateHelper.filter(webCategorys, PredicateHelper.ParentCategoryPredicate(true));
        ArrayList<INV_ProductCategory> reorderedCategorys = new ArrayList<>(temp);
        webCategorys.removeAll(temp);
        if (!reorderedCategorys.isEmpty()) {
            // size() is read on every pass, so children appended during the loop are visited too
            // and their own children follow them. With root A, B under A and C under B the result
            // is [A, B, C], so every category is placed after its parent.
            for (int i = 0; i < reorderedCategorys.size(); i++) {
                Collection<INV_ProductCategory> tempObj = PredicateHelper.filter(webCategorys, PredicateHelper.ChildCategoryPredicate(reorderedCategorys.get(i).getCategoryID()));
                if (!tempObj.isEmpty()) {
                    reorderedCategorys.addAll(tempObj);
                    webCategorys.removeAll(tempObj);
                    if (webCategorys.isEmpty()) {
                        break;
                    }
                }
            }
        }
        // hierarchyOfCategory always returns at least the category it was given, so each pass
        // removes webCategorys.get(0) and the loop ends.
        if (!webCategorys.isEmpty()) {
            while (!webCategorys.isEmpty()) {
                ArrayList<INV_ProductCategory> hierarchyCategory = hierarchyOfCategory(webCategorys, webCategorys.get(0));
                if (!hierarchyCategory.isEmpty()) {
                    reorderedCategorys.addAll(hierarchyCategory);
                    webCategorys.removeAll(hierarchyCategory);
                    if (webCategorys.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return reorderedCategorys;
    }

    /**
     * Walks up from category through ParentCategoryID, putting each parent found in webCategorys
     * at the front. The result therefore runs from the topmost ancestor found down to category.
     * The walk stops at a null or empty parent ID, at "0" or "-1", or when no parent is found in
     * the list.
     */
    static ArrayList<INV_ProductCategory> hierarchyOfCategory(ArrayList<INV_ProductCategory> webCategorys, INV_ProductCategory category) {
        ArrayList<INV_ProductCategory> reorderedCategorys = new ArrayList<>();
        reorderedCategorys.add(0, category);
        while (!ValidationHelper.isNullOrEmpty(category.getParentCategoryID()) && !category.getParentCategoryID().equals("0") && !category.getParentCategoryID().equals("-1")) {
            Collection<INV_ProductCategory> temp = PredicateHelper.filter(webCategorys, PredicateHelper.FatherOfCategoryredicate(category.getParentCategoryID()));
            ArrayList<INV_ProductCategory> parentCategorys = new ArrayList<>(temp);
            if (parentCategorys.isEmpty()) {
                break;
            }
            category = parentCategorys.get(0);
            // If several rows match, all of them are inserted, but only the first is followed
            // further up.
            reorderedCategorys.addAll(0, parentCategorys);
        }
        return reorderedCategorys;
    }

    /**
     * Empties webProducts as it fills the result and throws if webProducts is null. Each pass
     * removes the group hierarchyOfProduct returns for the first remaining product. If that group
     * were empty, nothing would be removed and the loop would never end.
     */
    static ArrayList<VU_INV_Product> reorderVUProductList(ArrayList<VU_INV_Product> webProducts) {
        ArrayList<VU_INV_Product> reorderedProducts = new ArrayList<>();
        if (!webProducts.isEmpty()) {
            while (!webProducts.isEmpty()) {
                ArrayList<VU_INV_Product> hierarchyProduct = hierarchyOfProduct(webProducts, webProducts.get(0));
                if (!hierarchyProduct.isEmpty()) {
                    reorderedProducts.addAll(hierarchyProduct);
                    webProducts.removeAll(hierarchyProduct);
                    if (webProducts.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return reorderedProducts;
    }

    public static void uploadInvoiceInventoryStockForStockTransfer(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_InventoryStock", false);
        Calendar calendar = Calendar.getInstance();
        try {
            String filterCondition;
            String columnsToReturn;
            calendar.setTime(syncTime);
            columnsToReturn = "OrgID,VariantCode,VoucherLineID,VoucherNo,InventoryID,InventoryDate,TransactionTypeCode,VoucherDate,ProductCode,BinLocationID,QuantityIn,QuantityOut,ModifiedBy";
            // Only outgoing transfers still marked 'A' are sent. The sort keeps every line of a
            // voucher together and in line order.
            filterCondition = "ModifiedFrom = 'A' AND TransactionTypeCode = 'TRANSFEROUT'";
            ArrayList<INV_InventoryStock> inventoryStockList = DBOperations.getData(context, "INV_InventoryStock", columnsToReturn, filterCondition, "VoucherNo,TransactionTypeCode,ModifiedDate,VoucherLineID", null, INV_InventoryStock.class, null);
            if (inventoryStockList != null && !inventoryStockList.isEmpty()) {
                for (INV_InventoryStock invoice : inventoryStockList) {
                    // Rows without a positive InventoryID are never sent.
                    if (invoice.getInventoryID() > 0) {
                        String BinLocationID = "0";
                        // A BinLocationID that is null or the literal string "null" counts as no
                        // bin location. Otherwise the local ID is replaced by the web bin location
                        // ID, with 0 when none has been assigned yet.
                        if (invoice.getBinLocationID() != null && !invoice.getBinLocationID().equalsIgnoreCase("null")) {
                            String fieldArgument1 = String.format("SELECT  IFNULL(WebBinLocationID, 0) AS WebBinLocationID FROM INV_BinLocations WHERE %s = '%s'", "BinLocationID", invoice.getBinLocationID());
                            BinLocationID = BL_Common.getValue(fieldArgument1, null);
                        }
                        invoice.setBinLocationID(BinLocationID);
                        // Null or empty keys become "" so the detail query still compares against
                        // a value. IFNULL(VoucherLineID,'') lets an empty line ID match rows whose
                        // VoucherLineID is null.
                        String voucherNo = ValidationHelper.isNullOrEmpty(invoice.getVoucherNo()) ? "" : invoice.getVoucherNo();
                        String transactionTypeCode = ValidationHelper.isNullOrEmpty(invoice.getTransactionTypeCode()) ? "" : invoice.getTransactionTypeCode();
                        String voucherLineID = ValidationHelper.isNullOrEmpty(invoice.getVoucherLineID()) ? "" : invoice.getVoucherLineID();
                        String inventoryID = invoice.getInventoryID() + "";
                        filterCondition = " VoucherNo ='" + voucherNo + "' " + "AND TransactionTypeCode = '" + transactionTypeCode + "' " + "AND InventoryID = '" + inventoryID + "' " + "AND IFNULL(VoucherLineID,'')='" + voucherLineID + "'";
                        ArrayList<VU_InventoryStockDetails> inventoryStockDetailsArrayList = DBOperations.getData(context, "VU_InventoryStockDetails", null, filterCondition, null, null, VU_InventoryStockDetails.class, null);
                        boolean isInventoryStockAndDetailUploadComplete = INVService.isUploadInvoiceInventoryStock(context, invoice, inventoryStockDetailsArrayList);
                        if (isInventoryStockAndDetailUploadComplete) {
                            HashMap<String, String> updateValues = new HashMap<>();
                            updateValues.put("ModifiedFrom", "C");
                            // Marking leaves out VoucherLineID, so every line of the voucher with
                            // this InventoryID and type is set to 'C' in both tables at once.
                            filterCondition = "VoucherNo ='" + invoice.getVoucherNo() + "' AND InventoryID = '" + inventoryID + "' " + "AND TransactionTypeCode = '" + invoice.getTransactionTypeCode() + "'";
                            DBOperations.updateDataForSync(context, "INV_InventoryStock", updateValues, filterCondition, null);
                            DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", updateValues, filterCondition, null);
                            // The completion time is stamped after each stock record that uploads
                            // successfully, not once for the whole run.
                            String syncStopTime = ValueFormatter.formatDateTimeInMillisecond(System.currentTimeMillis());
                            BL_APP_Management.updateSyncCompleteTime(context, "INV_InventoryStock", Enumerators.SyncType.UPLOAD, syncStopTime);
                        }
                    }
                }
            }
        } catch (Exception ex) {

            LogHelper.writeLog(ex, null);
        }
    }

    public static void uploadStockAllocation(Context context) {
        Date syncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_StockAllocations", false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(syncTime);
            String filterCondition;
            // The web IDs of both bin locations travel with each allocation, so the service
            // receives server-side bin references.
            String columntsToReturn = "StockAllocationID,AllocationDate,FromBinLocationID,ToBinLocationID,ProductCode,Quantity,Remarks,ModifiedBy"
                    + ",FromBinLocationWebID,ToBinLocationWebID";
            if ((calendar.get(Calendar.YEAR) <= 1900) || ((calendar.get(Calendar.YEAR) == 1970))) {
                filterCondition = "ModifiedFrom = 'A'";
            } else {
                // After the first upload, rows modified since the last sync are included whatever
                // their ModifiedFrom, along with every row still marked 'A'.
                filterCondition = "(ModifiedDate >='" + ValueFormatter.formatDateTimeInMillisecond(syncTime) + "' OR  ModifiedFrom = 'A')";
            }
            ArrayList<VU_INV_StockAllocation> unSyncRecord_VUStockAllocation =
                    DBOperations.getData(context,
                            "VU_INV_StockAllocations", columntsToReturn,
                            filterCondition, null, null, VU_INV_StockAllocation.class, null);


            if (unSyncRecord_VUStockAllocation != null && !unSyncRecord_VUStockAllocation.isEmpty()) {
                int totalSyncRecordCount = 0;
                String syncStartingDate = BL_APP_Management.updateSyncStartTime("INV_StockAllocations", Enumerators.SyncType.UPLOAD, 0l);

                // All selected allocations go to the service in one call. Rows are marked 'C' only
                // if that call succeeds as a whole.
                boolean isStockAllocationUploaded = INVService.isUploadStockAllocations(context, unSyncRecord_VUStockAllocation);
                if (isStockAllocationUploaded) {
                    for (INV_StockAllocation item : unSyncRecord_VUStockAllocation) {
                        totalSyncRecordCount++;
                        HashMap<String, String> updateValues = new HashMap<>();
                        updateValues.put("ModifiedFrom", "C");
                        String statement = "StockAllocationID = '" + item.getStockAllocationID() + "'";
                        DBOperations.updateDataForSync(context, "INV_StockAllocations", updateValues, statement, null);
                    }
                }
                if (totalSyncRecordCount == unSyncRecord_VUStockAllocation.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, "INV_StockAllocations", Enumerators.SyncType.UPLOAD, syncStartingDate);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

}
