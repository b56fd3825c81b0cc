/*
 * Request body wrapping one VU_ACC_CreditNote object with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_ACC_CreditNote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one credit note, sent under "creditnote".
 */
public class UploadCreditNote {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent as a nested JSON object under creditnote; the single field holds one note, so several
     * notes need several requests.
     */
    @Expose
    @SerializedName("creditnote")
    private VU_ACC_CreditNote CreditNote;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_ACC_CreditNote getCreditNote() {
        return CreditNote;
    }

    public void setCreditNote(VU_ACC_CreditNote creditNote) {
        this.CreditNote = creditNote;
    }
}
