/*
 * Holds a user record with identity, password, contact details, role and access codes, activation
 * and expiry dates, an enabled flag and a branch ID, plus audit and organisation fields. Each
 * accessor reads or writes its field directly, with no checks on format, range or whether the
 * expiry date comes after the activation date. With a Gson instance built by
 * excludeFieldsWithoutExposeAnnotation, only the @Expose fields take part in JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class UMX_User implements Serializable {

    @Expose
    private String UserID;
    @Expose
    private String Password;
    @Expose
    private String Name;
    @Expose
    private String Email;
    @Expose
    private String Phone;
    @Expose
    private String Mobile;
    @Expose
    private String RoleCode;
    @Expose
    private String AccessLevelCode;
    @Expose
    private Date ActivationDate;
    @Expose
    private Date ExpiryDate;
    /**
     * A primitive boolean, so a user built without calling setEnabled reads as disabled (false).
     */
    @Expose
    private boolean Enabled;
    /**
     * A primitive int, so a user with no branch set reads as 0, which callers cannot tell apart
     * from an ID of 0.
     */
    @Expose
    private int UserOrgBranchID;
    private String ModifiedFrom;
    private String CreatedBy;
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;

    public UMX_User() {
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getRoleCode() {
        return RoleCode;
    }

    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public String getAccessLevelCode() {
        return AccessLevelCode;
    }

    public void setAccessLevelCode(String accessLevelCode) {
        AccessLevelCode = accessLevelCode;
    }

    /**
     * The Date getters and setters hand over the same instance with no copy, so mutating a
     * returned Date changes this user's stored value.
     */
    public Date getActivationDate() {
        return ActivationDate;
    }

    public void setActivationDate(Date activationDate) {
        ActivationDate = activationDate;
    }

    public Date getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        ExpiryDate = expiryDate;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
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
