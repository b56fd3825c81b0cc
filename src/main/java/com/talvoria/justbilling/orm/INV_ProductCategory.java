/*
 * Holds one product category record as a mutable bean of private fields with unchecked
 * getter/setter pairs. Only CategoryID, WebCategoryID, Category, UserOrgBranchID, CategoryTypeCode
 * and Description are marked @Expose. An expose-only Gson round-trip therefore carries just those
 * six, while Java serialization writes all fields. Links to other records are held as String IDs
 * (ParentCategoryID, DepartmentID, DiscountRuleID) rather than object references, and nothing here
 * looks them up.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductCategory implements Serializable{

    @Expose
    private String CategoryID;
    /**
     * Not exposed, so JSON read by an expose-only Gson leaves this at 0; WebCategoryID is the int
     * that is exposed.
     */
    private int ID;
    @Expose
    private int WebCategoryID;
    @Expose
    private String Category;
    @Expose
    private int UserOrgBranchID;
    @Expose
    private String CategoryTypeCode;
    /**
     * The parent is referenced only by this String. Nothing here checks that it names an existing
     * category or that it differs from CategoryID.
     */
    private String ParentCategoryID;
    private String DepartmentID;
    private String CategoryCode;
    /**
     * This is an int, not image data or a path, and it reads 0 when unset.
     */
    private int Photo;
    private String ImageModifiedFrom;
    @Expose
    private String Description;
    private String DiscountRuleID;
    /**
     * Not exposed, so a category parsed by an expose-only Gson reads as inactive (false) until
     * setActive is called.
     */
    private boolean Active;
    private String CreatedBy;
    /**
     * Dates are shared by reference with callers, so mutating a returned Date also mutates this
     * record.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;
    private String ModifiedFrom;


    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebCategoryID() {
        return WebCategoryID;
    }

    public void setWebCategoryID(int webCategoryID) {
        WebCategoryID = webCategoryID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getCategoryTypeCode() {
        return CategoryTypeCode;
    }

    public void setCategoryTypeCode(String categoryTypeCode) {
        CategoryTypeCode = categoryTypeCode;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    /**
     * Returns the String field despite the is- prefix. There is no getImageModifiedFrom, so
     * callers must use this name to read it.
     */
    public String isImageModifiedFrom() {
        return ImageModifiedFrom;
    }

    public void setImageModifiedFrom(String imageModifiedFrom) {
        ImageModifiedFrom = imageModifiedFrom;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public String getParentCategoryID() {
        return ParentCategoryID;
    }

    public void setParentCategoryID(String parentCategoryID) {
        ParentCategoryID = parentCategoryID;
    }

    public int getPhoto() {
        return Photo;
    }

    public void setPhoto(int photo) {
        Photo = photo;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
