/*
 * Gson request body that wraps one SYS_EmailQueue record with the caller's SecurityContext, and
 * exposes both to Gson.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SYS_EmailQueue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one queued e-mail, sent under "emailqueue".
 */
public class UploadEmailQueue {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent as a nested object under "emailqueue"; the setter stores the reference it is given, so
     * later changes to that record show up in what is serialized.
     */
    @Expose
    @SerializedName("emailqueue")
    private SYS_EmailQueue EmailQueue;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public SYS_EmailQueue getEmailQueue() {
        return EmailQueue;
    }

    public void setEmailQueue(SYS_EmailQueue emailQueue) {
        this.EmailQueue = emailQueue;
    }
}
