/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface, together with a
 * shared Gson set to the server's date format and a prebuilt Retrofit instance that uses it. Most
 * methods POST a caller-built OkHttp RequestBody and get back either a PostMethodReturn or a
 * PostData typed by the entity the endpoint returns, decoded from JSON by Gson. The methods only
 * describe requests: a Retrofit instance must create the implementation, and each returned Call
 * must then be executed or enqueued. A few methods instead take a full URL, query parameters or an
 * authorization header rather than depending only on a path relative to the base URL.
 */
package com.talvoria.justbilling.util;

import com.talvoria.justbilling.businessobjects.PostData;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.businessobjects.SendSmsResponse;
import com.talvoria.justbilling.orm.APP_BusinessTemplate;
import com.talvoria.justbilling.orm.APP_CloudBranch;
import com.talvoria.justbilling.orm.APP_Subscription;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.orm.APP_SubscriptionProduct;
import com.talvoria.justbilling.orm.COM_CityMaster;
import com.talvoria.justbilling.orm.COM_CountryMaster;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.talvoria.justbilling.orm.INV_ProductBatchNo;
import com.talvoria.justbilling.orm.INV_ProductSerialNo;
import com.talvoria.justbilling.orm.SAL_EntityDownload;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.service_layer.payloads.CustomerListTransaction;
import com.talvoria.justbilling.service_layer.payloads.ThawaniResponse;
import com.talvoria.justbilling.service_layer.responses.ShortUrlResponse;
import com.talvoria.justbilling.service_layer.responses.ThawaniQRTransactionResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**

 All Retrofit APIs are declared here
 */

public interface APIRepository {

    /**
     * Interface fields are implicitly public static final, so this single Gson is created once
     * when the interface is initialised and shared by every user. The pattern governs
     * java.util.Date fields in both directions: a four-digit year, dash-separated month and day, a
     * literal T, then 24-hour time with no fractional seconds or zone, read in the device's
     * default time zone.
     */
    Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .create();

    Retrofit emptyAPI = new Retrofit.Builder()
            .baseUrl("http://dummy.com")
            .client(RetrofitHelper.getOkHttpClientForEmptyAPI())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build();

     /**
      * The RequestBody is passed through untouched, with no Gson conversion, so the caller decides
      * the JSON text and content type. The path is sent exactly as written, trailing slash
      * included.
      */
     @POST("api/Subscription/GetSubscriptionDetailsBeforeRegistration/")
     Call<PostMethodReturn> getSubscriptionDetails(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetTrialCode/")
     Call<PostMethodReturn> getTrialCode(@Body RequestBody postmethodParams);

     /**
      * Retrofit reads the type argument from this generic return type, so Gson builds
      * APP_Subscription objects inside PostData rather than generic maps; the other PostData
      * methods rely on this in the same way.
      */
     @POST("api/Subscription/ProcessPaymentForAndroid/")
     Call<PostData<APP_Subscription>> getSubscriptionCode(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetPatchForDevice/")
     Call<PostMethodReturn> getPatchForDevice(@Body RequestBody postmethodParams);

     @POST("api/APP/DownloadAvailable/")
     Call<PostMethodReturn> isDownloadAvailable(@Body RequestBody postmethodParams);

     @POST("api/Subscription/CheckIfBackOfficeExistsForPhoneNo/")
     Call<PostMethodReturn> checkIfBackOfficeExistForPhoneNumber(@Body RequestBody postmethodParams);

     @POST("api/Subscription/CheckIfValidSubscription/")
     Call<PostMethodReturn> checkIfValidSubscription(@Body RequestBody postmethodParams);

     @POST("api/Subscription/TryRegisterUser/")
     Call<PostMethodReturn> tryRegisterUser(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetSubscriptionDaysBalance/")
     Call<PostMethodReturn> getSubscriptionDaysRemaining(@Body RequestBody postmethodParams);

     /**
      * Unlike most paths here, this one has no trailing slash; Retrofit adds none, so routing
      * depends on how the server treats the two forms.
      */
     @POST("api/UMX/CheckInternet")
     Call<PostMethodReturn> checkIfServerAccessible(@Body RequestBody postmethodParams);

     /**
      * The uppercase API segment is sent as written, so it reaches the same route as the lowercase
      * api paths only if the server matches paths without regard to case.
      */
     @POST("API/UMX/CheckExistingSubscriptionUser")
     Call<PostMethodReturn> checkExistingSubscriptionUser(@Body RequestBody postmethodParams);

     @POST("api/Subscription/CheckValidCloud/")
     Call<PostMethodReturn> validateOrgCodeAccountID(@Body RequestBody postmethodParams);

     @POST("api/Subscription/ValidateReferralCode/")
     Call<PostMethodReturn> validateReferralCode(@Body RequestBody postmethodParams);

     @POST("api/APP/GetLastUpdatedSubscriptionDateTime")
     Call<PostMethodReturn> getLastUpdatedSubscriptionDateTime(@Body RequestBody postmethodParams);

     @POST("api/UMX/CheckUserExistForDomain/")
     Call<PostMethodReturn> checkUserExistForDomain(@Body RequestBody postmethodParams);

     @POST("api/UMX/IsUserExist/")
     Call<PostMethodReturn> checkIsUserExistForDomain(@Body RequestBody postmethodParams);

     @POST("api/UMX/CreateUser/")
     Call<PostMethodReturn> createUserInCloud(@Body RequestBody postmethodParams);

     @POST("api/UMX/CheckUserCredential/")
     Call<PostMethodReturn> validateUserCredentials(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetBizVertical/")
     Call<PostMethodReturn> getVertical(@Body RequestBody postmethodParams);

     @POST("api/Subscription/RecoverUserPassword/")
     Call<PostMethodReturn> recoverUserPassword(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetDeploymentMessage/")
     Call<PostMethodReturn> getDeploymentMessage(@Body RequestBody postmethodParams);

     /**
      * The response element type is APP_BusinessTemplate, so the JSON items must match that
      * class's fields for Gson to fill them.
      */
     @POST("api/Subscription/GetBusinessTemplateDetails/")
     Call<PostData<APP_BusinessTemplate>> getBizVerticalTemplates(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetCustomerSubscriptionDetails")
     Call<PostMethodReturn> getCustomerSubscriptionDetails(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetCustomerSegment/")
     Call<PostMethodReturn> getCustomerSegement(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetCloudBranches/")
     Call<PostData<APP_CloudBranch>> getBranchesForDomain(@Body RequestBody postmethodParams);

     @POST("api/Subscription/UpdateNewAppVersion/")
     Call<PostMethodReturn> updateAppVersion(@Body RequestBody postmethodParams);

     @POST("api/Subscription/GetCategoriesForParent/")
     Call<PostData<APP_SubscriptionCategory>> getCategoriesForParent(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetProductCodeForUser/")
    Call<PostMethodReturn> getProductCodeForUser(@Body RequestBody postmethodParams);

    @POST("api/APP/ClearDataBase/")
    Call<PostMethodReturn> clearDatabase(@Body RequestBody postmethodParams);

    @POST("api/Subscription/SendClearDataOTP/")
    Call<PostMethodReturn> sendClearDataOTP(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetStateList/")
    Call<PostData<COM_StateMaster>> getStateList(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetCountryList/")
    Call<PostData<COM_CountryMaster>> getCountryList(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetCityList/")
    Call<PostData<COM_CityMaster>> getCityList(@Body RequestBody postmethodParams);

    @POST("api/Subscription/AddServiceRequest/")
    Call<PostMethodReturn> addServiceRequest(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetAllSRs/")
    Call<PostData<CRM_ServiceRequest>> getAllSRs(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetSRUpdates/")
    Call<PostData<CRM_ServiceRequestUpdate>> getSRUpdates(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetRolesForSubscription/")
    Call<PostData<UMX_Role>> getAdminRoleCodeForSubscription(@Body RequestBody postmethodParams);

    @POST("api/KOTHub/UploadKOTToDisplay/")
    Call<PostMethodReturn> uploadKOTToDisplay(@Body RequestBody postmethodParams);

    /**
     * The leading slash makes this path absolute. Retrofit keeps the scheme and host of the base
     * URL but drops any base path. If the base URL ended in a segment x/, the upload call above
     * would go to x/api/KOTHub/… while this one would go to /api/KOTHub/… on the same host.
     */
    @POST("/api/KOTHub/RemoveKOTFromDisplay/")
    Call<PostMethodReturn> removeKOTFromDisplay(@Body RequestBody postmethodParams);

    @POST("api/APP/UpdateSMSConsumed/")
    Call<PostMethodReturn> updateSMSConsumed(@Body RequestBody postmethodParams);

    @POST("api/MultiChain/GetNewMultiChainWalletAddress/")
    Call<PostMethodReturn> GetNewMultiChainWalletAddress(@Body RequestBody postmethodParams);

    @POST("api/MultiChain/IssueInitialMultiChainWalletAsset/")
    Call<PostMethodReturn> IssueInitialMultiChainWalletAsset(@Body RequestBody postmethodParams);

    @POST("api/APP/IsTCSInclude")
    Call<PostMethodReturn> isIsTCSInclude(@Body RequestBody postmethodParams);

    /**
     * These endpoints have no api/ prefix and resolve against whatever base URL the creating
     * Retrofit instance holds. The authorization string is sent verbatim, with no prefix added.
     * Header names are case-insensitive in HTTP, so the lowercase name is equivalent to
     * Authorization.
     */
    @POST("SendWayyak")
    Call<ThawaniResponse> sendThawaniWayyakInvoice(@Header("authorization") String authorization,@Body RequestBody postmethodParams);

    @POST("WayyakHistory")
    Call<ThawaniResponse> getThawaniWayyakHistory(@Header("authorization") String authorization,@Body RequestBody postmethodParams);

    @POST("QRTransactionHistory")
    Call<ThawaniQRTransactionResponse> getThawaniQRTransactionHistory(@Header("authorization") String authorization,@Body RequestBody postmethodParams);


    @POST("WayyakEnquiry")
    Call<ThawaniResponse> getThawaniTransactionEnquiry(@Header("authorization") String authorization,@Body RequestBody postmethodParams);

    /**
     * Unlike the neighbouring calls, this response must be a top-level JSON array. If the server
     * sends an object, Gson conversion fails and the Call reports an error instead of a result.
     */
    @POST("TransactionHistory")
    Call<ArrayList<ThawaniResponse>> getThawaniTransactionHistory(@Header("authorization") String authorization,@Body RequestBody postmethodParams);


    @POST("api/APP/SaveBusinessDetailsInfo/")
    Call<PostMethodReturn> saveBusinessDetailsInfo(@Body RequestBody postmethodParams);

    @POST("api/CRM/GetCustomerDetailForMobileNumber/")
    Call<PostMethodReturn> getCustomerDetailForMobileNumber(@Body RequestBody postmethodParams);

    /**
     * The static method query stays first, and Retrofit appends the annotated parameters in order,
     * percent-encoding their values. For example, apiKey k and url a b give
     * ?method=txtly.create&api_key=k&url=a%20b on the base URL.
     */
    @GET("?method=txtly.create")
    Call<ShortUrlResponse> getShortURL(@Query("api_key") String apiKey, @Query("url") String url);


    @POST("api/PUR/GetPurchaseInvoiceData/")
    Call<PostMethodReturn> getPuchaseInvoiceData(@Body RequestBody postmethodParams);

    @POST("api/PUR/GetPurchaseGRNDetails/")
    Call<PostMethodReturn> getGRNData(@Body RequestBody postmethodParams);

    @POST("api/PUR/GetTransferOutData/")
    Call<PostMethodReturn> getTransferOutData(@Body RequestBody postmethodParams);

    @POST("api/PUR/GetRequisitionOrderData/")
    Call<PostMethodReturn> getRequisitionOrderData(@Body RequestBody postmethodParams);

    @POST("api/FRM/GetAdvanceReceivedData/")
    Call<PostMethodReturn> getAdvanceReceivedData(@Body RequestBody postmethodParams);

    @POST("api/FRM/GetAdvancePaidData/")
    Call<PostMethodReturn> getAdvancePaidData(@Body RequestBody postmethodParams);

    @POST("api/FRM/GetOperatingExpenseData/")
    Call<PostMethodReturn> getOperatingExpenseData(@Body RequestBody postmethodParams);

    @POST("api/SAL/GetSalesQuotationData/")
    Call<PostMethodReturn> getSalesQuotationData(@Body RequestBody postmethodParams);

    @POST("api/SAL/GetSalesOrderData/")
    Call<PostMethodReturn> getSalesOrderData(@Body RequestBody postmethodParams);


    @POST("api/SAL/GetSalesDispatchData/")
    Call<PostMethodReturn> getSalesDispatchData(@Body RequestBody postmethodParams);


    @POST("api/SAL/GetSalesInvoiceData/")
    Call<PostMethodReturn> getSalesInvoiceData(@Body RequestBody postmethodParams);

    @POST("api/SAL/GetSalesReturnData/")
    Call<PostMethodReturn> getSalesReturnData(@Body RequestBody postmethodParams);


    @POST("api/PUR/StoreGRN/")
    Call<PostMethodReturn> uploadGRN(@Body RequestBody postmethodParams);

    @POST("api/PUR/StoreTransferOut/")
    Call<PostMethodReturn> storeTransferOut(@Body RequestBody postmethodParams);

    /**
     * This returns the untyped PostMethodReturn, while GetListCustomerAllTransaction below returns
     * CustomerListTransaction items in a typed PostData.
     */
    @POST("api/SAL/GetCustomerAllTransaction")
    Call<PostMethodReturn> GetCustomerAllTransaction(@Body RequestBody postmethodParams);

    @POST("api/SAL/GetListOfCustomerAllTransaction")
    Call<PostData<CustomerListTransaction>> GetListCustomerAllTransaction(@Body RequestBody postmethodParams);

    @POST("api/SAL/IsLastInvioceForCustomer")
    Call<PostMethodReturn> GetIsLastInvioceForCustomer(@Body RequestBody postmethodParams);

    @POST("api/INV/InsertBOMDetail/")
    Call<PostMethodReturn> uploadBOM(@Body RequestBody postmethodParams);

    @POST("api/Subscription/UpdateCustomerSegment/")
    Call<PostMethodReturn> updateCustomerSegement(@Body RequestBody postmethodParams);

    @POST("api/INV/InsertProductions/")
    Call<PostMethodReturn> uploadProduction(@Body RequestBody postmethodParams);

    @POST("api/CRM/GetCustomerLoyaltyBalance/")
    Call<PostMethodReturn> getCustomerLoyaltyBalance(@Body RequestBody postmethodParams);

    @POST("api/Subscription/GetProductsForCategory/")
    Call<PostData<APP_SubscriptionProduct>> getProductsForCategory(@Body RequestBody postmethodParams);

    @POST("api/APP/SendSMSImmediate/")
    Call<PostMethodReturn> sendSMSImmediate(@Body RequestBody postmethodParams);

    @GET
    Call<SendSmsResponse> sendSMS(@Url String URL);

    @POST("api/SAL/GetDailySalesQuantity/")
    Call<PostMethodReturn> getDailySalesQuantity(@Body RequestBody postmethodParams);


//Download APIs

    @POST("api/SAL/DownloadSalesTransactionInformation/")
    Call<PostData<SAL_EntityDownload>> downloadSalesTransaction(@Body RequestBody postmethodParams);

    /**
     * This shares the SAL_EntityDownload response type with the sales download above, so both
     * payloads are decoded into the same class.
     */
    @POST("api/PUR/DownloadPurchaseTransactionInformation/")
    Call<PostData<SAL_EntityDownload>> downloadPurchaseTransaction(@Body RequestBody postmethodParams);

    /**
     * Like the serial download below, this path has no trailing slash and is sent without one.
     */
    @POST("api/INV/DownloadProductBatchInformation")
    Call<PostData<INV_ProductBatchNo>> downloadProductBatchInformation(@Body RequestBody postmethodParams);

    /**
     * The response items are decoded into INV_ProductSerialNo, with dates parsed by this
     * interface's Gson only when the creating Retrofit uses it.
     */
    @POST("api/INV/DownloadProductSerialInformation")
    Call<PostData<INV_ProductSerialNo>> downloadProductSerialInformation(@Body RequestBody postmethodParams);

}
