/*
 * Bound service that opens a classic Bluetooth RFCOMM connection to a device by MAC address and
 * sends text to it. A client binds through LocalBinder and calls connectToBTDevice, and a
 * ConnectBtThread connects off the caller's thread. On success that thread records the device name
 * in shared preferences and hands the socket to a ConnectedBtThread, which drains incoming bytes
 * while sendData writes through it. The connection state and the connected thread are static,
 * shared by all instances, and are changed from both the caller's thread and the worker threads.
 * stop, stopService and onDestroy cancel both threads and reset the state to STATE_NONE.
 */
package com.talvoria.justbilling.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.talvoria.justbilling.util.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Handler;

public class BluetoothServices extends Service {

    /**
     * The well-known Serial Port Profile UUID, used to open the RFCOMM socket.
     */
    public static final String B_UUID = "00001101-0000-1000-8000-00805f9b34fb";
    public static final String B_DEVICE = "MY DEVICE";
    /**
     * Values for mState: connectToDevice sets CONNECTING, a successful connect sets CONNECTED, and
     * stop, stopService and a failed write set NONE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static String deviceName;
    public static BluetoothDevice sDevice;
    public Vector<Byte> packData = new Vector<Byte>(2048);
    /**
     * Static, so it is shared across service instances; worker threads write it and sendData reads
     * it to choose its toast.
     */
    public static int mState;
    // declare bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Static so the connect thread can publish it and sendData can reach it.
     */
    private static ConnectedBtThread mConnectedThread;
    private static Handler mHandler;
    private ConnectBtThread mConnectThread;
    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent){
        return mBinder;
    }

    public void toast(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_SHORT).show();
    }

    /**
     * The adapter is fetched here, or by connectToDevice when a client binds without starting the
     * service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return START_STICKY;
    }

    public class LocalBinder extends Binder {
        public BluetoothServices getService() {
            return BluetoothServices.this;
        }
    }

    /**
     * Public entry point for bound clients; the argument is the device MAC address passed on to
     * getRemoteDevice.
     */
    public void connectToBTDevice(String no){
        connectToDevice(no);
    }

    /**
     * synchronized stops two concurrent connect requests from interleaving the cancel-and-replace
     * of the thread fields.
     */
    private synchronized  void connectToDevice(String macAddress){
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed MAC address, and that
        // reaches the caller.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macAddress);

        // A pending connect is cancelled only while the state is CONNECTING; in any case the field
        // is replaced below.
        if (mState == STATE_CONNECTING) {
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }
        }

        // Any live connection is closed first, so this service holds one connection at a time.
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        mConnectThread = new ConnectBtThread(device);
        toast("connecting");
        // The state is set before start so this line cannot overwrite the thread's own
        // setState(STATE_CONNECTED).
        setState(STATE_CONNECTING);
        mConnectThread.start();
    }

    private void setState(int state){
        mState=state;
    }

    public synchronized void stop() {

        setState(STATE_NONE);
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
        stopSelf();
    }

    /**
     * Bytes use the platform default charset. The toast is chosen after the write, and a failed
     * write sets STATE_NONE on this same thread. For example, if the state is CONNECTED and the
     * write throws, the state becomes NONE and "Failed to send data" is shown.
     */
    public void sendData(String data) {

        if (mConnectedThread != null) {
            mConnectedThread.write(data.getBytes());//Transmit data
            if (mState == STATE_CONNECTED) {
                toast("sent data");
            } else {
                toast("Failed to send data");
            }
        } else {
            // A null connected thread means no connect has completed, or the connection was
            // cancelled.
            Toast.makeText(this, "Failed to send data", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean stopService(Intent name) {

        setState(STATE_NONE);
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        mBluetoothAdapter.cancelDiscovery();
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        this.stop();
        super.onDestroy();
    }


//--------------------------------------------Connect thread------------------------------------------------------

    private class ConnectBtThread extends Thread {

        /**
         * Final, and null when socket creation failed in the constructor.
         */
        private final BluetoothSocket mSocket;
        private final BluetoothDevice mDevice;

        public ConnectBtThread(BluetoothDevice device) {
            mDevice=device;
            BluetoothSocket tmp=null;

            try {
                // Creates an RFCOMM socket that does not require an authenticated link key.
                tmp=device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(B_UUID));
            }catch (IOException io)
            {
                LogHelper.writeLog(io, null);
            }
            mSocket = tmp;
        }

        public void run() {

            // Discovery is cancelled before connecting because an active scan slows the connection
            // attempt.
            mBluetoothAdapter.cancelDiscovery();
            try {
               // Blocks until connected or failed; cancel() closing the socket from another thread
               // makes it throw.
               mSocket.connect();     //What's used to connect to the device
                setState(STATE_CONNECTED);
                Log.d("service", "connect thread run method (connected)");

                // Stores the device name under bluetooth_connected in the BT_NAME preferences, so
                // it outlives the service.
                SharedPreferences prefs = getSharedPreferences("BT_NAME", MODE_PRIVATE);
                prefs.edit().putString("bluetooth_connected", mDevice.getName()).apply();
                 
            } catch (IOException e) {
                try {
                    mSocket.close();         //Closes socket
                    Log.d("service", "connect thread run method ( close function)");
                } catch (IOException e1) {
                    Log.e("exp", ">>>" + e.getLocalizedMessage());
                }
                LogHelper.writeLog(e, null);  
                // No state change happens on this path, so mState stays at STATE_CONNECTING.
                return;
            }
           
            // The connected thread is created only after a successful connect, so sendData sees
            // null until then.
            mConnectedThread = new ConnectedBtThread(mSocket);
            mConnectedThread.start();       //starts connected thread
           

        }

        public void cancel() {
            try {
                mSocket.close();
                Log.d("service", "connect thread cancel method");
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
        }
    }


//-------------------------------------------------Connected thread--------------------------------------------

    private class ConnectedBtThread extends Thread {
        private final BluetoothSocket cSocket;
        private final InputStream inS;
        private final OutputStream outS;
        /**
         * Allocated in run, so it exists only after the thread has started.
         */
        private byte[] buffer; // buffer store for the stream
        public  ConnectedBtThread(BluetoothSocket socket){
            cSocket = socket;
            // Each stream stays null if its getter throws; the locals let the final fields be
            // assigned once.
            InputStream inputStream=null;
            OutputStream outputStream=null;

            try {
                inputStream=socket.getInputStream();
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
            try {
                outputStream=socket.getOutputStream();
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
            inS = inputStream;
            outS = outputStream;
        }
     public void  run(){
         buffer=new byte[1024];
         try {
             // This first read sits outside the loop, so an exception here is only logged and the
             // loop below still runs.
             inS.read(buffer);//Read from the InputStream and store the bytes in the buffer array
         } catch (IOException e) {
             LogHelper.writeLog(e, null);
         }

            Log.d("service", "connected thread run method");
            // Loops until read throws, for example when the remote side disconnects or cancel()
            // closes the socket.
            while (true) {
                try {
                    // Read from the InputStream
                    inS.read(buffer);
                    String BT = new String(buffer, "UTF-8");

                } catch (IOException e) {
                    break;
                }
            }
        }
        /**
         * Runs on the caller's thread, not this one; a failure resets the shared state to
         * STATE_NONE.
         */
        public void write(byte[] buff) {

            try {
                outS.write(buff);  //Sends data to the IStream in thread class
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
                setState(STATE_NONE);
            }
        }
        /**
         * Closing the socket also makes the blocked read in run throw, which ends that thread.
         */
        private void cancel() {
            try {
                cSocket.close();   //Cancels socket
                Log.d("service", "connected thread cancel method");
            } catch (IOException e) {
                LogHelper.writeLog(e, null);
            }
        }
    }
}
