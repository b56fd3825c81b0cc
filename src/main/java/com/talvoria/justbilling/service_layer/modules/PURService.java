/*
 * Static helpers that exchange purchasing records with a back-office web service: supplier and
 * supplier-product uploads, requisition orders, purchase invoices, goods received notes (GRNs),
 * store transfers, downloads and deletions. Two transport styles are used: several methods build a
 * request document through ServiceCallHelper and post it synchronously with
 * WebServiceHelper.postData, while the others send it as a text/plain body through a Retrofit
 * APIRepository client. When a Retrofit response carries a token, the token is decrypted with the
 * static token, saved, and the same method is called again with the same arguments; only a
 * response without a token is interpreted. No state is kept between calls, and each method body
 * sits in a try block that logs the exception and leaves the result at null or 0.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PostData;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SAL_EntityDownload;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_INV_ProductPurchasing;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceived;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseGoodsReceivedLines;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.talvoria.justbilling.orm.VU_PUR_Supplier;
import com.talvoria.justbilling.orm.VU_PUR_TransferOut;
import com.talvoria.justbilling.orm.VU_PUR_TransferOutLine;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.payloads.StoreTransferOut;
import com.talvoria.justbilling.service_layer.payloads.UploadGRNData;
import com.talvoria.justbilling.service_layer.payloads.UploadProductBatchNo;
import com.talvoria.justbilling.service_layer.payloads.UploadProductSerialNo;
import com.talvoria.justbilling.service_layer.payloads.UploadPurchaseInvoice;
import com.talvoria.justbilling.service_layer.payloads.UploadRequisitionOrder;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PURService {
    /**
     * Media type for every Retrofit request body, so the server receives the built document as raw
     * text rather than as form or JSON content.
     */
    private static final String PARSE_TEXT_PLAIN = "text/plain";

    /**
     * Returns the server's PostMethodReturn unchanged, or null when the built document is empty or
     * an exception is thrown. A returned result that is not successful also has its payload
     * written to the sync log under INV_ProductPurchasing, together with the server message.
     */
    public static PostMethodReturn UploadSupplierProductMapping(Context context, ArrayList<VU_INV_ProductPurchasing> af_invProdPurchasing) {
        PostMethodReturn result = null;
        try {
            String xmlDoc = ServiceCallHelper.getUploadProductPurchaseXML(context, af_invProdPurchasing);
            String reqUrl;
            reqUrl = ServiceUrlHelper.UploadSupplierProductMapping;
            // An empty document skips the network call entirely, so an empty input and a caught
            // exception both come back as null.
            if (!ValidationHelper.isNullOrEmpty(xmlDoc)) {
                result = WebServiceHelper.postData(context, new URL(reqUrl), xmlDoc, false);
                if (result != null && !result.isSuccess()) {
                    LogHelper.writeSyncLog(xmlDoc, "INV_ProductPurchasing", "", result.getMessage());
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

    /**
     * Posts the supplier document to the UploadCustomerB2B endpoint and reads "AccountID" from the
     * JSON return value. A return value of {"AccountID":"42"} yields "42". An empty AccountID is
     * written to the sync log under the supplier's ID and null is returned; if the key is absent,
     * JSONObject.getString throws, and the catch below logs the error and returns null.
     */
    public static String getUploadSupplirAccountID(Context context, VU_PUR_Supplier af_pur_supplier) {
        String result = null;
        try {
            String xmlDoc = ServiceCallHelper.getUploadSupplierXML(context, af_pur_supplier);
            String reqUrl;
            reqUrl = ServiceUrlHelper.UploadCustomerB2B;
            if (!ValidationHelper.isNullOrEmpty(xmlDoc)) {
                PostMethodReturn pm = WebServiceHelper.postData(context, new URL(reqUrl), xmlDoc, false);
                // A null reply or an empty return value writes nothing to the sync log; the method
                // just returns null.
                if ((pm != null) && !ValidationHelper.isNullOrEmpty(pm.getReturnValue())) {
                    JSONObject jsonObject = new JSONObject(pm.getReturnValue());
                    String AccountID = jsonObject.getString("AccountID");
                    if (ValidationHelper.isNullOrEmpty(AccountID))
                        LogHelper.writeSyncLog(xmlDoc, "PUR_Suppliers", af_pur_supplier.getSupplierID(), "");
                    else result = AccountID;
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

    /**
     * downNo goes both into the request document and to postData, and returnType tells postData
     * which element type to build for the list. Unlike the upload methods, there is no
     * empty-document check, so the post is always attempted. A caught exception returns null.
     */
    public static <T> ArrayList<T> DownloadCloudData(Context context, String downNo, Class<T> returnType, boolean isDemoMode) {
        ArrayList<T> result = null;
        try {
            String xmlDoc = ServiceCallHelper.getDownloadCloudDataXML(context, downNo, isDemoMode);
            String reqUrl;
            reqUrl = ServiceUrlHelper.DownloadSupplierInformation;
            result = WebServiceHelper.postData(context, new URL(reqUrl), returnType, xmlDoc, downNo);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

    /**
     * Builds a delete document from a PUR_Supplier and posts it to the DeleteCustomer endpoint.
     * The reply is returned as is, with no sync-log entry on failure, and null is returned when
     * the document is empty.
     */
    public static PostMethodReturn getDeleteCustomer(Context context, PUR_Supplier supplier) {
        PostMethodReturn result = null;
        try {
            String xmlDoc = ServiceCallHelper.getDeleteSupplierXML(context, supplier);
            String reqUrl;
            reqUrl = ServiceUrlHelper.DeleteCustomer;
            if (!ValidationHelper.isNullOrEmpty(xmlDoc)) {
                result = WebServiceHelper.postData(context, new URL(reqUrl), xmlDoc, false);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

    /**
     * Same flow as the supplier delete, for a single supplier-product purchasing row sent to the
     * DeleteProductPurchasing endpoint.
     */
    public static PostMethodReturn getDeleteProductPurchasing(Context context, VU_INV_ProductPurchasing invProductPurchasing) {
        PostMethodReturn result = null;
        try {
            String xmlDoc = ServiceCallHelper.getDeleteSupplierProductXML(context, invProductPurchasing);
            String reqUrl;
            reqUrl = ServiceUrlHelper.DeleteProductPurchasing;
            if (!ValidationHelper.isNullOrEmpty(xmlDoc)) {
                result = WebServiceHelper.postData(context, new URL(reqUrl), xmlDoc, false);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }


    /**
     * The caller's inputXML is handed to the document builder together with the order number. The
     * endpoint is resolved before the document is built, and an empty document means nothing is
     * sent and null is returned.
     */
    public static PostMethodReturn getDeleteRequisition(Context context, int requisitionOrderNo, String inputXML) {
        PostMethodReturn result = null;
        try {
            String reqUrl;
            reqUrl = ServiceUrlHelper.DeleteRequisitionOrder;
            String xmlDoc = ServiceCallHelper.getDeleteRequisitionXML(context, requisitionOrderNo, inputXML);
            if (!ValidationHelper.isNullOrEmpty(xmlDoc)) {
                result = WebServiceHelper.postData(context, new URL(reqUrl), xmlDoc, false);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }




    /**
     * Here xmlDoc holds the endpoint URL and inputData holds the request document. The reply is
     * accepted only when its return value converts to a positive int. A return value of "1057"
     * gives 1057, which is greater than 0, so the string "1057" is returned. Any other non-empty
     * value is written to the sync log under PUR_RequisitionOrders with the local order number,
     * and null is returned.
     */
    public static String getWebRequisitionOrderNo(Context context,
                                                  VU_PUR_RequisitionOrder purchaseRequisitionOrder,
                                                  ArrayList<VU_PUR_RequisitionOrderLine> purchaseRequisitionOrderLines) {
        String result = null;
        try {
            String xmlDoc = ServiceUrlHelper.UploadRequisitionOrder;
            String inputData = ServiceCallHelper.getUploadRequisitionOrderXML(context, purchaseRequisitionOrder,
                    purchaseRequisitionOrderLines);
            if (!ValidationHelper.isNullOrEmpty(inputData)) {
                PostMethodReturn pm = WebServiceHelper.postData(context, new URL(xmlDoc), inputData, false);

                if (pm != null && !ValidationHelper.isNullOrEmpty(pm.getReturnValue())) {
                    // The parsed int is used only as a test; the method returns the original
                    // string.
                    int temp = ValueFormatter.convertToInt(pm.getReturnValue());
                    if (temp > 0) result = pm.getReturnValue();
                    else LogHelper.writeSyncLog(inputData, "PUR_RequisitionOrders", purchaseRequisitionOrder.getRequisitionOrderNo(), pm.getMessage());
                }
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

    /**
     * All payment splits (card, voucher, cheque, gateway, bank transfer), the batch and serial
     * numbers, payment modes, cash amounts, debit-note payments and advance payments go to the
     * document builder in the order given. The reply is handled as in getWebRequisitionOrderNo: a
     * return value that parses to a positive int is returned as a string. Otherwise the payload is
     * logged under PUR_PurchaseInvoices with the local invoice number.
     */
    public static String getWebInvoiceNo(Context context, VU_PUR_PurchaseInvoice invPurchaseInvoice,
                                         ArrayList<VU_PUR_PurchaseInvoiceLine> invPurchaseInvoiceLines,
                                         ArrayList<VU_ACC_PaymentLine> af_accPaymentLine,
                                         ArrayList<VU_ACC_PaymentByCard> af_accPaymentByCard,
                                         ArrayList<VU_ACC_PaymentByVoucher> af_accPaymentByVoucher,
                                         ArrayList<VU_ACC_PaymentByCheque> af_accPaymentByCheque,
                                         ArrayList<VU_ACC_PaymentByGateway> af_accPaymentByGateway,
                                         ArrayList<VU_ACC_PaymentByBankTransfer> af_accPaymentByBankTransfer,
                                         ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                         ArrayList<UploadProductSerialNo> inv_productSerialNos, ArrayList<String> paymentModes, ArrayList<BigDecimal> cashList, ArrayList<VU_ACC_PaymentLine> lstDebitNotePayment, ArrayList<VU_ACC_PaymentLine> lstAdvancePaidPayment) {
        String result = null;
        try {
            String xmlDoc = ServiceUrlHelper.UploadPurchaseInvoice;
            String inputData = ServiceCallHelper.getUploadPurchaseInvoiceXML(context, invPurchaseInvoice, invPurchaseInvoiceLines,
                    af_accPaymentLine, af_accPaymentByCard, af_accPaymentByVoucher, af_accPaymentByCheque, af_accPaymentByGateway,
                    af_accPaymentByBankTransfer, inv_productBatchNos, inv_productSerialNos, paymentModes, cashList, lstDebitNotePayment, lstAdvancePaidPayment);

            if (!ValidationHelper.isNullOrEmpty(inputData)) {
                PostMethodReturn pm = WebServiceHelper.postData(context, new URL(xmlDoc), inputData, false);

                if (pm != null && !ValidationHelper.isNullOrEmpty(pm.getReturnValue())) {
                    int temp = ValueFormatter.convertToInt(pm.getReturnValue());
                    if (temp > 0) result = pm.getReturnValue();
                    else LogHelper.writeSyncLog(inputData, "PUR_PurchaseInvoices", invPurchaseInvoice.getPurchaseInvoiceNo(), pm.getMessage());
                }
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return result;
    }

    /**
     * Synchronous Retrofit fetch of one purchase invoice. isStaticTokenService is given the
     * endpoint path, and its result decides how the client is created. A successful reply carries
     * the invoice as a JSON string in its return value, which is parsed into
     * UploadPurchaseInvoice. Null is returned when the body is missing, when the reply is not
     * successful, or when an exception is thrown.
     */
    public static UploadPurchaseInvoice GetPurchaseInvoiceData(Context context, int purchaseInvoiceNo) {
        UploadPurchaseInvoice result = null;
        try {
            String xmlDoc = ServiceCallHelper.getPurchaseInvoiceDataXML(context, purchaseInvoiceNo);

            RequestBody body = RequestBody.create(xmlDoc, okhttp3.MediaType.parse(PARSE_TEXT_PLAIN));

            Call<PostMethodReturn> postWebMode = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/PUR/GetPurchaseInvoiceData/"))
                    .create(APIRepository.class).getPuchaseInvoiceData(body);

            // execute() blocks the calling thread until the reply arrives; I/O errors surface as
            // exceptions and are caught below.
            Response<PostMethodReturn> webResponse = postWebMode.execute();

            // A body that carries a token is never parsed for data, even if it is marked
            // successful; the token branch always takes precedence.
            if (webResponse.body() != null && !ValidationHelper.isNullOrEmpty(webResponse.body().getToken())) {
                // Server issued a new token: store it and retry the request
                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(webResponse.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                // The recursive call starts a fresh request, and its result replaces this call's
                // result. It repeats for as long as replies keep carrying a token.
                result = GetPurchaseInvoiceData(context, purchaseInvoiceNo);
            } else if (webResponse.body() != null && webResponse.body().isSuccess()) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                // Custom Date reader: a string that does not match "yyyy-MM-dd HH:mm:ss" (for
                // example one with a "T" between date and time) is logged and leaves that field
                // null, instead of failing the whole parse.
                gsonBuilder.registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, typeOfT, context12) -> {
                    String date = json.getAsString();
                    // A new formatter is built for each value because SimpleDateFormat instances
                    // are not thread-safe, so none is shared. It uses the device's default locale.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    try {
                        return formatter.parse(date);
                    } catch (ParseException exp) {
                        Log.e("exp", ">>>" + exp.getLocalizedMessage());
                        return null;
                    }
                });

                // Only fields marked @Expose are filled, and JSON keys are matched to field names
                // through ServiceCallHelper's naming strategy. HTML escaping, null serialization
                // and pretty printing affect only Gson output, not this parse.
                Gson gson = gsonBuilder.disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context))
                        .create();

                // For a non-generic class, this TypeToken is equivalent to
                // UploadPurchaseInvoice.class.
                Type collectionType = new TypeToken<UploadPurchaseInvoice>() {
                }.getType();
                // Gson returns null for a null string; malformed JSON throws, and the catch below
                // turns that into a null result.
                result = gson.fromJson(webResponse.body().getReturnValue(), collectionType);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    /**
     * Same request, token-retry and parse flow as GetPurchaseInvoiceData, for a requisition order
     * sent to the GetRequisitionOrderData endpoint.
     */
    public static UploadRequisitionOrder GetRequisitionOrderData(Context context, int requisitionOrderNo) {
        UploadRequisitionOrder result = null;
        try {
            String xmlDoc = ServiceCallHelper.getRequistionOrderDataXML(context, requisitionOrderNo);

            RequestBody body = RequestBody.create(xmlDoc, okhttp3.MediaType.parse(PARSE_TEXT_PLAIN));
            Call<PostMethodReturn> postWebMode = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/PUR/GetRequisitionOrderData/"))
                    .create(APIRepository.class).getRequisitionOrderData(body);

            Response<PostMethodReturn> webResponse = postWebMode.execute();

            if (webResponse.body() != null && !ValidationHelper.isNullOrEmpty(webResponse.body().getToken())) {
                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(webResponse.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                result = GetRequisitionOrderData(context, requisitionOrderNo);
            } else if (webResponse.body() != null && webResponse.body().isSuccess()) {

                // Unlike the invoice fetch, dates are read through setDateFormat, so one badly
                // formatted date makes Gson throw. The whole result is then null rather than only
                // that field.
                Gson gson = new GsonBuilder().disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context))
                        .create();

                // Equivalent to UploadRequisitionOrder.class, because the type is not generic.
                Type collectionType = new TypeToken<UploadRequisitionOrder>() {
                }.getType();
                result = gson.fromJson(webResponse.body().getReturnValue(), collectionType);
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }


    /**
     * The request is built with the sales-transaction download builder, keyed by downNo. The reply
     * is typed as PostData<SAL_EntityDownload>, so the Retrofit converter already delivers the
     * list and no manual Gson step is needed.
     */
    public static ArrayList<SAL_EntityDownload> DownloadPurchaseTransaction(Context context, String downNo) {
        ArrayList<SAL_EntityDownload> result = null;
        try {
            String xmlDoc = ServiceCallHelper.getDownloadSalesTransactionXML(context, downNo);

            RequestBody body = RequestBody.create(xmlDoc, okhttp3.MediaType.parse(PARSE_TEXT_PLAIN));
            Call<PostData<SAL_EntityDownload>> postWebMode = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/PUR/DownloadPurchaseTransactionInformation/"))
                    .create(APIRepository.class).downloadPurchaseTransaction(body);

            Response<PostData<SAL_EntityDownload>> webResponse = postWebMode.execute();

            if (webResponse.body() != null && !ValidationHelper.isNullOrEmpty(webResponse.body().getToken())) {
                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(webResponse.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                // The token is renewed and the download is repeated, and the repeated call's list
                // is returned instead.
                result = DownloadPurchaseTransaction(context, downNo);
            } else if (webResponse.body() != null && webResponse.body().isSuccess()) {
                // The list returned here is whatever the converter produced; it may be null if the
                // reply held none.
                result = webResponse.body().getReturnValue();
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    /**
     * Fetches one store transfer-out by number. The token handling and parsing match
     * GetRequisitionOrderData, including the strict date format, which makes a bad date void the
     * whole result.
     */
    public static StoreTransferOut GetTransferOutData(Context context, int transferOrderNo) {
        StoreTransferOut result = null;
        try {
            String xmlDoc = ServiceCallHelper.getTransferOutJSON(context, transferOrderNo);

            RequestBody body = RequestBody.create(xmlDoc, okhttp3.MediaType.parse(PARSE_TEXT_PLAIN));
            Call<PostMethodReturn> postWebMode = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/PUR/GetTransferOutData/"))
                    .create(APIRepository.class).getTransferOutData(body);

            Response<PostMethodReturn> webResponse = postWebMode.execute();

            if (webResponse.body() != null && !ValidationHelper.isNullOrEmpty(webResponse.body().getToken())) {

                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(webResponse.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                result = GetTransferOutData(context, transferOrderNo);
            } else if (webResponse.body() != null && webResponse.body().isSuccess()) {

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context))
                        .create();

                // Equivalent to StoreTransferOut.class. The type here is the payload class, not
                // this method of the same name.
                Type collectionType = new TypeToken<StoreTransferOut>() {
                }.getType();
                result = gson.fromJson(webResponse.body().getReturnValue(), collectionType);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    /**
     * Fetches a goods received note by number from the GetPurchaseGRNDetails path. The flow
     * matches the transfer-out fetch, and it returns null on any failure.
     */
    public static UploadGRNData GetGRNData(Context context, int grnNo) {
        UploadGRNData result = null;
        try {
            String xmlDoc = ServiceCallHelper.getGRNDataXML(context, grnNo);

            RequestBody body = RequestBody.create(xmlDoc, okhttp3.MediaType.parse(PARSE_TEXT_PLAIN));
            Call<PostMethodReturn> postWebMode = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/PUR/GetPurchaseGRNDetails/"))
                    .create(APIRepository.class).getGRNData(body);

            Response<PostMethodReturn> webResponse = postWebMode.execute();

            if (webResponse.body() != null && !ValidationHelper.isNullOrEmpty(webResponse.body().getToken())) {

                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(webResponse.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                result = GetGRNData(context, grnNo);
            } else if (webResponse.body() != null && webResponse.body().isSuccess()) {

                Gson gson = new GsonBuilder().disableHtmlEscaping()
                        .serializeNulls()
                        .setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context))
                        .create();

                // Equivalent to UploadGRNData.class for this non-generic payload.
                Type collectionType = new TypeToken<UploadGRNData>() {
                }.getType();
                result = gson.fromJson(webResponse.body().getReturnValue(), collectionType);
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return result;
    }

    /**
     * Asynchronous upload of a transfer-out with its lines, batch numbers and serial numbers.
     * enqueue returns at once, and the outcome reaches the listener later. The listener gets the
     * server's transfer number when it parses to a positive int, and 0 on a network failure, a
     * rejected reply or an exception while building the request.
     */
    public static void StoreTransferOut(Context context, final VU_PUR_TransferOut invTransferOut,
                                        final ArrayList<VU_PUR_TransferOutLine> invTransferOutLines,
                                        final AsyncTaskCompleteListener<Integer> listener,
                                        final ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                        final ArrayList<UploadProductSerialNo> inv_productSerialNos) {

        try {

            String inputParam = ServiceCallHelper.getStoreTransferOutJSON(context, invTransferOut,
                    invTransferOutLines, inv_productBatchNos, inv_productSerialNos);

            RequestBody body = RequestBody.create(inputParam, okhttp3.MediaType.parse(PARSE_TEXT_PLAIN));

            Call<PostMethodReturn> uploadCall = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/PUR/StoreTransferOut/"))
                    .create(APIRepository.class).storeTransferOut(body);

            // The anonymous callback captures inputParam and the final arguments, so a retry or a
            // sync-log entry can reuse them after this method has returned.
            uploadCall.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

                    // Retrofit's body() is null for non-2xx replies; in that case neither branch
                    // below runs and the listener is not called from here.
                    if (response.body() != null) {
                        if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                            // The retry rebuilds the request from the same inputs and passes the
                            // same listener, so the listener is called by the retried upload, not
                            // by this one.
                            StoreTransferOut(context, invTransferOut, invTransferOutLines, listener, inv_productBatchNos, inv_productSerialNos);
                        } else {
                            // transferNo stays 0 unless the reply is successful. A successful
                            // reply with "88" passes 88 to the listener; a successful "0", or an
                            // unsuccessful reply, logs the payload and passes 0.
                            int transferNo = 0;
                            if (response.body().isSuccess()) {
                                transferNo = ValueFormatter.convertToInt(response.body().getReturnValue());
                            }
                            if (transferNo <= 0) {
                                // response.message() is the HTTP status message, not the message
                                // inside the reply body.
                                LogHelper.writeSyncLog(inputParam, "PUR_TransferOuts", invTransferOut.getTransferOrderNo(), response.message());
                            }
                            listener.onTaskComplete(transferNo);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    // Transport failures report 0 without a sync-log entry, unlike rejected
                    // replies.
                    listener.onTaskComplete(0);
                }
            });

        } catch (Exception exception) {
            // This runs on the caller's thread, before any request is queued, when building the
            // body or the client throws.
            listener.onTaskComplete(0);
            LogHelper.writeLog(exception, null);
        }

    }

    /**
     * Uploads a goods received note with its lines, batch numbers and serial numbers, using the
     * same asynchronous flow and listener rules as StoreTransferOut, but to the StoreGRN path.
     */
    public static void UploadGRN(Context context, final VU_PUR_PurchaseGoodsReceived PurchaseGoodsReceived,
                                 final ArrayList<VU_PUR_PurchaseGoodsReceivedLines> listInvGoodsReceivedLines,
                                 final AsyncTaskCompleteListener<Integer> listener,
                                 final ArrayList<UploadProductBatchNo> inv_productBatchNos,
                                 final ArrayList<UploadProductSerialNo> inv_productSerialNos) {
        try {
            String inputParam = ServiceCallHelper.getGRNJSON(context, PurchaseGoodsReceived,
                    listInvGoodsReceivedLines, inv_productBatchNos, inv_productSerialNos);
            RequestBody body = RequestBody.create(inputParam, okhttp3.MediaType.parse(PARSE_TEXT_PLAIN));
            Call<PostMethodReturn> uploadCall = RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/PUR/StoreGRN/"))
                    .create(APIRepository.class).uploadGRN(body);
            uploadCall.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                    // As in StoreTransferOut, a null body (a non-2xx reply) leaves the listener
                    // uncalled.
                    if (response.body() != null) {
                        if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                            // The token is renewed and the whole GRN upload is resent; the resent
                            // call later notifies the same listener.
                            UploadGRN(context, PurchaseGoodsReceived, listInvGoodsReceivedLines, listener, inv_productBatchNos, inv_productSerialNos);
                        } else {
                            // grnNo is positive only for a successful reply whose return value
                            // parses above 0. Anything else is logged under
                            // PUR_PurchaseGoodsReceived with the local GRN, and 0 is passed on.
                            int grnNo = 0;
                            if (response.body().isSuccess()) {
                                grnNo = ValueFormatter.convertToInt(response.body().getReturnValue());
                            }
                            if (grnNo <= 0) {
                                LogHelper.writeSyncLog(inputParam, "PUR_PurchaseGoodsReceived", PurchaseGoodsReceived.getGRN(), response.message());
                            }
                            listener.onTaskComplete(grnNo);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    // A network-level failure reports 0 and writes no sync-log entry.
                    listener.onTaskComplete(0);
                }
            });

        } catch (Exception exception) {
            // The listener is told 0 first, and the exception from building the request is logged
            // after that.
            listener.onTaskComplete(0);
            LogHelper.writeLog(exception, null);
        }
    }


}
