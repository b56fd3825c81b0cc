/*
 * Payload pairing a product code with a token under the keys "prodcode" and "token". Both are
 * Strings and stay null until their setters are called.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetRolesForSubscription {

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
