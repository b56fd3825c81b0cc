/*
 * Request body of four strings, the domain, user ID, token and app build, with no security
 * context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the subscription service to recover a user's password.
 */
public class RecoverUserPassword {

    /**
     * Domain and user ID together name the account; both are plain strings passed as given.
     */
    @Expose
    @SerializedName("domain")
    private String Domain;

    @Expose
    @SerializedName("userid")
    private String UserID;

    @Expose
    @SerializedName("token")
    private String Token;

    /**
     * The app build travels as text; it is sent as given, with no parsing or checking here.
     */
    @Expose
    @SerializedName("appbuild")
    private String AppBuild;

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        this.Domain = domain;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getAppBuild() {
        return AppBuild;
    }

    public void setAppBuild(String appBuild) {
        this.AppBuild = appBuild;
    }
}
