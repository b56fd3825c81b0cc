/*
 * Extends the feedback record with the customer's name, phone and a status, plus a rating and
 * web-side customer, branch, supplier and invoice numbers. Fields marked @Expose take part in JSON
 * under a Gson instance that excludes unannotated fields; the name, phone, status and supplier ID
 * do not.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VU_CRM_FeedBack extends CRM_Feedback implements Serializable {

    private String CustomerName;
    private String CustomerPhone;
    private String Status;
    private int WebSupplierID;
    /**
     * Rating is an int with no range check, so any value set here, negative included, is kept and
     * sent as is.
     */
    @Expose
    private int Rating;
    /**
     * Mapped to the JSON key "acctid"; the Java name stays WebCustomerID for the getter and
     * setter.
     */
    @Expose
    @SerializedName("acctid")
    private int WebCustomerID;
    @Expose
    private int OwnerOrgBranchID;
    /**
     * Both invoice numbers default to 0 when absent from the JSON or never set.
     */
    @Expose
    private int WebSalesInvoiceNo;
    @Expose
    private int WebPurchaseInvoiceNo;

    public int getWebSupplierID() {
        return WebSupplierID;
    }

    public void setWebSupplierID(int webSupplierID) {
        WebSupplierID = webSupplierID;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public int getRating() {
        return Rating;
    }

    public void setRating(int rating) {
        Rating = rating;
    }

    public int getWebPurchaseInvoiceNo() {
        return WebPurchaseInvoiceNo;
    }

    public void setWebPurchaseInvoiceNo(int webPurchaseInvoiceNo) {
        WebPurchaseInvoiceNo = webPurchaseInvoiceNo;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public int getWebSalesInvoiceNo() {
        return WebSalesInvoiceNo;
    }

    public void setWebSalesInvoiceNo(int webSalesInvoiceNo) {
        WebSalesInvoiceNo = webSalesInvoiceNo;
    }

    public int getOwnerOrgBranchID() {
        return OwnerOrgBranchID;
    }

    public void setOwnerOrgBranchID(int ownerOrgBranchID) {
        OwnerOrgBranchID = ownerOrgBranchID;
    }

}
