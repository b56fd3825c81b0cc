/*
 * Loads the product list for the billing grid off the UI thread, choosing the data source from the
 * cart's current mode: purchase invoice, sales return, requisition order, inventory adjustment,
 * gas station, or ordinary sales. The constructors hold the activity weakly, keep the paging
 * window and search text, and resolve the cart's source and target bin locations to local IDs
 * once, so later queries use those bins as they were at construction. onPreExecute shows a loading
 * dialog and locks orientation, doInBackground builds or delegates the query, and onPostExecute
 * hands the list to BillingActivity, binds the grid and restores the UI. getProducts repeats the
 * same selection synchronously with its own arguments and returns the list without touching the
 * UI, but it still reads the bin IDs and allocation flag stored on the instance. Search text and
 * bin IDs pass through escapeSqlLiteral before they are placed inside quoted SQL literals.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask with no input or progress values; its result is the product list delivered to
 * onPostExecute on the UI thread. An AsyncTask instance can be executed only once, which matters
 * because doInBackground appends the search text onto the _filterCondition field.
 */
public class BindProductGridTask extends AsyncTask<Void, Void, ArrayList<VU_INV_ProductForBilling>> {
    /**
     * Held weakly, so the running task does not by itself keep the activity reachable;
     * onPreExecute, doInBackground and onPostExecute all dereference it with get().
     */
    private final WeakReference<BillingActivity> _activity;
    /**
     * Cart allocation flag captured at construction; it picks between the allocation and
     * non-allocation SQL families in the inventory adjustment branch, including inside
     * getProducts.
     */
    private final Boolean isAllocation;
    /**
     * Set by onPreExecute and passed back to UiHelper.hideLoading in onPostExecute; null until the
     * task starts.
     */
    private ProgressDialog _loadingDialog;
    /**
     * Optional SQL condition for the ordinary sales branch; doInBackground extends it in place
     * with the search condition, so after the task runs the field no longer holds the caller's
     * value.
     */
    private String _filterCondition;
    /**
     * Passed unchanged to the gas station product query; no other branch in doInBackground reads
     * it.
     */
    private final BigDecimal _maxReedemAmount;
    /**
     * Category selection; stays null with the first constructor. In the inventory branch null,
     * empty, "-1" and "0" all mean no category filter, and '#' separates several IDs.
     */
    private String _categoryID;
    /**
     * Paging window: the inventory branch appends each to the SQL only when it is greater than
     * zero, while the purchase, requisition and ordinary sales branches pass both to their query
     * methods.
     */
    private final int _offset;
    private final int _limit;
    /**
     * Local bin location IDs from getBinLocID, already quote-escaped so they can go straight
     * inside '...' literals; null means the cart has no such bin. Which of the two are null
     * decides the SQL shape in the inventory branch.
     */
    private final String _fromBinLocationID;
    private final String _toBinLocationID;
    /**
     * Raw search text; the sales return, requisition, inventory, gas station and ordinary sales
     * branches build LIKE patterns from an escaped copy, while the purchase branch passes this
     * value unchanged.
     */
    private final String searchString;

    /**
     * Constructor without a category, so no category filter applies in the inventory branch. Bin
     * IDs and allocation mode are read from the cart now, while the mode checks in doInBackground
     * read the cart again when the task runs.
     */
    public BindProductGridTask(BillingActivity _activity, String _filterCondition, BigDecimal _maxReedemAmount, int _limit, int _offset, String searchString) {
        this._activity = new WeakReference<>(_activity);
        this._filterCondition = _filterCondition;
        this._maxReedemAmount = _maxReedemAmount;
        this._offset = _offset;
        this._limit = _limit;
        // The raw cart value goes to getBinLocID, which escapes its own copy for the lookup query;
        // the looked-up ID is escaped again here for later embedding. A null cart value skips the
        // lookup and stays null.
        this._fromBinLocationID = escapeSqlLiteral(getBinLocID(_activity, ObjectHolder.getCart(_activity).getFromBinLocationID()));
        this._toBinLocationID = escapeSqlLiteral(getBinLocID(_activity, ObjectHolder.getCart(_activity).getToBinLocationID()));
        // Snapshot of allocation mode; changing the cart's mode after construction does not change
        // which SQL this task builds.
        this.isAllocation = ObjectHolder.getCart(_activity).isAllocationMode();
        this.searchString = searchString;
    }

    /**
     * Same as the other constructor, plus a category selection that may hold one ID or several
     * joined by '#', for example "3#7".
     */
    public BindProductGridTask(BillingActivity _activity, String _filterCondition, BigDecimal _maxReedemAmount, String _categoryID, int _limit, int _offset, String searchString) {
        this._activity = new WeakReference<>(_activity);
        this._filterCondition = _filterCondition;
        this._maxReedemAmount = _maxReedemAmount;
        this._offset = _offset;
        this._limit = _limit;

        this._fromBinLocationID = escapeSqlLiteral(getBinLocID(_activity, ObjectHolder.getCart(_activity).getFromBinLocationID()));
        this._toBinLocationID = escapeSqlLiteral(getBinLocID(_activity, ObjectHolder.getCart(_activity).getToBinLocationID()));
        this.isAllocation = ObjectHolder.getCart(_activity).isAllocationMode();
        // Stored unescaped; the inventory branch escapes a local copy, while the purchase, return
        // and requisition branches pass this raw value to their query methods.
        this._categoryID = _categoryID;
        this.searchString = searchString;
    }

    /**
     * Resolves a cart bin location value to the local BinLocationID. The query runs on the calling
     * thread, which for the constructors is whichever thread creates the task.
     */
    private String getBinLocID(Activity _activity, String binLocID) {
        // A null input returns null without querying, which the inventory branch reads as no bin.
        if(binLocID != null) {
            String binLocValue = escapeSqlLiteral(binLocID);
            // The value is compared with both WebBinLocationID and BinLocationID, so a cart
            // holding either form of ID finds the row.
            String sql = "SELECT BinLocationID FROM INV_BinLocations WHERE WebBinLocationID='" + binLocValue + "' OR BinLocationID='" + binLocValue + "'";

            // The first column of the result comes back as a String through the generic scalar
            // helper.
            return DBOperations.<String>getExecuteScalar(_activity, sql, null);
        }
        return binLocID;
    }

    // Doubles single quotes so a value can be embedded in a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // A null value comes back as null rather than the text "null", so the null checks on the
        // bin fields still tell a missing bin apart. Example: O'Brien becomes O''Brien.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Runs on the UI thread before doInBackground: shows the loading dialog with the
     * loading_products text and locks screen orientation until onPostExecute unlocks it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog handle is kept so onPostExecute can hide this exact dialog.
        _loadingDialog = UiHelper.showLoading(_activity.get(), _activity.get().getString(R.string.loading_products), null);
        UiHelper.lockScreenOrientation(_activity.get());
    }

    /**
     * Picks one data source by testing cart modes in a fixed order: purchase invoice, sales
     * return, requisition order, inventory adjustment, then the application's gas station flag,
     * then the ordinary sales query. The first match wins, so a cart reporting purchase invoice
     * mode is served by the purchase query whatever else it reports. Mode checks read the cart at
     * run time, unlike the bin IDs captured by the constructor.
     */
    @Override
    protected ArrayList<VU_INV_ProductForBilling> doInBackground(Void... params) {
        // Escaped once up front; LIKE patterns use this copy so a quote in the search text stays
        // inside the literal. Example: search text a'b becomes a''b and the pattern '%a''b%'.
        String searchValue = escapeSqlLiteral(searchString);
        if (ObjectHolder.getCart(_activity.get()).isPurchaseInvoiceMode()) {
            String SupplierID = ObjectHolder.getCart(_activity.get()).getSupplierID();
            int purchasePriceListID = ObjectHolder.getCart(_activity.get()).getPurchasePriceListID();
            //Set Product Price LIst to Purchase Module Required Code
            JustBillingApplication.getJbContext().setPriceListCode("STD_PUR_PRICE_LIST");
            // Just before this check the application-wide price list code is switched to the
            // standard purchase code, a change other readers of the shared context will see. A
            // stored ID of zero or below means none chosen: the standard purchase price list is
            // looked up and written back to the cart so later loads reuse it; if none exists the
            // non-positive ID is passed on as is.
            if (purchasePriceListID <= 0) {
                INV_ProductPriceList purPriceList = BL_PUR_Management.getStandardPurchasePriceList(_activity.get(), null);
                if (purPriceList != null) {
                    purchasePriceListID = purPriceList.getPriceListID();
                    ObjectHolder.getCart(_activity.get()).setPurchasePriceListID(purchasePriceListID);
                }
            }

            // Purchase products get the raw search text rather than searchValue, together with the
            // category, sort setting, page window and the price list resolved above.
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            return BL_PUR_Management.getPurchaseProducts(_categoryID, _activity.get(), purchasePriceListID, SupplierID, searchString, null, sortBy, this._limit, this._offset, null);
        } else if (ObjectHolder.getCart(_activity.get()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
            // Sales return rows come from the invoice being returned; the search condition starts
            // with AND so it can follow another condition. No limit or offset is passed, so this
            // branch does not page.
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            String invoiceNo = ObjectHolder.getCart(_activity.get()).getReturnInvoiceNo();
            String searchClause = "";
            if (!TextUtils.isEmpty(searchString)) {
                searchClause = " AND (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
            }
            return BL_SAL_Management.getReturnInvoiceProducts(_activity.get(), invoiceNo, _categoryID, sortBy, searchClause, null);
        } else if (ObjectHolder.getCart(_activity.get()).isRequisitionOrderMode()) {
            // Requisition orders take the sort setting as is, except that " UnitPrice ASC" and "
            // UnitPrice DESC" are replaced with " Product ASC". Unlike the return branch, the
            // search condition here has no leading AND.
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            if (!ValidationHelper.isNullOrEmpty(sortBy)
                    && (sortBy.equals(" UnitPrice ASC")
                    || sortBy.equals(" UnitPrice DESC"))) {
                sortBy = " Product ASC";
            }

            String searchClause = "";
            if (!TextUtils.isEmpty(searchString)) {
                searchClause = " (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
            }
            return BL_PUR_Management.getProductsForRequisitionOrder(_activity.get(), sortBy, this._limit, this._offset, _categoryID, searchClause, null);
        } else if (ObjectHolder.getCart(_activity.get()).isInventoryAdjustmentMode()) {
            // Inventory adjustment builds its own SQL instead of delegating; this empty list is
            // replaced by the executeSQL result.
            ArrayList<VU_INV_ProductForBilling> products = new ArrayList<>();
            // Local escaped copy shadows the field, so category IDs placed in P.CategoryID
            // literals below keep quotes escaped while the field stays raw.
            String _categoryID = escapeSqlLiteral(this._categoryID);
            // The grid sort setting becomes a full ORDER BY on Product: either unit price sort
            // gives ascending, " Product COLLATE NOCASE ASC" gives the default ascending order,
            // and any other setting gives descending. Example: " Product DESC" falls to the last
            // case and yields " ORDER BY Product DESC".
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            if (!ValidationHelper.isNullOrEmpty(sortBy)
                    && (sortBy.equals(" UnitPrice ASC")
                    || sortBy.equals(" UnitPrice DESC"))) {
                sortBy = " ORDER BY Product ASC";
            } else if (sortBy.equals(" Product COLLATE NOCASE ASC")) {
                sortBy = " ORDER BY Product";
            }else{
                sortBy = " ORDER BY Product DESC";
            }

            String sql;
            String searchClause = "";

            //region Binwise Allocation Parameters
            if(Boolean.TRUE.equals(this.isAllocation)) {
                // Allocation with both bins: bin-wise rows held in the source bin whose product is
                // also assigned to the target bin through INV_ProductBinLocations. StockInHand is
                // cast to REAL with NULL read as 0, Quantity starts at 0, and the Y/N flags become
                // 'True'/'False' text.
                if (this._fromBinLocationID != null && this._toBinLocationID != null) {
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) \n" +
                            "as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "S.BinLocationID AS BinLocationID," +
                            "'' AS Remarks,\n" +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) \n" +
                            "AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, \n" +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, \n" +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit \n" +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S \n" +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode \n" +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID\n" +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo \n" +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode \n" +
                            "WHERE S.BinLocationID IN ('"+_fromBinLocationID+"')\n" +
                            "AND S.ProductCode IN (SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + this._toBinLocationID + "')";
                } else if (this._fromBinLocationID == null && this._toBinLocationID != null) {
                    // Allocation with only a target bin: product-level rows with a blank
                    // BinLocationID, limited to active products assigned to the target bin. This
                    // is the one shape for which the GROUP BY further down is added.
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "'' AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4Adjustment AS S " +
                            "INNER JOIN VU_INV_Products4AdjustmentBinWise AS BIN " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.ProductCode IN (SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + this._toBinLocationID + "') AND S.Active='Y'";
                } else if (this._fromBinLocationID != null && this._toBinLocationID == null) {
                    // Allocation with only a source bin: active bin-wise rows held in that bin,
                    // keeping their BinLocationID, with no target-bin restriction.
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "S.BinLocationID AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.BinLocationID IN ('"+_fromBinLocationID+"') AND S.Active='Y'";
                } else {
                    // Allocation with neither bin: product-level rows with a blank BinLocationID
                    // and no active or bin condition in the base text.
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "'' AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4Adjustment AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode";
                }
            }else{
                // Outside allocation only the source bin matters: with one, active rows of that
                // bin from the bin-wise view, keeping BinLocationID.
                if (this._fromBinLocationID != null) {
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "S.BinLocationID AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.BinLocationID IN ('"+_fromBinLocationID+"') AND S.Active='Y'";
                } else {
                    // Without a source bin: all active product-level rows with a blank
                    // BinLocationID; the target bin is ignored outside allocation.
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "'' AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4Adjustment AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.Active='Y'";
                }
            }
            //endregion

            StringBuilder queryString = new StringBuilder();
            // The query is assembled in clause order: base SELECT, search condition, product type
            // and category filters, optional GROUP BY, ORDER BY, then LIMIT and OFFSET.
            queryString.append(sql);
            if (!TextUtils.isEmpty(searchString)) {
                // Matches the escaped text anywhere in the product code, product name or variant
                // code.
                searchClause = " AND (S.ProductCode LIKE '%" + searchValue + "%' OR S.Product LIKE '%" + searchValue + "%' OR S.VariantCode LIKE '%" + searchValue + "%')";
                queryString.append(searchClause);
            }
            // Rows with product type code F are left out in every inventory shape; the category
            // filter is appended after this clause.
            searchClause = " AND S.ProductTypeCode NOT IN('F') " + searchClause;
            // Category IDs "-1" and "0", like null or empty, mean all categories and add no
            // filter.
            if (!ValidationHelper.isNullOrEmpty(_categoryID) && !_categoryID.equals("-1") && !_categoryID.equals("0")) {
                if (ValidationHelper.isNullOrEmpty(searchClause)) {
                    // With no prior clause the category condition is written without a leading
                    // AND.
                    if (_categoryID.contains("#")) {
                        String[] categoryIDS = _categoryID.split("#");
                        for (int i = 0; i < categoryIDS.length; i++) {
                            if (i == 0) {
                                searchClause = "(P.CategoryID = '" + categoryIDS[i] + "'";
                            } else {
                                searchClause += " OR P.CategoryID = '" + categoryIDS[i] + "'";
                            }
                        }
                        searchClause += ")";
                    } else {
                        searchClause = "P.CategoryID = '" + _categoryID + "'";
                    }
                } else {
                    // Several IDs joined by '#' become one parenthesised OR group. Example: "3#7"
                    // appends "AND (P.CategoryID = '3' OR P.CategoryID = '7')" after the type
                    // filter, while a single ID "5" appends " AND P.CategoryID = '5'".
                    if (_categoryID.contains("#")) {
                        String[] categoryIDS = _categoryID.split("#");
                        for (int i = 0; i < categoryIDS.length; i++) {
                            if (i == 0) {
                                searchClause += "AND (P.CategoryID = '" + categoryIDS[i] + "'";
                            } else {
                                searchClause += " OR P.CategoryID = '" + categoryIDS[i] + "'";
                            }
                        }
                        searchClause += ")";
                    } else {
                        searchClause += " AND P.CategoryID = '" + _categoryID + "'";
                    }
                }
            }

            queryString.append(searchClause);

            // Only in the target-only allocation shape are rows grouped on the concatenated
            // variant and product codes. Example: VariantCode V1 and ProductCode P9 group under
            // V1P9.
            if(this._fromBinLocationID == null && this._toBinLocationID != null){
                queryString.append("GROUP BY (S.VariantCode || S.ProductCode)");
            }

            // sortBy already holds a full ORDER BY clause from the mapping above.
            queryString.append(sortBy);

            // Paging is optional: zero or negative values leave the clause out. Example: limit 20
            // and offset 40 append " LIMIT 20 OFFSET 40", fetching rows 41 to 60.
            if (this._limit > 0) {
                queryString.append(" LIMIT ");
                queryString.append(this._limit);
            }

            if (this._offset > 0) {
                queryString.append(" OFFSET ");
                queryString.append(this._offset);
            }

            // executeSQL maps the rows into VU_INV_ProductForBilling objects; the list is returned
            // without the stock overlay used by the ordinary sales branch.
            products = DBOperations.executeSQL(_activity.get(), queryString.toString(), VU_INV_ProductForBilling.class, null);

            return products;
        } else if (JustBillingApplication.getJbContext().isGasStation()) {
            //GET JBG products
            String searchClause = "";
            // Gas station products: search on code or name with a leading AND, plus
            // _maxReedemAmount; no sort, category, limit or offset is passed.
            if (!TextUtils.isEmpty(searchString)) {
                searchClause = " AND (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
            }
            return BL_SAL_Management.getJBGProductForBilling(_activity.get(), true, _maxReedemAmount, searchClause, null);
        } else {
            // Ordinary sales: the search condition is folded into _filterCondition, joined with
            // AND when a condition already exists. Example: filter "CategoryID = '2'" with search
            // tea becomes "CategoryID = '2' AND (ProductCode LIKE '%tea%' OR Product LIKE
            // '%tea%')".
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            if (!TextUtils.isEmpty(searchString)) {
                if (TextUtils.isEmpty(_filterCondition)) {
                    _filterCondition = " (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
                } else {
                    _filterCondition += " AND (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
                }
            }
            // Base rows come from the sales query with the sort setting, the
            // "ProductCode,PriceListID" column list and the page window.
            ArrayList<VU_INV_ProductForBilling> products = BL_SAL_Management.getProductsForBilling(_activity.get(), _filterCondition,
                    sortBy, "ProductCode,PriceListID", this._limit, this._offset, null);
            List<String> productCodes = new ArrayList<>();
            // A null or empty list skips the stock lookup and is returned as is.
            if (products != null && !products.isEmpty()) {
                for (int i = 0; i < products.size(); i++) {
                    // Each code is escaped and quoted for an IN list. Example: codes A1 and O'K
                    // give 'A1' and 'O''K', joined as ProductCode IN ('A1','O''K').
                    productCodes.add("'" + escapeSqlLiteral(products.get(i).getProductCode()) + "'");
                }

                String whereClause;
                // Stock is read for exactly the listed codes; only a cloud setup that is also in
                // distribution mode narrows it to the source bin, comparing with IFNULL so a NULL
                // bin counts as an empty string.
                if (JustBillingApplication.getJbContext().isCloud()) {
                    whereClause = "ProductCode IN (" + TextUtils.join(",", productCodes) + ")";
                    if(JustBillingApplication.getJbContext().isDistribution()){
                        whereClause += " AND IFNULL(BinLocationID,'')='"+_fromBinLocationID+"'";
                    }
                }else{
                    whereClause = "ProductCode IN (" + TextUtils.join(",", productCodes) + ")";
                }

                // One stock query covers the whole page instead of one query per product.
                ArrayList<VU_INV_ProductStockInHandBinwse> productsStockInHandBinwise = BL_INV_Management.getProductStockInHandBinwse(whereClause, null);
                if (productsStockInHandBinwise != null && !productsStockInHandBinwise.isEmpty()) {
                    for (int i = 0; i < products.size(); i++) {
                        VU_INV_ProductForBilling product = products.get(i);
                        for (int j = 0; j < productsStockInHandBinwise.size(); j++) {
                            VU_INV_ProductStockInHandBinwse productStockInHandBinwise = productsStockInHandBinwise.get(j);
                            // For each product the first stock row that Cart.isProductCheckValid
                            // accepts for its code and variant supplies StockInHand, and the break
                            // stops at that match. Products with no matching row keep the stock
                            // value from the sales query. Work grows with products times stock
                            // rows.
                            if (Cart.isProductCheckValid(productStockInHandBinwise, product.getProductCode(), product.getVariantCode())) {
                                product.setStockInHand(productStockInHandBinwise.getStockInHand());
                                break;
                            }
                        }
                    }
                }

            }
            // Can be null when the sales query returned null; onPostExecute passes it on
            // unchanged.
            return products;
        }
    }

    /**
     * Runs on the UI thread with the loaded list. setProducts comes before bindBillingGrid so the
     * grid binds against the new data; the dialog is hidden and orientation unlocked only
     * afterwards, so the loading dialog stays up while the grid is rebuilt.
     */
    @Override
    protected void onPostExecute(final ArrayList<VU_INV_ProductForBilling> products) {
        super.onPostExecute(products);
        _activity.get().setProducts(products);
        _activity.get().bindBillingGrid();
        UiHelper.hideLoading(_activity.get(), _loadingDialog);
        UiHelper.unlockScreenOrientation(_activity.get());
    }

    /**
     * Synchronous counterpart of doInBackground that returns the list to the caller and shows no
     * dialog. Search text, filter, category, page window and redeem amount come from the
     * arguments, and the _activity argument shadows the field, but the allocation flag and both
     * bin IDs still come from this instance. Database work runs on the caller's thread.
     */
    public ArrayList<VU_INV_ProductForBilling> getProducts(WeakReference<BillingActivity> _activity, String _filterCondition, BigDecimal _maxReedemAmount, String _categoryID, int _limit, int _offset, String searchString) {
        // Escaped copy of the search argument, used for every LIKE pattern below except the
        // purchase call.
        String searchValue = escapeSqlLiteral(searchString);

        // Mode order matches doInBackground, so the same cart state picks the same branch on both
        // paths.
        if (ObjectHolder.getCart(_activity.get()).isPurchaseInvoiceMode()) {
            String SupplierID = ObjectHolder.getCart(_activity.get()).getSupplierID();
            int purchasePriceListID = ObjectHolder.getCart(_activity.get()).getPurchasePriceListID();
            //Set Product Price LIst to Purchase Module Required Code
            JustBillingApplication.getJbContext().setPriceListCode("STD_PUR_PRICE_LIST");
            // Same price-list fallback as the asynchronous path, including the shared price list
            // code switched just before and the found ID written back to the cart.
            if (purchasePriceListID <= 0) {
                INV_ProductPriceList purPriceList = BL_PUR_Management.getStandardPurchasePriceList(_activity.get(), null);
                if (purPriceList != null) {
                    purchasePriceListID = purPriceList.getPriceListID();
                    ObjectHolder.getCart(_activity.get()).setPurchasePriceListID(purchasePriceListID);
                }
            }

            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            return BL_PUR_Management.getPurchaseProducts(_categoryID, _activity.get(), purchasePriceListID, SupplierID, searchString, null, sortBy, _limit, _offset, null);
        } else if (ObjectHolder.getCart(_activity.get()).getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN)) {
            // Return-invoice branch: the paging arguments are not used here either.
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            String invoiceNo = ObjectHolder.getCart(_activity.get()).getReturnInvoiceNo();
            String searchClause = "";
            if (!TextUtils.isEmpty(searchString)) {
                searchClause = " AND (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
            }
            return BL_SAL_Management.getReturnInvoiceProducts(_activity.get(), invoiceNo, _categoryID, sortBy, searchClause, null);
        } else if (ObjectHolder.getCart(_activity.get()).isRequisitionOrderMode()) {
            // Unit-price sorts become " Product ASC" for requisitions; example: " UnitPrice DESC"
            // in, " Product ASC" out.
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            if (!ValidationHelper.isNullOrEmpty(sortBy)
                    && (sortBy.equals(" UnitPrice ASC")
                    || sortBy.equals(" UnitPrice DESC"))) {
                sortBy = " Product ASC";
            }

            String searchClause = "";
            if (!TextUtils.isEmpty(searchString)) {
                searchClause = " (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
            }
            return BL_PUR_Management.getProductsForRequisitionOrder(_activity.get(), sortBy, _limit, _offset, _categoryID, searchClause, null);
        } else if (ObjectHolder.getCart(_activity.get()).isInventoryAdjustmentMode()) {
            // Reassigning the parameter escapes the category for this call only; the instance
            // field is not touched.
            _categoryID = escapeSqlLiteral(_categoryID);
            // Same sort mapping as the inventory branch above: " UnitPrice ASC" gives " ORDER BY
            // Product ASC", " Product COLLATE NOCASE ASC" gives " ORDER BY Product", anything else
            // " ORDER BY Product DESC".
            String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
            if (!ValidationHelper.isNullOrEmpty(sortBy)
                    && (sortBy.equals(" UnitPrice ASC")
                    || sortBy.equals(" UnitPrice DESC"))) {
                sortBy = " ORDER BY Product ASC";
            } else if (sortBy.equals(" Product COLLATE NOCASE ASC")) {
                sortBy = " ORDER BY Product";
            }else{
                sortBy = " ORDER BY Product DESC";
            }

            String sql;
            String searchClause = "";

            //region Binwise Allocation Parameters
            if(Boolean.TRUE.equals(this.isAllocation)) {
                // The SQL shape is chosen from this.isAllocation and the instance bin IDs rather
                // than any argument, so a task built for one cart state keeps that choice here.
                if (this._fromBinLocationID != null && this._toBinLocationID != null) {
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) \n" +
                            "as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "S.BinLocationID AS BinLocationID," +
                            "'' AS Remarks,\n" +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) \n" +
                            "AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, \n" +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, \n" +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit \n" +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S \n" +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode \n" +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID\n" +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo \n" +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode \n" +
                            "WHERE S.BinLocationID IN ('"+_fromBinLocationID+"')\n" +
                            "AND S.ProductCode IN (SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + this._toBinLocationID + "')";
                } else if (this._fromBinLocationID == null && this._toBinLocationID != null) {
                    // Target-only allocation shape; it is paired with the GROUP BY added further
                    // down, which checks the same instance fields.
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "'' AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4Adjustment AS S " +
                            "INNER JOIN VU_INV_Products4AdjustmentBinWise AS BIN " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.ProductCode IN (SELECT ProductCode FROM INV_ProductBinLocations WHERE BinLocationID='" + this._toBinLocationID + "') AND S.Active='Y'";
                } else if (this._fromBinLocationID != null && this._toBinLocationID == null) {
                    // Source-only allocation shape: active rows of the source bin, with no
                    // target-bin restriction.
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "S.BinLocationID AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.BinLocationID IN ('"+_fromBinLocationID+"') AND S.Active='Y'";
                } else {
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "'' AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4Adjustment AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode";
                }
            }else{
                // Non-allocation shapes depend only on whether the instance has a source bin.
                if (this._fromBinLocationID != null) {
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "S.BinLocationID AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4AdjustmentBinWise AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.BinLocationID IN ('"+_fromBinLocationID+"') AND S.Active='Y'";
                } else {
                    sql = "SELECT S.Product AS Product," +
                            "S.ProductCode AS ProductCode, " +
                            "IFNULL(S.Variant, NULL) AS Variant," +
                            "IFNULL(S.VariantCode, NULL) AS VariantCode, " +
                            "Cast(IFNULL(S.StockinHand, 0) as REAL) AS StockInHand, " +
                            "Cast(0 as REAL) AS Quantity," +
                            "S.ProductManageByCode AS ProductManageByCode," +
                            "'' AS BinLocationID," +
                            "'' AS Remarks," +
                            "(SELECT(CASE WHEN M.AllowFractionalQuantity = 'Y' THEN 'True' ELSE 'False' END) " +
                            "FROM INV_MeasurementUnits M Where M.UnitCode = P.UnitCode) AS AllowFractionalQuantity," +
                            "S.ProductTypeCode AS ProductTypeCode, " +
                            "(CASE WHEN S.AllowNegativeStock = 'Y' THEN 'True' ELSE 'False' END) AS AllowNegativeStock," +
                            "P.CategoryID AS CategoryID, " +
                            "C.Category AS Category, " +
                            "P.UnitCode AS UnitCode, " +
                            "P.Photo AS DocumentID, " +
                            "D.FilePath AS PhotoPath," +
                            "U.Unit AS Unit " +
                            "FROM VU_INV_Products4Adjustment AS S " +
                            "INNER JOIN INV_Products AS P ON P.ProductCode = S.ProductCode " +
                            "INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID " +
                            "LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo " +
                            "INNER JOIN INV_MeasurementUnits AS U ON U.UnitCode = P.UnitCode " +
                            "WHERE S.Active='Y'";
                }
            }
            //endregion

            StringBuilder queryString = new StringBuilder();
            queryString.append(sql);
            // Search and filters follow the same clause order as in doInBackground, using the
            // escaped searchValue and the escaped category copy.
            if (!TextUtils.isEmpty(searchString)) {
                searchClause = " AND (S.ProductCode LIKE '%" + searchValue + "%' OR S.Product LIKE '%" + searchValue + "%' OR S.VariantCode LIKE '%" + searchValue + "%')";
                queryString.append(searchClause);
            }
            searchClause = " AND S.ProductTypeCode NOT IN('F') " + searchClause;
            // Worked example with no search text and category "4#9": the clause becomes " AND
            // S.ProductTypeCode NOT IN('F') AND (P.CategoryID = '4' OR P.CategoryID = '9')".
            if (!ValidationHelper.isNullOrEmpty(_categoryID) && !_categoryID.equals("-1") && !_categoryID.equals("0")) {
                if (ValidationHelper.isNullOrEmpty(searchClause)) {
                    if (_categoryID.contains("#")) {
                        String[] categoryIDS = _categoryID.split("#");
                        for (int i = 0; i < categoryIDS.length; i++) {
                            if (i == 0) {
                                searchClause = "(P.CategoryID = '" + categoryIDS[i] + "'";
                            } else {
                                searchClause += " OR P.CategoryID = '" + categoryIDS[i] + "'";
                            }
                        }
                        searchClause += ")";
                    } else {
                        searchClause = "P.CategoryID = '" + _categoryID + "'";
                    }
                } else {
                    if (_categoryID.contains("#")) {
                        String[] categoryIDS = _categoryID.split("#");
                        for (int i = 0; i < categoryIDS.length; i++) {
                            if (i == 0) {
                                searchClause += "AND (P.CategoryID = '" + categoryIDS[i] + "'";
                            } else {
                                searchClause += " OR P.CategoryID = '" + categoryIDS[i] + "'";
                            }
                        }
                        searchClause += ")";
                    } else {
                        searchClause += " AND P.CategoryID = '" + _categoryID + "'";
                    }
                }
            }

            queryString.append(searchClause);

            // The GROUP BY again follows the instance bin IDs, matching the target-only SQL chosen
            // above.
            if(_fromBinLocationID == null && _toBinLocationID != null){
                queryString.append("GROUP BY (S.VariantCode || S.ProductCode)");
            }

            queryString.append(sortBy);

            // Paging uses the arguments: limit 0 adds no LIMIT and offset 0 adds no OFFSET.
            if (_limit > 0) {
                queryString.append(" LIMIT ");
                queryString.append(_limit);
            }

            if (_offset > 0) {
                queryString.append(" OFFSET ");
                queryString.append(_offset);
            }

            // Rows are mapped straight into VU_INV_ProductForBilling and returned without the
            // stock overlay.
            ArrayList<VU_INV_ProductForBilling> products = DBOperations.executeSQL(_activity.get(), queryString.toString(), VU_INV_ProductForBilling.class, null);

            return products;
        } else {
            // Outside the listed cart modes, the gas station flag on the application context takes
            // precedence over the ordinary sales query.
            if (JustBillingApplication.getJbContext().isGasStation()) {
                //GET JBG products
                String searchClause = "";
                if (!TextUtils.isEmpty(searchString)) {
                    searchClause = " AND (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
                }
                return BL_SAL_Management.getJBGProductForBilling(_activity.get(), true, _maxReedemAmount, searchClause, null);
            } else {
                String sortBy = JustBillingApplication.getJbContext().getBillingGridSortBy();
                // The _filterCondition parameter is extended locally, so the instance field keeps
                // its value on this path.
                if (!TextUtils.isEmpty(searchString)) {
                    if (TextUtils.isEmpty(_filterCondition)) {
                        _filterCondition = " (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
                    } else {
                        _filterCondition += " AND (ProductCode LIKE '%" + searchValue + "%' OR Product LIKE '%" + searchValue + "%')";
                    }
                }
                ArrayList<VU_INV_ProductForBilling> products = BL_SAL_Management.getProductsForBilling(_activity.get(), _filterCondition,
                        sortBy, "ProductCode,PriceListID", _limit, _offset, null);
                List<String> productCodes = new ArrayList<>();
                if (products != null && !products.isEmpty()) {
                    for (int i = 0; i < products.size(); i++) {
                        // Codes are escaped before quoting, so a code containing a quote still
                        // forms a valid IN list entry.
                        productCodes.add("'" + escapeSqlLiteral(products.get(i).getProductCode()) + "'");
                    }

                    String whereClause;
                    // Cloud and distribution together add the source-bin condition using the
                    // instance's _fromBinLocationID, not an argument.
                    if (JustBillingApplication.getJbContext().isCloud()) {
                        whereClause = "ProductCode IN (" + TextUtils.join(",", productCodes) + ")";
                        if(JustBillingApplication.getJbContext().isDistribution()){
                            whereClause += " AND IFNULL(BinLocationID,'')='"+_fromBinLocationID+"'";
                        }
                    }else{
                        whereClause = "ProductCode IN (" + TextUtils.join(",", productCodes) + ")";
                    }

                    ArrayList<VU_INV_ProductStockInHandBinwse> productsStockInHandBinwise = BL_INV_Management.getProductStockInHandBinwse(whereClause, null);
                    if (productsStockInHandBinwise != null && !productsStockInHandBinwise.isEmpty()) {
                        for (int i = 0; i < products.size(); i++) {
                            VU_INV_ProductForBilling product = products.get(i);
                            for (int j = 0; j < productsStockInHandBinwise.size(); j++) {
                                VU_INV_ProductStockInHandBinwse productStockInHandBinwise = productsStockInHandBinwise.get(j);
                                // The first accepted stock row per product wins, as in
                                // doInBackground; unmatched products keep their queried stock.
                                if (Cart.isProductCheckValid(productStockInHandBinwise, product.getProductCode(), product.getVariantCode())) {
                                    product.setStockInHand(productStockInHandBinwise.getStockInHand());
                                    break;
                                }
                            }
                        }
                    }

                }
                // A null or empty list from the sales query is returned unchanged.
                return products;
            }
        }
    }

}
