/*
 * Holds one row of a top customers report: a customer name with the number of invoices and the
 * total amount for that customer, stored exactly as set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_SAL_TopCustomers implements Serializable {

    private String CustomerName;
    /**
     * Reads 0 until set, while TotalAmount reads null.
     */
    private int NoOfInvoice;
    private BigDecimal TotalAmount;

    public VU_RPT_SAL_TopCustomers() {
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public int getNoOfInvoice() {
        return NoOfInvoice;
    }

    public void setNoOfInvoice(int noOfInvoice) {
        NoOfInvoice = noOfInvoice;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }
}
