/*
 * Carries a security context and a list of customer IDs to the service as one Gson request.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Asks for the opening balances of several customers at once. The IDs go under "lstcustids".
 */
public class CustomerListTransactionData {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("lstcustids")
    private ArrayList<Integer> Lstcustids;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public ArrayList<Integer> getLstcustids() {
        return Lstcustids;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this request.
     */
    public void setLstcustids(ArrayList<Integer> lstcustids) {
        this.Lstcustids = lstcustids;
    }
}
