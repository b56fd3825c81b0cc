package com.drabedex.mpos_integration.models;

import android.util.Log;

/**
 * Debug logging of the pinpad (mPOS integration) screens and tasks.
 */
public class LogUtils {

	public static void d(String tag, String message) {
		Log.d(tag, message == null ? "null" : message);
	}
}
