/*
 * Payload for a subscription-days query, carrying a product code, customer ID, device ID,
 * subscription code, token and balance-check flag, each under a short lower-case JSON key. Callers
 * fill it through setters, and Gson maps it to and from JSON.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSubscriptionDays {

    @Expose
    @SerializedName("prodcode")
    private String ProductCode;

    /**
     * An int, so a missing "custid" becomes 0.
     */
    @Expose
    @SerializedName("custid")
    private int CustomerID;

    @Expose
    @SerializedName("deviceid")
    private String DeviceID;

    @Expose
    @SerializedName("subscriptioncode")
    private String SubscriptionCode;

    @Expose
    @SerializedName("token")
    private String Token;

    /**
     * The explicit false matches the boolean default. Gson builds this class through its implicit
     * no-arg constructor, so a JSON object without "chkbal" still yields false.
     */
    @Expose
    @SerializedName("chkbal")
    private boolean checkDeviceBalance = false;

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public String getSubscriptionCode() {
        return SubscriptionCode;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        SubscriptionCode = subscriptionCode;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public boolean getCheckDeviceBalance() {
        return checkDeviceBalance;
    }

    public void setCheckDeviceBalance(boolean chkDevBal) {
        checkDeviceBalance = chkDevBal;
    }
}
