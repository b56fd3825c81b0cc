/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class Clss_ReaderParam {
    public long ulReferCurrCon;
    public byte[] aucMerchName = new byte[256];
    public byte[] aucMerchCatCode = new byte[2];
    public byte[] aucTmCap = new byte[3];
    public byte[] aucTmCntrCode = new byte[2];
    public byte[] aucTmTransCur = new byte[2];
    public byte ucTmType;
}
