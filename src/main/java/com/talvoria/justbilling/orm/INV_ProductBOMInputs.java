/*
 * Links a ProductBOMNo to a ProductCode with a quantity and a Mandatory marker, plus a row ID,
 * audit fields and an organisation key. Only ProductBOMNo, ProductCode, Quantity and Mandatory
 * carry @Expose, so a Gson instance that excludes unannotated fields sends just those four. All
 * accessors store and return values unchanged, with no checks on the codes, the quantity or the
 * marker.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class INV_ProductBOMInputs implements Serializable {

    /**
     * Row key left out of exposure-filtered JSON; it defaults to 0.
     */
    private int ID;
    @Expose
    private String ProductBOMNo;
    @Expose
    private String ProductCode;
    /**
     * A double, so fractional quantities are allowed, though a value like 0.1 is only approximate
     * in binary; nothing blocks zero or negative input, and an unset quantity reads 0.0.
     */
    @Expose
    private double Quantity;
    /**
     * A String rather than a boolean, so any text is accepted; the class defines no set of allowed
     * values and reads null until set.
     */
    @Expose
    private String Mandatory;
    private String ModifiedFrom;
    private String CreatedBy;
    /**
     * The audit Date is returned by reference, so editing the returned object changes this row.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * Plain int that defaults to 0.
     */
    private int OrgID;

    public INV_ProductBOMInputs() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getProductBOMNo() {
        return ProductBOMNo;
    }

    public void setProductBOMNo(String productBOMNo) {
        ProductBOMNo = productBOMNo;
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

    public String getMandatory() {
        return Mandatory;
    }

    public void setMandatory(String mandatory) {
        Mandatory = mandatory;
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
