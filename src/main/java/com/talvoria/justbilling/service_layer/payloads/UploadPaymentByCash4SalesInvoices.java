/*
 * Carries a cash payment against sales invoices as a Gson-mapped object. It holds the security
 * context, the customer id under key "custid" and the cash amount under key "cashamt". The fields
 * are plain holders, and nothing here validates or computes a value.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadPaymentByCash4SalesInvoices {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("custid")
    private int CustomerID;

    @Expose
    @SerializedName("cashamt")
    private BigDecimal CashAmount;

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

    public void setCashAmount(BigDecimal cashAmount) {
        CashAmount = cashAmount;
    }

}
