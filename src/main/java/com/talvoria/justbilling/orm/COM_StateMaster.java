/*
 * Holds one state: an int StateID, the state name, a state code, and the String CountryCode of its
 * country, all through unchecked getters and setters.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class COM_StateMaster implements Serializable {

    private int StateID;
    private String State;
    private String StateCode;
    /**
     * String key, the same type as CountryCode in COM_CountryMaster; it is not checked against any
     * country list.
     */
    private String CountryCode;

    public COM_StateMaster() {
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        StateID = stateID;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateCode() {
        return StateCode;
    }

    public void setStateCode(String stateCode) {
        StateCode = stateCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }
}
