/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one zone.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one zone by its web ID, sent under "zoneid".
 */
public class UploadDeleteZone {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under the key "zoneid"; as a primitive int, an unset ID is sent as 0 and a missing key
     * reads back as 0.
     */
    @Expose
    @SerializedName("zoneid")
    private int ZoneID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getZoneID() {
        return ZoneID;
    }

    public void setZoneID(int zoneID) {
        this.ZoneID = zoneID;
    }
}
