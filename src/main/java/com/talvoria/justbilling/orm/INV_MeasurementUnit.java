/*
 * Plain data holder for a measurement unit record: private fields with one getter and setter each,
 * and no logic or validation, so every value is kept exactly as set. Four fields carry Gson's
 * @Expose, so a Gson instance built to skip unannotated fields reads and writes only UnitCode,
 * Unit, BaseUnitCode and Factor, and the flags, audit fields and OrgID keep their Java defaults
 * after parsing. It implements Serializable with no serialVersionUID, so Java derives one from the
 * class layout, and adding or removing a field changes it.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class INV_MeasurementUnit implements Serializable {
    @Expose
    private String UnitCode;
    @Expose
    private String Unit;
    @Expose
    private String BaseUnitCode;
    /**
     * Factor is a BigDecimal that starts null, so callers must check for null before doing
     * arithmetic with it. When it is null, Gson leaves it out of the output by default.
     */
    @Expose
    private BigDecimal Factor;
    /**
     * Not exposed, so after exposed-only Gson parsing this flag is false whatever the JSON says;
     * Active below behaves the same way.
     */
    private boolean AllowFractionalQuantity;
    private boolean Active;
    private String ModifiedFrom;
    private String ReferenceNo;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getBaseUnitCode() {
        return BaseUnitCode;
    }

    public void setBaseUnitCode(String baseUnitCode) {
        BaseUnitCode = baseUnitCode;
    }

    public BigDecimal getFactor() {
        return Factor;
    }

    public void setFactor(BigDecimal factor) {
        Factor = factor;
    }

    public boolean isAllowFractionalQuantity() {
        return AllowFractionalQuantity;
    }

    public void setAllowFractionalQuantity(boolean allowFractionalQuantity) {
        AllowFractionalQuantity = allowFractionalQuantity;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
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
