package briritec.reader.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * A link to a bonded Bluetooth pinpad.
 */
public abstract class BluetoothConnector extends AbstractConnector {

	protected final Context mContext;
	protected final BluetoothAdapter mAdapter;
	protected final BluetoothDevice mDevice;

	public BluetoothConnector(Context context, BluetoothAdapter adapter, BluetoothDevice device) {
		mContext = context;
		mAdapter = adapter;
		mDevice = device;
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}
}
