/*
 * Extends UMX_User with web-login, admin, org, role, web-enabled, all-languages and CRM user
 * values. Each is marked @Expose so Gson includes it when it filters by that annotation. The
 * flag-like values are Strings and are not parsed here.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_UMX_User extends UMX_User {
    @Expose
    private String AllowWebLogin;
    @Expose
    private String AdminUser;
    /**
     * A primitive int, so a user with no org value in the JSON ends up with 0.
     */
    @Expose
    private int UserOrgID;
    @Expose
    private String RoleName;
    @Expose
    private String WebEnabled;
    @Expose
    private String AllLanguages;
    @Expose
    private String CRMUser;

    public String getAdminUser() {
        return AdminUser;
    }

    public void setAdminUser(String adminUser) {
        AdminUser = adminUser;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getWebEnabled() {
        return WebEnabled;
    }

    public void setWebEnabled(String webEnabled) {
        WebEnabled = webEnabled;
    }

    public String getAllLanguages() {
        return AllLanguages;
    }

    public void setAllLanguages(String allLanguages) {
        AllLanguages = allLanguages;
    }

    public String getCRMUser() {
        return CRMUser;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; a bare assignment would
     * only set the parameter to itself.
     */
    public void setCRMUser(String CRMUser) {
        this.CRMUser = CRMUser;
    }

    public String getAllowWebLogin() {
        return AllowWebLogin;
    }

    public void setAllowWebLogin(String allowWebLogin) {
        AllowWebLogin = allowWebLogin;
    }

    public int getUserOrgID() {
        return UserOrgID;
    }
    public void setUserOrgID(int userOrgID) {
        UserOrgID = userOrgID;
    }
}
