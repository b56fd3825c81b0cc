/*
 * Carries the reading of one fuel pump, its state, active nozzle, volume, amount and price,
 * together with per-nozzle details in a list of NozzleResponse. All values are set through one
 * constructor and then read or overwritten through getters and setters, kept as text exactly as
 * passed in.
 */
package com.talvoria.justbilling.service_layer.responses;

import com.talvoria.justbilling.async_tasks.FCC;

import java.util.ArrayList;

public class FuelPumpResponse {

    private String pumpNumber;
    private FCC.PumpState state;
    private String activeNozzle;
    /**
     * Volume, amount and price are strings, so any arithmetic needs the caller to parse them
     * first.
     */
    private String volume;
    private String amount;
    private String price;
    private ArrayList<NozzleResponse> nozzles;

    /**
     * The nozzle list is stored as the very reference the caller passes, so later changes to that
     * list show through getNozzles, and null is accepted as is.
     */
    public FuelPumpResponse(String pumpNumber, FCC.PumpState state, String activeNozzle, String volume, String amount, String price, ArrayList<NozzleResponse> nozzles) {
        this.pumpNumber = pumpNumber;
        this.state = state;
        this.activeNozzle = activeNozzle;
        this.volume = volume;
        this.amount = amount;
        this.price = price;
        this.nozzles = nozzles;
    }

    public String getPumpNumber() {
        return pumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public FCC.PumpState getState() {
        return state;
    }

    public void setState(FCC.PumpState state) {
        this.state = state;
    }

    public String getActiveNozzle() {
        return activeNozzle;
    }

    public void setActiveNozzle(String activeNozzle) {
        this.activeNozzle = activeNozzle;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ArrayList<NozzleResponse> getNozzles() {
        return nozzles;
    }

    public void setNozzles(ArrayList<NozzleResponse> nozzles) {
        this.nozzles = nozzles;
    }
}
