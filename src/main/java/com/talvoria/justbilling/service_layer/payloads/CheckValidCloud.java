/*
 * Carries a domain, a token and a customer id for a cloud check, serialized by Gson as "domain",
 * "token" and "custid".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckValidCloud {

    @SerializedName("domain")
    @Expose
    private String Domain;

    @SerializedName("token")
    @Expose
    private String Token;

    /**
     * A primitive int, so an unset customer id goes out as 0 instead of being dropped from the
     * JSON.
     */
    @SerializedName("custid")
    @Expose
    private int CustomerID;

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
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

}
