package com.jemv.clssjspeedy.model;

/**
 * Terminal parameters of a JCB AID.
 */
public class Clss_JcbAidParam {
    public long floorLimit;
    public byte[] tacDenial = new byte[5];
    public byte[] tacOnline = new byte[5];
    public byte[] tacDefault = new byte[5];
}
