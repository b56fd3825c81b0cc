/*
 * Gson request body that carries the caller's SecurityContext together with one int account ID,
 * and whose only behaviour is its plain getters and setters.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one customer, agent or supplier account by its web ID, sent under "accid".
 */
public class UploadDeleteAccount {

    @Expose
    private SecurityContext securityContext;

    /**
     * When the "accid" key is absent from the JSON, Gson leaves this primitive field at its
     * default of 0.
     */
    @Expose
    @SerializedName("accid")
    private int AccountID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getAccountID() {
        return AccountID;
    }

    public void setAccountID(int accountID) {
        this.AccountID = accountID;
    }
}
