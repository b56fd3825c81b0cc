/*
 * Carries a debit-note adjustment against a supplier's purchase invoices. It holds the security
 * context, the supplier id ("suppid"), the debit note number ("debitnoteno") and the adjustment
 * amount ("adjustmentamount"). Unlike the credit-note payload, its keys are spelled out in full,
 * and every field has both a getter and a setter.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class UploadPaymentByDebitNote4PurchaseInvoices {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("suppid")
    private int SupplierID;

    @Expose
    @SerializedName("debitnoteno")
    private int pDebitNoteNo;

    @Expose
    @SerializedName("adjustmentamount")
    private BigDecimal pAdjustmentAmount;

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

    public int getpDebitNoteNo() {
        return pDebitNoteNo;
    }

    public void setpDebitNoteNo(int pDebitNoteNo) {
        this.pDebitNoteNo = pDebitNoteNo;
    }

    public BigDecimal getpAdjustmentAmount() {
        return pAdjustmentAmount;
    }

    public void setpAdjustmentAmount(BigDecimal pAdjustmentAmount) {
        this.pAdjustmentAmount = pAdjustmentAmount;
    }

}
