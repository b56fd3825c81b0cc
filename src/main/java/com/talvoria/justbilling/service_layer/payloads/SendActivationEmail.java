/*
 * Carries the fields of an activation email request, and @SerializedName maps them to JSON keys
 * such as "custname", "emailid" and "activationcode". Only the customer name, the token and the
 * wapppermsin value can be read back. Email, activation code, app build, phone and hash code are
 * set-only.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendActivationEmail {

    @Expose
    @SerializedName("wapppermsin")
    private String wappPermsIn;

    public String getWapppermsin() {
        return wappPermsIn;
    }

    public void setWapppermsin(String wapppermsin) {
        this.wappPermsIn = wapppermsin;
    }


    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    /**
     * Declared below its accessors. Java resolves the field regardless of position.
     */
    @Expose
    @SerializedName("custname")
    private String CustomerName;
    @Expose
    @SerializedName("emailid")
    private String EmailID;
    @Expose
    @SerializedName("activationcode")
    private String ActivationCode;
    @Expose
    @SerializedName("token")
    private String Token;
    @Expose
    @SerializedName("appbuild")
    private String AppBuild;
    /**
     * The Java name PhoneNumber is sent as "phone".
     */
    @Expose
    @SerializedName("phone")
    private String PhoneNumber;
    /**
     * The key "hashCode" is mixed case, unlike the other lowercase keys. This is a plain String
     * field, and Object.hashCode() is a method, so the two do not interact.
     */
    @Expose
    @SerializedName("hashCode")
    private String hashCode;

    public void setEmailID(String emailID) {
        this.EmailID = emailID;
    }

    public void setActivationCode(String activationCode) {
        this.ActivationCode = activationCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public void setAppBuild(String appBuild) {
        this.AppBuild = appBuild;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public void setHashCode(String hashCode) {
        this.hashCode = hashCode;
    }
}
