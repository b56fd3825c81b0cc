package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

/**
 * Inventory lookups that either run inside a transaction the caller passes in or open, commit and
 * end their own on the writable database.
 */
public class BL_INV_Management {
    /**
     * Returns the variant rows matching both product code and variant code. Outside a caller's
     * transaction a failure is logged and an empty list is returned. Inside one the exception is
     * rethrown.
     */
    public static ArrayList<INV_ProductVariant> getVariant(Context _context, String productCode, String variantCode, SQLiteDatabase _sqLiteDatabase) {
        ArrayList<INV_ProductVariant> variants = new ArrayList<>();

        // A non-null database means the caller owns the transaction, so this method never begins,
        // commits or ends it.
        boolean isWithinTransaction = _sqLiteDatabase != null;

        SQLiteDatabase sqLiteDatabase = null;
        try {
            if (!isWithinTransaction) {
                sqLiteDatabase = DBManagement.getInstance(_context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                sqLiteDatabase = _sqLiteDatabase;
            }

            // Quotes are doubled so the codes stay inside the SQL string literals
            variants = (ArrayList<INV_ProductVariant>)DBOperations.getData(_context, "INV_ProductVariants", null, "ProductCode='" + String.valueOf(productCode).replace("'", "''") + "' AND VariantCode='" + String.valueOf(variantCode).replace("'", "''") + "'", null, null, INV_ProductVariant.class,sqLiteDatabase);

            // Only a transaction opened here is marked successful, and this is skipped when
            // getData throws.
            if (!isWithinTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);

            // Errors go back to a caller that owns the transaction so it can abandon its own work.
            // Standalone calls only log them.
            if (isWithinTransaction)
                throw rethrow$(e);
        } finally {
            if (!isWithinTransaction) {
                // Still null when getWritableDatabase threw, and then there is no transaction to
                // end.
                if (sqLiteDatabase != null)
                    DBOperations.endTransaction(sqLiteDatabase);
            }
        }
        // Still the initial empty list when the query threw before assigning.
        return variants;
    }

    /**
     * Matches on variant code alone, so it can return variants of more than one product.
     * Transaction and error handling are the same as the two-code overload.
     */
    public static ArrayList<INV_ProductVariant> getVariant(Context _context, String variantCode, SQLiteDatabase _sqLiteDatabase) {
        ArrayList<INV_ProductVariant> variants = new ArrayList<>();

        boolean isWithinTransaction = _sqLiteDatabase != null;

        SQLiteDatabase sqLiteDatabase = null;

        try {
            if (!isWithinTransaction) {
                sqLiteDatabase = DBManagement.getInstance(_context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                sqLiteDatabase = _sqLiteDatabase;
            }
            // Quotes are doubled so the code stays inside the SQL string literal
            variants = (ArrayList<INV_ProductVariant>) DBOperations.getData(_context, "INV_ProductVariants", null, "VariantCode='" + String.valueOf(variantCode).replace("'", "''") + "'", null, null, INV_ProductVariant.class, sqLiteDatabase);

            if (!isWithinTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);

        } catch (Exception e) {

            LogHelper.writeLog(e, null);

            if (isWithinTransaction)
                throw rethrow$(e);
        } finally {
            if (!isWithinTransaction) {
                if (sqLiteDatabase != null)
                    DBOperations.endTransaction(sqLiteDatabase);
            }

        }

        return variants;
    }

    /**
     * Builds the open batch or serial quantities for one voucher line, picking the query by model
     * class, by whether only voucher columns are needed, and by transaction type. Outgoing types
     * count QuantityOut minus QuantityIn and incoming types count the reverse, so the open amount
     * comes out positive. For example, 5 out and 2 in on a sales line leaves 3, while 2 out and 2
     * in leaves 0 and the row is dropped by Quantity>0.
     */
    public static <T> ArrayList<T> getBatchSerialData(Context _context, Class<T> c, Enumerators.TransactionType transactionType, String documentNo, String lineID, boolean isVoucherSpecific, SQLiteDatabase _sqLiteDatabase){
        ArrayList<T> modelList = new ArrayList<T>();
        boolean isWithinTransaction = _sqLiteDatabase != null;
        SQLiteDatabase sqLiteDatabase = null;
        String sql = "";
        try{
            if (!isWithinTransaction){
                sqLiteDatabase = DBManagement.getInstance(_context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }else
                sqLiteDatabase = _sqLiteDatabase;

            // Quotes are doubled so the values stay inside the SQL string literals
            documentNo = String.valueOf(documentNo).replace("'", "''");
            lineID = String.valueOf(lineID).replace("'", "''");

            // This fetches only the id, quantity and codes for the line, without batch dates.
            if (isVoucherSpecific && c.equals(VU_INV_ProductBatchNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                        // The group is one batch on this voucher line. The outer Quantity>0 keeps
                        // only batches with a positive net balance.
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(VU_INV_ProductBatchNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    // For a GRN the document number and line ID are those of the transfer order
                    // being received.
                    case GRN: {
                        // Batches still open on the transfer order line this GRN receives
                        String productCode = DBOperations.getExecuteScalar(_context, String.format("SELECT ProductCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        String variantCode = DBOperations.getExecuteScalar(_context, String.format("SELECT VariantCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        // A null product code becomes the literal text "null" in the filter and
                        // matches no ordinary code.
                        String productWhereClause = " ProductCode ='" + String.valueOf(productCode).replace("'", "''") + "'";
                        // The variant filter is added only when the lookup gave a variant code.
                        if (!ValidationHelper.isNullOrEmpty(variantCode))
                            productWhereClause = productWhereClause + " AND VariantCode ='" + variantCode.replace("'", "''") + "'";
                        // Shipped quantity per batch on the transfer-out line, minus what GRNs
                        // have already completed for the same transfer order and product. IFNULL
                        // covers batches with nothing completed yet. For example, 10 shipped with
                        // no completed row leaves 10, and 10 shipped with 4 completed leaves 6.
                        // Batches with nothing left are dropped.
                        sql = String.format("SELECT A.BatchID As BatchID,ProductCode,VariantCode, BatchNo,A.Quantity-IFNULL(B.Quantity,0) As Quantity,AdmissionDate,ManufacturingDate,ExpirationDate,LotSize  FROM ( SELECT * FROM VU_PUR_TransferOutsBatchQty  WHERE TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID='%s') A LEFT OUTER JOIN (  SELECT BatchID,IFNULL(Quantity,0) AS Quantity FROM VU_PUR_TransferOutsBatchCompletedQty WHERE  TransactionTypeCode='%s' AND TransferOrderNo = '%s' AND %s) B  ON A.BatchID= B.BatchID Where A.Quantity-IFNULL(B.Quantity,0)>0 ",
                                Enumerators.TransactionType.TRANSFER_OUT.getValue(), documentNo, lineID, transactionType, documentNo, productWhereClause);
                        break;
                    }
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(UploadProductBatchNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case TRANSFER_OUT:
                    case PRODUCTION_LINE:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                    case GRN:
                    case PRODUCTION:
                        sql = String.format("SELECT * FROM (Select B.BatchID AS BatchID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,BatchNo,AdmissionDate,ManufacturingDate,ExpirationDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductBatchNos B ON D.BatchID = B.BatchID WHERE D.BatchID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By B.BatchID, B.BatchNo,TransactionTypeCode,VoucherNo,VoucherLineID) Batch Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            }
            // This is a separate chain from the batch one above. Since c matches only one class,
            // at most one chain sets sql.
            if (isVoucherSpecific && c.equals(VU_INV_ProductSerialNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                        // The group is one serial on this voucher line. Quantity>0 keeps serials
                        // still held on the line.
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode,VariantCode FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ", transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(VU_INV_ProductSerialNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case RETURN_INWARD:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,SerialNo,LotNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,SerialNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    // This mirrors the batch GRN branch for serials. The document number and line
                    // ID refer to the transfer order being received.
                    case GRN: {
                        // Serials still open on the transfer order line this GRN receives
                        String productCode = DBOperations.getExecuteScalar(_context, String.format("SELECT ProductCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        String variantCode = DBOperations.getExecuteScalar(_context, String.format("SELECT VariantCode from PUR_TransferOuts LEFT OUTER JOIN PUR_TransferOutLines ON PUR_TransferOuts.TransferOrderNo = PUR_TransferOutLines.TransferOrderNo WHERE PUR_TransferOuts.TransferOrderNo='%s' AND TransferOutLineID='%s'", documentNo, lineID), sqLiteDatabase);
                        // A null product code becomes the literal text "null" in the filter.
                        String productWhereClause = " ProductCode ='" + String.valueOf(productCode).replace("'", "''") + "'";
                        if (!ValidationHelper.isNullOrEmpty(variantCode))
                            productWhereClause = productWhereClause + " AND VariantCode ='" + variantCode.replace("'", "''") + "'";
                        // Remaining serial quantity is the transferred quantity minus the
                        // GRN-completed quantity for the same transfer order and product, matched
                        // by SerialID. For example, 1 shipped and 1 completed leaves 0, so the
                        // serial is excluded.
                        sql = String.format("SELECT A.SerialID As SerialID,ProductCode,VariantCode, SerialNo,A.Quantity-IFNULL(B.Quantity,0) As Quantity,AdmissionDate,ManufacturingDate,ExpirationDate, WarrantyStartDate,WarrantyEndDate,LotNo  FROM ( SELECT * FROM VU_PUR_TransferOutsSerialQty WHERE TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID='%s') A LEFT OUTER JOIN (  SELECT SerialID,IFNULL(Quantity,0) AS Quantity FROM VU_PUR_TransferOutsSerialCompletedQty WHERE  TransactionTypeCode='%s' AND TransferOrderNo = '%s' AND %s) B  ON A.SerialID= B.SerialID WHERE A.Quantity-IFNULL(B.Quantity,0)>0 ",
                                Enumerators.TransactionType.TRANSFER_OUT.getValue(), documentNo, lineID, transactionType, documentNo, productWhereClause);
                        break;
                    }
                    default: break;
                }
            } else if (!isVoucherSpecific && c.equals(UploadProductSerialNo.class)) {
                switch (transactionType){
                    case SALES_ORDER:
                    case SALES_INVOICE:
                    case TRANSFER_OUT:
                    case PRODUCTION_LINE:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityOut)-Sum(QuantityIn) As Quantity,ProductCode, VariantCode,SerialNo,LotNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    case PURCHASE_INVOICE:
                    case RETURN_INWARD:
                    case GRN:
                    case PRODUCTION:
                        sql = String.format("SELECT * FROM (Select S.SerialID AS SerialID ,SUM(QuantityIn)-Sum(QuantityOut) As Quantity,ProductCode, VariantCode,SerialNo,AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate FROM INV_InventoryStockDetails D LEFT OUTER JOIN INV_ProductSerialNos S ON D.SerialID = S.SerialID WHERE D.SerialID IS NOT NULL AND TransactionTypeCode='%s' AND VoucherNo='%s' AND VoucherLineID= '%s' Group By S.SerialID, S.SerialNo,TransactionTypeCode,VoucherNo,VoucherLineID) Serial Where Quantity>0 ",transactionType.getValue(), documentNo, lineID);
                        break;
                    default: break;
                }
            }

            // Rows are mapped to the requested class c. The cast is unchecked, so c must be one of
            // the classes handled above.
            modelList = (ArrayList<T>) DBOperations.executeSQL(_context, sql, c, sqLiteDatabase);

            // Only a transaction opened here is committed, and this is skipped when the query
            // throws.
            if (!isWithinTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
            // Errors go back to a caller that owns the transaction. A standalone call logs them
            // and returns the initial empty list.
            if (isWithinTransaction)
                throw rethrow$(ex);
        }finally {
            if (!isWithinTransaction){
                // Null when getWritableDatabase threw before a transaction began.
                if (sqLiteDatabase!=null)
                    DBOperations.endTransaction(sqLiteDatabase);
            }
        }
        return modelList;
    }

}
