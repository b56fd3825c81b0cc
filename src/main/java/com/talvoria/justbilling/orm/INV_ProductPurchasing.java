/*
 * Holds one product-supplier purchasing record (minimum order quantity, lead time in days, default
 * flag, audit fields) as a mutable bean with one getter and setter per field and no logic of its
 * own; Gson annotations mark which fields travel as JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductPurchasing implements Serializable {
    @Expose
    private String ProductCode;
    private String SupplierID;
    @Expose
    private double MinPOQuantity;
    /**
     * LeadTimeDays is a primitive int, so an unset or missing value reads as 0 rather than null;
     * the same holds for MinPOQuantity (0.0) and the int OrgID.
     */
    @Expose
    private int LeadTimeDays;
    /**
     * The field is named Default, so the setter's parameter is aDefault because default is a Java
     * keyword; the boolean getter follows the isX form and reads false until set.
     */
    private boolean Default;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public INV_ProductPurchasing() {
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public double getMinPOQuantity() {
        return MinPOQuantity;
    }

    public void setMinPOQuantity(double minPOQuantity) {
        MinPOQuantity = minPOQuantity;
    }

    public int getLeadTimeDays() {
        return LeadTimeDays;
    }

    public void setLeadTimeDays(int leadTimeDays) {
        LeadTimeDays = leadTimeDays;
    }

    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean aDefault) {
        Default = aDefault;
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
