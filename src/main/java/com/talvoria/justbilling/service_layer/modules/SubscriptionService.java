/*
 * Wraps remote subscription, account, support-request and lookup calls as static methods that
 * report back through AsyncTaskCompleteListener callbacks. Apart from the activation email, each
 * method turns a ServiceCallHelper string into a text/plain RequestBody, gets a client from
 * RetrofitClient with a static-token flag taken from the endpoint path, and enqueues the matching
 * APIRepository call. Except in registration, a reply carrying a token is decrypted, saved through
 * BL_APP_Management, and the same method is called again with the same arguments, so only the
 * repeat's answer reaches the listener. Otherwise the success flag chooses between the return
 * value and null or false.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PostData;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.APP_BusinessTemplate;
import com.talvoria.justbilling.orm.APP_CloudBranch;
import com.talvoria.justbilling.orm.APP_Subscription;
import com.talvoria.justbilling.orm.APP_SubscriptionCategory;
import com.talvoria.justbilling.orm.APP_SubscriptionDetails;
import com.talvoria.justbilling.orm.APP_SubscriptionProduct;
import com.talvoria.justbilling.orm.COM_CityMaster;
import com.talvoria.justbilling.orm.COM_CountryMaster;
import com.talvoria.justbilling.orm.COM_StateMaster;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has no instance state and only one constant field, so the methods share nothing in memory; the
 * state they do share is the token and the settings persisted through BL_APP_Management.
 */
public class SubscriptionService {

    // PRIVATE VARIABLES
    private static final String PARSE_TEXT_PLAIN = "text/plain";

    /**
     * Unlike the Retrofit-based methods, this one posts the request string through
     * WebServiceHelper.postData to the URL held in ServiceUrlHelper.SendActivationEmail and takes
     * no listener. Nothing from postData is passed back to the caller, so the caller gets no
     * signal of success or failure from this method.
     */
    public static void SendActivationEmail(Context context, String name, String emailID, String activationCode, String mobileNumber, String hashCode) {
        try {
            // 1. Set service method
            String namespace = ServiceUrlHelper.SendActivationEmail;
            // 2. Get XML
            String requestXML = ServiceCallHelper.getSendActivationEmailXML(context, name, emailID, activationCode, mobileNumber, hashCode);
            // new URL throws the checked MalformedURLException when the configured namespace is
            // not a valid URL; the catch below absorbs that along with any failure inside
            // postData.
            WebServiceHelper.postData(context, new URL(namespace), requestXML, false);
        } catch (Exception ae) {
            // Errors are only logged; there is no listener to notify, so a failed send is visible
            // only in the log.
            LogHelper.writeLog(ae, null);
        }
    }

    /**
     * Sends payment and customer details to the payment-processing endpoint and reports the first
     * APP_Subscription in the returned list. The failure results differ by route: an error status
     * or a transport failure yields a new, empty APP_Subscription, while an exception thrown
     * before enqueueing yields null. A caller that reads fields of the result therefore has to
     * handle both shapes.
     */
    public static void getSubscriptionCode(final Activity activity, final String paymentFor, final String productCode, final String productName, final BigDecimal amount, final String paymentID,
                                           final int priceListID, final String priceListName, final String customerName, final String customerEmail, final String phoneNumber,
                                           final String gstNo, final int stateID, final AsyncTaskCompleteListener<APP_Subscription> onGetSubscriptionCode) {


        try {
            // amount reaches the request builder as a BigDecimal, so any scaling or conversion to
            // text happens inside ServiceCallHelper, not here; priceListID and stateID are passed
            // as plain ints in the same way.
            RequestBody body = RequestBody.create(ServiceCallHelper.getGenerateSubscriptionCodeXML(activity, paymentFor, productCode, productName, amount, paymentID,
                    priceListID, priceListName, customerName, customerEmail, phoneNumber, gstNo, stateID), MediaType.parse(PARSE_TEXT_PLAIN));

            // The path literal is used only for the static-token decision; the endpoint itself
            // comes from the APIRepository method, so a change of route has to be made in both
            // places.
            RetrofitClient
                    .createSubscriptionClient(activity, ValidationHelper.isStaticTokenService("api/Subscription/ProcessPaymentForAndroid/"))
                    .create(APIRepository.class).getSubscriptionCode(body)
                    .enqueue(new Callback<PostData<APP_Subscription>>() {

                                 @Override
                                 public void onResponse(Call<PostData<APP_Subscription>> call, Response<PostData<APP_Subscription>> response) {
                                     // Retrofit leaves body() null when the HTTP status is not
                                     // successful, so error statuses fall to the else branch and
                                     // produce an empty APP_Subscription.
                                     if (response.body() != null) {

                                         // A non-empty token means the server sent a fresh session
                                         // token instead of an answer. No callback is made for
                                         // this reply; the listener hears from the repeated
                                         // request instead.
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             // The static token read through
                                             // BL_APP_Management.getStaticToken is the second
                                             // argument to doDecryptForServiceCall, and what is
                                             // saved is the decrypted value. Saving comes first,
                                             // then the identical request is built and sent again.
                                             BL_APP_Management.saveToken(activity, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(activity, null)), null);
                                             // The repeat is a new enqueued request, not a nested
                                             // call on the same stack, and it reuses every
                                             // captured argument unchanged; it happens again for
                                             // as long as replies keep carrying a token.
                                             getSubscriptionCode(activity, paymentFor, productCode, productName, amount, paymentID,
                                                     priceListID, priceListName, customerName, customerEmail, phoneNumber, gstNo, stateID, onGetSubscriptionCode);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 // Only the first element of the returned list is
                                                 // passed on; any further subscriptions in that list
                                                 // are ignored.
                                                 onGetSubscriptionCode.onTaskComplete(response.body().getReturnValue().get(0));
                                             }
                                         }

                                     } else {
                                         onGetSubscriptionCode.onTaskComplete(new APP_Subscription());
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<APP_Subscription>> call, Throwable t) {
                                     // A transport failure, such as a lost connection or a body
                                     // the converter cannot read, is reported as an empty
                                     // APP_Subscription, the same result as an error status.
                                     onGetSubscriptionCode.onTaskComplete(new APP_Subscription());
                                 }
                             }
                    );

        } catch (Exception e) {
            // Reached only for exceptions thrown while building the body, creating the client or
            // enqueueing. The listener is called at once on the caller's thread, before the error
            // is logged, and it gets null rather than the empty object used by the asynchronous
            // paths.
            onGetSubscriptionCode.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Fetches subscription categories for a parent code that is fixed in the request builder call,
     * so callers cannot choose the parent. It delivers the list on success; a missing body, an
     * unsuccessful reply, a transport failure or a build exception gives null.
     */
    public static void getCategoriesForParent(final Context context, final AsyncTaskCompleteListener<ArrayList<APP_SubscriptionCategory>> onGetCategories) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getCategoriesForParentXML(context, "JBAND"),MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetCategoriesForParent/"))
                    .create(APIRepository.class).getCategoriesForParent(body)
                    .enqueue(new Callback<PostData<APP_SubscriptionCategory>>() {

                                 @Override
                                 public void onResponse(Call<PostData<APP_SubscriptionCategory>> call, Response<PostData<APP_SubscriptionCategory>> response) {

                                     if (response != null && response.body() != null) {
                                         // The reply carries a token, so the decrypted token is
                                         // stored and the category request is sent again; no
                                         // callback is made for this reply.
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             getCategoriesForParent(context, onGetCategories);
                                         } else {

                                             if (response.body().isSuccess()) {
                                                 // The listener receives whatever list the reply
                                                 // holds. An empty list therefore means a successful
                                                 // reply with no categories, while null marks a
                                                 // failure or a successful reply without a list.
                                                 ArrayList<APP_SubscriptionCategory> subscriptionCategories = response.body().getReturnValue();
                                                 onGetCategories.onTaskComplete(subscriptionCategories);
                                             } else {
                                                 // An unsuccessful reply is reported with the same
                                                 // null as a transport failure, so callers cannot
                                                 // tell the two apart from the result alone.
                                                 onGetCategories.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetCategories.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<APP_SubscriptionCategory>> call, Throwable t) {
                                     // Covers network errors and replies the converter cannot turn
                                     // into PostData; the Throwable is not logged here.
                                     onGetCategories.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            // Synchronous build failures are reported at once, before logging, on the thread that
            // called getCategoriesForParent.
            onGetCategories.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Loads the products under one category ID and delivers them as a list, or null on any of the
     * failure paths. categoryID is not declared final, but it is never reassigned, which Java
     * requires for the anonymous callback to capture it.
     */
    public static void getProductsForCategory(final Context context, int categoryID, final AsyncTaskCompleteListener<ArrayList<APP_SubscriptionProduct>> onGetProducts) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getProductsForCategoryXML(context, categoryID),MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetProductsForCategory/"))
                    .create(APIRepository.class).getProductsForCategory(body)
                    .enqueue(new Callback<PostData<APP_SubscriptionProduct>>() {

                                 @Override
                                 public void onResponse(Call<PostData<APP_SubscriptionProduct>> call, Response<PostData<APP_SubscriptionProduct>> response) {
                                     // An error status leaves body() null, so it is reported as
                                     // null, the same as a transport failure.
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The repeat reuses the captured categoryID, so the
                                             // resent request asks for the same category with the
                                             // newly stored token.
                                             getProductsForCategory(context, categoryID, onGetProducts);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 // The list is passed on as decoded by the converter;
                                                 // callers should expect a possibly empty list on
                                                 // success and null otherwise.
                                                 ArrayList<APP_SubscriptionProduct> subscriptionProducts = response.body().getReturnValue();
                                                 onGetProducts.onTaskComplete(subscriptionProducts);
                                             } else {
                                                 onGetProducts.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetProducts.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<APP_SubscriptionProduct>> call, Throwable t) {
                                     onGetProducts.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetProducts.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Requests a trial code for a product. On success the return value is itself a JSON object
     * string, and only its TrialCode field is delivered: a return value of {"TrialCode":"T-100"}
     * reaches the listener as T-100.
     */
    public static void getTrialCode(final Context context, final String productCode, final AsyncTaskCompleteListener<String> onGetTrialCode) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getTrialCodeXML(context, productCode), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetTrialCode/"))
                    .create(APIRepository.class).getTrialCode(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         // A token in the reply stores the decrypted token and
                                         // resends the trial-code request for the same
                                         // productCode; the listener waits for that repeat.
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             getTrialCode(context, productCode, onGetTrialCode);
                                         } else {
                                             // The inner try is needed because JSONObject parsing
                                             // throws the checked JSONException inside the
                                             // callback, which runs after getTrialCode has
                                             // returned and so outside its outer catch.
                                             try {
                                                 if (response.body().isSuccess()) {

                                                     // A return value that is not a JSON object, or one
                                                     // that lacks TrialCode, raises JSONException and
                                                     // ends in a null result with a log entry.
                                                     JSONObject input = new JSONObject(response.body().getReturnValue());
                                                     // Service call was successfully completed
                                                     String trialCode = input.getString("TrialCode");
                                                     onGetTrialCode.onTaskComplete(trialCode);
                                                 } else {
                                                     // An unsuccessful reply is not parsed at all; its
                                                     // return value is ignored and the listener gets
                                                     // null.
                                                     onGetTrialCode.onTaskComplete(null);
                                                 }
                                             } catch (JSONException e) {
                                                 // Parse failures give the same null as an
                                                 // unsuccessful reply, but unlike that case they are
                                                 // also logged.
                                                 onGetTrialCode.onTaskComplete(null);
                                                 LogHelper.writeLog(e, null);
                                             }
                                         }
                                     } else {
                                         onGetTrialCode.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetTrialCode.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetTrialCode.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Looks up the product code tied to a user ID within a domain. On success the raw return
     * string is delivered without parsing or trimming; unsuccessful replies, error statuses,
     * transport failures and build exceptions give null.
     */
    public static void getProductCodeForUser(final Context context, final String userID, final String domain, final AsyncTaskCompleteListener<String> onGetProductCodeForUser) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getProductCodeForUserXML(context, userID, domain), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetProductCodeForUser/"))
                    .create(APIRepository.class).getProductCodeForUser(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // Both userID and domain are captured, so the
                                             // repeated request after a token reply carries the
                                             // same lookup keys.
                                             getProductCodeForUser(context, userID, domain, onGetProductCodeForUser);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 // The return value is used directly as the product
                                                 // code; no JSON decoding is applied here, unlike
                                                 // getTrialCode.
                                                 String productCode = response.body().getReturnValue();
                                                 onGetProductCodeForUser.onTaskComplete(productCode);
                                             } else {
                                                 onGetProductCodeForUser.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetProductCodeForUser.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetProductCodeForUser.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetProductCodeForUser.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Asks for the remaining day balance of a subscription on a device, forwarding isRenew to the
     * request builder. The return string is converted with ValueFormatter.convertToInt, so a reply
     * of "45" reaches the listener as 45. Failures deliver null rather than 0, which lets callers
     * tell a missing answer from a zero balance.
     */
    public static void getSubscriptionDaysRemaining(final Context context, final String subscriptionCode, final String productCode,
                                                    final String deviceID, final boolean isRenew, final AsyncTaskCompleteListener<Integer> onGetSubscriptionDays) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getSubscriptionDaysXML(context, subscriptionCode,
                    productCode, deviceID, isRenew), MediaType.parse(PARSE_TEXT_PLAIN));

            // The same path literal is used by getSubscriptionDetailsBeforeRegistration and
            // getDeviceSubscriptionDaysRemaining, so all three get the same static-token decision.
            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetSubscriptionDaysBalance/"))
                    .create(APIRepository.class).getSubscriptionDaysRemaining(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // isRenew is captured along with the codes and
                                             // deviceID, so the repeat asks the same question as
                                             // the first attempt.
                                             getSubscriptionDaysRemaining(context, subscriptionCode, productCode, deviceID,
                                                     isRenew, onGetSubscriptionDays);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 String days = response.body().getReturnValue();
                                                 // The Integer produced by convertToInt is passed on
                                                 // as it is; this method does not range-check the day
                                                 // count.
                                                 Integer convertToInt = ValueFormatter.convertToInt(days);
                                                 onGetSubscriptionDays.onTaskComplete(convertToInt);
                                             } else {
                                                 // An unsuccessful reply gives null, never a fallback
                                                 // count such as 0.
                                                 onGetSubscriptionDays.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetSubscriptionDays.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetSubscriptionDays.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetSubscriptionDays.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Fetches subscription details for a customer ID and passes the raw return string on unparsed,
     * so the caller owns the decoding. Unsuccessful replies and each failure path give null.
     */
    public static void getCustomerSubscriptionDetails(final Context context, final int custID, final AsyncTaskCompleteListener<String> onGetSubscriptionDays) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getCustomerSubscriptionDetailsXML(context, custID), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetCustomerSubscriptionDetails"))
                    .create(APIRepository.class).getCustomerSubscriptionDetails(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         // On a token reply the same custID is sent again once the
                                         // decrypted token has been saved.
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             getCustomerSubscriptionDetails(context, custID, onGetSubscriptionDays);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 // Whatever text the server put in the return value
                                                 // is delivered, including an empty string if that is
                                                 // what was returned.
                                                 String detailsJson = response.body().getReturnValue();
                                                 onGetSubscriptionDays.onTaskComplete(detailsJson);
                                             } else {
                                                 onGetSubscriptionDays.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetSubscriptionDays.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetSubscriptionDays.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetSubscriptionDays.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * The only method here that builds its client with createBackOfficeClient and an api/APP path
     * instead of the subscription client. It still follows the token handshake and the
     * null-on-failure rule, and it delivers the date-time as an unparsed string.
     */
    public static void getLastUpdatedSubscriptionDateTime(final Context context, final AsyncTaskCompleteListener<String> onGetSubscriptionDays) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getLastUpdatedSubscriptionDateTimeXML(context), MediaType.parse(PARSE_TEXT_PLAIN));

            // Because this client comes from a separate factory, changes to
            // createSubscriptionClient do not affect this call, and the reverse also holds.
            RetrofitClient
                    .createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/APP/GetLastUpdatedSubscriptionDateTime"))
                    .create(APIRepository.class).getLastUpdatedSubscriptionDateTime(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The repeat has no arguments to carry but the
                                             // context and listener, so it resends the same
                                             // request after the token is saved.
                                             getLastUpdatedSubscriptionDateTime(context, onGetSubscriptionDays);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 // The value is a string as sent by the server; any
                                                 // date parsing or time-zone handling is left to the
                                                 // caller.
                                                 String lAstUpdatedTime = response.body().getReturnValue();
                                                 onGetSubscriptionDays.onTaskComplete(lAstUpdatedTime);
                                             } else {
                                                 onGetSubscriptionDays.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetSubscriptionDays.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetSubscriptionDays.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetSubscriptionDays.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Queries subscription details by organisation code, product and device and delivers the raw
     * return string, or null on any failure path. It enqueues
     * APIRepository.getSubscriptionDetails, but its static-token decision is keyed on the
     * days-balance path, so editing that literal changes only the token mode, not the endpoint.
     */
    public static void getSubscriptionDetailsBeforeRegistration(final Context context, final String orgCode, final String productCode,
                                                                final String deviceID, final AsyncTaskCompleteListener<String> onGetSubscriptionDetails) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getSubscriptionDetailsBeforeRegistrationXML(context, orgCode,
                    productCode, deviceID), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetSubscriptionDaysBalance/"))
                    .create(APIRepository.class).getSubscriptionDetails(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // orgCode, productCode and deviceID are captured
                                             // unchanged, so the repeat targets the same
                                             // subscription after the token is stored.
                                             getSubscriptionDetailsBeforeRegistration(context, orgCode, productCode, deviceID, onGetSubscriptionDetails);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 // No parsing happens here; if the details are JSON,
                                                 // decoding is the caller's job.
                                                 String subscriptionDetails = response.body().getReturnValue();
                                                 onGetSubscriptionDetails.onTaskComplete(subscriptionDetails);
                                             } else {
                                                 onGetSubscriptionDetails.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetSubscriptionDetails.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetSubscriptionDetails.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetSubscriptionDetails.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Checks a subscription code against a product and delivers a Boolean. A missing body, an
     * unsuccessful reply, a parse error, a transport failure and a build exception all give false,
     * so false alone does not distinguish an invalid code from an unreachable server.
     */
    public static void checkIfValidSubscription(final Context context, final String productCode, final String subscriptionCode,
                                                final AsyncTaskCompleteListener<Boolean> onCheckSubscriptionCode) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getCheckValidSubscriptionXML(context, productCode, subscriptionCode), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/CheckIfValidSubscription/"))
                    .create(APIRepository.class).checkIfValidSubscription(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The same product and subscription codes are checked
                                             // again after the decrypted token is saved; no
                                             // Boolean is delivered for the token reply.
                                             checkIfValidSubscription(context, productCode, subscriptionCode, onCheckSubscriptionCode);
                                         } else {
                                             // The callback runs after checkIfValidSubscription
                                             // has returned, so the checked JSONException from
                                             // parsing must be caught here.
                                             try {

                                                 if (response.body().isSuccess()) {

                                                     JSONObject input = new JSONObject(response.body().getReturnValue());
                                                     // Service call was successfully completed
                                                     String valid = input.getString("IsValid");
                                                     // Only the exact string Y counts as valid:
                                                     // {"IsValid":"Y"} gives true, while "N", "y" or any
                                                     // other value gives false. A missing IsValid key
                                                     // throws JSONException and also ends in false.
                                                     onCheckSubscriptionCode.onTaskComplete(valid.equals("Y"));
                                                 } else {
                                                     onCheckSubscriptionCode.onTaskComplete(false);
                                                 }
                                             } catch (JSONException e) {
                                                 // Unlike getTrialCode, a parse failure here reports
                                                 // false rather than null, because the listener type
                                                 // is Boolean and the caller is given a definite
                                                 // answer.
                                                 onCheckSubscriptionCode.onTaskComplete(false);
                                                 LogHelper.writeLog(e, null);
                                             }
                                         }
                                     } else {
                                         onCheckSubscriptionCode.onTaskComplete(false);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onCheckSubscriptionCode.onTaskComplete(false);
                                 }
                             }
                    );

        } catch (Exception e) {
            onCheckSubscriptionCode.onTaskComplete(false);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Lists business templates for a vertical, delivering the list on success and null otherwise.
     * The Activity is used only as the Context for the request builder, the client and token
     * storage.
     */
    public static void getBizVerticalTemplates(final Activity activity, final String bizVertical,
                                               final AsyncTaskCompleteListener<ArrayList<APP_BusinessTemplate>> onGetBusinessTemplates) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getBizVerticalXML(activity, bizVertical), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient
                    .createSubscriptionClient(activity, ValidationHelper.isStaticTokenService("api/Subscription/GetBusinessTemplateDetails/"))
                    .create(APIRepository.class).getBizVerticalTemplates(body)
                    .enqueue(new Callback<PostData<APP_BusinessTemplate>>() {

                                 @Override
                                 public void onResponse(Call<PostData<APP_BusinessTemplate>> call, Response<PostData<APP_BusinessTemplate>> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(activity, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(activity, null)), null);
                                             // The captured bizVertical is resent with the new
                                             // token; the listener is not called for the token
                                             // reply.
                                             getBizVerticalTemplates(activity, bizVertical, onGetBusinessTemplates);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 // The list is passed on unfiltered, in the order the
                                                 // converter produced it.
                                                 ArrayList<APP_BusinessTemplate> businessTemplates = response.body().getReturnValue();
                                                 onGetBusinessTemplates.onTaskComplete(businessTemplates);
                                             } else {
                                                 onGetBusinessTemplates.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetBusinessTemplates.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<APP_BusinessTemplate>> call, Throwable t) {
                                     onGetBusinessTemplates.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetBusinessTemplates.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Sends the full registration form, covering organisation, user, location, referral and
     * segment fields, to TryRegisterUser and delivers the decoded APP_SubscriptionDetails. It is
     * the one Retrofit call here without the token handshake, so a token in this reply is neither
     * stored nor acted on.
     */
    public static void registerUserSubscription(final Context context, final String whatsAppPermission, final String productCode, String organizationName, String subscriptionCode,
                                                String deviceId, String organizationEmail, String organizationPhone, String organizationAddress, boolean isRenew,
                                                String organizationWebsite, String userId, String password, String languageCode, String name, String email,
                                                String mobile, int customerId, String orgCode, int userOrgBranchID, String dbName, String currencyCode,
                                                String referralCode, String countryCode, String state, String city, String gstNo, final boolean isUpgrade,
                                                String segmentName, int segmentID, final AsyncTaskCompleteListener<APP_SubscriptionDetails> onRegisterUser) {
        try {

            // Argument order must match getTryRegisterUserXML exactly; many neighbouring
            // parameters are Strings, so swapping two of them still compiles and sends the values
            // in the wrong fields.
            RequestBody body = RequestBody.create(ServiceCallHelper.getTryRegisterUserXML(context, whatsAppPermission, productCode, organizationName, subscriptionCode, deviceId,
                    organizationEmail, organizationPhone, organizationAddress, isRenew, organizationWebsite, userId, password, languageCode, name, email,
                    mobile, customerId, orgCode, userOrgBranchID, dbName, currencyCode, referralCode, countryCode, state, city, gstNo, isUpgrade,
                    segmentName, segmentID), MediaType.parse(PARSE_TEXT_PLAIN));



            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/TryRegisterUser/"))
                    .create(APIRepository.class).tryRegisterUser(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

                                     // The try inside the callback catches Gson's unchecked
                                     // JsonSyntaxException and anything thrown while saving
                                     // settings, because the outer catch ended when
                                     // registerUserSubscription returned; such errors are logged.
                                     try {
                                         if (response.body() != null) {
                                             // An empty or null return value means no details, and
                                             // the listener gets null. The success flag is not
                                             // checked, so a non-empty return value is decoded
                                             // even from an unsuccessful reply.
                                             if (!ValidationHelper.isNullOrEmpty(response.body().getReturnValue())) {
                                                 APP_SubscriptionDetails details = new Gson().fromJson(response.body().getReturnValue(), APP_SubscriptionDetails.class);
                                                 // For an upgrade, the new product code is written
                                                 // into the application-wide context before the
                                                 // listener runs, so code in the callback already
                                                 // sees it there.
                                                 if (isUpgrade) {
                                                     JustBillingApplication.getJbContext().setSubscriptionProductCode(productCode);
                                                 }
                                                 // When the details carry a secret key, it is stored
                                                 // as a one-entry application-setting list under
                                                 // parameter code SECRET_KEY; without a key, this
                                                 // code saves no settings.
                                                 if (!ValidationHelper.isNullOrEmpty(details.getSecretKey())) {
                                                     ArrayList<SYS_ApplicationPreference> applicationSettings = new ArrayList<>();
                                                     SYS_ApplicationPreference preference = new SYS_ApplicationPreference();
                                                     preference.setParameterCode("SECRET_KEY");
                                                     preference.setParameterValue(details.getSecretKey());
                                                     applicationSettings.add(preference);
                                                     // Only the single SECRET_KEY entry is passed to
                                                     // saveAppSetting; the list is built fresh for each
                                                     // registration.
                                                     BL_APP_Management.saveAppSetting(context, applicationSettings, null);
                                                 }
                                                 // The decoded details reach the listener whether or
                                                 // not they carried a secret key.
                                                 onRegisterUser.onTaskComplete(details);
                                             } else {
                                                 onRegisterUser.onTaskComplete(null);
                                             }
                                         } else {
                                             // An error status leaves body() null and is reported
                                             // as null, the same as an empty return value.
                                             onRegisterUser.onTaskComplete(null);
                                         }
                                     } catch (Exception e) {
                                         LogHelper.writeLog(e, null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     // Transport failures give null; they are not logged here.
                                     onRegisterUser.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onRegisterUser.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Asks whether a back office exists for a phone number and company. On success the whole
     * PostMethodReturn goes to the listener, so the caller can read its return value and other
     * fields; any failure gives null.
     */
    public static void checkIfBackOfficeExistForPhoneNumber(final Context context, final String phoneNumber,
                                                            final String company, final AsyncTaskCompleteListener<PostMethodReturn> completeListener) {

        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getCheckIfBackOfficeExistForPhoneNumber(context, phoneNumber, company),
                    MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/CheckIfBackOfficeExistsForPhoneNo/"))
                    .create(APIRepository.class).checkIfBackOfficeExistForPhoneNumber(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // Both phoneNumber and company are captured, so the
                                             // resent check after a token reply is identical to
                                             // the first.
                                             checkIfBackOfficeExistForPhoneNumber(context, phoneNumber, company, completeListener);
                                         } else {

                                             if (response.body().isSuccess()) {
                                                 // The reply object itself is delivered, not just its
                                                 // return value, so callers depend on the
                                                 // PostMethodReturn shape.
                                                 completeListener.onTaskComplete(response.body());
                                             } else {
                                                 completeListener.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         completeListener.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     completeListener.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            completeListener.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Fetches the roles defined for a product's subscription as a list of UMX_Role objects. The
     * full list is delivered, and choosing any particular role is left to the caller; failures
     * give null.
     */
    public static void getAdminRoleCodeForSubscription(final Context context, final String productCode, final AsyncTaskCompleteListener<ArrayList<UMX_Role>> onGetRoles) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getRolesForSubscriptionXML(context, productCode), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetRolesForSubscription/"))
                    .create(APIRepository.class).getAdminRoleCodeForSubscription(body)
                    .enqueue(new Callback<PostData<UMX_Role>>() {

                                 @Override
                                 public void onResponse(Call<PostData<UMX_Role>> call, Response<PostData<UMX_Role>> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The repeat sends the same productCode after the
                                             // token is saved; no list is delivered for the token
                                             // reply.
                                             getAdminRoleCodeForSubscription(context, productCode, onGetRoles);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 ArrayList<UMX_Role> roles = response.body().getReturnValue();
                                                 onGetRoles.onTaskComplete(roles);
                                             } else {
                                                 onGetRoles.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetRoles.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<UMX_Role>> call, Throwable t) {
                                     onGetRoles.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetRoles.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Checks that a domain and customer ID form a valid cloud account. The answer is just the
     * reply's success flag, with the return value ignored, and each failure path reports false.
     */
    public static void validateOrgCodeAccountID(final Context context, final String domain, final int customerID, final AsyncTaskCompleteListener<Boolean> onValidateOrgCodeAccountID) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getCheckValidCloudXML(context, domain, customerID), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/CheckValidCloud/"))
                    .create(APIRepository.class).validateOrgCodeAccountID(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

                                     if (response != null && response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // domain and customerID are captured, so the repeat
                                             // validates the same pair with the newly stored
                                             // token.
                                             validateOrgCodeAccountID(context, domain, customerID, onValidateOrgCodeAccountID);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 // A successful reply means valid regardless of what
                                                 // its return value holds.
                                                 onValidateOrgCodeAccountID.onTaskComplete(true);
                                             } else {
                                                 onValidateOrgCodeAccountID.onTaskComplete(false);
                                             }
                                         }
                                     } else {
                                         onValidateOrgCodeAccountID.onTaskComplete(false);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onValidateOrgCodeAccountID.onTaskComplete(false);
                                 }
                             }
                    );

        } catch (Exception e) {
            onValidateOrgCodeAccountID.onTaskComplete(false);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Starts password recovery for a user ID. A successful reply's return string is turned into a
     * Boolean by ValueFormatter.convertToBoolean, so the server's text decides the outcome;
     * unsuccessful replies and each failure path give false.
     */
    public static void recoverUserPassword(final Context context, final String userID, final String appBuild, final AsyncTaskCompleteListener<Boolean> onGetUserPWD) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.recoverUserPasswordXML(context, userID), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/RecoverUserPassword/"))
                    .create(APIRepository.class).recoverUserPassword(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             recoverUserPassword(context, userID, appBuild, onGetUserPWD);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 String isRecovered = response.body().getReturnValue();
                                                 // The result of convertToBoolean is passed on as an
                                                 // object, so the listener sees exactly what the
                                                 // formatter produced for the server's text.
                                                 Boolean convertToBoolean = ValueFormatter.convertToBoolean(isRecovered);
                                                 onGetUserPWD.onTaskComplete(convertToBoolean);
                                             } else {
                                                 // An unsuccessful reply reports false without
                                                 // looking at its return value.
                                                 onGetUserPWD.onTaskComplete(false);
                                             }
                                         }
                                     } else {
                                         onGetUserPWD.onTaskComplete(false);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetUserPWD.onTaskComplete(false);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetUserPWD.onTaskComplete(false);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Loads the update history of one service request. Unlike the sibling list calls, it does not
     * read the success flag: any reply whose return value is non-null is delivered, and only a
     * null list yields null.
     */
    public static void GetSRUpdates(final Activity context, final int srID,
                                    final AsyncTaskCompleteListener<ArrayList<CRM_ServiceRequestUpdate>> onGetSRUdates) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getServiceRequestUpdatesXML(context, srID), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetSRUpdates/"))
                    .create(APIRepository.class).getSRUpdates(body)
                    .enqueue(new Callback<PostData<CRM_ServiceRequestUpdate>>() {

                                 @Override
                                 public void onResponse(Call<PostData<CRM_ServiceRequestUpdate>> call, Response<PostData<CRM_ServiceRequestUpdate>> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The same srID is requested again after the token is
                                             // stored; the Activity is reused as the Context for
                                             // the repeat.
                                             GetSRUpdates(context, srID, onGetSRUdates);
                                         } else {
                                             // This check replaces the success-flag test used
                                             // elsewhere, so an unsuccessful reply that still
                                             // carries a list is passed on as data.
                                             if (response.body().getReturnValue() != null) {
                                                 ArrayList<CRM_ServiceRequestUpdate> serviceRequestUpdates = response.body().getReturnValue();
                                                 onGetSRUdates.onTaskComplete(serviceRequestUpdates);
                                             } else {
                                                 onGetSRUdates.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetSRUdates.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<CRM_ServiceRequestUpdate>> call, Throwable t) {
                                     onGetSRUdates.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetSRUdates.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Lists every service request for a customer ID; a successful reply's list is delivered, and
     * anything else gives null.
     */
    public static void GetAllSRs(final Activity context, final int customerID,
                                 final AsyncTaskCompleteListener<ArrayList<CRM_ServiceRequest>> onGetAllSRs) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getServiceRequestXML(context, customerID), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetAllSRs/"))
                    .create(APIRepository.class).getAllSRs(body)
                    .enqueue(new Callback<PostData<CRM_ServiceRequest>>() {

                                 @Override
                                 public void onResponse(Call<PostData<CRM_ServiceRequest>> call, Response<PostData<CRM_ServiceRequest>> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The captured customerID keeps the repeat scoped to
                                             // the same customer.
                                             GetAllSRs(context, customerID, onGetAllSRs);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 ArrayList<CRM_ServiceRequest> serviceRequests = response.body().getReturnValue();
                                                 onGetAllSRs.onTaskComplete(serviceRequests);
                                             } else {
                                                 onGetAllSRs.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetAllSRs.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<CRM_ServiceRequest>> call, Throwable t) {
                                     onGetAllSRs.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetAllSRs.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Creates a service request together with an update record in one call and delivers the new
     * request's ID, parsed from the return string by ValueFormatter.convertToInt. For example, a
     * return value of "1532" reaches the listener as 1532; unsuccessful replies and failures give
     * null.
     */
    public static void AddServiceRequest(final Activity context, final CRM_ServiceRequest serviceRequest,
                                         final CRM_ServiceRequestUpdate serviceRequestUpdate, final AsyncTaskCompleteListener<Integer> onAddSR) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getAddServiceRequestXML(context, serviceRequest, serviceRequestUpdate), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/AddServiceRequest/"))
                    .create(APIRepository.class).addServiceRequest(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The repeat sends the same two request objects, so
                                             // the request body is rebuilt from their current
                                             // field values at that moment.
                                             AddServiceRequest(context, serviceRequest, serviceRequestUpdate, onAddSR);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 String srID = response.body().getReturnValue();
                                                 // The ID arrives as text in the return value and is
                                                 // converted here; callers receive an Integer or
                                                 // null, never the raw string.
                                                 Integer convertToInt = ValueFormatter.convertToInt(srID);
                                                 onAddSR.onTaskComplete(convertToInt);
                                             } else {
                                                 onAddSR.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onAddSR.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onAddSR.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onAddSR.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Asks for the patch ID assigned to this device and delivers the raw return string, or null on
     * any failure path. The request is built from the context alone, so all device details come
     * from inside ServiceCallHelper.
     */
    public static void getPatchForDevice(final Context context, final AsyncTaskCompleteListener<String> onPathForDevice) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getPatchForDeviceXML(context), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetPatchForDevice/"))
                    .create(APIRepository.class).getPatchForDevice(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

                                     if (response != null && response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // No arguments beyond the context and listener are
                                             // needed for the repeat, which resends the same
                                             // request after the token is saved.
                                             getPatchForDevice(context, onPathForDevice);
                                         } else {
                                             // response is already known to be non-null here, so
                                             // the success flag alone decides between the patch ID
                                             // and null.
                                             if (response != null && response.body().isSuccess()) {

                                                 String patchID = response.body().getReturnValue();
                                                 onPathForDevice.onTaskComplete(patchID);
                                             } else {
                                                 onPathForDevice.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onPathForDevice.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onPathForDevice.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onPathForDevice.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Sends an OTP for the clear-data action and reports only whether the server accepted it. The
     * listener receives true on a successful reply and false on every other path shown.
     */
    public static void sendClearDataOTP(final Context context, final String otp, final AsyncTaskCompleteListener<Boolean> listener) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getSendClearDataOTPXML(context, otp), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/SendClearDataOTP/"))
                    .create(APIRepository.class).sendClearDataOTP(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The same otp is resent after the token is saved; no
                                             // Boolean is delivered for the token reply.
                                             sendClearDataOTP(context, otp, listener);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 // isSuccess() is already known to be true on this
                                                 // branch, so the listener receives true.
                                                 listener.onTaskComplete(response.body().isSuccess());
                                             } else {
                                                 listener.onTaskComplete(false);
                                             }
                                         }
                                     } else {
                                         listener.onTaskComplete(false);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     listener.onTaskComplete(false);
                                 }
                             }
                    );

        } catch (Exception e) {
            listener.onTaskComplete(false);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Validates a referral code and, on a successful reply, gives the whole PostMethodReturn to
     * the listener so the caller can read details from it. An unsuccessful reply, an error status,
     * a transport failure or a build exception gives null.
     */
    public static void validateReferralCode(final Context context, final String refferalCode, final AsyncTaskCompleteListener<PostMethodReturn> completeListener) {

        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getValidateReferralCode(context, refferalCode),
                    MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/ValidateReferralCode/"))
                    .create(APIRepository.class).validateReferralCode(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The captured referral code is checked again with
                                             // the new token; the listener waits for that repeat.
                                             validateReferralCode(context, refferalCode, completeListener);
                                         } else {

                                             if (response.body().isSuccess()) {
                                                 // Returning the full reply rather than a Boolean
                                                 // lets callers use any data the server attached to a
                                                 // valid code.
                                                 completeListener.onTaskComplete(response.body());
                                             } else {
                                                 completeListener.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         completeListener.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     completeListener.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            completeListener.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Loads the country list as COM_CountryMaster objects. Together with getStateList and
     * getCityList it forms a chain that narrows by country and then by state ID, each link a
     * separate call with the same token handshake and null-on-failure result.
     */
    public static void getCountryList(final Context context, final AsyncTaskCompleteListener<ArrayList<COM_CountryMaster>> onGetCountryListListener) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getCountryList(context), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetCountryList/"))
                    .create(APIRepository.class).getCountryList(body)
                    .enqueue(new Callback<PostData<COM_CountryMaster>>() {

                                 @Override
                                 public void onResponse(Call<PostData<COM_CountryMaster>> call, Response<PostData<COM_CountryMaster>> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The repeat carries only the context and listener,
                                             // since the request has no selection parameters.
                                             getCountryList(context, onGetCountryListListener);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 ArrayList<COM_CountryMaster> countryList = response.body().getReturnValue();
                                                 onGetCountryListListener.onTaskComplete(countryList);
                                             } else {
                                                 onGetCountryListListener.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetCountryListListener.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<COM_CountryMaster>> call, Throwable t) {
                                     onGetCountryListListener.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetCountryListListener.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Loads states for a country; the country string is forwarded unchanged to the request
     * builder, and the state list or null is delivered.
     */
    public static void getStateList(final Context context, final String country, final AsyncTaskCompleteListener<ArrayList<COM_StateMaster>> onGetStateListListener) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getStateList(context, country), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetStateList/"))
                    .create(APIRepository.class).getStateList(body)
                    .enqueue(new Callback<PostData<COM_StateMaster>>() {

                                 @Override
                                 public void onResponse(Call<PostData<COM_StateMaster>> call, Response<PostData<COM_StateMaster>> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The same country is requested again after the token
                                             // is saved.
                                             getStateList(context, country, onGetStateListListener);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 ArrayList<COM_StateMaster> stateList = response.body().getReturnValue();
                                                 onGetStateListListener.onTaskComplete(stateList);
                                             } else {
                                                 onGetStateListListener.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetStateListListener.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<COM_StateMaster>> call, Throwable t) {
                                     onGetStateListListener.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetStateListListener.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Loads cities for a country and state ID. stateID is not declared final, but it is never
     * reassigned, so the anonymous callback can capture it for the repeat call.
     */
    public static void getCityList(final Context context, final String country, int stateID, final AsyncTaskCompleteListener<ArrayList<COM_CityMaster>> onGetCityListListener) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getCityList(context, country, stateID), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetCityList/"))
                    .create(APIRepository.class).getCityList(body)
                    .enqueue(new Callback<PostData<COM_CityMaster>>() {

                                 @Override
                                 public void onResponse(Call<PostData<COM_CityMaster>> call, Response<PostData<COM_CityMaster>> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // Both country and stateID are reused, so the
                                             // repeated request returns cities for the same state.
                                             getCityList(context, country, stateID, onGetCityListListener);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 ArrayList<COM_CityMaster> cityList = response.body().getReturnValue();
                                                 onGetCityListListener.onTaskComplete(cityList);
                                             } else {
                                                 onGetCityListListener.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetCityListListener.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<COM_CityMaster>> call, Throwable t) {
                                     onGetCityListListener.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetCityListListener.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Fetches a message string from the server and delivers it unparsed. Null covers each failure
     * path and a successful reply without a value, so the caller cannot tell these apart from the
     * result.
     */
    public static void getDeploymentMessage(final Context context, final AsyncTaskCompleteListener<String> onGetDeploymentMsg) {
        try {

            RequestBody body = RequestBody.create(ServiceCallHelper.getDeploymentMessageXML(context), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetDeploymentMessage/"))
                    .create(APIRepository.class).getDeploymentMessage(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // Only context and listener are carried into the
                                             // repeat; the request content is rebuilt from the
                                             // context.
                                             getDeploymentMessage(context, onGetDeploymentMsg);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 String returnValue = response.body().getReturnValue();
                                                 onGetDeploymentMsg.onTaskComplete(returnValue);
                                             } else {
                                                 onGetDeploymentMsg.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetDeploymentMsg.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetDeploymentMsg.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetDeploymentMsg.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Lists the cloud branches for an organisation code as APP_CloudBranch objects, or null on any
     * failure path.
     */
    public static void getBranchesForDomain(final Context context, final String orgCode, final AsyncTaskCompleteListener<ArrayList<APP_CloudBranch>> onGetBranchesForDomain) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getBranchesForDomainXML(context, orgCode), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetCloudBranches/"))
                    .create(APIRepository.class).getBranchesForDomain(body)
                    .enqueue(new Callback<PostData<APP_CloudBranch>>() {

                                 @Override
                                 public void onResponse(Call<PostData<APP_CloudBranch>> call, Response<PostData<APP_CloudBranch>> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The repeat uses the same orgCode once the decrypted
                                             // token is stored.
                                             getBranchesForDomain(context, orgCode, onGetBranchesForDomain);
                                         } else {
                                             if (response.body().isSuccess()) {
                                                 ArrayList<APP_CloudBranch> cloudBranches = response.body().getReturnValue();
                                                 onGetBranchesForDomain.onTaskComplete(cloudBranches);
                                             } else {
                                                 onGetBranchesForDomain.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetBranchesForDomain.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostData<APP_CloudBranch>> call, Throwable t) {
                                     onGetBranchesForDomain.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetBranchesForDomain.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Sends the app-version update request and passes back the server's return string. The request
     * takes only the context, so whatever it sends is derived inside
     * ServiceCallHelper.getUpdateAppVersionXML.
     */
    public static void updateAppVersion(final Context context, final AsyncTaskCompleteListener<String> onComplete) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getUpdateAppVersionXML(context), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/UpdateNewAppVersion/"))
                    .create(APIRepository.class).updateAppVersion(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response != null && response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // The update is resent after the token is saved, so
                                             // the server receives it again on the repeat.
                                             updateAppVersion(context, onComplete);
                                         } else {
                                             // response is already non-null at this point; the
                                             // success flag alone picks between the result string
                                             // and null.
                                             if (response != null && response.body().isSuccess()) {
                                                 String result = response.body().getReturnValue();
                                                 onComplete.onTaskComplete(result);
                                             } else {
                                                 onComplete.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onComplete.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onComplete.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            // In this method the exception is logged before the listener is called, the reverse of
            // the order used by the other methods.
            LogHelper.writeLog(e, null);
            onComplete.onTaskComplete(null);
        }
    }

    /**
     * Works like getSubscriptionDaysRemaining but without the renew flag, and builds its request
     * with getDeviceSubscriptionDaysXML. It enqueues the same
     * APIRepository.getSubscriptionDaysRemaining call, so both share one endpoint and convert the
     * day count the same way: "30" becomes 30, and failures give null.
     */
    public static void getDeviceSubscriptionDaysRemaining(final Context context, final String subscriptionCode, final String productCode, final String deviceID,
                                                          final AsyncTaskCompleteListener<Integer> onGetSubscriptionDays) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getDeviceSubscriptionDaysXML(context, subscriptionCode,
                    productCode, deviceID), MediaType.parse(PARSE_TEXT_PLAIN));

            RetrofitClient
                    .createSubscriptionClient(context, ValidationHelper.isStaticTokenService("api/Subscription/GetSubscriptionDaysBalance/"))
                    .create(APIRepository.class).getSubscriptionDaysRemaining(body)
                    .enqueue(new Callback<PostMethodReturn>() {

                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {

                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(context, null)), null);
                                             // All three identifying arguments are captured, so
                                             // the repeat asks about the same device and
                                             // subscription.
                                             getDeviceSubscriptionDaysRemaining(context, subscriptionCode, productCode, deviceID, onGetSubscriptionDays);
                                         } else {
                                             if (response.body().isSuccess()) {

                                                 String days = response.body().getReturnValue();
                                                 Integer convertToInt = ValueFormatter.convertToInt(days);
                                                 onGetSubscriptionDays.onTaskComplete(convertToInt);
                                             } else {
                                                 onGetSubscriptionDays.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetSubscriptionDays.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetSubscriptionDays.onTaskComplete(null);
                                 }
                             }
                    );

        } catch (Exception e) {
            onGetSubscriptionDays.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Reads the customer segment for an organisation code and delivers the raw return string, or
     * null on failure. orgCode is never reassigned, which lets the callback reuse it in the repeat
     * call.
     */
    public static void getCustomerSegement(final Activity activity, String orgCode, final AsyncTaskCompleteListener<String> onGetCustomerSegment) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getCustomerSegmentXML(activity, orgCode), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient.createSubscriptionClient(activity, ValidationHelper.isStaticTokenService("api/Subscription/GetCustomerSegment/"))
                    .create(APIRepository.class).getCustomerSegement(body)
                    .enqueue(new Callback<PostMethodReturn>() {
                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(activity, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(activity, null)), null);
                                             // The segment request is resent for the same orgCode
                                             // after the decrypted token is saved.
                                             getCustomerSegement(activity, orgCode, onGetCustomerSegment);
                                         } else {
                                             // Writes the reply object to the Android error log at
                                             // every non-token reply, tagged response.body(); what
                                             // appears depends on PostMethodReturn's toString.
                                             Log.e("response.body()", String.valueOf(response.body()) + "");

                                             if (response.body().isSuccess()) {
                                                 String segment = response.body().getReturnValue();
                                                 onGetCustomerSegment.onTaskComplete(segment);
                                             } else {
                                                 onGetCustomerSegment.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onGetCustomerSegment.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onGetCustomerSegment.onTaskComplete(null);
                                 }
                             }
                    );
        } catch (Exception e) {
            onGetCustomerSegment.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }
    /**
     * Fetches the business vertical for an organisation code through APIRepository.getVertical.
     * Its static-token decision uses the GetCustomerSegment path, the same literal as
     * getCustomerSegement, so both methods run in the same token mode.
     */
    public static void getVerticalcode(final Activity activity, String orgCode, final AsyncTaskCompleteListener<String> verticalBIZ) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.getVerticalXML(activity, orgCode), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient.createSubscriptionClient(activity, ValidationHelper.isStaticTokenService("api/Subscription/GetCustomerSegment/"))
                    .create(APIRepository.class).getVertical(body)
                    .enqueue(new Callback<PostMethodReturn>() {
                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(activity, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(activity, null)), null);
                                             // The captured orgCode is resent with the new token;
                                             // no result is delivered for the token reply.
                                             getVerticalcode(activity, orgCode, verticalBIZ);
                                         } else {
                                             // The reply is logged before the success check, so
                                             // both successful and unsuccessful replies appear in
                                             // the error log.
                                             Log.e("response.body()",  String.valueOf(response.body()) + "");

                                             if (response.body().isSuccess()) {
                                                 String segment = response.body().getReturnValue();
                                                 verticalBIZ.onTaskComplete(segment);
                                             } else {
                                                 verticalBIZ.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         verticalBIZ.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     verticalBIZ.onTaskComplete(null);
                                 }
                             }
                    );
        } catch (Exception e) {
            verticalBIZ.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Sets the segment name and ID for an organisation code and delivers the server's return
     * string on success, or null on any failure path; each non-token reply is also written to the
     * error log.
     */
    public static void updateCustomerSegement(final Activity activity, String orgCode, String segementName, int segmentID, final AsyncTaskCompleteListener<String> onUpdateCustomerSegment) {
        try {
            RequestBody body = RequestBody.create(ServiceCallHelper.updateCustomerSegmentXML(activity, orgCode, segementName, segmentID), MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient.createSubscriptionClient(activity, ValidationHelper.isStaticTokenService("api/Subscription/UpdateCustomerSegment/"))
                    .create(APIRepository.class).updateCustomerSegement(body)
                    .enqueue(new Callback<PostMethodReturn>() {
                                 @Override
                                 public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                                     if (response.body() != null) {
                                         if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                             BL_APP_Management.saveToken(activity, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
                                                     BL_APP_Management.getStaticToken(activity, null)), null);
                                             // All three update values are captured, so the resent
                                             // request applies the same segment change after the
                                             // token is saved.
                                             updateCustomerSegement(activity, orgCode, segementName, segmentID, onUpdateCustomerSegment);
                                         } else {
                                             Log.e("response.body()==", String.valueOf(response.body()) + "");

                                             if (response.body().isSuccess()) {
                                                 String result = response.body().getReturnValue();
                                                 // The return string is passed on as is; no success
                                                 // text is checked beyond the reply's flag.
                                                 onUpdateCustomerSegment.onTaskComplete(result);
                                             } else {
                                                 onUpdateCustomerSegment.onTaskComplete(null);
                                             }
                                         }
                                     } else {
                                         onUpdateCustomerSegment.onTaskComplete(null);
                                     }
                                 }

                                 @Override
                                 public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                                     onUpdateCustomerSegment.onTaskComplete(null);
                                 }
                             }
                    );
        } catch (Exception e) {
            onUpdateCustomerSegment.onTaskComplete(null);
            LogHelper.writeLog(e, null);
        }
    }
}
