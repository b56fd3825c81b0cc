/*
 * Data holder for a product master record, with a getter and setter per field and no logic, checks
 * or derived values. Gson's @Expose marks the subset that travels as JSON when a Gson instance
 * skips unannotated fields. The codes, name, description, default price, method and type codes,
 * ApplicableForAllBranch and HSNCode go both ways; MyBranchProduct is read from JSON but never
 * written. The stock, flag, audit and lookup fields keep their Java defaults after parsing. No
 * field has @SerializedName, so each JSON key is the field name itself, case included.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class INV_Product implements Serializable {
    /**
     * Exposed under the key "ProductCode". Renaming this field or any exposed sibling changes its
     * JSON key and breaks the exchange with anything that expects the old name.
     */
    @Expose
    private String ProductCode;
    @Expose
    private String ContraProductCode;
    @Expose
    private String Product;
    @Expose
    private String UnitCode;
    private String TaxGroupID;
    private String UPC;
    @Expose
    private String Description;
    @Expose
    private String ParentProductCode;
    /**
     * The three stock levels are BigDecimal and start null rather than zero, so a product that
     * never had them set returns null from the getters. Nothing here compares them with each
     * other.
     */
    private BigDecimal MinimumStock;
    private BigDecimal SafetyStock;
    private BigDecimal OverStock;
    private String BrandID;
    /**
     * Primitive booleans default to false, so an unset flag looks the same as one set to false.
     * ReturnAllowed, SalesItem, PurchaseItem, AllowNegativeStock, Active and MapAllBranches all
     * behave this way.
     */
    private boolean ReturnAllowed;
    private boolean SalesItem;
    private boolean PurchaseItem;
    /**
     * Starts at 0 when unset and is stored as given, negative values included.
     */
    private int ExpiryDuration;
    private String ModelNo;
    /**
     * Exposed BigDecimal. When it is null, Gson omits it from the output by default instead of
     * writing null, and a JSON number is parsed into it without rounding.
     */
    @Expose
    private BigDecimal DefaultPrice;
    private BigDecimal DepositAmount;
    private boolean AllowNegativeStock;
    private boolean Active;
    private boolean MapAllBranches;
    /**
     * Photo is a plain int rather than image data; it starts at 0 and is not exposed.
     */
    private int Photo;
    private String ModifiedFrom;
    private String ImageModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    @Expose
    private String ProcurementMethodCode;
    @Expose
    private String ProductManageByCode;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;
    private String DepartmentID;
    private String DefaultDiscountRuleID;

    private String CategoryID;
    @Expose
    private String ValuationMethodCode;
    @Expose
    private String ProductTypeCode;
    /**
     * ApplicableForAllBranch is an exposed String, while the boolean MapAllBranches above is not
     * exposed. The two are stored independently, and no code here keeps them in step.
     */
    @Expose
    private String ApplicableForAllBranch;

    @Expose
    private String HSNCode;

    /**
     * serialize = false leaves deserialize at its default of true. Gson therefore fills this flag
     * from incoming JSON but omits it when writing, so a value set locally never reaches the
     * output. If the key is absent on input, the flag stays false.
     */
    @Expose(serialize = false)
    private boolean MyBranchProduct;

    public String getProductTypeCode() {
        return ProductTypeCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        ProductTypeCode = productTypeCode;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getContraProductCode() {
        return ContraProductCode;
    }

    public void setContraProductCode(String contraProductCode) {
        ContraProductCode = contraProductCode;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
    }

    public String getUPC() {
        return UPC;
    }

    /**
     * The this. prefix is needed because the parameter has the same name as the field; a bare UPC
     * = UPC would assign the parameter to itself and leave the field unchanged. setHSNCode uses
     * the same form.
     */
    public void setUPC(String UPC) {
        this.UPC = UPC;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getParentProductCode() {
        return ParentProductCode;
    }

    public void setParentProductCode(String parentProductCode) {
        ParentProductCode = parentProductCode;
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

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public boolean isReturnAllowed() {
        return ReturnAllowed;
    }

    public void setReturnAllowed(boolean returnAllowed) {
        ReturnAllowed = returnAllowed;
    }

    public boolean isSalesItem() {
        return SalesItem;
    }

    public void setSalesItem(boolean salesItem) {
        SalesItem = salesItem;
    }

    public boolean isPurchaseItem() {
        return PurchaseItem;
    }

    public void setPurchaseItem(boolean purchaseItem) {
        PurchaseItem = purchaseItem;
    }

    public String getProductManageByCode() {
        return ProductManageByCode;
    }

    public void setProductManageByCode(String productManageByCode) {
        ProductManageByCode = productManageByCode;
    }

    public String getProcurementMethodCode() {
        return ProcurementMethodCode;
    }

    public void setProcurementMethodCode(String procurementMethodCode) {
        ProcurementMethodCode = procurementMethodCode;
    }

    public String getValuationMethodCode() {
        return ValuationMethodCode;
    }

    public void setValuationMethodCode(String valuationMethodCode) {
        ValuationMethodCode = valuationMethodCode;
    }

    public int getExpiryDuration() {
        return ExpiryDuration;
    }

    public void setExpiryDuration(int expiryDuration) {
        ExpiryDuration = expiryDuration;
    }

    public String getModelNo() {
        return ModelNo;
    }

    public void setModelNo(String modelNo) {
        ModelNo = modelNo;
    }

    public BigDecimal getDefaultPrice() {
        return DefaultPrice;
    }

    public void setDefaultPrice(BigDecimal defaultPrice) {
        DefaultPrice = defaultPrice;
    }

    public BigDecimal getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(BigDecimal depositAmount) {
        DepositAmount = depositAmount;
    }

    public boolean isAllowNegativeStock() {
        return AllowNegativeStock;
    }

    public void setAllowNegativeStock(boolean allowNegativeStock) {
        AllowNegativeStock = allowNegativeStock;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    /**
     * Only incoming JSON or the setter below can make this true.
     */
    public boolean isMyBranchProduct() {
        return MyBranchProduct;
    }

    public void setMyBranchProduct(boolean myBranchProduct) {
        MyBranchProduct = myBranchProduct;
    }

    public boolean isMapAllBranches() {
        return MapAllBranches;
    }

    public void setMapAllBranches(boolean mapAllBranches) {
        MapAllBranches = mapAllBranches;
    }

    /**
     * Returns the raw string as stored. No conversion to a boolean happens here, so callers must
     * compare the text themselves.
     */
    public String getApplicableForAllBranch() {
        return ApplicableForAllBranch;
    }

    public void setApplicableForAllBranch(String applicableForAllBranch) {
        ApplicableForAllBranch = applicableForAllBranch;
    }

    public int getPhoto() {
        return Photo;
    }

    public void setPhoto(int photo) {
        Photo = photo;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    public String getImageModifiedFrom() {
        return ImageModifiedFrom;
    }

    public void setImageModifiedFrom(String imageModifiedFrom) {
        ImageModifiedFrom = imageModifiedFrom;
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

    public String getHSNCode() {
        return HSNCode;
    }

    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }


    public String getDefaultDiscountRuleID() {
        return DefaultDiscountRuleID;
    }

    public void setDefaultDiscountRuleID(String defaultDiscountRuleID) {
        DefaultDiscountRuleID = defaultDiscountRuleID;
    }
}
