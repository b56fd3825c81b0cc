/*
 * Gson request body that wraps one VU_COM_DocumentReference with the caller's SecurityContext; any
 * file data that is sent travels inside that nested object.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_COM_DocumentReference;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one transaction document reference with its file data, sent under "docref".
 */
public class UploadTransactionDocument {

    @Expose
    private SecurityContext securityContext;

    /**
     * Sent as a nested object under "docref"; everything the wrapped class exposes, including any
     * file content it holds, is built into this one JSON body.
     */
    @Expose
    @SerializedName("docref")
    private VU_COM_DocumentReference DocumentReference;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_COM_DocumentReference getDocumentReference() {
        return DocumentReference;
    }

    public void setDocumentReference(VU_COM_DocumentReference documentReference) {
        this.DocumentReference = documentReference;
    }
}
