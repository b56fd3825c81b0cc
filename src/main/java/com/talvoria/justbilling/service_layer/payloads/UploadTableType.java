/*
 * Pairs the security context with one table type record, sent under the JSON key tabletype. The
 * Java field and its accessors are named table, so getTable here returns an SR_TableType rather
 * than an SR_Table.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.SR_TableType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadTableType {
    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("tabletype")
    private SR_TableType table;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public SR_TableType getTable() {
        return table;
    }

    public void setTable(SR_TableType table) {
        this.table = table;
    }
}
