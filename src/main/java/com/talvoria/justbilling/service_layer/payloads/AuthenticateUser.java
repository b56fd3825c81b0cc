/*
 * Carries login credentials and session details for an authentication call, serialized by Gson
 * under lowercase keys such as "username" and "skipweblogincheck". Callers set the domain, user
 * name, password, token, IP address and skip flag through setters. The session id and language
 * code have no setter here, so they keep their defaults unless Gson fills them while reading JSON.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthenticateUser {

    @SerializedName("domain")
    @Expose
    private String Domain;

    @SerializedName("username")
    @Expose
    private String UserName;

    @SerializedName("password")
    @Expose
    private String Password;

    @SerializedName("token")
    @Expose
    private String Token;

    @SerializedName("sessionid")
    @Expose
    private String SessionID;

    /**
     * The Java name differs from the JSON key; only "ip" appears in the payload.
     */
    @SerializedName("ip")
    @Expose
    private String ipAddress;

    /**
     * A primitive boolean, so a flag that was never set is sent as false rather than omitted.
     */
    @SerializedName("skipweblogincheck")
    @Expose
    private boolean  SkipWebLoginCheck;

    @SerializedName("langcode")
    @Expose
    private String LanguageCode;

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }


    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }


    public void setSkipWebLoginCheck(boolean skipWebLoginCheck) {
        SkipWebLoginCheck = skipWebLoginCheck;
    }

}
