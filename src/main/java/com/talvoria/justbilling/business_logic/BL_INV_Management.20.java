package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBOM;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONObject;

/**
 * All inventory management at one place.
 */
public class BL_INV_Management {

    /**
     * Updates stock for a product deletion by recording stock removal/addition based on the stock flow.
     *
     * @param applicationContext        The application context.
     * @param stockFlow                 The stock flow (CountIN or CountOUT).
     * @param quantity                  The quantity to be processed.
     * @param iInventoryStock           The inventory stock record.
     * @param applicationSqliteDatabase where this method should execute database operation, when calling this method externally you should pass null
     */
    public static MethodReturn updateProductDeleteStock(Context applicationContext, String stockFlow,double quantity, INV_InventoryStock iInventoryStock, SQLiteDatabase applicationSqliteDatabase) throws Exception {
        // When the caller passes a database, the caller owns the transaction: this method then
        // never begins, commits or ends it, and it rethrows errors so the caller can roll back the
        // whole unit.
        boolean isForInnerLogic = applicationSqliteDatabase != null;
        MethodReturn response = new MethodReturn();
        String primaryProductCode = iInventoryStock.getProductCode();
        String variantCode = iInventoryStock.getVariantCode();

        try {
            INV_InventoryStock stock;
            ArrayList<VU_INV_Product> primaryProductsList;
            double primaryQuantity;

            stock = new INV_InventoryStock();
            primaryProductsList = new ArrayList<>();

            // Only external calls open the writable database and start their own transaction here.
            if (applicationSqliteDatabase == null) {
                applicationSqliteDatabase = DBManagement.getInstance(applicationContext).getWritableDatabase();
                DBOperations.beginTransaction(applicationSqliteDatabase);
            }

            // Check if product is derived from another
            VU_INV_Product primaryProductDetail = getPrimaryProduct(applicationContext, primaryProductCode, quantity, applicationSqliteDatabase);
            if (primaryProductDetail != null) {
                primaryProductCode = primaryProductDetail.getParentProductCode();
                // A derived product is converted into its parent's units only when the factor is
                // positive. For example, quantity 2 with factor 12 gives 24 parent units, while a
                // zero or negative factor keeps 2.
                primaryQuantity = (primaryProductDetail.getFactor().compareTo(BigDecimal.ZERO) > 0) ? quantity * primaryProductDetail.getFactor().doubleValue() : quantity;
            } else {
                primaryQuantity = quantity;
            }

            // Check if product is composite and has child items
            ArrayList<VU_INV_ProductBOM> primaryProductsChildItems = getBOMInputProducts(applicationContext, primaryProductCode, primaryQuantity, stockFlow, iInventoryStock.getTransactionTypeCode(), iInventoryStock.getBinLocationID(), null, applicationSqliteDatabase,variantCode);
            // A composite product is recorded as one stock row per BOM component, using that
            // component's own flow and quantity. The stock row for the product itself is not
            // written.
            if (primaryProductsChildItems != null && !primaryProductsChildItems.isEmpty()) {
                // Stock update for composite product's components
                for (VU_INV_ProductBOM bom : primaryProductsChildItems) {
                    // The same stock object is reused for every component, so each field written
                    // in an earlier pass carries over unless it is set again here.
                    stock.setInventoryDate(iInventoryStock.getInventoryDate());
                    stock.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                    stock.setVoucherNo(iInventoryStock.getVoucherNo());
                    stock.setVoucherLineID(iInventoryStock.getVoucherLineID());
                    stock.setVoucherDate(iInventoryStock.getVoucherDate());
                    stock.setProductCode(bom.getProductCode());
                    stock.setBinLocationID(iInventoryStock.getBinLocationID());

                    if (iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                        stock.setVariantCode(iInventoryStock.getVariantCode());
                    }

                    if (bom.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                        stock.setQuantityIn(bom.getQuantity());
                        stock.setQuantityOut(0.0);
                    } else if (bom.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                        stock.setQuantityIn(0.0);
                        stock.setQuantityOut(bom.getQuantity());
                    }

                    // Store stock
                    stock.setModifiedFrom("C");
                    Map<String, String> map = ValueFormatter.convertObjectToMap(stock);
                    // UserOrgBranchID is removed so that it is not written with the stock row.
                    map.remove("UserOrgBranchID");
                    JSONObject json = DBOperations.storeData(applicationContext, "INV_InventoryStock", map, applicationSqliteDatabase);

                    // Only the result of the last component stored is returned, so an earlier
                    // failed insert is hidden by a later successful one.
                    response = new MethodReturn();
                    response.setIsSuccess(ValueFormatter.convertToBoolean(json.get("IsSuccess").toString()));
                    response.setPrimaryKey(json.get("PrimaryKey"));
                }
            } else {
                // Stock is stored only for a known product type other than "F"
                ArrayList productType = DBOperations.getData(applicationContext, "INV_Products", "ProductTypeCode", "ProductCode='" + (primaryProductCode != null ? primaryProductCode.replace("'", "''") : null) + "'", null, null, INV_ProductType.class, applicationSqliteDatabase);

                // If no product row is found, nothing is stored and the default response is
                // returned.
                if (productType != null && !productType.isEmpty()) {
                    INV_ProductType type = (INV_ProductType) productType.get(0);
                    // Type "F" writes no stock row but still reports success with a placeholder
                    // key.
                    if (type != null && type.getProductTypeCode().contentEquals("F")) {
                        response = new MethodReturn();
                        response.setIsSuccess(true);
                        response.setPrimaryKey(1);// just have to set it some value which will not make change in stock
                    } else if (type != null) {
                        primaryProductCode = (primaryProductCode != null && primaryProductCode.length() > 0) ? primaryProductCode.trim() : primaryProductCode;
                        // A missing inventory date falls back to the current date. This happens
                        // only on this path and not for BOM components.
                        if (iInventoryStock.getInventoryDate() != null)
                            stock.setInventoryDate(iInventoryStock.getInventoryDate());
                        else
                            stock.setInventoryDate(ValueFormatter.getCurrentDate());
                        stock.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                        stock.setVoucherNo(iInventoryStock.getVoucherNo());
                        stock.setVoucherLineID(iInventoryStock.getVoucherLineID());
                        stock.setVoucherDate(iInventoryStock.getVoucherDate());
                        stock.setProductCode(primaryProductCode);
                        stock.setBinLocationID(iInventoryStock.getBinLocationID());
                        // The variant is copied only when it is non-empty, so blank variants are
                        // stored as unset.
                        if (iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                            stock.setVariantCode(iInventoryStock.getVariantCode());
                        }


                        // Handle stock as-is
                        if (stockFlow.contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                            stock.setQuantityIn(primaryQuantity);
                            stock.setQuantityOut(0.0);
                        } else if (stockFlow.contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                            stock.setQuantityIn(0.0);
                            stock.setQuantityOut(primaryQuantity);
                        }

                        // Store stock
                        stock.setModifiedFrom("C");
                        Map<String, String> map = ValueFormatter.convertObjectToMap(stock);
                        map.remove("UserOrgBranchID");
                        JSONObject json = DBOperations.storeData(applicationContext, "INV_InventoryStock", map, applicationSqliteDatabase);

                        response = new MethodReturn();
                        response.setIsSuccess(ValueFormatter.convertToBoolean(json.get("IsSuccess").toString()));
                        response.setPrimaryKey(json.get("PrimaryKey"));
                    }
                }
            }

            // The transaction is committed only when this method started it.
            if (!isForInnerLogic)
                DBOperations.setTransactionSuccessful(applicationSqliteDatabase);

        } catch (Exception e) {
            response.setIsSuccess(false);
            response.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
            // Inner calls rethrow the error so the outer transaction is not marked successful.
            // External calls get a failed response instead.
            if (isForInnerLogic)
                throw e;
        } finally {
            // Ending a transaction that was never marked successful rolls back every row written
            // above.
            if (!isForInnerLogic && applicationSqliteDatabase != null)
                DBOperations.endTransaction(applicationSqliteDatabase);
        }

        return response;

    }


}
