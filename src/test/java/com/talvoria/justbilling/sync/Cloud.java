package com.talvoria.justbilling.sync;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.util.CustomizationHelper;

import java.io.IOException;

import backend.BackendServer;

/**
 * Test code only: one back-end stand-in for the test JVM. The app's service URLs are fixed when
 * ServiceUrlHelper loads, so every test talks to this one server; each test starts with an empty store.
 */
final class Cloud {
    private Cloud() {
    }

    static BackendServer server() {
        return com.talvoria.justbilling.testsupport.Backend.server();
    }

    /** Waits until no OkHttp call (Retrofit enqueue) is running any more. */
    static void awaitCalls() {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end
                && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Sets one application preference as the settings screens store it. */
    static void preference(String code, String value) {
        java.util.Map<String, String> pref = new java.util.HashMap<>();
        pref.put("ParameterValue", value);
        pref.put("ParameterCode", code);
        pref.put("PreferenceGroup", "APP");
        com.talvoria.justbilling.database.DBOperations.storeData(org.robolectric.RuntimeEnvironment.getApplication(),
                "SYS_ApplicationPreferences", pref, null);
    }

    /** A registered cloud install, as RegisteredInstall leaves it with a cloud subscription. */
    static BackendServer cloudInstall() {
        BackendServer s = server();
        com.talvoria.justbilling.testsupport.RegisteredInstall.seed();
        JustBillingApplication.getJbContext().setCloud(true);
        return s;
    }
}
