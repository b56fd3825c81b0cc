/*
 * Adds one unexposed string Status to the booking record; it is null until setStatus runs.
 */
package com.talvoria.justbilling.orm;

public class VU_CRM_BookingMaster extends CRM_BookingMaster {

    private String Status;

    public VU_CRM_BookingMaster() {
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
