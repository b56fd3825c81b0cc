/*
 * Wraps only the caller's SecurityContext for a connectivity check; Gson writes it under the key
 * "securityContext", which is the field name.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;

public class CheckServerConnectivity {

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
