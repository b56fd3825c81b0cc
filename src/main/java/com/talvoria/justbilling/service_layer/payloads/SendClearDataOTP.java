/*
 * Carries an OTP together with a token, a domain and an app build for a clear-data request. Gson
 * serializes these under the lowercase keys given in @SerializedName. AppBuild has only a setter,
 * while the other three can be read back.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendClearDataOTP {
    /**
     * Kept as a String, so leading zeros in a code such as "0042" survive serialization unchanged.
     */
    @Expose
    @SerializedName("otp")
    private String OTP;
    @Expose
    @SerializedName("token")
    private String Token;
    @Expose
    @SerializedName("domain")
    private String Domain;
    @Expose
    @SerializedName("appbuild")
    private String AppBuild;

    public String getOTP() {
        return OTP;
    }

    public void setOTP(String OTP) {
        this.OTP = OTP;
    }

    
    public String getDomain() {
        return Domain;
    }

    
    public void setDomain(String domain) {
        this.Domain = domain;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public void setAppBuild(String appBuild) {
        this.AppBuild = appBuild;
    }

}
