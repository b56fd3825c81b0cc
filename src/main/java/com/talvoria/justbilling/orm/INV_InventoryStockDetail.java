/*
 * Holds one detail row of an inventory movement: quantities in and out, serial and batch IDs,
 * remarks, voucher and reference identifiers and audit fields. Only TransactionTypeCode, OrgID,
 * the two quantities and the three Reference fields carry @Expose, so a Gson instance that
 * requires it writes just those seven. The class does not implement Serializable, so passing it to
 * an ObjectOutputStream throws NotSerializableException.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class INV_InventoryStockDetail {
    private int ID;

    @Expose
    private String TransactionTypeCode;

    private String VoucherNo;

    private String VoucherLineID;

    /**
     * A String key here, unlike the int ID; both are left out of exposed JSON.
     */
    private String InventoryDetailID;

    @Expose
    private int OrgID;

    private int InventoryID;

    /**
     * Both quantities are doubles defaulting to 0.0; neither is checked for sign here.
     */
    @Expose
    private double QuantityIn;

    @Expose
    private double QuantityOut;

    private String SerialID;

    private String BatchID;

    private String Remarks;

    private String ModifiedFrom;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * ReferenceNo, ReferenceLineID and ReferenceID are all exposed Strings, while VoucherNo and
     * VoucherLineID are not, so exposed JSON carries these references but no voucher identifiers.
     */
    @Expose
    private String ReferenceNo;

    @Expose
    private String ReferenceLineID;

    @Expose
    private String ReferenceID;

    public String getInventoryDetailID() {
        return InventoryDetailID;
    }

    public void setInventoryDetailID(String inventoryDetailID) {
        InventoryDetailID = inventoryDetailID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTransactionTypeCode() {
        return TransactionTypeCode;
    }

    public void setTransactionTypeCode(String transactionTypeCode) {
        TransactionTypeCode = transactionTypeCode;
    }

    public String getVoucherNo() {
        return VoucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        VoucherNo = voucherNo;
    }

    public String getVoucherLineID() {
        return VoucherLineID;
    }

    public void setVoucherLineID(String voucherLineID) {
        VoucherLineID = voucherLineID;
    }

    public int getInventoryID() {
        return InventoryID;
    }

    public void setInventoryID(int inventoryID) {
        InventoryID = inventoryID;
    }

    public double getQuantityIn() {
        return QuantityIn;
    }

    public void setQuantityIn(double quantityIn) {
        QuantityIn = quantityIn;
    }

    public double getQuantityOut() {
        return QuantityOut;
    }

    public void setQuantityOut(double quantityOut) {
        QuantityOut = quantityOut;
    }

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public String getBatchID() {
        return BatchID;
    }

    public void setBatchID(String batchID) {
        BatchID = batchID;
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

    /**
     * Stores the passed Date reference itself, so later changes to that Date object show here.
     */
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

    public String getReferenceLineID() {
        return ReferenceLineID;
    }

    public void setReferenceLineID(String referenceLineID) {
        ReferenceLineID = referenceLineID;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
    }
}
