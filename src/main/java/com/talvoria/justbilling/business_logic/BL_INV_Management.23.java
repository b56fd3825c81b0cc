package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.COM_Document;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBrand;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.util.CacheHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;


public class BL_INV_Management {

    public static String saveProduct(boolean isEdit, INV_Product product, INV_ProductPriceListItem productPriceListItem, String imagePath, SQLiteDatabase database) {
        JustBillingApplication jbapp = JustBillingApplication.instance();
        Context context = jbapp.getApplicationContext();
        SQLiteDatabase sqLiteDatabase = null;
        String result = null;
        try{

            sqLiteDatabase = database;
            int documentID = 0;
            String productID = null;
            String productPriceListItemID = null;
            // A null database means this call owns the connection and its transaction. Otherwise
            // all writes join the caller's transaction, which the caller must finish.
            if(sqLiteDatabase == null) {
                DBManagement dbManagement = DBManagement.getInstance(context);
                sqLiteDatabase = dbManagement.getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            File productImageFile = null;
            if(!ValidationHelper.isNullOrEmpty(imagePath)){
                productImageFile = new File(imagePath);
                if(productImageFile.exists()){
                    documentID = saveProductImage(product,productImageFile,imagePath,sqLiteDatabase);
                    if(documentID > 0) {
                        product.setPhoto(documentID);
                        product.setImageModifiedFrom("A");
                    }
                }
            }

            // When an image was given, the product row is written only after its document is
            // registered. If registration returns 0, the product is not saved and productID stays
            // null. The picked source file is deleted because a PNG copy now lives in the product
            // image folder.
            if(productImageFile!=null && productImageFile.exists()) {
                if (documentID > 0) {
                    productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
                    productImageFile.delete();
                }
            }else{
                productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
            }

            INV_ProductPriceList defaultPriceList = getBranchOrStandardPriceList(context,sqLiteDatabase);

            productPriceListItem.setProductCode(product.getProductCode());
            if(defaultPriceList != null) {
                // Integer.parseInt throws if getPriceListID gives null for RETAIL_PRICE_LIST. The
                // handler below logs it and the method returns null.
                int standardPriceListID = Integer.parseInt(BL_INV_Management.getPriceListID("PriceListID", "PriceListCode", "RETAIL_PRICE_LIST", sqLiteDatabase));
                String condition = "ProductCode = '" + escapeSqlText(product.getProductCode()) + "' AND PriceListID = '" + standardPriceListID + "'";
                // Retail list rules: an edited sales item saves the given prices, and a new
                // non-sales item loses any stored retail row. A new sales item saves the given
                // prices only when no row exists; otherwise the stored row is re-saved unchanged.
                // An edited non-sales item is left alone.
                if (product.isSalesItem() && isEdit == true) {
                    if(BL_INV_Management.isProductDependencyDiscount(product)) {
                        productPriceListItem.setDiscountRuleID(null);
                    }
                    // The same item object is reused for every price list. Each setPriceListID
                    // overwrites the previous value, and productPriceListItemID keeps only the
                    // latest saved ID.
                    productPriceListItem.setPriceListID(standardPriceListID);
                    productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                } else if (isEdit == false && standardPriceListID > 0 && (!ValidationHelper.isNullOrEmpty(product.getProductCode()) && !product.isSalesItem())) {
                    BL_Common.deleteData("INV_ProductPriceListItems", condition, sqLiteDatabase);
                } else if (isEdit == false && product.isSalesItem()) {
                    INV_ProductPriceListItem deltaProductPricelistItem = BL_INV_Management.getProductPriceListItem(condition, sqLiteDatabase);
                    if (deltaProductPricelistItem == null) {
                        productPriceListItem.setPriceListID(standardPriceListID);
                        productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                    } else {
                        productPriceListItemID = BL_INV_Management.savePriceListItem(getProductPriceListItem(condition, sqLiteDatabase), sqLiteDatabase);
                    }
                }

                // The same three rules apply to the standard purchase list, keyed on
                // isPurchaseItem instead of isSalesItem.
                int standardPurchasePriceListID = Integer.parseInt(BL_INV_Management.getPriceListID("PriceListID", "PriceListCode", "STD_PUR_PRICE_LIST", sqLiteDatabase));
                condition = "ProductCode = '" + escapeSqlText(product.getProductCode()) + "' AND PriceListID = '" + standardPurchasePriceListID + "'";
                if (product.isPurchaseItem() && isEdit == true) {
                    productPriceListItem.setPriceListID(standardPurchasePriceListID);
                    if(BL_INV_Management.isProductDependencyDiscount(product)) {
                        productPriceListItem.setDiscountRuleID(null);
                    }
                    productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                } else if (isEdit == false && standardPurchasePriceListID > 0 && (!ValidationHelper.isNullOrEmpty(product.getProductCode()) && !product.isPurchaseItem())) {
                    BL_Common.deleteData("INV_ProductPriceListItems", condition, sqLiteDatabase);
                } else if (isEdit == false && product.isPurchaseItem()) {
                    INV_ProductPriceListItem deltaProductPricelistItem = BL_INV_Management.getProductPriceListItem(condition, sqLiteDatabase);
                    if (deltaProductPricelistItem == null) {
                        productPriceListItem.setPriceListID(standardPurchasePriceListID);
                        productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                    } else {
                        productPriceListItemID = BL_INV_Management.savePriceListItem(getProductPriceListItem(condition, sqLiteDatabase), sqLiteDatabase);
                    }
                }

                // Branch price lists are found by name, "PL " plus the branch name, so a branch
                // named Main uses "PL Main". They are written only in cloud distribution mode.
                ArrayList<VU_UMX_UserOrgBranch> branches = BL_UMX_Management.getVUUserOrgBranches(null, sqLiteDatabase);
                if (branches != null) {
                    for (int p = 0; p < branches.size(); p++) {
                        String stdPriceListID = BL_INV_Management.getPriceListID("PriceListID", "PriceListName", "PL " + branches.get(p).getBranchName(), sqLiteDatabase);
                        if (!ValidationHelper.isNullOrEmpty(stdPriceListID)) {
                            condition = "ProductCode = '" + escapeSqlText(product.getProductCode()) + "' AND PriceListID = '" + escapeSqlText(stdPriceListID) + "'";
                            // On edit the given prices go to every branch list. Otherwise the row
                            // already stored for that branch is re-saved.
                            if (JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isDistribution() && isEdit == true) {
                                productPriceListItem.setPriceListID(Integer.parseInt(stdPriceListID));
                                productPriceListItemID = BL_INV_Management.savePriceListItem(productPriceListItem, sqLiteDatabase);
                            } else {
                                if(JustBillingApplication.getJbContext().isCloud() && JustBillingApplication.getJbContext().isDistribution()) {
                                    productPriceListItemID = BL_INV_Management.savePriceListItem(getProductPriceListItem(condition, sqLiteDatabase), sqLiteDatabase);
                                }
                            }
                        }
                    }
                }
            }

            // On edit, success needs both a product ID and the ID from the last price-list save.
            // If no price-list branch saved anything, result stays null and an owned transaction
            // is never marked successful.
            if(isEdit == true) {
                if (!ValidationHelper.isNullOrEmpty(productID) && !ValidationHelper.isNullOrEmpty(productPriceListItemID)) {
                    result = productID;
                    if (database == null) {
                        DBOperations.setTransactionSuccessful(sqLiteDatabase);
                    }
                }
            }
            else{
                result = productID;
                if (database == null) {
                    DBOperations.setTransactionSuccessful(sqLiteDatabase);
                }
            }
            // This runs after every pass that ends without an exception, including those that
            // return null.
            CacheHelper.setNoKOTProducts(null);

        }catch (Exception exception){
            LogHelper.writeLog(exception,null);
            // When the caller owns the transaction the error is logged a second time
            if (database != null) {
                try {
                    throw exception;
                } catch (Exception rethrownException) {
                    LogHelper.writeLog(rethrownException,null);
                }
            }

        }finally {
            // Only a transaction opened here is ended. One not marked successful above ends
            // without being committed.
            if (database == null && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return result;

    }

    /**
     * Same flow as saveProduct, but it writes only the product and its image and leaves price
     * lists untouched. On edit, a product ID alone counts as success.
     */
    public static String saveNewProduct(boolean isEdit, INV_Product product, INV_ProductPriceListItem productPriceListItem, String imagePath, SQLiteDatabase database) {
        JustBillingApplication jbapp = JustBillingApplication.instance();
        Context context = jbapp.getApplicationContext();
        SQLiteDatabase sqLiteDatabase = null;
        String productID = null;
        String result = null;
        try{

            sqLiteDatabase = database;
            int documentID = 0;
            if(sqLiteDatabase == null) {
                DBManagement dbManagement = DBManagement.getInstance(context);
                sqLiteDatabase = dbManagement.getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            File productImageFile = null;
            if(!ValidationHelper.isNullOrEmpty(imagePath)){
                productImageFile = new File(imagePath);
                if(productImageFile.exists()){
                    documentID = saveProductImage(product,productImageFile,imagePath,sqLiteDatabase);
                    if(documentID > 0) {
                        product.setPhoto(documentID);
                        product.setImageModifiedFrom("A");
                    }
                }
            }

            if(productImageFile!=null && productImageFile.exists()) {
                if (documentID > 0) {
                    productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
                    productImageFile.delete();
                }
            }else{
                productID = BL_Common.saveData("INV_Products", ValueFormatter.convertObjectToMap(product), sqLiteDatabase);
            }

            if(isEdit == true) {
                if (!ValidationHelper.isNullOrEmpty(productID)) {
                    result = productID;
                    if (database == null) {
                        DBOperations.setTransactionSuccessful(sqLiteDatabase);
                    }
                }
            }
            else{
                result = productID;
                if (database == null) {
                    DBOperations.setTransactionSuccessful(sqLiteDatabase);
                }
            }
            CacheHelper.setNoKOTProducts(null);

        }catch (Exception exception){
            LogHelper.writeLog(exception,null);
            // When the caller owns the transaction the error is logged a second time
            if (database != null) {
                try {
                    throw exception;
                } catch (Exception rethrownException) {
                    LogHelper.writeLog(rethrownException,null);
                }
            }

        }finally {
            if (database == null && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }

        return result;
    }

    // Copies the image as PNG into the product image folder and registers it as a document
    private static int saveProductImage(INV_Product product, File productImage,String imagePath, SQLiteDatabase sqLiteDatabase){
        String selectedImageFileName = "";
        try {
            File wallFile = new File(Constants.PRODUCT_IMAGE_FILE_PATH);
            if ((wallFile.isDirectory() || wallFile.exists()) || wallFile.mkdirs()) {
                // The .nomedia file keeps the Android media scanner from listing product images in
                // galleries.
                File nomediaWall = new File(wallFile + "/.nomedia");
                if (!nomediaWall.exists()) {
                    nomediaWall.createNewFile();
                }

                // Slashes in the code would act as path separators, so "A/12" is stored as
                // "A_12.png". Saving the same code again overwrites the earlier image.
                selectedImageFileName = product.getProductCode().replaceAll("/","_") + ".png";
                imagePath = Constants.PRODUCT_IMAGE_FILE_PATH + selectedImageFileName;
                FileOutputStream fileOutputStream = new FileOutputStream(imagePath);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // A file BitmapFactory cannot decode yields a null bitmap. The
                // NullPointerException from compress is not caught here and reaches the caller's
                // handler.
                Bitmap bitmap = BitmapFactory.decodeFile(productImage.getAbsolutePath());
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            }
        } catch (IOException ex) {
            LogHelper.writeLog(ex,null);
        }
        // Save Doc and return Doc reference.

        COM_Document document = new COM_Document();
        document.setFilePath(imagePath);
        document.setFileExt(".png");
        document.setFileName(selectedImageFileName);
        String docCode = BL_COM_Management.saveDocument(document,sqLiteDatabase);
        // A null or non-numeric document code throws here. The product photo is set only for
        // positive IDs.
        int returnValue = Integer.parseInt(docCode);
        if(returnValue>0) {
            product.setPhoto(returnValue);
            product.setImageModifiedFrom("A");
        }
        return returnValue;
    }

    public static boolean deleteProduct(String productCode, SQLiteDatabase database) {
        Date modifiedDate = ValueFormatter.getCurrentDate();
        JustBillingApplication jbapp = JustBillingApplication.instance();
        Context context = jbapp.getApplicationContext();
        boolean deleteSuccess = false;
        SQLiteDatabase sqLiteDatabase = null;

        String condition;
        try {
            sqLiteDatabase = database;
            if (sqLiteDatabase == null) {
                DBManagement dbManagement = DBManagement.getInstance(context);
                sqLiteDatabase = dbManagement.getWritableDatabase();
                // Foreign keys are turned on only for a connection opened here; a caller-supplied
                // database keeps its own setting.
                sqLiteDatabase.setForeignKeyConstraintsEnabled(true);
                DBOperations.beginTransaction(sqLiteDatabase);
            }

            // The product is read before deleting so its photo document ID is still available
            // afterwards.
            VU_INV_Product product = BL_INV_Management.getVUProduct("ProductCode", productCode, sqLiteDatabase);
            condition = "ProductCode = '" + escapeSqlText(productCode) + "'";
            // Stock and price-list rows go first, so with foreign keys on they do not block
            // removal of the product row.
            BL_Common.deleteData("INV_InventoryStock", condition, sqLiteDatabase);
            BL_Common.deleteData("INV_ProductPriceListItems", condition, sqLiteDatabase);
            deleteSuccess = BL_Common.deleteData("INV_Products", condition, sqLiteDatabase);
            // The photo document is removed only after the product row is gone, and its outcome
            // becomes the overall result.
            if (deleteSuccess && product.getPhoto() > 0) {
                String docCondition = "DocumentID='" + product.getPhoto() + "'";
                deleteSuccess = BL_APP_Management.deleteDocument(context, docCondition, sqLiteDatabase);
            }

            // Delete remarks are stored only outside cloud mode, with reference type 0 and a zero
            // amount.
            if (deleteSuccess && !JustBillingApplication.getJbContext().isCloud()) {
                String tableName = "INV_Products";
                String idField = "ProductCode";
                int referenceTypeID = 0;
                BigDecimal amount = BigDecimal.ZERO;
                BL_SAL_Management.storeDeleteRemarks(context, idField, tableName, productCode, String.valueOf(referenceTypeID), modifiedDate, amount, productCode, sqLiteDatabase);
            }

            if (database == null) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
            return deleteSuccess;
        } catch (Exception exception) {
            LogHelper.writeLog(exception, null);
            // The caller owns the transaction, so it gets the error
            if (database != null) {
                throw exception;
            }
        } finally {
            if (database == null && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }

        }

        // This is reached only when an exception hit a transaction opened here, which was never
        // marked successful.
        return false;
    }

    public static boolean isMatrixProduct(String productCode, SQLiteDatabase database) {
        boolean isMatrix = false;
        // COUNT always yields one row, so a missing product gives 0 and false. Only type code 'M'
        // counts as matrix.
        String sql = "SELECT IFNULL(COUNT(*),0) FROM INV_Products WHERE ProductCode='" + escapeSqlText(productCode) + "' AND ProductTypeCode='M'";
        String count = BL_Common.getValue(sql,database);
        if((count != null) && (Integer.parseInt(count)>0)){
            isMatrix = true;
        }
        return isMatrix;
    }

    /**
     * The condition is spliced in as raw SQL, so callers must quote and escape its values. Only
     * Active and Variant are filled on the returned objects.
     */
    public static java.util.ArrayList<INV_ProductVariant> getVariants(String condition, SQLiteDatabase database) {
        String query = String.format("SELECT Active,Variant FROM INV_ProductVariants %s",ValidationHelper.isNullOrEmpty(condition) ? "" : String.format("WHERE %s", condition));
        return BL_Common.getList(query, INV_ProductVariant.class,database);
    }

    /**
     * The filter and the sort column from the context go in unescaped. An empty value drops the
     * WHERE or ORDER BY clause.
     */
    public static ArrayList<VU_INV_ProductBrand> getVUProductBrands(String filter, SQLiteDatabase database) {
        String sql = String.format("SELECT * FROM VU_INV_ProductBrands %s %s",
                ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter),
                ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductBrandSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductBrandSortBy()));
        return BL_Common.getList(sql, VU_INV_ProductBrand.class, database);
    }

    public static ArrayList<VU_INV_ProductBrand> getVUProductBrandsOnSearch(String searchString) {
        // Quotes in the search text are doubled so they stay inside the SQL literal
        String escapedSearchString = searchString == null ? null : searchString.replace("'", "''");
        // The % and _ characters in the search text are not escaped and still act as LIKE
        // wildcards.
        return BL_INV_Management.getVUProductBrands("(Brand LIKE '%" + escapedSearchString + "%')", null);
    }

    /**
     * Only conditionValue is escaped, and column names go in as given. An empty conditionColumn
     * reads without a WHERE clause.
     */
    public static String getVUProductBrandCellValue(String columnToFetch, String conditionColumn, String conditionValue, SQLiteDatabase database) {
        String sql = String.format("SELECT %s FROM VU_INV_ProductBrands %s",columnToFetch,
                ValidationHelper.isNullOrEmpty(conditionColumn) ? "" : String.format(" WHERE %s = '%s'", conditionColumn, escapeSqlText(conditionValue)));
        return BL_Common.getValue(sql , database);
    }

    public static INV_ProductBrand getProductBrand(String conditionColumn, String conditionValue, SQLiteDatabase database) {
        String sql = String.format("SELECT * FROM INV_ProductBrands WHERE %s = '%s'",conditionColumn,escapeSqlText(conditionValue));
        return BL_Common.getData(sql, INV_ProductBrand.class, database);
    }

    public static String saveProductBrand(INV_ProductBrand productBrand, SQLiteDatabase database) {
        return BL_Common.saveData("INV_ProductBrands", ValueFormatter.convertObjectToMap(productBrand), database);
    }

    /**
     * condColumn is inserted as given; only condValue is escaped.
     */
    public static boolean deleteProductBrand(String condColumn, String condValue, SQLiteDatabase database) {
        String condition = String.format("%s = '%s'",condColumn,escapeSqlText(condValue));
        boolean result = BL_Common.deleteData("INV_ProductBrands", condition, database);
        return  result;
    }

    public static ArrayList<VU_INV_ProductCategory> getVUCategories(String filter, SQLiteDatabase database) {
        String sql = String.format("SELECT * FROM VU_INV_ProductCategories %s %s",
                ValidationHelper.isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter),
                ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductCategorySortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductCategorySortBy()));
        return BL_Common.getList(sql, VU_INV_ProductCategory.class, database);
    }

    // Doubles quotes so the value stays inside an SQL string literal
    private static String escapeSqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
