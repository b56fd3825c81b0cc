/*
 * Records a move of a product quantity from one bin location to another, as a bean of getters and
 * setters with no logic. The code does not check that the two bins differ, that Quantity is
 * positive, or that any field is set. ModifiedBy and ReferenceNo are exposed while CreatedBy,
 * CreatedDate and ModifiedDate are not. So under a Gson setup that requires @Expose, the JSON
 * carries who last changed a record but not when.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_StockAllocation implements Serializable {

    @Expose
    private String StockAllocationID;
    @Expose
    private Date AllocationDate;
    @Expose
    private String ProductCode;
    /**
     * The source and target bins are plain strings, so a transfer with equal values, or with
     * either one null, is stored as given.
     */
    @Expose
    private String FromBinLocationID;
    @Expose
    private String ToBinLocationID;
    /**
     * Quantity is a double, so fractional amounts are allowed, and zero or negative values pass
     * through the setter unchanged.
     */
    @Expose
    private double Quantity;
    @Expose
    private String Remarks;
    /**
     * This field is not exposed, and neither are CreatedBy and CreatedDate below it.
     */
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    /**
     * ModifiedBy is exposed, but ModifiedDate after it is not.
     */
    @Expose
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    /**
     * ReferenceNo is exposed, so it travels in JSON under the key ReferenceNo.
     */
    @Expose
    private String ReferenceNo;

    public INV_StockAllocation() {
    }

    public String getStockAllocationID() {
        return StockAllocationID;
    }

    public void setStockAllocationID(String stockAllocationID) {
        StockAllocationID = stockAllocationID;
    }

    public Date getAllocationDate() {
        return AllocationDate;
    }

    public void setAllocationDate(Date allocationDate) {
        AllocationDate = allocationDate;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getFromBinLocationID() {
        return FromBinLocationID;
    }

    public void setFromBinLocationID(String fromBinLocationID) {
        FromBinLocationID = fromBinLocationID;
    }

    public String getToBinLocationID() {
        return ToBinLocationID;
    }

    public void setToBinLocationID(String toBinLocationID) {
        ToBinLocationID = toBinLocationID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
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

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}
