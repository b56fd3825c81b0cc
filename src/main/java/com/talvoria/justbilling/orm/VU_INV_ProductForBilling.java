/*
 * Carries a product's price list item fields from the parent, together with product, category,
 * unit, discount, tax, stock and quantity details. Most members are plain accessors.
 * setPriceAndVariantData is the only method that loads data: it calls BL_INV_Management to refresh
 * unit price, maximum retail price and variant from the price list. It reads the price list code
 * and product code already on the object, so both must be set before it runs. Unlike
 * VU_INV_ProductPriceListItem, this class has no field that carries @Expose.
 */
package com.talvoria.justbilling.orm;

import android.content.Context;

import com.talvoria.justbilling.business_logic.BL_INV_Management;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class VU_INV_ProductForBilling extends INV_ProductPriceListItem implements Serializable
{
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
     * The three quantities are doubles and start at 0.0. Whether fractions are allowed is held
     * separately in AllowFractionalQuantity.
     */
    private double SalesQuantity;
    private double ReturnQuantity;
    private double AddedQuantity;
    private String Instruction;

    private String DiscountName;
    private int WebDiscountRuleID;
    private double DiscountPercentage;
    /**
     * MyBranchProduct, ApplicableForAllBranch and Applicable are independent booleans that default
     * to false; nothing in this class derives one from another.
     */
    private boolean MyBranchProduct;
    private boolean ApplicableForAllBranch;
    private String PriceListName;
    /**
     * BigDecimal amounts default to null while the double and int fields default to zero, so an
     * unset FixedAmount or ExtendedPrice reads as null rather than 0.
     */
    private BigDecimal FixedAmount;
    private String BinLocationID;
    private BigDecimal ExtendedPrice;
    private double SubsciptionQuantiy;

    private boolean Active;
    /**
     * AllowNegativeStock and AllowFractionalQuantity are only stored here; this class never checks
     * quantities or stock against them.
     */
    private boolean AllowNegativeStock;
    private boolean AllowFractionalQuantity;
    private String ContraProductCode;
    private boolean Applicable;
    private String TaxGroupName;
    /**
     * WebTaxGroupID is an int that defaults to 0; the tax group's name is held separately in
     * TaxGroupName.
     */
    private int WebTaxGroupID;
    /**
     * Stock is a double, so fractional stock values can be held.
     */
    private double StockInHand;
    private String CategoryCode;
    /**
     * PriceListCode and the inherited product code together form the filter that
     * setPriceAndVariantData builds, so changing either before the call changes which price is
     * loaded.
     */
    private String PriceListCode;
    private String Variant;
    private String ProductManageByCode;
    private String WebCategoryID;
    /**
     * As in the category view, the isFrequentProduct getter and the setFrequentProduct setter make
     * a bean property named frequentProduct.
     */
    private boolean isFrequentProduct;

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

    public double getReturnQuantity()
    {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity)
    {
        ReturnQuantity = returnQuantity;
    }

    public String getInstruction()
    {
        return Instruction;
    }

    public void setInstruction(String instruction)
    {
        Instruction = instruction;
    }

    public double getAddedQuantity()
    {
        return AddedQuantity;
    }

    public void setAddedQuantity(double addedQuantity)
    {
        AddedQuantity = addedQuantity;
    }

    public double getStockInHand() {
        return StockInHand;
    }

    public void setStockInHand(double stockInHand) {
        StockInHand = stockInHand;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public boolean isApplicableForAllBranch() {
        return ApplicableForAllBranch;
    }

    public void setApplicableForAllBranch(boolean applicableForAllBranch) {
        ApplicableForAllBranch = applicableForAllBranch;
    }

    public BigDecimal getExtendedPrice() {
        return ExtendedPrice;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        ExtendedPrice = extendedPrice;
    }

    public double getSubsciptionQuantiy() {
        return SubsciptionQuantiy;
    }

    public void setSubsciptionQuantiy(double subsciptionQuantiy) {
        SubsciptionQuantiy = subsciptionQuantiy;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }


    /**
     * Refreshes price and variant data for this product from its current price list. Matrix
     * products, as judged by BL_INV_Management.isMatrixProduct for this product code, are looked
     * up by price list, product and variant code. Other products are looked up by price list and
     * product code only, and their VariantCode and Variant are left untouched. Only the first
     * returned row is used. If no row is found, the unit price and the maximum retail price keep
     * whatever values they already had.
     */
    public void setPriceAndVariantData(Context context,String variantCode){

        if(BL_INV_Management.isMatrixProduct(context,getProductCode(),null)){

            // The variant code is set before the query, so it is kept even when no price row
            // matches.
            setVariantCode(variantCode);


            // Each value goes through sqlLiteral before it is placed in single quotes, so a code
            // such as AB'1 appears as 'AB''1' in the filter.
            ArrayList<VU_INV_ProductPriceListItem> productForBillings= BL_INV_Management.getProductPrice(
                    context,"PriceListCode ='"+sqlLiteral(getPriceListCode())+"' AND ProductCode='"+sqlLiteral(getProductCode())+"' AND VariantCode='"+sqlLiteral(variantCode)+"'",null);
            if(productForBillings!=null && !productForBillings.isEmpty()){
                setUnitPrice(productForBillings.get(0).getUnitPrice());
                setMaxRetailPrice(productForBillings.get(0).getMaxRetailPrice());
                // On this path the variant name comes from the price row, so no separate variant
                // lookup is needed.
                setVariant(productForBillings.get(0).getVariant());
            }

            else {
                // Without a price row, only the variant name is filled in, taken from the first
                // variant that BL_INV_Management.getVariant returns for this product and variant
                // code; the price fields stay as they were.
                setVariantCode(variantCode);
                ArrayList<INV_ProductVariant> productVariants=BL_INV_Management.getVariant(context,getProductCode(),variantCode,null);
                if(!productVariants.isEmpty()){

                    setVariant(productVariants.get(0).getVariant());

                }
            }
        }else {

            // The filter leaves out VariantCode, so any row for this price list and product can
            // supply the price.
            ArrayList<VU_INV_ProductPriceListItem> productForBillings= BL_INV_Management.getProductPrice(
                    context,"PriceListCode ='"+sqlLiteral(getPriceListCode())+"' AND ProductCode='"+sqlLiteral(getProductCode())+"'",null);
            if(productForBillings!=null && !productForBillings.isEmpty()){
                setUnitPrice(productForBillings.get(0).getUnitPrice());
                setMaxRetailPrice(productForBillings.get(0).getMaxRetailPrice());
            }


        }

    }

    // Doubles single quotes so the value is safe inside a quoted SQL literal
    private static String sqlLiteral(String value) {
        // A value such as 12'A becomes 12''A, which SQL reads back as 12'A between the surrounding
        // quotes; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    public String getProductManageByCode() {
        return ProductManageByCode;
    }

    public void setProductManageByCode(String productManageByCode) {
        ProductManageByCode = productManageByCode;
    }

    public String getWebCategoryID() {
        return WebCategoryID;
    }

    public void setWebCategoryID(String webCategoryID) {
        WebCategoryID = webCategoryID;
    }

    public boolean isFrequentProduct() {
        return isFrequentProduct;
    }

    public void setFrequentProduct(boolean frequentProduct) {
        isFrequentProduct = frequentProduct;
    }
}
