/*
 * Shows the saved Bluetooth printer name and address and lets the user pick a new printer.
 * onCreate loads the stored values through init() and then checks Bluetooth: a device with no
 * adapter gets a toast and the screen finishes, while a disabled adapter triggers the system
 * enable request. Picking a printer goes through SwingCardActivity with request code 1, and
 * onActivityResult saves its bt_name and bt_address to the default shared preferences. Done simply
 * finishes the screen.
 */
package com.zalnetor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrero.SwingCardActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Settings extends Activity{
	/**
	 * Default shared preferences, which hold the printer keys read in init() and rewritten in
	 * onActivityResult.
	 */
	SharedPreferences preference;
	String bt_printername, bt_printeraddress;
	TextView tv_printername, tv_printeraddress,imageView1;
	RelativeLayout rl_printerdetails;
	SharedPreferences.Editor editor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		imageView1 = (TextView) findViewById(R.id.imageView1);

		init();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null) {
			if (!mBluetoothAdapter.isEnabled()) {
				enableBluetooth();
			}
		} else {
			Toast.makeText(this, R.string.msg_bluetooth_is_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}

		rl_printerdetails.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent serverIntent = new Intent(getApplicationContext(), SwingCardActivity.class);
				serverIntent.putExtra("type", 2);
				// Request code 1 routes the chosen printer back to the first case of
				// onActivityResult.
				startActivityForResult(serverIntent, 1);
			}
		});

		findViewById(R.id.Bdone).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Settings.this.finish();
			}    		
		});
	}

	private void enableBluetooth() {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Request code 2: the user's answer arrives in onActivityResult, where acceptance opens
		// the device picker and refusal closes this screen.
		startActivityForResult(intent, 2);
	}

	/**
	 * Opens the same picker as tapping the printer row. It is used once Bluetooth has just been
	 * enabled.
	 */
	private void waitForDevice()
	{
		Intent intent = new Intent(this, com.telrero.SwingCardActivity.class);
		intent.putExtra("type", 2);
		startActivityForResult(intent, 1);
	}


	private void init() {

		preference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The defaults are display text, shown until a printer has been saved.
		bt_printername = preference.getString("bt_printername", "Printer Name: NA");
		bt_printeraddress = preference.getString("bt_printeraddress", "Printer Address: NA");   	    

		tv_printername = (TextView)findViewById(R.id.TvPrinterName);
		tv_printeraddress = (TextView)findViewById(R.id.TvPrinterAddress);
		rl_printerdetails = (RelativeLayout)findViewById(R.id.RlPrinterDetails);

		tv_printername.setText(bt_printername);
		tv_printeraddress.setText(bt_printeraddress);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 1:
			// The chosen name and address are shown and then persisted; commit writes synchronously.
			if (resultCode == RESULT_OK)
			{
				bt_printername = data.getStringExtra("bt_name");
				bt_printeraddress = data.getStringExtra("bt_address");

				tv_printername.setText(bt_printername);
				tv_printeraddress.setText(bt_printeraddress);

				editor = preference.edit();
				editor.putString("bt_printername", bt_printername);
				editor.putString("bt_printeraddress", bt_printeraddress);
				editor.commit();
			}
			break;
		case 2:
			// Case 2 has no break, but default only breaks, so falling through changes nothing.
			if (resultCode == RESULT_OK) {
				waitForDevice();
			} else {
				finish();
			}
		default:
			break;
		}
		
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
}
