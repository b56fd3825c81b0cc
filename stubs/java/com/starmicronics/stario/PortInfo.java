/*
 * Stand-in for the Star Micronics StarIO port SDK (printer SDK; Maven Central serves no
 * com.starmicronics artifact).
 */
package com.starmicronics.stario;

public class PortInfo {
    private final String portName, macAddress, modelName, usbSerialNumber;

    public PortInfo(String portName, String macAddress, String modelName, String usbSerialNumber) {
        this.portName = portName;
        this.macAddress = macAddress;
        this.modelName = modelName;
        this.usbSerialNumber = usbSerialNumber;
    }

    public String getPortName() { return portName; }
    public String getMacAddress() { return macAddress; }
    public String getModelName() { return modelName; }
    public String getUSBSerialNumber() { return usbSerialNumber; }
}
