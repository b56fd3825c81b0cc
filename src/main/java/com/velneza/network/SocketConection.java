/*
 * Sends one string to a server over a new plain TCP socket on each call and returns the reply as a
 * string. Failures come back as a few fixed error strings rather than exceptions. The SendData
 * overloads send the text as given, to explicit or default addresses. The SendDataWithEncryption
 * overloads first AES-encrypt the body with a key from the default SharedPreferences, prepend the
 * header in clear, and decrypt the trimmed reply with the same key. Callers such as
 * NetworkActivity tell success from failure only by comparing the returned text with those error
 * strings.
 */
package com.velneza.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crypto.AES;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.ConnectionClosedException;

public class SocketConection {

	/**
	 * Default target for overloads that take no address, including the first encrypted overload.
	 */
	private static String ip = "203.0.113.46";
	private static int port = 55000;
	/**
	 * Milliseconds, used both as the connect limit and as the read limit, so a silent server ends
	 * a call after 45 seconds.
	 */
	private static int timeout = 45000;
	private final static String TAG = "NETWORK";

	public static String SendDataWithEncryption(Context context, String header,
			String data) {
		DataOutputStream out = null;
		DataInputStream is = null;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Socket socket = null;
		String result = "";
		Log.d(TAG, "Data before encrypting");

		// Key stored under "SessionKey"; the other encrypted overload reads "IEK" instead, and an
		// encryption failure returns "Connection Error" before any socket is opened.
		String iek = preferences.getString("SessionKey", null);
		try {
			// Only the body is encrypted; the header is written in clear directly before the
			// ciphertext, with no separator.
			data = header + AES.encrypt(data, iek);
			Log.d(TAG, "Sending: " + data);
		} catch (Exception e1) {
			e1.printStackTrace();
			return "Connection Error";
		}

		try {
			InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
			socket = new Socket();
			// A connect that exceeds the limit also throws SocketTimeoutException and is reported
			// the same way as a slow read.
			socket.connect(socketAddress, timeout);
			socket.setSoTimeout(timeout);
			out = new DataOutputStream(socket.getOutputStream());
			out.flush();
			out.write(data.getBytes("UTF-8"));
			byte[] buffer;
			int count;
			// read returns -1 at end of stream, which stops the loop, and it also stops once the
			// collected text holds any non-blank character; if a first read returns only "\r\n",
			// the result is still blank, so it reads again, and a following 20-byte read ends the
			// loop.
			do {
				is = new DataInputStream(socket.getInputStream());
				buffer = new byte[socket.getReceiveBufferSize()];
				count = is.read(buffer);
				if (count > 0) {
					result += new String(buffer, 0, count, "UTF-8");
				}
			} while (count > 0 && result.trim().equalsIgnoreCase(""));

			is.close();
			out.close();

			socket.close();
			// A whitespace-only reply, or a stream closed with nothing sent, becomes "Timeout
			// Expired".
			if (result.trim().equalsIgnoreCase("")) {
				return "Timeout Expired";
			}
		} catch (ConnectionClosedException cce) {
			cce.printStackTrace();
			return "Cannot Connect to server";
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			return "Conncetion Timeout";
		} catch (Exception e) {
			e.printStackTrace();
			return "Connection Error";
		} finally {
			// Runs on every path, including the returns inside the catches; closing an already
			// closed socket has no effect.
			closeQuietly(socket);
		}

		Log.d(TAG, "Received: " + result.trim());
		try {
			// Trimmed before decrypting so surrounding whitespace never reaches AES.decrypt; a
			// decrypt failure is reported as "Connection Error", the same as a network error.
			result = AES.decrypt(result.trim(), iek);
			Log.d(TAG, "Data after decrypting");
		} catch (Exception e) {
			e.printStackTrace();
			return "Connection Error";
		}
		return result.trim();
	}

	/**
	 * Same as the overload above, but connects to the given address and port and reads the key
	 * stored under "IEK".
	 */
	public static String SendDataWithEncryption(Context context, String header,
			String data, String ipAddress, int portNumber) {

		DataOutputStream out = null;
		DataInputStream is = null;
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Socket socket = null;
		String result = "";

		Log.e(TAG, "Data before encrypting");

		String iek = preferences.getString("IEK", null);
		try {
			data = header + AES.encrypt(data, iek);
			Log.d(TAG, "Sending: " + data);
		} catch (Exception e1) {
			e1.printStackTrace();
			return "Connection Error";
		}

		try {
			InetSocketAddress socketAddress = new InetSocketAddress(ipAddress,
					portNumber);
			socket = new Socket();
			socket.connect(socketAddress, timeout);
			socket.setSoTimeout(timeout);
			out = new DataOutputStream(socket.getOutputStream());
			out.flush();
			out.write(data.getBytes("UTF-8"));
			byte[] buffer;
			do {
				is = new DataInputStream(socket.getInputStream());
				buffer = new byte[socket.getReceiveBufferSize()];
				is.read(buffer);
				result = new String(buffer);
			} while (buffer.toString().trim().equalsIgnoreCase(""));

			is.close();
			out.close();

			socket.close();
			if (result.trim().equalsIgnoreCase("")) {
				return "Timeout Expired";
			}
		} catch (ConnectionClosedException cce) {
			cce.printStackTrace();
			return "Cannot Connect to server";
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			return "Conncetion Timeout";
		} catch (Exception e) {
			e.printStackTrace();
			return "Connection Error";
		} finally {
			closeQuietly(socket);
		}

		Log.d(TAG, "Received: " + result.trim());
		try {
			result = AES.decrypt(result.trim(), iek);
			Log.d(TAG, "Data after decrypting");
		} catch (Exception e) {
			e.printStackTrace();
			return "Connection Error";
		}

		return result.trim();
	}

	/**
	 * Sends the text unencrypted to the given address; NetworkActivity calls this and handles any
	 * decryption itself.
	 */
	public static String SendData(String data, String ipAddress, int portNumber) {
		DataOutputStream out = null;
		DataInputStream is = null;
		Socket socket = null;
		String result = "";
		Log.e(TAG, "Sending: " + data);
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(ipAddress,
					portNumber);
			socket = new Socket();
			socket.connect(socketAddress, timeout);
			socket.setSoTimeout(timeout);
			out = new DataOutputStream(socket.getOutputStream());
			out.flush();
			out.write(data.getBytes("UTF-8"));
			byte[] buffer;
			do {
				is = new DataInputStream(socket.getInputStream());
				buffer = new byte[socket.getReceiveBufferSize()];
				is.read(buffer);
				// new String(buffer) decodes the whole receive buffer, so the unfilled tail
				// appears as NUL characters; the final trim() removes them because it strips every
				// character up to U+0020; a 10-byte reply in a 65536-byte buffer gives 65536
				// characters before trimming and 10 after.
				result = new String(buffer);
			} while (buffer.toString().trim().equalsIgnoreCase(""));

			is.close();
			out.close();

			socket.close();
			if (result.trim().equalsIgnoreCase("")) {
				return "Timeout Expired";
			}
		} catch (ConnectionClosedException cce) {
			cce.printStackTrace();
			return "Cannot Connect to server";
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			return "Conncetion Timeout";
		} catch (Exception e) {
			e.printStackTrace();
			return "Connection Error";
		} finally {
			closeQuietly(socket);
		}

		Log.e(TAG, "Received: " + result.trim());
		return result.trim();
	}

	/**
	 * Uses the default ip with the caller's port; a blank reply is replaced by "Timeout Expired"
	 * inside the try and returned after the streams close.
	 */
	public static String SendData(String data, int portNumber) {

		DataOutputStream out = null;
		DataInputStream is = null;
		Socket socket = null;
		String result = "";
		Log.d(TAG, "Sending: " + data);
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(ip, portNumber);
			socket = new Socket();
			socket.connect(socketAddress, timeout);
			socket.setSoTimeout(timeout);
			out = new DataOutputStream(socket.getOutputStream());
			out.flush();
			out.write(data.getBytes("UTF-8"));
			byte[] buffer;
			do {
				is = new DataInputStream(socket.getInputStream());
				buffer = new byte[socket.getReceiveBufferSize()];
				is.read(buffer);
				result = new String(buffer);
			} while (buffer.toString().trim().equalsIgnoreCase(""));
			if (result.trim().equalsIgnoreCase("")) {
				result = "Timeout Expired";
			}
			is.close();
			out.close();

			socket.close();
		} catch (ConnectionClosedException cce) {
			cce.printStackTrace();
			return "Cannot Connect to server";
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			return "Conncetion Timeout";
		} catch (Exception e) {
			e.printStackTrace();
			return "Connection Error";
		} finally {
			closeQuietly(socket);
		}

		Log.d(TAG, "Receving: " + result.trim());
		return result.trim();
	}

	/**
	 * Uses both the default ip and the default port.
	 */
	public static String SendData(String data) {

		DataOutputStream out = null;
		DataInputStream is = null;
		Socket socket = null;
		String result = "";
		Log.d(TAG, "Sending: " + data);
		try {
			InetSocketAddress socketAddress = new InetSocketAddress(ip, port);
			socket = new Socket();
			socket.connect(socketAddress, timeout);
			socket.setSoTimeout(timeout);
			out = new DataOutputStream(socket.getOutputStream());
			out.flush();
			out.write(data.getBytes("UTF-8"));
			byte[] buffer;

			do {
				is = new DataInputStream(socket.getInputStream());
				buffer = new byte[socket.getReceiveBufferSize()];
				is.read(buffer);
				result = new String(buffer);

			} while (buffer.toString().trim().equalsIgnoreCase(""));

			is.close();
			out.close();

			socket.close();
			Log.d("You", result);
			if (result.trim().equalsIgnoreCase("")) {
				return "Timeout Expired";
			}
		} catch (ConnectionClosedException cce) {
			cce.printStackTrace();
			return "Cannot Connect to server";
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			// This overload spells its timeout result "Connection Timeout", unlike the "Conncetion
			// Timeout" of the other send methods.
			return "Connection Timeout";
		} catch (Exception e) {
			e.printStackTrace();
			return "Connection Error";
		} finally {
			closeQuietly(socket);
		}

		Log.d(TAG, "Receving: " + result.trim());
		return result.trim();
	}

	/**
	 * Null-safe, and an IOException from close is printed instead of thrown, so it cannot replace
	 * the value already returned from the try or catch blocks.
	 */
	private static void closeQuietly(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
