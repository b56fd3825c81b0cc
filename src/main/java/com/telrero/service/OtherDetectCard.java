/*
 * Runs a background thread that checks the swipe reader every 100 ms. onStartCommand starts it
 * when the readType extra includes the swipe bit, and it ends on the first swipe or when the
 * service is destroyed. On a swipe it records the reader type in serviceReadType and sends
 * ACTION_DETECT, limited to this app's package. It then leaves its loop, so one thread reports at
 * most one swipe.
 */
package com.telrero.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.pax.dal.IDAL;
import com.pax.dal.IMag;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.TrackData;
import com.telrero.view.DeviceImplNeptune;

/**
 * Watches the swipe reader while a card screen waits for a card, and broadcasts ACTION_DETECT with
 * the reader type (byte extra TYPE) and, for a swipe, the tracks (track1, track2, track3).
 */
public class OtherDetectCard extends Service {
    public static final String ACTION_DETECT = "ACTION_DETECT";
    /**
     * Cleared by onDestroy; volatile so the worker thread sees the change and stops within one 100
     * ms pause.
     */
    private volatile boolean running;
    private Thread worker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing readType extra falls back to swipe only.
        byte readType = intent == null ? EReaderType.MAG.getEReaderType() : intent.getByteExtra("readType", EReaderType.MAG.getEReaderType());
        // A second start while the worker is alive starts no new thread, so two threads of this
        // service never poll the reader at once.
        if ((readType & EReaderType.MAG.getEReaderType()) != 0 && (worker == null || !worker.isAlive())) {
            running = true;
            worker = new Thread(this::watchMag);
            worker.start();
        }
        return START_NOT_STICKY;
    }

    private void watchMag() {
        IDAL dal = DeviceImplNeptune.getInstance().getDal();
        IMag mag = dal.getMag();
        try {
            mag.open();
            while (running) {
                if (mag.isSwiped()) {
                    TrackData tracks = mag.read();
                    serviceReadType.getInstance().setrReadType(EReaderType.MAG.getEReaderType());
                    Intent detected = new Intent(ACTION_DETECT);
                    // Setting the package keeps the broadcast inside this app.
                    detected.setPackage(getPackageName());
                    detected.putExtra("TYPE", EReaderType.MAG.getEReaderType());
                    detected.putExtra("track1", tracks.getTrack1());
                    detected.putExtra("track2", tracks.getTrack2());
                    detected.putExtra("track3", tracks.getTrack3());
                    sendBroadcast(detected);
                    // Leaving after the first swipe ends the thread; another onStartCommand is
                    // needed to watch again.
                    break;
                }
                SystemClock.sleep(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader is closed on every exit, including an exception from open or read,
                // which is only logged.
                mag.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
