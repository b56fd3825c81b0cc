/*
 * Records a cash payment to a supplier against purchase invoices as a supplier ID and a single
 * cash amount, under "suppid" and "cashamt".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadPaymentByCash4PurchaseInvoices {
    @Expose
    private SecurityContext securityContext;

    @SerializedName("suppid")
    @Expose
    private int SupplierID;

    /**
     * The amount's key here is "cashamt", while the advance-based payloads use "adjamt". A null
     * amount, as when the key is absent, is left out of Gson output unless serializeNulls is on.
     */
    @SerializedName("cashamt")
    @Expose
    private BigDecimal CashAmount;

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

    public BigDecimal getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        CashAmount = cashAmount;
    }
}
