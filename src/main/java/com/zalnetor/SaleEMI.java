/*
 * Runs an EMI card sale screen: the merchant enters an amount, a mobile number and an email ID,
 * then submits. Submit either replays a pending reversal saved in preferences or starts
 * SwingCardActivity to read the card, whose result (request 1) starts AsyncEMICalculation to fetch
 * bank and tenure options. The bank dialog leads to the tenure dialog, and a tenure choice starts
 * ProcessEMISaleTransaction, which sends a pipe-joined request and routes the reply to a timeout
 * reversal, a decline message, an issuer script write (request 3), or the signature or receipt
 * screen. Card-read values live in activity fields between these steps, and the Systrace and
 * Invoice counters in default preferences are advanced after each outcome.
 */
package com.zalnetor;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.database.LastTransactionUpdateTable;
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
import java.lang.reflect.Type;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This class used to send request to Server and then it sends received
 * response to CaptureSignature.java or printing receipt or else it will
 * sends Transaction Declined if transaction is declined.
 */
public class SaleEMI extends Activity implements OnClickListener {
	/**
	 * Merchant, terminal and card-read values shared by the request builders and the receipt
	 * bundles; most are filled by init, by the card-read result or by parsing the server reply.
	 */
	private String merchant_name, date, card_holder_name, bt_address,
			bt_printeraddress, city, Systrace, invoice, location, time, rrn,
			stan, masked_pan, amount, request_response, key, batch_no,
			tip, emv_tags, terminal_id, merchant_id, auth_code;
	String TimeDate, TimeDate1;
	String additional_data;
	/**
	 * Stays null until a card read returns; the screen after approval is chosen by whether it is
	 * null or empty.
	 */
	String pin_block = null;
	private SharedPreferences preference;

	TextView imageView1;

	private SharedPreferences.Editor editor;
	private String[] parameters;
	private EditTextAlwaysLast tv_amount;
	RelativeLayout mainLayout;
	/**
	 * Start as empty strings, and the card-read result turns any missing value back into "" before
	 * the request is built.
	 */
	private String emvTSI = "", emvTVR = "", emvCVMR = "", emvAPPLName = "",
			emvAID = "", emvTc = "";
	private Card card;
	private String issuerScript;
	/**
	 * Set from field 9 of an approved reply and passed on to the receipt bundles as "emi_txn_id".
	 */
	private String strEMITxnId = null;
	LastTransactionUpdateTable lastTransactionUpdateTable;
	public String strCashBackAmount;
	public String strCashBackRate;
	public String strInterestRate;
	public String strSelectedBank, strSelectedBankCode;
	public String strSelectedTenureCode;
	public String strTenure;
	Dialog bankDialog, TenureDialog;
	/**
	 * Present only when the activity was started with an "apiExtra" bundle; its presence makes
	 * outcomes go back through setResult instead of opening receipt screens.
	 */
	private Bundle apiExtras;
	String strJson;
	/**
	 * Activity-level copy of the reply's RRN; ProcessEMISaleTransaction's own rrn field shadows
	 * the activity one, so the script-result handler reads this copy instead.
	 */
	private String strRRN = null;
	RelativeLayout homeButton;
	Intent i;
	/**
	 * Static, so these values outlive the activity instance and are shared by every SaleEMI.
	 * str_auth_code and SE_Number are set from an approved reply, and whichCardVersion from the
	 * card read.
	 */
	public static String TagsE1;
	public static String TagsE2;
	public static String whichCardVersion;
	public static String str_auth_code;
	public static String str_stan;
	public static String SE_Number;
	/**
	 * Copied from the chosen tenure's IsCtx data and sent as three request fields.
	 */
	String isCtx_flag, isCtx_interest, isCtx_processingCode;
	String reportStringForNagu;
	String selectedOption;
	/**
	 * Parsed reply of getEMIdetails; its bank list feeds the bank dialog and each bank's tenure
	 * list feeds the tenure dialog.
	 */
	EMISaleItem objProfileDetailList;
	String ksn;
	String track_data;
	/**
	 * The name lists are built in the same loop as the object lists, so a dialog position indexes
	 * objBankList or tenureArrayList directly.
	 */
	ArrayList<Bank> objBankList;
	ArrayList<String> bankcodeList = new ArrayList<String>();
	ArrayList<String> tenurecodeList = new ArrayList<String>();
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<String> tenure_list = new ArrayList<String>();
	ArrayList<Tenure> tenureArrayList = new ArrayList<Tenure>();
	TextView txtHeader;
	LinearLayout llAddData;
	EditText etdAdditionalData, etdMobileNumber, etdEmailAddress;

	/**
	 * Set to "Failed" only in the timeout path for AMEX cards. The script-result handler consumes
	 * it and shows "Transaction Failed".
	 */
	String strOfflineFalied = null;
	String[] arrayOfIdentifier = { "Savings", "Current", "Credit" };

	/**
	 * Fetches the EMI bank and tenure options for the terminal, merchant and amount. On a parsable
	 * reply it opens the bank selection dialog; otherwise it shows a network or server message.
	 */
	public class AsyncEMICalculation extends
			AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
		private CustomDialog myPd_bar;
		String terminal_id, merchant_id, txn_amt, platform_type, app_ver;

		/**
		 * Stores the five values that make up the getEMIdetails request; none are read from the
		 * activity after construction.
		 */
		public AsyncEMICalculation(String terminal_id, String merchant_id,
				String txn_amt, String platform_type, String app_ver) {
			this.terminal_id = terminal_id;
			this.merchant_id = merchant_id;
			this.txn_amt = txn_amt;
			this.platform_type = platform_type;
			this.app_ver = app_ver;
		}

		/**
		 * onPreExecute already runs on the UI thread, so runOnUiThread runs the Runnable at once
		 * and myPd_bar exists before onPostExecute reads it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						myPd_bar = new CustomDialog(
								SaleEMI.this,
								R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();
					}
				});
			} catch (Exception e) {

			}
		}

		@Override
		protected java.lang.Void doInBackground(java.lang.Void... arg0) {
			try {
				HttpClient1 httpClient = new HttpClient1();
				// Request layout is terminal|merchant|amount|platform|version, sent to the
				// "getEMIdetails" call. Any exception is swallowed, and request_response is
				// written to the activity field shared with ProcessEMISaleTransaction.
				request_response = httpClient.getDataFromUrl(terminal_id + "|"
						+ merchant_id + "|" + txn_amt + "|" + platform_type
						+ "|" + app_ver, "getEMIdetails");
				Log.e("GetEMIdetails Response: ", "> " + request_response);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(java.lang.Void result) {
			super.onPostExecute(result);
			// All reply handling is skipped if the progress dialog is no longer showing, so
			// nothing else is shown in that case.
			if (myPd_bar.isShowing()) {
				myPd_bar.dismiss();
				// Clears the bank and tenure name lists so a second fetch does not append to names
				// from the first one.
				list.clear();
				tenure_list.clear();
				strJson = request_response;
				if (strJson != null) {
					try {

						Gson gson = new Gson();
						InputStreamReader inputStreamReader = null;

						try {
							inputStreamReader = new InputStreamReader(
									new ByteArrayInputStream(strJson
											.getBytes("UTF-8")));
							// TypeToken captures EMISaleItem as the target type for Gson.
							Type type = new TypeToken<EMISaleItem>() {
							}.getType();

							objProfileDetailList = gson.fromJson(
									inputStreamReader, type);
							// A reply without the expected structure throws here or in the loop,
							// and the catch below then picks the error message.
							objBankList = objProfileDetailList.getSres()
									.getBank();

							Log.e("Json Data", ""
									+ objProfileDetailList.toString());

							for (Bank mitem : objBankList) {

								Log.e("Bank name \n", "" + mitem.getName());
								bankcodeList.add(mitem.getBankCode());
								list.add(mitem.getName());
							}
							// The bank names go into the dialog in objBankList order, which the
							// item-click handler relies on.
							showBankDialog(list);

						} catch (Exception ex) {

							ex.printStackTrace();
							// strJson was checked non-null, so request_response is non-null here.
							// The "No Response From Server" text is split into the offline and
							// server-error messages by a live connectivity check.
							if (request_response
									.equalsIgnoreCase("No Response From Server")) {
								if (!BasicFunctions.isInternetAvailable(SaleEMI.this)) {
									showMessageDialog(
											SaleEMI.this,
											getResources()
													.getString(
															R.string.net_connection_unavailable));
								} else {
									ConstantDeclaration.showMessageDialog(SaleEMI.this,
											"Something went wrong at EMI Server");
								}
							} else {
								ConstantDeclaration.showMessageDialog(SaleEMI.this,
										"Something went wrong at EMI Server");

							}

						}

					} catch (Exception ex) {

						ex.printStackTrace();
						// The outer catch repeats the same message choice for failures outside the
						// parsing block.
						if (request_response
								.equalsIgnoreCase("No Response From Server")) {
							if (!BasicFunctions.isInternetAvailable(SaleEMI.this)) {
								showMessageDialog(
										SaleEMI.this,
										getResources()
												.getString(
														R.string.net_connection_unavailable));
							} else {
								ConstantDeclaration.showMessageDialog(SaleEMI.this,
										"Something went wrong at EMI Server");
							}
						} else {
							ConstantDeclaration.showMessageDialog(SaleEMI.this,
									"Something went wrong at EMI Server");

						}

					}

				}

			}
		}
	}

	/**
	 * Sends the EMI sale for the chosen bank and tenure and handles the reply. It keeps its own
	 * copies of every request value, so assignments to rrn, auth_code, emv_tags and the other
	 * copied names inside it change these copies, not the activity fields. date, time, stan,
	 * batch_no, strRRN and issuerScript are not copied, so they are written to the activity.
	 */
	public class ProcessEMISaleTransaction extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void> {
		String tranType, verCode, strSelectedBankCode, strSelectedTenureCode,
				amount, tip, Systrace, ksn, track_data, card_holder_name,
				pin_block, emv_tags, emvAPPLName, emvAID, emvTVR, emvTSI,
				cardtype, addData, subMerID, terminal_id,
				merchant_id, masked_pan, TimeDate, TimeDate1, mobileNo,
				isCtx_flag, isCtx_processingCode, isCtx_interest, invoice,
				emailID, strSelectedBank, rrn, auth_code, pAddData;
		private CustomDialog myPd_bar;

		/**
		 * Copies each argument into the task's own field; the request and the reply handling read
		 * only these copies.
		 */
		public ProcessEMISaleTransaction(String terminal_id,
				String merchant_id, String tranType, String verCode,
				String strSelectedBankCode, String strSelectedTenureCode,
				String amount, String tip, String Systrace, String ksn,
				String track_data, String card_holder_name, String pin_block,
				String emv_tags, String emvAPPLName, String emvAID,
				String emvTVR, String emvTSI, String cardtype, String addData,
				String subMerID, String masked_pan, String timedate,
				String timedate1, String mobileNo, String isCtx_flag,
				String isCtx_processingCode, String isCtx_interest,
				String invoice, String emailID, String strSelectedBank,
				String rrn, String auth_code, String pAddData) {

			this.terminal_id = terminal_id;
			this.merchant_id = merchant_id;
			this.tranType = tranType;
			this.verCode = verCode;
			this.strSelectedBankCode = strSelectedBankCode;
			this.strSelectedTenureCode = strSelectedTenureCode;
			this.amount = amount;
			this.tip = tip;
			this.Systrace = Systrace;
			this.ksn = ksn;
			this.track_data = track_data;
			this.card_holder_name = card_holder_name;
			this.pin_block = pin_block;
			this.emv_tags = emv_tags;
			this.emvAPPLName = emvAPPLName;
			this.emvAID = emvAID;
			this.emvTVR = emvTVR;
			this.emvTSI = emvTSI;
			this.cardtype = cardtype;
			this.addData = addData;
			this.subMerID = subMerID;
			this.masked_pan = masked_pan;
			this.TimeDate = timedate;
			this.TimeDate1 = timedate1;
			this.mobileNo = mobileNo;
			this.isCtx_flag = isCtx_flag;
			this.isCtx_processingCode = isCtx_processingCode;
			this.isCtx_interest = isCtx_interest;
			this.invoice = invoice;
			this.emailID = emailID;
			this.strSelectedBank = strSelectedBank;
			this.rrn = rrn;
			this.auth_code = auth_code;
			this.pAddData = pAddData;
		}

		/**
		 * Shows the same progress dialog as AsyncEMICalculation, created synchronously on the UI
		 * thread.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				runOnUiThread(new Runnable() {
					public void run() {
						myPd_bar = new CustomDialog(
								SaleEMI.this,
								R.layout.layout_custom_progress);
						myPd_bar.show();
						myPd_bar.startAnimation();
					}
				});
			} catch (Exception ex) {

			}

		}

		@Override
		protected java.lang.Void doInBackground(java.lang.Void... params) {

			try {
				HttpClient1 httpClient = new HttpClient1();

				// KSN, track data, cardholder name, PIN block, EMV tags,
				// mobile number and email ID are masked in the log
				Log.e("processEMI_Txn Request: ",
						"> " + terminal_id + "|" + merchant_id + "|" + tranType
								+ "|" + verCode + "|" + strSelectedBankCode
								+ "|" + strSelectedTenureCode + "|" + amount
								+ "|" + tip + "|" + Systrace + "|" + "****" + "|"
								+ "****" + "|" + TimeDate + "|"
								+ TimeDate1 + "|" + "****" + "|"
								+ "****" + "|" + "****" + "|"
								+ emvAPPLName + "|" + emvAID + "|" + emvTVR
								+ "|" + emvTSI + "|" + cardtype + "|" + addData
								+ "|" + subMerID + "|" + masked_pan + "|"
								+ "****" + "|" + isCtx_flag + "|"
								+ isCtx_processingCode + "|" + isCtx_interest
								+ "|" + invoice + "|" + "****" + "|"
								+ strSelectedBank + "|" + rrn + "|" + auth_code
								+ "|" + pAddData);

				// Fields are joined in the order the processEMI_Txn call expects, and a value
				// containing "|" would shift every later field. The trimmed fields must be
				// non-null. A NullPointerException here is caught below, and request_response
				// is then cleared.
				request_response = httpClient.getDataFromUrl(
						terminal_id.trim() + "|" + merchant_id.trim() + "|"
								+ tranType.trim() + "|" + verCode.trim() + "|"
								+ strSelectedBankCode.trim() + "|"
								+ strSelectedTenureCode.trim() + "|"
								+ amount.trim() + "|" + tip.trim() + "|"
								+ Systrace.trim() + "|" + ksn.trim() + "|"
								+ track_data.trim() + "|" + TimeDate.trim()
								+ "|" + TimeDate1.trim() + "|"
								+ card_holder_name.trim() + "|" + pin_block
								+ "|" + emv_tags + "|" + emvAPPLName + "|"
								+ emvAID + "|" + emvTVR + "|" + emvTSI + "|"
								+ cardtype + "|" + addData + "|" + subMerID
								+ "|" + masked_pan + "|" + mobileNo + "|"
								+ isCtx_flag.trim() + "|"
								+ isCtx_processingCode.trim() + "|"
								+ isCtx_interest.trim() + "|" + invoice + "|"
								+ emailID + "|" + strSelectedBank.trim() + "|"
								+ rrn + "|" + auth_code + "|" + pAddData,
						"processEMI_Txn");
			} catch (Exception ex) {
				// Clearing request_response lets onPostExecute tell an unsent request apart from a
				// reply.
				ex.printStackTrace();
				request_response = null;
			}
			return null;
		}

		/**
		 * Any exception in this method is only printed, so a failure after the progress dialog is
		 * dismissed leaves the screen with no message.
		 */
		@Override
		protected void onPostExecute(java.lang.Void result) {

			super.onPostExecute(result);

			try {
				myPd_bar.dismiss();

				// A null request_response means the request was never sent.
				if (request_response == null) {
					cancelDialog(getResources().getString(R.string.transaction_failed));
					return;
				}

				// HttpClient1 reports a missing reply with this exact text. The sale is then
				// treated as possibly charged: it is recorded as "Timeout" and a reversal is
				// saved. The reversal is sent at once when the network is up.
				if (request_response
						.equalsIgnoreCase("No Response From Server")) {
					// When an entry already exists for this terminal it is updated, otherwise a
					// new one is inserted, so repeated sales overwrite this terminal's entry
					// instead of duplicating it.
					String sinlgeEntry = LastTransactionUpdateTable
							.getSinlgeEntry(terminal_id);
					if (terminal_id.equals(sinlgeEntry)) {
						lastTransactionUpdateTable
								.updateEntry(
										terminal_id,
										"rrn",
										"email",
										"ph_num",
										"SALE",
										BasicFunctions
												.formatAmountAsDecimal(amount),
										merchant_name, "card_no", "auth_code",
										"card_name", merchant_id, "Timeout");
					} else {
						lastTransactionUpdateTable
								.insertEntry(
										terminal_id,
										"rrn",
										"email",
										"ph_num",
										"SALE",
										BasicFunctions
												.formatAmountAsDecimal(amount),
										merchant_name, "card_no", "auth_code",
										"card_name", merchant_id, "Timeout");
					}
					// The AMEX flag is read later by the script-result handler.
					if (cardtype.equalsIgnoreCase("AMEX")) {
						strOfflineFalied = "Failed";
					}
					if (issuerScript == null) {
						issuerScript = "";

					}
					SwingCardActivity.whichCardOption.equalsIgnoreCase("CHIP");
					// A non-null "EMI_REVERSAL" value makes the next Submit replay the saved
					// reversal instead of starting a sale; only a later approval of a swiped or
					// fallback sale clears it to null.
					SaveUtils.saveReversal("PREFERENCE", SaleEMI.this,
							"EMI_REVERSAL", "Sale");
					// Builds nine pipe-separated fields: terminal, merchant, PAN, RRN, card
					// option, app version, reversal tags, tag values and status. The status is a
					// single space because String.split drops trailing empty strings, so "…|x| "
					// still splits into nine parts and Submit can read index 8.
					String reversal_data = terminal_id
							+ "|"
							+ merchant_id
							+ "|"
							+ masked_pan
							+ "|"
							+ rrn
							+ "|"
							+ SwingCardActivity.whichCardOption
							+ "|"
							+ getResources().getString(R.string.app_verno)
							+ "|"
							+ SaveUtils.getReversalTags("PREFERENCE",
									SaleEMI.this, "REVERSALTAGS", "") + "|"
							+ SaveUtils.getReversalTagsValue("PREFERENCE",
									SaleEMI.this, "REVERSALTAGSVALUE", " ")
							+ "| ";
					com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", SaleEMI.this,
							"EMI_REVERSAL_DATA", reversal_data);

					if (BasicFunctions.isInternetAvailable(SaleEMI.this)) {
						// From Honeycomb on, plain execute() runs tasks one at a time, so
						// executeOnExecutor with THREAD_POOL_EXECUTOR lets the reversal run in
						// parallel; older API levels already run execute() in parallel.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new ReversalService(terminal_id, merchant_id,
									masked_pan, rrn,
									SwingCardActivity.whichCardOption,
									getResources()
											.getString(R.string.app_verno),
									SaveUtils.getReversalTags("PREFERENCE",
											SaleEMI.this, "REVERSALTAGS", ""),
									SaveUtils.getReversalTagsValue(
											"PREFERENCE", SaleEMI.this,
											"REVERSALTAGSVALUE", " "), " ",
									SaleEMI.this, "SaleEMI")
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new java.lang.Void[0]);
						} else {
							new ReversalService(terminal_id, merchant_id,
									masked_pan, rrn,
									SwingCardActivity.whichCardOption,
									getResources()
											.getString(R.string.app_verno),
									SaveUtils.getReversalTags("PREFERENCE",
											SaleEMI.this, "REVERSALTAGS", ""),
									SaveUtils.getReversalTagsValue(
											"PREFERENCE", SaleEMI.this,
											"REVERSALTAGSVALUE", " "), " ",
									SaleEMI.this, "SaleEMI").execute();
						}
					}

					else {
						showMessageDialog(
								SaleEMI.this,
								getResources().getString(
										R.string.net_connection_unavailable));
					}
				} else {

					// Reply layout: [0] response code, [1] date, [2] time, [3] RRN, [4] auth code,
					// [5] issuer script, [6] batch, [7] STAN, [8] SE number, [9] EMI transaction
					// id. Each field is read in its own try, so a reply with only four fields
					// fills date, time and RRN and leaves the later ones null.
					String[] array = request_response.split("\\|");
					String mesageCode = array[0];
					// Approval is decided by comparing the text that getResponseString maps the
					// code to, not the code itself.
					String merchantResponse = BasicFunctions
							.getResponseString(getApplicationContext(),
									mesageCode);

					if (merchantResponse
							.equalsIgnoreCase("Approved or completed successfully")) {
						// Marks that the server approved the sale; if the card later rejects the
						// issuer script, this flag makes the script-result handler start a
						// reversal.
						strWhatHappn = "YES";

						try {
							issuerScript = array[5];
						} catch (Exception ex) {
							issuerScript = null;
						}

						try {
							strEMITxnId = array[9];
						} catch (Exception ex) {
							strEMITxnId = null;
						}

						try {
							date = array[1];
							Log.d("BririTec", date);
						} catch (Exception ex) {
							date = null;
						}
						try {
							time = array[2];
							Log.d("BririTec", time);
						} catch (Exception ex) {
							time = null;
						}
						try {
							rrn = array[3];
							Log.d("BririTec", rrn);
						} catch (Exception ex) {
							rrn = null;
						}
						try {
							// rrn here is the task's own field, so the RRN is also kept in the
							// activity's strRRN for the script-result handler.
							strRRN = array[3];
							Log.d("BririTec RRN", strRRN);
							
						} catch (Exception ex) {
							strRRN = null;
						}

						try {
							auth_code = array[4];
							com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", SaleEMI.this,
									"AUTH", auth_code);
							Log.d("BririTec", auth_code);
							
						} catch (Exception ex) {
							auth_code = null;
						}

						
						try {
							// The static copy and the "AUTH" preference let the script-result
							// handler put the auth code on the receipt.
							str_auth_code = array[4];
							com.selneno.utils.SaveUtils.saveAuth("PREFERENCE", SaleEMI.this,
									"AUTH", str_auth_code);
							Log.d("BririTec auth_code", str_auth_code);
							
						} catch (Exception ex) {
							str_auth_code = null;
						}
						
						try {
							batch_no = array[6];
							Log.d("BririTec", batch_no);
						} catch (Exception ex) {
							batch_no = null;
						}

						try {
							// The server's STAN is saved to "STAN" in preferences; the local
							// Systrace counter is advanced separately below.
							stan = array[7];
							Log.d("BririTec", stan);
							com.selneno.utils.SaveUtils.saveStan("PREFERENCE", SaleEMI.this,
									"STAN", stan);

						} catch (Exception ex) {
							stan = null;
						}
						try {
							SE_Number = array[8];
							Log.d("SE NO :", SE_Number);
							com.selneno.utils.SaveUtils.saveSENo("PREFERENCE", SaleEMI.this,
									"SE_NUMBER", SE_Number);
						} catch (Exception ex) {
							SE_Number = null;
						}
						// Non-empty tags that are not "fallback" mean a chip read.
						// SwingCardActivity with Type 99 then receives the issuer script and
						// response code, and its result comes back as request 3.
						if (!emv_tags.equalsIgnoreCase("")
								&& !emv_tags.trim().equalsIgnoreCase(
										"fallback")
								&& merchantResponse
										.equalsIgnoreCase("Approved or completed successfully")) {
							Log.d("Zalnetor", "Write Issuer script to ICC");

							Intent issuerScriptUpdateIntent = new Intent(
									getApplicationContext(),
									SwingCardActivity.class);
							issuerScriptUpdateIntent.putExtra("Type", 99);
							issuerScriptUpdateIntent.putExtra("bt_address",
									bt_address);
							issuerScriptUpdateIntent.putExtra("tags", emv_tags);
							issuerScriptUpdateIntent.putExtra(
									"OFFLINE_PROCESSING", false);
							issuerScriptUpdateIntent.putExtra("issuerScript",
									issuerScript);
							issuerScriptUpdateIntent.putExtra(
									"issuerResponseCode", array[0]);
							startActivityForResult(issuerScriptUpdateIntent, 3);
						} else if (merchantResponse
								.equalsIgnoreCase("Approved or completed successfully")) {

							// Swiped or fallback approvals need no card step, so the
							// pending-reversal marker is cleared here.
							SaveUtils.saveReversal("PREFERENCE", SaleEMI.this,
									"EMI_REVERSAL", null);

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
							bundle.putString("transaction", "EMI_SALE");
							bundle.putString("date", date);
							bundle.putString("time", time);
							bundle.putString("rrn", rrn);
							bundle.putString("emvAID", emvAID);
							bundle.putString("emvAPPLName", emvAPPLName);
							bundle.putString("emvTSI", emvTSI);
							bundle.putString("emvTVR", emvTVR);
							bundle.putString("emvTc", emvTc);

							bundle.putString("batch_no", batch_no);
							bundle.putString("stan", stan);

							bundle.putString("cardtype",
									getCardType(masked_pan));
							bundle.putString("authcode", auth_code);
							bundle.putString("cardno", masked_pan);
							bundle.putString("amount", BasicFunctions
									.formatAmountAsDecimal(amount));
							bundle.putString("tip", "0.00");
							// tip is "000000" from onCreate, so the total equals the amount as a
							// float string; "1500.00" gives "1500.0".
							bundle.putString(
									"total_amount",
									String.valueOf(Float.parseFloat(amount)
											+ Float.parseFloat(tip)));
							bundle.putString("card_name", card_holder_name);
							bundle.putString("bt_address", bt_printeraddress);
							bundle.putString("SE_NUMBER", SE_Number);

							bundle.putString("bank_name", strSelectedBank);
							bundle.putString("tenure_name", strTenure);
							bundle.putString("mer_cashback_rate", strCashBackRate);
							bundle.putString("mer_cashback_amt", strCashBackAmount);
							bundle.putString("rate_of_interest", strInterestRate);

							Log.e("PINBLOCK 1", "" + (pin_block != null));
							Log.e("EMV_TAG 1", "" + (emv_tags != null));
							String sinlgeEntry = LastTransactionUpdateTable
									.getSinlgeEntry(terminal_id);
							if (terminal_id.equals(sinlgeEntry)) {

								lastTransactionUpdateTable
										.updateEntry(
												terminal_id,
												"rrn",
												"email",
												"ph_num",
												"SALE",
												BasicFunctions
														.formatAmountAsDecimal(amount),
												merchant_name, "card_no",
												"auth_code", "card_name",
												merchant_id, merchantResponse);

							} else {

								lastTransactionUpdateTable
										.insertEntry(
												terminal_id,
												"rrn",
												"email",
												"ph_num",
												"SALE",
												BasicFunctions
														.formatAmountAsDecimal(amount),
												merchant_name, "card_no",
												"auth_code", "card_name",
												merchant_id, merchantResponse);
							}
							// From here on a fallback read is handled like a swipe.
							if (emv_tags.equalsIgnoreCase("fallback")) {
								emv_tags = "";
							}
							if (!emv_tags.equalsIgnoreCase("")) {
								// Any of these five CVM result values sends the chip sale to
								// signature capture whatever the PIN state.
								if (emvCVMR.equals("00000011")
										|| emvCVMR.equals("00000101")
										|| emvCVMR.equals("00011110")
										|| emvCVMR.equals("01011110")
										|| emvCVMR.equals("00011111")) {
									i = new Intent(
											getApplicationContext(),
											CaptureSignature.class);
								} else {
									// For chip reads a non-null PIN block is enough to skip the
									// signature, and the PIN flag is set for the receipt screen.
									if (pin_block != null) {
										i = new Intent(
												getApplicationContext(),
												SendReceiptToCustomer.class);
										SwingCardActivity.isPinEntered = true;
									} else {
										i = new Intent(
												getApplicationContext(),
												CaptureSignature.class);
									}
								}

							} else {
								// Swiped and fallback reads choose the next screen by PIN block
								// alone. A null PIN block is treated like an empty one.
								if (pin_block != null && !pin_block
										.equalsIgnoreCase("")) {
									i = new Intent(
											getApplicationContext(),
											SendReceiptToCustomer.class);
									SwingCardActivity.isPinEntered = true;
								} else {
									i = new Intent(
											getApplicationContext(),
											CaptureSignature.class);
								}
							}
							bundle.putString("SWIPEORCHIP",
									SwingCardActivity.whichCardOption);
							i.putExtra("bundle", bundle);
							startActivity(i);
							// Both counters advance only after the next screen has been started.
							incrementStan();
							incrementInvoice();

						} else {

							// On a decline, a chip read is sent back to SwingCardActivity with
							// COMM_ERROR set and the issuer data, started without a result. Swiped
							// and fallback reads skip this.
							if (emv_tags.equalsIgnoreCase("fallback")
									|| emv_tags.equalsIgnoreCase("")) {

							} else {
								Intent issuerScriptUpdateIntent = new Intent(
										getApplicationContext(),
										SwingCardActivity.class);
								issuerScriptUpdateIntent.putExtra("Type", 99);
								issuerScriptUpdateIntent.putExtra("bt_address",
										bt_address);
								issuerScriptUpdateIntent.putExtra("tags",
										emv_tags);
								issuerScriptUpdateIntent.putExtra(
										"OFFLINE_PROCESSING", false);
								issuerScriptUpdateIntent.putExtra(
										"COMM_ERROR", true);
								issuerScriptUpdateIntent.putExtra(
										"issuerScript", issuerScript);
								issuerScriptUpdateIntent.putExtra(
										"issuerResponseCode", array[0]);
								startActivity(issuerScriptUpdateIntent);
							}

							String sinlgeEntry = LastTransactionUpdateTable
									.getSinlgeEntry(terminal_id);
							if (terminal_id.equals(sinlgeEntry)) {

								lastTransactionUpdateTable
										.updateEntry(
												terminal_id,
												"rrn",
												"email",
												"ph_num",
												"SALE",
												BasicFunctions
														.formatAmountAsDecimal(amount),
												merchant_name, "card_no",
												"auth_code", "card_name",
												merchant_id, merchantResponse);

							} else {
								lastTransactionUpdateTable
										.insertEntry(
												terminal_id,
												"rrn",
												"email",
												"ph_num",
												"SALE",
												BasicFunctions
														.formatAmountAsDecimal(amount),
												merchant_name, "card_no",
												"auth_code", "card_name",
												merchant_id, merchantResponse);
							}

							// Commits any pending preference edits before the decline message is
							// shown and the activity finishes.
							editor.commit();

							ConstantDeclaration.showMessageDialog(
									SaleEMI.this, merchantResponse);

							incrementStan();
							incrementInvoice();
							finish();
						}

					} else {
						cancelDialog(merchantResponse);

					}
				}

			} catch (Exception exception) {
				exception.printStackTrace();
			}

		}

	}

	/**
	 * Reads the "Invoice" preference (default "0"), adds one and stores it padded with '0' to six
	 * characters by PaddString. A stored "000041" becomes 42 and is saved padded to six. The
	 * invoice field read in init is not refreshed, and a non-numeric stored value makes parseInt
	 * throw NumberFormatException.
	 */
	void incrementInvoice() {
		String invoice = preference.getString("Invoice", "0");
		int invoicenumber = Integer.parseInt(invoice);
		invoicenumber += 1;
		String ref = BasicFunctions.PaddString(String.valueOf(invoicenumber),
				"0", 6, true);
		Log.d("Zalnetor", "Invoice: " + ref);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("Invoice", ref);
		editor.commit();
	}

	/**
	 * Same scheme for "Systrace": parse, add one, pad to six with '0' and commit. The Systrace
	 * field keeps the value read in init, so receipts built later in this activity show the value
	 * from before the increment.
	 */
	void incrementStan() {
		String Systrace = preference.getString("Systrace", "0");
		int Systracenumber = Integer.parseInt(Systrace);
		Systracenumber += 1;
		String ref = BasicFunctions.PaddString(String.valueOf(Systracenumber),
				"0", 6, true);
		Log.d("Zalnetor", "Systrace: " + ref);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString("Systrace", ref);
		editor.commit();
	}

	String strWhatHappn = null;
	int reversal_counter = 0;

	/**
	 * Request 1 is the card read, request 2 delivers a pipe-separated "result" reply, and request
	 * 3 is the outcome of writing the issuer script to the card.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:

			if (resultCode == RESULT_OK) {
				// TimeDate and TimeDate1 become request fields; a read at 14:07:09 on 5 March
				// gives "0305" and "140709".
				SimpleDateFormat dateformat = new SimpleDateFormat("MMdd");
				SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
				Date datevalue = new Date();
				Date timeValue = new Date();

				BasicFunctions.byteToHex(BasicFunctions.FormatAmntForS1(tip)
						.getBytes());

				// Copies the card data from the reader's extras into activity fields, where the
				// tenure dialog later reads them for the request.
				Bundle bundle = data.getExtras();
				masked_pan = bundle.getString("masked_pan");
				card_holder_name = bundle.getString("cardHolderName");
				SwingCardActivity.isPinEntered = bundle.getBoolean("isPinEntered");
				Log.e("IS PIN", "" + SwingCardActivity.isPinEntered);
				ksn = bundle.getString("ksn");
				track_data = bundle.getString("track_data");
				pin_block = bundle.getString("pin_block");
				emv_tags = bundle.getString("emv_tags");
				// A missing key leaves the field null; the checks further down turn null EMV
				// values into empty strings.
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
				boolean fallback = bundle.getBoolean("fallback");

				Log.d("Swipeit", "fallback" + fallback);

				// emv_tags ends up as "" for a swipe, "fallback" for a fallback read, or the chip
				// tag data; later branches test these values to choose chip or magstripe handling.
				if (emv_tags == null) {
					emv_tags = "";
				}
				if (fallback) {
					emv_tags = "fallback";
				}

				TimeDate = dateformat.format(datevalue).toString();
				TimeDate1 = timeFormat.format(timeValue).toString();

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
					BasicFunctions.byteToHex(BasicFunctions
							.FormatAmntForS1(amount).getBytes());
				} else {
					BasicFunctions.FormatAmntForS1(amount);

				}

				// getCardType reads the first six characters of masked_pan, so the reader must
				// return at least six.
				whichCardVersion = getCardType(masked_pan);

				// For contactless reads the amount is checked against index 2 of the scheme's
				// limit array; with amount "2500.00" and a VISA limit of "2000" the sale stops
				// with the contactless-limit message. AMEX, JCB and other types are not checked.
				if (SwingCardActivity.whichCardOption.equalsIgnoreCase("TAP")) {
					if ((getCardType(masked_pan).equalsIgnoreCase("VISA") && Float
							.parseFloat(amount) > Float
							.parseFloat(Login.visaLimit[2]))
							|| (getCardType(masked_pan).equalsIgnoreCase(
									"MASTER") && Float.parseFloat(amount) > Float
									.parseFloat(Login.masterLimit[2]))
							|| (getCardType(masked_pan).equalsIgnoreCase(
									"MAESTRO") && Float.parseFloat(amount) > Float
									.parseFloat(Login.meastroLimit[2]))
							|| (getCardType(masked_pan).equalsIgnoreCase(
									"RUPAY") && Float.parseFloat(amount) > Float
									.parseFloat(Login.rupayLimit[2]))) {
						ConstantDeclaration
								.showMessageDialog(
										SaleEMI.this,
										getResources()
												.getString(
														R.string.amount_exceed_contactless));
					} else {
						if (BasicFunctions
								.isInternetAvailable(SaleEMI.this)) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								// The platform field is "mPOS_" plus the read mode, for example
								// "mPOS_TAP".
								new AsyncEMICalculation(terminal_id, merchant_id, amount, "mPOS_" + SwingCardActivity.whichCardOption, getResources()
										.getString(R.string.app_verno)).executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR, new java.lang.Void[0]);
							} else {
								new AsyncEMICalculation(terminal_id, merchant_id, amount, "mPOS_"+SwingCardActivity.whichCardOption, getResources()
										.getString(R.string.app_verno)).execute();
							}
						} else {
							showMessageDialog(SaleEMI.this, getResources().getString(
											R.string.net_connection_unavailable));
						}
					}
				} else {
					// Non-contactless reads go straight to the option fetch when the network is
					// available.
					if (BasicFunctions
							.isInternetAvailable(SaleEMI.this)) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new AsyncEMICalculation(terminal_id, merchant_id, amount, "mPOS_" + SwingCardActivity.whichCardOption, getResources()
									.getString(R.string.app_verno)).executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR, new java.lang.Void[0]);
						} else {
							new AsyncEMICalculation(terminal_id, merchant_id, amount, "mPOS_"+SwingCardActivity.whichCardOption, getResources()
									.getString(R.string.app_verno)).execute();
						}
					} else {
						showMessageDialog(SaleEMI.this, getResources().getString(
										R.string.net_connection_unavailable));
					}

				}

			} else {
				// A cancelled or failed card read only shows the aborted message; no counters
				// change.
				ConstantDeclaration.showMessageDialog(SaleEMI.this,
						getResources().getString(R.string.transaction_aborted));
			}

			break;
		case 2:
			// The STAN counter is advanced as soon as this result arrives, whatever the outcome.
			String result = data.getStringExtra("result");

			Log.e("Zalnetor", "Stan on response:" + Systrace);

			incrementStan();
			String[] array;
			if (resultCode == RESULT_OK) {
				// Uses the same field positions as ProcessEMISaleTransaction, each read in its own
				// try so a short reply leaves the later fields null.
				array = result.split("\\|");
				String mesageCode = array[0];
				String merchantResponse = BasicFunctions.getResponseString(
						getApplicationContext(), mesageCode);
				try {
					issuerScript = array[5];
				} catch (Exception ex) {
					issuerScript = null;
				}
				try {
					date = array[1];
					Log.d("BririTec", date);
				} catch (Exception ex) {
					date = null;
				}
				try {
					time = array[2];
					Log.d("BririTec", time);
				} catch (Exception ex) {
					time = null;
				}
				try {
					rrn = array[3];
					Log.d("BririTec", rrn);
				} catch (Exception ex) {
					rrn = null;
				}
				try {
					stan = array[7];
					Log.d("BririTec", stan);
				} catch (Exception ex) {
					stan = null;
				}
				try {
					batch_no = array[6];
					Log.d("BririTec", batch_no);
				} catch (Exception ex) {
					batch_no = null;
				}

				// Check EMV or Magstripe
				if (!emv_tags.equalsIgnoreCase("")
						&& !emv_tags.equalsIgnoreCase("fallback")
						&& merchantResponse
								.equalsIgnoreCase("Approved or completed successfully")) {
					Log.d("Zalnetor", "Write Issuer script to ICC");
					Intent issuerScriptUpdateIntent = new Intent(
							getApplicationContext(), SwingCardActivity.class);
					issuerScriptUpdateIntent.putExtra("Type", 99);
					issuerScriptUpdateIntent.putExtra("bt_address", bt_address);
					issuerScriptUpdateIntent.putExtra("tags", emv_tags);
					issuerScriptUpdateIntent
							.putExtra("OFFLINE_PROCESSING", false);
					issuerScriptUpdateIntent.putExtra("issuerScript",
							issuerScript);
					issuerScriptUpdateIntent.putExtra("issuerResponseCode",
							array[0]);
					startActivityForResult(issuerScriptUpdateIntent, 3);

				} else if (merchantResponse
						.equalsIgnoreCase("Approved or completed successfully")) {
					
					incrementInvoice();

					Log.e("BririTec", "rrn" + rrn);
					Log.e("BririTec", "AID" + emvAID);
					Log.e("BririTec", "APPLName" + emvAPPLName);
					Log.e("BririTec", "TSI" + emvTSI);
					Log.e("BririTec", "TVR" + emvTVR);

					// When started with apiExtra, the result goes back to the caller with status,
					// RRN and the caller's own transaction id, and the activity finishes without a
					// receipt.
					if (apiExtras != null) {
						Bundle apiBundle = new Bundle();
						apiBundle.putString("tranStatus", merchantResponse);
						apiBundle.putString("tranRRN", rrn);
						apiBundle.putString("tranNovoPayID",
								apiExtras.getString("tranNovoPayID"));
						Intent apiIntent = new Intent();
						apiIntent.putExtra("apiResult", apiBundle);
						setResult(RESULT_OK, apiIntent);
						finish();

					} else {

						// Receipt data for signature capture; the stan entry uses the Systrace
						// field read in init.
						Bundle bundle = new Bundle();
						bundle.putString("merchant_name", merchant_name);
						bundle.putString("merchant_id", merchant_id);
						bundle.putString("terminal_id", terminal_id);
						bundle.putString("city", city);
						bundle.putString("location", location);
						bundle.putString("transaction", "EMI_SALE");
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

						bundle.putString("cardtype",
								getCardType(masked_pan));
						bundle.putString("authcode", stan);
						bundle.putString("cardno", masked_pan);
						bundle.putString("amount", BasicFunctions
								.formatAmountAsDecimal(amount));
						bundle.putString("tip", "");
						bundle.putString(
								"total_amount",
								String.valueOf(Float.parseFloat(amount)
										+ Float.parseFloat("0")));

						bundle.putString("card_name", card_holder_name.trim());
						bundle.putString("bt_address", bt_printeraddress);

						bundle.putString("emi_txn_id", strEMITxnId);
						bundle.putString("subMerchant_Id", "id08");
						bundle.putString("bank_code", strSelectedBankCode);
						bundle.putString("tenure_code", strSelectedTenureCode);

						bundle.putString("isCtx_flag", isCtx_flag);
						bundle.putString("isCtx_processingCode",
								isCtx_processingCode);
						bundle.putString("isCtx_interest", isCtx_interest);
						bundle.putString("bank_name", strSelectedBank);
						bundle.putString("tenure_name", strTenure);
						bundle.putString("mer_cashback_rate", strCashBackRate);
						bundle.putString("mer_cashback_amt", strCashBackAmount);
						bundle.putString("rate_of_interest", strInterestRate);

						Intent signatureIntent = new Intent(getApplicationContext(),
								CaptureSignature.class);
						signatureIntent.putExtra("bundle", bundle);
						startActivity(signatureIntent);

					}
				} else {
					// A declined chip read is handed back to SwingCardActivity with Type 99 and
					// the response code; swiped and fallback reads only get the message.
					if (emv_tags.equalsIgnoreCase("fallback")
							|| emv_tags.equalsIgnoreCase("")) {
						// Do noting case of fallback
					} else {
						Intent issuerScriptUpdateIntent = new Intent(
								getApplicationContext(), SwingCardActivity.class);
						issuerScriptUpdateIntent.putExtra("Type", 99);
						issuerScriptUpdateIntent
								.putExtra("bt_address", bt_address);
						issuerScriptUpdateIntent.putExtra("tags", emv_tags);
						issuerScriptUpdateIntent.putExtra("OFFLINE_PROCESSING",
								false);
						issuerScriptUpdateIntent.putExtra("issuerScript",
								issuerScript);
						issuerScriptUpdateIntent.putExtra("issuerResponseCode",
								array[0]);
						startActivity(issuerScriptUpdateIntent);
					}

					editor.commit();
					ConstantDeclaration.showMessageDialog(SaleEMI.this,
							merchantResponse);
					// With the increment above, a declined reply in this path advances the STAN
					// counter twice.
					incrementStan();
					incrementInvoice();
					finish();

				}
			} else {
				// Not RESULT_OK: chip reads are sent to SwingCardActivity with Type 98 and their
				// tags are kept in "reversal_tags". The masked PAN is stored for every read.
				if (emv_tags == null) {
					emv_tags = "";
				}

				if (emv_tags.equalsIgnoreCase("fallback")
						|| emv_tags.equalsIgnoreCase("")) {

				} else {

					Intent issuerScriptUpdateIntent = new Intent(
							getApplicationContext(), SwingCardActivity.class);
					issuerScriptUpdateIntent.putExtra("Type", 98);
					issuerScriptUpdateIntent.putExtra("bt_address", bt_address);
					issuerScriptUpdateIntent.putExtra("tags", emv_tags);
					issuerScriptUpdateIntent
							.putExtra("OFFLINE_PROCESSING", false);
					issuerScriptUpdateIntent.putExtra("issuerScript",
							issuerScript);
					startActivity(issuerScriptUpdateIntent);
					editor.putString("reversal_tags", emv_tags);
				}

				editor.putString("reversal_maskedpan", masked_pan);
				editor.commit();
				Toast.makeText(getApplicationContext(), result,
						Toast.LENGTH_LONG).show();
				incrementInvoice();
			}
			break;
		case 3: // Script Notification

			// The AMEX timeout flag takes priority over the script result and is cleared so it
			// affects only one result.
			if (strOfflineFalied != null
					&& strOfflineFalied.equalsIgnoreCase("Failed")) {
				strOfflineFalied = null;
				cancelDialog("Transaction Failed");
			} else {
				boolean isSendReciept = true;

				if (resultCode == RESULT_OK) {

					Bundle bundle = new Bundle();
					bundle.putString("merchant_name", merchant_name);
					bundle.putString("merchant_id", merchant_id);
					bundle.putString("terminal_id", terminal_id);
					bundle.putString("city", city);
					bundle.putString("location", location);
					bundle.putString("transaction", "EMI_SALE");
					bundle.putString("date", date);
					bundle.putString("time", time);
					// strRRN and str_auth_code are the activity-level copies set from the reply,
					// because the task's rrn and auth_code were its own fields.
					bundle.putString("rrn", strRRN);
					bundle.putString("emvAID", emvAID);
					bundle.putString("emvAPPLName", emvAPPLName);
					bundle.putString("emvTSI", emvTSI);
					bundle.putString("emvTc", emvTc);
					bundle.putString("emvTVR", emvTVR);

					bundle.putString("batch_no", batch_no);
					bundle.putString("stan", Systrace);

					bundle.putString("cardtype",
							getCardType(masked_pan));
					bundle.putString("authcode", str_auth_code);
					bundle.putString("cardno", masked_pan);
					bundle.putString("amount", BasicFunctions
							.formatAmountAsDecimal(amount));
					bundle.putString("tip", "0.0");
					bundle.putString("totat_amount", BasicFunctions
							.formatAmountAsDecimal(amount));
					bundle.putString("tip", tip);
					bundle.putString(
							"total_amount",
							String.valueOf(Float.parseFloat(amount)
									+ Float.parseFloat(tip)));
					bundle.putString("card_name", card_holder_name);
					bundle.putString("bt_address", bt_printeraddress);

					bundle.putString("bank_name", strSelectedBank);
					bundle.putString("tenure_name", strTenure);
					bundle.putString("mer_cashback_rate", strCashBackRate);
					bundle.putString("mer_cashback_amt", strCashBackAmount);
					bundle.putString("rate_of_interest", strInterestRate);
					bundle.putString("emi_txn_id", strEMITxnId);

					Log.e("PINBLOCK 2", "" + (pin_block != null));
					Log.e("EMV_TAG 2", "" + (emv_tags != null));

					if (emv_tags.equalsIgnoreCase("fallback")) {
						emv_tags = "";
					}

					// Same next-screen rule as the swiped-sale approval: listed CVM values go to
					// signature, otherwise the PIN block decides.
					if (!emv_tags.equalsIgnoreCase("")) {
						if (emvCVMR.equals("00000011")
								|| emvCVMR.equals("00000101")
								|| emvCVMR.equals("00011110")
								|| emvCVMR.equals("01011110")
								|| emvCVMR.equals("00011111")) {
							i = new Intent(
									getApplicationContext(),
									CaptureSignature.class);
						} else {
							if (pin_block != null) {
								i = new Intent(
										getApplicationContext(),
										SendReceiptToCustomer.class);
								SwingCardActivity.isPinEntered = true;
							} else {
								i = new Intent(
										getApplicationContext(),
										CaptureSignature.class);
							}
						}

					} else {
						if (!pin_block.equalsIgnoreCase("")) {
							i = new Intent(
									getApplicationContext(),
									SendReceiptToCustomer.class);
							SwingCardActivity.isPinEntered = true;
						} else {
							i = new Intent(
									getApplicationContext(),
									CaptureSignature.class);
						}
					}
					bundle.putString("SWIPEORCHIP",
							SwingCardActivity.whichCardOption);
					i.putExtra("bundle", bundle);
					startActivity(i);

					Log.e("BririTec", "rrn" + rrn);
					Log.e("BririTec", "AID" + emvAID);
					Log.e("BririTec", "APPLName" + emvAPPLName);
					Log.e("BririTec", "TSI" + emvTSI);
					Log.e("BririTec", "TVR" + emvTVR);

					// Keeps the chip sale's tags, RRN, STAN and PAN in default preferences under
					// the "emv_" keys.
					editor.putString("emv_tags", emv_tags);
					editor.putString("emv_rrn", rrn);
					editor.putString("emv_stan", Systrace);
					editor.putString("emv_maskedpan", masked_pan);

					editor.commit();
				} else {
					try {
						// The card did not accept the script after a server approval, so the sale
						// is reversed. If strWhatHappn is null, equals throws NullPointerException
						// and the catch below shows the timeout message.
						if (strWhatHappn.equals("YES")) {
							Log.e("", "maskedpan" + masked_pan);

							try {
								// A null data intent makes getStringExtra throw; the sale is then
								// closed by advancing both counters and finishing, skipping the
								// reversal.
								String responseCode = data
										.getStringExtra("responseCode");
								editor.putString("responseCode",
										responseCode);
							} catch (NullPointerException nex) {
								incrementInvoice();
								incrementStan();
								finish();
								return;
							}

							// The reversal marker is set to the Systrace value, so the next Submit
							// replays the reversal before allowing a new sale.
							SaveUtils.saveReversal("PREFERENCE",
									SaleEMI.this, "EMI_REVERSAL",
									Systrace);

							editor.putString("reversal_maskedpan",
									masked_pan);
							editor.commit();
							Log.e("EMIREVERSAL 1", "EMIREVERSAL 1");

							// Same nine-field layout as the timeout reversal, with the approval
							// text as the status field.
							String reversal_data = terminal_id
									+ "|"
									+ merchant_id
									+ "|"
									+ masked_pan
									+ "|"
									+ rrn
									+ "|"
									+ SwingCardActivity.whichCardOption
									+ "|"
									+ getResources().getString(
											R.string.app_verno)
									+ "|"
									+ SaveUtils.getReversalTags(
											"PREFERENCE", SaleEMI.this,
											"REVERSALTAGS", "") + "|"
									+ SaveUtils.getReversalTagsValue(
											"PREFERENCE", SaleEMI.this,
											"REVERSALTAGSVALUE", " ")
									+ "|Approved or completed successfully";
							com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE",
									SaleEMI.this, "EMI_REVERSAL_DATA",
									reversal_data);

							if (BasicFunctions
									.isInternetAvailable(SaleEMI.this)) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									new ReversalService(
											terminal_id,
											merchant_id,
											masked_pan,
											rrn,
											SwingCardActivity.whichCardOption,
											getResources()
													.getString(
															R.string.app_verno),
											SaveUtils
													.getReversalTags(
															"PREFERENCE",
															SaleEMI.this,
															"REVERSALTAGS",
															""),
											SaveUtils
													.getReversalTagsValue(
															"PREFERENCE",
															SaleEMI.this,
															"REVERSALTAGSVALUE",
															" "),
											"Approved or completed successfully",
											SaleEMI.this, "SaleEMI")
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													new java.lang.Void[0]);
								} else {
									new ReversalService(
											terminal_id,
											merchant_id,
											masked_pan,
											rrn,
											SwingCardActivity.whichCardOption,
											getResources()
													.getString(
															R.string.app_verno),
											SaveUtils
													.getReversalTags(
															"PREFERENCE",
															SaleEMI.this,
															"REVERSALTAGS",
															""),
											SaveUtils
													.getReversalTagsValue(
															"PREFERENCE",
															SaleEMI.this,
															"REVERSALTAGSVALUE",
															" "),
											"Approved or completed successfully",
											SaleEMI.this, "SaleEMI")
											.execute();
								}

							} else {
								showMessageDialog(SaleEMI.this, getResources()
												.getString(
														R.string.net_connection_unavailable));
							}
							// A reversal was started, the last transaction is not recorded
							isSendReciept = false;
						}
					} catch (Exception e) {
						cancelDialog(getResources().getString(
										R.string.timeout));
						isSendReciept = false;
					}
					// Stays true only when strWhatHappn holds a value other than "YES"; the entry
					// is then recorded with that value and shown in a dialog.
					if (isSendReciept) {
						try {
							String sinlgeEntry = LastTransactionUpdateTable
									.getSinlgeEntry(terminal_id);
							if (terminal_id.equals(sinlgeEntry)) {
								lastTransactionUpdateTable
										.updateEntry(
												terminal_id,
												"rrn",
												"email",
												"ph_num",
												"SALE",
												BasicFunctions
														.formatAmountAsDecimal(amount),
												merchant_name, "card_no",
												"auth_code", "card_name",
												merchant_id, strWhatHappn);
							} else {
								lastTransactionUpdateTable
										.insertEntry(
												terminal_id,
												"rrn",
												"email",
												"ph_num",
												"SALE",
												BasicFunctions
														.formatAmountAsDecimal(amount),
												merchant_name, "card_no",
												"auth_code", "card_name",
												merchant_id, strWhatHappn);
							}
							cancelDialog(strWhatHappn);
						} catch (Exception ex) {

						}
					}
				}
				// Both counters advance after every script result, except the early return above,
				// which advances them itself.
				incrementStan();
				incrementInvoice();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the last-transaction table for the activity's lifetime, sets the tip to zero, and
	 * wires the Submit button after init has loaded the preferences it reads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sale_emi_screen);
		homeButton = (RelativeLayout) findViewById(R.id.homeButton);
		homeButton.setOnClickListener(this);

		card = new Card();
		lastTransactionUpdateTable = new LastTransactionUpdateTable(SaleEMI.this);
		lastTransactionUpdateTable.open();

		// Six zeros parse as 0, so every total_amount equals the amount.
		tip = "000000";

		Log.d("BririTec", "Cash at pos");

		init();

		findViewById(R.id.BSubmit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mobile number and email ID are saved before any check, even when the submit
				// later fails validation or replays a reversal.
				amount = tv_amount.getText().toString().trim();
				
				SaveUtils.saveEMISALEMobileNumber("PREFERENCE",SaleEMI.this, "EMI_MOBILE", etdMobileNumber.getText().toString().trim());
				SaveUtils.saveEMISALEEmailID("PREFERENCE",SaleEMI.this, "EMI_EMAILID", etdEmailAddress.getText().toString().trim());
				// A pending reversal blocks new sales: Submit only resends the saved reversal and
				// never reaches the card read. If the marker is set but the reversal data is null,
				// nothing happens.
				if (SaveUtils.getReversal("PREFERENCE", SaleEMI.this,
						"EMI_REVERSAL", null) != null) {
					Log.e("BririTec", "Error");
					Log.e("EMIREVERSAL 2", "EMIREVERSAL 2");
					if (com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
							"EMI_REVERSAL_DATA", null) != null) {
						try {
							boolean isTrue = BasicFunctions.isInternetAvailable(SaleEMI.this);
							if (isTrue) {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									// Fields 0 to 8 of the saved reversal data map in order to
									// ReversalService's first nine arguments; the trailing field
									// guarantees index 8 exists.
									new ReversalService(
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[0],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[1],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[2],
													com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[3],
													com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[4],
													com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[5],
													com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[6],
													com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[7],
													com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[8],
													SaleEMI.this, "SaleEMI")
													.executeOnExecutor(
															AsyncTask.THREAD_POOL_EXECUTOR,
															new java.lang.Void[0]);
								} else {
									new ReversalService(
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[0],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[1],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[2],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[3],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[4],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[5],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[6],
											com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[7],
													com.selneno.utils.SaveUtils.getReversalData("PREFERENCE", SaleEMI.this,
													"EMI_REVERSAL_DATA", null)
													.split("\\|")[8],
													SaleEMI.this, "SaleEMI")
													.execute();
								}
							} else {
								showMessageDialog(SaleEMI.this, getResources()
										.getString(
												R.string.net_connection_unavailable));
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				} else {
					if (amount.toString().isEmpty()) {
						ConstantDeclaration
								.showMessageDialog(
										SaleEMI.this,
										getResources()
												.getString(
														R.string.enter_amount));
					}
					// The first failing check shows its message and stops: amount "0.00", empty
					// mobile number, fewer than ten characters, empty email, then an email format
					// check by ConstantDeclaration.isValid.
					if (tv_amount.getText().toString().equals("0.00")) {
						ConstantDeclaration
								.showMessageDialog(
										SaleEMI.this,
										getResources()
												.getString(
														R.string.enter_valid_amount));
					} else if (etdMobileNumber.getText().toString().trim().length() <= 0) {
						ConstantDeclaration
								.showMessageDialog(SaleEMI.this, "Enter mobile number");
					} else if (etdMobileNumber.getText().toString().trim().length() < 10) {
						ConstantDeclaration
								.showMessageDialog(SaleEMI.this, "Enter valid mobile number");
					} else if (etdEmailAddress.getText().toString().trim().length() <= 0) {
						ConstantDeclaration
								.showMessageDialog(SaleEMI.this, "Enter email ID");
					} else if (!ConstantDeclaration.isValid(etdEmailAddress.getText().toString().trim())) {
						ConstantDeclaration
								.showMessageDialog(SaleEMI.this, "Enter valid email ID");
					} else {
					
						// Type 4 asks SwingCardActivity for a sale card read of the formatted
						// amount; its result returns as request 1.
						Intent saleActivity = new Intent(getApplicationContext(),
								SwingCardActivity.class);
						saleActivity.putExtra("Type", 4);
						saleActivity.putExtra("amount", BasicFunctions
								.formatAmountAsDecimal(amount));
						saleActivity.putExtra("bt_address", bt_address);
						startActivityForResult(saleActivity, 1);
					}

				}

			}
		});

	}

	/**
	 * Binds the views, installs the amount formatter, and loads terminal, merchant, printer and
	 * counter values from preferences. onCreate and the Submit handler depend on the fields it
	 * fills.
	 */
	private void init() {
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		mainLayout.setOnClickListener(this);
		RelativeLayout rlOuter = (RelativeLayout) findViewById(R.id.rlMain);
		RelativeLayout llReg = (RelativeLayout) findViewById(R.id.LlsignpanelTAB);
		Button btnRegister = (Button) findViewById(R.id.BSubmit);

		llAddData = (LinearLayout) findViewById(R.id.llAddData);
		etdAdditionalData = (EditText) findViewById(R.id.etdAdditionalData);

		// The additional-data field is shown only when the "ADDITIONAL_DATA" preference is "1",
		// with the stored label appended to its hint.
		if (com.selneno.utils.SaveUtils.getAdditionalData("PREFERENCE",
				SaleEMI.this, "ADDITIONAL_DATA", "").equalsIgnoreCase("1")) {
			llAddData.setVisibility(View.VISIBLE);
			etdAdditionalData.setVisibility(View.VISIBLE);
			etdAdditionalData.setHint(getResources().getString(R.string.enter)
					+ com.selneno.utils.SaveUtils.getAdditionalLabel("PREFERENCE",
							SaleEMI.this, "ADDITIONAL_LABEL", ""));

		}

		TextView tv = (TextView) findViewById(R.id.txtTilte);

		tv_amount = (EditTextAlwaysLast) findViewById(R.id.EtvAmnt);
		tv_amount.requestFocus();
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(getResources()
				.getConfiguration().locale);
		final char decimalSeparator = symbols.getDecimalSeparator();
		// regex accepts one to seven digits, the locale's decimal separator and two digits, e.g.
		// "1234.56". regexPaste catches the same shape with leading zeros, e.g. "0012.50".
		regex = Pattern.compile("^(\\d{1,7}[" + decimalSeparator + "]\\d{2}){1}$");
		regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSeparator
				+ "]\\d{2})$");

		if (tv_amount.getText().toString().equals(""))
			tv_amount.setText("0" + decimalSeparator + "00"); // set initially

		tv_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher rewrites any text that is not a well-formed amount, and also a
				// well-formed one with leading zeros such as "00.50" from a paste. For up to seven
				// integer digits the rewrite yields text that matches regex and not regexPaste, so
				// the nested call made by setText changes nothing and the recursion stops; a longer
				// amount rebuilds to the same text, which is not set again.
				if (!s.toString().matches(regex.toString())
						|| s.toString().matches(regexPaste.toString())) {
					// Rebuilds the amount from digits alone: typing "5" after "0.00" gives
					// "0.005", digits "0005", zeros trimmed to "005", then "0.05".
					String userInput = "" + s.toString().replaceAll("[^\\d]", "");
					StringBuilder cashAmountBuilder = new StringBuilder(userInput);

					while (cashAmountBuilder.length() > 3
							&& cashAmountBuilder.charAt(0) == '0') {
						cashAmountBuilder.deleteCharAt(0);
					}
					while (cashAmountBuilder.length() < 3) {
						cashAmountBuilder.insert(0, '0');
					}
					cashAmountBuilder.insert(cashAmountBuilder.length() - 2,
							decimalSeparator);
					if (!cashAmountBuilder.toString().equals(s.toString())) {
						tv_amount.setText(cashAmountBuilder.toString());
					}
				}
				// Keeps the cursor after the last digit so each typed digit shifts in from the
				// right.
				tv_amount.setSelection(tv_amount.getText().length());
			}
		});

		// Limits from the launching intent, used by checkupperlimit; a null array disables those
		// checks.
		parameters = getIntent().getExtras().getStringArray("parameters");

		
		preference = PreferenceManager
				.getDefaultSharedPreferences(SaleEMI.this);
		editor = preference.edit();

		bt_address = SaveUtils.getDeviceBluetoothAddress("PREFERENCE",
				SaleEMI.this, "BTADDRESS", null);
		bt_printeraddress = preference.getString("bt_printeraddress", null);

		merchant_name = SaveUtils.getMerchantName("PREFERENCE", SaleEMI.this,
				"MERCHANTNAME", null);
		location = SaveUtils.getLocation("PREFERENCE", SaleEMI.this, "LOCATION",
				null);
		city = SaveUtils.getCity("PREFERENCE", SaleEMI.this, "CITY", null);

		// Read once here; these values go into the sale request and the receipts and are not
		// reloaded after the counters advance.
		Systrace = preference.getString("Systrace", "0");
		invoice = preference.getString("Invoice", "0");
		terminal_id = SaveUtils.getTerminalID("PREFERENCE", SaleEMI.this,
				"TERMINALID", null);
		merchant_id = SaveUtils.getMerchantID("PREFERENCE", SaleEMI.this,
				"MERCHANTID", null);

		key = preference.getString("IEK", "");
		try {
			// Missing extras leave apiExtras null, which selects the normal receipt flow.
			apiExtras = getIntent().getBundleExtra("apiExtra");
		} catch (Exception ex) {
			// Do nothing
		}
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(getResources().getString(R.string.emi_sale));
		
		etdMobileNumber = (EditText) findViewById(R.id.etdMobileNumber);
		etdEmailAddress= (EditText) findViewById(R.id.etdEmailAddress);
		

	}

	/**
	 * This method compare the amount entered by user to the limitations
	 * provided from server side.
	 * 
	 * @return {@link Boolean}
	 * 
	 */
	private boolean checkupperlimit() {

		// parameters[1] caps the amount, parameters[2] caps amount plus parameters[4], and
		// parameters[3] caps amount plus parameters[5]; "-1" disables a cap. With amount 500, cap
		// 3 of "600" and parameters[5] "150", 650 exceeds 600 and the method returns false. All
		// five values are parsed first, so each must be numeric.
		if (parameters != null) {
			Float t, t1, t2, t3, t4, t5;

			t = Float.parseFloat(amount);
			t1 = Float.parseFloat(parameters[1]);
			t2 = Float.parseFloat(parameters[2]);
			t4 = Float.parseFloat(parameters[4]);
			t3 = Float.parseFloat(parameters[3]);
			t5 = Float.parseFloat(parameters[5]);
			if (!((t <= t1) || parameters[1].equalsIgnoreCase("-1"))
					|| !((t + t4 <= t2) || parameters[2]
							.equalsIgnoreCase("-1"))
					|| !((t + t5 <= t3) || parameters[3]
							.equalsIgnoreCase("-1"))) {

				return false;

			} else {
				return true;
			}
		} else {
			return true;
		}

	}

	/**
	 * This method will check whether the tip amount entered by user is not
	 * greater than 10% of input Amount Return Type: boolean Parameters: min,
	 * tip_amount String min Amount entered in main screen String tip_amount tip
	 * amount entered in main screen
	 **/
	private boolean checktipamount(String min, String tip_amount){
		
		// An empty tip counts as zero; the result is true while the tip is at most a tenth of min,
		// so min "200" with tip "25" gives false because 25 > 20.
		if (tip_amount.equalsIgnoreCase("")) {
			tip_amount = "0";
		}
		
		Float a = Float.parseFloat(tip_amount);
		Float b = Float.parseFloat(min);

		return !(a > (b / 10));

	}

	@Override
	public void onBackPressed() {

		// An API caller is told the sale was cancelled, with the current rrn and its own
		// transaction id echoed back.
		if (apiExtras != null) {
			Log.e("BririTec", "API Extra");
			Bundle apiBundle = new Bundle();
			apiBundle.putString("tranStatus", "Canceled By User");
			apiBundle.putString("tranRRN", rrn);
			apiBundle.putString("tranNovoPayID",
					apiExtras.getString("tranNovoPayID"));
			Intent apiIntent = new Intent();
			apiIntent.putExtra("apiResult", apiBundle);
			setResult(RESULT_OK, apiIntent);
			finish();
		} else {
			finish();
		}

	}

	private boolean checkMultiple(String checkamount) {
		// True when the amount divides by 100 exactly: "1500" gives 0 and true, "1550.5" gives
		// 50.5 and false.
		Float am = Float.parseFloat(checkamount);
		Float val = am % 100;
		if (val == 0) {
			return true;
		}
		return false;

	}

	String getCardType(String cardNumber) {
		// Any card type not matched below is reported as MAESTRO
		String cardTypeValue = "MAESTRO";
		// Classifies the card by its first six PAN characters through Card. Checks run in order,
		// so CardType.MESTRO is caught by the MASTER branch first, and unmatched types fall back
		// to "MAESTRO".
		card.setCardType(getApplicationContext(),
				cardNumber.substring(0, 6));
		if (card.getCardType() == CardType.VISADB
				|| card.getCardType() == CardType.VISACR) {
			cardTypeValue = "VISA";
		} else if (card.getCardType() == CardType.MASTERCARDDB
				|| card.getCardType() == CardType.MESTRO
				|| card.getCardType() == CardType.MASTERCARDCR
				|| card.getCardType() == CardType.MASTERCARD) {
			cardTypeValue = "MASTER";
		} else if (card.getCardType() == CardType.RUPAY
				|| card.getCardType() == CardType.RUPAYCR
				|| card.getCardType() == CardType.RUPAYDB) {
			cardTypeValue = "RUPAY";
		} else if (card.getCardType() == CardType.AMEX) {
			cardTypeValue = "AMEX";
		} else if (card.getCardType() == CardType.JCB) {
			cardTypeValue = "JCB";
		} else if (card.getCardType() == CardType.MAESTRO
				|| card.getCardType() == CardType.MESTRO) {
			cardTypeValue = "MAESTRO";
		}

		return cardTypeValue;
	}

	@Override
	public void onClick(View v) {

		// Tapping the background hides the keyboard; the home button closes the screen without a
		// result.
		switch (v.getId()) {
		case R.id.mainLayout:
			ConstantDeclaration.hideKeyboard(SaleEMI.this);
			break;
		case R.id.homeButton:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with CalligraphyContextWrapper so the library can apply custom
		// fonts to this activity's views.
		super.attachBaseContext(new CalligraphyContextWrapper(newBase));
	}

	/**
	 * Shows a non-cancelable message with a centered black text view; Ok only closes the dialog
	 * and the activity stays open.
	 */
	void cancelDialog(String message) {
		AlertDialog.Builder messageBox = new AlertDialog.Builder(SaleEMI.this,
				AlertDialog.THEME_HOLO_LIGHT);
		messageBox.setCancelable(false);
		Typeface.createFromAsset(getAssets(),
				"fonts/Hero.otf");

		// Message textview
		TextView tv = new TextView(SaleEMI.this);
		tv.setText(message);
		tv.setTextColor(Color.parseColor("#" + "000000"));
		tv.setPadding(10, 28, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15f);

		messageBox.setView(tv);
		messageBox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		messageBox.create().show();

	}

	Pattern regex, regexPaste;

	/**
	 * Same dialog as cancelDialog, but Ok finishes the activity.
	 */
	void createAlertForReversal(String message) {
		AlertDialog.Builder messageBox = new AlertDialog.Builder(SaleEMI.this,
				AlertDialog.THEME_HOLO_LIGHT);
		messageBox.setCancelable(false);
		Typeface.createFromAsset(getAssets(),
				"fonts/Hero.otf");

		// Message textview
		TextView tv = new TextView(SaleEMI.this);
		tv.setText(message);
		tv.setTextColor(Color.parseColor("#" + "000000"));
		tv.setPadding(10, 28, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15f);

		messageBox.setView(tv);
		messageBox.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		messageBox.create().show();

	}

	/**
	 * Lists the bank names in a non-cancelable dialog; the close icon dismisses it and ends the
	 * flow without a sale.
	 */
	public void showBankDialog(ArrayList<String> list) {

		bankDialog = new Dialog(SaleEMI.this);
		bankDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		bankDialog.setContentView(R.layout.dialog_operator_circle_slection);

		ImageView identifierCancelDialog = (ImageView) bankDialog
				.findViewById(R.id.identifierCancelDialog);
		TextView identifierDialogTitle = (TextView) bankDialog
				.findViewById(R.id.identifierDialogTitle);

		ListView listOfIdentifier = (ListView) bankDialog
				.findViewById(R.id.listOfIdentifier);

		identifierDialogTitle.setText("Select Bank");
		bankDialog.setCancelable(false);

		identifierCancelDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bankDialog.dismiss();
				SwingCardActivity.whichCardOption.equalsIgnoreCase("CHIP");

			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(SaleEMI.this,
				R.layout.list_row, R.id.list_item, list);

		listOfIdentifier.setAdapter(adapter);
		listOfIdentifier.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes objBankList because the names were added in the same order; the
				// bank's tenures are appended to tenure_list for the next dialog.
				tenureArrayList = objBankList.get(position).getTenure();
				for (Tenure mitem : tenureArrayList) {

					Log.e("Tenure name \n", "" + mitem.getType());

					tenure_list.add(mitem.getType());
					tenurecodeList.add(mitem.getTenureCode());

				}
				strSelectedBank = parent.getItemAtPosition(position)
						.toString();
				strSelectedBankCode = objBankList.get(position).getBankCode();
				
				Log.e("Selected bank Code", strSelectedBankCode);
				showTenureDialog(tenure_list);
				bankDialog.dismiss();
			}
		});

		bankDialog.show();

	}

	/**
	 * Lists tenure names for the chosen bank; choosing one copies its rates and IsCtx values into
	 * activity fields and starts the sale request.
	 */
	public void showTenureDialog(ArrayList<String> list) {
		TenureDialog = new Dialog(SaleEMI.this);
		TenureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TenureDialog.setContentView(R.layout.dialog_operator_circle_slection);

		ImageView identifierCancelDialog = (ImageView) TenureDialog
				.findViewById(R.id.identifierCancelDialog);
		TextView identifierDialogTitle = (TextView) TenureDialog
				.findViewById(R.id.identifierDialogTitle);

		ListView listOfIdentifier = (ListView) TenureDialog
				.findViewById(R.id.listOfIdentifier);

		identifierDialogTitle.setText("Select Tenure");
		TenureDialog.setCancelable(false);

		identifierCancelDialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TenureDialog.dismiss();
				SwingCardActivity.whichCardOption.equalsIgnoreCase("CHIP");

			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(SaleEMI.this,
				R.layout.list_row, R.id.list_item, list);

		listOfIdentifier.setAdapter(adapter);
		listOfIdentifier.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TenureDialog.dismiss();
				// position indexes tenureArrayList because tenure_list was filled from it in the
				// same order.
				strSelectedTenureCode = tenureArrayList.get(position)
						.getTenureCode();
				strTenure = tenureArrayList.get(position).getType();
				
				strCashBackAmount = tenureArrayList.get(position)
						.getCashbackAmount();
				strCashBackRate = tenureArrayList.get(position)
						.getCashbackRate();
				strInterestRate = tenureArrayList.get(position).getIsCs()
						.getInterestRate();

				// Sent as the request's addData field, always empty here.
				reportStringForNagu = "";

				isCtx_flag = tenureArrayList.get(position).getIsCtx()
						.getFlag();
				isCtx_interest = tenureArrayList.get(position).getIsCtx()
						.getInterestRate();
				isCtx_processingCode = tenureArrayList.get(position).getIsCtx()
						.getProcessingFee();

				Log.e("Selected tenure Code", strSelectedTenureCode);
				Log.e("Selected tenure ", strTenure);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (BasicFunctions
							.isInternetAvailable(SaleEMI.this)) {

						// Sends tranType "mPOS_", sub-merchant "id08" and an empty final field;
						// ksn and track_data are trimmed here, so they must be non-null from the
						// card read.
						new ProcessEMISaleTransaction(terminal_id,
								merchant_id, "mPOS_", getResources()
										.getString(R.string.app_verno), 
										strSelectedBankCode, 
										strSelectedTenureCode, amount, 
										tip, Systrace, ksn.trim(), track_data.trim(), card_holder_name,
										pin_block, emv_tags, emvAPPLName, emvAID, emvTVR,
										emvTSI, getCardType(masked_pan), reportStringForNagu, "id08", masked_pan, 
										TimeDate, TimeDate1, etdMobileNumber.getText().toString().trim(), isCtx_flag,
										isCtx_processingCode, isCtx_interest,
										invoice, etdEmailAddress.getText().toString().trim(), strSelectedBank, rrn,
										auth_code, "").execute();
					} else {
						showMessageDialog(
										SaleEMI.this,
										getResources()
												.getString(
														R.string.net_connection_unavailable));
					}
				}

			}
		});

		TenureDialog.show();

	}

	/**
	 * Non-cancelable message dialog using the given context; every Ok tap just dismisses it.
	 */
	public void showMessageDialog(Context context, final String message) {
		AlertDialog.Builder messageBox = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		messageBox.setCancelable(false);
		Typeface.createFromAsset(context.getAssets(),
				"fonts/Hero.otf");

		// Message textview
		TextView tv = new TextView(context);
		tv.setText(message);
		tv.setTextColor(Color.parseColor("#" + "000000"));
		tv.setPadding(10, 28, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(15f);

		messageBox.setView(tv);
		messageBox.setPositiveButton("ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (message.equals("User Already Available!")) {
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}

					}
				});
		messageBox.create().show();

	}

}
