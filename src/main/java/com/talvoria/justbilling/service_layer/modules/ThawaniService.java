/*
 * Wraps five asynchronous calls made through the client from RetrofitClient.createThawaniClient():
 * sending a Wayyak invoice, one transaction enquiry, two forms of transaction history and a QR
 * transaction history. Each method builds a JSON request body with a ServiceCallHelper builder,
 * adds a bearer value made of the BEARER prefix and the API key read from the application context,
 * and enqueues the call. Every outcome reaches the caller through the one listener: the parsed
 * body on success, and null for an empty body, a network failure or an exception thrown while
 * building or enqueuing. No state is kept in the class between calls.
 */
package com.talvoria.justbilling.service_layer.modules;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.payloads.ThawaniResponse;
import com.talvoria.justbilling.service_layer.responses.ThawaniQRTransactionResponse;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;

import java.math.BigDecimal;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThawaniService {

    /**
     * Media type given to every request body here, so the server reads the builders' strings as
     * JSON.
     */
    private static final String PARSE_APPLICATION_JSON = "application/json";
    /**
     * Prefix joined to the API key for the authorization value; the trailing space separates the
     * scheme from the key, so a key "k1" becomes "Bearer k1".
     */
    private static final String BEARER = "Bearer ";

    /**
     * Sends the invoice and hands the decoded ThawaniResponse, or null, to the listener; the
     * method returns before the reply arrives, so callers must act on the result only inside the
     * listener.
     */
    public static void sendWayyak(final BigDecimal amount, String id_type, String thawani_user_id, String merchant_reference,
                                  final AsyncTaskCompleteListener<ThawaniResponse> onGetWayyakResponse) {

        try {
            // The amount, id type, user id and merchant reference go into the JSON builder
            // unchanged; any validation of them happens there or on the server.
            RequestBody rb = RequestBody.create(ServiceCallHelper.getSendThawaniWayyakJson(amount, id_type,
                                                thawani_user_id, merchant_reference),MediaType.parse(PARSE_APPLICATION_JSON));
            RetrofitClient.createThawaniClient().create(APIRepository.class).sendThawaniWayyakInvoice(BEARER +
                    JustBillingApplication.getJbContext().getThawaniAPIKey(),rb).enqueue(new Callback<ThawaniResponse>() {
                        @Override
                        public void onResponse(Call<ThawaniResponse> call, Response<ThawaniResponse> response) {
                            // Retrofit leaves the body null for a non-2xx status or an undecodable
                            // reply, so all of those reach the listener as a plain null.
                            if(response.body()!=null){
                                ThawaniResponse tWayyakResponse = response.body();
                                onGetWayyakResponse.onTaskComplete(tWayyakResponse);
                            }else{
                                onGetWayyakResponse.onTaskComplete(null);
                            }
                        }
                        @Override
                        public void onFailure(Call<ThawaniResponse> call, Throwable t) {
                            // Only the failure message is logged; the exception argument is passed
                            // as null.
                            LogHelper.writeLog(null,t.getMessage());
                            onGetWayyakResponse.onTaskComplete(null);
                        }
                    });
        }catch (Exception ex){
            // Reached when building the body, reading the API key or enqueuing throws; here the
            // listener runs synchronously, before this method returns.
            LogHelper.writeLog(ex,null);
            onGetWayyakResponse.onTaskComplete(null);
        }
    }
    /**
     * Looks up one transaction by request id; the builder's second argument is fixed to true, and
     * the result comes back through the listener as with sendWayyak.
     */
    public static void getThawaniTransactionEnquiry(String request_id, final AsyncTaskCompleteListener<ThawaniResponse> onGetWayyakEnquiry){

        try {
            RequestBody rb = RequestBody.create(ServiceCallHelper.getThawaniTransactionEnquiryRequestJson(request_id,true),MediaType.parse(PARSE_APPLICATION_JSON));
            RetrofitClient.createThawaniClient().create(APIRepository.class).getThawaniTransactionEnquiry(BEARER +
                    JustBillingApplication.getJbContext().getThawaniAPIKey(),rb).enqueue(new Callback<ThawaniResponse>() {
                @Override
                public void onResponse(Call<ThawaniResponse> call, Response<ThawaniResponse> response) {
                    if(response.body()!=null){
                        onGetWayyakEnquiry.onTaskComplete(response.body());
                    }else{
                        onGetWayyakEnquiry.onTaskComplete(null);
                    }
                }
                @Override
                public void onFailure(Call<ThawaniResponse> call, Throwable t) {
                    // A transport failure is reported as null and nothing is logged, so listeners
                    // cannot tell it apart from an empty reply.
                    onGetWayyakEnquiry.onTaskComplete(null);
                }
            });
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
            onGetWayyakEnquiry.onTaskComplete(null);
        }
    }
    /**
     * History filtered by request id; the server's reply is expected as a JSON array decoded into
     * a list, and null stands for every kind of failure.
     */
    public static void getThawaniTransactionHistory(String request_id,final AsyncTaskCompleteListener<ArrayList<ThawaniResponse>> onGetWayyakHistory){

        try {
            RequestBody rb = RequestBody.create(ServiceCallHelper.getThawaniTransactionHistoryRequestJson(request_id),MediaType.parse(PARSE_APPLICATION_JSON));
            RetrofitClient.createThawaniClient().create(APIRepository.class).getThawaniTransactionHistory(BEARER +
                    JustBillingApplication.getJbContext().getThawaniAPIKey(),rb).enqueue(new Callback<ArrayList<ThawaniResponse>>() {
                @Override
                public void onResponse(Call<ArrayList<ThawaniResponse>> call, Response<ArrayList<ThawaniResponse>> response) {
                    if(response.body()!=null){
                        onGetWayyakHistory.onTaskComplete(response.body());
                    }else{
                        onGetWayyakHistory.onTaskComplete(null);
                    }
                }
                @Override
                public void onFailure(Call<ArrayList<ThawaniResponse>> call, Throwable t) {
                    onGetWayyakHistory.onTaskComplete(null);
                }
            });
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
            onGetWayyakHistory.onTaskComplete(null);
        }
    }
    /**
     * Overload that hits the same history endpoint but builds its JSON from the skip and limit
     * values instead of a request id; any range checking of those values is left to the builder or
     * the server.
     */
    public static void getThawaniTransactionHistory(int skip, int limit, final AsyncTaskCompleteListener<ArrayList<ThawaniResponse>> onGetWayyakHistory){

        try {
            RequestBody rb = RequestBody.create(ServiceCallHelper.getThawaniTransactionHistoryRequestJson(skip, limit),MediaType.parse(PARSE_APPLICATION_JSON));
            RetrofitClient.createThawaniClient().create(APIRepository.class).getThawaniTransactionHistory(BEARER +
                    JustBillingApplication.getJbContext().getThawaniAPIKey(),rb).enqueue(new Callback<ArrayList<ThawaniResponse>>() {
                @Override
                public void onResponse(Call<ArrayList<ThawaniResponse>> call, Response<ArrayList<ThawaniResponse>> response) {
                    if(response.body()!=null){
                        onGetWayyakHistory.onTaskComplete(response.body());
                    }else{
                        onGetWayyakHistory.onTaskComplete(null);
                    }
                }
                @Override
                public void onFailure(Call<ArrayList<ThawaniResponse>> call, Throwable t) {
                    onGetWayyakHistory.onTaskComplete(null);
                }
            });
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
            onGetWayyakHistory.onTaskComplete(null);
        }
    }

    /**
     * Fetches QR transaction history for one merchant reference and hands back a
     * ThawaniQRTransactionResponse, or null.
     */
    public static void getThawaniQRTransactionHistory(String merchantReferenceID, final AsyncTaskCompleteListener<ThawaniQRTransactionResponse> onGetQRQRTransactionHistory){
        try {
            RequestBody rb = RequestBody.create(ServiceCallHelper.getThawaniQRTransactionHistoryRequestJson(merchantReferenceID),MediaType.parse(PARSE_APPLICATION_JSON));
            RetrofitClient.createThawaniClient().create(APIRepository.class).getThawaniQRTransactionHistory(BEARER +
                    JustBillingApplication.getJbContext().getThawaniAPIKey(),rb).enqueue(
                    new Callback<ThawaniQRTransactionResponse>() {
                        @Override
                        public void onResponse(Call<ThawaniQRTransactionResponse> call, Response<ThawaniQRTransactionResponse> response) {
                            // The extra null check on the response only adds one more path to the
                            // same null result.
                            if(response != null) {
                                if (response.body() != null) {
                                    ThawaniQRTransactionResponse thawaniQRTransactionResponse = response.body();
                                    onGetQRQRTransactionHistory.onTaskComplete(thawaniQRTransactionResponse);
                                } else {
                                    onGetQRQRTransactionHistory.onTaskComplete(null);
                                }
                            }else{
                                onGetQRQRTransactionHistory.onTaskComplete(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<ThawaniQRTransactionResponse> call, Throwable t) {
                            onGetQRQRTransactionHistory.onTaskComplete(null);
                        }
                    });
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
            onGetQRQRTransactionHistory.onTaskComplete(null);
        }
    }
}
