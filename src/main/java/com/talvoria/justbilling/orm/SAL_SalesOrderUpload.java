/*
 * Carries five sales order fields: two int numbers, two dates and a status code. All five are
 * marked @Expose, so an exposure-filtering Gson writes and reads every one of them through plain
 * getters and setters.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class SAL_SalesOrderUpload implements Serializable {

    /**
     * WebSalesOrderNo and WebQuotationNo are int and start at 0, so after parsing, a missing key
     * and an explicit 0 look the same.
     */
    @Expose
    private int WebSalesOrderNo;

    @Expose
    private Date OrderDate;

    @Expose
    private String StatusCode;

    @Expose
    private int WebQuotationNo;

    @Expose
    private Date DueDate;

    public int getWebSalesOrderNo() {
        return WebSalesOrderNo;
    }

    public void setWebSalesOrderNo(int webSalesOrderNo) {
        WebSalesOrderNo = webSalesOrderNo;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public int getWebQuotationNo() {
        return WebQuotationNo;
    }

    public void setWebQuotationNo(int webQuotationNo) {
        WebQuotationNo = webQuotationNo;
    }

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }
}
