/*
 * Stand-in for the Epson/TVS "EpsonCom" ESC/POS library (printer SDK, not served).
 */
package com.epson.EpsonCom;

public class EpsonComCallbackInfo {
    public enum RECEIVED_DATA_TYPE { PRINTER_STATUS, BAR_CODE_DATA, CASH_DRAWER_STATUS, MEMORY_SWITCH_DATA, POWER_STATUS, ERROR_STATUS, PRINTER_NEARENDSIGNAL_CANCEL }

    public RECEIVED_DATA_TYPE ReceivedDataType;
    public byte[] ReceivedData;
}
