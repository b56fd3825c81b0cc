/*
 * Talks to one paired Bluetooth device over an RFCOMM socket and reports to a UI Handler. init
 * finds the paired device whose address the app context holds, connects with the first UUID that
 * device reports, and starts ConnectedThread, whose constructor opens the socket's streams into
 * this helper's fields. The thread polls the input and posts what it reads, write sends text on
 * the same output stream, and closeConnection closes the streams and socket. Handler codes are 100
 * for data, 101 for errors with a generic message and 102 for a connection; init sets the handler
 * and streams that write and closeConnection rely on.
 */
package com.talvoria.justbilling.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

/**
 * One instance keeps the socket, its streams and the handler in fields shared with its reader
 * thread; a later init replaces them.
 */
public class BluetoothHelper {
    private final String TAG = BluetoothHelper.class.getName();

    /**
     * The default adapter is null on devices without Bluetooth, which isEnabled and init check
     * for.
     */
    private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
    private Handler handler;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * An application context, not an activity, so activities started from it need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context = JustBillingApplication.instance().getApplicationContext();

    public BluetoothHelper () {

    }

    public boolean isEnabled () {
        return (mAdapter != null && mAdapter.isEnabled());
    }

    /**
     * Asks the user to turn Bluetooth on only when it is off; the request is not awaited, so
     * isEnabled can still be false right after this returns.
     */
    public void enableBluetooth () {
        if (!isEnabled()) {
            Intent i = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Get all the paired devices.
     */
    public Set<BluetoothDevice> getPairedDevices () {
        return mAdapter.getBondedDevices();
    }

    /**
     * Returns false as soon as a paired device has the given address, and true when none does,
     * including when nothing is paired.
     */
    public boolean isPaired (String hardwareAddress) {
        for (BluetoothDevice device : getPairedDevices()) {
            if (device.getAddress().equals(hardwareAddress)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive address match; the first match wins, and the result is null when no
     * paired device matches.
     */
    public BluetoothDevice getBluetoothDevice (String hardwareAddress) {
        for (BluetoothDevice device : getPairedDevices()) {
            if (device.getAddress().equals(hardwareAddress)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive name match over paired devices; the first match wins, and the result
     * is null when none matches.
     */
    public BluetoothDevice getBluetoothDeviceWithName (String deviceName) {
        for (BluetoothDevice device : getPairedDevices()) {
            if (device.getName().equals(deviceName)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Creates a sub-thread and connects to a socket.
     *
     */
    @SuppressLint("MissingPermission")
    public void init (Handler mainUIhandler) {

        // Stored before the try so that the catch can report failures through it.
        handler = mainUIhandler;

        try {
            if (mAdapter != null) {
                if (mAdapter.isEnabled()) {
                    if (socket != null && socket.isConnected()) {
                        socket.connect();
                    }

                    // Get the BluetoothDevice obj.
                    BluetoothDevice mBluetoothDevice = getBluetoothDevice(JustBillingApplication.getJbContext().getBP5000BluetoothAddress());

                    if (mBluetoothDevice != null) {
                        // Get the BluetoothSocket
                        socket = mBluetoothDevice.createRfcommSocketToServiceRecord(mBluetoothDevice.getUuids()[0].getUuid());

                        // Connect to the BluetoothSocket
                        socket.connect();

                        // Create new thread.
                        ConnectedThread connectedThread = new ConnectedThread(socket);
                        connectedThread.start();

                        mainUIhandler.obtainMessage(102, "Connection success").sendToTarget();

                        Log.e(TAG, "Success : Socket connection success.");
                    } else {
                        Log.e(TAG, "error : No device found");
                    }
                } else {
                    Log.e(TAG, "error : Bluetooth is disabled.");
                }
            }
        } catch (IOException e) {
            // Any connection failure reaches the handler as code 101 with the generic error text.
            handler.obtainMessage(101, context.getResources().getString(R.string.msg_generic_error)).sendToTarget();
            Log.e(TAG, e.getMessage());
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Write to the connected socket.
     *
     * @param text - String to encode.
     */
    public void write (String text) {
        // Encoded with the platform default charset, which is UTF-8 on Android.
        byte[] bytes = text.getBytes();
        try {
            outputStream.write(bytes);
        } catch (IOException e) {
            handler.obtainMessage(101, context.getResources().getString(R.string.msg_generic_error)).sendToTarget();
            Log.e(TAG, e.getMessage());
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Close all streams and Bluetooth socket.
     */
    public void closeConnection () {
        // Closes the output stream, then the input stream, then the socket; an exception from one
        // close skips the ones after it.
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            handler.obtainMessage(101, context.getResources().getString(R.string.msg_generic_error)).sendToTarget();
            Log.e(TAG, e.getMessage());
            LogHelper.writeLog(e, null);
        }
    }

    /**
     * Shows a list of paired devices in a dialog.
     */
    public void createDialogWithPairedDeviceList (final Activity context, final IDeviceListView callback) {
        // Each entry is the name and address on two lines, and the callback receives that whole
        // string.
        ArrayList<String> deviceList = new ArrayList<>();
        for (BluetoothDevice device : getPairedDevices()) {
            deviceList.add(String.format("%s\n%s", device.getName(), device.getAddress()));
        }

        final Dialog dialog = new Dialog(context);
        final ListView lv = new ListView(context);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            callback.selectedItem(lv.getItemAtPosition(position).toString());
            dialog.dismiss();
        });
        lv.setAdapter(new ArrayAdapter<>(context, android.R.layout.select_dialog_item, deviceList));

        dialog.setContentView(lv);
        dialog.setTitle(R.string.select_paired_device);
        dialog.show();
    }

    /**
     * UI thread will not do any heavy weight task.
     */
    private class ConnectedThread extends Thread {
        /**
         * @param socket - BT socket
         */
        ConnectedThread (BluetoothSocket socket) {
            // The streams are nulled first, so a failure in getInputStream or getOutputStream
            // leaves them null.
            BluetoothHelper.this.socket = socket;
            inputStream = null;
            outputStream = null;

            try {
                inputStream = BluetoothHelper.this.socket.getInputStream();
                outputStream = BluetoothHelper.this.socket.getOutputStream();
            } catch (IOException e) {
                handler.obtainMessage(101, context.getResources().getString(R.string.msg_generic_error)).sendToTarget();
                Log.e(TAG, e.getMessage());
                LogHelper.writeLog(e, null);
            }
        }

        /**
         * Loops until an IOException. When bytes are waiting it sleeps 100 ms so more can arrive,
         * then reads as many as are available and posts code 100 with the count in arg1. The same
         * buffer array is posted each time and is refilled by the next read.
         */
        public void run () {
            byte[] buffer = new byte[1024];
            int bytes;

            // Read until exception thrown.
            while (true) {
                try {
                    if (inputStream.available() != 0) {
                        SystemClock.sleep(100);
                        bytes = inputStream.available();
                        bytes = inputStream.read(buffer, 0, bytes);
                        handler.obtainMessage(100, bytes, -1, buffer).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.obtainMessage(101, context.getResources().getString(R.string.msg_generic_error)).sendToTarget();
                    Log.e(TAG, e.getMessage());
                    LogHelper.writeLog(e, null);
                    break;
                }
            }
        }
    }

    public interface IDeviceListView {
        void selectedItem (String selectedDeviceName);
    }
}
