/*
 * Packs a security context and a request time into a Gson request body.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the stock adjustments changed since the last download, sent under "reqtime".
 */
public class DownloadAdjustments {

    @Expose
    private SecurityContext securityContext;

    /**
     * The time travels as a String, so its format is whatever the caller sets. This class neither
     * parses nor checks it.
     */
    @Expose
    @SerializedName("reqtime")
    private String RequestTime;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        this.RequestTime = requestTime;
    }
}
