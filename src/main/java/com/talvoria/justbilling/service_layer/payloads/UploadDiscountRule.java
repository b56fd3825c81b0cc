/*
 * Gson request body that wraps one VU_SAL_DiscountRule object with the caller's SecurityContext;
 * the nested object's own annotations shape its part of the JSON.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_SAL_DiscountRule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one discount rule, sent under "discountrule".
 */
public class UploadDiscountRule {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("discountrule")
    private VU_SAL_DiscountRule DiscountRule;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_SAL_DiscountRule getDiscountRule() {
        return DiscountRule;
    }

    public void setDiscountRule(VU_SAL_DiscountRule discountRule) {
        this.DiscountRule = discountRule;
    }
}
