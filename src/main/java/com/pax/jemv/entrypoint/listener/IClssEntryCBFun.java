/*
 * Callback contract that receives a sent APDU paired with its response and returns an int status.
 */
package com.pax.jemv.entrypoint.listener;

import com.pax.jemv.device.model.ApduRespL2;
import com.pax.jemv.device.model.ApduSendL2;

public interface IClssEntryCBFun {
    int addAPDUToTransLog(ApduSendL2 apduSendL2, ApduRespL2 apduRespL2);
}
