/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class Clss_PreProcInfo {
    public long ulTermFLmt;
    public long ulRdClssTxnLmt;
    public long ulRdCVMLmt;
    public long ulRdClssFLmt;
    public byte[] aucAID = new byte[17];
    public byte ucAidLen;
    public byte ucKernType;

    public Clss_PreProcInfo() {
    }

    public Clss_PreProcInfo(long ulTermFLmt, long ulRdClssTxnLmt, long ulRdCVMLmt, long ulRdClssFLmt, byte[] aucAID, byte ucAidLen, byte ucKernType) {
        this.ulTermFLmt = ulTermFLmt;
        this.ulRdClssTxnLmt = ulRdClssTxnLmt;
        this.ulRdCVMLmt = ulRdCVMLmt;
        this.ulRdClssFLmt = ulRdClssFLmt;
        this.aucAID = aucAID;
        this.ucAidLen = ucAidLen;
        this.ucKernType = ucKernType;
    }
}
