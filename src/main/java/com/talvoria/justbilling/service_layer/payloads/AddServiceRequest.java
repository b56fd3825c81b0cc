/*
 * Holds the JSON body for adding a service request: an auth token, a customer id, the service
 * request record and one update record. Gson writes each field under the short key given by its
 * @SerializedName, and @Expose keeps the field when Gson is set to include only exposed fields.
 * Callers fill it through the setters before it is serialized.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.orm.CRM_ServiceRequest;
import com.talvoria.justbilling.orm.CRM_ServiceRequestUpdate;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddServiceRequest {

    @SerializedName("token")
    @Expose
    private String Token;

    /**
     * A primitive int, so an unset customer id is written as 0 rather than left out of the JSON.
     */
    @SerializedName("custid")
    @Expose
    private int CustomerID;

    @SerializedName("sr")
    @Expose
    private CRM_ServiceRequest ServiceRequest;

    @SerializedName("srupdates")
    @Expose
    private CRM_ServiceRequestUpdate SRUpdates;

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setServiceRequest(CRM_ServiceRequest serviceRequest) {
        ServiceRequest = serviceRequest;
    }

    public void setSRUpdates(CRM_ServiceRequestUpdate SRUpdates) {
        this.SRUpdates = SRUpdates;
    }

}
