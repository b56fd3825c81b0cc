/*
 * Maps a numeric city ID and a city name to a numeric StateID; all three are set and read
 * directly, and unset IDs read 0.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class COM_CityMaster implements Serializable {

    private int CityID;
    private String City;
    /**
     * Plain int key with no lookup or check; 0 until assigned.
     */
    private int StateID;

    public COM_CityMaster() {
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        StateID = stateID;
    }
}
