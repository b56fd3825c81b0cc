/*
 * Stand-in for the Bluetooth pinpad SDK's error (device SDK, not served). Code 8 is "no card".
 */
package com.mirivo.pinpad;

public class PinpadException extends Exception {
    public static final int NO_CARD = 8;
    private final int errorCode;

    public PinpadException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
