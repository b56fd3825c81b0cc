/*
 * Payload for fetching a device patch, carrying an organisation code, a device ID, an account ID
 * and a token.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPatchForDevice {

    /**
     * The field is called Domain, but its JSON key is "orgcode", so any code that builds or reads
     * the raw JSON must use "orgcode".
     */
    @Expose
    @SerializedName("orgcode")
    private String Domain;

    @Expose
    @SerializedName("deviceid")
    private String DeviceID;

    /**
     * An int, unlike the String IDs beside it, so an absent "accid" reads as 0.
     */
    @Expose
    @SerializedName("accid")
    private int AccountID;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public int getAccountID() {
        return AccountID;
    }

    public void setAccountID(int accountID) {
        AccountID = accountID;
    }
}
