/*
 * Wraps Android SharedPreferences as pairs of save and get methods. Each method opens the named
 * preferences file in private mode, then either writes one string with a synchronous commit or
 * reads one back with a caller-given default. The method names do not scope the data: every getter
 * reads any string key in any file. A value written by one save method can therefore be read by
 * any getter given the same file name and key, as Card does when it reads the BIN table through
 * getCardType. Only saveVoidTagsType and getVoidTagsType need an instance; the rest are static.
 */
package com.velneza.functions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SaveUtils {
	/**
	 * Stages one string under key and writes it with commit(), which finishes the disk write
	 * before returning; commit's boolean success flag is not passed back to the caller.
	 */
	public static void saveSessionKey(String Perference, Context mContext, String key, String value) {
		// MODE_PRIVATE limits the file to this app's user id; the same Perference name always maps
		// to the same file.
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns defaultValue when key is absent, so a null default lets a caller tell unset from
	 * set, as Card does; a non-String value stored under key makes getString throw
	 * ClassCastException.
	 */
	public static String getSessionKey(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext
				.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * The file name and key decide where the value lands, not the method name: saveTerminalID("P",
	 * c, "K", "v") and saveSessionKey("P", c, "K", "w") overwrite each other.
	 */
	public static void saveTerminalID(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Reads whatever string this file and key hold, whichever save method wrote it; a file never
	 * written reads as empty, so the default comes back.
	 */
	public static String getTerminalID(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Passing null as value makes putString remove the key, so a later getter returns its default
	 * rather than a stored value.
	 */
	public static void saveMerchantID(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * getSharedPreferences returns a cached object per file name within the process, so later
	 * calls do not reread the file from disk.
	 */
	public static String getMerchantID(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Because commit() writes before returning, the value survives a process restart as soon as
	 * this method returns.
	 */
	public static void saveDeviceNo(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Keys are plain, case-sensitive strings, so "Device" and "device" are separate entries in the
	 * same file.
	 */
	public static String getDeviceNo(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Each save opens one Editor and commits one key; storing several related values takes several
	 * commits, and a crash between them can leave some written and others not.
	 */
	public static void saveMerchantName(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns the stored string as saved, without trimming; an empty string saved earlier comes
	 * back empty, not as the default.
	 */
	public static String getMerchantName(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The value is stored as an opaque string; nothing here checks its format, so it is saved and
	 * returned exactly as given.
	 */
	public static void saveDeviceBluetoothAddress(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A value committed by any other method of this class on the same file in this process is seen
	 * at once.
	 */
	public static String getDeviceBluetoothAddress(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	public static void saveUserLastName(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getUserLastName(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The date is kept as text in whatever format the caller passed, so the reader must parse it
	 * with the format used when saving.
	 */
	public static void saveUserDOB(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns defaultValue if no DOB string was saved under this key.
	 */
	public static String getUserDOB(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	public static void saveUserEmailId(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Same read as every getter here; only the Perference and key arguments select the entry.
	 */
	public static String getUserEmailId(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	public static void saveUserCustomerId(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Gives back the exact string saved, or defaultValue when the key is absent.
	 */
	public static String getUserCustomerId(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The balance is a string, so a caller doing arithmetic must parse it; the default passed to
	 * the matching getter should also parse, e.g. "0", or parsing fails when nothing was saved.
	 */
	public static void saveUserBalance(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getUserBalance(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Stores the card number as a string, so leading zeros are kept, which a numeric type would
	 * drop.
	 */
	public static void saveUserCardNumber(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getUserCardNumber(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The expiry is text; its layout is set by the caller and not checked here.
	 */
	public static void saveUserExpiryDate(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getUserExpiryDate(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Keeping the mobile number as a string preserves a leading "+" or "0" exactly.
	 */
	public static void saveUserMobileNumber(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getUserMobileNumber(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	public static void saveUserPassword(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Reads the entry saved under this file and key, returning defaultValue if it is absent.
	 */
	public static String getUserPassword(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * A later save to the same file and key replaces the earlier value; only the last one is kept.
	 */
	public static void saveTransKey(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getTransKey(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * The session payload is one string under one key; if it holds several fields, joining them
	 * and splitting them back is up to the caller.
	 */
	public static void saveSaleInfoSession(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getSaleInfoSession(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Saving to the same file name and key as saveSaleInfoSession overwrites that entry, since the
	 * method name does not scope storage.
	 */
	public static void savePreAuthSaleInfoSession(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getPreAuthSaleInfoSession(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Behaves like every save here: one key, one commit, with the success flag not returned.
	 */
	public static void saveDMTInfoSession(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getDMTInfoSession(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Writes one string to the chosen file and key, replacing any value stored there before.
	 */
	public static void saveMiniATMInfoSession(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getMiniATMInfoSession(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The value passed is stored unchanged.
	 */
	public static void savePrepaidPlusInfoSession(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getPrepaidPlusInfoSession(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Same write as the other session saves; the file and key select the entry.
	 */
	public static void saveRewardPlusInfoSession(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getRewardPlusInfoSession(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * The location is stored as a single string; any coordinate pair must be packed into it and
	 * unpacked by the reader.
	 */
	public static void saveLocation(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getLocation(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Writes the city string under the given key, replacing any earlier value.
	 */
	public static void saveCity(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getCity(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Writing to the same file and key as saveTerminalID replaces that value too.
	 */
	public static void saveTID(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getTID(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Stores the string under key in the Perference file.
	 */
	public static void saveMname(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getMname(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Stored as a string committed before returning, so the value survives a process restart.
	 */
	public static void saveReversal(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getReversal(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Writes a string; the value can be read back with any getter here, e.g. getSessionKey with
	 * the same file name and key.
	 */
	public static void saveVersionCode(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Same write pattern; a null value clears the key.
	 */
	public static void saveReversalTags(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getReversalTags(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The getter named closest to this one is getReversalTagsValue, spelled differently; like
	 * every getter here, it reads whatever this wrote under the same file and key.
	 */
	public static void saveReversalTagValue(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getReversalTagsValue(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Overwrites any earlier value under this file and key.
	 */
	public static void saveVoidTags(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getVoidTags(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Kept as a string, so formatting such as leading zeros survives as saved.
	 */
	public static void saveEMISALEMobileNumber(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getEMISALEMobileNumber(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Same single-key commit as the other saves.
	 */
	public static void saveEMISALEEmailID(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getEMISALEEmailID(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Writes the name string as given, including empty.
	 */
	public static void saveCustomerName(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getCustomerName(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * The checksum is stored as text; this class does not compute or verify it.
	 */
	public static void saveChecksum(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static String getChecksum(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Card.setCardType reads through the matching getter with file "PREFERENCE" and key
	 * "CARD_TYPE_RESPONSE", expecting JSON with a "string-array" object holding an "Item" array,
	 * so saving under those names sets the BIN table Card uses.
	 */
	public static void saveCardType(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Card passes null as defaultValue, so an empty result means no table is saved and Card falls
	 * back to its bundled array.
	 */
	public static String getCardType(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * An instance method, unlike its neighbours, so a SaveUtils object must be created to call it;
	 * the storage is the same files as the static methods.
	 */
	public void saveVoidTagsType(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Also an instance method; it reads the same preferences files the static getters read.
	 */
	public String getVoidTagsType(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * Writes a string under key in the Perference file; commit completes before this method
	 * returns.
	 */
	public static void saveEraseKeys(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getEraseKeys(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	
	/**
	 * A later save under the same key replaces this value.
	 */
	public static void saveLoadKeys(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getLoadKeys(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}
	

	/**
	 * Like every getter here, it reads any string entry, so the name does not limit which saved
	 * value it returns.
	 */
	public static String getSavedCardData(String Perference, Context mContext, String key, String defaultValue) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	/**
	 * Writes one string and commits it; any getter here can read it back with the same file name
	 * and key.
	 */
	public static void saveAuth(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The general-purpose form of every save in this class: file name, key and string value.
	 */
	public static void saveData(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * A save to the same file and key as saveReversal replaces that entry.
	 */
	public static void saveReversalData(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Stores the string under key, committing before returning.
	 */
	public static void saveSENo(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Stored as a string, so a numeric counter must be formatted by the caller before saving and
	 * parsed again after reading.
	 */
	public static void saveStan(String Perference, Context mContext, String key, String value) {
		SharedPreferences preferences = mContext.getSharedPreferences(Perference, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
