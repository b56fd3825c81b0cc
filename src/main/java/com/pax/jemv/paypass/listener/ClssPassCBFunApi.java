/*
 * Lazily created singleton that forwards the four IClssPassCBFun callbacks to an
 * application-supplied implementation registered with setICBFun. Until that setter is called, or
 * after it is given null, every callback returns -9 and does nothing else. setICBFun therefore has
 * to run before callbacks are expected to reach application code.
 */
package com.pax.jemv.paypass.listener;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.device.model.ApduRespL2;
import com.pax.jemv.device.model.ApduSendL2;

public class ClssPassCBFunApi implements IClssPassCBFun {

    private IClssPassCBFun cbFun;

    /**
     * Created on the first getInstance call and then shared by all later callers.
     */
    private static ClssPassCBFunApi instance;

    public static ClssPassCBFunApi getInstance() {
        if (instance == null) {
            instance = new ClssPassCBFunApi();
        }
        return instance;
    }

    public void setICBFun(IClssPassCBFun cbFun) {
        this.cbFun = cbFun;
    }

    @Override
    public int sendDEKData(byte[] data, int length) {
        if(cbFun==null)
            return -9;
        return cbFun.sendDEKData(data, length);
    }

    @Override
    public int receiveDETData(ByteArray data, byte[] ddfName) {
        if(cbFun==null)
            return -9;
        return cbFun.receiveDETData(data, ddfName);
    }

    @Override
    public int addAPDUToTransLog(ApduSendL2 apduSendL2, ApduRespL2 apduRespL2) {
        if(cbFun==null)
            return -9;
        return cbFun.addAPDUToTransLog(apduSendL2, apduRespL2);
    }

    @Override
    public int sendTransDataOutput(byte CLOutKey) {
        if(cbFun==null)
            return -9;
        return cbFun.sendTransDataOutput(CLOutKey);
    }
}
