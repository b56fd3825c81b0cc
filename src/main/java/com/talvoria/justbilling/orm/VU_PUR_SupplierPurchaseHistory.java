/*
 * Holds four values, a supplier ID, a last invoice date, a purchase count and a total purchase
 * value, with no @Expose marks and no checks in the accessors.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_PUR_SupplierPurchaseHistory implements Serializable {

    private String SupplierID;
    private Date LastInvoiceDate;
    /**
     * An int, so zero purchases and an unset count both read as 0.
     */
    private int TotalNoOfPurchases;
    /**
     * BigDecimal keeps totals exact: adding 0.10 three times gives 0.30, not a nearby binary
     * fraction.
     */
    private BigDecimal TotalPurchaseValue;

    public VU_PUR_SupplierPurchaseHistory() {
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public Date getLastInvoiceDate() {
        return LastInvoiceDate;
    }

    public void setLastInvoiceDate(Date lastInvoiceDate) {
        LastInvoiceDate = lastInvoiceDate;
    }

    public int getTotalNoOfPurchases() {
        return TotalNoOfPurchases;
    }

    public void setTotalNoOfPurchases(int totalNoOfPurchases) {
        TotalNoOfPurchases = totalNoOfPurchases;
    }

    public BigDecimal getTotalPurchaseValue() {
        return TotalPurchaseValue;
    }

    public void setTotalPurchaseValue(BigDecimal totalPurchaseValue) {
        TotalPurchaseValue = totalPurchaseValue;
    }
}
