/*
 * Holds one tax-rate record as a mutable bean with direct field accessors and no validation.
 * TaxRate and ReturnRate are plain doubles, stored exactly as given. Under a Gson that keeps only
 * @Expose fields, the ids, name, type, branch, rates and GLCode travel in JSON. The Active and
 * Returnable flags, ID and the audit fields are left at their defaults after a read. Java
 * serialization includes all fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class COM_TaxRateMaster implements Serializable{

    private int ID;
    @Expose
    private int WebTaxID;
    @Expose
    private String TaxID;
    @Expose
    private String TaxName;
    @Expose
    private String TaxType;
    @Expose
    private int UserOrgBranchID;
    /**
     * Held as a binary double, so a decimal rate such as 0.1 is stored only approximately. Sums or
     * equality checks on rates can show tiny differences, for example 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    @Expose
    private double TaxRate;
    /**
     * Not exposed, so an expose-only Gson read ignores any Active key in the JSON and leaves the
     * field false.
     */
    private boolean Active;
    @Expose
    private int GLCode;
    private boolean Returnable;
    /**
     * Exposed while Returnable is not, so JSON from an expose-only Gson carries this rate without
     * the flag. Nothing in this class ties the two together.
     */
    @Expose
    private double ReturnRate;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        this.TaxID = taxID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebTaxID() {
        return WebTaxID;
    }

    public void setWebTaxID(int webTaxID) {
        this.WebTaxID = webTaxID;
    }

    public String getTaxName() {
        return TaxName;
    }

    public void setTaxName(String taxName) {
        this.TaxName = taxName;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        this.UserOrgBranchID = userOrgBranchID;
    }

    public String getTaxType() {
        return TaxType;
    }

    public void setTaxType(String taxType) {
        this.TaxType = taxType;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(double taxRate) {
        this.TaxRate = taxRate;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        this.Active = active;
    }

    public int getGLCode() {
        return GLCode;
    }

    /**
     * The parameter has the field's own name, so the this. prefix is what makes the assignment
     * reach the field. Without it, GLCode would stay 0.
     */
    public void setGLCode(int GLCode) {
        this.GLCode = GLCode;
    }

    public boolean isReturnable() {
        return Returnable;
    }

    public void setReturnable(boolean returnable) {
        this.Returnable = returnable;
    }

    public double getReturnRate() {
        return ReturnRate;
    }

    public void setReturnRate(double returnRate) {
        this.ReturnRate = returnRate;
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

    /**
     * Returns the stored Date itself, not a copy, so changing the returned object changes this
     * record.
     */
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

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.ReferenceNo = referenceNo;
    }
}
