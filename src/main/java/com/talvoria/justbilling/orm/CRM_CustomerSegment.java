/*
 * Holds one customer segment record as plain data: each private field has a getter and setter that
 * read or write it directly with no checks, so values start at Java defaults (0 for the int
 * fields, null for the rest) until set. When Gson is built with
 * excludeFieldsWithoutExposeAnnotation, it reads and writes only the @Expose fields. That leaves
 * the local ID, OrgID, ModifiedFrom, ReferenceNo and the created and modified fields out of JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable without a serialVersionUID, so Java derives the version from the class
 * shape. Adding, removing or retyping a field then makes earlier serialized copies fail to load.
 */
public class CRM_CustomerSegment implements Serializable {

    /**
     * Not exposed, so an expose-only Gson never writes or fills it, unlike WebSegmentID.
     */
    private int ID;
    @Expose
    private int WebSegmentID;
    @Expose
    private String Segment;
    @Expose
    private String SegmentCode;
    @Expose
    private int UserOrgBranchID;

    @Expose
    private String BusinessType;

    /**
     * A String key kept beside the int WebSegmentID; the two are set independently and nothing
     * here keeps them in step.
     */
    @Expose
    private String SegmentID;

    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ModifiedFrom;
    private String ReferenceNo;

    public String getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(String segmentID) {
        SegmentID = segmentID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebSegmentID() {
        return WebSegmentID;
    }

    public void setWebSegmentID(int webSegmentID) {
        WebSegmentID = webSegmentID;
    }

    public String getSegment() {
        return Segment;
    }

    public void setSegment(String segment) {
        Segment = segment;
    }

    public String getSegmentCode() {
        return SegmentCode;
    }

    public void setSegmentCode(String segmentCode) {
        SegmentCode = segmentCode;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it changes this
     * record too; setCreatedDate and the modified-date accessors store and return references the
     * same way.
     */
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

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}
