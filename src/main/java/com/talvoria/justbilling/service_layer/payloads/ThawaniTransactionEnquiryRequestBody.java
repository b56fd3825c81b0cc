/*
 * Carries a Wayyak request id and a details flag as the JSON body of a transaction enquiry.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;

public class ThawaniTransactionEnquiryRequestBody {
    /**
     * This is the only constructor, so every instance built in Java starts with both a request id
     * and an explicit details value. The setters can change either one later.
     */
    public ThawaniTransactionEnquiryRequestBody(String reqId, boolean details) {
        this.wayyak_request_id = reqId;
        this.details = details;
    }

    @Expose
    private String wayyak_request_id;
    /**
     * A primitive boolean, so it always appears in the JSON as true or false.
     */
    @Expose
    private boolean details;

    public String getWayyak_request_id() {
        return wayyak_request_id;
    }

    public void setWayyak_request_id(String wayyak_request_id) {
        this.wayyak_request_id = wayyak_request_id;
    }

    public boolean isDetails() {
        return details;
    }

    public void setDetails(boolean details) {
        this.details = details;
    }
}
