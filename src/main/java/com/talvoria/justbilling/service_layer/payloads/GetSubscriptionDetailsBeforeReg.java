/*
 * Payload for a lookup before registration, carrying a device ID, organisation code, account ID,
 * product code and token. All are Strings, sent under "dvcid", "orgcode", "custid", "prodcode" and
 * "token".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSubscriptionDetailsBeforeReg {

    @Expose
    @SerializedName("dvcid")
    private String DeviceId;

    @Expose
    @SerializedName("orgcode")
    private String OrgCode;

    /**
     * The field is named AccountId, but its key is "custid". It is a String, so the value is held
     * as text rather than as a number.
     */
    @Expose
    @SerializedName("custid")
    private String AccountId;

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    @Expose
    @SerializedName("token")
    private String Token;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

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
