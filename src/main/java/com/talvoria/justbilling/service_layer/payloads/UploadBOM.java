/*
 * Sends a product bill-of-materials header under the key bom and its input lines under the key
 * bomin, with the security context, as one Gson body.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_ProductBOM;
import com.talvoria.justbilling.orm.INV_ProductBOMInputs;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UploadBOM {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("bom")
    private INV_ProductBOM invProductBOM;

    /**
     * Typed as List rather than ArrayList, so any List implementation can be set. The getter
     * returns that same list, so edits made through it change the payload. It stays null until
     * set.
     */
    @Expose
    @SerializedName("bomin")
    private List<INV_ProductBOMInputs> invProductBOMInputsList;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public INV_ProductBOM getInvProductBOM() {
        return invProductBOM;
    }

    public void setInvProductBOM(INV_ProductBOM invProductBOM) {
        this.invProductBOM = invProductBOM;
    }

    public List<INV_ProductBOMInputs> getInvProductBOMInputsList() {
        return invProductBOMInputsList;
    }

    public void setInvProductBOMInputsList(List<INV_ProductBOMInputs> invProductBOMInputsList) {
        this.invProductBOMInputsList = invProductBOMInputsList;
    }
}
