/*
 * Adds a name and an integer zone ID to the agent record. Only the zone ID is exposed, and Gson
 * reads and writes it under the JSON key "znid", the same key VU_CRM_Customer uses for its zone.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import javax.annotation.Nullable;

public class VU_CRM_Agent extends CRM_Agent {

    private String Name;
    @Expose
    @Nullable
    @SerializedName("znid")
    private int WebZoneID;

    public VU_CRM_Agent() {
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getWebZoneID() {
        return WebZoneID;
    }

    public void setWebZoneID(int webZoneID) {
        WebZoneID = webZoneID;
    }
}
