/*
 * Holds one row about a cancelled order line: order number and type, order, creation and cancel
 * dates, product code and name, three quantities, a price and remarks. The fields are public, so
 * they can be read or set directly as well as through the getter and setter pairs, which add
 * nothing beyond plain field access. No field carries @Expose.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_RPT_CancelledOrderAnalysis implements Serializable {

    public String OrderNo;
    /**
     * The Date fields hold the caller's instance directly, so later changes to that Date object
     * appear in this row.
     */
    public Date OrderDate;
    public Date CreatedDate;
    public Date CancelDate;
    public String ProductCode;
    public String Product;
    public String SalesOrderType;
    /**
     * The three quantities are doubles that read 0.0 when unset, and nothing here derives one from
     * the others, so each holds only what was set.
     */
    public double OrderedQuantity;
    public double CancelledQuantity;
    public double Quantity;
    public BigDecimal Price;
    public String Remarks;

    public VU_RPT_CancelledOrderAnalysis() {
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getCancelDate() {
        return CancelDate;
    }

    public void setCancelDate(Date cancelDate) {
        CancelDate = cancelDate;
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

    public String getSalesOrderType() {
        return SalesOrderType;
    }

    public void setSalesOrderType(String salesOrderType) {
        SalesOrderType = salesOrderType;
    }

    public double getOrderedQuantity() {
        return OrderedQuantity;
    }

    public void setOrderedQuantity(double orderedQuantity) {
        OrderedQuantity = orderedQuantity;
    }

    public double getCancelledQuantity() {
        return CancelledQuantity;
    }

    public void setCancelledQuantity(double cancelledQuantity) {
        CancelledQuantity = cancelledQuantity;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public BigDecimal getPrice() {
        return Price;
    }

    public void setPrice(BigDecimal price) {
        Price = price;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }
}
