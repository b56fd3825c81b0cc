/*
 * Contract for the four callbacks that ClssPassCBFunApi forwards; each returns an int, which the
 * forwarder passes back unchanged.
 */
package com.pax.jemv.paypass.listener;

import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.device.model.ApduRespL2;
import com.pax.jemv.device.model.ApduSendL2;

public interface IClssPassCBFun {
    int sendDEKData(byte[] data, int type);

    int receiveDETData(ByteArray data, byte[] ddfName);

    int addAPDUToTransLog(ApduSendL2 apduSendL2, ApduRespL2 apduRespL2);

    int sendTransDataOutput(byte CLOutKey);
}
