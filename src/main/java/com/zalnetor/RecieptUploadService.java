/*
 * Uploads one receipt per start from the string extras of the start Intent. Each start runs a
 * proUpload task that sends the values to the server's "UploadFile" operation and only logs the
 * reply. Nothing is stored, deleted or retried here. An extra missing from the Intent is passed as
 * null.
 */
package com.zalnetor;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

public class RecieptUploadService extends Service {

	Intent intent;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// When the system restarts the service with a null Intent, getStringExtra throws, the
			// catch swallows it, and nothing is uploaded. Plain execute means that from Honeycomb
			// on, uploads from repeated starts run one after another.
			new proUpload( 
					intent.getStringExtra("PROFILEPIC"), 
					intent.getStringExtra("RRN"),
					intent.getStringExtra("EMAIL"),
					intent.getStringExtra("MOB"),
					intent.getStringExtra("TRANSACTION"),
					intent.getStringExtra("AMOUNT"),
					intent.getStringExtra("MERCHANT_NAME"),
					intent.getStringExtra("CARD_NUMBER"),
					intent.getStringExtra("AUTH_CODE"),
					intent.getStringExtra("CARD_NAME"),
					intent.getStringExtra("MERCHANT_ID")
					).execute();
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	/**
	 * Holds the values for a single upload. The reply is logged in doInBackground and never
	 * checked.
	 */
	private class proUpload extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		String propic, 
				rrn, 
				email,
				phoneno,
				transaction, 
				amount,
				merchant_name,
				cardno, 
				authcode, 
				card_name,
				merchant_id;
		
		public proUpload(String propic, String rrn, String email, String phoneno,String transaction, 
				String amount, String merchant_name, String cardno, String authcode, String card_name,
				String merchant_id) {
			
			this.propic = propic;
			this.rrn = rrn;
			this.email = email;
			this.phoneno = phoneno;
			this.transaction = transaction;
			this.amount = amount;
			this.merchant_name = merchant_name;
			this.cardno = cardno;
			this.authcode = authcode;
			this.card_name = card_name;
			this.merchant_id = merchant_id;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient1 h1 = new HttpClient1();
			Log.e("PARAM : ", "rec");
			Log.e("Response: ", "> " + h1.getDataFromUrl(propic, rrn,email, phoneno,
					transaction, amount, merchant_name, cardno, authcode, card_name, merchant_id, 
					"UploadFile"));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				if (dialog != null) {
					dialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
}
