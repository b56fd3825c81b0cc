/*
 * Request body carrying the security context and a timestamp for the order queue query.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Asks for the customer order queue as of the device's current time, sent under "curtime".
 */
public class DownloadCustomerOrderQueue {

    @Expose
    private SecurityContext securityContext;

    /**
     * A Date rather than text, so its JSON form comes from the Gson instance's date settings; the
     * kitchen order requests send the same key as a preformatted string instead.
     */
    @Expose
    @SerializedName("curtime")
    private Date CurrentTime;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public Date getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(Date currentTime) {
        this.CurrentTime = currentTime;
    }
}
