/*
 * Carries a delivery note under the key delv and a second VU_SAL_DeliveryNote under the field name
 * salesHeader, with the security context and two platform flags, as one Gson body.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_SAL_DeliveryNote;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadDeliveryNotes {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("delv")
    private VU_SAL_DeliveryNote deliveryNote;

    @Expose
    private VU_SAL_DeliveryNote salesHeader;

    /**
     * These defaults are the reverse of the adjustment payload's: isPOS false and isAndroid true.
     * Neither has a setter, so an instance built in code keeps these values.
     */
    @Expose
    private boolean isPOS = false;

    @Expose
    private boolean isAndroid = true;


    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_SAL_DeliveryNote getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(VU_SAL_DeliveryNote deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public VU_SAL_DeliveryNote getSalesHeader() {
        return salesHeader;
    }

    public void setSalesHeader(VU_SAL_DeliveryNote salesHeader) {
        this.salesHeader = salesHeader;
    }
}
