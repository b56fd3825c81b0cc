/*
 * Screen for entering an amount for a UPI payment, with a button and an image view for a QR code,
 * and with the terminal ID read from saved preferences when it is created. A background task joins
 * that terminal ID, the fixed tag mPOS_UPI and the app version with '|' and sends the result to
 * the getMerchantDtls service. While the request runs, the task shows an animated custom progress
 * dialog. Afterwards it keeps the first '|' field of the reply as the status, or reports that the
 * server gave no response.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.EditTextAlwaysLast;
import com.selneno.utils.HttpClientConstant;
import com.velneza.functions.SaveUtils;

public class ActivityAmountUPI extends Activity {
	EditTextAlwaysLast et_amount;
	Button btnSubmit;
	ImageView imageViewQR;
	String terminal_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amount_upi);
		et_amount = (EditTextAlwaysLast) findViewById(R.id.EtvAmnt);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		imageViewQR=(ImageView) findViewById(R.id.iv_QR);
		
		// The ID is read once, at creation, and shared with the background task through this
		// field.
		terminal_id=SaveUtils.getTerminalID("PREFERENCE", ActivityAmountUPI.this, "TERMINALID", null);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	private class GetQR_response extends AsyncTask<Void, Void, Void> {
		String jsonStr;
		String status;
		private CustomDialog myPd_bar;
		private ProgressDialog dialog;
		String transaction;
		String username="";
		String passWord="";
		public GetQR_response(String transaction) {
			this.transaction = transaction;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				runOnUiThread(new Runnable() {
					

					@Override
					public void run() {
						myPd_bar = new CustomDialog(ActivityAmountUPI.this,R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();
					}
				});
			} catch (Exception ex) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
			HttpClientConstant client = new HttpClientConstant();
			
			
			// For example, terminal T1 and version 2 give "T1|mPOS_UPI|2". Any exception leaves
			// jsonStr null.
			jsonStr = client.getDataFromUrl(terminal_id+"|"+"mPOS_UPI"+"|"+getResources().getString(R.string.app_verno),"getMerchantDtls");

			
			Log.e("Response: ", "> " + jsonStr);
			}catch(Exception ex){}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
			if (myPd_bar.isShowing()) {
				myPd_bar.dismiss();
			}
			if (jsonStr != null) {
				// Only the text before the first '|' is kept. A reply with no '|' is kept whole.
				status=jsonStr.split("\\|")[0];
				
				status.equalsIgnoreCase("Success");
					
			} else {
				// A null reply comes from a request that threw or returned nothing.
				ConstantDeclaration.showMessageDialog(ActivityAmountUPI.this, getResources().getString(R.string.no_response_server));
			}
			}catch(Exception x){}
		}

	}
}
