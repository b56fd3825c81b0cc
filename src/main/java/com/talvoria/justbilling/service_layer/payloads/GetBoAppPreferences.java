/*
 * Wraps a single security context. With no @SerializedName, Gson uses the key "securityContext"
 * and serializes the nested object in place.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;

public class GetBoAppPreferences {

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
