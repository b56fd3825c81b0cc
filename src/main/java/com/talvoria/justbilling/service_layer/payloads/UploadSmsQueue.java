/*
 * Wraps one SMS queue record with the security context for upload; the record is written under the
 * JSON key SMSData, capital letters included, and it can be set but has no getter here.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SYS_SMSQueue;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadSmsQueue {
    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("SMSData")
    private SYS_SMSQueue smsQueue;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setSmsQueue(SYS_SMSQueue smsQueue) {
        this.smsQueue = smsQueue;
    }
}
