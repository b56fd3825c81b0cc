/*
 * Holds one login audit row with a numeric ID, user ID, IP address, login and logout times,
 * session ID and remarks, plus audit fields. Each accessor reads or writes its field directly, and
 * nothing links the login and logout times or checks their order.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class UMX_UserLoginAudit implements Serializable {

    /**
     * A primitive int, so a row not yet given an ID reads as 0.
     */
    @Expose
    private int ID;
    @Expose
    private String UserID;
    @Expose
    private String IPAddress;
    @Expose
    private Date LoginTime;
    /**
     * Null until setLogoutTime is called, and JSON parsed by Gson that omits this field also
     * leaves it null.
     */
    @Expose
    private Date LogoutTime;
    @Expose
    private String SessionID;
    @Expose
    private String Remarks;
    private String CreatedBy;
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;

    public UMX_UserLoginAudit() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getIPAddress() {
        return IPAddress;
    }

    public void setIPAddress(String iPAddress) {
        IPAddress = iPAddress;
    }

    /**
     * LoginTime and LogoutTime are returned and stored by reference, so a caller that changes a
     * returned Date changes this row.
     */
    public Date getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(Date loginTime) {
        LoginTime = loginTime;
    }

    public Date getLogoutTime() {
        return LogoutTime;
    }

    public void setLogoutTime(Date logoutTime) {
        LogoutTime = logoutTime;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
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
