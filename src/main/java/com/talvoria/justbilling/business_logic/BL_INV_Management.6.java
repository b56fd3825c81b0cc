package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.INV_Adjustment;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BL_INV_Management {

    /**
     * Joins the caller's transaction when a database is passed, and rethrows so the caller can
     * roll back. Otherwise it opens its own transaction, commits it only after every step
     * succeeds, and logs and swallows any exception.
     */
    public static MethodReturn saveProductCategories(Context activityContext, INV_ProductCategory productCategory, String imgLocalFile, SQLiteDatabase sqLiteDatabase) {
        MethodReturn mreturn = new MethodReturn();
        String imageFilePath = "";
        boolean formDBConnection = (sqLiteDatabase != null);

        try {
            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(activityContext).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            String tempCategoryID = productCategory.getCategoryID();

            if (!ValidationHelper.isNullOrEmpty(imgLocalFile))
            {
                File file = new File(imgLocalFile);

                if (file.exists()) {
                    String srFileName = "";
                    boolean success = true;
                    File folder = new File(Constants.CATEGORY_IMAGE_FILE_PATH);

                    if (!folder.isDirectory() && !folder.exists()) {
                        success = folder.mkdirs();
                    }

                    if (success) {
                        try {
                            // An empty .nomedia file keeps the Android media scanner from listing
                            // these images in galleries.
                            File nomedia = new File(folder + "/.nomedia");
                            if (!nomedia.exists()) nomedia.createNewFile();

                            // Slashes become underscores so the name cannot point into a
                            // subfolder. For example, "Soap/Shampoo" becomes "Soap_Shampoo.png".
                            // Categories whose names differ only in slash or underscore therefore
                            // share one file.
                            srFileName = productCategory.getCategory().replaceAll("/", "_") + ".png";
                            imageFilePath = Constants.CATEGORY_IMAGE_FILE_PATH + srFileName;

                            // A failed write keeps the file name and path
                            try {
                                FileOutputStream fos = new FileOutputStream(imageFilePath);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                bos.flush();
                                bos.close();
                            } catch (IOException e) {
                                LogHelper.writeLog(e, null);
                            }
                        } catch (IOException e) {
                            srFileName = "";
                            LogHelper.writeLog(e, null);
                        }
                    } else {
                        srFileName = "";
                    }

                    // The document row is written whether or not the image was written, so a
                    // failed folder or write still yields a document.
                    COM_Document comDocument = new COM_Document();
                    comDocument.setFilePath(imageFilePath);
                    comDocument.setFileExt(".png");
                    comDocument.setFileName(srFileName);

                    JSONObject jResult = DBOperations.storeData(activityContext, "COM_Documents", ValueFormatter.convertObjectToMap(comDocument), sqLiteDatabase);
                    try {
                        int documentID = jResult.getInt("PrimaryKey");
                        // The category is marked "A" whenever a key was read, even a non-positive
                        // one.
                        productCategory.setImageModifiedFrom("A");

                        if (documentID > 0) {
                            productCategory.setPhoto(documentID);
                            // The source image is removed only once a document row with a positive
                            // key links it to the category.
                            file.delete();
                        }
                    } catch (JSONException ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
            }

            JSONObject jResult = DBOperations.storeData(activityContext, "INV_ProductCategories", ValueFormatter.convertObjectToMap(productCategory), sqLiteDatabase);

            try {
                mreturn.setIsSuccess(jResult.getBoolean("IsSuccess"));
                // A new category (empty ID or "-1") takes the key the insert generated. An
                // existing category keeps its own ID.
                if (ValidationHelper.isNullOrEmpty(tempCategoryID) || tempCategoryID.equals("-1"))
                    mreturn.setPrimaryKey(jResult.getString("PrimaryKey"));
                else
                    mreturn.setPrimaryKey(tempCategoryID);

            } catch (JSONException ex) {
                LogHelper.writeLog(ex, null);
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            // Only a transaction this method began is ended here. If it was never marked
            // successful, SQLite rolls it back.
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }

    public static MethodReturn saveProductDetails(Context context, INV_Product product, double openingStock, double currentStock, String imgLocalFile, String taxGroupID, String discountPolicyID, boolean isTaxInclusive, boolean isAddMode, SQLiteDatabase sqLiteDatabase, boolean isFromDownload) throws Exception {
        MethodReturn mreturn = new MethodReturn();
        String imageFilePath = "";
        boolean formDBConnection = (sqLiteDatabase != null);

        try {
            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            // Downloaded products are marked "C". A local image stored below switches the mark to
            // "A".
            if (isFromDownload) {
                product.setImageModifiedFrom("C");
            }

            if (!ValidationHelper.isNullOrEmpty(imgLocalFile))
            {
                File file = new File(imgLocalFile);

                if (!ValidationHelper.isNullOrEmpty(imgLocalFile)) {

                    if (file.exists()) {
                        String srFileName = "";
                        boolean success = true;
                        File folder = new File(Constants.PRODUCT_IMAGE_FILE_PATH);

                        if (!folder.isDirectory() && !folder.exists()) {
                            success = folder.mkdirs();
                        }

                        if (success) {
                            try {
                                File nomedia = new File(folder + "/.nomedia");
                                if (!nomedia.exists()) nomedia.createNewFile();

                                // The product code, with slashes replaced, names the file, so a
                                // new image for the same code overwrites the old one.
                                srFileName = product.getProductCode().replaceAll("/", "_") + ".png";
                                imageFilePath = Constants.PRODUCT_IMAGE_FILE_PATH + srFileName;

                                FileOutputStream fos = new FileOutputStream(imageFilePath);
                                BufferedOutputStream bos = new BufferedOutputStream(fos);
                                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                bos.flush();
                                bos.close();
                            } catch (IOException e) {
                                LogHelper.writeLog(e, null);
                            }
                        } else {
                            srFileName = "";
                        }

                        COM_Document comDocument = new COM_Document();
                        comDocument.setFilePath(imageFilePath);
                        comDocument.setFileExt(".png");
                        comDocument.setFileName(srFileName);

                        JSONObject jResult = DBOperations.storeData(context, "COM_Documents", ValueFormatter.convertObjectToMap(comDocument), sqLiteDatabase);
                        try {
                            int documentID = jResult.getInt("PrimaryKey");
                            // The photo link and the "A" mark are set only for a positive document
                            // key.
                            if (documentID > 0) {
                                product.setPhoto(documentID);
                                product.setImageModifiedFrom("A");
                            }
                        } catch (JSONException ex) {
                            LogHelper.writeLog(ex, null);
                        }

                    }
                }
            }

            Map<String, String> value = ValueFormatter.convertObjectToMap(product);

            // Audit fields are copied into the map only for downloads, after conversion, so they
            // reach the stored row.
            if (isFromDownload) {
                BL_APP_Management.updateAuditFields(value, product);
            }

            JSONObject jResult = DBOperations.storeData(context, "INV_Products", value, sqLiteDatabase);

            // Price list items and stock are created only after the product row itself was stored.
            if (jResult.getBoolean("IsSuccess")) {

                INV_ProductPriceList branchPriceList = BL_INV_Management.getBranchOrStandardPriceList(context,null);

                // Outside cloud mode, stock is adjusted on both add and edit. In cloud mode, stock
                // is never touched here, and items are created only when adding.
                if (!JustBillingApplication.getJbContext().isCloud())
                {
                    // Standard price list items are created only when a branch or standard price
                    // list exists.
                    if (isAddMode && branchPriceList != null)
                    {
                        if (product.isSalesItem()) {
                            int standardPriceListID = getStandardSalePriceListID(context, sqLiteDatabase);
                            INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                            // Each price list or stock call replaces the previous result, so only
                            // the last one survives until the product fields overwrite it.
                            mreturn = BL_INV_Management.saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                        }

                        if (product.isPurchaseItem()) {
                            int standardPriceListID = getStandardPurchasePriceListID(context, sqLiteDatabase);
                            INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                            mreturn = BL_INV_Management.saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                        }
                    }

                    mreturn = BL_INV_Management.storePhysicalStock(context, openingStock, currentStock, product.getProductCode(), sqLiteDatabase, false);
                }
                else {

                    if (isAddMode)
                    {
                        if (branchPriceList != null)
                        {
                            if (product.isSalesItem()) {
                                int standardPriceListID = getStandardSalePriceListID(context, sqLiteDatabase);
                                INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                                mreturn = saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                            }

                            if (product.isPurchaseItem()) {
                                int standardPriceListID = getStandardPurchasePriceListID(context, sqLiteDatabase);
                                INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), standardPriceListID, product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                                mreturn = saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                            }
                        }

                        // Distribution mode also adds the product to the branch price list with
                        // the same default price.
                        if (JustBillingApplication.getJbContext().isDistribution())
                        {
                            INV_ProductPriceList iPriceListBranch = getBranchPriceList(context, sqLiteDatabase);

                            if (iPriceListBranch != null) {
                                INV_ProductPriceListItem iPriceListItem = new INV_ProductPriceListItem(product.getProductCode(), iPriceListBranch.getPriceListID(), product.getDefaultPrice(), product.getDefaultPrice(), taxGroupID, discountPolicyID, isTaxInclusive, false);
                                mreturn = saveProductPriceListItems(context, iPriceListItem, sqLiteDatabase);
                            }
                        }
                    }
                }
            }

            // Clear cache
            CacheHelper.setNoKOTProducts(null);

            // The result returned carries the product row's success and key, not those of the last
            // price list or stock call. The null check guards against those calls returning null.
            if (mreturn != null) {
                mreturn.setIsSuccess(jResult.getBoolean("IsSuccess"));
                mreturn.setPrimaryKey(jResult.get("PrimaryKey"));
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }

    /**
     * Same transaction rule as the save methods: a caller's transaction is joined and failures are
     * rethrown, while an owned one is committed only on success.
     */
    private static MethodReturn storePhysicalStock(Context context, double openingStock, double currentStock, String productCode, SQLiteDatabase sqLiteDatabase, boolean isFromDownload) throws Exception {

        MethodReturn mreturn = new MethodReturn();
        mreturn.setIsSuccess(true);
        boolean formDBConnection = (sqLiteDatabase != null);
        try {

            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            // Equal stocks need no adjustment, and the result stays successful from its default.
            if (currentStock != openingStock) {
                String adjustmentStockFlow = "";
                String adjustmentTypeFnWhereCondition = "";
                double adjustmentDifferentialAmount = 0;
                // The difference is always positive, and the flow carries the direction. For
                // example, opening 10 and current 15 give 5 with CountOUT, while opening 15 and
                // current 10 give 5 with CountIN.
                if (currentStock > openingStock) {
                    adjustmentDifferentialAmount = currentStock - openingStock;
                    adjustmentStockFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                } else {
                    adjustmentDifferentialAmount = openingStock - currentStock;
                    adjustmentStockFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                }
                adjustmentTypeFnWhereCondition = "AdjustmentType='" + adjustmentStockFlow + "'";

                // The adjustment type row for this flow is read into an INV_Adjustment, and its
                // first row supplies the AdjustmentTypeID.
                INV_Adjustment TmpiAdjustment = (INV_Adjustment) DBOperations.getData(context, "INV_AdjustmentTypes", " AdjustmentTypeID", adjustmentTypeFnWhereCondition, null, null, INV_Adjustment.class, sqLiteDatabase).get(0);

                JSONObject jResult = null;
                if (TmpiAdjustment != null && TmpiAdjustment.getAdjustmentTypeID() > 0) {
                    TmpiAdjustment.setAdjustmentDate(ValueFormatter.getCurrentDate());
                    TmpiAdjustment.setProductCode(productCode);
                    TmpiAdjustment.setQuantity(openingStock);

                    if (isFromDownload) {
                        TmpiAdjustment.setModifiedFrom("C");
                    } else {
                        TmpiAdjustment.setModifiedFrom("A");
                    }

                    jResult = DBOperations.storeData(context, "INV_Adjustments", ValueFormatter.convertObjectToMap(TmpiAdjustment), sqLiteDatabase);
                }

                // Stock is updated only when the adjustment row stored and its key is longer than
                // two characters. A key such as "0" or "-1" skips the update.
                if (jResult != null && jResult.getBoolean("IsSuccess") && jResult.get("PrimaryKey").toString().length() > 2) {
                    // The stock row points back to the adjustment through its key and is tagged as
                    // an inventory adjustment.
                    mreturn = updateProductStock(context, adjustmentStockFlow, adjustmentDifferentialAmount, createInventoryStock(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue(), jResult.get("PrimaryKey").toString(), ValueFormatter.getCurrentDate(), productCode, ValueFormatter.getCurrentDate(), null), sqLiteDatabase);
                }
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            // The failure is recorded in the result before any rethrow, so a caller that owns the
            // transaction still gets the message on the returned object.
            mreturn.setIsSuccess(false);
            mreturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }

    public static MethodReturn saveAdjustmentType(Context context, INV_AdjustmentType iAdjustmentType, SQLiteDatabase sqLiteDatabase) {
        MethodReturn mreturn = new MethodReturn();
        boolean formDBConnection = (sqLiteDatabase != null);
        try {
            if (!formDBConnection) {
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            Map<String, String> valuemap2 = ValueFormatter.convertObjectToMap(iAdjustmentType);
            JSONObject jResult = DBOperations.storeData(context, "INV_AdjustmentTypes", valuemap2, sqLiteDatabase);

            // If storeData returns nothing, the result keeps its defaults. Otherwise the store's
            // message is passed on even on success.
            if (jResult != null) {
                try {
                    mreturn.setIsSuccess(jResult.getBoolean("IsSuccess"));
                    mreturn.setMessage(jResult.getString("Message"));
                } catch (JSONException ex) {
                    LogHelper.writeLog(ex, null);
                }
            }

            if (!formDBConnection) DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception ex) {
            mreturn.setIsSuccess(false);
            mreturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            if (formDBConnection) throw ex;
        } finally {
            if (!formDBConnection && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return mreturn;
    }
}
