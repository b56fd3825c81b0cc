/*
 * Data holder for a product BOM header keyed to a product by ProductCode, with getters and setters
 * only and no computation. Under exposed-only Gson, WebProductBOMNo, the version, batch size,
 * description, both string flags and the four cost figures travel as JSON. ProductBOMNo, ID, the
 * audit fields and OrgID stay local and keep their defaults after parsing. Costs and batch size
 * are doubles, so any sums of them carry binary rounding; no code here adds them up.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductBOM implements Serializable {

    /**
     * ProductBOMNo (a String) and ID (an int) are not exposed, so JSON cannot set them.
     * WebProductBOMNo below is the exposed number and stays 0 when its key is missing.
     */
    private String ProductBOMNo;
    private int ID;
    @Expose
    private int WebProductBOMNo;
    @Expose
    private String ProductCode;
    /**
     * A double, so a value such as 0.1 is stored as the nearest binary fraction.
     */
    @Expose
    private double BatchSize;
    @Expose
    private int Version;
    @Expose
    private String Description;
    /**
     * Default and Active are Strings rather than booleans. They are stored and exposed as raw text
     * with no parsing, and both start null.
     */
    @Expose
    private String Default;
    @Expose
    private String Active;
    /**
     * The four costs are independent doubles that start at 0; nothing here totals them or checks
     * their sign.
     */
    @Expose
    private double LaborCost;
    @Expose
    private double LoadingCost;
    @Expose
    private double WastageCost;
    @Expose
    private double OverheadCost;


    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;

    public String getProductBOMNo() {
        return ProductBOMNo;
    }

    public void setProductBOMNo(String productBOMNo) {
        ProductBOMNo = productBOMNo;
    }

    public int getID() {
        return ID;
    }

    /**
     * The this. prefix is needed because the parameter is also named ID.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebProductBOMNo() {
        return WebProductBOMNo;
    }

    public void setWebProductBOMNo(int webProductBOMNo) {
        WebProductBOMNo = webProductBOMNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public double getBatchSize() {
        return BatchSize;
    }

    public void setBatchSize(double batchSize) {
        BatchSize = batchSize;
    }

    public int getVersion() {
        return Version;
    }

    public void setVersion(int version) {
        Version = version;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDefault() {
        return Default;
    }

    /**
     * The parameter is named aDefault because default is a Java keyword and cannot name a
     * variable. The field Default differs from the keyword only by case, which Java allows.
     */
    public void setDefault(String aDefault) {
        Default = aDefault;
    }

    public String getActive() {
        return Active;
    }

    public void setActive(String active) {
        Active = active;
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
