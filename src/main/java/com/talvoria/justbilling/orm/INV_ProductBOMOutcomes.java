/*
 * Data holder for one outcome line of a product BOM, carrying the same ProductBOMNo key as
 * INV_ProductBOM together with the product produced and its outcome type code. All eleven fields
 * carry @Expose, audit fields and OrgID included, so exposed-only Gson writes and reads every one
 * of them.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductBOMOutcomes implements Serializable {

    @Expose
    private String ProductBOMNo;
    @Expose
    private String ProductCode;
    @Expose
    private String BOMOutcomeTypeCode;
    /**
     * Quantity is an int, unlike the double BatchSize in INV_ProductBOM, so it cannot hold
     * fractions. A JSON value such as 1.5 makes Gson's int parsing fail with an exception. Unset,
     * it is 0.
     */
    @Expose
    private int Quantity;
    /**
     * An int starting at 0, so a missing key reads as 0.
     */
    @Expose
    private int PriceListID;


    @Expose
    private String ModifiedFrom;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    @Expose
    private int OrgID;

    public String getProductBOMNo() {
        return ProductBOMNo;
    }

    public void setProductBOMNo(String productBOMNo) {
        ProductBOMNo = productBOMNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getBOMOutcomeTypeCode() {
        return BOMOutcomeTypeCode;
    }

    /**
     * The this. prefix qualifies the field because the parameter has the same name.
     */
    public void setBOMOutcomeTypeCode(String BOMOutcomeTypeCode) {
        this.BOMOutcomeTypeCode = BOMOutcomeTypeCode;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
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
