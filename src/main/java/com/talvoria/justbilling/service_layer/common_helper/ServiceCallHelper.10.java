package com.talvoria.justbilling.service_layer.common_helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.SAL_CustomerDiscounts;
import com.talvoria.justbilling.service_layer.payloads.CustomerListTransactionData;
import com.talvoria.justbilling.service_layer.payloads.CustomerSubscriptionDetailsPayload;
import com.talvoria.justbilling.service_layer.payloads.CustomerTransacrtionData;
import com.talvoria.justbilling.service_layer.payloads.Device;
import com.talvoria.justbilling.service_layer.payloads.DownloadAppCloudInfo;
import com.talvoria.justbilling.service_layer.payloads.GetDomain;
import com.talvoria.justbilling.service_layer.payloads.GetSegmentDetails;
import com.talvoria.justbilling.service_layer.payloads.GetVertical;
import com.talvoria.justbilling.service_layer.payloads.LastUpdatedSubscriptionDateTimePayload;
import com.talvoria.justbilling.service_layer.payloads.ThawaniQRTransactionHistoryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.ThawaniTransactionEnquiryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.ThawaniTransactionHistoryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.ThawaniWayyakHistoryRequestBody;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteCustomerDiscounts;
import com.talvoria.justbilling.service_layer.payloads.UploadISTcsInclude;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByAdvancePaid4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByBankTransfer4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCard4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCash4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByCheque4PurchaseInvoices;
import com.talvoria.justbilling.service_layer.payloads.UploadPaymentByDebitNote4PurchaseInvoices;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Builds the JSON request bodies for the service calls. Every builder returns the serialized
 * string, or null when its guard rejects the input or any step throws. A thrown exception is
 * logged through LogHelper and not rethrown, so callers must treat null as "do not send". Despite
 * the "XML" suffix on many names, every result comes from Gson and is JSON.
 */
public class ServiceCallHelper {

    /**
     * The detail flag is forwarded as given through the body's constructor. No other fields are
     * set here.
     */
    public static String getThawaniTransactionEnquiryRequestJson(final String request_id,final  boolean detail) {
        String sReturnValue = null;

        try {
            ThawaniTransactionEnquiryRequestBody body = new ThawaniTransactionEnquiryRequestBody(request_id,detail);

            // Only fields marked with @Expose are written, so a new payload field without that
            // annotation silently never reaches the server. The Thawani builders do not call
            // serializeNulls, so null fields are left out of the JSON rather than sent as null.
            // They also apply no custom naming strategy.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            // Pretty printing only adds whitespace. The server must accept multi-line JSON, and
            // the string is larger than a compact one.
            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    public static String getThawaniTransactionHistoryRequestJson(String request_id) {
        String sReturnValue = null;

        try {
            ThawaniTransactionHistoryRequestBody body = new ThawaniTransactionHistoryRequestBody();
            body.setWayyak_request_id(request_id);
            // Paging is fixed here at skip 1 and limit 10, unlike the overload that takes skip and
            // limit as arguments.
            body.setSkip(1);
            body.setLimit(10);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    /**
     * Skip and limit are copied into the body without any range check. Whatever the caller passes
     * is what the server receives.
     */
    public static String getThawaniTransactionHistoryRequestJson(int skip,int limit) {
        String sReturnValue = null;

        try {
            ThawaniTransactionHistoryRequestBody body = new ThawaniTransactionHistoryRequestBody();
            body.setSkip(skip);
            body.setLimit(limit);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .setDateFormat("YYYY-MM-DD")
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    public static String getThawaniWayyakHistoryRequestJson(int skip,int limit) {
        String sReturnValue = null;

        try {
            // This builder, unlike the other Thawani ones, calls serializeNulls, so null fields of
            // the Wayyak body are written as JSON null.
            ThawaniWayyakHistoryRequestBody body = new ThawaniWayyakHistoryRequestBody();
            body.setSkip(skip);
            body.setLimit(limit);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .setDateFormat("YYYY-MM-DD")
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }


    public static String getThawaniQRTransactionHistoryRequestJson(String merchant_reference) {
        String sReturnValue = null;

        try {
            ThawaniQRTransactionHistoryRequestBody body = new ThawaniQRTransactionHistoryRequestBody();
            // Only the merchant reference is set. A null reference is dropped from the JSON
            // because this builder does not serialize nulls.
            body.setMerchant_reference(merchant_reference);

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();

            sReturnValue = gson.toJson(body);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getDeleteCustomerDiscountXML(Context context, SAL_CustomerDiscounts discounts) {
        String sReturnValue = null;
        // The SecurityContext is built outside the try. An exception from its constructor
        // therefore propagates to the caller instead of being turned into a null return. The same
        // holds in every builder that creates one before its try.
        SecurityContext securityContext = new SecurityContext(context);
        try {
            UploadDeleteCustomerDiscounts deleteCustomerDiscounts = new UploadDeleteCustomerDiscounts();
            deleteCustomerDiscounts.setSecurityContext(securityContext);
            // The customer id is held as a string and parsed here. A null or non-numeric value
            // throws NumberFormatException, which the catch turns into a null return. A null
            // discounts argument ends the same way.
            deleteCustomerDiscounts.setCustomerID(Integer.parseInt(discounts.getCustomerid()));
            deleteCustomerDiscounts.setProductCode(discounts.getProductCode());

            // Field names come from getFieldNamingStrategy(context), so the keys in this JSON
            // depend on that strategy and not only on the Java field names. With serializeNulls,
            // null fields are sent as explicit JSON null instead of being omitted.
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(deleteCustomerDiscounts);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getSupplierPaymentByCashXML(Context context,BigDecimal cashAmount, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // Only a positive cash amount produces a payload. Null, zero or negative amounts return
        // null without touching Gson. The try is the sole body of this if, with no braces.
        if ((cashAmount != null) && (cashAmount.compareTo(BigDecimal.ZERO) > 0))
            try {
                UploadPaymentByCash4PurchaseInvoices purchaseInvoices = new UploadPaymentByCash4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setSupplierID(supplierID);
                purchaseInvoices.setCashAmount(cashAmount);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByCardXML(Context context, ACC_PaymentByCard paymentByCards, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // A null card payment returns null. Any non-null card object is serialized in full through
        // its exposed fields.
        if (paymentByCards != null)
            try {
                UploadPaymentByCard4PurchaseInvoices purchaseInvoices = new UploadPaymentByCard4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setSupplierID(supplierID);
                purchaseInvoices.setPaymentByCard(paymentByCards);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByChequeXML(Context context, ACC_PaymentByCheque paymentByCheques, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);

        // A null cheque returns null without building a payload.
        if (paymentByCheques != null)
            try {
                UploadPaymentByCheque4PurchaseInvoices purchaseInvoices = new UploadPaymentByCheque4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setCheque(paymentByCheques);
                purchaseInvoices.setSupplierID(supplierID);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByAdvanceReceivedXML(Context context, ACC_AdvancePaid paymentByAdvancePaid, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // An advance is uploaded only when it has a positive web advance-paid id. A null advance
        // or an id of zero or below returns null.
        boolean isReadyToUploadAdvanceReceived = (paymentByAdvancePaid != null) && (paymentByAdvancePaid.getWebAdvancePaidID() > 0);

        if (isReadyToUploadAdvanceReceived)
            try {
                UploadPaymentByAdvancePaid4PurchaseInvoices purchaseInvoices = new UploadPaymentByAdvancePaid4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setAdvancePaidID(paymentByAdvancePaid.getWebAdvancePaidID());
                purchaseInvoices.setSupplierID(supplierID);
                // The adjustment sent is the advance's whole balance amount, not a caller-chosen
                // portion of it.
                purchaseInvoices.setpAdjustmentAmount(paymentByAdvancePaid.getBalanceAmount());

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByBankXML(Context context, ACC_PaymentByBankTransfer
            byBankTransfer, int supplied) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // Only a null reference number blocks the upload. An empty string still passes this check.
        boolean isReadyToUpload = (byBankTransfer != null) && (byBankTransfer.getReferenceNo() != null);

        if (isReadyToUpload)
            try {
                UploadPaymentByBankTransfer4PurchaseInvoices purchaseInvoices = new UploadPaymentByBankTransfer4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setPaymentByBankTransfer(byBankTransfer);
                // The parameter named supplied is passed through to setSuppid unchanged.
                purchaseInvoices.setSuppid(supplied);

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getSupplierPaymentByDebitNoteXML(Context context, ACC_DebitNote debitNote, int supplierID) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        // A debit note is uploaded only when its web debit note number is positive. Otherwise the
        // method returns null.
        boolean isReadyToUploadDebitNote = (debitNote != null) && (debitNote.getWebDebitNoteNo() > 0);

        if (isReadyToUploadDebitNote)
            try {
                UploadPaymentByDebitNote4PurchaseInvoices purchaseInvoices = new UploadPaymentByDebitNote4PurchaseInvoices();
                purchaseInvoices.setSecurityContext(securityContext);
                purchaseInvoices.setpDebitNoteNo(debitNote.getWebDebitNoteNo());
                purchaseInvoices.setSupplierID(supplierID);
                // The adjustment amount is the debit note's net receivable in full.
                purchaseInvoices.setpAdjustmentAmount(debitNote.getNetReceivable());

                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(getFieldNamingStrategy(context))
                        .create();

                sReturnValue = gson.toJson(purchaseInvoices);
            } catch (Exception e) {
                LogHelper.writeLog(e,null);
            }

        return sReturnValue;
    }

    public static String getDownloadAppConfigXML(Context context,String tableName,boolean isMaster) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            // The request time is the last recorded DOWNLOAD sync for this table, master or not as
            // the flag says. It is reformatted to millisecond form before being sent, so the
            // server filters from that point.
            String sLastSyncTime = BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD,tableName,isMaster);

            sLastSyncTime = ValueFormatter.formatDateTimeInMillisecond(sLastSyncTime);

            DownloadAppCloudInfo downloadAppCloudInfo = new DownloadAppCloudInfo();
            downloadAppCloudInfo.setSecurityContext(securityContext);
            downloadAppCloudInfo.setRequestTime(sLastSyncTime);
            downloadAppCloudInfo.setTableName(tableName);

            // Load the user customized roles as well
            downloadAppCloudInfo.setRolecodelist(BL_UMX_Management.getUMXRoles(context));

            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(downloadAppCloudInfo);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    /**
     * The customer id and sales invoice number are sent as given. No check is made that either is
     * positive.
     */
    public static String geGetCustomerAllTransactionXML(Context context,int customerID,int salesInvoiceNo) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            CustomerTransacrtionData customerTransacrtionData = new CustomerTransacrtionData();
            customerTransacrtionData.setSecurityContext(securityContext);
            customerTransacrtionData.setCustomerID(customerID);
            customerTransacrtionData.setSalesInvoiceNo(salesInvoiceNo);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(customerTransacrtionData);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    /**
     * The id list is passed as given. An empty list serializes as [], and a null list as JSON null
     * because of serializeNulls.
     */
    public static String geListCustomerAllTransactionXML(Context context,ArrayList<Integer> customerIDlist) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            CustomerListTransactionData customerListTransactionData = new CustomerListTransactionData();
            customerListTransactionData.setSecurityContext(securityContext);
            customerListTransactionData.setLstcustids(customerIDlist);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(customerListTransactionData);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getCustomerSubscriptionDetailsXML(Context context,int customerID){

        String sReturnValue = null;

        try {

            // This payload carries the static token from BL_APP_Management rather than a
            // SecurityContext. The device id and domain come from the application-wide context.
            String token = BL_APP_Management.getStaticToken(context,null);
            CustomerSubscriptionDetailsPayload customerSubscriptionDetails = new CustomerSubscriptionDetailsPayload();
            customerSubscriptionDetails.setToken(token);
            customerSubscriptionDetails.setCustid(customerID);
            customerSubscriptionDetails.setDeviceid(JustBillingApplication.getJbContext().getDeviceID());
            customerSubscriptionDetails.setDomain(JustBillingApplication.getJbContext().getDomain());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(customerSubscriptionDetails);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    public static String getLastUpdatedSubscriptionDateTimeXML(Context context){
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {

            LastUpdatedSubscriptionDateTimePayload lastUpdatedSubscriptionDateTime = new LastUpdatedSubscriptionDateTimePayload();
            lastUpdatedSubscriptionDateTime.setSecurityContext(securityContext);
            // Latitude and longitude are passed through exactly as stored in the application
            // context, with no parsing or validation.
            String latitude = JustBillingApplication.getJbContext().getLatitude();
            String longitude = JustBillingApplication.getJbContext().getLongitude();
            Device device = new Device();
            device.setDvccode(JustBillingApplication.getJbContext().getDeviceID());
            // The same device id fills both the code and the id fields of the device record.
            device.setDvcid(JustBillingApplication.getJbContext().getDeviceID());
            device.setDvcname(Build.MODEL);
            device.setDvctyp("M");
            // The last ping time is the current UTC time at build time, so two calls never produce
            // identical JSON.
            device.setLastpngtime(ValueFormatter.getCurrentUTCDateTime());
            device.setUsrorgbrid(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            device.setVer(5.3);
            device.setLat(latitude);
            device.setLongitute(longitude);
            // The FCM token is read at build time, so a later refresh of it is only sent on the
            // next call.
            device.setFCMDeviceToken(JustBillingApplication.getJbContext().getFCMToken());

            lastUpdatedSubscriptionDateTime.setDevice(device);
            // The payload string is set to null explicitly. With serializeNulls it appears in the
            // JSON as a null value rather than being absent.
            lastUpdatedSubscriptionDateTime.setPayLoadString(null);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(lastUpdatedSubscriptionDateTime);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }

        return sReturnValue;
    }

    /**
     * Sends nothing but the security context. Its JSON shape depends on the naming strategy for
     * this context.
     */
    public static String getSecurityContextXML(Context context) {
        String sReturnValue = null;
        SecurityContext securityContext = new SecurityContext(context);
        try {
            UploadISTcsInclude uploadISTcsInclude = new UploadISTcsInclude();
            uploadISTcsInclude.setSecurityContext(securityContext);
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(uploadISTcsInclude);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return sReturnValue;
    }


    /**
     * The Activity is used only to pick the naming strategy. The token is read from the
     * application context, not from a SecurityContext.
     */
    public static String getCustomerSegmentXML(Activity context,String domain){
        String sReturnValue = null;
        try{
            GetDomain GetDomain = new GetDomain();
            GetDomain.setDomain(domain);
            GetDomain.setToken(JustBillingApplication.getJbContext().getToken());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(GetDomain);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return sReturnValue;
    }



    /**
     * As with the segment request, the token comes from the application context and the Activity
     * only drives field naming.
     */
    public static String getVerticalXML(Activity context, String productcode){
        String sReturnValue = null;
        try{
            GetVertical getVertical = new GetVertical();
            getVertical.setProdcode(productcode);
            getVertical.setToken(JustBillingApplication.getJbContext().getToken());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(getVertical);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return sReturnValue;
    }


    static String TAG = "updateCustomerSegmentJson";
    /**
     * The token is taken from the application context at call time. If it has not been set yet,
     * the payload carries whatever value that context holds.
     */
    public static String updateCustomerSegmentXML(Activity context,String domain, String segment, int segmentID) {
        String sReturnValue = null;

        try{
            GetSegmentDetails getSegmentDetails = new GetSegmentDetails();
            getSegmentDetails.setDomain(domain);
            getSegmentDetails.setSegment(segment);
            getSegmentDetails.setSegmentID(segmentID);
            getSegmentDetails.setToken(JustBillingApplication.getJbContext().getToken());
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create();

            sReturnValue = gson.toJson(getSegmentDetails);
            // The payload carries the auth token, so only non-secret fields are logged
            Log.e(TAG, "segment request: domain=" + domain + ", segmentID=" + segmentID);
        } catch (Exception e) {
            LogHelper.writeLog(e,null);
        }
        return sReturnValue;
    }

}
