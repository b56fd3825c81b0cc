/*
 * Purchase-side business logic over the app's SQLite database: it reports purchase totals from the
 * VU_PUR_PurchaseInvoices view, fetches the standard purchase price list, closes a requisition
 * order once none of its lines has a pending quantity, keeps batch and serial stock movements in
 * step with a purchase invoice when it is created or edited, and builds supplier queries. Methods
 * that take a SQLiteDatabase share one ownership rule. A null db means the method opens its own
 * connection and transaction, logs failures and swallows them. A non-null db means it joins the
 * caller's transaction, never commits or ends it, and rethrows errors so the caller can abandon
 * the whole unit of work. Every stock change goes through BL_INV_Management: the batch or serial
 * record is saved first, then updateProductStockDetails books it In or Out against an invoice
 * number and line ID.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_PUR_PendingRequisitionOrderLine;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so no state is shared between calls apart from the
 * database and the application context read through JustBillingApplication.
 */
public class BL_PUR_Management {
    /**
     * Sums NetPayable of non-Hold invoices whose invoice date falls in the inclusive range
     * fromDate..toDate, given as yyyy-MM-dd strings. Any failure is logged, and the method then
     * returns ZERO or whatever value was read before the error.
     */
    public static BigDecimal getTotalPurchase(Context context, String fromDate, String toDate) {
        // Retrieves the purchase total between the given dates.
        BigDecimal totalPurchase = BigDecimal.ZERO;
        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        try {
            // if from and to date is null or empty, use the last seven days up to today
            if (ValidationHelper.isNullOrEmpty(fromDate) || ValidationHelper.isNullOrEmpty(toDate)) {
                // The pattern matches what SQLite's DATE() returns. Because zero-padded yyyy-MM-dd
                // strings sort in the same order as the dates they hold, the string comparison in
                // BETWEEN is chronological.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                Calendar calendar1 = Calendar.getInstance();
                // Going back seven days and keeping both ends inclusive covers eight calendar
                // dates. For example, a run on the 10th gives fromDate the 3rd and toDate the
                // 10th, so the 3rd through the 10th are counted.
                calendar1.add(Calendar.DATE, -7);
                // Both bounds are replaced even when only one of them was empty, so a supplied
                // fromDate is dropped if toDate is missing.
                fromDate = dateFormat.format(calendar1.getTime());
                toDate = dateFormat.format(calendar.getTime());
            }
            // The read runs inside a transaction that the finally block always ends, including
            // when the query throws.
            DBOperations.beginTransaction(db);
            // An aggregate with no GROUP BY returns exactly one row even when no invoice matches,
            // and in that case SUM is NULL. NoOfExpenses is selected but never read.
            String queryPurchase = "SELECT SUM(NetPayable) AS TotalExpense, COUNT(1) AS NoOfExpenses FROM VU_PUR_PurchaseInvoices " +
                    "WHERE DATE(InvoiceDate) BETWEEN ? AND ? " +
                    "AND StatusCode <> 'PUR_PurchaseInvoices.Hold' ";
            Cursor cursor = db.rawQuery(queryPurchase, new String[]{fromDate, toDate});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The aggregate yields a single row, so this loop body runs once. If there
                    // were more rows, the last one would win.
                    do {
                        // getColumnIndex returns -1 for an unknown column, and the guard then
                        // leaves the total at ZERO.
                        int columnIndex = cursor.getColumnIndex("TotalExpense");
                        if (columnIndex >= 0) {
                            // BigDecimal.valueOf goes through the double's decimal string form, so
                            // the total carries only double precision.
                            totalPurchase = BigDecimal.valueOf(cursor.getDouble(columnIndex));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // This line is reached only when nothing above threw. Otherwise the finally block ends
            // the transaction without it being marked successful.
            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            // The exception is not propagated, so callers cannot tell a failed read from a genuine
            // total.
            LogHelper.writeLog(ex, null);
        } finally {
            DBOperations.endTransaction(db);
        }
        return totalPurchase;
    }

    /**
     * Overload with no date filter and no status filter. It sums TotalPaid rather than NetPayable
     * over every invoice, Hold invoices included, so its figure differs from the dated overload's
     * even for the same invoices.
     */
    public static BigDecimal getTotalPurchase(Context context) {
        // Retrieves the total paid amount of all purchase invoices.
        BigDecimal totalPurchase = BigDecimal.ZERO;
        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
        try {
            // Same transaction bracketing and error handling as the dated overload: a failure is
            // logged and leaves the result at ZERO.
            DBOperations.beginTransaction(db);
            // A single aggregate row comes back, and TotalExpense in it is NULL when the view has
            // no rows.
            String querySales = "SELECT SUM(TotalPaid) AS TotalExpense, COUNT(1) AS NoOfExpenses FROM VU_PUR_PurchaseInvoices";
            Cursor cursor = db.rawQuery(querySales, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        int columnIndex = cursor.getColumnIndex("TotalExpense");
                        if (columnIndex >= 0) {
                            totalPurchase = BigDecimal.valueOf(cursor.getDouble(columnIndex));
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            DBOperations.endTransaction(db);
        }
        return totalPurchase;
    }

    /**
     * Looks up INV_ProductPriceLists rows whose PriceListCode is STD_PUR_PRICE_LIST and returns
     * the first, or null when none match. With a null db, errors are logged and null is returned.
     * With a caller's db, errors are logged and rethrown.
     */
    public static INV_ProductPriceList getStandardPurchasePriceList(Context context, SQLiteDatabase db) {
        // Retrieves the standard purchase price list.
        ArrayList<INV_ProductPriceList> productPriceLists;
        try {
            // Ownership is captured before db is reassigned, so the catch and finally blocks still
            // know whether this method opened the transaction.
            boolean isLocalDB = db == null;
            productPriceLists = null;
            try {
                if (isLocalDB) {
                    db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                }
                // The code is a fixed literal, so no escaping is involved. If several rows share
                // it, only the first one that getData returns is used.
                String where = "PriceListCode='STD_PUR_PRICE_LIST'";
                productPriceLists = DBOperations.getData(context, "INV_ProductPriceLists", null, where, null,
                        null, INV_ProductPriceList.class, db);
                if (isLocalDB) {
                    // The transaction is committed only when this method owns it. A
                    // caller-supplied transaction is left for the caller to finish.
                    DBOperations.setTransactionSuccessful(db);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // Rethrowing when the transaction belongs to the caller lets the caller roll back
                // everything it did in that transaction.
                if (!isLocalDB) throw ex;
            } finally {
                // Checking db for null as well means that, if obtaining the connection failed,
                // there is no transaction to end.
                if (isLocalDB && db != null) {
                    DBOperations.endTransaction(db);
                }
            }
            // Null-safe selection: a null result or an empty list both give null.
            return productPriceLists != null && !productPriceLists.isEmpty() ? productPriceLists.get(0) : null;
        } catch (Throwable thrown) {
            // The outer catch passes every Throwable to rethrow$ and throws what it returns, which
            // is how the checked Exception rethrown above leaves a method that declares no throws
            // clause.
            throw rethrow$(thrown);
        }
    }

    /**
     * Reads PendingQuantity for every row of the pending-lines view that belongs to the order. The
     * order is set to COMPLETED only if none of those rows is above zero. An empty result counts
     * as completed, and the update then matches whatever rows carry that order number, possibly
     * none.
     */
    public static void updateRequisitionOrderStatus(Context context, String requisitionOrderNo) {
        // Marks the requisition order as completed when no line has a pending quantity left.
        ArrayList<VU_PUR_PendingRequisitionOrderLine> lines = DBOperations.getData(context,
                "VU_PUR_PendingRequisitionOrderLines", "PendingQuantity",
                "RequisitionOrderNo = " + DatabaseUtils.sqlEscapeString(requisitionOrderNo), null, null,
                VU_PUR_PendingRequisitionOrderLine.class, null);
        // Starts as true and only ever flips to false. There is no early exit, so every line is
        // scanned. For example, pending quantities 0, 0 and 2 leave it false. Zero or negative
        // values count as done.
        boolean isRequisitionOrdCompleted = true;
        for (VU_PUR_PendingRequisitionOrderLine line : lines) {
            if (line.getPendingQuantity() > 0) isRequisitionOrdCompleted = false;
        }
        if (isRequisitionOrdCompleted) {
            // Only the columns in this map are written. All other columns of the requisition order
            // keep their values.
            Map<String, Object> requisitionOrderModel = new HashMap<>();
            requisitionOrderModel.put("StatusCode", StatusProvider.PurchaseRequisitionOrderHeaderStatusCode.COMPLETED.getValue());
            requisitionOrderModel.put("ModifiedFrom", "A");
            // sqlEscapeString quotes the order number and doubles any quote inside it. SQLite
            // matches column names without regard to case, so RequisitionOrderNO names the same
            // column as RequisitionOrderNo.
            DBOperations.updateDataForSync(context, "PUR_RequisitionOrders", requisitionOrderModel,
                    "RequisitionOrderNO = " + DatabaseUtils.sqlEscapeString(requisitionOrderNo), null);
        }
    }

    /**
     * Brings stock bookings in line with a purchase invoice. For a new invoice, every batch and
     * serial in the cart is booked In against the invoice line with the same product and variant.
     * For an edit, and only in cloud mode, old and new lines are compared: lines new by ID are
     * booked In, kept lines have their recorded batches and serials diffed against the cart, and
     * dropped lines have everything recorded under them booked Out.
     */
    private static void updatePurchaseInventoryStockDetails(Context context, boolean isEdit,
                                                            ArrayList<PUR_PurchaseInvoiceLine> purchaseInvoiceLineList,
                                                            ArrayList<PUR_PurchaseInvoiceLine> oldPurchaseInvoiceLineList,
                                                            Cart cart, String editRequisitionOrderNo, SQLiteDatabase db) {
        // Updates inventory stock details when a purchase invoice is created or edited.
        try {
            // Same ownership rule as the price-list lookup. With a null db, this method opens,
            // commits and ends its own transaction. Otherwise all writes join the caller's
            // transaction, and any error is rethrown so the caller can roll back.
            boolean isLocalDB = db == null;
            try {
                if (isLocalDB) {
                    db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                }
                // Creation path: the cart alone decides what goes into stock, and
                // oldPurchaseInvoiceLineList is not read.
                if (!isEdit) {
                    // Access INV ProductSerialNo and BatchNo from cart
                    ArrayList<VU_INV_ProductSerialNo> serialNoList = cart.getAllSerialNos();
                    ArrayList<VU_INV_ProductBatchNo> batchNoList = cart.getAllBatchNos();
                    if (!serialNoList.isEmpty()) {
                        for (VU_INV_ProductSerialNo serialNo : serialNoList) {
                            // Each serial number stands for one unit, so its quantity is forced to
                            // 1 before it is booked.
                            serialNo.setQuantity(1);
                            // The serial is attached to the invoice line looked up by product and
                            // variant code. When no line is found, the serial is neither saved nor
                            // booked.
                            PUR_PurchaseInvoiceLine line = getPurchaseInvoiceLine(purchaseInvoiceLineList, serialNo.getProductCode(), serialNo.getVariantCode());
                            if (line != null) {
                                // The serial record is saved before the stock movement that refers
                                // to it is written.
                                BL_INV_Management.checkAndSaveSerialData(context, serialNo, db);
                                // call to updating method
                                BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE, line.getPurchaseInvoiceNo(),
                                        line.getPurchaseInvoiceLineID(), Enumerators.StockInOut.In, serialNo, null, db);
                            }
                        }
                    }
                    if (!batchNoList.isEmpty()) {
                        for (VU_INV_ProductBatchNo batchNo : batchNoList) {
                            // Unlike serials, a batch keeps its own quantity and is booked In as
                            // it stands.
                            PUR_PurchaseInvoiceLine line = getPurchaseInvoiceLine(purchaseInvoiceLineList, batchNo.getProductCode(), batchNo.getVariantCode());
                            if (line != null) {
                                BL_INV_Management.checkAndSaveBatchData(context, batchNo, db);
                                // call to updating method
                                BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                        line.getPurchaseInvoiceNo(), line.getPurchaseInvoiceLineID(), Enumerators.StockInOut.In, null,
                                        batchNo, db);
                            }
                        }
                    }
                } else {
                    // Outside cloud mode an edit changes no stock here, and the branch ends
                    // without writing anything.
                    if (JustBillingApplication.getJbContext().isCloud()) {
                        ArrayList<String> newlyAddedPurchaseInvoiceLineID = new ArrayList<>();
                        ArrayList<String> existingPurchaseInvoiceLineID = new ArrayList<>();
                        ArrayList<String> deletedOldPurchaseInvoiceLineID = new ArrayList<>();
                        // Old lines are sorted into two groups by product and variant: kept, when
                        // the new list still holds a line for that pair, or deleted otherwise. The
                        // line IDs recorded in both groups come from the old lines.
                        for (PUR_PurchaseInvoiceLine oldPINLine : oldPurchaseInvoiceLineList) {
                            PUR_PurchaseInvoiceLine newPIVLine = getPurchaseInvoiceLine(purchaseInvoiceLineList, oldPINLine.getProductCode(),
                                    oldPINLine.getVariantCode());
                            if (newPIVLine != null)
                                existingPurchaseInvoiceLineID.add(oldPINLine.getPurchaseInvoiceLineID());
                            else
                                deletedOldPurchaseInvoiceLineID.add(oldPINLine.getPurchaseInvoiceLineID());
                        }
                        // Added lines are chosen differently, by line ID. A new line counts as
                        // added when isInvoiceLineExists finds no old line with its ID.
                        for (PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLineList) {
                            if (!isInvoiceLineExists(oldPurchaseInvoiceLineList, purchaseInvoiceLine.getPurchaseInvoiceLineID())) {
                                newlyAddedPurchaseInvoiceLineID.add(purchaseInvoiceLine.getPurchaseInvoiceLineID());
                            }
                        }
                        if (!newlyAddedPurchaseInvoiceLineID.isEmpty()) {
                            ArrayList<PUR_PurchaseInvoiceLine> pinList = new ArrayList<>();
                            for (String newlyAddPINLID : newlyAddedPurchaseInvoiceLineID) {
                                // Each added ID is resolved back to its line in the new list, so
                                // stock is booked under the new line's invoice number and ID.
                                PUR_PurchaseInvoiceLine line = getNewLine(purchaseInvoiceLineList, newlyAddPINLID);
                                pinList.add(line);
                            }
                            for (PUR_PurchaseInvoiceLine pinLine : pinList) {
                                // The cart item for the line's product and variant supplies the
                                // selected batches and serials. Each one is saved and then booked
                                // In in full.
                                ArrayList<VU_INV_ProductBatchNo> selectedBatchNoList = cart.getCartItem(pinLine.getProductCode(), pinLine.getVariantCode()).getSelectedBatchNos();
                                ArrayList<VU_INV_ProductSerialNo> selectedSerialNoList = cart.getCartItem(pinLine.getProductCode(), pinLine.getVariantCode()).getSelectedSerialNos();
                                if (!selectedBatchNoList.isEmpty()) {
                                    for (VU_INV_ProductBatchNo batchNo : selectedBatchNoList) {
                                        BL_INV_Management.checkAndSaveBatchData(context, batchNo, db);
                                        // call to updating method
                                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.In,
                                                null, batchNo, db);
                                    }
                                }
                                if (!selectedSerialNoList.isEmpty()) {
                                    for (VU_INV_ProductSerialNo serialNo : selectedSerialNoList) {
                                        BL_INV_Management.checkAndSaveSerialData(context, serialNo, db);
                                        // call to updating method
                                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.In,
                                                serialNo, null, db);
                                    }
                                }
                            }
                        }
                        if (!existingPurchaseInvoiceLineID.isEmpty()) {
                            ArrayList<PUR_PurchaseInvoiceLine> pinList = new ArrayList<>();
                            for (String existingPINLID : existingPurchaseInvoiceLineID) {
                                // Kept IDs are resolved against the old list, so the diff below
                                // reads and writes stock under the old line's invoice number and
                                // line ID.
                                PUR_PurchaseInvoiceLine line = getEditLine(oldPurchaseInvoiceLineList, existingPINLID);
                                pinList.add(line);
                            }
                            for (PUR_PurchaseInvoiceLine pinLine : pinList) {
                                ArrayList<VU_INV_ProductBatchNo> selectedBatchNoList = cart.getCartItem(pinLine.getProductCode(), pinLine.getVariantCode()).getSelectedBatchNos();
                                ArrayList<VU_INV_ProductSerialNo> selectedSerialList = cart.getCartItem(pinLine.getProductCode(), pinLine.getVariantCode()).getSelectedSerialNos();
                                // Every selected serial and batch is saved before the diff, so
                                // records that appear only in the cart exist before they are
                                // booked In.
                                for (VU_INV_ProductSerialNo serialNo : selectedSerialList)
                                    BL_INV_Management.checkAndSaveSerialData(context, serialNo, db);
                                for (VU_INV_ProductBatchNo batchNo : selectedBatchNoList)
                                    BL_INV_Management.checkAndSaveBatchData(context, batchNo, db);
                                // These lists hold what stock currently records for this line.
                                // They form the baseline that the cart selection is compared
                                // against.
                                ArrayList<VU_INV_ProductBatchNo> dbBatchNoList = BL_INV_Management.
                                        getBatchSerialData(context, VU_INV_ProductBatchNo.class, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), true, db);
                                ArrayList<VU_INV_ProductSerialNo> dbSerialNoList = BL_INV_Management.
                                        getBatchSerialData(context, VU_INV_ProductSerialNo.class, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), true, db);
                                // Out the differences
                                for (VU_INV_ProductSerialNo dbSerialNo : dbSerialNoList) {
                                    // A serial recorded in stock but no longer selected in the
                                    // cart is booked Out.
                                    boolean isExists = BL_INV_Management.isSerialExists(dbSerialNo.getSerialID(), selectedSerialList);
                                    if (!isExists) {
                                        BL_INV_Management.checkAndSaveSerialData(context, dbSerialNo, db);
                                        // call to updating method
                                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out,
                                                dbSerialNo, null, db);
                                    }
                                }
                                // Retrieve and store absent serial from cart to stocks
                                for (VU_INV_ProductSerialNo serialNo : selectedSerialList) {
                                    // A selected serial that stock has not recorded is booked In.
                                    // Serials in both lists are left alone. For example, recorded
                                    // {S1, S2} against selected {S2, S3} gives S1 Out and S3 In,
                                    // with S2 untouched.
                                    boolean isExists = BL_INV_Management.isSerialExists(serialNo.getSerialID(), dbSerialNoList);
                                    if (!isExists) {
                                        BL_INV_Management.checkAndSaveSerialData(context, serialNo, db);
                                        // call to updating method
                                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.In,
                                                serialNo, null, db);
                                    }
                                }
                                // Out and check for differences
                                for (VU_INV_ProductBatchNo dbBatchNo : dbBatchNoList) {
                                    // Out all the existing items if not found in cart
                                    boolean isExists = BL_INV_Management.isBatchExists(selectedBatchNoList, dbBatchNo.getBatchID());
                                    // For a batch in both lists, the recorded quantity (editQty)
                                    // is compared with the cart's lot size. Despite its name,
                                    // dbQty holds the cart's lot size.
                                    if (isExists) {
                                        double editQty = dbBatchNo.getQuantity();
                                        VU_INV_ProductBatchNo cartBatchNo = BL_INV_Management.getProductBatchView(selectedBatchNoList, dbBatchNo.getBatchID());
                                        double dbQty = cartBatchNo.getLotSize();
                                        BL_INV_Management.checkAndSaveBatchData(context, cartBatchNo, db);
                                        // A changed quantity is handled by reversing the old
                                        // amount and booking the new one. For example, recorded 10
                                        // against cart 12 books Out 10 and then In 12, a net of
                                        // +2. Equal quantities write nothing.
                                        if (editQty != dbQty) {
                                            // Before the Out call the lot size temporarily carries
                                            // the recorded quantity. The next setLotSize restores
                                            // the cart value, so the cart object ends unchanged.
                                            cartBatchNo.setLotSize(editQty);
                                            // call to updating method
                                            BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                    pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out,
                                                    null, cartBatchNo, db);
                                            // Add the stock
                                            cartBatchNo.setLotSize(dbQty);
                                            // call to updating method
                                            BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                    pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.In,
                                                    null, cartBatchNo, db);
                                        }
                                    } else {
                                        // Use the recorded quantity as the lot size so the whole quantity goes out of stock
                                        dbBatchNo.setLotSize(dbBatchNo.getQuantity());
                                        // call to updating method
                                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out,
                                                null, dbBatchNo, db);
                                    }
                                }
                                // Retrieve and store absent items
                                for (VU_INV_ProductBatchNo batchNo : selectedBatchNoList) {
                                    // A batch selected in the cart but absent from the recorded
                                    // list is new to this line and is booked In at its own lot
                                    // size.
                                    boolean isExists = BL_INV_Management.isBatchExists(dbBatchNoList, batchNo.getBatchID());
                                    if (!isExists) {
                                        BL_INV_Management.checkAndSaveBatchData(context, batchNo, db);
                                        // call to updating method
                                        BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                                pinLine.getPurchaseInvoiceNo(), pinLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.In,
                                                null, batchNo, db);
                                    }
                                }
                            }
                        }
                        // For a dropped line, its recorded batches and serials are fetched by the
                        // cart's invoice number and the old line ID, and all of them are reversed.
                        for (String deletedPINLID : deletedOldPurchaseInvoiceLineID) {
                            ArrayList<VU_INV_ProductBatchNo> batchNoList = BL_INV_Management.getBatchSerialData(context, VU_INV_ProductBatchNo.class,
                                    Enumerators.TransactionType.PURCHASE_INVOICE, cart.getPurchaseInvoiceNo(), deletedPINLID, true, db);
                            ArrayList<VU_INV_ProductSerialNo> serialNoList = BL_INV_Management.getBatchSerialData(context, VU_INV_ProductSerialNo.class,
                                    Enumerators.TransactionType.PURCHASE_INVOICE, cart.getPurchaseInvoiceNo(), deletedPINLID, true, db);
                            for (VU_INV_ProductBatchNo batchNo : batchNoList) {
                                // The old line matched by product and variant supplies the invoice
                                // number and line ID for the reversal. A record without a matching
                                // old line is skipped.
                                PUR_PurchaseInvoiceLine line = getPurchaseInvoiceLine(oldPurchaseInvoiceLineList, batchNo.getProductCode(), batchNo.getVariantCode());
                                if (line != null) {
                                    // Setting the lot size to the recorded quantity makes the
                                    // whole recorded amount leave stock.
                                    batchNo.setLotSize(batchNo.getQuantity());
                                    // call to updating method
                                    BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                            line.getPurchaseInvoiceNo(), line.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out,
                                            null, batchNo, db);
                                }
                            }
                            for (VU_INV_ProductSerialNo serialNo : serialNoList) {
                                PUR_PurchaseInvoiceLine line = getPurchaseInvoiceLine(oldPurchaseInvoiceLineList, serialNo.getProductCode(), serialNo.getVariantCode());
                                if (line != null) {
                                    // call to updating method
                                    BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.PURCHASE_INVOICE,
                                            line.getPurchaseInvoiceNo(), line.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out,
                                            serialNo, null, db);
                                }
                            }
                        }
                    }
                }

                // Commit happens only when this method owns the transaction, after every In and
                // Out above has succeeded.
                if (isLocalDB) {
                    DBOperations.setTransactionSuccessful(db);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // When running in a caller's transaction, the exception is rethrown so that none
                // of the partial stock movements become permanent.
                if (!isLocalDB) throw ex;
            } finally {
                if (isLocalDB && db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Builds SELECT * FROM PUR_Suppliers with an optional WHERE and an optional ORDER BY. The
     * where argument is a raw SQL fragment inserted verbatim, and the sort column comes from the
     * application context's supplier sort setting. An empty value drops its clause. With both
     * empty the SQL is just the bare select followed by two spaces, which SQLite accepts.
     */
    public static ArrayList<PUR_Supplier> getSuppliers(String where, SQLiteDatabase db) {
        // Retrieves suppliers.
        String sql = String.format("SELECT * FROM PUR_Suppliers %s %s",
                ValidationHelper.isNullOrEmpty(where) ? "" : String.format(" WHERE %s", where),
                ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getSupplierSortBy()) ? "" : String.format(" ORDER BY %s", JustBillingApplication.getJbContext().getSupplierSortBy()));
        // The finished SQL and the caller's db are handed to BL_Common.getList, which maps the
        // rows to PUR_Supplier objects.
        return BL_Common.getList(sql, PUR_Supplier.class, db);
    }

    /**
     * Fetches one supplier where the named column equals the value. Only the value is escaped: for
     * example, A'B becomes 'A''B'. columnName is inserted as written, so it has to be a bare
     * column identifier.
     */
    public static PUR_Supplier getSupplier(String columnName, String columnValue, SQLiteDatabase db) {
        // Retrieves supplier details by column value.
        String sql = String.format("SELECT * FROM PUR_Suppliers WHERE %s = %s", columnName, DatabaseUtils.sqlEscapeString(columnValue));
        // The caller's db is passed straight through, so this lookup runs inside whatever
        // transaction the caller holds.
        return BL_Common.getData(sql, PUR_Supplier.class, db);
    }

}
