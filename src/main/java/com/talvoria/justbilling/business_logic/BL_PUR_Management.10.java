/*
 * Turns a stored transfer-out into a goods-received record and deletes transfer-outs that no
 * goods-received row refers to. createGRN works in three steps. It reads the transfer header and
 * lines by order number and stores a header copied from them. It then writes one line per nonzero
 * requested line, raising stock and booking the cart's batch and serial selections. Finally it
 * saves attached images. Both delete methods remove lines before the header, and only when no
 * PUR_PurchaseGoodsReceived row shares the TransferOrderNo. Each method opens its own transaction
 * when given a null database and otherwise joins the caller's. deleteTransferOutApi first reverses
 * the transfer's stock movements.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.BitMapItem;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceivedLine;
import com.talvoria.justbilling.orm.PUR_TransferOut;
import com.talvoria.justbilling.orm.PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_PUR_PendingTransferOutLines;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods. Each one passes a single SQLiteDatabase handle to every DBOperations and
 * BL_INV_Management call, so all writes in one call share one transaction.
 */
public class BL_PUR_Management {

    /**
     * Builds the goods-received record for TransferOrderNo inside a transaction it opens and ends
     * itself. GRN_Lines gives the received quantity per TransferOutLineID. cart gives chosen
     * batches and serials per product and variant, and lstBitMapItem holds attachments; both may
     * be null. The returned success flag and key reflect only the header insert, and later line or
     * stock failures do not change them. Exceptions are logged rather than thrown.
     */
    public static MethodReturn createGRN(Context MyContext, String TransferOrderNo, String TOStoreID, ArrayList<VU_PUR_PendingTransferOutLines> GRN_Lines,
                                             ArrayList<BitMapItem> lstBitMapItem, Cart cart) {
        MethodReturn result = new MethodReturn();
        SQLiteDatabase db = null;
        // Quotes are doubled so the order number cannot leave the SQL literal
        String whereClause = "TransferOrderNo = '" + String.valueOf(TransferOrderNo).replace("'", "''") + "'";

        try {
            // The database is opened before the transaction begins. If opening fails, the catch
            // logs it and db stays null, so finally skips endTransaction.
            db = DBManagement.getInstance(MyContext).getWritableDatabase();
            DBOperations.beginTransaction(db);
            String GoodsReceivedNo = "";

            // Only the first matching header row is used. When none exists nothing is written, yet
            // the empty transaction is still marked successful and result is left as MethodReturn
            // starts.
            ArrayList<PUR_TransferOut> lstPur_TransferOut = DBOperations.getData(MyContext, "PUR_TransferOuts", null, whereClause, null, null, PUR_TransferOut.class, db);
            if (lstPur_TransferOut != null && !lstPur_TransferOut.isEmpty()) {

                // Totals, taxes, supplier, rounding method and currency are copied unchanged from
                // the transfer header. Only the date, device IDs, branch and the ModifiedFrom and
                // LocalPurchase flags are set here.
                PUR_PurchaseGoodsReceived objPUR_PurchaseGoodsReceived = new PUR_PurchaseGoodsReceived();
                objPUR_PurchaseGoodsReceived.setTransferOrderNo(lstPur_TransferOut.get(0).getTransferOrderNo());
                objPUR_PurchaseGoodsReceived.setGoodsReceivedDate(ValueFormatter.getCurrentDate());
                objPUR_PurchaseGoodsReceived.setHeaderTaxGroupID(lstPur_TransferOut.get(0).getHeaderTaxGroupID());
                objPUR_PurchaseGoodsReceived.setSubTotal(lstPur_TransferOut.get(0).getSubTotal());
                objPUR_PurchaseGoodsReceived.setItemTax(lstPur_TransferOut.get(0).getItemTax());
                objPUR_PurchaseGoodsReceived.setItemDiscount(lstPur_TransferOut.get(0).getItemDiscount());
                objPUR_PurchaseGoodsReceived.setDiscountOnTotal(lstPur_TransferOut.get(0).getDiscountOnTotal());
                objPUR_PurchaseGoodsReceived.setTaxID1(lstPur_TransferOut.get(0).getTaxID1());
                objPUR_PurchaseGoodsReceived.setTaxRate1(lstPur_TransferOut.get(0).getTaxRate1());
                objPUR_PurchaseGoodsReceived.setTax1(lstPur_TransferOut.get(0).getTax1());
                objPUR_PurchaseGoodsReceived.setTaxID2(lstPur_TransferOut.get(0).getTaxID2());
                objPUR_PurchaseGoodsReceived.setTaxRate2(lstPur_TransferOut.get(0).getTaxRate2());
                objPUR_PurchaseGoodsReceived.setTax2(lstPur_TransferOut.get(0).getTax2());
                objPUR_PurchaseGoodsReceived.setTaxID3(lstPur_TransferOut.get(0).getTaxID3());
                objPUR_PurchaseGoodsReceived.setTaxRate3(lstPur_TransferOut.get(0).getTaxRate3());
                objPUR_PurchaseGoodsReceived.setTax3(lstPur_TransferOut.get(0).getTax3());
                objPUR_PurchaseGoodsReceived.setTotalTaxable(lstPur_TransferOut.get(0).getTotalTaxable());
                objPUR_PurchaseGoodsReceived.setAdjustment(lstPur_TransferOut.get(0).getAdjustment());
                objPUR_PurchaseGoodsReceived.setRounding(lstPur_TransferOut.get(0).getRounding());
                objPUR_PurchaseGoodsReceived.setNetPayable(lstPur_TransferOut.get(0).getNetPayable());
                objPUR_PurchaseGoodsReceived.setParticulars(lstPur_TransferOut.get(0).getParticulars());
                objPUR_PurchaseGoodsReceived.setHeaderStateIDOfSupply(lstPur_TransferOut.get(0).getHeaderStateIDOfSupply());
                objPUR_PurchaseGoodsReceived.setSupplierID(lstPur_TransferOut.get(0).getSupplierID());
                objPUR_PurchaseGoodsReceived.setRoundingMethodID(lstPur_TransferOut.get(0).getRoundingMethodID());
                objPUR_PurchaseGoodsReceived.setModifiedFrom("A");
                objPUR_PurchaseGoodsReceived.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
                objPUR_PurchaseGoodsReceived.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
                objPUR_PurchaseGoodsReceived.setCurrencyCode(lstPur_TransferOut.get(0).getCurrencyCode());
                objPUR_PurchaseGoodsReceived.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
                objPUR_PurchaseGoodsReceived.setLocalPurchase("Y");

                // storeData reports through a JSON object whose IsSuccess and PrimaryKey fields
                // are read below. PrimaryKey becomes GoodsReceivedNo, which keys the stock entries
                // and attachments.
                JSONObject jsonObject = DBOperations.storeData(MyContext, "PUR_PurchaseGoodsReceived", ValueFormatter.convertObjectToMap(objPUR_PurchaseGoodsReceived), db);
                try {
                    result.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                    GoodsReceivedNo = jsonObject.getString("PrimaryKey");
                    result.setPrimaryKey(jsonObject.getString("PrimaryKey"));
                } catch (JSONException e) {
                    result.setIsSuccess(false);
                    result.setMessage(e.getMessage());
                    LogHelper.writeLog(e, null);
                }
                ArrayList<PUR_TransferOutLine> lstPUR_TransferOutLine = DBOperations.getData(MyContext, "PUR_TransferOutLines", null, whereClause, null, null, PUR_TransferOutLine.class, db);
                // Lines are written only if the header insert reported success. This getBoolean
                // sits outside the inner try, so a JSONException here reaches the outer catch and
                // the transaction is ended without being marked successful.
                if (lstPUR_TransferOutLine != null && !lstPUR_TransferOutLine.isEmpty() && jsonObject != null && jsonObject.getBoolean("IsSuccess")) {
                    String goodsReceivedPrimaryKey = null;
                    try {
                        goodsReceivedPrimaryKey = jsonObject.getString("PrimaryKey");
                    } catch (JSONException e) {
                        LogHelper.writeLog(e, null);
                    }
                    if (!ValidationHelper.isNullOrEmpty(goodsReceivedPrimaryKey)) {
                        // The loop is driven by the caller's lines, not the stored ones, so stored
                        // lines the caller omits get no received line. Zero quantities are
                        // skipped: requested quantities 5, 0 and 2 yield two received lines.
                        for(int i=0;i<GRN_Lines.size();i++){
                            if(GRN_Lines.get(i).getQuantity()==0){
                                continue;
                            }
                            PUR_TransferOutLine TransferOutLine = null;
                            // There is no break, so if two stored lines share an ID the last one
                            // wins. A caller line with no match is skipped without notice.
                            for (PUR_TransferOutLine lstTrnOutLine: lstPUR_TransferOutLine) {
                                if (GRN_Lines.get(i).getTransferOutLineID().equals(lstTrnOutLine.getTransferOutLineID())) {
                                    TransferOutLine = lstTrnOutLine;
                                }
                            }
                            if (TransferOutLine !=null) {

                                // Status starts as NOTRECEIVED and the quantity comes from the
                                // caller. Prices, discounts and taxes are copied as they are from
                                // the matched transfer line; nothing here recalculates them from
                                // the received quantity.
                                PUR_PurchaseGoodsReceivedLine purGoodsReceivedLine = new PUR_PurchaseGoodsReceivedLine();
                                purGoodsReceivedLine.setGRN(goodsReceivedPrimaryKey);
                                purGoodsReceivedLine.setStatusCode(StatusProvider.PurchaseHeaderLineStatusCode.NOTRECEIVED.getValue());
                                purGoodsReceivedLine.setQuantity(GRN_Lines.get(i).getQuantity());
                                purGoodsReceivedLine.setProductCode(TransferOutLine.getProductCode());
                                purGoodsReceivedLine.setDescription(TransferOutLine.getDescription());
                                purGoodsReceivedLine.setLineStateIDOfSupply(TransferOutLine.getLineStateIDOfSupply());
                                purGoodsReceivedLine.setOrgID(TransferOutLine.getOrgID());
                                purGoodsReceivedLine.setTax1ID(TransferOutLine.getTax1ID());
                                purGoodsReceivedLine.setTax2ID(TransferOutLine.getTax2ID());
                                purGoodsReceivedLine.setTax3ID(TransferOutLine.getTax3ID());
                                purGoodsReceivedLine.setRemarks(TransferOutLine.getRemarks());
                                purGoodsReceivedLine.setDiscountRate(TransferOutLine.getDiscountRate());
                                purGoodsReceivedLine.setTax1Rate(TransferOutLine.getTax1Rate());
                                purGoodsReceivedLine.setTax2Rate(TransferOutLine.getTax2Rate());
                                purGoodsReceivedLine.setTax3Rate(TransferOutLine.getTax3Rate());
                                purGoodsReceivedLine.setLinePrice(TransferOutLine.getLinePrice());
                                purGoodsReceivedLine.setUnitPrice(TransferOutLine.getUnitPrice());
                                purGoodsReceivedLine.setLineDiscount(TransferOutLine.getLineDiscount());
                                purGoodsReceivedLine.setLineTax1(TransferOutLine.getLineTax1());
                                purGoodsReceivedLine.setLineTax2(TransferOutLine.getLineTax2());
                                purGoodsReceivedLine.setLineTax3(TransferOutLine.getLineTax3());
                                purGoodsReceivedLine.setExtendedPrice(TransferOutLine.getExtendedPrice());
                                purGoodsReceivedLine.setLineTaxGroupID(TransferOutLine.getLineTaxGroupID());
                                purGoodsReceivedLine.setTaxInclusive(TransferOutLine.isTaxInclusive());
                                purGoodsReceivedLine.setVariantCode(TransferOutLine.getVariantCode());
                                // Without a TOStoreID the bin location keeps its default, and the
                                // stock entry below is keyed with that value.
                                if (TOStoreID != null) {
                                    purGoodsReceivedLine.setBinLocationID(TOStoreID);
                                }
                                JSONObject jsonObjectPurGoodsLine = DBOperations.storeData(MyContext, "PUR_PurchaseGoodsReceivedLines", ValueFormatter.convertObjectToMap(purGoodsReceivedLine), db);

                                // Stock and batch or serial details are touched only when the line
                                // insert returned a key. A failed line is skipped without changing
                                // result.
                                if (jsonObjectPurGoodsLine.getBoolean("IsSuccess") && !ValidationHelper.isNullOrEmpty(jsonObjectPurGoodsLine.getString("PrimaryKey"))) {
                                    String janoUnit1Key = jsonObjectPurGoodsLine.getString("PrimaryKey");
                                    // Raises stock by the received quantity with CountIN, through
                                    // an inventory record tagged GRN and carrying GoodsReceivedNo,
                                    // the new line key, product, variant and bin.
                                    BL_INV_Management.updateProductStock(MyContext, Enumerators.InventoryStockFlow.CountIN.getValue(), purGoodsReceivedLine.getQuantity(),
                                            BL_INV_Management.createInventoryStock(Enumerators.TransactionType.GRN.getValue(), GoodsReceivedNo,
                                            janoUnit1Key, ValueFormatter.getCurrentDate(), purGoodsReceivedLine.getProductCode(), ValueFormatter.getCurrentDate()
                                            , purGoodsReceivedLine.getVariantCode(), purGoodsReceivedLine.getBinLocationID()), db);

                                    // The cart item is matched by product code and variant code.
                                    // Its selected batches are booked In against this same line.
                                    if (cart != null) {
                                        CartItem cartItem = cart.getCartItem(purGoodsReceivedLine.getProductCode(), purGoodsReceivedLine.getVariantCode());
                                        if (cartItem != null) {
                                            ArrayList<VU_INV_ProductBatchNo> lstProductBatchNo = cartItem.getSelectedBatchNos();
                                            if (lstProductBatchNo != null && !lstProductBatchNo.isEmpty()) {
                                                for (VU_INV_ProductBatchNo batchNo : lstProductBatchNo) {
                                                    // Lot size is overwritten with the selected quantity
                                                    // before booking, so a batch with 3 of its 10 units
                                                    // selected is recorded as a lot of 3.
                                                    batchNo.setLotSize(batchNo.getSelectedQuantity());
                                                    BL_INV_Management.updateProductStockDetails(MyContext, Enumerators.TransactionType.GRN, GoodsReceivedNo, janoUnit1Key, Enumerators.StockInOut.In, null, batchNo, db);
                                                }
                                            }
                                        }
                                    }

                                    // Serials are looked up in a second pass on the same cart item
                                    // and booked one by one, each with no batch.
                                    if (cart != null) {
                                        CartItem cartItem = cart.getCartItem(purGoodsReceivedLine.getProductCode(), purGoodsReceivedLine.getVariantCode());
                                        if (cartItem != null) {
                                            ArrayList<VU_INV_ProductSerialNo> lstProductSerialNo = cartItem.getSelectedSerialNos();
                                            if (lstProductSerialNo != null && !lstProductSerialNo.isEmpty()) {
                                                for (VU_INV_ProductSerialNo serialNo : lstProductSerialNo) {
                                                    BL_INV_Management.updateProductStockDetails(MyContext, Enumerators.TransactionType.GRN, GoodsReceivedNo, janoUnit1Key, Enumerators.StockInOut.In, serialNo, null, db);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }

                // Attachments are saved under PUR_PurchaseGoodsReceived and GoodsReceivedNo with
                // type GRN, whether or not any line was written.
                if (lstBitMapItem != null) {
                    BL_APP_Management.saveDocumentReferences(MyContext, BL_APP_Management.convertToDocumentReferences(MyContext, lstBitMapItem, "PUR_PurchaseGoodsReceived", GoodsReceivedNo, "GRN", Enumerators.TransactionType.GRN), db);
                }

            }
            // This step is reached only if nothing above threw. Any exception skips it, so finally
            // ends the transaction unmarked.
            if (db != null) {
                DBOperations.setTransactionSuccessful(db);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            if (db != null) {
                DBOperations.endTransaction(db);
            }
        }
        return result;
    }

    /**
     * Deletes a transfer-out's lines and header unless a goods-received row refers to it,
     * returning true only when both deletes report success. With a null db the method opens and
     * ends its own transaction. Otherwise it works inside the caller's transaction and leaves
     * ending it to the caller.
     */
    public static boolean deleteTransferOut(Context MyContext, String TransferOrderNo, SQLiteDatabase db) {
        boolean result = false;
        // Quotes are doubled so the order number cannot leave the SQL literal
        String whereClause = "TransferOrderNo = '" + String.valueOf(TransferOrderNo).replace("'", "''") + "'";
        boolean isFromScane = false;
        try {
            if(db == null){
                isFromScane = true;
                db = DBManagement.getInstance(MyContext).getWritableDatabase();
                DBOperations.beginTransaction(db);

            }
            try {
                // Any PUR_PurchaseGoodsReceived row with this TransferOrderNo blocks the delete.
                // In that case result stays false and nothing is removed.
                boolean transferIsEmpty = DBOperations.getData(MyContext, "PUR_PurchaseGoodsReceived", null, whereClause, null, null, PUR_PurchaseGoodsReceived.class, db).isEmpty();

                if (transferIsEmpty) {
                    // Lines are deleted first, and the header only if that delete reported
                    // success, so a failed line delete never leaves lines without their header.
                    result = DBOperations.deleteData(MyContext, "PUR_TransferOutLines", whereClause, db);
                    if (result) {
                        result = DBOperations.deleteData(MyContext, "PUR_TransferOuts", whereClause, db);
                    }
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
            // db is non-null here in both modes, so the transaction is marked successful even when
            // it belongs to the caller.
            if (db != null) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Transaction failures are passed on to the caller once logged
            if (db != null) {
                throw rethrow$(ex);
            }
        } finally {
            // Only a transaction this method began is ended; a caller's transaction stays open for
            // the caller to finish.
            if (isFromScane) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }
        return result;
    }

    /**
     * Applies the same delete rule as deleteTransferOut, but first reverses stock for every line
     * of the transfer, along with its batch and serial details. The reversal runs even when a
     * goods-received row blocks the delete. Unlike deleteTransferOut, this method marks the
     * transaction successful only when it opened that transaction itself.
     */
    public static boolean deleteTransferOutApi(Context MyContext, String TransferOrderNo, SQLiteDatabase db) {
        boolean result = false;
        // These lists are reassigned for each line in the loop below and hold only the current
        // line's batch and serial rows.
        ArrayList<VU_INV_ProductBatchNo> lstPoductBatchNo = null;
        ArrayList<VU_INV_ProductSerialNo> lstPoductSerialNo = null;
        // Quotes are doubled so the order number cannot leave the SQL literal
        String whereClause = "TransferOrderNo = '" + String.valueOf(TransferOrderNo).replace("'", "''") + "'";
        boolean isFromScane = false;

        try {

            if(db == null){
                isFromScane = true;
                db = DBManagement.getInstance(MyContext).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            try {
                // Reads through the VU_ views, and each header row found leads to a second query
                // for its lines by the same order number.
                ArrayList<VU_PUR_TransferOut> lstPUR_TransferOut = DBOperations.getData(MyContext, "VU_PUR_TransferOuts", null, whereClause, null, null, VU_PUR_TransferOut.class, db);
                if(!lstPUR_TransferOut.isEmpty()) {

                    for(VU_PUR_TransferOut Data : lstPUR_TransferOut) {
                        ArrayList<VU_PUR_TransferOutLine> lstPUR_TransferOutLine = DBOperations.getData(MyContext, "VU_PUR_TransferOutLines", null,
                                "TransferOrderNo = '" + String.valueOf(Data.getTransferOrderNo()).replace("'", "''") + "'", null, null, VU_PUR_TransferOutLine.class, db);
                        for (VU_PUR_TransferOutLine DataLines : lstPUR_TransferOutLine) {
                            // Passes the line's quantity with CountIN to updateProductDeleteStock.
                            // The stock entry is identified as TRANSFER_OUT with the order number,
                            // line ID and the line's own created date.
                            BL_INV_Management.updateProductDeleteStock(MyContext, Enumerators.InventoryStockFlow.CountIN.getValue(), DataLines.getQuantity(),
                                    BL_INV_Management.createInventoryStock(Enumerators.TransactionType.TRANSFER_OUT.getValue(), DataLines.getTransferOrderNo(),
                                    DataLines.getTransferOutLineID(), DataLines.getCreatedDate(), DataLines.getProductCode(), ValueFormatter.getCurrentDate(), DataLines.getVariantCode(), DataLines.getBinLocationID()), db);

                            // Batch and serial rows recorded against this TRANSFER_OUT line are
                            // fetched with the true flag. Serials are reversed first, then
                            // batches.
                            lstPoductBatchNo = BL_INV_Management.getBatchSerialData(MyContext, VU_INV_ProductBatchNo.class, Enumerators.TransactionType.TRANSFER_OUT, DataLines.getTransferOrderNo(), DataLines.getTransferOutLineID(), true, db);
                            lstPoductSerialNo = BL_INV_Management.getBatchSerialData(MyContext, VU_INV_ProductSerialNo.class, Enumerators.TransactionType.TRANSFER_OUT, DataLines.getTransferOrderNo(), DataLines.getTransferOutLineID(), true, db);
                            if (lstPoductSerialNo != null && !lstPoductSerialNo.isEmpty()) {
                                for (VU_INV_ProductSerialNo serialNo : lstPoductSerialNo) {
                                    BL_INV_Management.updateProductStockDeleteDetails(MyContext, Enumerators.TransactionType.TRANSFER_OUT, DataLines.getTransferOrderNo(), DataLines.getTransferOutLineID(), Enumerators.StockInOut.In, serialNo, null, db);

                                }
                            }
                            if (lstPoductBatchNo != null && !lstPoductBatchNo.isEmpty()) {
                                for (VU_INV_ProductBatchNo batchNo : lstPoductBatchNo) {
                                    // Batches are reversed for their full recorded quantity,
                                    // because lot size is set from getQuantity; createGRN uses the
                                    // selected quantity instead.
                                    batchNo.setLotSize(batchNo.getQuantity());
                                    BL_INV_Management.updateProductStockDeleteDetails(MyContext, Enumerators.TransactionType.TRANSFER_OUT, DataLines.getTransferOrderNo(), DataLines.getTransferOutLineID(), Enumerators.StockInOut.In, null, batchNo, db);
                                }

                            }
                        }
                    }
                }



                // The delete check runs after the stock reversal, so reversals are kept even when
                // a goods-received row blocks the delete.
                boolean transferIsEmpty = DBOperations.getData(MyContext, "PUR_PurchaseGoodsReceived", null, whereClause, null, null, PUR_PurchaseGoodsReceived.class, db).isEmpty();

                if (transferIsEmpty) {
                    result = DBOperations.deleteData(MyContext, "PUR_TransferOutLines", whereClause, db);
                    if (result) {
                        result = DBOperations.deleteData(MyContext, "PUR_TransferOuts", whereClause, db);
                    }
                }
            } catch (Exception ex) {
                // Failures in reversal or delete are logged and swallowed. When the transaction is
                // owned here it is still marked successful below, keeping any reversals already
                // written.
                LogHelper.writeLog(ex, null);
            }
            if (isFromScane) {
                DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Within the caller's transaction, failures are passed on once logged
            if (!isFromScane) {
                throw rethrow$(ex);
            }
        } finally {
            // Only a transaction opened here is ended; when isFromScane is false, the caller owns
            // both begin and end.
            if (isFromScane) {
                if (db != null) {
                    DBOperations.endTransaction(db);
                }
            }
        }
        return result;
    }

}
