/*
 * Static helpers used around card transactions: converting between hex text and bytes, reading and
 * editing TLV hex strings, padding and formatting amounts, validating amounts and email addresses,
 * measuring time spans, looking up response texts, checking the network and decoding scaled
 * bitmaps. Most methods work only on their arguments. The one shared state is the static context
 * set by the constructor, which validateamnt uses for its toasts, so an instance must be
 * constructed before that method is called.
 */
package com.velneza.functions;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.util.Log;
import android.widget.Toast;

import com.zalnetor.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicFunctions {

	/**
	 * Uppercase digits indexed by nibble value, used by byteArrayToHexString.
	 */
	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Prepends or appends pAddChar (pCompLen minus the current length) times, so "7" with "0", 3,
	 * left gives "007". A string already that long is returned unchanged, and a multi-character
	 * pAddChar makes the result longer than pCompLen.
	 */
	public static String PaddString(String mString, String pAddChar, int pCompLen, Boolean pLeft) {
		int lAddLen = pCompLen - mString.length();
		for (int counter = 0; counter < lAddLen; counter++) {
			if (pLeft) {
				mString = pAddChar + mString;
			} else {
				mString = mString + pAddChar;
			}

		}
		return mString;
	}

	/**
	 * Finds the first case-insensitive match of Tag anywhere in TLV and reads the next two hex
	 * characters as a byte length. It then replaces that many bytes of value (twice as many hex
	 * characters) with emvTag, so "5A0412345678" with tag "5A" swaps the eight characters
	 * "12345678". The length byte is left as is, and if the tag is not found, the TLV is returned
	 * unchanged.
	 */
	public static String alterTag(String TLV, String Tag, String emvTag) {
		StringBuilder stringBuilder = new StringBuilder(TLV);
		String lCapString = TLV.toUpperCase();
		String pCapTag = Tag.toUpperCase();
		int position = lCapString.indexOf(pCapTag);
		Log.e("BririTec", "position: " + position);
		if (position != -1) {
			String tagLengthHex = lCapString.substring(position + pCapTag.length(), position + pCapTag.length() + 2);
			int tagLength = 2 * Integer.parseInt(tagLengthHex, 16);
			stringBuilder.replace(position + pCapTag.length() + 2, position + pCapTag.length() + 2 + tagLength,
					emvTag);

		}

		return stringBuilder.toString();

	}

	/**
	 * Walks consecutive elements with a one-byte tag and a one-byte length, mapping each
	 * two-character tag to its whole element, so "5A021234" maps "5A" to "5A021234". An empty
	 * string gives an empty map, a repeated tag keeps the last element, and null or any malformed
	 * length gives null rather than a partial map.
	 */
	public static HashMap<String, String> getTags(String TLV) {
		HashMap<String, String> hmap = new HashMap<String, String>();

		if (TLV == null) {
			return null;
		}

		while (TLV.length() > 0) {
			try {
				// converting hex length of tlv to int
				int tagLength = 2 * Integer.parseInt(TLV.substring(2, 4), 16);
				hmap.put(TLV.substring(0, 2), TLV.substring(0, 4 + tagLength));
				TLV = TLV.substring(4 + tagLength);
			} catch (Exception e) {
				return null;
			}
		}

		return hmap;

	}

	/**
	 * Uses the platform default charset to turn the string into bytes.
	 */
	public static String stringToHex(String ascii) {
		return byteToHex(ascii.getBytes());
	}

	/**
	 * Gives lowercase hex with a '0' added to single-digit bytes, and null for an empty array,
	 * unlike byteArrayToHexString, which gives uppercase hex and "".
	 */
	public static String byteToHex(byte num[]) {
		if (num.length <= 0) {
			return null;
		}
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < num.length; i++) {
			String hex = Integer.toHexString(0xff & num[i]);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex);
		}
		return hexString.toString();
	}

	/**
	 * Only the first digit decides: 3, 4 and 5 give AMEX, VISA and MASTER, and any other digit
	 * gives MAESTRO. A non-digit first character makes parseInt throw.
	 */
	public static String getCardType(String strCardNumber) {
		String strCardType;
		int iChar = Integer.parseInt(String.valueOf(strCardNumber.charAt(0)));
		switch (iChar) {
		case 3:
			strCardType = "AMEX";
			break;
		case 4:
			strCardType = "VISA";
			break;
		case 5:
			strCardType = "MASTER";
			break;
		default:
			strCardType = "MAESTRO";
		}

		return strCardType;

	}

	/**
	 * Each entry of the ResponseCodes array is "code|text". The first entry whose trimmed code
	 * equals the trimmed argument wins, and "Timeout" is returned when none matches.
	 */
	public static String getResponseString(Context con, String TranResponseCode) {

		String TranResponseString = "Timeout";
		String ResponseCodes[] = con.getResources().getStringArray(R.array.ResponseCodes);

		for (int i = 0; i < ResponseCodes.length; i++) {
			String MessageResponseArray[] = ResponseCodes[i].split("\\|");
			if (MessageResponseArray[0].trim().equals(TranResponseCode.trim())) {
				TranResponseString = MessageResponseArray[1];
				break;
			}
		}

		return TranResponseString;
	}

	/**
	 * One or two '|' parts give the last part ("91|Issuer down" gives "Issuer down", "abc" gives
	 * "abc"), while three or more parts give "". A null argument throws inside the try and leaves
	 * "Timeout".
	 */
	public static String getErrorResponseString(Context con, String TranResponseCode) {

		String TranResponseString = "Timeout";

		try {
			String MessageResponseArray[] = TranResponseCode.split("\\|");

			if (MessageResponseArray.length > 0 && MessageResponseArray.length < 3) {
				TranResponseString = MessageResponseArray[MessageResponseArray.length - 1];
			} else {
				TranResponseString = "";
			}

		} catch (Exception e) {

		}

		return TranResponseString;
	}

	/**
	 * Appends alterChar and then moves the decimal point one place right, dropping leading zeros
	 * through Integer.parseInt: "12.34" with '5' becomes "12.345" and then "123.45", and "0.5"
	 * with '0' becomes "5.0". The amount must contain a point.
	 */
	public static String formatAmountForPOS(String amount, char alterChar) {

		StringBuilder strBld = new StringBuilder(amount);

		strBld.append(alterChar);
		int index = strBld.indexOf(".");
		strBld.replace(index, index + 1, "");
		strBld.insert(index + 1, ".");
		int main = Integer.parseInt(strBld.substring(0, strBld.indexOf(".")));
		int decimal = amount.indexOf(".");
		// The new integer part is exactly one character longer than the old one, so removing
		// decimal + 1 characters leaves only the point and the fraction, ahead of the reinsertion
		// of main.
		strBld.replace(0, decimal + 1, "");
		strBld.insert(0, main);

		return strBld.toString();

	}

	/**
	 * Both times must match dd/MM/yyyy HH:mm:ss. The result is "days|h:m:s" without padding, so a
	 * 90061000 ms gap gives "1|1:1:1" and an end before the start gives negative parts. On a parse
	 * failure, the stack trace is printed and "" is returned.
	 */
	public static String calculate_date_difference(String startDateTime, String endDateTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String differenceDate = "";

		try {
			Date startDate = simpleDateFormat.parse(startDateTime);
			Date endDate = simpleDateFormat.parse(endDateTime);

			long difference = endDate.getTime() - startDate.getTime();

			long secondsInMilli = 1000;
			long minutesInMilli = secondsInMilli * 60;
			long hoursInMilli = minutesInMilli * 60;
			long daysInMilli = hoursInMilli * 24;

			long elapsedDays = difference / daysInMilli;
			difference = difference % daysInMilli;

			long elapsedHours = difference / hoursInMilli;
			difference = difference % hoursInMilli;

			long elapsedMinutes = difference / minutesInMilli;
			difference = difference % minutesInMilli;

			long elapsedSeconds = difference / secondsInMilli;

			differenceDate = elapsedDays + "|" + elapsedHours + ":" + elapsedMinutes + ":" + elapsedSeconds;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return differenceDate;

	}

	/**
	 * Needs at least three colon-separated integers: "01:02:03" gives 3723000.
	 */
	public static long ConvertHHMMSSToMilliSeconds(String time) {
		String[] units = time.split(":"); // will break the string up into an
											// array
		int hours = Integer.parseInt(units[0]); // first element
		int minutes = Integer.parseInt(units[1]); // second element
		int seconds = Integer.parseInt(units[2]); // third element
		return ((60 * 60 * 1000) * hours) + ((60 * 1000) * minutes) + (1000 * seconds);

	}

	/**
	 * Hours do not wrap at a day, so 90061000 ms gives "25:01:01". Minutes and seconds are the
	 * remainders left after subtracting the larger units.
	 */
	public static String ConvertMilliSecondsToHHMMSS(long lDiff) throws ParseException {
		return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(lDiff),
				TimeUnit.MILLISECONDS.toMinutes(lDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(lDiff)),
				TimeUnit.MILLISECONDS.toSeconds(lDiff) - TimeUnit.MINUTES
						.toSeconds(TimeUnit.MILLISECONDS.toMinutes(lDiff)));
	}

	// this function is specific to S1 formatting
	public static String FormatAmntForS1(String pAmnt) {
		// This function pads to amount to make sure it is 12 characters long
		String dTranAmt;
		// Null is treated as zero, giving "000000000000".
		if (pAmnt == null) {
			pAmnt = "0";
		}
		// Any 12-character input is returned untouched, even if it contains a point.
		if (pAmnt.length() != 12) {
			if (pAmnt.indexOf(".") != -1) {
				String lMainValue = pAmnt.substring(0, pAmnt.indexOf("."));
				String lDecValue = pAmnt.substring(pAmnt.indexOf(".") + 1);
				// The fraction is padded or cut to two digits without rounding: "12.5" gives
				// "1250", "1.239" gives "123", and "7" gives "700", before the zeros are added on
				// the left.
				if (lDecValue.length() < 2) {
					int lDecPad = 2 - lDecValue.length();
					for (int iter = 0; iter < lDecPad; iter++) {
						lDecValue = lDecValue + "0";
					}
				} else if (lDecValue.length() > 2) {
					lDecValue = lDecValue.substring(0, 2);
				}

				pAmnt = lMainValue + lDecValue;
			} else {
				pAmnt += "00";
			}

			// A result already longer than 12 characters gets no padding and is returned as is.
			int lPad = 12 - pAmnt.length();
			for (int iter = 0; iter < lPad; iter++) {
				pAmnt = "0" + pAmnt;
			}

		}

		dTranAmt = pAmnt;
		return dTranAmt;
	}

	/**
	 * Rejects an empty string, text that does not parse as a float, zero, more than 12 characters,
	 * and more than two digits after a point, so "10.005" and "0.00" both fail. A null argument
	 * throws.
	 */
	public static boolean validateamntSale(String a) {

		if (a.equalsIgnoreCase(""))
			return false;

		try {
			float b = Float.parseFloat(a);
			if (b == 0) {
				return false;
			}
		} catch (NumberFormatException e) {

			return false;
		}
		if (a.length() == 0 || a.length() > 12
				|| (a.substring(a.indexOf(".") + 1).length() > 2 && a.indexOf(".") != -1)) {

			return false;
		}

		return true;
	}

	/**
	 * Each pair of hex digits becomes one character code from 0 to 255, so "4142" gives "AB". An
	 * odd length throws at the last substring.
	 */
	public static String hexToString(String text) {
		StringBuilder output = new StringBuilder();
		for (int i = 0; i < text.length(); i += 2) {
			String str = text.substring(i, i + 2);
			output.append((char) Integer.parseInt(str, 16));
		}
		return output.toString();
	}

	/**
	 * Static, so it is shared by all instances, and the most recently constructed one sets it.
	 */
	static Context context;

	// Keeps the context used for the toasts in validateamnt
	public BasicFunctions(Context con) {

		context = con;
	}

	/**
	 * Shows a toast on each failure using the static context. Unlike validateamntSale, it does not
	 * check length or decimal places.
	 */
	public static Boolean validateamnt(String a) {

		if (a.equalsIgnoreCase("")) {
			Toast.makeText(context, "Please enter amount ", Toast.LENGTH_LONG).show();
			return false;
		}

		try {
			float b = Float.parseFloat(a);
			if (b == 0) {
				Toast.makeText(context, "Please enter amount ", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(context, "enter proper amount", Toast.LENGTH_LONG).show();
			return false;
		}

		return true;
	}

	public static String getRoundOffValue(String amount) {
		String roundoff = "";
		// An unparseable amount throws here, before the try.
		double amt = Double.parseDouble(amount);
		DecimalFormat myFormatter = new DecimalFormat("###,###,###,###,###.00");
		try {
			// Amounts starting with '0' are printed plainly ("0.5" gives "0.5"). Others are
			// grouped with two decimals in the default locale ("1234.5" gives "1,234.50").
			String check = amount.substring(0, 1);
			if (check.equalsIgnoreCase("0")) {
				roundoff = String.valueOf(amt);
			} else {
				roundoff = String.valueOf(myFormatter.format(amt));
			}
			Log.e("Round Value", roundoff);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roundoff;
	}

	/**
	 * Left-pads with zeros to n characters, leaving longer strings unchanged.
	 */
	public static String formatint(String s, int n) {
		int difference = n - s.length();
		int i;
		for (i = 0; i < difference; i++) {
			s = "0" + s;
		}
		return s;
	}

	/**
	 * A non-integer string, or a check of zero (ArithmeticException), gives false; "250" with 50
	 * gives true.
	 */
	public static boolean checkmultiple(String a, int check) {
		try {
			if (Integer.parseInt(a) % check == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Two hex digits per byte, so "0AFF" gives 0x0A and 0xFF. An odd length throws, and a non-hex
	 * character counts as -1 from Character.digit.
	 */
	public static byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	public static String byteArrayToHexString(byte[] byteArray) {
		char[] hexChars = new char[byteArray.length * 2];
		for (int j = 0; j < byteArray.length; j++) {
			int v = byteArray[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public static boolean validateemail(String emailinput) {

		Pattern emailPattern = Pattern.compile(
				"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

		Matcher emailMatcher = emailPattern.matcher(emailinput);
		if (!emailMatcher.matches()) {
			return false;

		}

		return true;
	}

	/**
	 * True only when an active network is both available and connected; any exception gives false.
	 */
	public static boolean isInternetAvailable(Context con) {

		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager.getActiveNetworkInfo() != null) {
				if (connectivityManager.getActiveNetworkInfo().isAvailable()
						&& connectivityManager.getActiveNetworkInfo().isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Formatting a BigDecimal with %.2f rounds half up, so "2.345" gives "2.35". The default
	 * locale picks the decimal separator, and invalid text throws NumberFormatException.
	 */
	public static String formatAmountAsDecimal(String strAmount) {
		String formatAmount = String.format("%.2f", new BigDecimal(strAmount));
		return formatAmount;
	}

	/**
	 * Decodes an image resource scaled down by a power of two so that it is still at least
	 * reqWidth x reqHeight, saving memory for small icons.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		final int halfHeight = options.outHeight / 2;
		final int halfWidth = options.outWidth / 2;
		// The sample size doubles while both halved sides divided by it still meet the request: a
		// 1000x800 image asked for at 100x100 stops at 8 and decodes as 125x100.
		while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

}
