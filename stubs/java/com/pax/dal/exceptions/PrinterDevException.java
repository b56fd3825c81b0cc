/*
 * Stand-in for the PAX NeptuneLite DAL (terminal device SDK, not served).
 */
package com.pax.dal.exceptions;

public class PrinterDevException extends Exception {
    private final int errCode;

    public PrinterDevException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() { return errCode; }
}
