package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the kitchen order lines as of the device's current time (formatted text), sent under
 * "curtime".
 */
public class DownloadPendingKitchenOrder {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("curtime")
    private String CurrentTime;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getCurrentTime() {
        return CurrentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.CurrentTime = currentTime;
    }
}
