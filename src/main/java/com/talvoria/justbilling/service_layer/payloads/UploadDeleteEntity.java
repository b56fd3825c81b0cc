/*
 * Describes a generic delete by entity name, primary key value, filter condition and remarks, all
 * as strings, with the security context, as one Gson body under short keys.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadDeleteEntity {

    @Expose
    @SerializedName("entity")
    private String strEntity;

    @Expose
    @SerializedName("pkvalue")
    private String strPrimaryKeyValue;

    /**
     * Carried as raw text with no checks in this class. All four string fields have setters only,
     * so each stays null, and is omitted under Gson's defaults, until it is set.
     */
    @Expose
    @SerializedName("condition")
    private String strFilterCondition;

    @Expose
    @SerializedName("remarks")
    private String strRemarks;

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setStrEntity(String strEntity) {
        this.strEntity = strEntity;
    }

    public void setStrPrimaryKeyValue(String strPrimaryKeyValue) {
        this.strPrimaryKeyValue = strPrimaryKeyValue;
    }

    public void setStrFilterCondition(String strFilterCondition) {
        this.strFilterCondition = strFilterCondition;
    }

    public void setStrRemarks(String strRemarks) {
        this.strRemarks = strRemarks;
    }
}
