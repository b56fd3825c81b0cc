/*
 * Registers itself as the default handler for uncaught exceptions when constructed. On a crash it
 * tries to open GenericErrorActivity, then logs the error and kills the process.
 */
package com.talvoria.justbilling.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvoria.justbilling.home.GenericErrorActivity;

public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;

    public CustomUncaughtExceptionHandler(Context mContext) {
        context = mContext;
        // Constructing an instance is enough to install it; the previous default handler is
        // replaced, not chained.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable ex) {

        try {
            Intent intent = new Intent(context, GenericErrorActivity.class);
            intent.putExtra("UncaughtException", CustomUncaughtExceptionHandler.class.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } finally {
            // The finally block runs even if starting the activity throws, so logging and the
            // process kill always happen; the throwable is wrapped in a new Exception for the log
            // helpers.
            LogHelper.writePreferenceLog();
            LogHelper.writeLog(new Exception(ex), null);
            Log.e("logger exp", ">>>>>>>>>>>" + new Exception(ex).getMessage());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
