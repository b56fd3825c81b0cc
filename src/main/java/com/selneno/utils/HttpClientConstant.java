/*
 * Sends one synchronous SOAP 1.1 call through ksoap2: getDataFromUrl picks the endpoint from the
 * method name, maps the positional fields of its pipe-separated input onto that method's named
 * request properties, posts the envelope and returns the reply text. Method names are compared
 * case-insensitively, and a name matching no branch gets a request with no properties. Failures,
 * from too few input fields to network errors or an unparseable reply, end in the fixed string No
 * Response From Server, which callers must treat as the error result.
 */
package com.selneno.utils;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class HttpClientConstant {

    /**
     * Timeout handed to HttpTransportSE, in milliseconds: 100000 ms is 100 seconds.
     */
    private static int timeout = 100000;
    /**
     * Used both as the request element namespace and as the prefix of the SOAPAction built for the
     * call below, so both must match the service.
     */
    private static String NAMESPACE="http://tempuri.org/";
    /**
     * Default endpoint for every method except DoProcess.
     */
    private static String URL="http://203.0.113.10:7999/DomesticRemittanceService.asmx";


    // encryptedJsonData holds pipe-separated fields in the order expected by the SOAP method
    public String getDataFromUrl(String encryptedJsonData,String strMethodName) {

        // Stays null unless a primitive reply arrives; null is mapped to the fallback string at
        // the end.
        String jsondata = null;
        try {

            String serviceUrl = URL;
            // Only DoProcess is routed to the second service; every other name uses the default
            // endpoint.
            if(strMethodName.equalsIgnoreCase("DoProcess")) {
                serviceUrl = "http://203.0.113.10:7775/ISO8583WS.asmx";
            }

            // Properties are serialised in the order they are added, as child elements of the
            // method element.
            SoapObject Request = new SoapObject(NAMESPACE, strMethodName);
            // The input is re-split for each field, and the pattern escapes the pipe because split
            // takes a regex. Example: u|p|m|t gives txtUserName u, password p, MID m, TID t. Split
            // drops trailing empty strings, so u|p|m| yields three parts and index 3 throws, which
            // the outer catch turns into the fallback string.
            if(strMethodName.equalsIgnoreCase("ValidateUser")){
                Log.e("NAME", ""+encryptedJsonData.split("\\|")[0]);
                Request.addProperty("txtUserName",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("password",encryptedJsonData.split("\\|")[1]);
                Request.addProperty("MID",encryptedJsonData.split("\\|")[2]);
                Request.addProperty("TID",encryptedJsonData.split("\\|")[3]);
                Log.e("MID", ""+encryptedJsonData.split("\\|")[2]);
                Log.e("TID", ""+encryptedJsonData.split("\\|")[3]);
            }else
            if(strMethodName.equalsIgnoreCase("CheckSenderRegistration")){
                Request.addProperty("remMobile",encryptedJsonData.split("\\|")[0]);
            }else if(strMethodName.equalsIgnoreCase("RemitterRegistration")){
                Request.addProperty("SID",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("DSTID",encryptedJsonData.split("\\|")[1]);
                Request.addProperty("RID",encryptedJsonData.split("\\|")[2]);
                Request.addProperty("remMobile",encryptedJsonData.split("\\|")[3]);
                Request.addProperty("Remittername",encryptedJsonData.split("\\|")[4]);
                Request.addProperty("remAddress1",encryptedJsonData.split("\\|")[5]);
                Request.addProperty("remAddress2",encryptedJsonData.split("\\|")[6]);
                Request.addProperty("remCity",encryptedJsonData.split("\\|")[7]);
                Request.addProperty("remState",encryptedJsonData.split("\\|")[8]);
                Request.addProperty("remPin",encryptedJsonData.split("\\|")[9]);
                if(encryptedJsonData.split("\\|")[10].equalsIgnoreCase("PHONE")){
                    Request.addProperty("remphone","null");
                }
                Request.addProperty("rememailInput", encryptedJsonData.split("\\|")[11]);
                if(encryptedJsonData.split("\\|")[12].equalsIgnoreCase("FAXNO")){
                    Request.addProperty("remfaxnumber","null");
                }

                // Identity proof: KYC 1 at index 13 sends empty proofID and ProofNo; otherwise
                // index 13 becomes proofID, and ProofNo from index 14 is added only for PAN,
                // VoterID, PassPort or Licence, so other proof types go without a number. Example:
                // PAN at 13 and X1 at 14 send proofID PAN and ProofNo X1.
                if(encryptedJsonData.split("\\|")[13].equalsIgnoreCase("KYC 1")) {
                    Request.addProperty("proofID", "");
                    Request.addProperty("ProofNo", "");
                }else{
                    Request.addProperty("proofID", encryptedJsonData.split("\\|")[13]);
                }
                if(encryptedJsonData.split("\\|")[13].equalsIgnoreCase("PAN")){
                    Request.addProperty("ProofNo",encryptedJsonData.split("\\|")[14]);
                }else
                if(encryptedJsonData.split("\\|")[13].equalsIgnoreCase("VoterID")){
                    Request.addProperty("ProofNo",encryptedJsonData.split("\\|")[14]);
                }else
                if(encryptedJsonData.split("\\|")[13].equalsIgnoreCase("PassPort")){
                    Request.addProperty("ProofNo",encryptedJsonData.split("\\|")[14]);
                }else
                if(encryptedJsonData.split("\\|")[13].equalsIgnoreCase("Licence")){
                    Request.addProperty("ProofNo",encryptedJsonData.split("\\|")[14]);
                }

                // Address proof follows the same rules with KYC 2 and indices 15 and 16.
                if(encryptedJsonData.split("\\|")[15].equalsIgnoreCase("KYC 2")) {
                    Request.addProperty("AddproofID", "");
                    Request.addProperty("AddProofNo", "");
                }else{
                    Request.addProperty("AddproofID", encryptedJsonData.split("\\|")[15]);
                }
                if(encryptedJsonData.split("\\|")[15].equalsIgnoreCase("PAN")){
                    Request.addProperty("AddProofNo",encryptedJsonData.split("\\|")[16]);
                }else
                if(encryptedJsonData.split("\\|")[15].equalsIgnoreCase("VoterID")){
                    Request.addProperty("AddProofNo",encryptedJsonData.split("\\|")[16]);
                }else
                if(encryptedJsonData.split("\\|")[15].equalsIgnoreCase("PassPort")){
                    Request.addProperty("AddProofNo",encryptedJsonData.split("\\|")[16]);
                }else
                if(encryptedJsonData.split("\\|")[15].equalsIgnoreCase("Licence")){
                    Request.addProperty("AddProofNo",encryptedJsonData.split("\\|")[16]);
                }

                Request.addProperty("LoginCode", encryptedJsonData.split("\\|")[17]);
            }else if(strMethodName.equalsIgnoreCase("UpdateRemitterDetails")){
                Request.addProperty("SID",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("DSTID",encryptedJsonData.split("\\|")[1]);
                Request.addProperty("RID",encryptedJsonData.split("\\|")[2]);
                Request.addProperty("remMobile",encryptedJsonData.split("\\|")[3]);
                Request.addProperty("Remittername",encryptedJsonData.split("\\|")[4]);
                Request.addProperty("remAddress1",encryptedJsonData.split("\\|")[5]);
                Request.addProperty("remAddress2",encryptedJsonData.split("\\|")[6]);
                Request.addProperty("remCity",encryptedJsonData.split("\\|")[7]);
                Request.addProperty("remState",encryptedJsonData.split("\\|")[8]);
                Request.addProperty("remPin",encryptedJsonData.split("\\|")[9]);
                if(encryptedJsonData.split("\\|")[10].equalsIgnoreCase("PHONE")){
                    Request.addProperty("remphone","null");
                }
                Request.addProperty("rememailInput", encryptedJsonData.split("\\|")[11]);
                if(encryptedJsonData.split("\\|")[12].equalsIgnoreCase("FAXNO")){
                    Request.addProperty("remfaxnumber","null");
                }

                if(encryptedJsonData.split("\\|")[13].equalsIgnoreCase("KYC 1")) {
                    Request.addProperty("proofID", "");
                }else {
                    Request.addProperty("proofID", encryptedJsonData.split("\\|")[13]);
                }
                Request.addProperty("ProofNo", encryptedJsonData.split("\\|")[14]);
                if(encryptedJsonData.split("\\|")[15].equalsIgnoreCase("KYC 2")) {
                    Request.addProperty("AddproofID", "");
                }else {
                    Request.addProperty("AddproofID", encryptedJsonData.split("\\|")[15]);
                }
                Request.addProperty("AddProofNo", encryptedJsonData.split("\\|")[16]);
                Request.addProperty("LoginCode", encryptedJsonData.split("\\|")[17]);
            }else if(strMethodName.equalsIgnoreCase("BeneficiaryRegistration")){
                Request.addProperty("SID",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("DSTID",encryptedJsonData.split("\\|")[1]);
                Request.addProperty("RID",encryptedJsonData.split("\\|")[2]);
                Request.addProperty("txtR_Mobile_N",encryptedJsonData.split("\\|")[3]);
                if(encryptedJsonData.split("\\|")[4].equalsIgnoreCase(("MMID"))) {
                    Request.addProperty("txtR_MMID", "8813001");
                }
                if(encryptedJsonData.split("\\|")[5].equalsIgnoreCase("SenderName")) {
                    Request.addProperty("txtR_Name", "");
                }
                Request.addProperty("B_Mobile_N", "");
                if(encryptedJsonData.split("\\|")[7].equalsIgnoreCase("BMMID")) {
                    Request.addProperty("B_MMID", "");
                }
                // An empty name at index 8 sends an empty B_Name and, below, Process
                // BenValidation; any non-empty name is sent with an empty Process.
                if(encryptedJsonData.split("\\|")[8].equalsIgnoreCase("")) {
                    Request.addProperty("B_Name", "");
                }else{
                    Request.addProperty("B_Name", encryptedJsonData.split("\\|")[8]);
                }
                Request.addProperty("AccountNo",encryptedJsonData.split("\\|")[9]);
                Request.addProperty("IFSCCode",encryptedJsonData.split("\\|")[10]);
                if(encryptedJsonData.split("\\|")[8].equalsIgnoreCase("")) {
                    Request.addProperty("Process", "BenValidation");
                }else {
                    Request.addProperty("Process", "");
                }
                Request.addProperty("Username",encryptedJsonData.split("\\|")[12]);
                Request.addProperty("validateBeneficiary",encryptedJsonData.split("\\|")[13]);
                Request.addProperty("Remarks", encryptedJsonData.split("\\|")[14]);
            }else
            if(strMethodName.equalsIgnoreCase("ViewDetails")){
                Request.addProperty("ViewData",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("LoginCode",encryptedJsonData.split("\\|")[1]);
            }else
            if(strMethodName.equalsIgnoreCase("ViewBenDetails")){
                Request.addProperty("RemitterMobileNo",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("RetailerCode",encryptedJsonData.split("\\|")[1]);
            }else
            if(strMethodName.equalsIgnoreCase("GetAvailableBalance")){
                Request.addProperty("UserType",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("UserID",encryptedJsonData.split("\\|")[1]);
            }else
            if(strMethodName.equalsIgnoreCase("RemoveBen")){

                Request.addProperty("Rem_MobNo",encryptedJsonData.split("\\|")[0]);
                if(encryptedJsonData.split("\\|")[1].equalsIgnoreCase("Ben_MobNo")) {
                    Request.addProperty("Ben_MobNo", "");
                }
                if(encryptedJsonData.split("\\|")[2].equalsIgnoreCase("Ben_MMID")) {
                    Request.addProperty("Ben_MMID", "");
                }
                Request.addProperty("AccNo",encryptedJsonData.split("\\|")[3]);
                Request.addProperty("IFSC_Code",encryptedJsonData.split("\\|")[4]);
                if(encryptedJsonData.split("\\|")[5].equalsIgnoreCase("Ben_Name")) {
                    Request.addProperty("Ben_Name", "");
                }

            }else
            if(strMethodName.equalsIgnoreCase("ProccessDMTTxn")){
                Request.addProperty("REM_MOBILENO",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("BEN_ACCNO",encryptedJsonData.split("\\|")[1]);
                Request.addProperty("AMOUNT",encryptedJsonData.split("\\|")[2]);
                if(encryptedJsonData.split("\\|")[3].equalsIgnoreCase("TXN_TYPE")) {
                    Request.addProperty("TXN_TYPE", "P2A");
                }
                Request.addProperty("LOGIN_CODE",encryptedJsonData.split("\\|")[4]);
                Request.addProperty("Remarks",encryptedJsonData.split("\\|")[5]);

            }else
            if(strMethodName.equalsIgnoreCase("ViewRemitterDetails")){
                Request.addProperty("MobileNo",encryptedJsonData.split("\\|")[0]);
            }else
            if(strMethodName.equalsIgnoreCase("getUserProfileDetails")){
                Request.addProperty("loginCode",encryptedJsonData.split("\\|")[0]);
            }else
            if(strMethodName.equalsIgnoreCase("ChangePassword")){
                Request.addProperty("oldpassword",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("Newpassword",encryptedJsonData.split("\\|")[1]);
                Request.addProperty("confirmPassword",encryptedJsonData.split("\\|")[2]);
                Request.addProperty("loginCode",encryptedJsonData.split("\\|")[3]);
            }else
            if(strMethodName.equalsIgnoreCase("SendOTPToMobile")){
                Request.addProperty("Mobile",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("type",encryptedJsonData.split("\\|")[1]);
            }else
            if(strMethodName.equalsIgnoreCase("validateOtp")){
                Request.addProperty("mobileno",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("OTP",encryptedJsonData.split("\\|")[1]);
            }else
            if(strMethodName.equalsIgnoreCase("ResetPassword")){
                Request.addProperty("MOBcode",encryptedJsonData.split("\\|")[0]);
                Request.addProperty("Newpassword",encryptedJsonData.split("\\|")[1]);
            }else
            if(strMethodName.equalsIgnoreCase("GetProcessingFee")){
                Request.addProperty("TxnAmt",encryptedJsonData.split("\\|")[0]);
            }else
            if(strMethodName.equalsIgnoreCase("DoProcess")) {
                Request.addProperty("clientString", encryptedJsonData.split("\\|")[0]);
            }

            Log.e("REQUEST", ""+strMethodName);
            // SOAP 1.1 envelope; dotNet set to true makes ksoap2 format the body the way ASMX
            // services expect.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true;

            envelope.setOutputSoapObject(Request);

            // The call below blocks until the reply arrives or the timeout expires, so this method
            // must run off the Android main thread.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(serviceUrl,timeout);

            try
            {
                // SOAPAction is the namespace plus the method name. A reply that cannot be parsed
                // returns the fallback string at once; other I/O errors fall to the outer catch.
                androidHttpTransport.call(NAMESPACE+strMethodName,envelope);
            } catch (XmlPullParserException xppe) {
                xppe.printStackTrace();
                return "No Response From Server";
            }
            // The reply is expected to be a single primitive value; a complex reply fails the cast
            // and ends in the outer catch with the fallback string.
            SoapPrimitive resultString = (SoapPrimitive) envelope.getResponse();
            Log.e("RES", ""+resultString.toString());

            if (resultString != null) {
                jsondata = resultString.toString();
            }else{
                jsondata =null;
            }
            Log.e("", ""+jsondata);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions and null replies both end here, so callers receive the same text for every
        // kind of failure.
        if(jsondata==null){
            return "No Response From Server";
        }else {
            return jsondata;
        }

    }

}
