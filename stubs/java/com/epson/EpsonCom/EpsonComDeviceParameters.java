/*
 * Stand-in for the Epson/TVS "EpsonCom" ESC/POS library (printer SDK, not served).
 */
package com.epson.EpsonCom;

public class EpsonComDeviceParameters {
    public EpsonCom.PORT_TYPE PortType;
    public String IPAddress;
    public int PortNumber;
    public String BluetoothDeviceName;
    public String BluetoothMACAddress;
}
