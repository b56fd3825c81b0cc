/*
 * Serves the purchasing screens with read-only lookups over the local SQLite store: goods received
 * notes, requisition orders, transfer-outs, suppliers and purchase invoices. Most methods build a
 * WHERE clause, quote every caller value through sqlLiteral, and hand that clause to
 * DBOperations.getData together with a view name and an ORM class, then cast the result to a typed
 * list. Each method catches its own exceptions, logs them through LogHelper, and returns a
 * fallback (null list, false, 0 or empty string) instead of throwing. The one exception is
 * isRequisitionOrderExists, which passes errors back when the caller owns the database. The two
 * supplier counts run their read inside a transaction they begin and end themselves, and a few
 * private helpers search in-memory invoice line lists by ID or product code.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_PendingRequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_PendingTransferOutLines;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stateless holder of static query methods; it keeps no fields, so calls share nothing but the
 * database reached through the Context.
 */
public class BL_PUR_Management {

    /*******************************Goods Received Manager**************************************/
    public static ArrayList<VU_PUR_PurchaseGoodsReceivedLines> getPurchaseGoodsReceivedLines(Context context, String gRNNo) {
        // Collects every line of one goods received note, matched on the GRN column; the catch
        // resets the list, so a failed query always returns null.
        ArrayList<VU_PUR_PurchaseGoodsReceivedLines> _lines = null;

        try {

            // The GRN number is quoted by sqlLiteral, so a value such as AB'1 becomes 'AB''1' and
            // cannot end the literal early.
            _lines = (ArrayList<VU_PUR_PurchaseGoodsReceivedLines>) DBOperations.getData(context, "VU_PUR_PurchaseGoodsReceivedLines", null, "GRN = " + sqlLiteral(gRNNo), null, null, VU_PUR_PurchaseGoodsReceivedLines.class, null);


        }
        catch (Exception ex){LogHelper.writeLog(ex,null); _lines = null;}

        return  _lines;
    }


    /**
     * Passes filterCondition and orderBy into the query unquoted, so callers must build them from
     * already quoted values; limit and offset page the result, and a failed query leaves the list
     * null.
     */
    public static ArrayList<VU_PUR_PurchaseGoodsReceived> getPurchaseGoodsReceivedList(Context context,String filterCondition,String orderBy,int limit,int offset) {
        ArrayList<VU_PUR_PurchaseGoodsReceived> list = null;
        try {
            list = (ArrayList<VU_PUR_PurchaseGoodsReceived>) DBOperations.getData(context,"VU_PUR_PurchaseGoodsReceived",null,filterCondition,orderBy,null,limit,offset,VU_PUR_PurchaseGoodsReceived.class, null);
         }//end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return list;
    }

    //Manage Requisition
    public static boolean isRequisitionOrderExists(Context context,StatusProvider.PurchaseRequisitionOrderHeaderStatusCode statusCode, String userOrgBranchID, SQLiteDatabase database){

        // Answers whether any requisition order for the branch has the given status. With a null
        // database it opens the writable database and runs the query inside its own transaction;
        // with a caller's database it joins whatever transaction that caller holds and leaves
        // begin and end to them.
        try {

            boolean isExists = false;

            SQLiteDatabase db = null;

            try {

                // Ownership is decided once here, and the same database == null test guards the
                // commit and endTransaction below, so a caller's transaction is never committed or
                // ended by this method.
                if (database == null) {
                    db = DBManagement.getInstance(context).getWritableDatabase();
                    DBOperations.beginTransaction(db);
                } else {
                    db = database;
                }

                // The status comes from an enum value and is quoted by hand, while the branch ID
                // goes through sqlLiteral.
                String sql = "SELECT * FROM PUR_RequisitionOrders WHERE StatusCode = '" + statusCode.getValue() + "' AND UserOrgBranchID = " + sqlLiteral(userOrgBranchID);

                // The boolean comes straight from DBOperations.executeScalar for this SELECT.
                isExists = DBOperations.executeScalar(context, sql, db);

                if (database == null) {
                    // Marked successful only after the query returned, so a thrown query leaves
                    // the own transaction to be ended without success.
                    DBOperations.setTransactionSuccessful(db);
                }
            }// end try
            catch (Exception ex) {
                // With an own database the error is only logged and isExists stays false, so a
                // failed lookup reads as no match.
                LogHelper.writeLog(ex, null);

                // a caller-owned database gets the error back
                if (database != null) {
                    throw ex;
                }

            }// end catch
            finally {
                // The db != null test covers a failure inside getWritableDatabase, where db was
                // never assigned and no transaction was begun.
                if (database == null && db != null) {
                    DBOperations.endTransaction(db);
                }
            }//end finally


            return isExists;

        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }

    }



    /**
     * Loads the still pending lines of one transfer-out. The bin location narrows the match only
     * when it is given and the application runs in cloud mode; IFNULL lets a line with no bin
     * compare as ''.
     */
    public static ArrayList<VU_PUR_PendingTransferOutLines> getPendingTransferOutLines(Context context, String transferOutNo, String binLocationID) {
        ArrayList<VU_PUR_PendingTransferOutLines> _pendingTransferOutLines = null;

        String filterCondition = "TransferOrderNo = " + sqlLiteral(transferOutNo);
        if (!ValidationHelper.isNullOrEmpty(binLocationID) && JustBillingApplication.getJbContext().isCloud())
            filterCondition += " AND IFNULL(BinLocationID,'')=" + sqlLiteral(binLocationID);
        try {
            // With an empty transfer number the built filter is ignored and every row of
            // VU_PUR_TransferOutLines is read instead, mapped onto the pending-line class.
            if (!ValidationHelper.isNullOrEmpty(transferOutNo))
                _pendingTransferOutLines = (ArrayList<VU_PUR_PendingTransferOutLines>) DBOperations.getData(context,"VU_PUR_PendingTransferOutLines", null, filterCondition, null, null, VU_PUR_PendingTransferOutLines.class, null);
            else
                _pendingTransferOutLines = (ArrayList<VU_PUR_PendingTransferOutLines>) DBOperations.getData(context,"VU_PUR_TransferOutLines", null, null, null, null, VU_PUR_PendingTransferOutLines.class, null);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return _pendingTransferOutLines;
    }
    /**
     * True only when at least one sales invoice row carries this requisition number; a null or
     * empty result, or an exception, all give false.
     */
    public static boolean checkInvoiceExistsAgainstRequisition(Context context,String requisitionOrderNo){
        boolean isInvoiceExists = false;
        ArrayList<VU_SAL_SalesInvoice>  _invoiceList = null;
        try {
            _invoiceList = (ArrayList<VU_SAL_SalesInvoice>)DBOperations.getData(context,"VU_SAL_SalesInvoices",null,"RequisitionOrderNo = "+sqlLiteral(requisitionOrderNo),null,null,VU_SAL_SalesInvoice.class,null);
            if(_invoiceList != null && !_invoiceList.isEmpty())
                isInvoiceExists = true;
        }// end try
        catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }
        return isInvoiceExists;
    }
    /**
     * Pages the requisition order history with caller-built filter and order text, reading only
     * the listed columns into VU_PUR_RequisitionOrder.
     */
    public static ArrayList<VU_PUR_RequisitionOrder> getRequisitionOrderDetails(Context context, String filterCondition, String orderBy, int _limit, int _offset) {
        ArrayList<VU_PUR_RequisitionOrder> _ReqOrders = null;

        try {

            _ReqOrders = (ArrayList<VU_PUR_RequisitionOrder>) DBOperations.getData(context, "VU_PUR_RequisitionOrderHistory", "RequisitionOrderNo,RequisitionOrderDate,Status,StatusCode,ShipOrgBranchID,UserOrgBranchID,RequisitionOrderDate", filterCondition, orderBy, null, _limit, _offset, VU_PUR_RequisitionOrder.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return _ReqOrders;
    }

    /**
     * Same paging as the overload above, plus a date range and an optional branch that are
     * prepended to the caller's filter; BranchName is read as well.
     */
    public static ArrayList<VU_PUR_RequisitionOrder> getRequisitionOrderDetails(Context context, String filterCondition, String orderBy, int _limit, int _offset,String fromDate,String toDate,String branch) {
        ArrayList<VU_PUR_RequisitionOrder> _ReqOrders = null;

        try {

            String Branch = "";
            if(!ValidationHelper.isNullOrEmpty(branch)) Branch = " UserOrgBranchID"+" = "+sqlLiteral(branch);
            // Example: branch B1, dates F and T, and filter StatusCode='X' give UserOrgBranchID =
            // 'B1' AND date(RequisitionOrderDate) BETWEEN 'F' AND 'T' AND StatusCode='X'; with no
            // branch the clause starts at the date test.
            if(ValidationHelper.isNullOrEmpty(Branch)) Branch += " date(RequisitionOrderDate)"+" BETWEEN "+sqlLiteral(fromDate)+" AND "+sqlLiteral(toDate);
            else  Branch += " AND date(RequisitionOrderDate)"+" BETWEEN "+sqlLiteral(fromDate)+" AND "+sqlLiteral(toDate);
            if(ValidationHelper.isNullOrEmpty(filterCondition)) filterCondition = Branch;
            else filterCondition = Branch+" AND "+filterCondition;

            _ReqOrders = (ArrayList<VU_PUR_RequisitionOrder>) DBOperations.getData(context, "VU_PUR_RequisitionOrderHistory", "RequisitionOrderNo,RequisitionOrderDate,Status,StatusCode,ShipOrgBranchID,UserOrgBranchID,RequisitionOrderDate,BranchName", filterCondition, orderBy, null, _limit, _offset, VU_PUR_RequisitionOrder.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return _ReqOrders;
    }

    /**
     * Counts the rows that the date-and-branch overload of getRequisitionOrderDetails would page
     * through, building the same WHERE clause so a list and its total agree; returns 0 when the
     * query throws.
     */
    public static int getRequisitionOrderListCount(Context context, String filterCondition,String fromDate,String toDate,String branch) {

        int _requisitionOrders = 0;


        try {
            String Branch = "";
            if(!ValidationHelper.isNullOrEmpty(branch)) Branch = " UserOrgBranchID"+" = "+sqlLiteral(branch);
            if(ValidationHelper.isNullOrEmpty(Branch)) Branch += " date(RequisitionOrderDate)"+" BETWEEN "+sqlLiteral(fromDate)+" AND "+sqlLiteral(toDate);
            else  Branch += " AND date(RequisitionOrderDate)"+" BETWEEN "+sqlLiteral(fromDate)+" AND "+sqlLiteral(toDate);
            if(ValidationHelper.isNullOrEmpty(filterCondition)) filterCondition = Branch;
            else filterCondition = Branch+" AND "+filterCondition;
            String sql = "SELECT COUNT(1) FROM VU_PUR_RequisitionOrderHistory WHERE " + filterCondition;
            // The scalar comes back as text and is turned into an int by ValueFormatter.
            _requisitionOrders = ValueFormatter.convertToInt(DBOperations.getExecuteScalar(context, sql, null));

        }// end try
        catch (Exception ex) {

            LogHelper.writeLog(ex, null);

        }//end catch

        return _requisitionOrders;

    }


    /**
     * Requests only the WebRequisitionOrderNo column from the PUR_RequisitionOrders table for one
     * local requisition number.
     */
    public static ArrayList<PUR_RequisitionOrder> getRequisitionOrderDetails(Context context, String rquisitionOrderNo) {
        ArrayList<PUR_RequisitionOrder> _ReqOrders = null;

        try {

            _ReqOrders = (ArrayList<PUR_RequisitionOrder>) DBOperations.getData(context, "PUR_RequisitionOrders", "WebRequisitionOrderNo", "RequisitionOrderNo = " + sqlLiteral(rquisitionOrderNo), null, null, PUR_RequisitionOrder.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return _ReqOrders;
    }


    /**
     * Fetches suppliers whose SupplierID equals the given value, with all columns; null when the
     * query throws.
     */
    public static ArrayList<PUR_Supplier> getSuppliersAgainstSupplierID(Context context, String supplierID) {
        ArrayList<PUR_Supplier> _Suppliers = null;

        try {

            _Suppliers = (ArrayList<PUR_Supplier>) DBOperations.getData(context, "PUR_Suppliers", null, "SupplierID=" + sqlLiteral(supplierID),null,null, PUR_Supplier.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return _Suppliers;
    }


    /**
     * Pages the purchase invoice history view with caller-built filter and order text, selecting
     * only the listed columns.
     */
    public static ArrayList<VU_PUR_PurchaseInvoice> getPurchaseInvoiceList(Context context, String filterCondition, String orderBy, int limit, int offSet) {
        ArrayList<VU_PUR_PurchaseInvoice> list = null;
        try {
            list = (ArrayList<VU_PUR_PurchaseInvoice>) DBOperations.getData(context,  "VU_PUR_PurchaseInvoiceHistory", "InvoiceDate,Phone,Organization,CurrentDue,Status,PurchaseInvoiceNo,NetPayable,PurchaseInvoiceNo", filterCondition, orderBy, null, limit, offSet, VU_PUR_PurchaseInvoice.class, null);

         }//end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return list;
    }


    /**
     * Unpaged read of the PUR_PurchaseInvoices table itself rather than a view, returning
     * PUR_PurchaseInvoice rows with all columns.
     */
    public static ArrayList<PUR_PurchaseInvoice> getPurchaseInvoiceList(Context context, String filterCondition, String orderBy) {
        ArrayList<PUR_PurchaseInvoice> list = null;
        try {

            list = (ArrayList<PUR_PurchaseInvoice>) DBOperations.getData(context, "PUR_PurchaseInvoices", null, filterCondition, orderBy, null, PUR_PurchaseInvoice.class, null);

        }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return list;
    }


    /**
     * Returns the invoice only while its status is NEW or HOLD; isPurchaseDueInvoice below is
     * stricter and accepts NEW alone.
     */
    public static ArrayList<VU_PUR_PurchaseInvoice> getPurchaseDueInvoices(Context context, String purchaseInvoiceNo) {
        ArrayList<VU_PUR_PurchaseInvoice> _purchaseInvoices = null;

        try {

            _purchaseInvoices = (ArrayList<VU_PUR_PurchaseInvoice>) DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, "PurchaseInvoiceNo = " + sqlLiteral(purchaseInvoiceNo) + " AND StatusCode IN ('" + StatusProvider.PurchaseInvoiceHeaderStatusCode.NEW.getValue() + "', '" + StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue() + "') ", null, null, VU_PUR_PurchaseInvoice.class, null);

        }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }//end catch

        return _purchaseInvoices;

    }


    /**
     * True when the invoice exists with status NEW; a HOLD invoice gives false here, though
     * getPurchaseDueInvoices would return it.
     */
    public static boolean isPurchaseDueInvoice(Context context, String purchaseInvoiceNo) {
        boolean isExists = false;
        try {

            String condition = "PurchaseInvoiceNo = " + sqlLiteral(purchaseInvoiceNo) + " AND StatusCode = '" + StatusProvider.PurchaseInvoiceHeaderStatusCode.NEW.getValue() + "'";
            ArrayList<VU_PUR_PurchaseInvoice> _dueInvoices = (ArrayList<VU_PUR_PurchaseInvoice>) DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, condition, null, null, VU_PUR_PurchaseInvoice.class, null);
            if (_dueInvoices != null && !_dueInvoices.isEmpty())
                isExists = true;

        }// end try
        catch (Exception ex) {
            // Reset on failure so that an exception always reads as not due.
            isExists = false;
            LogHelper.writeLog(ex, null);
        }//end catch

        return isExists;

    }

    /**
     * Lists the open lines of one requisition order, with the same cloud-only bin location
     * narrowing as getPendingTransferOutLines.
     */
    public static ArrayList<VU_PUR_PendingRequisitionOrderLine> getPendingRequisitionOrderLines(Context context, String requisitionOrderNo, String binlocationId) {
        ArrayList<VU_PUR_PendingRequisitionOrderLine> _requisitionOrderLines = null;
        String filterCondition = "RequisitionOrderNo = " + sqlLiteral(requisitionOrderNo);
        if (!ValidationHelper.isNullOrEmpty(binlocationId) && JustBillingApplication.getJbContext().isCloud())
            filterCondition += " AND IFNULL(BinLocationID,'')=" + sqlLiteral(binlocationId);

        try {
            _requisitionOrderLines = (ArrayList<VU_PUR_PendingRequisitionOrderLine>) DBOperations.getData(context, "VU_PUR_PendingRequisitionOrderLines", null, filterCondition, null, null, VU_PUR_PendingRequisitionOrderLine.class, null);

         }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }//end catch

        return _requisitionOrderLines;
    }


    /**
     * Reads the requesting branch name for one requisition order. IFNULL turns a missing name into
     * '' in SQL, and an exception leaves the initial empty string.
     */
    public static String getRequestedBranchNameForRequisitionNo(Context context, String requisitionOrderNo) {
        String requestFromBranch = "";

        try {

            String sql = "SELECT IFNULL(RequestFromBranchName,'') AS RequestFromBranchName FROM VU_PUR_RequisitionOrders WHERE RequisitionOrderNo = " + sqlLiteral(requisitionOrderNo);
            requestFromBranch = DBOperations.getExecuteScalar(context, sql, null);

        }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }//end catch

        return requestFromBranch;
    }



    //Getting all TransferOutHistory
    public static ArrayList<VU_PUR_TransferOut> getTransferOutList(Context context, String filterCondition, String orderBy) {
        // Unpaged read of the transfer-out history view with caller-built filter and order text,
        // limited to the listed columns.
        ArrayList<VU_PUR_TransferOut> _getTransferOuts = null;

        try {

            _getTransferOuts = (ArrayList<VU_PUR_TransferOut>) DBOperations.getData(context, "VU_PUR_TransferOutHistory", "TransferOrderNo,RequestToBranchName,TransferOrderDate,UserOrgBranchID,ShipOrgBranchID,RequisitionOrderNo", filterCondition, orderBy, null, VU_PUR_TransferOut.class, null);


        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return _getTransferOuts;
    }



    /**
     * Maps a web transfer order number back to the local TransferOrderNo. The int is written
     * inside quotes without sqlLiteral, since its text holds only digits and a minus sign; an
     * exception leaves "".
     */
    public static String getTransferOrderNoForWebID(Context context, int webTransferOrderNo) {

        String orderNo = "";

        try {

            String sql = "SELECT TransferOrderNo FROM PUR_TransferOuts WHERE WebTransferOrderNo = '" + webTransferOrderNo + "' ";
            orderNo = DBOperations.getExecuteScalar(context, sql, null);

        }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);

        }//end catch

        return orderNo;

    }



    //Transfer Out Details
    public static ArrayList<VU_PUR_TransferOutLine> getTransferOutLines(Context context, String transferOrderNo) {
        // Returns every line of one transfer order, with no pending or bin filtering.
        ArrayList<VU_PUR_TransferOutLine> _transferOutLines = null;

        try {

            _transferOutLines = (ArrayList<VU_PUR_TransferOutLine>) DBOperations.getData(context, "VU_PUR_TransferOutLines", null, "TransferOrderNo = " + sqlLiteral(transferOrderNo), null, null, VU_PUR_TransferOutLine.class, null);

         } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return _transferOutLines;
    }



    /**
     * Searches purchase invoices for a free-text token across organisation, invoice number, mobile
     * and phone, newest first, one page at a time.
     */
    public static ArrayList<VU_PUR_PurchaseInvoice> getPurchaseInvoices(Context context, String searchToken, String documentStatus, int limit, int offset) {
        ArrayList<VU_PUR_PurchaseInvoice> _data = null;

        // The % wildcards are added before quoting, so token ab gives '%ab%' and all four LIKE
        // tests share it; a quote in the token is doubled rather than ending the literal.
        String likePattern = sqlLiteral("%" + searchToken + "%");
        // The OR tests are bracketed so the optional status test is ANDed with the whole search,
        // not just with the last OR.
        String filterCondition = "(Organization" + " LIKE " + likePattern + " OR PurchaseInvoiceNo" + " LIKE " + likePattern
                + " OR Mobile" + " LIKE " + likePattern
                + " OR Phone" + " LIKE " + likePattern + ")" + (ValidationHelper.isNullOrEmpty(documentStatus) ? "" : " AND StatusCode" + " =" + sqlLiteral(documentStatus));

        try {


            _data = (ArrayList<VU_PUR_PurchaseInvoice>) DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, filterCondition, "InvoiceDate DESC", null, limit, offset, VU_PUR_PurchaseInvoice.class, null);


        }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }//end catch

        return _data;
    }


    /**
     * Counts active suppliers, leaving out any whose ShortName equals the current branch code in
     * upper case; IFNULL makes a missing ShortName compare as ''.
     */
    public static int getTotalSuppliers(Context context) {

        int totalSuppliers = 0;

        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();

        try {

            // The read runs in a transaction begun here and always ended in finally; it is
            // committed only when the cursor was read without error.
            DBOperations.beginTransaction(db);

            String sql = "SELECT COUNT(1) AS TotalSuppliers FROM PUR_Suppliers WHERE [Active] ='Y' AND IFNULL((ShortName),'')<> ?";

            // The branch code is bound as a ? argument, so it needs no quoting.
            Cursor cursor = db.rawQuery(sql, new String[]{JustBillingApplication.getJbContext().getBranchCode().toUpperCase()});

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    // COUNT yields a single row, so the loop adds one value; the column index
                    // check skips the add instead of reading index -1 when the alias is missing.
                    do {

                        int columnIndex = cursor.getColumnIndex("TotalSuppliers");
                        if (columnIndex >= 0) {

                            totalSuppliers = totalSuppliers + cursor.getInt(columnIndex);

                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            DBOperations.setTransactionSuccessful(db);


        }// end try
        catch (Exception ex) {

            LogHelper.writeLog(ex, null);

        }// end catch
        finally {

            DBOperations.endTransaction(db);

        }//end finally


        return totalSuppliers;
    }



    /**
     * Loads one invoice header by exact number from the invoice view, with all columns.
     */
    public static ArrayList<VU_PUR_PurchaseInvoice> getPurchaseInvoices(Context context, String purchaseInvoiceNo) {
        ArrayList<VU_PUR_PurchaseInvoice> _data = null;
        try {
            String query = " PurchaseInvoiceNo" + "=" + sqlLiteral(purchaseInvoiceNo);
            _data = (ArrayList<VU_PUR_PurchaseInvoice>) DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, query, null, null, VU_PUR_PurchaseInvoice.class, null);

         }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }//end catch

        return _data;
    }


    /**
     * Loads all lines of one purchase invoice from the line view, with all columns.
     */
    public static ArrayList<VU_PUR_PurchaseInvoiceLine> getPurchaseInvoiceLines(Context context, String purchaseInvoiceNo) {
        ArrayList<VU_PUR_PurchaseInvoiceLine> _data = null;
        try {

            String query = "PurchaseInvoiceNo = " + sqlLiteral(purchaseInvoiceNo) + " ";
            _data = (ArrayList<VU_PUR_PurchaseInvoiceLine>) DBOperations.getData(context, "VU_PUR_PurchaseInvoiceLineS", null, query, null, null, VU_PUR_PurchaseInvoiceLine.class, null);

        }// end try
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }//end catch

        return _data;
    }




    /**
     * Counts product purchasing rows linked to a supplier, using the same own-transaction and
     * cursor pattern as getTotalSuppliers; returns 0 on failure.
     */
    public static int getProductCount4Supplier(Context context, String supplierID) {

        int totalProducts = 0;

        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();

        try {

            DBOperations.beginTransaction(db);

            String sql = "SELECT COUNT(1) AS ProductCount FROM INV_ProductPurchasing WHERE " + "SupplierID" + " = ? ";

            // String.valueOf turns a null supplierID into the text null, so the bound value
            // compares against that text rather than SQL NULL.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(supplierID)});

            if (cursor != null) {

                if (cursor.moveToFirst()) {
                    do {

                        int columnIndex = cursor.getColumnIndex("ProductCount");
                        if (columnIndex >= 0) {

                            totalProducts = totalProducts + cursor.getInt(columnIndex);

                        }
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }

            DBOperations.setTransactionSuccessful(db);


        }// end try
        catch (Exception ex) {

            LogHelper.writeLog(ex, null);

        }// end catch
        finally {

            DBOperations.endTransaction(db);

        }//end finally


        return totalProducts;
    }

    /**
     * Finds the first line for a product in an in-memory list, or returns null when none matches.
     */
    private static PUR_PurchaseInvoiceLine getPurchaseInvoiceLine(ArrayList<? extends PUR_PurchaseInvoiceLine> lines, String productCode, String variantCode) {
        PUR_PurchaseInvoiceLine _invoiceLine = null;

        Iterator<? extends PUR_PurchaseInvoiceLine> iterator = lines.iterator();

        while (iterator.hasNext()) {
            // Example: productCode P1 with an empty variantCode picks the first P1 line whatever
            // its variant; with variant V2 it needs both P1 and V2.
            PUR_PurchaseInvoiceLine line = iterator.next();

            // match on variant too only when both codes are given
            if (!ValidationHelper.isNullOrEmpty(productCode) && !ValidationHelper.isNullOrEmpty(variantCode)
                    ? productCode.equals(line.getProductCode()) && variantCode.equals(line.getVariantCode())
                    : productCode.equals(line.getProductCode())) {

                // First match wins, so later lines for the same product are never seen.
                _invoiceLine = line;
                break;
            }
        }


        return _invoiceLine;
    }


    /**
     * Linear search by line ID; true on the first equal ID, and false for an empty list.
     */
    private static boolean isInvoiceLineExists(ArrayList<? extends PUR_PurchaseInvoiceLine> lines, String invoiceLineID) {
        boolean isExists = false;


        Iterator<? extends PUR_PurchaseInvoiceLine> it = lines.iterator();
        while (it.hasNext()) {

            PUR_PurchaseInvoiceLine line = it.next();
            if (line.getPurchaseInvoiceLineID().equals(invoiceLineID)) {
                isExists = true;
                break;
            }

        }


        return isExists;
    }


    /**
     * Returns the line with this ID from a list typed exactly as PUR_PurchaseInvoiceLine, or null
     * when none has it.
     */
    private static PUR_PurchaseInvoiceLine getNewLine(ArrayList<PUR_PurchaseInvoiceLine> lines, String invoiceLineID) {
        PUR_PurchaseInvoiceLine invoiceLine = null;


        Iterator<PUR_PurchaseInvoiceLine> it = lines.iterator();
        while (it.hasNext()) {

            PUR_PurchaseInvoiceLine line = it.next();

            if (line.getPurchaseInvoiceLineID().equals(invoiceLineID)) {
                invoiceLine = line;
                break;
            }

        }


        return invoiceLine;
    }


    /**
     * Same search as getNewLine, but the wildcard parameter also accepts lists of any
     * PUR_PurchaseInvoiceLine subtype.
     */
    private static PUR_PurchaseInvoiceLine getEditLine(ArrayList<? extends PUR_PurchaseInvoiceLine> lines, String invoiceLineID) {
        PUR_PurchaseInvoiceLine invoiceLine = null;


        Iterator<? extends PUR_PurchaseInvoiceLine> it = lines.iterator();
        while (it.hasNext()) {

            PUR_PurchaseInvoiceLine line = it.next();

            if (line.getPurchaseInvoiceLineID().equals(invoiceLineID)) {
                invoiceLine = line;
                break;
            }

        }


        return invoiceLine;
    }


    /**
     * Quotes any value as an SQL string literal, so O'Neil becomes 'O''Neil'. String.valueOf runs
     * first, so a null argument becomes the literal 'null', never SQL NULL.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


}
