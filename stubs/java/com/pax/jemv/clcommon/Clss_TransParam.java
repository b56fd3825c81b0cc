/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class Clss_TransParam {
    public long ulAmntAuth;
    public long ulAmntOther;
    public long ulTransNo;
    public byte ucTransType;
    /** YYMMDD as BCD. */
    public byte[] aucTransDate = new byte[4];
    /** hhmmss as BCD. */
    public byte[] aucTransTime = new byte[4];
}
