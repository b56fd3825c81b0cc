/*
 * Sends one prepared command buffer to a Star printer on a background thread and reports the
 * outcome on the main thread. The port is opened, written and released inside a block synchronized
 * on a lock object from the caller, so threads sharing that lock never use a port at the same
 * time. The port is released at the end of every run, so each thread opens its own connection.
 */
package com.talvoria.justbilling.starprint;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

class SendCommandThread extends Thread {
    private final byte[] mCommands;
    private final String mPortName;
    private final String mPortSettings;
    private final int mTimeout;
    private final int mEndCheckedBlockTimeout;
    private final Context mContext;
    private final Communication.SendCallback mCallback;
    private final Object mLock;
    private StarIOPort mPort;

    SendCommandThread(Object lock, byte[] commands, String portName, String portSettings, int timeout, int endCheckedBlockTimeout, Context context, Communication.SendCallback callback) {

        mCommands = commands;
        mPortName = portName;
        mPortSettings = portSettings;
        mTimeout = timeout;
        mEndCheckedBlockTimeout = endCheckedBlockTimeout;
        mContext = context;
        mCallback = callback;
        mLock = lock;
    }

    @Override
    public void run() {


        // Before each step the result is set to that step's error, so when a step throws, the
        // callback reports the failed stage with the exception's error code; e.g. a failed write
        // gives ErrorWritePort.
        Communication.Result result = Communication.Result.ErrorOpenPort;

        synchronized (mLock) {
            int errorCode = 0;
            try {
                if (mPort == null) {
                    if (mPortName == null) {
                        // Without a port name nothing is opened and the caller gets ErrorOpenPort
                        // with code -1.
                        resultSendCallback(result, -1, mCallback);
                        return;
                    }
                    mPort = StarIOPort.getPort(mPortName, mPortSettings, mTimeout, mContext);

                }
                if (mPort == null) {
                    result = Communication.Result.ErrorOpenPort;
                    resultSendCallback(result, -1, mCallback);

                    return;
                }


                result = Communication.Result.ErrorBeginCheckedBlock;

                // The checked block returns the printer status before the write, so an offline
                // printer is reported before any data is sent.
                StarPrinterStatus status = mPort.beginCheckedBlock();

                if (status.offline) {
                    throw new StarIOPortException("A printer is offline.");
                }

                result = Communication.Result.ErrorWritePort;

                mPort.writePort(mCommands, 0, mCommands.length);

                result = Communication.Result.ErrorEndCheckedBlock;

                mPort.setEndCheckedBlockTimeoutMillis(mEndCheckedBlockTimeout);

                status = mPort.endCheckedBlock();

                // A cover that is open, no paper or an offline printer after printing each count
                // as failures; the thrown exception is caught below and reported as
                // ErrorEndCheckedBlock.
                if (status.coverOpen) {
                    throw new StarIOPortException("Printer cover is open");
                }

                if (status.receiptPaperEmpty) {
                    throw new StarIOPortException("Receipt paper is empty");
                }

                if (status.offline) {
                    throw new StarIOPortException("Printer is offline");
                }

                result = Communication.Result.Success;

            }
            catch (StarIOPortException e) {
                errorCode = e.getErrorCode();
            }

            if (mPort != null && mPortName != null) {
                try {
                    StarIOPort.releasePort(mPort);
                }
                catch (StarIOPortException e) {
                    Log.e("StarIOPortException", "" + e);
                }
                mPort = null;
            }

            resultSendCallback(result, errorCode, mCallback);
        }
    }

    private static void resultSendCallback(final Communication.Result result, final int code,
                                           final Communication.SendCallback callback) {
        // With a null callback the result is dropped; otherwise it is posted to the main looper,
        // so the listener runs on the main thread rather than this one.
        if (callback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> callback.onStatus(
                    new Communication.CommunicationResult(result, code)));
        }
    }
}
