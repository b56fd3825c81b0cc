/*
 * Sends app data to back-office service endpoints and turns each reply into a simple result such
 * as a boolean, an id string, a typed list, a JSON object, a MethodReturn or a listener callback.
 * Each method builds its payload with ServiceCallHelper (XML strings, plus one Gson-built JSON
 * map), then posts it either through WebServiceHelper.postData to a ServiceUrlHelper URL or
 * through an APIRepository made by RetrofitClient. Exceptions are caught and logged through
 * LogHelper, so callers get null, false or -1 instead of a throw. Five Retrofit methods read a
 * token from the reply, decrypt it with the static token and save it through BL_APP_Management,
 * and four of them then repeat the same call. Calls made with execute() block the calling thread,
 * while enqueued calls report back through callbacks.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.content.Context;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.effia_custom_controls.EffiaCustomAlertDialog;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.orm.VU_COM_Departments;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_UMX_UserOrgBranch;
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
import com.google.gson.GsonBuilder;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AppService {
	/**
	 * Log prefix for every failed sendSMSImmediate outcome; the mobile number is appended so each
	 * log line names its recipient.
	 */
	private static final String API_CALL_MESSAGE = "API Call Fail : api/sendSMSImmediate : ";
	/**
	 * Media type used for all Retrofit bodies here, including the JSON body built in
	 * saveBusinessDetailsUpdateV46.
	 */
	private static final String PARSE_TEXT_PLAIN = "text/plain";

	/**
	 * Returns true only when postData gives back a non-null result whose isSuccess flag is set; a
	 * null result, an empty payload or any caught exception leaves false.
	 */
	public static boolean deleteEntity(final Context context, final String tableName,
									   final String primaryKeyValue, final String primaryKeyName,
									   final String entityDisplayNameInfo) {
		String xml = "";
		String urlString = "";
		boolean isSuccess = false;

		// Built before the try block, so an exception thrown while building the payload is not
		// caught here and reaches the caller.
		xml = ServiceCallHelper.getDeleteEntityXML(context, tableName, primaryKeyValue,
				primaryKeyName, entityDisplayNameInfo);

		urlString = ServiceUrlHelper.DeleteEntity;

		try {
			// An empty payload skips the network call entirely and the method returns false.
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				PostMethodReturn postMethodReturn = WebServiceHelper
						.postData(context, new URL(urlString), xml, false);
				if (postMethodReturn != null && postMethodReturn.isSuccess()) {
					isSuccess = true;
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return isSuccess;
	}

	/**
	 * Judges success by the return value text, not by isSuccess: only the exact, case-sensitive
	 * string "true" sets success, and any other non-empty value copies the server message into mr.
	 * A null result or empty return value leaves mr as constructed. A caught exception puts its
	 * message into mr, so callers can show it.
	 */
	public static MethodReturn deleteZone(final Context context, final COM_ZoneMaster com_zoneMaster) {

		String xml = "";
		String urlString = "";

		MethodReturn mr = new MethodReturn();

		try {
			urlString = ServiceUrlHelper.DeleteZoneMaster;

			xml = ServiceCallHelper.getDeleteZoneXML(context, com_zoneMaster);

			if (!ValidationHelper.isNullOrEmpty(xml)) {
				PostMethodReturn postMethodReturn = WebServiceHelper
						.postData(context, new URL(urlString), xml, false);
				if (postMethodReturn != null
						&& !ValidationHelper.isNullOrEmpty(postMethodReturn
						.getReturnValue())) {
					if (postMethodReturn.getReturnValue().equals("true")){
						mr.setIsSuccess(true);
					} else {
						mr.setMessage(postMethodReturn.getMessage());
					}
				}
			}
		} catch (Exception e) {
			mr.setMessage(e.getMessage());
			LogHelper.writeLog(e, null);
		}

		return mr;
	}

	/**
	 * Uploads the connected-device payload and discards whatever postData returns, so callers
	 * never learn whether the upload worked.
	 */
	public static void uploadConnectedDevice(final Context context) {
		String xml = "";
		String urlString = "";

		// Built outside the try, so a failure while building the payload propagates to the caller.
		xml = ServiceCallHelper.getConnectedDeviceXML(context);

		urlString = ServiceUrlHelper.GetUpdateConnectedDevice;

		try {
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				WebServiceHelper.postData(context, new URL(urlString), xml, false);
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
	}

	/**
	 * Returns the server-assigned id as a string, or null when nothing usable comes back.
	 */
	public static String uploadZoneMaster(final Context context, final COM_ZoneMaster com_zoneMaster) {
		String xml = "";
		String urlString = "";

		String zoneMasterID = null;

		try {
			xml = ServiceCallHelper.getUploadZoneMasterXML(context, com_zoneMaster);

			urlString = ServiceUrlHelper.UploadZoneMaster;

			if (!ValidationHelper.isNullOrEmpty(xml)) {
				PostMethodReturn postMethodReturn = WebServiceHelper
						.postData(context, new URL(urlString), xml, false);
				if (postMethodReturn != null
						&& !ValidationHelper.isNullOrEmpty(postMethodReturn
						.getReturnValue())) {

					// Only a return value that converts to a positive int counts as an id, e.g.
					// "57" returns "57". A value such as "0" or "-1" instead writes a sync log
					// entry with the payload, the table name and the local zone id, so the failed
					// row can be traced.
					if (ValueFormatter.convertToInt(
							postMethodReturn.getReturnValue()) > 0) {
						zoneMasterID = postMethodReturn.getReturnValue();
					} else {
						LogHelper.writeSyncLog(
								xml,
								"COM_ZoneMaster",
								String.valueOf(com_zoneMaster.getZoneID()),
								postMethodReturn.getMessage());
					}
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return zoneMasterID;
	}

	/**
	 * Same flow as uploadZoneMaster, applied to a department: a positive numeric return value is
	 * the new id, and anything else is sync-logged under "COM_Departments" with the local
	 * department id.
	 */
	public static String uploadDepartment(final Context context, final VU_COM_Departments com_department) {
		String xml = "";
		String urlString = "";

		String departmentID = null;

		try {
			xml = ServiceCallHelper.getUploadDepartmentXML(context, com_department);

			urlString = ServiceUrlHelper.UploadDepartment;

			if (!ValidationHelper.isNullOrEmpty(xml)) {
				PostMethodReturn postMethodReturn = WebServiceHelper
						.postData(context, new URL(urlString), xml, false);
				if (postMethodReturn != null
						&& !ValidationHelper.isNullOrEmpty(postMethodReturn
						.getReturnValue())) {

					if (ValueFormatter.convertToInt(
							postMethodReturn.getReturnValue()) > 0) {
						departmentID = postMethodReturn.getReturnValue();
					} else {
						LogHelper.writeSyncLog(
								xml,
								"COM_Departments",
								String.valueOf(com_department.getDepartmentID()),
								postMethodReturn.getMessage());
					}
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return departmentID;
	}

	/**
	 * Returns the server return value whenever isSuccess is set, even if that value is empty.
	 * Returns null when the payload is empty, the result is null or unsuccessful, or an exception
	 * is caught.
	 */
	public static String saveBusinessDetails(final Context context, final UMX_UserOrganization userOrgRecord,
											 final UMX_UserOrgBranch userOrgBranchRecord) {
		String xml = "";
		String urlString = "";

		String recordID = null;

		try {
			xml = ServiceCallHelper.getSaveBusinessDetailsInfoXML(context, userOrgRecord, userOrgBranchRecord);

			urlString = ServiceUrlHelper.SaveBusinessDetailsInfo;

			if (!ValidationHelper.isNullOrEmpty(xml)) {
				PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(urlString), xml, false);
				if (postMethodReturn != null && postMethodReturn.isSuccess()) {
					recordID = postMethodReturn.getReturnValue();
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return recordID;
	}

	/**
	 * Posts organization name and branch business hours as JSON, asynchronously. The method
	 * returns before the reply arrives and gives the caller no result.
	 */
	public static void saveBusinessDetailsUpdateV46(final Context context, final UMX_UserOrganization userOrgRecord,
											 final VU_UMX_UserOrgBranch userOrgBranchRecord) {
		String json = "";

		try {

			// Gson settings shape the body: HTML escaping is off, so characters like < and & are
			// written literally. serializeNulls writes null values, e.g. a missing business-hours
			// start still goes as "bshrsst": null. The Expose filter and naming strategy apply to
			// object fields such as those of SecurityContext, while the map keys below are written
			// exactly as given.
			Gson gson = new GsonBuilder()
					.disableHtmlEscaping()
					.serializeNulls()
					.setPrettyPrinting()
					.excludeFieldsWithoutExposeAnnotation()
					.setFieldNamingStrategy(ServiceCallHelper.getFieldNamingStrategy(context))
					.create();

			HashMap<String, Object> mapBranchData = new HashMap<String, Object>();
			mapBranchData.put("bshrsst", userOrgBranchRecord.getBusinessHrsStart());
			mapBranchData.put("bshrsend", userOrgBranchRecord.getBusinessHrsEnd());
			mapBranchData.put("usrorgbrid", userOrgBranchRecord.getUserOrgBranchID());

			HashMap<String, Object> mapBizData = new HashMap<String, Object>();
			mapBizData.put("orgz", userOrgRecord.getOrganization());
			mapBizData.put("usrorgid", userOrgRecord.getUserOrgID());

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("context", new SecurityContext(context));
			hashMap.put("brdetails", mapBranchData);
			hashMap.put("bizdetails", mapBizData);

			json = gson.toJson(hashMap);
			// Here the URL only selects the client's token mode through isStaticTokenService; the
			// endpoint actually called is whatever APIRepository.saveBusinessDetailsInfo declares.
			String urlString = ServiceUrlHelper.SaveBusinessDetailsInfo;
			if (!ValidationHelper.isNullOrEmpty(json)) {

				RequestBody body = RequestBody.create(json, MediaType.parse(PARSE_TEXT_PLAIN));
				Retrofit retrofit = RetrofitClient.createBackOfficeClient(context,
						ValidationHelper.isStaticTokenService(urlString));
				APIRepository apiRepos = retrofit.create(APIRepository.class);

				// The reply is ignored, so a renewed token or a server-side failure has no effect;
				// only transport failures reach the log in onFailure.
				apiRepos.saveBusinessDetailsInfo(body).enqueue(new Callback<PostMethodReturn>() {
					@Override
					public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

					}

					@Override
					public void onFailure(Call<PostMethodReturn> call, Throwable t) {
						LogHelper.writeLog(null, t.getMessage());

					}
				});
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
	}

	/**
	 * Downloads rows for sourceName and lets the typed postData overload parse them into instances
	 * of clazz, using sourceName as the key in the reply. Returns null when an exception is
	 * caught.
	 */
	public static <T> ArrayList<T> DownloadConfigInformation(final Context context, final String sourceName,
															 final Class<T> clazz, final boolean isDemoDataDownload) {
		ArrayList<T> ettiesAL =  null;
		String urlString;
		String xml;

		try {
			xml = ServiceCallHelper.getDownloadCloudDataXML(context, sourceName, isDemoDataDownload);

			urlString = ServiceUrlHelper.DownloadConfigInformation;

			ettiesAL =  WebServiceHelper.postData(context, new URL(urlString), clazz, xml, sourceName);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return ettiesAL;
	}

	/**
	 * Same endpoint and parsing as DownloadConfigInformation, but the payload comes from the
	 * app-config builder keyed by tableName.
	 */
	public static <T> ArrayList<T> DownloadAppConfigInformation(final Context context, final String tableName,
																final Class<T> clazz, final boolean isDemoDataDownload) {
		ArrayList<T> ettiesAL =  null;
		String urlString;
		String xml;

		try {
			xml = ServiceCallHelper.getDownloadAppConfigXML(context, tableName, isDemoDataDownload);

			urlString = ServiceUrlHelper.DownloadConfigInformation;

			ettiesAL =  WebServiceHelper.postData(context, new URL(urlString), clazz, xml, tableName);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return ettiesAL;
	}

	/**
	 * Paged variant on the same endpoint: offSet, fetchRowCount and the first-download flag go
	 * into the payload, and the reply is parsed into clazz instances keyed by sourceName.
	 */
	public static <T> ArrayList<T> DownloadCloudData(final Context context, final String sourceName,
													 final Class<T> clazz, final boolean isDemoDataDownload,
													 final boolean isFirstDownLoad, final int offSet,
													 final int fetchRowCount) {
		ArrayList<T> ettiesAL =  null;
		String urlString;
		String xml;

		try {
			xml = ServiceCallHelper.getDownloadCustomerCloudDataXML(context, sourceName,
					isDemoDataDownload, isFirstDownLoad, offSet, fetchRowCount);

			urlString = ServiceUrlHelper.DownloadConfigInformation;

			ettiesAL =  WebServiceHelper.postData(context, new URL(urlString), clazz, xml, sourceName);
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return ettiesAL;
	}

	/**
	 * Returns the server's row count for sourceName, or -1 when the reply is missing, has an
	 * unexpected shape or any step throws.
	 */
	public static int DownloadCloudDataRowCount(final Context context, final String sourceName,
													 final boolean isDemoDataDownload,
													 final boolean isFirstDownLoad, final int offSet,
													 final int fetchRowCount) {

		int rowCount = -1;

		String urlString;
		String xml;

		try {
			// The payload is built with fixed values (demo false, first download true, fetch count
			// 0), together with the caller's sourceName and offSet.
			xml = ServiceCallHelper.getDownloadCustomerCloudDataXML(context, sourceName,
					false, true, offSet, 0);

			urlString = ServiceUrlHelper.DownloadConfigInformation;

			PostMethodReturn postMethodReturn = WebServiceHelper.postData(context, new URL(urlString), xml, false);
			if (postMethodReturn != null && postMethodReturn.getReturnValue() != null) {

				// Expects a return value like {"X":[{"Count":42}]} when sourceName is "X", which
				// yields 42. A missing key makes getJSONArray throw, which is caught and leaves
				// -1. An empty array makes isNull(0) true, so -1 is kept.
				JSONObject jsonObject = new JSONObject(postMethodReturn.getReturnValue());
				JSONArray jsonArray = jsonObject.getJSONArray(sourceName);
				if (jsonArray != null && !jsonArray.isNull(0) && jsonArray.getJSONObject(0) != null) {
					rowCount = Integer.parseInt(String.valueOf(jsonArray.getJSONObject(0).get("Count")));
				}
			}


		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return rowCount;
	}

	/**
	 * Returns the raw preferences JSON text unparsed, or null. Unlike the upload methods, it does
	 * not check whether the payload is empty before posting.
	 */
	public static String DownloadBoApplicationPreferences(final Context context) {

		String JsonString = null;

		String urlString;
		String xml;

		try {
			xml = ServiceCallHelper.getBoApplicationPreferencesXML(context);

			urlString = ServiceUrlHelper.GetBoApplicationPreferences;

			PostMethodReturn postMethodReturn = WebServiceHelper
					.postData(context, new URL(urlString), xml, false);
			if (postMethodReturn != null && postMethodReturn.getReturnValue() != null) {
				JsonString = postMethodReturn.getReturnValue();
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return JsonString;
	}

	/**
	 * Returns the parsed reply only when the post reports success with a non-empty return value.
	 */
	public static JSONObject UploadTransactionDocument(final Context context,
													final VU_COM_DocumentReference vu_com_DocumentReferences,
													final String transactionRefID, final String sourceName) {
		String urlString;
		String xml;

		JSONObject jsonObject = null;

		try {
			xml = ServiceCallHelper.getUploadTransactionDocumentXML(context, vu_com_DocumentReferences);

			urlString = ServiceUrlHelper.UploadTransactionDocument;

			PostMethodReturn postMethodReturn = WebServiceHelper
					.postData(context, new URL(urlString), xml, false);
			if (postMethodReturn != null
					&& !ValidationHelper.isNullOrEmpty(postMethodReturn
					.getReturnValue())) {

				// An unsuccessful reply is sync-logged under sourceName + "_DocumentReferences"
				// with the transaction reference, so failed document uploads can be matched to
				// their transaction. A return value that is not a JSON object throws and leaves
				// null.
				if (postMethodReturn.isSuccess()) {
					jsonObject = new JSONObject(postMethodReturn.getReturnValue());
				} else {
					LogHelper.writeSyncLog(xml, sourceName + "_DocumentReferences",
							transactionRefID, postMethodReturn.getMessage());
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return jsonObject;
	}

	/**
	 * sourceName and transactionRefID only shape the request; the reply is always read under the
	 * fixed key "VU_COM_DocumentReferences" and parsed into clazz instances.
	 */
	public static <T> ArrayList<T> GetTransactionDocuments(final Context context, final String sourceName,
														   final String transactionRefID, final Class<T> clazz) {
		ArrayList<T> ettiesAL =  null;
		String urlString;
		String xml;
		try {
			xml = ServiceCallHelper.getTransactionDocumentsXML(context, sourceName, transactionRefID);

			urlString = ServiceUrlHelper.GetTransactionDocuments;

			ettiesAL =  WebServiceHelper
					.postData(context, new URL(urlString), clazz, xml, "VU_COM_DocumentReferences");
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return ettiesAL;
	}

	/**
	 * Asynchronous; the listener hears false on a missing body, a failed call, an unsuccessful
	 * reply, or an exception while the call is being set up. In that last case, false is delivered
	 * synchronously before the method returns.
	 */
	public static void clearCloudDatabase(final Context context,
										  final boolean isBusinessInformations,
										  final AsyncTaskCompleteListener<Boolean> listener) {
		try {
			RequestBody body = RequestBody
					.create(ServiceCallHelper.getClearDatabaseXML(context, isBusinessInformations),
							MediaType.parse(PARSE_TEXT_PLAIN));

			// The literal path only selects static-token mode; the endpoint itself comes from
			// APIRepository.clearDatabase.
			Retrofit retrofit = RetrofitClient.createBackOfficeClient(context,
					ValidationHelper.isStaticTokenService("api/APP/ClearDataBase/"));
			APIRepository apiRepos = retrofit.create(APIRepository.class);

			apiRepos.clearDatabase(body).enqueue(new Callback<PostMethodReturn>() {
				@Override
				public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

					if (response.body() != null) {
						// A returned token means the session was renewed: store it and retry the call
						if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
							BL_APP_Management.saveToken(context,
									EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
											BL_APP_Management.getStaticToken(context, null)),
									null);

							// The repeat reuses the same listener, so the final result is reported
							// by the repeated call, not by this reply.
							clearCloudDatabase(context, isBusinessInformations, listener);
						} else if (response.body().isSuccess()) {
							// Only reached when isSuccess is true, so this always passes true.
							listener.onTaskComplete(response.body().isSuccess());
						} else {
							listener.onTaskComplete(false);
						}
					} else {
						listener.onTaskComplete(false);
					}
				}

				@Override
				public void onFailure(Call<PostMethodReturn> call, Throwable t) {
					listener.onTaskComplete(false);
				}
			});
		} catch (Exception e) {
			listener.onTaskComplete(false);
			LogHelper.writeLog(e, null);
		}
	}

	/**
	 * Synchronous: reports the locally counted SMS usage for one notification type and resets that
	 * counter to zero once the server accepts it.
	 */
	public static void updateSMSConsumed(final Context context, String smsType) {
		try {
			int count = 0;

			// Picks the pending counter that matches smsType, e.g. a transactional type with
			// getSMSCount() at 12 sends 12. An unrecognized type sends 0, and no counter is reset
			// afterwards.
			if (Enumerators.NotificationType.SMS_Transaction.getValue().equals(smsType)) {
				count = JustBillingApplication.getJbContext().getSMSCount();
			} else if (Enumerators.NotificationType.SMS_Promotional.getValue().equals(smsType)) {
				count = JustBillingApplication.getJbContext().getPSMSCount();
			}

			RequestBody body = RequestBody
					.create(ServiceCallHelper.getUpdateSMSConsumedXML(context, count, smsType),
							MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient.createBackOfficeClient(context,
					ValidationHelper.isStaticTokenService("api/APP/UpdateSMSConsumed/"));
			APIRepository apiRepos = retrofit.create(APIRepository.class);

			// execute() blocks until the reply arrives, so this must not run on the main thread.
			Response<PostMethodReturn> response = apiRepos.updateSMSConsumed(body).execute();

			if (response.body() != null) {
				// A returned token means the session was renewed: store it and retry the call
				if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
					BL_APP_Management.saveToken(context,
							EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
									BL_APP_Management.getStaticToken(context, null)),
							null);

					// Repeats the report with the new token; the counter has not been reset yet,
					// so the same count is sent again.
					updateSMSConsumed(context, smsType);
				} else if (response.body().isSuccess()) {
					if (Enumerators.NotificationType.SMS_Transaction.getValue().equals(smsType)) {
						JustBillingApplication.getJbContext().setSMSCount(0);
					} else if (Enumerators.NotificationType.SMS_Promotional.getValue().equals(smsType)) {
						JustBillingApplication.getJbContext().setPSMSCount(0);
					}
				} else {
					// On server-side failure the counter is left as is, so the usage is included
					// in the next report.
					LogHelper.writeLog(null, "API Call Fail : api/updateSMSConsumed : " + smsType);
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
	}

	/**
	 * Sends one SMS asynchronously. Outcomes are only logged, except a transport failure, which
	 * also shows a warning dialog on the given context.
	 */
	public static void sendSMSImmediate(final Context context, final String mobile, final String text) {
		try {
			RequestBody body = RequestBody
					.create(ServiceCallHelper.getSendSMSImmediateXML(context, mobile, text),
							MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient.createBackOfficeClient(context,
					ValidationHelper.isStaticTokenService("api/APP/SendSMSImmediate/"));
			APIRepository apiRepos = retrofit.create(APIRepository.class);

			apiRepos.sendSMSImmediate(body).enqueue(new Callback<PostMethodReturn>() {
				@Override
				public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
					if (response.body() != null) {
						// A returned token means the session was renewed: store it and retry the call
						if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
							BL_APP_Management.saveToken(context,
									EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
											BL_APP_Management.getStaticToken(context, null)),
									null);

							sendSMSImmediate(context, mobile, text);
						} else if (response.body().isSuccess()) {
							// Delivery counts only when isSuccess is set and the return value
							// parses as true; Boolean.parseBoolean accepts "true" in any case, and
							// treats null or any other text as false, which is logged.
							if (!Boolean.parseBoolean(response.body().getReturnValue())) {
								LogHelper.writeLog(null, API_CALL_MESSAGE + mobile);
							}
						} else {
							LogHelper.writeLog(null, API_CALL_MESSAGE + mobile);
						}
					} else {
						LogHelper.writeLog(null, API_CALL_MESSAGE + mobile);
					}
				}

				@Override
				public void onFailure(Call<PostMethodReturn> call, Throwable t) {
					LogHelper.writeLog(new Exception(t), API_CALL_MESSAGE + mobile);
					EffiaCustomAlertDialog.showOKDialog(context, R.string.warning_title, R.string.msg_otp_sms_fail,
							false, R.drawable.ico_no_internet);
				}
			});
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}
	}

	/**
	 * Synchronous check against the application context, not a caller's. Returns false on a
	 * missing reply, a negative answer or any exception.
	 */
	public static boolean isDownloadAvailable(final Date remoteLastModOn) {
		boolean isDataAvailable = false;

		try {
			RequestBody body = RequestBody
					.create(ServiceCallHelper.getDownloadAvailablePayload(remoteLastModOn),
							MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient
					.createBackOfficeClient(JustBillingApplication.instance().getApplicationContext(),
							false);
			APIRepository apiRepos = retrofit.create(APIRepository.class);
			Response<PostMethodReturn> response = apiRepos.isDownloadAvailable(body).execute();
			if (response != null && response.body() != null) {
				// A returned token means the session was renewed: store it and repeat the check
				if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
					BL_APP_Management
							.saveToken(JustBillingApplication.instance().getApplicationContext(),
									EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
											BL_APP_Management.getStaticToken(
													JustBillingApplication.instance().getApplicationContext(),
													null)),
									null);

					// Saves the renewed token and repeats the check with the same timestamp.
					isDownloadAvailable(remoteLastModOn);
				}
			}
			// True only when the return value equals "true" ignoring case, e.g. "TRUE". A null
			// return value throws inside the try and ends as false.
			if (response != null && response.body() != null) {
				if (response.body().getReturnValue().equalsIgnoreCase("true")) {
					isDataAvailable = true;
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return isDataAvailable;
	}

	/**
	 * Same post-and-check flow as deleteEntity: true only for a non-null result with isSuccess
	 * set. The payload is built outside the try, so an error there reaches the caller.
	 */
	public static boolean uploadLogFile(final Context context, final String fileName, final String fileContent) {

		String xml = "";
		String urlString = "";
		boolean isSuccess = false;

		xml = ServiceCallHelper.UploadLogFile(context, fileName, fileContent);

		urlString = ServiceUrlHelper.UploadLogFile;

		try {
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				PostMethodReturn postMethodReturn = WebServiceHelper
						.postData(context, new URL(urlString), xml, false);
				if (postMethodReturn != null && postMethodReturn.isSuccess()) {
					isSuccess = true;
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return isSuccess;
	}

	/**
	 * Synchronous query sent with only the security-context payload. Returns true when the return
	 * value is "true" in any case.
	 */
	public static boolean isDownloadIsTCSInclude(final Context context) {
		boolean isDataAvailable = false;
		try {

			RequestBody body = RequestBody
					.create(ServiceCallHelper.getSecurityContextXML(context),
							MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient
					.createBackOfficeClient(JustBillingApplication.instance().getApplicationContext(),
							false);
			APIRepository apiRepos = retrofit.create(APIRepository.class);
			Response<PostMethodReturn> response = apiRepos.isIsTCSInclude(body).execute();
			if (response != null && response.body() != null) {
				// A renewed token is stored but the call is not repeated; the answer is still read
				// from this same reply below.
				if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
					BL_APP_Management
							.saveToken(JustBillingApplication.instance().getApplicationContext(),
									EncryptionHelper.doDecryptForServiceCall(response.body().getToken(),
											BL_APP_Management.getStaticToken(
													JustBillingApplication.instance().getApplicationContext(),
													null)),
									null);

				}
			}
			if (response != null && response.body() != null) {
				if (response.body().getReturnValue().equalsIgnoreCase("true")) {
					isDataAvailable = true;
				}
			}
		} catch (Exception e) {
			LogHelper.writeLog(e, null);
		}

		return isDataAvailable;
	}
}
