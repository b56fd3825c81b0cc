/*
 * Stand-in for the Citizen ESC/POS SDK printer class (vendor library, not served). The in-tree
 * logging layer LoggedPrinter carries its public surface; the device side is the recording
 * PrinterBase stand-in.
 */
package com.norvazo.sdk;

import com.norvazo.printlog.LoggedPrinter;

public class ESCPOSPrinter extends LoggedPrinter {
}
