/*
 * Carries a wallet payment against sales invoices. It holds the security context, the customer id
 * ("custid") and the payment details in an ACC_PaymentByGateway under key "wallet". The getters
 * and setters are plain, with no checks.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPaymentByWallet4SalesInvoices {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("custid")
    private int CustomerID;

    @Expose
    @SerializedName("wallet")
    private ACC_PaymentByGateway wallet;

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

    public ACC_PaymentByGateway getWallet() {
        return wallet;
    }

    public void setWallet(ACC_PaymentByGateway wallet) {
        this.wallet = wallet;
    }

}
