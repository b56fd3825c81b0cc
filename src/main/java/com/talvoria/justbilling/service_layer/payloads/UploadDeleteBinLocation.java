/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one bin location,
 * and is read and written only through plain accessors.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one bin location by its web ID, sent under "binlocid".
 */
public class UploadDeleteBinLocation {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("binlocid")
    private int BinLocationID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(int binLocationID) {
        this.BinLocationID = binLocationID;
    }
}
