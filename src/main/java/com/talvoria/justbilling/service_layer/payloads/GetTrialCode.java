/*
 * Request body holding a product code and a token, with no security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the subscription service for a trial code for one product.
 */
public class GetTrialCode {

    /**
     * Both fields are strings; one left unset is null and a default Gson omits its key.
     */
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
        this.ProductCode = productCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
