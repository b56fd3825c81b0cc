/*
 * Request body naming one customer by numeric ID for a loyalty balance lookup, with the security
 * context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for a customer's loyalty balance, sent under "custid".
 */
public class GetCustomerLoyaltyBalance {

    @Expose
    private SecurityContext securityContext;

    /**
     * An int ID, so 0 is sent when none was set; there is no null state to mark a missing
     * customer.
     */
    @Expose
    @SerializedName("custid")
    private int CustomerID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        this.CustomerID = customerID;
    }
}
