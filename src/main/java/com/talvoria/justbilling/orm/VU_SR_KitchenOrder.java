/*
 * Holds a kitchen order view row that adds department, linked sales invoice and order numbers,
 * customer details, status and table data to whatever SR_KitchenOrder declares. Each accessor
 * reads or writes one field without checks or derived values. When Gson honours only @Expose, just
 * Status, TableNo, WebDepartmentID, WebCompleted and WebKOT cross JSON; the remaining fields are
 * filled through setters.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_SR_KitchenOrder extends SR_KitchenOrder implements Serializable {
    /**
     * Department through StatusCode are unannotated; NetReceivable is a BigDecimal that stays null
     * until set.
     */
    private String Department;
    private String SalesInvoiceNo;
    private String SalesOrderNo;
    private BigDecimal NetReceivable;
    private String SOTypeCode;
    private String SalesOrderType;
    private String CustomerID;
    private String CustomerName;
    private String CustomerMobile;
    private String StatusCode;
    /**
     * Status is a String exposed both ways, separate from the unexposed StatusCode; nothing here
     * keeps the two in step.
     */
    @Expose
    private String Status;
    @Expose
    private String TableNo;
    /**
     * The accessors for this field are isFromSalesOrder and setFromSalesOrder, so bean-property
     * tools see a property named fromSalesOrder, while Gson, which reads fields, would use
     * IsFromSalesOrder.
     */
    private boolean IsFromSalesOrder;
    @Expose
    private int WebDepartmentID;
    /**
     * WebCompleted is a String, so the completion flag arrives as whatever text the JSON carries.
     */
    @Expose
    private String WebCompleted;
    @Expose
    private int WebKOT;
    /**
     * WebTableID is unannotated even though TableNo is exposed, so only the table number crosses
     * JSON.
     */
    private int WebTableID;

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    public String getSalesOrderNo() {
        return SalesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        SalesOrderNo = salesOrderNo;
    }

    public BigDecimal getNetReceivable() {
        return NetReceivable;
    }

    public void setNetReceivable(BigDecimal netReceivable) {
        NetReceivable = netReceivable;
    }

    public String getSOTypeCode() {
        return SOTypeCode;
    }

    /**
     * The parameter has the same name as the field, so this. is required for the assignment to
     * reach the field.
     */
    public void setSOTypeCode(String SOTypeCode) {
        this.SOTypeCode = SOTypeCode;
    }

    public String getSalesOrderType() {
        return SalesOrderType;
    }

    public void setSalesOrderType(String salesOrderType) {
        SalesOrderType = salesOrderType;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTableNo() {
        return TableNo;
    }

    public void setTableNo(String tableNo) {
        TableNo = tableNo;
    }

    public boolean isFromSalesOrder() {
        return IsFromSalesOrder;
    }

    public void setFromSalesOrder(boolean fromSalesOrder) {
        IsFromSalesOrder = fromSalesOrder;
    }

    public String getCustomerMobile() {
        return CustomerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        CustomerMobile = customerMobile;
    }

    public int getWebDepartmentID() {
        return WebDepartmentID;
    }

    public void setWebDepartmentID(int webDepartmentID) {
        WebDepartmentID = webDepartmentID;
    }

    public String getWebCompleted() {
        return WebCompleted;
    }

    public void setWebCompleted(String webCompleted) {
        WebCompleted = webCompleted;
    }

    public int getWebTableID() {
        return WebTableID;
    }

    public void setWebTableID(int webTableID) {
        WebTableID = webTableID;
    }
}
