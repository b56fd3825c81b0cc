/*
 * Describes one adjustment type: a numeric and a text code, a name, a StockInOut value, the owning
 * OrgID and audit fields. It has no Gson annotations, so a Gson instance that requires @Expose
 * would write none of its fields, and its getters and setters pass values in and out unchecked.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class INV_AdjustmentType implements Serializable {
    /**
     * ID and AdjustmentTypeID are separate ints; both default to 0 and nothing here keeps them
     * equal.
     */
    private int ID;
    private int AdjustmentTypeID;
    private String AdjustmentType;
    private String AdjustmentTypeCode;
    /**
     * A free String with no check on its content; null until set.
     */
    private String StockInOut;
    private String CreatedBy;
    /**
     * Setters store the Date reference passed in, so the caller and this object share one mutable
     * Date.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getAdjustmentTypeID() {
        return AdjustmentTypeID;
    }

    public void setAdjustmentTypeID(int adjustmentTypeID) {
        AdjustmentTypeID = adjustmentTypeID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAdjustmentType() {
        return AdjustmentType;
    }

    public void setAdjustmentType(String adjustmentType) {
        AdjustmentType = adjustmentType;
    }

    public String getAdjustmentTypeCode() {
        return AdjustmentTypeCode;
    }

    public void setAdjustmentTypeCode(String adjustmentTypeCode) {
        AdjustmentTypeCode = adjustmentTypeCode;
    }

    public String getStockInOut() {
        return StockInOut;
    }

    public void setStockInOut(String stockInOut) {
        StockInOut = stockInOut;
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
