package com.telrero.service;

/**
 * The reader type the detect service last saw (an EReaderType value).
 */
public class serviceReadType {
    private static serviceReadType instance;
    private volatile byte readType;

    public static synchronized serviceReadType getInstance() {
        if (instance == null) {
            instance = new serviceReadType();
        }
        return instance;
    }

    public byte getrReadType() {
        return readType;
    }

    public void setrReadType(byte readType) {
        this.readType = readType;
    }
}
