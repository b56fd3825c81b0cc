/*
 * Two-field holder: an int ID that defaults to 0 and a boolean OutSideState that defaults to false
 * until set.
 */
package com.talvoria.justbilling.businessobjects;

public class StateOfSupply {

    private int StateOfSupplyID;
    private boolean OutSideState;

    public StateOfSupply() {
    }

    public int getStateOfSupplyID() {
        return StateOfSupplyID;
    }

    public void setStateOfSupplyID(int stateOfSupplyID) {
        StateOfSupplyID = stateOfSupplyID;
    }

    public boolean isOutSideState() {
        return OutSideState;
    }

    public void setOutSideState(boolean outSideState) {
        OutSideState = outSideState;
    }
}
