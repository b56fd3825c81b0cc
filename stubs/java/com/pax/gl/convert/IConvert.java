/*
 * Stand-in for the PAX GL conversion helper (terminal SDK, not served).
 */
package com.pax.gl.convert;

public interface IConvert {
    /** BCD bytes to their hex digits, e.g. {0x12, 0x3F} gives "123F". */
    String bcdToStr(byte[] bcd);

    byte[] strToBcd(String str);
}
