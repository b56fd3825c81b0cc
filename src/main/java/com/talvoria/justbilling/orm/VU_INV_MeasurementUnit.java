/*
 * Extends the measurement unit record with active and fractional-quantity flags held as strings,
 * both marked @Expose so JSON under an expose-only Gson keeps them by their field names.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

public class VU_INV_MeasurementUnit extends INV_MeasurementUnit {

    @Expose
    private String WebActive;
    @Expose
    private String WebAllowFractionalQuantity;

    public String getWebActive() {
        return WebActive;
    }

    public void setWebActive(String webActive) {
        WebActive = webActive;
    }

    public String getWebAllowFractionalQuantity() {
        return WebAllowFractionalQuantity;
    }

    public void setWebAllowFractionalQuantity(String webAllowFractionalQuantity) {
        WebAllowFractionalQuantity = webAllowFractionalQuantity;
    }
}
