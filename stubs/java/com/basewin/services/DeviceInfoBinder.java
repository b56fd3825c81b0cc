/*
 * Stand-in for the BaseWin POS SDK device information (device SDK, not served): the serial number
 * comes from the system property "basewin.sn"; without it the device has none and getSN throws.
 */
package com.basewin.services;

public class DeviceInfoBinder {
    public String getSN() throws Exception {
        String sn = System.getProperty("basewin.sn");
        if (sn == null || sn.isEmpty()) throw new Exception("device has no serial number");
        return sn;
    }
}
