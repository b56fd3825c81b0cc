/*
 * Holds one customer's payment summary as plain values: an ID, the totals of order value and due
 * amount, an order count and the last invoice date. Each getter returns exactly what its setter
 * stored, with no arithmetic or checks between the fields.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_CRM_CustomerPaymentHistory implements Serializable {

    private String CustomerID;
    private BigDecimal TotalOrderValue;
    /**
     * Defaults to 0 until set, while the BigDecimal totals and the date default to null, so a
     * fresh object reports zero orders but no order value at all.
     */
    private int TotalNoOfOrders;
    private Date LastInvoiceDate;
    private BigDecimal TotalDueAmount;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public BigDecimal getTotalOrderValue() {
        return TotalOrderValue;
    }

    public void setTotalOrderValue(BigDecimal totalOrderValue) {
        TotalOrderValue = totalOrderValue;
    }

    public int getTotalNoOfOrders() {
        return TotalNoOfOrders;
    }

    public void setTotalNoOfOrders(int totalNoOfOrders) {
        TotalNoOfOrders = totalNoOfOrders;
    }

    public Date getLastInvoiceDate() {
        return LastInvoiceDate;
    }

    public void setLastInvoiceDate(Date lastInvoiceDate) {
        LastInvoiceDate = lastInvoiceDate;
    }

    public BigDecimal getTotalDueAmount() {
        return TotalDueAmount;
    }

    public void setTotalDueAmount(BigDecimal totalDueAmount) {
        TotalDueAmount = totalDueAmount;
    }
}
