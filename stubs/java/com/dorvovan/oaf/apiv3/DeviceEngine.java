/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.apiv3;

import com.dorvovan.oaf.apiv3.device.printer.Printer;

public interface DeviceEngine {
    Printer getPrinter();
}
