/*
 * Requests data for the table named in "tblname", with a request time string in "reqtime" and the
 * caller's SecurityContext. It has the same shape as DownloadAppCloudInfo without the role code
 * list.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadCloudInfo {

    /**
     * Kept as a String, so the time text is passed through exactly as the caller gives it and is
     * not parsed here.
     */
    @SerializedName("reqtime")
    @Expose
    private String RequestTime;

    @SerializedName("tblname")
    @Expose
    private String tableName;

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
