/*
 * Carries one product's price list row, adding product, category, unit, discount, tax and status
 * details to the inherited price list item fields. BL_INV_Management.getProductPrice returns lists
 * of this type. VU_INV_ProductForBilling.setPriceAndVariantData copies the unit price, the maximum
 * retail price and the variant from the first row of such a list. Its fields largely match those
 * of VU_INV_ProductForBilling, which shares only INV_ProductPriceListItem with it, so a change to
 * one may need the same change in the other. Four fields carry @Expose: WebDiscountRuleID,
 * WebTaxGroupID, WebFixedPrice and WebTaxInclusive.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_INV_ProductPriceListItem extends INV_ProductPriceListItem implements Serializable
{
    /**
     * All the descriptive fields start as null, and nothing in this class fills them, so they hold
     * only what a caller sets.
     */
    private String UPC;
    private String Product;
    private String Description;
    private String CategoryID;
    private String Category;
    private String DepartmentID;
    private String Department;
    private String UnitCode;
    private String Unit;
    private String PhotoPath;
    private boolean SalesItem;
    /**
     * SalesQuantity is a double that starts at 0.0, so fractional quantities fit;
     * AllowFractionalQuantity is stored separately and never checked here.
     */
    private double SalesQuantity;
    private String DiscountName;
    @Expose
    private int WebDiscountRuleID;
    private double DiscountPercentage;
    private boolean MyBranchProduct;
    private String PriceListName;
    /**
     * FixedAmount is a BigDecimal and stays null until set, unlike the double DiscountPercentage,
     * which starts at 0.0.
     */
    private BigDecimal FixedAmount;
    private boolean Active;
    private boolean AllowNegativeStock;
    private boolean AllowFractionalQuantity;
    private String ContraProductCode;
    /**
     * ApplicableForAllBranch, Applicable and MyBranchProduct are separate flags that default to
     * false; this class never combines them.
     */
    private boolean ApplicableForAllBranch;
    private boolean Applicable;
    private String TaxGroupName;
    /**
     * Only the tax group ID is exposed; TaxGroupName is not.
     */
    @Expose
    private int WebTaxGroupID;
    private String CategoryCode;
    private String PriceListCode;
    /**
     * setPriceAndVariantData copies this value into the billing object for matrix products.
     */
    private String Variant;
    /**
     * Kept as a String, while WebDiscountRuleID is an int, so comparing the two needs a
     * conversion.
     */
    private String DefaultDiscountRuleID;

    /**
     * WebFixedPrice and WebTaxInclusive hold text rather than booleans or amounts, so callers read
     * them as strings.
     */
    @Expose
    private String WebFixedPrice;
    @Expose
    private String WebTaxInclusive;

    public String getUPC() {
        return UPC;
    }

    public void setUPC(String UPC) {
        this.UPC = UPC;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public String getPriceListCode() {
        return PriceListCode;
    }

    public void setPriceListCode(String priceListCode) {
        PriceListCode = priceListCode;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public boolean isSalesItem() {
        return SalesItem;
    }

    public void setSalesItem(boolean salesItem) {
        SalesItem = salesItem;
    }

    public String getDiscountName() {
        return DiscountName;
    }

    public void setDiscountName(String discountName) {
        DiscountName = discountName;
    }

    public double getDiscountPercentage() {
        return DiscountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        DiscountPercentage = discountPercentage;
    }

    public double getSalesQuantity() {
        return SalesQuantity;
    }

    public void setSalesQuantity(double salesQuantity) {
        SalesQuantity = salesQuantity;
    }

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public boolean isMyBranchProduct() {
        return MyBranchProduct;
    }

    public void setMyBranchProduct(boolean myBranchProduct) {
        MyBranchProduct = myBranchProduct;
    }

    public String getPriceListName() {
        return PriceListName;
    }

    public void setPriceListName(String priceListName) {
        PriceListName = priceListName;
    }

    public BigDecimal getFixedAmount() {
        return FixedAmount;
    }

    public void setFixedAmount(BigDecimal fixedAmount) {
        FixedAmount = fixedAmount;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public boolean isAllowNegativeStock() {
        return AllowNegativeStock;
    }

    public void setAllowNegativeStock(boolean allowNegativeStock) {
        AllowNegativeStock = allowNegativeStock;
    }

    public boolean isAllowFractionalQuantity() {
        return AllowFractionalQuantity;
    }

    public void setAllowFractionalQuantity(boolean allowFractionalQuantity) {
        AllowFractionalQuantity = allowFractionalQuantity;
    }

    public String getContraProductCode()
    {
        return ContraProductCode;
    }

    public void setContraProductCode(String contraProductCode)
    {
        ContraProductCode = contraProductCode;
    }

    public boolean isApplicableForAllBranch() {
        return ApplicableForAllBranch;
    }

    public void setApplicableForAllBranch(boolean applicableForAllBranch) {
        ApplicableForAllBranch = applicableForAllBranch;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartment()
    {
        return Department;
    }

    public void setDepartment(String department)
    {
        Department = department;
    }

    public boolean isApplicable() {
        return Applicable;
    }

    public void setApplicable(boolean applicable) {
        Applicable = applicable;
    }

    public String getTaxGroupName() {
        return TaxGroupName;
    }

    public void setTaxGroupName(String taxGroupName) {
        TaxGroupName = taxGroupName;
    }

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        WebTaxGroupID = webTaxGroupID;
    }

    /**
     * Returns the stored text as is; nothing here parses it to a boolean.
     */
    public String getWebTaxInclusive() {
        return WebTaxInclusive;
    }

    public void setWebTaxInclusive(String webTaxInclusive) {
        WebTaxInclusive = webTaxInclusive;
    }

    public String getWebFixedPrice() {
        return WebFixedPrice;
    }

    public void setWebFixedPrice(String webFixedPrice) {
        WebFixedPrice = webFixedPrice;
    }

    /**
     * setPriceAndVariantData reads this on the first matching row to set the billing object's
     * variant name, so a null here is copied as null.
     */
    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }

    public String getDefaultDiscountRuleID() {
        return DefaultDiscountRuleID;
    }

    public void setDefaultDiscountRuleID(String defaultDiscountRuleID) {
        DefaultDiscountRuleID = defaultDiscountRuleID;
    }
}
