/*
 * Names one purchase invoice to download by its number under "pino" and a JBVertical string under
 * "jbvertical", along with the caller's SecurityContext.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadPurchaseInvoiceData {

    @Expose
    private SecurityContext securityContext;

    /**
     * An int, so 0 is sent if setPurchaseInvoiceNo was never called.
     */
    @Expose
    @SerializedName("pino")
    private int PurchaseInvoiceNo;

    /**
     * A String, so it stays null when unset, and Gson leaves the key out by default.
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

    public int getPurchaseInvoiceNo() {
        return PurchaseInvoiceNo;
    }

    public void setPurchaseInvoiceNo(int purchaseInvoiceNo) {
        PurchaseInvoiceNo = purchaseInvoiceNo;
    }

    public String getJBVertical() {
        return JBVertical;
    }

    public void setJBVertical(String JBVertical) {
        this.JBVertical = JBVertical;
    }

}
