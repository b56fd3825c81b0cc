/*
 * Wraps one UploadProductBatchNo with the security context for JSON, placing the batch under key
 * "prodbthnos". Despite the plural key and class name, it holds a single batch object rather than
 * a list, so several batches need several wrappers.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadProductBatchNos {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("prodbthnos")
    private UploadProductBatchNo uploadProductBatchNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public UploadProductBatchNo getUploadProductBatchNo() {
        return uploadProductBatchNo;
    }

    public void setUploadProductBatchNo(UploadProductBatchNo uploadProductBatchNo) {
        this.uploadProductBatchNo = uploadProductBatchNo;
    }
}
