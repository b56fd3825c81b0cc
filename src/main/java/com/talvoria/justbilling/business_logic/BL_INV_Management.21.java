package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_InventoryStockDetail;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBOM;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Inventory domain business logic.
 *
 * <p>Accepts a nullable {@link SQLiteDatabase}: when null, methods open and manage their own transaction;
 * when non-null, the caller's active transaction is reused so operations can be composed.
 *
 * Flows covered here:
 * - BOM/input explosion helpers for stock propagation
 * - Product stock reset
 * - Voucher stock-detail recording for serial and batch items
 * - Measurement-unit and product-purchasing list/read helpers
 *
 * @see BL_Common
 * @see Enumerators.StockInOut
 * @see Enumerators.InventoryStockFlow
 * @see Enumerators.TransactionType
 */
public class BL_INV_Management {

    /**
     * Recursively explodes BOM structure for a product and collects output/input stock-flow rows.
     *
     * @param context App context for DB operations.
     * @param productCode Product whose BOM should be expanded.
     * @param quantity Current parent quantity used to scale child-input quantities.
     * @param inventoryType Stock flow of the requested movement.
     * @param txnType Current transaction type; inventory adjustments skip the extra IN row.
     * @param binLocationID Bin location used to read current stock in-hand.
     * @param productArrayList Accumulator list for generated BOM rows.
     * @param database Active shared transaction DB; null to manage own transaction.
     * @param variantCode Optional variant filter for stock lookup.
     * @return Updated BOM item list containing root and recursively resolved inputs.
     */
    public static ArrayList<VU_INV_ProductBOM> getBOMInputProducts(Context context, String productCode, double quantity, String inventoryType, String txnType, String binLocationID, ArrayList<VU_INV_ProductBOM> productArrayList, SQLiteDatabase database, String variantCode){

        // db is either the caller's connection or one opened here. A transaction is begun, marked
        // and ended only in the second case.
        SQLiteDatabase db=null;
        try{

            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            // The top-level caller may pass null. Recursive calls pass the list they already hold,
            // so all levels share one accumulator.
            if(productArrayList == null){
                productArrayList = new ArrayList<>();
            }

            // Only the BOM flagged as default is used for the explosion.
            String whereClause=" [Default]='Y' AND ProductCode="+sqlLiteral(productCode);
            ArrayList<VU_INV_ProductBOM> emptyList=null;
            ArrayList<VU_INV_ProductBOM> bomList= (ArrayList<VU_INV_ProductBOM>) DBOperations.getData(context, "INV_ProductBOM", emptyList, whereClause, null, null, VU_INV_ProductBOM.class,db);

            whereClause=" ProductCode="+sqlLiteral(productCode);
            ArrayList<VU_INV_Product>productArr=(ArrayList<VU_INV_Product>)DBOperations.getData(context, "VU_INV_ProductDisplay", null, whereClause, null, null, VU_INV_Product.class,db);
            String stockInHand;
            // The BOM is exploded only for outgoing flows (CountOUT or Out) of a non-metric MAKE
            // product that has a default BOM. Every other case goes to the else-if branch or adds
            // nothing.
            if(bomList!=null && !bomList.isEmpty() && !productArr.isEmpty() && (productArr.get(0).getProcurementMethodCode().equalsIgnoreCase(Enumerators.ProcurementMethod.MAKE.name())) && (productArr.isEmpty() || productArr.get(0).getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())==false) &&
                    (inventoryType.equalsIgnoreCase(Enumerators.InventoryStockFlow.CountOUT.getValue()) || inventoryType.equalsIgnoreCase(Enumerators.StockInOut.Out.getValue()))){
                // The stock value is parsed as a double. A non-numeric value throws, and the
                // exception is caught below.
                stockInHand=getStockInHand(context,productCode,binLocationID,db,variantCode);

                VU_INV_ProductBOM productBOM = new VU_INV_ProductBOM();
                // When stock on hand covers the quantity, only the requested movement is recorded
                // and no BOM inputs are touched.
                if(Double.parseDouble(stockInHand)>=quantity){
                    productBOM.setProductCode(productCode);
                    productBOM.setQuantity(quantity);
                    productBOM.setStockFlow(inventoryType);
                    productArrayList.add(productBOM);
                }else{
                    if(Double.parseDouble(stockInHand) >0){
                        productBOM = new VU_INV_ProductBOM();
                        productBOM.setProductCode(productCode);
                        productBOM.setQuantity(quantity);
                        productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountIN.getValue());
                        productArrayList.add(productBOM);
                    }
                    // Insufficient stock: record production (IN/OUT) and explode the BOM inputs
                    if(quantity>0) {
                        productBOM = new VU_INV_ProductBOM();
                        productBOM.setProductCode(productCode);
                        productBOM.setQuantity(quantity);
                        productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountIN.getValue());
                        productArrayList.add(productBOM);
                        productBOM = new VU_INV_ProductBOM();
                        productBOM.setProductCode(productCode);
                        productBOM.setQuantity(quantity);
                        productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountOUT.getValue());
                        productArrayList.add(productBOM);

                        // The BOM inputs are read only when the fetched default BOM belongs to
                        // this product.
                        if (bomList.get(0).getProductCode().equalsIgnoreCase(productCode)) {
                            Double orignalBatchSize = bomList.get(0).getBatchSize();
                            double bomMultiplier;
                            ArrayList<VU_INV_ProductBOM> bomInputList = (ArrayList<VU_INV_ProductBOM>) DBOperations.getData(context, "INV_ProductBOMInputs", null, " ProductBOMNo = '" + bomList.get(0).getProductBOMNo() + "'", null, null, VU_INV_ProductBOM.class, db);
                            if (!bomInputList.isEmpty()) {
                                for (VU_INV_ProductBOM object : bomInputList) {
                                    // A batch size of zero or less skips the input, which also
                                    // avoids dividing by zero. Each input is scaled by its share
                                    // of the batch times the parent quantity: an input of 4 per
                                    // batch of 10, with a parent quantity of 25, gives 4 / 10 * 25
                                    // = 10.
                                    if (orignalBatchSize > 0) {
                                        bomMultiplier = object.getQuantity() / orignalBatchSize;
                                        bomMultiplier = bomMultiplier * quantity;
                                        // An input that names the product itself gets a direct row
                                        // at the scaled quantity instead of a recursive call, so a
                                        // self-referencing BOM line cannot recurse on the same
                                        // product.
                                        if (!object.getProductCode().equalsIgnoreCase(productCode)) {
                                            // The recursive call gets the same db, so it joins
                                            // this transaction instead of opening its own. It
                                            // appends to the same list and returns it, which keeps
                                            // rows in depth-first order.
                                            productArrayList = getBOMInputProducts(context, object.getProductCode(), bomMultiplier, inventoryType, txnType, binLocationID, productArrayList, db, variantCode);
                                        } else{
                                            productBOM = new VU_INV_ProductBOM();
                                            productBOM.setProductCode(productCode);
                                            productBOM.setQuantity(bomMultiplier);
                                            productBOM.setStockFlow(inventoryType);
                                            productArrayList.add(productBOM);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }



            }else if(ValidationHelper.isNullOrEmpty(productCode)==false && productArr != null && !productArr.isEmpty() && productArr.get(0).getProductTypeCode().equalsIgnoreCase(Enumerators.ProductTypeCode.MetricProducts.getValue())==false){

                VU_INV_ProductBOM productBOM = new VU_INV_ProductBOM();
                productBOM.setProductCode(productCode);
                productBOM.setQuantity(quantity);
                productBOM.setStockFlow(inventoryType);

                productArrayList.add(productBOM);

                // Inventory adjustments never get the extra IN row. Neither do products that are
                // not MAKE, have no default BOM, or allow negative stock.
                if(!txnType.equalsIgnoreCase(Enumerators.TransactionType.INVENTORY_ADJUSTMENT.getValue()) &&
                        bomList!=null && !bomList.isEmpty() && productArr.get(0).getProcurementMethodCode().equalsIgnoreCase(Enumerators.ProcurementMethod.MAKE.name()) && productArr.get(0).isAllowNegativeStock()==false) {
                    productBOM = new VU_INV_ProductBOM();
                    productBOM.setProductCode(productCode);
                    productBOM.setQuantity(quantity);
                    productBOM.setStockFlow(Enumerators.InventoryStockFlow.CountIN.getValue());

                    if(productArrayList.isEmpty()){
                        productArrayList.add(productBOM);
                    }
                }

            }

            // Success is marked only for a transaction this call opened. With a shared db, commit
            // is left to the caller.
            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }
        return productArrayList;
    }

    /**
     * Clears product stock quantities and related inventory-stock download marker.
     *
     * @param context App context for DB operations.
     * @param database Active shared transaction DB; null to manage own transaction.
     */
    public static void resetProductStock(Context context, SQLiteDatabase database){

        SQLiteDatabase db=null;
        try{

            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            // This sets every product's quantity to zero, with no filter.
            db.execSQL("Update INV_ProductStock  SET Quantity = 0");
            // Clears the download sync marker for INV_InventoryStock. This call takes only the
            // context, not db.
            BL_APP_Management.clearDownloadSyncTime(context,"INV_InventoryStock",0);
            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }

        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
            // With a shared db the exception is rethrown so the caller can abandon its
            // transaction. With an own transaction it is only logged, and endTransaction rolls
            // back because success was never marked.
            if(database!=null){
                throw ex;
            }
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }

    }


    /**
     * Writes serial or batch stock-detail rows for one in/out transaction line.
     *
     * @param context App context for DB operations.
     * @param txType Transaction type for created stock-detail rows.
     * @param voucherNo Source voucher number linked to stock rows.
     * @param voucherLineId Source voucher line id.
     * @param stockInOut In/out direction used to compute quantity columns.
     * @param serialEntity Optional serial allocation object.
     * @param batchEntity Optional batch allocation object.
     * @param database Active shared transaction DB; null to manage own transaction.
     */
    public static void updateProductStockDetails(Context context, Enumerators.TransactionType txType, String voucherNo, String voucherLineId, Enumerators.StockInOut stockInOut, VU_INV_ProductSerialNo serialEntity, VU_INV_ProductBatchNo batchEntity, SQLiteDatabase database){
        SQLiteDatabase db=null;
        try{

            INV_InventoryStockDetail entity = new INV_InventoryStockDetail();
            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            // Without a voucherLineId the lookup matches on the voucher number alone, so a voucher
            // with several stock rows yields whichever InventoryID the scalar query returns.
            String whereClause=" VoucherNo ="+sqlLiteral(voucherNo);
            if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                whereClause=whereClause+" AND voucherLineID ="+sqlLiteral(voucherLineId);
            }
            String query="SELECT InventoryID FROM INV_InventoryStock WHERE "+whereClause;
            String inventoryId= DBOperations.getExecuteScalar(context, query, null);


            // A serial item always moves exactly one unit. A batch item moves its lot size.
            if(serialEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setVoucherNo(voucherNo);
                entity.setTransactionTypeCode(txType.getValue());
                entity.setSerialID(serialEntity.getSerialID());
                // A direction that is neither In nor Out leaves both quantity columns unset.
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(1f);
                    entity.setQuantityOut(0f);
                }
                else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(1f);
                }
            }
            // If both serial and batch are given, one row carries both IDs and the batch
            // quantities overwrite the serial ones. If neither is given, the row has no quantities
            // or item IDs.
            if(batchEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setTransactionTypeCode(txType.getValue());
                entity.setBatchID(batchEntity.getBatchID());
                entity.setVoucherNo(voucherNo);
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(batchEntity.getLotSize());
                    entity.setQuantityOut(0f);
                }
                else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(batchEntity.getLotSize());
                }
            }

            // The InventoryID is stored as an int converted from the scalar lookup result.
            entity.setInventoryID(ValueFormatter.convertToInt(inventoryId));
            entity.setCreatedDate(new Date());
            entity.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            // This is the only value that differs from updateProductStockDeleteDetails, which
            // writes "C".
            entity.setModifiedFrom("A");
            Map<String,String> dicParams = ValueFormatter.convertObjectToMap(entity);
            // These keys are removed so the insert does not carry the entity's values for these
            // columns.
            dicParams.remove("ReferenceNo");
            dicParams.remove("ReferenceLineID");
            dicParams.remove("ReferenceID");
            dicParams.remove("InventoryDetailID");
            String tableName="INV_InventoryStockDetails";
            DBOperations.storeData(context, tableName, dicParams,db);

            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }

        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
            if(database!=null){
                throw ex;
            }
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }
    }

    /**
     * Writes serial or batch stock-detail rows for a deleted transaction line.
     *
     * @param context App context for DB operations.
     * @param txType Transaction type for created stock-detail rows.
     * @param voucherNo Source voucher number linked to stock rows.
     * @param voucherLineId Source voucher line id.
     * @param stockInOut In/out direction used to compute quantity columns.
     * @param serialEntity Optional serial allocation object.
     * @param batchEntity Optional batch allocation object.
     * @param database Active shared transaction DB; null to manage own transaction.
     */
    public static void updateProductStockDeleteDetails(Context context, Enumerators.TransactionType txType, String voucherNo, String voucherLineId, Enumerators.StockInOut stockInOut, VU_INV_ProductSerialNo serialEntity, VU_INV_ProductBatchNo batchEntity, SQLiteDatabase database){
        SQLiteDatabase db=null;
        try{

            INV_InventoryStockDetail entity = new INV_InventoryStockDetail();
            if(database ==null){
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }else{
                db=database;
            }

            String whereClause=" VoucherNo ="+sqlLiteral(voucherNo);
            if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                whereClause=whereClause+" AND voucherLineID ="+sqlLiteral(voucherLineId);
            }
            String query="SELECT InventoryID FROM INV_InventoryStock WHERE "+whereClause;
            String inventoryId= DBOperations.getExecuteScalar(context, query, null);


            if(serialEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setVoucherNo(voucherNo);
                entity.setTransactionTypeCode(txType.getValue());
                entity.setSerialID(serialEntity.getSerialID());
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(1f);
                    entity.setQuantityOut(0f);
                }
                else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(1f);
                }
            }
            if(batchEntity!=null)
            {
                if(ValidationHelper.isNullOrEmpty(voucherLineId)==false){
                    entity.setVoucherLineID(voucherLineId);
                }
                entity.setTransactionTypeCode(txType.getValue());
                entity.setBatchID(batchEntity.getBatchID());
                entity.setVoucherNo(voucherNo);
                if(Enumerators.StockInOut.In.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(batchEntity.getLotSize());
                    entity.setQuantityOut(0f);
                }else if(Enumerators.StockInOut.Out.getValue().equals(stockInOut.getValue())){
                    entity.setQuantityIn(0f);
                    entity.setQuantityOut(batchEntity.getLotSize());
                }
            }

            entity.setInventoryID(ValueFormatter.convertToInt(inventoryId));
            entity.setCreatedDate(new Date());
            entity.setCreatedBy(JustBillingApplication.getJbContext().getLoggedUserID());
            // This is the only value that differs from updateProductStockDetails, which writes
            // "A". The direction is stored exactly as passed in.
            entity.setModifiedFrom("C");
            Map<String,String> dicParams = ValueFormatter.convertObjectToMap(entity);
            dicParams.remove("ReferenceNo");
            dicParams.remove("ReferenceLineID");
            dicParams.remove("ReferenceID");
            dicParams.remove("InventoryDetailID");
            String tableName="INV_InventoryStockDetails";
            DBOperations.storeData(context, tableName, dicParams,db);

            if(database==null) {
                DBOperations.setTransactionSuccessful(db);
            }

        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
            if(database!=null){
                throw ex;
            }
        }finally {
            if(database ==null && db !=null){
                DBOperations.endTransaction(db);
            }
        }
    }

    /**
     * Saves measurement-unit model to lookup table.
     *
     * @param unit Measurement unit entity.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Value returned by the persistence layer.
     */
    public static String saveUnit(INV_MeasurementUnit unit, SQLiteDatabase database){
        // Every field of the entity is mapped to a column. What is returned depends on
        // BL_Common.saveData.
        Map<String,String> dicParams = ValueFormatter.convertObjectToMap(unit);
        return BL_Common.saveData("INV_MeasurementUnits", dicParams, database);
    }
    /**
     * Loads measurement units using optional filter and configured sort order.
     *
     * @param filter Optional raw SQL WHERE predicate.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Matching measurement-unit rows.
     */
    public static ArrayList<INV_MeasurementUnit> getUnits(String filter, SQLiteDatabase database){
        // The filter is inserted as raw SQL, so callers must pass a valid predicate. An empty or
        // null filter selects all units.
        String whereClause = ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter);
        // The sort column comes from the app context. If it is empty, the rows come back in the
        // database's natural order.
        String sortBy = ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getUnitSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getUnitSortBy());
        String query = String.format("SELECT * FROM INV_MeasurementUnits %s %s", whereClause, sortBy);
        return BL_Common.getList(query, INV_MeasurementUnit.class, database);
    }

    /**
     * Searches measurement units by partial unit-name token.
     *
     * @param searchTerm Search token applied to Unit field.
     * @return Matching measurement-unit rows.
     */
    public static ArrayList<INV_MeasurementUnit> getUnitsOnSearch(String searchTerm){
        // Escape single quotes so the token stays inside the SQL literal
        String safeTerm = searchTerm == null ? null : searchTerm.replace("'", "''");
        String filter = "Unit LIKE '%" + safeTerm + "%'";
        return getUnits(filter,null);
    }

    /**
     * Loads one measurement unit by column/value filter.
     *
     * @param column Column filter token.
     * @param value Value token for equality filter.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Matching unit as returned by the persistence layer.
     */
    public static INV_MeasurementUnit getUnit(String column, String value, SQLiteDatabase database){
        // The column is inserted as-is and must be a real column name. Only the value is quoted.
        String query = String.format("SELECT * FROM INV_MeasurementUnits WHERE %s = %s", column, sqlLiteral(value));
        return BL_Common.getData(query, INV_MeasurementUnit.class, database);
    }

    /**
     * Deletes measurement unit by column/value filter.
     *
     * @param column Column filter token.
     * @param value Value token for equality filter.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return True when delete succeeded.
     */
    public static boolean deleteUnit(String column, String value, SQLiteDatabase database){
        // As in getUnit, the column is raw and the value is quoted. The whereClause has no WHERE
        // keyword because deleteData is given the table separately.
        String whereClause = String.format("%s = %s", column, sqlLiteral(value));
        return BL_Common.deleteData("INV_MeasurementUnits", whereClause, database);
    }
    /**
     * Loads product-purchasing view rows with optional filter and caller-defined order.
     *
     * @param filter Optional raw SQL WHERE predicate.
     * @param orderBy Optional ORDER BY clause.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Matching product-purchasing rows.
     */
    public static ArrayList<VU_INV_ProductPurchasing> getVUProductPurchasings(String filter, String orderBy, SQLiteDatabase database){
        String whereClause = ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter);
        // orderBy is appended raw after ORDER BY. An empty value leaves the order unspecified.
        String order = ValidationHelper.isNullOrEmpty(orderBy) ? "" : String.format(" ORDER BY %s", orderBy);
        String query = String.format("SELECT * FROM VU_INV_ProductPurchasing %s %s", whereClause, order);
        return BL_Common.getList(query, VU_INV_ProductPurchasing.class, database);
    }
    /**
     * Loads one cell value from product-purchasing view.
     *
     * @param column Selected column/expression.
     * @param filter Optional raw SQL WHERE predicate.
     * @param database Active shared transaction DB; null to manage own connection.
     * @return Scalar string value as returned by the persistence layer.
     */
    public static String getVUProductPurchasingCellValue(String column, String filter, SQLiteDatabase database){
        String whereClause = ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter);
        // The column may be any SELECT expression, because it is inserted unquoted.
        String query = String.format("SELECT %s FROM VU_INV_ProductPurchasing %s", column, whereClause);
        return BL_Common.getValue(query, database);
    }

    /**
     * Renders a value as a quoted SQL string literal, doubling embedded single quotes.
     */
    private static String sqlLiteral(String value){
        // A null value becomes the quoted text 'null', not SQL NULL. O'Brien renders as
        // 'O''Brien'.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

}
