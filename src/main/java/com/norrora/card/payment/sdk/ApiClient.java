/*
 * Wraps a Retrofit service for the payment backend behind a lazily created singleton. init builds
 * an OkHttp client with 60-second connect, write and read timeouts, adds body logging when
 * CardPaymentManager reports debug mode, and creates the ApiInterface proxy against the manager's
 * API URL. That proxy sits in a static field shared by every caller. Each endpoint method creates
 * a fresh Call from it and enqueues it, so results arrive only through the supplied Callback. init
 * must run before any endpoint method, because apiInterface stays null until then.
 */
package com.norrora.card.payment.sdk;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// Creating Call Instances for Server Hit
class ApiClient {

    /**
     * Replaced on every init call, so requests made after a later init use the new base URL and
     * client settings.
     */
    static ApiInterface apiInterface;
    static OkHttpClient.Builder httpClientBuilder;
    private static ApiClient instance;

    private ApiClient() {}

    // lazily created singleton instance
    public static ApiClient getInstance() {
        // Created on the first request and reused afterwards; creating it does no setup, so init
        // is still needed.
        if (instance == null) {
            instance = new ApiClient();

        }
        return instance;
    }

    // init api call with base url and assign interceptor if need
    public void init() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and the full request and response bodies, which include every
        // field set on ApiRequest.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        if (CardPaymentManager.getInstance().isDebug()) {
            httpClientBuilder.addInterceptor(httpLoggingInterceptor);
        }

        // The base URL is read once here. Retrofit resolves the relative paths in ApiInterface,
        // such as authenticate/version1, against it, and rejects a base URL whose path does not
        // end in a slash.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(CardPaymentManager.getInstance().getApiUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder.build())
                .build();

        apiInterface = restAdapter.create(ApiInterface.class);
    }

    // Multiple Api call Implementation for Custom Interface
    public void login(ApiRequest request, Callback<ApiResponse> responseCallback) {
        // A Call can be executed only once, so each invocation builds a new one. enqueue returns
        // at once and reports either the reply or a network failure to the callback; every method
        // below follows the same pattern.
        Call<ApiResponse> call = apiInterface.login(request);
        call.enqueue(responseCallback);
    }
    public void getTMK(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.getTMK(request);
        call.enqueue(responseCallback);
    }
    public void getTMKACK(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.getTMKACK(request);
        call.enqueue(responseCallback);
    }
    public void getDUKPT(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.getDUKPT(request);
        call.enqueue(responseCallback);
    }
    public void getDUKPTACK(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.getDUKPTACK(request);
        call.enqueue(responseCallback);
    }
    public void doPurchase(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.doPurchase(request);
        call.enqueue(responseCallback);
    }
    public void doCashAtPos(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.doCashAtPos(request);
        call.enqueue(responseCallback);
    }
    public void doPurchaseWithCashBack(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.doPurchaseWithCashBack(request);
        call.enqueue(responseCallback);
    }
    public void doPurchaseComplete(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.doPurchaseComplete(request);
        call.enqueue(responseCallback);
    }

    public void doReversal(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.doReversal(request);
        call.enqueue(responseCallback);
    }
    public void doVoid(ApiRequest request, Callback<ApiResponse> responseCallback) {
        Call<ApiResponse> call = apiInterface.doVoid(request);
        call.enqueue(responseCallback);
    }

    /**
     * Takes an already serialized RequestBody instead of an ApiRequest, so Gson converts only the
     * reply, into a TransactionResponse.
     */
    public void getVoidList(RequestBody requestBody, Callback<TransactionResponse> responseCallback) {
        Call<TransactionResponse> call = apiInterface.getVoidList(requestBody);
        call.enqueue(responseCallback);
    }
}
