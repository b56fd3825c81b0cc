/*
 * Builds SOAP requests for card-transaction, login, OTP, reporting and file operations, sends them
 * over HTTPS with ksoap2, and returns the reply as text. The two main getDataFromUrl overloads
 * take one pipe-delimited string. They split it and copy its fields, by fixed position, onto the
 * named properties that the operation name selects. The two wide overloads take their values as
 * separate parameters for the UploadFile and sendReceiptMail operations. Every overload wraps the
 * request in a .NET-style SOAP 1.1 envelope, picks an endpoint from the static URL fields, and
 * calls it with the namespace plus the operation name as SOAP action. No exception reaches the
 * caller: any failure, or an empty reply, comes back as the fixed text "No Response From Server".
 */
package com.zalnetor;

import android.util.Log;

import com.android.printing.HexString;
import com.lantavel.loyaltyapp.loyalty_main.LoyaltyApplication;
import com.velneza.functions.BasicFunctions;
import com.velneza.network.SSLConection;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps no per-call state. Each call creates its own SoapObject, envelope and transport, so calls
 * on one instance share only the fields below, which the shown code only reads.
 */
public class HttpClient1 {
    /**
     * Namespace of every request body. Each call also builds its SOAP action from a literal that
     * repeats this same text, so changing one without the other makes the action and the body
     * namespace disagree.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Main endpoint, used by every operation the routing does not send elsewhere and by both wide
     * overloads. The first main overload also passes this value to the SSL helper for every
     * operation, including those sent to the other endpoints.
     */
    private static final String URL = "https://pos.payments.example:7600/ISO8583Service.asmx";
    /**
     * Receives FunTPMVRGetSetUser, FunTPALLTransData and FunTPRupayGetSetUser from both main
     * overloads. It also receives FunThirdPatybatchSummary and FunThirdPartyGetTran from the first
     * overload only.
     */
    public static final String URL_bharatQr = "https://pg.gateway.example:7502/WSRupayDetails.asmx";
    /**
     * Public, static and not final, so any code may replace it. The routing reads it at call time,
     * so a new value takes effect on the next FunMasterPassRefundTransaction call from any
     * instance.
     */
    public static String URL_bharatQr_refundTransaction = "https://pg.gateway.example:7502/WSMasterPassDetails.asmx";
    /**
     * Passed to every HttpTransportSE built here. ksoap2 takes it in milliseconds, so 60000 allows
     * one minute. It is static and non-final, so it is shared by all instances.
     */
    private static int timeout = 60000;
    public static String url = "https://pg.gateway.example:7502/WSRupayDetails.asmx";

    /**
     * Read by the strAppVer initializer below. Java runs field initializers in declaration order,
     * so this must stay above strAppVer; otherwise strAppVer would be built from null and end in
     * the text "null" instead of the version.
     */
    private String strVersion = "1.0.0.1";
    /**
     * The text of strPlatformType, a space, then strVersion. It is sent as app_ver by every branch
     * of the first main overload and by the purchase branch of the second; the other branches of
     * the second read app_ver from the data string.
     */
    private String strAppVer = "ONGOINTPAX "+strVersion;
    /**
     * Sent as platform_type by every branch of both main overloads that sets that property, except
     * the purchase branch of the first overload, which reads it from field 19 of the data.
     */
    private String strPlatformType = "ONGOINTPAX";
    private String strIntegration ="PAX";

    // data holds the request fields separated by '|'; methodName selects the SOAP operation.
    public String getDataFromUrl(LoyaltyApplication loyaltyApplication, String data, String methodName) {
        // result starts as null, so a failure before a response is read still reaches the fallback
        // text at the return. This includes an index past the end of the split data, which is
        // caught by the outer catch. Such a failure happens while the request is being built, so
        // nothing is sent. The application object is used only for the SSL helper call before the
        // transport is created.
        String result = null;
        Object responseObject;
        try {
            // The element name sent is methodName as given, while the branches compare without
            // case. For example, "LOGIN" fills the login branch but is sent as an element named
            // LOGIN, with the action ending in LOGIN. A name that matches no branch is sent with
            // no properties at all.
            SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
            // split takes a regex, so the pipe must be escaped. split also drops trailing empty
            // strings, so "T1|D1|I1|" yields three items and reading index 3 throws, ending the
            // call with the fallback text. The branch needs non-empty fields at indexes 0 to 3.
            if (methodName.equalsIgnoreCase("search")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("device_id", data.split("\\|")[1]);
                soapObject.addProperty("imei", data.split("\\|")[2]);
                soapObject.addProperty("sim_id", data.split("\\|")[3]);
                soapObject.addProperty("platform_type",strPlatformType);
                // This try indexes nothing, so its catch runs only if addProperty itself throws on
                // the constant. The same guard around strAppVer repeats in most branches of this
                // overload.
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("register")) {
                // register needs indexes 0 to 4; a shorter string aborts the whole call before
                // sending. Indexes from 5 on are not read here, because platform_type and app_ver
                // come from the instance fields.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("device_id", data.split("\\|")[2]);
                soapObject.addProperty("imei", data.split("\\|")[3]);
                soapObject.addProperty("sim_id", data.split("\\|")[4]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("changePassword")) {
                // changePassword copies five required fields, the old and new passwords among
                // them, straight into properties. For example, "T|M|user|old|new" maps in that
                // order, and anything after index 4 is ignored.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("username", data.split("\\|")[2]);
                soapObject.addProperty("old_pass", data.split("\\|")[3]);
                soapObject.addProperty("new_pass", data.split("\\|")[4]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("login")) {
                // login requires indexes 0 to 7. Index 8 is optional, indexes 9 and 10 are never
                // read, and index 11 is optional. So "T|M|u|p|d|i|s|v" (eight fields) is sent with
                // the default ipaddr and Integration_Type.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("username", data.split("\\|")[2]);
                soapObject.addProperty("password", data.split("\\|")[3]);
                soapObject.addProperty("device_id", data.split("\\|")[4]);
                soapObject.addProperty("imei", data.split("\\|")[5]);
                soapObject.addProperty("sim_id", data.split("\\|")[6]);
                soapObject.addProperty("application_version_no", data.split("\\|")[7]);
                try {
                    // The index is evaluated before addProperty runs, so a missing field throws
                    // before anything is added and the catch adds the property exactly once. Every
                    // optional field in this file follows that order, so none is ever added twice.
                    soapObject.addProperty("ipaddr", data.split("\\|")[8]);
                } catch (Exception e) {
                    // The ipaddr fallback is a single space, unlike the empty string the other
                    // defaults here use; the server receives a one-character value, not an empty
                    // element.
                    soapObject.addProperty("ipaddr", " ");
                }
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                try {
                    // Integration_Type is read from index 11, past the unread indexes 9 and 10.
                    // Any login string with fewer than twelve fields gets the literal default in
                    // the catch instead.
                    soapObject.addProperty("Integration_Type", data.split("\\|")[11]);
                } catch (Exception e) {
                    soapObject.addProperty("Integration_Type", "BP50");
                }
            } else if (methodName.equalsIgnoreCase("CheckAppVersion")) {
                // CheckAppVersion sends only Version, with no platform_type or app_ver, and is
                // routed to the main endpoint.
                soapObject.addProperty("Version", data.split("\\|")[0]);
            } else if (methodName.equalsIgnoreCase("doPurchase") || methodName.equalsIgnoreCase("doPreAuth") || methodName.equalsIgnoreCase("doCashPOS")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("card_no", data.split("\\|")[2]);
                soapObject.addProperty("amount", data.split("\\|")[3]);
                // tip_amount is a fixed constant for all three names in this overload, whatever
                // the data holds at index 4.
                soapObject.addProperty("tip_amount", "303030303030303030303030");
                soapObject.addProperty("stan", data.split("\\|")[5]);
                soapObject.addProperty("date", data.split("\\|")[6]);
                soapObject.addProperty("time", data.split("\\|")[7]);
                soapObject.addProperty("ksn", data.split("\\|")[8]);
                soapObject.addProperty("enc_track", data.split("\\|")[9]);
                try {
                    // From here on each field is optional, so a purchase string may stop after
                    // index 9 and still be sent, with every later property present but empty.
                    soapObject.addProperty("card_holder_name", data.split("\\|")[10]);
                } catch (Exception e) {
                    soapObject.addProperty("card_holder_name", "");
                }
                try {
                    soapObject.addProperty("pinblock", data.split("\\|")[11]);
                } catch (Exception e) {
                    soapObject.addProperty("pinblock", "");
                }
                try {
                    soapObject.addProperty("icc_data", data.split("\\|")[12]);
                } catch (Exception e) {
                    soapObject.addProperty("icc_data", "");
                }
                try {
                    soapObject.addProperty("application_name", data.split("\\|")[13]);
                } catch (Exception e) {
                    soapObject.addProperty("application_name", "");
                }
                try {
                    soapObject.addProperty("aid", data.split("\\|")[14]);
                } catch (Exception e) {
                    soapObject.addProperty("aid", "");
                }
                try {
                    soapObject.addProperty("tvr", data.split("\\|")[15]);
                } catch (Exception e) {
                    soapObject.addProperty("tvr", "");
                }
                try {
                    soapObject.addProperty("tsi", data.split("\\|")[16]);
                } catch (Exception e) {
                    soapObject.addProperty("tsi", "");
                }
                try {
                    soapObject.addProperty("card_type", data.split("\\|")[17]);
                } catch (Exception e) {
                    soapObject.addProperty("card_type", "");
                }
                try {
                    // additional_data depends on card_type. When index 17 equals the literal
                    // tested here, ignoring case, an empty value is sent; otherwise index 18 is
                    // sent. With eighteen fields, index 17 exists but index 18 throws, so the
                    // value is empty. With seventeen fields, index 17 throws, so card_type and
                    // additional_data are both empty.
                    if (data.split("\\|")[17].equalsIgnoreCase("AMEX")) {
                        soapObject.addProperty("additional_data", "");
                    } else {
                        soapObject.addProperty("additional_data", data.split("\\|")[18]);
                    }
                } catch (Exception e) {
                    soapObject.addProperty("additional_data", "");
                }
                try {
                    // Unlike the other branches, platform_type here comes from index 19 of the
                    // data rather than strPlatformType, and is empty when the string has fewer
                    // than twenty fields.
                    soapObject.addProperty("platform_type", data.split("\\|")[19]);
                } catch (Exception e) {
                    soapObject.addProperty("platform_type", "");
                }
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("Capture_EMI_Txn")) {
                // Capture_EMI_Txn starts with merchant_id, not terminal_id. Indexes 0 to 9 are
                // required, and indexes 10 to 17 are optional with empty defaults. platform_type
                // and app_ver come from the instance fields, so nothing past index 17 is read.
                soapObject.addProperty("merchant_id", data.split("\\|")[0]);
                soapObject.addProperty("subMerchant_Id", data.split("\\|")[1]);
                soapObject.addProperty("card_no", data.split("\\|")[2]);
                soapObject.addProperty("bank_code", data.split("\\|")[3]);
                soapObject.addProperty("tenure_code", data.split("\\|")[4]);
                soapObject.addProperty("txn_Date", data.split("\\|")[5]);
                soapObject.addProperty("txn_Time", data.split("\\|")[6]);
                soapObject.addProperty("mobileNo", data.split("\\|")[7]);
                soapObject.addProperty("isCtx_flag", data.split("\\|")[8]);
                soapObject.addProperty("isCtx_processingCode", data.split("\\|")[9]);
                try {
                    soapObject.addProperty("isCtx_interest", data.split("\\|")[10]);
                } catch (Exception e) {
                    soapObject.addProperty("isCtx_interest", "");
                }
                try {
                    soapObject.addProperty("invoice_no", data.split("\\|")[11]);
                } catch (Exception e) {
                    soapObject.addProperty("invoice_no", "");
                }
                try {
                    soapObject.addProperty("emailId", data.split("\\|")[12]);
                } catch (Exception e) {
                    soapObject.addProperty("emailId", "");
                }
                try {
                    soapObject.addProperty("card_holder_name", data.split("\\|")[13]);
                } catch (Exception e) {
                    soapObject.addProperty("card_holder_name", "");
                }
                try {
                    soapObject.addProperty("bank_name", data.split("\\|")[14]);
                } catch (Exception e) {
                    soapObject.addProperty("bank_name", "");
                }
                try {
                    soapObject.addProperty("RRN", data.split("\\|")[15]);
                } catch (Exception e) {
                    soapObject.addProperty("RRN", "");
                }
                try {
                    soapObject.addProperty("authCode", data.split("\\|")[16]);
                } catch (Exception e) {
                    soapObject.addProperty("authCode", "");
                }
                try {
                    soapObject.addProperty("amt", data.split("\\|")[17]);
                } catch (Exception e) {
                    soapObject.addProperty("amt", "");
                }
                try {
                    soapObject.addProperty("platform_type", strPlatformType);
                } catch (Exception e) {
                    soapObject.addProperty("platform_type", "");
                }
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("doRefund")) {
                // doRefund has no tip_amount, so from stan onward every field sits one index lower
                // than in the purchase layout: stan is 4 here, not 5. card_holder_name at index 9
                // is required here but optional for purchases. Indexes 10 to 16 are optional.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("card_no", data.split("\\|")[2]);
                soapObject.addProperty("amount", data.split("\\|")[3]);
                soapObject.addProperty("stan", data.split("\\|")[4]);
                soapObject.addProperty("date", data.split("\\|")[5]);
                soapObject.addProperty("time", data.split("\\|")[6]);
                soapObject.addProperty("ksn", data.split("\\|")[7]);
                soapObject.addProperty("enc_track", data.split("\\|")[8]);
                soapObject.addProperty("card_holder_name", data.split("\\|")[9]);
                try {
                    soapObject.addProperty("pinblock", data.split("\\|")[10]);
                } catch (Exception e) {
                    soapObject.addProperty("pinblock", "");
                }
                try {
                    soapObject.addProperty("icc_data", data.split("\\|")[11]);
                } catch (Exception e) {
                    soapObject.addProperty("icc_data", "");
                }
                try {
                    soapObject.addProperty("application_name", data.split("\\|")[12]);
                } catch (Exception e) {
                    soapObject.addProperty("application_name", "");
                }
                try {
                    soapObject.addProperty("aid", data.split("\\|")[13]);
                } catch (Exception e) {
                    soapObject.addProperty("aid", "");
                }
                try {
                    soapObject.addProperty("tvr", data.split("\\|")[14]);
                } catch (Exception e) {
                    soapObject.addProperty("tvr", "");
                }
                try {
                    soapObject.addProperty("tsi", data.split("\\|")[15]);
                } catch (Exception e) {
                    soapObject.addProperty("tsi", "");
                }
                try {
                    soapObject.addProperty("additional_data", data.split("\\|")[16]);
                } catch (Exception e) {
                    soapObject.addProperty("additional_data", "");
                }
                try {
                    soapObject.addProperty("platform_type", strPlatformType);
                } catch (Exception e) {
                    soapObject.addProperty("platform_type", "");
                }
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("getSaleTxn")) {
                // Needs only indexes 0 and 1. Because this name is matched here, any later branch
                // testing the same name is never reached.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("card_no", data.split("\\|")[1]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("doVoid")) {
                // doVoid requires indexes 0 to 7. Indexes 8 and 9 are optional, 10 and 11 are not
                // read in this overload, and 12 to 14 are optional. The catches for 13 and 14
                // print a stack trace, so a twelve-field string logs two traces per call while the
                // request is still sent.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("card_no", data.split("\\|")[2]);
                soapObject.addProperty("originalAmount", data.split("\\|")[3]);
                soapObject.addProperty("originalDate", data.split("\\|")[4]);
                soapObject.addProperty("originalTime", data.split("\\|")[5]);
                soapObject.addProperty("rrn", data.split("\\|")[6]);
                soapObject.addProperty("ksn", data.split("\\|")[7]);
                try {
                    soapObject.addProperty("enc_track", data.split("\\|")[8]);
                } catch (Exception e) {
                    soapObject.addProperty("enc_track", "");
                }
                try {
                    soapObject.addProperty("card_holder_name", data.split("\\|")[9]);
                } catch (Exception e) {
                    soapObject.addProperty("card_holder_name", "");
                }
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                try {
                    soapObject.addProperty("auth_script", data.split("\\|")[12]);
                } catch (Exception e) {
                    soapObject.addProperty("auth_script", "");
                }
                try {
                    soapObject.addProperty("addn_private_data", data.split("\\|")[13]);
                } catch (Exception e) {
                    e.printStackTrace();
                    soapObject.addProperty("addn_private_data", "");
                }
                try {
                    soapObject.addProperty("StrNPCI_RRN", data.split("\\|")[14]);
                } catch (Exception e) {
                    e.printStackTrace();
                    soapObject.addProperty("StrNPCI_RRN", "");
                }
            } else if (methodName.equalsIgnoreCase("doReversal")) {
                // doReversal reads indexes 0 to 3, skips 4 and 5, then requires 6 to 8, which are
                // added after app_ver. A string needs at least nine fields with a non-empty last
                // one. With eight fields, reading index 8 throws and the call ends with the
                // fallback text, unsent.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("card_no", data.split("\\|")[2]);
                soapObject.addProperty("rrn", data.split("\\|")[3]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                soapObject.addProperty("enc_Track", data.split("\\|")[6]);
                soapObject.addProperty("reversal_tags", data.split("\\|")[7]);
                soapObject.addProperty("response_code", data.split("\\|")[8]);
            } else if (methodName.equalsIgnoreCase("doSettlement")) {
                // Settlement and the batch summary below read only terminal_id from the data;
                // anything after index 0 is ignored in this overload.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("batchSummary")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("mPOSgetDetailReport")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("getOrderDetails")) {
                soapObject.addProperty("order_id", data.split("\\|")[0]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("getLastTxnDetails")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("getTipTxnDetails")) {
                // This branch and the pre-auth lookup below share one layout, terminal id then
                // invoice number, and differ only in the operation name sent.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("invoice_no", data.split("\\|")[1]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("getPreAuthDetails")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("invoice_no", data.split("\\|")[1]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("doReversal_ByRRN")) {
                // doReversal_ByRRN reads indexes 0, 1 and 4 and skips 2 and 3, so the string needs
                // at least five fields. stanId is added after app_ver, so it comes last in the
                // serialized request.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                soapObject.addProperty("stanId", data.split("\\|")[4]);
            } else if (methodName.equalsIgnoreCase("doVoid_By_InvoiceNo")) {
                // The order is reversed here compared with other branches: field 0 goes to MID and
                // field 1 to TID, so callers must put the merchant id first for this operation.
                soapObject.addProperty("MID", data.split("\\|")[0]);
                soapObject.addProperty("TID", data.split("\\|")[1]);
                soapObject.addProperty("invoiceNo", data.split("\\|")[2]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("getSaleTxn")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("card_no", data.split("\\|")[1]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("doTipAdjust")) {
                // doTipAdjust requires every index from 0 to 19, with no defaults, and carries
                // neither ksn nor pinblock. card_no comes from index 19, not index 2. Indexes 20
                // and 21 are not read here, and index 22 is optional.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("amount", data.split("\\|")[2]);
                soapObject.addProperty("tip_amount", data.split("\\|")[3]);
                soapObject.addProperty("stan", data.split("\\|")[4]);
                soapObject.addProperty("date", data.split("\\|")[5]);
                soapObject.addProperty("time", data.split("\\|")[6]);
                soapObject.addProperty("enc_track", data.split("\\|")[7]);
                soapObject.addProperty("card_holder_name", data.split("\\|")[8]);
                soapObject.addProperty("origRRN", data.split("\\|")[9]);
                soapObject.addProperty("icc_data", data.split("\\|")[10]);
                soapObject.addProperty("application_name", data.split("\\|")[11]);
                soapObject.addProperty("origAuth_Code", data.split("\\|")[12]);
                soapObject.addProperty("aid", data.split("\\|")[13]);
                soapObject.addProperty("tvr", data.split("\\|")[14]);
                soapObject.addProperty("tsi", data.split("\\|")[15]);
                soapObject.addProperty("card_type", data.split("\\|")[16]);
                soapObject.addProperty("additional_data", data.split("\\|")[17]);
                soapObject.addProperty("sPOSEntryMode", data.split("\\|")[18]);
                soapObject.addProperty("card_no", data.split("\\|")[19]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                try {
                    // The catch prints a stack trace before using the default, so a tip adjust
                    // with exactly twenty fields is sent but logs a trace.
                    soapObject.addProperty("StrNPCI_RRN", data.split("\\|")[22]);
                } catch (Exception e) {
                    e.printStackTrace();
                    soapObject.addProperty("StrNPCI_RRN", "");
                }
            } else if (methodName.equalsIgnoreCase("doAuthCompletion")) {
                // doAuthCompletion requires indexes 0 to 18 and skips 19 and 20. It then requires
                // 21 for RRN, which is added last. A string shorter than twenty-two fields aborts
                // after the platform and version properties are set, so nothing is sent.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("card_no", data.split("\\|")[2]);
                soapObject.addProperty("amount", data.split("\\|")[3]);
                soapObject.addProperty("tip_amount", data.split("\\|")[4]);
                soapObject.addProperty("stan", data.split("\\|")[5]);
                soapObject.addProperty("date", data.split("\\|")[6]);
                soapObject.addProperty("time", data.split("\\|")[7]);
                soapObject.addProperty("enc_track", data.split("\\|")[8]);
                soapObject.addProperty("card_holder_name", data.split("\\|")[9]);
                soapObject.addProperty("pinblock", data.split("\\|")[10]);
                soapObject.addProperty("icc_data", data.split("\\|")[11]);
                soapObject.addProperty("application_name", data.split("\\|")[12]);
                soapObject.addProperty("aid", data.split("\\|")[13]);
                soapObject.addProperty("tvr", data.split("\\|")[14]);
                soapObject.addProperty("tsi", data.split("\\|")[15]);
                soapObject.addProperty("card_type", data.split("\\|")[16]);
                soapObject.addProperty("AuthID", data.split("\\|")[17]);
                soapObject.addProperty("additional_data", data.split("\\|")[18]);
                try {
                    soapObject.addProperty("platform_type", strPlatformType);
                } catch (Exception e) {
                    soapObject.addProperty("platform_type", "");
                }
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                soapObject.addProperty("RRN", data.split("\\|")[21]);
            } else if (methodName.equalsIgnoreCase("setIssuerScriptValue")) {
                // Five required fields, with rrn before issuer_script_value; the rest comes from
                // the instance fields.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("card_no", data.split("\\|")[2]);
                soapObject.addProperty("rrn", data.split("\\|")[3]);
                soapObject.addProperty("issuer_script_value", data.split("\\|")[4]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("getEMIdetails")) {
                // Three required fields; txn_amt is passed through as text with no formatting.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("txn_amt", data.split("\\|")[2]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("ValidateCard")) {
                // ValidateCard sends no terminal or merchant id, only the card, bank and tenure
                // fields at indexes 0 to 2.
                soapObject.addProperty("card_no", data.split("\\|")[0]);
                soapObject.addProperty("bank_code", data.split("\\|")[1]);
                soapObject.addProperty("tenure_code", data.split("\\|")[2]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("processEMI_Txn")) {
                // processEMI_Txn skips indexes 2 and 3 and requires every index from 4 to 32;
                // index 33 is the only optional one. A usable string therefore has at least
                // thirty-three fields. card_no sits at index 23, far from its position in the
                // other layouts.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                soapObject.addProperty("bank_code", data.split("\\|")[4]);
                soapObject.addProperty("tenure_code", data.split("\\|")[5]);
                soapObject.addProperty("amount", data.split("\\|")[6]);
                soapObject.addProperty("tip_amount", data.split("\\|")[7]);
                soapObject.addProperty("stan", data.split("\\|")[8]);
                soapObject.addProperty("ksn", data.split("\\|")[9]);
                soapObject.addProperty("enc_track", data.split("\\|")[10]);
                soapObject.addProperty("txn_Date", data.split("\\|")[11]);
                soapObject.addProperty("txn_Time", data.split("\\|")[12]);
                soapObject.addProperty("card_holder_name", data.split("\\|")[13]);
                soapObject.addProperty("pinblock", data.split("\\|")[14]);
                soapObject.addProperty("icc_data", data.split("\\|")[15]);
                soapObject.addProperty("application_name", data.split("\\|")[16]);
                soapObject.addProperty("aid", data.split("\\|")[17]);
                soapObject.addProperty("tvr", data.split("\\|")[18]);
                soapObject.addProperty("tsi", data.split("\\|")[19]);
                soapObject.addProperty("card_type", data.split("\\|")[20]);
                soapObject.addProperty("additional_data", data.split("\\|")[21]);
                soapObject.addProperty("subMerchant_Id", data.split("\\|")[22]);
                soapObject.addProperty("card_no", data.split("\\|")[23]);
                soapObject.addProperty("mobileNo", data.split("\\|")[24]);
                soapObject.addProperty("isCtx_flag", data.split("\\|")[25]);
                soapObject.addProperty("isCtx_processingCode", data.split("\\|")[26]);
                soapObject.addProperty("isCtx_interest", data.split("\\|")[27]);
                soapObject.addProperty("invoice_no", data.split("\\|")[28]);
                soapObject.addProperty("emailId", data.split("\\|")[29]);
                soapObject.addProperty("bank_name", data.split("\\|")[30]);
                soapObject.addProperty("RRN", data.split("\\|")[31]);
                soapObject.addProperty("authCode", data.split("\\|")[32]);
                try {
                    soapObject.addProperty("addn_private_data", data.split("\\|")[33]);
                } catch (Exception e) {
                    soapObject.addProperty("addn_private_data", "");
                }
            } else if (methodName.equalsIgnoreCase("FunTPRupayGetSetUser")) {
                // Two fields, no platform_type or app_ver. The routing below sends this operation
                // to URL_bharatQr.
                soapObject.addProperty("StrTID", data.split("\\|")[0]);
                soapObject.addProperty("StrGCMID", data.split("\\|")[1]);
            } else if (methodName.equalsIgnoreCase("FunMasterPassRefundTransaction")) {
                soapObject.addProperty("StrPriMVisaID", data.split("\\|")[0]);
                soapObject.addProperty("DTPriTransDate", data.split("\\|")[1]);
                soapObject.addProperty("DbPriTranAmount", data.split("\\|")[2]);
                soapObject.addProperty("TransactionCode", data.split("\\|")[3]);
                // This branch checks the length explicitly instead of catching. Four fields give
                // an empty approval code, and so does "A|B|C|D|", because split drops the trailing
                // empty field and leaves four items.
                if (data.split("\\|").length > 4) {
                    soapObject.addProperty("StrPriApprovalCode", data.split("\\|")[4]);
                } else {
                    soapObject.addProperty("StrPriApprovalCode", "");
                }
            } else if (methodName.equalsIgnoreCase("getChargeSlip_ByRRN")) {
                // Two required fields, routed to the main endpoint.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("strRRN", data.split("\\|")[1]);
            } else if (methodName.equalsIgnoreCase("getForgotPassword_OTP")) {
                // The platform and version here come from the caller's data, not the instance
                // fields. The property names are wire names, so their spelling must match the
                // service exactly.
                soapObject.addProperty("Merchant_id", data.split("\\|")[0]);
                soapObject.addProperty("strPlateform", data.split("\\|")[1]);
                soapObject.addProperty("strVer", data.split("\\|")[2]);
            } else if (methodName.equalsIgnoreCase("ValidateOTP")) {
                // Same source of platform and version as the OTP request above, with the OTP at
                // index 1.
                soapObject.addProperty("Merchant_id", data.split("\\|")[0]);
                soapObject.addProperty("OTP", data.split("\\|")[1]);
                soapObject.addProperty("strPlateform", data.split("\\|")[2]);
                soapObject.addProperty("strVer", data.split("\\|")[3]);
            } else if (methodName.equalsIgnoreCase("FunTPMVRGetSetUser")) {
                // The platform type travels as StrPlatformType from index 3, not as platform_type
                // from the instance field. The routing sends this operation to URL_bharatQr.
                soapObject.addProperty("StrTID", data.split("\\|")[0]);
                soapObject.addProperty("StrPriType", data.split("\\|")[1]);
                soapObject.addProperty("StrGCMID", data.split("\\|")[2]);
                soapObject.addProperty("StrPlatformType", data.split("\\|")[3]);
            } else if (methodName.equalsIgnoreCase("FunTPALLTransData")) {
                // The from and to dates are sent as the caller's text, unparsed. The routing sends
                // this operation to URL_bharatQr.
                soapObject.addProperty("StrTID", data.split("\\|")[0]);
                soapObject.addProperty("FromDate", data.split("\\|")[1]);
                soapObject.addProperty("ToDate", data.split("\\|")[2]);
            } else if (methodName.equalsIgnoreCase("SendOTP")) {
                // Five required fields, platform and version among them, all from the data.
                soapObject.addProperty("Merchant_id", data.split("\\|")[0]);
                soapObject.addProperty("Terminal_ID", data.split("\\|")[1]);
                soapObject.addProperty("StrTranType", data.split("\\|")[2]);
                soapObject.addProperty("strPlateform", data.split("\\|")[3]);
                soapObject.addProperty("strVer", data.split("\\|")[4]);
            } else if (methodName.equalsIgnoreCase("ForgotPassword")) {
                // Uses the instance platform and version. The OTP at index 2 and the new password
                // at index 3 are required.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("OTP", data.split("\\|")[2]);
                soapObject.addProperty("new_pass", data.split("\\|")[3]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
            } else if (methodName.equalsIgnoreCase("Merchantreferral")) {
                // Merchantreferral requires indexes 0 to 3. Indexes 4 and 5 are not read here, and
                // index 6 is optional; when it is missing, its catch prints a stack trace and
                // sends an empty value.
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                soapObject.addProperty("MIDreferralName", data.split("\\|")[2]);
                soapObject.addProperty("MIDreferralContactNo", data.split("\\|")[3]);
                soapObject.addProperty("platform_type", strPlatformType);
                try {
                    soapObject.addProperty("app_ver", strAppVer);
                } catch (Exception e) {
                    soapObject.addProperty("app_ver", "");
                }
                try {
                    soapObject.addProperty("MIDrefAdditinalData", data.split("\\|")[6]);
                } catch (Exception e) {
                    e.printStackTrace();
                    soapObject.addProperty("MIDrefAdditinalData", "");
                }
            } else if (methodName.equalsIgnoreCase("FunThirdPatybatchSummary")) {
                // Two fields, sent to URL_bharatQr by the routing below.
                soapObject.addProperty("StrTID", data.split("\\|")[0]);
                soapObject.addProperty("StrPlatformType ", data.split("\\|")[1]);
            } else if (methodName.equalsIgnoreCase("FunThirdPartyGetTran")) {
                // Four required fields, sent to URL_bharatQr by the routing below.
                soapObject.addProperty("StrTID", data.split("\\|")[0]);
                soapObject.addProperty("StrPriType", data.split("\\|")[1]);
                soapObject.addProperty("StrTranDate", data.split("\\|")[2]);
                soapObject.addProperty("StrAmount", data.split("\\|")[3]);
            }
            // The request carries passwords, PIN blocks and card data, so only the operation is logged.
            Log.e("last Request", methodName);
            // 110 is ksoap2's SOAP 1.1 version constant, so the envelope and action headers follow
            // SOAP 1.1.
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
            // Makes ksoap2 write the body in the form .NET web services expect, with child
            // elements in the method's namespace; without it the service may not bind the
            // properties.
            soapSerializationEnvelope.dotNet = true;
            // ksoap2 writes properties in the order they were added, so the order of the
            // addProperty calls above is the order of elements in the request.
            soapSerializationEnvelope.setOutputSoapObject(soapObject);

            HttpTransportSE androidHttpTransport;
            // Routing: four operation names go to URL_bharatQr, FunTPRupayGetSetUser also goes
            // there, the refund operation goes to URL_bharatQr_refundTransaction, and everything
            // else goes to URL. The comparison is case-insensitive, like the branches above.
            if (methodName.equalsIgnoreCase("FunTPMVRGetSetUser") || methodName.equalsIgnoreCase("FunTPALLTransData") || methodName.equalsIgnoreCase("FunThirdPatybatchSummary") || methodName.equalsIgnoreCase("FunThirdPartyGetTran")) {
                // Every route calls this helper before creating the transport, always with the
                // main URL and the operation name, whichever endpoint is then chosen.
                SSLConection.allowAGSPartnerSSL(loyaltyApplication, methodName, URL);
                androidHttpTransport = new HttpTransportSE(URL_bharatQr, timeout);
            } else if (methodName.equalsIgnoreCase("FunTPRupayGetSetUser")) {
                SSLConection.allowAGSPartnerSSL(loyaltyApplication, methodName, URL);
                androidHttpTransport = new HttpTransportSE(URL_bharatQr, timeout);
            } else if (methodName.equalsIgnoreCase("FunMasterPassRefundTransaction")) {
                SSLConection.allowAGSPartnerSSL(loyaltyApplication, methodName, URL);
                androidHttpTransport = new HttpTransportSE(URL_bharatQr_refundTransaction, timeout);
            } else {
                SSLConection.allowAGSPartnerSSL(loyaltyApplication, methodName, URL);
                androidHttpTransport = new HttpTransportSE(URL, timeout);
            }
            try {
                // The SOAP action is the namespace plus the operation name as the caller spelled
                // it.
                androidHttpTransport.call("http://tempuri.org/" + methodName, soapSerializationEnvelope);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getResponse returns the first body element of the reply; a fault reply makes it
            // throw, which lands in the outer catch.
            responseObject = soapSerializationEnvelope.getResponse();
            if (responseObject != null) {
                // The response object is turned into text with toString, so a structured reply
                // comes back in ksoap2's string form rather than as XML.
                result = responseObject.toString();
            } else {
                result = null;
            }
            // Logs the full reply text on every successful read.
            Log.e("RES", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback string covers a build failure, a failed call, a null response and a read
        // error alike. A caller cannot tell these apart, nor tell them from a server reply with
        // the same text.
        return result == null ? "No Response From Server" : result;
    }


    // data holds the request fields separated by '|'; methodName selects the SOAP operation.
    public String getDataFromUrl(String data, String methodName) {
        // Same flow as the overload above, but with no SSL helper call and no application object.
        // Most app_ver values come from the data string, purchases gain a cashback variant and
        // extra empty properties, and a session-key operation is added. result has no initializer,
        // so every path must assign it before the return.
        String result;
        Object responseObject;
        try {
            SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
            if (methodName.equalsIgnoreCase("search")) {
                soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                soapObject.addProperty("device_id", data.split("\\|")[1]);
                soapObject.addProperty("imei", data.split("\\|")[2]);
                soapObject.addProperty("sim_id", data.split("\\|")[3]);
                soapObject.addProperty("platform_type", strPlatformType);
                // app_ver is the fixed version prefix plus field 5, and index 4 is not read. For
                // example, "T|D|I|S|x|2.3" sends the prefix followed by 2.3. A five-field string
                // throws here and the call aborts.
                soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[5]);
            } else {
                if (methodName.equalsIgnoreCase("register")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("device_id", data.split("\\|")[2]);
                    soapObject.addProperty("imei", data.split("\\|")[3]);
                    soapObject.addProperty("sim_id", data.split("\\|")[4]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // register reads app_ver from index 6 and skips index 5, so it needs seven
                    // fields, two more than the first overload's register.
                    soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[6]);
                } else if (methodName.equalsIgnoreCase("changePassword")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("username", data.split("\\|")[2]);
                    soapObject.addProperty("old_pass", data.split("\\|")[3]);
                    soapObject.addProperty("new_pass", data.split("\\|")[4]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // Same as register: index 5 is skipped and index 6 is required, so the
                    // passwords only go out if the string has seven fields.
                    soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[6]);
                } else if (methodName.equalsIgnoreCase("login")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("username", data.split("\\|")[2]);
                    soapObject.addProperty("password", data.split("\\|")[3]);
                    soapObject.addProperty("device_id", data.split("\\|")[4]);
                    soapObject.addProperty("imei", data.split("\\|")[5]);
                    soapObject.addProperty("sim_id", data.split("\\|")[6]);
                    soapObject.addProperty("application_version_no", data.split("\\|")[7]);
                    try {
                        soapObject.addProperty("ipaddr", data.split("\\|")[8]);
                    } catch (Exception e) {
                        soapObject.addProperty("ipaddr", " ");
                    }
                    soapObject.addProperty("platform_type", strPlatformType);
                    // login takes app_ver from index 10, which is required, and skips index 9.
                    // This overload sends no Integration_Type, so an eleven-field string is
                    // enough.
                    soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[10]);
                } else if (methodName.equalsIgnoreCase("CheckAppVersion")) {
                    soapObject.addProperty("Version", data.split("\\|")[0]);
                } else if (methodName.equalsIgnoreCase("doPurchase") || methodName.equalsIgnoreCase("doPreAuth") || methodName.equalsIgnoreCase("doCashPOS") || methodName.equalsIgnoreCase("doPurchaseWithCashback")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("card_no", data.split("\\|")[2]);
                    soapObject.addProperty("amount", data.split("\\|")[3]);
                    if (methodName.equalsIgnoreCase("doPurchaseWithCashback")) {
                        // Only the cashback variant reads index 4. That field passes through
                        // BasicFunctions.FormatAmntForS1 and then HexString.stringToHex before
                        // being sent as tip_amount; the other three names send the fixed constant
                        // below.
                        soapObject.addProperty("tip_amount", HexString.stringToHex(BasicFunctions.FormatAmntForS1(data.split("\\|")[4])));
                    } else {
                        soapObject.addProperty("tip_amount", "303030303030303030303030");
                    }
                    soapObject.addProperty("stan", data.split("\\|")[5]);
                    soapObject.addProperty("date", data.split("\\|")[6]);
                    soapObject.addProperty("time", data.split("\\|")[7]);
                    soapObject.addProperty("ksn", data.split("\\|")[8]);
                    soapObject.addProperty("enc_track", data.split("\\|")[9]);
                    try {
                        soapObject.addProperty("card_holder_name", data.split("\\|")[10]);
                    } catch (Exception e) {
                        soapObject.addProperty("card_holder_name", "");
                    }
                    try {
                        soapObject.addProperty("pinblock", data.split("\\|")[11]);
                    } catch (Exception e) {
                        soapObject.addProperty("pinblock", "");
                    }
                    try {
                        soapObject.addProperty("icc_data", data.split("\\|")[12]);
                    } catch (Exception e) {
                        soapObject.addProperty("icc_data", "");
                    }
                    try {
                        soapObject.addProperty("application_name", data.split("\\|")[13]);
                    } catch (Exception e) {
                        soapObject.addProperty("application_name", "");
                    }
                    try {
                        soapObject.addProperty("aid", data.split("\\|")[14]);
                    } catch (Exception e) {
                        soapObject.addProperty("aid", "");
                    }
                    try {
                        soapObject.addProperty("tvr", data.split("\\|")[15]);
                    } catch (Exception e) {
                        soapObject.addProperty("tvr", "");
                    }
                    try {
                        soapObject.addProperty("tsi", data.split("\\|")[16]);
                    } catch (Exception e) {
                        soapObject.addProperty("tsi", "");
                    }
                    try {
                        soapObject.addProperty("card_type", data.split("\\|")[17]);
                    } catch (Exception e) {
                        soapObject.addProperty("card_type", "");
                    }
                    // Same rule as in the first overload: the tested literal at index 17 blanks
                    // additional_data, and a missing index 17 or 18 also sends it empty.
                    try {
                        if (data.split("\\|")[17].equalsIgnoreCase("AMEX")) {
                            soapObject.addProperty("additional_data", "");
                        } else {
                            soapObject.addProperty("additional_data", data.split("\\|")[18]);
                        }

                    } catch (Exception e) {
                        soapObject.addProperty("additional_data", "");
                    }
                    try {
                        soapObject.addProperty("platform_type", strPlatformType);
                    } catch (Exception e) {
                        soapObject.addProperty("platform_type", "");
                    }
                    try {
                        soapObject.addProperty("app_ver", strAppVer);
                    } catch (Exception e) {
                        soapObject.addProperty("app_ver", "");
                    }
                    try {
                        // These four properties are always sent empty, since both the try and the
                        // catch add an empty string. They exist so the request carries the
                        // elements, not to pass data.
                        soapObject.addProperty("addn_private_data", "");
                    } catch (Exception e) {
                        soapObject.addProperty("addn_private_data", "");
                    }
                    try {
                        // StrISContactLess is read from index 22 and StrPINKSN from index 23,
                        // while indexes 19 to 21 are not read in this overload. A purchase string
                        // can stop anywhere after index 9, and these two then go out empty.
                        soapObject.addProperty("StrISContactLess", data.split("\\|")[22]);
                    } catch (Exception e) {
                        soapObject.addProperty("StrISContactLess", "");
                    }
                    try {
                        soapObject.addProperty("tip_amount_Hotel", "");
                    } catch (Exception e) {
                        soapObject.addProperty("tip_amount_Hotel", "");
                    }
                    try {
                        soapObject.addProperty("OperationalParameters", "");
                    } catch (Exception e) {
                        soapObject.addProperty("OperationalParameters", "");
                    }
                    try {
                        soapObject.addProperty("ISAdditionalDataPrint", "");
                    } catch (Exception e) {
                        soapObject.addProperty("ISAdditionalDataPrint", "");
                    }
                    try {
                        soapObject.addProperty("StrPINKSN", data.split("\\|")[23]);
                    } catch (Exception e) {
                        soapObject.addProperty("StrPINKSN", "");
                    }
                } else if (methodName.equalsIgnoreCase("Capture_EMI_Txn")) {
                    soapObject.addProperty("merchant_id", data.split("\\|")[0]);
                    soapObject.addProperty("subMerchant_Id", data.split("\\|")[1]);
                    soapObject.addProperty("card_no", data.split("\\|")[2]);
                    soapObject.addProperty("bank_code", data.split("\\|")[3]);
                    soapObject.addProperty("tenure_code", data.split("\\|")[4]);
                    soapObject.addProperty("txn_Date", data.split("\\|")[5]);
                    soapObject.addProperty("txn_Time", data.split("\\|")[6]);
                    soapObject.addProperty("mobileNo", data.split("\\|")[7]);
                    soapObject.addProperty("isCtx_flag", data.split("\\|")[8]);
                    soapObject.addProperty("isCtx_processingCode", data.split("\\|")[9]);
                    try {
                        soapObject.addProperty("isCtx_interest", data.split("\\|")[10]);
                    } catch (Exception e) {
                        soapObject.addProperty("isCtx_interest", "");
                    }
                    try {
                        soapObject.addProperty("invoice_no", data.split("\\|")[11]);
                    } catch (Exception e) {
                        soapObject.addProperty("invoice_no", "");
                    }
                    try {
                        soapObject.addProperty("emailId", data.split("\\|")[12]);
                    } catch (Exception e) {
                        soapObject.addProperty("emailId", "");
                    }
                    try {
                        soapObject.addProperty("card_holder_name", data.split("\\|")[13]);
                    } catch (Exception e) {
                        soapObject.addProperty("card_holder_name", "");
                    }
                    try {
                        soapObject.addProperty("bank_name", data.split("\\|")[14]);
                    } catch (Exception e) {
                        soapObject.addProperty("bank_name", "");
                    }
                    try {
                        soapObject.addProperty("RRN", data.split("\\|")[15]);
                    } catch (Exception e) {
                        soapObject.addProperty("RRN", "");
                    }
                    try {
                        soapObject.addProperty("authCode", data.split("\\|")[16]);
                    } catch (Exception e) {
                        soapObject.addProperty("authCode", "");
                    }
                    try {
                        soapObject.addProperty("amt", data.split("\\|")[17]);
                    } catch (Exception e) {
                        soapObject.addProperty("amt", "");
                    }
                    try {
                        soapObject.addProperty("platform_type", strPlatformType);
                    } catch (Exception e) {
                        soapObject.addProperty("platform_type", "");
                    }
                    try {
                        // app_ver here is the prefix plus index 19, with index 18 unread. It sits
                        // inside a try, so when index 19 is missing app_ver is sent empty, not as
                        // the bare prefix.
                        soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[19]);
                    } catch (Exception e) {
                        soapObject.addProperty("app_ver", "");
                    }
                } else if (methodName.equalsIgnoreCase("doRefund")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("card_no", data.split("\\|")[2]);
                    soapObject.addProperty("amount", data.split("\\|")[3]);
                    soapObject.addProperty("stan", data.split("\\|")[4]);
                    soapObject.addProperty("date", data.split("\\|")[5]);
                    soapObject.addProperty("time", data.split("\\|")[6]);
                    soapObject.addProperty("ksn", data.split("\\|")[7]);
                    soapObject.addProperty("enc_track", data.split("\\|")[8]);
                    soapObject.addProperty("card_holder_name", data.split("\\|")[9]);
                    try {
                        soapObject.addProperty("pinblock", data.split("\\|")[10]);
                    } catch (Exception e) {
                        soapObject.addProperty("pinblock", "");
                    }
                    try {
                        soapObject.addProperty("icc_data", data.split("\\|")[11]);
                    } catch (Exception e) {
                        soapObject.addProperty("icc_data", "");
                    }
                    try {
                        soapObject.addProperty("application_name", data.split("\\|")[12]);
                    } catch (Exception e) {
                        soapObject.addProperty("application_name", "");
                    }
                    try {
                        soapObject.addProperty("aid", data.split("\\|")[13]);
                    } catch (Exception e) {
                        soapObject.addProperty("aid", "");
                    }
                    try {
                        soapObject.addProperty("tvr", data.split("\\|")[14]);
                    } catch (Exception e) {
                        soapObject.addProperty("tvr", "");
                    }
                    try {
                        soapObject.addProperty("tsi", data.split("\\|")[15]);
                    } catch (Exception e) {
                        soapObject.addProperty("tsi", "");
                    }
                    try {
                        soapObject.addProperty("additional_data", data.split("\\|")[16]);
                    } catch (Exception e) {
                        soapObject.addProperty("additional_data", "");
                    }
                    try {
                        soapObject.addProperty("platform_type", strPlatformType);
                    } catch (Exception e) {
                        soapObject.addProperty("platform_type", "");
                    }
                    try {
                        // Same pattern as the capture branch: index 17 is skipped, and app_ver is
                        // the prefix plus index 18, or empty when that field is missing.
                        soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[18]);
                    } catch (Exception e) {
                        soapObject.addProperty("app_ver", "");
                    }
                } else if (methodName.equalsIgnoreCase("getSaleTxn")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("card_no", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // app_ver is field 3 as given, without the prefix, and index 2 is not read.
                    // Because no try surrounds it, a three-field string aborts the call.
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);
                } else if (methodName.equalsIgnoreCase("doVoid")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("card_no", data.split("\\|")[2]);
                    soapObject.addProperty("originalAmount", data.split("\\|")[3]);
                    soapObject.addProperty("originalDate", data.split("\\|")[4]);
                    soapObject.addProperty("originalTime", data.split("\\|")[5]);
                    soapObject.addProperty("rrn", data.split("\\|")[6]);
                    soapObject.addProperty("ksn", data.split("\\|")[7]);
                    try {
                        soapObject.addProperty("enc_track", data.split("\\|")[8]);
                    } catch (Exception e) {
                        soapObject.addProperty("enc_track", "");
                    }
                    try {
                        soapObject.addProperty("card_holder_name", data.split("\\|")[9]);
                    } catch (Exception e) {
                        soapObject.addProperty("card_holder_name", "");
                    }
                    soapObject.addProperty("platform_type", strPlatformType);
                    // Unlike the first overload, app_ver at index 11 is required here, and index
                    // 10 is skipped. A void string needs at least twelve fields even though
                    // indexes 8 and 9 are optional.
                    soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[11]);
                    try {
                        soapObject.addProperty("auth_script", data.split("\\|")[12]);
                    } catch (Exception e) {
                        soapObject.addProperty("auth_script", "");
                    }
                    try {
                        soapObject.addProperty("addn_private_data", data.split("\\|")[13]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        soapObject.addProperty("addn_private_data", "");
                    }
                    try {
                        soapObject.addProperty("StrNPCI_RRN", data.split("\\|")[14]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        soapObject.addProperty("StrNPCI_RRN", "");
                    }
                } else if (methodName.equalsIgnoreCase("doReversal")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("card_no", data.split("\\|")[2]);
                    soapObject.addProperty("rrn", data.split("\\|")[3]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // app_ver is the prefix plus index 5, and index 4 is skipped; indexes 6 to 8
                    // follow as in the first overload.
                    soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[5]);
                    soapObject.addProperty("enc_Track", data.split("\\|")[6]);
                    String reversal_tags = data.split("\\|")[7];
                    // Every occurrence of the text "null" is removed from the tags before sending,
                    // for example "ABnullCD" becomes "ABCD". This covers a value built by joining
                    // a null into the string.
                    if (reversal_tags.contains("null")) {
                        reversal_tags = reversal_tags.replace("null", "");
                    }
                    soapObject.addProperty("reversal_tags", reversal_tags);
                    soapObject.addProperty("response_code", data.split("\\|")[8]);
                } else if (methodName.equalsIgnoreCase("doSettlement")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // This branch and the batch summary below need three fields: index 1 is not
                    // read, and index 2 supplies the version behind the prefix.
                    soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[2]);
                } else if (methodName.equalsIgnoreCase("batchSummary")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", "Ongo Mpos Ver " + data.split("\\|")[2]);
                } else if (methodName.equalsIgnoreCase("mPOSgetDetailReport")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // From here to the session-key branch, app_ver is the raw field with no
                    // prefix, and the field just before it is not read, since platform_type comes
                    // from the instance.
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);
                } else if (methodName.equalsIgnoreCase("getOrderDetails")) {
                    soapObject.addProperty("order_id", data.split("\\|")[0]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[2]);
                } else if (methodName.equalsIgnoreCase("getLastTxnDetails")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[2]);
                } else if (methodName.equalsIgnoreCase("getTipTxnDetails")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("invoice_no", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);
                } else if (methodName.equalsIgnoreCase("getPreAuthDetails")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("invoice_no", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);
                } else if (methodName.equalsIgnoreCase("doReversal_ByRRN")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);
                    // stanId at index 4 is required and added after app_ver, matching the element
                    // order of the first overload.
                    soapObject.addProperty("stanId", data.split("\\|")[4]);
                } else if (methodName.equalsIgnoreCase("doVoid_By_InvoiceNo")) {
                    soapObject.addProperty("MID", data.split("\\|")[0]);
                    soapObject.addProperty("TID", data.split("\\|")[1]);
                    soapObject.addProperty("invoiceNo", data.split("\\|")[2]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // As in the first overload, MID is field 0 and TID is field 1; app_ver is
                    // field 4, with index 3 unread.
                    soapObject.addProperty("app_ver", data.split("\\|")[4]);
                } else if (methodName.equalsIgnoreCase("getSaleTxn")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("card_no", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);
                } else if (methodName.equalsIgnoreCase("doTipAdjust")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("amount", data.split("\\|")[2]);
                    soapObject.addProperty("tip_amount", data.split("\\|")[3]);
                    soapObject.addProperty("stan", data.split("\\|")[4]);
                    soapObject.addProperty("date", data.split("\\|")[5]);
                    soapObject.addProperty("time", data.split("\\|")[6]);
                    soapObject.addProperty("enc_track", data.split("\\|")[7]);
                    soapObject.addProperty("card_holder_name", data.split("\\|")[8]);
                    soapObject.addProperty("origRRN", data.split("\\|")[9]);
                    soapObject.addProperty("icc_data", data.split("\\|")[10]);
                    soapObject.addProperty("application_name", data.split("\\|")[11]);
                    soapObject.addProperty("origAuth_Code", data.split("\\|")[12]);
                    soapObject.addProperty("aid", data.split("\\|")[13]);
                    soapObject.addProperty("tvr", data.split("\\|")[14]);
                    soapObject.addProperty("tsi", data.split("\\|")[15]);
                    soapObject.addProperty("card_type", data.split("\\|")[16]);
                    soapObject.addProperty("additional_data", data.split("\\|")[17]);
                    soapObject.addProperty("sPOSEntryMode", data.split("\\|")[18]);
                    soapObject.addProperty("card_no", data.split("\\|")[19]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    try {
                        // Same required fields 0 to 19 as the first overload. Here index 21
                        // supplies app_ver, optional and without the prefix, while index 20 is not
                        // read.
                        soapObject.addProperty("app_ver", data.split("\\|")[21]);
                    } catch (Exception e) {
                        soapObject.addProperty("app_ver", "");
                    }
                    try {
                        soapObject.addProperty("StrNPCI_RRN", data.split("\\|")[22]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        soapObject.addProperty("StrNPCI_RRN", "");
                    }
                } else if (methodName.equalsIgnoreCase("doAuthCompletion")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("card_no", data.split("\\|")[2]);
                    soapObject.addProperty("amount", data.split("\\|")[3]);
                    soapObject.addProperty("tip_amount", data.split("\\|")[4]);
                    soapObject.addProperty("stan", data.split("\\|")[5]);
                    soapObject.addProperty("date", data.split("\\|")[6]);
                    soapObject.addProperty("time", data.split("\\|")[7]);
                    soapObject.addProperty("enc_track", data.split("\\|")[8]);
                    soapObject.addProperty("card_holder_name", data.split("\\|")[9]);
                    soapObject.addProperty("pinblock", data.split("\\|")[10]);
                    soapObject.addProperty("icc_data", data.split("\\|")[11]);
                    soapObject.addProperty("application_name", data.split("\\|")[12]);
                    soapObject.addProperty("aid", data.split("\\|")[13]);
                    soapObject.addProperty("tvr", data.split("\\|")[14]);
                    soapObject.addProperty("tsi", data.split("\\|")[15]);
                    soapObject.addProperty("card_type", data.split("\\|")[16]);
                    soapObject.addProperty("AuthID", data.split("\\|")[17]);
                    soapObject.addProperty("additional_data", data.split("\\|")[18]);
                    try {
                        soapObject.addProperty("platform_type", strPlatformType);
                    } catch (Exception e) {
                        soapObject.addProperty("platform_type", "");
                    }
                    try {
                        // app_ver is index 20 and optional, but RRN at index 21 below is required.
                        // A missing index 21 therefore still aborts the whole call, so the try
                        // around index 20 only matters when index 20 is the empty text.
                        soapObject.addProperty("app_ver", data.split("\\|")[20]);
                    } catch (Exception e) {
                        soapObject.addProperty("app_ver", "");
                    }
                    soapObject.addProperty("RRN", data.split("\\|")[21]);
                } else if (methodName.equalsIgnoreCase("setIssuerScriptValue")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("card_no", data.split("\\|")[2]);
                    soapObject.addProperty("rrn", data.split("\\|")[3]);
                    soapObject.addProperty("issuer_script_value", data.split("\\|")[4]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // Index 5 is skipped and field 6 is sent as app_ver, so this branch needs
                    // seven fields.
                    soapObject.addProperty("app_ver", data.split("\\|")[6]);
                } else if (methodName.equalsIgnoreCase("getEMIdetails")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("txn_amt", data.split("\\|")[2]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // This branch and the card validation below skip index 3 and read app_ver from
                    // index 4.
                    soapObject.addProperty("app_ver", data.split("\\|")[4]);
                } else if (methodName.equalsIgnoreCase("ValidateCard")) {
                    soapObject.addProperty("card_no", data.split("\\|")[0]);
                    soapObject.addProperty("bank_code", data.split("\\|")[1]);
                    soapObject.addProperty("tenure_code", data.split("\\|")[2]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[4]);
                } else if (methodName.equalsIgnoreCase("processEMI_Txn")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // Here index 3 is app_ver instead of being skipped, and index 2 is still not
                    // read. The rest of the layout matches the first overload from index 4 to 33.
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);
                    soapObject.addProperty("bank_code", data.split("\\|")[4]);
                    soapObject.addProperty("tenure_code", data.split("\\|")[5]);
                    soapObject.addProperty("amount", data.split("\\|")[6]);
                    soapObject.addProperty("tip_amount", data.split("\\|")[7]);
                    soapObject.addProperty("stan", data.split("\\|")[8]);
                    soapObject.addProperty("ksn", data.split("\\|")[9]);
                    soapObject.addProperty("enc_track", data.split("\\|")[10]);
                    soapObject.addProperty("txn_Date", data.split("\\|")[11]);
                    soapObject.addProperty("txn_Time", data.split("\\|")[12]);
                    soapObject.addProperty("card_holder_name", data.split("\\|")[13]);
                    soapObject.addProperty("pinblock", data.split("\\|")[14]);
                    soapObject.addProperty("icc_data", data.split("\\|")[15]);
                    soapObject.addProperty("application_name", data.split("\\|")[16]);
                    soapObject.addProperty("aid", data.split("\\|")[17]);
                    soapObject.addProperty("tvr", data.split("\\|")[18]);
                    soapObject.addProperty("tsi", data.split("\\|")[19]);
                    soapObject.addProperty("card_type", data.split("\\|")[20]);
                    soapObject.addProperty("additional_data", data.split("\\|")[21]);
                    soapObject.addProperty("subMerchant_Id", data.split("\\|")[22]);
                    soapObject.addProperty("card_no", data.split("\\|")[23]);
                    soapObject.addProperty("mobileNo", data.split("\\|")[24]);
                    soapObject.addProperty("isCtx_flag", data.split("\\|")[25]);
                    soapObject.addProperty("isCtx_processingCode", data.split("\\|")[26]);
                    soapObject.addProperty("isCtx_interest", data.split("\\|")[27]);
                    soapObject.addProperty("invoice_no", data.split("\\|")[28]);
                    soapObject.addProperty("emailId", data.split("\\|")[29]);
                    soapObject.addProperty("bank_name", data.split("\\|")[30]);
                    soapObject.addProperty("RRN", data.split("\\|")[31]);
                    soapObject.addProperty("authCode", data.split("\\|")[32]);
                    try {
                        soapObject.addProperty("addn_private_data", data.split("\\|")[33]);
                    } catch (Exception e) {
                        soapObject.addProperty("addn_private_data", "");
                    }
                } else if (methodName.equalsIgnoreCase("FunTPRupayGetSetUser")) {
                    soapObject.addProperty("StrTID", data.split("\\|")[0]);
                    soapObject.addProperty("StrGCMID", data.split("\\|")[1]);
                } else if (methodName.equalsIgnoreCase("FunMasterPassRefundTransaction")) {
                    soapObject.addProperty("StrPriMVisaID", data.split("\\|")[0]);
                    soapObject.addProperty("DTPriTransDate", data.split("\\|")[1]);
                    soapObject.addProperty("DbPriTranAmount", data.split("\\|")[2]);
                    soapObject.addProperty("TransactionCode", data.split("\\|")[3]);
                    // Same length check as in the first overload; a four-field string sends an
                    // empty approval code.
                    if (data.split("\\|").length > 4) {
                        soapObject.addProperty("StrPriApprovalCode", data.split("\\|")[4]);
                    } else {
                        soapObject.addProperty("StrPriApprovalCode", "");
                    }
                } else if (methodName.equalsIgnoreCase("getChargeSlip_ByRRN")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("strRRN", data.split("\\|")[1]);
                } else if (methodName.equalsIgnoreCase("getForgotPassword_OTP")) {
                    soapObject.addProperty("Merchant_id", data.split("\\|")[0]);
                    soapObject.addProperty("strPlateform", data.split("\\|")[1]);
                    soapObject.addProperty("strVer", data.split("\\|")[2]);
                } else if (methodName.equalsIgnoreCase("ValidateOTP")) {
                    soapObject.addProperty("Merchant_id", data.split("\\|")[0]);
                    soapObject.addProperty("OTP", data.split("\\|")[1]);
                    soapObject.addProperty("strPlateform", data.split("\\|")[2]);
                    soapObject.addProperty("strVer", data.split("\\|")[3]);
                } else if (methodName.equalsIgnoreCase("FunTPMVRGetSetUser")) {
                    soapObject.addProperty("StrTID", data.split("\\|")[0]);
                    soapObject.addProperty("StrPriType", data.split("\\|")[1]);
                    soapObject.addProperty("StrGCMID", data.split("\\|")[2]);
                    soapObject.addProperty("StrPlatformType", data.split("\\|")[3]);
                } else if (methodName.equalsIgnoreCase("FunTPALLTransData")) {
                    soapObject.addProperty("StrTID", data.split("\\|")[0]);
                    soapObject.addProperty("FromDate", data.split("\\|")[1]);
                    soapObject.addProperty("ToDate", data.split("\\|")[2]);
                } else if (methodName.equalsIgnoreCase("SendOTP")) {
                    soapObject.addProperty("Merchant_id", data.split("\\|")[0]);
                    soapObject.addProperty("Terminal_ID", data.split("\\|")[1]);
                    soapObject.addProperty("StrTranType", data.split("\\|")[2]);
                    soapObject.addProperty("strPlateform", data.split("\\|")[3]);
                    soapObject.addProperty("strVer", data.split("\\|")[4]);
                } else if (methodName.equalsIgnoreCase("ForgotPassword")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("OTP", data.split("\\|")[2]);
                    soapObject.addProperty("new_pass", data.split("\\|")[3]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // Index 4 is not read and index 5 is sent as app_ver without the prefix.
                    soapObject.addProperty("app_ver", data.split("\\|")[5]);
                } else if (methodName.equalsIgnoreCase("Merchantreferral")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("MIDreferralName", data.split("\\|")[2]);
                    soapObject.addProperty("MIDreferralContactNo", data.split("\\|")[3]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    // app_ver is field 5 here, so a referral string needs six fields, and field 6
                    // stays optional.
                    soapObject.addProperty("app_ver", data.split("\\|")[5]);
                    try {
                        soapObject.addProperty("MIDrefAdditinalData", data.split("\\|")[6]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        soapObject.addProperty("MIDrefAdditinalData", "");
                    }
                } else if(methodName.equalsIgnoreCase("GETSESSIONKEY_INTEGRATION")) {
                    soapObject.addProperty("terminal_id", data.split("\\|")[0]);
                    soapObject.addProperty("merchant_id", data.split("\\|")[1]);
                    soapObject.addProperty("platform_type", strPlatformType);
                    soapObject.addProperty("app_ver", data.split("\\|")[3]);

                }
            }
            // The request carries passwords, PIN blocks and card data, so only the operation is logged.
            Log.e("last Request", methodName);
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            HttpTransportSE androidHttpTransport;
            // Routing matches the first overload except that FunThirdPatybatchSummary and
            // FunThirdPartyGetTran are not listed. Those names also have no branch here, so they
            // go to the main URL with an empty body.
            if (methodName.equalsIgnoreCase("FunTPMVRGetSetUser") || methodName.equalsIgnoreCase("FunTPALLTransData")) {

                androidHttpTransport = new HttpTransportSE(URL_bharatQr, timeout);

            } else if (methodName.equalsIgnoreCase("FunTPRupayGetSetUser")) {
                androidHttpTransport = new HttpTransportSE(URL_bharatQr, timeout);
            } else if (methodName.equalsIgnoreCase("FunMasterPassRefundTransaction")) {
                androidHttpTransport = new HttpTransportSE(URL_bharatQr_refundTransaction, timeout);
            } else {
                androidHttpTransport = new HttpTransportSE(URL, timeout);
            }


            try {
                // As above, a failure here is printed only, and reading the envelope afterwards
                // decides the outcome.
                androidHttpTransport.call("http://tempuri.org/" + methodName, soapSerializationEnvelope);
            } catch (Exception e) {
                e.printStackTrace();
            }

            responseObject = soapSerializationEnvelope.getResponse();
            if (responseObject != null) {
                result = responseObject.toString();
            } else {
                result = null;
            }
            Log.e("RES", result);
        } catch (Exception e) {
            e.printStackTrace();
            // Needed because result has no initializer in this overload; Java requires it to be
            // assigned on this path before the return reads it.
            result = null;
        }
        // The same fallback text as the first overload, so callers of either overload test for one
        // value.
        return result == null ? "No Response From Server" : result;
    }

    /**
     * Only UploadFile fills the request; any other name sends an empty body to the main URL. Each
     * parameter maps to one property, the file data first. There is no SSL helper call, and a null
     * tranType makes contains throw, which ends in the fallback text.
     */
    public String getDataFromUrl(String fileData, String rrn, String emailId, String mobileNo, String tranType, String amount, String merchantName, String cardNo, String authCode, String cardHolderName, String mid, String methodName) {
        String result;
        try {
            SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
            if (methodName.equalsIgnoreCase("UploadFile")) {
                soapObject.addProperty("f", fileData);
                // The file name is the rrn plus ".png". For example, rrn "123456789012" gives
                // "123456789012.png", and a null rrn gives "null.png" through string
                // concatenation.
                soapObject.addProperty("fileName", rrn + ".png");
                soapObject.addProperty("email_id", emailId);
                soapObject.addProperty("mobile_no", mobileNo);
                // contains is case-sensitive and VOID is tested first. "VOID CASH" becomes "Void",
                // "CASH" becomes "Cash Only", and "cash" or "SALE" are sent unchanged.
                if (tranType.contains("VOID")) {
                    soapObject.addProperty("tran_type", "Void");
                } else if (tranType.contains("CASH")) {
                    soapObject.addProperty("tran_type", "Cash Only");
                } else {
                    soapObject.addProperty("tran_type", tranType);
                }
                soapObject.addProperty("amt", amount);
                soapObject.addProperty("mer_name", merchantName);
                soapObject.addProperty("cardno", cardNo);
                soapObject.addProperty("rrn", rrn);
                soapObject.addProperty("auth_code", authCode);
                soapObject.addProperty("cardholdername", cardHolderName);
                soapObject.addProperty("mid", mid);
            }
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            // Always the main endpoint, with the shared timeout, whatever methodName is.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeout);
            try {
                androidHttpTransport.call("http://tempuri.org/" + methodName, soapSerializationEnvelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object responseObject = soapSerializationEnvelope.getResponse();
            if (responseObject != null) {
                result = responseObject.toString();
            } else {
                result = null;
            }
            // Logs the reply text as the main overloads do.
            Log.e("RES", result);
        } catch (Exception e) {
            e.printStackTrace();
            // Both the success path and this catch assign result, which the return needs because
            // result has no initializer.
            result = null;
        }
        return result == null ? "No Response From Server" : result;
    }

    /**
     * Same as the upload overload but without the file data, for sendReceiptMail only; any other
     * name sends an empty body. The file name is still derived from the rrn, so the service
     * receives the same name the upload used for that rrn.
     */
    public String getDataFromUrl(String rrn, String emailId, String mobileNo, String tranType, String amount, String merchantName, String cardNo, String authCode, String cardHolderName, String mid, String methodName) {
        String result;
        try {
            SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
            if (methodName.equalsIgnoreCase("sendReceiptMail")) {
                soapObject.addProperty("fileName", rrn + ".png");
                soapObject.addProperty("email_id", emailId);
                soapObject.addProperty("mobile_no", mobileNo);
                // Same mapping as the upload overload: VOID wins over CASH, the check is
                // case-sensitive, and anything else passes through unchanged.
                if (tranType.contains("VOID")) {
                    soapObject.addProperty("tran_type", "Void");
                } else if (tranType.contains("CASH")) {
                    soapObject.addProperty("tran_type", "Cash Only");
                } else {
                    soapObject.addProperty("tran_type", tranType);
                }
                soapObject.addProperty("amt", amount);
                soapObject.addProperty("mer_name", merchantName);
                soapObject.addProperty("cardno", cardNo);
                soapObject.addProperty("rrn", rrn);
                soapObject.addProperty("auth_code", authCode);
                soapObject.addProperty("cardholdername", cardHolderName);
                soapObject.addProperty("mid", mid);
            }
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(110);
            soapSerializationEnvelope.dotNet = true;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            // Always the main endpoint, with no SSL helper call before it.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL, timeout);
            try {
                androidHttpTransport.call("http://tempuri.org/" + methodName, soapSerializationEnvelope);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Object responseObject = soapSerializationEnvelope.getResponse();
            if (responseObject != null) {
                result = responseObject.toString();
            } else {
                result = null;
            }
            Log.e("RES", result);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // A failed call, a null reply and a build error all return the same fallback text.
        return result == null ? "No Response From Server" : result;
    }
}
