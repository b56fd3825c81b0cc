/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class Clss_ProgramID {
    public long ulRdClssTxnLmt;
    public long ulRdCVMLmt;
    public long ulRdClssFLmt;
    public long ulTermFLmt;
    public byte[] aucProgramId = new byte[17];
    public byte ucPrgramIdLen;
}
