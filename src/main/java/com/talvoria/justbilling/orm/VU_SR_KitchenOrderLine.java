/*
 * Holds a kitchen order line view that adds the linked sales invoice and order numbers, status
 * code, kitchen order time, completion flags and a reference line id to whatever
 * SR_KitchenOrderLine declares. It is a plain data holder with one getter and setter per field.
 * StatusCode, KOTTime, WebCompleted and ReferenceLineID are the fields an expose-only Gson reads
 * and writes.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class VU_SR_KitchenOrderLine extends SR_KitchenOrderLine implements Serializable {
    private String SalesInvoiceNo;
    private String SalesOrderNo;
    /**
     * StatusCode is exposed here, whereas the header view keeps its StatusCode unexposed.
     */
    @Expose
    private String StatusCode;
    @Expose
    private Date KOTTime;
    @Expose
    private String WebCompleted;
    /**
     * Completed is a boolean kept apart from the String WebCompleted; setting one never updates
     * the other, so callers must keep them consistent themselves.
     */
    private boolean Completed;
    @Expose
    private String ReferenceLineID;

    public boolean isCompleted() {
        return Completed;
    }

    public void setCompleted(boolean completed) {
        Completed = completed;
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

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public Date getKOTTime() {
        return KOTTime;
    }

    /**
     * The parameter shadows the field, so this. is needed to store the time.
     */
    public void setKOTTime(Date KOTTime) {
        this.KOTTime = KOTTime;
    }

    public String getWebCompleted() {
        return WebCompleted;
    }

    public void setWebCompleted(String webCompleted) {
        WebCompleted = webCompleted;
    }

    public String getReferenceLineID() {
        return ReferenceLineID;
    }

    public void setReferenceLineID(String referenceLineID) {
        ReferenceLineID = referenceLineID;
    }
}
