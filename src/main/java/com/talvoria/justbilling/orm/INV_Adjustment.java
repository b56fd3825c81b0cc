/*
 * Holds one stock adjustment record: which product and variant changed, by what quantity, when, of
 * which adjustment type, plus creator and last-modifier audit fields. Gson @Expose marks the
 * fields that go into JSON when the Gson instance is built to require it; fields without it, such
 * as ID, AccountID, OrgID and BinLocationID, then stay out. Implementing Serializable lets it pass
 * through Java serialization, and every field is a primitive, String or Date, which are
 * serializable too.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_Adjustment implements Serializable {
    /**
     * Local row ID, left out of exposed JSON; as an int it defaults to 0 until assigned.
     */
    private int ID;
    private String AccountID;

    @Expose
    private String AdjustmentID;

    @Expose
    private Date AdjustmentDate;

    @Expose
    private String ProductCode;

    /**
     * A double, so fractional quantities such as 2.5 are allowed; it reads 0 when never set.
     */
    @Expose
    private double Quantity;

    @Expose
    private String Remarks;

    /**
     * An int, so an unset type reads as 0 and cannot be told apart from a type numbered 0.
     */
    @Expose
    private int AdjustmentTypeID;

    private String BinLocationID;

    @Expose
    private String CreatedBy;

    @Expose
    private Date CreatedDate;

    @Expose
    private String ModifiedBy;

    @Expose
    private Date ModifiedDate;

    private int OrgID;

    private String ModifiedFrom;

    private String ReferenceNo;

    /**
     * Exposed alongside ProductCode, so exposed JSON carries both codes for the adjusted item.
     */
    @Expose
    private String VariantCode;

    private int DeparturePreparationNo;

    private String TrolleyNo;

    public String getAdjustmentID() {
        return AdjustmentID;
    }

    public void setAdjustmentID(String adjustmentID) {
        AdjustmentID = adjustmentID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Date getAdjustmentDate() {
        return AdjustmentDate;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so later changes to that object show
     * through this record.
     */
    public void setAdjustmentDate(Date adjustmentDate) {
        AdjustmentDate = adjustmentDate;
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

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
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

    public int getAdjustmentTypeID() {
        return AdjustmentTypeID;
    }

    public void setAdjustmentTypeID(int adjustmentTypeID) {
        AdjustmentTypeID = adjustmentTypeID;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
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

}
