/*
 * A Port subclass whose constructor passes its EpsonComDeviceParameters unchanged to Port; each of
 * openPort, closePort, writeData and writeDataImmediately returns null as its error code, and
 * isPortOpen returns false.
 */
package com.epson.EpsonCom;

import java.util.Vector;

public class BluetoothPort extends Port
{
    BluetoothPort(EpsonComDeviceParameters params)
    {
        super(params);
    }

    @Override
    EpsonCom.ERROR_CODE openPort()
    {
        return null;
    }

    @Override
    EpsonCom.ERROR_CODE closePort()
    {
        return null;
    }

    @Override
    boolean isPortOpen()
    {
        return false;

    }

    @Override
    EpsonCom.ERROR_CODE writeData(Vector<Byte> data)
    {
        return null;
    }

    @Override
    protected EpsonCom.ERROR_CODE writeDataImmediately(Vector<Byte> data)
    {
        return null;
    }
}
