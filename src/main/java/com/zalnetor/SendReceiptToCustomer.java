/*
 * Asks the customer, after a card transaction, whether they want a receipt, collects an email or
 * mobile number, and passes the transaction bundle on to Receipt. init() loads the intent's
 * "bundle" into extras, picks which panel and header to show, may start SendIssuerVoidTags in the
 * background, and pre-fills the EMI contacts. The Send, Skip and No actions all write "email" and
 * "phoneno" into that same shared extras bundle, start Receipt with it and then finish this
 * activity. Skip and No send blank padding instead of real contacts.
 */
package com.zalnetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.SaveUtils;

import java.io.File;
import java.io.FilenameFilter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the click listener itself, so btnYes, btnNo and the main layout share the one onClick
 * dispatcher below, while Send and Skip use their own anonymous listeners.
 */
public class SendReceiptToCustomer extends Activity implements View.OnClickListener{

	
	TextView tvlogotext, imageView1;
	
	Button btnYes, btnNo;

	ImageView ivLogo1;

	RelativeLayout llmain1;
	
	/**
	 * Bundle taken from the launching intent in init(). It is changed in place with the chosen
	 * contacts and then handed on to Receipt, so any key added here reaches that screen.
	 */
	Bundle extras;
	/**
	 * Written by SendIssuerVoidTags on its background thread with the server's reply, and only
	 * logged in this class.
	 */
	String request_response;
	
	EditText etdEmailID, etdMobileNumber;
	
	/* Showing received data */
	View payDone, receiptDetail;
	/**
	 * File of the first name ending in .jpeg listed in the Receipts folder on external storage. It
	 * stays null when that folder is absent or holds no such file, because init() swallows the
	 * resulting exception.
	 */
	File receiptImage;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_done);
		
		// init() must run first, because it binds the contact fields and fills extras, and the
		// listeners below read both when clicked.
		init();
		
		btnYes = (Button) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(this);
		
		btnNo = (Button) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(this);
		
		findViewById(R.id.Bsend).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Nothing is sent unless validate() passes, and validate() shows its own dialog
				// when it fails.
				if(validate())
				{
					// The intent bundle must carry "transaction". For EMI_SALE the typed fields,
					// pre-filled with the stored EMI email and mobile, are sent after validate()
					// has checked them.
					if(extras.getString("transaction").equalsIgnoreCase("EMI_SALE")){
						// etdEmailID and etdMobileNumber are bound to the same Etvemail and
						// Etvphno views that the other branch reads, so both branches send
						// whatever is currently typed.
						String strEmailId = etdEmailID.getText().toString().trim();
						String strMobileNumber = etdMobileNumber.getText().toString().trim();
						Intent i = new Intent(getApplicationContext(), Receipt.class);
						extras.putString("email", strEmailId);
						extras.putString("phoneno", strMobileNumber);
						i.putExtra("bundle", extras);
						startActivity(i);
						SendReceiptToCustomer.this.finish();
					}else{
						String email = ((TextView) findViewById(R.id.Etvemail)).getText().toString().trim();
						String phone = ((TextView) findViewById(R.id.Etvphno)).getText().toString().trim();
						Intent i = new Intent(getApplicationContext(), Receipt.class);
						extras.putString("email", email);
						extras.putString("phoneno", phone);
						i.putExtra("bundle", extras);
						startActivity(i);
						SendReceiptToCustomer.this.finish();
					}
				}
			}
		});
		
		
		findViewById(R.id.Bskip).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Skip sends no contacts: email becomes 100 spaces and phone 10 spaces, the same
				// fixed widths that the No button builds.
				int n1=100;
				String etvemail="";
				String etvphno="";
				for(int i2=0;i2<n1;i2++)
				{
					etvemail=etvemail+" ";
				}
				for(int i=0;i<10;i++)
				{
					etvphno=etvphno+" ";
				}
				Intent i = new Intent(getApplicationContext(), Receipt.class);
				extras.putString("email", etvemail);
				extras.putString("phoneno", etvphno);
				i.putExtra("bundle", extras);
				startActivity(i);
				SendReceiptToCustomer.this.finish();

			}
		});

	}
	
	/**
	 * Sets up views and state from the intent. The order matters, because extras must be loaded
	 * before the panel, void-tag and header decisions, each of which reads it.
	 */
	private void init() {
		
		try {
			// listFiles returns null when the folder is missing, and files[0] fails when no name
			// ends in .jpeg. Either exception is caught below and leaves receiptImage null.
			File file = Environment.getExternalStorageDirectory();
			String filePath1 = file.toString() + "/Receipts/";
			File directory = new File(filePath1);
			File[] files = directory.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return (name.endsWith(".jpeg"));
				}
			});
			filePath1 = filePath1 + files[0].getName();
			receiptImage = new File(filePath1);
		} catch (Exception e) {
		}
		
		payDone = findViewById(R.id.pay_done);
		receiptDetail = findViewById(R.id.receiptdetail);
		
		etdEmailID = (EditText) findViewById(R.id.Etvemail);
		etdMobileNumber = (EditText) findViewById(R.id.Etvphno);
		
		ivLogo1 = (ImageView) findViewById(R.id.ivLogo1);
		llmain1 = (RelativeLayout)findViewById(R.id.llMain1);
		// Tapping the background layout goes to onClick, which hides the keyboard.
		llmain1.setOnClickListener(this);
		ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
		TextView logo = (TextView) findViewById(R.id.tvLogo);
		Button bskip = (Button) findViewById(R.id.Bskip);
		
		tvlogotext = (TextView) findViewById(R.id.tvlogotext);
		
		String transType;
		// A missing "bundle" extra leaves extras null and makes the next line throw, so the
		// launching screen must always supply it.
		extras = getIntent().getBundleExtra("bundle");
			transType = extras.getString("transaction");
			extras.getString("amount");
		
		
		
		//If Receipt is called from "Any Previous Receipt" or "Last Receipt"
		if (extras.getString("CallFrom") != null && (extras.getString("CallFrom").equalsIgnoreCase("anyReceipt") || extras.getString("CallFrom").equalsIgnoreCase("lastReceipt")))
		{
			// Reopened receipts skip the payment-done panel and go straight to the contact form
			// with Skip visible. Any other CallFrom, or none, starts on the payment-done panel,
			// where btnYes reveals the form.
			payDone.setVisibility(View.GONE);
			receiptDetail.setVisibility(View.VISIBLE);
			bskip.setVisibility(View.VISIBLE);
			
		}
		else
		{
			payDone.setVisibility(View.VISIBLE);
			receiptDetail.setVisibility(View.GONE);
			
		}
		
		
		/*************** Sending void Tags response to issuer *********/
		try{

			// The upload starts only when Sale.whichCardVersion is "Rupay", CallFrom is Sale or
			// CashAtPOS, and the bundle holds an mStr9F5BTag value. A null CallFrom throws inside
			// this try and is swallowed, so nothing is sent.
			if(Sale.whichCardVersion.equalsIgnoreCase("Rupay"))
			{	
				if(extras.getString("CallFrom").equalsIgnoreCase("Sale") 
						|| extras.getString("CallFrom").equalsIgnoreCase("CashAtPOS")){

					String strStr9F5BTag = null;
					try{
						strStr9F5BTag = extras.getString("mStr9F5BTag");	
					}catch (Exception e) {
						e.printStackTrace();
					}

					if(strStr9F5BTag != null){

						String terminalID = extras.getString("terminal_id");
						String merchantID = extras.getString("merchant_id");
						String cardNo = extras.getString("cardno");
						String RRN = extras.getString("rrn");
						String issuerVoidTags = strStr9F5BTag;
						String platform_type="mPOS_";
						int app_ver= 15;

						// Runs once per screen creation. doInBackground joins the fields with "|"
						// in this order: terminal, merchant, card, RRN, tag string, then mPOS_ and
						// 15.
						new SendIssuerVoidTags(terminalID, merchantID, cardNo, RRN, issuerVoidTags, platform_type, String.valueOf(app_ver)).execute();
					}
				}
			}
		}catch (Exception e) {
		}
		//************* End ******************//


		if(extras.getString("transaction").equalsIgnoreCase("EMI_SALE")){

			try{

				// For EMI_SALE, the stored EMI email and mobile are read from the PREFERENCE store
				// and placed in the fields, so the customer can confirm or edit them before Send.
				// A read failure is printed and leaves the fields as they were.
				Log.e("EMAIL", ""+SaveUtils.getEMISALEEmailID("PREFERENCE", this, "EMI_EMAILID", null));
				Log.e("MOBILE", ""+SaveUtils.getEMISALEMobileNumber("PREFERENCE", this, "EMI_MOBILE", null));
				
				etdEmailID.setText(SaveUtils.getEMISALEEmailID("PREFERENCE", this, "EMI_EMAILID", null)); 
				etdMobileNumber.setText(SaveUtils.getEMISALEMobileNumber("PREFERENCE", this, "EMI_MOBILE", null));
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The header icon and title follow the first case that matches, in this order. The
		// Pre-Auth CallFrom check is reached only when transaction matched none of the earlier
		// values, and with no match the layout's own header stays.
		if(transType.equalsIgnoreCase("CASHATPOS") || transType.equalsIgnoreCase("CASH AT POS"))	{
			ivLogo.setImageResource(R.drawable.mini_atm_transaction_icon);
			ivLogo1.setImageResource(R.drawable.mini_atm_transaction_icon);
			logo.setText("Mini ATM");
			tvlogotext.setText("Mini ATM");
		}
		else if(extras.getString("transaction").equalsIgnoreCase("EMI_SALE")){
			
			ivLogo.setImageResource(R.drawable.sale_transaction_icon);
			ivLogo1.setImageResource(R.drawable.sale_transaction_icon);
			tvlogotext.setText(getResources().getString(R.string.emi_sale));
			logo.setText(getResources().getString(R.string.emi_sale));
		}
		else if(transType.equalsIgnoreCase("VOID SALE"))	{
			ivLogo.setImageResource(R.drawable.void_transaction_icon);
			logo.setText(getResources().getString(R.string.void_header));
			tvlogotext.setText(getResources().getString(R.string.void_header));
			ivLogo1.setImageResource(R.drawable.void_transaction_icon);
		}
		else if(transType.equalsIgnoreCase("REFUND")){
			ivLogo1.setImageResource(R.drawable.refund_icon);
			ivLogo.setImageResource(R.drawable.refund_icon);
			tvlogotext.setText("Refund");
			logo.setText("Refund");

		}
		else if(transType.equalsIgnoreCase("PRE_AUTH_SALE"))
		{
			ivLogo.setImageResource(R.drawable.sale_transaction_icon);
			ivLogo1.setImageResource(R.drawable.sale_transaction_icon);
			logo.setText("Pre-auth Sale");
			tvlogotext.setText("Pre-auth Sale");
		}
		else if(extras.getString("CallFrom")!=null && extras.getString("CallFrom").equalsIgnoreCase("Pre-Auth"))
		{
			ivLogo.setImageResource(R.drawable.sale_transaction_icon);
			ivLogo1.setImageResource(R.drawable.sale_transaction_icon);
			logo.setText("Pre-auth Completion");
			tvlogotext.setText("Pre-auth Completion");
		}

	}

	/**
	 * Returns true only when at least one contact is given and every given one is well formed. The
	 * checks run in order, and the first failure shows its dialog. For example, an empty email
	 * with phone "98765" fails the length test (5, not 10) with "Invalid phone number". Length is
	 * the only phone test, so any 10 characters pass. An exception leaves the result false.
	 */
	private boolean validate()
	{
		boolean valid=false;
		String email="", etvphno="";
		try{
			email = ((TextView) findViewById(R.id.Etvemail)).getText().toString().trim();
			etvphno = ((TextView) findViewById(R.id.Etvphno)).getText().toString().trim();

			if(email.isEmpty() && etvphno.isEmpty())
			{
				ConstantDeclaration.showMessageDialog(SendReceiptToCustomer.this, "Enter email id or mobile no");
				valid=false;
			}
			else if(!email.isEmpty() && !ConstantDeclaration.isValid(email))
			{
				ConstantDeclaration.showMessageDialog(SendReceiptToCustomer.this, "Invalid email id");
				valid=false;
			}
			else if(!etvphno.isEmpty() && !(etvphno.length()==10))
			{
				ConstantDeclaration.showMessageDialog(SendReceiptToCustomer.this, "Invalid phone number");
				valid=false;
			}else
			{
				valid=true;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return valid;
	}

	/**
	 * Handles the three views registered with this activity as their listener. Any other id falls
	 * through with no effect.
	 */
	@Override
	public void onClick(View view) {

		if(view.getId()==R.id.btnYes){
			payDone.setVisibility(View.GONE);
			receiptDetail.setVisibility(View.VISIBLE);
		}
		else if(view.getId()==R.id.llMain1)
		{
			ConstantDeclaration.hideKeyboard(SendReceiptToCustomer.this);
		}
		else if(view.getId() == R.id.btnNo){
			try
			{
				// No sends the same blanks as Skip: both builders start empty, so n1 = 100 - 0
				// gives 100 spaces of email and n2 = 10 - 0 gives 10 spaces of phone.
				StringBuilder sbEmail=new StringBuilder();
				StringBuilder sbPhone=new StringBuilder();
				int n1=100-sbEmail.length();
				for(int i2=0;i2<n1;i2++)
				{
					sbEmail.append(" ");
				}
				int n2=10-sbPhone.length();
				for(int i=0;i<n2;i++)
				{
					sbPhone.append(" ");
				}
				Intent i = new Intent(getApplicationContext(), Receipt.class);
				extras.putString("email", sbEmail.toString());
				extras.putString("phoneno", sbPhone.toString());
				i.putExtra("bundle", extras);
				startActivity(i);
				SendReceiptToCustomer.this.finish();
			}catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Wraps the base context in Calligraphy's wrapper so that its configured fonts apply to this
	 * activity's views.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}


	/***************** Sending response of void Tags to issuer *************/
	public class SendIssuerVoidTags extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void>{

		/**
		 * Values captured at construction. The task reads them on the background thread, where
		 * they are joined into one request.
		 */
		String terminalID, merchantID, cardNumber, RRN, issuerVoidTags, platform_type, app_ver;
		/**
		 * Progress dialog, created in onPreExecute and dismissed in onPostExecute.
		 */
		private CustomDialog myPd_bar;

		public SendIssuerVoidTags(String terminalID, String merchantID,
				String cardNumber, String RRN, String issuerVoidTags, String platform_type, String app_ver) {
			this.terminalID = terminalID;
			this.merchantID = merchantID;
			this.cardNumber = cardNumber;
			this.RRN = RRN;
			this.issuerVoidTags = issuerVoidTags;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try{
				// onPreExecute already runs on the UI thread, so runOnUiThread runs this at once
				// and the dialog exists before doInBackground starts.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myPd_bar = new CustomDialog(SendReceiptToCustomer.this,R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();
					}
				});
			}catch (Exception e) {
			}
		}

		@Override
		protected java.lang.Void doInBackground(java.lang.Void... params) {
			try{
				// Sends the pipe-joined fields to the setIssuerScriptValue action through
				// HttpClient1. Any failure is swallowed and request_response keeps its previous
				// value.
				HttpClient1 client = new HttpClient1();
				request_response = client.getDataFromUrl(terminalID+"|"+merchantID+"|"+cardNumber+"|"+
						RRN+"|"+issuerVoidTags+"|"+platform_type+"|"+app_ver,"setIssuerScriptValue");

				Log.e("VOID TAGS Response: ", "> "+ request_response);

			}catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(java.lang.Void result) {
			super.onPostExecute(result);

			try{
				myPd_bar.dismiss();

				// Runs after the dialog is dismissed and passes a null value for
				// "paxisuuerscriptresult" to saveVoidTagsType. If dismiss throws, this call is
				// skipped.
				new SaveUtils().saveVoidTagsType("PREFERENCE", SendReceiptToCustomer.this, "paxisuuerscriptresult", null);

			}catch (Exception e) {
			}
		}

	}
	//***************** End ************************************//

}
