/*
 * Holds one invoice row of a sales summary report: agent, invoice number and date, customer, and
 * the invoice's subtotal, discount, tax, total and current due. The fields are public and also
 * have accessors, which read and write the same fields without checks. No total is computed here,
 * so any relation among SubTotal, TotalDiscount, TotalTax and TotalAmount rests on the code that
 * fills the row.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_RPT_SAL_SalesSummary_New implements Serializable {

    public String AgentName;
    public String SalesInvoiceNo;
    /**
     * Stored by reference, so the caller's Date and this row share one object.
     */
    public Date InvoiceDate;
    public String CustomerName;
    public BigDecimal SubTotal;
    public BigDecimal TotalDiscount;
    public BigDecimal TotalTax;
    public BigDecimal TotalAmount;
    /**
     * Every amount field is a BigDecimal and null until set, so readers must handle null before
     * doing arithmetic.
     */
    public BigDecimal CurrentDue;

    public VU_RPT_SAL_SalesSummary_New() {
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    public Date getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        SubTotal = subTotal;
    }

    public BigDecimal getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        TotalDiscount = totalDiscount;
    }

    public BigDecimal getTotalTax() {
        return TotalTax;
    }

    public void setTotalTax(BigDecimal totalTax) {
        TotalTax = totalTax;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    public BigDecimal getCurrentDue() {
        return CurrentDue;
    }

    public void setCurrentDue(BigDecimal currentDue) {
        CurrentDue = currentDue;
    }
}
