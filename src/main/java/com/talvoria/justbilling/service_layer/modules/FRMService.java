/*
 * Sends the app's accounting records to a back-office web service and reads some of them back:
 * credit notes, advances received and paid, operating expenses, and payments against customer or
 * supplier dues. Each sending method builds its request text with a ServiceCallHelper builder,
 * takes its endpoint from ServiceUrlHelper and posts it through WebServiceHelper.postData. The
 * three Get...Data readers instead use a Retrofit client and APIRepository, and handle a token
 * refresh before parsing. Results come in three shapes: uploads return the server's number as an
 * int (0 when none), payment and delete calls return a MethodReturn that succeeds only on the
 * exact reply "true", and readers return a parsed payload or null. Every method is static and
 * catches any Exception, logging it and returning its default, so callers never receive an
 * exception and must check the result instead.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.orm.ACC_AdvancePaid;
import com.talvoria.justbilling.orm.ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.ACC_CreditNote;
import com.talvoria.justbilling.orm.ACC_DebitNote;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.VU_ACC_CreditNote;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.payloads.UploadAdvancePaid;
import com.talvoria.justbilling.service_layer.payloads.UploadAdvanceReceived;
import com.talvoria.justbilling.service_layer.payloads.UploadOperatingExpenses;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds no instance state, so every call stands alone; the only shared pieces are the media-type
 * constant and the token stored through BL_APP_Management.
 */
public class FRMService {

    /**
     * Media type of the plain-text request bodies built by the three Get...Data readers; the
     * postData-based methods do not use it.
     */
    private static final String PARSE_TEXT_PLAIN = "text/plain";

    /**
     * Returns the number the server assigned to the credit note, or 0. A reply counts only when it
     * is non-null, has a non-empty return value and is marked successful; e.g. return value "482"
     * with isSuccess gives 482, while a null reply or an empty return value gives 0 and writes
     * nothing to the sync log.
     */
    public static int UploadCreditNote(Context context, VU_ACC_CreditNote creditNote) {
        int webNo = 0;

        try {
            // If building the request or creating the URL throws, control jumps to the catch, so
            // the method returns 0 and writes no sync log entry.
            String uploadCreditNote = ServiceCallHelper.getUploadCreditNoteXML(context, creditNote);
            String serviceUrl = ServiceUrlHelper.UploadCreditNote;
            PostMethodReturn mr = WebServiceHelper.postData(context, new URL(serviceUrl), uploadCreditNote, false);

            if (mr != null) {
                if (!ValidationHelper.isNullOrEmpty(mr.getReturnValue())) {
                    if (mr.isSuccess()) {
                        webNo = ValueFormatter.convertToInt(mr.getReturnValue());
                        // A successful reply whose number converts to 0 or below still counts as a
                        // failed upload. The request text is logged under the table name and
                        // credit note number; unlike the other upload methods, an empty string
                        // stands in for the server message.
                        if (webNo <= 0) {
                            LogHelper.writeSyncLog(uploadCreditNote, "ACC_CreditNotes", creditNote.getCreditNoteNo(), "");
                        }
                    } else {
                        // A non-empty reply not marked successful is logged the same way, and
                        // webNo stays 0.
                        LogHelper.writeSyncLog(uploadCreditNote, "ACC_CreditNotes", creditNote.getCreditNoteNo(), "");
                    }
                }
            }

        } catch (Exception ex) {
            // Covers malformed URLs, request-building errors and network failures alike; the
            // caller only sees the 0 return.
            LogHelper.writeLog(ex, null);
        }

        return webNo;
    }

    /**
     * Asks the FRM download endpoint for the data set named by serviceMethod and lets
     * WebServiceHelper map the reply into a list of clsType. isDemoData goes into the request
     * text. The method returns null when an exception is caught, so callers must handle null as
     * well as whatever list postData itself returns.
     */
    public static <T> ArrayList<T> DownloadFRMInformation(Context context, String serviceMethod, boolean isDemoData, Class<T> clsType) {
        ArrayList<T> objArr = null;

        try {
            String serviceUrl = ServiceUrlHelper.DownloadFRMInformation;
            String data = ServiceCallHelper.getDownloadCloudDataXML(context, serviceMethod, isDemoData);
            // serviceMethod is used twice: once inside the request body and once passed to
            // postData alongside the target class.
            objArr = WebServiceHelper.postData(context, new URL(serviceUrl), clsType, data, serviceMethod);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return objArr;
    }

    /**
     * Deletes an operating expense by voucher number and sends the reason with it. Success is set
     * only when the return value equals "true". Any other non-empty value copies the server
     * message into the result. A null reply, an empty return value or a caught exception leave the
     * MethodReturn as it was constructed.
     */
    public static MethodReturn DeleteOperatingExpense(Context context, int expenseVoucherNo, String deleteReason) {
        MethodReturn mr = new MethodReturn();

        try {
            String deleteExpense = ServiceCallHelper.getDeleteExpenseXML(context, expenseVoucherNo, deleteReason);
            String serviceUrl = ServiceUrlHelper.DeleteOperatingExpense;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), deleteExpense, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    // The comparison is an exact, case-sensitive string match, so "True" or "
                    // true" take the failure branch and only carry the message.
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Uploads an advance received together with its payment lines and the per-mode detail lists,
     * all put into one request by getAdvanceReceivedXML; paymentModes and paymentAmounts are
     * forwarded as given. Returns the server number or 0 under the same rules as UploadCreditNote.
     */
    public static int UploadAdvanceReceived(Context context, VU_ACC_AdvanceReceived acc_advanceReceived, ArrayList<VU_ACC_PaymentLine> paymentLines, ArrayList<VU_ACC_PaymentByCard> paymentByCardList,
                                            ArrayList<VU_ACC_PaymentByVoucher> paymentByVoucherList, ArrayList<VU_ACC_PaymentByCheque> paymentByChequeList, ArrayList<VU_ACC_PaymentByGateway> paymentByGatewayList,
                                            ArrayList<VU_ACC_PaymentByBankTransfer> paymentByBankTransferList, ArrayList<String> paymentModes, ArrayList<BigDecimal> paymentAmounts) {

        int webNo = 0;

        try {
            String uploadAdvanceReceived = ServiceCallHelper.getAdvanceReceivedXML(context, acc_advanceReceived, paymentLines, paymentByCardList,
                    paymentByVoucherList, paymentByChequeList, paymentByGatewayList, paymentByBankTransferList, paymentModes, paymentAmounts);
            String serviceUrl = ServiceUrlHelper.UploadAdvanceReceived;
            PostMethodReturn pmr = WebServiceHelper.postData(context, new URL(serviceUrl), uploadAdvanceReceived, false);
            if (pmr != null) {
                if (!ValidationHelper.isNullOrEmpty(pmr.getReturnValue())) {
                    if (pmr.isSuccess()) {
                        webNo = ValueFormatter.convertToInt(pmr.getReturnValue());
                        // Here the sync log key is the advance's id turned into text, and the
                        // server message is passed along so the log records why the upload failed.
                        if (webNo <= 0)
                            LogHelper.writeSyncLog(uploadAdvanceReceived, "ACC_AdvanceReceived", String.valueOf(acc_advanceReceived.getAdvanceReceivedID()), pmr.getMessage());
                    } else
                        LogHelper.writeSyncLog(uploadAdvanceReceived, "ACC_AdvanceReceived", String.valueOf(acc_advanceReceived.getAdvanceReceivedID()), pmr.getMessage());
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return webNo;
    }

    /**
     * Works like UploadAdvanceReceived but for an advance paid: its own request builder, endpoint
     * and "ACC_AdvancePaid" log table, with the same 0-on-failure result.
     */
    public static int UploadAdvancePaid(Context context, VU_ACC_AdvancePaid acc_advancePaid, ArrayList<VU_ACC_PaymentLine> paymentLines, ArrayList<VU_ACC_PaymentByCard> paymentByCardList,
                                            ArrayList<VU_ACC_PaymentByVoucher> paymentByVoucherList, ArrayList<VU_ACC_PaymentByCheque> paymentByChequeList, ArrayList<VU_ACC_PaymentByGateway> paymentByGatewayList,
                                            ArrayList<VU_ACC_PaymentByBankTransfer> paymentByBankTransferList, ArrayList<String> paymentModes, ArrayList<BigDecimal> paymentAmounts) {

        int webNo = 0;

        try {
            String uploadAdvancePaid = ServiceCallHelper.getAdvancePaidXML(context, acc_advancePaid, paymentLines, paymentByCardList,
                    paymentByVoucherList, paymentByChequeList, paymentByGatewayList, paymentByBankTransferList, paymentModes, paymentAmounts);
            String serviceUrl = ServiceUrlHelper.UploadAdvancePaid;
            PostMethodReturn pmr = WebServiceHelper.postData(context, new URL(serviceUrl), uploadAdvancePaid, false);
            if (pmr != null) {
                if (!ValidationHelper.isNullOrEmpty(pmr.getReturnValue())) {
                    if (pmr.isSuccess()) {
                        webNo = ValueFormatter.convertToInt(pmr.getReturnValue());
                        // A number of 0 or below from a successful reply is logged with the
                        // advance paid id and server message, and 0 is returned.
                        if (webNo <= 0)
                            LogHelper.writeSyncLog(uploadAdvancePaid, "ACC_AdvancePaid", String.valueOf(acc_advancePaid.getAdvancePaidID()), pmr.getMessage());
                    } else
                        LogHelper.writeSyncLog(uploadAdvancePaid, "ACC_AdvancePaid", String.valueOf(acc_advancePaid.getAdvancePaidID()), pmr.getMessage());
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return webNo;
    }

    /**
     * Uploads an operating expense with its payment lines, per-mode details, and an image file
     * name and image string, all in one request. Returns the server number or 0 under the same
     * rules as the other uploads, with failures logged under the expense voucher number.
     */
    public static int UploadExpense(Context context, VU_ACC_OperatingExpense acc_operatingExpense, ArrayList<VU_ACC_PaymentLine> paymentLines,
                                    ArrayList<VU_ACC_PaymentByCard> paymentByCardList, ArrayList<VU_ACC_PaymentByVoucher> paymentByVoucherList, ArrayList<VU_ACC_PaymentByCheque> paymentByChequeList,
                                    ArrayList<VU_ACC_PaymentByGateway> paymentByGatewayList, ArrayList<VU_ACC_PaymentByBankTransfer> paymentByBankTransferList, ArrayList<String> paymentModes,
                                    ArrayList<BigDecimal> paymentAmounts, String imageFileName, String imageString) {
        int webNo = 0;

        try {
            // The image string is part of the request text. The request grows with the image, and
            // on a failed upload the whole text, image included, is passed to the sync log.
            String uploadOperatingExpense = ServiceCallHelper.getOperatingExpenseXML(context, acc_operatingExpense, paymentLines,
                    paymentByCardList, paymentByVoucherList, paymentByChequeList, paymentByGatewayList, paymentByBankTransferList, paymentModes, paymentAmounts,
                    imageFileName, imageString);
            String serviceUrl = ServiceUrlHelper.UploadExpense;
            PostMethodReturn pmr = WebServiceHelper.postData(context, new URL(serviceUrl), uploadOperatingExpense, false);
            if (pmr != null) {
                if (!ValidationHelper.isNullOrEmpty(pmr.getReturnValue())) {
                    if (pmr.isSuccess()) {
                        webNo = ValueFormatter.convertToInt(pmr.getReturnValue());
                        if (webNo <= 0)
                            LogHelper.writeSyncLog(uploadOperatingExpense, "ACC_OperatingExpenses", String.valueOf(acc_operatingExpense.getExpenseVoucherNo()), pmr.getMessage());
                    } else
                        LogHelper.writeSyncLog(uploadOperatingExpense, "ACC_OperatingExpenses", String.valueOf(acc_operatingExpense.getExpenseVoucherNo()), pmr.getMessage());
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return webNo;
    }

    /**
     * Records a card payment against a customer's dues. The result follows the same rule as
     * DeleteOperatingExpense: success only on the exact return value "true", the server message on
     * any other non-empty value, and the untouched MethodReturn otherwise.
     */
    public static MethodReturn CustomerDuePaymentByCard(Context context, ACC_PaymentByCard paymentByCard, int customerID) {
        MethodReturn mr = new MethodReturn();

        try {
            String paymentByCardXML = ServiceCallHelper.getCustomerPaymentByCardXML(context, paymentByCard, customerID);
            String serviceUrl = ServiceUrlHelper.CustomerDuePaymentByCard;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), paymentByCardXML, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    // Any non-empty reply other than "true" is reported through the message only;
                    // isSuccess is not set here.
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Records a cheque payment against a customer's dues, with the same "true"-only success rule
     * and message handling.
     */
    public static MethodReturn CustomerDuePaymentByCheque(Context context, ACC_PaymentByCheque paymentByCheque, int customerID) {
        MethodReturn mr = new MethodReturn();

        try {
            String paymentByChequeXML = ServiceCallHelper.getCustomerPaymentByChequeXML(context, paymentByCheque, customerID);
            String serviceUrl = ServiceUrlHelper.CustomerDuePaymentByCheque;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), paymentByChequeXML, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Applies a credit note record to a customer's dues. The request is built from the credit note
     * and the customer id and posted to the credit-note payment endpoint.
     */
    public static MethodReturn CustomerDuePaymentByCreditNote(Context context, ACC_CreditNote acc_creditNote, int customerID) {
        MethodReturn mr = new MethodReturn();

        try {
            String creditNote = ServiceCallHelper.getCustomerPaymentByCreditNoteXML(context, acc_creditNote, customerID);
            String serviceUrl = ServiceUrlHelper.CustomerDuePaymentByCreditNote;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), creditNote, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Applies an advance received record to a customer's dues. It uses the builder overload that
     * takes the record itself, unlike CustomerDueSettlementByAdvanceReceived.
     */
    public static MethodReturn CustomerDuePaymentByAdvanceReceived(Context context, ACC_AdvanceReceived acc_advanceReceived, int customerID) {
        MethodReturn mr = new MethodReturn();

        try {
            String advanceReceived = ServiceCallHelper.getCustomerPaymentByAdvanceReceivedXML(context, acc_advanceReceived, customerID);
            String serviceUrl = ServiceUrlHelper.CustomerDuePaymentByAdvanceReceived;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), advanceReceived, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Settles a customer's dues with a cash amount. Only the amount and customer id go into the
     * request; the result follows the shared "true"-only rule.
     */
    public static MethodReturn CustomerDuePaymentByCash(Context context, BigDecimal cashAmount, int customerID) {
        MethodReturn mr = new MethodReturn();

        try {
            String cash = ServiceCallHelper.getCustomerPaymentByCashXML(context, cashAmount, customerID);
            String serviceUrl = ServiceUrlHelper.CustomerDuePaymentByCash;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), cash, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Settles customer dues from an existing advance, identified by advId, for the given amount.
     * It uses the amount-and-id overload of getCustomerPaymentByAdvanceReceivedXML and posts to
     * the sales-invoice advance endpoint, not to CustomerDuePaymentByAdvanceReceived.
     */
    public static MethodReturn CustomerDueSettlementByAdvanceReceived(Context context, BigDecimal cashAmount, int customerID, int advId) {
        MethodReturn mr = new MethodReturn();

        try {
            String advanceReceived = ServiceCallHelper.getCustomerPaymentByAdvanceReceivedXML(context, cashAmount, customerID, advId);
            String serviceUrl = ServiceUrlHelper.PaymentByAdvanceReceived4SalesInvoices;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), advanceReceived, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Supplier counterpart of the customer settlement above. It takes an amount and an advance id,
     * builds the request with getSupplierPaymentByAdvancePaidXML and posts to the purchase-invoice
     * advance endpoint.
     */
    public static MethodReturn SupplierDueSettlementByAdvancePaid(Context context, BigDecimal cashAmount, int supplierID, int advId) {
        MethodReturn mr = new MethodReturn();

        try {
            String advancePaid = ServiceCallHelper.getSupplierPaymentByAdvancePaidXML(context, cashAmount, supplierID, advId);
            String serviceUrl = ServiceUrlHelper.PaymentByAdvancePaid4PurchaseInvoices;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), advancePaid, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Records a wallet payment against a customer's sales invoices. The gateway payment record and
     * customer id are turned into the request by getCustomerPaymentByWallet.
     */
    public static MethodReturn PaymentByWallet4SalesInvoices(Context context, ACC_PaymentByGateway paymentByGateway, int customerID) {
        MethodReturn mr = new MethodReturn();

        try {
            String paymentByWallet = ServiceCallHelper.getCustomerPaymentByWallet(context, paymentByGateway, customerID);
            String serviceUrl = ServiceUrlHelper.PaymentByWallet4SalesInvoices;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), paymentByWallet, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }

    /**
     * Reads one operating expense back by its web number through Retrofit and returns the parsed
     * payload. It returns null when the body is missing, the reply is not successful, parsing
     * fails or any exception is caught.
     */
    public static UploadOperatingExpenses GetOperatingExpenseData(Context context, int operatingExpenseWebNo) {
        UploadOperatingExpenses uploadOperatingExpenses = null;
        try {
            RequestBody paramData = RequestBody.create(ServiceCallHelper.getOperatingExpenseDataXML(context, operatingExpenseWebNo),
                    MediaType.parse(PARSE_TEXT_PLAIN));
            Retrofit retrofit =
                    RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/FRM/GetOperatingExpenseData/"));
            APIRepository apiRepository = retrofit.create(APIRepository.class);
            Call<PostMethodReturn> res = apiRepository.getOperatingExpenseData(paramData);
            // execute runs synchronously and blocks the calling thread until a reply or failure;
            // network errors land in the catch and give null.
            Response<PostMethodReturn> response = res.execute();
            // The token check comes before the success check, so a body carrying a token is never
            // parsed here. The token is decrypted with the static token before saving.
            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                // A new token was issued: store it and repeat the call
                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                // The nested call builds a fresh client and request. Its result, possibly null,
                // becomes this call's result, and the nesting goes on for as long as replies keep
                // carrying a token.
                uploadOperatingExpenses = GetOperatingExpenseData(context, operatingExpenseWebNo);
            } else if (response.body() != null && response.body().isSuccess()) {
                // Only fields marked with Expose are read, dates must match the given pattern, and
                // field names are mapped by the strategy from ServiceCallHelper. HTML escaping,
                // null serialization and pretty printing affect only writing JSON, not this
                // fromJson.
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context)).create();
                Type type = new TypeToken<UploadOperatingExpenses>() {
                }.getType();
                // The return value holds the payload as JSON text; Gson gives null for a null or
                // empty string, which the method then returns.
                uploadOperatingExpenses = gson.fromJson(response.body().getReturnValue(), type);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return uploadOperatingExpenses;
    }

    /**
     * Reads an advance received back by its web number. It follows the same token-then-success
     * flow as GetOperatingExpenseData, with its own endpoint path, request builder and payload
     * type.
     */
    public static UploadAdvanceReceived GetAdvanceReceivedData(Context context, int advanceReceivedWebNo) {
        UploadAdvanceReceived uploadAdvanceReceived = null;
        try {
            RequestBody paramData = RequestBody.create(ServiceCallHelper.getAdvanceReceivedDataXML(context, advanceReceivedWebNo),
                    MediaType.parse(PARSE_TEXT_PLAIN));
            Retrofit retrofit =
                    RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/FRM/GetAdvanceReceivedData/"));
            APIRepository apiRepository = retrofit.create(APIRepository.class);
            Call<PostMethodReturn> res = apiRepository.getAdvanceReceivedData(paramData);
            Response<PostMethodReturn> response = res.execute();
            // Same ordering as in GetOperatingExpenseData: a token in the reply means save and
            // repeat, never parse.
            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                // A new token was issued: store it and repeat the call
                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                uploadAdvanceReceived = GetAdvanceReceivedData(context, advanceReceivedWebNo);
            } else if (response.body() != null && response.body().isSuccess()) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context)).create();
                Type type = new TypeToken<UploadAdvanceReceived>() {
                }.getType();
                uploadAdvanceReceived = gson.fromJson(response.body().getReturnValue(), type);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return uploadAdvanceReceived;
    }

    /**
     * Reads an advance paid back by its web number, with the same Retrofit flow, token handling
     * and null-on-failure result as the other two readers.
     */
    public static UploadAdvancePaid GetAdvancePaidData(Context context, int advancePaidWebNo) {
        UploadAdvancePaid uploadAdvancePaid = null;
        try {
            RequestBody paramData = RequestBody.create(ServiceCallHelper.getAdvancePaidDataXML(context, advancePaidWebNo),
                    MediaType.parse(PARSE_TEXT_PLAIN));
            Retrofit retrofit =
                    RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/FRM/GetAdvancePaidData/"));
            APIRepository apiRepository = retrofit.create(APIRepository.class);
            Call<PostMethodReturn> res = apiRepository.getAdvancePaidData(paramData);
            Response<PostMethodReturn> response = res.execute();
            // Checked before isSuccess, so a reply carrying a token is never parsed.
            if (response.body() != null && !ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                // A new token was issued: store it and repeat the call
                BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context, null)), null);
                uploadAdvancePaid = GetAdvancePaidData(context, advancePaidWebNo);
            } else if (response.body() != null && response.body().isSuccess()) {
                Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss").excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context)).create();
                Type type = new TypeToken<UploadAdvancePaid>() {
                }.getType();
                uploadAdvancePaid = gson.fromJson(response.body().getReturnValue(), type);
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return uploadAdvancePaid;
    }
    
    /**
     * Settles a supplier's dues with a cash amount. It is the supplier counterpart of
     * CustomerDuePaymentByCash, with the same "true"-only success rule.
     */
    public static MethodReturn supplierDuePaymentByCash(Context context, BigDecimal cashAmount, int SupplierID) {
        MethodReturn mr = new MethodReturn();

        try {
            String cash = ServiceCallHelper.getSupplierPaymentByCashXML(context, cashAmount, SupplierID);
            String serviceUrl = ServiceUrlHelper.SupplierDuePaymentByCash;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), cash, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }
    
    /**
     * Records a card payment against a supplier's dues, using the supplier card builder and
     * endpoint.
     */
    public static MethodReturn supplierDuePaymentByCard(Context context, ACC_PaymentByCard paymentByCard, int supplierID) {
        MethodReturn mr = new MethodReturn();

        try {
            String paymentByCardXML = ServiceCallHelper.getSupplierPaymentByCardXML(context, paymentByCard, supplierID);
            String serviceUrl = ServiceUrlHelper.SupplierDuePaymentByCard;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), paymentByCardXML, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }
    
    /**
     * Records a cheque payment against a supplier's dues, using the supplier cheque builder and
     * endpoint.
     */
    public static MethodReturn supplierDuePaymentByCheque(Context context, ACC_PaymentByCheque paymentByCheque, int supplierID) {
        MethodReturn mr = new MethodReturn();

        try {
            String paymentByChequeXML = ServiceCallHelper.getSupplierPaymentByChequeXML(context, paymentByCheque, supplierID);
            String serviceUrl = ServiceUrlHelper.SupplierDuePaymentByCheque;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), paymentByChequeXML, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }
    
    
    /**
     * Applies an advance paid record to a supplier's dues. The request text comes from
     * getSupplierPaymentByAdvanceReceivedXML, given the advance paid record and supplier id, and
     * is posted to the supplier advance-paid endpoint.
     */
    public static MethodReturn supplierDuePaymentByAdvancePaid(Context context, ACC_AdvancePaid advancePaid, int supplierId) {
        MethodReturn mr = new MethodReturn();

        try {
            String advancePaidXML = ServiceCallHelper.getSupplierPaymentByAdvanceReceivedXML(context, advancePaid, supplierId);
            String serviceUrl = ServiceUrlHelper.SupplierDuePaymentByAdvancePaid;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), advancePaidXML, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }
    
    /**
     * Records a bank transfer against a supplier's dues. The customerID argument is passed as the
     * party id to getSupplierPaymentByBankXML, and the request goes to the supplier bank endpoint.
     */
    public static MethodReturn supplierDuePaymentByBankTransfer(Context context, ACC_PaymentByBankTransfer bankTransfer, int customerID) {
        MethodReturn mr = new MethodReturn();

        try {
            String paymentByBank = ServiceCallHelper.getSupplierPaymentByBankXML(context, bankTransfer, customerID);
            String serviceUrl = ServiceUrlHelper.SupplierDuePaymentByBank;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), paymentByBank, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }
    
    /**
     * Applies a debit note to a supplier's dues, with the same "true"-only success rule. Like
     * every method here, it catches any Exception and hands the caller the unchanged MethodReturn.
     */
    public static MethodReturn supplierDuePaymentByDebitNote(Context context, ACC_DebitNote debitNote, int supplierID) {
        MethodReturn mr = new MethodReturn();

        try {
            String debitNoteXML = ServiceCallHelper.getSupplierPaymentByDebitNoteXML(context, debitNote, supplierID);
            String serviceUrl = ServiceUrlHelper.SupplierDuePaymentByDebitNote;
            PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(serviceUrl), debitNoteXML, false);

            if (postMethodReturn != null) {
                if (!ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        mr.setIsSuccess(true);
                    } else mr.setMessage(postMethodReturn.getMessage());
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }

        return mr;
    }
    
}
