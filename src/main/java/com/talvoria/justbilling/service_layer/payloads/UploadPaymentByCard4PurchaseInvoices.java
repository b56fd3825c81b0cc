/*
 * Records a card payment to a supplier against purchase invoices, pairing one card payment record
 * under "card" with the supplier ID under "suppid".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPaymentByCard4PurchaseInvoices {
    @Expose
    private SecurityContext securityContext;

    @SerializedName("suppid")
    @Expose
    private int SupplierID;

    @SerializedName("card")
    @Expose
    private ACC_PaymentByCard paymentByCard;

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

    /**
     * The card record has a setter but no getter in this class, so its value leaves the object
     * only when Gson serializes it under "card".
     */
    public void setPaymentByCard(ACC_PaymentByCard paymentByCard) {
        this.paymentByCard = paymentByCard;
    }

}
