/*
 * Holds one serial-numbered stock record as a plain bean with a no-argument constructor and a
 * getter and setter per field, with no logic, checks or derived values. Each setter stores its
 * argument as given and each getter returns the stored field, so null strings and dates and zero
 * numbers pass through unchanged. When Gson is built with excludeFieldsWithoutExposeAnnotation, it
 * reads and writes only fields marked @Expose, so ModifiedFrom and OrgID are left out of JSON. By
 * default Gson uses field names as JSON keys, so renaming a field changes its key.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductSerialNo implements Serializable {

    /**
     * The key is a String, while WebSerialId beside it is an int, so a new object holds null here
     * and 0 there.
     */
    @Expose
    private String SerialID;
    @Expose
    private int WebSerialId;
    @Expose
    private String ProductCode;
    @Expose
    private String VariantCode;
    @Expose
    private String SerialNo;
    @Expose
    private String LotNo;
    /**
     * Quantity is a double, so it can hold fractions such as 2.5 units, but sums round in binary:
     * 0.1 + 0.2 gives 0.30000000000000004.
     */
    @Expose
    private double Quantity;
    @Expose
    private String ReferenceID;
    /**
     * The five dates from here on are independent fields, and nothing enforces an order among
     * them, so an ExpirationDate earlier than ManufacturingDate is stored as given.
     */
    @Expose
    private Date AdmissionDate;
    @Expose
    private Date ManufacturingDate;
    @Expose
    private Date ExpirationDate;
    @Expose
    private Date WarrantyStartDate;
    @Expose
    private Date WarrantyEndDate;
    private String ModifiedFrom;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    /**
     * OrgID is not exposed and is a primitive, so it reads 0 until code sets it.
     */
    private int OrgID;

    /**
     * Gson calls a no-argument constructor when one exists, so a field absent from the JSON keeps
     * its Java default: null for objects and 0 for numbers.
     */
    public INV_ProductSerialNo() {
    }

    public String getSerialID() {
        return SerialID;
    }

    public void setSerialID(String serialID) {
        SerialID = serialID;
    }

    public int getWebSerialId() {
        return WebSerialId;
    }

    public void setWebSerialId(int webSerialId) {
        WebSerialId = webSerialId;
    }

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

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getLotNo() {
        return LotNo;
    }

    public void setLotNo(String lotNo) {
        LotNo = lotNo;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public String getReferenceID() {
        return ReferenceID;
    }

    public void setReferenceID(String referenceID) {
        ReferenceID = referenceID;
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

    public Date getWarrantyStartDate() {
        return WarrantyStartDate;
    }

    public void setWarrantyStartDate(Date warrantyStartDate) {
        WarrantyStartDate = warrantyStartDate;
    }

    public Date getWarrantyEndDate() {
        return WarrantyEndDate;
    }

    public void setWarrantyEndDate(Date warrantyEndDate) {
        WarrantyEndDate = warrantyEndDate;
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
