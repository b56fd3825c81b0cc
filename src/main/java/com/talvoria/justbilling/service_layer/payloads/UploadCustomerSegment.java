/*
 * Request body wrapping one CRM_CustomerSegment object with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.CRM_CustomerSegment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one customer segment, sent under "segment".
 */
public class UploadCustomerSegment {

    @Expose
    private SecurityContext securityContext;

    /**
     * Written as a nested JSON object that Gson builds from the segment object's fields; a null
     * here omits the key by default.
     */
    @Expose
    @SerializedName("segment")
    private CRM_CustomerSegment CustomerSegment;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public CRM_CustomerSegment getCustomerSegment() {
        return CustomerSegment;
    }

    public void setCustomerSegment(CRM_CustomerSegment customerSegment) {
        this.CustomerSegment = customerSegment;
    }
}
