/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.entity;

public enum EReaderType {
    DEFAULT((byte) 0), MAG((byte) 1), ICC((byte) 2), MAG_ICC((byte) 3), PICC((byte) 4), MAG_PICC((byte) 5), ICC_PICC((byte) 6), MAG_ICC_PICC((byte) 7);

    private final byte value;

    EReaderType(byte value) { this.value = value; }

    public byte getEReaderType() { return value; }
}
