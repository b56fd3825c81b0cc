/*
 * Request body carrying the security context, a destination mobile number and the message text.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the cloud to send one SMS at once. The context goes under "securityContext".
 */
public class SendSMSImmediate {

    /**
     * The field is named Context, yet the explicit SerializedName gives it the same
     * securityContext key the other payloads get from their field names.
     */
    @Expose
    @SerializedName("securityContext")
    private SecurityContext Context;

    @Expose
    @SerializedName("mobile")
    private String Mobile;

    /**
     * The message text goes out as given; Gson escapes quotes and control characters when writing
     * it.
     */
    @Expose
    @SerializedName("content")
    private String Content;

    public SecurityContext getContext() {
        return Context;
    }

    public void setContext(SecurityContext context) {
        this.Context = context;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        this.Mobile = mobile;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }
}
