/*
 * Wraps one CRM feedback view record for upload, with optional free-text notes and an attachment
 * string under the keys "notes" and "attach".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_CRM_FeedBack;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadFeedback {
    @Expose
    private SecurityContext securityContext;

    @SerializedName("feedback")
    @Expose
    private VU_CRM_FeedBack Feedback;

    /**
     * dtNotes and dtAttachment have no accessors in this class. Gson sets and reads them by
     * reflection through the "notes" and "attach" keys.
     */
    @Expose
    @SerializedName("notes")
    private String dtNotes;

    @Expose
    @SerializedName("attach")
    private String dtAttachment;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_CRM_FeedBack getFeedback() {
        return Feedback;
    }

    public void setFeedback(VU_CRM_FeedBack feedback) {
        Feedback = feedback;
    }
}
