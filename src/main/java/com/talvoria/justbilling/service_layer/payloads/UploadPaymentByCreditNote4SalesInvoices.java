/*
 * Carries a credit-note adjustment against a customer's sales invoices. It holds the security
 * context, the customer id ("custid"), the credit note number ("cnno") and the adjustment amount
 * ("adjamt"). The note number and the amount have only setters, so Java code writes them and they
 * leave the object through Gson's direct field access.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadPaymentByCreditNote4SalesInvoices {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("custid")
    private int CustomerID;

    @Expose
    @SerializedName("cnno")
    private int pCreditNoteNo;

    @Expose
    @SerializedName("adjamt")
    private BigDecimal pAdjustmentAmount;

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

    public void setpCreditNoteNo(int pCreditNoteNo) {
        this.pCreditNoteNo = pCreditNoteNo;
    }

    public void setpAdjustmentAmount(BigDecimal pAdjustmentAmount) {
        this.pAdjustmentAmount = pAdjustmentAmount;
    }

}
