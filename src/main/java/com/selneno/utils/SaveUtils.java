/*
 * Wraps Android SharedPreferences for the payment screens: every public method takes a preference
 * file name, a Context and a key, and reads or writes one value in that file. The method names add
 * no behaviour: each getter goes through get and each string setter through put, so two
 * differently named methods given the same file and key read or write the same entry. All values
 * are strings except the one written by saveLoginSessionPref, which is a boolean.
 */
package com.selneno.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named values of the mPOS screens in SharedPreferences: every getter reads key from the given
 * preference file (default when absent), every setter writes it there.
 */
public class SaveUtils {
    /** The preference file of the terminal settings. */
    public static final String KEY_FILE_NAME = "PREFERENCE";

    /**
     * Opens the named file in private mode on each call; Android keeps one shared instance per
     * file name, so repeated calls see the same data.
     */
    private static SharedPreferences prefs(String preference, Context context) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent. Because getString is used, a key holding a
     * non-string value, such as one written by saveLoginSessionPref, makes the call throw
     * ClassCastException instead of returning the default.
     */
    private static String get(String preference, Context context, String key, String defaultValue) {
        return prefs(preference, context).getString(key, defaultValue);
    }

    /**
     * commit() writes synchronously on the calling thread before returning, so a get right after
     * sees the value. A null value removes the key, as putString treats null as a removal.
     */
    private static void put(String preference, Context context, String key, String value) {
        prefs(preference, context).edit().putString(key, value).commit();
    }

    /**
     * The only writer of a boolean here; such a key has to be read back with getBoolean on the
     * same file, since the string getters would throw.
     */
    public static void saveLoginSessionPref(String preference, Context context, String key, boolean value) {
        prefs(preference, context).edit().putBoolean(key, value).commit();
    }

    /**
     * getAdditionalData and getAdditionalDataValue are interchangeable: given the same file and
     * key they return the same stored string.
     */
    public static String getAdditionalData(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getAdditionalDataValue(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getAdditionalLabel(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getAuth(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getBeneficiaryName(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getDID(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getData(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getForgotMob(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getLoginCode(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getOrderIdValue(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getRID(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    /**
     * getRetBal and getRetailerBalance read the same entry when given the same key, and saveRetBal
     * is the writer for either of them.
     */
    public static String getRetBal(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getRetailerBalance(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getRetailerCode(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getReversalData(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getSENo(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getSID(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getStringData(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    /**
     * Like every getter here, the result is the string last put under key, or defaultValue when
     * none was, so a caller needing a number must parse it.
     */
    public static String getTerminalID(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    public static String getUserName(String preference, Context context, String key, String defaultValue) {
        return get(preference, context, key, defaultValue);
    }

    /**
     * Every setter stores through put, so names do not pair up by themselves: saveStan(file, ctx,
     * k, v) followed by getStringData(file, ctx, k, d) returns v.
     */
    public static void saveAdditionalDataValue(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveAuth(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveBeneficiaryName(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveData(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveForgotMob(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveRetBal(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveRetEmail(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveRetMobNo(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveRetName(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveReversalData(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveSENo(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveStan(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveStringData(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveTransKey(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserBalance(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserCardNumber(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserCustomerId(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserDOB(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserEmailId(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserExpiryDate(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserFirstname(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserLastName(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserMobileNumber(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserPassword(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }

    public static void saveUserProfileImage(String preference, Context context, String key, String value) {
        put(preference, context, key, value);
    }
}
