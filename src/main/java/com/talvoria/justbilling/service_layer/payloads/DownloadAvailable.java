/*
 * Carries a SecurityContext under "context" and a Date under "reqtime", both set through setters
 * before serialization.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class DownloadAvailable {

    @Expose
    @SerializedName("context")
    private SecurityContext context;

    /**
     * Unlike the String request times in the sibling payloads, this is a Date, so its text form
     * depends on Gson's date format.
     */
    @Expose
    @SerializedName("reqtime")
    private Date date;

    public void setContext(SecurityContext context) {
        this.context = context;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
