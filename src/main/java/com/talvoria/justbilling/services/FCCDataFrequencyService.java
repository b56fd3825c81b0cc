/*
 * Runs a recurring timer that, while online, requests GRADE data through FCC unless the shared
 * service-running flag shows another job in progress. Each online tick recomputes the delay from
 * the application context's FCC frequency settings and uses it for the next post. onStartCommand
 * replaces any earlier chain, and onDestroy removes it.
 */
package com.talvoria.justbilling.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.async_tasks.FCC;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.NetworkHelper;

public class FCCDataFrequencyService extends Service {

    private Handler _handlerSync = null; // Sync Handler
    private int _timeSync = 0; // Delay
    /**
     * 1 * 60 * 60 * 6 * 10 = 216,000 ms, the base delay that the configured frequency multiplies.
     */
    private int _timeHrSec = 1 * 60 * 60 * 6 * 10;
    private final Context _context = this;
    private static Runnable runnableSync;

    public FCCDataFrequencyService() {
    }

    @Override
    public void onCreate() {

        // 10 * 60 * 10 = 6,000 ms, which is only the wait before the first tick, since online
        // ticks overwrite it.
        _timeSync = 10 * 60 * 10;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Removing the static runnable from the old handler keeps a restart from running two
        // chains.
        if(_handlerSync!=null && runnableSync!=null)
            _handlerSync.removeCallbacks(runnableSync);

        _handlerSync = new Handler(); // Sync Handler
        // -------------------------------------------------------------------------------------------------------

        runnableSync = () -> {
            if (NetworkHelper.isConnectedToInternet(_context)) {
                try{
                    LogHelper.writeLog(null,"FCCDataFrequencyService Service _handlerSync ");
                    int timegap = JustBillingApplication.getJbContext().getFCCFrequencyTime();
                    boolean isEnable = JustBillingApplication.getJbContext().isFCCFrequencyEnabled();

                    if(isEnable) {
                        // For example, a timegap of 4 gives 216,000 * 4 = 864,000 ms before the
                        // next tick; when the frequency is disabled the delay is 216,000 ms.
                        _timeSync = _timeHrSec * timegap;

                    }else  _timeSync = _timeHrSec;

                    // Runs after the delay is set, so startCommndBlock can still override it.
                    if(!JustBillingApplication.getJbContext().isServiceRunning()){
                        startCommndBlock();
                    }
                }
                catch (Exception ex){
                    LogHelper.writeLog(ex, null);
                }finally {

                    _handlerSync.postDelayed(runnableSync, _timeSync);
                }
            }
            else {
                // Offline ticks reuse the last delay, which stays 6,000 ms until an online tick
                // has run.
                _handlerSync.postDelayed(runnableSync, _timeSync);
            }
        };

        _handlerSync.postDelayed(runnableSync, _timeSync);
        // -------------------------------------------------------------------------------------------------------


        return START_STICKY;
    }

    private void startCommndBlock() {

        String source = "";

        // Both branches send the same GRADE request; with no recorded last download time, the next
        // delay is also reset to the base 216,000 ms in place of the configured multiple.
        if(null != JustBillingApplication.getJbContext().getLastFCCDownloadTime() &&
                !(JustBillingApplication.getJbContext().getLastFCCDownloadTime().isEmpty())) {

            FCC fcc = new FCC();
            fcc.makeConnectionWith(null, FCC.RequestCode.GRADE, source, "", "");
        }
        else {
            FCC fcc = new FCC();
            fcc.makeConnectionWith(null, FCC.RequestCode.GRADE, source, "", "");
            _timeSync = _timeHrSec;
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Removing the callback ends the timer chain.
        if(_handlerSync!=null && runnableSync!=null)
            _handlerSync.removeCallbacks(runnableSync);

        LogHelper.writeLog(null,"FCCDataFrequencyService Service Stopped");
    }

}
