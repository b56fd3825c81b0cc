/*
 * Carries a cheque payment against sales invoices for Gson. It holds the security context, the
 * customer id keyed "custid" and the cheque details as an ACC_PaymentByCheque keyed "cheque".
 * Every field has a matching getter and setter, and none of them checks its input.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPaymentByCheque4SalesInvoices {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("custid")
    private int CustomerID ;

    @Expose
    @SerializedName("cheque")
    private ACC_PaymentByCheque cheque ;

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

    public ACC_PaymentByCheque getCheque() {
        return cheque;
    }

    public void setCheque(ACC_PaymentByCheque cheque) {
        this.cheque = cheque;
    }

}
