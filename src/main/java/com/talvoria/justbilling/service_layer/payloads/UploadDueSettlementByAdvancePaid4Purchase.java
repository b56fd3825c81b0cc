/*
 * Holds the input for settling a purchase due against an advance paid to a supplier: the supplier,
 * the advance record and the amount to adjust, beside the security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadDueSettlementByAdvancePaid4Purchase {

    @Expose
    private SecurityContext securityContext;
    /**
     * If the "suppid" key is missing, this int stays 0, because Gson leaves a primitive field
     * alone when its key is absent.
     */
    @SerializedName("suppid")
    @Expose
    private int SupplierID;
    @SerializedName("advpaidid")
    @Expose
    private int advpaidid;
    @SerializedName("adjamt")
    @Expose
    private BigDecimal adjamt;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(int supplierID) {
        SupplierID = supplierID;
    }

    public int getAdvpaidid() {
        return advpaidid;
    }

    public void setAdvpaidid(int advpaidid) {
        this.advpaidid = advpaidid;
    }

    public BigDecimal getAdjamt() {
        return adjamt;
    }

    public void setAdjamt(BigDecimal adjamt) {
        this.adjamt = adjamt;
    }

    /**
     * This writes the same adjamt field as setAdjamt, so whichever of the two runs last decides
     * the amount sent under "adjamt".
     */
    public void setCashAmount(BigDecimal cashAmount) {
        adjamt = cashAmount;
    }
}
