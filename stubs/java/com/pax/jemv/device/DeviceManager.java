/*
 * Stand-in for the PAX jemv device manager (EMV kernel SDK, not served): holds the terminal the
 * kernels talk to.
 */
package com.pax.jemv.device;

public class DeviceManager {
    private static DeviceManager instance;
    private IDevice device;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) instance = new DeviceManager();
        return instance;
    }

    public void setIDevice(IDevice device) { this.device = device; }

    public IDevice getIDevice() { return device; }
}
