/*
 * Holds the outcome of a previous-transaction lookup: the raw reply, its code, and whether it
 * counts as a proper result.
 */
package com.repository.model;

import java.io.Serializable;

public class VoidResponseData implements Serializable {
    /**
     * Set only when the reply starts with 1. Otherwise it stays null, while req_response still
     * holds the raw text.
     */
    private String responseCode;
    private String req_response;
    private boolean isProperTxnResult;
    private boolean isSuccess;

    public boolean isProperTxnResult() {
        return isProperTxnResult;
    }

    public void setProperTxnResult(boolean properTxnResult) {
        isProperTxnResult = properTxnResult;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getReq_response() {
        return req_response;
    }

    public void setReq_response(String req_response) {
        this.req_response = req_response;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
