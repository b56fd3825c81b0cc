/*
 * Generates four-digit activation codes and delivers them by SMS or by activation email, loads
 * subscription and installation details into the shared application context, and writes the user
 * and organization records in one database transaction once registration succeeds. It also keeps
 * local subscription data in step with the server by asking for the server's last-change time and
 * pulling full details only when that time is newer than the stored one. Every method reads or
 * writes state through JustBillingApplication.getJbContext(), so a code stored by one call is what
 * a later verification step sees. The network calls return their results through callbacks, and
 * each callback here logs its own exceptions.
 */
package com.talvoria.justbilling.business_logic;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBManagement;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.APP_SubscriptionDetails;
import com.talvoria.justbilling.orm.COM_SMSTemplate;
import com.talvoria.justbilling.orm.SYS_ApplicationPreference;
import com.talvoria.justbilling.orm.UMX_Role;
import com.talvoria.justbilling.orm.UMX_User;
import com.talvoria.justbilling.orm.UMX_UserOrganization;
import com.talvoria.justbilling.service_layer.modules.AppService;
import com.talvoria.justbilling.service_layer.modules.SubscriptionService;
import com.talvoria.justbilling.service_layer.responses.CustomerSubscriptionDetailsResponse;
import com.talvoria.justbilling.util.AppSignatureHelper;
import com.talvoria.justbilling.util.CommunicationHelper;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.EncryptionHelper;
import com.talvoria.justbilling.util.FileHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This class handles registration, subscription, installation-related and activation-related logic
 */
@SuppressWarnings("unchecked")
public class BL_Subscription
{
    /**
     * Stores the new code in the context before any other check, so the code is replaced even when
     * nothing is sent. The message comes from a template only for customer registration or redeem,
     * checked in that order; subscriptionOTP is used only when both flags are false.
     */
    public static void generateAndSendActivationCode(final Context context, String mobileNo
            , String userName, String emailID, String countryCode, boolean customerRegistration, boolean isRedeemOTP, String refrddBy, boolean subscriptionOTP)
    {

        // Used as the company name in templates unless an Organization preference with a non-empty
        // value replaces it.
        String defaultOrgName = CustomizationHelper.getAppName(context);

        String CHAR_LOWER = "0123456789";

        SecureRandom random = new SecureRandom();

        // Each of the four positions is drawn on its own and evenly from the ten digits, so there
        // are 10,000 codes from 0000 to 9999 and leading zeros are kept, for example "0427".
        int stlen = 4;
        char[] stringChars = new char[stlen];
        char[] chars = CHAR_LOWER.toCharArray();
        for (int i = 0; i < stringChars.length; i++) {
            stringChars[i] = chars[random.nextInt(chars.length)];
        }
        String finalString = new String(stringChars);

        // A later call overwrites this value, so only the most recently generated code is held.
        JustBillingApplication.getJbContext().setActivationCode(finalString);

        // With an empty mobile number nothing is sent, but the new code has already been stored
        // above.
        if (!ValidationHelper.isNullOrEmpty(mobileNo))
        {
            String smsMessage = null;

            String smsGatewayURL=null;
            String smsGatewayUser=null;
            String smsGatewayPass=null;
            String smsSenderID=null;
            String orgName = defaultOrgName;

            // Rows with codes that no case below handles, such as SMS_REQUEST_METHOD, are read but
            // ignored.
            ArrayList<SYS_ApplicationPreference> sysAppPrefCollection = (ArrayList<SYS_ApplicationPreference>) DBOperations.getData(context
                    , "SYS_ApplicationPreferences"
                    , null
                    , "ParameterCode IN ('SMSGatewayURL','SMS_REQUEST_METHOD','SMSGatewayUser','SMSGatewayPassword','SMS_SENDER_ID','Organization','APIKey')"
                    , null
                    , null
                    , SYS_ApplicationPreference.class
                    , null);

            String secret_key = null;

            for(SYS_ApplicationPreference sysAppPref : sysAppPrefCollection)
            {
                // Empty values are skipped, so the defaults stay in place (null, or the app name
                // for the organization). If two rows share a code, the later row in the result
                // wins.
                if(!ValidationHelper.isNullOrEmpty(sysAppPref.getParameterValue())) {
                    switch (sysAppPref.getParameterCode())
                    {
                        case "SMSGatewayURL":
                            smsGatewayURL = sysAppPref.getParameterValue();
                            break;
                        case "SMSGatewayUser":
                            smsGatewayUser = sysAppPref.getParameterValue();
                            break;
                        case "SMSGatewayPassword":
                            // The gateway password is stored encrypted and is decrypted here with
                            // the static token from BL_APP_Management.
                            smsGatewayPass = EncryptionHelper.doDecryptForServiceCall(sysAppPref.getParameterValue(), BL_APP_Management.getStaticToken(context, null));
                            break;
                        case "Organization":
                            orgName = sysAppPref.getParameterValue();
                            break;
                        case "APIKey":
                            secret_key = sysAppPref.getParameterValue();
                            break;
                        case "SMS_SENDER_ID":
                            smsSenderID = sysAppPref.getParameterValue();
                            break;
                    }
                }
            }


            // A null or empty country code goes on. Any other value except "IN" returns here,
            // after the code has been stored but before any message is built or sent.
            if(!ValidationHelper.isNullOrEmpty(countryCode) && !countryCode.equals("IN"))
                return;

            if(customerRegistration){

                COM_SMSTemplate objCustomerSMS;

                // A non-empty referrer selects the referral template, which may contain a
                // @Referrer@ placeholder that is filled in further down.
                if(!ValidationHelper.isNullOrEmpty(refrddBy)){
                    objCustomerSMS = BL_APP_Management.getSMSTemplate(context,  String.valueOf(Enumerators.SMSTemplates.Registration_OTP_Referral.name()),null);
                }else{
                    objCustomerSMS = BL_APP_Management.getSMSTemplate(context,  String.valueOf(Enumerators.SMSTemplates.Registration_OTP.name()),null);
                }

                // If no template is found, smsMessage stays null and the replacements below are
                // skipped.
                if (objCustomerSMS != null) {
                    smsMessage = objCustomerSMS.getSMSContent();
                    smsMessage = smsMessage.replace("@CompanyName@", orgName);
                }
            }
            else if(isRedeemOTP)
            {
                COM_SMSTemplate objCustomerSMS = BL_APP_Management.getSMSTemplate(context,  String.valueOf(Enumerators.SMSTemplates.Redeem_OTP.name()),null);

                if (objCustomerSMS != null) {
                    smsMessage = objCustomerSMS.getSMSContent();
                    smsMessage = smsMessage.replace("@CompanyName@", orgName);
                }
            }
            else if(subscriptionOTP)
            {
                if(ValidationHelper.isNullOrEmpty(emailID) && ValidationHelper.isNullOrEmpty(mobileNo)) {
                    return;
                }
                // The subscription path sends the code through the email service, passing the
                // first app signature or an empty string when none exists. It then returns, so the
                // SMS gateway is never used on this path.
                AppSignatureHelper appSignature = new AppSignatureHelper(context);
                ArrayList<String> appSignatures = appSignature.getAppSignatures();
                SubscriptionService.SendActivationEmail(context, userName, emailID, finalString, mobileNo, ((appSignatures != null && !appSignatures.isEmpty()) ? appSignatures.get(0) : ""));
                return;
            }

            // Placeholders are replaced in this order: @ActivationCode@, then @Referrer@ when a
            // referrer is given, then @User@. For example, "Your @CompanyName@ code is
            // @ActivationCode@" with organization "Shop" and code 0427 becomes "Your Shop code is
            // 0427".
            if(!ValidationHelper.isNullOrEmpty(smsMessage)) {

                if(smsMessage != null)
                smsMessage = smsMessage.replace("@ActivationCode@", finalString);

                if(!ValidationHelper.isNullOrEmpty(refrddBy) && smsMessage != null)
                    smsMessage = smsMessage.replace("@Referrer@", refrddBy);
            }

            if(!ValidationHelper.isNullOrEmpty(userName) && smsMessage !=null){
                smsMessage = smsMessage.replace("@User@", userName);
            }

            // Gas-station setups send the text at once through AppService. All other setups call
            // the configured gateway with GET, the loaded credentials and sender ID, and the
            // SMS_Transaction notification type.
            if(JustBillingApplication.getJbContext().isGasStation()) {
                AppService.sendSMSImmediate(context, mobileNo, smsMessage);
            }else {
                CommunicationHelper.sendSMSViaAPI(context, mobileNo, "GET", smsGatewayURL, smsMessage, smsGatewayUser, smsGatewayPass, smsSenderID, secret_key, null, Enumerators.NotificationType.SMS_Transaction.getValue());
            }

        }
    }

    /**
     * Builds a four-digit code the same way as generateAndSendActivationCode and stores it in the
     * context. It sends the activation email only when both the email and the mobile number are
     * non-empty. Exceptions are logged and swallowed, so the caller cannot tell whether sending
     * failed.
     */
    public static void sendActivationCode(final Context context, String mobileNo, String userName, String emailID) {

        try
        {
            String CHAR_LOWER = "0123456789";

            SecureRandom random = new SecureRandom();

            int stlen = 4;
            char[] stringChars = new char[stlen];
            char[] chars = CHAR_LOWER.toCharArray();
            for (int i = 0; i < stringChars.length; i++) {
                stringChars[i] = chars[random.nextInt(chars.length)];
            }
            String finalString = new String(stringChars);

            JustBillingApplication.getJbContext().setActivationCode(finalString);

            if (!ValidationHelper.isNullOrEmpty(emailID)
                    && !ValidationHelper.isNullOrEmpty(mobileNo)) {
                AppSignatureHelper appSignature = new AppSignatureHelper(context);

                ArrayList<String> appSignatures = appSignature.getAppSignatures();
                SubscriptionService.SendActivationEmail(context, userName, emailID, finalString, mobileNo, ((appSignatures != null && !appSignatures.isEmpty()) ? appSignatures.get(0) : ""));
            }
        }
        catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
    }

    /**
     * The server callback result is saved as the SECRET_KEY application preference. A null or
     * empty result leaves the stored setting unchanged.
     */
    public static void updateAppVersion(final Context context) {

        SubscriptionService.updateAppVersion(context, result -> {
            try {
                if(!ValidationHelper.isNullOrEmpty(result)){
                    ArrayList<SYS_ApplicationPreference> appPrefCollection = new ArrayList<>();
                    SYS_ApplicationPreference secretKey = new SYS_ApplicationPreference();
                    secretKey.setParameterCode("SECRET_KEY");
                    secretKey.setParameterValue(result);
                    appPrefCollection.add(secretKey);
                    BL_APP_Management.saveAppSetting(context,appPrefCollection,null);
                }
            }
            catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
        });
    }

    /**
     * Copies the subscription into the context, then builds the organization and user records and
     * saves them together with the role list inside one transaction. When onlyCompanyProfile is
     * true, the terminal ID is left as it was and blank contact fields are filled from stored
     * preferences.
     */
    public static void onRegisterSuccess(final Activity context, APP_SubscriptionDetails objSubscription, ArrayList<UMX_Role> roleCollection, boolean isInstall, boolean onlyCompanyProfile)
    {
        // These values are read from the context before the subscription fields are applied and
        // become the organization record's contact fields.
        String username = JustBillingApplication.getJbContext().getOrganization();
        String email = JustBillingApplication.getJbContext().getLoggedUserID();
        String phoneNumber = JustBillingApplication.getJbContext().getMobile();
        String completeAddress = JustBillingApplication.getJbContext().getCompleteAddress();
        String secondaryPhoneNo = null;

        JustBillingApplication.getJbContext().setRoleCode(objSubscription.getRoleCode());
        JustBillingApplication.getJbContext().setDomainAccountID(String.valueOf(objSubscription.getCustomerID()));
        JustBillingApplication.getJbContext().setSubscriptionDays(objSubscription.getSubscriptionDays());
        JustBillingApplication.getJbContext().setInstallationDate(ValueFormatter.formatDateTime(ValueFormatter.getCurrentDate()));
        JustBillingApplication.getJbContext().setSupportUserID(objSubscription.getSupportUserID());
        JustBillingApplication.getJbContext().setSupportPassword(objSubscription.getSupportPassword());
        JustBillingApplication.getJbContext().setSupportContactID(String.valueOf(objSubscription.getSupportContactID()));
        JustBillingApplication.getJbContext().setSupportRoleCode(objSubscription.getSupportRoleCode());
        // The branch code must be non-null because it is lowercased here.
        JustBillingApplication.getJbContext().setBranchCode(objSubscription.getBranchCode().toLowerCase());
        JustBillingApplication.getJbContext().setSubscribedCustomerID(String.valueOf(objSubscription.getSubscribedCustomerID()));
        JustBillingApplication.getJbContext().setCloud(objSubscription.isCloud());
        JustBillingApplication.getJbContext().setFree(objSubscription.isFree());
        JustBillingApplication.getJbContext().setSecretKey(objSubscription.getSecretKey());
        JustBillingApplication.getJbContext().setDomainAccountID(String.valueOf(objSubscription.getCustomerID()));

        if(!onlyCompanyProfile) {
            JustBillingApplication.getJbContext().setTerminalID(objSubscription.getTerminalID());
        }

        // The same organization ID is also written to the user record below as the number 101.
        JustBillingApplication.getJbContext().setUserOrgID("101");

        if(!ValidationHelper.isNullOrEmpty(objSubscription.getProductName())){
            JustBillingApplication.getJbContext().setProductName(objSubscription.getProductName());
        }

        JustBillingApplication.getJbContext().setBarcodeScannerType("BARCODE_SCANNER_TYPE_CAMERA");

        String strCountry = objSubscription.getDomain();

        // A branch ID of zero or less leaves any existing context value unchanged.
        if(objSubscription.getUserOrgBranchID() > 0) {
            JustBillingApplication.getJbContext().setUserOrgBranchID(String.valueOf(objSubscription.getUserOrgBranchID()));
        }

        if(!ValidationHelper.isNullOrEmpty(strCountry))
        {
            JustBillingApplication.getJbContext().setDomain(strCountry);
        }

        // The category type is the text before the first hyphen of the role code. For example,
        // "RET-ADMIN" gives "RET", and a code with no hyphen gives the whole code. A code made
        // only of hyphens splits to an empty array, which the size check skips.
        if(!ValidationHelper.isNullOrEmpty(JustBillingApplication.getJbContext().getRoleCode()))
        {
            String[] products = objSubscription.getRoleCode().split("-");

            int arrSize = products.length;
            if(arrSize > 0){
                JustBillingApplication.getJbContext().setSubscriptionProductCategoryType(products[0]);
            }
        }

        // A fresh install marks every first-time flow (login, click bill, invoice, order,
        // estimation) as pending. A reactivation clears them all.
        JustBillingApplication.getJbContext().setFirstLogin(isInstall);
        JustBillingApplication.getJbContext().setFirstClickBill(isInstall);
        JustBillingApplication.getJbContext().setFirstTimeInvoice(isInstall);
        JustBillingApplication.getJbContext().setFirstTimeOrder(isInstall);
        JustBillingApplication.getJbContext().setFirstTimeEstimation(isInstall);


        // Each blank field is filled from its preference only when that preference has a non-empty
        // value. The secondary phone starts as null, so it is always looked up in this mode and
        // stays null otherwise.
        if (onlyCompanyProfile) {

            if (ValidationHelper.isNullOrEmpty(username)) {
                SYS_ApplicationPreference AppPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='Organization'", null);

                if (AppPref != null && !ValidationHelper.isNullOrEmpty(AppPref.getParameterValue())) {
                    username = AppPref.getParameterValue();
                }
            }

            if (ValidationHelper.isNullOrEmpty(phoneNumber)) {
                SYS_ApplicationPreference AppPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='ORG_Phone'", null);

                if (AppPref != null && !ValidationHelper.isNullOrEmpty(AppPref.getParameterValue())) {
                    phoneNumber = AppPref.getParameterValue();
                }
            }

            if (ValidationHelper.isNullOrEmpty(secondaryPhoneNo)){
                SYS_ApplicationPreference AppPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='ORG_SecondaryPhone'", null);

                if (AppPref != null && !ValidationHelper.isNullOrEmpty(AppPref.getParameterValue())) {
                    secondaryPhoneNo = AppPref.getParameterValue();
                }
            }

            if (ValidationHelper.isNullOrEmpty(email)) {
                SYS_ApplicationPreference AppPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='ORG_Email'", null);

                if (AppPref != null && !ValidationHelper.isNullOrEmpty(AppPref.getParameterValue())) {
                    email = AppPref.getParameterValue();
                }
            }

            if (ValidationHelper.isNullOrEmpty(completeAddress)) {
                SYS_ApplicationPreference AppPref = BL_APP_Management.getSYSAppPreference(context, "ParameterCode='CompleteAddress'", null);

                if (AppPref != null && !ValidationHelper.isNullOrEmpty(AppPref.getParameterValue())) {
                    completeAddress = AppPref.getParameterValue();
                }
            }
        }

        UMX_UserOrganization objUserOrg = new UMX_UserOrganization();
        objUserOrg.setOrganization(username);
        objUserOrg.setEmail(email);
        objUserOrg.setPhone(phoneNumber);
        objUserOrg.setOtherPhone(secondaryPhoneNo);
        objUserOrg.setWebsite("");
        objUserOrg.setCompleteAddress(completeAddress);

        // Calendar.add rolls over month and year boundaries, so the expiry is the current moment
        // plus subscriptionDays whole days. Zero days makes the expiry equal to the activation
        // time.
        Calendar cal = Calendar.getInstance(); // creates calendar
        cal.add(Calendar.DATE, objSubscription.getSubscriptionDays());

        UMX_User objUser = new UMX_User();
        objUser.setModifiedFrom("C");
        objUser.setRoleCode(objSubscription.getRoleCode());
        objUser.setActivationDate(ValueFormatter.getCurrentDate());
        objUser.setEnabled(true);
        objUser.setExpiryDate(cal.getTime());
        // The user ID and the email are both set from the logged user ID held in the context.
        objUser.setUserID(JustBillingApplication.getJbContext().getLoggedUserID());
        objUser.setName(JustBillingApplication.getJbContext().getLoggedUserName());
        objUser.setPassword(JustBillingApplication.getJbContext().getPassword());
        objUser.setEmail(JustBillingApplication.getJbContext().getLoggedUserID());
        objUser.setMobile(JustBillingApplication.getJbContext().getMobile());
        objUser.setUserOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
        objUser.setOrgID(101);
        SQLiteDatabase sqliteDatabase = null;

        // Both updates are written only if setTransactionSuccessful is reached. If either update
        // throws, endTransaction in finally rolls back everything, because the early return in
        // catch still runs finally.
        try
        {
            sqliteDatabase = DBManagement.getInstance(context).getWritableDatabase();
            DBOperations.beginTransaction(sqliteDatabase);

            BL_APP_Management.updateInfoOnInstall(context,roleCollection,objUser,objUserOrg, JustBillingApplication.getJbContext().getCurrencyCode(), sqliteDatabase);

            if (JustBillingApplication.getJbContext().isQSR()) {
                BL_SAL_Management.updateSOTypeForQSR(context, sqliteDatabase);
            }

            DBOperations.setTransactionSuccessful(sqliteDatabase);
        }
        catch (Exception ex)
        {
            LogHelper.writeLog(ex, null);
            return;
        }
        finally
        {
            if (sqliteDatabase != null) {
                DBOperations.endTransaction(sqliteDatabase);
            }
        }
    }

    /**
     * Clears cached files first, then the general and sync preferences held by the application
     * context.
     */
    public static void clearPreference() {
        FileHelper.clearCache();
        JustBillingApplication.getJbContext().clearPreferences();
        JustBillingApplication.getJbContext().clearSyncPreferences();
    }

    public static void getLastUpdatedSubscriptionDateTime(final Context context) {

        // Details are fetched again only when the server time is strictly later than the stored
        // millisecond value. The stored value is advanced right after the details request starts,
        // before its result has been applied. A domain account ID that does not parse as an
        // integer is logged, and the stored time is left unchanged.
        SubscriptionService.getLastUpdatedSubscriptionDateTime(context, result -> {

            if (!ValidationHelper.isNullOrEmpty(result)) {
                Date LastSubscriptionDate = ValueFormatter.convertToDateTimeMillisecondT(result);
                if (LastSubscriptionDate != null && JustBillingApplication.getJbContext().getLastUpdatedSubscriptionDateTime() < LastSubscriptionDate.getTime()) {
                    try {
                        int DomainAccountID = Integer.parseInt(JustBillingApplication.getJbContext().getDomainAccountID());
                        getCustomerSubscriptionDetails(context, DomainAccountID);
                        JustBillingApplication.getJbContext().setLastUpdatedSubscriptionDateTime(LastSubscriptionDate.getTime());
                    } catch (Exception ex) {
                        LogHelper.writeLog(ex, null);
                    }
                }
            }
        });
    }
    /**
     * The JSON reply is mapped to CustomerSubscriptionDetailsResponse with Gson. An empty reply,
     * or one that maps to null, changes nothing.
     */
    private static void getCustomerSubscriptionDetails(final Context context, int DomainAccountID) {
        SubscriptionService.getCustomerSubscriptionDetails(context,DomainAccountID, result -> {

            if (!ValidationHelper.isNullOrEmpty(result)) {
                CustomerSubscriptionDetailsResponse objCustomerSubscriptionDetailsResult = new Gson().fromJson(result, CustomerSubscriptionDetailsResponse.class);
                if(objCustomerSubscriptionDetailsResult != null)
                    updateSubscriptionDetails(objCustomerSubscriptionDetailsResult);
            }
        });
    }
    /**
     * Overwrites the subscription fields in the context with the server values, including null
     * ones.
     */
    private static void updateSubscriptionDetails(CustomerSubscriptionDetailsResponse objCustomerSubscriptionDetailsResult) {
        try {
            JustBillingApplication.getJbContext().setSubscriptionCode(objCustomerSubscriptionDetailsResult.getSubscriptionCode());
            JustBillingApplication.getJbContext().setSubscriptionDays(objCustomerSubscriptionDetailsResult.getSubscriptionDays());
            // Cloud mode is true only when the server sends exactly "Y". A null or any other value
            // turns it off.
            JustBillingApplication.getJbContext().setCloud((objCustomerSubscriptionDetailsResult.getIsCloud() != null && objCustomerSubscriptionDetailsResult.getIsCloud().equals("Y")));
            JustBillingApplication.getJbContext().setProductName(objCustomerSubscriptionDetailsResult.getProductName());
            JustBillingApplication.getJbContext().setSubscriptionProductCode(objCustomerSubscriptionDetailsResult.getSubstriptionProductCode());
            JustBillingApplication.getJbContext().setSubscribedCustomerID(String.valueOf(objCustomerSubscriptionDetailsResult.getSubscribedCustomerID()));

            // The activation date is parsed in its own try block, so a bad or missing date is
            // logged without stopping the installation-date update below.
            try {
                JustBillingApplication.getJbContext().setActivationDate(ValueFormatter.formatDate(ValueFormatter.convertToDateTimeT(objCustomerSubscriptionDetailsResult.getActivationDate())));
            }catch (Exception ex){
                LogHelper.writeLog(ex,null);
            }

            // When the server gives an activation date, the installation date is reset to it in
            // date-time format, replacing the one recorded locally at registration.
            if (!ValidationHelper.isNullOrEmpty(objCustomerSubscriptionDetailsResult.getActivationDate())) {

                Date activationDate = ValueFormatter.convertToDateTimeT(objCustomerSubscriptionDetailsResult.getActivationDate());

                JustBillingApplication.getJbContext().setInstallationDate(ValueFormatter.formatDateTime(activationDate));
            }
        }catch (Exception e){
            LogHelper.writeLog(e,null);
        }
    }
}
