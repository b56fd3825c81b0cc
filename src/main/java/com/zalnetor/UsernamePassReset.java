/*
 * Lets a user change their password: the form takes a username, old password and new password,
 * checks them on the device, and sends them to the server in the background. The click handler
 * validates the fields and starts ResetPasswordRequest with the terminal and merchant IDs that
 * init loaded earlier. The background task stores the server's reply in request_response, which
 * onPostExecute then reads on the UI thread. When the first pipe-separated field of the reply is
 * "1", a CGP flag is written to the default preferences and the app goes to Login. Any other reply
 * is shown to the user as it was received.
 */
package com.zalnetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.SaveUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UsernamePassReset extends Activity implements View.OnClickListener {


	private static final String TAG = "SWIPEIT";

	private int retriveServerPort;

	
	private String merchant_id;
	
	private String oldpass;
	
	
	RelativeLayout mainLayout;
	
    private String newpass;
	private String uname;
	private SharedPreferences preferences;
	/**
	 * Written by doInBackground and read by onPostExecute; AsyncTask runs these two steps one
	 * after the other, so the reply is in place before it is read.
	 */
	private String request_response;
	private String terminal_id;
	private String device_no;
	private String SimSerialNo,IMEI;
	private String location;
    private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorization_succesful_screen);
		Log.d(TAG, "UsenamePassReset Started");

		// init must run before the click listener is set, because the click handler passes
		// terminal_id and merchant_id, which init fills.
		init();

		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uname=((TextView)findViewById(R.id.Etuname)).getText().toString().trim();
				oldpass=((TextView)findViewById(R.id.Etoldpass)).getText().toString().trim() ;
				newpass=((TextView)findViewById(R.id.Etnewpass)).getText().toString().trim() ;

				// The checks run in order, so only the first problem found is shown: username,
				// then old password, then new password. Each value is trimmed first, so a field
				// holding only spaces counts as empty.
				if(uname.isEmpty()){
					ConstantDeclaration.showMessageDialog(UsernamePassReset.this, "Username is missing");
			
				}else if(oldpass.isEmpty()){
					ConstantDeclaration.showMessageDialog(UsernamePassReset.this, "Old password is missing");

				}else if(newpass.isEmpty()){
					ConstantDeclaration.showMessageDialog(UsernamePassReset.this, "New password is missing");

				}else{
					//Is old password same as new pass
					if(oldpass.equalsIgnoreCase(newpass)){
						ConstantDeclaration.showMessageDialog(UsernamePassReset.this, "Old password and new password cannot be same");

					}else{

						new ResetPasswordRequest(terminal_id,merchant_id,uname,oldpass,newpass,"mPOS",getResources().getString(R.string.app_verno)).execute();
		

			}
			}
			}
		});
	}


	/**
	 * Reads the saved terminal ID, merchant ID and device number from the "PREFERENCE" store,
	 * falling back to null. Reads the "IEK" and "location" values from the default preferences,
	 * falling back to "".
	 */
	private void init(){

		retriveServerPort = Integer.parseInt(getResources().getString(R.string.string_port_request));

	

		mainLayout=(RelativeLayout)findViewById(R.id.mainLayout);
		mainLayout.setOnClickListener(this);
		preferences= PreferenceManager.getDefaultSharedPreferences(this);
		terminal_id = SaveUtils.getTerminalID("PREFERENCE", this, "TERMINALID", null); 
		merchant_id = SaveUtils.getMerchantID("PREFERENCE", this, "MERCHANTID", null);
		device_no = SaveUtils.getDeviceNo("PREFERENCE", this, "DEVICENO", null);
		key = preferences.getString("IEK", "");
		
		
		location = preferences.getString("location", "");
		Log.e("location", location);
	
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		IMEI=telephonyManager.getDeviceId();
		SimSerialNo = telephonyManager.getSimSerialNumber();
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Reads the "result" string. A reply is taken as success only when its first character is
		// "1", so both "1|OK" and "10" count as success.
		String result = intent.getStringExtra("result");
		

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				if(result.substring(0, 1).equalsIgnoreCase("1")){

					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("CGP", "1");
					editor.putString("Mname", "ITSL_MERCHANT");
					editor.commit();

					ConstantDeclaration.showMessageDialog(UsernamePassReset.this, "Your Password has been changed,Please Relogin with your new Password");


					Intent i = new Intent (getApplicationContext(), Login.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
					finish();
					
			   
				}else{
					
					ConstantDeclaration.showMessageDialog(UsernamePassReset.this, "Username or password Incorrect!");
				}

			} else if (resultCode == RESULT_CANCELED) {

				ConstantDeclaration.showMessageDialog(UsernamePassReset.this, "Username or password Incorrect!");

			}
		}

	}

	@Override
	public void onClick(View v) {
		// Tapping the background layout closes the soft keyboard.
		if(v.getId()==R.id.mainLayout){
			ConstantDeclaration.hideKeyboard(this);
		}

	}
	
	
	@Override
	protected void attachBaseContext(Context newBase)
	{
	    // Wrapping the base context lets the Calligraphy library apply its fonts to this
	    // activity's views.
	    super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}
	
	

	/**
	 * Runs the change-password call off the UI thread and shows a progress dialog while it waits.
	 * It keeps its own copies of the request fields, so later edits to the activity's fields do
	 * not affect a request already running.
	 */
	public class ResetPasswordRequest extends AsyncTask<Void, Void, Void> {
		
		
		String merchant_id,terminal_id,user_name,old_password,new_password,platform_type,app_ver;
		private CustomDialog myPd_bar;


		public ResetPasswordRequest(String terminal_id,String merchant_id,String user_name,String old_password,String new_password,String platform_type,String app_ver)
		{
			
			this.terminal_id = terminal_id;
			this.merchant_id = merchant_id;
			this.user_name = user_name;
			this.old_password = old_password;
			this.new_password = new_password;
			this.platform_type = platform_type;
			this.app_ver  = app_ver;
		}


		protected void onPreExecute() {
			super.onPreExecute();

			try{
				runOnUiThread(new Runnable() {
					public void run() {
						// The dialog is kept in myPd_bar so that onPostExecute can dismiss it.
						myPd_bar = new CustomDialog(UsernamePassReset.this ,R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();
					}
				});
			}catch(Exception e){}

		}
		
		


		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				
				HttpClient1 client = new HttpClient1();
				Log.e("RESET PASS PARAMS: ", "> "+terminal_id + "|" + merchant_id + "|"+user_name);
				
			 	// The payload joins fields with "|" and sends it with the action "changePassword".
			 	// For example, it might be "T01|M01|alice|old1|new1|mPOS|15". The last field is
			 	// the fixed text "15", and app_ver is not part of the payload.
			 	request_response = client.
							getDataFromUrl(terminal_id + "|" + merchant_id + "|"+user_name+"|"+old_password+"|"+new_password+"|"+platform_type+"|15",
							"changePassword");
				
				Log.e("RESET PASS Response: ", "> "+request_response);
				
				
				
			} catch (Exception e) {}
			return null;
		}




		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{

				myPd_bar.dismiss();
				// Only the first field of the reply decides the outcome. For example, "1|Changed"
				// counts as success, while "0|Invalid user" takes the else branch and the whole
				// string is shown.
				if (request_response.split("\\|")[0].equalsIgnoreCase("1")) {

					// The flag is saved with commit, so it is stored before Login starts.
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(UsernamePassReset.this.getBaseContext());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("CGP", "1");
					editor.commit();


					Intent i = new Intent (getApplicationContext(), Login.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(i);
					finish();
				}else{
					
					// The raw server reply, pipes included, is used as the dialog text.
					ConstantDeclaration.showMessageDialog(UsernamePassReset.this,request_response);
				}
			}catch(Exception e){}


		}

	}
	
	
	
	

}
