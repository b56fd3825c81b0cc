/*
 * Payload pairing a domain string with a token, mapped by Gson to the keys "domain" and "token".
 * It has no logic beyond its getters and setters.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDomain {

    @Expose
    @SerializedName("domain")
    private String Domain;

    @Expose
    @SerializedName("token")
    private String Token;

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
}
