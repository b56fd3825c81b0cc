/*
 * Stand-in for the Epson/TVS "EpsonCom" ESC/POS library (printer SDK, not served).
 */
package com.epson.EpsonCom;

import java.util.Vector;

public abstract class Port {
    protected final EpsonComDeviceParameters parameters;

    Port(EpsonComDeviceParameters parameters) {
        this.parameters = parameters;
    }

    abstract EpsonCom.ERROR_CODE openPort();

    abstract EpsonCom.ERROR_CODE closePort();

    abstract boolean isPortOpen();

    abstract EpsonCom.ERROR_CODE writeData(Vector<Byte> data);

    protected abstract EpsonCom.ERROR_CODE writeDataImmediately(Vector<Byte> data);
}
