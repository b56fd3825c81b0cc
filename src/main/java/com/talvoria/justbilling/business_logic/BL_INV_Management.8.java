package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_InventoryStockDetail;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.INV_ProductionHeaders;
import com.talvoria.justbilling.orm.INV_ProductionLines;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class BL_INV_Management {

    // Productions Save
    public static HashMap<String, String> saveProduction(Context context, INV_ProductionHeaders production, List<INV_ProductionLines> listProductionLines, Cart cart, SQLiteDatabase sqLiteDatabase) {

        HashMap<String, String> newHashMap = new HashMap<>();
        SQLiteDatabase db = null;
        String productionNo = "";
        boolean isSuccess = false;
        try {
            // A null database means this method owns the transaction: it opens it, commits it and
            // ends it. Otherwise it works inside the caller's transaction and leaves commit and
            // end to the caller.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }
            // Store INV_ProductionHeaders
            productionNo = BL_INV_Management.insertProductionHeader(context, production, cart, db);

            if (!ValidationHelper.isNullOrEmpty(productionNo)) {
                // Store INV_ProductionLines
                isSuccess = BL_INV_Management.insertProductionLine(context, productionNo, listProductionLines, cart, db);
            }

            // This is reached only if no exception escapes. The helpers log their own exceptions,
            // so this catch sees only failures from opening the database or from the transaction
            // calls.
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }

        // "key" holds the production number. It is null when the header insert returned no
        // PrimaryKey, and empty when an exception occurred before a number was obtained.
        newHashMap.put("key", productionNo);
        if (isSuccess)
            newHashMap.put("isSuccess", "true");
        else
            newHashMap.put("isSuccess", "false");

        return newHashMap;
    }

    // Productions Save Data
    private static String insertProductionHeader(Context context, INV_ProductionHeaders iProductionHeaders, Cart cart, SQLiteDatabase sqLiteDatabase) {
        String productionNo = "";
        try {
            Map<String, String> hashMapiProductionHeaders = ValueFormatter.convertObjectToMap(iProductionHeaders);
            JSONObject resultProductions = DBOperations.storeData(context, "INV_ProductionHeaders", hashMapiProductionHeaders, sqLiteDatabase);
            if ((resultProductions != null) && (resultProductions.has("PrimaryKey"))) {
                productionNo = resultProductions.getString("PrimaryKey");
            } else {
                // A null return makes saveProduction skip the lines. The stock entries below are
                // still written, with a null voucher number.
                productionNo = null;
            }

            // If the cart has no item for the product, the exception is logged here and the header
            // number that was already stored is still returned, so saveProduction goes on to store
            // the lines.
            CartItem cartItem = cart.getCartItem(iProductionHeaders.getProductCode(), null);

            // Update InventoryStock
            INV_InventoryStock iIInventoryStock = BL_INV_Management.createInventoryStock(Enumerators.TransactionType.PRODUCTION.getValue(), productionNo, productionNo, ValueFormatter.getCurrentDate(), iProductionHeaders.getProductCode(), ValueFormatter.getCurrentDate(), null, iProductionHeaders.getBinLocationID());
            BL_INV_Management.updateProductionStock(context, Enumerators.InventoryStockFlow.CountIN.getValue(), iProductionHeaders.getQuantity(), iIInventoryStock, sqLiteDatabase);

            ArrayList<VU_INV_ProductBatchNo> productBatchnoList = cartItem.getBatchNos();
            ArrayList<VU_INV_ProductSerialNo> productSerialNoList = cartItem.getSerialNos();

            for (VU_INV_ProductBatchNo productBatchNo : productBatchnoList) {
                // VariantCode is cleared before saving, so production batch and serial records are
                // stored without a variant.
                productBatchNo.setVariantCode(null);
                BL_INV_Management.checkAndSaveBatchData(context, productBatchNo, sqLiteDatabase);
                BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionNo, Enumerators.StockInOut.In, null, productBatchNo, sqLiteDatabase);
            }

            for (VU_INV_ProductSerialNo productSerialNo : productSerialNoList) {
                productSerialNo.setVariantCode(null);
                BL_INV_Management.checkAndSaveSerialData(context, productSerialNo, sqLiteDatabase);
                BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionNo, Enumerators.StockInOut.In, productSerialNo, null, sqLiteDatabase);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return productionNo;
    }

    private static boolean insertProductionLine(Context context, String productionNo, List<INV_ProductionLines> listProductionLines, Cart cart, SQLiteDatabase sqLiteDatabase) {

        boolean isSuccess = false;
        try {
            if (!ValidationHelper.isNullOrEmpty(productionNo)) {
                String productionLineNo = "";
                for (INV_ProductionLines iProductionLines : listProductionLines) {
                    iProductionLines.setProductionNo(productionNo);

                    Map<String, String> hashMapiProductionLines = ValueFormatter.convertObjectToMap(iProductionLines);
                    JSONObject resultProductionsLines = DBOperations.storeData(context, "INV_ProductionLines", hashMapiProductionLines, sqLiteDatabase);
                    if ((resultProductionsLines != null) && (resultProductionsLines.has("PrimaryKey"))) {
                        productionLineNo = resultProductionsLines.getString("PrimaryKey");
                    } else {
                        // When no PrimaryKey comes back, the stock and detail rows for this line
                        // are written with a null line reference.
                        productionLineNo = null;
                    }

                    CartItem cartItem = cart.getCartItem(iProductionLines.getProductCode(), null);

                    // Update InventoryStock
                    INV_InventoryStock iInventoryStock = BL_INV_Management.createInventoryStock(Enumerators.TransactionType.PRODUCTION.getValue(), iProductionLines.getProductionNo(), productionLineNo, ValueFormatter.getCurrentDate(), iProductionLines.getProductCode(), ValueFormatter.getCurrentDate(), null, iProductionLines.getBinLocationID());
                    // Each input line counts its quantity out against its own bin location. This
                    // mirrors the count-in of the finished product in insertProductionHeader.
                    BL_INV_Management.updateProductionStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(), iProductionLines.getQuantity(), iInventoryStock, sqLiteDatabase);

                    ArrayList<VU_INV_ProductBatchNo> productBatchnoList = cartItem.getSelectedBatchNos();
                    ArrayList<VU_INV_ProductSerialNo> productSerialNoList = cartItem.getSelectedSerialNos();

                    for (VU_INV_ProductBatchNo productBatchNo : productBatchnoList) {
                        // LotSize is overwritten with the selected quantity, so the Out detail
                        // records only what this line consumes. Selecting 3 from a lot of 10
                        // stores 3.
                        productBatchNo.setLotSize(productBatchNo.getSelectedQuantity());
                        productBatchNo.setVariantCode(null);
                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionLineNo, Enumerators.StockInOut.Out, null, productBatchNo, sqLiteDatabase);
                    }

                    for (VU_INV_ProductSerialNo productSerialNo : productSerialNoList) {
                        productSerialNo.setVariantCode(null);
                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PRODUCTION, productionNo, productionLineNo, Enumerators.StockInOut.Out, productSerialNo, null, sqLiteDatabase);
                    }
                    // This is set after each line, so an empty list returns false. If a later line
                    // throws, the flag stays true from earlier lines.
                    isSuccess = true;
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return isSuccess;
    }


    // Bills of Material Store
    public static HashMap<String, String> saveBOM(Context context, INV_ProductBOM productsBOM, ArrayList<INV_ProductBOMInputs> listProductsBOMInputs, SQLiteDatabase sqLiteDatabase) {

        HashMap<String, String> newHashMap = new HashMap<>();
        SQLiteDatabase db = null;
        String productBOMNo = "";
        boolean isSuccess = false;
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }
            // Store INV_ProductBOM
            Map<String, String> hashMapiProductsBOM = ValueFormatter.convertObjectToMap(productsBOM);
            JSONObject result = DBOperations.storeData(context, "INV_ProductBOM", hashMapiProductsBOM, db);
            if ((result != null) && (result.has("PrimaryKey"))) {
                productBOMNo = result.getString("PrimaryKey");
            } else {
                productBOMNo = null;
            }

            // Input rows are stored only after the BOM header has produced a key, because each
            // input row carries that key.
            if (!ValidationHelper.isNullOrEmpty(productBOMNo)) {
                // Store INV_ProductBOMInputs
                for (INV_ProductBOMInputs iProductsBOMInputs : listProductsBOMInputs) {
                    iProductsBOMInputs.setProductBOMNo(productBOMNo);
                    Map<String, String> hashMapiProductsBOMInputs = ValueFormatter.convertObjectToMap(iProductsBOMInputs);

                    // The result of each input insert is not checked, so isSuccess is true
                    // whenever the header was stored, even for an empty input list.
                    DBOperations.storeData(context, "INV_ProductBOMInputs", hashMapiProductsBOMInputs, db);
                }
                isSuccess = true;

            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }

        newHashMap.put("key", productBOMNo);
        if (isSuccess)
            newHashMap.put("isSuccess", "true");
        else
            newHashMap.put("isSuccess", "false");

        return newHashMap;
    }

    // Inventory Stock Details Downloaded

    public static boolean deleteAndSaveDownloadedInventoryStockDetail(String voucherNo, ArrayList<INV_InventoryStockDetailForDownload> iInventoryStockDetails, SQLiteDatabase sqLiteDatabase) {
        boolean isSuccess = false;
        Context context = JustBillingApplication.instance().getApplicationContext();

        SQLiteDatabase db = null;
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }

            // Single quotes are doubled so the values stay inside their SQL literals
            String qry = "DELETE FROM INV_InventoryStockDetails WHERE VoucherNo = '" + String.valueOf(voucherNo).replace("'", "''") + "' AND TransactionTypeCode = '" + String.valueOf(iInventoryStockDetails.get(0).getTransactionTypeCode()).replace("'", "''") + "'";
            DBOperations.executeScalar(context, qry, db);

            Map<String, String> mapStoreInventoryStockHeaders = null;
            for (INV_InventoryStockDetailForDownload iInventoryStockDetail : iInventoryStockDetails) {
                // Reference values, when present, replace the voucher number and line ID stored in
                // the row.
                if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceNo())) {
                    iInventoryStockDetail.setVoucherNo(iInventoryStockDetail.getReferenceNo());
                }
                if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceLineID())) {
                    iInventoryStockDetail.setVoucherLineID(iInventoryStockDetail.getReferenceLineID());
                }

                iInventoryStockDetail.setCreatedDate(new Date());
                iInventoryStockDetail.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
                iInventoryStockDetail.setModifiedFrom("C");
                mapStoreInventoryStockHeaders = ValueFormatter.convertObjectToMap(iInventoryStockDetail);

                // Both ID keys are removed first and then re-added below from whichever source
                // applies.
                mapStoreInventoryStockHeaders.remove("SerialID");
                mapStoreInventoryStockHeaders.remove("BatchID");

                if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceID())) {

                    // Only one of SerialID or BatchID is written, and serial wins when both are
                    // positive. When ReferenceID is present it replaces the numeric ID. When
                    // neither ID is positive, both keys stay removed.
                    if (iInventoryStockDetail.getSerialID() > 0) {
                        if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceID()))
                            mapStoreInventoryStockHeaders.put("SerialID", iInventoryStockDetail.getReferenceID());
                        else
                            mapStoreInventoryStockHeaders.put("SerialID", String.valueOf(iInventoryStockDetail.getSerialID()));
                    } else if (iInventoryStockDetail.getBatchID() > 0) {
                        if (!ValidationHelper.isNullOrEmpty(iInventoryStockDetail.getReferenceID()))
                            mapStoreInventoryStockHeaders.put("BatchID", iInventoryStockDetail.getReferenceID());
                        else
                            mapStoreInventoryStockHeaders.put("BatchID", String.valueOf(iInventoryStockDetail.getBatchID()));
                    }
                } else {
                    if (iInventoryStockDetail.getSerialID() > 0) {
                        mapStoreInventoryStockHeaders.put("SerialID", String.valueOf(iInventoryStockDetail.getSerialID()));
                    } else if (iInventoryStockDetail.getBatchID() > 0) {
                        mapStoreInventoryStockHeaders.put("BatchID", String.valueOf(iInventoryStockDetail.getBatchID()));
                    }
                }

                // These fields are kept out of the stored row.
                mapStoreInventoryStockHeaders.remove("ReferenceNo");
                mapStoreInventoryStockHeaders.remove("ReferenceLineID");
                mapStoreInventoryStockHeaders.remove("ReferenceID");
                mapStoreInventoryStockHeaders.remove("InventoryDetailID");

                // Store
                JSONObject result = DBOperations.storeData(context, "INV_InventoryStockDetails", mapStoreInventoryStockHeaders, db);
                // isSuccess is overwritten on each row, so the return value reflects only the last
                // stored row.
                if ((result != null) && (result.has("IsSuccess")) && (ValueFormatter.convertToBoolean(result.get("IsSuccess").toString()))) {
                    isSuccess = true;
                } else {
                    isSuccess = false;
                }
            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }
        return isSuccess;
    }

    public static boolean saveInventoryStockDetail(INV_InventoryStockDetail iInventoryStockDetail, SQLiteDatabase sqLiteDatabase) {
        boolean isSuccess = false;
        Context context = JustBillingApplication.instance().getApplicationContext();

        SQLiteDatabase db = null;
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }

            // Store
            iInventoryStockDetail.setCreatedDate(new Date());
            iInventoryStockDetail.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            iInventoryStockDetail.setModifiedFrom("A");
            Map<String, String> mapStoreInventoryStockHeaders = ValueFormatter.convertObjectToMap(iInventoryStockDetail);
            // The same fields as in the downloaded path are kept out of the stored row.
            mapStoreInventoryStockHeaders.remove("ReferenceNo");
            mapStoreInventoryStockHeaders.remove("ReferenceLineID");
            mapStoreInventoryStockHeaders.remove("ReferenceID");
            mapStoreInventoryStockHeaders.remove("InventoryDetailID");

            JSONObject result = DBOperations.storeData(context, "INV_InventoryStockDetails", mapStoreInventoryStockHeaders, db);
            // The result is false unless storeData reports IsSuccess as true.
            if ((result != null) && (result.has("IsSuccess")) && (ValueFormatter.convertToBoolean(result.get("IsSuccess").toString()))) {
                isSuccess = true;
            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }
        return isSuccess;
    }

    /// <product Serial Nos downloaded>
    public static String saveDownloadedProductSerialNo(INV_ProductSerialNo iProductSerialNo, SQLiteDatabase sqLiteDatabase) {

        Context context = JustBillingApplication.instance().getApplicationContext();
        SQLiteDatabase db = null;
        // Stays "-1" when storeData returns no PrimaryKey or when any step throws.
        String productBatchNo = "-1";
        try {
            // Transaction ownership follows the same rule as saveProduction.
            if (sqLiteDatabase == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }
            // WebSerialId keeps the incoming SerialID before that field is replaced by a local
            // lookup or by ReferenceID below.
            iProductSerialNo.setWebSerialId(ValueFormatter.convertToInt(iProductSerialNo.getSerialID()));
            // Single quotes are doubled so the values stay inside their SQL literals
            String variant = " AND VariantCode = '" + String.valueOf(iProductSerialNo.getVariantCode()).replace("'", "''") + "'";
            if (ValidationHelper.isNullOrEmpty(iProductSerialNo.getVariantCode())) {
                variant = "";
            }
            // The lookup matches on SerialNo and ProductCode, and adds VariantCode only when it is
            // non-empty. A variant code such as V'1 becomes AND VariantCode = 'V''1'.
            String query = "SELECT SerialID FROM INV_ProductSerialNos WHERE SerialNo = '" + String.valueOf(iProductSerialNo.getSerialNo()).replace("'", "''") + "' AND ProductCode = '" + String.valueOf(iProductSerialNo.getProductCode()).replace("'", "''") + "' " + variant;
            String tempSerialId = DBOperations.getExecuteScalar(context, query, db);
            // A local match takes precedence over ReferenceID. A ReferenceID of "0" is treated the
            // same as an empty one.
            if (!ValidationHelper.isNullOrEmpty(tempSerialId)) {
                iProductSerialNo.setSerialID(tempSerialId);
            } else if (!ValidationHelper.isNullOrEmpty(iProductSerialNo.getReferenceID()) && !iProductSerialNo.getReferenceID().equals("0")) {
                iProductSerialNo.setSerialID(iProductSerialNo.getReferenceID());
            }

            iProductSerialNo.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            iProductSerialNo.setCreatedDate(new Date());

            Map<String, String> hashMapInput = ValueFormatter.convertObjectToMap(iProductSerialNo);
            // ModifiedFrom depends on whether a SerialID was found or supplied, so it must be set
            // after the lookup above.
            if (!ValidationHelper.isNullOrEmpty(iProductSerialNo.getSerialID())) {
                hashMapInput.put("ModifiedFrom", "C");
            } else {
                hashMapInput.put("ModifiedFrom", "A");
            }
            hashMapInput.remove("ReferenceID");
            hashMapInput.remove("VoucherLineID");
            BL_APP_Management.updateAuditFields(hashMapInput, iProductSerialNo);
            JSONObject result = DBOperations.storeData(context, "INV_ProductSerialNos", hashMapInput, db);
            if ((result != null) && result.has("PrimaryKey")) {
                productBatchNo = String.valueOf(result.get("PrimaryKey"));
            }
            if (sqLiteDatabase == null)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (sqLiteDatabase == null && db != null)
                DBOperations.endTransaction(db);
        }
        return productBatchNo;
    }

}
