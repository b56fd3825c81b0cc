/*
 * Stand-in for the Dorvovan smart-POS printer SDK (oaf apiv3; device SDK, not served).
 */
package com.dorvovan.oaf.smartpos.apiv3;

import com.dorvovan.oaf.apiv3.DeviceEngine;
import com.dorvovan.oaf.apiv3.device.printer.Printer;

/** Hands out the in-tree PrinterImpl, which drives the (stand-in) Ddi thermal printer. */
public class DeviceEngineImpl implements DeviceEngine {
    private final Printer printer = new PrinterImpl();

    @Override
    public Printer getPrinter() { return printer; }
}
