/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one discount rule,
 * and holds no logic beyond its accessors.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one discount rule by its web ID, sent under "discruleid".
 */
public class UploadDeleteDiscountRule {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("discruleid")
    private int DiscountRuleID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(int discountRuleID) {
        this.DiscountRuleID = discountRuleID;
    }
}
