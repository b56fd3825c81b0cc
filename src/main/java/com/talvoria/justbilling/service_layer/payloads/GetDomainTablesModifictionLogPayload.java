/*
 * Request body with the security context and one flag for the table modification log request.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the domain's table modification log. "fromapp" marks the request as coming from the
 * app.
 */
public class GetDomainTablesModifictionLogPayload {

    @Expose
    private SecurityContext securityContext;

    /**
     * Primitive boolean, so it defaults to false: a request built without calling the setter is
     * sent with fromapp false.
     */
    @Expose
    @SerializedName("fromapp")
    private boolean TablesModifictionLogFromApp;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    /**
     * The getter uses the is prefix for a boolean; Gson reads the field directly, not this method.
     */
    public boolean isTablesModifictionLogFromApp() {
        return TablesModifictionLogFromApp;
    }

    public void setTablesModifictionLogFromApp(boolean tablesModifictionLogFromApp) {
        this.TablesModifictionLogFromApp = tablesModifictionLogFromApp;
    }
}
