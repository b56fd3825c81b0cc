/*
 * Holds the input for applying an advance paid to a supplier against purchase invoices: supplier
 * ID, advance record ID and adjustment amount, under "suppid", "advpaidid" and "adjamt".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadPaymentByAdvancePaid4PurchaseInvoices {

    @Expose
    private SecurityContext securityContext;

    /**
     * Both IDs are primitive ints, so an absent key gives 0 rather than null, and a reader cannot
     * tell that apart from an explicit 0.
     */
    @SerializedName("suppid")
    @Expose
    private int SupplierID;

    @SerializedName("advpaidid")
    @Expose
    private int AdvancePaidID;

    /**
     * The amount is a BigDecimal, so a JSON value such as 125.50 keeps its exact digits and a
     * scale of 2. It is null when "adjamt" is missing.
     */
    @SerializedName("adjamt")
    @Expose
    private BigDecimal pAdjustmentAmount;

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

    public int getAdvancePaidID() {
        return AdvancePaidID;
    }

    public void setAdvancePaidID(int advancePaidID) {
        AdvancePaidID = advancePaidID;
    }

    public BigDecimal getpAdjustmentAmount() {
        return pAdjustmentAmount;
    }

    public void setpAdjustmentAmount(BigDecimal pAdjustmentAmount) {
        this.pAdjustmentAmount = pAdjustmentAmount;
    }
}
