/*
 * Request body wrapping one VU_INV_BinLocation object with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_BinLocation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one bin location, sent under "binlocation".
 */
public class UploadBinLocation {

    @Expose
    private SecurityContext securityContext;

    /**
     * The whole object is written as a nested JSON object under binlocation; if left null, a
     * default Gson omits the key.
     */
    @Expose
    @SerializedName("binlocation")
    private VU_INV_BinLocation BinLocation;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_INV_BinLocation getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(VU_INV_BinLocation binLocation) {
        this.BinLocation = binLocation;
    }
}
