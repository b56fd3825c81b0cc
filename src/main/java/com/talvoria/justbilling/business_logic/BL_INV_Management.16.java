package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_AdjustmentType;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;

public class BL_INV_Management
{
    private static String quote(String value)
    {
        // String.valueOf turns a null argument into the text "null", so a null value is matched as
        // the quoted word 'null', never as SQL NULL. Embedded single quotes are doubled by the
        // escape.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
    // When no database is passed in, each method opens and closes its own transaction.
    public static boolean isStockIn(Context context,String adjustmentTypeID,SQLiteDatabase database)
    {
        Boolean isStockIn = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            ArrayList<INV_AdjustmentType> testList = DBOperations.getData(context,"INV_AdjustmentTypes","StockInOut",
                    "AdjustmentTypeID = " + quote(adjustmentTypeID),null,null, INV_AdjustmentType.class,db);
            if(testList != null && !testList.isEmpty())
            {
                // The match is exact and case-sensitive; no row, another value or an error all
                // give false. Only the first matching row is read.
                isStockIn = "IN".equals(testList.get(0).getStockInOut()) ? true : false;
            }
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
         }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
        }
        finally
        {
            // Reached on both success and failure; the transaction is ended here without being
            // marked successful whenever an exception skipped that step.
            if(database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isStockIn;
    }

    public static boolean isProductSerialNoExist(Context context,String productCode,String variantCode,String serialNo,SQLiteDatabase database)
    {
        Boolean isExist = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // This condition carries its own WHERE because it is appended straight to a SELECT,
            // unlike the bare conditions handed to getData.
            String condition = "WHERE SerialNo = " + quote(serialNo) + " AND ProductCode = " + quote(productCode);
            // With a null or empty variant code the variant is not filtered, so a serial on any
            // variant of the product counts as existing.
            if(!ValidationHelper.isNullOrEmpty(variantCode))
            {
                condition += " AND VariantCode=" + quote(variantCode);
            }
            isExist = DBOperations.executeScalar(context,"SELECT * FROM INV_ProductSerialNos " + condition, db);
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
        }
        finally
        {
            if(database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isExist;
    }

    /**
     * The condition is raw SQL appended as is, so the caller must quote its own values. Null is
     * returned when the read fails.
     */
    public static ArrayList<VU_INV_ProductBatchNo> getVuInvProductBatchNos(Context context,String condition,SQLiteDatabase database)
    {
        ArrayList<VU_INV_ProductBatchNo> productBatchNos = null;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productBatchNos = DBOperations.getData(context, "VU_INV_ProductBatchNos", null, condition,null, null, VU_INV_ProductBatchNo.class,db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return  productBatchNos;
    }
    /**
     * The condition is raw SQL appended as is, so the caller must quote its own values. Null is
     * returned when the read fails.
     */
    public static ArrayList<VU_INV_ProductSerialNo> getVuInvProductSerialNos(Context context,String condition,SQLiteDatabase database)
    {
        ArrayList<VU_INV_ProductSerialNo> productSerialNos = null;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productSerialNos = DBOperations.getData(context, "VU_INV_ProductSerialNos", null, condition,null,null, VU_INV_ProductSerialNo.class,db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return  productSerialNos;
    }

    public static ArrayList<VU_INV_ProductBatchNo> getVUGRNBatchNos(String GRNVoucherNo, String productCode, SQLiteDatabase database) {
        // The id 0 and the empty Mode, InOut and VoucherLineID columns exist only so every row
        // fills the same view fields that VU_INV_ProductBatchNo reads.
        String query = "SELECT CAST(0 AS INTEGER) As[id],A.BatchID,A.ProductCode,IFNULL(A.VariantCode, '') AS VariantCode, A.BatchNo as BatchNo,A.AdmissionDate as AdmissionDate,A.ManufacturingDate as ManufacturingDate,A.ExpirationDate as ExpirationDate "+
                ",IFNULL(Trans.SelectedQuantity_Trans, CAST(0 AS REAL)) as Quantity , IFNULL(Trans.SelectedQuantity_Trans, CAST(0 AS REAL)) AS SelectedQuantity,IFNULL(Trans.SelectedQuantity_Trans, CAST(0 AS REAL)) AS OldSelectedQuantity,'' AS 'Mode', '' AS 'InOut', CAST(0 AS REAL) AS InOutQuantity,'' AS VoucherLineID FROM VU_INV_ProductBatchNoAvailableDetails as A "+
                "left outer join ( SELECT BatchID, IFNULL(Quantity,0) As SelectedQuantity_Trans FROM VU_PUR_TransferOutBatchStockDetails WHERE ProductCode = " + quote(productCode) + " AND VoucherNo = " + quote(GRNVoucherNo) + " AND Quantity > 0 ) AS Trans on A.BatchID = Trans.BatchID "+
                "WHERE A.ProductCode = " + quote(productCode) + " And BatchNo IN (select BatchNo FROM VU_PUR_TransferOutBatchStockDetails WHERE ProductCode = " + quote(productCode) + " AND  VoucherNo = " + quote(GRNVoucherNo) + " AND Quantity > 0)";
        return BL_Common.getList(query, VU_INV_ProductBatchNo.class,database);
    }

    public static ArrayList<VU_INV_ProductSerialNo> getVUGRNSerialNos(String GRNVoucherNo, String productCode, SQLiteDatabase database) {
        // Unlike the batch query, the selected quantities here start at 0 and Quantity comes from
        // the available details, not from the voucher.
        String query = "SELECT CAST(0 AS INTEGER) As [id],SerialID,ProductCode,IFNULL(VariantCode,'') AS VariantCode,SerialNo,LotNo,Quantity,\n" +
                "AdmissionDate,ManufacturingDate,ExpirationDate,WarrantyStartDate,WarrantyEndDate, CAST(0 AS REAL) AS SelectedQuantity, CAST(0 AS REAL) AS OldSelectedQuantity,'' AS 'Mode', '' AS 'InOut',\n" +
                " CAST(0 AS REAL) AS InOutQuantity,'' AS VoucherLineID FROM VU_INV_ProductSerialNoAvailableDetails " +
                "WHERE ProductCode = " + quote(productCode) +
                " AND SerialNo IN (SELECT SerialNo FROM [VU_PUR_TransferOutSerialStockDetails] WHERE ProductCode = " + quote(productCode) + " AND  VoucherNo = " + quote(GRNVoucherNo) + " AND Quantity > 0)";
        return BL_Common.getList(query, VU_INV_ProductSerialNo.class, database);
    }


    /**
     * Null is returned when the read fails inside a transaction opened here.
     */
    public static ArrayList<VU_INV_ProductBatchNo> getVUGRNSerialNos(Context context,String condition,SQLiteDatabase database)
    {
        ArrayList<VU_INV_ProductBatchNo> productSerialNos = null;
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productSerialNos = DBOperations.getData(context, "VU_INV_ProductBatchNos", null, condition,null,null, VU_INV_ProductBatchNo.class,db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return  productSerialNos;
    }

    /**
     * Returns the first element with this batch ID, or null if none matches. An element whose
     * batch ID is null throws NullPointerException.
     */
    public static VU_INV_ProductBatchNo getProductBatchView(ArrayList<VU_INV_ProductBatchNo> productViews, String batchID) {
        VU_INV_ProductBatchNo batch = null;
        for (VU_INV_ProductBatchNo b : productViews) {
            if (b.getBatchID().equals(batchID)) {
                batch = b;
                break;
            }
        }
        return batch;
    }


    /**
     * An element whose serial ID is null throws NullPointerException, since equals is called on
     * the element's ID.
     */
    public static boolean isSerialExists(String serialID, ArrayList<? extends INV_ProductSerialNo> serials) {
        boolean isExists = false;
        for (INV_ProductSerialNo s : serials) {
            if (s.getSerialID().equals(serialID)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    public static boolean isBatchExists(ArrayList<? extends INV_ProductBatchNo> batchNos, String batchID) {
        boolean isExists = false;
        for (INV_ProductBatchNo b : batchNos) {
            if (b.getBatchID().equals(batchID)) {
                isExists = true;
                break;
            }
        }
        return isExists;
    }

    public static boolean IsVariantCodeExists(Context context,String productCode,String variantCode,SQLiteDatabase database)
    {
        Boolean isExists = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            String query = "SELECT IFNULL(COUNT(*),0) AS COUNT FROM INV_ProductVariants WHERE ProductCode=" + quote(productCode) + " AND VariantCode=" + quote(variantCode);
            // The count is over rows with this exact product and variant pair, so a null variant
            // code matches only the text 'null'.
            int count = ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, query, db));
            if (count > 0)
            {
                isExists = true;
            }
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
        }
        finally {
            if (database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isExists;
    }
    public static boolean isMatrixProduct(Context context,String productCode,SQLiteDatabase database)
    {
        Boolean isExists = false;
        SQLiteDatabase db = database;
        try
        {
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // A product counts as matrix only when its ProductTypeCode is exactly 'M'.
            String query = "SELECT IFNULL(COUNT(*),0) AS COUNT FROM INV_Products WHERE ProductCode=" + quote(productCode) + " AND ProductTypeCode='M'";
            int count = ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, query, db));
            if (count > 0)
            {
                isExists = true;
            }
            if (database == null)
            {
                DBOperations.setTransactionSuccessful(db);
            }
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex,null);
            // A caller-owned transaction gets the error back.
            if(database != null)
            {
                throw ex;
            }
        }
        finally {
            if (database == null && db != null)
            {
                DBOperations.endTransaction(db);
            }
        }
        return isExists;
    }

    public static ArrayList<INV_ProductVariant> getVariantList(Context context, String productCode, SQLiteDatabase database) {
        ArrayList<INV_ProductVariant> variantCodeList = new ArrayList<INV_ProductVariant>();
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            String condition = "ProductCode=" + quote(productCode);
            variantCodeList = DBOperations.getData(context, "INV_ProductVariants", null, condition, null, null, INV_ProductVariant.class, db);
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            // Errors are rethrown only for a caller-owned transaction; with a transaction opened
            // here, the caller gets whatever list was set before the failure, usually the empty
            // list.
            if(database != null)
            {
                throw ex;
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return variantCodeList;
    }

    public static String getVariantCodeCondition(Context context, String prouductCode, SQLiteDatabase database)
    {
        // Returned unchanged when the product has no variants or the lookup fails inside a
        // transaction opened here.
        String variantCodeCondition = "VariantCode IS NULL";
        SQLiteDatabase db = database;
        try {
            if (database == null) {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // Passing db, which is never null here, makes the nested call join this transaction
            // and rethrow its errors into the catch below instead of swallowing them.
            ArrayList<INV_ProductVariant> variants = BL_INV_Management.getVariantList(context,prouductCode,db);
            if(variants != null && !variants.isEmpty())
            {
                String variantCode = variants.get(0).getVariantCode();
                // Only the first variant row is used; with several variants the others are
                // ignored.
                variantCodeCondition = "VariantCode=" + quote(variantCode);
            }
            if (database == null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex,null);
            if(database != null)
            {
                throw ex;
            }
        } finally {
            if (database == null && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return variantCodeCondition;
    }
    
}
