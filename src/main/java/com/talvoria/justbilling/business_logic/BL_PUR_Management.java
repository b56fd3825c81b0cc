/*
 * Pushes purchase requisition orders changed on the device, with their lines, to the cloud through
 * PURService, and deletes supplier products and suppliers there. The upload reads the last upload
 * time for PUR_RequisitionOrders and selects orders edited on the device since then or never given
 * a web number. It sends each order with its lines and stamps each accepted order with the
 * returned web number and ModifiedFrom 'C'. A sync start is recorded before the loop and marked
 * complete only when every selected order succeeded. The delete methods turn the service reply
 * into a MethodReturn.
 */
package com.talvoria.justbilling.business_logic;
import android.content.Context;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.service_layer.modules.PURService;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.UploadInventoryStockForTransferOutTask;
import com.talvoria.justbilling.businessobjects.BitMapItem;
import com.talvoria.justbilling.businessobjects.Cart;
import com.talvoria.justbilling.businessobjects.CartItem;
import com.talvoria.justbilling.businessobjects.Payment;
import com.talvoria.justbilling.businessobjects.PaymentBreakup;
import com.talvoria.justbilling.businessobjects.StateOfSupply;
import com.talvoria.justbilling.businessobjects.TaxGroupInfo;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.enumerators.Enumerators.PaymentMode;
import com.talvoria.justbilling.enumerators.Enumerators.TransactionType;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.ACC_PaymentLine;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductPriceList;
import com.talvoria.justbilling.orm.INV_ProductPurchasing;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.PUR_PurchaseGoodsReceivedLine;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.PUR_TransferOut;
import com.talvoria.justbilling.orm.PUR_TransferOutLine;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_EntityDownload;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_INV_Product;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_PUR_PendingRequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_PendingTransferOutLines;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseOrderType;
import com.talvoria.justbilling.orm.VU_PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_SupplierPurchaseHistory;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.service_layer.modules.FRMService;
import com.talvoria.justbilling.service_layer.payloads.StoreTransferOut;
import com.talvoria.justbilling.service_layer.payloads.UploadGRNData;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadPurchaseInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadRequisitionOrder;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.PredicateHelper;
import com.talvoria.justbilling.util.UiHelper;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"rawtypes", "RedundantSuppression"})
public class BL_PUR_Management {

    /**
     * This method uploads requisition orders changed locally since the last upload to cloud server
     * @param ctx - application context
     */
    public static void uploadRequisitionOrder(Context ctx){
        /**
         * Sync condition upload
         */
        int successUploadData = 0;

        String whereClause = "";
        // The last upload time decides the filter; a year of 1970, or one not above 1900, is
        // treated as having no usable previous upload.
        Date lastUploadTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "PUR_RequisitionOrders", false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastUploadTime);

        int year = calendar.get(Calendar.YEAR);

        if(year > 1900 && year != 1970){
            // With a usable time, only orders edited on the device ('A') at or after it are sent,
            // plus any order whose web number is still 0.
            whereClause = String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebRequisitionOrderNo=0))", ValueFormatter.formatDateTimeInMillisecond(lastUploadTime));
        }else{
            // Without a usable time, every device-edited or never-uploaded order is selected,
            // whatever its date.
            whereClause = "ModifiedFrom='A' OR WebRequisitionOrderNo=0";
        }


        String columns = "RequisitionOrderNo,ID,WebRequisitionOrderNo,RequisitionOrderDate,DueDate,POTypeCode,StatusCode,UserOrgBranchID," +
                "ShipOrgBranchID,BillOrgBranchID,DepartmentID,SubTotal,ItemTax," +
                "ItemDiscount,DiscountRuleID,DiscountOnTotal,TaxRate1,Tax1,TaxRate2,Tax2,TaxRate3,Tax3,TotalTaxable,Adjustment,Rounding,NetPayable,SupplierID," +
                "CreatedBy,CreatedDate,BillingAddressSameAsShipping,ModifiedBy,ModifiedDate,OrgID,RoundingMethodID,CurrencyCode,ModifiedFrom,CreatedByDeviceID,ModifiedByDeviceID";

        try {
            // Ordering by CreatedDate ascending sends older orders first.
            ArrayList<VU_PUR_RequisitionOrder> purchaseOrders = DBOperations.getData(ctx, "PUR_RequisitionOrders", columns,
                    whereClause, "CreatedDate ASC", null, VU_PUR_RequisitionOrder.class, null);

            if (purchaseOrders != null && !purchaseOrders.isEmpty()) {
                String syncCompleteString = "";

                // The returned string is kept and passed back on completion, so the completion
                // refers to this start.
                syncCompleteString = BL_APP_Management.updateSyncStartTime("PUR_RequisitionOrders", Enumerators.SyncType.UPLOAD, 0L);

                for (VU_PUR_RequisitionOrder po : purchaseOrders) {

                    String lineColumns = "RequisitionOrderLineID,ID,RequisitionOrderNo,GRN,BinLocationID,ProductCode,VariantCode,Description,UnitPrice,Quantity," +
                            "UnitCode,LinePrice,LineDiscount,ExtendedPrice,StatusCode,Tax1ID,Tax2ID,Tax3ID,LineTax1,LineTax2,LineTax3,Tax1Rate,Tax2Rate,Tax3Rate," +
                            "ListPrice,TaxInclusive,LineTaxGroupID,FixedPrice,DiscountRate,CashDiscount,Remarks,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID";

                    // Lines are fetched separately for each order by its local RequisitionOrderNo.
                    String poLineWhereClause = "RequisitionOrderNo = '" + po.getRequisitionOrderNo() + "'";

                    ArrayList<VU_PUR_RequisitionOrderLine> poLines = DBOperations.getData(ctx, "PUR_RequisitionOrderLines", lineColumns,
                            poLineWhereClause, null, null, VU_PUR_RequisitionOrderLine.class, null);

                    try {

                        // A failure for one order is caught below, so the remaining orders are
                        // still sent.
                        String webPoNo = PURService.getWebRequisitionOrderNo(ctx, po, poLines);

                        // Only a non-empty reply that converts to a positive integer counts as
                        // success; otherwise the order keeps its state and is selected again on
                        // the next run.
                        if (!ValidationHelper.isNullOrEmpty(webPoNo) && ValueFormatter.convertToInt(webPoNo)>0) {
                            successUploadData++;
                            /**
                             * After uploading record, update local database for sync concurrency
                             */
                            HashMap<String, String> params = new HashMap();
                            params.put("WebRequisitionOrderNo", webPoNo);
                            // A nonzero web number together with ModifiedFrom 'C' keeps the order
                            // out of later selections until it is edited on the device again.
                            params.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(ctx, "PUR_RequisitionOrders", params, "RequisitionOrderNo = '" + po.getRequisitionOrderNo() + "'", null);
                        }

                    }catch (Exception e){
                        LogHelper.writeLog(e, null);
                    }
                }

                // If even one order fails, the sync time is not advanced, so the next run filters
                // from the old time; orders already uploaded are then excluded only by the update
                // made above.
                if (successUploadData == purchaseOrders.size()) {
                    /**
                     * After finishing uploading the whole list , now we are permitted to log the sync time
                     */
                    BL_APP_Management.updateSyncCompleteTime(ctx, "PUR_RequisitionOrders", Enumerators.SyncType.UPLOAD, syncCompleteString);
                }


            }
        }catch (Exception e){
            // A failure while reading the tables ends the whole upload after logging, with no
            // result returned to the caller.
            LogHelper.writeLog(e, null);
        }
    }


    public static MethodReturn deleteCloudSupplierProduct(Context ctx, VU_INV_ProductPurchasing supplierProduct) {
        MethodReturn methodReturn = new MethodReturn();
        // Success is the default, so a null reply or an empty return value leaves the result
        // successful with no message.
        methodReturn.setIsSuccess(true);

        try {

            PostMethodReturn result = PURService.getDeleteProductPurchasing(ctx, supplierProduct);

            if (result != null && !ValidationHelper.isNullOrEmpty(result.getReturnValue())) {

                // Only the exact string "true" counts as success; any other value marks failure
                // and carries the service's message.
                if (result.getReturnValue().equals("true")) {
                    methodReturn.setIsSuccess(true);
                } else {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(result.getMessage());
                }
            }

        } catch (Exception e) {
            // An exception marks the result as failed with the exception's message, in addition to
            // being logged.
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(e.getMessage());

            LogHelper.writeLog(e, null);
        }

        return methodReturn;
    }

    public static MethodReturn deleteCloudSupplier(Context ctx, PUR_Supplier customer) {
        MethodReturn methodReturn = new MethodReturn();
        methodReturn.setIsSuccess(true);

        try {

            // The reply is handled exactly as in deleteCloudSupplierProduct, with the supplier
            // sent through getDeleteCustomer.
            PostMethodReturn result = PURService.getDeleteCustomer(ctx, customer);
            if (result != null && !ValidationHelper.isNullOrEmpty(result.getReturnValue())) {
                if (result.getReturnValue().equals("true")) {
                    methodReturn.setIsSuccess(true);
                } else {
                    methodReturn.setIsSuccess(false);
                    methodReturn.setMessage(result.getMessage());
                }
            }
        } catch (Exception e) {
            methodReturn.setIsSuccess(false);
            methodReturn.setMessage(e.getMessage());

            LogHelper.writeLog(e, null);
        }

        return methodReturn;
    }

    /**
     * Holds static purchase routines only; callers need no instance, and calls share nothing except
     * the database and the sync-time records.
     */

    // Uploads purchase invoices changed since the last sync, together with their lines, payments,
    // batch and serial data; the sync complete time is only updated when every invoice succeeded.
    public static void uploadPurchaseInvoice(Context activity) {
        // The last upload time for the PUR_PurchaseInvoices sync key drives the selection filter
        // below; it is put into a Calendar only so that its year can be tested.
        Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.UPLOAD, "PUR_PurchaseInvoices", false);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(lastSyncTime);
            ArrayList<VU_PUR_PurchaseInvoice> _arrayListPurchaseInvoice;
            // Held invoices are always excluded. When the stored year is above 1900 and is not
            // 1970, an invoice qualifies if it was modified at or after the last sync time with
            // ModifiedFrom 'A', or if it has no web number yet (WebPurchaseInvoiceNo 0). For any
            // other year, every non-held invoice marked 'A' or without a web number is taken.
            // Ordering by CreatedDate sends older invoices first.
            _arrayListPurchaseInvoice = DBOperations.getData(
                    activity,
                    "VU_PUR_PurchaseInvoices",
                    "PurchaseInvoiceNo,WebPurchaseInvoiceNo,ID,InvoiceDate,ReceivingDate,StatusCode,HeaderTaxGroupID,POTypeCode,GRN,DueDate,PriceListID,SubTotal,HeaderStateIDOfSupply,ItemTax,OutSideState,TaxID1,TaxID2,TaxID3,Tax1,Tax2,Tax3,ItemDiscount,DiscountOnTotal,Adjustment,Rounding,NetPayable,Particulars,RoundingMethodID,TaxID1,TaxID2,TaxID3,TaxRate1,TaxRate2,TaxRate3,TotalTaxable,SupplierID,SupplierReferenceNo,SupplierReferenceDate,DiscountRate,CashDiscount,CurrencyCode,ModifiedFrom,CreatedByDeviceID,ModifiedByDeviceID,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID,TCSApplicableAmount,TCSTaxID,TCSTaxRate,TCSAmount,Tax1WebID,Tax2WebID,Tax3WebID,TcsTaxWebID,WebSupplierID,WebHeaderTaxGroupID,TotalPaid,CurrentDue,ReferenceDate",
                    c.get(Calendar.YEAR) > 1900 && (c.get(Calendar.YEAR) != 1970) ?
                            "StatusCode <> 'PUR_PurchaseInvoices.Hold' AND " +
                                    String.format("((ModifiedDate>='%s' AND ModifiedFrom='A') OR (WebPurchaseInvoiceNo=0))",
                                            ValueFormatter.formatDateTimeInMillisecond(lastSyncTime))
                            :
                            "StatusCode <> 'PUR_PurchaseInvoices.Hold'" +
                                    " AND (ModifiedFrom='A' OR WebPurchaseInvoiceNo=0)",
                    "CreatedDate ASC",
                    null,
                    VU_PUR_PurchaseInvoice.class,
                    null);

            // Returning here skips updateSyncStartTime, so the sync record is left unchanged when
            // there is nothing to send.
            if (_arrayListPurchaseInvoice == null || _arrayListPurchaseInvoice.isEmpty()) {
                return;
            }

            // The returned value is the one later passed to updateSyncCompleteTime. The success
            // counter counts only invoices whose upload returned a positive web number.
            String syncTime = BL_APP_Management.updateSyncStartTime("PUR_PurchaseInvoices", Enumerators.SyncType.UPLOAD, 0L);
            int success = 0;

            // Each invoice has its own try block, so an exception while loading or sending one
            // invoice is logged and the loop goes on to the next; that invoice is not counted in
            // success.
            for (VU_PUR_PurchaseInvoice item : _arrayListPurchaseInvoice) {
                try {
                    // Lines are matched on the invoice number, written into the clause as a quoted
                    // string literal.
                    String whereClause = "PurchaseInvoiceNo = '" + item.getPurchaseInvoiceNo() + "'";
                    ArrayList<VU_PUR_PurchaseInvoiceLine> _arrayListPurchaseInvoiceLine = DBOperations.getData(
                            activity,
                            "VU_PUR_PurchaseInvoiceLines",
                            "PurchaseInvoiceLineID,ID,PurchaseInvoiceNo,GRN,BinLocationID,ProductCode,VariantCode,Description,UnitPrice,Quantity,OldQuantity,UnitCode,LinePrice,LineDiscount,ExtendedPrice,StatusCode,LineStateIDOfSupply,LineTax1,LineTax2,LineTax3,Tax1Rate,Tax2Rate,Tax3Rate,TaxInclusive,LineTaxGroupID,FixedPrice,DiscountRate,CashDiscount,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,OrgID,BinLocation,WebBinLocationID,BinType,Product,Variant,HSNCode,Unit,Category,CategoryCode,Status,Tax1ID,Tax2ID,Tax3ID,Tax1WebID,Tax2WebID,Tax3WebID,TaxGroupName,WebTaxGroupID",
                            whereClause,
                            null,
                            null,
                            VU_PUR_PurchaseInvoiceLine.class, null);


                    // Payment lines are tied to the invoice by VoucherNo plus the purchase-invoice
                    // transaction type, so payments of other transaction types that share the same
                    // number are not picked up.
                    whereClause = "VoucherNo = '" + item.getPurchaseInvoiceNo() + "' AND " +
                            "TransactionTypeCode = '" + Enumerators.TransactionType.PURCHASE_INVOICE.getValue() + "'";
                    ArrayList<VU_ACC_PaymentLine> _arrayListPaymentLine = DBOperations.getData(
                            activity,
                            "VU_ACC_PaymentLines",
                            "WebAdvancePaidID,WebAdvanceReceivedID,WebCreditNoteNo,WebDebitNoteNo,TransactionLineID,TransactionTypeCode,TransactionDate,VoucherNo,TransactionAmount,PaymentModeCode,DebitNoteNo,CreditNoteNo,ChequeID,CardID,GiftVoucherID,BankTransferID,GatewayTransactionID,AdvanceReceivedID,TransactionReferenceID,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,CurrencyCode,ConversionRate,TenderedAmount",
                            whereClause,
                            null,
                            null,
                            VU_ACC_PaymentLine.class, null);


                    // Each of the five blocks that follow works the same way. It collects the IDs
                    // of payment lines whose mode matches, then fetches the matching detail rows
                    // in one IN query. The list stays null when there are no payment lines or none
                    // of that mode. Example: two CARD lines with CardID 5 and 9 give the clause
                    // CardID IN (5,9).
                    ArrayList<VU_ACC_PaymentByCard> _arrayListPaymentByCard = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listCardID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CARD.toString())) {
                                _listCardID.add(String.valueOf(paymentLine.getCardID()));
                            }
                        }
                        if (!_listCardID.isEmpty()) {
                            whereClause = "CardID IN (" + TextUtils.join(",", _listCardID) + ")";
                            _arrayListPaymentByCard = DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByCards",
                                    "CardID,TransactionReferenceID,ID,CardNo,CardExpiryDate,CardTransactionNo,Amount,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,CardTypeID",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByCard.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByVoucher> _arrayListPaymentByVoucher = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listVoucherID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VOUCHER.toString())) {
                                _listVoucherID.add(String.valueOf(paymentLine.getGiftVoucherID()));
                            }
                        }
                        if (!_listVoucherID.isEmpty()) {
                            // Voucher details are read with a hand-written join instead of
                            // getData. This way each ACC_PaymentByVoucher row also carries the
                            // TransactionAmount, TransactionDate and PaymentModeCode of the
                            // payment line with the same GiftVoucherID.
                            StringBuilder _sql = new StringBuilder();
                            _sql.append("SELECT ");
                            _sql.append(" ACC_PaymentByVoucher.*,");
                            _sql.append("VU_ACC_PaymentLines.TransactionAmount AS TransactionAmount,");
                            _sql.append("VU_ACC_PaymentLines.TransactionDate AS  TransactionDate,");
                            _sql.append("VU_ACC_PaymentLines.PaymentModeCode AS PaymentModeCode");
                            _sql.append(" FROM ACC_PaymentByVoucher");
                            _sql.append(" INNER JOIN VU_ACC_PaymentLines ON ACC_PaymentByVoucher.GiftVoucherID=VU_ACC_PaymentLines.GiftVoucherID");
                            _sql.append(" WHERE ACC_PaymentByVoucher.GiftVoucherID IN (" + TextUtils.join(",", _listVoucherID) + ")");
                            // executeSQL maps the joined columns onto VU_ACC_PaymentByVoucher by
                            // the aliases given in the SELECT list.
                            _arrayListPaymentByVoucher = DBOperations.executeSQL(activity, _sql.toString(), VU_ACC_PaymentByVoucher.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByCheque> _arrayListPaymentByCheque = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listChequeID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CHEQUE.toString())) {
                                _listChequeID.add(String.valueOf(paymentLine.getChequeID()));
                            }
                        }
                        if (!_listChequeID.isEmpty()) {
                            whereClause = "ChequeID IN (" + TextUtils.join(",", _listChequeID) + ")";
                            _arrayListPaymentByCheque = DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByCheques",
                                    "ChequeID,TransactionReferenceID,ID,OrgBankAccountNo,BankName,BranchName,ChequeNo,ChequeDate,Amount,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,PassportNo,PassportExpiryDate,PassportIssuingCountryCode,NationalityCountryCode",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByCheque.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByBankTransfer> _arrayListPaymentByBankTransfer = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listBankTransferID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BANK.toString())) {
                                _listBankTransferID.add(String.valueOf(paymentLine.getBankTransferID()));
                            }
                        }
                        if (!_listBankTransferID.isEmpty()) {
                            whereClause = "BankTransferID IN (" + TextUtils.join(",", _listBankTransferID) + ")";
                            _arrayListPaymentByBankTransfer = DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByBankTransfer",
                                    "BankTransferID,ID,TransactionReferenceID,OrgBankAccountNo,BankName,Amount,PaymentReferenceNo,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByBankTransfer.class, null);

                        }
                    }


                    ArrayList<VU_ACC_PaymentByGateway> _arrayListPaymentByGateway = null;
                    if (_arrayListPaymentLine != null && !_arrayListPaymentLine.isEmpty()) {
                        ArrayList<String> _listGetGatewayTransactionID = new ArrayList<String>();
                        for (VU_ACC_PaymentLine paymentLine : _arrayListPaymentLine) {
                            // All wallet and app payment modes keep their reference in
                            // GatewayTransactionID. The first eight modes are compared with
                            // toString() and the rest with name(). For G_MONEY and E_ZWICH the
                            // underscore is replaced by a hyphen, so the stored code must read
                            // G-MONEY or E-ZWICH to match.
                            if (paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.PAYTM.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MOBIKWIK.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.FREECHARGE.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELMONEY.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.OLAMONEY.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BHIM.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AADHAARPAYMENT.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GPAY.toString())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODACASH.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.G_MONEY.name().replace("_", "-"))
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ZEEPAY.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODAFONE.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GHQR.name())
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.E_ZWICH.name().replace("_", "-"))
                                    || paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.INSTAMOJO.name())
                            ) {
                                _listGetGatewayTransactionID.add(String.valueOf(paymentLine.getGatewayTransactionID()));
                            }
                        }
                        if (!_listGetGatewayTransactionID.isEmpty()) {
                            // Gateway rows are keyed by TransactionID, which is matched against
                            // the payment line's GatewayTransactionID both here and in the
                            // enrichment loop further down.
                            whereClause = "TransactionID IN (" + TextUtils.join(",", _listGetGatewayTransactionID) + ")";
                            _arrayListPaymentByGateway = DBOperations.getData(
                                    activity,
                                    "ACC_PaymentByGateway",
                                    "TransactionID,CardID,TransactionReferenceID,CardNo,CardExpiryDate,Amount,PaymentGatewayMode,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate",
                                    whereClause,
                                    null,
                                    null,
                                    VU_ACC_PaymentByGateway.class, null);

                        }
                    }

                    // Batch rows from every invoice line are gathered into one flat list for the
                    // upload.
                    ArrayList<UploadProductBatchNo> _arrayListBatch = new ArrayList<>();
                    for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                        // batchStart marks where this line's rows begin, so only the rows just
                        // appended are stamped with this line's ID. Example: if the first line
                        // yields two batches (indexes 0 and 1) and the second yields three, the
                        // second pass changes only subList(2, 5).
                        int batchStart = _arrayListBatch.size();
                        _arrayListBatch.addAll(
                                BL_INV_Management.getBatchSerialData(
                                        activity,
                                        UploadProductBatchNo.class,
                                        Enumerators.TransactionType.PURCHASE_INVOICE,
                                        model.getPurchaseInvoiceNo(),
                                        model.getPurchaseInvoiceLineID(),
                                        false, null
                                )
                        );
                        for (UploadProductBatchNo obj : _arrayListBatch.subList(batchStart, _arrayListBatch.size())) {
                            obj.setVoucherLineID(model.getPurchaseInvoiceLineID());
                            // The lot size of each uploaded batch is set equal to its quantity.
                            obj.setLotSize(obj.getQuantity());

                        }
                    }

                    ArrayList<UploadProductSerialNo> _arrayListSerial = new ArrayList<>();
                    for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                        // Serials use the same start-index technique as batches: each serial row
                        // gets the ID of the line it was read for. Unlike batches, no lot size is
                        // set.
                        int serialStart = _arrayListSerial.size();
                        _arrayListSerial.addAll(
                                BL_INV_Management.getBatchSerialData(
                                        activity,
                                        UploadProductSerialNo.class,
                                        Enumerators.TransactionType.PURCHASE_INVOICE,
                                        model.getPurchaseInvoiceNo(),
                                        model.getPurchaseInvoiceLineID(),
                                        false, null
                                )
                        );
                        for (UploadProductSerialNo obj : _arrayListSerial.subList(serialStart, _arrayListSerial.size())) {
                            obj.setVoucherLineID(model.getPurchaseInvoiceLineID());
                        }
                    }
                    // A line fails when it names a tax or a bin location locally whose web ID is
                    // zero or negative. One failing line is enough to reject the invoice, hence
                    // the break.
                    boolean validTaxID = true;
                    for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                        if ((!ValidationHelper.isNullOrEmpty(model.getTax1ID()) && model.getTax1WebID() <= 0)
                                || (!ValidationHelper.isNullOrEmpty(model.getTax2ID()) && model.getTax2WebID() <= 0)
                                || (!ValidationHelper.isNullOrEmpty(model.getTax3ID()) && model.getTax3WebID() <= 0)
                                || (!ValidationHelper.isNullOrEmpty(model.getBinLocationID()) && model.getWebBinLocationID() <= 0)) {
                            validTaxID = false;
                            break;
                        }
                    }
                    // The header is checked the same way for its three taxes, the supplier and the
                    // header tax group. Every check runs, but any single failure clears the flag.
                    boolean validOverAllTax = true;
                    if (!ValidationHelper.isNullOrEmpty(item.getTaxID1()) && item.getTax1WebID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getTaxID2()) && item.getTax2WebID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getTaxID3()) && item.getTax3WebID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getSupplierID()) && item.getWebSupplierID() <= 0) {
                        validOverAllTax = false;
                    }
                    if (!ValidationHelper.isNullOrEmpty(item.getHeaderTaxGroupID()) && item.getWebHeaderTaxGroupID() <= 0) {
                        validOverAllTax = false;
                    }
                    // When either check fails, the invoice is neither sent nor counted in success.
                    // Its local rows keep their ModifiedFrom value, and because success then falls
                    // short of the list size, the completion time for this run is not recorded.
                    if (validTaxID && validOverAllTax) {
                        ArrayList<String> paymentModeCode = new ArrayList<String>();
                        ArrayList<BigDecimal> cashAmount = new ArrayList<>();
                        ArrayList<VU_ACC_PaymentLine> debitNote = new ArrayList<>();
                        ArrayList<VU_ACC_PaymentLine> advancedPaid = new ArrayList<>();

                        // Every payment line adds its mode code to paymentModeCode, in order and
                        // with repeats. Only ADVANCE_PAID, CASH and DEBIT_NOTE are sorted further:
                        // a cash line adds just its amount, while the other two add the whole
                        // line. All other modes reach the service only through the detail lists
                        // built above.
                        for (VU_ACC_PaymentLine model : _arrayListPaymentLine) {
                            paymentModeCode.add(model.getPaymentModeCode());
                            switch (model.getPaymentModeCode()) {
                                case "ADVANCE_PAID": {
                                    advancedPaid.add(model);
                                    break;
                                }
                                case "CASH": {
                                    cashAmount.add(model.getTransactionAmount());
                                    break;
                                }
                                case "DEBIT_NOTE": {
                                    debitNote.add(model);
                                    break;
                                }
                            }
                        }
                        // Each card detail row takes its mode, date, currency and conversion rate
                        // from the payment line with the same CardID; if several lines share that
                        // ID, the last one in list order wins. The four blocks after this do the
                        // same for bank transfers, cheques, gateway rows and vouchers, each
                        // matched on its own ID.
                        if (_arrayListPaymentByCard != null && !_arrayListPaymentByCard.isEmpty()) {
                            for (VU_ACC_PaymentByCard model : _arrayListPaymentByCard) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByCard = _arrayListPaymentLine.get(i2);
                                    if (paymentByCard.getCardID() == model.getCardID()) {
                                        model.setPaymentModeCode(paymentByCard.getPaymentModeCode());
                                        model.setTransactionDate(paymentByCard.getTransactionDate());
                                        model.setCurrencyCode(paymentByCard.getCurrencyCode());
                                        model.setConversionRate(paymentByCard.getConversionRate());
                                    }

                                }
                            }
                        }
                        if (_arrayListPaymentByBankTransfer != null && !_arrayListPaymentByBankTransfer.isEmpty()) {
                            for (VU_ACC_PaymentByBankTransfer model : _arrayListPaymentByBankTransfer) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByBankTransfer = _arrayListPaymentLine.get(i2);
                                    if (paymentByBankTransfer.getBankTransferID() == model.getBankTransferID()) {
                                        model.setPaymentModeCode(paymentByBankTransfer.getPaymentModeCode());
                                        model.setTransactionDate(paymentByBankTransfer.getTransactionDate());
                                        model.setCurrencyCode(paymentByBankTransfer.getCurrencyCode());
                                        model.setConversionRate(paymentByBankTransfer.getConversionRate());
                                    }

                                }
                            }
                        }
                        if (_arrayListPaymentByCheque != null && !_arrayListPaymentByCheque.isEmpty()) {
                            for (VU_ACC_PaymentByCheque model : _arrayListPaymentByCheque) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByCheque = _arrayListPaymentLine.get(i2);
                                    if (paymentByCheque.getChequeID() == model.getChequeID()) {
                                        model.setPaymentModeCode(paymentByCheque.getPaymentModeCode());
                                        model.setTransactionDate(paymentByCheque.getTransactionDate());
                                        model.setCurrencyCode(paymentByCheque.getCurrencyCode());
                                        model.setConversionRate(paymentByCheque.getConversionRate());
                                    }
                                }
                            }
                        }
                        if (_arrayListPaymentByGateway != null && !_arrayListPaymentByGateway.isEmpty()) {
                            for (VU_ACC_PaymentByGateway model : _arrayListPaymentByGateway) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByGateway = _arrayListPaymentLine.get(i2);
                                    if (paymentByGateway.getGatewayTransactionID() == model.getTransactionID()) {
                                        model.setPaymentModeCode(paymentByGateway.getPaymentModeCode());
                                        model.setTransactionDate(paymentByGateway.getTransactionDate());
                                        model.setCurrencyCode(paymentByGateway.getCurrencyCode());
                                        model.setConversionRate(paymentByGateway.getConversionRate());
                                    }
                                }
                            }
                        }
                        // Voucher rows already carry a mode and date from the join. This loop
                        // overwrites them with the values from the matching payment line and also
                        // adds currency and conversion rate.
                        if (_arrayListPaymentByVoucher != null && !_arrayListPaymentByVoucher.isEmpty()) {
                            for (VU_ACC_PaymentByVoucher model : _arrayListPaymentByVoucher) {
                                for (int i2 = 0; i2 < _arrayListPaymentLine.size(); i2++) {
                                    VU_ACC_PaymentLine paymentByVoucher = _arrayListPaymentLine.get(i2);
                                    if (paymentByVoucher.getGiftVoucherID() == model.getGiftVoucherID()) {
                                        model.setPaymentModeCode(paymentByVoucher.getPaymentModeCode());
                                        model.setTransactionDate(paymentByVoucher.getTransactionDate());
                                        model.setCurrencyCode(paymentByVoucher.getCurrencyCode());
                                        model.setConversionRate(paymentByVoucher.getConversionRate());
                                    }
                                }
                            }
                        }

                        // Before sending, the web tax-inclusive field of each line is filled as
                        // the string "Y" or "N" from its boolean tax-inclusive flag.
                        for (VU_PUR_PurchaseInvoiceLine model : _arrayListPurchaseInvoiceLine) {
                            model.setWebTaxInclusive(model.isTaxInclusive() ? "Y" : "N");
                        }
                        // TcsTaxWebID is filled from the local TCSTaxID parsed as an integer, or 0
                        // when none is set. A value that does not parse throws
                        // NumberFormatException, which the per-invoice catch logs, so the invoice
                        // is not sent.
                        if (ValidationHelper.isNullOrEmpty(item.getTCSTaxID())) {
                            item.setTcsTaxWebID(0);
                        } else {
                            item.setTcsTaxWebID(Integer.parseInt(item.getTCSTaxID()));
                        }

                        // All gathered data goes to the service in a single call. Any of the five
                        // payment detail lists may be null when the invoice has no payments of
                        // that mode, and the batch and serial lists may be empty.
                        String resultWebPurchaseInvoice = PURService.getWebInvoiceNo(
                                activity,
                                item,
                                _arrayListPurchaseInvoiceLine,
                                _arrayListPaymentLine,
                                _arrayListPaymentByCard,
                                _arrayListPaymentByVoucher,
                                _arrayListPaymentByCheque,
                                _arrayListPaymentByGateway,
                                _arrayListPaymentByBankTransfer,
                                _arrayListBatch,
                                _arrayListSerial,
                                paymentModeCode,
                                cashAmount,
                                debitNote,
                                advancedPaid);
                        // Only a non-empty reply that converts to a positive integer counts as a
                        // web invoice number. Any other reply leaves the local rows unchanged and
                        // the invoice uncounted.
                        if (!ValidationHelper.isNullOrEmpty(resultWebPurchaseInvoice)
                                && ValueFormatter.convertToInt(resultWebPurchaseInvoice) > 0) {
                            success++;
                            HashMap<String, String> set = new HashMap<>();
                            // Storing the web number and setting ModifiedFrom to 'C' takes the
                            // invoice out of both branches of the selection filter until its
                            // ModifiedFrom is set back to 'A'.
                            set.put("WebPurchaseInvoiceNo", resultWebPurchaseInvoice);
                            set.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(activity, "PUR_PurchaseInvoices", set, "PurchaseInvoiceNo = '" + item.getPurchaseInvoiceNo() + "'", null);

                            // A fresh map is built so that only ModifiedFrom, not the web invoice
                            // number, is written to the stock detail rows of this voucher and
                            // transaction type.
                            set = new HashMap<>();
                            set.put("ModifiedFrom", "C");
                            DBOperations.updateDataForSync(activity, "INV_InventoryStockDetails", set, "VoucherNo ='" + item.getPurchaseInvoiceNo() + "' " +
                                    "AND TransactionTypeCode = '" + Enumerators.TransactionType.PURCHASE_INVOICE.getValue() + "'", null);

                            // The batch and serial records sent with this invoice are then marked
                            // through BL_INV_Management, so every row covered by the upload
                            // changes state only after the service accepts it.
                            BL_INV_Management.changeModifiedFrom(activity, _arrayListBatch, _arrayListSerial);
                        }
                    }
                } catch (Exception e) {
                    LogHelper.writeLog(e, null);
                }
            }

            // Completion is recorded only when every selected invoice was accepted. A single
            // invoice that was skipped by validation, rejected by the service or hit an exception
            // leaves the completion time unrecorded for this run.
            if (success == _arrayListPurchaseInvoice.size()) {
                BL_APP_Management.updateSyncCompleteTime(activity, "PUR_PurchaseInvoices", Enumerators.SyncType.UPLOAD, syncTime);
            }
        } catch (Exception e) {
            // Errors outside the per-invoice loop, such as a failing query for the candidate list,
            // are logged and end the run without recording completion.
            LogHelper.writeLog(e, null);
        }
    }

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
            ArrayList<VU_INV_ProductPurchasing> productPurchasingList = DBOperations.getData(context, "VU_INV_ProductPurchasing", null, where, "ProductCode", null, VU_INV_ProductPurchasing.class, null);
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
            ArrayList<VU_PUR_Supplier> pur_suppliers = DBOperations.getData(context, "PUR_Suppliers", columns, where, null, null, VU_PUR_Supplier.class, null);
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
                                ArrayList<PUR_Supplier> suppliers = DBOperations.getData(context, "PUR_Suppliers", null, "WebSupplierID =" + DatabaseUtils.sqlEscapeString(String.valueOf(inv_productPurchasing.getSupplierID())), null, null, PUR_Supplier.class, db);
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
            ArrayList<VU_PUR_TransferOut> purTransferOutList = DBOperations.getData(context, "VU_PUR_TransferOuts", columns, where, "CreatedDate ASC", null, VU_PUR_TransferOut.class, null);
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

                ArrayList<VU_PUR_TransferOutLine> purTransferOutLineList = DBOperations.getData(context, "VU_PUR_TransferOutLines", ColumnsLines, "TransferOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(purTransferOut.getTransferOrderNo())), null, null, VU_PUR_TransferOutLine.class, null);

                // Reads only the cloud number of the requisition this transfer came from. That
                // number decides below whether the transfer is sent at all.
                ArrayList<PUR_RequisitionOrder> purRequisitionOrders = DBOperations.getData(context, "PUR_RequisitionOrders", "WebRequisitionOrderNo", "RequisitionOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(purTransferOut.getRequisitionOrderNo())), null, null, PUR_RequisitionOrder.class, null);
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

    /**
     * Holds static purchase-invoice logic and has no fields, so every call works only through the
     * Context passed in and the database handle opened from it.
     */

    /**
     * Returns true only when the payload was fetched and every write reached
     * setTransactionSuccessful. It returns false both when the service returns null and when any
     * step throws; the exception is logged instead of being passed to the caller.
     */
    private static boolean getPurchaseInvoiceData(Context context, int webPurcharseInvoiceNo) {
        // Stays false until the last write succeeds; the catch block returns it, so a failure at
        // any step reports false.
        boolean isSuccess = false;
        // Declared outside the try block so the finally block can pass it to endTransaction on
        // every exit.
        SQLiteDatabase database = null;

        boolean result;
        try {
            // The web invoice number is the only key sent. A null payload means no transaction
            // work is done and the method ends up returning false.
            UploadPurchaseInvoice data = PURService.GetPurchaseInvoiceData(context, webPurcharseInvoiceNo);
            if (data != null) {
                // The transaction begins before any lookup, so the reference lookups below and all
                // the later writes share one handle and one transaction.
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
                PUR_PurchaseInvoice pPurchaseInvoice = new PUR_PurchaseInvoice();
                // The payload header is converted to a PUR_PurchaseInvoice. The setters that
                // follow then take the dates, status and web invoice number explicitly, some from
                // getpPurchaseInoice and some from the header, and overwrite whatever the
                // conversion put there.
                PUR_PurchaseInvoice invoice = (PUR_PurchaseInvoice)ValueFormatter.castObjectSourceToTargetforSuperClass(data.getHeader(), pPurchaseInvoice);
                // Every invoice stored through this path carries ModifiedFrom "C".
                invoice.setModifiedFrom("C");
                invoice.setInvoiceDate(data.getpPurchaseInoice().getInvoiceDate());
                invoice.setSupplierReferenceDate(data.getHeader().getSupplierReferenceDate());
                invoice.setStatusCode(data.getpPurchaseInoice().getStatusCode());
                invoice.setWebPurchaseInvoiceNo(data.getpPurchaseInoice().getWebPurchaseInvoiceNo());
                invoice.setDueDate(data.getpPurchaseInoice().getDueDate());
                invoice.setReceivingDate(data.getpPurchaseInoice().getReceivingDate());
                invoice.setReferenceDate(data.getHeader().getReferenceDate());
                // Created and modified timestamps are formatted first and then shifted from UTC to
                // local time. The Cloud* date columns written later are built from these converted
                // values, not from the raw payload.
                invoice.setCreatedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(data.getHeader().getCreatedDate())));
                invoice.setModifiedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(data.getHeader().getModifiedDate())));
                // Reused for every lookup result below. Each lookup assigns it before it is read,
                // so no earlier value carries over.
                String id;
                // A web tax ID of zero or less means the slot is unused and TaxID1 stays as
                // converted; a positive ID must map to a local tax or the whole import aborts.
                // Example: Tax1WebID 7 with no local match throws "TaxID1 not found", and nothing
                // is deleted or stored because all writes come later.
                if (data.getHeader().getTax1WebID() > 0) {
                    id = BL_SAL_Management.getTaxID(context, data.getHeader().getTax1WebID(), database);
                    if (ValidationHelper.isNullOrEmpty(id)) {
                        throw new Exception("TaxID1 not found");
                    }

                    invoice.setTaxID1(id);
                }

                // Same rule for the second tax slot: a positive web ID must resolve, and zero
                // leaves TaxID2 unset.
                if (data.getHeader().getTax2WebID() > 0) {
                    id = BL_SAL_Management.getTaxID(context, data.getHeader().getTax2WebID(), database);
                    if (ValidationHelper.isNullOrEmpty(id)) {
                        throw new Exception("TaxID2 not found");
                    }

                    invoice.setTaxID2(id);
                }

                // Same rule for the third tax slot.
                if (data.getHeader().getTax3WebID() > 0) {
                    id = BL_SAL_Management.getTaxID(context, data.getHeader().getTax3WebID(), database);
                    if (ValidationHelper.isNullOrEmpty(id)) {
                        throw new Exception("TaxID3 not found");
                    }

                    invoice.setTaxID3(id);
                }

                // The supplier is resolved the same way. A positive web supplier ID with no local
                // supplier aborts the import, while zero leaves SupplierID as converted.
                if (data.getHeader().getWebSupplierID() > 0) {
                    PUR_Supplier pSupplier = getSupplierFromWebID(context, data.getHeader().getWebSupplierID(), database);
                    if (pSupplier == null) {
                        throw new Exception("Supplier not found");
                    }

                    invoice.setSupplierID(pSupplier.getSupplierID());
                }

                // Lines are converted and checked fully in memory before any write. A bad
                // reference in, say, the third line aborts the import before the first line is
                // stored.
                ArrayList<PUR_PurchaseInvoiceLine> invoiceLineList = new ArrayList();
                Iterator<VU_PUR_PurchaseInvoiceLine> vuPurchaseInvoiceLineIterator = data.getHeaderLines().iterator();

                while(vuPurchaseInvoiceLineIterator.hasNext()) {
                    VU_PUR_PurchaseInvoiceLine vuLine = vuPurchaseInvoiceLineIterator.next();
                    // Each line repeats the header's rule: positive web IDs for the bin location
                    // and the three taxes must resolve locally or the import throws, and zero or
                    // negative IDs are skipped.
                    if (vuLine.getWebBinLocationID() > 0) {
                        id = BL_SAL_Management.getBinLocationID(context, vuLine.getWebBinLocationID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("BinLocation not found");
                        }

                        vuLine.setBinLocationID(id);
                    }

                    if (vuLine.getTax1WebID() > 0) {
                        id = BL_SAL_Management.getTaxID(context, vuLine.getTax1WebID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("Tax1ID not found");
                        }

                        vuLine.setTax1ID(id);
                    }

                    if (vuLine.getTax2WebID() > 0) {
                        id = BL_SAL_Management.getTaxID(context, vuLine.getTax2WebID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("Tax2ID not found");
                        }

                        vuLine.setTax2ID(id);
                    }

                    if (vuLine.getTax3WebID() > 0) {
                        id = BL_SAL_Management.getTaxID(context, vuLine.getTax3WebID(), database);
                        if (ValidationHelper.isNullOrEmpty(id)) {
                            throw new Exception("Tax3ID not found");
                        }

                        vuLine.setTax3ID(id);
                    }

                    // A non-empty variant code must match an existing variant for the line's
                    // product code. Only its existence is checked; the line keeps the code as
                    // received.
                    if (vuLine.getVariantCode() != null && !ValidationHelper.isNullOrEmpty(vuLine.getVariantCode())) {
                        if (BL_INV_Management.getVariant(context, vuLine.getProductCode(), vuLine.getVariantCode(), database).isEmpty()) {
                            throw new Exception("Variant not found");
                        }
                    }

                    // Only the exact string "Y" gives true, and any other non-empty value gives
                    // false. An empty or null value leaves TaxInclusive as it came from the
                    // payload.
                    if (!ValidationHelper.isNullOrEmpty(vuLine.getWebTaxInclusive())) {
                        vuLine.setTaxInclusive(vuLine.getWebTaxInclusive().equals("Y"));
                    }

                    // Line timestamps get the same format-then-UTC-to-local conversion as the
                    // header, so the Cloud* columns for lines are built from local time too.
                    vuLine.setCreatedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(vuLine.getCreatedDate())));
                    vuLine.setModifiedDate(ValueFormatter.convertToLocalTimeFromUTC(ValueFormatter.formatDateTime(vuLine.getModifiedDate())));
                    // When the payload has no invoice line ID, the header line ID is used instead,
                    // so a line gets a key as long as either of the two is set.
                    if (ValidationHelper.isNullOrEmpty(vuLine.getPurchaseInvoiceLineID())) {
                        vuLine.setPurchaseInvoiceLineID(vuLine.getPurchaseHeaderLineID());
                    }

                    // Ties each line to the header's PurchaseInvoiceNo. This must run before the
                    // conversion on the next line so the stored line carries it.
                    vuLine.setPurchaseInvoiceNo(invoice.getPurchaseInvoiceNo());
                    PUR_PurchaseInvoiceLine invoiceLine = (PUR_PurchaseInvoiceLine)ValueFormatter.castObjectSourceToTargetforSuperClass(vuLine, new PUR_PurchaseInvoiceLine());
                    invoiceLineList.add(invoiceLine);
                }

                // Each payment kind gets its own local list. A null or empty payload list leaves
                // it empty, and the matching storing loop further down is then skipped.
                ArrayList<ACC_PaymentByCard> cardList = new ArrayList();
                ArrayList<ACC_PaymentByVoucher> giftList = new ArrayList();
                ArrayList<ACC_PaymentByCheque> chequeList = new ArrayList();
                ArrayList<ACC_PaymentByGateway> walletList = new ArrayList();
                ArrayList<ACC_PaymentByBankTransfer> bankList = new ArrayList();
                // Advance-paid and debit-note entries are kept as ACC_PaymentLine objects whose
                // link fields still hold web IDs until they are stored.
                ArrayList<ACC_PaymentLine> advancePaidPaymentList = new ArrayList();
                ArrayList<ACC_PaymentLine> debitNotePaymentList = new ArrayList();
                Iterator<VU_ACC_PaymentByCard> vuAccPaymentByCardIterator;
                VU_ACC_PaymentByCard vuCard;
                ACC_PaymentByCard card;
                if (data.getCardList() != null && !data.getCardList().isEmpty()) {
                    // Card, voucher, cheque and bank entries need no lookups; each view object is
                    // only converted to its local payment type.
                    vuAccPaymentByCardIterator = data.getCardList().iterator();

                    while(vuAccPaymentByCardIterator.hasNext()) {
                        vuCard = vuAccPaymentByCardIterator.next();
                        card = (ACC_PaymentByCard) ValueFormatter.castObjectSourceToTargetforSuperClass(vuCard, new ACC_PaymentByCard());
                        cardList.add(card);
                    }
                }

                ACC_PaymentByVoucher gift;
                Iterator<VU_ACC_PaymentByVoucher> vuAccPaymentByVoucherIterator;
                VU_ACC_PaymentByVoucher vuGift;
                if (data.getGiftList() != null && !data.getGiftList().isEmpty()) {
                    vuAccPaymentByVoucherIterator = data.getGiftList().iterator();

                    while(vuAccPaymentByVoucherIterator.hasNext()) {
                        vuGift = vuAccPaymentByVoucherIterator.next();
                        gift = (ACC_PaymentByVoucher) ValueFormatter.castObjectSourceToTargetforSuperClass(vuGift, new ACC_PaymentByVoucher());
                        giftList.add(gift);
                    }
                }

                ACC_PaymentByCheque cheque;
                Iterator<VU_ACC_PaymentByCheque> vuAccPaymentByChequeIterator;
                VU_ACC_PaymentByCheque PaymentByCheque;
                if (data.getChequeList() != null && !data.getChequeList().isEmpty()) {
                    vuAccPaymentByChequeIterator = data.getChequeList().iterator();

                    while(vuAccPaymentByChequeIterator.hasNext()) {
                        PaymentByCheque = vuAccPaymentByChequeIterator.next();
                        cheque = (ACC_PaymentByCheque)ValueFormatter.castObjectSourceToTargetforSuperClass(PaymentByCheque, new ACC_PaymentByCheque());
                        chequeList.add(cheque);
                    }
                }

                ACC_PaymentByGateway wallet;
                Iterator<VU_ACC_PaymentByGateway> vuAccPaymentByGatewayIterator;
                VU_ACC_PaymentByGateway vuWallet;
                if (data.getWalletList() != null && !data.getWalletList().isEmpty()) {
                    vuAccPaymentByGatewayIterator = data.getWalletList().iterator();

                    while(vuAccPaymentByGatewayIterator.hasNext()) {
                        vuWallet = vuAccPaymentByGatewayIterator.next();
                        wallet = (ACC_PaymentByGateway)ValueFormatter.castObjectSourceToTargetforSuperClass(vuWallet, new ACC_PaymentByGateway());
                        // When the converted gateway record has no gateway mode, the view's
                        // payment mode code fills it in, because that mode later becomes the
                        // payment line's PaymentModeCode.
                        if (ValidationHelper.isNullOrEmpty(wallet.getPaymentGatewayMode())) {
                            wallet.setPaymentGatewayMode(vuWallet.getPaymentModeCode());
                        }

                        walletList.add(wallet);
                    }
                }

                ACC_PaymentByBankTransfer bankTransfer;
                Iterator<VU_ACC_PaymentByBankTransfer> vuAccPaymentByBankTransferIterator;
                VU_ACC_PaymentByBankTransfer vuBank;
                if (data.getBankList() != null && !data.getBankList().isEmpty()) {
                    vuAccPaymentByBankTransferIterator = data.getBankList().iterator();

                    while(vuAccPaymentByBankTransferIterator.hasNext()) {
                        vuBank = vuAccPaymentByBankTransferIterator.next();
                        bankTransfer = (ACC_PaymentByBankTransfer)ValueFormatter.castObjectSourceToTargetforSuperClass(vuBank, new ACC_PaymentByBankTransfer());
                        bankList.add(bankTransfer);
                    }
                }

                ACC_PaymentLine accAdvancePaidLine;
                Iterator<VU_ACC_PaymentLine> vuAccPaymentLineIterator;
                VU_ACC_PaymentLine vuAccAdvancePaidLine;
                if (data.getAdvancePaidPaymentList() != null && !data.getAdvancePaidPaymentList().isEmpty()) {
                    vuAccPaymentLineIterator = data.getAdvancePaidPaymentList().iterator();

                    while(vuAccPaymentLineIterator.hasNext()) {
                        vuAccAdvancePaidLine = vuAccPaymentLineIterator.next();
                        accAdvancePaidLine = (ACC_PaymentLine)ValueFormatter.castObjectSourceToTargetforSuperClass(vuAccAdvancePaidLine, new ACC_PaymentLine());
                        // The web advance-paid ID is kept as a string here and resolved to a local
                        // ID only when the payment line is stored. Example: web ID 42 is kept as
                        // "42" and later passed to BL_FRM_Management.getAdvancePaidID.
                        accAdvancePaidLine.setAdvancePaidID(String.valueOf(vuAccAdvancePaidLine.getWebAdvancePaidID()));
                        advancePaidPaymentList.add(accAdvancePaidLine);
                    }
                }

                ACC_PaymentLine accDebitNoteLine;
                Iterator<VU_ACC_PaymentLine> vuAccPaymentLineIterator2;
                VU_ACC_PaymentLine vuAccDebitNoteLine;
                if (data.getDebitNotePaymentList() != null && !data.getDebitNotePaymentList().isEmpty()) {
                    vuAccPaymentLineIterator2 = data.getDebitNotePaymentList().iterator();

                    while(vuAccPaymentLineIterator2.hasNext()) {
                        vuAccDebitNoteLine = vuAccPaymentLineIterator2.next();
                        accDebitNoteLine = (ACC_PaymentLine)ValueFormatter.castObjectSourceToTargetforSuperClass(vuAccDebitNoteLine, new ACC_PaymentLine());
                        // The web debit note number is kept as a string in the same way and
                        // resolved to a local number only when the line is stored.
                        accDebitNoteLine.setDebitNoteNo(String.valueOf(vuAccDebitNoteLine.getWebDebitNoteNo()));
                        debitNotePaymentList.add(accDebitNoteLine);
                    }
                }

                // Cash amounts are plain BigDecimal values with no separate payment record; a null
                // list produces no cash lines.
                ArrayList<BigDecimal> cashList = new ArrayList();
                if (data.getCashList() != null) {
                    cashList.addAll(data.getCashList());
                }

                // Runs only after every lookup has passed and before any insert, on the same
                // handle, so it is part of this transaction and is never reached when a reference
                // is missing.
                deletePurchaseInvoice(context, invoice.getPurchaseInvoiceNo(), true, "", database);
                // Cloud audit columns are added beside the converted fields: the creator and
                // modifier names, and the already local-time dates formatted to milliseconds.
                Map<String, String> map = ValueFormatter.convertObjectToMap(invoice);
                map.put("CloudCreatedBy", invoice.getCreatedBy());
                map.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                map.put("CloudModifiedBy", invoice.getModifiedBy());
                map.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                DBOperations.storeData(context, "PUR_PurchaseInvoices", map, database);

                PUR_PurchaseInvoiceLine line;
                Map mapLine;
                // storeData sits in the loop's update clause, so it runs after each body has built
                // mapLine; the row for one line is stored before the next line is read.
                for(Iterator lineIterator = invoiceLineList.iterator(); lineIterator.hasNext(); DBOperations.storeData(context, "PUR_PurchaseInvoiceLines", mapLine, database)) {
                    line = (PUR_PurchaseInvoiceLine)lineIterator.next();
                    mapLine = ValueFormatter.convertObjectToMap(line);
                    mapLine.put("CloudCreatedBy", line.getCreatedBy());
                    mapLine.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(line.getCreatedDate()));
                    mapLine.put("CloudModifiedBy", line.getModifiedBy());
                    mapLine.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(line.getModifiedDate()));
                }

                ACC_PaymentLine line2;
                int transactionReferenceID;
                Map map2Line;
                Iterator paymentIterator;
                int storedPaymentID;
                if (!cashList.isEmpty()) {
                    paymentIterator = cashList.iterator();

                    while(paymentIterator.hasNext()) {
                        BigDecimal amount = (BigDecimal)paymentIterator.next();
                        // Only strictly positive cash amounts are stored. Example: a cash list of
                        // 500.00, 0 and -20 gives one ACC_PaymentLines row of 500.00, and the zero
                        // and negative entries are dropped without error.
                        if (amount.compareTo(BigDecimal.ZERO) > 0) {
                            line2 = new ACC_PaymentLine();
                            line2.setTransactionAmount(amount);
                            line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                            line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                            line2.setPaymentModeCode(PaymentMode.CASH.getValue());
                            line2.setTransactionDate(invoice.getInvoiceDate());
                            Map<String, String> mapline2 = ValueFormatter.convertObjectToMap(line2);
                            // Cash has no payment record of its own, so the invoice's creator,
                            // modifier and dates fill the Cloud* columns.
                            mapline2.put("CloudCreatedBy", invoice.getCreatedBy());
                            mapline2.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                            mapline2.put("CloudModifiedBy", invoice.getModifiedBy());
                            mapline2.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", mapline2, database);
                        }
                    }
                }

                if (!cardList.isEmpty()) {
                    paymentIterator = cardList.iterator();

                    while(paymentIterator.hasNext()) {
                        card = (ACC_PaymentByCard)paymentIterator.next();
                        // One random int is set on both the payment line and the card record so
                        // the two can be matched. Example: if nextInt returns 1234567, both carry
                        // TransactionReferenceID "1234567"; the value may be any int, including a
                        // negative one.
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(card.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.CARD.getValue());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        card.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        // The card record is stored first because its returned ID goes into the
                        // payment line's CardID. When that ID is zero or less, no payment line is
                        // written for this card.
                        storedPaymentID = storePaymentByCard(context, database, card);
                        if (storedPaymentID > 0) {
                            line2.setCardID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            // Unlike cash, the Cloud* columns come from the card record's own
                            // audit fields, not from the invoice.
                            map2Line.put("CloudCreatedBy", card.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(card.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", card.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(card.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Vouchers follow the card pattern: a shared random reference, the stored voucher
                // ID in GiftVoucherID, and the voucher's own audit fields in the Cloud* columns.
                if (!giftList.isEmpty()) {
                    paymentIterator = giftList.iterator();

                    while(paymentIterator.hasNext()) {
                        gift = (ACC_PaymentByVoucher) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(gift.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.VOUCHER.getValue());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        gift.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByCoupon(context, database, gift);
                        if (storedPaymentID > 0) {
                            line2.setGiftVoucherID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", gift.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(gift.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", gift.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(gift.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Cheques follow the same pattern and link through ChequeID; a cheque whose stored
                // ID is not positive gets no payment line.
                if (!chequeList.isEmpty()) {
                    paymentIterator = chequeList.iterator();

                    while(paymentIterator.hasNext()) {
                        cheque = (ACC_PaymentByCheque) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(cheque.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.CHEQUE.getValue());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        cheque.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByCheque(context, database, cheque);
                        if (storedPaymentID > 0) {
                            line2.setChequeID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", cheque.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(cheque.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", cheque.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(cheque.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Gateway payments follow the same pattern, except that the payment mode comes
                // from the record's gateway mode, filled in earlier, instead of a fixed
                // PaymentMode value.
                if (!walletList.isEmpty()) {
                    paymentIterator = walletList.iterator();

                    while(paymentIterator.hasNext()) {
                        wallet = (ACC_PaymentByGateway) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(wallet.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(wallet.getPaymentGatewayMode());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        wallet.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByGateway(context, database, wallet);
                        if (storedPaymentID > 0) {
                            line2.setGatewayTransactionID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", wallet.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(wallet.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", wallet.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(wallet.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Bank transfers follow the same pattern and link through BankTransferID.
                if (!bankList.isEmpty()) {
                    paymentIterator = bankList.iterator();

                    while(paymentIterator.hasNext()) {
                        bankTransfer = (ACC_PaymentByBankTransfer) paymentIterator.next();
                        transactionReferenceID = BL_Common.generateSecureRandom().nextInt();
                        line2 = new ACC_PaymentLine();
                        line2.setTransactionAmount(bankTransfer.getAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.BANK.toString());
                        line2.setTransactionDate(invoice.getInvoiceDate());
                        line2.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        bankTransfer.setTransactionReferenceID(String.valueOf(transactionReferenceID));
                        storedPaymentID = storePaymentByBankTransfer(context, bankTransfer, database);
                        if (storedPaymentID > 0) {
                            line2.setBankTransferID(storedPaymentID);
                            map2Line = ValueFormatter.convertObjectToMap(line2);
                            map2Line.put("CloudCreatedBy", bankTransfer.getCreatedBy());
                            map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(bankTransfer.getCreatedDate()));
                            map2Line.put("CloudModifiedBy", bankTransfer.getModifiedBy());
                            map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(bankTransfer.getModifiedDate()));
                            DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                        }
                    }
                }

                // Advance-paid entries have no payment record to store. Each one builds a fresh
                // payment line that keeps the converted date and amount, and null entries are
                // skipped.
                if (!advancePaidPaymentList.isEmpty()) {
                    paymentIterator = advancePaidPaymentList.iterator();

                    while (paymentIterator.hasNext()) {
                        accDebitNoteLine = (ACC_PaymentLine) paymentIterator.next();
                        if (accDebitNoteLine == null) {
                            continue;
                        }

                        line2 = new ACC_PaymentLine();
                        // Resolves the web ID string kept earlier into the local advance-paid ID
                        // at write time, inside the same transaction.
                        line2.setAdvancePaidID(BL_FRM_Management.getAdvancePaidID(context, accDebitNoteLine.getAdvancePaidID(), database));
                        line2.setTransactionDate(accDebitNoteLine.getTransactionDate());
                        line2.setTransactionAmount(accDebitNoteLine.getTransactionAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.ADVANCE_PAID.toString());
                        map2Line = ValueFormatter.convertObjectToMap(line2);
                        // With no separate payment record, the invoice's audit fields fill the
                        // Cloud* columns, as for cash.
                        map2Line.put("CloudCreatedBy", invoice.getCreatedBy());
                        map2Line.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                        map2Line.put("CloudModifiedBy", invoice.getModifiedBy());
                        map2Line.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                        DBOperations.storeData(context, "ACC_PaymentLines", map2Line, database);
                    }
                }

                // Debit-note entries mirror the advance-paid loop; the web debit note number is
                // resolved to a local one through BL_FRM_Management.getDebitNoteNo before the line
                // is stored.
                if (!debitNotePaymentList.isEmpty()) {
                    paymentIterator = debitNotePaymentList.iterator();

                    while(paymentIterator.hasNext()) {
                        accDebitNoteLine = (ACC_PaymentLine) paymentIterator.next();
                        line2 = new ACC_PaymentLine();
                        line2.setDebitNoteNo(BL_FRM_Management.getDebitNoteNo(context, accDebitNoteLine.getDebitNoteNo(), database));
                        line2.setTransactionDate(accDebitNoteLine.getTransactionDate());
                        line2.setTransactionAmount(accDebitNoteLine.getTransactionAmount());
                        line2.setTransactionTypeCode(TransactionType.PURCHASE_INVOICE.getValue());
                        line2.setVoucherNo(invoice.getPurchaseInvoiceNo());
                        line2.setPaymentModeCode(PaymentMode.DEBITNOTE.toString());
                        Map<String, String> mapAccDebitNoteLine = ValueFormatter.convertObjectToMap(line2);
                        mapAccDebitNoteLine.put("CloudCreatedBy", invoice.getCreatedBy());
                        mapAccDebitNoteLine.put("CloudCreatedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getCreatedDate()));
                        mapAccDebitNoteLine.put("CloudModifiedBy", invoice.getModifiedBy());
                        mapAccDebitNoteLine.put("CloudModifiedDate", ValueFormatter.formatDateTimeInMillisecond(invoice.getModifiedDate()));
                        DBOperations.storeData(context, "ACC_PaymentLines", mapAccDebitNoteLine, database);
                    }
                }

                // Stock details are passed with the invoice number and the same handle, so they
                // are written inside this transaction. A null list leaves stock details untouched.
                if (data.getInvInventoryStockDetails() != null) {
                    BL_INV_Management.deleteAndSaveDownloadedInventoryStockDetail(invoice.getPurchaseInvoiceNo(), data.getInvInventoryStockDetails(), database);
                }

                // Reached only after every write above. Any exception jumps to the catch block and
                // skips this step.
                DBOperations.setTransactionSuccessful(database);
                isSuccess = true;
                // Returning here still runs the finally block, which ends the transaction after it
                // has been marked successful.
                return isSuccess;
            }

            // Reached only when the service returned no payload, so result is false.
            result = isSuccess;
        } catch (Exception e) {
            // The exception is logged and not passed on; the caller sees only false.
            LogHelper.writeLog(e, null);
            return isSuccess;
        } finally {
            // Runs on every exit path: success, failure or empty payload. On failure the
            // transaction was never marked successful.
            DBOperations.endTransaction(database);
        }

        return result;
    }

    /**
     * Stateless holder of static download routines that share one database handle per call.
     */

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

    /**
     * Manages all purchase related activities
     */

/**
 * Stores the invoice
 *
 * @param context: The Context
 * @param cartPayment: The Cart and Payment object
 * @param sqLiteDatabase: The database of an open transaction, or null to use an own transaction
 * @return the purchase invoice number, "-1" on error
 * @throws Exception Exception
 */
public static String storePurchaseInvoice(Context context, final Payment cartPayment, SQLiteDatabase sqLiteDatabase) throws Exception {
    // A non-null database means the caller owns the transaction, so this method neither begins,
    // commits nor ends it, and it rethrows general exceptions so the caller can roll back.
    boolean isManaged = sqLiteDatabase != null;
    // Holds the invoice number once the header is stored; it stays empty if storing fails before
    // then, and becomes "-1" on a general exception.
    String SessionID = "";
    SecurityContext securityContext = new SecurityContext(context);
    // Breakups are read up front and turned into payment lines near the end, after stock has been
    // posted.
    ArrayList<PaymentBreakup> paymentBreakups = cartPayment.getPaymentBreakup();
    ArrayList<PUR_PurchaseInvoiceLine> purchaseInvoiceLinesList = new ArrayList<>();
    try {
        SYS_ApplicationPreference sysApplicationPreference;
        ArrayList<PUR_PurchaseInvoiceLine> purchaseInvoiceLineListDB = null;
        String currencyCodeParameterValue = null;
        if (!isManaged) {
            // Own transaction: every write below passes this same database so they commit or roll
            // back together.
            sqLiteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(sqLiteDatabase);
        }
        // A missing CurrencyCode preference leaves the header currency null rather than failing.
        sysApplicationPreference = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", sqLiteDatabase);
        if (sysApplicationPreference != null)
            currencyCodeParameterValue = sysApplicationPreference.getParameterValue();

        PUR_PurchaseInvoice purchaseInvoiceHeader = new PUR_PurchaseInvoice();
        Cart cart = cartPayment.getCart();
        // A cart that already holds an invoice number is treated as a rewrite: the stored header
        // values are kept, lines are reconciled and stock is adjusted by differences rather than
        // full quantities.
        boolean isReInvoicing = (!ValidationHelper.isNullOrEmpty(cart
                .getPurchaseInvoiceNo()));

        // The stored lines are read before any line is written, so their old quantities are still
        // there when the new lines are compared with them for stock changes.
        if (isReInvoicing)
            purchaseInvoiceLineListDB = DBOperations.getData(context, "PUR_PurchaseInvoiceLines", null, "PurchaseInvoiceNo = " + DatabaseUtils.sqlEscapeString(cart.getPurchaseInvoiceNo()), null, null, PUR_PurchaseInvoiceLine.class, sqLiteDatabase);

        // HOLD from the cart always wins; otherwise an unpaid remainder gives NEW and nothing left
        // to pay gives COMPLETED. Example: pending 50 with status HOLD gives HOLD, pending 50 with
        // no status gives NEW, and pending 0 with no status gives COMPLETED.
        if (cartPayment.getPendingAmount().compareTo(BigDecimal.ZERO) > 0) {
            if (cart.getStatusCode() != null && cart.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
                purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue());
            else
                purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.NEW.getValue());
        } else if (cart.getStatusCode() != null && cart.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
            purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue());
        else
            purchaseInvoiceHeader.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.COMPLETED.getValue());

        // Totals, discounts and the three tax slots are copied from the cart as they are; nothing
        // is recomputed here.
        purchaseInvoiceHeader.setSubTotal(cart.getSubTotal());
        purchaseInvoiceHeader.setPurchaseInvoiceNo(cart.getPurchaseInvoiceNo());
        purchaseInvoiceHeader.setSupplierID(cart.getSupplierID());
        purchaseInvoiceHeader.setItemTax(cart.getItemTax());
        purchaseInvoiceHeader.setDueDate(ValueFormatter.getCurrentDate());
        purchaseInvoiceHeader.setItemDiscount(cart.getItemDiscount());
        purchaseInvoiceHeader.setDiscountRate(cart.getOverrideDiscountRate());
        purchaseInvoiceHeader.setDiscountOnTotal(cart.getDiscountOnTotal());
        purchaseInvoiceHeader.setTotalTaxable(cart.getTotalTaxable());
        purchaseInvoiceHeader.setNetPayable(cart.getNetReceivable());
        purchaseInvoiceHeader.setTaxID1(cart.getTaxID1());
        purchaseInvoiceHeader.setTaxRate1(cart.getTaxRate1());
        purchaseInvoiceHeader.setTax1(cart.getTax1());
        purchaseInvoiceHeader.setTaxID2(cart.getTaxID2());
        purchaseInvoiceHeader.setTaxRate2(cart.getTaxRate2());
        purchaseInvoiceHeader.setTax2(cart.getTax2());
        purchaseInvoiceHeader.setTaxID3(cart.getTaxID3());
        purchaseInvoiceHeader.setTaxRate3(cart.getTaxRate3());
        purchaseInvoiceHeader.setTax3(cart.getTax3());
        // The TCS rate, amount, tax ID and applicable amount all come straight from the cart's TCS
        // fields.
        purchaseInvoiceHeader.setTCSTaxRate(cart.getTcstaxRate());
        purchaseInvoiceHeader.setTCSAmount(cart.getTcsTax());
        purchaseInvoiceHeader.setTCSTaxID(cart.getTcstaxID());
        purchaseInvoiceHeader.setTCSApplicableAmount(cart.getTcsTaxableAmount());


        // The header state of supply is read from the header tax group info, not from the header
        // state of supply object used for the outside-state flag.
        purchaseInvoiceHeader.setHeaderStateIDOfSupply(cart.getObjHeaderTaxGroupInfo().getStateOfSupplyID());
        purchaseInvoiceHeader.setOutSideState(cart.getObjHeaderStateOfSupply().isOutSideState());
        purchaseInvoiceHeader.setHeaderTaxGroupID(cart.getObjHeaderTaxGroupInfo().getTaxGroupID());
        purchaseInvoiceHeader.setCurrencyCode(currencyCodeParameterValue);
        purchaseInvoiceHeader.setReceivingDate(cart.getReceivingDate());
        purchaseInvoiceHeader.setReferenceDate(cart.getReferenceDate());
        // The supplier reference date is filled from the cart's reference date, the same value as
        // the reference date.
        purchaseInvoiceHeader.setSupplierReferenceDate(cart.getReferenceDate());
        // A new invoice records this device as creator; a rewrite keeps the creator device stored
        // in the cart.
        if (!isReInvoicing)
            purchaseInvoiceHeader.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        else
            purchaseInvoiceHeader.setCreatedByDeviceID(cart.getCreatedByDeviceID());
        if (isReInvoicing) {
            ArrayList<PUR_PurchaseInvoice> purchaseInvoices;
            // The stored header is read so that a rewrite keeps its original invoice date and web
            // invoice number; if no row is found, both stay unset.
            purchaseInvoices = DBOperations.getData(context, "PUR_PurchaseInvoices", null, "PurchaseInvoiceNo= " + DatabaseUtils.sqlEscapeString(cart.getPurchaseInvoiceNo()), null, null, PUR_PurchaseInvoice.class, sqLiteDatabase);

            if (purchaseInvoices != null && !purchaseInvoices.isEmpty()) {
                purchaseInvoiceHeader.setInvoiceDate(purchaseInvoices.get(0).getInvoiceDate());
                purchaseInvoiceHeader.setWebPurchaseInvoiceNo(purchaseInvoices.get(0).getWebPurchaseInvoiceNo());
            }
        } else {
            // A new invoice starts with web invoice number 0; the stock step later treats 0 and
            // non-zero differently when quantities are compared.
            purchaseInvoiceHeader.setWebPurchaseInvoiceNo(0);

            // A date equal to what the formatter returns for null counts as unset, so the invoice
            // is dated today.
            if (cart.getPurchaseInvoiceDate() != null && !cart.getPurchaseInvoiceDate().equals(ValueFormatter.formatDateTimeObject(null))) {
                purchaseInvoiceHeader.setInvoiceDate(cart.getPurchaseInvoiceDate());
            } else {
                purchaseInvoiceHeader.setInvoiceDate(ValueFormatter.getCurrentDate());
            }
        }
        purchaseInvoiceHeader.setPriceListID(cart.getPurchasePriceListID());
        purchaseInvoiceHeader.setPOTypeCode(cart.getPOTypeCode());
        purchaseInvoiceHeader.setSupplierReferenceNo(cart.getSupplierReferenceNo());
        purchaseInvoiceHeader.setRoundingMethodID(cart.getRoundingMethodID());
        purchaseInvoiceHeader.setRounding(cart.getRounding());

        purchaseInvoiceHeader.setPOTypeCode(cart.getPOTypeCode());
        // The modified device is always the current device, for both new and rewritten invoices.
        purchaseInvoiceHeader.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
        purchaseInvoiceHeader.setModifiedFrom("A");
        purchaseInvoiceHeader.setOutSideState(cart.getObjHeaderStateOfSupply().isOutSideState());
        // The header is flattened to a column map for storeData; the map, not the object, is what
        // gets written.
        final Map<String, String> multiValue = ValueFormatter.convertObjectToMap(purchaseInvoiceHeader);
        if (isReInvoicing) {
            // On a rewrite the creator column is dropped from the map, so storeData gets no value
            // for it.
            if (multiValue.containsKey("CreatedByDeviceID")) {
                multiValue.remove("CreatedByDeviceID");
            }
        }
        // storeData reports its result as JSON; a null result skips the block below and leaves the
        // invoice number empty.
        JSONObject headerObject = DBOperations.storeData(context, "PUR_PurchaseInvoices", multiValue, sqLiteDatabase);
        if (headerObject != null) {
            try {
                // A new invoice takes its number from the returned PrimaryKey; a rewrite keeps the
                // cart's number.
                if (!isReInvoicing)
                    SessionID = headerObject.getString("PrimaryKey");
                else
                    SessionID = cart.getPurchaseInvoiceNo();
                // The number and the AutoIncrementFieldValue header ID are written back into the
                // cart so the caller sees the stored invoice.
                cart.setPurchaseInvoiceNo(SessionID);
                cart.setHeaderID(headerObject.getInt("AutoIncrementFieldValue"));
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        // Each cart item becomes one unsaved line object; the cart list is read again on every
        // pass, so its size must not change during the loop.
        for (int i = 0; i < cart.getAllCartItems().size(); ++i) {
            CartItem cartItem = cart.getAllCartItems().get(i);

            PUR_PurchaseInvoiceLine purchaseInvoiceLine = new PUR_PurchaseInvoiceLine();
            purchaseInvoiceLine.setProductCode(cartItem.getProductCode());
            // A null item description falls back to the product value.
            purchaseInvoiceLine.setDescription(cartItem.getDescription() != null ? cartItem.getDescription() : cartItem.getProduct());
            purchaseInvoiceLine.setUnitCode(cartItem.getUnitCode());
            purchaseInvoiceLine.setQuantity(cartItem.getQuantity());
            purchaseInvoiceLine.setLinePrice(cartItem.getLinePrice());
            purchaseInvoiceLine.setUnitPrice(cartItem.getUnitPrice());
            purchaseInvoiceLine.setDiscountRate(cartItem.getDiscountRate());
            purchaseInvoiceLine.setLineDiscount(cartItem.getLineDiscount());
            purchaseInvoiceLine.setLineTax1(cartItem.getLineTax1());
            purchaseInvoiceLine.setLineTax2(cartItem.getLineTax2());
            purchaseInvoiceLine.setLineTax3(cartItem.getLineTax3());

            // Tax IDs, rates and the tax group come from the item's line tax group info, while the
            // line state of supply comes from its own object.
            purchaseInvoiceLine.setTax1ID(cartItem.getLineTaxGroupInfo().getTax1ID());
            purchaseInvoiceLine.setTax2ID(cartItem.getLineTaxGroupInfo().getTax2ID());
            purchaseInvoiceLine.setTax3ID(cartItem.getLineTaxGroupInfo().getTax3ID());

            purchaseInvoiceLine.setTax1Rate(cartItem.getLineTaxGroupInfo().getTax1Rate());
            purchaseInvoiceLine.setTax2Rate(cartItem.getLineTaxGroupInfo().getTax2Rate());
            purchaseInvoiceLine.setTax3Rate(cartItem.getLineTaxGroupInfo().getTax3Rate());
            purchaseInvoiceLine.setLineStateIDOfSupply(cartItem.getLineStateOfSupply().getStateOfSupplyID());
            purchaseInvoiceLine.setLineTaxGroupID(cartItem.getLineTaxGroupInfo().getTaxGroupID());

            purchaseInvoiceLine.setExtendedPrice(cartItem.getExtendedPrice());
            // Every line is stored with status RECEIVED, whatever the header status is.
            purchaseInvoiceLine.setStatusCode(StatusProvider.PurchaseHeaderLineStatusCode.RECEIVED.getValue());
            purchaseInvoiceLine.setTaxInclusive(cartItem.isTaxInclusive());
            purchaseInvoiceLine.setBinLocationID(cartItem.getBinLocationID());
            purchaseInvoiceLine.setID(cartItem.getID());
            purchaseInvoiceLine.setVariantCode(cartItem.getVariantCode());
            // Lines are keyed to the invoice number just obtained, so the header must be stored
            // before this loop runs.
            purchaseInvoiceLine.setPurchaseInvoiceNo(SessionID);
            // Both calls set the same field, so the value from getSalesOrderLineID is the one
            // kept; this line ID is what stored and new lines are matched on below.
            purchaseInvoiceLine.setPurchaseInvoiceLineID(cartItem.getSalesInvoiceLineID());
            purchaseInvoiceLine.setPurchaseInvoiceLineID(cartItem.getSalesOrderLineID());

            purchaseInvoiceLinesList.add(purchaseInvoiceLine);

        }
        // Each stored line is compared by line ID with every new line, so the work grows with
        // stored times new line count.
        if (purchaseInvoiceLineListDB != null && !purchaseInvoiceLineListDB.isEmpty()) {
            for (PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLineListDB) {
                boolean isAvailable = false;
                for (PUR_PurchaseInvoiceLine purchaseInvoiceLineNew : purchaseInvoiceLinesList) {
                    if (purchaseInvoiceLine.getPurchaseInvoiceLineID().equals(purchaseInvoiceLineNew.getPurchaseInvoiceLineID()))
                        isAvailable = true;
                }
                // Stored lines no longer in the cart are deleted
                if (!isAvailable) {

                    DBOperations.deleteData(context, "PUR_PurchaseInvoiceLines", "PurchaseInvoiceLineID"
                            + "=" + DatabaseUtils.sqlEscapeString(purchaseInvoiceLine.getPurchaseInvoiceLineID()), sqLiteDatabase);
                }

                // The INV_InventoryStock lookup uses only the invoice number, so it gives the same
                // answer for every stored line in this loop.
                String transactionNo = BL_APP_Management.getValue(
                        "select VoucherNo from  INV_InventoryStock where VoucherNo=" + DatabaseUtils.sqlEscapeString(SessionID),
                        null);
                if (!isReInvoicing && !ValidationHelper.isNullOrEmpty(transactionNo) && !purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue())) {
                    // Posts the stored line's full quantity as CountOUT, keyed by the invoice
                    // number and that stored line's ID, under the transaction's database.
                    BL_INV_Management.updateProductStock(
                            context,
                            Enumerators.InventoryStockFlow.CountOUT.getValue(),
                            purchaseInvoiceLine.getQuantity(),
                            BL_INV_Management.createInventoryStock(
                                    Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                    SessionID,
                                    purchaseInvoiceLine
                                            .getPurchaseInvoiceLineID(),
                                    purchaseInvoiceHeader.getInvoiceDate(),
                                    purchaseInvoiceLine
                                            .getProductCode(),
                                    ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                    purchaseInvoiceLine
                                            .getVariantCode(),
                                    purchaseInvoiceLine
                                            .getBinLocationID()),
                            sqLiteDatabase);
                }
            }
        }
        //insert records for cart items
        for (PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLinesList) {
            // Each line is written as its own row; the returned PrimaryKey replaces the line ID,
            // and the stock step compares this returned key with the stored line IDs.
            JSONObject jsonObject = DBOperations.storeData(context, "PUR_PurchaseInvoiceLines", ValueFormatter.convertObjectToMap(purchaseInvoiceLine), sqLiteDatabase);
            if (jsonObject != null) {
                purchaseInvoiceLine
                        .setPurchaseInvoiceLineID(jsonObject
                                .getString("PrimaryKey"));
                // The new line key and invoice number are written to the first cart item with the
                // same product code; if several items share a code, every such line updates that
                // same first item.
                for (CartItem cartItem : cart.getAllCartItems()) {
                    if (cartItem.getProductCode().equals(
                            purchaseInvoiceLine.getProductCode())) {
                        cartItem.setSalesInvoiceLineID(jsonObject
                                .getString("PrimaryKey"));
                        cartItem.setSalesInvoiceNo(SessionID);
                        break;

                    }
                }
            }
        }

        // Lines that match no stored line are left here and counted in as new stock
        ArrayList<PUR_PurchaseInvoiceLine> newPurchaseInvoiceLines = new ArrayList<>(purchaseInvoiceLinesList);
        // Declared outside the loop, so the quantity posted is whatever the last chosen branch
        // assigned.
        double updateValue = 0;
        for (PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLinesList) {
            if (isReInvoicing) {
                // Only rewrites compare with stored lines; new invoices take the plain branch
                // below and count each full quantity in.
                for (PUR_PurchaseInvoiceLine purchaseInvoiceLineDB : purchaseInvoiceLineListDB) {
                    if (purchaseInvoiceLineDB.getPurchaseInvoiceLineID().equals(purchaseInvoiceLine.getPurchaseInvoiceLineID())) {
                        newPurchaseInvoiceLines.remove(purchaseInvoiceLine);
                        String iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                        // Lines with unchanged quantity are skipped only when the invoice already
                        // has a web number; with web number 0 they still fall through and post a
                        // zero movement.
                        if (purchaseInvoiceLineDB.getQuantity() == purchaseInvoiceLine.getQuantity() && purchaseInvoiceHeader.getWebPurchaseInvoiceNo() != 0)
                            continue;
                        if (!purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue())) {
                            // With web number 0, any quantity that is not larger counts out.
                            // Example: stored 10, new 7 gives CountOUT of 3; stored 5, new 5 gives
                            // CountOUT of 0; stored 4, new 9 gives CountIN of 5.
                            if (purchaseInvoiceHeader.getWebPurchaseInvoiceNo() == 0) {
                                if (purchaseInvoiceLine.getQuantity() > purchaseInvoiceLineDB.getQuantity()) {
                                    iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                                    updateValue = purchaseInvoiceLine.getQuantity() - purchaseInvoiceLineDB.getQuantity();
                                } else {
                                    iOFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                    updateValue = purchaseInvoiceLineDB.getQuantity() - purchaseInvoiceLine.getQuantity();
                                }
                            } else if (purchaseInvoiceLine.getQuantity() > purchaseInvoiceLineDB.getQuantity()) {
                                iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                                updateValue = purchaseInvoiceLine.getQuantity() - purchaseInvoiceLineDB.getQuantity();
                            } else if (purchaseInvoiceLine.getQuantity() < purchaseInvoiceLineDB.getQuantity()) {
                                iOFlow = Enumerators.InventoryStockFlow.CountOUT.getValue();
                                updateValue = purchaseInvoiceLineDB.getQuantity() - purchaseInvoiceLine.getQuantity();
                            }
                            // The movement is keyed by the stored line's ID and bin location but
                            // the new line's product and variant codes, and is dated with the
                            // header invoice date.
                            BL_INV_Management.updateProductStock(
                                    context,
                                    iOFlow,
                                    updateValue,
                                    BL_INV_Management.createInventoryStock(
                                            Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                            SessionID,
                                            purchaseInvoiceLineDB
                                                    .getPurchaseInvoiceLineID(),
                                            purchaseInvoiceHeader.getInvoiceDate(),
                                            purchaseInvoiceLine
                                                    .getProductCode(),
                                            ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                            purchaseInvoiceLine
                                                    .getVariantCode(),
                                            purchaseInvoiceLineDB
                                                    .getBinLocationID()),
                                    sqLiteDatabase);
                            // Stops scanning stored lines once the match has been posted; a HOLD
                            // invoice posts nothing and keeps scanning.
                            break;
                        }
                    }
                }
            } else {
                // A new invoice counts the full line quantity in, unless the header is HOLD.
                updateValue = purchaseInvoiceLine.getQuantity();
                String iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                if (!purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
                    BL_INV_Management.updateProductStock(
                            context,
                            iOFlow,
                            updateValue,
                            BL_INV_Management.createInventoryStock(
                                    Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                    SessionID,
                                    purchaseInvoiceLine
                                            .getPurchaseInvoiceLineID(),
                                    purchaseInvoiceHeader.getInvoiceDate(),
                                    purchaseInvoiceLine
                                            .getProductCode(),
                                    ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                    purchaseInvoiceLine
                                            .getVariantCode(),
                                    purchaseInvoiceLine
                                            .getBinLocationID()),
                            sqLiteDatabase);
            }
        }
        // On a rewrite, lines with no stored counterpart were never posted above, so each is
        // counted in at its full quantity unless the header is HOLD.
        if (isReInvoicing && !newPurchaseInvoiceLines.isEmpty()) {
            for (PUR_PurchaseInvoiceLine purchaseInvoiceLineNew : newPurchaseInvoiceLines) {
                String iOFlow = Enumerators.InventoryStockFlow.CountIN.getValue();
                double quantity = purchaseInvoiceLineNew.getQuantity();
                if (!purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
                    BL_INV_Management.updateProductStock(
                            context,
                            iOFlow,
                            quantity,
                            BL_INV_Management.createInventoryStock(
                                    Enumerators.TransactionType.PURCHASE_INVOICE.getValue(),
                                    SessionID,
                                    purchaseInvoiceLineNew
                                            .getPurchaseInvoiceLineID(),
                                    purchaseInvoiceHeader.getInvoiceDate(),
                                    purchaseInvoiceLineNew
                                            .getProductCode(),
                                    ValueFormatter.getCurrentDate(), // Transaction date for cloud
                                    purchaseInvoiceLineNew
                                            .getVariantCode(),
                                    purchaseInvoiceLineNew
                                            .getBinLocationID()),
                            sqLiteDatabase);
            }
            // Clearing the list is the last use of it in this method.
            newPurchaseInvoiceLines.clear();
        }

        //Delete the payment lines already stored
        ArrayList<ACC_PaymentLine> paymentLinesDB = new ArrayList<>();
        if (isReInvoicing) {
            // The stored payment lines are read before they are deleted so their transaction dates
            // can be carried over to the rewritten lines.
            paymentLinesDB = DBOperations.getData(context, "ACC_PaymentLines", null, "VoucherNo = " + DatabaseUtils.sqlEscapeString(SessionID), null, null, ACC_PaymentLine.class, sqLiteDatabase);
            DBOperations.deleteData(context, "ACC_PaymentLines", "VoucherNo=" + DatabaseUtils.sqlEscapeString(SessionID), sqLiteDatabase);
        }
        //Payment Line table insertions
        for (PaymentBreakup paymentBreakup : paymentBreakups) {
            ACC_PaymentLine paymentLine = new ACC_PaymentLine();
            paymentLine.setIPAddress(securityContext.getIP());
            paymentLine.setVoucherNo(SessionID);
            paymentLine.setTransactionTypeCode(Enumerators.TransactionType.PURCHASE_INVOICE.getValue());
            int index = -1;
            // A stored line is reused when its mode code and amount both match; it is then
            // removed, so two equal breakups need two equal stored lines. Example: stored CASH 100
            // and a breakup CASH 100 keep the stored date, while a breakup CASH 120 gets a new
            // date.
            if (paymentLinesDB != null && !paymentLinesDB.isEmpty()) {
                for (ACC_PaymentLine paymentLineDB : paymentLinesDB) {
                    if (!paymentLineDB.getPaymentModeCode().equals(paymentBreakup.getPaymentMode().getValue()))
                        continue;
                    if (paymentLineDB.getTransactionAmount().compareTo(paymentBreakup.getAmount()) != 0)
                        continue;
                    index = paymentLinesDB.indexOf(paymentLineDB);
                    paymentLine.setTransactionDate(paymentLineDB.getTransactionDate());
                    break;
                }
                if (index != -1 && !paymentLinesDB.isEmpty())
                    paymentLinesDB.remove(index);
            }
            // Date priority: a matched stored date first, then the payment date, then today.
            if (index == -1 && cartPayment.getPaymentDate() != null) {
                paymentLine.setTransactionDate(cartPayment.getPaymentDate());
            } else if (index == -1) {
                paymentLine.setTransactionDate(ValueFormatter.getCurrentDate());
            }
            // A breakup with no transaction ID uses its breakup line ID as text as the reference,
            // so every line gets a reference.
            if (!ValidationHelper.isNullOrEmpty(paymentBreakup.getTransactionID())) {
                paymentLine.setTransactionReferenceID(paymentBreakup.getTransactionID());
            }else{
                // if paymentBreakup.getTransactionID() is null or empty
                // Initialise paymentLine.setTransactionReferenceID with paymentBreakup.getBreakupLineID()
                paymentLine.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
            }

            // Cash is capped at what remains of the net payable after non-cash payments. Example:
            // net payable 1000, non-cash 600 and cash 500 store 400; with cash 300, 300 is stored.
            if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CASH) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                if (cartPayment.getTotalPaidWithoutCash().compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal calculateChange = cartPayment.getTotalPaidWithoutCash();
                    BigDecimal calculateTotalPurchaseAmount = purchaseInvoiceHeader.getNetPayable().subtract(calculateChange);
                    if (paymentBreakup.getAmount().compareTo(calculateTotalPurchaseAmount) > 0) {
                        paymentLine.setTransactionAmount(calculateTotalPurchaseAmount);
                    } else {
                        paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                    }
                } else {
                    paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                }

                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CASH.getValue());
                // storePaymentLines takes the line plus five detail slots in order card, voucher,
                // cheque, gateway, bank transfer; cash fills none of them.
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.DEBITNOTE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setDebitNoteNo(paymentBreakup.getDebitNoteNo());
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                // Debit and credit notes take the mode code from toString() rather than
                // getValue(), and carry their note number on the payment line itself.
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.DEBITNOTE.toString());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CREDITNOTE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setCreditNoteNo(paymentBreakup.getCreditNoteNo());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CREDITNOTE.toString());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CARD) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CARD.getValue());
                ACC_PaymentByCard paymentByCard = new ACC_PaymentByCard();
                // The breakup's card number is converted to an int for the card record.
                paymentByCard.setCardNo(ValueFormatter.convertToInt(paymentBreakup.getCardNumber()));
                paymentByCard.setAmount(paymentLine.getTransactionAmount());
                paymentByCard.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                paymentByCard.setCardTypeID(paymentBreakup.getCardTypeID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, paymentByCard, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.VOUCHER) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.VOUCHER.getValue());
                ACC_PaymentByVoucher paymentByVoucher = new ACC_PaymentByVoucher();
                // The breakup's card number field is reused as the gift voucher number here, the
                // cheque number below and the bank payment reference after that.
                paymentByVoucher.setVoucherTypeCode(paymentBreakup.getVoucherType().getValue());
                paymentByVoucher.setAmount(paymentLine.getTransactionAmount());
                paymentByVoucher.setGiftVoucherNo(paymentBreakup.getCardNumber());
                paymentByVoucher.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, paymentByVoucher, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CHEQUE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.CHEQUE.getValue());
                ACC_PaymentByCheque paymentByCheque = new ACC_PaymentByCheque();
                paymentByCheque.setAmount(paymentLine.getTransactionAmount());
                paymentByCheque.setChequeNo(paymentBreakup.getCardNumber());
                paymentByCheque.setBankName(paymentBreakup.getBankName());
                // The cheque is dated today, not from any date on the breakup.
                paymentByCheque.setChequeDate(ValueFormatter.getCurrentDate());
                paymentByCheque.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, paymentByCheque, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.BANK) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                ACC_PaymentByBankTransfer paymentByBankTransfer = new ACC_PaymentByBankTransfer();
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.BANK.toString());
                paymentByBankTransfer.setAmount(paymentLine.getTransactionAmount());
                paymentByBankTransfer.setPaymentReferenceNo(paymentBreakup.getCardNumber());
                paymentByBankTransfer.setBankName(paymentBreakup.getBankName());
                // The bank transfer also records the organisation's bank account number from the
                // breakup.
                paymentByBankTransfer.setOrgBankAccountNo(paymentBreakup.getOrgBankAccountNo());
                paymentByBankTransfer.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, paymentByBankTransfer, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.PAYTM) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                // Gateway modes from here on share one pattern: the mode's toString() serves as
                // both the payment mode code and the gateway mode, and the line amount and
                // reference are copied to the gateway record.
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.PAYTM.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.PAYTM.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.MOBIKWIK) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.MOBIKWIK.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.MOBIKWIK.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.FREECHARGE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.FREECHARGE.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.FREECHARGE.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.AIRTELMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.AIRTELMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.AIRTELMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.OLAMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.OLAMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.OLAMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.BHIM) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.BHIM.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.BHIM.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.AADHAARPAYMENT) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.AADHAARPAYMENT.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.AADHAARPAYMENT.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.ADVANCE_PAID) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                // Advance payments link the advance record on the payment line and fill no detail
                // slot.
                paymentLine.setAdvancePaidID(paymentBreakup.getAdvancePaidID());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.ADVANCE_PAID.toString());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, null, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.GPAY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.GPAY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.GPAY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.MTNMOBILEMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.MTNMOBILEMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.AIRTELTIGOMONEY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.AIRTELTIGOMONEY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.VODACASH) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.VODACASH.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.VODACASH.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.G_MONEY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                // Underscores in the enum name are turned into hyphens for the stored codes; the
                // same is done for E_ZWICH below.
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.G_MONEY.toString().replace("_" , "-"));
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.G_MONEY.toString().replace("_" , "-"));
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.ZEEPAY) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.ZEEPAY.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.ZEEPAY.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.VODAFONE) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.VODAFONE.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.VODAFONE.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.GHQR) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.GHQR.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.GHQR.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.E_ZWICH) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.E_ZWICH.toString().replace("_" , "-"));
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.E_ZWICH.toString().replace("_" , "-"));
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            } else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.INSTAMOJO) && paymentBreakup.getAmount() != null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                paymentLine.setTransactionAmount(paymentBreakup.getAmount());
                paymentLine.setPaymentModeCode(Enumerators.PaymentMode.INSTAMOJO.toString());
                ACC_PaymentByGateway paymentByGateway = new ACC_PaymentByGateway();
                paymentByGateway.setPaymentGatewayMode(Enumerators.PaymentMode.INSTAMOJO.toString());
                paymentByGateway.setAmount(paymentLine.getTransactionAmount());
                paymentByGateway.setTransactionReferenceID(paymentLine.getTransactionReferenceID());
                BL_SAL_Management.storePaymentLines(context, paymentLine, null, null, null, paymentByGateway, null, sqLiteDatabase);
            }
        }
        // On cloud setups the purchase stock details are updated only after all lines exist, using
        // the invoice number now held in the cart, and never for HOLD invoices.
        if (JustBillingApplication.getJbContext().isCloud() && !purchaseInvoiceHeader.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue())) {
            updatePurchaseInventoryStockDetails(context, isReInvoicing, purchaseInvoiceLinesList, purchaseInvoiceLineListDB, cart, cart.getPurchaseInvoiceNo(), sqLiteDatabase);
        }
        // Only a transaction this method opened is marked successful here; a caller's transaction
        // is left for the caller to finish.
        if (!isManaged)
            DBOperations.setTransactionSuccessful(sqLiteDatabase);

    } catch (IllegalStateException exception) {
        // An IllegalStateException is logged and not rethrown, even for a caller's transaction,
        // and leaves the invoice number as it was rather than "-1"; an own transaction is not
        // marked successful in this case.
        Log.e("exp", ">>>" + exception.getLocalizedMessage());
        LogHelper.writeLog(exception, null);
    } catch (Exception ex) {
        // "-1" tells callers the save failed; with a caller's transaction the exception is also
        // rethrown so the caller can abandon its own writes.
        SessionID = "-1";
        LogHelper.writeLog(ex, null);
        if (isManaged)
            throw ex;
    } finally {
        // The null check covers a failure before the writable database was obtained; a caller's
        // transaction is never ended here.
        if (!isManaged && sqLiteDatabase != null) {
            DBOperations.endTransaction(sqLiteDatabase);
        }
    }
    // Returns the stored or kept invoice number, empty if the header result was null, or "-1"
    // after a general exception on an own transaction.
    return SessionID;
}


    /**
     * Saves a supplier and reports the success flag, primary key, row ID or an error message in a
     * MethodReturn. isSync lets a new supplier take over an existing one with the same
     * organization instead of being refused. isFromDownload marks records that arrive from a
     * download: they keep their own ModifiedFrom value and get their audit fields updated instead.
     */
    public static MethodReturn saveSupplier(Context context, PUR_Supplier objPurSupplier, boolean isSync, SQLiteDatabase db, boolean isFromDownload) throws Exception {
        MethodReturn result = new MethodReturn();
        boolean exec = true;
        // True when the caller supplied the database; it decides who marks success, who ends the
        // transaction and whether errors are rethrown.
        boolean isOpenDB = false;
        PUR_Supplier tmpSupplier = null;
        // Locally entered suppliers are stamped with ModifiedFrom "A"; downloaded ones keep the
        // value they came with.
        if(!isFromDownload){
            objPurSupplier.setModifiedFrom("A");
        }
        try {
            // No database given, so this method owns a new transaction on the writable database.
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);

            }
            else
            {
                isOpenDB = true;
            }

            // Only new suppliers are checked for an existing one with the same organization
            if (ValidationHelper.isNullOrEmpty(objPurSupplier.getSupplierID()) || objPurSupplier.getSupplierID().equals("-1")) {
                String organization = objPurSupplier.getOrganization();
                // Single quotes are doubled for the SQL literal, so organization O'Neil gives
                // Organization='O''Neil'; the fixed IFNULL condition is then appended with AND.
                String whereClause = "Organization='" + (organization == null ? null : organization.replace("'", "''")) + "'";
                if (ValidationHelper.isNullOrEmpty(whereClause)) {
                    whereClause = "IFNULL([Organization], '')";
                } else {
                    whereClause = whereClause + " AND " + "IFNULL([Organization], '')";
                }

                // Only the first matching supplier is used, even if several rows share the
                // organization.
                ArrayList<PUR_Supplier> suppliers = DBOperations.getData(context, "PUR_Suppliers", null, whereClause, null, null, PUR_Supplier.class, db);

                if (suppliers != null && !suppliers.isEmpty()) {
                    tmpSupplier = suppliers.get(0);
                    // Outside sync a duplicate stops the save: exec becomes false, nothing is
                    // stored and only the already-exists message is put in the result.
                    if (!isSync) {
                        exec = false;
                        result.setMessage(context.getResources().getString(R.string.msg_supplier_already_exists));
                    }
                }
            }

            if (exec) {
                JSONObject jsonObject;
                String primaryKey = "";
                // During sync the incoming supplier takes the existing supplier's ID, so the
                // stored record carries that key instead of a new one.
                if (isSync && tmpSupplier != null)
                    objPurSupplier.setSupplierID(tmpSupplier.getSupplierID());
                Map<String, String> values = ValueFormatter.convertObjectToMap(objPurSupplier);
                if (isFromDownload) {
                    // Downloaded records have their audit columns in the map set from the object
                    // before storing.
                    BL_APP_Management.updateAuditFields(values, objPurSupplier);
                }
                jsonObject = DBOperations.storeData(context, "PUR_Suppliers", values, db);

                primaryKey = objPurSupplier.getSupplierID();
                result.setIsSuccess(jsonObject.getBoolean("IsSuccess"));
                // A real supplier ID (not empty and not "-1") is reported as the key. For a new
                // supplier the key comes from the storeData reply, so SupplierID "-1" returns the
                // reply's PrimaryKey.
                if (!ValidationHelper.isNullOrEmpty(primaryKey) && !primaryKey.equals("-1")) {
                    result.setPrimaryKey(primaryKey);
                } else {
                    result.setPrimaryKey(jsonObject.get("PrimaryKey"));
                }

                // Same choice for the numeric ID: a positive ID already on the object wins,
                // otherwise it is read from the reply.
                if(objPurSupplier.getID()>0)
                    result.setID(objPurSupplier.getID());
                else
                    result.setID(jsonObject.getInt("AutoIncrementFieldValue"));

                // Only an owned transaction is marked successful; a joined one is left for the
                // caller to complete.
                if (!isOpenDB)
                    DBOperations.setTransactionSuccessful(db);
            }

        } catch (Exception e) {
            // Failures are logged and their message put in the result. With a caller's database
            // the exception is rethrown so the caller's transaction fails too; otherwise the
            // result is returned carrying the message.
            LogHelper.writeLog(e,null);
            result.setMessage(e.getMessage());
            LogHelper.writeLog(e,null);
            if (isOpenDB) throw e;
        } finally {
            // Ends only a transaction this method began, on the success, duplicate and error paths
            // alike.
            if (!isOpenDB && db != null)
                DBOperations.endTransaction(db);
        }
        return result;
    }

    /**
     * Stores one card payment row and returns its primary key as an int. It returns 0 if storeData
     * gave no reply or the owned transaction failed; with a caller's database, errors propagate
     * instead of returning 0.
     */
    public static int storePaymentByCard(Context context, SQLiteDatabase db, ACC_PaymentByCard paymentByCardsLine) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByCards", ValueFormatter.convertObjectToMap(paymentByCardsLine), db);
            if (jsonObject != null) {
                // PrimaryKey is turned into text before conversion, so it is parsed the same way
                // whatever type the reply holds it as.
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Rethrown only into a caller's transaction; an owned one ends without being marked
            // successful and 0 is returned.
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Same pattern as storePaymentByCard for a voucher payment in ACC_PaymentByVoucher; returns
     * the new key or 0.
     */
    public static int storePaymentByCoupon(Context context, SQLiteDatabase db, ACC_PaymentByVoucher paymentByCouponLines) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByVoucher", ValueFormatter.convertObjectToMap(paymentByCouponLines), db);
            if (jsonObject != null) {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Same pattern as storePaymentByCard for a cheque payment in ACC_PaymentByCheques; returns the
     * new key or 0.
     */
    public static int storePaymentByCheque(Context context, SQLiteDatabase db, ACC_PaymentByCheque paymentByChequeLines) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByCheques", ValueFormatter.convertObjectToMap(paymentByChequeLines), db);
            if (jsonObject != null) {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Same pattern as storePaymentByCard for a gateway payment in ACC_PaymentByGateway; returns
     * the new key or 0.
     */
    public static int storePaymentByGateway(Context context, SQLiteDatabase db, ACC_PaymentByGateway paymentByGatewayLines) throws Exception {
        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }
            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByGateway", ValueFormatter.convertObjectToMap(paymentByGatewayLines), db);
            if (jsonObject != null) {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            }

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Save the Bank information
     *
     * @param context                Application context
     * @param paymentByBankTransfers Bank Payment information
     * @return primary key of the stored payment, or 0 if it could not be read
     */
    public static int storePaymentByBankTransfer(Context context, ACC_PaymentByBankTransfer paymentByBankTransfers, SQLiteDatabase db) {

        boolean isOpenDB = false;
        int id = 0;
        try {
            if (db == null)
            {
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }
            else
            {
                isOpenDB = true;
            }

            JSONObject jsonObject = DBOperations.storeData(context, "ACC_PaymentByBankTransfer", ValueFormatter.convertObjectToMap(paymentByBankTransfers), db);
            // A reply without a readable PrimaryKey is logged but not treated as a failure: id
            // stays 0 and an owned transaction is still marked successful.
            try {
                id=ValueFormatter.convertToInt(jsonObject.get("PrimaryKey").toString());
            } catch (JSONException e) {
                LogHelper.writeLog(e, null);
            }
            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // Rethrown only into a caller's transaction; an owned one ends without being marked
            // successful.
            if (isOpenDB) throw ex;

        } finally {
            if (!isOpenDB&&db != null)
                DBOperations.endTransaction(db);
        }
        return id;
    }

    /**
     * Create requisition order based on shopping cart.
     *
     * @param context      Application context
     * @param cart         operated cart
     * @param requestTo    requisition order requested to which branch
     * @return returns the requisition order number, or an empty string if none was stored
     */
    public static String saveRequisitionOrder(Context context, Cart cart, int requestTo, SQLiteDatabase sqLiteDatabase) throws Exception {
        PUR_RequisitionOrder requisitionOrder = new PUR_RequisitionOrder();
        ArrayList<PUR_RequisitionOrderLine> requisitionOrderLines = new ArrayList<>();
        SQLiteDatabase db = null;
        // Starts true and is cleared only when this method opens its own database, so a supplied
        // sqLiteDatabase joins the caller's transaction.
        boolean isOpenDB = true;
        String result = "";

        try {
            if (sqLiteDatabase == null) {
                isOpenDB = false;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            } else {
                db = sqLiteDatabase;
            }

            // The currency code comes from the CurrencyCode application preference; with no such
            // preference the order is stored with a null currency.
            SYS_ApplicationPreference sysApp = BL_APP_Management.getSYSAppPreference(context, "ParameterCode = 'CurrencyCode'", db);
            String currencyCode = null;
            if(sysApp!=null)
            {
                currencyCode = sysApp.getParameterValue();
            }

            requisitionOrder.setRequisitionOrderDate(ValueFormatter.getCurrentDate());
            requisitionOrder.setStatusCode(StatusProvider.PurchaseRequisitionOrderHeaderStatusCode.NEW.getValue());
            requisitionOrder.setSubTotal(cart.getSubTotal());
            requisitionOrder.setItemTax(cart.getItemTax());
            requisitionOrder.setItemDiscount(cart.getItemDiscount());
            requisitionOrder.setDiscountOnTotal(cart.getDiscountOnTotal());
            requisitionOrder.setTotalTaxable(cart.getTotalTaxable());
            // The order's net payable is taken from the cart's net receivable total.
            requisitionOrder.setNetPayable(cart.getNetReceivable());
            requisitionOrder.setTaxID1(cart.getTaxID1());
            requisitionOrder.setTaxRate1(cart.getTaxRate1());
            requisitionOrder.setTax1(cart.getTax1());
            requisitionOrder.setTaxID2(cart.getTaxID2());
            requisitionOrder.setTaxRate2(cart.getTaxRate2());
            requisitionOrder.setTax2(cart.getTax2());
            requisitionOrder.setTaxID3(cart.getTaxID3());
            requisitionOrder.setTaxRate3(cart.getTaxRate3());
            requisitionOrder.setTax3(cart.getTax3());
            requisitionOrder.setPOTypeCode(Enumerators.POTypeCode.STANDARD.getValue());
            requisitionOrder.setRoundingMethodID(cart.getRoundingMethodID());
            requisitionOrder.setRounding(cart.getRounding());
            // The requested branch is recorded as UserOrgBranchID, while the billing and shipping
            // branches are both the current user's branch.
            requisitionOrder.setUserOrgBranchID(requestTo);
            requisitionOrder.setBillOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            requisitionOrder.setShipOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            requisitionOrder.setCurrencyCode(currencyCode);
            requisitionOrder.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            requisitionOrder.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            requisitionOrder.setModifiedFrom("A");

            Map<String,String> poMap =   ValueFormatter.convertObjectToMap(requisitionOrder);
            // WebRequisitionOrderNo is dropped from the map so storeData does not write that
            // column.
            if (poMap.containsKey("WebRequisitionOrderNo")) {
                poMap.remove("WebRequisitionOrderNo");
            }
            JSONObject jsonObject = DBOperations.storeData(context, "PUR_RequisitionOrders", poMap, db);

            if (jsonObject != null) {
                try {
                    // The returned PrimaryKey is the requisition order number; it is also set on
                    // the cart so the caller can read it there.
                    result = jsonObject.getString("PrimaryKey");
                    cart.setRequisitionOrderNo(result);
                } catch (JSONException e) {
                    LogHelper.writeLog(e, null);
                }
                // Lines are written only when an order number was read. Each cart item becomes one
                // line with status NOTRECEIVED; all lines are built first and then stored under
                // the same number.
                if (!ValidationHelper.isNullOrEmpty(result)) {
                    for (int i = 0; i < cart.getAllCartItems().size(); i++) {
                        // Items are cast to CartItem, so getAllCartItems must hold only CartItem
                        // objects or a ClassCastException aborts the save.
                        CartItem cartItem = cart.getAllCartItems().get(i);

                        PUR_RequisitionOrderLine rol = new PUR_RequisitionOrderLine();
                        rol.setRequisitionOrderNo(result);
                        rol.setProductCode(cartItem.getProductCode());
                        rol.setDescription(cartItem.getProduct());
                        rol.setQuantity(cartItem.getQuantity());
                        rol.setUnitCode(cartItem.getUnitCode());
                        rol.setLinePrice(cartItem.getLinePrice());
                        rol.setUnitPrice(cartItem.getUnitPrice());
                        rol.setDiscountRate(cartItem.getDiscountRate());
                        rol.setLineDiscount(cartItem.getLineDiscount());
                        rol.setExtendedPrice(cartItem.getExtendedPrice());
                        rol.setVariantCode(cartItem.getVariantCode());
                        rol.setStatusCode(StatusProvider.PurchaseHeaderLineStatusCode.NOTRECEIVED.getValue());
                        rol.setTaxInclusive(cartItem.isTaxInclusive());
                        requisitionOrderLines.add(rol);
                    }
                    for (PUR_RequisitionOrderLine line : requisitionOrderLines) {
                        // The per-line storeData replies are not checked; a failing line shows up
                        // only as an exception.
                        DBOperations.storeData(context, "PUR_RequisitionOrderLines", ValueFormatter.convertObjectToMap(line), db);
                    }
                }
            }

            // The cart's signature document is saved as a document reference against the order
            // number under "REQ", using the same database so it joins the same transaction.
            BL_APP_Management.saveDocumentReferences(context, BL_APP_Management.convertToDocumentReferences(context, cart.getSignatureDocument(), "PUR_RequisitionOrders"
                , result, "REQ", Enumerators.TransactionType.REQUISITION_ORDER), db);

            if (!isOpenDB)
                DBOperations.setTransactionSuccessful(db);

        } catch (Exception ex) {
            // An owned transaction is left unmarked and the method returns result as it stood when
            // the error occurred; a caller's transaction gets the exception instead.
            LogHelper.writeLog(ex, null);
            if (isOpenDB)
                throw ex;
        } finally {
            if (!isOpenDB && db != null)
                DBOperations.endTransaction(db);
        }

        return result;
    }

    /**
     * Stateless holder of purchase operations: the method takes everything it needs as parameters and
     * keeps no fields.
     */

	/*
	 * Creates a transfer out (header and lines) from a requisition order,
	 * updates the stock, stores document references and commits the
	 * transaction. On any exception the error is logged and the transaction
	 * is ended without being marked successful.
	 */
	public static MethodReturn createStockTransfer(Context context,
												   String RequisitionOrderNo,
												   String binlocationID,
												   ArrayList<VU_PUR_PendingRequisitionOrderLine> VU_PUR_PendingRequisitionOdrLine,
												   Date TransferOutDate,
												   ArrayList<BitMapItem> bimapitem,
												   Cart cart) {
		// Returned in every path; its success flag and primary key are set only from the header
		// insert, so later line failures or exceptions leave them as they were.
		MethodReturn methodReturn = new MethodReturn();
		SQLiteDatabase sqLitedatabase = null;
		try {
			// This one handle is passed to every read and write below, including the inventory and
			// document-reference calls, so all of them fall inside the transaction begun on the
			// next line.
			sqLitedatabase = DBManagement.getInstance(context).getWritableDatabase();
			DBOperations.beginTransaction(sqLitedatabase);
			// quotes are doubled so the order number cannot break out of the SQL literal
			String escapedReqOdrNo = String.valueOf(RequisitionOrderNo).replace("'", "''");
			ArrayList<PUR_RequisitionOrder> listPursReqorder;
			listPursReqorder = DBOperations.getData(context, "PUR_RequisitionOrders", null, "RequisitionOrderNo = '" + escapedReqOdrNo + "'", null, null, PUR_RequisitionOrder.class, sqLitedatabase);
			if (listPursReqorder != null && !listPursReqorder.isEmpty()) {
				// Only the first matching header is used if the lookup returns several.
				PUR_RequisitionOrder Purs = listPursReqorder.get(0);
				String TransferOutReqOdrNo = Purs.getRequisitionOrderNo();

				// Header totals, taxes, discounts and rounding are copied from the requisition as
				// they are; they are not recomputed from the quantities chosen for the lines.
				PUR_TransferOut putOut = new PUR_TransferOut();
				putOut.setRequisitionOrderNo(TransferOutReqOdrNo);
				putOut.setTransferOrderDate(TransferOutDate);
				putOut.setPOTypeCode(Purs.getPOTypeCode());
				putOut.setUserOrgBranchID(Purs.getUserOrgBranchID());
				putOut.setShipOrgBranchID((Purs.getShipOrgBranchID()));
				putOut.setBillOrgBranchID(Purs.getBillOrgBranchID());
				putOut.setHeaderTaxGroupID(Purs.getHeaderTaxGroupID());
				putOut.setDepartmentID(Purs.getDepartmentID());

				putOut.setSubTotal(Purs.getSubTotal());
				putOut.setItemTax(Purs.getItemTax());
				putOut.setItemDiscount(Purs.getItemDiscount());
				putOut.setDiscountRuleID(Purs.getDiscountRuleID());

				putOut.setDiscountOnTotal(Purs.getDiscountOnTotal());

				putOut.setTaxID1(Purs.getTaxID1());
				putOut.setTaxRate1(Purs.getTaxRate1());
				putOut.setTax1(Purs.getTax1());
				putOut.setTaxID2(Purs.getTaxID2());
				putOut.setTaxRate2(Purs.getTaxRate2());
				putOut.setTax2(Purs.getTax2());
				putOut.setTaxID3(Purs.getTaxID3());
				putOut.setTaxRate3(Purs.getTaxRate3());
				putOut.setTax3(Purs.getTax3());
				putOut.setTotalTaxable(Purs.getTotalTaxable());
				putOut.setAdjustment(Purs.getAdjustment());
				putOut.setRounding(Purs.getRounding());
				putOut.setNetPayable(Purs.getNetPayable());
				putOut.setParticulars(Purs.getParticulars());
				putOut.setHeaderStateIDOfSupply(Purs.getHeaderStateIDOfSupply());
				putOut.setSupplierID(Purs.getSupplierID());
				putOut.setDiscountRate(Purs.getDiscountRate());
				putOut.setRoundingMethodID(Purs.getRoundingMethodID());
				putOut.setModifiedFrom("A");
				putOut.setPriceListID(Purs.getPriceListID());
				// The same device ID fills both the created-by and modified-by fields, since this
				// is a fresh record.
				putOut.setCreatedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
				putOut.setModifiedByDeviceID(JustBillingApplication.getJbContext().getDeviceID());
				putOut.setCurrencyCode(Purs.getCurrencyCode());

				JSONObject purTransferOutJSon = null;
				// The result is expected to carry IsSuccess and PrimaryKey keys; a null result
				// makes the next block throw, which the outer catch handles.
				purTransferOutJSon = DBOperations.storeData(context, "PUR_TransferOuts", ValueFormatter.convertObjectToMap(putOut), sqLitedatabase);

				// A missing key here only marks the return as failed and goes on; the checks
				// further down read the same keys without this local guard, so a missing key there
				// ends in the outer catch.
				try {
					methodReturn.setIsSuccess(purTransferOutJSon.getBoolean("IsSuccess"));
					methodReturn.setPrimaryKey(purTransferOutJSon.getString("PrimaryKey"));
				} catch (JSONException e) {
					methodReturn.setIsSuccess(false);
					methodReturn.setMessage(e.getMessage());
					LogHelper.writeLog(e, null);
				}
				// Filled with the new header's primary key, which every transfer-out line and
				// stock record uses to point back to the header.
				String transferOrderNo = null;

				String SelectReqOdrLineQuery = "RequisitionOrderNo = '" + escapedReqOdrNo + "'";
				ArrayList<PUR_RequisitionOrderLine> listReqOdrLine = DBOperations.getData(context, "PUR_RequisitionOrderLines", null, SelectReqOdrLineQuery, null, null, PUR_RequisitionOrderLine.class, sqLitedatabase);

				// Lines are built only when the requisition has lines and the header insert
				// reported success with a non-empty key.
				if (listReqOdrLine != null) {
					if ((!listReqOdrLine.isEmpty()) && purTransferOutJSon != null) {

						if (purTransferOutJSon.getBoolean("IsSuccess")) {

							try {
								transferOrderNo = purTransferOutJSon.getString("PrimaryKey");
							} catch (JSONException e) {
								LogHelper.writeLog(e, null);
							}

							if (ValidationHelper.isNullOrEmpty(transferOrderNo) == false) {

								// The pending list decides which lines are transferred and in what
								// quantity; entries with quantity 0.0 are skipped, while any other
								// value, negative included, goes through.
								for (int i = 0; i < VU_PUR_PendingRequisitionOdrLine.size(); i++) {
									if (VU_PUR_PendingRequisitionOdrLine.get(i).getQuantity() != 0.0) {
										PUR_RequisitionOrderLine VU_Temp_PU_Reqline = null;

										// There is no break, so if several stored lines share the
										// ID the last one wins; a pending line with no match is
										// skipped.
										for (PUR_RequisitionOrderLine Reqline : listReqOdrLine) {
											if ((VU_PUR_PendingRequisitionOdrLine.get(i).getRequisitionOrderLineID()).equals(Reqline.getRequisitionOrderLineID())) {
												VU_Temp_PU_Reqline = Reqline;
											}
										}

										if (VU_Temp_PU_Reqline != null) {

											PUR_TransferOutLine gdWnOutLineTrans = new PUR_TransferOutLine();
											gdWnOutLineTrans.setTransferOrderNo(transferOrderNo);
											gdWnOutLineTrans.setStatusCode(StatusProvider.PurchaseHeaderLineStatusCode.NOTRECEIVED.getValue());
											// The quantity comes from the caller, not the
											// requisition: a requisition line of 10 with a pending
											// quantity of 4 gives a transfer line of 4 and a stock
											// reduction of 4.
											gdWnOutLineTrans.setQuantity(VU_PUR_PendingRequisitionOdrLine.get(i).getQuantity());
											gdWnOutLineTrans.setProductCode((VU_Temp_PU_Reqline.getProductCode()));
											gdWnOutLineTrans.setDescription((VU_Temp_PU_Reqline.getDescription()));
											gdWnOutLineTrans.setLineStateIDOfSupply(VU_Temp_PU_Reqline.getLineStateIDOfSupply());
											gdWnOutLineTrans.setOrgID(VU_Temp_PU_Reqline.getOrgID());
											gdWnOutLineTrans.setBinLocationID(VU_Temp_PU_Reqline.getBinLocationID());
											gdWnOutLineTrans.setTax1ID(VU_Temp_PU_Reqline.getTax1ID());
											gdWnOutLineTrans.setTax2ID(VU_Temp_PU_Reqline.getTax2ID());
											gdWnOutLineTrans.setTax3ID((VU_Temp_PU_Reqline.getTax3ID()));
											gdWnOutLineTrans.setUnitCode((VU_Temp_PU_Reqline.getUnitCode()));
											gdWnOutLineTrans.setListPrice(VU_Temp_PU_Reqline.getListPrice());
											gdWnOutLineTrans.setRemarks(VU_Temp_PU_Reqline.getRemarks());
											gdWnOutLineTrans.setDiscountRate(VU_Temp_PU_Reqline.getDiscountRate());
											gdWnOutLineTrans.setTax1Rate(VU_Temp_PU_Reqline.getTax1Rate());
											gdWnOutLineTrans.setTax2Rate(VU_Temp_PU_Reqline.getTax2Rate());
											gdWnOutLineTrans.setTax3Rate(VU_Temp_PU_Reqline.getTax3Rate());
											gdWnOutLineTrans.setLinePrice(VU_Temp_PU_Reqline.getLinePrice());
											gdWnOutLineTrans.setUnitPrice(VU_Temp_PU_Reqline.getUnitPrice());
											gdWnOutLineTrans.setLineDiscount(VU_Temp_PU_Reqline.getLineDiscount());
											gdWnOutLineTrans.setFixedPrice(VU_Temp_PU_Reqline.getFixedPrice());
											gdWnOutLineTrans.setCashDiscount(VU_Temp_PU_Reqline.getCashDiscount());
											gdWnOutLineTrans.setLineTax1(VU_Temp_PU_Reqline.getLineTax1());
											gdWnOutLineTrans.setLineTax2(VU_Temp_PU_Reqline.getLineTax2());
											gdWnOutLineTrans.setLineTax3(VU_Temp_PU_Reqline.getLineTax3());
											gdWnOutLineTrans.setExtendedPrice(VU_Temp_PU_Reqline.getExtendedPrice());
											gdWnOutLineTrans.setVariantCode((VU_Temp_PU_Reqline.getVariantCode()));
											gdWnOutLineTrans.setLineTaxGroupID(VU_Temp_PU_Reqline.getLineTaxGroupID());
											gdWnOutLineTrans.setTaxInclusive((VU_Temp_PU_Reqline.isTaxInclusive()));
											// A caller-supplied bin replaces the bin copied from
											// the requisition line, so stock is taken from that
											// bin for every line.
											if (binlocationID != null) {
												gdWnOutLineTrans.setBinLocationID(binlocationID);
											}
											Map<String, String> usableData2 = ValueFormatter.convertObjectToMap(gdWnOutLineTrans);
											// Any PurchaseHeaderLineID entry produced by the map
											// conversion is dropped so no value for that column is
											// sent with the insert.
											if (usableData2.containsKey("PurchaseHeaderLineID")) {
												usableData2.remove("PurchaseHeaderLineID");
											}

											JSONObject purTransferOutLinesJson = DBOperations.storeData(context, "PUR_TransferOutLines", usableData2, sqLitedatabase);

											// Stock and batch or serial updates happen only for a
											// line whose insert succeeded with a key; a failed
											// line is skipped and the loop goes on with the next
											// one.
											if (purTransferOutLinesJson.getBoolean("IsSuccess")) {
												if (!ValidationHelper.isNullOrEmpty(purTransferOutLinesJson.getString("PrimaryKey"))) {
													String primaryKey = purTransferOutLinesJson.getString("PrimaryKey");

													// Counts the line quantity out of stock for the
													// product, variant and bin, recording the transfer
													// number and line key as the source of the movement.
													BL_INV_Management.updateProductStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(), gdWnOutLineTrans
															.getQuantity(), BL_INV_Management.createInventoryStock(Enumerators.TransactionType.TRANSFER_OUT.getValue(), transferOrderNo, primaryKey, ValueFormatter.getCurrentDate(), gdWnOutLineTrans.getProductCode(), ValueFormatter.getCurrentDate(), gdWnOutLineTrans.getVariantCode(), gdWnOutLineTrans.getBinLocationID()), sqLitedatabase);

													CartItem cartItem;
													if (cart != null) {
														cartItem = cart.getCartItem(gdWnOutLineTrans.getProductCode(), gdWnOutLineTrans.getVariantCode());
														if (cartItem != null) {
															ArrayList<VU_INV_ProductBatchNo> batchNolist = cartItem.getSelectedBatchNos();
															if (batchNolist != null && !batchNolist.isEmpty()) {
																for (VU_INV_ProductBatchNo batchArr : batchNolist) {
																	// The lot size is overwritten with the quantity
																	// picked in the cart, so a batch of 10 with 3
																	// selected is booked out as 3.
																	batchArr.setLotSize(batchArr.getSelectedQuantity());
																	BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.TRANSFER_OUT, transferOrderNo, primaryKey, Enumerators.StockInOut.Out, null, batchArr, sqLitedatabase);
																}
															}
														}
													}

													// The cart is looked up again by product and
													// variant, and each selected serial number is booked
													// out with a null batch argument.
													if (cart != null) {
														cartItem = cart.getCartItem(gdWnOutLineTrans.getProductCode(), gdWnOutLineTrans.getVariantCode());
														if (cartItem != null) {
															ArrayList<VU_INV_ProductSerialNo> serialNoList = cartItem.getSelectedSerialNos();
															if (serialNoList != null && !serialNoList.isEmpty()) {
																for (VU_INV_ProductSerialNo batchArr : serialNoList) {
																	BL_INV_Management.updateProductStockDetails(context, Enumerators.TransactionType.TRANSFER_OUT, transferOrderNo, primaryKey, Enumerators.StockInOut.Out, batchArr, null, sqLitedatabase);
																}
															}
														}
													}
												}
											}
										}
									}
								}
								// Attachments are linked to the header key under the TOUT code
								// only after all lines are handled, and only if the header and its
								// key were valid.
								if (bimapitem != null) {
									BL_APP_Management.saveDocumentReferences(context, BL_APP_Management.convertToDocumentReferences(context, bimapitem, "PUR_TransferOuts", purTransferOutJSon.getString("PrimaryKey"), "TOUT", Enumerators.TransactionType.TRANSFER_OUT), sqLitedatabase);
								}
							}
						}
					}
				}
			}
			// the transaction is only committed when no exception occurred
			if (sqLitedatabase != null) {
				// Clearing the cart after marking success means a failed run leaves the user's
				// selections in place for another try.
				DBOperations.setTransactionSuccessful(sqLitedatabase);
				if (cart != null) {
					cart.clearAllCartItems();
				}
			}
		} catch (Exception exception) {
			// The exception is only logged; the caller gets the MethodReturn as it stood, with no
			// message set from this exception.
			LogHelper.writeLog(exception, null);
		} finally {
			if (sqLitedatabase != null) {
				// Runs on every path so the transaction begun at the start is always ended; it
				// counts as successful only if setTransactionSuccessful was reached first.
				DBOperations.endTransaction(sqLitedatabase);
			}
		}
		return methodReturn;
	}

    /**
     * Only static methods. Each one passes a single SQLiteDatabase handle to every DBOperations and
     * BL_INV_Management call, so all writes in one call share one transaction.
     */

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

	
	 // Runs inside the caller's transaction when one is given; otherwise opens and ends its own.
	 // Errors inside the caller's transaction are rethrown so that the caller can roll back.
	 public static boolean deleteSupplier(Context cntx, String where, SQLiteDatabase db){
		 
		// Captured once before any delete and stored as the document date of the supplier's delete
		// remark.
		Date currentDate = ValueFormatter.getCurrentDate();
		SQLiteDatabase database = null;
		
		try {
			if (db == null) {
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				// Foreign key enforcement is switched on only for a connection this method opened
				// itself; a caller's connection keeps whatever setting it already has.
				database.setForeignKeyConstraintsEnabled(true);
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			// The supplier is read before the delete so its IDs are still available for the
			// remark; with no match, supplierID stays null and webSupplierID stays 0, and the
			// delete and remark still run.
			String supplierID = null;
			int webSupplierID = 0;
			ArrayList<PUR_Supplier> suppliers = DBOperations.getData(cntx, "PUR_Suppliers", null, where, null, null, PUR_Supplier.class, database);
			if (suppliers != null && !suppliers.isEmpty()) {
				// Only the first matching supplier feeds the remark, although the delete below
				// removes every row the where clause matches.
				PUR_Supplier supplier = suppliers.get(0);
				supplierID = supplier.getSupplierID();
				webSupplierID = supplier.getWebSupplierID();
			}
			
			DBOperations.deleteData(cntx, "PUR_Suppliers", where, database);			
			
			// The remark is written only outside cloud mode, with a zero amount and the web
			// supplier ID as text in both the web-number and the reason position.
			if(!JustBillingApplication.getJbContext().isCloud()){
				BL_SAL_Management.storeDeleteRemarks(cntx, "SupplierID", "PUR_Suppliers", supplierID, String.valueOf(webSupplierID), currentDate, BigDecimal.ZERO, String.valueOf(webSupplierID), database);
			}
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			return true;
			
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
			// False is returned only when this method owns the transaction; with a caller's
			// database the failure propagates instead.
			return false;
		}finally{
			// The null check covers getWritableDatabase throwing before database was assigned,
			// when there is no transaction to end.
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}		
	 }
	 
	 /**
	  * Returns the outcome of the last header delete, or true when no invoice matches. When
	  * isCancel is true, stock and batch/serial quantities are left untouched and only the rows
	  * are removed. Unlike the other methods, it declares Exception and rethrows the original
	  * exception to a caller that passed its own database.
	  */
	 public static boolean deletePurchaseInvoice(Context cntx, String purchaseInvoiceNo, boolean isCancel, String reason, SQLiteDatabase db) throws Exception {
			
		// Starts as true, so a number that matches no invoice reports success.
		boolean deleted = true;
		SQLiteDatabase database = null;
		
		try {
			if (db == null) {
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			ArrayList<PUR_PurchaseInvoiceLine> purchaseInvoiceLines;
			ArrayList<ACC_PaymentLine> paymentLines;
			// Quotes are doubled, so the number AB'1 becomes the literal 'AB''1'; a null number
			// becomes the text null through String.valueOf.
			ArrayList<PUR_PurchaseInvoice> purchaseInvoices = DBOperations.getData(cntx, "PUR_PurchaseInvoices", null, "PurchaseInvoiceNo = '" + String.valueOf(purchaseInvoiceNo).replace("'", "''") + "'", null, null,
					PUR_PurchaseInvoice.class, database);
			if (purchaseInvoices != null && !purchaseInvoices.isEmpty()) {
				for (PUR_PurchaseInvoice purchaseInvoice : purchaseInvoices) {
					String invoiceNoValue = String.valueOf(purchaseInvoice.getPurchaseInvoiceNo()).replace("'", "''");
					purchaseInvoiceLines = DBOperations.getData(cntx, "PUR_PurchaseInvoiceLines", null,
							"PurchaseInvoiceNo = '" + invoiceNoValue + "'", null, null, PUR_PurchaseInvoiceLine.class, database);
					if (purchaseInvoiceLines != null && !purchaseInvoiceLines.isEmpty()) {
						for (int i = 0; i < purchaseInvoiceLines.size(); i++) {
							// Unless cancelling, each line's quantity is booked out as CountOUT
							// against a stock record built from the line's keys and the current
							// date, before the line row is deleted.
							if(!isCancel){
								BL_INV_Management.updateProductDeleteStock(cntx, Enumerators.InventoryStockFlow.CountOUT.getValue(), purchaseInvoiceLines.get(i).getQuantity(),
										BL_INV_Management.createInventoryStock(Enumerators.TransactionType.PURCHASE_INVOICE.getValue(), purchaseInvoiceLines.get(i).getPurchaseInvoiceNo(), purchaseInvoiceLines.get(i).getPurchaseInvoiceLineID(), ValueFormatter.getCurrentDate(), purchaseInvoiceLines.get(i).getProductCode(), ValueFormatter.getCurrentDate(), purchaseInvoiceLines.get(i).getVariantCode(), purchaseInvoiceLines.get(i).getBinLocationID()),
										database);
							}
							
							// Lines are removed one at a time by their own ID, after any stock
							// reversal for that line.
							DBOperations.deleteData(cntx, "PUR_PurchaseInvoiceLines",
									"PurchaseInvoiceLineID = '" + purchaseInvoiceLines.get(i).getPurchaseInvoiceLineID() + "'", database);
						}
					}

					// Payment lines are matched on both the invoice number and the
					// purchase-invoice transaction type, so payments of other document types with
					// the same voucher number stay.
					paymentLines = DBOperations.getData(cntx, "ACC_PaymentLines", null, "VoucherNo = '" + invoiceNoValue + "' AND TransactionTypeCode = '" + Enumerators.TransactionType.PURCHASE_INVOICE.getValue() + "'", null, null,
							ACC_PaymentLine.class, database);
					if (paymentLines != null && !paymentLines.isEmpty()) {
						for (int i = 0; i < paymentLines.size(); i++) {
							ACC_PaymentLine paymentLine = paymentLines.get(i);
							DBOperations.deleteData(cntx, "ACC_PaymentLines", "TransactionLineID = '" + paymentLine.getTransactionLineID() + "'", database);
							// Only the first positive ID in the order card, cheque, gift voucher,
							// bank transfer, gateway has its detail row deleted; a line with
							// CardID 5 and ChequeID 3 removes just the card row.
							if(paymentLine.getCardID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByCards", "CardID = '" + paymentLine.getCardID() + "'", database);
							} else if(paymentLine.getChequeID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByCheques", "ChequeID = '" + paymentLine.getChequeID() + "'", database);
							} else if(paymentLine.getGiftVoucherID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByVoucher", "GiftVoucherID = '" + paymentLine.getGiftVoucherID() + "'", database);
							} else if(paymentLine.getBankTransferID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByBankTransfer", "BankTransferID = '" + paymentLine.getBankTransferID() + "'", database);
							} else if(paymentLine.getGatewayTransactionID() > 0){
								DBOperations.deleteData(cntx, "ACC_PaymentByGateway", "TransactionID = '" + paymentLine.getGatewayTransactionID() + "'", database);
							}
						}
					}
					
					// Overwritten for each invoice, so the returned value reflects the last one
					// processed.
					deleted = DBOperations.deleteData(cntx, "PUR_PurchaseInvoices", "PurchaseInvoiceNo = '" + invoiceNoValue + "'", database);
					if(deleted && !ValidationHelper.isNullOrEmpty(reason)) {
						// The remark uses the purchaseInvoiceNo argument as given, along with the
						// invoice date and net payable of the row just deleted.
						BL_SAL_Management.storeDeleteRemarks(cntx, "PurchaseInvoiceNo", "PUR_PurchaseInvoices", purchaseInvoiceNo, String.valueOf(purchaseInvoice.getWebPurchaseInvoiceNo()), purchaseInvoice.getInvoiceDate(), purchaseInvoice.getNetPayable(), reason, database);
					}
					
					// Batch and serial quantities are reversed only in cloud mode and only when
					// not cancelling. This loop works from the line list read before those rows
					// were deleted.
					if(!isCancel && JustBillingApplication.getJbContext().isCloud()){
						for(PUR_PurchaseInvoiceLine purchaseInvoiceLine : purchaseInvoiceLines){
							ArrayList<VU_INV_ProductBatchNo> productBatches = BL_INV_Management.getBatchSerialData(cntx, VU_INV_ProductBatchNo.class, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), true, database);
							ArrayList<VU_INV_ProductSerialNo> productSerials = BL_INV_Management.getBatchSerialData(cntx, VU_INV_ProductSerialNo.class, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), true, database);
							
							if(!isCancel && !productSerials.isEmpty()){
								for(VU_INV_ProductSerialNo productSerial : productSerials){
									BL_INV_Management.updateProductStockDetails(cntx, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out, productSerial, null, database);
								}
							}
							if(!isCancel && !productBatches.isEmpty()){
								for(VU_INV_ProductBatchNo productBatch : productBatches){									
									// Setting the lot size to the batch quantity makes the Out
									// movement remove the batch's full quantity.
									productBatch.setLotSize(productBatch.getQuantity());
									BL_INV_Management.updateProductStockDetails(cntx, Enumerators.TransactionType.PURCHASE_INVOICE, purchaseInvoiceLine.getPurchaseInvoiceNo(), purchaseInvoiceLine.getPurchaseInvoiceLineID(), Enumerators.StockInOut.Out, null,  productBatch, database);
								}
							}
						}
					}

				}
			}
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			
		} catch (Exception ex) {
			// When this method owns the transaction, the exception is logged and swallowed. The
			// transaction ends without being marked successful, and deleted keeps whatever value
			// it held.
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw ex;
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}	

		return deleted;
	}
	 
	/**
	 * Resolves the local SupplierID for a web supplier through the VU_INV_ProductPurchasing view,
	 * then deletes the matching INV_ProductPurchasing row for the product code.
	 */
	public static boolean deleteWebSupplierProductMapping(Context cntx, int webSupplierID, String productCode, SQLiteDatabase db) {
		
		boolean deleted = false;
		SQLiteDatabase database = null;
		
		try {
			if(db==null){
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			String productCodeValue = String.valueOf(productCode).replace("'", "''");
			String supplierID = null;
			String where = "[WebSupplierID] = '" + webSupplierID + "' AND [ProductCode] = '" + productCodeValue + "'";
			ArrayList<VU_INV_ProductPurchasing> dataArray = DBOperations.getData(cntx, "VU_INV_ProductPurchasing", null, where, null, null, VU_INV_ProductPurchasing.class, database);
			if (dataArray != null && !dataArray.isEmpty()) {
				// Only the first view row is used; with none, supplierID stays null and the delete
				// below compares SupplierID with the text null.
				supplierID = dataArray.get(0).getSupplierID();
			}
			
			DBOperations.deleteData(cntx, "INV_ProductPurchasing", "[SupplierID] = '" + String.valueOf(supplierID).replace("'", "''") + "' AND [ProductCode] = '" + productCodeValue + "'", database);
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			// Set after the delete call regardless of how many rows it removed, because the result
			// of deleteData is not checked.
			deleted = true;
			
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}
		return deleted;
	}
	
	/**
	 * Deletes each requisition order's lines, then its header, and stores a delete remark when a
	 * reason is given. The result is true when no order matches, otherwise the outcome of the last
	 * header delete.
	 */
	public static boolean deleteRequisitionOrder(Context cntx, String requisitionOrderNo, String reason, SQLiteDatabase db) {
		
		boolean check = true;
		SQLiteDatabase database = null;
		
		try {
			if(db==null){
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			
			ArrayList<PUR_RequisitionOrder> requisitionOrders = DBOperations.getData(cntx, "PUR_RequisitionOrders", null, "RequisitionOrderNo = '" + String.valueOf(requisitionOrderNo).replace("'", "''") + "'", null, null, PUR_RequisitionOrder.class, database);
			if (requisitionOrders != null && !requisitionOrders.isEmpty()) {
				for (PUR_RequisitionOrder requisitionOrder : requisitionOrders) {
					// The number is re-read from the fetched row and escaped again before it is
					// used in the line and header deletes.
					String orderNoValue = String.valueOf(requisitionOrder.getRequisitionOrderNo()).replace("'", "''");
					ArrayList<PUR_RequisitionOrderLine> requisitionOrderLines = DBOperations.getData(cntx, "PUR_RequisitionOrderLines", null, "RequisitionOrderNo = '" + orderNoValue + "'", null, null, PUR_RequisitionOrderLine.class, database);
					if (requisitionOrderLines != null && !requisitionOrderLines.isEmpty()) {
						for (int i = 0; i < requisitionOrderLines.size(); i++) {
							
							DBOperations.deleteData(cntx, "PUR_RequisitionOrderLines",
									"RequisitionOrderLineID = '" + requisitionOrderLines.get(i).getRequisitionOrderLineID() + "'", database);
						}
					}
					
					check = DBOperations.deleteData(cntx, "PUR_RequisitionOrders", "RequisitionOrderNo = '" + orderNoValue + "'", database);
					
					if(check && !ValidationHelper.isNullOrEmpty(reason)) {
						// The remark carries the order date and net payable read before the
						// delete, under the requisitionOrderNo argument.
						BL_SAL_Management.storeDeleteRemarks(cntx, "RequisitionOrderNo", "PUR_RequisitionOrders", requisitionOrderNo, String.valueOf(requisitionOrder.getWebRequisitionOrderNo()), requisitionOrder.getRequisitionOrderDate(), requisitionOrder.getNetPayable(), reason, database);
					}
				}
			}
			
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
			
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}
		return check;
	}
	
	/**
	 * Returns true only when both the line delete and the header delete report success; otherwise
	 * false, and the transaction is still committed when this method owns it.
	 */
	public static boolean deleteGRNData(Context cntx, String GRN, SQLiteDatabase db) {
		boolean check = false;
		SQLiteDatabase database = null;
		
		try{
			if(db==null){
				database = DBManagement.getInstance(cntx).getWritableDatabase();
				DBOperations.beginTransaction(database);
			} else {
				database = db;
			}
			String grnValue = String.valueOf(GRN).replace("'", "''");
			// The header is only removed once its lines were deleted
			if(DBOperations.deleteData(cntx, "PUR_PurchaseGoodsReceivedLines", "GRN = '" + grnValue + "'", database))
				check = DBOperations.deleteData(cntx, "PUR_PurchaseGoodsReceived", "GRN = '" + grnValue + "'", database);
			// The commit happens even if the line delete reported false and the header was
			// skipped, since that is not an exception.
			if (db == null) {
				DBOperations.setTransactionSuccessful(database);
			}
		}catch(Exception ex){
			LogHelper.writeLog(ex, null);
			if (db != null)
				throw rethrow$(ex);
		}finally{
			if (db == null && database != null)
				DBOperations.endTransaction(database);
		}
		return check;
	}

    /**
     * Holds no fields; every method is static and gets its database access through DBManagement and
     * DBOperations.
     */
    /**
     * Delete GRN data and store the delete remarks
     *
     * @param context,     Context Object
     * @param grn,         String, GRN
     * @param deleteRemks, String
     * @param database,    SQLiteDatabase
     * @return boolean, True or False
     */
    public static boolean deleteGRNData(Context context, String grn, String deleteRemks, SQLiteDatabase database) {
        // Stays false unless a header row for the GRN exists and the three-argument overload
        // reports success, so an unknown GRN returns false without error.
        boolean resultDelete = false;
        // Records whether this call opened the transaction; it decides both who commits and
        // whether an exception is rethrown or swallowed.
        boolean isTransactionOnMine = false;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // The GRN is escaped with sqlEscapeString. A null grn becomes the text "null" through
            // String.valueOf, so it matches only a GRN literally stored as 'null'.
            ArrayList<PUR_PurchaseGoodsReceived> rec = DBOperations.getData(context, "PUR_PurchaseGoodsReceived", null, "GRN = " + DatabaseUtils.sqlEscapeString(String.valueOf(grn)), null, null, PUR_PurchaseGoodsReceived.class, database);
            if (!rec.isEmpty()) {
                // The stock each line booked in is booked out again before the lines go, as the
                // purchase invoice and transfer deletes do.
                ArrayList<PUR_PurchaseGoodsReceivedLine> lines = DBOperations.getData(context, "PUR_PurchaseGoodsReceivedLines", null, "GRN = " + DatabaseUtils.sqlEscapeString(String.valueOf(grn)), null, null, PUR_PurchaseGoodsReceivedLine.class, database);
                for (PUR_PurchaseGoodsReceivedLine line : lines) {
                    BL_INV_Management.updateProductDeleteStock(context, Enumerators.InventoryStockFlow.CountOUT.getValue(), line.getQuantity(),
                            BL_INV_Management.createInventoryStock(Enumerators.TransactionType.GRN.getValue(), grn, line.getPurchaseHeaderLineID(), ValueFormatter.getCurrentDate(), line.getProductCode(), ValueFormatter.getCurrentDate(), line.getVariantCode(), line.getBinLocationID()), database);
                }
                // The deletion itself is done by the three-argument overload, run on the same
                // database so it joins this transaction.
                resultDelete = deleteGRNData(context, grn, database);
                if (resultDelete) {
                    // Remarks are stored only after a successful delete and only when non-empty.
                    // They use the header read before the delete, rec.get(0), for the web number,
                    // received date and net payable, because those values are gone once the rows
                    // are deleted.
                    if (!ValidationHelper.isNullOrEmpty(deleteRemks)) {
                        BL_SAL_Management.storeDeleteRemarks(context, "GRN", "PUR_PurchaseGoodsReceived", grn, String.valueOf(rec.get(0).getWebGRNNo()), rec.get(0).getGoodsReceivedDate(), rec.get(0).getNetPayable(), deleteRemks, database);
                    }
                }
            }
            // Reached only when no exception was thrown, so a failure in storing remarks leaves
            // this method's own transaction unmarked and the delete is not committed with it.
            if (isTransactionOnMine) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            // With a caller-owned transaction the exception is passed up so the caller can decide;
            // with its own transaction the method just returns false.
            if (!isTransactionOnMine) {
                throw rethrow$(e);
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return resultDelete;
    }

    /**
     * Always runs in its own transaction and never rethrows. Any failure is logged and false is
     * returned.
     */
    public static boolean deleteGRN(Context context, int webGRN) {
        boolean resultDelete = false; // Get the boolean Value
        SQLiteDatabase database = null;
        try {
            database = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(database);

            // Only the GRN column of the header is read, to translate the web number into the
            // local GRN key used by both deletes.
            ArrayList<PUR_PurchaseGoodsReceived> rec = DBOperations.getData(context, "PUR_PurchaseGoodsReceived", "GRN", "WebGRNNo = '" + webGRN + "'", null, null, PUR_PurchaseGoodsReceived.class, database);
            // If no header has this WebGRNNo, rec.get(0) throws. The exception is caught and
            // logged, false is returned, and the transaction ends without being marked successful.
            // Line rows are removed before their header, both inside one transaction.
            boolean savedLinesData = DBOperations.deleteData(context, "PUR_PurchaseGoodsReceivedLines", "GRN = '" + rec.get(0).getGRN() + "'", database);
            boolean saveLocal = DBOperations.deleteData(context, "PUR_PurchaseGoodsReceived", "GRN = '" + rec.get(0).getGRN() + "'", database);
            // Both deletes must report true; for example, a header whose line delete returns false
            // makes the whole result false, although the transaction is still marked successful.
            resultDelete = savedLinesData && saveLocal;
            if (database != null) {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        } finally {
            if (database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return resultDelete;
    }

    /**
     * Reads the supplier purchase history view with a where clause supplied verbatim by the
     * caller, so the caller must build and escape it. Only the first matching row is returned.
     */
    public static VU_PUR_SupplierPurchaseHistory getCustomerPaymentDetails(Context context, String whereClause, SQLiteDatabase database) {
        /**
         * Get payment details of a supplier
         */
        boolean isTransactionOnMine = false;
        VU_PUR_SupplierPurchaseHistory history = null;
        try
        {
            if (database == null)
            {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            ArrayList<VU_PUR_SupplierPurchaseHistory> historyArrayList = DBOperations.getData(context, "VU_PUR_SupplierPurchaseHistory", null, whereClause, null, null, VU_PUR_SupplierPurchaseHistory.class, database);

            // Null is returned both when no row matches and when an exception is swallowed in a
            // self-owned transaction.
            if (historyArrayList != null && !historyArrayList.isEmpty())
                history = historyArrayList.get(0);
            else
                history = null;

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return history;
    }

    /**
     * Fixed-page variant: it returns at most 20 rows starting at offset 0, always restricted to
     * active products applicable to all branches, with no cloud check or service-category
     * exclusion.
     */
    public static ArrayList<VU_INV_ProductForBilling> getProductsForRequisitionOrder(Context context, String whereClauseProduct, SQLiteDatabase database) {
        boolean isTransactionOnMine = false;
        ArrayList<VU_INV_ProductForBilling> productForBilling = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            if (!ValidationHelper.isNullOrEmpty(whereClauseProduct))
            {
                // The caller's clause is prefixed, not wrapped in parentheses, so an OR inside it
                // binds looser than these AND filters.
                whereClauseProduct = whereClauseProduct + " AND IFNULL(ApplicableForAllBranch,'N')='Y' AND Active='Y'";
            }
            else
            {
                whereClauseProduct = "IFNULL(ApplicableForAllBranch,'N')='Y' AND Active='Y'";
            }

            productForBilling = DBOperations.getData(context, "VU_INV_ProductsForInventory", null, whereClauseProduct, null, "ProductCode", 20, 0, VU_INV_ProductForBilling.class, database);

            if (isTransactionOnMine)
            {
                DBOperations.setTransactionSuccessful(database);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productForBilling;
    }

    /**
     * Paged product search. The clause is built in a fixed order: an optional Active filter, the
     * caller's clause, exclusion of SERVICE categories, an optional category filter, and finally
     * the all-branch condition, which is always present.
     */
    public static ArrayList<VU_INV_ProductForBilling> getProductsForRequisitionOrder(Context context, String orderByColumn, int limitValue, int offsetValue, String categoryID, String whereClauseProduct, SQLiteDatabase database) {
        boolean isTransactionOnMine = false;
        ArrayList<VU_INV_ProductForBilling> productForBilling = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // The Active='Y' filter is applied only in cloud mode; otherwise products are not
            // filtered on Active here.
            String activeFilter = JustBillingApplication.getJbContext().isCloud() ? "Active='Y'" : "";
            // Joins the Active filter and the caller's clause with AND when both exist. For
            // example, in cloud mode with "ProductCode LIKE 'A%'" the result is "Active='Y' AND
            // ProductCode LIKE 'A%'"; outside cloud mode with an empty clause it stays "".
            whereClauseProduct = TextUtils.isEmpty(activeFilter) ? (!TextUtils.isEmpty(whereClauseProduct) ? whereClauseProduct : "") : activeFilter + (!TextUtils.isEmpty(whereClauseProduct) ? " AND " + whereClauseProduct : "");

            //exclude service category

            ArrayList<VU_INV_ProductCategory> productCategories = BL_INV_Management.getProductCategories(context, "CategoryTypeCode ='SERVICE'", null, false, database);
            ArrayList<String> categoryIDArrayToExclude = new ArrayList<>();

            if (productCategories != null && !productCategories.isEmpty())
            {
                for (int i = 0; i < productCategories.size(); i++) {
                    // Each service category ID is wrapped in single quotes for the IN list; for
                    // example, IDs 5 and 7 produce "CategoryID NOT IN ('5','7')".
                    categoryIDArrayToExclude.add("'" + productCategories.get(i).getCategoryID() + "'");
                }
                // No exclusion is added when there are no service categories, because an empty IN
                // list would be invalid SQL.
                if (ValidationHelper.isNullOrEmpty(whereClauseProduct))
                {
                    whereClauseProduct = "CategoryID NOT IN (" + TextUtils.join(",", categoryIDArrayToExclude) + ")";
                }
                else
                {
                    whereClauseProduct = whereClauseProduct + " AND CategoryID NOT IN (" + TextUtils.join(",", categoryIDArrayToExclude) + ")";
                }
            }
            // The values "-1" and "0" mean no category selection, so no category condition is
            // added for them.
            if (!ValidationHelper.isNullOrEmpty(categoryID) && (!categoryID.equals("-1") && !categoryID.equals("0"))) {

                if (ValidationHelper.isNullOrEmpty(whereClauseProduct))
                {

                    // Several categories arrive joined by '#'. For example, "3#4" with an empty
                    // clause becomes "(CategoryID = '3' OR CategoryID = '4')", and the parentheses
                    // keep the ORs from escaping the AND conditions added later.
                    if (categoryID.contains("#"))
                    {
                        String[] arrCat = categoryID.split("#");
                        for (int i = 0; i < arrCat.length; i++)
                        {
                            if (i == 0)
                            {
                                whereClauseProduct = "(CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                            }
                            else
                            {
                                whereClauseProduct = whereClauseProduct + " OR CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                            }
                        }
                        whereClauseProduct = whereClauseProduct + ")";
                    }
                    else
                    {
                        whereClauseProduct = "CategoryID = " + DatabaseUtils.sqlEscapeString(categoryID);
                    }
                }
                else
                {
                    // Same '#' splitting as above, but the OR group is appended to the existing
                    // clause after AND.
                    if (categoryID.contains("#"))
                    {
                        String[] arrCat = categoryID.split("#");
                        for (int i = 0; i < arrCat.length; i++)
                        {
                            if (i == 0)
                                whereClauseProduct = whereClauseProduct + "AND (CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                            else
                                whereClauseProduct = whereClauseProduct + " OR CategoryID = " + DatabaseUtils.sqlEscapeString(arrCat[i]);
                        }
                        whereClauseProduct = whereClauseProduct + ")";
                    }
                    else
                    {
                        whereClauseProduct = whereClauseProduct + " AND CategoryID = " + DatabaseUtils.sqlEscapeString(categoryID);
                    }

                }
            }
            if(!ValidationHelper.isNullOrEmpty(whereClauseProduct))
            {
                // IFNULL maps a null ApplicableForAllBranch to 'N', so products with no value
                // there are always excluded.
                whereClauseProduct = whereClauseProduct + " AND IFNULL(ApplicableForAllBranch,'N')='Y'";
            }
            else
            {
                whereClauseProduct = " IFNULL(ApplicableForAllBranch,'N')='Y'";
            }
            // The caller's orderByColumn, limitValue and offsetValue go to getData for paging,
            // while the first overload fixes these at null, 20 and 0.
            productForBilling = DBOperations.getData(context, "VU_INV_ProductsForInventory", null, whereClauseProduct, orderByColumn, "ProductCode", limitValue, offsetValue, VU_INV_ProductForBilling.class, database);

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return productForBilling;
    }


    //region Region : Purchase Order Types (Class Type)
    public static ArrayList<VU_PUR_PurchaseOrderType> getPurchaseDefinition(Context context, String column, String whereClause, SQLiteDatabase database) {

        /**
         * Get purchase order type definitions
         */
        boolean isTransactionOnMine = false;
        // Returns null rather than an empty list when a self-owned transaction swallows an
        // exception.
        ArrayList<VU_PUR_PurchaseOrderType> purchaseTypes = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            // Unlike the other readers, this one passes the caller's column argument through, so
            // callers can restrict which columns of the view are read.
            purchaseTypes = DBOperations.getData(context, "VU_PUR_PurchaseOrderTypes", column, whereClause, null, null, VU_PUR_PurchaseOrderType.class, database);

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return purchaseTypes;
    }

    /**
     * Reads the PUR_PurchaseOrderTypes table itself rather than the VU_ view used by
     * getPurchaseDefinition, with the caller's where clause passed unchanged.
     */
    public static ArrayList<PUR_PurchaseOrderType> getPurchaseOrderTypes(Context context, String whereClause, SQLiteDatabase database) {

        /**
         * Get purchase order types
         */
        boolean isTransactionOnMine = false;
        ArrayList<PUR_PurchaseOrderType> purchaseTypes = null;
        try {
            if (database == null) {
                isTransactionOnMine = true;
                database = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(database);
            }
            purchaseTypes = DBOperations.getData(context, "PUR_PurchaseOrderTypes", null, whereClause, null, null, PUR_PurchaseOrderType.class, database);

            if (isTransactionOnMine)
                DBOperations.setTransactionSuccessful(database);

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
            if (!isTransactionOnMine) {
                throw e;
            }
        } finally {
            if (isTransactionOnMine && database != null) {
                DBOperations.endTransaction(database);
            }
        }
        return purchaseTypes;
    }

    /**
     * Runs outside any transaction and without taking a database parameter.
     */
    public static String getPurLinePhotoPath(Context context, String PurchaseInvoiceLineID) {

        //EXECUTE CUSTOM QUERY FROM THIS METHOD
        String strQuery = "SELECT D.FilePath AS PhotoPath FROM PUR_PurchaseInvoiceLines AS L \n" +
                " INNER JOIN PUR_PurchaseInvoices H ON H.PurchaseInvoiceNo=L.PurchaseInvoiceNo  \n" +
                " INNER JOIN INV_Products  AS P  ON P.ProductCode=L.ProductCode \n" +
                " INNER JOIN VU_INV_ProductStockInHandBinwsePro  AS PS  ON P.ProductCode=PS.ProductCode  \n" +
                " INNER JOIN INV_ProductCategories AS C ON P.CategoryID = C.CategoryID \n" +
                " LEFT OUTER JOIN COM_Documents AS D ON D.DocumentID = P.Photo" +
                "\n WHERE L.PurchaseInvoiceLineID = " + DatabaseUtils.sqlEscapeString(String.valueOf(PurchaseInvoiceLineID)) +
                " GROUP BY L.ProductCode,P.Product  \n" +
                "ORDER BY SUM(L.StatusCode) DESC  ;";
        try {
            // All joins except COM_Documents are inner joins, so a line whose product lacks a
            // category or stock-view row yields no row. A product with no matching document yields
            // a null FilePath. Grouping with ORDER BY SUM(StatusCode) DESC picks which group comes
            // first when more than one row comes back.
            return DBOperations.getExecuteScalar(context, strQuery, null);
        } catch (Exception e) {
            // Failures are only written to Logcat under the tag "exp", not through LogHelper, and
            // the method then returns null just as for a missing photo.
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Raw types are suppressed because several query results below are held in untyped ArrayList and
     * cast element by element.
     */
	// Fills and returns the same paymentInfo instance it receives, so paymentInfo must be non-null
	// and the caller's object is changed in place. Cart items are added to the existing item list,
	// which is never cleared here. A Payment that already holds items therefore ends up with both
	// sets. db may be null.
	public static Payment getPurchaseInvoiceDetails(final Context pContext, final String purchaseInvoiceNo, Payment paymentInfo, SQLiteDatabase db)
	{
		try
		{
			// myDb is either the caller's connection or one opened below. The parameter db stays
			// untouched, so later checks on db == null tell whether this method owns the
			// transaction.
			SQLiteDatabase myDb = db;
			try
			{
				// Without a caller connection, the method takes the shared helper's writable
				// database and begins a transaction that it must commit and end itself.
				if(myDb==null)
				{
					DBManagement objDBHelperProvider = DBManagement.getInstance(pContext);
					myDb = objDBHelperProvider.getWritableDatabase();
					DBOperations.beginTransaction(myDb);
				}

				// Quotes are doubled so the invoice number cannot break out of the SQL literal.
				String safeInvoiceNo = String.valueOf(purchaseInvoiceNo).replace("'", "''");
				// The same escaped filter selects the header row here and, rebuilt inline, the
				// line rows on the next line.
				String query = "PurchaseInvoiceNo='"+safeInvoiceNo+"'";
				ArrayList<VU_PUR_PurchaseInvoice> alPurInvoices = DBOperations.getData(pContext, "VU_PUR_PurchaseInvoices", null, query, null, null, VU_PUR_PurchaseInvoice.class, myDb);
				ArrayList<VU_PUR_PurchaseInvoiceLine> alPurInvoiceLines = DBOperations.getData(pContext, "VU_PUR_PurchaseInvoiceLines", null, "PurchaseInvoiceNo='"+safeInvoiceNo+"'", null, null, VU_PUR_PurchaseInvoiceLine.class, myDb);

				// Product codes are gathered so that every product on the invoice is fetched with
				// one IN query instead of one query per line.
				String strProductCodes = "";
				ArrayList<String> productCodes = new ArrayList<>();

				for (Object alPurInvoiceLine : alPurInvoiceLines)
				{
					// Each code is wrapped in single quotes so the joined string fits an SQL IN
					// list. For example, codes A1 and B2 become 'A1','B2'. A product that appears
					// on two lines is listed twice, which IN tolerates.
					productCodes.add("'" + ((VU_PUR_PurchaseInvoiceLine) alPurInvoiceLine).getProductCode() + "'");
				}
				strProductCodes = TextUtils.join(",",productCodes);

				// The header view should return exactly one row. If the invoice number matches
				// none, get(0) throws and control passes to the catch block below.
				VU_PUR_PurchaseInvoice purchaseInvoice = alPurInvoices.get(0);

				// The state of supply is looked up for the Supplier account type, with a null
				// second argument. Its ID and outside-state flag drive every tax group lookup in
				// this method.
				StateOfSupply stateOfSupply = BL_SAL_Management.getStateOfSupply(pContext,null, Enumerators.AccountType.Supplier, myDb);

				// The header tax group is resolved from the invoice's group ID. Its tax IDs, rates
				// and names, including the TCS ones, are then overwritten with the values stored
				// on the invoice. The recalled cart therefore carries the taxes exactly as saved.
				TaxGroupInfo headerTaxGroupObj = BL_SAL_Management.getTaxGroupInfo(pContext, purchaseInvoice.getHeaderTaxGroupID(), stateOfSupply.getStateOfSupplyID(),stateOfSupply.isOutSideState(),true,myDb);
				headerTaxGroupObj.setTax1ID(purchaseInvoice.getTaxID1());
				headerTaxGroupObj.setTax2ID(purchaseInvoice.getTaxID2());
				headerTaxGroupObj.setTax3ID(purchaseInvoice.getTaxID3());
				headerTaxGroupObj.setTcsTaxID(purchaseInvoice.getTCSTaxID());
				headerTaxGroupObj.setTax1Rate(purchaseInvoice.getTaxRate1());
				headerTaxGroupObj.setTax2Rate(purchaseInvoice.getTaxRate2());
				headerTaxGroupObj.setTax3Rate(purchaseInvoice.getTaxRate3());
				headerTaxGroupObj.setTcsTaxRate(purchaseInvoice.getTCSTaxRate());
				headerTaxGroupObj.setTax1Name(purchaseInvoice.getTaxName1());
				headerTaxGroupObj.setTax2Name(purchaseInvoice.getTaxName2());
				headerTaxGroupObj.setTax3Name(purchaseInvoice.getTaxName3());
				headerTaxGroupObj.setTcsTaxName(purchaseInvoice.getTcsTaxName());

				// The product list is fetched once here and scanned for each invoice line further
				// down.
				ArrayList<VU_INV_Product> products = BL_INV_Management.getProducts(pContext, "ProductCode IN ("+strProductCodes+")", null, myDb);

				paymentInfo.setTransactionType(Enumerators.TransactionType.PURCHASE_INVOICE);
				paymentInfo.getCart().setObjHeaderStateOfSupply(stateOfSupply);
				paymentInfo.getCart().setObjHeaderTaxGroupInfo(headerTaxGroupObj);
				paymentInfo.getCart().setHeaderID(purchaseInvoice.getID());
				paymentInfo.getCart().setSupplierID(purchaseInvoice.getSupplierID());
				paymentInfo.getCart().setCreatedByDeviceID(purchaseInvoice.getCreatedByDeviceID());
				paymentInfo.getCart().setPurchaseInvoiceNo(purchaseInvoiceNo);
				paymentInfo.getCart().setPurchaseInvoiceDate(purchaseInvoice.getInvoiceDate());
				paymentInfo.getCart().setPOTypeCode(purchaseInvoice.getPOTypeCode());
				paymentInfo.getCart().setSupplierReferenceNo(purchaseInvoice.getSupplierReferenceNo());
				paymentInfo.getCart().setRoundingMethodID(purchaseInvoice.getRoundingMethodID());

				// An invoice on HOLD comes back into the cart with NEW status. Every other status
				// code is carried over unchanged.
				if(purchaseInvoice.getStatusCode().equals(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue()))
				{

					paymentInfo.getCart().setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.NEW.getValue());
				}
				else
				{
					paymentInfo.getCart().setStatusCode(purchaseInvoice.getStatusCode());
				}

				paymentInfo.getCart().setSubTotal(purchaseInvoice.getSubTotal());
				paymentInfo.getCart().setItemTax(purchaseInvoice.getItemTax());
				paymentInfo.getCart().setItemDiscount(purchaseInvoice.getItemDiscount());
				paymentInfo.getCart().setDiscountOnTotal(purchaseInvoice.getDiscountOnTotal());
				paymentInfo.getCart().setTax1(purchaseInvoice.getTax1());
				paymentInfo.getCart().setTax2(purchaseInvoice.getTax2());
				paymentInfo.getCart().setTax3(purchaseInvoice.getTax3());
				paymentInfo.getCart().setTcsTax(purchaseInvoice.getTCSAmount());
				paymentInfo.getCart().setTaxRate1(purchaseInvoice.getTaxRate1());
				paymentInfo.getCart().setTaxRate2(purchaseInvoice.getTaxRate2());
				paymentInfo.getCart().setTaxRate3(purchaseInvoice.getTaxRate3());
				paymentInfo.getCart().setTcstaxRate(purchaseInvoice.getTCSTaxRate());
				paymentInfo.getCart().setTcsTaxableAmount(purchaseInvoice.getTCSApplicableAmount());
				// The TCS taxable amount and the optional TCS taxable amount both take the same
				// TCSApplicableAmount value.
				paymentInfo.getCart().setTcsTaxableOptionalAmount(purchaseInvoice.getTCSApplicableAmount());
				// The outside-state flag on the cart's state of supply is replaced by the
				// invoice's stored flag. This happens after the header tax group was already
				// resolved with the looked-up flag.
				paymentInfo.getCart().getObjHeaderStateOfSupply().setOutSideState(purchaseInvoice.isOutSideState());
				paymentInfo.getCart().setPurchasePriceListID(purchaseInvoice.getPriceListID());
				// For every recalled invoice, the three invoice-level taxes and the TCS tax are
				// marked as overridden through these no-argument setters.
				paymentInfo.getCart().setOverrideInvoiceTax1();
				paymentInfo.getCart().setOverrideInvoiceTax2();
				paymentInfo.getCart().setOverrideInvoiceTax3();
				paymentInfo.getCart().setOverrideInvoiceTcsTax();
				paymentInfo.getCart().setReceivingDate(purchaseInvoice.getReceivingDate());
				paymentInfo.getCart().setReferenceDate(purchaseInvoice.getReferenceDate());

				// The purchase order type definition for the invoice's PO type code is fetched to
				// compare its configured tax IDs with the IDs saved on the invoice.
				ArrayList purchaseOrderTypes = BL_PUR_Management.getPurchaseDefinition(pContext,null,"POTypeCode = '"+purchaseInvoice.getPOTypeCode()+"'", myDb);

				if(purchaseOrderTypes != null && !purchaseOrderTypes.isEmpty())
				{
					VU_PUR_PurchaseOrderType objPO = (VU_PUR_PurchaseOrderType)purchaseOrderTypes.get(0);

					if(objPO != null)
					{
						// For each tax slot, a PO type that defines a tax ID which differs from
						// the invoice's ID calls that slot's override setter. Slots left empty in
						// the PO type are skipped.
						if(!ValidationHelper.isNullOrEmpty(objPO.getTaxID1()))
						{
							if(!objPO.getTaxID1().equals(purchaseInvoice.getTaxID1()))
								paymentInfo.getCart().setOverrideInvoiceTax1();
						}

						if(!ValidationHelper.isNullOrEmpty(objPO.getTaxID2()))
						{
							if(!objPO.getTaxID2().equals(purchaseInvoice.getTaxID2()))
								paymentInfo.getCart().setOverrideInvoiceTax2();
						}

						if(!ValidationHelper.isNullOrEmpty(objPO.getTaxID3()))
						{
							if(!objPO.getTaxID3().equals(purchaseInvoice.getTaxID3()))
								paymentInfo.getCart().setOverrideInvoiceTax3();
						}
					}
				}

				// The stored tax IDs and totals are copied last. The invoice's net payable goes
				// into the cart's net receivable field.
				paymentInfo.getCart().setTaxID1(purchaseInvoice.getTaxID1());
				paymentInfo.getCart().setTaxID2(purchaseInvoice.getTaxID2());
				paymentInfo.getCart().setTaxID3(purchaseInvoice.getTaxID3());
				paymentInfo.getCart().setTcstaxID(purchaseInvoice.getTCSTaxID());
				paymentInfo.getCart().setTotalTaxable(purchaseInvoice.getTotalTaxable());
				paymentInfo.getCart().setNetReceivable(purchaseInvoice.getNetPayable());
				paymentInfo.getCart().setRounding(purchaseInvoice.getRounding());

				// Recall mode is switched on after the header values are loaded and before any
				// line is added.
				paymentInfo.getCart().setRecallMode();

				// The stored discount rate is always passed on as the override rate. The branches
				// below only decide whether the override flag and amount are set.
				paymentInfo.getCart().setOverrideDiscountRate(purchaseInvoice.getDiscountRate());

				// A rate of zero or less, together with a positive discount on total, marks a
				// fixed-amount override. For example, rate 0 with a discount of 50.00 carries
				// 50.00 as the override amount. Rate 0 with no discount leaves the flag unset. Any
				// positive rate marks the override, and the rate set above applies.
				if(!(purchaseInvoice.getDiscountRate()>0))
				{
					if(purchaseInvoice.getDiscountRate()<=0 && purchaseInvoice.getDiscountOnTotal().compareTo(BigDecimal.ZERO)>0)
					{
						paymentInfo.getCart().setOverrideInvoiceDiscount(true);
						paymentInfo.getCart().setOverrideDiscountAmount(purchaseInvoice.getDiscountOnTotal());
					}
				}
				else
				{
					paymentInfo.getCart().setOverrideInvoiceDiscount(true);
				}

				for (Object alPurInvoiceLine : alPurInvoiceLines)
				{
					VU_PUR_PurchaseInvoiceLine purchaseInvoiceLine = (VU_PUR_PurchaseInvoiceLine) alPurInvoiceLine;

					// Each line becomes a CartItem built with the header state of supply, the
					// line's product code and its variant code.
					CartItem objCartItem = new CartItem(stateOfSupply,paymentInfo.getCart().getPriceListID(), purchaseInvoiceLine.getProductCode(),purchaseInvoiceLine.getVariantCode(),true);

					// The line tax group follows the header pattern. It is resolved by the line's
					// group ID, then overwritten with the line's stored tax IDs, rates and names.
					// Lines carry no TCS values.
					TaxGroupInfo lineObjTaxGroup = BL_SAL_Management.getTaxGroupInfo(pContext, purchaseInvoiceLine.getLineTaxGroupID(),stateOfSupply.getStateOfSupplyID(),stateOfSupply.isOutSideState(),true,myDb);
					lineObjTaxGroup.setTax1ID(purchaseInvoiceLine.getTax1ID());
					lineObjTaxGroup.setTax2ID(purchaseInvoiceLine.getTax2ID());
					lineObjTaxGroup.setTax3ID(purchaseInvoiceLine.getTax3ID());

					lineObjTaxGroup.setTax1Rate(purchaseInvoiceLine.getTax1Rate());
					lineObjTaxGroup.setTax2Rate(purchaseInvoiceLine.getTax2Rate());
					lineObjTaxGroup.setTax3Rate(purchaseInvoiceLine.getTax3Rate());

					lineObjTaxGroup.setTax1Name(purchaseInvoiceLine.getTax1Name());
					lineObjTaxGroup.setTax2Name(purchaseInvoiceLine.getTax2Name());
					lineObjTaxGroup.setTax3Name(purchaseInvoiceLine.getTax3Name());

					objCartItem.setLineTaxGroupInfo(lineObjTaxGroup);

					objCartItem.setID(purchaseInvoiceLine.getID());


					// The purchase invoice line ID and invoice number are stored in CartItem's
					// sales order line ID and sales invoice number fields.
					objCartItem.setSalesOrderLineID(purchaseInvoiceLine.getPurchaseInvoiceLineID());
					objCartItem.setSalesInvoiceNo(purchaseInvoiceLine.getPurchaseInvoiceNo());
					objCartItem.setProductCode(purchaseInvoiceLine.getProductCode());
					objCartItem.setVariantCode(purchaseInvoiceLine.getVariantCode());
					objCartItem.setVariant(purchaseInvoiceLine.getVariant());
					objCartItem.setProduct(purchaseInvoiceLine.getProduct());

					// The product name stands in for the description only when the description is
					// null. An empty description is kept as it is.
					String desc = purchaseInvoiceLine.getDescription()!=null?purchaseInvoiceLine.getDescription():purchaseInvoiceLine.getProduct();

					objCartItem.setDescription(desc);
					objCartItem.setQuantity(purchaseInvoiceLine.getQuantity());
					objCartItem.setTaxInclusive(purchaseInvoiceLine.isTaxInclusive());
					objCartItem.setBinLocationID(purchaseInvoiceLine.getBinLocationID());
					objCartItem.setUnitCode(purchaseInvoiceLine.getUnitCode());
					objCartItem.setUnitPrice(purchaseInvoiceLine.getUnitPrice());

					objCartItem.setLinePrice(purchaseInvoiceLine.getLinePrice());
					objCartItem.setLineDiscount(purchaseInvoiceLine.getLineDiscount());
					// The line discount amount is stored twice: once as the line discount and once
					// as the fixed amount discount.
					objCartItem.setFixedAmountDiscount(purchaseInvoiceLine.getLineDiscount());
					objCartItem.setExtendedPrice(purchaseInvoiceLine.getExtendedPrice());
					objCartItem.setDiscountRate(purchaseInvoiceLine.getDiscountRate());
					objCartItem.setCategoryCode(purchaseInvoiceLine.getCategoryCode());

					// The photo path is looked up by the purchase invoice line ID. The lookup is
					// given only the context, not myDb.
					objCartItem.setPhotoPath(getPurLinePhotoPath(pContext, purchaseInvoiceLine.getPurchaseInvoiceLineID()));

					// When all three line taxes and the line discount are zero or less, the final
					// unit price equals the unit price. Otherwise it is derived as extended price
					// divided by quantity, at ten decimals with HALF_EVEN rounding, then passed to
					// truncateAmountToCurrencyDecimal. For example, 100.00 over quantity 3 gives
					// 33.3333333333 before that call. A zero quantity makes divide throw
					// ArithmeticException, which lands in the catch block.
					if (purchaseInvoiceLine.getLineTax1().compareTo(BigDecimal.ZERO) <= 0
							&& purchaseInvoiceLine.getLineTax2().compareTo(BigDecimal.ZERO) <= 0
							&& purchaseInvoiceLine.getLineTax3().compareTo(BigDecimal.ZERO) <= 0
							&& purchaseInvoiceLine.getLineDiscount().compareTo(BigDecimal.ZERO) <= 0) {
						objCartItem.setFinalUnitPrice(objCartItem.getUnitPrice());
					} else {
						objCartItem.setFinalUnitPrice(ValueFormatter.truncateAmountToCurrencyDecimal(pContext,
								purchaseInvoiceLine.getExtendedPrice()
										.divide(BigDecimal.valueOf(objCartItem.getQuantity()), 10, RoundingMode.HALF_EVEN)));
					}


					// A linear scan finds the product with the line's code. The first match
					// supplies the negative-stock and fractional-quantity flags, unit, contra
					// product code and manage-by code. With no match, these stay at CartItem's
					// defaults.
					for (int intProductItem=0; intProductItem<products.size(); intProductItem++)
					{
						VU_INV_Product product = products.get(intProductItem);

						if(product.getProductCode().equals(purchaseInvoiceLine.getProductCode()))
						{
							objCartItem.setAllowNegativeStock(product.isAllowNegativeStock());
							objCartItem.setAllowFractionalQuantity(product.isAllowFractionalQuantity());
							objCartItem.setUnit(product.getUnit());
							objCartItem.setContraProductCode(product.getContraProductCode());
							objCartItem.setProductManageByCode(product.getProductManageByCode());
							break;
						}
					}


					// Serial numbers recorded against this invoice line are loaded within the same
					// connection. Each one is marked selected before the whole list is added to
					// the item.
					ArrayList alPISerialNumbers = BL_INV_Management.getBatchSerialData(pContext,VU_INV_ProductSerialNo.class, Enumerators.TransactionType.PURCHASE_INVOICE,purchaseInvoiceLine.getPurchaseInvoiceNo(),purchaseInvoiceLine.getPurchaseInvoiceLineID(),false, myDb);

					if(!alPISerialNumbers.isEmpty())
					{
						Object objSerialNumber;

						for (Object alPISerialNumber : alPISerialNumbers)
						{
							objSerialNumber = alPISerialNumber;
							((VU_INV_ProductSerialNo) objSerialNumber).setSelected(true);
						}

						objCartItem.getSerialNos().addAll(alPISerialNumbers);
					}

					// Batch numbers for the line are loaded the same way. Each batch's lot size is
					// set to its recorded quantity, and the batch is marked selected.
					ArrayList alPOBatchNumbers = BL_INV_Management.getBatchSerialData(pContext,VU_INV_ProductBatchNo.class, Enumerators.TransactionType.PURCHASE_INVOICE,purchaseInvoiceLine.getPurchaseInvoiceNo(),purchaseInvoiceLine.getPurchaseInvoiceLineID(),false, myDb);

					if(!alPOBatchNumbers.isEmpty())
					{
						Object objBatchNumber;

						for (Object alPOBatchNumber : alPOBatchNumbers)
						{
							objBatchNumber = alPOBatchNumber;
							((VU_INV_ProductBatchNo) objBatchNumber).setLotSize(((VU_INV_ProductBatchNo) objBatchNumber).getQuantity());
							((VU_INV_ProductBatchNo) objBatchNumber).setSelected(true);
						}

						objCartItem.getBatchNos().addAll(alPOBatchNumbers);
					}

					// The finished item is appended, so cart order follows the order of rows
					// returned from the lines view.
					paymentInfo.getCart().getAllCartItems().add(objCartItem);
				}

				// IDs are collected per payment mode so that each mode's own table is queried only
				// once, with an IN list, after the loop.
				ArrayList<String> cardID= new ArrayList<>();
				ArrayList<String> chequeID= new ArrayList<>();
				ArrayList<String> bankTransferID= new ArrayList<>();
				ArrayList<String> giftVoucherID= new ArrayList<>();
				ArrayList<String> gatewayTransactionID= new ArrayList<>();

				StringBuilder selectionArgs = new StringBuilder();

				{
					selectionArgs.delete(0, selectionArgs.length());
					// The filter matches payment lines whose voucher number is this invoice's
					// number and whose transaction type is purchase invoice.
					selectionArgs.append("VoucherNo = '");
					selectionArgs.append(purchaseInvoice.getPurchaseInvoiceNo());
					selectionArgs.append("' AND TransactionTypeCode = '");
					selectionArgs.append(Enumerators.TransactionType.PURCHASE_INVOICE.getValue());
					selectionArgs.append("'");
				}

				ArrayList alPaymentLines= DBOperations.getData(pContext, "VU_ACC_PaymentLines", "AdvancePaidID,WebAdvancePaidID,WebAdvanceReceivedID,WebCreditNoteNo,WebDebitNoteNo,TransactionLineID,TransactionTypeCode,TransactionDate,VoucherNo,TransactionAmount,PaymentModeCode,DebitNoteNo,CreditNoteNo,ChequeID,CardID,GiftVoucherID,BankTransferID,GatewayTransactionID,AdvanceReceivedID,TransactionReferenceID,CreatedBy,CreatedDate,ModifiedBy,ModifiedDate,CurrencyCode,ConversionRate,TenderedAmount", selectionArgs.toString(), null, null, VU_ACC_PaymentLine.class, myDb);

				if(alPaymentLines!=null && !alPaymentLines.isEmpty())
				{
					for (int i=0; i<alPaymentLines.size();i++)
					{
						ACC_PaymentLine paymentLine = (ACC_PaymentLine) alPaymentLines.get(i);

						// Each payment line is dispatched on its mode code. Card, cheque, bank,
						// voucher and gateway modes only collect IDs, because their breakup lines
						// are built from the mode tables afterwards. Cash and the two direct modes
						// add a breakup line immediately with the line's amount. Notes and
						// advances use their own setters. A mode code matching no branch is
						// ignored.
						if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CARD.getValue()))
						{
							cardID.add(String.valueOf(paymentLine.getCardID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CHEQUE.getValue()))
						{
							chequeID.add(String.valueOf(paymentLine.getChequeID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BANK.getValue())||"BANK".equals(paymentLine.getPaymentModeCode()))
						{
							bankTransferID.add(String.valueOf(paymentLine.getBankTransferID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VOUCHER.getValue()))
						{
							giftVoucherID.add(String.valueOf(paymentLine.getGiftVoucherID()));
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CASH.getValue()))
						{
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentLine.getTransactionAmount(), Enumerators.PaymentMode.CASH,true, null, null);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOMPOS.getValue()) )
						{
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentLine.getTransactionAmount(), Enumerators.PaymentMode.ONGOMPOS,true, null, null);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ONGOWALLET.getValue()) )
						{
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentLine.getTransactionAmount(), Enumerators.PaymentMode.ONGOWALLET,true, null, null);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.CREDITNOTE.toString()) )
						{
							// Credit notes go through the same debit note setter as debit notes,
							// but with the credit note number. Note and advance codes are compared
							// with toString(), unlike the getValue() comparisons above.
							paymentInfo.setPaymentBreakupDebitNote(pContext,
																	paymentInfo.getPaymentBreakupLineID(),
																	paymentLine.getTransactionAmount(),
																	true,
																	paymentLine.getCreditNoteNo()
																);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.DEBITNOTE.toString()) )
						{
							paymentInfo.setPaymentBreakupDebitNote(pContext,
																	paymentInfo.getPaymentBreakupLineID(),
																	paymentLine.getTransactionAmount(),
																	true,
																	paymentLine.getDebitNoteNo()
																);
						}
						else if ( paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ADVANCE_PAID.toString()) )
						{
							// Advance payments pass the advance paid ID, and the final argument is
							// true.
							paymentInfo.setPaymentBreakupAdvancePaid(pContext,
																		paymentInfo.getPaymentBreakupLineID(),
																		paymentLine.getTransactionAmount(),
																		true,
																		paymentLine.getAdvancePaidID(),
																		true
																	);
						}
						else if(paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.PAYTM.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MOBIKWIK.name())
								|| paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.FREECHARGE.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELMONEY.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.OLAMONEY.name())||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.BHIM.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AADHAARPAYMENT.name())||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GPAY.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.MTNMOBILEMONEY.name())||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.AIRTELTIGOMONEY.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODACASH.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.G_MONEY.name().replace("_","-")) ||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.ZEEPAY.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.VODAFONE.name())||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.GHQR.name()) ||paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.E_ZWICH.name().replace("_","-"))||
								paymentLine.getPaymentModeCode().equals(Enumerators.PaymentMode.INSTAMOJO.name()))
						{
							// Gateway modes are compared with the enum's name(). For G_MONEY and
							// E_ZWICH, underscores are replaced with hyphens first, so a stored
							// code such as G-MONEY matches.
							gatewayTransactionID.add(String.valueOf(paymentLine.getGatewayTransactionID()));
						}
					}

					if(!cardID.isEmpty())
					{
						// Card IDs are joined without quotes into the IN list. For example, IDs 5
						// and 9 give CardID IN (5,9). Each card row adds one breakup line with the
						// card number and amount.
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByCards",null, "CardID IN ("+ TextUtils.join(",",cardID)+")", null, null, ACC_PaymentByCard.class, myDb);

						if(alPayment!=null && !alPayment.isEmpty())
						{
							for (int i=0; i<alPayment.size(); i++)
							{
								ACC_PaymentByCard paymentByCard = (ACC_PaymentByCard) alPayment.get(i);

								paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),String.valueOf(paymentByCard.getCardNo()),paymentByCard.getAmount(), Enumerators.PaymentMode.CARD,true, null, null);
							}
						}
					} // Card transactions done.

					if(!gatewayTransactionID.isEmpty())
					{
						// Each gateway row becomes a breakup line keyed by its transaction ID.
						ArrayList alPayment = DBOperations.getData(pContext, "ACC_PaymentByGateway",null, "TransactionID IN ("+ TextUtils.join(",",gatewayTransactionID)+")", null, null, ACC_PaymentByGateway.class, myDb);
						for (int i = 0; i < alPayment.size(); i++)
						{
							ACC_PaymentByGateway paymentGateway = (ACC_PaymentByGateway) alPayment.get(i);
							String paymentGatewayMode=paymentGateway.getPaymentGatewayMode();
							// Hyphenated gateway modes are turned back into the underscore enum
							// form before findByValue. For example, E-ZWICH becomes E_ZWICH,
							// reversing the comparison made in the dispatch loop.
							if((paymentGatewayMode).equals("G-MONEY")){
								paymentGatewayMode="G_MONEY";
							}
							if((paymentGatewayMode).equals("E-ZWICH")){
								paymentGatewayMode="E_ZWICH";
							}
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),String.valueOf(paymentGateway.getTransactionID()),paymentGateway.getAmount(), Enumerators.PaymentMode.findByValue(paymentGatewayMode),true, null, null);
						}
					} // Gateway transactions done.
					if(!chequeID.isEmpty())
					{
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByCheques",null, "ChequeID IN ("+ TextUtils.join(",",chequeID)+")", null, null, ACC_PaymentByCheque.class, myDb);

						for (int i=0; i<alPayment.size(); i++)
						{
							ACC_PaymentByCheque paymentByChaque = (ACC_PaymentByCheque) alPayment.get(i);

							// Cheque breakup lines carry no reference number, only the amount plus
							// the bank name and account number.
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),null,paymentByChaque.getAmount(), Enumerators.PaymentMode.CHEQUE,true, paymentByChaque.getBankName(), paymentByChaque.getOrgBankAccountNo());
						}
					} // Cheque transactions done.

					if(!bankTransferID.isEmpty())
					{
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByBankTransfer",null, "BankTransferID IN ("+ TextUtils.join(",",bankTransferID)+")", null, null, ACC_PaymentByBankTransfer.class, myDb);

						for (int i=0; i<alPayment.size(); i++)
						{
							ACC_PaymentByBankTransfer paymentByBankTransfer = (ACC_PaymentByBankTransfer) alPayment.get(i);

							// Bank transfer breakup lines carry the payment reference number, the
							// bank name and the account number.
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),paymentByBankTransfer.getPaymentReferenceNo(),paymentByBankTransfer.getAmount(), Enumerators.PaymentMode.BANK,true, paymentByBankTransfer.getBankName(), paymentByBankTransfer.getOrgBankAccountNo());

						}
					} // Bank transfer transactions done.

					if(!giftVoucherID.isEmpty())
					{
						ArrayList alPayment = DBOperations.getData(pContext,"ACC_PaymentByVoucher",null, "GiftVoucherID IN ("+ TextUtils.join(",",giftVoucherID)+")", null, null, ACC_PaymentByVoucher.class, myDb);

						for (int i=0; i<alPayment.size(); i++)
						{
							ACC_PaymentByVoucher paymentByGiftVoucher = (ACC_PaymentByVoucher) alPayment.get(i);
							// Each voucher adds a breakup line keyed by the gift voucher number.
							paymentInfo.setPaymentBreakup(paymentInfo.getPaymentBreakupLineID(),paymentByGiftVoucher.getGiftVoucherNo(),paymentByGiftVoucher.getAmount(), Enumerators.PaymentMode.VOUCHER,true, null, null);

							// The voucher type is set on index getPaymentBreakupLineID() minus
							// one. That index is the line just added when setPaymentBreakup
							// advances the ID by one. Voucher type codes other than Own and
							// ThirdParty leave the type unset.
							if(paymentByGiftVoucher.getVoucherTypeCode().equals(Enumerators.GiftVoucherType.Own.getValue()))
							{
								paymentInfo.setVoucherType(paymentInfo.getPaymentBreakupLineID()-1, Enumerators.GiftVoucherType.Own);
							}
							else if(paymentByGiftVoucher.getVoucherTypeCode().equals(Enumerators.GiftVoucherType.ThirdParty.getValue()))
							{
								paymentInfo.setVoucherType(paymentInfo.getPaymentBreakupLineID()-1, Enumerators.GiftVoucherType.ThirdParty);
							}
						}
					}  // Gift Voucher transactions done.

				}

				// The commit is marked only when this method opened the transaction. A
				// caller-owned transaction is left for the caller to finish.
				if(db==null)
				{
					DBOperations.setTransactionSuccessful(myDb);
				}
			}
			catch (Exception e)
			{
				// Every error is logged. With a caller connection it is rethrown to that caller,
				// which owns the transaction. With an owned connection it is not rethrown, so the
				// method goes on to return paymentInfo holding whatever was filled before the
				// failure.
				LogHelper.writeLog(e,null);
				if(db!=null)
				{
					throw e;
				}
			}
			finally
			{
				// The transaction is ended only when this method began it. The myDb null check
				// covers a failure while opening the database.
				if(db==null && myDb!=null)
				{
					DBOperations.endTransaction(myDb);
				}
			}

			// The billing screen mode is set after the finally block, so it is applied even when
			// an error was logged and swallowed above.
			paymentInfo.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.PURCHASEINVOICE);

			// The return value is the same paymentInfo object passed in, now filled with the
			// recalled invoice.
			return paymentInfo;
		}
		catch (Throwable thrown)
		{
			// Passes checked exceptions on without declaring them.
			throw rethrow$(thrown);
		}
	}

    /**
     * Builds a WHERE clause from the price list, optional categories and search text, and pages
     * through results with limitRows and fromRow. The selected columns add constant discount
     * fields to each row: a null rule, a null name and a zero percentage.
     */
    public static ArrayList<VU_INV_ProductForBilling> getPurchaseProducts(String categoryID, Context context, int priceListID, String supplierID,
                                                                          String searchText, String configurableProductID, String orderBy, int limitRows, int fromRow, SQLiteDatabase db)
    {
    	ArrayList<VU_INV_ProductForBilling> arrProduct = null;
    	SQLiteDatabase database = db;
    	
    	try
    	{    	
    		// A null db means this method owns the transaction. A caller-supplied database is
    		// never committed or ended here.
    		if(database == null)
    		{
    			database = DBManagement.getInstance(context).getWritableDatabase();
        		DBOperations.beginTransaction(database);
    		}
    		
    		// A count of zero switches to the unfiltered price-list view in the else branch.
    		int supplierProductCount = getProductCount4Supplier(context, supplierID);
    		
	    	String condition = "";
	    	String categoryCondition = "";
	    	// Null, empty, -1 and 0 all mean no category filter. A '#'-separated list becomes an
	    	// OR group: for example, "3#7" yields AND (CategoryID = '3' OR CategoryID = '7').
	    	if(!ValidationHelper.isNullOrEmpty(categoryID) && !categoryID.equals("-1") && !categoryID.equals("0"))            
	        {
	    		if(categoryID.contains("#"))
	    		{
	    			String[] strArr = categoryID.split("#");

	    			for(int i=0; i<strArr.length; i++)
	    			{
	    				if(i == 0)
	    					categoryCondition = " AND (CategoryID = '" + escapeLiteral(strArr[i]) + "'";
	    				else
	    					categoryCondition += " OR CategoryID = '" + escapeLiteral(strArr[i]) + "'";
	    			}

	    			categoryCondition += ")";
	    		}
	    		else
	    		{
	    			categoryCondition = " AND CategoryID = '" + escapeLiteral(categoryID) + "'";
	    		}
	        }
	    	
	    	String groupBy = "ProductCode, PriceListID";
	    	
	    	if(supplierProductCount != 0)
	    	{
	    		// PriceListID is an int, so it is concatenated unquoted. SupplierID and the
	    		// category values are quoted after escaping.
	    		condition = "Active='Y' AND PriceListID ="+priceListID + " AND SupplierID = '"+escapeLiteral(supplierID)+"'" + categoryCondition;
		        
		        // In the supplier branch the search text must equal the product code exactly,
		        // unlike the LIKE match on code or name in the other branch.
		        if(!ValidationHelper.isNullOrEmpty(searchText))
		        {
		            condition += " AND ProductCode='" + searchText.replace("'", "''") + "'";
		        }
		        
		        // A configurable product id adds VariantCode to the grouping, so each variant
		        // stays a separate row instead of collapsing into one row per code and price list.
		        if(!ValidationHelper.isNullOrEmpty(configurableProductID))
		        {
		            groupBy = "ProductCode,VariantCode,PriceListID ";
		        }
		        
				arrProduct = DBOperations.getData(context, "VU_PUR_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
		            condition, orderBy, groupBy, limitRows, fromRow, VU_INV_ProductForBilling.class,database);
	    	}
	    	else
	    	{
	    		// Supplier has no products assigned: offer all non-manufactured products of the price list
	    		condition = "Active='Y' AND PriceListID ="+priceListID + categoryCondition;
		        
	    		if(!ValidationHelper.isNullOrEmpty(searchText))
		        {
		            condition = condition.concat(" AND ( ProductCode LIKE '%" + searchText.replace("'", "''")
		                    + "%' OR Product LIKE '%" + searchText.replace("'", "''") + "%')");
		        }
	    		
	    		// The IS NULL test is needed because in SQL a NULL ProcurementMethodCode makes !=
	    		// 'MAKE' unknown, which would drop those products.
	    		condition += " AND (ProcurementMethodCode != 'MAKE' OR ProcurementMethodCode IS NULL)";
	    		
		        if(!ValidationHelper.isNullOrEmpty(configurableProductID))
		        {
		            groupBy = "ProductCode,VariantCode,PriceListID ";
		        }
		        
	    		arrProduct = DBOperations.getData(context, "VU_INV_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
			            condition, orderBy, groupBy, limitRows, fromRow, VU_INV_ProductForBilling.class, database);
	    	}
    		
    		// Only a transaction opened here is marked successful.
    		if(db == null)
    			DBOperations.setTransactionSuccessful(database);
    	}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
    		
    		// With a caller database the error is rethrown so the caller can abandon its own
    		// transaction. Otherwise the method returns whatever arrProduct held, null unless the
    		// query had already finished.
    		if(db != null)
    			throw e;
    	}
    	finally
    	{
    		// database is still null if opening it threw, so endTransaction is skipped in that
    		// case.
    		if(db == null && database != null)
    			DBOperations.endTransaction(database);
    	}
        return arrProduct;
    }
    
    /**
     * Quick search that always returns at most the first 50 rows from offset 0, with no ordering.
     * Unlike getPurchaseProducts, both branches match code or name with LIKE: for example, "ab"
     * finds any product whose code or name contains ab.
     */
    public static ArrayList<VU_INV_ProductForBilling> getPurchaseProductsSearch(Context context, int priceListID, String supplierID,
            String searchText, SQLiteDatabase db)
    {
		ArrayList<VU_INV_ProductForBilling> arrProduct = null;
		SQLiteDatabase database = db;
		// Records whether the transaction was opened here. It is always equal to db == null, which
		// the catch and finally blocks test instead.
		boolean dbcreatedhere = false;
		
		try
		{    	
			if(database == null)
			{
				database = DBManagement.getInstance(context).getWritableDatabase();
				DBOperations.beginTransaction(database);
				dbcreatedhere = true;
			}
			
			int supplierProductCount = getProductCount4Supplier(context, supplierID);
	        String selection;
	       	String orderBy = null, groupBy=null;
	       	
	        if(supplierProductCount != 0)
	        {
	            selection = "Active='Y' AND PriceListID ="+priceListID + " AND SupplierID = '" +escapeLiteral(supplierID)+"'";
	            if(!ValidationHelper.isNullOrEmpty(searchText))
	            {
	                selection = selection.concat(" AND ( ProductCode LIKE '%" + searchText.replace("'", "''")
	                        + "%' OR Product LIKE '%" + searchText.replace("'", "''") + "%')");
	            }
	            arrProduct = DBOperations.getData(context, "VU_PUR_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
	                    selection, orderBy, groupBy, 50, 0, VU_INV_ProductForBilling.class, database);
	        }
	        else
	        {
	            // Supplier has no products assigned: search all products of the price list
	            selection = "Active='Y' AND PriceListID ="+priceListID;
	            if(!ValidationHelper.isNullOrEmpty(searchText))
	            {
	                selection = selection.concat(" AND ( ProductCode LIKE '%" + searchText.replace("'", "''")
	                        + "%' OR Product LIKE '%" + searchText.replace("'", "''") + "%')");
	            }
	            // Collapses the all-products result to one row per ProductCode and PriceListID.
	            // The HAVING clause keeps every group, since each group has at least one row.
	            groupBy =" ProductCode,PriceListID HAVING COUNT(*) >= 1";
	            arrProduct = DBOperations.getData(context, "VU_INV_ProductPriceListItems", "*,null DiscountRuleID,null DiscountName,0 DiscountPercentage", 
	                    selection, orderBy, groupBy, 50, 0, VU_INV_ProductForBilling.class,database);
	        }

	        if(dbcreatedhere)
	        	DBOperations.setTransactionSuccessful(database);
	        
		}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
			
			if(db != null)
				throw e;
		}
		finally
		{
			if(db == null && database != null)
				DBOperations.endTransaction(database);
		}
    
        return arrProduct;
    }
    
    /**
     * Returns PUR_Supplier rows matching the caller's raw selection and sortOrder. The selection
     * is used as given, so quoting any values inside it is the caller's job.
     */
    public static ArrayList<PUR_Supplier> getSupplierDetails(Context context, String selection, String sortOrder, SQLiteDatabase db)
    {        
		ArrayList<PUR_Supplier> compList = null;
    	SQLiteDatabase database = db;
    	boolean dbcreatedhere = false;
		
		try
    	{
    		if(database == null)
    		{
    			database = DBManagement.getInstance(context).getWritableDatabase();
        		DBOperations.beginTransaction(database);
        		dbcreatedhere = true;
    		}
       
    		compList = DBOperations.getData(context, "PUR_Suppliers", null, selection, sortOrder, null, PUR_Supplier.class, database);
    		
    		if(dbcreatedhere)
    			DBOperations.setTransactionSuccessful(database);
    		
    	}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
        	
        	if(db != null)
        		throw e;
    	}
    	finally
    	{
    		if(db == null && database != null)
    			DBOperations.endTransaction(database);
    	}
    	
        return compList;
    }
    
    /**
     * Runs the same PUR_Suppliers query as getSupplierDetails but maps each row to
     * VU_PUR_Supplier, with the same transaction and error handling.
     */
    public static ArrayList<VU_PUR_Supplier> getSupplierDetailsforUpload(Context context, String selection, String sortOrder, SQLiteDatabase db)
    {        
		ArrayList<VU_PUR_Supplier> compList = null;
    	SQLiteDatabase database = db;
    	boolean dbcreatedhere = false;
		
		try
    	{
    		if(database == null)
    		{
    			database = DBManagement.getInstance(context).getWritableDatabase();
        		DBOperations.beginTransaction(database);
        		dbcreatedhere = true;
    		}
       
    		compList = DBOperations.getData(context, "PUR_Suppliers", null, selection, sortOrder, null, VU_PUR_Supplier.class, database);
    		
    		if(dbcreatedhere)
    			DBOperations.setTransactionSuccessful(database);
    		
    	}
		catch(Exception e)
		{
			LogHelper.writeLog(e, null);
        	
        	if(db != null)
        		throw e;
    	}
    	finally
    	{
    		if(db == null && database != null)
    			DBOperations.endTransaction(database);
    	}
    	
        return compList;
    }
    
    /**
     * Doubles every single quote so a value can sit inside a '...' SQL literal: for example,
     * O'Neil becomes O''Neil. Null passes through unchanged.
     */
    private static String escapeLiteral(String value)
    {
    	return value == null ? null : value.replace("'", "''");
    }

    /**
     * Stateless holder of static methods; every call gets what it needs from its arguments and the
     * database.
     */

    /**
     * Fills the cart of p_objPayment from requisition order p_requisitionOrderNo and returns that
     * same Payment object. Stored totals, taxes and discounts are copied as saved instead of being
     * recomputed, and tax overrides are set on the header and on each line so the saved rates stay
     * in force. Pass an open database to join an outer transaction, or null to let the method run
     * its own.
     */
    public static Payment getRequisitionOrderDetails(final Context p_context, String p_requisitionOrderNo, Payment p_objPayment, SQLiteDatabase p_ReusedWriteDatabse) {
        try {
            SQLiteDatabase m_WriteDatabase = null;

            try {
                // Whoever opens the database owns the transaction. Only the null case begins one
                // here, and only that case commits or ends it below.
                if (p_ReusedWriteDatabse == null) {
                    // we had to open a new Writable database.
                    m_WriteDatabase = DBManagement.getInstance(p_context).getWritableDatabase();
                    DBOperations.beginTransaction(m_WriteDatabase);
                } else {
                    m_WriteDatabase = p_ReusedWriteDatabse;
                }

                // The escaped, quoted order number is concatenated into the three WHERE clauses
                // below. String.valueOf turns a null order number into the text null, so the query
                // still runs.
                String m_EscapedRequisitionOrderNo = DatabaseUtils.sqlEscapeString(String.valueOf(p_requisitionOrderNo));

                ArrayList<PUR_RequisitionOrder> m_RequisitionOrdersTable = DBOperations.getData(p_context, "PUR_RequisitionOrders", null
                        , "RequisitionOrderNo=" + m_EscapedRequisitionOrderNo, null, null, PUR_RequisitionOrder.class, m_WriteDatabase);

                // Rows are ordered newest first, and only the first one is used as the header.
                ArrayList<VU_PUR_RequisitionOrder> p_otherArguments = DBOperations.getData(p_context, "VU_PUR_RequisitionOrders", null
                        , "RequisitionOrderNo=" + m_EscapedRequisitionOrderNo, "RequisitionOrderDate desc", null, VU_PUR_RequisitionOrder.class, m_WriteDatabase);

                // Cancelled lines are left out, so they never reach the cart.
                ArrayList<VU_PUR_RequisitionOrderLine> p_requisitionOrderLinesLiveResult = DBOperations.getData(p_context, "VU_PUR_RequisitionOrderLines", null
                        , "RequisitionOrderNo=" + m_EscapedRequisitionOrderNo
                                + " AND StatusCode <> '" + StatusProvider.SalesHeaderLineStatusCode.CANCELLED.getValue() + "'"
                        , null, null, VU_PUR_RequisitionOrderLine.class, m_WriteDatabase);

                // Collects escaped product codes for the IN clause of the product query. A product
                // that appears on several lines is listed more than once, which does not change
                // the result of IN.
                ArrayList<String> m_ObjProductID = new ArrayList<>();
                for (VU_PUR_RequisitionOrderLine m_line : p_requisitionOrderLinesLiveResult) {
                    m_ObjProductID.add(DatabaseUtils.sqlEscapeString(String.valueOf(m_line.getProductCode())));
                }

                INV_ProductPriceList m_DefaultPriceListInstance;

                // The cart takes this price list rather than one stored with the order. Each
                // line's unit price is read against it below.
                m_DefaultPriceListInstance = BL_INV_Management.getBranchOrStandardPriceList(p_context, null);

                // If no header row matches, get(0) throws IndexOutOfBoundsException. With a
                // database of its own, the method logs this, skips the whole cart fill and still
                // returns the Payment.
                VU_PUR_RequisitionOrder m_reqOrderHeaderInstance = p_otherArguments.get(0);

                TaxGroupInfo m_taxGroupInfo;
                StateOfSupply m_objStateOfSupplyInstance = null;
                m_objStateOfSupplyInstance = BL_SAL_Management.getStateOfSupply(p_context, null, Enumerators.AccountType.Customer, m_WriteDatabase);
                // The tax group is loaded for its structure, then its IDs, rates and names are
                // overwritten with the values saved on the header. A recalled order therefore
                // keeps the tax it was saved with.
                m_taxGroupInfo = BL_SAL_Management.getTaxGroupInfo(p_context, m_reqOrderHeaderInstance.getHeaderTaxGroupID(), m_objStateOfSupplyInstance.getStateOfSupplyID(), m_objStateOfSupplyInstance.isOutSideState(), false, m_WriteDatabase);
                m_taxGroupInfo.setTax1ID(m_reqOrderHeaderInstance.getTaxID1());
                m_taxGroupInfo.setTax2ID(m_reqOrderHeaderInstance.getTaxID2());
                m_taxGroupInfo.setTax3ID(m_reqOrderHeaderInstance.getTaxID3());
                m_taxGroupInfo.setTax1Rate(m_reqOrderHeaderInstance.getTaxRate1());
                m_taxGroupInfo.setTax2Rate(m_reqOrderHeaderInstance.getTaxRate2());
                m_taxGroupInfo.setTax3Rate(m_reqOrderHeaderInstance.getTaxRate3());
                m_taxGroupInfo.setTax1Name(m_reqOrderHeaderInstance.getTaxName1());
                m_taxGroupInfo.setTax2Name(m_reqOrderHeaderInstance.getTaxName2());
                m_taxGroupInfo.setTax3Name(m_reqOrderHeaderInstance.getTaxName3());

                ArrayList<VU_INV_Product> m_products = BL_INV_Management.getProducts(p_context, "ProductCode IN (" + TextUtils.join(",", m_ObjProductID) + ")", null, m_WriteDatabase);

                p_objPayment.setTransactionType(Enumerators.TransactionType.REQUISITION_ORDER);
                p_objPayment.getCart().setHeaderID(m_reqOrderHeaderInstance.getID());
                p_objPayment.getCart().setCreatedByDeviceID(m_reqOrderHeaderInstance.getCreatedByDeviceID());
                p_objPayment.getCart().setRequisitionOrderNo(p_requisitionOrderNo);
                p_objPayment.getCart().setInvoiceDate(m_reqOrderHeaderInstance.getRequisitionOrderDate());
                p_objPayment.getCart().setStatusCode(m_reqOrderHeaderInstance.getStatusCode());
                p_objPayment.getCart().setSubTotal(m_reqOrderHeaderInstance.getSubTotal());                               //already loaded from database.
                p_objPayment.getCart().setItemTax(m_reqOrderHeaderInstance.getItemTax());
                p_objPayment.getCart().setItemDiscount(m_reqOrderHeaderInstance.getItemDiscount());
                p_objPayment.getCart().setDiscountOnTotal(m_reqOrderHeaderInstance.getDiscountOnTotal());
                p_objPayment.getCart().setDiscountRuleID(m_reqOrderHeaderInstance.getDiscountRuleID());
                p_objPayment.getCart().setTax1(m_reqOrderHeaderInstance.getTax1());
                p_objPayment.getCart().setTax2(m_reqOrderHeaderInstance.getTax2());
                p_objPayment.getCart().setTax3(m_reqOrderHeaderInstance.getTax3());
                p_objPayment.getCart().setTaxRate1(m_reqOrderHeaderInstance.getTaxRate1());
                p_objPayment.getCart().setTaxRate2(m_reqOrderHeaderInstance.getTaxRate2());
                p_objPayment.getCart().setTaxRate3(m_reqOrderHeaderInstance.getTaxRate3());
                p_objPayment.getCart().setRemarks(m_reqOrderHeaderInstance.getRemarks());
                p_objPayment.getCart().setDueDate(m_reqOrderHeaderInstance.getDueDate());
                p_objPayment.getCart().setPriceListID(m_DefaultPriceListInstance.getPriceListID());
                p_objPayment.getCart().setObjHeaderStateOfSupply(m_objStateOfSupplyInstance);
                p_objPayment.getCart().setObjHeaderTaxGroupInfo(m_taxGroupInfo);
                p_objPayment.getCart().setOverrideInvoiceTax1();
                p_objPayment.getCart().setOverrideInvoiceTax2();
                p_objPayment.getCart().setOverrideInvoiceTax3();
                p_objPayment.getCart().setTaxID1(m_reqOrderHeaderInstance.getTaxID1());
                p_objPayment.getCart().setTaxID2(m_reqOrderHeaderInstance.getTaxID2());
                p_objPayment.getCart().setTaxID3(m_reqOrderHeaderInstance.getTaxID3());

                p_objPayment.getCart().setTotalTaxable(m_reqOrderHeaderInstance.getTotalTaxable());
                // The header's NetPayable goes into the cart's NetReceivable field.
                p_objPayment.getCart().setNetReceivable(m_reqOrderHeaderInstance.getNetPayable());

                p_objPayment.getCart().setRounding(m_reqOrderHeaderInstance.getRounding());

                p_objPayment.getCart().setRecallMode();

                boolean m_WasAPromoCodeApplied = false;
                SAL_DiscountRule m_objDiscount;
                // An empty rule ID and the text 0 both mean that no discount rule was saved.
                if (!ValidationHelper.isNullOrEmpty(m_reqOrderHeaderInstance.getDiscountRuleID()) && !m_reqOrderHeaderInstance.getDiscountRuleID().equals("0")) {
                    m_objDiscount = BL_SAL_Management.getDiscountRule(p_context, m_reqOrderHeaderInstance.getDiscountRuleID(), m_WriteDatabase);
                    // Both branches reapply the rule's promo code with the flag true; one passes
                    // ZERODISCOUNT as a literal and the other passes the code it read. A rule that
                    // is missing or has no promo code falls through to restoring the saved
                    // discount below.
                    if (m_objDiscount != null && !ValidationHelper.isNullOrEmpty(m_objDiscount.getPromoCode()) && m_objDiscount.getPromoCode().equals("ZERODISCOUNT")) {
                        p_objPayment.getCart().applyPromoCode("ZERODISCOUNT", true);
                        m_WasAPromoCodeApplied = true;
                    } else if (m_objDiscount != null && !ValidationHelper.isNullOrEmpty(m_objDiscount.getPromoCode()) && !m_objDiscount.getPromoCode().equals("ZERODISCOUNT")) {
                        p_objPayment.getCart().applyPromoCode(m_objDiscount.getPromoCode(), true);
                        m_WasAPromoCodeApplied = true;
                    }
                }

                //No promo code applied: restore the saved discount rate and discount amount.
                if (!m_WasAPromoCodeApplied) {
                    // The saved rate is always restored when no promo code was applied. Examples:
                    // rate 10 turns the override on and the rate applies. Rate 0 with
                    // DiscountOnTotal 50.00 turns the override on with a fixed amount of 50.00.
                    // Rate 0 with total 0 leaves the override flag untouched.
                    p_objPayment.getCart().setOverrideDiscountRate(m_reqOrderHeaderInstance.getDiscountRate());
                    if (m_reqOrderHeaderInstance.getDiscountRate() > 0.00) {
                        p_objPayment.getCart().setOverrideInvoiceDiscount(true);
                    } else if (m_reqOrderHeaderInstance.getDiscountRate() <= 0.00 && m_reqOrderHeaderInstance.getDiscountOnTotal().compareTo(BigDecimal.ZERO) > 0) {
                        p_objPayment.getCart().setOverrideInvoiceDiscount(true);
                        p_objPayment.getCart().setOverrideDiscountAmount(m_reqOrderHeaderInstance.getDiscountOnTotal());
                    }
                }

                for (VU_PUR_RequisitionOrderLine m_objRequisitionOrderOrder_Line : p_requisitionOrderLinesLiveResult) {

                    // Builds one CartItem per line that is not cancelled, using the header's state
                    // of supply and the cart's price list.
                    CartItem En1 = new CartItem(m_objStateOfSupplyInstance, p_objPayment.getCart().getPriceListID(), m_objRequisitionOrderOrder_Line.getProductCode(), m_objRequisitionOrderOrder_Line.getVariantCode(), false);

                    // Same pattern as the header: the line's tax group is overwritten with the tax
                    // IDs, rates and names saved on the line.
                    TaxGroupInfo m_objLineTaxGroupInfo = BL_SAL_Management.getTaxGroupInfo(p_context, m_objRequisitionOrderOrder_Line.getLineTaxGroupID(), m_objStateOfSupplyInstance.getStateOfSupplyID(), m_objStateOfSupplyInstance.isOutSideState(), false, m_WriteDatabase);
                    m_objLineTaxGroupInfo.setTax1ID(m_objRequisitionOrderOrder_Line.getTax1ID());
                    m_objLineTaxGroupInfo.setTax2ID(m_objRequisitionOrderOrder_Line.getTax2ID());
                    m_objLineTaxGroupInfo.setTax3ID(m_objRequisitionOrderOrder_Line.getTax3ID());
                    m_objLineTaxGroupInfo.setTax1Rate(m_objRequisitionOrderOrder_Line.getTax1Rate());
                    m_objLineTaxGroupInfo.setTax2Rate(m_objRequisitionOrderOrder_Line.getTax2Rate());
                    m_objLineTaxGroupInfo.setTax3Rate(m_objRequisitionOrderOrder_Line.getTax3Rate());
                    m_objLineTaxGroupInfo.setTax1Name(m_objRequisitionOrderOrder_Line.getTax1Name());
                    m_objLineTaxGroupInfo.setTax2Name(m_objRequisitionOrderOrder_Line.getTax2Name());
                    m_objLineTaxGroupInfo.setTax3Name(m_objRequisitionOrderOrder_Line.getTax3Name());
                    En1.setLineTaxGroupInfo(m_objLineTaxGroupInfo);

                    // The override flags keep the cart from replacing the restored line taxes with
                    // current tax master values.
                    En1.setOverrideLineTax1(true);
                    En1.setOverrideLineTax2(true);
                    En1.setOverrideLineTax3(true);

                    En1.setTaxInclusive(m_objRequisitionOrderOrder_Line.isTaxInclusive());

                    En1.setID(m_objRequisitionOrderOrder_Line.getID());

                    En1.setUnitCode(m_objRequisitionOrderOrder_Line.getUnitCode());
                    // The sales order line ID and the requisition line ID both receive the
                    // requisition line ID.
                    En1.setSalesOrderLineID(m_objRequisitionOrderOrder_Line.getRequisitionOrderLineID());
                    En1.setRequisitionOrderLineID(m_objRequisitionOrderOrder_Line.getRequisitionOrderLineID());
                    En1.setRequisitionOrderNo(m_objRequisitionOrderOrder_Line.getRequisitionOrderNo());

                    En1.setProductCode(m_objRequisitionOrderOrder_Line.getProductCode());
                    En1.setProduct(m_objRequisitionOrderOrder_Line.getProduct());
                    // A null line description falls back to the product name.
                    En1.setDescription(m_objRequisitionOrderOrder_Line.getDescription() != null ? m_objRequisitionOrderOrder_Line.getDescription() : m_objRequisitionOrderOrder_Line.getProduct());
                    En1.setQuantity(m_objRequisitionOrderOrder_Line.getQuantity());
                    En1.setUnitCode(m_objRequisitionOrderOrder_Line.getUnitCode());
                    En1.setLinePrice(m_objRequisitionOrderOrder_Line.getLinePrice());
                    En1.setBinLocationID(m_objRequisitionOrderOrder_Line.getBinLocationID());

                    En1.setLineDiscount(m_objRequisitionOrderOrder_Line.getLineDiscount());
                    En1.setDiscountRate(m_objRequisitionOrderOrder_Line.getDiscountRate());

                    // Reads the product against the cart's price list, one query per line. If the
                    // product has no row in that list, get(0) throws and the whole recall stops.
                    final ArrayList<VU_INV_ProductForBilling> p_preReadProduct = BL_SAL_Management.getProductsForBilling(p_context
                            , "ProductCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(m_objRequisitionOrderOrder_Line.getProductCode())) +
                                    " AND PriceListID = " + DatabaseUtils.sqlEscapeString(String.valueOf(p_objPayment.getCart().getPriceListID()))
                            , null, 0, 0, null);

                    En1.setUnitPrice(p_preReadProduct.get(0).getUnitPrice());
                    En1.setExtendedPrice(p_preReadProduct.get(0).getExtendedPrice());
                    // The unit code is written three times, and this last write wins. The unit
                    // from the price-list row replaces the one saved on the line.
                    En1.setUnitCode(p_preReadProduct.get(0).getUnitCode());

                    // A line with no tax and no discount takes the current list unit price as its
                    // final unit price. Any tax or discount makes the price come from the stored
                    // extended price instead.
                    if (m_objRequisitionOrderOrder_Line.getLineTax1().compareTo(BigDecimal.ZERO) <= 0
                            && m_objRequisitionOrderOrder_Line.getLineTax2().compareTo(BigDecimal.ZERO) <= 0
                            && m_objRequisitionOrderOrder_Line.getLineTax3().compareTo(BigDecimal.ZERO) <= 0
                            && m_objRequisitionOrderOrder_Line.getLineDiscount().compareTo(BigDecimal.ZERO) <= 0) {
                        En1.setFinalUnitPrice(En1.getUnitPrice());
                    } else {
                        // Example: extended price 250.00 and quantity 3 give 83.3333333333 (10
                        // places, HALF_EVEN), which is then truncated to the currency's decimals,
                        // e.g. 83.33 for two. A quantity of zero makes divide throw
                        // ArithmeticException.
                        En1.setFinalUnitPrice(ValueFormatter.truncateAmountToCurrencyDecimal(p_context, m_objRequisitionOrderOrder_Line.getExtendedPrice().divide(BigDecimal.valueOf(En1.getQuantity()), 10, RoundingMode.HALF_EVEN)));
                    }

                    // Linear search for the line's product to copy its stock and unit flags. If no
                    // product matches, these fields keep their CartItem defaults.
                    for (int i = 0; i < m_products.size(); i++) {
                        VU_INV_Product m_returnedProduct = m_products.get(i);
                        if (m_returnedProduct.getProductCode().equals(m_objRequisitionOrderOrder_Line.getProductCode())) {
                            En1.setAllowNegativeStock(m_returnedProduct.isAllowNegativeStock());
                            En1.setAllowFractionalQuantity(m_returnedProduct.isAllowFractionalQuantity());
                            En1.setUnit(m_returnedProduct.getUnit());
                            En1.setContraProductCode(m_returnedProduct.getContraProductCode());
                            break;
                        }
                    }

                    p_objPayment.getCart().getAllCartItems().add(En1);
                }

                // The customer is found by the ShortName that equals the decrypted branch code of
                // the order's ship-to branch. That branch ID comes from the raw
                // PUR_RequisitionOrders row, not from the view.
                ArrayList<CRM_Customer> m_CrmCustomersTable = DBOperations.getData(p_context, "CRM_Customers", null
                        , "ShortName = " + DatabaseUtils.sqlEscapeString(String.valueOf(EncryptionHelper.doDecrypt(BL_UMX_Management.getBranchDetailsFromUserOrgID(p_context, m_RequisitionOrdersTable.get(0).getShipOrgBranchID(), null).getBranchCode()))), null, null, CRM_Customer.class, m_WriteDatabase);
                // Only the first match is used. A B2C customer whose mobile is empty, 0000000000
                // or 1111111111 is not recalled. Every other customer is.
                if (m_CrmCustomersTable != null && !m_CrmCustomersTable.isEmpty()) {
                    CRM_Customer m_Customer = m_CrmCustomersTable.get(0);
                    //customer table entry found
                    if (m_Customer.getBusinessType().equals(Enumerators.CustomerType.B2C.toString())
                            && (ValidationHelper.isNullOrEmpty(m_Customer.getMobile())
                            || m_Customer.getMobile().equals("0000000000") || m_Customer.getMobile().equals("1111111111"))) {
                        //no need to preload this B2C customer entry because no valid Mobile # is yet assigned.
                    } else if (m_Customer.getBusinessType().equals(Enumerators.CustomerType.B2C.toString())) {
                        // A B2C customer with a real mobile and any non-B2C customer get the same
                        // recall call.
                        p_objPayment.getCart().recallCustomer(m_Customer, null, false);
                    } else {
                        p_objPayment.getCart().recallCustomer(m_Customer, null, false);
                    }
                }

                // Commits only a transaction this method began. A caller's transaction is left for
                // the caller to finish.
                if (p_ReusedWriteDatabse == null) {
                    DBOperations.setTransactionSuccessful(m_WriteDatabase);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // Inside a caller's transaction the error is rethrown so the caller can abort.
                // With its own database the error is swallowed: the transaction is never marked
                // successful, and the method goes on to return a partly filled Payment.
                if (p_ReusedWriteDatabse != null) {
                    throw ex;
                }
            } finally {
                // Runs on success and on failure. The null check covers getWritableDatabase
                // throwing before any transaction began.
                if (p_ReusedWriteDatabse == null && m_WriteDatabase != null) {
                    //we opened a new Writable database here, so we also end its transaction here.
                    DBOperations.endTransaction(m_WriteDatabase);
                }
            }
            // The screen mode is set even after a swallowed failure, so the caller always gets a
            // Payment in SALESORDER mode.
            p_objPayment.getCart().setBillingScreenMode(Enumerators.BillingScreenMode.SALESORDER);
            return p_objPayment;
        } catch (Throwable throwable) {
            // Any Throwable, including the rethrown database error, is passed to rethrow$, and
            // what it returns is thrown.
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns the first local supplier whose WebSupplierID matches. It returns null when the ID is
     * zero or negative, when no row matches, or when the read fails on a database of its own. It
     * uses the same transaction ownership pattern as the requisition recall.
     */
    public static PUR_Supplier getSupplierFromWebID(Context p_context, int p_webSupplierID, SQLiteDatabase p_ReusedWriteDatabse) {
        try {
            SQLiteDatabase m_WriteDatabase = null;
            PUR_Supplier m_objSupplier = null;
            try {
                if (p_ReusedWriteDatabse == null) {
                    // we had to open a new Writable database.
                    m_WriteDatabase = DBManagement.getInstance(p_context).getWritableDatabase();
                    DBOperations.beginTransaction(m_WriteDatabase);
                } else {
                    m_WriteDatabase = p_ReusedWriteDatabse;
                }

                //load the supplier details from this phone
                if (p_webSupplierID > 0) {
                    // The int ID is concatenated inside quotes, e.g. 42 gives WebSupplierID='42'.
                    // No escaping is needed because an int carries no quote characters.
                    ArrayList<PUR_Supplier> m_SuppliersLiveResult = DBOperations.getData(p_context, "PUR_Suppliers", null
                            , "WebSupplierID='" + p_webSupplierID + "'", null, null, PUR_Supplier.class, m_WriteDatabase);
                    if (m_SuppliersLiveResult != null && !m_SuppliersLiveResult.isEmpty()) {
                        //supplier table entry found
                        m_objSupplier = m_SuppliersLiveResult.get(0);
                    }
                }

                // Commits only when this method opened the database.
                if (p_ReusedWriteDatabse == null) {
                    DBOperations.setTransactionSuccessful(m_WriteDatabase);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // Errors are rethrown only inside a caller's transaction. Otherwise the method
                // logs them and returns the supplier found so far, or null.
                if (p_ReusedWriteDatabse != null) {
                    throw ex;
                }
            } finally {
                if (p_ReusedWriteDatabse == null && m_WriteDatabase != null) {
                    //we opened a new Writable database here, so we also end its transaction here.
                    DBOperations.endTransaction(m_WriteDatabase);
                }
            }
            return m_objSupplier;
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns the purchase order type flagged as default, or null when none is flagged or the read
     * fails on a database of its own. If several rows are flagged, the first one returned by the
     * unordered query wins.
     */
    public static PUR_PurchaseOrderType getDefaultPurchaseOrderType(Context p_context, SQLiteDatabase p_ReusedWriteDatabse) {
        try {
            SQLiteDatabase m_WriteDatabase = null;
            PUR_PurchaseOrderType m_objPurchaseOrderType = null;
            try {
                if (p_ReusedWriteDatabse == null) {
                    // we had to open a new Writable database.
                    m_WriteDatabase = DBManagement.getInstance(p_context).getWritableDatabase();
                    DBOperations.beginTransaction(m_WriteDatabase);
                } else {
                    m_WriteDatabase = p_ReusedWriteDatabse;
                }

                // The brackets quote the column name Default, which is an SQL keyword and could
                // not be used bare.
                ArrayList<PUR_PurchaseOrderType> m_PurchaseOrderTypeLiveResult = DBOperations.getData(p_context, "PUR_PurchaseOrderTypes", null
                        , "[Default] = 'Y'", null, null, PUR_PurchaseOrderType.class, m_WriteDatabase);
                if (m_PurchaseOrderTypeLiveResult != null && !m_PurchaseOrderTypeLiveResult.isEmpty()) {
                    m_objPurchaseOrderType = m_PurchaseOrderTypeLiveResult.get(0);
                }

                // Same ownership rule: commit only a transaction begun here.
                if (p_ReusedWriteDatabse == null) {
                    DBOperations.setTransactionSuccessful(m_WriteDatabase);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
                // Inside a caller's transaction the error is rethrown. Otherwise it is logged and
                // null is returned.
                if (p_ReusedWriteDatabse != null) {
                    throw ex;
                }
            } finally {
                if (p_ReusedWriteDatabse == null && m_WriteDatabase != null) {
                    //we opened a new Writable database here, so we also end its transaction here.
                    DBOperations.endTransaction(m_WriteDatabase);
                }
            }
            return m_objPurchaseOrderType;
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Returns every line of the given requisition order, cancelled ones included, which the cart
     * recall leaves out. It opens no transaction and passes null as the database to getData. A
     * failed read is logged and yields null.
     */
    public static ArrayList<VU_PUR_RequisitionOrderLine> getRequisitionOrderLines(Context p_context, String p_RequisitionOrderNo) {
        ArrayList<VU_PUR_RequisitionOrderLine> m_PurchaseOrderLinesLiveResult = null;

        try {
            // The order number is escaped and quoted, like in the recall. A null number becomes
            // the text null.
            m_PurchaseOrderLinesLiveResult = DBOperations.getData(p_context, "VU_PUR_RequisitionOrderLines", null
                    , "RequisitionOrderNo = " + DatabaseUtils.sqlEscapeString(String.valueOf(p_RequisitionOrderNo)), null, null, VU_PUR_RequisitionOrderLine.class, null);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return m_PurchaseOrderLinesLiveResult;
    }

    /**
     * Stateless holder of static query methods; it keeps no fields, so calls share nothing but the
     * database reached through the Context.
     */

    /*******************************Goods Received Manager**************************************/
    public static ArrayList<VU_PUR_PurchaseGoodsReceivedLines> getPurchaseGoodsReceivedLines(Context context, String gRNNo) {
        // Collects every line of one goods received note, matched on the GRN column; the catch
        // resets the list, so a failed query always returns null.
        ArrayList<VU_PUR_PurchaseGoodsReceivedLines> _lines = null;

        try {

            // The GRN number is quoted by sqlLiteral, so a value such as AB'1 becomes 'AB''1' and
            // cannot end the literal early.
            _lines = DBOperations.getData(context, "VU_PUR_PurchaseGoodsReceivedLines", null, "GRN = " + sqlLiteral(gRNNo), null, null, VU_PUR_PurchaseGoodsReceivedLines.class, null);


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
            list = DBOperations.getData(context,"VU_PUR_PurchaseGoodsReceived",null,filterCondition,orderBy,null,limit,offset,VU_PUR_PurchaseGoodsReceived.class, null);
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
                _pendingTransferOutLines = DBOperations.getData(context,"VU_PUR_PendingTransferOutLines", null, filterCondition, null, null, VU_PUR_PendingTransferOutLines.class, null);
            else
                _pendingTransferOutLines = DBOperations.getData(context,"VU_PUR_TransferOutLines", null, null, null, null, VU_PUR_PendingTransferOutLines.class, null);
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
            _invoiceList = DBOperations.getData(context,"VU_SAL_SalesInvoices",null,"RequisitionOrderNo = "+sqlLiteral(requisitionOrderNo),null,null,VU_SAL_SalesInvoice.class,null);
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

            _ReqOrders = DBOperations.getData(context, "VU_PUR_RequisitionOrderHistory", "RequisitionOrderNo,RequisitionOrderDate,Status,StatusCode,ShipOrgBranchID,UserOrgBranchID,RequisitionOrderDate", filterCondition, orderBy, null, _limit, _offset, VU_PUR_RequisitionOrder.class, null);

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

            _ReqOrders = DBOperations.getData(context, "VU_PUR_RequisitionOrderHistory", "RequisitionOrderNo,RequisitionOrderDate,Status,StatusCode,ShipOrgBranchID,UserOrgBranchID,RequisitionOrderDate,BranchName", filterCondition, orderBy, null, _limit, _offset, VU_PUR_RequisitionOrder.class, null);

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
     * local requisition number, and only when the order carries a web number.
     */
    public static ArrayList<PUR_RequisitionOrder> getRequisitionOrderDetails(Context context, String rquisitionOrderNo) {
        ArrayList<PUR_RequisitionOrder> _ReqOrders = null;

        try {

            _ReqOrders = DBOperations.getData(context, "PUR_RequisitionOrders", "WebRequisitionOrderNo", "RequisitionOrderNo = " + sqlLiteral(rquisitionOrderNo) + " AND WebRequisitionOrderNo > 0", null, null, PUR_RequisitionOrder.class, null);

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

            _Suppliers = DBOperations.getData(context, "PUR_Suppliers", null, "SupplierID=" + sqlLiteral(supplierID),null,null, PUR_Supplier.class, null);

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
            list = DBOperations.getData(context,  "VU_PUR_PurchaseInvoiceHistory", "InvoiceDate,Phone,Organization,CurrentDue,Status,PurchaseInvoiceNo,NetPayable,PurchaseInvoiceNo", filterCondition, orderBy, null, limit, offSet, VU_PUR_PurchaseInvoice.class, null);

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

            list = DBOperations.getData(context, "PUR_PurchaseInvoices", null, filterCondition, orderBy, null, PUR_PurchaseInvoice.class, null);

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

            _purchaseInvoices = DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, "PurchaseInvoiceNo = " + sqlLiteral(purchaseInvoiceNo) + " AND StatusCode IN ('" + StatusProvider.PurchaseInvoiceHeaderStatusCode.NEW.getValue() + "', '" + StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue() + "') ", null, null, VU_PUR_PurchaseInvoice.class, null);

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
            ArrayList<VU_PUR_PurchaseInvoice> _dueInvoices = DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, condition, null, null, VU_PUR_PurchaseInvoice.class, null);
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
            _requisitionOrderLines = DBOperations.getData(context, "VU_PUR_PendingRequisitionOrderLines", null, filterCondition, null, null, VU_PUR_PendingRequisitionOrderLine.class, null);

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

            _getTransferOuts = DBOperations.getData(context, "VU_PUR_TransferOutHistory", "TransferOrderNo,RequestToBranchName,TransferOrderDate,UserOrgBranchID,ShipOrgBranchID,RequisitionOrderNo", filterCondition, orderBy, null, VU_PUR_TransferOut.class, null);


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

            _transferOutLines = DBOperations.getData(context, "VU_PUR_TransferOutLines", null, "TransferOrderNo = " + sqlLiteral(transferOrderNo), null, null, VU_PUR_TransferOutLine.class, null);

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


            _data = DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, filterCondition, "InvoiceDate DESC", null, limit, offset, VU_PUR_PurchaseInvoice.class, null);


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
            _data = DBOperations.getData(context, "VU_PUR_PurchaseInvoices", null, query, null, null, VU_PUR_PurchaseInvoice.class, null);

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
            _data = DBOperations.getData(context, "VU_PUR_PurchaseInvoiceLineS", null, query, null, null, VU_PUR_PurchaseInvoiceLine.class, null);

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

    /**
     * Holds only static methods and no fields, so no state is shared between calls apart from the
     * database and the application context read through JustBillingApplication.
     */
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
            Map<String, String> requisitionOrderModel = new HashMap<>();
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

    /**
     * Has no fields, so its static methods share no state between calls.
     */

    // Single quotes are doubled so the value cannot end the SQL string literal
    private static String escapeSqlLiteral(String value) {
        // A null value stays null, and String.format then writes it as the text null, so the query
        // compares against the literal 'null'. For example, O'Neil becomes O''Neil.
        return value == null ? null : value.replace("'", "''");
    }


    public static ArrayList<PUR_Supplier> getSuppliersOnSearch(String searchString){
        // Single quotes are doubled so the search text cannot end the SQL string literal
        String safeSearch = searchString == null ? null : searchString.replace("'", "''");
        // Searching for ab gives (Organization LIKE '%ab%' OR Mobile LIKE '%ab%' OR Phone LIKE
        // '%ab%'), which matches ab anywhere in any of the three columns. A null search turns into
        // '%null%'.
        String filter = "(Organization LIKE '%"+safeSearch+"%' OR Mobile LIKE '%"+safeSearch+"%' OR Phone LIKE '%"+safeSearch+"%')";
        return getSuppliers(filter,null);
    }


    public static String getSupplierCellValue(String columnToReturn, String columnToFilter, String filterValue, SQLiteDatabase database) {
        // Only filterValue is escaped; the two column names go into the SQL exactly as given. With
        // ("Mobile", "SupplierID", "7") the query is SELECT Mobile FROM PUR_Suppliers WHERE
        // SupplierID = '7'. A null or empty columnToFilter drops the WHERE clause and queries the
        // whole table.
        String query = String.format("SELECT %s FROM PUR_Suppliers %s", columnToReturn, (ValidationHelper.isNullOrEmpty(columnToFilter) ? "" : String.format(" WHERE %s = '%s'",columnToFilter,escapeSqlLiteral(filterValue))));
        return BL_Common.getValue(query, database);
    }



    public static String saveSupplier(PUR_Supplier supplier, SQLiteDatabase database) {
        // The supplier is turned into a map by ValueFormatter before saving, and BL_Common's
        // string result is returned unchanged.
        return BL_Common.saveData("PUR_Suppliers", ValueFormatter.convertObjectToMap(supplier), database);
    }


    public static boolean deleteSupplier(String columnToFilter,String filterValue,SQLiteDatabase database) {
        // Removes every row that matches the condition, not only the first one. The value is
        // always quoted, so it is compared as text.
        return BL_Common.deleteData("PUR_Suppliers", String.format("%s = '%s'", columnToFilter, escapeSqlLiteral(filterValue)), database);
    }


    public static VU_PUR_SupplierPurchaseHistory getSupplierPurchaseHistory(String columnToFilter,String filterValue,SQLiteDatabase database) {
        VU_PUR_SupplierPurchaseHistory purchaseHistory = null;
        String query = String.format("SELECT * FROM VU_PUR_SupplierPurchaseHistory WHERE %s = '%s'", columnToFilter, escapeSqlLiteral(filterValue));
        // The view row is mapped onto a VU_PUR_SupplierPurchaseHistory object, and BL_Common's
        // result is returned as it is.
        purchaseHistory = BL_Common.getData(query,VU_PUR_SupplierPurchaseHistory.class ,database);
        return purchaseHistory;
    }


    /**
     * Returns an unsuccessful MethodReturn with no message when nothing is paid. Otherwise the
     * result comes from the FRMService call that was chosen.
     */
    public static MethodReturn payInvoiceForSupplierForCloud(Context context, int supplierID, Payment payment) {
        MethodReturn mr = new MethodReturn();
        mr.setIsSuccess(false);
        try {
            PaymentBreakup paymentBreakup = null;
            // A null payment, a null breakup list or an empty breakup list skips all the work.
            if (payment != null && payment.getPaymentBreakup() != null && !payment.getPaymentBreakup().isEmpty()) {
                // Only the first breakup is used; any further breakups in the list are ignored.
                paymentBreakup = payment.getPaymentBreakup().get(0);
                String currentDate = ValueFormatter.getCurrentDateTimeString();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parsed only to check the format; the result is not used
                simpleDateFormat.parse(currentDate);
                // A null, zero or negative amount records nothing. For example, an amount of 0.00
                // gives compareTo = 0, so no branch runs.
                if(paymentBreakup.getAmount()!=null && paymentBreakup.getAmount().compareTo(BigDecimal.ZERO) > 0){
                    // If the payment mode is null, the switch throws a NullPointerException, which
                    // the catch below turns into a failure. A mode with no case here leaves mr
                    // unsuccessful.
                    switch (paymentBreakup.getPaymentMode()) {
                        case CASH:
                            mr = FRMService.supplierDuePaymentByCash(context,paymentBreakup.getAmount(),supplierID);
                            break;

                        case CARD:
                            ACC_PaymentByCard paymentByCard = new ACC_PaymentByCard();
                            // The card number string is converted to an int by ValueFormatter
                            // before it is stored.
                            paymentByCard.setCardNo(ValueFormatter.convertToInt(paymentBreakup.getCardNumber()));
                            paymentByCard.setAmount(paymentBreakup.getAmount());
                            // The breakup line ID, written as text, is used as the transaction
                            // reference.
                            paymentByCard.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
                            paymentByCard.setCardTypeID(paymentBreakup.getCardTypeID());
                            mr = FRMService.supplierDuePaymentByCard(context,paymentByCard,supplierID);
                            break;

                        case CHEQUE:
                            ACC_PaymentByCheque paymentByCheque = new ACC_PaymentByCheque();
                            paymentByCheque.setAmount(paymentBreakup.getAmount());
                            // The cheque number is read from the breakup's card-number field.
                            paymentByCheque.setChequeNo(paymentBreakup.getCardNumber());
                            paymentByCheque.setBankName(paymentBreakup.getBankName());
                            paymentByCheque.setOrgBankAccountNo(paymentBreakup.getOrgBankAccountNo());
                            paymentByCheque.setChequeDate(paymentBreakup.getChequeDate());
                            paymentByCheque.setCreatedDate(ValueFormatter.getCurrentDate());
                            paymentByCheque.setModifiedDate(ValueFormatter.getCurrentDate());
                            paymentByCheque.setTransactionReferenceID(String.valueOf(paymentBreakup.getBreakupLineID()));
                            mr = FRMService.supplierDuePaymentByCheque(context,paymentByCheque,supplierID);
                            break;

                        case DEBITNOTE:
                            ACC_DebitNote debitNote = new ACC_DebitNote();
                            debitNote.setNetReceivable(paymentBreakup.getAmount());
                            // The note number is taken from getCreditNoteNo, while the web number
                            // below is looked up from getDebitNoteNo.
                            debitNote.setDebitNoteNo(paymentBreakup.getCreditNoteNo());
                            debitNote.setCreatedDate(ValueFormatter.getCurrentDate());
                            debitNote.setModifiedDate(ValueFormatter.getCurrentDate());
                            debitNote.setWebDebitNoteNo(BL_FRM_Management.getWebDebitNoteNo(context,paymentBreakup.getDebitNoteNo(),null));
                            mr = FRMService.supplierDuePaymentByDebitNote(context, debitNote,supplierID);
                            break;
                        case BANK:
                            ACC_PaymentByBankTransfer paymentByBankTransfer = new ACC_PaymentByBankTransfer();
                            paymentByBankTransfer.setAmount(paymentBreakup.getAmount());
                            paymentByBankTransfer.setOrgBankAccountNo(paymentBreakup.getOrgBankAccountNo());
                            // The transfer reference number is read from the breakup's card-number
                            // field.
                            paymentByBankTransfer.setReferenceNo(paymentBreakup.getCardNumber());
                            paymentByBankTransfer.setBankName(paymentBreakup.getBankName());
                            paymentByBankTransfer.setCreatedDate(ValueFormatter.getCurrentDate());
                            paymentByBankTransfer.setModifiedDate(ValueFormatter.getCurrentDate());
                            mr = FRMService.supplierDuePaymentByBankTransfer(context, paymentByBankTransfer,supplierID);
                            break;

                        case ADVANCE_PAID:
                            ACC_AdvancePaid advancePaidMode = new ACC_AdvancePaid();
                            // The amount paid is stored as the advance record's balance amount.
                            advancePaidMode.setBalanceAmount(paymentBreakup.getAmount());
                            advancePaidMode.setAdvancePaidID(paymentBreakup.getAdvancePaidID());
                            advancePaidMode.setCreatedDate(ValueFormatter.getCurrentDate());
                            advancePaidMode.setModifiedDate(ValueFormatter.getCurrentDate());
                            advancePaidMode.setWebAdvancePaidID(BL_FRM_Management.getWebAdvancePaidID(context,paymentBreakup.getAdvancePaidID(),null));
                            mr = FRMService.supplierDuePaymentByAdvancePaid(context, advancePaidMode,supplierID);
                            break;
                    }

                }

            }

        } catch (Exception ex) {
            // Any step in the try can land here, including the date parse and the FRMService
            // calls. The exception's own message, which may be null, becomes the result message.
            mr.setIsSuccess(false);
            mr.setMessage(ex.getMessage());
            LogHelper.writeLog(ex, null);
        }
        // On success this is the MethodReturn object FRMService returned, not the one created at
        // the start.
        return mr;
    }

    /**
     * Throws the caught exception unchanged, checked or not, so that a caller who owns the
     * transaction sees the original failure. The return type only lets callers write
     * "throw rethrow$(ex);".
     */
    private static RuntimeException rethrow$(Throwable throwable) {
        return BL_PUR_Management.<RuntimeException>sneakyThrow(throwable);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
