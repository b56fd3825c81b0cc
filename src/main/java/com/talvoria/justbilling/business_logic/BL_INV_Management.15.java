package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.INV_BinLocation;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductStock;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_RPT_INV_ProductStock;
import com.talvoria.justbilling.orm.VU_RPT_SAL_TopProducts;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Date;

public class BL_INV_Management {

    /**
     * Wraps the value in single quotes and doubles any embedded quote, so O'Neil becomes
     * 'O''Neil'. A null value becomes the quoted text 'null', not SQL NULL, so it matches only a
     * stored string 'null'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns false for a null list. With both dates set, the list is valid only when ValidFrom <=
     * today <= ValidTo, and both ends are inclusive. Otherwise, including when ValidFrom is in the
     * future but ValidTo is missing, it returns true.
     */
    public static boolean checkIfPriceListValid(INV_ProductPriceList ePriceList) {

        boolean bParam = true;

        Date dateTime = ValueFormatter.getCurrentDateOnly();

        if (ePriceList != null) {

            if ((ePriceList.getValidFrom() != null) && (ePriceList.getValidTo() != null)) {
                return ePriceList.getValidFrom().compareTo(dateTime) <= 0
                        && ePriceList.getValidTo().compareTo(dateTime) >= 0;
            } else if (ePriceList.getValidFrom() != null) {
                // The result is not used: a price list without both dates counts as valid
                ePriceList.getValidFrom().compareTo(dateTime);
            }

        } else {
            return false;
        }


        return bParam;
    }

    /**
     * Ownership rule shared by the methods that take writableDatabase. A non-null database belongs
     * to the caller: no transaction is started or ended here, and exceptions are rethrown so the
     * caller can abandon its transaction. With null, this method opens its own transaction, logs
     * and swallows any exception, and returns the default value. A null or empty code returns
     * false.
     */
    public static boolean checkIfPriceListValid(Context currentContext, String priceListCode, final SQLiteDatabase writableDatabase) {

        boolean bParam = false;

        SQLiteDatabase _writableDatabase = null;

        try {

            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            // Get the price list details from price list code
            if (!ValidationHelper.isNullOrEmpty(priceListCode)) {

                ArrayList<INV_ProductPriceList> aPriceList = DBOperations.getData(currentContext,
                        "INV_ProductPriceLists",
                        null,
                        "PriceListCode = " + sqlLiteral(priceListCode),
                        null,
                        null,
                        INV_ProductPriceList.class,
                        _writableDatabase);

                if ((aPriceList != null) &&
                        (!aPriceList.isEmpty())) {

                    // Only the first matching row is checked. Any other rows with the same
                    // PriceListCode are ignored.
                    bParam = BL_INV_Management.checkIfPriceListValid(aPriceList.get(0));

                }

                // Marked successful only when this method began the transaction. A null or empty
                // code skips this, so that transaction ends unmarked.
                if (writableDatabase == null) {
                    DBOperations.setTransactionSuccessful(_writableDatabase);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (writableDatabase != null) {
                // This rethrow compiles without a throws clause only because the try block throws
                // no checked exceptions. Adding a call that does would require declaring it.
                throw ex;
            }
        } finally {
            // _writableDatabase is still null if getWritableDatabase threw, so there is then no
            // transaction to end.
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return bParam;
    }

    /**
     * Returns 0 when the bin has no stock row or the read fails on the method's own database. A
     * null binLocationID is compared against the text 'null'.
     */
    public static double getStockForBin(Context currentContext, String binLocationID, final SQLiteDatabase writableDatabase) {

        double stock = 0;

        SQLiteDatabase _writableDatabase = null;
        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }


            ArrayList<INV_ProductStock> tmpStockList = DBOperations.getData(currentContext, "INV_ProductStock",
                    "Quantity", "BinLocationID=" + sqlLiteral(binLocationID), null, null,
                    INV_ProductStock.class, _writableDatabase);

            if ((tmpStockList != null) && (!tmpStockList.isEmpty())) {

                // Only the first row's Quantity is used. Further stock rows for the same bin are
                // not added.
                stock = tmpStockList.get(0).getQuantity();
            }


        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);

            if (writableDatabase != null) {
                throw ex;
            }
        } finally {

            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return stock;
    }

    /**
     * Uses no caller transaction. Any failure is logged and null is returned.
     */
    public static ArrayList<INV_BinLocation> getWebBinLocationIDAgainstBinLocationID(Context currentContext,
                                                                                     String BinLocationID) {

        ArrayList<INV_BinLocation> tempBinLocation = null;

        try {

            tempBinLocation = (ArrayList<INV_BinLocation>) DBOperations
                    .getData(currentContext, "INV_BinLocations", "WebBinLocationID",
                            "BinLocationID=" + sqlLiteral(BinLocationID), null, null,
                            INV_BinLocation.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return tempBinLocation;
    }

    /**
     * Same lookup as above but returns every column of the matching bin rows.
     */
    public static ArrayList<INV_BinLocation> getBinLocationIDAgainstBinLocationID(Context currentContext,
                                                                                  String BinLocationID) {

        ArrayList<INV_BinLocation> tempBinLocation = null;

        try {

            tempBinLocation = (ArrayList<INV_BinLocation>) DBOperations
                    .getData(currentContext, "INV_BinLocations", null,
                            "BinLocationID=" + sqlLiteral(BinLocationID), null, null,
                            INV_BinLocation.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return tempBinLocation;
    }

    /**
     * Counts only products whose Active flag is exactly 'Y'. Returns 0 if the query fails.
     */
    public static int getTotalActiveProducts(Context currentContext) {

        int totalProducts = 0;

        SQLiteDatabase writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

        try {
            //Starts a transaction.
            DBOperations.beginTransaction(writableDatabase);

            String scriptToExecute = "SELECT COUNT(1) AS TotalProducts FROM INV_Products WHERE [Active] ='Y'";

            Cursor cursorProducts = writableDatabase.rawQuery(scriptToExecute, null);

            if (cursorProducts != null) {
                if (cursorProducts.moveToFirst()) {
                    // COUNT always yields exactly one row, so this loop runs once.
                    do {

                        int columnIndex = cursorProducts.getColumnIndex("TotalProducts");
                        if (columnIndex >= 0) {
                            totalProducts = cursorProducts.getInt(columnIndex);
                        }
                    } while (cursorProducts.moveToNext());
                }

                //Closes the Cursor, releasing all of its resources and making it completely invalid
                cursorProducts.close();
            }

            DBOperations.setTransactionSuccessful(writableDatabase);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            //Ends a transaction.
            DBOperations.endTransaction(writableDatabase);
        }

        return totalProducts;
    }

    /**
     * Lists every product outside the PKGCHRG category, lowest quantity first. Products with no
     * stock rows show 0 through IFNULL. Returns null on failure.
     */
    public static ArrayList<VU_RPT_INV_ProductStock> getProductStocks(Context currentContext, boolean isStandalone) {
        SQLiteDatabase writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

        ArrayList<VU_RPT_INV_ProductStock> transactionList = null;
        try {
            //Starts a transaction.
            DBOperations.beginTransaction(writableDatabase);

            // Standalone mode derives stock from movements, so QuantityIn 10 and QuantityOut 3
            // give 7. Otherwise the stored INV_ProductStock.Quantity is read.
            transactionList = DBOperations.executeSQL(currentContext,
                    isStandalone ?
                            "SELECT INV_Products.ProductCode, INV_Products.Product,INV_ProductVariants.VariantCode,INV_ProductVariants.Variant, IFNULL(SUM(INV_InventoryStock.QuantityIn) - SUM(INV_InventoryStock.QuantityOut),0) AS Quantity\n" +
                                    "FROM INV_Products\n" +
                                    "LEFT OUTER JOIN INV_InventoryStock ON INV_Products.ProductCode = INV_InventoryStock.ProductCode\n" +
                                    "LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode=INV_ProductVariants.ProductCode\n" +
                                    " WHERE INV_Products.CategoryID Not In (select CategoryID from INV_ProductCategories WHERE CategoryCode In ('PKGCHRG'))" +
                                    "GROUP BY INV_Products.ProductCode, INV_Products.Product Order By Quantity ASC" :
                            "SELECT INV_Products.ProductCode, INV_Products.Product,INV_ProductVariants.VariantCode,INV_ProductVariants.Variant, IFNULL(INV_ProductStock.Quantity,0) AS Quantity\n" +
                                    "FROM INV_Products\n" +
                                    "LEFT OUTER JOIN INV_ProductStock ON INV_Products.ProductCode = INV_ProductStock.ProductCode\n" +
                                    "LEFT OUTER JOIN INV_ProductVariants ON INV_Products.ProductCode=INV_ProductVariants.ProductCode\n" +
                                    " WHERE INV_Products.CategoryID Not In (select CategoryID from INV_ProductCategories WHERE CategoryCode In ('PKGCHRG'))" +
                                    "GROUP BY INV_Products.ProductCode, INV_Products.Product Order By Quantity ASC",
                    VU_RPT_INV_ProductStock.class, null);

            DBOperations.setTransactionSuccessful(writableDatabase);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            //Ends a transaction.
            DBOperations.endTransaction(writableDatabase);
        }

        return transactionList;
    }

    /**
     * Top 10 products by summed ExtendedPrice, taken from completed invoices only. Errors follow
     * the ownership rule of checkIfPriceListValid.
     */
    public static ArrayList<VU_RPT_SAL_TopProducts> getTopProductData4Graph(Context currentContext,
                                                                            String FromDate,
                                                                            String ToDate,
                                                                            String PackingCategoryID,
                                                                            String DeliveryCategoryID,
                                                                            final SQLiteDatabase writableDatabase) {
        SQLiteDatabase _writableDatabase = null;

        ArrayList<VU_RPT_SAL_TopProducts> transactionList = null;

        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            // FromDate and ToDate must be date-only strings in the stored InvoiceDate text format,
            // because the times are appended here and BETWEEN compares text. A range from D1 to D2
            // becomes 'D1 00:00:00' to 'D2 23:59:59', so the whole last day is included. Lines
            // without a product code are dropped. Products with a NULL CategoryID are kept unless
            // one of the excluded IDs matches the IFNULL default.
            String sqlQuery = "SELECT INV_MeasurementUnits.Unit, INV_Products.Product, SUM(SAL_SalesInvoiceLines.Quantity) AS NoOfSold, SUM(SAL_SalesInvoiceLines.ExtendedPrice) AS TotalAmount\n" +
                    "FROM SAL_SalesInvoiceLines\n" +
                    "INNER JOIN SAL_SalesInvoices ON SAL_SalesInvoiceLines.SalesInvoiceNo = SAL_SalesInvoices.SalesInvoiceNo\n" +
                    "INNER JOIN INV_Products ON SAL_SalesInvoiceLines.ProductCode = INV_Products.ProductCode\n" +
                    "INNER JOIN INV_MeasurementUnits ON INV_Products.UnitCode = INV_MeasurementUnits.UnitCode\n" +
                    "WHERE SAL_SalesInvoiceLines.ProductCode IS NOT NULL AND SAL_SalesInvoices.StatusCode = '" + StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue() + "' AND SAL_SalesInvoices.InvoiceDate BETWEEN " + sqlLiteral(FromDate + " 00:00:00") + " AND " + sqlLiteral(ToDate + " 23:59:59") + "\n" +
                    "AND IFNULL(CategoryID,'') NOT IN (" + sqlLiteral(PackingCategoryID) + " , " + sqlLiteral(DeliveryCategoryID) + ") GROUP BY INV_Products.Product, INV_MeasurementUnits.Unit\n" +
                    "ORDER BY SUM(SAL_SalesInvoiceLines.ExtendedPrice) DESC\n" +
                    "LIMIT 10";

            transactionList = DBOperations.executeSQL(currentContext,
                    sqlQuery,
                    VU_RPT_SAL_TopProducts.class, null);

            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (writableDatabase != null) {
                throw ex;
            }
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {

                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return transactionList;
    }

    /**
     * Returns null for a null or empty code or on failure. Otherwise it returns whatever rows
     * match the code.
     */
    public static ArrayList<INV_ProductPriceList> getPriceListFromCode(Context currentContext, String priceListCode) {

        ArrayList<INV_ProductPriceList> aPriceList = null;

        try {

            if (!ValidationHelper.isNullOrEmpty(priceListCode)) {

                aPriceList = DBOperations.getData(currentContext,
                        "INV_ProductPriceLists",
                        null,
                        "PriceListCode = " + sqlLiteral(priceListCode),
                        null,
                        null,
                        INV_ProductPriceList.class, null);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return aPriceList;
    }

    /**
     * With no variantCode the query does not filter on VariantCode, so a row for any variant of
     * the product may supply the tax group. priceListID is written as quoted text.
     */
    public static String getTaxGroupIDForProductCodeFromPriceList(Context currentContext, String productCode, String variantCode, int priceListID) {

        String taxGroupID = "";

        try {

            if (ValidationHelper.isNullOrEmpty(variantCode)) {
                taxGroupID = DBOperations.getExecuteScalar(currentContext,
                        "SELECT IFNULL(TaxGroupID,'') AS TaxGroupID FROM INV_ProductPriceListItems WHERE ProductCode=" + sqlLiteral(productCode) + " AND PriceListID='" + priceListID + "'",
                        null);

            } else {
                taxGroupID = DBOperations.getExecuteScalar(currentContext,
                        "SELECT IFNULL(TaxGroupID,'') AS TaxGroupID FROM INV_ProductPriceListItems WHERE ProductCode=" + sqlLiteral(productCode) + " AND PriceListID='" + priceListID + "' AND VariantCode=" + sqlLiteral(variantCode),
                        null);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        // Remains the initial empty string if the query throws.
        return taxGroupID;
    }

    /**
     * Reads the tax group set on the product itself, ignoring price lists. The result stays the
     * initial empty string if the query throws.
     */
    public static String getTaxGroupIDForProductCode(Context currentContext, String productCode) {

        String taxGroupID = "";

        try {

            taxGroupID = DBOperations.getExecuteScalar(currentContext,
                    "SELECT IFNULL(TaxGroupID,'') AS TaxGroupID FROM INV_Products WHERE ProductCode=" + sqlLiteral(productCode),
                    null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return taxGroupID;
    }

    /**
     * Returns every row of the VU_INV_ProductCategories view. Errors follow the ownership rule of
     * checkIfPriceListValid.
     */
    public static ArrayList<VU_INV_ProductCategory> getAllProductCategories(Context currentContext,
                                                                            final SQLiteDatabase writableDatabase) {

        ArrayList<VU_INV_ProductCategory> aCategory = null;

        SQLiteDatabase _writableDatabase = null;


        try {
            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }


            aCategory = DBOperations.getData(currentContext,
                    "VU_INV_ProductCategories",
                    null,
                    null,
                    null,
                    null,
                    VU_INV_ProductCategory.class, _writableDatabase);


            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (writableDatabase != null) {
                throw ex;
            }
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aCategory;
    }

    /**
     * Unlike getAllProductCategories, an exception is never rethrown, even when the caller
     * supplied the database. The caller then gets null while its own transaction continues.
     */
    public static ArrayList<INV_ProductBOM> getAllProductBOMS(Context currentContext,
                                                              final SQLiteDatabase writableDatabase) {

        ArrayList<INV_ProductBOM> aBOM = null;

        SQLiteDatabase _writableDatabase = null;


        try {
            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }


            aBOM = DBOperations.getData(currentContext,
                    "INV_ProductBOM",
                    null,
                    null,
                    null,
                    null,
                    INV_ProductBOM.class, _writableDatabase);


            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aBOM;
    }

    /**
     * Returns the input rows for one ProductBOMNo. A null number is compared against the text
     * 'null'. Exceptions are logged and never rethrown, so a failure inside a caller's transaction
     * shows only as a null result.
     */
    public static ArrayList<INV_ProductBOMInputs> getAllBOMInputs(Context currentContext,
                                                                  String productBOMNo,
                                                                  final SQLiteDatabase writableDatabase) {


        ArrayList<INV_ProductBOMInputs> aBOMInputs = null;

        SQLiteDatabase _writableDatabase = null;

        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            aBOMInputs = DBOperations.getData(currentContext,
                    "INV_ProductBOMInputs",
                    null,
                    "ProductBOMNo = " + sqlLiteral(productBOMNo),
                    null,
                    null,
                    INV_ProductBOMInputs.class, _writableDatabase);

            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aBOMInputs;

    }

    /**
     * Returns the header rows for one ProductBOMNo as a list. Callers normally read the first
     * entry. Error handling is the same as getAllBOMInputs.
     */
    public static ArrayList<INV_ProductBOM> getBOM(Context currentContext,
                                                   String productBOMNo,
                                                   final SQLiteDatabase writableDatabase) {


        ArrayList<INV_ProductBOM> aBOMHead = null;

        SQLiteDatabase _writableDatabase = null;

        try {


            if (writableDatabase == null) {
                // If the given writableDatabase is null, get a new writableDatabase
                _writableDatabase = DBManagement.getInstance(currentContext).getWritableDatabase();

                //Starts a transaction.
                DBOperations.beginTransaction(_writableDatabase);
            } else {
                _writableDatabase = writableDatabase;
            }

            aBOMHead = DBOperations.getData(currentContext,
                    "INV_ProductBOM",
                    null,
                    "ProductBOMNo = " + sqlLiteral(productBOMNo),
                    null,
                    null,
                    INV_ProductBOM.class, _writableDatabase);

            if (writableDatabase == null) {
                DBOperations.setTransactionSuccessful(_writableDatabase);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (writableDatabase == null && _writableDatabase != null) {
                //Ends a transaction.
                DBOperations.endTransaction(_writableDatabase);
            }
        }

        return aBOMHead;

    }
}
