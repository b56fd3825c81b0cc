/*
 * Names one sales return to download by its number under "retinno" and a JBVertical string under
 * "jbvertical", with the caller's SecurityContext.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadSalesReturnData {

    @Expose
    private SecurityContext securityContext;

    /**
     * An int, so 0 is sent when setReturnInwardNo was never called.
     */
    @Expose
    @SerializedName("retinno")
    private int ReturnInwardNo;

    /**
     * A String, so it stays null when unset and is left out by Gson's default settings.
     */
    @Expose
    @SerializedName("jbvertical")
    private String JBVertical;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getReturnInwardNo() {
        return ReturnInwardNo;
    }

    public void setReturnInwardNo(int returnInwardNo) {
        ReturnInwardNo = returnInwardNo;
    }

    public String getJBVertical() {
        return JBVertical;
    }

    public void setJBVertical(String JBVertical) {
        this.JBVertical = JBVertical;
    }

}
