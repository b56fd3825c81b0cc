/*
 * Pairs a security context with a list of connected devices, where each device is a free-form map
 * from string keys to values. securityContext has no @SerializedName, so its JSON key is the field
 * name, while the list travels as "connecteddevice".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateConnectedDevice {


    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    @Expose
    private SecurityContext securityContext;

    public ArrayList<HashMap<String, Object>> getDevices() {
        return Devices;
    }

    public void setDevices(ArrayList<HashMap<String, Object>> devices) {
        Devices = devices;
    }

    /**
     * The maps have no fixed schema, and Gson writes each entry as a JSON property. When Gson
     * reads into HashMap<String, Object> by default, JSON numbers come back as Double, so an id 5
     * arrives as 5.0.
     */
    @Expose
    @SerializedName("connecteddevice")
    private ArrayList<HashMap<String, Object>> Devices;

}
