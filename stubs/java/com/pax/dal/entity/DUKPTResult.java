/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.entity;

public class DUKPTResult {
    private final byte[] ksn;
    private final byte[] result;

    public DUKPTResult(byte[] ksn, byte[] result) {
        this.ksn = ksn;
        this.result = result;
    }

    public byte[] getKsn() { return ksn; }
    public byte[] getResult() { return result; }
}
