/*
 * Carries only the caller's SecurityContext, which Gson writes under the key "securityContext";
 * nothing else goes in the request body.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;

public class DownloadBranchGRNs {

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

}
