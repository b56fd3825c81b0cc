/*
 * Gson request body holding a referral code and a token, both Strings; unlike the other payloads
 * here, it carries no SecurityContext.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the subscription service whether a referral code is valid.
 */
public class ValidateReferralCode {

    @Expose
    @SerializedName("referralcode")
    private String ReferralCode;

    /**
     * Sent under the key "token" next to the code, and left out of the JSON when null under
     * default Gson settings.
     */
    @Expose
    @SerializedName("token")
    private String Token;

    public String getReferralCode() {
        return ReferralCode;
    }

    public void setReferralCode(String referralCode) {
        this.ReferralCode = referralCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }
}
