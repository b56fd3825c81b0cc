/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class EMV_REVOCLIST {
    public byte[] ucRid = new byte[5];
    public byte ucIndex;
    public byte[] ucCertSn = new byte[3];
}
