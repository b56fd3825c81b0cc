/*
 * Holds the input for applying an advance received from a customer against sales invoices, keyed
 * as "custid", "advrecvid" and "adjamt", beside the security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadPaymentByAdvanceReceived4SalesInvoices {
    @Expose
    private SecurityContext securityContext;

    @SerializedName("custid")
    @Expose
    private int CustomerID;

    /**
     * The advance ID and the adjustment amount have setters but no getters, so this class offers
     * no way to read them back except by serializing to JSON.
     */
    @SerializedName("advrecvid")
    @Expose
    private int pAdvanceReceivedID;

    @SerializedName("adjamt")
    @Expose
    private BigDecimal pAdjustmentAmount;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public void setpAdvanceReceivedID(int pAdvanceReceivedID) {
        this.pAdvanceReceivedID = pAdvanceReceivedID;
    }

    public void setpAdjustmentAmount(BigDecimal pAdjustmentAmount) {
        this.pAdjustmentAmount = pAdjustmentAmount;
    }

}
