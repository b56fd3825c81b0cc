/*
 * Request body of four strings, the user ID, password, domain and token, with no security context
 * object.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Checks a user's credentials for a domain on the cloud. The password is sent as the caller gives
 * it.
 */
public class GetValidateUserCredential {

    /**
     * Each key is filled by its own setter; any left unset is null and, under a default Gson,
     * absent from the JSON.
     */
    @Expose
    @SerializedName("userid")
    private String UserID;

    @Expose
    @SerializedName("password")
    private String Password;

    @Expose
    @SerializedName("domain")
    private String Domain;

    /**
     * The token rides alongside the credentials under the same key the other token-based requests
     * use.
     */
    @Expose
    @SerializedName("token")
    private String Token;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        this.UserID = userID;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        this.Domain = domain;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
