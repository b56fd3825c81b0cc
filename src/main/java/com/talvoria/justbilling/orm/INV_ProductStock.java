/*
 * Carries one record of a product's stock figures: on-hand and last-downloaded quantities,
 * BigDecimal thresholds, bin location, variant code and audit fields, all through plain getters
 * and setters with no checks or derived values. No field carries a Gson annotation, so a Gson
 * instance that keeps only @Expose fields writes none of it, while a default Gson writes every
 * field under its field name.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class INV_ProductStock implements Serializable {
    /**
     * ID and ProductStockID are two separate int keys; the class sets neither, so both read 0
     * until a setter is called.
     */
    private int ID;
    private int ProductStockID;
    private String ProductCode;
    /**
     * Quantity and LastDownloadedQuantity are doubles defaulting to 0.0, while the four thresholds
     * below are BigDecimal references that stay null until set, so comparing against them needs a
     * null check and a conversion between double and BigDecimal.
     */
    private double Quantity;
    private BigDecimal SafetyStock;
    private BigDecimal ReorderLevel;
    private BigDecimal MinimumStock;
    private BigDecimal OverStock;
    private String BinLocationID;
    private String CreatedBy;
    /**
     * The Date getters hand back the stored object itself, so a caller that changes the returned
     * Date also changes this record.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;
    private String VariantCode;

    private double LastDownloadedQuantity;

    public INV_ProductStock() {
    }

    public int getID() {
        return ID;
    }

    /**
     * This setter uses this.ID because the parameter shares the field's name; the other setters
     * avoid that by lower-casing the parameter.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getProductStockID() {
        return ProductStockID;
    }

    public void setProductStockID(int productStockID) {
        ProductStockID = productStockID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public BigDecimal getSafetyStock() {
        return SafetyStock;
    }

    public void setSafetyStock(BigDecimal safetyStock) {
        SafetyStock = safetyStock;
    }

    public BigDecimal getReorderLevel() {
        return ReorderLevel;
    }

    public void setReorderLevel(BigDecimal reorderLevel) {
        ReorderLevel = reorderLevel;
    }

    public BigDecimal getMinimumStock() {
        return MinimumStock;
    }

    public void setMinimumStock(BigDecimal minimumStock) {
        MinimumStock = minimumStock;
    }

    public BigDecimal getOverStock() {
        return OverStock;
    }

    public void setOverStock(BigDecimal overStock) {
        OverStock = overStock;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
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

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public double getLastDownloadedQuantity() {
        return LastDownloadedQuantity;
    }

    public void setLastDownloadedQuantity(double lastDownloadedQuantity) {
        LastDownloadedQuantity = lastDownloadedQuantity;
    }
}
