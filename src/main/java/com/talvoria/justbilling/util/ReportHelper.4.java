package com.talvoria.justbilling.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Communication_Management;
import com.talvoria.justbilling.business_logic.BL_RPT_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.COM_SMSTemplate;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ReportHelper {

    /**
     * Shared label-to-value map read by sendEODSalesReportSMS; it must be filled before that call,
     * since every lookup below assumes it is set.
     */
    private static Map<String, String> reportLabelAndValues;

    public static void sendEODSalesReportSMS(final Context context, String mobileNumber) {
        SecurityContext securityContext=new SecurityContext(context);
        String userID=securityContext.getLoggedUserID();
        // Row counts stored under keys ending in ";;". They decide whether totals come from the
        // map or are forced to zero below.
        int salesSize=ValueFormatter.convertToInt(reportLabelAndValues.get("SalesSize;;"));
        int expSize=ValueFormatter.convertToInt(reportLabelAndValues.get("ExpenseSize;;"));
        int returnSize=ValueFormatter.convertToInt(reportLabelAndValues.get("ReturnSize;;"));

        // requests are always sent with GET
        String gatewayURL = null, SMSGatewayAPIKey = null, SMSGatewayUser = null, SMSGatewayPassword = null, SMSSenderID = null, SMSRequestMethod = "GET";
        List<SYS_ApplicationPreference> _oSMSConfiguration = BL_RPT_Management.getRptSMSConfigData(context, null);
        for (SYS_ApplicationPreference pref : _oSMSConfiguration)
        {
            // Preferences with an empty code or value are ignored; if a code repeats, the last
            // non-empty value wins.
            if (!ValidationHelper.isNullOrEmpty(pref.getParameterCode()) && !ValidationHelper.isNullOrEmpty(pref.getParameterValue()))
            {
                switch (pref.getParameterCode())
                {
                    case "SMSGatewayURL":
                        gatewayURL = pref.getParameterValue();
                        break;
                    case "SMS_SENDER_ID":
                        SMSSenderID = pref.getParameterValue();
                        break;
                    case "APIKey":
                        SMSGatewayAPIKey = pref.getParameterValue();
                        break;
                    case "SMSGatewayUser":
                        SMSGatewayUser = pref.getParameterValue();
                        break;
                    case "SMSGatewayPassword":
                        // The password is stored encrypted and decrypted here with the report
                        // static token before it goes into the URL.
                        SMSGatewayPassword = EncryptionHelper.doDecryptForServiceCall(pref.getParameterValue(), BL_RPT_Management.getRptStaticToken(context,null));
                        break;
                }
            }
        }
        String smsContent = null;
        // The gas-station template fills only @TotalPayment@, and fills it from the @TotalSales@
        // value.
        if(JustBillingApplication.getJbContext().isGasStation()){
            COM_SMSTemplate notificationSMSTemplate = BL_RPT_Management.getRptSMSTemplate(context, Enumerators.SMSTemplates.EOD_Sales_Report_JBG.name(), null);
            // With no template, smsContent stays null. Encoding it below throws, the outer catch
            // logs it, and no SMS is sent.
            if (notificationSMSTemplate != null)
            {
                smsContent = notificationSMSTemplate.getSMSContent();
                smsContent=smsContent.replace("@ReportDate@",reportLabelAndValues.get("@Date@"));
                smsContent=smsContent.replace("@Branch@",reportLabelAndValues.get("@BranchName@"));
                if(salesSize>0){
                    // Plain zero prints as "0", while the other template gets ZERO.setScale(2),
                    // which prints as "0.00".
                    smsContent=smsContent.replace("@TotalPayment@",reportLabelAndValues.containsKey("@TotalSales@")?reportLabelAndValues.get("@TotalSales@"):String.valueOf(BigDecimal.ZERO));
                }else{
                    smsContent=smsContent.replace("@TotalPayment@",String.valueOf(BigDecimal.ZERO));
                }
                smsContent=smsContent.replace("@User@",userID);
            }
        }
        else{
            COM_SMSTemplate notificationSMSTemplate = BL_RPT_Management.getRptSMSTemplate(context, Enumerators.SMSTemplates.EOD_Sales_Report.name(), null);
            if (notificationSMSTemplate != null)
            {
                smsContent = notificationSMSTemplate.getSMSContent();
                smsContent=smsContent.replace("@ReportDate@",reportLabelAndValues.get("@Date@"));
                smsContent=smsContent.replace("@Branch@",reportLabelAndValues.get("@BranchName@"));
                if(salesSize>0){
                    smsContent=smsContent.replace("@TotalSales@",reportLabelAndValues.containsKey("@TotalSales@")?reportLabelAndValues.get("@TotalSales@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@TotalDue@",reportLabelAndValues.containsKey("@TotalDue@")?reportLabelAndValues.get("@TotalDue@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@CashCollected@",reportLabelAndValues.containsKey("@CashCollected@")?reportLabelAndValues.get("@CashCollected@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                }else{
                    smsContent=smsContent.replace("@TotalSales@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@TotalDue@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                    smsContent=smsContent.replace("@CashCollected@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                }
                if(returnSize>0){
                    // The template placeholder is @TotalReurns@ but the map key is @TotalReturns@;
                    // renaming either one breaks the match.
                    smsContent=smsContent.replace("@TotalReurns@",reportLabelAndValues.containsKey("@TotalReturns@")?reportLabelAndValues.get("@TotalReturns@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                }else{
                    smsContent=smsContent.replace("@TotalReurns@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                }
                if(expSize>0){
                    // The expenses placeholder takes the net expenses value.
                    smsContent=smsContent.replace("@TotalExpenses@",reportLabelAndValues.containsKey("@TotalNetExpenses@")?reportLabelAndValues.get("@TotalNetExpenses@"):String.valueOf(BigDecimal.ZERO.setScale(2)));
                }else{
                    smsContent=smsContent.replace("@TotalExpenses@",String.valueOf(BigDecimal.ZERO.setScale(2)));
                }
            }
        }

        try{
            // URL-encode the message for the gateway request
            try
            {
                // Encoding happens before substitution so spaces and '&' in the message cannot
                // split the query string. The stored queue text is this encoded form too.
                smsContent = URLEncoder.encode(smsContent, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }
            if (gatewayURL != null)
            {
                // SMSRequestMethod is fixed to GET, so the branch depends only on whether an API
                // key is set. Only the keyless form fills @to@.
                if(!ValidationHelper.isNullOrEmpty(SMSRequestMethod) && !ValidationHelper.isNullOrEmpty(SMSGatewayAPIKey)){
                    // "&amp;" is unescaped first so stored escaped URLs get real query separators.
                    // Whitespace is stripped from the sender id before it is inserted.
                    gatewayURL = gatewayURL.replace("&amp;", "&")
                            .replace("@receivernumber", mobileNumber)
                            .replace("@msg", smsContent)
                            .replace("@message@", smsContent)
                            .replace("@api_key@", SMSGatewayAPIKey)
                            .replace("@username", (SMSGatewayUser == null) ? "" : SMSGatewayUser)
                            .replace("@password", (SMSGatewayPassword == null) ? "" : SMSGatewayPassword)
                            .replace("@senderid",  (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : SMSSenderID)
                            .replace("@sender@", (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : SMSSenderID);
                }
                else if(!ValidationHelper.isNullOrEmpty(SMSRequestMethod)){
                    gatewayURL = gatewayURL.replace("&amp;", "&")
                            .replace("@receivernumber", mobileNumber)
                            .replace("@to@",  mobileNumber)
                            .replace("@msg", smsContent)
                            .replace("@message@", smsContent)
                            .replace("@username", (SMSGatewayUser == null) ? "" : SMSGatewayUser)
                            .replace("@password", (SMSGatewayPassword == null) ? "" : SMSGatewayPassword)
                            .replace("@senderid",  (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : SMSSenderID)
                            .replace("@sender@", (SMSSenderID!= null) ? SMSSenderID.replaceAll("\\s","") : SMSSenderID);
                }
            }
            // Effectively final copy for the callback. It holds the URL-encoded message.
            String finalSmsContent = smsContent;
            // context is cast to Activity in both branches for UI-thread messages, so callers must
            // pass an Activity. When the credit balance is over, nothing is sent or queued.
            if (!BL_Communication_Management.IsCreditSMSBalanceOver())
            {
                BL_Communication_Management.SendSMSNotification(gatewayURL, (message) ->
                {
                    // The callback map is keyed by send success with the gateway response as
                    // value; an empty or null map stores nothing.
                    if (message != null && message.size() > 0)
                    {
                        String messageStatus = StatusProvider.NotificationStatus.Pending.getValue();
                        boolean isMessageSend = false;
                        String smsResponse = "";
                        for (Boolean key : message.keySet())
                        {
                            // If both keys are present, the one iterated last decides the status
                            // and response.
                            isMessageSend = key;
                            smsResponse = message.get(key);
                        }
                        if (isMessageSend){
                            messageStatus = StatusProvider.NotificationStatus.Sent.getValue();
                            ((Activity)context).runOnUiThread(() -> UiHelper.showMessage(context, context.getResources().getString(R.string.message_send_successfully), 0));
                        }
                        // Unsent messages are queued with Pending status.
                        BL_Communication_Management.StoreSMSQueue(context, Enumerators.NotificationType.SMS_Transaction.getValue(), mobileNumber, messageStatus, finalSmsContent, smsResponse, null);
                    }
                });
            }
            else{
                ((Activity)context).runOnUiThread(() -> UiHelper.showMessage(context, context.getResources().getString(R.string.err_sms_balance_new), 0));
            }
        }
        catch (Exception e){
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Reads a whole asset file into a string, sizing the buffer from available() and decoding with
     * the platform default charset.
     */
    private static String readTemplate(Context context, String templateFile) {
        // Read in the template file from assets folder
        InputStream templateIStream = null;
        try {
            templateIStream = context.getAssets().open(templateFile);
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }

        // Read the whole template into a buffer
        int size = 0;
        try {
            size = templateIStream.available();
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        byte[] buffer = new byte[size];
        try {
            templateIStream.read(buffer);
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        try {
            templateIStream.close();
        } catch (IOException e) {
            LogHelper.writeLog(e,null);
            Log.e("exp", ">>>" + e.getLocalizedMessage());
        }
        String tempAvailableTemplate = new String(buffer);
        return tempAvailableTemplate;
    }

    private static String replaceTemplateContentLabelWithValues(String availableTemplate, Map<String, String> reprotLabelAndValues) {
        // Replace all template label with value
        for (Map.Entry<String, String> entry : reprotLabelAndValues.entrySet()) {
            String label = entry.getKey(),value=entry.getValue();
            if(!ValidationHelper.isNullOrEmpty(label) && !ValidationHelper.isNullOrEmpty(value))
                availableTemplate=availableTemplate.replace(entry.getKey(),value);
        }
        // Replace all non used labels with empty
        availableTemplate=availableTemplate.replace("@PaymentLines@","");
        return availableTemplate;
    }

}
