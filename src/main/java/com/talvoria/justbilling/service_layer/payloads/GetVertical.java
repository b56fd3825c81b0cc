/*
 * Request body carrying a product code and a token, with no security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the subscription service for the business vertical of a product.
 */
public class GetVertical {

    /**
     * The field is named Prodcode rather than ProductCode as in the trial-code request, yet both
     * go out under the same key, prodcode.
     */
    @Expose
    @SerializedName("prodcode")
    private String Prodcode;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getProdcode() {
        return Prodcode;
    }

    public void setProdcode(String prodcode) {
        this.Prodcode = prodcode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
