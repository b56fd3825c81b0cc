/*
 * Sends a user id and a domain; with no @SerializedName, Gson uses the field names "UserID" and
 * "Domain" as the JSON keys.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;

public class CheckExistingSubscriptionUser {

    @Expose
    private String UserID;

    @Expose
    private String Domain;

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }
}
