package com.talvoria.justbilling.testsupport;

import com.talvoria.justbilling.application.JustBillingApplication;

import java.io.IOException;

import forecourt.ForecourtController;

/**
 * Test code only: a forecourt controller stand-in on a loopback port, with the app's FCC settings
 * (IP address, port, user, password) pointed at it as the FCC settings screen stores them.
 */
public final class Forecourt {
    public static final String USER = "pump", PASSWORD = "secret";

    private Forecourt() {
    }

    public static ForecourtController start() {
        try {
            ForecourtController controller = ForecourtController.start(0, USER, PASSWORD);
            JustBillingApplication.getJbContext().setFCCIPAddress("127.0.0.1");
            JustBillingApplication.getJbContext().setFCCPort(controller.port());
            JustBillingApplication.getJbContext().setFCCUserName(USER);
            JustBillingApplication.getJbContext().setFCCPassword(PASSWORD);
            return controller;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
