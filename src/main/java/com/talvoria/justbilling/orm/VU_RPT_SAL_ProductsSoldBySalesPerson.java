/*
 * Holds one row of a report of products sold by salesperson: who sold, on which invoice and date,
 * which product, and the total quantity and amount. Its fields are public, so code may read or
 * write them directly as well as through the accessors. Both routes reach the same storage.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_RPT_SAL_ProductsSoldBySalesPerson implements Serializable {

    public String Salesperson;
    public String SalesInvoiceNo;
    /**
     * The Date is stored and returned as the same object, not copied, so changing it through any
     * reference also changes this row.
     */
    public Date InvoiceDate;
    public String ProductCode;
    public String Product;
    public double TotalQuantity;
    public BigDecimal TotalAmount;

    public VU_RPT_SAL_ProductsSoldBySalesPerson() {
    }

    public String getSalesperson() {
        return Salesperson;
    }

    public void setSalesperson(String salesperson) {
        Salesperson = salesperson;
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

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public double getTotalQuantity() {
        return TotalQuantity;
    }

    public void setTotalQuantity(double totalQuantity) {
        TotalQuantity = totalQuantity;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }
}
