/*
 * Keeps the app's session, subscription, device and settings values in two private
 * SharedPreferences files. JB_CONTEXT is the main file, used by most getters and setters.
 * JB_SYNC_CONTEXT is reached only through the sync methods, savePreference and deletePreference.
 * Most getters read their key directly with a fixed default ("" for text, false, 0), and
 * preference setters write with apply, so the instance fields declared beside them are not what
 * the getters return. InitialiseJBAdapter parses JSON text already stored under keys containing
 * SECURITYCONTEXT or SUBSCRIPTIONPREFERENCE and copies its fields into separate keys. Derived
 * checks such as isRetail, isFCCConfigured and the role-suffix tests then read those keys. The
 * Context must be set before any preference call, because every read and write opens the file
 * through it.
 */
package com.talvoria.justbilling.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.database.DBOperations;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_SYS_UserAppPermisions;
import com.talvoria.justbilling.orm.VU_UMX_RoleAppTasks;
import com.talvoria.justbilling.starprint.PrinterSettingManager;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.common.reflect.TypeToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance wraps both preference files for whatever Context it holds. Some methods below
 * (isQSR, isGasStation and the role-task and permission readers) go through the application-wide
 * instance from JustBillingApplication.getJbContext() instead of this object, so they depend on
 * that instance having a usable Context as well.
 */
public class JBContext {

    /**
     * Marked transient, so Java serialization and Gson's default field mapping leave it out. Every
     * preference helper dereferences it, so it has to be non-null before the first get or set on
     * this instance.
     */
    private transient Context context;

    /**
     * Only stores the application object; nothing is read from disk here, because the preference
     * files are opened again on each access through getSharedPref or getSharedPrefForSync.
     */
    public JBContext(JustBillingApplication applicationContext) {

        this.context = applicationContext;

    }

    // Re-applies the current value of each named field through its matching setter.
    public void initialize(String[] classVariableList) throws IllegalAccessException, NoSuchMethodException, NoSuchFieldException, InvocationTargetException {
        // A failure at any name stops the loop, but setters already invoked for earlier names have
        // written their preferences with apply and stay written; there is no rollback.
        try {
            for (String classVariable : classVariableList) {
                // getDeclaredField finds private fields declared in this class, which
                // setAccessible then makes readable, but not inherited ones; an unknown name
                // throws NoSuchFieldException.
                Field field = getClass().getDeclaredField(classVariable);
                field.setAccessible(true);
                // The setter is found by exact, case-sensitive name and exact parameter type.
                // Field TRL of type boolean resolves to setTRL(boolean), and field Organization of
                // type String to setOrganization(String); a field such as SelectionOpen, with no
                // setSelectionOpen declared, throws NoSuchMethodException.
                Method method = getClass().getDeclaredMethod("set" + field.getName(), field.getType());
                // Passes the field's in-memory value, not the stored preference, and the
                // preference setters never assign these fields, so a field not set elsewhere
                // passes null, false or 0 and overwrites the stored value with that default; a
                // null String given to putString removes the key.
                method.invoke(this, field.get(this));
            }
        } catch (Exception exception) {
            // The exception is logged and then rethrown unchanged, so callers still receive the
            // original reflective exception type declared in the throws clause.
            LogHelper.writeLog(exception, null);
            throw exception;
        }
    }

    /**
     * Copies fields out of JSON text stored in the main file into the individual keys that the
     * getters read. Each field is written only when present, so absent fields leave their earlier
     * stored values untouched.
     */
    public void InitialiseJBAdapter() {
        // getAll covers the main file only; JSON stored in the sync file is never scanned here.
        Map<String, ?> keys = getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String key = entry.getKey();

            // Matched with contains, not equals, so any key that includes this text is parsed; a
            // key holding both markers is handled by both blocks, because the second test is a
            // separate if.
            if (key.contains("SECURITYCONTEXT")) {
                try {
                    // The cast expects the stored value to be a String, and the JSON parse then
                    // needs it to hold a JSON object's text.
                    String value = (String) entry.getValue();
                    JSONObject userInfo = new JSONObject(value);
                    if (hasKeyExists(userInfo, "UserOrgID")) {
                        this.setUserOrgID(userInfo.getString("UserOrgID"));
                    }
                    // Checked after UserOrgID, so when both fields are present the usrorgid value
                    // is the one left stored under UserOrgID.
                    if (hasKeyExists(userInfo, "usrorgid")) {
                        this.setUserOrgID(userInfo.getString("usrorgid"));
                    }
                    // loggeduserid and UserName write the LoggedUserID and OwnerName keys, which
                    // EmailAddress and OwnerName in the subscription block also write. Entries are
                    // visited in the map's iteration order, so the last matching entry visited
                    // decides the stored value.
                    if (hasKeyExists(userInfo, "loggeduserid")) {
                        this.setLoggedUserID(userInfo.getString("loggeduserid"));
                    }
                    if (hasKeyExists(userInfo, "rlcode")) {
                        this.setRoleCode(userInfo.getString("rlcode"));
                    }
                    if (hasKeyExists(userInfo, "UserName")) {
                        this.setLoggedUserName(userInfo.getString("UserName"));
                    }
                    if (hasKeyExists(userInfo, "BackOfficeVersion")) {
                        this.setBackOfficeVersion(userInfo.getString("BackOfficeVersion"));
                    }
                    if (hasKeyExists(userInfo, "Domain")) {
                        this.setDomain(userInfo.getString("Domain"));
                    }
                    // DeviceCode lands in the DeviceID key, which getDeviceID consults only after
                    // the platform serial, ANDROID_ID and Build.ID all come back empty.
                    if (hasKeyExists(userInfo, "DeviceCode")) {
                        this.setDeviceID(userInfo.getString("DeviceCode"));
                    }
                    if (hasKeyExists(userInfo, "UserOrgBranchID")) {
                        this.setUserOrgBranchID(userInfo.getString("UserOrgBranchID"));
                    }

                } catch (JSONException exception) {
                    // A JSON error ends this block early. Setters called before the failing field
                    // have already been applied and stay applied, and the loop continues with the
                    // next stored key.
                    LogHelper.writeLog(exception, null);
                }
            }


            // Separate if rather than else-if, so one stored key can feed both the security and
            // the subscription blocks.
            if (key.contains("SUBSCRIPTIONPREFERENCE")) {
                try {
                    String value = (String) entry.getValue();
                    JSONObject userInfo = new JSONObject(value);
                    if (hasKeyExists(userInfo, "SubscriptionComplete")) {
                        // Flags become true only for exactly Y. Any other text stores false, so y,
                        // yes, N or an empty string all clear IsFirstClickBill, because equals is
                        // case-sensitive.
                        this.setSubscriptionComplete(userInfo.getString("SubscriptionComplete").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "IsFirstClickBill")) {
                        this.setFirstClickBill(userInfo.getString("IsFirstClickBill").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "SubscriptionDays")) {
                        // Numeric fields arrive as JSON text and pass through
                        // ValueFormatter.convertToInt before being stored as int preferences, so
                        // getSubscriptionDays returns the converted number.
                        this.setSubscriptionDays(ValueFormatter.convertToInt(userInfo.getString("SubscriptionDays")));
                    }
                    if (hasKeyExists(userInfo, "IsFirstTimeInvoice")) {
                        this.setFirstTimeInvoice(userInfo.getString("IsFirstTimeInvoice").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "IsFirstTimeOrder")) {
                        this.setFirstTimeOrder(userInfo.getString("IsFirstTimeOrder").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "IsFirstTimeEstimation")) {
                        this.setFirstTimeEstimation(userInfo.getString("IsFirstTimeEstimation").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "DownloadTransactionData")) {
                        this.setDownloadTransactionData(userInfo.getString("DownloadTransactionData").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "SubscriptionCategoryID")) {
                        this.setSubscriptionCategoryID(ValueFormatter.convertToInt(userInfo.getString("SubscriptionCategoryID")));
                    }

                    if (hasKeyExists(userInfo, "SubscriptionCategoryType")) {
                        this.setSubscriptionProductCategoryType(userInfo.getString("SubscriptionCategoryType"));
                    }
                    if (hasKeyExists(userInfo, "OrgType")) {
                        this.setOrgType(userInfo.getString("OrgType"));
                    }
                    if (hasKeyExists(userInfo, "SubscriptionCode")) {
                        this.setSubscriptionCode(userInfo.getString("SubscriptionCode"));
                    }
                    if (hasKeyExists(userInfo, "BusinessTemplate")) {
                        this.setBusinessTemplate(userInfo.getString("BusinessTemplate"));
                    }
                    // Unlike the other flags, an empty RedirectToPlayStore value is skipped, so
                    // the previously stored flag survives instead of being reset to false.
                    if (hasKeyExists(userInfo, "RedirectToPlayStore") && !ValidationHelper.isNullOrEmpty(userInfo.getString("RedirectToPlayStore"))) {
                        this.setRedirectToPlayStore(userInfo.getString("RedirectToPlayStore").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "IsCloudSubscription")) {
                        this.setCloud(userInfo.getString("IsCloudSubscription").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "IsFreeSubscription")) {
                        this.setFree(userInfo.getString("IsFreeSubscription").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "CompanyName")) {
                        // CompanyName, OwnerName, MobileNumber and Address are stored under their
                        // JSON names. That is why getOrganization, getLoggedUserName, getMobile
                        // and getCompleteAddress read keys that differ from their method names.
                        this.setOrganization(userInfo.getString("CompanyName"));
                    }
                    if (hasKeyExists(userInfo, "OwnerName")) {
                        this.setLoggedUserName(userInfo.getString("OwnerName"));
                    }
                    if (hasKeyExists(userInfo, "MobileNumber")) {
                        this.setMobile(userInfo.getString("MobileNumber"));
                    }
                    if (hasKeyExists(userInfo, "EmailAddress")) {
                        // EmailAddress is written into the LoggedUserID key, not into the
                        // LoggedUserEmail key that getLoggedUserEmail reads.
                        this.setLoggedUserID(userInfo.getString("EmailAddress"));
                    }
                    if (hasKeyExists(userInfo, "Password")) {
                        this.setPassword(userInfo.getString("Password"));
                    }
                    if (hasKeyExists(userInfo, "Address")) {
                        this.setCompleteAddress(userInfo.getString("Address"));
                    }
                    if (hasKeyExists(userInfo, "CurrencyCode")) {
                        this.setCurrencyCode(userInfo.getString("CurrencyCode"));
                    }
                    if (hasKeyExists(userInfo, "LanguageCode")) {
                        this.setLanguageCode(userInfo.getString("LanguageCode"));
                    }
                    // UserOrgBranchID and Domain also appear in the security block, so with both
                    // stored entries present the one visited last sets these keys.
                    if (hasKeyExists(userInfo, "UserOrgBranchID")) {
                        this.setUserOrgBranchID(userInfo.getString("UserOrgBranchID"));
                    }
                    if (hasKeyExists(userInfo, "ProductCode")) {
                        this.setSubscriptionProductCode(userInfo.getString("ProductCode"));
                    }

                    if (hasKeyExists(userInfo, "ProductName")) {
                        this.setProductName(userInfo.getString("ProductName"));
                    }
                    if (hasKeyExists(userInfo, "Domain")) {
                        this.setDomain(userInfo.getString("Domain"));
                    }
                    if (hasKeyExists(userInfo, "IsFirstLogin")) {
                        this.setFirstLogin(userInfo.getString("IsFirstLogin").equals("Y"));
                    }
                    if (hasKeyExists(userInfo, "TerminalID")) {
                        this.setTerminalID(ValueFormatter.convertToInt(userInfo.getString("TerminalID")));
                    }
                    if (hasKeyExists(userInfo, "EffiaAccountID")) {
                        // The JSON field name doubles as the storage key, and getDomainAccountID
                        // reads that same key, so the method name and the key differ.
                        this.setDomainAccountID(userInfo.getString("EffiaAccountID"));
                    }
                    if (hasKeyExists(userInfo, "InstallationDate")) {
                        // Kept as raw text; getInstallationDate parses it only when read, while
                        // getInstallationDateInString returns it unchanged.
                        this.setInstallationDate(userInfo.getString("InstallationDate"));
                    }

                    if (hasKeyExists(userInfo, "SupportContactID")) {
                        this.setSupportContactID(userInfo.getString("SupportContactID"));
                    }
                    if (hasKeyExists(userInfo, "SupportRoleCode")) {
                        this.setSupportRoleCode(userInfo.getString("SupportRoleCode"));
                    }
                    if (hasKeyExists(userInfo, "SupportPassword")) {
                        this.setSupportPassword(userInfo.getString("SupportPassword"));
                    }
                    if (hasKeyExists(userInfo, "SupportUserID")) {
                        this.setSupportUserID(userInfo.getString("SupportUserID"));
                    }
                    if (hasKeyExists(userInfo, "InAppSKU")) {
                        this.setInAppSKU(userInfo.getString("InAppSKU"));
                    }
                    if (hasKeyExists(userInfo, "AdminRoleCode")) {
                        this.setAdminRoleCode(userInfo.getString("AdminRoleCode"));
                    }
                    if (hasKeyExists(userInfo, "SubscribedCustomerID")) {
                        this.setSubscribedCustomerID(userInfo.getString("SubscribedCustomerID"));
                    }
                    if (hasKeyExists(userInfo, "ReferralCode")) {
                        this.setReferralCode(userInfo.getString("ReferralCode"));
                    }
                    if (hasKeyExists(userInfo, "CountryCode")) {
                        this.setCountryCode(userInfo.getString("CountryCode"));
                    }
                    if (hasKeyExists(userInfo, "State")) {
                        this.setState(userInfo.getString("State"));
                    }
                    if (hasKeyExists(userInfo, "City")) {
                        this.setCity(userInfo.getString("City"));
                    }
                    if (hasKeyExists(userInfo, "GSTNo")) {
                        this.setGSTNo(userInfo.getString("GSTNo"));
                    }
                    if (hasKeyExists(userInfo, "StateID")) {
                        this.setStateID(userInfo.getString("StateID"));
                    }
                    if (hasKeyExists(userInfo, "RenewSubscriptionCode")) {
                        this.setRenewSubscriptionCode(userInfo.getString("RenewSubscriptionCode"));
                    }


                } catch (JSONException exception) {
                    LogHelper.writeLog(exception, null);
                }
            }
        }
    }


    /**
     * Replaces the Context for every later preference access. The files are opened per call, so
     * the change takes effect on the very next get or set.
     */
    public void setContext(JustBillingApplication applicationContext) {
        this.context = applicationContext;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Name of the main file that every private get and set helper opens through getSharedPref.
     */
    private final String PREFERENCE_NAME = "JB_CONTEXT";
    /**
     * Name of the second file. Only the sync methods, savePreference and deletePreference with
     * isSync true, getAllPreferenceForSync and clearSyncPreferences use it, and clearPreferences
     * leaves it untouched.
     */
    private final String PREFERENCE_NAME_SYNC = "JB_SYNC_CONTEXT";


    /**
     * Like the other property fields here, getLoggedUserID does not read this field and
     * setLoggedUserID does not assign it. Its only role in this class is as a source for
     * initialize, which copies its in-memory value into the preference through the matching
     * setter.
     */
    public String LoggedUserID;

    /**
     * Returns "" rather than null when the key is missing, because getPreferenceString supplies
     * the empty string as its default.
     */
    public String getLoggedUserID() {
        return getPreferenceString("LoggedUserID");
    }

    public void setLoggedUserID(String loggedUserID) {
        setPreferenceString("LoggedUserID", loggedUserID);
    }

    public void setWhatsappPermission(String YesOrno) {
        setPreferenceString("WhatsAppPermission", YesOrno);
    }

    public String getWhatsappPermission() {
        return getPreferenceString("WhatsAppPermission");
    }

    public String getLoggedUserEmail() {
        return getPreferenceString("LoggedUserEmail");
    }

    public void setLoggedUserEmail(String LoggedUserEmail) {
        setPreferenceString("LoggedUserEmail", LoggedUserEmail);
    }

    public String LoggedUserName;

    /**
     * Reads the OwnerName key, which setLoggedUserName and the JSON fields UserName and OwnerName
     * all write.
     */
    public String getLoggedUserName() {
        return getPreferenceString("OwnerName");
    }

    public void setLoggedUserName(String loggedUserName) {
        setPreferenceString("OwnerName", loggedUserName);
    }

    public String RoleCode;

    /**
     * Role code text read by the suffix checks isChefLogin, isAgentLogin, isAdminLogin and
     * isCashierLogin; "" when never set, so all four are false.
     */
    public String getRoleCode() {
        return getPreferenceString("RoleCode");
    }

    public void setRoleCode(String roleCode) {
        setPreferenceString("RoleCode", roleCode);
    }

    public boolean TRL;

    /**
     * Field TRL, setter setTRL and storage key IsTRL are all named differently. initialize links
     * the field to the setter by name, and only the setter decides the key.
     */
    public boolean isTRL() {
        return getPreferenceBoolean("IsTRL");
    }

    public void setTRL(boolean TRL) {
        setPreferenceBoolean("IsTRL", TRL);
    }

    public boolean AdminUser;

    public boolean isAdminUser() {
        return getPreferenceBoolean("AdminUser");
    }

    public void setAdminUser(boolean adminUser) {
        setPreferenceBoolean("AdminUser", adminUser);
    }

    public String RoleAccessLevelCode;

    public String getRoleAccessLevelCode() {
        return getPreferenceString("RoleAccessLevelCode");
    }

    public void setRoleAccessLevelCode(String roleAccessLevelCode) {
        setPreferenceString("RoleAccessLevelCode", roleAccessLevelCode);
    }

    public String UserOrgID;

    /**
     * Filled from UserOrgID or usrorgid in the security JSON, and readable as a number through
     * getUserOrgIDInInt.
     */
    public String getUserOrgID() {
        return getPreferenceString("UserOrgID");
    }

    public void setUserOrgID(String userOrgID) {
        setPreferenceString("UserOrgID", userOrgID);
    }

    /**
     * Numeric view of the same text through ValueFormatter.convertToInt; when the key is missing
     * the converter receives "".
     */
    public int getUserOrgIDInInt() {
        return ValueFormatter.convertToInt(getUserOrgID());
    }

    public String UserOrgBranchID;

    public String getUserOrgBranchID() {
        return getPreferenceString("UserOrgBranchID");
    }

    public void setUserOrgBranchID(String userOrgBranchID) {
        setPreferenceString("UserOrgBranchID", userOrgBranchID);
    }

    /**
     * Reads the key directly instead of calling getUserOrgBranchID, but the text handed to the
     * converter is the same.
     */
    public int getUserOrgBranchIDInInt() {
        return ValueFormatter.convertToInt(getPreferenceString("UserOrgBranchID"));
    }

    public String UserBranchName;

    public String getUserBranchName() {
        return getPreferenceString("UserBranchName");
    }

    public void setUserBranchName(String userBranchName) {
        setPreferenceString("UserBranchName", userBranchName);
    }

    public String Organization;

    /**
     * Stored under CompanyName so that it lines up with the subscription JSON field of that name.
     */
    public String getOrganization() {
        return getPreferenceString("CompanyName");
    }

    public void setOrganization(String organization) {
        setPreferenceString("CompanyName", organization);
    }

    public String CompleteAddress;

    public String getCompleteAddress() {
        return getPreferenceString("Address");
    }

    public void setCompleteAddress(String completeAddress) {
        setPreferenceString("Address", completeAddress);
    }

    public String Mobile;

    public String getMobile() {
        return getPreferenceString("MobileNumber");
    }

    public void setMobile(String Mobile) {
        setPreferenceString("MobileNumber", Mobile);
    }

    public String Domain;

    public String getDomain() {
        return getPreferenceString("Domain");
    }

    public void setDomain(String Domain) {
        setPreferenceString("Domain", Domain);
    }

    public String CurrencySymbol;

    public String getCurrencySymbol() {
        return getPreferenceString("CurrencySymbol");
    }

    public void setCurrencySymbol(String CurrencySymbol) {
        setPreferenceString("CurrencySymbol", CurrencySymbol);
    }

    public String CurrencyCode;

    public String getCurrencyCode() {
        return getPreferenceString("CurrencyCode");
    }

    public void setCurrencyCode(String CurrencyCode) {
        setPreferenceString("CurrencyCode", CurrencyCode);
    }

    public boolean SymbolAtRight;

    public boolean isSymbolAtRight() {
        return getPreferenceBoolean("SymbolAtRight");
    }

    public void setSymbolAtRight(boolean SymbolAtRight) {
        setPreferenceBoolean("SymbolAtRight", SymbolAtRight);
    }

    public String SubscriptionProductCategoryType;


    /**
     * Reads the SubscriptionCategoryType key. isRetail, isQSR, isGasStation, isService and
     * isDistribution compare this text with fixed codes.
     */
    public String getSubscriptionProductCategoryType() {
        return getPreferenceString("SubscriptionCategoryType");
    }

    public void setSubscriptionProductCategoryType(String subscriptionProductCategoryType) {
        setPreferenceString("SubscriptionCategoryType", subscriptionProductCategoryType);
    }

    public String BackOfficeVersion;

    public String getBackOfficeVersion() {
        return getPreferenceString("BackOfficeVersion");
    }

    public void setBackOfficeVersion(String backOfficeVersion) {
        setPreferenceString("BackOfficeVersion", backOfficeVersion);
    }

    public boolean GSTCompliant;

    public boolean isGSTCompliant() {
        return getPreferenceBoolean("GSTCompliant");
    }

    public void setGSTCompliant(boolean GSTCompliant) {
        setPreferenceBoolean("GSTCompliant", GSTCompliant);
    }

    public boolean VATCompliant;

    public boolean isVATCompliant() {
        return getPreferenceBoolean("VATCompliant");
    }

    public void setVATCompliant(boolean VATCompliant) {
        setPreferenceBoolean("VATCompliant", VATCompliant);
    }

    public String DomainAccountID;

    public String getDomainAccountID() {
        // Reads the key copied straight from the subscription JSON, whose name differs from this
        // method's.
        return getPreferenceString("EffiaAccountID");
    }

    public void setDomainAccountID(String DomainAccountID) {
        setPreferenceString("EffiaAccountID", DomainAccountID);
    }

    public String SubscriptionProductCode;

    public String getSubscriptionProductCode() {
        return getPreferenceString("ProductCode");
    }

    public void setSubscriptionProductCode(String subscriptionProductCode) {
        setPreferenceString("ProductCode", subscriptionProductCode);
    }


    public int OrganizationCurrencyPrecision;

    /**
     * Both precision values read as 0 until set; callers get 0, not an error, on a fresh install.
     */
    public int getOrganizationCurrencyPrecision() {
        return getPreferenceInt("OrganizationCurrencyPrecision");
    }

    public void setOrganizationCurrencyPrecision(int organizationCurrencyPrecision) {
        setPreferenceInt("OrganizationCurrencyPrecision", organizationCurrencyPrecision);
    }

    public int OrganizationNumericPrecision;

    public int getOrganizationNumericPrecision() {
        return getPreferenceInt("OrganizationNumericPrecision");
    }

    public void setOrganizationNumericPrecision(int organizationNumericPrecision) {
        setPreferenceInt("OrganizationNumericPrecision", organizationNumericPrecision);
    }

    private String BranchCode;

    public String getBranchCode() {
        return getPreferenceString("BranchCode");
    }

    public void setBranchCode(String BranchCode) {
        setPreferenceString("BranchCode", BranchCode);
    }

    private String ProductName;

    public String getProductName() {
        return getPreferenceString("ProductName");
    }

    public void setProductName(String ProductName) {
        setPreferenceString("ProductName", ProductName);
    }


    private String SupportRoleCode;

    /**
     * The four Support keys are filled one to one from the same-named subscription JSON fields and
     * read back as "" when absent.
     */
    public String getSupportRoleCode() {
        return getPreferenceString("SupportRoleCode");
    }

    public void setSupportRoleCode(String SupportRoleCode) {
        setPreferenceString("SupportRoleCode", SupportRoleCode);
    }


    private String SupportUserID;

    public String getSupportUserID() {
        return getPreferenceString("SupportUserID");
    }

    public void setSupportUserID(String SupportUserID) {
        setPreferenceString("SupportUserID", SupportUserID);
    }


    private String SupportPassword;

    public String getSupportPassword() {
        return getPreferenceString("SupportPassword");
    }

    public void setSupportPassword(String SupportPassword) {
        setPreferenceString("SupportPassword", SupportPassword);
    }


    private String SupportContactID;

    public String getSupportContactID() {
        return getPreferenceString("SupportContactID");
    }

    public void setSupportContactID(String SupportContactID) {
        setPreferenceString("SupportContactID", SupportContactID);
    }

    private String TruepayMerchantID;

    public String getTruepayMerchantID() {
        return getPreferenceString("TruepayMerchantID");
    }

    public void setTruepayMerchantID(String TruepayMerchantID) {
        setPreferenceString("TruepayMerchantID", TruepayMerchantID);
    }


    private String SecretKey;

    /**
     * Kept as a plain string in the main preferences file alongside every other key, and cleared
     * together with them by clearPreferences.
     */
    public String getSecretKey() {
        return getPreferenceString("SecretKey");
    }

    public void setSecretKey(String Secretkey) {
        setPreferenceString("SecretKey", Secretkey);
    }

    private boolean Free;

    public boolean isFree() {
        // Stored under IsFreeSubscription, the same name as the JSON flag, so this returns the
        // result of the Y-to-true conversion done on import.
        return getPreferenceBoolean("IsFreeSubscription");
    }

    public void setFree(boolean free) {
        setPreferenceBoolean("IsFreeSubscription", free);
    }

    private boolean Cloud;

    public boolean isCloud() {
        // isFCCConfigured requires this flag to be true along with the retail category code.
        return getPreferenceBoolean("IsCloudSubscription");
    }

    public void setCloud(boolean cloud) {
        setPreferenceBoolean("IsCloudSubscription", cloud);
    }


    public int SubscriptionDays;

    public int getSubscriptionDays() {
        return getPreferenceInt("SubscriptionDays");
    }

    public void setSubscriptionDays(int subscriptionDays) {
        setPreferenceInt("SubscriptionDays", subscriptionDays);
    }


    private String SubscribedCustomerID;

    public String getSubscribedCustomerID() {
        return getPreferenceString("SubscribedCustomerID");
    }

    public void setSubscribedCustomerID(String SubscribedCustomerID) {
        setPreferenceString("SubscribedCustomerID", SubscribedCustomerID);
    }


    private int TerminalID;

    public int getTerminalID() {
        return getPreferenceInt("TerminalID");
    }

    public void setTerminalID(int TerminalID) {
        setPreferenceInt("TerminalID", TerminalID);
    }


    private String GSTNo;

    public String getGSTNo() {
        return getPreferenceString("GSTNo");
    }

    public void setGSTNo(String GSTNo) {
        setPreferenceString("GSTNo", GSTNo);
    }


    private String City;

    public String getCity() {
        return getPreferenceString("City");
    }

    public void setCity(String City) {
        setPreferenceString("City", City);
    }

    private String State;

    public String getState() {
        return getPreferenceString("State");
    }

    public void setState(String State) {
        setPreferenceString("State", State);
    }

    private String StateID;

    public String getStateID() {
        return getPreferenceString("StateID");
    }

    public void setStateID(String StateID) {
        setPreferenceString("StateID", StateID);
    }

    private String CountryCode;

    public String getCountryCode() {
        return getPreferenceString("CountryCode");
    }

    public void setCountryCode(String CountryCode) {
        setPreferenceString("CountryCode", CountryCode);
    }


    /**
     * BranchCountryCode is a separate key from CountryCode; the subscription import fills only
     * CountryCode, so this stays "" until set here.
     */
    public String getBranchCountryCode() {
        return getPreferenceString("BranchCountryCode");
    }

    public void setBranchCountryCode(String CountryCode) {
        setPreferenceString("BranchCountryCode", CountryCode);
    }


    private String ReferralCode;

    public String getReferralCode() {
        return getPreferenceString("ReferralCode");
    }

    public void setReferralCode(String ReferralCode) {
        setPreferenceString("ReferralCode", ReferralCode);
    }


    private String BusinessTemplate;

    public String getBusinessTemplate() {
        return getPreferenceString("BusinessTemplate");
    }

    public void setBusinessTemplate(String businessTemplate) {
        setPreferenceString("BusinessTemplate", businessTemplate);
    }

    private String LanguageCode;

    public String getLanguageCode() {
        return getPreferenceString("LanguageCode");
    }

    public void setLanguageCode(String languageCode) {
        setPreferenceString("LanguageCode", languageCode);
    }

    private String Password;

    public String getPassword() {
        return getPreferenceString("Password");
    }

    public void setPassword(String password) {
        setPreferenceString("Password", password);
    }

    private String OrgType;

    public String getOrgType() {
        return getPreferenceString("OrgType");
    }

    public void setOrgType(String orgtype) {
        setPreferenceString("OrgType", orgtype);
    }

    private boolean RedirectToPlayStore;

    public boolean isRedirectToPlayStore() {
        return getPreferenceBoolean("RedirectToPlayStore");
    }

    public void setRedirectToPlayStore(boolean redirectToPlayStore) {
        setPreferenceBoolean("RedirectToPlayStore", redirectToPlayStore);
    }


    public String SubscriptionCode;

    public String getSubscriptionCode() {
        return getPreferenceString("SubscriptionCode");
    }

    public void setSubscriptionCode(String subscriptionCode) {
        setPreferenceString("SubscriptionCode", subscriptionCode);
    }

    public String RenewSubscriptionCode;

    public String getRenewSubscriptionCode() {
        return getPreferenceString("RenewSubscriptionCode");
    }

    public void setRenewSubscriptionCode(String RenewSubscriptionCode) {
        setPreferenceString("RenewSubscriptionCode", RenewSubscriptionCode);
    }


    private String BlockChainAddress;

    public String getBlockChainAddress() {
        return getPreferenceString("BlockChainAddress");
    }

    public void setBlockChainAddress(String allowedLocksJson) {
        setPreferenceString("BlockChainAddress", allowedLocksJson);
    }


    private boolean DownloadTransactionData;

    public boolean isDownloadTransactionData() {
        // No setter sits beside this getter; setDownloadTransactionData further down writes the
        // key, and getDownloadTransactionData turns the flag into Y or N.
        return getPreferenceBoolean("DownloadTransactionData");
    }

    public String SubscriptionDaysUpdatedTime;

    /**
     * Parsed from the stored text by ValueFormatter.formatMonthandYear;
     * getSubscriptionDaysUpdatedTimeInString returns the same key unparsed.
     */
    public Date getSubscriptionDaysUpdatedTime() {
        return ValueFormatter.formatMonthandYear(getPreferenceString("SubscriptionDaysUpdatedTime"));
    }


    public String getSubscriptionDaysUpdatedTimeInString() {
        return getPreferenceString("SubscriptionDaysUpdatedTime");
    }

    public void setSubscriptionDaysUpdatedTime(String subscriptionDaysUpdatedTime) {
        setPreferenceString("SubscriptionDaysUpdatedTime", subscriptionDaysUpdatedTime);
    }

    private boolean FirstClickBill;

    public boolean isFirstClickBill() {
        // The four first-time flags use an Is prefix on their keys, default to false, and are set
        // from Y or other text by the subscription import.
        return getPreferenceBoolean("IsFirstClickBill");
    }

    public void setFirstClickBill(boolean firstClickBill) {
        setPreferenceBoolean("IsFirstClickBill", firstClickBill);
    }

    private boolean FirstTimeInvoice;

    public boolean isFirstTimeInvoice() {
        return getPreferenceBoolean("IsFirstTimeInvoice");
    }

    public void setFirstTimeInvoice(boolean firstTimeInvoice) {
        setPreferenceBoolean("IsFirstTimeInvoice", firstTimeInvoice);
    }

    private boolean FirstTimeOrder;

    public boolean isFirstTimeOrder() {
        return getPreferenceBoolean("IsFirstTimeOrder");
    }

    public void setFirstTimeOrder(boolean firstTimeOrder) {
        setPreferenceBoolean("IsFirstTimeOrder", firstTimeOrder);
    }


    private boolean FirstTimeEstimation;

    public boolean isFirstTimeEstimation() {
        return getPreferenceBoolean("IsFirstTimeEstimation");
    }

    public void setFirstTimeEstimation(boolean firstTimeEstimation) {
        setPreferenceBoolean("IsFirstTimeEstimation", firstTimeEstimation);
    }


    public int SubscriptionCategoryID;

    public int getSubscriptionCategoryID() {
        return getPreferenceInt("SubscriptionCategoryID");
    }

    public void setSubscriptionCategoryID(int SubscriptionCategoryID) {
        setPreferenceInt("SubscriptionCategoryID", SubscriptionCategoryID);
    }


    private boolean FirstLogin;

    public boolean isFirstLogin() {
        // getFirstLogin further down renders this same flag as Y or N.
        return getPreferenceBoolean("IsFirstLogin");
    }

    public String getInstallationDateInString() {
        return getPreferenceString("InstallationDate");
    }

    private String InstallationDate;

    /**
     * Same key as getInstallationDateInString, parsed through ValueFormatter.formatMonthandYear
     * rather than returned as text.
     */
    public Date getInstallationDate() {
        return ValueFormatter.formatMonthandYear(getPreferenceString("InstallationDate"));
    }


    public void setInstallationDate(String installationDate) {
        setPreferenceString("InstallationDate", installationDate);
    }


    public boolean SubscriptionComplete;

    public boolean isSubscriptionComplete() {
        return getPreferenceBoolean("SubscriptionComplete");
    }

    public void setSubscriptionComplete(boolean subscriptionComplete) {
        setPreferenceBoolean("SubscriptionComplete", subscriptionComplete);
    }

    private String AdminRoleCode;

    public String getAdminRoleCode() {
        return getPreferenceString("AdminRoleCode");
    }

    public void setAdminRoleCode(String AdminRoleCode) {
        setPreferenceString("AdminRoleCode", AdminRoleCode);
    }


    private String SessionID;

    public String getSessionID() {
        return getPreferenceString("SessionID");
    }

    public void setSessionID(String sessionID) {
        setPreferenceString("SessionID", sessionID);
    }


    private String LocaleCode;

    public String getLocaleCode() {
        return getPreferenceString("LocaleCode");
    }

    public void setLocaleCode(String LocaleCode) {
        setPreferenceString("LocaleCode", LocaleCode);
    }


    private String PriceListCode;

    public String getPriceListCode() {
        return getPreferenceString("PriceListCode");
    }

    public void setPriceListCode(String PriceListCode) {
        setPreferenceString("PriceListCode", PriceListCode);
    }

    private String BarcodeScannerType;

    public String getBarcodeScannerType() {
        return getPreferenceString("BarcodeScannerType");
    }

    public void setBarcodeScannerType(String BarcodeScannerType) {
        setPreferenceString("BarcodeScannerType", BarcodeScannerType);
    }

    private String DisplayMode;

    public String getDisplayMode() {
        return getPreferenceString("DisplayMode");
    }

    public void setDisplayMode(String DisplayMode) {
        setPreferenceString("DisplayMode", DisplayMode);
    }


    private String OngoSessionKey;

    public String getOngoSessionKey() {
        // Read together with its update time by isOngoSessionKeyUpdated; "" means no key has been
        // stored yet.
        return getPreferenceString("OngoSessionKey");
    }


    public void setOngoSessionKey(String OngoSessionKey) {
        setPreferenceString("OngoSessionKey", OngoSessionKey);
    }

    public String getOngoSessionKeyUpdateTime() {
        return getPreferenceString("OngoSessionKeyUpdateTime");
    }


    public void setOngoSessionKeyUpdateTime(String OngoSessionKeyUpdateTime) {
        setPreferenceString("OngoSessionKeyUpdateTime", OngoSessionKeyUpdateTime);
    }

    public boolean isOngoSessionKeyUpdated() {
        // Short-circuits, so the timestamp is parsed only when both stored strings are non-empty
        // and formatDateTimeObject never receives "". The final result then rests on
        // ValueFormatter.isSameDay accepting the parsed time.
        return (!ValidationHelper.isNullOrEmpty(getOngoSessionKey())
                && !ValidationHelper.isNullOrEmpty(getOngoSessionKeyUpdateTime())
                && ValueFormatter.isSameDay(ValueFormatter.formatDateTimeObject(getOngoSessionKeyUpdateTime())));
    }


    private boolean ServiceRunning;

    public boolean isServiceRunning() {
        return getPreferenceBoolean("IsServiceRunning");
    }

    public void setServiceRunning(boolean ServiceRunning) {
        setPreferenceBoolean("IsServiceRunning", ServiceRunning);
    }


    public boolean isInventoryResetTask() {
        return getPreferenceBoolean("InventoryResetTask");
    }

    /**
     * Writes InventoryResetTask. The similarly named IsINV_InventoryStockRunning flag below is a
     * distinct key with its own setter.
     */
    public void setInventoryResetTask(boolean ResetINV_InventoryStockServiceRunning) {
        setPreferenceBoolean("InventoryResetTask", ResetINV_InventoryStockServiceRunning);
    }

    public boolean isResetINV_InventoryStockServiceRunning() {
        return getPreferenceBoolean("IsINV_InventoryStockRunning");
    }

    public void setResetINV_InventoryStockServiceRunning(boolean ResetINV_InventoryStockServiceRunning) {
        setPreferenceBoolean("IsINV_InventoryStockRunning", ResetINV_InventoryStockServiceRunning);
    }

    public void setTab(String Tab) {
        setPreferenceString("IsTab", Tab);
    }

    /**
     * Returns the stored text, not a boolean, despite the is prefix; "" until setTab has been
     * called.
     */
    public String isTab() {
        return getPreferenceString("IsTab");
    }


    private String TempCustomerID;

    public String getTempCustomerID() {
        return getPreferenceString("TempCustomerID");
    }

    public void setTempCustomerID(String TempCustomerID) {
        setPreferenceString("TempCustomerID", TempCustomerID);
    }

    private String MPOSPaymentDetails;

    public String getMPOSPaymentDetails() {
        return getPreferenceString("MPOSPaymentDetails");
    }

    public void setMPOSPaymentDetails(String MPOSPaymentDetails) {
        setPreferenceString("MPOSPaymentDetails", MPOSPaymentDetails);
    }


    private String LastDownloadTime;

    public String getLastDownloadTime() {
        return getPreferenceString("LastDownloadTime");
    }

    public void setLastDownloadTime(String lastDownloadTime) {
        setPreferenceString("LastDownloadTime", lastDownloadTime);
    }


    private String LastUploadTime;

    public String getLastUploadTime() {
        return getPreferenceString("LastUploadTime");
    }

    public void setLastUploadTime(String lastUploadTime) {
        setPreferenceString("LastUploadTime", lastUploadTime);
    }


    private boolean StopTriggerFeedback;

    public boolean isStopTriggerFeedback() {
        // The feedback stop flags each live under their own key with default false, and the
        // triggered count defaults to 0.
        return getPreferenceBoolean("StopTriggerFeedback");
    }

    public void setStopTriggerFeedback(boolean StopTriggerFeedback) {
        setPreferenceBoolean("StopTriggerFeedback", StopTriggerFeedback);
    }

    private int TriggeredFeedbackCount;

    public int getTriggeredFeedbackCount() {
        return getPreferenceInt("TriggeredFeedbackCount");
    }

    public void setTriggeredFeedbackCount(int TriggeredFeedbackCount) {
        setPreferenceInt("TriggeredFeedbackCount", TriggeredFeedbackCount);
    }


    private boolean StopTriggerOnInvCount;

    public boolean isStopTriggerOnInvCount() {
        return getPreferenceBoolean("StopTriggerOnInvCount");
    }

    public void setStopTriggerOnInvCount(boolean StopTriggerOnInvCount) {
        setPreferenceBoolean("StopTriggerOnInvCount", StopTriggerOnInvCount);
    }

    private boolean StopTriggerOn20InvCount;

    public boolean isStopTriggerOn20InvCount() {
        return getPreferenceBoolean("StopTriggerOn20InvCount");
    }

    public void setStopTriggerOn20InvCount(boolean StopTriggerOn20InvCount) {
        setPreferenceBoolean("StopTriggerOn20InvCount", StopTriggerOn20InvCount);
    }


    private boolean StopTriggerOnExpCount;

    public boolean isStopTriggerOnExpCount() {
        return getPreferenceBoolean("StopTriggerOnExpCount");
    }

    public void setStopTriggerOnExpCount(boolean StopTriggerOnExpCount) {
        setPreferenceBoolean("StopTriggerOnExpCount", StopTriggerOnExpCount);
    }


    private boolean StopTriggerOnPrdCount;

    public boolean isStopTriggerOnPrdCount() {
        return getPreferenceBoolean("StopTriggerOnPrdCount");
    }

    public void setStopTriggerOnPrdCount(boolean StopTriggerOnPrdCount) {
        setPreferenceBoolean("StopTriggerOnPrdCount", StopTriggerOnPrdCount);
    }


    private boolean StopTriggerOnCusCount;

    public boolean isStopTriggerOnCusCount() {
        return getPreferenceBoolean("StopTriggerOnCusCount");
    }

    public void setStopTriggerOnCusCount(boolean StopTriggerOnCusCount) {
        setPreferenceBoolean("StopTriggerOnCusCount", StopTriggerOnCusCount);
    }


    private boolean StopTriggerOnRepCount;

    public boolean isStopTriggerOnRepCount() {
        return getPreferenceBoolean("StopTriggerOnRepCount");
    }

    public void setStopTriggerOnRepCount(boolean StopTriggerOnRepCount) {
        setPreferenceBoolean("StopTriggerOnRepCount", StopTriggerOnRepCount);
    }

    private String GasStationSelectedProductCode;

    public String getGasStationSelectedProductCode() {
        return getPreferenceString("GasStationSelectedProductCode");
    }

    public void setGasStationSelectedProductCode(String GasStationSelectedProductCode) {
        setPreferenceString("GasStationSelectedProductCode", GasStationSelectedProductCode);
    }


    private String BillingGridSortBy;

    public String getBillingGridSortBy() {
        return getPreferenceString("BillingGridSortBy");
    }

    public void setBillingGridSortBy(String BillingGridSortBy) {
        setPreferenceString("BillingGridSortBy", BillingGridSortBy);
    }


    private int ProcessID;

    public int getProcessID() {
        return getPreferenceInt("ProcessID");
    }

    public void setProcessID(int ProcessID) {
        setPreferenceInt("ProcessID", ProcessID);
    }


    private int SMSCount;

    private int MaxSMSCount;

    private int UploadedSMSCount;

    public int getSMSCount() {
        // Plain int counters with default 0. Each setter overwrites only its own key, and no
        // arithmetic between the plain and P-prefixed counters happens in this class.
        return getPreferenceInt("SMSCount");
    }

    public void setSMSCount(int SMSCount) {
        setPreferenceInt("SMSCount", SMSCount);
    }


    public int getPSMSCount() {
        return getPreferenceInt("PSMSCount");
    }

    public void setPSMSCount(int SMSCount) {
        setPreferenceInt("PSMSCount", SMSCount);
    }


    public int getPSMSConsumed() {
        return getPreferenceInt("PSMSConsumed");
    }

    public void setPSMSConsumed(int SMSCount) {
        setPreferenceInt("PSMSConsumed", SMSCount);
    }


    public int getSMSConsumed() {
        return getPreferenceInt("SMSConsumed");
    }

    public void setSMSConsumed(int SMSCount) {
        setPreferenceInt("SMSConsumed", SMSCount);
    }


    public int getSMSBalanceCredited() {
        return getPreferenceInt("SMSBalanceCredited");
    }

    public void setSMSBalanceCredited(int SMSBalanceCredited) {
        setPreferenceInt("SMSBalanceCredited", SMSBalanceCredited);
    }


    public int getPSMSBalanceCredited() {
        return getPreferenceInt("PSMSBalanceCredited");
    }

    public void setPSMSBalanceCredited(int PSMSBalanceCredited) {
        setPreferenceInt("PSMSBalanceCredited", PSMSBalanceCredited);
    }

    private boolean SearchOpen;

    private boolean SelectionOpen;

    public void setSearchOpen(boolean Open) {
        setPreferenceBoolean("IsSearchOpen", Open);
    }


    private String ClearDataOTP;

    public String getClearDataOTP() {
        return getPreferenceString("ClearDataOTP");
    }

    public void setClearDataOTP(String ClearDataOTP) {
        setPreferenceString("ClearDataOTP", ClearDataOTP);
    }


    private String CustomerJdbOTP;

    public String getCustomerJdbOTP() {
        return getPreferenceString("CustomerJdbOTP");
    }

    public void setCustomerJdbOTP(String CustomerJdbOTP) {
        setPreferenceString("CustomerJdbOTP", CustomerJdbOTP);
    }


    private String ServerUTCTime;

    /**
     * Server and device UTC times are stored and returned as text; no parsing happens here.
     */
    public String getServerUTCTime() {
        return getPreferenceString("ServerUTCTime");
    }

    public void setServerUTCTime(String serverUTCTime) {
        setPreferenceString("ServerUTCTime", serverUTCTime);
    }

    private String DeviceUTCTime;

    public String getDeviceUTCTime() {
        return getPreferenceString("DeviceUTCTime");
    }

    public void setDeviceUTCTime(String deviceUTCTime) {
        setPreferenceString("DeviceUTCTime", deviceUTCTime);
    }


    private boolean Reinstall;

    public boolean isReinstall() {
        return getPreferenceBoolean("Reinstall");
    }

    public void setReinstall(boolean Reinstall) {
        setPreferenceBoolean("Reinstall", Reinstall);
    }


    private String InvoiceSortBy;

    public String getInvoiceSortBy() {
        // Each SortBy key stores the caller's text unchanged and reads back as "" until a value
        // has been stored.
        return getPreferenceString("InvoiceSortBy");
    }

    public void setInvoiceSortBy(String invoiceSortBy) {
        setPreferenceString("InvoiceSortBy", invoiceSortBy);
    }


    private String OrderSortBy;

    public String getOrderSortBy() {
        return getPreferenceString("OrderSortBy");
    }

    public void setOrderSortBy(String orderSortBy) {
        setPreferenceString("OrderSortBy", orderSortBy);
    }


    private String QuotationSortBy;

    public String getQuotationSortBy() {
        return getPreferenceString("QuotationSortBy");
    }

    public void setQuotationSortBy(String quotationSortBy) {
        setPreferenceString("QuotationSortBy", quotationSortBy);
    }


    private String PurchaseSortBy;

    public String getPurchaseSortBy() {
        return getPreferenceString("PurchaseSortBy");
    }

    public void setPurchaseSortBy(String purchaseSortBy) {
        setPreferenceString("PurchaseSortBy", purchaseSortBy);
    }


    private String RequisitionSortBy;

    public String getRequisitionSortBy() {
        return getPreferenceString("RequisitionSortBy");
    }

    public void setRequisitionSortBy(String requisitionSortBy) {
        setPreferenceString("RequisitionSortBy", requisitionSortBy);
    }


    private String ExpensesSortBy;

    public String getExpensesSortBy() {
        return getPreferenceString("ExpensesSortBy");
    }

    public void setExpensesSortBy(String ExpensesSortBy) {
        setPreferenceString("ExpensesSortBy", ExpensesSortBy);
    }


    private String FeedbackSortBy;

    public String getFeedbackSortBy() {
        return getPreferenceString("FeedbackSortBy");
    }

    public void setFeedbackSortBy(String feedbackSortBy) {
        setPreferenceString("FeedbackSortBy", feedbackSortBy);
    }


    private String ProductCategorySortBy;

    public String getProductCategorySortBy() {
        return getPreferenceString("ProductCategorySortBy");
    }

    public void setProductCategorySortBy(String productCategorySortBy) {
        setPreferenceString("ProductCategorySortBy", productCategorySortBy);
    }


    private String ProductBrandSortBy;

    public String getProductBrandSortBy() {
        return getPreferenceString("ProductBrandSortBy");
    }

    public void setProductBrandSortBy(String productBrandSortBy) {
        setPreferenceString("ProductBrandSortBy", productBrandSortBy);
    }


    private String ProductSortBy;

    public String getProductSortBy() {
        return getPreferenceString("ProductSortBy");
    }

    public void setProductSortBy(String productSortBy) {
        setPreferenceString("ProductSortBy", productSortBy);
    }


    private String AgentSortBy;

    public String getAgentSortBy() {
        return getPreferenceString("AgentSortBy");
    }

    public void setAgentSortBy(String agentSortBy) {
        setPreferenceString("AgentSortBy", agentSortBy);
    }


    private String CustomerSortBy;

    public String getCustomerSortBy() {
        return getPreferenceString("CustomerSortBy");
    }

    public void setCustomerSortBy(String customerSortBy) {
        setPreferenceString("CustomerSortBy", customerSortBy);
    }


    private String SupplierSortBy;

    public String getSupplierSortBy() {
        return getPreferenceString("SupplierSortBy");
    }

    public void setSupplierSortBy(String supplierSortBy) {
        setPreferenceString("SupplierSortBy", supplierSortBy);
    }


    private String DiscountSortBy;

    public String getDiscountSortBy() {
        return getPreferenceString("DiscountSortBy");
    }

    public void setDiscountSortBy(String discountSortBy) {
        setPreferenceString("DiscountSortBy", discountSortBy);
    }


    private String TaxRateSortBy;

    public String getTaxRateSortBy() {
        return getPreferenceString("TaxRateSortBy");
    }

    public void setTaxRateSortBy(String taxratesortby) {
        setPreferenceString("TaxRateSortBy", taxratesortby);
    }


    private String TaxGroupSortBy;

    public String getTaxGroupSortBy() {
        return getPreferenceString("TaxGroupSortBy");
    }

    public void setTaxGroupSortBy(String taxGroupSortBy) {
        setPreferenceString("TaxGroupSortBy", taxGroupSortBy);
    }


    private String UnitSortBy;

    public String getUnitSortBy() {
        return getPreferenceString("UnitSortBy");
    }

    public void setUnitSortBy(String unitSortBy) {
        setPreferenceString("UnitSortBy", unitSortBy);
    }


    private String TableSortBy;

    public String getTableSortBy() {
        return getPreferenceString("TableSortBy");
    }

    public void setTableSortBy(String Sortby) {
        setPreferenceString("TableSortBy", Sortby);
    }

    private boolean KOTResetDone;

    public boolean isKOTResetDone() {
        // The IsKOTResetDone flag and the KOTResetTime text are independent keys; setting one does
        // not touch the other.
        return getPreferenceBoolean("IsKOTResetDone");
    }

    public void setKOTResetDone(boolean KOTResetDone) {
        setPreferenceBoolean("IsKOTResetDone", KOTResetDone);
    }

    private String KOTResetTime;

    public String getKOTResetTime() {
        return getPreferenceString("KOTResetTime");
    }

    public void setKOTResetTime(String KOTResetTime) {
        setPreferenceString("KOTResetTime", KOTResetTime);
    }


    // Above Android P the hardware serial is not readable, so ANDROID_ID is used instead.
    private static String getDeviceSerialNumber(Context applicationContext) {
        final String value;
        try {
            // Worked cases: API 25 reads Build.SERIAL, APIs 26 to 28 call Build.getSerial, and API
            // 29 or later reads ANDROID_ID.
            value = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                    ? Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID) :
                    Build.getSerial()) : Build.SERIAL;

        } catch (Exception exception) {
            // Build.getSerial throws SecurityException when the app lacks the permission it
            // requires; this catch then falls back to ANDROID_ID for any exception.
            return Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return value;
    }


    private String DeviceID;

    /**
     * Picks the first non-empty source: serial or ANDROID_ID, then Build.ID, then the stored
     * DeviceID key, and as a last resort a random UUID. The UUID is stored so later calls return
     * it.
     */
    public String getDeviceID() {

        String deviceID = "";
        deviceID = getDeviceSerialNumber(context);

        if (!ValidationHelper.isNullOrEmpty(deviceID)) {
            return deviceID;
        } else if (!ValidationHelper.isNullOrEmpty(Build.ID)) {
            return Build.ID;
        } else {
            // Reached only when both platform values are empty, so a DeviceID imported from the
            // DeviceCode JSON field is used only in that case.
            deviceID = getPreferenceString("DeviceID");
            if (ValidationHelper.isNullOrEmpty(deviceID)) {
                deviceID = UUID.randomUUID().toString();
                // Storing the generated UUID keeps the id stable across calls until
                // clearPreferences wipes the main file and a new one is generated.
                setDeviceID(deviceID);
            }
            return deviceID;
        }
    }


    public void setDeviceID(String deviceID) {
        setPreferenceString("DeviceID", deviceID);
    }


    private int DepartPrepNo;

    public int getDepartPrepNo() {
        return getPreferenceInt("DepartPrepNo");
    }

    public void setDepartPrepNo(int departPrepNo) {
        setPreferenceInt("DepartPrepNo", departPrepNo);
    }


    private String FlightNo;

    public String getFlightNo() {
        return getPreferenceString("FlightNo");
    }

    public void setFlightNo(String flightNo) {
        setPreferenceString("FlightNo", flightNo);
    }

    private int FlightScheduleID;

    public int getFlightScheduleID() {
        return getPreferenceInt("FlightScheduleID");
    }

    public void setFlightScheduleID(int flightScheduleID) {
        setPreferenceInt("FlightScheduleID", flightScheduleID);

    }

    private boolean DepartHeaderDownloaded;

    public boolean isDepartHeaderDownloaded() {
        return getPreferenceBoolean("DepartHeaderDownloaded");
    }

    public void setDepartHeaderDownloaded(boolean DepartHeaderDownloaded) {
        setPreferenceBoolean("DepartHeaderDownloaded", DepartHeaderDownloaded);
    }

    private int DeparturePrepID;

    public int getDeparturePrepID() {
        return getPreferenceInt("DeparturePrepID");
    }

    public void setDeparturePrepID(int departurePrepID) {
        setPreferenceInt("DeparturePrepID", departurePrepID);
    }

    private boolean ArvSignatureSaved;

    public boolean isArvSignatureSaved() {
        return getPreferenceBoolean("IsArvSignatureSaved");
    }

    public void setArvSignatureSaved(boolean arvSignatureSaved) {
        setPreferenceBoolean("IsArvSignatureSaved", arvSignatureSaved);
    }


    private String DepartmentSortBy;

    public String getDepartmentSortBy() {
        return getPreferenceString("DepartmentSortBy");
    }

    public void setDepartmentSortBy(String departmentSortBy) {
        setPreferenceString("DepartmentSortBy", departmentSortBy);
    }


    private String TableTypeSortBy;

    public String getTableTypeSortBy() {
        return getPreferenceString("TableTypeSortBy");
    }

    public void setTableTypeSortBy(String tableTypeSortBy) {
        setPreferenceString("TableTypeSortBy", tableTypeSortBy);
    }


    private String ZoneSortBy;


    public String getZoneSortBy() {
        return getPreferenceString("ZoneSortBy");
    }

    public void setZoneSortBy(String zoneSortBy) {
        setPreferenceString("ZoneSortBy", zoneSortBy);
    }

    private String Latitude;

    public String getLatitude() {
        return getPreferenceString("Latitude");
    }

    public void setLatitude(String latitude) {
        setPreferenceString("Latitude", latitude);
    }

    private String Longitude;

    public String getLongitude() {
        return getPreferenceString("Longitude");
    }

    public void setLongitude(String longitude) {
        setPreferenceString("Longitude", longitude);
    }


    private String AgentScheduleSortBy;

    public String getAgentScheduleSortBy() {
        return getPreferenceString("AgentScheduleSortBy");
    }

    public void setAgentScheduleSortBy(String AgentScheduleSortBy) {
        setPreferenceString("AgentScheduleSortBy", AgentScheduleSortBy);
    }


    private String InAppSKU;

    public String getInAppSKU() {
        return getPreferenceString("InAppSKU");
    }

    public void setInAppSKU(String InAppSKU) {
        setPreferenceString("InAppSKU", InAppSKU);
    }


    /**
     * The caller's name becomes the preference key in the same main file as every fixed key, so a
     * name such as RoleCode would overwrite that setting with an int. getMaxID reads it back with
     * default 0, and getInt on a key holding another type throws ClassCastException.
     */
    public void setMaxID(String name, int value) {
        setPreferenceInt(name, value);
    }

    private String ActivationCode;

    public String getActivationCode() {
        return getPreferenceString("ActivationCode");

    }

    public void setActivationCode(String activationCode) {
        setPreferenceString("ActivationCode", activationCode);
    }


    public boolean isRememberMe() {
        return getPreferenceBoolean("RememberMe");
    }

    public void setRememberMe(boolean rememberMe) {
        setPreferenceBoolean("RememberMe", rememberMe);

    }


    public int getMaxID(String name) {
        return getPreferenceInt(name);
    }


    public String getDownloadTransactionData() {
        // Renders the boolean as Y or N, the same encoding the subscription import converted into
        // the flag.
        return isDownloadTransactionData() ? "Y" : "N";
    }

    public void setDownloadTransactionData(boolean DownloadTransactionData) {
        setPreferenceBoolean("DownloadTransactionData", DownloadTransactionData);
    }


    public String getFirstLogin() {
        return isFirstLogin() ? "Y" : "N";
    }

    public void setFirstLogin(boolean firstLogin) {
        setPreferenceBoolean("IsFirstLogin", firstLogin);
    }


    /**
     * Removes every key in the main file, including the generated DeviceID and the stored role
     * tasks and permissions. The sync file is untouched, and apply makes the cleared state visible
     * at once while the disk write happens in the background.
     */
    public void clearPreferences() {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.clear();
        editor.apply();
    }

    public void clearSyncPreferences() {
        SharedPreferences.Editor editor = getSharedPrefForSync().edit();
        editor.clear();
        editor.apply();
    }

    public void deletePriceListCode() {
        SharedPreferences.Editor editor = getSharedPref().edit();
        // Removes only PriceListCode, after which getPriceListCode returns "".
        editor.remove("PriceListCode").apply();
    }


    /**
     * Returns the sync file's full key map. It holds only entries written through
     * setSyncPreferenceString or savePreference with isSync true.
     */
    public Map<String, ?> getAllPreferenceForSync() {
        SharedPreferences sharedPref = getSharedPrefForSync();
        Map<String, ?> keys = sharedPref.getAll();
        return keys;
    }

    public void setLogUploadTime() {
        // Stamps the current time formatted by ValueFormatter.formatDateTimeInMillisecond;
        // getLogUploadTime parses it back with formatMonthandYear.
        setPreferenceString("LogUploadTime", ValueFormatter.formatDateTimeInMillisecond(new Date()));
    }

    public Date getLogUploadTime() {
        return ValueFormatter.formatMonthandYear(getPreferenceString("LogUploadTime"));
    }


    public boolean getDownloadBranchAndOrgInformation() {
        return getPreferenceBoolean("DownloadBranchAndOrgInformation");
    }


    public void setDownloadBranchAndOrgInformation(boolean value) {
        setPreferenceBoolean("DownloadBranchAndOrgInformation", value);
    }

    public void setDashboardFromDate(String Date) {
        setPreferenceString("DashboardFromDate", Date);
    }


    public String getDashboardFromDate() {
        return getPreferenceString("DashboardFromDate");
    }


    public void setDashboardToDate(String Date) {
        setPreferenceString("DashboardToDate", Date);
    }


    public String getDashboardToDate() {
        return getPreferenceString("DashboardToDate");
    }


    /**
     * The storage key is spelled InstanceSyncState, not InstantSyncState, so any code reading the
     * file directly must use that spelling.
     */
    public boolean getInstantSyncState() {
        return getPreferenceBoolean("InstanceSyncState");
    }

    public void setInstantSyncState(boolean state) {
        setPreferenceBoolean("InstanceSyncState", state);
    }

    public int getReturnValidDays() {
        return getPreferenceInt("ValidReturnDays");
    }

    public void setReturnValidDays(int returnValidDays) {
        setPreferenceInt("ValidReturnDays", returnValidDays);
    }

    public String getBookingSortBy() {
        return getPreferenceString("BookingSortBy");
    }

    public void setBookingSortBy(String bookingSortBy) {
        setPreferenceString("BookingSortBy", bookingSortBy);
    }


    private String PreKeyIPAddress;

    /**
     * The FCC connection values, including the port, are all stored as text; isFCCConfigured only
     * checks that each is non-empty.
     */
    public void setFCCIPAddress(String ip) {
        setPreferenceString("FCCIPAddress", ip);
    }

    public String getFCCIPAddress() {
        return getPreferenceString("FCCIPAddress");
    }

    public void setFCCPort(String ip) {
        setPreferenceString("FCCPort", ip);
    }

    public String getFCCPort() {
        return getPreferenceString("FCCPort");
    }

    public void setFCCUserName(String UserName) {
        setPreferenceString("FCCUserName", UserName);
    }

    public String getFCCUserName() {
        return getPreferenceString("FCCUserName");
    }

    public void setFCCPassword(String Pwd) {
        setPreferenceString("FCCPassword", Pwd);
    }

    public String getFCCPassword() {
        return getPreferenceString("FCCPassword");
    }

    public void setFCCCategoryID(String CatId) {
        setPreferenceString("FCCCategoryID", CatId);
    }

    public String getFCCCategoryID() {
        return getPreferenceString("FCCCategoryID");
    }

    public void setFCCEnabled(boolean flag) {
        setPreferenceBoolean("FCCEnabled", flag);
    }

    public boolean isFCCEnabled() {
        return getPreferenceBoolean("FCCEnabled");
    }

    public void setFCCFrequencyEnabled(boolean flag) {
        setPreferenceBoolean("FCCFrequencyEnabled", flag);
    }

    public boolean isFCCFrequencyEnabled() {
        return getPreferenceBoolean("FCCFrequencyEnabled");
    }

    public boolean isFCCConfigured() {

        // True only when the subscription is cloud, the category code is JBR, the FCC flag is on,
        // and category id, password, user name, port and IP address are all non-empty. Since a
        // missing key reads as "", setting everything except the port still gives false.
        return isCloud() && isRetail() && isFCCEnabled() && !ValidationHelper.isNullOrEmpty(getFCCCategoryID()) &&
                !ValidationHelper.isNullOrEmpty(getFCCPassword()) && !ValidationHelper.isNullOrEmpty(getFCCUserName()) &&
                !ValidationHelper.isNullOrEmpty(getFCCPort()) && !ValidationHelper.isNullOrEmpty(getFCCIPAddress());

    }


    public void setPAXA920MID(String ip) {
        setPreferenceString("PAXA920MID", ip);
    }

    public String getPAXA920MID() {
        return getPreferenceString("PAXA920MID");
    }

    public void setPAXA920TID(String ip) {
        setPreferenceString("PAXA920TID", ip);
    }

    public String getPAXA920TID() {
        return getPreferenceString("PAXA920TID");
    }


    public void setMSWIPEUserName(String ip) {
        setPreferenceString("MSWIPEUSERNAME", ip);
    }

    public String getMSWIPEUserName() {
        return getPreferenceString("MSWIPEUSERNAME");
    }

    public void setMSWIPEPWD(String ip) {
        setPreferenceString("MSWIPEPWD", ip);
    }

    public String getMSWIPEPWD() {
        return getPreferenceString("MSWIPEPWD");
    }

    public boolean isNewOrg() {
        // getOrgType returns "" when unset, so this is false rather than throwing; the match
        // against the enumerator value is case-sensitive.
        return getOrgType().equals(Enumerators.PreferenceKey.NewOrg.getValue());
    }

    public boolean isExistingOrg() {
        return getOrgType().equals(Enumerators.PreferenceKey.ExistingOrg.getValue());
    }


    public boolean isRetail() {
        // Exact match on the stored category code. The code is "" when unset, so every
        // product-type check is false before the subscription JSON has been imported.
        return getSubscriptionProductCategoryType().equals("JBR");
    }

    public boolean isQSR() {
        // Reads through the application-wide instance from JustBillingApplication.getJbContext(),
        // not this object, so the answer comes from that instance's Context.
        return JustBillingApplication.getJbContext().getSubscriptionProductCategoryType().equals("JBF");
    }

    public boolean isGasStation() {
        return JustBillingApplication.getJbContext().getSubscriptionProductCategoryType().equals("JBG");
    }


    public boolean isService() {
        return getSubscriptionProductCategoryType().equals("JBS");
    }

    public boolean isDistribution() {
        // Two codes, JBC and JBD, both count as distribution.
        return getSubscriptionProductCategoryType().equals("JBC") || getSubscriptionProductCategoryType().equals("JBD");
    }


    public boolean isChefLogin() {
        // Suffix test on the role code: STORE-CHEF gives true, while STORE-CHEFS or an empty role
        // code gives false, because endsWith is exact and case-sensitive.
        return getRoleCode().endsWith("-CHEF");
    }


    public boolean isAgentLogin() {
        return getRoleCode().endsWith("-AGENT");
    }

    public boolean isAdminLogin() {
        return getRoleCode().endsWith("-ADMIN");
    }

    public boolean isCashierLogin() {
        return getRoleCode().endsWith("-CASHIER");
    }


    /**
     * Defaults to null here, unlike getPreferenceString on the main file, which defaults to "".
     */
    public String getSyncPreferenceString(String key) {
        SharedPreferences sharedPref = getSharedPrefForSync();
        return sharedPref.getString(key, null);
    }

    public void setSyncPreferenceString(String key, String value) {
        SharedPreferences sharedPref = getSharedPrefForSync();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns true when it wrote or removed something. ADD always writes, UPDATE writes only when
     * the key already exists in the chosen file, and DELETE removes the key whether or not it
     * exists. Both action and type are matched without regard to case.
     */
    public boolean savePreference(String key, String value, String type, String action, boolean isSync) {

        boolean isValueSaved = false;

        SharedPreferences sharedPref;

        if (isSync)
            sharedPref = getSharedPrefForSync();
        else
            sharedPref = getSharedPref();

        // UPDATE on a missing key falls into the else branch and, not being DELETE, returns false.
        // For example, savePreference("X", "5", "int", "update", false) writes nothing when X is
        // absent, and stores 5 as an int when X is present.
        if ((sharedPref.contains(key) && action.equalsIgnoreCase("UPDATE")) || (action.equalsIgnoreCase("ADD"))) {

            // A type other than string, int or boolean matches no case, so isValueSaved stays
            // false even for ADD.
            switch (type.toLowerCase()) {

                case "string": {
                    if (isSync)
                        setSyncPreferenceString(key, value);
                    else
                        setPreferenceString(key, value);
                    isValueSaved = true;
                    break;
                }

                case "int": {
                    // The text is converted by ValueFormatter before storage, so the stored type
                    // follows the type argument rather than whatever type the key held before.
                    setPreferenceInt(key, ValueFormatter.convertToInt(value));
                    isValueSaved = true;
                    break;
                }

                case "boolean": {
                    setPreferenceBoolean(key, ValueFormatter.convertToBoolean(value));
                    isValueSaved = true;
                    break;
                }
            }

        } else {

            // DELETE can only arrive here, because it never passes the UPDATE or ADD test above.
            if (action.equalsIgnoreCase("DELETE")) {
                deletePreference(key, isSync);
                isValueSaved = true;
            }
        }

        return isValueSaved;
    }


    /**
     * Chooses the editor from the sync file or the main file according to isSync, then removes the
     * one key.
     */
    public void deletePreference(String key, boolean isSync) {
        SharedPreferences.Editor editor;

        if (isSync)
            editor = getSharedPrefForSync().edit();
        else
            editor = getSharedPref().edit();

        editor.apply();
        // commit writes synchronously, so the removal is on disk before this method returns,
        // unlike the apply-based setters.
        editor.remove(key).commit();
    }

    /**
     * Guards every import step: a null object, an absent field or an empty key name all give
     * false. The matching setter is then skipped and the stored value is kept.
     */
    private boolean hasKeyExists(JSONObject userInfo, String key) {
        return (userInfo != null && userInfo.has(key) && !ValidationHelper.isNullOrEmpty(key));
    }

    /**
     * apply updates the in-memory copy at once, so a get right after a set sees the new value
     * while the disk write finishes later. putString with null removes the key instead of storing
     * null.
     */
    private void setPreferenceString(String key, String value) {
        SharedPreferences sharedPref = getSharedPref();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }


    private void setPreferenceBoolean(String key, boolean value) {
        SharedPreferences sharedPref = getSharedPref();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void setPreferenceInt(String key, int value) {
        SharedPreferences sharedPref = getSharedPref();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Missing keys read as false here, as 0 in the int and long readers, and as "" in the string
     * reader. A key holding a different type makes the SharedPreferences getter throw
     * ClassCastException.
     */
    private boolean getPreferenceBoolean(String key) {
        SharedPreferences sharedPref = getSharedPref();
        return sharedPref.getBoolean(key, false);
    }

    private int getPreferenceInt(String key) {
        SharedPreferences sharedPref = getSharedPref();
        return sharedPref.getInt(key, 0);
    }

    private String getPreferenceString(String key) {
        SharedPreferences sharedPref = getSharedPref();
        return sharedPref.getString(key, "");
    }

    /**
     * The long helpers back only the LastUpdatedSubscriptionDateTime getter and setter.
     */
    private void setPreferenceLong(String key, long value) {
        SharedPreferences sharedPref = getSharedPref();
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    private long getPreferenceLong(String key) {
        SharedPreferences sharedPref = getSharedPref();
        return sharedPref.getLong(key, 0);
    }

    /**
     * Opened through the current Context on every call with MODE_PRIVATE. The platform caches the
     * instance per file name within the process, so repeated calls return the same object.
     */
    private SharedPreferences getSharedPref() {
        SharedPreferences sharedPref;
        sharedPref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sharedPref;
    }

    /**
     * Same pattern for the sync file, so writes here never show up in getAll or
     * InitialiseJBAdapter.
     */
    private SharedPreferences getSharedPrefForSync() {
        SharedPreferences sharedPref;
        sharedPref = context.getSharedPreferences(PREFERENCE_NAME_SYNC, Context.MODE_PRIVATE);
        return sharedPref;
    }


    /**
     * Joins Build.MANUFACTURER and Build.MODEL, dropping the manufacturer when the model already
     * starts with it.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test. Manufacturer acme with model acme X1 gives Acme X1 from the
        // model alone, and with model X1 gives Acme X1 built from both parts.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character changes. Null or empty input gives "", and a string already
     * starting upper-case is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Case-sensitive substring test on the text from getDeviceName, where only the first letter of
     * the manufacturer has been upper-cased.
     */
    public boolean isPaxDevice() {

        return (getDeviceName().contains("PAX"));
    }

    /**
     * Transient like the Context, and created on demand by getPrinterSettingManager.
     */
    private transient PrinterSettingManager settingManager;

    public String getmPOPPrinter() {
        return getPreferenceString("setmPOPPrinter");
    }

    public void setmPOPPrinter(String mPOPPrinter) {
        setPreferenceString("setmPOPPrinter", mPOPPrinter);
    }

    public boolean isUSBPrinter() {
        return getPreferenceBoolean("StarUSBPrinter");
    }

    public void setUSBPrinter(boolean USBPrinter) {
        setPreferenceBoolean("StarUSBPrinter", USBPrinter);
    }

    public String getFCMToken() {
        return getPreferenceString("FCM");
    }

    public void setFCMToken(String FCMToken) {
        setPreferenceString("FCM", FCMToken);
    }


    /**
     * Created on the first call and kept for the life of this instance. setPrinterSettingManager
     * can replace it, and after it is set to null the next call creates a fresh one.
     */
    public PrinterSettingManager getPrinterSettingManager() {
        if (settingManager == null) {
            settingManager = new PrinterSettingManager();
        }
        return settingManager;
    }

    public void setPrinterSettingManager(PrinterSettingManager printerSettingManager) {
        this.settingManager = printerSettingManager;
    }


    /**
     * Assigned from outside; getFirebaseAnalytics returns null until setFirebaseAnalytics has been
     * called on this instance.
     */
    private transient FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public void setFirebaseAnalytics(FirebaseAnalytics mFirebaseAnalytics) {
        this.mFirebaseAnalytics = mFirebaseAnalytics;
    }


    /**
     * Serialises the list with Gson and stores it with action add, which always overwrites
     * USER_ROLE_APP_TASKS in the main file.
     */
    public void saveVU_UMX_AppTasks(ArrayList<VU_UMX_RoleAppTasks> vu_umx_roleAppTasks) {
        Gson gson = new Gson();
        String json = gson.toJson(vu_umx_roleAppTasks);
        savePreference("USER_ROLE_APP_TASKS", json, "string", "add", false);
    }

    /**
     * Reads from the application-wide instance, not from this object's Context. Returns null, not
     * an empty list, when nothing is stored or the text is empty, so callers must check for null.
     */
    public ArrayList<VU_UMX_RoleAppTasks> getVU_UMX_RoleAppTasks() {
        SharedPreferences prefs = JustBillingApplication.getJbContext().getSharedPref();
        Gson gson = new Gson();
        String json = prefs.getString("USER_ROLE_APP_TASKS", "");
        if (json == null || json.isEmpty()) {
            return null;
        } else {
            // The anonymous TypeToken subclass captures List<VU_UMX_RoleAppTasks> so Gson builds
            // typed elements. Gson materialises a List as an ArrayList, which is what lets the
            // result be returned as ArrayList.
            Type type = new TypeToken<List<VU_UMX_RoleAppTasks>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }

    /**
     * Same Gson storage pattern as the role tasks, under the key USER_ROLE_APP_PERMISIONS with
     * that spelling; the reader below also returns null when nothing is stored.
     */
    public void saveVU_Sys_UserPermission(ArrayList<VU_SYS_UserAppPermisions> permisions) {
        Gson gson = new Gson();
        String json = gson.toJson(permisions);
        savePreference("USER_ROLE_APP_PERMISIONS", json, "string", "add", false);
    }

    public ArrayList<VU_SYS_UserAppPermisions> getSys_UserPermission() {
        SharedPreferences prefs = JustBillingApplication.getJbContext().getSharedPref();
        Gson gson = new Gson();
        String json = prefs.getString("USER_ROLE_APP_PERMISIONS", "");
        if (json == null || json.isEmpty()) {
            return null;
        } else {
            Type type = new TypeToken<List<VU_SYS_UserAppPermisions>>() {
            }.getType();
            return gson.fromJson(json, type);
        }
    }


    public String getA920CIMBBluetoothAddress() {
        return getPreferenceString("A920CIMBBluetoothAddress");
    }

    public String getA920CIMBBluetoothName() {
        return getPreferenceString("A920CIMBBluetoothName");
    }

    /**
     * Writes the address and the name as two keys in one call; each is read back by its own
     * getter.
     */
    public void setA920CIMBBluetoothAddress(String A920CIMBBluetoothAddress, String A920CIMBBluetoothName) {
        setPreferenceString("A920CIMBBluetoothAddress", A920CIMBBluetoothAddress);
        setPreferenceString("A920CIMBBluetoothName", A920CIMBBluetoothName);

    }

    /**
     * Captures deviceOSDetails into android_OS at call time; the stored text is not refreshed
     * until this is called again.
     */
    public void setOSDetails() {
        setPreferenceString("android_OS", deviceOSDetails());
    }


    /**
     * Builds text such as android : 10 : Q : sdk=29 : Sqlite DB : followed by the SQLite version,
     * by scanning Build.VERSION_CODES for the constant equal to the running SDK_INT.
     */
    public String deviceOSDetails() {

        String osDetails = null;
        StringBuilder strBuilder = new StringBuilder();
        try {
            strBuilder.append("android : ").append(Build.VERSION.RELEASE);
            Field[] fields = Build.VERSION_CODES.class.getFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                int fieldValue = -1;
                try {
                    // The fields are static, so the Object argument is ignored. A field that is
                    // not an int throws and is logged, leaving -1, which never equals a real SDK
                    // level.
                    fieldValue = field.getInt(new Object());
                } catch (IllegalArgumentException | IllegalAccessException | NullPointerException exception) {
                    LogHelper.writeLog(exception, null);
                }
                String sqliteVersion = null;
                // The SQLite version is looked up on each pass but appended only next to the
                // matching constant.
                sqliteVersion = DBOperations.sqliteDbVersion();
                if (fieldValue == Build.VERSION.SDK_INT) {
                    strBuilder.append(" : ").append(fieldName).append(" : ");
                    strBuilder.append("sdk=").append(fieldValue);
                    strBuilder.append(" : ");
                    strBuilder.append("Sqlite DB : ").append(sqliteVersion);
                }
            }

        } catch (Exception exception) {
            // Any other failure is logged, and whatever text was built before it is still
            // returned.
            LogHelper.writeLog(exception, "Android OS Details");
        }
        osDetails = strBuilder.toString();
        return osDetails;
    }

    /**
     * For SDK 29 this yields a newline followed by Android OS version : Android 10(29), using the
     * release name from AndroidOSName and the matching constant's value.
     */
    public String androidOS() {

        StringBuilder strBuilder = new StringBuilder();
        try {
            Field[] fields = Build.VERSION_CODES.class.getFields();
            for (Field field : fields) {
                String fieldName = field.getName();
                int fieldValue = -1;
                try {
                    fieldValue = field.getInt(new Object());
                } catch (IllegalArgumentException | IllegalAccessException | NullPointerException e) {
                    LogHelper.writeLog(e, null);
                }

                if (fieldValue == Build.VERSION.SDK_INT) {
                    strBuilder.append("\nAndroid OS version : ");
                    // AndroidOSName returns Not Found for unlisted levels, which is non-empty, so
                    // the constant-name fallback is used only when it returns null or empty. API
                    // 33, for example, prints Not Found(33).
                    if (!ValidationHelper.isNullOrEmpty(AndroidOSName())) {
                        strBuilder.append(AndroidOSName());
                    } else {
                        strBuilder.append(fieldName).append("-");
                    }
                    strBuilder.append("(");
                    strBuilder.append(fieldValue).append(")");
                }
            }
        } catch (Exception exception) {
            // Errors here go to the Android log rather than LogHelper; the partial text is still
            // returned.
            Log.e("exp", ">>>" + exception.getLocalizedMessage());
        }

        return strBuilder.toString();
    }


    /**
     * Maps API levels 19 to 30 to a release name, with level 22 giving LOLLIPOP_MR1 and any other
     * level giving Not Found. The result stays null only if reading the SDK text throws.
     */
    public static String AndroidOSName() {
        String val = null;
        try {
            // Build.VERSION.SDK is the API level as text, so the tests are string equality: 29
            // matches the 29 branch.
            String ver = Build.VERSION.SDK;
            if (ver.equals("30")) {
                val = "Android 11";
            } else if (ver.equals("29")) {
                val = "Android 10";
            } else if (ver.equals("28")) {
                val = "Pie";
            } else if (ver.equals("27")) {
                val = "Oreo";
            } else if (ver.equals("26")) {
                val = "Oreo";
            } else if (ver.equals("25")) {
                val = "Nougat";
            } else if (ver.equals("24")) {
                val = "Nougat";
            } else if (ver.equals("23")) {
                val = "Marshmallow";
            } else if (ver.equals("21")) {
                val = "Lollipop";
            } else if (ver.equals("22")) {
                val = "LOLLIPOP_MR1";
            } else if (ver.equals("20")) {
                val = "KitKat";
            } else if (ver.equals("19")) {
                val = "KitKat";
            } else {
                val = "Not Found";
            }

        } catch (Exception exception) {
            LogHelper.writeLog(exception, "AndroidOSName");
        }
        return val;
    }


    public String getThawaniAPIKey() {
        return getPreferenceString("ThawaniAPIKey");
    }

    public void setThawaniAPIKey(String ThawaniAPIKey) {
        setPreferenceString("ThawaniAPIKey", ThawaniAPIKey);
    }

    public void setThawaniMID(String ThawaniMID) {
        setPreferenceString("ThawaniMID", ThawaniMID);
    }

    public String getThawaniMID() {
        return getPreferenceString("ThawaniMID");
    }


    /**
     * Name, address, merchant id and terminal id for each reader are separate text keys, set one
     * at a time, unlike the paired Bluetooth setter above.
     */
    public String getBP50BluetoothName() {
        return getPreferenceString("BP50BluetoothName");
    }

    public void setBP50BluetoothName(String BP50BluetoothName) {
        setPreferenceString("BP50BluetoothName", BP50BluetoothName);
    }

    public String getBP50BluetoothAddress() {
        return getPreferenceString("BP50BluetoothAddress");
    }

    public void setBP50BluetoothAddress(String BP50BluetoothAddress) {
        setPreferenceString("BP50BluetoothAddress", BP50BluetoothAddress);
    }

    public String getBP50MerchantID() {
        return getPreferenceString("BP50MerchantID");
    }

    public void setBP50MerchantID(String BP50MerchantID) {
        setPreferenceString("BP50MerchantID", BP50MerchantID);
    }

    public String getBP50TerminalID() {
        return getPreferenceString("BP50TerminalID");
    }

    public void setBP50TerminalID(String BP50TerminalID) {
        setPreferenceString("BP50TerminalID", BP50TerminalID);
    }


    public String getBP5000BluetoothName() {
        return getPreferenceString("BP5000BluetoothName");
    }

    public void setBP5000BluetoothName(String BP5000BluetoothName) {
        setPreferenceString("BP5000BluetoothName", BP5000BluetoothName);
    }

    public String getBP5000BluetoothAddress() {
        return getPreferenceString("BP5000BluetoothAddress");
    }

    public void setBP5000BluetoothAddress(String BP5000BluetoothAddress) {
        setPreferenceString("BP5000BluetoothAddress", BP5000BluetoothAddress);
    }

    public String getBP5000MerchantID() {
        return getPreferenceString("BP5000MerchantID");
    }

    public void setBP5000MerchantID(String BP5000MerchantID) {
        setPreferenceString("BP5000MerchantID", BP5000MerchantID);
    }

    public String getBP5000TerminalID() {
        return getPreferenceString("BP5000TerminalID");
    }

    public void setBP5000TerminalID(String BP5000TerminalID) {
        setPreferenceString("BP5000TerminalID", BP5000TerminalID);
    }


    /**
     * Returns the main file's full key map, which InitialiseJBAdapter scans for the JSON marker
     * keys.
     */
    public Map<String, ?> getAll() {
        return getSharedPref().getAll();
    }

    public boolean isRedeemOTPStatus() {
        return getPreferenceBoolean("RedeemOTPStatus");
    }

    public void setRedeemOTPStatus(boolean RedeemOTPStatus) {
        setPreferenceBoolean("RedeemOTPStatus", RedeemOTPStatus);
    }


    public void setSMSCounterLimit(int value) {
        setPreferenceInt("SMSCounterLimit", value);
    }

    public void setSMSOperStatusCode(String value) {
        setPreferenceString("SMSOperStatusCode", value);
    }

    /**
     * Stored under INCL_TAX_ROUND and read back as text by getIncludeTaxRounding; "" when unset.
     */
    public void setIncludeTaxRounding(String value) {
        setPreferenceString("INCL_TAX_ROUND", value);
    }


    /**
     * Stored under ECOMM_Allowed with that exact casing, which getEcomAllowed reads back.
     */
    public void setEcomAllowed(String value) {
        setPreferenceString("ECOMM_Allowed", value);
    }

    public String getEcomAllowed() {
        return getPreferenceString("ECOMM_Allowed");
    }


    public void setMarketPlaceAllowed(String value) {
        setPreferenceString("MARKETPLACE_ALLOWED", value);
    }

    public String getMarketPlaceAllowed() {
        return getPreferenceString("MARKETPLACE_ALLOWED");
    }


    public String getIncludeTaxRounding() {
        return getPreferenceString("INCL_TAX_ROUND");
    }

    public int getSMSCounterLimit() {
        return getPreferenceInt("SMSCounterLimit");
    }

    public String getSMSOperStatusCode() {
        return getPreferenceString("SMSOperStatusCode");
    }

    public boolean isQRCodeStatus() {
        return getPreferenceBoolean("ShowQRCode");
    }

    public void setQRCodeStatus(boolean QRCodeStatus) {
        setPreferenceBoolean("ShowQRCode", QRCodeStatus);
    }

    public boolean isCashierBackDateSalesEntry() {
        return getPreferenceBoolean("CashierBackDateSalesEntry");
    }

    public void setCashierBackDateSalesEntry(boolean CashierBackDateSalesEntry) {
        setPreferenceBoolean("CashierBackDateSalesEntry", CashierBackDateSalesEntry);
    }


    public String getLastFCCDownloadTime() {
        return getPreferenceString("LastFCCDownloadTime");
    }

    public void setLastFCCDownloadTime(String LastFCCDownloadTime) {
        setPreferenceString("LastFCCDownloadTime", LastFCCDownloadTime);
    }

    public int getFCCFrequencyTime() {
        return getPreferenceInt("FCCFrequencyTime");
    }

    public void setFCCFrequencyTime(int LastFCCDownloadTime) {
        setPreferenceInt("FCCFrequencyTime", LastFCCDownloadTime);
    }

    public String getMinID() {
        return getPreferenceString("MINID");
    }

    public void setMinID(String MINID) {
        setPreferenceString("MINID", MINID);
    }

    /**
     * Returns 0 when the key has never been written.
     */
    public long getLastUpdatedSubscriptionDateTime() {
        return getPreferenceLong("LastUpdatedSubscriptionDateTime");

    }

    public void setLastUpdatedSubscriptionDateTime(long datetime) {
        setPreferenceLong("LastUpdatedSubscriptionDateTime", datetime);
    }


    public void setActivationDate(String activationDate) {
        setPreferenceString("ActivationDate", activationDate);

    }

    public String getActivationDate() {
        return getPreferenceString("ActivationDate");

    }


    public void setFirstTimeInstalled(boolean isFirstTimeInstalled) {
        setPreferenceBoolean("IsFirstTimeInstalled", isFirstTimeInstalled);

    }

    public boolean getFirstTimeInstalled() {
        return getPreferenceBoolean("IsFirstTimeInstalled");

    }

    public void setisSegmentAValiable(boolean isSegment) {
        setPreferenceBoolean("isSegmentAValiable", isSegment);

    }

    public boolean getisSegmentAValiable() {
        return getPreferenceBoolean("isSegmentAValiable");

    }

    public void setSegmentID(int segmentID) {
        setPreferenceInt("SegmentID", segmentID);
    }

    public int getSegmentID() {
        return getPreferenceInt("SegmentID");

    }


    public void setSegmentName(String segmentName) {
        setPreferenceString("SegmentName", segmentName);

    }

    public String getSegmentName() {
        return getPreferenceString("SegmentName");

    }


    /**
     * The web, Android and iOS key and token values are six separate text keys, each reading back
     * as "" until set.
     */
    public void setWebKey(String webKey) {
        setPreferenceString("WebKey", webKey);

    }

    public String getWebKey() {
        return getPreferenceString("WebKey");

    }


    public void setWebToken(String webToken) {
        setPreferenceString("WebToken", webToken);

    }

    public String getWebToken() {

        return getPreferenceString("WebToken");

    }


    public void setAndroidKey(String AndroidKey) {
        setPreferenceString("AndroidKey", AndroidKey);

    }

    public String getAndroidKey() {
        return getPreferenceString("AndroidKey");

    }


    public void setAndroidToken(String AndroidToken) {
        setPreferenceString("AndroidToken", AndroidToken);

    }

    public String getAndroidToken() {
        return getPreferenceString("AndroidToken");

    }


    public void setIOSKey(String IOSKey) {
        setPreferenceString("IOSKey", IOSKey);

    }

    public String getIOSKey() {
        return getPreferenceString("IOSKey");

    }


    public void setIOSToken(String IOSToken) {
        setPreferenceString("IOSToken", IOSToken);

    }

    public String getIOSToken() {
        return getPreferenceString("IOSToken");

    }

    /**
     * Returns a fixed literal; unlike the other key and token getters it reads no preference.
     */
    public String getToken() {

        return "YOUR_TOKEN_HERE";


    }
}
