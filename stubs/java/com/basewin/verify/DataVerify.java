/*
 * Stand-in for the BaseWin POS SDK's start-up check of its service (device SDK, not served).
 */
package com.basewin.verify;

public class DataVerify {
    private static final DataVerify INSTANCE = new DataVerify();
    private boolean initialised;

    public static DataVerify getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialised = true;
    }

    public boolean isInitialised() {
        return initialised;
    }
}
