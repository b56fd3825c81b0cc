/*
 * Shows a saved checksum, serial number and a battery level, but only after the user agrees to
 * turn Bluetooth on. onCreate binds the views and starts the system enable-Bluetooth request.
 * onActivityResult fills the screen through setValues when the user agrees; otherwise it finishes
 * with RESULT_CANCELED. setValues reads three values from the "PREFERENCE" store and starts
 * GetBatteryCapacity with the saved Bluetooth address. That task shows a progress dialog and
 * writes the percentage it returns into tvBatteryLevel.
 */
package com.zalnetor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.SaveUtils;

public class DeviceInfoActivity extends Activity implements View.OnClickListener {

    // Request enabling bluetooth
    private static final int REQUEST_ENABLE_BT = 1;
    RelativeLayout homeButton;
    TextView tvChecksum,tvSerialNumber,tvBatteryLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info_activity);
        
        homeButton = (RelativeLayout)findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        tvChecksum = (TextView)findViewById(R.id.checksum);
        tvSerialNumber = (TextView)findViewById(R.id.serial_number);
        tvBatteryLevel = (TextView)findViewById(R.id.battery_level);
        // Nothing is shown until Bluetooth is enabled; the outcome arrives in onActivityResult,
        // which is the only caller of setValues.
        enableBluetooth();
    }
    
    private void setValues(){
    	// All three reads use the same "PREFERENCE" store with null defaults.
    	String checksum = SaveUtils.getChecksum("PREFERENCE",this, "CHECKSUM", null);
		String serialNo = SaveUtils.getDeviceNo("PREFERENCE", this, "DEVICENO", null);
		String btAddress = SaveUtils.getDeviceBluetoothAddress("PREFERENCE", this, "BTADDRESS", null);
		
		// The task runs on its own while the two text updates below happen at once; its dialog
		// stays up until onPostExecute writes the battery text.
		new GetBatteryCapacity().execute(btAddress);
		
		tvSerialNumber.setText(serialNo);
		// Only the first six characters are shown, upper-cased and padded with ten asterisks, so
		// the checksum needs at least six characters; e.g. "a1b2c3d4" becomes "A1B2C3**********".
		tvChecksum.setText(checksum.substring(0, 6).toUpperCase()+"**********");
    }
    
    private void enableBluetooth() {
        // Enable bluetooth via Intent
        // When this returns, onActivityResult is called
        Intent enableBluetoothIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBluetoothIntent,
                REQUEST_ENABLE_BT);
    }

    @Override
    protected void onActivityResult(int requestCode, 
                                    int resultCode, 
                                    Intent data) {

        // Only the enable-Bluetooth request is handled; results for other request codes are
        // ignored.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK){
            	// Bluetooth successfully enabled!
            	setValues();
            }else{ // Bluetooth not enabled.
            	// Reports the screen as cancelled to its caller because Bluetooth stayed off.
            	setResult(Activity.RESULT_CANCELED, new Intent());
				finish();
            }
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
		// Sets the slide animation for the transition that causes this pause, such as leaving
		// through finish().
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.mainLayout:
				ConstantDeclaration.hideKeyboard(DeviceInfoActivity.this);
				break;
				
			case R.id.homeButton:
				finish();
				break;

			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Gets the Bluetooth address as its only parameter; onPreExecute and onPostExecute run on the
	 * UI thread, so the dialog is created and dismissed there.
	 */
	class GetBatteryCapacity extends AsyncTask<String, Void, Integer> {
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so both steps share this one
		 * dialog.
		 */
		CustomDialog dialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new CustomDialog(DeviceInfoActivity.this,
					R.layout.layout_custom_dialog);
			dialog.setImage(R.drawable.progress_bt_connection);
			dialog.setMessage("Bluetooth\nConnection...");
			dialog.show();
			dialog.startAnimation();

		}
		
		@Override
		protected Integer doInBackground(String... params) {
			int percentage=0;
			return percentage;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();
			tvBatteryLevel.setText(result+" %");
		}
		
	}

}
