package briritec;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.drabedex.mpos_integration.models.LogUtils;
import com.mirivo.pinpad.Pinpad;
import com.mirivo.pinpad.PinpadException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import briritec.reader.connectivity.AbstractConnector;


public class PinpadManager {

	private final static boolean PINPAD_DEBUG = true;

	private BluetoothSocket mBtSocket;
	private OnConnectionEstablishedListener mOnConnectEstablishedListener;
	private OnConnectionClosedListener mOnConnectionClosedListener;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();

	// UUID for bluetooth Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static Pinpad sPinpad;


	private static AbstractConnector sConnector;

	private static Pinpad mPinpad;

	private static PinpadManager sInstance = null;

	private PinpadManager(Context context) {
	}


	public static PinpadManager getInstance(Context context) {

		Pinpad.setDebug(PINPAD_DEBUG);
		if (sInstance == null) {
			sInstance = new PinpadManager(context);
		}
		return sInstance;
	}

	/**
	 * Gets the current pinpad instance.
	 *
	 * @return A valid pinpad instance or null if the instance is not initialized yet.
	 */
	public static Pinpad pinpad() {
		return sPinpad;
	}

	public static void init(AbstractConnector connector) throws IOException {

		sConnector = connector;

		sPinpad = new Pinpad(sConnector.getInputStream(), sConnector.getOutputStream());
		LogUtils.d("onPostExecute", "Init" + sPinpad);
	}

	public static final void showUpdate(Pinpad pinpad) throws PinpadException, IOException {
		clearScreen(pinpad);
		pinpad.uiDrawString("\u0001 UPDATING DEVICE...");
	}

	public static void clearScreen(Pinpad pinpad) throws PinpadException, IOException {
		pinpad.sysStatusLine(false);
		pinpad.uiStopAnimation(-1);
		pinpad.uiFillScreen(0);
	}

	public static void release() {
		if (sPinpad != null) {
			sPinpad.release();
		}
		if (sConnector != null) {
			try {
				sConnector.close();
			} catch (IOException Ex) {
				Ex.printStackTrace();
			}
		}
	}

	public static void initScreen(Pinpad pinpad) throws PinpadException, IOException {
		// Init screen.
		pinpad.uiInitScreen();

		// Disable cursor.
		pinpad.uiKeyboardControl(false);

		// Open text window.
		try {

			if (pinpad.getDisplayHeight() > 32) {
				pinpad.uiOpenTextWindow(0, 0, 16, 4, 1, 0);
			} else {
				pinpad.uiOpenTextWindow(0, 0, 16, 2, 1, 0);
			}

		} catch (IOException io) {
			io.printStackTrace();
		}

	}

	private BluetoothSocket getBtSocket(String btAddress) throws IOException {

		BluetoothDevice device = mBtAdapter.getRemoteDevice(btAddress);

		BluetoothSocket btSocket = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			btSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		} else {
			try {
				Method m = device.getClass().getMethod("createInsecureRfcommSocketToServiceRecord", UUID.class);
				btSocket = (BluetoothSocket) m.invoke(device, SPP_UUID);
			} catch (NoSuchMethodException e) {


				LogUtils.d("Exception = ", "" + e.toString());

				throw new IOException(e);
			} catch (IllegalArgumentException e) {


				LogUtils.d("Exception = ", "" + e.toString());

				throw new IOException(e);
			} catch (IllegalAccessException e) {

				LogUtils.d("Exception = ", "" + e.toString());

				throw new IOException(e);
			} catch (InvocationTargetException e) {

				LogUtils.d("Exception = ", "" + e.toString());
				throw new IOException(e);
			}
		}

		return btSocket;
	}

	private void closeBtConnection() {
		if (mPinpad != null) {
			mPinpad.setPinpadListener(null);
			mPinpad.release();
			mPinpad = null;
		}
		if (mBtSocket != null) {
			try {
				mBtSocket.close();
				mBtSocket = null;
			} catch (IOException e) {
				LogUtils.d("Exception = ", "" + e.toString());
			}
		}
	}

	private synchronized void validateConnection(BluetoothSocket btSocket) throws IOException {

		InputStream inputStream = null;
		OutputStream outputStream = null;
		inputStream = btSocket.getInputStream();
		outputStream = btSocket.getOutputStream();

		Pinpad pinpad = new Pinpad(inputStream, outputStream);

		// Say hello.
		pinpad.sysBeep(4096, 256, 50);

		// Pass pinpad listener for connection lost.
		pinpad.setPinpadListener(new Pinpad.PinpadListener() {
			@Override
			public void onPinpadRelease() {
				closeBtConnection();
				setConnected(false);
			}
		});
		closeBtConnection();
		mPinpad = pinpad;
		mBtSocket = btSocket;
		setConnected(true);
	}

	private synchronized void setConnected(boolean isConnected) {

		if (isConnected) {
			// On connected.
			if (mOnConnectEstablishedListener != null) {
				mOnConnectEstablishedListener.OnConnectionEstablished();
			}
		} else {
			// On disconnected.
			if (mOnConnectionClosedListener != null) {
				mOnConnectionClosedListener.OnConnectionClosed();
			}
		}

	}

	public synchronized void connect(final String btAddress) throws IOException {

		BluetoothSocket btSocket = getBtSocket(btAddress);
		mBtAdapter.cancelDiscovery();
		try {
			btSocket.connect();
			validateConnection(btSocket);
		} catch (IOException ex) {

			btSocket.close();
			throw ex;
		}

	}

	public synchronized void disconnect() {
		closeBtConnection();
		setConnected(false);
	}

	/**
	 * Sets OnConnectionEstablishedListener callback.
	 */
	public void setOnConnectionEstablishedListener(OnConnectionEstablishedListener listener) {
		mOnConnectEstablishedListener = listener;
	}

	/**
	 * Sets OnConnectionClosedListener callback.
	 */
	public void setOnConnectionClosedListener(OnConnectionClosedListener listener) {
		mOnConnectionClosedListener = listener;
	}

	/**
	 * A callback to be invoked when connection is established successful.
	 */
	public interface OnConnectionEstablishedListener {
		/**
		 * On connection is established.
		 *
		 */
		void OnConnectionEstablished();
	}

	/**
	 * A callback to be invoked when connection is closed.
	 */
	public interface OnConnectionClosedListener {
		/**
		 * On connection is closed.
		 */

		void OnConnectionClosed();
	}

	public static Pinpad getPinpad() {

		return mPinpad;
	}

	public String getBluetoothName() {
		return mBtSocket.getRemoteDevice().getName();
	}

	public String getBluetoothAddress() {
		return mBtSocket.getRemoteDevice().getAddress();
	}

	public static final void removeCard(Pinpad pinpad) throws PinpadException, IOException {

		pinpad.scInit(0, 5, 0);

		if (isCardAvailable(pinpad)) {
			clearScreen(pinpad);
			pinpad.uiDrawString("\001 PLEASE REMOVE\n      CARD");
			do {
				beepAttention(pinpad);
			} while (isCardAvailable(pinpad));
		}
	}

	public static final boolean isCardAvailable(Pinpad pinpad) throws PinpadException, IOException {
		try {
			pinpad.scCheckCard(0);
			return true;
		} catch (PinpadException Ex) {
			// Error code 8 means no card is present.
			if (Ex.getErrorCode() != 8) {
				throw Ex;
			}
		}
		return false;
	}

	public static void beepAttention(Pinpad pinpad) throws PinpadException, IOException {
		pinpad.sysBeep(2000, 250, 50);
		SystemClock.sleep(250);
	}
}
