package com.talvoria.justbilling.settings;

import android.content.Context;

import com.talvoria.justbilling.testsupport.RegisteredInstall;

/** Test code only: the registered install the settings screens open on. */
final class SettingsSeed {
    private SettingsSeed() {
    }

    /** A registered install in a fresh process. */
    static Context install() {
        return RegisteredInstall.seed();
    }
}
