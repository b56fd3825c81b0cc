/*
 * Stand-in for the Epson/TVS "EpsonCom" ESC/POS library (printer SDK, not served).
 */
package com.epson.EpsonCom;

public interface CallbackInterface {
    EpsonCom.ERROR_CODE CallbackMethod(EpsonComCallbackInfo info);
}
