package com.talvoria.justbilling.service_layer.common_helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerPromotion;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.SYS_SMSQueue;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.service_layer.payloads.DeleteBookingMaster;
import com.talvoria.justbilling.service_layer.payloads.DownloadCloudInfo;
import com.talvoria.justbilling.service_layer.payloads.DownloadCustomerCloudData;
import com.talvoria.justbilling.service_layer.payloads.DownloadCustomerDetailForMobileNumber;
import com.talvoria.justbilling.service_layer.payloads.GetBoAppPreferences;
import com.talvoria.justbilling.service_layer.payloads.GetCustomerLoyaltyBalance;
import com.talvoria.justbilling.service_layer.payloads.SaveBookingMaster;
import com.talvoria.justbilling.service_layer.payloads.UploadAgent;
import com.talvoria.justbilling.service_layer.payloads.UploadAgentSchedule;
import com.talvoria.justbilling.service_layer.payloads.UploadBusinessDetails;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerB2B;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerB2C;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerDocument;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerPromotion;
import com.talvoria.justbilling.service_layer.payloads.UploadCustomerSegment;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteAccount;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteCustomerSegment;
import com.talvoria.justbilling.service_layer.payloads.UploadDeleteEntity;
import com.talvoria.justbilling.service_layer.payloads.UploadEmailQueue;
import com.talvoria.justbilling.service_layer.payloads.UploadFeedback;
import com.talvoria.justbilling.service_layer.payloads.UploadSmsQueue;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.GsonBuilder;

/**
 * Builds the JSON request bodies for the cloud service calls. Every method wraps its data in a
 * payload that carries a SecurityContext built from the given Context. Any exception is logged and
 * swallowed, so callers get null (or "" where noted) instead of a thrown error.
 */
public class ServiceCallHelper {
	static String TAG = "updateCustomerSegmentJson";

	/**
	 * The request time is the last recorded DOWNLOAD sync time for this table, formatted to
	 * millisecond precision. isDemoDataDownload selects which sync record is read.
	 */
	public static String getDownloadCloudDataXML(Context context, String strTableName,
			boolean isDemoDataDownload) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String downloadCloudDataJSON=null;
		try {

			long lastDownloadDateTime=BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, strTableName, isDemoDataDownload);
			String strLastDownloadDateTime = ValueFormatter.formatDateTimeInMillisecond(lastDownloadDateTime);
			DownloadCloudInfo objDownloadSyncData = new DownloadCloudInfo();
			objDownloadSyncData.setSecurityContext(objSecurityContext);
			objDownloadSyncData.setRequestTime(strLastDownloadDateTime);
			objDownloadSyncData.setTableName(strTableName);            
			// Only fields marked @Expose are written, and null fields are written as explicit
			// nulls rather than dropped. HTML escaping is off, so characters such as < > & = stay
			// literal in string values. Every method below builds the same Gson setup, so a change
			// here has to be repeated in each of them.
			downloadCloudDataJSON=new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objDownloadSyncData);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		// Null here means building the request failed; the cause is only in the log.
		return downloadCloudDataJSON;
	}

	public static String getUploadCustomerDocumentXML(Context context,
			VU_COM_DocumentReference documentReference) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2BJSON=null;
		try {
			UploadCustomerDocument objUploadCustomerDocument = new UploadCustomerDocument();
			objUploadCustomerDocument.setSecurityContext(objSecurityContext);
			objUploadCustomerDocument.setDocumentReference(documentReference);
			uploadCustomerB2BJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadCustomerDocument);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerB2BJSON;
	}

	public static String getUploadCustomerPromotionXML(Context context, CRM_CustomerPromotion documentReference) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2BJSON=null;
		try {
			UploadCustomerPromotion objUploadCustomerPromotion = new UploadCustomerPromotion();
			objUploadCustomerPromotion.setSecurityContext(objSecurityContext);
			objUploadCustomerPromotion.setDocumentReference(documentReference);
			uploadCustomerB2BJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadCustomerPromotion);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerB2BJSON;
	}

	public static String getUploadSMSQueueXML(Context context, SYS_SMSQueue smsQueue) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2BJSON=null;
		try {
			UploadSmsQueue obj = new UploadSmsQueue();
			obj.setSecurityContext(objSecurityContext);
			obj.setSmsQueue(smsQueue);
			uploadCustomerB2BJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(obj);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerB2BJSON;
	}

	public static String getUploadEmailQueueXML(Context context, SYS_EmailQueue emailQueue) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2BJSON=null;
		try {
			UploadEmailQueue obj = new UploadEmailQueue();
			obj.setSecurityContext(objSecurityContext);
			obj.setEmailQueue(emailQueue);
			uploadCustomerB2BJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(obj);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerB2BJSON;
	}

	public static String getUploadCustomerB2CXML(Context context, VU_CRM_Customer b2CCustomer) {

		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2CJSON=null;
		try {
			// The referrer and the segment must already be known to the server
			if(!ValidationHelper.isNullOrEmpty(b2CCustomer.getReferrerCustomerID()) && b2CCustomer.getReferrerCustomerWebID()<0){
				// Returns an empty string, not null, when the upload is held back; null from the
				// catch below means building the request failed. Only a negative web ID blocks, so
				// a web ID of 0 passes the check.
				return "";
			}

			if(!ValidationHelper.isNullOrEmpty(b2CCustomer.getSegmentID()) && b2CCustomer.getWebSegmentID()<0){
				return "";
			}

			// The request is sent as the user who last modified the record, with that user's role,
			// not as the session user. The segment, agent, agent schedule and booking uploads do
			// the same. The other requests keep the identity the SecurityContext was built with.
			objSecurityContext.setLoggedUserID(b2CCustomer.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, b2CCustomer.getModifiedBy(),null));

			UploadCustomerB2C objCustomer = new UploadCustomerB2C();
			objCustomer.setSecurityContext(objSecurityContext);
			objCustomer.setContact(b2CCustomer);
			objCustomer.setLoyaltyTypeID(b2CCustomer.getLoyaltyTypeID());
			objCustomer.setOwnerOrgBranchID(b2CCustomer.getOwnerOrgBranchID());
			uploadCustomerB2CJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomer);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}

		return uploadCustomerB2CJSON;
	}

	/**
	 * Unlike the B2C upload, this sends the customer even when a referrer or segment has no web ID
	 * yet.
	 */
	public static String getUploadCustomerB2BXML(Context context, VU_CRM_Customer b2BCustomer) {		
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadCustomerB2BJSON= null;
		try {
			objSecurityContext.setLoggedUserID(b2BCustomer.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, b2BCustomer.getModifiedBy(),null));

			UploadCustomerB2B objCustomer = new UploadCustomerB2B();
			objCustomer.setSecurityContext(objSecurityContext);
			objCustomer.setOrganization(b2BCustomer);
			objCustomer.setOwnerOrgBranchID(b2BCustomer.getOwnerOrgBranchID());
			objCustomer.setLoyaltyTypeID(b2BCustomer.getLoyaltyTypeID());
			uploadCustomerB2BJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomer);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadCustomerB2BJSON;
	}

	public static String getUploadFeedbackXML(Context context, VU_CRM_FeedBack feedback) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String uploadFeedbackJSON=null;
		try {
			UploadFeedback objFeedback = new UploadFeedback();
			objFeedback.setSecurityContext(objSecurityContext);

			// Feedback from a supplier is sent with the supplier's ID in the customer field
			if(feedback.getWebCustomerID()>0){
				feedback.setWebCustomerID(feedback.getWebCustomerID());
			}else if(feedback.getWebSupplierID()>0){
				feedback.setWebCustomerID(feedback.getWebSupplierID());
			}
			// Rating is copied from score on the object passed in, not on a copy. The supplier
			// substitution above also changes the caller's object. If neither web ID is positive,
			// the customer field keeps whatever it already held.
			feedback.setRating(feedback.getScore());
			objFeedback.setFeedback(feedback);			
			uploadFeedbackJSON=new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objFeedback);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadFeedbackJSON;
	}

	public static String getUploadCustomerSegmentXML(Context context,
			CRM_CustomerSegment objCustomerSegmentIn) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		String updateCustomerSegmentJson=null;
		try {
			objSecurityContext.setLoggedUserID(objCustomerSegmentIn.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objCustomerSegmentIn.getModifiedBy(),null));

			UploadCustomerSegment objCustomerSegmentRequest = new UploadCustomerSegment();
			objCustomerSegmentRequest.setSecurityContext(objSecurityContext);
			objCustomerSegmentRequest.setCustomerSegment(objCustomerSegmentIn);
			updateCustomerSegmentJson= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomerSegmentRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return updateCustomerSegmentJson;
	}

	public static String getDeleteCustomerXML(Context context, CRM_Customer customerToDelete) {
		SecurityContext objSecurityContext =new SecurityContext( context);
		String deleteCustomerJSON=null;
		try {
			UploadDeleteAccount objCustomerToUpload = new UploadDeleteAccount();
			objCustomerToUpload.setSecurityContext(objSecurityContext);
			// Only the server-side customer ID is sent; local IDs mean nothing to the server.
			objCustomerToUpload.setAccountID(customerToDelete.getWebCustomerID());

			deleteCustomerJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objCustomerToUpload);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return deleteCustomerJSON;
	}

	public static String getDeleteCustomerSegmentXML(Context context,
			CRM_CustomerSegment objCustomerSegmentIn) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String deleteCustomerSegmentJson=null;
		try {

			UploadDeleteCustomerSegment objCustomerSegmentRequest = new UploadDeleteCustomerSegment();
			objCustomerSegmentRequest.setSecurityContext(objSecurityContext);
			// The segment is identified by its web ID alone; none of its other fields go into the
			// request.
			objCustomerSegmentRequest.setSegmentID(objCustomerSegmentIn.getWebSegmentID());
			deleteCustomerSegmentJson=  new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objCustomerSegmentRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return deleteCustomerSegmentJson;
	}

	/**
	 * The mobile number is sent as given; no formatting or validation is done here.
	 */
	public static String getCustomerDetailForMobileNumber(Context context,
			String mobileNumber) {

		SecurityContext objSecurityContext = new SecurityContext(context);
		String customerDetailJSON = null;
		try {
			DownloadCustomerDetailForMobileNumber objMobileNumberToDownload = new DownloadCustomerDetailForMobileNumber();
			objMobileNumberToDownload.setSecurityContext(objSecurityContext);
			objMobileNumberToDownload.setMobile(mobileNumber);
			customerDetailJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objMobileNumberToDownload);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return customerDetailJSON;
	}

	/**
	 * An Activity is a Context, so it serves both for the SecurityContext and for the naming
	 * strategy.
	 */
	public static String getCustomerLoyaltyBalanceJSON(Activity activity, int customerID) {

		SecurityContext objSecurityContext = new SecurityContext(activity);
		String loyaltyBalanceRequestJSON = null;
		try {
			GetCustomerLoyaltyBalance loyaltyBalanceRequest = new GetCustomerLoyaltyBalance();
			loyaltyBalanceRequest.setCustomerID(customerID);
			loyaltyBalanceRequest.setSecurityContext(objSecurityContext);
			loyaltyBalanceRequestJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(activity))
					.create().toJson(loyaltyBalanceRequest);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return loyaltyBalanceRequestJSON;
	}

	public static String getUploadAgentScheduleXML(Context context,
			VU_CRM_AgentSchedule objPartnerSchedule) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		String updateCustomerJSON=null;
		try {
			objSecurityContext.setLoggedUserID(objPartnerSchedule.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objPartnerSchedule.getModifiedBy(),null));

			UploadAgentSchedule objPartnerScheduleToUpload = new UploadAgentSchedule();
			objPartnerScheduleToUpload.setSecurityContext(objSecurityContext);
			objPartnerScheduleToUpload.setAgentSchedules(objPartnerSchedule);

			updateCustomerJSON= new GsonBuilder().disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objPartnerScheduleToUpload);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return updateCustomerJSON;
	}

	public static String getDeleteAgentScheduleXML(Context context, CRM_AgentSchedules objPartnerSchedule) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		// Starts as "" rather than null, so a failure here returns an empty string.
		// getDeleteAgentXML and getDeleteBookingMasterXML behave the same way, unlike the other
		// methods.
		String deleteAgentScheduleJSON="" ;
		try{
			UploadAgentSchedule objPartnerScheduleToUpload = new UploadAgentSchedule();
			objPartnerScheduleToUpload.setSecurityContext(objSecurityContext);
			// Uses the same payload type as the schedule upload. Unlike that upload, it keeps the
			// SecurityContext identity instead of the record's last modifier.
			objPartnerScheduleToUpload.setAgentSchedules(objPartnerSchedule);

			deleteAgentScheduleJSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objPartnerScheduleToUpload);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return deleteAgentScheduleJSON;
	}

	public static String getUploadAgentXML(Context context, VU_CRM_Agent objPartner) {

		SecurityContext objSecurityContext = new SecurityContext( context);
		String updateCustomerJSON=null;
		try {
			objSecurityContext.setLoggedUserID(objPartner.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objPartner.getModifiedBy(),null));

			UploadAgent objPartnerToUpload = new UploadAgent();
			objPartnerToUpload.setSecurityContext(objSecurityContext);
			objPartnerToUpload.setOwnerOrgBranchID(objPartner.getOwnerOrgBranchID());
			objPartnerToUpload.setContact(objPartner);

			updateCustomerJSON= new GsonBuilder().disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objPartnerToUpload);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return updateCustomerJSON;
	}

	public static String getDeleteAgentXML(Context context, CRM_Agent objPartner) {
		SecurityContext objSecurityContext = new SecurityContext( context);
		String deleteCustomerJSON="";
		try {
			UploadDeleteAccount objSupplierToUpload = new UploadDeleteAccount();
			objSupplierToUpload.setSecurityContext(objSecurityContext);
			// Uses the same delete-account payload as customer deletion, keyed by the partner's
			// web ID.
			objSupplierToUpload.setAccountID(objPartner.getWebPartnerID());

			deleteCustomerJSON = new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objSupplierToUpload);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);

		}
		return deleteCustomerJSON;
	}

	/**
	 * Paged download. offset and lastFetchRowCount select the page, and isFirstTime sets the
	 * get-count flag in the request. The request time comes from the table's last DOWNLOAD sync
	 * time, the same as in getDownloadCloudDataXML.
	 */
	public static String getDownloadCustomerCloudDataXML(Context context,
			String strTableName, boolean isDemoDataDownload, boolean isFirstTime, int offset, int lastFetchRowCount) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String customerCloudDataJSON=null;
		try {
			long lastDownloadDateTime=BL_APP_Management.getLastSyncTime(Enumerators.SyncType.DOWNLOAD, strTableName, isDemoDataDownload);
			String strLastDownloadDateTime = ValueFormatter.formatDateTimeInMillisecond(lastDownloadDateTime);
			DownloadCustomerCloudData objDownloadCustomerCloudData = new DownloadCustomerCloudData();
			objDownloadCustomerCloudData.setSecurityContext(objSecurityContext);
			objDownloadCustomerCloudData.setFetchRowCount(lastFetchRowCount);
			objDownloadCustomerCloudData.setGetCount(isFirstTime);

			objDownloadCustomerCloudData.setTableName(strTableName);
			objDownloadCustomerCloudData.setOffSet(offset);
			objDownloadCustomerCloudData
					.setRequestTime(strLastDownloadDateTime);

			customerCloudDataJSON=new GsonBuilder().disableHtmlEscaping()
					.serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objDownloadCustomerCloudData);

			Log.e("customerCloudDataJSON", customerCloudDataJSON);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
		return customerCloudDataJSON;
	}

	public static String getSaveBookingMasterXML(Context context,CRM_BookingMaster objBookingMaster){

		SecurityContext objSecurityContext = new SecurityContext( context);
		String bookingMasterJSONObject=null;
		try {
			objSecurityContext.setLoggedUserID(objBookingMaster.getModifiedBy());
			objSecurityContext.setRoleCode(BL_UMX_Management.getRoleCodeForUser(context, objBookingMaster.getModifiedBy(),null));

			SaveBookingMaster objBookingMasterRequest=new SaveBookingMaster();			
			objBookingMasterRequest.setSecurityContext(objSecurityContext);
			objBookingMasterRequest.setBookingMaster(objBookingMaster);
			bookingMasterJSONObject=new GsonBuilder().
					disableHtmlEscaping().serializeNulls().setPrettyPrinting().
					excludeFieldsWithoutExposeAnnotation().
					setFieldNamingStrategy(getFieldNamingStrategy(context)).
					create().toJson(objBookingMasterRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return bookingMasterJSONObject;
	}

	/**
	 * The request carries nothing but the SecurityContext.
	 */
	public static String getBoApplicationPreferencesXML(Context context) {
		SecurityContext objSecurityContext = new SecurityContext(context);
		String applicationPreferenceJSONObject=null;
		try {
			GetBoAppPreferences objApplicationPreferenceRequest=new GetBoAppPreferences();			
			objApplicationPreferenceRequest.setSecurityContext(objSecurityContext);
			applicationPreferenceJSONObject=new GsonBuilder().
					disableHtmlEscaping().serializeNulls().setPrettyPrinting().
					excludeFieldsWithoutExposeAnnotation().
					setFieldNamingStrategy(getFieldNamingStrategy(context)).
					create().toJson(objApplicationPreferenceRequest);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return applicationPreferenceJSONObject;
	}

	public static String getDeleteBookingMasterXML(Context context,CRM_BookingMaster objBookingMaster){
		SecurityContext objSecurityContext = new SecurityContext( context);
		String deleteBookingMasterJSON="";
		try{

			DeleteBookingMaster	objDeleteBookingMasterRequest = new DeleteBookingMaster();
			objDeleteBookingMasterRequest.setSecurityContext(objSecurityContext);
			// The booking is identified by its web ID only.
			objDeleteBookingMasterRequest.setBookingMasterID(objBookingMaster.getWebBookingMasterID());
			deleteBookingMasterJSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation().setFieldNamingStrategy(getFieldNamingStrategy(context))
					.create().toJson(objDeleteBookingMasterRequest);
		}
		catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return deleteBookingMasterJSON;
	}

	public static String getSaveBusinessDetailsInfoXML(Context context,
													   UMX_UserOrganization userOrganization,
													   UMX_UserOrgBranch userOrgBranch) {
		SecurityContext objSecurityContext=new SecurityContext( context);
		String uploadSolutionDetailsJSON=null;
		try {		
			// Overwrites the organization's UserOrgID on the caller's object with the one from the
			// SecurityContext. This keeps the payload's organization matching the context that
			// sends it.
			userOrganization.setUserOrgID(objSecurityContext.getUserOrgID());

			UploadBusinessDetails objUploadBusinessDetails=new UploadBusinessDetails();
			objUploadBusinessDetails.setSecurityContext(objSecurityContext);
			objUploadBusinessDetails.setUserOrgBranch(userOrgBranch);
			objUploadBusinessDetails.setUserOrganization(userOrganization);
			uploadSolutionDetailsJSON= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadBusinessDetails);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return uploadSolutionDetailsJSON;		
	}


	/**
	 * Generic delete request naming an entity, a primary-key value, a filter condition and
	 * remarks. All four strings pass through formatStringOrDefault before they are set.
	 */
	public static String getDeleteEntityXML(Context context, String strEntityIn,
			String strIDToDeleteIn, String strFilterConditionIn, String strReasonIn) {
		SecurityContext objSecurityContext=new SecurityContext( context);
		String deleteEntityXML=null;
		try {		

			UploadDeleteEntity objUploadDeleteEntity=new UploadDeleteEntity();
			objUploadDeleteEntity.setSecurityContext(objSecurityContext);
			objUploadDeleteEntity.setStrEntity(formatStringOrDefault(strEntityIn));
			objUploadDeleteEntity.setStrPrimaryKeyValue(formatStringOrDefault(strIDToDeleteIn));
			objUploadDeleteEntity.setStrFilterCondition(formatStringOrDefault(strFilterConditionIn));
			objUploadDeleteEntity.setStrRemarks(formatStringOrDefault(strReasonIn));

			deleteEntityXML= new GsonBuilder()
					.disableHtmlEscaping().serializeNulls()
					.setPrettyPrinting().excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(getFieldNamingStrategy(context)).create().toJson(objUploadDeleteEntity);

		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return deleteEntityXML;		
	}
}
