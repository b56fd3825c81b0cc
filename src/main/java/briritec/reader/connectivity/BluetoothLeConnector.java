package briritec.reader.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Link to a Bluetooth Low Energy only pinpad. Such a pinpad has no serial port profile, and the
 * pinpad protocol here runs over a serial stream only, so opening the streams fails with an
 * IOException naming the device; the caller reports it as a failed connection.
 */
public class BluetoothLeConnector extends BluetoothConnector {

	public BluetoothLeConnector(Context context, BluetoothAdapter adapter, BluetoothDevice device) {
		super(context, adapter, device);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		throw new IOException("no serial link to Bluetooth LE device " + mDevice.getAddress());
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		throw new IOException("no serial link to Bluetooth LE device " + mDevice.getAddress());
	}

	@Override
	public void close() throws IOException {
	}
}
