/*
 * Collects a credit account number, an IFSC code and an amount, then checks them in order. If the
 * swipe option is checked, the user goes through card reading (SwingCardActivity, request 2);
 * otherwise straight to NetworkActivity (request 1). A successful card read stores its EMV tags,
 * shows the masked PAN and then starts the network step. When the network step returns, a status
 * alert appears, and any captured tags are passed to SwingCardActivity with type 98. The alert's
 * Ok button finishes the activity.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telrero.SwingCardActivity;
import com.velneza.functions.BasicFunctions;
import com.velneza.network.NetworkActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DomesticFundTransfer extends Activity {
	/**
	 * bt_address is read once in onCreate; emv_tags is set only by a successful card read and is
	 * read when the network step returns.
	 */
	String bt_address, emv_tags;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fundtransfer);

		final TextView tvCreditAccNo = (TextView) findViewById(R.id.tvCreditAccNo);
		final TextView tvAmount = (TextView) findViewById(R.id.EtvAmount);
		final TextView tvIFSC = (TextView) findViewById(R.id.tvIFSCode);
		final RadioButton rbSwap = (RadioButton) findViewById(R.id.radio0);

		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		bt_address = pref.getString("bt_address", null);

		findViewById(R.id.BSubmit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Checks stop at the first failure, so each tap shows at most one toast
						// and launches at most one activity.
						if (tvCreditAccNo.getText().toString()
								.equalsIgnoreCase("")) {
							Toast.makeText(getApplicationContext(),
									"Please enter mobile number",
									Toast.LENGTH_LONG).show();
						}

						else if (tvIFSC.getText().toString().equalsIgnoreCase("")) {
							Toast.makeText(getApplicationContext(),
									"Please enter IFSC Code", Toast.LENGTH_LONG)
									.show();

						} else if (!BasicFunctions.validateamnt(tvAmount
								.getText().toString())) {
							Toast.makeText(getApplicationContext(),
									"Invalid amount", Toast.LENGTH_LONG).show();
						} else if (rbSwap.isChecked()) {

							Intent in = new Intent(getApplicationContext(),
									SwingCardActivity.class);
							in.putExtra("Type", 2);
							// The amount is reformatted as a decimal before being handed to the
							// card reader.
							in.putExtra("amount", BasicFunctions.formatAmountAsDecimal(tvAmount
									.getText().toString()));
							in.putExtra("bt_address", bt_address);
							// Request code 2 marks the card-reading step in onActivityResult.
							startActivityForResult(in, 2);
						} else {
							Intent in2 = new Intent(getApplicationContext(),
									NetworkActivity.class);
							in2.putExtra("SleepTime", 3000);
							// Request code 1 is the network step; reached this way, no new card
							// data has been captured.
							startActivityForResult(in2, 1);

						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked here, so the status alert appears for any return from the
		// network step.
		if (requestCode == 1) {
			createAlert();
			// Tags are forwarded only when an earlier card read stored them; the
			// "OFFLINE_PROCESSING" flag is passed as false.
			if (emv_tags != null) {
				Intent in = new Intent(getApplicationContext(),
						SwingCardActivity.class);
				in.putExtra("Type", 98);
				in.putExtra("bt_address", bt_address);
				in.putExtra("tags", emv_tags);
				in.putExtra("OFFLINE_PROCESSING", false);
				startActivity(in);
			}

		} else if (requestCode == 2) {
			// Extras are read only on RESULT_OK; a cancelled card read leaves the screen
			// unchanged.
			if (resultCode == RESULT_OK) {
				// start next activity with swing/swipe card
				Bundle b = data.getExtras();
				emv_tags = b.getString("emv_tags");
				String maskedPan = b.getString("masked_pan");
				// The network step starts only when a masked PAN came back, so tags without a PAN
				// are kept but not sent on.
				if (maskedPan != null) {
					findViewById(R.id.tvCardNoText).setVisibility(View.VISIBLE);
					findViewById(R.id.tvCardNo).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tvCardNo))
							.setText(maskedPan);
					Intent in = new Intent(getApplicationContext(),
							NetworkActivity.class);
					in.putExtra("SleepTime", 3000);
					startActivityForResult(in, 1);

				}
			}

		}
	}

	void createAlert() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Transaction Status");
		// The transaction number is a random int from 543534 up to 12889211, and the RRN text is
		// fixed.
		alert.setMessage("Successful. \n" + "Transaction No. "
				+ (int) (Math.random() * 12345678 + 543534) + "\n"
				+ " RRN No:000000674232");
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alert.create().show();
	}
	
	   @Override
	    protected void attachBaseContext(Context newBase) {
	        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	    }

}
