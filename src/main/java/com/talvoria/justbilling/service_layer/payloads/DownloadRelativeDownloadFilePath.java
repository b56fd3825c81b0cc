/*
 * Request body pairing the security context with the ID of one stored document.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the server path of one stored document, sent under "docid".
 */
public class DownloadRelativeDownloadFilePath {

    @Expose
    private SecurityContext securityContext;

    /**
     * Held as a string, so the ID is passed through unparsed; if never set it is null and a
     * default Gson drops the key entirely.
     */
    @Expose
    @SerializedName("docid")
    private String DocumentID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getDocumentID() {
        return DocumentID;
    }

    public void setDocumentID(String documentID) {
        this.DocumentID = documentID;
    }
}
