/*
 * Links a ProductCode to a ModifierProductCode, one pairing per instance, with a numeric ID, audit
 * fields and an organisation key. Only the two product codes carry @Expose, so a Gson instance
 * that excludes unannotated fields writes just that pair. The accessors store values unchanged.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductModifiers implements Serializable {

    /**
     * Row key, unexposed and 0 until set.
     */
    private int ID;
    @Expose
    private String ProductCode;
    /**
     * Both codes are plain Strings; nothing stops a product from being paired with its own code or
     * the same pairing from appearing twice.
     */
    @Expose
    private String ModifierProductCode;
    private String ModifiedFrom;
    private String CreatedBy;
    /**
     * The audit Date fields are mutable and returned by reference.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Typed String here, whereas every other class in this package that declares OrgID uses int,
     * so code copying OrgID between them must convert; null until set.
     */
    private String OrgID;

    public INV_ProductModifiers() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getModifierProductCode() {
        return ModifierProductCode;
    }

    public void setModifierProductCode(String modifierProductCode) {
        ModifierProductCode = modifierProductCode;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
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

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }
}
