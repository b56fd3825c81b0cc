/*
 * Builds a download request naming a table under "tblname", a request time string under "reqtime"
 * and a list of role codes under "rolecodelist", plus the caller's SecurityContext.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DownloadAppCloudInfo {

    @SerializedName("reqtime")
    @Expose
    private String RequestTime;

    /**
     * Starts as an empty list, not null, so Gson writes [] when no role codes were added. As a raw
     * ArrayList, it is filled on reading with Gson's default element types, for example Doubles
     * for JSON numbers.
     */
    @SerializedName("rolecodelist")
    @Expose
    private ArrayList rolecodelist = new ArrayList();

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

    /**
     * Returns the live list, so adding to the returned list changes what is serialized.
     */
    public ArrayList getRolecodelist() {
        return rolecodelist;
    }

    public void setRolecodelist(ArrayList rolecodelist) {
        this.rolecodelist = rolecodelist;
    }
}
