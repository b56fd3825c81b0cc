/*
 * Carries one parsed server reply to a sale-type request as a serializable bean.
 * SaleCashTransactionRequest fills it from the pipe-separated reply and passes it to
 * SaleResponseCallBack inside a single-element list. Fields the reply does not supply stay null,
 * so readers need to check each one.
 */
package com.repository.model;

import java.io.Serializable;

public class SaleResponseData implements Serializable {

    private String date;
    private String time;
    private String rrn;
    private String auth_code;
    private String batch_no;
    private String stan;
    /**
     * Internalnal_Card and SE_Number come from positions 8 and 9 of an approved reply. They are
     * set to null when the reply is too short to reach them.
     */
    private String Internalnal_Card;
    private String SE_Number;
    /**
     * request_response keeps the whole raw reply text. responseCode holds only its first field,
     * and responsestring holds the description looked up for that code.
     */
    private String request_response;
    private String responseCode;
    private String responsestring;
    private String issuerScript;
    /**
     * True only when the looked-up description is the approval text, and false for declines and
     * for the no-response case. This differs from the isSuccess flag passed to the callback, which
     * is also true for declines.
     */
    private boolean isProperTxnResult;
    public boolean isProperTxnResult() {
        return isProperTxnResult;
    }

    public void setProperTxnResult(boolean properTxnResult) {
        isProperTxnResult = properTxnResult;
    }

    public String getRequest_response() {
        return request_response;
    }

    public void setRequest_response(String request_response) {
        this.request_response = request_response;
    }

    public String getResponsestring() {
        return responsestring;
    }

    public void setResponsestring(String responsestring) {
        this.responsestring = responsestring;
    }

    public String getIssuerScript() {
        return issuerScript;
    }

    public void setIssuerScript(String issuerScript) {
        this.issuerScript = issuerScript;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getStan() {
        return stan;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public String getInternalnal_Card() {
        return Internalnal_Card;
    }

    public void setInternalnal_Card(String internalnal_Card) {
        this.Internalnal_Card = internalnal_Card;
    }

    public String getSE_Number() {
        return SE_Number;
    }

    public void setSE_Number(String SE_Number) {
        this.SE_Number = SE_Number;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }


}
