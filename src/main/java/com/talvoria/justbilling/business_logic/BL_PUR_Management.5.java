/*
 * Pulls a purchase requisition order or a transfer-out from the remote PURService and stores it in
 * the local SQLite database as a header row plus line rows. Each method fetches the payload before
 * opening a writable transaction. It then maps the remote IDs for taxes, bin locations and
 * variants to local ones, removes the local record with the same number, and inserts the new rows.
 * Finally it attaches the transaction documents. Any failed lookup throws, gets logged, and makes
 * the method return false without committing anything.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.PUR_TransferOut;
import com.talvoria.justbilling.orm.PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.service_layer.modules.PURService;
import com.talvoria.justbilling.service_layer.payloads.StoreTransferOut;
import com.talvoria.justbilling.service_layer.payloads.UploadRequisitionOrder;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stateless holder of static download routines that share one database handle per call.
 */
public class BL_PUR_Management {

    /**
     * Returns true only when the whole requisition order, with its lines and documents, was
     * written and the transaction was marked successful. A null payload returns false before any
     * database work.
     */
    private static boolean getRequisitionOrderData(final Context context, final int requisitionOrderNo) {
        boolean result = false;
        SQLiteDatabase dbMngWriter = null;

        try {

            final UploadRequisitionOrder requisitionOrder = PURService.GetRequisitionOrderData(context, requisitionOrderNo);
            if (requisitionOrder == null)
                return result;

            // The writer is opened only after the remote fetch succeeds, so a failed fetch never
            // opens a transaction.
            dbMngWriter = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(dbMngWriter);
            PUR_RequisitionOrder requisitionOrderHeader = new PUR_RequisitionOrder();
            // The returned object is used, so the header starts as a copy of the payload's
            // purchase header before the requisition-specific fields below overwrite it.
            requisitionOrderHeader = (PUR_RequisitionOrder) ValueFormatter.castObjectSourceToTargetforSuperClass(requisitionOrder.getPurchaseHeader(), requisitionOrderHeader);

            // Sets ModifiedFrom to "C", as the transfer-out path also does for its header.
            requisitionOrderHeader.setModifiedFrom("C");
            requisitionOrderHeader.setRequisitionOrderDate(requisitionOrder.getRequisitionOrder().getRequisitionOrderDate());

            requisitionOrderHeader.setStatusCode(requisitionOrder.getRequisitionOrder().getStatusCode());
            requisitionOrderHeader.setWebRequisitionOrderNo(requisitionOrder.getRequisitionOrder().getWebRequisitionOrderNo());

            requisitionOrderHeader.setDueDate(requisitionOrder.getRequisitionOrder().getDueDate());

            // Remote timestamps are treated as UTC and converted to local time. The Cloud* columns
            // stored later are derived from these converted values.
            requisitionOrderHeader.setCreatedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(requisitionOrder.getPurchaseHeader().getCreatedDate())));
            requisitionOrderHeader.setModifiedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(requisitionOrder.getPurchaseHeader().getModifiedDate())));

            // A web tax ID of zero or less means no tax in that slot, and the local TaxID1 keeps
            // whatever the copy gave it. A positive ID that has no local match aborts the whole
            // download.
            if (requisitionOrder.getPurchaseHeader().getTax1WebID() > 0) {
                String value = BL_SAL_Management.getTaxID(context, requisitionOrder.getPurchaseHeader().getTax1WebID(), dbMngWriter);
                if (ValidationHelper.isNullOrEmpty(value))
                    throw new Exception("TaxID1 not found");
                requisitionOrderHeader.setTaxID1(value);
            }

            if (requisitionOrder.getPurchaseHeader().getTax2WebID() > 0) {
                String value = BL_SAL_Management.getTaxID(context, requisitionOrder.getPurchaseHeader().getTax2WebID(), dbMngWriter);
                if (ValidationHelper.isNullOrEmpty(value))
                    throw new Exception("TaxID2 not found");
                requisitionOrderHeader.setTaxID2(value);
            }

            if (requisitionOrder.getPurchaseHeader().getTax3WebID() > 0) {
                String value = BL_SAL_Management.getTaxID(context, requisitionOrder.getPurchaseHeader().getTax3WebID(), dbMngWriter);
                if (ValidationHelper.isNullOrEmpty(value))
                    throw new Exception("TaxID3 not found");
                requisitionOrderHeader.setTaxID3(value);
            }

            // All lines are validated and converted before anything is deleted or stored. A bad
            // line therefore throws before the existing local order is touched.
            ArrayList<PUR_RequisitionOrderLine> requisitionOrderLines = new ArrayList<>();
            for (VU_PUR_RequisitionOrderLine line : requisitionOrder.getPurchaseHeaderLine()) {
                // Web bin location and tax IDs on each line follow the same rule as the header: a
                // positive ID must resolve to a local ID, or the download fails.
                if (line.getWebBinLocationID() > 0) {
                    String value = BL_SAL_Management.getBinLocationID(context, line.getWebBinLocationID(), dbMngWriter);
                    if (ValidationHelper.isNullOrEmpty(value))
                        throw new Exception("BinLocationID not found");
                    line.setBinLocationID(value);
                }

                if (line.getTax1WebID() > 0) {
                    String value = BL_SAL_Management.getTaxID(context, line.getTax1WebID(), dbMngWriter);
                    if (ValidationHelper.isNullOrEmpty(value))
                        throw new Exception("Tax1ID not found");
                    line.setTax1ID(value);
                }
                if (line.getTax2WebID() > 0) {
                    String value = BL_SAL_Management.getTaxID(context, line.getTax2WebID(), dbMngWriter);
                    if (ValidationHelper.isNullOrEmpty(value))
                        throw new Exception("Tax2ID not found");
                    line.setTax2ID(value);
                }
                if (line.getTax3WebID() > 0) {
                    String value = BL_SAL_Management.getTaxID(context, line.getTax3WebID(), dbMngWriter);
                    if (ValidationHelper.isNullOrEmpty(value))
                        throw new Exception("Tax3ID not found");
                    line.setTax3ID(value);
                }

                // A non-empty variant code must already exist locally for the line's product.
                // Otherwise the order is rejected with "Variant not found".
                if (line.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(line.getVariantCode())) {
                    if (BL_INV_Management.getVariant(context, line.getProductCode(), line.getVariantCode(), dbMngWriter).isEmpty())
                        throw new Exception("Variant not found");
                }

                line.setCreatedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(line.getCreatedDate())));
                line.setModifiedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(line.getModifiedDate())));
                // When the payload carries no RequisitionOrderLineID, the line reuses its
                // PurchaseHeaderLineID as its ID.
                if (ValidationHelper.isNullOrEmpty(line.getRequisitionOrderLineID()))
                    line.setRequisitionOrderLineID(line.getPurchaseHeaderLineID());

                // Each line is tied to the header's RequisitionOrderNo, which came from the
                // purchase header copy at the start.
                line.setRequisitionOrderNo(requisitionOrderHeader.getRequisitionOrderNo());
                PUR_RequisitionOrderLine requisitionOrderLine = new PUR_RequisitionOrderLine();
                requisitionOrderLine = (PUR_RequisitionOrderLine) ValueFormatter.castObjectSourceToTargetforSuperClass(line, requisitionOrderLine);
                requisitionOrderLines.add(requisitionOrderLine);
            }


            // The delete runs inside the same transaction as the inserts. If any later step
            // throws, the delete is undone along with them.
            BL_PUR_Management.deleteRequisitionOrder(context, requisitionOrderHeader.getRequisitionOrderNo(), "", dbMngWriter);
            Map<String, String> rh = ValueFormatter.convertObjectToMap(requisitionOrderHeader);
            // The Cloud* columns hold the creator, modifier and times as millisecond-formatted
            // strings, stored next to the normal columns of the map.
            rh.put("CloudCreatedBy", requisitionOrderHeader.getCreatedBy());
            rh.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(requisitionOrderHeader.getCreatedDate()));
            rh.put("CloudModifiedBy", requisitionOrderHeader.getModifiedBy());
            rh.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(requisitionOrderHeader.getModifiedDate()));
            DBOperations.storeData(context, "PUR_RequisitionOrders", rh, dbMngWriter);

            for (PUR_RequisitionOrderLine requisitionOrderLine : requisitionOrderLines) {

                Map<String, String> rl = ValueFormatter.convertObjectToMap(requisitionOrderLine);
                rl.put("CloudCreatedBy", requisitionOrderLine.getCreatedBy());
                rl.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(requisitionOrderLine.getCreatedDate()));
                rl.put("CloudModifiedBy", requisitionOrderLine.getModifiedBy());
                rl.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(requisitionOrderLine.getModifiedDate()));
                DBOperations.storeData(context, "PUR_RequisitionOrderLines", rl, dbMngWriter);

            }

            // Documents are looked up by table name and by the web order number as text, then
            // linked to the local order number. This happens in the same transaction, so a failure
            // here also cancels the order insert.
            BL_APP_Management.downloadTransactionDocuments(context, "PUR_RequisitionOrders", String.valueOf(requisitionOrderHeader.getWebRequisitionOrderNo()), requisitionOrderHeader.getRequisitionOrderNo(), dbMngWriter);

            // This is the only place the transaction is marked successful. Every exception path
            // skips it, and endTransaction in finally then discards the changes.
            DBOperations.setTransactionSuccessful(dbMngWriter);
            result = true;

        } catch (Exception e) {
            // Errors are logged and swallowed. The caller only sees the false result.
            LogHelper.writeLog(e, null);
        } finally {
            DBOperations.endTransaction(dbMngWriter);
        }

        return result;
    }

    /**
     * Returns true when the transfer-out header, lines, stock details, batch and serial data and
     * documents were all stored and committed. A null payload returns false with no database work.
     */
    private static boolean getTransferOutData(final Context context, final int transferOrderNo) {
        boolean result = false;
        SQLiteDatabase database = null;
        try {
            final StoreTransferOut out = PURService.GetTransferOutData(context, transferOrderNo);
            if (out == null)
                return false;

            database = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(database);
            // The return values of the copies below are ignored. This relies on
            // castObjectSourceToTargetforSuperClass filling the target object it is given.
            final PUR_TransferOut transferOutHeader = new PUR_TransferOut();
            // transferOrder only supplies the date and web number that are copied onto
            // transferOutHeader; it is never stored itself.
            PUR_TransferOut transferOrder = new PUR_TransferOut();
            ValueFormatter.castObjectSourceToTargetforSuperClass(out.getHeader(), transferOutHeader);
            ValueFormatter.castObjectSourceToTargetforSuperClass(out.getTransferout(), transferOrder);
            transferOutHeader.setModifiedFrom("C");
            transferOutHeader.setTransferOrderDate(transferOrder.getTransferOrderDate());
            // Every downloaded transfer-out is flagged as internal.
            transferOutHeader.setInternal(true);
            transferOutHeader.setWebTransferOrderNo(transferOrder.getWebTransferOrderNo());
            // A positive web requisition number is resolved to the local RequisitionOrderNo
            // through PUR_RequisitionOrders. If no row matches, the header keeps the number from
            // the copy.
            if (out.getTransferout().getWebRequisitionOrderNo() > 0) {
                ArrayList<PUR_RequisitionOrder> data = DBOperations.getData(context, "PUR_RequisitionOrders", "RequisitionOrderNo", "WebRequisitionOrderNo = '" + out.getTransferout().getWebRequisitionOrderNo() + "'", null, null, PUR_RequisitionOrder.class, database);
                if (data != null && !data.isEmpty()) {
                    transferOutHeader.setRequisitionOrderNo(data.get(0).getRequisitionOrderNo());
                }
            }

            ArrayList<PUR_TransferOutLine> transferOutLines = new ArrayList<>();

            // Lines are validated and built in full before the delete, so a missing variant throws
            // before existing local data is removed.
            for (VU_PUR_TransferOutLine transferOrderLine : out.getHeaderlines()) {


                if (transferOrderLine.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(transferOrderLine.getVariantCode())) {
                    if (BL_INV_Management.getVariant(context, transferOrderLine.getProductCode(), transferOrderLine.getVariantCode(), database).isEmpty())
                        throw new Exception("Variant not found");
                }
                PUR_TransferOutLine transferOutLine = new PUR_TransferOutLine();
                ValueFormatter.castObjectSourceToTargetforSuperClass(transferOrderLine, transferOutLine);
                transferOutLine.setTransferOrderNo(transferOutHeader.getTransferOrderNo());
                // If TransferOutLineID is empty, PurchaseHeaderLineID is used instead. For
                // example, an empty ID with PurchaseHeaderLineID "L7" gives TransferOutLineID
                // "L7".
                if (ValidationHelper.isNullOrEmpty(transferOutLine.getTransferOutLineID()))
                    transferOutLine.setTransferOutLineID(transferOutLine.getPurchaseHeaderLineID());


                transferOutLines.add(transferOutLine);
            }
            // The delete, like all the writes after it, uses the same open transaction.
            BL_PUR_Management.deleteTransferOut(context, transferOutHeader.getTransferOrderNo(), database);
            Map<String, String> th = ValueFormatter.convertObjectToMap(transferOutHeader);
            th.put("CloudCreatedBy", transferOutHeader.getCreatedBy());
            th.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(transferOutHeader.getCreatedDate()));
            th.put("CloudModifiedBy", transferOutHeader.getModifiedBy());
            th.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(transferOutHeader.getModifiedDate()));
            DBOperations.storeData(context, "PUR_TransferOuts", th, database);

            for (PUR_TransferOutLine transferOutLine : transferOutLines) {

                Map<String, String> tl = ValueFormatter.convertObjectToMap(transferOutLine);
                // PurchaseHeaderLineID is dropped from the map so it is not sent to storeData for
                // PUR_TransferOutLines. Its only use here was as the fallback ID.
                if (tl.containsKey("PurchaseHeaderLineID"))
                    tl.remove("PurchaseHeaderLineID");
                tl.put("CloudCreatedBy", transferOutLine.getCreatedBy());
                tl.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(transferOutLine.getCreatedDate()));
                tl.put("CloudModifiedBy", transferOutLine.getModifiedBy());
                tl.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(transferOutLine.getModifiedDate()));

                DBOperations.storeData(context, "PUR_TransferOutLines", tl, database);

            }

            // Stock details are saved under the local transfer order number, and only when the
            // payload has them.
            if (out.getInvInventoryStockDetails() != null) {
                BL_INV_Management.deleteAndSaveDownloadedInventoryStockDetail(transferOutHeader.getTransferOrderNo(), out.getInvInventoryStockDetails(), database);
            }

            if (out.getBatchdata() != null) {

                // For each batch, any quantity already stored locally for that batch, product and
                // optional variant replaces the downloaded quantity before saving.
                for (INV_ProductBatchNo bch : out.getBatchdata()) {
                    String vrnt = "";
                    // single quotes are doubled so the values stay inside their SQL literals
                    if (!ValidationHelper.isNullOrEmpty(bch.getVariantCode())) {
                        vrnt = " AND VariantCode = '" + bch.getVariantCode().replace("'", "''") + "'";
                    }

                    String qry = "SELECT Quantity FROM INV_ProductBatchNos WHERE " +
                            "BatchNo = '" + String.valueOf(bch.getBatchNo()).replace("'", "''") + "'" +
                            " AND ProductCode = '" + String.valueOf(bch.getProductCode()).replace("'", "''") + "' " + vrnt;

                    String q = DBOperations.getExecuteScalar(context, qry, database);
                    // A null or "0" result keeps the downloaded quantity. For example, a local
                    // "12.5" sets the quantity to 12.5, while "0" leaves the payload value as it
                    // is.
                    if (q != null && !q.equals("0"))
                        bch.setQuantity(Double.valueOf(q));

                    BL_INV_Management.saveDownloadedProductBatchNo(bch, database);

                }
            }

            if (out.getSerialdata() != null) {

                for (INV_ProductSerialNo ser : out.getSerialdata()) {

                    // Serial numbers match on SerialID alone, and the same local-quantity override
                    // as for batches applies.
                    String qry = "SELECT Quantity FROM INV_ProductSerialNos WHERE " +
                            "SerialID = '" + String.valueOf(ser.getSerialID()).replace("'", "''") + "'";

                    String q = DBOperations.getExecuteScalar(context, qry, database);
                    if (q != null && !q.equals("0"))
                        ser.setQuantity(Double.valueOf(q));

                    BL_INV_Management.saveDownloadedProductSerialNo(ser, database);
                }
            }
            // Transaction documents are attached to the local transfer order number, using the web
            // transfer number as text.
            BL_APP_Management.downloadTransactionDocuments(context, "PUR_TransferOuts", String.valueOf(transferOutHeader.getWebTransferOrderNo()), transferOutHeader.getTransferOrderNo(), database);

            // The transaction is marked successful only if it is still open. Reaching this line
            // means every step above completed without throwing.
            if (database != null && database.inTransaction())
                DBOperations.setTransactionSuccessful(database);
            result = true;

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            // endTransaction runs only when a transaction is open. If setTransactionSuccessful was
            // skipped because of an exception, all writes of this call are discarded.
            if (database != null && database.inTransaction())
                DBOperations.endTransaction(database);
        }

        return result;
    }

}
