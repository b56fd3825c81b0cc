package com.talvoria.justbilling.service_layer.common_helper;

import android.content.Context;
import android.os.Build;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.UMX_UserLoginAudit;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.service_layer.payloads.AuthenticateUser;
import com.talvoria.justbilling.service_layer.payloads.CheckExistingSubscriptionUser;
import com.talvoria.justbilling.service_layer.payloads.CheckServerConnectivity;
import com.talvoria.justbilling.service_layer.payloads.CheckValidCloud;
import com.talvoria.justbilling.service_layer.payloads.DownloadRelativeDownloadFilePath;
import com.talvoria.justbilling.service_layer.payloads.GetBranchesForDomain;
import com.talvoria.justbilling.service_layer.payloads.GetCategoriesForParent;
import com.talvoria.justbilling.service_layer.payloads.GetDomainTablesModifictionLogPayload;
import com.talvoria.justbilling.service_layer.payloads.GetProductForCategory;
import com.talvoria.justbilling.service_layer.payloads.GetProductForUser;
import com.talvoria.justbilling.service_layer.payloads.GetRolesForSubscription;
import com.talvoria.justbilling.service_layer.payloads.GetSubscriptionDays;
import com.talvoria.justbilling.service_layer.payloads.GetSubscriptionDetailsBeforeReg;
import com.talvoria.justbilling.service_layer.payloads.GetTrialCode;
import com.talvoria.justbilling.service_layer.payloads.GetValidateUserCredential;
import com.talvoria.justbilling.service_layer.payloads.RegisterUser;
import com.talvoria.justbilling.service_layer.payloads.SendActivationEmail;
import com.talvoria.justbilling.service_layer.payloads.UpdateConnectedDevice;
import com.talvoria.justbilling.service_layer.payloads.UploadCheckUserExistForDomain;
import com.talvoria.justbilling.service_layer.payloads.UploadIsUserExistForDomain;
import com.talvoria.justbilling.service_layer.payloads.UploadTransactionDocument;
import com.talvoria.justbilling.service_layer.payloads.UploadUserLoginAudit;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.HashMap;

public class ServiceCallHelper
{		
	/* *********************************************************************************************      
	 *                                                                                       Methods
	 * *********************************************************************************************	 
	 */	
	 /**      
     * @param context
     * @return json string
     */
	public static String getAuthenticateUserXML(Context context, String Domain, String strUserID, String strPassword)
	{
        String json = null;

        try {
        	AuthenticateUser auth_usr = new AuthenticateUser();
        	auth_usr.setDomain(Domain);
        	auth_usr.setUserName(strUserID);
        	auth_usr.setPassword(strPassword);
        	// The IP address field is filled with the device ID from the application context.
        	auth_usr.setIpAddress(JustBillingApplication.getJbContext().getDeviceID());
        	auth_usr.setToken("YOUR_API_TOKEN");
        	auth_usr.setSkipWebLoginCheck(true);
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
            json = gson.toJson(auth_usr);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	 /**      
     * @param context
     * @return json string
     */
	public static String getUploadUserLoginAuditXML(Context context, ArrayList<UMX_UserLoginAudit> use_Log_Audit)
	{
        // The SecurityContext is created before the list check, so it is built even when nothing
        // is serialized.
        SecurityContext sc = new SecurityContext(context);
        String json = null;
        
        // A null or empty list returns null, with no payload built.
        if(use_Log_Audit != null){
        if(use_Log_Audit.isEmpty() == false){
        	try {
        		// The first entry's ModifiedBy supplies both user and role for the whole batch, so
        		// entries by other users go out under that first user's identity.
        		sc.setLoggedUserID(use_Log_Audit.get(0).getModifiedBy());
        		sc.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, use_Log_Audit.get(0).getModifiedBy(), null));
        		
        		UploadUserLoginAudit audit = new UploadUserLoginAudit();
            	audit.setSecurityContext(sc);
            	audit.setUserLoginAudit(use_Log_Audit);
            	Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .setPrettyPrinting()
                .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
                .setFieldNamingStrategy(getFieldNamingStrategy(context))
                .create();           
                json = gson.toJson(audit);
    		} catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
        }
        }
        return json;
	}

	 /*      
     * @param context
     * @return json string
     */
	public static String getCheckServerConnectivityURL(Context context)
	{
        // Returns the request body for the connectivity check, not a URL. The payload carries only
        // the security context.
        SecurityContext sc = new SecurityContext(context);
        String json = null;
        
    	try {
        	CheckServerConnectivity cservice = new CheckServerConnectivity();
        	cservice.setSecurityContext(sc);
        	Gson gson = new GsonBuilder()
	        .disableHtmlEscaping()
	        .serializeNulls()
	        .setPrettyPrinting()
	        .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
	        .setFieldNamingStrategy(getFieldNamingStrategy(context))
	        .create();           
	        json = gson.toJson(cservice);
	    } catch (Exception e) {
	        LogHelper.writeLog(e, null);
	    }

		return json;
	}

	/**      
    * @param context
    * @return json string
    */
	public static String getValidateUserCredentialsXML(Context context
			, String strUserID, String strPassword, String strDomain)
	{
        String json = null;

        try {
        	GetValidateUserCredential uservalidate = new GetValidateUserCredential();
        	uservalidate.setUserID(strUserID);
        	uservalidate.setPassword(strPassword);
        	uservalidate.setDomain(strDomain);
        	// Here the token comes from the application context.
        	uservalidate.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(uservalidate);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	/**
     * @param context
     * @param strUserID
     * @param domain
     * @return json string
     */
	public static String getCheckUserExistForDomainXML(Context context, String strUserID, String domain, String accessLevelCode)
	{
        SecurityContext sc = new SecurityContext(context);
        String json = null;

        try {
        	UploadCheckUserExistForDomain isUserExistForDomain = new UploadCheckUserExistForDomain();
        	isUserExistForDomain.setSecurityContext(sc);
        	isUserExistForDomain.setAccessLevelCode(accessLevelCode);
        	isUserExistForDomain.setStrDomain(domain);
        	// The branch ID is read from the current application context, not passed in by the
        	// caller.
        	isUserExistForDomain.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        	isUserExistForDomain.setStrUserID(strUserID);
        	isUserExistForDomain.setStrToken(JustBillingApplication.getJbContext().getToken());
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(isUserExistForDomain);
		} catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}

	/**
	 * Sends only the security context and user ID, with no domain, access level or token.
	 */
	public static String getIsUserExistForDomainXML(Context context, String strUserID)
	{
        SecurityContext sc = new SecurityContext(context);
        String json = null;

        try {
        	UploadIsUserExistForDomain isUserExistForDomain = new UploadIsUserExistForDomain();
        	isUserExistForDomain.setSecurityContext(sc);
        	isUserExistForDomain.setStrUserID(strUserID);
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(isUserExistForDomain);
		} catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	 /**      
     * @param context
     * @return json string
     */
	public static  String getCheckExistingSubscriptionUserPayload(Context context, String Domain, String UserID){
		String json = null;
		try{  

		        	CheckExistingSubscriptionUser checkSubscription = new CheckExistingSubscriptionUser();
		        	// No security context or token is attached, only domain and user ID.
		        	checkSubscription.setDomain(Domain);
		        	checkSubscription.setUserID(UserID);
		        	
		        	Gson gson = new GsonBuilder()
		            .disableHtmlEscaping()
		            .serializeNulls()
		            .setPrettyPrinting()
		            .serializeNulls()
		        	.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
		            .setFieldNamingStrategy(getFieldNamingStrategy(context))
		            .create();           
		            json = gson.toJson(checkSubscription);
		} 
	    catch (Exception e) {
	        LogHelper.writeLog(e, null);
	    }
	        return json;
	}
	
	 /**      
     * @param context
     * @return json string
     */
	public static  String getRelativeDownloadFilePath(Context context, String DocID){
		// Returns the request body asking for a document's path, not the path itself.
		SecurityContext sc = new SecurityContext(context);
		String json = null;
		try{  

		        	DownloadRelativeDownloadFilePath downloadFilePath = new DownloadRelativeDownloadFilePath();
		        	downloadFilePath.setSecurityContext(sc);
		        	downloadFilePath.setDocumentID(DocID);
		        	
		        	Gson gson = new GsonBuilder()
		            .disableHtmlEscaping()
		            .serializeNulls()
		            .setPrettyPrinting()
		            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
		            .setFieldNamingStrategy(getFieldNamingStrategy(context))
		            .create();           
		            json = gson.toJson(downloadFilePath);
		} 
	    catch (Exception e) {
	        LogHelper.writeLog(e, null);
	    }
	        return json;
	}
	
	public static String getConnectedDeviceXML(Context context) {
    SecurityContext sc = new SecurityContext(context);

    String json = null;

    try {
        // The device list always holds exactly one map, built at call time.
        ArrayList<HashMap<String, Object>> al_Device = getDeviceInfo();
        UpdateConnectedDevice updateConnectedDevice = new UpdateConnectedDevice();
        updateConnectedDevice.setSecurityContext(sc);
        updateConnectedDevice.setDevices(al_Device);
        Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
            json = gson.toJson(updateConnectedDevice);
    } catch (Exception e) {
        LogHelper.writeLog(e, null);
    }
    
    return json;
}

	public static String GetDomainTablesModifictionLogXML(Context context) {
		SecurityContext sc = new SecurityContext(context);

		String json = null;

		try {
			getDeviceInfo();
			GetDomainTablesModifictionLogPayload domainTablesModifictionLogPayload = new GetDomainTablesModifictionLogPayload();
			domainTablesModifictionLogPayload.setSecurityContext(sc);
			// Marks the request as coming from the app.
			domainTablesModifictionLogPayload.setTablesModifictionLogFromApp(true);
			Gson gson = new GsonBuilder()
					.disableHtmlEscaping()
					.serializeNulls()
					.setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create();
			json = gson.toJson(domainTablesModifictionLogPayload);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return json;
	}

	/**
	 * Builds the single-device entry. Map keys pass through Gson literally, because a field naming
	 * strategy renames fields, not map keys. Renaming a key here changes the wire format directly.
	 */
	private static ArrayList<HashMap<String, Object>> getDeviceInfo() {
		String lat = JustBillingApplication.getJbContext().getLatitude();

		String lng = JustBillingApplication.getJbContext().getLongitude();

		ArrayList<HashMap<String, Object>> al_Device = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> hm_Device = new HashMap<String, Object>();
		// dvccode and dvcid both carry the same device ID.
		hm_Device.put("dvccode", JustBillingApplication.getJbContext().getDeviceID());
		hm_Device.put("dvcid", JustBillingApplication.getJbContext().getDeviceID());

		hm_Device.put("dvcname", Build.MODEL);
		hm_Device.put("dvctyp", "A");
		// The timestamp is taken on every call, so each payload reports the moment it was built.
		hm_Device.put("lastpngtime", ValueFormatter.getCurrentUTCDateTime());
		hm_Device.put("usrorgbrid", JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
		// Stored as a Double, so JSON gets the number 5.3. Registration sends the same version as
		// the string "53".
		hm_Device.put("ver", 5.3);
		hm_Device.put("lat", lat);
		hm_Device.put("long", lng);
		hm_Device.put("FCMDeviceToken", JustBillingApplication.getJbContext().getFCMToken());
		al_Device.add(hm_Device);
		return al_Device;
	}

	/* *********************************************************************************************      
	 *                                                                                Upload Methods
	 * *********************************************************************************************	 
	 */	
	 /**      
     * @param context
     * @return json string
     */
	public static String getUploadTransactionDocumentXML(Context context, VU_COM_DocumentReference visualDocumentReference)
	{
        SecurityContext sc = new SecurityContext(context);
        String json = null;
     
        try {
        	UploadTransactionDocument uploadDocument = new UploadTransactionDocument();
        	uploadDocument.setSecurityContext(sc);
        	// The document reference is written as a nested object, and only its @Expose fields
        	// are included.
        	uploadDocument.setDocumentReference(visualDocumentReference);
        	
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
            json = gson.toJson(uploadDocument);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	public static String getSendActivationEmailXML(Context context
			, String CustomerName, String EmailID, String ActivationCode, String mobileNumber, String hashCode)
	{
        String json = null;

        try {
        	SendActivationEmail sae = new SendActivationEmail();
        	sae.setCustomerName(CustomerName);
        	sae.setEmailID(EmailID);
        	sae.setActivationCode(ActivationCode);
        	sae.setToken(JustBillingApplication.getJbContext().getToken());
        	sae.setAppBuild(CustomizationHelper.getAppBuild());
        	sae.setPhoneNumber(mobileNumber);
        	sae.setHashCode(hashCode);
        	// The WhatsApp permission comes from the application context here, while registration
        	// takes it as a parameter.
        	sae.setWapppermsin(JustBillingApplication.getJbContext().getWhatsappPermission());
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(sae);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	public static String getCategoriesForParentXML(Context context,String parentCategory){
		String json = null;

        try {
			GetCategoriesForParent getCategoriesForParent=new GetCategoriesForParent();
			getCategoriesForParent.setParentCategoryCode(parentCategory);
			getCategoriesForParent.setToken(JustBillingApplication.getJbContext().getToken());
        	Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getCategoriesForParent);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}

	public static String getProductsForCategoryXML(Context context,int categoryID){
		String json = null;

		try {
			GetProductForCategory getProductForCategory=new GetProductForCategory();
			getProductForCategory.setCategoryID(categoryID);
			// Enterprise products are never requested from this method.
			getProductForCategory.setEnterprise(false);
			getProductForCategory.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getProductForCategory);
		}
		catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return json;
	}

	public static String getTrialCodeXML(Context context,String productCode){
		String json = null;

		try {
			GetTrialCode trialCode=new GetTrialCode();
			trialCode.setProductCode(productCode);
			trialCode.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(trialCode);
		}
		catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return json;
	}
	
	public static String getProductCodeForUserXML(Context context,String userID,String orgCode){
		String json = null;
        try {
			GetProductForUser productForUser=new GetProductForUser();
			productForUser.setUserID(userID);
			productForUser.setDomain(orgCode);
			// Device type is "A" here and in the device info, but "Android" in registration.
			productForUser.setDeviceType("A");
			productForUser.setToken(JustBillingApplication.getJbContext().getToken());
			// No field naming strategy is set, so keys are the Java field names or their
			// @SerializedName values. They can differ from every other payload in this class.
			Gson gson=new GsonBuilder()
			.disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
			.create();
        	json = gson.toJson(productForUser);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	
	public static String getSubscriptionDaysXML(Context context,String subscriptionCode,String productCode,String deviceID,boolean isRenew){
		String json = null;
		// This conversion runs before the try, so anything it throws is not caught or logged here.
		int customerId = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        try {
			GetSubscriptionDays subscriptionDays=new GetSubscriptionDays();
			subscriptionDays.setSubscriptionCode(subscriptionCode);
			subscriptionDays.setProductCode(productCode);
			subscriptionDays.setDeviceID(deviceID);
			// A renewal sends customer ID 0. Otherwise the domain account ID goes out as an int.
			if(isRenew==true)
				subscriptionDays.setCustomerID(0);
			else
				subscriptionDays.setCustomerID(customerId);
			subscriptionDays.setToken(JustBillingApplication.getJbContext().getToken());
			// The device balance check is always switched off in this request.
			subscriptionDays.setCheckDeviceBalance(false);
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(subscriptionDays);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	
	public static String getSubscriptionDetailsBeforeRegistrationXML(Context context,String domain,String productCode, String DeviceID){
		String json = null;
		// Same as above: computed outside the try.
		int customerId = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        try {
			GetSubscriptionDetailsBeforeReg getSubscriptionDays = new GetSubscriptionDetailsBeforeReg();
			getSubscriptionDays.setProductCode(productCode);
			getSubscriptionDays.setDeviceId(DeviceID);
			getSubscriptionDays.setOrgCode(domain);
			// The account ID goes out as a string, e.g. 42 becomes "42".
			getSubscriptionDays.setAccountId(customerId+"");
			getSubscriptionDays.setToken(JustBillingApplication.getJbContext().getToken());
			
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getSubscriptionDays);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	
	public static String getBranchesForDomainXML(Context context,String domain){
		SecurityContext sc = new SecurityContext(context);
		// The caller's domain replaces the one the SecurityContext was built with before the
		// context is attached.
		sc.setDomain(domain);
        String json = null;
        
        try {
			GetBranchesForDomain branchesForDomain=new GetBranchesForDomain();
			branchesForDomain.setSecurityContext(sc);
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(branchesForDomain);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	public static String getRolesForSubscriptionXML(Context context,String productCode){
		String json = null;

        try {
			GetRolesForSubscription rolesForSubscription=new GetRolesForSubscription();
			rolesForSubscription.setProductCode(productCode);
			rolesForSubscription.setToken(JustBillingApplication.getJbContext().getToken());
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(rolesForSubscription);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
	
	public static String getTryRegisterUserXML(Context context, 
			String whatsAppPermission,
			 String productCode,
			  String organization,
			  String subscriptionCode,
			  String deviceID,
			  String email,
			  String phone,
			  String address,
			  boolean isRenew,
			  String webAddress,
			  String userID,
			  String password,
			  String languageCode,
			  String name,
			  String emailAdd,
			  String phoneNo,
			  int customerId,
			  String domain,
			  int branchId,
			  String dbName,
			  String currencyCode,
			  String referralCode,
			  String countryCode,
			  String state,
			  String city,
			  String gstNumber,
			  boolean isUpgrade,
			  String segmentName,
			  int segmentId) {
		String json = null;
		try {
			// SDK level as text, e.g. API level 33 becomes "33".
			String SDKVersion = String.valueOf(Build.VERSION.SDK_INT);
			String JBVersion = String.valueOf(5.3);

			// "5.3" becomes "53". String.valueOf on a double drops trailing zeros, so 5.10 would
			// give "5.1" and then "51". Keep this literal in step with the "ver" value in
			// getDeviceInfo.
			JBVersion = JBVersion.replace(".", "").trim();

			RegisterUser registerUser = new RegisterUser();
			registerUser.setProductCode(productCode);
			registerUser.setOrganizationName(organization);
			registerUser.setSubscriptionCode(subscriptionCode);
			registerUser.setOSVersion(SDKVersion);
			registerUser.setJBVersion(JBVersion);
			// email, phone and address are the organization's contacts. emailAdd and phoneNo
			// further down are the user's.
			registerUser.setOrganizationEmail(email);
			registerUser.setOrganizationPhone(phone);
			registerUser.setOrganizationAddress(address);
			registerUser.setRenew(isRenew);
			registerUser.setWapppermsin(whatsAppPermission);
			registerUser.setOrganizationWebsite(webAddress);
			// TIN number and financial period are always sent as empty strings.
			registerUser.setOrganizationTINNumber("");
			registerUser.setUserID(userID);
			registerUser.setPassword(password);
			registerUser.setLanguageCode(languageCode);
			registerUser.setName(name);
			registerUser.setEmail(emailAdd);
			registerUser.setMobile(phoneNo);
			registerUser.setOrgCode(domain);
			registerUser.setCustomerID(customerId);
			registerUser.setUserOrgBranchID(branchId);
			registerUser.setDeviceID(deviceID);
			registerUser.setDeviceType("Android");
			registerUser.setFinancialPeriod("");
			registerUser.setToken(JustBillingApplication.getJbContext().getToken());
			// A null or empty dbName is sent as "" rather than null, which overrides
			// serializeNulls for this field. The referral code below follows the same rule.
			registerUser.setDBName(ValidationHelper.isNullOrEmpty(dbName) ? "" : dbName);
			registerUser.setCurrencyCode(currencyCode);
			registerUser.setAppBuild(CustomizationHelper.getAppBuild());
			registerUser.setReferralCodel(!ValidationHelper.isNullOrEmpty(referralCode)? referralCode : "");
			registerUser.setCountryCode(countryCode);
			registerUser.setState(state);
			registerUser.setCity(city);
			// New registrations always get the Branch access level, whatever the caller's role.
			registerUser.setAccessLevelCode(Enumerators.UserAccessLevel.Branch.getValue());
			registerUser.setGSTNo(gstNumber);
			registerUser.setUpgrade(isUpgrade);
			registerUser.setSegment(segmentName);
			registerUser.setSegmentID(segmentId);
			Gson gson = new GsonBuilder()
			.disableHtmlEscaping()
			.serializeNulls()
			.setPrettyPrinting()
			.excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
			.setFieldNamingStrategy(getFieldNamingStrategy(context))
			.create();
			json = gson.toJson(registerUser);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return json;

	}
	
	/**
	 * The customer ID is taken from the caller here, not read from the application context.
	 */
	public static String getCheckValidCloudXML(Context context,String domain, int customerID){
		String json = null;
        try {
			CheckValidCloud  getCheckValidCloudvar = new CheckValidCloud();
			getCheckValidCloudvar.setCustomerID(customerID);
			getCheckValidCloudvar.setDomain(domain);
			getCheckValidCloudvar.setToken(JustBillingApplication.getJbContext().getToken());
			
			Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .serializeNulls()
            .setPrettyPrinting()
            .excludeFieldsWithoutExposeAnnotation()	//exclude fields without expose annotation
            .setFieldNamingStrategy(getFieldNamingStrategy(context))
            .create();           
			json = gson.toJson(getCheckValidCloudvar);
		} 
        catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return json;
	}
}
