/*
 * Runs a card sale paid in EMI instalments: submitting an amount starts a card read in
 * SwingCardActivity. The card data then drives an EMI-details request, and the cashier picks a
 * bank and a tenure. The card is validated for that plan, and a doCashPOS request completes the
 * sale. Results come back through onActivityResult (request code 1 after the card read, 3 after
 * the card completion step, 2 for a result-string path) and through AsyncTask callbacks on the UI
 * thread, all sharing the activity's card, EMV and response fields. A pending reversal is kept in
 * preferences and resent before the next sale can start, and the Systrace and Invoice counters in
 * default SharedPreferences are advanced as outcomes are handled. Approved sales go on to
 * signature capture or the customer receipt screen, or return a result bundle to the caller when
 * an apiExtra bundle was supplied.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obteto.Bank;
import com.obteto.EMISaleItem;
import com.obteto.Tenure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrero.SwingCardActivity;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.EditTextAlwaysLast;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EMISale extends Activity implements View.OnClickListener {
	/**
	 * Text of the amount field captured on submit, such as "150.00". It is sent as-is in the EMI
	 * and sale requests and parsed with Float.parseFloat for the contactless limits and receipt
	 * totals, so it has to stay a plain decimal string.
	 */
	private String amount;
	private EditTextAlwaysLast tv_amount;
	RelativeLayout mainLayout;
	Intent nextIntent;
	TextView imageView1;
	/**
	 * Set to "000000" in onCreate and passed unchanged as the tip field of the sale request;
	 * Float.parseFloat reads it as 0, so receipt totals equal the amount.
	 */
	private String tip;
	private String invoice;
	/**
	 * Read once from preferences in init. incrementStan only rewrites the stored counter, so this
	 * field keeps the STAN this screen started with, and that value is what receipts, saved
	 * reversal markers and emv_stan carry.
	 */
	private String Systrace;
	/**
	 * Static so other screens can read it; holds the scheme label that getCardType produced for
	 * the last card read, such as "VISA" or "RUPAY".
	 */
	public static String whichCardVersion;
	private String terminal_id;
	private String merchant_id;

	/**
	 * ICC data from the card read. It is set to "" when absent and to the marker "fallback" for
	 * fallback reads. Only a non-empty, non-fallback value sends the card back to
	 * SwingCardActivity with Type 99 after an online reply, and it also travels as the icc_data
	 * field of the sale request.
	 */
	private String emv_tags;
	private String merchant_name;
	private String location;
	private String city;
	private String bt_address;
	private String bt_printeraddress;
	/**
	 * Default SharedPreferences plus one long-lived editor created in init. Several paths stage
	 * values on this editor and commit later, so whatever has been staged is written by whichever
	 * commit comes next, including commits made for unrelated reasons.
	 */
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private Card card;
	private String masked_pan;
	private String card_holder_name;
	/**
	 * Shared reply buffer for the three network tasks: each writes its raw server reply here in
	 * doInBackground and reads it back in onPostExecute, so two tasks in flight at once would read
	 * each other's reply.
	 */
	private String request_response;
	/**
	 * Local date of the card read in MMdd form, sent as the timeDate field of the sale request.
	 */
	String TimeDate = null;
	/**
	 * Local time of the card read in HHmmss form, sent as the timeDate1 field of the sale request.
	 */
	String TimeDate1 = null;
	String ksn;
	String track_data;
	private String emvAPPLName = "";
	private String emvTSI = "";
	private String emvTVR = "";
	private String emvCVMR = "";
	private String emvAID = "";
	private String emvTc = "";
	/**
	 * The fields below are filled from the pipe-separated sale reply by position: 1 date, 2 time,
	 * 3 RRN, 4 auth code, 7 STAN. Each one is left null when the reply is too short to hold that
	 * position.
	 */
	private String date = null;
	private String time = null;
	private String auth_code = null;
	private String rrn = null;
	private String stan = null;

	/**
	 * Position 6 of the sale reply; null when the reply stops earlier.
	 */
	private String batch_no;
	/**
	 * Bundle from the "apiExtra" intent extra. When present, results go back to the calling
	 * activity as a tranStatus / tranRRN / tranNovoPayID bundle through setResult instead of
	 * opening the receipt screens.
	 */
	private Bundle apiExtras;

	public static String TagsE1;
	public static String TagsE2;
	/**
	 * Position 8 of the sale reply, kept static and also saved through SaveUtils under SE_NUMBER;
	 * null when the reply is shorter.
	 */
	public static String SE_Number;
	private String key;
	String pin_block = null;
	/**
	 * Position 5 of the sale reply; handed to SwingCardActivity with the Type 99 card step so the
	 * card can process it.
	 */
	private String issuerScript = null;
	/**
	 * Outcome of the last sale reply handled by CashAtPosRequest: "YES" when approved, otherwise
	 * the mapped response text. The not-OK branch of request code 3 reads it to choose between a
	 * reversal and a plain message dialog.
	 */
	String strWhatHappn = null;
	String strJson;
	/**
	 * String array from the "parameters" intent extra; checkupperlimit reads positions 1 to 5, so
	 * when it is non-null it needs at least six entries.
	 */
	private String[] parameters;
	/**
	 * Built in init around the locale's decimal separator; the amount text watcher reformats any
	 * text that does not match it.
	 */
	Pattern regex;
	/**
	 * Matches amounts padded with leading zeros, such as "0012.50", so the text watcher also
	 * rewrites those into their shortest form.
	 */
	Pattern regexPaste;
	RelativeLayout rlMain;
	RelativeLayout LlsignpanelTAB;
	Button BSubmit;
	LinearLayout llAddData;
	EditText etdAdditionalData;
	String additional_data;
	/**
	 * Parsed EMI offer response; getSres().getBank() supplies the banks shown in the bank dialog.
	 */
	EMISaleItem objProfileDetailList;
	/**
	 * Banks in the order they were listed. Positions in the bank dialog index straight into this
	 * list, because list is built from it in the same order.
	 */
	ArrayList<Bank> objBankList;
	public String strSelectedBankCode;
	ArrayList<String> bankcodeList = new ArrayList<>();
	Dialog bankDialog;
	/**
	 * Account type chosen in selectOption ("Savings", "Current" or "Credit"). It is appended to
	 * the card type label sent with the sale. Cards that skip that dialog leave it null, and
	 * string concatenation then writes "null".
	 */
	String selectedOption;
	/**
	 * Bank names for the bank dialog; cleared in AsyncEMICalculation before each rebuild.
	 */
	ArrayList<String> list = new ArrayList<String>();
	Dialog TenureDialog;
	public String strSelectedTenureCode;
	ArrayList<String> tenurecodeList = new ArrayList<>();
	/**
	 * Tenure labels for the tenure dialog, built from tenureArrayList in the same order so dialog
	 * positions map back to it; cleared in AsyncEMICalculation before the bank dialog opens.
	 */
	ArrayList<String> tenure_list = new ArrayList<String>();
	/**
	 * Tenures of the bank picked in the bank dialog; showTenureDialog resolves the picked position
	 * against this list.
	 */
	ArrayList<Tenure> tenureArrayList = new ArrayList<>();
	/**
	 * Account types offered by selectOption; the chosen label becomes selectedOption.
	 */
	String[] arrayOfIdentifier = {"Savings", "Current", "Credit"};

	/**
	 * Reads the stored "Invoice" counter, adds one and writes it back after
	 * BasicFunctions.PaddString with "0" and width 6; for example, a stored 41 becomes 42 before
	 * padding. It uses its own fresh editor, so values staged on the shared editor field are not
	 * written by this commit. A stored value that is not an integer makes parseInt throw.
	 */
	void incrementInvoice() {

		int tempinvoice = Integer.parseInt(preference.getString("Invoice", "0"));
		tempinvoice++;

		String Invoice = String.valueOf(tempinvoice);
		Invoice = BasicFunctions.PaddString(Invoice, "0", 6, true);
		Log.d("Zalnetor", "Invoice: " + Invoice);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("Invoice", Invoice);
		editor.commit();
	}

	/**
	 * Lays out the amount screen and creates a fresh Card used by getCardType for prefix lookups.
	 * It fixes the tip at "000000" and then calls init, which loads every view and
	 * preference-backed field that the submit listener and the later callbacks read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mini_atm_screen);
		card = new Card();
		tip = "000000";
		Log.d("BririTec", "Cash at pos");


		init();

		// Submit passes through up to three gates before a card read starts. A saved reversal is
		// sent first instead of a new sale, the amount must not read 0.00, and when the
		// additional-data option is "1" the extra field must hold text.
		findViewById(R.id.BSubmit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				amount = tv_amount.getText().toString().trim();
					// A non-null REVERSAL entry means an earlier sale was left unreversed. It is
					// resent using the masked PAN saved under reversal_maskedpan and whatever rrn
					// this instance holds, which is null on a freshly opened screen. No card read
					// starts on this press.
					if (SaveUtils.getReversal("PREFERENCE", EMISale.this, "REVERSAL", null) != null) {
						Log.e("BririTec", "Error");
						new doReversal(terminal_id, merchant_id, preference.getString("reversal_maskedpan", null), rrn,
								"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno),
								SaveUtils.getReversalTags("PREFERENCE", EMISale.this, "REVERSALTAGS", null))
								.execute();
					} else if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", EMISale.this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {


						// The text watcher rewrites an emptied field to 0.00, so in practice the
						// zero check below is the one that rejects a blank entry.
						if (amount.toString().isEmpty()) {

							ConstantDeclaration.showMessageDialog(EMISale.this, "Please enter amount ");

						}

						if (tv_amount.getText().toString().equals("0.00")) {
							ConstantDeclaration.showMessageDialog(EMISale.this, "Enter valid amount");
						} else {
							// Whitespace-only input counts as empty because of trim.
							if (etdAdditionalData.getText().toString().trim().length() > 0) {
								// Type 4 asks SwingCardActivity for a card read. Its result, with
								// the card data extras, comes back to onActivityResult under
								// request code 1.
								Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
								intent.putExtra("Type", 4);
								// The amount is reformatted by
								// BasicFunctions.formatAmountAsDecimal before the card reader sees
								// it, while the raw text stays in the amount field for the later
								// requests.
								intent.putExtra("amount", BasicFunctions.formatAmountAsDecimal(amount));
								intent.putExtra("bt_address", bt_address);

								startActivityForResult(intent, 1);


							} else {
								ConstantDeclaration.showMessageDialog(EMISale.this, "Enter Additional Data");

							}

						}


					} else {

						// Same amount checks as above without the additional-data requirement,
						// used when that option is not set to "1".
						if (amount.toString().isEmpty()) {

							ConstantDeclaration.showMessageDialog(EMISale.this, "Please enter amount ");

						}

						if (tv_amount.getText().toString().equals("0.00")) {
							ConstantDeclaration.showMessageDialog(EMISale.this, "Enter valid amount");

						} else {
							Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
							intent.putExtra("Type", 4);
							intent.putExtra("amount", BasicFunctions.formatAmountAsDecimal(amount));
							intent.putExtra("bt_address", bt_address);

							startActivityForResult(intent, 1);
						}
					}
				}
		});

	}

	/**
	 * Same read, add, pad and commit cycle as incrementInvoice, applied to the stored "Systrace"
	 * counter. The Systrace field is not refreshed, so anything built later in this activity still
	 * uses the STAN the current sale was sent with.
	 */
	void incrementStan() {
		int tempstan = Integer.parseInt(preference.getString("Systrace", "0"));
		tempstan++;
		String systrace = String.valueOf(tempstan);
		systrace = BasicFunctions.PaddString(systrace, "0", 6, true);
		Log.d("Zalnetor", "Systrace: " + systrace);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("Systrace", systrace);
		editor.commit();

	}

	/**
	 * Handles three result streams. Request code 1 gets the card data and starts the EMI lookup.
	 * Request code 2 handles a pipe-separated "result" string. Request code 3 handles the card
	 * completion step started after an online reply. Receipts, reversals and counter updates
	 * happen here and in CashAtPosRequest.onPostExecute.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					// Both formats read the same moment; the results become TimeDate (MMdd) and
					// TimeDate1 (HHmmss) further down.
					SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
					SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss");
					Date date = new Date();
					Date date1 = new Date();
					BasicFunctions.byteToHex(BasicFunctions.FormatAmntForS1(tip).getBytes());

					// Bundle.getString returns null for a missing key rather than throwing, so
					// absent EMV values arrive as null and are turned into "" by the checks
					// further down.
					Bundle bundle = data.getExtras();
					masked_pan = bundle.getString("masked_pan");
					card_holder_name = bundle.getString("cardHolderName");
					// isPinEntered is static on SwingCardActivity, so this value is shared with
					// that screen and with the receipt routing below, which may set it to true
					// again.
					SwingCardActivity.isPinEntered = bundle.getBoolean("isPinEntered");

					Log.e("IS PIN",""+SwingCardActivity.isPinEntered);



					ksn = bundle.getString("ksn");
					track_data = bundle.getString("track_data");
					pin_block = bundle.getString("pin_block");
					emv_tags = bundle.getString("emv_tags");

					try {
						emvAID = bundle.getString("emv_AID");
					} catch (Exception e) {
						emvAID = "";
					}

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
					String cardType = "";
					try {
						cardType = bundle.getString("cardType");
					} catch (Exception e) {

					}
					// A true fallback flag replaces whatever EMV tags were read with the
					// "fallback" marker a few lines down.
					boolean fallback = bundle.getBoolean("fallback");
					Log.d("Swipeit", "fallback" + fallback);

					// Normalised to "" so the equalsIgnoreCase calls later in this flow and in
					// CashAtPosRequest cannot hit a null.
					if (emv_tags == null)
						emv_tags = "";

					if (fallback) {
						// marks a fallback transaction so that no signature step is chosen for it
						emv_tags = "fallback";
					}

					TimeDate = sdf.format(date);
					TimeDate1 = sdf1.format(date1);

					// Every EMV string is normalised to "" because these values go into the sale
					// payload and receipt bundles, where a null would be written out as the text
					// "null".
					if (emvAID == null) {
						emvAID = "";
					}

					if (emvAPPLName == null) {
						emvAPPLName = "";
					}

					if (emvTSI == null) {
						emvTSI = "";
					}

					if (emvTVR == null) {
						emvTVR = "";
					}

					if (emvCVMR == null) {
						emvCVMR = "";
					}
					if (emvTc == null) {
						emvTc = "";
					}

					Log.d("Zalnetor", "Stan at request:" + Systrace);

					if (cardType.equalsIgnoreCase("MASTER")) {
						BasicFunctions.FormatAmntForS1(amount);
						BasicFunctions.byteToHex(BasicFunctions.FormatAmntForS1(amount).getBytes());
					} else {
						BasicFunctions.FormatAmntForS1(amount);
					}

					// Recomputed from the first six PAN digits; the same lookup runs again each
					// time getCardType is called below.
					whichCardVersion = getCardType(masked_pan);
					// With the additional-data option on, the entered text is saved under
					// ADDITIONAL_DATA_VALUE and sent as the additional_data field of the sale;
					// otherwise an empty field is sent.
					if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", EMISale.this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
						additional_data = etdAdditionalData.getText().toString();
						com.selneno.utils.SaveUtils.saveAdditionalDataValue("PREFERENCE", EMISale.this, "ADDITIONAL_DATA_VALUE", additional_data);
					} else {
						additional_data = "";
					}

					// Contactless reads are checked against position 2 of the scheme's limit array
					// in Login. For example, a VISA tap of 2500.00 against a limit of "2000" shows
					// the limit dialog and stops here, while 1500.00 goes on to the EMI lookup.
					// Schemes other than the four listed pass without a check.
					if (SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {
						if ((getCardType(masked_pan).equalsIgnoreCase("VISA")
								&& Float.parseFloat(amount) > Float.parseFloat(Login.visaLimit[2]))

								|| (getCardType(masked_pan).equalsIgnoreCase("MASTER")
								&& Float.parseFloat(amount) > Float.parseFloat(Login.masterLimit[2]))
								|| (getCardType(masked_pan).equalsIgnoreCase("MAESTRO")
								&& Float.parseFloat(amount) > Float.parseFloat(Login.meastroLimit[2])
								|| (getCardType(masked_pan).equalsIgnoreCase("RUPAY")
								&& Float.parseFloat(amount) > Float.parseFloat(Login.rupayLimit[2])))) {
							ConstantDeclaration.showMessageDialog(EMISale.this, "Amount exceeds contactless transaction limit");

						} else {
							// The EMI lookup runs on the shared request_response buffer; when it
							// finishes, the bank dialog opens.
							new AsyncEMICalculation(terminal_id, merchant_id, amount,
									"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno)).execute();
						}
					} else {
						// getCardType falls back to "MAESTRO" for unmatched prefixes, so cards it
						// cannot place also get the account-type dialog before the EMI lookup.
						if (getCardType(masked_pan).equalsIgnoreCase("MAESTRO")) {
							selectOption(EMISale.this);
						} else {
							new AsyncEMICalculation(terminal_id, merchant_id, amount,
									"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno)).execute();
						}
					}

				} else {

					// Any non-OK result from the card read, such as a cancelled read, ends this
					// attempt with a message, and no counter changes.
					ConstantDeclaration.showMessageDialog(EMISale.this, "Transaction aborted");
				}
				break;
			// Reads a "result" string in the same pipe-separated layout as the doCashPOS reply.
			// data is dereferenced directly, so this path expects a result intent. The stored STAN
			// counter advances before the result code is even checked.
			case 2:
				String res = data.getStringExtra("result");
				Log.e("Zalnetor", "Stan on response:" + Systrace);
				incrementStan();
				if (resultCode == Activity.RESULT_OK) {

					// split takes a regex, so the bar is escaped; a bare "|" would split between
					// every character. Trailing empty fields are dropped, so a reply like
					// "00|0101|120000" gives three entries and every later position falls into its
					// catch as null.
					String[] resultArray = res.split("\\|");
					// Position 0 is the response code; BasicFunctions.getResponseString maps it to
					// text, and approval is recognised by comparing against that text rather than
					// the code.
					String transactionRespons = BasicFunctions.getResponseString(getApplicationContext(),
							resultArray[0]);

					try {
						issuerScript = resultArray[5];
					} catch (Exception e) {
						issuerScript = null;
					}
					try {
						date = resultArray[1];
						Log.d("BririTec", date);
					} catch (Exception e) {
						date = null;
					}
					try {
						time = resultArray[2];
						Log.d("BririTec", time);
					} catch (Exception e) {
						time = null;
					}
					try {
						rrn = resultArray[3];
						Log.d("BririTec", rrn);
					} catch (Exception e) {
						rrn = null;
					}

					try {
						stan = resultArray[7];
						Log.d("BririTec", stan);
					} catch (Exception e) {
						stan = null;
					}

					try {
						batch_no = resultArray[6];
						Log.d("BririTec", batch_no);
					} catch (Exception e) {
						batch_no = null;
					}

					// An approved reply for a chip read with real EMV tags is not final yet: the
					// card gets the host's code and issuer script through Type 99, and the outcome
					// continues in request code 3.
					if (!emv_tags.equalsIgnoreCase("") && !emv_tags.equalsIgnoreCase("fallback")
							&& transactionRespons.equalsIgnoreCase("Approved or completed successfully")) {
						Log.d("Zalnetor", "Write Issuer script to ICC");
						Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);

						intent.putExtra("Type", 99);
						intent.putExtra("bt_address", bt_address);
						intent.putExtra("tags", emv_tags);
						intent.putExtra("OFFLINE_PROCESSING", false);
						intent.putExtra("issuerScript", issuerScript);
						intent.putExtra("issuerResponseCode", resultArray[0]);

						startActivityForResult(intent, 3);

					} else {
						// Approved swipe or fallback reads finish here, with no card step.
						if (transactionRespons.equalsIgnoreCase("Approved or completed successfully")) {

							incrementInvoice();
							Log.e("BririTec", "rrn" + rrn);
							Log.e("BririTec", "AID" + emvAID);
							Log.e("BririTec", "APPLName" + emvAPPLName);
							Log.e("BririTec", "TSI" + emvTSI);
							Log.e("BririTec", "TVR" + emvTVR);
							// API callers get the outcome through setResult and the activity
							// closes; no receipt screen opens.
							if (apiExtras != null) {
								Bundle bundle = new Bundle();
								bundle.putString("tranStatus", transactionRespons);
								bundle.putString("tranRRN", rrn);
								bundle.putString("tranNovoPayID", apiExtras.getString("tranNovoPayID"));

								Intent returnIntent = new Intent();
								returnIntent.putExtra("apiResult", bundle);

								setResult(RESULT_OK, returnIntent);
								finish();
							} else {
								Bundle bundle = new Bundle();

								bundle.putString("merchant_name", merchant_name);
								bundle.putString("merchant_id", merchant_id);
								bundle.putString("terminal_id", terminal_id);
								bundle.putString("city", city);
								bundle.putString("location", location);
								bundle.putString("transaction", "CASH AT POS");
								bundle.putString("date", date);
								bundle.putString("time", time);
								bundle.putString("rrn", rrn);
								bundle.putString("emvAID", emvAID);
								bundle.putString("emvAPPLName", emvAPPLName);
								bundle.putString("emvTSI", emvTSI);
								bundle.putString("emvTVR", emvTVR);
								bundle.putString("emvTc", emvTc);
								bundle.putString("batch_no", batch_no);
								bundle.putString("stan", Systrace);
								bundle.putString("cardtype", getCardType(masked_pan));
								bundle.putString("authcode", stan);
								bundle.putString("cardno", masked_pan);
								bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
								bundle.putString("tip", "");
								// Float.toString shapes this value, so "150.00" comes out as
								// "150.0"; the amount key carries the decimal-formatted text
								// instead.
								bundle.putString("total_amount",
										String.valueOf(Float.parseFloat(amount) + Float.parseFloat("0")));
								bundle.putString("card_name", card_holder_name);
								bundle.putString("bt_address", bt_printeraddress);

								Intent signatureIntent = new Intent(getApplicationContext(), CaptureSignature.class);
								signatureIntent.putExtra("bundle", bundle);
								startActivity(signatureIntent);
							}

						} else {
								// A declined chip read still hands the host response to the card,
								// but without waiting for its result.
								if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
									Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
									intent.putExtra("Type", 99);
									intent.putExtra("bt_address", bt_address);
									intent.putExtra("tags", emv_tags);
									intent.putExtra("OFFLINE_PROCESSING", false);
									intent.putExtra("issuerScript", issuerScript);
									intent.putExtra("issuerResponseCode", resultArray[0]);
									startActivity(intent);
								}
								// Writes anything still staged on the shared editor before the
								// message shows and the activity finishes.
								editor.commit();
								ConstantDeclaration.showMessageDialog(EMISale.this, transactionRespons);
								incrementStan();
								incrementInvoice();
								finish();
						}
					}
				} else {

						// A non-OK result in this path is treated as a failed sale that must be
						// reversed.
						if (emv_tags == null)
							emv_tags = "";
						if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
							Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
							// Type 98 tells SwingCardActivity to close the card session without an
							// approval code; the tags are also staged under reversal_tags and
							// written by the commit below.
							intent.putExtra("Type", 98);
							intent.putExtra("bt_address", bt_address);
							intent.putExtra("tags", emv_tags);
							intent.putExtra("OFFLINE_PROCESSING", false);
							intent.putExtra("issuerScript", issuerScript);
							startActivity(intent);
							editor.putString("reversal_tags", emv_tags);

						}

						// Saving the STAN as the REVERSAL marker makes the next submit resend this
						// reversal if doReversal does not clear it.
						SaveUtils.saveReversal("PREFERENCE", EMISale.this, "REVERSAL", Systrace);
						editor.putString("reversal_maskedpan", masked_pan);
						editor.commit();
						// The tags sent with the reversal come from SaveUtils' REVERSALTAGS entry,
						// not from the reversal_tags key staged on the editor above.
						new doReversal(terminal_id, merchant_id, masked_pan, rrn,
								"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno),
								SaveUtils.getReversalTags("PREFERENCE", EMISale.this, "REVERSALTAGS", null))
								.execute();

						Toast.makeText(getApplicationContext(), res, Toast.LENGTH_LONG).show();
						incrementInvoice();

				}


				break;

			// Result of the Type 99 card completion that was started after an online reply;
			// RESULT_OK means the card accepted the completion.
			case 3:
				if (resultCode == Activity.RESULT_OK) {

					// The invoice counter advances once the card confirms.
					incrementInvoice();

						// API callers get a fixed approved status with the RRN from the reply.
						if (apiExtras != null) {
							Log.e("BririTec", "API Extra");
							Bundle bundle = new Bundle();
							bundle.putString("tranStatus", "Approved or completed successfully");
							bundle.putString("tranRRN", rrn);
							bundle.putString("tranNovoPayID", apiExtras.getString("tranNovoPayID"));

							Intent returnIntent = new Intent();
							returnIntent.putExtra("apiResult", bundle);

							setResult(RESULT_OK, returnIntent);
							finish();
						} else {
							Bundle bundle = new Bundle();

							bundle.putString("merchant_name", merchant_name);
							bundle.putString("merchant_id", merchant_id);
							bundle.putString("terminal_id", terminal_id);
							bundle.putString("city", city);
							bundle.putString("location", location);
							bundle.putString("transaction", "CASH AT POS");
							bundle.putString("date", date);
							bundle.putString("time", time);
							bundle.putString("rrn", rrn);
							bundle.putString("emvAID", emvAID);
							bundle.putString("emvAPPLName", emvAPPLName);
							bundle.putString("emvTSI", emvTSI);
							bundle.putString("emvTVR", emvTVR);
							bundle.putString("emvTc", emvTc);
							bundle.putString("batch_no", batch_no);
							bundle.putString("stan", Systrace);
							bundle.putString("cardtype", getCardType(masked_pan));
							bundle.putString("authcode", auth_code);
							bundle.putString("cardno", masked_pan);
							bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
							// Bundle.putString replaces earlier values under the same key, so the
							// later "tip" entry of "" is the one the next screen sees.
							bundle.putString("tip", "0.0");
							bundle.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));
							bundle.putString("tip", "");
							bundle.putString("total_amount",
									String.valueOf(Float.parseFloat(amount) + Float.parseFloat("0")));
							bundle.putString("card_name", card_holder_name);
							bundle.putString("bt_address", bt_printeraddress);

							// The fallback marker is cleared so fallback reads take the no-tags
							// branch below, where only a non-empty PIN block avoids signature
							// capture.
							if (emv_tags.equalsIgnoreCase("fallback")) {
								emv_tags = "";
							}

							// With EMV tags present, the four listed CVM result strings send the
							// customer to CaptureSignature. Otherwise any non-null PIN block, even
							// an empty one, goes to SendReceiptToCustomer and marks isPinEntered.
							// Without tags, the PIN block must also be non-empty to skip the
							// signature.
							if (!emv_tags.equalsIgnoreCase("")) {
								if (emvCVMR.equals("00000011") || emvCVMR.equals("00000101")
										|| emvCVMR.equals("00011110") || emvCVMR.equals("01011110")) {
									nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
								} else if (pin_block != null) {
									nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
									SwingCardActivity.isPinEntered = true;

								} else {
									nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
								}
							} else {
								if (pin_block != null && !pin_block.equalsIgnoreCase("")) {
									nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
									SwingCardActivity.isPinEntered = true;

								} else {
									nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
								}
							}

							// Tells the receipt screens which read method was used, taken from
							// SwingCardActivity's static whichCardOption.
							bundle.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
							nextIntent.putExtra("bundle", bundle);
							startActivity(nextIntent);

							Log.e("BririTec", "rrn" + rrn);
							Log.e("BririTec", "AID" + emvAID);
							Log.e("BririTec", "APPLName" + emvAPPLName);
							Log.e("BririTec", "TSI" + emvTSI);
							Log.e("BririTec", "TVR" + emvTVR);

							// Keeps the last EMV sale's tags, RRN, STAN and masked PAN in
							// preferences; the commit also writes anything else staged on the
							// shared editor.
							editor.putString("emv_tags", emv_tags);
							editor.putString("emv_rrn", rrn);
							editor.putString("emv_stan", Systrace);
							editor.putString("emv_maskedpan", masked_pan);
							editor.commit();
							// The STAN counter advances only after the receipt flow has started.
							incrementStan();
						}

				} else {

						// strWhatHappn is set by CashAtPosRequest before it starts request code 3.
						// "YES" means the host approved but the card rejected completion, so the
						// sale is reversed; any other value is the decline text and is only shown.
						if (strWhatHappn.equals("YES")) {

							// With no result intent, getStringExtra on null data throws. The catch
							// then advances both counters, closes the screen, and breaks out of
							// the switch before the shared increments below.
							try {
								editor.putString("responseCode", data.getStringExtra("responseCode"));
							} catch (NullPointerException e) {
								incrementStan();
								incrementInvoice();

								finish();

								break;
							}

							// Same reversal sequence as elsewhere: marker with STAN, masked PAN
							// for a later retry, then the doReversal request.
							SaveUtils.saveReversal("PREFERENCE", EMISale.this, "REVERSAL", Systrace);
							editor.putString("reversal_maskedpan", masked_pan);
							editor.commit();
							new doReversal(terminal_id, merchant_id, masked_pan, rrn,
									"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno),
									SaveUtils.getReversalTags("PREFERENCE", EMISale.this, "REVERSALTAGS", null))
									.execute();
						} else {
							try {
								// cancelDialog cannot be dismissed except by OK, which finishes
								// the activity; the catch keeps a failure to show it from ending
								// the result handling.
								cancelDialog(strWhatHappn);
							} catch (Exception e) {

							}

						}
						// Both counters advance on this branch whether a reversal or a message was
						// chosen.
						incrementStan();
						incrementInvoice();

				}
				break;

		}
	}

	/**
	 * Binds the views, sets up the amount field and its formatter, and loads terminal, merchant,
	 * printer, counter and key values from preferences. Every network task and result handler
	 * reads fields filled here, so this must run in onCreate before any of them.
	 */
	private void init() {
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mainLayout.setOnClickListener(this);

		rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		LlsignpanelTAB = (RelativeLayout) findViewById(R.id.LlsignpanelTAB);
		BSubmit = (Button) findViewById(R.id.BSubmit);
		llAddData = (LinearLayout) findViewById(R.id.llAddData);
		etdAdditionalData = (EditText) findViewById(R.id.etdAdditionalData);

		// The additional-data row is shown only when the ADDITIONAL_DATA setting is "1", with its
		// hint built from the saved ADDITIONAL_LABEL.
		if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE", EMISale.this, "ADDITIONAL_DATA", "")
				.equalsIgnoreCase("1")) {
			llAddData.setVisibility(View.VISIBLE);
			etdAdditionalData.setVisibility(View.VISIBLE);
			etdAdditionalData.setHint("Enter "+com.selneno.utils.SaveUtils.getAdditionalLabel("PREFERENCE",EMISale.this,"ADDITIONAL_LABEL",""));
		}

		TextView txtTilte = (TextView) findViewById(R.id.txtTilte);
		tv_amount = (EditTextAlwaysLast) findViewById(R.id.EtvAmnt);

		// The decimal separator follows the device locale, so regex, regexPaste and the formatter
		// all use the same character; it is "." in a locale like English and "," in one like
		// German.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(getResources().getConfiguration().locale);
		char decimalSeparator = symbols.getDecimalSeparator();

		// Accepts one to seven integer digits, the separator and exactly two decimals, such as
		// "1234.50"; eight integer digits or three decimals do not match and get reformatted.
		regex = Pattern.compile("^(\\d{1,7}[" + decimalSeparator + "]\\d{2}){1}$");
		regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSeparator + "]\\d{2})$");

		// An empty field starts at zero with the locale separator, such as "0.00".
		if (tv_amount.getText().toString().equals(""))
			tv_amount.setText("0" + decimalSeparator + "00");



		// Keeps the field in fixed two-decimal form by treating every digit as a cent shift.
		// Typing 5 into "0.00" gives "0.005"; the digits "0005" lose leading zeros down to "005"
		// and become "0.05". A further 0 gives "0.050", which becomes "0.50". Backspace on "0.50"
		// gives "0.5", which is padded to "005" and becomes "0.05".
		tv_amount.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Text already in canonical form passes through untouched; anything else, or a
				// leading-zero form caught by regexPaste, is rebuilt from its digits alone.
				if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {
					String userInput = "" + s.toString().replaceAll("[^\\d]", "");
					StringBuilder cashAmountBuilder = new StringBuilder(userInput);

					// Leading zeros are dropped but at least three digits are kept, so "0050"
					// becomes "050" and not "50".
					while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
						cashAmountBuilder.deleteCharAt(0);
					}
					// Short input is left-padded to three digits so there is always one integer
					// digit and two decimals; for example "5" becomes "005".
					while (cashAmountBuilder.length() < 3) {
						cashAmountBuilder.insert(0, '0');
					}
					// The separator goes before the last two digits, turning "12345" into
					// "123.45".
					cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decimalSeparator);
					// setText calls this watcher again. On that second pass the rebuilt text
					// matches regex and is equal to itself, so the rewriting stops there instead
					// of looping.
					if (!cashAmountBuilder.toString().equals(s.toString())) {
						tv_amount.setText(cashAmountBuilder.toString());
					}
				}
				// The cursor is kept at the end so new digits always enter from the right.
				tv_amount.setSelection(tv_amount.getText().length());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// getExtras is dereferenced directly, so this activity must be started with an extras
		// bundle; the "parameters" entry itself may be absent and then stays null.
		parameters = getIntent().getExtras().getStringArray("parameters");

		// The shared editor is created once here and reused by later handlers, so values staged on
		// it survive until the next commit.
		preference = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preference.edit();

		bt_address = SaveUtils.getDeviceBluetoothAddress("PREFERENCE", this, "BTADDRESS", null);
		bt_printeraddress = preference.getString("bt_printeraddress", null);
		merchant_name = SaveUtils.getMerchantName("PREFERENCE", this, "MERCHANTNAME", null);
		location = SaveUtils.getLocation("PREFERENCE", this, "LOCATION", null);
		city = SaveUtils.getCity("PREFERENCE", this, "CITY", null);
		// Both counters are read once; later increments go straight to preferences and are not
		// read back into these fields.
		Systrace = preference.getString("Systrace", "0");
		invoice = preference.getString("Invoice", "0");
		terminal_id = SaveUtils.getTerminalID("PREFERENCE", this, "TERMINALID", null);
		merchant_id = SaveUtils.getMerchantID("PREFERENCE", this, "MERCHANTID", null);
		key = preference.getString("IEK", "");

		// A missing "apiExtra" leaves apiExtras null, which selects the normal receipt screens
		// over the API result bundle.
		try {
			apiExtras = getIntent().getBundleExtra("apiExtra");
		} catch (Exception e) {

		}

	}

	/**
	 * Returns true when there are no parameters. Otherwise the amount must be within limit1, the
	 * amount plus limit4 within limit2, and the amount plus limit5 within limit3, where a limit of
	 * "-1" switches off that check. For example, an amount of 500 with limits 1000, 2000, 3000,
	 * 1200 and 2000 passes (500, 1700, 2500); with limit4 at 1600 the second test gives 2100 and
	 * fails.
	 */
	private boolean checkupperlimit() {

		if (parameters != null) {
			Float amount_ = Float.parseFloat(amount);
			Float limit1 = Float.parseFloat(parameters[1]);
			Float limit2 = Float.parseFloat(parameters[2]);
			Float limit3 = Float.parseFloat(parameters[3]);
			Float limit4 = Float.parseFloat(parameters[4]);
			Float limit5 = Float.parseFloat(parameters[5]);
			// Each "-1" test only matters when the comparison fails, since parseFloat has already
			// read "-1" as -1.
			if (amount_ <= limit1 || parameters[1].equalsIgnoreCase("-1")) {
				if (amount_ + limit4 <= limit2 || parameters[2].equalsIgnoreCase("-1")) {
					if (amount_ + limit5 <= limit3 || parameters[3].equalsIgnoreCase("-1")) {
						return true;
					} else
						return false;
				} else
					return false;
			} else
				return false;
		} else
			return true;
	}

	/**
	 * Allows a tip of at most a tenth of the amount; an empty tip counts as 0. With amount 200, a
	 * tip of 20 passes and 25 fails.
	 */
	private boolean checktipamount(String amount, String tip) {
		float am1 = Float.parseFloat(amount);
		float ti1 = Float.parseFloat(tip.equalsIgnoreCase("") ? "0" : tip);
		if (ti1 > am1 / 10) {
			return false;
		} else
			return true;
	}

	/**
	 * Back from an API-launched sale still reports RESULT_OK, carrying the status "Canceled By
	 * User" and whatever RRN is held; a normal launch just closes.
	 */
	@Override
	public void onBackPressed() {
		if (apiExtras != null) {
			Log.e("BririTec", "API Extra");
			Bundle bundle = new Bundle();
			bundle.putString("tranStatus", "Canceled By User");
			bundle.putString("tranRRN", rrn);
			bundle.putString("tranNovoPayID", apiExtras.getString("tranNovoPayID"));

			Intent returnIntent = new Intent();
			returnIntent.putExtra("apiResult", bundle);

			setResult(RESULT_OK, returnIntent);
			finish();

		} else {
			finish();
		}
	}

	/**
	 * True only when the amount is a whole multiple of 100: 500.00 and 0 pass, while 550.00 and
	 * 100.50 fail.
	 */
	private boolean checkMultiple(String amount) {
		float amount_ = Float.parseFloat(amount);
		if (amount_ % 100 == 0) {
			return true;
		} else
			return false;
	}

	/**
	 * Classifies the card from the first six digits of the masked PAN through Card.setCardType and
	 * folds the detailed card types into a single scheme label. The PAN needs at least six
	 * characters, or substring throws.
	 */
	String getCardType(String masked_pan) {
		card.setCardType(getApplicationContext(), masked_pan.substring(0, 6));
		// any card type not matched below is reported as MAESTRO
		String cardPrefix = "MAESTRO";
		if ((card.getCardType() == CardType.VISADB) || (card.getCardType() == CardType.VISACR)) {
			cardPrefix = "VISA";
		} else if ((card.getCardType() == CardType.MASTERCARDDB) || (card.getCardType() == CardType.MESTRO)
				|| (card.getCardType() == CardType.MASTERCARDCR) || (card.getCardType() == CardType.MASTERCARD)) {
			cardPrefix = "MASTER";
		} else if ((card.getCardType() == CardType.RUPAY) || (card.getCardType() == CardType.RUPAYCR)
				|| (card.getCardType() == CardType.RUPAYDB)) {
			cardPrefix = "RUPAY";
		} else if (card.getCardType() == CardType.AMEX) {
			cardPrefix = "AMEX";
		} else if (card.getCardType() == CardType.JCB) {
			cardPrefix = "JCB";
		} else if (card.getCardType() == CardType.MAESTRO) {
			cardPrefix = "MAESTRO";
		}
		return cardPrefix;
	}

	/**
	 * A tap on the background layout closes the soft keyboard.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mainLayout:
				ConstantDeclaration.hideKeyboard(this);
				break;

		}
	}


	/**
	 * Wrapping the base context with CalligraphyContextWrapper lets that library apply its custom
	 * fonts to this activity's views.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {

		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}

	//cancel responseCode dialog
	void cancelDialog(String message) {
		// The dialog cannot be cancelled, so OK is the only way out, and it finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		builder.setCancelable(false);
		@SuppressWarnings("deprecation")
		Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");
		TextView tv = new TextView(this);
		tv.setText(message);
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setPadding(10, 28, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15);
		builder.setView(tv);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows the reversal outcome in a dialog that can only be left with OK, which closes the
	 * activity. Every doReversal result, success or failure, ends the screen this way.
	 */
	void createAlertForReversal(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
		builder.setCancelable(false);
		@SuppressWarnings("deprecation")
		Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");
		TextView tv = new TextView(this);
		tv.setText(message);
		tv.setTextColor(Color.parseColor("#000000"));
		tv.setPadding(10, 28, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15);
		builder.setView(tv);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				finish();

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Sends a reversal for an earlier sale and clears the saved reversal state when the host
	 * answers "00". It shows a spinner that cannot be cancelled while the request runs.
	 */
	private class doReversal extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog1;
		String jsonStr;
		String terminal_id;
		String merchant_id;
		String masked_pan;
		String rrn;
		String platform_type;
		String app_ver;
		String reversalTags;

		/**
		 * Values are captured at construction, so later changes to the activity's fields do not
		 * alter a reversal that is already queued.
		 */
		public doReversal(String terminal_id, String merchant_id, String masked_pan, String rrn,
						  String platform_type, String app_ver, String reversalTags) {
			this.terminal_id = terminal_id;
			this.merchant_id = merchant_id;
			this.masked_pan = masked_pan;
			this.rrn = rrn;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
			this.reversalTags = reversalTags;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog1 = ProgressDialog.show(EMISale.this, "", "Please wait...", true);
			dialog1.setCancelable(false);
			dialog1.show();

		}

		/**
		 * The payload is pipe-joined as terminal, merchant, masked PAN, RRN, platform, the fixed
		 * text "15" and the reversal tags; app_ver is kept but not included. A null value is
		 * written as the text "null".
		 */
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient1 httpClient = new HttpClient1();
			jsonStr = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + rrn + "|" + platform_type
					+ "|" + "15" + "|" + reversalTags, "doReversal");
			Log.e("doReversal Response: ", "> " + jsonStr);

			return null;
		}

		/**
		 * Position 0 of the reply is the response code. "00" clears the REVERSALTAGS entry, the
		 * stored responseCode and the REVERSAL marker, so the next submit starts a fresh sale.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				dialog1.dismiss();
				String[] arr;
				arr = jsonStr.split("\\|");

				if (arr[0].equalsIgnoreCase("00")) {
					SaveUtils.saveReversalTags("PREFERENCE", EMISale.this, "REVERSALTAGS", null);
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("responseCode", null);
					editor.commit();
					SaveUtils.saveReversal("PREFERENCE", EMISale.this, "REVERSAL", null);

					createAlertForReversal("Reversal successful");

				} else {
					createAlertForReversal("Reversal failed");
				}
			} catch (Exception e) {
				createAlertForReversal("Reversal failed");
			}
		}
	}

	/**
	 * Sends the sale itself and turns the reply into the next step: a card completion for chip
	 * reads, the receipt flow for approved swipes, or a reversal when no usable reply arrives. Its
	 * fields shadow same-named activity fields, so inside this class amount, tip, masked_pan,
	 * pin_block and the EMV strings are the captured copies, while emv_tags, emvCVMR and emvTc
	 * still refer to the activity.
	 */
	public class CashAtPosRequest extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		String terminal_id;
		String merchant_id;
		String masked_pan;
		String amount;
		String tip;
		String systrace;
		String timeDate;
		String timeDate1;
		String ksn;
		String track_data;
		String card_holder_name;
		String pin_block;
		String icc_data;
		String emvAPPLName;
		String emvAID;
		String emvTVR;
		String emvTSI;
		String cardType;
		String strCVMR;
		String additional_data;
		String platform_type;
		String app_ver;

		public CashAtPosRequest(String terminal_id, String merchant_id, String masked_pan, String amount, String tip,
								String systrace, String timeDate, String timeDate1, String ksn, String track_data,
								String card_holder_name, String pin_block, String icc_data, String emvAPPLName, String emvAID,
								String emvTVR, String emvTSI, String cardType, String strCVMR, String additional_data, String platform_type,
								String app_ver) {
			this.terminal_id = terminal_id;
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
			this.cardType = cardType;
			this.strCVMR = strCVMR;
			this.additional_data = additional_data;
			this.platform_type = platform_type;
			this.app_ver = app_ver;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared before sending so a reversal started from a failed reply carries no RRN from
			// an earlier sale.
			rrn = null;
			try {
				dialog = new ProgressDialog(EMISale.this, 3);
				dialog.setMessage("Processing...");
				dialog.show();
				dialog.setCancelable(false);
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient1 httpClient = new HttpClient1();
				// KSN, track data, PIN block and ICC data are kept out of the log
				Log.e("CASH-ATPOS PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount
						+ "|" + tip + "|" + systrace + "|" + timeDate + "|" + timeDate1 + "|"
						+ card_holder_name + "|" + emvAPPLName + "|" + emvAID + "|"
						+ emvTVR + "|" + emvTSI + "|" + cardType);

				// Fields are pipe-joined in constructor order; strCVMR and app_ver are left out,
				// and the last field is the fixed text "15". The reply lands in the activity's
				// shared request_response.
				request_response = httpClient.getDataFromUrl(
						terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + amount + "|" + tip + "|" + systrace
								+ "|" + timeDate + "|" + timeDate1 + "|" + ksn + "|" + track_data + "|" + card_holder_name
								+ "|" + pin_block + "|" + icc_data + "|" + emvAPPLName + "|" + emvAID + "|" + emvTVR + "|"
								+ emvTSI + "|" + cardType+"|" + additional_data+"|" + platform_type+"|"
								+ "15", "doCashPOS");
				Log.e("CASH-ATPOS Response: ", "> " + request_response);
			} catch (Exception e) {

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				dialog.dismiss();

				// No host answer means the sale's state is unknown, so it is reversed and both
				// counters advance before returning.
				if (request_response.equalsIgnoreCase("No Response From Server")) {
					reverse();
					incrementStan();
					incrementInvoice();
					return;
				}

				// Same positional layout as request code 2: 0 code, 1 date, 2 time, 3 RRN, 4 auth
				// code, 5 issuer script, 6 batch, 7 STAN, 8 SE number. Each read below falls back
				// to null when the reply is shorter.
				String[] resultArray = request_response.split("\\|");

				String transactionRespons = BasicFunctions.getResponseString(getApplicationContext(),
						resultArray[0]);

				if (transactionRespons.equalsIgnoreCase("Approved or completed successfully")) {

					// Marks the host approval so that, if the card later rejects completion,
					// request code 3 reverses the sale.
					strWhatHappn = "YES";
					try {
						issuerScript = resultArray[5];
					} catch (Exception e) {
						issuerScript = null;
					}
					try {
						date = resultArray[1];
						Log.d("BririTec", date);
					} catch (Exception e) {
						date = null;
					}
					try {
						time = resultArray[2];
						Log.d("BririTec", time);
					} catch (Exception e) {
						time = null;
					}
					try {
						rrn = resultArray[3];
						Log.d("BririTec", rrn);
					} catch (Exception e) {
						rrn = null;
					}
					try {
						auth_code = resultArray[4];
						// The auth code and STAN are also saved through SaveUtils under AUTH and
						// STAN for other screens to read.
						com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", EMISale.this, "AUTH", auth_code);
						Log.d("BririTec", auth_code);
					} catch (Exception e) {
						auth_code = null;
					}
					try {
						stan = resultArray[7];
						com.selneno.utils.SaveUtils.saveStan("PREFERENCE", EMISale.this, "STAN", stan);
						Log.d("BririTec", stan);
					} catch (Exception e) {
						stan = null;
					}

					try {
						batch_no = resultArray[6];
						Log.d("BririTec", batch_no);
					} catch (Exception e) {
						batch_no = null;
					}
					try {
						SE_Number = resultArray[8];
						Log.d("SE NO :", SE_Number);
						com.selneno.utils.SaveUtils.saveSENo("PREFERENCE", EMISale.this, "SE_NUMBER", SE_Number);
					} catch (Exception e) {
						SE_Number = null;
					}

					Log.e("BririTec", emv_tags);
					// Here the fallback test trims the tags first; a chip read with real tags goes
					// to the Type 99 card step, and the receipt flow continues from request code
					// 3.
					if (!emv_tags.equalsIgnoreCase("") && !emv_tags.trim().equalsIgnoreCase("fallback")
							&& transactionRespons.equalsIgnoreCase("Approved or completed successfully")) {
						Log.d("Zalnetor", "Write Issuer script to ICC");
						Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);

						intent.putExtra("Type", 99);
						intent.putExtra("bt_address", bt_address);
						intent.putExtra("tags", emv_tags);
						intent.putExtra("OFFLINE_PROCESSING", false);
						intent.putExtra("issuerScript", issuerScript);
						intent.putExtra("issuerResponseCode", resultArray[0]);

						startActivityForResult(intent, 3);

					} else {

						if (transactionRespons.equalsIgnoreCase("Approved or completed successfully")) {

							incrementInvoice();
							// Clearing the REVERSAL marker means the next submit starts a new sale
							// instead of reversing this one.
							SaveUtils.saveReversal("PREFERENCE", EMISale.this, "REVERSAL", null);
							editor.commit();

							Log.e("BririTec", "rrn" + rrn);
							Log.e("BririTec", "AID" + emvAID);
							Log.e("BririTec", "APPLName" + emvAPPLName);
							Log.e("BririTec", "TSI" + emvTSI);
							Log.e("BririTec", "TVR" + emvTVR);

							Bundle bundle = new Bundle();
							bundle.putString("merchant_name", merchant_name);
							bundle.putString("merchant_id", merchant_id);
							bundle.putString("terminal_id", terminal_id);
							bundle.putString("city", city);
							bundle.putString("location", location);
							bundle.putString("transaction", "CASHATPOS");
							bundle.putString("date", date);
							bundle.putString("time", time);
							bundle.putString("rrn", rrn);
							bundle.putString("emvAID", emvAID);
							bundle.putString("emvAPPLName", emvAPPLName);
							bundle.putString("emvTSI", emvTSI);
							bundle.putString("emvTVR", emvTVR);
							bundle.putString("emvTc", emvTc);
							bundle.putString("batch_no", batch_no);
							// This path puts the host's position-7 STAN on the receipt, while
							// request code 3 uses the Systrace field.
							bundle.putString("stan", stan);
							bundle.putString("cardtype", getCardType(masked_pan));
							bundle.putString("authcode", auth_code);
							bundle.putString("cardno", masked_pan);
							bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
							bundle.putString("tip", "0.00");
							// tip here is the task's "000000", read as 0, so "150.00" gives
							// "150.0".
							bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
							bundle.putString("card_name", card_holder_name);
							bundle.putString("bt_address", bt_printeraddress);
							// Same routing rules as in request code 3: with tags the CVM result
							// decides, and without them only a non-empty PIN block skips the
							// signature.
							if (emv_tags.equalsIgnoreCase("fallback")) {
								emv_tags = "";
							}

							if (!emv_tags.equalsIgnoreCase("")) {
								if (emvCVMR.equals("00000011") || emvCVMR.equals("00000101")
										|| emvCVMR.equals("00011110") || emvCVMR.equals("01011110")) {
									nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
								} else if(pin_block != null) {
									nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
									SwingCardActivity.isPinEntered = true;

								} else {
									nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
								}
							} else {
								if(pin_block != null && !pin_block.equalsIgnoreCase("")) {
									nextIntent = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
									SwingCardActivity.isPinEntered = true;

								}
								else {
									nextIntent = new Intent(getApplicationContext(), CaptureSignature.class);
								}
							}
							bundle.putString("SWIPEORCHIP", SwingCardActivity.whichCardOption);
							nextIntent.putExtra("bundle", bundle);
							startActivity(nextIntent);
							// The STAN counter advances after the receipt screen starts; the
							// invoice counter was advanced above.
							incrementStan();
						} else {
							if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase("")) {
								Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
								intent.putExtra("Type", 99);
								intent.putExtra("bt_address", bt_address);
								intent.putExtra("tags", emv_tags);
								intent.putExtra("OFFLINE_PROCESSING", false);
								intent.putExtra("issuerScript", issuerScript);
								intent.putExtra("issuerResponseCode", resultArray[0]);
								startActivity(intent);
							}

							SaveUtils.saveReversal("PREFERENCE", EMISale.this, "REVERSAL", null);
							editor.commit();
							ConstantDeclaration.showMessageDialog(EMISale.this, transactionRespons);
							incrementStan();
							incrementInvoice();
							finish();
						}

					}

				} else {
					// Keeps the decline text so request code 3 shows it in cancelDialog instead of
					// reversing.
					strWhatHappn = transactionRespons;

					try {
						issuerScript = resultArray[5];
					} catch (Exception e) {
						issuerScript = null;
					}

					try {
						date = resultArray[1];
						Log.d("BririTec", date);
					} catch (Exception e) {
						date = null;
					}
					try {
						time = resultArray[2];
						Log.d("BririTec", time);
					} catch (Exception e) {
						time = null;
					}
					try {
						rrn = resultArray[3];
						Log.d("BririTec", rrn);
					} catch (Exception e) {
						rrn = null;
					}
					try {
						auth_code = resultArray[4];
						com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", EMISale.this, "AUTH", auth_code);
						Log.d("BririTec", auth_code);
					} catch (Exception e) {
						auth_code = null;
					}

					try {
						batch_no = resultArray[6];
						Log.d("BririTec", batch_no);
					} catch (Exception e) {
						batch_no = null;
					}

					try {
						stan = resultArray[7];
						Log.d("BririTec", stan);
						com.selneno.utils.SaveUtils.saveStan("PREFERENCE", EMISale.this, "STAN", stan);
					} catch (Exception e) {
						stan = null;
					}

					try {
						SE_Number = resultArray[8];
						Log.d("SE NO :", SE_Number);
						com.selneno.utils.SaveUtils.saveSENo("PREFERENCE", EMISale.this, "SE_NUMBER", SE_Number);

					} catch (Exception e) {
						SE_Number = null;
					}
					Log.d("Zalnetor", "Write Issuer script to ICC");
					// Every declined reply starts the Type 99 card step with its response code,
					// whatever the tags hold, and waits for request code 3 to finish the flow.
					Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);

					intent.putExtra("Type", 99);
					intent.putExtra("bt_address", bt_address);
					intent.putExtra("tags", emv_tags);
					intent.putExtra("OFFLINE_PROCESSING", false);
					intent.putExtra("issuerScript", issuerScript);
					intent.putExtra("issuerResponseCode", resultArray[0]);

					startActivityForResult(intent, 3);

				}

			} catch (Exception e) {
				// Any failure while handling the reply, including a null reply, is treated like a
				// lost response and reversed. In that case the counters are not advanced here.
				reverse();
			}
		}

		/** Stores the pending reversal and sends it for this sale's card. */
		void reverse() {
			// The REVERSAL marker holds the sale's STAN, so the next submit retries this reversal
			// unless doReversal clears it.
			SaveUtils.saveReversal("PREFERENCE", EMISale.this, "REVERSAL", Systrace);
			editor.putString("reversal_maskedpan", masked_pan);
			editor.commit();
			new doReversal(terminal_id, merchant_id, masked_pan, rrn,
					"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno),
					SaveUtils.getReversalTags("PREFERENCE", EMISale.this, "REVERSALTAGS", null))
					.execute();
		}
	}

	/**
	 * List adapter for the account-type dialog, showing one string per row. A static nested class,
	 * so it keeps no reference to the activity beyond the context it is given.
	 */
	public static class CustomAccountAdapter extends BaseAdapter {
		String[] transationsList;
		Context mContext;

		private class ViewHolder {
			TextView txtAccount;

		}

		public CustomAccountAdapter(Context mContext, String[] transationsList) {
			this.transationsList = transationsList;
			this.mContext = mContext;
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

		/**
		 * Reuses recycled rows through ViewHolder tags, so account_item_view is inflated only for
		 * new rows; a recycled row just has its text replaced.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.account_item_view, null);
				holder = new ViewHolder();
				holder.txtAccount = (TextView) convertView.findViewById(R.id.txtAccount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {

				holder.txtAccount.setText("" + transationsList[position]);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	/**
	 * Asks which account the card should be charged to, shown for cards labelled MAESTRO before
	 * the EMI lookup. Picking a row stores it in selectedOption and starts AsyncEMICalculation.
	 */
	private void selectOption(final Context context) {
		final Dialog operatoridentifierDialog = new Dialog(context);
		operatoridentifierDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		operatoridentifierDialog.setContentView(R.layout.dialog_operator_circle_slection);// identifierDialogTitle,identifierCancelDialog
		// Outside taps do not close the dialog, and the close control is hidden below, so the
		// cashier has to pick an account; back can still dismiss it, which leaves the sale
		// waiting.
		operatoridentifierDialog.setCanceledOnTouchOutside(false);
		TextView dialogTile = (TextView) operatoridentifierDialog.findViewById(R.id.identifierDialogTitle);
		dialogTile.setText("Select Account");
		ImageView cancelDialogButton = (ImageView) operatoridentifierDialog
				.findViewById(R.id.identifierCancelDialog);
		cancelDialogButton.setVisibility(View.GONE);
		((View) cancelDialogButton.getParent()).setVisibility(View.GONE);
		cancelDialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				operatoridentifierDialog.dismiss();

			}
		});
		ListView uiListView = (ListView) operatoridentifierDialog.findViewById(R.id.listOfIdentifier);
		CustomAccountAdapter customAccountAdapter = new CustomAccountAdapter(context, arrayOfIdentifier);
		uiListView.setAdapter(customAccountAdapter);
		uiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				// The row text itself becomes the option, such as "Savings", and is later sent as
				// part of the card type like "MAESTRO_Savings".
				selectedOption = a.getItemAtPosition(position).toString();
				Log.e("ACCOUNT", "" + selectedOption);
				new AsyncEMICalculation(terminal_id,merchant_id,amount,"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno)).execute();
				operatoridentifierDialog.dismiss();

			}
		});
		operatoridentifierDialog.show();
	}

	/**
	 * Lists the banks from the EMI offer. A pick loads that bank's tenures, records its bank code
	 * and opens the tenure dialog; the close icon just dismisses it and ends the flow.
	 */
	public void showBankDialog(ArrayList<String> bankList) {

		bankDialog = new Dialog(this);
		bankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bankDialog.setContentView(R.layout.dialog_operator_circle_slection);// identifierDialogTitle,identifierCancelDialog

		ImageView operatorCrossImageView = (ImageView) bankDialog.findViewById(R.id.identifierCancelDialog);
		TextView operatorTitleTextView = (TextView) bankDialog.findViewById(R.id.identifierDialogTitle);
		ListView operatorListView = (ListView) bankDialog.findViewById(R.id.listOfIdentifier);

		operatorTitleTextView.setText("Select Bank");
		operatorCrossImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bankDialog.dismiss();

			}
		});

		// bankList was built from objBankList in order, so the clicked position indexes the same
		// bank in objBankList.
		operatorListView.setAdapter(new ArrayAdapter(this, R.layout.list_row, R.id.list_item, bankList));
		operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// tenure_list is appended to, not rebuilt, so it relies on AsyncEMICalculation
				// having cleared it; without that clear, a second offer would add its labels after
				// the first and the positions would no longer match tenureArrayList.
				tenureArrayList = objBankList.get(position).getTenure();
				for ( final Tenure tenure : tenureArrayList ) {
					Log.e("Tenure name \n", "" + tenure.getType());
					tenure_list.add(tenure.getType());
					tenurecodeList.add(tenure.getTenureCode());
				}
				strSelectedBankCode=objBankList.get(position).getBankCode();
				Log.e("Selected bank Code",strSelectedBankCode);

				showTenureDialog(tenure_list);
				bankDialog.dismiss();
			}
		});
		bankDialog.show();

	}

	/**
	 * Lists the picked bank's tenures. A pick records the tenure code and starts card validation
	 * for that bank and tenure; closing it drops the sale at this point.
	 */
	public void showTenureDialog(ArrayList<String> tenureList) {

		TenureDialog = new Dialog(this);
		TenureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TenureDialog.setContentView(R.layout.dialog_operator_circle_slection);// identifierDialogTitle,identifierCancelDialog

		ImageView operatorCrossImageView = (ImageView) TenureDialog.findViewById(R.id.identifierCancelDialog);
		TextView operatorTitleTextView = (TextView) TenureDialog.findViewById(R.id.identifierDialogTitle);
		ListView operatorListView = (ListView) TenureDialog.findViewById(R.id.listOfIdentifier);

		operatorTitleTextView.setText("Select Tenure");
		operatorCrossImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TenureDialog.dismiss();

			}
		});

		operatorListView.setAdapter(new ArrayAdapter(this, R.layout.list_row, R.id.list_item, tenureList));
		operatorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TenureDialog.dismiss();
				// The position maps back through tenureArrayList, which tenure_list was built from
				// in the same order.
				strSelectedTenureCode=tenureArrayList.get(position).getTenureCode();
				Log.e("Selected tenure",strSelectedTenureCode);
				new AsyncValidateCard(masked_pan,strSelectedBankCode,strSelectedTenureCode,"mPOS_" + SwingCardActivity.whichCardOption,getResources().getString(R.string.app_verno)).execute();
			}
		});
		TenureDialog.show();

	}

	/**
	 * Asks the host whether the card is eligible for the chosen bank and tenure. A reply of "true"
	 * starts the sale request, and any other text is shown to the cashier as-is.
	 */
	public class AsyncValidateCard extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		String card_no;
		String bank_code;
		String tenure_code;
		String platform_type;
		String app_ver;

		public AsyncValidateCard(String card_no,String bank_code,String tenure_code, String platform_type, String app_ver) {
			this.card_no = card_no;
			this.bank_code = bank_code;
			this.tenure_code = tenure_code;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialog = new ProgressDialog(EMISale.this,3);
				dialog.setMessage("Processing...");
				dialog.show();
				dialog.setCancelable(false);
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient1 httpConn = new HttpClient1();
				// Payload is card number, bank code, tenure code, platform and app version joined
				// with "|".
				Log.e("CASH-ATPOS PARAMS: ", "> " + card_no + "|" + bank_code + "|" + tenure_code + "|" + platform_type+ "|"+app_ver);
				request_response = httpConn.getDataFromUrl(card_no + "|" + bank_code + "|" + tenure_code + "|" +
						platform_type+ "|"+app_ver, "ValidateCard");
				Log.e("ValidateCard Response: ", "> " + request_response);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The result is acted on only while the spinner is still showing; if it was already
			// closed, the reply is ignored and nothing further happens.
			if (dialog.isShowing()) {
				dialog.dismiss();
				// the validation result is taken from the server response
				strJson = request_response != null ? request_response.trim() : null;
				if (strJson != null) {
					if (strJson.equalsIgnoreCase("true")) {
						// The sale uses the activity's card fields: emv_tags goes in as icc_data,
						// the STAN is the Systrace field, and the card type is the scheme label
						// joined to selectedOption with "_", such as "VISA_Credit".
						new CashAtPosRequest(terminal_id, merchant_id, masked_pan, amount, tip, Systrace, TimeDate,
								TimeDate1, ksn, track_data, card_holder_name, pin_block, emv_tags, emvAPPLName, emvAID,
								emvTVR, emvTSI, getCardType(masked_pan)+"_"+selectedOption, emvCVMR,additional_data, "mPOS_" + SwingCardActivity.whichCardOption,
								getResources().getString(R.string.app_verno)).execute();
					}
					else {
						// A null reply produces no message at all, since only non-null replies
						// reach this branch.
						ConstantDeclaration.showMessageDialog(EMISale.this,strJson);
					}
				}
			}
		}

	}

	/**
	 * Fetches EMI offers for the amount and opens the bank dialog from the parsed offer list. The
	 * offer format has a top-level sres holding banks, each with tenures that carry a type label,
	 * a tenure code and the EMI figures.
	 */
	public class AsyncEMICalculation extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		String terminal_id;
		String merchant_id;
		String txn_amt;
		String platform_type;
		String app_ver;

		public AsyncEMICalculation(String terminal_id, String merchant_id, String amount, String platform_type, String app_ver) {
			this.terminal_id = terminal_id;
			this.merchant_id = merchant_id;
			this.txn_amt = amount;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				dialog = new ProgressDialog(EMISale.this,3);
				dialog.setMessage("Processing...");
				dialog.show();
				dialog.setCancelable(false);
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient1 httpConn = new HttpClient1();
				Log.e("CASH-ATPOS PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + txn_amt + "|" + platform_type+ "|"+app_ver);
				// Payload is terminal, merchant, amount, platform and app version joined with "|",
				// sent to "getEMIdetails".
				request_response = httpConn.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + txn_amt + "|" +
						platform_type+ "|"+app_ver, "getEMIdetails");
				Log.e("GetEMIdetails Response: ", "> " + request_response);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// As with card validation, the reply is used only while the spinner is still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
				// the server response is replaced by a fixed EMI offer list
				request_response="{\n" +
						"\t\"sres\": {\n" +
						"\t\t\"bank\": [{\n" +
						"\t\t\t\"name\": \"ICICI\",\n" +
						"\t\t\t\"bankCode\": \"3\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4086.98\",\n" +
						"\t\t\t\t\"interestamount\": \"260.93\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12260.93\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2076.51\",\n" +
						"\t\t\t\t\"interestamount\": \"459.09\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12459.09\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1406.59\",\n" +
						"\t\t\t\t\"interestamount\": \"659.34\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12659.34\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1071.81\",\n" +
						"\t\t\t\t\"interestamount\": \"861.69\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12861.69\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"18 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"5\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"748.62\",\n" +
						"\t\t\t\t\"interestamount\": \"1475.11\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13475.11\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}, {\n" +
						"\t\t\t\"name\": \"AXIS BANK\",\n" +
						"\t\t\t\"bankCode\": \"2\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4080.27\",\n" +
						"\t\t\t\t\"interestamount\": \"240.80\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12240.80\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"12.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2070.58\",\n" +
						"\t\t\t\t\"interestamount\": \"423.48\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12423.48\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"12.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1406.59\",\n" +
						"\t\t\t\t\"interestamount\": \"659.34\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12659.34\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1071.81\",\n" +
						"\t\t\t\t\"interestamount\": \"861.69\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12861.69\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}, {\n" +
						"\t\t\t\"name\": \"HSBC\",\n" +
						"\t\t\t\"bankCode\": \"7\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4083.62\",\n" +
						"\t\t\t\t\"interestamount\": \"250.86\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12250.86\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"12.50%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2073.55\",\n" +
						"\t\t\t\t\"interestamount\": \"441.28\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12441.28\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"12.50%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1409.45\",\n" +
						"\t\t\t\t\"interestamount\": \"685.07\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12685.07\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.50%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1074.62\",\n" +
						"\t\t\t\t\"interestamount\": \"895.49\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12895.49\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.50%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"18 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"5\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"740.17\",\n" +
						"\t\t\t\t\"interestamount\": \"1323.12\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13323.12\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.50%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"24 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"6\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"581.84\",\n" +
						"\t\t\t\t\"interestamount\": \"1964.15\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13964.15\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}, {\n" +
						"\t\t\t\"name\": \"STANDARD CHARTERED\",\n" +
						"\t\t\t\"bankCode\": \"6\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4086.98\",\n" +
						"\t\t\t\t\"interestamount\": \"260.93\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12260.93\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2076.51\",\n" +
						"\t\t\t\t\"interestamount\": \"459.09\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12459.09\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1412.31\",\n" +
						"\t\t\t\t\"interestamount\": \"710.82\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12710.82\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"14.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1077.45\",\n" +
						"\t\t\t\t\"interestamount\": \"929.34\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12929.34\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"14.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}, {\n" +
						"\t\t\t\"name\": \"RBL Bank\",\n" +
						"\t\t\t\"bankCode\": \"B\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4086.98\",\n" +
						"\t\t\t\t\"interestamount\": \"260.93\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12260.93\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2076.51\",\n" +
						"\t\t\t\t\"interestamount\": \"459.09\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12459.09\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1406.59\",\n" +
						"\t\t\t\t\"interestamount\": \"659.34\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12659.34\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1071.81\",\n" +
						"\t\t\t\t\"interestamount\": \"861.69\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12861.69\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"18 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"5\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"737.37\",\n" +
						"\t\t\t\t\"interestamount\": \"1272.68\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13272.68\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}, {\n" +
						"\t\t\t\"name\": \"CITI BANK\",\n" +
						"\t\t\t\"bankCode\": \"5\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4086.98\",\n" +
						"\t\t\t\t\"interestamount\": \"260.93\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12260.93\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2076.51\",\n" +
						"\t\t\t\t\"interestamount\": \"459.09\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12459.09\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1418.05\",\n" +
						"\t\t\t\t\"interestamount\": \"762.42\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12762.42\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1083.10\",\n" +
						"\t\t\t\t\"interestamount\": \"997.20\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12997.20\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}, {\n" +
						"\t\t\t\"name\": \"INDUSIND BANK\",\n" +
						"\t\t\t\"bankCode\": \"4\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4086.98\",\n" +
						"\t\t\t\t\"interestamount\": \"260.93\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12260.93\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2076.51\",\n" +
						"\t\t\t\t\"interestamount\": \"459.09\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12459.09\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1406.59\",\n" +
						"\t\t\t\t\"interestamount\": \"659.34\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12659.34\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1071.81\",\n" +
						"\t\t\t\t\"interestamount\": \"861.69\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12861.69\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"13.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"18 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"5\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"748.62\",\n" +
						"\t\t\t\t\"interestamount\": \"1475.11\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13475.11\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"24 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"6\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"581.84\",\n" +
						"\t\t\t\t\"interestamount\": \"1964.15\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13964.15\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}, {\n" +
						"\t\t\t\"name\": \"KOTAK BANK\",\n" +
						"\t\t\t\"bankCode\": \"8\",\n" +
						"\t\t\t\"tenure\": [{\n" +
						"\t\t\t\t\"type\": \"3 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"1\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"4080.27\",\n" +
						"\t\t\t\t\"interestamount\": \"240.80\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12240.80\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"12.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"6 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"2\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"2070.58\",\n" +
						"\t\t\t\t\"interestamount\": \"423.48\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12423.48\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"12.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"9 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"3\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1412.31\",\n" +
						"\t\t\t\t\"interestamount\": \"710.82\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12710.82\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"14.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"12 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"4\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"1077.45\",\n" +
						"\t\t\t\t\"interestamount\": \"929.34\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"12929.34\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"14.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"18 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"5\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"748.62\",\n" +
						"\t\t\t\t\"interestamount\": \"1475.11\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13475.11\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}, {\n" +
						"\t\t\t\t\"type\": \"24 Months\",\n" +
						"\t\t\t\t\"tenureCode\": \"6\",\n" +
						"\t\t\t\t\"transactionAmount\": \"12000.00\",\n" +
						"\t\t\t\t\"emiamount\": \"581.84\",\n" +
						"\t\t\t\t\"interestamount\": \"1964.15\",\n" +
						"\t\t\t\t\"totalAmountIncludingInterestpayable\": \"13964.15\",\n" +
						"\t\t\t\t\"cashbackType\": \"NA\",\n" +
						"\t\t\t\t\"cashbackRate\": \"NA\",\n" +
						"\t\t\t\t\"cashbackAmount\": \"0.00\",\n" +
						"\t\t\t\t\"isCs\": {\n" +
						"\t\t\t\t\t\"flag\": \"Yes\",\n" +
						"\t\t\t\t\t\"processingFee\": \"0.00%\",\n" +
						"\t\t\t\t\t\"interestRate\": \"15.00%\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isCtx\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t},\n" +
						"\t\t\t\t\"isMs\": {\n" +
						"\t\t\t\t\t\"flag\": \"No\",\n" +
						"\t\t\t\t\t\"processingFee\": \"\",\n" +
						"\t\t\t\t\t\"interestRate\": \"\"\n" +
						"\t\t\t\t}\n" +
						"\t\t\t}]\n" +
						"\t\t}]\n" +
						"\t}\n" +
						"}";
				// Both display lists are emptied before being rebuilt, so positions in the bank
				// and tenure dialogs match the newly parsed objects.
				list.clear();
				tenure_list.clear();
				strJson = request_response;
				if (strJson != null) {
					try {
						Gson gson = new Gson();
						try {
							// Gson reads the UTF-8 bytes of the reply through a reader into a
							// single EMISaleItem, so the JSON keys have to match that class's
							// field names.
							InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(request_response.getBytes("UTF-8")));
							Type collectionType = new TypeToken<EMISaleItem>() {
							}.getType();
							objProfileDetailList = gson.fromJson(reader, collectionType);
							// getSres().getBank() throws if the reply has no sres or bank entry;
							// that lands in the outer catch and no dialog opens.
							objBankList = objProfileDetailList.getSres().getBank();
							Log.e("Json Data", "" + objProfileDetailList.toString());
							// Codes and names are collected in the same order as objBankList.
							// bankcodeList is not cleared here, so repeated lookups append to it.
							for ( final Bank bank : objBankList ) {
								Log.e("Bank name \n", "" + bank.getName());
								bankcodeList.add(bank.getBankCode());
								list.add(bank.getName());
							}
							showBankDialog(list);

						} catch (UnsupportedEncodingException ignored) {
						}
					} catch (Exception e) {
						// Any parse failure, such as malformed JSON, ends the flow with only a
						// stack trace, and the cashier sees no bank dialog.
						e.printStackTrace();
					}
				}
			}
		}


	}

}
