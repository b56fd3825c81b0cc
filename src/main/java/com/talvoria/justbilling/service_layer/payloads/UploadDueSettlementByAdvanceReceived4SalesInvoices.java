/*
 * Holds the input for settling a sales invoice due against an advance received from a customer,
 * keyed in JSON as "custid", "adjamt" and "advrecvid", beside the security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadDueSettlementByAdvanceReceived4SalesInvoices {
    @Expose
    private SecurityContext securityContext;

    @SerializedName("custid")
    @Expose
    private int CustomerID;

    /**
     * No getter in this class returns adjamt, so its value is read back only through the
     * serialized "adjamt" key.
     */
    @SerializedName("adjamt")
    @Expose
    private BigDecimal adjamt;

    @SerializedName("advrecvid")
    @Expose
    private int advrecvid;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public int getAdvrecvid() {
        return advrecvid;
    }

    public void setAdvrecvid(int advrecvid) {
        this.advrecvid = advrecvid;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    /**
     * Despite its name, this sets adjamt. If it is called with null, Gson leaves "adjamt" out of
     * the output unless serializeNulls is enabled.
     */
    public void setCashAmount(BigDecimal cashAmount) {
        adjamt = cashAmount;
    }

}
