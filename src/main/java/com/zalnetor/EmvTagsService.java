/*
 * Sends saved EMV data for a transaction to the transaction server in the background. When the
 * server answers "00", it clears the saved reversal STAN. doInBackground reads the STAN, RRN,
 * masked PAN, terminal id and reversal tags from default preferences. It sends them as a header
 * and a pipe-separated body through SocketConection.SendDataWithEncryption to the host and port
 * from string resources. pref is set in doInBackground and used in onPostExecute; AsyncTask always
 * runs those steps in that order.
 */
package com.zalnetor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velneza.network.SocketConection;

public class EmvTagsService extends AsyncTask<Void, Void, String> {

	Context context;
	SharedPreferences pref;
	private String ip;
	private int txnServerPort;

	public EmvTagsService(Context context) {
		this.context = context;
		ip = context.getResources().getString(R.string.string_ip);
		// The port is read from a string resource and must parse as an integer, or construction
		// throws NumberFormatException.
		txnServerPort = Integer.parseInt(context.getResources().getString(R.string.string_port_request));
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("BririTec", "Emv result:" + result);
		// Only the part before the first "|" counts; e.g. "00|X" gives responseCode "00".
		String[] resParts = result.split("\\|");
		String responseCode = resParts[0];
		if (responseCode.equalsIgnoreCase("00")) {
			// clear saved reversal stan
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("reversal_stan", null);
			editor.commit();
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		String stan = pref.getString("emv_stan", null);
		String pan = pref.getString("emv_maskedpan", null);
		String terminal_id = pref.getString("PTid", null);
		String tags = pref.getString("reversal_tags", null);
		String rrn = pref.getString("emv_rrn", null);
		Log.e("", "Emv tags: " + tags);
		String emv_data = "";
		if (null != tags) {
			// The tags are added with a leading pipe only when present, so the body ends at the
			// PAN when there are none.
			emv_data = "|" + tags;
		}
		if (null == stan) {
			// With no saved STAN nothing is sent; the "00" still reaches onPostExecute and clears
			// the reversal STAN.
			return "00";
		}

		Log.e("BririTec", "Sending EMV data");
		String msg = "EMV" + terminal_id + "|";
		// E.g. STAN "S", RRN "R", PAN "P" and tags "T" give "S|R|P|T".
		String data = stan + "|" + rrn + "|" + pan + emv_data;

		return SocketConection.SendDataWithEncryption(context, msg, data, ip, txnServerPort);
	}

}
