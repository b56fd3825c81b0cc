/*
 * Posts KOT display updates to the back-office server. Each method builds a JSON string through
 * ServiceCallHelper, wraps it as a text/plain request body and enqueues it on an APIRepository
 * call created from RetrofitClient's back-office client. The two removal methods hit the same
 * removeKOTFromDisplay endpoint and differ only in the JSON builder, keyed by order number or by
 * invoice number. Every call is asynchronous, and exceptions raised while building or enqueueing
 * are logged rather than thrown to the caller.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.content.Context;

import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KOTHubService {

    /**
     * Media type for every request body here, so the JSON payload is sent labelled text/plain
     * rather than application/json.
     */
    private static final String PARSE_TEXT_PLAIN = "text/plain";

    /**
     * KOTNo and isOrderNumber go unchanged to ServiceCallHelper, which decides the body's content;
     * this method only transports it.
     */
    public static void UploadKOTToDisplay(
            final Context context, final String KOTNo, boolean isOrderNumber){

        try {
            RequestBody RequestBody = okhttp3.RequestBody.create(
                    ServiceCallHelper.getUploadKOTToDisplayJSON(
                            context, KOTNo, isOrderNumber),
                    MediaType.parse(PARSE_TEXT_PLAIN));

            Call<PostMethodReturn> call =  RetrofitClient
                    .createBackOfficeClient(context, false)
                    .create(APIRepository.class)
                    .uploadKOTToDisplay(RequestBody);

            // enqueue returns at once and runs the request on OkHttp's background thread, so this
            // method finishes before the server answers.
            call.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

                }
                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                }
            });
        }catch (Exception ex){
            // Only failures while building the body or the call land here; network errors after
            // enqueue go to onFailure instead.
            LogHelper.writeLog(ex, null);
        }
    }

    public static void RemoveKOTFromDisplay(
            final Context context, final String orderNumber) {
        try {
            RequestBody RequestBody = okhttp3.RequestBody.create(
                    ServiceCallHelper.getRemoveKOTFromDisplayJSON(
                            context, orderNumber),
                    MediaType.parse(PARSE_TEXT_PLAIN));

            Call<PostMethodReturn> call = RetrofitClient
                    .createBackOfficeClient(context, false)
                    .create(APIRepository.class)
                    .removeKOTFromDisplay(RequestBody);

            call.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                }
                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                }
            });
        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Same endpoint as RemoveKOTFromDisplay, but the body is built from an invoice number by
     * getRemoveKOTFromDisplayJSONForInv.
     */
    public static void RemoveKOTFromDisplayForInvoice(
            final Context context, final String invNo) {
        try {
            RequestBody RequestBody = okhttp3.RequestBody.create(
                    ServiceCallHelper.getRemoveKOTFromDisplayJSONForInv(
                            context, invNo),
                    MediaType.parse(PARSE_TEXT_PLAIN));

            Call<PostMethodReturn> call = RetrofitClient
                    .createBackOfficeClient(context, false)
                    .create(APIRepository.class)
                    .removeKOTFromDisplay(RequestBody);

            call.enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                }
                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                }
            });
        }catch (Exception ex){
            LogHelper.writeLog(ex, null);
        }
    }

}
