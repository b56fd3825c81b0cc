/*
 * Payload naming a user ID, domain, token and device type. Each is a String sent under the
 * lower-case keys "userid", "domain", "token" and "devicetype".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetProductForUser {

    /**
     * The user ID is held as text, not a number, so a value with leading zeros such as "007" is
     * kept exactly as given.
     */
    @Expose
    @SerializedName("userid")
    private String UserID;

    @Expose
    @SerializedName("domain")
    private String Domain;

    @Expose
    @SerializedName("token")
    private String Token;

    @Expose
    @SerializedName("devicetype")
    private String DeviceType;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }
}
