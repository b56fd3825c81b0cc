package com.norrora.card.payment.sdk;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

// Creating interface for HTTP request using retrofit File
interface ApiInterface {

    // Login Api Type for Authentication
    @Headers("Accept: application/json")
    @POST("authenticate/version1")
    Call<ApiResponse> login(
            @Body ApiRequest request
    );

    // configuration Api Type for get tmk
    @Headers("Accept: application/json")
    @POST("getTMK/version1")
    Call<ApiResponse> getTMK(
            @Body ApiRequest request
    );

    // configuration Api Type for tmk acknowledgement
    @Headers("Accept: application/json")
    @POST("getTMKACK/version1")
    Call<ApiResponse> getTMKACK(
            @Body ApiRequest request
    );

    // configuration Api Type for get DUKPT
    @Headers("Accept: application/json")
    @POST("getDUKPT/version1")
    Call<ApiResponse> getDUKPT(
            @Body ApiRequest request
    );

    // configuration Api Type for DUKPT acknowledgement
    @Headers("Accept: application/json")
    @POST("getDUKPTACK/version1")
    Call<ApiResponse> getDUKPTACK(
            @Body ApiRequest request
    );

    // Do Purchase Api Call
    @Headers("Accept: application/json")
    @POST("doPurchase/version1")
    Call<ApiResponse> doPurchase(
            @Body ApiRequest request
    );

    // Do CashAtPos Api Call
    @Headers("Accept: application/json")
    @POST("doCashAtPos/version1")
    Call<ApiResponse> doCashAtPos(
            @Body ApiRequest request
    );

    // Do Purchase with Cashback Api Call
    @Headers("Accept: application/json")
    @POST("doPurchaseWithCashBack/version1")
    Call<ApiResponse> doPurchaseWithCashBack(
            @Body ApiRequest request
    );

    // Do Purchase Complete Api Call
    @Headers("Accept: application/json")
    @POST("doPurchaseComplete/version1")
    Call<ApiResponse> doPurchaseComplete(
            @Body ApiRequest request
    );
    // Do Purchase Reversal Api Call
    @Headers("Accept: application/json")
    @POST("doReversal/version1")
    Call<ApiResponse> doReversal(
            @Body ApiRequest request
    );
    // Do Purchase Void Api Call
    @Headers("Accept: application/json")
    @POST("doVoid/version1")
    Call<ApiResponse> doVoid(
            @Body ApiRequest request
    );
    // Get Void List
    @Headers("Accept: application/json")
    @POST("getVoidList/version1")
    Call<TransactionResponse> getVoidList(
            @Body RequestBody json
    );

}
