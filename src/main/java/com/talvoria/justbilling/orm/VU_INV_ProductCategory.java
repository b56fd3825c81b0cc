/*
 * Adds a photo path, department, discount details, a parent category, an entity count and a
 * selection flag to the inherited category fields. Only three of the added fields carry @Expose:
 * WebDiscountRuleID, ParentWebCategoryID and WebActive. A Gson instance that requires the
 * annotation leaves out the rest.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_INV_ProductCategory extends INV_ProductCategory implements Serializable
{
    private String PhotoPath;
    private String Department;
    private String DiscountName;
    @Expose
    private int WebDiscountRuleID;
    private String ParentCategory;
    /**
     * A plain int that defaults to 0 until set.
     */
    private int NoOfEntities;
    /**
     * The getter is named isSelected and the setter setSelected, so bean-style tools see a
     * property called selected rather than isSelected.
     */
    private boolean isSelected;
    @Expose
    private int ParentWebCategoryID;
    @Expose
    private String WebActive;

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getDiscountName() {
        return DiscountName;
    }

    public void setDiscountName(String discountName) {
        DiscountName = discountName;
    }

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public String getParentCategory() {
        return ParentCategory;
    }

    public void setParentCategory(String parentCategory) {
        ParentCategory = parentCategory;
    }

    public int getNoOfEntities() {
        return NoOfEntities;
    }

    public void setNoOfEntities(int noOfEntities) {
        NoOfEntities = noOfEntities;
    }

    public int getParentWebCategoryID() {
        return ParentWebCategoryID;
    }

    public void setParentWebCategoryID(int parentWebCategoryID) {
        ParentWebCategoryID = parentWebCategoryID;
    }

    public String getWebActive() {
        return WebActive;
    }

    public void setWebActive(String webActive) {
        WebActive = webActive;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
