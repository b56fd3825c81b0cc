/*
 * Request body that pairs the caller's security context with one mobile number, filled through the
 * setters and turned into JSON by Gson.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Looks a customer up by mobile number, sent under "mobile".
 */
public class DownloadCustomerDetailForMobileNumber {

    /**
     * With no SerializedName, Gson writes this under its field name, securityContext.
     */
    @Expose
    private SecurityContext securityContext;

    /**
     * Kept as text, so leading zeros or a plus sign survive; left unset, it stays null and a
     * default Gson omits the key.
     */
    @Expose
    @SerializedName("mobile")
    private String Mobile;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }
}
