/*
 * Holds one line of a production: a product, unit, quantity, cost price, unit price and bin, plus
 * a line ID, a production number and audit fields, with getters and setters that only store and
 * return. Only the six @Expose fields take part when Gson excludes unexposed ones; the production
 * number and line ID are not among them.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductionLines implements Serializable {

    private int ID;
    @Expose
    private String ProductCode;
    @Expose
    private String UnitCode;
    @Expose
    private double Quantity;
    /**
     * CostPrice and UnitPrice are independent doubles defaulting to 0.0; nothing derives one from
     * the other or from Quantity.
     */
    @Expose
    private double CostPrice;
    @Expose
    private double UnitPrice;
    @Expose
    private String BinLocationID;
    private String ProductionLineID;
    private String ProductionNo;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    /**
     * Unlike CreatedDate, ModifiedDate is a String, and OrgID below is a String rather than the
     * int used by the other classes here, so values pass through as text with no parsing or format
     * check.
     */
    private String ModifiedDate;
    private String OrgID;



    public INV_ProductionLines() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getProductionNo() {
        return ProductionNo;
    }

    public void setProductionNo(String productionNo) {
        ProductionNo = productionNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(double costPrice) {
        CostPrice = costPrice;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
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

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    public String getProductionLineID() {
        return ProductionLineID;
    }

    public void setProductionLineID(String productionLineID) {
        ProductionLineID = productionLineID;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }
}
