/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class CLSS_TORN_LOG_RECORD {
    public byte[] aucPAN = new byte[10];
    public byte ucPANLen;
    public byte ucPANSeq;
    public byte[] aucTornData = new byte[1024];
    public int unTornDataLen;
}
