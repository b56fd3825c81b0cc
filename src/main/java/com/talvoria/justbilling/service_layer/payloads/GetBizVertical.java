/*
 * Payload pairing a vertical string with a token, written and read by Gson under the keys
 * "vertical" and "token". Both fields are Strings, so either stays null until it is set.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetBizVertical {

    @Expose
    @SerializedName("vertical")
    private String Vertical;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getVertical() {
        return Vertical;
    }

    public void setVertical(String vertical) {
        Vertical = vertical;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
