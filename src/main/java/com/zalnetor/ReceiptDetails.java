/*
 * Fetches one charge slip from the server and shows it as a receipt. The constructor stores the
 * request values, and onPreExecute shows a progress dialog. doInBackground builds a pipe-delimited
 * request for either a given invoice or the last receipt. onPostExecute dismisses the dialog and
 * either parses the pipe-delimited reply into a Bundle for SendReceiptToCustomer or shows the
 * reply as a message. The values passed to execute are ignored, since everything comes from the
 * constructor.
 */
package com.zalnetor;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

/**
 * Fetches the receipt details from the server and opens
 * SendReceiptToCustomer with them.
 */
public class ReceiptDetails extends AsyncTask<String, Void, String> {
	Context context;
	String terminal_id, platform_type, invoiceNumber, app_ver, receiptType;

	public ReceiptDetails(Context context, String receiptType2,
			String terminal_id2, String invoiceNumber2, String platform_type2,
			String app_ver2) {
		this.terminal_id = terminal_id2;
		this.platform_type = platform_type2;
		this.app_ver = app_ver2;
		this.invoiceNumber = invoiceNumber2;
		this.context = context;
		this.receiptType = receiptType2;
	}

	/**
	 * Like the six-argument constructor, but it also writes the terminal and merchant ids to the
	 * "PREFERENCE" preferences through SaveUtils, on the calling thread, before the task runs.
	 */
	public ReceiptDetails(Context context, String receiptType2,
			String terminal_id2, String invoiceNumber2, String platform_type2,
			String app_ver2, String merchant_id) {
		this.terminal_id = terminal_id2;
		this.platform_type = platform_type2;
		this.app_ver = app_ver2;
		this.invoiceNumber = invoiceNumber2;
		this.context = context;
		this.receiptType = receiptType2;
		SaveUtils.saveMerchantID("PREFERENCE", context, "TERMINALID",
				terminal_id2);
		SaveUtils.saveTerminalID("PREFERENCE", context, "MERCHANTID",
				merchant_id);	
	}

	private CustomDialog myPd_bar;

	protected void onPreExecute() {
		super.onPreExecute();
		try {
			myPd_bar = new CustomDialog(context,
					R.layout.layout_custom_progress);
			myPd_bar.show();
			myPd_bar.startAnimation();
		} catch (Exception e) {
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HttpClient1 h1 = new HttpClient1();
			// Example: terminal "T1", invoice "000123", platform "android" and version "1.0" give
			// "T1|A000123|android|1.0". The last-receipt form uses the fixed "L000000" instead.
			// Any other receiptType leaves response null, which onPostExecute routes to the
			// message dialog.
			if (receiptType.equals("anyReceipt")) {
				String term_invo_platform_appver = terminal_id + "|A"
						+ invoiceNumber + "|" + platform_type + "|" + app_ver;
				response = h1.getDataFromUrl(term_invo_platform_appver,
						"getChargeSlip_ByRRN");
			}
			if (receiptType.equals("lastReceipt")) {
				String term_invo_platform_appver = terminal_id + "|L000000"
						+ "|" + platform_type + "|" + app_ver;
				response = h1.getDataFromUrl(term_invo_platform_appver,
						"getChargeSlip_ByRRN");
			}
		} catch (Exception e) {
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			myPd_bar.dismiss();
			// A reply without a pipe cannot be parsed and is shown as it is.
			if ((result != null) && (result.contains("|"))) {
				generateReceipt(result);
			} else {
				ConstantDeclaration.showMessageDialog(context, result);
			}
		} catch (Exception e) {
		}

	}

	public void generateReceipt(String result) {
		try {
			// Field 0 equal to "00" builds the receipt. Otherwise field 1, or the whole reply if it
			// has none, is shown as the message.
			if (result.split("\\|")[0].equalsIgnoreCase("00")) {
				Bundle bundle = new Bundle();
				// The comparison ignores case, so any spelling of "tip adjustment" is shown as
				// "TIP".
				if (result.split("\\|")[1].toLowerCase().equalsIgnoreCase(
						"tip adjustment")) {
					bundle.putString("transaction", "TIP");
				} else {
					bundle.putString("transaction", result.split("\\|")[1]);
				}
				bundle.putString("date", result.split("\\|")[2]);
				bundle.putString("time", result.split("\\|")[3]);
				bundle.putString("rrn", result.split("\\|")[4]);
				bundle.putString("terminal_id", result.split("\\|")[5]);
				bundle.putString("merchant_id", result.split("\\|")[6]);
				bundle.putString("batch_no", result.split("\\|")[7]);
				bundle.putString("stan", result.split("\\|")[8]);
				bundle.putString("authcode", result.split("\\|")[9]);
				// Fields 10 and 11 are in hundredths, and field 10 includes the tip. Example:
				// "10500" and "500" give original 105.0 and tip 5.0, so amount is 100.0 and
				// total_amount is back to 105.0. These go into the bundle as strings such as
				// "100.0".
				Double originalAmount = Double.parseDouble(result.split("\\|")[10]) / 100.0;
				Double tipAmount = Double.parseDouble(result.split("\\|")[11]) / 100.0;      
				Log.e("tip->",""+tipAmount);
				Double amount = 0.0;
				amount = originalAmount - tipAmount;
				Log.e("dbleAmnt->",""+tipAmount);
				Double total_amount = amount + tipAmount;
				bundle.putString("amount", "" + amount);
				// The tip is stored in units like amount, e.g. "0.0" or "5.0".
				if(tipAmount == 0.0){
					bundle.putString("tip", "" + tipAmount);
				}else{
					bundle.putString("tip", "" + tipAmount);
				}
				bundle.putString("total_amount", "" + total_amount);
				// Field 12 is not read. Location and city come from fields 13 and 14.
				bundle.putString("location", result.split("\\|")[13]);
				bundle.putString("city", result.split("\\|")[14]);
				// The card type comes from the first six digits of field 15. If that field is
				// shorter than six characters, substring throws, the outer catch logs it, and no
				// receipt opens.
				String cardType = getCardType(result.split("\\|")[15]
						.toString());
				bundle.putString("cardno", result.split("\\|")[15]);
				bundle.putString("card_name", result.split("\\|")[16]);
				try {
					// Takes the part after the first underscore of field 17, e.g. "EMV_CHIP" gives
					// "CHIP". If the field is missing or has no underscore, the value is "".
					bundle.putString(
							"SWIPEORCHIP",
							result.split("\\|")[17].split("_")[1]);
				} catch (Exception e) {
					e.printStackTrace();
					bundle.putString("SWIPEORCHIP", "");
				}
				bundle.putString(
						"merchant_name",
						result.split("\\|").length > 18
								&& !result.split("\\|")[18].isEmpty() ? result.split("\\|")[18]
								: "");
				String CARD_TYPE = "";
				try {
					if (result.split("\\|")[19] != null
							&& !result.split("\\|")[19].isEmpty()) {
						String APPLTYPE = result.split("\\|")[19];
						String APPLTYPElower = APPLTYPE.toLowerCase();
						if (APPLTYPE.contains("visa")
								|| APPLTYPE.contains("Visa")
								|| APPLTYPE.contains("VISA")) {
							CARD_TYPE = "VISA";
						} else if (APPLTYPE.contains("Master")
								|| APPLTYPE.contains("master")
								|| APPLTYPE.contains("MASTER")) {
							CARD_TYPE = "MASTER";
						} else if (APPLTYPE.contains("maestro")
								|| APPLTYPE.contains("Maestro")
								|| APPLTYPE.contains("MAESTRO")) {
							CARD_TYPE = "MAESTRO";
						} else if (APPLTYPElower.contains("rupay")) {
							CARD_TYPE = "RUPAY";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putString("cardtype", cardType);
				// split drops trailing empty fields, so short replies are expected. Fields 19 to
				// 22 are each read in their own try, and a missing field leaves its value "".
				String EMVANAME = "";
				try {
					if (result.split("\\|")[19] != null
							&& !result.split("\\|")[19].isEmpty()) {
						EMVANAME = result.split("\\|")[19];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putString("emvAPPLName", EMVANAME);
				String EMVAID = "";
				try {
					if (result.split("\\|")[20] != null
							&& !result.split("\\|")[20].isEmpty()) {
						EMVAID = result.split("\\|")[20];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putString("emvAID", EMVAID);
				String EMVTVR = "";
				try {
					if (result.split("\\|")[21] != null
							&& !result.split("\\|")[21].isEmpty()) {
						EMVTVR = result.split("\\|")[21];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putString("emvTVR", EMVTVR);
				String EMVTSI = "";
				try {
					if (result.split("\\|")[22] != null
							&& !result.split("\\|")[22].isEmpty()) {
						EMVTSI = result.split("\\|")[22];
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bundle.putString("emvTSI", EMVTSI);
				
				// Both receipt types are marked "lastReceipt" as the source for the next screen.
				bundle.putString("CallFrom", "lastReceipt");

				Intent launchActivity = new Intent(context, SendReceiptToCustomer.class);
				launchActivity.putExtra("bundle", bundle);
				context.startActivity(launchActivity);

			} else {
				ConstantDeclaration.showMessageDialog(context, "" + (result.split("\\|").length > 1
						? result.split("\\|")[1] : result));
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * The argument needs at least six characters, or substring throws to the caller. The match is
	 * on the prefix only.
	 */
	String getCardType(String cardnumber) {
		Card card1 = new Card();
		card1.setCardType(context,cardnumber.substring(0, 6));
		// any card type not matched below is reported as MAESTRO
		String retsplit = "MAESTRO";
		if (card1.getCardType() == CardType.VISADB
				|| card1.getCardType() == CardType.VISACR) {
			retsplit = "VISA";
		} else if (card1.getCardType() == CardType.MASTERCARDDB
				|| card1.getCardType() == CardType.MASTERCARDCR
				|| card1.getCardType() == CardType.MASTERCARD) {
			retsplit = "MASTER";
		} else if (card1.getCardType() == CardType.RUPAY
				|| card1.getCardType() == CardType.RUPAYCR
				|| card1.getCardType() == CardType.RUPAYDB) {
			retsplit = "RUPAY";
		} else if (card1.getCardType() == CardType.AMEX) {
			retsplit = "AMEX";
		} else if (card1.getCardType() == CardType.JCB) {
			retsplit = "JCB";
		} else if (card1.getCardType() == CardType.MAESTRO) {
			retsplit = "MAESTRO";
		}
		return retsplit;
	}
}
