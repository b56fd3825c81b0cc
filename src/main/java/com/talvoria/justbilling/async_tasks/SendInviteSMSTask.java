/*
 * Sends an invitation SMS through an HTTP gateway in the background. doInBackground builds the
 * invite text from a string resource, using the app domain as the referral code. It URL-encodes
 * that text and fills the placeholders of the gateway URL template. Unless the SMS credit is used
 * up, firstIFBlock passes the URL to BL_Communication_Management, and the result callback writes
 * the message to the SMS queue as Sent or Pending. The context must be an Activity, because the
 * balance warning is posted through runOnUiThread.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Communication_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class SendInviteSMSTask extends AsyncTask<Void, Void, Boolean> {

    private final String finalUserName;
    private final String finalPassword;
    private String finalSenderID;
    private final String finalPhoneNumbers;
    private final String finalAPIKey;
    /**
     * Used only as a switch: when it is empty the gateway URL stays empty. The template itself
     * comes from finalGateWayUrl.
     */
    private final String finalGateWayType;
    private final String finalGateWayUrl;
    private final Context _context;

    public SendInviteSMSTask(Context context, String successPhoneNo, String smsGateWayType,
                             String userName, String password, String senderName, String smsGateWayUrl, String apiKey) {
        super();
        this.finalUserName = userName;
        this.finalPassword = password;
        this.finalSenderID = senderName;
        this.finalPhoneNumbers = successPhoneNo;
        this.finalAPIKey = apiKey;
        this.finalGateWayType = smsGateWayType;
        this.finalGateWayUrl = smsGateWayUrl;
        this._context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The domain is upper-cased with the default locale before it replaces @ReferralCode@, and
        // a null domain throws here.
        String referralCode = JustBillingApplication.getJbContext().getDomain();
        String inviteSMSBody = _context.getString(R.string.sms_invite_body)
                .replace("@ReferralCode@", referralCode.toUpperCase());
        try {
            // The text is encoded before substitution so it can sit in a query string, where for
            // example a space becomes "+". If encoding fails, the raw text is used. The encoded
            // form is also what gets stored in the queue.
            inviteSMSBody = URLEncoder.encode(inviteSMSBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogHelper.writeLog(e, null);
        }
        String smsSendToPeopleUri = finalGateWayType;
        String smsMessageGatewayURL = "";
        // With a gateway type but no API key, the first branch runs, and it also fills @to@. With
        // both set, the second branch runs, and it also fills @api_key@. With no gateway type the
        // URL stays empty and is still passed on below.
        if (ValidationHelper.isNullOrEmpty(smsSendToPeopleUri) || ValidationHelper.isNullOrEmpty(finalAPIKey)) {
            if (!ValidationHelper.isNullOrEmpty(smsSendToPeopleUri)) {
                // "&amp;" is turned into "&" first so escaped separators act as query separators.
                // Null user name or password become empty strings. The sender ID has all
                // whitespace stripped, and a null sender name throws here.
                smsMessageGatewayURL = finalGateWayUrl.replace("&amp;", "&")
                        .replace("@receivernumber", finalPhoneNumbers)
                        .replace("@to@", finalPhoneNumbers)
                        .replace("@msg", inviteSMSBody)
                        .replace("@message@", inviteSMSBody)
                        .replace("@username", finalUserName != null ? finalUserName : "")
                        .replace("@password", finalPassword != null ? finalPassword : "")
                        .replace("@senderid", finalSenderID.replaceAll("\\s", ""))
                        .replace("@sender@", finalSenderID.replaceAll("\\s", ""));
            }
        } else {
            if (!ValidationHelper.isNullOrEmpty(smsSendToPeopleUri)) {
                smsMessageGatewayURL = finalGateWayUrl.replace("&amp;", "&")
                        .replace("@receivernumber", finalPhoneNumbers)
                        .replace("@msg", inviteSMSBody)
                        .replace("@message@", inviteSMSBody)
                        .replace("@api_key@", finalAPIKey)
                        .replace("@username", finalUserName != null ? finalUserName : "")
                        .replace("@password", finalPassword != null ? finalPassword : "")
                        .replace("@senderid", finalSenderID.replaceAll("\\s", ""))
                        .replace("@sender@", finalSenderID.replaceAll("\\s", ""));
            }
        }
        // When the credit is used up, nothing is sent or queued and only a toast is shown; the
        // task returns true either way.
        if (BL_Communication_Management.IsCreditSMSBalanceOver()) {
            ((Activity) _context).runOnUiThread(() -> UiHelper.showMessage(_context,
                    _context.getResources().getString(R.string.err_sms_balance_new), Toast.LENGTH_SHORT));
        } else {
            firstIFBlock(smsMessageGatewayURL, inviteSMSBody);
        }
        return true;
    }

    private void firstIFBlock(String smsMessageGatewayURL, String finalMessageBody) {
        // The callback gets a map from send outcome to gateway response; a null or empty map
        // stores nothing.
        BL_Communication_Management.SendSMSNotification(smsMessageGatewayURL, map -> {
            if (map != null && map.size() > 0) {
                boolean sendSMSStatus1 = false;
                String sendSMSResponse1 = "";
                // Stop at the first successful gateway response
                for (Map.Entry<Boolean, String> entry : map.entrySet()) {
                    // The keys are Boolean, so the map holds at most two entries. If no true key
                    // is found, the status stays false and the response is the one from the last
                    // entry visited.
                    sendSMSStatus1 = entry.getKey();
                    sendSMSResponse1 = entry.getValue();
                    if (sendSMSStatus1) {
                        break;
                    }
                }
                String sms_status;
                if (sendSMSStatus1) {
                    sms_status = StatusProvider.NotificationStatus.Sent.getValue();
                } else {
                    sms_status = StatusProvider.NotificationStatus.Pending.getValue();
                }
                // One queue row is written for the whole recipient string, holding the encoded
                // body and the chosen gateway response.
                BL_Communication_Management.StoreSMSQueue(_context,
                        Enumerators.NotificationType.SMS_Transaction.getValue(), finalPhoneNumbers,
                        sms_status, finalMessageBody,
                        sendSMSResponse1, null);
            }
        });
    }
}
