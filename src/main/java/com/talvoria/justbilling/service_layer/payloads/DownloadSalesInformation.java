/*
 * Carries a SecurityContext, a table name, a request time, a device id and two more string fields,
 * "firstdownload" and "downloadtrandata". It also has an isAndroid marker that starts true. All
 * keys except isAndroid and securityContext come from @SerializedName.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DownloadSalesInformation {

    @Expose
    private SecurityContext securityContext;

    @SerializedName("reqtime")
    @Expose
    private String RequestTime;

    @SerializedName("tablename")
    @Expose
    private String TableName;

    /**
     * FirstDownload and DownloadTransactionData are Strings, not booleans, so whatever text the
     * caller sets is sent unchanged. They have setters only, so this class writes them and never
     * reads them back.
     */
    @SerializedName("firstdownload")
    @Expose
    private String FirstDownload;

    @SerializedName("downloadtrandata")
    @Expose
    private String DownloadTransactionData;

    @SerializedName("deviceid")
    @Expose
    private String DeviceID;

    @Expose
    private boolean isAndroid = true;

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
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setFirstDownload(String firstDownload) {
        FirstDownload = firstDownload;
    }

    public void setDownloadTransactionData(String downloadTransactionData) {
        DownloadTransactionData = downloadTransactionData;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }
}
