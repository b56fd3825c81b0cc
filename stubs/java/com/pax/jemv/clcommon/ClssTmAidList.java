/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class ClssTmAidList {
    public byte[] aucAID = new byte[17];
    public byte ucAidLen;
    /** 0: full match only, 1: partial match allowed. */
    public byte ucSelFlag;
    public byte ucKernType;

    public ClssTmAidList() {
    }

    public ClssTmAidList(byte[] aucAID, byte ucAidLen, byte ucSelFlag, byte ucKernType) {
        this.aucAID = aucAID;
        this.ucAidLen = ucAidLen;
        this.ucSelFlag = ucSelFlag;
        this.ucKernType = ucKernType;
    }
}
