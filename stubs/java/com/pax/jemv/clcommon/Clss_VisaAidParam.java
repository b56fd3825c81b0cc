/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class Clss_VisaAidParam {
    public long ulCvmLmt;
    public byte ucDomesticOnly;
    public byte ucCvmReqNum;
    public byte[] aucCvmReq;
    public byte ucEnDDAVerNo;

    public Clss_VisaAidParam(long ulCvmLmt, byte ucDomesticOnly, byte ucCvmReqNum, byte[] aucCvmReq, byte ucEnDDAVerNo) {
        this.ulCvmLmt = ulCvmLmt;
        this.ucDomesticOnly = ucDomesticOnly;
        this.ucCvmReqNum = ucCvmReqNum;
        this.aucCvmReq = aucCvmReq;
        this.ucEnDDAVerNo = ucEnDDAVerNo;
    }
}
