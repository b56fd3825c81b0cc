package com.talvoria.justbilling.business_logic;

import static com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.INV_Product;
import com.talvoria.justbilling.orm.INV_ProductBrand;
import com.talvoria.justbilling.orm.INV_ProductPurchasing;
import com.talvoria.justbilling.orm.INV_Top_Sale_Product;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;

public class BL_INV_Management {
    // <editor-fold defaultstate="collapsed" desc="Header Methods">

    // <editor-fold defaultstate="collapsed" desc="Save/Delete operations">

    public static String saveProductPurchasing(INV_ProductPurchasing productPurchasing, SQLiteDatabase database) {
        // The purchasing object is flattened to a column map before being saved to
        // INV_ProductPurchasing.
        return BL_Common.saveData(
                "INV_ProductPurchasing",
                ValueFormatter.convertObjectToMap(productPurchasing),
                database);
    }

    public static boolean deleteProductPurchasing(String filter, SQLiteDatabase database) {
        // A null filter reaches deleteData as an empty string.
        return BL_Common.deleteData("INV_ProductPurchasing", isNullOrEmpty(filter) ? "" : filter, database);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Get lists">
    public static ArrayList<INV_Product> getProducts(String filter, SQLiteDatabase database) {
        // The filter is raw SQL placed after WHERE as given. The sort setting is read on every
        // call, so a change applies to the next query.
        return BL_Common.getList(
                String.format("SELECT * FROM INV_Products %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)),
                (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                INV_Product.class, database);
    }

    public static ArrayList<INV_Product> getModifiersProducts(String filter, SQLiteDatabase database) {
        return BL_Common.getList(
                String.format("SELECT * FROM INV_Products %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)),
                (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                INV_Product.class, database);
    }

    public static ArrayList<VU_INV_Product> getVUProducts(String filter, SQLiteDatabase database) {
        return BL_Common.getList(
                String.format("SELECT * FROM VU_INV_ProductDisplay %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)),
                (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format("ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                VU_INV_Product.class, database);
    }

    public static ArrayList<VU_INV_Product> getVUProductsMasterData(String searchToken) {
        // With no sort setting, rows are ordered by name without regard to case.
        String orderBy = !isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy())
                ? JustBillingApplication.getJbContext().getProductSortBy()
                : "Product COLLATE NOCASE ";

        // Single quotes are doubled so the token stays inside the SQL literal
        String token = searchToken == null ? null : searchToken.replace("'", "''");
        // The clause is built only for a non-empty token, so an empty or null token returns every
        // product the joins keep.
        String where = !TextUtils.isEmpty(searchToken) ? " Where " + "(P.Product LIKE '%" + token + "%' OR P.ProductCode LIKE '%" + token + "%' OR C.Category LIKE '%" + token + "%')" : "";

        // The inner join to categories drops products without a matching category. The left joins
        // keep products with no brand, price or photo, and IFNULL turns those into '' and 0.
        // DefaultPrice is the lowest UnitPrice for the product in the price list whose code is in
        // the app context. The search condition is appended after the SQL block comment, which the
        // database ignores.
        return BL_Common.getList(
                "SELECT P.CreatedBy ,P.ApplicableForAllBranch,P.ProductCode,P.ProductTypeCode,P.AllowNegativeStock,trim(P.Product,'\u00A0') as Product,C.Category,IFNULL(B.Brand,'') AS Brand,IFNULL(P.Description,'') AS Description,IFNULL(I.UnitPrice,0) AS DefaultPrice,D.FilePath AS PhotoPath"
                        + "\nFROM INV_Products AS P"
                        + "\nINNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID"
                        + "\nLEFT OUTER JOIN INV_ProductBrands AS B ON P.BrandID = B.BrandID"
                        + "\nLEFT OUTER JOIN (SELECT ProductCode,MIN(UnitPrice) AS UnitPrice FROM INV_ProductPriceListItems WHERE PriceListID=(SELECT PriceListID FROM INV_ProductPriceLists WHERE PriceListCode='"
                        + JustBillingApplication.getJbContext().getPriceListCode()
                        + "') \n"
                        + "GROUP BY ProductCode) AS I ON I.ProductCode=P.ProductCode"
                        + "\nLEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo"
                        + "\n"
                        + "/*WHERE IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')*/ "
                        + where
                        + " ORDER BY " + orderBy,

                VU_INV_Product.class,
                null);
    }

    /**
     * The top five sellers are ranked inside the subquery first and the search filter is applied
     * afterwards, so a search only narrows those five and can return fewer than five rows, never a
     * product outside them. The outer filter uses P.Category because P here is the subquery alias,
     * which carries Category as a column.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterData(String searchToken) {
        // Single quotes are doubled so the token stays inside the SQL literal
        String token = searchToken == null ? null : searchToken.replace("'", "''");
        String where = !TextUtils.isEmpty(searchToken) ? " Where " + "(P.Product LIKE '%" + token + "%' OR P.ProductCode LIKE '%" + token + "%' OR P.Category LIKE '%" + token + "%')" : "";

        return BL_Common.getList(
                "select * from (SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 5) AS P " + where,

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Held invoices and inactive products are excluded here, which the five-row variant does not
     * do. Ties in summed quantity at the cut-off are returned in no fixed order.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterDataWithLimitTwo() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled' AND H.StatusCode <> 'SAL_SalesInvoices.Hold' AND P.Active <> 'N' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 2",

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Purchase lines reuse the sales result type. Lines not yet received and held purchase
     * invoices are left out of the quantity totals.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopPurchaseVUProductsMasterDataWithLimitTwo() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM PUR_PurchaseInvoiceLines AS L \n" +
                        " INNER JOIN PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo=L.PurchaseInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'PUR_PurchaseHeaderLines.NotReceived' AND H.StatusCode <> 'PUR_PurchaseInvoices.Hold' AND  P.Active <> 'N' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 2",

                INV_Top_Sale_Product.class,
                null);
    }

    public static ArrayList<INV_Top_Sale_Product> getTopPurchaseVUProductsMasterDataWithLimitFour() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM PUR_PurchaseInvoiceLines AS L \n" +
                        " INNER JOIN PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo=L.PurchaseInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'PUR_PurchaseHeaderLines.NotReceived' AND H.StatusCode <> 'PUR_PurchaseInvoices.Hold' AND P.Active <> 'N'\nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 4",

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Cancelled lines and inactive products are excluded, but held invoices are still counted
     * here.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterDataWithLimitFour() {

        return BL_Common.getList(
                "SELECT L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,P.CreatedBy AS CreatedBy ,C.Category AS Category, \n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode <> 'SAL_SalesHeaderLines.Cancelled'" + "AND P.Active <> 'N' \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG')  GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC LIMIT 4",

                INV_Top_Sale_Product.class,
                null);
    }

    /**
     * Unlike the limited variants, this returns every sold product with no LIMIT. P.Active = 'Y'
     * is stricter than <> 'N' and also drops products whose Active is null or any other value. The
     * inner join to the stock view drops products that have no stock row.
     */
    public static ArrayList<INV_Top_Sale_Product> getTopSaleVUProductsMasterDataWithOuLimit() {
        return BL_Common.getList(
                "SELECT PS.StockInHand AS StockAvailable, L.ProductCode AS ProductCode, SUM(L.Quantity) AS [Quantity],P.Product AS Product,\n" +
                        " P.DefaultPrice AS Price,P.Photo AS Photo ,P.CategoryID AS CategoryID ,C.Category AS Category,\n" +
                        " D.FilePath AS PhotoPath FROM SAL_SalesInvoiceLines AS L \n" +
                        " INNER JOIN SAL_SalesInvoices H ON H.SalesInvoiceNo=L.SalesInvoiceNo  \n" +
                        " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                        " INNER JOIN VU_INV_ProductStockInHandBinwsePro  AS PS  ON P.ProductCode=PS.ProductCode  \n" +
                        " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                        " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo\n" +
                        " WHERE L.StatusCode NOT IN ('SAL_SalesHeaderLines.Cancelled') AND P.Active = 'Y' AND H.StatusCode NOT IN ('SAL_SalesInvoices.Hold')  \nAND DATE(H.InvoiceDate) AND IFNULL(C.CategoryCode,'') NOT IN ('DLVCHRG','PKGCHRG') GROUP BY L.ProductCode,P.Product  \nORDER BY SUM(L.Quantity) DESC",
                INV_Top_Sale_Product.class,
                null);
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Get single item">

    public static VU_INV_Product getVUProduct(String filterCol, String filterVal, SQLiteDatabase database) {
        // filterCol is written into the SQL unquoted as an identifier, so callers pass a column
        // name. Only the value is escaped.
        return BL_Common.getData(
                String.format("SELECT * FROM VU_INV_ProductDisplay WHERE %s = '%s'", filterCol, escapeSqlLiteral(filterVal)),
                VU_INV_Product.class,
                database);
    }

    /**
     * Returns the matching rows themselves for the product code.
     */
    public static ArrayList<VU_INV_ProductPurchasing> getSupplierCountByProduct(Context context, String productCode) {
        ArrayList<VU_INV_ProductPurchasing> returnables = (ArrayList<VU_INV_ProductPurchasing>)
                DBOperations.getData(
                        context,
                        "VU_INV_ProductPurchasing",
                        null,
                        "ProductCode = '" + escapeSqlLiteral(productCode) + "'",
                        null,
                        null,
                        VU_INV_ProductPurchasing.class,
                        null);

        // A null result from DBOperations becomes an empty list, so callers can iterate without a
        // null check.
        if (returnables == null)
            returnables = new ArrayList<>();

        return returnables;
    }

    public static INV_Product getProduct(String filterCol, String filterVal, SQLiteDatabase database) {
        return BL_Common.getData(
                String.format("SELECT * FROM INV_Products WHERE %s = '%s'", filterCol, escapeSqlLiteral(filterVal)),
                INV_Product.class,
                database);
    }

    // </editor-fold>

    public static ArrayList<VU_INV_Product> getProductsOnSearch(String searchToken) {
        String filter;

        // Single quotes are doubled so the token stays inside the SQL literal
        String token = searchToken == null ? null : searchToken.replace("'", "''");
        // The three conditions are ORed without parentheses. That holds only because
        // getVUProductsOnSearch places the filter alone after WHERE. An empty token gives '%%',
        // which matches every row where any of the three columns is non-null.
        filter = "Product LIKE '%" + token + "%' OR ProductCode LIKE '%" + token + "%' OR Category LIKE '%" + token + "%'";

        return getVUProductsOnSearch(filter, null);
    }

    public static ArrayList<VU_INV_Product> getVUProductsOnSearch(String filter, SQLiteDatabase database) {
        // Only these four columns are selected from the view, so nothing else of VU_INV_Product is
        // read.
        return BL_Common.getList(
                String.format("SELECT Product,ProductCode,Category,Brand FROM VU_INV_ProductDisplay %s %s", (isNullOrEmpty(filter) ? "" : String.format(" WHERE %s", filter)), (!isNullOrEmpty(JustBillingApplication.getJbContext().getProductSortBy()) ? String.format("ORDER BY %s", JustBillingApplication.getJbContext().getProductSortBy()) : "")),
                VU_INV_Product.class, database);
    }
    // </editor-fold>

    public static String getProductCellValue(String returnCol, String filterCol, String filterVal, SQLiteDatabase database) {
        // Only filterVal is escaped. returnCol and filterCol go into the SQL as written and must
        // be column names. With an empty filterCol there is no WHERE, so the query spans all
        // products.
        return BL_Common.getValue(String.format("SELECT %s FROM INV_Products %s",
                returnCol,
                isNullOrEmpty(filterCol) ? "" : String.format(" WHERE %s = '%s'", filterCol, escapeSqlLiteral(filterVal))),
                database);
    }

    // Doubles single quotes so the value stays inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // Null stays null. When String.format writes it into '%s', the result is the text null
        // inside quotes, not SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }

    // <editor-fold defaultstate="collapsed" desc="Other methods">

    // True when the product's brand, category or department carries a discount rule
    private static boolean isProductDependencyDiscount(INV_Product product) {
        // Brand, category and department are checked in that order, and the method returns at the
        // first rule found, so later lookups are skipped.
        if (!isNullOrEmpty(product.getBrandID())) {
            INV_ProductBrand productBrand = BL_INV_Management.getProductBrand("BrandID", product.getBrandID(), null);

            // A brand that is not found counts as having no rule.
            if (productBrand != null && productBrand.getDiscountRuleID() != null)
                return true;
        }

        if (!isNullOrEmpty(product.getCategoryID())) {
            // Any non-null DiscountRuleID cell counts as a rule here, including an empty string.
            if (BL_INV_Management.getCategoryCellValue("DiscountRuleID", "CategoryID", product.getCategoryID(), null) != null)
                return true;
        }

        if (!isNullOrEmpty(product.getDepartmentID())) {
            COM_Department comDepartments = BL_INV_Management.getComDepartments("DepartmentID", product.getDepartmentID(), null);

            if (comDepartments != null && comDepartments.getDiscountRuleID() != null)
                return true;
        }

        return false;
    }
    // </editor-fold>

    // </editor-fold>
}
