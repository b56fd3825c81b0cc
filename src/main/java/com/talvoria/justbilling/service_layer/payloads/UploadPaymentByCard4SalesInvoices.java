/*
 * Records a card payment from a customer against sales invoices, pairing one card payment record
 * under "card" with the customer ID under "custid".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPaymentByCard4SalesInvoices {

    @Expose
    private SecurityContext securityContext;

    /**
     * If "custid" is missing, this stays 0, since Gson does not touch a primitive field whose key
     * is absent.
     */
    @SerializedName("custid")
    @Expose
    private int CustomerID;

    @SerializedName("card")
    @Expose
    private ACC_PaymentByCard paymentByCard;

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
    /**
     * No getter returns the card record here, so its value leaves the object only through Gson
     * serialization.
     */
    public void setPaymentByCard(ACC_PaymentByCard paymentByCard) {
        this.paymentByCard = paymentByCard;
    }

}
