/*
 * Sends a subscription code, a product code and a token under the keys "subscriptioncode",
 * "prodcode" and "token" to check a subscription. All three are Strings, so any left unset stay
 * null, and Gson drops null fields from its output by default.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckValidSubscription {

    @SerializedName("subscriptioncode")
    @Expose
    private String SubscriptionCode;

    @SerializedName("prodcode")
    @Expose
    private String ProductCode;

    @SerializedName("token")
    @Expose
    private String Token;

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getSubscriptionCode() {
        return SubscriptionCode;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        SubscriptionCode = subscriptionCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

}
