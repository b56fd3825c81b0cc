/*
 * Holds one user-to-task access record for Gson. Each field is mapped to a short JSON key by
 * @SerializedName and carries @Expose, so all of them are included when Gson is set to require
 * that annotation. The four code fields from UserID to Deletion are public and also have
 * accessors. The audit fields are private and are reached only through their getters and setters
 * or by Gson reflection. The created and modified timestamps are Date values, while the rest are
 * text.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UMX_AppUserPermisions {
    /**
     * Stored under the key "usrid"; in JSON only the serialized names appear, never the Java field
     * names.
     */
    @Expose
    @SerializedName("usrid")
    public String UserID;

    @Expose
    @SerializedName("tskcode")
    public String TaskCode;

    @Expose
    @SerializedName("accss")
    public String Access;

    @Expose
    @SerializedName("crtn")
    public String Creation;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getTaskCode() {
        return TaskCode;
    }

    public void setTaskCode(String taskCode) {
        TaskCode = taskCode;
    }

    public String getAccess() {
        return Access;
    }

    public void setAccess(String access) {
        Access = access;
    }

    public String getCreation() {
        return Creation;
    }

    public void setCreation(String creation) {
        Creation = creation;
    }

    public String getModification() {
        return Modification;
    }

    public void setModification(String modification) {
        Modification = modification;
    }

    public String getDeletion() {
        return Deletion;
    }

    public void setDeletion(String deletion) {
        Deletion = deletion;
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
     * Declared after the accessors but public like the first four fields, so callers can also set
     * it directly.
     */
    @Expose
    @SerializedName("mdfctn")
    public String Modification;


    @Expose
    @SerializedName("deltn")
    public String Deletion;

    /**
     * Private, unlike the fields above, so only the accessors and Gson reflection reach it.
     */
    @Expose
    @SerializedName("crtd")
    private String CreatedBy;

    /**
     * How this Date is read from JSON text depends on the date settings of the Gson instance in
     * use.
     */
    @Expose
    @SerializedName("crtddt")
    private Date CreatedDate;

    @Expose
    @SerializedName("mdfd")
    private String ModifiedBy;

    @Expose
    @SerializedName("mdfddt")
    private Date ModifiedDate;
}
