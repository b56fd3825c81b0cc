/*
 * A lazily created singleton whose getDal asks LoyaltyApplication afresh on each call. getPed goes
 * through getDal, so the PED comes from whatever DAL the application returns at that moment.
 */
package com.telrero.view;

import com.lantavel.loyaltyapp.loyalty_main.LoyaltyApplication;
import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.jemv.device.IDevice;

/**
 * The terminal (NeptuneLite DAL) the card screens and the EMV kernels use.
 */
public class DeviceImplNeptune implements IDevice {
    private static DeviceImplNeptune instance;

    public static synchronized DeviceImplNeptune getInstance() {
        if (instance == null) {
            instance = new DeviceImplNeptune();
        }
        return instance;
    }

    @Override
    public IDAL getDal() {
        return LoyaltyApplication.getDal();
    }

    public IPed getPed() {
        return getDal().getPed();
    }
}
