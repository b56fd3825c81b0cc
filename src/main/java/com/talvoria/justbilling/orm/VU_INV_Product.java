/*
 * Extends the product record with display data (photo, type, category, unit, base unit, factor,
 * brand, department, parent) and web-side IDs and text flags. Fields marked @Expose are the ones a
 * Gson instance that excludes unannotated fields reads and writes, and one of them goes under a
 * different JSON key. A public top-product flag and a matrix check built on the inherited product
 * type code complete it; every other member is a plain stored value.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_INV_Product extends INV_Product implements Serializable {

    private String PhotoPath;
    private String ProductType;
    private String Category;
    /**
     * Held as a String, while WebCategoryID below is an int.
     */
    private String ParentCateGOryID;
    private String Unit;
    private String BaseUnitCode;
    /**
     * Factor defaults to null until set, as do all the String fields, while the int web IDs
     * default to 0.
     */
    private BigDecimal Factor;
    private String Brand;
    private String Department;
    private String ParentProduct;
    /**
     * A boolean defaulting to false, unlike the String flags of the web-side fields.
     */
    private boolean AllowFractionalQuantity;
    @Expose
    private String WebActive;
    /**
     * An int that reads 0 when the JSON omits it, so 0 cannot be told apart from an absent tax
     * group.
     */
    @Expose
    private int WebTaxGroupID;
    @Expose
    private int WebBrandID;
    @Expose
    private int WebDepartmentID;
    @Expose
    private String WebReturnAllowed;
    @Expose
    private int WebCategoryID;
    @Expose
    private String WebAllowNegativeStock;
    @Expose
    private String WebPurchaseItem;
    @Expose
    private String WebSalesItem;
    /**
     * Read and written in JSON as "DefaultDiscountRuleID", without the Web prefix, so the payload
     * key differs from the field and accessor names.
     */
    @Expose
    @SerializedName("DefaultDiscountRuleID")
    private int WebDefaultDiscountRuleID;
    public boolean isTopProduct = false;

    public boolean isTopProduct() {
        return isTopProduct;
    }

    public void setTopProduct(boolean topProduct) {
        isTopProduct = topProduct;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getParentCateGOryID() {
        return ParentCateGOryID;
    }

    public void setParentCateGOryID(String parentCateGOryID) {
        ParentCateGOryID = parentCateGOryID;
    }

    public int getWebCategoryID() {
        return WebCategoryID;
    }

    public void setWebCategoryID(int webCategoryID) {
        WebCategoryID = webCategoryID;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getBaseUnitCode() {
        return BaseUnitCode;
    }

    public void setBaseUnitCode(String baseUnitCode) {
        BaseUnitCode = baseUnitCode;
    }

    public BigDecimal getFactor() {
        return Factor;
    }

    public void setFactor(BigDecimal factor) {
        Factor = factor;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public int getWebBrandID() {
        return WebBrandID;
    }

    public void setWebBrandID(int webBrandID) {
        WebBrandID = webBrandID;
    }

    public String getDepartment() {
        return Department;
    }

    public void setDepartment(String department) {
        Department = department;
    }

    public String getParentProduct() {
        return ParentProduct;
    }

    public void setParentProduct(String parentProduct) {
        ParentProduct = parentProduct;
    }

    public boolean isAllowFractionalQuantity() {
        return AllowFractionalQuantity;
    }

    public void setAllowFractionalQuantity(boolean allowFractionalQuantity) {
        AllowFractionalQuantity = allowFractionalQuantity;
    }

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        WebTaxGroupID = webTaxGroupID;
    }

    public int getWebDepartmentID() {
        return WebDepartmentID;
    }

    public void setWebDepartmentID(int webDepartmentID) {
        WebDepartmentID = webDepartmentID;
    }

    public String getWebReturnAllowed() {
        return WebReturnAllowed;
    }

    public void setWebReturnAllowed(String webReturnAllowed) {
        WebReturnAllowed = webReturnAllowed;
    }

    public String getWebAllowNegativeStock() {
        return WebAllowNegativeStock;
    }

    public void setWebAllowNegativeStock(String webAllowNegativeStock) {
        WebAllowNegativeStock = webAllowNegativeStock;
    }

    public String getWebActive() {
        return WebActive;
    }

    public void setWebActive(String webActive) {
        WebActive = webActive;
    }

    public String getWebPurchaseItem() {
        return WebPurchaseItem;
    }

    public void setWebPurchaseItem(String webPurchaseItem) {
        WebPurchaseItem = webPurchaseItem;
    }

    public String getWebSalesItem() {
        return WebSalesItem;
    }

    public void setWebSalesItem(String webSalesItem) {
        WebSalesItem = webSalesItem;
    }

    /**
     * Upper-cases the inherited product type code and compares it with "M", so "m" and "M" both
     * give true while "MX" gives false. A null type code throws NullPointerException, so the code
     * must be loaded before this is called.
     */
    public boolean isMatrixProduct() {
        return getProductTypeCode().toUpperCase().equals("M");
    }

    public int getWebDefaultDiscountRuleID() {
        return WebDefaultDiscountRuleID;
    }

    public void setWebDefaultDiscountRuleID(int webDefaultDiscountRuleID) {
        WebDefaultDiscountRuleID = webDefaultDiscountRuleID;
    }


}
