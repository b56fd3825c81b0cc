/*
 * Names one sales order to download by its number under "sono" and a JBVertical string under
 * "jbvertical", with the caller's SecurityContext and an isAndroid marker.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadSalesOrderData {

    @Expose
    private SecurityContext securityContext;

    /**
     * An int, so an order number that was never set goes out as 0.
     */
    @Expose
    @SerializedName("sono")
    private int SalesOrderNo;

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

    public int getSalesOrderNo() {
        return SalesOrderNo;
    }

    public void setSalesOrderNo(int salesOrderNo) {
        SalesOrderNo = salesOrderNo;
    }

    public String getJBVertical() {
        return JBVertical;
    }

    public void setJBVertical(String JBVertical) {
        this.JBVertical = JBVertical;
    }
}
