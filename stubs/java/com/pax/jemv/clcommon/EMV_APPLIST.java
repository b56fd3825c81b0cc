/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class EMV_APPLIST {
    public byte[] appName = new byte[33];
    public byte[] aid = new byte[17];
    public byte aidLen;
    public byte selFlag;
    public byte priority;
}
