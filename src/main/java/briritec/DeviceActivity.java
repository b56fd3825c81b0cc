/*
 * Lists the phone's bonded Bluetooth devices and returns the one the user taps to the calling
 * activity. The "type" extra picks the path: with 1, PinpadManager connects on a worker thread,
 * and its connection callback then sets RESULT_OK with "bt_name" and "bt_address" and finishes.
 * With any other value, the pick is returned at once. The result starts as RESULT_CANCELED, so
 * cancel, back or a failed connect report no device.
 */
package briritec;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TwoLineListItem;

import com.drabedex.mpos_integration.R;
import com.drabedex.mpos_integration.models.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.velneza.functions.SaveUtils;

public class DeviceActivity extends Activity {




	private BluetoothDeviceAdapter mListAdapter;
	private PinpadManager mPinpadManager;
	private ListView mListView ;
	private String btName, btAddress;
	private List<BluetootDevicePair> lstBluetoothDevicePair;
	private Button cancel;

	/**
	 * 1 connects to the selected device, any other value only returns it.
	 */
	private int type;

	/**
	 * Installed in onDestroy so that the singleton PinpadManager no longer holds a callback that
	 * would set a result on, and finish, this destroyed activity.
	 */
	private static final PinpadManager.OnConnectionEstablishedListener NO_LISTENER =
			new PinpadManager.OnConnectionEstablishedListener() {
				@Override
				public void OnConnectionEstablished() {
				}
			};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device);

		setResult(RESULT_CANCELED);

		try {
			// With no extras at all, getExtras() is null and the catch falls back to 1 (connect).
			// With extras but no "type" key, getInt gives 0, so the device is returned without
			// connecting.
			type = getIntent().getExtras().getInt("type");
		} catch (NullPointerException NPE) {
			type=1;
		}


		cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		mPinpadManager = PinpadManager.getInstance(this);

		// The manager calls this from the connect worker thread, so the result and finish calls
		// are posted to the UI thread.
		mPinpadManager.setOnConnectionEstablishedListener(new PinpadManager.OnConnectionEstablishedListener() {
			@Override
			public void OnConnectionEstablished() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(getString(R.string.msg_pinpad_connected));

						Intent data = new Intent();
						data.putExtra("bt_name", btName);
						data.putExtra("bt_address", btAddress);
						setResult(RESULT_OK, data);
						finish();
					}
				});
			}
		});

		//populate ListView
		mListAdapter = new BluetoothDeviceAdapter(this);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mListAdapter and lstBluetoothDevicePair get the same items in the same order in
				// updateDeviceList. That is why a position in the displayed list also indexes
				// mListAdapter correctly.
				btName =mListAdapter.getItem(position).name;
				btAddress = mListAdapter.getItem(position).addr;

				// Saved before branching, so the address is stored even if the later connect
				// fails.
				SaveUtils.saveData("PREFERENCE",DeviceActivity.this,"Bluetooth_Addr",btAddress);

				if(type == 1){
					connectToDevice1(btAddress);
				}else{
					Intent data = new Intent();
					data.putExtra("bt_name", btName);
					data.putExtra("bt_address", btAddress);
					setResult(RESULT_OK, data);
					finish();
				}





			}
		});
		updateDeviceList();

		bluetoothAdapter adapter = new bluetoothAdapter(this, lstBluetoothDevicePair);
		mListView.setAdapter(adapter);

	}

	/**
	 * The adapter actually shown in the ListView. It inflates bluetooth_viewholder and fills the
	 * name and address from the shared list.
	 */
	public class bluetoothAdapter extends ArrayAdapter<BluetootDevicePair> {
		List<BluetootDevicePair> data;

		public bluetoothAdapter(Context context, List<BluetootDevicePair> users) {
			super(context, 0, users);
			data = users;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.bluetooth_viewholder, parent, false);

			}
			BluetootDevicePair user = data.get(position);
			TextView name =  (TextView) convertView.findViewById(R.id.tvName);
			TextView address =  (TextView) convertView.findViewById(R.id.tvAddress);

			name.setText(user.name);
			address.setText(user.addr);

			return convertView;
		}
	}

	// Called when this activity is being destroyed
	@Override
	public void onDestroy() {
		// This is null only if onCreate did not reach the getInstance call.
		if (mPinpadManager != null) {
			mPinpadManager.setOnConnectionEstablishedListener(NO_LISTENER);
		}
		super.onDestroy();
	}





	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}



	/**
	 * Lists all paired bluetooth devices.
	 */
	private void updateDeviceList() {

		// getDefaultAdapter returns null on hardware without Bluetooth; the list then stays empty
		// but the screen still opens.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		lstBluetoothDevicePair = new ArrayList<BluetootDevicePair>();

		if (adapter != null) {
			Set<BluetoothDevice> devices = adapter.getBondedDevices();
			for (BluetoothDevice device : devices) {

				BluetootDevicePair bPair = new BluetootDevicePair();
				bPair.name =device.getName();
				bPair.addr = device.getAddress();
				mListAdapter.add((bPair));
				lstBluetoothDevicePair.add(bPair);

				new Menu(bPair.name, bPair.addr);
			}

		}

		mListAdapter.notifyDataSetChanged();
	}



	/**
	 * Not attached to the ListView. It serves as the item source that the click handler reads the
	 * name and address from.
	 */
	private class BluetoothDeviceAdapter extends ArrayAdapter<BluetootDevicePair> {
		public BluetoothDeviceAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_2);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TwoLineListItem view = (TwoLineListItem) convertView;
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				view = (TwoLineListItem) layoutInflater.inflate(android.R.layout.simple_list_item_2, null);
			}
			BluetootDevicePair pair = getItem(position);
			view.getText1().setText(pair.name);
			view.getText1().setTextColor(Color.parseColor("#000000"));
			view.getText1().setTextSize(18);
			view.getText2().setText(pair.addr);
			view.getText2().setTextColor(Color.parseColor("#000000"));
			view.getText2().setTextSize(14);

			return view;
		}
	}

	public class Menu {

		public String deviceName;

		public String deviceAddress;

		public Menu(String deviceName, String deviceAddress) {
			super();
			this.deviceName = deviceName;
			this.deviceAddress = deviceAddress;
		}

	};


	/**
	 * The connect blocks on the socket, so it runs off the UI thread. On an IOException, a toast
	 * shows the message and the activity stays open with its canceled result.
	 */
	private void connectToDevice1(final String btAddress) {

		Thread mtHreadConfigureConnection = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LogUtils.d("BririTec", "bt_address:" + btAddress);
					mPinpadManager.connect(btAddress);
				} catch (IOException ex) {

					LogUtils.d("Exception = ", "" + ex.toString());

					showToast(getString(R.string.msg_failed_to_connect_to_pinpad) + ": " + ex.getMessage());
				}
			}
		});

		mtHreadConfigureConnection.start();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent();
		// super.onBackPressed already finishes the activity; this replaces the result with a
		// canceled one carrying an empty intent.
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	private class BluetootDevicePair {
		String name, addr;
	}
}
