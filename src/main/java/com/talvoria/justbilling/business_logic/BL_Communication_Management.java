/*
 * Queues SMS and email notifications in SQLite and later drains the pending rows. SMS rows are
 * turned into gateway URLs from stored preferences and sent asynchronously through Retrofit, and
 * each reply decides whether the row becomes Sent or stays Pending. Each attempt writes the row's
 * counter back one higher, so retries stop once the configured limit is reached. The sent counts
 * kept on the application context rise only on accepted replies, and the balance checks compare
 * those counts against the credited amount. Store methods either join a transaction the caller
 * passes in or open and close their own.
 */
package com.talvoria.justbilling.business_logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.businessobjects.SendSmsResponse;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.SYS_SMSQueue;
import com.talvoria.justbilling.util.APIRepository;
import com.talvoria.justbilling.util.EmailSender;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BL_Communication_Management {

    /**
     * Sends one transactional SMS by issuing a GET to the fully built gateway URL and reports the
     * outcome through the listener as a one-entry map. The key is true only when the body's status
     * equals "Ok" in any case. The value is the reply serialised to JSON, or an empty string on
     * network failure. If building or enqueuing the call throws, the error is only logged and the
     * listener is never called.
     */
    public static void SendSMSNotification(String smsGateWayURL, final AsyncTaskCompleteListener<HashMap<Boolean, String>> taskCompleteListener) {

        final HashMap<Boolean, String> booleanStringHashMap = new HashMap<>();
        try {


            // The whole gateway URL is passed as the request target, so the base URL of this
            // Retrofit instance plays no part in choosing the host.
            APIRepository repository = APIRepository.emptyAPI.create(APIRepository.class);
            Call<SendSmsResponse> call = repository.sendSMS(smsGateWayURL);
            call.enqueue(new Callback<SendSmsResponse>() {
                @Override
                public void onResponse(Call<SendSmsResponse> call, Response<SendSmsResponse> response) {
                    SendSmsResponse sendSmsResponse = response.body();
                    // Serialised before the null check so a failed reply still carries its body
                    // text, which the callbacks save as the row's Error column.
                    String jsonResp = new Gson().toJson(sendSmsResponse);
                    if (sendSmsResponse != null && sendSmsResponse.getStatus() != null && sendSmsResponse.getStatus().equalsIgnoreCase("Ok")) {
                        booleanStringHashMap.put(true, jsonResp);
                    } else {
                        booleanStringHashMap.put(false, jsonResp);
                    }

                    // The listener runs before the balance update, so the queue row's status is
                    // written before the sent count is increased.
                    taskCompleteListener.onTaskComplete(booleanStringHashMap);
                    // Counts against the transactional balance; the promotional twin below is
                    // otherwise identical.
                    UpdateTransactionSMSBalance(sendSmsResponse);

                }

                @Override
                public void onFailure(Call<SendSmsResponse> call, Throwable t) {
                    // A transport failure has no body, so the stored error text becomes empty and
                    // the row later goes back to Pending.
                    booleanStringHashMap.put(false, "");
                    taskCompleteListener.onTaskComplete(booleanStringHashMap);

                }
            });

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * Same request and reply handling as SendSMSNotification, except that an accepted reply
     * increases the promotional count instead of the transactional one.
     */
    public static void SendPromotionalSMSNotification(String smsGateWayURL, final AsyncTaskCompleteListener<HashMap<Boolean, String>> taskCompleteListener) {

        final HashMap<Boolean, String> booleanStringHashMap = new HashMap<>();
        try {

            APIRepository repository = APIRepository.emptyAPI.create(APIRepository.class);
            Call<SendSmsResponse> call = repository.sendSMS(smsGateWayURL);
            call.enqueue(new Callback<SendSmsResponse>() {
                @Override
                public void onResponse(Call<SendSmsResponse> call, Response<SendSmsResponse> response) {
                    SendSmsResponse sendSmsResponse = response.body();
                    String jsonResp = new Gson().toJson(sendSmsResponse);
                    if (sendSmsResponse != null && sendSmsResponse.getStatus() != null && sendSmsResponse.getStatus().equalsIgnoreCase("Ok")) {
                        booleanStringHashMap.put(true, jsonResp);

                    } else {
                        booleanStringHashMap.put(false, jsonResp);

                    }

                    taskCompleteListener.onTaskComplete(booleanStringHashMap);
                    UpdatePromotionalSMSBalance(sendSmsResponse);


                }

                @Override
                public void onFailure(Call<SendSmsResponse> call, Throwable t) {
                    booleanStringHashMap.put(false, "");
                    taskCompleteListener.onTaskComplete(booleanStringHashMap);

                }
            });

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }


    //region Sql Lite Operation Methods
    /**
     * Responsible to load the list of pending SMS communications
     *
     * @param context context to create the database instance
     * @return the list of pending SMS communications
     * @see ArrayList<SYS_SMSQueue> ,Context
     */

    public static ArrayList<SYS_SMSQueue> LoadPendingSMSQueue(Context context) {
        // Stays null if the query throws; ClearPendingSMSQueue checks for both null and an empty
        // list.
        ArrayList<SYS_SMSQueue> notificationList = null;
        SQLiteDatabase dbTransaction = null;

        try {
            dbTransaction = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(dbTransaction);

            // Only rows still marked Pending are loaded, so rows already Sent are never sent again
            // by the drain.
            String whereClause = " [Status] = 'Pending' ";
            notificationList = DBOperations.getData(context, "SYS_SMSQueue", null, whereClause, null, null, SYS_SMSQueue.class, dbTransaction);

            DBOperations.setTransactionSuccessful(dbTransaction);

        } catch (Exception ex) {

            LogHelper.writeLog(ex, null);
        } finally {
            // Runs even after an exception so the transaction opened above is always closed.
            DBOperations.endTransaction(dbTransaction);
        }
        return notificationList;
    }

    /**
     * Responsible to update the status based on sms Response
     *
     * @param context      context to create the database instance
     * @param sMSQueueID   Primary Key of the record
     * @param status       notification status such as Pending,Sent.
     * @param smsCounter   Counter if need to send  notification again.
     * @param errorMessage Any error occur while sending the sms.
     * @param dbTransaction Transaction
     * @return boolean value in case of successful operation.
     * @see Context , SQLiteDatabase
     */

    public static boolean UpdateSMSQueueStatus(Context context, int sMSQueueID, String status, int smsCounter, String errorMessage, SQLiteDatabase dbTransaction) {

        // True only means executeSQL returned without throwing; it does not show that a row with
        // this ID existed.
        boolean isSuccess = false;
        try {
            // Status and error text are escaped because they are placed inside quoted literals. A
            // null errorMessage is joined in as the text null by Java string concatenation. The
            // counter and ID are ints, so they go in unquoted.
            DBOperations.executeSQL(context, "UPDATE SYS_SMSQueue SET Status='" + escapeSqlValue(status) + "'," + "SmsCounter=" + smsCounter +
                    ",Error='" + escapeSqlValue(errorMessage) + "' WHERE SMSQueueID=" + sMSQueueID, SYS_SMSQueue.class, dbTransaction);
            isSuccess = true;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * Insert notification entry into SYS_SMSQueue
     *
     * @param context       context to create the database instance
     * @param sMSType       type of the SMS
     * @param recipients    List of Mobile Number as String
     * @param status        notification status such as Pending,Sent.
     * @param message       SMS body as message
     * @param error         Any error occur while sending the sms.
     * @param dbTransaction Transaction
     * @see Context, SQLiteDatabase
     */

    public static void StoreSMSQueue(Context context, String sMSType, String recipients, String status, String message, String error, SQLiteDatabase dbTransaction) {
        // Ownership rule: when the caller passes a transaction, this method never commits or ends
        // it and rethrows failures. When it passes null, the method opens, commits and ends its
        // own.
        SQLiteDatabase localTransaction = dbTransaction;
        try {

            if (dbTransaction == null) {
                localTransaction = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localTransaction);
            }

            SYS_SMSQueue SMSQueue = new SYS_SMSQueue();
            SMSQueue.setError(error);
            SMSQueue.setSMSType(sMSType);
            SMSQueue.setStatus(status);
            SMSQueue.setRecipients(recipients);
            SMSQueue.setMessage(message);
            // New rows start at 1. Each send attempt stores lastSmsCounter + 1, so with a limit of
            // 3 a row gets attempts at 1 and 2 and is then closed as Sent at 3.
            SMSQueue.setSmsCounter(1);
            SMSQueue.setOrgID(101);
            // The row object is turned into a column-to-value map, and the two keys removed next
            // are kept out of the inserted columns.
            Map<String, String> parameters = ValueFormatter.convertObjectToMap(SMSQueue);
            if (parameters.containsKey("ReferenceID")) parameters.remove("ReferenceID");
            if (parameters.containsKey("CreatedByDeviceID"))
                parameters.remove("CreatedByDeviceID");
            DBOperations.storeData(context, "SYS_SMSQueue", parameters, localTransaction);
            // Only a self-opened transaction is committed here; committing a caller's transaction
            // would end its unit of work early.
            if (dbTransaction == null) {
                DBOperations.setTransactionSuccessful(localTransaction);
            }

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            // a caller-owned transaction has to learn about the failure
            if (dbTransaction != null) {
                throw ex;
            }
        } finally {

            // localTransaction is still null if getting the database failed, so there is nothing
            // to end in that case.
            if (dbTransaction == null && localTransaction != null) {
                DBOperations.endTransaction(localTransaction);
            }
        }
    }


    /**
     * Check if Sms Credit balance used.
     *
     * @return if limit over return true otherwise false.
     */

    public static boolean IsCreditSMSBalanceOver() {

        // Returns false if reading the counts throws, so an error counts as balance available.
        boolean isBalanceOver = false;
        try {

            // Used plus pending is compared with the credit. For example, 5 sent this session plus
            // 95 already consumed against 100 credited gives 100 >= 100, which means over; with 3
            // sent it is 98 and sending continues.
            if (JustBillingApplication.getJbContext().getSMSCount() +
                    JustBillingApplication.getJbContext().getSMSConsumed() >= JustBillingApplication.getJbContext().getSMSBalanceCredited())
                isBalanceOver = true;

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return isBalanceOver;
    }

    /**
     * Check if Promotional Sms Credit balance used.
     *
     * @return if limit over return true otherwise false.
     */

    public static boolean IsCreditPromotionalSMSBalanceOver() {

        boolean isBalanceOver = false;
        try {

            // Same test as the transactional check, using the promotional count, consumed total
            // and credit.
            if (JustBillingApplication.getJbContext().getPSMSCount() +
                    JustBillingApplication.getJbContext().getPSMSConsumed() >= JustBillingApplication.getJbContext().getPSMSBalanceCredited())
                isBalanceOver = true;

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return isBalanceOver;
    }


    /**
     * Responsible to update transaction balance sms based on sms status
     *
     * @param sendSmsResponses response of sms operation
     * @see SendSmsResponse
     */
    public static void UpdateTransactionSMSBalance(SendSmsResponse sendSmsResponses) {
        // Only the first entry of the reply's data list is checked, and a reply with no data never
        // changes the count.
        if (sendSmsResponses != null && sendSmsResponses.getData() != null && !sendSmsResponses.getData().isEmpty()) {
            String datumStatus = sendSmsResponses.getData().get(0).getStatus();
            String status = sendSmsResponses.getStatus();
            // The configured code list is matched by substring. With a list such as
            // "AWAITED-DLR,DELIVRD", a datum status of "DELIVRD" counts, and so does an empty
            // datum status, because every string contains "".
            String reportOkStatus = JustBillingApplication.getJbContext().getSMSOperStatusCode();

            // Without a configured list, the fixed value "AWAITED-DLR" is the only accepted datum
            // status, matched case-sensitively.
            if (reportOkStatus != null && !reportOkStatus.isEmpty()) {
                if ("OK".equalsIgnoreCase(status) && datumStatus != null && reportOkStatus.contains(datumStatus)) {
                    int smsCount = JustBillingApplication.getJbContext().getSMSCount();
                    // The count lives only on the application context; no database write happens
                    // here.
                    JustBillingApplication.getJbContext().setSMSCount(smsCount + 1);
                }
            } else {
                //Check Status ok and status code awaited-dlr then increase count
                if ("OK".equalsIgnoreCase(status) && "AWAITED-DLR".equals(datumStatus)) {
                    int smsCount = JustBillingApplication.getJbContext().getSMSCount();
                    JustBillingApplication.getJbContext().setSMSCount(smsCount + 1);
                }
            }
        }
    }

    /**
     * Responsible to update Promotional balance sms based on sms status
     *
     * @param sendSmsResponses response of sms operation
     * @see SendSmsResponse
     */
    public static void UpdatePromotionalSMSBalance(SendSmsResponse sendSmsResponses) {
        // Mirrors UpdateTransactionSMSBalance, including the use of the same operator status code
        // list, but increases the promotional count.
        if (sendSmsResponses != null && sendSmsResponses.getData() != null && !sendSmsResponses.getData().isEmpty()) {
            String datumStatus = sendSmsResponses.getData().get(0).getStatus();
            String status = sendSmsResponses.getStatus();
            String reportOkStatus = JustBillingApplication.getJbContext().getSMSOperStatusCode();

            if (reportOkStatus != null && !reportOkStatus.isEmpty()) {
                if ("OK".equalsIgnoreCase(status) && datumStatus != null && reportOkStatus.contains(datumStatus)) {
                    int psmsCount = JustBillingApplication.getJbContext().getPSMSCount();
                    JustBillingApplication.getJbContext().setPSMSCount(psmsCount + 1);
                }
            } else {
                //Check Status ok and status code awaited-dlr then increase count
                if ("OK".equalsIgnoreCase(status) && "AWAITED-DLR".equals(datumStatus)) {
                    int psmsCount = JustBillingApplication.getJbContext().getPSMSCount();
                    JustBillingApplication.getJbContext().setPSMSCount(psmsCount + 1);
                }
            }
        }

    }

    public static void SendEmailNotification(Context context, SYS_EmailQueue emailItem) {
        // The queue item itself is also handed over, next to its separate fields, so EmailSender
        // receives the whole row.
        new EmailSender(context).sendMail(emailItem.getRecipients(), emailItem.getSubject(), emailItem.getBody(), emailItem.getAttachments(), emailItem);
    }

    /**
     * Responsible to load the pending list of email communications
     *
     * @param context context to create the database instance
     * @return the list of email  communications
     * @see ArrayList<SYS_EmailQueue> , Context
     */

    public static ArrayList<SYS_EmailQueue> LoadPendingEmailQueue(Context context) {

        // Stays null if the query throws, matching LoadPendingSMSQueue.
        ArrayList<SYS_EmailQueue> notificationList = null;
        SQLiteDatabase dbTransaction = null;

        try {
            dbTransaction = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(dbTransaction);
            // As with SMS, only Pending rows are picked up for sending.
            String whereClause = " [Status] = 'Pending' ";
            notificationList = DBOperations.getData(context, "SYS_EmailQueue", null, whereClause, null, null, SYS_EmailQueue.class, dbTransaction);
            DBOperations.setTransactionSuccessful(dbTransaction);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        } finally {
            DBOperations.endTransaction(dbTransaction);
        }
        return notificationList;
    }

    /**
     * @param context        context to create the database instance
     * @param emailQueueID   Primary Key of the record
     * @param status         notification status such as Pending,Sent.
     * @param errorMessage   Any error occur while sending the email.
     * @param queueTransaction db transaction
     * @return boolean value in case of successful operation.
     */

    public static boolean UpdateEmailQueueStatus(Context context, int emailQueueID, String status, String errorMessage, SQLiteDatabase queueTransaction) {
        // Like UpdateSMSQueueStatus but without a retry counter, since email rows carry none here.
        boolean isSuccess = false;
        try {
            // Status and error are escaped the same way as for SMS, and the integer ID goes in
            // unquoted.
            DBOperations.executeSQL(context, "UPDATE SYS_EmailQueue SET Status='" + escapeSqlValue(status) + "'," + "Error='" + escapeSqlValue(errorMessage) + "' WHERE EmailQueueID=" + emailQueueID, SYS_EmailQueue.class, queueTransaction);
            isSuccess = true;
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Insert notification entry into SYS_EmailQueue
     *
     * @param context      context to create the database instance
     * @param emailItem    parameter containing all information about email
     * @param dbTransaction Dtabase transaction
     * @see Context, SQLiteDatabase
     */

    public static void StoreEmailQueue(Context context, SYS_EmailQueue emailItem, SQLiteDatabase dbTransaction) {
        // Same transaction ownership rule as StoreSMSQueue. A null emailItem inserts nothing, but
        // a self-opened transaction is still committed and ended.
        SQLiteDatabase localTransaction = dbTransaction;
        try {

            if (dbTransaction == null) {
                localTransaction = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(localTransaction);
            }
            if (emailItem != null) {
                // The caller's email row is converted as given; unlike StoreSMSQueue, no status,
                // counter or organisation fields are set here.
                Map<String, String> parameters = ValueFormatter.convertObjectToMap(emailItem);
                if (parameters.containsKey("ReferenceID")) parameters.remove("ReferenceID");
                if (parameters.containsKey("CreatedByDeviceID"))
                    parameters.remove("CreatedByDeviceID");
                DBOperations.storeData(context, "SYS_EmailQueue", parameters, localTransaction);
            }

            if (dbTransaction == null) {
                DBOperations.setTransactionSuccessful(localTransaction);
            }

        } catch (Exception ex) {

            LogHelper.writeLog(ex, null);
            // a caller-owned transaction has to learn about the failure
            if (dbTransaction != null) {
                // Rethrown only for a caller-owned transaction; with a self-opened one, the
                // failure is only logged.
                throw ex;
            }
        } finally {
            if (dbTransaction == null && localTransaction != null) {

                DBOperations.endTransaction(localTransaction);

            }
        }
    }


    /**
     * Fires one asynchronous send per pending row and returns without waiting, so status updates
     * arrive later in the Retrofit callbacks. Each row reloads its preferences by SMS type, so a
     * promotional row and a transactional row go to different gateways and credentials.
     */
    public static void ClearPendingSMSQueue(final Context context) {
        String smsGateWayURL;
        ArrayList<SYS_SMSQueue> notificationList = LoadPendingSMSQueue(context);
        if (notificationList != null && !notificationList.isEmpty()) {
            for (final SYS_SMSQueue notificationItem : notificationList) {
                HashMap<String, String> smsPreferences = getSmsPreferences(context, notificationItem.getSMSType());
                String smsPass = smsPreferences.get("password");
                String gatewayUrl = smsPreferences.get("smsGatewayUrl");
                String userName = smsPreferences.get("userName");
                String senderId = smsPreferences.get("senderID");
                String smsApiKey = smsPreferences.get("apiKey");

                // The row's message is URL-encoded inside createSmsUrl; the recipients string is
                // put into the URL as stored.
                smsGateWayURL = createSmsUrl(notificationItem.getRecipients(), gatewayUrl, notificationItem.getMessage(), userName, smsPass, senderId, smsApiKey);
                int smsCounterLimit = JustBillingApplication.getJbContext().getSMSCounterLimit();
                // Rows skipped for lack of balance are not updated, so they stay Pending and are
                // tried again on the next drain.
                mainBlock(context, notificationItem.getSmsCounter(), smsCounterLimit, notificationItem, smsGateWayURL);

            }
        }
    }

    private static void mainBlock(final Context context, int lastSmsCounter, int smsCounterLimit, final SYS_SMSQueue notificationItem, String smsGateWayURL) {
        //Check if limit override the counter dont send sms
        if (lastSmsCounter >= smsCounterLimit) {
            UpdateSMSQueueStatus(context, notificationItem.getSMSQueueID(), StatusProvider.NotificationStatus.Sent.getValue(), lastSmsCounter, notificationItem.getError(), null);
            //Check if transaction credit sms is from promotional then check promotional balance otherwise check credit normal sms balance
        } else if (notificationItem.getSMSType().equalsIgnoreCase(Enumerators.NotificationType.SMS_Promotional.getValue())) {

            noncreditPromotialSMSBlock(context, notificationItem, smsGateWayURL, lastSmsCounter);

        } else if (!IsCreditSMSBalanceOver()) {
            nonCreditSMSBalOverBlock(context, smsGateWayURL, notificationItem, lastSmsCounter);
        }
    }

    private static void noncreditPromotialSMSBlock(final Context context, final SYS_SMSQueue notificationItem, String smsGateWayURL, final int lastSmsCounter) {
        // When the promotional balance is used up, nothing is sent and the row keeps its Pending
        // status and counter.
        if (!IsCreditPromotionalSMSBalanceOver()) {
            SendPromotionalSMSNotification(smsGateWayURL, map -> {
                if (map != null && map.size() > 0) {
                    boolean isSent = false;
                    String errorMessage = "";
                    // Each callback map holds exactly one entry, so this loop simply reads that
                    // entry's flag and text.
                    for (Boolean val : map.keySet()) {
                        isSent = val;
                        errorMessage = map.get(val);
                    }
                    // An unaccepted reply sets the row back to Pending, so it is retried until the
                    // counter limit closes it.
                    String notificationStatus = isSent ? StatusProvider.NotificationStatus.Sent.getValue() : StatusProvider.NotificationStatus.Pending.getValue();

                    // The counter is raised on every attempt, successful or not, which is what
                    // limits the retries in mainBlock.
                    UpdateSMSQueueStatus(context, notificationItem.getSMSQueueID(), notificationStatus, lastSmsCounter + 1, errorMessage, null);
                }
            });
        }
    }

    /**
     * Sends a non-promotional SMS; the caller has already checked the transactional balance.
     */
    private static void nonCreditSMSBalOverBlock(final Context context, String smsGateWayURL, final SYS_SMSQueue notificationItem, final int lastSmsCounter) {
        //Sending SMS
        SendSMSNotification(smsGateWayURL, map -> {
            if (map != null && map.size() > 0) {
                boolean isSent = false;
                String errorMessage = "";
                for (Boolean val : map.keySet()) {
                    isSent = val;
                    errorMessage = map.get(val);
                }
                // Same outcome mapping as the promotional path: accepted means Sent, anything else
                // means Pending.
                String notificationStatus = isSent ? StatusProvider.NotificationStatus.Sent.getValue() : StatusProvider.NotificationStatus.Pending.getValue();

                UpdateSMSQueueStatus(context, notificationItem.getSMSQueueID(), notificationStatus, lastSmsCounter + 1, errorMessage, null);
            }
        });
    }


    /**
     * Format SMS Data on the basis of sms type
     *
     * @param context Context to create the database instance
     * @param type    current sms type
     * @return map object containing the information      of smsGatewayURL, UserName, Password,SenderID, API key, SMS requested method
     */

    private static HashMap<String, String> getSmsPreferences(Context context, String type) {
        // Keys that have no stored preference are simply absent, so callers get null from get()
        // for them.
        HashMap<String, String> smsPreference = new HashMap<>();
        if (type.equalsIgnoreCase(Enumerators.NotificationType.SMS_Promotional.getValue())) {
            // Promotional settings are loaded by their parameter codes in one query, which does
            // not use a transaction.
            ArrayList<SYS_ApplicationPreference> applicationPreferences = DBOperations.getData(context,
                    "SYS_ApplicationPreferences", null, "ParameterCode IN ('PromotionSMSGatewayURL','SMS_REQUEST_METHOD','PromotionSMSGatewayUser','PromotionSMSGatewayPassword','PROMO_SMS_SENDER_ID','PAPIKey')", null, null,
                    SYS_ApplicationPreference.class, null);
            for (SYS_ApplicationPreference item : applicationPreferences) {
                switch (item.getParameterCode()) {
                    case "PromotionSMSGatewayURL":
                        smsPreference.put("smsGatewayUrl", item.getParameterValue());
                        break;
                    case "SMS_REQUEST_METHOD":
                        smsPreference.put("requestedMethod", item.getParameterValue());
                        break;
                    case "PromotionSMSGatewayUser":
                        smsPreference.put("userName", item.getParameterValue());
                        break;
                    case "PromotionSMSGatewayPassword":

                        // The promotional password is stored encrypted and is decrypted with the
                        // app's static token. An empty stored value maps to null, so the URL later
                        // gets an empty password.
                        if (!ValidationHelper.isNullOrEmpty(item.getParameterValue())) {
                            //Decrypt password
                            String decryptedPass = EncryptionHelper.doDecryptForServiceCall(item.getParameterValue(), BL_APP_Management.getStaticToken(context, null));
                            smsPreference.put("password", decryptedPass);
                        } else {
                            smsPreference.put("password", null);
                        }

                        break;
                    case "PROMO_SMS_SENDER_ID":
                        smsPreference.put("senderID", item.getParameterValue());
                        break;
                    case "PAPIKey":
                        smsPreference.put("apiKey", item.getParameterValue());
                        break;
                }
            }
        } else {
            smsPrefElseBlock(context, smsPreference);
        }

        return smsPreference;
    }

    /**
     * Transactional settings use their own parameter codes. Unlike the promotional path, empty
     * values are skipped, and the password is used as stored without decryption.
     */
    private static void smsPrefElseBlock(Context context, HashMap<String, String> smsPreference) {
        ArrayList<SYS_ApplicationPreference> applicationPreferences = DBOperations.getData(context,
                "SYS_ApplicationPreferences", null, "ParameterCode IN ('SMSGatewayURL','SMS_REQUEST_METHOD','SMSGatewayUser','SMSGatewayPassword','SMS_SENDER_ID','APIKey')", null, null,
                SYS_ApplicationPreference.class, null);
        for (SYS_ApplicationPreference item : applicationPreferences) {
            // Skipping empty values leaves those keys absent, which createSmsUrl treats the same
            // as null for user, password and sender.
            if (!ValidationHelper.isNullOrEmpty(item.getParameterValue())) {
                switch (item.getParameterCode()) {
                    case "SMSGatewayURL":
                        smsPreference.put("smsGatewayUrl", item.getParameterValue());
                        break;
                    case "SMSGatewayUser":
                        smsPreference.put("userName", item.getParameterValue());
                        break;
                    case "SMSGatewayPassword":
                        smsPreference.put("password", item.getParameterValue());
                        break;
                    case "SMS_SENDER_ID":
                        smsPreference.put("senderID", item.getParameterValue());
                        break;
                    case "APIKey":
                        smsPreference.put("apiKey", item.getParameterValue());
                        break;
                }
            }
        }
    }

    public static void ClearPendingEmailQueue(final Context context) {
        // Hands each pending row to EmailSender one after another; any later status change for the
        // row is left to EmailSender.
        ArrayList<SYS_EmailQueue> notificationList = LoadPendingEmailQueue(context);
        if (notificationList != null && !notificationList.isEmpty()) {
            for (final SYS_EmailQueue notificationItem : notificationList) {
                SendEmailNotification(context, notificationItem);

            }
        }
    }
    //endregion

    /**
     * Generate SMS Url on the basis of sms details.
     *
     * @param mobileNumber  Receiver Mobile Number
     * @param smsGateWayURL SMS Gateway Url
     * @param smsMessage    Message of sms
     * @param smsUserName   sms user name
     * @param smsPassword   sms password
     * @param smsSenderID   sms senderId
     * @param smsApiKey     sms API key
     * @return String sms url.
     */

    private static String createSmsUrl(String mobileNumber, String smsGateWayURL, String smsMessage, String
            smsUserName, String smsPassword, String smsSenderID, String smsApiKey) {
        String requestedURL = smsGateWayURL;
        String encodedMessage = smsMessage;

        try {
            // URL encoding turns spaces into + and @ into %40, so "Hi @username" becomes
            // "Hi+%40username". Because of that, placeholders inside the message text cannot be
            // expanded by the replacements that follow.
            encodedMessage = URLEncoder.encode(smsMessage, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw message text is used as is.
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

        // The first literal test does not vary, so the choice of branch depends only on smsApiKey.
        // A key selects the branch that fills @api_key@, and the branch without a key fills @to@
        // instead.
        if (!ValidationHelper.isNullOrEmpty("GET") && !ValidationHelper.isNullOrEmpty(smsApiKey)) {
            // &amp; is unescaped first, so URLs stored with HTML entities get real query
            // separators before the placeholders are filled.
            requestedURL = smsGateWayURL.replace("&amp;", "&");
            requestedURL = requestedURL.replace("@receivernumber", mobileNumber);
            requestedURL = requestedURL.replace("@msg", encodedMessage);
            requestedURL = requestedURL.replace("@message@", encodedMessage);
            requestedURL = requestedURL.replace("@api_key@", smsApiKey);
            requestedURL = requestedURL.replace("@username", smsUserName == null ? "" : smsUserName);
            requestedURL = requestedURL.replace("@password", smsPassword == null ? "" : smsPassword);
            // Whitespace is removed from the sender ID, so "MY SHOP" goes in as "MYSHOP". A null
            // sender, user or password becomes an empty string.
            requestedURL = requestedURL.replace("@senderid", smsSenderID == null ? "" : smsSenderID.replaceAll("\\s", ""));
            requestedURL = requestedURL.replace("@sender@", smsSenderID == null ? "" : smsSenderID.replaceAll("\\s", ""));

        } else if (!ValidationHelper.isNullOrEmpty("GET")) {
            requestedURL = smsGateWayURL.replace("&amp;", "&");
            requestedURL = requestedURL.replace("@receivernumber", mobileNumber);
            // In this branch the recipient fills both @receivernumber and @to@, and @api_key@ is
            // left unreplaced.
            requestedURL = requestedURL.replace("@to@", mobileNumber);
            requestedURL = requestedURL.replace("@msg", encodedMessage);
            requestedURL = requestedURL.replace("@message@", encodedMessage);
            requestedURL = requestedURL.replace("@username", smsUserName == null ? "" : smsUserName);
            requestedURL = requestedURL.replace("@password", smsPassword == null ? "" : smsPassword);
            requestedURL = requestedURL.replace("@senderid", smsSenderID == null ? "" : smsSenderID.replaceAll("\\s", ""));
            requestedURL = requestedURL.replace("@sender@", smsSenderID == null ? "" : smsSenderID.replaceAll("\\s", ""));
        }

        // A placeholder missing from the template is simply not applied, because replace leaves
        // the text unchanged when there is no match.
        return requestedURL;
    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlValue(String value) {
        // Null passes through unchanged, so callers joining it into SQL get the text null inside
        // the quotes. For example, "O'Neil" becomes "O''Neil".
        return value == null ? null : value.replace("'", "''");
    }

}
