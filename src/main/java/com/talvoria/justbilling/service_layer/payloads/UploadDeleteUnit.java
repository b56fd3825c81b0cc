/*
 * Gson request body that pairs the caller's SecurityContext with one unit code held as a String.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one measurement unit by its code, sent under "unitcode".
 */
public class UploadDeleteUnit {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under the key "unitcode"; because it is text, an unset value is null, and Gson omits
     * null fields unless serializeNulls is enabled.
     */
    @Expose
    @SerializedName("unitcode")
    private String UnitCode;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        this.UnitCode = unitCode;
    }
}
