/*
 * Keeps at most one live link, driven by three thread types that share the state field and the
 * thread references under the controller's lock. connect starts a ConnectThread and start starts
 * an AcceptThread; whichever one gets a socket calls connected. connected cancels the other
 * threads and hands the socket to a ConnectedThread that reads until the stream fails. A failure
 * or a lost link calls start again, so the controller falls back to listening unless stop has set
 * STATE_NONE. A replaced thread checks its own identity before it reports anything.
 */
package com.talvoria.justbilling.settings.cardreader;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talvoria.justbilling.util.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial (RFCOMM) link to a Bluetooth card reader such as the BT Novapay (CIMB) terminal. It listens
 * for an incoming link, opens an outgoing one to a given device, and exchanges bytes with the
 * connected device on background threads.
 * <p>
 * Everything is reported to the handler given to the constructor: what 1 state change (arg1 the new
 * state), 2 bytes read (arg1 the count, obj the buffer), 3 bytes written (obj the buffer), 4 the
 * connected device (Parcelable "device_name" in the data bundle), 5 a message (String "toast").
 * States: 0 none, 1 listening, 2 connecting, 3 connected.
 */
@SuppressLint("MissingPermission")
public class ChatController {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_OBJECT = 4;
    public static final int MESSAGE_TOAST = 5;

    public static final String DEVICE_OBJECT = "device_name";
    public static final String TOAST = "toast";

    /**
     * Service name registered with the listening socket's service record.
     */
    private static final String APP_NAME = "JustBillingCardReader";
    // Serial port profile, spoken by the card reader
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Null on hardware without Bluetooth, in which case start returns early.
     */
    private final BluetoothAdapter bluetoothAdapter;
    private final Handler handler;
    private AcceptThread acceptThread;
    /**
     * ConnectThread and ConnectedThread compare themselves with these references under the lock to
     * learn whether they are still current.
     */
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * After construction, written only through setState, so every change also reaches the handler.
     */
    private int state;

    /**
     * The context is not kept; the adapter is the system default.
     */
    public ChatController(Context context, Handler handler) {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
        this.state = STATE_NONE;
    }

    private synchronized void setState(int state) {
        this.state = state;
        // The handler receives the new state in arg1; arg2 is unused.
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Drops any link and listens for an incoming one.
     */
    public synchronized void start() {
        // A link in progress or open is closed first, and its thread then finds that it is no
        // longer current and reports nothing.
        cancelConnectThread();
        cancelConnectedThread();
        if (bluetoothAdapter == null) {
            return;
        }
        setState(STATE_LISTEN);
        // An existing AcceptThread is kept, so a repeated restart opens no second server socket.
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
    }

    /**
     * Opens an outgoing link to the given device, replacing a link being opened or open.
     */
    public synchronized void connect(BluetoothDevice device) {
        if (state == STATE_CONNECTING) {
            // Closing the pending socket makes that thread fail quietly, because it is no longer
            // current.
            cancelConnectThread();
        }
        // An open link is dropped too, so connecting to a second device replaces the first.
        cancelConnectedThread();

        // The new thread is registered before it starts, and setState runs while the lock is still
        // held, so the thread cannot report success or failure before CONNECTING is sent.
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Called with the lock held from AcceptThread or ConnectThread; it tears down every other
     * thread, including the listener, before the new link starts reading.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelConnectThread();
        cancelConnectedThread();
        if (acceptThread != null) {
            // When the caller is the AcceptThread itself, this closes its own server socket; its
            // loop then ends because the state is CONNECTED.
            acceptThread.cancel();
            acceptThread = null;
        }

        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        // The device message is sent before the state change, so the handler knows the peer when
        // it handles CONNECTED.
        Message message = handler.obtainMessage(MESSAGE_DEVICE_OBJECT);
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEVICE_OBJECT, device);
        message.setData(bundle);
        handler.sendMessage(message);

        setState(STATE_CONNECTED);
    }

    /**
     * Stops every thread and closes the sockets.
     */
    public synchronized void stop() {
        cancelConnectThread();
        cancelConnectedThread();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        // STATE_NONE tells the failure and loss callbacks raised by the closed sockets not to
        // start listening again.
        setState(STATE_NONE);
    }

    /**
     * Sends the bytes when connected; otherwise nothing is sent.
     */
    public void write(byte[] out) {
        // The thread is taken under the lock but written to outside it, so a slow write does not
        // block connect or stop.
        ConnectedThread thread;
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            thread = connectedThread;
        }
        thread.write(out);
    }

    /**
     * Both helpers are called only from synchronized methods or blocks, which guard the fields
     * they clear.
     */
    private void cancelConnectThread() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    private void cancelConnectedThread() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /**
     * Routed through the handler so the text is shown on the handler's thread.
     */
    private void sendToast(String text) {
        Message message = handler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, text);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Called from ConnectThread with the lock held, so checking the state and restarting happen as
     * one step.
     */
    private void connectionFailed() {
        // After stop() the controller stays idle
        if (getState() == STATE_NONE) return;
        sendToast("Unable to connect device");
        // Listen again
        ChatController.this.start();
    }

    /**
     * Same as connectionFailed, for a ConnectedThread whose read failed; it also runs under the
     * lock.
     */
    private void connectionLost() {
        if (getState() == STATE_NONE) return;
        sendToast("Device connection was lost");
        ChatController.this.start();
    }

    // Waits for an incoming link
    private class AcceptThread extends Thread {
        /**
         * Null when the server socket could not be created, and run then returns at once.
         */
        private final BluetoothServerSocket serverSocket;

        AcceptThread() {
            BluetoothServerSocket socket = null;
            try {
                // The insecure variant does not require an authenticated link key.
                socket = bluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(APP_NAME, SERIAL_PORT_UUID);
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
            serverSocket = socket;
        }

        @Override
        public void run() {
            setName("AcceptThread");
            BluetoothSocket socket;
            // accept blocks until a peer arrives or cancel closes the socket, which throws and
            // breaks the loop.
            while (serverSocket != null && ChatController.this.getState() != STATE_CONNECTED) {
                try {
                    socket = serverSocket.accept();
                } catch (Exception e) {
                    break;
                }
                if (socket != null) {
                    synchronized (ChatController.this) {
                        // Reading state directly is valid here because the lock is held.
                        switch (state) {
                            case STATE_LISTEN:
                            case STATE_CONNECTING:
                                // A listening or connecting controller takes the incoming peer,
                                // which also cancels any pending outgoing attempt.
                                connected(socket, socket.getRemoteDevice());
                                break;
                            case STATE_NONE:
                            case STATE_CONNECTED:
                            default:
                                // Not ready or already linked: drop the new socket
                                closeQuietly(socket);
                                break;
                        }
                    }
                }
            }
        }

        void cancel() {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
        }
    }

    // Opens an outgoing link
    private class ConnectThread extends Thread {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;

        /**
         * The socket is created on the caller's thread, inside connect; a failure leaves it null,
         * and run reports that as a failed attempt.
         */
        ConnectThread(BluetoothDevice device) {
            this.device = device;
            BluetoothSocket tmp = null;
            try {
                tmp = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
            socket = tmp;
        }

        @Override
        public void run() {
            setName("ConnectThread");
            try {
                // Discovery is cancelled first because a running scan slows a connection attempt.
                bluetoothAdapter.cancelDiscovery();
            } catch (Exception e) {
                LogHelper.writeLog(e, null);
            }
            try {
                if (socket == null) {
                    throw new IOException("No socket");
                }
                // Blocks until the link opens or fails; cancel closes the socket to make it throw.
                socket.connect();
            } catch (Exception e) {
                closeQuietly(socket);
                synchronized (ChatController.this) {
                    // Only the current attempt reports a failure
                    if (connectThread == this) {
                        connectionFailed();
                    }
                }
                return;
            }

            synchronized (ChatController.this) {
                // Stopped or replaced meanwhile: drop this link
                if (connectThread != this) {
                    closeQuietly(socket);
                    return;
                }
                // Cleared before connected so that cancelConnectThread there does not close the
                // socket just handed over.
                connectThread = null;
                connected(socket, device);
            }
        }

        void cancel() {
            closeQuietly(socket);
        }
    }

    // Reads and writes on an open link
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;

        /**
         * Called with the lock held from connected; if the streams cannot be obtained they stay
         * null, and run then ends at once.
         */
        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
            inputStream = in;
            outputStream = out;
        }

        @Override
        public void run() {
            // One 1024-byte buffer is reused for every read, so each read returns at most that
            // many bytes.
            byte[] buffer = new byte[1024];
            int bytes;
            while (inputStream != null) {
                try {
                    bytes = inputStream.read(buffer);
                    // read returns -1 at end of stream; turning that into an IOException lets the
                    // single catch handle both a closed link and a broken one.
                    if (bytes < 0) {
                        throw new IOException("End of stream");
                    }
                    // A copy is handed on, so the next read does not overwrite it
                    byte[] read = new byte[bytes];
                    System.arraycopy(buffer, 0, read, 0, bytes);
                    handler.obtainMessage(MESSAGE_READ, bytes, -1, read).sendToTarget();
                } catch (IOException e) {
                    synchronized (ChatController.this) {
                        // Only the current link reports a loss
                        if (connectedThread == this) {
                            connectionLost();
                        }
                    }
                    break;
                }
            }
        }

        /**
         * Runs on the caller's thread, and the handler receives the caller's own array.
         */
        void write(byte[] out) {
            try {
                if (outputStream != null) {
                    outputStream.write(out);
                    handler.obtainMessage(MESSAGE_WRITE, -1, -1, out).sendToTarget();
                }
            } catch (IOException e) {
                // A failed write is only logged.
                LogHelper.writeLog(e, null);
            }
        }

        /**
         * Closing the socket makes the blocked read throw and ends run; by then the reference is
         * cleared, so no loss is reported.
         */
        void cancel() {
            closeQuietly(socket);
        }
    }

    /**
     * Used by every thread; a null socket, left by a failed create, is skipped.
     */
    private static void closeQuietly(BluetoothSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogHelper.writeLog(e, null);
        }
    }
}
