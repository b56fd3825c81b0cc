package com.jemv.clsspure.trans.model;

/**
 * Terminal parameters of a PURE AID.
 */
public class Clss_PureAidParam {
    public long floorLimit;
    public byte[] tacDenial = new byte[5];
    public byte[] tacOnline = new byte[5];
    public byte[] tacDefault = new byte[5];
}
