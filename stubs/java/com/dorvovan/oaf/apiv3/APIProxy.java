/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.apiv3;

import com.dorvovan.oaf.smartpos.apiv3.DeviceEngineImpl;

public class APIProxy {
    private static DeviceEngine engine;

    public static synchronized DeviceEngine getDeviceEngine() {
        if (engine == null) engine = new DeviceEngineImpl();
        return engine;
    }
}
