package com.jemv.clssentrypoint.model;

/**
 * What entry-point processing selected: the kernel (1 JCB, 2 Mastercard, 3 Visa, 4 qPBOC, 5 Amex,
 * 6 DPAS, 9 PURE), the AID and the final select response.
 */
public class EntryOutParam {
    public byte ucKernType;
    public byte[] sAID = new byte[0];
    public int iAIDLen;
    public byte[] finalSelectData = new byte[0];
}
