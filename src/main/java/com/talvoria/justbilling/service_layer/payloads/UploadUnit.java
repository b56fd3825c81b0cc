/*
 * Pairs the security context with one measurement unit record for upload; neither field has
 * @SerializedName, so both keys are derived from the field names securityContext and unit.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_MeasurementUnit;
import com.google.gson.annotations.Expose;

public class UploadUnit {

    @Expose
    private SecurityContext securityContext;

    @Expose
    private INV_MeasurementUnit unit;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public INV_MeasurementUnit getUnit() {
        return unit;
    }

    public void setUnit(INV_MeasurementUnit unit) {
        this.unit = unit;
    }
}
