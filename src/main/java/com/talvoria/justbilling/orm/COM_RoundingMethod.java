/*
 * Holds one rounding-method record as a mutable bean with direct field accessors and no checks.
 * Unlike the other classes beside it, it marks no field with @Expose. A Gson that requires the
 * annotation therefore writes an empty JSON object for it and fills nothing on read. Plain Gson
 * and Java serialization use every field.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.util.Date;

public class COM_RoundingMethod implements Serializable{

    private int RoundingMethodID;
    private int ID;
    private String RoundingMethod;
    /**
     * Any int is accepted, including negatives, because the setter assigns it unchanged.
     */
    private int RoundingPlace;
    /**
     * Capitalised because lowercase default is a Java keyword. The setter parameter is named
     * aDefault, so the bare assignment reaches the field without a this. prefix.
     */
    private boolean Default;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        this.RoundingMethodID = roundingMethodID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getRoundingMethod() {
        return RoundingMethod;
    }

    public void setRoundingMethod(String roundingMethod) {
        this.RoundingMethod = roundingMethod;
    }

    public int getRoundingPlace() {
        return RoundingPlace;
    }

    public void setRoundingPlace(int roundingPlace) {
        this.RoundingPlace = roundingPlace;
    }

    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean aDefault) {
        Default = aDefault;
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

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        this.OrgID = orgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.ReferenceNo = referenceNo;
    }
}
