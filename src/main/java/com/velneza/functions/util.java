/*
 * Sends one text message to a TCP server and returns its reply, or a fixed error string. Both
 * getSessionkey overloads connect using the class-wide timeout, write the message as UTF-8, read
 * once into a buffer sized to the socket's receive buffer, and return the trimmed text. The
 * two-argument form takes its host from the static ip field, which must be set before it is
 * called. Exceptions are turned into strings rather than thrown.
 */
package com.velneza.functions;

import android.app.ProgressDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.http.ConnectionClosedException;

public class util {
	public static final String LOG_TAG = "util";
	static String ip;
	static int port;
	/**
	 * Used by both overloads as the connect and read timeout in milliseconds; for java.net.Socket,
	 * 0 means waiting without limit.
	 */
	static int timeout;
	/*
	 * Above is used to set the timeout, port and Ip of the server
	 */

	static ProgressDialog myPd_bar;

	private static String amount;
	private static String bt_name;
	private static String bt_address;
	private static String cardHolderName = "";
	private static String key;
	private static String sessionkey;
	private static String amount_other;

	/*
	 * Sends the message to the given server and waits for the response.
	 */

	public static String getSessionkey(final String msg, final String ip , int port) {

		final Socket s = new Socket();
		try {
			

			String set;
			// A port outside 0 to 65535 or a null host makes InetSocketAddress throw
			// IllegalArgumentException, which ends as "Connection Error".
			final InetSocketAddress isa = new InetSocketAddress(ip, port);
			s.connect(isa, timeout);
			s.setSoTimeout(timeout);
			final DataOutputStream xout = new DataOutputStream(s.getOutputStream());
			String str = msg;
			xout.flush();
			xout.write(str.getBytes("UTF-8"));
			while (true) {
				final DataInputStream in = new DataInputStream(s.getInputStream());
				final byte rbuff[] = new byte[s.getReceiveBufferSize()];
				in.read(rbuff);
				// new String decodes the whole buffer with the platform charset, UTF-8 on Android,
				// including the unused zero bytes after the reply; trim() strips those, so a
				// 20-byte reply in a 65536-byte buffer comes back as 20 characters.
				set = new String(rbuff);
				/*
				 * Reads from the socket and closes the streams once done.
				 */
				if (rbuff.toString().trim().equalsIgnoreCase("")) {
				} else {
					in.close();
					xout.close();
					s.close();
					break;
				}
			}
			// If the server closes without sending, read returns -1, the buffer stays all zeros,
			// and the text trims to empty.
			if (set.trim().equalsIgnoreCase("")) {
				return "Timeout Expired";
			} else {
				return set.trim();
			}

		} catch (ConnectionClosedException e) {
			return "Cannot Connect to server";
		} catch (SocketTimeoutException e) {
			// A connect or read that exceeds the timeout ends here.
			return "Connection Timeout";
		} catch (Exception e) {
			return "Connection Error";
		} finally {
			// Runs on every path, including after the close inside the loop; closing an already
			// closed Socket has no effect.
			try {
				s.close();
			} catch (IOException e) {
			}
		}

	}

	/*
	 * Sends the message to the configured server and waits for the response.
	 */
	public static String getSessionkey(final String msg,  int port) {
		final Socket s = new Socket();
		try {
			String set;
			// The host is the static ip field; if it is still null, this throws and the method
			// returns "Connection Error". The port comes from the parameter, which hides the
			// static port field.
			final InetSocketAddress isa = new InetSocketAddress(ip, port);
			s.connect(isa, timeout);
			s.setSoTimeout(timeout);
			final DataOutputStream xout = new DataOutputStream(s.getOutputStream());
			String str = msg;
			xout.flush();
			xout.write(str.getBytes("UTF-8"));
			while (true) {
				final DataInputStream in = new DataInputStream(s.getInputStream());
				final byte rbuff[] = new byte[s.getReceiveBufferSize()];
				in.read(rbuff);
				set = new String(rbuff);
				/*
				 * Reads from the socket and closes the streams once done.
				 */
				if (rbuff.toString().trim().equalsIgnoreCase("")) {
				} else {
					in.close();
					xout.close();
					s.close();
					break;
				}
			}
			if (set.trim().equalsIgnoreCase("")) {
				return "Timeout Expired";
			} else {
				return set.trim();
			}

		} catch (ConnectionClosedException e) {
			return "Cannot Connect to server";
		} catch (SocketTimeoutException e) {
			return "Connection Timeout";
		} catch (Exception e) {
			return "Connection Error";
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}

	}
}
