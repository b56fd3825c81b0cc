/*
 * Stand-in for the PAX jemv qPBOC AID parameters (EMV kernel SDK, not served).
 */
package com.pax.jemv.qpboc.model;

public class Clss_PbocAidParam {
    public long floorLimit;
    public byte[] tacDenial = new byte[5];
    public byte[] tacOnline = new byte[5];
    public byte[] tacDefault = new byte[5];
}
