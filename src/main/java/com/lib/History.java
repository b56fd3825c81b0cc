/*
 * Stores connection settings and UI flags in one private SharedPreferences file named by XML_NAME.
 * Each getter reads a single key with a fixed default. Each setter writes its key with commit(),
 * which saves synchronously before returning, so a later get sees the value at once.
 */
package com.lib;

import android.content.Context;

public final class History {
	/**
	 * Values stored by setConnectionType; getConnectionType returns BLUETOOTH when nothing was
	 * saved.
	 */
	public static final int BLUETOOTH = 1, WIFI = 2;

	public static final String CONNECTION_TYPE = "connectiont_type";

	private static final String OPTION = "option", IP = "ip", PORT =
			"wifi_port", SHOW_EXIT = "show_exit", XML_NAME = "xml_name";

	private History() {

	}

	public static boolean getShowExit(Context context) {
		return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE)
				.getBoolean(SHOW_EXIT, true);
	}

	public static void setShowExit(Context context, boolean showExit) {
		context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(SHOW_EXIT, showExit).commit();
	}

	/**
	 * Options are numbered keys, so index 3 reads "option3"; defValue applies until setOption has
	 * stored that index.
	 */
	public static boolean getOption(Context context, int optionIndex,
			boolean defValue) {
		return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE)
				.getBoolean(OPTION + optionIndex, defValue);
	}

	public static void setOption(Context context, int optionIndex,
			boolean optionValue) {
		context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean(OPTION + optionIndex, optionValue).commit();
	}

	public static int getConnectionType(Context context) {
		return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE)
				.getInt(CONNECTION_TYPE, BLUETOOTH);
	}

	public static void setConnectionType(Context context, int type) {
		context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).edit()
				.putInt(CONNECTION_TYPE, type).commit();
	}

	/**
	 * Null when no address was saved; the port is likewise kept as a string and may be null.
	 */
	public static final String getIP(Context context) {
		return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE)
				.getString(IP, null);
	}

	public static void setIP(Context context, String iP) {
		context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).edit()
				.putString(IP, iP).commit();
	}

	public static final String getPort(Context context) {
		return context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE)
				.getString(PORT, null);
	}

	public static void setPort(Context context, String port) {
		context.getSharedPreferences(XML_NAME, Context.MODE_PRIVATE).edit()
				.putString(PORT, port).commit();
	}
}
