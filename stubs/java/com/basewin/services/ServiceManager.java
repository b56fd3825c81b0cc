/*
 * Stand-in for the BaseWin POS SDK service entry point (device SDK, not served): hands out the
 * stand-in kernel, PIN pad, GPS, scanner, device info and printer. Services other than the kernel
 * and the PIN pad need init(Context) first, as on the device.
 */
package com.basewin.services;

import android.content.Context;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final PbocBinder pboc = new PbocBinder();
    private final PinpadBinder pinpad = new PinpadBinder();
    private final GpsBinder gps = new GpsBinder();
    private final ScanBinder scan = new ScanBinder();
    private final DeviceInfoBinder deviceInfo = new DeviceInfoBinder();
    private PrinterBinder printer;
    private Context context;

    public static ServiceManager getInstence() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    private void checkInit() throws Exception {
        if (context == null) throw new Exception("ServiceManager not initialised");
    }

    public PbocBinder getPboc() throws Exception {
        return pboc;
    }

    public PinpadBinder getPinpad() throws Exception {
        return pinpad;
    }

    public GpsBinder getGPS() throws Exception {
        checkInit();
        return gps;
    }

    public ScanBinder getScan() throws Exception {
        checkInit();
        return scan;
    }

    public DeviceInfoBinder getDeviceinfo() throws Exception {
        checkInit();
        return deviceInfo;
    }

    public synchronized PrinterBinder getPrinter() throws Exception {
        checkInit();
        if (printer == null) printer = new PrinterBinder(context);
        return printer;
    }
}
