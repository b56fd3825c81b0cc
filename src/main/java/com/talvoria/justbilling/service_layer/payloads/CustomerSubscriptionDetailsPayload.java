/*
 * Requests a customer's subscription details by domain, customer id, device id and token. With no
 * @SerializedName, its JSON keys are the lowercase field names themselves, so renaming a field
 * changes the wire format.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;

public class CustomerSubscriptionDetailsPayload {

    @Expose
    private String domain;

    /**
     * An int, so 0 is sent when no customer id was set.
     */
    @Expose
    private int custid;

    @Expose
    private String deviceid;

    @Expose
    private String token;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCustid(int custid) {
        this.custid = custid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDomain() {
        return domain;
    }

    public int getCustid() {
        return custid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getToken() {
        return token;
    }
}
