package com.talvoria.justbilling.service_layer.common_helper;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_Department;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.COM_TransactionDeleted;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_SalesInvoiceUpload;
import com.talvoria.justbilling.orm.SR_Table;
import com.talvoria.justbilling.orm.SR_TableType;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_SAL_DeliveryNote;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotation;
import com.talvoria.justbilling.orm.VU_SAL_SalesQuotationLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLine;
import com.talvoria.justbilling.service_layer.payloads.DownloadBranchSales;
import com.talvoria.justbilling.service_layer.payloads.DownloadCustomerOrderQueue;
import com.talvoria.justbilling.service_layer.payloads.DownloadKitchenOrder;
import com.talvoria.justbilling.service_layer.payloads.DownloadPendingKitchenOrder;
import com.talvoria.justbilling.service_layer.payloads.DownloadSalesInformation;
import com.talvoria.justbilling.service_layer.payloads.UpdateKOTStatus;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteDiscountRule;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteTable;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteTableType;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteTax;
import com.talvoria.justbilling.service_layer.payloads.UploadDeletedTransaction;
import com.talvoria.justbilling.service_layer.payloads.UploadDeliveryNotes;
import com.talvoria.justbilling.service_layer.payloads.UploadDepartment;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadSalesQuotation;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the JSON request bodies for the sync service. Each builder wraps a payload with a
 * SecurityContext for the device. Any exception is logged and swallowed, so failure shows up only
 * in the return value, never as a thrown error.
 */
public class ServiceCallHelper {
    public static String getUploadSalesInvoiceXML(final Context context,
                                                     VU_SAL_SalesInvoice p_salesHeader,
                                                     ArrayList<VU_SAL_SalesInvoiceLine> p_salesLines,
                                                     ArrayList<VU_ACC_PaymentByCard> paymentByCardList,
                                                     ArrayList<VU_ACC_PaymentByVoucher> paymentByVoucherList,
                                                     ArrayList<VU_ACC_PaymentByCheque> paymentByChequeList,
                                                     ArrayList<VU_ACC_PaymentByGateway> paymentByGatewayList,
                                                     ArrayList<VU_ACC_PaymentByBankTransfer> paymentByBankTransferList,
                                                     ArrayList<VU_SR_KitchenOrder> kitchenOrders,
                                                     ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLines,
                                                     ArrayList<UploadProductBatchNo> batchNos,
                                                     ArrayList<UploadProductSerialNo> serialNos,
                                                     ArrayList<String> paymentModes,
                                                     ArrayList<VU_ACC_PaymentLine> paymentByCash,
                                                     ArrayList<VU_ACC_PaymentLine> paymentByAdvanceReceived,
                                                     ArrayList<VU_ACC_PaymentLine> paymentByCreditNote) {
        // Unlike the other builders, this one starts from an empty string. On any exception it
        // returns "" rather than null.
        String result = "";

        // The security context carries the header's last modifier as the logged user, with that
        // user's role looked up locally. It does not carry the current session user.
        SecurityContext sc = new SecurityContext(context);
        try {
            sc.setLoggedUserID(p_salesHeader.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context,p_salesHeader.getModifiedBy(),null);
            sc.setRoleCode(roleCode);

            SAL_SalesInvoiceUpload salesInvoice = new SAL_SalesInvoiceUpload();
            salesInvoice.setWebSalesInvoiceNo(p_salesHeader.getWebSalesInvoiceNo());
            salesInvoice.setCreatedDate(p_salesHeader.getCreatedDate());
            salesInvoice.setDueDate(p_salesHeader.getDueDate());
            salesInvoice.setWebQuotationNo(p_salesHeader.getWebQuotationNo());
            salesInvoice.setStatusCode(p_salesHeader.getStatusCode());
            salesInvoice.setInvoiceDate(p_salesHeader.getInvoiceDate());
            salesInvoice.setWebSalesOrderNo(p_salesHeader.getWebSalesOrderNo());

            UploadSalesInvoice uploadSalesInvoice = new UploadSalesInvoice();
            // The web dispatch number is copied only when it is positive. Otherwise the upload
            // object keeps its default value.
            if(p_salesHeader.getWebDispatchNo() > 0){
                salesInvoice.setWebDispatchNo(p_salesHeader.getWebDispatchNo());
            }
            uploadSalesInvoice.setSalesInvoice(salesInvoice); // Set the SAL_SalesInvoiceUpload object

            uploadSalesInvoice.setSalesHeader(p_salesHeader);
            uploadSalesInvoice.setSalesInvoiceLine(p_salesLines);
            uploadSalesInvoice.setPaymentModes(paymentModes);
            uploadSalesInvoice.setPaymentByCards(paymentByCardList);
            uploadSalesInvoice.setKitchenOrder(kitchenOrders);
            uploadSalesInvoice.setKitchenOrderLine(kitchenOrderLines);
            uploadSalesInvoice.setSecurityContext(sc);
            uploadSalesInvoice.setPaymentByCheques(paymentByChequeList);
            uploadSalesInvoice.setFRM_PaymentByCash(paymentByCash);
            uploadSalesInvoice.setPaymentByCreditNote(paymentByCreditNote);
            uploadSalesInvoice.setPaymentByBankTransfers(paymentByBankTransferList);
            uploadSalesInvoice.setPaymentByGateways(paymentByGatewayList);
            uploadSalesInvoice.setPaymentByVouchers(paymentByVoucherList);
            uploadSalesInvoice.setAdvanceReceived(paymentByAdvanceReceived);

            // Attached documents are looked up by the local invoice number. The upload header
            // itself carries the web numbers.
            HashMap<String, String> invoiceDocument = getInvoiceDocument(context, p_salesHeader.getSalesInvoiceNo());
            uploadSalesInvoice.setInvoiceDocuments(invoiceDocument);

            uploadSalesInvoice.setProductBatchNos(batchNos);
            uploadSalesInvoice.setProductSerialNos(serialNos);

            // Only @Expose fields are written. Null fields are still emitted as keys, and
            // characters such as < > & are left unescaped. Every builder in this class uses this
            // same configuration, so the server sees one field-naming scheme.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(uploadSalesInvoice);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /*
       method Name : getDownloadKOTXML
       Method Type : Public
       Purpose	: Builds the download request for kitchen orders.
       Parameters	: Context, current date and time
     */
    public static String getDownloadKOTXML(Context context,Date date)
    {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadKitchenOrder downLoadPendingKOTObject = new DownloadKitchenOrder();
            downLoadPendingKOTObject.setSecurityContext(sc);//Set SecurityContext
            // The time goes out as a formatted string, not a Date, so its format is fixed by
            // ValueFormatter rather than by Gson.
            downLoadPendingKOTObject.setCurrentTime(ValueFormatter.formatDateTime(date));//Set the current date and time of the device.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downLoadPendingKOTObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return result;
    }

    /**
     * Serialises one delivery note. The same object fills both the delivery-note slot and the
     * sales-header slot of the payload.
     */
    public static String getUploadDeliveryNoteXML(final Context context,VU_SAL_DeliveryNote p_deliveryHeader){
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            boolean runThisMethod = true;

            // A note with a local partner but no positive web partner ID is not uploaded. The
            // method then returns null, and callers must treat null as "nothing to send".
            if(!ValidationHelper.isNullOrEmpty(p_deliveryHeader.getPartnerID()) && p_deliveryHeader.getWebPartnerID() <= 0){
                runThisMethod = false;
            }

            if(runThisMethod){
                sc.setLoggedUserID(p_deliveryHeader.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context,p_deliveryHeader.getModifiedBy(),null);
                sc.setRoleCode(roleCode);

                UploadDeliveryNotes deliveryNote = new UploadDeliveryNotes();
                deliveryNote.setSecurityContext(sc);
                deliveryNote.setDeliveryNote(p_deliveryHeader);
                deliveryNote.setSalesHeader(p_deliveryHeader);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                result = gson.toJson(deliveryNote);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Serialises a quotation with its lines. This only happens once every referenced master record
     * has a web ID.
     */
    public static String getUploadSalesQuotationXML(final Context context,VU_SAL_SalesQuotation p_salesQuotation,ArrayList<VU_SAL_SalesQuotationLine> p_salesQuotationLines){
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {

            boolean runThisMethod = true;

            if(runThisMethod){
                // If any line references a tax, discount rule, bin location or line tax group
                // whose web ID is not positive, the whole upload is skipped and null is returned.
                // An empty line list passes this check, and a null list throws and also ends in
                // null.
                for(VU_SAL_SalesQuotationLine l : p_salesQuotationLines){
                    if((!ValidationHelper.isNullOrEmpty(l.getTax1ID()) && l.getTax1WebID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getTax2ID())  && l.getTax2WebID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getTax3ID())  && l.getTax3WebID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getDiscountRuleID()) && l.getWebDiscountRuleID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getBinLocationID()) && l.getWebBinLocationID() <= 0)
                            || (!ValidationHelper.isNullOrEmpty(l.getLineTaxGroupID()) && l.getWebLineTaxGroupID() <= 0)){

                        runThisMethod = false;
                        break;
                    }
                }
            }

            if(runThisMethod){
                // The header gets the same rule for its three taxes, discount rule and tax group.
                // It is only checked when every line has passed.
                if((!ValidationHelper.isNullOrEmpty(p_salesQuotation.getTaxID1()) && p_salesQuotation.getTax1WebID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getTaxID2()) && p_salesQuotation.getTax2WebID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getTaxID3()) && p_salesQuotation.getTax3WebID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getDiscountRuleID()) && p_salesQuotation.getWebDiscountRuleID() <= 0)
                        || (!ValidationHelper.isNullOrEmpty(p_salesQuotation.getHeaderTaxGroupID()) && p_salesQuotation.getHeaderWebTaxGroupID() <= 0)) {
                    runThisMethod = false;
                }
            }

            if(runThisMethod){
                sc.setLoggedUserID(p_salesQuotation.getModifiedBy());
                String roleCode = BL_UMX_Management.getRoleCodeForUser(context,p_salesQuotation.getModifiedBy(),null);
                sc.setRoleCode(roleCode);

                UploadSalesQuotation quotationObject = new UploadSalesQuotation();
                quotationObject.setSecurityContext(sc);
                quotationObject.setSalesQuotation(p_salesQuotation);
                // The quotation also fills the generic sales-header slot, as the invoice and
                // delivery-note payloads do.
                quotationObject.setSalesHeader(p_salesQuotation);
                quotationObject.setSalesQuotationLines(p_salesQuotationLines);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                result = gson.toJson(quotationObject);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Builds a deleted-transaction record for a quotation. The number passed in is sent as the web
     * voucher number, typed as a sales estimation.
     */
    public static String getDeleteQuotationXML(final Context context,int p_quatationNo,Date p_quatationDate,BigDecimal p_amount,String  p_reason){
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            COM_TransactionDeleted deleteTransactionObj = new COM_TransactionDeleted();
            // The server tells which document kind was deleted from this type code alone.
            deleteTransactionObj.setTransactionTypeCode(Enumerators.DeleteTransactionTypeCode.SALES_ESTIMATION.getValue());
            deleteTransactionObj.setWebVoucherNo(p_quatationNo);
            deleteTransactionObj.setVoucherDate(p_quatationDate);
            deleteTransactionObj.setRemarks(p_reason);
            deleteTransactionObj.setAmount(p_amount);

            UploadDeletedTransaction deleteObject = new UploadDeletedTransaction();
            deleteObject.setSecurityContext(sc);
            deleteObject.setTransactionDeleted(deleteTransactionObj);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Builds one page of the branch sales report request. The offset and fetch size select the
     * page.
     */
    public static String getDownloadBranchSalesReportXML(final Context context, boolean p_isFirstRun, Date p_fromDate, Date p_toDate, int p_offset, int p_fetchSize) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadBranchSales bsObj = new DownloadBranchSales();
            bsObj.setSecurityContext(sc);
            // The branch comes from the application context, not from the caller.
            bsObj.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            // A total count is requested only on the first call of a paged run.
            bsObj.setCountRequired(p_isFirstRun);
            bsObj.setFromDate(p_fromDate);
            bsObj.setToDate(p_toDate);
            bsObj.setOffset(p_offset);
            bsObj.setPageSize(p_fetchSize);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(bsObj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Unlike the kitchen-order builders, this passes the Date object itself. Gson's own date
     * format decides how the time is sent.
     */
    public static String getCustomerOrderQueueXML(Context context, Date date) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadCustomerOrderQueue downLoadKOTObject = new DownloadCustomerOrderQueue();
            downLoadKOTObject.setSecurityContext(sc);//Set SecurityContext
            downLoadKOTObject.setCurrentTime(date);//Set the current date and time of the device.

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downLoadKOTObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return result;
    }

    /*
   method Name : getDownloadKOTPendingItemsXML
   Method Type : Public
   Purpose	: Builds the download request for pending kitchen order items.
   Parameters	: Context, current date and time
 */
    public static String getDownloadKOTPendingItemsXML(Context context, Date date) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            DownloadPendingKitchenOrder downLoadPendingKOTObject = new DownloadPendingKitchenOrder();
            downLoadPendingKOTObject.setSecurityContext(sc);//Set SecurityContext
            downLoadPendingKOTObject.setCurrentTime(ValueFormatter.formatDateTime(date));//Set the current date and time of the device.

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downLoadPendingKOTObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Wraps a single kitchen-order identifier for a status update. The string is sent exactly as
     * given.
     */
    public static String getUpdateKOTStatusXML(Context context, String KOT) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UpdateKOTStatus uploadObject = new UpdateKOTStatus();
            uploadObject.setSecurityContext(sc);
            uploadObject.setKOT(KOT);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(uploadObject);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }





    /**
     * The table is identified to the server by its web ID, not its local ID. A table that was
     * never uploaded is sent with whatever web ID it holds.
     */
    public static String getDeleteTableXML(Context context, SR_Table table) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteTable deleteTableObject = new UploadDeleteTable();
            deleteTableObject.setSecurityContext(sc);
            deleteTableObject.setTableID(table.getWebTableID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteTableObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    public static String getDeleteDiscountXML(Context context, SAL_DiscountRule discount) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteDiscountRule deleteDiscountObject = new UploadDeleteDiscountRule();
            deleteDiscountObject.setSecurityContext(sc);
            // The rule is identified by its web ID, as in the other delete requests.
            deleteDiscountObject.setDiscountRuleID(discount.getWebDiscountRuleID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(deleteDiscountObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    public static String getDeleteTaxXML(Context context, COM_TaxRateMaster taxRate) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteTax deleteTaxObject = new UploadDeleteTax();
            deleteTaxObject.setSecurityContext(sc);
            // The tax is identified by its web ID, as in the other delete requests.
            deleteTaxObject.setTaxID(taxRate.getWebTaxID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteTaxObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    public static String getDeleteTableTypeXML(Context context, SR_TableType tableType) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            UploadDeleteTableType deleteTableTypeObject = new UploadDeleteTableType();
            deleteTableTypeObject.setSecurityContext(sc);
            // The table type is identified by its web ID, as in the other delete requests.
            deleteTableTypeObject.setTableTypeID(tableType.getWebTableTypeID());

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(deleteTableTypeObject);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Serialises a department, acting as the user who last modified it.
     */
    public static String getUploadDepartmentXML(Context context, COM_Department department) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            sc.setLoggedUserID(department.getModifiedBy());
            String roleCode = BL_UMX_Management.getRoleCodeForUser(context,department.getModifiedBy(),null);
            sc.setRoleCode(roleCode);

            UploadDepartment uploadDepartment = new UploadDepartment();
            uploadDepartment.setSecurityContext(sc);
            uploadDepartment.setDepartment(department);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();
            result = gson.toJson(uploadDepartment);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

    /**
     * Builds the incremental download request for one table. The start time depends on two flags.
     * A cloud first login resumes from the stored sync time, or from 30 days back if none was
     * recorded. A non-cloud first login requests from a fixed early timestamp. Any other login
     * resumes from the stored download sync time.
     */
    public static String getDownloadSalesTransactionXML(final Context context, String tableName) {
        String result = null;
        SecurityContext sc = new SecurityContext(context);
        try {
            // The application's download-transaction setting is passed through unchanged.
            String downloadTransactionData = JustBillingApplication.getJbContext().getDownloadTransactionData();
            final boolean isCloud = JustBillingApplication.getJbContext().isCloud();
            final boolean isFirstLogin = JustBillingApplication.getJbContext().isFirstLogin();
            String formattedDateTime = null;

            if (isCloud && isFirstLogin) {
                Date lastSyncTime = null;

                    lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, false);
                    // Calendar.setTime dereferences its argument, so a null stored sync time
                    // throws here. The catch block then makes the method return null.
                    Calendar c = Calendar.getInstance();
                    c.setTime(lastSyncTime);
                    int year = c.get(Calendar.YEAR);
                    //Download the last 30 days of data if first login by cloud
                if(year <= 1970){
                    lastSyncTime = new Date();
                    c.setTime(lastSyncTime);
                    c.add(Calendar.DAY_OF_MONTH,-30);
                    lastSyncTime = c.getTime();
                }
                // The resolved start time is formatted to millisecond precision, the same as in
                // the regular branch below.
                formattedDateTime = ValueFormatter.formatDateTimeInMillisecond(lastSyncTime);
            } else if (!isCloud && isFirstLogin) {
                // This fixed early timestamp makes a non-cloud first login request every record of
                // the table.
                formattedDateTime = "1900-01-01 00:00:00.000";
            } else {
                // This is the regular incremental case: it resumes from the last recorded download
                // of this table.
                Date lastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, tableName, false);
                formattedDateTime = ValueFormatter.formatDateTimeInMillisecond(lastSyncTime);
            }
            DownloadSalesInformation downloadSalesInformation = new DownloadSalesInformation();
            downloadSalesInformation.setSecurityContext(sc);
            downloadSalesInformation.setRequestTime(formattedDateTime);
            downloadSalesInformation.setTableName(tableName);
            // The server gets the first-download flag as the string "Y" or "N", not as a boolean.
            downloadSalesInformation.setFirstDownload(isFirstLogin ? "Y" : "N");
            downloadSalesInformation.setDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            downloadSalesInformation.setDownloadTransactionData(downloadTransactionData);

            // Only this one table has its request time written to the device log.
            if(tableName.equalsIgnoreCase("Acc_OperatingExpenses")){
                Log.i("expenseTime>>",formattedDateTime);
            }

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            result = gson.toJson(downloadSalesInformation);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return result;
    }

}
