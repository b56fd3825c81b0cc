/*
 * Names one sales invoice to download by its number under "sino" and a JBVertical string under
 * "jbvertical", with the caller's SecurityContext and an isAndroid marker.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadSalesInvoiceData {

    @Expose
    private SecurityContext securityContext;

    /**
     * An int, so 0 is sent when the invoice number was never set.
     */
    @Expose
    @SerializedName("sino")
    private int SalesInvoiceNo;

    @Expose
    @SerializedName("jbvertical")
    private String JBVertical;

    /**
     * Starts true and has no setter, so any instance built with new serializes "isAndroid": true.
     */
    @Expose
    private boolean isAndroid = true;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(int salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    public String getJBVertical() {
        return JBVertical;
    }

    public void setJBVertical(String JBVertical) {
        this.JBVertical = JBVertical;
    }
}
