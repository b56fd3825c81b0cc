/*
 * Opens a classic Bluetooth RFCOMM serial link to a reader and builds connectors for bonded
 * devices. The state lives in static fields: connect sets mBtAdapter, which getConnector and
 * getBtSocket read, and mBtSocket holds the one open socket for closeBtConnection. getBtSocket
 * creates a socket without connecting it, and connect then connects it. Calling getBtSocket before
 * connect has set the adapter fails on a null adapter.
 */
package briritec.reader.Util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.mirivo.pinpad.Pinpad;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

import briritec.reader.connectivity.AbstractConnector;
import briritec.reader.connectivity.BluetoothConnector;
import briritec.reader.connectivity.BluetoothLeConnector;
import briritec.reader.connectivity.BluetoothSppConnector;

public class ClsConnectDevice
{
	/**
	 * The standard Serial Port Profile service UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static BluetoothAdapter mBtAdapter;
	private static BluetoothSocket mBtSocket = null;

	/**
	 * Also fills mBtAdapter, which getConnector and getBtSocket need. Connect failures close the
	 * socket and are rethrown, so a normal return means a socket is open.
	 */
	public synchronized static void connect(String bluetoothData)
			throws IOException
	{
		try
		{
			mBtAdapter = BluetoothAdapter.getDefaultAdapter();
			// Any previous socket is closed; the new one is kept in mBtSocket so closeBtConnection closes it.
			closeBtConnection();
			mBtSocket = getBtSocket(bluetoothData);
			mBtSocket.connect();
		}
		catch (IOException e)
		{
			closeBtConnection();
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Returns null if connect has not set an adapter, if Bluetooth is off, if no device is bonded,
	 * or if any exception occurs. On API 18 and later, LE devices get BluetoothLeConnector; all
	 * other devices get BluetoothSppConnector.
	 */
	public static AbstractConnector getConnector(Context context)
	{
		BluetoothConnector bluetoothConnector = null;
		try
		{
			if (null == mBtAdapter)
			{
				return bluetoothConnector;
			}
			if (!mBtAdapter.isEnabled())
			{
				return bluetoothConnector;
			}

			// the connector for the last bonded device is returned
			for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
					if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
						bluetoothConnector = new BluetoothLeConnector(context,mBtAdapter, device);
					} else
						bluetoothConnector = new BluetoothSppConnector(context,mBtAdapter, device);
				}
				else
					bluetoothConnector = new BluetoothSppConnector(context,mBtAdapter, device);
			}
			return bluetoothConnector;
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			return null;
		}
	}

	/**
	 * Wraps the socket's streams in a Pinpad and sounds a beep. It registers a release listener
	 * that closes the shared connection, and only then stores the socket as current.
	 */
	private synchronized static void validateConnection(BluetoothSocket nmBtSocket) throws IOException
	{
		final InputStream is = nmBtSocket.getInputStream();
		final OutputStream os = nmBtSocket.getOutputStream();
		final Pinpad pinpad = new Pinpad(is, os);
		pinpad.sysBeep(4096, 256, 50);
		pinpad.setPinpadListener(new Pinpad.PinpadListener()
		{

			@Override
			public void onPinpadRelease()
			{
				closeBtConnection();
			}
		});
		mBtSocket = nmBtSocket;
	}

	/**
	 * The name must be a Bluetooth hardware address for getRemoteDevice. Below API 10 a secure
	 * socket is created directly. Otherwise the insecure variant is reached by reflection, and
	 * each reflection failure is wrapped in IOException so callers handle one type.
	 */
	public static BluetoothSocket getBtSocket(String selectedBtName) throws IOException
	{
		BluetoothDevice bluetoothdevice = mBtAdapter.getRemoteDevice(selectedBtName);
		final BluetoothSocket bluetoothSocket;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			bluetoothSocket = bluetoothdevice.createRfcommSocketToServiceRecord(SPP_UUID);
		}
		else
		{
			try
			{
				bluetoothSocket = (BluetoothSocket) bluetoothdevice.getClass()
						.getMethod("createInsecureRfcommSocketToServiceRecord", new Class[] { UUID.class })
						.invoke(bluetoothdevice, new Object[] { SPP_UUID });
			}
			
			catch (NoSuchMethodException localNoSuchMethodException)
			{
				localNoSuchMethodException.printStackTrace();
				throw new IOException(localNoSuchMethodException);
			}
			catch (IllegalArgumentException localIllegalArgumentException)
			{
				localIllegalArgumentException.printStackTrace();
				throw new IOException(localIllegalArgumentException);
			}
			catch (IllegalAccessException localIllegalAccessException)
			{
				localIllegalAccessException.printStackTrace();
				throw new IOException(localIllegalAccessException);
			}
			catch (InvocationTargetException localInvocationTargetException)
			{
				localInvocationTargetException.printStackTrace();
				throw new IOException(localInvocationTargetException);
			}
		}
		return bluetoothSocket;
	}

	public static void closeBtConnection()
	{
		if (mBtSocket != null)
		{
			try
			{
				// mBtSocket is cleared only after a successful close, so a failed close leaves it
				// set and a later call retries.
				mBtSocket.close();
				mBtSocket = null;
			}
			catch (IOException localIOException)
			{
				localIOException.printStackTrace();
			}

			return;
		}
	}
}
