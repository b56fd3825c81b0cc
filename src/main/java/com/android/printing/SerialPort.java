package com.android.printing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial (SPP) link to a Bluetooth printer at the given address.
 */
public class SerialPort {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final String address;
    private BluetoothSocket socket;
    private OutputStream out;
    private InputStream in;

    public SerialPort(String address) {
        this.address = address;
    }

    public void connect() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new IOException("Bluetooth is not available");
        }
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            throw new IOException("invalid Bluetooth address: " + address);
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        adapter.cancelDiscovery();
        socket.connect();
        out = socket.getOutputStream();
        in = socket.getInputStream();
    }

    /**
     * Writes one packet. When waitForAck is set, one reply byte is read before returning; when
     * flush is set the stream is flushed. Returns false when the link is down or the write fails.
     */
    public boolean send(byte[] data, byte packetId, boolean waitForAck, boolean flush) {
        if (out == null || data == null) {
            return false;
        }
        try {
            out.write(data);
            if (flush) {
                out.flush();
            }
            if (waitForAck) {
                return in.read() >= 0;
            }
            return true;
        } catch (IOException e) {
            Log.e("SerialPort", "send packet " + packetId + ": " + e);
            return false;
        }
    }

    public boolean sendData(byte[] data) {
        return send(data, (byte) 0, false, true);
    }

    public void disconnect() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
            out = null;
            in = null;
        }
    }
}
