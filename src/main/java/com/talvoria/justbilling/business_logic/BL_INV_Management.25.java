package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesOrder;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Sales-document lookups, stock reporting and stock checks. The single-record lookups log any
 * failure and return a default value rather than throwing.
 */
public class BL_INV_Management {

    /**
     * Quotes a value for SQL text: wraps it in single quotes and doubles embedded quotes, so
     * O'Brien becomes 'O''Brien'. A null value becomes the quoted text 'null', not SQL NULL.
     */
    private static String sqlLiteral(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns null on failure when the method owns its transaction. When the caller passes a
     * database, the caller owns the transaction and the exception is rethrown.
     */
    public static ArrayList<VU_RPT_INV_ProductStock> getProductStockData4Report(Context context, boolean isInventoryMaintainedOnRealTimeMode,SQLiteDatabase database)
    {
        ArrayList<VU_RPT_INV_ProductStock> productStocks = null;
        SQLiteDatabase db=null;
        try
        {
            // Only a transaction opened here is marked successful and ended here.
            if (database == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
                db=database;

            String sql = "";
            // Lowest stock comes first.
            String orderby=" Order By Quantity ASC";
            if (!isInventoryMaintainedOnRealTimeMode)
            {
                 // Reads the stored stock snapshot. IFNULL reports 0 for products with no stock
                 // row, and products of type 'F' are left out.
                 sql = "SELECT INV_Products.ProductCode,INV_ProductVariants.Variant, INV_Products.Product, IFNULL(INV_ProductStock.Quantity,0) AS Quantity\n" +
                        "FROM INV_Products \n" +
                        "LEFT OUTER JOIN INV_ProductStock ON INV_Products.ProductCode = INV_ProductStock.ProductCode\n" +
                        " LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode = INV_ProductVariants.ProductCode AND INV_ProductStock.VariantCode = INV_ProductVariants.VariantCode\n" +
                        "Where INV_Products.ProductTypeCode NOT IN('F')\n" +
                        "GROUP BY INV_Products.ProductCode, INV_Products.Product,INV_ProductVariants.VariantCode,INV_ProductVariants.Variant"+orderby;
            } else
            {
                 // Real-time mode derives stock from movements. For example, 10 in and 3 out gives
                 // 7. Products with no movements report 0.
                 sql = "SELECT INV_Products.ProductCode,INV_ProductVariants.Variant, INV_Products.Product, IFNULL(SUM(INV_InventoryStock.QuantityIn) - SUM(INV_InventoryStock.QuantityOut),0) AS Quantity\n" +
                        "FROM INV_Products\n" +
                        "LEFT OUTER JOIN INV_InventoryStock ON INV_Products.ProductCode = INV_InventoryStock.ProductCode\n" +
                        " LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode=INV_ProductVariants.ProductCode\n" +
                        "Where INV_Products.ProductTypeCode NOT IN('F')\n" +
                        "GROUP BY INV_Products.ProductCode, INV_Products.Product"+orderby;
            }

            productStocks = DBOperations.executeSQL(context, sql, VU_RPT_INV_ProductStock.class,null);

            if (database == null)
                DBOperations.setTransactionSuccessful(db);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
            // an outer transaction owner handles the failure itself
            if (database != null)
                throw ex;
        }
        finally{
            // The db null check covers a failure inside getWritableDatabase before a transaction
            // was opened.
            if (database == null && db!=null)
                DBOperations.endTransaction(db);

        }
        return productStocks;
    }

    //region Invoice Queries
    public static int getWebSalesInvoiceNo(Context context, String invoiceNo)
    {
        int webSalesInvoiceNo = 0;
        try
        {
            // Only the first matching row is read. Returns 0 when nothing matches or the query
            // fails.
            ArrayList<VU_SAL_SalesInvoice> salesInvoices = (ArrayList<VU_SAL_SalesInvoice>)DBOperations.getData(context,"SAL_SalesInvoices", "WebSalesInvoiceNo", "SalesInvoiceNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesInvoice.class,null);
            if (salesInvoices != null && !salesInvoices.isEmpty())
                webSalesInvoiceNo = salesInvoices.get(0).getWebSalesInvoiceNo();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return webSalesInvoiceNo;
    }
    public static int getWebOrderInvoiceNo(Context context, String invoiceNo)
    {
        int WebSalesOrderNo = 0;
        try
        {
            ArrayList<VU_SAL_SalesOrder> salesOrder = (ArrayList<VU_SAL_SalesOrder>)DBOperations.getData(context,"SAL_SalesOrders", "WebSalesOrderNo", "SalesOrderNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesOrder.class,null);
            if (salesOrder != null && !salesOrder.isEmpty())
                WebSalesOrderNo = salesOrder.get(0).getWebSalesOrderNo();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return WebSalesOrderNo;
    }
    public static int getWebQuotationInvoiceNo(Context context, String invoiceNo)
    {
        int WebSalesQuotationNo = 0;
        try
        {
            ArrayList<VU_SAL_SalesQuotation> salesQuotations = (ArrayList<VU_SAL_SalesQuotation>)DBOperations.getData(context,"SAL_SalesQuotations", "WebQuotationNo", "QuotationNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesQuotation.class,null);
            if (salesQuotations != null && !salesQuotations.isEmpty())
                WebSalesQuotationNo = salesQuotations.get(0).getWebQuotationNo();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }

        return WebSalesQuotationNo;
    }
    //endregion Invoice Queries

    //region Pricelist

    public static String checkPriceListItemId(Context context,String productCode,String variantCode, int priceListId, SQLiteDatabase database)
    {
       // The variant condition is added only when a variant is given. Otherwise any variant row
       // for the product and price list can match.
       String filter = "ProductCode=" + sqlLiteral(productCode) + " AND PriceListID=" + priceListId;
        if(!ValidationHelper.isNullOrEmpty(variantCode))
        {
        // IFNULL makes a NULL VariantCode compare as an empty string.
        filter+=" AND IFNULL(VariantCode,'')=" + sqlLiteral(variantCode);}
        String priceListItemId = (String) DBOperations.getExecuteScalar(context,"SELECT PriceListItemID from INV_ProductPriceListItems where " +filter, database);
        return priceListItemId;
    }
    //endregion Pricelist
    //region Stock Management
    public static boolean isRequestedQuantityAvailable(Context context, String filter, double requestedQuantity,SQLiteDatabase database)
    {
        // The filter is inserted as raw SQL, so callers must pass ready-made, escaped conditions.
        // The configured product sort decides which row counts as first.
        String sql = String.format("SELECT * FROM INV_Products %s %s", ((ValidationHelper.isNullOrEmpty(filter)) ? "" : String.format(" WHERE %s", filter)), ((ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy())) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy())));
        ArrayList<INV_Product> products =(ArrayList<INV_Product>)BL_Common.getList(sql, INV_Product.class,database);
        if (products != null && !products.isEmpty())
        {
            // Only the first matching product is checked. A request equal to stock in hand passes.
            // For example, stock 5 and request 6 fails unless the product allows negative stock.
            if (requestedQuantity > Double.parseDouble(getStockInHand(context, products.get(0).getProductCode(),null,null,null)) && !products.get(0).isAllowNegativeStock())
                return false;
            else
                return true;
        }
        else
        {
            // No matching product means the quantity is treated as unavailable.
            return false;
        }
    }
    //endregion Stock Management
    /*invoice discount value*/
    public static BigDecimal getInvoiceDiscountOnTotal(Context context, String invoiceNo)
    {
        // Stays ZERO when the invoice is missing or the query fails.
        BigDecimal discount = BigDecimal.ZERO;
        try
        {
            ArrayList<VU_SAL_SalesInvoice> salesInvoices = (ArrayList<VU_SAL_SalesInvoice>)DBOperations.getData(context,"SAL_SalesInvoices", "DiscountOnTotal", "SalesInvoiceNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesInvoice.class,null);
            if (salesInvoices != null && !salesInvoices.isEmpty())
                discount = salesInvoices.get(0).getDiscountOnTotal();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return discount;
    }
    /*returns the discount rate stored on the invoice*/
    public static double  isPercentageDoscountApplied(Context context, String invoiceNo)
    {
        Double checkIfPercentageDiscount = 0.00;
       try
        {
            ArrayList<VU_SAL_SalesInvoice> salesInvoices = (ArrayList<VU_SAL_SalesInvoice>)DBOperations.getData(context,"SAL_SalesInvoices", "DiscountRate", "SalesInvoiceNo=" + sqlLiteral(invoiceNo), null, null, VU_SAL_SalesInvoice.class,null);
            if (salesInvoices != null && !salesInvoices.isEmpty())
                checkIfPercentageDiscount = salesInvoices.get(0).getDiscountRate();
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
        }
        return checkIfPercentageDiscount;
    }
/*end invoice discount value*/
}
