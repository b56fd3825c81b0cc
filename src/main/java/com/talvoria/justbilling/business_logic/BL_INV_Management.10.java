package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBinLocation;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Deletes inventory records. Each method takes an optional database. With null, it opens the
 * writable database and runs its own transaction. With a caller's database, it joins that
 * transaction and leaves commit and rollback to the caller.
 */
public class BL_INV_Management {

    /**** Delete Methods ****/

    public static boolean deleteProductBinLocations(Context ctx, String id, SQLiteDatabase db) {

        String condition;
        boolean delete = false;
        ArrayList productBinLocations;
        INV_ProductBinLocation productBinLocation;
        Date currentDate = ValueFormatter.getCurrentDate();
        int webID = 0;
        // The transaction is only managed here when the caller did not pass a database
        boolean isLocalTransaction = db == null;

        try {

            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Single quotes are doubled so the ID stays one SQL string literal, e.g. A'1 becomes
            // 'A''1'. String.valueOf turns a null ID into the text "null".
            condition = "ProductBinLocationID='" + String.valueOf(id).replace("'", "''") + "'";
            productBinLocations = DBOperations.getData(ctx, "INV_ProductBinLocations",
                    null, condition, null, null, INV_ProductBinLocation.class, db);
            if (productBinLocations != null && !productBinLocations.isEmpty()) {
                productBinLocation = (INV_ProductBinLocation) productBinLocations.get(0);
                // Read before the delete, since the row is gone afterwards and its web ID is
                // needed for the delete remark.
                webID = productBinLocation.getWebProductBinLocationID();
                condition = "ProductBinLocationID='" + String.valueOf(id).replace("'", "''") + "'";
                delete = DBOperations.deleteData(ctx, "INV_ProductBinLocations", condition, db);
            }

            // Runs even when no row matched; the remark then carries web ID 0.
            if (!JustBillingApplication.getJbContext().isCloud())
                BL_SAL_Management.storeDeleteRemarks(ctx, "ProductBinLocationID", "INV_ProductBinLocations", id, String.valueOf(webID), currentDate, BigDecimal.ZERO, id, db);

            if (isLocalTransaction) {
                // Reached only when every step above ran without an exception.
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                // With a caller's transaction, the error is thrown back up instead of returning
                // false, so the caller can abandon the whole unit of work.
                throw rethrow$(e);
            }
            delete = false;
        } finally {
            // In the local case db is still null here only if opening the database threw.
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteWebProduct(Context ctx, String productID, SQLiteDatabase db) {

        boolean delete;
        boolean isNoPhoto = true;
        int photoID = 0;
        String condition;
        ArrayList products;
        INV_Product product;
        boolean isLocalTransaction = db == null;
        // Escaped once and reused by every condition below.
        String safeProductID = String.valueOf(productID).replace("'", "''");

        try {

            delete = true;
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            condition = "ProductCode='" + safeProductID + "'";
            // The photo ID is read here because it cannot be read once the product row is deleted
            // below.
            products = DBOperations.getData(ctx, "INV_Products", null, condition,
                    null, null, INV_Product.class, db);
            if (products != null && !products.isEmpty()) {
                product = (INV_Product) products.get(0);
                if (product.getPhoto() > 0) {
                    isNoPhoto = false;
                    photoID = product.getPhoto();
                }
            }

            // Dependent rows go before the product row itself, which matters with foreign keys
            // enabled.
            condition = "ProductCode= '" + safeProductID + "'";
            DBOperations.deleteData(ctx, "INV_Adjustments", condition, db);
            DBOperations.deleteData(ctx, "INV_InventoryStock", condition, db);
            DBOperations.deleteData(ctx, "INV_ProductPriceListItems", condition, db);
            condition = "ProductCode = '" + safeProductID + "'";
            DBOperations.deleteData(ctx, "INV_ProductVariantOptions", condition, db);
            DBOperations.deleteData(ctx, "INV_ProductVariants", condition, db);

            condition = "ProductCode= '" + safeProductID + "'";
            // The result stays true even if no product row was deleted
            if (DBOperations.deleteData(ctx, "INV_Products", condition, db)) {
                // The photo document is removed only when the product delete reports success and a
                // photo ID above 0 was found.
                if (!isNoPhoto && photoID > 0) {
                    condition = "DocumentID='" + photoID + "'";
                    BL_APP_Management.deleteDocument(ctx, condition, db);
                }
            }

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
            delete = false;
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteImageForCategory(Context ctx, String categoryID, SQLiteDatabase db) {

        boolean delete = false;
        INV_ProductCategory categories;
        boolean isLocalTransaction = db == null;

        try {

            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // Finds the category's photo document; nothing changes when there is no row or the
            // photo is 0 or less.
            ArrayList productCategories = DBOperations.getData(ctx, "INV_ProductCategories", null,
                    "CategoryID='" + String.valueOf(categoryID).replace("'", "''") + "'", null, null, INV_ProductCategory.class, db);

            if (productCategories != null && !productCategories.isEmpty() && ((INV_ProductCategory) productCategories.get(0)).getPhoto() > 0) {
                categories = (INV_ProductCategory) productCategories.get(0);
                // The category is changed only after its photo document is removed.
                if (BL_APP_Management.deleteDocument(ctx, "DocumentID='" + categories.getPhoto() + "'", db)) {
                    categories.setPhoto(0);
                    categories.setImageModifiedFrom("A");
                    categories.setModifiedFrom("A");

                    // Passing db keeps the save inside this transaction; a null or failed result
                    // gives false.
                    MethodReturn mr = saveProductCategories(ctx, categories, null, db);
                    if (mr == null || !mr.getIsSuccess()) {
                        delete = false;
                    } else
                        delete = true;
                }
            }


            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }

        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deletePriceList(Context ctx, String priceListID, SQLiteDatabase db) {

        // Starts true, so the result reports only whether an exception occurred, not whether any
        // rows existed.
        boolean delete = true;
        boolean isLocalTransaction = db == null;
        String safePriceListID = String.valueOf(priceListID).replace("'", "''");

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Selections and items are removed before the price list they point to.
            DBOperations.deleteData(ctx, "INV_ProductPriceListSelection", "PriceListID = '" + safePriceListID + "'", db);
            DBOperations.deleteData(ctx, "INV_ProductPriceListItems", "PriceListID = '" + safePriceListID + "'", db);
            DBOperations.deleteData(ctx, "INV_ProductPriceLists", "PriceListID = '" + safePriceListID + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deletePriceListSelection(Context ctx, String priceListSelectionID, SQLiteDatabase db) {

        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            DBOperations.deleteData(ctx, "INV_ProductPriceListSelection", "PriceListSelectionID = '" + String.valueOf(priceListSelectionID).replace("'", "''") + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteWebBinLocations(Context ctx, String id, SQLiteDatabase db) {
        String condition;
        boolean delete = false;
        ArrayList binLocation;
        INV_BinLocation binLoc;
        Date currentDate = ValueFormatter.getCurrentDate();
        int webBinLocationID = 0;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // Looked up by web ID, but deleted below by the local BinLocationID of the row found.
            condition = "WebBinLocationID='" + String.valueOf(id).replace("'", "''") + "'";
            binLocation = DBOperations.getData(ctx, "INV_BinLocations", null, condition, null, null, INV_BinLocation.class, db);
            if (binLocation != null && !binLocation.isEmpty()) {
                binLoc = (INV_BinLocation) binLocation.get(0);
                webBinLocationID = binLoc.getWebBinLocationID();
                delete = DBOperations.deleteData(ctx, "INV_BinLocations", "BinLocationID='" + binLoc.getBinLocationID() + "'", db);
            }

            // Recorded even when no bin location matched; webBinLocationID then stays 0.
            if (!JustBillingApplication.getJbContext().isCloud())
                BL_SAL_Management.storeDeleteRemarks(ctx, "BinLocationID", "INV_BinLocations", id, String.valueOf(webBinLocationID), currentDate, BigDecimal.ZERO, id, db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
            delete = false;
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteProductPricelistItems(Context ctx, int priceListItemID, SQLiteDatabase db) {

        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            // The ID is an int, so it needs no quote escaping.
            DBOperations.deleteData(ctx, "INV_ProductPriceListItems", "PriceListItemID = '" + priceListItemID + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteProductVariants(Context ctx, String variantCode, SQLiteDatabase db) {

        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            DBOperations.deleteData(ctx, "INV_ProductVariants", "VariantCode = '" + String.valueOf(variantCode).replace("'", "''") + "'", db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

    public static boolean deleteWebProductBrand(Context ctx, String id, SQLiteDatabase db) {
        boolean delete = true;
        boolean isLocalTransaction = db == null;

        try {
            if (isLocalTransaction) {
                db = DBManagement.getInstance(ctx).getWritableDatabase();
                db.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(db);
            }

            String condition = "WebBrandID= '" + String.valueOf(id).replace("'", "''") + "'";
            DBOperations.deleteData(ctx, "INV_ProductBrands", condition, db);

            if (isLocalTransaction) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            delete = false;
            LogHelper.writeLog(e, null);
            if (!isLocalTransaction) {
                throw rethrow$(e);
            }
        } finally {
            if (isLocalTransaction && db != null) {
                DBOperations.endTransaction(db);
            }
        }

        return delete;
    }

}
