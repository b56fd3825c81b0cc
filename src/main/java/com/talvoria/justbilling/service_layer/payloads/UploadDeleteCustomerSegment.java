/*
 * Gson request body that holds the caller's SecurityContext and one int segment ID, with getters
 * and setters as its only behaviour.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one customer segment by its web ID, sent under "segid".
 */
public class UploadDeleteCustomerSegment {

    @Expose
    private SecurityContext securityContext;

    /**
     * Serialized under "segid"; if the JSON has no such key, the field keeps its default of 0.
     */
    @Expose
    @SerializedName("segid")
    private int SegmentID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getSegmentID() {
        return SegmentID;
    }

    public void setSegmentID(int segmentID) {
        this.SegmentID = segmentID;
    }
}
