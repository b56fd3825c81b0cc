/*
 * Data holder for one product batch entry, linked to a voucher line and a reference ID, with its
 * batch number, lot size, dates and quantity. @SerializedName gives most exposed fields short JSON
 * keys such as "btchno" and "qty". Renaming those Java fields therefore leaves the JSON unchanged,
 * but editing the annotation strings breaks the exchange. VoucherLineID and VariantCode are
 * exposed without @SerializedName and use their field names as keys. Unlike the other classes here
 * it does not implement Serializable, and ID and WebBatchID stay local.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class INV_ProductBatchNo {
    /**
     * Public as well as having accessors, so callers can assign it directly without going through
     * setVoucherLineID.
     */
    @Expose
    public String VoucherLineID;
    @Expose
    @SerializedName("refid")
    private String ReferenceID;
    @Expose
    @SerializedName("btchid")
    private String BatchID;
    @Expose
    @SerializedName("prodcode")
    private String ProductCode;
    @Expose
    private String VariantCode;
    @Expose
    @SerializedName("btchno")
    private String BatchNo;
    /**
     * LotSize and Quantity are doubles, so fractional amounts are allowed, and no check ties
     * Quantity to LotSize.
     */
    @Expose
    @SerializedName("lotsz")
    private double LotSize;
    /**
     * The three dates are java.util.Date values that start null. They are written and read in
     * whatever date format the Gson instance is configured with.
     */
    @Expose
    @SerializedName("admssndt")
    private Date AdmissionDate;
    @Expose
    @SerializedName("mfgdt")
    private Date ManufacturingDate;
    @Expose
    @SerializedName("exprtndt")
    private Date ExpirationDate;
    @Expose
    @SerializedName("qty")
    private double Quantity;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * OrgID travels under the key "orgid", while the audit fields above it do not travel.
     */
    @Expose
    @SerializedName("orgid")
    private int OrgID;
    private int WebBatchID;


    /**
     * Gson can use this no-argument constructor to create instances, leaving every field at its
     * default before filling in those found in the JSON.
     */
    public INV_ProductBatchNo() {
    }

    public int getWebBatchID() {
        return WebBatchID;
    }

    public void setWebBatchID(int webBatchID) {
        WebBatchID = webBatchID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    private int ID;

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public String getBatchNo() {
        return BatchNo;
    }

    public void setBatchNo(String batchNo) {
        BatchNo = batchNo;
    }

    public double getLotSize() {
        return LotSize;
    }

    public void setLotSize(double lotSize) {
        LotSize = lotSize;
    }

    public Date getAdmissionDate() {
        return AdmissionDate;
    }

    public void setAdmissionDate(Date admissionDate) {
        AdmissionDate = admissionDate;
    }

    public Date getManufacturingDate() {
        return ManufacturingDate;
    }

    public void setManufacturingDate(Date manufacturingDate) {
        ManufacturingDate = manufacturingDate;
    }

    public Date getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        ExpirationDate = expirationDate;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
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

    public String getBatchID() {
        return BatchID;
    }

    public void setBatchID(String batchID) {
        BatchID = batchID;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
    }

    public String getVoucherLineID() {
        return VoucherLineID;
    }

    public void setVoucherLineID(String voucherLineID) {
        VoucherLineID = voucherLineID;
    }
}
