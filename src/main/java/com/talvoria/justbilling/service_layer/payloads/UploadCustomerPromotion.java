/*
 * Request body wrapping one CRM_CustomerPromotion object with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.CRM_CustomerPromotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one customer promotion, sent under "promotion".
 */
public class UploadCustomerPromotion {

    @Expose
    private SecurityContext securityContext;

    /**
     * Though named DocumentReference, the field holds a CRM_CustomerPromotion written under
     * promotion, and its getter and setter carry that same name.
     */
    @Expose
    @SerializedName("promotion")
    private CRM_CustomerPromotion DocumentReference;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public CRM_CustomerPromotion getDocumentReference() {
        return DocumentReference;
    }

    public void setDocumentReference(CRM_CustomerPromotion documentReference) {
        this.DocumentReference = documentReference;
    }
}
