/*
 * Stand-in for the Epson/TVS "EpsonCom" ESC/POS library (printer SDK, not served).
 */
package com.epson.EpsonCom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/** The network port: no printer is reached; every byte written is kept in SENT. */
class EthernetPort extends Port {
    static final List<byte[]> SENT = Collections.synchronizedList(new ArrayList<>());
    private boolean open;

    EthernetPort(EpsonComDeviceParameters parameters) {
        super(parameters);
    }

    @Override
    EpsonCom.ERROR_CODE openPort() {
        if (parameters.IPAddress == null || parameters.IPAddress.isEmpty() || parameters.PortNumber <= 0) {
            return EpsonCom.ERROR_CODE.INVALID_PARAMETER;
        }
        open = true;
        return EpsonCom.ERROR_CODE.SUCCESS;
    }

    @Override
    EpsonCom.ERROR_CODE closePort() {
        open = false;
        return EpsonCom.ERROR_CODE.SUCCESS;
    }

    @Override
    boolean isPortOpen() { return open; }

    @Override
    EpsonCom.ERROR_CODE writeData(Vector<Byte> data) { return writeDataImmediately(data); }

    @Override
    protected EpsonCom.ERROR_CODE writeDataImmediately(Vector<Byte> data) {
        if (!open) return EpsonCom.ERROR_CODE.DEVICE_NOT_OPEN;
        byte[] b = new byte[data.size()];
        for (int i = 0; i < b.length; i++) b[i] = data.get(i);
        SENT.add(b);
        return EpsonCom.ERROR_CODE.SUCCESS;
    }
}
