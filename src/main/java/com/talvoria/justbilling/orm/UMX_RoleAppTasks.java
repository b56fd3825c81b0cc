/*
 * Holds one role-to-task record for Gson. Every field is private, marked @Expose and mapped to a
 * JSON key by @SerializedName, and is read and written through plain getters and setters. RoleCode
 * and TaskCode sit under the abbreviated keys "rlcode" and "tskcode", and TaskSeqNo is numeric.
 * The fields Pro, Free, MultiBranch and Android are text kept under keys equal to their own names.
 * The created and modified audit fields end the record.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UMX_RoleAppTasks {

    @Expose
    @SerializedName("rlcode")
    private String RoleCode;

    /**
     * Uses the same "tskcode" key as TaskCode in UMX_AppUserPermisions.
     */
    @Expose
    @SerializedName("tskcode")
    private String TaskCode;

    @Expose
    @SerializedName("crtn")
    private String Creation;

    @Expose
    @SerializedName("mdfctn")
    private String Modification;

    @Expose
    @SerializedName("deltn")
    private String Deletion;


    /**
     * A primitive int, so a record whose JSON lacks "tskseqno" keeps 0 rather than null.
     */
    @Expose
    @SerializedName("tskseqno")
    private int TaskSeqNo;


    /**
     * These four keys are case-sensitive and match the field names exactly, unlike the abbreviated
     * keys above them.
     */
    @Expose
    @SerializedName("Pro")
    private String Pro;

    @Expose
    @SerializedName("Free")
    private String Free;

    @Expose
    @SerializedName("MultiBranch")
    private String MultiBranch;

    @Expose
    @SerializedName("Android")
    private String Android;




    /**
     * The audit fields use the same keys as the matching fields in UMX_AppUserPermisions.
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


    public String getRoleCode() {
        return RoleCode;
    }

    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public String getTaskCode() {
        return TaskCode;
    }

    public void setTaskCode(String taskCode) {
        TaskCode = taskCode;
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

    public int getTaskSeqNo() {
        return TaskSeqNo;
    }

    public void setTaskSeqNo(int taskSeqNo) {
        TaskSeqNo = taskSeqNo;
    }

    public String getPro() {
        return Pro;
    }

    public void setPro(String pro) {
        Pro = pro;
    }

    public String getFree() {
        return Free;
    }

    public void setFree(String free) {
        Free = free;
    }

    public String getMultiBranch() {
        return MultiBranch;
    }

    public void setMultiBranch(String multiBranch) {
        MultiBranch = multiBranch;
    }

    public String getAndroid() {
        return Android;
    }

    public void setAndroid(String android) {
        Android = android;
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
}
