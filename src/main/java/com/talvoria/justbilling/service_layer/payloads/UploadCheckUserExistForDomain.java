/*
 * Packs a user id, domain, token, user org branch id and access level code with the security
 * context into one Gson request body under short lowercase keys. The branch id is the only one of
 * these values with a getter; the string fields have setters alone.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadCheckUserExistForDomain {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("userid")
    private String strUserID;

    @Expose
    @SerializedName("domain")
    private String strDomain;

    @Expose
    @SerializedName("token")
    private String strToken;

    /**
     * A primitive int, so an unset branch id is written as 0 instead of being left out of the
     * JSON.
     */
    @Expose
    @SerializedName("userorgbranchid")
    private int userOrgBranchID;

    @Expose
    @SerializedName("accesslevelcode")
    private String accessLevelCode;


    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setStrUserID(String strUserID) {
        this.strUserID = strUserID;
    }

    public void setStrDomain(String strDomain) {
        this.strDomain = strDomain;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    public int getUserOrgBranchID() {
        return userOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        this.userOrgBranchID = userOrgBranchID;
    }

    public void setAccessLevelCode(String accessLevelCode) {
        this.accessLevelCode = accessLevelCode;
    }
}
