/*
 * Static purchase-side database helpers: deleting GRN records with optional delete remarks,
 * reading supplier purchase history, listing products for requisition orders, and reading purchase
 * order types and a purchase line photo path. Most methods follow one transaction convention. When
 * the SQLiteDatabase argument is null, the method opens the writable database, begins a
 * transaction, marks it successful and ends it in finally, and any exception is logged and
 * swallowed so the default result is returned. When a database is passed in, the caller owns the
 * transaction, so the method only runs its statements and rethrows after logging, which lets the
 * caller abort its wider unit of work.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.VU_PUR_SupplierPurchaseHistory;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

/**
 * Holds no fields; every method is static and gets its database access through DBManagement and
 * DBOperations.
 */
public class BL_PUR_Management {
    /**
     * Delete GRN data and store the delete remarks
     *
     * @param context,     Context Object
     * @param grn,         String, GRN
     * @param deleteRemks, String
     * @param database,    SQLiteDatabase
     * @return boolean, True or False
     */
    public static boolean deleteGRNData(Context context, String grn, String deleteRemks, SQLiteDatabase database) {
        // Stays false unless a header row for the GRN exists and the three-argument overload
        // reports success, so an unknown GRN returns false without error.
        boolean resultDelete = false;
        // Records whether this call opened the transaction; it decides both who commits and
        // whether an exception is rethrown or swallowed.
        boolean isTransactionOnMine = false;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // The GRN is escaped with sqlEscapeString. A null grn becomes the text "null" through
            // String.valueOf, so it matches only a GRN literally stored as 'null'.
            ArrayList<PUR_PurchaseGoodsReceived> rec = (ArrayList<PUR_PurchaseGoodsReceived>) DBOperations.getData(context, "PUR_PurchaseGoodsReceived", null, "GRN = " + DatabaseUtils.sqlEscapeString(String.valueOf(grn)), null, null, PUR_PurchaseGoodsReceived.class, database);
            if (!rec.isEmpty()) {
                // The deletion itself is done by the three-argument overload, run on the same
                // database so it joins this transaction.
                resultDelete = deleteGRNData(context, grn, database);
                if (resultDelete) {
                    // Remarks are stored only after a successful delete and only when non-empty.
                    // They use the header read before the delete, rec.get(0), for the web number,
                    // received date and net payable, because those values are gone once the rows
                    // are deleted.
                    if (!ValidationHelper.isNullOrEmpty(deleteRemks)) {
                        BL_SAL_Management.storeDeleteRemarks(context, "GRN", "PUR_PurchaseGoodsReceived", grn, String.valueOf(rec.get(0).getWebGRNNo()), rec.get(0).getGoodsReceivedDate(), rec.get(0).getNetPayable(), deleteRemks, database);
                    }
                }
            }
            // Reached only when no exception was thrown, so a failure in storing remarks leaves
            // this method's own transaction unmarked and the delete is not committed with it.
            if (isTransactionOnMine) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // With a caller-owned transaction the exception is passed up so the caller can decide;
            // with its own transaction the method just returns false.
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return resultDelete;
    }

    /**
     * Always runs in its own transaction and never rethrows. Any failure is logged and false is
     * returned.
     */
    public static boolean deleteGRN(Context context, int webGRN) {
        boolean resultDelete = false; // Get the boolean Value
        SQLiteDatabase database = null;
        try {
            database = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(database);

            // Only the GRN column of the header is read, to translate the web number into the
            // local GRN key used by both deletes.
            ArrayList<PUR_PurchaseGoodsReceived> rec = (ArrayList<PUR_PurchaseGoodsReceived>) DBOperations.getData(context, "PUR_PurchaseGoodsReceived", "GRN", "WebGRNNo = '" + webGRN + "'", null, null, PUR_PurchaseGoodsReceived.class, database);
            // If no header has this WebGRNNo, rec.get(0) throws. The exception is caught and
            // logged, false is returned, and the transaction ends without being marked successful.
            // Line rows are removed before their header, both inside one transaction.
            boolean savedLinesData = DBOperations.deleteData(context, "PUR_PurchaseGoodsReceivedLines", "GRN = '" + rec.get(0).getGRN() + "'", database);
            boolean saveLocal = DBOperations.deleteData(context, "PUR_PurchaseGoodsReceived", "GRN = '" + rec.get(0).getGRN() + "'", database);
            // Both deletes must report true; for example, a header whose line delete returns false
            // makes the whole result false, although the transaction is still marked successful.
            resultDelete = savedLinesData && saveLocal;
            if (database != null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return resultDelete;
    }

    /**
     * Reads the supplier purchase history view with a where clause supplied verbatim by the
     * caller, so the caller must build and escape it. Only the first matching row is returned.
     */
    public static VU_PUR_SupplierPurchaseHistory getCustomerPaymentDetails(Context context, String whereClause, SQLiteDatabase database) {
        /**
         * Get payment details of a supplier
         */
        boolean isTransactionOnMine = false;
        VU_PUR_SupplierPurchaseHistory history = null;
        try
        {
            if (database == null)
            {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            ArrayList<VU_PUR_SupplierPurchaseHistory> historyArrayList = (ArrayList<VU_PUR_SupplierPurchaseHistory>) DBOperations.getData(context, "VU_PUR_SupplierPurchaseHistory", null, whereClause, null, null, VU_PUR_SupplierPurchaseHistory.class, database);

            // Null is returned both when no row matches and when an exception is swallowed in a
            // self-owned transaction.
            if (historyArrayList != null && !historyArrayList.isEmpty())
                history = historyArrayList.get(0);
            else
                history = null;

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return history;
    }

    /**
     * Fixed-page variant: it returns at most 20 rows starting at offset 0, always restricted to
     * active products applicable to all branches, with no cloud check or service-category
     * exclusion.
     */
    public static ArrayList<VU_INV_ProductForBilling> getProductsForRequisitionOrder(Context context, String whereClauseProduct, SQLiteDatabase database) {
        boolean isTransactionOnMine = false;
        ArrayList<VU_INV_ProductForBilling> productForBilling = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            if (!ValidationHelper.isNullOrEmpty(whereClauseProduct))
            {
                // The caller's clause is prefixed, not wrapped in parentheses, so an OR inside it
                // binds looser than these AND filters.
                whereClauseProduct = whereClauseProduct + " AND IFNULL(ApplicableForAllBranch,'N')='Y' AND Active='Y'";
            }
            else
            {
                whereClauseProduct = "IFNULL(ApplicableForAllBranch,'N')='Y' AND Active='Y'";
            }

            productForBilling = (ArrayList<VU_INV_ProductForBilling>) DBOperations.getData(context, "VU_INV_ProductsForInventory", null, whereClauseProduct, null, "ProductCode", 20, 0, VU_INV_ProductForBilling.class, database);

            if (isTransactionOnMine)
            {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productForBilling;
    }

    /**
     * Paged product search. The clause is built in a fixed order: an optional Active filter, the
     * caller's clause, exclusion of SERVICE categories, an optional category filter, and finally
     * the all-branch condition, which is always present.
     */
    public static ArrayList<VU_INV_ProductForBilling> getProductsForRequisitionOrder(Context context, String orderByColumn, int limitValue, int offsetValue, String categoryID, String whereClauseProduct, SQLiteDatabase database) {
        boolean isTransactionOnMine = false;
        ArrayList<VU_INV_ProductForBilling> productForBilling = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // The Active='Y' filter is applied only in cloud mode; otherwise products are not
            // filtered on Active here.
            String activeFilter = JustBillingApplication.getJbContext().isCloud() ? "Active='Y'" : "";
            // Joins the Active filter and the caller's clause with AND when both exist. For
            // example, in cloud mode with "ProductCode LIKE 'A%'" the result is "Active='Y' AND
            // ProductCode LIKE 'A%'"; outside cloud mode with an empty clause it stays "".
            whereClauseProduct = TextUtils.isEmpty(activeFilter) ? (!TextUtils.isEmpty(whereClauseProduct) ? whereClauseProduct : "") : activeFilter + (!TextUtils.isEmpty(whereClauseProduct) ? " AND " + whereClauseProduct : "");

            //exclude service category

            ArrayList<VU_INV_ProductCategory> productCategories = BL_INV_Management.getProductCategories(context, "CategoryTypeCode ='SERVICE'", null, false, database);
            ArrayList<String> categoryIDArrayToExclude = new ArrayList<>();

            if (productCategories != null && !productCategories.isEmpty())
            {
                for (int i = 0; i < productCategories.size(); i++) {
                    // Each service category ID is wrapped in single quotes for the IN list; for
                    // example, IDs 5 and 7 produce "CategoryID NOT IN ('5','7')".
                    categoryIDArrayToExclude.add("'" + productCategories.get(i).getCategoryID() + "'");
                }
                // No exclusion is added when there are no service categories, because an empty IN
                // list would be invalid SQL.
                if (ValidationHelper.isNullOrEmpty(whereClauseProduct))
                {
                    whereClauseProduct = "CategoryID NOT IN (" + TextUtils.join(",", categoryIDArrayToExclude) + ")";
                }
                else
                {
                    whereClauseProduct = whereClauseProduct + " AND CategoryID NOT IN (" + TextUtils.join(",", categoryIDArrayToExclude) + ")";
                }
            }
            // The values "-1" and "0" mean no category selection, so no category condition is
            // added for them.
            if (!ValidationHelper.isNullOrEmpty(categoryID) && (!categoryID.equals("-1") && !categoryID.equals("0"))) {

                if (ValidationHelper.isNullOrEmpty(whereClauseProduct))
                {

                    // Several categories arrive joined by '#'. For example, "3#4" with an empty
                    // clause becomes "(CategoryID = '3' OR CategoryID = '4')", and the parentheses
                    // keep the ORs from escaping the AND conditions added later.
                    if (categoryID.contains("#"))
                    {
                        String[] arrCat = categoryID.split("#");
                        for (int i = 0; i < arrCat.length; i++)
                        {
                            if (i == 0)
                            {
                                whereClauseProduct = "(CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                            }
                            else
                            {
                                whereClauseProduct = whereClauseProduct + " OR CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                            }
                        }
                        whereClauseProduct = whereClauseProduct + ")";
                    }
                    else
                    {
                        whereClauseProduct = "CategoryID = " + DatabaseUtils.sqlEscapeString(categoryID);
                    }
                }
                else
                {
                    // Same '#' splitting as above, but the OR group is appended to the existing
                    // clause after AND.
                    if (categoryID.contains("#"))
                    {
                        String[] arrCat = categoryID.split("#");
                        for (int i = 0; i < arrCat.length; i++)
                        {
                            if (i == 0)
                                whereClauseProduct = whereClauseProduct + "AND (CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                            else
                                whereClauseProduct = whereClauseProduct + " OR CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                        }
                        whereClauseProduct = whereClauseProduct + ")";
                    }
                    else
                    {
                        whereClauseProduct = whereClauseProduct + " AND CategoryID = " + DatabaseUtils.sqlEscapeString(categoryID);
                    }

                }
            }
            if(!ValidationHelper.isNullOrEmpty(whereClauseProduct))
            {
                // IFNULL maps a null ApplicableForAllBranch to 'N', so products with no value
                // there are always excluded.
                whereClauseProduct = whereClauseProduct + " AND IFNULL(ApplicableForAllBranch,'N')='Y'";
            }
            else
            {
                whereClauseProduct = " IFNULL(ApplicableForAllBranch,'N')='Y'";
            }
            // The caller's orderByColumn, limitValue and offsetValue go to getData for paging,
            // while the first overload fixes these at null, 20 and 0.
            productForBilling = (ArrayList<VU_INV_ProductForBilling>) DBOperations.getData(context, "VU_INV_ProductsForInventory", null, whereClauseProduct, orderByColumn, "ProductCode", limitValue, offsetValue, VU_INV_ProductForBilling.class, database);

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productForBilling;
    }


    //region Region : Purchase Order Types (Class Type)
    public static ArrayList<VU_PUR_PurchaseOrderType> getPurchaseDefinition(Context context, String column, String whereClause, SQLiteDatabase database) {

        /**
         * Get purchase order type definitions
         */
        boolean isTransactionOnMine = false;
        // Returns null rather than an empty list when a self-owned transaction swallows an
        // exception.
        ArrayList<VU_PUR_PurchaseOrderType> purchaseTypes = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // Unlike the other readers, this one passes the caller's column argument through, so
            // callers can restrict which columns of the view are read.
            purchaseTypes = (ArrayList<VU_PUR_PurchaseOrderType>) DBOperations.getData(context, "VU_PUR_PurchaseOrderTypes", column, whereClause, null, null, VU_PUR_PurchaseOrderType.class, database);

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return purchaseTypes;
    }

    /**
     * Reads the PUR_PurchaseOrderTypes table itself rather than the VU_ view used by
     * getPurchaseDefinition, with the caller's where clause passed unchanged.
     */
    public static ArrayList<PUR_PurchaseOrderType> getPurchaseOrderTypes(Context context, String whereClause, SQLiteDatabase database) {

        /**
         * Get purchase order types
         */
        boolean isTransactionOnMine = false;
        ArrayList<PUR_PurchaseOrderType> purchaseTypes = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            purchaseTypes = (ArrayList<PUR_PurchaseOrderType>) DBOperations.getData(context, "PUR_PurchaseOrderTypes", null, whereClause, null, null, PUR_PurchaseOrderType.class, database);

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return purchaseTypes;
    }

    /**
     * Runs outside any transaction and without taking a database parameter.
     */
    public static String getPurLinePhotoPath(Context context, String PurchaseInvoiceLineID) {

        //EXECUTE CUSTOM QUERY FROM THIS METHOD
        String strQuery = "SELECT D.FilePath AS PhotoPath FROM PUR_PurchaseInvoiceLines AS L \n" +
                " INNER JOIN PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo=L.PurchaseInvoiceNo  \n" +
                " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                " INNER JOIN VU_INV_ProductStockInHandBinwsePro  AS PS  ON P.ProductCode=PS.ProductCode  \n" +
                " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo" +
                "\n WHERE L.PurchaseInvoiceLineID = " + DatabaseUtils.sqlEscapeString(String.valueOf(PurchaseInvoiceLineID)) +
                " GROUP BY L.ProductCode,P.Product  \n" +
                "ORDER BY SUM(L.StatusCode) DESC  ;";
        try {
            // All joins except COM_Documents are inner joins, so a line whose product lacks a
            // category or stock-view row yields no row. A product with no matching document yields
            // a null FilePath. Grouping with ORDER BY SUM(StatusCode) DESC picks which group comes
            // first when more than one row comes back.
            return DBOperations.getExecuteScalar(context, strQuery, null);
        } catch (Exception e) {
            // Failures are only written to Logcat under the tag "exp", not through LogHelper, and
            // the method then returns null just as for a missing photo.
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        return null;
    }

}
