/*
 * Payload naming a table and a primary-key value, sent under "tblnm" and "pkval", together with a
 * security context under its field name.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTransactionDocuments {

    /**
     * Held as a String whatever the key column's type, so a numeric key such as 42 travels as the
     * text "42".
     */
    @Expose
    @SerializedName("pkval")
    private String PrimaryKeyValue;

    @Expose
    @SerializedName("tblnm")
    private String TableName;

    @Expose
    private SecurityContext securityContext;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getPrimaryKeyValue() {
        return PrimaryKeyValue;
    }

    public void setPrimaryKeyValue(String primaryKeyValue) {
        PrimaryKeyValue = primaryKeyValue;
    }
}
