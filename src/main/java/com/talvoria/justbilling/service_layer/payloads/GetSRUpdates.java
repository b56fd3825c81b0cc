/*
 * Payload carrying a numeric service request number under "serreqno", together with a token.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSRUpdates {

    @Expose
    @SerializedName("serreqno")
    private int ServiceRequestNo;

    @Expose
    @SerializedName("token")
    private String Token;

    /**
     * The number has no getter, so it leaves the object only through Gson serialization; an unset
     * value is sent as 0.
     */
    public void setServiceRequestNo(int serviceRequestNo) {
        ServiceRequestNo = serviceRequestNo;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
