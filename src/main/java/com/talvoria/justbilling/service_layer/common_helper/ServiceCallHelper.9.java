package com.talvoria.justbilling.service_layer.common_helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_UMX_Management;
import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.talvoria.justbilling.orm.SAL_SalesInvoice;
import com.talvoria.justbilling.orm.UMX_UserOrgBranch;
import com.talvoria.justbilling.service_layer.payloads.AddServiceRequest;
import com.talvoria.justbilling.service_layer.payloads.CheckIfBackOfficeExistForPhoneNumber;
import com.talvoria.justbilling.service_layer.payloads.CheckValidSubscription;
import com.talvoria.justbilling.service_layer.payloads.GenerateSubscriptionCode;
import com.talvoria.justbilling.service_layer.payloads.GetAllSRs;
import com.talvoria.justbilling.service_layer.payloads.GetBizVertical;
import com.talvoria.justbilling.service_layer.payloads.GetCityList;
import com.talvoria.justbilling.service_layer.payloads.GetCountryList;
import com.talvoria.justbilling.service_layer.payloads.GetDeploymentMessage;
import com.talvoria.justbilling.service_layer.payloads.GetNewWalletAddress;
import com.talvoria.justbilling.service_layer.payloads.GetPatchForDevice;
import com.talvoria.justbilling.service_layer.payloads.GetSRUpdates;
import com.talvoria.justbilling.service_layer.payloads.GetStateList;
import com.talvoria.justbilling.service_layer.payloads.GetSubscriptionDays;
import com.talvoria.justbilling.service_layer.payloads.IssueInitialMultiChainWalletAsset;
import com.talvoria.justbilling.service_layer.payloads.RecoverUserPassword;
import com.talvoria.justbilling.service_layer.payloads.SendClearDataOTP;
import com.talvoria.justbilling.service_layer.payloads.ThawaniSendWayyakBody;
import com.talvoria.justbilling.service_layer.payloads.UpdateAppVersion;
import com.talvoria.justbilling.service_layer.payloads.ValidateReferralCode;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON request bodies for the service calls. Each builder logs any exception and
 * returns null rather than throwing, so callers must treat null as "no body". Only exceptions
 * raised inside a method's try block are caught this way.
 */
public class ServiceCallHelper {

    public static String getCheckValidSubscriptionXML(Context context, String productCode, String SubscriptionCode) {
        String ret = null;
        try {
            CheckValidSubscription jobj = new CheckValidSubscription();
            jobj.setProductCode(productCode);
            jobj.setSubscriptionCode(SubscriptionCode);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getServiceRequestXML(Activity activity, int customerID) {
        String ret = null;
        try {
            GetAllSRs jobj = new GetAllSRs();
            jobj.setCustomerID(customerID);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getServiceRequestUpdatesXML(Activity activity, int serviceRequestNo) {
        String ret = null;
        try {
            GetSRUpdates jobj = new GetSRUpdates();
            jobj.setServiceRequestNo(serviceRequestNo);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getAddServiceRequestXML(Activity activity, CRM_ServiceRequest serviceRequest,
                                                 CRM_ServiceRequestUpdate serviceRequestUpdate) {
        String ret = null;
        // The SecurityContext is created outside the try, so a failure here reaches the caller.
        SecurityContext sc = new SecurityContext(activity);
        try {
            // This changes the caller's CRM_ServiceRequest object itself: createdBy stays set to
            // the logged-in user after this method returns.
            serviceRequest.setCreatedBy(sc.getLoggedUserID());

            //create add sr object
            AddServiceRequest jobj = new AddServiceRequest();
            jobj.setServiceRequest(serviceRequest);
            jobj.setSRUpdates(serviceRequestUpdate);
            // The customer ID sent is the domain account ID converted to an int.
            int customerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
            jobj.setCustomerID(customerID);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getCountryList(Context context) {
        String ret = null;
        try {
            // The body carries only the token, so it does not depend on anything selected by the
            // user.
            GetCountryList jobj = new GetCountryList();
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getStateList(Context context, String CountryCode) {
        String ret = null;
        try {
            GetStateList jobj = new GetStateList();
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            jobj.setCountryCode(CountryCode);
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    /**
     * State ID is a primitive int, so it is always sent, with 0 when the caller has no selection.
     * The country code may be null and is then written as null.
     */
    public static String getCityList(Context context, String CountryCode,int StateID) {
        String ret = null;
        try {
            GetCityList jobj = new GetCityList();
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            jobj.setCountryCode(CountryCode);
            jobj.setStateID(StateID);
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String recoverUserPasswordXML(Context context, String UserID) {
        String ret = null;
        try {
            RecoverUserPassword jobj = new RecoverUserPassword();
            jobj.setDomain(JustBillingApplication.getJbContext().getDomain());
            jobj.setUserID(UserID);
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            // The app build from CustomizationHelper goes with the domain and user ID, so the
            // request is tied to the current build.
            jobj.setAppBuild(CustomizationHelper.getAppBuild());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);

        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getPatchForDeviceXML(Context context) {
        // Both context reads are outside the try, so a failure here reaches the caller instead of
        // producing a null return.
        String domain = JustBillingApplication.getJbContext().getDomain();
        String domainAccountID = JustBillingApplication.getJbContext().getDomainAccountID();
        String ret = null;
        try {
            GetPatchForDevice jObj = new GetPatchForDevice();
            jObj.setDomain(domain);
            // Integer.parseInt throws NumberFormatException when the account ID is null, empty or
            // not a plain integer. That exception is caught below, so the method returns null and
            // no patch request body is built.
            jObj.setAccountID(Integer.parseInt(domainAccountID));
            jObj.setDeviceID(JustBillingApplication.getJbContext().getDeviceID());
            jObj.setToken(JustBillingApplication.getJbContext().getToken());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jObj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getSendClearDataOTPXML(Context context, String OTP) {
        String ret = null;
        try {
            SendClearDataOTP jobj = new SendClearDataOTP();
            jobj.setOTP(OTP);
            jobj.setDomain(JustBillingApplication.getJbContext().getDomain());
            jobj.setToken(JustBillingApplication.getJbContext().getToken());
            // The OTP is sent as given; null or empty input is not checked here, and
            // serializeNulls writes a null OTP as an explicit null.
            jobj.setAppBuild(CustomizationHelper.getAppBuild());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getUpdateAppVersionXML(Context context) {
        // This call is outside the try, so a failure here reaches the caller instead of producing
        // a null return.
        String deviceID = JustBillingApplication.getJbContext().getDeviceID();
        String ret = null;
        try {
            int subscribedCustomerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getSubscribedCustomerID());
            int CustomerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
            // String.valueOf(5.3) gives "5.3", and removing the dot leaves "53", so JBVersion is
            // sent as the integer 53. The double literal drops trailing zeros, so 5.10 would also
            // give 51, not 510.
            String versionNumber = String.valueOf(5.3).replace(".", "").trim();
            UpdateAppVersion jobj = new UpdateAppVersion();
            jobj.setSubscribedCustomerID(subscribedCustomerID);
            jobj.setDeviceID(deviceID);
            // Sends the Android API level as a string, for example "33", not the release name.
            jobj.setOSVersion(String.valueOf(Build.VERSION.SDK_INT));
            jobj.setDeviceType("Android");
            jobj.setJBVersion(Integer.parseInt(versionNumber));
            jobj.setToken("YOUR_AUTHORIZATION_TOKEN");
            jobj.setCustomerID(CustomerID);

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getValidateReferralCode(Context context,String referralCode){
        String ret = null;
        try {
            ValidateReferralCode validateReferralCode = new ValidateReferralCode();
            validateReferralCode.setReferralCode(referralCode);
            validateReferralCode.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(validateReferralCode);
        }catch (Exception e){
            LogHelper.writeLog(e, null);
        }
        return ret;
    }

    public static String getDeploymentMessageXML(Context context) {
        String ret = null;
        try {
            GetDeploymentMessage message = new GetDeploymentMessage();
            message.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(message);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getCheckIfBackOfficeExistForPhoneNumber(Context context, String phone, String notInApp) {
        String ret = null;
        try {
            CheckIfBackOfficeExistForPhoneNumber checkIfBack = new CheckIfBackOfficeExistForPhoneNumber();
            checkIfBack.setPhone(phone);
            // The notInApp argument is sent as the payload's company field.
            checkIfBack.setCompany(notInApp);
            checkIfBack.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(checkIfBack);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getGenerateSubscriptionCodeXML(Activity activity, String paymentFor, String productCode,
                                                        String productName, BigDecimal amount, String paymentID,
                                                        int priceListId, String priceListName, String customerName,
                                                        String customerEmail, String phoneNumber, String GSTNo,
                                                        int stateID) {
        String ret = null;
        try {
            GenerateSubscriptionCode generateSubscriptionCode = new GenerateSubscriptionCode();
            generateSubscriptionCode.setPaymentFor(paymentFor);
            generateSubscriptionCode.setProductCode(productCode);
            generateSubscriptionCode.setProductName(productName);
            generateSubscriptionCode.setAmount(amount);
            generateSubscriptionCode.setPaymentID(paymentID);
            generateSubscriptionCode.setPriceListID(priceListId);
            generateSubscriptionCode.setPriceListName(priceListName);
            generateSubscriptionCode.setCustomerName(customerName);
            generateSubscriptionCode.setCustomerEmail(customerEmail);
            generateSubscriptionCode.setPhoneNumber(phoneNumber);
            generateSubscriptionCode.setGSTNo(GSTNo);
            generateSubscriptionCode.setStateID(stateID);
            generateSubscriptionCode.setToken(JustBillingApplication.getJbContext().getToken());


            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(generateSubscriptionCode);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getBizVerticalXML(Activity activity, String vertical) {
        String ret = null;
        try {
            GetBizVertical bizVertical = new GetBizVertical();
            bizVertical.setVertical(vertical);
            bizVertical.setToken(JustBillingApplication.getJbContext().getToken());
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(activity))
                    .create()
                    .toJson(bizVertical);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getDeviceSubscriptionDaysXML(Context context, String subscriptionCode, String productCode, String deviceID) {
        // This call is outside the try, so a failure here reaches the caller instead of producing
        // a null return.
        int customerID = ValueFormatter.convertToInt(JustBillingApplication.getJbContext().getDomainAccountID());
        String ret = null;
        try {
            GetSubscriptionDays subscriptionDays = new GetSubscriptionDays();
            subscriptionDays.setSubscriptionCode(subscriptionCode);
            // The product code and device ID come from the arguments, but the customer ID always
            // comes from the application context.
            subscriptionDays.setProductCode(productCode);
            subscriptionDays.setDeviceID(deviceID);
            subscriptionDays.setCustomerID(customerID);
            subscriptionDays.setToken(JustBillingApplication.getJbContext().getToken());
            // The device-balance check is requested on every call; no parameter turns it off.
            subscriptionDays.setCheckDeviceBalance(true);
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(subscriptionDays);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    public static String getIssueMultiChainWalletAssetJSON(Context context, SAL_SalesInvoice salesInvoice, String assetName) {
        String ret = null;
        try {
            UMX_UserOrgBranch orgBranch = BL_UMX_Management.getMyBranchDetails(context, null);
            // Total tax is tax1 + tax2 + tax3 + item tax. For example, 1.50 + 0.75 + 0.00 + 2.25
            // gives 4.50. BigDecimal.add throws NullPointerException on a null argument, so a
            // single missing tax value makes the whole method return null.
            BigDecimal totalTax = salesInvoice.getTax1().add(salesInvoice.getTax2()).
                    add(salesInvoice.getTax3()).add(salesInvoice.getItemTax());
            // All metadata values are strings. Amounts go through String.valueOf, so they keep the
            // scale of the source BigDecimal.
            HashMap<String, String> metaData = new HashMap<String, String>();
            metaData.put("DeviceCode", JustBillingApplication.getJbContext().getDeviceID());
            metaData.put("TransactionNo", assetName);
            metaData.put("TransactionDate", ValueFormatter.formatPrintDate(salesInvoice.getInvoiceDate()));
            metaData.put("OrganizationAccountID", JustBillingApplication.getJbContext().getDomainAccountID());
            metaData.put("OrganizationName", JustBillingApplication.getJbContext().getDomain());
            // A null branch from getMyBranchDetails throws here, and the method returns null.
            metaData.put("OrganizationCity", orgBranch.getCity());
            metaData.put("OrganizationCountry", orgBranch.getCountryCode());
            metaData.put("TransactionAmount", String.valueOf(salesInvoice.getNetReceivable()));
            metaData.put("TaxAmount", String.valueOf(totalTax));
            IssueInitialMultiChainWalletAsset jobj = new IssueInitialMultiChainWalletAsset();
            jobj.setAssetName(assetName);
            jobj.setMetaData(metaData);
            jobj.setWalletAddress(JustBillingApplication.getJbContext().getBlockChainAddress());
            // The unit is fixed at 1.0, and the quantity is the invoice's net receivable. The
            // issued quantity therefore equals the invoice amount.
            jobj.setUnit(1.0);
            jobj.setQuantity(salesInvoice.getNetReceivable());

            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }
    public static String getNewMultiChainWalletAddressJSON(Context context, String customerID) {
        String ret = null;
        try {
            GetNewWalletAddress jobj = new GetNewWalletAddress();
            // The account ID is set only for a non-empty customer ID; otherwise the field keeps
            // its default.
            if (!ValidationHelper.isNullOrEmpty(customerID)) {
                jobj.setAccountID(customerID);
            }
            // This builder has no serializeNulls, unlike the others. An unset account ID is left
            // out of the JSON instead of being written as null.
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setFieldNamingStrategy(getFieldNamingStrategy(context))
                    .create()
                    .toJson(jobj);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return ret;
    }

    private static String formatStringOrDefault(String value) {
        String ret = null;
        if (!ValidationHelper.isNullOrEmpty(value)) {
            ret = value;
        }
        return ret;
    }

    /**
     * Returns a strategy that renames each serialized field using the asset file
     * jsonpropertyresource.json, a JSON object keyed by Java field name. The asset is opened and
     * parsed again every time Gson asks for a field's name, so one payload with many exposed
     * fields reads the file once per field.
     */
    public static FieldNamingStrategy getFieldNamingStrategy(final Context context) {
        // Maps each field name to the JSON property name listed in the asset file, or keeps the field name
        FieldNamingStrategy fns = field -> {
            // Nothing assigns ret on an IOException, a JSONException or a StackOverflowError, so
            // the name returned for that field is null. Only a successful parse yields either the
            // mapped name or the field's own name.
            String ret = null;
            InputStream is = null;
            try {
                is = context.getAssets().open("jsonpropertyresource.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, StandardCharsets.UTF_8);
                JSONObject obj = new JSONObject(json);
                if (obj.has(field.getName())) {
                    ret = obj.getString(field.getName());
                } else {
                    ret = field.getName();
                }
            } catch (JSONException | IOException ex) {
                LogHelper.writeLog(ex, null);
            } catch (StackOverflowError e) {
                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }finally {
                // Closes the stream when an exception was thrown after the asset opened but before
                // the close inside the try ran.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogHelper.writeLog(e, null);
                    }
                }
            }

            return ret;
        };
        return fns;
    }

    public static String getSendThawaniWayyakJson(final BigDecimal amount, final String id_type
            , final String thawani_user_id, final String merchant_reference) {
        String ret = null;
        try {
            ThawaniSendWayyakBody jobj = new ThawaniSendWayyakBody();
            jobj.setAmount(amount);
            jobj.setId_type(id_type);
            jobj.setThawani_user_id(thawani_user_id);
            jobj.setMerchant_reference(merchant_reference);
            // No field naming strategy is set, so the asset-file renaming does not apply here, and
            // the method needs no Context. Without serializeNulls, null fields are dropped from
            // the body.
            ret = new GsonBuilder()
                    .disableHtmlEscaping()
                    .setPrettyPrinting()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .toJson(jobj);
        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }
        return ret;
    }
}
