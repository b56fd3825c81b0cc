/*
 * Records one inventory movement line: a product and variant in a bin and branch, with quantity
 * in, quantity out, transaction type, voucher details and audit fields. Gson @Expose and
 * @SerializedName shape its JSON: three fields use short keys instead of their Java names, and
 * unexposed fields such as ID, VoucherNo, ReferenceNo and the audit fields stay out when Gson
 * requires @Expose. It is Serializable and holds only primitives, Strings and Dates.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class INV_InventoryStock implements Serializable {

    /**
     * An int sent as refno, so JSON must carry a number there; a value such as 1042 is written as
     * "refno": 1042, and a non-numeric string on input makes Gson fail to parse.
     */
    @Expose
    @SerializedName("refno")
    private int InventoryID;

    /**
     * ID and InventoryID are distinct ints; only InventoryID is exposed, and nothing here ties the
     * two together.
     */
    private int ID;

    @Expose
    private Date InventoryDate;

    @Expose
    private String TransactionTypeCode;

    private String VoucherNo;

    @Expose
    private String ProductCode;

    /**
     * Exposed under binlocid rather than BinLocationID, so JSON producers and consumers must use
     * that key.
     */
    @Expose
    @SerializedName("binlocid")
    private String BinLocationID;

    /**
     * QuantityIn and QuantityOut are separate doubles that both default to 0.0; this class neither
     * checks nor combines them.
     */
    @Expose
    private double QuantityIn;

    @Expose
    private double QuantityOut;

    private String ModifiedFrom;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    @Expose
    private int OrgID;

    private String ReferenceNo;

    @Expose
    private String VariantCode;

    /**
     * Exposed as usrorgbrid; unlike BinLocationID it is an int, defaulting to 0.
     */
    @Expose
    @SerializedName("usrorgbrid")
    private int UserOrgBranchID;

    /**
     * VoucherLineID and VoucherDate are exposed while VoucherNo is not, so exposed JSON carries
     * the line and date without the voucher number.
     */
    @Expose
    private String VoucherLineID;

    @Expose
    private Date VoucherDate;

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

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public Date getInventoryDate() {
        return InventoryDate;
    }

    /**
     * Keeps the caller's Date instance rather than a copy.
     */
    public void setInventoryDate(Date inventoryDate) {
        InventoryDate = inventoryDate;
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

    public Date getVoucherDate() {
        return VoucherDate;
    }

    public void setVoucherDate(Date voucherDate) {
        VoucherDate = voucherDate;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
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

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }
}
