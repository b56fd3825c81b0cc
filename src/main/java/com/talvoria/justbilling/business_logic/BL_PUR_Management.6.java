/*
 * Keeps goods-received notes (GRNs) in step between the local SQLite store and the cloud purchase
 * service, and saves purchase order types. downloadPurchaseTransactionFromCloud gets a list of
 * changed keys for one purchase table and hands each key to that table's loader; getGRNData is the
 * loader for GRNs and rewrites one GRN locally inside a single transaction. uploadGRN picks local
 * GRNs that were changed or never uploaded, gathers their lines, batches and serial numbers, and
 * sends each one; its callback marks the rows with ModifiedFrom "C". Sync completion times are
 * written only when every item in a run succeeds. savePurchaseOrderTypes either joins the caller's
 * transaction or opens and ends its own.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceivedLine;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.PUR_TransferOut;
import com.talvoria.justbilling.orm.SAL_EntityDownload;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.service_layer.modules.PURService;
import com.talvoria.justbilling.service_layer.payloads.UploadGRNData;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class BL_PUR_Management {

    // region GRN

    private static boolean getGRNData(Context context, int webGRNNo) {
        // Downloads one GRN by its web number and replaces the local copy, returning true only
        // after setTransactionSuccessful is reached. If the service returns null, db stays null
        // and the finally block still passes it to endTransaction.
        SQLiteDatabase db = null;
        boolean isSyncSuccess = false;
        try {
            // The network fetch runs before the database is opened, so no transaction is held open
            // while waiting on the service.
            UploadGRNData uploadGRNData = PURService.GetGRNData(context, webGRNNo);
            if (uploadGRNData != null) {
                db = DBManagement.getInstance(context).getWritableDatabase();

                // Any exception from here on, including "Variant not found", skips
                // setTransactionSuccessful, so the transaction is ended without being marked
                // successful.
                DBOperations.beginTransaction(db);

                // Two entities are filled from different parts of the payload. grnHeader is the
                // row that gets stored, while grn only supplies the GRN key and WebGRNNo for stock
                // details and documents.
                PUR_PurchaseGoodsReceived grnHeader = new PUR_PurchaseGoodsReceived();
                PUR_PurchaseGoodsReceived grn = new PUR_PurchaseGoodsReceived();

                ValueFormatter.castObjectSourceToTargetforSuperClass(uploadGRNData.getPurchaseHeader(), grnHeader);
                ValueFormatter.castObjectSourceToTargetforSuperClass(uploadGRNData.getGRN(), grn);

                // "C" marks the row as coming from the cloud. uploadGRN selects only
                // ModifiedFrom='A' or WebGRNNo=0, so this row is not sent back unless its web
                // number is 0.
                grnHeader.setModifiedFrom("C");
                grnHeader.setGRN(uploadGRNData.getPurchaseHeader().getGRN());
                grnHeader.setStatusCode(uploadGRNData.getGRN().getStatusCode());
                grnHeader.setWebGRNNo(uploadGRNData.getGRN().getWebGRNNo());
                grnHeader.setGoodsReceivedDate(uploadGRNData.getGRN().getGoodsReceivedDate());
                grnHeader.setTransferOrderNo(uploadGRNData.getGRN().getTransferOrderNo());
                grnHeader.setLocalPurchase(uploadGRNData.getGRN().isLocalPurchase());
                // Both stamps come from the header's CreatedDate converted from UTC to local time,
                // so the stored created and modified dates are equal.
                grnHeader.setCreatedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(uploadGRNData.getPurchaseHeader().getCreatedDate())));
                grnHeader.setModifiedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(uploadGRNData.getPurchaseHeader().getCreatedDate())));
                grnHeader.setCurrencyCode(uploadGRNData.getPurchaseHeader().getCurrencyCode());
                grnHeader.setSupplierID(uploadGRNData.getPurchaseHeader().getSupplierID());

                // The transfer order number in the payload is replaced by the local
                // TransferOrderNo whose WebTransferOrderNo matches it. If no row matches, the
                // value set from the payload earlier is kept. The lookup depends on WebGRNNo, not
                // on the transfer number.
                if (uploadGRNData.getGRN().getWebGRNNo() > 0) {
                    ArrayList<PUR_TransferOut> transferOutList = DBOperations.getData(context, "PUR_TransferOuts", "TransferOrderNo", "WebTransferOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(uploadGRNData.getGRN().getWebTransferOrderNo())), null, null, PUR_TransferOut.class, db);
                    if (transferOutList != null && !transferOutList.isEmpty()) {
                        grnHeader.setTransferOrderNo(transferOutList.get(0).getTransferOrderNo());
                    }
                }

                // All lines are converted and checked before anything is deleted or stored. One
                // line whose variant code is non-empty but unknown locally aborts the whole GRN.
                ArrayList<PUR_PurchaseGoodsReceivedLine> purchaseHeaderLineList = new ArrayList<>();
                for (VU_PUR_PurchaseGoodsReceivedLines temp : uploadGRNData.getPurchaseHeaderLine()) {

                    if (temp.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(temp.getVariantCode()) && BL_INV_Management.getVariant(context, temp.getProductCode(), temp.getVariantCode(), db).isEmpty()) {
                        throw new Exception("Variant not found");
                    }
                    PUR_PurchaseGoodsReceivedLine line = new PUR_PurchaseGoodsReceivedLine();
                    ValueFormatter.castObjectSourceToTargetforSuperClass(temp, line);

                    // Each line takes the header's local GRN key so the stored lines point to the
                    // stored header.
                    line.setGRN(grnHeader.getGRN());

                    purchaseHeaderLineList.add(line);
                }
                // The delete happens only after every line has passed the variant check, so a
                // failed check leaves the old local rows untouched.
                deleteGRNData(context, grnHeader.getGRN(), db);
                Map<String, String> grnHeaderValues = ValueFormatter.convertObjectToMap(grnHeader);
                // The Cloud* audit columns copy the entity's own created and modified values, with
                // dates formatted to millisecond precision.
                grnHeaderValues.put("CloudCreatedBy", grnHeader.getCreatedBy());
                grnHeaderValues.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(grnHeader.getCreatedDate()));
                grnHeaderValues.put("CloudModifiedBy", grnHeader.getModifiedBy());
                grnHeaderValues.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(grnHeader.getModifiedDate()));

                DBOperations.storeData(context, "PUR_PurchaseGoodsReceived", grnHeaderValues, db);

                for (PUR_PurchaseGoodsReceivedLine line : purchaseHeaderLineList) {
                    Map<String, String> grnHeaderLineValues = ValueFormatter.convertObjectToMap(line);
                    grnHeaderLineValues.put("CloudCreatedBy", line.getCreatedBy());
                    grnHeaderLineValues.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(line.getCreatedDate()));
                    grnHeaderLineValues.put("CloudModifiedBy", line.getModifiedBy());
                    grnHeaderLineValues.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(line.getModifiedDate()));
                    DBOperations.storeData(context, "PUR_PurchaseGoodsReceivedLines", grnHeaderLineValues, db);
                }

                // Stock details are optional in the payload and are only replaced when present,
                // keyed by the local GRN.
                if (uploadGRNData.getInvInventoryStockDetails() != null) {
                    BL_INV_Management.deleteAndSaveDownloadedInventoryStockDetail(grn.getGRN(), uploadGRNData.getInvInventoryStockDetails(), db);
                }

                // Documents are fetched with the web GRN number and stored under the local key,
                // inside the same transaction as the rows.
                BL_APP_Management.downloadTransactionDocuments(context, "PUR_PurchaseGoodsReceived", String.valueOf(grn.getWebGRNNo()), grn.getGRN(), db);

                DBOperations.setTransactionSuccessful(db);
                isSyncSuccess = true;
            }
        } catch (Exception ex) {
            // Errors are logged and swallowed, so the caller only sees false.
            LogHelper.writeLog(ex, null);
        } finally {
            DBOperations.endTransaction(db);
        }
        return isSyncSuccess;
    }

    /**
     * Downloads every changed record of one table. The start time is taken before the list is
     * fetched. A null list writes no completion time. An empty list writes one at once. Otherwise
     * a completion time is written only if every key loads. Example: with 5 keys and 4 successes,
     * syncCount is 4, not 5, so nothing is written.
     */
    static void downloadPurchaseTransactionFromCloud(Context context, String tableName) {
        try {
            String syncStartTime = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, 0L);
            ArrayList<SAL_EntityDownload> downloadTransactionList = PURService.DownloadPurchaseTransaction(context, tableName);
            if (downloadTransactionList != null && !downloadTransactionList.isEmpty()) {
                int syncCount = 0;
                for (int i = 0; i < downloadTransactionList.size(); i++) {
                    boolean isDownloadSuccess = false;
                    switch (tableName) {
                        case "PUR_PurchaseInvoices":
                            isDownloadSuccess = getPurchaseInvoiceData(context, downloadTransactionList.get(i).getPrimaryKey());
                            break;
                        case "PUR_RequisitionOrders":
                            isDownloadSuccess = getRequisitionOrderData(context, downloadTransactionList.get(i).getPrimaryKey());
                            break;
                        case "PUR_TransferOuts":
                            isDownloadSuccess = getTransferOutData(context, downloadTransactionList.get(i).getPrimaryKey());
                            break;
                        case "PUR_PurchaseGoodsReceived":
                            isDownloadSuccess = getGRNData(context, downloadTransactionList.get(i).getPrimaryKey());
                            break;
                        // Table names not handled here count as failures, so their completion time
                        // is only written when the list is empty.
                        default:
                            break;
                    }
                    if (isDownloadSuccess) {
                        syncCount++;
                    }
                }
                if (syncCount == downloadTransactionList.size()) {
                    BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, syncStartTime);
                }
            } else if (downloadTransactionList != null && downloadTransactionList.isEmpty()) {
                BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, syncStartTime);
            }
        } catch (Exception e) {
            Log.e("exp", ">>>" + e.getLocalizedMessage());
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads local GRNs one at a time. Each upload reports back through an asynchronous callback
     * that marks the local rows and counts successes.
     */
    static void uploadGRN(final Context context) {
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "PUR_PurchaseGoodsReceived", false);

        Calendar lastERPCalendar = Calendar.getInstance();

        try {

            String whereClause = "";

            lastERPCalendar.setTime(lastSyncTime);

            // A last sync year of 1900 or earlier, or exactly 1970, counts as never synced. In
            // that case every row with ModifiedFrom 'A' or WebGRNNo 0 is chosen. Otherwise only
            // 'A' rows modified since the last sync, plus rows never uploaded, are chosen.
            if (!(lastERPCalendar.get(Calendar.YEAR) > 1900 && lastERPCalendar.get(Calendar.YEAR) != 1970)) {
                whereClause = "ModifiedFrom='A' OR WebGRNNo=0";
            } else {
                whereClause = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebGRNNo=0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
            }

            // A one-element array lets the anonymous callback increment the count.
            final int[] successCount = {0};

            // Uploads are started in creation order, oldest GRN first.
            final ArrayList<VU_PUR_PurchaseGoodsReceived> grnList = DBOperations.getData(context, "VU_PUR_PurchaseGoodsReceived", "GRN,ID,WebGRNNo,GoodsReceivedDate,UserOrgBranchID,TransferOrderNo,StatusCode,ReferenceNo,ReferenceDate,Supplier,IsLocalPurchase,CurrencyCode,ModifiedFrom,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID,TotalExtended,TaxName1,TaxName2,TaxName3,TotalDiscount,TotalTax,TaxGroupName,State,Symbol,Currency,Precision,SymbolAtRight,TransferedFromBranchName,CreatedByDeviceID,ModifiedByDeviceID", whereClause, "CreatedDate ASC", null, VU_PUR_PurchaseGoodsReceived.class, null);

            if (grnList != null && !grnList.isEmpty()) {
                // The upload start time is recorded only when there is something to send.
                final String dateTime = BL_APP_Management.updateSyncStartTime("PUR_PurchaseGoodsReceived", Enumerators.SyncType.UPLOAD, 0L);
                for (final VU_PUR_PurchaseGoodsReceived grnOrderData : grnList) {
                    ArrayList<VU_PUR_PurchaseGoodsReceivedLines> grnDetailList = DBOperations.getData(context, "VU_PUR_PurchaseGoodsReceivedLines",
                            "PurchaseHeaderLineID,ID,GRN,BinLocationID,ProductCode,VariantCode,Description,UnitPrice,Quantity,LinePrice,ExtendedPrice,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID,GoodsReceivedDate,Product,Variant,UnitCode,Unit,ProductType,HSNCode,Category,DepartmentID,Department,Status,Tax1Name,Tax2Name,Tax3Name,TaxGroupName,State",
                            "GRN = " + DatabaseUtils.sqlEscapeString(String.valueOf(grnOrderData.getGRN())), null, null, VU_PUR_PurchaseGoodsReceivedLines.class, null);
                    // Looks up the web number of the GRN's local transfer order. The upload is
                    // only started when that number is greater than 0.
                    ArrayList<PUR_TransferOut> transferOutList = DBOperations.getData(context, "PUR_TransferOuts", "WebTransferOrderNo", "TransferOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(grnOrderData.getTransferOrderNo())), null, null, PUR_TransferOut.class, null);

                    final ArrayList<UploadProductBatchNo> batchList = new ArrayList<>();
                    for (VU_PUR_PurchaseGoodsReceivedLines temp : grnDetailList) {
                        // The batch list holds batches from every line. Remembering where this
                        // line's batches begin keeps earlier lines' VoucherLineID from being
                        // overwritten. Example: if line A adds indices 0 and 1 and line B adds
                        // index 2, only index 2 gets B's line ID. LotSize is set to each batch's
                        // quantity.
                        int firstBatchIndex = batchList.size();
                        batchList.addAll(BL_INV_Management.getBatchSerialData(context, UploadProductBatchNo.class, Enumerators.TransactionType.GRN, temp.getGRN(), temp.getPurchaseHeaderLineID(), false, null));
                        // only the batches just added belong to this line
                        for (int index = firstBatchIndex; index < batchList.size(); index++) {
                            UploadProductBatchNo batch = batchList.get(index);
                            batch.setVoucherLineID(temp.getPurchaseHeaderLineID());
                            batch.setLotSize(batch.getQuantity());
                        }
                    }
                    // Serial numbers are gathered the same way as batches, one line at a time, and
                    // only the newly added entries get the current line's ID.
                    final ArrayList<UploadProductSerialNo> mSerialList = new ArrayList<>();
                    for (VU_PUR_PurchaseGoodsReceivedLines temp : grnDetailList) {
                        int firstSerialIndex = mSerialList.size();
                        mSerialList.addAll(BL_INV_Management.getBatchSerialData(context, UploadProductSerialNo.class, Enumerators.TransactionType.GRN, temp.getGRN(), temp.getPurchaseHeaderLineID(), false, null));
                        // only the serial numbers just added belong to this line
                        for (int index = firstSerialIndex; index < mSerialList.size(); index++) {
                            UploadProductSerialNo serial = mSerialList.get(index);
                            serial.setVoucherLineID(temp.getPurchaseHeaderLineID());
                        }
                    }
                    // A GRN with no transfer order, or one with no web number yet, is skipped in
                    // this run. It never reaches the success count, so the completion time is not
                    // written.
                    if (transferOutList != null && !transferOutList.isEmpty() && transferOutList.get(0).getWebTransferOrderNo() > 0) {
                        grnOrderData.setWebTransferOrderNo(transferOutList.get(0).getWebTransferOrderNo());
                        try {
                            // The same batch and serial lists that are uploaded are later passed
                            // to changeModifiedFrom, so the entries uploaded are the ones marked.
                            PURService.UploadGRN(context, grnOrderData, grnDetailList, new AsyncTaskCompleteListener<Integer>() {

                                @Override
                                public void onTaskComplete(Integer WebGRNNo) {
                                    // A returned web number of 0 or less is treated as failure and
                                    // changes nothing locally.
                                    if (WebGRNNo > 0) {
                                        successCount[0]++;
                                        HashMap<String, String> updateValuesGRN = new HashMap<>();
                                        updateValuesGRN.put("WebGRNNo", String.valueOf(WebGRNNo));
                                        updateValuesGRN.put("ModifiedFrom", "C");
                                        // Storing the web number and "C" takes the GRN out of both
                                        // branches of the next upload filter.
                                        DBOperations.updateDataForSync(context, "PUR_PurchaseGoodsReceived", updateValuesGRN, "GRN = " + DatabaseUtils.sqlEscapeString(String.valueOf(grnOrderData.getGRN())), null);

                                        HashMap<String, String> updateStock = new HashMap<>();
                                        updateStock.put("ModifiedFrom", "C");
                                        // Stock detail rows are matched by voucher number and the
                                        // GRN transaction type, so only this GRN's stock movements
                                        // are marked.
                                        DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", updateStock, "VoucherNo =" + DatabaseUtils.sqlEscapeString(String.valueOf(grnOrderData.getGRN())) + " AND TransactionTypeCode = '" + Enumerators.TransactionType.GRN.getValue() + "'", null);
                                        BL_INV_Management.changeModifiedFrom(context, batchList, mSerialList);

                                        // Completion is recorded only when callbacks have counted
                                        // every selected GRN. Example: with 3 GRNs and one skipped
                                        // for a missing transfer number, the count stops at 2 and
                                        // no completion time is written.
                                        if (successCount[0] == grnList.size()) {
                                            BL_APP_Management.updateSyncCompleteTime(context, "PUR_PurchaseGoodsReceived", Enumerators.SyncType.UPLOAD, dateTime);
                                        }
                                    }
                                }
                            }, batchList, mSerialList);
                        } catch (Exception ex) {
                            // An upload error is logged per GRN and the loop moves on to the next
                            // one.
                            LogHelper.writeLog(ex, null);
                        }
                    }
                }
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    // endregion

    public static MethodReturn savePurchaseOrderTypes(Context context, PUR_PurchaseOrderType orderType, SQLiteDatabase db) throws Exception {
        // When a db is passed in, this method joins the caller's transaction. It neither begins,
        // marks nor ends it, and it rethrows errors so the caller can abandon its work. When db is
        // null, it opens its own writable database and transaction and returns failures in the
        // MethodReturn instead of throwing them.
        SQLiteDatabase database = db;
        MethodReturn mr = new MethodReturn();

        try {
            if (database == null) {
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }

            Map<String, String> orederTypeValues = ValueFormatter.convertObjectToMap(orderType);

            // storeData reports success through the IsSuccess and Message fields of a JSON object.
            // A null result leaves the MethodReturn at its defaults.
            JSONObject methodReturnJSON = DBOperations.storeData(context, "PUR_PurchaseOrderTypes", orederTypeValues, database);

            if (methodReturnJSON != null) {
                mr.setIsSuccess(methodReturnJSON.getBoolean("IsSuccess"));
                mr.setMessage(methodReturnJSON.getString("Message"));
            }

            // Only a transaction opened here is marked successful; a caller's transaction stays
            // under the caller's control.
            if (db == null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception e) {
            mr.setIsSuccess(false);
            mr.setMessage(e.getMessage());

            LogHelper.writeLog(e, null);
            if (db != null) {
                throw e;
            }
        } finally {
            // database is null only if opening it failed, and endTransaction is skipped in that
            // case.
            if (db == null && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return mr;
    }
}
