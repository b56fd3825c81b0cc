/*
 * Pairs the security context with one table record for upload; the record's JSON key is tablename,
 * even though it holds the whole SR_Table object and not just a name string.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SR_Table;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadTable {
    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("tablename")
    private SR_Table table;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public SR_Table getTable() {
        return table;
    }

    public void setTable(SR_Table table) {
        this.table = table;
    }
}
