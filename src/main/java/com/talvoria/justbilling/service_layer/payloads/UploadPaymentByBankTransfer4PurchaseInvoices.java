/*
 * Records a bank transfer to a supplier against purchase invoices: one bank transfer record under
 * "bank" and the supplier ID under "suppid", beside the security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPaymentByBankTransfer4PurchaseInvoices {
    @Expose
    private SecurityContext securityContext;

    @SerializedName("bank")
    @Expose
    private ACC_PaymentByBankTransfer paymentByBankTransfer;

    /**
     * Here the field is named suppid, so its accessors are getSuppid and setSuppid rather than the
     * getSupplierID used by the other supplier payloads.
     */
    @SerializedName("suppid")
    @Expose
    private int suppid;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getSuppid() {
        return suppid;
    }

    public void setSuppid(int suppid) {
        this.suppid = suppid;
    }

    public ACC_PaymentByBankTransfer getPaymentByBankTransfer() {
        return paymentByBankTransfer;
    }

    public void setPaymentByBankTransfer(ACC_PaymentByBankTransfer paymentByBankTransfer) {
        this.paymentByBankTransfer = paymentByBankTransfer;
    }
}
