/*
 * Extends ACC_AdvanceReceived with a customer ID and a customer name. Only the ID is exposed to
 * Gson, under the JSON key "acctid", while CustomerName stays out of expose-only JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VU_ACC_AdvanceReceived extends ACC_AdvanceReceived implements Serializable {
    @Expose
    @SerializedName("acctid")
    private int WebCustomerID;

    private String CustomerName;

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
}
