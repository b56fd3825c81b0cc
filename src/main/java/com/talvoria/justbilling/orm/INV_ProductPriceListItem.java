/*
 * Holds one price entry for a product in a price list: unit, retail and minimum prices, tax and
 * discount references, cost components, and audit fields. Two constructors fill the core pricing
 * fields in one call, and the longer one also sets the variant and the two item identifiers; every
 * other field is set through the accessor pairs. Only ProductCode, PriceListID, UnitPrice,
 * MaxRetailPrice, MinimumSellingPrice, VariantCode, PriceListItemID and WebPriceListItemID carry
 * @Expose. The last two of these travel in JSON under the keys refno and plitemid.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class INV_ProductPriceListItem implements Serializable{


    @Expose
    private String ProductCode;
    @Expose
    private int PriceListID;
    @Expose
    private BigDecimal UnitPrice;
    @Expose
    private BigDecimal MaxRetailPrice;
    @Expose
    private BigDecimal MinimumSellingPrice;

    private String TaxGroupID;
    private String DiscountRuleID;
    private boolean TaxInclusive;
    private boolean FixedPrice;
    @Expose
    private String VariantCode;
    /**
     * The five cost components are separate BigDecimals that start null. Nothing here sums them or
     * relates them to UnitPrice.
     */
    private BigDecimal MaterialCost;
    private BigDecimal LaborCost;
    private BigDecimal LoadingCost;
    private BigDecimal WastageCost;
    private BigDecimal OverheadCost;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    @Expose
    @SerializedName("refno")
    private String PriceListItemID;
    /**
     * Read and written under the key plitemid; when that key is missing, the field stays 0.
     */
    @Expose
    @SerializedName("plitemid")
    private int WebPriceListItemID;
    /**
     * A separate, unexposed String. Nothing here ties it to PriceListItemID, which travels as
     * refno.
     */
    private String ReferenceNo;

    /**
     * Without this constructor, new INV_ProductPriceListItem() would not compile, because
     * declaring the other constructors removes the implicit one. It leaves every field at its
     * default.
     */
    public INV_ProductPriceListItem(){}

    /**
     * The price argument is stored as UnitPrice, and MinimumSellingPrice, VariantCode and
     * PriceListItemID are left null, with WebPriceListItemID at 0. For example, ("P1", 2, 10.00,
     * 12.00, "T1", null, true, false) gives UnitPrice 10.00, MaxRetailPrice 12.00, a null
     * DiscountRuleID and TaxInclusive true.
     */
    public INV_ProductPriceListItem(String productCode, int priceListID, BigDecimal price, BigDecimal maxRetailPrice, String taxGroupID, String discountRuleID, boolean isTaxInclusive, boolean isFixedPrice){

      this.ProductCode = productCode;
      this.PriceListID = priceListID;
      this.UnitPrice = price;
      this.MaxRetailPrice = maxRetailPrice;

      this.TaxGroupID = taxGroupID;
      this.DiscountRuleID = discountRuleID;
      this.TaxInclusive = isTaxInclusive;
      this.FixedPrice = isFixedPrice;
  }


    /**
     * Makes the same eight assignments as the shorter constructor, then always sets VariantCode
     * and WebPriceListItemID. MinimumSellingPrice is still left null until its setter is called.
     */
    public INV_ProductPriceListItem(String productCode, int priceListID, BigDecimal price, BigDecimal maxRetailPrice, String taxGroupID, String discountRuleID, boolean isTaxInclusive, boolean isFixedPrice, String variantCode, int webPriceListItemID, String priceListItemID){

        this.ProductCode = productCode;
        this.PriceListID = priceListID;
        this.UnitPrice = price;
        this.MaxRetailPrice = maxRetailPrice;

        this.TaxGroupID = taxGroupID;
        this.DiscountRuleID = discountRuleID;
        this.TaxInclusive = isTaxInclusive;
        this.FixedPrice = isFixedPrice;
        VariantCode = variantCode;
        WebPriceListItemID = webPriceListItemID;
        // Only a non-null priceListItemID is copied. With null, the field keeps the null it
        // already holds, so the result for this field matches the shorter constructor.
        if (priceListItemID != null)
            PriceListItemID = priceListItemID;
    }

    public BigDecimal getMinimumSellingPrice() {
        return MinimumSellingPrice;
    }

    public void setMinimumSellingPrice(BigDecimal minimumSellingPrice) {
        MinimumSellingPrice = minimumSellingPrice;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public BigDecimal getMaxRetailPrice() {
        return MaxRetailPrice;
    }

    public void setMaxRetailPrice(BigDecimal maxRetailPrice) {
        MaxRetailPrice = maxRetailPrice;
    }

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public boolean isTaxInclusive() {
        return TaxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        TaxInclusive = taxInclusive;
    }

    public boolean isFixedPrice() {
        return FixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        FixedPrice = fixedPrice;
    }

    public BigDecimal getMaterialCost() {
        return MaterialCost;
    }

    public void setMaterialCost(BigDecimal materialCost) {
        MaterialCost = materialCost;
    }

    public BigDecimal getLaborCost() {
        return LaborCost;
    }

    public void setLaborCost(BigDecimal laborCost) {
        LaborCost = laborCost;
    }

    public BigDecimal getLoadingCost() {
        return LoadingCost;
    }

    public void setLoadingCost(BigDecimal loadingCost) {
        LoadingCost = loadingCost;
    }

    public BigDecimal getWastageCost() {
        return WastageCost;
    }

    public void setWastageCost(BigDecimal wastageCost) {
        WastageCost = wastageCost;
    }

    public BigDecimal getOverheadCost() {
        return OverheadCost;
    }

    public void setOverheadCost(BigDecimal overheadCost) {
        OverheadCost = overheadCost;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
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

    /**
     * Returns the value carried as refno. It is null after the shorter constructor, or when the
     * JSON omits that key.
     */
    public String getPriceListItemID() {
        return PriceListItemID;
    }

    public void setPriceListItemID(String priceListItemID) {
        PriceListItemID = priceListItemID;
    }

    public int getWebPriceListItemID() {
        return WebPriceListItemID;
    }

    public void setWebPriceListItemID(int webPriceListItemID) {
        WebPriceListItemID = webPriceListItemID;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

}
