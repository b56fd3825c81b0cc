/*
 * Holds one purchase order type setting as a plain mutable record with one getter and one setter
 * per field and no logic. None of its fields carries @Expose, so a Gson built to exclude unmarked
 * fields writes it as an empty object. A default Gson writes every field under its capitalized
 * name. Its POTypeCode and RoundingMethodID fields have the same names and types as fields in the
 * invoice header.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the fields, and it
 * changes whenever they do.
 */
public class PUR_PurchaseOrderType  implements Serializable {
    private int OrgID;
    private String ReferenceNo;
    private String POTypeCode;
    private String PurchaseOrderType;
    private String Description;
    /**
     * The field name Default compiles because Java keywords are case-sensitive; lower-case default
     * is reserved. Each of Default, PrintAutomatically and Active has a matching ...Default flag,
     * and the class stores each pair independently, never copying one to the other.
     */
    private boolean Default;
    private boolean PrintAutomatically;
    private String DeliveryChargeCode;
    private String PackagingChargeCode;
    private boolean DefaultDefault;
    private boolean PrintAutomaticallyDefault;
    private String TaxGroupID;
    private boolean Active;
    private boolean ActiveDefault;
    /**
     * An unset RoundingMethodID reads as 0, the same as a type that explicitly holds 0.
     */
    private int RoundingMethodID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public String getDeliveryChargeCode() {
        return DeliveryChargeCode;
    }

    public void setDeliveryChargeCode(String deliveryChargeCode) {
        DeliveryChargeCode = deliveryChargeCode;
    }

    public String getPackagingChargeCode() {
        return PackagingChargeCode;
    }

    public void setPackagingChargeCode(String packagingChargeCode) {
        PackagingChargeCode = packagingChargeCode;
    }

    public String getPOTypeCode() {
        return POTypeCode;
    }

    public void setPOTypeCode(String POTypeCode) {
        this.POTypeCode = POTypeCode;
    }

    public String getPurchaseOrderType() {
        return PurchaseOrderType;
    }

    public void setPurchaseOrderType(String purchaseOrderType) {
        PurchaseOrderType = purchaseOrderType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isDefault() {
        return Default;
    }

    /**
     * Lower-case default is a reserved word, so the parameter takes another name. Setting this
     * flag on one record leaves other type records untouched, so keeping a single default falls to
     * callers.
     */
    public void setDefault(boolean aDefault) {
        Default = aDefault;
    }

    public boolean isPrintAutomatically() {
        return PrintAutomatically;
    }

    public void setPrintAutomatically(boolean printAutomatically) {
        PrintAutomatically = printAutomatically;
    }

    public boolean isDefaultDefault() {
        return DefaultDefault;
    }

    public void setDefaultDefault(boolean defaultDefault) {
        DefaultDefault = defaultDefault;
    }

    public boolean isPrintAutomaticallyDefault() {
        return PrintAutomaticallyDefault;
    }

    public void setPrintAutomaticallyDefault(boolean printAutomaticallyDefault) {
        PrintAutomaticallyDefault = printAutomaticallyDefault;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
    }

    public boolean isActive() {
        return Active;
    }

    /**
     * Changes only Active. ActiveDefault keeps its own value.
     */
    public void setActive(boolean active) {
        Active = active;
    }

    public boolean isActiveDefault() {
        return ActiveDefault;
    }

    public void setActiveDefault(boolean activeDefault) {
        ActiveDefault = activeDefault;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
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

    /**
     * Returns 0 when never set.
     */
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
