/*
 * Gson model of one product serial number, holding its lot, dates, warranty window, quantity and
 * organisation, plus bookkeeping fields. When Gson excludes unexposed fields, only the fields
 * marked @Expose travel in the JSON, so WebSerialID, ID, ReferenceID, ModifiedFrom and the created
 * and modified audit fields stay local. Unlike the request bodies beside it, it carries no
 * SecurityContext of its own, and every member is a plain accessor.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One serial number row of INV_ProductSerialNos, read by the ORM (SerialID, WebSerialId, SerialNo,
 * LotNo, dates, warranty, quantity...) and sent up on its own or inside a transaction. It mirrors
 * UploadProductBatchNo: the local ID goes under "refid", and VoucherLineID ties it to a line.
 */
public class UploadProductSerialNo {

    /**
     * The String SerialID is sent under "refid", not under its own name, while ReferenceID is a
     * separate field that is not exposed.
     */
    @Expose
    @SerializedName("refid")
    private String SerialID;

    private int WebSerialID;

    private int ID;

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    @Expose
    private String VariantCode;

    @Expose
    @SerializedName("srlno")
    private String SerialNo;

    @Expose
    @SerializedName("lotno")
    private String LotNo;

    /**
     * The five Date fields are written in whatever date format the Gson instance is configured
     * with, and a null date is omitted under default settings.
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
    @SerializedName("wrntystdt")
    private Date WarrantyStartDate;

    @Expose
    @SerializedName("wrntyenddt")
    private Date WarrantyEndDate;

    /**
     * A double sent under "qty"; an absent key leaves 0.0, which cannot be told apart from a zero
     * that was actually sent.
     */
    @Expose
    @SerializedName("qty")
    private double Quantity;

    /**
     * Not exposed, like ModifiedFrom below, so it is set and read locally but never written in
     * expose-only JSON.
     */
    private String ReferenceID;

    private String ModifiedFrom;

    /**
     * Exposed under its field name "VoucherLineID"; as a String it stays null until set.
     */
    @Expose
    private String VoucherLineID;

    /**
     * Sent under the key "orgid"; as an int it reads as 0 when the key is absent.
     */
    @Expose
    @SerializedName("orgid")
    private int OrgID;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        this.SerialID = serialID;
    }

    public int getWebSerialID() {
        return WebSerialID;
    }

    public void setWebSerialID(int webSerialID) {
        this.WebSerialID = webSerialID;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter has the same name, ID, as the field, so this.ID is what assigns the field.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        this.ProductCode = productCode;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        this.VariantCode = variantCode;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        this.SerialNo = serialNo;
    }

    public String getLotNo() {
        return LotNo;
    }

    public void setLotNo(String lotNo) {
        this.LotNo = lotNo;
    }

    public Date getAdmissionDate() {
        return AdmissionDate;
    }

    public void setAdmissionDate(Date admissionDate) {
        this.AdmissionDate = admissionDate;
    }

    public Date getManufacturingDate() {
        return ManufacturingDate;
    }

    public void setManufacturingDate(Date manufacturingDate) {
        this.ManufacturingDate = manufacturingDate;
    }

    public Date getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.ExpirationDate = expirationDate;
    }

    public Date getWarrantyStartDate() {
        return WarrantyStartDate;
    }

    public void setWarrantyStartDate(Date warrantyStartDate) {
        this.WarrantyStartDate = warrantyStartDate;
    }

    public Date getWarrantyEndDate() {
        return WarrantyEndDate;
    }

    public void setWarrantyEndDate(Date warrantyEndDate) {
        this.WarrantyEndDate = warrantyEndDate;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        this.ReferenceID = referenceID;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        this.ModifiedFrom = modifiedFrom;
    }

    public String getVoucherLineID() {
        return VoucherLineID;
    }

    public void setVoucherLineID(String voucherLineID) {
        this.VoucherLineID = voucherLineID;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        this.OrgID = orgID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }
}
