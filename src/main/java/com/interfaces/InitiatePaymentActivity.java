/*
 * Runs one card sale from launch to the signature or receipt screen. onCreate stores the terminal
 * and merchant ids, opens the last-transaction table and fetches a session key; that reply calls
 * startTransaction, which either replays a saved reversal or validates amount and tip and starts
 * SwingCardActivity for request code 10. onActivityResult handles card and host results by request
 * code, helped by SaleTransactionRequest, the order-ID service and the chip and swipe helpers.
 * Each outcome opens the next screen, saves reversal data and starts ReversalService, or calls
 * sendReply, which finishes the activity. STAN and invoice counters live in default shared
 * preferences.
 */
package com.interfaces;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.database.LastTransactionUpdateTable;
import com.repository.model.EMVResponseData;
import com.repository.model.EnumTransactionList;
import com.repository.model.SaleResponseData;
import com.zalnetor.CaptureSignature;
import com.zalnetor.CustomDialog;
import com.zalnetor.HttpClient1;
import com.zalnetor.Login;
import com.zalnetor.R;
import com.zalnetor.ReversalService;
import com.zalnetor.SendReceiptToCustomer;
import com.telrero.SwingCardActivity;
import com.telrero.utils.ClsGetCardType;
import com.selneno.utils.ConnectionDetector;
import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds the state of a single sale in instance fields that the background tasks, dialogs and
 * onActivityResult branches read and overwrite in turn, so a value such as rrn or emv_tags set in
 * one step is what a later step sends or prints.
 */
public class InitiatePaymentActivity extends AppCompatActivity {

	/**
	 * Next screen chosen by the routing branches; every branch of each routing block assigns it
	 * before putExtra and startActivity read it.
	 */
	Intent i;
	Activity activity;
	/**
	 * Amount, Tip and Extra come from the launching intent. TimeDate and TimeDate1 receive the
	 * MMdd date and HHmmss time stamped when card data arrives under request code 1, and Systrace
	 * is reloaded from preferences at the start of every onActivityResult call.
	 */
	String TimeDate, Extra, Tip, Amount, TimeDate1, Systrace, merchant_name,
			city, location, selectedOption, batch_no,
			orederid_additional_data;
	/**
	 * Card details taken from the card-reader result for request code 1; Internalnal_Card is
	 * instead filled from field 8 of a host sale reply and copied, trimmed, into the receipt
	 * bundle.
	 */
	private String card_holder_name, emv_tags, masked_pan,
			strCardName, Internalnal_Card;
	/**
	 * Static, so their last values stay readable through the class after this activity finishes;
	 * auth_code and SE_Number are parsed from host replies and also saved to preferences, while
	 * additional_data is saved or blanked depending on the ADDITIONAL_DATA setting.
	 */
	public static String auth_code, stan, SE_Number, additional_data;
	/**
	 * EMV values start as empty strings, and the request 1 handler turns any null read from the
	 * card bundle back into an empty string before these feed the pipe-joined sale request.
	 */
	private String emvTSI = "", emvTVR = "", emvCVMR = "", emvAPPLName = "",
			emvAID = "", emvTc = "", bt_address, bt_printeraddress, terminal_id,
			merchant_id;
	/**
	 * Host reply fields; each stays null when the reply has too few pipe-separated parts, and is
	 * then put into the receipt bundle as null.
	 */
	private String date = null;
	private String time = null;
	private String rrn = null;
	/**
	 * Issuer script from field 5 of a host reply, handed to SwingCardActivity with Type 99 so it
	 * can be written back to the card.
	 */
	private String issuerScript = null;
	/**
	 * whichOptionCall is NORMAL for a sale started by startTransaction and ORDERID for one started
	 * from an order lookup, and selects whether orderid_amount or Amount is charged. strWhatHappn
	 * becomes YES once an approved sale reply is parsed, and tells request 3 handling that a
	 * failed card step needs a reversal.
	 */
	String ksn, track_data, strWhatHappn, orderid_amount, str_track_data,
			str_ksn, whichOptionCall = null;
	/**
	 * Raw reply of the last host call; written on a background thread by the order and sale tasks
	 * and read afterwards on the UI thread, both in reversal data and when saving the remote key
	 * flag.
	 */
	private String request_response;
	ConnectionDetector cd;
	SharedPreferences.Editor editor;
	private SharedPreferences preference;
	private Card card;
	/**
	 * PIN block from the reader; null or empty means no PIN was entered, which routes to the
	 * signature screen rather than the receipt screen.
	 */
	String pin_block = null;
	/**
	 * Card scheme label taken from getCardType or from the chip result; being static, it is shared
	 * across instances and readable through the class.
	 */
	public static String whichCardVersion;
	DecimalFormat df;
	Boolean isInternetPresent = false;
	LastTransactionUpdateTable lastTransactionUpdateTable;
	/**
	 * When it equals Failed, request 3 handling and the chip helper reset it to null and reply
	 * Transaction Failed instead of continuing.
	 */
	String strOfflineFalied = null;
	/**
	 * Request code used when the sale starts from startTransaction; its result carries prepared
	 * sale and EMV lists instead of raw card data.
	 */
	final int CODE_PAX_RESULT = 10;
	/**
	 * Value of the isOfflineTrans extra; YES sends a chip or swipe result that has no PIN block
	 * and no matching CVM value to the receipt screen rather than the signature screen, and it is
	 * copied into the receipt bundle.
	 */
	private String mIsOfflineTransaction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_init_pay);
		// getSupportActionBar returns null when the theme has no action bar, so the call sits in a
		// try that survives the NullPointerException.
		try {
			getSupportActionBar().hide();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A single editor is kept in a field; incrementStan and the result handlers put values on
		// it and commit them together.
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preference.edit();

		Intent callingActivtyIntent = getIntent();
		// Amount must parse as a float later for the contactless limit check and receipt totals,
		// while Tip may be empty, which parseTipValue and checktipamount treat as zero.
		Amount = callingActivtyIntent.getStringExtra("Amount");
		Tip = callingActivtyIntent.getStringExtra("Tip");
		Extra = callingActivtyIntent.getStringExtra("Extra");

		terminal_id = callingActivtyIntent.getStringExtra("terminal_id");
		merchant_id = callingActivtyIntent.getStringExtra("merchant_id");

		SaveUtils.saveMerchantID("PREFERENCE", InitiatePaymentActivity.this,
				"TERMINALID", terminal_id);

		SaveUtils.saveTerminalID("PREFERENCE", InitiatePaymentActivity.this,
				"MERCHANTID", merchant_id);

		// Opened here because the sale task and request 3 handling update or insert its row
		// without opening it themselves.
		lastTransactionUpdateTable = new LastTransactionUpdateTable(this);
		lastTransactionUpdateTable.open();
		card = new Card();
		this.df = new DecimalFormat("0.00");
		this.df.setMaximumFractionDigits(2);
		// The card flow starts only from this task's onPostExecute, so nothing is read from the
		// card until the session key reply arrives or fails.
		new getSessionKeyAsync().execute();
		// With the ORDER_ID setting at 1 the order-ID dialog also appears, so a sale can begin
		// from an order lookup independently of the session-key path.
		String orderIdFlag = com.selneno.utils.SaveUtils.getAdditionalData(
				"PREFERENCE", this, "ORDER_ID", "");
		if (orderIdFlag.equalsIgnoreCase("1"))
			showIfOrderIDAvailableDialog();
		// The STAN is bumped once per launch before any request reads it; onActivityResult then
		// reloads this committed value into Systrace.
		incrementStan();
	}

	/**
	 * Reads the stored STAN, adds one and stores it back after PaddString pads it with 0 to six
	 * characters; a stored 000041 is parsed as 41 and becomes 42 before padding. A stored value
	 * that is not an integer makes Integer.parseInt throw.
	 */
	void incrementStan() {
		String Systrace = preference.getString("Systrace", "0");
		int intSystrace = Integer.parseInt(Systrace);
		intSystrace = intSystrace + 1;
		Systrace = BasicFunctions.PaddString(String.valueOf(intSystrace), "0",
				6, true);
		Log.d("Zalnetor", "Systrace: " + Systrace);
		// commit writes synchronously, so a request built right after sees the new value.
		this.editor.putString("Systrace", Systrace);
		this.editor.commit();
	}

	/**
	 * Same pattern as incrementStan for the invoice counter, but through a fresh editor, so values
	 * still pending on the shared editor field are not committed here.
	 */
	void incrementInvoice() {
		String Invoice = preference.getString("Invoice", "0");
		int intInvoice = Integer.parseInt(Invoice);
		intInvoice = intInvoice + 1;
		Invoice = BasicFunctions.PaddString(String.valueOf(intInvoice), "0", 6,
				true);
		Log.d("Zalnetor", "Invoice: " + Invoice);
		SharedPreferences.Editor editor = preference.edit();

		editor.putString("Invoice", Invoice);
		editor.commit();
	}

	/**
	 * Dispatches on request code: 1 brings raw card data from an order-ID swipe, 2 a
	 * pipe-separated host result, 3 the outcome of writing the issuer script to the card, and 10
	 * prepared sale and EMV lists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloaded first so every branch sends and saves the STAN committed by the last
		// incrementStan call.
		Systrace = preference.getString("Systrace", "0");

		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// Both formatters use the device's default time zone and locale; their output
				// becomes TimeDate and TimeDate1 in the sale request.
				SimpleDateFormat sdfDate = new SimpleDateFormat("MMdd");
				SimpleDateFormat sdfTime = new SimpleDateFormat("HHmmss");
				Date now = new Date();

				Date now1 = new Date();

				// tip amount sent as hex in the sale request
				String tipAmount = BasicFunctions.FormatAmntForS1(Tip);
				// The formatted tip's bytes are hex-encoded by byteToHex, and this string, not the
				// raw Tip, goes into the request 1 sale.
				tipAmount = BasicFunctions.byteToHex((tipAmount.getBytes()));
				Bundle bundle = data.getExtras();
				masked_pan = bundle.getString("masked_pan");
				card_holder_name = bundle.getString("cardHolderName");
				SwingCardActivity.isPinEntered = bundle
						.getBoolean("isPinEntered");
				strCardName = bundle.getString("cardType");

				Log.e("CARD TYPE", "" + strCardName);
				Log.e("IS PIN", "" + SwingCardActivity.isPinEntered);
				ksn = bundle.getString("ksn");
				str_ksn = bundle.getString("ksn");
				track_data = bundle.getString("track_data");
				str_track_data = bundle.getString("track_data");
				Log.e("TRACKDATA", "" + (track_data != null));
				pin_block = bundle.getString("pin_block");
				emv_tags = bundle.getString("emv_tags");
				Log.e("EMV", "" + emv_tags);

				// tags
				try {
					emvAID = bundle.getString("emv_AID");
				} catch (Exception e) {
					emvAID = "";
				}
				Log.e("emvAID", "" + emvAID);
				try {
					emvTSI = bundle.getString("emv_TSI");
				} catch (Exception e) {
					emvTSI = "";
				}
				try {
					emvTVR = bundle.getString("emv_TVR");
				} catch (Exception e) {
					emvTVR = "";
				}
				try {
					emvCVMR = bundle.getString("emv_CVMR");
				} catch (Exception e) {
					emvCVMR = "";
				}
				try {
					emvAPPLName = bundle.getString("emv_APPLName");
				} catch (Exception e) {
					emvAPPLName = "";
				}
				try {
					emvTc = bundle.getString("emvTc");
				} catch (Exception e) {
					emvTc = "";
				}

				// A fallback read replaces any tags with the marker fallback, which the later chip
				// tests in this class treat like having no chip data.
				Boolean fallBack = bundle.getBoolean("fallback");
				Log.d("Swipeit", "fallback" + fallBack);
				if (emv_tags == null)
					emv_tags = "";
				if (fallBack)
					emv_tags = "fallback";

				TimeDate = sdfDate.format(now);
				TimeDate1 = sdfTime.format(now1);

				if (emvAID == null)
					emvAID = "";
				if (emvAPPLName == null)
					emvAPPLName = "";
				if (emvTSI == null)
					emvTSI = "";
				if (emvTVR == null)
					emvTVR = "";
				if (emvCVMR == null)
					emvCVMR = "";
				if (emvTc == null)
					emvTc = "";

				Log.d("Zalnetor", "Stan at request:" + Systrace);

				cd = new ConnectionDetector(this);
				isInternetPresent = cd.isConnectingToInternet();

				// Scheme label derived from the first six digits of the masked PAN.
				whichCardVersion = getCardType(this.masked_pan);

				// With ADDITIONAL_DATA set to 1, the current static additional_data is saved under
				// ADDITIONAL_DATA_VALUE; otherwise it is blanked so the sale sends an empty field.
				String mAdditionalData = com.selneno.utils.SaveUtils
						.getAdditionalData("PREFERENCE", this,
								"ADDITIONAL_DATA", "");
				if (mAdditionalData.equalsIgnoreCase("1"))
					com.selneno.utils.SaveUtils.saveAdditionalDataValue(
							"PREFERENCE", this, "ADDITIONAL_DATA_VALUE",
							additional_data);
				else
					additional_data = "";

				// Contactless reads are checked against the scheme limit at index 2 of each Login
				// limit array; if Login.visaLimit[2] held 2000 and the charge were 2500.00, the
				// VISA test is true and the sale is refused with amount_exceed_contactless. AMEX
				// and JCB have no limit test here.
				if (SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {
					// The ORDERID literal is the receiver of equalsIgnoreCase, so a null
					// whichOptionCall simply selects Amount.
					String tapAmount = "ORDERID".equalsIgnoreCase(whichOptionCall) ? orderid_amount : this.Amount;
					if ((getCardType(this.masked_pan).equalsIgnoreCase("VISA") && Float
							.parseFloat(tapAmount) > Float
							.parseFloat(Login.visaLimit[2]))
							|| (getCardType(this.masked_pan)
									.equalsIgnoreCase("MASTER") && Float
									.parseFloat(tapAmount) > Float
									.parseFloat(Login.masterLimit[2]))
							|| (getCardType(this.masked_pan)
									.equalsIgnoreCase("MAESTRO") && Float
									.parseFloat(tapAmount) > Float
									.parseFloat(Login.meastroLimit[2]))
							|| (getCardType(this.masked_pan)
									.equalsIgnoreCase("RUPAY") && Float
									.parseFloat(tapAmount) > Float
									.parseFloat(Login.rupayLimit[2]))) {

						sendReply(getResources().getString(
								R.string.amount_exceed_contactless));

					} else if (whichOptionCall.equalsIgnoreCase("ORDERID")) {
						if (BasicFunctions.isInternetAvailable(this))
							new SaleTransactionRequest(
									this.terminal_id,
									this.merchant_id,
									this.masked_pan,
									orderid_amount,
									tipAmount,
									Systrace,
									TimeDate,
									TimeDate1,
									ksn,
									track_data,
									this.card_holder_name,
									this.pin_block,
									this.emv_tags,
									this.emvAPPLName,
									this.emvAID,
									this.emvTVR,
									this.emvTSI,
									getCardType(this.masked_pan),
									this.emvCVMR,
									orederid_additional_data,
									"mPOS_"
											+ SwingCardActivity.whichCardOption,
									getResources().getString(
											R.string.app_verno))
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR);
						else
							sendReply(getResources()
									.getString(
											R.string.net_connection_unavailable));
					} else {
						// The NORMAL path charges Amount with the additional_data prepared above.
						if (BasicFunctions.isInternetAvailable(this))

							new SaleTransactionRequest(
									this.terminal_id,
									this.merchant_id,
									this.masked_pan,
									Amount,
									tipAmount,
									Systrace,
									TimeDate,
									TimeDate1,
									ksn,
									track_data,
									this.card_holder_name,
									this.pin_block,
									this.emv_tags,
									this.emvAPPLName,
									this.emvAID,
									this.emvTVR,
									this.emvTSI,
									getCardType(this.masked_pan),
									this.emvCVMR,
									additional_data,
									"mPOS_"
											+ SwingCardActivity.whichCardOption,
									getResources().getString(
											R.string.app_verno))
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR);

						else
							sendReply(getResources()
									.getString(
											R.string.net_connection_unavailable));
					}
				}

				else {
					// Non-contactless MAESTRO cards first pick an account type in selectOption,
					// whose item click sends the sale itself with the choice appended to the card
					// type.
					if (getCardType(this.masked_pan).equalsIgnoreCase("MAESTRO")) {
						selectOption(InitiatePaymentActivity.this);
					} else {
						if (whichOptionCall.equalsIgnoreCase("ORDERID")) {
							if (BasicFunctions.isInternetAvailable(this))
								new SaleTransactionRequest(
										this.terminal_id,
										this.merchant_id,
										this.masked_pan,
										orderid_amount,
										tipAmount,
										Systrace,
										TimeDate,
										TimeDate1,
										ksn,
										track_data,
										this.card_holder_name,
										this.pin_block,
										this.emv_tags,
										this.emvAPPLName,
										this.emvAID,
										this.emvTVR,
										this.emvTSI,
										getCardType(this.masked_pan),
										this.emvCVMR,
										orederid_additional_data,
										"mPOS_"
												+ SwingCardActivity.whichCardOption,
										getResources().getString(
												R.string.app_verno))
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR);
							else
								sendReply(getResources()
										.getString(
												R.string.net_connection_unavailable));
						} else {
							if (BasicFunctions.isInternetAvailable(this))

								new SaleTransactionRequest(
										this.terminal_id,
										this.merchant_id,
										this.masked_pan,
										Amount,
										tipAmount,
										Systrace,
										TimeDate,
										TimeDate1,
										ksn,
										track_data,
										this.card_holder_name,
										this.pin_block,
										this.emv_tags,
										this.emvAPPLName,
										this.emvAID,
										this.emvTVR,
										this.emvTSI,
										getCardType(this.masked_pan),
										this.emvCVMR,
										additional_data,
										"mPOS_"
												+ SwingCardActivity.whichCardOption,
										getResources().getString(
												R.string.app_verno))
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR);
							else
								sendReply(getResources()
										.getString(
												R.string.net_connection_unavailable));
						}
					}

				}

			} else {
				// A cancelled or failed card read ends the activity through sendReply.
				sendReply(getResources().getString(R.string.transaction_failed));

			}
			break;
		// Request code 2 expects a result extra laid out as code|date|time|rrn|stan|issuer
		// script|batch; missing trailing fields are caught below and become null. For example, the
		// result 00|d|t|r|s has five parts, so issuerScript and batch_no stay null.
		case 2:
			String result = data.getStringExtra("result");
			Log.d("Zalnetor", "Stan on response:" + Systrace);
			if (resultCode == Activity.RESULT_OK) {
				String[] arrayOfString = result.split("\\|");
				String responseCode = arrayOfString[0];
				// The code is turned into message text, and both approval tests below compare
				// against the exact text Approved or completed successfully.
				String responseMsg = BasicFunctions.getResponseString(
						getApplicationContext(), responseCode);
				try {
					issuerScript = arrayOfString[5];
				} catch (Exception e) {
					issuerScript = null;
				}
				try {
					this.date = arrayOfString[1]; // date
					Log.d("BririTec", this.date);
				} catch (Exception e) {
					this.date = null;
				}

				try {
					this.time = arrayOfString[2];
					Log.d("BririTec", time);
				} catch (Exception e) {
					time = null;
				}

				try {
					this.rrn = arrayOfString[3];
					Log.d("BririTec", this.rrn);
				} catch (Exception e) {
					this.rrn = null;
				}

				try {
					stan = arrayOfString[4]; // stan
					Log.d("BririTec", stan);
				} catch (Exception e) {
					stan = null;
				}
				try {
					this.batch_no = arrayOfString[6];
					Log.d("BririTec", this.batch_no);
				} catch (Exception e) {
					this.batch_no = null;
				}

				Log.e("BririTec", this.emv_tags);

				// An approved chip sale goes back to SwingCardActivity with Type 99 to write the
				// issuer script, and the receipt is built later under request code 3.
				if (!this.emv_tags.equalsIgnoreCase("")
						&& !this.emv_tags.trim().equalsIgnoreCase("fallback")
						&& responseMsg
								.equalsIgnoreCase("Approved or completed successfully")) {
					Log.d("Zalnetor", "Write Issuer script to ICC");
					Intent startSwipe = new Intent(getApplicationContext(),
							SwingCardActivity.class);
					startSwipe.putExtra("Type", 99);
					startSwipe.putExtra("bt_address", bt_address);
					startSwipe.putExtra("tags", emv_tags);
					startSwipe.putExtra("OFFLINE_PROCESSING", false);
					startSwipe.putExtra("issuerScript", issuerScript);
					startSwipe.putExtra("issuerResponseCode", arrayOfString[0]);
					startActivityForResult(startSwipe, 3);

				} else if (responseMsg
						.equalsIgnoreCase("Approved or completed successfully")) {
					// An approved swipe or fallback sale clears the pending reversal and goes
					// straight to signature capture.
					incrementInvoice();
					this.editor.commit();
					SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL", null);

					Log.e("BririTec", "rrn" + this.rrn);
					Log.e("BririTec", "AID" + this.emvAID);
					Log.e("BririTec", "APPLName" + this.emvAPPLName);
					Log.e("BririTec", "TSI" + this.emvTSI);
					Log.e("BririTec", "TVR" + this.emvTVR);

					Bundle bundle = new Bundle();
					bundle.putString("merchant_name", merchant_name);
					bundle.putString("merchant_id", this.merchant_id);
					bundle.putString("terminal_id", this.terminal_id);
					bundle.putString("city", city);
					bundle.putString("location", location);
					bundle.putString("transaction", "SALE");
					bundle.putString("date", this.date);
					bundle.putString("time", this.time);
					bundle.putString("rrn", this.rrn);
					bundle.putString("emvAID", this.emvAID);
					bundle.putString("emvAPPLName", emvAPPLName);
					bundle.putString("emvTSI", emvTSI);
					bundle.putString("emvTVR", emvTVR);
					bundle.putString("emvTc", emvTc);
					bundle.putString("batch_no", batch_no);
					bundle.putString("stan", stan);
					// The receipt's card type comes from the first six PAN digits, so masked_pan
					// must hold at least six characters.
					bundle.putString("cardtype",
							ClsGetCardType.setCardType(
									getApplicationContext(), this.masked_pan
											.substring(0, 6)));
					bundle.putString("authcode", auth_code);
					bundle.putString("cardno", this.masked_pan);
					bundle.putString("amount",
							BasicFunctions.formatAmountAsDecimal(Amount));
					bundle.putString("tip", Tip);
					// total_amount is a float sum printed by String.valueOf, so "100.00" and
					// "10.00" give "110.0" with one decimal place. An empty Tip counts as zero.
					bundle.putString(
							"total_amount",
							String.valueOf(Float.parseFloat(Amount)
									+ parseTipValue(Tip)));
					bundle.putString("card_name", card_holder_name);
					bundle.putString("bt_address", bt_printeraddress);
					bundle.putString("CallFrom", "Sale");

					Intent signature = new Intent(getApplicationContext(),
							CaptureSignature.class);
					signature.putExtra("bundle", bundle);
					startActivity(signature);
					incrementStan();
					incrementInvoice();
					finish();
				} else {
					// On a decline, a chip card still gets a Type 99 call that is started without
					// waiting for its result; the reversal flag is then cleared and the decline
					// text shown before the activity finishes.
					if (!emv_tags.equalsIgnoreCase("fallback")
							&& !emv_tags.equalsIgnoreCase("")) {
						Intent startSwipe = new Intent(
								getApplicationContext(), SwingCardActivity.class);
						startSwipe.putExtra("Type", 99);
						startSwipe.putExtra("bt_address", bt_address);
						startSwipe.putExtra("tags", emv_tags);
						startSwipe.putExtra("OFFLINE_PROCESSING", false);
						startSwipe.putExtra("issuerScript", issuerScript);
						startSwipe.putExtra("issuerResponseCode",
								arrayOfString[0]);
						startActivity(startSwipe);
					}
					SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL",
							null);
					this.editor.commit();
					ConstantDeclaration
							.showMessageDialog(this, responseMsg);
					incrementStan();
					incrementInvoice();
					finish();
				}
			} else {
				// A non-OK result is treated as needing a reversal: chip cards get a Type 98 call,
				// the reversal flag is set to Sale, and the reversal fields are saved before
				// ReversalService is tried.
				if (emv_tags == null)
					emv_tags = "";
				if (!emv_tags.equalsIgnoreCase("fallback")
						&& !emv_tags.equalsIgnoreCase("")) {
					Intent startSwipe = new Intent(
							getApplicationContext(), SwingCardActivity.class);
					startSwipe.putExtra("Type", 98);
					startSwipe.putExtra("bt_address", bt_address);
					startSwipe.putExtra("tags", emv_tags);
					startSwipe.putExtra("OFFLINE_PROCESSING", false);
					startSwipe.putExtra("issuerScript", issuerScript);
					startActivity(startSwipe);

					// Save Reversal
					this.editor.putString("reversal_tags", this.emv_tags);
				}
				SaveUtils.saveReversal("PREFERENCE", this, "REVERSAL",
						"Sale");
				this.editor.putString("reversal_maskedpan", this.masked_pan);
				this.editor.commit();

				Log.e("REVERSAL 3", "REVERSAL 3");

				// REVERSAL_DATA keeps nine pipe-separated fields (terminal id, merchant id, PAN,
				// rrn, card option, app version, tags, tag values and the last host reply) in the
				// order startTransaction splits them, at indexes 0 to 8, when it replays a pending
				// reversal.
				com.selneno.utils.SaveUtils.saveReversalData(
						"PREFERENCE",
						this,
						"REVERSAL_DATA",
						this.terminal_id
								+ "|"
								+ this.merchant_id
								+ "|"
								+ this.masked_pan
								+ "|"
								+ this.rrn
								+ "|"
								+ SwingCardActivity.whichCardOption
								+ "|"
								+ getResources().getString(
										R.string.app_verno)
								+ "|"
								+ SaveUtils.getReversalTags("PREFERENCE",
										InitiatePaymentActivity.this,
										"REVERSALTAGS", " ")
								+ "|"
								+ SaveUtils.getReversalTagsValue(
										"PREFERENCE",
										InitiatePaymentActivity.this,
										"REVERSALTAGSVALUE", " ") + "|"
								+ this.request_response);
				// Without a network the reversal is not sent here, but the saved flag and data
				// remain for startTransaction to replay on a later run.
				if (BasicFunctions.isInternetAvailable(InitiatePaymentActivity.this)) {
					new ReversalService(this.terminal_id,
							this.merchant_id, this.masked_pan, this.rrn,
							SwingCardActivity.whichCardOption, getResources()
									.getString(R.string.app_verno),
							SaveUtils.getReversalTags("PREFERENCE",
									InitiatePaymentActivity.this,
									"REVERSALTAGS", " "),
							SaveUtils.getReversalTagsValue("PREFERENCE",
									InitiatePaymentActivity.this,
									"REVERSALTAGSVALUE", " "),
							this.request_response, InitiatePaymentActivity.this,
							"Sale").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					sendReply(getResources().getString(R.string.net_connection_unavailable));
				}

				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();
				// The counters advance even though this sale failed, so the next attempt uses a
				// new STAN and invoice number.
				incrementStan();
				incrementInvoice();
				finish();
			}
			break;
		// Request code 3 returns from the issuer-script write started after a chip approval.
		case 3:
			if (strOfflineFalied != null && strOfflineFalied.equalsIgnoreCase("Failed")) {
				strOfflineFalied = null;
				sendReply("Transaction Failed");
				break;
			}
			// On success the receipt bundle is built from the host fields parsed earlier into the
			// activity fields.
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = new Bundle();
				bundle.putString("merchant_name", merchant_name);
				bundle.putString("merchant_id", this.merchant_id);
				bundle.putString("terminal_id", this.terminal_id);
				bundle.putString("city", city);
				bundle.putString("location", location);
				bundle.putString("transaction", "SALE");
				bundle.putString("date", this.date);
				bundle.putString("time", this.time);
				bundle.putString("rrn", this.rrn);
				bundle.putString("emvAID", this.emvAID);
				bundle.putString("emvAPPLName", emvAPPLName);
				bundle.putString("emvTSI", emvTSI);
				bundle.putString("emvTc", emvTc);
				bundle.putString("emvTVR", emvTVR);
				bundle.putString("batch_no", batch_no);
				bundle.putString("stan", stan);
				bundle.putString("cardtype",
						ClsGetCardType.setCardType(
								getApplicationContext(), this.masked_pan
										.substring(0, 6)));
				bundle.putString("authcode", auth_code);
				bundle.putString("cardno", this.masked_pan);
				bundle.putString("amount",
						BasicFunctions.formatAmountAsDecimal(Amount));
				bundle.putString("tip", "0.0");
				bundle.putString("totat_amount",
						BasicFunctions.formatAmountAsDecimal(Amount));
				bundle.putString("tip", Tip);
				bundle.putString(
						"total_amount",
						String.valueOf(Float.parseFloat(Amount)
								+ parseTipValue(Tip)));
				bundle.putString("card_name", card_holder_name);
				bundle.putString("bt_address", bt_printeraddress);
				bundle.putString("CallFrom", "Sale");
				if (Internalnal_Card != null)
					bundle.putString("Internalnal_Card",
							Internalnal_Card.trim());
				else
					bundle.putString("Internalnal_Card", "");

				Log.e("PINBLOCK 2", "" + (pin_block != null));
				Log.e("EMV_TAG 2", "" + emv_tags);

				// A fallback read is treated as a swipe. For chip data, a CVMR equal to one of the
				// five listed values, or a missing PIN block, leads to signature capture, and only
				// a non-empty PIN block leads to the receipt screen with isPinEntered set; for
				// swipes the PIN block alone decides.
				if (emv_tags.equalsIgnoreCase("fallback"))
					emv_tags = "";
				if (!emv_tags.equalsIgnoreCase("")) {
					if (emvCVMR.equals("00000011")
							|| emvCVMR.equals("00000101")
							|| emvCVMR.equals("00011110")
							|| emvCVMR.equals("01011110")
							|| this.emvCVMR.equals("00011111")) {
						i = new Intent(getApplicationContext(),
								CaptureSignature.class);
					} else if (this.pin_block == null
							|| this.pin_block.length() == 0) {
						i = new Intent(getApplicationContext(),
								CaptureSignature.class);
					} else {
						i = new Intent(getApplicationContext(),
								SendReceiptToCustomer.class);
						SwingCardActivity.isPinEntered = true;
					}
				} else {
					if (this.pin_block == null || this.pin_block.equalsIgnoreCase("")) {
						i = new Intent(getApplicationContext(),
								CaptureSignature.class);

					} else {
						i = new Intent(getApplicationContext(),
								SendReceiptToCustomer.class);
						SwingCardActivity.isPinEntered = true;
					}
				}
				bundle.putString("SWIPEORCHIP",
						SwingCardActivity.whichCardOption);
				i.putExtra("bundle", bundle);
				startActivity(i);

				Log.e("BririTec", "rrn" + this.rrn);
				Log.e("BririTec", "AID" + this.emvAID);
				Log.e("BririTec", "APPLName" + this.emvAPPLName);
				Log.e("BririTec", "TSI" + this.emvTSI);
				Log.e("BririTec", "TVR" + this.emvTVR);

				// The chip sale's tags, rrn, STAN and PAN are kept in preferences under emv_ keys
				// after the next screen has been started.
				this.editor.putString("emv_tags", this.emv_tags);
				this.editor.putString("emv_rrn", this.rrn);
				this.editor.putString("emv_stan", this.Systrace);
				this.editor.putString("emv_maskedpan", this.masked_pan);
				this.editor.commit();

				finish();
			} else {
				// A failed script write after an approved host reply needs the host sale reversed,
				// which strWhatHappn YES marks. If strWhatHappn is null, equals throws and the
				// outer catch replies with the timeout message.
				try {
					if (this.strWhatHappn.equals("YES")) { // reversal needed
						Log.e("", "maskedpan" + this.masked_pan);
						try {
							// With a null data intent, getStringExtra throws, and the catch bumps
							// both counters and finishes without recording a reversal.
							this.editor.putString("responseCode",
									data.getStringExtra("responseCode"));

						} catch (NullPointerException e) {
							incrementInvoice();
							incrementStan();
							finish();
							return;
						}

						SaveUtils.saveReversal("PREFERENCE",
								InitiatePaymentActivity.this, "REVERSAL",
								"Sale");
						this.editor.putString("reversal_maskedpan",
								this.masked_pan);
						this.editor.commit();
						Log.e("REVERSAL 1", "REVERSAL 1");

						// Same nine-field layout as the request 2 reversal, with the fixed
						// approval text in the last field.
						com.selneno.utils.SaveUtils
								.saveReversalData(
										"PREFERENCE",
										this,
										"REVERSAL_DATA",
										this.terminal_id
												+ "|"
												+ this.merchant_id
												+ "|"
												+ this.masked_pan
												+ "|"
												+ this.rrn
												+ "|"
												+ SwingCardActivity.whichCardOption
												+ "|"
												+ getResources()
														.getString(
																R.string.app_verno)
												+ "|"
												+ SaveUtils
														.getReversalTags(
																"PREFERENCE",
																InitiatePaymentActivity.this,
																"REVERSALTAGS",
																" ")
												+ "|"
												+ SaveUtils
														.getReversalTagsValue(
																"PREFERENCE",
																InitiatePaymentActivity.this,
																"REVERSALTAGSVALUE",
																" ")
												+ "|Approved or completed successfully");

						if (BasicFunctions.isInternetAvailable(this)) {

							new ReversalService(this.terminal_id,
									this.merchant_id, this.masked_pan,
									this.rrn,
									SwingCardActivity.whichCardOption,
									getResources().getString(
											R.string.app_verno),
									SaveUtils.getReversalTags(
											"PREFERENCE",
											InitiatePaymentActivity.this,
											"REVERSALTAGS", " "),
									SaveUtils
											.getReversalTagsValue(
													"PREFERENCE",
													InitiatePaymentActivity.this,
													"REVERSALTAGSVALUE", " "),
									data.getStringExtra("responseCode"),
									InitiatePaymentActivity.this, "Sale")
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						} else {
							sendReply(getResources().getString(R.string.net_connection_unavailable));

						}

					} else {

						// Any other non-null strWhatHappn is stored as the status of the
						// last-transaction row and sent as the reply; the row is updated when the
						// stored entry belongs to this terminal and inserted otherwise.
						try {
							String last_trans_device = LastTransactionUpdateTable.
									getSinlgeEntry(terminal_id);
							if (this.terminal_id.equals(last_trans_device))
							{
								lastTransactionUpdateTable.updateEntry(terminal_id,
										"rrn", "email", "ph_num", "SALE",
										BasicFunctions.formatAmountAsDecimal(Amount),merchant_name,
										"card_no", "auth_code", "card_name",merchant_id,strWhatHappn);
							}
							else
							{
								lastTransactionUpdateTable.insertEntry(terminal_id,
										"rrn", "email", "ph_num", "SALE",
										BasicFunctions.formatAmountAsDecimal(Amount),merchant_name,
										"card_no", "auth_code", "card_name",merchant_id,strWhatHappn);
							}

							sendReply(strWhatHappn);

						} catch (Exception e) {
						}
					}

				} catch (Exception e) {
					sendReply(getResources().getString(R.string.timeout));
				}
			}
			// finish does not stop this method, so these run after every request 3 outcome except
			// the early return on a null data intent and the Failed break above.
			incrementStan();
			incrementInvoice();
			break;
			// The result extras carry an offline marker and serialized lists of sale and EMV
			// results, of which the helpers read only the first element. ResponseCallFrom equal to
			// the chip string selects the chip helper; every other value selects the swipe helper.
			case CODE_PAX_RESULT:
				if (resultCode == Activity.RESULT_OK) {
					Bundle extras = data.getExtras();
					mIsOfflineTransaction= extras.getString("isOfflineTrans");
					ArrayList<SaleResponseData> saleResponseData = (ArrayList<SaleResponseData>) extras
							.getSerializable("SalesData");
					ArrayList<EMVResponseData> emvResponseDataLists = (ArrayList<EMVResponseData>) extras
							.getSerializable("EmvData");
						String temp1 = data.getStringExtra("ResponseCallFrom");
						if(temp1.equals(getString(R.string.chip_txn))){
							funcChipMigrateToNextScreen(saleResponseData, emvResponseDataLists, extras);
						}else if(temp1.equals(getString(R.string.swipe_txn))){
							funcSwipwMigrateToNextScreen(saleResponseData, emvResponseDataLists, extras);
						}else{
							funcSwipwMigrateToNextScreen(saleResponseData, emvResponseDataLists, extras);
						}
				}else {
					// On failure the Result extra is split on pipes: a known code shorter than
					// three characters is replaced by its message text, a longer one is sent as
					// is, and a code with no message gives transaction_failed. A missing Result
					// leaves the array empty, so mTempArray[0] throws and the reply is
					// user_cancel.
					String[] mTempArray = new String[0];
					try {
						mTempArray = data.getStringExtra("Result").split("\\|");
					}catch (Exception ex){
						ex.printStackTrace();
					}
					try {
						String responseCodeMsg = BasicFunctions.getResponseString(getApplicationContext(), mTempArray[0]);
						if (responseCodeMsg!=null && !responseCodeMsg.isEmpty()) {
							if (mTempArray[0].length() < 3) {
								sendReply(responseCodeMsg);
							}else{
								sendReply(mTempArray[0]);
							}
						}else{
							sendReply(getString(R.string.transaction_failed));
						}
					}catch (Exception ex){
						ex.printStackTrace();
						sendReply(getString(R.string.user_cancel));
					}
				}
				break;
		}
	}




	/**
	 * A reply counts as a session key only when it has no failed text and is longer than ten
	 * characters; otherwise the stored key is cleared to null, so a five-character reply clears
	 * it. The contains test uses the trimmed text but the length test uses the raw one.
	 */
	private void saveSession(String result) {
		if (!result.trim().contains("failed") && result.length() > 10) {
			SaveUtils.saveSessionKey("PREFERENCE",
					InitiatePaymentActivity.this, "SESSIONKEY", result);
			Log.i("writeKey", "TPK Sucess true or false" + false);
		} else
			SaveUtils.saveSessionKey("PREFERENCE",
					InitiatePaymentActivity.this, "SESSIONKEY", null);
	}

	/**
	 * Fetches the session key and terminal flags in the background, then starts the transaction
	 * from onPostExecute on the UI thread.
	 */
	private class getSessionKeyAsync extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				HttpClient1 client = new HttpClient1();

				// The request is terminal id, merchant id, a fixed channel label and the app
				// version, joined by pipes and sent unchanged.
				String unencrypted_data = terminal_id
						+ "|"
						+ merchant_id
						+ "|"
						+ "mPOS_integ_SWIPE"
						+ "|"
						+ getResources().getString(R.string.version);
				String request = unencrypted_data;
				String response = client.getDataFromUrl(request,
						"GETSESSIONKEY_INTEGRATION");
				return response;
			} catch (Exception e) {
				// Any failure returns null, which onPostExecute reports as Failed to get Session
				// Key before finishing.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The reply is split on pipes: field 0 is the session key, field 1 the DUKPT flag,
			// field 2 the contactless flag, and field 3 gates the remote key flag. Each field has
			// its own try, so a short reply stores the defaults 1, YES and 0 instead of failing as
			// a whole.
			if ((result != null)
					&& (!result.equalsIgnoreCase("No Response From Server"))) {

				String[] resultArray = result.split("\\|");
				try {
					saveSession(resultArray[0]);
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				try {
					com.selneno.utils.SaveUtils.saveData("PREFERENCE",
							InitiatePaymentActivity.this, "DUKPTFLAG",
							resultArray[1]);
				} catch (Exception e) {
					e.printStackTrace();
					com.selneno.utils.SaveUtils
							.saveData("PREFERENCE",
									InitiatePaymentActivity.this,
									"DUKPTFLAG", "1");
				}

				try {
					// A 0 disables contactless by storing NO under CLTS_FLAG; any other value, or
					// a missing field, stores YES, which the card launcher later passes on as
					// NFCSTATUS.
					if (resultArray[2].equalsIgnoreCase("0")) {// contactless flag
						com.selneno.utils.SaveUtils
								.saveData(com.selneno.utils.SaveUtils.KEY_FILE_NAME,
										InitiatePaymentActivity.this,
										"CLTS_FLAG", "NO");
					} else {
						com.selneno.utils.SaveUtils
								.saveData(com.selneno.utils.SaveUtils.KEY_FILE_NAME,
										InitiatePaymentActivity.this,
										"CLTS_FLAG", "YES");
					}
				} catch (Exception e) {
					e.printStackTrace();
					com.selneno.utils.SaveUtils
							.saveData(com.selneno.utils.SaveUtils.KEY_FILE_NAME,
									InitiatePaymentActivity.this,
									"CLTS_FLAG", "YES");
				}

				try {
					// Field 3 is read only to check that it exists; the stored value is the third
					// comma part of field 14 of request_response, and a missing field or a null
					// request_response falls to the catch, which stores 0.
					String temp = resultArray[3];

					com.selneno.utils.SaveUtils.saveData("PREFERENCE",
							InitiatePaymentActivity.this, "REMOTEKEYFLAG",
							request_response.split("\\|")[14].split("\\,")[2]);


				} catch (Exception e) {
					e.printStackTrace();
					com.selneno.utils.SaveUtils.saveData("PREFERENCE",
							InitiatePaymentActivity.this, "REMOTEKEYFLAG", "0");
				}

				// Runs only when a usable reply came back, and uses the values from the launching
				// intent.
				startTransaction(Amount, Tip, Extra);
			} else {
				sendReply("Failed to get Session Key");
				finish();
			}
		}
	}

	/**
	 * Looks up an order by id and, when the reply contains a dollar sign, charges the order amount
	 * by starting SwingCardActivity under request code 1.
	 */
	public class getOrderIDService extends AsyncTask<Void, Void, Void> {

		String orderID, platform_type, app_ver;
		private CustomDialog myPd_bar;

		public getOrderIDService(String orderID, String platform_type,
				String app_ver) {
			this.orderID = orderID;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// onPreExecute already runs on the UI thread, so runOnUiThread executes the Runnable
			// at once and the dialog exists before doInBackground starts.
			try {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						myPd_bar = new CustomDialog(
								InitiatePaymentActivity.this,
								R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();

					}
				});
			} catch (Exception e) {

			}

		}

		@Override
		protected Void doInBackground(Void... param) {

			try {
				HttpClient1 client = new HttpClient1();

				// The request is the order id, the platform label and the fixed value 15, joined
				// by pipes.
				String unencrypted_data = orderID + "|" + platform_type + "|15";
				String request = unencrypted_data;
				request_response = client.getDataFromUrl(request,
						"getOrderDetails");
				Log.e("getOrder Response: ", "> " + request_response);
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				myPd_bar.dismiss();
				// The reply is split on dollar signs and field 3 becomes the amount, so
				// a$b$c$250.00 gives 250.00. A reply without a dollar sign is shown as a message,
				// and a null reply throws into the silent catch after the dialog has been
				// dismissed.
				if (request_response.contains("$")) {
					whichOptionCall = "ORDERID";
					orderid_amount = request_response.split("\\$")[3];
					orederid_additional_data = request_response;
					Intent startSwipe = new Intent(getApplicationContext(),
							SwingCardActivity.class);
					startSwipe.putExtra("Type", 2);
					startSwipe.putExtra("amount",
							BasicFunctions.formatAmountAsDecimal(request_response
							.split("\\$")[3]));
					startSwipe.putExtra("bt_address", bt_address);
					startActivityForResult(startSwipe, 1);
				} else {
					ConstantDeclaration.showMessageDialog(
							InitiatePaymentActivity.this, request_response
									+ "");
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Sends one sale request in the background and, on the UI thread, routes the reply to an
	 * issuer-script write, the next screen, a decline message or a reversal.
	 */
	public class SaleTransactionRequest extends AsyncTask<Void, Void, Void> {

		/**
		 * Copies of the values given at construction, so the request sends what was current when
		 * the task was created, even if activity fields change later.
		 */
		String terminal_id, merchant_id, masked_pan, amount, tip, systrace,
				timeDate, timeDate1, ksn, track_data, card_holder_name,
				pin_block, icc_data, emvAPPLName, emvAID, emvTVR, emvTSI,
				CardType, other_param, emvCVMR, additional_data, platform_type,
				app_ver;
		private CustomDialog myPd_bar;

		public SaleTransactionRequest(String terminal_id, String merchant_id,
				String masked_pan, String amount, String tip, String systrace,
				String timeDate, String timeDate1, String ksn,
				String track_data, String card_holder_name, String pin_block,
				String icc_data, String emvAPPLName, String emvAID,
				String emvTVR, String emvTSI, String CardType, String emvCVMR,
				String additional_data, String platform_type, String app_ver) {

			this.terminal_id = terminal_id;
			this.merchant_id = merchant_id;
			this.merchant_id = merchant_id;
			this.masked_pan = masked_pan;
			this.amount = amount;
			this.tip = tip;
			this.systrace = systrace;
			this.timeDate = timeDate;
			this.timeDate1 = timeDate1;
			this.ksn = ksn;
			this.track_data = track_data;
			this.card_holder_name = card_holder_name;
			this.pin_block = pin_block;
			this.icc_data = icc_data;
			this.emvAPPLName = emvAPPLName;
			this.emvAID = emvAID;
			this.emvTVR = emvTVR;
			this.emvTSI = emvTSI;
			this.CardType = CardType;
			this.emvCVMR = emvCVMR;
			this.additional_data = additional_data;
			this.platform_type = platform_type;
			this.app_ver = app_ver;


		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						myPd_bar = new CustomDialog(
								InitiatePaymentActivity.this,
								R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();

					}
				});
			} catch (Exception e) {

			}

		}

		@Override
		protected Void doInBackground(Void... param) {

			try {
				HttpClient1 client = new HttpClient1();

				// Joins 20 fields with pipes in a fixed order, from terminal id to platform type,
				// then adds the constant 15 and other_param.
				String unencrypted_data = this.terminal_id + "|"
						+ this.merchant_id + "|" + this.masked_pan + "|"
						+ this.amount + "|" + this.tip + "|" + this.systrace
						+ "|" + this.timeDate + "|" + this.timeDate1 + "|"
						+ this.ksn + "|" + this.track_data + "|"
						+ this.card_holder_name + "|" + this.pin_block + "|"
						+ this.icc_data + "|" + this.emvAPPLName + "|"
						+ this.emvAID + "|" + this.emvTVR + "|" + this.emvTSI
						+ "|" + this.CardType + "|" + this.additional_data
						+ "|" + this.platform_type + "|15|" + other_param;
				// track data and PIN block are masked in the log
				Log.e("SALE PARAMS: ", "> " + this.terminal_id + "|"
						+ this.merchant_id + "|" + this.masked_pan + "|"
						+ this.amount + "|" + this.tip + "|" + this.systrace
						+ "|" + this.timeDate + "|" + this.timeDate1 + "|"
						+ this.ksn + "|****|"
						+ this.card_holder_name + "|****|"
						+ this.icc_data + "|" + this.emvAPPLName + "|"
						+ this.emvAID + "|" + this.emvTVR + "|" + this.emvTSI
						+ "|" + this.CardType + "|" + this.additional_data
						+ "|" + this.platform_type + "|15|" + other_param);

				String request = unencrypted_data;
				// Written on the worker thread and read in onPostExecute, which AsyncTask runs
				// after doInBackground returns.
				request_response = client.getDataFromUrl(request, "doPurchase");
				Log.e("SALE Response: ", "> " + request_response);
			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			String[] arrayOfString;
			String responseMsg;
			try {
				// A missing progress dialog or a null reply throws here, and the outer catch
				// replies with the timeout message.
				if (myPd_bar.isShowing())
					myPd_bar.dismiss();
				// A host timeout is recorded as Timeout in the last-transaction row, then a
				// reversal marked Sale is saved and sent with whatever rrn the activity field
				// holds; this path returns without bumping the counters.
				if(request_response.equalsIgnoreCase("No Response From Server")){

					String last_trans_device = LastTransactionUpdateTable.
							getSinlgeEntry(terminal_id);
					if (terminal_id.equals(last_trans_device))
					{
						lastTransactionUpdateTable.updateEntry(terminal_id,
								"rrn", "email", "ph_num", "SALE",
								BasicFunctions.formatAmountAsDecimal(amount),merchant_name,
								"card_no", "auth_code", "card_name",merchant_id,"Timeout");
					}
					else
					{
						lastTransactionUpdateTable.insertEntry(terminal_id,
								"rrn", "email", "ph_num", "SALE",
								BasicFunctions.formatAmountAsDecimal(amount),merchant_name,
								"card_no", "auth_code", "card_name",merchant_id,"Timeout");
					}

					SwingCardActivity.whichCardOption.equalsIgnoreCase("CHIP");
					SaveUtils.saveReversal("PREFERENCE",
							InitiatePaymentActivity.this, "REVERSAL",
							"Sale");
					// Same nine-field reversal layout as elsewhere, with a blank last field
					// because there is no host reply.
					com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE",
							InitiatePaymentActivity.this, "REVERSAL_DATA",
							this.terminal_id + "|" + this.merchant_id + "|"
									+ this.masked_pan + "|" + rrn + "|"
									+ SwingCardActivity.whichCardOption + "|"
									+ getResources().getString(R.string.app_verno) + "|"
									+ SaveUtils.getReversalTags("PREFERENCE", InitiatePaymentActivity.this, "REVERSALTAGS", " ") + "|"
									+ SaveUtils.getReversalTagsValue("PREFERENCE", InitiatePaymentActivity.this, "REVERSALTAGSVALUE", " ") +"| ");
					if (BasicFunctions.isInternetAvailable(InitiatePaymentActivity.this)) {
	            		// executeOnExecutor exists from Honeycomb on, so older releases use plain
	            		// execute.
	            		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	            		{
		            		new ReversalService(this.terminal_id,
								this.merchant_id, this.masked_pan, rrn,
								SwingCardActivity.whichCardOption,	getResources().getString(R.string.app_verno),
								SaveUtils.getReversalTags("PREFERENCE",InitiatePaymentActivity.this,"REVERSALTAGS", " "),
								SaveUtils.getReversalTagsValue("PREFERENCE",InitiatePaymentActivity.this,"REVERSALTAGSVALUE", " "),
								" ",InitiatePaymentActivity.this,"Sale")
		                    		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	            		}
	            		else
	            		{
	            			new ReversalService(this.terminal_id,
								this.merchant_id, this.masked_pan, rrn,
								SwingCardActivity.whichCardOption,	getResources().getString(R.string.app_verno),
								SaveUtils.getReversalTags("PREFERENCE",InitiatePaymentActivity.this,"REVERSALTAGS", " "),
								SaveUtils.getReversalTagsValue("PREFERENCE",InitiatePaymentActivity.this,"REVERSALTAGSVALUE", " "),
								" ",InitiatePaymentActivity.this,"Sale")
		                       		.execute();
	            		}
					}
	            	else
	            	{
	            		sendReply(getResources().getString(R.string.net_connection_unavailable));
	            	}
					return;
				}

				arrayOfString = request_response.split("\\|");

				String responseCode = arrayOfString[0];
				responseMsg = BasicFunctions.getResponseString(getApplicationContext(), responseCode);

				// A non-empty error text derived from the whole reply ends the sale with that text
				// before the approval test.
				String error= BasicFunctions.getErrorResponseString(getApplicationContext(), request_response);
				if(!error.isEmpty()){
					sendReply(error);
					return;
				}

				// A decline on a chip card with code 54 or 55, or with the Expired card or
				// Incorrect PIN text, is also sent to the card with Type 99 and COMM_ERROR set;
				// every decline then replies, bumps the counters and finishes.
				if (!responseMsg.equalsIgnoreCase("Approved or completed successfully")) {
					if (!emv_tags.equalsIgnoreCase("fallback")
							&& !emv_tags.equalsIgnoreCase("")
							&& (responseCode.equalsIgnoreCase("54")
									|| responseCode.equalsIgnoreCase("55")
									|| responseMsg.equalsIgnoreCase("Expired card")
									|| responseMsg.equalsIgnoreCase("Incorrect PIN"))) {
						Intent startSwipe = new Intent(
								getApplicationContext(),
								SwingCardActivity.class);
						startSwipe.putExtra("Type", 99);
						startSwipe.putExtra("bt_address",bt_address);
						startSwipe.putExtra("tags",emv_tags);
						startSwipe.putExtra("OFFLINE_PROCESSING",false);
						startSwipe.putExtra("COMM_ERROR",true);
						startSwipe.putExtra("issuerScript",
								issuerScript != null ? issuerScript : "");
						startSwipe.putExtra("issuerResponseCode",arrayOfString[0]);
						startActivity(startSwipe);
					}
					sendReply(responseMsg);
					incrementStan();
					incrementInvoice();
					finish();
					return;
				}
			} catch (Exception ex) {
				// Any exception so far, including a null reply, ends with the timeout message.
				sendReply(getResources().getString(R.string.timeout));
				return;
			}

			try {
				// Past the decline return the reply is an approval. Fields are read by position: 1
				// date, 2 time, 3 rrn, 4 auth code, 5 issuer script, 6 batch, 7 STAN, 8
				// Internalnal_Card, 9 SE_Number, each left null when absent; this differs from the
				// request 2 layout, where field 4 is the STAN.
				issuerScript = arrayOfString[5];
			} catch (Exception e) {
				issuerScript = null;
			}
			// Exceptions in the approval handling below are swallowed by the empty catch at its
			// end, which leaves the activity open.
			try {
				if (issuerScript != null && issuerScript.isEmpty() && !responseMsg.equalsIgnoreCase("Approved or completed successfully")){
					sendReply(responseMsg);
				}else
				{

					strWhatHappn = "YES";

					try {
						date = arrayOfString[1]; // date
						Log.d("BririTec", date);
					} catch (Exception e) {
						date = null;
					}

					try {
						time = arrayOfString[2];
						Log.d("BririTec", time);
					} catch (Exception e) {
						time = null;
					}

					try {
						rrn = arrayOfString[3];
						Log.d("BririTec", rrn);
					} catch (Exception e) {
						rrn = null;
					}

					try {
						auth_code = arrayOfString[4];
						// The auth code, STAN and SE number are also saved to preferences as soon
						// as they are parsed.
						com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", InitiatePaymentActivity.this, "AUTH",auth_code);
						Log.d("BririTec", auth_code);
					} catch (Exception e) {
						auth_code = null;
					}

					try {
						batch_no = arrayOfString[6];
						Log.d("BririTec", batch_no);
					} catch (Exception e) {
						batch_no = null;
					}

					try {
						stan = arrayOfString[7];
						Log.d("BririTec", stan);
						com.selneno.utils.SaveUtils.saveStan("PREFERENCE",InitiatePaymentActivity.this,"STAN",stan);
					} catch (Exception e) {
						stan = null;
					}

					try {
						Internalnal_Card = arrayOfString[8];
						Log.d("SE NO :", Internalnal_Card);
					} catch (Exception e) {
						Internalnal_Card = null;
					}
					try {
						SE_Number = arrayOfString[9];
						Log.d("SE NO :", SE_Number);
						com.selneno.utils.SaveUtils.saveSENo("PREFERENCE",InitiatePaymentActivity.this,"SE_NUMBER",SE_Number);
					} catch (Exception e) {
						SE_Number = null;
					}

					Log.e("BririTec", emv_tags);

					// Approved chip sales go to the card with Type 99 under request code 3, and
					// the receipt is built when that result returns.
					if (!emv_tags.equalsIgnoreCase("")
							&& !emv_tags.trim().equalsIgnoreCase("fallback")
							&& responseMsg.equalsIgnoreCase("Approved or completed successfully")) {
						Log.d("Zalnetor", "Write Issuer script to ICC");
						Intent startSwipe = new Intent(getApplicationContext(),
								SwingCardActivity.class);
						startSwipe.putExtra("Type", 99);
						startSwipe.putExtra("bt_address",bt_address);
						startSwipe.putExtra("tags", emv_tags);
						startSwipe.putExtra("OFFLINE_PROCESSING",false);
						startSwipe
								.putExtra("issuerScript", issuerScript);
						startSwipe	.putExtra("issuerResponseCode",arrayOfString[0]);
						startActivityForResult(startSwipe, 3);
					}

					else if (responseMsg.equalsIgnoreCase("Approved or completed successfully")) {


						// Approved swipe or fallback sales clear the reversal flag, record the
						// approval in the last-transaction row, and go to signature or receipt.
						SaveUtils.saveReversal("PREFERENCE",InitiatePaymentActivity.this, "REVERSAL", null);
						editor.commit();


						Log.e("BririTec", "rrn" + rrn);
						Log.e("BririTec", "AID" + emvAID);
						Log.e("BririTec", "APPLName" + emvAPPLName);
						Log.e("BririTec", "TSI" + emvTSI);
						Log.e("BririTec", "TVR" + emvTVR);

						Bundle bundle = new Bundle();
						bundle.putString("merchant_name",merchant_name);
						bundle.putString("merchant_id",merchant_id);
						bundle.putString("terminal_id",terminal_id);
						bundle.putString("city", city);
						bundle.putString("location",location);
						bundle.putString("transaction", "SALE");
						bundle.putString("date", date);
						bundle.putString("time", time);
						bundle.putString("rrn", rrn);
						bundle.putString("emvAID", emvAID);
						bundle.putString("emvAPPLName",emvAPPLName);
						bundle.putString("emvTSI", emvTSI);
						bundle.putString("emvTVR", emvTVR);
						bundle.putString("emvTc",emvTc);
						bundle.putString("batch_no",batch_no);
						bundle.putString("stan", stan);
						bundle.putString("cardtype",
								ClsGetCardType.setCardType(
										getApplicationContext(),
										masked_pan.substring(0, 6)));
						bundle.putString("authcode",auth_code);
						bundle.putString("cardno",masked_pan);
						bundle.putString("amount",
								BasicFunctions.formatAmountAsDecimal(amount));
						bundle.putString("tip",
								Tip);
						bundle.putString(
								"total_amount",
								String.valueOf(Float
										.parseFloat(amount)
										+ parseTipValue(Tip)));
						bundle.putString("card_name",card_holder_name);
						bundle.putString("bt_address",bt_printeraddress);


						bundle.putString("SE_NUMBER",
								SE_Number);
						if (Internalnal_Card != null)
							bundle.putString(
									"Internalnal_Card",
									Internalnal_Card
											.trim());
						else
							bundle.putString(
									"Internalnal_Card", "");

						bundle.putString("CallFrom", "Sale");

						Log.e("PINBLOCK 1", "" + (pin_block != null));
						Log.e("EMV_TAG 1", "" + emv_tags);

						String last_trans_device = LastTransactionUpdateTable.
								getSinlgeEntry(terminal_id);
						if (terminal_id.equals(last_trans_device))
						{
							lastTransactionUpdateTable.updateEntry(terminal_id,
									"rrn", "email", "ph_num", "SALE",
									BasicFunctions.formatAmountAsDecimal(amount),merchant_name,
									"card_no", "auth_code", "card_name",merchant_id,responseMsg);
						}
						else
						{
							lastTransactionUpdateTable.insertEntry(terminal_id,
									"rrn", "email", "ph_num", "SALE",
									BasicFunctions.formatAmountAsDecimal(amount),merchant_name,
									"card_no", "auth_code", "card_name",merchant_id,responseMsg);
						}
						if (emv_tags.equalsIgnoreCase("fallback"))
							emv_tags = "";
						if (!emv_tags.equalsIgnoreCase("")) {

							// Here any non-null pin_block, even an empty one, routes chip sales
							// without a listed CVMR value to the receipt screen.
							if (emvCVMR.equals("00000011")
									|| emvCVMR.equals("00000101")
									|| emvCVMR.equals("00011110")
									|| emvCVMR.equals("01011110")
									|| emvCVMR.equals("00011111")) {
								i = new Intent(getApplicationContext(),CaptureSignature.class);
							} else if (pin_block != null) {
								i = new Intent(
										getApplicationContext(),
										SendReceiptToCustomer.class);
								SwingCardActivity.isPinEntered = true;
							} else {
								i = new Intent(
										getApplicationContext(),
										CaptureSignature.class);
							}
						} else {
							if (pin_block == null || pin_block.equalsIgnoreCase("")) {
								i = new Intent(
										getApplicationContext(),
										CaptureSignature.class);

							} else {
								i = new Intent(
										getApplicationContext(),
										SendReceiptToCustomer.class);
								SwingCardActivity.isPinEntered = true;
							}
						}
						bundle.putString("SWIPEORCHIP",
								SwingCardActivity.whichCardOption);
						i.putExtra("bundle", bundle);
						startActivity(i);
						// Counters advance only after the next screen has been started.
						incrementStan();
						incrementInvoice();
						finish();

					} else {
						if (!emv_tags.equalsIgnoreCase("fallback")
								&& !emv_tags.equalsIgnoreCase("")) {
							Intent startSwipe = new Intent(
									getApplicationContext(),
									SwingCardActivity.class);
							startSwipe.putExtra("Type", 99);
							startSwipe.putExtra("bt_address",bt_address);
							startSwipe.putExtra("tags",emv_tags);
							startSwipe.putExtra("OFFLINE_PROCESSING",false);
							startSwipe.putExtra("COMM_ERROR",true);
							startSwipe.putExtra("issuerScript",issuerScript);
							startSwipe.putExtra("issuerResponseCode",arrayOfString[0]);
							startActivity(startSwipe);
							finish();
						}

						//To modify previous entry if available update else insert new entry
						String last_trans_device = LastTransactionUpdateTable.
								getSinlgeEntry(terminal_id);
						if (terminal_id.equals(last_trans_device))
						{
							lastTransactionUpdateTable.updateEntry(terminal_id,
									"rrn", "email", "ph_num", "SALE",
									BasicFunctions.formatAmountAsDecimal(amount),merchant_name,
									"card_no", "auth_code", "card_name",merchant_id,responseMsg);
						}
						else
						{
							lastTransactionUpdateTable.insertEntry(terminal_id,
									"rrn", "email", "ph_num", "SALE",
									BasicFunctions.formatAmountAsDecimal(amount),merchant_name,
									"card_no", "auth_code", "card_name",merchant_id,responseMsg);
						}

						editor.commit();

						ConstantDeclaration.showMessageDialog(
								InitiatePaymentActivity.this,responseMsg);
						incrementStan();
						incrementInvoice();
						finish();
					}
				}
			} catch (Exception ex) {

			}

		}
	}

	/**
	 * Finishes before the default handling, so the sale screen closes without any reply.
	 */
	@Override
	public void onBackPressed() {
		finish();

		super.onBackPressed();
	}

	/**
	 * Builds the next screen from the first sale and EMV results of a chip read. When the card
	 * reports the issuer script as written, the receipt bundle is filled from those results and
	 * routed; otherwise the sale is reversed using the EMV response code. Either way the counters
	 * advance and the activity finishes.
	 */
	void funcChipMigrateToNextScreen(ArrayList<SaleResponseData> saleResponseData,
			ArrayList<EMVResponseData> emvResponseDataLists,Bundle extras1) {

		// A Failed marker overrides the result lists and ends the sale with Transaction Failed.
		if(strOfflineFalied!=null && strOfflineFalied.equalsIgnoreCase("Failed")){
			strOfflineFalied = null;
			sendReply("Transaction Failed");
		}else {

			if (emvResponseDataLists.get(0).isIssuerScriptWrite()) {

				try {

				// whichCardVersion takes the scheme from the EMV result instead of the PAN prefix.
				whichCardVersion=emvResponseDataLists.get(0).getCardType();

				Bundle bundle = new Bundle();
				bundle.putString("merchant_name", merchant_name);
				bundle.putString("merchant_id", this.merchant_id);
				bundle.putString("terminal_id", this.terminal_id);
				bundle.putString("city", city);
				bundle.putString("location", location);

				bundle.putString("transaction", "SALE");
				bundle.putString("isOfflineTrans", mIsOfflineTransaction);

				bundle.putString("date", saleResponseData.get(0).getDate());
				bundle.putString("time", saleResponseData.get(0).getTime());
				bundle.putString("rrn", saleResponseData.get(0).getRrn());
				bundle.putString("emvAID", emvResponseDataLists.get(0)
						.getEmv_AID());
				bundle.putString("emvAPPLName",
						emvResponseDataLists.get(0).getEmv_APPLName());
				bundle.putString("emvTSI", emvResponseDataLists.get(0)
						.getEmv_TSI());
				bundle.putString("emvTc", emvResponseDataLists.get(0)
						.getEmvTc());
				bundle.putString("emvTVR", emvResponseDataLists.get(0)
						.getEmv_TVR());

				bundle.putString("batch_no", saleResponseData.get(0).getBatch_no());
				bundle.putString("stan", saleResponseData.get(0).getStan());

				bundle.putString("cardtype",emvResponseDataLists.get(0).getCardType());
				bundle.putString("authcode",saleResponseData.get(0).getAuth_code());
				bundle.putString("cardno",emvResponseDataLists.get(0)
						.getMasked_pan());
				bundle.putString("amount",
						BasicFunctions.formatAmountAsDecimal(Amount));
				bundle.putString("tip", "0.0");
				bundle.putString("totat_amount",
						BasicFunctions.formatAmountAsDecimal(Amount));
				bundle.putString("tip", Tip);
				bundle.putString(
						"total_amount",
						String.valueOf(Float.parseFloat(Amount)
								+ parseTipValue(Tip)));
				bundle.putString("card_name", emvResponseDataLists.get(0)
						.getCardHolderName());
				bundle.putString("bt_address", this.bt_printeraddress);
				bundle.putString("CallFrom", "Sale");
				// The issuer script result from the reader goes into the bundle under mStr9F5BTag.
				bundle.putString("mStr9F5BTag",
						emvResponseDataLists.get(0).getIssuerScriptResult());
				if (saleResponseData.get(0).getInternalnal_Card() != null)
					bundle.putString("Internalnal_Card",
							saleResponseData.get(0).getInternalnal_Card()
									.trim());
				else
					bundle.putString("Internalnal_Card", "");

				Log.e("PINBLOCK 2", "" + (this.pin_block != null));
				Log.e("EMV_TAG 2", "" + this.emv_tags);

				if (emvResponseDataLists.get(0).getEmv_tags()
						.equalsIgnoreCase("fallback"))
					this.emv_tags = "";
				if (!emvResponseDataLists.get(0).getEmv_tags()
						.equalsIgnoreCase("")) {
					// Routing for chip data: a CVMR equal to one of the five listed values leads
					// to signature; otherwise a non-empty PIN block, or an offline transaction
					// marked YES, leads to the receipt screen with isPinEntered set, and anything
					// else leads to signature. PINBLOCK is added in every branch.
					if (emvResponseDataLists.get(0).getEmv_CVMR()
							.equals("00000011")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
									.equals("00000101")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
									.equals("00011110")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
									.equals("01011110")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
									.equals("00011111")) {
						bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
						i = new Intent(getApplicationContext(),
								CaptureSignature.class);
					} else if (emvResponseDataLists.get(0).getPin_block() != null
							&& emvResponseDataLists.get(0).getPin_block()
									.length() != 0) {
						bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
						i = new Intent(getApplicationContext(),
								SendReceiptToCustomer.class);
						SwingCardActivity.isPinEntered = true;
					} else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
						bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
						i = new Intent(getApplicationContext(),
								SendReceiptToCustomer.class);
						SwingCardActivity.isPinEntered = true;
					} else {
						bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
						i = new Intent(getApplicationContext(),
								CaptureSignature.class);
					}
				} else if (emvResponseDataLists.get(0).getPin_block() != null
						&& emvResponseDataLists.get(0).getPin_block()
								.length() != 0) {
					bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
					i = new Intent(getApplicationContext(),
							SendReceiptToCustomer.class);
					SwingCardActivity.isPinEntered = true;
				} else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
					bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
					i = new Intent(getApplicationContext(),
							SendReceiptToCustomer.class);
					SwingCardActivity.isPinEntered = true;
				} else {
					bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
					i = new Intent(getApplicationContext(),
							CaptureSignature.class);
				}

				// A null extras1 makes getString throw, and an empty ResponseCallFrom is stored
				// instead.
				try {
					bundle.putString("ResponseCallFrom",extras1.getString("ResponseCallFrom"));
				} catch (Exception e) {
					e.printStackTrace();
					bundle.putString("ResponseCallFrom","");
				}

				i.putExtra("bundle", bundle);
				startActivity(i);

				Log.e("BririTec", "rrn" + saleResponseData.get(0).getRrn());
				Log.e("BririTec", "AID"
						+ emvResponseDataLists.get(0).getEmv_AID());
				Log.e("BririTec", "APPLName"
						+ emvResponseDataLists.get(0).getEmv_APPLName());
				Log.e("BririTec", "TSI"
						+ emvResponseDataLists.get(0).getEmv_TSI());
				Log.e("BririTec", "TVR"
						+ emvResponseDataLists.get(0).getEmv_TVR());

				this.editor.putString("emv_tags", emvResponseDataLists.get(0).getEmv_tags());
				this.editor.putString("emv_rrn", saleResponseData.get(0).getRrn());
				// this.Systrace was reloaded at the start of onActivityResult, so this is the STAN
				// committed by the last incrementStan call.
				this.editor.putString("emv_stan", this.Systrace);
				this.editor.putString("emv_maskedpan", emvResponseDataLists.get(0).getMasked_pan());
				this.editor.commit();

				finish();
			}catch (Exception ex){
				ex.printStackTrace();
			}

		}
				else {

					// Without a script write the host sale is reversed; REVERSAL_DATA uses the
					// usual nine-field layout with the PAN and rrn from the result lists and the
					// fixed approval text last.
					try {
						Log.e("", "maskedpan" + emvResponseDataLists.get(0).getMasked_pan());
						try {

							// A NullPointerException here ends the flow with the counters advanced
							// and no reversal.
							this.editor.putString("responseCode", emvResponseDataLists.get(0).getEmvResponseCode());
						} catch (NullPointerException e) {
							incrementInvoice();
							incrementStan();
							finish();
							return;
						}
						SaveUtils.saveReversal("PREFERENCE",InitiatePaymentActivity.this, "REVERSAL","Sale");
						this.editor.putString("reversal_maskedpan",this.masked_pan);
						this.editor.commit();
						Log.e("REVERSAL 1", "REVERSAL 1");

						com.selneno.utils.SaveUtils
								.saveReversalData(
										"PREFERENCE",this, "REVERSAL_DATA",
										this.terminal_id + "|" + this.merchant_id + "|"
												+ emvResponseDataLists.get(0).getMasked_pan() + "|"
												+ saleResponseData.get(0).getRrn()+ "|"
												+ SwingCardActivity.whichCardOption + "|"
												+ getResources().getString(R.string.app_verno)+ "|"
												+ SaveUtils.getReversalTags("PREFERENCE",InitiatePaymentActivity.this, "REVERSALTAGS", " ")
												+ "|"+ SaveUtils.getReversalTagsValue("PREFERENCE",
												InitiatePaymentActivity.this, "REVERSALTAGSVALUE", " ")
												+ "|"+ "Approved or completed successfully");
						if(BasicFunctions.isInternetAvailable(this)){

							new ReversalService(this.terminal_id,this.merchant_id,
									emvResponseDataLists.get(0).getMasked_pan(),saleResponseData.get(0).getRrn(),
									SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno),
									SaveUtils.getReversalTags("PREFERENCE",InitiatePaymentActivity.this,"REVERSALTAGS", " "),
									SaveUtils.getReversalTagsValue("PREFERENCE",InitiatePaymentActivity.this,"REVERSALTAGSVALUE", " "),
									emvResponseDataLists.get(0).getEmvResponseCode(),InitiatePaymentActivity.this,"Sale")
									.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						}else{
							sendReply(getResources().getString(R.string.net_connection_unavailable));

						}



					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

			// Runs after either branch, so the counters advance once per chip result even when
			// finish was already called.
			incrementStan();
			incrementInvoice();
			finish();
		}
	}

	/**
	 * Asks for an order id, using the stored ORDER_ID_VALUE label in the hint. Confirm starts the
	 * order lookup with the trimmed text when a network is available, and Back only dismisses the
	 * dialog.
	 */
	public void showIfOrderIDAvailableDialog() {
		final Dialog dialog = new Dialog(InitiatePaymentActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_additional_data_pwd);
		dialog.setCanceledOnTouchOutside(false);
		TextView txtBack = (TextView) dialog.findViewById(R.id.txtBack);
		TextView txtConfirm = (TextView) dialog.findViewById(R.id.txtConfirm);
		final EditText EtvAmnt = (EditText) dialog.findViewById(R.id.EtvAmnt);
		EtvAmnt.setHint("Enter "
				+ com.selneno.utils.SaveUtils.getOrderIdValue("PREFERENCE",
						this, "ORDER_ID_VALUE", ""));
		txtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		txtConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

				try {
					if(BasicFunctions.isInternetAvailable(InitiatePaymentActivity.this)){

					    new getOrderIDService(EtvAmnt.getText().toString().trim(), "mPOS_", getResources().getString(R.string.app_verno))
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					}else{
						sendReply(getResources().getString(R.string.net_connection_unavailable));

					}

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});

		dialog.show();

	}

	/**
	 * Shows a non-cancelable message with a single ok button; both branches of its click handler
	 * only dismiss the dialog.
	 */
	public void showMessageDialog(Context context, final String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);

		alert.setCancelable(false);
		Typeface.createFromAsset(context.getAssets(),
				"fonts/Hero.otf");

		TextView txtMessage = new TextView(context);
		txtMessage.setText(message);
		txtMessage.setTextColor(Color.parseColor("#000000"));
		txtMessage.setPadding(10, 28, 10, 10);
		txtMessage.setGravity(Gravity.CENTER);
		txtMessage.setTextSize(15);

		alert.setView(txtMessage);

		alert.setPositiveButton(("ok"),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (message.equals("User Already Available!")) {
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				});

		AlertDialog alertD = alert.create();
		alertD.show();

	}

	/**
	 * Applies the slide transition whenever the activity pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Maps the card type that Card derives from the first six PAN digits to a scheme label: VISA,
	 * MASTER, RUPAY, AMEX, JCB or MAESTRO. Any type not listed also yields MAESTRO, so an unknown
	 * prefix is treated like a MAESTRO card in the contactless check and in account selection. A
	 * PAN shorter than six characters makes substring throw.
	 */
	String getCardType(String maskedpan) {
		card.setCardType(getApplicationContext(),
				maskedpan.substring(0, 6));
		String cardType = "";
		if (card.getCardType() == CardType.VISADB
				|| card.getCardType() == CardType.VISACR) {
			cardType = "VISA";
		} else if (card.getCardType() == CardType.MASTERCARD
				|| card.getCardType() == CardType.MASTERCARDCR
				|| card.getCardType() == CardType.MASTERCARDDB) {
			cardType = "MASTER";
		} else if (card.getCardType() == CardType.RUPAY
				|| card.getCardType() == CardType.RUPAYCR
				|| card.getCardType() == CardType.RUPAYDB) {
			cardType = "RUPAY";
		} else if (card.getCardType() == CardType.JCB
				|| card.getCardType() == CardType.AMEX) {
			if (card.getCardType() == CardType.AMEX)
				cardType = "AMEX";
			else
				cardType = "JCB";

		} else if (card.getCardType() == CardType.MESTRO
				|| card.getCardType() == CardType.MAESTRO
				|| card.getCardType() == CardType.MESTRO) {
			cardType = "MAESTRO";
		} else
			cardType = "MAESTRO";

		return cardType;
	}

	/**
	 * Wraps the base context so the Calligraphy library can apply its fonts to this activity's
	 * views.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}

	/**
	 * Shows the three account types; picking one sends the sale with the card type suffixed by the
	 * choice, for example MAESTRO_Savings, with the raw Tip rather than the hex tip and with empty
	 * additional data, then dismisses the dialog.
	 */
	private void selectOption(final Context context) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_operator_circle_slection);
		dialog.setCanceledOnTouchOutside(false);
		TextView dialogTitle = (TextView) dialog
				.findViewById(R.id.identifierDialogTitle);
		dialogTitle.setText(getResources().getString(R.string.select_account));
		ImageView cancelDialog = (ImageView) dialog
				.findViewById(R.id.identifierCancelDialog);
		// The close icon and its parent are hidden and outside touches do not close the dialog, so
		// it normally ends with an account choice.
		cancelDialog.setVisibility(View.GONE);
		((View) cancelDialog.getParent()).setVisibility(View.GONE);

		cancelDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		ListView listView = (ListView) dialog
				.findViewById(R.id.listOfIdentifier);
		listView.setAdapter(new CustomAccountAdapter(context,
				arrayOfIdentifier));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedOption = parent.getItemAtPosition(position).toString();
				Log.e("ACCOUNT", "" + selectedOption);

				if (BasicFunctions.isInternetAvailable(InitiatePaymentActivity.this))

					new SaleTransactionRequest(
							InitiatePaymentActivity.this.terminal_id,
							InitiatePaymentActivity.this.merchant_id,
							InitiatePaymentActivity.this.masked_pan,
							Amount,
							Tip,
							Systrace,
							TimeDate,
							TimeDate1,
							ksn,
							track_data,
							InitiatePaymentActivity.this.card_holder_name,
							InitiatePaymentActivity.this.pin_block,
							InitiatePaymentActivity.this.emv_tags,
							InitiatePaymentActivity.this.emvAPPLName,
							InitiatePaymentActivity.this.emvAID,
							InitiatePaymentActivity.this.emvTVR,
							InitiatePaymentActivity.this.emvTSI,
							getCardType(InitiatePaymentActivity.this.masked_pan)
									+ "_" + selectedOption,
							InitiatePaymentActivity.this.emvCVMR, "",

							"mPOS_" + SwingCardActivity.whichCardOption,
							getResources().getString(R.string.app_verno))
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
				else
					InitiatePaymentActivity.this.sendReply(getResources()
							.getString(R.string.net_connection_unavailable));

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Account labels offered by selectOption; the chosen text is appended to the card type in the
	 * request.
	 */
	String[] arrayOfIdentifier = { "Savings", "Current", "Credit" };

	/**
	 * Lists the account labels and reuses recycled rows through a ViewHolder kept in each view's
	 * tag.
	 */
	public static class CustomAccountAdapter extends BaseAdapter {

		String[] transationsList;
		Context mContext;

		public CustomAccountAdapter(Context context,
				String[] transationsJsonArray) {

			this.transationsList = transationsJsonArray;
			this.mContext = context;

		}

		@Override
		public int getCount() {
			return transationsList.length;
		}

		@Override
		public Object getItem(int position) {
			return transationsList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {

			TextView txtAccount;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mlayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;
			// Inflation happens only for a new row; a recycled convertView already carries its
			// holder in its tag.
			if (convertView == null) {

				convertView = mlayoutInflater.inflate(R.layout.account_item_view, null);

				holder = new ViewHolder();

				holder.txtAccount = (TextView) convertView
						.findViewById(R.id.txtAccount);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.txtAccount.setText(""
						+ transationsList[position]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * Passes the message to ClsMiddleWare.sendReplyError and finishes; finish does not return from
	 * the caller, so code after a sendReply call still runs.
	 */
	public void sendReply(final String message) {
		ClsMiddleWare.sendReplyError(message);

		finish();

	}

	/**
	 * Tip value for receipt totals. A null or empty tip counts as zero.
	 */
	private float parseTipValue(String tip) {
		// A non-numeric tip still makes Float.parseFloat throw.
		return (tip == null || tip.trim().isEmpty()) ? 0f : Float.parseFloat(tip);
	}

	/**
	 * Allows a tip of at most a tenth of the amount: for amount 100.00 the limit is 10.0, so a tip
	 * of 10.00 passes and 10.01 fails. An empty tip counts as 0, although startTransaction already
	 * turns it into 000000.
	 */
	private boolean checktipamount(String amount, String tip) {

		float tipamntwith10per = Float
				.parseFloat((tip.equalsIgnoreCase("") ? "0" : tip));
		float amnt = Float.parseFloat(amount);
		float maxtipamnt = amnt / 10f;// to get the 10% value

		if (tipamntwith10per > maxtipamnt) {
			return false;
		} else
			return true;
	}

	/**
	 * Entry point after the session key. A saved reversal is replayed instead of starting a sale;
	 * otherwise the amount, the tip and, when ADDITIONAL_DATA is 1, a ten-character Extra are
	 * checked before the card reader is launched. Each rejection goes through sendReply, which
	 * finishes the activity.
	 */
	public void startTransaction(String Amount, String Tip, String Extra) {

			// Only the local parameter changes, so the field Tip keeps its empty value, which
			// parseTipValue reads as 0 on receipts.
			if (Tip.equalsIgnoreCase(""))
				Tip = "000000";
			Log.d("", "validation:" + BasicFunctions.validateamntSale(Amount));

			// While a reversal is pending, this method neither starts a sale nor finishes the
			// activity.
			if (SaveUtils.getReversal("PREFERENCE",
					InitiatePaymentActivity.this, "REVERSAL", null) != null) {
				Log.e("BririTec", "Error");
				Log.e("REVERSAL 2", "REVERSAL 2");
				// REVERSAL_DATA is split on pipes and fields 0 to 8 become the ReversalService
				// arguments; a value with fewer than nine parts throws into the catch, which only
				// logs.
				if (com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
						InitiatePaymentActivity.this, "REVERSAL_DATA", null) != null) {
					try {
									 if(BasicFunctions.isInternetAvailable(this)){
									new ReversalService(com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[0],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[1],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[2],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[3],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[4],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[5],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[6],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[7],
										com.selneno.utils.SaveUtils.getReversalData("PREFERENCE",
												this, "REVERSAL_DATA", null)
														.split("\\|")[8],
										InitiatePaymentActivity.this, "Sale")
										.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
									 }
									else{
										sendReply(getString(R.string.net_connection_unavailable));
									}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE",
						this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
					// The amount must differ from 0.00, and with additional data on, Extra must be
					// exactly ten characters after trimming.
					if (Amount.trim().equals("0.00")) {
						sendReply(getString(R.string.enter_valid_amount));
					} else if (Extra.trim().length() != 10) {
						sendReply("Enter valid mobile no");
					} else if (BasicFunctions.validateamntSale(Amount)) {
						if (checktipamount(Amount, Tip)) {
							// NORMAL makes the result handling charge Amount rather than an order
							// amount.
							whichOptionCall = "NORMAL";
							openPaxActivty(Amount);
						} else
							sendReply(getString(R.string.tip_amount_exceed));
					} else
						sendReply(getString(R.string.invalid_amount));

				} else {
					if (Amount.trim().equals("0.00"))
						sendReply(getString(R.string.enter_valid_amount));
					else if (BasicFunctions.validateamntSale(Amount)) {
						if (checktipamount(Amount, Tip)) {
							whichOptionCall = "NORMAL";
							openPaxActivty(Amount);
						} else
							sendReply(getString(R.string.tip_amount_exceed));
					} else
						sendReply(getString(R.string.invalid_amount));
				}
			}
		}

	/**
	 * Launches SwingCardActivity with Type 2 for request code 10, passing the amount, the stored
	 * contactless flag (YES by default) and the SALE ordinal. A null, empty or 0.00 amount
	 * launches nothing and leaves the activity open.
	 */
	private void openPaxActivty(String amount) {

		if(amount!=null && !amount.equals("0.00")) {
			String nfcStatus = "";
			if (!amount.equals("")) {
				try {
					nfcStatus = com.selneno.utils.SaveUtils.getData(
							com.selneno.utils.SaveUtils.KEY_FILE_NAME, this, "CLTS_FLAG",
							"YES");
					Log.e("NFCSTATUS", nfcStatus);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("NFCSTATUS", e.getMessage());
				}

				try {
					Intent startSwipe = new Intent(this,
							SwingCardActivity.class);

					startSwipe.putExtra("amount", amount);
					startSwipe.putExtra("Type", 2);
					startSwipe.putExtra("NFCSTATUS", nfcStatus);
					startSwipe.putExtra("CallFrom", EnumTransactionList.SALE.ordinal());
					startActivityForResult(startSwipe, CODE_PAX_RESULT);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * Builds the next screen from the first sale and EMV results of a swipe or other non-chip
	 * read. It clears the reversal flag, fills the receipt bundle, and routes to signature or
	 * receipt as the chip helper does, but it also accepts a null or empty CVMR; it then advances
	 * the counters and finishes. An exception anywhere is only logged, which leaves the activity
	 * open.
	 */
	void funcSwipwMigrateToNextScreen(ArrayList<SaleResponseData> saleResponseData,
									  ArrayList<EMVResponseData> emvResponseDataLists,Bundle extras1) {

		try {

			SaveUtils.saveReversal("PREFERENCE",
					InitiatePaymentActivity.this, "REVERSAL",
					null);
			this.editor.commit();

			Log.e("BririTec", "rrn" + this.rrn);
			Log.e("BririTec", "AID" + emvResponseDataLists.get(0).getEmv_AID());
			Log.e("BririTec", "APPLName" + emvResponseDataLists.get(0).getEmv_APPLName());
			Log.e("BririTec", "TSI" + emvResponseDataLists.get(0).getEmv_TSI());
			Log.e("BririTec", "TVR" + emvResponseDataLists.get(0).getEmv_TVR());

			Bundle bundle = new Bundle();
			bundle.putString("merchant_name", merchant_name);
			bundle.putString("merchant_id", this.merchant_id);
			bundle.putString("terminal_id", this.terminal_id);
			bundle.putString("isOfflineTrans",mIsOfflineTransaction);
			bundle.putString("city", city);
			bundle.putString("location", location);
			bundle.putString("transaction", "SALE");
			bundle.putString("date", saleResponseData.get(0).getDate());
			bundle.putString("time", saleResponseData.get(0).getTime());
			bundle.putString("rrn", saleResponseData.get(0).getRrn());



			bundle.putString("batch_no", saleResponseData.get(0).getBatch_no());
			bundle.putString("stan", saleResponseData.get(0).getStan());
			bundle.putString("authcode", saleResponseData.get(0).getAuth_code());

			bundle.putString("SE_NUMBER", saleResponseData.get(0).getSE_Number());
			if (saleResponseData.get(0).getInternalnal_Card() != null)
				bundle.putString("Internalnal_Card",saleResponseData.get(0).getInternalnal_Card());
			else
				bundle.putString("Internalnal_Card", "");

			bundle.putString("emvAID", emvResponseDataLists.get(0).getEmv_AID());
			bundle.putString("emvAPPLName",	emvResponseDataLists.get(0).getEmv_APPLName());
			bundle.putString("emvTSI", emvResponseDataLists.get(0)
					.getEmv_TSI());
			bundle.putString("emvTVR", emvResponseDataLists.get(0).getEmv_TVR());
			bundle.putString("emvTc",emvResponseDataLists.get(0).getEmvTc());

			bundle.putString("cardtype",emvResponseDataLists.get(0).getCardType());
			bundle.putString("cardno",emvResponseDataLists.get(0).getMasked_pan());
			bundle.putString("amount",BasicFunctions.formatAmountAsDecimal(Amount));
			bundle.putString("tip", Tip);
			bundle.putString("total_amount",String.valueOf(Float.parseFloat(Amount)+ parseTipValue(Tip)));
			bundle.putString("card_name", emvResponseDataLists.get(0).getCardHolderName());
			bundle.putString("bt_address", this.bt_printeraddress);
			bundle.putString("CallFrom", "Sale");

			Log.e("PINBLOCK 1", "" + (emvResponseDataLists.get(0).getPin_block() != null));
			Log.e("EMV_TAG 1", "" + emvResponseDataLists.get(0).getEmv_tags());

			if (emvResponseDataLists.get(0).getEmv_tags().equalsIgnoreCase("fallback"))
				this.emv_tags = "";
			if (!emvResponseDataLists.get(0).getEmv_tags().equalsIgnoreCase("")) {
				// A null or empty CVMR skips the CVMR list and goes straight to the PIN block and
				// offline checks.
				if (emvResponseDataLists.get(0).getEmv_CVMR() != null && !emvResponseDataLists.get(0).getEmv_CVMR().isEmpty()) {
					if (emvResponseDataLists.get(0).getEmv_CVMR()
							.equals("00000011")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
							.equals("00000101")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
							.equals("00011110")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
							.equals("01011110")
							|| emvResponseDataLists.get(0).getEmv_CVMR()
							.equals("00011111")) {
						bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
						i = new Intent(getApplicationContext(),
								CaptureSignature.class);
					} else if (emvResponseDataLists.get(0).getPin_block() != null
							&& emvResponseDataLists.get(0).getPin_block()
							.length() != 0) {
						bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
						i = new Intent(getApplicationContext(),
								SendReceiptToCustomer.class);
						SwingCardActivity.isPinEntered = true;
					} else {
						if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
							bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
							i = new Intent(getApplicationContext(),
									SendReceiptToCustomer.class);
							SwingCardActivity.isPinEntered = true;
						} else {
							bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
							i = new Intent(getApplicationContext(),
									CaptureSignature.class);
						}
					}
				} else {
					if (emvResponseDataLists.get(0).getPin_block() != null
							&& emvResponseDataLists.get(0).getPin_block()
							.length() != 0) {
						bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
						i = new Intent(getApplicationContext(),
								SendReceiptToCustomer.class);
						SwingCardActivity.isPinEntered = true;
					} else {
						if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
							bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
							i = new Intent(getApplicationContext(),
									SendReceiptToCustomer.class);
							SwingCardActivity.isPinEntered = true;
						} else {
							bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
							i = new Intent(getApplicationContext(),
									CaptureSignature.class);
						}
					}
				}
			} else {
				if (emvResponseDataLists.get(0).getPin_block() != null
						&& emvResponseDataLists.get(0).getPin_block()
						.length() != 0) {
					bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
					i = new Intent(getApplicationContext(),
							SendReceiptToCustomer.class);
					SwingCardActivity.isPinEntered = true;
				} else if (mIsOfflineTransaction.equalsIgnoreCase("YES")) {
					bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
					i = new Intent(getApplicationContext(),
							SendReceiptToCustomer.class);
					SwingCardActivity.isPinEntered = true;
				} else {
					bundle.putString("PINBLOCK", emvResponseDataLists.get(0).getPin_block());
					i = new Intent(getApplicationContext(),
							CaptureSignature.class);
				}
			}

			try {
				bundle.putString("ResponseCallFrom",extras1.getString("ResponseCallFrom"));
			} catch (Exception e) {
				e.printStackTrace();
				bundle.putString("ResponseCallFrom","");
			}

			i.putExtra("bundle", bundle);
			startActivity(i);
			incrementStan();
			incrementInvoice();
			finish();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
