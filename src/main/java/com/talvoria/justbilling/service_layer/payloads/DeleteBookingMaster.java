/*
 * Packs a security context and one booking ID into a Gson request body.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deletes one booking on the cloud by its web ID, sent under "bookingmasterid".
 */
public class DeleteBookingMaster {

    @Expose
    private SecurityContext securityContext;

    /**
     * An int that reads 0 when unset, so a request sent without calling the setter carries 0.
     */
    @Expose
    @SerializedName("bookingmasterid")
    private int BookingMasterID;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getBookingMasterID() {
        return BookingMasterID;
    }

    public void setBookingMasterID(int bookingMasterID) {
        this.BookingMasterID = bookingMasterID;
    }
}
