/*
 * Sends CRM records (customers, agents, promotions, feedback, segments, schedules, bookings, SMS
 * and email queue rows) to a back-office web service and pulls cloud data back, using two
 * transport paths. The synchronous upload, download and delete methods serialize a record to XML
 * through ServiceCallHelper and post it with WebServiceHelper.postData to a fixed URL from
 * ServiceUrlHelper. They turn the reply into a JSON object, an int, a boolean, a list or a
 * MethodReturn. The asynchronous lookup methods send a text/plain body through a Retrofit
 * back-office client and hand their result to an AsyncTaskCompleteListener. Exceptions are caught
 * and logged with LogHelper rather than thrown, except where the request text is built before the
 * try block, and uploads that get a failed reply are also written to the sync log with the sent
 * XML, table name and record key.
 */
package com.talvoria.justbilling.service_layer.modules;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.businessobjects.PostData;
import com.talvoria.justbilling.businessobjects.PostMethodReturn;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.CRM_Agent;
import com.talvoria.justbilling.orm.CRM_AgentSchedules;
import com.talvoria.justbilling.orm.CRM_BookingMaster;
import com.talvoria.justbilling.orm.CRM_CloudCustomer;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_CustomerPromotion;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;
import com.talvoria.justbilling.orm.CRM_Feedback;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.SYS_SMSQueue;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;
import com.talvoria.justbilling.orm.VU_CRM_Agent;
import com.talvoria.justbilling.orm.VU_CRM_AgentSchedule;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.talvoria.justbilling.service_layer.common_helper.ServiceCallHelper;
import com.talvoria.justbilling.service_layer.common_helper.ServiceUrlHelper;
import com.talvoria.justbilling.service_layer.common_helper.WebServiceHelper;
import com.talvoria.justbilling.service_layer.payloads.CustomerListTransaction;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.RetrofitClient;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.net.URL;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CRMService {

	/**
	 * Media type for every Retrofit request body in this class; the request text from
	 * ServiceCallHelper is sent tagged as plain text.
	 */
	private static final String PARSE_TEXT_PLAIN = "text/plain";

	/**
	 * Package-private and empty; all members are static, so no instance is needed.
	 */
	CRMService() {
	}

	/**
	 * Posts one document reference as XML to the caller-supplied url and parses a successful reply
	 * body into a JSONObject. Returns null when the reply is missing, has an empty return value or
	 * is flagged as failed, or when any step throws, including a malformed url or a reply that is
	 * not valid JSON. tableName only labels the sync-log entry.
	 */
	public static JSONObject uploadDocuments(Context applicationContext, VU_COM_DocumentReference customerDocument, String url, String tableName) {
		String xml;
		PostMethodReturn postMethodReturn;
		JSONObject reqJson = null;
		
		try {
			xml = ServiceCallHelper.getUploadCustomerDocumentXML(applicationContext, customerDocument);
			URL webServiceUrl = new URL(url);
			postMethodReturn = WebServiceHelper.postData(applicationContext, webServiceUrl, xml, false);
			// A null reply or an empty return value counts as no answer: nothing goes to the sync
			// log and null is returned, even if the reply carried a failure message.
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					reqJson = new JSONObject(postMethodReturn.getReturnValue()); 
				} else {
					// Stores the exact XML that was sent together with the document number, so a
					// rejected upload can be traced back to its record.
					LogHelper.writeSyncLog(xml, tableName, customerDocument.getDocumentNo(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return reqJson;
	}

	/**
	 * Same post-and-check flow as uploadDocuments, but it only reports true when the server flags
	 * success with a non-empty return value; the return value itself is discarded. False covers a
	 * missing reply, a rejected upload (written to the sync log under CRM_CustomerPromotions) and
	 * any exception.
	 */
	public static boolean UploadCustomerPromotion(Context applicationContext, CRM_CustomerPromotion customerPromotion) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;

		try {
			xml = ServiceCallHelper.getUploadCustomerPromotionXML(applicationContext, customerPromotion);
			webServiceUrl = ServiceUrlHelper.UploadCustomerPromotion;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					return true;
				} else {
					LogHelper.writeSyncLog(xml, "CRM_CustomerPromotions", customerPromotion.getPromotionID(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		return false;
	}

	/**
	 * Uploads one SMS queue row and returns true only on a flagged success with a non-empty reply;
	 * every other outcome returns false.
	 */
	public static boolean UploadSmsQueue(Context applicationContext, SYS_SMSQueue smsQueueRecord) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;

		try {
			xml = ServiceCallHelper.getUploadSMSQueueXML(applicationContext, smsQueueRecord);
			webServiceUrl = ServiceUrlHelper.UploadSMSQueue;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					return true;
				} else {
					// The queue ID is concatenated with an empty string so that it reaches
					// writeSyncLog as text.
					LogHelper.writeSyncLog(xml, "SYS_SMSQueue", smsQueueRecord.getSMSQueueID() + "", postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return false;
	}

	/**
	 * Mirrors UploadSmsQueue for email queue rows; a rejected reply is logged under SYS_EmailQueue
	 * with the email queue ID turned into text.
	 */
	public static boolean UploadEmailQueue(Context applicationContext, SYS_EmailQueue emailQueueRecord) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;

		try {
			xml = ServiceCallHelper.getUploadEmailQueueXML(applicationContext, emailQueueRecord);
			webServiceUrl = ServiceUrlHelper.UploadEmailQueue;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					return true;
				} else {
					LogHelper.writeSyncLog(xml, "SYS_EmailQueue", emailQueueRecord.getEmailQueueID() + "", postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return false;
	}

	/**
	 * Chooses payload and endpoint by business type. A customer whose business type equals the B2B
	 * enumerator value is sent as B2B XML to UploadCustomerB2B; every other value, including an
	 * unknown one, takes the B2C path. Returns the parsed reply JSON on success, otherwise null.
	 */
	public static JSONObject UploadCustomers(Context applicationContext, VU_CRM_Customer customer) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;
		JSONObject reqJson = null;
		
		try {
			// equals is called on getBusinessType(), so a customer with no business type throws
			// here; the catch logs it and null is returned.
			if (customer.getBusinessType().equals(Enumerators.BusinessType.B2B.getValue())) {
				xml = ServiceCallHelper.getUploadCustomerB2BXML(applicationContext, customer);
				webServiceUrl = ServiceUrlHelper.UploadCustomerB2B;
			} else {
				xml = ServiceCallHelper.getUploadCustomerB2CXML(applicationContext, customer);
				webServiceUrl = ServiceUrlHelper.UploadCustomerB2C;
			}
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					reqJson = new JSONObject(postMethodReturn.getReturnValue()); 
				} else {
					LogHelper.writeSyncLog(xml, "CRM_Customers", customer.getCustomerID(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return reqJson;
	}

	/**
	 * Builds the agent XML with getUploadAgentXML and posts it. A successful reply is parsed into
	 * a JSONObject; a rejected one is logged under CRM_Agents against the agent's partner ID, and
	 * null is returned.
	 */
	public static JSONObject UploadAgents(Context applicationContext, VU_CRM_Agent agent) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;
		JSONObject reqJson = null;
		
		try {
			xml = ServiceCallHelper.getUploadAgentXML(applicationContext, agent);
			webServiceUrl = ServiceUrlHelper.UploadCustomerB2C;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					reqJson = new JSONObject(postMethodReturn.getReturnValue()); 
				} else {
					LogHelper.writeSyncLog(xml, "CRM_Agents", agent.getPartnerID(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return reqJson;
	}

	/**
	 * On a flagged success, returns the reply converted with ValueFormatter.convertToInt; for
	 * example, a reply of "57" gives 57. Every failure path leaves the default 0, including a
	 * rejection logged under CRM_Feedback with the feedback ID. A success whose reply converts to
	 * 0 therefore looks the same as a failure.
	 */
	public static int UploadFeedback(Context applicationContext, VU_CRM_FeedBack customerFeedback) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;
		int result=0;
		
		try {
			xml = ServiceCallHelper.getUploadFeedbackXML(applicationContext, customerFeedback);
			webServiceUrl = ServiceUrlHelper.UploadFeedback;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					result= ValueFormatter.convertToInt(postMethodReturn.getReturnValue());
				} else {
					LogHelper.writeSyncLog(xml, "CRM_Feedback", customerFeedback.getFeedbackID(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return result;
	}

	/**
	 * Generic download: requests the named cloud table and lets WebServiceHelper.postData map the
	 * reply rows onto datatype. isDemoDataDownload is placed in the request XML. Returns null on
	 * an exception; what comes back for an empty table is decided inside postData.
	 */
	public static <T>ArrayList<T> DownloadCustomerInformation(Context applicationContext, String tableName, Class<T> datatype, boolean isDemoDataDownload) {
		ArrayList<T> arryList = null;

		try {
			String xml = ServiceCallHelper.getDownloadCloudDataXML(applicationContext, tableName, isDemoDataDownload);
			String webServiceUrl = ServiceUrlHelper.DownloadCustomerInformation;
			arryList = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), datatype , xml, tableName);
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		return arryList;
	}

	/**
	 * Customer-only download that fetches either everything or a range. With fetchRowCount 0 it
	 * sends the all-rows flag as true and both numbers as 0, so resetLastID is not used. Any other
	 * count sends the flag as false with resetLastID and fetchRowCount passed on. For example,
	 * resetLastID 500 with fetchRowCount 100 sends (false, 500, 100), while fetchRowCount 0 sends
	 * (true, 0, 0). Rows are always mapped onto CRM_CloudCustomer.
	 */
	public static <T>ArrayList<CRM_CloudCustomer> DownloadCustomerInformationWithDataRange(Context applicationContext, String tableName, boolean isDemoDataDownload, boolean isReset, int resetLastID,int fetchRowCount) {
		ArrayList<CRM_CloudCustomer> arryList = null;

		try {
			String xml;
			if (fetchRowCount==0) {
				xml = ServiceCallHelper.getDownloadCustomerCloudDataXML(applicationContext, tableName, isDemoDataDownload, true, 0,0);
			} else {
				xml = ServiceCallHelper.getDownloadCustomerCloudDataXML(applicationContext, tableName, isDemoDataDownload, false, resetLastID,fetchRowCount);
			}
			String webServiceUrl = ServiceUrlHelper.DownloadCustomerInformation;
			Class<CRM_CloudCustomer> datatype=CRM_CloudCustomer.class;
			arryList = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), datatype , xml, tableName);
			// Writes the whole downloaded list to logcat at error level on every call.
			Log.e("arryList",arryList.toString());
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		return arryList;
	}

	/**
	 * Posts a customer segment and, on a flagged success, returns the reply converted to int.
	 * Every failure path returns 0, and a rejected reply is logged under CRM_CustomerSegment
	 * against the segment ID.
	 */
	public static int SaveCustomerSegment(Context applicationContext, CRM_CustomerSegment customerSegment) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;
		int result=0;
		
		try {
			xml = ServiceCallHelper.getUploadCustomerSegmentXML(applicationContext, customerSegment);
			webServiceUrl = ServiceUrlHelper.SaveCustomerSegment;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					result= ValueFormatter.convertToInt(postMethodReturn.getReturnValue());
				} else {
					LogHelper.writeSyncLog(xml, "CRM_CustomerSegment", customerSegment.getSegmentID(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return result;
	}

	/**
	 * Asks the server to delete one customer. Success depends only on the reply text being exactly
	 * "true" (case-sensitive), not on the reply's success flag; any other non-empty reply copies
	 * the server message into the result. The XML is built before the try block, so an exception
	 * from the XML helper reaches the caller instead of being logged.
	 */
	public static MethodReturn deleteCloudCustomer(Context applicationContext, CRM_Customer customer) {
		MethodReturn methodReturn = new MethodReturn();
		String webServiceUrl = ServiceUrlHelper.DeleteCustomer;
		String xml = ServiceCallHelper.getDeleteCustomerXML(applicationContext, customer);
        URL url;
		try {
			// With empty XML nothing is sent, and the fresh MethodReturn comes back exactly as
			// created, with no message set.
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				url = new URL(webServiceUrl);
				PostMethodReturn postMethodReturn = WebServiceHelper.postData(applicationContext, url, xml, false);
				if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				    if (postMethodReturn.getReturnValue().equals("true")) {
                        methodReturn.setIsSuccess(true);
                    } else {
                        methodReturn.setMessage(postMethodReturn.getMessage());
                    }
				}
			}
		} catch (Exception ex) {
            // On an exception the result carries the exception message, so the caller gets a
            // reason even though the request may never have reached the server.
            methodReturn.setMessage(ex.getMessage());
			LogHelper.writeLog(ex, null);
		}

		return methodReturn;
	}

	/**
	 * Same flow as deleteCloudCustomer, with the XML built by getDeleteAgentXML for the given
	 * agent. Only a reply of exactly "true" marks success.
	 */
	public static MethodReturn deleteCloudAgent(Context applicationContext, CRM_Agent agent) {
		MethodReturn methodReturn = new MethodReturn();
		String webServiceUrl = ServiceUrlHelper.DeleteCustomer;
		String xml = ServiceCallHelper.getDeleteAgentXML(applicationContext, agent);
        URL url;
		try {
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				url = new URL(webServiceUrl);
				PostMethodReturn postMethodReturn = WebServiceHelper.postData(applicationContext, url, xml, false);
				if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				    if (postMethodReturn.getReturnValue().equals("true")) {
                        methodReturn.setIsSuccess(true);
                    } else {
                        methodReturn.setMessage(postMethodReturn.getMessage());
                    }
				}
			}
		} catch (Exception ex) {
            methodReturn.setMessage(ex.getMessage());
			LogHelper.writeLog(ex, null);
		}

		return methodReturn;
	}

	/**
	 * Deletes a customer segment in the cloud. A missing or empty reply leaves the result with
	 * neither success nor message, which the caller cannot tell apart from the empty-XML case.
	 */
	public static MethodReturn deleteCloudCustomerSegment(Context applicationContext, CRM_CustomerSegment customerSegment) {
		MethodReturn methodReturn = new MethodReturn();
		String webServiceUrl = ServiceUrlHelper.DeleteCustomerSegment;
		String xml = ServiceCallHelper.getDeleteCustomerSegmentXML(applicationContext, customerSegment);
        URL url;
		try {
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				url = new URL(webServiceUrl);
				PostMethodReturn postMethodReturn = WebServiceHelper.postData(applicationContext, url, xml, false);
				if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				    if (postMethodReturn.getReturnValue().equals("true")) {
                        methodReturn.setIsSuccess(true);
                    } else {
                        methodReturn.setMessage(postMethodReturn.getMessage());
                    }
				}
			}
		} catch (Exception ex) {
            methodReturn.setMessage(ex.getMessage());
			LogHelper.writeLog(ex, null);
		}

		return methodReturn;
	}

	/**
	 * Uploads one agent schedule and, on a flagged success, returns the reply converted to int,
	 * otherwise 0. A rejected reply is logged under CRM_AgentSchedules with the schedule ID.
	 */
	public static int UploadAgentSchedules(Context applicationContext, VU_CRM_AgentSchedule customerSegment) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;
		int result=0;
		
		try {
			xml = ServiceCallHelper.getUploadAgentScheduleXML(applicationContext, customerSegment);
			webServiceUrl = ServiceUrlHelper.UploadAgentSchedules;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					result= ValueFormatter.convertToInt(postMethodReturn.getReturnValue());
				} else {
					LogHelper.writeSyncLog(xml, "CRM_AgentSchedules", customerSegment.getScheduleID(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return result;
	}

	/**
	 * Deletes one agent schedule by the same rules: an exact "true" reply sets success, any other
	 * non-empty reply carries the server message, and an exception stores its own message.
	 */
	public static MethodReturn deleteCloudAgentSchedule(Context applicationContext, CRM_AgentSchedules agentSchedule) {
		MethodReturn methodReturn = new MethodReturn();
		String webServiceUrl = ServiceUrlHelper.DeleteAgentSchedules;
		String xml = ServiceCallHelper.getDeleteAgentScheduleXML(applicationContext, agentSchedule);
        URL url;
		try {
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				url = new URL(webServiceUrl);
				PostMethodReturn postMethodReturn = WebServiceHelper.postData(applicationContext, url, xml, false);
				if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        methodReturn.setIsSuccess(true);
                    } else {
                        methodReturn.setMessage(postMethodReturn.getMessage());
                    }
				}
			}
		} catch (Exception ex) {
            methodReturn.setMessage(ex.getMessage());
			LogHelper.writeLog(ex, null);
		}

		return methodReturn;
	}

	/**
	 * Downloads feedback rows for tableName, always with the demo flag false, from the
	 * DownloadCustomerInformation endpoint, and maps them onto CRM_Feedback. Returns null on an
	 * exception.
	 */
	public static ArrayList<CRM_Feedback> downloadCustomerFeedback(Context applicationContext, String tableName) {
		ArrayList<CRM_Feedback> arryList = null;

		try {
			String xml = ServiceCallHelper.getDownloadCloudDataXML(applicationContext, tableName, false);
			String webServiceUrl = ServiceUrlHelper.DownloadCustomerInformation;
			arryList = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), CRM_Feedback.class , xml, tableName);
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}
		return arryList;
	}

	/**
	 * Deletes a booking in the cloud. An exact "true" reply marks success, other non-empty replies
	 * pass their message on, and an exception's message is stored before it is logged.
	 */
	public static MethodReturn deleteCloudBookingMaster(Context applicationContext, CRM_BookingMaster bookingMaster) {
		MethodReturn methodReturn = new MethodReturn();
		String webServiceUrl = ServiceUrlHelper.DeleteBookingMaster;
		String xml = ServiceCallHelper.getDeleteBookingMasterXML(applicationContext, bookingMaster);
        URL url;
		try {
			if (!ValidationHelper.isNullOrEmpty(xml)) {
				url = new URL(webServiceUrl);
				PostMethodReturn postMethodReturn = WebServiceHelper.postData(applicationContext, url, xml, false);
				if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
                    if (postMethodReturn.getReturnValue().equals("true")) {
                        methodReturn.setIsSuccess(true);
                    } else {
                        methodReturn.setMessage(postMethodReturn.getMessage());
                    }
				}
			}
		} catch (Exception ex) {
            methodReturn.setMessage(ex.getMessage());
			LogHelper.writeLog(ex, null);
		}

		return methodReturn;
	}

	/**
	 * Saves a booking and, on a flagged success, returns the reply converted to int. It returns 0
	 * for a missing reply, for a rejection (logged under CRM_BookingMaster with the booking master
	 * ID) and for an exception.
	 */
	public static int SaveBookingMaster(Context applicationContext, CRM_BookingMaster bookingMaster) {
		String xml;
		String webServiceUrl;
		PostMethodReturn postMethodReturn;
		int result=0;
		
		try {
			xml = ServiceCallHelper.getSaveBookingMasterXML(applicationContext, bookingMaster);
			webServiceUrl = ServiceUrlHelper.SaveBookingMaster;
			postMethodReturn = WebServiceHelper.postData(applicationContext, new URL(webServiceUrl), xml, false);
			if (postMethodReturn != null && !ValidationHelper.isNullOrEmpty(postMethodReturn.getReturnValue())) {
				if (postMethodReturn.isSuccess()) {
					result= ValueFormatter.convertToInt(postMethodReturn.getReturnValue());
				} else {
					LogHelper.writeSyncLog(xml, "CRM_BookingMaster", bookingMaster.getBookingMasterID(), postMethodReturn.getMessage());
				}
			}
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return result;
	}

	/**
	 * Looks up a customer by mobile number asynchronously and passes the raw return-value string
	 * to the listener. The listener gets null for a missing body, a failure flag, a transport
	 * failure or an exception while building the call. The endpoint path is checked with
	 * isStaticTokenService, and that boolean configures the Retrofit client.
	 */
	public static void getCustomerDetailForMobileNumber(final Context applicationContext,final String mobileNumber, final AsyncTaskCompleteListener<String> onValidateUserCredential) {
		String json;
		try {
			json = ServiceCallHelper.getCustomerDetailForMobileNumber(applicationContext,mobileNumber);

			RequestBody body = RequestBody.create(
					json,
					MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit =RetrofitClient.createBackOfficeClient(applicationContext, ValidationHelper.isStaticTokenService("api/CRM/GetCustomerDetailForMobileNumber/"));
			APIRepository apiRepository = retrofit.create(APIRepository.class);

			apiRepository.getCustomerDetailForMobileNumber(body).enqueue(new Callback<PostMethodReturn>() {
				@Override
				public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
					String decryptToken;
					String staticToken;
					// A reply carrying a token is treated as a token refresh, not an answer. The
					// token is decrypted with the stored static token and saved, then the same
					// lookup is sent again, so the listener is called by that second request
					// instead of this one. The token check comes before the success flag, so a
					// reply with both a token and success is still resent.
					if ((response != null) && (response.body() != null)) {
						if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
							staticToken = BL_APP_Management.getStaticToken(applicationContext, null);
							decryptToken = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), staticToken);
							BL_APP_Management.saveToken(applicationContext, decryptToken, null);

							getCustomerDetailForMobileNumber(applicationContext,mobileNumber, onValidateUserCredential);

						} else if (response.body().isSuccess()) {
							onValidateUserCredential.onTaskComplete(response.body().getReturnValue());
						} else {
							onValidateUserCredential.onTaskComplete(null);
						}
					} else {
						onValidateUserCredential.onTaskComplete(null);
					}
				}

				@Override
				public void onFailure(Call<PostMethodReturn> call, Throwable t) {
					onValidateUserCredential.onTaskComplete(null);
				}
			});
		} catch (Exception ex) {
			// Reports null first so the waiting caller is released, then logs the exception.
			onValidateUserCredential.onTaskComplete(null);
			LogHelper.writeLog(ex, null);
		}
	}

	/**
	 * Fetches the loyalty balance for customerId and converts the reply string to BigDecimal with
	 * ValueFormatter before passing it to the listener. Token refresh and null results follow the
	 * same rules as getCustomerDetailForMobileNumber.
	 */
	public static void getCustomerLoyaltyBalance(final Activity applicationContext, final int customerId, final AsyncTaskCompleteListener<BigDecimal> onGetCustomerLoyaltyBalance) {
		String xml;
		try {
			xml = ServiceCallHelper.getCustomerLoyaltyBalanceJSON(applicationContext,customerId);

			RequestBody body = RequestBody.create(
					xml,
					MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient.createBackOfficeClient(applicationContext, ValidationHelper.isStaticTokenService("api/CRM/GetCustomerLoyaltyBalance/"));

			APIRepository apiRepository = retrofit.create(APIRepository.class);

			apiRepository.getCustomerLoyaltyBalance(body).enqueue(new Callback<PostMethodReturn>() {
				@Override
				public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
					String decryptToken;
					String staticToken;
					// Only the body is checked here; Retrofit always hands onResponse a non-null
					// Response object.
					if (response.body() != null) {
						if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
							staticToken = BL_APP_Management.getStaticToken(applicationContext, null);
							decryptToken = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), staticToken);
							BL_APP_Management.saveToken(applicationContext, decryptToken, null);

							// Sends the request again with the same customerId and listener once
							// the refreshed token has been saved.
							getCustomerLoyaltyBalance(applicationContext, customerId, onGetCustomerLoyaltyBalance);

						} else if (response.body().isSuccess()) {
							String cusLoyaltyIdBalance = response.body().getReturnValue();

							BigDecimal loyaltyBalance = ValueFormatter.convertToBigDecimal(cusLoyaltyIdBalance);
							onGetCustomerLoyaltyBalance.onTaskComplete(loyaltyBalance);
						} else {
							onGetCustomerLoyaltyBalance.onTaskComplete(null);
						}
					} else {
						onGetCustomerLoyaltyBalance.onTaskComplete(null);
					}
				}

				@Override
				public void onFailure(Call<PostMethodReturn> call, Throwable t) {
					onGetCustomerLoyaltyBalance.onTaskComplete(null);
				}
			});
		} catch (Exception ex) {
			onGetCustomerLoyaltyBalance.onTaskComplete(null);
			LogHelper.writeLog(ex, null);
		}
	}


	/**
	 * Requests transaction data for customerId and salesInvoiceNo, converts the reply to
	 * BigDecimal and passes it to taskCompleteListener. The value reaches the caller only through
	 * the listener, because the method returns null on every path. If building the request throws,
	 * the exception is logged and the listener is not called.
	 */
	public static BigDecimal getCustomerAllTransactionData(final Context applicationContext, int customerId,int salesInvoiceNo,final AsyncTaskCompleteListener<BigDecimal> taskCompleteListener) {

		String xml;
		try {
			xml = ServiceCallHelper.geGetCustomerAllTransactionXML(applicationContext,customerId,salesInvoiceNo);

			RequestBody body = RequestBody.create(
					xml,
					MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient.createBackOfficeClient(applicationContext, ValidationHelper.isStaticTokenService("api/SAL/GetCustomerAllTransaction"));
			APIRepository apiRepository = retrofit.create(APIRepository.class);
			apiRepository.GetCustomerAllTransaction(body).enqueue(new Callback<PostMethodReturn>() {
				@Override
				public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {
					String decryptToken;
					String staticToken;
					if (response.body() != null) {
						if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
							staticToken = BL_APP_Management.getStaticToken(applicationContext, null);
							decryptToken = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), staticToken);
							BL_APP_Management.saveToken(applicationContext, decryptToken, null);

							// customerId and salesInvoiceNo are effectively final, which is what
							// lets the anonymous callback capture them for this resend.
							getCustomerAllTransactionData(applicationContext, customerId, salesInvoiceNo, taskCompleteListener);
						} else if (response.body().isSuccess()) {
							String cusLoyaltyIdBalance = response.body().getReturnValue();

							BigDecimal loyaltyBalance = ValueFormatter.convertToBigDecimal(cusLoyaltyIdBalance);
							taskCompleteListener.onTaskComplete(loyaltyBalance);
						} else {
							taskCompleteListener.onTaskComplete(null);
						}
					} else {
						taskCompleteListener.onTaskComplete(null);
					}
				}

				@Override
				public void onFailure(Call<PostMethodReturn> call, Throwable t) {
					taskCompleteListener.onTaskComplete(null);
				}
			});
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return null;
	}


	/**
	 * Sends a list of customer IDs in one request and, on success, passes the server's list of
	 * CustomerListTransaction rows straight to the listener. The reply type is PostData, whose
	 * return value is already a typed list, so no string conversion is done. Results arrive only
	 * through the listener; the method returns null on every path, and an exception while building
	 * the request is logged without calling it.
	 */
	public static BigDecimal getListCustomerAllTransactionData(final Context applicationContext, ArrayList<Integer> customerId,final AsyncTaskCompleteListener<ArrayList<CustomerListTransaction>> taskCompleteListener) {

		String xml;
		try {
			xml = ServiceCallHelper.geListCustomerAllTransactionXML(applicationContext,customerId);

			RequestBody body = RequestBody.create(
					xml,
					MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient.createBackOfficeClient(applicationContext, ValidationHelper.isStaticTokenService("api/SAL/GetCustomerAllTransaction"));
			APIRepository apiRepository = retrofit.create(APIRepository.class);
			// A token in the reply is handled as in the single-customer calls: decrypted with the
			// static token, saved, and the same ID list is sent again.
			apiRepository.GetListCustomerAllTransaction(body).enqueue(new Callback<PostData<CustomerListTransaction>>() {
				@Override
				public void onResponse(Call<PostData<CustomerListTransaction>> call, Response<PostData<CustomerListTransaction>> response) {
					String decryptToken;
					String staticToken;
					if (response.body() != null) {
						if (!ValidationHelper.isNullOrEmpty(response.body().getToken())) {
							staticToken = BL_APP_Management.getStaticToken(applicationContext, null);
							decryptToken = EncryptionHelper.doDecryptForServiceCall(response.body().getToken(), staticToken);
							BL_APP_Management.saveToken(applicationContext, decryptToken, null);

							getListCustomerAllTransactionData(applicationContext,customerId,taskCompleteListener);
						} else if (response.body().isSuccess()) {
							ArrayList<CustomerListTransaction>  customerListTransaction = response.body().getReturnValue();
							taskCompleteListener.onTaskComplete(customerListTransaction);
						} else {
							taskCompleteListener.onTaskComplete(null);
						}
					} else {
						taskCompleteListener.onTaskComplete(null);
					}
				}

				@Override
				public void onFailure(Call<PostData<CustomerListTransaction>> call, Throwable t) {
					taskCompleteListener.onTaskComplete(null);
				}
			});
		} catch (Exception ex) {
			LogHelper.writeLog(ex, null);
		}

		return null;
	}


	/**
	 * Builds the all-transaction request with invoice number 0, removes the invoice field, and
	 * sends the rest to GetIsLastInvioceForCustomer. On a flagged success the raw return-value
	 * string goes to the listener; otherwise the listener gets null.
	 */
	public static void getIsLastInvioceForCustomer(final Context applicationContext,final int customerId,final AsyncTaskCompleteListener<String> taskCompleteListener) {

		String xml;
		try {
			xml = ServiceCallHelper.geGetCustomerAllTransactionXML(applicationContext,customerId,0);
			// This is plain text replacement, not JSON editing. Only an exact match of
			// "salesinvno": 0, with that spacing and trailing comma is removed; any other
			// formatting leaves the field in the body.
			xml=xml.replace("\"salesinvno\": 0,","");
			RequestBody body = RequestBody.create(
					xml,
					MediaType.parse(PARSE_TEXT_PLAIN));

			Retrofit retrofit = RetrofitClient.createBackOfficeClient(applicationContext, ValidationHelper.isStaticTokenService("api/SAL/IsLastInvioceForCustomer"));
			APIRepository apiRepository = retrofit.create(APIRepository.class);
			apiRepository.GetIsLastInvioceForCustomer(body).enqueue(new Callback<PostMethodReturn>() {
				@Override
				public void onResponse(Call<PostMethodReturn> call, Response<PostMethodReturn> response) {

					// There is no token check in this callback, so a reply carrying a token is
					// judged only by its success flag and no token is saved.
					if (response.body() != null) {
						if (response.body().isSuccess()) {
							taskCompleteListener.onTaskComplete(response.body().getReturnValue());
						} else {
							taskCompleteListener.onTaskComplete(null);
						}
					} else {
						taskCompleteListener.onTaskComplete(null);
					}
				}

				@Override
				public void onFailure(Call<PostMethodReturn> call, Throwable t) {
					taskCompleteListener.onTaskComplete(null);
				}
			});
		} catch (Exception ex) {
			// The exception is only logged; the listener gets no call when building the request
			// fails.
			LogHelper.writeLog(ex, null);
		}

	}
}
