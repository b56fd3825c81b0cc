/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class ACType {
    /** Cryptogram the card gave: 0 AAC (declined), 1 TC (approved offline), 2 ARQC (go online). */
    public byte type;
}
