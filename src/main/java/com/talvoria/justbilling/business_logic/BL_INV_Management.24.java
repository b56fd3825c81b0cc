package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductCategory;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListItem;
import com.talvoria.justbilling.orm.VU_INV_ProductPriceListSelection;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
import com.talvoria.justbilling.service_layer.responses.GradProductResponse;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BL_INV_Management {

    // INV_ProductCategories
    public static INV_ProductCategory getCategory(String strWhere, String arg, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM INV_ProductCategories WHERE %s = '%s'",strWhere,arg);
        return BL_Common.getData(query, INV_ProductCategory.class, db);
    }

    public static boolean deleteCategory(String strWhere, String categoryID, SQLiteDatabase db)
    {
        String strCondition = String.format("%s = '%s'",strWhere , categoryID);
        return BL_Common.deleteData("INV_ProductCategories",strCondition, db);
    }

    /**
     * Returns a single cell value of INV_ProductCategories, optionally filtered by one column.
     */
    public static String getCategoryCellValue(String strCol, String strCondition, String strFilter, SQLiteDatabase db){

        String strQuery = String.format("SELECT %s FROM INV_ProductCategories %s", strCol,(ValidationHelper.isNullOrEmpty(strCondition) ? "" : String.format(" WHERE %s = '%s'",strCondition, strFilter)));

        return BL_APP_Management.getValue(strQuery, db);
    }

    public static ArrayList<VU_INV_ProductCategory> getCategoryOnSearch(String strSearch)
    {
        String strCondition = "IFNULL(CategoryCode,'') NOT IN ('DLVCHRG' , 'PKGCHRG') AND Category<>'None' AND " +
                "IFNULL(CategoryCode,'')<>'MODIFIER'" +
                " AND IFNULL(Category,'')<> 'Default' AND Category LIKE " + DatabaseUtils.sqlEscapeString("%" + strSearch + "%");
         return getVUCategories(strCondition, null);
    }

    public static VU_INV_Product getVUProductForAllBranch(String strFilter, SQLiteDatabase db)
    {
        String strWhere = "Active='Y' AND  MyBranchProduct = 'Y' AND [ProductCode] = '"+strFilter+"'";
        String strQuery = String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s", strWhere);
        return BL_Common.getData(strQuery, VU_INV_Product.class, db);
    }

    public static ArrayList<VU_INV_Product> getVUProductsDisplay(String strCondition, SQLiteDatabase db) {

        String strWhereCondition = ((!ValidationHelper.isNullOrEmpty(strCondition)) ? String.format(" WHERE %s", strCondition) : "");

        String strQuery = String.format("SELECT * FROM VU_INV_ProductDisplay %s %s", strWhereCondition,
                (!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ?
                        String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy())
                        : ""));

        return BL_Common.getList(strQuery, VU_INV_Product.class, db);
    }

    public static ArrayList<VU_INV_Product> getVUProductPriceListsOnSearch(String strSearch) {
        String strLikePattern = DatabaseUtils.sqlEscapeString("%" + strSearch + "%");
        String strCondition = "Active='Y' AND (Product LIKE " + strLikePattern + " " +
                    "OR ProductCode LIKE " + strLikePattern + ")";


        return getVUProductsDisplay(strCondition, null);
    }

    // INV_ProductPriceListItems
    public static INV_ProductPriceListItem getProductPriceListItem(String strWhere, SQLiteDatabase db) {

        String strQuery = String.format("SELECT * FROM INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getData(strQuery, INV_ProductPriceListItem.class, db);
    }

    public static String savePriceListItem(INV_ProductPriceListItem priceListItem, SQLiteDatabase db){

        return BL_Common.saveData("INV_ProductPriceListItems", ValueFormatter.convertObjectToMap(priceListItem), db);
    }

    public static ArrayList<INV_ProductPriceListItem> getPriceListIDs(String strWhere, SQLiteDatabase db) {

        String strQuery = String.format("SELECT DISTINCT PriceListID FROM INV_ProductPriceListItems WHERE %s", strWhere);

        return BL_Common.getList(strQuery, INV_ProductPriceListItem.class, db);

    }

    //VU_INV_ProductPriceListItems
    public static VU_INV_ProductPriceListItem getVUProductPriceList(String strWhere, SQLiteDatabase db){

        String strQuery = String.format("SELECT * FROM VU_INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getData(strQuery, VU_INV_ProductPriceListItem.class, db);
    }

    public static ArrayList<VU_INV_ProductPriceListItem> getVUProductPriceListItems(String strWhere , SQLiteDatabase db) {
        String strQuery = String.format("SELECT * FROM VU_INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getList(strQuery, VU_INV_ProductPriceListItem.class, db);
    }

    // INV_ProductPriceListItems
    public static INV_ProductPriceListItem getProductPriceList(String strWhere,SQLiteDatabase db) {

        String strQuery = String.format("SELECT * FROM INV_ProductPriceListItems WHERE %s ", strWhere);

        return BL_Common.getData(strQuery, VU_INV_ProductPriceListItem.class, db);
    }


    public static INV_ProductPriceList getStandardPurchasePriceListID(String strWhere, String strCode, SQLiteDatabase db){

        String strQuery = String.format("SELECT * FROM INV_ProductPriceLists WHERE %s = '%s'", strWhere, strCode);
        return BL_Common.getData(strQuery, INV_ProductPriceList.class, db);
    }


    // INV_ProductPriceList
    public static INV_ProductPriceList getProductPriceList(SQLiteDatabase db){

        String priceListCode = "RETAIL_PRICE_LIST";

        if(JustBillingApplication.getJbContext().isDistribution()) {

            VU_UMX_UserOrgBranch userOrgBranch = BL_UMX_Management.getVUUserOrgBranch("UserOrgBranchID",
                    JustBillingApplication.getJbContext().getUserOrgBranchID(), null);

            priceListCode = userOrgBranch != null && !ValidationHelper.isNullOrEmpty(userOrgBranch.getPriceListCode()) ?
                    userOrgBranch.getPriceListCode() : "RETAIL_PRICE_LIST";
        }

        String strQuery = String.format("SELECT * FROM INV_ProductPriceLists WHERE %s = '%s'","PriceListCode", priceListCode);
        return BL_Common.getData(strQuery, INV_ProductPriceList.class, db);
    }

    public static String getPriceListID(String strCol, String strCondition, String strFilter, SQLiteDatabase db){

        String strQuery = String.format("SELECT %s FROM INV_ProductPriceLists %s", strCol,(ValidationHelper.isNullOrEmpty(strCondition) ? "" : String.format(" WHERE %s = '%s'",strCondition, strFilter)));

        return BL_Common.getValue(strQuery, db);
    }

    public static String getPurchaseOrSalesPriceListCondition(boolean isSalesPriceList, boolean isPurchasePrice) {
        String strCondition  = "";
        if(isSalesPriceList && isPurchasePrice)
            strCondition = getSalesAndPurchasePriceListCondition();

        else if(isSalesPriceList)
           strCondition = getSalesPriceListCondition();

        else if(isPurchasePrice)
            strCondition = getPurchasePriceListCondition();

        return strCondition;
    }

    public static String getPurchasePriceListCondition() {

        String strCondition = "[PurchasePriceList] = 'Y'";

        strCondition += (!JustBillingApplication.getJbContext().isCloud() ?
              " AND PriceListCode IN('STD_PUR_PRICE_LIST')": (" AND [PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE')"));
        return strCondition;

    }

    public static String getSalesPriceListCondition(){

        String strCondition = "";

        if(!JustBillingApplication.getJbContext().isCloud())
            strCondition = "SalesPriceList='Y'" + " AND PriceListCode IN('RETAIL_PRICE_LIST')";
        else {
            strCondition  = "SalesPriceList='Y'"  + " AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES')";
             if (!JustBillingApplication.getJbContext().isQSR() && !JustBillingApplication.getJbContext().isRetail())
                strCondition =  "SalesPriceList='Y'" + " AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS')";

            if (JustBillingApplication.getJbContext().isGasStation()) {
                INV_ProductPriceList ProductPriceList = BL_INV_Management.getProductPriceList(null);
                if(ProductPriceList!=null)
                    strCondition += " AND PriceListCode IN('RETAIL_PRICE_LIST','" + ProductPriceList.getPriceListCode() + "')";

            }
        }
        return strCondition;
    }

    public static String getSalesAndPurchasePriceListCondition() {

        INV_ProductPriceList branchPriceList = getBranchPriceList(JustBillingApplication.getJbContext().getContext(),null);
        String strCondition = "(SalesPriceList='Y' OR  [PurchasePriceList] = 'Y')";

        if(branchPriceList != null ){
            strCondition += "AND PriceListCode = '"+JustBillingApplication.getJbContext().getPriceListCode()+"'";

        }else {
            List<String> priceListID = new ArrayList<>();
            if (!JustBillingApplication.getJbContext().isCloud())
                priceListID.add("'RETAIL_PRICE_LIST'");
            else {
                strCondition = "(SalesPriceList='Y' OR  [PurchasePriceList] = 'Y')" + " AND (PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES'))";

                if (!JustBillingApplication.getJbContext().isQSR() && !JustBillingApplication.getJbContext().isRetail())
                    strCondition = "(SalesPriceList='Y' OR [PurchasePriceList] = 'Y')" + " AND (PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS'))";

                if (JustBillingApplication.getJbContext().isGasStation()) {
                    INV_ProductPriceList ProductPriceList = BL_INV_Management.getProductPriceList(null);
                    if(ProductPriceList!=null)
                        strCondition += " AND (PriceListCode IN('RETAIL_PRICE_LIST'," + "'" + ProductPriceList.getPriceListCode() + "'))";

                }

                if (!JustBillingApplication.getJbContext().isCloud())
                    priceListID.add("'STD_PUR_PRICE_LIST'");
                else
                    strCondition += " AND ([PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE'))";

                if (!JustBillingApplication.getJbContext().isCloud())
                    strCondition += "AND [PriceListCode] IN("+ TextUtils.join(",", priceListID)+")";
            }

            if (!JustBillingApplication.getJbContext().isCloud())
                priceListID.add("'STD_PUR_PRICE_LIST'");
            else
                strCondition += " AND ([PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE'))";

            if (!JustBillingApplication.getJbContext().isCloud())
                strCondition += "AND [PriceListCode] IN("+ TextUtils.join(",", priceListID)+")";
        }

        return strCondition;
    }


    public static INV_ProductVariant getVariantList(String strWhere, String strID, SQLiteDatabase db) {

        String strQuery = String.format("SELECT * FROM INV_ProductVariants WHERE %s = '%s'", strWhere, strID);

        return BL_Common.getData(strQuery, INV_ProductVariant.class, db);
    }


    public static String getPriceListCodeFromSelectionRule(SQLiteDatabase db) {

        String selectedPriceListCode = JustBillingApplication.getJbContext().getPriceListCode();

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", ValueFormatter.getLocale());

        Date date = Calendar.getInstance().getTime();
        String strDay = dateFormat.format(date);

        Date currentDate = ValueFormatter.getCurrentDateTime();

        String strQuery = "SELECT * FROM VU_INV_ProductPriceListSelection";
        ArrayList<VU_INV_ProductPriceListSelection> selections = BL_Common.getList(strQuery, VU_INV_ProductPriceListSelection.class, db);

        if(selections != null && !selections.isEmpty()){

            for (int i = 0; i < selections.size(); i++) {

                VU_INV_ProductPriceListSelection priceListSelection = selections.get(i);

                if(!ValidationHelper.isNullOrEmpty(strDay) && !ValidationHelper.isNullOrEmpty(priceListSelection.getWeekDay())
                        && priceListSelection.getWeekDay().equals(strDay)) {

                    if ((priceListSelection.getStartDate() != null && priceListSelection.getEndDate() != null)) {

                        if (priceListSelection.getStartDate().compareTo(currentDate) <= 0 &&
                                priceListSelection.getEndDate().compareTo(currentDate) > 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;

                        }
                    } else if (priceListSelection.getStartDate() != null) {

                        if (priceListSelection.getStartDate().compareTo(currentDate) <= 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;
                        }
                    }
                }else{
                    if ((priceListSelection.getStartDateTime() != null && priceListSelection.getEndDateTime() != null)) {

                        if (priceListSelection.getStartDateTime().compareTo(currentDate) <= 0 &&
                                priceListSelection.getEndDateTime().compareTo(currentDate) > 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;
                        }
                    } else if (priceListSelection.getStartDateTime() != null) {

                        if (priceListSelection.getStartDateTime().compareTo(currentDate) <= 0) {

                            selectedPriceListCode = priceListSelection.getPriceListCode();
                            return selectedPriceListCode;
                        }
                    }
                }
            }
        }

        return selectedPriceListCode;
    }


    public static void insertProductInformationFCC(Context context, List<GradProductResponse> result) {
        try {
            Log.e("FCC", "insertProductInformationFCC start ");
            if (result == null || result.isEmpty())
                return;

            for (int i = 0; i < result.size(); i++) {
                INV_Product product = new INV_Product();
                product.setActive(true);
                product.setProduct(result.get(i).gradName);
                product.setProductCode(result.get(i).gradNumber);
                product.setCategoryID(JustBillingApplication.getJbContext().getFCCCategoryID());
                product.setUnitCode("L");
                product.setProductTypeCode("R");
                product.setAllowNegativeStock(true);
                product.setReturnAllowed(false);
                product.setSalesItem(true);
                product.setPurchaseItem(true);
                product.setMyBranchProduct(true);
                product.setProcurementMethodCode(Enumerators.ProcurementMethod.BUY.name());
                product.setValuationMethodCode("STD");


                INV_ProductPriceListItem productPriceListItem = new INV_ProductPriceListItem();
                productPriceListItem.setProductCode(product.getProductCode());
                productPriceListItem.setUnitPrice(product.getDefaultPrice());
                productPriceListItem.setMaxRetailPrice(product.getDefaultPrice());
                productPriceListItem.setTaxGroupID("0");
                productPriceListItem.setTaxInclusive(false);
                productPriceListItem.setFixedPrice(false);
                productPriceListItem.setDiscountRuleID("-1");
                saveProduct(true, product, productPriceListItem, null, null);

                int priceListID = Integer.parseInt(getPriceListID("PriceListID", "PriceListCode", "STD_PUR_PRICE_LIST", null));
                String filter = "ProductCode='" + result.get(i).gradNumber + "' AND PriceListID =" + priceListID;
                INV_ProductPriceListItem existingproductPriceListItem = BL_INV_Management.getProductPriceListItem(filter, null);
                if (!new BigDecimal(result.get(i).gradprice).equals(existingproductPriceListItem.getUnitPrice())) {
                    existingproductPriceListItem.setUnitPrice(new BigDecimal(result.get(i).gradprice));
                    existingproductPriceListItem.setMaxRetailPrice(new BigDecimal(result.get(i).gradprice));
                    existingproductPriceListItem.setPriceListID(priceListID);
                    existingproductPriceListItem.setModifiedFrom("A");
                    existingproductPriceListItem.setTaxInclusive(false);
                    existingproductPriceListItem.setFixedPrice(false);
                    BL_INV_Management.savePriceListItem(existingproductPriceListItem, null);
                }
            }
            JustBillingApplication.getJbContext().setLastFCCDownloadTime(ValueFormatter.getDateFromatValue());
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

    }


    public static ArrayList<VU_INV_ProductStockInHandBinwse> getProductStockInHandBinwse(String strWhere, SQLiteDatabase db) {
        Context context = JustBillingApplication.instance().getApplicationContext();
        ArrayList<VU_INV_ProductStockInHandBinwse> productsList = null;

        String tableName = JustBillingApplication.getJbContext().isFree() ?
                "VU_INV_ProductStockInHandBinwseFree" :

                (strWhere.contains("BinLocationID")
                        ? "VU_INV_Products4AdjustmentBinWise" : "VU_INV_Products4Adjustment");

        SQLiteDatabase database = db;
        try {

            if (db == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }

            productsList = (ArrayList<VU_INV_ProductStockInHandBinwse>) DBOperations.getData(context,
                    tableName, null
                    , strWhere, null, null, VU_INV_ProductStockInHandBinwse.class, database);


            if (db == null)
                DBOperations.setTransactionSuccessful(database);


        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);

        } finally {

            if (db == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productsList;

    }

    public static String getStockInHand(Context context, String productCode, String binLocationID,
                                        SQLiteDatabase db, String variantCode) {

        String strWhere = "ProductCode = '" + productCode + "'";
        if (!ValidationHelper.isNullOrEmpty(variantCode))
            strWhere += " AND VariantCode = '" + variantCode + "'";

        String tableName;

        if (JustBillingApplication.getJbContext().isFree()) {
            tableName = "VU_INV_ProductStockInHandBinwseFree";
        } else if (binLocationID != null && !binLocationID.isEmpty()) {//the product selected belongs to a  bin
            if (!ValidationHelper.isNullOrEmpty(binLocationID) && !binLocationID.equalsIgnoreCase("-1"))
                strWhere += " AND IFNULL(BinLocationID,'')='" + binLocationID + "'";
            tableName = "VU_INV_Products4AdjustmentBinWise";
        } else {
            tableName = "VU_INV_Products4Adjustment";
        }

        String strQuery = "SELECT IFNULL(SUM(StockInHand),0)   FROM " + tableName + " WHERE " + strWhere;

        return DBOperations.getExecuteScalar(context, strQuery, db);

    }

    public static String getBinLocationStock(Context context, String productCode) {
        String strQuery = "select SUM(M.StockInHand) as Stock,* from VU_INV_ProductBinLocations  as L\n" +
                "INNER JOIN VU_INV_Products4AdjustmentBinWise as M on L.BinLocationID = M.BinLocationID  " +
                "WHERE  L.ProductCode='" + productCode
                + "' AND M.StockInHand > 0\n";
        return DBOperations.getExecuteScalar(context, strQuery, null);

    }

    public static String getLast30DaysCount(Context context, String productCode) {

        String strQuery = "SELECT IFNULL(Quantity,0) FROM (SELECT SUM(L.Quantity) AS Quantity from SAL_SalesInvoiceLines AS L "
                + "INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo "
                + "WHERE ProductCode = '" + productCode + "'"
                + " AND InvoiceDate BETWEEN datetime('now', '-30 days') AND datetime('now', 'localtime')"
                + " AND L.StatusCode NOT IN ('SAL_SalesHeaderLines.Cancelled')"
                + " AND H.StatusCode NOT IN ('SAL_SalesInvoices.Hold'))  ;";

        return DBOperations.getExecuteScalar(context, strQuery, null);
    }


    public static String getPendingOrderCount(Context context, String customerID) {

        String strQuery = "SELECT COUNT(*) FROM SAL_SalesOrders"
                + " WHERE StatusCode IN ('SAL_SalesOrders.ReadyToDeliver','SAL_SalesOrders.New') AND CustomerID = '"
                + customerID + "' ";
        return DBOperations.getExecuteScalar(context, strQuery, null);
    }


    // INV_ProductCategories
    public static INV_ProductCategory getProductCategory(String strWhere, String arg, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM INV_ProductCategories WHERE %s = '%s'", strWhere, arg);
        return BL_Common.getData(query, INV_ProductCategory.class, db);
    }

    public static COM_Department getComDepartments(String strWhere, String arg, SQLiteDatabase db) {
        String query = String.format("SELECT * FROM COM_Departments WHERE %s = '%s'", strWhere, arg);
        return BL_Common.getData(query, COM_Department.class, db);
    }
}
