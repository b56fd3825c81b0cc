/*
 * Looks up a past card transaction by its six-character invoice number, or the most recent one,
 * and opens SendReceiptToCustomer with its details in a Bundle. The confirm button checks the
 * input and the network, reads the saved terminal ID and starts ReceiptDetails. ReceiptDetails
 * calls getChargeSlip_ByRRN in the background and hands the '|'-separated reply to generateReceipt
 * on the UI thread. generateReceipt reads fields by fixed position, converts amounts from minor
 * units and names the card brand through getCardType. GetReceiptDetails and createReceipt form a
 * second path, through getSaleTxn, which uses a different field layout.
 */
package com.zalnetor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

public class AnyReceiptActivtiy extends Activity {

	EditText edtInvoiceNumber;
	Button btnConfirm;
	/**
	 * Comes from the launching intent. Only "anyReceipt" and "lastReceipt" produce a request; any
	 * other value, including a missing extra, leaves the reply null.
	 */
	String receiptType;
	RelativeLayout homeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.any_receipt_activity);

		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		edtInvoiceNumber = (EditText) findViewById(R.id.edtInvoiceNumber);
		receiptType = getIntent().getStringExtra("receiptType");

		
		homeButton = (RelativeLayout) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		EventClicks();
	}

	
	private void EventClicks() {
		
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Except for the last receipt, the invoice must be exactly six characters after
				// trimming; the length test already rejects empty input.
				if(!"lastReceipt".equals(receiptType) && (edtInvoiceNumber.getText().toString().trim().equalsIgnoreCase("") || edtInvoiceNumber.getText().toString().trim().length()!=6)){
					ConstantDeclaration.showMessageDialog(AnyReceiptActivtiy.this, "Enter Valid Invoice Number.");
				}
				else {
					// The terminal ID is re-read from preferences on each click, so a change saved
					// elsewhere is picked up.
					String terminal_id = SaveUtils.getTerminalID("PREFERENCE", AnyReceiptActivtiy.this, "TERMINALID", null);
					if (BasicFunctions.isInternetAvailable(AnyReceiptActivtiy.this)) {
						// On Honeycomb and later the task runs on the thread pool, so it is not
						// queued behind other AsyncTasks on the default serial executor. Older
						// versions use plain execute().
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							try
							{
								// The trimmed invoice is passed for both receipt types.
								// doInBackground ignores it for the last receipt.
								new ReceiptDetails(terminal_id,edtInvoiceNumber.getText().toString().trim(),"mPOS",getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}catch(Exception exxx)
							{
								exxx.printStackTrace();;
							}
						} else {
							new ReceiptDetails(terminal_id,edtInvoiceNumber.getText().toString().trim(),"mPOS",getResources().getString(R.string.app_verno)).execute();
						}
					}
					else {
						ConstantDeclaration.showMessageDialog(AnyReceiptActivtiy.this, "No Internet Connection");
					}
				}
			}
		});
	}
	
	/* Particular Receipt of Selected Invoice*/
	public void createReceipt(String ReceiptFromMsg) {

		// Merchant and terminal details come from saved preferences, not from the reply.
		String terminal_id = SaveUtils.getTerminalID("PREFERENCE",
				AnyReceiptActivtiy.this, "TERMINALID", null);

		String merchant_id = SaveUtils.getMerchantID("PREFERENCE",
				AnyReceiptActivtiy.this, "MERCHANTID", null);

		String merchant_name = SaveUtils.getMerchantName("PREFERENCE",
				AnyReceiptActivtiy.this, "MERCHANTNAME", null);

		

		String[] Receipt_msg = ReceiptFromMsg.split("\\|");
		// A reply with no '|' is read as key=value and its value is shown; for example, "Error=Not
		// found" shows "Not found". A reply without '=' makes index 1 throw.
		if (Receipt_msg.length == 1) {
			Receipt_msg = Receipt_msg[0].split("\\=");
			ConstantDeclaration.showMessageDialog(AnyReceiptActivtiy.this, Receipt_msg[1]);
		} else {
			Bundle bundle = new Bundle();
			
			bundle.putString("merchant_name", merchant_name);
			bundle.putString("merchant_id", merchant_id);
			bundle.putString("terminal_id", terminal_id);
			bundle.putString("transaction", "SALE");
			
			
			// Reading field 17 needs at least 18 fields. A shorter reply throws here, and
			// GetReceiptDetails' catch absorbs the exception.
			bundle.putString("date", dataHandledException(Receipt_msg[16]));
			bundle.putString("time", dataHandledException(Receipt_msg[17]));
			bundle.putString("rrn", dataHandledException(Receipt_msg[4]));
			
			bundle.putString("batch_no", dataHandledException(Receipt_msg[8]));
			bundle.putString("stan", dataHandledException(Receipt_msg[10]));
			
			// The brand comes from the first six characters of field 14, the card number.
			bundle.putString("cardtype", getCardType(dataHandledException(Receipt_msg[14])));
			bundle.putString("authcode", dataHandledException(Receipt_msg[7]));
			bundle.putString("cardno", dataHandledException(Receipt_msg[14]));
			
			bundle.putString("amount", dataHandledException(Receipt_msg[3]));
			bundle.putString("tip", "0.00");
			// The text of fields 3 and 15 is concatenated, not added; for example, "100" and "5"
			// give "1005".
			bundle.putString("total_amount", dataHandledException(Receipt_msg[3])+dataHandledException(Receipt_msg[15]));
			bundle.putString("card_name", dataHandledException(Receipt_msg[9]));
			bundle.putString("SWIPEORCHIP", "");
			
			
			
			Intent intent = new Intent(getApplicationContext(),SendReceiptToCustomer.class);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
		}
	}

	/**
	 * Handles a getChargeSlip_ByRRN reply. Any parsing failure is printed and leaves the screen as
	 * it was.
	 */
	public void generateReceipt(String ReceiptFromMsg) {

		try {
			// Field 0 is the response code, "00" meaning found; fields up to 17 are read by fixed
			// position, and 18 to 22 are optional.
			if (ReceiptFromMsg.split("\\|")[0].equalsIgnoreCase("00")) {
				Bundle bundle = new Bundle();
				
				// Field 1 is the transaction type. "tip adjustment" in any case becomes TIP; any
				// other type is copied as it is.
				if ((ReceiptFromMsg.split("\\|")[1])
						.toLowerCase().equalsIgnoreCase("tip adjustment")) {
					bundle.putString("transaction", "TIP");
				} else
					bundle.putString("transaction", ReceiptFromMsg.split("\\|")[1]);
				bundle.putString("date", ReceiptFromMsg.split("\\|")[2]);
				bundle.putString("time", ReceiptFromMsg.split("\\|")[3]);
				bundle.putString("rrn", ReceiptFromMsg.split("\\|")[4]);
				bundle.putString("terminal_id", ReceiptFromMsg.split("\\|")[5]);
				bundle.putString("merchant_id", ReceiptFromMsg.split("\\|")[6]);
				bundle.putString("batch_no", ReceiptFromMsg.split("\\|")[7]);
				bundle.putString("stan", ReceiptFromMsg.split("\\|")[8]);
				bundle.putString("authcode", ReceiptFromMsg.split("\\|")[9]);

				// Amounts arrive in minor units
				Double dblAmount = Double.parseDouble(ReceiptFromMsg.split("\\|")[10]);
				Double dbltip = (Double.parseDouble(ReceiptFromMsg.split("\\|")[11]))/ 100;

				
				Log.e("tip->", "" + dbltip);
				Double dbltotalAmount = 0.00;
				dblAmount = dblAmount / 100;
				// Field 10 already includes the tip, so the base amount is recovered by
				// subtraction and the total equals field 10 again. For example, 10500 and 500 give
				// amount 100.0, tip 5.0 and total 105.0.
				dblAmount = dblAmount - dbltip;
				Log.e("dbleAmnt->", "" + dbltip);
				dbltotalAmount = dblAmount + dbltip;

				// The values are formatted by Double.toString, giving "100.0", not "100.00".
				bundle.putString("amount", "" + dblAmount);
				// The tip is stored converted from minor units, e.g. "0.0" or "5.0".
				bundle.putString("tip", "" + dbltip);
				bundle.putString("total_amount", "" + dbltotalAmount);
				bundle.putString("location", ReceiptFromMsg.split("\\|")[13]);
				bundle.putString("city", ReceiptFromMsg.split("\\|")[14]);
				
				// Fewer than six characters in field 15 make substring throw, which abandons the
				// whole receipt through the outer catch.
				String  CardBrand=getCardType(ReceiptFromMsg.split("\\|")[15].toString());
				bundle.putString("cardno", (ReceiptFromMsg.split("\\|")[15]));
				bundle.putString("card_name", (ReceiptFromMsg.split("\\|")[16]));
				try {
					// Field 17 is split on '_' and the second part kept, so "A_B" gives "B". With
					// no '_', index 1 throws and the value is left empty.
					bundle.putString("SWIPEORCHIP", (ReceiptFromMsg
							.split("\\|")[17]).split("_")[1]);
				} catch (Exception all)
				{
					all.printStackTrace();
					bundle.putString("SWIPEORCHIP", "");
				}

				// Field 18 may be absent when it and the EMV fields are empty; the name is then "".
				bundle.putString("merchant_name", ReceiptFromMsg.split("\\|").length > 18 && !ReceiptFromMsg.split("\\|")[18].isEmpty() ? ReceiptFromMsg.split("\\|")[18] : "");
				
				try{
					// An index past the end throws and is caught here, so a reply of 20 or fewer
					// fields only prints a stack trace.
					if((ReceiptFromMsg.split("\\|")[19])!=null && !(ReceiptFromMsg.split("\\|")[19]).isEmpty()) {
						String EMVAPPNAME = (ReceiptFromMsg.split("\\|")[19]);
						String CardTypeN = EMVAPPNAME.toLowerCase();
						if (EMVAPPNAME.contains("visa")||EMVAPPNAME.contains("Visa")||EMVAPPNAME.contains("VISA")) {
						}
						if (EMVAPPNAME.contains("Master")||EMVAPPNAME.contains("master")||EMVAPPNAME.contains("MASTER")|| EMVAPPNAME.contains("maestro")||EMVAPPNAME.contains("Maestro")||EMVAPPNAME.contains("MAESTRO")) {
						}
						if (CardTypeN.contains("rupay")) {
						}
					}
				} catch (Exception all)
				{
					all.printStackTrace();
				}
				
				bundle.putString("cardtype", CardBrand);
				
				try
				{
					// Each of the EMV fields 19 to 22 becomes "" when it is empty or missing.
					// split drops trailing empty fields, so the index can be out of range, and the
					// catch then supplies the empty value.
					bundle.putString("emvAPPLName",ReceiptFromMsg.split("\\|")[19] != null && !ReceiptFromMsg.split("\\|")[19].isEmpty() ? ReceiptFromMsg.split("\\|")[19]: "" );
				}catch(Exception all)
				{
					all.printStackTrace();
					bundle.putString("emvAPPLName","" );
				}
				
				try
				{
					bundle.putString("emvAID",ReceiptFromMsg.split("\\|")[20] != null && !ReceiptFromMsg.split("\\|")[20].isEmpty() ? ReceiptFromMsg.split("\\|")[20] : "") ;
				}catch(Exception all)
				{
					all.printStackTrace();
					bundle.putString("emvAID","" );
				}
				
				try
				{
					bundle.putString("emvTVR",ReceiptFromMsg.split("\\|")[21] != null && !ReceiptFromMsg.split("\\|")[21].isEmpty() ? ReceiptFromMsg.split("\\|")[21] : "");
				}catch(Exception all)
				{
					all.printStackTrace();
					bundle.putString("emvTVR","" );
				}
				
				try
				{
					bundle.putString("emvTSI",ReceiptFromMsg.split("\\|")[22] != null && !ReceiptFromMsg.split("\\|")[22].isEmpty() ? ReceiptFromMsg.split("\\|")[22] : "");
				}catch(Exception all)
				{
					all.printStackTrace();
					bundle.putString("emvTSI","" );
				}
				
			
				
				
				
				// Only this path sets CallFrom and the EMV keys; createReceipt's bundle has
				// neither.
				bundle.putString("CallFrom", "anyReceipt");

				Intent intent = new Intent(
						AnyReceiptActivtiy.this,
						SendReceiptToCustomer.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);

			} else if (ReceiptFromMsg.equals("No record found")) {
				// Only the exact text "No record found" reaches this branch, and that text is
				// shown as it is.
				ConstantDeclaration.showMessageDialog(AnyReceiptActivtiy.this, ReceiptFromMsg.split("\\|")[0]);
			} else {
				// Any other reply not starting with "00" shows field 1 as the message, or the
				// whole reply if it has no '|'.
				ConstantDeclaration.showMessageDialog(AnyReceiptActivtiy.this, ReceiptFromMsg.split("\\|").length > 1 ? ReceiptFromMsg.split("\\|")[1] : ReceiptFromMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Runs the getChargeSlip_ByRRN request off the UI thread. The progress dialog opened in
	 * onPreExecute is closed in onPostExecute, which then routes the reply.
	 */
	private class ReceiptDetails extends AsyncTask<String, Void, String> {
		String terminal_id, platform_type, app_ver, invoiceNumber;
		private CustomDialog myPd_bar;

		public ReceiptDetails(String terminal_id, String invoiceNumber,
				String platform_type, String app_ver) {
			this.terminal_id = terminal_id;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
			this.invoiceNumber = invoiceNumber;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						myPd_bar = new CustomDialog(AnyReceiptActivtiy.this,R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();
					}
				});
			} catch (Exception ex) {
			}

		}

		@Override
		protected String doInBackground(String... aurl) {
			String jsonStr = null;

			try {
				HttpClient1 ht = new HttpClient1();
				if(receiptType.equals("anyReceipt"))
				{
					// For example, terminal T1, invoice 123456, platform mPOS and version 2 give
					// "T1|A123456|mPOS|2".
					jsonStr = ht.getDataFromUrl(terminal_id + "|" + "A"	+ invoiceNumber + "|" + platform_type + "|"	+ app_ver,"getChargeSlip_ByRRN");
				}
				if(receiptType.equals("lastReceipt"))
				{
					// The last-receipt request puts "L000000" in the invoice slot.
					jsonStr = ht.getDataFromUrl(terminal_id + "|" + "L" + "000000" + "|" + platform_type + "|"	+ app_ver,"getChargeSlip_ByRRN");
				}

			} catch (Exception e) {
			}
			// The result is null when the call throws or receiptType matches neither value;
			// receiptType being null also throws and is caught.
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// myPd_bar is set by now because onPreExecute's runnable runs inline on the UI
				// thread; a null result closes the spinner and shows a message.
				myPd_bar.dismiss();
				
				if (result != null) {
					generateReceipt(result);
				} else {
					// A null reply covers both a failed request and an unmatched receipt type.
					ConstantDeclaration.showMessageDialog(AnyReceiptActivtiy.this, "Unable to fetch receipt. Please try again.");
				}
			} catch (Exception ex) {

			}
		}
	}

	/* For Particular Receipt Details*/
	class GetReceiptDetails extends AsyncTask<String, Void, String> {
		/**
		 * Works like ReceiptDetails, but queries getSaleTxn and passes the reply to createReceipt.
		 * A null reply just closes the dialog, with no message.
		 */
		String terminal_id, platform_type, app_ver, invoiceNumber;
		private CustomDialog myPd_bar;

		public GetReceiptDetails(String terminal_id, String invoiceNumber,
				String platform_type, String app_ver) {
			this.terminal_id = terminal_id;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
			this.invoiceNumber = invoiceNumber;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				runOnUiThread(new Runnable() {


					@Override
					public void run() {
						myPd_bar = new CustomDialog(AnyReceiptActivtiy.this,R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();
					}
				});
			} catch (Exception ex) {
			}

		}

		@Override
		protected String doInBackground(String... aurl) {
			String jsonStr = null;

			try {
				HttpClient1 ht = new HttpClient1();
				
				// Always sends the "A" form with the invoice number, whatever receiptType is.
				jsonStr = ht.getDataFromUrl(terminal_id + "|" + "A"
						+ invoiceNumber + "|" + platform_type + "|"
						+ app_ver,
						"getSaleTxn");

			} catch (Exception e) {
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				myPd_bar.dismiss();
				if (result != null) {
					

					createReceipt(result);
				}
			} catch (Exception ex) {

			}
		}
	}
	
	/**
	 * Maps a card number to a brand label using the first six characters, through Card. A number
	 * shorter than six characters makes substring throw, and the callers' catches absorb that.
	 */
	String getCardType(String cardNumber)
	{
		Card card =new Card();
		card.setCardType(getApplicationContext(), cardNumber.substring(0, 6));
		// Anything not recognised below is reported as MAESTRO
		String cardTypeName="MAESTRO";
		// Debit, credit and plain variants of a network share one label.
		if(card.getCardType()==CardType.VISADB || card.getCardType()==CardType.VISACR){cardTypeName="VISA";}
		else if(card.getCardType()==CardType.MASTERCARDDB || card.getCardType()==CardType.MASTERCARDCR|| card.getCardType()==CardType.MASTERCARD){cardTypeName="MASTER";}
		else if(card.getCardType()==CardType.RUPAY || card.getCardType()==CardType.RUPAYCR|| card.getCardType()==CardType.RUPAYDB){cardTypeName="RUPAY";}
		else if(card.getCardType()==CardType.AMEX){cardTypeName="AMEX";}
		else if(card.getCardType()==CardType.JCB){cardTypeName="JCB";}
		else if(card.getCardType()==CardType.MAESTRO || card.getCardType()==CardType.MESTRO){cardTypeName="MAESTRO";}
		
		return cardTypeName;
	}
	
	/**
	 * Returns its argument unchanged. createReceipt passes each reply field through it.
	 */
	public String dataHandledException(String normalData)
	{
		return normalData;
	}
}
