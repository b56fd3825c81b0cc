/*
 * Holds a role record: a code, a name and an admin flag marked @Expose, plus audit fields and an
 * OrgID left unmarked. With a Gson instance built by excludeFieldsWithoutExposeAnnotation, only
 * the three marked fields are written to or read from JSON, and the rest keep their defaults after
 * parsing. Every accessor reads or writes its field directly, with no validation.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class UMX_Role implements Serializable {

    @Expose
    private String RoleCode;
    @Expose
    private String RoleName;
    /**
     * A primitive boolean, so a role whose flag was never set reads as false, not null.
     */
    @Expose
    private boolean Admin;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    /**
     * A primitive int, so an unset OrgID reads as 0.
     */
    private int OrgID;

    public UMX_Role() {
    }

    public String getRoleCode() {
        return RoleCode;
    }

    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public boolean isAdmin() {
        return Admin;
    }

    public void setAdmin(boolean admin) {
        Admin = admin;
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

    /**
     * The getter and setter pass the same Date instance with no copy, so changing that object
     * through either reference changes this role's stored value.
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
}
