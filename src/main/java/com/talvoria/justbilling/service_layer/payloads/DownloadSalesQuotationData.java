/*
 * Request body that names one sales quotation by number and carries the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one sales quotation by its web number, sent under "sqno".
 */
public class DownloadSalesQuotationData {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under a short key; being an int, it defaults to 0 when never set or when the key is
     * missing from parsed JSON.
     */
    @Expose
    @SerializedName("sqno")
    private int SalesQuotationNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getSalesQuotationNo() {
        return SalesQuotationNo;
    }

    public void setSalesQuotationNo(int salesQuotationNo) {
        this.SalesQuotationNo = salesQuotationNo;
    }
}
