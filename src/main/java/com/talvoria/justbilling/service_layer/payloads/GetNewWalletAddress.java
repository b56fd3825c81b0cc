/*
 * Single-field payload whose account ID travels under the JSON key "orgAccID". Gson matches keys
 * case-sensitively, so the capitals must match exactly.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetNewWalletAddress {

    @Expose
    @SerializedName("orgAccID")
    private String AccountID;

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        AccountID = accountID;
    }
}
