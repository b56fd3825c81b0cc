package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.SpinnerData;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBinLocation;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.math.BigDecimal;
import java.util.ArrayList;

public class BL_INV_Management {

    /**
     * Walks the parent chain recursively until it reaches a product with no ParentProductCode. The
     * chain must end somewhere, because nothing here stops a loop of parent codes. Passing db down
     * keeps every step inside one transaction.
     */
    private static VU_INV_Product getPrimaryProduct(Context context,String ProductCode, double quantity, SQLiteDatabase db) {

        // When db is null this method opens, commits and ends its own transaction. When a db is
        // passed in, the caller owns the transaction, and errors are rethrown instead of
        // swallowed.
        boolean isTransactionLocal = (db == null);
        VU_INV_Product primaryProduct = null;
        ArrayList<VU_INV_Product> Products = null;

        try {
            if(isTransactionLocal){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // A failed lookup is only logged; the product is then treated as not found
            try {
                // Single quotes are doubled so the code stays inside the SQL literal. A null code
                // becomes the text 'null' through string concatenation.
                Products = DBOperations.getData(context, "VU_INV_Products",null,"ProductCode='" + (ProductCode == null ? null : ProductCode.replace("'", "''")) +"'", null,null,VU_INV_Product.class,db);
            } catch (Exception ex) {
                LogHelper.writeLog(ex,null);
            }
            if(Products!=null && ! Products.isEmpty()){
                primaryProduct = Products.get(0);
                if(!ValidationHelper.isNullOrEmpty(primaryProduct.getParentProductCode())){
                    // A positive factor converts the quantity into parent units. For example, 2
                    // units with factor 12 become 24 in the parent. A zero or negative factor
                    // passes the quantity through unchanged.
                    if(primaryProduct.getFactor().compareTo(BigDecimal.ZERO)>0){
                        // Returning from inside try skips setTransactionSuccessful. A transaction
                        // opened here therefore ends unmarked in finally, and only reads have run
                        // in it.
                        return getPrimaryProduct(context, primaryProduct.getParentProductCode(),quantity * primaryProduct.getFactor().doubleValue(),db);
                    }
                    else{
                        return getPrimaryProduct(context, primaryProduct.getParentProductCode(),quantity,db);
                    }
                }
                else{
                    // The root product carries its own code in ParentProductCode, so callers read
                    // the primary code from the same field at every depth.
                    primaryProduct.setParentProductCode(ProductCode);
                    primaryProduct.setFactor(primaryProduct.getFactor());
                    return primaryProduct;
                }
            }


            if(isTransactionLocal){
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            // Errors go back to a caller that owns the transaction
            if(!isTransactionLocal){
                throw rethrow$(ex);
            }
        } finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return primaryProduct;
    }

    public static Enumerators.InventoryHit getInventoryHitFrom(Context context,SQLiteDatabase db) {
        ArrayList<SYS_ApplicationPreference> inventoryHit = null;
        boolean isTransactionLocal = (db == null);
        try {
            if(isTransactionLocal){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Off-cloud, the setting is whichever of the three flags is 'Y'. Its ParameterCode is
            // matched against the InventoryHit values. On cloud, a single preference holds a
            // transaction type code in ParameterValue.
            if(!JustBillingApplication.getJbContext().isCloud())
                inventoryHit = BL_APP_Management.getSYSAppPreferences(context,"ParameterCode","ParameterCode IN ('INVENTORY_FROM_ORDER','INVENTORY_FROM_INVOICE','INVENTORY_FROM_KOT') AND ParameterValue='Y'",db);
            else
                inventoryHit = BL_APP_Management.getSYSAppPreferences(context,"ParameterValue","ParameterCode IN ('InventoryOutTransactionTypeCode')",db);
            if(isTransactionLocal){
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if(!isTransactionLocal){
                throw rethrow$(ex);
            }
        }finally {
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        // Only the first row counts. No rows, an unmatched value, or an error swallowed in a local
        // transaction all fall back to INVOICE.
        if(inventoryHit!=null && !inventoryHit.isEmpty()){
            if(JustBillingApplication.getJbContext().isCloud()){
                if(inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterValue().equals(Enumerators.TransactionType.SALES_ORDER.getValue()))
                    return Enumerators.InventoryHit.ORDER;
                else if(inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterValue().equals(Enumerators.TransactionType.SALES_INVOICE.getValue()))
                    return Enumerators.InventoryHit.INVOICE;
                else if(inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterValue().equals(Enumerators.TransactionType.KOT.getValue()))
                    return Enumerators.InventoryHit.KOT;
                else
                    return Enumerators.InventoryHit.INVOICE;
            }else {
                // The off-cloud branch matches on ParameterCode, not ParameterValue, because the
                // code itself names the hit point.
                if (inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterCode().equals(Enumerators.InventoryHit.ORDER.getValue()))
                    return Enumerators.InventoryHit.ORDER;
                else if (inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterCode().equals(Enumerators.InventoryHit.INVOICE.getValue()))
                    return Enumerators.InventoryHit.INVOICE;
                else if (inventoryHit.get(0).getParameterValue() != null && inventoryHit.get(0).getParameterCode().equals(Enumerators.InventoryHit.KOT.getValue()))
                    return Enumerators.InventoryHit.KOT;
                else
                    return Enumerators.InventoryHit.INVOICE;
            }
        }
        else
            return Enumerators.InventoryHit.INVOICE;
    }

    public static int getStandardPurchasePriceListID(Context context,SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<INV_ProductPriceList> priceList = null;
        try {
            if(isTransactionLocal){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Looks up the price list by its fixed code STD_PUR_PRICE_LIST.
            priceList = DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode='STD_PUR_PRICE_LIST'", null, null, INV_ProductPriceList.class, db);
            if(isTransactionLocal){
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if(!isTransactionLocal){
                throw rethrow$(ex);
            }
        } finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        // Returns 0 when the list is absent or a local lookup failed.
        if (priceList != null && !priceList.isEmpty())
                return priceList.get(0).getPriceListID();
        else
            return 0;
    }

    /**
     * Always uses its own transaction. Errors are only logged, so the list may come back empty.
     */
    public static ArrayList<SpinnerData> getAdjustmentTypes(Context context) {
        SQLiteDatabase db = null;
        ArrayList<SpinnerData> list = new ArrayList<>();
        try {
            db = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(db);
            // Contra count types and INFLIGHT_MISSING are left out of the choices. Rows arrive
            // sorted by name.
            ArrayList<INV_AdjustmentType> adjustmentTypes = DBOperations.getData(context, "INV_AdjustmentTypes", "AdjustmentType,AdjustmentTypeID", "AdjustmentTypeCode NOT IN ('"+Enumerators.ContraAdjustmentTypeCode.ContraCountIN.getValue()+"','"+Enumerators.ContraAdjustmentTypeCode.ContraCountOUT.getValue()+"','INFLIGHT_MISSING' )", "AdjustmentType ASC", null, INV_AdjustmentType.class, db);
            if(adjustmentTypes!=null && !adjustmentTypes.isEmpty()){
                for(int i=0;i<adjustmentTypes.size();i++){
                    INV_AdjustmentType type = adjustmentTypes.get(i);
                    if(type!=null){
                        SpinnerData data = new SpinnerData();
                        data.setDisplay(type.getAdjustmentType());
                        // The spinner value is the ID as text, so readers must parse it back to an
                        // int.
                        data.setValue(String.valueOf(type.getAdjustmentTypeID()));
                        list.add(data);
                    }
                }
            }
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally{
            if(db!=null){
                DBOperations.endTransaction(db);
            }
        }
        return list;
    }

    public static String getPhotoPathForProduct(Context context, String productCode, SQLiteDatabase dbRef) {

        boolean isTransactionLocal = (dbRef == null);
        SQLiteDatabase db = dbRef;
        // An empty string is returned when the product or its photo path is missing.
        String voucherName = "";
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            ArrayList<VU_INV_Product> products = DBOperations.getData(context, "VU_INV_Products", "PhotoPath", "ProductCode='" + (productCode == null ? null : productCode.replace("'", "''")) + "'", null, null, VU_INV_Product.class, db);
            if (products != null && !products.isEmpty() && !ValidationHelper.isNullOrEmpty(products.get(0).getPhotoPath()))
                voucherName = products.get(0).getPhotoPath();

            // With a caller's transaction, marking success is left to the caller.
            if (!isTransactionLocal) {
                return voucherName;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return voucherName;
    }

    /**
     * filterCriteria goes in as a raw WHERE clause, so any quoting is the caller's job. Results
     * are ordered by Product name.
     */
    public static ArrayList<INV_Product> getProducts(Context context, String filterCriteria, SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<INV_Product> products = null;
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // A null result is returned as is, so callers must check for null.
            products = DBOperations.getData(context, "INV_Products", null, filterCriteria, "Product ASC", null, INV_Product.class, db);

            if (!isTransactionLocal) {
                return products;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return products;
    }

    /**
     * filterCriteria and orderBy are inserted verbatim into the query.
     */
    public static ArrayList<INV_BinLocation> getBinLocations(Context context, String filterCriteria, String orderBy, SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<INV_BinLocation> binLocations = null;
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            binLocations = DBOperations.getData(context, "INV_BinLocations", null, filterCriteria, orderBy, null, INV_BinLocation.class, db);

            if (!isTransactionLocal) {
                return binLocations;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return binLocations;
    }

    /**
     * Same contract as getBinLocations, but reads the product/bin view.
     */
    public static ArrayList<VU_INV_ProductBinLocation> getProductBinLocations(Context context, String filterCriteria, String orderBy, SQLiteDatabase db) {
        boolean isTransactionLocal = (db == null);
        ArrayList<VU_INV_ProductBinLocation> productBinLocations = null;
        try {
            if (isTransactionLocal) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            productBinLocations = DBOperations.getData(context, "VU_INV_ProductBinLocations", null, filterCriteria, orderBy, null, VU_INV_ProductBinLocation.class, db);

            if (!isTransactionLocal) {
                return productBinLocations;
            }
            DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex){
            LogHelper.writeLog(ex,null);
            if (!isTransactionLocal) {
                throw rethrow$(ex);
            }
        }
        finally{
            if(isTransactionLocal && db != null){
                DBOperations.endTransaction(db);
            }
        }
        return productBinLocations;
    }

    /**
     * Returns null when no bin is flagged default or the read fails. Only the first flagged row is
     * used.
     */
    public static INV_BinLocation getDefaultBinLocation(Context context) {
        INV_BinLocation defaultBinLocation = null;
        SQLiteDatabase db = null;
        try {
            db = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(db);
            // Default is a SQL keyword, so the column name is bracket-quoted.
            ArrayList<INV_BinLocation> binLocations = DBOperations.getData(context, "INV_BinLocations", null, "[Default]='Y'", null, null, INV_BinLocation.class, db);

            if (binLocations != null && !binLocations.isEmpty()) {
                defaultBinLocation = binLocations.get(0);
            }
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally{
            if(db!=null){
                DBOperations.endTransaction(db);
            }
        }
        return defaultBinLocation;
    }
}
