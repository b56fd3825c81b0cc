/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class Clss_CandList {
    public byte[] aucAID = new byte[17];
    public byte ucAidLen;
    public byte ucKernType;
    public byte ucPriority;
}
