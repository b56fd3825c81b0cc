/*
 * Request body wrapping one CRM_BookingMaster object with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.CRM_BookingMaster;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one booking, sent under "bookingmaster".
 */
public class SaveBookingMaster {

    @Expose
    private SecurityContext securityContext;

    /**
     * Gson writes the nested object from its own fields; if its class marks fields with Expose,
     * only those appear, and a null here omits the key under a default Gson.
     */
    @Expose
    @SerializedName("bookingmaster")
    private CRM_BookingMaster BookingMaster;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public CRM_BookingMaster getBookingMaster() {
        return BookingMaster;
    }

    public void setBookingMaster(CRM_BookingMaster bookingMaster) {
        this.BookingMaster = bookingMaster;
    }
}
