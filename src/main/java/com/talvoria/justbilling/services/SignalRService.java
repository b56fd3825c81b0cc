package com.talvoria.justbilling.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;

/**
 * Keeps a cloud QSR device up to date with the orders placed on the domain's other devices while
 * the user is signed in. Login starts it (cloud QSR, online) and LoginActivity stops it. There is
 * no hub library in the project, so it polls the cloud: every POLL_INTERVAL_MS, when connected,
 * it runs the silent sync and the order download, which bring down what the other devices stored.
 */
public class SignalRService extends Service {

    static final long POLL_INTERVAL_MS = 30 * 1000L;

    private HandlerThread pollThread;
    private Handler pollHandler;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            try {
                if (NetworkHelper.isConnectedToInternet(SignalRService.this)) {
                    BL_APP_Management.silentDataDownload(SignalRService.this, false, false);
                    BL_SAL_Management.downloadSalesTransactionForOrder(SignalRService.this, "SAL_SalesOrders", null);
                }
            } catch (Exception ex) {
                LogHelper.writeLog(ex, null);
            }
            pollHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        pollThread = new HandlerThread("SignalRService");
        pollThread.start();
        pollHandler = new Handler(pollThread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start restarts the cycle instead of adding a second one.
        pollHandler.removeCallbacks(poll);
        pollHandler.post(poll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        pollHandler.removeCallbacks(poll);
        pollThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
