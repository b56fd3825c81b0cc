package com.talvoria.justbilling.testsupport;

import com.talvoria.justbilling.util.CustomizationHelper;

import java.io.IOException;

import backend.BackendServer;

/**
 * Test code only: the one back-end stand-in of the test JVM, on a loopback port. The app's service URLs are
 * fixed when ServiceUrlHelper loads, so every test talks to this server; each call empties its store.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // each Robolectric sandbox (another graphics mode, say) has its own copy of this class and its own server
        System.setProperty(CustomizationHelper.BACKEND_URL_PROPERTY, server.baseUrl());
        server.store().clear(t -> true);
        return server;
    }
}
