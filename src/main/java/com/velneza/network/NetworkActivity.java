/*
 * Shows a half-transparent progress screen while it sends one request over a raw TCP socket, then
 * hands the reply back to the activity that started it. init reads the target, key and message
 * parts from the launching intent's extras. It builds data_request as header plus plain text plus
 * AES-encrypted text, and sizes the window. onCreate then starts SendDataOverNetwork, which calls
 * SocketConection.SendData off the main thread and decrypts the reply when a key was given. It
 * finishes with RESULT_OK or RESULT_CANCELED and puts the text under "result".
 */
package com.velneza.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crypto.AES;
import com.zalnetor.R;
import com.selneno.utils.HttpClientConstant;
import com.velneza.functions.AnimatedGifImageView;

public class NetworkActivity extends Activity {

	/**
	 * Extras of the launching intent; when they are null, init finishes the activity.
	 */
	private Bundle bundle;
	private int port;
	private String ip;
	private String key;
	private String header;
	private String unEncryptedText;
	private String encryptedText;
	private String text_to_encrypt;
	/**
	 * Wire message built in init and read by SendDataOverNetwork on its background thread.
	 */
	private String data_request;
	private String data_response;
	private AnimatedGifImageView animatedGifImageView;

	private static final String TAG = "NETWORK";
	String jsonStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customdialog);
		animatedGifImageView = (AnimatedGifImageView) findViewById(R.id.animatedGifImageView);
		animatedGifImageView.setAnimatedGif(R.raw.progress_animation,
				AnimatedGifImageView.TYPE.FIT_CENTER);
		// init must run first, because it fills ip, port, key and data_request, which the task
		// reads; the key is also passed as the task's parameter.
		init();
		new SendDataOverNetwork().execute(key);

	}

	/**
	 * Left empty so the back button cannot close the screen mid-request; the activity ends only
	 * through finish() in onPostExecute or in init.
	 */
	@Override
	public void onBackPressed() {
	};

	private void init() {
		key = "";
		header = "";
		encryptedText = "";
		unEncryptedText = "";
		text_to_encrypt = "";
		height = 1;
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when "SleepTime" is absent, so no delay is added then.
			int sleepTime = bundle.getInt("SleepTime");

			if (sleepTime > 0) {
				// AsyncTask's default executor is serial, so this task runs ahead of the send task
				// queued later in onCreate; a sleepTime of 2000 delays the network call by two
				// seconds.
				new SleepThread().execute(sleepTime);
			}

			this.port = bundle.getInt("port");
			// A missing "port" extra reads as 0; the port then comes from the string resource, or
			// is 55000 if that resource is not an integer.
			if (this.port == 0) {
				try {
					this.port = Integer.parseInt(getResources().getString(
							R.string.string_port_transaction));
				} catch (NumberFormatException e) {
					this.port = 55000;
				}
			}

			this.ip = bundle.getString("ip");
			if (this.ip == null) {
				this.ip = getResources().getString(R.string.string_ip);
			}

			this.key = bundle.getString("key");
			Log.e("BririTec", "key AES received: " + (this.key != null));
			this.header = bundle.getString("header");
			this.unEncryptedText = bundle.getString("plain_text");
			this.text_to_encrypt = bundle.getString("text_to_encrypt");
			Log.e("BririTec", "text to encrypt received: " + (text_to_encrypt != null));

			RelativeLayout Llimage = (RelativeLayout) findViewById(R.id.LlsignpanelTAB);
			RelativeLayout viewPager = (RelativeLayout) findViewById(R.id.transactionImage);
			TextView textView = (TextView) findViewById(R.id.imageView1);

			// If encryption throws, encryptedText becomes "" and the message carries only header
			// and plain text.
			try {
				encryptedText = AES.encrypt(this.text_to_encrypt, key);
			} catch (Exception e1) {
				encryptedText = "";
				e1.printStackTrace();
			}
			Log.d(TAG, "ip:" + ip);
			Log.d(TAG, "port:" + port);
			Log.d(TAG, "key set:" + (key != null));
			Log.d(TAG, "header:" + header);
			Log.d(TAG, "unEncrypted Text:" + unEncryptedText);
			Log.d(TAG, "text to encrypt set:" + (text_to_encrypt != null));
			Log.d(TAG, "encrypted text:" + encryptedText);
			// The parts are joined with no separator, and a missing extra is concatenated as the
			// text "null"; for example, header "01", plain text "AB" and ciphertext "xyz" give
			// "01ABxyz".
			data_request = header + unEncryptedText + encryptedText;
		} else {
			// finish() only schedules the close; the window setup below still runs.
			finish();
		}
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		int screenDisplayheight = this.getWindowManager().getDefaultDisplay()
				.getHeight();
		// The window is half transparent; its height is the screen height times the height field,
		// so with 1 a 1920-pixel display gives 1920.
		params.alpha = 0.5f;
		params.x = 0;
		params.y = 0;
		params.height = (int) (screenDisplayheight * height);

		this.getWindow().setAttributes(params);
	}

	/**
	 * params[0] is the key passed from onCreate.
	 */
	private class SendDataOverNetwork extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			Log.e(TAG, "data_request:" + data_request);

			// SendData returns either the trimmed reply or one of its fixed error strings; it does
			// not throw.
			data_response = SocketConection.SendData(data_request, ip, port);

			try {
				// Decryption happens only when a key extra was given; if decrypt throws, the value
				// from SendData is returned as received.
				if (key != null) {

					data_response = AES.decrypt(data_response, params[0]);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return data_response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e(TAG, "result:" + result);
			Intent intent = new Intent();
			intent.putExtra("result", result);

			// These must match SocketConection's spellings exactly, including "Conncetion
			// Timeout", though case is ignored; any other text counts as success.
			if (result.equalsIgnoreCase("Timeout Expired")
					|| result.equalsIgnoreCase("Cannot Connect to server")
					|| result.equalsIgnoreCase("Conncetion Timeout")
					|| result.equalsIgnoreCase("Connection Error")) {
				setResult(RESULT_CANCELED, intent);
			} else {
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	/**
	 * Fraction of the screen height that init gives the window; 1 means full height.
	 */
	float height = 1;

	/**
	 * Blocks only its own background thread for params[0] milliseconds; it delays the send solely
	 * by sharing the serial executor with it.
	 */
	private class SleepThread extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			try {
				Thread.sleep(params[0]);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Posts data_request over HTTP through HttpClientConstant with "DoProcess", stores the reply
	 * in jsonStr, and shows a non-cancelable dialog meanwhile.
	 */
	private class userLoginService extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;
		String username = "", passWord = "", transaction;

		@Override
		protected String doInBackground(Void... params) {
			HttpClientConstant httpClient = new HttpClientConstant();

			jsonStr = httpClient.getDataFromUrl(data_request, "DoProcess");
			Log.e("LoginResponse: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(NetworkActivity.this, "",
					"Please wait...", true);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				Intent intent = new Intent();
				intent.putExtra("result", result);

				if (result.equalsIgnoreCase("Timeout Expired")
						|| result.equalsIgnoreCase("Cannot Connect to server")
						|| result.equalsIgnoreCase("Conncetion Timeout")
						|| result.equalsIgnoreCase("Connection Error")) {
					setResult(RESULT_CANCELED, intent);
				} else {
					setResult(RESULT_OK, intent);
				}
				finish();

			} catch (Exception e) {
			}
		}

	}
}
