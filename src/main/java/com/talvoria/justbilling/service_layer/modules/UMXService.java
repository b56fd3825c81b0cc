/*
 * Calls the back-office user-management services: authenticating users, uploading users and login
 * audits, downloading cloud table data, validating credentials, checking whether users or
 * subscriptions exist, probing server reachability, creating users, plus shortening URLs. Older
 * methods post XML through WebServiceHelper to URLs from ServiceUrlHelper and return a value
 * directly, while the rest send a text/plain body through a back-office Retrofit client, either
 * blocking with execute() or enqueuing with a listener. Those Retrofit methods share a token step:
 * a response carrying a non-empty token is decrypted with the stored static token, saved through
 * BL_APP_Management, and the same method is called again with the same arguments, so only a reply
 * without a token yields a result. Caught exceptions are logged and usually turned into null or
 * false.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn2;
import com.talvoria.justbilling.common.Constants;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.UMX_UserLoginAudit;
import com.talvoria.justbilling.orm.VU_UMX_User;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.responses.ShortUrlResponse;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.net.URL;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UMXService {

    /**
     * Media type for every Retrofit body built in this class; the payload strings come ready-made
     * from ServiceCallHelper.
     */
    private static final String PARSE_TEXT_PLAIN = "text/plain";

    /**
     * Synchronous: builds the authentication XML and posts it with postDatawithMethod2, returning
     * whatever that helper returns, or null when any step throws.
     */
    public static PostMethodReturn2 getAuthenticateUser(Context appContext, String domain, String userName, String password) {

        PostMethodReturn2 returnValue = null;

        try {

            String strXML = ServiceCallHelper.getAuthenticateUserXML(appContext, domain, userName, password);

            String URL = ServiceUrlHelper.AuthenticateUser;
            // new URL throws MalformedURLException for a bad configured address; it is caught
            // below and the method returns null.
            returnValue = WebServiceHelper.postDatawithMethod2(appContext, new URL(URL), strXML,false);

        } catch (Exception Ex) {
            LogHelper.writeLog(Ex, null);
        }
        return returnValue;
    }

    /**
     * Returns true only when the audit XML is non-empty, postData returns a non-null result and
     * that result reports success; a null or empty XML skips the request and returns false.
     */
    public static boolean isUploadUserLoginAudit(Context appContext, ArrayList<UMX_UserLoginAudit> lstUserLoginAudit) {

        boolean isSuccessful = false;

        try {

            String URL = ServiceUrlHelper.UploadUserLoginAudit;

            String strXML = ServiceCallHelper.getUploadUserLoginAuditXML(appContext, lstUserLoginAudit);

            if(!ValidationHelper.isNullOrEmpty(strXML)) {
                PostMethodReturn postResp = WebServiceHelper.postData(appContext, new URL(URL), strXML, false);

                if (postResp != null) {
                    isSuccessful = postResp.isSuccess();
                }

            }


        } catch (Exception Ex) {
            LogHelper.writeLog(Ex, null);
        }
        return isSuccessful;
    }

    /**
     * Succeeds only when the post reports success and its return value also parses as true, so a
     * transport success with a false answer still yields false.
     */
    public static boolean isUploadUsers(Context appContext, VU_UMX_User uaUser) {

        boolean isSuccessful = false;

        try {

            String strXML = ServiceCallHelper.getUploadUsersXML(appContext, uaUser);

            if(!ValidationHelper.isNullOrEmpty(strXML)) {
                PostMethodReturn pmr = WebServiceHelper.postData(appContext, new URL(ServiceUrlHelper.UploadUser), strXML, false);

                if(pmr != null) {
                    if(pmr.isSuccess()){
                        // Boolean.parseBoolean is true only for "true" in any case; null, "1" or
                        // "yes" all give false.
                        boolean returnValue = Boolean.parseBoolean(pmr.getReturnValue());
                        isSuccessful = returnValue;
                    }
                }
            }


        } catch (Exception Ex) {
            LogHelper.writeLog(Ex, null);
        }
        return isSuccessful;
    }


    /**
     * Generic download: the cloud table key goes both into the request XML and to postData, which
     * decodes the reply into a list of objType; null means the request or the decoding threw.
     */
    public static <T> ArrayList<T> DownloadUserInformation(Context appContext, String strCloudTableKey, Class<T> objType, boolean isDemoDataDownload) {

        ArrayList<T> lstData = null;
        try {

            String strXML = ServiceCallHelper.getDownloadCloudDataXML(appContext, strCloudTableKey, isDemoDataDownload);
            String URL = ServiceUrlHelper.DownloadUserInformation;
            lstData = WebServiceHelper.postData(appContext, new URL(URL), objType, strXML, strCloudTableKey);

        } catch (Exception Ex) {
            LogHelper.writeLog(Ex, null);
        }

        return lstData;

    }

    /**
     * Same request shape as DownloadUserInformation, sent to the configuration-download URL
     * instead.
     */
    public static <T> ArrayList<T> DownloadConfigInformation(Context appContext, String strCloudTableKey, Class<T> objType, boolean isDemoDataDownload) {

        ArrayList<T> lstData = null;
        try {
            String URL = ServiceUrlHelper.DownloadConfigInformation;
            String strXML = ServiceCallHelper.getDownloadCloudDataXML(appContext, strCloudTableKey, isDemoDataDownload);


            lstData = WebServiceHelper.postData(appContext, new URL(URL), objType, strXML, strCloudTableKey);

        } catch (Exception Ex) {
            LogHelper.writeLog(Ex, null);
        }

        return lstData;

    }

    /**
     * Asynchronous credential check; the listener gets the server's isSuccess flag, or false for
     * an empty body, a network failure or an exception.
     */
    public static void validateUserCredentials(final Context context,final String userID, String password, String domain,
                                               final AsyncTaskCompleteListener<Boolean> onValidateUserCredential){

        try{
            RequestBody rb = RequestBody.create(ServiceCallHelper.getValidateUserCredentialsXML(context,userID,password,domain),MediaType.parse(PARSE_TEXT_PLAIN));
            // The endpoint path is passed to isStaticTokenService, and its answer chooses how
            // createBackOfficeClient sets up the client for this call.
            RetrofitClient.createBackOfficeClient(context,ValidationHelper.isStaticTokenService("api/UMX/CheckUserCredential/")).create(APIRepository.class).validateUserCredentials(rb).enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                    if(response.body() != null){
                        if(!ValidationHelper.isNullOrEmpty(response.body().getToken())){
                            // A new token came back: store it and repeat the call
                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context,null)),null);
                            // The repeat builds a fresh request and client, so it goes out with
                            // the token just saved; it keeps repeating for as long as replies
                            // carry a token, and only the final reply reaches the listener.
                            validateUserCredentials(context,userID,password,domain,onValidateUserCredential);
                        }else {
                            onValidateUserCredential.onTaskComplete(response.body().isSuccess());
                        }
                    }else{
                        onValidateUserCredential.onTaskComplete(false);
                    }

                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    onValidateUserCredential.onTaskComplete(false);
                }
            });
        }catch (Exception ex){
            // The listener is called synchronously, before the log line, when building or
            // enqueuing throws.
            onValidateUserCredential.onTaskComplete(false);
            LogHelper.writeLog(ex,null);
        }
    }

    /**
     * Asks whether a user exists for a domain at an access level; the listener gets the whole
     * PostMethodReturn only when the server reports success, and null for a non-success reply, an
     * empty body, a failure or an exception.
     */
    public static void checkUserExistForDomain(final Context context,final String userID, String domain, String accessLevelCode,
                                               final AsyncTaskCompleteListener<PostMethodReturn> onCheckUserExistForDomain){

        try{
            RequestBody rb = RequestBody.create(ServiceCallHelper.getCheckUserExistForDomainXML(context,userID,domain,accessLevelCode),MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient.createBackOfficeClient(context,ValidationHelper.isStaticTokenService("api/UMX/CheckUserExistForDomain/")).create(APIRepository.class).checkUserExistForDomain(rb).enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                    if(response.body() != null){
                        if(!ValidationHelper.isNullOrEmpty(response.body().getToken())){
                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context,null)),null);
                            checkUserExistForDomain(context,userID,domain,accessLevelCode,onCheckUserExistForDomain);
                        }else {
                            if(response.body().isSuccess()){
                                onCheckUserExistForDomain.onTaskComplete(response.body());
                            }else{
                                onCheckUserExistForDomain.onTaskComplete(null);
                            }
                        }
                    }else{
                        onCheckUserExistForDomain.onTaskComplete(null);
                    }

                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    onCheckUserExistForDomain.onTaskComplete(null);
                }
            });
        }catch (Exception ex){
            onCheckUserExistForDomain.onTaskComplete(null);
            LogHelper.writeLog(ex,null);
        }
    }
    /**
     * Blocking probe: execute() waits on the calling thread, so this must run off Android's main
     * thread, where the network call would throw and the method would return false.
     */
    public static boolean checkIfServerAccessible(Context context){

        boolean isSuccessful = false;

        try{

            RequestBody rb = RequestBody.create(ServiceCallHelper.getCheckServerConnectivityURL(context),MediaType.parse(PARSE_TEXT_PLAIN));

            // Uses the same checkIfServerAccessible endpoint as checkIfServerAccessibleWithTime;
            // the two methods differ only in what they read from the reply.
            Response<PostMethodReturn> response = RetrofitClient.createBackOfficeClient(context,ValidationHelper.isStaticTokenService("api/UMX/CheckInternet")).create(APIRepository.class).checkIfServerAccessible(rb).execute();

            if(response.body() != null){
                if(!ValidationHelper.isNullOrEmpty(response.body().getToken())){
                    BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context,null)),null);
                    // After a token is saved, the result of the repeated call replaces this one,
                    // so the method returns only once a reply comes back without a token.
                    isSuccessful = checkIfServerAccessible(context);
                }else {
                    isSuccessful = response.body().isSuccess();
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }
        return isSuccessful;
    }

    /**
     * Same probe, but returns the server's UTC date string when the reply reports success, and
     * null when it does not or any step throws.
     */
    public static String checkIfServerAccessibleWithTime(Context context){

        String returnValue = null;

        try{
            RequestBody rb = RequestBody.create(ServiceCallHelper.getCheckServerConnectivityURL(context),MediaType.parse(PARSE_TEXT_PLAIN));

            Response<PostMethodReturn> response = RetrofitClient.createBackOfficeClient(context,ValidationHelper.isStaticTokenService("api/UMX/CheckInternet")).create(APIRepository.class).checkIfServerAccessible(rb).execute();

            if(response.body() != null){
                if(!ValidationHelper.isNullOrEmpty(response.body().getToken())){
                    BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context,null)),null);
                    returnValue = checkIfServerAccessibleWithTime(context);
                }else {
                    if(response.body().isSuccess()){
                        returnValue = response.body().getUTCDate();
                    }
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }
        return returnValue;
    }


    /**
     * Sends the user with the same XML builder as isUploadUsers; the cast needs umxUser to be a
     * VU_UMX_User at runtime, otherwise the ClassCastException is caught and the listener gets
     * false.
     */
    public static void createUserInCloud(final Context context, final UMX_User umxUser,final AsyncTaskCompleteListener<Boolean> onCreateUserInCloud){

        try {

            RequestBody rb = RequestBody.create(ServiceCallHelper.getUploadUsersXML(context,(VU_UMX_User) umxUser),MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient.createBackOfficeClient(context,ValidationHelper.isStaticTokenService("api/UMX/CreateUser/")).create(APIRepository.class).createUserInCloud(rb).enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                    // The body null check comes first so getToken() is never called on a missing
                    // body; a token triggers the save and repeat whatever isSuccess says.
                    if(response.body() !=null && !ValidationHelper.isNullOrEmpty(response.body().getToken()) ){
                        BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context,null)),null);
                        createUserInCloud(context, umxUser, onCreateUserInCloud);
                    }else{
                        if(response.body() !=null && response.body().isSuccess()){
                            // The final answer is the reply's return value converted by
                            // ValueFormatter, so a successful call can still report false.
                            onCreateUserInCloud.onTaskComplete(ValueFormatter.convertToBoolean(response.body().getReturnValue()));
                        }else{
                            onCreateUserInCloud.onTaskComplete(false);
                        }
                    }
                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    onCreateUserInCloud.onTaskComplete(false);
                }
            });

        }catch (Exception ex){
            onCreateUserInCloud.onTaskComplete(false);
            LogHelper.writeLog(ex,null);
        }
    }

    /**
     * Asks whether the user id exists and, like checkUserExistForDomain, hands over the full
     * PostMethodReturn only on success, otherwise null.
     */
    public static void checkIsExistForDomain(final Context context, final String userID, final AsyncTaskCompleteListener<PostMethodReturn> onCheckUserExistForDomain){

        try {

            RequestBody rb = RequestBody.create(ServiceCallHelper.getIsUserExistForDomainXML(context, userID),
                                                MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient.createBackOfficeClient(context, ValidationHelper.isStaticTokenService("api/UMX/IsUserExist/")).create(APIRepository.class).checkIsUserExistForDomain(rb).enqueue(
                    new Callback<PostMethodReturn>() {
                        @Override
                        public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                            if(response.body() != null){
                                if(!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
                                    BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(
                                            response.body().getToken(), BL_APP_Management.getStaticToken(context,null)),null);
                                    checkIsExistForDomain(context, userID, onCheckUserExistForDomain);
                                }else{
                                    if(response.body().isSuccess()){
                                        onCheckUserExistForDomain.onTaskComplete(response.body());
                                    }else{
                                        onCheckUserExistForDomain.onTaskComplete(null);
                                    }
                                }

                            }else{
                                onCheckUserExistForDomain.onTaskComplete(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                            onCheckUserExistForDomain.onTaskComplete(null);
                        }
                    }
            );

        }catch (Exception ex){
            onCheckUserExistForDomain.onTaskComplete(null);
            LogHelper.writeLog(ex,null);
        }
    }

    /**
     * Blocking call that turns a long URL into a short one; it returns the short URL only when the
     * reply status equals "OK" ignoring case and the short URL is non-empty, otherwise it logs the
     * reply and returns null.
     */
    public static String getShortURL(String longUrl){

        try{
            Response<ShortUrlResponse> response ;
            // The two branches differ only in the default base URL given to getShortUrlBaseURL;
            // the key is chosen the same way in both.
            if(CustomizationHelper.isNovaStoreBuild()) {
                // Inside this branch isNovaStoreBuild() is true, so a standard build uses the
                // standard key and any other build type uses the nova key.
                response = RetrofitClient.getInstance(CustomizationHelper.getShortUrlBaseURL("https://api-global.kaleyra.com/v5/")).create(APIRepository.class).getShortURL(
                                Constants.BuildType != Enumerators.WhiteLabelBuild.JustBillingStandard ?
                                        ((CustomizationHelper.isNovaStoreBuild()) ? "YOUR_KALEYRA_API_KEY_NOVA" :
                                                "YOUR_KALEYRA_API_KEY_WHITELABEL") :
                                        "YOUR_KALEYRA_API_KEY_STANDARD",
                                        longUrl).execute();
            }else{
                // Here isNovaStoreBuild() is false, so a standard build uses the standard key and
                // any other build type uses the white-label key.
                response = RetrofitClient.getInstance(CustomizationHelper.getShortUrlBaseURL("https://api-alerts.kaleyra.com/v5/")).create(APIRepository.class).getShortURL(
                                Constants.BuildType != Enumerators.WhiteLabelBuild.JustBillingStandard ?
                                        ((CustomizationHelper.isNovaStoreBuild()) ? "YOUR_KALEYRA_API_KEY_NOVA" :
                                                "YOUR_KALEYRA_API_KEY_WHITELABEL") :
                                        "YOUR_KALEYRA_API_KEY_STANDARD",
                                longUrl).execute();

            }

            if(response != null) {
                if (response.body() != null) {
                    final ShortUrlResponse shortUrlResponse = response.body();
                    // A null status would throw here; the catch below logs it and the method
                    // returns null.
                    if (shortUrlResponse.getStatus().equalsIgnoreCase("OK") &&
                            !ValidationHelper.isNullOrEmpty(shortUrlResponse.getShortUrl())) {
                        return shortUrlResponse.getShortUrl();
                    } else {
                        LogHelper.writeLog(null, shortUrlResponse.toString());
                    }
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }
        return null;
    }

    /**
     * Checks whether a subscription user already exists for the domain and user id; the listener
     * gets the full reply on success and null otherwise. When building or enqueuing throws, the
     * catch only logs and the listener is never called, so callers waiting on it get no answer.
     */
    public static void checkExistingSubscriptionUser(final Context context, String Domain, String UserID,
                                               final AsyncTaskCompleteListener<PostMethodReturn> onCheckExistingSubscriptionUser){

        try{
            RequestBody rb = RequestBody.create(ServiceCallHelper.getCheckExistingSubscriptionUserPayload(context,Domain,UserID),MediaType.parse(PARSE_TEXT_PLAIN));
            RetrofitClient.createBackOfficeClient(context,ValidationHelper.isStaticTokenService("API/UMX/CheckExistingSubscriptionUser")).create(APIRepository.class).checkExistingSubscriptionUser(rb).enqueue(new Callback<PostMethodReturn>() {
                @Override
                public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
                    if(response.body() != null){
                        if(!ValidationHelper.isNullOrEmpty(response.body().getToken())){
                            BL_APP_Management.saveToken(context, EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), BL_APP_Management.getStaticToken(context,null)),null);
                            checkExistingSubscriptionUser(context,Domain, UserID, onCheckExistingSubscriptionUser);
                        }else {
                            if(response.body().isSuccess()){
                                onCheckExistingSubscriptionUser.onTaskComplete(response.body());
                            }else{
                                onCheckExistingSubscriptionUser.onTaskComplete(null);
                            }
                        }
                    }else{
                        onCheckExistingSubscriptionUser.onTaskComplete(null);
                    }

                }

                @Override
                public void onFailure(Call<PostMethodReturn> call, Throwable t) {
                    onCheckExistingSubscriptionUser.onTaskComplete(null);
                }
            });
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }
    }
}
