/*
 * Stand-in for the Citizen ESC/POS SDK's printer search result (vendor library, not served).
 */
package com.norvazo.sdk;

public class CitizenPrinterInfo {
    public String ipAddress;
    public String macAddress;
    public String deviceName;
}
