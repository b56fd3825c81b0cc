package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_InventoryStock;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductStock;
import com.talvoria.justbilling.orm.INV_ProductType;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class BL_INV_Management {
    //check selected serial no/batch no is valid for selected quantity for batch and serial number product types
    public static boolean isCartValidForBatchSerial(Cart cart) {
        boolean valid = true;
        // Outside cloud mode, or when the cart does not hit inventory, the cart is always reported
        // valid.
        if (JustBillingApplication.getJbContext().isCloud() && cart.hitInventory()) {
            for (CartItem cartItem : cart.getAllCartItems()) {
                String manageBy = BL_APP_Management.getValue("SELECT ProductManageByCode FROM INV_Products WHERE ProductCode = " + sqlLiteral(cartItem.getProductCode()), null);
                double qty = cartItem.getQuantity();
                if ("S".equals(manageBy)) { // check for serial no
                    ArrayList<VU_INV_ProductSerialNo> serials = cartItem.getSelectedSerialNos();
                    // A serial product with no selection list passes. Otherwise the quantity must
                    // equal the number of chosen serials, so a fractional quantity such as 2.5 can
                    // never match.
                    if (serials != null && qty != serials.size()) {
                        valid = false;
                        break;
                    }
                } else if ("B".equals(manageBy)) { // check for batch no
                    ArrayList<VU_INV_ProductBatchNo> batches = cartItem.getSelectedBatchNos();
                    if (batches == null) continue;
                    double totalQty = 0;
                    Iterator<VU_INV_ProductBatchNo> iterator = batches.iterator();
                    while (iterator.hasNext()) {
                        VU_INV_ProductBatchNo batchNo = iterator.next();
                        // A batch's selected quantity takes precedence over its lot size. A batch
                        // with both at zero adds nothing. For example, batches of 3 selected and 0
                        // selected with lot size 5 total 8.
                        if (batchNo.getSelectedQuantity() != 0)
                            totalQty += batchNo.getSelectedQuantity();
                        else if (batchNo.getLotSize() != 0)
                            totalQty += batchNo.getLotSize();
                    }
                    // The first mismatching item ends the scan and makes the whole cart invalid.
                    if (qty != totalQty) {
                        valid = false;
                        break;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Returns the ProductManageByCode, where "S" marks serial-managed and "B" batch-managed
     * products, as checked in isCartValidForBatchSerial.
     */
    public static String getProductManagedBy(String productCode, SQLiteDatabase sqLiteDatabase) {
        String sql = "SELECT ProductManageByCode FROM INV_Products WHERE ProductCode = " + sqlLiteral(productCode);
        return BL_APP_Management.getValue(sql, sqLiteDatabase);
    }

    // get total quantity by Product code
    @SuppressWarnings("unchecked")
    public static ArrayList<INV_ProductStock> getProductStockForPro(String condition, SQLiteDatabase mySQLiteDatabase) {
        ArrayList<INV_ProductStock> resultArray = null;
        boolean isTransaction = false;
        SQLiteDatabase sqLiteDatabase = null;
        Context context = JustBillingApplication.instance().getApplicationContext();
        try {
            // Without a caller database, this method opens and commits its own transaction around
            // the read. With one, the caller owns the transaction and it is left open.
            if (mySQLiteDatabase == null) {
                isTransaction = false;
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = (SQLiteDatabase) mySQLiteDatabase;
            }
            resultArray = (ArrayList<INV_ProductStock>) DBOperations.getData(context, "INV_ProductStock", "ProductCode,Quantity,VariantCode", condition, null, null, INV_ProductStock.class, sqLiteDatabase);

            if (!isTransaction) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers receive null instead of an exception.
            LogHelper.writeLog(ex, null);
        } finally {
            if (!isTransaction && sqLiteDatabase != null)
                DBOperations.endTransaction(sqLiteDatabase);
        }
        return resultArray;
    }

    // sum of stock movements as quantity per product and variant
    @SuppressWarnings("unchecked")
    public static ArrayList<INV_ProductStock> getProductStockForFree(String condition, SQLiteDatabase mySQLiteDatabase) {
        ArrayList<INV_ProductStock> resultArray = null;
        SQLiteDatabase sqLiteDatabase = null;
        boolean isTransaction = false;
        Context context = JustBillingApplication.instance().getApplicationContext();

        try {
            if (mySQLiteDatabase == null) {
                isTransaction = false;
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = (SQLiteDatabase) mySQLiteDatabase;
            }

            // Net stock is total in minus total out; for example, 10 in and 3 out gives a quantity
            // of 7.
            String fContainer = "SUM(QuantityIn) - SUM(QuantityOut) AS Quantity,ProductCode,VariantCode";
            resultArray = (ArrayList<INV_ProductStock>) DBOperations.getData(context, "INV_InventoryStock", fContainer, condition, null, null, INV_ProductStock.class, sqLiteDatabase);

            if (!isTransaction) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers receive null.
            LogHelper.writeLog(ex, null);
        } finally {
            if (!isTransaction && sqLiteDatabase != null)
                DBOperations.endTransaction(sqLiteDatabase);
        }
        return resultArray;
    }

    public static String getSalesPriceListCondition(Context context) {
        String condition;
        INV_ProductPriceList branchPriceList = getBranchPriceList(context, null);
        // When a branch price list exists it takes precedence and returns early, filtering on the
        // context's price list code.
        if (branchPriceList != null) {
            condition = "SalesPriceList='Y'" + "AND PriceListCode = " + sqlLiteral(JustBillingApplication.getJbContext().getPriceListCode());
            return condition;
        } else if (!JustBillingApplication.getJbContext().isCloud()) {
            // Outside cloud mode, only the retail list is offered for sales.
            condition = "SalesPriceList='Y'";
            condition += " AND PriceListCode IN ('RETAIL_PRICE_LIST')";
        } else {
            // In cloud mode, system-computed price lists are excluded. HAPPY_HOURS is excluded as
            // well unless the context is QSR or retail.
            condition = "SalesPriceList='Y'";
            condition += " AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES')";
            if (!(JustBillingApplication.getJbContext().isQSR() || JustBillingApplication.getJbContext().isRetail()))
                condition = "SalesPriceList='Y' AND PriceListCode NOT IN ('DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS')";


            if (JustBillingApplication.getJbContext().isGasStation()) {
                try {
                    INV_ProductPriceList branchPriceLIst = getBranchPriceList(context, null);
                    if (branchPriceLIst != null)
                        condition += " AND PriceListCode IN ('RETAIL_PRICE_LIST'," + sqlLiteral(branchPriceLIst.getPriceListCode()) + ")";
                } catch (NullPointerException npx) {
                    LogHelper.writeLog(npx, null);
                }
            }
        }
        return condition;
    }

    public static String getPurchasePriceListCondition(Context context) {
        // Outside cloud mode, only the standard purchase list is used. In cloud mode, any
        // purchase-flagged list except the system ones is allowed.
        if(!JustBillingApplication.getJbContext().isCloud()) {
            String condition = "[PurchasePriceList] = 'Y'";
            condition += " AND PriceListCode IN('STD_PUR_PRICE_LIST')";
            return condition;
        }else {
            String condition = "[PurchasePriceList] = 'Y'";
            condition += " AND [PriceListCode] NOT IN ('DEFAULT_PRICE','AVG_PURCHASE','LAST_PURCHASE')";
            return condition;
        }
    }

    // Produce Price List condition for ProductPriceListItems from the sales and purchase price list flags
    public static String getPriceListConditionForProductPriceListItems(String salesPriceListColumn, String purchasePriceListColumn) {
        // The result always begins with " AND", so callers must append it to an existing WHERE
        // clause.
        String condition = "";
        String defaultPriceList = "";

        if(!JustBillingApplication.getJbContext().isCloud()) {
            if(salesPriceListColumn != null && purchasePriceListColumn != null && salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("Y")) {
                condition += " AND IFNULL(PriceListCode,'') IN ('RETAIL_PRICE_LIST','STD_PUR_PRICE_LIST')";
            }else if(salesPriceListColumn != null && purchasePriceListColumn != null && salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("N")) {
                condition += " AND IFNULL(PriceListCode,'') IN ('RETAIL_PRICE_LIST')";
            }else if(salesPriceListColumn != null && purchasePriceListColumn != null && salesPriceListColumn.equals("N") && purchasePriceListColumn.equals("Y")) {
                condition += " AND IFNULL(PriceListCode,'') IN ('STD_PUR_PRICE_LIST')";
            }else {
                condition += " AND IFNULL(PriceListCode,'') IN ('RETAIL_PRICE_LIST','STD_PUR_PRICE_LIST')";
            }
        }else {
            // Distribution also hides HAPPY_HOURS.
            if (JustBillingApplication.getJbContext().isDistribution())
                defaultPriceList = " 'DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES','HAPPY_HOURS' ";
            else
                defaultPriceList = " 'DEFAULT_PRICE', 'AVG_PURCHASE', 'LAST_PURCHASE', 'AVG_SALES', 'LAST_SALES' ";

            if(salesPriceListColumn != null && purchasePriceListColumn != null) {
                if(salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("Y")) {
                    condition += " AND PriceListCode NOT IN (" + defaultPriceList + ")";
                }else if(salesPriceListColumn.equals("Y") && purchasePriceListColumn.equals("N")) {
                    condition += " AND SalesPriceList = 'Y' AND PriceListCode NOT IN (" + defaultPriceList + ", 'STD_PUR_PRICE_LIST')";
                }else if(salesPriceListColumn.equals("N") && purchasePriceListColumn.equals("Y")) {
                    condition += " AND PurchasePriceList = 'Y' AND PriceListCode NOT IN (" + defaultPriceList + ", 'RETAIL_PRICE_LIST')";
                }else
                    condition += " AND 1=0";
            }else
                condition += " AND 1=0";
        }

        return condition;
    }

    @SuppressWarnings("unchecked")
    public static int getStandardSalePriceListID(Context context, SQLiteDatabase db) {
        boolean isTransaction = false;
        SQLiteDatabase sqLiteDatabase = null;
        String condition = "PriceListCode='RETAIL_PRICE_LIST'";
        ArrayList<INV_ProductPriceList> INVProductPriceLists = null;
        try {
            if (db == null) {
                isTransaction = false;

                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();

                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = db;
            }
            INVProductPriceLists = (ArrayList<INV_ProductPriceList>) DBOperations.getData(context, "INV_ProductPriceLists",
                    null, condition, null, null, INV_ProductPriceList.class, sqLiteDatabase);

            if (!isTransaction) {
                DBOperations.setTransactionSuccessful(sqLiteDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Only a caller-supplied database gets the exception rethrown. On its own transaction
            // the method returns 0 instead.
            if (db != null) {
                throw ex;
            }
        } finally {
            if (!isTransaction && sqLiteDatabase != null) {
                DBOperations.endTransaction(sqLiteDatabase);
            }
        }
        // The first RETAIL_PRICE_LIST row wins. 0 means none was found or the read failed.
        return INVProductPriceLists != null && !INVProductPriceLists.isEmpty() ? INVProductPriceLists.get(0).getPriceListID() : 0;
    }

    /**
     * Writes one INV_InventoryStock row for the product, copying the voucher, date, bin and
     * variant fields from the source row. If the product is not found in INV_Products, nothing is
     * stored and the initial MethodReturn is returned.
     */
    @SuppressWarnings("unchecked")
    public static MethodReturn updateProductionStock(Context context, String inventoryFlow, double quantity,
                                                     INV_InventoryStock iSourceInventoryStock,SQLiteDatabase db) throws Exception {
        boolean isTransaction;
        SQLiteDatabase sqLiteDatabase = null;
        MethodReturn methodReturn = new MethodReturn();
        INV_InventoryStock iInventoryStock = new INV_InventoryStock();
        JSONObject jsnObj = null;
        String productCode = iSourceInventoryStock.getProductCode();
        VU_INV_Product primaryProduct = null;
        try {
            if (db == null) {
                isTransaction = false;
                sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(sqLiteDatabase);
            } else {
                isTransaction = true;
                sqLiteDatabase = db;
            }
            primaryProduct = getPrimaryProduct(context, productCode, quantity, sqLiteDatabase);
            if (primaryProduct != null) {
                // A primary product swaps in its parent code and scales the quantity by its
                // factor. For example, factor 12 and quantity 2 record 24 units of the parent. A
                // factor of zero or less leaves the quantity unchanged.
                productCode = primaryProduct.getParentProductCode();
                if (primaryProduct.getFactor().compareTo(BigDecimal.ZERO) > 0)
                    quantity = quantity * primaryProduct.getFactor().doubleValue();
            }

            ArrayList<INV_ProductType> inv_productTypeList = (ArrayList<INV_ProductType>) DBOperations
                    .getData(context, "INV_Products", "ProductTypeCode", "ProductCode=" + sqlLiteral(productCode),
                            null, null, INV_ProductType.class, sqLiteDatabase);
            if (inv_productTypeList != null && !inv_productTypeList.isEmpty()) {
                INV_ProductType inv_ProductType = inv_productTypeList.get(0);
                if (inv_ProductType != null && !inv_ProductType.getProductTypeCode().contentEquals("F")) {
                    if (productCode != null && productCode.length() > 0) {
                        // The product type lookup above used the untrimmed code; only the stored
                        // row gets the trimmed one.
                        productCode = productCode.trim(); // drop leading and trailing whitespace from the product code
                    }
                    if (iSourceInventoryStock.getInventoryDate() == null)
                        iInventoryStock.setInventoryDate(ValueFormatter.getCurrentDate());
                    else
                        iInventoryStock.setInventoryDate(iSourceInventoryStock.getInventoryDate());

                    iInventoryStock.setTransactionTypeCode(iSourceInventoryStock.getTransactionTypeCode());

                    iInventoryStock.setVoucherNo(iSourceInventoryStock.getVoucherNo());
                    iInventoryStock.setVoucherLineID(iSourceInventoryStock.getVoucherLineID());
                    iInventoryStock.setVoucherDate(iSourceInventoryStock.getVoucherDate());

                    iInventoryStock.setProductCode(productCode);
                    iInventoryStock.setBinLocationID(iSourceInventoryStock.getBinLocationID());

                    if (iSourceInventoryStock.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(iSourceInventoryStock.getVariantCode())) {
                        iInventoryStock.setVariantCode(iSourceInventoryStock.getVariantCode());
                    }

                    // If the flow is neither CountIN nor CountOUT, QuantityIn and QuantityOut are
                    // left unset on the stored row.
                    if (inventoryFlow.contentEquals(Enumerators.InventoryStockFlow.CountIN.getValue())) {
                        iInventoryStock.setQuantityIn(quantity);
                        iInventoryStock.setQuantityOut(0d);
                    } else if (inventoryFlow.contentEquals(Enumerators.InventoryStockFlow.CountOUT.getValue())) {
                        iInventoryStock.setQuantityIn(0d);
                        iInventoryStock.setQuantityOut(quantity);
                    }
                    iInventoryStock.setModifiedFrom("A");
                    Map<String, String> mapINVInventoryStock = ValueFormatter.convertObjectToMap(iInventoryStock);
                    // UserOrgBranchID is dropped from the map so that column is not written on
                    // insert.
                    mapINVInventoryStock.remove("UserOrgBranchID");
                    jsnObj = DBOperations.storeData(context, "INV_InventoryStock", mapINVInventoryStock, sqLiteDatabase);
                    methodReturn = new MethodReturn();
                    methodReturn.setIsSuccess(ValueFormatter.convertToBoolean(jsnObj.get("IsSuccess").toString()));
                    methodReturn.setPrimaryKey(jsnObj.get("PrimaryKey"));
                } else if (inv_ProductType != null) {
                    // Products of type "F" write no stock row but still report success, with
                    // primary key 1.
                    if (inv_ProductType.getProductTypeCode().contentEquals("F")) {
                        methodReturn = new MethodReturn();
                        methodReturn.setIsSuccess(true);
                        methodReturn.setPrimaryKey(1);
                    }
                }
            }
            if (!isTransaction)
                DBOperations.setTransactionSuccessful(sqLiteDatabase);

        } catch (Exception ex) {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
            // With a caller-supplied database the exception is rethrown so the caller's
            // transaction can react. Otherwise the failure goes back in the MethodReturn with the
            // exception message.
            if (db != null) {
                throw ex;
            }
        } finally {
            // This is the same test as !isTransaction: only a transaction opened here is ended
            // here.
            if (db == null && sqLiteDatabase != null)
                DBOperations.endTransaction(sqLiteDatabase);
        }
        return methodReturn;
    }

    /**
     * String.valueOf turns a null code into the text "null", so it is matched as that literal
     * rather than as SQL NULL. sqlEscapeString quotes the value and doubles any embedded quote,
     * e.g. O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
