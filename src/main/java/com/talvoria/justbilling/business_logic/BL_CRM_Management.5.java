package com.talvoria.justbilling.business_logic;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.businessobjects.MethodReturn;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.interfaces.AsyncTaskCompleteListener;
import com.talvoria.justbilling.orm.CRM_CustomerPromotion;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.SYS_EmailQueue;
import com.talvoria.justbilling.orm.VU_CRM_Customer;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ReceiptHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/// <summary>
/// This class holds the business logic methods for Customer Management
/// </summary>
public class BL_CRM_Management {

    /**
     * Records one promotion row per customer and sends it by email or SMS; when db is null the
     * method opens and owns its own transaction, otherwise it runs inside the caller's. The
     * returned MethodReturn holds only the last customer's store result, and it is left at its
     * defaults when the customer list is empty.
     */
    public static MethodReturn savePromotion(Context context, ArrayList<VU_CRM_Customer> customers,
                                             Map<String, String> selectedAdvertisements, Enumerators.PromotionMode promotionMode, SQLiteDatabase db){
        MethodReturn methodReturn = new MethodReturn();
        boolean isExternalCall = true;

        try{

            // A null db marks an internal call: only then is the transaction begun, marked
            // successful and ended here.
            if(db == null){
                isExternalCall = false;
                db = DBManagement.getInstance(context).getWritableDatabase();
                DBOperations.beginTransaction(db);
            }

            String template = ReceiptHelper.readTemplate(context, "PromotionBody.html");

            CRM_CustomerPromotion promotion = new CRM_CustomerPromotion();
            promotion.setModifiedFrom("A");

            if(promotionMode.equals(Enumerators.PromotionMode.Email)){

                promotion.setPromotionSubject(selectedAdvertisements.get("EmailSubject"));

            }//End: IF

            promotion.setPromotionDate(ValueFormatter.getCurrentDate());

            //Set promotion mode
            if(promotionMode.equals(Enumerators.PromotionMode.Email)) {

                promotion.setMode("Email");
                promotion.setPromotionContent(selectedAdvertisements.get("EmailBody"));

            } else {

                promotion.setMode("SMS");
                promotion.setPromotionContent(selectedAdvertisements.get("SMSBody"));

            }//End: IF

            //Get Data from ApplicationPreferences
            String smsGateWayURL = "";
            String authMethod = "";

            String senderID = "";
            String API_Key = "";
            String username = "";
            String password = "";

            List<SYS_ApplicationPreference> preferences;

            // These codes feed the SMS gateway URL; a code with no row keeps its empty default.
            String where = "ParameterCode IN ('PromotionSMSGatewayURL','SMS_REQUEST_METHOD','PromotionSMSGatewayUser','PromotionSMSGatewayPassword','PROMO_SMS_SENDER_ID','PAPIKey')";
            preferences = DBOperations.getData(context, "SYS_ApplicationPreferences", null, where,
                    null, null, SYS_ApplicationPreference.class, db);

            for(SYS_ApplicationPreference sys: preferences){

                switch (sys.getParameterCode()){
                    case "PromotionSMSGatewayURL":
                        smsGateWayURL = sys.getParameterValue();
                        break;

                    case "SMS_REQUEST_METHOD":
                        authMethod = sys.getParameterValue();
                        break;

                    case "PromotionSMSGatewayUser":
                        username = sys.getParameterValue();
                        break;

                    case "PromotionSMSGatewayPassword":
                        // An empty stored password becomes null, which is later substituted into
                        // the URL as an empty string; a non-empty one is decrypted with the static
                        // token first.
                        if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue())){
                            password =  sys.getParameterValue();
                            String staticToken = BL_APP_Management.getStaticToken(context, null);
                            password = EncryptionHelper.doDecryptForServiceCall(password, staticToken);
                        } else {
                            password = null;
                        }

                        break;

                    case "PROMO_SMS_SENDER_ID":
                        senderID = sys.getParameterValue();
                        break;

                    case "PAPIKey":
                        API_Key = sys.getParameterValue();
                        break;
                }

            }//End: For

            preferences = DBOperations.getData(context, "SYS_ApplicationPreferences", null, "ParameterCode IN ('Organization','TINNo','ORG_VAT','Website','CompleteAddress','Email','Phone','ORG_SecondaryPhone')",
                    null, null, SYS_ApplicationPreference.class, db);

            // Each organization value fills its placeholder, and an empty value blanks it. A
            // placeholder whose preference row is missing stays in the template as written.
            for(SYS_ApplicationPreference sys: preferences){
                if(sys.getParameterCode().equals("Organization"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@CompanyName@", sys.getParameterValue());
                    else
                        template = template.replace("@CompanyName@", "");
                if(sys.getParameterCode().equals("Website"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@Website@", sys.getParameterValue());
                    else
                        template = template.replace("@Website@", "");
                if(sys.getParameterCode().equals("TINNo"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@TINNo@", context.getResources().getString(R.string.tin_no) + ": " + sys.getParameterValue());
                    else
                        template = template.replace("@TINNo@", "");
                if(sys.getParameterCode().equals("ORG_VAT"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@VATNo@", context.getResources().getString(R.string.vat_no) + ": " + sys.getParameterValue());
                    else
                        template = template.replace("@VATNo@", "");
                if(sys.getParameterCode().equals("CompleteAddress"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@Address@", sys.getParameterValue());
                    else
                        template = template.replace("@Address@", "");
                if(sys.getParameterCode().equals("Email"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@Email@", sys.getParameterValue());
                    else
                        template = template.replace("@Email@", "");
                if(sys.getParameterCode().equals("Phone"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@PhoneNo@", sys.getParameterValue());
                    else
                        template = template.replace("@PhoneNo@", "");
                if(sys.getParameterCode().equals("ORG_SecondaryPhone"))
                    if(!ValidationHelper.isNullOrEmpty(sys.getParameterValue()))
                        template = template.replace("@SecondaryPhoneNo@", sys.getParameterValue());
                    else
                        template = template.replace("@SecondaryPhoneNo@", "");

            }

            //Loop Through Selected Customers
            for(int i=0; i < customers.size(); i++){

                VU_CRM_Customer customer = customers.get(i);

                // Each customer gets a copy of the shared template, so customer-specific
                // replacements never carry over to the next customer.
                String emailTemplate = template;
                String smsBody = "";
                String phoneNumbers = "";

                // The gateway number prefers Phone over Mobile, while RecipientID below prefers
                // Mobile over Phone.
                if(promotionMode.equals(Enumerators.PromotionMode.SMS)){

                    //Format phone No.
                    if(customer.getPhone() != null)
                        phoneNumbers = customer.getPhone();
                    else
                        phoneNumbers = customer.getMobile();

                }

                if(promotionMode.equals(Enumerators.PromotionMode.Email)){

                    //Replace Template placeholders
                    emailTemplate = emailTemplate.replace("@CustomerName@", customer.getCustomerName());
                    emailTemplate = emailTemplate.replace("@PromotionBody@", promotion.getPromotionContent());

                }// Ends : If

                // The same promotion object is reused for every customer, so only RecipientID
                // changes between inserts.
                if (promotionMode.equals(Enumerators.PromotionMode.Email)) {

                    promotion.setRecipientID(customer.getEmail());

                }else{

                    // When a customer has neither mobile nor phone, RecipientID keeps the value
                    // set for the previous customer.
                    if (customer.getMobile() != null) {
                        promotion.setRecipientID(customer.getMobile());
                    }else if(customer.getPhone() != null){
                        promotion.setRecipientID(customer.getPhone());
                    }

                }

                // Failures for one customer are logged here so the remaining customers are still
                // processed and the transaction can still be committed.
                try{

                    Map<String, String> promotionMap = ValueFormatter.convertObjectToMap(promotion);

                    //Leave these columns out of the insert
                    if(promotionMap.containsKey("ReferenceID"))
                        promotionMap.remove("ReferenceID");

                    if(promotionMap.containsKey("CreatedByDeviceID"))
                        promotionMap.remove("CreatedByDeviceID");

                    JSONObject jObject = DBOperations.storeData(context, "CRM_CustomerPromotions", promotionMap, db);

                    String PrimaryKey = promotion.getPromotionID();
                    methodReturn.setIsSuccess(jObject.getBoolean("IsSuccess"));

                    // When the promotion carries no ID, the key reported by storeData is returned
                    // instead.
                    if(ValidationHelper.isNullOrEmpty(PrimaryKey))
                        methodReturn.setPrimaryKey(jObject.getString("PrimaryKey"));
                    else
                        methodReturn.setPrimaryKey(PrimaryKey);

                    if (methodReturn.getIsSuccess()){

                        //Send notifications
                        if (promotionMode.equals(Enumerators.PromotionMode.Email)) {

                            SYS_EmailQueue email = new SYS_EmailQueue();
                            email.setRecipients(customer.getEmail());

                            email.setSubject(selectedAdvertisements.get("EmailSubject"));

                            email.setBody(emailTemplate);

                            //region Send notification
                            BL_Communication_Management.SendEmailNotification(context, email);
                            //endregion

                        }else if(promotionMode.equals(Enumerators.PromotionMode.SMS)){

                            //region Send SMS
                            String finalSmsGateWayURL= smsGateWayURL;

                            try {
                                smsBody = selectedAdvertisements.get("SMSBody");
                                // The body is URL-encoded so it can be placed inside the gateway
                                // query string. If encoding fails, the raw body is kept. The
                                // encoded form is also the text stored in the SMS queue.
                                smsBody = URLEncoder.encode(smsBody, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                LogHelper.writeLog(e, null);
                            }

                            if(!ValidationHelper.isNullOrEmpty("GET") && !ValidationHelper.isNullOrEmpty(API_Key)) {

                                // Converts &amp; back to & so the stored URL yields real query
                                // separators.
                                finalSmsGateWayURL = smsGateWayURL.replace("&amp;", "&");
                                // Both @msg and @message@ forms are replaced, so templates using
                                // either placeholder style work. This branch fills @api_key@ but
                                // not @to@.
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@receivernumber", phoneNumbers);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@msg", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@message@", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@api_key@", API_Key);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@username", username == null ? "" : username);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@password", password == null ? "" : password);
                                // Whitespace is stripped from the sender ID before it goes into
                                // the URL.
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@senderid", senderID.replaceAll("\\s", ""));
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@sender@", senderID.replaceAll("\\s", ""));

                            } else if(!ValidationHelper.isNullOrEmpty("GET")) {

                                // This branch fills @to@ as well as @receivernumber, but does not
                                // fill @api_key@.
                                finalSmsGateWayURL = smsGateWayURL.replace("&amp;", "&");
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@receivernumber", phoneNumbers);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@to@", phoneNumbers);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@msg", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@message@", smsBody);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@username", username == null ? "" : username);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@password", password == null ? "" : password);
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@senderid", senderID.replaceAll("\\s", ""));
                                finalSmsGateWayURL = finalSmsGateWayURL.replace("@sender@", senderID.replaceAll("\\s", ""));

                            }

                            //Send SMS
                            final String finalGateWayURL = finalSmsGateWayURL;
                            final String finalPhoneNumbers = phoneNumbers;
                            final String finalSMSBody = smsBody;

                            // The HTTP call runs off the calling thread; the queue entry is
                            // written from the callback, after the database transaction may
                            // already have ended.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected Void doInBackground(Void... params) {

                                    BL_Communication_Management.SendPromotionalSMSNotification(finalGateWayURL, new AsyncTaskCompleteListener<HashMap<Boolean, String>>() {
                                        @Override
                                        public void onTaskComplete(HashMap result) {

                                            boolean isSMSSuccess = false;
                                            String gatewayResponse = "";

                                            // The result map is keyed by the success flag; if it
                                            // has several entries, the last one iterated wins. A
                                            // null or empty result counts as a failure.
                                            if (result != null && result.size() > 0) {
                                                for (Object o : result.keySet()) {
                                                    isSMSSuccess = (boolean) o;
                                                    gatewayResponse = (String) result.get(o);
                                                }//End: Foreach
                                            }//End: IF

                                            //Store the note in queue
                                            String notificationStatus = "";
                                            // A failed or unanswered send is queued as Pending
                                            // rather than dropped.
                                            if (isSMSSuccess) {
                                                notificationStatus = StatusProvider.NotificationStatus.Sent.getValue();
                                            } else {
                                                notificationStatus = StatusProvider.NotificationStatus.Pending.getValue() ;
                                            }//End: IF

                                            BL_Communication_Management.StoreSMSQueue(context, Enumerators.NotificationType.SMS_Promotional.getValue(),
                                                    finalPhoneNumbers, notificationStatus,
                                                    finalSMSBody, gatewayResponse, null);

                                        }

                                    });

                                    return null;
                                }

                            }.execute();

                            //endregion

                        }//Ends: If for Sending SMS

                    }//Ends :: If

                }catch (Exception e){
                    LogHelper.writeLog(e, null);
                }

            }

            // The commit flag is set only after every customer has been handled, so an exception
            // thrown outside the per-customer handler leaves the transaction unmarked.
            if(!isExternalCall)
                DBOperations.setTransactionSuccessful(db);

        }catch (Exception e){

            LogHelper.writeLog(e, null);
            // Internal calls swallow the exception after logging it and return methodReturn as it
            // stands. External calls pass it on to the caller that owns the transaction.
            if(isExternalCall)
                throw rethrow$(e);

        }finally {

            // endTransaction runs only for the transaction opened here; a caller's transaction is
            // left for the caller to end.
            if(!isExternalCall && db != null)
                DBOperations.endTransaction(db);

        }

        return methodReturn;

    }

}
