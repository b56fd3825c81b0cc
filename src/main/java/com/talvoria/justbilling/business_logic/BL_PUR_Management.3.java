/*
 * Moves purchasing data between the local SQLite store and the cloud service. It uploads locally
 * changed supplier-product mappings, suppliers and stock transfer-outs, downloads suppliers and
 * supplier-product mappings, and forwards requisition deletions. Each upload reads the last sync
 * time from BL_APP_Management to choose rows and records a sync start time before sending. It
 * marks each row sent with ModifiedFrom 'C' so the 'A' filter skips it next time, and writes the
 * completion time only when every row succeeded. Downloaded product purchasings are linked to
 * local suppliers through WebSupplierID, so matching supplier rows must already be stored. Errors
 * are logged through LogHelper and never thrown to the caller.
 */
package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talvoria.justbilling.async_tasks.UploadInventoryStockForTransferOutTask;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.INV_ProductPurchasing;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.service_layer.modules.PURService;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.PredicateHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class BL_PUR_Management {
    /**
     * Uploads supplier-product mapping rows edited locally, sending one request per product code,
     * and records the upload completion time only if every row was accepted.
     */
    public static void uploadProductPurchasing(Context context)
    {
        // This time decides the filter below. A value in year 1970, or in 1900 or earlier, is
        // treated as no prior upload.
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "INV_ProductPurchasing", false);
        Calendar calendar = Calendar.getInstance();
        try
        {
            int successCount = 0;
            calendar.setTime(lastSyncTime);
            // With no usable last sync time, every row still marked 'A' that has a cloud supplier
            // ID is taken, whatever its modified date.
            String where = "ModifiedFrom ='A' AND WebSupplierID > 0";
            if (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
                where = String.format("(ModifiedDate>='%s' AND ModifiedFrom='A' AND WebSupplierID>0)", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));

            // The start time is taken before the rows are read, so later edits have a ModifiedDate
            // at or after it and are picked up on the next run.
            String syncStartSyncTime = BL_APP_Management.updateSyncStartTime("INV_ProductPurchasing", Enumerators.SyncType.UPLOAD, 0);
            // Rows are ordered by ProductCode, and the loop below groups on that code.
            ArrayList<VU_INV_ProductPurchasing> productPurchasingList = (ArrayList<VU_INV_ProductPurchasing>) DBOperations.getData(context, "VU_INV_ProductPurchasing", null, where, "ProductCode", null, VU_INV_ProductPurchasing.class, null);
            // Counts rows, not requests, because successCount also adds whole group sizes.
            int totalCount = productPurchasingList.size();
            // Each pass takes the first remaining row's product code, gathers every row with that
            // code and removes them. The list therefore shrinks on every pass and the loop ends
            // once it is empty. For example, codes P1, P1, P2 give two uploads, of 2 rows and then
            // 1 row.
            while (productPurchasingList != null && !productPurchasingList.isEmpty())
            {
                Collection<VU_INV_ProductPurchasing> list = PredicateHelper.filter(productPurchasingList, PredicateHelper.ProductCodePredicate(productPurchasingList.get(0).getProductCode()));
                // Copies the filtered collection into an ArrayList because the service call takes
                // a list, and removeAll needs a separate collection to remove from the source.
                ArrayList<VU_INV_ProductPurchasing> filteredlist = new ArrayList<VU_INV_ProductPurchasing>(list);
                try
                {
                    // The service receives the default flag as the text "Y" or "N", taken from
                    // isDefault().
                    for (VU_INV_ProductPurchasing productPurchasing : filteredlist)
                        productPurchasing.setWebDefault(productPurchasing.isDefault() ? "Y" : "N");

                    PostMethodReturn postMethodReturn = PURService.UploadSupplierProductMapping(context, filteredlist);
                    if (postMethodReturn != null && postMethodReturn.isSuccess())
                    {
                        // A batch of 2 rows adds 2, so with groups of 2 and 1 both accepted the
                        // total is 3 and equals totalCount.
                        successCount += filteredlist.size();
                        HashMap map = new HashMap<>();
                        map.put("ModifiedFrom", "C");
                        // Marks the local INV_ProductPurchasing rows 'C' so the next upload's
                        // ModifiedFrom='A' filter leaves them out. The values are quoted with
                        // sqlEscapeString before being joined into the clause.
                        DBOperations.updateDataForSync(context, "INV_ProductPurchasing", map, "ProductCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(productPurchasingList.get(0).getProductCode())) + " AND SupplierID = " + DatabaseUtils.sqlEscapeString(String.valueOf(productPurchasingList.get(0).getSupplierID())), null);
                        productPurchasingList.removeAll(filteredlist);
                    } else {
                        // A rejected group is still removed so the loop moves on. Its rows keep
                        // 'A' and are retried on a later run.
                        productPurchasingList.removeAll(filteredlist);
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                    // Removing the group here as well keeps an exception from making the loop
                    // retry the same product code forever.
                    productPurchasingList.removeAll(filteredlist);
                }
            }

            // A single failed or thrown group leaves successCount short. The completion time then
            // stays unchanged and the same date window is read again next time.
            if (totalCount == successCount)
                BL_APP_Management.updateSyncCompleteTime(context, "INV_ProductPurchasing", Enumerators.SyncType.UPLOAD, syncStartSyncTime);
        }
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads suppliers that were edited locally or never received a cloud ID. The cloud ID
     * returned for each supplier is stored locally, and the completion time is recorded only when
     * every supplier was updated.
     */
    public static void uploadSupplier(Context context)
    {
        MethodReturn result = new MethodReturn();
        result.setIsSuccess(true);
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "PUR_Suppliers", false);
        Calendar calendar = Calendar.getInstance();
        try
        {
            calendar.setTime(lastSyncTime);
            // The clause is an OR, so a supplier with WebSupplierID 0 is sent whatever its
            // ModifiedFrom or date. This keeps retrying suppliers the cloud has not yet numbered.
            String where = "ModifiedFrom = 'A' OR WebSupplierID = 0";
            if (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
                where = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebSupplierID=0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));

            String columns = "SupplierID,ID,WebSupplierID,Organization,"
                    + "BusinessType,StatusCode,BillingAddress,"
                    + "Mobile,Phone,Phone,"
                    + "Email,InitialOutstanding,Area,"
                    + "VATNo,Active,GSTNo,ModifiedBy,"
                    + "CreditDays,DoorNo,StreetName,ZipCode,"
                    + "CountryCode,CityID,StateID,City,State,"
                    + "OwnerOrgBranchID,Address,ShortName,"
                    + "CurrentDue";

            // Reads the listed columns from PUR_Suppliers into VU_PUR_Supplier objects.
            ArrayList<VU_PUR_Supplier> pur_suppliers = (ArrayList<VU_PUR_Supplier>) DBOperations.getData(context, "PUR_Suppliers", columns, where, null, null, VU_PUR_Supplier.class, null);
            if (pur_suppliers != null && !pur_suppliers.isEmpty())
            {
                // The start time is recorded only when there is something to upload.
                String syncStartSyncTime = BL_APP_Management.updateSyncStartTime("PUR_Suppliers", Enumerators.SyncType.UPLOAD, 0);

                int successCount = 0;
                for (VU_PUR_Supplier pur_supplier : pur_suppliers)
                {
                    try
                    {
                        // The service payload reads Address, so the local BillingAddress is copied
                        // into it first.
                        pur_supplier.setAddress(pur_supplier.getBillingAddress());
                        String webSupplierID = PURService.getUploadSupplirAccountID(context, pur_supplier);
                        // The service answers with the cloud supplier ID as text. Only a non-empty
                        // value that converts to a positive int counts as success, so "0" or an
                        // empty answer leaves the row unchanged.
                        if (!ValidationHelper.isNullOrEmpty(webSupplierID) && ValueFormatter.convertToInt(webSupplierID) > 0)
                        {
                            HashMap map = new HashMap<>();
                            map.put("WebSupplierID", webSupplierID);
                            map.put("ModifiedFrom", "C");

                            // Stores the cloud ID and marks the row 'C' in one update. The count
                            // rises only when the update reports success, so the later size check
                            // covers both the request and the local write.
                            if (DBOperations.updateDataForSync(context, "PUR_Suppliers", map, "SupplierID = " + DatabaseUtils.sqlEscapeString(String.valueOf(pur_supplier.getSupplierID())), null))
                                successCount++;
                        }
                    }
                    catch (Exception e)
                    {
                        result.setIsSuccess(false);
                        result.setMessage(e.getMessage());
                        LogHelper.writeLog(e, null);
                    }
                }
                // For example, 4 suppliers of which 3 got an ID give 3 ≠ 4, so the completion time
                // is not written and all pending rows are read again next time.
                if (successCount == pur_suppliers.size())
                    BL_APP_Management.updateSyncCompleteTime(context, "PUR_Suppliers", Enumerators.SyncType.UPLOAD, syncStartSyncTime);
            }
        }
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Asks the cloud to delete a requisition and turns the reply into a MethodReturn. Success
     * starts out true, so a null reply or an empty return value also ends as success.
     */
    public static MethodReturn deleteCloudRequisition(Context context, int requisitionOrderNo, String remarks)
    {
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(true);
        try
        {
            PostMethodReturn postMethodReturn = PURService.getDeleteRequisition(context, requisitionOrderNo, remarks);
            if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue()))
            {
                // Only the exact text "true" counts as deleted. Any other value fails with the
                // server's message.
                if (postMethodReturn.getReturnValue().equals("true"))
                    methodReturn.setIsSuccess(true);
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postMethodReturn.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            // A thrown exception, such as a failed request, is reported as a failure with the
            // exception message.
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
        }

        return methodReturn;
    }

    /**
     * Sends the given number and remarks to PURService.getDeleteRequisition and maps the reply the
     * same way. A null or empty reply is success, "true" is success, any other value fails with
     * the server message, and an exception fails with its message.
     */
    public static MethodReturn deleteCloudGRN(Context context, int requisitionOrderNo, String remarks)
    {
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(true);
        try
        {
            PostMethodReturn postMethodReturn = PURService.getDeleteRequisition(context, requisitionOrderNo, remarks);
            if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue()))
            {
                if (postMethodReturn.getReturnValue().equals("true"))
                    methodReturn.setIsSuccess(true);
                else
                {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(postMethodReturn.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(e.getMessage());
            LogHelper.writeLog(e, null);
        }

        return methodReturn;
    }

    /**
     * Downloads one table's cloud rows into the local database, where tableName picks either
     * suppliers or product purchasings. Other names do nothing. The progress views are updated
     * only when both the bar and the text view are non-null.
     */
    public static void downloadSupplierInformation(final Context context, final boolean isDemoDataDownload, final String tableName, final Activity activity, final TextView txt_download_item, final ProgressBar progressBar, final int Progress, final long serverDiffTime)
    {
        try
        {
            switch (tableName)
            {
                case "PUR_Suppliers":
                    // The start time is adjusted by serverDiffTime and taken before the download,
                    // so it is recorded even when the cloud returns nothing.
                    String SupplierSyncTime = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<PUR_Supplier> pur_suppliers = PURService.DownloadCloudData(context, tableName, PUR_Supplier.class, isDemoDataDownload);
                    if (pur_suppliers != null && !pur_suppliers.isEmpty())
                    {
                        int supplierSuccessCount = 0;
                        // All supplier rows are written in one transaction on a single writable
                        // handle, which is passed on to saveSupplier.
                        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(db);
                        for (PUR_Supplier pur_supplier : pur_suppliers)
                        {
                            try
                            {
                                // Downloaded rows are marked 'C' so the upload filters that look
                                // for 'A' do not send them back.
                                pur_supplier.setModifiedFrom("C");
                                // The cloud's SupplierID becomes WebSupplierID. The local
                                // SupplierID becomes ReferenceNo when that is set and not "0". For
                                // example, cloud SupplierID "57" with ReferenceNo "12" gives
                                // WebSupplierID 57 and SupplierID "12". With ReferenceNo "0",
                                // SupplierID stays "57".
                                pur_supplier.setWebSupplierID(ValueFormatter.convertToInt(pur_supplier.getSupplierID()));
                                if (!ValidationHelper.isNullOrEmpty(pur_supplier.getReferenceNo()) && !pur_supplier.getReferenceNo().equals("0"))
                                    pur_supplier.setSupplierID(pur_supplier.getReferenceNo());
                                else
                                    pur_supplier.setSupplierID(pur_supplier.getSupplierID());

                                // A status code equal to either the B2C or the B2B inactive value
                                // clears Active. Every other code sets it.
                                if (pur_supplier.getStatusCode().equals(StatusProvider.CustomerB2CStatusCode.Inactive.getValue())
                                        || pur_supplier.getStatusCode().equals(StatusProvider.CustomerB2BStatusCode.Inactive.getValue()))
                                    pur_supplier.setActive(false);
                                else
                                    pur_supplier.setActive(true);

                                // The reverse of the upload mapping: the cloud Address is stored
                                // as BillingAddress.
                                pur_supplier.setBillingAddress(pur_supplier.getAddress());

                                MethodReturn methodReturn = saveSupplier(context, pur_supplier, false, db, true);
                                if (methodReturn != null && methodReturn.getIsSuccess())
                                {
                                    supplierSuccessCount++;
                                    if (progressBar != null && txt_download_item != null)
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading suppliers " + supplierSuccessCount + "/" + pur_suppliers.size(), Progress);
                                }
                            } catch (Exception e) {
                                LogHelper.writeLog(e, null);
                            }
                        }
                        // The transaction is committed even when some rows failed. Those rows are
                        // simply missing, and the count check below then holds back the completion
                        // time.
                        DBOperations.setTransactionSuccessful(db);
                        DBOperations.endTransaction(db);
                        if (supplierSuccessCount == pur_suppliers.size())
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, SupplierSyncTime);
                    }
                    else
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, SupplierSyncTime);
                    break;

                case "INV_ProductPurchasing":
                    String productPurchasingSyncTime = BL_APP_Management.updateSyncStartTime(tableName, Enumerators.SyncType.DOWNLOAD, serverDiffTime);
                    ArrayList<INV_ProductPurchasing> inv_productPurchasings = PURService.DownloadCloudData(context, tableName, INV_ProductPurchasing.class, isDemoDataDownload);
                    if (inv_productPurchasings != null && !inv_productPurchasings.isEmpty())
                    {
                        int productPurchasingSyncCount = 0;
                        SQLiteDatabase db = DBManagement.getInstance(context).getWritableDatabase();
                        DBOperations.beginTransaction(db);
                        for (INV_ProductPurchasing inv_productPurchasing : inv_productPurchasings)
                        {
                            try
                            {
                                // The downloaded SupplierID holds the cloud ID. It is replaced
                                // with the local SupplierID of the supplier whose WebSupplierID
                                // matches, and the lookup uses the open transaction's handle. With
                                // no match, the cloud ID is stored as it came.
                                ArrayList<PUR_Supplier> suppliers = (ArrayList<PUR_Supplier>) DBOperations.getData(context, "PUR_Suppliers", null, "WebSupplierID =" + DatabaseUtils.sqlEscapeString(String.valueOf(inv_productPurchasing.getSupplierID())), null, null, PUR_Supplier.class, db);
                                if (suppliers != null && !suppliers.isEmpty())
                                    inv_productPurchasing.setSupplierID(suppliers.get(0).getSupplierID());

                                inv_productPurchasing.setModifiedFrom("C");
                                // The ORM object is turned into a column-to-value map, and audit
                                // fields are added to it before the row is stored.
                                Map<String, String> mapValue = ValueFormatter.convertObjectToMap(inv_productPurchasing);
                                BL_APP_Management.updateAuditFields(mapValue, inv_productPurchasing);
                                JSONObject resultObject = DBOperations.storeData(context, "INV_ProductPurchasing", mapValue, db);
                                // storeData reports its result as a JSON object. Only an IsSuccess
                                // value of true counts the row.
                                if (resultObject != null && resultObject.getBoolean("IsSuccess"))
                                {
                                    productPurchasingSyncCount++;
                                    if (progressBar != null && txt_download_item != null)
                                        UiHelper.setProgressBarText(activity, txt_download_item, progressBar, "Downloading product purchasings " + productPurchasingSyncCount + "/" + inv_productPurchasings.size(), Progress);
                                }
                            }
                            catch (Exception e) {
                                LogHelper.writeLog(e, null);
                            }
                        }
                        // As with suppliers, the transaction commits regardless of single-row
                        // failures, and completion is recorded only if all rows were stored.
                        DBOperations.setTransactionSuccessful(db);
                        DBOperations.endTransaction(db);
                        if (productPurchasingSyncCount == inv_productPurchasings.size())
                            BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, productPurchasingSyncTime);
                    }
                    else
                        BL_APP_Management.updateSyncCompleteTime(context, tableName, Enumerators.SyncType.DOWNLOAD, productPurchasingSyncTime);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Uploads stock transfer-outs with their lines and batch and serial numbers. Each reply
     * arrives through an async callback, which writes the cloud transfer number back. After every
     * transfer has been confirmed, it starts the stock upload task and records the completion
     * time.
     */
    static void uploadStockTransfer(final Context context)
    {
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "PUR_TransferOuts", false);
        Calendar calendar = Calendar.getInstance();
        try
        {
            calendar.setTime(lastSyncTime);
            // As in the other uploads, the OR means a transfer without a cloud number
            // (WebTransferOrderNo 0) is always sent again.
            String where = "ModifiedFrom='A' OR WebTransferOrderNo = 0";
            if (calendar.get(Calendar.YEAR) > 1900 && calendar.get(Calendar.YEAR) != 1970)
                where = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebTransferOrderNo=0))", ValueFormatter.formatDateTimeInMillisecond(lastSyncTime));
            // A one-element array lets the anonymous callbacks share and increase one counter,
            // since a local int they capture could not be changed.
            final int[] coutVal = {0};

            String columns = "TransferOrderNo,RequisitionOrderNo,ID,WebTransferOrderNo,TransferOrderDate,"
                    + "POTypeCode,StatusCode,UserOrgBranchID,"
                    + "ShipOrgBranchID,BillOrgBranchID,"
                    + "SubTotal,ItemTax,ItemDiscount,"
                    + "DiscountOnTotal,TaxRate1,Tax1,"
                    + "TaxRate2,Tax2,TaxRate3,Tax3,"
                    + "TotalTaxable,Adjustment,Rounding,"
                    + "NetPayable,CreatedBy,CreatedDate,"
                    + "ModifiedBy,ModifiedDate,RoundingMethodID,"
                    + "CurrencyCode,ModifiedByDeviceID,CreatedByDeviceID";

            // Oldest transfers first, ordered by CreatedDate.
            ArrayList<VU_PUR_TransferOut> purTransferOutList = (ArrayList<VU_PUR_TransferOut>) DBOperations.getData(context, "VU_PUR_TransferOuts", columns, where, "CreatedDate ASC", null, VU_PUR_TransferOut.class, null);
            // Returns before writing a sync start time when nothing is pending.
            if (purTransferOutList == null || purTransferOutList.isEmpty())
                return;

            String syncStartSyncTime = BL_APP_Management.updateSyncStartTime("PUR_TransferOuts", Enumerators.SyncType.UPLOAD, 0);
            for (final VU_PUR_TransferOut purTransferOut : purTransferOutList)
            {
                String ColumnsLines = "ID,TransferOrderNo,TransferOutLineID,ProductCode,"
                        + "VariantCode,Description,UnitPrice,"
                        + "Quantity,LineDiscount,StatusCode,"
                        + "LinePrice,ListPrice,TaxInclusive,CreatedBy,"
                        + "CreatedDate,ModifiedBy,ModifiedDate,OrgID,"
                        + "TransferOrderDate,BinLocation,BinType,Product,"
                        + "Variant,HSNCode,Unit,"
                        + "Category,ProductType";

                ArrayList<VU_PUR_TransferOutLine> purTransferOutLineList = (ArrayList<VU_PUR_TransferOutLine>) DBOperations.getData(context, "VU_PUR_TransferOutLines", ColumnsLines, "TransferOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(purTransferOut.getTransferOrderNo())), null, null, VU_PUR_TransferOutLine.class, null);

                // Reads only the cloud number of the requisition this transfer came from. That
                // number decides below whether the transfer is sent at all.
                ArrayList<PUR_RequisitionOrder> purRequisitionOrders = (ArrayList<PUR_RequisitionOrder>) DBOperations.getData(context, "PUR_RequisitionOrders", "WebRequisitionOrderNo", "RequisitionOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(purTransferOut.getRequisitionOrderNo())), null, null, PUR_RequisitionOrder.class, null);
                // A new list is built for each transfer and captured by that transfer's callback,
                // so each callback marks only its own batch and serial numbers.
                final ArrayList<UploadProductBatchNo> uploadProductBatchNoList = new ArrayList<>();
                for (VU_PUR_TransferOutLine purTransferOutLine : purTransferOutLineList)
                {
                    // For example, if the first line added 2 batches, a second line adding 3 gives
                    // batchStart 2 and the sublist covers indices 2 to 4.
                    int batchStart = uploadProductBatchNoList.size();
                    uploadProductBatchNoList.addAll(BL_INV_Management.getBatchSerialData(context, UploadProductBatchNo.class, Enumerators.TransactionType.TRANSFER_OUT, purTransferOutLine.getTransferOrderNo(), purTransferOutLine.getTransferOutLineID(), false, null));
                    // Only the batch numbers just added belong to this line
                    for (UploadProductBatchNo uploadProductBatchNo : uploadProductBatchNoList.subList(batchStart, uploadProductBatchNoList.size()))
                    {
                        uploadProductBatchNo.setVoucherLineID(purTransferOutLine.getTransferOutLineID());
                        // Each batch record's lot size is set to its quantity before upload.
                        uploadProductBatchNo.setLotSize(uploadProductBatchNo.getQuantity());
                    }
                }

                final ArrayList<UploadProductSerialNo> uploadProductSerialNoList = new ArrayList<>();
                for (VU_PUR_TransferOutLine purTransferOutLine : purTransferOutLineList)
                {
                    int serialStart = uploadProductSerialNoList.size();
                    uploadProductSerialNoList.addAll(BL_INV_Management.getBatchSerialData(context, UploadProductSerialNo.class, Enumerators.TransactionType.TRANSFER_OUT, purTransferOutLine.getTransferOrderNo(), purTransferOutLine.getTransferOutLineID(), false, null));
                    // Only the serial numbers just added belong to this line
                    for (UploadProductSerialNo uploadProductSerialNo : uploadProductSerialNoList.subList(serialStart, uploadProductSerialNoList.size()))
                        uploadProductSerialNo.setVoucherLineID(purTransferOutLine.getTransferOutLineID());
                }
                // A transfer is sent only when its requisition exists locally and has a positive
                // cloud number. Such transfers never increase the counter, so in that run the
                // counter cannot reach the list size.
                if (purRequisitionOrders != null && !purRequisitionOrders.isEmpty() && purRequisitionOrders.get(0).getWebRequisitionOrderNo() > 0)
                {
                    purTransferOut.setWebRequisitionOrderNo(purRequisitionOrders.get(0).getWebRequisitionOrderNo());
                    try
                    {
                        PURService.StoreTransferOut(context, purTransferOut, purTransferOutLineList, new AsyncTaskCompleteListener<Integer>() {

                            @Override
                            public void onTaskComplete(final Integer webTransferOrderNo) {
                                // A cloud number of 0 or less counts as a failure. No local rows
                                // are changed, and the transfer stays pending for the next run.
                                if (webTransferOrderNo > 0)
                                {
                                    coutVal[0]++;
                                    HashMap fieldValueUpdate = new HashMap<>();
                                    fieldValueUpdate.put("WebTransferOrderNo", String.valueOf(webTransferOrderNo));
                                    fieldValueUpdate.put("ModifiedFrom", "C");
                                    // Stores the cloud transfer number and marks the transfer 'C',
                                    // so its WebTransferOrderNo is no longer 0 and the upload
                                    // filter skips it.
                                    DBOperations.updateDataForSync(context, "PUR_TransferOuts", fieldValueUpdate, "TransferOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(purTransferOut.getTransferOrderNo())), null);

                                    HashMap inventoryFieldValueUpdate = new HashMap<>();
                                    inventoryFieldValueUpdate.put("ModifiedFrom", "C");
                                    // Marks the stock detail rows of this voucher that have the
                                    // TRANSFER_OUT transaction type code as 'C'.
                                    DBOperations.updateDataForSync(context, "INV_InventoryStockDetails", inventoryFieldValueUpdate, "VoucherNo =" + DatabaseUtils.sqlEscapeString(String.valueOf(purTransferOut.getTransferOrderNo())) + " AND " + "TransactionTypeCode" + " = '" + Enumerators.TransactionType.TRANSFER_OUT.getValue() + "'", null);

                                    // Passes this transfer's own batch and serial lists to
                                    // BL_INV_Management.changeModifiedFrom.
                                    BL_INV_Management.changeModifiedFrom(context, uploadProductBatchNoList, uploadProductSerialNoList);
                                    // Callbacks can finish in any order, so only the one that
                                    // brings the shared count up to the number of transfers starts
                                    // the stock upload task and records completion. For example,
                                    // with 3 transfers only the third successful reply does this.
                                    if (coutVal[0] == purTransferOutList.size())
                                    {
                                        new UploadInventoryStockForTransferOutTask().execute();
                                        BL_APP_Management.updateSyncCompleteTime(context, "PUR_TransferOuts", Enumerators.SyncType.UPLOAD, syncStartSyncTime);
                                    }
                                }
                            }
                        }, uploadProductBatchNoList, uploadProductSerialNoList);
                    }
                    catch (Exception e) {
                        // Only errors thrown while starting the request are caught here. Failures
                        // reported later through the callback are handled inside it.
                        LogHelper.writeLog(e, null);
                    }
                }
            }
        }
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
    }

}
