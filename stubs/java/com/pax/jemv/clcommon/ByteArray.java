/*
 * Stand-in for the PAX jemv kernel common types (EMV kernel SDK, not served): a plain data holder
 * the kernels and the project pass between them.
 */
package com.pax.jemv.clcommon;

public class ByteArray {
    public byte[] data;
    public int length;

    public ByteArray() {
        this(1024);
    }

    public ByteArray(int size) {
        data = new byte[size];
        length = 0;
    }
}
