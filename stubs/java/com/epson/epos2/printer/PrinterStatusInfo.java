/*
 * Stand-in for the Epson ePOS2 SDK printer status (printer SDK, not served).
 */
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    private final int connection, online, errorStatus;

    PrinterStatusInfo(int connection, int online, int errorStatus) {
        this.connection = connection;
        this.online = online;
        this.errorStatus = errorStatus;
    }

    public int getConnection() { return connection; }
    public int getOnline() { return online; }
    public int getErrorStatus() { return errorStatus; }
}
