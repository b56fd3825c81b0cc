/*
 * Pairs the security context with one zone master record sent under the JSON key zonemaster; the
 * record starts as an explicit null until setZoneMaster replaces it, and getZoneMaster returns the
 * stored reference.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.COM_ZoneMaster;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadZones {
    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("zonemaster")
    private COM_ZoneMaster zoneMaster = null;

    public COM_ZoneMaster getZoneMaster() {
        return zoneMaster;
    }

    public void setZoneMaster(COM_ZoneMaster zoneMaster) {
        this.zoneMaster = zoneMaster;
    }


    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }
}
