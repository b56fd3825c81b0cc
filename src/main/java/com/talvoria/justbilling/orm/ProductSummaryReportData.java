/*
 * Holds one row of a per-product sales summary for an invoice date: invoice count, quantity,
 * discount, three tax amounts and a total, through plain getters and setters. Nothing here
 * computes TotalAmount from the other fields, so whatever is set is what is returned. The amounts
 * mix types: NoOfInvoices is an int, Quantity, TotalDiscount and TotalAmount are doubles, and Tax1
 * to Tax3 are BigDecimal. So a sum such as TotalAmount plus Tax1 needs a conversion like
 * BigDecimal.valueOf(totalAmount).add(tax1).
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ProductSummaryReportData implements Serializable {

    private Date InvoiceDate;
    private String ProductCode;
    private String Product;
    private int NoOfInvoices;
    private double Quantity;
    private double TotalDiscount;
    /**
     * The three tax fields start as null, not zero, so adding them without a null check throws
     * NullPointerException.
     */
    private BigDecimal Tax1;
    private BigDecimal Tax2;
    private BigDecimal Tax3;
    private double TotalAmount;

    public ProductSummaryReportData() {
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

    public int getNoOfInvoices() {
        return NoOfInvoices;
    }

    public void setNoOfInvoices(int noOfInvoices) {
        NoOfInvoices = noOfInvoices;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getTotalDiscount() {
        return TotalDiscount;
    }

    public void setTotalDiscount(double totalDiscount) {
        TotalDiscount = totalDiscount;
    }

    public BigDecimal getTax1() {
        return Tax1;
    }

    public void setTax1(BigDecimal tax1) {
        Tax1 = tax1;
    }

    public BigDecimal getTax2() {
        return Tax2;
    }

    public void setTax2(BigDecimal tax2) {
        Tax2 = tax2;
    }

    public BigDecimal getTax3() {
        return Tax3;
    }

    public void setTax3(BigDecimal tax3) {
        Tax3 = tax3;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
