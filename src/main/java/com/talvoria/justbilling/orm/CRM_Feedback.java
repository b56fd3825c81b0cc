/*
 * Carries one feedback record: dates, subject, status, text, score, contact details and links to a
 * customer, a supplier and invoices. Each field has a direct getter and setter with no checks.
 * When Gson honours @Expose, only annotated fields go into JSON, so the local ID, the party IDs,
 * invoice numbers, device IDs and audit fields stay local. Two fields use @SerializedName and get
 * JSON keys that differ from their Java names. Every other key is the field name verbatim, capital
 * first letter included.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with no serialVersionUID, so changing the field list changes the derived version
 * and breaks reading earlier serialized instances.
 */
public class CRM_Feedback implements Serializable {

    /**
     * Local int key, not exposed; WebFeedbackID and the String FeedbackID are both exposed, and no
     * method here derives any of these three from another.
     */
    private int ID;
    @Expose
    private int WebFeedbackID;
    @Expose
    private Date FeedbackDate;
    /**
     * CustomerID is not exposed, while the Customer field further down is, under the JSON key
     * "cust".
     */
    private String CustomerID;
    private String SupplierID;
    @Expose
    private String Subject;
    @Expose
    private String StatusCode;
    @Expose
    private Date CloseDate;
    @Expose
    private String Description;
    @Expose
    private String Action;
    /**
     * An int, so an unset score is 0 and Gson writes it as 0 rather than leaving it out as it does
     * with null object fields.
     */
    @Expose
    private int Score;
    private String SalesInvoiceNo;
    private String PurchaseInvoiceNo;
    private String CreatedByDeviceID;
    private String ModifiedByDeviceID;
    /**
     * Gson reads and writes this field only under the key "cust", so incoming JSON that uses
     * "Customer" leaves it null.
     */
    @Expose
    @SerializedName("cust")
    private String Customer;
    @Expose
    private String Email;
    @Expose
    private String Phone;
    /**
     * Mapped to the key "invrefno"; it is exposed while SalesInvoiceNo and PurchaseInvoiceNo are
     * not, and nothing here copies a value between them.
     */
    @Expose
    @SerializedName("invrefno")
    private String InvoiceReferenceNumber;

    @Expose
    private String FeedbackID;

    private String CreatedBy;
    private String ModifiedBy;
    private Date CreatedDate;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getPurchaseInvoiceNo() {
        return PurchaseInvoiceNo;
    }

    public void setPurchaseInvoiceNo(String purchaseInvoiceNo) {
        PurchaseInvoiceNo = purchaseInvoiceNo;
    }

    public String getCustomer() {
        return Customer;
    }

    public void setCustomer(String customer) {
        Customer = customer;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getInvoiceReferenceNumber() {
        return InvoiceReferenceNumber;
    }

    public void setInvoiceReferenceNumber(String invoiceReferenceNumber) {
        InvoiceReferenceNumber = invoiceReferenceNumber;
    }

    public String getFeedbackID() {
        return FeedbackID;
    }

    public void setFeedbackID(String feedbackID) {
        FeedbackID = feedbackID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebFeedbackID() {
        return WebFeedbackID;
    }

    public void setWebFeedbackID(int webFeedbackID) {
        WebFeedbackID = webFeedbackID;
    }

    /**
     * Returns the stored Date itself rather than a copy, so changing it through the caller alters
     * this record; every Date getter and setter in the class passes references the same way.
     */
    public Date getFeedbackDate() {
        return FeedbackDate;
    }

    public void setFeedbackDate(Date feedbackDate) {
        FeedbackDate = feedbackDate;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    public Date getCloseDate() {
        return CloseDate;
    }

    public void setCloseDate(Date closeDate) {
        CloseDate = closeDate;
    }

    public String getCreatedByDeviceID() {
        return CreatedByDeviceID;
    }

    public void setCreatedByDeviceID(String createdByDeviceID) {
        CreatedByDeviceID = createdByDeviceID;
    }

    public String getModifiedByDeviceID() {
        return ModifiedByDeviceID;
    }

    public void setModifiedByDeviceID(String modifiedByDeviceID) {
        ModifiedByDeviceID = modifiedByDeviceID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}
