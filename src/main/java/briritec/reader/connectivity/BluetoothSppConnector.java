package briritec.reader.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial port profile (RFCOMM) link to a classic Bluetooth pinpad. The socket is opened on the
 * first stream request, with discovery cancelled first as connecting requires.
 */
public class BluetoothSppConnector extends BluetoothConnector {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket mSocket;

	public BluetoothSppConnector(Context context, BluetoothAdapter adapter, BluetoothDevice device) {
		super(context, adapter, device);
	}

	private synchronized BluetoothSocket socket() throws IOException {
		if (mSocket == null) {
			BluetoothSocket socket = mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			if (mAdapter != null) {
				mAdapter.cancelDiscovery();
			}
			try {
				socket.connect();
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
				throw e;
			}
			mSocket = socket;
		}
		return mSocket;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return socket().getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return socket().getOutputStream();
	}

	@Override
	public synchronized void close() throws IOException {
		if (mSocket != null) {
			BluetoothSocket socket = mSocket;
			mSocket = null;
			socket.close();
		}
	}
}
