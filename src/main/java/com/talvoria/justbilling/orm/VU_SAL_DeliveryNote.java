/*
 * Extends SAL_DeliveryNote with one int, WebPartnerID, which reads 0 until set. It is marked
 * @Expose so Gson includes it when built to take only exposed fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_SAL_DeliveryNote extends SAL_DeliveryNote {

    @Expose
    private int WebPartnerID;

    public VU_SAL_DeliveryNote() {
    }

    public int getWebPartnerID() {
        return WebPartnerID;
    }

    public void setWebPartnerID(int webPartnerID) {
        WebPartnerID = webPartnerID;
    }
}
