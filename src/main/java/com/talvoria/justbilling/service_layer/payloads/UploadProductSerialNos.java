/*
 * Wraps a single UploadProductSerialNo with the security context, under key "prodsnos". Like the
 * batch wrapper, it carries one item rather than a list.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadProductSerialNos {

    @Expose
    private SecurityContext securityContext;

    /**
     * This holds one serial-number record and is null until setUploadProductSerialNo is called or
     * the JSON supplies "prodsnos".
     */
    @Expose
    @SerializedName("prodsnos")
    private UploadProductSerialNo uploadProductSerialNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public UploadProductSerialNo getUploadProductSerialNo() {
        return uploadProductSerialNo;
    }

    public void setUploadProductSerialNo(UploadProductSerialNo uploadProductSerialNo) {
        this.uploadProductSerialNo = uploadProductSerialNo;
    }

}
