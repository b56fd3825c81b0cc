/*
 * Gson request body that wraps one COM_TransactionDeleted record together with the caller's
 * SecurityContext; the record's own fields decide what goes into the nested JSON object.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.COM_TransactionDeleted;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reports one deleted transaction (type, web voucher number, date, amount, reason), sent under
 * "transdeleted".
 */
public class UploadDeletedTransaction {

    @Expose
    private SecurityContext securityContext;

    /**
     * Serialized as a nested object under "transdeleted"; when unset, the field is null and Gson
     * leaves the key out unless serializeNulls is enabled.
     */
    @Expose
    @SerializedName("transdeleted")
    private COM_TransactionDeleted TransactionDeleted;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public COM_TransactionDeleted getTransactionDeleted() {
        return TransactionDeleted;
    }

    public void setTransactionDeleted(COM_TransactionDeleted transactionDeleted) {
        this.TransactionDeleted = transactionDeleted;
    }
}
