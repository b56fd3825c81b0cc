package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.util.ArrayList;

/**
 * Every method opens its own writable database and transaction when db is null, commits after the
 * read and ends the transaction in finally. On failure with its own transaction it logs and
 * returns whatever it holds, often null. With a caller's db it logs and rethrows, leaving commit
 * or rollback to the caller.
 */
public class BL_INV_Management {
    public static String getAppliedDefaultPriceListCode(Context context, SQLiteDatabase db) {
        // A transaction is opened here only when the caller passes no database
        boolean localTrans = false;
        String priceListCode = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // This value holds only until a later step replaces it. A stored PRICING_RULES
            // preference overrides it, and so does a branch lookup in distribution or gas station
            // mode.
            priceListCode = BL_SAL_Management.getPriceListCodeFromSelectionRule(context, db);


            if (JustBillingApplication.getJbContext().isDistribution() || JustBillingApplication.getJbContext().isGasStation()) {

                VU_UMX_UserOrgBranch myBranchDetails = BL_UMX_Management.getMyBranchDetails(context, db);
                if (myBranchDetails != null) {
                    // If branch details exist but carry an empty code, priceListCode becomes empty
                    // here, even if the selection rule found one. Only a stored preference below
                    // can restore a value.
                    priceListCode = myBranchDetails.getPriceListCode();
                    if (!ValidationHelper.isNullOrEmpty(priceListCode)) {
                        SYS_ApplicationPreference applicationPreference = new SYS_ApplicationPreference();
                        applicationPreference.setParameterCode("PRICING_RULES");
                        applicationPreference.setParameterValue(priceListCode);
                        applicationPreference.setPreferenceGroup("PRICE");
                        // The branch code is saved as the PRICING_RULES preference so the read
                        // below picks it up. The save gets null rather than db, so it does not run
                        // on this method's handle.
                        BL_SAL_Management.savePricingRuleSettings(context, applicationPreference, null);
                    }
                }
            }

            // The stored preference is the final source. When several rows match, the first one
            // wins.
            ArrayList<SYS_ApplicationPreference> applicationPreferenceArrayList = (ArrayList<SYS_ApplicationPreference>) DBOperations.getData(context, "SYS_ApplicationPreferences", null, "ParameterCode = 'PRICING_RULES'", null, null, SYS_ApplicationPreference.class, db);
            if (applicationPreferenceArrayList != null && !applicationPreferenceArrayList.isEmpty()) {
                priceListCode = applicationPreferenceArrayList.get(0).getParameterValue();


                // The app context is only updated when a preference row exists. Otherwise it keeps
                // its earlier price list code even though a different value may be returned.
                JustBillingApplication.getJbContext().setPriceListCode(priceListCode);
            }
            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // With a caller's transaction the error must reach the caller so it can roll back.
            // With a local one the method returns the code reached before the failure.
            if (!localTrans) {
                throw e;
            }
        } finally {
            // getWritableDatabase can throw before db is assigned, leaving localTrans true and db
            // null. This check skips endTransaction in that case.
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return priceListCode;
    }



    public static ArrayList<VU_INV_ProductBrand> getProductBrands(Context context, String condition, String orderBy, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductBrand> productBrands = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            productBrands = (ArrayList<VU_INV_ProductBrand>) DBOperations.getData(context, "VU_INV_ProductBrands", null, condition, orderBy, null, VU_INV_ProductBrand.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productBrands;
    }

    public static ArrayList<VU_INV_ProductCategory> getProductCategories(Context context, String condition, String orderBy, boolean ignoreEmptyProductCategories, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductCategory> productCategories = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // A caller condition is joined with AND, so a condition containing OR needs its own
            // parentheses. IFNULL keeps rows whose CategoryCode or Category is null from being
            // dropped by the <> tests, since NULL<>'x' is not true. Category<>'None' has no
            // IFNULL, so rows with a null Category are excluded.
            condition = (!ValidationHelper.isNullOrEmpty(condition)) ? condition + " AND Category<>'None' AND IFNULL(CategoryCode,'')<>'MODIFIER' AND IFNULL(Category,'')<> 'Default' " : "Category<>'None' AND IFNULL(CategoryCode,'')<>'MODIFIER' AND IFNULL(Category,'')<>'Default' ";

            // Only in cloud mode, and only when asked, categories with no row in INV_Products are
            // left out. The subquery refers to the view by its full name.
            if (JustBillingApplication.getJbContext().isCloud() && ignoreEmptyProductCategories) {
                condition += " AND EXISTS(SELECT 1 FROM INV_Products WHERE INV_Products.CategoryID = VU_INV_ProductCategories.CategoryID)";
            }
            productCategories = (ArrayList<VU_INV_ProductCategory>) DBOperations.getData(context, "VU_INV_ProductCategories", null, condition, orderBy, null, VU_INV_ProductCategory.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productCategories;
    }

    public static VU_INV_ProductCategory getPackagingandDeliveryCategory(Context context, boolean isPackagingCategory, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductCategory> productCategories = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            // true selects the packaging charge category code and false the delivery charge code.
            String condition = (isPackagingCategory) ? "CategoryCode ='PKGCHRG'" : "CategoryCode ='DLVCHRG'";

            productCategories = (ArrayList<VU_INV_ProductCategory>) DBOperations.getData(context, "VU_INV_ProductCategories", null, condition, null, null, VU_INV_ProductCategory.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        // Only the first matching category is returned, or null if none matched or the read
        // failed.
        return (productCategories != null && !productCategories.isEmpty()) ? productCategories.get(0) : null;
    }

    public static ArrayList<VU_INV_Product> getProducts(Context context, String condition, String orderBy, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_Product> products = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            products = (ArrayList<VU_INV_Product>) DBOperations.getData(context, "VU_INV_Products", null, condition, orderBy, null, VU_INV_Product.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return products;
    }


    public static INV_ProductPriceList getBranchOrStandardPriceList(Context context, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<INV_ProductPriceList> productPriceLists = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // Outside distribution mode this retail list is always used. In distribution mode the
            // branch code replaces it only when non-empty.
            String priceListCode = "RETAIL_PRICE_LIST";

            if (JustBillingApplication.getJbContext().isDistribution()) {
                VU_UMX_UserOrgBranch myBranchDetails = BL_UMX_Management.getMyBranchDetails(context, db);
                priceListCode = (myBranchDetails != null && !ValidationHelper.isNullOrEmpty(myBranchDetails.getPriceListCode())) ? myBranchDetails.getPriceListCode() : priceListCode;
            }

            productPriceLists = (ArrayList<INV_ProductPriceList>) DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode='" + priceListCode + "'", null, null, INV_ProductPriceList.class, db);
            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return (productPriceLists != null && !productPriceLists.isEmpty()) ? productPriceLists.get(0) : null;
    }


    /**
     * Unlike getBranchOrStandardPriceList there is no fallback. Without branch details or a
     * matching list this returns null.
     */
    public static INV_ProductPriceList getBranchPriceList(Context context, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<INV_ProductPriceList> productPriceLists = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            VU_UMX_UserOrgBranch myBranchDetails = BL_UMX_Management.getMyBranchDetails(context, db);
            productPriceLists = (myBranchDetails != null) ? (ArrayList<INV_ProductPriceList>) DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListCode='" + myBranchDetails.getPriceListCode() + "'", null, null, INV_ProductPriceList.class, db) : null;

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return (productPriceLists != null && !productPriceLists.isEmpty()) ? productPriceLists.get(0) : null;
    }

    /**
     * String.valueOf turns a null priceListId into the text null, so the query then looks for that
     * literal id and normally finds nothing.
     */
    public static INV_ProductPriceList getBranchPriceListCodeFromPriceListId(Context context, SQLiteDatabase db, String priceListId) {
        boolean localTrans = false;
        ArrayList<INV_ProductPriceList> productPriceLists = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            // Quotes are doubled so the id stays inside the SQL string literal
            productPriceLists = (ArrayList<INV_ProductPriceList>) DBOperations.getData(context, "INV_ProductPriceLists", null, "PriceListID='" + String.valueOf(priceListId).replace("'", "''") + "'", null, null, INV_ProductPriceList.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return (productPriceLists != null && !productPriceLists.isEmpty()) ? productPriceLists.get(0) : null;
    }

    /**
     * The condition is used as given and no sort order is applied, so callers must not rely on row
     * order.
     */
    public static ArrayList<VU_INV_ProductPriceListItem> getProductPrice(Context context, String condition, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductPriceListItem> productPriceListItems = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            productPriceListItems = (ArrayList<VU_INV_ProductPriceListItem>) DBOperations.getData(context, "VU_INV_ProductPriceListItems", null, condition, null, null, VU_INV_ProductPriceListItem.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productPriceListItems;
    }

    /**
     * This reads the same view as getProductPrice but maps rows to VU_INV_ProductForBilling.
     */
    public static ArrayList<VU_INV_ProductForBilling> getProduct(Context context, String condition, SQLiteDatabase db) {
        boolean localTrans = false;
        ArrayList<VU_INV_ProductForBilling> productPriceListItems = null;
        try {
            if (db == null) {
                localTrans = true;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            productPriceListItems = (ArrayList<VU_INV_ProductForBilling>) DBOperations.getData(context, "VU_INV_ProductPriceListItems", null, condition, null, null, VU_INV_ProductForBilling.class, db);

            if (localTrans) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!localTrans) {
                throw e;
            }
        } finally {
            if (localTrans && db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return productPriceListItems;
    }


}
