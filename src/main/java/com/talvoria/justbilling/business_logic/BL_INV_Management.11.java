package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_ProductBarcode;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.util.LogHelper;
import java.util.ArrayList;

public class BL_INV_Management {



    /***************** DELETE RECORDS *************************/
    public static boolean deleteWebMeasurementUnit(Context _activity, String unitCode, SQLiteDatabase db){
        boolean result = true;
        // When db is null this method owns the work: it opens its own writable connection with
        // foreign keys enforced, commits, and always ends the transaction in finally. With a
        // caller's db, commit and end are left to the caller.
        boolean newTransaction = db == null;
        try
        {
            if (db == null) {
                db = DBManagement.getInstance(_activity).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Single quotes are doubled so the code fits inside the SQL literal. A null code
            // becomes the text 'null' through String.valueOf.
            DBOperations.deleteData(_activity, "INV_MeasurementUnits","UnitCode='" + String.valueOf(unitCode).replace("'", "''") +"'",db);

            if (newTransaction)
                DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex)
        {
            result = false;
            LogHelper.writeLog(ex, null);
            // With a caller's transaction the exception is rethrown so the caller can roll back,
            // so false is returned only when this method owns the transaction.
            if (!newTransaction)
                throw ex;
        }
        finally {
            if (newTransaction && db != null)
                DBOperations.endTransaction(db);
        }

        return result;

    }

    public static boolean deleteWebProductCategory(Context _activity, String WebCatID, SQLiteDatabase db){
        boolean result = true;

        boolean newTransaction = db == null;
        try
        {
            if (db == null) {
                db = DBManagement.getInstance(_activity).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // The photo ID is read before the delete because the category row is gone afterwards.
            // Only the first matching category is looked at, and catExists turns false only when
            // that row has a photo above 0.
            boolean catExists = true; int photoID = 0;
            ArrayList<INV_ProductCategory> categories = DBOperations.getData(_activity,"INV_ProductCategories",null,"WebCategoryID='"+String.valueOf(WebCatID).replace("'", "''")+"'",null,null, INV_ProductCategory.class,db);
            if (categories != null && !categories.isEmpty()){
                INV_ProductCategory inv_productCategory = categories.get(0);
                if (inv_productCategory.getPhoto() > 0){
                    catExists = false;
                    photoID = inv_productCategory.getPhoto();
                }
            };

            // The category's photo document is removed only after the category itself was deleted
            if (DBOperations.deleteData(_activity,"INV_ProductCategories","WebCategoryID='"+String.valueOf(WebCatID).replace("'", "''")+"'",db) && !catExists && photoID > 0)
                BL_APP_Management.deleteDocument(_activity, "DocumentID='"+photoID+"'", db);

            if (newTransaction)
                DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex)
        {
            result = false;
            LogHelper.writeLog(ex, null);
            if (!newTransaction)
                throw ex;
        }
        finally {
            if (newTransaction && db != null)
                DBOperations.endTransaction(db);
        }

        return result;
    }

    public static boolean deleteProductVariantOptions(Context _activity, String _ProductCode, int ValueID, SQLiteDatabase _database){
        boolean result = true;
        boolean newTransaction = _database == null;
        try
        {
            if (_database == null) {
                _database = DBManagement.getInstance(_activity).getWritableDatabase();
                _database.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(_database);
            }

            DBOperations.deleteData(_activity,"INV_ProductVariantOptions","ProductCode = '"+String.valueOf(_ProductCode).replace("'", "''")+"' AND OptionValueID = '"+ValueID+"'",_database);

            if (newTransaction)
                DBOperations.setTransactionSuccessful(_database);
        }
        catch(Exception ex)
        {
            result = false;
            LogHelper.writeLog(ex, null);
            if (!newTransaction)
                throw ex;
        }
        finally {
            if (newTransaction && _database != null)
                DBOperations.endTransaction(_database);
        }

        return result;
    }
    /**********************************************************/




    public static INV_ProductPriceList getPriceListFromID(Context _activity, int priceListID, SQLiteDatabase db){
        ArrayList<INV_ProductPriceList> priceLists = null;
        INV_ProductPriceList result = null;
        boolean newTransaction = db == null;
        try {
            if (db == null){
                db = DBManagement.getInstance(_activity).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // An ID of 0 or below skips the query, and the method returns null.
            if (priceListID>0) {
                priceLists = (ArrayList<INV_ProductPriceList>) DBOperations.getData(_activity, "INV_ProductPriceLists", null, "PriceListID = '"+priceListID+"'", null, null, INV_ProductPriceList.class, db);
            }
            if (newTransaction)
                DBOperations.setTransactionSuccessful(db);
        }
        catch(Exception ex)
        {
            LogHelper.writeLog(ex, null);
            if (!newTransaction)
                throw ex;
        } finally {
            if (newTransaction && db != null)
                DBOperations.endTransaction(db);
        }
        // The first row is taken only after the transaction has ended. A failure in an owned
        // transaction also gives null.
        if (priceLists != null && !priceLists.isEmpty()){
            result = priceLists.get(0);
        }

        return result;
    }

    public static ArrayList<INV_ProductBarcode> getProductBarCodes(Context _activity, String barCode){
        ArrayList<INV_ProductBarcode> result = null;
        try {
            // A null db lets DBOperations pick the connection. On failure the error is logged and
            // null is returned.
            result = (ArrayList<INV_ProductBarcode>) DBOperations.getData(_activity, "INV_ProductBarcodes", null, "BarCode='" + String.valueOf(barCode).replace("'", "''") + "'", null, null, INV_ProductBarcode.class, null);
        }
        catch (Exception ex){
            LogHelper.writeLog(ex, null);
        }

        return result;
    }



    /**************PRIVATE  METHODS TO GET INFORMATION***********************************/
    //Function used to get the local ID BinLocations.
    private static String getBinLocID(Context _activity, String binID){
        String id = binID;

        // A null binID is returned unchanged, without a query.
        if (binID != null){

            // The value is matched against both the web ID and the local ID, so either kind of ID
            // resolves to the local BinLocationID.
            id = DBOperations.getExecuteScalar(_activity, "SELECT BinLocationID FROM INV_BinLocations WHERE WebBinLocationID='"+binID.replace("'", "''")+"' OR BinLocationID='"+binID.replace("'", "''")+"'", null);

        }

        return id;
    }
    /****************************************************/



}
