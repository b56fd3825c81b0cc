/*
 * Holds a single summary of sales: invoice count, total sales, paid amount and due amount. The
 * accessors only store and return values. Nothing here derives DueAmount from the other two or
 * checks that they agree.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_SAL_SalesSummary implements Serializable {

    /**
     * The count is an int and reads 0 until set, while the three amounts read null.
     */
    private int TotalNoOfInvoice;
    private BigDecimal TotalSalesAmount;
    private BigDecimal PaidAmount;
    private BigDecimal DueAmount;

    public VU_RPT_SAL_SalesSummary() {
    }

    public int getTotalNoOfInvoice() {
        return TotalNoOfInvoice;
    }

    public void setTotalNoOfInvoice(int totalNoOfInvoice) {
        TotalNoOfInvoice = totalNoOfInvoice;
    }

    public BigDecimal getTotalSalesAmount() {
        return TotalSalesAmount;
    }

    public void setTotalSalesAmount(BigDecimal totalSalesAmount) {
        TotalSalesAmount = totalSalesAmount;
    }

    public BigDecimal getPaidAmount() {
        return PaidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        PaidAmount = paidAmount;
    }

    public BigDecimal getDueAmount() {
        return DueAmount;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        DueAmount = dueAmount;
    }
}
