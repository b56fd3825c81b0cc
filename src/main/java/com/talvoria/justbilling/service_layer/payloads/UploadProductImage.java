/*
 * Carries one product image with its security context. It holds the product code ("prodcode"), the
 * file name ("fname"), the image data as a String ("imgdata") and a design id ("designid"). The
 * image string has only a setter, so Java fills it and it leaves through Gson's field access.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadProductImage {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("prodcode")
    private String productCode;

    @Expose
    @SerializedName("fname")
    private String fileName;

    @Expose
    @SerializedName("imgdata")
    private String imageString;

    /**
     * DesignID starts at 0. A payload built in Java therefore sends 0, and incoming JSON without
     * "designid" keeps 0.
     */
    @Expose
    @SerializedName("designid")
    private int DesignID = 0;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

}
