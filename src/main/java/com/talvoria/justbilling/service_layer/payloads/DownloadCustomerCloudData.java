/*
 * Carries a SecurityContext, a table name, a request time, a boolean "getcount" and two ints,
 * "offset" and "fetchcount". The boolean and the ints start at false and 0. Callers set the table
 * and time, then change the three extra values through their setters where needed.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadCustomerCloudData {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("reqtime")
    private String RequestTime;

    /**
     * These initializers match Java's defaults, and primitives are always written by Gson. So
     * "getcount": false, "offset": 0 and "fetchcount": 0 appear in the JSON unless a setter
     * changes them.
     */
    @SerializedName("getcount")
    @Expose
    private boolean GetCount = false;

    @SerializedName("offset")
    @Expose
    private int OffSet = 0;

    /**
     * Offset and fetch count have setters but no getters here, so this class only sends them.
     */
    @SerializedName("fetchcount")
    @Expose
    private int FetchRowCount = 0;

    @SerializedName("tblname")
    @Expose
    private String tableName;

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

    public boolean isGetCount() {
        return GetCount;
    }

    public void setGetCount(boolean getCount) {
        GetCount = getCount;
    }

    public void setOffSet(int offSet) {
        OffSet = offSet;
    }

    public void setFetchRowCount(int fetchRowCount) {
        FetchRowCount = fetchRowCount;
    }
}
