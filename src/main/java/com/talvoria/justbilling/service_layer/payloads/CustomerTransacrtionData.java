/*
 * Names one customer transaction to fetch: the caller's SecurityContext, plus a customer id and a
 * sales invoice number sent as "custid" and "salesinvno". The context keeps its field name as its
 * key.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerTransacrtionData {

    @Expose
    private SecurityContext securityContext;

    /**
     * Both ids are primitive ints, so either one left unset arrives as 0 rather than being
     * omitted; 0 is what the receiver sees if neither setter was called.
     */
    @Expose
    @SerializedName("custid")
    private int customerID;

    @Expose
    @SerializedName("salesinvno")
    private int salesInvoiceNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getCustomerID() {
        return customerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public int getSalesInvoiceNo() {
        return salesInvoiceNo;
    }

    public void setSalesInvoiceNo(int salesInvoiceNo) {
        this.salesInvoiceNo = salesInvoiceNo;
    }
}
