/*
 * Resolves a card number's card type, an integer pin value and a cash permission by matching the
 * number against a table of BIN range entries. setCardType(Context, String) takes the table from
 * the JSON saved under "CARD_TYPE_RESPONSE" in the "PREFERENCE" file, parsed by parseBIN, or else
 * from the bundled R.array.CardBins. It then walks the table with liesIn and stores the first
 * match in the fields the getters expose.
 */
package com.velneza.functions;

import android.content.Context;

import com.zalnetor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Card {
	private CardType cardType;
	private int pin;
	private boolean allowCash;

	public CardType getCardType() {
		return cardType;
	}

	public void setCardType(CardType cardType) {
		this.cardType = cardType;
	}

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	/**
	 * Expects a JSON object whose "string-array" member holds an "Item" array, and copies each
	 * item in order as a string; any failure prints the stack trace and returns null.
	 */
	public String[] parseBIN(String response) {
		try {
			String[] temp = null;
			JSONObject jObj = new JSONObject(response);
			JSONArray jsonArray = jObj.getJSONObject("string-array")
					.getJSONArray("Item");
			temp = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				temp[i] = jsonArray.getString(i);

			}
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * Looks up the card type, PIN flag and cash permission for the given BIN
	 * from the saved BIN table, or from the bundled one if none is saved.
	 */

	public void setCardType(Context c, String cardNo) {
		String Response = SaveUtils.getCardType("PREFERENCE", c,"CARD_TYPE_RESPONSE", null);
		String[] bins;
		bins = Response != null ? parseBIN(Response) : null;
		// Reached both when nothing is saved and when the saved JSON fails to parse.
		if (bins == null) {
			bins = c.getResources().getStringArray(R.array.CardBins);
		}
		for (int i = 0; i < bins.length; i++) {

			String bin = bins[i];

			// Each entry needs at least four |-separated fields (range, type keyword, integer,
			// boolean), as in "400000-499999|VISACR|1|true"; with fewer fields,
			// ArrayIndexOutOfBoundsException is thrown.
			String[] binArr = bin.split("\\|");
			String kush = binArr[0];
			String myBIN = cardNo.trim();
			if (liesIn(kush, myBIN)) {
				// The checks use contains and run in this order; a keyword that matches none
				// leaves cardType unchanged, but pin and allowCash are still overwritten below.
				if(binArr[1].contains("VISACR")){
					this.cardType=CardType.VISACR;
				}
				else if(binArr[1].contains("VISADB")){
					this.cardType=CardType.VISADB;
				}
				else if(binArr[1].contains("RUPAYCR")){
					this.cardType=CardType.RUPAYCR;
				}
				else if(binArr[1].contains("RUPAYDB")){
					this.cardType=CardType.RUPAYDB;
				}
				else if(binArr[1].contains("RUPAY1")||
						binArr[1].contains("RUPAY2")||
						binArr[1].contains("RUPAY3")||
						binArr[1].contains("RUPAY4")||
						binArr[1].contains("RUPAY5")||
						binArr[1].contains("RUPAY6")||
						binArr[1].contains("RUPAY7")||
						binArr[1].contains("RUPAY8")||
						binArr[1].contains("RUPAY9")||
						binArr[1].contains("RUPAY10")||
						binArr[1].contains("RUPAY11")||
						binArr[1].contains("RUPAY12")||
						binArr[1].contains("RUPAY13")||
						binArr[1].contains("RUPAY14")||
						binArr[1].contains("RUPAY15")||
						binArr[1].contains("RUPAY16")){
					this.cardType=CardType.RUPAY;
				}
				else if(binArr[1].contains("MASTERCARD")||
						binArr[1].contains("MASTERCARDCR")||
						binArr[1].contains("MASTERCARDDB")||
						binArr[1].contains("MASTERCARD1")||
						binArr[1].contains("MASTERCARD2")){
					this.cardType=CardType.MASTERCARD;
				}
				else if(binArr[1].contains("AMEX1")||
						binArr[1].contains("AMEX2")||
						binArr[1].contains("AMEX3")){
					this.cardType=CardType.AMEX;
				}
				else if(binArr[1].contains("JCB")){
					this.cardType=CardType.JCB;
				}
				else if(binArr[1].contains("MAESTRO")||
						binArr[1].contains("MESTRO")){
					this.cardType=CardType.MAESTRO;
				}
				
				this.pin = Integer.parseInt(binArr[2]);
				// parseBoolean gives true only for "true" in any letter case, so "1" or "yes" mean
				// false.
				this.allowCash = Boolean.parseBoolean(binArr[3]);
				// The first matching entry wins, so overlapping ranges resolve by table order;
				// with no match, all three fields keep their previous values.
				break;
				
			}
			
		}
	}

	boolean liesIn(String kush, String BIN) {

		// Bounds are inclusive, so for "400000-499999" both 400000 and 499999 match; a value
		// beyond int range, such as a full 16-digit card number, throws NumberFormatException.
		int FromRange = Integer.parseInt(kush.substring(0, kush.indexOf("-")));
		int ToRange = Integer.parseInt(kush.substring(kush.indexOf("-") + 1));
		int theBIN = Integer.parseInt(BIN);
		if (theBIN >= FromRange && theBIN <= ToRange) {
			return true;
		} else {
			return false;
		}
		

	}

	public boolean isAllowCash() {
		return allowCash;
	}

	public void setAllowCash(boolean allowCash) {
		this.allowCash = allowCash;
	}
}
