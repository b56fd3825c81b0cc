/*
 * Gson request body that pairs the caller's SecurityContext with the int ID of one table type; it
 * has only these two exposed fields and their accessors.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one table type by its web ID, sent under "tabletypeid".
 */
public class UploadDeleteTableType {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent under the key "tabletypeid"; deserializing JSON without that key leaves the default of
     * 0.
     */
    @Expose
    @SerializedName("tabletypeid")
    private int TableTypeID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getTableTypeID() {
        return TableTypeID;
    }

    public void setTableTypeID(int tableTypeID) {
        this.TableTypeID = tableTypeID;
    }
}
