/*
 * Carries one product brand record as a mutable bean of private fields with plain getter/setter
 * pairs, and has no validation or derived values. Only BrandID, WebBrandID, Brand,
 * UserOrgBranchID, Manufacturer and Description carry @Expose. A Gson instance that excludes
 * unexposed fields therefore sends and reads just those six, while Java serialization still writes
 * every field.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductBrand implements Serializable {

    @Expose
    private String BrandID;
    /**
     * Not exposed, so a Gson instance that skips unexposed fields leaves it at 0 on parsed
     * objects; WebBrandID is the int that does travel in JSON.
     */
    private int ID;
    @Expose
    private int WebBrandID;
    @Expose
    private String Brand;
    @Expose
    private int UserOrgBranchID;
    @Expose
    private String Manufacturer;
    private String DiscountRuleID;
    @Expose
    private String Description;
    private String CreatedBy;
    /**
     * Dates are handed in and out by reference, so a caller that changes a returned Date also
     * changes this record.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;
    private String ModifiedFrom;

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebBrandID() {
        return WebBrandID;
    }

    public void setWebBrandID(int webBrandID) {
        WebBrandID = webBrandID;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getManufacturer() {
        return Manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        Manufacturer = manufacturer;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}
