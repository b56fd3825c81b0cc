/*
 * Holds one vehicle type as a plain bean with a name, a code, an active flag and two fuel figures;
 * its accessors store and return values unchanged, and unlike most classes here it is not
 * Serializable.
 */
package com.talvoria.justbilling.orm;

public class ADM_VehicleType
{
    private String VehicleType;
    private String VehicleTypeCode;
    private boolean Active;
    /**
     * Both fuel values are doubles with no unit or range check, so negative values, or a daily
     * limit above FuelCapacity, are accepted as given; unset values read 0.0.
     */
    private double FuelCapacity;
    private double DailyFuelConsumptionLimit;

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String vehicleType) {
        VehicleType = vehicleType;
    }

    public String getVehicleTypeCode() {
        return VehicleTypeCode;
    }

    public void setVehicleTypeCode(String vehicleTypeCode) {
        VehicleTypeCode = vehicleTypeCode;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public double getFuelCapacity() {
        return FuelCapacity;
    }

    public void setFuelCapacity(double fuelCapacity) {
        FuelCapacity = fuelCapacity;
    }

    public double getDailyFuelConsumptionLimit() {
        return DailyFuelConsumptionLimit;
    }

    public void setDailyFuelConsumptionLimit(double dailyFuelConsumptionLimit) {
        DailyFuelConsumptionLimit = dailyFuelConsumptionLimit;
    }
}
