/*
 * Payload for a city lookup, carrying a country code, a state ID and a token under the short keys
 * "cntrycode", "stid" and "token".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCityList {

    @Expose
    @SerializedName("cntrycode")
    private String CountryCode;

    /**
     * Primitive int, so a missing "stid" becomes 0 on read, and 0 is also what an unset object
     * sends.
     */
    @Expose
    @SerializedName("stid")
    private int StateID;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        StateID = stateID;
    }
}
