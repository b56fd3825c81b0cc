/*
 * Carries a cheque payment against purchase invoices for Gson. It holds the security context, the
 * supplier id keyed "suppid" and the cheque details as an ACC_PaymentByCheque keyed "cheque". Each
 * field has a plain getter and setter, with no checks between them.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPaymentByCheque4PurchaseInvoices {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("suppid")
    private int SupplierID;

    @Expose
    @SerializedName("cheque")
    private ACC_PaymentByCheque cheque;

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

    public ACC_PaymentByCheque getCheque() {
        return cheque;
    }

    public void setCheque(ACC_PaymentByCheque cheque) {
        this.cheque = cheque;
    }

}
