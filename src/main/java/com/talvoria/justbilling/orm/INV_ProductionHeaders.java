/*
 * Holds a production header: which product was made, in what unit and quantity, on which date and
 * in which bin, with the BOM number, five separate cost figures, a unit price and audit fields.
 * Every member is a plain field with a getter and setter; no cost is summed or checked here. Gson
 * @Expose marks the fields that go out and come in when Gson is set to exclude unexposed ones, and
 * the production number travels under the key refno.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductionHeaders implements Serializable {
    private int ID;
    private int WebProductionNo;
    @Expose
    private Date ProductionDate;
    @Expose
    private String ProductCode;
    @Expose
    private String UnitCode;
    /**
     * Quantity is a double, so a missing quantity reads 0.0; the costs and unit price below
     * default the same way.
     */
    @Expose
    private double Quantity;
    private String ProductBOMNo;
    @Expose
    private String BinLocationID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;

    public INV_ProductionHeaders() {
    }

    /**
     * These fields sit after the constructor, which changes nothing, because Gson matches fields
     * by name, not position. MaterialCost, LaborCost, LoadingCost, WastageCost and OverheadCost
     * are kept apart: a total such as 10 + 2 + 1 + 0.5 + 1.5 = 15 must be computed by the caller,
     * as nothing here adds them.
     */
    @Expose
    private double MaterialCost;
    @Expose
    private double LaborCost;
    @Expose
    private double LoadingCost;
    @Expose
    private double WastageCost;
    @Expose
    private double OverheadCost;

    private String ModifiedFrom;
    @Expose
    private double UnitPrice;

    @SerializedName(value = "refno")
    @Expose
    private String ProductionNo;

    public String getProductionNo() {
        return ProductionNo;
    }

    public void setProductionNo(String productionNo) {
        ProductionNo = productionNo;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebProductionNo() {
        return WebProductionNo;
    }

    public void setWebProductionNo(int webProductionNo) {
        WebProductionNo = webProductionNo;
    }

    public Date getProductionDate() {
        return ProductionDate;
    }

    public void setProductionDate(Date productionDate) {
        ProductionDate = productionDate;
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

    public String getProductBOMNo() {
        return ProductBOMNo;
    }

    public void setProductBOMNo(String productBOMNo) {
        ProductBOMNo = productBOMNo;
    }

    public double getMaterialCost() {
        return MaterialCost;
    }

    public void setMaterialCost(double materialCost) {
        MaterialCost = materialCost;
    }

    public double getLaborCost() {
        return LaborCost;
    }

    public void setLaborCost(double laborCost) {
        LaborCost = laborCost;
    }

    public double getLoadingCost() {
        return LoadingCost;
    }

    public void setLoadingCost(double loadingCost) {
        LoadingCost = loadingCost;
    }

    public double getWastageCost() {
        return WastageCost;
    }

    public void setWastageCost(double wastageCost) {
        WastageCost = wastageCost;
    }

    public double getOverheadCost() {
        return OverheadCost;
    }

    public void setOverheadCost(double overheadCost) {
        OverheadCost = overheadCost;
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

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }
}
