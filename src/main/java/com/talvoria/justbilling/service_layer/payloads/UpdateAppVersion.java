/*
 * Carries an app version update: OS version, version number, device id and type, subscribed
 * customer id, customer id and token. Each is sent under the short JSON key given in
 * @SerializedName. OS version, JB version, device type and subscribed customer id are set-only.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateAppVersion {
    @Expose
    @SerializedName("osversion")
    private String OSVersion;
    /**
     * Here "jbversion" is an int, written as a JSON number, whereas RegisterUser sends the same
     * key as a String.
     */
    @Expose
    @SerializedName("jbversion")
    private int JBVersion;
    @Expose
    @SerializedName("deviceid")
    private String DeviceID;

    public void setSubscribedCustomerID(int subscribedCustomerID) {
        this.SubscribedCustomerID = subscribedCustomerID;
    }

    /**
     * "subcustid" and "custid" are separate ints, and each defaults to 0 when unset.
     */
    @Expose
    @SerializedName("subcustid")
    private int SubscribedCustomerID;
    
    public String getDeviceID() {
        return DeviceID;
    }

    
    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    
    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public void setDeviceType(String deviceType){
        this.DeviceType = deviceType;
    }

    @Expose
    @SerializedName("devicetype")
    private String DeviceType;

    public void setJBVersion(int JBVersion){
        this.JBVersion = JBVersion;
    }
    @Expose
    @SerializedName("custid")
    private int CustomerID;
    
    public int getCustomerID() {
        return CustomerID;
    }

    
    public void setCustomerID(int customerID) {
        this.CustomerID = customerID;
    }

    @Expose
    @SerializedName("token")
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

}
