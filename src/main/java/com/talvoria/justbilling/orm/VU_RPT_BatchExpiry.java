/*
 * Holds one row of nineteen values about a product batch: category, supplier, product code,
 * product and variant names, three prices, batch number, dates, stock figures, expiry days, three
 * stock values and a supplier reference. Prices and stock values are BigDecimal, while dates,
 * stock quantities and expiry days are Strings, so no parsing or date arithmetic happens here.
 * Each accessor returns exactly what was set, and no field carries @Expose.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_RPT_BatchExpiry implements Serializable {

    private String Category;
    private String SupplierName;
    private String ProductCode;
    private String Product;
    private String Variant;
    /**
     * The three prices are BigDecimal, so 19.99 is stored exactly. Each is null until set, so
     * calling a BigDecimal method on a price never set throws NullPointerException.
     */
    private BigDecimal PurchasePrice;
    private BigDecimal SellingPrice;
    private BigDecimal MRP;
    private String BatchNo;
    /**
     * The manufacturing, expiration and invoice dates are Strings, so comparing them means parsing
     * them first; string order matches date order only when the text puts a zero-padded year
     * first.
     */
    private String ManufacturingDate;
    private String ExpirationDate;
    /**
     * StockIn, CurrentStock and ExpiryDays are text too, so "10" sorts before "9" as a string;
     * sort them numerically only after parsing.
     */
    private String StockIn;
    private String CurrentStock;
    private String ExpiryDays;
    /**
     * The stock values sit beside the three prices, but nothing here computes them from
     * CurrentStock and a price; each setter stores whatever figure it is given.
     */
    private BigDecimal STKValueOnPurchasePrice;
    private BigDecimal STKValueOnSellingPrice;
    private BigDecimal STKValueOnMRP;
    private String SupplierReferenceNo;
    private String InvoiceDate;

    public VU_RPT_BatchExpiry() {
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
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

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }

    public BigDecimal getPurchasePrice() {
        return PurchasePrice;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        PurchasePrice = purchasePrice;
    }

    public BigDecimal getSellingPrice() {
        return SellingPrice;
    }

    public void setSellingPrice(BigDecimal sellingPrice) {
        SellingPrice = sellingPrice;
    }

    public BigDecimal getMRP() {
        return MRP;
    }

    public void setMRP(BigDecimal mRP) {
        MRP = mRP;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }

    public String getManufacturingDate() {
        return ManufacturingDate;
    }

    public void setManufacturingDate(String manufacturingDate) {
        ManufacturingDate = manufacturingDate;
    }

    public String getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        ExpirationDate = expirationDate;
    }

    public String getStockIn() {
        return StockIn;
    }

    public void setStockIn(String stockIn) {
        StockIn = stockIn;
    }

    public String getCurrentStock() {
        return CurrentStock;
    }

    public void setCurrentStock(String currentStock) {
        CurrentStock = currentStock;
    }

    public String getExpiryDays() {
        return ExpiryDays;
    }

    public void setExpiryDays(String expiryDays) {
        ExpiryDays = expiryDays;
    }

    public BigDecimal getSTKValueOnPurchasePrice() {
        return STKValueOnPurchasePrice;
    }

    public void setSTKValueOnPurchasePrice(BigDecimal sTKValueOnPurchasePrice) {
        STKValueOnPurchasePrice = sTKValueOnPurchasePrice;
    }

    public BigDecimal getSTKValueOnSellingPrice() {
        return STKValueOnSellingPrice;
    }

    public void setSTKValueOnSellingPrice(BigDecimal sTKValueOnSellingPrice) {
        STKValueOnSellingPrice = sTKValueOnSellingPrice;
    }

    public BigDecimal getSTKValueOnMRP() {
        return STKValueOnMRP;
    }

    public void setSTKValueOnMRP(BigDecimal sTKValueOnMRP) {
        STKValueOnMRP = sTKValueOnMRP;
    }

    public String getSupplierReferenceNo() {
        return SupplierReferenceNo;
    }

    public void setSupplierReferenceNo(String supplierReferenceNo) {
        SupplierReferenceNo = supplierReferenceNo;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        InvoiceDate = invoiceDate;
    }
}
