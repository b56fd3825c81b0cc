/*
 * Holds one tax-group record as a mutable bean whose accessors assign and return fields directly,
 * with no validation. With an expose-only Gson, the String and web ids, the name, the code and
 * UserOrgBranchID travel in JSON. ID, the audit fields, OrgID and ReferenceNo keep their defaults
 * after a read. Java serialization keeps every field regardless of @Expose.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class COM_TaxGroup implements Serializable{

    /**
     * This int ID is unrelated in type to the String TaxGroupID below, and nothing here keeps the
     * two consistent.
     */
    private int ID;
    /**
     * A String id, so code that links other records to a group by TaxGroupID must compare it as
     * text.
     */
    @Expose
    private String TaxGroupID;
    @Expose
    private int WebTaxGroupID;
    @Expose
    private String TaxGroupName;
    @Expose
    private String TaxGroupCode;
    @Expose
    private int UserOrgBranchID;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    /**
     * Accessor order in the source has no effect on serialization, since both Gson and Java
     * serialization work from the fields themselves.
     */
    public String getTaxGroupCode() {
        return TaxGroupCode;
    }

    public void setTaxGroupCode(String taxGroupCode) {
        this.TaxGroupCode = taxGroupCode;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        this.TaxGroupID = taxGroupID;
    }

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        this.WebTaxGroupID = webTaxGroupID;
    }

    public String getTaxGroupName() {
        return TaxGroupName;
    }

    public void setTaxGroupName(String taxGroupName) {
        this.TaxGroupName = taxGroupName;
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

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.ReferenceNo = referenceNo;
    }
}
