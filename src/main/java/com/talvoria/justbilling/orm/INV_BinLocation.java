/*
 * Holds one bin location: its IDs, branch, name, type, flags and audit fields. Gson @Expose picks
 * the fields that go into JSON when Gson is set to require it, so ID, Active, Default, ReferenceNo
 * and the audit fields stay local. The class is Serializable, and its fields are primitives,
 * Strings or Dates.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class INV_BinLocation implements Serializable {
    private int ID;

    @Expose
    @SerializedName("refno")
    private String BinLocationID;

    /**
     * A separate int from ID; both default to 0, and an unset value cannot be told from a real 0.
     */
    @Expose
    private int WebBinLocationID;

    @Expose
    private int UserOrgBranchID;

    @Expose
    private String BinLocation;

    private boolean Active;

    /**
     * The field can be named Default because Java is case-sensitive, but the setter parameter
     * cannot be default, a keyword, hence aDefault; the getter is isDefault.
     */
    private boolean Default;

    @Expose
    private String BinType;

    private String ModifiedFrom;

    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    @Expose
    private int OrgID;

    private String ReferenceNo;

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebBinLocationID() {
        return WebBinLocationID;
    }

    public void setWebBinLocationID(int webBinLocationID) {
        WebBinLocationID = webBinLocationID;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(String binLocation) {
        BinLocation = binLocation;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean aDefault) {
        Default = aDefault;
    }

    public String getBinType() {
        return BinType;
    }

    public void setBinType(String binType) {
        BinType = binType;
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
