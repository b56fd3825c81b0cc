/*
 * Payload pairing a customer ID with a token, serialized by Gson under the keys "custid" and
 * "token".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAllSRs {

    /**
     * An int, so an absent "custid" reads back as 0.
     */
    @Expose
    @SerializedName("custid")
    private int CustomerID;

    @Expose
    @SerializedName("token")
    private String Token;

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
