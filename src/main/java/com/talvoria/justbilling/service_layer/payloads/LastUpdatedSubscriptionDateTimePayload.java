/*
 * Bundles a security context, a Device and a payload string, each serialized by Gson under its
 * Java field name.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;

public class LastUpdatedSubscriptionDateTimePayload {

    @Expose
    private SecurityContext securityContext;

    /**
     * Device is not imported, so it resolves to a type in this same package.
     */
    @Expose
    private Device device;

    @Expose
    private String payLoadString;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public void setPayLoadString(String payLoadString) {
        this.payLoadString = payLoadString;
    }

    public String getPayLoadString() {
        return payLoadString;
    }
}
