/*
 * Holds one customer's subscription record for Gson to read from or write to JSON. Each field is
 * tied to a fixed JSON key through SerializedName and marked with Expose, and callers use plain
 * getters and setters around the parse. No field is checked or converted, so dates, flags and
 * codes stay exactly as the service sent them.
 */
package com.talvoria.justbilling.service_layer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerSubscriptionDetailsResponse {


/**
 * Expose only matters when the Gson instance is built to exclude fields that lack it; with such an
 * instance, removing the annotation silently drops this key from both reading and writing.
 */
@Expose
    @SerializedName("ExpiryDate")
    private String expiryDate;
    @Expose
    @SerializedName("Trial")
    private String trial;
    @Expose
    @SerializedName("ProductName")
    private String productName;
    @Expose
    @SerializedName("DeviceID")
    private String deviceID;
    /**
     * Numeric keys use int, so a missing or null key leaves the value at 0, which cannot be told
     * apart from a real zero, and a value that is not an integer makes the whole parse throw.
     */
    @Expose
    @SerializedName("SubscribedCustomerID")
    private int subscribedCustomerID;
    @Expose
    @SerializedName("CustomerID")
    private int customerID;
    @Expose
    @SerializedName("SubscriptionDays")
    private int subscriptionDays;
    @Expose
    @SerializedName("IsCloud")
    private String isCloud;
    /**
     * The key is matched character for character, spelling included, so the annotation string must
     * stay exactly as it is even if the Java field is renamed.
     */
    @Expose
    @SerializedName("SubstriptionProductCode")
    private String substriptionProductCode;
    @Expose
    @SerializedName("DeviceType")
    private String deviceType;
    @Expose
    @SerializedName("SubscriptionCode")
    private String subscriptionCode;
    @Expose
    @SerializedName("SubscriptionProductType")
    private String subscriptionProductType;
    /**
     * Dates are kept as raw strings, so any comparison or parsing happens in the caller, which
     * must know the format the service sends.
     */
    @Expose
    @SerializedName("ActivationDate")
    private String activationDate;

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
    public String getExpiryDate() {
        return expiryDate;
    }

    public void setTrial(String trial) {
        this.trial = trial;
    }
    public String getTrial() {
        return trial;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    public String getProductName() {
        return productName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }
    public String getDeviceID() {
        return deviceID;
    }

    public void setSubscribedCustomerID(int subscribedCustomerID) {
        this.subscribedCustomerID = subscribedCustomerID;
    }
    public int getSubscribedCustomerID() {
        return subscribedCustomerID;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }
    public int getCustomerID() {
        return customerID;
    }

    public void setSubscriptionDays(int subscriptionDays) {
        this.subscriptionDays = subscriptionDays;
    }
    public int getSubscriptionDays() {
        return subscriptionDays;
    }

    public void setIsCloud(String isCloud) {
        this.isCloud = isCloud;
    }
    public String getIsCloud() {
        return isCloud;
    }

    public void setSubstriptionProductCode(String substriptionProductCode) {
        this.substriptionProductCode = substriptionProductCode;
    }
    public String getSubstriptionProductCode() {
        return substriptionProductCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public String getDeviceType() {
        return deviceType;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        this.subscriptionCode = subscriptionCode;
    }
    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    public void setSubscriptionProductType(String subscriptionProductType) {
        this.subscriptionProductType = subscriptionProductType;
    }
    public String getSubscriptionProductType() {
        return subscriptionProductType;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }
    public String getActivationDate() {
        return activationDate;
    }
}
