/*
 * Holds one product's stock settings for a bin location within a branch and organisation as a
 * plain data carrier. All state lives in the fields, and each accessor only reads or assigns one
 * field, with no checks or side effects. Every field carries @Expose, so a Gson instance built to
 * exclude unexposed fields still reads and writes all of them. Because the class is Serializable,
 * Java serialization writes the same fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The fields have no access modifier, so any class in com.talvoria.justbilling.orm can read or
 * change them directly without going through the setters below.
 */
public class INV_ProductBinLocation implements Serializable{

    /**
     * Two identifiers coexist here, this String and the int ID. Nothing in the class derives one
     * from the other, so each has to be set on its own.
     */
    @Expose
    String ProductBinLocationID;
    @Expose
    int ID;
    /**
     * Being an int, an unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    @Expose
    int WebProductBinLocationID;   // web id
    @Expose
    String ProductCode;
    @Expose
    int UserOrgBranchID;
    @Expose
    String BinLocationID;
    /**
     * The four stock thresholds start null and are never checked against each other, so a
     * ReorderLevel of 5 with a MinimumStock of 10 is stored as given.
     */
    @Expose
    BigDecimal MinimumStock;
    @Expose
    BigDecimal SafetyStock;
    @Expose
    BigDecimal OverStock;
    @Expose
    BigDecimal ReorderLevel;
    /**
     * Stored as a String rather than a boolean, so no set of allowed values is enforced here, and
     * an unset value is null.
     */
    @Expose
    String Default;
    /**
     * Starts false on a new instance and stays false when incoming JSON lacks this key, so such a
     * record reads as inactive.
     */
    @Expose
    boolean Active;
    @Expose
    String ModifiedFrom;
    @Expose
    String CreatedBy;
    /**
     * The Date getters and setters pass the same mutable object in and out without copying, so
     * changing a returned Date also changes this record.
     */
    @Expose
    Date CreatedDate;
    @Expose
    String ModifiedBy;
    @Expose
    Date ModifiedDate;
    @Expose
    int OrgID;

    public String getProductBinLocationID() {
        return ProductBinLocationID;
    }

    public void setProductBinLocationID(String productBinLocationID) {
        ProductBinLocationID = productBinLocationID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebProductBinLocationID() {
        return WebProductBinLocationID;
    }

    public void setWebProductBinLocationID(int webProductBinLocationID) {
        WebProductBinLocationID = webProductBinLocationID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public BigDecimal getMinimumStock() {
        return MinimumStock;
    }

    public void setMinimumStock(BigDecimal minimumStock) {
        MinimumStock = minimumStock;
    }

    public BigDecimal getSafetyStock() {
        return SafetyStock;
    }

    public void setSafetyStock(BigDecimal safetyStock) {
        SafetyStock = safetyStock;
    }

    public BigDecimal getOverStock() {
        return OverStock;
    }

    public void setOverStock(BigDecimal overStock) {
        OverStock = overStock;
    }

    public BigDecimal getReorderLevel() {
        return ReorderLevel;
    }

    public void setReorderLevel(BigDecimal reorderLevel) {
        ReorderLevel = reorderLevel;
    }

    public String getDefault() {
        return Default;
    }

    public void setDefault(String aDefault) {
        Default = aDefault;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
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

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }
}
