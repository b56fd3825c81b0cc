/*
 * Stores one payment-terms record as a mutable bean whose accessors assign and return fields
 * directly, with no validation. Under a Gson that keeps only @Expose fields, the String and web
 * ids, the terms text, the discount-rule id and the audit fields travel in JSON. ID, NoOfDays,
 * UserOrgBranchID and OrgID are left out and come back as 0 after a read. Java serialization
 * ignores @Expose and includes all fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class COM_PaymentTerms implements Serializable{

    /**
     * This int id sits beside the String PaymentTermsID as a separate field, and nothing in this
     * class keeps the two in step.
     */
    private int ID;
    @Expose
    private String PaymentTermsID;
    @Expose
    private int WebPaymentTermsID;
    @Expose
    private String PaymentTerms;
    @Expose
    private String PTermDiscountRuleID;
    /**
     * Not exposed. The setter accepts any int, zero and negatives included, since it assigns
     * without a range check.
     */
    private int NoOfDays;
    private int UserOrgBranchID;
    @Expose
    private String ModifiedFrom;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    private int OrgID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPaymentTermsID() {
        return PaymentTermsID;
    }

    public void setPaymentTermsID(String paymentTermsID) {
        this.PaymentTermsID = paymentTermsID;
    }

    public int getWebPaymentTermsID() {
        return WebPaymentTermsID;
    }

    public void setWebPaymentTermsID(int webPaymentTermsID) {
        this.WebPaymentTermsID = webPaymentTermsID;
    }

    public String getPaymentTerms() {
        return PaymentTerms;
    }

    public void setPaymentTerms(String paymentTerms) {
        this.PaymentTerms = paymentTerms;
    }

    /**
     * JavaBeans introspection leaves the property name PTermDiscountRuleID unchanged, because its
     * first two letters are both capitals.
     */
    public String getPTermDiscountRuleID() {
        return PTermDiscountRuleID;
    }

    public void setPTermDiscountRuleID(String PTermDiscountRuleID) {
        this.PTermDiscountRuleID = PTermDiscountRuleID;
    }

    public int getNoOfDays() {
        return NoOfDays;
    }

    public void setNoOfDays(int noOfDays) {
        this.NoOfDays = noOfDays;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        this.UserOrgBranchID = userOrgBranchID;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        this.ModifiedFrom = modifiedFrom;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        this.OrgID = orgID;
    }
}
