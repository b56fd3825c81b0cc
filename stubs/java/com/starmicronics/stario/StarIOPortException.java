/*
 * Stand-in for the Star Micronics StarIO port SDK (printer SDK; Maven Central serves no
 * com.starmicronics artifact).
 */
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
    private final int errorCode;

    public StarIOPortException(String message) {
        this(message, -1);
    }

    public StarIOPortException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }
}
