/*
 * Holds a detail row in a download shape: the same quantities, references, voucher and audit
 * fields as INV_InventoryStockDetail, but SerialID and BatchID are exposed ints instead of
 * unexposed Strings. With Gson requiring @Expose, TransactionTypeCode, OrgID, both quantities,
 * SerialID, BatchID and the three Reference fields are the only ones read or written. It does not
 * implement Serializable.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class INV_InventoryStockDetailForDownload {
    /**
     * Local int ID, not exposed, default 0.
     */
    private int ID;

    @Expose
    private String TransactionTypeCode;

    /**
     * VoucherNo and VoucherLineID are unexposed Strings, null until set.
     */
    private String VoucherNo;

    private String VoucherLineID;

    @Expose
    private int OrgID;

    private int InventoryID;

    @Expose
    private double QuantityIn;

    @Expose
    private double QuantityOut;

    /**
     * An int, so JSON must hold a number here: "SerialID": 7 parses, a non-numeric string makes
     * Gson throw, and an absent key leaves 0, which cannot be told from a real 0.
     */
    @Expose
    private int SerialID;

    /**
     * Same int rule as SerialID; moving it into the String BatchID of INV_InventoryStockDetail
     * needs an explicit conversion such as String.valueOf, turning 12 into "12".
     */
    @Expose
    private int BatchID;

    private String Remarks;

    @Expose
    private String ReferenceNo;

    @Expose
    private String ReferenceLineID;

    @Expose
    private String ReferenceID;

    private String ModifiedFrom;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String InventoryDetailID;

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

    public int getSerialID() {
        return SerialID;
    }

    /**
     * Takes an int, so callers holding a String serial must convert it before calling.
     */
    public void setSerialID(int serialID) {
        SerialID = serialID;
    }

    public int getBatchID() {
        return BatchID;
    }

    public void setBatchID(int batchID) {
        BatchID = batchID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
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
