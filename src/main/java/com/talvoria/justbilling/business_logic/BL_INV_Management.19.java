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

public class BL_INV_Management {

    //Writes INV_InventoryStock rows for a product, or for each of its BOM products when it has any.
    //Uses its own transaction when no database is given; otherwise errors are rethrown to the caller.
    public static MethodReturn updateProductStock(Context mContext, String inventoryTransactionType, double productQuantity, INV_InventoryStock iInventoryStock,
                                                  SQLiteDatabase db) throws Exception {
        MethodReturn mReturn = new MethodReturn();
        SQLiteDatabase localDb = null;
        try {
            String parentProductCode = iInventoryStock.getProductCode();
            String productVariantCode = iInventoryStock.getVariantCode();
            // one record object is reused for every row written
            INV_InventoryStock newRecord = new INV_InventoryStock();
            ArrayList<VU_INV_ProductBOM> shopBOMInputProducts = new ArrayList<>();
            // With no database given, this method owns the transaction; it is marked successful
            // only at the end of the try, so any exception makes endTransaction roll back every
            // row written here.
            if(db==null){
                localDb = DBManagement.getInstance(mContext).getWritableDatabase();
                DBOperations.beginTransaction(localDb);
            } else
                localDb = db;

            // A mapped primary product replaces the code, and the quantity is scaled only when its
            // factor is above zero; for example, 3 with factor 12 gives 36. A zero or negative
            // factor leaves the quantity as passed.
            VU_INV_Product assignedPrimaryProduct = getPrimaryProduct(mContext, parentProductCode, productQuantity, localDb);
            if(assignedPrimaryProduct!=null) {
                parentProductCode = assignedPrimaryProduct.getParentProductCode();
                if(assignedPrimaryProduct.getFactor().compareTo(BigDecimal.ZERO)>0)
                    productQuantity = productQuantity * assignedPrimaryProduct.getFactor().doubleValue();
            }

            String _ProductCode = parentProductCode;
            // BOM lookup uses the mapped code and the scaled quantity, so the BOM rows carry
            // quantities derived from it.
            shopBOMInputProducts = getBOMInputProducts(mContext, _ProductCode, productQuantity, inventoryTransactionType, iInventoryStock.getTransactionTypeCode(), iInventoryStock.getBinLocationID(), null, localDb, productVariantCode);
            if(shopBOMInputProducts==null || shopBOMInputProducts.isEmpty()) {
                // Single quotes are doubled so the code stays inside the SQL string literal.
                ArrayList<INV_ProductType> tmpProducts = (ArrayList<INV_ProductType>) DBOperations.getData(mContext, "INV_Products", "ProductTypeCode", "ProductCode='" + (_ProductCode == null ? null : _ProductCode.replace("'", "''")) + "'", null, null, INV_ProductType.class, localDb);
                // When the product is not found, nothing is written and the MethodReturn created
                // at the start is returned.
                if(tmpProducts!=null && !tmpProducts.isEmpty()) {
                    INV_ProductType oProduct = tmpProducts.get(0);

                    // Type "F" products get no stock row, yet the call still reports success.
                    if(oProduct!=null && !oProduct.getProductTypeCode().contentEquals("F")) {
                        if(_ProductCode!=null && _ProductCode.length()>0)
                            _ProductCode = _ProductCode.trim();
                        // This path falls back to the current date; the BOM path copies the
                        // inventory date as given.
                        if(iInventoryStock.getInventoryDate()!=null)
                            newRecord.setInventoryDate(iInventoryStock.getInventoryDate());
                        else
                            newRecord.setInventoryDate(ValueFormatter.getCurrentDate());
                        newRecord.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                        newRecord.setVoucherNo(iInventoryStock.getVoucherNo());
                        newRecord.setVoucherLineID(iInventoryStock.getVoucherLineID());
                        newRecord.setVoucherDate(iInventoryStock.getVoucherDate());
                        newRecord.setProductCode(_ProductCode);
                        newRecord.setBinLocationID(iInventoryStock.getBinLocationID());
                        if(iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                            newRecord.setVariantCode(iInventoryStock.getVariantCode());
                        }
                        // Only CountIN and CountOUT set quantities; any other type leaves them
                        // unset.
                        if(inventoryTransactionType.contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                            newRecord.setQuantityIn(productQuantity);
                            newRecord.setQuantityOut(0d);
                        } else if(inventoryTransactionType.contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                            newRecord.setQuantityIn(0d);
                            newRecord.setQuantityOut(productQuantity);
                        }
                        Map<String, String> tmpRecord = ValueFormatter.convertObjectToMap(newRecord);
                        // UserOrgBranchID is dropped from the map, so that column is not sent to
                        // storeData.
                        tmpRecord.remove("UserOrgBranchID");
                        JSONObject oResults = DBOperations.storeData(mContext, "INV_InventoryStock", tmpRecord, localDb);
                        mReturn = new MethodReturn();
                        mReturn.setIsSuccess(ValueFormatter.convertToBoolean(oResults.get("IsSuccess").toString()));
                        mReturn.setPrimaryKey(oResults.get("PrimaryKey"));
                    }
                    else if(oProduct!=null && oProduct.getProductTypeCode().contentEquals("F")) {
                        // skip
                        mReturn = new MethodReturn();
                        mReturn.setIsSuccess(true);
                        // Primary key 1 is returned although no row was stored.
                        mReturn.setPrimaryKey(1);
                    }
                }
            }
            else {
                // One row per BOM product, each using its own stock flow and quantity rather than
                // the method's transaction type.
                for (VU_INV_ProductBOM _tmpBOMInputProduct : shopBOMInputProducts) {
                    newRecord.setInventoryDate(iInventoryStock.getInventoryDate());
                    newRecord.setTransactionTypeCode(iInventoryStock.getTransactionTypeCode());
                    newRecord.setVoucherNo(iInventoryStock.getVoucherNo());
                    newRecord.setVoucherLineID(iInventoryStock.getVoucherLineID());
                    newRecord.setVoucherDate(iInventoryStock.getVoucherDate());
                    newRecord.setProductCode(_tmpBOMInputProduct.getProductCode());
                    newRecord.setBinLocationID(iInventoryStock.getBinLocationID());
                    if(iInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iInventoryStock.getVariantCode())) {
                        newRecord.setVariantCode(iInventoryStock.getVariantCode());
                    }
                    if(_tmpBOMInputProduct.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                        newRecord.setQuantityIn(_tmpBOMInputProduct.getQuantity());
                        newRecord.setQuantityOut(0d);
                    } else if(_tmpBOMInputProduct.getStockFlow().contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                        newRecord.setQuantityIn(0d);
                        newRecord.setQuantityOut(_tmpBOMInputProduct.getQuantity());
                    }

                    Map<String, String> tmpRecord = ValueFormatter.convertObjectToMap(newRecord);
                    tmpRecord.remove("UserOrgBranchID");
                    JSONObject oResults = DBOperations.storeData(mContext, "INV_InventoryStock", tmpRecord, localDb);
                    // Each row replaces the result, so only the last row's success and key are
                    // returned.
                    mReturn = new MethodReturn();
                    mReturn.setIsSuccess(ValueFormatter.convertToBoolean(oResults.get("IsSuccess").toString()));
                    mReturn.setPrimaryKey(oResults.get("PrimaryKey"));
                }
            }

            if(db==null)
                DBOperations.setTransactionSuccessful(localDb);
        } catch (Exception exc) {
            // With its own transaction the error is logged and returned as a failure; with a
            // caller's database it is rethrown so the caller can end its own transaction.
            mReturn.setIsSuccess(false);
            mReturn.setMessage(exc.getMessage());
            LogHelper.writeLog(exc, null);
            if(db!=null) throw exc;
        }
        finally {
            // localDb is still null if opening the database threw, so there is no transaction to
            // end.
            if(db==null && localDb!=null)
                DBOperations.endTransaction(localDb);
        }
        return mReturn;
    }

}
