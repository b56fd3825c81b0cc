/*
 * Request body holding the security context and one flag for the clear-data request.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the cloud to clear the domain's data. "delall" clears masters as well as transactions.
 */
public class UploadClearDataBase {

    @Expose
    private SecurityContext securityContext;

    /**
     * Primitive boolean defaulting to false, so a request built without calling the setter asks
     * for the narrower clear.
     */
    @Expose
    @SerializedName("delall")
    private boolean DeleteAll;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public boolean isDeleteAll() {
        return DeleteAll;
    }

    public void setDeleteAll(boolean deleteAll) {
        this.DeleteAll = deleteAll;
    }
}
