/*
 * Request body with a token and a country code, and no security context, unlike most payloads
 * here.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the subscription service for the states of one country.
 */
public class GetStateList {

    @Expose
    @SerializedName("token")
    private String Token;

    /**
     * Free text passed through as given; no format or length is checked here.
     */
    @Expose
    @SerializedName("countrycode")
    private String CountryCode;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        this.CountryCode = countryCode;
    }
}
