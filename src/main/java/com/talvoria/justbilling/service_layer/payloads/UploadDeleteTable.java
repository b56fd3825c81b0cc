/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one table.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one table by its web ID, sent under "tableid".
 */
public class UploadDeleteTable {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under the key "tableid"; if the key is missing from the JSON, the field stays 0.
     */
    @Expose
    @SerializedName("tableid")
    private int TableID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getTableID() {
        return TableID;
    }

    public void setTableID(int tableID) {
        this.TableID = tableID;
    }
}
