/*
 * Holds one payment-terms rule row as a mutable bean with direct field accessors and no checks.
 * Every field carries @Expose, so a Gson limited to exposed fields writes and reads all of them,
 * ID and OrgID included. Its JSON therefore matches what a plain Gson would produce. The row
 * refers to other records only through String id fields, and nothing here checks that those ids
 * exist.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class COM_PaymentTermsRules implements Serializable{

    @Expose
    private int ID;
    @Expose
    private String PaymentTermsRuleID;
    @Expose
    private String PaymentTermsID;
    @Expose
    private String ProductCode;
    @Expose
    private String DiscountRuleID;
    @Expose
    private String CreatedBy;
    /**
     * Gson writes these Dates in the format configured on its builder, or in its default format
     * when none is set. A reader must be built with the same format to parse them back.
     */
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    /**
     * Exposed here, unlike in the neighbouring classes, so OrgID survives an expose-only Gson
     * round trip.
     */
    @Expose
    private int OrgID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPaymentTermsRuleID() {
        return PaymentTermsRuleID;
    }

    public void setPaymentTermsRuleID(String paymentTermsRuleID) {
        this.PaymentTermsRuleID = paymentTermsRuleID;
    }

    public String getPaymentTermsID() {
        return PaymentTermsID;
    }

    public void setPaymentTermsID(String paymentTermsID) {
        this.PaymentTermsID = paymentTermsID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        this.ProductCode = productCode;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        this.DiscountRuleID = discountRuleID;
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
