/*
 * Carries a count of SMS messages consumed and an SMS type string, with the caller's security
 * context, as one Gson request body under the keys smsconsumed and smstyp.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateSMSConsumed {

    /**
     * A primitive int, so a request built without calling the setter still writes this key with
     * the value 0.
     */
    @Expose
    @SerializedName("smsconsumed")
    private int noOfSMSConsumed;

    @Expose
    @SerializedName("smstyp")
    private String SMSType;

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setNoOfSMSConsumed(int noOfSMSConsumed) {
        this.noOfSMSConsumed = noOfSMSConsumed;
    }

    public void setSMSType(String SMSType) {
        this.SMSType = SMSType;
    }
}
